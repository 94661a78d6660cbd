/*
 * Shows one home-page block in one of three layouts picked by the type of the FragmentHomeBean
 * passed to newInstance: type 1 is a single image, type 7 is a large image beside a grid of up to
 * six tiles, and type 8 is a grid of up to eight tiles. onCreateView calls initView, which
 * inflates the layout and wires the click listeners. initView then calls setLayoutStyle to show
 * the chosen block and hide the others. setLayoutStyle fills the two tile lists, which the
 * adapters draw and the grid item listeners read back by position. Clicks on the large images, and
 * on tiles whose companyId is not "0", report the ad id through ShtApi and open
 * CompanyInfoActivity.
 */
package com.cysarex.shihuitong.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.customview.UnScrollingGridView;
import com.cysarex.shihuitong.home.adapter.MyAdapter;
import com.cysarex.shihuitong.service.ShtApi;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @des 首页
 */
public class FragmentHomepage1 extends BaseFragment implements View.OnClickListener {

    private View view;
    private UnScrollingGridView homeStyle2_gv;
    private MyAdapter adapter2;
    private UnScrollingGridView homeStyle3_gv;
    private MyAdapter adapter3;
    private LinearLayout homeStyle3_linear;
    private ImageView singleImage;
    /**
     * Tiles for the type 8 grid, one map per tile with keys companyId, companyName, imageUrl, sort
     * and advertise_id. setLayoutStyle rebuilds it and gv2OnItemClickListener reads it by grid
     * position, so it must stay the list adapter2 was given.
     */
    private List<Map<String, String>> companyInfo4Layout2 = new ArrayList<>();
    /**
     * Same tile maps for the type 7 grid, shared between adapter3 and gv3OnItemClickListener in
     * the same way.
     */
    private List<Map<String, String>> companyInfo4Layout3 = new ArrayList<>();
    private ImageView homeStyle3_Image1;
    /**
     * Created in onCreate, which runs before onCreateView, so it is set by the time setLayoutStyle
     * loads images; Glide.with(this) ties these requests to this fragment's lifecycle.
     */
    private RequestManager glideRequest;
    private Context mContext;

    /**
     * Stores the bean under "layoutStyle" (null is allowed).
     */
    public static Fragment newInstance(FragmentHomeBean layoutStyle) {
        Fragment homepage = new FragmentHomepage1();
        Bundle bundle = new Bundle();
        // setLayoutStyle and onClick both read the bean back from these arguments under the same
        // key.
        bundle.putSerializable("layoutStyle", layoutStyle);
        homepage.setArguments(bundle);
        return homepage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glideRequest = Glide.with(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a new view on each call and ignores inflater and container; initView sets the
        // view field that is returned.
        initView();
        return view;
    }


    public void initView() {
        view = View.inflate(getActivity(), R.layout.fragment_home_page, null);
        singleImage = (ImageView) view.findViewById(R.id.homeStyle1_iv);
        singleImage.setOnClickListener(this);
        homeStyle2_gv = (UnScrollingGridView) view.findViewById(R.id.homeStyle2_gv);
        homeStyle2_gv.setOnItemClickListener(new gv2OnItemClickListener());
        homeStyle3_linear = (LinearLayout) view.findViewById(R.id.homeStyle3_linear);
        homeStyle3_gv = (UnScrollingGridView) view.findViewById(R.id.homeStyle3_gv);
        homeStyle3_gv.setOnItemClickListener(new gv3OnItemClickListener());
        homeStyle3_Image1 = (ImageView) view.findViewById(R.id.homeStyle3_iv);
        homeStyle3_Image1.setOnClickListener(this);
        // Runs last because it sets visibility and adapters on every view found above.
        setLayoutStyle();
    }



    private void setLayoutStyle() {
        //获取布局样式
        int reservedHeight = (int) (((float) screenHeight * 1.4f) / 16 + ((float) screenHeight * 1.4f) / 16 * 0.4f + ((float) screenHeight * 1.5f) / 16);//默认的插件高度
        // Reserves 1.4/16 + 0.56/16 + 1.5/16 = 3.46/16 of the inherited screenHeight, plus 45dp,
        // and splits the rest into four tile rows. With screenHeight 1920 and density 3,
        // reservedHeight is 168 + 67.2 + 180 = 415.2, cast to 415, and itemHeight is (1920 - 415 -
        // 135) / 4 = 342 after integer division; height3, the large type 7 image height, is one
        // row plus 5dp.
        int itemHeight = (screenHeight - reservedHeight - dp2px(45)) / 4;
        /**************************图片高度调整********************************/
        int height3 = itemHeight + DensityUtils.dip2px(getActivity(), 5);
        FragmentHomeBean homeBean = (FragmentHomeBean) getArguments().getSerializable("layoutStyle");
        // Hides all three layouts when this fragment was given no bean, so the switch below never
        // dereferences a null homeBean.
        if (homeBean == null) {
            homeStyle2_gv.setVisibility(View.GONE);
            homeStyle3_linear.setVisibility(View.GONE);
            singleImage.setVisibility(View.GONE);
            return;
        }
        // Type must be a decimal string; a non-numeric one throws NumberFormatException, and a
        // number other than 1, 7 or 8 matches no case and leaves all visibilities as they are.
        switch (Integer.parseInt(homeBean.getType())) {
            case 1://单张图样式
                singleImage.setVisibility(View.VISIBLE);
                homeStyle3_linear.setVisibility(View.GONE);
                homeStyle2_gv.setVisibility(View.GONE);
                //有广告位1就显示广告图片，没有就显示默认图片
                if (homeBean.getAdlistArr().containsKey("1")) {
                    // Relative image paths get the HttpUrlConstantUtils.SERVICE_ID prefix; Glide
                    // shows ic_default only if the load fails.
                    glideRequest.load(HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getAdlistArr().get("1").getImageurl()).error(R.drawable.ic_default).into(singleImage);
                } else {
                    glideRequest.load(HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getDef_bi_company_imageurl()).error(R.drawable.ic_default).into(singleImage);
                }
                break;
            case 7://一个大图，右边6个小图
                // Clearing first matters because setLayoutStyle runs again on every onCreateView
                // while the list field outlives the view; without it tiles would pile up.
                companyInfo4Layout3.clear();
                homeStyle3_linear.setVisibility(View.VISIBLE);
                singleImage.setVisibility(View.GONE);
                homeStyle2_gv.setVisibility(View.GONE);
            /*****************************设置图片高度*******************************************/
                DensityUtils.setLinearParams(homeStyle3_Image1, 0, height3);
                //有广告位1就显示广告图片，没有就显示默认图片
                if (homeBean.getAdlistArr().containsKey("1")) {
                    // Unlike type 1, ic_default also shows while loading, and the fallback is the
                    // default small image, matching the def_sm company that onClick opens for this
                    // view.
                    glideRequest.load(HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getAdlistArr().get("1").getImageurl()).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(homeStyle3_Image1);
                } else {
                    glideRequest.load(HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getDef_sm_imageurl()).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(homeStyle3_Image1);
                }
                // Slots 2 to 7 give at most six tiles: a slot with a null or empty sort is
                // dropped, not replaced, while a missing slot becomes a default tile with sort
                // null. Example: slots 2 and 5 with sort, slot 3 with empty sort and the rest
                // missing give slot 2, default, slot 5, default, default, five tiles in all.
                for (int i = 2; i <= 7; i++) {
                    if (homeBean.getAdlistArr().containsKey(i + "")) {
                        if (homeBean.getAdlistArr().get(i + "").getSort() == null || homeBean.getAdlistArr().get(i + "").getSort().equals("")) {
                            continue;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("companyId", homeBean.getAdlistArr().get(i + "").getCompany_id());
                        map.put("companyName", homeBean.getAdlistArr().get(i + "").getCompany_name());
                        map.put("imageUrl", HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getAdlistArr().get(i + "").getImageurl());
                        map.put("sort", homeBean.getAdlistArr().get(i + "").getSort());
                        map.put("advertise_id", homeBean.getAdlistArr().get(i + "").getAdvertise_id());
                        companyInfo4Layout3.add(map);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("companyId", homeBean.getDef_sm_company_id());
                        map.put("companyName", homeBean.getDef_sm_company_name());
                        map.put("imageUrl", HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getDef_sm_imageurl());
                        map.put("sort", null);
                        map.put("advertise_id", homeBean.getDef_sm_advertise_id());
                        companyInfo4Layout3.add(map);
                    }
                }
                // A new adapter over the rebuilt list, so grid positions line up with the
                // companyInfo4Layout3 indexes that gv3OnItemClickListener reads.
                adapter3 = new MyAdapter(getActivity(), companyInfo4Layout3, itemHeight, glideRequest);
                homeStyle3_gv.setAdapter(adapter3);
                break;
            case 8://一行四张图，2，3行8张图
                companyInfo4Layout2.clear();
                // Slots 1 to 8 follow the same rules as type 7, giving at most eight tiles; here
                // slot 1 is a tile, not a large image.
                for (int i = 1; i <= 8; i++) {
                    if (homeBean.getAdlistArr().containsKey(i + "")) {
                        if (homeBean.getAdlistArr().get(i + "").getSort() == null || homeBean.getAdlistArr().get(i + "").getSort().equals("")) {
                            continue;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("companyId", homeBean.getAdlistArr().get(i + "").getCompany_id());
                        map.put("companyName", homeBean.getAdlistArr().get(i + "").getCompany_name());
                        map.put("imageUrl", HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getAdlistArr().get(i + "").getImageurl());
                        map.put("sort", homeBean.getAdlistArr().get(i + "").getSort());
                        map.put("advertise_id", homeBean.getAdlistArr().get(i + "").getAdvertise_id());
                        companyInfo4Layout2.add(map);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("companyId", homeBean.getDef_sm_company_id());
                        map.put("companyName", homeBean.getDef_sm_company_name());
                        map.put("imageUrl", HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getDef_sm_imageurl());
                        map.put("sort", null);
                        map.put("advertise_id", homeBean.getDef_sm_advertise_id());
                        companyInfo4Layout2.add(map);
                    }
                }
                homeStyle2_gv.setVisibility(View.VISIBLE);
                homeStyle3_linear.setVisibility(View.GONE);
                singleImage.setVisibility(View.GONE);
                // Both grids use the same itemHeight for their tiles.
                adapter2 = new MyAdapter(getActivity(), companyInfo4Layout2, itemHeight, glideRequest);
                homeStyle2_gv.setAdapter(adapter2);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the bean again from the arguments instead of keeping it in a field.
        FragmentHomeBean homeBean = (FragmentHomeBean) getArguments().getSerializable("layoutStyle");
        switch (v.getId()) {
            case R.id.homeStyle1_iv:
                Intent intent = new Intent(getActivity(), CompanyInfoActivity.class);
                // Uses ad slot 1's company if present, otherwise the default big-image company,
                // the same choice setLayoutStyle made for the type 1 image; the click is reported
                // before the activity starts.
                if (homeBean.getAdlistArr().containsKey("1")) {
                    //统计广告状态
                    ShtApi.getInstance(mContext).adClickNumber(homeBean.getAdlistArr().get("1").getAdvertise_id());
                    intent.putExtra("companyName", homeBean.getAdlistArr().get("1").getCompany_name());
                    intent.putExtra("companyId", homeBean.getAdlistArr().get("1").getCompany_id());
                    // Only placed ads pass imageUrl, like the grid items as the full address.
                    intent.putExtra("imageUrl", HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getAdlistArr().get("1").getImageurl());
                } else {
                    //统计广告状态
                    ShtApi.getInstance(mContext).adClickNumber(homeBean.getDef_bi_advertise_id());
                    intent.putExtra("companyName", homeBean.getDef_bi_company_name());
                    intent.putExtra("companyId", homeBean.getDef_bi_company_id());
                }
                startActivity(intent);
                AnimationTool.activityRightIn(getActivity());
                break;
            case R.id.homeStyle3_iv:
                Intent intent1 = new Intent(getActivity(), CompanyInfoActivity.class);
                // Same choice for the type 7 large image, but its fallback is the default
                // small-image company, matching the def_sm image loaded for it.
                if (homeBean.getAdlistArr().containsKey("1")) {
                    //统计广告状态
                    ShtApi.getInstance(mContext).adClickNumber(homeBean.getAdlistArr().get("1").getAdvertise_id());
                    intent1.putExtra("companyName", homeBean.getAdlistArr().get("1").getCompany_name());
                    intent1.putExtra("companyId", homeBean.getAdlistArr().get("1").getCompany_id());
                    intent1.putExtra("imageUrl", HttpUrlConstantUtils.SERVICE_ID.getId() + homeBean.getAdlistArr().get("1").getImageurl());
                } else {
                    //统计广告状态
                    ShtApi.getInstance(mContext).adClickNumber(homeBean.getDef_sm_advertise_id());
                    intent1.putExtra("companyName", homeBean.getDef_sm_company_name());
                    intent1.putExtra("companyId", homeBean.getDef_sm_company_id());
                }
                startActivity(intent1);
                AnimationTool.activityRightIn(getActivity());
                break;
        }
    }

    private int dp2px(int dipValue) {
        // Converts dp to pixels with the current display density and truncates; 45dp at density 3
        // gives 135.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
    }

    // 为2D布局中的各个gridView设置点击事件
    private class gv2OnItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes companyInfo4Layout2 directly, which holds because adapter2 draws
            // that same list in order.
            String companyId = companyInfo4Layout2.get(position).get("companyId");
            String advertise_id = companyInfo4Layout2.get(position).get("advertise_id");
            // A companyId of "0" makes the tile inert, with no click report and no navigation. The
            // imageUrl passed on is already the full address built in setLayoutStyle.
            if (!"0".equals(companyId)) {
                //统计广告状态
                ShtApi.getInstance(mContext).adClickNumber(advertise_id);
                Intent intent = new Intent(FragmentHomepage1.this.getActivity(), CompanyInfoActivity.class);
                intent.putExtra("companyName", companyInfo4Layout2.get(position).get("companyName"));
                intent.putExtra("companyId", companyInfo4Layout2.get(position).get("companyId"));
                intent.putExtra("imageUrl", companyInfo4Layout2.get(position).get("imageUrl"));
                FragmentHomepage1.this.startActivity(intent);
                AnimationTool.activityRightIn(getActivity());
            }
        }
    }

    // 为3D布局中的各个gridView设置点击事件
    private class gv3OnItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Same lookup against the type 7 list, with the same "0" rule.
            String companyId = companyInfo4Layout3.get(position).get("companyId");
            String advertise_id = companyInfo4Layout3.get(position).get("advertise_id");
            if (!"0".equals(companyId)) {
                //统计广告状态
                ShtApi.getInstance(mContext).adClickNumber(advertise_id);
                Intent intent = new Intent(FragmentHomepage1.this.getActivity(), CompanyInfoActivity.class);
                intent.putExtra("companyName", companyInfo4Layout3.get(position).get("companyName"));
                intent.putExtra("companyId", companyInfo4Layout3.get(position).get("companyId"));
                intent.putExtra("imageUrl", companyInfo4Layout3.get(position).get("imageUrl"));
                FragmentHomepage1.this.startActivity(intent);
                AnimationTool.activityRightIn(getActivity());
            }
        }
    }
}
