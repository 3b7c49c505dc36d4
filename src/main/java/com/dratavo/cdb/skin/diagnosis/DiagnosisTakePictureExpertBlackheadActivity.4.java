package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiagnosisTakePictureExpertBlackheadActivity extends BaseActivity {

	public LinearLayout contentLayout;
	
	public final String logTag = DiagnosisTakePictureExpertBlackheadActivity.class.getSimpleName();
	public Context context = null;
	public int selectedIndex = -1;
	public LiveView liveView;
	public ArrayList<String> pathList = new ArrayList<String>();

	//List of image for blackhead.
	public ArrayList<String> blackheadImagePaths = new ArrayList<String>();
	public Button actionButton;
	public int mCurrentImagePostion = 0;
	public int mCurrentImageDeletePostion;
	public int mSelectImagePosition = -1;

	public ImageView imageViewOverlay;

	public void onClick(View _v) {
		switch (_v.getId()) {
			case R.id.btn_to_back:
				Log.d("TEST", "getClientSeq(): " + getClientSeq());
				if (getClientSeq() == -1) {
					if (PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0){
						Intent i = new Intent(context, MainActivity.class);
						startActivity(i);
					} else{
						Intent i = new Intent(context, DiagnosisSelectProgramActivity.class);
						startActivity(i);
					}

					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}else{
					// A client is selected, so look for any captured file in temp folders 1 to 5.
					// The save-or-discard dialog is shown only if one exists.
					String fileFolderPath = Constants.CLIENT_PATH + File.separator + "temp";
					boolean hasFile = false;
					for(int i=1;i < 6; i++) {
						String subFileFolderPath = fileFolderPath + File.separator + i;
						File directory = new File(subFileFolderPath);
						File[] files = directory.listFiles();
						if(files != null && files.length > 0) {
							for (File file : files) {
								if(file.isFile()) {
									hasFile = true;
								}

							}
						}
					}

					// Nothing was captured, so there is nothing to save and the screen leaves
					// without asking.
					if(hasFile == false){
						Intent i = new Intent(context, DiagnosisSelectProgramActivity.class);
						startActivity(i);
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
						return;
					}

					LinearLayout resetDialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(resetDialogLayout);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					setTextTypeViewGroup(resetDialogLayout);
					TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
					TextView txtContents = (TextView) dialog.findViewById(R.id.txt_contents);
	    		txtContents.setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));

					Button saveNMoveButton = (Button) dialog.findViewById(R.id.btn_dialog_accept);
					Button moveButton = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
					saveNMoveButton.setText(getString(R.string.btnESaveAndMove1));
					moveButton.setText(getString(R.string.btnEMoveWithoutSave1));
					dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);

					dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							AsyncTask<Object, Object, Object> insertMeasurementTask = new AsyncTask<Object, Object, Object>() {

								@Override
								public Object doInBackground(Object... params) {
									// Files go under the client folder in a "none" subfolder,
									// keeping the temp slot number as a subfolder (1 to 5).
									String fileFolderPath = Constants.CLIENT_PATH + File.separator
											+ "client" + getClientSeqNumber(DiagnosisTakePictureExpertBlackheadActivity.this)
											+ File.separator + "none";

									copyFilesTo(fileFolderPath);
									return 0;
								}

								// Looks in a slot's result folder for a file whose name contains
								// the base name, the part before the first dot, and reuses that
								// name. If none matches, the name is the base plus "_XX.jpg".
								// Example: "a.jpg" with no match gives "a_XX.jpg".
								private String findExistingFileName(String _fileFolder, String fileName) {
									String[] filenameArray = fileName.split("\\.");
									String filename = filenameArray[0];
									String newFileName = filename + "_XX.jpg";

									File directory = new File(_fileFolder);
									File[] files = directory.listFiles();

									if (files == null || files.length < 0){
										return newFileName;
									}

									for (File file : files) {
										String _filePath = file.getName();
										if (_filePath.contains(filenameArray[0])) {
											newFileName = file.getName();
											break;
										} 
									} 

									return newFileName;
								}

								private void copyFilesTo(String _fileFolderPathResult) {
									if (!new File(_fileFolderPathResult).exists()) {
										new File(_fileFolderPathResult).mkdirs();
									}

									String fileFolderPath = Constants.CLIENT_PATH + File.separator + "temp";
									for (int i=1;i < 6; i++) {
										String subFileFolderPath = fileFolderPath + File.separator + i;
										File directory = new File(subFileFolderPath);
										File[] files = directory.listFiles();
										if(files != null && files.length > 0) {
											for (File file : files) {
												// Paths containing "result" are skipped so result
												// files are not moved as captured images.
												if(file.isFile() && file.getAbsolutePath().contains("result") == false) {
													String newFileName = findExistingFileName(subFileFolderPath + File.separator + "result", file.getName());


													if(new File(_fileFolderPathResult + File.separator + i).exists() == false) {
														new File(_fileFolderPathResult + File.separator + i).mkdirs();
													}

													File newFile = new File(_fileFolderPathResult + File.separator + i + File.separator + newFileName );
													// renameTo moves the file out of temp, so the temp
													// folder empties as files are saved. Its boolean
													// result is not checked.
													file.renameTo(newFile);
													// The media scanner is told about the moved file.
													new JSingleMediaScanner(getApplicationContext(), newFile);
												}
											}
										}
									}
								}

								// Runs on the UI thread after the files are moved. It records an
								// analysis row with every score set to -1 and a timestamp such as
								// "20240101_093000", then returns to program selection.
								public void onPostExecute(Object result) {
									super.onPostExecute(result);
									Log.d("TEST", "ADD DIAG SEQ: " + result);
									DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
									dbAdapter.open();
									Date d = new Date();
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
									String measurementData = dateFormat.format(d);

									AnalysisDataSet analysisData = new AnalysisDataSet();
									analysisData.setAnalysisClientID(getClientSeqId(DiagnosisTakePictureExpertBlackheadActivity.this));
									analysisData.setAnalysisDiagDate(measurementData);
									analysisData.setAnalysisMoisture_t(-1);
									analysisData.setAnalysisMoisture_u(-1);
									analysisData.setAnalysisSebum_t(-1);
									analysisData.setAnalysisSebum_u(-1);
									analysisData.setAnalysisPore(-1);
									analysisData.setAnalysisSpot(-1);
									analysisData.setAnalysisWrinkle(-1);
									analysisData.setAnalysisAcne(-1);
									analysisData.setAnalysisKeratin(-1);
									analysisData.setAnalysisComments("");

									dbAdapter.addAnalysis(analysisData);
									dbAdapter.close();

									Intent i = new Intent(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), DiagnosisSelectProgramActivity.class);
									startActivity(i);

									finish();
									overridePendingTransition(R.anim.fade, R.anim.hold);
								}

								@Override
								public void onPreExecute() {
									super.onPreExecute();
								}
							};
							insertMeasurementTask.execute();
						}

					});

					// Leaves without saving. The temp files stay where they are.
					dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View _view) {
							dialog.dismiss();
							Intent i = new Intent(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), DiagnosisSelectProgramActivity.class);
							startActivity(i);

							finish();
							overridePendingTransition(R.anim.fade, R.anim.hold);
						}
					});

					// Close only dismisses the dialog and stays on this screen.
					dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View _v) {
							dialog.dismiss();
						}
					});
				}
				break;
			case R.id.btn_analyse:
				// With no captured images there is nothing to analyse, so the button does nothing.
				if (pathList.size() < 1) return;
				// Only program type 8 builds blackheadImagePaths from the current pair. Other
				// types go straight to startAnalysis with whatever the list already holds.
				if (getProgramType() == 8) {
					// Case no any select, then alert select one for analysis
					if(mSelectImagePosition == -1 && pathList.size() > 2){
						final LinearLayout doAnalysisDialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
						final Dialog dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(doAnalysisDialogLayout);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
						String msg = getString(R.string.select_sensitivity);
						TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
						title.setText(String.format(getResources().getString(R.string.msgtitalert)));
						TextView txtContents = (TextView) dialog.findViewById(R.id.txt_contents);
						txtContents.setText(msg);
						dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View _view) {
								dialog.dismiss();
							}
						});
						return;
					}

					blackheadImagePaths.clear();
					// Images are taken in pairs at slots (0,1), (2,3) and so on. An even position
					// is the first of its pair, so the pair is position and position+1. An odd
					// position pairs with position-1. Example: position 3 gives paths 2 and 3.
					if(mCurrentImagePostion % 2 == 0){
						blackheadImagePaths.add(pathList.get(mCurrentImagePostion));
						blackheadImagePaths.add(pathList.get(mCurrentImagePostion+1));
					}else{
						blackheadImagePaths.add(pathList.get(mCurrentImagePostion-1));
						blackheadImagePaths.add(pathList.get(mCurrentImagePostion));
					}
					String fileFolderPath = Constants.CLIENT_PATH + File.separator + "temp";

					// Scans temp folders 1 to 8, wider than the 1 to 5 used when leaving the
					// screen. Every file in them that is not one of the two chosen blackhead
					// images is passed to setLastFilePath.
					for(int i=1; i < 9; i++) {
						String subFileFolderPath = fileFolderPath + File.separator + i;
						File directory = new File(subFileFolderPath);
						File[] files = directory.listFiles();
						if(files != null && files.length > 0) {
							for (File file : files) {
								if(blackheadImagePaths.get(0).equals(file.getPath()) == false &&
										blackheadImagePaths.get(1).equals(file.getPath()) == false) {
									setLastFilePath(file.getPath());
								}
							}
						}
					}
				}
				Log.d("TEST", "imagePathBlackheadArray - "+blackheadImagePaths.size() );

				startAnalysis();
			break;
			case R.id.btn_delete:
				if(mCurrentImageDeletePostion != -1){
					// Images come in pairs: drop both images of the selected pair
					if(mCurrentImageDeletePostion % 2 == 0){
						// The higher index is removed first so the lower index still points at its
						// image. Removing the lower one first would shift the partner down by one.
						setLastFilePath(blackheadImagePaths.get(mCurrentImageDeletePostion+1));
						blackheadImagePaths.remove(mCurrentImageDeletePostion+1);
						setLastFilePath(blackheadImagePaths.get(mCurrentImageDeletePostion));
						blackheadImagePaths.remove(mCurrentImageDeletePostion);
					}else{
						// On an odd position the image at that position goes first, then its
						// partner at position-1, which does not shift when the later element is
						// removed.
						setLastFilePath(blackheadImagePaths.get(mCurrentImageDeletePostion));
						blackheadImagePaths.remove(mCurrentImageDeletePostion);
						setLastFilePath(blackheadImagePaths.get(mCurrentImageDeletePostion-1));
						blackheadImagePaths.remove(mCurrentImageDeletePostion-1);
					}
				}

				// Show the last remaining image after deletion
				if(!blackheadImagePaths.isEmpty()) {
					// indexOf of the last element's value is the last index unless the same path
					// is in the list twice. In that case it is the first occurrence.
					mCurrentImagePostion = blackheadImagePaths.indexOf(blackheadImagePaths.get(blackheadImagePaths.size() -1));
					Bitmap bitmapResult = BitmapFactory.decodeFile(blackheadImagePaths.get(blackheadImagePaths.size()-1));
					imageViewOverlay.setImageBitmap(bitmapResult);
				}else{
					// With no images left, the overlay is hidden and the action button is disabled
					// so nothing acts on an empty list.
					imageViewOverlay.setVisibility(View.GONE);
					actionButton.setEnabled(false);
				}

				// Update Image List
				updateImageList(blackheadImagePaths);

				// Analysis stays possible only while at least one image remains.
				if(blackheadImagePaths.size() > 0){
					findViewById(R.id.btn_analyse).setEnabled(true);
				} else {
					findViewById(R.id.btn_analyse).setEnabled(false);
				}
				break;
			case R.id.btn_wifi:
				final CheckBox checkBox = (CheckBox)_v;
				// The checkbox acts as a button, not a toggle. An uncheck is reverted at once, and
				// only a check goes on to the connect flow.
				if (checkBox.isChecked() == false) {
					checkBox.setChecked(true);
					return;
				}

				// On Android P and later, Wi-Fi handling here requires location to be enabled.
				// Below P the dialog activity is opened directly instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
					// With GPS off the user is asked to enable location. Any cancel path clears
					// the checkbox so it matches the real state.
					if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
						wifiDialog = new WifiHandleDialog(context);
						wifiDialog.setContents(getString(R.string.need_permission_location))
								.setCancelCallback(new OnCancelListener() {
									@Override
									public void onCancel(DialogInterface arg0) {
										checkBox.setChecked(false);
									}
								})
								.setBtnOk(getString(R.string.btnok), new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										wifiDialog.dismiss();
										resetPreview(DiagnosisTakePictureExpertBlackheadActivity.this);
									}
								})
								.setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										wifiDialog.dismiss();
										checkBox.setChecked(false);
									}
								}).show();

						return;
					}

					String pairedSSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
					Log.d("TEST","PAIRED_SSID: "+ pairedSSID);
					// If a paired SSID is stored, offer to join it. If not, go straight to system
					// Wi-Fi settings.
					if (TextUtils.isEmpty(pairedSSID) == false) {
						String contents = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), pairedSSID);
						wifiDialog = new WifiHandleDialog(context);
						wifiDialog.setContents(contents)
							.setCancelCallback(new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									checkBox.setChecked(false);
								}
							})
							.setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									wifiDialog.dismiss();
									// The dialog may outlive the activity, so no Wi-Fi task is
									// started once the activity is finishing.
									if (isFinishing()) return;
									setWifiTask(DiagnosisTakePictureExpertBlackheadActivity.this, new WiFiHelperTask(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), getWifiCallback(DiagnosisTakePictureExpertBlackheadActivity.this), pairedSSID));
									getWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity.this).execute();
								}
							})
							.setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									wifiDialog.dismiss();
									checkBox.setChecked(false);
									Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									// NEW_TASK is set so settings open in their own task.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							}).show();
					}
					else {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					break;
				}
				startActivity(new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				break;
		}
	}

	public WifiHandleDialog wifiDialog = null;

	public Handler handler = new Handler();
	public Toast toast;
	public final int clientNumber;
	public int clientId;
}
