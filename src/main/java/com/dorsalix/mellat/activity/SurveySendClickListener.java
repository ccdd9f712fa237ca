/*
 * Send-button handler for a survey question. For a free-text question with a non-blank answer,
 * that answer is first saved under the question title. Then each collected answer with a non-empty
 * key is submitted through submitAnswer. An empty key, or no collected answers at all, shows an
 * error dialog that cannot be closed by touching outside it.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.config.types.SurveyQuestionType;

import com.dorsalix.mellat.R;

class SurveySendClickListener implements View.OnClickListener {
    final SurveyDetail_Activity activity;

    SurveySendClickListener(SurveyDetail_Activity survey_activity) {
        this.activity = survey_activity;
    }

    @Override
    public void onClick(View view) {
        // The question type is parsed with Integer.valueOf and compared with the number of the
        // free-text type; only on a match is the trimmed answer saved.
        if (Integer.valueOf(activity.surveyItem.getSurveyMessageObj().getQuestionType()) == SurveyQuestionType.Survey_String.getNumVal() && !activity.answerEdit.getText().toString().trim().equals("")) {
            activity.saveAnswer(activity.questionTitle.getText().toString(), activity.answerEdit.getText().toString().trim());
        }
        if (activity.answers.size() != 0) {
            for (String questionAns : activity.answers.keySet()) {
                if (!questionAns.equals("")) {
                    activity.submitAnswer(activity.answers.get(questionAns));
                } else {
                    activity.progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                    activity.progressDialog.setTitleText(activity.getApplicationContext().getString(R.string.error_header_caption));
                    activity.progressDialog.setContentText(activity.getApplicationContext().getString(R.string.survey_send_validation_error));
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                    activity.progressDialog.setConfirmText(activity.getApplicationContext().getString(R.string.Caption_ButtClose));
                    activity.progressDialog.showCancelButton(false);
                    activity.progressDialog.show();
                }
            }
        } else {
            // Nothing was collected, so the same error dialog is shown as for an empty key.
            activity.progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.setTitleText(activity.getApplicationContext().getString(R.string.error_header_caption));
            activity.progressDialog.setContentText(activity.getApplicationContext().getString(R.string.survey_send_validation_error));
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.setConfirmText(activity.getApplicationContext().getString(R.string.Caption_ButtClose));
            activity.progressDialog.showCancelButton(false);
            activity.progressDialog.show();
        }
    }
}
