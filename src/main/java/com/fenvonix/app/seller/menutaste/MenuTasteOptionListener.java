/*
 * Handles the long-press option dialog of the list: index 0 opens the edit screen with the
 * selected taste's id and name under request code 1, index 1 asks for delete confirmation, and any
 * other index does nothing.
 */
package com.fenvonix.app.seller.menutaste;

import android.content.DialogInterface;
import android.os.Bundle;

class MenuTasteOptionListener implements DialogInterface.OnClickListener {

	final MenuTasteListActivity activity;

	MenuTasteOptionListener(MenuTasteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) { // “修改”
			// -1 means no row has been long-pressed yet.
			if (activity.selectedPosition != -1) {
				Bundle bundle = new Bundle();
				bundle.putInt("menuTasteId", activity.items.get(activity.selectedPosition).menuTypeId);
				bundle.putString("menuTasteName", activity.items.get(activity.selectedPosition).menuTypeName);
				activity.launchActivityForResult(MenuTasteEditActivity.class, bundle, 1);
			}
		} else if (which == 1) { // “删除”
			if (activity.selectedPosition != -1) {
				// The confirm button gets a DeleteConfirmListener built on this listener, which
				// reaches the activity and selectedPosition through it.
				activity.showConfirmDialog("删除口味 " + activity.items.get(activity.selectedPosition).menuTypeName, "确认删除吗？",
						"确认", new DeleteConfirmListener(this), "取消", new CancelListener(this));
			}
		}
	}

}
