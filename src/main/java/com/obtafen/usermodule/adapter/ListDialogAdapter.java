/*
 * setSelectBeans swaps in the whole list and redraws it, and onBindViewHolder takes each row's
 * bean from that list and sends the row's taps to the listener. The adapter never changes a bean's
 * status, so a caller moving the check mark updates the beans and calls setSelectBeans again.
 */
package com.obtafen.usermodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.usermodule.R;
import com.obtafen.usermodule.bean.SelectBean;

import java.util.ArrayList;
import java.util.List;

/** Rows of the list dialog: each bean's name, with a check mark on the chosen one; a tap reports its position. */
public class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.ViewHolder> {
    /**
     * Starts empty, so the dialog shows no rows until setSelectBeans runs. The list given there is
     * kept as it is, not copied, and must not be null because getItemCount calls size on it.
     */
    private List<SelectBean> selectBeans = new ArrayList<>();
    private onItemClickListener onItemClickListener;

    public void setSelectBeans(List<SelectBean> selectBeans) {
        this.selectBeans = selectBeans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_language, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SelectBean bean = selectBeans.get(position);
        holder.name.setText(bean.getName());
        holder.check.setImageResource(bean.getStatus() ? R.drawable.ic_list_checked : R.drawable.ic_list_unchecked);
        holder.itemView.setOnClickListener(v -> {
            // The listener is looked up and the position read at tap time, so a listener set later
            // still works and the position stays current after rows move. The position is -1
            // (NO_POSITION) if the row is being removed.
            if (onItemClickListener != null) onItemClickListener.onItemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return selectBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_language);
            check = itemView.findViewById(R.id.iv_list_checked);
        }
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
