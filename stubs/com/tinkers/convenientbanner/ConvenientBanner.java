// Stand-in for the banner widget com.tinkers.convenientbanner.ConvenientBanner: a ViewPager of
// pages, one per item, each built by a Holder from the creator, with a row of page dots at the
// bottom. While turning it moves to the next page every interval; with looping on, paging wraps
// around in both directions. A click on a page reports the item's position.
package com.tinkers.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tinkers.convenientbanner.holder.CBViewHolderCreator;
import com.tinkers.convenientbanner.holder.Holder;
import com.tinkers.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches on the pages leave auto-turning running, because this banner overrides no touch
 * handling. The library's banner stops turning when a finger goes down and starts again when it
 * lifts, if turning was on.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    /** With looping on, the pager holds this many rounds of the items and starts in the middle. */
    private static final int LOOP_ROUNDS = 1000;

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    private final List<ImageView> points = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CBViewHolderCreator<?> holderCreator;
    private List<T> items = new ArrayList<>();
    private int[] pageIndicatorIds;
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = true;
    private boolean turning;
    private long turningInterval;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && items.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    next = canLoop ? startPosition() : 0;
                }
                viewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, turningInterval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER);
        int padding = dp(8);
        pointContainer.setPadding(padding, padding, padding, padding);
        LayoutParams pointParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(pointContainer, pointParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(realPosition(position));
            }
        });
    }

    /**
     * The library's banner keeps the caller's list itself and shows later changes after
     * notifyDataSetChanged. This one pages over its copy, so the caller's later edits to that list
     * never reach the pages.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> items) {
        this.holderCreator = holderCreator;
        // A copy, so the caller may refill its list before the next setPages.
        this.items = new ArrayList<>(items);
        resetPager();
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        this.pageIndicatorIds = pageIndicatorIds;
        buildPoints();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        if (this.canLoop != canLoop) {
            this.canLoop = canLoop;
            resetPager();
        }
    }

    public void setPointViewVisible(boolean visible) {
        pointContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void startTurning(long interval) {
        handler.removeCallbacks(turnTask);
        turning = true;
        turningInterval = interval;
        handler.postDelayed(turnTask, interval);
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    private boolean looping() {
        return canLoop && items.size() > 1;
    }

    private int startPosition() {
        return looping() ? items.size() * (LOOP_ROUNDS / 2) : 0;
    }

    private int realPosition(int position) {
        return items.isEmpty() ? 0 : position % items.size();
    }

    private void resetPager() {
        if (holderCreator == null) {
            return;
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(startPosition(), false);
        buildPoints();
    }

    private void buildPoints() {
        pointContainer.removeAllViews();
        points.clear();
        if (pageIndicatorIds == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(dp(4), 0, dp(4), 0);
            pointContainer.addView(point);
            points.add(point);
        }
        showPoint(realPosition(viewPager.getCurrentItem()));
    }

    private void showPoint(int position) {
        if (pageIndicatorIds == null) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setImageResource(i == position ? pageIndicatorIds[1] : pageIndicatorIds[0]);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return looping() ? items.size() * LOOP_ROUNDS : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = realPosition(position);
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), realPosition, items.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
