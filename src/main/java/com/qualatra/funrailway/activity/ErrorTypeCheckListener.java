/*
 * Turns the checked radio button into an option index and stores it on the activity reached
 * through the ReportErrorClickListener.
 */
package com.qualatra.funrailway.activity;

import android.widget.RadioGroup;

final class ErrorTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	
	private ReportErrorClickListener clickListener;
	
	ErrorTypeCheckListener(ReportErrorClickListener clickListener){
		this.clickListener = clickListener;
	}

	@Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// The four buttons map in order to indices 0 to 3; for example, checking optionButtonThree
		// sets selectedOption to 2. An id matching no button leaves the previous value unchanged.
		if(checkedId == clickListener.activity.optionButtonOne.getId()){
			clickListener.activity.selectedOption = 0;
		}else if(checkedId == clickListener.activity.optionButtonTwo.getId()){
			clickListener.activity.selectedOption = 1;
		}else if(checkedId == clickListener.activity.optionButtonThree.getId()){
			clickListener.activity.selectedOption = 2;
		}else if(checkedId == clickListener.activity.optionButtonFour.getId()){
			clickListener.activity.selectedOption = 3;
		}
	}
}
