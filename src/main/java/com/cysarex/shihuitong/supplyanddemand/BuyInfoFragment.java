/*
 * Shows a pull-to-refresh list of supply-and-demand posts for the "type" fragment argument and the
 * area id stored in preferences, with images, comments and share, collect and comment actions on
 * each row. getData requests page pageNo, and initData parses the JSON array reply into
 * SupplyAndDemandInfo objects in Items, replacing the list when load is false or appending when
 * true, then notifies the adapter. Pulling down, the area-change broadcast and result code 9 all
 * reset to page one, while pulling up moves to the next page. The field position records which
 * Items entry a detail screen or comment dialog acts on, so onActivityResult and the handler can
 * update that entry later.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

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
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.CommonService;
import com.cysarex.shihuitong.service.SupplyAnddemanService;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.LocalDisplay;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the list, its paging state and the share popup, and acts as click listener
 * both for list rows and for the popup's share buttons.
 */
public class BuyInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Created in initView from the inflated layout; getData's finish callback stops its refresh
     * indicator.
     */
    private PullToRefreshListView listView;
    private MyAdapter adapter;
    /**
     * The same list object is handed to MyAdapter, so changes here show once notifyDataSetChanged
     * runs.
     */
    private List<SupplyAndDemandInfo> Items = new ArrayList<SupplyAndDemandInfo>();

    private View view, ppView;
    /**
     * Tells initData whether the next reply is appended (true, after a pull up) or replaces Items
     * (false, for page one).
     */
    private Boolean load = false;
    private Context mContext;
    /**
     * 1-based page number sent with each request; pageSize fixes how many posts the server is
     * asked for per page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private PopupWindow mPopupWindow;
    /**
     * Index into Items of the post last opened or commented on; onActivityResult and the handler
     * update that entry.
     */
    private int position = 0;
    /**
     * Set by a row's share button just before the popup opens, and read when a share target is
     * tapped.
     */
    private String shareUrl = "";
    /*地区变更广播 地区发生变化时重新加载数据*/
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (CustomAction.ACTION_AREACHANGE.equals(intent.getAction())) {
                // Reloads the new area's first page in place of the list, as a pull down does.
                load = false;
                pageNo = 1;
                getData();
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters: initView creates the adapter and list before getData, because the
        // reply is applied through adapter.notifyDataSetChanged and listView.onRefreshComplete.
        view = inflater.inflate(R.layout.fragment_supplyanddamenceinfo, container, false);
        mContext = getActivity();
        initView();
        getData();

        IntentFilter filter = new IntentFilter(CustomAction.ACTION_AREACHANGE);
        // Registered here and removed in onDestroy, so each onCreateView must be matched by one
        // onDestroy or the receiver is registered twice.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);


        return view;
    }

    /**
     * Sends type, pageNo, pageSize and areaId as strings; the paging fields must be set before
     * calling, since the request reads them at call time.
     */
    private void getData() {
        String areaId = SharedPreferencesUtil.getInstance(mContext).getArea_id();
        RequestParams ps = new RequestParams();
        // getArguments must carry "type", as newInstance puts it; a fragment built any other way
        // has no arguments to read.
        ps.put("type", getArguments().getInt("type") + "");
        ps.put("pageNo", pageNo + "");
        ps.put("pageSize", pageSize + "");
        ps.put("areaId", areaId);
        SupplyAnddemanService.getInstance().supplyAndDemand(mContext, ps, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                try {

                    // A JSONException thrown while parsing is only printed, so the list keeps
                    // whatever initData had reached.
                    initData(mResponse.getData());
                    Log.e("BuyInfo", "mResponse.getData()" + mResponse.getData());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                // A failure whose detail equals the compared literal stays silent; otherwise only
                // return code 2 shows a toast, and every other code shows nothing.
                if (!"无数据".equals(mResponse.getDetail())) {
                    switch (mResponse.getReturn()) {
                        case 2:
                            ToastUtil.showToast(mContext, "没有更多数据");
                            break;
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (listView != null) {
                    // Stops the refresh animation begun by either pull direction, so the user can
                    // pull again.
                    listView.onRefreshComplete();

                }

            }
        });
    }

    /**
     * Parses the reply, a JSON array of posts. Each post must hold msgId, member_id, phone, name,
     * content, scanNum, isShow, imageurl and commentArr, or getString throws JSONException; url,
     * iconImg and time are optional and stay unset when absent.
     */
    private void initData(String data) throws JSONException {
        JSONArray jsonArray = new JSONArray(data);
        // On page one the old posts are dropped first; when paging they are kept and the new page
        // is added after them.
        if (!load) {
            Items.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            SupplyAndDemandInfo sad = new SupplyAndDemandInfo();
            sad.setId(obj.getString("msgId"));
            sad.setUserId(obj.getString("member_id"));
            sad.setPhone(obj.getString("phone"));
            //分享的URL
            if (obj.has("url")) {
                sad.setShareUrl(obj.getString("url"));
            }
            if (obj.has("iconImg")) {
                // The head image URL is the SERVICE_ID prefix followed by iconImg passed through
                // StringUtil.handlerStr; image and comment head URLs below add the same prefix to
                // the raw value.
                sad.setUserHeadImage(HttpUrlConstantUtils.SERVICE_ID.getId() + StringUtil.handlerStr(obj.getString("iconImg")));
            }
            sad.setUserName(obj.getString("name"));
            if (obj.has("time")) {
                sad.setTime(obj.getString("time"));
            }
            sad.setContent(obj.getString("content"));
            //浏览量
            sad.setAllPageView(obj.getString("scanNum"));
            //是否公开
            sad.setIsShow(obj.getString("isShow"));
            // imageurl is read as text and parsed again as an array; the literal "[]" skips the
            // parse when there are no images.
            if (!obj.getString("imageurl").equals("[]")) {
                JSONArray jsonArrayImages = new JSONArray(obj.getString("imageurl"));
                for (int j = 0; j < jsonArrayImages.length(); j++) {
                    JSONObject objImage = jsonArrayImages.getJSONObject(j);
                    // getString never gives null, so the null test never decides anything; an
                    // image entry whose value is "" is logged and skipped.
                    if (!"".equals(objImage.getString("image")) && objImage.getString("image") != null) {
                        sad.getImages().add(HttpUrlConstantUtils.SERVICE_ID.getId() + objImage.getString("image"));
                    } else {
                        Log.i("BuyInfoFragment", "imagUrl is null");
                    }
                }
            }

            // Comments are walked from the last element to the first, so commentArr [a, b, c] is
            // stored as [c, b, a]; the adapter's two-comment preview then shows c and b.
            if (!obj.getString("commentArr").equals("[]")) {
                JSONArray jsonArrayCommentArr = new JSONArray(obj.getString("commentArr"));
                for (int j = jsonArrayCommentArr.length() - 1; j >= 0; j--) {
                    JSONObject objCommentArr = jsonArrayCommentArr.getJSONObject(j);
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.setHeadPic(HttpUrlConstantUtils.SERVICE_ID.getId() + objCommentArr.getString("commentIcon"));
                    commentInfo.setUserName(objCommentArr.getString("commentName"));
                    commentInfo.setTime(objCommentArr.getString("commentTime"));
                    commentInfo.setContent(objCommentArr.getString("commentContent"));
                    sad.getCommentInfos().add(commentInfo);
                }

            }
            Items.add(sad);
        }
        // One notification after the whole page is added, rather than one per post.
        adapter.notifyDataSetChanged();
    }

    private void initView() {

        listView = (PullToRefreshListView) view.findViewById(R.id.mlv_SDInfo);
        adapter = new MyAdapter(getActivity(), Items, R.layout.list_item_sdinfo);
        listView.setAdapter(adapter);
        // BOTH turns on the pull-down and pull-up gestures handled below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                load = false;
                pageNo = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                load = true;
                // Moves to the next page; with load true the reply is appended, so page 2 lands
                // after the first ten posts.
                pageNo++;
                getData();
            }
        });
        listView.setOnItemClickListener(this);

    }


    //收藏
    public void collectAction(String msgId) {
        String token = SharedPreferencesUtil.getInstance(mContext).getToken();
        String userId = SharedPreferencesUtil.getInstance(mContext).getUserId();
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("userId", userId);
        params.put("msgId", msgId);
        params.put("type", "2");
        CommonService.getInstance().collectAction(mContext, params, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                ToastUtil.showToast(mContext, mResponse.getDetail());

            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                ToastUtil.showToast(mContext, mResponse.getDetail());
            }
        });
    }

    /**
     * Builds the fragment with its "type" argument; getData reads that argument on every request.
     */
    public static final Fragment newInstance(int type) {
        Fragment fragment = new BuyInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String userId = SharedPreferencesUtil.getInstance(mContext).getUserId();
        RequestParams map =new RequestParams();
        map.put("userId", userId);
        // The pull-to-refresh list reports positions shifted by one for its header row, so
        // position 1 is Items[0]; that Items index is saved in this.position for
        // onActivityResult.
        map.put("msgId", Items.get(position - 1).getId());
        // Records a view of the post; a plain ResponseHandler is passed, so the reply is ignored.
        SupplyAnddemanService.getInstance().marketInfoBrowseCount(mContext, map, new ResponseHandler());

        Intent intent = new Intent(getActivity(), SDDetailActivity.class);
        this.position = position - 1;


        intent.putExtra("isJpush",false);
        intent.putExtra("isFromMyComment",false);
        // The post object itself goes in the Intent as "sdInfo"; request code 0 brings the detail
        // screen's result back to onActivityResult.
        intent.putExtra("sdInfo", Items.get(position - 1));
        startActivityForResult(intent, 0);
        AnimationTool.activityRightIn(getActivity());
    }


    /**
     * 分享弹窗
     */
    private void showPpWindow(String msgContent) {
        // Saved so onClick can share the text of the post whose share button was tapped.
        this.msgContent=msgContent;
        // The popup is built only when none exists; closePopupWindow sets it to null, so after
        // each close the next call inflates it again.
        if (mPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ppView = inflater.inflate(R.layout.sharebar_pop, null);

            TextView tvCancel = (TextView) ppView.findViewById(R.id.tv_ShareCancel);
            tvCancel.setOnClickListener(this);

            ppView.findViewById(R.id.tv_ShareToQQ).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToWX).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToSina).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToQZone).setOnClickListener(this);
            ppView.findViewById(R.id.tv_ShareToWXCri).setOnClickListener(this);

            // Cancel button height is 1.2/16 of screen height, e.g. 1920 px gives 144 px.
            DensityUtils.setLinearParams(tvCancel, 0, (int) (screenHeight * 1.2f / 16));
            mPopupWindow = new PopupWindow(ppView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside-touchable, a touch outside
        // the content dismisses the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Touches that no child button takes, such as on the dimmed full-screen area, close the
        // popup; returning false lets the touch carry on to the view.
        ppView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
     * Only dismisses a popup that is showing, then drops it so showPpWindow rebuilds it next time.
     */
    private void closePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;

        }

    }


    /**
     * 分享
     */
    private String msgContent = "";
    @Override
    public void onClick(View v) {
        Log.e("BuyInfoFr","BuyInfoFrShareUrl:"+shareUrl);
        switch (v.getId()) {
            case R.id.tv_ShareToQQ: {
                UMShareUtil.getInstance(getActivity()).shareToQQFriend("", msgContent, shareUrl);
                closePopupWindow();
            }
            break;
            case R.id.tv_ShareToWX: {
                UMShareUtil.getInstance(getActivity()).shareToWXFriend("", msgContent, shareUrl);
                closePopupWindow();
            }
            break;
            case R.id.tv_ShareToSina: {
                UMShareUtil.getInstance(getActivity()).shareToSina("", msgContent, shareUrl);
                closePopupWindow();
            }
            break;
            case R.id.tv_ShareToQZone: {
                UMShareUtil.getInstance(getActivity()).shareToQZone("", msgContent, shareUrl);
                closePopupWindow();
            }
            break;
            case R.id.tv_ShareToWXCri: {
                UMShareUtil.getInstance(getActivity()).shareToWXCircle("", msgContent, shareUrl);
                closePopupWindow();
            }
            break;
            case R.id.tv_ShareCancel: {
                closePopupWindow();
            }
            break;
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 9 reloads page one, replacing the list.
        if(resultCode == 9){
            load = false;
            pageNo = 1;
            getData();
        }

        // Result code 10 expects a non-null data Intent holding a serialized "bean"; only its
        // comment list is copied onto Items[position], and the size check skips the copy when
        // position no longer points into the list.
        if(resultCode == 10){
            if(adapter!=null && Items.size()>position){
                SupplyAndDemandInfo supplyAndDemandInfo = (SupplyAndDemandInfo) data.getSerializableExtra("bean");
                Items.get(position).setCommentInfos(supplyAndDemandInfo.getCommentInfos());
                adapter.notifyDataSetChanged();
            }
        }





    }


    /**
     * Binds one post per row. The view fields point at the row being bound and are overwritten on
     * each convert call, so click listeners capture the bean and its values instead of these
     * fields.
     */
    private class MyAdapter extends CommonAdapter<SupplyAndDemandInfo> {

        private View showStyle;
        private RelativeLayout noShowStyle;
        //头像
        private ImageView iv_userHead;
        private ImageView iv_userHead_no;
        //用户名
        private TextView tv_userName, tv_userName_no;
        //发布时间
        private TextView tv_time, tv_time_no;
        /**
         * 内容
         */
        private TextView tv_content, tv_content_no;

        /**
         * 图片
         */
        private MyGridView gv_image;

        private MyListView lv_Comment;
        //分享
        private TextView tvShare;
        //收藏
        private TextView tvCollect;
        //评论
        private TextView tvComment;
        //全文
        private TextView tvShowAll;

        public MyAdapter(Context context, List<SupplyAndDemandInfo> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, final SupplyAndDemandInfo bean, int position) {
            // The row index is stored on the bean as a string.
            bean.setPostion(position + "");
            showStyle= holder.getView(R.id.showStyle);
            noShowStyle= (RelativeLayout) holder.getView(R.id.noShowStyle);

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
            //分享
            tvShare = (TextView) holder.getView(R.id.tv_share);
            //收藏
            tvCollect = (TextView) holder.getView(R.id.tv_collect);
            //评论
            tvComment = (TextView) holder.getView(R.id.tv_comment);
            //全文
            tvShowAll = (TextView) holder.getView(R.id.tv_ShowAll);

            // Every tap on an image opens the viewer with the post's full image list.
            gv_image.setOnItemClickListener(new MyGridViewItemClick(bean));

            // Each Onclick instance captures the post's id, content, row index as a string and
            // share URL at bind time; one class serves all four buttons and branches on the view
            // id.
            tvShowAll.setOnClickListener(new Onclick(bean.getId(),bean.getContent(),position+"",bean.getShareUrl()));
            tvShare.setOnClickListener(new Onclick(bean.getId(),bean.getContent(),position+"",bean.getShareUrl()));
            tvCollect.setOnClickListener(new Onclick(bean.getId(),bean.getContent(),position+"",bean.getShareUrl()));
            tvComment.setOnClickListener(new Onclick(bean.getId(),bean.getContent(),position+"",bean.getShareUrl()));
            Log.e("BuyInfoFr","BuyInfoFr:"+bean.getShareUrl());

            // isShow "1" picks the showStyle layout and any other value picks noShowStyle; each
            // branch fills only its own views.
            if("1".equals(bean.getIsShow())){
                showStyle.setVisibility(View.VISIBLE);
                noShowStyle.setVisibility(View.GONE);
                Glide.with(BuyInfoFragment.this).load(bean.getUserHeadImage())
                        .placeholder(R.drawable.ic_shtapp)
                        .error(R.drawable.ic_shtapp)
                        .transform(new GlideRoundTransform(getActivity(),5))
                        .into(iv_userHead);
                tv_userName.setText(bean.getUserName());
                if (bean.getTime() != null&&!"".equals(bean.getTime())) {
                    // Cuts the time at its last ".", so a value shaped "A-B C.D" shows "A-B C";
                    // the time is expected to contain a ".".
                    tv_time.setText(bean.getTime().substring(0, bean.getTime().lastIndexOf(".")));
                }
                tv_content.setText(bean.getContent());
                iv_userHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), ViewUserInfoActivity.class);
                        intent.putExtra("id", bean.getUserId());
                        intent.putExtra("isFromGroup", true);
                        // The profile screen gets the author id and isFromGroup true; the other
                        // branch sends only the id.
                        startActivity(intent);
                    }
                });
            }else {
                showStyle.setVisibility(View.GONE);
                noShowStyle.setVisibility(View.VISIBLE);
                Glide.with(BuyInfoFragment.this).load(bean.getUserHeadImage())
                        .placeholder(R.drawable.ic_shtapp)
                        .error(R.drawable.ic_shtapp)
                        .transform(new GlideRoundTransform(getActivity(),5))
                        .into(iv_userHead_no);
                tv_userName_no.setText(bean.getUserName());
                if (bean.getTime() != null&&!"".equals(bean.getTime())) {
                    // Takes the text between the first "-" and the first space, so "A-B-C D" shows
                    // "B-C"; the time is expected to have a space after its first "-".
                    tv_time_no.setText(bean.getTime().substring(bean.getTime().indexOf("-")+1, bean.getTime().indexOf(" ")));
                }
                tv_content_no.setText(bean.getContent());
                iv_userHead_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ViewUserInfoActivity.class);
                        intent.putExtra("id", bean.getUserId());
                        startActivity(intent);
                    }
                });
            }



            // Rows are recycled, so the grid, comments and show-all link are hidden first and
            // shown again only when this post needs them; without this a row would keep the
            // previous post's state.
            gv_image.setVisibility(View.GONE);
            lv_Comment.setVisibility(View.GONE);
            tvShowAll.setVisibility(View.GONE);
            if (bean.getImages().size() != 0) {
                gv_image.setVisibility(View.VISIBLE);
                adapter4ContentIamge = new Adapter4ContentIamge(getActivity(), bean.getImages(), R.layout.gridview_item_shuoshuo_image);
                gv_image.setAdapter(adapter4ContentIamge);
            }
            if (bean.getCommentInfos().size() != 0) {
                lv_Comment.setVisibility(View.VISIBLE);
                // More than two comments shows the first two plus the show-all link, e.g. five
                // comments give two rows and the link; two or fewer are all shown without the
                // link.
                if (bean.getCommentInfos().size() > 2) {
                    tvShowAll.setVisibility(View.VISIBLE);
                    List<CommentInfo> mList = new ArrayList<CommentInfo>();
                    for (int i = 0; i < 2; i++) {
                        mList.add(bean.getCommentInfos().get(i));
                    }
                    adapter4Comment = new Adapter4Comment(getActivity(), mList, R.layout.list_itemforcomment);
                } else {
                    adapter4Comment = new Adapter4Comment(getActivity(), bean.getCommentInfos(), R.layout.list_itemforcomment);
                }
                lv_Comment.setAdapter(adapter4Comment);
            }

            // Grid width is 6.3/7.5 of screen width, e.g. 1080 px gives 907 px; the height
            // argument of 0 is passed as given. The head image is 0.6/8 of screen height, so 1920
            // px gives a 144 px square.
            DensityUtils.setLinearParams(gv_image, (int) (screenWidth * 6.3f / 7.5f), 0);
            DensityUtils.setRelaParams(iv_userHead, (int) (screenHeight * 0.6f / 8), (int) (screenHeight * 0.6f / 8));


        }

        /**
         * Keeps the post whose images were tapped; the tapped cell's position is not passed on, so
         * the viewer receives the whole list.
         */
        private class MyGridViewItemClick implements AdapterView.OnItemClickListener {
            private SupplyAndDemandInfo bean ;
            public MyGridViewItemClick(SupplyAndDemandInfo bean){
                this.bean = bean;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mContext, SeePicActivity.class);
                intent.putStringArrayListExtra("imageUrl", bean.getImages());
                startActivity(intent);

            }

        }

        private Adapter4ContentIamge adapter4ContentIamge;

        /**
         * Binds one image URL per grid cell; an empty or null URL hides the cell, and others get
         * an 80 dp height and a default placeholder while loading.
         */
        private class Adapter4ContentIamge extends CommonAdapter<String> {


            public Adapter4ContentIamge(Context context, List<String> Items, int LayoutId) {
                super(context, Items, LayoutId);
            }

            @Override
            public void convert(ViewHolder holder, String t, int position) {

                ImageView iv;
                iv = (ImageView) holder.getView(R.id.iv_gv_item_shuoshuo);
                if (t != null && !"".equals(t)) {
                    DensityUtils.setLinearParams(iv, 0, LocalDisplay.dp2px(80));

                    Glide.with(BuyInfoFragment.this).load(t)
                            .placeholder(R.drawable.ic_default)
                            .error(R.drawable.ic_default).into(iv);
                } else {
                    iv.setVisibility(View.GONE);
                }

            }


        }

        private Adapter4Comment adapter4Comment;

        /**
         * Binds one comment row: head picture at 0.5/8 of screen height (1920 px gives 120 px),
         * rounded with radius 5, then name, time and content as stored.
         */
        private class Adapter4Comment extends CommonAdapter<CommentInfo> {

            //头像
            private ImageView headPic;
            //评论人
            private TextView userName;
            //时间
            private TextView time;
            //评论内容
            private TextView content;

            public Adapter4Comment(Context context, List<CommentInfo> Items, int LayoutId) {
                super(context, Items, LayoutId);
            }

            @Override
            public void convert(ViewHolder holder, CommentInfo bean, int position) {
                headPic = (ImageView) holder.getView(R.id.iv_CommentUserHead);
                userName = (TextView) holder.getView(R.id.tv_CommentUserName);
                time = (TextView) holder.getView(R.id.tv_CommentTime);
                content = (TextView) holder.getView(R.id.tv_CommentContent);
                DensityUtils.setRelaParams(headPic, (int) (screenHeight * 0.5f / 8),
                        (int) (screenHeight * 0.5f / 8));
                Glide.with(BuyInfoFragment.this).load(bean.getHeadPic())
                        .placeholder(R.drawable.ic_shtapp)
                        .error(R.drawable.ic_shtapp)
                        .transform(new GlideRoundTransform(getActivity(),5))
                        .into(headPic);
                userName.setText(bean.getUserName());
                time.setText(bean.getTime());
                content.setText(bean.getContent());
            }
        }

        /**
         * position holds the row index as text and is parsed back with Integer.parseInt when
         * needed.
         */
        private class Onclick implements View.OnClickListener {
            private String msgId,msgContent,position,shareUrl;

            public Onclick(String msgId,String msgContent,String position,String shareUrl){
                this.msgId = msgId;
                this.msgContent = msgContent;
                this.position = position;
                this.shareUrl = shareUrl;
            }
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_share:
                        // The fragment-wide shareUrl is overwritten before the popup opens, so the
                        // popup's onClick shares this post's URL.
                        BuyInfoFragment.this.shareUrl = shareUrl;
                        showPpWindow(msgContent);
                        break;
                    case R.id.tv_collect:
                        collectAction(msgId);
                        break;
                    case R.id.tv_comment:
                        // Records the row before the comment dialog opens, so a comment posted
                        // from it can be placed on this post by the handler.
                        BuyInfoFragment.this.position = Integer.parseInt(position);

                        // The dialog gets the post id and this fragment; the remaining arguments
                        // are passed as they stand.
                        MyEditTextView myEdittext = new MyEditTextView(
                                mContext, "", "评论:", 0, 3,
                                2, 200, msgId,
                                BuyInfoFragment.this, null, null,
                                null);
                        myEdittext.show();
                        break;

                    case R.id.tv_ShowAll:
                        // Counts a view, then opens the detail screen for this row with request
                        // code 0, as a tap on the row does.
                        browseCount();
                        Intent intent = new Intent(getActivity(), SDDetailActivity.class);
                        BuyInfoFragment.this.position = Integer.parseInt(position);
                        intent.putExtra("sdInfo", Items.get(Integer.parseInt(position)));
                        startActivityForResult(intent, 0);
                        AnimationTool.activityRightIn(getActivity());
                        break;
                }
            }

            /**
             * Sends the stored user id with this row's message id; the server's detail text is
             * only logged, whether the call succeeds or fails.
             */
            private void browseCount(){
                String userId = SharedPreferencesUtil.getInstance(mContext).getUserId();
                RequestParams map =new RequestParams();
                map.put("userId", userId);
                map.put("msgId", Items.get(Integer.parseInt(position)).getId());
                SupplyAnddemanService.getInstance().marketInfoBrowseCount(mContext, map, new ResponseHandler(){
                    @Override
                    public void onSuccess(Response mResponse) {
                        super.onSuccess(mResponse);
                        Log.i("---BuyInfoFragment---->",mResponse.getDetail());
                    }

                    @Override
                    public void onFail(Response mResponse) {
                        super.onFail(mResponse);
                        Log.i("---BuyInfoFragment---->",mResponse.getDetail());
                    }
                });
            }
        }
    }



    //handler处理发表评论成功
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Skips the insert when position no longer points into Items, e.g. after a
                    // reload returned fewer posts.
                    if (position < Items.size()) {
                        CommentInfo info = new CommentInfo();
                        info.setHeadPic(SharedPreferencesUtil.getInstance(mContext).getParams("avar"));
                        info.setUserName(SharedPreferencesUtil.getInstance(mContext).getUserName());
                        info.setTime(msg.getData().getString("time"));
                        info.setContent(msg.getData().getString("comments"));
                        Items.get(position).getCommentInfos()
                                .add(0, info);

                        adapter.notifyDataSetChanged();
                    }
                    break;


            }

        }

    };


    /**
     * Exposes the handler so other objects can post message 1 to this fragment.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Replaces the handler; getHandler returns the new one from then on.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the area-change receiver registered in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
