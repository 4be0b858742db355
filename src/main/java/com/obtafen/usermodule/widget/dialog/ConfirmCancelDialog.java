/*
 * Builds a confirm/cancel prompt whose views are inflated and wired in the constructor, so the
 * setters work any time after construction. Button taps are forwarded to the current
 * OnDialogAction and do not close the dialog by themselves. setType hides parts of the footer to
 * give a sure-only, cancel-only or footer-less variant. Each time the dialog appears, show resizes
 * the window to the screen width minus a side margin.
 */
package com.obtafen.usermodule.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.utilkit.DisplayHelper;
import com.obtafen.usermodule.R;

public class ConfirmCancelDialog extends Dialog {

    /**
     * Type codes for setType; any other value leaves both buttons and dividers visible.
     */
    public static final int NONE=2;
    public static final int CANCEL=1;
    public static final int SURE=3;
    private final Context context;

    private OnDialogAction onDialogAction;
    private TextView title;
    private TextView content;
    private TextView sure;
    private TextView cancel;
    private ConstraintLayout cl_root;
    private LinearLayout ll_foot;
    private TextView divide_line;
    private ImageView icon;
    private TextView divide_line_vertical;

    public ConfirmCancelDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Dialog_MakeSureAlert);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View inflate = View.inflate(context, R.layout.dialog_make_sure, null);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        title = inflate.findViewById(R.id.tv_dialog_title);
        content = inflate.findViewById(R.id.tv_dialog_content);
        sure = inflate.findViewById(R.id.tv_dialog_sure);
        cl_root = inflate.findViewById(R.id.cl_dialog_root);
        ll_foot = inflate.findViewById(R.id.ll_dialog_operation);

        // Taps do nothing until setOnDialogAction is called, and closing the dialog is left to the
        // action.
        sure.setOnClickListener(v -> {
            if (onDialogAction != null) {
                onDialogAction.onSure();
            }
        });

        cancel = inflate.findViewById(R.id.tv_dialog_cancel);
        cancel.setOnClickListener(v -> {
            if (onDialogAction != null) {
                onDialogAction.onCancel();
            }
        });
        divide_line = inflate.findViewById(R.id.tv_dialog_divide_line);
        divide_line_vertical = inflate.findViewById(R.id.tv_dialog_divide_vertical);
        icon = inflate.findViewById(R.id.iv_dialog_icon);
        // The 300 is in pixels, not dp, since setMinimumWidth takes raw pixels.
        inflate.setMinimumWidth(300);
        setContentView(inflate);
    }

    /**
     * 设置margin值
     *
     * @param dp 距边缘的距离
     */
    public void setMargin(int dp) {
        // The width is the display width minus twice the converted margin. If the display is 1080
        // px wide and dp2px turns 37 into 111, the window becomes 1080 - 222 = 858 px.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);

        layoutParams.width = point.x - DisplayHelper.dp2px(context, dp) * 2;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 设置弹窗类型
     *
     * @param type 类型
     */
    public void setType(int type) {
        switch (type) {
            // Each case only hides views and none shows them again, so hidden parts stay hidden if
            // setType is later called with another type.
            case SURE:
                divide_line_vertical.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                break;
            case CANCEL:
                divide_line_vertical.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                break;
            case NONE:
                divide_line.setVisibility(View.GONE);
                divide_line_vertical.setVisibility(View.GONE);
                ll_foot.setVisibility(View.GONE);
                cl_root.setBackgroundColor(Color.parseColor("#00000000"));
                break;
        }
    }

    /**
     * 设置图标
     *
     * @param id 图标id
     */
    public void setIcon(int id) {
        // The icon is shown only once this is called. Context.getDrawable throws if the id is not
        // a drawable resource.
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(context.getDrawable(id));
    }

    public void setBottomLayout(ViewGroup rootLayout) {

    }

    public void setTitle(String title) {
        this.title.setText(title);
        // This is the only place that makes the title view visible.
        this.title.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    public void setSureText(String text) {
        sure.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public OnDialogAction getOnDialogAction() {
        return onDialogAction;
    }

    public void setOnDialogAction(OnDialogAction onDialogAction) {
        this.onDialogAction = onDialogAction;
    }

    @Override
    public void show() {
        // Every show reapplies a 37 dp side margin, which overrides any setMargin call made before
        // showing.
        super.show();
        setMargin(37);
    }

    public interface OnDialogAction {

        /**
         * 确定按钮点击回调
         */
        void onSure();


        /**
         * 取消
         */
        void onCancel();
    }
}
