package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.RegisterMainActivity;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Capture screen that switches between measurement menus (elasticity, skin tone, moisture/oil,
 * spots, wrinkles), keeps the captured image lists and hands the collected values to the analysis
 * or result screens.
 */
public class DiagnosisTakePictureForYLJActivity extends BaseActivity {
	public boolean isCapturing;
	public Button actionButton;
	public RelativeLayout.LayoutParams previewLayoutParams;
	public LinearLayout.LayoutParams linearLayoutParams;
	public RelativeLayout.LayoutParams overlayLayoutParams;
	public RelativeLayout graphShineLayout;
	public int analysisMode;
	public String inputPath;
	public boolean mShineAnalysisMoistureStatus;
	public boolean isCapturing2;
	public LinearLayout topLayout;
	public LinearLayout middleLayout;
	public LinearLayout bottomLayout;
	public LiveView liveView;
	public int mCurrentImagePostion;
	public CameraAPI cameraApi;
	public Animation fadeInAnim;
	public ImageView previewImage;
	public ImageView imageView;
	public SelectGalleryAdapter galleryAdapter;
	public LEDCheckHandler ledCheckHandler;
	public final String TAG = DiagnosisTakePictureForYLJActivity.class.getSimpleName();
	public Context context = null;
	public boolean wifiConnected = false;
	public int currentCount = 0;
	public LinkedList<String> pendingFiles = new LinkedList<>();
	public LinkedList<String> pendingDeletes = new LinkedList<>();
	public WifiHandleDialog dialog = null;
	public final int MARGIN_LEFT;
	public Runnable updateRunnable;
	public Runnable statusRunnable;
	public Runnable checkRunnable;
	public Runnable timeoutRunnable;
	public final float SCALE;
	public final int CROP_WIDTH;
	public final int CROP_Y;
	public final int CDB500_MSG;
	public final int AFTER_EFFECTS_MSG;
	public int progressStep;
	public int pointx;
	public int pointy;
	public int retryCount;
	public int mFitzpatrickObserving;
	public final int CAPTURE_IMAGE_LIST;
	public boolean isLEDONOFFScenario;
	public int orientation;


	/**
	 * Single click handler for every button on this screen. Several branches call it again
	 * themselves with another view, for example to auto-select the U zone.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_elasticity:
				JLog.d("getDiagnosisMode(): " + copyUsageFileFromAssets());
				// Tapping the menu that is already active does nothing. This returns before the
				// layout and camera are reset when copyUsageFileFromAssets() already equals the
				// value this branch stores with setLastMenu.
				if (copyUsageFileFromAssets() == 101) {
					return;
				}

				freeResources();
				setLastMenu(101);

				//Control layout
				if (!findViewById(R.id.layout_elasticity).isShown()) {
					findViewById(R.id.layout_elasticity).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_elasticity).startAnimation(fadeInAnim);
					findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
					findViewById(R.id.layout_skintone).setVisibility(View.GONE);
					findViewById(R.id.layout_moisture).setVisibility(View.GONE);
				}

				//Keep button selected
				selectMenuButton(v.getId());
				isCapturing = false;

				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}
				break;
			case R.id.btn_skintone:
				// Same early return as the other menus: re-selecting skin tone keeps the current
				// state. Unlike elasticity and moisture, this branch does not call
				// freeResources().
				if (copyUsageFileFromAssets() == 100) {
					return;
				}
				setLastMenu(100);

				if (!findViewById(R.id.layout_skintone).isShown()) {
					findViewById(R.id.layout_skintone).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_skintone).startAnimation(fadeInAnim);
					findViewById(R.id.layout_moisture).setVisibility(View.GONE);
					findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
					findViewById(R.id.layout_elasticity).setVisibility(View.GONE);

					liveView.setLayoutParams(linearLayoutParams);
					liveView.isSebumMode(false, linearLayoutParams.width, linearLayoutParams.height);
					// A view can have only one parent, and addView throws IllegalStateException if
					// liveView is still attached elsewhere. So it is detached from all three
					// containers before being added to the middle one.
					topLayout.removeView(liveView);
					bottomLayout.removeView(liveView);
					middleLayout.removeView(liveView);
					middleLayout.addView(liveView);
				}
				// The socket commands and the LED switch run off the UI thread. The camera mode is
				// changed in onPostExecute, on the UI thread, and only after autofocus and LED-off
				// have been sent.
				new AsyncTask<Object, Object, Object>() {
					@Override
					public Object doInBackground(Object... objects) {
						ClientSocket.sendCommandAutoFocusControl(true);
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();
						return null;
					}

					@Override
					public void onPostExecute(Object o) {
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_FITZPATRICK);
					}
				}.execute();
				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}

				//Keep button selected
				selectMenuButton(v.getId());

				break;
			case R.id.btn_moisture:
				JLog.d("getDiagnosisMode(): " + copyUsageFileFromAssets());
				if (copyUsageFileFromAssets() == 0) {
					return;
				}
				freeResources();
				setLastMenu(0);

				if (!findViewById(R.id.layout_moisture).isShown()) {
					findViewById(R.id.layout_moisture).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_moisture).startAnimation(fadeInAnim);
					findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
					findViewById(R.id.layout_skintone).setVisibility(View.GONE);
					findViewById(R.id.layout_elasticity).setVisibility(View.GONE);
				}

				//Keep button selected
				selectMenuButton(v.getId());

				isCapturing = false;

				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}
				break;

			case R.id.btn_delete_elasticity:
				// -1 clears the stored elasticity value. That value is later written to
				// PREF_DIAGNOSIS_VALUE_ELASTICITY only through the getters used in the analysis
				// dialog.
				progressStep = -1;
				((TextView) findViewById(R.id.txt_value_elasticity)).setText("");
				findViewById(R.id.btn_analyze_elasticity).setEnabled(false);
				findViewById(R.id.btn_delete_elasticity).setEnabled(false);
				break;
			case R.id.btn_delete_skintone:
				// -1 clears the skin tone value in the same way.
				orientation = -1;
				((TextView) findViewById(R.id.txt_value_skintone)).setText("");
				findViewById(R.id.btn_analyze_skintone).setEnabled(false);
				findViewById(R.id.btn_delete_skintone).setEnabled(false);
				break;


			case R.id.btn_shine_moisture:
				isLEDONOFFScenario = false;
				//Keep button selected
				v.setBackgroundResource(R.drawable.moisture_check);
				findViewById(R.id.btn_shine_oil).setBackgroundResource(R.drawable.selector_btn_shine_oil);
				// isCapturing2 is the moisture/oil switch for the zone buttons below: false means
				// moisture, true means oil.
				isCapturing2 = false;

				findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
				findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);
				graphShineLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);

				freeResources();
				setLastMenu(0);
				// -99 is set as the index while no T or U zone is chosen. The zone buttons then
				// set 10/11 (moisture) or 20/21 (oil).
				setLastIndex(-99);
				isCapturing = false;
				// In program 2 the U zone is selected automatically by re-entering this handler
				// with the U button.
				if (getProgram() == 2) {
					onClick(findViewById(R.id.btn_shine_capture_u));
				}
				break;
			case R.id.btn_shine_oil:
				//Keep button selected
				v.setBackgroundResource(R.drawable.oil_check);
				findViewById(R.id.btn_shine_moisture).setBackgroundResource(R.drawable.selector_btn_shine_moisture);
				isCapturing2 = true;

				findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
				findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);
				graphShineLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);

				freeResources();
				isCapturing = true;
				setLastMenu(0);
				setLastIndex(-99);

				if (getProgram() == 2) {
					onClick(findViewById(R.id.btn_shine_capture_u));
				}
				break;
			case R.id.btn_shine_capture_t:
				//Keep button selected
				v.setBackgroundResource(R.drawable.zone_check);

				findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);

				setLastMenu(0); // reset Diagnosis Menu Button

				// Oil branch: the live view is moved into the bottom container with the overlay
				// size, and capturing is enabled. The moisture path after this block only shows
				// the graph. The break inside this block keeps the two paths apart.
				if (isCapturing2) {
					findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
					graphShineLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);

					liveView.setLayoutParams(overlayLayoutParams);
					liveView.isSebumMode(false, overlayLayoutParams.width, overlayLayoutParams.height);
					middleLayout.removeView(liveView);
					topLayout.removeView(liveView);
					bottomLayout.removeView(liveView);
					bottomLayout.addView(liveView);

					// analysisMode 0 selects sebum and 1 selects pore. Any other value leaves the
					// camera mode unchanged.
					if (analysisMode == 0)
						cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
					else if (analysisMode == 1)
						cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
					// 20 marks oil T zone and 21 oil U zone. 10 and 11 are the moisture T and U
					// zones.
					setLastIndex(20);

					if (ledCheckHandler != null) {
						ledCheckHandler.setDefaultCheckCount();
					}
					isCapturing = true;
					break;
				}
				isLEDONOFFScenario = false;
				setLastIndex(10);
				findViewById(R.id.img_shine_shot).setVisibility(View.GONE);

				graphShineLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);

				break;
			case R.id.btn_shine_capture_u:
				//Keep button selected
				v.setBackgroundResource(R.drawable.zone_check);

				findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);

				setLastMenu(0); // reset Diagnosis Menu Button

				// Mirror of the T zone branch. Only the index values (21 / 11) and which button is
				// highlighted differ.
				if (isCapturing2) { //this means it is OIL behavior.
					findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
					graphShineLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);

					liveView.setLayoutParams(overlayLayoutParams);
					liveView.isSebumMode(false, overlayLayoutParams.width, overlayLayoutParams.height);
					middleLayout.removeView(liveView);
					topLayout.removeView(liveView);
					bottomLayout.removeView(liveView);
					bottomLayout.addView(liveView);

					if (analysisMode == 0)
						cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
					else if (analysisMode == 1)
						cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
					setLastIndex(21);

					if (ledCheckHandler != null) {
						ledCheckHandler.setDefaultCheckCount();
					}
					isCapturing = true;
					break;
				}
				isLEDONOFFScenario = false;
				setLastIndex(11);
				findViewById(R.id.img_shine_shot).setVisibility(View.GONE);

				graphShineLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);

				break;

			// All four analyse buttons open the same dialog. From there the user either goes to
			// results or moves on to analysis of the pending images.
			case R.id.btn_analyse:
			case R.id.btn_analyze_elasticity:
			case R.id.btn_analyze_moisture:
			case R.id.btn_analyze_skintone: {
				final LinearLayout layout_analyze_move = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ananlysis_cancel_ylj, null);
				final Dialog analysis_page_move = new Dialog(context);
				analysis_page_move.requestWindowFeature(Window.FEATURE_NO_TITLE);
				analysis_page_move.setContentView(layout_analyze_move);
				analysis_page_move.setCanceledOnTouchOutside(true);
				analysis_page_move.show();

				TextView title = (TextView) analysis_page_move.findViewById(R.id.txt_dialog_title);
				TextView contents = (TextView) analysis_page_move.findViewById(R.id.txt_contents);

				title.setText(String.format(getResources().getString(R.string.msgtitalert)));
				contents.setText(String.format(getResources().getString(R.string.alert_move_to_diagnosis)));

				// With no images in either list there is nothing to analyse. The "all" button is
				// hidden, and the remaining button is relabelled as results.
				if(pendingFiles.size() <= 0 && pendingDeletes.size() <= 0)
				{
					analysis_page_move.findViewById(R.id.btn_dialog_accept_all_analysis).setVisibility(View.GONE);
					((TextView)analysis_page_move.findViewById(R.id.btn_dialog_one_analysis)).setText(getResources().getString(R.string.results));

				}

				analysis_page_move.findViewById(R.id.btn_dialog_one_analysis).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						analysis_page_move.dismiss();

						JLog.d("imagePathSpotsArray - " + DiagnosisTakePictureForYLJActivity.getPendingUploads(DiagnosisTakePictureForYLJActivity.this).size());
						JLog.d("imagePathWrinklesArray - " + DiagnosisTakePictureForYLJActivity.getPendingDeletes(DiagnosisTakePictureForYLJActivity.this).size());
						JLog.d("mMoistureValueT - " + DiagnosisTakePictureForYLJActivity.getProgressStep(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mMoistureValueU - " + DiagnosisTakePictureForYLJActivity.getFrameIndex(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mFitzpatrickValue - " + DiagnosisTakePictureForYLJActivity.getOrientation(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mElasticityValue - " + DiagnosisTakePictureForYLJActivity.getRetryAttempts(DiagnosisTakePictureForYLJActivity.this));

						// The values are stored in preferences before finish() so the next
						// activity can read them after this one is gone. The same keys are written
						// by both dialog buttons.
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_T", DiagnosisTakePictureForYLJActivity.getProgressStep(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_U", DiagnosisTakePictureForYLJActivity.getFrameIndex(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SKINTONE", DiagnosisTakePictureForYLJActivity.getOrientation(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_ELASTICITY", DiagnosisTakePictureForYLJActivity.getRetryAttempts(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureForYLJActivity.getFailureCount(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureForYLJActivity.getSuccessCount(DiagnosisTakePictureForYLJActivity.this));

						PreferenceHandler.setStrPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_T", DiagnosisTakePictureForYLJActivity.getCurrentFileName(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setStrPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_U", DiagnosisTakePictureForYLJActivity.getPendingFileName(DiagnosisTakePictureForYLJActivity.this));

						// Both lists empty means results only. Otherwise the analysis screen
						// opens, and PREF_DIAGNOSIS_ALL_ANALYSIS is false here and true in the
						// "all" button. That flag is the only difference between the two buttons.
						if(DiagnosisTakePictureForYLJActivity.getPendingUploads(DiagnosisTakePictureForYLJActivity.this).size() <= 0 && DiagnosisTakePictureForYLJActivity.getPendingDeletes(DiagnosisTakePictureForYLJActivity.this).size() <= 0)
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), ResultActivity.class));
						else
						{
							PreferenceHandler.setBoolPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_ALL_ANALYSIS", false);
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), DiagnosisYLJActivity.class));
						}
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);

					}
				});

				analysis_page_move.findViewById(R.id.btn_dialog_accept_all_analysis).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						analysis_page_move.dismiss();

						JLog.d("imagePathSpotsArray - " + DiagnosisTakePictureForYLJActivity.getPendingUploads(DiagnosisTakePictureForYLJActivity.this).size());
						JLog.d("imagePathWrinklesArray - " + DiagnosisTakePictureForYLJActivity.getPendingDeletes(DiagnosisTakePictureForYLJActivity.this).size());
						JLog.d("mMoistureValueT - " + DiagnosisTakePictureForYLJActivity.getProgressStep(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mMoistureValueU - " + DiagnosisTakePictureForYLJActivity.getFrameIndex(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mFitzpatrickValue - " + DiagnosisTakePictureForYLJActivity.getOrientation(DiagnosisTakePictureForYLJActivity.this));
						JLog.d("mElasticityValue - " + DiagnosisTakePictureForYLJActivity.getRetryAttempts(DiagnosisTakePictureForYLJActivity.this));

						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_T", DiagnosisTakePictureForYLJActivity.getProgressStep(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_U", DiagnosisTakePictureForYLJActivity.getFrameIndex(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SKINTONE", DiagnosisTakePictureForYLJActivity.getOrientation(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_ELASTICITY", DiagnosisTakePictureForYLJActivity.getRetryAttempts(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureForYLJActivity.getFailureCount(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setIntPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureForYLJActivity.getSuccessCount(DiagnosisTakePictureForYLJActivity.this));

						PreferenceHandler.setStrPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_T", DiagnosisTakePictureForYLJActivity.getCurrentFileName(DiagnosisTakePictureForYLJActivity.this));
						PreferenceHandler.setStrPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_U", DiagnosisTakePictureForYLJActivity.getPendingFileName(DiagnosisTakePictureForYLJActivity.this));

						if(DiagnosisTakePictureForYLJActivity.getPendingUploads(DiagnosisTakePictureForYLJActivity.this).size() <= 0 && DiagnosisTakePictureForYLJActivity.getPendingDeletes(DiagnosisTakePictureForYLJActivity.this).size() <= 0)
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), ResultActivity.class));
						else
						{
							PreferenceHandler.setBoolPreferences(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), "PREF_DIAGNOSIS_ALL_ANALYSIS", true);
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), DiagnosisYLJActivity.class));
						}
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);

					}
				});

				analysis_page_move.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						analysis_page_move.dismiss();
					}
				});

				break;
			}

			// The delete target depends on the current menu: 2 deletes from pendingFiles (spots)
			// and 3 from pendingDeletes (wrinkles). Any other menu deletes nothing, but the
			// analyse button state is still refreshed.
			case R.id.btn_delete:
				switch(copyUsageFileFromAssets()){
					case 2:
						// -1 means no image is selected, so nothing is removed. The index must be
						// valid for the list of the current menu, or get() throws
						// IndexOutOfBoundsException.
						if (mCurrentImagePostion != -1) {
							deleteImageFile(pendingFiles.get(mCurrentImagePostion));
							pendingFiles.remove(mCurrentImagePostion);
						}

						if (!pendingFiles.isEmpty()) {
							// After a delete, the last image becomes the selection. indexOf
							// returns the first equal path, so a path stored twice would select
							// the earlier entry.
							mCurrentImagePostion = pendingFiles.indexOf(pendingFiles.getLast());
							// decodeFile returns null for an unreadable file, which leaves the
							// preview empty.
							Bitmap mbitmap = BitmapFactory.decodeFile(pendingFiles.getLast());
							previewImage.setImageBitmap(mbitmap);
						} else {
							previewImage.setVisibility(View.GONE);
						}

						refreshGallery(pendingFiles);

						break;
					case 3:
						if (mCurrentImagePostion != -1) {
							deleteImageFile(pendingDeletes.get(mCurrentImagePostion));
							pendingDeletes.remove(mCurrentImagePostion);
						}

						if (!pendingDeletes.isEmpty()) {
							mCurrentImagePostion = pendingDeletes.indexOf(pendingDeletes.getLast());
							Bitmap mbitmap = BitmapFactory.decodeFile(pendingDeletes.getLast());
							previewImage.setImageBitmap(mbitmap);
						} else {
							previewImage.setVisibility(View.GONE);
							actionButton.setEnabled(false);
						}

						refreshGallery(pendingDeletes);

						break;

				}


				// Analysis stays possible while either list still holds an image.
				if(pendingFiles.size() <= 0 && pendingDeletes.size() <= 0)
					findViewById(R.id.btn_analyse).setEnabled(false);
				else
					findViewById(R.id.btn_analyse).setEnabled(true);

				break;
			case R.id.btn_spots:
				if (copyUsageFileFromAssets() == 2) {
					return;
				}
				setLastMenu(2); //set Spots mode

				if (!findViewById(R.id.layout_diagnosis).isShown()) {
					findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnim);

					findViewById(R.id.layout_moisture).setVisibility(View.GONE);
					findViewById(R.id.layout_skintone).setVisibility(View.GONE);
					findViewById(R.id.layout_elasticity).setVisibility(View.GONE);

					liveView.setLayoutParams(previewLayoutParams);
					liveView.isSebumMode(false, previewLayoutParams.width, previewLayoutParams.height);

					bottomLayout.removeView(liveView);
					middleLayout.removeView(liveView);
					topLayout.removeView(liveView);
					topLayout.addView(liveView);
				}

				new AsyncTask<Object, Object, Object>() {
					@Override
					public Object doInBackground(Object... objects) {
						// Spots uses manual focus and turns autofocus off. Skin tone and wrinkles
						// turn autofocus on instead.
						ClientSocket.sendCommandAutoFocusControl(false);
						// The pending step is set to 1 before it is read for the log and for the
						// focus table. nextPendingCount advances it only after the command is
						// sent. MF_LEVEL is indexed as [current retries][pending count], so both
						// values must stay within the table's bounds.
						DiagnosisTakePictureForYLJActivity.setPendingStep(DiagnosisTakePictureForYLJActivity.this, 1);

						JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:" + DiagnosisTakePictureForYLJActivity.getPendingCount(DiagnosisTakePictureForYLJActivity.this));

						ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[DiagnosisTakePictureForYLJActivity.getCurrentRetries(DiagnosisTakePictureForYLJActivity.this)][DiagnosisTakePictureForYLJActivity.getPendingCount(DiagnosisTakePictureForYLJActivity.this)]);

						DiagnosisTakePictureForYLJActivity.nextPendingCount(DiagnosisTakePictureForYLJActivity.this);
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();
						return null;
					}

					@Override
					public void onPostExecute(Object o) {
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
					}
				}.execute();

				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}

				if (previewImage.isShown()) {
					previewImage.setVisibility(View.GONE);
				}
				actionButton.setEnabled(false);
				// Each diagnosis menu shows its own list in the gallery: pendingFiles for spots
				// and pendingDeletes for wrinkles.
				refreshGallery(pendingFiles);
				//Keep button selected
				selectMenuButton(v.getId());

				break;
			case R.id.btn_wrinkles:
				if (copyUsageFileFromAssets() == 3) {
					return;
				}
				setLastMenu(3); //set Wrinkles mode

				if (!findViewById(R.id.layout_diagnosis).isShown()) {
					findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnim);
					findViewById(R.id.layout_moisture).setVisibility(View.GONE);
					findViewById(R.id.layout_skintone).setVisibility(View.GONE);
					findViewById(R.id.layout_elasticity).setVisibility(View.GONE);

					liveView.setLayoutParams(previewLayoutParams);
					liveView.isSebumMode(false, previewLayoutParams.width, previewLayoutParams.height);
					bottomLayout.removeView(liveView);
					middleLayout.removeView(liveView);
					topLayout.removeView(liveView);
					topLayout.addView(liveView);
				}
				new AsyncTask<Object, Object, Object>() {
					@Override
					public Object doInBackground(Object... objects) {
						ClientSocket.sendCommandAutoFocusControl(true);
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();
						return null;
					}

					@Override
					public void onPostExecute(Object o) {
						DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
					}
				}.execute();
				if (ledCheckHandler != null) {
					ledCheckHandler.setDefaultCheckCount();
				}

				if (previewImage.isShown()) {
					previewImage.setVisibility(View.GONE);
				}
				actionButton.setEnabled(false);
				refreshGallery(pendingDeletes);
				//Keep button selected
				selectMenuButton(v.getId());

				break;
			case R.id.btn_to_back:
				JLog.d("getClientSeq(): " + getClientSeq());
				// -1 means no client is selected. Without a client the screen goes straight to the
				// main activity.
				if (getClientSeq() != -1) { //1. CLIENT SEQ EXIST
					boolean hasSkinFiles = false;
					String path = Constants.CLIENT_PATH + File.separator + "temp";
					//check if has file in the temp directory
					for (int i = 1; i < 6; i++) {
						File[] files = new File(path + File.separator + i).listFiles();
						if (files != null && files.length > 0) {
							for (File f : files) {
								if (f.isFile()) {
									hasSkinFiles = true;
								}
							}
						}
					}
					// Nothing has been captured, so the user returns to registration without a
					// prompt.
					if (!hasSkinFiles) {
						startActivity(new Intent(context, RegisterMainActivity.class));
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
						return;
					}
					final LinearLayout layout_delete = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel_ylj, null);
					final Dialog dialog = new Dialog(DiagnosisTakePictureForYLJActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(layout_delete);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();

					TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
					TextView contents = (TextView) dialog.findViewById(R.id.txt_contents);
					contents.setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));
					Button btnMove = (Button) dialog.findViewById(R.id.btn_dialog_accept);
					Button btnNext = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
					btnMove.setText(getString(R.string.btnESaveAndMove1));
					btnNext.setText(getString(R.string.btnEMoveWithoutSave1));

					dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);

					dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							new AsyncTask<Object, Object, Object>() {
								// Returns the name of the file in resultDir that belongs to fileName, or "<base>_XX.jpg" when there is none
								private String findResultFileName(String resultDir, String fileName) {
									// Only the text before the first dot is used for matching. For
									// "a.jpg" the base is "a" and the fallback is "a_XX.jpg". A
									// name without a dot uses the whole name as the base.
									String[] nameParts = fileName.split("\\.");
									String defaultName = nameParts[0] + "_XX.jpg";
									File[] files = new File(resultDir).listFiles();
									if (files != null && files.length > 0) {
										for (File f : files) {
											// This is a substring match on the base name, and the
											// first hit in listFiles order wins. That order is not
											// defined, so with several matches the chosen file is
											// not fixed.
											if (f.getName().contains(nameParts[0])) {
												return f.getName();
											}
										}
										return defaultName;
									}
									return defaultName;
								}

								@Override
								public void onPreExecute() {
									super.onPreExecute();
								}

								@Override
								public Object doInBackground(Object... params) {
									// Files go under client<seq>/none. The work runs off the UI
									// thread because it renames files and triggers a media scan
									// for each one.
									moveCapturedImages(Constants.CLIENT_PATH + File.separator + "client" + DiagnosisTakePictureForYLJActivity.getClientSequenceValue(DiagnosisTakePictureForYLJActivity.this) + File.separator + "none");
									return 0;
								}

								@Override
								public void onPostExecute(Object seq) {
									super.onPostExecute(seq);
									JLog.d("ADD DIAG SEQ: " + seq);
									DbSkinAdapter mDbAdapter = DbSkinAdapter.getInstance(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this));
									mDbAdapter.open();
									Date date = new Date();
									// The diagnosis date is stored as text in the form
									// yyyyMMdd_HHmmss, using the device's default time zone.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
									String newDate = sdf.format(date);

									AnalysisDataSet newDataSet = new AnalysisDataSet();
									newDataSet.setAnalysisClientID(DiagnosisTakePictureForYLJActivity.getClientSequenceId(DiagnosisTakePictureForYLJActivity.this));//client seq id
									newDataSet.setAnalysisDiagDate(newDate); //current date
									// A new diagnosis row is added with every measurement set to
									// -1, meaning not included, so that only the moved images
									// belong to it.
									newDataSet.setAnalysisMoisture_t(-1); //-1; data not included
									newDataSet.setAnalysisMoisture_u(-1); //-1; data not included
									newDataSet.setAnalysisSebum_t(-1); //-1; data not included
									newDataSet.setAnalysisSebum_u(-1); //-1; data not included
									newDataSet.setAnalysisPore(-1); //-1; data not included
									newDataSet.setAnalysisSpot(-1); //-1; data not included
									newDataSet.setAnalysisWrinkle(-1); //-1; data not included
									newDataSet.setAnalysisAcne(-1); //-1; data not included
									newDataSet.setAnalysisKeratin(-1); //-1; data not included
									newDataSet.setAnalysisComments(""); //empty comments
									// The row is written after the files are moved, because
									// onPostExecute runs only when doInBackground has finished.
									mDbAdapter.addAnalysis(newDataSet);
									mDbAdapter.close();

									startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), RegisterMainActivity.class));
									finish();
									overridePendingTransition(R.anim.fade, R.anim.hold);
								}

								// Moves the captured images of the temp folders 1..5 into targetPath, named after their result files
								private void moveCapturedImages(String targetPath) {
									// mkdirs also creates missing parent folders. It is only
									// attempted when the target does not exist.
									if (!new File(targetPath).exists()) {
										new File(targetPath).mkdirs();
									}
									String tempPath = Constants.CLIENT_PATH + File.separator + "temp";
									for (int i = 1; i < 6; i++) {
										File[] files = new File(tempPath + File.separator + i).listFiles();
										if (files != null && files.length > 0) {
											for (File f : files) {
												// Files whose path contains "result" are skipped, so
												// only the captured images are moved and each is
												// named after its matching result file.
												if (f.isFile() && !f.getAbsolutePath().contains("result")) {
													String newName = findResultFileName(tempPath + File.separator + i + File.separator + "result", f.getName());
													if (!new File(targetPath + File.separator + i).exists()) {
														new File(targetPath + File.separator + i).mkdirs();
													}
													File newFile = new File(targetPath + File.separator + i + File.separator + newName);
													// renameTo moves the file and removes it from temp.
													// A moved file therefore no longer counts as a
													// capture the next time back is pressed.
													f.renameTo(newFile);
													new JSingleMediaScanner(DiagnosisTakePictureForYLJActivity.this.getApplicationContext(), newFile);
												}
											}
										}
									}
								}
							}.execute();
						}
					});

					// Leaving without saving keeps the temp files where they are.
					dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							startActivity(new Intent(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), RegisterMainActivity.class));
							finish();
							overridePendingTransition(R.anim.fade, R.anim.hold);
						}
					});

					dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
				} else {
					// In exhibition mode the result files are moved to the quick images path
					// before returning to the main screen.
					if (PreferenceHandler.getBoolPreferences(getApplicationContext(), "EXHIBITION")) {
						String exhibitionPath = Constants.QUICK_IMAGES_PATH;
						moveResultFiles(exhibitionPath);
					}

					Intent toMain = new Intent(context, MainActivity.class);
					startActivity(toMain);
					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}

				break;

			case R.id.btn_wifi: {
				CheckBox cb = (CheckBox) v;
				// Unticking the box is undone at once: the box stays checked, and a tap only
				// starts the connection flow.
				if (!cb.isChecked()) {
					cb.setChecked(true);
					return;
				}

				// From API 28, joining or scanning Wi-Fi needs location, so the GPS provider must
				// be on first. Cancelling that prompt unticks the box.
				if (Build.VERSION.SDK_INT >= 28) { //android 9
					LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
					if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						dialog = new WifiHandleDialog(context);
						dialog.setContents(getString(R.string.need_permission_location))
								.setCancelCallback(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface di) {
										((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
									}
								})
								.setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DiagnosisTakePictureForYLJActivity.getWifiHandleDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
										DiagnosisTakePictureForYLJActivity.invokeScheduleRetry(DiagnosisTakePictureForYLJActivity.this);
									}
								})
								.setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DiagnosisTakePictureForYLJActivity.getWifiHandleDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
										((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
									}
								})
								.show();
						break;
					}

					// Without a paired SSID there is nothing to join, so the system Wi-Fi settings
					// are opened instead.
					final String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
					Log.d("TEST", "PAIRED_SSID: " + pairedSSID);
					if (TextUtils.isEmpty(pairedSSID)) {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						break;
					}

					// Joining the paired network asks the user first. Choosing Wi-Fi settings
					// instead unticks the box.
					String contents = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), pairedSSID);
					dialog = new WifiHandleDialog(context);
					dialog.setContents(contents)
							.setCancelCallback(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface di) {
									((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
								}
							})
							.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DiagnosisTakePictureForYLJActivity.getWifiHandleDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
									// The task is not started while the activity is finishing, so
									// its callback cannot reach a closing screen.
									if (!isFinishing()) {
										DiagnosisTakePictureForYLJActivity.setWifiTask(DiagnosisTakePictureForYLJActivity.this, new WiFiHelperTask(DiagnosisTakePictureForYLJActivity.getContext(DiagnosisTakePictureForYLJActivity.this), DiagnosisTakePictureForYLJActivity.getWifiCallback(DiagnosisTakePictureForYLJActivity.this), pairedSSID));
										DiagnosisTakePictureForYLJActivity.getWifiHelperTask(DiagnosisTakePictureForYLJActivity.this).execute();
									}
								}
							})
							.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DiagnosisTakePictureForYLJActivity.getWifiHandleDialog(DiagnosisTakePictureForYLJActivity.this).dismiss();
									((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
									Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							})
							.show();

				} else {
					// Below API 28 a helper activity handles the connection. SINGLE_TOP reuses it
					// if it is already on top instead of stacking a second one.
					Intent intent = new Intent(this, WifiHelperImproveDialogActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				break;
			}
		}
	}

}
