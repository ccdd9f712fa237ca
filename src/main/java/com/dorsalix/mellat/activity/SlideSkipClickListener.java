/*
 * Skip-button handler that closes the slides at once, whatever page is showing.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

class SlideSkipClickListener implements View.OnClickListener {
    final Slide_Activity activity;

    SlideSkipClickListener(Slide_Activity slide_activity) {
        this.activity = slide_activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeSlides();
    }
}
