/*
 * Shows the points-mall gift list as a pull-to-refresh list, 20 gifts per page, requested with
 * mallType "2". The view is built in `initView`, and `getData` then sends the page request through
 * `MineService`. `initData` parses the JSON reply into `giftList`, and `MyAdapter` binds each row.
 * The user's points are read from `SharedPreferencesUtil` once, in `onCreateView`, and every row
 * compares them against the gift's cost. That decides whether the exchange button opens
 * `ExchangeGiftActivity` or only shows a toast. Tapping a row opens `GiftDetailActivity` instead,
 * and a result code of 6 from either activity reloads page 1.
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
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotGiftFragment extends BaseFragment {

	private View view;
	private PullToRefreshListView lvHotGift;
	private MyAdapter adapter;
	/**
	 * Backing list shared with `MyAdapter`: a pull-down or first load clears it, while a pull-up
	 * appends to it.
	 */
	private List<PointGift> giftList = new ArrayList<PointGift>();
	private PointGift gift;
	// 记录用户积分
	private String userPoint;
	// 记录商品所需积分
	private String needPoint;
	// 是否有积分兑换该商品
	private boolean haveEnoughPoints;
	private Context mContext;
	/**
	 * Page last requested: pull-down resets it to 1, pull-up increments it before requesting, and
	 * `onFail` steps it back after a failed pull-up.
	 */
	private int pageNo = 1 ;
	private int pageSize = 20 ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_hotgift, null);
		mContext = getActivity();
		// Read once per view creation and parsed with `Integer.parseInt` for every affordability
		// check. A change in points shows only after the view is recreated.
		userPoint = SharedPreferencesUtil.getInstance(mContext).getPoint();
		initView();
		// Runs after `initView` because the response callbacks use `adapter` and `lvHotGift`,
		// which are created there.
		getData(1,false);
		return view;
	}

	private class MyAdapter extends CommonAdapter<PointGift> {

		public MyAdapter(Context context, List<PointGift> Items,
				int LayoutId) {
			
			super(context, Items, LayoutId);
		}

		SelectableRoundedImageView iv;
		TextView tvGiftName;
		TextView tvNeedPoint;
		TextView tvInventory;
		TextView tvExchangedNum;
		TextView tvExchanged;
		TextView tvNone;

		/**
		 * Rows are reused, so every bind resets both visibilities, the background and the click
		 * listener. This keeps a recycled row from showing a previous gift's state.
		 */
		@Override
		public void convert(ViewHolder holder, final PointGift bean, int position) {
			iv = holder.getView(R.id.iv_Gift);
			tvGiftName = holder.getView(R.id.tv_GiftName);
			tvNeedPoint = holder.getView(R.id.tv_NeedPoint);
			tvInventory = holder.getView(R.id.tv_GiftInventory);
			tvExchangedNum = holder.getView(R.id.tv_ExchangedNum);
			tvExchanged = holder.getView(R.id.tv_Exchange);
			tvNone = holder.getView(R.id.tv_None);
			
			ImageLoader.getInstance().displayImage(bean.getGiftPic(), iv);
			
			tvGiftName.setText(bean.getGiftName());
			tvNeedPoint.setText(bean.getNeedPoint() + "积分");
			tvInventory.setText("数量:"+bean.getInventory());
			tvExchangedNum.setText(bean.getExchangedNum());
			// Equal points are enough: with `userPoint` "500" and needPoint "300", 500 - 300 = 200
			// >= 0, so the button is active; with needPoint "600" the result is -100 and only the
			// toast is wired.
			haveEnoughPoints = Integer.parseInt(userPoint)
					- Integer.parseInt(bean.getNeedPoint()) >= 0;
			// 如果已经兑换完了的话..
			if (bean.isNone()) {
				tvExchanged.setVisibility(View.GONE);
				tvNone.setVisibility(View.VISIBLE);
			}
			// 没兑换完的话就判断用户的积分够不够，够就让它能兑呗,不够也得让它点，给个提示
			else {
				tvNone.setVisibility(View.GONE);
				tvExchanged.setVisibility(View.VISIBLE);
				if (haveEnoughPoints) {
					tvExchanged.setBackgroundResource(R.drawable.loginbtn_selector);
					tvExchanged.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),ExchangeGiftActivity.class);
							
							intent.putExtra("giftId", bean.getId());
							intent.putExtra("giftName", bean.getGiftName());
							intent.putExtra("inventory", bean.getInventory());
							intent.putExtra("exchangedNum", bean.getExchangedNum());
							intent.putExtra("point", bean.getNeedPoint());
							intent.putExtra("giftpic", bean.getGiftPic());
							intent.putExtra("isNone", bean.isNone());
							// Request code 0; `onActivityResult` only looks at the result code.
							startActivityForResult(intent, 0);
						}
					});
				} else {
					tvExchanged.setBackgroundResource(R.drawable.btnbg_exchanged);
					tvExchanged.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtil.showToast(mContext, "积分不够");
						}
					});
				}
			}
			
			// Must run after the `getView` calls above, since it sizes the views just fetched for
			// this row.
			setViewSize();
		}

		private void setViewSize() {
			// Sizes are derived from screen height: with `screenHeight` 1920, `topBarHeight` =
			// 168. The image is then 336 × 285, and both `tvExchanged` and `tvNone` are 218 × 126.
			int topBarHeight = (int) (screenHeight * 1.4f / 16);
			DensityUtils.setRelaParams(iv, topBarHeight * 2, (int)(topBarHeight*1.7f));
			DensityUtils.setRelaParams(tvExchanged, (int) (topBarHeight * 1.3f),
					(int) (topBarHeight / 2 * 1.5f));
			DensityUtils.setRelaParams(tvNone, (int) (topBarHeight * 1.3f),(int) (topBarHeight / 2 * 1.5f));

		}
	}

	/**
	 * Builds one `PointGift` per array element and notifies the adapter once at the end. `isLoad`
	 * false means the page replaces the list, and true means it is appended.
	 */
	public void initData(String data,boolean isLoad) throws JSONException {
		if (!isLoad) {
			giftList.clear();
		}
		// A malformed array or a missing key throws `JSONException`. Gifts parsed before the
		// failure stay in `giftList`, and `getData`'s catch then refreshes the adapter.
		JSONArray jsonArray = new JSONArray(data);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			gift = new PointGift();
			gift.setId(Integer.parseInt(object.getString("pointId")));
			gift.setGiftName(object.getString("name"));
			gift.setNeedPoint(object.getString("needPoint"));
			gift.setInventory(object.getString("allNum"));
			// The "已兑:" prefix is stored with the count, so `getExchangedNum` is display text, not
			// a number.
			gift.setExchangedNum("已兑:" + object.getString("outNum"));
			// Picture URLs from the server are relative and are prefixed with the service id
			// string, the same way as the login avatar.
			gift.setGiftPic(HttpUrlConstantUtils.SERVICE_ID.getId() + object.getString("photoUrl"));
			needPoint = object.getString("needPoint");
			// 如果剩余的数量大于0则为未兑完
			if (Integer.parseInt(object.getString("allNum"))
					- Integer.parseInt(object.getString("outNum")) > 0) {
				gift.setNone(false);
			} else
				gift.setNone(true);
			giftList.add(gift);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The `pageNo` parameter shadows the field, so `onFail` updates the field through
	 * `HotGiftFragment.this`. `token` and `user_id` come from saved preferences, and `t` is the
	 * current date.
	 */
	public void getData(int pageNo,boolean isLoad) {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(mContext).getParams("token"));
		ps.put("user_id", SharedPreferencesUtil.getInstance(mContext).getParams("userId"));
		ps.put("pageNo", pageNo+"");
		ps.put("pageSize", pageSize +"");
		ps.put("mallType", "2");
		MineService.getInstance().getPointMall(mContext, ps,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							initData(mResponse.getData(),isLoad);
						} catch (JSONException e) {
							e.printStackTrace();
							// Still refreshes the list so any gifts added before the parse error
							// are shown.
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// A failed pull-up asks for the same page again next time.
						if (isLoad) HotGiftFragment.this.pageNo--;
						ToastUtil.showToast(mContext, mResponse.getDetail());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Stops the pull indicator in `onFinish`, shared by success and failure,
						// so neither path needs its own call.
						lvHotGift.onRefreshComplete();
					}

				});
	}
	private void initView(){
		lvHotGift = (PullToRefreshListView) view.findViewById(R.id.lv_HotGift);
		adapter = new MyAdapter(getActivity(), giftList,R.layout.list_item_pointgift);
		lvHotGift.setAdapter(adapter);
		lvHotGift.setOnItemClickListener(new MyItemClick());
		// `BOTH` enables pull-down (reload page 1) and pull-up (next page), handled by the
		// listener below.
		lvHotGift.setMode(PullToRefreshBase.Mode.BOTH);
		lvHotGift.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageNo = 1 ;
				getData(pageNo,false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageNo++;
				getData(pageNo,true);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 6 triggers a reload: page 1 is requested with `isLoad` false, replacing
		// the list. Other result codes leave the list as it is.
		switch (resultCode) {
			case 6:
				System.out.println("------>HotGift onAcRe");
				pageNo = 1;
				HotGiftFragment.this.getData(pageNo,false);
				break;
		}
		
	}
	private class MyItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			Intent intent = new Intent(getActivity(),GiftDetailActivity.class);
			// The list reports row positions one higher than `giftList` indexes, so a click at
			// position 1 opens `giftList[0]`.
			intent.putExtra("giftId", giftList.get(position-1).getId());
			intent.putExtra("giftpic", giftList.get(position-1).getGiftPic());
			intent.putExtra("giftName", giftList.get(position-1).getGiftName());
			intent.putExtra("inventory", giftList.get(position-1).getInventory());
			intent.putExtra("exchangedNum", giftList.get(position-1).getExchangedNum());
			intent.putExtra("point", giftList.get(position-1).getNeedPoint());
			intent.putExtra("isNone", giftList.get(position-1).isNone());
			// Same rule as the row button: true when the user's points minus the gift's cost is
			// zero or more.
			intent.putExtra("HaveEnoughPoints", Integer.parseInt(userPoint)
					- Integer.parseInt(giftList.get(position-1).getNeedPoint()) >= 0);
			startActivityForResult(intent, 0);
		}
		
	}
}
