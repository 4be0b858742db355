/*
 * Shows an iOS-style alert dialog whose header, texts, colors, sizes, fonts and cancel behaviour
 * all come from an AwesomeDialogBuilder. extendsOptions fills the SuperDialog options: the layout,
 * full screen width, cancel flags, a key listener, a show/dismiss listener, and a convert listener
 * that calls initView once the layout's ViewHolder is ready. initView looks up the views, applies
 * only the builder values that are set, and wires the two buttons to the stored click handlers.
 * The add* methods store handlers and return the dialog for chaining. show and showOnView hand the
 * builder's manager to SuperDialog.
 */
package com.obtafen.fastui.dialog

import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar

import com.airbnb.lottie.LottieAnimationView
import com.android.utilkit.extensions.getScreenWidthPx
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.dialog.listener.ViewConvertListener

/**
 * The builder passed here is read later by initView, extendsOptions and both show methods, so its
 * values are read when the dialog is set up and shown, not at construction.
 */
class AwesomeIOSDialog (val builder: AwesomeDialogBuilder): SuperDialog() {

    //region views
    lateinit var mainLayout: ConstraintLayout
    /**
     * These lateinit views are assigned only in initView, so reading any of them before the layout
     * has been converted throws UninitializedPropertyAccessException.
     */
    lateinit var contentPanel: LinearLayout
    lateinit var bottomPanel: LinearLayout
    lateinit var progressBarFrame: FrameLayout
    lateinit var contentLoadingProgressBar: ContentLoadingProgressBar
    lateinit var lottieAnimationView: LottieAnimationView
    lateinit var postiveTextView: TextView
    lateinit var negativeTextView: TextView
    lateinit var iconHeaderImageView: ImageView
    lateinit var viewTextTitle: TextView
    lateinit var viewTextContent: TextView
    //endregion

    //region event
    private var onPostiveEvent: (
        (
        dialog: AwesomeIOSDialog,
        iconHeaderImageView: ImageView,
        viewTextTitle: TextView,
        viewTextContent: TextView,
        progressBarFrame: FrameLayout,
        bottomPanel: LinearLayout,
        contentPanel: LinearLayout,
        contentLoadingProgressBar: ContentLoadingProgressBar,
        lottieAnimationView: LottieAnimationView
    ) -> Unit)? = null

    /**
     * Replaces any earlier positive handler. The handler gets the dialog plus the header, text,
     * panel and progress views, so it can change the dialog's contents or dismiss it itself.
     */
    fun addPostiveEvent(onPostiveEvent: (
        dialog: AwesomeIOSDialog,
        iconHeaderImageView: ImageView,
        viewTextTitle: TextView,
        viewTextContent: TextView,
        progressBarFrame: FrameLayout,
        bottomPanel: LinearLayout,
        contentPanel: LinearLayout,
        contentLoadingProgressBar: ContentLoadingProgressBar,
        lottieAnimationView: LottieAnimationView
    ) -> Unit): AwesomeIOSDialog {
        this.onPostiveEvent = onPostiveEvent
        return this
    }

    /**
     * Same signature as the positive handler and null until addNegativeEvent is called.
     */
    private var onNegativeEvent: (
        (
        dialog: AwesomeIOSDialog,
        iconHeaderImageView: ImageView,
        viewTextTitle: TextView,
        viewTextContent: TextView,
        progressBarFrame: FrameLayout,
        bottomPanel: LinearLayout,
        contentPanel: LinearLayout,
        contentLoadingProgressBar: ContentLoadingProgressBar,
        lottieAnimationView: LottieAnimationView
    ) -> Unit)? = null

    fun addNegativeEvent(onNegativeEvent: (
        dialog: AwesomeIOSDialog,
        iconHeaderImageView: ImageView,
        viewTextTitle: TextView,
        viewTextContent: TextView,
        progressBarFrame: FrameLayout,
        bottomPanel: LinearLayout,
        contentPanel: LinearLayout,
        contentLoadingProgressBar: ContentLoadingProgressBar,
        lottieAnimationView: LottieAnimationView
    ) -> Unit): AwesomeIOSDialog {
        this.onNegativeEvent = onNegativeEvent
        return this
    }

    /**
     * Called from the show listener built in extendsOptions.
     */
    private var onDialogShow: (() -> Unit)? = null

    fun addOnDialogShow(onDialogShow: () -> Unit): AwesomeIOSDialog {
        this.onDialogShow = onDialogShow
        return this
    }


    /**
     * Called from the dismiss listener built in extendsOptions.
     */
    private var onDialogDismiss: (() -> Unit)? = null

    fun addOnDialogDismiss(onDialogDismiss: () -> Unit): AwesomeIOSDialog {
        this.onDialogDismiss = onDialogDismiss
        return this
    }
    //endregion

    companion object {
        /**
         * Does nothing beyond the constructor; configuration still comes only from the builder.
         */
        fun build(builder: AwesomeDialogBuilder): AwesomeIOSDialog{

            val dialog = AwesomeIOSDialog(builder)

            return dialog
        }
    }

    /**
     * Every view is fetched before the builder block because that block and the click listeners
     * use them; a !! throws if the layout has no view with that id.
     */
    fun initView(viewHolder: ViewHolder) {
        viewTextTitle = viewHolder.getView(R.id.viewTextTitle)!!
        viewTextContent = viewHolder.getView(R.id.viewTextContent)!!
        iconHeaderImageView = viewHolder.getView(R.id.iconHeaderImageView)!!
        postiveTextView = viewHolder.getView(R.id.postiveTextView)!!
        negativeTextView = viewHolder.getView(R.id.negativeTextView)!!
        lottieAnimationView = viewHolder.getView(R.id.lottieAnimationView)!!
        contentLoadingProgressBar = viewHolder.getView(R.id.contentLoadingProgressBar)!!
        progressBarFrame = viewHolder.getView(R.id.progressBarFrame)!!
        bottomPanel = viewHolder.getView(R.id.bottomPanel)!!
        contentPanel = viewHolder.getView(R.id.contentPanel)!!
        mainLayout = viewHolder.getView(R.id.mainLayout)!!

        // Inside apply the unqualified getters resolve to the builder.
        builder.apply {
            val theHeaderImage = getHeaderImage()
            // The header stays as the layout defines it unless an image resource is set; the pulse
            // animation runs only when an image is set and getShowAnimateHeader is true.
            if (theHeaderImage != null) {
                iconHeaderImageView.setImageResource(theHeaderImage)
                iconHeaderImageView.visibility = View.VISIBLE
                if (getShowAnimateHeader()) {
                    val animation = AnimationUtils.loadAnimation(context, R.anim.pulse)
                    iconHeaderImageView.startAnimation(animation)
                }
            }
            // A text view is made visible only when its text is set, and color, size and typeface
            // are each applied only when the builder has a value. The same pattern repeats for
            // content and both buttons.
            getTitleText()?.also { title ->
                viewTextTitle.text = title
                viewTextTitle.visibility = View.VISIBLE
                getTitleColor()?.also {
                    viewTextTitle.setTextColor(ContextCompat.getColorStateList(requireContext(),it))
                }
                getTitleSize()?.also {
                    // The size is a dimension resource resolved to whole pixels and applied as
                    // COMPLEX_UNIT_PX, so it is not scaled twice; a 16dp dimen at density 2.0
                    // becomes 32px and renders as 32px.
                    viewTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(it).toFloat())
                }
                getTitleFontStyle()?.also {
                    viewTextTitle.typeface = it
                }
            }
            getContentText()?.also { content ->
                viewTextContent.text = content
                viewTextContent.visibility = View.VISIBLE
                getContentColor()?.also {
                    viewTextContent.setTextColor(ContextCompat.getColorStateList(requireContext(),it))
                }
                getContentSize()?.also {
                    viewTextContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(it).toFloat())
                }
                getContentFontStyle()?.also {
                    viewTextContent.typeface = it
                }
            }

            // The positive button is shown only if it has text; with no text it keeps the layout's
            // default visibility.
            getPostiveText()?.also { postive ->
                postiveTextView.text = postive
                postiveTextView.visibility = View.VISIBLE
                getPostiveTextColor()?.also {
                    postiveTextView.setTextColor(ContextCompat.getColorStateList(requireContext(),it))
                }
                getPostiveTextSize()?.also {
                    postiveTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(it).toFloat())
                }
                getPostiveTextFontStyle()?.also {
                    postiveTextView.typeface = it
                }
            }
            getNegativeText()?.also { negative ->
                negativeTextView.text = negative
                negativeTextView.visibility = View.VISIBLE
                getNegativeTextColor()?.also {
                    negativeTextView.setTextColor(ContextCompat.getColorStateList(requireContext(),it))
                }
                getNegativeTextSize()?.also {
                    negativeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(it).toFloat())
                }
                getNegativeTextFontStyle()?.also {
                    negativeTextView.typeface = it
                }
            }

            // The handler field is read at click time, so a handler added after showing still
            // fires. With none set the click does nothing, and initView itself never dismisses.
            postiveTextView.setOnClickListener {
                onPostiveEvent?.invoke(this@AwesomeIOSDialog, iconHeaderImageView, viewTextTitle, viewTextContent,
                    progressBarFrame, bottomPanel, contentPanel, contentLoadingProgressBar, lottieAnimationView)
            }

            negativeTextView.setOnClickListener {
                onNegativeEvent?.invoke(this@AwesomeIOSDialog, iconHeaderImageView, viewTextTitle, viewTextContent,
                    progressBarFrame, bottomPanel, contentPanel, contentLoadingProgressBar, lottieAnimationView)
            }

        }

    }

    /**
     * Builds on the options from getDialogOptions rather than creating new ones.
     */
    override fun extendsOptions(): DialogOptions {
        return getDialogOptions().apply {
            layoutId = R.layout.awesome_dilaog_ios_style
            // Width is the full screen width in pixels, so horizontal margins must come from the
            // layout.
            width = getScreenWidthPx(requireContext())
            isUnLeak = false
            // One builder flag sets all three cancel flags together; when false, outside touches
            // and cancel no longer dismiss the dialog.
            if (builder.getCanAbleDismiss()) {
                isCanClick = true
                isTouchCancel = true
                isOutCancel = true
            } else {
                isCanClick = false
                isTouchCancel = false
                isOutCancel = false
            }

            // initView runs only through this callback, so the views exist only once SuperDialog
            // has inflated the layout.
            convertListener = object : ViewConvertListener {
                override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                    initView(holder)
                }

            }

            //拦截，不然点击region区域也会消失
            onKeyListener = OnKeyListenerImpl()

            // The wrappers read onDialogShow and onDialogDismiss when the event fires, so they may
            // be set after extendsOptions runs.
            val dialogShowOrDismissListener = DialogShowOrDismissListener()

            dialogShowOrDismissListener.onDialogShow {
                onDialogShow?.invoke()
            }

            dialogShowOrDismissListener.onDialogDismiss {
                onDialogDismiss?.invoke()
            }

            // Stored under a fixed key, so a second registration under "AwesomeDialog" replaces
            // this one instead of adding to it.
            showDismissMap["AwesomeDialog"] = dialogShowOrDismissListener
        }


    }


    /**
     * Shows on the window from the builder's manager, centered with the alpha enter/exit style by
     * default; passing null for newAnim passes null on to showOnWindow.
     */
    fun show(
        gravity: DialogGravity = DialogGravity.CENTER_CENTER,
        newAnim: Int ?= R.style.AlphaEnterExitAnimation
    ) {
        showOnWindow(builder.getManager(), gravity, newAnim)
    }

    /**
     * Unlike show, this places the dialog relative to the given view, using gravityAsView against
     * that view and the builder's manager.
     */
    fun showOnView(
        gravityAsView: DialogGravity = DialogGravity.CENTER_CENTER,
        view: View,
        newAnim: Int ?= R.style.AlphaEnterExitAnimation
    ) {
        showOnView(builder.getManager(), view, gravityAsView ,newAnim)
    }
}
