/*
 * Stand-in for HorizontalView of the zlylib horizontalviewlib picker (not on Maven Central): a
 * horizontal RecyclerView whose current item sits in the middle. Only the members the mode bar
 * calls. A scroll to an item brings it to the middle at once, and after the item transition time
 * reports it to the scroll-state listeners (start, scroll, end) and then as the current item; a
 * new adapter reports its first item as current.
 */
package com.zlylib.horizontalviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zlylib.horizontalviewlib.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class HorizontalView extends RecyclerView {
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition, int reusedHolderPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollListeners = new ArrayList<>();
    private boolean scrollable = true;
    private int transitionMillis = 150;
    private int current = NO_POSITION;
    private ScaleTransformer transformer;

    public HorizontalView(Context context) {
        this(context, null);
    }

    public HorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return scrollable && super.canScrollHorizontally();
            }
        });
    }

    public void canScrollHorizon(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Fling does not move this picker; items change only through scrolls to a position. */
    public void setSlideOnFling(boolean slideOnFling) {
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.remove(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollListeners.add(listener);
    }

    public void removeScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollListeners.remove(listener);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        current = NO_POSITION;
        if (adapter != null && adapter.getItemCount() > 0) moveTo(0);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) return;
        moveTo(position);
    }

    @SuppressWarnings("unchecked")
    private void moveTo(int position) {
        int from = current;
        ViewHolder fromHolder = from == NO_POSITION ? null : findViewHolderForAdapterPosition(from);
        if (fromHolder != null) {
            for (ScrollStateChangeListener l : new ArrayList<>(scrollListeners)) l.onScrollStart(fromHolder, from, position);
        }
        center(position);
        postDelayed(() -> {
            current = position;
            center(position);
            ViewHolder to = findViewHolderForAdapterPosition(position);
            if (fromHolder != null && to != null) {
                for (ScrollStateChangeListener l : new ArrayList<>(scrollListeners)) l.onScroll(1f, from, position, fromHolder, to);
                for (ScrollStateChangeListener l : new ArrayList<>(scrollListeners)) l.onScrollEnd(to, position);
            }
            for (OnItemChangedListener l : new ArrayList<>(itemChangedListeners)) l.onCurrentItemChanged(to, position);
            transform();
        }, transitionMillis);
    }

    /** Puts the item in the middle: the side padding lets the first and last item reach it. */
    private void center(int position) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        int side = child == null ? 0 : Math.max(0, (getWidth() - child.getWidth()) / 2);
        setClipToPadding(false);
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    private void transform() {
        if (transformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformItem(child, getChildAdapterPosition(child) == current ? 0f : 1f);
        }
    }
}
