package com.cysarex.shihuitong.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.entity.User;
import com.cysarex.shihuitong.myrongcloud.MainChatActivity;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.ConstantUtils;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HelpPopupWindow;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMine extends BaseFragment implements View.OnClickListener, LoginPageActivity.upLoginSucceed {
	
	private View view;
	
	private final int GETUSERINFOFAIL = 0;
	private final int GETUSERINFOSUCCESS = 1;
	private final int LOGOUT = 2;
	private    User user;
	private SelectableRoundedImageView ivUserHeadPic;
	private RelativeLayout  relaLoggedOn,relaNotLogin;
	private TextView  tvUserName,tvUserAccount,tvMinePost,tvMineCollect,tvMineMessage;
	private TextView tvMineRecord,tvTopBarRightItem,tvLogin,tvRegister,tvTopBarTitle,tvTopBarLeft,tvUnReadMineMsg;
	private TextView	tvMineCompanyInfo,tvPointShop,tvNearbyCompany,tvCopyright,tvSofter,tvNewVersion,tvUnReadCount,tvUnReadCount_b,tvMineSignInHint;
	private ImageView ivGold;
	private TextView tvMinePoint;//我的积分详情
	
	private View vLine1,vLine2,topBar;
	private RelativeLayout  relaSignIn;//我的积分控件
	private LinearLayout headView;
	private static  Context mContext;
	private	HelpPopupWindow helpPopupWindow;
	private int chatMsgCount;
	private int commentMsgCount;
	private int  msgCount;
	 private	boolean hasLoggedOn;
	 
	 
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=View.inflate(getActivity(), R.layout.fragment_mine, null);
		mContext=getActivity();
		
 		helpPopupWindow =new HelpPopupWindow(this,R.drawable.help_chat);
 		
		initData();
		
		initView();
		
		 IntentFilter loginFilter =new IntentFilter("action.login_success"); 
	 	LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, loginFilter);
	 	
	 	//注册接收未读消息广播
	 	IntentFilter unReadMsg=new IntentFilter(CustomAction.ACTION_UNREADMSG);
	 	LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, unReadMsg);
	 
	 	 
		return view;
	}
	
	 
	private void initData() {
	 	 hasLoggedOn=SharedPreferencesUtil.getInstance(mContext).getHasLongOn();
	}
	
	private void addData(){
		if (hasLoggedOn) {
			
			String userName	= SharedPreferencesUtil.getInstance(mContext).getUserName();
			String mobile = SharedPreferencesUtil.getInstance(mContext).getMobile();
			String point=SharedPreferencesUtil.getInstance(mContext).getPoint();
			DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_userpic)
			.showImageForEmptyUri(R.drawable.default_userpic)
			.showImageOnFail(R.drawable.default_userpic)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			
			ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getInstance(mContext).getParams("avar"), ivUserHeadPic,options);
			
			tvUserName.setText(userName);
			tvUserAccount.setText(mobile);
			tvMinePoint.setText(point);
			tvMineSignInHint.setText(R.string.siginHintForLoginOn);
		}else {
			tvMinePoint.setText("0");
			tvMineSignInHint.setText(R.string.siginHintForLoginOut);
		}

	}
	
	@Override
 			public void onResume() {
			super.onResume();
			getUserInfo();
			getMyMessageList();
	}
	
	private void initView(){
		 hasLoggedOn=SharedPreferencesUtil.getInstance(mContext).getHasLongOn();
		 topBar=view.findViewById(R.id.topBar_Mine);
		 
		 tvTopBarTitle=(TextView) view.findViewById(R.id.topbar_tv_title);
		 tvTopBarLeft=(TextView) view.findViewById(R.id.topbar_tv_left);
		 tvUnReadCount=(TextView) view.findViewById(R.id.tv_unReadMsg);
		 tvUnReadMineMsg=(TextView) view.findViewById(R.id.tv_mymsg_mine_unreadmsg_count);
		 tvTopBarRightItem=(TextView) view.findViewById(R.id.topbar_tv_right);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarLeft.setVisibility(View.VISIBLE);
		tvTopBarLeft.setText("聊天");
		 tvTopBarTitle.setText(hasLoggedOn?"个人中心":"石汇通");
		 tvTopBarRightItem.setText("注销");
		 tvTopBarRightItem.setVisibility(hasLoggedOn?View.VISIBLE:View.GONE);
		 tvTopBarRightItem.setOnClickListener(this);
		 tvTopBarLeft.setOnClickListener(this);
		 headView=(LinearLayout) view.findViewById(R.id.linear_HeadView);
		 ivUserHeadPic=(SelectableRoundedImageView) view.findViewById(R.id.iv_UserHead);
		 relaLoggedOn=(RelativeLayout) view.findViewById(R.id.rela_LoggedOn);
		 relaLoggedOn.setVisibility(hasLoggedOn?View.VISIBLE:View.GONE);
		 tvUserName=(TextView) view.findViewById(R.id.tv_UserName);
		 tvUserAccount=(TextView) view.findViewById(R.id.tv_UserAccount);
		 tvMinePost=(TextView) view.findViewById(R.id.tv_MinePost);
		 tvMineCollect=(TextView) view.findViewById(R.id.tv_MineCollect);
		 tvMineMessage=(TextView) view.findViewById(R.id.tv_MineMessage);
		 tvMineRecord=(TextView) view.findViewById(R.id.tv_MineRecord);
		 tvMinePost.setOnClickListener(this);
		 tvMineCollect.setOnClickListener(this);
		 tvMineMessage.setOnClickListener(this);
		 tvMineRecord.setOnClickListener(this);
		 relaLoggedOn.setOnClickListener(this);
		 
		 relaNotLogin=(RelativeLayout) view.findViewById(R.id.rela_NotLogin);
		 relaNotLogin.setVisibility(hasLoggedOn?View.GONE:View.VISIBLE);
		 tvLogin=(TextView) view.findViewById(R.id.tv_Login);
		 tvRegister=(TextView) view.findViewById(R.id.tv_Register);
		 tvLogin.setOnClickListener(this);
		 tvRegister.setOnClickListener(this);
		 
		 
		 relaSignIn=(RelativeLayout) view.findViewById(R.id.rela_MineSignin);
		 ivGold=(ImageView) view.findViewById(R.id.iv_MineGold);
		 tvMinePoint=(TextView) view.findViewById(R.id.tv_MinePoint);
		 tvMineSignInHint=(TextView) view.findViewById(R.id.tv_MinePointHint);
		 relaSignIn.setOnClickListener(this);
		 
		 
		 tvMineCompanyInfo=(TextView) view.findViewById(R.id.tv_MineCompanyInfo);
		 tvPointShop=(TextView) view.findViewById(R.id.tv_MinePointShop);
		 tvNearbyCompany=(TextView) view.findViewById(R.id.tv_MineNearbyCompany);
		 tvCopyright=(TextView) view.findViewById(R.id.tv_MineCopyright);
		 tvSofter=(TextView) view.findViewById(R.id.tv_MineSofter);
		 tvNewVersion=(TextView) view.findViewById(R.id.tv_MineNewVersion);
		 vLine1=view.findViewById(R.id.v_Line1);
		 vLine2=view.findViewById(R.id.v_line2);
		 tvMineCompanyInfo.setOnClickListener(this);
		 tvCopyright.setOnClickListener(this);
		 tvSofter.setOnClickListener(this);
		 tvPointShop.setOnClickListener(this);
		 tvNearbyCompany.setOnClickListener(this);
		 tvNewVersion.setOnClickListener(this);
		 addData();
		 setViewSize();
		 
		 
		 helpPopupWindow.showHelp("MINE");
	}
	
	private void setViewSize() {
		int rowHeight=(int) (screenHeight*1.4f/16.0f);
		
		DensityUtils.setLinearParams(topBar, 0, rowHeight);
		
		DensityUtils.setLinearParams(headView, 0, rowHeight*3);
		DensityUtils.setRelaParams(ivUserHeadPic, (int)(rowHeight*1.3f), (int)(rowHeight*1.3f), (int)(rowHeight*0.6f), 0, 0, 0);
		
		
		
		DensityUtils.setLinearParams(relaSignIn, 0, rowHeight);
		
		DensityUtils.setLinearParams(tvMineCompanyInfo, 0, rowHeight);
		DensityUtils.setLinearParams(tvPointShop, 0, rowHeight);
		DensityUtils.setLinearParams(tvNearbyCompany, 0, rowHeight);
		DensityUtils.setLinearParams(tvCopyright, 0, rowHeight);
		DensityUtils.setLinearParams(tvSofter, 0, rowHeight);
		DensityUtils.setLinearParams(tvNewVersion, 0, rowHeight);
		DensityUtils.setRelaParams(ivGold, 0, 0, (int)(rowHeight*0.4f), 0, 0, 0);
		tvMineCompanyInfo.setPadding((int)(rowHeight*0.4f),0, 0, 0);
		tvPointShop.setPadding((int)(rowHeight*0.4f),0, 0, 0);
		tvNearbyCompany.setPadding((int)(rowHeight*0.4f),0, 0, 0);
		tvCopyright.setPadding((int)(rowHeight*0.4f),0, 0, 0);
		tvSofter.setPadding((int)(rowHeight*0.4f),0, 0, 0);
		tvNewVersion.setPadding((int)(rowHeight*0.4f),0, 0, 0);
		vLine1.setPadding(rowHeight,0,0,0);
		vLine2.setPadding(rowHeight, 0, 0, 0);
		
		
		DensityUtils.setRelaParams(tvLogin, (int)(rowHeight*1.6f), (int)(rowHeight*0.7f), rowHeight, 0, 0, DensityUtils.dip2px(getActivity(), 10));
		DensityUtils.setRelaParams(tvRegister,(int)(rowHeight*1.6f), (int)(rowHeight*0.7f), 0, 0, rowHeight,DensityUtils.dip2px(getActivity(), 10));
	 	
		DensityUtils.setFrameParams(tvUnReadMineMsg, 0, 0, rowHeight, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		hasLoggedOn=SharedPreferencesUtil.getInstance(mContext).getHasLongOn();
			switch (v.getId()) {
			case R.id.rela_LoggedOn:
				Intent intentLoggedOn=new Intent(getActivity(),UserInfoActivity.class);
				startActivityForResult(intentLoggedOn, 2);
				break;
			case R.id.tv_Login:
				Intent intent=new Intent(getActivity(),LoginPageActivity.class);
				startActivityForResult(intent,1);
				break;
			case R.id.tv_Register:
				ActivityUtil.StartActivityNoData(getActivity(),RegisterActivity.class);
				break;
			case R.id.tv_MinePost:
				if (hasLoggedOn) {
					//进入我发表的页面
					ActivityUtil.StartActivityNoData(getActivity(), MyPublishActivity.class);
				}else {
					ActivityUtil.StartActivityNoData(getActivity(), LoginPageActivity.class);
				}
				break;
			case R.id.tv_MineCollect:
				if (hasLoggedOn) {
					//进入我收藏的页面
					ActivityUtil.StartActivityNoData(getActivity(), MyCollectionActivity.class);
				}else {
					ActivityUtil.StartActivityNoData(getActivity(), LoginPageActivity.class);
				}
				break;
			case R.id.tv_MineMessage:
				//进入我收到的页面
				ActivityUtil.StartActivityNoData(getActivity(), MyMessageActivity.class);
				break;
			case R.id.tv_MineRecord:
				//进入浏览记录
				if (hasLoggedOn) {
					ActivityUtil.StartActivityNoData(getActivity(), HistoryActivity.class);
				}
				else {
					ActivityUtil.StartActivityNoData(getActivity(), LoginPageActivity.class);
				}
				break;
			case R.id.rela_MineSignin:
				//积分详情
				if (hasLoggedOn) {
					ActivityUtil.StartActivityNoData(getActivity(), MyPointActivity.class);
				}
				break;
			case R.id.tv_MineCompanyInfo:
				//跳转到我的公司详情
				checkBindCompany();
				break;
			case R.id.tv_MinePointShop:
				ActivityUtil.StartActivityNoData(getActivity(), PointShopActivity.class);
 				break;
			case R.id.tv_MineNearbyCompany:
				ActivityUtil.StartActivityNoData(getActivity(), NearByShopActivity.class);
				break;
			case R.id.tv_MineCopyright:
				ActivityUtil.StartActivityNoData(getActivity(), VersionInfoActivity.class);
				break;
			case R.id.tv_MineSofter:
				ActivityUtil.StartActivityNoData(getActivity(), SoftIntroduceActivity.class);
				break;
			case R.id.tv_MineNewVersion:
				getNewVersion();
				break;
			case R.id.topbar_tv_left:
				go2Chat();
				break;
			case R.id.topbar_tv_right:
				//注销操作
				logout();
				break;
			default:
				break;
			}
	}
	
	public void checkBindCompany() {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(mContext)
				.getParams("token"));
		ps.put("userId", SharedPreferencesUtil.getInstance(mContext)
				.getParams("userId"));
		MineService.getInstance().getCompanyMsg(mContext, ps,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						ActivityUtil.StartActivityNoData(mContext,
								MyCompanyInfoActivity.class);
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						if (mResponse.getReturn() == 3) {
							ToastUtil
									.showToast(mContext, mResponse.getDetail());
						} else if (mResponse.getReturn() == 1) {
							ToastUtil
									.showToast(mContext, mResponse.getDetail());
							ActivityUtil.StartActivityNoData(mContext,
									LoginPageActivity.class);
						}
					}
				});

	}
	
	
	/**
	 * 进入聊天页面
	 */
	private void go2Chat() {
	
          //判断token是否过期,只有当token没有过期的时候才能进入聊天
		  String  token=SharedPreferencesUtil.getInstance(mContext).getToken();
		  RequestParams params=new RequestParams();
		  params.put("token", token);
		  params.put("userId", SharedPreferencesUtil.getInstance(mContext).getUserId());
		  MineService.getInstance().getUserInfo(mContext, params, new ResponseHandler() {
			
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				// The user may have left the screen while the token was checked.
				if (getActivity() == null) {
					return;
				}
				Intent intent = new Intent(getActivity(),MainChatActivity.class);
				startActivity(intent);
				
			}
			
			@Override
 			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext, mResponse.getDetail());
				ActivityUtil.StartActivityNoData(mContext,LoginPageActivity.class);
			}
		  });
	}

	 @SuppressLint("HandlerLeak")
	private		Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GETUSERINFOFAIL:
					tvTopBarRightItem.setVisibility(View.GONE);
					tvTopBarTitle.setText("石汇通");
					relaLoggedOn.setVisibility(View.GONE);
					relaNotLogin.setVisibility(View.VISIBLE);
					break;
				case GETUSERINFOSUCCESS:
			     	user=(User) msg.obj;
				addData();
					break;
				case LOGOUT:
					tvTopBarRightItem.setVisibility(View.GONE);
					tvTopBarTitle.setText("石汇通");
					relaLoggedOn.setVisibility(View.GONE);
					relaNotLogin.setVisibility(View.VISIBLE);
					tvMinePoint.setText("0");
					tvMineSignInHint.setText(R.string.siginHintForLoginOut);
					break;
				default:
					break;
				}
			}
		};
		
	/**
	 * 退出操作
	 */
	private void logout(){
		Message msg=new Message();
		msg.what=LOGOUT;
		handler.sendMessage(msg);
		SharedPreferencesUtil.getInstance(mContext).setHasLongOn(false);
		String token=SharedPreferencesUtil.getInstance(mContext).getToken();
		RequestParams params=new RequestParams();
		params.put("token", token);
		MineService.getInstance().userLogout(mContext, params, new ResponseHandler() {
			
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				Log.i("ShiHuiTong", "退出登录:["+mResponse.getDetail()+"]");
			}	
			
			@Override
 			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext, mResponse.getDetail());
			}
		});
		//调用loguot,销毁自定义数据
		SharedPreferencesUtil.getInstance(mContext).clearSession();
	}

	@Override
	public void up(Boolean loggedIn) {
		
		hasLoggedOn=SharedPreferencesUtil.getInstance(mContext).getHasLongOn();
		
		tvTopBarRightItem.setVisibility(hasLoggedOn?View.VISIBLE:View.GONE);
		tvTopBarTitle.setText(hasLoggedOn?"个人中心":"石汇通");
		relaLoggedOn.setVisibility(hasLoggedOn?View.VISIBLE:View.GONE);
		relaNotLogin.setVisibility(hasLoggedOn?View.GONE:View.VISIBLE);
		addData();
	}
	@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==1) {
			up(data.getBooleanExtra("bool", false));
		}
		if (resultCode==3) {
			//从用户信息那里返回的
			//更新数据
			up(true);
			showUserInfo(data);
		}
		if (resultCode==5) {
			tvMinePoint.setText(SharedPreferencesUtil.getInstance(mContext).getParams("point"));
		}
	}
	/**
	 * 更新用户信息
	 */
	public void   showUserInfo(Intent data){
		SelectableRoundedImageView ivHead= (SelectableRoundedImageView) relaLoggedOn.findViewById(R.id.iv_UserHead);
		TextView tvName=(TextView) relaLoggedOn.findViewById(R.id.tv_UserName);
		TextView tvAccount=(TextView) relaLoggedOn.findViewById(R.id.tv_UserAccount);
		ImageLoader.getInstance().displayImage(data.getStringExtra("avar"), ivHead);
		tvName.setText(data.getStringExtra("userName"));
		tvAccount.setText(data.getStringExtra("mobile"));
	}
	
	private String versionName;  
	//获取应用程序版本  
	private String getVersionName(){  
		try {  
			PackageManager manager = getActivity().getPackageManager();  
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);  
			versionName = info.versionName;  
		} catch (Exception e) {  
			e.printStackTrace();  
		}       
		return versionName;  
	}
	
	private void getNewVersion(){
		
		RequestParams ps = new RequestParams();
		ps.put("t",TimeUtils.getCurrentDate());
		ps.put("type", "0");
		ps.put("versionCode", getVersionName());
		MineService.getInstance().versionDetect(mContext, ps, new ResponseHandler(){
			 
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext, mResponse.getDetail());
			}
			
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				switch (mResponse.getReturn()) {
				case 0:
					// No dialog once the user has left the screen.
					if (getActivity() == null) {
						break;
					}
					try {
						JSONObject object=new JSONObject(mResponse.getData());
						String version=object.getString("verion_no");
						String downloadUrl=HttpUrlConstantUtils.SERVICE_ID.getId()+object.getString("version_url");
	
						showDialog(version, downloadUrl);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
				ToastUtil.showToast(mContext, "已是最新版本");
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	private Dialog   dialog=null;
	private void showDialog(String versionName,final String url){
		int rowHeight=(int) (screenHeight*1.4f/16.0f);
		 
		View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_withbutton, null);
		TextView tvMessage=(TextView) view.findViewById(R.id.tv_DialogMessage);
		tvMessage.setText("发现新版本: "+versionName);
		TextView tvTitle=(TextView) view.findViewById(R.id.tv_DialogTitle);
		tvTitle.setText("版本检测"); 
		Button btnSure=(Button) view.findViewById(R.id.btn_sure);
		Button btnCancel=(Button) view.findViewById(io.rong.imkit.R.id.btn_cancel);
		btnSure.setText("更新");
		btnCancel.setText("暂不更新");
		DensityUtils.setLinearParams(tvMessage, 0, rowHeight*2);
		DensityUtils.setLinearParams(tvTitle, 0, (int)(rowHeight * 0.9f));
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadAPK(url);
				closeDialog();
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog();
			}
			
		});
		
		if (dialog==null) {
			dialog = new Dialog(getActivity(),R.style.MyDialogStyle);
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
	
	private void closeDialog(){
		if (dialog!=null) {
			dialog.dismiss();
			dialog=null;
		}
	}
	
	/**
	 * 下载安装包
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	private void downloadAPK(String fileUrl){
		DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		
		DownloadManager.Request request=new DownloadManager.Request(Uri.parse(fileUrl));
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File folder = Environment.getExternalStoragePublicDirectory(ConstantUtils.DownLoadPath);
			if (!folder.exists())
			    folder.mkdirs();
			request.setDestinationInExternalPublicDir(ConstantUtils.DownLoadPath, "ShiHuiTong.apk");
		}
		else
		{//SD卡不可用
			ToastUtil.showToast(mContext, "SD卡不可用");
		}
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);
		request.setTitle("石汇通");
		request.setDescription("石汇通版本更新");
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		dm.enqueue(request);
	}
	
    private void setWindowAttributes(float alpha) {
       final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
       params.alpha = alpha;
       getActivity().getWindow().setAttributes(params);
    }
    
    //监听登录成功和未读消息广播
    private BroadcastReceiver receiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//刷新界面的操作
		        if(intent.getAction() != null && "action.login_success".equals(intent.getAction())){
		    	up(true);
		        	}
		        if (intent.getAction()!=null&&CustomAction.ACTION_UNREADMSG.equals(intent.getAction())) {
		        	chatMsgCount=intent.getIntExtra("count", 0);
					if (chatMsgCount==0) {
						tvUnReadCount.setVisibility(View.GONE);
					}else if (chatMsgCount>0&&chatMsgCount<100) {
						tvUnReadCount.setVisibility(View.VISIBLE);
						tvUnReadCount.setText(chatMsgCount+"");
					}else{
						tvUnReadCount.setVisibility(View.VISIBLE);
						tvUnReadCount.setText(R.string.no_read_message);
					}
					//更新主页面未读消息数量
					((MainActivity)getActivity()).setUnReadCount(chatMsgCount+msgCount);
		            
		        }
		        
		    }
	};



	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

		
		/**
		 * 设置消息
		 * @param count 未读消息数
		 */
		public void setUnReadCount(int count){
			if (count==0) {
				tvUnReadMineMsg.setVisibility(View.GONE);
			}else if (count>0&&count<100) {
				tvUnReadMineMsg.setVisibility(View.VISIBLE);
				tvUnReadMineMsg.setText(count+"");
			}else{
				tvUnReadMineMsg.setVisibility(View.VISIBLE);
				tvUnReadMineMsg.setText(R.string.no_read_message);
			}
		}
		
		
		/**
		 * 获取会员信息
		 */
		private void getUserInfo(){
			String  token=SharedPreferencesUtil.getInstance(mContext).getToken();
			RequestParams params=new RequestParams();
			params.put("token", token);
			params.put("userId", SharedPreferencesUtil.getInstance(mContext).getUserId());
			MineService.getInstance().getUserInfo(mContext, params, new ResponseHandler(){
				
				@Override
				public void onSuccess(Response mResponse) {
					super.onSuccess(mResponse);
					try {
					    JSONObject	jsonObject=new JSONObject(mResponse.getData());
						tvMinePoint.setText(jsonObject.getString("userCredit"));
						SharedPreferencesUtil.getInstance(mContext).setPoint(jsonObject.getString("userCredit"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFail(Response mResponse) {
					super.onFail(mResponse);
					 
				}
			});
		}

		/**
		 * 获取消息列表,统计未读消息数
		 */
		private void getMyMessageList(){
			String token=SharedPreferencesUtil.getInstance(mContext).getToken();
			String userId=SharedPreferencesUtil.getInstance(mContext).getUserId();
			
			RequestParams   params=new RequestParams();
		  		params.put("token", token);
		  		params.put("userId", userId);
		  		
		  		
				MineService.getInstance().getMyMessageList(mContext, params,new ResponseHandler() {
				
				@Override
				public void onSuccess(Response mResponse) {
					super.onSuccess(mResponse);
					switch (mResponse.getReturn()) {
					case 0:
					try {
				         
						JSONArray	array=new JSONArray(mResponse.getData());
						for (int i = 0; i < array.length(); i++) {
						
							String isRead=array.getJSONObject(i).getString("isRead");
							if ("0".equals(isRead)) {
								commentMsgCount++;
							}
						}
				      //更新未读消息个数
				     	setUnReadCount(commentMsgCount);
						//更新主页面未读消息数量; the list may come after the fragment has left its activity
						if (getActivity() != null) {
							((MainActivity)getActivity()).setUnReadCount(chatMsgCount+commentMsgCount);
						}
						//当有新评论来的时候,保存最新未读消息个数
						msgCount=commentMsgCount;
						//更新完未读消息,立即将未读个数=0
						commentMsgCount=0;
					} catch (JSONException e) {
						e.printStackTrace();
					}
						break;

					default:
						break;
					}
				}
				
				@Override
				public void onFail(Response mResponse) {
					super.onFail(mResponse);
				}
			});
		}


		/**
		 * fragment的状态监听
		 * 当显示到前台的时候,判断是否有未读消息
		 * 则进行更新未读消息数
		 * @param hidden
		 */
		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			if (!hidden) {
				//刷新未读数
				getMyMessageList();
			}
		}
}
