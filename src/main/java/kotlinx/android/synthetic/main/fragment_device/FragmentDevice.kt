/*
 * What the Kotlin Android Extensions plugin (gone since Kotlin 1.8) made for fragment_device: its
 * views as properties of the fragment, by their ids.
 */
package kotlinx.android.synthetic.main.fragment_device

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torbedex.crosstour.R

val Fragment.frameLayoutEnterCamera: View get() = requireView().findViewById(R.id.frameLayoutEnterCamera)
val Fragment.textViewEnterCamera: TextView get() = requireView().findViewById(R.id.textViewEnterCamera)
val Fragment.textViewConnectStatu: TextView get() = requireView().findViewById(R.id.textViewConnectStatu)
val Fragment.viewStatus: TextView get() = requireView().findViewById(R.id.viewStatus)
val Fragment.viewSupport: View get() = requireView().findViewById(R.id.viewSupport)
val Fragment.viewTextSupport: TextView get() = requireView().findViewById(R.id.viewTextSupport)
