/*
 * A callback for a tapped list row that receives the row's position and its item.
 */
package com.torbedex.crosstour.ui.user.faq;

public interface RvItemClickListener {
        void onItemClick(int position, Object item);
    }
