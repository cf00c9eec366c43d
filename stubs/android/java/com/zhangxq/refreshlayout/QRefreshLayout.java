// Stand-in for the pull-to-refresh layout (not served): androidx SwipeRefreshLayout (pull down to
// refresh) plus load-more: when its RecyclerView child is scrolled up to its end, it enters the
// loading state and calls the OnLoadListener until setLoading(false). The OnRefreshListener is
// called as soon as a pull is released past the trigger (SwipeRefreshLayout would call it only at
// the end of its spinner animation, which runs while drawing and so never ends without a screen).
package com.zhangxq.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class QRefreshLayout extends SwipeRefreshLayout {
    private OnLoadListener onLoadListener;
    private boolean loading;
    private OnRefreshListener onRefreshListener;

    public QRefreshLayout(Context context) {
        super(context);
    }

    public QRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean refreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        refreshStarted(refreshing);
        return handled;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        boolean refreshing = isRefreshing();
        super.onStopNestedScroll(target);
        refreshStarted(refreshing);
    }

    private void refreshStarted(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing() && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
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
