/*
 * Stand-in for CheckableAdapter of the dylanc slidingindicator library (not on Maven Central): a
 * RecyclerView adapter over a list in which one position is checked; a tap on an item checks it.
 * Only the members the optical panel uses.
 */
package com.dylanc.slidingindicator.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> items = new ArrayList<>();
    private int checkedPosition = RecyclerView.NO_POSITION;

    public abstract void onBindViewHolder(@NonNull VH holder, T item, boolean isChecked);

    /** Replaces the items; checked is the position checked among them, or NO_POSITION. */
    public void setItems(List<T> list, int checked) {
        items.clear();
        items.addAll(list);
        checkedPosition = checked;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int position) {
        int old = checkedPosition;
        checkedPosition = position;
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (p != RecyclerView.NO_POSITION && p != checkedPosition) setCheckedPosition(p);
        });
        onBindViewHolder(holder, items.get(position), position == checkedPosition);
    }
}
