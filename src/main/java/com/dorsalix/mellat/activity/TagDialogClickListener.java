/*
 * Builds and shows the dialog for creating a message tag on PreferenceTag_Activity, then hands its
 * controls to three listeners. The color button opens a picker, OK saves the tag and cancel closes
 * the dialog. Each listener gets this object so it can reach the activity.
 */
package com.dorsalix.mellat.activity;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CommentDialog;

class TagDialogClickListener implements View.OnClickListener {

final PreferenceTag_Activity activity;

    TagDialogClickListener(PreferenceTag_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //                   ایجاد فرم وارد کردن برچسب
        final CommentDialog alert = new CommentDialog(activity);
        // The no-title feature must be requested before setContentView, because a window rejects
        // feature requests once content has been added.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.frm_tagmessage_dialog);

        // Views are looked up after setContentView, since the dialog's layout does not exist
        // before that.
        final TextView txtTagMessage = (TextView) alert.findViewById(R.id.txt_tag_message);
        final Button cancelButton = (Button) alert.findViewById(R.id.cancel_button_tag);
        final Button okButton = (Button) alert.findViewById(R.id.ok_button_tag);

        ImageButton colorButton = (ImageButton) alert.findViewById(R.id.tag_color);
        alert.show();

        colorButton.setOnClickListener(new ColorButtonClickListener(this, colorButton));
        okButton.setOnClickListener(new TagSaveClickListener(this, colorButton, txtTagMessage, alert));
        cancelButton.setOnClickListener(new TagCancelClickListener(this, alert));
    }
}
