/*
 * Feeds an ExpandableListView with two levels: each ServiceClass is a group row showing its class
 * name, and each entry of its getCategories() list is a child row showing that entry's name.
 * Counts and items are read live from the groups list on every call, so nothing is cached besides
 * the view holders. Rows are inflated only when no recycled view is passed in, and the holder
 * stored as the view's tag then gives direct access to the TextView and the arrow ImageView.
 */
package com.peldatro.geomanticomen.activitys.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.model.ServiceClass;
import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务界面的列表适配
 */
public class ServiceExpandableAdapter extends BaseExpandableListAdapter {

  private LayoutInflater inflater;
  /**
   * Set only by the constructor; when true, the arrow on every child row is hidden.
   */
  private boolean hideArrows = false;
  private Context context;

  private List<ServiceClass> groups;

  public ServiceExpandableAdapter(Context context, List<ServiceClass> groups, boolean hideArrows) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.groups = groups;
    this.hideArrows = hideArrows;

    if (this.groups == null) {
      this.groups = new ArrayList<>();
    }
  }

  @Override
  public int getGroupCount() {
    return groups.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Example: a group whose categories list holds 4 entries reports 4 children, at child
    // positions 0 to 3.
    return groups.get(groupPosition).getCategories().size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groups.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return groups.get(groupPosition).getCategories().get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  /**
   * Child ids restart at 0 in each group, so it is the pair of group and child position that tells
   * children apart.
   */
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    GroupHolder holder;
    if (convertView == null) {
      holder = new GroupHolder();
      convertView = this.inflater.inflate(R.layout.item_service_groud, null);

      ScreenAdapter.adaptChildren((LinearLayout) convertView.findViewById(R.id.ll_root_sg_bg));

      holder.titleView = (TextView) convertView.findViewById(R.id.tv_sg_title);
      convertView.setTag(holder);
    } else {
      holder = (GroupHolder) convertView.getTag();
    }

    holder.titleView.setText(groups.get(groupPosition).getClassName());

    return convertView;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent) {
    ChildHolder holder = null;
    if (convertView == null) {
      holder = new ChildHolder();
      convertView = this.inflater.inflate(R.layout.item_service_child, null);

      ScreenAdapter.adaptChildren((LinearLayout) convertView.findViewById(R.id.ll_root_sc_bg));

      holder.contentView = (TextView) convertView.findViewById(R.id.tv_sc_content);
      holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_sc_arrow);
      convertView.setTag(holder);
    } else {
      holder = (ChildHolder) convertView.getTag();
    }

    // Arrows are only ever set to GONE and never back to VISIBLE. This works because hideArrows
    // cannot change after construction, so a recycled row never needs its arrow restored.
    if (hideArrows) {
      holder.arrowView.setVisibility(View.GONE);
    }

    holder.contentView.setText(groups.get(groupPosition).getCategories().get(childPosition).getName());

    return convertView;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Returning true lets child clicks reach the list's OnChildClickListener.
    return true;
  }

  static class GroupHolder {
    TextView titleView;
  }

  static class ChildHolder {
    ImageView arrowView;
    TextView contentView;
  }
}
