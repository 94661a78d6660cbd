/*
 * Shows a product's original image full screen in a zoomable TouchImageView and lets the user save
 * it as a JPEG. onCreate hides the pager, shows the image view and loads the originalImg intent
 * extra with Universal Image Loader, and the listener keeps the loaded bitmap in oldBitmap. The
 * save button writes that bitmap to the app's screenshot directory and then passes the file to
 * PhotoUtil.photoFlush.
 */
package com.cysarex.shihuitong.product;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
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

public class SeeProductPicturesActivity extends BaseActivity implements
		View.OnClickListener {

	private ExtendedViewPager viewPager;
	private TouchImageView ivOriginalImg;
	private TextView btnSave;
	private ArrayList<String> items;
	private Bitmap oldBitmap;// 原始图片位图数据
	private String originalImg = "";
	private boolean isOriginalImg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productbigpicture);
		// picList is read here, but only the single originalImg is displayed while the pager stays
		// hidden.
		items = getIntent().getStringArrayListExtra("picList");
		originalImg = getIntent().getStringExtra("originalImg");
		btnSave = (TextView) findViewById(R.id.tv_save);
		ivOriginalImg = (TouchImageView) findViewById(R.id.iv_ac_seeProductPic);
		viewPager = (ExtendedViewPager) findViewById(R.id.viewer);
		viewPager.setVisibility(View.GONE);
		ivOriginalImg.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(originalImg, ivOriginalImg,
				new ImageLoadListener(1));

		DensityUtils.setRelaParams(btnSave, (int) (screenWidth * 0.2f),
				(int) (screenWidth * 0.2f * 0.5f));

		btnSave.setOnClickListener(this);

	}

	/**
	 * 自定义加载图片监听器
	 * 
	 */
	private class ImageLoadListener implements ImageLoadingListener {

		private int type;

		public ImageLoadListener(int type) {
			this.type = type;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only a completed load sets the bitmap; failed or cancelled loads leave the field as
			// it was.
			oldBitmap = loadedImage;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			// 图片尚未加载完成时不保存
			if (oldBitmap != null) {
				savePic(oldBitmap);
			}
			break;

		default:
			break;
		}
	}

	private void savePic(Bitmap b) {
		// The file name is the current date string from TimeUtils plus .jpg, so two saves that
		// produce the same date string write to the same path.
		String strFileName = ShiHuiTongUtil.getAppScreenShotFileDirs()
				+ File.separator // 系统分割符，相当于"/"
				+ TimeUtils.getCurrentDate() + ".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName);
			if (null != fos) {
				// Quality 100 is the highest JPEG quality; the stream is flushed and closed before
				// the toast reports the path.
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			ToastUtil.showToast(this, "将图片保存到" + strFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 创建照片，刷新相册
		PhotoUtil.photoFlush(strFileName, SeeProductPicturesActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
