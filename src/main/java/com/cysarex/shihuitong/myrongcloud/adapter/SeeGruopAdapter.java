/*
 * Shows the members of a group as rows with a head picture and a name, reusing a group-row layout
 * whose count block and introduction are hidden. convert fills each row from a User and calls
 * setPortrait for the image. No click handling is attached.
 */
package com.cysarex.shihuitong.myrongcloud.adapter;

import android.content.Context;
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
import com.cysarex.shihuitong.entity.User;

import java.util.List;

public class SeeGruopAdapter extends CommonAdapter<User> {
    /**
     * Reassigned on every convert call, so they only ever refer to the row bound most recently.
     */
    private SelectableRoundedImageView iv;
    private TextView tv;

    public SeeGruopAdapter(Context context, List<User> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, User t, int position) {
        iv = (SelectableRoundedImageView) holder.getView(R.id.group_adapter_img);
        tv = (TextView) holder.getView(R.id.tv_group_name);
        LinearLayout lin = (LinearLayout) holder.getView(R.id.lin_num);
        TextView tvIntor = (TextView) holder.getView(R.id.group_intorduc);
        // The count block and introduction belong to group rows and stay hidden for member rows.
        lin.setVisibility(View.GONE);
        tvIntor.setVisibility(View.GONE);

        setPortrait(t.getHeadPic(), iv);
        tv.setText(t.getName());
    }

    /**
     * The user placeholder is shown while loading, for an empty uri and on failure; images are
     * cached in memory and on disk.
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
}
