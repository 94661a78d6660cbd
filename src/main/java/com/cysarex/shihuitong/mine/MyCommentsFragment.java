/*
 * Shows the comments the signed-in user has posted, ten per page, in a pull-to-refresh list.
 * Pulling down reloads page 1, and pulling up appends the next page. getMyCommentList fetches and
 * parses each page into items, MyAdapter draws it, and tapping a row opens the detail screen with
 * the whole entry attached. The page counter lives in the pageNo field, and a failed pull-up steps
 * it back.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.supplyanddemand.SDDetailActivity;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论
 */
public class MyCommentsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private View view;
	private MyAdapter adapter;
	private PullToRefreshListView mListView;
	/**
	 * Shared by the adapter, the response handler and the click handler. Click positions index
	 * into it with an offset of one.
	 */
	private List<SupplyAndDemandInfo> items = new ArrayList<SupplyAndDemandInfo>();

	private int pageNo = 1;
	private int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fr_mycomments, container, false);

		initView();
		// The adapter has to exist before the first request, since both the clear and the response
		// path notify it.
		getMyCommentList(pageNo, false);
		return view;
	}

	private void initView() {
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_MyComments);
		adapter = new MyAdapter(getActivity(), items, R.layout.liset_item_my_comments);
		mListView.setAdapter(adapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				getMyCommentList(pageNo, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pre-increment stores the next page in the field before requesting it, so the
				// first pull-up loads page 2; a failed page is stepped back and asked for again.
				getMyCommentList(++pageNo, true);
			}
		});
		mListView.setOnItemClickListener(this);
	}

	/**
	 * In replace mode the rows are cleared before the request goes out, so the old rows disappear
	 * while the response is still pending. The parameter hides the pageNo field, so onFail reaches
	 * the field through the outer instance.
	 */
	private void getMyCommentList(int pageNo, final boolean isload) {
		if (!isload) {
			items.clear();
			adapter.notifyDataSetChanged();
		}
		String token = SharedPreferencesUtil.getInstance(getActivity()).getToken();
		String userId = SharedPreferencesUtil.getInstance(getActivity()).getUserId();

		System.out.println("--->" + token + ">>>----<<<" + userId);
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", userId);
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");

		MineService.getInstance().getMyCommentList(getActivity(), params,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);

						try {
							// The payload is expected to be a JSON array of comment entries. A
							// parse error stops processing, and items already added from this page
							// stay in the list and are shown.
							JSONArray jsonArray = new JSONArray(mResponse.getData());

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);

								SupplyAndDemandInfo sad = new SupplyAndDemandInfo();
								sad.setId(obj.getString("msgId"));
								sad.setUserId(obj.getString("member_id"));
								sad.setPhone(obj.getString("phone"));
								// The avatar path passes through StringUtil.handlerStr and is then
								// prefixed with the service id value.
								sad.setUserHeadImage(HttpUrlConstantUtils.SERVICE_ID.getId()
										+ StringUtil.handlerStr(obj.getString("iconImg"))); // 头像
								sad.setUserName(obj.getString("name")); // 用户名
								sad.setTime(obj.getString("time"));
								sad.setContent(obj.getString("content")); // 内容

								// 我的评论
								sad.setMyComment(obj.getString("commentContent"));
								sad.setMyCommentTime(obj.getString("commentTime"));

								// A literal "[]" skips image parsing. Entries whose url is empty
								// are logged and left out, so the images list only gets non-empty
								// URLs.
								if (!obj.getString("imageurl").equals("[]")) {
									JSONArray jsonArrayImages = new JSONArray(
											obj.getString("imageurl"));
									for (int j = 0; j < jsonArrayImages.length(); j++) {
										JSONObject objImage = jsonArrayImages.getJSONObject(j);
										if ("".equals(objImage.getString("url")) || objImage.getString("url") == null) {
											Log.i("BuyInfoFragment", "imagUrl is null");
										} else {
											sad.getImages().add(
													HttpUrlConstantUtils.SERVICE_ID.getId()
															+ objImage.getString("url"));
										}
									}
								}
								items.add(sad);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a parse error, so rows added before the failure still
						// appear.
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// A failed pull-up asks for the same page again next time.
						if (isload) MyCommentsFragment.this.pageNo--;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mListView.onRefreshComplete();
					}

				});

	}

	/**
	 * Draws the commenter's avatar and name and the user's own comment text. The comment time is
	 * split across two views.
	 */
	private class MyAdapter extends CommonAdapter<SupplyAndDemandInfo> {
		private ImageView iv_userHead; // 用户头像
		private TextView tv_userName; // 用户名
		private TextView tv_time; // 评论日期
		private TextView tv_content; // 评论内容
		private TextView tv_time2;

		public MyAdapter(Context context, List<SupplyAndDemandInfo> Items,
						 int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, SupplyAndDemandInfo t, int position) {
			iv_userHead = (ImageView) holder.getView(R.id.iv_otherPr);
			tv_userName = (TextView) holder.getView(R.id.tv_otherName);
			tv_time = (TextView) holder.getView(R.id.tv_commentTime);
			tv_time2 = (TextView) holder.getView(R.id.tv_commentTime2);
			tv_content = (TextView) holder.getView(R.id.tv_MsgContent);

			Glide.with(MyCommentsFragment.this).load(t.getUserHeadImage())
					.placeholder(R.drawable.ic_shtapp)
					.error(R.drawable.ic_shtapp)
					.transform(new GlideRoundTransform(getActivity(), 5))
					.into(iv_userHead);

			tv_userName.setText(t.getUserName());
			// Assumes the time contains a space: the text before the first space goes to tv_time,
			// and everything after it goes to tv_time2. For "A B C", tv_time shows "A" and
			// tv_time2 shows "B C".
			tv_time.setText(t.getMyCommentTime().substring(0,
					t.getMyCommentTime().indexOf(" ")));
			tv_time2.setText(t.getMyCommentTime().substring(
					t.getMyCommentTime().indexOf(" ") + 1));

			tv_content.setText(t.getMyComment());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), SDDetailActivity.class);
		intent.putExtra("isJpush", false);
		intent.putExtra("isFromMyComment", true);
		// The whole entry travels as an extra, which putExtra accepts only if SupplyAndDemandInfo
		// is Serializable or Parcelable. The position - 1 index expects the first entry at click
		// position 1.
		intent.putExtra("sdInfo", items.get(position - 1));
		startActivity(intent);
		AnimationTool.activityRightIn(getActivity());
	}
}
