/*
 * Feeds a vertical list in which each row shows one article group's class name above a one-row,
 * horizontally scrolling grid of that group's articles. getView inflates a row or reuses a
 * recycled one, keeping its child views in a NewsCellHolder stored as the view tag. On every bind
 * it resizes the inner grid to fit the group's article count and attaches a new
 * HomeNewsListAdapter for those articles. A null list given to the constructor is replaced with an
 * empty one.
 */
package com.peldatro.geomanticomen.activitys.home.homeservice;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.model.ArticleGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页新闻item的adapter
 */
public class HomeNewsGroupListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /** 分类数据源，每个分类包含一个横向列表 */
    private List<ArticleGroup> items;

    public HomeNewsGroupListAdapter(Context context, List<ArticleGroup> items) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;

        // Swapping null for an empty list lets getCount return 0 instead of throwing, so an
        // adapter built before data arrives shows an empty list.
        if (this.items == null)
            this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow a group if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsCellHolder holder;

        if (convertView == null) {

            holder = new NewsCellHolder();
            convertView = inflater.inflate(R.layout.item_home_newslist_cell, null);

            // Screen adaptation runs only on a fresh inflate; a recycled row was already adapted
            // when it was first created.
            ScreenAdapter.adaptChildren(((LinearLayout) convertView.findViewById(R.id.ll_root_ihnc_bg)));


            holder.title = (TextView) convertView.findViewById(R.id.tv_ihnc_title);
            holder.situationGrid = (GridView) convertView.findViewById(R.id.gv_ihnc_situation);
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.hs_ihnc_scroll);

            convertView.setTag(holder);
        } else {
            holder = (NewsCellHolder) convertView.getTag();
        }

        //分类名称
        holder.title.setText(items.get(position).getClassName());

        // This runs on every bind, including recycled rows, because each group can hold a
        // different number of articles and so needs a different grid width.
        setupSituationGrid(position, holder.situationGrid);
        // A new inner adapter is built on every bind, so the grid always shows the current group's
        // articles and never a recycled row's old ones.
        HomeNewsListAdapter articleAdapter = new HomeNewsListAdapter(context, items.get(position).getArticles());
        holder.situationGrid.setAdapter(articleAdapter);
        return convertView;
    }

    private class NewsCellHolder {
        TextView title;
        GridView situationGrid;
        HorizontalScrollView scrollView;
    }

    /** 设置 GridView 的横向水平滚动 */
    private void setupSituationGrid(int position, GridView situationGrid){
        int size = items.get(position).getArticles().size();

        DisplayMetrics dm = new DisplayMetrics();

        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Holds the display density, the px-per-dp factor, and not a width.
        float width = dm.density;
        // The width is 144 dp per article, converted to px. For example, 3 articles at density 2.0
        // give 864 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(size * 144 * width), LinearLayout.LayoutParams.MATCH_PARENT);

        situationGrid.setLayoutParams(params); // 设置 GridView 布局参数
        // Each column is 140 dp, for example 280 px at density 2.0, which is narrower than the 144
        // dp reserved per article in the grid width.
        situationGrid.setColumnWidth((int)(width * 140)); // 单元格的宽
        situationGrid.setHorizontalSpacing(10); // 间距
        situationGrid.setStretchMode(GridView.NO_STRETCH);
        // With fixed columns and one column per article, every article sits in a single row, and
        // the explicit grid width makes the enclosing scroll view scroll sideways.
        situationGrid.setNumColumns(size);
        // Moves a recycled grid back to its first item.
        situationGrid.setSelection(0);
    }
}
