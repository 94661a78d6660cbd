/*
 * Shows the user's locally stored browsing history in three sections: products in a grid,
 * companies in a list, and supply/demand posts in a second list. onCreateView inflates the layout
 * and calls initView, which binds each view to an adapter over one of three field lists. Only then
 * does getData read the records from MessageDatabaseUtil into those same lists and call
 * notifyDataSetChanged on each adapter. Tapping an entry opens the matching detail activity, with
 * the tapped item's fields as extras. The click listeners index into the same lists the adapters
 * display, so list order must match what is shown, and all sizes are computed from the inherited
 * screenWidth and screenHeight.
 */
package com.cysarex.shihuitong.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.customview.MyGridView;
import com.cysarex.shihuitong.customview.MyListView;
import com.cysarex.shihuitong.dba.HisCompanyBean;
import com.cysarex.shihuitong.dba.HisProductBean;
import com.cysarex.shihuitong.dba.MessageDatabaseUtil;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.search.searchBean;
import com.cysarex.shihuitong.supplyanddemand.SDDetailActivity;
import com.cysarex.shihuitong.supplyanddemand.SeePicActivity;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LookHistoryFragment extends BaseFragment {
	private Context mContext;
	private View view;
	private RelativeLayout rela_searchedPro, rela_searchedSd, rela_searchedEnt;
	private MyListView result_EnterpriceList, result_sdList;
	private MyResultAdapter resultAdapter;
	private GridView resultGridView;
	private Adapter4Ent_Result adapter4EntResult;
	private Adapter4Sd_Result adapter4Sd_Result;
	/**
	 * Shared by the adapters and the click listeners; getData mutates these instances instead of
	 * reassigning them, then notifies the adapters built over them.
	 */
	private List<searchBean.proItems> proitems=new ArrayList<searchBean.proItems>();
	private List<SupplyAndDemandInfo> supitems=new ArrayList<SupplyAndDemandInfo>();
	private List<searchBean.enterpriceItems> entitems=new ArrayList<searchBean.enterpriceItems>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_hisresult, container,false);
		mContext=getActivity();
		// initView must run before getData, because getData calls notifyDataSetChanged on the
		// adapters that initView creates.
		initView();
		// Any JSONException escaping getData is only printed, and the view is returned with
		// whatever was loaded before it.
		try {
			getData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
	private void initView(){
		float spaceScale=0.6f;
		// Grid gap comes from the width: with screenWidth 1080, 1080*0.6/9.4 ≈ 68.9, truncated to
		// 68 px horizontal spacing; half of that (34) is used for the vertical spacing and for the
		// left, top and right padding, and the bottom padding is 0.
		int spacePixels=(int) (screenWidth*spaceScale/9.4f);
		resultGridView = (GridView) view.findViewById(R.id.gv_searchResult);
		resultAdapter = new MyResultAdapter(mContext,proitems,R.layout.gridview_item_searchresult_pro);
		resultGridView.setOnItemClickListener(new MyGridViewItemClickListener());
		resultGridView.setAdapter(resultAdapter);
		resultGridView.setVerticalSpacing(spacePixels/2);
		resultGridView.setHorizontalSpacing(spacePixels);
		resultGridView.setPadding(spacePixels/2,spacePixels/2,spacePixels/2,0);
		
		rela_searchedPro = (RelativeLayout) view.findViewById(R.id.rela_searchedPro);
		rela_searchedSd = (RelativeLayout) view.findViewById(R.id.rela_searchedSd);
		rela_searchedEnt = (RelativeLayout) view.findViewById(R.id.rela_searchedEnt);

		float defaultHeight=1.2f;
		// Each section header gets a size computed from screen height, for example 1920*1.2/16 =
		// 144 px on a 1920-pixel-tall screen; the other size argument is 0.
		DensityUtils.setLinearParams(rela_searchedPro,0,(int)(screenHeight*defaultHeight/16f));
		DensityUtils.setLinearParams(rela_searchedSd,0,(int)(screenHeight*defaultHeight/16f));
		DensityUtils.setLinearParams(rela_searchedEnt,0,(int)(screenHeight*defaultHeight/16f));
		
		result_EnterpriceList = (MyListView) view.findViewById(R.id.lv_enterpriceforsearch);
		result_EnterpriceList.setOnItemClickListener(new MyListViewItemClickListener());
		adapter4EntResult = new Adapter4Ent_Result(mContext, entitems,R.layout.list_item_serachresult_ent);
		result_EnterpriceList.setAdapter(adapter4EntResult);
		
		result_sdList = (MyListView) view.findViewById(R.id.lv_sdforsearch);
		adapter4Sd_Result = new Adapter4Sd_Result(mContext, supitems, R.layout.list_item_searchresult_sd);
		result_sdList.setAdapter(adapter4Sd_Result);
		result_sdList.setOnItemClickListener(new MyListViewSup());
	}
	/**
	 * 从本地数据库读取浏览记录（产品、企业、供求）
	 * @throws JSONException 
	 */
	private void getData() throws JSONException {
		// Only the product section is guarded here, so a JSONException in it stops the product
		// loop and loading then continues with companies; exceptions from the later sections
		// propagate to onCreateView.
		try {
			// The lists outlive the view, so a recreated view fills them afresh.
			proitems.clear();
			List<HisProductBean> prolist = MessageDatabaseUtil.getProductList(mContext);
			for(int i=0;i<prolist.size();i++){
				searchBean.proItems item=new searchBean.proItems();
				item.setProId(prolist.get(i).getProductId());
				item.setTitle(prolist.get(i).getProductName());
				// The whole image list is kept: the grid cell shows its first entry, and a tap
				// passes the full list on to the product page.
				item.setImageUrl(prolist.get(i).getImageList());
				item.setOriginalImg(prolist.get(i).getOriginalImg());
				proitems.add(item);
			}
			resultAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		entitems.clear();
		List<HisCompanyBean> companylist = MessageDatabaseUtil.getCompanyList(mContext);
		for(int i=0;i<companylist.size();i++){
			searchBean.enterpriceItems item=new searchBean.enterpriceItems();
			item.setEntId(companylist.get(i).getCompanyId());
			item.setEntIntord(companylist.get(i).getCompanyEnt());
			item.setEntName(companylist.get(i).getCompanyName());
			// A company without images stores an empty string, so the adapter always has a
			// non-null URL to load; otherwise the first image serves as the logo.
			if(companylist.get(i).getImageList().size()>0){
				item.setImageUrl(companylist.get(i).getImageList().get(0));
			}else{
				item.setImageUrl("");
			}
			entitems.add(item);
		}
		adapter4EntResult.notifyDataSetChanged();

		// Supply/demand records are copied into supitems one by one rather than assigning suplist,
		// which keeps the list that the adapter was built with.
		supitems.clear();
		List<SupplyAndDemandInfo> suplist = MessageDatabaseUtil.getCompanySup(mContext);
		for(int i=0;i<suplist.size();i++){
			supitems.add(suplist.get(i));
		}
		adapter4Sd_Result.notifyDataSetChanged();
	}
	/**
	 * GridView返回数据的点击事件
	 */
	private class MyGridViewItemClickListener implements OnItemClickListener {
		/**
		 * position indexes proitems directly; this holds because the grid's adapter displays
		 * exactly that list in that order.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mContext, ProductInfoActivity.class);// 点击查看产品详情
			intent.putExtra("productName", proitems.get(position).getTitle());
			intent.putExtra("productID", proitems.get(position).getProId());
			intent.putExtra("originalImg", proitems.get(position).getOriginalImg());
			// The cast requires the bean's image list to be an ArrayList at runtime, because
			// putStringArrayListExtra takes an ArrayList<String>.
			intent.putStringArrayListExtra("productUrl", (ArrayList<String>) proitems.get(position).getImageUrl());
			startActivity(intent);
			// mContext was set from getActivity(), so the cast hands AnimationTool the hosting
			// Activity, whose transition runs right after startActivity.
			AnimationTool.activityRightIn((Activity) mContext);
		}
	}
	/**
	 * Fills one thumbnail cell in a supply/demand post's image grid; Adapter4Sd_Result.convert
	 * creates one instance per post.
	 */
	private class Adapter4ContentIamge extends CommonAdapter<String> {
		public Adapter4ContentIamge(Context context, List<String> Items,
									int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, String url, int position) {
			ImageView iv = holder.getView(R.id.iv_user_content_image);
			float widthProportion=1.8f;
			// Thumbnail size comes from the width: 1080*1.8/9.4 ≈ 206.8, truncated to 206 px as
			// the second size argument.
			DensityUtils.setFrameParams(iv, 0, (int) (screenWidth * widthProportion / 9.4f));
			// Binding Glide to this fragment ties the request to the fragment's lifecycle;
			// ic_default shows both while loading and on failure.
			Glide.with(LookHistoryFragment.this).load(url).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(iv);
		}
	}
	/**
	 * 浏览记录产品适配器
	 */
	private class MyResultAdapter extends CommonAdapter<searchBean.proItems> {
		public MyResultAdapter(Context context, List<searchBean.proItems> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, searchBean.proItems item, int position) {
			ImageView iv = holder.getView(R.id.iv_gridview_item_searchresult_pro);
			TextView tv = holder.getView(R.id.tv_gridview_item_searchresult_pro);
			System.out.println("map.getImageUrl().get(0)"+item.getImageUrl().get(0));
			// Only the first image is loaded, so each product item must carry at least one URL.
			Glide.with(LookHistoryFragment.this).load(item.getImageUrl().get(0)).error(R.drawable.ic_default).placeholder(R.drawable.ic_default).into(iv);
			tv.setText(item.getTitle());
			LinearLayout ll = holder.getView(R.id.ll_gridview_item_searchresult_pro);
			float defaultWidth=2.5f;
			// Cell size is the screen width divided by 2.5, for example 1080/2.5 = 432 px.
			DensityUtils.setFrameParams(ll, 0, (int) (screenWidth / defaultWidth));
		}
	}
	/**
	 * 企业适配器
	 */
	private class Adapter4Ent_Result extends CommonAdapter<searchBean.enterpriceItems> {

		public Adapter4Ent_Result(Context context, List<searchBean.enterpriceItems> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, searchBean.enterpriceItems item, int position) {
			ImageView iv = holder.getView(R.id.iv_enterprice);
			TextView tvName = holder.getView(R.id.tv_enterprice);
			TextView tvIntroduce = holder.getView(R.id.tv_enterprice_introduce);

			// The logo is drawn with GlideRoundTransform, and a failed load shows
			// default_companylogo instead of ic_default.
			Glide.with(LookHistoryFragment.this).load(item.getImageUrl()).placeholder(R.drawable.ic_default).error(R.drawable.default_companylogo).transform(new GlideRoundTransform(context, 8)).into(iv);
			tvName.setText(item.getEntName());
			tvIntroduce.setText(item.getEntIntord());
			float defaultWidth=3.5f;
			int numHeight=8;
			// Logo size is 1080*3.5/9.4 ≈ 402 px by screenHeight/8, which is 240 px on a
			// 1920-pixel-tall screen.
			DensityUtils.setRelaParams(iv, (int) (screenWidth * defaultWidth / 9.4f), screenHeight * 1 / numHeight);
		}
	}
	/**
	 * 监听点项
	 */
	private class MyListViewItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the name and id are passed, so CompanyInfoActivity gets nothing else from the
			// history record.
			Intent intent = new Intent(mContext, CompanyInfoActivity.class);
			intent.putExtra("companyName", entitems.get(position).getEntName());
			intent.putExtra("companyId", entitems.get(position).getEntId());
			startActivity(intent);
			AnimationTool.activityRightIn((Activity) mContext);
		}
	}
	private class MyListViewSup implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mContext, SDDetailActivity.class);
			// The intent says the page was not opened from a push or from the user's comments and
			// sets isLook to true; the whole SupplyAndDemandInfo goes as one extra, which requires
			// the class to be Serializable or Parcelable.
			intent.putExtra("isJpush", false);
			intent.putExtra("isFromMyComment", false);
			intent.putExtra("sdInfo", supitems.get(position));
			intent.putExtra("isLook",true);
			startActivity(intent);
			AnimationTool.activityRightIn((Activity) mContext);
		}
	}
	private class Adapter4Sd_Result extends CommonAdapter<SupplyAndDemandInfo> {

		/**
		 * Holds only the adapter from the latest convert call; each row builds its own adapter, so
		 * this field is overwritten row by row.
		 */
		private Adapter4ContentIamge adapter4ContentImage;

		public Adapter4Sd_Result(Context context, List<SupplyAndDemandInfo> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, SupplyAndDemandInfo bean, int position) {
			ImageView iv_userHead = holder.getView(R.id.iv_userhead);
			TextView tv_userName = holder.getView(R.id.tv_userName);
			TextView tv_time = holder.getView(R.id.tv_time);
			TextView tv_userMobile = holder.getView(R.id.tv_usermobile);
			TextView tv_content = holder.getView(R.id.tv_content);
			TextView tv_allpageview = holder.getView(R.id.tv_allpageview);
			MyGridView gv_image = holder.getView(R.id.gv_userImageContent);

			Glide.with(LookHistoryFragment.this).load(bean.getUserHeadImage()).placeholder(R.drawable.ic_shtapp).error(R.drawable.ic_shtapp).transform(new GlideRoundTransform(getActivity(), 5)).into(iv_userHead);
			tv_userName.setText(bean.getUserName());
			tv_time.setText(bean.getTime());
			tv_userMobile.setText(bean.getPhone() + "");
			tv_content.setText(bean.getContent());
			// A null or empty count is shown as 0, and the label is the count followed by ":浏览".
			if(bean.getAllPageView()!=null&&!bean.getAllPageView().equals("")) {
				tv_allpageview.setText(bean.getAllPageView() + ":浏览");
			}else{
				tv_allpageview.setText("0:浏览");
			}
			// A new image adapter and a new click listener are built on every convert, because a
			// recycled row view may be showing a different post.
			adapter4ContentImage = new Adapter4ContentIamge(mContext, bean.getImages(), R.layout.gridview_item_user_content_image);
			gv_image.setAdapter(adapter4ContentImage);
			gv_image.setOnItemClickListener(new MyGridViewItemClick(bean));
			float defaultWidth=6.3f;
			// The image grid gets 6.3/7.5 of the screen width (1080 → 907 px), and the avatar is a
			// square of screenHeight*0.6/8 (1920 → 144 px).
			DensityUtils.setLinearParams(gv_image, (int) (screenWidth*defaultWidth/7.5f), 0);
			float defaultHeight=0.6f;
			int numHeight=8;
			DensityUtils.setRelaParams(iv_userHead, (int) (screenHeight*defaultHeight/ numHeight), (int)(screenHeight*defaultHeight/numHeight));
		}
		/**
		 * Captures the post it was created for, so a tap on any thumbnail opens SeePicActivity
		 * with that post's full image list; the tapped position is not passed.
		 */
		private class MyGridViewItemClick implements OnItemClickListener {
			private SupplyAndDemandInfo bean;

			public MyGridViewItemClick(SupplyAndDemandInfo bean) {
				this.bean = bean;
			}

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(getActivity(), SeePicActivity.class);
				intent.putStringArrayListExtra("imageUrl", bean.getImages());
				startActivity(intent);
			}
		}
	}
}
