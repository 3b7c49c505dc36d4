/*
 * Runs a measuring screen that connects to a device over Wi-Fi, reads its header-framed socket
 * stream on a background thread, and turns each raw value it reports into moisture and elasticity
 * readings for the eye, cheek or lip area. onResume connects in an AsyncTask, and on success
 * startDataThread launches DataInputThread. That thread posts every device event to
 * messageHandler, which runs on the main thread. The handler maps the raw value through reference
 * tables, appends it to the selected area's lists and recolours that area by its running average.
 * onPause stops live streaming, disconnects and detaches the thread so that its exit does not open
 * the Wi-Fi helper, and the click handlers choose the area or undo the latest reading.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.dataset.Header;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import com.dratavo.jniimagepro.JNIImageProCW;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedList;

public class DiagnosisMositureOnlyActivity extends BaseActivity {
	public final String logTag = DiagnosisMositureOnlyActivity.class.getSimpleName();
	
	public Context context14 = null;

	public WifiConnectedStatus wifiStatus;

	/**
	 * Keeps DataInputThread's read loop running. startDataThread sets it before the thread starts,
	 * the thread clears it when a wait gives up, and onResume resets it.
	 */
	public boolean isStreamingFlag = false;
	/**
	 * Becomes true once the second full live frame of frame_type 0 has been read; after that no
	 * further ready message is posted until onResume clears it.
	 */
	public boolean isFrameReadyFlag = false;
	public Thread dataThread;
	/**
	 * Is 0 until the first frame_type 0 frame has been read and 1 after it; the next such frame
	 * marks the stream ready.
	 */
	public int frame_skip;
	
	public Animation fadeAnimation;
	
	/**
	 * Each area has a moisture list and a matching elasticity list. The data handler always
	 * appends to both together, so getLast and removeLast on the pair refer to the same
	 * measurement.
	 */
	public LinkedList<Integer> eyeValues = new LinkedList<Integer>();
	public LinkedList<Integer> cheekValues = new LinkedList<Integer>();
	public LinkedList<Integer> lipValues = new LinkedList<Integer>();
	public LinkedList<Integer> eyeElasticityValues = new LinkedList<Integer>();
	public LinkedList<Integer> cheekElasticityValues = new LinkedList<Integer>();
	public LinkedList<Integer> lipElasticityValues = new LinkedList<Integer>();
	
	public CheckBox eyeCheckBox, cheekCheckBox, lipCheckBox;
	public TextView eyeResultText, lipResultText, cheekAvgText, lipAvgText, eyeAvgText, cheekResultText;
	public TextView eyeMoistureText, lipMoistureText, cheekAvgMoistureText, lipAvgMoistureText, eyeAvgMoistureText, cheekMoistureText;
	public TextView eyeElasticityText, lipElasticityText, cheekAvgElasticityText, lipAvgElasticityText, eyeAvgElasticityText, cheekElasticityText;
	
	/**
	 * Carries wifiHelperRunnable, both immediate and delayed posts; onPause removes any post still
	 * pending so the helper is not opened after leaving.
	 */
	public Handler uiHandler = new Handler();
	/**
	 * Runs on the main thread when a connection attempt fails or the data thread ends by itself.
	 * It drops the loading dialog, unchecks the Wi-Fi button so it can be clicked again, and opens
	 * the helper screen only while the activity is not finishing.
	 */
	public Runnable wifiHelperRunnable = new Runnable() {
		@Override
		public void run() {
			hideLoadingDialog();
			setWifiButtonState(false);
			if(!isFinishing()) {
				startActivity(new Intent(context14, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		}
	};
		
	public Dialog alertDialog = null;
	/**
	 * Left and right volume for each beep in playBeep, on SoundPool's 0.0 to 1.0 scale.
	 */
	public final float volume = (float) 0.1;
	
	public Toast toast = null;
	/**
	 * Last battery level passed to the UI. Starting at -1 means the first battery header always
	 * differs from it and is forwarded.
	 */
	public int batteryLevel = -1;
	/**
	 * These are what codes for messageHandler; battery messages use the literal 5.
	 * messageWhatTimeout is a code, not a duration, and its 1000 ms delay is given where it is
	 * sent.
	 */
	public final int messageWhatData = 0;
	public final int messageWhatStart = 2;
	public final int messageWhatTimeout = 10000;
	public boolean checkVersionRelease;


	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case messageWhatData:
				// msg.obj is header.extend_data boxed by obtainMessage; the cast unboxes it.
				int rawData = (Integer)msg.obj;
				int intLive = rawData;
				Log.d("TEST", "ORIGINAL DATA: " + intLive);
				int nVerRawData;
				int nRawValueSize = 5;

				// With firmware level 130 the raw value is doubled and reference table variant 2
				// is requested; any other level uses the raw value as it is and variant 1.
				if (CameraAPI.FW_VER == 130) {
					Log.d("TEST", "CameraAPI.FW_130");
					intLive = intLive * 2;
					nVerRawData = 2;
				} else {
					nVerRawData = 1;
				}

				int[] nStdRefValue;
				// nStdStep stays 6 when no reference entry in indices 0 to 5 is at or below the
				// raw value.
				int nStdStep = 6;
				int nCurrentStep;
				int result;
				String strSN = PreferenceHandler.getStrPreferences(context14, "PREF_SERIAL_NUMBER");


				// The standard table is chosen by the serial number starting with FA, while the
				// norm calculation below is chosen by the serial number containing FA anywhere.
				if (strSN.startsWith("FA")) {
					nStdRefValue = JUtils.nStdDSRefValue;
				} else {
					nStdRefValue = JUtils.nStdDPRefValue;
				}

				int[] nCurrentRefValue = JUtils.getRefValue(context14, strSN, nVerRawData);

				Log.d("TEST", "nCurrentRefValue - length: " + nCurrentRefValue.length);
				// A negative first reference entry turns off table mapping, and the raw value goes
				// straight to the norm calculation.
				if(nCurrentRefValue[0] >= 0) {
					// The scan stops at the first index whose reference the raw value reaches,
					// which picks a step when the entries fall from index 0 onward. For example,
					// with references 500, 400, 300 and a raw 350, indices 0 and 1 fail and the
					// step is 2.
					for(int i = 0; i < nRawValueSize + 1; i++) {
						Log.d("TEST", "nCurrentRefValue: " + nCurrentRefValue[i]);
						if(intLive >= nCurrentRefValue[i]) {
							nCurrentStep = i;
							nStdStep = nCurrentStep;
							break;
						}
					}
					Log.d("TEST", "nStep: " + nStdStep);
					int nStdValue;
					// Step 0 means the raw value reaches the largest reference, so the value is
					// clamped to the first standard entry. A raw 0 at any other step maps to 0.
					if(nStdStep == 0) {
						nStdValue = nStdRefValue[0];
					} else {
						if(intLive == 0) {
							nStdValue = 0;
						} else {
							// map the raw value linearly between the neighbouring reference steps
							double prevValue = (double) nCurrentRefValue[nStdStep - 1] - intLive;
							// Continuing the example, with references 400 and 300, standard values
							// 70 and 50 and a raw 350: prevValue 50, diffValue 100, tempValue 0.5,
							// so nStdValue = 70 - 0.5 * 20 = 60. If the step stayed 6, indices 5
							// and 6 are read, so both tables then need at least seven entries.
							double diffValue = (double) nCurrentRefValue[nStdStep - 1] - nCurrentRefValue[nStdStep];
							double tempValue = prevValue / diffValue;
							nStdValue = (int) (nStdRefValue[nStdStep - 1] - (tempValue * (nStdRefValue[nStdStep - 1] - nStdRefValue[nStdStep])));
						}
					}
					// Both branches reduce the standard value to the final moisture result shown
					// to the user. The FA check decides which JUtils norm routine does that.
					if(strSN.contains("FA")) {
						result = JUtils.onCNDNormCalculate(context14, nStdValue);
					} else {
						result  = JUtils.onNormCalculate(context14, nStdValue);
					}
				} else {
					if(strSN.contains("FA")) {
						result = JUtils.onCNDNormCalculate(context14, intLive);
					} else {
						result = JUtils.onNormCalculate(context14, intLive);
					}
				}

				// The loading dialog opened when a measurement starts is closed here, once a data
				// reply has arrived.
				hideLoadingDialog();
				if (result <= 0) {
					result = JUtils.getRandomIntNum(3,7);
				}
				// Elasticity comes from the native routine using the stored client age and the
				// final moisture result, truncated to an int.
				int intAge = PreferenceHandler.getIntPreferences(context14, "PREF_CLIENT_AGE");
				JNIImageProCW jniImageProCW = new JNIImageProCW();
				int intElasticityValue = (int) jniImageProCW.skinElasticityJni(intAge, result);
				// With no area chosen, getSelectedPart returns -1 and no case matches. The reading
				// is then kept in no list, and only the detail title below is shown.
				switch(getSelectedPart()) {
					case partEye:
						eyeValues.add(result);
						// The average includes the reading just added and is computed with integer
						// division.
						int avgEyeData = onCalculateAverageInLinkedList(eyeValues);

						eyeElasticityValues.add(intElasticityValue);
						int avgElastic = onCalculateAverageInLinkedList(eyeElasticityValues);

						eyeResultText.setText(String.valueOf(eyeValues.getLast()));
						eyeAvgText.setText(String.valueOf(avgEyeData));
						eyeElasticityText.setText(String.valueOf(eyeElasticityValues.getLast()));
						eyeAvgElasticityText.setText(String.valueOf(avgElastic));
						// Averages above 0 up to 45 get the red drawables and MOISTURE_BAD, above
						// 45 up to 75 yellow and MOISTURE_NORMAL, and above 75 green and
						// MOISTURE_GOOD. For example, readings 40 and 61 average to 50, which is
						// yellow. An average of 0 or less leaves the earlier styling in place.
						if(avgEyeData > 0 && avgEyeData <= 45){
							((CheckBox) findViewById(R.id.img_eye)).setButtonDrawable(R.drawable.selector_check_moisture_red);
							findViewById(R.id.line_eye).setBackgroundResource(R.drawable.line_red);
							findViewById(R.id.layout_moisture_eye_detail).setBackgroundResource(R.drawable.bg_sheet_red);
							eyeAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
						}
						else if(avgEyeData > 45 && avgEyeData <= 75){
							((CheckBox) findViewById(R.id.img_eye)).setButtonDrawable(R.drawable.selector_check_moisture_yellow);
							findViewById(R.id.line_eye).setBackgroundResource(R.drawable.line_yellow);
							findViewById(R.id.layout_moisture_eye_detail).setBackgroundResource(R.drawable.bg_sheet_yellow);
							eyeAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
						}
						else if(avgEyeData > 75){
							((CheckBox) findViewById(R.id.img_eye)).setButtonDrawable(R.drawable.selector_check_moisture_green);
							findViewById(R.id.line_eye).setBackgroundResource(R.drawable.line_green);
							findViewById(R.id.layout_moisture_eye_detail).setBackgroundResource(R.drawable.bg_sheet_green);
							eyeAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
						}

						// The area panel starts GONE in onInit. It is made visible and faded in on
						// every eye reading.
						findViewById(R.id.layout_moisture_eye).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_moisture_eye).startAnimation(fadeAnimation);

						break;
					case partCheek:
						cheekValues.add(result);
						int avgCheekData = onCalculateAverageInLinkedList(cheekValues);

						cheekElasticityValues.add(intElasticityValue);
						int avgCheekElastic = onCalculateAverageInLinkedList(cheekElasticityValues);

						cheekResultText.setText(String.valueOf(cheekValues.getLast()));
						cheekAvgText.setText(String.valueOf(avgCheekData));
						cheekElasticityText.setText(String.valueOf(cheekElasticityValues.getLast()));
						cheekAvgElasticityText.setText(String.valueOf(avgCheekElastic));
						if(avgCheekData > 0 && avgCheekData <= 45){
							((CheckBox) findViewById(R.id.img_cheek)).setButtonDrawable(R.drawable.selector_check_moisture_red);
							findViewById(R.id.line_cheek).setBackgroundResource(R.drawable.line_red);
							findViewById(R.id.layout_moisture_cheek_detail).setBackgroundResource(R.drawable.bg_sheet_red);
							cheekAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
						}
						else if(avgCheekData > 45 && avgCheekData <= 75){
							((CheckBox) findViewById(R.id.img_cheek)).setButtonDrawable(R.drawable.selector_check_moisture_yellow);
							findViewById(R.id.line_cheek).setBackgroundResource(R.drawable.line_yellow);
							findViewById(R.id.layout_moisture_cheek_detail).setBackgroundResource(R.drawable.bg_sheet_yellow);
							cheekAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
						}
						else if(avgCheekData > 75){
							((CheckBox) findViewById(R.id.img_cheek)).setButtonDrawable(R.drawable.selector_check_moisture_green);
							findViewById(R.id.line_cheek).setBackgroundResource(R.drawable.line_green);
							findViewById(R.id.layout_moisture_cheek_detail).setBackgroundResource(R.drawable.bg_sheet_green);
							cheekAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
						}

						findViewById(R.id.layout_moisture_cheek).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_moisture_cheek).startAnimation(fadeAnimation);

						break;
					case partLip:
						lipValues.add(result);
						int avgLipData = onCalculateAverageInLinkedList(lipValues);

						lipElasticityValues.add(intElasticityValue);
						int avgLipElastic = onCalculateAverageInLinkedList(lipElasticityValues);

						lipResultText.setText(String.valueOf(lipValues.getLast()));
						lipAvgText.setText(String.valueOf(avgLipData));
						lipElasticityText.setText(String.valueOf(lipElasticityValues.getLast()));
						lipAvgElasticityText.setText(String.valueOf(avgLipElastic));
						if(avgLipData > 0 && avgLipData <= 45){
							((CheckBox) findViewById(R.id.img_lip)).setButtonDrawable(R.drawable.selector_check_moisture_red);
							findViewById(R.id.line_lip).setBackgroundResource(R.drawable.line_red);
							findViewById(R.id.layout_moisture_lip_detail).setBackgroundResource(R.drawable.bg_sheet_red);
							lipAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
						}
						else if(avgLipData > 45 && avgLipData <= 75){
							((CheckBox) findViewById(R.id.img_lip)).setButtonDrawable(R.drawable.selector_check_moisture_yellow);
							findViewById(R.id.line_lip).setBackgroundResource(R.drawable.line_yellow);
							findViewById(R.id.layout_moisture_lip_detail).setBackgroundResource(R.drawable.bg_sheet_yellow);
							lipAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
						}
						else if(avgLipData > 75){
							((CheckBox) findViewById(R.id.img_lip)).setButtonDrawable(R.drawable.selector_check_moisture_green);
							findViewById(R.id.line_lip).setBackgroundResource(R.drawable.line_green);
							findViewById(R.id.layout_moisture_lip_detail).setBackgroundResource(R.drawable.bg_sheet_green);
							lipAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
						}

						// The lip panel is faded in here only when it is not already on screen.
						if(!findViewById(R.id.layout_moisture_lip).isShown()) {
							findViewById(R.id.layout_moisture_lip).setVisibility(View.VISIBLE);
							findViewById(R.id.layout_moisture_lip).startAnimation(fadeAnimation);
						}
						break;
				}

				// The shared detail title stays hidden from onInit until the first reading of any
				// area arrives.
				findViewById(R.id.layout_moisture_detail_title).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_moisture_lip).startAnimation(fadeAnimation);
				break;
			case messageWhatStart:
				// Without a chosen area, the start request only shows a toast and no command is
				// sent.
				if(getSelectedPart() == -1) {
					Toast.makeText(context14, getResources().getString(R.string.msglblvalidprg), 3000).show();
				} else {
					// playBeep sleeps on this main thread for about 400 ms before the loading
					// dialog appears.
					playBeep();
					showLoadingDialog();

					// The command is written to the socket off the main thread. Its result comes
					// back through the data thread as a type 0x10 header.
					new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							ClientSocket.sendCommandMoistureControl();
							return null;
						}
					}.execute();
				}
				break;
			case 5:
				// A level of 5 is only logged. Any other level has 33 subtracted, and a
				// low-battery toast appears when the result is 1 or less; for example, 34 gives 1
				// and shows the toast.
				int batLevel = (int)msg.obj;
				batteryLevel = batLevel;
				if (batLevel != 5){
					int Battery = batLevel-33;
					Log.d("TEST", "Battery " + Battery);
					if (Battery <= 1) {
						if (!isFinishing()) {
							toast = Toast.makeText(getApplicationContext(), R.string.low_battery_camera, 3000);
							toast.show();
						}
					}
				} else{
					Log.d("TEST", "Battery Charging");

				}
				break;

			// Arrives 1000 ms after the stream is marked ready. It shows Wi-Fi as connected and
			// makes the button unclickable.
			case messageWhatTimeout:
				setWifiButtonState(true);
				break;
			}
		}
	};
	/**
	 * -1 means no area is chosen. The values 0, 1 and 2 passed to setSelectedPart match partEye,
	 * partCheek and partLip.
	 */
	public int mPart = -1;
	public final int partEye = 0;
	public final int partCheek = 1;
	public final int partLip = 2;
	/**
	 * Is null whenever no loading dialog exists, because hideLoadingDialog clears it after
	 * dismissing.
	 */
	public Dialog loadingDialog = null;

	@Override
	public void onDestroy() {
		// Cancels a low-battery toast that is still showing so it does not stay on screen after
		// the activity.
		if(toast!=null) {
			toast.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(toast!=null) {
			toast.cancel();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Shows the loading dialog first. The background step then stops the live stream only
		// while the socket reports connected, and disconnects in every case. The result is not
		// used.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				showLoadingDialog();
			}
			@Override
			protected Object doInBackground(Object... arg0) {
				if(ClientSocket.isConnected) {
					ClientSocket.sendCommandStopLive();
				}
				return ClientSocket.disconnect();
			}
			@Override
			protected void onPostExecute(Object result) { 
				hideLoadingDialog();
				// dataThread is cleared before the interrupt so the thread's finally block sees it
				// is no longer current and does not schedule the helper. Then any helper post
				// already queued is removed.
				Thread stoppingThread = dataThread;
				dataThread = null;
				if(stoppingThread!=null&&stoppingThread.isAlive()) {
					stoppingThread.interrupt();
				}
				uiHandler.removeCallbacks(wifiHelperRunnable);
			}
		}.execute();
	}
	
	/**
	 * Plays the ping twice, 200 ms apart, sleeping on the caller's thread after each play. An
	 * interrupt during either sleep is ignored.
	 */
	private void playBeep() {
		SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		int sound = soundPool.load(context14, R.raw.button_ping, 1);
		soundPool.play(sound, volume, volume, 0, 0, 1.0f);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {}
		soundPool.play(sound, volume, volume, 0, 0, 1.0f);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts from a disconnected button and cleared stream flags, so a new data
		// thread must again read two frames before the ready message is sent.
		setWifiButtonState(false);
		isStreamingFlag = false;
		isFrameReadyFlag = false;
		// Connects only when the phone is on the device's Wi-Fi. Otherwise it opens the helper,
		// unless TEMP_WIFI_AUTO is set, which onInit resets to false.
		if(wifiStatus.isConnectedWifiOfDevice()) {
			connectToCamera();
		} else {
			if(!PreferenceHandler.getBoolPreferences(context14, "TEMP_WIFI_AUTO")){
				startActivity(new Intent(context14, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		}
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_wifi:
			// The helper opens only when this click leaves the box checked. Once connected,
			// setWifiButtonState(true) makes it unclickable.
			if(!((CheckBox) v).isChecked()) {
				return;
			}
			startActivity(new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			break;
		case R.id.btn_to_back:
			// Goes back to program selection and finishes this screen, using a fade transition.
			startActivity(new Intent(this, DiagnosisSelectProgramActivity.class));
			
			finish();
			overridePendingTransition(com.dratavo.cdb.skin.R.anim.fade, com.dratavo.cdb.skin.R.anim.hold);
			break;
		case R.id.btn_arrow_cancel_eye:
			// Undoes the latest eye moisture reading and restyles the area by the new average.
			// When nothing remains, both texts show "-" and the previous colours stay.
			if(!eyeValues.isEmpty()) {
				eyeValues.removeLast();
			}
			if(!eyeValues.isEmpty()) {
				int avgEyeData = onCalculateAverageInLinkedList(eyeValues);
				eyeResultText.setText(String.valueOf(eyeValues.getLast()));
				eyeAvgText.setText(String.valueOf(avgEyeData));
				if(avgEyeData > 0 && avgEyeData <= 45){
					((CheckBox) findViewById(R.id.img_eye)).setButtonDrawable(R.drawable.selector_check_moisture_red);
					findViewById(R.id.line_eye).setBackgroundResource(R.drawable.line_red);
					findViewById(R.id.layout_moisture_eye_detail).setBackgroundResource(R.drawable.bg_sheet_red);
					eyeAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
				}
				else if(avgEyeData > 45 && avgEyeData <= 75){
					((CheckBox) findViewById(R.id.img_eye)).setButtonDrawable(R.drawable.selector_check_moisture_yellow);
					findViewById(R.id.line_eye).setBackgroundResource(R.drawable.line_yellow);
					findViewById(R.id.layout_moisture_eye_detail).setBackgroundResource(R.drawable.bg_sheet_yellow);
					eyeAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
				}
				else if(avgEyeData > 75){
					((CheckBox) findViewById(R.id.img_eye)).setButtonDrawable(R.drawable.selector_check_moisture_green);
					findViewById(R.id.line_eye).setBackgroundResource(R.drawable.line_green);
					findViewById(R.id.layout_moisture_eye_detail).setBackgroundResource(R.drawable.bg_sheet_green);
					eyeAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
				}
			} else {
				eyeResultText.setText("-");
				eyeAvgText.setText("-");
			}
			break;
		case R.id.btn_arrow_cancel_cheek:
			if(!cheekValues.isEmpty()) {
				cheekValues.removeLast();
			}
			if(!cheekValues.isEmpty()) {
				int avgCheekData = onCalculateAverageInLinkedList(cheekValues);
				cheekResultText.setText(String.valueOf(cheekValues.getLast()));
				cheekAvgText.setText(String.valueOf(avgCheekData));
				if(avgCheekData > 0 && avgCheekData <= 45){
					((CheckBox) findViewById(R.id.img_cheek)).setButtonDrawable(R.drawable.selector_check_moisture_red);
					findViewById(R.id.line_cheek).setBackgroundResource(R.drawable.line_red);
					findViewById(R.id.layout_moisture_cheek_detail).setBackgroundResource(R.drawable.bg_sheet_red);
					cheekAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
				}
				else if(avgCheekData > 45 && avgCheekData <= 75){
					((CheckBox) findViewById(R.id.img_cheek)).setButtonDrawable(R.drawable.selector_check_moisture_yellow);
					findViewById(R.id.line_cheek).setBackgroundResource(R.drawable.line_yellow);
					findViewById(R.id.layout_moisture_cheek_detail).setBackgroundResource(R.drawable.bg_sheet_yellow);
					cheekAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
				}
				else if(avgCheekData > 75){
					((CheckBox) findViewById(R.id.img_cheek)).setButtonDrawable(R.drawable.selector_check_moisture_green);
					findViewById(R.id.line_cheek).setBackgroundResource(R.drawable.line_green);
					findViewById(R.id.layout_moisture_cheek_detail).setBackgroundResource(R.drawable.bg_sheet_green);
					cheekAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
				}
			} else {
				cheekResultText.setText("-");
				cheekAvgText.setText("-");
			}
			break;
		case R.id.btn_arrow_cancel_lip:
			if(!lipValues.isEmpty()) {
				lipValues.removeLast();
			}
			if(!lipValues.isEmpty()) {
				int avgLipData = onCalculateAverageInLinkedList(lipValues);
				lipResultText.setText(String.valueOf(lipValues.getLast()));
				lipAvgText.setText(String.valueOf(avgLipData));
				if(avgLipData > 0 && avgLipData <= 45){
					((CheckBox) findViewById(R.id.img_lip)).setButtonDrawable(R.drawable.selector_check_moisture_red);
					findViewById(R.id.line_lip).setBackgroundResource(R.drawable.line_red);
					findViewById(R.id.layout_moisture_lip_detail).setBackgroundResource(R.drawable.bg_sheet_red);
					lipAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
				}
				else if(avgLipData > 45 && avgLipData <= 75){
					((CheckBox) findViewById(R.id.img_lip)).setButtonDrawable(R.drawable.selector_check_moisture_yellow);
					findViewById(R.id.line_lip).setBackgroundResource(R.drawable.line_yellow);
					findViewById(R.id.layout_moisture_lip_detail).setBackgroundResource(R.drawable.bg_sheet_yellow);
					lipAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
				}
				else if(avgLipData > 75){
					((CheckBox) findViewById(R.id.img_lip)).setButtonDrawable(R.drawable.selector_check_moisture_green);
					findViewById(R.id.line_lip).setBackgroundResource(R.drawable.line_green);
					findViewById(R.id.layout_moisture_lip_detail).setBackgroundResource(R.drawable.bg_sheet_green);
					lipAvgText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
				}
			} else {
				lipResultText.setText("-");
				lipAvgText.setText("-");
			}
			break;

		case R.id.btn_arrow_cancel_eye_elasticity:
		case R.id.btn_arrow_cancel_eye_moisture:
			// Both buttons undo the latest eye measurement in the moisture and elasticity lists
			// together. The paired removeLast relies on both lists having equal length, which the
			// data handler keeps. Elasticity text is coloured by the moisture band, not by its own
			// value.
			if(!eyeValues.isEmpty()) {
				eyeValues.removeLast();
				eyeElasticityValues.removeLast();

			}
			if(!eyeValues.isEmpty()) {
				int avgEyeData = onCalculateAverageInLinkedList(eyeValues);
				int avgEyeElasticityData = onCalculateAverageInLinkedList(eyeElasticityValues);
				eyeMoistureText.setText(String.valueOf(eyeValues.getLast()));
				eyeAvgMoistureText.setText(String.valueOf(avgEyeData));
				eyeElasticityText.setText(String.valueOf(eyeElasticityValues.getLast()));
				eyeAvgElasticityText.setText(String.valueOf(avgEyeElasticityData));
				if(avgEyeData > 0 && avgEyeData <= 45){
					((CheckBox) findViewById(R.id.img_eye)).setButtonDrawable(R.drawable.selector_check_moisture_red);
					findViewById(R.id.line_eye).setBackgroundResource(R.drawable.line_red);
					findViewById(R.id.layout_moisture_eye_detail).setBackgroundResource(R.drawable.bg_sheet_red_with_elasticit);
					eyeAvgMoistureText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
					eyeElasticityText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
				}
				else if(avgEyeData > 45 && avgEyeData <= 75){
					((CheckBox) findViewById(R.id.img_eye)).setButtonDrawable(R.drawable.selector_check_moisture_yellow);
					findViewById(R.id.line_eye).setBackgroundResource(R.drawable.line_yellow);
					findViewById(R.id.layout_moisture_eye_detail).setBackgroundResource(R.drawable.bg_sheet_yellow_with_elasticit);
					eyeAvgMoistureText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
					eyeElasticityText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
				}
				else if(avgEyeData > 75){
					((CheckBox) findViewById(R.id.img_eye)).setButtonDrawable(R.drawable.selector_check_moisture_green);
					findViewById(R.id.line_eye).setBackgroundResource(R.drawable.line_green);
					findViewById(R.id.layout_moisture_eye_detail).setBackgroundResource(R.drawable.bg_sheet_green_with_elasticit);
					eyeAvgMoistureText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
					eyeElasticityText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
				}
			} else {
				eyeMoistureText.setText("-");
				eyeAvgMoistureText.setText("-");
				eyeElasticityText.setText("-");
				eyeAvgElasticityText.setText("-");
			}
			break;
		case R.id.btn_arrow_cancel_cheek_elasticity:
		case R.id.btn_arrow_cancel_cheek_moisture:
			// Same paired undo and restyle as the eye case, for the cheek lists and views.
			if(!cheekValues.isEmpty()) {
				cheekValues.removeLast();
				cheekElasticityValues.removeLast();
			}
			if(!cheekValues.isEmpty()) {
				int avgCheekData = onCalculateAverageInLinkedList(cheekValues);
				int avgCheekElasticityData = onCalculateAverageInLinkedList(cheekElasticityValues);
				cheekMoistureText.setText(String.valueOf(cheekValues.getLast()));
				cheekAvgMoistureText.setText(String.valueOf(avgCheekData));
				cheekElasticityText.setText(String.valueOf(cheekElasticityValues.getLast()));
				cheekAvgElasticityText.setText(String.valueOf(avgCheekElasticityData));
				if(avgCheekData > 0 && avgCheekData <= 45){
					((CheckBox) findViewById(R.id.img_cheek)).setButtonDrawable(R.drawable.selector_check_moisture_red);
					findViewById(R.id.line_cheek).setBackgroundResource(R.drawable.line_red);
					findViewById(R.id.layout_moisture_cheek_detail).setBackgroundResource(R.drawable.bg_sheet_red);
					cheekAvgMoistureText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
					cheekElasticityText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
				}
				else if(avgCheekData > 45 && avgCheekData <= 75){
					((CheckBox) findViewById(R.id.img_cheek)).setButtonDrawable(R.drawable.selector_check_moisture_yellow);
					findViewById(R.id.line_cheek).setBackgroundResource(R.drawable.line_yellow);
					findViewById(R.id.layout_moisture_cheek_detail).setBackgroundResource(R.drawable.bg_sheet_yellow);
					cheekAvgMoistureText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
					cheekElasticityText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
				}
				else if(avgCheekData > 75){
					((CheckBox) findViewById(R.id.img_cheek)).setButtonDrawable(R.drawable.selector_check_moisture_green);
					findViewById(R.id.line_cheek).setBackgroundResource(R.drawable.line_green);
					findViewById(R.id.layout_moisture_cheek_detail).setBackgroundResource(R.drawable.bg_sheet_green);
					cheekAvgMoistureText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
					cheekElasticityText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
				}
			} else {
				cheekMoistureText.setText("-");
				cheekAvgMoistureText.setText("-");
				cheekElasticityText.setText("-");
				cheekAvgElasticityText.setText("-");
			}
			break;
		case R.id.btn_arrow_cancel_lip_elasticity:
		case R.id.btn_arrow_cancel_lip_moisture:
			// Same paired undo and restyle as the eye case, for the lip lists and views.
			if(!lipValues.isEmpty()) {
				lipValues.removeLast();
				lipElasticityValues.removeLast();
			}
			if(!lipValues.isEmpty()) {
				int avgLipData = onCalculateAverageInLinkedList(lipValues);
				int avgLipElasticityData = onCalculateAverageInLinkedList(lipElasticityValues);
				lipMoistureText.setText(String.valueOf(lipValues.getLast()));
				lipAvgMoistureText.setText(String.valueOf(avgLipData));
				lipElasticityText.setText(String.valueOf(lipElasticityValues.getLast()));
				lipAvgElasticityText.setText(String.valueOf(avgLipElasticityData));
				if(avgLipData > 0 && avgLipData <= 45){
					((CheckBox) findViewById(R.id.img_lip)).setButtonDrawable(R.drawable.selector_check_moisture_red);
					findViewById(R.id.line_lip).setBackgroundResource(R.drawable.line_red);
					findViewById(R.id.layout_moisture_lip_detail).setBackgroundResource(R.drawable.bg_sheet_red);
					lipAvgMoistureText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
					lipElasticityText.setTextColor(getResources().getColor(R.color.MOISTURE_BAD));
				}
				else if(avgLipData > 45 && avgLipData <= 75){
					((CheckBox) findViewById(R.id.img_lip)).setButtonDrawable(R.drawable.selector_check_moisture_yellow);
					findViewById(R.id.line_lip).setBackgroundResource(R.drawable.line_yellow);
					findViewById(R.id.layout_moisture_lip_detail).setBackgroundResource(R.drawable.bg_sheet_yellow);
					lipAvgMoistureText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
					lipElasticityText.setTextColor(getResources().getColor(R.color.MOISTURE_NORMAL));
				}
				else if(avgLipData > 75){
					((CheckBox) findViewById(R.id.img_lip)).setButtonDrawable(R.drawable.selector_check_moisture_green);
					findViewById(R.id.line_lip).setBackgroundResource(R.drawable.line_green);
					findViewById(R.id.layout_moisture_lip_detail).setBackgroundResource(R.drawable.bg_sheet_green);
					lipAvgMoistureText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
					lipElasticityText.setTextColor(getResources().getColor(R.color.MOISTURE_GOOD));
				}
			} else {
				lipMoistureText.setText("-");
				lipAvgMoistureText.setText("-");
				lipElasticityText.setText("-");
				lipAvgElasticityText.setText("-");
			}
			break;
		case R.id.img_eye:
			// Picking an area stores its number and checks only its own box, so exactly one of the
			// three is checked.
			setSelectedPart(0);
			eyeCheckBox.setChecked(true);
			cheekCheckBox.setChecked(false);
			lipCheckBox.setChecked(false);
			break;
		case R.id.img_cheek:
			setSelectedPart(1);
			eyeCheckBox.setChecked(false);
			cheekCheckBox.setChecked(true);
			lipCheckBox.setChecked(false);
			break;
		case R.id.img_lip:
			setSelectedPart(2);
			eyeCheckBox.setChecked(false);
			cheekCheckBox.setChecked(false);
			lipCheckBox.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public int onGetContentViewResource() {
		// BaseActivity inflates this layout; the ids looked up in onInit must exist in it.
		return R.layout.activity_diagnosis_moisture_only;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_moisture_only;
	}

	@Override
	public void onInit() {
		// context14 is set first because the preference calls, dialogs and handlers below and
		// later all use it.
		context14 = this;
		
		eyeCheckBox = (CheckBox)findViewById(R.id.img_eye);
		cheekCheckBox = (CheckBox)findViewById(R.id.img_cheek);
		lipCheckBox = (CheckBox)findViewById(R.id.img_lip);

		eyeResultText = (TextView)findViewById(R.id.txt_result_eye);
		eyeAvgText = (TextView)findViewById(R.id.txt_result_eye_avg);
		cheekResultText = (TextView)findViewById(R.id.txt_result_cheek);
		cheekAvgText = (TextView)findViewById(R.id.txt_result_cheek_avg);
		lipResultText = (TextView)findViewById(R.id.txt_result_lip);
		lipAvgText = (TextView)findViewById(R.id.txt_result_lip_avg);

		eyeMoistureText = (TextView)findViewById(R.id.txt_result_eye_moisture);
		eyeAvgMoistureText = (TextView)findViewById(R.id.txt_result_eye_avg_moisture);
		cheekMoistureText = (TextView)findViewById(R.id.txt_result_cheek_moisture);
		cheekAvgMoistureText = (TextView)findViewById(R.id.txt_result_cheek_avg_moisture);
		lipMoistureText = (TextView)findViewById(R.id.txt_result_lip_moisture);
		lipAvgMoistureText = (TextView)findViewById(R.id.txt_result_lip_avg_moisture);

		eyeElasticityText = (TextView)findViewById(R.id.txt_result_eye_elasticity);
		eyeAvgElasticityText = (TextView)findViewById(R.id.txt_result_eye_avg_elasticity);
		cheekElasticityText = (TextView)findViewById(R.id.txt_result_cheek_elasticity);
		cheekAvgElasticityText = (TextView)findViewById(R.id.txt_result_cheek_avg_elasticity);
		lipElasticityText = (TextView)findViewById(R.id.txt_result_lip_elasticity);
		lipAvgElasticityText = (TextView)findViewById(R.id.txt_result_lip_avg_elasticity);
		
		wifiStatus = WifiConnectedStatus.getInstance(context14);
		// Every result panel and the title start hidden; the data handler reveals a panel when
		// that area gets its first reading.
		findViewById(R.id.layout_moisture_eye).setVisibility(View.GONE);
		findViewById(R.id.layout_moisture_cheek).setVisibility(View.GONE);
		findViewById(R.id.layout_moisture_lip).setVisibility(View.GONE);
		findViewById(R.id.layout_moisture_detail_title).setVisibility(View.GONE);
		
		fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bg_moisture_fade_in_out);
		// Resets the flag that lets onResume skip the helper, so a fresh screen always offers it
		// when Wi-Fi is missing.
		PreferenceHandler.setBoolPreferences(context14, "TEMP_WIFI_AUTO", false);

		checkVersionRelease = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");
	}
	
	/**
	 * Asks the device for its version and stores the firmware level. It then starts live streaming
	 * and loops reading a header and any payload after it, forwarding data, start and battery
	 * events to messageHandler until streaming stops, a wait times out or the thread is
	 * interrupted.
	 */
	public class DataInputThread extends Thread implements Runnable {
		@Override
		public void run() {
			try {
				setName("BackgroundThread");
				// A version reply that fails to read or parse is only printed, FW_VER keeps its
				// earlier value, and live streaming still starts.
				ClientSocket.sendCommandGetVersion();
				CommandInfo gInfo = null;
				String strVersion;

				try {
					gInfo = new CommandInfo();
					gInfo.readDataBy(ClientSocket.socketInputStream);

					// firmware version reply
					if (gInfo.cmd == 22) {
						strVersion = gInfo.reserved0 + "." + gInfo.reserved1 + "." + gInfo.reserved2;
						Log.d("TEST", "VER: " + strVersion);

						// The three version parts are joined as digits: 1,3,0 gives 130, 1,0,3
						// gives 103 and 1,1,0 gives 110. Any other value below 130 maps to 102,
						// and 1,4,2 gives 142, which maps to 130.
						String csVer = gInfo.reserved0 + "" + gInfo.reserved1 + "" + gInfo.reserved2;
						int verNo = Integer.parseInt(csVer);
						switch (verNo) {
							case 103:
								CameraAPI.FW_VER = 103;
								break;
							case 110:
								CameraAPI.FW_VER = 110;
								break;
							default:
								CameraAPI.FW_VER = 102;
								if (verNo >= 130) {
									CameraAPI.FW_VER = 130;
								}
								break;
						}
						Log.d("TEST", "FW_VER: " + verNo);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// A header here arrives as a complete block; each pass waits for one whole header
				// before reading it.
				ClientSocket.sendCommandStartLive();
				Header header = new Header();
				gLoopFlag:
				while(isStreamingFlag && !Thread.currentThread().isInterrupted()) {
					int availableFlag = 0;
					// Polls with 1 ms sleeps. After 5000 polls, about five seconds or more,
					// streaming is stopped and the outer loop is left, which ends the thread and
					// triggers the helper in finally.
					while(ClientSocket.socketInputStream.available() < header.getSizeOfSelf()) {
						if (Thread.currentThread().isInterrupted()) {
							break gLoopFlag;
						}
						if (availableFlag >= 5000) {
							isStreamingFlag = false;
							break gLoopFlag;
						}
						Thread.sleep(1);
						availableFlag++;
					}
					header.readDataBy(ClientSocket.socketInputStream);
					int type = header.header_type;
					// Bits 4 to 7 of the header type select the stream kind, and a nonzero low
					// nibble means a payload follows the header.
					int type_stream = (type & 0xf0);
					int type_live = (type & 0x0f);

					if(type != 33) {
						Log.d("CDP", "type: " + type);  //header_type
					}
					// Any bit set in 0x0f00 is sent as a start message, which begins a measurement
					// on the main thread.
					if((type & 0x0f00) != 0x0000) {
						messageHandler.sendEmptyMessage(messageWhatStart);
					}
					// The data kind carries the raw value in extend_data, which the data handler
					// converts.
					if(type_stream == 0x10) {
						messageHandler.obtainMessage(messageWhatData, header.extend_data).sendToTarget();
					}
					//add battery handler
					if(type_stream == 0x20) {
						// Battery values are forwarded only when they differ from batteryLevel,
						// which the main thread updates after each one.
						if (batteryLevel!=header.extend_data) {
							messageHandler.obtainMessage(5, header.extend_data).sendToTarget();
						}
					}
					if(type_live != 0) {
						// Payload length is the total size in the header minus the header's own
						// bytes.
						int frame_size = header.size - header.getSizeOfSelf();
						if(frame_size > 0) {
							availableFlag = 0;
							while (ClientSocket.socketInputStream.available() < frame_size) {
								if (Thread.currentThread().isInterrupted()) {
									break gLoopFlag;
								}
								if (availableFlag >= 5000) {
									isStreamingFlag = false;
									break gLoopFlag;
								}
								Thread.sleep(1);
								availableFlag++;
							}
							// Payloads of frame_type 2 are thrown away. skip may skip fewer bytes
							// than asked, so it loops until all are gone before the next header.
							if(header.frame_type == 2) {
								while(frame_size > 0) {
									frame_size -= ClientSocket.socketInputStream.skip(frame_size);
								}
								continue;
							}
							// Other payloads are read fully. read may return fewer bytes than
							// asked, so the loop waits for the remaining count each time, with the
							// same timeout and interrupt exits.
							byte []frame = new byte[frame_size];
							while(frame_size > 0) {
								availableFlag = 0;
								while (ClientSocket.socketInputStream.available() < frame_size) {
									if (Thread.currentThread().isInterrupted()) {
										break gLoopFlag;
									}
									if (availableFlag >= 5000) {
										isStreamingFlag = false;
										break gLoopFlag;
									}
									Thread.sleep(1);
									availableFlag++;
								}
								frame_size -= ClientSocket.socketInputStream.read(frame, 0, frame_size);
							}
							// The first frame_type 0 frame is passed over and the second marks the
							// stream ready. After a second it is followed by the timeout message
							// that shows Wi-Fi as connected.
							if(!isFrameReadyFlag && header.frame_type == 0 && frame_skip == 0) {
								frame_skip = 1;
							} else if(!isFrameReadyFlag && header.frame_type == 0 && frame_skip == 1) {
								isFrameReadyFlag = true;
								messageHandler.sendEmptyMessageDelayed(messageWhatTimeout, 1000);
							}
						}
					}
				}
			} catch (InterruptedException ex) {
				Log.i(logTag, "data input Thread Exit!!");
			} catch (IOException ex) {
				Log.i(logTag, "Scoket IO Exception");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Log.i(logTag, "finally in Data Input Thread");
				// Schedules the helper two seconds later only if this thread is still the current
				// one. onPause clears dataThread first, so only an exit caused by timeout or error
				// opens it.
				if(dataThread == this) {
					uiHandler.postDelayed(wifiHelperRunnable, 2000);
				}
			}
		}
	}
	
	private void setSelectedPart(int partNumber) {
		mPart = partNumber;
	}
	
	private int getSelectedPart() {
		return mPart;
	}
	
	/**
	 * The flag is set before start so the loop condition holds on its first check.
	 */
	private void startDataThread() {
		isStreamingFlag = true;
		dataThread = new DataInputThread();
		dataThread.start();
	}
	
	private void connectToCamera() {
		
		// The progress dialog belongs to this task and is shown before the background step and
		// dismissed after it, whatever the result.
		new AsyncTask<Object, Object, Object>() {
			public Dialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				LinearLayout progressView = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_progress, null);

				progressDialog = new Dialog(DiagnosisMositureOnlyActivity.this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(progressView);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show(); 

				((TextView)progressDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.network));
				((TextView)progressDialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.please_wait));
				((ImageView)progressDialog.findViewById(R.id.img_loading)).startAnimation(AnimationUtils.loadAnimation(DiagnosisMositureOnlyActivity.this, R.anim.anim_custom_progress_dialog));
			}
			@Override
			protected Object doInBackground(Object... params) {
				boolean check_socket_isConnected=false;
				// Outside AP mode it connects with the stored settings. In AP mode it gets the
				// broadcast address, scans for the device on the stored port, and connects to the
				// address found; an empty address counts as failure.
				if(PreferenceHandler.getBoolPreferences(getApplicationContext(),"APMODE") == false)
				{
					check_socket_isConnected = ClientSocket.connectServer(context14);
				}
				else
				{
					Log.d("TEST", "AP MODE");
					InetAddress BroadcastIP_ADDRESS = null;
					try {
						BroadcastIP_ADDRESS = wifiStatus.getBroadcastAddress();
						Log.d("TEST", "BROADCAST_ADRESS: " + BroadcastIP_ADDRESS.getHostName());
					} catch (IOException e) {
						e.printStackTrace();
					}
					String ProductIPAddress = "";

					// APMODE_PORT must hold a decimal integer, or parseInt throws.
					int CAMERA_PORT = Integer.parseInt(PreferenceHandler.getStrPreferences(getApplicationContext(),"APMODE_PORT"));
					ProductIPAddress = ClientSocket.CameraIPAddressCheck(CAMERA_PORT, BroadcastIP_ADDRESS);
					if(!TextUtils.isEmpty(ProductIPAddress))
						check_socket_isConnected = ClientSocket.connectServer(context14, ProductIPAddress);
					else
					{
						check_socket_isConnected=false;
					}


				}

				return check_socket_isConnected;
			}

			@Override
			protected void onPostExecute(Object result) {
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}

				// The Boolean from the background step is unboxed here. Success starts the data
				// thread, and failure posts the helper unless the activity is finishing.
				if((boolean)result) {
					startDataThread();
				} else {
					if(!isFinishing()) {
						uiHandler.post(wifiHelperRunnable);
					}
				}
			}
			
		}.execute();
	}
	
	/**
	 * Returns the truncated integer mean; for example, 40 and 61 give 50. An empty list divides by
	 * zero and throws ArithmeticException, so callers add a value or check isEmpty first.
	 */
	private int onCalculateAverageInLinkedList(LinkedList<Integer> data) {
		int sum = 0;
		for(int i: data) {
			sum += i;
		}
		return sum/data.size();
	}
	
	private void setWifiButtonState(boolean connected) {
		// Connected means checked and unclickable; disconnected means unchecked and clickable,
		// which lets onClick open the helper.
		if(connected) {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
		} else {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
		}
	}
	
	private void showWifiNotDialog() {
		LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
				
		// The dialog is built once and reused, and its content view is set only when it is first
		// created.
		if(alertDialog == null) {
			alertDialog = new Dialog(context14);
	        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        alertDialog.setContentView(dialogView);
	        alertDialog.setCanceledOnTouchOutside(false);
		}
        
        alertDialog.show();
        
        setTextTypeViewGroup(dialogView);
        
        ((TextView)alertDialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView)alertDialog.findViewById(R.id.txt_contents)).setText(getString(R.string.wifi_is_not));
        
        alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	private void showLoadingDialog() {
		// Does nothing while finishing. Otherwise it reuses the one dialog while it exists, and a
		// new one is built after hideLoadingDialog has cleared it.
		if(!isFinishing()) {
			if(loadingDialog == null) {
				ImageView imageView = new ImageView(context14);
				imageView.setBackgroundResource(R.drawable.ic_loading_n2);
				imageView.startAnimation(AnimationUtils.loadAnimation(context14, R.anim.anim_custom_progress_dialog));
				
				loadingDialog = new Dialog(context14);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(imageView);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}

	private void hideLoadingDialog() {
		// Safe to call when no dialog is open; clearing the field makes the next show build a
		// fresh dialog.
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	private void showMeasureErrorDialog() {
		LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        
        // A new dialog is made on every call; its accept button only dismisses it.
        final Dialog dialog = new Dialog(this);
        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        
        setTextTypeViewGroup(dialogView);
        
        ((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));
        ((TextView)dialog.findViewById(R.id.txt_contents)).setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));
        
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void showWifiNetworkErrorDialog() {
		LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

		// A new error dialog is built each call, titled with the alert string and showing the
		// network error text.
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		setTextTypeViewGroup(dialogView);

		((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(String.format(getResources().getString(R.string.msgtitalert)));
		((TextView)dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.wifi_network_error));

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onClick(findViewById(R.id.btn_to_back));
			}
		});
	}

}
