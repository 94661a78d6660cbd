/*
 * Searches the point-exchange gifts by name and shows the results in a pull-to-refresh list, ten
 * per page. Tapping search stores the trimmed text in key, resets pageNo to 1 and requests a fresh
 * first page; pulling down does the same with the stored key, and pulling up requests the next
 * page and appends it. Each request goes through SearchService with the saved token, and its JSON
 * array is parsed into PointGift entries in giftList, which MyAdapter renders. initBar must run
 * before initView, which sizes the search field and attaches the text watcher to it.
 */
package com.cysarex.shihuitong.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.PointGift;
import com.cysarex.shihuitong.mine.ExchangeGiftActivity;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.SearchService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPointGiftActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout topbar;
	private EditText edt_Search;
	private TextView tv_Search, tv_Cancel;

	private MyAdapter adapter;
	private PointGift gift;
	private List<PointGift> giftList = new ArrayList<PointGift>();

	/**
	 * Set by the text watcher before each edit and read after it to choose between the search and
	 * cancel buttons.
	 */
	private CharSequence searchText;
	private PullToRefreshListView mListView;

	private int pageSize = 10, pageNo = 1;// 分页
	/**
	 * The last submitted search term; pull-to-refresh reuses it rather than the field's current
	 * text, and it starts empty.
	 */
	private String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_pointgift);
		initBar();
		initView();
	}

	/**
	 * pageNo here shadows the field, so callers keep the field in step themselves. With isLoad
	 * false the list is cleared and redrawn at once, so old results vanish before the new page
	 * arrives; with isLoad true the page is appended.
	 */
	private void getQueryProduct(final String searchKey, final int pageNo,
			final boolean isLoad) {
		if (!isLoad) {
			giftList.clear();
			adapter.notifyDataSetChanged();
		}

		String token = SharedPreferencesUtil.getInstance(
				SearchPointGiftActivity.this).getToken();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("queryProducName", searchKey);
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");

		SearchService.getInstance().getQueryProduct(
				SearchPointGiftActivity.this, params,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							JSONArray jsonArray = new JSONArray(
									mResponse.getData());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								// gift is a field reused as the current entry; each element gets a
								// fresh PointGift before it is added.
								gift = new PointGift();
								gift.setGiftName(jsonObject.getString("name"));
								// The picture path from the server is prefixed with the base from
								// HttpUrlConstantUtils.SERVICE_ID.
								gift.setGiftPic(HttpUrlConstantUtils.SERVICE_ID
										.getId()
										+ jsonObject.getString("photoUrl"));
								gift.setId(jsonObject.getInt("pointId"));
								gift.setNeedPoint(jsonObject.getString("needPoint"));
								gift.setInventory(jsonObject.getString("allNum"));
								gift.setExchangedNum("已兑:"
										+ jsonObject.getString("outNum"));
								// A gift is out of stock when nothing is left: allNum 5 and outNum
								// 5 gives 0, so isNone is true; 5 and 3 gives 2, so it stays
								// available.
								if (jsonObject.getInt("allNum")
										- jsonObject.getInt("outNum") > 0) {
									gift.setNone(false);
								} else {
									gift.setNone(true);
								}

								giftList.add(gift);
							}
							adapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						Toast.makeText(SearchPointGiftActivity.this,
								mResponse.getDetail(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the list's refreshing state once the request is done.
						mListView.onRefreshComplete();
					}

				});

	}

	private void initView() {
		// The field is 7/9.4 of the screen width (1080 px gives 804) and the top bar 1.4/16 of the
		// screen height (1920 px gives 168).
		DensityUtils.setRelaParams(edt_Search,
				(int) (screenWidth * 7 / 9.4f), 0);

		DensityUtils.setLinearParams(topbar, 0,
				(int) (screenHeight * 1.4f / 16f));

		edt_Search.addTextChangedListener(new MyTextChangedListener());
		mListView = (PullToRefreshListView) findViewById(R.id.lv_SearchPointGift);
		adapter = new MyAdapter(this, giftList, R.layout.list_item_pointgift);

		mListView.setAdapter(adapter);

		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				getQueryProduct(key, 1, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The field is incremented before the call, so after the first page the pulls
				// request 2, 3 and so on.
				getQueryProduct(key, ++pageNo, true);
			}
		});

	}

	/**
	 * 初始化顶部Bar
	 */

	private void initBar() {
		topbar = (RelativeLayout) findViewById(R.id.topbar_search_pointGift);
		edt_Search = (EditText) findViewById(R.id.edt_search_pointGift);
		tv_Search = (TextView) findViewById(R.id.tv_search_pointGift);
		tv_Cancel = (TextView) findViewById(R.id.tv_cancel_pointGift);
		tv_Search.setOnClickListener(this);
		tv_Cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_pointGift:
			key = edt_Search.getText().toString().trim();
			pageNo = 1;
			getQueryProduct(key, 1, false);
			closeWindow();
			break;
		case R.id.tv_cancel_pointGift:
			ActivityUtil.FinishActivity(this);
			break;

		default:
			break;
		}

	}

	public void closeWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden (a hidden one stays hidden) when the input method reports that it
		// is active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(edt_Search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private class MyAdapter extends CommonAdapter<PointGift> {
		/**
		 * These fields hold the views of the row being bound, so setViewSize must run after
		 * convert has assigned them.
		 */
		SelectableRoundedImageView iv;
		TextView tvGiftName, tvNeedPoint, tvInventory, tvExchangedNum,
				tvExchanged, tvNone;

		public MyAdapter(Context context, List<PointGift> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, final PointGift bean, int position) {
			iv = ((SelectableRoundedImageView) holder.getView(R.id.iv_Gift));
			tvGiftName = ((TextView) holder.getView(R.id.tv_GiftName));
			tvNeedPoint = ((TextView) holder.getView(R.id.tv_NeedPoint));
			tvInventory = ((TextView) holder.getView(R.id.tv_GiftInventory));
			tvExchangedNum = ((TextView) holder.getView(R.id.tv_ExchangedNum));
			tvExchanged = ((TextView) holder.getView(R.id.tv_Exchange));
			tvNone = ((TextView) holder.getView(R.id.tv_None));

			ImageLoader.getInstance().displayImage(bean.getGiftPic(), iv);
			tvGiftName.setText(bean.getGiftName());
			tvNeedPoint.setText(bean.getNeedPoint() + "积分");

			tvInventory.setText("数量:" + bean.getInventory());
			tvExchangedNum.setText(bean.getExchangedNum());

			// Both views are set in each branch because rows are recycled, and a reused row must
			// not keep the previous gift's state.
			if (bean.isNone()) {
				tvExchanged.setVisibility(View.GONE);
				tvNone.setVisibility(View.VISIBLE);
			} else {
				tvNone.setVisibility(View.GONE);
				tvExchanged.setVisibility(View.VISIBLE);
			}

			// The listener captures this row's gift and passes its fields to ExchangeGiftActivity,
			// started for a result with request code 0.
			tvExchanged.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchPointGiftActivity.this,
							ExchangeGiftActivity.class);
					intent.putExtra("giftId", bean.getId());
					intent.putExtra("giftName", bean.getGiftName());
					intent.putExtra("inventory", bean.getInventory());
					intent.putExtra("exchangedNum", bean.getExchangedNum());
					intent.putExtra("point", bean.getNeedPoint());
					intent.putExtra("giftpic", bean.getGiftPic());
					intent.putExtra("isNone", bean.isNone());
					startActivityForResult(intent, 0);
				}
			});
			setViewSize();
		}

		private void setViewSize() {
			// Uses the same top-bar height as initView; at 168 px the image is 336 by 285 and both
			// buttons 218 by 126, and the integer halving makes an odd height such as 167 give
			// 124.
			int topBarHeight = (int) (screenHeight * 1.4f / 16f);
			DensityUtils.setRelaParams(iv, topBarHeight * 2,
					(int) (topBarHeight * 1.7f));
			DensityUtils.setRelaParams(tvExchanged,
					(int) (topBarHeight * 1.3f),
					(int) (topBarHeight / 2 * 1.5f));
			DensityUtils.setRelaParams(tvNone, (int) (topBarHeight * 1.3f),
					(int) (topBarHeight / 2 * 1.5f));
		}

	}

	private class MyTextChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// For an EditText this is the field's own Editable, so by the time afterTextChanged
			// reads its length that is the length of the edited text.
			searchText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit first shows search; afterTextChanged then switches back to cancel if the
			// field ended up empty.
			tv_Cancel.setVisibility(View.GONE);
			tv_Search.setVisibility(View.VISIBLE);

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (searchText.length() >= 1) {
				tv_Cancel.setVisibility(View.GONE);
				tv_Search.setVisibility(View.VISIBLE);
			} else {
				tv_Cancel.setVisibility(View.VISIBLE);
				tv_Search.setVisibility(View.GONE);
			}

		}

	}

}
