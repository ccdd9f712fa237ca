/*
 * Shows one survey question taken from the intent extra "data", builds the answer controls for its
 * question type and sends the chosen answer to the server. onCreate binds the views, reads the
 * session key, styles the window, then hasPermissions decrypts each choice into a check box or
 * radio button, or shows a text field. If a result is already stored for the survey id, the
 * controls are shown read-only. submitAnswer either runs SendAnswerTask, which reports to
 * handleSubmitResponse or onServerError, or calls controller.sendSurveyAnswer with this activity
 * as its OnActionListener, whose callbacks are onResult and onDismiss.
 */
package com.dorsalix.mellat.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.config.ServerResponse;
import app.config.SurveyMessage;
import app.config.types.SurveyQuestionType;
import app.database.MessageStore;
import app.listener.OnActionListener;
import app.security.ConfigPrefs;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SurveyDetail_Activity extends BasePermissionActivity implements OnActionListener {
	
	/**
	 * Its text is the question key used by saveAnswer, so answers are grouped by the displayed
	 * title.
	 */
	TextView questionTitle;
    private LinearLayout checkBoxContainer;
    private RadioGroup radioGroup;	
	MaterialEditText answerEdit;
    private Button okButton;
    
    /**
     * Deserialized from the "data" extra in hasPermissions; submitAnswer stores the trimmed answer
     * on it so SendAnswerTask can hand it back to handleSubmitResponse.
     */
    SurveyMessage surveyItem;
    
    /**
     * Created only in submitAnswer after the network check passes; every result callback dismisses
     * it, so they rely on submitAnswer having shown it first.
     */
    SweetAlertDialog progressDialog;
    
    private Toolbar toolbar;
    private Cls_Controller controller;
    private MessageStore database;

    /**
     * Holds only the boxes built from choices that decrypted to a non-empty label, in choice
     * order; submitCheckBoxAnswers reads their checked state.
     */
    private final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    private final ArrayList<RadioButton> radioButtons = new ArrayList<>();

    /**
     * Keyed by question title; saving the same title again replaces the value but keeps the
     * entry's original insertion position.
     */
    final LinkedHashMap<String, String> answers = new LinkedHashMap<>();

    /**
     * Read in initDatabase and passed to controller.decrypt for every choice label, so
     * initDatabase must run before hasPermissions.
     */
    private String sessionKey = "";
    
    /**
     * Needs setSupportActionBar to have run, since it uses getSupportActionBar. The title comes
     * from the search_menu_title string, not from the layout.
     */
    private void setupToolbar(Toolbar toolbar) {        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        String tit = getString(R.string.search_menu_title);

        // A temporary title lets the loop find the TextView the Toolbar uses for its title by its
        // text. The font set on it stays when the real title replaces the text below.
        toolbar.setTitle("title");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals("title")) {
                    tv.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), "fonts/IRANSansMobile_FaNum_.ttf"));
                }
            }
        }
        toolbar.setTitle(tit);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
    }
    
    /**
     * Joins the labels of the checked boxes with "; " and drops the trailing separator. For
     * example, with "A" and "C" checked, the builder holds "A; C; " and "A; C" is saved; with
     * nothing checked, an empty string is saved.
     */
    final void submitCheckBoxAnswers() {
        StringBuilder str = new StringBuilder();
        for (CheckBox cb : checkBoxes) {
            if (cb.isChecked()) {
                str.append(cb.getText().toString()).append("; ");
            }
        }
        String s = "";
        // Labels are never empty, so any checked box makes the length at least 3. Otherwise the
        // builder is empty and that empty string is what gets saved.
        if (str.length() > 2) {
            s = str.substring(0, str.length() - 2);
            saveAnswer(questionTitle.getText().toString(), s);
        } else {
            saveAnswer(questionTitle.getText().toString(), str.toString());
        }
    }
    
    /**
     * Casts the application context to Cls_Controller, so the app's Application class must be that
     * type. Both controller and sessionKey are used later by hasPermissions and submitAnswer, so
     * this must run first.
     */
    private void initDatabase() {
        controller = (Cls_Controller) getApplicationContext();
        database = new MessageStore(this);
        database.reopen();
        sessionKey = database.getKeyEnDe();
        database.close();
    }
    
    /**
     * On API levels below 21 the window is left unchanged.
     */
    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }
    
    /**
     * Must run after setContentView, because the views are looked up in that layout.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_survey);
        okButton = (Button) findViewById(R.id.button_survey_ok);
        questionTitle = (TextView) findViewById(R.id.textview_q_title);
        checkBoxContainer = (LinearLayout) findViewById(R.id.linearLayout_checkboxes);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        answerEdit = (MaterialEditText) findViewById(R.id.editText_answer);
    }
    
    /**
     * If several buttons report checked, the last one in list order wins; with none checked, an
     * empty string is saved.
     */
    final void submitRadioAnswer() {
        String s = "";
        for (RadioButton r : radioButtons) {
            if (r.isChecked()) {
                s = r.getText().toString();
            }
        }
        if (s.length() > 0) {
            saveAnswer(questionTitle.getText().toString(), s);
        } else {
            saveAnswer(questionTitle.getText().toString(), s);
        }
    }

	@Override
	public void onResult(String response, String smsNo, String surveyResult) {
    	progressDialog.dismissWithAnimation();
    	if (response.trim().equals("1"))
        {
            // The store is opened and closed around each use, the same pattern followed by every
            // database access in this class.
            database.reopen();			
            database.updateSurveyDescription(smsNo, surveyResult.trim());
            database.close();
            
            Cls_Controller.showToast(SurveyDetail_Activity.this, getString(R.string.OK_update_surveyanswer), Toast.LENGTH_SHORT);
            finish();
        }
        else if (response.trim().equals("-1"))
        {
            Cls_Controller.showToast(SurveyDetail_Activity.this, getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
        }
        else if (response.trim().equals("-31567"))
        {
        	Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_header_caption), getApplicationContext().getString(R.string.error_31567_surveyRequest), SweetAlertDialog.ERROR_TYPE);
        }
        else if (response.trim().equals("-1052"))
        {
        	Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_header_caption), getApplicationContext().getString(R.string.error_1052_surveyRequest), SweetAlertDialog.ERROR_TYPE);
        }
    	else
        {
            Cls_Controller.showToast(SurveyDetail_Activity.this, getString(R.string.error_update_surveyanswer), Toast.LENGTH_SHORT);
        }		
	}
	
    public void saveAnswer(String question, String answer) {
    	answers.put(question, answer);
    }
    
    /**
     * Same handling as onResult, except that codes "1028" and "1016" map to the same dialogs as
     * "-31567" and "-1052". SendAnswerTask calls it with surveyItem's smsNo and saved answer.
     */
    public void handleSubmitResponse(String response, String smsNo, String surveyResult) {
    	
    	progressDialog.dismissWithAnimation();
    	if (response.trim().equals("1"))
        {
            database.reopen();			
            database.updateSurveyDescription(smsNo, surveyResult.trim());
            database.close();
            
            Cls_Controller.showToast(SurveyDetail_Activity.this, getString(R.string.OK_update_surveyanswer), Toast.LENGTH_SHORT);
            finish();
        }
        else if (response.trim().equals("-1"))
        {
            Cls_Controller.showToast(SurveyDetail_Activity.this, getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
        }
        else if (response.trim().equals("1028"))
        {
        	Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_header_caption), getApplicationContext().getString(R.string.error_31567_surveyRequest), SweetAlertDialog.ERROR_TYPE);
        }
        else if (response.trim().equals("1016"))
        {
        	Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_header_caption), getApplicationContext().getString(R.string.error_1052_surveyRequest), SweetAlertDialog.ERROR_TYPE);
        }
    	else
        {
            Cls_Controller.showToast(SurveyDetail_Activity.this, getString(R.string.error_update_surveyanswer), Toast.LENGTH_SHORT);
        }	
		
	}
            
    /**
     * With no network, only a warning dialog appears: nothing is sent and no progress dialog is
     * created. Otherwise the OTP, phone number (sent as the device id) and key are read fresh from
     * the store for each submission.
     */
    public void submitAnswer(String result) {		
		if (!controller.isNetworkConnected()) {
            Cls_Controller.showDialog(
                    this,
                    getApplicationContext().getString(R.string.error_internetConnection_title),
                    getApplicationContext().getString(R.string.error_internetConnection_message),
                    SweetAlertDialog.WARNING_TYPE);
        } else {
            database.reopen();
            String otp = database.getOtpCode();
            String deviceId = database.getPhoneNumber();
            String encKey = database.getKeyEnDe();
            database.close();
            
            if (ConfigPrefs.isRestEnabled(getApplicationContext())) {
				// Saved on surveyItem so that onPostExecute can pass the same value on as the
				// result to store.
				surveyItem.setAnswer(result.trim());
				// The argument order must match params[0] to params[5], as doInBackground forwards
				// them to controller.submitSurveyAnswer.
				new SendAnswerTask(SurveyDetail_Activity.this).execute(
						surveyItem.getAnswer(),
	            		surveyItem.getSurveyMessageObj().getQuestionType(), 
	            		surveyItem.getSmsNo(), 
	            		deviceId, 
	            		otp, 
	            		encKey);
            }
            else {					        
            	controller.sendSurveyAnswer(
            		result.trim(), 
            		surveyItem.getSurveyMessageObj().getQuestionType(), 
            		surveyItem.getSmsNo(), 
            		deviceId, 
            		otp, 
            		encKey, 
            		SurveyDetail_Activity.this);
            }
            
            // setCanceledOnTouchOutside(false) keeps a tap outside from closing the dialog while
            // the reply is pending; only the callbacks dismiss it.
            progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText(getApplicationContext().getString(R.string.Progress_Wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
	}

	@Override
	public void onDismiss() {
		progressDialog.dismissWithAnimation();
		Cls_Controller.showToast(SurveyDetail_Activity.this, getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstance) {		
		super.onCreate(savedInstance);
		
		getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		
		setContentView(R.layout.frm_surveydetail);
		findViews();
		
		initDatabase();
		
		setupStatusBar();
		
		setSupportActionBar(toolbar);
        setupToolbar(toolbar);
        
		hasPermissions();
        
		requestPermissions();
	}
	
	/**
	 * Reads the question, builds the input for its type and restores any saved result. Any
	 * exception, such as a missing "data" extra reaching getSurveyMessageObj(), is printed, and
	 * the remaining setup is skipped.
	 */
	public void hasPermissions() {
		
		try
        {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_FaNum_.ttf");
            Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_FaNum_Bold.ttf");

            questionTitle.setTypeface(boldFont);
            surveyItem = (SurveyMessage) getIntent().getSerializableExtra("data");
            questionTitle.setText(surveyItem != null ? surveyItem.getSurveyMessageObj().getDescription() : "");
            List<String> choices = surveyItem.getSurveyMessageObj().getChoices();

            database.reopen();
            // A non-empty stored result means the survey was already answered, so the OK button is
            // disabled and greyed out.
            String savedSurveyResult = database.getSurveyDescription(surveyItem.getId());
            database.close();
            if (!savedSurveyResult.equals("")) {
                okButton.setEnabled(false);
                okButton.setBackgroundColor(getResources().getColor(R.color.grey_400));
            }

            // The question type is a string parsed with Integer.valueOf; a non-numeric value
            // throws and ends the setup in the catch. A type matching none of the three branches
            // makes no input visible here.
            if (Integer.valueOf(surveyItem.getSurveyMessageObj().getQuestionType()).intValue() == SurveyQuestionType.Survey_CheckBox.getNumVal()) {
                checkBoxContainer.setVisibility(View.VISIBLE);

                String[] savedAnswers = new String[]{};
                if (!savedSurveyResult.equals("")) {
                    // The stored result is split on ";" and each piece is trimmed before
                    // comparing. So "A; C", as written by submitCheckBoxAnswers, re-checks the
                    // boxes labelled "A" and "C".
                    savedAnswers = savedSurveyResult.split(";");
                }

                for (String choiceTmp : choices) {
                    // The label shown is the trimmed result of controller.decrypt with sessionKey;
                    // choices that come out empty are skipped, so there may be fewer boxes than
                    // choices.
                    String choice = controller.decrypt(choiceTmp, sessionKey);

                    if (!choice.trim().equals("")) {
                        CheckBox cb = new CheckBox(this);
                        cb.setText(choice.trim());
                        cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        cb.setTypeface(font);
                        cb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        cb.setPadding(20, 20, 20, 20);
                        checkBoxContainer.addView(cb);

                        // A one-pixel grey divider follows each box.
                        View line = new View(this);
                        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        line.setBackgroundColor(getResources().getColor(R.color.grey_400));
                        checkBoxContainer.addView(line);

                        // For a stored answer, each box is disabled and re-checked if its label
                        // matches a saved piece.
                        if (!savedSurveyResult.equals("")) {
                            cb.setEnabled(false);
                            for (String ans : savedAnswers) {
                                if (cb.getText().equals(ans.trim())) {
                                    cb.setChecked(true);
                                }
                            }
                        }

                        // The listener is attached after the saved state is restored, so restoring
                        // the check marks does not fire it.
                        checkBoxes.add(cb);
                        cb.setOnCheckedChangeListener(new SurveyCheckChangeListener(this));
                    }
                }
            }
            // RadioButton Survey Type
            else if (Integer.valueOf(surveyItem.getSurveyMessageObj().getQuestionType()).intValue() == SurveyQuestionType.Survey_RadioBox.getNumVal()) {
                radioGroup.setVisibility(View.VISIBLE);

                String[] savedAnswers = new String[]{};
                if (!savedSurveyResult.equals("")) {
                    savedAnswers = savedSurveyResult.split(";");
                }

                for (String choiceTmp : choices) {
                    String choice = controller.decrypt(choiceTmp, sessionKey);

                    if (!choice.trim().equals("")) {
                        RadioButton rb = new RadioButton(this);
                        rb.setText(choice.trim());
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        rb.setTypeface(font);
                        rb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        rb.setPadding(20, 20, 20, 20);

                        if (!savedSurveyResult.equals("")) {
                            rb.setEnabled(false);
                            for (String ans : savedAnswers) {
                                if (rb.getText().equals(ans.trim())) {
                                    rb.setChecked(true);
                                }
                            }
                        }

                        // Adding the buttons to the RadioGroup lets the group keep only one of
                        // them checked at a time.
                        radioGroup.addView(rb);
                        radioButtons.add(rb);

                        // As with the check boxes, the listener is attached after the restored
                        // check so it is not triggered by it.
                        rb.setOnCheckedChangeListener(new SurveyRadioChangeListener(this));
                    }
                }
            }
            // String Survey Type
            else if (Integer.valueOf(surveyItem.getSurveyMessageObj().getQuestionType()).intValue() == SurveyQuestionType.Survey_String.getNumVal()) {
                answerEdit.setVisibility(View.VISIBLE);
                answerEdit.setTypeface(font);

                if (!savedSurveyResult.equals("")) {
                    // A stored text answer is shown read-only and the soft keyboard is kept
                    // hidden.
                    answerEdit.setText(savedSurveyResult);
                    answerEdit.setEnabled(false);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Only attaches the OK button's click listener; it needs findViews to have bound okButton.
	 */
	public void requestPermissions() {		
        okButton.setOnClickListener(new SurveySendClickListener(this));
	}

	/**
	 * Holds the activity through a WeakReference, so a pending request does not keep a closed
	 * activity in memory. The server call runs off the main thread.
	 */
	private static class SendAnswerTask extends AsyncTask<String, Void, ServerResponse> {
		WeakReference<SurveyDetail_Activity> activityRef;
		
		public SendAnswerTask(SurveyDetail_Activity activity) {
			activityRef =  new WeakReference<SurveyDetail_Activity>(activity);
		}
		
		@Override
		protected ServerResponse doInBackground(String... params) {
			ServerResponse response = null;
			try {					
				// If the activity is already gone, get() returns null and the resulting exception
				// is caught. Any failure yields a null response, which onPostExecute treats as a
				// server error.
				response = activityRef.get().controller.submitSurveyAnswer(params[0], params[1], params[2], params[3], params[4], params[5]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(ServerResponse result) {
			String content = "";
			// Nothing is shown once the activity is gone.
			if (activityRef.get() == null) {
				return;
			}
			// A null result or one flagged with an error goes to onServerError; otherwise the
			// response text is passed on for code handling.
			if (result == null || result.isHasError()) {
				activityRef.get().onServerError();
			} else {
				content = result.getResponseString();
				activityRef.get().handleSubmitResponse(content, activityRef.get().surveyItem.getSmsNo(), activityRef.get().surveyItem.getAnswer());
			}
		}
	}

	/**
	 * Closes the progress dialog and shows the connection-error toast for REST failures.
	 */
	public void onServerError() {
		progressDialog.dismissWithAnimation();
        Cls_Controller.showToast(this, getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
	}
}
