/*
 * Saves a new tag from the add-tag dialog. It reads the colour from the button's background and
 * the trimmed description, and stores the tag through the parent activity's database. It then
 * appends the tag to the activity's tag list, refreshes the adapter and closes the dialog.
 */
package com.dorsalix.mellat.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.config.MessageTag;

import com.dorsalix.mellat.UC.CommentDialog;

/**
 * Holds the parent add listener only to reach its activity's database, tag list and adapter.
 */
class TagAddSaveClickListener implements  View.OnClickListener{
    final TagAddClickListener parent;
    final ImageButton colorButton;
    final TextView tagDescField;
    final CommentDialog dialog;
    TagAddSaveClickListener(TagAddClickListener parent, ImageButton button,
                          TextView descriptionField, CommentDialog commentDialog) {
        this.parent = parent;
        this.colorButton = button;
        this.tagDescField=descriptionField;
        this.dialog=commentDialog;
    }
    @Override
    public void onClick(View view) {
        int intColor;
        // If the background is not a ColorDrawable, 0 is used, which saves as "#000000".
        Drawable drawable = colorButton.getBackground();
        if (drawable instanceof ColorDrawable) {
            intColor = ((ColorDrawable) drawable).getColor();
        } else {
            intColor = 0;
        }
        // A blank description saves nothing but still closes the dialog.
        if (!tagDescField.getText().toString().trim().equals("")) {
            MessageTag messageTag = new MessageTag(false);
            // The mask drops alpha, so 0xFF3366CC becomes "#3366CC".
            messageTag.setTagColor(String.format("#%06X", 16777215 & intColor));
            messageTag.setTagDesc(tagDescField.getText().toString().trim());
            // The database is opened just for this insert and closed right after, so insertTag
            // must stay between reopen and close.
            parent.activity.database.reopen();
            int targetId = parent.activity.database.insertTag(messageTag);
            parent.activity.database.close();
            // The id from insertTag is set before the tag joins the list and the adapter
            // refreshes.
            messageTag.setId(targetId);
            parent.activity.tags.add(messageTag);
            parent.activity.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
