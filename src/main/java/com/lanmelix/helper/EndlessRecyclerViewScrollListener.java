/*
 * Keeps a page counter, the last recorded item count and a loading flag across scroll events. Each
 * onScrolled call first checks whether the count has grown past the recorded total, which clears
 * the flag. It then measures how far the last visible row is from the end.
 */
package com.lanmelix.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when the list is scrolled to within VISIBLE_THRESHOLD rows of its end,
 * and again only after the list has grown since that call.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int page = 0;
    private int previousTotal = 0;
    /**
     * Starts true, so a list that is still empty triggers nothing until its first rows arrive.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // The list grew: the last request has been answered.
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // An empty list (or a layout manager no longer attached) has no end to reach.
        if (!loading && total > 0 && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            // Example: with 20 rows and row 15 the last one visible, 15 + 5 >= 20, so page 1 is
            // requested, and nothing more is requested until the count exceeds 20.
            page++;
            loading = true;
            onLoadMore(page, total, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
