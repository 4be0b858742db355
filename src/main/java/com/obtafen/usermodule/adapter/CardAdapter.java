/*
 * Lets a pager expose its card views, count and a shared maximum elevation factor.
 */
package com.obtafen.usermodule.adapter;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    CardView getCardViewAt(int position);

    int getCount();

    int getMaxElevationFactor();

    void setMaxElevationFactor(int maxElevationFactor);
}
