/*
 * Cancel button handler for OtherMessageFragment's comment dialog: it closes the dialog without
 * writing the edited text anywhere.
 */
package app.media.view;

import android.view.View;

import com.dorsalix.mellat.UC.CommentDialog;

class ListCommentCancelListener implements View.OnClickListener {
    final OtherMessageFragment fragment;
    final CommentDialog dialog;

    ListCommentCancelListener(OtherMessageFragment fragment, CommentDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
