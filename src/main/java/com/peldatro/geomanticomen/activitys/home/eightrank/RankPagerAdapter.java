/*
 * Serves a pager from a fragment list supplied by the caller. getItem returns the fragment stored
 * at the position and getCount is the list's size, while instantiateItem and destroyItem only
 * delegate to FragmentStatePagerAdapter. createPageView separately builds a detached view showing
 * one Evaluation's score and operate text.
 */
package com.peldatro.geomanticomen.activitys.home.eightrank;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.model.Evaluation;

import java.util.ArrayList;
import java.util.List;

public class RankPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<Fragment> fragments;
    private List<Evaluation> items = new ArrayList<>();

    public RankPagerAdapter(final List<Fragment> fragments, final List<Evaluation> items, final FragmentManager fm, final Context context) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        // Both lists are kept by reference, not copied, so later changes by the caller show
        // through. items must cover every position passed to createPageView.
        this.items = items;
    }

    @Override
    public Fragment getItem(final int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        super.destroyItem(container, position, object);
    }

    public View createPageView(final int position) {
        // Inflated without a parent, so the view is returned unattached for the caller to place.
        // ScreenAdapter.adaptChildren runs on its root LinearLayout before the texts are set.
        View pageView = LayoutInflater.from(this.context).inflate(R.layout.activity_eight_universiade, null);
        ScreenAdapter.adaptChildren((LinearLayout) pageView.findViewById(R.id.ll_root_eight_universiade_bg));
        TextView scoreView = (TextView) pageView.findViewById(R.id.tv_universiade_lunar);
        TextView operateView = (TextView) pageView.findViewById(R.id.tv_universiade_year);
        scoreView.setText(this.items.get(position).getScore());
        operateView.setText(this.items.get(position).getOperate());
        scoreView.getPaint().setFakeBoldText(true);
        return pageView;
    }
}
