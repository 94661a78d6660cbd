/*
 * Shows the current user's collected supply-and-demand posts in a pull-to-refresh list. Each page
 * is fetched through MineService, parsed from a JSON array into SupplyAndDemandInfo objects and
 * stored in sadList, which backs the row adapter, so every change to sadList is followed by
 * notifyDataSetChanged. Pulling down resets to page one and replaces the rows; pulling up advances
 * pageNo and appends. Each row binds its own image grid and comment list through nested adapters.
 * Tapping a row opens the detail screen, and tapping an image opens the picture viewer. The delete
 * link opens a confirmation dialog, whose yes button calls the cancel-collect service and removes
 * the row on success.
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
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.supplyanddemand.SDDetailActivity;
import com.cysarex.shihuitong.supplyanddemand.SeePicActivity;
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
 * 我的信息收藏fm
 *
 */
public class MyCollectionSDFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Root view inflated in onCreateView; initView looks up the list inside it, so it must be set
     * first.
     */
    private View view;
    private Context mContext;
    private PullToRefreshListView mListView;
    private Adapter4Comment adapter4Comment;
    private Adapter4Sad sadAdapter;
    private Adapter4ContentIamge adapter4ContentIamge;
    /**
     * Rows shown by sadAdapter; cleared on refresh, appended on pull-up and shrunk by a successful
     * cancel.
     */
    private List<SupplyAndDemandInfo> sadList = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private List<CommentInfo> commentItems = new ArrayList<>();
    /**
     * Last page requested. getData's parameter of the same name shadows it, so inside getData only
     * the onFail handler changes this field, while initData reads the field to tell a first page
     * apart.
     */
    private int pageNo = 1;
    /**
     * Sent as pageSize on every list request; it is not changed anywhere in this class.
     */
    private int pageSize = 20;
    /**
     * One dialog instance is reused while it is non-null; closeDialog dismisses it and sets it to
     * null, so the next showDialog builds a fresh one.
     */
    private Dialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned before initView and getData, because both read view or mContext.
        view = inflater.inflate(R.layout.fragment_mycollectionsd, container, false);
        mContext = getActivity();
        initView();
        // Loads the first page as a replacement, not an append; the pageNo field already starts at
        // 1.
        getData(1, false);
        return view;
    }

    /**
     * 获取全部数据
     * 
     * @param pageNo
     */
    public void getData(int pageNo, final boolean isLoad) {
        // Request keys here are user_id and pageNo/pageSize, sent as strings; the cancel request
        // uses userId instead.
        RequestParams ps = new RequestParams();
        ps.put("t", TimeUtils.getCurrentDate());
        ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
        ps.put("user_id", SharedPreferencesUtil.getInstance(mContext).getUserId());
        ps.put("pageNo", pageNo + "");
        ps.put("pageSize", pageSize + "");
        MineService.getInstance().getMyCollectionMsgList(mContext, ps, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                try {
                    // A JSONException from any item aborts initData before notifyDataSetChanged,
                    // so the rows added earlier in that page are shown from the catch.
                    initData(isLoad, mResponse.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                    sadAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                // A failed pull-up asks for the same page again next time.
                if (isLoad) MyCollectionSDFragment.this.pageNo--;
                String fail = mResponse.getDetail();
                // The server detail "无数据" (no data) is not shown as a toast; other failure details
                // are.
                if (!"无数据".equals(fail))
                    ToastUtil.showToast(mContext, mResponse.getDetail());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the pull-to-refresh spinner always stops.
                mListView.onRefreshComplete();
            }
        });
    }

    public void initData(boolean isLoad, String data) throws JSONException {
        // A null body always empties the list. An empty body empties it only while the field
        // pageNo is 1. On a later page, an empty string reaches new JSONArray, which throws, and
        // the catch in getData then just refreshes the existing rows.
        if (data == null || (data.equals("") && pageNo == 1)) {
            sadList.clear();
            sadAdapter.notifyDataSetChanged();
            return;
        }
        // 清除数据(防止数据重复)
        if (!isLoad) {
            sadList.clear();
        }
        JSONArray proListArr = new JSONArray(data);
        int j = proListArr.length();
        int i = 0;
        for (i = 0; i < j; i++) {
            if (isLoad == false) {
                commentItems.clear();
            }
            if (isLoad == false) {
                images.clear();
            }
            JSONObject msgObj = proListArr.getJSONObject(i);
            SupplyAndDemandInfo sad = new SupplyAndDemandInfo();
            sad.setId(msgObj.getString("msgId"));
            // Image paths in the response are prefixed with SERVICE_ID's id to form the loaded
            // address; the same prefix is used for post images and comment avatars.
            sad.setUserHeadImage(HttpUrlConstantUtils.SERVICE_ID.getId()+msgObj.getString("iconImg"));
            sad.setUserName(msgObj.getString("name"));
            sad.setTime(msgObj.getString("time"));
            sad.setPhone(msgObj.getString("phone"));
            sad.setContent(msgObj.getString("content"));
            sad.setUserId(msgObj.getString("member_id"));
            // 迭代出地址数组
            JSONArray imagesArr = new JSONArray(msgObj.getString("imageurl"));
            // 避免为空数组的情况
            if (!(msgObj.getString("imageurl").equals("[]"))) {
                for (int k = 0; k < imagesArr.length(); k++) {
                    JSONObject imageObj = imagesArr.getJSONObject(k);
                    sad.getImages().add(  HttpUrlConstantUtils.SERVICE_ID.getId()+ imageObj.getString("image"));
                }
            }
            sad.setAllPageView(msgObj.getString("scanNum"));
            sad.setCollectNum(msgObj.getString("collectNum"));
            sad.setCommentNum(msgObj.getString("CommentNum"));
            sad.setShareNum(msgObj.getString("shareNum"));
            // 迭代出评论
            JSONArray commentArr = new JSONArray(msgObj.getString("commentArr"));
            // The server sends "[{}]" for a post with no comments; skipping it avoids
            // getString("commentIcon") on an empty object, which would throw and end the whole
            // page.
            if (!(msgObj.getString("commentArr").equals("[{}]"))) {
                for (int l = 0; l < commentArr.length(); l++) {
                    JSONObject commentObj = commentArr.getJSONObject(l);
                    CommentInfo comm = new CommentInfo();
                    comm.setHeadPic(HttpUrlConstantUtils.SERVICE_ID.getId()+ StringUtil.handlerStr(commentObj.getString("commentIcon")));
                    comm.setUserName(commentObj.getString("commentName"));
                    comm.setTime(commentObj.getString("commentTime"));
                    comm.setContent(commentObj.getString("commentContent"));
                    sad.getCommentInfos().add(comm);
                }
            }
            // Each item is added only after all its fields parse, so a bad item is dropped along
            // with every item after it in the page.
            sadList.add(sad);
        }
        sadAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_MyCollectionSD);
        sadAdapter = new Adapter4Sad(getActivity(), sadList, R.layout.list_item_my_colloct_publish);
        mListView.setAdapter(sadAdapter);
        mListView.setOnItemClickListener(this);
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2 () {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting pageNo to 1 here means a later pull-up asks for page 2 again.
                pageNo = 1;
                getData(pageNo, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // pageNo is raised before the request and lowered again when that page fails.
                pageNo++;
                getData(pageNo, true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Intent intent = new Intent(getActivity(), SDDetailActivity.class);
        intent.putExtra("isJpush", false);
        intent.putExtra("isFromMyComment", false);
        // The pull-to-refresh list puts a header row before the data rows, so list position 1 maps
        // to sadList index 0.
        intent.putExtra("sdInfo", sadList.get(position - 1));
        startActivity(intent);
        // Called after startActivity to play the slide-in transition for the detail screen.
        AnimationTool.activityRightIn(getActivity());
    }

    /**
     * 显示删除收藏对话框
     *
     */

    private void showDialog(final int position, final String msgId) {
        // Title height derives from screen height; for example, 1920 * 1.4 / 16 = 168, and the
        // title gets 168 * 0.9, or 151 px.
        int topBarHeight = (int) (screenHeight * 1.4f / 16);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delect, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_DialogTitle);
        tvTitle.setText("确定删除该收藏?");
        DensityUtils.setLinearParams(tvTitle, 0, (int) (topBarHeight * 0.9f));
        Button butYes = (Button) view.findViewById(R.id.delect_yes);
        Button butNo = (Button) view.findViewById(R.id.delect_no);
        butYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 执行取消收藏操作
                cancelCollectAction(position, msgId);
            }
        });
        butNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        // When the dialog already exists it keeps its instance and gets the new content view and
        // listeners.
        if (dialog == null)
            dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Dims the whole activity window to 70 % while the dialog is up; the dismiss listener
        // restores 1.0 by any path, whether the no button, a tap outside or closeDialog.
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
     * 关闭对话框
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulling forces showDialog to create a new Dialog next time, rather than reusing one
            // that was dismissed.
            dialog = null;
        }
    }
    /**
     * 降低屏幕背景
     *
     * @param bgAlpha
     */
    private void setWindowAttributes(float bgAlpha) {
        // Changing the window's alpha and writing the attributes back is what applies the dimming.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(params);
    }
    
    /**
     * 取消收藏
     * @param position
     * @param msgId
     */
    private void cancelCollectAction(final int position , String msgId){
        RequestParams ps=new RequestParams();
        ps.put("t", TimeUtils.getCurrentDate());
        ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
        ps.put("userId", SharedPreferencesUtil.getInstance(mContext).getUserId());
        ps.put("msgId", msgId);
        // The request sends type 2 along with msgId to identify the collected item for the
        // cancel-collect service.
        ps.put("type","2");
        MineService.getInstance().cancelCollectAction(mContext, ps, new ResponseHandler(){
        	@Override
        	public void onSuccess(Response mResponse){
        		super.onSuccess(mResponse);
        		ToastUtil.showToast(mContext, "删除成功");
                // position is the adapter index captured when the row was bound, which matches the
                // sadList index because both come from the same list.
                sadList.remove(position);
        		sadAdapter.notifyDataSetChanged();
        	}
        	
        	@Override
        	public void onFail(Response mResponse){
        		super.onFail(mResponse);
        		ToastUtil.showToast(mContext, mResponse.getDetail());
        	}
        	
        	@Override
        	public void onFinish(){
        		super.onFinish();
        		// Closes the dialog after both success and failure, so the user never has to
        		// dismiss it by hand after pressing yes.
        		closeDialog();
        	}
        });
    }
    
    /**
     * Binds one comment row inside a post: a rounded avatar, the name, the time and the text.
     */
    private class Adapter4Comment extends CommonAdapter<CommentInfo> {
        public Adapter4Comment(Context context, List<CommentInfo> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, CommentInfo bean, int position) {
            ImageView headPic = (ImageView) holder.getView(R.id.iv_CommentUserHead);
            TextView userName = (TextView) holder.getView(R.id.tv_CommentUserName);
            TextView time = (TextView) holder.getView(R.id.tv_CommentTime);
            TextView content = (TextView) holder.getView(R.id.tv_CommentContent);
            // The avatar is square, 1/16 of screen height on each side; for example, 1920 gives
            // 120 px.
            DensityUtils.setRelaParams(headPic, (int) (screenHeight * 0.5f / 8), (int) (screenHeight * 0.5f / 8));
            Glide.with(MyCollectionSDFragment.this).load(bean.getHeadPic()).placeholder(R.drawable.ic_shtapp).error(R.drawable.ic_shtapp)
                    .transform(new GlideRoundTransform(getActivity(), 5)).into(headPic);
            userName.setText(bean.getUserName());
            time.setText(bean.getTime());
            content.setText(bean.getContent());
        }
    }

    /**
     * 供需内容图片适配器
     */
    private class Adapter4ContentIamge extends CommonAdapter<String> {
        public Adapter4ContentIamge(Context context, List<String> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, final String url, int position) {
            ImageView iv = (ImageView) holder.getView(R.id.iv_user_content_image);
            // Only the height is set, screenWidth * 1.8 / 9.4; for example, 1080 gives 206 px, and
            // the 0 passed for the other dimension is handed to DensityUtils as is.
            DensityUtils.setFrameParams(iv, 0, (int) (screenWidth * 1.8f / 9.4f));
            Glide.with(MyCollectionSDFragment.this).load(url).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(iv);
        }
    }

    /**
     * Binds one collected post. Each bind creates new image and comment adapters for that row's
     * own lists, so nested data always matches the bound bean.
     */
    private class Adapter4Sad extends CommonAdapter<SupplyAndDemandInfo>{
        public Adapter4Sad(Context context, List<SupplyAndDemandInfo> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, final SupplyAndDemandInfo bean, int position) {
            ImageView iv_userHead = (ImageView) holder.getView(R.id.colloect_iv_userhead);
            TextView tv_userName = (TextView) holder.getView(R.id.colloect_tv_userName);
            TextView tv_time = (TextView) holder.getView(R.id.colloect_tv_time);
            TextView tv_content = (TextView) holder.getView(R.id.colloect_tv_content);
            MyGridView gv_image = (MyGridView) holder.getView(R.id.colloect_gv_userImageContent);
            MyListView lv_Comment = (MyListView) holder.getView(R.id.colloect_lv_Comment);
            TextView tv_allshare = (TextView) holder.getView(R.id.colloect_myproduct_textview_share);
            TextView tv_allcomment = (TextView) holder.getView(R.id.colloect_myproduct_textview_comment);
            TextView tv_allcollect = (TextView) holder.getView(R.id.colloect_myproduct_textview_collect);
            TextView tv_phone = (TextView) holder.getView(R.id.colloect_tv_Pohone_myproduct);
            TextView tv_allpageview = (TextView) holder.getView(R.id.colloect_tv_allpageview);
            TextView tv_delectSd = (TextView) holder.getView(R.id.tv_collect_delect_sd);
            // 计数不显示,只判断
            if (bean.getCollectNum() != null && !"".equals(bean.getCollectNum())) {}
            // The share, comment and collect counters are set not clickable; their counts are
            // checked but not displayed.
            tv_allcollect.setClickable(false);
            if (bean.getShareNum() != null && !"".equals(bean.getShareNum())) {}
            tv_allshare.setClickable(false);
            if (bean.getCommentNum() != null && !"".equals(bean.getCommentNum())) {}
            tv_allcomment.setClickable(false);
            tv_phone.setText("手机:" + bean.getPhone());
            // The position is copied into a final local so the click listener can pass it to
            // showDialog and, later, to cancelCollectAction.
            final int itemPosition = position;
            tv_delectSd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 删除
                    showDialog(itemPosition, bean.getId());
                }
            });
            // 加载用户头像
            Glide.with(MyCollectionSDFragment.this).load(bean.getUserHeadImage()).placeholder(R.drawable.ic_shtapp)
                    .error(R.drawable.ic_shtapp).transform(new GlideRoundTransform(getActivity(), 5)).into(iv_userHead);
            tv_userName.setText(bean.getUserName());
            tv_time.setText(bean.getTime());
            tv_content.setText(bean.getContent());
            // 加载内容图片
            adapter4ContentIamge = new Adapter4ContentIamge(getActivity(), bean.getImages(), R.layout.gridview_item_user_content_image);
            gv_image.setAdapter(adapter4ContentIamge);
            // 点击查看图片
            gv_image.setOnItemClickListener(new MyGridViewItemClick(bean));
            // 评论
            adapter4Comment = new Adapter4Comment(getActivity(), bean.getCommentInfos(), R.layout.list_itemforcomment);
            lv_Comment.setAdapter(adapter4Comment);
            // The grid is given 6.3/7.5 of the screen width; for example, 1080 gives 907 px.
            DensityUtils.setLinearParams(gv_image, (int) (screenWidth * 6.3f / 7.5f), 0);
            // 设置用户头像大小
            DensityUtils.setRelaParams(iv_userHead, (int) (screenHeight * 0.6f / 8), (int) (screenHeight * 0.6f / 8));

        }
        /**
         * Holds its row's bean so that a tap on any image opens the viewer with that post's full
         * list of image addresses.
         */
        private class MyGridViewItemClick implements AdapterView.OnItemClickListener {
            private SupplyAndDemandInfo bean;
            public MyGridViewItemClick(SupplyAndDemandInfo bean) {
                this.bean = bean;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(getActivity(), SeePicActivity.class);
                // The full list is passed instead of the tapped position, so the viewer receives
                // no index of which image was chosen.
                intent.putStringArrayListExtra("imageUrl", bean.getImages());
                startActivity(intent);
            }
        }
    }


}
