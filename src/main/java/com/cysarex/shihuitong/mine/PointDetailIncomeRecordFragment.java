/*
 * Reuses the parent record fragment unchanged, except that getType returns "1".
 */
package com.cysarex.shihuitong.mine;

/**
 * @Describle: 积分详情-收入记录fragment
 */
public class PointDetailIncomeRecordFragment extends PointDetailPaymentRecordFragment {

	@Override
	protected String getType() {
		return "1";
	}

}
