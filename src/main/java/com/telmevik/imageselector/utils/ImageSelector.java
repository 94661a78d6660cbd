/*
 * Builds and launches the multi-image picker screen. Chained setters record the selection limit,
 * the camera flag and the single-or-multi mode, and start copies them into the intent as extras
 * before launching it for a result.
 */
package com.telmevik.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telmevik.imageselector.multiimageselector.MultiImageSelectorActivity;

/**
 * 调用图片选择器
 */
public class ImageSelector {
    /** 是否单选 */
    public static final int MODE_SINGLE = 0;
    /** 是否多选 */
    public static final int MODE_MULTI = 1;
    public final static int REQUEST_IMAGE = 100;

    private Intent intent;
    private Context mContext;
    /**
     * Defaults are at most 9 images, camera off and single mode.
     */
    private int max = 9;
    private boolean showCamera = false;
    private int mode = MODE_SINGLE;

    public ImageSelector(Context context){
        mContext = context;
        intent = new Intent(mContext , MultiImageSelectorActivity.class);
    }

    public ImageSelector setMax(int max){
        this.max = max;
        return this;
    }

    public ImageSelector showCamere(boolean isShow){
        this.showCamera = isShow;
        return this;
    }

    public ImageSelector setMode(int mode){
        this.mode = mode;
        return this;
    }

    /**
     * Settings are read only here, so a setter called after start does not change the intent
     * already launched; the constructor's context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public void start(int requestCode){
        intent.putExtra("max_select_count" , max);
        intent.putExtra("show_camera" , showCamera);
        intent.putExtra("select_count_mode" , mode);
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }
}
