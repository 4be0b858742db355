/*
 * Builds a confirm-style dialog on top of SuperDialog with a fluent API. Each setter only stores a
 * value and returns the same instance, so calls can be chained. When extendsOptions runs, it fills
 * in the shared dialogOptions: full screen width, cancel flags, and a convertListener. That
 * listener copies every stored value onto the views of the awesome_dilaog layout. Button clicks
 * reach the positive and negative lambdas through the inner listener classes. A show or dismiss
 * listener is stored under a fixed key in showDismissMap.
 */
package com.obtafen.fastui.dialog

import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentManager
import com.android.utilkit.extensions.getScreenWidthPx
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.dialog.listener.ViewConvertListener

class AwesomeDialog : SuperDialog() {
    /**
     * Only build sets this. An instance created with AwesomeDialog() directly keeps it null, so
     * show and showOnView quietly do nothing.
     */
    private var manager: FragmentManager? = null
    var viewProgressBar: ContentLoadingProgressBar? = null
    private var headerImageRes: Int? = null
    var headerViewImage: ImageView? = null
    var viewTitle: TextView? = null
    private var viewSubHead: TextView? = null
    internal var yesButton: TextView? = null
    internal var noButton: TextView? = null
    internal var viewAnimation: ImageView? = null
    /**
     * Defaults to true, so the pulse animation starts on the header image even when no header
     * image was set.
     */
    private var animateIcon: Boolean = true
    /**
     * Defaults to false, which makes the dialog non-cancellable unless setCanAbleDismiss(true) is
     * called before extendsOptions reads it.
     */
    private var canAbleDismiss: Boolean = false
    private var title: String? = null
    private var titleSize: Float? = null
    private var titleSizeDimenRes: Int? = null
    private var titleColor: Int? = null
    private var titleFontStyle: Typeface? = null
    private var subHead: String? = null
    private var subHeadSize: Int? = null
    private var subHeadTitleColor: Int? = null
    private var subHeadFontStyle: Typeface? = null
    private var textYes: String? = null
    private var textYesColor: Int? = null
    private var textYesSize: Int? = null
    private var textYesFontStyle: Typeface? = null
    private var yesButtonBackgroundColor: Int? = null
    private var textNo: String? = null
    private var textNoColor: Int? = null
    private var textNoSize: Int? = null
    private var textNoFontStyle: Typeface? = null
    private var noButtonBackgroundColor: Int? = null
    private var posNevButtonLayoutStyle: Int = 0
    private var onPositive: (() -> Unit)? = null
    private var onNegative: (() -> Unit)? = null
    /**
     * Gets the result image view, the progress bar and this dialog. It runs after onPositive, and
     * nothing in this class dismisses the dialog afterwards.
     */
    private var onPositiveShowAnimation: ((ImageView, ContentLoadingProgressBar, AwesomeDialog) -> Unit)? = null
    private var noButtonBackgroundResource: Int? = null
    private var yesButtonBackgroundResource: Int? = null
    private var dialogBackgroundRes: Int? = null
    private var dialogBackgroundColor: Int? = null
    private var onDialogShowWithView: ((ContentLoadingProgressBar) -> Unit)? = null
    private var onDialogShow: (() -> Unit)? = null
    private var onDialogDismiss: (() -> Unit)? = null

    /**
     * Stored here and invoked at the end of convertView with the bound progress bar, so the
     * callback can show or hide loading as soon as the views exist.
     */
    fun addShowOnDialogShowView(onDialogShowWithView: (ContentLoadingProgressBar) -> Unit): AwesomeDialog {
        this.onDialogShowWithView = onDialogShowWithView
        return this
    }

    fun addShowOnDialogShow(onDialogShow: () -> Unit): AwesomeDialog {
        this.onDialogShow = onDialogShow
        return this
    }

    fun addShowOnDialogDismiss(onDialogDismiss: () -> Unit): AwesomeDialog {
        this.onDialogDismiss = onDialogDismiss
        return this
    }

    /**
     * Both branches use a safe call, so before convertView has bound the views this only returns
     * the dialog and changes nothing.
     */
    fun showProgressbar(show: Boolean): AwesomeDialog {
        if (show) {
            viewProgressBar?.visible()
        } else {
            viewProgressBar?.gone()
        }
        return this
    }

    /**
     * Returns null until convertView has assigned viewProgressBar.
     */
    fun getLoadingProgressbar(): ContentLoadingProgressBar? {
        Log.i("SuperDialog", "获取viewProgressBar")
        return viewProgressBar
    }

    /**
     * Mutates and returns the inherited dialogOptions instead of a fresh object. Every stored
     * setting is read lazily inside convertListener, so setters must be called before the view is
     * converted to have any effect.
     */
    override fun extendsOptions() : DialogOptions{
        return dialogOptions.apply {
            this.layoutId = R.layout.awesome_dilaog
            // Width is the full screen width in pixels; the layout decides the visible card size
            // inside it.
            this.width = requireContext().getScreenWidthPx()
            Log.i("SuperDialog", "configure width:${width}")
            // Set to false here, which is what lets the onDialogShowWithView callback at the end
            // of convertView run.
            unLeak = false
            // All three flags move together: canClick, touchCancel and outCancel are either all
            // true or all false.
            if (canAbleDismiss) {
                this.canClick = true
                this.touchCancel = true
                this.outCancel = true
            } else {
                this.canClick = false
                this.touchCancel = false
                this.outCancel = false
            }

            // Applies stored settings in a fixed order, so a later setting overrides an earlier
            // one on the same view. For example, a title dimen overrides a float title size, and a
            // background resource overrides a background color.
            this.convertListener = object : ViewConvertListener {
                override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                    // The !! means the layout must contain every one of these ids; a missing view
                    // throws a NullPointerException during conversion.
                    viewTitle = holder.getView<TextView>(R.id.viewTitle)!!
                    viewSubHead = holder.getView<TextView>(R.id.subHeading)!!
                    headerViewImage = holder.getView<ImageView>(R.id.image)!!
                    viewAnimation = holder.getView<ImageView>(R.id.viewAnimation)!!
                    yesButton = holder.getView<TextView>(R.id.yesButton)!!
                    noButton = holder.getView<TextView>(R.id.noButton)!!
                    viewProgressBar = holder.getView<ContentLoadingProgressBar>(R.id.viewProgressBar)!!
                    Log.i("SuperDialog", "viewProgressBar：$viewProgressBar")

                    // dialog background: a raw ARGB color, replaced by a drawable resource when both are given
                    dialogBackgroundColor?.let { color ->
                        holder.getView<View>(R.id.mainLayout)?.setBackgroundColor(color)
                    }
                    dialogBackgroundRes?.let { resource ->
                        holder.getView<View>(R.id.mainLayout)?.setBackgroundResource(resource)
                    }

                    // The header image stays in its layout-defined visibility unless a drawable
                    // resource was given.
                    headerImageRes?.let {
                        headerViewImage?.setImageResource(it)
                        headerViewImage?.setVisibility(View.VISIBLE)
                    }

                    if (animateIcon) {
                        val anim = AnimationUtils.loadAnimation(context, R.anim.pulse)
                        headerViewImage?.startAnimation(anim)
                    }

                    // title
                    title?.let {
                        viewTitle?.setText(it)
                        viewTitle?.setVisibility(View.VISIBLE)
                    }

                    // title color
                    titleColor?.let { color ->
                        val colour = ContextCompat.getColorStateList(requireContext(), color)
                        // titleColor is treated as a color resource id and resolved through
                        // getColorStateList, not as an ARGB value.
                        viewTitle?.setTextColor(colour)
                    }

                    //如果有属性赋值，则根据属性修改
                    titleSize?.let { size ->
                        viewTitle?.setTextSize(size)
                    }

                    //如果Dimen有值，则根据Dimen修改
                    titleSizeDimenRes?.let { titleDimenRes ->
                        val floatTextSize = resources.getDimensionPixelSize(titleDimenRes)
                        val size = floatTextSize.toFloat()
                        Log.i("AwesomeDialog", "titleSizeDimenRes floatTextSize:$size")
                        // This runs after the float titleSize branch, so if both are set the dimen
                        // wins. For example, an 18dp dimen at density 2 gives 36 px, applied as
                        // COMPLEX_UNIT_PX.
                        viewTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
                    }
                    titleFontStyle?.let {
                        viewTitle?.setTypeface(it)
                    }

                    // sub head
                    subHead?.let {
                        viewSubHead?.setText(it)
                        viewSubHead?.setVisibility(View.VISIBLE)
                    }

                    // Unlike the button backgrounds, this color is a color resource id resolved
                    // with ContextCompat.getColor.
                    subHeadTitleColor?.let { color ->
                        viewSubHead?.setTextColor(
                                ContextCompat.getColor(requireContext(), color)
                        )
                    }
                    // subHeadSize holds a dimension resource id, converted to whole pixels by
                    // getDimensionPixelSize before it is set as a PX size.
                    subHeadSize?.let {
                        val size = resources.getDimensionPixelSize(it)
                        viewSubHead?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                    }
                    subHeadFontStyle?.let {
                        viewSubHead?.setTypeface(it)
                    }

                    //yes button text
                    textYes?.let {
                        yesButton?.setText(it)
                        yesButton?.setVisibility(View.VISIBLE)
                        // The yes button is made visible and clickable only when text was set;
                        // without setYesButtonText, onPositive can never fire.
                        yesButton?.setOnClickListener(YesButtonListener())
                    }

                    textYesColor?.let { color ->
                        yesButton?.setTextColor(
                                ContextCompat.getColor(requireContext(), color)
                        )
                    }
                    textYesSize?.let {
                        val size = resources.getDimensionPixelSize(it)
                        yesButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                    }
                    textYesFontStyle?.let { fontStyle ->
                        yesButton?.setTypeface(fontStyle)
                    }

                    //yesButton BackGroundColor
                    yesButtonBackgroundColor?.let { color ->
                        yesButton?.setBackgroundColor(color)
                    }

                    // setBackgroundResource replaces the background set from
                    // yesButtonBackgroundColor just above, so the resource wins when both are
                    // given.
                    yesButtonBackgroundResource?.let { resource ->
                        yesButton?.setBackgroundResource(resource)
                    }

                    //noButton Text
                    textNo?.let {
                        noButton?.setText(it)
                        noButton?.setVisibility(View.VISIBLE)
                        // As with the yes button, the no button becomes visible and gets its click
                        // handler only when textNo is set.
                        noButton?.setOnClickListener(NoButtonListener())
                    }

                    textNoColor?.let { color ->
                        noButton?.setTextColor(
                                ContextCompat.getColor(requireContext(), color)
                        )
                    }

                    textNoSize?.let {
                        val size = resources.getDimensionPixelSize(it)
                        noButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                    }
                    textNoFontStyle?.let { fontStyle ->
                        noButton?.setTypeface(fontStyle)
                    }

                    noButtonBackgroundColor?.let { color ->
                        noButton?.setBackgroundColor(color)
                    }

                    noButtonBackgroundResource?.let { resource ->
                        noButton?.setBackgroundResource(resource)
                    }

                    //设置完属性后,关联Dialog的事件和带View的事件
                    if (!unLeak) {
                        // The progress bar is passed with !!, which is safe here because it was
                        // assigned with !! at the start of this method.
                        onDialogShowWithView?.let {
                            it(viewProgressBar!!)
                        }
                        onDialogShow?.invoke()
                    }
                }
            }

            this.onKeyListener = AwesomeDialogKeyListener()

            // The show action gets both the options and this dialog, and the dismiss callback
            // forwards to onDialogDismiss. It reads the field at dismiss time, so a later
            // addShowOnDialogDismiss still takes effect.
            val dismissListener = DialogShowOrDismissListener()
            //绑定show事件
            dismissListener.onDialogShow(DialogShowAction<SuperDialog>(this, this@AwesomeDialog))
            //绑定dismiss事件
            dismissListener.onDialogDismiss {
                onDialogDismiss?.invoke()
            }
            // A fixed key means repeated extendsOptions calls replace this entry rather than
            // adding another one.
            this.showDismissMap["AwesomeDialog"] = dismissListener
        }
    }

    /**
     * Uses the manager captured by build; with a null manager the call is a silent no-op.
     */
    fun show(gravity: DialogGravity = DialogGravity.CENTER_CENTER,
             @StyleRes newAnim: Int? = R.style.AlphaEnterExitAnimation) {
        manager?.let {
            showOnWindow(it, gravity, newAnim)
        }
    }

    /**
     * Same manager rule as show, but anchors the dialog relative to the given view with the given
     * gravity.
     */
    fun showOnView(gravityAsView: DialogGravity = DialogGravity.CENTER_CENTER,
                   view: View, @StyleRes newAnim: Int? = R.style.AlphaEnterExitAnimation) {
        manager?.let {
            showOnView(it, view, gravityAsView, newAnim)
        }
    }

    //自定义
    fun setCanAbleDismiss(canAbleDismiss: Boolean): AwesomeDialog {
        // Read only inside extendsOptions, so changing it after the options are built does not
        // affect the flags already set.
        this.canAbleDismiss = canAbleDismiss
        return this
    }

    fun setDialogBackgroundColor(dialogBackgroundColor: Int): AwesomeDialog {
        this.dialogBackgroundColor = dialogBackgroundColor
        return this
    }

    fun setDialogBackgroundRes(@DrawableRes dialogBackgroundRes: Int): AwesomeDialog {
        this.dialogBackgroundRes = dialogBackgroundRes
        return this
    }

    //头部配置相关
    fun setHeadImage(@DrawableRes headImage: Int): AwesomeDialog {
        this.headerImageRes = headImage
        return this
    }

    fun setHeadAnimateIcon(animateIcon: Boolean): AwesomeDialog {
        this.animateIcon = animateIcon
        return this
    }

    //标题配置相关
    fun setTitle(title: String): AwesomeDialog {
        this.title = title
        return this
    }

    /**
     * The size is passed to TextView.setTextSize(float), which uses scaled pixels (sp).
     */
    fun setTitleSize(titleSize: Float): AwesomeDialog {
        this.titleSize = titleSize
        return this
    }

    /**
     * An Int argument such as setTitleSize(18) picks this overload and is treated as a dimension
     * resource id; pass 18f to get the sp overload.
     */
    fun setTitleSize(titleSizeDimenRes: Int): AwesomeDialog {
        this.titleSizeDimenRes = titleSizeDimenRes
        return this
    }

    /**
     * Must be a color resource id, because convertView resolves it with getColorStateList.
     */
    fun setTitleColor(@ColorRes titleColor: Int): AwesomeDialog {
        this.titleColor = titleColor
        return this
    }

    fun setTitleTypeface(@NonNull titleFontStyle: Typeface): AwesomeDialog {
        this.titleFontStyle = titleFontStyle
        return this
    }

    //副标题配置相关
    fun setSubHead(subHead: String): AwesomeDialog {
        this.subHead = subHead
        return this
    }

    /**
     * The value is a dimension resource id despite the parameter name.
     */
    fun setSubHeadSize(titleSize: Int): AwesomeDialog {
        this.subHeadSize = titleSize
        return this
    }

    /**
     * A color resource id, not an ARGB value.
     */
    fun setSubHeadTitleColor(subHeadTitleColor: Int): AwesomeDialog {
        this.subHeadTitleColor = subHeadTitleColor
        return this
    }

    fun setSubHeadTitleTypeface(subHeadFontStyle: Typeface): AwesomeDialog {
        this.subHeadFontStyle = subHeadFontStyle
        return this
    }

    //Yes按钮
    fun setYesButtonText(textYesButton: String): AwesomeDialog {
        this.textYes = textYesButton
        return this
    }

    /**
     * A color resource id, resolved with ContextCompat.getColor during conversion.
     */
    fun setYesButtonTextColor(textColor: Int): AwesomeDialog {
        this.textYesColor = textColor
        return this
    }

    /**
     * A dimension resource id, applied in pixels.
     */
    fun setYesButtonTextSize(textSize: Int): AwesomeDialog {
        this.textYesSize = textSize
        return this
    }

    fun setYesButtonTextFontStyle(typeface: Typeface): AwesomeDialog {
        this.textYesFontStyle = typeface
        return this
    }

    /**
     * Unlike the text colors, this is a raw ARGB color passed straight to setBackgroundColor.
     */
    fun setYesButtonBackgroundColor(yesButtonBackgroundColor: Int): AwesomeDialog {
        this.yesButtonBackgroundColor = yesButtonBackgroundColor
        return this
    }

    /**
     * A drawable resource id; applied after the background color, so it takes precedence.
     */
    fun setYesButtonBackgroundResource(backGroundResource: Int): AwesomeDialog {
        this.yesButtonBackgroundResource = backGroundResource
        return this
    }

    //No按钮
    fun setNoButtonText(textNoButton: String): AwesomeDialog {
        this.textNo = textNoButton
        return this
    }

    fun setNoButtonTextColor(textColor: Int): AwesomeDialog {
        this.textNoColor = textColor
        return this
    }

    fun setNoButtonTextSize(textSize: Int): AwesomeDialog {
        this.textNoSize = textSize
        return this
    }

    fun setNoButtonTextFontStyle(typeface: Typeface): AwesomeDialog {
        this.textNoFontStyle = typeface
        return this
    }

    /**
     * A raw ARGB color; noButtonBackgroundResource, when set, is applied after it and replaces it.
     */
    fun setNoButtonBackgroundColor(backgroundColor: Int): AwesomeDialog {
        this.noButtonBackgroundColor = backgroundColor
        return this
    }

    fun setNoButtonBackgroundResource(backGroundResource: Int): AwesomeDialog {
        this.noButtonBackgroundResource = backGroundResource
        return this
    }

    //回调监听
    fun setOnPositiveShowAnimation(action: ((ImageView, ContentLoadingProgressBar, AwesomeDialog) -> Unit)? = null): AwesomeDialog {
        // Passing null or omitting the argument clears any earlier action.
        this.onPositiveShowAnimation = action
        return this
    }

    fun setOnPositive(action: (() -> Unit)? = null): AwesomeDialog {
        this.onPositive = action
        return this
    }

    fun setOnNegative(action: (() -> Unit)? = null): AwesomeDialog {
        this.onNegative = action
        return this
    }

    /**
     * Does nothing before conversion because viewAnimation is still null. The
     * onPositiveShowAnimation callback is the natural place to call it, since the views exist by
     * then.
     */
    fun showImageResult(@DrawableRes animationRes: Int) {
        viewAnimation?.setImageResource(animationRes)
    }

    /**
     * Calls onPositive first and then the animation callback. The animation callback dereferences
     * viewAnimation and viewProgressBar with !!, which convertView has always assigned before this
     * listener is attached.
     */
    private inner class YesButtonListener : View.OnClickListener {
        override fun onClick(view: View) {
            onPositive?.invoke()
            //播放点击动画
            onPositiveShowAnimation?.invoke(viewAnimation!!, viewProgressBar!!, this@AwesomeDialog)
        }
    }

    /**
     * Runs onNegative before dismiss, so the callback still sees the dialog while it is showing.
     */
    private inner class NoButtonListener : View.OnClickListener {
        override fun onClick(view: View) {
            onNegative?.invoke()
            dismiss()
        }
    }

    companion object {
        /**
         * This is the only path that sets manager, so dialogs meant to be shown with show or
         * showOnView must come from here.
         */
        fun build(manager: FragmentManager): AwesomeDialog {
            val dialog = AwesomeDialog().apply {
                this.manager = manager
            }
            return dialog
        }
    }
}
