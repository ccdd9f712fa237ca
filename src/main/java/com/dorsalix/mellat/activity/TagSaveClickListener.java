/*
 * Saves a new message tag from the tag dialog and immediately adds it as an unchecked checkbox on
 * the tag preference screen. The color comes from the color button's background and the text from
 * the dialog's field. The tag is inserted through the activity's dbHelper, and the returned id
 * becomes the preference key. Blank text only closes the dialog.
 */
package com.dorsalix.mellat.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.config.MessageTag;

import com.dorsalix.mellat.UC.CommentDialog;

class TagSaveClickListener implements View.OnClickListener {
    final TextView tagText;
    final CommentDialog dialog;
    final TagDialogClickListener parent;
    final ImageButton colorButton;

    TagSaveClickListener(TagDialogClickListener parent,
                         ImageButton colorButton,
                         TextView tagText,
                         CommentDialog dialog) {
        this.parent = parent;
        this.colorButton = colorButton;
        this.tagText = tagText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Drawable buttonDrawable = colorButton.getBackground();
        int buttonColor = 0;
        // Only a plain ColorDrawable background yields a color. Any other background leaves 0,
        // which formats as #000000.
        if (buttonDrawable instanceof ColorDrawable) {
            buttonColor = ((ColorDrawable) buttonDrawable).getColor();
        }

        if (tagText.getText().toString().trim().equals("")) { //اگر برچسب خالی باشد
            dialog.dismiss(); // خروج از فرم بدون ذخیره
            return;
        }

        MessageTag newTag = new MessageTag(false);
        // Drops the alpha byte and prints six hex digits; for example, 0xFF3366CC becomes #3366CC.
        newTag.setTagColor(String.format("#%06X", (0xFFFFFF & buttonColor)));
        newTag.setTagDesc(tagText.getText().toString().trim());
        parent.activity.dbHelper.reopen();  //ذخیره برچسب جدید و بر گرداندن شناسه ی آن
        int newId = parent.activity.dbHelper.insertTag(newTag);
        // The database is closed straight after the insert, so the connection is not held between
        // saves.
        parent.activity.dbHelper.close();

        CheckBoxPreference newPref = new CheckBoxPreference(parent.activity);

        ShapeDrawable circle = new ShapeDrawable(new RectShape());
        circle.setIntrinsicHeight(45);
        circle.setIntrinsicWidth(45);
        circle.setBounds(new Rect(30, 30, 30, 30));

        // The new row id becomes the key, tying the checkbox to the stored tag.
        newPref.setKey(String.valueOf(newId));
        newPref.setTitle(newTag.getTagDesc());

        if (!newTag.getTagColor().equals("0") && !newTag.getTagColor().equals(""))
            circle.getPaint().setColor(Color.parseColor(newTag.getTagColor()));

        newPref.setIcon(circle);
        newPref.setChecked(false);

        // The single-choice listener is attached only when the static pushId is not "0".
        if (!PreferenceTag_Activity.pushId.equals("0"))
            newPref.setOnPreferenceChangeListener(new UncheckAllOnChangeListener(this));

        // Adding to the shared static preference screen makes the tag appear without reloading the
        // screen.
        PreferenceTag_Activity.preferenceScreen.addPreference(newPref);
        dialog.dismiss(); //خروج از فرم
        parent.activity.hideKeyboard();
    }
}
