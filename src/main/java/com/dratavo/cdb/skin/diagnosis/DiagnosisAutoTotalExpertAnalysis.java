/*
 * Runs one native skin-image analysis off the main thread and reports the result to a Handler. The
 * caller builds it with an analysis type and a parameter map holding the keys "ifilepath",
 * "ifilepath2" and "ofilepath", then executes it. doInBackground makes sure the image and temp
 * folders exist and, for types 10, 11 and 12, stores the native routine's return value in score.
 * onPostExecute waits one second and then sends that score, or a plain completion message.
 * onCancelled instead dismisses the dialog and sends message 1.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.jniimagepro.JNIImageProCW;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The declared result type is Object, but doInBackground only ever returns a Boolean.
 */
public class DiagnosisAutoTotalExpertAnalysis extends AsyncTask<String, String, Object> implements Constants {

	public final String logTag = DiagnosisAutoTotalExpertAnalysis.class.getSimpleName();

	public Context context;
	public Handler handler;
	/**
	 * Not set by the constructor; onCancelled calls this dialog directly, so it must be assigned
	 * before the task can be cancelled.
	 */
	public Dialog dialog;
	public ProgressBar progressBar;
	public CheckBox checkBox;
	public TextView textView;

	public final String levelFileName = "cdp_skin_level.txt";
	public final String levelWhiteFileName = "cdp_skin_level_whiteskin.txt";

	public final int codeOne    = 1;
	public final int codeTwo    = 2;
	public final int codeThree  = 3;
	public final int codeFour   = 4;
	public final int codeFive   = 5;
	public final int codeSix    = 6;
	public final int codeSeven  = 7;
	public final int codeNine   = 9;
	public final int codeTen    = 10;
	public final int codeEleven = 11;
	public final int codeTwelve = 12;
	public int status = -1; /* not used */
	/**
	 * Selects both the native routine in doInBackground and the message sent in onPostExecute; 10,
	 * 11 and 12 yield a score, and 4 sends nothing.
	 */
	public int analysisType;
	public HashMap<String, Object> params = null;
	public String filePath = null;

	public ArrayList<String> pathList = null;
	public ArrayList<String> resultList = null;

	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute's delayed runnable.
	 * It stays 0 when the type has no routine or the call throws.
	 */
	public double score = 0;

	public int resultCode = -1;
	public String message = "";

	/**
	 * The initial size and the growth step of readStream's buffer: 0x80000 is 524288 bytes.
	 */
	public final int bufferChunkSize = 0x80000;

	public DiagnosisAutoTotalExpertAnalysis(Context context, Handler handler, int analysisType,	HashMap<String, Object> params, String filePath) {
		this.context      = context;
		this.handler      = handler;
		this.analysisType = analysisType;
		this.params       = params;
		this.filePath     = filePath;
	}

	/**
	 * Writes to <external storage>/<foldername>/<bitName>.jpg at quality 100, creating missing
	 * folders first. Failures are only logged, so the caller gets no signal that the write failed.
	 */
	public static void saveBitmaptoJpeg(Bitmap bitmap, String foldername, String bitName){
		String folder=foldername;
		String file = bitName + ".jpg";

		String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String myDir 	= "/"+ folder + "/";
		dir_path 		= dir_path + myDir;
		try{
			File dir = new File(dir_path);
			if(!dir.isDirectory()){
				dir.mkdirs();
			}
			FileOutputStream fOut = new FileOutputStream(dir_path+file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
		} catch(FileNotFoundException e) {
			Log.e("FileNotFoundException", e.getMessage());
		} catch(IOException e) {
			Log.e("IOException", e.getMessage());
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onPostExecute(Object result) {
		// The Handler is created in onPostExecute, which AsyncTask runs on the main thread, so the
		// runnable also runs there, one second (1000 ms) later.
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        //JNI 결과처리
		        if (analysisType == 4) {
		            // this type sends no message
		            return;
		        }
		        // For the three scoring types, the message's what equals the type and its obj is
		        // the boxed score. For example, type 11 with score 3.5 sends what=11, obj=3.5.
		        switch (analysisType) {
				case 10: //Sensitive
					handler.obtainMessage(10, Double.valueOf(score)).sendToTarget();
					break;
				case 11: //Blackhead
					handler.obtainMessage(11, Double.valueOf(score)).sendToTarget();
					break;
				case 12: //Fitzpatrick
					handler.obtainMessage(12, Double.valueOf(score)).sendToTarget();
					break;
				default:
					handler.sendEmptyMessage(0);
					break;
				}
		    }
		}, 1000);

	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Object doInBackground(String... params) {

		// Becomes false only when the task is cancelled before the native call starts.
		boolean completed = true;

		try {
			JNIImageProCW jniImageProCW = new JNIImageProCW();

			Log.d(logTag, "==== IP ====");
			Log.d(logTag, "VERSION: "+jniImageProCW.getVersionJni());
			Log.d(logTag, "DATE: "+jniImageProCW.getMakeDateJni());

			// Missing keys give null paths, which are passed to the native routine unchanged.
			String ifilepath=(String)this.params.get("ifilepath");
			String ifilepath2=(String)this.params.get("ifilepath2");
			String ofilepath = (String)this.params.get("ofilepath");

			// IMAGEPATH and TEMP_PATH come from Constants. The folders are created so that output
			// files under them can be written.
			if (!new File(IMAGEPATH).exists()) {
				new File(IMAGEPATH).mkdirs();
			}

			if (!new File(TEMP_PATH).exists()) {
				new File(TEMP_PATH).mkdirs();
			}

			String out3dFilePath=TEMP_PATH + File.separator + "temp_3d.jpg";
			// The sensitivity routine is the only one that receives this text output path.
			String outTxtFilePath=TEMP_PATH + File.separator + "temp.txt";

			// Cancellation is checked only once, here; once a native call begins, it runs to the
			// end.
			if (isCancelled()) {
				completed = false;
			} else {
				switch (analysisType) {
				case 10: //Sensitive
					score = jniImageProCW.skinSensitivityJni(ifilepath, ofilepath, outTxtFilePath);
					break;
				case 11: //Blackhead
					score = jniImageProCW.skinBlackheadJni(ifilepath, ifilepath2, ofilepath);
					break;
				case 12: //Fitzpatrick
					score = jniImageProCW.fitzpatrickDetectionJni(ifilepath, 2);
					break;
				default:
					break;
				}
			}

		} catch (Exception e) {
			// Any exception makes the result false and leaves score as it was.
			e.printStackTrace();
			return false;
		}

		return completed;
	}

	/**
	 * Reads the JSON object in the levelFileName asset and returns the numbers stored under mKey.
	 * Returns null if the file or key is missing, or if the key does not hold an array. If an
	 * element is not numeric, it returns the array filled up to that element, with the rest left
	 * at 0.
	 */
	private double[] readLevelValues(String mKey) {

		JSONObject mJsonObject;
		JSONArray mJsonArray;

		mJsonArray = new JSONArray();
		mJsonObject = new JSONObject();

		AssetManager assetManager = context.getResources().getAssets();

		try {
			InputStream is = assetManager.open(levelFileName);

			// The bytes are decoded with the platform default charset, which is UTF-8 on Android.
			String jsonText = new String(readStream(is));
			if (!TextUtils.isEmpty(jsonText)) {
				mJsonObject = new JSONObject(jsonText);
			}

			is.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		Log.d(logTag, "==== LEVEL ====");
		// If parsing failed, mJsonObject is still the empty object, so these lookups throw and are
		// only logged.
		try {
			Log.d(logTag, "VER: "+mJsonObject.getString("VER"));
			Log.d(logTag, "DATE: "+mJsonObject.getString("DATE"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		mJsonArray = new JSONArray();

		int count = 0;
		double mValues[] = null;

		try {
			mJsonArray = mJsonObject.getJSONArray(mKey);
			count = mJsonArray.length();
			mValues = new double[count];
			for (int i = 0; i < count; i++) {
				mValues[i] = mJsonArray.getDouble(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return mValues;
	}

	/**
	 * Reads the stream to its end in 8192-byte (0x2000) pieces and returns exactly the bytes read.
	 * On an IOException it returns whatever was read before the failure.
	 */
	private byte[] readStream(InputStream is) {
		byte[] buff = new byte[bufferChunkSize];
		byte[] temp = new byte[0x2000];
		int totalReadBytes = 0;
		int readBytes = -1;
		try {
            while ((readBytes = is.read(temp)) >= 0) {
                // A piece is at most 8192 bytes, smaller than one growth step, so a single growth
                // always makes room. For example, 520000 + 8192 exceeds 524288, so the buffer
                // grows to 1048576.
                if (totalReadBytes + readBytes > buff.length) {
                    // grow the buffer
                    byte[] tempBuff = new byte[buff.length + bufferChunkSize];
                    System.arraycopy(buff, 0, tempBuff, 0, totalReadBytes);
                    buff = tempBuff;
                }
                System.arraycopy(temp, 0, buff, totalReadBytes, readBytes);
                totalReadBytes += readBytes;
            }
        } catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Trims the over-allocated buffer to the exact length, so that callers such as the String
		// constructor see no trailing zeros.
		byte[] fileBuff = new byte[totalReadBytes];
        System.arraycopy(buff, 0, fileBuff, 0, totalReadBytes);

        return fileBuff;
	}
}
