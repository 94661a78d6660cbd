/*
 * Shows the signed-in user's groups in a list and lets the user open a group chat or leave a
 * group. The shared groups list backs the adapter: getMyGroupInfo refills it from the server
 * response, and the leave dialog removes entries from it, each time followed by
 * notifyDataSetChanged. A tap starts a RongIM group chat for that row, and a long press opens a
 * confirm dialog. The activity window is dimmed while the dialog is open and restored when it is
 * dismissed.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.myrongcloud.adapter.MyGroupListAdapter;
import com.cysarex.shihuitong.myrongcloud.model.Groups;
import com.cysarex.shihuitong.myrongcloud.service.ChatApi;
import com.cysarex.shihuitong.myrongcloud.service.MyChatService;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * Backing list shared by reference with the adapter, so changes here appear on screen only
     * after adapter.notifyDataSetChanged().
     */
    private ArrayList<Groups> groups = new ArrayList<>();
    private View rootView;
    private ListView listView;
    private MyGroupListAdapter adapter;
    /**
     * Kept between long presses and reused while non-null; closeDialog sets it back to null so the
     * next showDialog builds a fresh Dialog.
     */
    private Dialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grouplist, container, false);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.lv_GroupList);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void initData() {
        // A new adapter is built over the same groups list on each call, and onResume calls this
        // method again.
        adapter = new MyGroupListAdapter(getActivity(), groups, R.layout.de_item_group);
        listView.setAdapter(adapter);
        // Runs after the adapter is attached, so the asynchronous refill has an adapter to notify.
        getMyGroupInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes groups directly, which holds because the adapter was built over
        // this same list.
        RongIM.getInstance().startGroupChat(getActivity(), groups.get(position).getId(), groups.get(position).getName());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDialog(groups.get(position).getName(), groups.get(position).getId(), position);
        // Returning true consumes the long press, so onItemClick does not also start a chat for
        // that row.
        return true;
    }

    private void showDialog(String groupName, final String groupId, final int position) {
        // Height unit from the inherited screenHeight: for a 1600 px screen, 1600 * 1.4 / 16 =
        // 140, giving a 280 px message row and a 126 px title row below.
        int topBarHeight = (int) (screenHeight * 1.4f / 16);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_withbutton, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_DialogMessage);
        tvMessage.setText("确定退出该群？");
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_DialogTitle);
        tvTitle.setText(groupName);
        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        DensityUtils.setLinearParams(tvMessage, 0, topBarHeight * 2);
        DensityUtils.setLinearParams(tvTitle, 0, (int) (topBarHeight * 0.9f));
        //删除自己的群，并通知更新
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the group on the server through ChatApi, then drops the row locally by
                // the position captured when the dialog opened, without waiting for the server
                // reply.
                ChatApi.getInstance(getActivity()).deleteGroupUser(groupId);
                groups.remove(position);
                adapter.notifyDataSetChanged();
                closeDialog();
            }
        });
        btnCancel.setOnClickListener(this);
        // When the dialog was dismissed by an outside touch, the field is still set, so the same
        // Dialog gets the new content view.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        //使背景变暗
        setWindowAttributes(0.7f);
        // Restores full window alpha on every dismissal path: sure, cancel, or an outside touch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //使背景变亮
                setWindowAttributes(1f);
            }
        });
        dialog.show();
    }

    private void closeDialog() {
        // The null check makes repeated calls harmless, and nulling the field forces a new Dialog
        // on the next long press.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void setWindowAttributes(float alpha) {
        // Changes the alpha of the whole activity window, not only this fragment's views.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is wired to this listener; the sure button has its own anonymous
        // listener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                closeDialog();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("MyGroup", "MyGroup onResume");
        // Each resume rebuilds the adapter and asks the server again, so the list is refreshed
        // whenever the fragment comes back.
        initData();
    }

    public void getMyGroupInfo() {
        String userId = SharedPreferencesUtil.getInstance(getActivity()).getUserId();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // The same friend-and-group endpoint is used, and only its groupList array is read here.
        MyChatService.getInstance(getActivity()).getFriendAndGroup(getActivity(), params, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                System.out.println("---ons--mgroup->" + mResponse.getDetail());
                // Cleared before parsing, so a JSONException part way through leaves only the
                // entries parsed so far, and the adapter is not notified.
                groups.clear();
                try {
                    JSONObject jsonReturn = new JSONObject(mResponse.getData());
                    JSONArray jsonGroupList = jsonReturn.getJSONArray("groupList");
                    JSONObject item;
                    String id;
                    String name;
                    for (int i = 0; i < jsonGroupList.length(); i++) {
                        item = jsonGroupList.getJSONObject(i);
                        id = item.getString("groupID");
                        name = item.getString("groupName");
                        // The image address is built by prefixing the configured service id to the
                        // relative imgUrl.
                        Groups group = new Groups(id, name, HttpUrlConstantUtils.SERVICE_ID.getId() + item.getString("imgUrl"));
                        group.setCreateTime(item.getString("createTime"));
                        group.setCreateUserId(item.getString("createUserId"));
                        group.setCurrentNum(item.getString("curNumber"));
                        group.setCurrentSum(item.getString("maxNumber"));
                        group.setIntorduce(item.getString("intro"));
                        // isInGroup must be numeric in the JSON, since getInt throws for a
                        // non-numeric value and ends the loop.
                        group.setIsInGroup(item.getInt("isInGroup"));
                        groups.add(group);
                    }
                    // Called once after the loop, so the list redraws a single time per response.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Response mResponse) {
                // A failed request leaves the current groups unchanged.
                super.onFail(mResponse);
                System.out.println("---onf--mgroup->" + mResponse.getDetail());
            }
        });
    }
}
