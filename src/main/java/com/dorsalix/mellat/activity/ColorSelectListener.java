package com.dorsalix.mellat.activity;

import android.view.View;

import app.listener.OnItemClickListener;

class ColorSelectListener implements OnItemClickListener {
    final TagAddColorButtonListener parent;

    ColorSelectListener(TagAddColorButtonListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The picker's position value is applied as the background color int.
        // TagAddSaveClickListener reads it back from there.
        parent.colorButton.setBackgroundColor(position);
    }
}
