// Stand-in for the SwipeToLoadLayout library (not available here): called when loading more starts.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
