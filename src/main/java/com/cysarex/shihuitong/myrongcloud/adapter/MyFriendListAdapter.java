/*
 * Lists friends as rows that reuse a group-row layout, hiding its count block and introduction so
 * only the portrait and name remain. convert fills each row and attaches a MyClick listener to the
 * portrait. A tap opens UserOrGroupInfoActivity for that friend with oldfriend set to true and the
 * row position, so that screen offers removal and passes the position on to ChatApi.deleteFriend.
 */
package com.cysarex.shihuitong.myrongcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.myrongcloud.UserOrGroupInfoActivity;
import com.cysarex.shihuitong.myrongcloud.model.UserInfos;

import java.util.List;

public class MyFriendListAdapter extends CommonAdapter<UserInfos> {
    /**
     * Kept so the listener can build an Intent and start the details screen.
     */
    private Context mContext;
    public MyFriendListAdapter(Context context, List<UserInfos> items, int layoutId) {
        super(context, items, layoutId);
        mContext=context;
    }

    @Override
    public void convert(ViewHolder holder, UserInfos bean, int position) {
        SelectableRoundedImageView iv = (SelectableRoundedImageView) holder.getView(R.id.group_adapter_img);
        TextView tv = (TextView) holder.getView(R.id.tv_group_name);
        LinearLayout lin = (LinearLayout) holder.getView(R.id.lin_num);
        TextView tvIntor = (TextView) holder.getView(R.id.group_intorduc);
        // The shared row layout also carries group counts and an introduction, which friend rows
        // hide.
        lin.setVisibility(View.GONE);
        tvIntor.setVisibility(View.GONE);

        tv.setText(bean.getName());
        setPortrait(bean.getPortraitUri(), iv);
        // A new listener is set on every bind, replacing the old one, so a reused row opens the
        // friend it now shows.
        iv.setOnClickListener(new MyClick(bean,position));
    }

    private void setPortrait(String uri, ImageView iv) {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.de_default_portrait) // resource or drawable
                .showImageForEmptyUri(R.drawable.de_default_portrait) // resource or drawable
                .showImageOnFail(R.drawable.de_default_portrait) // resource or drawable
                .cacheInMemory(true) // 缓存内存
                .cacheOnDisc(true) // 缓存外存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(uri, iv, imageOptions);
    }

    /**
     * Captures the friend and position at bind time; isGroup false and oldfriend true select the
     * user view with the delete action on the details screen.
     */
    private class MyClick implements View.OnClickListener{
        private UserInfos bean;
        private int position;
        public MyClick(UserInfos bean,int position){
            this.bean=bean;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Only the portrait id is handled; clicks from any other view do nothing.
            switch (v.getId()){
                case R.id.group_adapter_img:
                    Intent intent = new Intent(mContext,UserOrGroupInfoActivity.class);
                    intent.putExtra("isGroup",false);
                    intent.putExtra("oldfriend", true);
                    intent.putExtra("position", position);
                    intent.putExtra("user",bean);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
