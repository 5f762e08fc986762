// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshListView:
// a real ListView inside PullToRefreshBase. The ListView's first row is a header holding the
// "refreshing" line, so adapter positions are one behind list positions. The last-item listener
// hears each time the last data row comes into view, or stays in view while rows are added.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Rows come from onScroll here, so the listener can fire in the middle of a fling. The library's
 * list instead waits for the scroll to go idle with the last item showing before it calls the
 * listener.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;
    private int lastReportedCount = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                checkLastItemVisible(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addStartIndicator(View indicator) {
        FrameLayout header = new FrameLayout(getContext());
        header.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addHeaderView(header, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.onLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int childCount = listView.getChildCount();
        if (childCount == 0) {
            return true;
        }
        return listView.getLastVisiblePosition() >= listView.getCount() - 1
                && listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    private void checkLastItemVisible(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListView listView = getRefreshableView();
        int dataEnd = totalItemCount - listView.getFooterViewsCount();
        boolean hasData = dataEnd > listView.getHeaderViewsCount();
        boolean visible = hasData && firstVisibleItem + visibleItemCount >= dataEnd;
        boolean report = visible && (!lastItemVisible || totalItemCount != lastReportedCount);
        lastItemVisible = visible;
        if (report) {
            lastReportedCount = totalItemCount;
            if (onLastItemVisibleListener != null) {
                onLastItemVisibleListener.onLastItemVisible();
            }
        }
    }
}
