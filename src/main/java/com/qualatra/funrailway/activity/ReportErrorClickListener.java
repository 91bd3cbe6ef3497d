/*
 * Opens the POI error-report dialog for a MapPopActivity when clicked. Each click inflates a fresh
 * dialog layout and stores its radio group and four option buttons on the activity, replacing any
 * earlier ones. It then builds an AlertDialog whose OK button gets a ReportSubmitClickListener
 * with the comment box and whose cancel button gets a ReportCancelClickListener.
 */
package com.qualatra.funrailway.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qualatra.funrailway.R;

final class ReportErrorClickListener implements View.OnClickListener {

	MapPopActivity activity;
	
	ReportErrorClickListener(MapPopActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_report_error, null);
		activity.optionGroup = (RadioGroup)view.findViewById(R.id.rdg);
        activity.optionButtonOne = (RadioButton)view.findViewById(R.id.not_exist);
        activity.optionButtonTwo = (RadioButton)view.findViewById(R.id.poi_changed);
        activity.optionButtonThree = (RadioButton)view.findViewById(R.id.name_wrong);
        activity.optionButtonFour = (RadioButton)view.findViewById(R.id.other);
        EditText etComment = (EditText)view.findViewById(R.id.et_comment);
        // The check listener is attached after the option fields are stored; it holds this
        // listener, and through it the activity.
        activity.optionGroup.setOnCheckedChangeListener(new ErrorTypeCheckListener(this));
        
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.poi_click_pop_report_error);
        builder.setView(view);
        builder.setPositiveButton(R.string.str_ok, new ReportSubmitClickListener(this, etComment));
        builder.setNegativeButton(R.string.str_cancel, new ReportCancelClickListener(this));
        builder.create().show();
	}
}
