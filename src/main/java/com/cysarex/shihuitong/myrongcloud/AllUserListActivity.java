/*
 * Shows a list of users taken from ShtContext, lets the user search by name on the server, and
 * opens a user's details when a row is tapped. onCreate runs initView and then initData. initData
 * fills userInfos and hands that same list to the adapter, so every later change is made in place
 * and followed by notifyDataSetChanged. Each edit that leaves text in the search box calls
 * searchUser, whose response replaces the shown list. The cancel button copies userInfosTemp back
 * into it.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.myrongcloud.adapter.UserInfoListAdapter;
import com.cysarex.shihuitong.myrongcloud.model.UserInfos;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.ShiHuiTongUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户列表
 */
public class AllUserListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private View topBar;
	private EditText edtSearchUser;
	private TextView tvTopBarBack, tvTopBarTitle;
	private ListView listView;
	private UserInfoListAdapter adapter;
	private LinearLayout ll;
	private TextView tvCancel;
	/**
	 * Shared with the adapter, so filling or clearing it changes what the list shows; a copy of
	 * the list ShtContext holds, which the chat screens keep reading.
	 */
	private List<UserInfos> userInfos;
	/**
	 * Full starting list kept for the cancel button. It is filled only in initData and never
	 * touched by a search, so it stays empty when ShtContext had no list.
	 */
	private List<UserInfos> userInfosTemp = new ArrayList<UserInfos>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_grouplist);
		// initView must run first, because initData sets text on the views and attaches the
		// adapter to the ListView that initView looks up.
		initView();
		initData();
	}

	private void initView() {
		// The top bar is 1.4/16 of the screen height, truncated to int; for example, a 1920 px
		// screen gives 1920 * 1.4 / 16 = 168 px.
		int topBarHeight = (int) (screenHeight * 1.4f / 16.0f);
		topBar = findViewById(R.id.topBar_GroupList);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		listView = (ListView) findViewById(R.id.lv_GroupList);

		topBar.setVisibility(View.VISIBLE);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(this);

		tvTopBarBack.setOnClickListener(this);

		DensityUtils.setLinearParams(topBar, 0, topBarHeight);

		ll = (LinearLayout) findViewById(R.id.ll_search);
		tvCancel = (TextView) findViewById(R.id.tv_CancelSearch);
		ll.setVisibility(View.VISIBLE);
		tvCancel.setOnClickListener(this);
		edtSearchUser = (EditText) findViewById(R.id.edt_searchUser);
		edtSearchUser
				.addTextChangedListener(new MyTextChangedListener());
	}

	private void initData() {
		tvTopBarBack.setText("返回");
		tvTopBarTitle.setText("添加好友");

		if (ShtContext.getInstance() != null
				&& ShtContext.getInstance().getUserInfos() != null) {
			userInfos = new ArrayList<UserInfos>(ShtContext.getInstance().getUserInfos());
			userInfosTemp.addAll(userInfos);
		} else {
			userInfos = new ArrayList<UserInfos>();
		}
		// The adapter holds this same list object, which is why searches and cancel mutate
		// userInfos instead of assigning a new list.
		adapter = new UserInfoListAdapter(this, userInfos, R.layout.de_item_group);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, UserOrGroupInfoActivity.class);
		intent.putExtra("isGroup", false);
		intent.putExtra("fromAllUser", true);
		// position indexes userInfos, the list the adapter shows, so after a search it picks the
		// tapped result rather than an entry of the full list.
		intent.putExtra("user",
				userInfos.get(position));
		startActivity(intent);
		AnimationTool.activityRightIn(AllUserListActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_CancelSearch:
			// Restores the full list; setText("") then fires the text watcher, which sends no
			// search for an empty box.
			userInfos.clear();
			userInfos.addAll(userInfosTemp);
			adapter.notifyDataSetChanged();
			edtSearchUser.setText("");
			ShiHuiTongUtil.hideSoftInput(this, edtSearchUser);
			break;
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;
		}
	}

	/**
	 * Sends the typed name as userName. Success rebuilds userInfos from the JSON array in the
	 * response data; failure leaves it empty.
	 */
	private void searchUser(String searchUser) {

		RequestParams params = new RequestParams();
		params.put("userName", searchUser);
		MineService.getInstance().searchUser(this, params,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						// Cleared before parsing so the results replace the earlier list instead
						// of being appended to it.
						userInfos.clear();
						try {
							JSONArray array = new JSONArray(mResponse.getData());
							for (int i = 0; i < array.length(); i++) {
								// Any missing key throws JSONException and leaves the list cleared
								// or partly filled; the list is redrawn either way.
								String userId = array.getJSONObject(i)
										.getString("userId");
								String userName = array.getJSONObject(i)
										.getString("userName");
								// The avatar address is the SERVICE_ID prefix joined directly to
								// the server's userImg value.
								String portraitUri = HttpUrlConstantUtils.SERVICE_ID
										.getId()
										+ array.getJSONObject(i).getString("userImg");

								UserInfos userInfo = new UserInfos(userId,
										userName, portraitUri);
								userInfo.setEmail(array.getJSONObject(i)
										.getString("email"));
								userInfo.setMobile(array.getJSONObject(i)
										.getString("mobile"));

								userInfos.add(userInfo);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// A failed search shows an empty list, not the full one; only cancel
						// brings the full list back.
						userInfos.clear();
						adapter.notifyDataSetChanged();
					}

				});
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
	 * nothing.
	 */
	private class MyTextChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.e("AllUser", "AllUser+edtChange");
			// Tests the text after the edit, so clearing the box (deleting the last character or
			// cancel) sends no search with an empty name.
			if (s.length() >= 1) {
				searchUser(edtSearchUser.getText().toString().trim());
			}
		}

	}

}
