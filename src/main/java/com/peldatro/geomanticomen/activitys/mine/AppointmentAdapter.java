/*
 * Binds a list of CalendarEvent appointments to list rows. Each row shows the event title plus a
 * block chosen by the status string "0", "1" or "2". getView inflates a row only when no recycled
 * view is offered, keeps its four text views in a holder stored as the view's tag, and then
 * rewrites the row from the event at that position. A null list passed to the constructor is
 * replaced by an empty one, so getCount returns 0 instead of failing.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.model.CalendarEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

/**
 * @className: AppointmentAdapter
 * @classDescription: 预约
 */
public class AppointmentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CalendarEvent> appointments;

    public AppointmentAdapter(Context context, List<CalendarEvent> appointments) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.appointments = appointments;

        if (this.appointments == null) {
            this.appointments = new ArrayList<CalendarEvent>();
        }
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public Object getItem(int position) {
        return appointments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppointmentItemHolder holder = null;

        // Recycled rows arrive with their holder already in the tag, so the lookups and screen
        // scaling below run once for each inflated row, not once for each bind.
        if (convertView == null) {
            holder = new AppointmentItemHolder();
            convertView = inflater.inflate(R.layout.item_mine_myappointment, null);
            ScreenAdapter.adaptChildren((LinearLayout) convertView.findViewById(R.id.ll_root_imma_bg));
            holder.name = (TextView) convertView.findViewById(R.id.tv_imma_name);
            holder.status = (TextView) convertView.findViewById(R.id.tv_imma_status);
            holder.time = (TextView) convertView.findViewById(R.id.tv_imma_time);
            holder.address = (TextView) convertView.findViewById(R.id.tv_imma_address);

            convertView.setTag(holder);
        } else {
            holder = (AppointmentItemHolder) convertView.getTag();
        }

        holder.name.setText(appointments.get(position).getTitle());

        String status = appointments.get(position).getStatus();

        // Each branch sets the visibility of every view it uses, because a recycled row may have
        // last shown an appointment in another state. Status "0" shows the waiting message in red,
        // with the place under it and no time.
        if (status.equals("0")) {
            holder.time.setVisibility(View.VISIBLE);
            holder.address.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setTextColor(context.getResources().getColor(R.color.text_red));
            holder.status.setText("档期安排中 请耐心等待");
            holder.time.setVisibility(View.GONE);
            holder.address.setText(appointments.get(position).getPlace());
        } else if (status.equals("1")) {
            holder.time.setVisibility(View.VISIBLE);
            holder.address.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            String start = appointments.get(position).getStart();
            holder.status.setTextColor(context.getResources().getColor(R.color.toast));
            holder.time.setTextColor(context.getResources().getColor(R.color.toast));
            holder.status.setText("预约成功，服务时间为:");
            String end = appointments.get(position).getEnd();
            // The start is parsed with this pattern only up to the hour, so a start written as
            // yyyy-MM-dd HH:mm gives a Date at that hour. myFmt then rewrites it in year, month
            // and day form with the hour, and 点 is appended below.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd kk");
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy年MM月dd日 kk");
            try {
                String time = myFmt.format(simpleDateFormat.parse(start));
                if (StringUtils.isNotBlank(end)) {
                    // Characters 11 and 12 of the end string are its hour when it begins with a
                    // yyyy-MM-dd prefix and a space. An end at hour 16 after a start at hour 14
                    // shows the start date followed by 14-16点.
                    String endTime = appointments.get(position).getEnd().substring(11, 13);
                    holder.time.setText(time + "-" + endTime + "点");
                } else {
                    holder.time.setText(time + "点");
                }
            } catch (ParseException e) {
                // A start that does not parse leaves no other row's time on this one.
                holder.time.setText("");
                e.printStackTrace();
            }
            holder.address.setText(appointments.get(position).getPlace());
        } else if (status.equals("2")) {
            // Status "2" hides the status and address views and reuses the time view to say that
            // the appointment was cancelled.
            holder.time.setVisibility(View.VISIBLE);
            holder.address.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.time.setTextColor(context.getResources().getColor(R.color.text_content));
            holder.time.setText("预约已取消");
        }

        return convertView;
    }

    private class AppointmentItemHolder {
        TextView name;
        TextView status;
        TextView time;
        TextView address;
    }
}
