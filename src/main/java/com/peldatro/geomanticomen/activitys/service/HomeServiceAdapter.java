/*
 * Backs a ListView of ServiceItem rows, each showing only the item's title. The list passed in is
 * kept by reference, so later changes to it show up once the owner calls notifyDataSetChanged.
 * getView inflates a row only when no recycled view is offered, and it caches the row's TextView
 * in a holder stored as the view's tag.
 */
package com.peldatro.geomanticomen.activitys.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.model.ServiceItem;
import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页服务列表项的适配
 */
public class HomeServiceAdapter extends BaseAdapter {

  private Context context;
  private LayoutInflater inflater;

  private List<ServiceItem> items;

  public HomeServiceAdapter(Context context,List<ServiceItem> items) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.items = items;

    // A null list becomes an empty one, so getCount returns 0 rather than throwing.
    if(this.items == null){
      this.items = new ArrayList<>();
    }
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    HomeServiceHolder holder;
    if (convertView == null){
      holder = new HomeServiceHolder();
      convertView = this.inflater.inflate(R.layout.item_home_service_list,null);

      // Runs once per newly inflated row; recycled rows have already been through ScreenAdapter
      // and skip it.
      ScreenAdapter.adaptChildren((LinearLayout) convertView.findViewById(R.id.ll_root_ihsl_bg));

      holder.nameView = (TextView) convertView.findViewById(R.id.tv_ihsl_name);

      convertView.setTag(holder);
    }else {
      holder = (HomeServiceHolder) convertView.getTag();
    }

    holder.nameView.setText(items.get(position).getTitle());

    return convertView;
  }

  private class HomeServiceHolder{
    TextView nameView;

  }

}
