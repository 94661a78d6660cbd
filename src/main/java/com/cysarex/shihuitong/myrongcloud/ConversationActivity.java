/*
 * Chat screen opened with a data URI whose query holds targetId and title. It only sets up the top
 * bar, titling it with title or, failing that, with the user name ShtContext maps to targetId. The
 * back text closes the screen through ActivityUtil.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;

public class ConversationActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView tvTopBarBack, tvTopBarTitle;
	private View topBar;
	private String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		initView();
		initData();
	}

	private void initView() {
		topBar = findViewById(R.id.topBar_Conversation);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);

		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);

		int topBarHeight = (int) (screenHeight * 1.4f / 16.0f);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
	}

	private void initData() {
		Intent intent = getIntent();
		targetId = intent.getData().getQueryParameter("targetId");
		String title = intent.getData().getQueryParameter("title");
		System.out.println("---->" + intent.getData().toString());
		// title wins whenever it is anything but the empty string; only an empty title falls back
		// to the name looked up by targetId.
		if (intent != null && !"".equals(title)) {
			tvTopBarTitle.setText(title);
		} else if (intent != null && !"".equals(targetId)) {
			tvTopBarTitle.setText(ShtContext.getInstance().getUserNameById(targetId));
		}
		tvTopBarBack.setText("返回");

		tvTopBarBack.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// With exactly one fragment on the support back stack, the default back pops it and the
		// activity is then finished as well.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			super.onBackPressed();
			ActivityUtil.FinishActivity(this);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;
		}
	}
}
