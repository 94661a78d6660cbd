/*
 * Shows the privacy clause in a WebView below a titled back bar. onCreate runs initBar, initView,
 * initLogic and setData in that order. initLogic needs the WebView found by initView, and
 * JavaScript is enabled before the page loads. The back button returns result code 0 and finishes
 * with AnimationTool's transition.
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
 * 隐私条款页面
 * 
 */
public class PrivateClauseActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private WebView mWebView;
	/** ActionBar **/
	private View topBar;// 背景view
	private TextView tvTopBarTitle, tvTopbarBack; // ActionBar标题 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privateclause);
		mContext = this;
		initBar();
		initView();
		initLogic();
		setData();
	}

	/**
	 * 初始化返回条
	 */
	private void initBar() {
		topBar = findViewById(R.id.topBar_Register);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("隐私条款");
		tvTopbarBack.setText("返回");
		tvTopbarBack.setOnClickListener(this);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.wv_privateClause_content);
	}

	private void initLogic() {
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	protected void setData() {
		// The address is the service base URL followed by the privacy-clause path, both read
		// through getId.
		mWebView.loadUrl(HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.privateClause.getId());
	}

	/**
	 * Overload that renders a given HTML string directly, with no base URL, as UTF-8; onCreate
	 * does not call it.
	 */
	protected void setData(String content) {
		mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			Intent intent = new Intent();
			// Code 0 equals Activity.RESULT_CANCELED and is sent with an empty intent.
			setResult(0, intent);
			finish();
			AnimationTool.activityLeftIn(this);
			break;
		default:
			break;
		}
	}

}
