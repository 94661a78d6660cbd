/*
 * Shows the signed-in user's collected products in a pull-to-refresh list that pages through
 * server results, and lets the user remove one after confirming. getData sends the token, user id
 * and page to MineService, and its success callback passes the returned JSON text to initData,
 * which replaces or appends to the products list shared with MyAdapter and then refreshes the
 * list. Pulling down reloads page 1 and pulling up asks for the next page, with pageNo holding the
 * last page requested. Each row's delete control opens a dimming dialog; confirming calls
 * cancelCollectAction, which drops that row on success and closes the dialog when the request
 * finishes.
 */
package com.cysarex.shihuitong.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.Product;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我的产品展示收藏页面
 * @className MyCollectionProductFragment
 */
public class MyCollectionProductFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private View view;
	private Context mContext;
	private MyAdapter adapter;
	private PullToRefreshListView listView;

	/**
	 * Backing list owned by this fragment and handed to MyAdapter, so parsing, deletion and row
	 * clicks all read and change the same instance and must call notifyDataSetChanged after
	 * changing it.
	 */
	private ArrayList<Product> products = new ArrayList<Product>();

	private int pageNo = 1; // 页码
	private int pageSize = 20; // 每页记录数量

	/**
	 * Kept between calls so showDialog can reuse one Dialog; closeDialog sets it back to null so
	 * the next showDialog builds a new one.
	 */
	private Dialog dialog = null; // 删除按钮提示框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fr_mycollect_product, null);
		mContext = getActivity();
		initView();
		getData(false, 1); // 第一次加载数据调用
		return view;
	}

	/************************************************** 网络解析 ****************************************************************/
	// 数据提取
	public void initData(boolean isLoad, String data) throws JSONException {
		// A null payload, or an empty one on page 1, means no collections and empties the list; an
		// empty string on a later page falls to the else branch, where new JSONArray("") throws
		// and the caller's catch handles it.
		if (data == null || (data.equals("") && pageNo == 1)) {
			// 没收藏信息
			products.clear();
			adapter.notifyDataSetChanged();
		} else {
			// isLoad false (first load or pull-down) replaces the list, while isLoad true appends
			// the new page after the rows already shown.
			if (!isLoad)
				products.clear();
			JSONArray proListArr = new JSONArray(data);
			for (int j = 0; j < proListArr.length(); j++) {
				JSONObject obj = proListArr.getJSONObject(j);
				Product product = new Product();
				product.setProduct_id(obj.getString("product_id"));
				product.setProduct_name(obj.getString("product_name"));
				product.setOriginalImg(obj.getString("originalImg"));
				product.setTime(obj.getString("time"));
				// imageurl holds a JSON array as text; the literal "[]" is skipped, otherwise each
				// entry's image path is prefixed with the service id so the stored URL is
				// complete.
				if (!obj.getString("imageurl").equals("[]")) {
					JSONArray jsonArr = new JSONArray(obj.getString("imageurl"));
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject objUrl = jsonArr.getJSONObject(i);
						product.getImageurl().add(
								HttpUrlConstantUtils.SERVICE_ID.getId()
										+ objUrl.getString("image"));
					}
				}
				products.add(product);
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 服务器下载数据
	public void getData(final boolean isLoad, int pageNo) {

		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token",SharedPreferencesUtil.getInstance(mContext).getToken());
		ps.put("user_id", SharedPreferencesUtil.getInstance(mContext)
				.getUserId());
		ps.put("pageNo", pageNo + "");
		ps.put("pageSize", pageSize + "");

		MineService.getInstance().getMyCollectionProductList(mContext, ps,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							initData(isLoad, mResponse.getData());
						} catch (JSONException e) {
							e.printStackTrace();
							// The rows parsed so far are shown; an empty or unparsable next page is
							// asked for again on the next pull-up.
							adapter.notifyDataSetChanged();
							if (isLoad) MyCollectionProductFragment.this.pageNo--;
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// A failed pull-up asks for the same page again next time.
						if (isLoad) MyCollectionProductFragment.this.pageNo--;
						ToastUtil.showToast(mContext, mResponse.getDetail());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull-to-refresh header or footer animation started by the pull
						// gesture.
						listView.onRefreshComplete();
					}

				});
	}

	/**************************************************** UI UI UI *********************************************************************/

	private void initView() {
		listView = (PullToRefreshListView) view
				.findViewById(R.id.ptrlv_mycollect_product);
		adapter = new MyAdapter(getActivity(), products,
				R.layout.gridview_item_searchresult_pro_colloect);
		listView.setAdapter(adapter);
		// BOTH turns on pull-down (reload page 1) and pull-up (next page) through the two
		// callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				pageNo = 1;
				getData(false, pageNo);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// pageNo is advanced before the request; getData steps it back when that page fails
				// or comes empty or unparsable.
				pageNo++;
				getData(true, pageNo);
			}
		});
		listView.setOnItemClickListener(this);
	}

	private class MyAdapter extends CommonAdapter<Product> {

		public MyAdapter(Context context, List<Product> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, final Product product, final int position) {

			ImageView iv = (ImageView) holder.getView(R.id.iv_gridview_item_searchresult_pro_image);
			TextView tvTop = (TextView) holder.getView(R.id.tv_enterprice_top);
			TextView tvBom = (TextView) holder.getView(R.id.tv_enterprice_introduce_bom);
			TextView delectView = (TextView) holder.getView(R.id.tv_collect_delect_ent);

			if (product.getImageurl().size() > 0) {
				ImageLoader.getInstance().displayImage(product.getImageurl().get(0),iv);
			} else {
				// Products without images still get a displayImage call, with a placeholder string
				// instead of an image URL.
				ImageLoader.getInstance().displayImage("http",iv);
			}

			delectView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showDialog(position, product.getProduct_id());
				}
			});
			// 产品名称
			tvTop.setText(product.getProduct_name());
			// 时间
			tvBom.setText(product.getTime());

			// Sizes the image from the screen: for a 1080 by 1920 screen the width is 1080 * 3.5 /
			// 9.4 = 402 and the height is 1920 / 8 = 240.
			DensityUtils.setRelaParams(iv, (int) (screenWidth * 3.5f / 9.4f), screenHeight * 1 / 8);
		}
	}

	// 列表点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
		// Item positions from the list are one more than the index in products, so position 1
		// opens products.get(0).
		intent.putExtra("productName", products.get(position - 1)
				.getProduct_name());
		intent.putExtra("productID", products.get(position - 1)
				.getProduct_id());
		intent.putExtra("originalImg", products.get(position - 1)
				.getOriginalImg());
		intent.putStringArrayListExtra("productUrl", products.get(position - 1)
				.getImageurl());
		startActivity(intent);
		// 设置切换动画，从右边进入
		AnimationTool.activityRightIn(getActivity());
	}

	private void showDialog(final int position, final String productId) {

		// Title height follows the screen height: for 1920 the bar is 1920 * 1.4 / 16 = 168 and
		// the title gets 168 * 0.9 = 151.
		int topBarHeight = (int) (screenHeight * 1.4F / 16f);

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delect, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_DialogTitle);
		tvTitle.setText("确定删除该收藏?");
		DensityUtils.setLinearParams(tvTitle , 0, (int) (topBarHeight * 0.9f ));

		Button butYes = (Button) view.findViewById(R.id.delect_yes);
		Button butNo = (Button) view.findViewById(R.id.delect_no);
		butYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancelCollectAction(position, productId);
			}
		});
		butNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeDialog();
			}
		});

		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.MyDialogStyle);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// Dims the activity window to 0.7 alpha while the dialog shows; the dismiss listener
		// restores 1.0 however the dialog closes, including a touch outside.
		setWindowAttributes(0.7f);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				setWindowAttributes(1.0f); // 恢复背景
			}
		});
		dialog.show();
	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void setWindowAttributes(float alpha) {
		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();
		params.alpha = alpha; // 设置窗口透明度
		getActivity().getWindow().setAttributes(params);
	}

	// 取消收藏
	private void cancelCollectAction(final int position, String msgId) {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token",SharedPreferencesUtil.getInstance(mContext).getToken());
		ps.put("userId", SharedPreferencesUtil.getInstance(mContext).getUserId());
		ps.put("msgId", msgId);
		ps.put("type", "0");

		MineService.getInstance().cancelCollectAction(mContext, ps,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						ToastUtil.showToast(mContext, "删除成功");
						products.remove(position);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						ToastUtil.showToast(mContext, mResponse.getDetail());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the confirm dialog closes either
						// way and dialog is cleared for the next delete.
						closeDialog();
					}

				});
	}

}
