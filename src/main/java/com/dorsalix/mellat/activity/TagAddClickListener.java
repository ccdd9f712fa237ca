/*
 * Opens the add-tag dialog. It sets the dialog's layout without a title bar, finds the description
 * field, the color button and the two action buttons, shows the dialog, and then wires the color,
 * save and cancel listeners. Each listener gets this object as its parent, and the save listener
 * also gets the color button and field it reads.
 */
package com.dorsalix.mellat.activity;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CommentDialog;

class TagAddClickListener implements  View.OnClickListener{
    final TagMessage_Activity activity;

    TagAddClickListener(TagMessage_Activity tagMessage_activity) {
        this.activity = tagMessage_activity;
    }
    @Override
    public void onClick(View view) {
        final CommentDialog dialog = new CommentDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frm_tagmessage_dialog);
        // findViewById on the dialog only finds these views after setContentView, so these lookups
        // must come after it.
        final TextView tagDescField = (TextView) dialog.findViewById(R.id.txt_tag_message);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button_tag);
        Button okButton = (Button) dialog.findViewById(R.id.ok_button_tag);
        ImageButton colorButton = (ImageButton) dialog.findViewById(R.id.tag_color);
        dialog.show();
        colorButton.setOnClickListener(new TagAddColorButtonListener(this, colorButton));
        okButton.setOnClickListener(new TagAddSaveClickListener(this, colorButton, tagDescField, dialog));
        cancelButton.setOnClickListener(new TagDialogCancelListener(this, dialog));
    }
}
