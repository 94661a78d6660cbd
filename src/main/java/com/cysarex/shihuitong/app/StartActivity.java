/*
 * On launch, this screen first checks for a stored area id and, if there is one, requests that
 * area's company logo record and saves its image URL, company name and company id through
 * SharedPreferencesUtil. It then reads the "isFirstStart" flag. On the first launch it clears the
 * flag and shows a three-page guide in a ViewPager, with three indicator images that follow the
 * selected page. On any later launch it starts MyAdvertisementActivity and finishes. The guide's
 * last page has a start button that leads to the same screen, and JPush is told each time the
 * activity resumes or pauses.
 */
package com.cysarex.shihuitong.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.customview.HackyViewPager;
import com.cysarex.shihuitong.home.MyAdvertisementActivity;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {

	private ViewPager viewPager;
	private List<View> list = null;
	/**
	 * One indicator per guide page; after a page change exactly one of them shows the selected
	 * drawable.
	 */
	private ImageView iv_indecator1,iv_indecator2,iv_indecator3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, so the logo request and the launch check start first;
		// finish() there does not end onCreate, and the lines below still run.
		isFirst();
		setContentView(R.layout.ac_start);
		
		initView();
	}

	private SimpleAdapter adapter;

	private void initView() {
		viewPager = (HackyViewPager) findViewById(R.id.viewpager_ac_start);
		iv_indecator1=(ImageView)findViewById(R.id.start_iv1);
		iv_indecator2=(ImageView)findViewById(R.id.start_iv2);
		iv_indecator3=(ImageView)findViewById(R.id.start_iv3);
		// The third page is inflated on its own so its start button can be found and wired; it is
		// still added last, so it stays at index 2.
		View view=getLayoutInflater().inflate(R.layout.guidance_page3, null);

		list=new ArrayList<View>();
		list.add(getLayoutInflater().inflate(R.layout.guidance_page1, null));
		list.add(getLayoutInflater().inflate(R.layout.guidance_page2, null));
		// List order is page order: positions 0, 1 and 2 match the first, second and third
		// indicators in onPageSelected.
		list.add(view);
		((TextView) view.findViewById(R.id.btn_start)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(StartActivity.this, MyAdvertisementActivity.class);
				 startActivity(intent);
				 // Finishing removes the guide, so pressing back on the next screen does not
				 // return here.
				 finish();
			}
		});
		viewPager.setAdapter(new SimpleAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every indicator is reset before one is marked. Swiping from page 0 to page 1
				// turns the first indicator back to plain and then selects the second.
				reSetImg();
				switch (position) {
				case 0:
					iv_indecator1.setImageDrawable(getDrawableRes(R.drawable.ic_indecator_start_select));
					break;
				case 1:
					iv_indecator2.setImageDrawable(getDrawableRes(R.drawable.ic_indecator_start_select));
					break;
				case 2:
					iv_indecator3.setImageDrawable(getDrawableRes(R.drawable.ic_indecator_start_select));
					break;

				// The pager holds only three pages, so other positions never arrive here.
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
			
			private void reSetImg(){
				iv_indecator1.setImageDrawable(getDrawableRes(R.drawable.ic_indecator_start));
				iv_indecator2.setImageDrawable(getDrawableRes(R.drawable.ic_indecator_start));
				iv_indecator3.setImageDrawable(getDrawableRes(R.drawable.ic_indecator_start));
			}
		});
	}
	
	private Drawable getDrawableRes(int resId){
		return getResources().getDrawable(resId);
	}

	private void isFirst() {
		// The request is made only for a non-null, non-empty area id; it is asynchronous, and the
		// launch check below does not wait for it.
		if(SharedPreferencesUtil.getInstance(this).getArea_id()!=null&&!SharedPreferencesUtil.getInstance(this).getArea_id().equals("")){
			getAdForData(SharedPreferencesUtil.getInstance(this).getArea_id());
		}
// 指定文件名"isFirstStart"和操作模式"MODE_PRIVATE"  
        SharedPreferences settings = getSharedPreferences("isFirstStart",  
                MODE_PRIVATE);  
  
        // 取出数据  
        boolean isFirst = settings.getBoolean("isFirstStart", true);  
  
        // A missing key defaults to true, so a fresh install counts as the first launch; commit()
        // writes the false value before the guide is shown.
        if (isFirst) {  
            // 第一次启动，记下已启动过  
            settings.edit().putBoolean("isFirstStart", false).commit(); 
        } else {  
            // 如果不是第一次启动app  
           Intent intent = new Intent(this, MyAdvertisementActivity.class);  
           startActivity(intent);  
           finish();
        }  
	}
	
	/**
	 * Pages are the prebuilt views in list. instantiateItem adds a view and returns that same view
	 * as its key, which is why isViewFromObject compares by identity. destroyItem detaches the
	 * view from the pager, but it stays in list for later reuse.
	 */
	private class SimpleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
private void getAdForData(String areaId) {
		
		RequestParams ps = new RequestParams();
		ps.put("areaId", areaId);
		
		HomeService.getInstance().getAppLogo(this, ps,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						JSONObject jsonObject;
						try {
							// getString throws JSONException if a key is absent, and every key is
							// read before any setter runs, so a missing field means none of the
							// three values is saved.
							jsonObject = new JSONObject(mResponse.getData());
							String imageuri = jsonObject.getString("imageurl");
							// The server returns a path, which is turned into a full address by
							// prefixing the value from HttpUrlConstantUtils.SERVICE_ID.
							imageuri = HttpUrlConstantUtils.SERVICE_ID.getId() + imageuri;
							String company_name = jsonObject.getString("company_name");
							String company_id = jsonObject.getString("company_id");
							SharedPreferencesUtil.getInstance(StartActivity.this).setCompany_id(company_id);
							SharedPreferencesUtil.getInstance(StartActivity.this).setCompany_name(company_name);
							SharedPreferencesUtil.getInstance(StartActivity.this).setImageurl(imageuri);
					} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause below so the push SDK tracks when this screen is in
		// the foreground.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
