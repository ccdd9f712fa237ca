/*
 * Builds a colour palette dialog in code: sixteen swatches laid out four to a row, each of which
 * reports its parsed colour to one registered listener and then closes the dialog. The listener
 * can be set before or after construction, since each click reads the field at the moment it
 * happens.
 */
package com.dorsalix.mellat.UC;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import app.listener.OnItemClickListener;

/**
 * A palette of tag colours. A tap on a colour hands its ARGB value to the listener as the
 * position, and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * Order here is the order on screen, filled row by row; a length that is not a multiple of
     * four would leave a short last row.
     */
    static final String[] COLORS = {"#bbc6ce", "#660066", "#f6546a", "#088da5", "#003366", "#d0a0ff",
            "#f45900", "#693278", "#3b6938", "#00ff80", "#ff8e8e", "#ff3e50", "#577ae4", "#b56357", "#ffd700", "#000000"};

    private OnItemClickListener listener;

    public ColorPickerDialog(Context context) {
        super(context);
        // 48 density-independent pixels turned into pixels, e.g. 96 at density 2.0, so swatches
        // keep their physical size on every screen.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout palette = new LinearLayout(context);
        palette.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            // Every fourth index starts a new row, so row is always set at index 0 before its
            // first use.
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                palette.addView(row);
            }
            final int color = Color.parseColor(COLORS[i]);
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The margins are raw pixels, not scaled by density like the swatch size.
            params.setMargins(8, 8, 8, 8);
            row.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener only skips the report; the dialog still closes.
                    if (listener != null) {
                        listener.onItemClick(view, color);
                    }
                    dismiss();
                }
            });
        }
        setContentView(palette);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnColorSelectListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }
}
