/*
 * Applies an edit-tag dialog's values to the tag at a fixed adapter position and writes it back
 * through the activity's database.
 */
package com.dorsalix.mellat.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorsalix.mellat.UC.CommentDialog;

import app.config.MessageTag;

/**
 * Saves the edited tag: its new description and the colour on the button. A blank description
 * changes nothing; the dialog closes either way.
 */
class TagSaveListener implements View.OnClickListener {
    final TagMessage_Activity activity;
    final ImageButton colorButton;
    final TextView tagDescField;
    final CommentDialog dialog;
    final String tagId;
    /**
     * Adapter index of the tag being edited; it must still point to that tag when Save is clicked.
     */
    final int position;

    TagSaveListener(TagMessage_Activity activity, ImageButton colorButton, TextView tagDescField,
                    CommentDialog dialog, String tagId, int position) {
        this.activity = activity;
        this.colorButton = colorButton;
        this.tagDescField = tagDescField;
        this.dialog = dialog;
        this.tagId = tagId;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!tagDescField.getText().toString().trim().equals("")) {
            // The adapter's own item is changed in place, so the list shows the new values on
            // notifyDataSetChanged without any reload.
            MessageTag messageTag = activity.adapter.getItem(position);
            Drawable drawable = colorButton.getBackground();
            // Unlike the add listener, a background that is not a ColorDrawable keeps the tag's
            // old colour instead of writing "#000000".
            if (drawable instanceof ColorDrawable) {
                messageTag.setTagColor(String.format("#%06X", 16777215 & ((ColorDrawable) drawable).getColor()));
            }
            messageTag.setTagDesc(tagDescField.getText().toString().trim());
            // updateTag runs between reopen and close, so the database is open only for this one
            // write.
            activity.database.reopen();
            activity.database.updateTag(messageTag);
            activity.database.close();
            activity.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
