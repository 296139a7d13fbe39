/*
 * Deletes the selected desk code after the user confirms: its database row by dishName, its image
 * file at the path held in remark, and its list entry.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;

import com.fenvonix.app.model.DishItem;

import java.io.File;

class DeleteDeskCodeListener implements
		DialogInterface.OnClickListener {

	final DeskCodeClickListener owner;
	
	DeleteDeskCodeListener(DeskCodeClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 注意: 一旦删除进行中不能回滚回来
		DishItem deskCode = (DishItem) owner.activity.deskCodes
				.get(owner.activity.selectedPosition);
		String path = deskCode.remark;

		owner.activity.deskCodeDao.deleteByCode(deskCode.dishName);

		File delFile = new File(path);
		delFile.delete();

		// The list entry is removed last because the earlier steps read the item at
		// selectedPosition.
		owner.activity.deskCodes.remove(owner.activity.selectedPosition);
		owner.activity.adapter.notifyDataSetChanged();
		owner.activity.showToast("删除成功");
	}
}
