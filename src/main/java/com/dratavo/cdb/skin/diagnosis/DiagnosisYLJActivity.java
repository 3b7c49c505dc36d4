/*
 * Lets the user review captured spot and wrinkle images, run an analysis on each one, and save the
 * results. loadFiles fills spotList and wrinkleList from the temp folders "2" and "3", and reads
 * any stored values back out of the result file names. updateTabs then checks a tab, which calls
 * setMode. The current mode is kept in the "DIAGNOSIS_MENU" preference, and analyze,
 * updateResultView and the button handlers all read it from there. Analysis runs in
 * DiagnosisTotalAnalysis and reports back through resultHandler. Leaving through the back button
 * saves the averages to preferences, adds a database row, and moves the temp images into a folder
 * named after that row.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

public class DiagnosisYLJActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	public String tag = DiagnosisYLJActivity.class.getSimpleName();
	public Context context = null;
	public DiagnosisViewPager viewPager;
	public DiagnosisViewPagerAdapter pagerAdapter;
	public String tempPath;
	public int mCurrentPostion = 0;
	/**
	 * Index of the shown page in whichever list the adapter holds. The page listener updates it,
	 * and a tab change resets it to 0.
	 */
	public int mCurrentPagerPosition = 0;
	/**
	 * Both lists are filled in place by loadFiles (clear, then add) and are never reassigned. The
	 * pager adapter and the automatic analysis hold these same objects, so changes are visible to
	 * them without handing the lists over again.
	 */
	public LinkedList<DiagnosisImageInfo> spotList = new LinkedList<DiagnosisImageInfo>();
	public LinkedList<DiagnosisImageInfo> wrinkleList = new LinkedList<DiagnosisImageInfo>();
	public ImageView avgAgeImage;
	public TextView levelText, avgAgeText;
	public RadioGroup menuGroup;
	public RadioButton spotsTab, wrinkleTab;
	public ProgressBarView progressView;
	public ProgressBarHztView progressHztView;
	public Button resultButton, analysisButton, deleteButton, compareButton, button3d;
	public TextView resultText, resultAvgText;
	public ImageView updateImage;
	public WrinkleView wrinkleView;
	/**
	 * Four corner points stored as x1,y1..x4,y4 and read from wrinkleView. A negative entry means
	 * that corner has not been placed yet. analyze sends all eight values with the wrinkle task.
	 */
	public int[] points = new int[8];
	public boolean isLoading;
	public float density;
	/**
	 * Path of the image most recently sent to analysis. resultHandler matches entries against it,
	 * not against the page currently shown.
	 */
	public String orgImagePath;
	/**
	 * Where analyze tells the task to write its output. msgSetImage decodes this file into
	 * updateImage.
	 */
	public String outputImagePath;
	public WifiHelper wifiHelper = null;
	public int clientAge;
	/**
	 * Taken from wrinkleView's layout width in onInit. The pager adapter passes it to
	 * ThumbnailLoader when it is built, so it must be set before the adapter is created.
	 */
	public int layoutWidth;
	public boolean isReleaseVersion;
	
	public Handler handler = new Handler();
	
	/**
	 * Built on the first onResume that finds the all-analysis flag, then reused.
	 */
	public DiagnosisAutoTotalAnalysis autoAnalysis = null;
	
	/**
	 * Receives 0 when the automatic analysis finishes and 1 when it is cancelled.
	 */
	public Handler autoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // automatic analysis completed
				// Both outcomes switch to spots if there are any spot images, otherwise to
				// wrinkles. setMode reloads the lists and values from disk, so results written by
				// the automatic run appear.
				if (!spotList.isEmpty()) {
					setMode(modeTwo);
				} else if (!wrinkleList.isEmpty()) {
					setMode(modeThree);
				}

				Toast toast = Toast.makeText(getApplicationContext(),
						getString(R.string.auto_analysis_completed),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;

			case 1: // automatic analysis cancelled
				if (!spotList.isEmpty()) {
					setMode(modeTwo);
				} else if (!wrinkleList.isEmpty()) {
					setMode(modeThree);
				}

				Toast toast2 = Toast.makeText(getApplicationContext(),
						getString(R.string.auto_analysis_cancel),
						Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				break;

			default:
				break;
			}
		};
	};


	/**
	 * Mode numbers double as temp subfolder names ("2", "3"), as indexes into catogoryNames, and
	 * as the first index of the average-value tables. Only modes two and three have lists here.
	 */
	public final int modeOne = 1;
	public final int modeTwo = 2;
	public final int modeThree = 3;
	public final int modeFour = 4;
	public final int modeFive = 5;

	/**
	 * These are kept apart from the mode values so that analysis results and image updates can
	 * share resultHandler's switch.
	 */
	public final int msgSetImage = 100;
	public final int msgClearImage = 101;

	/**
	 * msg.what carries the mode that was analysed. msg.obj is a map with "VALUE" (Integer) and
	 * "OutputPath" (String). The result is written into the entry of the analysed image
	 * (orgImagePath), whichever page is shown when it arrives.
	 */
	public Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case modeTwo:
				@SuppressWarnings("unchecked")
				Map<String, Object> resultSpot = (Map<String, Object>) msg.obj;
				// Casting to Integer and unboxing throws NullPointerException if the map has no
				// "VALUE" entry.
				int nSpotValue = (Integer) resultSpot.get("VALUE");
				String spotOFilePath = (String) resultSpot.get("OutputPath");

				// Every entry whose original path matches is updated. Entries on other pages keep
				// their values.
				for (DiagnosisImageInfo info : spotList) {
					if (info.getOrgFileName().equals(orgImagePath)) {
						info.setValue(nSpotValue);
						info.setDiagFileName(spotOFilePath);
					}
				}

				// The adapter reports POSITION_NONE, so this call rebuilds each page, and the page
				// now shows the result image and value.
				updateResultView(spotList, mCurrentPagerPosition);
				pagerAdapter.notifyDataSetChanged();
				break;

			case modeThree:
				@SuppressWarnings("unchecked")
				Map<String, Object> resultWrinkle = (Map<String, Object>) msg.obj;
				int nWrinkleValue = (Integer) resultWrinkle.get("VALUE");
				String wrinkleOFilePath = (String) resultWrinkle.get("OutputPath");

				for (DiagnosisImageInfo info : wrinkleList) {
					if (info.getOrgFileName().equals(orgImagePath)) {
						info.setValue(nWrinkleValue);
						info.setDiagFileName(wrinkleOFilePath);
					}
				}

				updateResultView(wrinkleList, mCurrentPagerPosition);
				pagerAdapter.notifyDataSetChanged();
				break;

			case msgSetImage:
				// Does nothing while no output path has been set.
				if(!TextUtils.isEmpty(outputImagePath)) {
					updateImage.setImageBitmap(JUtils.decodeFile(outputImagePath,
							480));
					updateImage.setVisibility(View.VISIBLE);
				}
				break;
			case msgClearImage:
				updateImage.setImageBitmap(null);
				updateImage.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 512 KiB. This is both the starting buffer size in readStream and the amount the buffer grows
	 * by.
	 */
	public final int BUFFER_SIZE = 524288;

	/**
	 * Indexed by mode number: modeTwo picks "Pigmentation" and modeThree picks "Wrinkle". These
	 * are the array keys looked up in the level-threshold JSON.
	 */
	public String[] catogoryNames = { "Moisture", "Pore", "Pigmentation", "Wrinkle", "Porphyrin", "Keratin" };

	/**
	 * Order matters here. context must be set before any preference read. layoutWidth must be set
	 * before the adapter is built. loadFiles must fill the lists before updateTabs checks a tab,
	 * because checking a tab runs onCheckedChanged and then setMode.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onInit() {
		context = DiagnosisYLJActivity.this;
		clientAge = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_AGE");
		density = getResources().getDisplayMetrics().density;
		isReleaseVersion = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");
		
		menuGroup = (RadioGroup) findViewById(R.id.grp_menu);
		menuGroup.setOnCheckedChangeListener(this);

		spotsTab = (RadioButton) findViewById(R.id.tab_spots);
		wrinkleTab = (RadioButton) findViewById(R.id.tab_wrinkle);
		resultButton = (Button) findViewById(R.id.btn_result);
		analysisButton = (Button) findViewById(R.id.btn_analysis);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		compareButton = (Button) findViewById(R.id.btn_campare);
		button3d = (Button) findViewById(R.id.btn_3d);

		// Screens at least 600dp wide use the vertical ProgressBarView, and smaller ones the
		// horizontal bar under the same id. Only one of the two fields is ever assigned, so every
		// later use repeats this same width test.
		if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {			
			progressView = (ProgressBarView) findViewById(R.id.progress_value);
			LinearLayout.LayoutParams progresslp = (LinearLayout.LayoutParams) progressView.getLayoutParams();
			progressView.setOption(false, progresslp.width);
		} else {
			progressHztView = (ProgressBarHztView) findViewById(R.id.progress_value);
			// 250dp converted to pixels. For example, density 2.0 gives 500px.
			progressHztView.setOption(true, 250 * density);
		}

		resultText = (TextView) findViewById(R.id.txt_result);
		resultAvgText = (TextView) findViewById(R.id.txt_result_avr);
		
		levelText = (TextView) findViewById(R.id.txt_value_level);
		avgAgeImage = (ImageView) findViewById(R.id.img_avg_age);
		avgAgeText = (TextView) findViewById(R.id.txt_avg_age);

		// The crop view's size comes from its layout params. The same width also sizes the pager
		// thumbnails.
		wrinkleView = (WrinkleView) findViewById(R.id.view_wrinkles_crop);
		LinearLayout.LayoutParams lp  = (LinearLayout.LayoutParams) wrinkleView.getLayoutParams();
		int wrinkleViewWidth = lp.width;
		int wrinkleViewHeight = lp.height;
		layoutWidth = lp.width;
		Log.d("TEST", "width: " + wrinkleViewWidth);
		Log.d("TEST", "height: " + wrinkleViewHeight);
		wrinkleView.setTextPoint(wrinkleViewWidth, wrinkleViewHeight);
		
		
		updateImage = (ImageView) findViewById(R.id.img_update);

		viewPager = (DiagnosisViewPager) findViewById(R.id.pager);
		// Keeps the page index in step with swipes and refreshes the result panel for the list the
		// adapter currently holds.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPagerPosition = position;
				Log.d("TEST", "mCurrentPagerPosition: " + mCurrentPagerPosition);
				if (pagerAdapter != null) {
					updateResultView(pagerAdapter.getDataList(), position);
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
		viewPager.setAdapter(pagerAdapter);

		// The temp root must be known before loadFiles scans it.
		tempPath = getTempPath();
		loadFiles();
		updateTabs();

		// The indicator follows the pager after the adapter has been attached.
		PageIndicator indicator = (PageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Loads the OpenCV native library only when OpenCV's debug initialisation succeeds. The
	 * all-analysis preference is a one-shot request: it is cleared before the task is scheduled.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (OpenCVLoader.initDebug()) {
			// initialize opencv
			System.loadLibrary("opencv_java4");
		}

		boolean runAllAnalysis = PreferenceHandler.getBoolPreferences(context,
				"PREF_DIAGNOSIS_ALL_ANALYSIS");
		if (runAllAnalysis) {
			PreferenceHandler.setBoolPreferences(context,
					"PREF_DIAGNOSIS_ALL_ANALYSIS", false);

			// The spot and wrinkle lists go in by reference in their slots. The other three slots
			// get fresh empty lists, so nothing is analysed for those categories here.
			if (autoAnalysis == null) {
				autoAnalysis = new DiagnosisAutoTotalAnalysis(
						DiagnosisYLJActivity.this,
						autoHandler,
						new LinkedList<DiagnosisImageInfo>(),
						spotList,
						wrinkleList,
						new LinkedList<DiagnosisImageInfo>(),
						new LinkedList<DiagnosisImageInfo>());
			}

			// The start is delayed by 1000 ms and posted to the main thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					autoAnalysis.execute();
				}
			}, 1000);
		}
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
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_ylj;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis;
	}
	
	/**
	 * Dispatches on the clicked view id. Cases that depend on the mode read it from preferences
	 * through getDiagnosisMenu.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Programs 0 and 1 save everything before returning to the register screen. Program 2 goes
		// straight to the main screen without saving. Any other program does nothing.
		case R.id.btn_to_back: {
			switch (getProgram()) {
			case 0:
			case 1:
				AsyncTask<Object, Object, Object> diagnosisSave = new AsyncTask<Object, Object, Object>() {
					public DbSkinAdapter dbSkinAdapter = null;
					
					// saveResults runs on the UI thread before doInBackground, so the averaged
					// spot and wrinkle values are already in preferences when they are read below.
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						saveResults();
					}
					
					@Override
					protected Object doInBackground(Object... params) {
						// The database is opened on the background thread and closed in
						// onPostExecute.
						dbSkinAdapter = DbSkinAdapter.getInstance(context);
						dbSkinAdapter.open();
						
						int moisture_t = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_T");
						int moisture_u = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_U");
						int spot = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SPOTS");
						int wrinkle = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_WRINKLE");
						String comments = PreferenceHandler.getStrPreferences(context, "PREF_DIAGNOSIS_VALUE_COMMENTS");

						Date today = new Date();
						// Timestamp pattern of date and time joined by an underscore, stored as
						// the analysis date.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
						String date = sdf.format(today);
						
						AnalysisDataSet analysisDataSet = new AnalysisDataSet();
						analysisDataSet.setAnalysisClientID(getClientSeq());
						analysisDataSet.setAnalysisDiagDate(date);
						analysisDataSet.setAnalysisMoisture_t(moisture_t);
						analysisDataSet.setAnalysisMoisture_u(moisture_u);
						analysisDataSet.setAnalysisSpot(spot);
						analysisDataSet.setAnalysisWrinkle(wrinkle);
						analysisDataSet.setAnalysisComments(comments);

						// The new row id is cast to int and becomes the name of this diagnosis's
						// folder under the client path.
						int addedDiagSeq = (int) dbSkinAdapter.addAnalysis(analysisDataSet);
						
						String clientPath = Constants.CLIENT_PATH + File.separator + "client" + getClientSeq();
						// diagnosis에서 찍은 사진을 클라이언트의 진단 경로로 이동
						String diagnosisClientPath = clientPath + File.separator + addedDiagSeq;
						copyTempFiles(diagnosisClientPath);
						
						return addedDiagSeq;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						
						Log.d("TEST", "ADD DIAG SEQ: " + result);
						// Runs only after doInBackground has returned, so the close never overlaps
						// the insert or the file moves.
						dbSkinAdapter.close();

						Intent intent = new Intent(context, RegisterMainActivity.class);
						startActivity(intent);
						finish();
					}
					
					// Looks in a mode's result folder for the first file whose name contains the
					// original's base name, and returns it so the moved original is stored under
					// the result file's name. Matching is by substring and listFiles order is
					// unspecified, so the first hit wins. With no match, "IMG_1.jpg" becomes
					// "IMG_1_XX.jpg".
					private String findResultFileName(String path, String name) {
						String result = name.split("\\.")[0] + "_XX.jpg";
						File dir = new File(path);
						File[] files = dir.listFiles();
						if (files != null && files.length > 0) {
							for (File f : files) {
								String n = f.getName();
								if (n.contains(name.split("\\.")[0])) {
									return f.getName(); 
								}
							}
						}
						return result;
					}
					
					// Walks temp folders 1 to 5, which match the mode numbers. Each original
					// capture is renamed (moved, not copied) into path/<mode>/ under its
					// result-file name, and the new file is handed to a media scanner.
					private void copyTempFiles(String path) {
						File dir = new File(path);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						
						final String temp = Constants.CLIENT_PATH + File.separator + "temp";
						
						for (int i = 1; i < 6; i++) {
							File[] files = new File(temp + File.separator + i).listFiles();
							if (files != null && files.length > 0) {
								for (File f2 : files) {
									// Directories fail isFile, so the result subfolder itself is
									// never moved. Only originals sitting directly in each mode
									// folder are.
									if (f2.isFile() && !f2.getAbsolutePath().contains("result")) {
										String r = findResultFileName(temp + File.separator + i + File.separator + "result", f2.getName());
										
										File newDir = new File(path + File.separator + i);
										if (!newDir.exists()) {
											newDir.mkdirs();
										}
										
										File newFile = new File(path + File.separator + i + File.separator + r);
										// The return value of renameTo is not checked.
										f2.renameTo(newFile);
										
										new JSingleMediaScanner(
												getApplicationContext(),
												newFile);
									}
								}
							}
						}
					}
				};
				diagnosisSave.execute();
				break;
			// Program 2 leaves without writing any results.
			case 2:
				startActivity(new Intent(context, MainActivity.class));
				finish();
				break;
			default:
				break;
			}
			break;
		}

		// Modes one, four and five reach analyze, but analyze only starts a task for modes two and
		// three.
		case R.id.btn_analysis: {
			switch (getDiagnosisMenu()) {
			case modeOne:
			case modeTwo: // spots
			case modeFour:
			case modeFive:
				analyze();
				break;
			// Wrinkles take two presses. The first shows the crop view over the current original.
			// The second reads the placed corners and starts the analysis.
			case modeThree: // wrinkles
				if (!wrinkleView.isShown()) {
					Bitmap bitmap = BitmapFactory.decodeFile(wrinkleList
							.get(mCurrentPagerPosition).getOrgFileName());

					wrinkleView.setBitmap(bitmap);
					wrinkleView.setVisibility(View.VISIBLE);
					wrinkleView.Reset();
				} else {
					points = wrinkleView.getPoint();

					boolean isOffsetPos = false;
					// Any negative coordinate means at least one corner is not placed.
					for (int i : points) {
						if (i < 0) {
							isOffsetPos = true;
						}
					}

					// If no corner was placed at all, the view's default points are used and the
					// analysis starts. A partial selection resets the view so the user can place
					// the corners again.
					if (isOffsetPos) {
						if (wrinkleView.isAllEmptyValue()) {
							points = wrinkleView.getNonSelectPoint();

							wrinkleView.setVisibility(View.GONE);
							analyze();
						} else {
							wrinkleView.Reset();
						}
					} else {
						wrinkleView.setVisibility(View.GONE);
						analyze();
					}
				}
				break;
			default:
				break;
			}
			break;
		}
		// Deletes only the current image's result file. loadFiles then rebuilds the entries from
		// disk, so this image has no result path or value from that file. The same list object is
		// then handed to the adapter again so it refreshes.
		case R.id.btn_delete: {
			Log.d("TEST", "getDiagnosisMenu(): " + getDiagnosisMenu());
			switch (getDiagnosisMenu()) {
			case modeTwo:
				File filesTwo = new File(spotList.get(mCurrentPagerPosition)
						.getDiagFileName());
				filesTwo.delete();
				loadFiles();

				pagerAdapter.setDataList(spotList);
				updateResultView(spotList, mCurrentPagerPosition);
				break;
			case modeThree:
				File filesThree = new File(
						wrinkleList.get(mCurrentPagerPosition).getDiagFileName());
				filesThree.delete();
				loadFiles();

				pagerAdapter.setDataList(wrinkleList);
				updateResultView(wrinkleList, mCurrentPagerPosition);
				break;
			}
			break;
		}
		// Both compare buttons open the sample selection screen.
		case R.id.btn_campare: 
		case R.id.btn_campare2: {
			Intent compareIntent = new Intent(context, DiagnosisSampleSelectActivity.class);
			startActivity(compareIntent);
			break;
		}
		// Shows the loading dialog while the native wrinkle routine runs. In wrinkle mode it then
		// opens the 3D dialog for the current original. Other modes only show and hide the dialog.
		case R.id.btn_3d: {
			AsyncTask<Object, Object, Object> generate3DTask = new AsyncTask<Object, Object, Object>() {
				@Override
				protected void onPreExecute() {
					showLoadingDialog();
				}

				@Override
				protected Object doInBackground(Object... params) {
					String outPath = Constants.TEMP_PATH + File.separator + "ofilepath.jpg";
					String tempPath = Constants.TEMP_PATH + File.separator + "temp_3d.jpg";
					String updatePath = Constants.TEMP_PATH + File.separator + "update.txt";

					JNIImageProCW jniImagePro = new JNIImageProCW();

					switch (getDiagnosisMenu()) {
					case modeOne:
					case modeTwo:
					case modeFour:
					case modeFive:
						break;

					case modeThree:
						String orgFileName = wrinkleList.get(mCurrentPagerPosition).getOrgFileName();
						// The four corners of a full 640 by 480 frame, in the same x,y order as
						// the crop points, so no user crop is applied.
						int[] pointsa = { 0, 0, 0, 480, 640, 0, 640, 480 };
						jniImagePro.skinWrinkleJni(orgFileName, 
								pointsa[0], pointsa[1], pointsa[2], pointsa[3], 
								pointsa[4], pointsa[5], pointsa[6], pointsa[7], 
								outPath, tempPath, updatePath);
						break;

					default:
						break;
					}

					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					hideLoadingDialog();

					switch (getDiagnosisMenu()) {
					case modeOne:
					case modeTwo:
					case modeFour:
					case modeFive:
						break;

					// Only the original's path and mode "3" are passed on. The native outputs stay
					// in TEMP_PATH.
					case modeThree:
						Intent intent = new Intent(context, Diagnosis3DDialogActivity.class);
						intent.putExtra("PATH", wrinkleList.get(mCurrentPagerPosition).getOrgFileName());
						intent.putExtra("MODE", "3");
						startActivity(intent);
						break;

					default:
						break;
					}
				}
			};			
			generate3DTask.execute();

			break;
		}
		// Without any moisture value, spot value or wrinkle value, a dialog explains there is no
		// result. Otherwise the averages are saved before the result screen opens, and this
		// activity finishes.
		case R.id.btn_result: {
			if (!hasResult()) {
				final LinearLayout diagnosisLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(diagnosisLayout);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				final TextView textDiagnosis = (TextView) dialog.findViewById(R.id.txt_contents);
				textDiagnosis.setText(getResources().getString(R.string.not_result));

				final View btnDialogButton = dialog.findViewById(R.id.btn_dialog_accept);
				btnDialogButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						dialog.dismiss();
					}
				});
			} else {
				saveResults();

				Intent intentResult = new Intent(context, ResultActivity.class);
				startActivity(intentResult);
				finish();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Every check of spotsTab or wrinkleTab comes through here, including the ones made by
	 * updateTabs.
	 */
	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		if (group == menuGroup) {
			RadioButton radioButton = (RadioButton) findViewById(checkedId);
			// The position is reset before setMode, because updateResultView reads the list at
			// mCurrentPagerPosition.
			mCurrentPagerPosition = 0;
			if (radioButton == spotsTab) {
				setMode(modeTwo);
			} else if (radioButton == wrinkleTab) {
				setMode(modeThree);
			}
		}
	}

	/**
	 * Cancelled results are ignored.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			return;
		} else {
			// Request 1004 returns a single "wrinklesReturn" value, default 0. It is applied to
			// every wrinkle entry, and the level text is shown for the current page.
			if (requestCode == 1004) {
				int values = data.getIntExtra("wrinklesReturn", 0);
				for (int i = 0; wrinkleList.size() > i; i++) {
					wrinkleList.get(i).setValue(values);
				}
				showWrinkleLevel(wrinkleList, mCurrentPagerPosition);
			}
		}
	}
	
	/**
	 * Only subfolders named "2" and "3" are read. The result subfolder inside each is skipped
	 * because it is not a file. If the temp root is missing or empty, both lists end up empty and
	 * no values are loaded.
	 */
	private void loadFiles() {
		spotList.clear();
		wrinkleList.clear();
		
		File files = new File(tempPath);
		File[] listFiles = files.listFiles();
		if (listFiles != null && listFiles.length != 0) {
			for (File listFile : listFiles) {
				if (listFile.getName().equals(String.valueOf(modeTwo))) {
					for (File fileSpot : listFile.listFiles()) {
						if (fileSpot.isFile()) {
							DiagnosisImageInfo jImageInfo = new DiagnosisImageInfo();
							jImageInfo.setOrgFileName(fileSpot.getAbsolutePath());
							spotList.add(jImageInfo);
						}
					}
				} else if (listFile.getName().equals(String.valueOf(modeThree))) {
					for (File fileWrinkle : listFile.listFiles()) {
						if (fileWrinkle.isFile()) {
							DiagnosisImageInfo jImageInfo = new DiagnosisImageInfo();
							jImageInfo.setOrgFileName(fileWrinkle.getAbsolutePath());
							wrinkleList.add(jImageInfo);
						}
					}
				}
			}

			// Values are filled only after both lists are complete, because matching runs against
			// every entry.
			loadFileValues(modeTwo, spotList);
			loadFileValues(modeThree, wrinkleList);
		}
	}

	/**
	 * In program 1, a tab with no images is hidden. In other programs an empty tab keeps its
	 * layout state.
	 */
	private void updateTabs() {
		// spots
		if (!spotList.isEmpty()) {
			spotsTab.setEnabled(true);
		} else {
			if (getProgram() == 1) {
				spotsTab.setVisibility(View.GONE);
			}
		}

		// wrinkles
		if (!wrinkleList.isEmpty()) {
			wrinkleTab.setEnabled(true);
		} else {
			if (getProgram() == 1) {
				wrinkleTab.setVisibility(View.GONE);
			}
		}

		// focus
		if (!spotList.isEmpty()) {
			// Spots take precedence. Checking a tab fires onCheckedChanged, which calls setMode
			// and fills the pager.
			spotsTab.setChecked(true);
		} else if (!wrinkleList.isEmpty()) {
			wrinkleTab.setChecked(true);
		}
	}

	/**
	 * Builds the task input for the current mode. The output keeps the original file name inside
	 * the mode's result folder. For example, temp/2/a.jpg writes to temp/2/result/a.jpg, and
	 * temp/2/result/update.txt is passed as the update file.
	 */
	private void analyze() {
		// The mode is read from preferences, so it must already have been set by setMode.
		String resultPath = getResultPath(getDiagnosisMenu());
		String resultUpdate = resultPath + "/update.txt";

		if (!new File(resultPath).exists()) {
			new File(resultPath).mkdirs();
		}

		Date today = new Date();
		SimpleDateFormat formatName = new SimpleDateFormat("yyyyMMdd_HHmmss");

		HashMap<String, Object> taskData = new HashMap<String, Object>();

		switch (getDiagnosisMenu()) {
		case modeOne:
			break;

		case modeTwo: // spots
			orgImagePath = spotList.get(mCurrentPagerPosition).getOrgFileName();
			// orgImagePath is stored before the task starts so that resultHandler can find the
			// entry when the result arrives.
			outputImagePath = resultPath + File.separator + new File(orgImagePath).getName();

			taskData.put("ifilepath", orgImagePath);
			taskData.put("ofilepath", outputImagePath);

			new DiagnosisTotalAnalysis(context, resultHandler, modeTwo, taskData, resultUpdate).execute();
			break;

		case modeThree: // wrinkles
			orgImagePath = wrinkleList.get(mCurrentPagerPosition).getOrgFileName();
			outputImagePath = resultPath + File.separator + new File(orgImagePath).getName();

			taskData.put("ifilepath", orgImagePath);
			taskData.put("ofilepath", outputImagePath);
			taskData.put("x1", points[0]);
			taskData.put("y1", points[1]);
			taskData.put("x2", points[2]);
			taskData.put("y2", points[3]);
			taskData.put("x3", points[4]);
			taskData.put("y3", points[5]);
			taskData.put("x4", points[6]);
			taskData.put("y4", points[7]);

			new DiagnosisTotalAnalysis(context, resultHandler, modeThree, taskData, resultUpdate).execute();
			break;
		}
	}

	/**
	 * Moisture counts as a result only when positive. Spots and wrinkles count if any entry is not
	 * -1.
	 */
	private boolean hasResult() {
		int moistureT = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_T");
		int moistureU = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_U");
		return (moistureT > 0) || (moistureU > 0) || (hasValue(spotList) || hasValue(wrinkleList));
	}

	/**
	 * Lists with no analysed entry write nothing, so any previously stored value for that category
	 * stays in preferences.
	 */
	private void saveResults() {
		if (hasValue(spotList)) {
			PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_FINISH_SPOTS", true);

			PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SPOTS", (int) averageValue(spotList));
		}

		if (hasValue(wrinkleList)) {
			PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_FINISH_WRINKLE", true);

			PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_WRINKLE", (int) averageValue(wrinkleList));
		}
	}

	private String getTempPath() {
		return Constants.CLIENT_PATH + File.separator + "temp";
	}

	/**
	 * Persists the mode before loading and refreshing, because getCategoryDescription reads the
	 * mode back from preferences. The average marker moves only when a positive client age is
	 * stored.
	 */
	private void setMode(int buttonId) {
		TextView modeTxt = (TextView) findViewById(R.id.txt_title);

		int age = clientAge;
		if (age > 0) {
			loadAverage(buttonId, age);
		}

		setDiagnosisMenu(buttonId);
		wrinkleView.Reset();
		wrinkleView.setVisibility(View.GONE);
		// Reloads both lists from disk, which also picks up values written to result file names.
		loadFiles();
		switch (buttonId) {
		case modeOne: // 물광진단은 처리하지 않음
			break;
		case modeTwo: // spots
			loadFileValues(modeTwo, spotList);

			// The delete button is disabled here, but updateResultView enables it again when the
			// current entry has a value. 3D is offered only for wrinkles.
			deleteButton.setEnabled(false);
			button3d.setEnabled(false);

			pagerAdapter.setDataList(spotList);
			viewPager.setCurrentItem(0);
			updateResultView(spotList, mCurrentPagerPosition);
			modeTxt.setText(getString(R.string.modespot));
			break;
		case modeThree: // wrinkles
			loadFileValues(modeThree, wrinkleList);
			wrinkleView.Reset();

			findViewById(R.id.layout_result).setVisibility(View.VISIBLE);
			wrinkleView.setVisibility(View.GONE);

			deleteButton.setEnabled(false);
			button3d.setEnabled(true);

			pagerAdapter.setDataList(wrinkleList);
			viewPager.setCurrentItem(0);
			updateResultView(wrinkleList, mCurrentPagerPosition);
			modeTxt.setText(getString(R.string.modewrinkle));
			break;
		}
	}

	/**
	 * For example, mode 3 gives tempPath/3/result.
	 */
	private String getResultPath(int buttonId) {
		return tempPath + File.separator + buttonId + File.separator + "result";
	}
	
	/**
	 * A value of -1 marks an image without a result.
	 */
	private boolean hasValue(LinkedList<DiagnosisImageInfo> list) {
		for (DiagnosisImageInfo dinfo : list) {
			if (dinfo.getValue() != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses integer division before returning a float. Values 3 and 4 give 7/2 = 3. An empty or
	 * unanalysed list gives -1.
	 */
	private float averageValue(LinkedList<DiagnosisImageInfo> list) {
		int sum = 0;
		int count = 0;
		for (DiagnosisImageInfo dinfo : list) {
			if (dinfo.getValue() != -1) {
				sum += dinfo.getValue();
				count++;
			}
		}
		return (count > 0) ? (sum / count) : -1;
	}

	/**
	 * The average here is a float over analysed entries only. With values 3 and 4 it shows "3.5",
	 * formatted in the default locale. With no analysed entry the average text is empty and the
	 * progress bar is set to 0. The list must have an entry at pos.
	 */
	@SuppressLint("NewApi")
	private void updateResultView(LinkedList<DiagnosisImageInfo> list, int pos) {
		
		float avgVal = 0.0f;
		int count = 0;
		
		if (hasValue(list)) {
			float sum = 0;
			for (DiagnosisImageInfo dinfo : list) {
				if (dinfo.getValue() != -1) {
					sum += dinfo.getValue();
					count++;
				}
			}
			
			avgVal = sum / count;
		}

		int result = -1;
		String tmpResult;
		
		// for get curren position result
		result = list.get(pos).getValue();
		// The delete button is enabled only when the shown image has a value.
		if (result != -1) {
			tmpResult = String.valueOf(result);
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
			tmpResult = "";
		}

		// for get average result
		String tmpAvgResult;
		
		if (count > 0) {
			tmpAvgResult = String.format("%.1f", avgVal);
		} else {
			tmpAvgResult = "";
		}


		if (!TextUtils.isEmpty(tmpResult)) {
			// The level description uses the current mode from preferences to choose the category.
			levelText.setText(getCategoryDescription(getDiagnosisMenu(), Integer.parseInt(tmpResult)));
		} else {
			levelText.setText("");
		}
		resultText.setText(tmpResult);
		resultAvgText.setText(tmpAvgResult);
		
		if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
			progressView.setProgress(avgVal);
		} else {
			progressHztView.setProgress(avgVal);
		}
	}

	// the value is the eleventh "_"-separated part of the result file name
	private int parseValue(String fileName) {
		// The extension is cut at the first dot, and the rest is split on underscores. For
		// "x_x_x_x_x_x_x_x_x_x_37.jpg" the part at index 10 is "37", giving 37. A non-numeric part
		// returns 0. Fewer than eleven parts throws ArrayIndexOutOfBoundsException, which is not
		// caught.
		int value = 0;
		String[] file = fileName.split("\\.");
		Log.d("TEST", "file[0]: " + file[0]);
		String[] filesplit = file[0].split("_");
		
		try {
			value = Integer.parseInt(filesplit[10]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Values 1 to 5 choose a level string and 0 shows "--". Any other value leaves the text as it
	 * was.
	 */
	@SuppressLint("NewApi")
	private void showWrinkleLevel(LinkedList<DiagnosisImageInfo> list, int pos) {
		int value = list.get(pos).getValue();

		TextView wrinkleResultText = (TextView) findViewById(R.id.txt_wrinkle_result);
		switch (value) {
		case 1:
			wrinkleResultText.setText(getResources().getString(R.string.wrinkle_level_1));
			break;
		case 2:
			wrinkleResultText.setText(getResources().getString(R.string.wrinkle_level_2));
			break;
		case 3:
			wrinkleResultText.setText(getResources().getString(R.string.wrinkle_level_3));
			break;
		case 4:
			wrinkleResultText.setText(getResources().getString(R.string.wrinkle_level_4));
			break;
		case 5:
			wrinkleResultText.setText(getResources().getString(R.string.wrinkle_level_5));
			break;
		case 0:
			wrinkleResultText.setText("--");
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the average value for the client's gender and age band, shows it, and moves the marker
	 * along the progress bar to match.
	 */
	@SuppressLint("NewApi")
	private void loadAverage(int mode, int age) {
		int gender = 1;
		int patientSeq = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_SEQUENCE");

		// With no stored client (sequence -1), a gender preference of 1 selects the male table.
		// With a stored client, any gender other than "F" selects it.
		if (patientSeq == -1) {
			if (PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_GENDER") == 1) {
				gender = 0;
			} else {
				gender = 1;
			}
		} else {
			DbAdapter dbAdapter = DbAdapter.getInstance(context);
			dbAdapter.open();
			RegisterCKBClient2DataSet analysisDataSet = dbAdapter.getClient2(patientSeq);
			dbAdapter.close();

			if (!analysisDataSet.getClient2Gender().equals("F")) {
				gender = 0;
			} else {
				gender = 1;
			}
		}

		// Age bands: up to 19 is 0, each decade from 20 to 59 is 1 to 4, and 60 or more is 5. For
		// example, age 34 gives band 2.
		int addValue = 0;
		if (age <= 19) {
			addValue = 0;
		} else if (age >= 20 && age < 30) {
			addValue = 1;
		} else if (age >= 30 && age < 40) {
			addValue = 2;
		} else if (age >= 40 && age < 50) {
			addValue = 3;
		} else if (age >= 50 && age < 60) {
			addValue = 4;
		} else {
			addValue = 5;
		}

		int value = Constants.AverageValue.LEVEL_MALE[mode][addValue];

		if(gender == 0) {
			value = Constants.AverageValue.LEVEL_MALE[mode][addValue];
		} else {
			value = Constants.AverageValue.LEVEL_FEMALE[mode][addValue];
		}

		// A result-level preference of 1 overrides the gender tables with the OLD_LEVEL table.
		if (PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL") == 1) {
			value = Constants.AverageValue.OLD_LEVEL[mode][addValue];
		}

		avgAgeText.setText(String.valueOf(value));

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int deviceHeight = (int) (dm.heightPixels / dm.density);

		// On wide screens the marker moves horizontally by a fixed dp per unit of value: 8dp when
		// the height is at least 1000dp, 4.35dp under 560dp, and otherwise 5dp. The text sits 5px
		// further left than the marker.
		if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
			if (deviceHeight >= 1000) {// height of 1000dp or more
				LinearLayout.LayoutParams layoutParams_Img = new LinearLayout.LayoutParams((int) (20 * density), (int) (15 * density));
				layoutParams_Img.leftMargin = (int) (value * 8 * density);//computing margin
				avgAgeImage.setLayoutParams(layoutParams_Img);
				avgAgeImage.setVisibility(View.VISIBLE);
				
				LinearLayout.LayoutParams layoutParams_Txt = new LinearLayout.LayoutParams((int) (30 * density), (int) (30 * density));
				layoutParams_Txt.leftMargin = (int) (value * 8 * density) - 5;
				avgAgeText.setLayoutParams(layoutParams_Txt);
				avgAgeText.setVisibility(View.VISIBLE);
			}

			if (deviceHeight < 560) {
				LinearLayout.LayoutParams layoutParams_Img = new LinearLayout.LayoutParams((int) (20 * density), (int) (15 * density));
				layoutParams_Img.leftMargin = (int) (value * 4.35 * density);//computing margin
				avgAgeImage.setLayoutParams(layoutParams_Img);
				avgAgeImage.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams layoutParams_Txt = new LinearLayout.LayoutParams((int) (30 * density), (int) (20 * density));
				layoutParams_Txt.leftMargin = (int) (value * 4.35 * density) - 5;
				avgAgeText.setLayoutParams(layoutParams_Txt);
				avgAgeText.setVisibility(View.VISIBLE);
			} else {
				LinearLayout.LayoutParams layoutParams_Img = new LinearLayout.LayoutParams((int) (20 * density), (int) (15 * density));
				layoutParams_Img.leftMargin = (int) (value * 5 * density);//computing margin
				avgAgeImage.setLayoutParams(layoutParams_Img);
				avgAgeImage.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams layoutParams_Txt = new LinearLayout.LayoutParams((int) (30 * density), (int) (20 * density));
				layoutParams_Txt.leftMargin = (int) (value * 5 * density) - 5;
				avgAgeText.setLayoutParams(layoutParams_Txt);
				avgAgeText.setVisibility(View.VISIBLE);
			}
		} else {
			// On narrow screens the bar is vertical, so 100 sits at the top. A value of 60 gives a
			// top margin of 40 × 2.43 = 97.2dp.
			LinearLayout.LayoutParams layoutParams_Img = new LinearLayout.LayoutParams((int) (15 * density), (int) (15 * density));
			layoutParams_Img.topMargin = (int) ((100 - value) * 2.43 * density);//computing margin
			avgAgeImage.setLayoutParams(layoutParams_Img);
			avgAgeImage.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams layoutParams_Txt = new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density));
			layoutParams_Txt.topMargin = (int) ((100 - value) * 2.43 *density);//computing margin
			avgAgeText.setLayoutParams(layoutParams_Txt);
			avgAgeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the stream into a buffer of BUFFER_SIZE and trims the result to the exact length. Each
	 * read is at most 8192 bytes, which is less than BUFFER_SIZE, so one growth step always fits.
	 * For 600000 bytes, the buffer grows to 1048576 at the read that crosses 524288.
	 */
	private byte[] readStream(InputStream is) {
		byte[] bytes = new byte[BUFFER_SIZE];
		byte[] buffer = new byte[8192];
		int read, length = 0;

		try {
			while ((read = is.read(buffer)) >= 0) {
				length += read;
				// Only the bytes already held (length − read) are copied into the larger array,
				// before the new chunk is appended.
				if (length > bytes.length) {
					byte[] bytesCopy = new byte[bytes.length + BUFFER_SIZE];
					System.arraycopy(bytes, 0, bytesCopy, 0, length - read);
					bytes = bytesCopy;
				}
				System.arraycopy(buffer, 0, bytes, length - read, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If an IOException occurs, whatever was read before it is still returned.
		byte[] bytesCopy = new byte[length];
		System.arraycopy(bytes, 0, bytesCopy, 0, length);

		return bytesCopy;
	}

	/**
	 * Returns the integer array stored under categoryName in the chosen asset. If the asset is
	 * missing or unreadable, or the key is absent, the root stays empty or the lookup fails, and
	 * null is returned.
	 */
	private int[] loadLevelThresholds(String categoryName) {
		int[] levelThresholds = null;

		int resultLevel = PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL");

		JSONObject jsonRoot = new JSONObject();
		String jsonFile;
		if (resultLevel == 1) {
			jsonFile = "levelInt_old.dat";
		} else {
			jsonFile = "levelInt.dat";
		}

		AssetManager assetManager = context.getResources().getAssets();

		try {
			InputStream is = assetManager.open(jsonFile);

			byte[] bytes = readStream(is);
			// Decoded with the platform default charset.
			String jsonString = new String(bytes);

			if (!TextUtils.isEmpty(jsonString)) {
				jsonRoot = new JSONObject(jsonString);
			}

			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONArray levelArray = new JSONArray();

		try {
			levelArray = jsonRoot.getJSONArray(categoryName);

			int len = levelArray.length();

			levelThresholds = new int[len];
			for (int i = 0; i < len; ++i) {
				levelThresholds[i] = levelArray.getInt(i);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return levelThresholds;
	}

	/**
	 * Maps a value to one of five level strings using thresholds at indexes 1 to 4, so index 0 is
	 * not read. With thresholds such as [0, 20, 40, 60, 80], a value of 45 falls below 60 and
	 * gives level 3. Categories other than spots and wrinkles return an empty string.
	 */
	private String getCategoryDescription(int category, int value) {
		String result = "";
		if (value == -1) return result;

		// The threshold asset is read again from assets on every call.
		int[] levelThresholds = loadLevelThresholds(catogoryNames[category]);

		switch (category) {
		case modeTwo: // spots
			if (value < levelThresholds[1]) {
				result = context.getResources().getString(R.string.spots_desc_level_1);
			} else if (value < levelThresholds[2]) {
				result = context.getResources().getString(R.string.spots_desc_level_2);
			} else if (value < levelThresholds[3]) {
				result = context.getResources().getString(R.string.spots_desc_level_3);
			} else if (value < levelThresholds[4]) {
				result = context.getResources().getString(R.string.spots_desc_level_4);
			} else {
				result = context.getResources().getString(R.string.spots_desc_level_5);
			}
			break;
		case modeThree: // wrinkles
			if (value < levelThresholds[1]) {
				result = context.getResources().getString(R.string.wrinkles_desc_level_1);
			} else if (value < levelThresholds[2]) {
				result = context.getResources().getString(R.string.wrinkles_desc_level_2);
			} else if (value < levelThresholds[3]) {
				result = context.getResources().getString(R.string.wrinkles_desc_level_3);
			} else if (value < levelThresholds[4]) {
				result = context.getResources().getString(R.string.wrinkles_desc_level_4);
			} else {
				result = context.getResources().getString(R.string.wrinkles_desc_level_5);
			}
			break;
		}

		return result;
	}

	/**
	 * Attaches result files to entries. Every file except update.txt is compared with every entry,
	 * and a match sets the entry's result path and the value parsed from the file name.
	 */
	private void loadFileValues(int mode, LinkedList<DiagnosisImageInfo> list) {
		if (list.size() > 0) {
			File resultDir = new File(getResultPath(mode));
			if (resultDir.exists() && resultDir.listFiles().length > 0) {
				File[] result = resultDir.listFiles();
				for (File file : result) {
					if (!file.getName().equals("update.txt")) {
						for (int i = 0; list.size() > i; i++) {
							Log.d("TEST", "list.get(i).getOrgFileName(): " + list.get(i).getOrgFileName());
							File orgFile = new File(list.get(i).getOrgFileName()); 
							String orgFileName = orgFile.getName().split("\\.")[0];
							
							String resultFileName = file.getName().split("\\.")[0];
							// Matching is by substring of base names. For example, original
							// "a.jpg" matches a result named "a_..._37.jpg".
							if (resultFileName.contains((orgFileName))) {
								list.get(i).setDiagFileName(file.getAbsolutePath());
								list.get(i).setValue(parseValue(file.getName()));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The mode lives in preferences rather than in a field, so it persists after this activity
	 * ends.
	 */
	private int getDiagnosisMenu() {
		return PreferenceHandler.getIntPreferences(context,
				"DIAGNOSIS_MENU");
	}

	private void setDiagnosisMenu(int menu) {
		PreferenceHandler.setIntPreferences(context,
				"DIAGNOSIS_MENU", menu);
	}

	/**
	 * Holds a reference to one of the activity's lists, not a copy. Each page shows the original
	 * image, or the result image with its value once one exists.
	 */
	public class DiagnosisViewPagerAdapter extends PagerAdapter {
		public ThumbnailLoader thumbnailLoader;
		public LinkedList<DiagnosisImageInfo> dataList = new LinkedList<DiagnosisImageInfo>();

		/**
		 * Reads layoutWidth, so it must be built after onInit has set that width.
		 */
		public DiagnosisViewPagerAdapter() {
			thumbnailLoader = new ThumbnailLoader(DiagnosisYLJActivity.this.context, layoutWidth);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return (dataList == null || dataList.size() == 0) ? 0 : dataList
					.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public LinkedList<DiagnosisImageInfo> getDataList() {
			return dataList;
		}

		/**
		 * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, so new
		 * results and list switches always show.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Changing the list notifies immediately, which rebuilds the pages for the new data.
		 */
		public void setDataList(LinkedList<DiagnosisImageInfo> dataList) {
			this.dataList = dataList;

			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View v = getMenuView(position, DiagnosisYLJActivity.this.context);
			((ViewPager) container).addView(v);

			return v;
		}

		/**
		 * Inflates a page for the entry at position. Tapping the original switches to the result
		 * and value only when a result path exists. Tapping the result goes back to the original.
		 */
		public View getMenuView(final int position, Context context) {
			View v = ((Activity) context).getLayoutInflater().inflate(
					R.layout.layout_adapter_viewpager_diagnosis, null);
			final ImageView orgImage = (ImageView) v
					.findViewById(R.id.img_original);
			final ImageView resultImage = (ImageView) v
					.findViewById(R.id.img_diagnosis);
			final TextView valueText = (TextView) v.findViewById(R.id.txt_value);

			thumbnailLoader.DisplayImage(
					dataList.get(position).getOrgFileName(), orgImage);
			orgImage.setVisibility(View.VISIBLE);
			resultImage.setVisibility(View.GONE);

			valueText.setVisibility(View.GONE);

			// A result path alone decides the initial view. The value shown is whatever the entry
			// holds.
			if (dataList.get(position).getDiagFileName() != null) {
				thumbnailLoader.DisplayImage(dataList.get(position)
						.getDiagFileName(), resultImage);
				resultImage.setVisibility(View.VISIBLE);
				orgImage.setVisibility(View.GONE);

				valueText.setText(String.valueOf(dataList.get(position)
						.getValue()));
				valueText.setVisibility(View.VISIBLE);
			}

			orgImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (dataList.get(position).getDiagFileName() != null) {
						resultImage.setVisibility(View.VISIBLE);
						orgImage.setVisibility(View.GONE);

						valueText.setText(String.valueOf(dataList
								.get(position).getValue()));
						valueText.setVisibility(View.VISIBLE);
					}
				}
			});

			resultImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					orgImage.setVisibility(View.VISIBLE);
					resultImage.setVisibility(View.GONE);
					valueText.setVisibility(View.GONE);
				}
			});

			return v;
		}

	}
	
	
	/**
	 * Created on first show and cleared on hide, so each show after a hide builds a new dialog. It
	 * cannot be cancelled by the user.
	 */
	public Dialog loadingDialog = null;
	private void showLoadingDialog() {
		// Nothing is shown while the activity is finishing.
		if (!isFinishing()) {
			if (loadingDialog == null) {
				ImageView progressBar = new ImageView(context);
				progressBar.setBackgroundResource(R.drawable.ic_loading_n2_ylj);
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
				progressBar.startAnimation(shake);
				
				loadingDialog = new Dialog(context);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(progressBar);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();
		}
	}
	
	/**
	 * Safe to call when no dialog exists.
	 */
	private void hideLoadingDialog() {
		if (loadingDialog != null) {
	        loadingDialog.dismiss();
	        loadingDialog = null;
	    }
	}
}
