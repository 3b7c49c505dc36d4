/*
 * Switches the product recommendation screen between its standard and custom layouts when a radio
 * button is checked, and stores the choice as 0 or 1 in PREF_SELECT_PRODUCT_RECOMMANDATION.
 * Choosing custom also asks the activity's handler to re-run its database check.
 */
package com.dratavo.cdb.skin.setting;

import android.view.View;
import android.widget.RadioGroup;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

public class RecommendationCheckListener implements RadioGroup.OnCheckedChangeListener {
 
    public final SettingsProductsMainActivity activity;
    
    public RecommendationCheckListener(SettingsProductsMainActivity activity) {
        this.activity = activity;
    }
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.btn_standard:
				// Update layout
				PreferenceHandler.setIntPreferences(activity.context, "PREF_SELECT_PRODUCT_RECOMMANDATION", 0);
				activity.findViewById(R.id.layout_standard).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.layout_custom).setVisibility(View.GONE);
				
				break;
			case R.id.btn_custom:
				// Update layout
				PreferenceHandler.setIntPreferences(activity.context, "PREF_SELECT_PRODUCT_RECOMMANDATION", 1);
				activity.findViewById(R.id.layout_standard).setVisibility(View.GONE);
				activity.findViewById(R.id.layout_custom).setVisibility(View.VISIBLE);
				
				// Message 2 is the database check in dbCheckHandler, and it does nothing once an
				// import has been attempted in this activity instance.
				activity.dbCheckHandler.sendEmptyMessageDelayed(2, 0);
				break;
		}			
	}	    
}
