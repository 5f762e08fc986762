/*
 * Turns a list of ServiceItem into list rows, with one inflated row per item. Each row shows
 * "title：price" on one line and the item's content on a second. Row views are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.peldatro.geomanticomen.activitys.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ServiceItem> contents;

    public ContentAdapter(Context context, List<ServiceItem> contents) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.contents = contents;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (this.contents == null) {
            this.contents = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, scaled and given a holder once. A recycled row reuses the holder
        // from its tag, which skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_appointment_service_content, null);
            // Scaling runs only when a row is first inflated, never for a recycled view.
            ScreenAdapter.adaptChildren((LinearLayout) convertView.findViewById(R.id.ll_root_asc_bg));

            holder.titleView = (TextView) convertView.findViewById(R.id.tv_asc_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_asc_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title and price are joined by a full-width colon. A title "Reading" with price "88"
        // shows "Reading：88".
        holder.titleView.setText(contents.get(position).getTitle() + "：" + contents.get(position).getPrice());
        holder.contentView.setText(contents.get(position).getContent());

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView contentView;
    }
}
