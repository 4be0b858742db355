/*
 * A setter contract for a verification-code input built from several text boxes with underlines.
 * It extends VerifyCodeViewImp with the box count, the underline spacing, height and colors, and
 * the background of the focused box.
 */
package com.torbedex.crosstour.ui.widget;

import com.obtafen.usermodule.imp.VerifyCodeViewImp;

public interface VerificationAction extends VerifyCodeViewImp {
    /**
     * 设置输入文本框的个数
     *
     * @param figures
     */
    void setFigures(int figures);

    /**
     * 设置输入文本框底部线条的边距 单位px
     *
     * @param bottomLinePadding
     */
    void setVerCodeMargin(int bottomLinePadding);

    /**
     * 设置输入文本框底部线条的高度 单位px
     *
     * @param bottomLineHeight
     */
    void setBottomLineHeight(int bottomLineHeight);

    /**
     * 设置输入文本框底部线条的默认颜色
     *
     * @param bottomLineNormalColor
     */
    void setBottomNormalColor(int bottomLineNormalColor);

    /**
     * 设置输入文本框底部线条的选中颜色
     *
     * @param bottomLineSelectedColor
     */
    void setBottomSelectedColor(int bottomLineSelectedColor);


    /**
     * 设置输入文本框获取焦点时的背景色
     *
     * @param bgSelectedColor
     */
    void setSelectedBackgroundColor(int bgSelectedColor);


}
