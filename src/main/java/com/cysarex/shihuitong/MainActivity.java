/*
 * Home screen with five bottom tabs, each backed by one lazily created fragment in a shared
 * container. Checking a radio button maps its id to an index, and setSelection then hides every
 * existing tab fragment and adds or shows the chosen one in a single transaction. onAttachFragment
 * links restored fragments back to the fields so tabs are not duplicated. The activity also tracks
 * whether it is in the foreground, asks for a second back press within three seconds before
 * exiting, and routes activity results.
 */
package com.cysarex.shihuitong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.enterprise.FragmentEnterprise;
import com.cysarex.shihuitong.home.FragmentHome1;
import com.cysarex.shihuitong.mine.FragmentMine;
import com.cysarex.shihuitong.myrongcloud.service.ChatApi;
import com.cysarex.shihuitong.product.FragmentProduct;
import com.cysarex.shihuitong.supplyanddemand.FragmentSAD;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import io.rong.imkit.RongIM;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Static flag, true only between this activity's onResume and onPause.
	 */
	public static boolean isForeground = false;
	private FragmentHome1 fmHome;
	private FragmentEnterprise fmEnterprise;
	private FragmentProduct fmProduct;
	private FragmentSAD fmSupplyAndDemand;
	private FragmentMine fmMine;

	private RadioGroup rgs;
	private TextView tvUnReadCount_b;
	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; 0 means there has
	 * been none yet.
	 */
	private long lastBackPressTime = 0;

	/**
	 * The order here defines the tab indices 0 to 4 that setSelection switches on.
	 */
	private int[] tabsId = { R.id.tab_rb_home, R.id.tab_rb_enterprise,
			R.id.tab_rb_product, R.id.tab_rb_sd, R.id.tab_rb_mine };
	private int length = tabsId.length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// Chat setup runs only when the stored getHasLongOn flag is true.
		if (SharedPreferencesUtil.getInstance(MainActivity.this)
				.getHasLongOn()) {
			/** ===============================初始化 融云 start=============================== */
			ChatApi.init(MainActivity.this);
			/** ===============================初始化 融云 end=============================== */
		}

	}

	@Override
	protected void onResume() {
		/** ===============================极光推送 start=============================== */
		JPushInterface.onResume(this);
		isForeground = true;
		/** ===============================极光推送 end=============================== */
		super.onResume();
	}

	@Override
	protected void onPause() {

		/** ===============================极光推送 start=============================== */
		JPushInterface.onPause(this);
		isForeground = false;
		/** ===============================极光推送 end=============================== */
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		// Each field is filled only while it is still null, by the first matching type. A restored
		// fragment therefore takes the slot that setSelection would otherwise fill with a new
		// instance.
		if (fmHome == null && fragment instanceof FragmentHome1) {
			fmHome = (FragmentHome1) fragment;
		} else if (fmEnterprise == null
				&& fragment instanceof FragmentEnterprise) {
			fmEnterprise = (FragmentEnterprise) fragment;
		} else if (fmProduct == null && fragment instanceof FragmentProduct) {
			fmProduct = (FragmentProduct) fragment;
		} else if (fmSupplyAndDemand == null
				&& fragment instanceof FragmentSAD) {
			fmSupplyAndDemand = (FragmentSAD) fragment;
		} else if (fmMine == null && fragment instanceof FragmentMine) {
			fmMine = (FragmentMine) fragment;
		}
	}

	private void initView() {
		tvUnReadCount_b = (TextView) findViewById(R.id.tv_rg_mine_unreadmsg_count);
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		// The tab bar height is 1.5/16 of the screen height; for example, 1920 px gives 180.
		DensityUtils.setFrameParams(rgs, 0, (int) (screenHeight * 1.5f / 16));
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Linear search over the five ids. An id not in tabsId leaves the current tab
				// unchanged.
				for (int i = 0; i < length; i++) {
					if (tabsId[i] == checkedId) {
						setSelection(i);
						break;
					}
				}
			}
		});
		// On recreation super.onCreate has already re-attached the restored fragments (see
		// onAttachFragment), so this shows the restored Home tab instead of adding another.
		setSelection(0);
	}

	// 设置“我的”标签上未读消息数的显示
	public void setUnReadCount(final int count) {

		// Examples: 0 hides the badge, 42 shows "42", and 100 or more, or a negative count, shows
		// the no_read_message string.
		if (count == 0) {
			tvUnReadCount_b.setVisibility(View.GONE);
		} else if (count > 0 && count < 100) {
			tvUnReadCount_b.setVisibility(View.VISIBLE);
			tvUnReadCount_b.setText(count + "");
		} else {
			tvUnReadCount_b.setVisibility(View.VISIBLE);
			tvUnReadCount_b.setText(R.string.no_read_message);
		}

	}

	@Override
	public void onClick(View v) {

	}

	// 设置Fragment的切换
	private void setSelection(int position) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding everything first leaves only the chosen tab visible after the commit. A position
		// outside 0 to 4 commits a transaction that only hides.
		hideAllFragments(ft);

		switch (position) {
		case 0:
			// A tab fragment is created and added the first time its tab is selected; later
			// selections only show it again.
			if (fmHome == null) {
				fmHome = new FragmentHome1();
				ft.add(R.id.frame_content, fmHome);
			} else {
				ft.show(fmHome);
			}
			break;
		case 1:
			if (fmEnterprise == null) {
				fmEnterprise = new FragmentEnterprise();
				ft.add(R.id.frame_content, fmEnterprise);
			} else {
				ft.show(fmEnterprise);
			}

			break;
		case 2:
			if (fmProduct == null) {
				fmProduct = new FragmentProduct();
				ft.add(R.id.frame_content, fmProduct);
			} else {
				ft.show(fmProduct);
			}
			break;
		case 3:
			if (fmSupplyAndDemand == null) {
				fmSupplyAndDemand = new FragmentSAD();
				ft.add(R.id.frame_content, fmSupplyAndDemand);
			} else {
				ft.show(fmSupplyAndDemand);
			}
			break;
		case 4:
			if (fmMine == null) {
				fmMine = new FragmentMine();
				ft.add(R.id.frame_content, fmMine);
			} else {
				ft.show(fmMine);
			}
			break;

		default:
			break;
		}
		ft.commit();
	}

	// 隐藏所有的fragment
	private void hideAllFragments(FragmentTransaction ft) {
		if (fmHome != null) {
			ft.hide(fmHome);
		}
		if (fmEnterprise != null) {
			ft.hide(fmEnterprise);
		}
		if (fmProduct != null) {
			ft.hide(fmProduct);
		}
		if (fmSupplyAndDemand != null) {
			ft.hide(fmSupplyAndDemand);
		}
		if (fmMine != null) {
			ft.hide(fmMine);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at time T shows the prompt. A second press at T+2000 ms exits,
			// while one at T+4000 ms shows the prompt again and restarts the three-second window.
			if (lastBackPressTime == 0
					|| (System.currentTimeMillis() - lastBackPressTime) > 3 * 1000) {
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(MainActivity.this, "再按一次退出登录", Toast.LENGTH_SHORT)
						.show();
				return true;
			} else {
				// The exit path disconnects chat, sends the user to the launcher, reports the
				// process end to analytics, and then terminates the process.
				RongIM.getInstance().disconnect();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				MobclickAgent.onKillProcess(this);
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 将供求页面的结果转交给对应的fragment，并处理友盟分享的SSO回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result codes 9 and 10 go to the supply-and-demand fragment. Every result is also
		// offered to the share SSO handler registered for its request code.
		if (resultCode == 9 || resultCode == 10) {
			fmSupplyAndDemand.onActivityResult(requestCode, resultCode, data);
		}

		UMSsoHandler ssoHandler = UMShareUtil.mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
}
