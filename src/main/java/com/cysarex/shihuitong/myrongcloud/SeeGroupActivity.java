/*
 * Shows the members of one group, whose id arrives as the "groupId" intent extra, in a
 * pull-to-refresh list paged 20 at a time. onCreate builds the views and loads page 1. Pull-down
 * resets to page 1 and clears the list, and pull-up asks for the next page and appends to it. Each
 * response is parsed into User rows added to the list that backs the adapter. Tapping a row opens
 * that member's profile.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.entity.User;
import com.cysarex.shihuitong.myrongcloud.adapter.SeeGruopAdapter;
import com.cysarex.shihuitong.myrongcloud.service.MyChatService;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.supplyanddemand.ViewUserInfoActivity;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看群成员列表
 */
public class SeeGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshListView listView;
    private SeeGruopAdapter adapter;
    /**
     * Shared with the adapter, which is only told to redraw, so every change to this list must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<User> items = new ArrayList<>();
    /**
     * Page last requested. Pull-up increments it before the request, and a failed load does not
     * roll it back.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private TextView tvTopBarBack,tvTopBarTitle;
    private View topBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_seegroup);
        initView();
        getData(pageNo,false);
    }

    /**
     * 获取数据
     *
     */
    private void getData(int pageNo,boolean isLoad) {
        // A refresh empties the list before the request, so it shows blank until the response
        // arrives.
        if (!isLoad){
            items.clear();
            adapter.notifyDataSetChanged();
        }
     // Read on every call; when the extra is missing, groupId is null and is sent that way.
     String groupId=getIntent().getStringExtra("groupId");
        RequestParams map = new RequestParams();
        map.put("groupId",groupId);
        map.put("pageNo",pageNo+"");
        map.put("pageSize",pageSize+"");
        MyChatService.getInstance(this).findGroupUser(this, map, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                try {
                    // Each element must have every field read below, since a single missing key
                    // throws and drops the rest of the page; the rows read so far are shown.
                    JSONArray array=new JSONArray(mResponse.getData());
                    for (int i=0;i<array.length();i++){
                        JSONObject jsonObject=array.getJSONObject(i);
                        User user=new User();
                        user.setId(jsonObject.getInt("userId"));
                        user.setName(jsonObject.getString("userName"));
                        user.setHeadPic(jsonObject.getString("userImg"));
                        user.setPhone(jsonObject.getString("mobile"));
                        user.setEmail(jsonObject.getString("email"));
                        user.setCredit(jsonObject.getString("userCredit"));
                        items.add(user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so whatever rows were added before the exception
                // are still shown.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
                // Shows the server's detail text; the list keeps whatever it held before the
                // request.
                ToastUtil.showToast(SeeGroupActivity.this, mResponse.getDetail());

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Called after success or failure, so the refresh indicator always stops.
                listView.onRefreshComplete();
            }
        });


    }

    /**
     * 初始化
     */
    private void initView() {
        topBar = findViewById(R.id.topBar_ac_seegroup);
        tvTopBarTitle=(TextView)findViewById(R.id.topbar_tv_title);
        tvTopBarBack=(TextView)findViewById(R.id.topbar_tv_back);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarBack.setText("返回");
        tvTopBarTitle.setText("群成员");
        tvTopBarBack.setOnClickListener(this);
        // The top bar takes 1.4/16 of the screen height, e.g. 1920 px gives 168 px.
        int topBarHeight = (int) (screenHeight * 1.4f /16f);
        DensityUtils.setLinearParams(topBar, 0, topBarHeight);
        listView = (PullToRefreshListView) findViewById(R.id.lv_ac_seegroup);
        adapter = new SeeGruopAdapter(this, items, R.layout.de_item_group);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // BOTH turns on pull-down refresh and pull-up paging, matching the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNo = 1;
                getData(pageNo, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pre-increment, e.g. after page 1 this requests page 2 and keeps the rows already
                // loaded.
                getData(++pageNo, true);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this, ViewUserInfoActivity.class);
        // Subtracts one because this code counts the list's positions one ahead of items. The id
        // goes out as a string, with isFromGroup marking where the profile was opened from.
        intent.putExtra("id",items.get(position-1).getId()+"");
        intent.putExtra("isFromGroup",true);
        Log.e("seegroup", "----"+items.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other views that reach here do nothing.
        switch (v.getId()){
            case R.id.topbar_tv_back:
                finish();
                break;
        }
    }
}
