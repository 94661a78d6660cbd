/*
 * Shows the current user's groups, loaded by getAllGroup through MyChatService, with a search box
 * whose non-empty edits query MineService.searchGroup. Both requests rebuild the shared groups
 * list in place and notify the adapter. groupsTemp keeps the last full load so the cancel button
 * can restore it. The right-hand top-bar item opens CreateGroupActivity, and onRestart runs
 * initData again, so the list is fetched afresh whenever the screen returns to the front. Tapping
 * a row opens UserOrGroupInfoActivity for that group.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.app.Dialog;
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
import com.cysarex.shihuitong.myrongcloud.adapter.GroupListAdapter;
import com.cysarex.shihuitong.myrongcloud.model.Groups;
import com.cysarex.shihuitong.myrongcloud.service.MyChatService;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.ShiHuiTongUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View topBar;
	private TextView tvTopBarBack, tvTopBarTitle, tvTopBarRightItem;
	private ListView mListView;
	private GroupListAdapter adapter;
	private EditText edtSearchUser;
	private LinearLayout ll;
	private TextView tvCancel;
	/**
	 * Shared with the adapter; loads and searches clear and refill it rather than replacing it.
	 */
	private List<Groups> groups = new ArrayList<Groups>();
	/**
	 * Copy of the last complete getAllGroup result. Searches never write it, so cancel returns to
	 * the full list.
	 */
	private List<Groups> groupsTemp = new ArrayList<Groups>();
	
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_grouplist);
		initView();
		initData();
	}

	private void initView() {
		// The top bar is 1.4/16 of the screen height, truncated; a 1280 px screen gives 1280 * 1.4
		// / 16 = 112 px.
		int topBarHeight = (int) (screenHeight * 1.4f / 16.0f);
		topBar = findViewById(R.id.topBar_GroupList);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarRightItem = (TextView) findViewById(R.id.topbar_tv_right);
		mListView = (ListView) findViewById(R.id.lv_GroupList);

		topBar.setVisibility(View.VISIBLE);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarRightItem.setVisibility(View.VISIBLE);

		tvTopBarBack.setOnClickListener(this);
		tvTopBarRightItem.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);

		ll = (LinearLayout) findViewById(R.id.ll_search);
		tvCancel = (TextView) findViewById(R.id.tv_CancelSearch);
		ll.setVisibility(View.VISIBLE);
		tvCancel.setOnClickListener(this);
		edtSearchUser = (EditText) findViewById(R.id.edt_searchUser);
		edtSearchUser.addTextChangedListener(new MyTextChangedListener());
	}

	/**
	 * Search responses are a bare JSON array, not an object with groupList, and carry no
	 * isInGroup, so groups found by search have no value set for it here.
	 */
	private void searchGroup(String searchGroup) {

		RequestParams params = new RequestParams();
		params.put("groupName", searchGroup);
		MineService.getInstance().searchGroup(this, params,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						// Cleared first so the matches replace whatever was shown.
						groups.clear();
						try {
							JSONArray array = new JSONArray(mResponse.getData());
							for (int i = 0; i < array.length(); i++) {
								JSONObject groupObject = array.getJSONObject(i);
								String groupId = groupObject
										.getString("groupID");
								String groupName = groupObject
										.getString("groupName");
								String portraitUri = HttpUrlConstantUtils.SERVICE_ID
										.getId()
										+ groupObject.getString("imgUrl");

								Groups group = new Groups(groupId, groupName,
										portraitUri);
								group.setCreateTime(groupObject
										.getString("createTime"));
								group.setCreateUserId(groupObject
										.getString("createUserId"));
								group.setCurrentNum(groupObject
										.getString("curNumber"));
								group.setCurrentSum(groupObject
										.getString("maxNumber"));
								group.setIntorduce(groupObject
										.getString("intro"));

								groups.add(group);

							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// A failed search leaves an empty list until cancel or a reload.
						groups.clear();
						adapter.notifyDataSetChanged();
					}

				});

	}

	/**
	 * Reads the user id from shared preferences. The response data is an object whose groupList
	 * array holds one entry per group. Each entry is read with the same keys as a search result,
	 * plus isInGroup.
	 */
	public void getAllGroup() {
		String userId = SharedPreferencesUtil.getInstance(this).getUserId();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		MyChatService.getInstance(this).getAllGroup(this, params,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						// Cleared first, so onRestart's reload does not duplicate groups from the
						// earlier load.
						groups.clear();
						try {
							JSONObject data = new JSONObject(mResponse
									.getData());
							JSONArray array = data.getJSONArray("groupList");

							for (int i = 0; i < array.length(); i++) {
								JSONObject groupObject = array.getJSONObject(i);
								String groupId = groupObject
										.getString("groupID");
								String groupName = groupObject
										.getString("groupName");
								String portraitUri = HttpUrlConstantUtils.SERVICE_ID
										.getId()
										+ groupObject.getString("imgUrl");

								Groups group = new Groups(groupId, groupName,
										portraitUri);
								group.setCreateTime(groupObject
										.getString("createTime"));
								group.setCreateUserId(groupObject
										.getString("createUserId"));
								group.setCurrentNum(groupObject
										.getString("curNumber"));
								group.setCurrentSum(groupObject
										.getString("maxNumber"));
								group.setIntorduce(groupObject
										.getString("intro"));
								// getInt throws if isInGroup is missing or cannot be read as a
								// number, which ends the loop like any other absent key.
								group.setIsInGroup(groupObject
										.getInt("isInGroup"));

								groups.add(group);

							}
							adapter.notifyDataSetChanged();
							// The snapshot is taken only after every entry has parsed; a
							// JSONException skips it and leaves the previous snapshot in place.
							groupsTemp.clear();
							groupsTemp.addAll(groups);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// Failure only logs the detail; groups and groupsTemp keep whatever they
						// held.
						System.out.println("---onf--allgroup->"
								+ mResponse.getDetail());
					}

				});
	}

	/**
	 * Runs from onCreate and again from onRestart. Each run builds a new adapter on the same
	 * groups list and starts a fresh load.
	 */
	private void initData() {
		tvTopBarBack.setText("返回");
		tvTopBarTitle.setText("群组");
		tvTopBarRightItem.setText("创建");

		adapter = new GroupListAdapter(this, groups, R.layout.de_item_group);
		mListView.setAdapter(adapter);

		getAllGroup();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches on return, for example after CreateGroupActivity finishes, so a newly created
		// group can appear.
		initData();
		System.out.println("------grouplistac---onRestart->");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog field is never set, so this case has nothing to close.
		case io.rong.imkit.R.id.btn_cancel:
			closeDialog();
			break;
		case R.id.tv_CancelSearch:
			// Restores the full list; clearing the box then fires the watcher, which sends no search
			// for an empty box.
			groups.clear();
			groups.addAll(groupsTemp);
			adapter.notifyDataSetChanged();
			edtSearchUser.setText("");
			ShiHuiTongUtil.hideSoftInput(this, edtSearchUser);
			
			break;
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;
		case R.id.topbar_tv_right:
			ActivityUtil.StartActivityNoData(this,
					CreateGroupActivity.class);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Framework fragment back stack: with exactly one entry, the default back pops it and the
		// activity finishes too.
		if (getFragmentManager().getBackStackEntryCount() == 1) {
			super.onBackPressed();
			ActivityUtil.FinishActivity(this);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent = new Intent(GroupListActivity.this,
				UserOrGroupInfoActivity.class);
		intent.putExtra("isGroup", true);
		// position indexes groups, which holds the search results during a search, so the tapped
		// match is what gets passed.
		intent.putExtra("group", groups.get(position));
		startActivity(intent);
		AnimationTool.activityRightIn(GroupListActivity.this);

	}

	/**
	 * Dismisses the dialog and clears the field, so a second call does nothing.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Only afterTextChanged acts; every edit that leaves text in the box sends a new search.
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
			Log.e("SearchGroup", "SearchGroup+edtChange");
			// Tests the text after the edit, so clearing the box (typing or cancel) sends no search.
			if (s.length() >= 1) {
				searchGroup(edtSearchUser.getText().toString().trim());
			}
		}

	}

}
