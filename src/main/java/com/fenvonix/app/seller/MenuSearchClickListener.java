/*
 * Handles the action menu for a row of search results, reading from the activity's results list.
 * Item 0 packs the row's fields into a Bundle under the same keys the main list uses and starts
 * MenuEditActivity for a result with request code 1. Item 1 asks for delete confirmation through
 * MenuSearchDeleteConfirmListener and MenuSearchDeleteCancelListener. Both actions are skipped
 * when selectedPosition is -1.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;
import android.os.Bundle;

import com.fenvonix.app.model.MenuItem;
import com.fenvonix.app.utils.KDLogger;

class MenuSearchClickListener implements DialogInterface.OnClickListener {
    final MenuSearchActivity activity;

    MenuSearchClickListener(MenuSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logs before acting, so the index and position are recorded even when selectedPosition is
        // -1.
        KDLogger.log("which = " + which + "currentListViewPosition = " + activity.selectedPosition);
        if (which == 0) {
            if (activity.selectedPosition != -1) {
                MenuItem product = activity.results.get(activity.selectedPosition);
                Bundle data = new Bundle();
                data.putInt("menuId", product.id);
                data.putString("name", product.name);
                data.putInt("istj", product.recommend);
                data.putString("imageUrl", product.imageUrl);
                data.putInt("t_id", product.typeId);
                data.putInt("taste", product.tasteId);
                data.putInt("flag", product.flag);
                data.putString("price", product.price);
                data.putString("discount", product.discount);
                data.putString("remark", product.remark);
                activity.launchActivityForResult(MenuEditActivity.class, data, 1);
            }
        } else if (which == 1) {
            if (activity.selectedPosition != -1) {
                MenuItem product = activity.results.get(activity.selectedPosition);
                // The title is the word for delete plus the row's name, and the message asks for
                // confirmation; the buttons read confirm and cancel.
                activity.showConfirmDialog(
                        "删除 " + product.name,
                        "确认删除吗？",
                        "确认",
                        new MenuSearchDeleteConfirmListener(this),
                        "取消",
                        new MenuSearchDeleteCancelListener(this)
                );
            }
        }
    }
}
