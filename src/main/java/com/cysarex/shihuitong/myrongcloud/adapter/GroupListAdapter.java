/*
 * Binds a list of groups into rows of a caller-supplied layout, showing a portrait, name, current
 * number, sum and introduction for each group. convert fills one row from one Groups object and
 * calls setPortrait for the image. No click handling is attached to the rows.
 */
package com.cysarex.shihuitong.myrongcloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.myrongcloud.model.Groups;

import java.util.List;

public class GroupListAdapter extends CommonAdapter<Groups> {

    /**
     * The layoutId must contain every view id that convert looks up, or the casts and setText
     * calls there fail.
     */
    public GroupListAdapter(Context context, List<Groups> items, int layoutId) {
        super(context, items, layoutId);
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
    }

    /**
     * The group placeholder is shown while loading, for an empty uri and on failure; images are
     * cached in memory and on disk and decoded as RGB_565.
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
}
