package com.dorsalix.mellat.activity;

import android.view.View;

import app.listener.OnItemClickListener;

class ColorSelectListener implements OnItemClickListener {
    final ColorButtonClickListener2 parent;

    ColorSelectListener(ColorButtonClickListener2 colorButtonClickListener2) {
        this.parent = colorButtonClickListener2;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The picker's position value is applied as the background color int.
        // TagSaveClickListener2 reads it back from there.
        parent.colorButton.setBackgroundColor(position);
    }
}
