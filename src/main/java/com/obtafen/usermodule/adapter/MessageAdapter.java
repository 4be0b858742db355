/*
 * Feeds a RecyclerView with a mixed list in which String entries become timeline header rows and
 * MessageInfo entries become swipeable message rows. Callers fill the shared list through
 * clearData and addData and then notify the adapter. View types are derived from each entry's
 * class. Taps on a row's delete area or message body are forwarded to an OnMyItemClickListener.
 */
package com.obtafen.usermodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.usermodule.R;
import com.obtafen.usermodule.bean.MessageInfo;
import com.obtafen.usermodule.widget.slide.MyLinearLayout;
import com.obtafen.usermodule.widget.slide.SlideViewHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends AbstractAdapter<MessageAdapter.HeaderViewHolder,
        MessageAdapter.MessageViewHolder, MessageAdapter.FooterViewHolder> {
    /**
     * Ordered rows for the list; the class of each element decides the kind of row it becomes.
     */
    private List<Object> dataList = new ArrayList<>();
    private Context context;
    private OnMyItemClickListener onMyItemClickListener;


    public MessageAdapter(Context context, OnMyItemClickListener onMyItemClickListener) {
        this.context = context;
        this.onMyItemClickListener = onMyItemClickListener;
    }

    public OnMyItemClickListener getOnMyItemClickListener() {
        return onMyItemClickListener;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    /**
     * A message row returns its own position as its view type, so position 3 gives type 3, and a
     * message holder is reused only for a row at that same position. Headers share -1. Positions
     * are never negative, so they cannot collide with the reserved codes.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = dataList.get(position);
        if (object instanceof String) {
            return TYPE_HEADER;
        } else if (object instanceof MessageInfo) {
            return position;
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    protected HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_message_title, parent, false);
        return new HeaderViewHolder(itemView);
    }

    @Override
    protected MessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_message_body, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    protected FooterViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        holder.timeLine.setText((String) dataList.get(position));
    }

    @Override
    protected void onBindItemViewHolder(MessageViewHolder holder, int position) {
        if (dataList == null) {
            return;
        }

        // Resets any leftover horizontal slide before rebinding, since a recycled holder may still
        // be scrolled open from an earlier swipe.
        holder.closeItem();

        final MessageInfo info = (MessageInfo) dataList.get(position);

        holder.title.setText(info.getTitle());
        // Only this type changes the icon; for other types iv_logo is restored to the icon the
        // layout gave it.
        int IMESSAGE = 7;
        if (info.getType() == IMESSAGE) {//用户反馈回复
            Glide.with(holder.itemView).load(R.drawable.ic_news_types_feedback).into(holder.iv_logo);
        } else {
            Glide.with(holder.itemView).clear(holder.iv_logo);
            holder.iv_logo.setImageDrawable(holder.defaultLogo);
        }
        if (info.isRead()) {
            holder.tv_unread.setVisibility(View.GONE);
        } else {
            holder.tv_unread.setVisibility(View.VISIBLE);
        }
        holder.tv_content.setText(info.getContent());

        // The lambda captures this row's info, and each rebind replaces the listener, so the
        // reported id always matches the message currently bound.
        holder.layoutDelete.setOnClickListener(v -> {
            if (onMyItemClickListener != null) {
                onMyItemClickListener.onDeleteClick(info.getId(), info);
            }
        });

        // A tap while the row is slid open only closes it; the item callback fires only when the
        // row is already closed.
        holder.layoutMessage.setOnClickListener(v -> {
            if (holder.getState()) {
                holder.closeItem();
            } else {
                if (onMyItemClickListener != null) {
                    onMyItemClickListener.onItemClick(info.getId(), info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void clearData() {
        dataList.clear();
    }

    /**
     * Appends without notifying, so the caller must trigger a notify method afterwards or the list
     * will show stale rows.
     */
    public void addData(List<Object> messageInfoLi) {
        dataList.addAll(messageInfoLi);
    }

    /**
     * Returns the field itself rather than a copy, so edits through it change what the adapter
     * shows.
     */
    public List<Object> getData() {
        return dataList;
    }

    public void notifyItem(int item) {
        notifyItemChanged(item);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView timeLine;

        HeaderViewHolder(View itemView) {
            super(itemView);
            timeLine = itemView.findViewById(R.id.tv_timeline);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class MessageViewHolder extends SlideViewHolder {
        private TextView title;
        private TextView tv_content;
        private LinearLayout layoutDelete;
        private LinearLayout layoutMessage;
        private MyLinearLayout slideItem;
        private ImageView iv_logo;
        private Drawable defaultLogo;
        private TextView tv_unread;

        MessageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutMessage = itemView.findViewById(R.id.layoutMessage);
            slideItem = itemView.findViewById(R.id.slideItem);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            defaultLogo = iv_logo.getDrawable();
            tv_unread = itemView.findViewById(R.id.tv_unRead);
        }

        /**
         * Width of the revealed action area: 60 dp converted to pixels, so at density 2.0 it is
         * 120 px.
         */
        @Override
        public float getActionWidth() {
            return dip2px(MessageAdapter.this.context, 60);
        }


        @Override
        public View getSlideView() {
            return slideItem;
        }

        /**
         * Scrolls the slide view back by its current offset, returning it to x = 0, and marks the
         * holder closed. A holder whose layout has no slideItem view is left untouched.
         */
        @Override
        public void closeItem() {
            if (getSlideView() != null) {
                getSlideView().scrollBy(-getSlideView().getScrollX(), 0);
                setState(false);
            }
        }
    }

    /**
     * The stable id is just the row position, so ids shift whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 60 dp at density 2.625 is
     * 157.5, plus 0.5 gives 158.
     */
    private static int dip2px(Context ctx, float dpValue) {
        return (int) (dpValue * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onBindFooterViewHolder(FooterViewHolder holder, int position) {

    }

    /**
     * Both callbacks receive the message id and the full MessageInfo bound to the tapped row.
     */
    public interface OnMyItemClickListener {
        /**
         * on item click listener
         * @param id messageId
         * @param messageInfo messageInfo
         */
        void onItemClick(int id, MessageInfo messageInfo);

        /**
         * on item delete action
         * @param id messageId
         * @param messageInfo messageInfo
         */
        void onDeleteClick(int id, MessageInfo messageInfo);
    }

}
