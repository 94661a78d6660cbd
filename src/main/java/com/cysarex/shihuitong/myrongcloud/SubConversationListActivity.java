/*
 * Sets up the frame of a group-picking screen: it loads its layout, sizes the top bar, shows a
 * back label and the title, and closes through ActivityUtil when back is tapped.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;

/**
 * 选择群组的会话列表界面
 */
public class SubConversationListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tvTopBarBack,tvTopBarTitle;
    private View topBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_subconversationlist);
        initView();
        // initData must follow initView, since it uses the text views initView looks up.
        initData();
    }

    private void initView(){
        topBar=findViewById(R.id.topBar_subconversationlist);
        tvTopBarBack=(TextView)findViewById(R.id.topbar_tv_back);
        tvTopBarTitle=(TextView)findViewById(R.id.topbar_tv_title);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        // Same 1.4/16 ratio as the other screens' top bars, e.g. a 1280 px tall screen gives 112
        // px.
        int topBarHeight = (int) (screenHeight * 1.4f /16f);
        DensityUtils.setLinearParams(topBar, 0, topBarHeight);
    }
    private void  initData(){
        tvTopBarTitle.setText("选择群组");
        tvTopBarBack.setText("返回");
        tvTopBarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_tv_back:
                // Closes through ActivityUtil, not finish directly.
                ActivityUtil.FinishActivity(this);
                break;
        }
    }
}
