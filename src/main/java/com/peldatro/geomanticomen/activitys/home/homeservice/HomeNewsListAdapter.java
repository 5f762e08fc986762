/*
 * Binds a list of article summaries to rows that show a title and the first image, with a video
 * badge on video entries. getView inflates a row only when no recycled view is given, keeps its
 * child views in a ViewHolder stored as the row's tag, and then fills the row from the item at
 * that position. Tapping a row's image starts VedioActivity with the item's content URL for
 * videos, or HomeWebViewActivity with the whole item otherwise.
 */
package com.peldatro.geomanticomen.activitys.home.homeservice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.home.HomeWebViewActivity;
import com.peldatro.geomanticomen.common.ImageOptionsHelper;
import com.peldatro.geomanticomen.model.ArticleSummary;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list itself, not a copy, so changes to it appear once the adapter is told
	 * its data changed. A null list is replaced by an empty one, which makes getCount return 0.
	 */
	private List<ArticleSummary> items;
	private DisplayImageOptions imageOptions;
	private Context context;

	public HomeNewsListAdapter(Context context, List<ArticleSummary> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.imageOptions= ImageOptionsHelper.getDefaultOptions();
		if (this.items == null) {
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
		// The id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_home_newslist_item, null);
			// Runs only for freshly inflated rows; recycled rows were adapted when they were first
			// created.
			ScreenAdapter.adaptChildren((LinearLayout)view.findViewById(R.id.ll_root_item_hn_bg));
			holder.image = (ImageView) view.findViewById(R.id.iv_home_ihn_img);
			holder.videoIcon = (ImageView) view.findViewById(R.id.iv_home_ihn_vedio);
			holder.title = (TextView) view.findViewById(R.id.tv_home_ihn_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.title.setText(items.get(position).getTitle());
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final Boolean isVideo = items.get(position).isVideo();
		List<String> urls = items.get(position).getImageUrls();
		// urls must be non-null. A row with no image URL gets no picture and no video icon; a
		// recycled row loses the ones it showed before.
		holder.videoIcon.setVisibility(View.GONE);
		if(urls.size()>=1){
			if(isVideo){
				holder.videoIcon.setVisibility(View.VISIBLE);
			}
			// Only the first URL is shown; with two URLs the second is ignored.
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image, imageOptions, null);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.image, imageOptions, null);
		}
		
		// Videos open in the video player, other entries in the news web view.
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isVideo){
					Intent intent = new Intent(context,VedioActivity.class);
					// The content URL travels under this key, and VedioActivity reads the same key
					// and loads it as its page.
					intent.putExtra("INTENT_HOME_SERVICE_ID", items.get(position).getContentUrl());
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, HomeWebViewActivity.class);
					// Passes the whole summary object, so ArticleSummary must be Serializable or
					// Parcelable for this putExtra overload to compile.
					intent.putExtra("INTENT_HOME_NEWS_INFO", items.get(position));
					context.startActivity(intent);
				}
			}
		});

		return view;
	}

	private class ViewHolder {
		ImageView image;
		ImageView videoIcon;
		TextView title;
	}
}
