/*
 * Runs the sensitivity step of an expert skin diagnosis. Setup reads a stored product
 * recommendation and shows the captured image. It then starts a background analysis that gets the
 * captured image path and an output path under temp folder 7. The analysis value comes back
 * through updateHandler. If all three client question answers are stored in preferences, that
 * value is combined with the answers and the moisture value into a score, shown as one of three
 * levels. The back button either returns to the main screen, saves an expert-analysis row and
 * moves the temp images into a folder named after the new row, or opens the compare screen in
 * history mode.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.VerticalSeekBar;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.opencv.android.OpenCVLoader;

/**
 * Fields are public and shared between the handler, the listeners and the inner AsyncTask, all of
 * which read them through the private getters below.
 */
public class DiagnosisExpertSensitivityActivity extends BaseActivity {

	public String simpleClassName = DiagnosisExpertSensitivityActivity.class.getSimpleName();
	// Receives the analysis result value and refreshes the sensitivity result
	public Handler updateHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the activity, so
		// handleMessage runs on the UI thread and may touch views.
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			Object result = (Object) msg.obj;
			
			hideLoadingDialog();
			// msg.obj must be non-null and its text must parse as a double; the cast below drops
			// the fraction, so 42.8 becomes 42.
			double value = Double.parseDouble(result.toString());
			
			
			Log.d("TEST", "mCurrentPagerPosition: " + mCurrentPagerPosition);
			Log.d("TEST", "value: " + value);
			
			updateSensitivityProgress((int)value);
		}
	};
	/**
	 * Set in onInit and used as the Context for preferences, the database, files and intents; it
	 * is null before onInit runs.
	 */
	public Context context11 = null;

	public int mCurrentPostion = 0;
	public String imagePath;
	public String resultPath;
	/**
	 * Replaced in onInit by the MOISTUREVALUE extra, which Bundle.getInt returns as 0 when absent.
	 */
	public int moistureValue = -1;
	//ANALYSIS_EXPERT
	public int sensitivityValue = -1;
	public int sensitivityMoisture = -1;
	public String sensitivityQa = "";
	public int blackheadValue = -1;
	public int skinTextureValue = -1;
	public String skinToneHead = "";
	public String skinToneCheek = "";
	public String skinToneChin = "";
	public String skinToneNeck = "";
	public String skinToneAvg = "";
	public String comments = "";
	public String reserve1 = "";
	public String reserve2 = "";
	/**
	 * Stays null when no recommendation exists, which also leaves the product button disabled.
	 */
	public String recommandProduct;
	
	public int mCurrentPagerPosition = 0;

	public String tempPath;
	public TextView resultTextView;
	/**
	 * -1 before the first tap, 0 while the result image is shown, 1 while the original is shown.
	 */
	public int imageState = -1;
	public ImageView updateImageView;
	public VerticalSeekBar sensitivitySeekBar = null;
	/**
	 * Passed unchanged to the analysis task.
	 */
	public final int analysisCount = 10;
	public DBSFileNameRuleHandler fileNameRuleHandler = null;
	
	@Override
	public void onInit() {
		context11 = this;
		fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context11);
		
		{
			DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context11);
			dbAdapter.open();
			// A last recommendation id of -1 means none is stored, so recommandProduct stays null.
			if(dbAdapter.getLastRecommandId() != -1){
				//recommand
				recommandProduct = dbAdapter.getRecommand().getProduct_11();
				
			}
			dbAdapter.close();
			
			if(TextUtils.isEmpty(recommandProduct)){
				findViewById(R.id.btn_product_skinsensitivity).setEnabled(false);
			}
		}
		
		resultTextView = (TextView)findViewById(R.id.txt_result_sensitivity);
		// getExtras returns null when the activity was started without extras, so this screen
		// needs the IMAGEPATH and MOISTUREVALUE extras.
		imagePath = getIntent().getExtras().getString("IMAGEPATH");
		moistureValue = getIntent().getExtras().getInt("MOISTUREVALUE");
		
		//이미지 업데이트
		updateImageView = (ImageView)findViewById(R.id.img_update);
		updateImageView.setImageBitmap(JUtils.decodeFile(imagePath, 480));
		updateImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				if (TextUtils.isEmpty(imagePath))
					return;
				
				// The first tap (-1) and every tap from the original (1) switch to the result
				// image at resultPath; a tap from the result (0) goes back to the original. The
				// two indicator dots swap backgrounds to match.
				switch (imageState) {
				case -1:	//결과물로 변경
				case 1:
					imageState = 0;
					updateImageView.setImageBitmap(JUtils.decodeFile(resultPath, 480));
					findViewById(R.id.indicator_img).setBackgroundResource(R.drawable.circle_2_ic);
					findViewById(R.id.indicator_result_img).setBackgroundResource(R.drawable.circle_ic);
					break;
				case 0:		//원본으로 변경
					imageState = 1;
					updateImageView.setImageBitmap(JUtils.decodeFile(imagePath, 480));
					findViewById(R.id.indicator_img).setBackgroundResource(R.drawable.circle_ic);
					findViewById(R.id.indicator_result_img).setBackgroundResource(R.drawable.circle_2_ic);
					break;
				}			
			}
		});
				
		// Must be set before startSensitivityAnalysis, because getResultDirectory builds on it.
		tempPath = getTempPath();
		
		sensitivitySeekBar = (VerticalSeekBar)findViewById(R.id.img_skinsensitive_bar);
		// With a maximum of 100 and the clamping in onProgressChanged, user progress stays within
		// 3 to 97.
		sensitivitySeekBar.setMax(100);
		sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();

				String value = getString(R.string.sensitivity_value1);
				// Bands after release: 3–34 normal, 35–64 slightly sensitive, 65–97 sensitive; for
				// example, releasing at 50 shows the women_soso image and sensitivity_value2.
				// Dragging only changes the picture and toast, not sensitivityValue.
				if( progress < 3 ){
					findViewById(R.id.img_skinsensitivity_level).setBackgroundResource(R.drawable.women_normal_img);
					value = getString(R.string.sensitivity_value1);
				}else if ( progress >= 3 && progress < 35 ){
					findViewById(R.id.img_skinsensitivity_level).setBackgroundResource(R.drawable.women_normal_img);
					value = getString(R.string.sensitivity_value1);
				}else if ( progress >= 35 && progress < 65 ){
					findViewById(R.id.img_skinsensitivity_level).setBackgroundResource(R.drawable.women_soso_img);
					value = getString(R.string.sensitivity_value2);
				}else if ( progress >= 65 && progress < 97 ){
					findViewById(R.id.img_skinsensitivity_level).setBackgroundResource(R.drawable.women_sensitive_img);
					value = getString(R.string.sensitivity_value3);
				}else if ( progress >= 97 ){
					findViewById(R.id.img_skinsensitivity_level).setBackgroundResource(R.drawable.women_sensitive_img);
					value = getString(R.string.sensitivity_value3);
				}
				
				Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.d("TEST", "progress: " + progress);
				// Clamps the thumb to 3..97; since 3 and 97 lie inside that range, a repeated
				// callback for the clamped value does not clamp again.
				if (progress < 3 ) {
					getSensitivitySeekBar().setProgressAndThumb(3);
				} else if ( progress > 97 ) {
					getSensitivitySeekBar().setProgressAndThumb(97);
				}
			}
		});
		
		// The dialog is not cancelable and is hidden only when updateHandler receives the analysis
		// value.
		showLoadingDialog();
		
		startSensitivityAnalysis();
	}
	
	public int sensitivityProgress = 0;
	
	/**
	 * Stores the analysis value, then builds the result only when all three question answers are
	 * non-empty; otherwise nothing is displayed and sensitivityValue stays -1.
	 */
	private void updateSensitivityProgress(int progress){
		sensitivityProgress = progress;
		String qa1 = PreferenceHandler.getStrPreferences(getContext(), "PREF_CLIENT_QUESTION1");
		String qa2 = PreferenceHandler.getStrPreferences(getContext(), "PREF_CLIENT_QUESTION2");
		String qa3 = PreferenceHandler.getStrPreferences(getContext(), "PREF_CLIENT_QUESTION3");
		
		Log.d("TEST", "qa1: " + qa1 );
		Log.d("TEST", "qa2: " + qa2 );
		Log.d("TEST", "qa3: " + qa3 );
		
		if ( !TextUtils.isEmpty(qa1) && !TextUtils.isEmpty(qa2) && !TextUtils.isEmpty(qa3)){
			
			refreshSensitivityResult(getSensitivityProgress());
		}
	}
	
	/**
	 * Score = analysis value (raised to 0 if negative) + 5 × (answer − 1) for each answer +
	 * moisture / 5. Example: value 40, answers 3, 2, 1 and moisture 37 give 40 + 10 + 5 + 0 + 7 =
	 * 62, which shows the slightly sensitive level.
	 */
	private void updateSensitivityResult(int value){
		resultTextView.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_to_back).setVisibility(View.VISIBLE);
		
		if (value < 0) {
			value = 0;
		}
		String r1 = PreferenceHandler.getStrPreferences(context11, "PREF_CLIENT_QUESTION1");
		// Each answer defaults to 1, which adds nothing; an answer that does not parse as an
		// integer also stays 1.
		int[] results = {1, 1, 1};
		if (!TextUtils.isEmpty(r1)) {
			try {
				results[0] = Integer.parseInt(r1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		String r2 = PreferenceHandler.getStrPreferences(context11, "PREF_CLIENT_QUESTION2");
		
		if (!TextUtils.isEmpty(r2)) {
			try {
				results[1] = Integer.parseInt(r2);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		String r3 = PreferenceHandler.getStrPreferences(context11, "PREF_CLIENT_QUESTION3");
		
		if (!TextUtils.isEmpty(r3)) {
			try {
				results[2] = Integer.parseInt(r3);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		for(int i=0; i <3; i++){
			value = value + (results[i]-1)*5;
		}
		
		// Integer division truncates toward zero, so moisture 37 adds 7, and the initial -1 adds
		// 0.
		Integer imageValue = moistureValue / 5;
		value = value + imageValue.intValue();
		
		// Answers below 1 subtract points, so the total is clamped to 0 again.
		if ( value < 0 ){
			value = 0;
		}

		sensitivityValue = value;
		sensitivityMoisture = moistureValue;
		// Stores the three answers as digits side by side, for example "321".
		sensitivityQa = results[0] + "" + results[1] + "" + results[2];
		
		Log.d("TEST", "mValueSkinSensitivity: " + sensitivityValue);
		Log.d("TEST", "mValueSkinSensitivityMoisture: " + sensitivityMoisture);
		Log.d("TEST", "mValueSkinSensitivityQA: " + sensitivityQa);

		String content = "";
		//점수가  50점 미만 → 정상(normal)
		//점수가  70점 미만 & 50점 이상 → 약간 민감(slightly sensitive)
		//점수가  70점 이상 → 매우 민감(very sensitive)
		if (value < 50) {
			content = getString(R.string.sensitivity_value1);
			findViewById(R.id.img_skinsensitivity_level).setBackgroundResource(R.drawable.women_normal_img);
			// The bar positions 19, 50 and 81 fall inside the listener's normal, slightly
			// sensitive and sensitive bands, so dragging near them shows the same level.
			sensitivitySeekBar.setProgressAndThumb(19);
		} else if (value < 70) {
			findViewById(R.id.img_skinsensitivity_level).setBackgroundResource(R.drawable.women_soso_img);
			sensitivitySeekBar.setProgressAndThumb(50);
			content = getString(R.string.sensitivity_value2);
		} else {
			findViewById(R.id.img_skinsensitivity_level).setBackgroundResource(R.drawable.women_sensitive_img);
			sensitivitySeekBar.setProgressAndThumb(81);
			content = getString(R.string.sensitivity_value3);
		}
		
		resultTextView.setText(content);
		
	}

	private void refreshSensitivityResult(int sensitivityProgress){
		updateSensitivityResult(sensitivityProgress);
	}
	
	/**
	 * For imagecount 7 this gives CLIENT_PATH/temp/7/result.
	 */
	private String getResultDirectory(int imagecount) {
		return tempPath + File.separator + imagecount + File.separator + "result";
	}
	
	// Starts the sensitivity analysis on the captured image
	private void startSensitivityAnalysis() {
		String path = getResultDirectory(7);

		// The task also gets an update.txt path inside the same result folder.
		String cmdfilepath = path + "/" + "update.txt";
		String ifilepath = "";
		String ofilepath = "";

		if (!(new File(path)).exists()) {
			(new File(path)).mkdirs();
		}
		
		Date timeStamp = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

		ifilepath = imagePath;
		// The output keeps the input file's name but lives in the result folder; the image toggle
		// in onInit reads it back through resultPath.
		ofilepath = path + File.separator + new File(ifilepath).getName();
		resultPath = ofilepath;

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ifilepath", ifilepath);
		params.put("ofilepath", ofilepath);
		Log.d("TEST", "mCurrentImagePath: " + ifilepath);
		Log.d("TEST", "mCurrentResultPath: " + ofilepath);
		

		// The task gets updateHandler, the same handler whose handleMessage parses msg.obj as the
		// sensitivity value.
		DiagnosisAutoTotalExpertAnalysis arg = new DiagnosisAutoTotalExpertAnalysis(context11, updateHandler, analysisCount, params, cmdfilepath);			
		arg.execute();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_to_back:
			// Outside history mode the action depends on the program: 2 returns to MainActivity,
			// 8, 9 and 11 save the diagnosis, and any other program leaves the screen as it is.
			if (! PreferenceHandler.getBoolPreferences(context11, "PREF_HISTORY_MODE"))
			{	
				int program = getProgram();
				switch (program) {
				case 2:
					Intent i = new Intent(context11, MainActivity.class);
					startActivity(i);
					finish();
					break;
				case 8:
				case 9:
				case 11:
					//ADD DIAG
					new AsyncTask<Object, Object, Object>() {
						public DbSkinAdapter dbAdapter = null;
						
						@Override
						public void onPreExecute() {
							super.onPreExecute();

						}

						// Only the text before the first dot of the rule handler's name is kept,
						// then "_UR" plus the moisture value and ".jpg" are appended. For example,
						// "x_y.jpg" with moisture 37 becomes "x_y_UR37.jpg"; moveResultFiles uses
						// only the file-name part of this result.
						private String setRstNameForMoisture(String srcFileName) {
							String result;

							result = getFileNameRuleHandler().setNameforAddResult(
									     								srcFileName,
									     								sensitivityValue,
									     								DratavoFileNamingRule2019Handler.NAME_ALGORITHM.SENSITIVITY,
									     								"#01");

							String fileName = result.split("\\.")[0];
							fileName = fileName + "_UR" + sensitivityMoisture + ".jpg";

							return fileName;
						}
						
						// Moves the captured images from the temp folders into the diagnosis folder under result names
						private void moveResultFiles(String destPath) {
							String fromCHPPath;

							if (!(new File(destPath)).exists()) {
								(new File(destPath)).mkdirs();
							}
							fromCHPPath = Constants.CLIENT_PATH + File.separator + "temp";
							// Scans temp subfolders 1 through 8 and moves each plain file into the
							// matching numbered subfolder of destPath.
							for (int i = 1; i < 9; i++) {
								String sourcePath = fromCHPPath + File.separator + i;
								File dir = new File(sourcePath);

								File[] fileSrcHome = dir.listFiles();
								if (fileSrcHome != null && fileSrcHome.length > 0) {
									for (File file : fileSrcHome) {
										// Skips directories and any file whose absolute path
										// contains "result", so the analysis output under
										// temp/7/result is not moved.
										if (    file.isFile() &&
												!file.getAbsolutePath().contains("result")) {

											String sourceFilePath = file.getAbsolutePath();
											String destFilePath = setRstNameForMoisture(sourceFilePath);

											if (!((new File(destPath + File.separator + i).exists()))) 
											{
												(new File(destPath+ File.separator + i)).mkdirs();
											}

											File to = new File(
													destPath + File.separator + i + File.separator
															+ new File(destFilePath).getName());
											file.renameTo(to);
											Log.d("TEST", "SENSITIVITY - resultName: " + destFilePath);
											// Hands the file's new location to the media scanner
											// helper.
											new JSingleMediaScanner(getApplicationContext(), to);
										}
									}
								}
							}
						}
						
						@Override
						public Object doInBackground(Object... params) {
							dbAdapter = DbSkinAdapter.getInstance(getContext());
							dbAdapter.open();
							
							Date timeStamp = new Date();
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
							// The diagnosis date is a local timestamp to the second in
							// yyyyMMdd_HHmmss form.
							String selected_diag_date = dateFormat.format(timeStamp);

							AnalysisExpertDataSet analysisExpert = new AnalysisExpertDataSet();
							analysisExpert.setAnalysisExpertClientID(getClientId());
							analysisExpert.setAnalysisExpertDiagDate(selected_diag_date);
							
							analysisExpert.setAnalysisExpertSensitivity(getSensitivity());
							analysisExpert.setAnalysisExpertSensitivityMoisture(getSensitivityMoisture());
							analysisExpert.setAnalysisExpertSensitivityQA(getSensitivityQa());
							analysisExpert.setAnalysisExpertSkintoneHead(getSkinToneHead());
							analysisExpert.setAnalysisExpertSkintoneCheek(getSkinToneCheek());
							analysisExpert.setAnalysisExpertSkintoneChin(getSkinToneChin());
							analysisExpert.setAnalysisExpertSkintoneNeck(getSkinToneNeck());
							analysisExpert.setAnalysisExpertSkintoneAvg(getSkinToneAvg());
							analysisExpert.setAnalysisExpertBlackhead(getBlackhead());
							analysisExpert.setAnalysisExpertSkinTexture(getSkinTexture());
							analysisExpert.setAnalysisExpertComments(getComments());
							analysisExpert.setAnalysisExpertReserve1(getReserve1());
							analysisExpert.setAnalysisExpertReserve2(getReserve2());
							
							// The row is inserted first because its returned id names the
							// destination folder CLIENT_PATH/client<client seq>/<diagSeq>.
							int diagSeq = (int) dbAdapter.addAnalysisExpert(analysisExpert);
							String cmpFullPath = Constants.CLIENT_PATH + File.separator + "client" + getClientSeqForPath() + File.separator + diagSeq;
							moveResultFiles(cmpFullPath);
							return diagSeq;
						}

						@Override
						public void onPostExecute(Object result) {
							super.onPostExecute(result);

							Log.d("TEST", "ADD DIAG SEQ: " + result);

							dbAdapter.close();

							startActivity(new Intent(getContext(), DiagnosisSelectProgramActivity.class));
							finish();
						}
						
					}.execute();
					
					break;
				}
			}
			else
			{	
				startActivity(new Intent(context11, DiagnosisCompareActivity.class));
				finish();
			}
			break;
		case R.id.btn_product_skinsensitivity:
			// Opens the recommendation dialog with code 10 and the product read in onInit; the
			// button is disabled when that product is empty.
			Intent intent2 = new Intent(context11, RecommandDialogActivity.class);
			intent2.putExtra("RECOMMAND", 10);
			intent2.putExtra("PRODUCT", recommandProduct);
			startActivity(intent2);
			break;
		}
	}

	private int getSensitivity(){
		return sensitivityValue;
	}
	
	private int getSensitivityMoisture(){
		return sensitivityMoisture;
	}
	
	private String getSensitivityQa(){
		return sensitivityQa;
	}
	private String getSkinToneHead(){
		return skinToneHead;
	}

	private String getSkinToneCheek(){
		return skinToneCheek;
	}

	private String getSkinToneChin(){
		return skinToneChin;
	}

	private String getSkinToneNeck(){
		return skinToneNeck;
	}

	private String getSkinToneAvg(){
		return skinToneAvg;
	}

	private int getBlackhead(){
		return blackheadValue;
	}

	private int getSkinTexture(){
		return skinTextureValue;
	}
	
	private String getComments(){
		return comments;
	}
	private String getReserve1(){
		return reserve1;
	}
	private String getReserve2(){
		return reserve2;
	}
	private Context getContext(){
		return context11;
	}
	/**
	 * Both the client id and the path sequence come from getClientSeq in the base class.
	 */
	private int getClientId(){
		return getClientSeq();
	}
	private VerticalSeekBar getSensitivitySeekBar(){ return sensitivitySeekBar; }
	/**
	 * The same base folder that moveResultFiles reads from and that getResultDirectory builds on.
	 */
	private String getTempPath(){
		return Constants.CLIENT_PATH + File.separator + "temp";
	}
	private int getSensitivityProgress(){ return sensitivityProgress; }
	private int getClientSeqForPath(){
		return getClientSeq();
	}
	private DBSFileNameRuleHandler getFileNameRuleHandler(){
		return fileNameRuleHandler;
	}

	/**
	 * Created on demand and set back to null when hidden, so each show after a hide builds a new
	 * dialog.
	 */
	public Dialog 			loadingDialog = null;

	private void showLoadingDialog() {
		// Skips showing while the activity is finishing, so the dialog is not attached to a window
		// that is going away.
		if (!isFinishing()) {
			if (loadingDialog == null) {
				ImageView imageView = new ImageView(context11);
				imageView.setBackgroundResource(R.drawable.ic_loading_n2);
				Animation rotate_img = AnimationUtils.loadAnimation(context11, R.anim.anim_custom_progress_dialog);
				imageView.startAnimation(rotate_img);

				loadingDialog = new Dialog(context11);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(imageView);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}

	private void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on each resume and loads the opencv_java4 library only when OpenCV's debug
		// initialisation succeeds; a failed initialisation does nothing.
		if (!OpenCVLoader.initDebug()) {
		} else {
			System.loadLibrary("opencv_java4");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Gives BaseActivity this screen's layout and the ids of its logo button, top bar and
	 * text-type layout.
	 */
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_expert_sensitivity;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_expert_sensitivity;
	}
}
