/*
 * Shows the user's own posts in a pull-to-refresh list, 20 per page, and lets the user open or
 * delete each post. The token and user id stored in SharedPreferencesUtil identify the user.
 * onCreateView builds the list and requests page 1. getData sends the paging request, and initData
 * turns the JSON array reply into SupplyAndDemandInfo rows in sadList, which Adapter4Sad displays.
 * A pull down replaces the rows with page 1 once its reply arrives; a pull up advances pageNo and
 * appends. A delete tap opens a confirm dialog that dims the activity window, and a yes there
 * calls the delete service and removes the row at its bound position.
 */
package com.cysarex.shihuitong.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPublishFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Context mContext;
    private View view;
    private PullToRefreshListView mListView;
    /**
     * Shows sadList, so every change to that list is followed by notifyDataSetChanged on this
     * adapter.
     */
    private Adapter4Sad sadAdapter;
    /**
     * getData clears this list for a fresh load, initData appends to it and deletePost removes
     * from it by position.
     */
    private List<SupplyAndDemandInfo> sadList = new ArrayList<SupplyAndDemandInfo>();
    /**
     * Reassigned on every row bind, so it holds the adapter of whichever row was bound last.
     */
    private Adapter4ContentIamge adapter4ContentIamge;
    private List<String> images = new ArrayList<String>();
    private List<Map<String, String>> commentItems = new ArrayList<Map<String, String>>();
    private Adapter4Comment adapter4Comment;
    /**
     * Kept between shows; closeDialog sets it back to null so the next showDialog builds a new
     * one.
     */
    private Dialog dialog = null;
    /**
     * pageNo is the page last requested, starting at 1; pageSize stays 20.
     */
    private int pageNo, pageSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fr_mypublic, container, false);
        mContext = getActivity();
        pageNo = 1;
        pageSize = 20;
        // initView must run before getData, because the response callbacks use sadAdapter and
        // mListView.
        initView();
        getData(false, pageNo, pageSize);
        return view;
    }

    /**
     * The pageNo and pageSize parameters shadow the fields and only go into the request. load
     * false means a fresh first page whose reply replaces the rows; true means a next page whose
     * rows are appended.
     */
    public void getData(final boolean load, int pageNo, int pageSize) {
        RequestParams ps = new RequestParams();
        ps.put("t", TimeUtils.getCurrentDate());
        ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
        ps.put("user_id", SharedPreferencesUtil.getInstance(mContext).getUserId());
        ps.put("pageNo", pageNo + "");
        ps.put("pageSize", pageSize + "");
        MineService.getInstance().getMySendingList(mContext, ps,
                new ResponseHandler() {

                    @Override
                    public void onSuccess(Response mResponse) {
                        super.onSuccess(mResponse);
                        // Old rows are cleared only when the reply arrives, so the list keeps its
                        // content while a refresh is pending.
                        if (!load) {
                            sadList.clear();
                            sadAdapter.notifyDataSetChanged();
                        }
                        try {
                            initData(mResponse.getData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The posts parsed before the error are shown.
                            sadAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Response mResponse) {
                        super.onFail(mResponse);
                        // A failed pull-up asks for the same page again next time.
                        if (load) MyPublishFragment.this.pageNo--;
                        ToastUtil.showToast(mContext, mResponse.getDetail());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the pull animation, so the list can be pulled again.
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Parses the reply, a JSON array of posts, into one SupplyAndDemandInfo per element. getString
     * throws JSONException on a missing key, and that exception reaches the handler in getData.
     */
    public void initData(String data) throws JSONException {
        // && binds tighter than ||, so null data always clears the rows, but an empty string
        // clears them only when the field pageNo is 1. On a later page an empty string reaches the
        // JSONArray constructor, which throws.
        if (data == null || ("").equals(data) && pageNo == 1) {
            sadList.clear();
            sadAdapter.notifyDataSetChanged();
            return;
        }
        JSONArray jsonArray = new JSONArray(data);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            SupplyAndDemandInfo sad = new SupplyAndDemandInfo();
            sad.setId(obj.getString("msgId"));
            // Each picture address is the id of SERVICE_ID followed by the server path passed
            // through StringUtil.handlerStr; post images and comment heads below are built the
            // same way.
            sad.setUserHeadImage(HttpUrlConstantUtils.SERVICE_ID.getId()
                    + StringUtil.handlerStr(obj
                    .getString("iconImg")));
            sad.setUserName(obj.getString("name"));
            sad.setTime(obj.getString("time"));
            sad.setContent(obj.getString("content"));
            sad.setAllPageView(obj.getString("scanNum"));
            sad.setCollectNum(obj.getString("collectNum"));
            // This key is read with a capital C, unlike the other count keys.
            sad.setCommentNum(obj.getString("CommentNum"));
            sad.setShareNum(obj.getString("shareNum"));
            // imageurl arrives as a string holding a JSON array; the literal "[]" skips parsing
            // when a post has no images.
            if (!obj.getString("imageurl").equals("[]")) {
                JSONArray jsonArrayImages = new JSONArray(
                        obj.getString("imageurl"));
                for (int j = 0; j < jsonArrayImages.length(); j++) {
                    JSONObject objImage = jsonArrayImages.getJSONObject(j);
                    // Entries with an empty image path are logged and left out, so the grid only
                    // gets addresses with a path.
                    if (!("").equals(objImage.getString("image"))
                            && objImage.getString("image") != null) {
                        sad.getImages().add(
                                HttpUrlConstantUtils.SERVICE_ID.getId()
                                        + StringUtil.handlerStr(objImage
                                        .getString("image")));
                    } else {
                        Log.i("BuyInfoFragment", "imagUrl is null");
                    }
                }
            }

            // commentArr is a string holding a JSON array too; each entry becomes a CommentInfo
            // attached to the post.
            if (!obj.getString("commentArr").equals("[]")) {
                JSONArray jsonArrayCommentArr = new JSONArray(
                        obj.getString("commentArr"));
                for (int j = 0; j < jsonArrayCommentArr.length(); j++) {
                    JSONObject objCommentArr = jsonArrayCommentArr
                            .getJSONObject(j);
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo
                            .setHeadPic(HttpUrlConstantUtils.SERVICE_ID.getId()
                                    + StringUtil.handlerStr(objCommentArr
                                    .getString("commentIcon")));
                    commentInfo.setUserName(objCommentArr
                            .getString("commentName"));
                    commentInfo.setTime(objCommentArr.getString("commentTime"));
                    commentInfo.setContent(objCommentArr
                            .getString("commentContent"));
                    sad.getCommentInfos().add(commentInfo);
                }
            }

            sadList.add(sad);
        }
        // The adapter is notified once, after the whole page has been added.
        sadAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_MyPublish);
        sadAdapter = new Adapter4Sad(mContext, sadList,
                R.layout.list_item_mypublish);
        mListView.setAdapter(sadAdapter);
        // BOTH enables both gestures: pulling down reloads page 1 and pulling up fetches the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(this);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        // Resetting pageNo here makes later pull-ups count on from 1.
                        pageNo = 1;
                        getData(false, pageNo, pageSize);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        // The page number is advanced before the request goes out; getData steps
                        // it back when that page fails, so the next pull-up asks for it again.
                        pageNo++;
                        getData(true, pageNo, pageSize);
                    }
                });
    }

    /**
     * position and msgId come from the row as it was bound and are handed on to deletePost by the
     * yes button.
     */
    private void showDialog(final int position, final String msgId) {
        // The title height is 0.9 of a bar of 1.4/16 of the screen height: a 1920-pixel screen
        // gives 168, so the title gets 151 pixels.
        int topBarHeight = (int) (screenHeight * 1.4f / 16);
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_delect, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_DialogTitle);
        tvTitle.setText("确定删除该发布信息?");
        DensityUtils.setLinearParams(tvTitle, 0, (int) (topBarHeight * 0.9f));
        Button butYes = (Button) view.findViewById(R.id.delect_yes);
        Button butNo = (Button) view.findViewById(R.id.delect_no);
        butYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the delete request runs; deletePost closes it when
                // the request finishes.
                deletePost(position, msgId);
            }
        });

        butNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        // An existing dialog is reused and only gets the new content view.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.MyDialogStyle);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Dims the activity window to 70% while the dialog shows. The dismiss listener restores
        // full opacity however the dialog closes: by a button, by a touch outside it or through
        // deletePost.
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

    /**
     * Changes the alpha of the activity's window, not the dialog's own window.
     */
    private void setWindowAttributes(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow()
                .getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    // 删除该发布信息
    private void deletePost(final int position, String msgId) {
        RequestParams ps = new RequestParams();
        ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
        ps.put("infoId", msgId);
        MineService.getInstance().deleteMarketInfo(mContext, ps,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(Response mResponse) {
                        super.onSuccess(mResponse);
                        ToastUtil.showToast(mContext, mResponse.getDetail());
                        // position is the index captured when the row was bound, so sadList must
                        // still have the same order for the intended row to go.
                        sadList.remove(position);
                        sadAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Response mResponse) {
                        super.onFail(mResponse);
                        ToastUtil.showToast(mContext, mResponse.getDetail());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure alike, so the confirm dialog closes either
                        // way.
                        closeDialog();
                    }
                });
    }

    /**
     * Fills one cell of a post's image grid from an image address, with a default picture while
     * loading or on error.
     */
    private class Adapter4ContentIamge extends CommonAdapter<String> {

        public Adapter4ContentIamge(Context context, List<String> Items,
                                    int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, String imageUrl, int position) {
            ImageView iv = holder.getView(R.id.iv_user_content_image);
            // The size comes from the screen width: 1080 pixels gives 1080 * 1.8 / 9.4 = 206.
            DensityUtils.setFrameParams(iv, 0,
                    (int) (screenWidth * 1.8f / 9.4f));
            Glide.with(MyPublishFragment.this)
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_default)
                    .error(R.drawable.ic_default)
                    .into(iv);

        }
    }

    /**
     * Binds one post row: author head and name, time, text, image grid, comment list and delete
     * button.
     */
    private class Adapter4Sad extends CommonAdapter<SupplyAndDemandInfo> {

        public Adapter4Sad(Context context,
                           List<SupplyAndDemandInfo> Items,
                           int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder,
                            final SupplyAndDemandInfo bean, final int position) {
            ImageView iv_userHead = holder.getView(R.id.iv_userhead);
            TextView tv_userName = holder.getView(R.id.tv_userName);
            TextView tv_time = holder.getView(R.id.tv_time);
            TextView tv_content = holder.getView(R.id.tv_content);
            MyGridView gv_image = holder.getView(R.id.gv_userImageContent);
            MyListView lv_Comment = holder.getView(R.id.lv_Comment);
            TextView tv_allpageview = holder.getView(R.id.tv_allpageview);
            TextView tv_share = holder.getView(R.id.myproduct_textview_share);
            TextView tv_comment = holder.getView(R.id.myproduct_textview_comment);
            TextView tv_collect = holder.getView(R.id.myproduct_textview_collect);
            TextView tv_delect = holder.getView(R.id.tv_delect_myproduct);
            TextView tv_showAll = holder.getView(R.id.tv_ShowAll);

            // Glide is tied to this fragment, so the load follows the fragment's lifecycle; the
            // head is drawn rounded through GlideRoundTransform.
            Glide.with(MyPublishFragment.this)
                    .load(bean.getUserHeadImage())
                    .placeholder(R.drawable.ic_shtapp)
                    .error(R.drawable.ic_shtapp)
                    .transform(new GlideRoundTransform(getActivity(), 5))
                    .into(iv_userHead);
            tv_userName.setText(bean.getUserName());
            tv_time.setText(bean.getTime());
            tv_content.setText(bean.getContent());
            // The view count is hidden in this list, although initData parses it.
            tv_allpageview.setVisibility(View.GONE);
            tv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(position, bean.getId());
                }


            });
            // Fresh child adapters are built on every bind, over the post's own image and comment
            // lists.
            adapter4ContentIamge = new Adapter4ContentIamge(mContext,
                    bean.getImages(), R.layout.gridview_item_user_content_image);
            adapter4Comment = new Adapter4Comment(mContext, bean.getCommentInfos(),
                    R.layout.list_itemforcomment);
            // 将图片加载到gridview中
            gv_image.setAdapter(adapter4ContentIamge);
            gv_image.setOnItemClickListener(new MyGridViewItemClick(bean));
            lv_Comment.setAdapter(adapter4Comment);
            // The grid width is 6.3/7.5 of the screen width, 907 pixels on a 1080-pixel screen.
            DensityUtils.setLinearParams(gv_image,
                    (int) (screenWidth * 6.3f / 7.5f), 0);
            // 调整图像大小
            DensityUtils.setRelaParams(iv_userHead,
                    (int) (screenHeight * 0.6f / 8),
                    (int) (screenHeight * 0.6f / 8));

        }

        /**
         * Remembers the post whose grid was tapped. Any cell opens SeePicActivity with the post's
         * whole image list; the tapped position is not passed.
         */
        private class MyGridViewItemClick implements AdapterView.OnItemClickListener {

            private SupplyAndDemandInfo bean;

            public MyGridViewItemClick(SupplyAndDemandInfo bean) {
                this.bean = bean;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                Intent intent = new Intent(mContext, SeePicActivity.class);

                intent.putStringArrayListExtra("imageUrl", bean.getImages());
                startActivity(intent);
            }
        }

    }

    /**
     * Binds one comment under a post. The head picture is a square of 0.5/8 of the screen height,
     * 120 pixels on a 1920-pixel screen, loaded rounded like the author head.
     */
    private class Adapter4Comment extends CommonAdapter<CommentInfo> {

        public Adapter4Comment(Context context, List<CommentInfo> Items,
                               int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, CommentInfo info, int position) {
            ImageView headPic = holder.getView(R.id.iv_CommentUserHead);
            TextView userName = holder.getView(R.id.tv_CommentUserName);
            TextView time = holder.getView(R.id.tv_CommentTime);
            TextView content = holder.getView(R.id.tv_CommentContent);
            DensityUtils.setRelaParams(headPic,
                    (int) (screenHeight * 0.5f / 8),
                    (int) (screenHeight * 0.5f / 8));
            Glide.with(MyPublishFragment.this)
                    .load(info.getHeadPic())
                    .placeholder(R.drawable.ic_shtapp)
                    .error(R.drawable.ic_shtapp)
                    .transform(new GlideRoundTransform(getActivity(), 5))
                    .into(headPic);
            userName.setText(info.getUserName());
            time.setText(info.getTime());
            content.setText(info.getContent());
        }
    }

    /**
     * Opens the detail screen for the tapped post, passing the post object under sdInfo and false
     * for both isJpush and isFromMyComment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id) {
        // the list has a pull-to-refresh header, so positions start at 1
        Intent intent = new Intent(mContext,
                SDDetailActivity.class);
        intent.putExtra("isJpush", false);
        intent.putExtra("isFromMyComment", false);
        intent.putExtra("sdInfo", sadList.get(position - 1));
        startActivity(intent);
        // The slide-in animation is applied after the detail activity has been started.
        AnimationTool.activityRightIn(getActivity());
    }
}
