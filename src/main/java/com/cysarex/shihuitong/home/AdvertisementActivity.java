/*
 * Start-up ad screen. If no area id is stored, it goes straight to MainActivity and closes.
 * Otherwise it loads the ad image asynchronously through Universal Image Loader. Once loading
 * finishes, fails or is cancelled, it holds the image for 1.5 seconds and then opens MainActivity.
 * Tapping the image opens CompanyInfoActivity for a result, and coming back without a result
 * Intent also leads to MainActivity.
 */
package com.cysarex.shihuitong.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;

public class AdvertisementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertisement);
        String area_id = SharedPreferencesUtil.getInstance(this).getArea_id();
        // The null check comes first, so equals is never called on a null area id; both null and
        // "" skip the ad.
        if(area_id == null || area_id.equals("") ){
            ActivityUtil.StartActivityNoData(this, MainActivity.class);
            ActivityUtil.FinishActivity(this);
        }else{
            // The market logo's company (stored by StartActivity) is the one a tap opens.
            startAnimation(SharedPreferencesUtil.getInstance(this).getImageurl(),SharedPreferencesUtil.getInstance(this).getCompany_name(),SharedPreferencesUtil.getInstance(this).getCompany_id());
        }


    }



    /**
     * The stub drawable shows while loading and the fail drawable replaces it on error. RGB_565
     * uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the bitmap's memory. Caching is
     * enabled in both memory and on disc.
     */
    private DisplayImageOptions imageOptions() {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.phone6)
                .showImageOnFail(R.drawable.default_ad_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return imageOptions;
    }

    /**
     * 展示启动广告图，加载完成后停留片刻进入主页
     */
    private void startAnimation(final String imageUrl,final String company_name,final String company_id) {
        final ImageView backgroundImage = (ImageView) findViewById(R.id.alpha_imagetview_backgound);
        // displayImage returns at once; all navigation away from this screen is driven from the
        // listener callbacks below.
        ImageLoader.getInstance().displayImage(imageUrl, backgroundImage, imageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The failure image is held like a loaded ad before moving on.
                onLoadingComplete(imageUri, view, null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Fading from full opacity to full opacity leaves the image unchanged, so the
                // animation serves only as a 1500 ms timer whose end triggers navigation.
                AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
                aa.setDuration(1500);
                backgroundImage.setAnimation(aa);
                // Registering the listener after setAnimation still works, because setAnimation
                // only schedules the animation and it begins on a later draw pass on the UI
                // thread.
                aa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs after the hold, whether the ad loaded, failed or was cancelled.
                        ActivityUtil.StartActivityNoData(AdvertisementActivity.this, MainActivity.class);
                        ActivityUtil.FinishActivity(AdvertisementActivity.this);

                    }
                });

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load is handled like a completed one, so the screen still moves on
                // instead of waiting forever.
                onLoadingComplete(imageUri, view, null);
            }
        });
        // The click listener is set straight away, so the ad can be tapped even before the image
        // has finished loading.
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvertisementActivity.this,
                        CompanyInfoActivity.class);
                intent.putExtra("companyName", company_name);
                intent.putExtra("companyId", company_id);
                intent.putExtra("imageUrl", imageUrl);
                // The extra key "isFromStartAD" marks this launch as coming from the start-up ad.
                intent.putExtra("isFromStartAD", true);
                AdvertisementActivity.this.startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; only a null result Intent sends the user to
        // MainActivity. A non-null Intent leaves this screen open.
        if (data == null) {
            ActivityUtil.StartActivityNoData(this, MainActivity.class);
            ActivityUtil.FinishActivity(this);
        }
    }
}
