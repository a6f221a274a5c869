/*
 * Tracks whether the largest visible adapter position is the last item. onBottom fires only on the
 * change into that state, so repeated scroll events at the end fire once until the list scrolls
 * away from the end and back.
 */
package com.rallanex.android.spectrum.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onBottom once each time the list's last item comes into view.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    public enum LAYOUT_MANAGER_TYPE {
        STAGGERED_GRID
    }

    private final LAYOUT_MANAGER_TYPE layoutManagerType;
    private final OnBottomListener onBottomListener;
    private boolean atBottom;

    public OnRcvScrollListener(LAYOUT_MANAGER_TYPE layoutManagerType, OnBottomListener onBottomListener) {
        this.layoutManagerType = layoutManagerType;
        this.onBottomListener = onBottomListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisible = -1;
        if (layoutManagerType == LAYOUT_MANAGER_TYPE.STAGGERED_GRID) {
            // Each span reports its own last visible position, and the largest of them is the
            // list's last visible item. Passing null lets the layout manager allocate the array.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        int count = layoutManager.getItemCount();
        // With 20 items, lastVisible 19 gives true and 18 gives false. An empty list never counts
        // as the bottom.
        boolean reachedBottom = count > 0 && lastVisible >= count - 1;
        if (reachedBottom && !atBottom) {
            onBottomListener.onBottom();
        }
        atBottom = reachedBottom;
    }
}
