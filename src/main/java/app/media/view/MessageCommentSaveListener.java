/*
 * Save button handler for MessageFragment's comment dialog. It writes the trimmed comment to the
 * store under the message's integer pushId, sets the same text on the adapter item at the saved
 * position, redraws the list and then closes the dialog.
 */
package app.media.view;

import android.view.View;
import android.widget.TextView;

import com.dorsalix.mellat.UC.CommentDialog;

class MessageCommentSaveListener implements View.OnClickListener {
    final MessageFragment fragment;
    final String pushId;
    final TextView commentView;
    final int position;
    final CommentDialog dialog;

    MessageCommentSaveListener(MessageFragment fragment, String pushId, TextView commentView, int position, CommentDialog dialog) {
        this.fragment = fragment;
        this.pushId = pushId;
        this.commentView = commentView;
        this.position = position;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        fragment.db.reopen();
        fragment.db.updateComment(Integer.valueOf(pushId), commentView.getText().toString().trim());
        fragment.db.close();
        // Updating the in-memory item keeps the row in step with the store without reloading the
        // whole list.
        fragment.adapter.getItem(position).setComment(commentView.getText().toString().trim());
        fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
