/*
 * Base for swipeable rows: subclasses supply the sliding view, the action area width and their own
 * close step, while OnItemTouch records the open flag via setState.
 */
package com.obtafen.usermodule.widget.slide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public  abstract  class SlideViewHolder extends RecyclerView.ViewHolder {

    private boolean mOpening = false;

    public SlideViewHolder(View itemView) {
        super(itemView);
    }

    public abstract float getActionWidth();

    public abstract View getSlideView();

    public abstract void closeItem();

    public boolean getState() {
        return mOpening;
    }

    public void setState(boolean opening) {
        mOpening = opening;
    }

}
