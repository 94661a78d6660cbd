// Stand-in for Umeng share's result codes (com.umeng.socialize.bean.StatusCode), as handed to
// SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class StatusCode {

	public static final int ST_CODE_SUCCESSED = 200;
}
