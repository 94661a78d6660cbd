/*
 * Collects a contact phone, a contact name, an appointment time and a remark, then sends the
 * booking for a company. onCreate builds the form and sizes its rows from the screen height.
 * onClick routes taps on the time field, the submit button and the back label. sendMsgBook
 * validates the fields in a fixed order and posts them through HomeService.msgBook. The company's
 * phone and identifier come from the launching intent's extras.
 */
package com.cysarex.shihuitong.companyinfo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DateTimePickDialogUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.StringUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 电话预约
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener{

	private View topBar;
	private TextView tvTopBarBack;
	private TextView tvTopBarTitle;
	private TextView tvOrderTime;
	private EditText edtContacts;
	private EditText edtPhone;
	private Button btnOrder;
	private EditText edtRemark;
	private LinearLayout linRemark;

	private String companyID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order);
        initView();
        System.out.println("---->"+getIntent().getStringExtra("phone"));
    }
    private void initView() {
        topBar = findViewById(R.id.topBar_Order);
        tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        tvTopBarBack.setText("返回");
        tvTopBarTitle.setText("预约信息");
        tvTopBarBack.setOnClickListener(this);

        tvOrderTime = (TextView) findViewById(R.id.tv_OrderTime);
		edtContacts = (EditText) findViewById(R.id.edt_Contacts);
		edtPhone = (EditText) findViewById(R.id.edt_Phone);
		companyID = getIntent().getStringExtra("companyID");
		edtRemark = (EditText) findViewById(R.id.edt_remark);
		btnOrder = (Button) findViewById(R.id.btn_Order);
		linRemark = (LinearLayout) findViewById(R.id.lin_remark);

        tvOrderTime.setOnClickListener(this);
        btnOrder.setOnClickListener(this);

        setViewSize();

    }

    /**
     * 设置控件尺寸
     */
    private void setViewSize() {
    	// Every row height derives from screen height: for 1920, 1920 × 1.4 / 16 = 168, and the
    	// remark box gets 336 with a top padding of 56.
    	int cellWH = (int)(screenHeight * (1.4f) / 16f);
    	DensityUtils.setLinearParams(topBar, 0, cellWH);
		DensityUtils.setLinearParams(tvOrderTime, 0, cellWH);
		DensityUtils.setLinearParams(edtContacts, 0, cellWH);
		DensityUtils.setLinearParams(edtPhone, 0, cellWH);
		DensityUtils.setLinearParams(edtRemark, 0, cellWH * 2);
		linRemark.setPadding(0, cellWH/3, 0, 0);
		// With cellWH 168 the values passed are 0, 151, 33, 151, 33, 151, from the 0.9 and 0.2
		// factors truncated to int.
		DensityUtils.setLinearParams(btnOrder, 0, (int)(cellWH * 0.9f), (int)(cellWH * 0.2f), (int)(cellWH * 0.9f), (int)(cellWH * 0.2f), (int)(cellWH * 0.9f));

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // finish() runs before the left-in animation so the transition applies to this close; the
        // key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            AnimationTool.activityLeftIn(this);
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The picker is seeded with the current date and writes the chosen date and time into
			// tvOrderTime, which the submit check then reads.
			case R.id.tv_OrderTime: {
				// 设置当前时间
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						this, TimeUtils.getCurrentDateBySeparate());
				dateTimePicKDialog.dateTimePicKDialog(tvOrderTime);
			}
			break;
			case R.id.btn_Order:
				// 发送信息给对方公司
				sendMsgBook();
				break;
			case R.id.topbar_tv_back:
				ActivityUtil.FinishActivity(this);
				break;
			default:
				break;
		}
	}

	// 发送预约信息
	private void sendMsgBook() {
		// 判断数据是否全面
		if (StringUtil.isBlank(edtPhone.getText().toString())) {
			// Checks run in order and stop at the first failure, so only one message shows: blank
			// phone, blank name, blank time, phone format, then the company phone from the intent.
			ToastUtil.showToast(this, "电话号码不能为空");
		} else if (StringUtil.isBlank(edtContacts.getText().toString())) {
			ToastUtil.showToast(this, "联系人不能为空");
		} else if (StringUtil.isBlank(tvOrderTime.getText().toString())) {
			ToastUtil.showToast(this, "预约时间不能为空");
		} else if (!StringUtil.isMobileNO(edtPhone.getText().toString())) {
			ToastUtil.showToast(this, "电话号码格式错误");
		} else if (!StringUtil.isMobileNO(getIntent().getStringExtra("phone"))) {
			ToastUtil.showToast(this, "对方号码格式错误");
		}
		else {
			// The company fields are read straight from the launching intent's "companyID" and
			// "phone" extras, not from the form.
			RequestParams ps = new RequestParams();
			ps.put("mobile", edtPhone.getText().toString());
			ps.put("name", edtContacts.getText().toString());
			ps.put("appTime", tvOrderTime.getText().toString());
			ps.put("company_name", getIntent().getStringExtra("companyID"));
			ps.put("company_phone", getIntent().getStringExtra("phone"));
			ps.put("content", edtRemark.getText().toString());
				HomeService.getInstance().msgBook(this,ps, new ResponseHandler() {

                    @Override
                    public void onSuccess(Response mResponse) {
                        super.onSuccess(mResponse);
						ToastUtil.showToast(OrderActivity.this,mResponse.getDetail());
						// The activity closes only on success; on failure the server's detail is
						// shown and the form stays filled for another try.
						finish();
                    }

                    @Override
                    public void onFail(Response mResponse) {
                        super.onFail(mResponse);
						ToastUtil.showToast(OrderActivity.this,mResponse.getDetail());

                    }
                });
		}
	}
}
