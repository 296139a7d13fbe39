/*
 * Handles messages for CustomerMgrActivity: a message whose what is 222 clears backPressed, and
 * every other message is ignored.
 */
package com.fenvonix.app.seller;

import android.os.Handler;
import android.os.Message;

class CustomerMgrHandler extends Handler{
	
	
	private final CustomerMgrActivity activity;
	
	CustomerMgrHandler(CustomerMgrActivity activity){
		this.activity =  activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
		
		if(msg.what == 222){
			activity.backPressed = false;
		}
	}
}
