/*
 * A ViewGroup that shows a row or column of icons, each in an equal slot, and marks one as
 * checked. It can also draw a highlight drawable centred in the selected slot. setItems builds the
 * icon children, onMeasure measures them and onLayout splits the view's size by the child count
 * into slots. onDraw places the highlight using those slot sizes, so it depends on an earlier
 * layout pass. A click on a child is turned into its index, reported to the listener and then
 * stored as selectedIndex, which re-checks every child and redraws.
 */
package m.mifan.acase.ui.shortcutmenu

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout.HORIZONTAL

class SimpleNavigationView @JvmOverloads constructor(
    context: Context, attr: AttributeSet?=null, defStyle: Int = 0
 ): ViewGroup(context, attr, defStyle), View.OnClickListener {
    private var selectDrawableW = 0
    private var selectDrawableH = 0
    private var maxChildWidth = 0
    private var maxChildHeight = 0

    var selectedDrawable: Drawable? = null
    /**
     * The setter has no range check. An index outside 0 until childCount leaves every child
     * unchecked. It redraws only when a highlight drawable is set, since otherwise nothing in
     * onDraw depends on the index.
     */
    var selectedIndex=0
        set(value) {
            field = value
            updateSelectedView()
            if(selectedDrawable!=null) {
                invalidate()
            }
        }

    var orientation = HORIZONTAL
        set(value) {
            field = value
            requestLayout()
        }

    init {
        setWillNotDraw(false)
    }

    private fun updateSelectedView() {
        for (i in 0 until childCount) {
            // Every child must be an ItemIcon, because a child of any other type makes this cast
            // throw.
            val view: ItemIcon = getChildAt(i) as ItemIcon
            view.isChecked = i == selectedIndex
        }
    }

    /**
     * Width and height are given in dp and stored in pixels. This setter does not invalidate, so
     * the highlight shows at the next draw.
     */
    fun setSelectDrawable(@DrawableRes drawable: Int, w: Int, h: Int) {
        selectedDrawable = resources.getDrawable(drawable)
        selectDrawableW =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w.toFloat(), resources.displayMetrics).toInt()
        selectDrawableH =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h.toFloat(), resources.displayMetrics).toInt()
    }

    fun getItemPosition(view: View): Int {
        for (i in 0 until childCount) {
            if (getChildAt(i) == view) {
                return i
            }
        }
        return -1
    }

    /**
     * Each icon gets a square of size + padding dp, and ItemIcon applies padding dp again on every
     * side. For example, size 24 and padding 1 give a 25dp square with 1dp inset all round. The
     * current selectedIndex is kept and reapplied to the new children.
     */
    fun setItems(icons: IntArray, size: Int, padding: Int = 1, selectedAlpha: Boolean = true) {
        removeAllViews()
        val sizeDP =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (size + padding).toFloat(), resources.displayMetrics)
                .toInt()
        for (icon in icons) {
            val view: ItemIcon = ItemIcon(
                context,
                icon,
                padding,
                selectedAlpha
            )
            addView(view, ViewGroup.LayoutParams(sizeDP, sizeDP))
            view.setOnClickListener(this)
        }
        updateSelectedView()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawSelectDrawable(canvas, selectedIndex)
    }

    /**
     * Uses the slot sizes from the last onLayout. For example, a width of 300 with 3 children
     * gives a slot of 100, so a 40-wide drawable at index 2 gets l = 200 + (100 - 40) / 2 = 230.
     */
    private fun drawSelectDrawable(canvas: Canvas, index: Int) {
        if (selectedDrawable != null) {
            val l: Int
            val t: Int
            if (orientation == HORIZONTAL) {
                l = index * maxChildWidth + (maxChildWidth - selectDrawableW) / 2
                t = (height - selectDrawableH) / 2
            } else {
                l = (width - selectDrawableW) / 2
                t = index * maxChildHeight + (maxChildHeight - selectDrawableH) / 2
            }
            selectedDrawable!!.setBounds(l, t, l + selectDrawableW, t + selectDrawableH)
            selectedDrawable!!.draw(canvas)
        }
    }

    /**
     * Integer division can leave up to childCount - 1 pixels unused at the far end. For example, a
     * width of 100 with 3 children gives slots of 33. Both slot sizes are stored whatever the
     * orientation.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount != 0) {
            val w = r - l
            val h = b - t
            maxChildWidth = w / childCount
            maxChildHeight = h / childCount
            for (i in 0 until childCount) {
                val view: View = getChildAt(i)
                val cl: Int
                val ct: Int
                if (orientation == HORIZONTAL) {
                    cl = i * maxChildWidth + (maxChildWidth - view.measuredWidth) / 2
                    ct = (h - view.measuredHeight) / 2
                } else {
                    cl = (w - view.measuredWidth) / 2
                    ct = i * maxChildHeight + (maxChildHeight - view.measuredHeight) / 2
                }
                view.run {
                    layout(
                        cl, ct,
                        cl+measuredWidth,ct+measuredHeight
                    )
                }
            }
        }
    }

    /**
     * The view's own size comes from the default View measurement of the specs. The children are
     * then measured against the same specs so that onLayout can read their measured sizes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    var onItemClickListener: OnItemClickListener? = null
    /**
     * Clicks are ignored while the view is disabled. The listener runs before the index changes,
     * so selectedIndex still holds the previous selection inside onItemClick.
     */
    override fun onClick(v: View) {
        if (isEnabled) {
            val position: Int = getItemPosition(v)
            if (position != -1) {
                onItemClickListener?.onItemClick(v, position)
                selectedIndex = position
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * When selectedAlpha is true, the checked state is shown as full versus half alpha. Otherwise
     * it is shown through the selected state, which state-list drawables can react to.
     */
    private class ItemIcon(
        context: Context, @DrawableRes icon: Int, padding: Int, private val selectedAlpha: Boolean
    ) : AppCompatImageView(context), Checkable {
        private var checked: Boolean = false
        override fun isChecked(): Boolean {
            return checked
        }

        override fun toggle() {
            setChecked(!isChecked)
        }

        override fun setChecked(checked: Boolean) {
            this.checked = checked
            if (selectedAlpha) {
                alpha = if (checked) 1f else 0.5f
            } else {
                isSelected = checked
            }
        }

        init {
            val pd: Int = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                padding.toFloat(),
                resources
                    .displayMetrics
            )
                .toInt()
            setPadding(pd, pd, pd, pd)
            setImageResource(icon)
        }
    }
}
