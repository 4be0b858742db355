/*
 * Shows a shortcut menu made of a navigation strip of item icons and a card whose RecyclerView
 * lists the entries of the chosen item. Choosing a nav icon fills the adapter with that item's
 * entry icons, highlights the entry whose key matches the item's value and moves the card's bubble
 * under the icon; choosing an entry reports it through ShortcutMenuViewEvent. An orientation
 * change swaps constraint sets, flips the nav and card orientation, and rebuilds the list with a
 * different adapter and layout manager. show and hide toggle this view and an optional cover view
 * together and tell the listener, while the type value decides whether the nav is enabled and
 * which controls appear.
 */
package com.elbelix.crosstour

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.compat.et.setVisible

import kotlinx.android.synthetic.main.view_ct_shortcut_menu.view.*

import m.mifan.acase.ui.shortcutmenu.Item
import m.mifan.acase.ui.shortcutmenu.LinearSnapHelperX
import m.mifan.acase.ui.shortcutmenu.ListItemDecoration
import m.mifan.acase.ui.shortcutmenu.ShortcutMenuView
import m.mifan.acase.ui.shortcutmenu.ShortcutMenuViewEvent
import m.mifan.acase.ui.shortcutmenu.SimpleNavigationView
import m.mifan.acase.ui.shortcutmenu.WheelItemDecoration

/**
 * Implements ShortcutMenuView; all state lives in the fields below and is driven by the interface
 * calls and by configuration changes.
 */
class CTShortcutMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    ShortcutMenuView {

    /**
     * Optional view shown and hidden together with the menu; set only by attachCoverView.
     */
    private var viewCover: View? = null

    /**
     * Records the type last chosen with the auto or custom buttons.
     */
    private var lastType: Int = 0

    /**
     * Stays false until the first onConfigurationChanged, so init always builds the portrait
     * (horizontal) list.
     */
    private var landSpace: Boolean = false

    /**
     * Passes the clicked child view on, so the bubble can be placed from that view's own bounds.
     */
    private val onNavItemClickListener = object : SimpleNavigationView.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            updateUIByNavPosition(view, position)
        }
    }

    /**
     * Indices here match nav child positions; replaced wholesale by setItems and show.
     */
    private lateinit var items: List<Item>

    /**
     * Kept so the helper can be detached before the list is rebuilt.
     */
    private var lastLinearSnapHelperX: LinearSnapHelperX? = null

    init {
        // Inflated with attachToRoot true so the synthetic view references used below already
        // exist.
        LayoutInflater.from(context).inflate(R.layout.view_ct_shortcut_menu, this, true)

        viewMenuNav.onItemClickListener = onNavItemClickListener
        // Assigns the lateinit adapter before anything can use it.
        updateRecyclerView()
        viewMenuNav.setSelectDrawable(R.drawable.shape_ct_shortcutmenu_selected, 40, 40)

        viewActionClose.setOnClickListener { hide() }
        viewActionTypeCustom.setOnClickListener {
            setType(0)
        }
        viewActionTypeAuto.setOnClickListener { setType(1) }

        items = listOf()
    }

    /**
     * Item whose entries are listed; adapter callbacks read it to build change events and
     * changeUIByType reselects it.
     */
    private var curItem: Item? = null


    /**
     * Portrait constraints, captured the first time the view switches to landscape.
     */
    internal lateinit var normalLayoutParams: ConstraintSet

    /**
     * Assumes the nav child at a given index belongs to the item at the same index.
     */
    private fun updateUIByNavPosition(position: Int, value: String = "") {
        val view: View = (viewMenuNav as SimpleNavigationView).getChildAt(position)
        updateUIByNavPosition(view, position, value)
    }

    /**
     * A non-empty value overrides the item's stored value; if no entry key matches it, the first
     * entry is selected instead.
     */
    private fun updateUIByNavPosition(view: View, position: Int, value: String = "") {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // The bubble points at the icon's centre along the nav axis, e.g. portrait left 120 and
        // width 80 give 160.
        if (landSpace) {
            viewCardView.setBubbleOutset(view.height / 2 + view.top)
        } else {
            viewCardView.setBubbleOutset(view.width / 2 + view.left)
        }
        curItem = items[position]
        val listEntry = items[position].entry
        adapter.setIcons(listEntry.map { it.icon.toDrawable() })
        val curValue = if (value.isEmpty()) items[position].value else value
        var vi = -1
        for (i in listEntry.indices) {
            if (listEntry[i].key == curValue) {
                adapter.selectItem(i)
                vi = i
                break
            }
        }
        if (vi == -1) {
            adapter.selectItem(0)
        }
        println("===lastSelectPos:vi:$vi $curItem")
    }

    private fun resetRecyclerView() {
        adapter?.clear()
    }

    /**
     * Teardown only runs once a decoration exists, i.e. after the first build; each build adds
     * exactly one decoration, so removing index 0 stops them stacking.
     */
    private fun updateRecyclerView() {
        if (viewRecyclerView.itemDecorationCount > 0) {
            viewRecyclerView.adapter = null
            viewRecyclerView.layoutManager = null
            viewRecyclerView.removeItemDecorationAt(0)
            // Detaches the old snap helper so it no longer acts on this list.
            lastLinearSnapHelperX?.attachToRecyclerView(null)
        }
        if (landSpace) {
            val SHORTCUTMENU_ADAPTERITEM_BG = Color.parseColor("#30373F54")
            val SHORTCUTMENU_ADAPTERITEM_BTN = Color.parseColor("#373F54")
            // Landscape builds a vertical list whose rows fill the width, spaced 10dp converted to
            // pixels.
            adapter = AdapterLandSpace(SHORTCUTMENU_ADAPTERITEM_BG, SHORTCUTMENU_ADAPTERITEM_BTN) { pos ->
                curItem?.let {
                    // Reports the current item's key, the tapped entry's key and -1.
                    event?.onItemChangeEvent(it.key, it.entry[pos].key, -1)
                }
            }
            viewRecyclerView.adapter = adapter as RecyclerView.Adapter<*>
            viewRecyclerView.layoutManager =
                object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                        return RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
            viewRecyclerView.addItemDecoration(
                ListItemDecoration(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10f,
                        resources.displayMetrics
                    ).toInt(), false
                )
            )
        } else {
            // Portrait uses a horizontal list with a snap helper that the adapter also receives.
            lastLinearSnapHelperX = LinearSnapHelperX()
            adapter = Adapter(lastLinearSnapHelperX!!) { pos ->
                curItem?.let {
                    event?.onItemChangeEvent(it.key, it.entry[pos].key, -1)
                    println("=======菜单 操作:key=${it.key} , value=${it.entry[pos].key} ")
                }
            }
            viewRecyclerView.adapter = adapter as RecyclerView.Adapter<*>
            viewRecyclerView.layoutManager =
                LinearLayoutManagerX(context, LinearLayoutManager.HORIZONTAL, false)
            lastLinearSnapHelperX!!.attachToRecyclerView(this@CTShortcutMenuView.viewRecyclerView)
            viewRecyclerView.addItemDecoration(WheelItemDecoration(true))
        }
    }

    /**
     * Assigned by every updateRecyclerView call; its concrete class depends on landSpace.
     */
    internal lateinit var adapter: ShortcutMenuItemAdapter


    /**
     * Flips nav and card orientation and button styling, swaps constraint sets, then rebuilds the
     * list for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        landSpace = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE

        if (landSpace) {
            viewMenuNav.orientation = LinearLayout.VERTICAL
            viewCardView.setOrientation(3)
            viewActionTypeAuto.setBackgroundResource(R.drawable.shape_ct_cirle_button)
            viewActionTypeCustom.setBackgroundResource(R.drawable.shape_ct_cirle_button)
            viewActionClose.setImageResource(R.drawable.arrow_right_gray)
        } else {
            viewCardView.setOrientation(1)
            viewMenuNav.orientation = LinearLayout.HORIZONTAL

            viewActionTypeAuto.setBackground(null)
            viewActionTypeCustom.setBackground(null)
            viewActionClose.setImageResource(R.drawable.arrow_down)
        }

        if (landSpace) {
            // Keep the portrait constraints so they can be restored later
            if (!::normalLayoutParams.isInitialized) {
                normalLayoutParams = ConstraintSet()
                normalLayoutParams.clone(this)
            }

            val fullLayoutParams = ConstraintSet()
            // Reads only the constraints from the landscape layout; the existing child views are
            // kept.
            fullLayoutParams.clone(context, R.layout.view_ct_shortcut_menu_landscape)

            fullLayoutParams.applyTo(this)
        } else if (::normalLayoutParams.isInitialized) {
            normalLayoutParams.applyTo(this)
        }
        // Runs after the constraint swap; the new adapter is empty until a nav item is selected
        // again.
        updateRecyclerView()
    }

    /**
     * Resolves a resource name to a drawable id in the package from ThemeBuilder; an unknown name
     * yields 0.
     */
    private fun String.toDrawable(): Int =
        resources.getIdentifier(this, "drawable", ThemeBuilder.getInstance().applicationID)

    private var event: ShortcutMenuViewEvent? = null

    /**
     * Leaves curItem unchanged, so it may point at an item from the previous list.
     */
    override fun setItems(items: List<Item>) {
        this.items = items
        viewMenuNav.setItems(items.map { it.icon.toDrawable() }.toIntArray(), 30)
    }

    override fun setItemEventListener(event: ShortcutMenuViewEvent) {
        this@CTShortcutMenuView.event = event
    }

    /**
     * Empties the list before hiding, so reopening starts without stale entries.
     */
    override fun hide() {
        resetRecyclerView()
        handler(false)
    }

    /**
     * Type is applied before the view becomes visible; the posted reselect runs later.
     */
    override fun show(items: List<Item>, type: Int) {
        this.items = items
        viewMenuNav.setItems(items.map { it.icon.toDrawable() }.toIntArray(), 30)

        changeUIByType(type)
        handler(true)
    }

    /**
     * The cover and the listener both receive the visibility this view ends up with.
     */
    private fun handler(visible: Boolean) {
        visibility =
            when (visible) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        viewCover?.setVisible(visibility == View.VISIBLE)
        event?.onVisibleEvent(visibility == View.VISIBLE)
    }

    /**
     * Changes only the first matching item and refreshes nothing; the new value is used the next
     * time that item is selected without an override.
     */
    override fun setItemValue(key: String, value: String) {
        for (index in items.indices) {
            if (items[index].key == key) {
                items[index].value = value
                break
            }
        }
    }

    /**
     * An unknown key does nothing; the card is updated before the nav selection moves.
     */
    override fun selectItem(key: String, value: String) {
        var keyPosition = -1
        for (index in items.indices) {
            if (items[index].key == key) {
                keyPosition = index
                break
            }
        }
        println("==========selectItem:$key , $value ,$keyPosition")
        if (keyPosition >= 0) {
            updateUIByNavPosition(keyPosition, value)
            viewMenuNav.selectedIndex = keyPosition
        }

    }

    /**
     * Called by the type buttons: records the type, updates the UI, then notifies the listener.
     */
    private fun setType(it: Int) {
        lastType = it
        changeUIByType(it)
        event?.onItemTypeChangeEvent(it)
    }

    /**
     * Types 0 and -1 enable the nav and reselect curItem, or the first item when none is set; -1
     * shows the card and hides both type buttons; 0 shows the card; 1 hides it, clears the nav
     * selection and empties the list.
     */
    private fun changeUIByType(type: Int) {
        if ((type == 0 || type == -1) && items != null && items!!.isNotEmpty()) {
            // Posted so the nav has created its children before selectItem looks them up by index.
            viewMenuNav.post {
                curItem?.let {
                    selectItem(it.key, it!!.value)
                } ?: items!!.first().apply {
                    selectItem(this.key, this.value)
                }
            }
        }
        viewMenuNav.isEnabled = type == 0 || type == -1
        if (type == -1) {
            viewCardView.visibility = View.VISIBLE
            viewActionTypeAuto.visibility = View.GONE
            viewActionTypeCustom.visibility = View.GONE
        } else {
            viewActionTypeAuto.visibility = View.VISIBLE
            viewActionTypeCustom.visibility = View.VISIBLE
            viewActionTypeAuto.setImageResource(
                when (type) {
                    1 -> R.drawable.ic_ct_framing_mode_main_auto_on
                    else -> R.drawable.ic_ct_framing_mode_main_auto_off
                }
            )
            viewActionTypeCustom.setImageResource(
                when (type) {
                    0 -> R.drawable.ic_ct_framing_mode_main_manual_on
                    else -> R.drawable.ic_ct_framing_mode_main_manual_off
                }
            )
            viewCardView.visibility = when (type) {
                0 -> View.VISIBLE
                else -> View.GONE
            }
            if (type == 1) {
                viewMenuNav.selectedIndex = -1
                if (::adapter.isInitialized) {
                    adapter.clear()
                }
            }
        }
    }

    /**
     * Tapping the cover hides the menu.
     */
    override fun attachCoverView(view: View) {
        this.viewCover = view

        view.setOnClickListener { hide() }
    }

}
