/*
 * Activity that only runs the base fragment activity's onCreate and sets no layout of its own.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.os.Bundle;

import com.cysarex.shihuitong.BaseFragmentActivity;

public class FriendListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
