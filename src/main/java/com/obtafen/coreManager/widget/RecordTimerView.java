/*
 * Custom FrameLayout that inflates the record time-bar layout into itself when it is constructed
 * and looks up its two icons and its time text. Callers change only the text, through
 * setRecordTime and the colour setter that takes a string.
 */
package com.obtafen.coreManager.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtafen.coreManager.R;

public class RecordTimerView extends FrameLayout{
    private View mRootView;
    private ImageView iv_loopRecording,iv_recordSign;
    private TextView tv_recordTime;
    public RecordTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view given as the root, the layout is attached to it, so the returned root is
        // this view itself.
        mRootView= View.inflate(context, R.layout.layout_record_timebar,this);
        // This must run after the inflate; before it, the lookups would find no children and the
        // fields would be null.
        findView();
    }

    private void findView() {
        iv_loopRecording=mRootView.findViewById(R.id.iv_loopRecording);
        iv_recordSign=mRootView.findViewById(R.id.iv_recordSign);
        tv_recordTime=mRootView.findViewById(R.id.tv_recordTime);
    }

    /**
     * 设置录像时间
     */
    public void setRecordTime(String times){
        tv_recordTime.setText(times);
    }

    /**
     * 空实现，不改变文字颜色
     */
    public void  setTextColor(int color){
    }

    /**
     * 根据颜色字符串设置文字颜色
     */
    public void  setTextColor(String color){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, while a
        // value such as "#FF0000" sets the text to red.
        tv_recordTime.setTextColor(Color.parseColor(color));
    }
}
