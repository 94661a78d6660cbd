/*
 * Shows the picture page of a product: a large product image plus, unless the launching intent has
 * isNew set to "1", a grid of other products fetched from ProductService. onCreateView builds the
 * view once and reuses it, reading the product id and isNew from the host activity's intent.
 * initView lays out and wires the widgets, getData requests the product list, and initData parses
 * it into productBean, whose product list backs the grid adapter. addData records the viewed
 * product in the local message database and loads the big image. Taps on grid items open another
 * product page, while taps on the image and on the see-more link open the picture viewer and a
 * product list.
 */
package com.cysarex.shihuitong.product;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.customview.MyGridView;
import com.cysarex.shihuitong.dba.MessageDatabaseUtil;
import com.cysarex.shihuitong.service.ProductService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.StringUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductInfoPic extends BaseFragment implements View.OnClickListener{
    private View view;
    private Context mContext;
    private TextView tvSeeMore;
    private ProductBean productBean = new ProductBean();
    private MyGridView mGvElect;
    private MyProductAdapter productAdapter;
    /**
     * Image URLs from the intent's "productUrl" extra. addData replaces this list and can leave it
     * null; its contents decide the big image source and it is forwarded to the picture viewer.
     */
    private ArrayList<String> productPicList = new ArrayList<String>();
	private ImageView ivProductPicture;
	private RelativeLayout relaElect;
	private boolean isNew = false;// 为"1"时隐藏推荐产品区域
	private String productId;
	
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	 // The view is inflated only on the first call and kept in the field, so the network
    	 // request and the database insert in addData run once per fragment instance, not each
    	 // time the pager recreates the view.
    	 if(null == view){
    		 view = View.inflate(getActivity(), R.layout.fragment_productinfo_picture, null);
    		 mContext = getActivity();
    		 Intent intent = getActivity().getIntent();
    		 productId = intent.getStringExtra("productID");
    		 isNew = "1".equals(intent.getStringExtra("isNew"));
    		 initView();
    		 // With isNew the grid stays hidden and empty, so no request is sent.
    		 if(!isNew){
    			 getData();
    		 }
    		 addData();
    		
    		 
    	 }else{
    		 // A cached view is still attached to its previous container, and Android allows a
    		 // view only one parent, so it is detached before being returned to be added again.
    		 if (view.getParent() != null) {
    			 ((ViewGroup)view.getParent()).removeView(view);
    		 }
    	 }
    	 return view;
    }
    
    
    /**
     * 访问网络，获取产品列表
     */
    public void getData(){
    	RequestParams ps = new RequestParams();
    	// The parameter t carries the current date string from TimeUtils.
    	ps.put("t", TimeUtils.getCurrentDate());
    	ProductService.getInstance().getProductByTitled(mContext, ps, new ResponseHandler(){
    		@Override
    		public void onSuccess(Response mResponse) {
    			super.onSuccess(mResponse);
    			try {
    				// A malformed response logs the exception, and the grid shows the products read
    				// before the fault.
    				initData(mResponse.getData());
				} catch (JSONException e) {
					e.printStackTrace();
					productAdapter.notifyDataSetChanged();
				}
    		}
    		
    		@Override
    		public void onFail(Response mResponse) {
    			super.onFail(mResponse);
    			ToastUtil.showToast(mContext, mResponse.getDetail());
    		}
    	});
    }
    
    /**
     * 页面的基本设置
     */
    private void initView(){
    	ivProductPicture = (ImageView) view.findViewById(R.id.iv_productinfo_pic);
    	ivProductPicture.setOnClickListener(this);
    	relaElect = (RelativeLayout) view.findViewById(R.id.rela_elect);
        mGvElect = (MyGridView) view.findViewById(R.id.gv_productinfo_pic);
		if(isNew){
			relaElect.setVisibility(View.GONE);
			mGvElect.setVisibility(View.GONE);
		}

        tvSeeMore = (TextView) view.findViewById(R.id.tv_seeMore);
        tvSeeMore.setOnClickListener(this);

        // Spacing derives from screen width: for a 1080-pixel screenWidth, 1080*0.6/9.4 is 68.9,
        // truncated to 68, which gives a vertical spacing of 17 and values of 34 in the call
        // below.
        int hSpacing = (int) ((screenWidth*0.6f)/9.4f);
        mGvElect.setHorizontalSpacing(hSpacing);
        mGvElect.setVerticalSpacing((hSpacing/4));

        DensityUtils.setLinearParams(mGvElect, 0, 0, 0, (int)(hSpacing*0.5f), 0, (int)(hSpacing*0.5f));
        productAdapter = new MyProductAdapter(getActivity(), productBean.getProductInfo(),
                R.layout.gridview_item_ent_searchresult_pro);

        mGvElect.setAdapter(productAdapter);
        mGvElect.setOnItemClickListener(new MyGridViewItemClickListener());

        //产品图片
        DensityUtils.setLinearParams(ivProductPicture, 0, (int)(screenWidth*0.7f),
                0, hSpacing, 0, (int)(hSpacing*1.3f));
        
        // The header strip height is a fraction of screen height: a 1920-pixel screenHeight gives
        // 1920*1.1/16 = 132.
        DensityUtils.setLinearParams(relaElect, 0, (int)(screenHeight*1.1f/16f));
    }
    
    /**
     * 初始化相关信息
     * @param data
     * @throws JSONException
     */
    private void initData(String data) throws JSONException{
        // Expects a JSON array of product objects, and getString throws JSONException if any key
        // read below is missing. The list is cleared first so that a repeated response replaces
        // the items rather than appending to them.
        JSONArray jsonArray = new JSONArray(data);
        productBean.getProductInfo().clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            ProductInfo proItems = new ProductInfo();
            // imageurl holds a JSON array serialised as a string. The literal "[]" is skipped;
            // otherwise the image path of each element is prefixed with the service id.
            if (!(obj.getString("imageurl").equals("[]"))) {
                JSONArray jsonArr = new JSONArray(obj.getString("imageurl"));
                for (int j = 0; j < jsonArr.length(); j++) {
                    JSONObject objUrl = jsonArr.getJSONObject(j);
                    proItems.getImageUrl().add(HttpUrlConstantUtils.SERVICE_ID.getId() + objUrl.getString("image"));
                }
            }
            proItems.setProId(obj.getString("product_id"));
            proItems.setTitle(obj.getString("product_title"));
            proItems.setName(obj.getString("product_name"));
            proItems.setType(obj.getString("product_type"));
            proItems.setOriginalImg(obj.getString("originalImg"));
            proItems.setColor(obj.getString("product_color"));
            productBean.getProductInfo().add(proItems);
        }
        // The adapter was built on productBean.getProductInfo(), the same call whose list is
        // refilled above, so notifying it redraws the grid with the new items.
        productAdapter.notifyDataSetChanged();
    }
    
    /**
     * Intent传递过来的数据 serializable/list
     */
    private void addData(){
        Intent intent = getActivity().getIntent();
        productPicList.clear();
        // The extra replaces the list and is null when the caller sent no productUrl, as the grid
        // click handler does for products without images.
        productPicList = intent.getStringArrayListExtra("productUrl");
        productId = intent.getStringExtra("productID");
        // 保存产品记录
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = simpleDateFormat.format(date);
        // Each time the page is built, this stores the name, id, image list as JSON (an empty list
        // when absent), the current time as yyyy-MM-dd HH:mm:ss, and the original image URL.
        MessageDatabaseUtil.insertProduct(
                mContext,
                getActivity().getIntent().getStringExtra("productName"),
                productId,
                StringUtil.changToJson(productPicList != null ? productPicList : new ArrayList<String>()),
                dateString,
                getActivity().getIntent().getStringExtra("originalImg"));

        // originalImg is loaded only when the image list is non-empty; otherwise Glide is given a
        // plain string and shows the ic_default error image.
        if(productPicList != null && productPicList.size()>0){
            Glide.with(this).load(intent.getStringExtra("originalImg"))
                .placeholder(R.drawable.ic_default)
                .error(R.drawable.ic_default)
                .into(ivProductPicture);
        }else{
        	Glide.with(this).load("http")
        		.error(R.drawable.ic_default)
        		.into(ivProductPicture);
        }
    }

    private class MyGridViewItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Opens a new product page for the tapped item, using the same extra keys that this
            // fragment and ProductInfoActivity read, so the next page repeats this flow for that
            // product.
            Intent intent = new Intent(mContext, ProductInfoActivity.class);
            intent.putExtra("productName", productBean.getProductInfo().get(position).getName());
            intent.putExtra("productID", productBean.getProductInfo().get(position).getProId());
            intent.putExtra("originalImg",productBean.getProductInfo().get(position).getOriginalImg());

            // productUrl is sent only when the item has images; otherwise the next page's
            // productPicList ends up null.
            if(productBean.getProductInfo().get(position).getImageUrl().size()>0){
                intent.putStringArrayListExtra("productUrl", 
                        productBean.getProductInfo().get(position).getImageUrl());
            }
            startActivity(intent);
            AnimationTool.activityRightIn(getActivity());
        }

    }

    private class MyProductAdapter extends CommonAdapter<ProductInfo> {

        public MyProductAdapter(Context context, List<ProductInfo> Items,
                int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, ProductInfo product, int position) {
            ImageView iv = (ImageView) holder.getView(R.id.ent_iv_gridview_item_searchresult_pro);
            TextView tv = (TextView) holder.getView(R.id.ent_tv_gridview_item_searchresult_pro);
            // The first image URL becomes the thumbnail; when there is none, Glide shows
            // ic_default.
            if (product.getImageUrl().size() > 0) {
                Glide.with(FragmentProductInfoPic.this).load(product.getImageUrl().get(0)).error(R.drawable.ic_default).placeholder(R.drawable.ic_default).into(iv);
            } else {
                Glide.with(FragmentProductInfoPic.this).load("").error(R.drawable.ic_default).into(iv);
            }
            tv.setText(product.getName());
            // Recomputes the fragment's spacing so that three columns fit: for screenWidth 1080,
            // (1080-136-68)/3 is 292, split into 219 for the image and 73 for the name.
            int hSpacing = (int) ((screenWidth*0.6f)/9.4f);
            DensityUtils.setLinearParams(iv, 0, (int)(((screenWidth-2*hSpacing-2*hSpacing*0.5f)/3f)*0.75f));
            DensityUtils.setLinearParams(tv, 0, (int)(((screenWidth-2*hSpacing-2*hSpacing*0.5f)/3f)*0.25f));
        }
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	/** 查看更多**/
		case R.id.tv_seeMore:
            // Passes the id under the key productId and finishes the host activity, so going back
            // from the list does not return to this product.
            Intent intent = new Intent(getActivity(),ElectProductActivity.class);
            intent.putExtra("productId",productId);
            startActivity(intent);
            getActivity().finish();
			break;
			
		/** 查看产品大图**/
		case R.id.iv_productinfo_pic:
			// The viewer receives the image list, which may be null, and displays the originalImg
			// URL.
			Intent intent1 = new Intent(getActivity(), SeeProductPicturesActivity.class);
			intent1.putStringArrayListExtra("picList", productPicList);
			intent1.putExtra("originalImg", getActivity().getIntent().getStringExtra("originalImg"));
			startActivity(intent1);
			AnimationTool.activityRightIn(getActivity());
			break;

		default:
			break;
		}

	}

}
