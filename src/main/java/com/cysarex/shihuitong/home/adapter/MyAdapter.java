/*
 * Shows a grid of images, one per map in the list, each read from that map's "imageUrl" entry and
 * loaded through the given Glide RequestManager. A default drawable is shown while an image loads
 * and again if it fails, and GlideRoundTransform is applied with argument 8. Each cell's image
 * view gets a width that fills the parent and a height of itemHeight pixels.
 */
package com.cysarex.shihuitong.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.cysarex.shihuitong.glide.GlideRoundTransform;

import java.util.List;
import java.util.Map;

/**
 * Grid adapter that shows one image per map entry, each row forced to the fixed height given as
 * itemHeight.
 */
public class MyAdapter extends BaseAdapter{
	/**
	 * Kept as the same list object passed to the constructor, so the count and items follow any
	 * later change to it once the adapter is notified.
	 */
	private List<Map<String , String>> mList;
	private LayoutInflater mInflater;
	private Context context;
	private RequestManager requestManager;
	@SuppressWarnings("deprecation")
	public MyAdapter(Context context,List<Map<String ,String>> imageUrls,int itemHeight,RequestManager requestManager){
		this.context=context;
		mList = imageUrls;
		this.itemHeight = itemHeight;
		mInflater = LayoutInflater.from(context);
		this.requestManager=requestManager;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	private int itemHeight ;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against the parent so layout params resolve, but with attachToRoot false
		// because the grid adds the returned view itself.
		convertView = mInflater.inflate(R.layout.gridview_item_home, parent,false);
		ImageView adImage = (ImageView) convertView.findViewById(R.id.iv_gridViewItem);
		// Every cell gets the same height whatever the image's own size.
		setItemHeight(adImage);
		// The URL comes only from the map's "imageUrl" key.
		requestManager.load(mList.get(position).get("imageUrl"))
				.placeholder(R.drawable.ic_default)
				.error(R.drawable.ic_default)
				.transform(new GlideRoundTransform(context, 8)).into(adImage);
		return convertView;
	}
	/**
	 * Width fills the parent and height is itemHeight, in pixels, the same for every item.
	 */
	private void setItemHeight(ImageView adImage) {
		// 设置布局里ImageView的宽高
		adImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight));
	}
	class ViewHolder {
		// 你要显示广告的ImageView
		SelectableRoundedImageView adImage;
		public ViewHolder(View view) {
			adImage = (SelectableRoundedImageView) view.findViewById(R.id.iv_gridViewItem);

        }

	}



}
