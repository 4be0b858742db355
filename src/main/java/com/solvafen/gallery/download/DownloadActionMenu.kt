/*
 * Defines a pop-up action menu for the download list, shown as a dialog anchored to a view. A
 * caller gets an instance from build, chains the setters to store the menu items, colours and
 * callbacks, then calls showMenuOnView. At display time extendsOptions configures the dialog; its
 * convert listener sizes the RecyclerView from the stored item list and attaches the adapter. The
 * show and dismiss callbacks are wired through a listener registered in the options.
 */
package com.solvafen.gallery.download

import android.os.Bundle
import android.view.View
import androidx.annotation.IntDef
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.gallery.R
import com.android.utilkit.DisplayHelper
import com.android.utilkit.extensions.getScreenWidthPx
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.dialog.listener.ViewConvertListener
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.obtafen.fastui.recyclerview.decoration.VerticalItemDecoration

class DownloadActionMenu : SuperDialog() {

    /**
     * Assigned only inside convertView, so reading it before the dialog view is converted throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var menuRecyclerView: RecyclerView
    /**
     * Each colour stays null until its setter is called.
     */
    internal var lightTextColor: Int? = null
    internal var normalTextColor: Int? = null
    private var normalMenuBgColor: Int? = null
    private var lightMenuBgColor: Int? = null
    private var onDialogShow: (() -> Unit)? = null
    private var onDialogDismiss: (() -> Unit)? = null
    /**
     * Owned by this menu; setMenu refills it, and convertView reads its size to compute the list
     * height.
     */
    private val menuItemList = ArrayList<MenuItem>()
    internal var onMenuItemClickListener: OnMenuItemClickListener? = null
    /**
     * Values are in dp and are converted to pixels with DisplayHelper.dpToPx wherever they are
     * used.
     */
    private val itemSpace = 10
    private val itemHeight = 55
    /**
     * Only set through build; if it stays null, showMenuOnView shows nothing.
     */
    private var manager: FragmentManager? = null

    companion object {
        /**
         * Use this rather than the constructor so the FragmentManager needed by showMenuOnView is
         * in place.
         */
        fun build(manager: FragmentManager): DownloadActionMenu {
            val menu = DownloadActionMenu()
            menu.manager = manager
            return menu
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun extendsOptions(): DialogOptions {
        // Edits the inherited options object in place and returns that same object.
        val options = dialogOptions
        options.layoutId = R.layout.dialog_download_action_menu
        // For example, a 1080 px wide screen gives a dialog width of 486 px.
        options.width = (requireContext().getScreenWidthPx() * 0.45).toInt()
        options.isUnLeak = false // 设置为内存常驻（跟随应用）
        options.isCanClick = false // 弹窗是否可点击
        options.isOutCancel = false // 是否在弹窗外点击取消弹窗
        options.isTouchCancel = true // 是否在滑动屏幕的时候取消弹窗
        options.convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                menuRecyclerView = holder.getView(R.id.menuRecyclerView) as RecyclerView
                val layoutParams = menuRecyclerView.layoutParams
                // Leaves 20 dp of the dialog width unused by the list.
                layoutParams.width = options.width - DisplayHelper.dpToPx(20)
                menuRecyclerView.addItemDecoration(
                    VerticalItemDecoration(
                        DisplayHelper.dpToPx(itemSpace), context, false
                    )
                )

                // Total height: all items plus the spacing between them
                layoutParams.height = DisplayHelper.dpToPx(itemHeight) * menuItemList.size +
                        (menuItemList.size - 1) * DisplayHelper.dpToPx(itemSpace)

                val superAdapter = SuperAdapter.create(
                    menuItemList,
                    0,
                    1,
                    R.layout.item_download_menu,
                    SliderAdapter(this@DownloadActionMenu, dialog)
                )
                val manager = MenuLayoutManager(context)
                menuRecyclerView.layoutManager = manager
                menuRecyclerView.adapter = superAdapter
            }
        }
        options.setOnKeyListener(MenuKeyListener())
        val listener = DialogShowOrDismissListener()
        listener.onDialogShow {
            onDialogShow?.invoke()
        }
        listener.onDialogDismiss {
            onDialogDismiss?.invoke()
        }
        // Registered under a fixed key, so this menu keeps one show/dismiss listener in the map.
        options.showDismissMap["AwesomeDialog"] = listener
        return options
    }

    fun setOnDialogShow(onDialogShow: () -> Unit): DownloadActionMenu {
        this.onDialogShow = onDialogShow
        return this
    }

    fun setOnDialogDismiss(onDialogDismiss: () -> Unit): DownloadActionMenu {
        this.onDialogDismiss = onDialogDismiss
        return this
    }

    fun setMenuItemClickListener(onMenuItemClickListener: OnMenuItemClickListener): DownloadActionMenu {
        this.onMenuItemClickListener = onMenuItemClickListener
        return this
    }

    /**
     * Clears the list and then copies the items in, so later changes to the caller's list do not
     * reach the menu.
     */
    fun setMenu(configMenuItemList: List<MenuItem>): DownloadActionMenu {
        this.menuItemList.clear()
        this.menuItemList.addAll(configMenuItemList)
        return this
    }

    fun setLightTextColor(lightTextColor: Int): DownloadActionMenu {
        this.lightTextColor = lightTextColor
        return this
    }

    fun setNormalTextColor(normalTextColor: Int): DownloadActionMenu {
        this.normalTextColor = normalTextColor
        return this
    }

    fun setNormalMenuBgColor(normalMenuBgColor: Int): DownloadActionMenu {
        this.normalMenuBgColor = normalMenuBgColor
        return this
    }

    fun setLightMenuBgColor(lightMenuBgColor: Int): DownloadActionMenu {
        this.lightMenuBgColor = lightMenuBgColor
        return this
    }

    fun showMenuOnView(
        gravityAsView: DialogGravity = DialogGravity.RIGHT_BOTTOM,
        view: View,
        needOffsetY: Boolean = false,
        marginDpAsView: Int = 5,
        newAnim: Int? = R.style.ScaleADEnterExitAnimationX100Y0
    ) {
        manager?.let {
            // Lifts the menu by the status bar height less the margin. For example, a 72 px status
            // bar and a 15 px margin give offsetY = -57.
            if (needOffsetY) {
                val offsetX = 0
                val offsetY =
                    -(DisplayHelper.getStatusBarHeight() - DisplayHelper.dpToPx(marginDpAsView))
                this.showOnView(it, view, gravityAsView, newAnim, offsetX, offsetY)
            } else {
                this.showOnView(it, view, gravityAsView, newAnim)
            }
        }

    }

    /**
     * The default menuType of -1 is not one of the MenuType constants.
     */
    class MenuItem(
        val name: String,
        @MenuType val menuType: Int = -1,
        val enabled: Boolean = false,
        val menuResId: Int = -1
    )

    /**
     * Lint limits menuType values to these three constants.
     */
    @IntDef(MenuType.CANCEL_ALL, MenuType.STOP_ALL, MenuType.RESUME_ALL)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class MenuType {
        companion object {
            const val CANCEL_ALL = 0
            const val STOP_ALL = 1
            const val RESUME_ALL = 2
        }
    }

    /**
     * Has one callback for a clicked item and one for each bulk action that MenuType names.
     */
    interface OnMenuItemClickListener {

        fun onMenuItemClick(position: Int, menuItem: MenuItem)

        fun onCancelAll()

        fun onStopAll()

        fun onResumeAll()
    }
}
