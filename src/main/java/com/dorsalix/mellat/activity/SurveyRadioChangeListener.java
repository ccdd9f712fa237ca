/*
 * Forwards every checked-state change of a survey radio button to the survey screen, which then
 * submits the current answer; the listener holds no state of its own.
 */
package com.dorsalix.mellat.activity;

import android.widget.CompoundButton;

class SurveyRadioChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SurveyDetail_Activity activity;

    SurveyRadioChangeListener(SurveyDetail_Activity survey_activity) {
        this.activity = survey_activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Fires for both the newly checked and the unchecked radio. The state argument is not
        // used.
        activity.submitRadioAnswer();
    }
}
