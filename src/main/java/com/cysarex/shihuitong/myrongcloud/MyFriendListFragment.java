/*
 * Lists the user's friends, taken from the ShtContext singleton when it has them, and starts a
 * private RongIM chat on tap. The list is rebuilt each time the ViewPager reports the page as
 * visible. A local broadcast receiver appends added friends and removes deleted ones by position
 * until the fragment is destroyed.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.myrongcloud.adapter.MyFriendListAdapter;
import com.cysarex.shihuitong.myrongcloud.model.UserInfos;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class MyFriendListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private ListView listView;
    private MyFriendListAdapter adapter;
    /**
     * Null until initData first runs, and the receiver ignores broadcasts while it is null.
     */
    private List<UserInfos> userInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the group list layout and its lv_GroupList view to display friends.
        rootView = inflater.inflate(R.layout.fragment_grouplist, container, false);
        initView();
        registerRec();
        return rootView;
    }

    private void registerRec() {
        //注册删除 和添加好友的广播，然后更新界面
        // Local to the app: only ChatApi sends these, and no other app can.
        IntentFilter intentFilter = new IntentFilter(CustomAction.ACTION_ADDFRIEND);
        // One receiver is registered under two filters, and onReceive tells them apart by the
        // intent action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter(CustomAction.ACTION_DELFRIEND);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter1);
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.lv_GroupList);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the page becomes visible, so friends are read again each time the user
        // swipes to this tab.
        if (isVisibleToUser) {
            initData();
        }
    }

    private void initData() {
        // Falls back to an empty list when either the context or its friend list is missing, so
        // the adapter and row clicks never see null.
        if (ShtContext.getInstance() != null && ShtContext.getInstance().getmFriend() != null) {
            System.out.println("---->getmFriend is not null");
            userInfos = ShtContext.getInstance().getmFriend();
        } else {
            System.out.println("---->getmFriend is null");
            userInfos = new ArrayList<UserInfos>();
        }
        // A new adapter over userInfos on each load, which the receiver then notifies after
        // changing userInfos.
        adapter = new MyFriendListAdapter(getActivity(), userInfos, R.layout.de_item_group);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RongIM.getInstance().startPrivateChat(getActivity(), userInfos.get(position).getId(), userInfos.get(position).getName());
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the first initData are dropped, not queued.
            if (userInfos == null || adapter == null) {
                return;
            }
            if (CustomAction.ACTION_ADDFRIEND.equals(intent.getAction())) {
                // An extra of any other type, or a missing one, is ignored.
                Object user = intent.getSerializableExtra("user");
                if (user instanceof UserInfos) {
                    userInfos.add((UserInfos) user);
                    adapter.notifyDataSetChanged();
                }
            }
            if (CustomAction.ACTION_DELFRIEND.equals(intent.getAction())) {
                // The position defaults to 0 when absent, so a delete without the extra removes
                // the first friend; the bounds check skips indexes outside the list.
                int position = intent.getIntExtra("position", 0);
                if (position >= 0 && position < userInfos.size()) {
                    userInfos.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver removes this receiver from both filters it was registered with.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
