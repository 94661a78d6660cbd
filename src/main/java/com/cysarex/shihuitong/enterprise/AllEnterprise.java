/*
 * Shows a company list that can be pulled down to reload or pulled up to load more. When class_id
 * is "2" or "6", the list is fetched by market, using market_id or falling back to class_id;
 * otherwise all companies in the stored area are fetched. Both request paths hand their JSON to
 * doJSON, which replaces the list when load is false or appends to it when load is true, then
 * refreshes the adapter. The pull callbacks must set pageNo and load before sending a request,
 * because the response handlers read them. Tapping a row opens that company's detail screen.
 */
package com.cysarex.shihuitong.enterprise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.service.EnterpriseService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllEnterprise extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tvTopBarBack, tvTopBarTitle;
    private ImageView ivTopBarSearch;
    /**
     * The adapter is built on this same list instance, so doJSON's clear and add calls show up
     * after notifyDataSetChanged without passing the list again.
     */
    private List<Company> enterpriceList = new ArrayList<>();
    private EnterpriceAdapter adapter;
    private PullToRefreshListView myListView;
    private View topBar;
    /**
     * Page counter starting at 1. Pull-down resets it to 1, pull-up adds one, and a failed pull-up
     * takes that one back.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Tells a pending response whether to append (true, pull-up) or replace (false, first load or
     * pull-down). Both doJSON and the failure handlers read it.
     */
    private Boolean load = false;
    private String class_id = "";
    private String market_id = "";
    private String topbartitle = "";
    /**
     * 是否来自市场（class_id 为 2 或 6 时）
     */
    private boolean isFromMarket = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_all_enterprise);
        initView();
        initData();
    }

    private void initView() {
        topBar = findViewById(R.id.topBar_AllEnterprise);
        tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
        ivTopBarSearch = (ImageView) findViewById(R.id.topbar_iv_search);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        ivTopBarSearch.setVisibility(View.VISIBLE);
        ivTopBarSearch.setOnClickListener(this);

        // The top bar is 1.4/16 of the screen height. For example, a 1600px screen gives
        // (int)(1600 * 1.4 / 16) = 140px.
        int topBarHeight = (int) (screenHeight * 1.4f / 16);
        DensityUtils.setLinearParams(topBar, 0, topBarHeight);

        initListView();

    }

    private void initListView() {
        myListView = (PullToRefreshListView) findViewById(R.id.lv_AllEnterprise);
        adapter = new EnterpriceAdapter(this, enterpriceList, R.layout.list_item_serachresult_ent);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(this);

        // BOTH turns on both gestures: pull-down calls onPullDownToRefresh and pull-up calls
        // onPullUpToRefresh.
        myListView.setMode(PullToRefreshBase.Mode.BOTH);
        myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                load = false;
                pageNo = 1;
                // Same choice as in initData: a non-blank market_id wins, and otherwise class_id
                // is sent as the market id.
                if (isFromMarket) {
                    /**
                     * 来自市场
                     */
                    if (StringUtil.isBlank(market_id)) {
                        getCompanyFromMarket(class_id, pageNo);
                    } else {
                        getCompanyFromMarket(market_id, pageNo);
                    }
                } else {
                    getAllCompany(pageNo);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                // pageNo is raised before the request; a failed pull-up lowers it again, so the
                // next try asks for the same page.
                load = true;
                pageNo++;
                if (isFromMarket) {
                    /**
                     * 来自市场
                     */
                    if (StringUtil.isBlank(market_id)) {
                        getCompanyFromMarket(class_id, pageNo);
                    } else {
                        getCompanyFromMarket(market_id, pageNo);
                    }
                } else {
                    getAllCompany(pageNo);
                }

            }
        });
    }

    private void initData() {
        class_id = getIntent().getStringExtra("class_id");
        market_id = getIntent().getStringExtra("market_id");
        topbartitle = getIntent().getStringExtra("topbartitle");
        tvTopBarTitle.setText(topbartitle);
        // A null or missing class_id fails both equals checks, so that screen takes the
        // all-companies path.
        if ("2".equals(class_id) || "6".equals(class_id)) {
            isFromMarket = true;
        }

        if (isFromMarket) {
            if (StringUtil.isBlank(market_id)) {
                // The first request passes page 1 directly. The field is also 1 here and load is
                // still false, so doJSON replaces the list.
                getCompanyFromMarket(class_id, 1);
            } else {
                getCompanyFromMarket(market_id, 1);
            }
        } else {
            getAllCompany(pageNo);
        }
        tvTopBarBack.setText("返回");
        tvTopBarBack.setOnClickListener(this);
    }

    /**
     * 根据市场id获取公司信息
     *
     * @param marketId
     */
    private void getCompanyFromMarket(String marketId, int pageNo) {
        RequestParams params = new RequestParams();
        params.put("market_id", marketId);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        EnterpriseService.getInstance().getCompanyFromMarket(AllEnterprise.this, params, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                System.out.println("mResponsemResponse" + mResponse.getData());
                doJSON(mResponse.getData());
            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                if (load) {
                    // The outer class is named because the pageNo parameter hides the field. The
                    // rollback happens only for pull-up, so a failed pull-down leaves pageNo at 1.
                    AllEnterprise.this.pageNo--;
                }
                Log.e("AllEnter", mResponse.getDetail() + "," + mResponse.getReturn());
                Toast.makeText(AllEnterprise.this, mResponse.getDetail(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ending the refresh here, not in onSuccess or onFail, keeps the spinner from
                // being left on after either outcome.
                myListView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取全部企业
     */
    private void getAllCompany(int pageNo) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        // The stored area id limits the all-companies list to one area. Market requests do not
        // send it.
        params.put("areaId", SharedPreferencesUtil.getInstance(AllEnterprise.this).getArea_id());
        EnterpriseService.getInstance().getAllCompany(this, params, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                doJSON(mResponse.getData());
            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                // This failure path only rolls back the page. Unlike the market request, it shows
                // no toast and logs nothing.
                if (load) {
                    AllEnterprise.this.pageNo--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                myListView.onRefreshComplete();
            }
        });
    }

    private void doJSON(String data) {
        // Clearing only when load is false means a pull-down or first load shows fresh data, while
        // a pull-up adds to what is there.
        if (!load) {
            enterpriceList.clear();
        }
        try {
            // If a key is missing or has the wrong type, the JSONException stops the loop. Rows
            // added before that point stay in the list, and the list is shown as it stands.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                Company ent = new Company();
                ent.setId(o.getString("company_id"));
                ent.setName(o.getString("company_name"));
                ent.setIntroduce(o.getString("introduce"));
                ent.setShortName(o.getString("shortName"));
                // The service prefix is joined to the server's imageurl value to give the address
                // that the adapter loads with Glide.
                ent.setAdImage(HttpUrlConstantUtils.SERVICE_ID.getId() + o.getString("imageurl"));
                // Only the value 1 marks a company as titled; 0, 2 or any other number gives
                // false. isRecommend below follows the same rule.
                ent.setTitled(o.getInt("isTitled") == 1 ? true : false);
                ent.setRecommend(o.getInt("isRecommend") == 1 ? true : false);
                ent.setType(o.getString("type"));
                enterpriceList.add(ent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so a cleared or partly filled list is still shown.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_tv_back:
                ActivityUtil.FinishActivity(this);
                break;
            case R.id.topbar_iv_search://搜索
                ActivityUtil.StartActivityNoData(this, SearchActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Intent intent = new Intent(AllEnterprise.this, CompanyInfoActivity.class);
        // Positions in this list view are one higher than indexes in enterpriceList, so tapping
        // position 1 opens enterpriceList[0].
        intent.putExtra("companyName", enterpriceList.get(position - 1).getShortName());
        intent.putExtra("companyId", enterpriceList.get(position - 1).getId());
        intent.putExtra("companyPhone", enterpriceList.get(position - 1).getPhone());
        intent.putExtra("companyAddress", enterpriceList.get(position - 1).getAddress());
        startActivity(intent);
        AnimationTool.activityRightIn(AllEnterprise.this);
    }

    /**
     * 企业列表适配器
     */
    private class EnterpriceAdapter extends CommonAdapter<Company> {
        /**
         * These fields point at the views of whichever row convert is binding right now. reSetType
         * works on them, so it must run after they are set in convert.
         */
        private ImageView iv;
        private TextView tvname, tvIntroduce, tvPinpai, tvTuiju, tvVip;

        public EnterpriceAdapter(Context context, List<Company> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Company t, int position) {

            iv = (ImageView) holder.getView(R.id.iv_enterprice);
            tvname = (TextView) holder.getView(R.id.tv_enterprice);
            tvIntroduce = (TextView) holder.getView(R.id.tv_enterprice_introduce);
            tvPinpai = (TextView) holder.getView(R.id.tv_pinpai);
            tvTuiju = (TextView) holder.getView(R.id.tv_tuiju);
            tvVip = (TextView) holder.getView(R.id.tv_v);
            // The VIP text is set on every row, but whether it shows is decided by the badge rules
            // below.
            tvVip.setText("VIP" + t.getType());

            Glide.with(AllEnterprise.this).load(t.getAdImage()).placeholder(R.drawable.ic_default)
                    .error(R.drawable.default_companylogo).transform(new GlideRoundTransform(context, 8)).into(iv);

            // Shows the short name when it has content, and the full name when it is blank.
            tvname.setText(StringUtil.isBlank(t.getShortName()) ? t.getName() : t.getShortName());
            tvIntroduce.setText(t.getIntroduce());

            // Puts the row back to grey text with every badge hidden, so a view reused from an
            // earlier row carries no leftover colour or badge.
            reSetType();
            // Badges follow a fixed order: titled (red name plus brand badge) comes first, then
            // recommended (orange), then any type other than "0" (yellow plus VIP). For example, a
            // titled, recommended company of type "3" is red and shows only the brand badge.
            if (t.isTitled()) {
                tvname.setTextColor(Color.parseColor("#F20003"));
                tvPinpai.setVisibility(View.VISIBLE);
            }

            if (t.isRecommend()) {
                if (!t.isTitled()) {
                    tvname.setTextColor(Color.parseColor("#F48E00"));
                    tvTuiju.setVisibility(View.VISIBLE);
                }
            }

            // A VIP badge needs all three: type is not "0", not titled and not recommended. Type
            // "0" never shows it.
            if (!"0".equals(t.getType())) {
                if (!t.isTitled()) {
                    if (!t.isRecommend()) {
                        tvname.setTextColor(Color.parseColor("#F3CE04"));
                        tvVip.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The logo is 3.5/9.4 of the screen width and 1/8 of its height. On a 1080x1600 screen
            // that is (int)(3.5 * 1080 / 9.4) = 402px wide and 1600 / 8 = 200px high, and the name
            // gets the same width.
            DensityUtils.setRelaParams(iv, (int) (3.5f * screenWidth / 9.4f), 1 * screenHeight / 8);
            DensityUtils.setRelaParams(tvname, (int) (3.5f * screenWidth / 9.4f), 0);

        }

        /**
         * Default state for a row with no titled, recommended or VIP status.
         */
        private void reSetType() {
            tvPinpai.setVisibility(View.GONE);
            tvTuiju.setVisibility(View.GONE);
            tvVip.setVisibility(View.GONE);
            tvname.setTextColor(Color.parseColor("#696969"));
        }
    }
}
