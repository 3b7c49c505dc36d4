package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class DiagnosisTakePictureForYLJActivity extends BaseActivity {
	public final String logTag = DiagnosisTakePictureForYLJActivity.class.getSimpleName();

	public Context context = null;
	public LinearLayout topLayout;
	public LinearLayout middleLayout;
	public DataInputThread captureThread;
	public CaptureThread captureThread2;
	public SelectGalleryAdapter galleryAdapter;
	public String currentFileName;
	public int currentScore;
	public String inputPath;
	public boolean captureBusy;
	public int lastImageCount;
	public int lastCaptureMode;
	public final int presetValue;
	public Toast toast;

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_takepicture;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_take_picture_ylj;
	}

	/**
	 * The LED is switched off on a background thread, so the call does not block the UI thread.
	 */
	private void freeResources(){
		new AsyncTask<Object, Object, Object>() {
			@Override
			public Object doInBackground(Object... params) {
				DiagnosisTakePictureForYLJActivity.getCameraApi(DiagnosisTakePictureForYLJActivity.this).onLEDOFFControll();
				return null;
			}
		}.execute();
	}

	// Accessors used by the activity's inner classes
	public static DataInputThread setDataInputThread(DiagnosisTakePictureForYLJActivity activity, DataInputThread thread) {
		activity.captureThread = thread;
		return thread;
	}

	public static String setInputPath(DiagnosisTakePictureForYLJActivity activity, String path) {
		activity.inputPath = path;
		return path;
	}

	public static CaptureThread setCaptureThread(DiagnosisTakePictureForYLJActivity activity, CaptureThread thread) {
		activity.captureThread2 = thread;
		return thread;
	}

	public static WifiHandleDialog setWifiDialog(DiagnosisTakePictureForYLJActivity activity, WifiHandleDialog dialog) {
		activity.wifiDialog = dialog;
		return dialog;
	}

	public static boolean setRunning(DiagnosisTakePictureForYLJActivity activity, boolean running) {
		activity.isRunning = running;
		return running;
	}

	public static int setSelectedIndex(DiagnosisTakePictureForYLJActivity activity, int index) {
		activity.selectedIndex2 = index;
		return index;
	}

	public static String setCurrentFileName(DiagnosisTakePictureForYLJActivity activity, String fileName) {
		activity.currentFileName = fileName;
		return fileName;
	}

	public static void invokeShowAdvice(DiagnosisTakePictureForYLJActivity activity, int t, int u, int tValue, int uValue) {
		activity.showAdvice(t, u, tValue, uValue);
	}

	public static String invokeGetLevelText(DiagnosisTakePictureForYLJActivity activity, int value1, int value2) {
		return activity.getLevelText(value1, value2);
	}

	public static void invokeRefreshGallery(DiagnosisTakePictureForYLJActivity activity, LinkedList inputList) {
		activity.refreshGallery(inputList);
	}

	public static WiFiHelperTask setWifiHelperTask(DiagnosisTakePictureForYLJActivity activity, WiFiHelperTask task) {
		activity.wifiHelperTask = task;
		return task;
	}

	private void openLocationSettings() {
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		intent.addCategory("android.intent.category.DEFAULT");
		startActivity(intent);
	}

	private int copyUsageFileFromAssets() {
		return lastImageCount;
	}
	
	/**
	 * Builds CLIENT_PATH/temp/<folderIndex>/result, for example temp/3/result for index 3.
	 */
	private String resultFolderPath(int folderIndex){
		return Constants.CLIENT_PATH + File.separator + "temp" + File.separator + Integer.toString(folderIndex) + File.separator + "result";
	}
	
	private void moveResultFiles(String savePath){
		// Creates the whole destination tree if needed; the result of mkdirs is not checked.
		if(!new File(savePath).exists()){
			new File(savePath).mkdirs();
		}
		
		String tempFolder = Constants.CLIENT_PATH + File.separator + "temp";
		
		// Only the numbered subfolders 1 to 5 under temp are scanned; each one's images move into
		// the matching numbered folder under savePath.
		for(int i=1;i<6;i++){
			File folderResult = new File(tempFolder + File.separator + i);
			File[] folderResultFiles = folderResult.listFiles();
			
			if(folderResultFiles != null && folderResultFiles.length > 0){
				for(File file : folderResultFiles){
					if(file.isFile()){
						// Files whose absolute path contains "result" are passed over, so the
						// analysed copies in the result subfolder are not moved as source images.
						if(!file.getAbsolutePath().contains("result")){
							// The saved file takes the name of the matching analysed image in that
							// folder's result subfolder, or the fallback built by findResultFile
							// when none matches.
							String resultFileName = findResultFile(tempFolder + File.separator + i + File.separator + "result", file.getName());
							
							if(!(new File(savePath + File.separator + i).exists())){
								new File(savePath + File.separator + i).mkdirs();
							}
							
							File saveFile = new File(savePath + File.separator + i + File.separator + resultFileName);
							// The outcome of renameTo is not checked; a failed move leaves the
							// file in temp and still hands saveFile to the media scanner.
							file.renameTo(saveFile);
							// The scanner is handed the destination path so the gallery can index
							// the moved image.
							new JSingleMediaScanner(getApplicationContext(), saveFile);
						}
					}
				}
			}
		}
	}
	
	private int calculateAttemptCount() {
		return lastCaptureMode;
	}
	
	private void setLastMenu(int pos) {
		lastImageCount = pos;
	}

	public class DataInputThread extends Thread implements Runnable {
		/**
		 * A value of -1 means no capture mode has been set yet.
		 */
		public int captureModeResult = -1;

	}
	
	private String findResultFile(String savePath, String path){
		// Only the part before the first dot is kept, so "a.b.jpg" gives the stem "a".
		String[] splitPath = path.split("\\.");
		// Fallback name, for example "face.jpg" becomes "face_XX.jpg", returned when the result
		// folder is missing, empty or has no name containing the stem.
		String resultFileName = splitPath[0] + "_" + "XX" + ".jpg";
		
		File folderResult = new File(savePath);
		File[] folderResultFiles = folderResult.listFiles();
		
		if(folderResultFiles != null && folderResultFiles.length > 0){
			for(File file : folderResultFiles){
				// This is a substring match, so the first listed file whose name contains the stem
				// wins; listFiles gives no fixed order, so with several candidates the choice can
				// vary.
				if(file.getName().contains(splitPath[0])){
					return file.getName();
				}
			}
			return resultFileName;
		}else{
			return resultFileName;
		}
	}
	
	
	/**
	 * Maps two readings to a level description, with value1 choosing the row and value2 the
	 * column; for example value1 = 25 and value2 = 50 gives level 4.
	 */
	private String getLevelText(int value1, int value2) {
		String result = "";

		// Both bounds are inclusive here, while the following ranges start just above the previous
		// upper bound.
		if (value1 >= 0 && value1 <= 5) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_1);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_3);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else {
				result = this.getString(R.string.skintype_desc_level_1);
			}
		} else if (value1 > 6 && value1 <= 19) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_3);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else {
				result = this.getString(R.string.skintype_desc_level_2);
			}
		} else if (value1 > 19 && value1 <= 30) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_3);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else {
				result = this.getString(R.string.skintype_desc_level_3);
			}
		} else if (value1 > 30 && value1 <= 84) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else {
				result = this.getString(R.string.skintype_desc_level_4);
			}
		} else if (value1 > 84 && value1 <= 100) {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_x);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_5);
			} else {
				result = this.getString(R.string.skintype_desc_level_5);
			}
		} else {
			if (value2 >= 0 && value2 <= 5) {
				result = this.getString(R.string.skintype_desc_level_1);
			} else if (value2 > 5 && value2 <= 19) {
				result = this.getString(R.string.skintype_desc_level_2);
			} else if (value2 > 19 && value2 <= 30) {
				result = this.getString(R.string.skintype_desc_level_3);
			} else if (value2 > 30 && value2 <= 84) {
				result = this.getString(R.string.skintype_desc_level_4);
			} else if (value2 > 84 && value2 <= 100) {
				result = this.getString(R.string.skintype_desc_level_5);
			}
		}

		return result;
	}
	
	/**
	 * t and u select the advice table for each zone: from 1 to 50 the advice runs 1 to 4 as the
	 * value rises, and above 50 it runs 8 down to 5. A zone with t or u at 0 or below gets empty
	 * advice.
	 */
	private void showAdvice(int t, int u, int tValue, int uValue) {
		String result_t = "";
		String result_u = "";

		/* T-Zone */
		if (t > 0 && t <= 50) {
			// The first band is half-open, covering 0 to 19, and the second covers 20 to 30
			// inclusive; a negative value leaves the advice empty.
			if (tValue >= 0 && tValue < 20) {
				result_t = this.getString(R.string.skintype_desc_advice_1);
			} else if (tValue >= 20 && tValue <= 30) {
				result_t = this.getString(R.string.skintype_desc_advice_2);
			} else if (tValue > 30 && tValue <= 84) {
				result_t = this.getString(R.string.skintype_desc_advice_3);
			} else if (tValue > 84) {
				result_t = this.getString(R.string.skintype_desc_advice_4);
			}
		} else if (t > 50) {
			if (tValue >= 0 && tValue < 20) {
				result_t = this.getString(R.string.skintype_desc_advice_8);
			} else if (tValue >= 20 && tValue <= 30) {
				result_t = this.getString(R.string.skintype_desc_advice_7);
			} else if (tValue > 30 && tValue <= 84) {
				result_t = this.getString(R.string.skintype_desc_advice_6);
			} else if (tValue > 84) {
				result_t = this.getString(R.string.skintype_desc_advice_5);
			}
		}

		/* U-Zone */
		if (u > 0 && u <= 50) {
			if (uValue >= 0 && uValue < 20) {
				result_u = this.getString(R.string.skintype_desc_advice_1);
			} else if (uValue >= 20 && uValue <= 30) {
				result_u = this.getString(R.string.skintype_desc_advice_2);
			} else if (uValue > 30 && uValue <= 84) {
				result_u = this.getString(R.string.skintype_desc_advice_3);
			} else if (uValue > 84) {
				result_u = this.getString(R.string.skintype_desc_advice_4);
			}
		} else if (u > 50) {
			if (uValue >= 0 && uValue < 20) {
				result_u = this.getString(R.string.skintype_desc_advice_8);
			} else if (uValue >= 20 && uValue <= 30) {
				result_u = this.getString(R.string.skintype_desc_advice_7);
			} else if (uValue > 30 && uValue <= 84) {
				result_u = this.getString(R.string.skintype_desc_advice_6);
			} else if (uValue > 84) {
				result_u = this.getString(R.string.skintype_desc_advice_5);
			}
		}
		
		// Both analyse buttons are enabled as soon as either zone has a positive reading, and
		// disabled only when both are 0 or below.
		if(t > 0 || u > 0){
			findViewById(R.id.btn_analyse).setEnabled(true);
			findViewById(R.id.btn_analyze_moisture).setEnabled(true);
		}else{
			findViewById(R.id.btn_analyse).setEnabled(false);
			findViewById(R.id.btn_analyze_moisture).setEnabled(false);
		}
		
		((TextView)findViewById(R.id.txt_advice_shine_t)).setText(result_t);
		((TextView)findViewById(R.id.txt_advice_shine_u)).setText(result_u);
	}
	
	/**
	 * The list is copied into imagePaths rather than swapped in, because the adapter keeps its own
	 * reference to imagePaths.
	 */
	private void refreshGallery(LinkedList<String> inputList){
		imagePaths.clear();
		imagePaths.addAll(inputList);
		// This must run on the UI thread, since it updates the adapter's views.
		galleryAdapter.notifyDataSetChanged();
	}
	
	private void applyWifiState(boolean offline) {
		setSaving(offline);
	}
	
	/**
	 * In offline mode the checkbox is forced on and locked, so the user cannot turn it off until
	 * the state is applied again with false.
	 */
	private void setSaving(boolean offline) {
		if (offline) {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
		} else {
			((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
		}
	}
	
	public boolean connected = false;
	public boolean isRunning = false;
	/**
	 * A value of -1 means nothing is selected.
	 */
	public int selectedIndex2 = -1;
	public WiFiHelperTask wifiHelperTask;
	public ArrayList<String> imagePaths = new ArrayList<String>();
	public WifiHandleDialog wifiDialog = null;


	private void deleteIfExists(String filePath) {
		// Deleting a missing file is a no-op; a failed delete is ignored.
		if (new File(filePath).exists()) {
			new File(filePath).delete();
		}
	}
	
	/**
	 * Unchecks all five menu buttons before checking the chosen one, so only one stays checked.
	 */
	private void selectMenuButton(int id){
		// captureBusy is set here and is not cleared in this method.
		captureBusy = true;
		((CheckBox) findViewById(R.id.btn_moisture)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_spots)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_wrinkles)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_skintone)).setChecked(false);
		((CheckBox) findViewById(R.id.btn_elasticity)).setChecked(false);
		((CheckBox) findViewById(id)).setChecked(true);
		
		int menuType = -1;
		
		// An id outside the five buttons leaves menuType at -1, and that value is still saved.
		switch(id){
			case R.id.btn_spots:
				menuType = 2;
				break;
			case R.id.btn_wrinkles:
				menuType = 3;
				break;
			case R.id.btn_moisture:
				menuType = 0;
				break;
			case R.id.btn_skintone:
				// Skin tone and elasticity use 100 and 101 rather than the next numbers in the
				// sequence; any code that reads the preference must use the same values.
				menuType = 100;
				break;
			case R.id.btn_elasticity:
				menuType = 101;
				break;
		}
		
		saveMenuPreference(menuType);
	}
	
	private void saveMenuPreference(int menu){
		// The key must match the one in getSelectedMenu, or the saved menu will not be read back.
		PreferenceHandler.setIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU", menu);
	}
	
	private int getSelectedMenu(){
		int menu = PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU");
		return menu;
	}

}
