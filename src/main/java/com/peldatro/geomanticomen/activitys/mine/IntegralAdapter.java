/*
 * Binds a list of OperateScore records to two-part rows: the operation, and the points it changed
 * with 分 appended. The constructor turns a null list into an empty one. getView reuses recycled
 * rows through a holder stored in the view's tag, so only newly inflated rows have their views
 * looked up and passed to ScreenAdapter.adaptChildren.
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
import com.peldatro.geomanticomen.model.OperateScore;

import java.util.ArrayList;
import java.util.List;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

/**
 * @className: IntegralAdapter
 * @classDescription: 积分明细
 */
public class IntegralAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OperateScore> integrals;

    public IntegralAdapter(Context context, List<OperateScore> integrals) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.integrals = integrals;

        if (this.integrals == null) {
            this.integrals = new ArrayList<OperateScore>();
        }
    }

    @Override
    public int getCount() {
        return integrals.size();
    }

    @Override
    public Object getItem(int position) {
        return integrals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntegralItemHolder holder = null;

        if (convertView == null) {
            holder = new IntegralItemHolder();
            convertView = inflater.inflate(R.layout.item_mine_integral, null);
            ScreenAdapter.adaptChildren((LinearLayout) convertView.findViewById(R.id.ll_root_imi_bg));
            holder.name = (TextView) convertView.findViewById(R.id.tv_imi_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_imi_content);

            convertView.setTag(holder);
        } else {
            holder = (IntegralItemHolder) convertView.getTag();
        }
        holder.name.setText(integrals.get(position).getOperate());
        // The score is joined to 分 by string concatenation, so whatever getScore returns is shown
        // as written; a score of 20 shows 20分.
        holder.content.setText(integrals.get(position).getScore()+"分");
        return convertView;
    }

    private class IntegralItemHolder {
        TextView name;
        TextView content;
    }
}
