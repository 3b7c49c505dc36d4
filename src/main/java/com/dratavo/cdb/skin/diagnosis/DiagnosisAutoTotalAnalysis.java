/*
 * Runs five skin analyses on lists of captured images in the background and shows their progress
 * in a dialog. onPreExecute builds the dialog and hides the rows whose lists are empty.
 * doInBackground then handles pores, spots, wrinkles, acne and keratin in that order. For each
 * image it calls a native routine on JNIImageProCW that writes a result image into
 * temp/<type>/result and returns a raw value. It turns that value into a level using a JSON table
 * from the assets, then renames files and updates the DiagnosisImageInfo item in place.
 * publishProgress(type, count, total) drives onProgressUpdate, and the caller's Handler gets
 * message 0 on completion or message 1 on cancellation.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.jniimagepro.JNIImageProCW;
import com.dratavo.jniimagepro.ResultLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task takes unused String parameters. It publishes Integer triples (type, count, total) and
 * returns a Boolean as its Object result.
 */
public class DiagnosisAutoTotalAnalysis extends AsyncTask<String, Integer, Object> implements Constants {
    public final String tag = DiagnosisAutoTotalAnalysis.class.getSimpleName();

	/**
	 * Default level table asset; loadNormData swaps in whiteSkinLevelFileName when the
	 * PREF_CLIENT_SKINCOLOR preference is "CA" or "F1".
	 */
	public final String levelFileName = "cdp_skin_level.txt";
	public final String whiteSkinLevelFileName = "cdp_skin_level_whiteskin.txt";

	/**
	 * These codes are both the folder name under temp and the first progress value;
	 * onProgressUpdate switches on the literals 1 to 5, so changing a code here means changing
	 * that switch too.
	 */
	public final int typePores = 1;
	public final int typeSpots = 2;
	public final int typeWrinkles = 3;
	public final int typeAcne = 4;
	public final int typeKeratin = 5;

	public Dialog dialog;

	/**
	 * The caller supplies these lists and they must not be null, since size() is called on each.
	 * Their items are modified in place with new file names and values.
	 */
	public LinkedList<DiagnosisImageInfo> poresList = null;
	public LinkedList<DiagnosisImageInfo> spotsList = null;
	public LinkedList<DiagnosisImageInfo> wrinklesList = null;
	public LinkedList<DiagnosisImageInfo> acneList = null;
	public LinkedList<DiagnosisImageInfo> keratinList = null;

	/**
	 * The text, progress bar and check box fields stay null until onPreExecute binds them from the
	 * dialog layout.
	 */
	public TextView txtPores;
	public TextView txtSpots;
	public TextView txtWrinkles;
	public TextView txtAcne;
	public TextView txtKeratin;

	public ProgressBar progressPores;
	public ProgressBar progressSpots;
	public ProgressBar progressWrinkles;
	public ProgressBar progressAcne;
	public ProgressBar progressKeratin;

	public CheckBox checkPores;
	public CheckBox checkSpots;
	public CheckBox checkWrinkles;
	public CheckBox checkAcne;
	public CheckBox checkKeratin;

	public Context context;
	public Handler handler = null;

	public DBSFileNameRuleHandler fileNameRuleHandler = null;

	/**
	 * Growth step for readStreamBytes: its buffer starts at 512 KB and grows by this much whenever
	 * a chunk would overflow it.
	 */
	public final int bufferSize = 512 * 1024;

	public DiagnosisAutoTotalAnalysis(Context context, Handler handler, LinkedList<DiagnosisImageInfo> poresList, LinkedList<DiagnosisImageInfo> spotsList, LinkedList<DiagnosisImageInfo> wrinklesList, LinkedList<DiagnosisImageInfo> acneList, LinkedList<DiagnosisImageInfo> keratinList) {
		this.context = context;
		this.handler = handler;
		this.poresList = poresList;
		this.spotsList = spotsList;
		this.wrinklesList = wrinklesList;
		this.acneList = acneList;
		this.keratinList = keratinList;

		fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(this.context);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layoutMsgBox = (LinearLayout) inflater.inflate(R.layout.layout_dialog_auto_analysis, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(layoutMsgBox);
		// With this off, a tap outside the dialog cannot close it, so it can only close through
		// onPostExecute, onCancelled or the Cancel button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiagnosisAutoTotalAnalysis.this.cancel(true);
			}
		});

		progressPores = (ProgressBar)dialog.findViewById(R.id.progress_pores);
		progressSpots = (ProgressBar)dialog.findViewById(R.id.progress_spots);
		progressWrinkles = (ProgressBar)dialog.findViewById(R.id.progress_wrinkles);
		progressAcne = (ProgressBar)dialog.findViewById(R.id.progress_acne);
		progressKeratin = (ProgressBar)dialog.findViewById(R.id.progress_keratin);

		txtPores = (TextView) dialog.findViewById(R.id.txt_pores);
		txtSpots = (TextView) dialog.findViewById(R.id.txt_spots);
		txtWrinkles = (TextView) dialog.findViewById(R.id.txt_wrinkles);
		txtAcne = (TextView) dialog.findViewById(R.id.txt_acne);
		txtKeratin = (TextView) dialog.findViewById(R.id.txt_keratin);

		checkPores = (CheckBox)dialog.findViewById(R.id.chk_pores);
		checkSpots = (CheckBox)dialog.findViewById(R.id.chk_spots);
		checkWrinkles = (CheckBox)dialog.findViewById(R.id.chk_wrinkles);
		checkAcne = (CheckBox)dialog.findViewById(R.id.chk_acne);
		checkKeratin = (CheckBox)dialog.findViewById(R.id.chk_keratin);

		// A type with no images publishes no progress, so its row is hidden rather than left at
		// zero.
		if(poresList.size() < 1) {
			dialog.findViewById(R.id.layout_pores).setVisibility(View.GONE);
		}
		if(spotsList.size() < 1) {
			dialog.findViewById(R.id.layout_spots).setVisibility(View.GONE);
		}
		if(wrinklesList.size() < 1) {
			dialog.findViewById(R.id.layout_wrinkles).setVisibility(View.GONE);
		}
		if(acneList.size() < 1) {
			dialog.findViewById(R.id.layout_acne).setVisibility(View.GONE);
		}
		if(keratinList.size() < 1) {
			dialog.findViewById(R.id.layout_keratin).setVisibility(View.GONE);
		}
	}

	// Creates temp/<type>/result for each of the five analysis types
	private void createTempDirectories() {
		// i runs from 1 to 5 to match typePores through typeKeratin, so every raw path built in
		// doInBackground points into a folder created here.
		for(int i=1; i<6; i++) {
			String path = Constants.CLIENT_PATH + File.separator + "temp" + File.separator + i + File.separator + "result";
			if(!new File(path).exists()) {
				new File(path).mkdirs();
			}
		}
	}

	@Override
	public Object doInBackground(String... params) {
		try {
			JNIImageProCW ip = new JNIImageProCW();

			Log.d("TEST", "==== IP ====");
			Log.d("TEST", "VERSION: " + ip.getVersionJni());
			Log.d("TEST", "DATE: " + ip.getMakeDateJni());

			createTempDirectories();

			// Dummy file
			String saveImageFileName = Constants.TEMP_PATH + File.separator + "temp_3d.jpg";
			// The same two side-output paths are passed for every image of every type; only the
			// returned value and the raw image are carried forward.
			String saveDataFileName = Constants.TEMP_PATH + File.separator + "temp.txt";

			String resultPath = "";

			// This check runs before any type starts; the checks inside each loop then stop work
			// between images, never during a native call.
			if(isCancelled()) {
				return Boolean.valueOf(false);
			}

			if(poresList.size() > 0) {
				int count = 0;
				Iterator<DiagnosisImageInfo> iterator = poresList.iterator();
				while (iterator.hasNext()) {
					DiagnosisImageInfo item = iterator.next();
					if(isCancelled()) {
						return Boolean.valueOf(false);
					}

					long start = System.currentTimeMillis();

					count++;
					double mValue = 0;
					String ofileName = item.getOrgFileName();
					String name = new File(ofileName).getName();
					// For example, /x/img01.jpg becomes CLIENT_PATH/temp/1/result/img01.jpg. Only
					// the file name is kept, so two items with the same name in different folders
					// map to the same raw path.
					String raw = Constants.CLIENT_PATH + File.separator + "temp" + File.separator + typePores + File.separator + "result" + File.separator + name;

					// skinPoreJni(ofileName, raw, 3dimageFile, dataFile)
					mValue = ip.skinPoreJni(ofileName, raw, saveImageFileName, saveDataFileName);
					// The asset is reread and reparsed for every image. A null is returned when
					// the key is absent or the file cannot be read.
					double[] arrNormData = loadNormData("Pore");

					ResultLevel resultLevel = new ResultLevel();
					resultLevel.setNormData(arrNormData);
					resultLevel.setResultValue(mValue);
					int normValue = resultLevel.getNormValue();

					// Builds the final result path from the raw path, the level, the algorithm tag
					// and the version string "V01".
					resultPath = fileNameRuleHandler.setNameforAddResult(raw, normValue, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.PORES, "V01");
					// Arguments are evaluated first, so moveResultFile renames the original before
					// updateImageInfo moves the raw output onto resultPath.
					updateImageInfo(item, moveResultFile(ofileName, resultPath), raw, normValue, resultPath);

					Log.e("TEST", "ifilepath: " + ofileName);
					Log.e("TEST", "ofilepath: " + raw);
					Log.e("TEST", "resultPath: " + resultPath);
					Log.e("TEST", "resultPath: " + resultPath);

					// Holds seconds, not milliseconds: a run of 2350 ms logs 2.35.
					double elapsedMsec = ((System.currentTimeMillis()-start)/1000.0);
					Log.d("TEST", "PORES - Duration[" + count + "] - " + Double.toString(elapsedMsec) + " seconds");
					// For example, the third of four images publishes (1, 3, 4), which
					// onProgressUpdate shows as 75%.
					publishProgress(typePores, count, poresList.size());
				}
			}

			if(spotsList.size() > 0) {
                int count = 0;
				Iterator<DiagnosisImageInfo> iterator = spotsList.iterator();
				while (iterator.hasNext()) {
					DiagnosisImageInfo item = iterator.next();
					if(isCancelled()) {
						return Boolean.valueOf(false);
					}

					long start = System.currentTimeMillis();

					count++;
					double mValue = 0;
					String ofileName = item.getOrgFileName();
					String name = new File(ofileName).getName();
					String raw = Constants.CLIENT_PATH + File.separator + "temp" + File.separator + typeSpots + File.separator + "result" + File.separator + name;

					// skinPigmentationJni(ofileName, raw, dataFile)
					mValue = ip.skinPigmentationJni(ofileName, raw, saveDataFileName);
					double[] arrNormData = loadNormData("Pigmentation");

					ResultLevel resultLevel = new ResultLevel();
					resultLevel.setNormData(arrNormData);
					resultLevel.setResultValue(mValue);
					int normValue = resultLevel.getNormValue();

					resultPath = fileNameRuleHandler.setNameforAddResult(raw, normValue, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.SPOTS, "V01");
					updateImageInfo(item, moveResultFile(ofileName, resultPath), raw, normValue, resultPath);

					Log.e("TEST", "ifilepath: " + ofileName);
					Log.e("TEST", "ofilepath: " + raw);
					Log.e("TEST", "resultPath: " + resultPath);
					Log.e("TEST", "resultPath: " + resultPath);

					double elapsedMsec = ((System.currentTimeMillis()-start)/1000.0);
					Log.d("TEST", "SPOTS - Duration[" + count + "] - " + Double.toString(elapsedMsec) + " seconds");
					publishProgress(typeSpots, count, spotsList.size());
				}
			}

			if(wrinklesList.size() > 0) {
                int count = 0;
				Iterator<DiagnosisImageInfo> iterator = wrinklesList.iterator();
				while (iterator.hasNext()) {
					DiagnosisImageInfo item = iterator.next();
					if(isCancelled()) {
						return Boolean.valueOf(false);
					}

					long start = System.currentTimeMillis();

					count++;
					double mValue = 0;
					int bgStartX = 0;
					int bgStartY = 0;
					int bgStartPixel = 0;
					// These region bounds, the zero pixel values and the 640 by 480 sizes are the
					// same for every image and are passed unchanged to skinWrinkleJni.
					int bgEndX = 480;
					int bgEndY = 640;
					int bgEndPixel = 0;

					String ofileName = item.getOrgFileName();
					String name = new File(ofileName).getName();
					String raw = Constants.CLIENT_PATH + File.separator + "temp" + File.separator + typeWrinkles + File.separator + "result" + File.separator + name;

					mValue = ip.skinWrinkleJni(ofileName, bgStartX, bgStartY, bgStartPixel, bgEndX, bgEndY, bgEndPixel, 640, 480, raw, saveImageFileName, saveDataFileName);
					double[] arrNormData = loadNormData("Wrinkle");

					ResultLevel resultLevel = new ResultLevel();
					resultLevel.setNormData(arrNormData);
					resultLevel.setResultValue(mValue);
					int normValue = resultLevel.getNormValue();

                    Log.e("TEST", "mValue: " + mValue);
                    Log.e("TEST", "normValue: " + normValue);

					resultPath = fileNameRuleHandler.setNameforAddResult(raw, normValue, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.WRINKLES, "V01");
					updateImageInfo(item, moveResultFile(ofileName, resultPath), raw, normValue, resultPath);

					Log.e("TEST", "ifilepath: " + ofileName);
					Log.e("TEST", "ofilepath: " + raw);
					Log.e("TEST", "resultPath: " + resultPath);
					Log.e("TEST", "resultPath: " + resultPath);

					double elapsedMsec = ((System.currentTimeMillis()-start)/1000.0);
					Log.d("TEST", "WRINKLES - Duration[" + count + "] - " + Double.toString(elapsedMsec) + " seconds");
					publishProgress(typeWrinkles, count, wrinklesList.size());
				}
			}

			if(acneList.size() > 0) {
                int count = 0;
				Iterator<DiagnosisImageInfo> iterator = acneList.iterator();
				while (iterator.hasNext()) {
					DiagnosisImageInfo item = iterator.next();
					if(isCancelled()) {
						return Boolean.valueOf(false);
					}

					long start = System.currentTimeMillis();

					count++;
					double mValue = 0;
					String ofileName = item.getOrgFileName();
					String name = new File(ofileName).getName();
					String raw = Constants.CLIENT_PATH + File.separator + "temp" + File.separator + typeAcne + File.separator + "result" + File.separator + name;

					// skinPorphyrinJni103(ofileName, raw, dataFile)
					double[] arrNormData = null;
					// CameraAPI.FW_VER chooses the native routine: 103 uses skinPorphyrinJni103,
					// 110 or 130 use skinPorphyrinJni110, and any other value uses
					// skinPorphyrinJni102. All three branches read the same "Porphyrin_200" table.
					if (CameraAPI.FW_VER == 103) {
						mValue = ip.skinPorphyrinJni103(ofileName, raw, saveDataFileName);
						arrNormData = loadNormData("Porphyrin_200");
					} else if (CameraAPI.FW_VER == 110 || CameraAPI.FW_VER == 130) {
					    // skinPorphyrinJni110(ofileName, raw, dataFile)
						mValue = ip.skinPorphyrinJni110(ofileName, raw, saveDataFileName);
                        arrNormData = loadNormData("Porphyrin_200");
					} else {
					    // skinPorphyrinJni102(ofileName, raw, dataFile)
						mValue = ip.skinPorphyrinJni102(ofileName, raw, saveDataFileName);
						arrNormData = loadNormData("Porphyrin_200");
					}

					ResultLevel resultLevel = new ResultLevel();
					resultLevel.setNormData(arrNormData);
					resultLevel.setResultValue(mValue);
					int normValue = resultLevel.getNormValue();
					// Here the level is capped before setNameforAddResult, so the acne result name
					// never gets a level above 99. The other types pass the uncapped level to
					// naming, and updateImageInfo caps only the stored value.
					if(normValue > 99) {
						normValue = 99;
					}

					resultPath = fileNameRuleHandler.setNameforAddResult(raw, normValue, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.IMPURITY, "V01");
					updateImageInfo(item, moveResultFile(ofileName, resultPath), raw, normValue, resultPath);

					Log.e("TEST", "ifilepath: " + ofileName);
					Log.e("TEST", "ofilepath: " + raw);
					Log.e("TEST", "resultPath: " + resultPath);
					Log.e("TEST", "resultPath: " + resultPath);

					double elapsedMsec = ((System.currentTimeMillis()-start)/1000.0);
					Log.d("TEST", "ACNE - Duration[" + count + "] - " + Double.toString(elapsedMsec) + " seconds");
					publishProgress(typeAcne, count, acneList.size());
				}
			}

			if(keratinList.size() > 0) {
                int count = 0;
				Iterator<DiagnosisImageInfo> iterator = keratinList.iterator();
				while (iterator.hasNext()) {
					DiagnosisImageInfo item = iterator.next();
					if(isCancelled()) {
						return Boolean.valueOf(false);
					}

					long start = System.currentTimeMillis();

					count++;
					double mValue = 0;
					String ofileName = item.getOrgFileName();
					String name = new File(ofileName).getName();
					String raw = Constants.CLIENT_PATH + File.separator + "temp" + File.separator + typeKeratin + File.separator + "result" + File.separator + name;

					// Keratin takes only the input and output paths and no side-output files.
					mValue = ip.skinKeratinJni(ofileName, raw);
					double[] arrNormData = loadNormData("Keratin");

					ResultLevel resultLevel = new ResultLevel();
					resultLevel.setNormData(arrNormData);
					resultLevel.setResultValue(mValue);
					int normValue = resultLevel.getNormValue();

					resultPath = fileNameRuleHandler.setNameforAddResult(raw, normValue, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.KERATIN, "V01");
					updateImageInfo(item, moveResultFile(ofileName, resultPath), raw, normValue, resultPath);

					Log.e("TEST", "ifilepath: " + ofileName);
					Log.e("TEST", "ofilepath: " + raw);
					Log.e("TEST", "resultPath: " + resultPath);
					Log.e("TEST", "resultPath: " + resultPath);

					double elapsedMsec = ((System.currentTimeMillis()-start)/1000.0);
					Log.d("TEST", "KERATIN - Duration[" + count + "] - " + Double.toString(elapsedMsec) + " seconds");
					publishProgress(typeKeratin, count, keratinList.size());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.valueOf(false);
		}

		return Boolean.valueOf(true);
	}

	@Override
	public void onPostExecute(Object result) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(getDialog(DiagnosisAutoTotalAnalysis.this).isShowing())
					getDialog(DiagnosisAutoTotalAnalysis.this).dismiss();

				getHandler(DiagnosisAutoTotalAnalysis.this).sendEmptyMessage(0);
			}
		}, 1000);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();

		if(dialog.isShowing()) {
			dialog.dismiss();
		}

		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Static accessor that the delayed Runnable in onPostExecute uses to reach the task's dialog.
	 */
	public static Dialog getDialog(DiagnosisAutoTotalAnalysis mainTask) {
		return mainTask.dialog;
	}

	public static Handler getHandler(DiagnosisAutoTotalAnalysis mainTask) {
		return  mainTask.handler;
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		int type = values[0];
		switch (type) {
			case 1: {
				// Integer division truncates: with three images the bar shows 33, 66 and then 100.
				int progress = values[1] * 100 / values[2];

				Log.d("TEST",  "values[0]: " + values[0]);
				Log.d("TEST",  "values[1]: " + values[1]);
				Log.d("TEST",  "values[2]: " + values[2]);
				Log.d("TEST",  "progress: " + progress);

				progressPores.setProgress(progress);
				txtPores.setText(progress + "%");

				if(values[1] == values[2]) {
					checkPores.setChecked(true);
				}
			}
			break;

			case 2: {
				int progress = values[1] * 100 / values[2];

				Log.d("TEST",  "values[0]: " + values[0]);
				Log.d("TEST",  "values[1]: " + values[1]);
				Log.d("TEST",  "values[2]: " + values[2]);
				Log.d("TEST",  "progress: " + progress);

				progressSpots.setProgress(progress);
				txtSpots.setText(progress + "%");

				if(values[1] == values[2]) {
					checkSpots.setChecked(true);
				}
			}
			break;

			case 3: {
				int progress = values[1] * 100 / values[2];

				Log.d("TEST",  "values[0]: " + values[0]);
				Log.d("TEST",  "values[1]: " + values[1]);
				Log.d("TEST",  "values[2]: " + values[2]);
				Log.d("TEST",  "progress: " + progress);

				progressWrinkles.setProgress(progress);
				txtWrinkles.setText(progress + "%");

				if(values[1] == values[2]) {
					checkWrinkles.setChecked(true);
				}
			}
			break;

			case 4: {
				int progress = values[1] * 100 / values[2];

				Log.d("TEST",  "values[0]: " + values[0]);
				Log.d("TEST",  "values[1]: " + values[1]);
				Log.d("TEST",  "values[2]: " + values[2]);
				Log.d("TEST",  "progress: " + progress);

				progressAcne.setProgress(progress);
				txtAcne.setText(progress + "%");

				if(values[1] == values[2]) {
					checkAcne.setChecked(true);
				}
			}
			break;

			case 5: {
				int progress = values[1] * 100 / values[2];

				Log.d("TEST",  "values[0]: " + values[0]);
				Log.d("TEST",  "values[1]: " + values[1]);
				Log.d("TEST",  "values[2]: " + values[2]);
				Log.d("TEST",  "progress: " + progress);

				progressKeratin.setProgress(progress);
				txtKeratin.setText(progress + "%");

				if(values[1] == values[2]) {
					checkKeratin.setChecked(true);
				}
			}
			break;

			// Codes outside 1 to 5 are ignored.
			default:
				break;
		}
	}

	private String moveResultFile(String ofileName, String resultPath) {
		// Keeps the original's folder but takes the result file's name: /data/a/img01.jpg with
		// resultPath .../result/R.jpg becomes /data/a/R.jpg.
		String rename = new File(ofileName).getParent() + File.separator + new File(resultPath).getName();
		// The boolean from renameTo is not checked, so the target path is returned whether or not
		// the rename succeeded.
		new File(ofileName).renameTo(new File(rename));

		return rename;
	}

	private String updateImageInfo(DiagnosisImageInfo item, String ofileName, String raw, int normValue, String resultPath) {
		// Clamps the stored level to 0 to 99, so 120 becomes 99 and -5 becomes 0.
		if(normValue > 99) {
			normValue = 99;
		}
		if(normValue < 0) {
			normValue = 0;
		}

		try {
			// Moves the native output from its temp raw path to the final named path; any
			// exception is logged and the item fields are still updated.
			new File(raw).renameTo(new File(resultPath));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The item now points at the renamed original and the result image, and callers read these
		// fields after the task ends. The returned path is not used by the callers here.
		item.setOrgFileName(ofileName);
		item.setDiagFileName(resultPath);
		item.setValue(normValue);

		return resultPath;
	}

	/**
	 * Returns the numbers stored under normType in the chosen asset; for example, an entry
	 * "Pore":[10,20,30] yields {10.0, 20.0, 30.0}. A read or parse failure leaves an empty
	 * JSONObject, so the later lookup throws and the method returns null.
	 */
	private double[] loadNormData(String normType){
		double[] arrNormData = null;
		JSONObject jsonNormData = new JSONObject();
		String file = levelFileName;
		// The preference is read twice, once for each accepted value.
		if("CA".equals(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SKINCOLOR")) || "F1".equals(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SKINCOLOR")))
			file = whiteSkinLevelFileName;

		AssetManager mg = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = mg.open(file);
			final byte[] fileData = readStreamBytes(is);
			// Decodes with the platform default charset.
			final String strLevelData = new String(fileData);
			if (!TextUtils.isEmpty(strLevelData)) {
				jsonNormData = new JSONObject(strLevelData);
			}
			is.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		JSONArray jsonArrNormData=new JSONArray();
		try {
			jsonArrNormData = jsonNormData.getJSONArray(normType);
			arrNormData = new double[jsonArrNormData.length()];
			for(int i=0; i<arrNormData.length; i++){
				arrNormData[i] = jsonArrNormData.getDouble(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return arrNormData;
	}

	/**
	 * Reads the stream in 8 KB chunks into a buffer that grows by bufferSize, then returns an
	 * array trimmed to the exact length.
	 */
	private byte[] readStreamBytes(final InputStream is) {
		final int maxBufferSize = bufferSize;
		int offset = 0;
		byte[] buffer = new byte[maxBufferSize];
		final byte[] temp = new byte[8192];
		int read;

		try {
			// The loop ends when read returns -1. A read of 0 bytes only repeats the loop.
			while ((read = is.read(temp)) >= 0) {
				// A chunk is at most 8192 bytes and the buffer grows by 512 KB, so one growth
				// always makes room. For example, a 600 KB asset grows the buffer once, to 1 MB.
				if (offset + read > buffer.length) {
					final byte[] copy = new byte[buffer.length + maxBufferSize];
					System.arraycopy(buffer, 0, copy, 0, offset);
					buffer = copy;
				}

				System.arraycopy(temp, 0, buffer, offset, read);
				offset += read;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
			
		// The copy trims the oversized buffer to offset bytes. An empty stream yields a
		// zero-length array, and loadNormData treats that as empty text.
		final byte[] result = new byte[offset];
		System.arraycopy(buffer, 0, result, 0, offset);
		return result;
	}
}
