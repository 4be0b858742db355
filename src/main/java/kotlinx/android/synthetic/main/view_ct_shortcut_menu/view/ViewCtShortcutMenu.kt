/*
 * Stands in for what the retired kotlinx.android.synthetic plugin made from the layout
 * view_ct_shortcut_menu: one property per view id, found among the view's children.
 */
package kotlinx.android.synthetic.main.view_ct_shortcut_menu.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elbelix.crosstour.BubbleCardView
import com.elbelix.crosstour.R
import m.mifan.acase.ui.shortcutmenu.SimpleNavigationView

val View.viewMenuNav: SimpleNavigationView get() = findViewById(R.id.viewMenuNav)
val View.viewCardView: BubbleCardView get() = findViewById(R.id.viewCardView)
val View.viewRecyclerView: RecyclerView get() = findViewById(R.id.viewRecyclerView)
val View.viewActionClose: ImageView get() = findViewById(R.id.viewActionClose)
val View.viewActionTypeCustom: ImageView get() = findViewById(R.id.viewActionTypeCustom)
val View.viewActionTypeAuto: ImageView get() = findViewById(R.id.viewActionTypeAuto)
