/*
 * Turns the long-press menu choice into an action on the list activity's selected row. It reads
 * the row's orderId as the type id and its orderNo as its name.
 */
package com.fenvonix.app.seller.menutype;

import android.content.DialogInterface;
import android.os.Bundle;

import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.AuthoriseInfoActivity;

/**
 * Handles the long-press dialog for the row at selectedPosition. 0 opens the editor, 1 asks to
 * confirm deletion, 2 shows the type's authorisation QR, and cancel does nothing.
 */
class MenuActionListener implements DialogInterface.OnClickListener{

	final MenuTypeListActivity activity;
	
	MenuActionListener(MenuTypeListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == 0 || which == 2){
			// selectedPosition stays -1 until a row is long-pressed, so without one nothing opens.
			if (activity.selectedPosition == -1) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("menuTypeId", ((Order)activity.menuTypes.get(activity.selectedPosition)).orderId);
			bundle.putString("menuTypeName", ((Order)activity.menuTypes.get(activity.selectedPosition)).orderNo);
			// Both screens get the id and name under menuTypeId and menuTypeName. Request code 1
			// makes the list reload when either returns RESULT_OK.
			activity.launchActivityForResult(which == 0 ? MenuTypeEditActivity.class : AuthoriseInfoActivity.class, bundle, 1);
		}else if(which == 1){
			if(activity.selectedPosition == -1){
				return;
			}
			activity.showConfirmDialog("删除分类 " + ((Order)activity.menuTypes.get(activity.selectedPosition)).orderNo, "确认删除吗？", "确认", new ConfirmDeleteListener(this),
					"取消", new CancelDeleteListener(this));
		}
	}
}
