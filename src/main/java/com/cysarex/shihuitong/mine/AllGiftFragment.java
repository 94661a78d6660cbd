/*
 * Lists point-mall gifts (mallType 1) in a pull-to-refresh list, 20 per page. getData sends the
 * request with the stored token and user id. On success, initData parses the JSON array into
 * PointGift items, either replacing the list on a refresh or appending to it on a load, and then
 * notifies the adapter. The pageNo field is shared by both pull directions: pulling down resets it
 * to 1, pulling up raises it before the request, and a failed load lowers it again. The user's
 * points are read once, when the view is created, and compared with each gift's needPoint to
 * choose what the exchange button does.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

/**
 * My积分商城==所有礼品界面
 * 
 */
public class AllGiftFragment extends BaseFragment {
	private View view;
	private Context mContext;
	private MyAdapter adapter;
	private PullToRefreshListView lvAllGift;
	/**
	 * The adapter holds this same list object, item clicks index into it, and initData fills it in
	 * place.
	 */
	private List<PointGift> giftList = new ArrayList<PointGift>();
	private String needPoint;
	/**
	 * Read once in onCreateView and parsed with Integer.parseInt for every bind and click, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private String userPoint;
	private PointGift gift;
	private boolean haveEnoughPoints;

	/**
	 * The last page number requested. getData's parameter of the same name shadows it, so only the
	 * callers and onFail change it.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_allgift, null);
		mContext = getActivity();
		userPoint = SharedPreferencesUtil.getInstance(mContext).getPoint();
		initView();
		// The first load asks for page 1 as a refresh, which clears the list before it is filled.
		getData(1 , false);
		return view;
	}

	public void getData(int pageNo , final boolean isLoad){
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(mContext).getParams("token"));
		ps.put("user_id", SharedPreferencesUtil.getInstance(mContext).getParams("userId"));
		// The page number and page size are sent as strings.
		ps.put("pageNo" ,pageNo + "");
		ps.put("pageSize" ,pageSize + "");
		ps.put("mallType", "1");
		MineService.getInstance().getPointMall(mContext, ps, new ResponseHandler() {
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					// When a parse error occurs, the catch below still notifies the adapter, so
					// the items added before the bad one are shown.
					initData(mResponse.getData() , isLoad);
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			};
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// A failed pull-up asks for the same page again next time.
				if (isLoad) AllGiftFragment.this.pageNo--;
			};
			public void onResult(String content) {
				super.onResult(content);
			};
			public void onFinish() {
				super.onFinish();
				// Stops the list's pull indicator once the request finishes.
				lvAllGift.onRefreshComplete();
			};
		});
	}
	/**
	 * The data must be a JSON array; a bad item throws JSONException and stops the parse, keeping
	 * only the gifts added before it, which getData then shows.
	 */
	public void initData(String data , boolean isLoad) throws JSONException{
        // A refresh replaces the list, while a load appends to it, so the items from page 2 follow
        // those from page 1.
        if (!isLoad){
            giftList.clear();
        }
		JSONArray jsonArray = new JSONArray(data);
		System.out.println(data);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			gift = new PointGift();
			// The pointId must parse as an integer. A NumberFormatException here is not a
			// JSONException, so getData's catch does not handle it.
			gift.setId(Integer.parseInt(object.getString("pointId")));
			gift.setGiftName(object.getString("name"));
			gift.setNeedPoint(object.getString("needPoint"));
			gift.setInventory(object.getString("allNum"));
			// The label prefix is stored with the count, so the adapter can display the value as
			// it is.
			gift.setExchangedNum("已兑:"+object.getString("outNum"));
			// The image URL is the SERVICE_ID id followed by photoUrl.
			gift.setGiftPic(HttpUrlConstantUtils.SERVICE_ID.getId()+object.getString("photoUrl"));
			// Stock left is allNum minus outNum. For example, 10 and 3 leave 7, so the gift is
			// available, while 10 and 10 leave 0, so it is marked none.
			if(Integer.parseInt(object.getString("allNum"))-Integer.parseInt(object.getString("outNum"))>0){
				gift.setNone(false);
			}
			else{
				gift.setNone(true);
			}
			// A new PointGift is created on each pass, so every list entry is a distinct object
			// even though the gift field is reused.
			giftList.add(gift);
		}
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		lvAllGift = (PullToRefreshListView) view.findViewById(R.id.lv_AllGift);
		adapter = new MyAdapter(getActivity(), giftList,
				R.layout.list_item_pointgift);
		lvAllGift.setAdapter(adapter);
		lvAllGift.setOnItemClickListener(new MyItemClick());
		// BOTH turns on pull-down refresh and pull-up loading.
		lvAllGift.setMode(PullToRefreshBase.Mode.BOTH);
		lvAllGift.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The counter is reset before the request, so a later pull up asks for page 2.
				pageNo = 1;
				getData(pageNo , false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The counter is increased before the request is made, so pulling up from page 1
				// asks for page 2; getData steps it back when that page fails.
				getData(++pageNo , true);
				// Logs the page number after it has been raised.
				Log.e("allgift", "--->"+pageNo);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 6 from a child activity reloads the first page, and paging starts again
		// from it.
		switch (resultCode) {
		case 6:
			System.out.println("------>AllGift onAcRe");
			pageNo = 1;
			getData(pageNo , false);
			break;
		}
	}
	private class MyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
			// The list position is shifted down by one, so position 1 maps to giftList index 0.
			intent.putExtra("giftId", giftList.get(position - 1).getId());
			intent.putExtra("giftpic", giftList.get(position - 1).getGiftPic());
			intent.putExtra("giftName", giftList.get(position - 1).getGiftName());
			intent.putExtra("inventory", giftList.get(position - 1).getInventory());
			intent.putExtra("exchangedNum",
					giftList.get(position - 1).getExchangedNum());
			intent.putExtra("point", giftList.get(position - 1).getNeedPoint());
			intent.putExtra("isNone", giftList.get(position - 1).isNone());
			// Equal totals count as enough. For example, 100 points against a need of 100 gives 0,
			// which is at least 0, so the extra is true.
			intent.putExtra("HaveEnoughPoints", Integer.parseInt(userPoint) - Integer.parseInt(giftList.get(position - 1).getNeedPoint())>=0);
			// The child returns through onActivityResult, where only result code 6 reloads the
			// list.
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * The view fields are shared by the whole adapter and are overwritten on each convert call, so
	 * after a bind they point at that row's views, which setViewSize then sizes.
	 */
	private class MyAdapter extends CommonAdapter<PointGift> {
		TextView tvInventory;
		TextView tvNeedPoint;
		TextView tvGiftName;
		TextView tvExchangedNum;
		TextView tvExchanged;
		SelectableRoundedImageView iv;
		TextView tvNone;

		public MyAdapter(Context context, List<PointGift> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void convert(ViewHolder holder, final PointGift bean, int position) {
			iv = holder.getView(R.id.iv_Gift);
			tvGiftName = holder.getView(R.id.tv_GiftName);
			tvNeedPoint = holder.getView(R.id.tv_NeedPoint);
			tvInventory = holder.getView(R.id.tv_GiftInventory);
			tvExchangedNum = holder.getView(R.id.tv_ExchangedNum);
			tvExchanged = holder.getView(R.id.tv_Exchange);
			tvNone = holder.getView(R.id.tv_None);
			// The image is loaded with Universal Image Loader, not Glide.
			ImageLoader.getInstance().displayImage(bean.getGiftPic(), iv);
			tvGiftName.setText(bean.getGiftName());
			tvNeedPoint.setText(bean.getNeedPoint() + "积分");
			tvInventory.setText("数量:" + bean.getInventory());
			tvExchangedNum.setText(bean.getExchangedNum());
			// Same rule as the item click: userPoint minus needPoint must be zero or more.
			haveEnoughPoints=Integer.parseInt(userPoint) - Integer.parseInt(bean.getNeedPoint())>=0?true:false;
			// An out-of-stock gift hides the exchange button and shows the none label, so the
			// points check below only matters for gifts still in stock.
			if(bean.isNone()){
				tvExchanged.setVisibility(View.GONE);
				tvNone.setVisibility(View.VISIBLE);
			}
			else{
				tvNone.setVisibility(View.GONE);
				tvExchanged.setVisibility(View.VISIBLE);
				if(haveEnoughPoints){
					// A new listener is set on each bind, so the button always acts on the bean
					// bound last to the row.
					tvExchanged.setBackgroundResource(R.drawable.loginbtn_selector);
					tvExchanged.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									ExchangeGiftActivity.class);
							intent.putExtra("giftId", bean.getId());
							intent.putExtra("giftName", bean.getGiftName());
							intent.putExtra("inventory", bean.getInventory());
							intent.putExtra("exchangedNum",
									bean.getExchangedNum());
							intent.putExtra("point", bean.getNeedPoint());
							intent.putExtra("giftpic", bean.getGiftPic());
							intent.putExtra("isNone", bean.isNone());
							startActivityForResult(intent, 0);		
						}
					});
				}
				else{
					// With too few points the button stays visible but gets a different
					// background, and tapping it only shows a toast.
					tvExchanged.setBackgroundResource(R.drawable.btnbg_exchanged);
					tvExchanged.setOnClickListener(new  View.OnClickListener() {					
						@Override
						public void onClick(View arg0) {
							ToastUtil.showToast(mContext, "积分不够");
						}
					});
				}
			}
			// Runs after the fields are set for this row, because it sizes iv, tvExchanged and
			// tvNone.
			setViewSize();
		}

		private void setViewSize() {
			// Sizes are scaled from screenHeight. For example, 1920 gives 168, so the image gets
			// 336 and 285, and each button gets 218 and 126, because 168/2 is integer division to
			// 84 and 84 times 1.5 is 126.
			int topBarHeight = (int) (screenHeight * 1.4f / 16);
			DensityUtils.setRelaParams(iv, topBarHeight * 2,
					(int) (topBarHeight * 1.7f));
			DensityUtils.setRelaParams(tvExchanged, (int) (topBarHeight * 1.3f),
					(int) (topBarHeight / 2 * 1.5f));
			DensityUtils.setRelaParams(tvNone, (int) (topBarHeight * 1.3f),
					(int) (topBarHeight / 2 * 1.5f));
		}

	}
}
