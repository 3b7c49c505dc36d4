/*
 * Shows the contract layout with no setup in onInit and reports its view ids to BaseActivity.
 */
package com.dratavo.cdb.skin.register;

import android.content.Context;
import android.view.View;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;

public class RegisterLicenseActivity extends BaseActivity {
	
	public Context activityContext = null;

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_register_contract;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_register_contract;
	}

	@Override
	public void onInit() {
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}
	
	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	/**
	 * Only the back button is handled; any other id falls through the switch with no effect.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_to_back:
			finish();
			break;
		}
	}
	
}
