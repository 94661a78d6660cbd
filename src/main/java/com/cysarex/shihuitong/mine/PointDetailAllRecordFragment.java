/*
 * Reuses the parent record fragment unchanged, except that getType returns an empty string.
 */
package com.cysarex.shihuitong.mine;

/**
 * @Describle: 积分详情-全部记录fragment
 */
public class PointDetailAllRecordFragment extends PointDetailPaymentRecordFragment {

	@Override
	protected String getType() {
		return "";
	}

}
