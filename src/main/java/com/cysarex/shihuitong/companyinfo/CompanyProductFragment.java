/*
 * Lists a company's products in a grid and opens a product's detail page on tap. Each onCreateView
 * builds the grid and its adapter over productList, then getData requests the company detail. On
 * success initData refills productList from the reply's JSON and refreshes the adapter, and
 * MyAdapter.convert fills each cell. The tap handler reads the same productList by position to
 * build the extras for ProductInfoActivity.
 */
package com.cysarex.shihuitong.companyinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.Product;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyProductFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private Context mContext;

    private View view;
    private GridView gridView;
    /**
     * Built in initView over productList, so initData's notifyDataSetChanged redraws the grid from
     * the refilled list.
     */
    private MyAdapter adapter;

    private List<Product> productList = new ArrayList<Product>();
    private String companyID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent and sent as company_id by getData.
        companyID = getActivity().getIntent().getStringExtra("companyId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated on every call, unlike a cached view, so each new view also sends a fresh detail
        // request through getData.
        view = inflater
                .inflate(R.layout.fragment_companyproduct, container, false);
        mContext = getActivity();
        initView();
        getData();
        return view;
    }

    /**
     * Rebuilds productList from the reply's "company_main" array and refreshes the grid; a
     * JSONException midway leaves the list partly filled, and getData's catch refreshes the grid.
     */
    private void initData(String result) throws JSONException {
        productList.clear();
        JSONObject object = new JSONObject(result);
        // The value is read as a string and parsed again, so the array can arrive either inline or
        // as an encoded string.
        JSONArray jsonArray = new JSONArray(object.getString("company_main"));
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            Product product = new Product();
            product.setProduct_id(obj.getString("product_id"));
            product.setProduct_name(obj.getString("product_name"));
            product.setOriginalImg(obj.getString("originalImg"));
            // "isNew" may be absent; then the product's flag is left as the Product default, and
            // convert hides the badge unless it equals "1".
            if (obj.has("isNew"))
            {
                product.setIsNew(obj.getString("isNew"));
            }
            // An empty list may arrive as the literal "[]" and is skipped. Each other entry's
            // "image" path is prefixed with HttpUrlConstantUtils.SERVICE_ID.getId() to form the
            // stored URL.
            if (!obj.getString("imageurl").equals("[]")) {
                JSONArray jsonArr = new JSONArray(obj.getString("imageurl"));
                for (int j = 0; j < jsonArr.length(); j++) {
                    JSONObject objUrl = jsonArr.getJSONObject(j);
                    product.getImageurl().add(
                            HttpUrlConstantUtils.SERVICE_ID.getId()
                                    + objUrl.getString("image"));
                }
            }

            productList.add(product);
        }
        adapter.notifyDataSetChanged();
    }

    private void getData() {
        RequestParams ps = new RequestParams();
        ps.put("company_id", companyID);

        HomeService.getInstance().getCompanyDetail(mContext, ps, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                try {
                    initData(mResponse.getData());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // The list may be partly refilled when parsing fails, so the grid is refreshed
                    // to match whatever was added.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                // The failure reply's detail is shown to the user.
                ToastUtil.showToast(mContext,mResponse.getDetail());
            }
        });

    }

    private void initView() {
        gridView = (GridView) view.findViewById(R.id.gv_CompanyInfo);
        adapter = new MyAdapter(getActivity(), productList,
                R.layout.gridview_item_searchresult_pro);
        gridView.setAdapter(adapter);
        // Spacing scales with screen width: for screenWidth 1080, 0.6 × 1080 / 9.4 ≈ 68.9, cast to
        // 68 horizontally and 17 vertically.
        int space = (int) (0.6f * screenWidth / 9.4f);
        gridView.setHorizontalSpacing(space);
        gridView.setVerticalSpacing(space / 4);
        // Integer division: with space 68, padding is 136 / 3 = 45 on every side.
        int padding = 2 * space / 3;
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The grid item and productList share the same index, so each extra is read from the
        // tapped product.
        Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
        intent.putExtra("productName", productList.get(position).getProduct_name());
        intent.putExtra("productID", productList.get(position).getProduct_id());
        intent.putExtra("originalImg", productList.get(position).getOriginalImg());
        intent.putExtra("isNew", productList.get(position).getIsNew());
        // The list is passed by index, so position must still match productList; a reload between
        // draw and tap could shift it.
        intent.putStringArrayListExtra("productUrl", productList.get(position)
                .getImageurl());
        startActivity(intent);
        // The slide animation runs right after startActivity so it applies to this transition.
        AnimationTool.activityRightIn(getActivity());
    }

    private class MyAdapter extends CommonAdapter<Product> {

        public MyAdapter(Context context, List<Product> Items,
                         int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Product product, int position) {
            ImageView iv = holder.getView(R.id.iv_gridview_item_searchresult_pro);
            TextView tv = holder.getView(R.id.tv_gridview_item_searchresult_pro);
            ImageView newImage = holder.getView(R.id.new_product_image);
            // Both branches set visibility, so a reused cell never keeps another product's badge;
            // "1".equals also handles a null flag.
            if ("1".equals(product.getIsNew()))//新品
            {
                newImage.setVisibility(View.VISIBLE);
            } else
            {
                newImage.setVisibility(View.GONE);
            }
            if (product.getImageurl().size() > 0)
            {
                // Only the first image URL is shown in the grid; the full list goes to the detail
                // page on tap.
                Glide.with(CompanyProductFragment.this).load(product.getImageurl().get(0))
                        .error(R.drawable.ic_default)
                        .placeholder(R.drawable.ic_default).into(iv);
            } else
            {
                // With no images an empty model is loaded with only an error drawable set, so no
                // placeholder is set for these cells.
                Glide.with(CompanyProductFragment.this).load("")
                        .error(R.drawable.ic_default)
                        .into(iv);
            }
            tv.setText(product.getProduct_name());
            // 设置条目高度
            LinearLayout ll = holder
                    .getView(R.id.ll_gridview_item_searchresult_pro);
            // Cell height is screenWidth / 2.5, for example 1080 / 2.5 = 432.
            DensityUtils.setFrameParams(ll, 0, (int) (screenWidth / 2.5f));
        }

    }
}
