/*
 * Shows one message and its reply, using the sender name and message id passed in the launching
 * intent. onCreate reads both extras, initView builds the top bar and a pull-to-refresh list bound
 * to MsgAdapter over the shared items list, and initData then posts token, userId and msgId
 * through MineService. On success getData rebuilds items from the JSON and redraws the list.
 * Pulling down repeats the same request. Each row's reply link opens a ReturnEdiTextView for the
 * same msgId.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.MyMessage;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private View topBar;
	private TextView tvTopbarBack;
	private TextView tvTopBarTitle;
	private PullToRefreshListView mListView;
	private MsgAdapter adapter;
	/**
	 * The adapter is built over this exact list, so getData clears and refills it in place instead
	 * of replacing it, and the list shows the new rows after notifyDataSetChanged.
	 */
	private List<MyMessage> items=new ArrayList<MyMessage>();
	private String msgId;
	private String msgSender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymsgdetail);
		// Both extras must be read first, because initView puts msgSender in the title and
		// initData sends msgId.
		msgSender=getIntent().getStringExtra("msgSender");
		msgId=getIntent().getStringExtra("msgId");
		// initView has to run before initData, because the response callbacks use adapter and
		// mListView.
		initView();
		initData();
		
	}
	private void initData() {
		String token = SharedPreferencesUtil.getInstance(this).getToken();
		String userId = SharedPreferencesUtil.getInstance(this).getUserId();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", userId);
		params.put("msgId", msgId);
		MineService.getInstance().getMyMessageDetail(this, params,
				new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					System.out.println("mResponsemResponse"
							+ mResponse.getData());
					getData(mResponse.getData());
				} catch (JSONException e) {
					System.out.println("JSONException"
							+ e.toString());
					e.printStackTrace();
					// getData may already have cleared items when parsing fails, so this redraw
					// can leave the list empty.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(MyMsgDetailActivity.this,
						mResponse.getDetail());	
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the pull-to-refresh indicator that onPullDownToRefresh started, whether
				// the request succeeded or failed.
				mListView.onRefreshComplete();
			}
		});
	}
	private void getData(String data) throws JSONException {
		items.clear();
		JSONObject jsonObject=new JSONObject(data);
		MyMessage message=new MyMessage();
		// The response must hold an object "msgArr" with "content", "time" and a "reply" array,
		// plus a top-level "iconImg"; any missing key throws JSONException and leaves the list
		// cleared, redrawn by initData's catch.
		JSONObject object=jsonObject.getJSONObject("msgArr");
		message.setContent(object.getString("content"));
		JSONArray jsonArray=object.getJSONArray("reply");
		// Each reply overwrites the previous setReplay, so only the last element stays, formatted
		// as "content--time". For example, replies A then B leave "B--time". An empty array leaves
		// the reply unset, and convert then shows nothing for it.
		for(int i=0;i<jsonArray.length();i++){
			JSONObject replyObject=jsonArray.getJSONObject(i);
			message.setReplay(replyObject.getString("content")+"--"+replyObject.getString("time"));
		}
		message.setTime(object.getString("time"));
		// The avatar URL is the server prefix joined directly to the iconImg path.
		message.setUserHeadPic(HttpUrlConstantUtils.SERVICE_ID.getId()+jsonObject.getString("iconImg"));
		message.setUserName(msgSender);
		message.setMsgId(msgId);
		// After a successful parse, items holds exactly one message.
		items.add(message);
		adapter.notifyDataSetChanged();
	}
	private void initView() {
		topBar = findViewById(R.id.topBar_MyMsgDetail);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack.setVisibility(View.VISIBLE);
		tvTopbarBack.setText("返回");
		tvTopbarBack.setOnClickListener(this);

		tvTopBarTitle.setText(msgSender);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		mListView=(PullToRefreshListView) findViewById(R.id.lv_MyMsgDetail);
		mListView.setOnItemClickListener(this);
		setData();
		setViewSize();
	}

	private void setViewSize() {
		// The bar height is 1.4/16 of the screen height; a 1600 px screen gives 140 px.
		int topBarHeight =(int)(screenHeight*1.4f/16);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
		
	}

	private void setData() {
		adapter=new MsgAdapter(MyMsgDetailActivity.this, items, R.layout.list_item_mymsgdetail);
		mListView.setAdapter(adapter); 
		// Only the pull-down gesture is enabled, and it reloads through initData, so the pull-up
		// handler below has no work.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {

			}
		});
	}



	private class MsgAdapter extends CommonAdapter<MyMessage> {
		public MsgAdapter(Context context, List<MyMessage> items, int layoutId) {
			super(context, items, layoutId);
		}
		@Override
		public void convert(ViewHolder holder, MyMessage bean,final int position) {
			ImageView iv_userHead=holder.getView(R.id.iv_userhead);
			TextView tv_userName=holder.getView(R.id.tv_userName);
			TextView tv_time=holder.getView(R.id.tv_time);
			TextView tv_content=holder.getView(R.id.tv_MsgContent);
			TextView tv_returnContent=holder.getView(R.id.tv_ReturnContent);
			TextView tv_return=holder.getView(R.id.msg_textview_return);	
			tv_return.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The editor always targets the activity's msgId, not anything from this row's
					// bean.
					new ReturnEdiTextView(MyMsgDetailActivity.this, "", "回复:", 0
							, 3, 2, 200, msgId).show();;
				}
			});
			Glide.with(MyMsgDetailActivity.this)
			.load(bean.getUserHeadPic())
			.placeholder(R.drawable.ic_shtapp)
			.error(R.drawable.ic_shtapp)
			.transform(new GlideRoundTransform(MyMsgDetailActivity.this, 5)).into(iv_userHead);
			tv_userName.setText(bean.getUserName());
			tv_time.setText(bean.getTime());
			tv_content.setText(msgSender+"对你说:"+bean.getContent());
			// A blank reply clears the text view so that a recycled row shows no stale reply.
			// Otherwise the reply gets a "我回复:" prefix.
			tv_returnContent.setText(StringUtil.isBlank(bean.getReplay())?"":"我回复:"+bean.getReplay());
			// The avatar is a square with side screenHeight*0.6/8; a 1600 px screen gives 120 px.
			DensityUtils.setRelaParams(iv_userHead, (int)((MyMsgDetailActivity.this.screenHeight*0.6f)/8), (int)((MyMsgDetailActivity.this.screenHeight*0.6f)/8));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through ActivityUtil, and the event still goes on to super.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			ActivityUtil.FinishActivity(MyMsgDetailActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(MyMsgDetailActivity.this);
			break;

		default:
			break;
		}
		
	}

}
