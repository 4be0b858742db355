/*
 * The settings an AwesomeIOSDialog reads: header image, the texts of title, content and both
 * buttons with their colour resources, dimension resources and typefaces, whether the dialog may
 * be dismissed, and the FragmentManager it shows on. Each is given by name to the constructor;
 * a null leaves the layout's own value.
 */
package com.obtafen.fastui.dialog

import android.graphics.Typeface
import androidx.fragment.app.FragmentManager

class AwesomeDialogBuilder(
    private val manager: FragmentManager,
    private val headerImage: Int? = null,
    private val showAnimateHeader: Boolean = true,
    private val titleText: String? = null,
    private val titleColor: Int? = null,
    private val titleSize: Int? = null,
    private val titleFontStyle: Typeface? = null,
    private val contentText: String? = null,
    private val contentColor: Int? = null,
    private val contentSize: Int? = null,
    private val contentFontStyle: Typeface? = null,
    private val postiveText: String? = null,
    private val postiveTextColor: Int? = null,
    private val postiveTextSize: Int? = null,
    private val postiveTextFontStyle: Typeface? = null,
    private val negativeText: String? = null,
    private val negativeTextColor: Int? = null,
    private val negativeTextSize: Int? = null,
    private val negativeTextFontStyle: Typeface? = null,
    private val canAbleDismiss: Boolean = false
) {
    fun getManager() = manager
    fun getHeaderImage() = headerImage
    fun getShowAnimateHeader() = showAnimateHeader
    fun getTitleText() = titleText
    fun getTitleColor() = titleColor
    fun getTitleSize() = titleSize
    fun getTitleFontStyle() = titleFontStyle
    fun getContentText() = contentText
    fun getContentColor() = contentColor
    fun getContentSize() = contentSize
    fun getContentFontStyle() = contentFontStyle
    fun getPostiveText() = postiveText
    fun getPostiveTextColor() = postiveTextColor
    fun getPostiveTextSize() = postiveTextSize
    fun getPostiveTextFontStyle() = postiveTextFontStyle
    fun getNegativeText() = negativeText
    fun getNegativeTextColor() = negativeTextColor
    fun getNegativeTextSize() = negativeTextSize
    fun getNegativeTextFontStyle() = negativeTextFontStyle
    fun getCanAbleDismiss() = canAbleDismiss
}
