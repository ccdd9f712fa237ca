/*
 * Next-button handler for the slide pages. It moves the pager to the index from
 * getRelativePosition(1) while that index is below the number of layouts, and closes the slides
 * once it reaches that number; for example, index 3 with 3 layouts closes them.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

class SlideNextClickListener implements View.OnClickListener {
    final Slide_Activity activity;

    SlideNextClickListener(Slide_Activity slide_activity) {
        this.activity = slide_activity;
    }

    @Override
    public void onClick(View view) {
        int current = activity.getRelativePosition(1);
        if (current < activity.layouts.length) {
            activity.pager.setCurrentItem(current);
        } else {
            activity.closeSlides();
        }
    }
}
