/*
 * Base RecyclerView adapter that keeps the RecyclerView it is attached to, so subclasses can map a
 * child view back to its adapter position.
 */
package m.mifan.acase.ui.shortcutmenu

import androidx.recyclerview.widget.RecyclerView
import android.view.View

abstract class Adapter2<VH : RecyclerView.ViewHolder>() : RecyclerView.Adapter<VH>() {

    protected var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Returns -1 when detached, and also when the view has no adapter position, so callers must
     * check before indexing.
     */
    fun getPosition(view: View): Int {
        return recyclerView?.getChildAdapterPosition(view) ?: -1
    }
}
