package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class DiagnosisTakePictureActivity extends BaseActivity {
	

    public WiFiHelperTask wifiHelperTask;
	public LEDCheckHandler ledCheckHandler;
	public WifiHandleDialog wifiDialog = null;
	public Toast toast;
    public Dialog dialogC;
	
	public Handler handler;

    public final String logTag = DiagnosisTakePictureActivity.class.getSimpleName();
    public Context context = null;

	public LinearLayout layoutTop;
	public LinearLayout layoutLeft;
	public LinearLayout layoutRight;
    public RelativeLayout focusLayout;
	public ImageView focusImage;
	public LiveView liveView;

	public Button actionButton;

	public boolean analysisRunning = false;

	public int lastDiagnosisStep;
	public int activeMode;
	public int focusLevel;
	
	public boolean isConnected = false;
	public int lastState = -1;


	public final int marginLeft;
	public final int marginRight;
	public boolean capturing;
	public boolean statusFlag;

	public CaptureThread captureThread;
	
	public String currentSsid;
	public String currentImagePath;
	public int connectionCount;

	private void cleanupState() {
		String outPath = getResultPath(0);

		// The output folder is created first so the analysis task can write its result file there.
		if(new File(outPath).exists() == false) {
			new File(outPath).mkdirs();
		}

		String updatePath = outPath + File.separator + "update.txt";

		Date currDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		HashMap<String, Object> data = new HashMap<>();
		// The result image name carries a second-resolution timestamp, for example
		// result_20240102153045.jpg. Two runs within the same second would produce the same output
		// path.
		currentSsid = outPath + File.separator + "result_" + sdf.format(currDate) + ".jpg";

		data.put("ifilepath", currentImagePath);
		data.put("ofilepath", currentSsid);

		// connectionCount picks the analysis mode. 0 runs mode 10 with no update file, and 1 runs
		// mode 11, which also gets the update.txt path. Any other count starts no analysis, though
		// the output path is still assigned.
		if(connectionCount == 0) {
			new DiagnosisTotalAnalysis(context, handler, 10, data).execute();
		} else if(connectionCount == 1) {
			new DiagnosisTotalAnalysis(context, handler, 11, data, updatePath).execute();
		}
	}

	private void connectWifi() {
		new AsyncTask<Object, Object, Object>() {
			public Dialog progressDialog = null;
			@Override
			public void onPreExecute() {
				// show progress dialog
				LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress,
						null);
				progressDialog = new Dialog(DiagnosisTakePictureActivity.this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(contentView);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				((TextView) progressDialog.findViewById(R.id.txt_dialog_title))
						.setText(getString(R.string.network));
				((TextView) progressDialog.findViewById(R.id.txt_contents))
						.setText(getResources().getString(R.string.please_wait));

				ImageView imageView = (ImageView) progressDialog.findViewById(R.id.img_loading);
				Animation anim = AnimationUtils.loadAnimation(DiagnosisTakePictureActivity.this, R.anim.anim_custom_progress_dialog);
				imageView.startAnimation(anim);
			}

			@Override
			public Object doInBackground(Object... arg0) {
				return ClientSocket.connectServer(getContext(DiagnosisTakePictureActivity.this));
			}

			@Override
			public void onPostExecute(Object result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// The background task returns the Boolean from ClientSocket.connectServer, so the
				// result is unboxed here. On success the current SSID is stored as PAIRED_SSID
				// before the preview restarts, so the next failed attempt offers to rejoin this
				// network.
				if ((boolean) result) { // 이미 Wi-Fi 연결된 경우
					PreferenceHandler.setStrPreferences(getContext(DiagnosisTakePictureActivity.this), "PAIRED_SSID",
							getWifiConnectedStatus(DiagnosisTakePictureActivity.this).getSSIDInfo());
					restartPreview(DiagnosisTakePictureActivity.this);
				} else {
					// From API 28 on, the user is shown a join prompt for the stored PAIRED_SSID.
					// Older versions open the helper activity instead, and only when
					// TEMP_WIFI_AUTO is off.
					if (Build.VERSION.SDK_INT >= 28) {
						String pairedSsid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
						String postLog1 = "'" + getString(R.string.app_name) + "' "
								+ String.format(getString(R.string.app_wants_join), pairedSsid);
						// The dialog is built only while the activity is alive, because showing a
						// window on a finishing activity fails.
						if (!isFinishing()) {
							wifiDialog = new WifiHandleDialog(getContext(DiagnosisTakePictureActivity.this));
							getWifiHandleDialog(DiagnosisTakePictureActivity.this).setContents(postLog1)
									.setCancelCallback(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											//cancel
											((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
										}
									})
									.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();

											// The activity is checked again here, since the user
											// may tap Join long after the prompt appeared.
											if (!isFinishing()) {
												wifiHelperTask = new WiFiHelperTask(getContext(DiagnosisTakePictureActivity.this),
														getWifiCallback(DiagnosisTakePictureActivity.this), pairedSsid);
												getWifiHelperTask(DiagnosisTakePictureActivity.this).execute();
											}
										}
									})
									.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
											((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);

											Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
											// NEW_TASK opens system Wi-Fi settings in their own
											// task, apart from this activity's stack.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									})
									.show();
						}
					} else if(!PreferenceHandler.getBoolPreferences(getContext(DiagnosisTakePictureActivity.this), "TEMP_WIFI_AUTO") &&
							!isFinishing()) {
						// SINGLE_TOP keeps repeated failures from stacking several copies of the
						// helper dialog activity.
						startActivity(new Intent(getContext(DiagnosisTakePictureActivity.this), WifiHelperImproveDialogActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			}
		}.execute();
	}

	/**
	 * The static setters assign the field and return the same value, so a caller can store and use
	 * it in one expression.
	 */
	public static WiFiHelperTask setWifiHelperTask(DiagnosisTakePictureActivity activity, WiFiHelperTask task) {
		activity.wifiHelperTask = task;
		return task;
	}

	public static void copyTempFiles(DiagnosisTakePictureActivity activity, String outpath) {
		activity.copyTempFiles(outpath);
	}
	
	private int getSelectedIndex() {
		return PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU");
	}

	private void clearLayout() {
		// Despite its name, this method only opens the system location settings screen.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	}

	public static Dialog setDialogC(DiagnosisTakePictureActivity activity, Dialog dialog) {
		activity.dialogC = dialog;
		return dialog;
	}

	public static LEDCheckHandler setLedCheckHandler(DiagnosisTakePictureActivity activity, LEDCheckHandler handler) {
		activity.ledCheckHandler = handler;
		return handler;
	}

	public static WifiHandleDialog setWifiDialog(DiagnosisTakePictureActivity activity, WifiHandleDialog dialog) {
		activity.wifiDialog = dialog;
		return dialog;
	}

	public static Toast setToast(DiagnosisTakePictureActivity activity, Toast toast) {
		activity.toast = toast;
		return toast;
	}

	public static int setLastState(DiagnosisTakePictureActivity activity, int state) {
		activity.lastState = state;
		return state;
	}

	public static String setCurrentImagePath(DiagnosisTakePictureActivity activity, String path) {
		activity.currentImagePath = path;
		return path;
	}

	public static void updateValues(DiagnosisTakePictureActivity activity, int value1, int value2, int value3, int value4) {
		activity.updateValues(value1, value2, value3, value4);
	}

	public static String getSkinTypeDescription(DiagnosisTakePictureActivity activity, int dry, int oil) {
		return activity.getSkinTypeDescription(dry, oil);
	}

	public static void setTextTypeViewGroup(DiagnosisTakePictureActivity activity, ViewGroup group) {
		activity.setTextTypeViewGroup(group);
	}

	public static void processList(DiagnosisTakePictureActivity activity, LinkedList list) {
		activity.processList(list);
	}

	public static String buildImageFileName(DiagnosisTakePictureActivity activity, String outpath, String targetFilename) {
		return activity.buildImageFileName(outpath, targetFilename);
	}

	private int computeProgress() {
		return lastDiagnosisStep;
	}

	private void copyTempFiles(String outpath) {
		if(new File(outpath).exists() == false) {
			new File(outpath).mkdirs();
		}

		String tempPath = Constants.CLIENT_PATH + File.separator + "temp";

		// Temp folders 1 through 5 are scanned. A missing folder makes listFiles return null and
		// is skipped.
		for(int i=1;i<6;i++) {
			File[] files = new File(tempPath + File.separator + i).listFiles();

			if(files != null) {
				if(files.length > 0) {
					for(File f : files) {
						// Files whose absolute path contains "result" are left in place, so
						// produced results are not moved again.
						if(f.isFile() == true && f.getAbsolutePath().contains("result") == false) {
							String filename = buildImageFileName(tempPath + File.separator + i + File.separator + "result", f.getName());

							// Each numbered subfolder is created only when a file is about to be
							// moved into it, so empty source folders create nothing.
							if(new File(outpath + File.separator + i).exists() == false) {
								new File(outpath + File.separator + i).mkdirs();
							}

							File destfile = new File(outpath + File.separator + i + File.separator + filename);
							// renameTo reports failure only through its return value, which is
							// ignored here. The media scan still runs for the destination path.
							f.renameTo(destfile);

							new JSingleMediaScanner(getApplicationContext(), destfile);
						}
					}
				}
			}
		}
	}

	private void saveSelectedMenu(int index) {
		PreferenceHandler.setIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU", index);
	}

	private void selectDiagnosisItem(int id) {
		int position = -1;

		// capturing is set before the checkboxes change, ahead of saving the new menu selection.
		capturing = true;

		((CheckBox)findViewById(R.id.btn_moisture)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_pores)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_spots)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_wrinkles)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_uv)).setChecked(false);

		((CheckBox)findViewById(R.id.btn_standard_moisture)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_standard_pores)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_standard_spots)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_standard_wrinkles)).setChecked(false);
		((CheckBox)findViewById(R.id.btn_standard_uv)).setChecked(false);

		((CheckBox)findViewById(id)).setChecked(true);
		findViewById(R.id.btn_mf).setEnabled(true);

		// Regular and standard toggles share the same positions: moisture 0, pores 1, spots 2,
		// wrinkles 3, UV 4, keratin 5. An id outside this list saves -1.
		switch(id) {
			case R.id.btn_moisture:
				position = 0;
				break;
			case R.id.btn_spots:
				position = 2;
				break;
			case R.id.btn_wrinkles:
				position = 3;
				break;
			case R.id.btn_uv:
				position = 4;
				break;
			case R.id.btn_pores:
				position = 1;
				break;
			// The keratin toggles are never cleared above, but they still map to position 5.
			case R.id.btn_keratin:
				position = 5;
				break;
			case R.id.btn_standard_moisture:
				position = 0;
				break;
			case R.id.btn_standard_spots:
				position = 2;
				break;
			case R.id.btn_standard_wrinkles:
				position = 3;
				break;
			case R.id.btn_standard_uv:
				position = 4;
				break;
			case R.id.btn_standard_pores:
				position = 1;
				break;
			case R.id.btn_keratin_simple:
				position = 5;
				break;
		}

		saveSelectedMenu(position);
	}

	/**
	 * The result is picked by bands of both scores: 0-5, 6-19, 20-30, 31-84 and 85-100. A dry
	 * score of 31 or more with an oil score of 30 or less gives level_x, while both scores at
	 * 85-100 give level_5.
	 */
	private String getSkinTypeDescription(int dry, int oil) {
		String resultSkinTypeDesc = "";

		// 건성 (0~30) VS 지성 (31~100)
		if(dry >= 0 && dry <= 5) {
			// In each dry band, an oil score outside 0-100 falls to that band's default text.
			if (oil >= 0 && oil <= 5) {
				// 탈피
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_1);
			} else if (oil > 5 && oil <= 19) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 19 && oil <= 30) {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else {
				// 탈피
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_1);
			}
		} else if(dry > 5 && dry <= 19) {
			//속당김
			if (oil >= 0 && oil <= 5) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 5 && oil <= 19) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 19 && oil <= 30) {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			}
		} else if(dry > 19 && dry <= 30) {
			//중성
			if (oil >= 0 && oil <= 5) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 5 && oil <= 19) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 19 && oil <= 30) {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			}
		} else if(dry > 30 && dry <= 84) {
			//수지성
			if (oil >= 0 && oil <= 5) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 5 && oil <= 19) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 19 && oil <= 30) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			}
		} else if(dry > 84 && dry <= 100) {

			//수지성
			if (oil >= 0 && oil <= 5) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 5 && oil <= 19) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 19 && oil <= 30) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_x);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 유분과다
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_5);
			} else {
				// 유분과다
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_5);
			}
		} else {
			// This path is reached only when dry is outside 0-100, and then the oil score alone
			// chooses the text. It is the only branch that can return an empty string, when oil is
			// also out of range.
			if (oil >= 0 && oil <= 5) {
				// 탈피
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_1);
			} else if (oil > 5 && oil <= 19) {
				// 속당김
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_2);
			} else if (oil > 19 && oil <= 30) {
				// 중성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_3);
			} else if (oil > 30 && oil <= 84) {
				// 수지성
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_4);
			} else if (oil > 84 && oil <= 100) {
				// 유분과다
				resultSkinTypeDesc = getString(R.string.skintype_desc_level_5);
			} else {
				resultSkinTypeDesc = "";
			}
		}

		return resultSkinTypeDesc;
	}

	private void setWifiCheckBox(boolean _state) {
		// While connected, the toggle is checked and locked so the user cannot untick an active
		// link. When disconnected it is unlocked for a new attempt.
		if (_state == true) {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
			((CheckBox)findViewById(R.id.btn_wifi)).setClickable(false);
		} else {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
			((CheckBox)findViewById(R.id.btn_wifi)).setClickable(true);
		}
	}

	private void setWifiChecked(boolean checked) {
		setWifiCheckBox(checked);
	}

	private void applyFocusLevel(int level) {
		focusLevel = level;

		float scale = getResources().getDisplayMetrics().density;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(70*scale), (int)(30*scale));

		// Each focus level below 8 moves the indicator down 80 density-scaled pixels from a 35 px
		// base. At density 2.0, level 6 gives (8-6)*2.0*80+35 = 355 px; level 8 sits at 35 px. A
		// level above 8 gives a negative margin.
		lp.topMargin = (int)(((8 - this.focusLevel) * scale) * 80) + 35;
		focusImage.setLayoutParams(lp);

		new AsyncTask<Object, Object, Object>() {
			@Override
			public Object doInBackground(Object... params) {
				// The socket command runs on a background task so the network write stays off the
				// UI thread. The indicator has already moved by then, whether or not the command
				// succeeds.
				ClientSocket.sendCommandManualFocusControl(
						Constants.ManualFocusValue.mnManualLevelValue[getManualFocusIndex(DiagnosisTakePictureActivity.this)]);
				return null;
			}
		}.execute();
	}
}
