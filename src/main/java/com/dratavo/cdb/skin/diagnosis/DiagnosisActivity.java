/*
 * Shows the skin images captured for each of five diagnosis modes, runs image analysis on them and
 * stores the averaged scores. loadDiagnosisLists rebuilds five per-mode lists from the numbered
 * folders under CLIENT_PATH/temp. It pairs each image with a result file whose name carries its
 * score. selectMode is reached from the tab RadioGroup and from the auto-analysis handler; it
 * binds one list to the ViewPager adapter and refreshes the score, average, level text and age
 * marker. startAnalysis launches DiagnosisTotalAnalysis, whose result comes back through
 * analysisResultHandler and is matched to its image by currentInputPath. The current mode is kept
 * under the DIAGNOSIS_MENU preference, and the buttons act on the page at mCurrentPagerPosition.
 * Leaving writes averages to preferences and either opens the result screen or stores an analysis
 * record and moves the images into the client folder, while a Wi-Fi receiver and task try to
 * rejoin a saved access point.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.indicator.PageIndicator;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ThumbnailLoader;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.cdb.skin.register.RegisterMainActivity;
import com.dratavo.jniimagepro.JNIImageProCW;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

public class DiagnosisActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	public String tag = DiagnosisActivity.class.getSimpleName();
	public Context context = null;
	public DiagnosisViewPager pager;

	public RadioGroup menuGroup;
	public RadioButton porTab, spotsTab, wrinkleTab, acneTab, keratinTab;
	public ProgressBarView largeProgress;
	public ProgressBarHztView horizontalProgress;

	public Button btnGoResult, btnAnalysis, btnDelete, btnCompare, btn3d;
	public ImageView imgUpdate;
	public TextView txtAverage, txtResult, txtValueLevel;
	public ImageView imgAvgAge;
	public TextView txtAvgAge;
	public DiagnosisViewPagerAdapter pagerAdapter;

	public int mCurrentPostion = 0;


	public int clientAge;
	public float density;

	/**
	 * The five per-mode lists are only cleared and refilled in place, never reassigned, because
	 * the pager adapter and DiagnosisAutoTotalAnalysis hold references to these same objects.
	 */
	public LinkedList<DiagnosisImageInfo> mPoreList = new LinkedList<DiagnosisImageInfo>();
	public LinkedList<DiagnosisImageInfo> mSpotList = new LinkedList<DiagnosisImageInfo>();
	public LinkedList<DiagnosisImageInfo> mWrinkleList = new LinkedList<DiagnosisImageInfo>();
	public LinkedList<DiagnosisImageInfo> mAcneList = new LinkedList<DiagnosisImageInfo>();
	public LinkedList<DiagnosisImageInfo> mKeratinList = new LinkedList<DiagnosisImageInfo>();

	/**
	 * Four x,y pairs in the order x1,y1 to x4,y4, read from wrinkleView and passed to wrinkle
	 * analysis by startAnalysis; onClick treats any negative entry specially before analysing.
	 */
	public int[] wrinklePoints = new int[8];
	public WrinkleView wrinkleView;
	/**
	 * Index of the page shown in the pager; analysis, delete, 3D and the wrinkle crop all read the
	 * entry at this index of the current mode's list, so it must stay within that list's size.
	 */
	public int mCurrentPagerPosition = 0;

	/**
	 * Root of the per-mode image folders; it must be set before the first list load in onInit.
	 */
	public String tempPath;

	/**
	 * True while ConnectWifiTask runs, so repeated broadcasts do not start a second connection
	 * attempt.
	 */
	public boolean connectingWifi; // WIFI Check Flag
	public WifiHelper wifiHelper = null;

	public Handler handler = new Handler();

	/**
	 * Created on the first auto-analysis request in onResume and kept for later requests.
	 */
	public DiagnosisAutoTotalAnalysis autoAnalysis = null;

	/**
	 * Layout width of wrinkleView, read in onInit before the pager adapter is built, because the
	 * adapter's ThumbnailLoader takes it as a size.
	 */
	public int wrinkleViewWidth;


	/**
	 * Mode numbers double as the names of the temp subfolders, as indexes into categoryNames, as
	 * the first index of the AverageValue tables and as the value stored under DIAGNOSIS_MENU.
	 */
	public final int modePore = 1;
	public final int modeSpots = 2;
	public final int modeWrinkle = 3;
	public final int modeAcne = 4;
	public final int modeKeratin = 5;

	/**
	 * Message codes on analysisResultHandler for showing imgUpdate with the image at
	 * currentOutputPath and for hiding it again.
	 */
	public final int msgShowImage = 100;
	public final int msgHideImage = 101;

	private void initHooks() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onInit() {
		// Setup order matters here. wrinkleViewWidth is read before the adapter is created, and
		// tempPath is set before the lists load. updateTabs runs last because checking a tab fires
		// onCheckedChanged, which needs both the adapter and the lists.
		context = this;
		initHooks();

		// The client age later decides whether updateAverageAge runs; zero or less skips the age
		// marker.
		clientAge = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_AGE");

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;

		menuGroup = (RadioGroup) findViewById(R.id.grp_menu);
		menuGroup.setOnCheckedChangeListener(this);

		porTab = (RadioButton) findViewById(R.id.tab_pore);
		spotsTab = (RadioButton) findViewById(R.id.tab_spots);
		wrinkleTab = (RadioButton) findViewById(R.id.tab_wrinkle);
		acneTab = (RadioButton) findViewById(R.id.tab_acne);
		keratinTab = (RadioButton) findViewById(R.id.tab_keratin);

		btnGoResult = (Button) findViewById(R.id.btn_result);
		btnAnalysis = (Button) findViewById(R.id.btn_analysis);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnCompare = (Button) findViewById(R.id.btn_campare);
		btn3d = (Button) findViewById(R.id.btn_3d);

		findViewById(R.id.layout_result).setVisibility(View.VISIBLE);
		// 3D button
		int workMode = PreferenceHandler.getIntPreferences(context, "WORK_MODE");
		// Work mode 0 hides the 3D button and its caption.
		if (workMode == 0) {
			btn3d.setVisibility(View.INVISIBLE);
			findViewById(R.id.txt_3d).setVisibility(View.INVISIBLE);
		}

		// A smallest width of 600dp or more uses the large progress bar sized from its layout
		// width. Smaller screens get the horizontal bar with 250dp converted to pixels, for
		// example 500 at density 2. Both are looked up by the same id, so each layout variant must
		// supply the matching view type, and updateResultViewsAt repeats this check to pick the
		// field that was set.
		if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {

			largeProgress = (ProgressBarView) findViewById(R.id.progress_value);
			LayoutParams layoutParams = (LayoutParams) largeProgress.getLayoutParams();
			largeProgress.setOption(false, layoutParams.width);

		} else {

			horizontalProgress = (ProgressBarHztView) findViewById(R.id.progress_value);
			horizontalProgress.setOption(true, 250 * density);
			
		}

		txtResult = (TextView) findViewById(R.id.txt_result);
		txtAverage = (TextView) findViewById(R.id.txt_result_avr);
		txtValueLevel = (TextView) findViewById(R.id.txt_value_level);

		imgAvgAge = (ImageView) findViewById(R.id.img_avg_age);
		txtAvgAge = (TextView) findViewById(R.id.txt_avg_age);

		wrinkleView = (WrinkleView) findViewById(R.id.view_wrinkles_crop);
		


		
		LayoutParams wrinkleViewLayoutParams = (LayoutParams) wrinkleView.getLayoutParams();
		int width = wrinkleViewLayoutParams.width;
		int height = wrinkleViewLayoutParams.height;
		wrinkleViewWidth = wrinkleViewLayoutParams.width;
		Log.d("TEST", "width: "+width);
		Log.d("TEST", "height: "+height);
		// wrinkleView receives its layout size so it can place its text points.
		wrinkleView.setTextPoint(width, height);

		imgUpdate = (ImageView) findViewById(R.id.img_update);

		pager = (DiagnosisViewPager) findViewById(R.id.pager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping records the new page and refreshes the score, average and level text
				// from whatever list the adapter currently holds.
				mCurrentPagerPosition = position;
				Log.d("TEST", "mCurrentPagerPosition: "+mCurrentPagerPosition);
				if (pagerAdapter != null) {
					updateResultViewsAt(pagerAdapter.getDataList(), position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {	
			}
		});

		pagerAdapter = new DiagnosisViewPagerAdapter();
		pager.setAdapter(pagerAdapter);

		tempPath = buildTempPath();
		loadDiagnosisLists();
		updateTabs();
		PageIndicator pageIndicator = (PageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(pager);

	}

	/**
	 * Enables each mode tab that has images. When getProgram() returns 1, empty tabs are hidden
	 * instead; other programs leave empty tabs as the layout set them. It then checks the first
	 * non-empty tab in the order pore, spots, wrinkle, acne, keratin, which triggers
	 * onCheckedChanged and so selectMode. With all lists empty, no tab is checked and no mode is
	 * selected.
	 */
	private void updateTabs() {
		if (!mPoreList.isEmpty()) {
			porTab.setEnabled(true);
		} else {
			if(getProgram()== 1){
				porTab.setVisibility(View.GONE);
			}
		}
		if (!mSpotList.isEmpty()) {
			spotsTab.setEnabled(true);
		} else {
			if(getProgram()== 1){
				spotsTab.setVisibility(View.GONE);
			}
		}
		if (!mWrinkleList.isEmpty()) {
			wrinkleTab.setEnabled(true);
		} else {
			if(getProgram()== 1){
				wrinkleTab.setVisibility(View.GONE);
			}
		}
		if (!mAcneList.isEmpty()) {
			acneTab.setEnabled(true);
		} else {
			if(getProgram()== 1){
				acneTab.setVisibility(View.GONE);
			}
		}
		if (!mKeratinList.isEmpty()) {
			keratinTab.setEnabled(true);
		} else {
			if(getProgram()== 1){
				keratinTab.setVisibility(View.GONE);
			}
		}
		if (!mPoreList.isEmpty()) {
			porTab.setChecked(true);
		} else if (!mSpotList.isEmpty()) {
			spotsTab.setChecked(true);
		} else if (!mWrinkleList.isEmpty()) {
			wrinkleTab.setChecked(true);
		} else if (!mAcneList.isEmpty()) {
			acneTab.setChecked(true);
		} else if (!mKeratinList.isEmpty()) {
			keratinTab.setChecked(true);
		}
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result returns before data is read. With request code 1004, the returned
		// wrinkle value is written to every wrinkle entry, not only the current page, and only the
		// wrinkle result text is refreshed, from the current page.
		if (resultCode == RESULT_CANCELED){
			return;
		} else if (requestCode == 1004) {
			int wrinklesVal = data.getIntExtra("wrinklesReturn", 0);
			for(int i=0;i<mWrinkleList.size();i++){
				mWrinkleList.get(i).setValue(wrinklesVal);
			}
			updateWrinkleText(mWrinkleList, mCurrentPagerPosition);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// OpenCV is initialised on every resume, and the native library is loaded only when
		// initDebug succeeds.
		if (OpenCVLoader.initDebug()) {
			System.loadLibrary("opencv_java4");
		}
		
		// Auto analysis result display
		if (PreferenceHandler.getBoolPreferences(context, "PREF_DIAGNOSIS_ALL_ANALYSIS")) {
			
			// The flag is cleared before the task is scheduled, so the auto analysis starts once
			// per request even if onResume runs again.
			PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_ALL_ANALYSIS", false);
			if (autoAnalysis == null) {
				autoAnalysis = new DiagnosisAutoTotalAnalysis(this, autoAnalysisHandler, mPoreList, mSpotList,
						mWrinkleList, mAcneList, mKeratinList);
			}
			
			// Execution is posted one second later through a new Handler on the main thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					autoAnalysis.execute();
				}
			}, 1000);

		}
	}

	/**
	 * Updates each entry whose original path equals currentInputPath, the image startAnalysis last
	 * sent. The original path is replaced by the returned InputPath, together with the result path
	 * and score. Entries without an original name are skipped.
	 */
	private void applyAnalysisResult(LinkedList<DiagnosisImageInfo> list, String inPath, String outPath, int value) {
		for (DiagnosisImageInfo info : list) {
			if (info.getOrgFileName() != null && info.getOrgFileName().equals(currentInputPath)) {
				info.setValue(value);
				info.setOrgFileName(inPath);
				info.setDiagFileName(outPath);
			}
		}
	}

	/**
	 * Messages 1..5 carry a Map with VALUE, InputPath and OutputPath for that mode. The result is
	 * written to the list entry whose image was analysed (currentInputPath, which the analysis
	 * renames to InputPath), and the views show the page currently displayed.
	 */
	public Handler analysisResultHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The five mode messages differ only in the list they update. The refresh reads the
			// adapter's list, which selectMode set to the current mode's list.
			// notifyDataSetChanged then rebuilds every page, because the adapter's getItemPosition
			// returns POSITION_NONE.
			if (msg.what == 1) { // Pores analysis
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				int analysisResult = (Integer) map.get("VALUE");
				String inPath = (String) map.get("InputPath");
				String outPath = (String) map.get("OutputPath");
				Log.d("TEST","mCurrentPagerPosition"+ mCurrentPagerPosition);
				applyAnalysisResult(mPoreList, inPath, outPath, analysisResult);
				updateResultViewsAt(pagerAdapter.getDataList(), mCurrentPagerPosition);
				pagerAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) { // spots analysis
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				int analysisResult = (Integer) map.get("VALUE");
				String inPath = (String) map.get("InputPath");
				String outPath = (String) map.get("OutputPath");
				applyAnalysisResult(mSpotList, inPath, outPath, analysisResult);
				updateResultViewsAt(pagerAdapter.getDataList(), mCurrentPagerPosition);
				pagerAdapter.notifyDataSetChanged();
			} else if (msg.what == 3) { // wrinkle analysis
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				int analysisResult = (Integer) map.get("VALUE");
				String inPath = (String) map.get("InputPath");
				String outPath = (String) map.get("OutputPath");
				applyAnalysisResult(mWrinkleList, inPath, outPath, analysisResult);
				updateResultViewsAt(pagerAdapter.getDataList(), mCurrentPagerPosition);
				pagerAdapter.notifyDataSetChanged();
			} else if (msg.what == 4) { // acne analysis
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				int analysisResult = (Integer) map.get("VALUE");
				String inPath = (String) map.get("InputPath");
				String outPath = (String) map.get("OutputPath");
				applyAnalysisResult(mAcneList, inPath, outPath, analysisResult);
				updateResultViewsAt(pagerAdapter.getDataList(), mCurrentPagerPosition);
				pagerAdapter.notifyDataSetChanged();
			} else if (msg.what == 5) { // keratin analysis
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				int analysisResult = (Integer) map.get("VALUE");
				String inPath = (String) map.get("InputPath");
				String outPath = (String) map.get("OutputPath");
				applyAnalysisResult(mKeratinList, inPath, outPath, analysisResult);
				updateResultViewsAt(pagerAdapter.getDataList(), mCurrentPagerPosition);
				pagerAdapter.notifyDataSetChanged();
			} else if (msg.what == msgShowImage) {	// update image show
				// The image is shown only when startAnalysis has set an output path.
				if (!TextUtils.isEmpty(currentOutputPath)) {
					imgUpdate.setImageBitmap(JUtils.decodeFile(currentOutputPath, 480));
					imgUpdate.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == msgHideImage) {	// update image hide
				imgUpdate.setImageBitmap(null);
				imgUpdate.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Handles the end of DiagnosisAutoTotalAnalysis: what 0 shows the completion toast and what 1
	 * the cancel toast. Both first select the first mode with images, which reloads the lists and
	 * result files from disk so new scores appear.
	 */
	public Handler autoAnalysisHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) { 
				if (!mPoreList.isEmpty()) {
					selectMode(modePore);
				} else if (!mSpotList.isEmpty()) {
					selectMode(modeSpots);
				} else if (!mWrinkleList.isEmpty()) {
					selectMode(modeWrinkle);
				} else if (!mAcneList.isEmpty()) {
					selectMode(modeAcne);
				} else if (!mKeratinList.isEmpty()) {
					selectMode(modeKeratin);
				}
				Toast toast = Toast.makeText(getApplicationContext(),
						getString(R.string.auto_analysis_completed), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (msg.what == 1) {
				if (!mPoreList.isEmpty()) {
					selectMode(modePore);
				} else if (!mSpotList.isEmpty()) {
					selectMode(modeSpots);
				} else if (!mWrinkleList.isEmpty()) {
					selectMode(modeWrinkle);
				} else if (!mAcneList.isEmpty()) {
					selectMode(modeAcne);
				} else if (!mKeratinList.isEmpty()) {
					selectMode(modeKeratin);
				}
				Toast toast = Toast.makeText(getApplicationContext(),
						getString(R.string.auto_analysis_cancel), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (group == menuGroup) {

			// The page index is reset before selectMode, so the result views read the first entry,
			// matching pager.setCurrentItem(0) there.
			RadioButton tab = (RadioButton) findViewById(checkedId);
			mCurrentPagerPosition = 0;
			if (tab == porTab) {
				selectMode(modePore);
			} else if (tab == spotsTab) {
				selectMode(modeSpots);
			} else if (tab == wrinkleTab) {
				selectMode(modeWrinkle);
			} else if (tab == acneTab) {
				selectMode(modeAcne);
			} else if (tab == keratinTab) {
				selectMode(modeKeratin);
			}

		}
	}

	
	/**
	 * Dispatches clicks by view id. The analysis, delete and 3D branches act on the entry at
	 * mCurrentPagerPosition in the list of the mode stored under DIAGNOSIS_MENU.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_analysis: {
			// 버튼 이벤트 - 분석 시작
			int mode = getDiagnosisMenu();
			switch (mode) {
			case modePore: 
			case modeSpots: 

				startAnalysis();
				break;
			case modeWrinkle:
				
				// Wrinkle analysis takes two presses. The first, with the crop view hidden, loads
				// the current original into wrinkleView and shows it; the next reads its points
				// and starts analysis.
				if (wrinkleView.isShown()) {
					

					wrinklePoints = wrinkleView.getPoint();
					boolean selected = false;
					// A negative value in any of the eight coordinates sets selected.
					for (int j : wrinklePoints) {
						if (j < 0) {
							selected = true;
							break;
						}
					}

					if (selected) {
						// When wrinkleView reports all values empty, the points from
						// getNonSelectPoint are used and analysis runs; otherwise the view is
						// reset and the user picks again.
						if (wrinkleView.isAllEmptyValue()) {

							wrinklePoints = wrinkleView.getNonSelectPoint();
							wrinkleView.setVisibility(View.GONE);
							startAnalysis();
						} else {
							wrinkleView.Reset();
						}
					} else {
						
						// All eight values are zero or more, so the picked points are kept and
						// analysis runs with them.
						wrinkleView.setVisibility(View.GONE);
						startAnalysis();
					}
				} else {
					String path = mWrinkleList.get(mCurrentPagerPosition).getOrgFileName();
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					wrinkleView.setBitmap(bitmap);
					wrinkleView.setVisibility(View.VISIBLE);
					wrinkleView.Reset();
				
				}
				break;
			case modeAcne: 
			case modeKeratin:
		
				startAnalysis();
				break;
			}
			break;
		}
		case R.id.btn_result:
			
			// With no result at all, a one-button dialog says so. Otherwise averages are written
			// to preferences before ResultActivity opens, and this activity finishes.
			if (!hasResults()) {
				LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only,
						null);

				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(layout);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				((TextView) dialog.findViewById(R.id.txt_contents)).setText(getResources().getString(
						R.string.not_result));
				dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else {
				saveResults();
				Intent intent = new Intent(context, ResultActivity.class);
				startActivity(intent);

				finish();
			}

			break;
		case R.id.btn_3d:
			// The native 3D preparation runs off the UI thread behind the loading dialog. Only
			// pore and wrinkle modes have a branch, and every output goes to a fixed name under
			// TEMP_PATH.
			new AsyncTask<Object, Object, Object>() {

				@Override
				public void onPreExecute() {
					showLoadingDialog();
				}

				@Override
				public Object doInBackground(Object... params) {

					JNIImageProCW jniImageProcess = new JNIImageProCW();
					String ofilepath; // any output image path
					ofilepath = Constants.TEMP_PATH + File.separator + "ofilepath.jpg";
					String level = Constants.TEMP_PATH + File.separator + "temp_3d.jpg";
					String updateFile = Constants.TEMP_PATH + File.separator + "update.txt";
					int diagnosisMode = getDiagnosisMenu();
					switch (diagnosisMode) {
						case 1: // modePore
							String ifilepath = mPoreList.get(mCurrentPagerPosition).getOrgFileName();
							jniImageProcess.skinPoreJni(ifilepath, ofilepath, level, updateFile);
							break;
						case 3: // modeWrinkle
							String ifilepath3 = mWrinkleList.get(mCurrentPagerPosition).getOrgFileName();
							// Wrinkle 3D passes fixed corner coordinates rather than the points
							// picked in wrinkleView.
							int pointx1 = 0;
							int pointy1 = 0;
							int pointx2 = 0;
							int pointy2 = 480;
							int pointx3 = 640;
							int pointy3 = 0;
							int pointx4 = 640;
							int pointy4 = 480;
							jniImageProcess.skinWrinkleJni(ifilepath3, pointx1, pointy1, pointx2, pointy2, pointx3, pointy3, pointx4, pointy4, ofilepath, level, updateFile);
							break;
					}
					
					return null;
				}

				@Override
				public void onPostExecute(Object result) {
					hideLoadingDialog();
					// The mode is read again on the UI thread. For pore and wrinkle, the 3D screen
					// opens with the current original path and the mode as a string; other modes
					// open nothing.
					int diagnosisMode = getDiagnosisMenu();
					// 3D 표시 엑티비티 호출
					switch (diagnosisMode) {
						case 1: // modePore
							startActivity(new Intent(context, Diagnosis3DDialogActivity.class).putExtra("PATH", mPoreList.get(mCurrentPagerPosition).getOrgFileName()).putExtra("MODE", "1"));
							break;
						case 3: // modeWrinkle
							startActivity(new Intent(context, Diagnosis3DDialogActivity.class).putExtra("PATH", mWrinkleList.get(mCurrentPagerPosition).getOrgFileName()).putExtra("MODE", "3"));
							break;
					}
				}
				
			}.execute();
			break;
		case R.id.btn_campare:
		case R.id.btn_campare2:
			startActivity(new Intent(context, DiagnosisSampleSelectActivity.class));

			break;
		case R.id.btn_to_back:
			// Footer 에서 BACK 이벤트
			switch (getProgram()) {
			// Program 2 returns to MainActivity without saving. Programs 0 and 1 save averages,
			// store an analysis record and move the images into the client's folder. Any other
			// program value does nothing.
			case 2:
				startActivity(new Intent(context, MainActivity.class));
				finish();
				break;
			case 0:
			case 1:
				new AsyncTask<Object, Object, Object>() {
					public DbSkinAdapter skinAdapter = null;

					@Override
					public void onPreExecute() {
						super.onPreExecute();

						
						// Averages are written to preferences on the UI thread before
						// doInBackground reads them back.
						DiagnosisActivity.this.saveResults();
					}

					@Override
					public Object doInBackground(Object... params) {
						// The database stays open until onPostExecute closes it.
						skinAdapter = DbSkinAdapter.getInstance(context);
						skinAdapter.open();

						int diagnosisTMoisture = PreferenceHandler.getIntPreferences(context,
								"PREF_DIAGNOSIS_VALUE_MOISTURE_T");
						int diagnosisUMoisture = PreferenceHandler.getIntPreferences(context,
								"PREF_DIAGNOSIS_VALUE_MOISTURE_U");
						int diagnosisTSebum = PreferenceHandler.getIntPreferences(context,
								"PREF_DIAGNOSIS_VALUE_SEBUM_T");
						int diagnosisUSebum = PreferenceHandler.getIntPreferences(context,
								"PREF_DIAGNOSIS_VALUE_SEBUM_U");
						int diagnosisPore = PreferenceHandler.getIntPreferences(context,
								"PREF_DIAGNOSIS_VALUE_PORES");
						int diagnosisSpots = PreferenceHandler.getIntPreferences(context,
								"PREF_DIAGNOSIS_VALUE_SPOTS");
						int diagnosisWrinklePpr = PreferenceHandler.getIntPreferences(context,
								"PREF_DIAGNOSIS_VALUE_WRINKLE");
						int diagnosisAcne = PreferenceHandler.getIntPreferences(context,
								"PREF_DIAGNOSIS_VALUE_ACNE");
						int diagnosisKeratin = PreferenceHandler.getIntPreferences(context,
								"PREF_DIAGNOSIS_VALUE_KERATIN");
						String diagnosisComments = PreferenceHandler.getStrPreferences(context,
								"PREF_DIAGNOSIS_VALUE_COMMENTS");

						// The record is stamped with the current local time as year, month and
						// day, an underscore, then hour, minute and second.
						Date date = new Date();
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
						String diagDate = format.format(date);

						
						AnalysisDataSet analysisDataSet = new AnalysisDataSet();
						analysisDataSet.setAnalysisClientID(getClientSeq()); // 소속 클라이언트
						analysisDataSet.setAnalysisDiagDate(diagDate); // 분석 날짜
						analysisDataSet.setAnalysisMoisture_t(diagnosisTMoisture); // 수분(T)
						analysisDataSet.setAnalysisMoisture_u(diagnosisUMoisture); // 수분(U)
						analysisDataSet.setAnalysisSebum_t(diagnosisTSebum); // 유분(T)
						analysisDataSet.setAnalysisSebum_u(diagnosisUSebum); // 유분(U)
						analysisDataSet.setAnalysisPore(diagnosisPore); // 모공
						analysisDataSet.setAnalysisSpot(diagnosisSpots); // 반점
						analysisDataSet.setAnalysisWrinkle(diagnosisWrinklePpr); // 주름
						analysisDataSet.setAnalysisAcne(diagnosisAcne); // 여드름
						analysisDataSet.setAnalysisKeratin(diagnosisKeratin); // 각질
						analysisDataSet.setAnalysisComments(diagnosisComments); // 코멘트

						// The returned row id is cast to int and names the destination folder: for
						// client 7 and row 12, files go under CLIENT_PATH/client7/12.
						int analysisSeq = (int) skinAdapter.addAnalysis(analysisDataSet);

						String saveFilePath = Constants.CLIENT_PATH + File.separator

						+ "client" + getClientSeq() + File.separator

						+ String.valueOf(analysisSeq);

						moveTempFilesTo(saveFilePath);

						return analysisSeq;

					}

					// Runs after the files are moved: it closes the database, opens
					// RegisterMainActivity and finishes.
					@Override
					public void onPostExecute(Object result) {
						super.onPostExecute(result);
						Log.d("TEST", "ADD DIAG SEQ: "+result);
						skinAdapter.close();

						Intent intent = new Intent(context, RegisterMainActivity.class);
						startActivity(intent);
						finish();
					}

					// For each mode folder 1 to 5 under CLIENT_PATH/temp, moves every plain file
					// to to/<mode>/ under the name resolveImageName picks. Folders are created as
					// needed, and the media scanner is asked to index each moved file. The result
					// subfolder is a directory, so it is not moved itself.
					private void moveTempFilesTo(String to) {
						if (!(new File(to)).exists()) {
							(new File(to)).mkdirs();
						}
						String from = Constants.CLIENT_PATH + File.separator + "temp";
						for (int i = 1; i < 6; i++) {
							String tempFilePath = from + File.separator + i;
							final File[] files = (new File(tempFilePath)).listFiles();

							if (files != null && files.length > 0) {
								for (File file : files) {
									String resultFilePath = from + File.separator + i + File.separator + "result";
									// The contains test looks at the whole absolute path, so any
									// file whose path includes the text result is skipped.
									if (file.isFile() && !file.getAbsolutePath().contains("result")) {
										String newFileName = resolveImageName(resultFilePath, file.getName());
										if (!(new File(to + File.separator + i)).exists()) {
											(new File(to + File.separator + i)).mkdirs();
										}
										File newFile = new File(to + File.separator + i + File.separator + newFileName);
										file.renameTo(newFile);
										new JSingleMediaScanner(getApplicationContext(), newFile);
									}
								}

							}
						}

					}

					

					// Picks the name for a moved original: the first file in the result folder
					// whose name contains the original's text before its first dot, or else that
					// text plus _XX.jpg. For example, img01.jpg with no matching result becomes
					// img01_XX.jpg.
					private String resolveImageName(String resultFilePath, String imgFile) {
						String[] names = imgFile.split("\\.");
						String newName = names[0] + "_XX.jpg";

						File[] files = (new File(resultFilePath)).listFiles();
						if (files != null && files.length > 0) {

							for (File file : files) {
								if (file.getName().contains(names[0])) {
									newName = file.getName();
									return newName;
								}
							}

						}
						return newName;
					}

				}.execute();

				break;
			}
			break;
		// Deleting removes only the current page's result file, then reloads every list from disk
		// so that entry loses its score, and rebinds the mode's list. The original stays, so the
		// list keeps its size and the page index stays valid.
		case R.id.btn_delete:
			Log.d("TEST","getDiagnosisMenu(): "+getDiagnosisMenu());
			switch (getDiagnosisMenu()) {
			case modePore: 
				Log.d("TEST","mPoreList.get(mCurrentPagerPosition).getDiagFileName(): "+mPoreList.get(mCurrentPagerPosition).getDiagFileName());
				new File(mPoreList.get(mCurrentPagerPosition).getDiagFileName()).delete();
				loadDiagnosisLists();
				pagerAdapter.setDataList(mPoreList);
				updateResultViewsAt(mPoreList, mCurrentPagerPosition);
				break;
			case modeSpots:
				new File(mSpotList.get(mCurrentPagerPosition).getDiagFileName()).delete();
				loadDiagnosisLists();
				pagerAdapter.setDataList(mSpotList);
				updateResultViewsAt(mSpotList, mCurrentPagerPosition);
				break;
			case modeWrinkle: 
				new File(mWrinkleList.get(mCurrentPagerPosition).getDiagFileName()).delete();
				loadDiagnosisLists();
				pagerAdapter.setDataList(mWrinkleList);
				updateResultViewsAt(mWrinkleList, mCurrentPagerPosition);
				break;
			case modeAcne: 
				new File(mAcneList.get(mCurrentPagerPosition).getDiagFileName()).delete();
				loadDiagnosisLists();
				pagerAdapter.setDataList(mAcneList);
				updateResultViewsAt(mAcneList, mCurrentPagerPosition);
				break;
			}
			break;
		}

	}

	

	/**
	 * Counts as having results when T moisture and T sebum are both positive, or both U values
	 * are, or any image in any mode carries a score other than -1.
	 */
	private boolean hasResults() {
		int diagnosisTMoisture = PreferenceHandler.getIntPreferences(context,
				"PREF_DIAGNOSIS_VALUE_MOISTURE_T");
		int diagnosisUMoisture = PreferenceHandler.getIntPreferences(context,
				"PREF_DIAGNOSIS_VALUE_MOISTURE_U");
		int diagnosisTSebum = PreferenceHandler.getIntPreferences(context,
				"PREF_DIAGNOSIS_VALUE_SEBUM_T");
		int diagnosisUSebum = PreferenceHandler.getIntPreferences(context,
				"PREF_DIAGNOSIS_VALUE_SEBUM_U");
	

		if ((diagnosisTMoisture > 0 && diagnosisTSebum > 0) || (diagnosisUMoisture > 0 && diagnosisUSebum > 0)
				|| hasAnyValue(mPoreList) || hasAnyValue(mSpotList) || hasAnyValue(mWrinkleList)
				|| hasAnyValue(mAcneList) || hasAnyValue(mKeratinList)) {
			return true;
		}
		return false;
	}

	/**
	 * True when at least one entry's score is not -1; an empty list gives false.
	 */
	private boolean hasAnyValue(LinkedList<DiagnosisImageInfo> list) {

		for (DiagnosisImageInfo info : list) {
			if (info.getValue() != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes a finish flag and the truncated average for each mode with at least one score; modes
	 * without scores leave their preferences untouched.
	 */
	private void saveResults() {

		if (hasAnyValue(mPoreList)) {
			PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_FINISH_PORES", true);
			PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_PORES",
					(int) getAverageValue(mPoreList));
		}
		if (hasAnyValue(mSpotList)) {
			PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_FINISH_SPOTS", true);
			PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SPOTS",
					(int) getAverageValue(mSpotList));
		}
		if (hasAnyValue(mWrinkleList)) {
			PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_FINISH_WRINKLE", true);
			PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_WRINKLE",
					(int) getAverageValue(mWrinkleList));
		}
		if (hasAnyValue(mAcneList)) {
			PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_FINISH_ACNE", true);
			PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_ACNE",
					(int) getAverageValue(mAcneList));
		}
		if (hasAnyValue(mKeratinList)) {
			PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_FINISH_KERATIN", true);
			PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_KERATIN",
					(int) getAverageValue(mKeratinList));
		}
	}

	/**
	 * Sums scores other than -1 and divides in integers before widening, so 30 and 45 give 75 / 2
	 * = 37, not 37.5. Returns -1 when nothing was scored.
	 */
	private float getAverageValue(LinkedList<DiagnosisImageInfo> list) {
		int temp = 0;
		int avg = 0;
		for (DiagnosisImageInfo info : list) {
			if (info.getValue() != -1) {
				temp += info.getValue();
				avg++;
			}
		}
		return (avg > 0) ? (temp / avg) : -1;
	}

	/**
	 * Fills the score, average and level text for one page. The average here is a float over
	 * scored entries, so 30 and 45 show as 37.5; with no scores it stays 0 and the average text is
	 * empty. Delete is enabled only when the page has a score. position must be a valid index, and
	 * the level text uses the mode from DIAGNOSIS_MENU, not the list passed in.
	 */
	@SuppressLint("NewApi")
	private void updateResultViewsAt(LinkedList<DiagnosisImageInfo> list, int position) {
		int count = 0;
		float average = 0;
		if (hasAnyValue(list)) {
			for (DiagnosisImageInfo info : list) {
				if (info.getValue() != -1) {
					average += info.getValue();
					count++;
				}
			}
			average = average / count;
		}
		int value = list.get(position).getValue();
		String result = "";
		if (value != -1) {
			result = String.valueOf(value);
			btnDelete.setEnabled(true);
		} else {
			btnDelete.setEnabled(false);
		}

		String averageTxt = "";
		if (count > 0) {
			averageTxt = String.format("%.1f", average);
		}
		String resultLevelString = "";
		
		if (!TextUtils.isEmpty(result)) {
			resultLevelString = getLevelDescription(getDiagnosisMenu(), Integer.parseInt(result));
			txtValueLevel.setText(resultLevelString);

		} else {
			txtValueLevel.setText("");
		}

		txtResult.setText(result);
		txtAverage.setText(averageTxt);
		
		// The same width check as in onInit picks which progress view was assigned.
		if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {

			largeProgress.setProgress(average);

		} else {

			horizontalProgress.setProgress(average);
		}
	}

	/**
	 * Switches the screen to one mode. The age marker is updated first, but only for a positive
	 * client age. Then the mode is stored, the wrinkle crop is reset and hidden, and all lists are
	 * reloaded from disk. Finally the mode's list is bound to the pager at page 0 and the results
	 * and title are refreshed.
	 */
	@SuppressLint("NewApi")
	private void selectMode(int mode) {

		TextView txtTitle = (TextView) findViewById(R.id.txt_title);

		if (clientAge > 0) {
			updateAverageAge(mode, clientAge);
		}

		setDiagnosisMenu(mode);
		wrinkleView.Reset();
		wrinkleView.setVisibility(View.GONE);

		loadDiagnosisLists();

		switch (mode) {
		case modePore:
			matchDiagnosisFiles(modePore, mPoreList);
			btnDelete.setEnabled(false);
			btn3d.setEnabled(true);
			
			pagerAdapter.setDataList(mPoreList);
			pager.setCurrentItem(0);
			updateResultViewsAt(mPoreList, mCurrentPagerPosition);
			txtTitle.setText(getString(R.string.modepore));
			break;
		case modeSpots:
			matchDiagnosisFiles(modeSpots, mSpotList);
			btnDelete.setEnabled(false);
			btn3d.setEnabled(false);
			
			pagerAdapter.setDataList(mSpotList);
			pager.setCurrentItem(0);
			updateResultViewsAt(mSpotList, mCurrentPagerPosition);
			txtTitle.setText(getString(R.string.modespot));
			break;
		case modeWrinkle:
			matchDiagnosisFiles(modeWrinkle, mWrinkleList);
			wrinkleView.Reset();

			// Wrinkle mode hides the alternative wrinkle result layout and shows the common result
			// layout.
			findViewById(R.id.layout_result_wrinkle_vagheggi).setVisibility(View.GONE);
			findViewById(R.id.layout_result).setVisibility(View.VISIBLE);

			wrinkleView.setVisibility(View.GONE);
			btnDelete.setEnabled(false);
			btn3d.setEnabled(true);
			
			pagerAdapter.setDataList(mWrinkleList);
			pager.setCurrentItem(0);

			updateResultViewsAt(mWrinkleList, mCurrentPagerPosition);
			txtTitle.setText(getString(R.string.modewrinkle));

			break;
		case modeAcne:
			matchDiagnosisFiles(modeAcne, mAcneList);
			btnDelete.setEnabled(false);
			btn3d.setEnabled(false);
			
			pagerAdapter.setDataList(mAcneList);
			pager.setCurrentItem(0);
			updateResultViewsAt(mAcneList, mCurrentPagerPosition);
			txtTitle.setText(getString(R.string.modeuv));
			break;
		case modeKeratin:
			matchDiagnosisFiles(modeKeratin, mKeratinList);
			btnDelete.setEnabled(false);
			btn3d.setEnabled(false);
			
			pagerAdapter.setDataList(mKeratinList);
			pager.setCurrentItem(0);
			updateResultViewsAt(mKeratinList, mCurrentPagerPosition);
			txtTitle.setText(getString(R.string.modekeratin));
			break;
		}
	}

	/**
	 * Looks up the average score for the client's sex and age band in Constants.AverageValue and
	 * shows it in txtAvgAge. The marker and text are placed along the bar in proportion to that
	 * value.
	 */
	@SuppressLint("NewApi")
	private void updateAverageAge(int mode, int clientAge) {

		// Clinet for seq return
		int clientSequence = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_SEQUENCE");

		int gender = 1;
		// A sequence of -1 takes the sex from PREF_CLIENT_GENDER, where any value other than 1
		// gives 2. Otherwise the stored client record decides, and F gives 2.
		if (clientSequence == -1) {
			if (PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_GENDER") != 1) {
				gender = 2;
			}
		} else {

			DbAdapter dbAdapter = DbAdapter.getInstance(context);
			dbAdapter.open();
			RegisterCKBClient2DataSet client2 = dbAdapter.getClient2(clientSequence);
			dbAdapter.close();

			if (client2.getClient2Gender().equals("F")) {
				gender = 2;
			}
		}
		// Year era
		int age = 0;
		// Age bands: 19 or younger is 0, each decade from 20 adds one, and 60 or more is 5; for
		// example, 35 gives band 2.
		if (clientAge <= 19) {
			age = 0;
		} else if (clientAge >= 20 && clientAge < 30) {
			age = 1;
		} else if (clientAge >= 30 && clientAge < 40) {
			age = 2;
		} else if (clientAge >= 40 && clientAge < 50) {
			age = 3;
		} else if (clientAge >= 50 && clientAge < 60) {
			age = 4;
		} else if (clientAge >= 60) {
			age = 5;
		}

		// Gender 1 uses the male table and 2 the female table. Result level 1 overrides both with
		// OLD_LEVEL.
		int levelAge = Constants.AverageValue.LEVEL_MALE[mode][age];
		if (gender == 2) {
			levelAge = Constants.AverageValue.LEVEL_FEMALE[mode][age];
		}

		
		if (PreferenceHandler.getIntPreferences(context,"PREF_SELECT_RESULT_LEVEL") == 1) {
			levelAge = Constants.AverageValue.OLD_LEVEL[mode][age];
		}

		txtAvgAge.setText(String.valueOf(levelAge));

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		float density = metrics.density;
		// Screen height in dp picks the tablet offset scale; for example, 1600 px at density 2 is
		// 800 dp.
		int dpHeight = (int) (metrics.heightPixels / density);

		if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {

			// The next check is a separate if, so a height of 1000dp or more also reaches the else
			// branch below, and its layout params are the ones left on the views.
			if (dpHeight >= 1000) {

				LayoutParams params = new LayoutParams((int) (density * 20), (int) (density * 15));
				params.leftMargin = (int) (density * (8 * levelAge));

				imgAvgAge.setLayoutParams(params);
				imgAvgAge.setVisibility(View.VISIBLE);

				params = new LayoutParams((int) (density * 30), (int) (density * 30));
				params.leftMargin = (int) (density * (8 * levelAge)) - 5;
				txtAvgAge.setLayoutParams(params);
				txtAvgAge.setVisibility(View.VISIBLE);

			}

			if (dpHeight < 560) {

				LayoutParams params = new LayoutParams((int) (density * 20), (int) (density * 15));
				params.leftMargin = (int) (density * (4.35 * levelAge));

				imgAvgAge.setLayoutParams(params);
				imgAvgAge.setVisibility(View.VISIBLE);

				params = new LayoutParams((int) (density * 30), (int) (density * 20));
				params.leftMargin = (int) (density * (4.35 * levelAge)) - 5;
				txtAvgAge.setLayoutParams(params);
				txtAvgAge.setVisibility(View.VISIBLE);

			} else {

				// From 560dp up, the offset is five dp per point: levelAge 40 at density 2 gives a
				// 400 px left margin, with the text 5 px further left.
				LayoutParams params = new LayoutParams((int) (density * 20), (int) (density * 15));
				params.leftMargin = (int) (density * (5 * levelAge));

				imgAvgAge.setLayoutParams(params);
				imgAvgAge.setVisibility(View.VISIBLE);

				params = new LayoutParams((int) (density * 30), (int) (density * 20));
				params.leftMargin = (int) (density * (5 * levelAge)) - 5;
				txtAvgAge.setLayoutParams(params);
				txtAvgAge.setVisibility(View.VISIBLE);

			}

		} else {

			// Phones place the marker vertically, higher for larger values: levelAge 40 at density
			// 2 gives a top margin of 2 × 2.43 × 60, truncated to 291 px.
			LayoutParams params = new LayoutParams((int) (density * 15), (int) (density * 15));
			params.topMargin = (int) (density * (2.43 * (100 - levelAge)));

			imgAvgAge.setLayoutParams(params);
			imgAvgAge.setVisibility(View.VISIBLE);

			params = new LayoutParams((int) (density * 20), (int) (density * 20));
			params.topMargin = (int) (density * (2.43 * (100 - levelAge)));
			txtAvgAge.setLayoutParams(params);
			txtAvgAge.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the wrinkle level text for the entry at pos. Values 0 to 5 are mapped, and any other
	 * value leaves the text unchanged.
	 */
	private void updateWrinkleText(LinkedList<DiagnosisImageInfo> list, int pos) {
		int wrinklevalue = list.get(pos).getValue();
		TextView txtwrinkle_result = (TextView) findViewById(R.id.txt_wrinkle_result);
		switch (wrinklevalue) {
		case 0:
			txtwrinkle_result.setText("--");
			break;
		case 1:
			txtwrinkle_result.setText(getResources().getString(R.string.wrinkle_level_1));
			break;
		case 2:
			txtwrinkle_result.setText(getResources().getString(R.string.wrinkle_level_2));
			break;
		case 3:
			txtwrinkle_result.setText(getResources().getString(R.string.wrinkle_level_3));
			break;
		case 4:
			txtwrinkle_result.setText(getResources().getString(R.string.wrinkle_level_4));
			break;
		case 5:
			txtwrinkle_result.setText(getResources().getString(R.string.wrinkle_level_5));
			break;
		}
	}

	/**
	 * Maps a score to one of five level strings for the mode, using entries 1 to 4 of that
	 * category's level table as ascending upper bounds. With a table of 0, 20, 40, 60, 80, a score
	 * of 45 is not below entry 2 but is below entry 3, so level 3 is returned; 80 or more gives
	 * level 5. A score of -1 gives an empty string.
	 */
	private String getLevelDescription(int mode, int value) {
		String result = "";

		if (value == -1) {
			return result;
		}

		// categoryNames is indexed by mode, so mode 1 reads the Pore array and mode 5 the Keratin
		// array.
		int[] levelArray = loadLevelTable(categoryNames[mode]);
		switch (mode) {
		case modePore:
			if (value < levelArray[1]) {
				result = context.getResources().getString(R.string.pores_desc_level_1);
			} else if (value < levelArray[2]) {
				result = context.getResources().getString(R.string.pores_desc_level_2);
			} else if (value < levelArray[3]) {
				result = context.getResources().getString(R.string.pores_desc_level_3);
			} else if (value < levelArray[4]) {
				result = context.getResources().getString(R.string.pores_desc_level_4);
			} else {
				result = context.getResources().getString(R.string.pores_desc_level_5);
			}
			break;
		case modeSpots:
			if (value < levelArray[1]) {
				result = context.getResources().getString(R.string.spots_desc_level_1);
			} else if (value < levelArray[2]) {
				result = context.getResources().getString(R.string.spots_desc_level_2);
			} else if (value < levelArray[3]) {
				result = context.getResources().getString(R.string.spots_desc_level_3);
			} else if (value < levelArray[4]) {
				result = context.getResources().getString(R.string.spots_desc_level_4);
			} else {
				result = context.getResources().getString(R.string.spots_desc_level_5);
			}
			break;
		case modeWrinkle:
			if (value < levelArray[1]) {
				result = context.getResources().getString(R.string.wrinkles_desc_level_1);
			} else if (value < levelArray[2]) {
				result = context.getResources().getString(R.string.wrinkles_desc_level_2);
			} else if (value < levelArray[3]) {
				result = context.getResources().getString(R.string.wrinkles_desc_level_3);
			} else if (value < levelArray[4]) {
				result = context.getResources().getString(R.string.wrinkles_desc_level_4);
			} else {
				result = context.getResources().getString(R.string.wrinkles_desc_level_5);
			}
			break;
		case modeAcne:
			if (value < levelArray[1]) {
				result = context.getResources().getString(R.string.acne_desc_level_1);
			} else if (value < levelArray[2]) {
				result = context.getResources().getString(R.string.acne_desc_level_2);
			} else if (value < levelArray[3]) {
				result = context.getResources().getString(R.string.acne_desc_level_3);
			} else if (value < levelArray[4]) {
				result = context.getResources().getString(R.string.acne_desc_level_4);
			} else {
				result = context.getResources().getString(R.string.acne_desc_level_5);
			}
			break;
		case modeKeratin:
			if (value < levelArray[1]) {
				result = context.getResources().getString(R.string.keratin_desc_level_1);
			} else if (value < levelArray[2]) {
				result = context.getResources().getString(R.string.keratin_desc_level_2);
			} else if (value < levelArray[3]) {
				result = context.getResources().getString(R.string.keratin_desc_level_3);
			} else if (value < levelArray[4]) {
				result = context.getResources().getString(R.string.keratin_desc_level_4);
			} else {
				result = context.getResources().getString(R.string.keratin_desc_level_5);
			}
			break;
		}

		return result;

	}

	/**
	 * Reads a JSON object from an asset and returns the integer array stored under key. The asset
	 * is levelInt_old.dat when PREF_SELECT_RESULT_LEVEL is 1, and levelInt.dat otherwise. Read and
	 * parse failures are printed and leave an empty object, so a missing asset or key returns
	 * null. An element that is not an integer stops the copy and leaves the remaining slots 0.
	 */
	private int[] loadLevelTable(String key) {

		JSONObject jsonObject = new JSONObject();
		InputStream is;
		String fileName ="";
		if(PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL") == 1){
			fileName="levelInt_old.dat";
		} else {
			fileName = "levelInt.dat";
		}

		
		AssetManager assetManager = context.getResources().getAssets();

		try {
			is = assetManager.open(fileName);
			String jsonString = new String(readStream(is));
			// An empty asset keeps the empty object created above.
			if (!TextUtils.isEmpty(jsonString)) {
				jsonObject = new JSONObject(jsonString);
			}
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONArray valueArray = new JSONArray();
		int[] result = null;
		try {

			valueArray = jsonObject.getJSONArray(key);
			result = new int[valueArray.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = valueArray.getInt(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Reads the stream to its end in 8192-byte pieces into a buffer that starts at
	 * bufferChunkSize. The buffer grows by that amount whenever the next piece would not fit, and
	 * one step is always enough because a piece is much smaller than the step. The result is
	 * trimmed to the bytes read: a 600000-byte asset grows the buffer once, to 1048576, and
	 * returns 600000 bytes. An IOException keeps what was read before it.
	 */
	private byte[] readStream(InputStream is) {
		int bufferCapacity = bufferChunkSize;
		byte[] buffer = new byte[bufferCapacity];
		byte[] tempBuffer = new byte[8192];
		int count = 0;
		int offset = 0;

		try {
			while ((count = is.read(tempBuffer)) >= 0) {
				if (offset + count > buffer.length) {
					byte[] oldBuffer = buffer;
					int oldCapacity = buffer.length;
					int newCapacity = oldCapacity + bufferChunkSize;
					buffer = new byte[newCapacity];
					System.arraycopy(oldBuffer, 0, buffer, 0, oldCapacity);
				}
				System.arraycopy(tempBuffer, 0, buffer, offset, count);
				offset += count;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] result = new byte[offset];
		System.arraycopy(buffer, 0, result, 0, offset);

		return result;
	}

	/**
	 * Initial size and growth step of the readStream buffer, 512 KiB.
	 */
	public final int bufferChunkSize = 524288;
	/**
	 * Indexed by mode number; the mode constants never select index 0.
	 */
	public String[] categoryNames = { "Moisture", "Pore", "Pigmentation", "Wrinkle", "Porphyrin", "Keratin" };

	/**
	 * Takes the score from a result file name. The text before the first dot is split on
	 * underscores, and field 10, the eleventh, is parsed. A non-numeric field is printed and gives
	 * 0, and the name must have at least eleven fields.
	 */
	private int parseValueFromFileName(String filePath) {
		int result = 0;
		String[] file = filePath.split("\\.");
		Log.d("TEST","file[0]: "+file[0]);
		String[] temp = file[0].split("_");
		try {
			result = Integer.parseInt(temp[10]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String buildTempPath() {
		String result = Constants.CLIENT_PATH + File.separator + "temp";
		return result;
	}

	/**
	 * Rebuilds the five lists from tempPath. Each subfolder named 1 to 5 contributes its plain
	 * files as new entries holding only the original path; the result folder inside is skipped
	 * because it is a directory. Results are then attached by matchDiagnosisFiles, and a score
	 * held only in memory is lost because every entry is new. An empty or missing temp folder
	 * leaves all lists empty.
	 */
	private void loadDiagnosisLists() {
		mPoreList.clear();
		mSpotList.clear();
		mWrinkleList.clear();
		mAcneList.clear();
		mKeratinList.clear();

		String sourcePath = tempPath;
		File[] files = (new File(sourcePath)).listFiles();
		if (files == null || files.length == 0) {
			return;
		}

		for (File cat : files) {
			if (cat.getName().equals(String.valueOf(modePore))) {
				File[] includedFiles = cat.listFiles();
				for (File img : includedFiles) {
					if (img.isFile()) {
						DiagnosisImageInfo tempInfo = new DiagnosisImageInfo();
						tempInfo.setOrgFileName(img.getAbsolutePath());
						mPoreList.add(tempInfo);
					}
				}
			} else if (cat.getName().equals(String.valueOf(modeSpots))) {
				File[] includedFiles = cat.listFiles();
				for (File img : includedFiles) {
					if (img.isFile()) {
						DiagnosisImageInfo tempInfo = new DiagnosisImageInfo();
						tempInfo.setOrgFileName(img.getAbsolutePath());
						mSpotList.add(tempInfo);
					}
				}
			} else if (cat.getName().equals(String.valueOf(modeWrinkle))) {
				File[] includedFiles = cat.listFiles();
				for (File img : includedFiles) {
					if (img.isFile()) {
						DiagnosisImageInfo tempInfo = new DiagnosisImageInfo();
						tempInfo.setOrgFileName(img.getAbsolutePath());
						mWrinkleList.add(tempInfo);
					}
				}
			} else if (cat.getName().equals(String.valueOf(modeAcne))) {
				File[] includedFiles = cat.listFiles();
				for (File img : includedFiles) {
					if (img.isFile()) {
						DiagnosisImageInfo tempInfo = new DiagnosisImageInfo();
						tempInfo.setOrgFileName(img.getAbsolutePath());
						mAcneList.add(tempInfo);
					}
				}
			} else if (cat.getName().equals(String.valueOf(modeKeratin))) {
				File[] includedFiles = cat.listFiles();
				for (File img : includedFiles) {
					if (img.isFile()) {
						DiagnosisImageInfo tempInfo = new DiagnosisImageInfo();
						tempInfo.setOrgFileName(img.getAbsolutePath());
						mKeratinList.add(tempInfo);
					}
				}
			}
		}

		matchDiagnosisFiles(modePore, mPoreList);
		matchDiagnosisFiles(modeSpots, mSpotList);
		matchDiagnosisFiles(modeWrinkle, mWrinkleList);
		matchDiagnosisFiles(modeAcne, mAcneList);
		matchDiagnosisFiles(modeKeratin, mKeratinList);

	}

	/**
	 * Attaches results for one mode from tempPath/<mode>/result. For every file there except
	 * update.txt, each entry whose original base name (text before the first dot) is contained in
	 * the result's base name gets that file and its parsed score. The match is a substring test,
	 * so img1 also matches a result named from img10, and with several matches the file listed
	 * last wins. Nothing happens for an empty list or a missing or empty folder.
	 */
	private void matchDiagnosisFiles(int mode, LinkedList<DiagnosisImageInfo> targetType) {
		if (targetType.size() > 0) {
			File resultPath = new File(getResultPath(mode));

			if (resultPath.exists() && resultPath.listFiles().length > 0) {
				for (File file : resultPath.listFiles()) {
					if (file.getName().equals("update.txt")) {
						continue;
					}

					for (int i = 0; i < targetType.size(); i++) {
						Log.d("TEST","list.get(i).getOrgFileName(): "+targetType.get(i).getOrgFileName());
						String[] baseName = (new File(targetType.get(i).getOrgFileName())).getName().split("\\.");
						String compareName = file.getName().split("\\.")[0];

						if (compareName.contains(baseName[0])) {
							targetType.get(i).setDiagFileName(file.getAbsolutePath());
							targetType.get(i).setValue(parseValueFromFileName(file.getName()));
						}
					}
				}
			}
		}
	}

	/**
	 * Set by startAnalysis for the image being analysed and its output path. Read when the result
	 * message arrives and when the show-image message is handled.
	 */
	public String currentInputPath;
	public String currentOutputPath;
	/**
	 * Pager adapter over one mode's list. setDataList stores the caller's list itself, so refills
	 * of that list appear after the next notifyDataSetChanged.
	 */
	public class DiagnosisViewPagerAdapter extends PagerAdapter {
		public LinkedList<DiagnosisImageInfo> dataList = new LinkedList<DiagnosisImageInfo>();
		public ThumbnailLoader thumbnailLoader;

		public DiagnosisViewPagerAdapter() {
			super();
			// Needs wrinkleViewWidth already set, which is why onInit creates the adapter only
			// after reading it.
			thumbnailLoader = new ThumbnailLoader(context, wrinkleViewWidth);
		}

		@Override
		public int getCount() {
			return (dataList == null || dataList.size() == 0) ? 0 : dataList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Builds one page: the original image is shown until a result exists, then the result
		 * image and its score replace it. Tapping the original switches to the result when there
		 * is one, and tapping the result switches back.
		 */
		public View getMenuView(final int position, Context context) {
			View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_viewpager_diagnosis,
					null);

			final ImageView original = (ImageView) view.findViewById(R.id.img_original);
			final ImageView diagnosis = (ImageView) view.findViewById(R.id.img_diagnosis);
			final TextView value = (TextView) view.findViewById(R.id.txt_value);

			thumbnailLoader.DisplayImage(dataList.get(position).getOrgFileName(), original);
			original.setVisibility(View.VISIBLE);
			diagnosis.setVisibility(View.GONE);
			value.setVisibility(View.GONE);

			if (dataList.get(position).getDiagFileName() != null) {
				thumbnailLoader.DisplayImage(dataList.get(position).getDiagFileName(), diagnosis);
				diagnosis.setVisibility(View.VISIBLE);
				original.setVisibility(View.GONE);
				value.setText(String.valueOf(dataList.get(position).getValue()));
				value.setVisibility(View.VISIBLE);
			}
			original.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dataList.get(position).getDiagFileName() != null) {
						diagnosis.setVisibility(View.VISIBLE);
						original.setVisibility(View.GONE);
						value.setText(String.valueOf(dataList.get(position).getValue()));
						value.setVisibility(View.VISIBLE);
					}
				}
			});
			diagnosis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					original.setVisibility(View.VISIBLE);
					diagnosis.setVisibility(View.GONE);
					value.setVisibility(View.GONE);
				}
			});
			return view;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = getMenuView(position, context);
			((ViewPager) container).addView(view);
			return view;
		}

		/**
		 * POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
		 * so new results and list switches are drawn.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		public void setDataList(LinkedList<DiagnosisImageInfo> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		public LinkedList<DiagnosisImageInfo> getDataList() {
			return dataList;
		}
	}

	/**
	 * For example, mode 3 gives tempPath/3/result, the folder holding analysed images and
	 * update.txt.
	 */
	private String getResultPath(int mode) {
		return tempPath + File.separator + mode + File.separator + "result";
	}

	/**
	 * Analyses the current page's image for the mode in DIAGNOSIS_MENU. It creates the result
	 * folder if needed and builds the output path from the input's file name inside that folder.
	 * It then starts DiagnosisTotalAnalysis, which reports back to analysisResultHandler. Wrinkle
	 * mode also passes the eight wrinklePoints values as x1 to y4.
	 */
	private void startAnalysis() {
		final String TOTAL_ANALYSIS_FILE = getResultPath(getDiagnosisMenu());
		final String UPDATE_FILE_PATH = TOTAL_ANALYSIS_FILE + "/update.txt";

		if (!new File(TOTAL_ANALYSIS_FILE).exists()) {
			new File(TOTAL_ANALYSIS_FILE).mkdirs();
		}

		DiagnosisTotalAnalysis analysis = null;
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

		HashMap<String, Object> param = new HashMap<String, Object>();
		switch (getDiagnosisMenu()) {
		case modePore:
			currentInputPath = mPoreList.get(mCurrentPagerPosition).getOrgFileName();
			currentOutputPath = TOTAL_ANALYSIS_FILE + File.separator + new File(currentInputPath).getName();
			param.put("ifilepath", currentInputPath);
			param.put("ofilepath", currentOutputPath);
			analysis = new DiagnosisTotalAnalysis(context, analysisResultHandler, modePore, param, UPDATE_FILE_PATH);
			analysis.execute();

			break;
		case modeSpots:
			currentInputPath = mSpotList.get(mCurrentPagerPosition).getOrgFileName();
			currentOutputPath = TOTAL_ANALYSIS_FILE + File.separator + new File(currentInputPath).getName();
			param.put("ifilepath", currentInputPath);
			param.put("ofilepath", currentOutputPath);
			analysis = new DiagnosisTotalAnalysis(context, analysisResultHandler, modeSpots, param, UPDATE_FILE_PATH);
			analysis.execute();
			break;
		case modeWrinkle:
			currentInputPath = mWrinkleList.get(mCurrentPagerPosition).getOrgFileName();
			currentOutputPath = TOTAL_ANALYSIS_FILE + File.separator + new File(currentInputPath).getName();
			param.put("ifilepath", currentInputPath);
			param.put("ofilepath", currentOutputPath);
			param.put("x1", wrinklePoints[0]);
			param.put("y1", wrinklePoints[1]);
			param.put("x2", wrinklePoints[2]);
			param.put("y2", wrinklePoints[3]);
			param.put("x3", wrinklePoints[4]);
			param.put("y3", wrinklePoints[5]);
			param.put("x4", wrinklePoints[6]);
			param.put("y4", wrinklePoints[7]);
			analysis = new DiagnosisTotalAnalysis(context, analysisResultHandler, modeWrinkle, param, UPDATE_FILE_PATH);
			analysis.execute();
			break;
		case modeAcne:
			currentInputPath = mAcneList.get(mCurrentPagerPosition).getOrgFileName();
			currentOutputPath = TOTAL_ANALYSIS_FILE + File.separator + new File(currentInputPath).getName();
			param.put("ifilepath", currentInputPath);
			param.put("ofilepath", currentOutputPath);
			analysis = new DiagnosisTotalAnalysis(context, analysisResultHandler, modeAcne, param, UPDATE_FILE_PATH);
			analysis.execute();
			break;
		case modeKeratin:
			currentInputPath = mKeratinList.get(mCurrentPagerPosition).getOrgFileName();
			currentOutputPath = TOTAL_ANALYSIS_FILE + File.separator + new File(currentInputPath).getName();
			param.put("ifilepath", currentInputPath);
			param.put("ofilepath", currentOutputPath);
			analysis = new DiagnosisTotalAnalysis(context, analysisResultHandler, modeKeratin, param, UPDATE_FILE_PATH);
			analysis.execute();
			break;
		}

	}

	/**
	 * The mode is read from preferences on every call rather than kept in a field.
	 */
	private int getDiagnosisMenu() {
		return PreferenceHandler.getIntPreferences(context, "DIAGNOSIS_MENU");
	}

	private void setDiagnosisMenu(int diagnosisMenu) {
		PreferenceHandler.setIntPreferences(context, "DIAGNOSIS_MENU", diagnosisMenu);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * WifiReceiver
	 */
	public final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Reacts to scan results and network state changes. A connected access point has its
			// SSID saved and ends any pending attempt. When disconnected with a saved SSID, a
			// connection task starts if a saved configuration exists for it; otherwise a Wi-Fi
			// search is scheduled in five seconds. Nothing happens without a saved SSID or while
			// an attempt is running.
			String action = intent.getAction();

			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
					|| WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				wifiHelper = WifiHelper.getInstance(getApplicationContext());
				if (wifiHelper.isAlreadyConnectedAP()) { // 연결 되어 있으면,
					// 연결된 WIFI AP의 SSID를 저장함.
					PreferenceHandler.setStrPreferences(getApplicationContext(),
							"CONNECTED_SSID", wifiHelper.getConnectedSSID());
					connectingWifi = false;
				} else { // WIFI가 연결되어 있지 않으면,
					// 이전에 연결된 WIFI가 있는지 확인함.
					String selectSSID = PreferenceHandler.getStrPreferences(getApplicationContext(),
							"CONNECTED_SSID");
					if (!TextUtils.isEmpty(selectSSID)) {

						// 이전에 연결된 WIFI가 있으면 WIFI 연결 시작함.
						// 단 재연결 중이면 실행 안함.

						if (connectingWifi) {
							return;
						}

						// 사용하기 위해 선택된 장비에 wifi 설정이 있는지 확인.
						if (wifiHelper.isExistSavedAPSSID(selectSSID)) {
							new ConnectWifiTask().execute();
						} else {

							DiagnosisActivity.this.handler.postDelayed(DiagnosisActivity.this.searchWifiRunnable, 5000);
						}
					}
				}
			}
		}
	};

	/**
	 * Tries to join the saved access point with the stored password on a worker thread, returning
	 * 1 on success and -1 otherwise. connectingWifi stays true from onPreExecute until completion
	 * or cancellation.
	 */
	public class ConnectWifiTask extends AsyncTask<Void, Integer, Integer> {
		public WifiManager mWifiManager = null;

		@Override
		public void onPreExecute() {
			connectingWifi = true;
			mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		}

		@Override
		public void onCancelled() {
			connectingWifi = false;
		}

		@Override
		public Integer doInBackground(Void... params) {
			int result = -1;
			String selectSSID = PreferenceHandler.getStrPreferences(getApplicationContext(),
					"CONNECTED_SSID");
			String selectPW = PreferenceHandler.getStrPreferences(getApplicationContext(),
					"CONNECTED_PASSWORD");
			Log.d("TEST", "SelectSSID: " + selectSSID);

			// Without a stored password, no attempt is made.
			if (TextUtils.isEmpty(selectPW)) {
				return result;
			}

			List<WifiConfiguration> wifiList = mWifiManager.getConfiguredNetworks();
			List<ScanResult> scanResults = mWifiManager.getScanResults();

			// used when the SSID is not found in the scan results
			int security = 2;

			// The first scan entry whose trimmed SSID matches decides: WPA gives 3, WEP gives 2,
			// and anything else -1.
			for (ScanResult scanResult : scanResults) {
				if (selectSSID.equals(scanResult.SSID.trim())) {
					if (scanResult.capabilities.contains("WPA")) {
						security = 3;
						break;
					} else {
						if (scanResult.capabilities.contains("WEP")) {
							security = 2; // WEP
							break;
						} else {
							security = -1; // nothing
							break;
						}
					}
				}
			}

			Log.d("TEST", "security: " + security);

			// The built configuration is used only when no saved network has this SSID. The double
			// quotes around SSID and key mark them as text values for WifiConfiguration.
			WifiConfiguration wfc = new WifiConfiguration();

			wfc.SSID = "\"".concat(selectSSID).concat("\"");
			wfc.preSharedKey = "\"".concat(selectPW).concat("\"");

			wfc.status = WifiConfiguration.Status.DISABLED;
			wfc.priority = 40;
			wfc.allowedKeyManagement.clear();
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

			wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

			if (security == 3) { // WPA 보안 연결 시,
				wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wfc.preSharedKey = "\"".concat(selectPW).concat("\"");
			} else if (security == 2) { // WEP 보안 연결 시,
				wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				wfc.wepKeys[0] = selectPW;
				wfc.wepTxKeyIndex = 0;
			} else { // 비밀번호가 없는 경우,
				wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wfc.allowedAuthAlgorithms.clear();
			}

			// The list is fetched again after the configuration is built; a null list ends the
			// attempt with -1.
			wifiList = mWifiManager.getConfiguredNetworks();

			if (wifiList == null) {
				return result;
			}
			int networkId = -1;
			boolean haveConfigDevice = false;
			// An existing saved network with the quoted SSID is reused by its id. Otherwise
			// addNetwork registers the new one, which can also return -1.
			for (WifiConfiguration i : wifiList) {
				if (i.SSID.equals("\"" + selectSSID + "\"")) {
					haveConfigDevice = true;
					networkId = i.networkId;
					break;
				}
			}
			Log.d("TEST", "networkId1: " + networkId);
			if (!haveConfigDevice || networkId == -1) {
				networkId = mWifiManager.addNetwork(wfc);
				Log.d("TEST", "mWifiManager.addNetwork(wfc): " + networkId);
			}

			// Disconnect, enable with the other networks disabled, then reconnect, in that order,
			// to move the device to this network.
			if (networkId != -1) {
				mWifiManager.disconnect();
				mWifiManager.enableNetwork(networkId, true);
				mWifiManager.reconnect();
				Log.d("TEST", "5초전");
				// Waits a fixed 5 seconds on the worker thread for the connection, then checks
				// that Wi-Fi is on and connected to this network.
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d("TEST", "5초후");
				// wifiHelper is the instance the receiver stored before starting this task.
				if (wifiHelper.isTurnON() && wifiHelper.isConnectedTo(networkId)) {
					result = 1; // 연결 성공.
				}
			}
			Log.d("TEST", "result: " + result);
			return result;
		}

		@Override
		public void onPostExecute(Integer result) {
			connectingWifi = false; // wifi 연결 시도 완료
			// A failed attempt starts a new Wi-Fi search at once.
			if (result == -1) { // wifi 연결 실패 시,
				handler.post(searchWifiRunnable);
			}
		}
	}

	/**
	 * Wifi 장비 검색 Runnable
	 */
	public Runnable searchWifiRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("TEST", "onSearchWifiRunnable()");
			// Skipped while the activity is finishing, so a delayed post does not search after
			// leaving.
			if (!isFinishing()) {
				wifiHelper = WifiHelper.getInstance(getApplicationContext());
				wifiHelper.onSearchWifi();
			}
		}
	};

	public Dialog loadingDialog = null;

	/**
	 * Dismisses the dialog and clears the field so the next showLoadingDialog builds a new one.
	 */
	private void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void showLoadingDialog() {
		if (!this.isFinishing()) {
			// One non-cancellable dialog with an animated image on a transparent background is
			// created on first use and then reused; nothing is shown while the activity is
			// finishing.
			if (loadingDialog == null) {
				ImageView imageView = new ImageView(context);

				imageView.setBackgroundResource(R.drawable.ic_loading_n2);
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
				imageView.startAnimation(anim);
				loadingDialog = new Dialog(context);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(imageView);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}
}
