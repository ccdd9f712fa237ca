/*
 * Deletes the checked messages when the dialog is confirmed, then turns the same dialog into a
 * success notice. Each checked entry maps to an adapter position and its message. The message's
 * file is removed if present, its row is deleted through a fresh MessageStore, and it is dropped
 * from the adapter. Afterwards the owner's badge is refreshed and the action mode ends.
 */
package app.media.view;

import android.util.SparseBooleanArray;
import android.view.ActionMode;

import app.config.ChatMessage;
import app.database.MessageStore;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;

import java.io.File;

class DeleteSelectedListener implements SweetAlertDialog.OnSweetClickListener {
    DeleteSelectedListener(MediaFragment owner
            , SparseBooleanArray selectedItems
            , ActionMode actionMode) {
        this.owner = owner;
        this.selectedItems = selectedItems;
        this.actionMode = actionMode;
    }
    final MediaFragment owner;
    final SparseBooleanArray selectedItems;
    final ActionMode actionMode;
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Keys come back in ascending order, so walking from the last index removes higher adapter
        // positions first; with positions 1 and 3 checked, removing 3 leaves 1 still pointing at
        // its message.
        for (int item = selectedItems.size()-1; item >= 0; item--) {
            // Unchecked items can remain with a false value, so only true entries are deleted.
            if (selectedItems.valueAt(item)) {
                ChatMessage msg = owner.adapter.getItem(selectedItems.keyAt(item));
                File file = new File(msg.getPath());
                if (file.exists())
                    file.delete();
                // The store is created, reopened and closed for every message, and owner.database
                // is replaced each time.
                owner.database = new MessageStore(owner.getActivity());
                owner.database.reopen();
                owner.database.deletePush(msg.getId(),msg.getWas_read());
                owner.database.close();
                owner.adapter.removeItem(msg);
            }
        }
        owner.refreshBadge();
        actionMode.finish();
        // Clearing the confirm listener keeps a second press from running this deletion again on
        // already removed items.
        sweetAlertDialog
                .setTitleText(owner.getString(R.string.options_delete))
                .setContentText(owner.getString(R.string.info_delete_caption))
                .setConfirmText(owner.getString(R.string.Caption_ButtClose))
                .setConfirmClickListener(null)
                .showCancelButton(false)
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
    }
}
