/*
 * Lets the user choose one of six skin measurement types and passes the choice on as a stored
 * number before opening the treatment list screen. Every handled click, back and main included,
 * ends by finishing this activity with a fade, and the PREVENT_MORE_CLICK flag drops any later
 * click.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.SettingsProductsMainActivity;

/** 
 * Lets the user pick a diagnosis type whose treatment list is then shown.
 */
public class SettingsTreatmentsMeasurementActivity extends BaseActivity implements Constants {
	/**
	 * Set in onInit to this activity and used as the context for every preference call.
	 */
	public Context	context50 = null;

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_treatment_measurement;
	}

	@Override
	public void onInit() {
		context50 = SettingsTreatmentsMeasurementActivity.this;
	}

	/**
	 * Each diagnosis button stores its own number under PREF_TREATMENT_DIAG_SEQUENCE, from
	 * moisture 1 through keratin 6, before starting the list screen. Back and main navigate
	 * without writing it.
	 */
	public void onClick(View view) {
		// Once set, the flag makes later clicks return here without navigating, and this method
		// never clears it.
		if (PREVENT_MORE_CLICK == true)
			return;
		PREVENT_MORE_CLICK = true;

		switch (view.getId()) {
			case R.id.btn_treatment_moisture :
				PreferenceHandler.setIntPreferences(context50, "PREF_TREATMENT_DIAG_SEQUENCE", 1);
				startActivity(new Intent(SettingsTreatmentsMeasurementActivity.this, SettingsTreatmentsListActivity.class));
				break;
			case R.id.btn_treatment_pore :
				PreferenceHandler.setIntPreferences(context50, "PREF_TREATMENT_DIAG_SEQUENCE", 2);
				startActivity(new Intent(SettingsTreatmentsMeasurementActivity.this, SettingsTreatmentsListActivity.class));
				break;
			case R.id.btn_treatment_spots :
				PreferenceHandler.setIntPreferences(context50, "PREF_TREATMENT_DIAG_SEQUENCE", 3);
				startActivity(new Intent(SettingsTreatmentsMeasurementActivity.this, SettingsTreatmentsListActivity.class));
				break;
			case R.id.btn_treatment_wrinkles :
				PreferenceHandler.setIntPreferences(context50, "PREF_TREATMENT_DIAG_SEQUENCE", 4);
				startActivity(new Intent(SettingsTreatmentsMeasurementActivity.this, SettingsTreatmentsListActivity.class));
				break;
			case R.id.btn_treatment_acne :
				PreferenceHandler.setIntPreferences(context50, "PREF_TREATMENT_DIAG_SEQUENCE", 5);
				startActivity(new Intent(SettingsTreatmentsMeasurementActivity.this, SettingsTreatmentsListActivity.class));
				break;
			case R.id.btn_treatment_keratin :
				PreferenceHandler.setIntPreferences(context50, "PREF_TREATMENT_DIAG_SEQUENCE", 6);
				startActivity(new Intent(SettingsTreatmentsMeasurementActivity.this, SettingsTreatmentsListActivity.class));
				break;

			case R.id.btn_to_back :
				startActivity(new Intent(SettingsTreatmentsMeasurementActivity.this, SettingsProductsMainActivity.class));
				break;
			case R.id.btn_to_main :
				startActivity(new Intent(SettingsTreatmentsMeasurementActivity.this, MainActivity.class));
				break;
		}
		// Runs after every case, including an id that matches none, so this screen is replaced
		// rather than stacked under the next one.
		super.finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public void onResume() {
		// Both treatment keys are passed to PreferenceHandler.setEmpty on every resume, before the
		// base class resume, so each visit starts with that call applied before a button stores a
		// new number.
		PreferenceHandler.setEmpty(context50, "PREF_TREATMENT_DIAG_SEQUENCE");
		PreferenceHandler.setEmpty(context50, "PREF_TREATMENT_SELECT_AGE");
		super.onResume();
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_treatment_measurement;
	}

	/**
	 * This hook and the next one return 0 rather than a view id.
	 */
	@Override
	public int getButtonIdforLogo() {
		return 0;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return 0;
	}

}
