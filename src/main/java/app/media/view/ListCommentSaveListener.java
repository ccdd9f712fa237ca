/*
 * Save button handler for OtherMessageFragment's comment dialog. It stores the trimmed text for
 * the message with the given pushId and copies the same text into the adapter item at the saved
 * position. It then redraws the list and closes the dialog.
 */
package app.media.view;

import android.view.View;
import android.widget.TextView;

import com.dorsalix.mellat.UC.CommentDialog;

class ListCommentSaveListener implements View.OnClickListener {
    final OtherMessageFragment fragment;
    final String pushId;
    final TextView commentView;
    final int position;
    final CommentDialog dialog;

    ListCommentSaveListener(OtherMessageFragment fragment, String pushId, TextView commentView, int position, CommentDialog dialog) {
        this.fragment = fragment;
        this.pushId = pushId;
        this.commentView = commentView;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.database.reopen();
        // pushId must parse as an integer, or Integer.valueOf throws before the dialog is
        // dismissed and the store stays open.
        fragment.database.updateComment(Integer.valueOf(pushId), commentView.getText().toString().trim());
        fragment.database.close();
        fragment.adapter.getItem(position).setComment(
                commentView.getText().toString().trim());
        fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
