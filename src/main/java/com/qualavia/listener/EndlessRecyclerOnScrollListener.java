package com.qualavia.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list is scrolled near its end.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        int lastVisible = mLinearLayoutManager.findLastVisibleItemPosition();
        if (!loading && dy > 0 && lastVisible + VISIBLE_THRESHOLD >= totalItemCount) {
            current_page++;
            loading = true;
            onLoadMore(current_page);
        }
    }

    /**
     * Starts over from the first page with the given item count; loadAgain loads that page now.
     */
    public void reset(int previousTotal, boolean loadAgain) {
        this.previousTotal = previousTotal;
        current_page = 1;
        loading = loadAgain;
        if (loadAgain) {
            onLoadMore(current_page);
        }
    }

    public abstract void onLoadMore(int current_page);
}
