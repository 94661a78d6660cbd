/*
 * Callback base whose methods are all empty, so callers override only the events BaseService
 * reports to them.
 */
package com.api.net.interfaces;

import com.api.net.model.Response;

public class ResponseHandler {
	
	public void onStart(){
		
	}
			
	public void onSuccess(Response mResponse){
		
	}
	
	public void onResult(String result){
		
	}
	
	public void onFail(Response mResponse){
		
	}
	
	public void onFinish(){
		
	}
}
