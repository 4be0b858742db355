/*
 * A FAQ entry whose title row shows or hides the answer below it when tapped. The constructor
 * inflates the layout into this view, and findView then looks up the children, applies the
 * starting state and installs the click listener. Each tap flips mIsExpand, updates the answer's
 * visibility and the background, then spins the switcher arrow through 180 degrees. setData fills
 * in the title and answer text.
 */
package com.torbedex.crosstour.ui.user.faq;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedex.crosstour.R;

public class ExpandItem extends FrameLayout {

    private static final int DEFAULT_DURATION = 300;
    private LinearLayout mExpandableLayout;
    private FrameLayout root_title ;
    private TextView tv_title;
    private TextView tv_content;
    private View switcher;
    /**
     * No code in this class changes the three durations, so every arrow spin runs for
     * DEFAULT_DURATION, 300 ms.
     */
    private int mDuration = DEFAULT_DURATION;
    private int mExpandDuration = DEFAULT_DURATION;
    private int mCollapseDuration = DEFAULT_DURATION;
    private boolean mIsExpand = false;
    private View mRootView;


    public ExpandItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRootView = View.inflate(context, R.layout.item_expandble_fqa, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Title_bar);
        findView(context);
        array.recycle();
    }
    private void findView(Context context) {
        root_title = mRootView.findViewById(R.id.root_title);
        tv_title = mRootView.findViewById(R.id.tv_title);
        tv_content = mRootView.findViewById(R.id.tv_content);
        mExpandableLayout = mRootView.findViewById(R.id.expandableLayout);
        switcher = mRootView.findViewById(R.id.switcher);
        // mIsExpand is still false at this point, so the item always starts collapsed with no
        // background.
        if (mIsExpand) {
            mExpandableLayout.setVisibility(VISIBLE);
            mRootView.setBackgroundColor(context.getResources().getColor(R.color.transparent20));
        } else {
            mExpandableLayout.setVisibility(GONE);
            mRootView.setBackground(null);
        }
        root_title.setOnClickListener(view -> {
            // The state is flipped first because both the visibility branch and
            // startSwitcherAnimation read the new value.
            mIsExpand = !mIsExpand;
            if (mIsExpand) {
                mExpandableLayout.setVisibility(VISIBLE);
                mRootView.setBackgroundColor(context.getResources().getColor(R.color.transparent20));
            } else {
                mExpandableLayout.setVisibility(GONE);
                mRootView.setBackground(null);
            }
            startSwitcherAnimation();
        });
    }
    private void startSwitcherAnimation() {
        int duration = mDuration;
        // A zero mDuration falls back to the default; otherwise the new state picks the expand or
        // collapse duration.
        if (duration == 0) {
            duration = DEFAULT_DURATION;
        } else {
            if (mIsExpand) {
                duration = mExpandDuration;
            } else {
                duration = mCollapseDuration;
            }
        }
        RotateAnimation animation = createRotateAnimation(switcher, duration);
        switcher.startAnimation(animation);
    }

    @NonNull
    private RotateAnimation createRotateAnimation(@NonNull final View view, final int duration) {
        // Halving width and height with a shift gives the pivot in the view's own pixels; for
        // example, a 24×24 switcher turns about (12,12).
        int centerX = view.getWidth() >> 1;
        int centerY = view.getHeight() >> 1;
        // Expanding turns from 0 to -180 degrees and collapsing turns from -180 back to 0, so each
        // spin starts where the last one ended.
        float fromDegrees = mIsExpand ? 0f : -180f;
        float toDegrees = mIsExpand ? -180f : 0f;
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, centerX, centerY);
        animation.setDuration(duration);
        // fillAfter keeps the arrow at its end angle after the animation finishes, so it does not
        // snap back to 0.
        animation.setFillAfter(true);
        return animation;
    }

    public void setData(FQADataModel fqaDataModel) {
        mIsExpand = false;
        mExpandableLayout.setVisibility(GONE);
        mRootView.setBackground(null);
        switcher.clearAnimation();
        tv_title.setText(fqaDataModel.getTitle());
        tv_content.setText(fqaDataModel.getContent());
    }
}
