/*
 * Shows a paged, pull-to-refresh list of supply and demand posts belonging to the user whose id
 * comes in the launching intent, and lets the viewer share, collect, comment on or open each post.
 * getData sends a page request through MineService, and initData turns the JSON array reply into
 * SupplyAndDemandInfo objects with their images and comments. The load flag and pageNo, set by the
 * refresh listener, decide whether a reply replaces sadList or is appended to it. The position
 * field remembers which row was last opened or commented on, so the comment Handler and
 * onActivityResult know which entry to update. The shareUrl and msgContent fields carry one row's
 * share data to the single shared popup's button handler.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.customview.MyGridView;
import com.cysarex.shihuitong.customview.MyListView;
import com.cysarex.shihuitong.entity.CommentInfo;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.CommonService;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.service.SupplyAnddemanService;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener in two roles: onClick handles the top-bar back button and the
 * share popup's buttons, and onItemClick handles taps on list rows.
 */
public class OtherPublishActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View topBar;
    private TextView tvTopBarBack, tvTopBarTitle;
    private PopupWindow mPopupWindow;
    private View ppView;
    private PullToRefreshListView mListView ;
    private MyAdapter sadAdapter ;
    /**
     * Backing list of MyAdapter; initView hands this same instance to the adapter, so it is
     * cleared and filled in place and then followed by notifyDataSetChanged.
     */
    private List<SupplyAndDemandInfo> sadList = new ArrayList<>() ;
    private Adapter4Comment adapter4Comment ;
    private Adapter4ContentIamge adapter4ContentIamge ;
    private List<String> images = new ArrayList<>() ;
    private List<Map<String,String>> commentItems = new ArrayList<>();
    private Context mContext ;
    /**
     * pageSize stays 20; pageNo starts at 1 and grows by one on each pull-up.
     */
    private int pageSize ,pageNo ;
    /**
     * True while the pending request is a pull-up page whose rows are appended; false means the
     * reply replaces the list. It is set in onCreate before any read.
     */
    private Boolean load ;
    /**
     * Zero-based index into sadList of the row last opened or commented on; read later by the
     * Handler and by onActivityResult.
     */
    private int position = 0;
    private String userId ;
    /**
     * Set by a row's share click just before the popup opens, then read by onClick when a share
     * button is pressed.
     */
    private String shareUrl = "";     // 分享链接
    private String msgContent = "" ;  // 要分享的内容
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherpublish);
        // Id of the user whose posts are listed; it is sent as user_id on every page request.
        userId = getIntent().getStringExtra("id");
        mContext = this ;
        load = false ;
        pageNo = 1 ;
        pageSize = 20 ;
        // initView must run before getData, because the response callbacks use mListView and
        // sadAdapter.
        initView();
        getData(pageNo,pageSize);
    }
    /**
     * 获取详细信息
     * @param pageNo
     * @param pageSize
     */
    public void getData(int pageNo,int pageSize){
        Log.e("getMySendingList",userId);
        RequestParams ps = new RequestParams();
        // Besides the page numbers, each request carries the current date from TimeUtils and the
        // stored login token.
        ps.put("t", TimeUtils.getCurrentDate());
        ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
        ps.put("user_id",userId);
        ps.put("pageNo", pageNo + "");
        ps.put("pageSize", pageSize + "");
        MineService.getInstance().getMySendingList(mContext, ps, new ResponseHandler() {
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
                ToastUtil.showToast(mContext,mResponse.getDetail());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.onRefreshComplete();
            }
        });
    }
    /**
     * 初始化数据
     * @param data
     */
    public void initData(String data) throws JSONException {
        if (data == null || (data.equals("") && pageNo == 1)){
            sadList.clear();
            sadAdapter.notifyDataSetChanged();
            return;
        }

        // The array is parsed before the clear below, so a reply that is not a JSON array throws
        // here and the rows already shown remain.
        JSONArray jsonArray = new JSONArray(data);
        if (!load){
            sadList.clear();
        }
        for (int i=0;i<jsonArray.length();i++){
            JSONObject obj = jsonArray.getJSONObject(i);
            SupplyAndDemandInfo sad = new SupplyAndDemandInfo() ;
            // getString throws JSONException when a key is absent, so every key read here must be
            // present in each element. Only url is guarded by a has check.
            sad.setId(obj.getString("msgId"));
            sad.setUserId(obj.getString("member_id"));
            sad.setPhone(obj.getString("phone"));
            // Image paths from the server are made absolute by prefixing SERVICE_ID.getId() to the
            // handlerStr result. Image and comment icons use the same rule.
            sad.setUserHeadImage(HttpUrlConstantUtils.SERVICE_ID.getId() + StringUtil.handlerStr(obj.getString("iconImg")));
            sad.setUserName(obj.getString("name"));
            sad.setTime(obj.getString("time"));
            sad.setContent(obj.getString("content"));
            sad.setAllPageView(obj.getString("scanNum"));
            sad.setCollectNum(obj.getString("collectNum"));
            sad.setCommentNum(obj.getString("CommentNum"));
            sad.setShareNum(obj.getString("shareNum"));
            if(obj.has("url")) sad.setShareUrl(obj.getString("url")); // 分享连接参数
            // imageurl holds JSON array text. The literal "[]" skips parsing. Otherwise each
            // element's image value is prefixed and added, and empty values are logged and
            // skipped.
            if (!(obj.getString("imageurl").equals("[]"))) {
                JSONArray jsonArrayImages = new JSONArray(obj.getString("imageurl"));
                for (int j = 0; j < jsonArrayImages.length(); j++) {
                    JSONObject objImage = jsonArrayImages.getJSONObject(j);
                    if (!"".equals(objImage.getString("image")) && objImage.getString("image") != null)
                        sad.getImages().add(HttpUrlConstantUtils.SERVICE_ID.getId()+StringUtil.handlerStr(objImage.getString("image")));
                    else
                        Log.i("BuyInfoFragment", "imagUrl is null");
                }
            }

            // commentArr is handled the same way; comments keep the order the server sent them in.
            if (!(obj.getString("commentArr").equals("[]"))){
                JSONArray jsonArrayCommentArr = new JSONArray(obj.getString("commentArr"));
                for (int j = 0;j<jsonArrayCommentArr.length();j++){
                    JSONObject objCommentArr = jsonArrayCommentArr.getJSONObject(j) ;
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.setHeadPic(HttpUrlConstantUtils.SERVICE_ID.getId()+StringUtil.handlerStr(objCommentArr.getString("commentIcon")));
                    commentInfo.setUserName(objCommentArr.getString("commentName"));
                    commentInfo.setTime(objCommentArr.getString("commentTime"));
                    commentInfo.setContent(objCommentArr.getString("commentContent"));
                    sad.getCommentInfos().add(commentInfo);
                }

            }
            // Rows are appended in reply order, so a pull-up page lands after the rows already
            // loaded.
            sadList.add(sad);
        }
        sadAdapter.notifyDataSetChanged();
    }
    /**
     * Sets up the top bar with a back button and title, and wires the pull-to-refresh list to
     * MyAdapter, row clicks and paging.
     */
    private void initView()
    {

        topBar = findViewById(R.id.topBar_otherPublish);
        tvTopBarBack = (TextView)findViewById(R.id.topbar_tv_back);
        tvTopBarBack.setOnClickListener(this);
        tvTopBarTitle = (TextView)findViewById(R.id.topbar_tv_title);

        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        tvTopBarBack.setText("返回");
        tvTopBarTitle.setText("他的发布");

        mListView = (PullToRefreshListView) findViewById(R.id.lv_otherPublish) ;
        // The adapter gets sadList itself, not a copy, so initData's changes show after
        // notifyDataSetChanged.
        sadAdapter = new MyAdapter(OtherPublishActivity.this,sadList,R.layout.list_item_sdinfo) ;
        mListView.setAdapter(sadAdapter);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                load = false ;
                pageNo = 1 ;
                getData(pageNo,pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                load = true ;
                pageNo++ ;
                getData(pageNo,pageSize);
            }
        });




    }
    @Override
    public void onClick(View v) {
        String sharetitle = "" ;
        Log.e("OtherPublicAc","OtherPublicAcShareUrl:"+shareUrl);

        switch (v.getId())
        {

            case R.id.tv_ShareToQQ:  // 分享QQ
                UMShareUtil.getInstance(this).shareToQQFriend(sharetitle,msgContent,shareUrl);
                closePopupWindow();
                break;

            case R.id.tv_ShareToWX:  // 分享微信好友
                UMShareUtil.getInstance(this).shareToWXFriend(sharetitle,msgContent,shareUrl);
                closePopupWindow();
                break;

            case R.id.tv_ShareToSina:   // 分享到微博
                UMShareUtil.getInstance(this).shareToSina(sharetitle, msgContent, shareUrl);
                closePopupWindow();
                break;

            case R.id.tv_ShareToQZone:  //分享到QQ空间
                UMShareUtil.getInstance(this).shareToQZone(sharetitle, msgContent, shareUrl);
                closePopupWindow();
                break;

            case R.id.tv_ShareToWXCri:   // 分享到微信朋友圈
                UMShareUtil.getInstance(this).shareToWXCircle(sharetitle, msgContent, shareUrl);
                closePopupWindow();
                break;



            case R.id.tv_ShareCancel:   // 取消分享
                closePopupWindow();
                break;
            case R.id.topbar_tv_back:
                // Back closes this screen through ActivityUtil.
                ActivityUtil.FinishActivity(OtherPublishActivity.this);
                break;
        }
    }
    /**
     * 取消收藏
     * @param msgId
     */
    private void cancelCollectAction(String msgId)
    {
        RequestParams ps = new RequestParams();
        ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
        ps.put("infoId", msgId);

        MineService.getInstance().deleteMarketInfo(OtherPublishActivity.this, ps, new ResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                ToastUtil.showToast(OtherPublishActivity.this,response.getDetail());
                load = false ;
                pageNo = 1 ;
                pageSize = 20 ;
                getData(pageNo,pageSize);

            }

            @Override
            public void onFail(Response response) {
                super.onFail(response);
                ToastUtil.showToast(OtherPublishActivity.this, response.getDetail());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }
    /**
     * 跳转到详情页
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(OtherPublishActivity.this,SDDetailActivity.class);
        intent.putExtra("isJpush", false);
        intent.putExtra("isFromMyComment", false);
        intent.putExtra("sdInfo",sadList.get(position - 1));
        this.position = position - 1;
        startActivityForResult(intent,0);
        AnimationTool.activityRightIn(OtherPublishActivity.this);
    }

    /**
     * Stores the text to share, then shows a full-screen share popup anchored at the bottom of the
     * given view. The popup is inflated only when mPopupWindow is null. The cancel button is sized
     * to 1.2/16 of screenHeight; with screenHeight 1600 that is 120 pixels.
     */
    private void showPpWindow(String msgContent,View view)
    {
        this.msgContent = msgContent ;

        if (mPopupWindow == null)
        {
            LayoutInflater mLayoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ppView = mLayoutinflater.inflate(R.layout.sharebar_pop, null);

            TextView tvCancel = (TextView)ppView.findViewById(R.id.tv_ShareCancel);
            tvCancel.setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToQQ).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToWX).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToSina).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToQZone).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToWXCri).setOnClickListener(this);

            //  视图调整
            DensityUtils.setLinearParams(tvCancel, 0, (int)(screenHeight * 1.2f /16));

            mPopupWindow = new PopupWindow(ppView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        }

        // Focus, outside touch and a background drawable together let the popup be dismissed by
        // the back key or a touch outside it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The popup fills the screen, so a touch on ppView closes it. Returning false leaves the
        // touch unconsumed for the view under it.
        ppView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                closePopupWindow();
                return false;
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void setWindowAttributes(float alpha)
    {
        WindowManager.LayoutParams params =  getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }



    /**
     * Dismisses and drops the popup so the next showPpWindow inflates a new one. If the window was
     * dismissed another way, isShowing is false, the reference is kept, and showPpWindow reuses
     * it.
     */
    private void closePopupWindow()
    {
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
    /**
     * 供应商品收藏
     */
    public void collectAction(String msgId) {
        String token = SharedPreferencesUtil.getInstance(mContext).getToken();
        String userId = SharedPreferencesUtil.getInstance(mContext).getUserId();

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("userId", userId);
        params.put("msgId", msgId);
        params.put("type","2");
        CommonService.getInstance().collectAction(mContext, params, new ResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                ToastUtil.showToast(mContext,response.getDetail());
            }

            @Override
            public void onFail(Response response) {
                super.onFail(response);
                ToastUtil.showToast(mContext,response.getDetail());
            }
        });
    }
    /**
     * 评论发送后，把新评论插入到当前条目的评论列表最前面
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if (position<sadList.size()){
                        CommentInfo info = new CommentInfo() ;
                        info.setHeadPic(SharedPreferencesUtil.getInstance(mContext).getParams("avar"));
                        info.setUserName(SharedPreferencesUtil.getInstance(mContext).getUserName());
                        info.setTime(msg.getData().getString("time"));
                        info.setContent(msg.getData().getString("comments"));
                        sadList.get(position).getCommentInfos().add(0, info);
                        sadAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10){
            if (sadAdapter != null) {
                if (sadList.size()>position){
                    SupplyAndDemandInfo supplyAndDemandInfo = (SupplyAndDemandInfo) data.getSerializableExtra("bean") ;
                    sadList.get(position).setCommentInfos(supplyAndDemandInfo.getCommentInfos());
                    sadAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    // 评论集合
    private class Adapter4Comment extends CommonAdapter<CommentInfo>
    {
        public Adapter4Comment(Context context, List<CommentInfo> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, CommentInfo info, int position) {
            final ImageView headPic = holder.getView(R.id.iv_CommentUserHead);
            TextView userName = holder.getView(R.id.tv_CommentUserName);
            TextView time = holder.getView(R.id.tv_CommentTime);
            TextView content = holder.getView(R.id.tv_CommentContent);

            // 加载数据
            Glide.with(OtherPublishActivity.this).load(info.getHeadPic()).placeholder(R.drawable.ic_shtapp).error(R.drawable.ic_shtapp).transform(new GlideRoundTransform(OtherPublishActivity.this, 5)).into(headPic);
            userName.setText(info.getUserName());
            time.setText(info.getTime());
            content.setText(info.getContent());

            // 视图调整
            DensityUtils.setRelaParams(headPic, (int)(screenHeight * 0.5f/8), (int)(screenHeight * 0.5f/8));

        }

    }
    // 内容图片适配器
    private class Adapter4ContentIamge extends CommonAdapter<String>
    {
        public Adapter4ContentIamge(Context context, List<String> Items,
                                    int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, String imageUrl, int position) {
            // Binds one post image. Its height is screenWidth × 1.8 / 9.4; at 1080 that is 206
            // pixels after truncation.
            ImageView iv = holder.getView(R.id.iv_user_content_image);

            // 视图调整
            DensityUtils.setFrameParams(iv, 0, (int)(screenWidth * 1.8f/9.4f));

            Glide.with(OtherPublishActivity.this).load(imageUrl).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(iv);
        }
    }
    /**
     * The view fields hold only the row most recently bound; convert reassigns them on every call,
     * so they carry nothing between rows.
     */
    private class MyAdapter extends CommonAdapter<SupplyAndDemandInfo> {
        private ImageView iv_userHead ;
        private TextView tv_userName,tv_time ,tv_content;
        private MyGridView gv_image;
        private MyListView lv_Comment  ;
        private TextView tvShare, tvCollect, tvComment, tvShowAll ;
        private RelativeLayout noShowStyle ;
        private TextView tv_userName_no,tv_time_no,tv_content_no ;
        private ImageView iv_userHead_no ;
        private View showStyle ;

        @Override
        public void convert(ViewHolder holder,  SupplyAndDemandInfo bean, int position) {
            // Records the row index on the bean as a string.
            bean.setPostion(position + "");
            // 显示样式
            showStyle = holder.getView(R.id.showStyle) ;
            noShowStyle = holder.getView(R.id.noShowStyle) ;
            iv_userHead = holder.getView(R.id.iv_userhead);
            iv_userHead_no = holder.getView(R.id.iv_userhead_no) ;
            tv_userName = holder.getView(R.id.tv_userName);
            tv_userName_no = holder.getView(R.id.tv_userName_no) ;
            tv_time = holder.getView(R.id.tv_time);
            tv_time_no = holder.getView(R.id.tv_time_no);
            tv_content = holder.getView(R.id.tv_content);
            tv_content_no = holder.getView(R.id.tv_PushContent);
            gv_image = holder.getView(R.id.gv_userImageContent) ;
            lv_Comment = holder.getView(R.id.lv_Comment);
            tvShare = holder.getView(R.id.tv_share) ;
            tvCollect = holder.getView(R.id.tv_collect);
            tvComment = holder.getView(R.id.tv_comment);
            tvShowAll = holder.getView(R.id.tv_ShowAll);
            // Fresh listeners are created on every bind, each holding this row's id, content,
            // index and share url, so a recycled row view acts on the post it now shows.
            gv_image.setOnItemClickListener(new MyGridViewItemClick(bean));
            tvShowAll.setOnClickListener(new Onclick(bean.getId(),bean.getContent(),position + "",bean.getShareUrl()));
            tvShare.setOnClickListener(new Onclick(bean.getId(),bean.getContent(),position + "",bean.getShareUrl()));
            tvCollect.setOnClickListener(new Onclick(bean.getId(),bean.getContent(),position + "",bean.getShareUrl()));
            tvComment.setOnClickListener(new Onclick(bean.getId(),bean.getContent(),position + "",bean.getShareUrl()));


            // This list always uses the full layout; the alternate noShowStyle layout stays
            // hidden.
            showStyle.setVisibility(View.VISIBLE) ;
            noShowStyle.setVisibility(View.GONE);
            // 加载数据
            Glide.with(OtherPublishActivity.this).load(bean.getUserHeadImage()).placeholder(R.drawable.ic_shtapp).error(R.drawable.ic_shtapp).transform(new GlideRoundTransform(OtherPublishActivity.this, 5)).into(iv_userHead);
            tv_userName.setText(bean.getUserName());
            if(bean.getTime()!=null&&!"".equals(bean.getTime())){
                // Cuts the time at its last dot, so "12:30:45.0" shows as "12:30:45". A time with
                // no dot is shown whole.
                int dotIndex = bean.getTime().lastIndexOf(".");
                tv_time.setText(dotIndex >= 0 ? bean.getTime().substring(0, dotIndex) : bean.getTime());
            }

            tv_content.setText(bean.getContent());
            // Images, comments and the show-all link are hidden first, then shown only when this
            // row has data. A recycled view therefore doesn't keep the previous row's visibility.
            gv_image.setVisibility(View.GONE);
            lv_Comment.setVisibility(View.GONE);
            tvShowAll.setVisibility(View.GONE);
            if (bean.getImages().size() != 0)
            {
                gv_image.setVisibility(View.VISIBLE);
                adapter4ContentIamge = new Adapter4ContentIamge(OtherPublishActivity.this,bean.getImages(),R.layout.gridview_item_user_content_image) ;
                gv_image.setAdapter(adapter4ContentIamge);


            }
            if (bean.getCommentInfos().size() != 0)
            {
                lv_Comment.setVisibility(View.VISIBLE);
                // With more than two comments, only the first two go into a new list and the
                // show-all link appears. For example, five comments show items 0 and 1.
                if (bean.getCommentInfos().size() > 2)
                {
                    tvShowAll.setVisibility(View.VISIBLE);
                    List<CommentInfo> mList = new ArrayList<CommentInfo>() ;
                    for (int i=0;i<2;i++){
                        mList.add(bean.getCommentInfos().get(i));
                    }
                    adapter4Comment = new Adapter4Comment(OtherPublishActivity.this,mList,R.layout.list_itemforcomment) ;

                }else
                {
                    adapter4Comment = new Adapter4Comment(OtherPublishActivity.this,bean.getCommentInfos(),R.layout.list_itemforcomment) ;
                }
                lv_Comment.setAdapter(adapter4Comment);
            }
            // 视图调整

            DensityUtils.setLinearParams(gv_image, (int)(screenWidth * 6.3f/7.5f), 0);
            // The image grid width is set to 6.3/7.5 of screenWidth (907 pixels at 1080). The
            // avatar is set square at 0.6/8 of screenHeight (120 pixels at 1600).
            DensityUtils.setRelaParams(iv_userHead, (int)(screenHeight * 0.6f/8), (int)(screenHeight * 0.6f/8));

        }
        /**
         * Any tap in a row's image grid opens SeePicActivity with all of that row's image URLs;
         * the tapped index is not passed.
         */
        private class MyGridViewItemClick implements AdapterView.OnItemClickListener {
            private SupplyAndDemandInfo bean ;
            public MyGridViewItemClick(SupplyAndDemandInfo bean ){
                this.bean = bean ;
            }
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,SeePicActivity.class);
                intent.putStringArrayListExtra("imageUrl",bean.getImages());
                startActivity(intent);
            }
        }
        public MyAdapter(Context context,
                         List<SupplyAndDemandInfo> Items, int LayoutId) {
            super(context, Items, LayoutId);

        }
        /**
         * The row index is kept as a string and parsed back with Integer.parseInt wherever it
         * indexes sadList.
         */
        private class Onclick implements android.view.View.OnClickListener {
            private String msgId ;
            private String msgContent ;
            private String position ;
            private String shareUrl ;
            public Onclick(String msgId,String msgContent,String position ,String shareUrl){
                this.msgId = msgId ;
                this.msgContent = msgContent ;
                this.position = position ;
                this.shareUrl = shareUrl ;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId())
                {
                    case R.id.tv_share:
                        // The row's share link is copied to the activity field before the popup
                        // opens, because the share buttons' onClick reads it from there.
                        OtherPublishActivity.this.shareUrl = shareUrl ;
                        showPpWindow(msgContent, v);
                        break;
                    case R.id.tv_collect:
                        collectAction(msgId);
                        break;
                    case R.id.tv_comment:
                        // Saves the row index first, so the Handler inserts the new comment into
                        // this row.
                        OtherPublishActivity.this.position = Integer.parseInt(position);
                        // Opens the comment input for this post's msgId, with this activity passed
                        // as the last argument.
                        new MyEditTextView(mContext, "", "评论:", 0, 3, 2, 200,msgId,null,null,null,OtherPublishActivity.this).show();
                        break;
                    case R.id.tv_ShowAll:
                        // The view count request is sent without waiting for its reply, and the
                        // detail screen opens at once; a result code of 10 later updates this
                        // row's comments.
                        browseCount();
                        Intent intent = new Intent(OtherPublishActivity.this,SDDetailActivity.class);
                        OtherPublishActivity.this.position = Integer.parseInt(position) ;
                        intent.putExtra("sdInfo",sadList.get(Integer.parseInt(position)));
                        startActivityForResult(intent,0);
                        AnimationTool.activityRightIn(OtherPublishActivity.this);
                        break;
                    default:
                        break;

                }
            }
            /**
             * Reports one view of the post at this row to SupplyAnddemanService, using the
             * logged-in user's id. Both outcomes are only logged.
             */
            private void browseCount(){
                String userId = SharedPreferencesUtil.getInstance(mContext).getUserId();
                RequestParams params = new RequestParams();
                params.put("userId", userId);
                params.put("msgId", sadList.get(Integer.parseInt(position)).getId());
                SupplyAnddemanService.getInstance().marketInfoBrowseCount(mContext, params, new ResponseHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        Log.i("---BuyInfoFragment---->", response.getDetail());
                    }

                    @Override
                    public void onFail(Response response) {
                        super.onFail(response);
                        Log.i("---BuyInfoFragment---->", response.getDetail());
                    }
                });
            }


        }

    }
}
