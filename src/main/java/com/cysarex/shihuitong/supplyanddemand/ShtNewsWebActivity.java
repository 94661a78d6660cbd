package com.cysarex.shihuitong.supplyanddemand;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

/**
 * Screen built from the ac_sht_news_web layout: the server's page for the news item whose
 * "contentId" the caller passes, under the top bar's back and title.
 */
public class ShtNewsWebActivity extends BaseActivity {
	
	private WebView webView;
	
	private TextView tvTopBarBack,tvTopBarTitle;
	
	private View topBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_sht_news_web);
		initView();
	}

	/**
	 * The back and title views are made visible here, but no text or click listener is set on
	 * them.
	 */
	private void initView(){
		topBar = findViewById(R.id.topbar_ShtNews);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		webView = (WebView) findViewById(R.id.wv_ShtNews);
		
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		webView.loadUrl(HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.newsContent.getId()
				+ "?contentId=" + getIntent().getStringExtra("contentId"));
	}
}
