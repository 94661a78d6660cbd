/*
 * Shows the signed-in user's gift exchange history as a pull-to-refresh list that pages through
 * the server 20 records at a time. onCreateView builds the list and adapter and loads page 1.
 * Becoming visible and pulling down reload page 1, while pulling up asks for the next page.
 * getData sends the request through MineService, and initData turns the JSON array reply into
 * PointGift rows, replacing the list on a reload and appending on a page load. Tapping a row opens
 * GiftDetailActivity for that gift.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.PointGift;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordForExchangeFragment extends BaseFragment {
	
	private PullToRefreshListView mListView;
	private View view;
	/**
	 * Rows shown in the list. This field is never reassigned: initData only clears it and adds to
	 * it, and it is the list handed to the adapter in initView.
	 */
	private List<PointGift> pointGifts = new ArrayList<PointGift>();
	private Context mContext;
	private MyAdapter adapter;
	/**
	 * Next page to request when pulling up. It starts at 1 and is reset to 1 on pull-down, on the
	 * first load and on the visibility reloads, which all ask for page 1.
	 */
	private int pageNo = 1;  		//页码
	private int pageSize = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_recordforexchanged, container,false);
		// mContext must be set before getData, which reads the token and userId from
		// SharedPreferences with it.
		mContext = getActivity();
		// initView must run before the first fetch because the response callbacks use adapter and
		// mListView.
		initView();
		pageNo = 1;
		getData(pageNo, false);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Each time the page becomes visible, the first page is fetched again and the list is
			// replaced. This call can run before onCreateView, while mContext is still null: then
			// nothing is fetched (no context to check the network with) and onCreateView fetches.
			pageNo = 1;
			getData(pageNo, false);
		}
	}
	
	/**获取兑换的积分礼品的数据*/
	public void getData(int pageNo, final boolean isLoad){
		// Each request carries the current time as t, the stored token and userId, and the page
		// and page size as strings. The pageNo parameter shadows the field, so onFail reaches the
		// field through RecordForExchangeFragment.this.
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(mContext).getParams("token"));
		ps.put("userId", SharedPreferencesUtil.getInstance(mContext).getParams("userId"));
		ps.put("pageNo", pageNo+"");
		ps.put("pageSize",pageSize+"");
		MineService.getInstance().getExchangeHistory(mContext, ps,new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					// A JSON parse error is printed, and the list is redrawn with what it holds by then.
					initData(mResponse.getData(), isLoad);
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// A failed pull-up asks for the same page again next time.
				if (isLoad) RecordForExchangeFragment.this.pageNo--;
				System.out.println(mResponse.getData()+"onFail"+mResponse.getDetail());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The pull indicator is closed here for each request.
				mListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Parses data as a JSON array of exchange records. With isLoad false the old rows are cleared
	 * first, so page 1 replaces the list. With isLoad true rows are appended, e.g. 20 rows after
	 * page 1 become 40 after page 2.
	 */
	public void initData(String data,boolean isLoad) throws JSONException{
		JSONArray jsonArray = new JSONArray(data);
		if(!isLoad){
			pointGifts.clear();
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			PointGift pointGift = new PointGift();
			// productId comes as a string and is parsed to int; a non-numeric value throws
			// NumberFormatException, not JSONException.
			pointGift.setId(Integer.parseInt(object.getString("productId")));
			pointGift.setGiftName(object.getString("productName"));
			// productPic is appended to the prefix returned by
			// HttpUrlConstantUtils.SERVICE_ID.getId().
			pointGift.setGiftPic(HttpUrlConstantUtils.SERVICE_ID.getId()+object.getString("productPic"));
			pointGift.setNeedPoint(object.getString("eachCredit"));
			pointGift.setExchangedTime(object.getString("orderTime"));
			pointGifts.add(pointGift);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void initView(){
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_ExchangeRecord);
		adapter = new MyAdapter(getActivity(), pointGifts, R.layout.list_item_pointgiftforrecord);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new MyItemClick());
		
		// BOTH turns on pull-down (reload page 1) and pull-up (next page) for the same list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageNo = 1;
				getData(pageNo, false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number is increased before the request and stepped back in getData if
				// the request fails.
				getData(++pageNo, true);
			}
		});
	}
	
	/**
	 * Fills each row with the gift picture, the name, the points with the 积分 suffix and the
	 * exchange time. The views are looked up again for every row and kept in fields so that
	 * setViewSize can resize them.
	 */
	private class MyAdapter extends CommonAdapter<PointGift> {
		SelectableRoundedImageView iv;
		TextView tvGiftName,tvNeedPoint,tvExchangedTime,tvExchanged;
		public MyAdapter(Context context, List<PointGift> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}
		@Override
		public void convert(ViewHolder holder, PointGift bean, int position) {
			iv = (SelectableRoundedImageView) holder.getView(R.id.iv_Gift);
			tvGiftName = (TextView) holder.getView(R.id.tv_GiftName);
			tvNeedPoint = (TextView) holder.getView(R.id.tv_NeedPoint);
			tvExchangedTime = (TextView) holder.getView(R.id.tv_ExchangeTime);
			tvExchanged = (TextView) holder.getView(R.id.tv_Exchanged);
			ImageLoader.getInstance().displayImage(bean.getGiftPic(), iv);
			tvGiftName.setText(bean.getGiftName());
			tvNeedPoint.setText(bean.getNeedPoint()+"积分");
			tvExchangedTime.setText(bean.getExchangedTime());
			setViewSize();
		}
		/**
		 * Sizes come from screenHeight. For screenHeight 1600, topBarHeight is 140, the image gets
		 * 280 and 238, and tvExchanged gets 182 and 105.
		 */
		private void setViewSize() {
			int topBarHeight = (int) (screenHeight * 1.4f / 16);
			DensityUtils.setRelaParams(iv, topBarHeight * 2, (int) (topBarHeight * 1.7f));
			DensityUtils.setRelaParams(tvExchanged, (int) (topBarHeight * 1.3f),(int) (topBarHeight/2 * 1.5f));
		}
	}
	
	private class MyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getActivity(),GiftDetailActivity.class);
			// position is reduced by one before indexing pointGifts, so list position 1 maps to
			// the first record. isChanged true is passed along with the gift id and picture.
			intent.putExtra("giftId", pointGifts.get(position-1).getId());
			intent.putExtra("giftpic", pointGifts.get(position - 1).getGiftPic());
			intent.putExtra("isChanged",true);
			startActivity(intent);
		}
	}
	
}
