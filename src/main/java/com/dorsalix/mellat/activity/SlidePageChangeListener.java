/*
 * Keeps the slide screen's controls in step with the pager. On each page selection the dots are
 * updated. On the last page the next button shows the exit text and the skip button is hidden. The
 * scroll callbacks are left empty.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorsalix.mellat.R;

class SlidePageChangeListener implements ViewPager.OnPageChangeListener {
    final Slide_Activity activity;

    SlidePageChangeListener(Slide_Activity slide_activity) {
        this.activity = slide_activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPx) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.updateDots(position);
        // With 4 layouts, position 3 is the last page; moving back to position 2 restores the next
        // text and the skip button.
        if (position == activity.layouts.length - 1) {
            activity.nextButton.setText(activity.getString(R.string.slide_exit));
            activity.skipButton.setVisibility(View.GONE);
        } else {
            activity.nextButton.setText(activity.getString(R.string.slide_next));
            activity.skipButton.setVisibility(View.VISIBLE);
        }

    }
}
