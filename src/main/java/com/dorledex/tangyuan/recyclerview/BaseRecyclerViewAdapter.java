/*
 * Base for list adapters that hold their context weakly and keep optional click, long-click and
 * load-more listeners for subclasses to call from their view holders. Each listener stays null
 * until its setter runs, so callers must check it before use.
 */
package com.dorledex.tangyuan.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held weakly so the adapter does not keep a closed screen's context alive; get() can return
     * null.
     */
    protected WeakReference<Context> mContext;
    protected OnItemClickListener mClickListener;
    protected OnItemLongClickListener mLongListener;
    protected OnLoadMoreListener mLoadMoreListener;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = new WeakReference<>(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Subclasses supply onClick and onLongClick, and must register the holder on their views
     * themselves.
     */
    public abstract static class ContentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
