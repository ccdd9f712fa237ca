/*
 * Saves the text typed into a comment dialog for one list item. It writes the trimmed text to the
 * message store, keyed by the item's numeric id, and copies the same text onto the adapter's item
 * at the given position. It then refreshes the list and closes the dialog. The store is reopened
 * just before the write and closed straight after.
 */
package com.dorsalix.mellat.activity;

import android.view.View;
import android.widget.TextView;

import com.dorsalix.mellat.UC.CommentDialog;

class CommentSaveListener implements View.OnClickListener {
    final SearchResult_Activity activity;
    final String itemId;
    final TextView commentView;
    final int position;
    final CommentDialog dialog;

    CommentSaveListener(
            SearchResult_Activity activity,
            String itemId,
            TextView commentView,
            int position,
            CommentDialog dialog) {
        this.activity = activity;
        this.itemId = itemId;
        this.commentView = commentView;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.database.reopen();
        // itemId must parse as an integer. Otherwise Integer.valueOf throws NumberFormatException
        // before anything is saved, the adapter is changed or the dialog is dismissed.
        activity.database.updateComment(Integer.valueOf(itemId),
                commentView.getText().toString().trim());
        activity.database.close();

        //Update item in adapter
        activity.adapter.getItem(position).setComment(commentView.getText().toString().trim());
        activity.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
