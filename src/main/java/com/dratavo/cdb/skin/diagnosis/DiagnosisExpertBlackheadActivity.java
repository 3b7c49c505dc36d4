/*
 * Runs a blackhead analysis on the first two captured images, then shows the result image, a level
 * description, a progress bar and the average level for the client's age band and gender. On its
 * first resume the screen shows a blocking spinner and starts DiagnosisAutoTotalExpertAnalysis.
 * That analysis is given the handler and code 11. When the handler gets that message it stores the
 * level, appends the result image path and fills the text and the bar. Tapping the image cycles
 * through the captured images and, once it exists, the result image. Going back may save an expert
 * record with the level in a background task and move the temp images into that record's folder.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

public class DiagnosisExpertBlackheadActivity extends BaseActivity {

	
	public String logTag = DiagnosisExpertBlackheadActivity.class.getSimpleName();
	public Context context = null;
	
	/**
	 * Both positions start at zero; within this class only the pager position is read, and only in
	 * a debug log.
	 */
	public int mCurrentPostion = 0;
	/**
	 * Replaced in onInit by the intent's list; entries 0 and 1 are the analysis inputs, and entry
	 * 2, once added by the handler, is the result image.
	 */
	public ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * These fields go into the record saved on back; apart from blackheadLevel, this class never
	 * reassigns them, so they keep these -1 and empty defaults here.
	 */
	public int sensitivity = -1;
	public int sensitivityMoisture = -1;
	public String sensitivityQa = "";
	/**
	 * Stays -1 until the analysis message arrives; that -1 is what gets saved and passed to the
	 * naming handler if the user leaves earlier.
	 */
	public int blackheadLevel = -1;
	public int mCurrentPagerPosition = 0;
	public int skinTexture = -1;
	public String skinToneHead = "";
	public String skinToneCheek = "";
	public String skinToneChin = "";
	public String skinToneNeck = "";
	public String skinToneAvg = "";
	public String comments = "";
	public String reserve1 = "";
	public String reserve2 = "";
	
	/**
	 * Which step of the tap cycle is shown; -1 means the image was never tapped, and the compare
	 * click maps -1 to index 0.
	 */
	public int selectedIndex = -1;
	
	public ImageView updateImage;
	/**
	 * Cleared on the first onResume, so the analysis starts once per activity instance and not
	 * again when the screen is resumed later.
	 */
	public boolean needsLoad = true;
	
	public DBSFileNameRuleHandler fileNameRuleHandler = null;
	/**
	 * resultPath is set by startBlackheadAnalysis to the output image path, and the handler
	 * appends it to imagePaths.
	 */
	public String imagePath, tempPath, resultPath;
	
	public Dialog loadingDialog = null;
	
	/**
	 * Code the analysis is given for its reply; minus 7 it gives 4, which is both the resultNames
	 * index (Porphyrin thresholds) and the describeLevel case that uses the acne texts.
	 */
	public final int analysisMessageWhat = 11;
	/**
	 * Created with no looper argument, so it runs on the thread that built the activity, where
	 * view updates are allowed; only code 11 is acted on.
	 */
	public Handler handler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			Object value = msg.obj;
			
			if(msg.what==analysisMessageWhat) {
				hideLoadingDialog();
				double mProgressValue = 0;
				
				// msg.obj must have a numeric toString; a null or non-numeric value throws here. A
				// value of 3.7 becomes level 3 through the int casts below.
				mProgressValue = Double.parseDouble(value.toString());
				
				int lvl = (int) mProgressValue;

				Log.d("TEST", "mCurrentPagerPosition"+mCurrentPagerPosition);
				blackheadLevel = (int)mProgressValue;
				
				// Only the first arrival appends: with two captured images the result becomes the
				// third entry, which moves the tap cycle into its three-image branch.
				if(imagePaths.size() < 3) {
					imagePaths.add(resultPath);
				}
				
				findViewById(R.id.indicator_img2).setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(String.valueOf(mProgressValue))){
					resultText.setText(describeLevel(analysisMessageWhat-7, lvl));
				}else{
					resultText.setText("");
				}

				Log.d("TEST", "mProgressValue - value: "+mProgressValue);
				// The bar gets the untruncated value, so 3.7 draws slightly past the level 3 used
				// for the text.
				progressBar.setProgress((float) mProgressValue);
			}
		}
	};
	
	/**
	 * Builds the dialog on first use: a titleless, non-cancellable window with a transparent
	 * background holding one animated spinner image, so it stays until the handler hides it.
	 * Nothing is shown while the activity is finishing.
	 */
	private void showLoadingDialog(){
		if(isFinishing()){
			return;
		}
		
		if(null == loadingDialog){
			ImageView imgProgress = new ImageView(context);
			imgProgress.setBackgroundResource(R.drawable.ic_loading_n2);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
			imgProgress.startAnimation(anim);
			loadingDialog = new Dialog(context);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setContentView(imgProgress);
			loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			loadingDialog.setCancelable(false);
		}

		loadingDialog.show();
	}
	
	/**
	 * Nulls the reference after dismissing, so the next show builds a fresh dialog and a second
	 * hide does nothing.
	 */
	private void hideLoadingDialog(){
		if(null != loadingDialog){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	/**
	 * Resource ids handed to BaseActivity for the logo button, top bar, content layout and text
	 * layout.
	 */
	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_expert_blackhead;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_expert_blackhead;
	}

	@Override
	@SuppressLint("NewApi")
	public void onInit() {
		this.context = this;

		
		fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(context);
		
        DbSkinAdapter database = DbSkinAdapter.getInstance(context);
        database.open();

        // The product is read only when a recommendation row exists (id not -1); otherwise product
        // stays null and the product button is disabled below.
        long recommandId = database.getLastRecommandId();
        if(recommandId != -1) {
        	product = database.getRecommand().getProduct_13();
        }
        database.close();

        if(TextUtils.isEmpty(product)){
        	findViewById(R.id.btn_product_blackhead).setEnabled(false);
		}
        
        resultText = (TextView) findViewById(R.id.txt_result);
      
        // The intent must carry an IMAGEPATH string list; startBlackheadAnalysis reads its first
        // two entries, so a shorter list fails there.
        imagePaths = getIntent().getExtras().getStringArrayList("IMAGEPATH");
        if(imagePaths.size() > 0) {
        	imagePath = imagePaths.get(0);
        }

		age = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_AGE");
		density = getResources().getDisplayMetrics().density;

		compareButton = (Button) findViewById(R.id.btn_campare);
		updateImage = (ImageView)findViewById(R.id.img_update);
		// The first captured image is shown at start, decoded with 480 as the JUtils.decodeFile
		// size argument.
		updateImage.setImageBitmap(JUtils.decodeFile(imagePath, 480));
		updateImage.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Two paths exist before the result arrives, three after. In each step exactly one
				// indicator gets circle_ic, the one for the image now shown.
				switch(imagePaths.size()) {
					case 2:
						// With two images selectedIndex toggles between 0 and 1, but 0 shows the
						// second image and 1 the first, so the index is not the list position.
						if(selectedIndex == -1) {
							selectedIndex = 0;
							updateImage.setImageBitmap(JUtils.decodeFile(imagePaths.get(1), 480));
							findViewById(R.id.indicator_img).setBackgroundResource(R.drawable.circle_2_ic);
							findViewById(R.id.indicator_result_img).setBackgroundResource(R.drawable.circle_ic);
						} else if(selectedIndex == 0) {
							selectedIndex = 1;
							updateImage.setImageBitmap(JUtils.decodeFile(imagePaths.get(0), 480));
							findViewById(R.id.indicator_img).setBackgroundResource(R.drawable.circle_ic);
							findViewById(R.id.indicator_result_img).setBackgroundResource(R.drawable.circle_2_ic);
						} else if(selectedIndex == 1) {
							selectedIndex = 0;
							updateImage.setImageBitmap(JUtils.decodeFile(imagePaths.get(1), 480));
							findViewById(R.id.indicator_img).setBackgroundResource(R.drawable.circle_2_ic);
							findViewById(R.id.indicator_result_img).setBackgroundResource(R.drawable.circle_ic);
						}
						break;
					case 3:
						// With three images the order is 2 (second image), 0 (result image), 1
						// (first image), then back to 2; the first tap from -1 also lands on 2.
						if(selectedIndex == -1) {
							selectedIndex = 2;
							updateImage.setImageBitmap(JUtils.decodeFile(imagePaths.get(1), 480));
							findViewById(R.id.indicator_img).setBackgroundResource(R.drawable.circle_2_ic);
							findViewById(R.id.indicator_img2).setBackgroundResource(R.drawable.circle_ic);
							findViewById(R.id.indicator_result_img).setBackgroundResource(R.drawable.circle_2_ic);
						} else if(selectedIndex == 0) {
							selectedIndex = 1;
							updateImage.setImageBitmap(JUtils.decodeFile(imagePaths.get(0), 480));
							findViewById(R.id.indicator_img).setBackgroundResource(R.drawable.circle_ic);
							findViewById(R.id.indicator_img2).setBackgroundResource(R.drawable.circle_2_ic);
							findViewById(R.id.indicator_result_img).setBackgroundResource(R.drawable.circle_2_ic);
						} else if(selectedIndex == 1) {
							selectedIndex = 2;
							updateImage.setImageBitmap(JUtils.decodeFile(imagePaths.get(1), 480));
							findViewById(R.id.indicator_img).setBackgroundResource(R.drawable.circle_2_ic);
							findViewById(R.id.indicator_img2).setBackgroundResource(R.drawable.circle_ic);
							findViewById(R.id.indicator_result_img).setBackgroundResource(R.drawable.circle_2_ic);
						} else if(selectedIndex == 2) {
							selectedIndex = 0;
							updateImage.setImageBitmap(JUtils.decodeFile(imagePaths.get(2), 480));
							findViewById(R.id.indicator_img).setBackgroundResource(R.drawable.circle_2_ic);
							findViewById(R.id.indicator_img2).setBackgroundResource(R.drawable.circle_2_ic);
							findViewById(R.id.indicator_result_img).setBackgroundResource(R.drawable.circle_ic);
						}
						break;
					default:
						break;
				}
			}
		});
		// tempPath must be set before startBlackheadAnalysis builds the result folder from it.
		tempPath = buildTempPath();
		progressBar = (ProgressBarView) findViewById(R.id.progress_value);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
		// The bar is configured with the width taken from its inflated layout params.
		progressBar.setOption(false, param.width);

		avgAgeImage = (ImageView) findViewById(R.id.img_avg_age);
		avgAgeText = (TextView) findViewById(R.id.txt_avg_age);
		// The average marker is placed only when the stored age is positive.
		if(age>0){
			applyAverageLevel(analysisMessageWhat -7, age);
		}

		compareButton.setEnabled(false);
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_campare:
				Intent compareIntent = new Intent(context, DiagnosisSampleSelectActivity.class);
				// Both extras use the same index, with -1 treated as 0, so the image path and
				// IMGCOUNT agree.
				compareIntent.putExtra("IMAGEPATH", imagePaths.get(selectedIndex == -1 ? 0 : selectedIndex));
				compareIntent.putExtra("IMGCOUNT", selectedIndex == -1 ? 0 : selectedIndex);
				startActivity(compareIntent);
				break;
			case R.id.btn_product_blackhead:
				// RECOMMAND 12 and the product read in onInit go to the recommendation dialog.
				startActivity(new Intent(context, RecommandDialogActivity.class).putExtra("RECOMMAND", 12).putExtra("PRODUCT", product));
				break;
			case R.id.btn_to_back:
				// In history mode nothing is saved; the user returns to the comparison screen.
				if(PreferenceHandler.getBoolPreferences(context, "PREF_HISTORY_MODE")){
					startActivity(new Intent(context, DiagnosisCompareActivity.class));
					finish(); 
				} else {
					// Program 2 leaves for the main screen; programs 8, 9 and 11 save first; any
					// other value leaves the user on this screen.
					switch(getProgram()) {
						case 2:
							startActivity(new Intent(context, MainActivity.class));
							finish();
							break;
						case 11:
						case 8:
						case 9:
							// The database insert and the file moves run off the main thread; the
							// adapter is opened in doInBackground and closed in onPostExecute, so
							// both callbacks share that field.
							AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
								public DbSkinAdapter adapter = null;
								
								@Override
								public void onPreExecute() {
									super.onPreExecute();
								}
								
								@Override
								public Object doInBackground(Object... params) {
									adapter = DbSkinAdapter.getInstance(context);
									adapter.open();

									// The diagnosis date is the current local time in
									// yyyyMMdd_HHmmss form.
									final Date today = new Date();
									final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
									final String strDate = sdf.format(today);
									AnalysisExpertDataSet analysis = new AnalysisExpertDataSet();
									analysis.setAnalysisExpertClientID(getClientSeq());
									analysis.setAnalysisExpertDiagDate(strDate);
									analysis.setAnalysisExpertSensitivity(sensitivity);
									analysis.setAnalysisExpertSensitivityMoisture(sensitivityMoisture);
									analysis.setAnalysisExpertSensitivityQA(sensitivityQa);
									analysis.setAnalysisExpertSkintoneHead(skinToneHead);
									analysis.setAnalysisExpertSkintoneCheek(skinToneCheek);
									analysis.setAnalysisExpertSkintoneChin(skinToneChin);
									analysis.setAnalysisExpertSkintoneNeck(skinToneNeck);
									analysis.setAnalysisExpertSkintoneAvg(skinToneAvg);
									analysis.setAnalysisExpertBlackhead(blackheadLevel);
									analysis.setAnalysisExpertSkinTexture(skinTexture);
									analysis.setAnalysisExpertComments(comments);
									analysis.setAnalysisExpertReserve1(reserve1);
									analysis.setAnalysisExpertReserve2(reserve2);

									// The new row's id, cast to int, names the record folder, so
									// each saved diagnosis gets CLIENT_PATH/client<seq>/<id>.
									int adAnalysisExpertSeq = (int) adapter.addAnalysisExpert(analysis);

									String desDir = Constants.CLIENT_PATH + File.separator + "client" + getClientSeq() + File.separator + adAnalysisExpertSeq;
									
									if(!new File(desDir).exists()) {
										new File(desDir).mkdirs();
									}
									
									String srcPath = Constants.CLIENT_PATH + File.separator + "temp";
									
									// move every non-result image of the temp sub folders into the new record's folder
									for(int i=1;i<9;i++) {
										// Sub folders 1 to 8 of temp are checked; a missing folder
										// gives a null list and is skipped, as is an empty one.
										File file = new File(srcPath + File.separator + i);
										File[] fList = file.listFiles();
										
										if(null != fList && fList.length>0){
											for(File f : fList) {
												// The result folder fails isFile, and any file whose
												// full path contains result is left in temp.
												if(f.isFile() && !f.getAbsolutePath().contains("result")) {
													// The naming handler receives the level, the
													// BLACKHEAD algorithm and #01; only the name part of
													// the path it returns is used, and the file is moved
													// to desDir/<i> under that name.
													String originName = fileNameRuleHandler.setNameforAddResult(f.getAbsolutePath(), blackheadLevel, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.BLACKHEAD, "#01");

													if(!new File(desDir + File.separator + i).exists()) {
														new File(desDir + File.separator + i).mkdirs();
													}
													File originFile = new File(originName);
													File resultFile = new File(desDir + File.separator + i + File.separator + originFile.getName());
													f.renameTo(resultFile);

													Log.d("TEST", "BLACKHEAD - resultName: "+originName);
													
													// One JSingleMediaScanner is built for each moved
													// file; the reference is not kept.
													@SuppressWarnings("unused")
													JSingleMediaScanner scanner = new JSingleMediaScanner(getApplicationContext(), resultFile);
												}
											}
										}
									}
									
									return adAnalysisExpertSeq;
								}
	
								@Override
								public void onPostExecute(Object result) {
									super.onPostExecute(result);
									Log.d("TEST", "ADD DIAG SEQ: "+result);
									// Closes the adapter opened in the background step, then opens
									// program selection and finishes this screen.
									adapter.close();
									startActivity(new Intent(context, DiagnosisSelectProgramActivity.class));
									finish();
								}
							};
							task.execute();
							break;
						default:
							break;
					}
				}
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The OpenCV native library is loaded by name only when OpenCVLoader.initDebug reports
		// success.
		if (OpenCVLoader.initDebug()) {
			System.loadLibrary("opencv_java4");
		}
		
		// The spinner is shown before the analysis starts; the handler hides it when the result
		// message arrives.
		if(needsLoad) {
			needsLoad = false;
			showLoadingDialog();
			startBlackheadAnalysis();
		}
	}

	private String buildTempPath(){
		return Constants.CLIENT_PATH + File.separator + "temp";
	}

	/**
	 * Example: value 8 gives CLIENT_PATH/temp/8/result.
	 */
	private String buildResultPath(int value){
		return tempPath + File.separator + value + File.separator + "result";
	}

	public int age;
	
	public float density;
	
	public TextView resultText;
	public ImageView avgAgeImage;
	public TextView avgAgeText;
	public Button compareButton;
	public ProgressBarView progressBar;

	/**
	 * Picks the average level from row 8 of the tables by gender and age band, shows it as text,
	 * and shifts the marker image and label along the scale in proportion to it.
	 */
	@SuppressLint("NewApi")
	private void applyAverageLevel(int count, int age){
		int gender = 0;
		int pos = 0;
		int clientSequence = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_SEQUENCE");
		// -1 means no stored client, so gender comes from the preference: 1 selects the male
		// table, any other value the female one.
		if(clientSequence == -1){
			int g = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_GENDER");
			if(g == 1){
				gender = 0;
				
			}else{
				gender = 1;
			}
		}else{
			DbAdapter adapter = DbAdapter.getInstance(context);
			adapter.open();
			RegisterCKBClient2DataSet dataSet = adapter.getClient2(clientSequence);
			adapter.close();
			
			// For a stored client only "F" selects the female table; any other string selects the
			// male one.
			String genderString = dataSet.getClient2Gender();
			
			if(genderString.equals("F")){
				gender = 1;
			}else{
				gender = 0;
			}
		}
		
		// Ages up to 19 map to column 0, each decade from 20 to 59 to columns 1 to 4, and 60 and
		// above to column 5; age 35 gives column 2.
		if(age <= 19) 					{pos = 0;}
		else if((age >= 20) && (age < 30)) 	{pos = 1;}
		else if((age >= 30) && (age < 40))   {pos = 2;}
		else if((age >= 40) && (age < 50))   {pos = 3;}
		else if((age >= 50) && (age < 60))   {pos = 4;}
		else								{pos = 5;}
		
		// the blackhead averages are always taken from row 8 of the tables
		int averageValue = Constants.AverageValue.LEVEL_MALE[8][pos];
		if(gender!=0){
			averageValue = Constants.AverageValue.LEVEL_FEMALE[8][pos];
		}
		// Preference value 1 replaces either gender table with OLD_LEVEL; the same value selects
		// the old threshold asset in getLevelbyFile.
		if(PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL") == 1){
			averageValue = Constants.AverageValue.OLD_LEVEL[8][pos];
		}
		avgAgeText.setText(String.valueOf(averageValue));
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Screen height in dp, for example 1920 px at density 3 gives 640.
		int height = (int) (metrics.heightPixels/(metrics.density));

		// Screens whose smallest width is at least 600 dp get a height-dependent scale; all others
		// use 5 dp per level.
		if((getResources().getConfiguration().smallestScreenWidthDp >= 600)){
			if(height>=1000){
			    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(20*density), (int)(15*density));
				layoutParams.leftMargin = (int)(averageValue*8*density);
				avgAgeImage.setLayoutParams(layoutParams);
				avgAgeImage.setVisibility(View.VISIBLE);

				layoutParams = new LinearLayout.LayoutParams((int)(30*density), (int)(30*density));
				layoutParams.leftMargin = (int)(averageValue*8*density)-5;
				avgAgeText.setLayoutParams(layoutParams);
				avgAgeText.setVisibility(View.VISIBLE);
			}
			// Below 560 dp tall the scale is 4.35 dp per level, otherwise 5 dp. Example: average 3
			// at density 2 and 5 dp gives a marker margin of (int)(3*5*2)=30 px and a label margin
			// of 25 px.
			if(height<560){
			    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(20*density), (int)(15*density));
				layoutParams.leftMargin = (int)(averageValue*4.35*density);
				avgAgeImage.setLayoutParams(layoutParams);
				avgAgeImage.setVisibility(View.VISIBLE);
				
				layoutParams = new LinearLayout.LayoutParams((int)(30*density), (int)(20*density));
				layoutParams.leftMargin = (int)(averageValue*4.35*density)-5;
				avgAgeText.setLayoutParams(layoutParams);
				avgAgeText.setVisibility(View.VISIBLE);
			}else{
			    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(20*density), (int)(15*density));
				layoutParams.leftMargin = (int)(averageValue*5*density);
				avgAgeImage.setLayoutParams(layoutParams);
				avgAgeImage.setVisibility(View.VISIBLE);
				
				layoutParams = new LinearLayout.LayoutParams((int)(30*density), (int)(20*density));
				layoutParams.leftMargin = (int)(averageValue*5*density)-5;
				avgAgeText.setLayoutParams(layoutParams);
				avgAgeText.setVisibility(View.VISIBLE);
			}

		}else{
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(20*density), (int)(15*density));
			layoutParams.leftMargin = (int)(averageValue*5*density);
			avgAgeImage.setLayoutParams(layoutParams);
			avgAgeImage.setVisibility(View.VISIBLE);
			
			layoutParams = new LinearLayout.LayoutParams((int)(30*density), (int)(20*density));
			layoutParams.leftMargin = (int)(averageValue*5*density)-5;
			avgAgeText.setLayoutParams(layoutParams);
			avgAgeText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Prepares temp/8/result and names the output image after the first input's file name. It then
	 * passes the first two input paths, the output path, an update.txt path in that folder, the
	 * handler and code 11 to DiagnosisAutoTotalExpertAnalysis.
	 */
	private void startBlackheadAnalysis() {
		String SRC_FILE 	= buildResultPath(8);
		String UPDATE_FILE	= SRC_FILE + "/update.txt";

		if(!new File(SRC_FILE).exists()) {
			new File(SRC_FILE).mkdirs();
		}
		
		final String outImage;

		final Date today = new Date();
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		
		// Example: an input named photo.jpg gives temp/8/result/photo.jpg, which the handler later
		// appends to imagePaths.
		outImage = SRC_FILE + "/"+new File(imagePaths.get(0)).getName();
		resultPath = outImage;
		
		HashMap<String, Object> sendData = new HashMap<String, Object>();
        
		// Both inputs are required; a list with fewer than two paths throws
		// IndexOutOfBoundsException here.
		sendData.put("ifilepath", imagePaths.get(0));
		sendData.put("ifilepath2", imagePaths.get(1));
		sendData.put("ofilepath", outImage);
		
		DiagnosisAutoTotalExpertAnalysis analysis = new DiagnosisAutoTotalExpertAnalysis(context, handler, analysisMessageWhat, sendData, UPDATE_FILE);
		analysis.execute();
	}
	
	public final int bufferSize = 1024*512;
	/**
	 * Reads a stream fully into an array of exactly the bytes read. Chunks of 8 KB go into a
	 * buffer that grows by 512 KB whenever the next chunk would not fit, so one growth step always
	 * suffices. Example: a 600,000-byte asset outgrows the first 524,288 bytes, the buffer becomes
	 * 1,048,576, and a 600,000-byte copy is returned. On IOException the bytes read so far are
	 * returned.
	 */
	private byte[] readStream(InputStream is) {
        byte[] buf = new byte[bufferSize];
        int numRead = 0, offset = 0;

        try {
        	byte[] bytes = new byte[8192];

			// read returns -1 only at end of stream; a 0-byte read just repeats the loop.
			while ((numRead = is.read(bytes)) >= 0) {
				int k = offset + numRead;
				if(k > buf.length) {
					byte[] temp = new byte[buf.length + bufferSize];
					System.arraycopy(buf, 0, temp, 0, buf.length);
					buf = temp;
				}
				System.arraycopy(bytes, 0, buf, offset, numRead);
				offset = k;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

        byte[] ret = new byte[offset];
        System.arraycopy(buf, 0, ret, 0, offset);
        return ret;
	}

	public String product;
	/**
	 * Index 4, Porphyrin, is the one this screen looks up, via analysisMessageWhat minus 7.
	 */
	public String[]	resultNames	= {"Moisture", "Pore", "Pigmentation", "Wrinkle", "Porphyrin", "Keratin"};
	
	/**
	 * Returns the int array stored under name in the level asset, or null when the asset can't be
	 * read or parsed or lacks that key.
	 */
	private int[] getLevelbyFile(String name) {
		int[]	levels 			= null;
		
		JSONObject itemLevel = new JSONObject();

		String path = "levelInt.dat";
		
		// Preference value 1 selects levelInt_old.dat; any other value selects levelInt.dat.
		int level_type = PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL");
		
		if(level_type == 1){
			path = "levelInt_old.dat";
		}else{
			path = "levelInt.dat";
		}
		
		AssetManager am = context.getResources().getAssets();
		InputStream in = null;
		try {
        	in = am.open(path);
        	
			byte[] bTarget = readStream(in);
			// The bytes are decoded with the platform default charset and must form one JSON
			// object.
			String rc = new String(bTarget);

			// An empty asset leaves itemLevel as an empty object, so the key lookup below fails
			// and null is returned.
			if(!TextUtils.isEmpty(rc)){
                itemLevel = new JSONObject(rc);
			}
	        in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        JSONArray jArray = new JSONArray();
        try {
        	jArray 	= itemLevel.getJSONArray(name);
        	
        	levels = new int[jArray.length()];
        	for(int i=0;i<levels.length;i++){
        		levels[i] = jArray.getInt(i);
        	}
        	
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		return levels;
	}

	/**
	 * Returns an empty string for level -1 or index 0. Otherwise the level is compared with the
	 * thresholds at positions 1 to 4, so the array needs at least five entries. With thresholds
	 * [0,20,40,60,80], level 45 is not below 20 or 40 but is below 60, so the level 3 text is
	 * chosen; 80 or more gives level 5.
	 */
	private String describeLevel(int selectedResultIndex, int level) {
		String str = "";
		int[] arrLevel = null;

		if(level==-1){
			return str;
		}else{
			arrLevel = getLevelbyFile(resultNames[selectedResultIndex]);
		}

		switch(selectedResultIndex){
			case 0:
				break;
			// This case is 4, so the Porphyrin thresholds are matched with the acne texts.
			case analysisMessageWhat - 7:// acne
				str = (level < arrLevel[1]) ? getResources().getString(R.string.acne_desc_level_1) : ((level < arrLevel[2]) ? 
						getResources().getString(R.string.acne_desc_level_2) : ((level < arrLevel[3]) ? 
								getResources().getString(R.string.acne_desc_level_3) : ((level < arrLevel[4]) ? 
										getResources().getString(R.string.acne_desc_level_4) : getResources().getString(R.string.acne_desc_level_5))));
				break;
			case 2:// spot
				str = (level < arrLevel[1]) ? getResources().getString(R.string.spots_desc_level_1) : ((level < arrLevel[2]) ? 
						getResources().getString(R.string.spots_desc_level_2) : ((level < arrLevel[3]) ? 
								getResources().getString(R.string.spots_desc_level_3) : ((level < arrLevel[4]) ? 
										getResources().getString(R.string.spots_desc_level_4) : getResources().getString(R.string.spots_desc_level_5))));
				break;
			case 3:// wrinkles
				str = (level < arrLevel[1]) ? getResources().getString(R.string.wrinkles_desc_level_1) : ((level < arrLevel[2]) ? 
						getResources().getString(R.string.wrinkles_desc_level_2) : ((level < arrLevel[3]) ? 
								getResources().getString(R.string.wrinkles_desc_level_3) : ((level < arrLevel[4]) ? 
										getResources().getString(R.string.wrinkles_desc_level_4) : getResources().getString(R.string.wrinkles_desc_level_5))));
				break;
			case 1:// pores
				str = (level < arrLevel[1]) ? getResources().getString(R.string.pores_desc_level_1) : ((level < arrLevel[2]) ? 
						getResources().getString(R.string.pores_desc_level_2) : ((level < arrLevel[3]) ? 
								getResources().getString(R.string.pores_desc_level_3) : ((level < arrLevel[4]) ? 
										getResources().getString(R.string.pores_desc_level_4) : getResources().getString(R.string.pores_desc_level_5))));
				break;
			case 5:// keratin
				str = (level < arrLevel[1]) ? getResources().getString(R.string.keratin_desc_level_1) : ((level < arrLevel[2]) ? 
						getResources().getString(R.string.keratin_desc_level_2) : ((level < arrLevel[3]) ? 
								getResources().getString(R.string.keratin_desc_level_3) : ((level < arrLevel[4]) ? 
										getResources().getString(R.string.keratin_desc_level_4) : getResources().getString(R.string.keratin_desc_level_5))));
				break;
		}
		
		return str;
	}
}
