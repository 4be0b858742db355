/*
 * Feeds FAQ entries to a RecyclerView, and each row wraps an ExpandItem that shows one question
 * and its answer. updateFQAList swaps in a new list and redraws every row, and binding hands the
 * entry at each position to that row's ExpandItem.
 */
package com.torbedex.crosstour.ui.user.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedex.crosstour.R;

import java.util.List;

public class FAQListAdapter extends RecyclerView.Adapter<FAQListAdapter.DeviceViewHolder> {
    /**
     * Null until updateFQAList is called, and getItemCount counts null as zero rows, so
     * onBindViewHolder is never reached before then.
     */
    private List<FQADataModel> fqaDataList;
    private RvItemClickListener rvItemClickListener;

    public void updateFQAList(List<FQADataModel> fqaDataList) {
        this.fqaDataList = fqaDataList;
        // A full refresh is used because the new list may differ from the old one in any way.
        notifyDataSetChanged();
    }

    public void setRvItemClickListener(RvItemClickListener rvItemClickListener) {
        this.rvItemClickListener = rvItemClickListener;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_expandview, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        holder.bindData(fqaDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return fqaDataList == null ? 0 : fqaDataList.size();
    }
    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private ExpandItem expand_item;


        public DeviceViewHolder(View itemView) {
            super(itemView);
            expand_item = itemView.findViewById(R.id.expand_item);
        }

        public void bindData(FQADataModel fqaDataModel) {
            expand_item.setData(fqaDataModel);
        }

    }
}
