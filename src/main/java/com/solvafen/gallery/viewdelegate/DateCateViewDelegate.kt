/*
 * The date header of an album grid: the day and, in edit mode, a button that selects or clears
 * every file of that day through the callback.
 */
package com.solvafen.gallery.viewdelegate

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ViewDelegate
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.callback.SelectAlbumGroupCallback
import com.solvafen.gallery.datamodel.DateItem

class DateCateViewDelegate(private val callback: SelectAlbumGroupCallback) : ViewDelegate<DateItem, LinearLayout>() {

    /**
     * Child order matters: onBindView reads index 0 as the title, which takes the spare width, and
     * index 1 as the select button.
     */
    override fun onCreateView(context: Context): LinearLayout = LinearLayout(context).apply {
        layoutParams = RecyclerView.LayoutParams(-1, -2)
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply { setTextColor(ContextCompat.getColor(context, AlbumGlobalConfig.dateViewDelegateTitleColor)) },
            LinearLayout.LayoutParams(0, -2, 1f))
        addView(TextView(context).apply { setBackgroundResource(AlbumGlobalConfig.dateViewSeleBtnBg) })
    }

    /**
     * Left empty because the holder overload below does the binding; it needs the holder for the
     * click's position.
     */
    override fun onBindView(view: LinearLayout, item: DateItem) {}

    override fun onBindView(holder: ViewDelegate.Holder<LinearLayout>, view: LinearLayout, item: DateItem) {
        (view.getChildAt(0) as TextView).text = item.title
        val button = view.getChildAt(1) as TextView
        // Shown only when the callback is a BaseChildAlbumFragment in edit mode; any other
        // callback hides it.
        button.isVisible = (callback as? BaseChildAlbumFragment<*>)?.getEditMode() == true
        button.setText(if (item.isSelectedAll) R.string.album_deselect_day else R.string.album_select_day)
        // The listener is set again on each bind so it holds the current item; a day with
        // isSelectedAll true sends false, asking to clear it, and the position is read when
        // clicked, not when bound.
        button.setOnClickListener {
            callback.onSelectAlbumGroupCallback(!item.isSelectedAll, item.dateYmd, holder.absoluteAdapterPosition)
        }
    }
}
