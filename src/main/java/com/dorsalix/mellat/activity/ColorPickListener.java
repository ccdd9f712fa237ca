/*
 * Paints the tag dialog's color button with the picked value, using item directly as a color int.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import app.listener.OnItemClickListener;

class ColorPickListener implements OnItemClickListener {
    final ColorButtonClickListener parent;

    ColorPickListener(ColorButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(View itemView, int item) {
        parent.colorButton.setBackgroundColor(item);
    }
}
