/*
 * Holds one server reply: an integer Return code, where BaseService treats 0 as success, plus
 * Detail and Data strings.
 */
package com.api.net.model;

public class Response {
	private int Return;
	private String Detail;
	private String Data;

	public int getReturn() {
		return Return;
	}

	public void setReturn(int returnCode) {
		Return = returnCode;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		this.Data = data;
	}
}
