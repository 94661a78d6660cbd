/*
 * Fragment version of the same screen-size cache: onCreate fills screenWidth and screenHeight. It
 * reads them from the saved bundle when both keys are present and otherwise measures the host
 * activity's window. onSaveInstanceState stores them again.
 */
package com.cysarex.shihuitong;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cysarex.shihuitong.utils.DensityUtils;

public class BaseFragment extends Fragment{
	protected int screenWidth;
	protected int screenHeight;
	private final String KEY_WIDTH=  "Fragment:width";
	private final String KEY_HEIGHT="Fragment:height";
	
	private void getScreenMetrics(){
		 // getActivity() has a value here because onCreate runs only after the fragment is
		 // attached to its activity.
		 screenWidth  = DensityUtils.getWindowWidth(getActivity());
		 screenHeight = DensityUtils.getWindowHeight(getActivity());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	if (savedInstanceState != null && savedInstanceState.containsKey(KEY_WIDTH)
                && savedInstanceState.containsKey(KEY_HEIGHT)) {
    		screenWidth   = savedInstanceState.getInt(KEY_WIDTH);
    		screenHeight  = savedInstanceState.getInt(KEY_HEIGHT);
        } else {
        	getScreenMetrics();
        }
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_WIDTH, screenWidth);
		outState.putInt(KEY_HEIGHT, screenHeight);
	}
	 
	

}
