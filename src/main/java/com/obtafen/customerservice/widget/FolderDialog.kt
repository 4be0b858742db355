/*
 * Shows a bottom-anchored, full-height dialog that lists media folders from MediaUtils in a
 * RecyclerView. Tapping a folder passes its path and name to folderSelectListener, then closes the
 * dialog. Tapping the title only closes it.
 */
package com.obtafen.customerservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtafen.customerservice.R
import com.obtafen.customerservice.adapter.FolderAdapter
import com.obtafen.customerservice.utils.MediaUtils
import com.obtafen.customerservice.utils.TimePxManager

/**
 * 选择文件夹
 */
class FolderDialog(
        context: Context, var title: String, themeResId: Int = R.style.FolderDialogTheme) : Dialog(context, themeResId) {

    /**
     * Read when a folder is tapped, not at construction, so it can be assigned any time before the
     * tap; if it is null, a tap only dismisses.
     */
    var folderSelectListener: FolderSelectListener? = null

    //region ---------------------------------------------------通用---------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initDialogView())
        // Touches outside the dialog are ignored, so it closes through the title, a folder choice
        // or the back key.
        setCanceledOnTouchOutside(false)

        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.main_menu_animStyle)
            // Width comes from TimePxManager.getWidthPixels() and height fills the screen; these
            // settings are applied after setContentView.
            window.setLayout(TimePxManager.getWidthPixels(), ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    //endregion

    //region ---------------------------------------------------初始化---------------------------------------------------

    /**
     * 初始化弹出框样式
     * @return view
     */
    private fun initDialogView(): View {

        val view = View.inflate(context, R.layout.dialog_folder, null)

        val recyclerView = view.findViewById<RecyclerView>(R.id.dialog_folder_rv_folder)
        val tvTitle = view.findViewById<TextView>(R.id.activity_album_tv_title)

        tvTitle.text = title
        tvTitle.setOnClickListener { dismiss() }

        var folderAdapter = FolderAdapter()
        // The folder list is read once, when onCreate builds the view, so folders that appear
        // later show only in a newly created dialog.
        folderAdapter.addData(MediaUtils.getFolderBeans())
        folderAdapter.itemClickListener = object : FolderAdapter.ItemClickListener {
            override fun onItemClick(path: String, name: String) {
                if (folderSelectListener != null) {
                    folderSelectListener?.OnFolderSelect(path, name)
                }
                // Runs after the callback returns, and also when no listener is set.
                dismiss()
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = folderAdapter

        return view
    }

    //endregion

    //region ---------------------------------------------------接口---------------------------------------------------

    interface FolderSelectListener {
        fun OnFolderSelect(path: String, name: String)
    }

    //endregion

}
