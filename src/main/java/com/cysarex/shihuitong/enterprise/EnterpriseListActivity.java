/*
 * Shows the subcategories under one top-level class id passed in the launching intent, with a
 * strip of small ads above them. onCreate reads the intent extras and starts the network request
 * for the subcategory list, then builds the views. The request's callback later fills the markets
 * list and refreshes the adapter built over it. The ad pager shows the small-ad list held by
 * ShtContext, or two placeholder entries when that list is empty, and scrolls only while the
 * screen is resumed. Tapping a row opens a detail screen chosen by the parent class id and passes
 * on the row's id and name.
 */
package com.cysarex.shihuitong.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.autoscrollviewpageradapter.AdapterForAutoScrollVeiwPager;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.myrongcloud.ShtContext;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.service.EnterpriseService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.LocalDisplay;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View topbar;
    private TextView topbar_tv_back;
    private TextView topbar_title;
    private ImageView topbar_search;
    private ListView listView;
    /**
     * Each row is a map with the keys class_id and class_name. Only the request callback changes
     * it: it clears and refills the list in place, then calls notifyDataSetChanged on the adapter
     * built over it.
     */
    private List<Map<String, String>> markets = new ArrayList<>();
    private EnterpriseAdapter adapter;
    private String topbarTitle;
    private String class1_id; // 传递的class_id
    private AutoScrollViewPager autoScrollViewPager;
    private AdapterForAutoScrollVeiwPager autoScrollAdapter;
    /**
     * Ad entries for the pager; getSmallADList clears and refills this list before initView
     * creates the pager adapter over it.
     */
    private List<Company> ads = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterpriselist);
        // initData runs first so topbarTitle is set before initView reads it and ads is filled
        // before the pager adapter wraps it. The market request also starts here, while its
        // callback uses adapter, which initView creates only afterwards.
        initData();
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        topbar = findViewById(R.id.topbar_enterpriselist);
        listView = (ListView) findViewById(R.id.lv_enterpriselist);
        topbar_title = (TextView) findViewById(R.id.topbar_tv_title);
        topbar_tv_back = (TextView) findViewById(R.id.topbar_tv_back);
        topbar_search = (ImageView) findViewById(R.id.topbar_iv_search);
        topbar_title.setVisibility(View.VISIBLE);
        topbar_tv_back.setVisibility(View.VISIBLE);
        topbar_search.setVisibility(View.VISIBLE);
        topbar_tv_back.setText("返回");
        topbar_title.setText(topbarTitle);
        topbar_tv_back.setOnClickListener(this);
        topbar_search.setOnClickListener(this);
        // Title width is screenWidth*5/9.4, about 53% of the screen, so a 1080 px screen gives
        // (int)574.47 = 574. Top bar height is screenHeight*1.4/16, which is 168 on a 1920 px
        // screen.
        DensityUtils.setRelaParams(topbar_title, (int) (screenWidth * 5.0f / 9.4f), 0);
        DensityUtils.setRelaParams(topbar, 0, (int) (screenHeight * 1.4f / 16.0f));
        adapter = new EnterpriseAdapter(this, markets, R.layout.list_item_enterprise);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.autoScrollViewPger);
        autoScrollAdapter = new AdapterForAutoScrollVeiwPager(this, ads).setInfiniteLoop(true);
        autoScrollViewPager.setAdapter(autoScrollAdapter);
        // Pager height is screenHeight*1.5/16 less the pixel value of 4 dp; on a 1920 px screen
        // that is 180 minus that value.
        DensityUtils.setRelaParams(autoScrollViewPager, 0, (int) (screenHeight * 1.5f / 16.0f) - LocalDisplay.dp2px(4.0f));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scrolling starts here and stops in onPause, so it runs only while the activity is
        // in the foreground, including after returning from a screen opened by a row tap.
        autoScrollViewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        autoScrollViewPager.stopAutoScroll();
    }

    private void initData() {
        Intent intent = getIntent();
        // Either extra may be absent. A missing class_id is null, which getMarketData sends as the
        // text null through its string concatenation and which matches neither branch value in
        // onItemClick.
        topbarTitle = intent.getStringExtra("topbartitle");
        class1_id = intent.getStringExtra("class_id");
        getMarketData();
        getSmallADList();
    }

    private void getSmallADList() {
        // Clearing first keeps a repeated call from appending duplicate entries.
        ads.clear();
        // 从ShtContext拿到ADList小广告数据
        if (ShtContext.getInstance().getSmallADList().isEmpty()) {
            // When ShtContext holds no small ads, one placeholder Company with id "0" is added
            // twice, so the pager gets two entries that are the same object.
            Company company = new Company("0","default","","","");
            // 添加默认的广告图片
            ads.add(company);
            ads.add(company);
        } else {
            ads.addAll(ShtContext.getInstance().getSmallADList()); // smallADlist
        }
    }

    // 从服务器获取数据
    private void getMarketData() {

        // The stored area id is sent together with the parent class id, so the list returned
        // depends on both values.
        String areaId = SharedPreferencesUtil.getInstance(this).getArea_id();
        RequestParams params = new RequestParams();
        // 大类别 传递来的class_id
        params.put("parent_id", class1_id + "");
        params.put("areaId", areaId);

        EnterpriseService.getInstance().getEnterpriseClassList2(this, params, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                // A null or empty body returns before anything is cleared, so rows from an earlier
                // load stay on screen.
                if (mResponse.getData() == null || mResponse.getData().equals(""))
                    return;
                // Clearing and refreshing before parsing means a body that is not a JSON array
                // leaves an empty list rather than stale rows.
                markets.clear();
                adapter.notifyDataSetChanged();
                try {
                    JSONArray jsonArray = new JSONArray(mResponse.getData());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws when a key is absent. Parsing then stops, and rows
                        // added before the bad element stay in markets without a second refresh.
                        map.put("class_id", jsonObject.getString("class_id"));
                        map.put("class_name", jsonObject.getString("class_name"));
                        markets.add(map);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(Response mResponse) {
                // A failure only reaches the base handler; markets keeps what it held, which is
                // empty on the first load.
                super.onFail(mResponse);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes with the left-in transition, while search opens SearchActivity with no
        // extras and the right-in transition.
        switch (v.getId()) {
            case R.id.topbar_tv_back:
                finish();
                AnimationTool.activityLeftIn(this);
                break;
            case R.id.topbar_iv_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                AnimationTool.activityRightIn(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimationTool.activityLeftIn(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // class_name作为top_title
        if ("2".equals(class1_id) || "6".equals(class1_id)) {
            Intent intentMA = new Intent(this, AllEnterprise.class);
            intentMA.putExtra("class_id", class1_id);
            intentMA.putExtra("market_id", markets.get(position).get("class_id"));
            intentMA.putExtra("class_name", markets.get(position).get("class_name"));
            intentMA.putExtra("topbartitle", markets.get(position).get("class_name"));
            startActivity(intentMA);
            AnimationTool.activityRightIn(this);
        } else {
            Intent intent = new Intent(this, EnterpriseMarketActivity.class); // 进入市场详情页面
            intent.putExtra("class_id", class1_id);
            intent.putExtra("market_id", markets.get(position).get("class_id"));
            intent.putExtra("class_name", markets.get(position).get("class_name"));
            intent.putExtra("topbartitle", markets.get(position).get("class_name"));
            startActivity(intent);
            AnimationTool.activityRightIn(this);
        }
    }

    /**
     * Binds each market map to one list row, and the row shows only the class_name value.
     */
    class EnterpriseAdapter extends CommonAdapter<Map<String, String>> {

        public EnterpriseAdapter(Context context, List<Map<String, String>> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Map<String, String> map, int position) {
            TextView tv = (TextView) holder.getView(R.id.tv_enterpriselist_item);
            tv.setText(map.get("class_name"));
            // Each row's text is set to a height of screenHeight*1.3/16, which is 156 on a 1920 px
            // screen. This runs on every bind, so recycled rows are sized again.
            DensityUtils.setRelaParams(tv, 0, (int) (screenHeight * 1.3f / 16.0f));
        }
    }
}
