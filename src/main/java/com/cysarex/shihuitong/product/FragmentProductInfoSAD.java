/*
 * Shows, inside a product's detail screen, a paged pull-to-refresh list of supply-and-demand posts
 * that match the product name taken from the hosting activity's intent. getData requests a page,
 * initData parses the JSON array into SupplyAndDemandInfo rows and either replaces or appends to
 * sdInfos depending on the load flag, and MyAdapter binds each row with nested adapters for its
 * images and comments. Row buttons share, collect, comment on or open a post. The fields position,
 * shareUrl and msgContent carry the tapped row's values forward to the share popup's click
 * handler, to onActivityResult and to the Handler that inserts a newly posted comment.
 */
package com.cysarex.shihuitong.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.cysarex.shihuitong.customview.MyListView;
import com.cysarex.shihuitong.entity.CommentInfo;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase.OnRefreshListener2;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.CommonService;
import com.cysarex.shihuitong.service.ProductService;
import com.cysarex.shihuitong.service.SupplyAnddemanService;
import com.cysarex.shihuitong.supplyanddemand.BuyInfoFragment;
import com.cysarex.shihuitong.supplyanddemand.MyEditTextView;
import com.cysarex.shihuitong.supplyanddemand.SDDetailActivity;
import com.cysarex.shihuitong.supplyanddemand.SeePicActivity;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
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
 * 产品详情界面的供求 界面
 */
public class FragmentProductInfoSAD extends BaseFragment implements
		OnClickListener, OnItemClickListener {
	private PullToRefreshListView listView;
	/**
	 * Backing list shared by MyAdapter, the click handlers and the Handler; it is mutated in place
	 * and never replaced, so the adapter keeps seeing it.
	 */
	private List<SupplyAndDemandInfo> sdInfos = new ArrayList<>();
	private MyAdapter adapter;
	private View view, ppView;
	/**
	 * Page currently shown, starting at 1; initData reads this field, not getData's parameter,
	 * when it numbers rows.
	 */
	private int pageNo = 1;
	private String productName;
	private PopupWindow mPopupWindow;
	/**
	 * False means the next response replaces sdInfos (first load, pull-down, result 9); true means
	 * it is appended (pull-up).
	 */
	private Boolean load = false;
	private Context mContext;
	private int pageSize = 10;
	/**
	 * Index into sdInfos of the row whose comment box or detail screen was last opened;
	 * onActivityResult and the Handler write into that row.
	 */
	private int position = 0;
	/**
	 * Set when a row's share button is tapped and read later by onClick once a share target is
	 * picked.
	 */
	private String shareUrl = "";
	private String msgContent = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_supplyanddamenceinfo, null);
		mContext = getActivity();
		productName = getActivity().getIntent().getStringExtra("productName");
		initView();
		// load is still false here, so the first response clears sdInfos before filling it.
		getData(1);
		return view;

	}

	/**
	 * Sends one page request; the parameter goes only into the request, while the pageNo field
	 * must already equal it because initData numbers the rows from the field.
	 */
	public void getData(int pageNo) {
		Log.e("frProInfoSAD", "frProInfoSAD:" + productName);
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());// 时间戳
		ps.put("product_name", productName);// 产品名称
		ps.put("pageNo", pageNo + "");
		ps.put("pageSize", pageSize + "");
		ProductService.getInstance().getSupplyforProduct(mContext, ps,
				new ResponseHandler() {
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
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (load) {
							FragmentProductInfoSAD.this.pageNo--;
						}
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the pull-to-refresh spinner always
						// stops.
						super.onFinish();
						if (listView != null) {
							listView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Parses one page of posts; getString throws JSONException when a required key is missing, and
	 * onSuccess only logs that exception, so that page is not shown.
	 */
	private void initData(String data) throws JSONException {
		// 下拉刷新，清空数据list
		JSONArray jsonArray = new JSONArray(data);
		// A pull-up appends; any other load replaces the list, so a pull-down never duplicates
		// rows.
		if (!load) {
			sdInfos.clear();
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			SupplyAndDemandInfo sad = new SupplyAndDemandInfo();
			// Stores each row's global index, e.g. page 2 with pageSize 10 and i = 3 gives "13";
			// it equals the row's index in sdInfos only while every earlier page held exactly
			// pageSize rows.
			sad.setPostion(i + ((pageNo - 1) * pageSize) + ""); // 设置position
			sad.setId(obj.getString("msgId"));
			sad.setPhone(obj.getString("phone"));
			sad.setUserHeadImage(HttpUrlConstantUtils.SERVICE_ID.getId()
					+ StringUtil.handlerStr(obj.getString("iconImg")));

			sad.setUserName(obj.getString("name"));
			sad.setTime(obj.getString("time"));
			sad.setContent(obj.getString("content"));
			sad.setAllPageView(obj.getString("scanNum"));
			sad.setIsShow(obj.getString("isShow"));
			// url is optional; without it the row's shareUrl stays whatever SupplyAndDemandInfo
			// defaults to.
			if (obj.has("url")) {
				sad.setShareUrl(obj.getString("url"));
			}
			// 加载图片数据
			if (!obj.getString("imageurl").equals("[]")) {
				JSONArray jsonArrayImages = new JSONArray(obj.getString("imageurl"));
				for (int j = 0; j < jsonArrayImages.length(); j++) {
					JSONObject objImage = jsonArrayImages.getJSONObject(j);
					// Image entries with an empty path are logged and left out, so the grid shows
					// only real images.
					if ("".equals(objImage.getString("image"))|| objImage.getString("image") == null) {
						Log.i("BuyInfoFragment", "imagUrl is null");
					} else {
						sad.getImages().add(
								HttpUrlConstantUtils.SERVICE_ID.getId()
								+ objImage.getString("image"));
					}
				}
			}
			// 加载评论数据
			if (!obj.getString("commentArr").equals("[]")) {
				JSONArray jsonArrayCommentArr = new JSONArray(
						obj.getString("commentArr"));
				for (int j = 0; j < jsonArrayCommentArr.length(); j++) {
					JSONObject objCommentArr = jsonArrayCommentArr.getJSONObject(j);
					CommentInfo commentInfo = new CommentInfo();
					commentInfo.setHeadPic(HttpUrlConstantUtils.SERVICE_ID.getId()
							+ objCommentArr.getString("commentIcon"));
					commentInfo.setUserName(objCommentArr.getString("commentName"));
					commentInfo.setTime(objCommentArr.getString("commentTime"));
					commentInfo.setContent(objCommentArr.getString("commentContent"));
					sad.getCommentInfos().add(commentInfo);
				}
			}
			sdInfos.add(sad);
		}
		// One notify after the whole page is parsed refreshes the list once.
		adapter.notifyDataSetChanged();
	}
	
	private void initView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.mlv_SDInfo);
		adapter = new MyAdapter(getActivity(), sdInfos,
				R.layout.list_item_sdinfo);
		// The adapter wraps sdInfos itself, so initData only has to mutate the list and notify.
		listView.setAdapter(adapter);
		// 下拉刷新 上拉加载
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Mode BOTH enables both gestures: pulling down reloads page 1 and replaces the list,
		// pulling up fetches the next page and appends it.
		listView.setOnRefreshListener(new OnRefreshListener2() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				load = false;
				pageNo = 1;
				getData(pageNo);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				load = true;
				// pageNo is raised before the request and given back if it fails, so the next
				// pull-up asks for the same page again.
				getData(++pageNo);
			}
		});
		listView.setOnItemClickListener(this);
	}

	/**
	 * Binds one post per row, choosing between two layouts by isShow and sizing images and avatar
	 * relative to the screen.
	 */
	private class MyAdapter extends CommonAdapter<SupplyAndDemandInfo> {
		/**
		 * These view fields are overwritten on every convert call and only refer to the row
		 * currently being bound.
		 */
		private ImageView iv_userHead;
		private ImageView iv_userHead_no; // 没通过审核的

		private TextView tv_userName;
		private TextView tv_userName_no;// 没通过审核的

		private TextView tv_time;
		private TextView tv_time_no;// 没通过审核的

		private TextView tv_content;
		private TextView tv_content_no;// 没通过审核的

		private MyListView lv_Comment;
		private MyGridView gv_image;

		private TextView tvShowAll;
		private TextView tvShare;
		private TextView tvCollect;
		private TextView tvComment;

		private View showStyle; // 通过审核的
		private RelativeLayout noShowStyle; // 未通过审核的

		private Adapter4ContentIamge adapter4ContentIamge;
		private Adapter4Comment adapter4Comment;

		public MyAdapter(Context context, List<SupplyAndDemandInfo> Items,
						 int LayoutId) {
			super(context, Items, LayoutId);
		}

		/**
		 * A recycled row may show a different post each time, so every listener, visibility and
		 * adapter is set again here instead of once per view.
		 */
		@Override
		public void convert(ViewHolder holder, SupplyAndDemandInfo bean, int position) {
			showStyle = holder.getView(R.id.showStyle);
			noShowStyle = (RelativeLayout) holder.getView(R.id.noShowStyle);

			iv_userHead = (ImageView) holder.getView(R.id.iv_userhead);
			iv_userHead_no = (ImageView) holder.getView(R.id.iv_userhead_no);

			tv_userName = (TextView) holder.getView(R.id.tv_userName);
			tv_userName_no = (TextView) holder.getView(R.id.tv_userName_no);

			tv_time = (TextView) holder.getView(R.id.tv_time);
			tv_time_no = (TextView) holder.getView(R.id.tv_time_no);

			tv_content = (TextView) holder.getView(R.id.tv_content);
			tv_content_no = (TextView) holder.getView(R.id.tv_PushContent);

			gv_image = (MyGridView) holder.getView(R.id.gv_userImageContent);
			lv_Comment = (MyListView) holder.getView(R.id.lv_Comment);

			tvShare = (TextView) holder.getView(R.id.tv_share);
			tvCollect = (TextView) holder.getView(R.id.tv_collect);
			tvComment = (TextView) holder.getView(R.id.tv_comment);
			tvShowAll = (TextView) holder.getView(R.id.tv_ShowAll);

			// Each listener captures this row's values, so a tapped button acts on its own post
			// even after the row view is reused.
			gv_image.setOnItemClickListener(new MyGridViewItemClick(bean));
			tvShowAll.setOnClickListener(new Onclick(bean.getId(), bean.getContent(), bean.getPostion(), bean.getShareUrl()));
			tvShare.setOnClickListener(new Onclick(bean.getId(), bean.getContent(), bean.getPostion(), bean.getShareUrl()));
			tvCollect.setOnClickListener(new Onclick(bean.getId(), bean.getContent(), bean.getPostion(), bean.getShareUrl()));
			tvComment.setOnClickListener(new Onclick(bean.getId(), bean.getContent(), bean.getPostion(), bean.getShareUrl()));

			// isShow of "1" or "0" uses the showStyle layout; any other value, including null,
			// uses the noShowStyle layout.
			if ("1".equals(bean.getIsShow()) || "0".equals(bean.getIsShow())) {
				showStyle.setVisibility(View.VISIBLE);
				noShowStyle.setVisibility(View.GONE);
				Glide.with(FragmentProductInfoSAD.this)
						.load(bean.getUserHeadImage())
						.placeholder(R.drawable.ic_default)
						.error(R.drawable.default_userpic)
						.into(iv_userHead);
				tv_userName.setText(bean.getUserName());
				// Shows the time up to its last dot, e.g. a value shaped yyyy-MM-dd HH:mm:ss.S
				// appears as yyyy-MM-dd HH:mm:ss; the substring call needs a dot to be present.
				if (bean.getTime() != null && !"".equals(bean.getTime())) {
					tv_time.setText(bean.getTime().substring(0,
							bean.getTime().lastIndexOf(".")));

				}
				tv_content.setText(bean.getContent());
			} else { // 设置 未通过审核 的类型
				showStyle.setVisibility(View.GONE);
				noShowStyle.setVisibility(View.VISIBLE);
				Glide.with(FragmentProductInfoSAD.this)
						.load(bean.getUserHeadImage())
						.placeholder(R.drawable.ic_default)
						.error(R.drawable.default_userpic)
						.into(iv_userHead_no);
				tv_userName_no.setText(bean.getUserName());
				// Keeps only the text between the first dash and the first space, e.g. yyyy-MM-dd
				// HH:mm:ss becomes MM-dd; both characters must be present.
				if (bean.getTime() != null && !"".equals(bean.getTime())) {
					tv_time_no.setText(bean.getTime().substring(bean.getTime().indexOf("-") + 1, bean.getTime().indexOf(" ")));
				}
				tv_content_no.setText(bean.getContent());
			}
			// 设置图像
			gv_image.setVisibility(View.GONE);
			// Grid, comment list and show-all link start hidden so a reused row does not keep the
			// previous post's images or comments.
			lv_Comment.setVisibility(View.GONE);
			tvShowAll.setVisibility(View.GONE);
			if (bean.getImages().size() != 0) {
				gv_image.setVisibility(View.VISIBLE);
				adapter4ContentIamge = new Adapter4ContentIamge(
						getActivity(), bean.getImages(),
						R.layout.gridview_item_user_content_image);
				gv_image.setAdapter(adapter4ContentIamge);
			}
			// 设置评论listview
			if (bean.getCommentInfos().size() != 0) {
				lv_Comment.setVisibility(View.VISIBLE);
				//判断评论数量 >2 ,仅显示两条
				if (bean.getCommentInfos().size() > 2) {
					// With more than two comments only the first two are bound and the show-all
					// link opens the rest, e.g. five comments show two rows plus the link.
					tvShowAll.setVisibility(View.VISIBLE);
					List<CommentInfo> mList = new ArrayList<>();
					for (int i = 0; i < 2; i++) {
						mList.add(bean.getCommentInfos().get(i));
					}
					adapter4Comment = new Adapter4Comment(getActivity(), mList, R.layout.list_itemforcomment);
				} else {
					adapter4Comment = new Adapter4Comment(getActivity(), bean.getCommentInfos(), R.layout.list_itemforcomment);
				}
				lv_Comment.setAdapter(adapter4Comment);
			}
			// 设置布局参数
			DensityUtils.setLinearParams(gv_image, (int) (screenWidth * 6.3f / 7.5f), 0);
			// The grid is 6.3/7.5 of the screen width and the avatar is a square of 0.6/8 of the
			// screen height, e.g. 144 px on a 1920 px tall screen.
			DensityUtils.setRelaParams(iv_userHead, (int) (screenHeight * 0.6f / 8), (int) (screenHeight * 0.6f / 8));
		}

		/**
		 * Shared click handler for a row's four buttons; it tells them apart by view id.
		 */
		private class Onclick implements OnClickListener {

			private String msgId; // 传入供求界面的msgId 供收藏/评论请求接口
			private String msgContent;
			private String position;
			private String shareUrl;

			public Onclick(String msgId, String msgContent, String position, String shareUrl) {
				super();
				this.msgId = msgId;
				this.msgContent = msgContent;
				this.position = position;
				this.shareUrl = shareUrl;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_share:
						// Copied into the fragment because the share popup's buttons are handled
						// by the fragment's onClick, which has no access to this row.
						FragmentProductInfoSAD.this.shareUrl = shareUrl;
						showPpWindow(msgContent);
						break;
					case R.id.tv_collect:
						collectAction(msgId);
						break;
					case R.id.tv_comment:
						// Remembers the row so the Handler can add the new comment to it once the
						// comment box posts it.
						FragmentProductInfoSAD.this.position = Integer.parseInt(position);
						// Passes this fragment into the comment box so the box can reach it after
						// posting.
						new MyEditTextView(mContext, "", "评论:", 0, 3, 2, 200, msgId, null, null, FragmentProductInfoSAD.this, null).show();
						break;
					case R.id.tv_ShowAll:
						// Counts the view before the detail screen opens; the request runs in the
						// background and only logs its result.
						browseCount();
						Intent intent = new Intent(getActivity(), SDDetailActivity.class);
						// Looks up sdInfos by the stored position string, so it is only correct when
						// that position matches the list index; see the note in initData.
						FragmentProductInfoSAD.this.position = Integer.parseInt(sdInfos.get(Integer.parseInt(position)).getPostion());
						// Opened with request code 0; onActivityResult later reloads the list or
						// updates this row's comments depending on the result code.
						intent.putExtra("sdInfo", sdInfos.get(Integer.parseInt(position)));
						startActivityForResult(intent, 0);
						AnimationTool.activityRightIn(getActivity());
						break;
				}
			}

			/**
			 * Reports a view of this row's post for the current user; both success and failure
			 * only write the server's detail text to the log.
			 */
			private void browseCount() {
				String userId = SharedPreferencesUtil.getInstance(mContext).getUserId();
				RequestParams map = new RequestParams();
				map.put("userId", userId);
				map.put("msgId", sdInfos.get(Integer.parseInt(position)).getId());
				SupplyAnddemanService.getInstance().marketInfoBrowseCount(mContext, map, new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						Log.i("---BuyInfoFragment---->", mResponse.getDetail());
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						Log.i("---BuyInfoFragment---->", mResponse.getDetail());
					}
				});
			}
		}

		/**
		 * Opens the image viewer with the whole image list of the captured post; the tapped index
		 * is not passed.
		 */
		private class MyGridViewItemClick implements OnItemClickListener {
			private SupplyAndDemandInfo bean;

			public MyGridViewItemClick(SupplyAndDemandInfo bean) {
				super();
				this.bean = bean;
			}

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(mContext, SeePicActivity.class);
				intent.putStringArrayListExtra("imageUrl", bean.getImages());
				startActivity(intent);
			}
		}

		// 内容图片的adapter
		private class Adapter4ContentIamge extends
				CommonAdapter<String> {

			public Adapter4ContentIamge(Context context,
										List<String> Items, int LayoutId) {
				super(context, Items, LayoutId);
			}

			/**
			 * Loads each content image into a cell whose height is 1.8/9.4 of the screen width; an
			 * empty or null path hides the cell.
			 */
			@Override
			public void convert(ViewHolder holder, String t, int position) {
				ImageView iv = (ImageView) holder.getView(R.id.iv_user_content_image);
				if (t != null && !"".equals(t)) {
					Glide.with(FragmentProductInfoSAD.this).load(t).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(iv);
					DensityUtils.setFrameParams(iv, 0, (int) (screenWidth * 1.8f / 9.4f));
				} else {
					iv.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * 设置评论
		 *
		 */
		private class Adapter4Comment extends CommonAdapter<CommentInfo> {
			private ImageView headPic;
			private TextView userName;
			private TextView time;
			private TextView content;

			public Adapter4Comment(Context context, List<CommentInfo> Items,
								   int LayoutId) {
				super(context, Items, LayoutId);
			}

			@Override
			public void convert(ViewHolder holder, CommentInfo bean, int position) {
				// Binds one comment with a rounded avatar and sets the avatar to a square of 0.5/8
				// of the screen height.
				headPic = (ImageView) holder.getView(R.id.iv_CommentUserHead);
				userName = (TextView) holder.getView(R.id.tv_CommentUserName);
				time = (TextView) holder.getView(R.id.tv_CommentTime);
				content = (TextView) holder.getView(R.id.tv_CommentContent);

				Glide.with(FragmentProductInfoSAD.this)
						.load(bean.getHeadPic())
						.placeholder(R.drawable.ic_default)
						.error(R.drawable.default_userpic)
						.transform(new GlideRoundTransform(FragmentProductInfoSAD.this.getActivity(), 5))
						.into(headPic);

				userName.setText(bean.getUserName());
				time.setText(bean.getTime());
				content.setText(bean.getContent());
				// 设置宽高
				DensityUtils.setRelaParams(headPic, (int) (screenHeight * 0.5f / 8), (int) (screenHeight * 0.5f / 8));
			}

		}
	}

	/**
	 * Sends a collect request for the post with the stored token and user id; the server's detail
	 * text is toasted on success and on failure alike.
	 */
	public void collectAction(String msgId) {
		String token = SharedPreferencesUtil.getInstance(mContext).getToken();
		String userId = SharedPreferencesUtil.getInstance(mContext).getUserId();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", userId);
		params.put("msgId", msgId);
		params.put("type", "2");
		CommonService.getInstance().collectAction(mContext, params,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						ToastUtil
								.showToast(mContext, mResponse.getDetail());
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						ToastUtil
								.showToast(mContext, mResponse.getDetail());
					}
				});
	}

	/**
	 * Creates a BuyInfoFragment and stores the given type under the "type" argument key.
	 */
	public static final Fragment newInstance(int type) {
		BuyInfoFragment fragment = new BuyInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Tapping a row records a view and opens its detail screen, marked as not coming from a push
	 * and as from the comment list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		//请求接口 记录浏览量
		String  userId = SharedPreferencesUtil.getInstance(mContext).getUserId();
		RequestParams map = new RequestParams();
		map.put("userId", userId);//用户编号
		// The pull-to-refresh list puts a header row at index 0, so the click position is one
		// ahead of the index in sdInfos.
		map.put("msgId", sdInfos.get(position-1).getId());//供求信息编号
		SupplyAnddemanService.getInstance().marketInfoBrowseCount(mContext, map, new ResponseHandler());
		Intent intent = new Intent(getActivity(), SDDetailActivity.class);
		// Sets position from the row's stored global index, so a result 10 writes back into that
		// row.
		this.position = Integer.parseInt(sdInfos.get(position - 1).getPostion());
		intent.putExtra("isJpush", false);
		intent.putExtra("isFromMyComment", true);
		intent.putExtra("sdInfo", sdInfos.get(position-1));
		startActivityForResult(intent, 0);
		AnimationTool.activityRightIn(getActivity());
	}

	/**
	 * Stores the text to share, then shows the share popup across the whole screen, anchored to
	 * the bottom.
	 */
	private void showPpWindow(String msgContent) {
		this.msgContent = msgContent;
		// The popup is inflated and wired once and then reused until closePopupWindow drops it.
		if (mPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			ppView = layoutInflater.inflate(R.layout.sharebar_pop, null);
			TextView tvCancel = (TextView) ppView.findViewById(R.id.tv_ShareCancel);
			tvCancel.setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToQQ).setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToWX).setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToSina).setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToQZone).setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToWXCri).setOnClickListener(this);
			DensityUtils.setLinearParams(tvCancel, 0, (int) (screenHeight * 1.2f / 16));
			mPopupWindow = new PopupWindow(ppView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set together with focus and outside touches so that touches
		// outside the content can dismiss the window.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// Any touch that reaches the popup's root view closes it; returning false leaves the event
		// unconsumed.
		ppView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	private void closePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			// Dropping the reference makes the next showPpWindow build a fresh view and listeners.
			mPopupWindow = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Content and URL come from the fields set when the share button was tapped; every target
		// gets an empty title.
		String content = msgContent;
		Log.e("frProInfoSAD", "frProInfoSADShareUrl:" + shareUrl);
		switch (v.getId()) {
			case R.id.tv_ShareToQQ: // 分享到qq好友
				UMShareUtil.getInstance(getActivity()).shareToQQFriend("", content, shareUrl);
				closePopupWindow();
				break;
			case R.id.tv_ShareToWX: // 分享到微信好友
				UMShareUtil.getInstance(getActivity()).shareToWXFriend("", content, shareUrl);
				closePopupWindow();
				break;
			case R.id.tv_ShareToSina: // 分享到新浪微博
				UMShareUtil.getInstance(getActivity()).shareToSina("", content, shareUrl);
				closePopupWindow();
				break;
			case R.id.tv_ShareToQZone: // 分享到qq空间
				UMShareUtil.getInstance(getActivity()).shareToQZone("", content, shareUrl);
				closePopupWindow();
				break;
			case R.id.tv_ShareToWXCri: // 分享到微信朋友圈
				UMShareUtil.getInstance(getActivity()).shareToWXCircle("", content, shareUrl);
				closePopupWindow();
				break;
			case R.id.tv_ShareCancel: // 取消分享
				closePopupWindow();
				break;
			default:
				break;
		}
	}

	/**
	 * Both result codes come back from the detail screen opened with request code 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 9 reloads the first page and replaces the list.
		if (resultCode == 9) {
			load = false;
			pageNo = 1;
			getData(pageNo);
		}
		if (resultCode == 10) {
			if (adapter != null) {
				// Result 10 must carry a SupplyAndDemandInfo under "bean"; its comment list
				// replaces the comments of the row at position.
				SupplyAndDemandInfo supplyAndDemandInfo = (SupplyAndDemandInfo) data.getSerializableExtra("bean");
				sdInfos.get(position).setCommentInfos(
						supplyAndDemandInfo.getCommentInfos());
				adapter.notifyDataSetChanged();
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Receives comment-posted messages; it is exposed through getHandler and setHandler so other
	 * code can post to it or replace it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Builds the new comment from the saved avatar path, user name and the message's
				// own time and text, then redraws the list.
				case 1:
					CommentInfo info = new CommentInfo();
					info.setHeadPic(SharedPreferencesUtil.getInstance(mContext).getParams("avar"));
					info.setUserName(SharedPreferencesUtil.getInstance(mContext).getUserName());
					info.setTime(msg.getData().getString("time"));
					info.setContent(msg.getData().getString("comments"));
					// The new comment goes into sdInfos at position, which was set from the tapped
					// row's stored position when the comment box opened. Message code 1 must carry
					// "time" and "comments" in its data bundle.
					sdInfos.get(position).getCommentInfos().add(info);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};
}
