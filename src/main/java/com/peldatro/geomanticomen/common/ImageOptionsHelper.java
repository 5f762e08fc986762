/*
 * Hands out ImageLoaders.newsOptions(), so default loads reset the view first and decode as
 * RGB_565.
 */
package com.peldatro.geomanticomen.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 默认图片显示选项，与资讯列表相同。
 */
public class ImageOptionsHelper {

    public static DisplayImageOptions getDefaultOptions() {
        return ImageLoaders.newsOptions();
    }
}
