/*
 * Checkbox listener that calls submitCheckBoxAnswers on the survey activity on every check or
 * uncheck; the changed button and its state are not passed on.
 */
package com.dorsalix.mellat.activity;

import android.widget.CompoundButton;

class SurveyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SurveyDetail_Activity activity;

    SurveyCheckChangeListener(SurveyDetail_Activity survey_activity) {
        this.activity = survey_activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.submitCheckBoxAnswers();
    }
}
