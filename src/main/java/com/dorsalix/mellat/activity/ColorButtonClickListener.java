/*
 * Opens a color picker from the tag dialog's color button. ColorPickListener applies the picked
 * color to that button's background, where TagSaveClickListener later reads it.
 */
package com.dorsalix.mellat.activity;

import android.view.View;
import android.widget.ImageButton;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.ColorPickerDialog;

class ColorButtonClickListener implements View.OnClickListener {
    final ImageButton colorButton;
    final TagDialogClickListener parent;

    ColorButtonClickListener(TagDialogClickListener parent, ImageButton colorButton) {
        this.parent = parent;
        this.colorButton = colorButton;
    }

    @Override
    public void onClick(View v) {
        // A new picker is built on every click, using the clicked view's context.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(v.getContext());
        colorPickerDialog.setTitle(R.string.selectcolor_tagmessage);
        colorPickerDialog.setOnItemClickListener(new ColorPickListener(this));
        colorPickerDialog.show();
    }
}
