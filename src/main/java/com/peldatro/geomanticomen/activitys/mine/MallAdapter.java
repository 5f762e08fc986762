/*
 * Shows reward products as rows with an image, a name, a points price and an exchange button, and
 * routes every exchange tap to a MallItemClickListener supplied by the caller. The adapter itself
 * is the button's click listener. getView stores the row position in the button's tag, and onClick
 * hands the tapped view to the listener, which can read that tag to find the ProductItem. Images
 * load through the shared Universal Image Loader instance, using options from
 * ImageLoaders.newsOptions that are created once in the constructor.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.common.ImageLoaders;
import com.peldatro.geomanticomen.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

/**
 * @className: MallAdapter
 * @classDescription: 积分商城
 */
public class MallAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<ProductItem> items;
    private Context context;
    private MallItemClickListener listener;
    private DisplayImageOptions imageOptions;

    public MallAdapter(Context context, List<ProductItem> items, MallItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.imageOptions = ImageLoaders.newsOptions();

        if (this.items == null) {
            this.items = new ArrayList<ProductItem>();
        }

        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MallItemHolder holder;
        if (convertView == null) {
            holder = new MallItemHolder();
            convertView = inflater.inflate(R.layout.item_mall_list, null);
            ScreenAdapter.adaptChildren((LinearLayout) convertView.findViewById(R.id.ll_root_item_mall_bg));
            holder.image = (ImageView) convertView.findViewById(R.id.iv_item_mall_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_mall_title);
            holder.integral = (TextView) convertView.findViewById(R.id.tv_item_mall_ingeral);
            holder.change = (TextView) convertView.findViewById(R.id.tv_item_mall_change);

            convertView.setTag(holder);
        } else {
            holder = (MallItemHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).getProductName());
        holder.integral.setText(items.get(position).getScore() + " 积分");
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // displayImage runs on every bind, so a recycled ImageView is pointed at the current row's
        // URL rather than keeping the old picture.
        ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), holder.image, imageOptions, null);
        // The tag is reset on every bind because a recycled button still carries the position of
        // the row it last showed. It holds an Integer that can be passed back to getItem.
        holder.change.setOnClickListener(this);
        holder.change.setTag(position);
        return convertView;
    }

    private class MallItemHolder {
        ImageView image;
        TextView title;
        TextView integral;
        TextView change;
    }

    @Override
    public void onClick(View v) {
        // The view passed on is the exchange button, whose tag is the Integer position set in
        // getView.
        listener.click(v);
    }

    /**
     * Callback given to the constructor; click receives the tapped exchange button.
     */
    public interface MallItemClickListener {
        public void click(View v);
    }
}
