/*
 * Shows the agreement page in a WebView with JavaScript enabled, loading the URL formed by joining
 * the SERVICE_URL and agreement ids. onCreate sets the layout and then runs initBar, initView,
 * initLogic and setData in that order. initLogic and setData both use the WebView that initView
 * looks up, so they must run after it. The top bar's back text ends the activity with result code
 * 0.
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
 * @Description 协议
 */
public class AgreeMentActivity extends BaseActivity implements View.OnClickListener {
	private View topBar;
	private TextView tvTopBarTitle;
	private TextView tvTopbarBack;
	private WebView mWebView;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		
		this.mContext = this;
		initBar();
		initView();
		// Settings are changed before setData loads the page, so the first load already runs with
		// JavaScript on.
		initLogic();
		setData();
	}

	private void initBar() {
		topBar = findViewById(R.id.topBar_Register);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("协议");
		tvTopbarBack.setText("返回");
		tvTopbarBack.setOnClickListener(this);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.wv_agreement_content);
	}
	private void initLogic(){
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
	protected void setData() {
		// The two ids are joined with no separator added, so any slash between them must already
		// be in one of the values.
		mWebView.loadUrl(HttpUrlConstantUtils.SERVICE_URL.getId()+HttpUrlConstantUtils.agreement.getId());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_tv_back:
				Intent intent = new Intent();
				// Result code 0 comes with an empty intent that carries no extras.
				setResult(0, intent);
				finish();
				AnimationTool.activityLeftIn(this);
				break;
			default:
				break;
		}
	}
	
}
