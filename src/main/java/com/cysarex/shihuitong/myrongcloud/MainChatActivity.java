/*
 * Hosts three swipeable pages (conversations, groups and friends) and keeps the top bar title, the
 * tab highlight and the add icon in step with the current page. Tab taps move the ViewPager, and
 * onPageSelected updates the bar in response. Connection status reports from the RongIM client are
 * turned into Handler messages that show a progress dialog while connecting, dismiss it when
 * connected, and toast when the network is unavailable. The top-right icon opens the user list on
 * the friends page and the group list activity otherwise.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.myrongcloud.service.ChatApi;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.LocalDisplay;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class MainChatActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RongIMClient.ConnectionStatusListener {
    private TextView tvTopBarBack, tvTopBarTitle;
    private ImageView ivTopBarRightItem;
    private TextView tvChat, tvGroup, tvContacts;
    private ViewPager mViewPager;
    private View topBar, tabBar;
    private List<Fragment> list = new ArrayList<>();
    /**
     * Holds only the most recently created progress dialog, replaced on each connecting report.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);
        // initView must run before initData, because the pager adapter reads the fragment list
        // that initView fills, and before initRc, so the listener it registers finds the views in
        // place.
        initView();
        initData();
        initRc();
    }

    private void initRc() {
        // The listener is registered before connecting, so status changes caused by the connect
        // call are reported here.
        RongIMClient.setConnectionStatusListener(this);
        //从SharedPreferencesUtil中获取融云的token
        RongCloudEvent.getInstance().RongIMConnect(SharedPreferencesUtil.getInstance(this).getChatToken());
        //初始化ChatApi
        ChatApi.init(this);
    }

    private void initView() {
        topBar = findViewById(R.id.topBar_ChatMain);
        tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
        ivTopBarRightItem = (ImageView) findViewById(R.id.topbar_iv_search);
        ivTopBarRightItem.setImageResource(R.drawable.ic_add);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        tabBar = findViewById(R.id.ChatAppBar);
        tvChat = (TextView) findViewById(R.id.chatAppBar_tv_Chat);
        tvGroup = (TextView) findViewById(R.id.chatAppBar_tv_Group);
        tvContacts = (TextView) findViewById(R.id.chatappBar_tv_Contacts);
        list.add(new ConversationListFragment());
        list.add(new GroupListFragment());
        list.add(new MyFriendListFragment());
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every fragment alive off screen, so swiping never
        // destroys the group or friend lists.
        mViewPager.setOffscreenPageLimit(3);
        // Same ratio as in the group list: for a 1600 px screen the top bar is 140 px tall, and
        // the tab bar is that height plus 5 dp.
        int topBarHeight = (int) (screenHeight * 1.4f / 16);
        DensityUtils.setLinearParams(topBar, 0, topBarHeight);
        DensityUtils.setLinearParams(tabBar, 0, topBarHeight + LocalDisplay.dp2px(5));
    }

    private void initData() {
        tvChat.setOnClickListener(this);
        tvGroup.setOnClickListener(this);
        tvContacts.setOnClickListener(this);
        ivTopBarRightItem.setOnClickListener(this);
        tvTopBarBack.setOnClickListener(this);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(3);
        tvTopBarTitle.setText("聊天");
        tvTopBarBack.setText("个人中心");
        tvChat.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatAppBar_tv_Chat:
                mViewPager.setCurrentItem(0, true);
                break;
            case R.id.chatAppBar_tv_Group:
                mViewPager.setCurrentItem(1, true);
                break;
            case R.id.chatappBar_tv_Contacts:
                mViewPager.setCurrentItem(2, true);
                break;
            case R.id.topbar_tv_back:
                ActivityUtil.FinishActivity(this);
                break;
            case R.id.topbar_iv_search:
                // Page index 2 is the friends fragment, as set by the order of list.add in
                // initView.
                if (mViewPager.getCurrentItem() == 2) {
                    Intent intent = new Intent(this, AllUserListActivity.class);
                    // Opened with request code 0 and a right-in transition from AnimationTool.
                    startActivityForResult(intent, 0);
                    AnimationTool.activityRightIn(this);
                } else {
                    ActivityUtil.StartActivityNoData(this, GroupListActivity.class);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clears all tab highlights and hides the top-right icon first, so each case only has to
        // set what its page shows.
        resetStatu();
        switch (position) {
            case 0:
                tvTopBarTitle.setText("聊天");
                tvChat.setSelected(true);
                break;
            case 1:
                tvTopBarTitle.setText("我的群");
                tvGroup.setSelected(true);
                // The icon stays hidden on the conversations page. Before the first page change it
                // keeps its layout visibility, because only resetStatu hides it.
                ivTopBarRightItem.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvTopBarTitle.setText("好友");
                tvContacts.setSelected(true);
                ivTopBarRightItem.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void resetStatu() {
        tvChat.setSelected(false);
        tvGroup.setSelected(false);
        tvContacts.setSelected(false);
        ivTopBarRightItem.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        // Each status becomes a Handler message code: 0 connecting, 1 connected, 2 network
        // unavailable. The Handler runs them on the thread it was created on.
        switch (status) {
            case CONNECTED://连接成功。
                Message msg1 = new Message();
                msg1.what = 1;
                handler.sendMessage(msg1);
                break;
            case CONNECTING://连接中。
                Message msg2 = new Message();
                msg2.what = 0;
                handler.sendMessage(msg2);
                break;
            case NETWORK_UNAVAILABLE://网络不可用。
                Message msg3 = new Message();
                msg3.what = 2;
                handler.sendMessage(msg3);
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                // A login from another device is matched but given no action here.
                break;
        }
    }

    /**
     * Serves the fragments in list order, so the page index equals the list index and getCount is
     * always list.size().
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage can touch dialogs and toasts
     * safely whichever thread delivers the status.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each connecting report creates a new dialog and overwrites the field, so
                    // case 1 dismisses only the most recent one.
                    dialog = new ProgressDialog(MainChatActivity.this);
                    dialog.show();
                    break;
                case 1:
                    // A null check guards the case where connected arrives without any earlier
                    // connecting report.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 2:
                    // The toast text includes the enum constant's name, printed by string
                    // concatenation.
                    Toast.makeText(MainChatActivity.this, "无法连接服务器[" + RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE + "]", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
