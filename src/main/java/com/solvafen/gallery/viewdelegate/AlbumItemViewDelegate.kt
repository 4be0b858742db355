/*
 * Creates and binds AlbumItemView rows for MediaInfo items in a multitype list and forwards clicks
 * and long clicks to handlers registered through the bind methods. Each view is full width, sized
 * to its content, and told when it is created whether it renders local media. On bind, the row
 * renders the item and gets new listeners that capture the item and its adapter position.
 */
package com.solvafen.gallery.viewdelegate

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.gallery.view.AlbumItemView
import com.android.utilkit.extensions.clickWithDuration
import com.obtafen.chipCorefactory.model.MediaInfo
import com.drakeet.multitype.ViewDelegate

class AlbumItemViewDelegate(val isLocalModel:Boolean) : ViewDelegate<MediaInfo, AlbumItemView>() {

    private var eventBlock: ((AlbumItemView, MediaInfo, Int) -> Unit)? = null
    private var eventLongClick: ((AlbumItemView, MediaInfo, Int) -> Unit)? = null

    override fun onCreateView(context: Context): AlbumItemView {
        val holderView = AlbumItemView(context)
        holderView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        holderView.setRenderLocalModel(isLocalModel)
        return holderView
    }

    /**
     * Left empty; binding happens in the holder overload below, which also has the adapter
     * position.
     */
    override fun onBindView(view: AlbumItemView, item: MediaInfo) {}

    override fun onBindView(holder: ViewDelegate.Holder<AlbumItemView>, view: AlbumItemView, item: MediaInfo) {
        super.onBindView(holder, view, item)
        // The position is read once, at bind time. The listeners report this captured value rather
        // than the position when the click happens.
        val absoluteAdapterPosition = holder.absoluteAdapterPosition
        view.renderData(item)
        // Handlers are looked up when the event fires, so setting them after binding still works.
        // With no handler set, a click does nothing.
        view.clickWithDuration() {
            eventBlock?.invoke(view, item, absoluteAdapterPosition)
        }

        view.setOnLongClickListener {
            eventLongClick?.invoke(view, item, absoluteAdapterPosition)
            // Returning true consumes the long press, even when no handler is set.
            true
        }
    }


    fun bindViewClickEvent(block: (AlbumItemView, MediaInfo, Int) -> Unit) {
        eventBlock = block
    }

    fun bindViewLongClickEvent(block: (AlbumItemView, MediaInfo, Int) -> Unit) {
        eventLongClick = block
    }
}
