/*
 * Shows a paged, pull-to-refresh list of news items fetched from SupplyAnddemanService. A
 * pull-down reloads page 1 and replaces the list; a pull-up requests the next page and appends it.
 * Each row shows a rounded image, the title and the contents, and tapping a row opens
 * ShtNewsWebActivity with that item's contentId.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.ShtNews;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.SupplyAnddemanService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View view;

	private PullToRefreshListView listView;

	private List<ShtNews> Items = new ArrayList<ShtNews>();
	private Myadapter myadapter;
	/**
	 * Last page requested; set to 1 by a pull-down and incremented by each pull-up.
	 */
	private int pageNo = 1;
	private int pageSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fr_information, container, false);
		// Order matters: initData needs the listView found by initView, and getNewsContentList
		// calls myadapter, which initData creates.
		initView();
		initData();
		getNewsContentList(1, false);
		return view;
	}

	/**
	 * The pageNo parameter shadows the field; isLoad false means a fresh load, true means append.
	 */
	private void getNewsContentList(int pageNo, final boolean isLoad) {
		// For a fresh load the old rows are cleared before the request, so the list is empty until
		// the response arrives.
		if (!isLoad) {
			Items.clear();
			myadapter.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		SupplyAnddemanService.getInstance().getNewsContentList(getActivity(), params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					JSONArray jsonArray = new JSONArray(mResponse.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShtNews shtNews = new ShtNews();
						shtNews.setTitle(jsonObject.getString("title"));
						// contentImg arrives as a relative path and gets the SERVICE_ID id
						// prepended to form the image address.
						shtNews.setContentImg(HttpUrlConstantUtils.SERVICE_ID.getId()+jsonObject.getString("contentImg"));
						shtNews.setContents(jsonObject.getString("contents"));
						shtNews.setShortTitle(jsonObject.getString("shortTitle"));
						shtNews.setTitleImg(jsonObject.getString("titleImg"));
						shtNews.setContentId(jsonObject.getString("contentId"));
						Items.add(shtNews);
					}
					myadapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// Failure details are shown as a toast, except for the one detail text compared
				// here, which is silently ignored.
				if (!"无数据".equals(mResponse.getDetail())) {
					ToastUtil.showToast(getActivity(), mResponse.getDetail());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the pull indicator always stops.
				listView.onRefreshComplete();
			}
		});
	}

	private void initData() {
		myadapter = new Myadapter(getActivity(), Items, R.layout.list_item_serachresult_ent);
		listView.setAdapter(myadapter);
		// BOTH enables pull-down and pull-up, which map to the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageNo = 1;
				getNewsContentList(pageNo, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Each pull-up asks for the next page: starting from 1, two pull-ups request
				// pageNo 3 with pageSize 20.
				pageNo++;
				getNewsContentList(pageNo, true);
			}
		});
		listView.setOnItemClickListener(this);
	}

	private void initView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.information_ptr_lv);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ShtNewsWebActivity.class);
		// the pull-to-refresh header takes list position 0
		intent.putExtra("contentId", Items.get(position - 1).getContentId());
		startActivity(intent);
		AnimationTool.activityRightIn(getActivity());
	}

	private class Myadapter extends CommonAdapter<ShtNews> {

		public Myadapter(Context context, List<ShtNews> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, ShtNews bean, int position) {
			ImageView iv = (ImageView) holder.getView(R.id.iv_enterprice);
			TextView tvTitle = (TextView) holder.getView(R.id.tv_enterprice);
			TextView tvContents = (TextView) holder.getView(R.id.tv_enterprice_introduce);
			Glide.with(InformationFragment.this).load(bean.getContentImg())
					.placeholder(R.drawable.ic_default)
					.error(R.drawable.ic_default).transform(new GlideRoundTransform(getActivity(), 8)).into(iv);
			tvTitle.setText(bean.getTitle());
			tvContents.setText(bean.getContents());
			// Image size follows the screen: a 1080 x 1920 screen gives 1080 * 3.5 / 9.4 = 402 px
			// wide and 1920 / 8 = 240 px high.
			int width = (int) (screenWidth * 3.5f / 9.4f);
			int height = screenHeight * 1 / 8;
			DensityUtils.setRelaParams(iv, width, height);
		}

	}
}
