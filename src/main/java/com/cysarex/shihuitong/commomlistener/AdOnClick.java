/*
 * Click handler bound to one index of an ad list. It opens CompanyInfoActivity with that ad's id
 * and name as "companyId" and "companyName", then plays the right-in transition.
 */
package com.cysarex.shihuitong.commomlistener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.utils.AnimationTool;

import java.util.List;

/**
 * @Describe:广告的onclick
 */

public class AdOnClick implements View.OnClickListener {

	private int position;
	private List<Company> ads;
	private Activity mContext;

	public AdOnClick(int pos, List<Company> ads, Activity context) {
		this.position = pos;
		this.ads = ads;
		this.mContext = context;
	}

	@Override
	public void onClick(View view) {

		String cId = ads.get(position).getId();
		String cName = ads.get(position).getName();
		// An id equal to the string "0" makes the click do nothing. A null id is not equal to "0",
		// so it still opens the screen.
		if(!"0".equals(cId)){
			Intent intent = new Intent(mContext, CompanyInfoActivity.class);
			intent.putExtra("companyId", cId);
			intent.putExtra("companyName", cName);
			mContext.startActivity(intent);
			AnimationTool.activityRightIn(mContext);
		}
	}

}
