/*
 * Base RecyclerView adapter that splits rows into header, item and footer kinds, each with its own
 * view holder type. Subclasses report a kind through getItemViewType. Creation and binding then
 * dispatch on that value: TYPE_HEADER goes to the header hooks, TYPE_FOOTER to the footer hooks,
 * and every other value to the item hooks.
 */
package com.obtafen.usermodule.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractAdapter<H extends RecyclerView.ViewHolder, I extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two reserved codes are negative, so any non-negative view type a subclass returns, such
     * as a row position, falls through to the item path.
     */
    protected Context context; protected String tag = getClass().getSimpleName(); protected static final
    int TYPE_HEADER = -1; protected static final int TYPE_FOOTER = -2;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) return createHeaderViewHolder(parent, viewType);
        else if (viewType == TYPE_FOOTER) return createFooterViewHolder(parent, viewType);
        else return createItemViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch reads the holder's own view type instead of recomputing it from position, so
        // each cast targets the class the matching create method built. The casts are unchecked
        // and hold only while getItemViewType and the create methods agree.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                H vh = (H) holder; onBindHeaderViewHolder(vh, position);
                break;
            case TYPE_FOOTER:
                F vf = (F) holder; onBindFooterViewHolder(vf, position);
                break;
            default:
                I vi = (I) holder; onBindItemViewHolder(vi, position);
                break;
        }
    }
    /**
     * 头部viewholder（需由子类继承）
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);
    /**
     * 中间内容viewholder（需由子类继承）
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract I createItemViewHolder(ViewGroup parent, int viewType);
    /**
     * 底部viewholder（需由子类继承）
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);
    /**
     * 绑定顶部ViewHolder（需由子类继承）
     *
     * @param holder
     * @param position
     */
    protected abstract void onBindHeaderViewHolder(H holder, int position);
    /**
     * 绑定中间内容ViewHolder（需由子类继承）
     *
     * @param holder
     * @param position
     */
    protected abstract void onBindItemViewHolder(I holder, int position);
    /**
     * 绑定底部ViewHolder（需由子类继承）
     *
     * @param holder
     * @param position
     */
    protected abstract void onBindFooterViewHolder(F holder, int position);
}
