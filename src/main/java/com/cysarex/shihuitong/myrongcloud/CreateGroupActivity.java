/*
 * Form for a new group's name and introduction. The create button sends them, with the stored user
 * id, through ChatApi, and the screen does not read that call's result. It reports success and
 * closes only when a local ACTION_JOINGROUP broadcast arrives. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.myrongcloud.service.ChatApi;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

public class CreateGroupActivity extends BaseActivity implements
		View.OnClickListener {

	private View topBar;
	private TextView tvTopBarBack, tvTopBarTitle;
	private EditText edtGroupName, edtGroupIntord;
	private Button btnDoCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_creategroup);
		initView();
		initData();

		// Success is signalled only by this broadcast, so without this registration the screen
		// would not close after a create.
		IntentFilter filter = new IntentFilter(CustomAction.ACTION_JOINGROUP);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	private void initView() {
		topBar = findViewById(R.id.topBar_CreateGroup);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		
		edtGroupName = (EditText) findViewById(R.id.edt_GroupName);
		edtGroupIntord = (EditText) findViewById(R.id.edt_GroupIntrod);
		btnDoCreate = (Button) findViewById(R.id.btn_DoCreate);
		
		int topBarHeight = (int) (screenHeight * 1.4f / 16.0f);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
	}

	private void initData() {
		tvTopBarBack.setText("返回");
		tvTopBarTitle.setText("创建群组");
		
		tvTopBarBack.setOnClickListener(this);
		btnDoCreate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_DoCreate:
			String userId = SharedPreferencesUtil.getInstance(this).getUserId();
			String groupName = edtGroupName.getText().toString().trim();
			String groupIntordu = edtGroupIntord.getText().toString().trim();
			// trim() never returns null, so the real check is for empty text: a name of only
			// spaces, such as "   ", trims to "" and gets the toast. The introduction may be
			// empty.
			if (groupName != null && !"".equals(groupName)) {
				ChatApi.getInstance(this).createGroup(userId, groupName,
						groupIntordu);
			} else {
				ToastUtil.showToast(this, "群名称不能为空");
			}
			break;
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Uses the framework fragment manager. With exactly one entry on its back stack, the
		// default back pops it and the activity is finished as well.
		if (getFragmentManager().getBackStackEntryCount() == 1) {
			super.onBackPressed();
			ActivityUtil.FinishActivity(this);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Created with the activity object, so it already exists when onCreate registers it and is the
	 * same instance that onDestroy unregisters.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (CustomAction.ACTION_JOINGROUP.equals(intent.getAction())) {
				ToastUtil.showToast(CreateGroupActivity.this, "创建成功");
				ActivityUtil.FinishActivity(CreateGroupActivity.this);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the broadcast manager would keep a
		// reference to the destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
