/*
 * Shows one supply-and-demand post: its text with the poster's phone, its images as a rotating
 * banner or a single picture, its comment list, and a bar of actions (share, collect, comment,
 * order, call, chat). The post arrives as a serialized intent extra, or, when opened from a push,
 * as an id that getJpushData fetches and initJpushData parses before both paths reach initData.
 * initData fills the views and saves a browsing record to the local database. Every click,
 * including those in the share popup and the call dialog, goes through the one onClick switch.
 * Handler message 1 puts a new comment at the top of the list, and back returns the post with
 * result code 10.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.companyinfo.OrderActivity;
import com.cysarex.shihuitong.customview.MyListView;
import com.cysarex.shihuitong.dba.MessageDatabaseUtil;
import com.cysarex.shihuitong.entity.CommentInfo;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.mine.LoginPageActivity;
import com.cysarex.shihuitong.myrongcloud.RongCloudEvent;
import com.cysarex.shihuitong.service.CommonService;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.service.SupplyAnddemanService;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.LocalDisplay;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for its own views, for the share popup rows and for the
 * call dialog's rows, so every clickable id must have a case in onClick.
 */
public class SDDetailActivity extends BaseActivity implements View.OnClickListener {
    private ConvenientBanner<String> banner;
    private TextView tvShare,tvCollect,tvComment,tvContent,tvTopBarBack
                    ,tvTopBarTitle,tvShowAll,tvchat;
    private MyListView mListView;
    private ImageView ivSingle;

    /**
     * Made anew by each initData pass and bound to the post's own comment list; the handler adds
     * to that list and notifies this adapter, so while it is null a new comment is not shown.
     */
    private Adapter4Comment adapter4Comment;

    private View topBar;
    private LinearLayout linBottomTap,linComment,linSD;
    private RelativeLayout relaSubscribe,relaCall,relaMessage;
    /**
     * The post on screen; it is null until the intent or a fetch supplies one, and onClick ignores
     * every view but back while it is null.
     */
    private SupplyAndDemandInfo bean;
    /**
     * Base of the share link; only history openings get the post id appended and use this field
     * for sharing.
     */
    private String shareUrl = "http://stone.example/sht/marketinfo/marketInfoDetail.jspx?msgId=";
    /**
     * Comes from the isLook extra and picks which share URL onClick uses.
     */
    private boolean isFromLookHistory = false;

    /**
     * initView must run before initData, because initData writes into the views that initView
     * binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdinfodetail);
        initView();
        // Read before the post is loaded, because the branch below appends the id to the share
        // link only for history openings.
        isFromLookHistory = getIntent().getBooleanExtra("isLook",false);
        try {
            // A push opening carries just a post id in the extra string, so the post is fetched
            // rather than deserialized.
            Boolean isJpush = getIntent().getBooleanExtra("isJpush", false);
            if(!isJpush){
                 // A missing sdInfo extra gives null, which initData handles by hiding the detail
                 // area and the action bar.
                 bean = (SupplyAndDemandInfo) getIntent().getSerializableExtra("sdInfo");
                 initData(bean,getIntent().getBooleanExtra("isFromMyComment",false));
                if (isFromLookHistory)
                shareUrl = shareUrl + bean.getId();

            }else{
                getJpushData(getIntent().getStringExtra("extra")); }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //极光推送获取信息
    private void getJpushData(String msgId){
        // t carries the current date from TimeUtils and msg_id the post id; the response data is
        // the post as a JSON object string.
        RequestParams ps = new RequestParams();
        ps.put("t", TimeUtils.getCurrentDate());
        ps.put("msg_id",msgId);
        SupplyAnddemanService.getInstance().supplyAndDemandInfo(this, ps, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                try {
                    // The views are filled only from this success callback, after the response
                    // arrives; onFail changes nothing on screen.
                    initJpushData(mResponse.getData());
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
     * Builds a new SupplyAndDemandInfo from the response, replaces the field with it and renders
     * it. Null or empty data leaves the screen as it is. getString throws JSONException for any
     * missing key, and only url is treated as optional.
     */
    private void initJpushData(String data) throws JSONException {
        if(data != null && !data.equals("")){
            JSONObject obj = new JSONObject(data);
            bean = new SupplyAndDemandInfo();
            bean.setId(obj.getString("msg_id"));
            bean.setPhone(obj.getString("phone"));
            // The icon and image paths get the service host id as a prefix after
            // StringUtil.handlerStr; comment icons further down get the prefix without that step.
            bean.setUserHeadImage(HttpUrlConstantUtils.SERVICE_ID.getId() + StringUtil.handlerStr(obj.getString("iconImg")));
            bean.setUserName(obj.getString("username"));
            bean.setTime(obj.getString("time"));
            bean.setContent(obj.getString("content"));
            bean.setAllPageView(obj.getString("scanNum"));
            bean.setIsShow(obj.getString("isShow"));
            bean.setUserId(obj.getString("userId"));

            if(obj.has("url"))
                bean.setShareUrl(obj.getString("url"));

            // imageurl and commentArr arrive as strings that hold JSON arrays, and an exact "[]"
            // string skips parsing.
            if(!obj.getString("imageurl").equals("[]")){
                JSONArray jsonArrayImages = new JSONArray(obj.getString("imageurl"));
                for (int j = 0; j < jsonArrayImages.length(); j++){
                    JSONObject objImage =  jsonArrayImages.getJSONObject(j);
                    // Blank image entries are logged and skipped, so the image list can be shorter
                    // than the array.
                    if(!"".equals(objImage.getString("image"))&&objImage.getString("image")!=null){
                        bean.getImages().add(HttpUrlConstantUtils.SERVICE_ID.getId() + StringUtil.handlerStr(objImage.getString("image")));
                    }else{
                        Log.i("BuyInfoFragment","imagUrl is null");
                    }
                }
            }

            if(!obj.getString("commentArr").equals("[]")){
                JSONArray jsonArrayCommentArr = new JSONArray(obj.getString("commentArr"));
                // Walks the array from last to first, so comments are stored in reverse server
                // order: an array a, b, c becomes c, b, a.
                for (int j = jsonArrayCommentArr.length() - 1; j >= 0; j--) {
                    JSONObject objCommentArr = jsonArrayCommentArr.getJSONObject(j);
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.setHeadPic(HttpUrlConstantUtils.SERVICE_ID.getId() + objCommentArr.getString("commentIcon"));
                    commentInfo.setUserName(objCommentArr.getString("commentName"));
                    commentInfo.setTime(objCommentArr.getString("commentTime"));
                    commentInfo.setContent(objCommentArr.getString("commentContent"));
                    bean.getCommentInfos().add(commentInfo);
                }
            }
            try {
                // isFromMyComment is passed as false so initData renders this fetched post; with
                // true, a post with no comments would be fetched again.
                initData(bean, false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null post hides the detail and action areas and stops there. Otherwise it fills the
     * content, comments and images, then saves a browsing record stamped with the current time.
     */
    private void initData(SupplyAndDemandInfo bean,boolean isFromMyComment) throws ParseException {
            if(bean==null){
                linBottomTap.setVisibility(View.GONE);
                linSD.setVisibility(View.GONE);
                return;
            }
        //如果是在个人中心的我的评论跳转过来，则从极光推送那边请求数据
          if(isFromMyComment&&bean.getCommentInfos().isEmpty()){
              // The refetch renders through initJpushData later, so this pass neither fills the
              // views nor saves the record.
              getJpushData(bean.getId());
          }else {
              if (StringUtil.isBlank(bean.getContent())) {
                  tvContent.setVisibility(View.GONE);
              } else {
                  // Joins the content and the phone in one text; onClick later reads this text
                  // back as the share message.
                  tvContent.setText(bean.getContent() + "," + "电话:" + bean.getPhone());
              }
              // Even with no comments, the adapter is bound to the empty list so handler message 1
              // can add to it; the handler later shows only the list, not the show-all link.
              if (bean.getCommentInfos().size() == 0 || bean.getCommentInfos() == null) {
                  adapter4Comment = new Adapter4Comment(this, bean.getCommentInfos(), R.layout.list_itemforcomment);
                  mListView.setAdapter(adapter4Comment);
                  mListView.setVisibility(View.GONE);
                  tvShowAll.setVisibility(View.GONE);
              } else {
                  adapter4Comment = new Adapter4Comment(this, bean.getCommentInfos(), R.layout.list_itemforcomment);
                  mListView.setAdapter(adapter4Comment);
              }

              // With images, the banner gets MyCBPage holders over the URL list and two indicator
              // drawables for the normal and focused page.
              if (bean.getImages().size() == 0 || bean.getImages() == null) {
                  banner.setVisibility(View.GONE);
              } else {
                  //初始化图片
                  banner.setPages(new CBViewHolderCreator<MyCBPage>() {
                      @Override
                      public MyCBPage createHolder() {
                          return new MyCBPage();
                      }
                  }, bean.getImages())
                          .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

                  //只有一张图片时不需要滚动，改用单张图片显示
                  if (bean.getImages().size() != 1) {
                      // Two or more images rotate every 2000 ms. Exactly one hides the banner and
                      // shows ivSingle, whose click opens the same picture viewer as a banner
                      // page.
                      banner.startTurning(2000);
                  } else {
                      banner.setVisibility(View.GONE);
                      ivSingle.setVisibility(View.VISIBLE);
                      ImageLoader.getInstance().displayImage(bean.getImages().get(0), ivSingle);
                  }

              }
              //获取当前时间
              Date date = new Date();
              SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              // Uses HH, the 24-hour clock, for the browse time of the record saved next. That
              // record stores the head image URL with the service host prefix removed, and the
              // images and comments as JSON strings.
              String dateString = simpleDateFormat.format(date);
              //将浏览记录存入本地
              MessageDatabaseUtil.insertSupp(this, bean.getPostion(), bean.getUserName(),
                      bean.getId(), bean.getUserHeadImage().replace(HttpUrlConstantUtils.SERVICE_ID.getId(), ""), bean.getTime(), bean.getMobile(),
                      bean.getContent(), StringUtil.changToJson(bean.getImages()), bean.getAllPageView(),
                      bean.getShareNum(), bean.getCommentNum(), bean.getCollectNum(), bean.getIsShow(), bean.getPhone(),
                      MessageDatabaseUtil.commentsToJson(bean.getCommentInfos()), dateString);
              try {
                  // Reads the stored records back right after the insert; a JSON error there is
                  // only logged.
                  MessageDatabaseUtil.getCompanySup(this);
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
      }

    /**
     * Binds every view and sets this activity as the click listener of the top bar, action bar,
     * share, collect, comment and show-all views.
     */
    private void initView() {
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        ivSingle = (ImageView) findViewById(R.id.sddetailAc_single_iv);
        topBar = findViewById(R.id.topBar_SDDetail);
        tvTopBarBack= (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarTitle= (TextView) findViewById(R.id.topbar_tv_title);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);

        tvTopBarBack.setText("返回");
        tvTopBarTitle.setText("石材圈");
        tvTopBarBack.setOnClickListener(this);
        ivSingle.setOnClickListener(this);

        tvContent = (TextView) findViewById(R.id.tv_sdContent);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        tvComment = (TextView)findViewById(R.id.tv_comment);
        tvShowAll = (TextView) findViewById(R.id.tv_ShowAll);

        relaSubscribe = (RelativeLayout) findViewById(R.id.sdin_Subscribe);
        relaCall = (RelativeLayout) findViewById(R.id.sdin_Call);
        relaMessage = (RelativeLayout) findViewById(R.id.sdin_Message);
        tvchat = (TextView) findViewById(R.id.tv_sdinfo_chat);
        tvchat.setText("聊天");
        relaSubscribe.setOnClickListener(this);
        relaCall.setOnClickListener(this);
        relaMessage.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvShowAll.setOnClickListener(this);

        mListView = (MyListView) findViewById(R.id.mlv_Comment);
        linBottomTap = (LinearLayout) findViewById(R.id.linear_Action);
        linComment = (LinearLayout) findViewById(R.id.lin_commentlist_container);
        linSD = (LinearLayout) findViewById(R.id.lin_sdDetail);
        // Sizes come from screenHeight, which BaseActivity supplies.
        setViewSize();
    }

    private void setViewSize(){
        // The top bar is 1.4/16 of the screen height, so a 1600 px screen gives 140 px. The same
        // height is used for the bottom action bar and, plus 10 dp, in the comment container's
        // parameters.
        int topBarHeight = (int)(screenHeight*1.4f /16);
        DensityUtils.setRelaParams(topBar,0,topBarHeight);
        DensityUtils.setLinearParams(linComment, 0, 0, 0, LocalDisplay.dp2px(10), 0, topBarHeight+LocalDisplay.dp2px(10));
        DensityUtils.setRelaParams(linBottomTap,0,topBarHeight);
    }

    @Override
    public void onClick(View v) {
        // The share message is whatever tvContent shows, which is the content plus the phone once
        // initData has run.
        String msgContent = tvContent.getText().toString();
        String sURL;
        // History openings share the built URL; all others use the URL from the bean, which can be
        // null if the server gave none or, opened from a push, the post has not come yet.
        if (isFromLookHistory)
            sURL = shareUrl;
        else
            sURL = bean == null ? null : bean.getShareUrl();
        Log.e("SDDetailAc", "SDDetailAc" + "ShareUrl:" + sURL);
        // Opened from a push, there is no post until its fetch succeeds: only back acts then.
        if (bean == null && v.getId() != R.id.topbar_tv_back)
            return;
        // Share rows, the phone row and the single image reach this switch from the popup, the
        // dialog and ivSingle, which all register this activity.
        switch (v.getId()){
            case R.id.tv_share:
                showPpWindow();
                break;
            case R.id.tv_collect:
                collectAction(bean.getId());
                break;
            case R.id.tv_comment:
                // Opens the comment editor for this post id, passing this activity.
                new MyEditTextView(this,"","评论:", 0, 3, 2, 200, bean.getId(),null,this,null,null).show();
                break;
            case R.id.sdin_Subscribe:
                // OrderActivity gets the poster's user name as both companyID and contact, plus
                // the phone.
                Intent intent = new Intent(this, OrderActivity.class);
                intent.putExtra("companyID", bean.getUserName());
                intent.putExtra("phone", bean.getPhone());
                intent.putExtra("contact",bean.getUserName() );
                startActivity(intent);
                break;
            case R.id.sdin_Call:
                // The dialog's phone row comes back to this switch as tv_phone.
                showDialog();
                break;
            case R.id.sdin_Message:
                go2Chat(bean.getUserId(),bean.getUserName());
                break;
            // Reached from the call dialog; a blank phone does nothing.
            case R.id.tv_phone:
                if (!StringUtil.isBlank(bean.getPhone())){
                    go2Call(bean.getPhone());
                }
                break;
            case R.id.tv_ShareToQQ:
                // Each share target gets an empty title, the content text and sURL, and then the
                // popup closes.
                UMShareUtil.getInstance(this).shareToQQFriend("",msgContent,sURL);
                closePopupWindow();
                break;
            case R.id.tv_ShareToWX:
                UMShareUtil.getInstance(this).shareToWXFriend("",msgContent,sURL);
                closePopupWindow();
                break;
            case R.id.tv_ShareToSina:
                UMShareUtil.getInstance(this).shareToSina("",msgContent,sURL);
                closePopupWindow();
                break;
            case R.id.tv_ShareToQZone:
                UMShareUtil.getInstance(this).shareToQZone("",msgContent,sURL);
                closePopupWindow();
                break;
            case R.id.tv_ShareToWXCri:
                UMShareUtil.getInstance(this).shareToWXCircle("",msgContent,sURL);
                closePopupWindow();
                break;
            case R.id.tv_ShareCancel:
                closePopupWindow();
                break;
            case R.id.topbar_tv_back:
                // Hands the post back to the caller with result code 10, including any comments
                // the handler added; onKeyDown does the same for the hardware back key.
                getIntent().putExtra("bean",bean);
                setResult(10,getIntent());
                ActivityUtil.FinishActivity(this);
                break;
            case R.id.sddetailAc_single_iv:
                // The viewer receives the full image list, although ivSingle is only shown when
                // there is exactly one image.
                Intent seePic = new Intent(this,SeePicActivity.class);
                seePic.putStringArrayListExtra("imageUrl",bean.getImages());
                startActivity(seePic);
                break;

        }
    }

    /**
     * Checks the login by fetching the user's own info first. On success it starts a chat
     * connection if needed and opens a private chat with the poster. On failure it shows the
     * server message and opens the login page.
     */
    private void go2Chat(String userId,String userName){
        String token = SharedPreferencesUtil.getInstance(this).getToken();
        RequestParams map = new RequestParams();
        map.put("token", token);
        map.put("userId", SharedPreferencesUtil.getInstance(this).getUserId());

        MineService.getInstance().getUserInfo(this, map, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);

                // RongIMConnect only starts a connection and does not wait for it, so the chat
                // screen opens right after the request.
                RongIMConnect();

                Log.e("SDDetailAC","SDDetailAC：" + userId + "," + userName);
                // A null or empty poster id shows a toast instead of opening a chat.
                if(!"".equals(userId)&&userId!=null){
                    RongIM.getInstance().startPrivateChat(SDDetailActivity.this,
                            userId,
                            userName);
                }else{
                    ToastUtil.showToast(SDDetailActivity.this, "该用户不存在");
                }
            }
            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                ToastUtil.showToast(SDDetailActivity.this, mResponse.getDetail());
                ActivityUtil.StartActivityNoData(SDDetailActivity.this, LoginPageActivity.class);
            }
        });
    }

    /**
     * Connects with the stored chat token only when the status is DISCONNECTED, so any other state
     * is left alone. On success the app's chat event listeners are set; errors and an incorrect
     * token are only printed.
     */
    protected void RongIMConnect() {
        System.out.println("---RongIMConnect--->");
        if (RongIMClient.getInstance().getCurrentConnectionStatus() ==RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            try {



                // A connect call that throws shows a short error toast, caught below.
                RongIM.connect(SharedPreferencesUtil.getInstance(this).getChatToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        System.out.println("---onSuccess--->"+s);
                        RongCloudEvent.getInstance().setOtherListener();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        System.out.println("---onError--->"+errorCode.toString());
                    }

                    @Override
                    public void onTokenIncorrect() {
                        System.out.println("---onTokenIncorrect--->");
                    }
                });

            } catch (Exception e) {
                System.out.println("---->" + e.toString());
                ToastUtil.showToast(this,"错误");
            }
        }

    }

    /**
     * Reports the call to the server and ignores the reply, then opens the dialer with the number
     * filled in. ACTION_DIAL lets the user confirm the call rather than placing it at once.
     */
    private void go2Call(String num){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RequestParams ps = new RequestParams();
        ps.put("token", SharedPreferencesUtil.getInstance(this).getToken());
        ps.put("userId", SharedPreferencesUtil.getInstance(this).getUserId());
        ps.put("name", bean.getUserName());
        ps.put("tel", num);
        // The report is sent before the dialer starts, and with a plain ResponseHandler its
        // outcome has no effect here.
        HomeService.getInstance().callAction(this, ps, new ResponseHandler());
        startActivity(intent);
    }

    /**
     * Sends the session token, user id and message id with type 2. The server's detail text is
     * shown as a toast on both success and failure.
     */
    public void collectAction(String msgId) {
        String token = SharedPreferencesUtil.getInstance(this).getToken();
        String userId = SharedPreferencesUtil.getInstance(this).getUserId();
        RequestParams params = new RequestParams();
        params.put("token",token);
        params.put("userId",userId);
        params.put("msgId",msgId);
        params.put("type",2+"");
        CommonService.getInstance().collectAction(this, params, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                ToastUtil.showToast(SDDetailActivity.this, mResponse.getDetail());
            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                ToastUtil.showToast(SDDetailActivity.this, mResponse.getDetail());
            }
        });
    }

    /**
     * Kept between openings, and showDialog creates it only while it is null.
     */
    private Dialog dialog = null;
    private void showDialog()
    {
        // The rows use the top bar height of 1.4/16 of the screen, and the title uses 90% of it.
        int topBarHeight = (int)(screenHeight*1.4f /16);
        View view = getLayoutInflater().inflate(R.layout.dialog_onlytext, null);
        TextView tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_DialogTitle);
        tvMobile.setText(bean.getMobile());
        tvPhone.setText(bean.getPhone());
        // The mobile row is filled but hidden, so only the phone row can be tapped.
        tvMobile.setVisibility(View.GONE);
        DensityUtils.setLinearParams(tvMobile,0,topBarHeight);
        DensityUtils.setLinearParams(tvPhone, 0, topBarHeight);
        DensityUtils.setLinearParams(tvTitle,0,(int) (topBarHeight * 0.9f));

        tvMobile.setOnClickListener(this);
        tvPhone.setOnClickListener(this);

        // A new content view is set on each opening, so the dialog shows the current post's
        // numbers.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.MyDialogStyle);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Dims this activity's window to 0.7 alpha while the dialog is up; the dismiss listener
        // sets it back to 1.
        setWindowAttributes(0.7f);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setWindowAttributes(1f);
            }
        });
        dialog.show();
    }
    private void closeDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * Changes this activity's own window, not the dialog's.
     */
    private void setWindowAttributes(float alpha)
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private View ppView;
    private PopupWindow mPopupWindow;
    /**
     * Inflates the share bar once and keeps it until closePopupWindow drops it. Its rows route
     * their clicks to onClick.
     */
    private void showPpWindow(){
        if (mPopupWindow == null) {
            ppView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sharebar_pop, null);
            TextView tvCancel = (TextView) ppView.findViewById(R.id.tv_ShareCancel);
            tvCancel.setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToQQ).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToWX).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToSina).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToQZone).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToWXCri).setOnClickListener(this);

            // The cancel row is 1.2/16 of the screen height, so a 1600 px screen gives 120 px.
            DensityUtils.setLinearParams(tvCancel, 0, (int) (screenHeight * 1.2f / 16));
            // The popup covers the whole window, and the bar's position comes from the layout
            // inside it.
            mPopupWindow = new PopupWindow(ppView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set because PopupWindow handles outside touches and back
        // dismissal through its background.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(topBar, Gravity.BOTTOM, 0, 0);
        // A touch that reaches the root view, outside the rows, closes the popup; returning false
        // leaves the event unconsumed.
        ppView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closePopupWindow();
                return false;
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


    }
    /**
     * Dropping the reference after dismiss makes the next showPpWindow inflate a fresh view.
     */
    private void closePopupWindow(){
        if(mPopupWindow != null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

    }

    /**
     * Holder for one banner page, with a centre-cropped ImageView filled from the page URL.
     * Tapping any page opens the viewer with the whole image list.
     */
    private class MyCBPage implements CBPageAdapter.Holder<String>{
        private ImageView iv;
        @Override
        public View createView(Context context) {
            iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return iv;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageLoader.getInstance().displayImage(data, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent seePic = new Intent(SDDetailActivity.this,SeePicActivity.class);
                    seePic.putStringArrayListExtra("imageUrl",bean.getImages());
                    startActivity(seePic);
                }
            });
        }
    }

    /**
     * Binds each CommentInfo to a row with a rounded head image, the user name, the time and the
     * text. The view fields hold only the row being converted at the moment.
     */
    private class Adapter4Comment extends CommonAdapter<CommentInfo>{
        private ImageView headPic;
        private TextView userName,time,content;
        public Adapter4Comment(Context context, List<CommentInfo> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, CommentInfo bean, int position) {
            headPic = holder.getView(R.id.iv_CommentUserHead);
            userName = holder.getView(R.id.tv_CommentUserName);
            time = holder.getView(R.id.tv_CommentTime);
            content = holder.getView(R.id.tv_CommentContent);
            // Glide shows the app icon while the head image loads and when it fails;
            // GlideRoundTransform rounds it with 5.
            Glide.with(SDDetailActivity.this).load(bean.getHeadPic()).placeholder(R.drawable.ic_shtapp).error(R.drawable.ic_shtapp).transform(new GlideRoundTransform(SDDetailActivity.this, 5))
                    .into(headPic);
            userName.setText(bean.getUserName());
            time.setText(bean.getTime());
            content.setText(bean.getContent());

            // The head image is a square of 1/16 of the screen height, so a 1600 px screen gives
            // 100 px.
            DensityUtils.setRelaParams(headPic,(int)(screenHeight*0.5f/8),(int)(screenHeight*0.5f/8));
        }
    }

    /**
     * Message 1 carries a newly posted comment in its data bundle under time and comments. The
     * avatar and name come from the stored user. The message is dropped when no adapter is bound,
     * which is the case before initData has rendered.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(adapter4Comment != null){
                        CommentInfo info = new CommentInfo();
                        info.setHeadPic(SharedPreferencesUtil.getInstance(SDDetailActivity.this).getParams("avar"));
                        info.setUserName(SharedPreferencesUtil.getInstance(SDDetailActivity.this).getUserName());
                        info.setTime(msg.getData().getString("time"));
                        info.setContent(msg.getData().getString("comments"));
                        // Index 0 puts the new comment above the reversed server list, and the
                        // notify call redraws it at once.
                        bean.getCommentInfos().add(0,info);
                        adapter4Comment.notifyDataSetChanged();
                        mListView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Other code reaches this handler through this getter to post message 1.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The back key sets result code 10 with the post, like the top-bar back, before the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            getIntent().putExtra("bean",bean);
            setResult(10,getIntent());
            ActivityUtil.FinishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner rotating; it starts only in initData, so it does not start again when
        // the activity resumes.
        banner.stopTurning();
    }
}
