/*
 * Static helpers for a skin-analysis app: copying and moving files, down-sampling bitmaps, reading
 * streams, building a version label, drawing random integers, and reading integer tables from
 * external storage. onCNDNormCalculate and onNormCalculate turn a raw integer into a 0–100 score
 * by piecewise-linear interpolation over 11 ascending bounds. onCNDNormCalculate uses fixed
 * bounds. onNormCalculate takes its bounds from the "Moisture" array that getLevel parses from a
 * JSON asset, and getLevel reads that asset through getBytesFromInputStream. The class keeps no
 * state between calls apart from its public static tables.
 */
package com.dratavo.cdb.skin.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JUtils {
	public static final String TAG = "JUtils";
	
	/**
	 * Asset read by getLevel; it must hold one JSON object whose array keys are passed as
	 * skinType, plus VER and DATE strings that are only logged.
	 */
	public static final String LEVEL_FILE_NAME = "cdp_skin_level.txt";
	/**
	 * onNormCalculate subtracts the input from this before locating it among the Moisture bounds.
	 */
	public static final int NORM_BASE_VALUE = 18000;
	
	/**
	 * Two tables of seven descending entries ending in 0, the same length as the array getRefValue
	 * returns.
	 */
	public static int[] nStdDPRefValue = { 20851, 15468,  3000,  1546,  1055,   495,     0};
	public static int[] nStdDSRefValue = { 53154, 39772,  6464,  3360,  2538,  1271,     0};

	/**
	 * Streams srcFile to destPath in 1 KB chunks and overwrites any existing file; the result only
	 * shows that srcFile was non-null and existed, because it is set after the try block even when
	 * the copy threw.
	 */
	public static boolean copyFile(File srcFile, String destPath) {
		boolean copyResult = false;
		
		if (srcFile != null && srcFile.exists()) {
			try {
				int byteread = 0;
				InputStream in = new FileInputStream(srcFile);
				FileOutputStream out = new FileOutputStream(destPath);
				byte[] buffer = new byte[1024];
				while ((byteread = in.read(buffer, 0, 1024)) != -1) {
					out.write(buffer, 0, byteread);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			copyResult = true;
		}

		return copyResult;
	}

	/**
	 * Returns null if the file cannot be opened; otherwise the result has both sides at or above
	 * requiredSize when the source allows it.
	 */
	public static Bitmap decodeFile(String pathName, int requiredSize){
		Bitmap resultBitmap = null;
		BitmapFactory.Options bitmapFactoryOptions;
		File f = new File(pathName);
    	
    	try 
    	{
			bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inJustDecodeBounds = true;
			
			InputStream in;

			in = new FileInputStream(f);

			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			BitmapFactory.decodeStream(in, null, bitmapFactoryOptions);
			in.close();
			
	    	int srcWidth = bitmapFactoryOptions.outWidth;
	    	int srcHeight = bitmapFactoryOptions.outHeight;
			int scale=1;
	    	
	    	// Halves while both halves stay at or above requiredSize, e.g. 1000x800 with 200:
	    	// 500x400 (scale 2), 250x200 (scale 4), then 125 < 200 stops at inSampleSize 4.
	    	while (true)
	    	{
				if (srcWidth/2 < requiredSize || srcHeight/2 < requiredSize)
					break;
	    		srcWidth /= 2;
	    		srcHeight /= 2;
	    		scale *= 2;
	    	}
	    	
			bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inSampleSize = scale;
			bitmapFactoryOptions.inPurgeable = true;
			bitmapFactoryOptions.inDither = true;

			in = new FileInputStream(f);
			resultBitmap = BitmapFactory.decodeStream(in, null, bitmapFactoryOptions);
			in.close();
			
		} catch (IOException e) 
		{
		}
		
		return resultBitmap;
	}

	public static String getApplicationVersionName(final Context context) {
		String versionName = null;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			android.util.Log.w(TAG, "Unable to get application version: " + e.getMessage());
			// Fallback when the package lookup fails, so the method still returns a "Version ..."
			// label.
			versionName = " 1.X";
		}
		
		return "Version " + versionName;
	}

	/**
	 * Reads 8 KB blocks until read returns -1; on IOException it returns the bytes gathered so
	 * far, and it never closes the stream, which stays with the caller.
	 */
	public static byte[] getBytesFromInputStream(InputStream is) {
		byte[] buffer = new byte[8192];
		int bytesRead;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			while ((bytesRead = is.read(buffer)) >= 0) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return output.toByteArray();
	}
	
	/**
	 * Returns the numbers under skinType, or null when the asset is missing or unparsable or the
	 * key is absent, since jsonObject then stays empty.
	 */
	public static double[] getLevel(Context context, String skinType) {
		double[] resultLevel = null;

		AssetManager am = context.getResources().getAssets();
		InputStream is;
		byte[] jsonData;
		String output = "";

		JSONObject jsonObject = new JSONObject();

		try {
			is = am.open(LEVEL_FILE_NAME);
			jsonData = getBytesFromInputStream(is);
			output = new String(jsonData);
			if (!TextUtils.isEmpty(output)) {
				jsonObject = new JSONObject(output);
			}

			is.close();
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();

		} catch (IOException e1) {
			e1.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, " === LEVEL === ");
		try {
			Log.d(TAG, "VER: " + jsonObject.getString("VER"));
			Log.d(TAG, "DATE: " + jsonObject.getString("DATE"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray = jsonObject.getJSONArray(skinType);

			double levelArray[] = new double[jsonArray.length()];
			// Published before the loop, so a non-numeric element stops the loop and the array
			// comes back with its later slots left at 0.0.
			resultLevel = levelArray;
			for (int i = 0; i < levelArray.length; i++) {
				double value = jsonArray.getDouble(i);
				levelArray[i] = value;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultLevel;
	}
	
	/**
	 * Both ends are inclusive: for 1..6, random()*6+1 lies in [1,7) and intValue truncates it to 1
	 * through 6.
	 */
	public static int getRandomIntNum(int startNum, int endNum) {
		double nSeed = (Math.random() * ((endNum - startNum) + 1)) + startNum;
		return Double.valueOf(nSeed).intValue();
	}
	
	public static int[] getRefValue(Context context, String strFileName) {
		return getRefValue(context, strFileName, 1);
	}
	
	/**
	 * Recreates each subdirectory under destDirectory and moves files with renameTo, depth first;
	 * the emptied source directories are left in place.
	 */
	public static void moveToPath(File srcDirectory, File destDirectory){
		for(File file : srcDirectory.listFiles()){
			File dest = new File(destDirectory.getAbsolutePath() + File.separator + file.getName());
			if(file.isDirectory()){
				dest.mkdir();
				moveToPath(file,dest);
			}else{
				file.renameTo(dest);
			}
		}
	}

	/**
	 * Example: value 20000 gives nTempValue 22000, bucket 2 (18000..22500), score 20 +
	 * 10*4000/4500 = 28.88, truncated to 28; value at or below 0 scores 100, value at or above
	 * 42000 scores 0.
	 */
	public static int onCNDNormCalculate(Context context, int value){
		int nTempValue = 42000 - value;
		int nReturn = 0;
		
		int nRange[] = { 0, 11000, 18000, 22500, 27000, 32000, 34500, 36500, 37000, 40000, 42000 };

		int nIndex = 0;
		
		for(nIndex=0; nIndex<10; nIndex++){
			if(nTempValue>=nRange[nIndex] && nTempValue<nRange[nIndex+1]){
				break;
			}
		}
		// No bucket matched, so nTempValue lies outside [0, 42000); the clamps below then decide
		// the result.
		if(nIndex==10){
			nIndex = 9;
		}
		
		if(nTempValue>=nRange[10]){
			nReturn = 100;
		}else if(nTempValue<=nRange[0]){
			nReturn = 0;
		}else{
			// linear interpolation inside the matched range, 10 points per range
			nReturn = (int)((nIndex*10) + ( ((nIndex+1)*10) - (nIndex*10) ) * (double)(nTempValue-nRange[nIndex]) / (double)(nRange[nIndex+1] - nRange[nIndex]));
		}
		
		return nReturn;
	}

	/**
	 * Same bucket-and-interpolate scheme as onCNDNormCalculate, but the bounds come from getLevel
	 * and must be at least 11 ascending values.
	 */
	public static int onNormCalculate(Context context, int value){
		int nTempValue = NORM_BASE_VALUE - value;
    	int nReturn = 0;
    	double dRange[] = getLevel(context, "Moisture");
    	int nIndex = 0;
		for(nIndex=0; nIndex<10; nIndex++){
			if(nTempValue>=dRange[nIndex] && nTempValue<dRange[nIndex+1]){
				break;
			}
		}
		if(nIndex==10){
			nIndex = 9;
		}

		if(nTempValue>=dRange[10]){
			nReturn = 100;
		}else if(nTempValue<=dRange[0]){
			nReturn = 0;
		}else{
			// linear interpolation inside the matched range, 10 points per range
			nReturn = (int)((nIndex*10) + ( ((nIndex+1)*10) - (nIndex*10) ) * (nTempValue-dRange[nIndex]) / (dRange[nIndex+1] - dRange[nIndex]));
		}
    	
		return nReturn;
	}
	
	/**
	 * Reads <external storage>/system/<strFileName>_H.txt, one integer per line, and multiplies
	 * each by iScale; files shorter than seven lines leave the remaining slots 0.
	 */
	public static int[] getRefValue(Context context, String strFileName, int iScale) {
		int[] nRefValue = new int[7];

		String sdCard = Environment.getExternalStorageDirectory().toString();
		String NORM_FILE_NAME = sdCard + "/system/" + strFileName + "_H.txt";

		try {
			BufferedReader bufReader = new BufferedReader(new FileReader(NORM_FILE_NAME));
			String strLine = null;
			// Starts at -1 so the first line lands in slot 0.
			int nLine = -1;
			while ((strLine = bufReader.readLine()) != null) {
				nLine++;
				nRefValue[nLine] = Integer.valueOf(strLine).intValue() * iScale;
			}
			bufReader.close();
		} catch (Exception e) {
			// Any failure, including an eighth line or a non-numeric line, marks slot 0 as -1;
			// slots filled before the failure keep their values.
			nRefValue[0] = -1;

			e.printStackTrace();
		}

		return nRefValue;
	}
}
