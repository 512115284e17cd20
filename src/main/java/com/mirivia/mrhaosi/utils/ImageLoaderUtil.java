package com.mirivia.mrhaosi.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片显示（用MyApplication里初始化好的ImageLoader）
 */
public class ImageLoaderUtil {
	private static ImageLoaderUtil instance;

	public static synchronized ImageLoaderUtil instance() {
		if (instance == null) {
			instance = new ImageLoaderUtil();
		}
		return instance;
	}

	/**
	 * @param defaultResId 加载中、地址为空、加载失败时显示的图片；-1或0表示不显示
	 */
	public void displayRemoteImage(String url, ImageView imageView, int defaultResId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc();
		if (defaultResId > 0) {
			builder.showStubImage(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId);
		}
		ImageLoader.getInstance().displayImage(url, imageView, builder.build());
	}
}
