/*
 * Relays an item click from a colour list to the background of the parent
 * ColorButtonClickListener's colorButton; no colour is stored here.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import app.listener.OnItemClickListener;

class TagDialogColorSelectListener implements OnItemClickListener {
    final ColorButtonClickListener parent;
    TagDialogColorSelectListener(ColorButtonClickListener colorButtonClickListener) {
        this.parent = colorButtonClickListener;
    }
    @Override
    public void onItemClick(View view, int position) {
        // The position argument is used as the color int for the parent's button background.
        parent.colorButton.setBackgroundColor(position);
    }
}
