/*
 * Shows the credit rules page in a WebView with JavaScript enabled, loading the address formed by
 * joining the service base and the rule path from HttpUrlConstantUtils. The back text closes the
 * screen with result code 0 and a slide animation.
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

public class CreditRuleActivity extends BaseActivity implements View.OnClickListener {

	private View topBar;
	private TextView tvTopBarTitle;
	private TextView tvTopbarBack;
	private Context mContext;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditrule);

		mContext = this;

		initBar();
		// initView must run before initLogic and setData, because both use the WebView it looks
		// up.
		initView();
		initLogic();
		setData();
	}

	private void initBar() {
		// Top bar
		topBar = findViewById(R.id.topBar_Register);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);

		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);

		tvTopBarTitle.setText("积分规则");
		tvTopbarBack.setText("返回");

		tvTopbarBack.setOnClickListener(this);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.wv_creditrule_content);
	}

	private void initLogic() {
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	protected void setData() {
		mWebView.loadUrl(HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.creditRule.getId());
	}

	protected void setData(String data) {
		// Renders a given HTML string directly instead of the remote page. With no base URL,
		// relative links in it are not resolved against the service address.
		mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			Intent intent = new Intent();
			// Result code 0 equals Activity.RESULT_CANCELED, so a caller that started this screen
			// for a result sees a cancel.
			setResult(0, intent);
			finish();
			AnimationTool.activityLeftIn(this);
			break;
		default:
			break;
		}
	}

}
