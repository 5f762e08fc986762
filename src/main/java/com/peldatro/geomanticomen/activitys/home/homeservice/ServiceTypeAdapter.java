/*
 * Shows the list of home-page services by title, one row per ServiceItem, using the same
 * item_home_service_type layout as ServiceSubTypeAdapter. Rows are recycled through a
 * ServiceTypeHolder kept in the view tag. The header line is visible only on row 0 and the bottom
 * line only on the last row, which draws lines above and below the list as a whole. A null service
 * list is replaced with an empty one.
 */
package com.peldatro.geomanticomen.activitys.home.homeservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 *  首页点击服务，显示的服务类型列表适配器
 */
public class ServiceTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ServiceItem> items;

    public ServiceTypeAdapter(Context c, List<ServiceItem> services){

        inflater = LayoutInflater.from(c);
        context = c;
        items = services;
        // A null service list becomes empty, so getCount returns 0 instead of throwing.
        if(items == null)
            items = new ArrayList<>();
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
        // The position is used as the id, so ids are not stable across changes to the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ServiceTypeHolder holder;

        if(null == convertView){

            holder = new ServiceTypeHolder();
            convertView = inflater.inflate(R.layout.item_home_service_type, null);

            // 对特定布局进行屏幕适配
            ScreenAdapter.adaptChildren((RelativeLayout)convertView.findViewById(R.id.rl_root_ihst_bg));

            holder.itemBackground = (RelativeLayout)convertView.findViewById(R.id.rl_ihst_item_bg);
            holder.headerLine = convertView.findViewById(R.id.view_ihst_header);
            holder.bottomLine = convertView.findViewById(R.id.view_ihst_bottom);
            holder.title = (TextView)convertView.findViewById(R.id.tv_ihst_title);

            convertView.setTag(holder);

        } else {
            holder = (ServiceTypeHolder)convertView.getTag();
        }

        // The row text is taken from getTitle, where the category adapter uses getName.
        holder.title.setText(items.get(position).getTitle());

        // This is the background view's own params object, which the margin call below changes in
        // place.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.itemBackground.getLayoutParams();

        // Visibility is reset in both branches because convertView may come from another position.
        if(position == 0)
            holder.headerLine.setVisibility(View.VISIBLE);
        else
            holder.headerLine.setVisibility(View.GONE);

        // When the list has one service, that row shows both the header line and the bottom line.
        if(position == items.size() - 1)
            holder.bottomLine.setVisibility(View.VISIBLE);
        else
            holder.bottomLine.setVisibility(View.GONE);

        // The range check passes for every position the list can request, so each row always
        // receives 20 px vertical margins.
        if(position >= 0 && position <= items.size() - 1) // 给 RelativeLayout 加上 上下外边距
            lp.setMargins(0,20,0,20);

        return convertView;
    }

    private class ServiceTypeHolder {
        RelativeLayout itemBackground;
        View headerLine;
        View bottomLine;
        TextView title;
    }
}
