/*
 * Supplies ad images to a recycling pager from a list of Company entries. For each page it reuses
 * or inflates an ImageView, loads the ad image with Glide using a default drawable as placeholder
 * and error image, and attaches an AdOnClick for that ad. When infinite looping is turned on, the
 * count becomes Integer.MAX_VALUE and positions wrap around the list size.
 */
package com.cysarex.shihuitong.autoscrollviewpageradapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.commomlistener.AdOnClick;
import com.cysarex.shihuitong.entity.Company;

import java.util.List;

/**
 * @Describe:滚动广告的ViewPager适配器，自定义实现
 */

public class AdapterForAutoScrollVeiwPager extends RecyclingPagerAdapter {

	private Context context;
	private List<Company> ads;

	private LayoutInflater inflater;

	private boolean isInfiniteLoop;

	/**
	 * Taken once in the constructor and used only to wrap positions in getPosition.
	 */
	private int size;

	public AdapterForAutoScrollVeiwPager(Context context, List<Company> ads) {
		this.ads = ads;
		this.context = context;
		this.size = getSize(ads);
		isInfiniteLoop = false;
		inflater = LayoutInflater.from(context);
	}

	private <V> int getSize(List<V> sourceList) {
		return (sourceList == null) ? 0 : sourceList.size();
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : getSize(ads);
	}

	 private int getPosition(int position) {
         // With 3 ads and looping on, pager position 7 maps to ad 7 % 3 = 1.
         return isInfiniteLoop ? position % size : position;
     }

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ImageView imageView;
		// A null view means nothing can be recycled, so a new one is inflated; otherwise the
		// recycled ImageView is reused and gets a new image and listener.
		if (view == null) {
			imageView = (ImageView) inflater.inflate(R.layout.item_smallad, container, false);
		} else {
			imageView = (ImageView) view;
		}
		
		Glide.with(context).load(ads.get(getPosition(position)).getAdImage()).placeholder(R.drawable.default_scrollad).error(R.drawable.default_scrollad).into(imageView);
		imageView.setOnClickListener(new AdOnClick(getPosition(position), ads, (Activity) context));
		return imageView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained straight after the constructor.
	 */
	public AdapterForAutoScrollVeiwPager setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
