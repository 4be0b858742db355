/*
 * What the Kotlin Android Extensions plugin (gone since Kotlin 1.8) made for activity_support_camera:
 * its views as properties of the activity, by their ids.
 */
package kotlinx.android.synthetic.main.activity_support_camera

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.fastui.SuperToolbar
import com.torbedex.crosstour.R

val Activity.viewTitlebar: SuperToolbar get() = findViewById(R.id.viewTitlebar)
val Activity.viewRecyclerView: RecyclerView get() = findViewById(R.id.viewRecyclerView)
