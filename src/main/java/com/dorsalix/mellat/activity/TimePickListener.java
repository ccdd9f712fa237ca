/*
 * On a RIGHT edge event, opens a TimePickerDialog preset to the current hour and minute, with the
 * activity passed as its callback and a CancelLogListener for cancel. Any other edge does nothing.
 */
package com.dorsalix.mellat.activity;

import app.listener.OnEdgeListener;
import com.persianmaterial.datetimepicker.utils.PersianCalendar;
import com.persianmaterial.datetimepicker.time.TimePickerDialog;
import java.util.Calendar;

class TimePickListener implements OnEdgeListener {
	final SearchParam_Activity activity;

	TimePickListener(SearchParam_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setEdge(OnEdgeListener.Edge p) {
		switch (p) {
			case RIGHT:
				Calendar now = Calendar.getInstance();
				new PersianCalendar();

				// The last argument, true, selects 24-hour mode.
				TimePickerDialog tpdWW = TimePickerDialog.newInstance(
						activity,
						now.get(Calendar.HOUR_OF_DAY),
						now.get(Calendar.MINUTE),
						true
				);
				tpdWW.setThemeDark(false);
				tpdWW.setOnCancelListener(new CancelLogListener(this));
				// The dialog is shown through the activity's platform FragmentManager under the
				// tag "TimePickerDialog".
				tpdWW.show(activity.getFragmentManager(), "TimePickerDialog");
				break;
		}
	}
}
