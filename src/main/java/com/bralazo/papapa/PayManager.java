/*
 * Lazily created singleton whose pay method wraps the request in an AlipayTask, hands it to
 * TaskExecutor and returns. The task reports the result through the given callback.
 */
package com.bralazo.papapa;

import android.app.Activity;

public final class PayManager {
	private static PayManager instance;   
	
	public interface PayCallback {
		void onResult(String result);
	}
	
	private PayManager(){
		
	}
	
	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized PayManager getInstance(){
		if(instance == null){
			instance = new PayManager();
		}
		
		return instance;
	}
	
	public synchronized void pay(final Activity activity, final String payData, final PayCallback callback){
		Runnable payTask = new AlipayTask(this, activity, payData, callback);
		TaskExecutor.getInstance().execute(payTask);
	}
}
