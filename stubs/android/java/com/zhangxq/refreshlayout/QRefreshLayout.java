// Stand-in for the pull-to-refresh layout (not served): androidx SwipeRefreshLayout (pull down to
// refresh, OnRefreshListener inherited) plus load-more: when its RecyclerView child is scrolled
// up to its end, it enters the loading state and calls the OnLoadListener until setLoading(false).
package com.zhangxq.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class QRefreshLayout extends SwipeRefreshLayout {
    private OnLoadListener onLoadListener;
    private boolean loading;

    public QRefreshLayout(Context context) {
        super(context);
    }

    public QRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        load();
                    }
                }
            });
        }
    }

    private void load() {
        if (loading || isRefreshing() || onLoadListener == null) {
            return;
        }
        loading = true;
        onLoadListener.onLoad();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
