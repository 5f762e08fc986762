/*
 * Binds a list of Article items to news rows. Each row shows either a video cover or up to three
 * thumbnails. Rows are reused through a ViewHolder kept in the view's tag, so getView sets every
 * shown or hidden view again for each item. Images load asynchronously through the shared
 * ImageLoader with the news display options. Tapping a row opens VedioActivity or
 * FindNewsDetailActivity, depending on the article's video flag.
 */
package com.peldatro.geomanticomen.activitys.find;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.home.homeservice.VedioActivity;
import com.peldatro.geomanticomen.common.ImageLoaders;
import com.peldatro.geomanticomen.model.Article;

import java.util.ArrayList;
import java.util.List;

public class FindNewsAdapter extends BaseAdapter {
	/**
	 * Held as given, not copied. A null list is replaced with an empty one, so getCount returns 0
	 * instead of failing.
	 */
	private List<Article> items;
	private Context context;
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	
	public FindNewsAdapter(Context context, List<Article> item) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = item;
		displayOptions = ImageLoaders.newsOptions();
		if (items == null) {
			items = new ArrayList<>();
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for a fresh row. A recycled row already carries
		// its ViewHolder in its tag, and ScreenAdapter has already been applied to it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_find_news_content, null);
			ScreenAdapter.adaptChildren((LinearLayout)convertView.findViewById(R.id.ll_root_ifnc_bg));
			viewHolder.itemBg = (LinearLayout)convertView.findViewById(R.id.ll_ifnc_item_bg);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.tv_ifnc_title);
			viewHolder.msgView = (TextView)convertView.findViewById(R.id.tv_ifnc_msg);
			viewHolder.img1 = (ImageView)convertView.findViewById(R.id.iv_ifnc_img1);
			viewHolder.img2 = (ImageView)convertView.findViewById(R.id.iv_ifnc_img2);
			viewHolder.img3 = (ImageView)convertView.findViewById(R.id.iv_ifnc_img3);
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.tv_ifnc_time);
			viewHolder.addressView = (TextView)convertView.findViewById(R.id.tv_ifnc_address);
			viewHolder.fromView = (TextView)convertView.findViewById(R.id.tv_ifnc_from);
			viewHolder.videoLayout = (RelativeLayout)convertView.findViewById(R.id.rl_ifnc_video);
			viewHolder.imgListBg = (LinearLayout)convertView.findViewById(R.id.ll_ifnc_imglist_bg);
			viewHolder.videoImg = (ImageView)convertView.findViewById(R.id.iv_ifnc_video);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Every step from here runs on both new and recycled rows. That is why each visibility,
		// text and image is set again for this item.
		final Boolean isVideo = items.get(position).isVideo();	
		viewHolder.titleView.setText(items.get(position).getTitle());
		viewHolder.msgView.setText(items.get(position).getContent());

		// Video rows hide the thumbnail strip and show only the cover, which is filled from the
		// first image URL.
		if (isVideo) {
			viewHolder.imgListBg.setVisibility(View.GONE);
			viewHolder.videoLayout.setVisibility(View.VISIBLE);
			viewHolder.videoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			List<String> imgUrlList  = items.get(position).getImageUrls();
			// If the list is empty, a null uri clears the cover and cancels a load still running for it.
			if (imgUrlList.size() >= 1) {
				ImageLoader.getInstance().displayImage(imgUrlList.get(0), viewHolder.videoImg ,displayOptions, null);
			}
			else {
				ImageLoader.getInstance().displayImage(null, viewHolder.videoImg ,displayOptions, null);
			}
		}
		else {
			viewHolder.imgListBg.setVisibility(View.VISIBLE);
			viewHolder.videoLayout.setVisibility(View.GONE);
			viewHolder.img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			List<String> imgUrlList  = items.get(position).getImageUrls();
			// Example: two URLs make img1 and img2 VISIBLE and img3 INVISIBLE. With zero URLs,
			// all three are INVISIBLE.
			if (imgUrlList.size() >= 1) {
				// The row starts with img1 visible and the other two hidden, then reveals img2 and
				// img3 as the list grows. INVISIBLE rather than GONE keeps each slot's space in
				// the row.
				viewHolder.img1.setVisibility(View.VISIBLE);
				viewHolder.img2.setVisibility(View.INVISIBLE);
				viewHolder.img3.setVisibility(View.INVISIBLE);
				ImageLoader.getInstance().displayImage(imgUrlList.get(0), viewHolder.img1 ,displayOptions, null);
				if (imgUrlList.size() >= 2) {
					viewHolder.img2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(imgUrlList.get(1), viewHolder.img2 ,displayOptions, null);
					// URLs after the third are not shown.
					if (imgUrlList.size() >= 3) {
						viewHolder.img3.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(imgUrlList.get(2), viewHolder.img3 ,displayOptions, null);
					}
					else {
						viewHolder.img3.setVisibility(View.INVISIBLE);
					}
				}
				else {
					viewHolder.img2.setVisibility(View.INVISIBLE);	
					viewHolder.img3.setVisibility(View.INVISIBLE);
				}
			}
			else {
				viewHolder.img1.setVisibility(View.INVISIBLE);
				viewHolder.img2.setVisibility(View.INVISIBLE);
				viewHolder.img3.setVisibility(View.INVISIBLE);
			}
			
		}
		viewHolder.timeView.setText(items.get(position).getUpdatedAt());
		// A new listener is set on every bind and replaces the one from the row's previous item.
		// Its captured position and isVideo therefore refer to the item now shown.
		viewHolder.itemBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isVideo) {
					Intent intent = new Intent(context, VedioActivity.class);
					// The video screen gets only the article's content URL, under the home service
					// id key.
					intent.putExtra("INTENT_HOME_SERVICE_ID", items.get(position).getContentUrl());
					context.startActivity(intent);
				}
				else {
					Intent intent = new Intent(context, FindNewsDetailActivity.class);
					// The detail screen receives the whole Article as an extra, which needs
					// Article to be Serializable or Parcelable.
					intent.putExtra("INTENT_FIND_NEWS_DETAIL_INFO", items.get(position));
					context.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row. It is created in
	 * getView and stored with setTag.
	 */
	private class ViewHolder {
		TextView titleView;
		TextView msgView;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		TextView timeView;
		TextView addressView;
		TextView fromView;
		LinearLayout itemBg;
		RelativeLayout videoLayout;
	      ImageView videoImg ;  
	      LinearLayout imgListBg;
	}

}
