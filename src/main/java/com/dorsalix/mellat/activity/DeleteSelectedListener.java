/*
 * Confirm handler that deletes every checked row of a list in action mode. Each selected message
 * is removed first from the database and then from the adapter. The action mode is then closed,
 * and the same dialog turns into a success notice instead of being dismissed.
 */
package com.dorsalix.mellat.activity;

import android.util.SparseBooleanArray;
import android.view.ActionMode;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import app.config.PushMessage;
import app.database.MessageStore;

class DeleteSelectedListener implements SweetAlertDialog.OnSweetClickListener {
    final SearchResult_Activity activity;
    final SparseBooleanArray selectedItems;
    final ActionMode actionMode;

    DeleteSelectedListener(SearchResult_Activity activity, SparseBooleanArray selectedItems, ActionMode actionMode) {
        this.activity = activity;
        this.selectedItems = selectedItems;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {

        // Walks the selection from the highest key down, so removing an item never shifts rows
        // still to be handled. With rows 2 and 5 checked, row 5 goes first and row 2 still points
        // at the right item.
        for (int iloop = selectedItems.size() - 1; iloop >= 0; iloop--) {
            // The sparse array can hold entries whose value is false for unchecked rows, so only
            // entries set to true are deleted.
            if (selectedItems.valueAt(iloop)) {
                PushMessage selectedItem = activity.adapter.getItem(selectedItems.keyAt(iloop));

                // delete item in DataBase
                activity.database = new MessageStore(activity.getApplicationContext());
                activity.database.reopen();

                // The item's read flag goes to deleteMessage together with its id.
                activity.database.deleteMessage(selectedItem.getId(), selectedItem.getwas_read());

                activity.database.close();

                // call Adapter
                activity.adapter.removeItem(selectedItem);
            }
        }

        actionMode.finish();

        // Clearing the confirm listener and hiding the cancel button means a further tap on
        // confirm no longer runs this deletion.
        sweetAlertDialog.setTitleText(activity.getString(R.string.options_delete))
                .setContentText(activity.getString(R.string.info_delete_caption))
                .setConfirmText(activity.getString(R.string.Caption_ButtClose))
                .setConfirmClickListener(null)
                .showCancelButton(false)
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
    }
}
