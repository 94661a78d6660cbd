/*
 * Shows a paged, pull-to-refresh list of companies fetched from one of three server queries (by
 * market, by area, or near a location), turns each JSON reply into Company objects and opens a
 * detail screen when a row is tapped. Every fetch method marks itself as the current mode through
 * three shared flags, and the pull gestures repeat whichever mode was started last. The fields
 * pageNo and load decide which page is asked for, whether a reply replaces or extends the list,
 * and whether a failed page is rolled back. onCreateView sends the first market request before
 * initView builds the list view and adapter, which the reply handlers then use.
 */
package com.cysarex.shihuitong.enterprise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.EnterpriseService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSupplierInfo extends BaseFragment implements AdapterView.OnItemClickListener {

    private View view;
    private PullToRefreshListView myListView;
    private EnterpriceAdapter adapter;
    /**
     * Backing list shared with the adapter. doJSON clears and fills this same object in place, so
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<Company> enterpriceList = new ArrayList<Company>();
    /**
     * Next page to request, starting at 1. Pull-up raises it before the request; a failed paged
     * request lowers it again.
     */
    private int pageNo;// 页码
    private int pageSize = 20;
    private String longitude;
    private String latitude;
    /**
     * True means the reply is appended to the list (pull-up paging); false means it replaces the
     * list. doJSON reads it when the reply arrives, not when the request was sent.
     */
    private Boolean load = false;// 用于判断上拉还是下拉

    /**
     * Mode flags: each fetch method sets exactly one to true and the others to false, so the
     * refresh listener runs only one query.
     */
    private Boolean allList;
    private Boolean areaList;
    private Boolean nearList;

    /**
     * Stored by getCompanyFromArea(String, int, int) so that later paging through
     * getCompanyFromArea(int, int) reuses the same area.
     */
    private String areaId;
    private String marketId;

    private static final String TAG = "FragmentSupplierInfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmnet_supplierinfo, container,
                false);
        // Reset on each view creation because the fields keep their values if the fragment's view
        // is rebuilt.
        load = false;
        allList = false;
        areaList = false;
        nearList = false;
        pageNo = 1;
        initData();
        initView();
        return view;
    }

    private void initData() {

        // Market id comes from the host activity's intent; if the extra is missing, null is passed
        // on as the market_id parameter.
        marketId = this.getActivity().getIntent().getStringExtra("market_id");
        getCompanyFromMarket(marketId, pageNo, pageSize);
    }

    private void initView() {
        myListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_SupplierInfo);
        adapter = new EnterpriceAdapter(getActivity(), enterpriceList,
                R.layout.list_item_serachresult_ent);
        myListView.setAdapter(adapter);

        myListView.setOnItemClickListener(this);
        // BOTH turns on pull-down (reload page 1) and pull-up (next page).
        myListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 为listView设置刷新事件
        myListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        // Pull-down always starts over: replace mode and page 1, then repeats the
                        // query of the current mode.
                        load = false;
                        pageNo = 1;

                        if (allList) {
                            FragmentSupplierInfo.this.getCompanyFromMarket(marketId, pageNo, pageSize);
                        }

                        if (areaList) {
                            FragmentSupplierInfo.this.getCompanyFromArea(pageNo,
                                    pageSize);

                        }
                        if (nearList) {
                            FragmentSupplierInfo.this.getCompanyFromNearBy();

                        }

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {
                        load = true;
                        // pageNo goes up before the request and back down when the request
                        // fails. For example, page 3 fails, so the next request asks for page 3
                        // again.
                        pageNo++;

                        if (allList) {
                            FragmentSupplierInfo.this.getCompanyFromMarket(marketId, pageNo, pageSize);
                        }

                        if (areaList) {
                            FragmentSupplierInfo.this.getCompanyFromArea(pageNo,
                                    pageSize);
                        }

                        if (nearList) {
                            FragmentSupplierInfo.this.getCompanyFromNearBy();

                        }
                    }
                });

    }

    // ///////获取全部///////////
    private void getCompanyFromMarket(String marketId, int pageNo, int pageSize) {
        // Marks market mode so later pulls repeat this query with the same marketId.
        allList = true;
        areaList = false;
        nearList = false;


        RequestParams params = new RequestParams();
        params.put("market_id", marketId);
        // Page values go to the server as decimal strings, e.g. page 2 as "2".
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        EnterpriseService.getInstance().getCompanyFromMarket(getActivity(), params, new ResponseHandler() {

            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                System.out.println("mResponsemResponse" + mResponse.getData());
                FragmentSupplierInfo.this.doJSON(mResponse.getData());

            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                // Only paging requests raise pageNo beforehand, so only they are undone; a failed
                // pull-down stays at page 1.
                if (load) {
                    FragmentSupplierInfo.this.pageNo--;
                }
                // Dropped when the user has left the screen before the reply (getActivity() is
                // null then).
                if (isAdded()) {
                    Toast.makeText(getActivity(), mResponse.getDetail(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh indicator started by the gesture.
                myListView.onRefreshComplete();
            }
        });
    }

    // ///////获取区域公司///////////
    protected void getCompanyFromArea(String areaId, int pageNo, int pageSize) {

        // Starts a fresh area list: switches to area mode, turns off append mode and resets paging
        // to page 1 before storing the area.
        allList = false;
        areaList = true;
        nearList = false;
        load = false;
        // 保存区域和页码，供下拉/上拉刷新使用
        this.areaId = areaId;
        this.pageNo = 1;


        RequestParams params = new RequestParams();
        params.put("area_id", areaId);
        // A new area always asks for the first page.
        params.put("pageNo", 1 + "");
        params.put("pageSize", pageSize + "");
        EnterpriseService.getInstance().getCompanyFromArea(getActivity(), params, new ResponseHandler() {

            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                FragmentSupplierInfo.this.doJSON(mResponse.getData());

            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                // No page rollback here, since this request always runs with load false at page 1.
                if (isAdded()) {
                    Toast.makeText(getActivity(), mResponse.getDetail(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                myListView.onRefreshComplete();
            }
        });
    }

    // ///////获取区域公司///////////
    protected void getCompanyFromArea(int pageNo, int pageSize) {
        // Continues the area stored earlier; load and pageNo are left as the refresh listener set
        // them.
        allList = false;
        areaList = true;
        nearList = false;


        RequestParams params = new RequestParams();
        params.put("area_id", areaId);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        EnterpriseService.getInstance().getCompanyFromArea(getActivity(), params, new ResponseHandler() {

            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                FragmentSupplierInfo.this.doJSON(mResponse.getData());

            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                if (load) {
                    FragmentSupplierInfo.this.pageNo--;
                }
                if (isAdded()) {
                    Toast.makeText(getActivity(), mResponse.getDetail(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                myListView.onRefreshComplete();
            }
        });
    }

    // ///////获取附近公司///////////
    protected void getCompanyFromNearBy(String longitude, String latitude) {
        // Starts a fresh nearby list at page 1 and stores the coordinates for later pulls.
        allList = false;
        areaList = false;
        nearList = true;
        load = false;
        pageNo = 1;




        RequestParams params = new RequestParams();
        this.latitude = latitude;
        this.longitude = longitude;
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        EnterpriseService.getInstance().getCompanyFromNearBy(getActivity(), params, new ResponseHandler() {

            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                FragmentSupplierInfo.this.doJSON(mResponse.getData());

            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                if (isAdded()) {
                    Toast.makeText(getActivity(), mResponse.getDetail(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                myListView.onRefreshComplete();
            }
        });
    }

    // ///////获取附近公司///////////
    protected void getCompanyFromNearBy() {
        // Reuses the coordinates stored by getCompanyFromNearBy(String, String) with the pageNo
        // set by the refresh listener.
        allList = false;
        areaList = false;
        nearList = true;


        RequestParams params = new RequestParams();
        // Appending "" yields a string even if no coordinates have been stored yet.
        params.put("longitude", longitude + "");
        params.put("latitude", latitude + "");
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        EnterpriseService.getInstance().getCompanyFromNearBy(getActivity(), params, new ResponseHandler() {

            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                FragmentSupplierInfo.this.doJSON(mResponse.getData());

            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                if (load) {
                    FragmentSupplierInfo.this.pageNo--;
                }
                if (isAdded()) {
                    Toast.makeText(getActivity(), mResponse.getDetail(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                myListView.onRefreshComplete();
            }
        });
    }

    // //////解析数据//////////
    private void doJSON(String data) {
        // In replace mode the old rows go first. Example: page 1 brings 20 companies; a pull-up
        // then appends page 2's 20, giving 40; a pull-down clears them and shows the 20 from page
        // 1.
        if (!load) {
            enterpriceList.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Company company = new Company();
                company.setId(object.getString("company_id"));
                company.setName(object.getString("company_name"));
                company.setShortName(object.getString("shortName"));
                company.setIntroduce(object.getString("introduce"));
                // Image URL is the service id's value followed by the relative path from the
                // reply.
                company.setAdImage(HttpUrlConstantUtils.SERVICE_ID.getId()
                        + object.getString("imageurl"));
                // Only the number 1 counts as true; any other value is false. A missing key throws
                // JSONException, which stops the loop and keeps the companies already added.
                company.setTitled(object.getInt("isTitled") == 1 ? true : false);
                company.setRecommend(object.getInt("isRecommend") == 1 ? true : false);
                company.setType(object.getString("type"));

                enterpriceList.add(company);

            }

        } catch (JSONException e) {
            System.out.println("JSONExceptionJSONException" + e.toString());
            e.printStackTrace();
        }
        // After an error the list may have been cleared or partly filled; the view shows what it
        // holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), CompanyInfoActivity.class);
        // Click positions are one ahead of list indices: position 1 is enterpriceList.get(0).
        intent.putExtra("companyName", enterpriceList.get(position - 1).getShortName());
        intent.putExtra("companyId", enterpriceList.get(position - 1).getId());
        // doJSON sets neither phone nor address, so these extras carry whatever Company returns
        // when they are unset.
        intent.putExtra("companyPhone", enterpriceList.get(position - 1).getPhone());
        intent.putExtra("companyAddress", enterpriceList.get(position - 1)
                .getAddress());

        startActivity(intent);
        // Applies the slide-in transition after the new activity is started.
        AnimationTool.activityRightIn(getActivity());
    }

    /**
     * 企业列表格式
     */
    private class EnterpriceAdapter extends CommonAdapter<Company> {
        /**
         * Row views are kept in fields only for the duration of convert; reSetType acts on
         * whichever row was bound last.
         */
        private ImageView iv;
        private TextView tvname, tvIntroduce, tvPinpai, tvTuiju, tvVip;


        public EnterpriceAdapter(Context context, List<Company> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Company bean, int position) {
            iv = (ImageView) holder.getView(R.id.iv_enterprice);
            tvname = (TextView) holder.getView(R.id.tv_enterprice);
            tvIntroduce = (TextView) holder.getView(R.id.tv_enterprice_introduce);
            tvPinpai = (TextView) holder.getView(R.id.tv_pinpai);
            tvTuiju = (TextView) holder.getView(R.id.tv_tuiju);
            tvVip = (TextView) holder.getView(R.id.tv_v);

            // VIP label shows the company's type after the word VIP, e.g. type "2" gives "VIP2".
            tvVip.setText("VIP" + bean.getType());
            Glide.with(FragmentSupplierInfo.this)
                    .load(bean.getAdImage())
                    .placeholder(R.drawable.ic_default)
                    .error(R.drawable.default_companylogo)
                    .transform(new GlideRoundTransform(context, 8)).into(iv);

            // Falls back to the full name when the short name is blank.
            tvname.setText(StringUtil.isBlank(bean.getShortName()) ? bean.getName() : bean.getShortName());
            tvIntroduce.setText(bean.getIntroduce());

            // Rows can be reused for other companies, so colour and badges are cleared first;
            // otherwise a badge from a previous company would stay visible.
            reSetType();

            // Badges follow a priority: titled gives red text and the brand badge; recommended
            // only counts when not titled (orange, recommend badge); a type other than "0" only
            // counts when neither applies (yellow, VIP badge). Example: titled and recommended
            // shows red with the brand badge alone.
            if (bean.isTitled()) {
                tvname.setTextColor(Color.parseColor("#F20003"));
                tvPinpai.setVisibility(View.VISIBLE);
            }
            if (bean.isRecommend() && !bean.isTitled()) {
                tvname.setTextColor(Color.parseColor("#F48E00"));
                tvTuiju.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(bean.getType()) && !bean.isTitled() && !bean.isRecommend()) {
                tvname.setTextColor(Color.parseColor("#F3CE04"));
                tvVip.setVisibility(View.VISIBLE);
            }

            // Image width is 3.5/9.4 of the screen width and height an eighth of the screen
            // height; on a 1080×1920 screen that is 402×240 (3780/9.4 = 402.1, truncated).
            DensityUtils.setRelaParams(iv, (int) ((screenWidth * 3.5f) / 9.4f), screenHeight * 1 / 8);
            DensityUtils.setRelaParams(tvname, (int) ((screenWidth * 3.5f) / 9.4f), 0);
        }

        /**
         * Default state of a row: grey name and all three badges hidden.
         */
        private void reSetType() {
            tvPinpai.setVisibility(View.GONE);
            tvTuiju.setVisibility(View.GONE);
            tvVip.setVisibility(View.GONE);
            tvname.setTextColor(Color.parseColor("#696969"));
        }
    }
}
