/*
 * Lists the user's messages, opens a detail screen on tap, and deletes a message after a confirm
 * dialog on long press. `myMessages` is the shared state: `getMyMessageList` rebuilds it,
 * `MyAdapter` renders it and `deleteMyMessageDetail` removes entries by position. The list is
 * fetched in `onCreate`, again in `onRestart`, and after the login screen returns result 1. The
 * login screen is started with request code 4 when a fetch fails with return code 1 or 2.
 * `onCreate` starts the fetch before `initView` assigns `adapter`, so the success handler relies
 * on the response being delivered after `onCreate` has finished.
 */
package com.cysarex.shihuitong.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.customview.MyListView;
import com.cysarex.shihuitong.entity.MyMessage;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private View topBar;
	private TextView tvTopBarTitle, tvTopBarBack;
	private MyListView listView;
	/**
	 * The list passed to the adapter; it is changed in place so the adapter sees every update.
	 */
	private List<MyMessage> myMessages = new ArrayList<MyMessage>();
	private MyAdapter adapter;
	/**
	 * Reused while non-null; `closeDialog` sets it back to null, so the next `showDialog` builds a
	 * new `Dialog`.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		initData();
		initView();
	}

	private void initData()
	{
		getMyMessageList();
	}

	private void getMyMessageList()
	{
		String token = SharedPreferencesUtil.getInstance(this).getToken();
		String userId = SharedPreferencesUtil.getInstance(this).getUserId();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", userId);
		MineService.getInstance().getMyMessageList(this, params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse)
			{
				super.onSuccess(mResponse);
				switch (mResponse.getReturn())
				{
					// Return 0 carries the array. The list is cleared first so that each refresh
					// replaces the rows instead of appending to them.
					case 0:
						try
						{
							JSONArray array = new JSONArray(mResponse.getData());
							myMessages.clear();
							for(int i = 0;i < array.length();i++)
							{
								JSONObject object = array.getJSONObject(i);
								MyMessage message = new MyMessage();
								// Builds the head-image URL by putting the service address in
								// front of the relative iconImg path.
								message.setUserHeadPic(HttpUrlConstantUtils.SERVICE_ID.getId() + object.getString("iconImg"));
								message.setUserName(object.getString("name"));
								message.setTime(object.getString("time"));
								message.setContent(object.getString("content"));
								// Only the string "0" means unread; any other value, such as "1",
								// marks the message read.
								message.setRead(object.getString("isRead").equals("0") ? false : true);
								message.setMsgId(object.getString("msgId"));
								myMessages.add(message);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						break;
					// In a success response, codes 1 and 2 only show a toast; the `onFail` branch
					// for the same codes also opens the login screen.
					case 1:
					case 2:
						ToastUtil.showToast(MyMessageActivity.this, "请先登录");
						break;
					case 3:
						ToastUtil.showToast(MyMessageActivity.this, "没有消息");
						break;
					default:
						break;
				}
			}
			@Override
			public void onFail(Response mResponse)
			{
				super.onFail(mResponse);

				switch (mResponse.getReturn())
				{
					case 1:
					case 2:
						ToastUtil.showToast(MyMessageActivity.this, "请先登录");
						Intent intent = new Intent(MyMessageActivity.this,LoginPageActivity.class);
						// Request code 4 is the one `onActivityResult` checks.
						startActivityForResult(intent,4);
						
						break;
					default:
						break;
				}
			}
		});
	}

	private void initView()
	{

		topBar = findViewById(R.id.topBar_MyMessage);
		// The top bar gets 1.4/16 of the screen height; at a height of 1600 px that is 140 px.
		// `setViewSize` applies the same value again.
		DensityUtils.setLinearParams(topBar, 0, (int) (1.4f * screenHeight / 16.0f));
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarBack.setVisibility(TextView.VISIBLE);
		tvTopBarTitle.setVisibility(TextView.VISIBLE);
		tvTopBarBack.setOnClickListener(this);
		tvTopBarTitle.setText("我的消息");
		tvTopBarBack.setText("返回");
		listView = (MyListView) findViewById(R.id.lv_MyMessage);
		adapter = new MyAdapter(this,myMessages,R.layout.list_item_mymessage);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		setViewSize();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Refetches when the user comes back to this screen, so changes made elsewhere, such as a
		// message being read, show up.
		initData();
	}
	private void setViewSize()
	{
		int topBarHeight = (int) (1.4f * screenHeight / 16.0f);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The dialog's cancel button, whose id comes from the io.rong.imkit resources;
			// `showDialog` registers this activity as its listener.
			case io.rong.imkit.R.id.btn_cancel:
				closeDialog();
				break;
			case R.id.topbar_tv_back:
				ActivityUtil.FinishActivity(this);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Finishes through `ActivityUtil` and then still passes the key on to `super`.
			ActivityUtil.FinishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyAdapter extends CommonAdapter<MyMessage>
	{
		public MyAdapter(Context context, List<MyMessage> Items, int LayoutId)
		{
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, MyMessage bean, int position)
		{
			ImageView iv_userHead = (ImageView) holder.getView(R.id.iv_userhead);
			TextView tv_userName = (TextView) holder.getView(R.id.tv_userName);
			TextView tv_time = (TextView) holder.getView(R.id.tv_time);
			TextView tv_content = (TextView) holder.getView(R.id.tv_MsgContent);
			TextView tv_hint = (TextView) holder.getView(R.id.tv_Hint);

			Glide.with(MyMessageActivity.this).load(bean.getUserHeadPic()).placeholder(R.drawable.ic_shtapp).error(R.drawable.ic_shtapp)
					.transform(new GlideRoundTransform(MyMessageActivity.this, 5)).into(iv_userHead);
			tv_userName.setText(bean.getUserName());
			tv_time.setText(bean.getTime());
			tv_content.setText(bean.getContent());

			// Both views are set on every bind, so a row's state depends only on its bean.
			tv_content.setVisibility(View.GONE);
			tv_hint.setVisibility(View.GONE);

			// Read messages show their content; unread ones show only the hint.
			if (bean.isRead())
			{
				tv_content.setVisibility(View.VISIBLE);
				tv_hint.setVisibility(View.GONE);
			} else
			{
				tv_content.setVisibility(View.GONE);
				tv_hint.setVisibility(View.VISIBLE);
			}
			// Square head image of 0.6/8 of the screen height; at a height of 1600 px that is 120
			// × 120.
			DensityUtils.setRelaParams(iv_userHead, (int) (0.6f * screenHeight / 8.0f), (int) (0.6f * screenHeight / 8.0f));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

			Intent intent = new Intent(MyMessageActivity.this, MyMsgDetailActivity.class);
			intent.putExtra("msgSender", myMessages.get(position).getUserName());
			intent.putExtra("msgId", myMessages.get(position).getMsgId());
			// Passes the whole `MyMessage` as an extra, so it must be `Serializable` or
			// `Parcelable` for `putExtra` to accept it.
			intent.putExtra("msg", myMessages.get(position));
			startActivity(intent);
			AnimationTool.activityRightIn(MyMessageActivity.this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request is handled: result 0 closes this screen, result 1 refetches the
		// list, and any other result is ignored.
		if (requestCode == 4 ){
			switch (resultCode) {
				case 0:
					finish();
					Toast.makeText(this,"取消登录",Toast.LENGTH_SHORT).show();
					break;
				case 1:
					initData();
					break;
				default:
			}
		}
	}
	/**
	 * `position` is the index taken at long-press time; on success the entry at that index is
	 * removed and the list redrawn.
	 */
	private void deleteMyMessageDetail(String msgId, final int position)
	{
		String token = SharedPreferencesUtil.getInstance(this).getToken();
		String userId = SharedPreferencesUtil.getInstance(this).getUserId();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", userId);
		params.put("msgId", msgId);
		MineService.getInstance().deleteMyMessageDetail(this, params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse)
			{
				super.onSuccess(mResponse);
				ToastUtil.showToast(MyMessageActivity.this, mResponse.getDetail());
				// Only the local list changes here; the next fetch reloads the list from the
				// server.
				myMessages.remove(position);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onFail(Response mResponse)
			{
				super.onFail(mResponse);
				ToastUtil.showToast(MyMessageActivity.this, mResponse.getDetail());
			}
		});
	}
	private void showDialog(final String msgId, final int position)
	{

		// Same top-bar height as in `initView`; the message area gets twice that height and the
		// title 0.9 times it.
		int topBarHeight = (int) (1.4f * screenHeight / 16.0f);
		View view = getLayoutInflater().inflate(R.layout.dialog_withbutton, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_DialogMessage);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_DialogTitle);
		tvTitle.setText("提示");
		tvMessage.setText("确定删除该消息？");
		Button btnSure = (Button) view.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) view.findViewById(io.rong.imkit.R.id.btn_cancel);
		DensityUtils.setLinearParams(tvMessage, 0, 2 * topBarHeight);
		DensityUtils.setLinearParams(tvTitle, 0, (int) (0.9f * topBarHeight));

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the delete request and closes the dialog at once, without waiting for the
				// reply.
				deleteMyMessageDetail(msgId, position);
				closeDialog();
			}
		});
		btnCancel.setOnClickListener(this);
		if (dialog == null)
		{
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// Dims the window to 0.7 while the dialog is open; the dismiss listener sets it back to 1
		// whichever way the dialog closes, including a tap outside.
		setWindowAttributes(0.7f);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setWindowAttributes(1f);
			}
		});
		dialog.show();
	}
	private void closeDialog()
	{
		// The null check makes repeated calls harmless once the dialog has been released.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 设置对话框背景的不透明度
	 */
	private void setWindowAttributes(float alpha)
	{
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		showDialog(myMessages.get(position).getMsgId(), position);
		// Returning true consumes the long press, so the item-click handler does not also open the
		// detail screen.
		return true;
	}
}
