/*
 * Opens a ColorPickerDialog titled for tag colours whenever the bound button is clicked, and
 * paints the chosen colour onto the held ImageButton. The button's background is the only place
 * the choice is kept, so a dialog dismissed without a pick leaves the button's previous colour in
 * place.
 */
package com.dorsalix.mellat.activity;

import android.view.View;
import android.widget.ImageButton;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.ColorPickerDialog;

import app.listener.OnItemClickListener;

/**
 * Opens the colour picker for the tag being edited; the colour lands on the button's background,
 * where TagSaveListener reads it.
 */
class ColorPickButtonListener implements View.OnClickListener {
    final TagMessage_Activity activity;
    final ImageButton colorButton;

    ColorPickButtonListener(TagMessage_Activity activity, ImageButton colorButton) {
        this.activity = activity;
        this.colorButton = colorButton;
    }

    @Override
    public void onClick(View view) {
        ColorPickerDialog dialog = new ColorPickerDialog(view.getContext());
        dialog.setTitle(R.string.selectcolor_tagmessage);
        dialog.setOnColorSelectListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View picked, int color) {
                colorButton.setBackgroundColor(color);
            }
        });
        dialog.show();
    }
}
