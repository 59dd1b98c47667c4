/*
 * A no-argument callback an adapter can hold to request more items.
 */
package com.dorledex.tangyuan.recyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
