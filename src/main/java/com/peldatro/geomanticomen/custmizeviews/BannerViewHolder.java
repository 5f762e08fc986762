/*
 * Builds one center-cropped ImageView per banner page and fills it through the shared ImageLoader.
 * createView must run before UpdateUI, which writes into the view it stored.
 */
package com.peldatro.geomanticomen.custmizeviews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tinkers.convenientbanner.holder.Holder;

/**
 * One banner page: an image view filled from the page's image URL.
 */
public class BannerViewHolder implements Holder<String> {
    /**
     * Set by createView; each holder owns one view.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Uses the loader's default display options, not any from ImageLoaders.
        ImageLoader.getInstance().displayImage(data, imageView);
    }
}
