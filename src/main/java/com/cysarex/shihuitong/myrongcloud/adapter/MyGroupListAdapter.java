/*
 * Binds groups into rows showing a portrait, name, current number, sum and introduction, and gives
 * each portrait its own click listener. convert fills the row and installs a MyClick that holds
 * that row's Groups object. On a tap, MyClick starts SeeGroupActivity with the group's id as the
 * only extra. The context passed to the constructor is kept for building and starting that Intent.
 */
package com.cysarex.shihuitong.myrongcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.myrongcloud.SeeGroupActivity;
import com.cysarex.shihuitong.myrongcloud.model.Groups;

import java.util.List;

/**
 * Rows for groups the user belongs to; tapping a portrait opens the group's member list.
 */
public class MyGroupListAdapter extends CommonAdapter<Groups> {
    /**
     * Needed by the listener for the Intent and startActivity; the superclass is not relied on for
     * it.
     */
    private Context mContext;

    public MyGroupListAdapter(Context context, List<Groups> items, int layoutId) {
        super(context, items, layoutId);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, Groups bean, int position) {
        SelectableRoundedImageView iv = (SelectableRoundedImageView) holder.getView(R.id.group_adapter_img);
        TextView tvName = (TextView) holder.getView(R.id.tv_group_name),
                tvNum = (TextView) holder.getView(R.id.group_current_num),
                tvSum = (TextView) holder.getView(R.id.group_current_sum),
                tvIntor = (TextView) holder.getView(R.id.group_intorduc);
        setPortrait(bean.getPortraitUri(), iv);
        tvName.setText(bean.getName());
        tvNum.setText(bean.getCurrentNum());
        tvSum.setText(bean.getCurrentSum());
        tvIntor.setText(bean.getIntorduce());
        // Set again on every bind so a reused row always opens the group it currently shows.
        iv.setOnClickListener(new MyClick(bean, position));
    }

    /**
     * Uses the group placeholder for loading, empty uri and failure, with memory and disk caching
     * and RGB_565 decoding.
     */
    private void setPortrait(String uri, ImageView iv) {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.de_group_default_portrait) // resource or drawable
                .showImageForEmptyUri(R.drawable.de_group_default_portrait) // resource or drawable
                .showImageOnFail(R.drawable.de_group_default_portrait) // resource or drawable
                .cacheInMemory(true) // 缓存内存
                .cacheOnDisc(true) // 缓存外存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(String.valueOf(uri), iv, imageOptions);
    }

    private class MyClick implements View.OnClickListener {
        private Groups bean;

        /**
         * Only the group is stored; the position argument is accepted but not kept.
         */
        public MyClick(Groups bean, int position) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Only the portrait id is handled; other views fall through to the empty default.
            switch (v.getId()) {
                case R.id.group_adapter_img:
                    Intent intent = new Intent(mContext, SeeGroupActivity.class);
                    // Only the id is sent; the opened screen loads the members by it.
                    intent.putExtra("groupId", bean.getId());
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
