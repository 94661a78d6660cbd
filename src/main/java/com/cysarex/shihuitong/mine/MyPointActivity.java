/*
 * Shows the signed-in user's points screen: the name, the point balance, the daily sign-in streak
 * and button, an auto-scrolling banner, an ad list and a grid of point gifts. getData sends the
 * stored token, user and area to MineService, and on success initData parses the reply into
 * fields, refills the banner list and then builds every view in initView. That whole chain runs
 * again from onRestart and after a successful login result. Tapping the sign button posts through
 * sendSign, and tapping a gift opens its detail screen with a precomputed affordability flag.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.autoscrollviewpageradapter.AdapterForAutoScrollVeiwPager;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.customview.MyGridView;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.entity.PointGift;
import com.cysarex.shihuitong.myrongcloud.ShtContext;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.LocalDisplay;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPointActivity extends BaseActivity implements View.OnClickListener {

    private View topBar;
    private LinearLayout linHeadView;
    private RelativeLayout relaTodayMission, relaPointRule;
    private View vVerLine;
    private RelativeLayout relaPointExchangeTitle;
    private TextView tvTopBarTitle, tvTopBarBack, tvUserName, tvUserPoint, tvContinuouslySign, tvPointExchangeTitle, tvMoreGift;
    private Button btnTodaySign;
    /**
     * bannerAds is created once and refilled in place by getAD, while listAds is replaced with a
     * new list on each load.
     */
    private List<Company> bannerAds = new ArrayList<Company>(), listAds;
    private AutoScrollViewPager scrollViewPager1;
    private AdapterForAutoScrollVeiwPager autoScrollAdapter;
    /**
     * Both stay null until the first successful load, and initView dereferences mSignable, so
     * initView must only run from initData.
     */
    private String mSignable = null;
    private String mKeepDay = null;


    private ListView mLvAd;
    private MyBottomADListAdapter adListAdapter;

    private MyGridView mGridView;
    private List<PointGift> pointGifts;
    private MyGridAdapter gridAdapter;
    /**
     * Set only when a response carries the userCredit key and never cleared, so a later response
     * without it keeps the earlier value.
     */
    private String userCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypoint);
        getData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void getData() {
        // user_id is the key here, while sendSign sends the same stored value as userId.
        String token = SharedPreferencesUtil.getInstance(this).getParams("token");
        String userId = SharedPreferencesUtil.getInstance(this).getParams("userId");
        String areaId = SharedPreferencesUtil.getInstance(this).getArea_id();
        RequestParams ps = new RequestParams();
        ps.put("t", TimeUtils.getCurrentDate());
        ps.put("token", token);
        ps.put("user_id", userId);
        ps.put("areaId", areaId);
        MineService.getInstance().getMyPointDetail(MyPointActivity.this, ps, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                try {
                    initData(mResponse.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                // Only a return value of 1 leads anywhere: it opens login with request code 4. Any
                // other failure leaves the screen unbuilt, because initView is never reached.
                if (mResponse.getReturn() == 1) {
                    Intent intent = new Intent(MyPointActivity.this, LoginPageActivity.class);
                    startActivityForResult(intent,4);
                    ToastUtil.showToast(MyPointActivity.this, "请先登录");
                }
            }
        });
    }

    private void initData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);

        // getString throws JSONException when signable or keepdays is missing, so parsing stops,
        // the onSuccess catch only logs it, and no views are set up.
        mSignable = jsonObject.getString("signable");
        Log.e("MPointinitD", "----->" + mSignable);
        mKeepDay = jsonObject.getString("keepdays");
        if(jsonObject.has("userCredit")){
            userCredit = jsonObject.getString("userCredit");
        }
        // The gift list is read with getString and parsed again, so either a JSON array or a
        // string holding one is accepted.
        JSONArray giftArray = new JSONArray(jsonObject.getString("ponintProduct"));
        pointGifts = new ArrayList<PointGift>();
        for (int i = 0; i < giftArray.length(); i++) {
            JSONObject obj = giftArray.getJSONObject(i);
            PointGift gift = new PointGift();
            // A non-numeric pointId raises NumberFormatException, not JSONException, so the catch
            // in onSuccess does not handle it.
            gift.setId(Integer.parseInt(obj.getString("pointId")));
            gift.setGiftName(obj.getString("name"));
            gift.setInventory(obj.getString("reserve"));
            gift.setNeedPoint(obj.getString("needPoints"));
            gift.setExchangedNum(obj.getString("sale"));
            // Stock is read a second time as an int, and a gift is marked as none when the reserve
            // is zero or below, e.g. reserve "0" gives true and "3" gives false.
            gift.setNone(obj.getInt("reserve") > 0 ? false : true);
            // Image paths from the server are relative, so each one is prefixed with the
            // SERVICE_ID value to form the full URL.
            gift.setGiftPic(HttpUrlConstantUtils.SERVICE_ID.getId() + obj.getString("imageUrl"));
            pointGifts.add(gift);
        }

        listAds = new ArrayList<Company>();
        JSONArray adArray = new JSONArray(jsonObject.getString("adPics"));
        for (int i = 0; i < adArray.length(); i++) {
            JSONObject ob = adArray.getJSONObject(i);
            Company company = new Company();
            company.setId(ob.getString("companyId"));
            company.setName(ob.getString("companyName"));
            company.setAdImage(HttpUrlConstantUtils.SERVICE_ID.getId() + ob.getString("imageUrl"));
            listAds.add(company);
        }
        // The top banner list must be filled before initView, because initView hands bannerAds to
        // the pager adapter.
        getAD();
        // initView runs on every load, so the views are looked up again and all three adapters and
        // the click listener are rebuilt with the newly parsed lists.
        initView();
    }

    /**
     * Refills bannerAds on every load. If there are no cached small ads, the same placeholder is
     * added twice so the infinite-loop pager still has two pages to cycle through.
     */
    private void getAD() {
        bannerAds.clear();
        if (ShtContext.getInstance().getSmallADList().isEmpty()) {
            Company company = new Company("0", "default", "", "", "");
            bannerAds.add(company);
            bannerAds.add(company);
        } else {
            bannerAds.addAll(ShtContext.getInstance().getSmallADList());
        }
    }

    private void initView() {
        topBar = findViewById(R.id.topBar_MyPoint);
        tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
        tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setText("我的积分");
        tvTopBarBack.setText("返回");
        tvTopBarBack.setOnClickListener(this);

        linHeadView = (LinearLayout) findViewById(R.id.lin_HeadView_MyPoint);
        tvUserName = (TextView) findViewById(R.id.tv_UserName);
        // 用户名
        tvUserName.setText(SharedPreferencesUtil.getInstance(this).getParams("userName"));
        tvUserPoint = (TextView) findViewById(R.id.tv_UserPoint);
        // 获取不到积分时使用本地保存的积分
        tvUserPoint.setText(userCredit==null?SharedPreferencesUtil.getInstance(this).getParams("point") + "积分":userCredit+"积分");
        tvContinuouslySign = (TextView) findViewById(R.id.tv_ContinuouslySign);
        tvContinuouslySign.setText("您已经连续签到" + mKeepDay + "天");
        btnTodaySign = (Button) findViewById(R.id.btn_todaysign);
        // 签到
        Log.e("MPointinitV", "----->" + mSignable);
        // A signable value of "0" hides the button. Any other value leaves it visible and
        // clickable.
        if (mSignable.equals("0")) {
            btnTodaySign.setVisibility(View.GONE);
        }
        else {
            btnTodaySign.setOnClickListener(this);
        }
        relaTodayMission = (RelativeLayout) findViewById(R.id.rela_TodayMission);
        relaPointRule = (RelativeLayout) findViewById(R.id.rela_PointRule);
        vVerLine = findViewById(R.id.v_VerLine);

        relaTodayMission.setOnClickListener(this);
        relaPointRule.setOnClickListener(this);

        //自动轮播显示图片
        scrollViewPager1 = (AutoScrollViewPager) findViewById(R.id.view_pager_Ad1);
        // The pager gets bannerAds itself, which getAD always fills with at least two entries, so
        // infinite looping has pages to cycle.
        autoScrollAdapter = new AdapterForAutoScrollVeiwPager(MyPointActivity.this, bannerAds).setInfiniteLoop(true);
        scrollViewPager1.setAdapter(autoScrollAdapter);
        // Auto-scroll is started here on each load and stopped in onPause, so returning through
        // onRestart and getData restarts it.
        scrollViewPager1.startAutoScroll();

        //listView-ad显示广告图片
        mLvAd = (ListView) findViewById(R.id.mlv_mypoint_adlist);
        adListAdapter = new MyBottomADListAdapter(this, listAds, R.layout.list_item_mypoint_ad);
        mLvAd.setAdapter(adListAdapter);

        relaPointExchangeTitle = (RelativeLayout) findViewById(R.id.rela_PointExchangeTitle);
        tvPointExchangeTitle = (TextView) findViewById(R.id.tv_PointExchangeTitle);
        tvMoreGift = (TextView) findViewById(R.id.tv_MoreGift);
        tvMoreGift.setOnClickListener(this);

        //显示礼品名称和所需积分
        mGridView = (MyGridView) findViewById(R.id.gv_PointGift);
        gridAdapter = new MyGridAdapter(MyPointActivity.this, pointGifts, R.layout.gridview_item_pointgift);
        mGridView.setAdapter(gridAdapter);
        // The listener copies userCredit as it is now, so later changes to the field do not reach
        // it until initView runs again.
        MyItemClick itemClick = new MyItemClick(userCredit);
        mGridView.setOnItemClickListener(itemClick);
        setViewSize();
    }

    private void setViewSize() {
        //按屏幕高度设置各控件尺寸
        int H = (int) (screenHeight * (1.4F) / 16.0F);
        DensityUtils.setLinearParams(topBar, 0, H);
        DensityUtils.setLinearParams(linHeadView, 0, H * 3);
        DensityUtils.setRelaParams(tvUserName, 0, 0, (int) (H * 0.7F), 0, 0, 0);
        DensityUtils.setRelaParams(btnTodaySign, H * 2, (int) (H * 0.65F), 0, 0, (int) (H * 0.8F), 0);
        DensityUtils.setLinearParams(vVerLine, 0, H / 3);
        DensityUtils.setLinearParams(relaPointExchangeTitle, 0, (int) (H * 0.8F));
        tvPointExchangeTitle.setPadding(H / 3, 0, 0, 0);
        tvMoreGift.setPadding(0, 0, H / 3, 0);
        mGridView.setPadding(H / 3, H / 5, H / 3, H / 5);
        mGridView.setVerticalSpacing(H / 5);
        mGridView.setHorizontalSpacing(H * 2 / 3);
        // The banner height uses its own ratio, e.g. 1920 × 1.5 / 16 = 180 px, minus 4 dp
        // converted to pixels.
        DensityUtils.setLinearParams(scrollViewPager1, 0, (int) (screenHeight * (1.5F) / 16.0F) - LocalDisplay.dp2px(4.0F));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the activity comes back from the stopped state, so points and sign
        // status are refreshed after returning from child screens.
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scrollViewPager1 != null) {
            scrollViewPager1.stopAutoScroll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes first and then applies the exit animation. The key is still passed on to
            // the superclass afterwards.
            this.finish();
            AnimationTool.activityLeftIn(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendSign() {
        RequestParams ps = new RequestParams();
        ps.put("t", TimeUtils.getCurrentDate());
        ps.put("token", SharedPreferencesUtil.getInstance(this).getParams("token"));
        ps.put("userId", SharedPreferencesUtil.getInstance(this).getParams("userId"));
        MineService.getInstance().todaySignAction(this, ps, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                // On success the button stays visible and keeps its click listener, but its
                // background and label are blanked.
                btnTodaySign = (Button) findViewById(R.id.btn_todaysign);
                btnTodaySign.setBackgroundColor(0);
                btnTodaySign.setText("");
                try {
                    JSONObject obj = new JSONObject(mResponse.getData());
                    String points = obj.getString("allPoints");
                    // The new total is written to preferences, and the label reads it back from
                    // there. If allPoints cannot be parsed, the label therefore shows the
                    // previously stored value.
                    SharedPreferencesUtil.getInstance(MyPointActivity.this).setParams("point", points);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tvUserPoint.setText(SharedPreferencesUtil.getInstance(MyPointActivity.this).getParams("point") + "积分");
                ToastUtil.showToast(MyPointActivity.this, mResponse.getDetail());
            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                ToastUtil.showToast(MyPointActivity.this, mResponse.getDetail());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_todaysign:
                sendSign();
                // The result is set as soon as the request is sent, before its outcome is known,
                // so the caller gets 5 whether or not the sign-in succeeds.
                setResult(5);
                break;
            case R.id.rela_TodayMission:
                ActivityUtil.StartActivityNoData(MyPointActivity.this, TodayMissionActivity.class);
                break;
            case R.id.rela_PointRule:
                ActivityUtil.StartActivityNoData(MyPointActivity.this, CreditRuleActivity.class);
                break;
            case R.id.tv_MoreGift:
                ActivityUtil.StartActivityNoData(MyPointActivity.this, PointShopActivity.class);
                break;
            case R.id.topbar_tv_back:
                ActivityUtil.FinishActivity(MyPointActivity.this);
                break;
        }
    }

    /**
     * ad
     */
    private class MyBottomADListAdapter extends CommonAdapter<Company> {
        public MyBottomADListAdapter(Context context, List<Company> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Company t, int position) {
            SelectableRoundedImageView iv = (SelectableRoundedImageView) holder.getView(R.id.iv_ListItem);
            ImageLoader.getInstance().displayImage(t.getAdImage(), iv);
        }
    }

    /**
     * GV-Gift
     */
    private class MyGridAdapter extends CommonAdapter<PointGift> {
        /**
         * These fields are overwritten on every convert call and hold only the row most recently
         * bound.
         */
        SelectableRoundedImageView iv;
        TextView tvGiftName, tvNeedPoint;

        public MyGridAdapter(Context context, List<PointGift> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, PointGift bean, int position) {
            iv = (SelectableRoundedImageView) holder.getView(R.id.iv_Gift);
            tvGiftName = (TextView) holder.getView(R.id.tv_GiftName);
            tvNeedPoint = (TextView) holder.getView(R.id.tv_NeedPoint);

            ImageLoader.getInstance().displayImage(bean.getGiftPic(), iv);
            tvGiftName.setText(bean.getGiftName());
            tvNeedPoint.setText(bean.getNeedPoint() + "积分");
            // Sizes the image of the row just bound to 1.3 H, e.g. H 168 gives 218 px.
            setViewSize();
        }

        private void setViewSize() {
            int H = (int) (screenHeight * (1.4F) / 16.0F);
            DensityUtils.setLinearParams(iv, 0, (int) (H * 1.3F));
        }
    }

    /***
     * GV-Item-Click
     */
    private class MyItemClick implements AdapterView.OnItemClickListener {
        private String userCredit;
        public MyItemClick(String userCredit){
            this.userCredit = userCredit;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MyPointActivity.this, GiftDetailActivity.class);
            intent.putExtra("giftId", pointGifts.get(position).getId());
            intent.putExtra("giftpic", pointGifts.get(position).getGiftPic());
            intent.putExtra("giftName", pointGifts.get(position).getGiftName());
            intent.putExtra("inventory", pointGifts.get(position).getInventory());
            intent.putExtra("exchangedNum", "已兑:" + pointGifts.get(position).getExchangedNum());
            intent.putExtra("point", pointGifts.get(position).getNeedPoint());
            intent.putExtra("isNone", pointGifts.get(position).isNone());

            // When the server omitted userCredit the stored points count, as on screen. Throws
            // NumberFormatException when either value is non-numeric. Example: 120 credit and a
            // 100-point gift gives true.
            intent.putExtra("HaveEnoughPoints", Integer.parseInt(userCredit == null ? SharedPreferencesUtil.getInstance(MyPointActivity.this).getPoint() : userCredit) - Integer.parseInt(pointGifts.get(position).getNeedPoint()) >= 0 ? true : false);
            startActivity(intent);
        }
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        intent数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child returning 0 (the same value as RESULT_CANCELED)
        // shows the cancel toast and closes this screen. Code 1 reloads the data.
        switch (resultCode) {
            case 0:
                ToastUtil.showToast(this,"取消登录");
                finish();
                break;
            case 1:
                getData();
                break;
        }
    }
}
