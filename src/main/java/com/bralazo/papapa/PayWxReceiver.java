/*
 * Broadcast receiver that, for the wx pay action, runs the intent's data extra as a script in the
 * activity's page. Other actions and blank scripts are ignored.
 */
package com.bralazo.papapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralazo.papapa.util.AppUtil;

final class PayWxReceiver extends BroadcastReceiver {
	final ODWebActivity activity;
	
	PayWxReceiver(ODWebActivity activity){
		super();
		this.activity = activity;
	}	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.bralazo.papapa.pay.wx".equals(action)){
			String script = intent.getStringExtra("data");
			
			if(!AppUtil.isBlank(script)){
				activity.evaluateJs(script);
			}				
		}
	}
}
