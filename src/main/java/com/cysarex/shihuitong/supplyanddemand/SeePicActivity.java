/*
 * Shows a swipeable gallery of the image URLs passed in the "imageUrl" extra and saves the visible
 * image as a JPEG. The adapter creates a zoomable view for each page and starts an ImageLoader
 * request. That request's listener stores the finished bitmap in the bitmaps list at the URL's
 * index. The page listener records the visible position in currentIndex. The save button reads
 * bitmaps at currentIndex, so a page can be saved only after its own load has completed, and the
 * list needs one slot per URL for those writes to land.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.customview.ExtendedViewPager;
import com.cysarex.shihuitong.customview.TouchImageView;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.PhotoUtil;
import com.cysarex.shihuitong.utils.ShiHuiTongUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SeePicActivity extends BaseActivity implements View.OnClickListener{

	
	

	private ExtendedViewPager viewPager;
	
	/**
	 * URLs from the caller's "imageUrl" extra; their order sets the page positions, the counter
	 * text and the slots in bitmaps.
	 */
	private ArrayList<String> imageUrl;
	
	private TextView tvCurrentNum,tvSum,tvSave;
	
	// Null until each image finishes loading
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	/**
	 * Stays 0 until the user swipes, which matches the first page shown at start.
	 */
	private int currentIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_seepic);
		imageUrl = getIntent().getStringArrayListExtra("imageUrl");
		initView();
		// One empty slot per URL keeps bitmaps the same size as imageUrl, so the index from
		// onPageSelected and getItemIndex is always in range for get and set.
		for (int i=0;i<imageUrl.size();i++)
			bitmaps.add(null);
		Log.e("SeePic", "images:"+imageUrl.toString());
	}

	private void initView(){
		tvCurrentNum = (TextView) findViewById(R.id.tv_currentNum);
		tvSum = (TextView) findViewById(R.id.tv_Sum);
		tvSave = (TextView) findViewById(R.id.tv_ac_seepic_save);
		viewPager = (ExtendedViewPager) findViewById(R.id.viewer_ac_seepic);
		viewPager.setAdapter(new SamplePagerAdapter());
		viewPager.addOnPageChangeListener(new MyPageChangeListener());
		// A limit equal to the page count keeps every page alive on both sides. All images are
		// therefore requested up front, and pages are not destroyed and reloaded while swiping.
		viewPager.setOffscreenPageLimit(imageUrl.size());
		
		// The counter is 1-based against the list size: with 3 URLs the screen starts at "1" of
		// "3".
		tvCurrentNum.setText("1");
		tvSum.setText(imageUrl.size()+"");
		
		tvSave.setOnClickListener(this);
		
		// The save button is 20% of the screen width wide and half that high: on a 1080 px wide
		// screen it is 216 x 108.
		DensityUtils.setFrameParams(tvSave, (int)(screenWidth*0.2f), (int)(screenWidth*0.2f*0.5f));
	}
	
	private class SamplePagerAdapter extends PagerAdapter {

		
		@Override
		public int getCount() {

			return imageUrl.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView photoView = new TouchImageView(container.getContext());
			photoView.setId(position);
			container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The listener stores its bitmap by looking up the URI the loader reports, not by this
			// page position.
			ImageLoader.getInstance().displayImage(imageUrl.get(position)
					, photoView,new ImageLoadListener(position));
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {

			// This works because instantiateItem returns the page view itself as the key object.
			return view == o;
		}

	}
	
	/**
	 * Linear search that returns the first index whose URL equals item, or -1 when there is none.
	 * With duplicate URLs, only the first matching slot is ever returned.
	 */
	private int getItemIndex(String item, List<String> imageUrl) {
		for (int i=0;i<imageUrl.size();i++){
			if (item.equals(imageUrl.get(i))) 
				return i;
		}
		return -1;
	}
	
	private class ImageLoadListener implements ImageLoadingListener{
		private int position;
		public ImageLoadListener(int position){
			this.position = position;
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			Log.e("SeePic", "onLoading add,"+imageUri);
			// If the reported URI is not in the list, index is -1 and nothing is stored.
			int index = getItemIndex(imageUri, imageUrl);
			if (index != -1)
				bitmaps.set(index, loadedImage);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions are 0-based and the counter is 1-based, so position 2 shows "3".
			tvCurrentNum.setText((position+1)+"");
			currentIndex = position;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ac_seepic_save:
			// Before the current image finishes loading there is no picture to save.
			if (bitmaps.get(currentIndex) != null)
				savePic(bitmaps.get(currentIndex));
			break;
		}
	}
	
	private void savePic(Bitmap b){
		// The name is the app screenshot folder plus the current date text plus ".jpg". A second
		// save with the same date text replaces the earlier file, because the stream truncates.
		String strFileName = ShiHuiTongUtil.getAppScreenShotFileDirs()
				+ File.separator+TimeUtils.getCurrentDate() + ".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName);
			if (null != fos){
				// JPEG at quality 100, the top of the 0 to 100 range, written straight into the
				// file stream.
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			// Reached only when opening and writing the file raised no exception.
			ToastUtil.showToast(this, "将图片保存到"+strFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs after the try block whether the write succeeded or failed.
		PhotoUtil.photoFlush(strFileName, this);
		
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}


}
