package app.media.view;

import android.view.View;

import com.dorsalix.mellat.UC.CommentDialog;

/**
 * Cancel button listener of the MessageFragment's CommentDialog; dismisses the dialog
 * without saving the comment
 */
class MessageCommentCancelListener implements View.OnClickListener {
    final MessageFragment fragment;
    final CommentDialog dialog;

    MessageCommentCancelListener(MessageFragment fragment, CommentDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Nothing is written to the store, so an edited comment is discarded.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
