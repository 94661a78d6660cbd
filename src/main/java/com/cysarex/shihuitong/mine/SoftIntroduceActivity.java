/*
 * Shows the app's introduction page in a WebView, under a top bar whose back label closes the
 * screen. onCreate binds the bar, finds the WebView, enables JavaScript and then loads the page,
 * so scripts are already allowed when loading starts.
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

public class SoftIntroduceActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private Context mContext;
	private View  topBar;
	private TextView tvTopBarTitle;
	private TextView tvTopbarBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_softintroduce);
		mContext = this;
		initBar();
		initView();
		initLogic();
		setData();

	}
	private void initBar() {
		topBar = findViewById(R.id.topBar_Register);// 头布局
		tvTopBarTitle = (TextView)findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView)findViewById(R.id.topbar_tv_back);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("软件介绍");
			tvTopbarBack.setText("个人中心");
			tvTopbarBack.setOnClickListener(this);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.wv_softintroduce_content);
	}

	private void initLogic() {
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	protected void setData() {
		// The address is the service base URL id followed by the page's path id, joined directly
		// with no separator added here.
		mWebView.loadUrl(HttpUrlConstantUtils.SERVICE_URL.getId()+HttpUrlConstantUtils.softIntroduce.getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			Intent intent = new Intent();
			// Result code 0 with an empty Intent is returned to the caller;
			// AnimationTool.activityLeftIn is applied right after finish().
			setResult(0, intent);
			finish();
			AnimationTool.activityLeftIn(this);
			break;

		default:
			break;
		}
	}
}
