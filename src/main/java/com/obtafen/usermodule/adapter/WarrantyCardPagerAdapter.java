/*
 * Supplies ViewPager pages, one warranty card per WarrantyBean, and records each live page's
 * CardView so a CardAdapter consumer can reach it by position. setWarrantyData resets the data and
 * a parallel list of card slots. instantiateItem inflates a page, picks its picture from
 * productMap by product name, formats the expiry date and fills the page's slot, while destroyItem
 * empties that slot again. setProductMap must be called before any page is built, because
 * instantiateItem reads the map directly.
 */
package com.obtafen.usermodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.obtafen.platformapi.bean.WarrantyBean;
import com.obtafen.usermodule.R;
import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WarrantyCardPagerAdapter extends PagerAdapter implements CardAdapter {

    private OnCardItemClickListener cardItemClickListener;
    /**
     * Applied as each card's maximum elevation when its page is built, so changing it later
     * affects only pages created afterwards.
     */
    private int MaxElevationFactor = 9;
    private List<CardView> mViews;
    private List<WarrantyBean> mData;
    private Context mContext;
    private LinkedHashMap<String, Integer> productMap;

    public WarrantyCardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mContext = context;
        mViews = new ArrayList<>();
    }

    @Override
    public int getMaxElevationFactor() {
        return MaxElevationFactor;
    }

    @Override
    public void setMaxElevationFactor(int MaxElevationFactor) {
        this.MaxElevationFactor = MaxElevationFactor;
    }

    public void setProductMap(LinkedHashMap<String, Integer> productMap) {
        this.productMap = productMap;
    }

    /**
     * mViews is refilled with one null per entry so its indices line up with mData. getCardViewAt
     * then returns null for any page not currently instantiated.
     */
    public void setWarrantyData(List<WarrantyBean> warrantyList) {
        mData.clear();
        mData.addAll(warrantyList);
        mViews.clear();
        for (int i = 0; i < warrantyList.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.card_warranty, container, false);
        // The listener captures the page position, so a click reports the index the page was
        // created for.
        view.setOnClickListener(v ->{
            if (cardItemClickListener != null) {
                cardItemClickListener.onClick(position);
            }
        });
        container.addView(view);
        bind(mData.get(position), view);

        CardView cardView = view.findViewById(R.id.cardView);
        ImageView imageView = view.findViewById(R.id.iv_camera_pic);
        TextView tv_device_name = view.findViewById(R.id.tv_device_name);
        TextView tv_valid_date = view.findViewById(R.id.tv_valid_date);
        // product data
        WarrantyBean warrantyBean = mData.get(position);
        String product_name = warrantyBean.getProduct_name();
        // expired_time is a string of seconds since the epoch and must be numeric, or parseLong
        // throws NumberFormatException. It is multiplied by 1000 below because Date takes
        // milliseconds: 86400 becomes 86400000 ms, one day after the epoch, formatted in the
        // device's default time zone.
        long expired_time = Long.parseLong(warrantyBean.getExpired_time());
        boolean isFountProductName = false;
        // Linear search for a key exactly equal to the product name; when none matches, the
        // "other" entry supplies the fallback image.
        for (Map.Entry<String, Integer> entry : productMap.entrySet()) {
            if (entry.getKey().equals(product_name)) {
                Glide.with(imageView).load(entry.getValue()).into(imageView);
                isFountProductName = true;
                break;
            }
        }

        if (!isFountProductName) {
            Glide.with(imageView).load(productMap.get("other")).into(imageView);
        }
        tv_device_name.setText(product_name);
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = fmt.format(new Date(expired_time * 1000));
        tv_valid_date.setText(timeStr);

        cardView.setMaxCardElevation(MaxElevationFactor);
        mViews.set(position, cardView);
        return view;
    }

    /**
     * Clearing the slot keeps getCardViewAt from handing out a card that has already left the
     * pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    private void bind(Object imgUrl, View view) {
        TextView tv_valid_date = view.findViewById(R.id.tv_valid_date);
        TextView tv_device_name = view.findViewById(R.id.tv_device_name);
        ImageView iv_camera_pic = view.findViewById(R.id.iv_camera_pic);
    }

    public void setOnCardItemClickListener(OnCardItemClickListener cardItemClickListener) {
        this.cardItemClickListener = cardItemClickListener;
    }

    public interface OnCardItemClickListener {
        void onClick(int position);
    }
}
