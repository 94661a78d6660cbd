/*
 * Shows one company's detail page: onCreate reads the company id from the host activity's intent,
 * onCreateView binds the views and then requests the detail from HomeService. On success, initData
 * parses the JSON into a Company, fills the text views and the single image or the auto-turning
 * banner, and records the company in the local database. The bottom-bar buttons act on that parsed
 * Company. Subscribe, call and message open a dialog listing the company's numbers, which leads to
 * the order screen, the dialer or SMS; message instead opens an instant-message chat when the
 * company has a non-zero userId. companyID and companyName are static, so every instance shares
 * them and the last writer wins.
 */
package com.cysarex.shihuitong.companyinfo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.dba.MessageDatabaseUtil;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.mine.LoginPageActivity;
import com.cysarex.shihuitong.myrongcloud.RongCloudEvent;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司详情的Fragment
 */

@SuppressLint("NewApi")
public class CompanyDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context mContext;
	private ConvenientBanner<String> banner;
	private ScrollView scrollView;
	private TextView introduce, contact, fax, URL, address, mobile, phone;
	private List<String> images;
	private Company company;
	private View view;
	private LinearLayout bottomActionBar;
	private ImageView ivCompany;
	private FrameLayout imageContainer;
	private TextView tvChat;
	/**
	 * Only read in initView, where false makes the button start with the message label until
	 * reViewChatOrMsg sets the real one.
	 */
	private boolean canChat = false;
	private RelativeLayout relaSubscribe, relaCall, relaMessage;
	/**
	 * Written by showDialog and read by the dialog's item listener, which indexes it by the tapped
	 * row position.
	 */
	private String[] phoneNums = null;
	public static String companyID;
	public static String companyName;
	/**
	 * Kept between calls so showDialog can reuse one Dialog; closeDialog nulls it, so the next
	 * showDialog builds a fresh one.
	 */
	private Dialog dialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the extra is absent, and that null is then sent as
		// company_id.
		companyID = getActivity().getIntent().getStringExtra("companyId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_companydetail, container, false);
		mContext = getActivity();
		// initView must run before addData, because the response callback writes straight into the
		// views it looks up.
		initView();
		addData();
		return view;
	}

	/**
	 * 获取公司详情
	 */
	private void addData() {
		RequestParams ps = new RequestParams();
		ps.put("company_id", companyID);
		HomeService.getInstance().getCompanyDetail(mContext, ps, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				// A reply that comes after the user has left the page is dropped.
				if (getActivity() == null) {
					return;
				}
				try {
					// JSONObject.getString throws when a key is missing, so a reply lacking any
					// expected key stops parsing partway, and the views keep whatever was already
					// set.
					initData(mResponse.getData());
				} catch (JSONException e) {
					System.out.println("aaaaaaaaaabbbbbbb" + e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				System.out.println("companyIDcompanyIDcompanyIDcompanyID" + companyID);
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// Shows the server's detail text for the failed request.
				ToastUtil.showToast(mContext, mResponse.getDetail());
			}
		});
	}

	public void initData(String data) throws JSONException {
		JSONObject object = new JSONObject(data);
		// A new Company is built for each response, replacing any earlier one that onClick would
		// have used.
		company = new Company();
		// 清空集合的图片
		company.getImages().clear();
		company.setPhone(object.getString("phone"));
		company.setFax(object.getString("fax_NO"));
		company.setAddress(object.getString("address"));
		company.setIntroduce(object.getString("introduce"));
		company.setContact(object.getString("contacts"));
		company.setMobile(object.getString("mobile"));
		company.setURL(object.getString("URL"));
		company.setUserId(object.getString("userId"));
		// The chat/message label is chosen from the same userId rule that onClick uses for the
		// message button.
		reViewChatOrMsg(object.getString("userId"));
		// images keeps the raw image paths that are stored in the database, while company images
		// gets the SERVICE_ID prefix for display. Empty paths are dropped only from images, so an
		// entry with imageurl "" still adds the bare prefix to company images.
		images = new ArrayList<String>();
		JSONArray jsonArray = new JSONArray(object.getString("imagelist"));
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			company.getImages().add(HttpUrlConstantUtils.SERVICE_ID.getId() + obj.getString("imageurl"));
			if (!obj.getString("imageurl").equals("")) {
				images.add(obj.getString("imageurl"));
			}
		}

		// The "none" placeholder guarantees at least one entry, which sends an empty list down the
		// single-image path. There the Glide error drawable is shown if the load fails.
		if (company.getImages().size() <= 0) {
			company.getImages().add("none");
		}
		// Exactly one image uses the static ImageView and hides the banner. Two or more fill the
		// banner with one MyCBPage per URL.
		if (company.getImages().size() == 1) {
			banner.setVisibility(View.GONE);
			ivCompany.setVisibility(View.VISIBLE);
			Glide.with(this).load(company.getImages().get(0)).error(R.drawable.default_companydetail).into(ivCompany);
		} else if (company.getImages().size() > 1) {
			banner.setPages(new CBViewHolderCreator<MyCBPage>() {
				@Override
				public MyCBPage createHolder() {
					return new MyCBPage();
				}
			}, company.getImages())
					// 设置指示器的图标
					.setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused });
			if (company.getImages().size() != 1) {
				// Pages advance every 2000 ms until onPause stops them.
				banner.startTurning(2000);
			}
		}
		introduce.setText(company.getIntroduce());
		// A blank field yields empty text, so no bare label like "联系人: " is shown.
		contact.setText(StringUtil.isBlank(company.getContact()) ? "" : "联系人: " + company.getContact());
		fax.setText(StringUtil.isBlank(company.getFax()) ? "" : "传真: " + company.getFax());
		URL.setText(StringUtil.isBlank(company.getURL()) ? "" : "网址: " + company.getURL());
		String addressstr = "";
		if (!StringUtil.isBlank(company.getAddress())) {
			// Each part of the address ends with a newline. For example, parts "A" and "B" give
			// "A\nB\n", shown after the "地址: " label.
			String[] str = StringUtil.replaceAndSplit(company.getAddress());
			for (int i = 0; i < str.length; i++) {
				addressstr += str[i] + "\n";
			}
		}
		address.setText(StringUtil.isBlank(addressstr) ? "" : "地址: " + addressstr);
		// Only the first number of each field is shown here; the dialog built by showDialog lists
		// them all.
		if (!StringUtil.isBlank(company.getMobile()))
			mobile.setText("电话: " + StringUtil.replaceAndSplit(company.getMobile())[0]);
		if (!StringUtil.isBlank(company.getPhone()))
			phone.setText("手机: " + StringUtil.replaceAndSplit(company.getPhone())[0]);
		//插入此公司到本地数据库
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = simpleDateFormat.format(date);
		companyName = getActivity().getIntent().getStringExtra("companyName");
		// Saves the name taken from the intent, the id, the unprefixed image paths as JSON, the
		// reply's domain and the current time. domain is also read with getString, so it is a
		// required key.
		MessageDatabaseUtil.insertCompany(mContext, companyName, companyID,
				StringUtil.changToJson(images), object.getString("domain"), dateString);
	}

	private void setPortrait(String uri, ImageView iv) {
		// Universal Image Loader shows the default picture while loading, for an empty URI and on
		// failure, and caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4
		// for ARGB_8888.
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_companydetail)
				.showImageForEmptyUri(R.drawable.default_companydetail)
				.showImageOnFail(R.drawable.default_companydetail)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(uri, iv, imageOptions);
	}

	/**
	 * Banner page holder: createView makes one full-stretch ImageView per page, and UpdateUI loads
	 * that page's URL into it through setPortrait.
	 */
	private class MyCBPage implements CBPageAdapter.Holder<String> {
		private ImageView iv;

		@Override
		public View createView(Context context) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			return iv;
		}

		@Override
		public void UpdateUI(Context context, final int position, String data) {
			setPortrait(data, iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * 设置图片适配器
	 *
	 */
	private class Adapter4Image extends PagerAdapter {
		private List<String> mList;

		public Adapter4Image(List<String> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// matches a page to its view.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(CompanyDetailFragment.this).load(mList.get(position)).error(R.drawable.default_companydetail).into(iv);
			// -1 is MATCH_PARENT, so the image fills the pager in both directions.
			container.addView(iv, -1, -1);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * 判断是否能聊天
	 */
	private void reViewChatOrMsg(final String userId) {
		// Posted to the UI thread because it touches tvChat. A blank userId or "0" means no chat
		// partner, so the message label is used; any other value gets the chat label.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.isBlank(userId)) {
					tvChat.setText(R.string.ToMessage);

				} else {
					tvChat.setText("0".equals(userId) ? R.string.ToMessage : R.string.APPBar_Chat);
				}
			}
		});
	}

	private void initView() {
		ivCompany = (ImageView) view.findViewById(R.id.company_Image);
		introduce = (TextView) view.findViewById(R.id.company_tv_IntroduceContent);
		contact = (TextView) view.findViewById(R.id.company_tv_ContactName);
		fax = (TextView) view.findViewById(R.id.company_tv_FaxNumber);
		URL = (TextView) view.findViewById(R.id.company_tv_Url);
		address = (TextView) view.findViewById(R.id.company_tv_Address);
		mobile = (TextView) view.findViewById(R.id.company_tv_MobileNumber);
		phone = (TextView) view.findViewById(R.id.company_tv_PhoneNum);
		banner = (ConvenientBanner<String>) view.findViewById(R.id.convenientBanner_CompanyDetail);
		scrollView = (ScrollView) view.findViewById(R.id.company_sv_CompanyDetail);
		bottomActionBar = (LinearLayout) view.findViewById(R.id.company_linear_Action);
		imageContainer = (FrameLayout) view.findViewById(R.id.company_frame_ImageContainer);
		// 初始化底部的聊天/留言按钮
		tvChat = (TextView) view.findViewById(R.id.company_tv_Chat);
		tvChat.setText(canChat ? R.string.APPBar_Chat : R.string.ToMessage);
		relaSubscribe = (RelativeLayout) view.findViewById(R.id.company_rela_Subscribe);
		relaCall = (RelativeLayout) view.findViewById(R.id.company_rela_Call);
		relaMessage = (RelativeLayout) view.findViewById(R.id.company_rela_Message);
		relaSubscribe.setOnClickListener(this);
		relaCall.setOnClickListener(this);
		relaMessage.setOnClickListener(this);
		/*
		 * 底部栏的高度
		 */
		int bottomActionBarHeight = (int) ((float) screenHeight * 1.5f / 16f);
		// Sizes come from the base fragment's screen dimensions. The image area is 0.4 of the
		// width, e.g. 1080 px wide gives 432 px. The bar is 1.5/16 of the height, e.g. 1920 px
		// gives 180 px, and the same 180 is applied to the scroll view's params.
		DensityUtils.setLinearParams(imageContainer, 0, (int) ((float) screenWidth * 0.4f));
		DensityUtils.setRelaParams(bottomActionBar, 0, bottomActionBarHeight);
		DensityUtils.setRelaParams(scrollView, 0, 0, 0, 0, 0, bottomActionBarHeight);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private void setWindowAttributes(float alpha) {
		// showDialog dims the whole activity window to 0.7 alpha, and the dialog's dismiss
		// listener restores 1.0.
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = alpha;
		getActivity().getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// company is only set after the detail request succeeds, so a tap before then does nothing.
		if (company == null) {
			return;
		}
		switch (v.getId()) {
		// 订购事件
		case R.id.company_rela_Subscribe:
			// Subscribe offers only the phone field's numbers, and a tap on one opens the order
			// screen.
			if (StringUtil.isBlank(company.getPhone())) {

				ToastUtil.showToast(mContext, "该公司没留电话");
			} else

				showDialog(null, company.getPhone(), false, true);

			break;
		// 拨打电话事件
		case R.id.company_rela_Call:
			if (StringUtil.isBlank(company.getPhone()) && StringUtil.isBlank(company.getMobile())) {
				ToastUtil.showToast(mContext, "该公司没留电话");
			} else {
				// Call offers mobile and phone numbers together, and needs at least one of them to
				// be non-blank.
				showDialog(company.getMobile(), company.getPhone(), true, false);
			}
			break;
		// 发送信息事件
		case R.id.company_rela_Message:
			String userId = company.getUserId();
			System.out.println("---userId--->" + userId);
			System.out.println("---mobile--->" + company.getMobile());
			System.out.println("---phone--->" + company.getPhone());
			// With no chat partner the button falls back to an SMS dialog built from the phone
			// field alone; otherwise it opens a chat.
			if ("0".equals(userId) || StringUtil.isBlank(userId)) {
				if (StringUtil.isBlank(company.getPhone())) {
					ToastUtil.showToast(mContext, "该公司没留电话");
				} else {
					showDialog(null, company.getPhone(), false, false);
				}
			} else {
				go2Chat();
			}
			break;
		default:
			break;
		}
	}

	private void go2Chat() {

		// getUserInfo with the stored token and userId acts as a session check. Success opens the
		// chat; failure sends the user to the login page.
		String token = SharedPreferencesUtil.getInstance(mContext).getToken();
		RequestParams map = new RequestParams();
		map.put("token", token);
		map.put("userId", SharedPreferencesUtil.getInstance(mContext).getUserId());
		MineService.getInstance().getUserInfo(mContext, map, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				RongIMConnect();
				// startPrivateChat is called right after RongIMConnect returns, without waiting
				// for the connect callback. The chat target is the company's userId, with
				// companyName as the title.
				RongIM.getInstance().startPrivateChat(mContext, company.getUserId(), companyName);

			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext, mResponse.getDetail());
				ActivityUtil.StartActivityNoData(mContext, LoginPageActivity.class);
			}
		});

	}

	protected void RongIMConnect() {
		System.out.println("---RongIMConnect--->");
		// Connects only from the DISCONNECTED state, so other states make no new connect call. On
		// success, RongCloudEvent's extra listeners are registered.
		if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
			try {
				RongIM.connect(SharedPreferencesUtil.getInstance(getActivity()).getChatToken(),
						new RongIMClient.ConnectCallback() {
					@Override
					public void onSuccess(String userId) {
						System.out.println("---onSuccess--->" + userId);
						RongCloudEvent.getInstance().setOtherListener();
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						System.out.println("---onError--->" + errorCode.toString());
					}

					@Override
					public void onTokenIncorrect() {
						System.out.println("---onTokenIncorrect--->");
					}
				});
			} catch (Exception e) {
				System.out.println("---->" + e.toString());

				ToastUtil.showToast(mContext, "错误");
			}
		}
	}

	/**
	 * 拨打电话
	 * 
	 * @param num
	 */
	private void go2Call(String num) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Re-reads the static id and name from this activity's intent, since another instance may
		// have overwritten them.
		companyID = getActivity().getIntent().getStringExtra("companyId");
		companyName = getActivity().getIntent().getStringExtra("companyName");
		RequestParams ps = new RequestParams();
		ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
		ps.put("userId", SharedPreferencesUtil.getInstance(mContext).getUserId());
		ps.put("name", companyName);
		ps.put("tel", num);
		// Reports the call to the server with a bare handler, so its result is ignored.
		// ACTION_DIAL only opens the dialer with the number filled in and places no call.
		HomeService.getInstance().callAction(mContext, ps, new ResponseHandler());
		startActivity(intent);
	}

	/**
	 * 发送短信
	 * 
	 * @param num
	 */
	private void go2Sms(String num) {
		// smsto: opens an SMS composer for the number, with the sms_body text filled in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + num));
		intent.putExtra("sms_body", "该消息来自石汇通");
		startActivity(intent);
	}

	/**
	 * 显示出对话框
	 */
	private void showDialog(String moblie, String phone, final boolean isCall, final boolean isOrde) {
		String[] mobiles = null;
		String[] phones = null;
		if (!StringUtil.isBlank(moblie)) {
			mobiles = StringUtil.replaceAndSplit(moblie);
		}
		if (!StringUtil.isBlank(phone)) {
			phones = StringUtil.replaceAndSplit(phone);
		}

		// Mobile and phone numbers are merged through StringUtil.concat when both exist, otherwise
		// whichever exists is used. The callers' blank checks keep phoneNums from ending up null.
		if (mobiles != null && phones != null) {
			phoneNums = StringUtil.concat(mobiles, phones);
		} else if (mobiles == null) {
			phoneNums = phones;
		} else if (phones == null) {
			phoneNums = mobiles;
		}
		// The title height is 0.9 of 1.4/16 of the screen height; e.g. 1920 px gives 168, then
		// 151.
		int topBarHeight = (int) ((float) screenHeight * 1.4f / 16f);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_withlist, null);
		TextView tvTite = (TextView) view.findViewById(R.id.tv_DialogTitle);
		DensityUtils.setLinearParams(tvTite, 0, (int) ((float) topBarHeight * 0.9f));
		ListView listView = (ListView) view.findViewById(R.id.lv_phoneList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
				phoneNums);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// isCall is checked first, so a call dialog never reaches the order branch even if
				// isOrde were also true.
				if (isCall) {
					go2Call(phoneNums[position]);
				} else if (isOrde) {
					Intent intent = new Intent(getActivity(), OrderActivity.class);
					intent.putExtra("companyID", companyID);
					intent.putExtra("phone", phoneNums[position]);
					// Passes the contact TextView's text, which includes the "联系人: " label, or is
					// empty when the contact is blank.
					intent.putExtra("contact", contact.getText().toString());

					startActivity(intent);

				} else {
					go2Sms(phoneNums[position]);
				}
				// Closing after each pick means the next showDialog creates a new Dialog.
				closeDialog();
			}
		});
		// A dialog that was dismissed by an outside touch stays in the field and is reused with
		// new content.
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.MyDialogStyle2);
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

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the auto-turning that initData starts for multi-image banners.
		banner.stopTurning();
	}

}
