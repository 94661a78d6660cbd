/*
 * Shows the version information page in a WebView. onCreate sets up the top bar and finds the
 * WebView, then enables JavaScript and loads the page at SERVICE_URL's id followed by
 * versionInfo's id. The back text finishes with result code 0.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

/**
 * 版本信息界面
 *
 */
public class VersionInfoActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private View topBar;
	private TextView tvTopBarTitle, tvTopbarBack;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_versioninfo);
		mContext = this;
		initBar();
		initView();
		initLogic();
		setData();
	}

	private void initBar() {
		topBar = findViewById(R.id.topBar_Register);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("版权信息");
		tvTopbarBack.setText("个人中心");
		tvTopbarBack.setOnClickListener(this);

	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.wv_versioninfo_content);
	}

	private void initLogic() {
		// JavaScript is turned on here because initLogic runs before setData loads the page.
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	protected void setData() {
		// The two ids are joined with nothing between them, so any separator must be part of one
		// of them.
		mWebView.loadUrl(HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.versionInfo.getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			Intent intent = new Intent();
			// Result 0 with an empty intent, as the back actions of the profile screen also
			// return.
			setResult(0, intent);
			this.finish();
			AnimationTool.activityLeftIn(this);
			break;
		}
	}
}
