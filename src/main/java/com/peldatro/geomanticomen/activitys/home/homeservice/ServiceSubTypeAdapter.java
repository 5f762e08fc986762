/*
 * Shows service categories by name, one row per category, built from the item_home_service_type
 * layout. Rows are inflated once and then reused, with their child views kept in a
 * ServiceSubTypeHolder stored as the view tag. Only the first row shows the header line and only
 * the last row shows the bottom line, so the whole list is framed at the top and bottom. A null
 * list given to the constructor becomes an empty one, which gives a count of 0.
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
import com.peldatro.geomanticomen.model.ServiceCategory;

import java.util.ArrayList;
import java.util.List;

/*
* 首页跳转服务，子服务的类型列表适配器
* */
public class ServiceSubTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ServiceCategory> items;

    public ServiceSubTypeAdapter(Context c, List<ServiceCategory> categories){

        inflater = LayoutInflater.from(c);
        context = c;
        items = categories;
        // Without this fallback, getCount would throw on a null category list.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ServiceSubTypeHolder holder;

        if(null == convertView){

            holder = new ServiceSubTypeHolder();
            convertView = inflater.inflate(R.layout.item_home_service_type, null);

            // 对特定布局进行屏幕适配
            ScreenAdapter.adaptChildren((RelativeLayout)convertView.findViewById(R.id.rl_root_ihst_bg));

            holder.itemBackground = (RelativeLayout)convertView.findViewById(R.id.rl_ihst_item_bg);
            holder.headerLine = convertView.findViewById(R.id.view_ihst_header);
            holder.bottomLine = convertView.findViewById(R.id.view_ihst_bottom);
            holder.title = (TextView)convertView.findViewById(R.id.tv_ihst_title);

            convertView.setTag(holder);

        } else {
            holder = (ServiceSubTypeHolder)convertView.getTag();
        }

        // Each row is labelled with its category's getName value.
        holder.title.setText(items.get(position).getName());

        // The margins set below are written directly into this existing params object.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.itemBackground.getLayoutParams();

        // Both branches set visibility because a recycled row may still carry the state of its old
        // position. With a single item, position 0 is also the last, so both lines show.
        if(position == 0)
            holder.headerLine.setVisibility(View.VISIBLE);
        else
            holder.headerLine.setVisibility(View.GONE);

        // For 4 items, only position 3 shows the bottom line.
        if(position == items.size() - 1)
            holder.bottomLine.setVisibility(View.VISIBLE);
        else
            holder.bottomLine.setVisibility(View.GONE);

        // This holds for every valid position, so every row gets 20 px top and bottom margins, in
        // raw pixels rather than scaled dp.
        if(position >= 0 && position <= items.size() - 1) // 给 RelativeLayout 加上 上下外边距
            lp.setMargins(0,20,0,20);

        return convertView;
    }

    /**
     * Caches the row's views so a recycled row skips its findViewById lookups.
     */
    private class ServiceSubTypeHolder {
        RelativeLayout itemBackground;
        View headerLine;
        View bottomLine;
        TextView title;
    }
}
