/*
 * Builds a bottom menu bar by inflating a layout into itself. It exposes three click points, two
 * text labels and a background setter for the sub-mode area. Click listeners are attached in init
 * but call through nullable function fields, which bindViewEvent fills later; until then taps do
 * nothing.
 */
package com.solvafen.previewnavigationstatusview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

class CameraAdjustMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewAuto: ImageView
    private val viewGallery: ImageView
    private val viewChildMode: ConstraintLayout
    private val viewTextSubmode: TextView
    private val viewTextAliveparams: TextView

    init {
        // Inflating with attachToRoot true adds the layout's views to this ConstraintLayout and
        // returns this same view, so the lookups below search its own children.
        val screenMenuBottom = LayoutInflater.from(context).inflate(
            R.layout.layout_video_bottom_menu,
            this,
            true
        )
        viewAuto = screenMenuBottom.findViewById(R.id.viewAuto)
        viewGallery = screenMenuBottom.findViewById(R.id.viewGallery)
        viewChildMode = screenMenuBottom.findViewById(R.id.viewChildMode)
        viewTextSubmode = screenMenuBottom.findViewById(R.id.viewTextSubmode)
        viewTextAliveparams = screenMenuBottom.findViewById(R.id.viewTextAliveparams)
        viewAuto.setOnClickListener {
            clickAutoMenuEvent?.invoke()
        }
        viewGallery.setOnClickListener {
            clickGalleryEvent?.invoke()
        }
        viewChildMode.setOnClickListener {
            clickAdjustMenuEvent?.invoke()
        }
    }

    /**
     * Declared after init, these fields are set to null after the init block runs. The listeners
     * still work because the lambdas read the fields at click time, after bindViewEvent has
     * replaced them.
     */
    private var clickGalleryEvent: (() -> Unit)? = null
    private var clickAdjustMenuEvent: (() -> Unit)? = null
    private var clickAutoMenuEvent: (() -> Unit)? = null
    fun bindViewEvent(
        clickGalleryEvent: (() -> Unit) ,
        clickAutoMenuEvent: (() -> Unit),
        clickAdjustMenuEvent: (() -> Unit)
    ) {
        this.clickGalleryEvent = clickGalleryEvent
        this.clickAutoMenuEvent =  clickAutoMenuEvent
        this.clickAdjustMenuEvent = clickAdjustMenuEvent
    }

    fun updateSubWorkName(subWorkName: String) {
        viewTextSubmode.text = subWorkName;
    }

    fun updateSubWorkAliveParams(showParams: String) {
        viewTextAliveparams.text = showParams
    }

    /**
     * Expects a drawable resource ID, not a color value, and replaces any background the layout
     * gave the sub-mode area.
     */
    fun setSubModeBackGround(background: Int) {
        viewChildMode.setBackgroundResource(background)
    }


}
