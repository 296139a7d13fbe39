/*
 * Handles the desk-code action menu. Choice 0 copies the selected code's image to external
 * storage, and choice 1 asks for confirmation before deleting it through DeleteDeskCodeListener.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;
import android.os.Environment;

import com.fenvonix.app.model.DishItem;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.FileUtils;

import java.io.File;

class DeskCodeClickListener implements DialogInterface.OnClickListener {

	final DeskCodeListActivity activity;
	
	DeskCodeClickListener(DeskCodeListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// 判断是否已安装SD卡
			if (CommonUtils.isExternalStorageAvailable()) {
				DishItem deskCode = (DishItem) activity.deskCodes
						.get(activity.selectedPosition);
				// The copy is named from dishName at the storage root; remark holds the source
				// image path.
				String newPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/桌位号_" + deskCode.dishName
						+ ".jpg";

				File sourceFile = new File(deskCode.remark);
				File toFile = new File(newPath);

				if (FileUtils.copyFile(sourceFile, toFile, false)) {
					activity.showLongToast("已成功保存到:" + newPath);
				} else {
					activity.showLongToast("保存失败");
				}
			}
		} else if (which == 1) {
			// Delete is offered only while an item is selected.
			if (activity.selectedPosition != -1) {
				activity.showConfirmDialog("删除桌位号 "
								+ ((DishItem) activity.deskCodes
										.get(activity.selectedPosition)).dishName,
						"确认删除吗？", "确认",
						new DeleteDeskCodeListener(this),
						"取消", new CancelClickListener(this));
			}

		}
	}
}
