/*
 * Shows the stored treatment times from DbAdapter in a list after a timed loading step, and routes
 * to the edit screen or to other screens. onInit posts message 1 after one second. The handler
 * then shows a spinner and posts message 2, which opens the database, loads and sorts the rows,
 * and either fills the adapter or shows a blocking notice when there are none. deleteRegister
 * repeats the same load after a confirmed delete. Back and main stay disabled until the first load
 * finishes or its notice is accepted.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.SettingsProductsMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** 
 * Lists the stored treatment times and lets the user add, edit or delete them.
 */
public class SettingsTreatmentsTimeActivity extends BaseActivity {

	public Context	context51 = null;

	/**
	 * Singleton from DbAdapter.getInstance. Each use below opens it and closes it again within the
	 * same call.
	 */
	public DbAdapter dbAdapter = null;
	
	public ImageView loadingImage;
	
	/**
	 * Holds the rows from the last database read, sorted by id. It is replaced on each load and
	 * cleared when the last row is deleted.
	 */
	public ArrayList<TreatmentInfoDataSet> dataSetList;
	public ListView listView;
	public TreatmentTimeListAdapter listAdapter;	
	
	/**
	 * Drives the two-step load. Message 1 arrives one second after onInit and message 2 a further
	 * 1.3 seconds later, so the list appears about 2.3 seconds after the screen starts.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Shows the loading spinner, then loads the list after a short delay.
				loadingImage.setVisibility(View.VISIBLE);
				Animation ani = AnimationUtils.loadAnimation(SettingsTreatmentsTimeActivity.this, R.anim.rotate_progress);
				loadingImage.startAnimation(ani);

				handler.sendEmptyMessageDelayed(2, 1300);

				break;

			case 2:
				loadingImage.setVisibility(View.GONE);

				dbAdapter.open();				
				// A result of -1 from getLastTreatmentTimeId marks an empty table. Rows are read
				// and handed to the adapter only when it is not -1.
				if (dbAdapter.getLastTreatmentTimeId() != -1) {
					Log.d("TEST", "getLastTreatmentTimeId() :" + dbAdapter.getLastTreatmentTimeId());
					dataSetList = dbAdapter.getAllTreatmentTimeList();
					// Ids are compared as case-insensitive text, so an id "10" sorts before "9".
					// The list follows string order, not numeric order.
					Collections.sort(dataSetList, new Comparator<TreatmentInfoDataSet>(){
					    @Override
					    public int compare(TreatmentInfoDataSet p1, TreatmentInfoDataSet p2) {
					    	return p1.getId().compareToIgnoreCase(p2.getId());
					    }
					});
					listAdapter.setDataSetList(dataSetList);
					// Add is enabled here along with back and main, which onInit disabled.
					findViewById(R.id.btn_treatment_time_new).setEnabled(true);
					findViewById(R.id.btn_to_back).setEnabled(true);
					findViewById(R.id.btn_to_main).setEnabled(true);
				} else {
					Log.d("TEST", "getLastTreatmentTimeId() == -1");
					// With no rows, edit is disabled, and the notice dialog re-enables only add,
					// back and main.
					onEnableButton(false);	
					invokeNoTimesDialog();
				}
				dbAdapter.close();

				// The list is made visible and faded in on both branches, whether or not it has
				// rows.
				listView.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(SettingsTreatmentsTimeActivity.this, R.anim.fade_up_down);
				listView.startAnimation(anim);
			}
		}
	};
	
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_treatment_time;
	}

	@Override
	public void onInit() {
		context51 = SettingsTreatmentsTimeActivity.this;

		dbAdapter = DbAdapter.getInstance(context51);
		dataSetList = new ArrayList<>();
		listView = (ListView)findViewById(R.id.list);
		listAdapter = new TreatmentTimeListAdapter(context51);
		listView.setAdapter(listAdapter); 
		
		loadingImage = (ImageView)findViewById(R.id.img_loading);
		findViewById(R.id.btn_to_back).setEnabled(false);
		findViewById(R.id.btn_to_main).setEnabled(false);
		// Back and main stay disabled until message 2 or the empty notice enables them again.
		handler.sendEmptyMessageDelayed(1, 1000);
		
	}

	/**
	 * Back and outside touches cannot cancel this dialog, so its accept button is the only way on.
	 * That button re-enables add, back and main but leaves edit as the caller set it.
	 */
	private void invokeNoTimesDialog() {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		
		final Dialog dialog = new Dialog(SettingsTreatmentsTimeActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		setTextTypeViewGroup(linearLayout);

		TextView contents = (TextView) dialog.findViewById(R.id.txt_contents);
		contents.setText(getString(R.string.msglbltimesnone));

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				findViewById(R.id.btn_treatment_time_new).setEnabled(true);
				findViewById(R.id.btn_to_back).setEnabled(true);
				findViewById(R.id.btn_to_main).setEnabled(true);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Shows a confirmation built from time and deletes the row with the given id only on accept.
	 * This dialog stays cancelable by back, so dismissing it that way deletes nothing.
	 */
	public void deleteRegister(final int id, final String time) {
		LinearLayout linearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
		
		final Dialog dialog = new Dialog(SettingsTreatmentsTimeActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(linearlayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		setTextTypeViewGroup(linearlayout);

		TextView contents = (TextView) dialog.findViewById(R.id.txt_contents);		
		String msg = String.format(getResources().getString(R.string.msglbldeltimealert), time);
		contents.setText(Html.fromHtml(msg));

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dbAdapter.open();
				int i = dbAdapter.deleteTreatmentTime(id);
				Log.d("TEST", "delete number: " + i);
				// After the delete, the table is checked again. Remaining rows are reloaded and
				// sorted as in the handler, while removing the last row disables edit and shows
				// the notice.
				if (dbAdapter.getLastTreatmentTimeId() != -1) {
					dataSetList = dbAdapter.getAllTreatmentTimeList();
					Collections.sort(dataSetList, new Comparator<TreatmentInfoDataSet>(){
					    @Override
					    public int compare(TreatmentInfoDataSet p1, TreatmentInfoDataSet p2) {
					    	return p1.getId().compareToIgnoreCase(p2.getId());
					    }
					});
					listAdapter.setDataSetList(dataSetList);
					
					listAdapter.notifyDataSetChanged();
					dialog.dismiss();
					findViewById(R.id.btn_treatment_time_new).setEnabled(true);
					findViewById(R.id.btn_to_back).setEnabled(true);
					findViewById(R.id.btn_to_main).setEnabled(true);
				} else {
					Log.d("TEST", "getLastTreatmentTimeId() == -1");
					// This dialog is dismissed before the notice opens, so only the notice remains
					// on screen.
					dialog.dismiss();
					onEnableButton(false);
					invokeNoTimesDialog();
					dataSetList.clear();
					listAdapter.notifyDataSetChanged();
				}
				dbAdapter.close();
			}
		});

		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Drops pending delayed messages so message 2 cannot touch the database or views after
		// this activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Add writes -1 under PREF_TREATMENT_TIME_SEQUENCE and then falls through into the edit case,
	 * so both buttons open the edit screen, while edit alone leaves that key unchanged. The write
	 * comes before the click guard, so a blocked repeat click on add still stores -1.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_treatment_time_new:
			PreferenceHandler.setIntPreferences(context51, "PREF_TREATMENT_TIME_SEQUENCE", -1);
		case R.id.btn_treatment_time_edit:
			if (PREVENT_MORE_CLICK == true)
				return;
			PREVENT_MORE_CLICK = true;

			startActivity(new Intent(SettingsTreatmentsTimeActivity.this, SettingsTreatmentsTimeEditActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_to_back:
			if (PREVENT_MORE_CLICK == true)
				return;
			PREVENT_MORE_CLICK = true;

			startActivity(new Intent(SettingsTreatmentsTimeActivity.this, SettingsProductsMainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_to_main:
			if (PREVENT_MORE_CLICK == true)
				return;
			PREVENT_MORE_CLICK = true;

			startActivity(new Intent(SettingsTreatmentsTimeActivity.this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}

	}

	/**
	 * Toggles only the edit button. Add, back and main are enabled directly elsewhere.
	 */
	public void onEnableButton(boolean enable) {
		((Button) findViewById(R.id.btn_treatment_time_edit)).setEnabled(enable);
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_treatment_time;
	}

	@Override
	public int getButtonIdforLogo() {
		return 0;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return 0;
	}
	
}
