/*
 * Handles the colour button of the add-tag form: each click builds a fresh ColorPickerDialog in
 * the clicked view's context, titles it for tag colours and hands the selection to a
 * ColorSelectListener built around this object.
 */
package com.dorsalix.mellat.activity;

import android.view.View;
import android.widget.ImageButton;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.ColorPickerDialog;

class TagAddColorButtonListener implements  View.OnClickListener{
    final TagAddClickListener parent;
    final ImageButton colorButton;
    TagAddColorButtonListener(TagAddClickListener parent, ImageButton button) {
        this.parent = parent;
        this.colorButton = button;
    }
    @Override
    public void onClick(View view) {
        // Opens a color picker. The choice lands on colorButton's background, which
        // TagAddSaveClickListener reads when saving the tag.
        ColorPickerDialog dialog = new ColorPickerDialog(view.getContext());
        dialog.setTitle(R.string.selectcolor_tagmessage);
        dialog.setOnColorSelectListener(new ColorSelectListener(this));
        dialog.show();
    }
}
