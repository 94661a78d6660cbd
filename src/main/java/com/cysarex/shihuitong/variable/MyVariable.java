/*
 * Holds two image addresses as shared static string constants.
 */
package com.cysarex.shihuitong.variable;

public class MyVariable {

	public static final String IMAGEURL = "http://pic.58pic.com/58pic/16/72/42/87S58PICes7_1024.jpg";
	public static final String HIMAGEURL = "http://pic37.nipic.com/20140210/6561700_171737361342_2.jpg";

}
