/*
 * Handles the two-item action menu for a product in the main list. Item 0 copies the selected
 * product's fields into a Bundle and starts MenuEditActivity for a result with request code 1.
 * Item 1 opens a confirmation dialog titled with the product name, wired to
 * MainDeleteConfirmListener and MainDeleteCancelListener. Both actions are skipped when
 * selectedPosition is -1, and the chosen index is logged in every case.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;
import android.os.Bundle;

import com.fenvonix.app.model.MenuItem;
import com.fenvonix.app.utils.KDLogger;

class MainMenuClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainMenuClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            if (activity.selectedPosition != -1) {
                MenuItem product = activity.products.get(activity.selectedPosition);
                Bundle data = new Bundle();
                data.putInt("menuId", product.id);
                data.putString("name", product.name);
                data.putInt("istj", product.recommend);
                data.putString("imageUrl", product.imageUrl);
                data.putInt("t_id", product.typeId);
                // For products loaded by GetMenuListTask, tasteId is -1 when the server sent a
                // null taste.
                data.putInt("taste", product.tasteId);
                data.putInt("flag", product.flag);
                data.putString("price", product.price);
                data.putString("discount", product.discount);
                data.putString("remark", product.remark);
                activity.launchActivityForResult(MenuEditActivity.class, data, 1);
            }
        } else if (which == 1) {
            if (activity.selectedPosition != -1) {
                MenuItem product = activity.products.get(activity.selectedPosition);
                // The title is the word for delete plus the product name, and the message asks for
                // confirmation; the buttons read confirm and cancel.
                activity.showConfirmDialog(
                        "删除 " + product.name,
                        "确认删除吗？",
                        "确认",
                        new MainDeleteConfirmListener(this),
                        "取消",
                        new MainDeleteCancelListener(this)
                );
            }
        }
        KDLogger.log("which=" + which);
    }
}
