/*
 * Splash screen that starts loading the small ads, shows a background image for 1.5 seconds and
 * then routes onward. The first launch, tracked by the isFirstStart preference, opens MainActivity
 * and clears the flag. Later launches go to AdvertisementActivity when a non-empty area id is
 * stored, and to MainActivity otherwise. Each route finishes this activity.
 */
package com.cysarex.shihuitong.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.service.ShtApi;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;

/**
 * @des 自定义开屏广告
 */
public class MyAdvertisementActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myadvertisement);
        initData();
        startAnimationMyImage();
    }

    private void initData() {
        // Loads the small ads while the splash timer runs; true (first load) sends no
        // area-change broadcast.
        ShtApi.getInstance(this).getSmallADList(true);
    }

    private void startAnimationMyImage() {

        ImageView backgroundImage = (ImageView) findViewById(R.id.alpha_imagetview_backgound2);
        // 设置动画作用的控件，及透明度变化，形式，以及动画时间
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        // Alpha goes from 1 to 1, so the image stays fully opaque and the animation only serves as
        // a 1500 ms timer whose end triggers navigation.
        alphaAnimation.setDuration(1500);
        // 最后把动画播放
        backgroundImage.setAnimation(alphaAnimation);
        // 设置动画的监听器
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                System.out.println("isFirstisFirstisFirstisFirst");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            /**
             * 动画结束时，首次启动进入主页，否则已选地区时进入广告页
             */
            @Override
            public void onAnimationEnd(Animation animation) {
                // Mode 0 is private; the flag defaults to true, so a missing key counts as a first
                // launch.
                SharedPreferences settings = getSharedPreferences("isFirstStart", 0);
                boolean isFirst = settings.getBoolean("isFirstStart", true);
                System.out.println("isFirstisFirstisFirstisFirst" + isFirst);
                if (isFirst) {
                    // commit writes synchronously before navigating, so the next launch already
                    // reads false.
                    settings.edit().putBoolean("isFirstStart", false).commit();
                    ActivityUtil.StartActivityNoData(MyAdvertisementActivity.this, MainActivity.class);
                    ActivityUtil.FinishActivity(MyAdvertisementActivity.this);
                } else {
                    String areaId = SharedPreferencesUtil.getInstance(MyAdvertisementActivity.this).getArea_id();
                    // A null or empty area id counts as no area chosen.
                    if (areaId != null && !areaId.equals("")) {
                        ActivityUtil.StartActivityNoData(MyAdvertisementActivity.this, AdvertisementActivity.class);
                        ActivityUtil.FinishActivity(MyAdvertisementActivity.this);
                    } else {
                        ActivityUtil.StartActivityNoData(MyAdvertisementActivity.this, MainActivity.class);
                        ActivityUtil.FinishActivity(MyAdvertisementActivity.this);
                    }
                }
            }
        });
    }
}
