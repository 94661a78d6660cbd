/*
 * Lists UserInfos entries as name and portrait rows, reusing a group-row layout with its count
 * block and introduction hidden. convert fills each row and calls setPortrait for the image.
 * MyClick, when set as a portrait's listener, opens UserOrGroupInfoActivity for that user with
 * oldfriend false, which gives the add-friend action there.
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

public class UserInfoListAdapter extends CommonAdapter<UserInfos> {
    /**
     * Kept so a click listener can build an Intent and start the details screen.
     */
    private Context mContext;

    public UserInfoListAdapter(Context context, List<UserInfos> items, int layoutId) {
        super(context, items, layoutId);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, UserInfos bean, int position) {
        SelectableRoundedImageView iv = (SelectableRoundedImageView) holder.getView(R.id.group_adapter_img);
        TextView tv = (TextView) holder.getView(R.id.tv_group_name);
        LinearLayout lin = (LinearLayout) holder.getView(R.id.lin_num);
        TextView tvIntor = (TextView) holder.getView(R.id.group_intorduc);
        // Hidden because user rows have no counts or introduction to show.
        lin.setVisibility(View.GONE);
        tvIntor.setVisibility(View.GONE);

        tv.setText(bean.getName());
        setPortrait(bean.getPortraitUri(), iv);
    }

    /**
     * The user placeholder covers loading, an empty uri and failure; images are cached in memory
     * and on disk and decoded as RGB_565.
     */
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
     * Carries the user into the details screen; no position is sent, so that screen falls back to
     * 0 for it.
     */
    private class MyClick implements View.OnClickListener {
        private UserInfos bean;

        public MyClick(UserInfos bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.group_adapter_img:
                    Intent intent = new Intent(mContext, UserOrGroupInfoActivity.class);
                    // isGroup false and oldfriend false, with no fromAllUser extra, lead the
                    // details screen to label its button for adding a friend.
                    intent.putExtra("isGroup", false);
                    intent.putExtra("oldfriend", false);
                    intent.putExtra("user", bean);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
