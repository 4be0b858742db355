/*
 * Shows connection-help steps in a RecyclerView, each row holding a guide picture, a title and a
 * body text. The adapter keeps the context and list it was given. onCreateViewHolder inflates a
 * row, and onBindViewHolder passes the item at that position to the holder's render, which loads
 * the picture through Glide and sets both texts.
 */
package com.torbedex.crosstour.ui.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedex.crosstour.R;
import com.bumptech.glide.Glide;
import com.landerex.actioncamera.datamodel.ConnectHelpDataModel;

import java.util.List;

public class ConnectHelpAdapter extends RecyclerView.Adapter<ConnectHelpAdapter.HelpViewHolder> {

    /**
     * Kept as passed in, so getItemCount reads its size directly and it must not be null by the
     * time the RecyclerView asks for items.
     */
    private List<ConnectHelpDataModel> connectHelpDataModelList;

    private Context context;

    public ConnectHelpAdapter(Context context ,List<ConnectHelpDataModel> connectHelpDataModelList) {
        this.context = context;
        this.connectHelpDataModelList = connectHelpDataModelList;
    }

    @NonNull
    @Override
    public HelpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_connect_help , parent , false);
        return new HelpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HelpViewHolder holder, int position) {
        holder.render(connectHelpDataModelList.get(position));
    }

    @Override
    public int getItemCount() {
        return connectHelpDataModelList.size();
    }

    /**
     * A non-static inner class, so render can reach the adapter's context for Glide.
     */
    public class HelpViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_guide;

        private TextView tv_title;

        private TextView tv_content;

        public HelpViewHolder(View itemView) {
            super(itemView);
            iv_guide = itemView.findViewById(R.id.iv_guide);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
        }

        public void render(ConnectHelpDataModel connectHelpDataModel){

            // GIF guides go through asGif so Glide decodes and plays the animation, and any other
            // resource loads as a still image.
            if (connectHelpDataModel.isGif){
                Glide.with(context).asGif().load(connectHelpDataModel.guild_resId).into(iv_guide);
            }else {
                Glide.with(context).load(connectHelpDataModel.guild_resId).into(iv_guide);
            }
            tv_title.setText(connectHelpDataModel.title);
            tv_content.setText(connectHelpDataModel.content);
        }
    }
}
