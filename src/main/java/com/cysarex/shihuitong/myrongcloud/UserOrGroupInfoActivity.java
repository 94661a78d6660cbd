/*
 * Shows the details of either a group or a user passed in the launching Intent, and offers one
 * action button whose meaning depends on the intent flags. onCreate inflates the layout, then
 * initView binds the views and sizes the top bar, then initData reads the extras, fills the group
 * or user section, picks the button label and attaches the click listeners. initView must run
 * first because initData writes into the views it binds. onClick sends the button to joinGroup,
 * deleteFriend or addFriend; each hands off to ChatApi and then finishes the activity.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.myrongcloud.model.Groups;
import com.cysarex.shihuitong.myrongcloud.model.UserInfos;
import com.cysarex.shihuitong.myrongcloud.service.ChatApi;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.StringUtil;

public class UserOrGroupInfoActivity extends BaseActivity implements View.OnClickListener {
    private View topBar;
    private TextView tvTopBarBack, tvTopBarTitle, tvIntroduce, tvCreater, tvCurrentNum, tvUName, tvUEmail, tvUPhone;
    /**
     * Launch flags read from the intent in initData; together they choose the action button's
     * label and which ChatApi call onClick makes.
     */
    private boolean isGroup = false, oldFriend = false, fromAllUser = false;
    private Button btn;
    private ImageView ivPortrait;
    private Groups group;
    private UserInfos user;
    private LinearLayout linGroupView, linUserView;
    /**
     * Passed unchanged to ChatApi.deleteFriend, and 0 when the caller sends no "position" extra.
     */
    private int position;//在数据源中的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_or_group);
        initView();
        initData();
    }

    private void initView() {
        topBar = findViewById(R.id.topBar_uoginfo);
        tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);

        btn = (Button) findViewById(R.id.btn_action);
        ivPortrait = (ImageView) findViewById(R.id.iv_Portrait);
        tvCreater = (TextView) findViewById(R.id.tv_creater);
        tvCurrentNum = (TextView) findViewById(R.id.tv_currentNum);
        tvIntroduce = (TextView) findViewById(R.id.tv_intorduct);
        tvUName = (TextView) findViewById(R.id.tv_uname);
        tvUEmail = (TextView) findViewById(R.id.tv_uemail);
        tvUPhone = (TextView) findViewById(R.id.tv_uphone);
        linGroupView = (LinearLayout) findViewById(R.id.lin_groupview);
        linUserView = (LinearLayout) findViewById(R.id.lin_userview);
        // screenHeight is inherited; the bar takes 1.4/16 of it, e.g. 1920 px gives (int)(1920 *
        // 1.4 / 16) = 168 px.
        int topBarHeight = (int) (screenHeight * 1.4f / 16);
        DensityUtils.setLinearParams(topBar, 0, topBarHeight);
    }

    private void initData() {
        Intent intent = getIntent();
        // The flags default to false and position to 0 when absent, so a caller that sends only a
        // user gets the user view with an add-friend button.
        isGroup = intent.getBooleanExtra("isGroup", false);
        oldFriend = intent.getBooleanExtra("oldfriend", false);
        fromAllUser = intent.getBooleanExtra("fromAllUser", false);
        position = intent.getIntExtra("position", 0);
        // This branch needs a "group" extra, since the next line reads it without a null check; it
        // keeps the section visibility the layout inflates with.
        if (isGroup) {
            group = (Groups) intent.getSerializableExtra("group");
            tvCreater.setText(ShtContext.getInstance().getUserNameById(group.getCreateUserId()));
            tvCurrentNum.setText(group.getCurrentNum());
            tvIntroduce.setText(group.getIntorduce());
            setPortrait(group.getPortraitUri(), ivPortrait, R.drawable.de_group_default_portrait);
            btn.setText(R.string.joinGroup);
        } else {
            linGroupView.setVisibility(View.GONE);
            linUserView.setVisibility(View.VISIBLE);
            user = (UserInfos) intent.getSerializableExtra("user");
            tvUName.setText(user.getName());
            // A blank email shows a fixed "no email" text instead of an empty field.
            tvUEmail.setText(StringUtil.isBlank(user.getEmail()) ? "没有邮箱" : user.getEmail());
            tvUPhone.setText(user.getMobile());
            setPortrait(user.getPortraitUri(), ivPortrait, R.drawable.de_default_portrait);
            // Label checks run in order: a user from the all-users list who is already a friend
            // gets the already-friend label, otherwise oldfriend picks delete or add; e.g.
            // fromAllUser true, oldfriend true but not yet a friend ends on the delete label.
            if (fromAllUser && ShtContext.getInstance().isAlreadyFriend(user.getId())) {
                btn.setText(R.string.IsAlreadyFriend);
            } else {
                if (oldFriend)
                    btn.setText(R.string.DelFriend);
                else
                    btn.setText(R.string.addFriend);
            }
        }
        tvTopBarBack.setText("返回");
        // Reads the object that the chosen branch loaded, so the title matches the section shown.
        tvTopBarTitle.setText(isGroup ? group.getName() : user.getName());
        tvTopBarBack.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                if (isGroup) {
                    joinGroup();
                } else {
                    // Compares the visible label with a fixed text; when they match, the screen
                    // closes and no friend call is made.
                    if ("已经是好友".equals(btn.getText().toString())) {
                        finish();
                        return;
                    }

                    // The same oldFriend flag that chose the label in initData decides the call
                    // here.
                    if (oldFriend) {
                        deleteFriend();
                    } else {
                        addFriend();
                    }
                }
                break;
            case R.id.topbar_tv_back:
                ActivityUtil.FinishActivity(this);
                break;
        }
    }

    /**
     * Passes both the id and the whole user object to ChatApi, and closes the screen as soon as
     * that call returns.
     */
    private void addFriend() {
        ChatApi.getInstance(this).addFriend(user.getId(), user);
        finish();
    }

    private void deleteFriend() {
        // Uses the list position received at launch along with the friend's id.
        ChatApi.getInstance(this).deleteFriend(user.getId(), position);
        finish();
    }

    private void joinGroup() {
        ChatApi.getInstance(this).joinGroup(group);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With exactly one fragment back-stack entry, the default back handling runs and then
        // ActivityUtil.FinishActivity is called too; any other count gets the default handling
        // alone.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            super.onBackPressed();
            ActivityUtil.FinishActivity(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One placeholder drawable serves while loading, for an empty uri and on failure; RGB_565
     * stores 2 bytes per pixel instead of 4, and loaded images are cached in memory and on disk.
     */
    private void setPortrait(String uri, ImageView iv, int defaultImage) {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(defaultImage) // resource or drawable
                .showImageForEmptyUri(defaultImage) // resource or drawable
                .showImageOnFail(defaultImage) // resource or drawable
                .cacheInMemory(true) // 缓存内存
                .cacheOnDisc(true) // 缓存外存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(String.valueOf(uri), iv, imageOptions);
    }
}
