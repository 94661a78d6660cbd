/*
 * Lists the companies the signed-in user has collected, twenty per page, in a pull-to-refresh
 * list. Pulling down reloads page 1 and replaces the rows; pulling up appends the next page. Rows
 * and paging rest on two shared fields, enterpriceList and pageNo: getData sends the request, and
 * initData parses the reply into the list that EnterpriceAdapter draws. Tapping a row opens the
 * company screen. A row's delete button runs showDialog, then cancelCollectAction, which removes
 * that row once the server succeeds.
 */
package com.cysarex.shihuitong.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏供应商
 */
public class MyCollectionSupplierFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;
	private PullToRefreshListView lvsupplier;
	private EnterpriceAdapter adapter;
	/**
	 * Backs the adapter. initData clears and refills it, a confirmed delete removes from it, and a
	 * row click indexes into it.
	 */
	private List<Company> enterpriceList = new ArrayList<Company>();
	private LinearLayout bottomTab;
	private Context mContext;

	/**
	 * The page asked for most recently. Pull-down sets it to 1, pull-up raises it, and a pull-up
	 * that fails or cannot be parsed lowers it again.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Kept between delete prompts. closeDialog clears it, but dismissing by a touch outside does
	 * not, so the same Dialog then gets a new content view.
	 */
	private Dialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_productinfo_supplier, null);
		mContext = getActivity();
		initView();
		// initView has to run first, because the response path notifies the adapter it creates.
		getData(1, false);
		return view;
	}

	/**
	 * Asks for one page with the stored token and user id. isLoad picks append (true) or replace
	 * (false). The parameter hides the pageNo field, so the handler reaches the field through the
	 * outer instance.
	 */
	public void getData(int pageNo, final boolean isLoad) {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
		ps.put("user_id", SharedPreferencesUtil.getInstance(mContext).getUserId());
		ps.put("pageNo", pageNo + "");
		ps.put("pageSize", pageSize + "");

		MineService.getInstance().getMyCollectionCompanyList(mContext, ps,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							initData(isLoad, mResponse.getData());

						} catch (JSONException e) {
							System.out.println("JSONException" + e.toString());
							e.printStackTrace();
							// The rows parsed so far are shown; an unparsable next page is asked for
							// again on the next pull-up.
							adapter.notifyDataSetChanged();
							if (isLoad) MyCollectionSupplierFragment.this.pageNo--;
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// A failed pull-up asks for the same page again next time.
						if (isLoad) MyCollectionSupplierFragment.this.pageNo--;
						ToastUtil.showToast(mContext, mResponse.getDetail());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Stops the pull indicator once the request is done.
						lvsupplier.onRefreshComplete();
					}

					@Override
					public void onResult(String content) {
						super.onResult(content);
						System.out.println("contentcontentcontent"+content);
					}

				});
	}

	/**
	 * Null data empties the list, and so does an empty string while the pageNo field is 1. On a
	 * later page an empty string reaches new JSONArray and throws. For example, a pull-up to page
	 * 3 that returns nothing sets pageNo back to 2 in getData's catch.
	 */
	public void initData(boolean isLoad, String data) throws JSONException {
		if (null == data || (data.equals("") && pageNo == 1)) {
			enterpriceList.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		if (!isLoad)
			enterpriceList.clear();

		JSONArray jsonArray = new JSONArray(data);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			Company company = new Company();
			company.setId(object.getString("company_id"));
			company.setName(object.getString("company_name"));
			company.setShortName(object.getString("shortName"));
			company.setIntroduce(object.getString("introduce"));

			List<String> imagelist = new ArrayList<String>();
			// Each listed imageurl is prefixed with the service id value. An empty array still
			// gives one empty entry, so the adapter's get(0) always finds an element.
			if (!object.getString("imagelist").equals("[]")) {
				JSONArray jsonArr = new JSONArray(object.getString("imagelist"));
				for (int j = 0; j < jsonArr.length(); j++) {
					JSONObject imageObj = jsonArr.getJSONObject(j);
					imagelist.add(HttpUrlConstantUtils.SERVICE_ID.getId()
							+ imageObj.getString("imageurl"));
				}
			} else {
				imagelist.add("");
			}
			company.setImages(imagelist);

			// Only an exact 1 counts as true for isTitled and isRecommend; any other integer is
			// false.
			company.setTitled((object.getInt("isTitled") == 1) ? true : false);
			company.setRecommend((object.getInt("isRecommend") == 1) ? true : false);
			company.setType(object.getString("type"));

			enterpriceList.add(company);

		}
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		lvsupplier = (PullToRefreshListView) view.findViewById(R.id.lv_productinfo_supplier);
		bottomTab = (LinearLayout) view.findViewById(R.id.linear_productinfo_supplier_bottomtab);
		bottomTab.setVisibility(View.GONE);
		adapter = new EnterpriceAdapter(getActivity(), enterpriceList, R.layout.list_item_serachresult_ent);
		lvsupplier.setAdapter(adapter);
		lvsupplier.setOnItemClickListener(this);

		// BOTH turns on pull-down refresh and pull-up paging together.
		lvsupplier.setMode(PullToRefreshBase.Mode.BOTH);
		lvsupplier.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				getData(pageNo, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advances before requesting, so the first pull-up asks for page 2; getData steps it
				// back when that page fails.
				pageNo++;
				getData(pageNo, true);
			}
		});
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

		Intent intent = new Intent(getActivity(), CompanyInfoActivity.class);
		// The list is indexed with position - 1, so the entry at list index 0 is expected at click
		// position 1.
		intent.putExtra("companyName", enterpriceList.get(position - 1).getShortName());
		intent.putExtra("companyId", enterpriceList.get(position - 1).getId());
		intent.putExtra("companyPhone", enterpriceList.get(position - 1).getPhone());
		intent.putExtra("companyAddress", enterpriceList.get(position - 1).getAddress());
		startActivity(intent);

		AnimationTool.activityRightIn(getActivity());

	}

	/**
	 * Binds one collected company per row and shows its delete button, which opens the
	 * confirmation prompt.
	 */
	private class EnterpriceAdapter extends CommonAdapter<Company> {

		private TextView tvPinpai;
		private TextView tvName;
		private TextView tvIntroduce;
		private TextView tvVip;
		private TextView tvTuiju;
		private ImageView iv;

		public EnterpriceAdapter(Context context, List<Company> Items,
                                 int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, final Company bean,
                            final int position) {
			iv = holder.getView(R.id.iv_enterprice);
			tvName = holder.getView(R.id.tv_enterprice);
			tvIntroduce = holder.getView(R.id.tv_enterprice_introduce);
			tvPinpai = holder.getView(R.id.tv_pinpai);
			tvTuiju = holder.getView(R.id.tv_tuiju);
			tvVip = holder.getView(R.id.tv_v);

			final TextView delectView = holder.getView(R.id.tv_delect_ent);
			delectView.setVisibility(View.VISIBLE);

			delectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// position and the id are captured at bind time. The confirmed delete later removes
					// the list entry at that index.
					showDialog(position, bean.getId());
				}
			});

			tvVip.setText("VIP" + bean.getType());
			Glide.with(MyCollectionSupplierFragment.this)
					.load(bean.getImages().get(0))
					.placeholder(R.drawable.ic_default)
					.error(R.drawable.default_companylogo)
					.transform(new GlideRoundTransform(context, 8)).into(iv);

			tvName.setText(
					StringUtil.isBlank(bean.getShortName()) ? bean.getName()
							: bean.getShortName());
			tvIntroduce.setText(bean.getIntroduce());
			// Rows are reused, so all badges are hidden and the name colour is reset before this
			// company's state is applied.
			reSetType();
			// At most one badge shows. Titled beats recommended, and VIP appears only for a type
			// other than "0" when neither flag is set. A company that is both titled and
			// recommended gets only the titled colour and badge.
			if (bean.isTitled()) {
				tvName.setTextColor(Color.parseColor("#F20003"));
				tvPinpai.setVisibility(View.VISIBLE);
			}
			if (bean.isRecommend() && !bean.isTitled()) {
				tvName.setTextColor(Color.parseColor("#F48E00"));
				tvTuiju.setVisibility(View.VISIBLE);
			}
			if (!"0".equals(bean.getType()) && !bean.isTitled()
					&& !bean.isRecommend()) {
				tvName.setTextColor(Color.parseColor("#F3CE04"));
				tvVip.setVisibility(View.VISIBLE);

			}
			// The image is 3.5/9.4 of the screen width wide and an eighth of the screen height
			// tall. On a screen 1080 pixels wide that is 402.1, cut to 402.
			DensityUtils.setRelaParams(iv, (int) (screenWidth * 3.5f / 9.4f),
					(screenHeight * 1 / 8));
			DensityUtils.setRelaParams(tvName,
					(int) (screenWidth * 3.5f / 9.4f), 0);

		}

		private void reSetType() {
			tvPinpai.setVisibility(View.GONE);
			tvTuiju.setVisibility(View.GONE);
			tvVip.setVisibility(View.GONE);
			tvName.setTextColor(Color.parseColor("#696969"));
		}
	}

	/**
	 * Builds the delete confirmation and dims the activity window to alpha 0.7 while it is open.
	 * Any dismissal restores alpha 1.0. Yes sends the removal; No closes the prompt.
	 */
	private void showDialog(final int position, final String companyId) {
		// The title height is 0.9 of 1.4/16 of the screen height. For 1920 pixels that gives 168,
		// then 151.
		int topBarHeight = (int) ((screenHeight * 1.4f) / 16);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delect,null);

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_DialogTitle);
		tvTitle.setText("确定删除该收藏?");
		DensityUtils.setLinearParams(tvTitle, 0, (int) (topBarHeight * 0.9f));

		Button butYes = (Button) view.findViewById(R.id.delect_yes);
		Button butNo = (Button) view.findViewById(R.id.delect_no);
		butYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelCollectAction(position, companyId);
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
		setWindowAttributes(0.7f);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setWindowAttributes(1.0f);
			}
		});
		dialog.show();
	}

	/**
	 * Setting the field to null makes the next showDialog build a new Dialog.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void setWindowAttributes(float alpha) {
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = alpha;
		getActivity().getWindow().setAttributes(params);
	}

	/**
	 * Sends the removal with type "1" and the company id as msgId. This request uses the key
	 * userId, while the list request uses user_id. On success the row at the captured position is
	 * removed, and onFinish closes the prompt.
	 */
	private void cancelCollectAction(final int position, String msgId) {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
		ps.put("userId", SharedPreferencesUtil.getInstance(mContext).getUserId());
		ps.put("msgId", msgId);
		ps.put("type", "1");
		MineService.getInstance().cancelCollectAction(mContext, ps,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						ToastUtil.showToast(mContext, "删除成功");
						enterpriceList.remove(position);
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
						closeDialog();
					}
				});
	}

}
