package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.AutoCaptureImage;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ScalableLayout;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// Diagnosis capture screen: click handling for analysis, image deletion, capture modes,
// manual focus steps, Wi-Fi and navigation.
public class DiagnosisAutoTakePictureActivity extends BaseActivity {
    public int captureMode;
    public LinearLayout contentLayout;
    public LiveView liveView;
    public int mSelectedIndex;
    public EventReceiver eventReceiver;
    public WifiCallback wifiCallback;
    public int mCurrentImagePostion;
    public String mImgOilTPath;
    public String mImgOilUPath;
    public String mImgSebumTPath;
    public String mImgSebumUPath;
    public ImageView guideImage;
    public LEDCheckHandler ledCheckHandler;
    public ImageView flashImage;
    public boolean buttonsUpdated;
    public SelectGalleryAdapter galleryAdapter;
    public ScalableLayout scalableLayout;
    public Button actionButton;
    public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();
    public Context mContext = null;
    public boolean mIsRunning = false;
    public int lastSelectedMode = -1;
    public int lastSelectedPosition = -1;
    public ArrayList<AutoCaptureImage> autoCaptureImages = new ArrayList<>();
    public ArrayList<Integer> selectedItems = null;
    public WifiHandleDialog mWifiHandleDialog = null;
    public Dialog mDialog = null;
    public final int firstPreset;
    public final int secondPreset;
    public final int thirdPreset;
    public final int fourthPreset;
    public int mMoistureTValue;
    public int mMoistureUValue;
    public int mSebumTValue;
    public int mSebumUValue;
    public int mOilTValue;
    public int mOilUValue;
    public final int fifthPreset;
    public int mMF_LEVEL;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                // -1 means no thumbnail is selected, so nothing is removed; the rest of the case
                // still refreshes the preview and buttons.
                if(mCurrentImagePostion != -1){
                    removeImageFile(autoCaptureImages.get(mCurrentImagePostion).getPath());
                    autoCaptureImages.remove(mCurrentImagePostion);
                }

                if (!autoCaptureImages.isEmpty()) {
                    // After a removal the position can point one past the end. For example, with 3
                    // images and position 2 deleted, the size becomes 2 and the position is
                    // clamped to 1, the new last image.
                    if (autoCaptureImages.size() <= mCurrentImagePostion) {
                        mCurrentImagePostion = autoCaptureImages.size() - 1;
                    }

                    // The preview always shows the image at the (possibly clamped) current
                    // position after a delete.
                    Bitmap bitmapImage = BitmapFactory.decodeFile(autoCaptureImages.get(mCurrentImagePostion).getPath());
                    flashImage.setImageBitmap(bitmapImage);
                } else {
                    // With no captures left, the preview is hidden, the action button is disabled
                    // and manual focus is allowed again.
                    flashImage.setVisibility(View.GONE);
                    actionButton.setEnabled(false);
                    findViewById(R.id.btn_mf).setEnabled(true);
                }

                // The gallery is refreshed only after the list and position are settled, so it
                // never binds to a stale index.
                galleryAdapter.notifyDataSetChanged();

                // Analysis is only possible while at least one capture remains.
                if (autoCaptureImages.size() > 0){
                    findViewById(R.id.btn_analyse).setEnabled(true);
                } else {
                    findViewById(R.id.btn_analyse).setEnabled(false);
                }
                break;

            case R.id.btn_retry:
                retryCapture();
                break;

            case R.id.btn_to_back:
                JLog.d("getClientSeq(): " + getClientSeq());
                // A client sequence of -1 means no client is attached. The else branch then just
                // leaves the screen without offering to save.
                if (getClientSeq() != -1) {
                    boolean b = false;

                    String path = Constants.CLIENT_PATH + File.separator + "temp";
                    // The capture folders under temp are numbered 1 to 5. Any regular file in any
                    // of them counts as an unsaved capture and triggers the save prompt.
                    for (int i = 1; i < 6; i++) {
                        File files[] = new File(path + File.separator + i).listFiles();
                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                if (file.isFile()) {
                                    b = true;
                                }
                            }
                        }
                    }

                    // With nothing captured, there is nothing to save, so the screen goes straight
                    // back to program selection.
                    if (!b) {
                        startActivity(new Intent(mContext, DiagnosisSelectProgramActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                    } else {
                        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                        final Dialog dialog = new Dialog(DiagnosisAutoTakePictureActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(linearLayout);
                        // The user must pick save, discard or close; touching outside does not
                        // dismiss the prompt.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        setTextTypeViewGroup(linearLayout);
                        final TextView titleView = dialog
                                .findViewById(R.id.txt_dialog_title);
                        final TextView contentView = dialog
                                .findViewById(R.id.txt_contents);
                        final Button okButton = dialog
                                .findViewById(R.id.btn_dialog_accept);
                        final Button cancelButton = dialog
                                .findViewById(R.id.btn_dialog_cancel);

                        contentView.setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));
                        okButton
                                .setText(getString(R.string.btnESaveAndMove1));
                        cancelButton
                                .setText(getString(R.string.btnEMoveWithoutSave1));
                        // The close button only dismisses the prompt and keeps the user on this
                        // screen with the captures intact.
                        dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                new AsyncTask() {
                                    // Name of the matching result image, or "<base>_XX.jpg" when none exists
                                    private String findResultFileName(String path, String name) {
                                        // The rule is: return the first file in the result folder
                                        // whose name contains the capture's base name (the text
                                        // before the first dot). Otherwise return the base name
                                        // plus "_XX.jpg". For example, "IMG_01.jpg" with no match
                                        // becomes "IMG_01_XX.jpg".
                                        String fileName = "";
                                        String[] split = name.split("\\.");

                                        fileName = split[0] + "_XX" + ".jpg";
                                        File imagefilename[] = (new File(path)).listFiles();
                                        if (imagefilename != null && imagefilename.length > 0) {
                                            for (final File item : imagefilename) {
                                                // The match is by substring, not exact name, and the
                                                // first hit in listing order wins.
                                                if (item.getName().contains(split[0])) {
                                                    fileName = item.getName();
                                                    break;
                                                }
                                            }
                                        }

                                        return fileName;
                                    }

                                    @Override
                                    protected Object doInBackground(Object[] objects) {

                                        // The captures go to the client's "none" folder, keeping
                                        // the same 1 to 5 subfolder numbers as temp.
                                        String path = Constants.CLIENT_PATH + File.separator + "client" + getClientFolderSeq(DiagnosisAutoTakePictureActivity.this) + File.separator + "none";

                                        // The file moves run off the main thread. The database
                                        // insert and navigation wait for onPostExecute.
                                        moveTempImages(path);

                                        // The return value is only logged as the sequence in
                                        // onPostExecute.
                                        return 0;
                                    }

                                    @Override
                                    protected void onPostExecute(Object seq) {
                                        super.onPostExecute(seq);

                                        JLog.d("ADD DIAG SEQ: " + seq);

                                        // The database is opened and closed around the single
                                        // insert on the main thread.
                                        DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(getActivityContext(DiagnosisAutoTakePictureActivity.this));
                                        dbAdapter.open();

                                        Date currentTime_1 = new Date();
                                        // The diagnosis date is stored as a 15-character
                                        // "yyyyMMdd_HHmmss" string in the device's local time.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                        String dateString = formatter.format(currentTime_1);

                                        // The new analysis row gets every score set to -1 and
                                        // empty comments. Only the client and date are meaningful
                                        // until the images are analysed.
                                        AnalysisDataSet ds = new AnalysisDataSet();
                                        ds.setAnalysisClientID(getClientId(DiagnosisAutoTakePictureActivity.this));
                                        ds.setAnalysisDiagDate(dateString);
                                        ds.setAnalysisMoisture_t(-1);
                                        ds.setAnalysisMoisture_u(-1);
                                        ds.setAnalysisSebum_t(-1);
                                        ds.setAnalysisSebum_u(-1);
                                        ds.setAnalysisPore(-1);
                                        ds.setAnalysisSpot(-1);
                                        ds.setAnalysisWrinkle(-1);
                                        ds.setAnalysisAcne(-1);
                                        ds.setAnalysisKeratin(-1);
                                        ds.setAnalysisComments("");

                                        dbAdapter.addAnalysis(ds);
                                        dbAdapter.close();

                                        // Navigation happens only after the move and insert, so
                                        // the next screen sees the saved images and row.
                                        startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), DiagnosisSelectProgramActivity.class));
                                        finish();
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    // Moves the captured temp images of each mode folder into the client's folder
                                    private void moveTempImages(String path) {
                                        // The destination root is created on demand, and so is
                                        // each numbered subfolder below it.
                                        if (!(new File(path)).exists()) {
                                            (new File(path)).mkdirs();
                                        }

                                        String currentPath = Constants.CLIENT_PATH + File.separator + "temp";
                                        for (int i = 1; i < 6; i++) {
                                            File files[] = new File(currentPath + File.separator + i).listFiles();
                                            if (files != null && files.length > 0) {
                                                for (File file : files) {
                                                    if (file.isFile()) {
                                                        // Files inside the result subfolder are skipped.
                                                        // They only supply the name that a capture is saved
                                                        // under.
                                                        if (!file.getAbsolutePath().contains("result")) {
                                                            // The moved capture takes the name of its matching
                                                            // result image, so the capture and the result pair
                                                            // up by name in the client folder.
                                                            String changedName = findResultFileName(currentPath + File.separator + i + File.separator + "result", file.getName());
                                                            if (!(new File(path + File.separator + i)).exists()) {
                                                                (new File(path + File.separator + i)).mkdirs();
                                                            }
                                                            File newFile = new File(path + File.separator + i + File.separator + changedName);
                                                            file.renameTo(newFile);
                                                            // Each moved file is handed to the media scanner
                                                            // under its new path.
                                                            new JSingleMediaScanner(getApplicationContext(), newFile);

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }.execute();
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // "Move without save" leaves the temp captures in place and does
                                // not create an analysis row.
                                dialog.dismiss();
                                startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), DiagnosisSelectProgramActivity.class));
                                finish();
                                overridePendingTransition(R.anim.fade, R.anim.hold);
                            }
                        });
                        dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }

                } else {
                    // In exhibition mode the quick images are wiped when leaving, so the next
                    // visitor starts empty.
                    if (PreferenceHandler.getBoolPreferences(getApplicationContext(), "EXHIBITION"))
                        clearDirectory(Constants.QUICK_IMAGES_PATH);

                    // WORK_MODE 0 returns to the main screen; any other value returns to program
                    // selection.
                    if (PreferenceHandler.getIntPreferences(mContext, "WORK_MODE") == 0) {
                        startActivity(new Intent(mContext, MainActivity.class));
                    } else {
                        startActivity(new Intent(mContext, DiagnosisSelectProgramActivity.class));
                    }
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
                break;


            case R.id.btn_analyse:
            case R.id.btn_moisture_analyse:
                // In WORK_MODE 0 the measured values are written straight to preferences.
                // Otherwise a confirmation dialog does the same writes through the static getters.
                if (PreferenceHandler.getIntPreferences(mContext, "WORK_MODE") == 0) {
                    JLog.d("mMoistureValueT - " + mMoistureTValue);
                    JLog.d("mMoistureValueU - " + mMoistureUValue);
                    JLog.d("mSebumValueT - " + mSebumTValue);
                    JLog.d("mSebumValueU - " + mSebumUValue);
                    JLog.d("mOilValueT - " + mOilTValue);
                    JLog.d("mOilValueU - " + mOilUValue);

                    PreferenceHandler.setIntPreferences(mContext, "PREF_DIAGNOSIS_VALUE_MOISTURE_T", mMoistureTValue);
                    PreferenceHandler.setIntPreferences(mContext, "PREF_DIAGNOSIS_VALUE_MOISTURE_U", mMoistureUValue);

                    // Capture mode 0 stores the sebum readings and images. Mode 1 stores the oil
                    // readings and images under the same SEBUM keys, so the next screen reads one
                    // slot either way. Other modes leave those keys as they were.
                    if (captureMode == 0) {
                        PreferenceHandler.setIntPreferences(mContext, "PREF_DIAGNOSIS_VALUE_SEBUM_T", mSebumTValue);
                        PreferenceHandler.setIntPreferences(mContext, "PREF_DIAGNOSIS_VALUE_SEBUM_U", mSebumUValue);

                        PreferenceHandler.setStrPreferences(mContext, "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgSebumTPath);
                        PreferenceHandler.setStrPreferences(mContext, "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgSebumUPath);

                    } else if (captureMode == 1) {
                        PreferenceHandler.setIntPreferences(mContext, "PREF_DIAGNOSIS_VALUE_SEBUM_T", mOilTValue);
                        PreferenceHandler.setIntPreferences(mContext, "PREF_DIAGNOSIS_VALUE_SEBUM_U", mOilUValue);

                        PreferenceHandler.setStrPreferences(mContext, "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgOilTPath);
                        PreferenceHandler.setStrPreferences(mContext, "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgOilUPath);
                    }

                    // Preferences are written even with no captures, but navigation to the
                    // diagnosis screen happens only when at least one image exists.
                    if (autoCaptureImages.size() > 0) {
                        PreferenceHandler.setBoolPreferences(mContext, "PREF_DIAGNOSIS_ALL_ANALYSIS", true);

                        startActivity(new Intent(mContext, DiagnosisActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                } else {
                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ananlysis_cancel, null);
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(linearLayout);
                    // Unlike the save prompt, this dialog may be dismissed by touching outside.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    final TextView titleView = dialog
                            .findViewById(R.id.txt_dialog_title);
                    final TextView contentView = dialog
                            .findViewById(R.id.txt_contents);
                    final View okButton1 = dialog
                            .findViewById(R.id.btn_dialog_one_analysis);
                    final View okButton2 = dialog
                            .findViewById(R.id.btn_dialog_accept_all_analysis);
                    final View cancelButton = dialog
                            .findViewById(R.id.btn_dialog_cancel);


                    titleView.setText(String.format(getResources().getString(R.string.msgtitalert)));
                    contentView.setText(String.format(getResources().getString(R.string.alert_move_to_diagnosis)));
                    // Only the "analyse all" choice is offered; the single-analysis button is
                    // hidden.
                    okButton1.setVisibility(View.GONE);

                    okButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            JLog.d("mMoistureValueT - " + getMoistureValueT(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mMoistureValueU - " + getMoistureValueU(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mSebumValueT - " + getSebumValueT(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mSebumValueU - " + getSebumValueU(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mOilValueT - " + getOilValueT(DiagnosisAutoTakePictureActivity.this));
                            JLog.d("mOilValueU - " + getOilValueU(DiagnosisAutoTakePictureActivity.this));

                            PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_T", getMoistureValueT(DiagnosisAutoTakePictureActivity.this));
                            PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_MOISTURE_U", getMoistureValueU(DiagnosisAutoTakePictureActivity.this));

                            // This follows the same mode 0 and mode 1 rule as the WORK_MODE 0
                            // branch.
                            if (getCaptureMode(DiagnosisAutoTakePictureActivity.this) == 0) {
                                PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_T", getSebumValueT(DiagnosisAutoTakePictureActivity.this));
                                PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_U", getSebumValueU(DiagnosisAutoTakePictureActivity.this));

                                PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgSebumTPath);
                                PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgSebumUPath);

                            } else if (getCaptureMode(DiagnosisAutoTakePictureActivity.this) == 1) {
                                PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_T", getOilValueT(DiagnosisAutoTakePictureActivity.this));
                                PreferenceHandler.setIntPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_VALUE_SEBUM_U", getOilValueU(DiagnosisAutoTakePictureActivity.this));

                                PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgOilTPath);
                                PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgOilUPath);
                            }

                            if (getAutoCaptureImages(DiagnosisAutoTakePictureActivity.this).size() > 0) {
                                PreferenceHandler.setBoolPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_DIAGNOSIS_ALL_ANALYSIS", true);

                                startActivity(new Intent(getActivityContext(DiagnosisAutoTakePictureActivity.this), DiagnosisActivity.class));
                                finish();
                                overridePendingTransition(R.anim.fade, R.anim.hold);
                            }
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
                break;


            case R.id.btn_mf:
                // The manual focus button and the focus selector plus ruler are shown alternately;
                // btn_mf_select reverses this swap.
                findViewById(R.id.btn_mf).setVisibility(View.GONE);

                findViewById(R.id.layout_btn_mf_select).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_ruler).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_mf_select:
                findViewById(R.id.layout_btn_mf_select).setVisibility(View.GONE);

                findViewById(R.id.btn_mf).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_ruler).setVisibility(View.GONE);
                break;

            case R.id.btn_mf_minus:
                // The manual focus level is kept within 0 to 8. Presses beyond either end are
                // ignored, and no command is sent.
                if (mMF_LEVEL == 0) {
                    return;
                } else {
                    mMF_LEVEL--;
                    JLog.d("mMF_LEVEL: " + mMF_LEVEL);
                    setManualFocusLevel(mMF_LEVEL);
                }
                break;
            case R.id.btn_mf_plus:
                if (mMF_LEVEL == 8) {
                    return;
                } else {
                    mMF_LEVEL++;
                    JLog.d("mMF_LEVEL: " + mMF_LEVEL);
                    setManualFocusLevel(mMF_LEVEL);
                }
                break;


            // This case deliberately falls through into the pores case after hiding the preview.
            case R.id.scalable_first:

                flashImage.setVisibility(View.GONE);

            case R.id.btn_pores:
            case R.id.btn_standard_pores:

                // Re-selecting the active mode does nothing, which avoids resending camera and LED
                // commands. The mode is set before prepareModeChange runs.
                if (getCurrentMode() == 1) return;
                setCurrentMode(1);
                prepareModeChange();

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // Focus and LED commands go to the device off the main thread. The camera
                        // mode switch waits for onPostExecute, so it follows them.
                        ClientSocket.sendCommandAutoFocusControl(true);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // Skin colour codes DS, F5 and F6 use the DS variant of the camera mode;
                        // all others use the standard one.
                        if(PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")){
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                        }
                        else {
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                        }
                    }
                }.execute();

                if (ledCheckHandler != null) {
                    // Each mode change resets the LED check count, so the check restarts for the
                    // new mode.
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                // Capture stays disabled after a mode switch until something else re-enables it.
                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                // buttonsUpdated is set only by the pores and wrinkles cases.
                buttonsUpdated = true;
                break;

            case R.id.btn_uv:

            case R.id.layout_btn_uv:

                if (getCurrentMode() == 4) return;
                setCurrentMode(4);
                prepareModeChange();

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // UV mode turns autofocus off and starts at manual focus step 1. It sends
                        // the value from MF_LEVEL at the current table index and that step.
                        ClientSocket.sendCommandAutoFocusControl(false);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        // The step must be stored before it is read back for the table lookup.
                        setFocusStep(DiagnosisAutoTakePictureActivity.this, 1);
                        JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:" + getFocusStep(DiagnosisAutoTakePictureActivity.this));
                        ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[getFocusTableIndex(DiagnosisAutoTakePictureActivity.this)][getFocusStep(DiagnosisAutoTakePictureActivity.this)]);
                        applyFocusStep(DiagnosisAutoTakePictureActivity.this);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                    }
                }.execute();

                if (ledCheckHandler != null) {
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                break;

            case R.id.btn_wrinkles:
            case R.id.layout_btn_wrinkles:

                // Wrinkles mode checks for re-selection before hiding the preview, so re-selecting
                // leaves the preview visible.
                if (getCurrentMode() == 3) return;

                flashImage.setVisibility(View.GONE);

                setCurrentMode(3);
                prepareModeChange();

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if(PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")){
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                        }
                        else {
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                        }
                    }
                }.execute();

                if (ledCheckHandler != null) {
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                buttonsUpdated = true;
                break;

            case R.id.btn_spots:
            case R.id.btn_standard_spots:

                if (getCurrentMode() == 2) return;
                setCurrentMode(2);
                prepareModeChange();

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // Spots mode uses the same manual focus start as UV, but the LED is
                        // switched off after the focus step is applied.
                        ClientSocket.sendCommandAutoFocusControl(false);

                        setFocusStep(DiagnosisAutoTakePictureActivity.this, 1);
                        JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:" + getFocusStep(DiagnosisAutoTakePictureActivity.this));
                        ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[getFocusTableIndex(DiagnosisAutoTakePictureActivity.this)][getFocusStep(DiagnosisAutoTakePictureActivity.this)]);

                        applyFocusStep(DiagnosisAutoTakePictureActivity.this);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if(PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") || PreferenceHandler.getStrPreferences(getActivityContext(DiagnosisAutoTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")){
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                        }
                        else {
                            getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                        }
                    }
                }.execute();

                if (ledCheckHandler != null) {
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                break;

            case R.id.btn_keratin:
            case R.id.layout_btn_keratin:
                // Keratin mode hides the preview before the re-selection check, so the preview is
                // hidden even when the mode does not change.
                flashImage.setVisibility(View.GONE);

                if (getCurrentMode() == 5) return;
                setCurrentMode(5);
                prepareModeChange();

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).onLEDOFFControll();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        getCameraApi(DiagnosisAutoTakePictureActivity.this).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                    }
                }.execute();

                if (ledCheckHandler != null) {
                    ledCheckHandler.setDefaultCheckCount();
                }

                if (flashImage.isShown()) {
                    flashImage.setVisibility(View.GONE);
                }

                actionButton.setEnabled(false);
                updateModeButtons(view.getId());
                break;

            case R.id.btn_wifi:
                CheckBox checkBox = (CheckBox) view;
                // A tap toggles the checkbox before this runs. If it became unchecked, it is set
                // back to checked, so tapping never turns it off here.
                if(!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                } else {
                    // On API 28 and above, location must be enabled before joining Wi-Fi. If GPS
                    // is off, the user is sent to location settings and the handler returns.
                    if(Build.VERSION.SDK_INT >= 28) {
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            mWifiHandleDialog = new WifiHandleDialog(mContext);
                            mWifiHandleDialog.setContents(getString(R.string.need_permission_location))
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            // Every path that does not start a join unchecks the
                                            // box again, so its state reflects that no connection
                                            // attempt was made.
                                            CheckBox check = (CheckBox)findViewById(R.id.btn_wifi);
                                            check.setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            openLocationSettings(DiagnosisAutoTakePictureActivity.this);
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            CheckBox check = (CheckBox)findViewById(R.id.btn_wifi);
                                            check.setChecked(false);
                                        }
                                    })
                                    .show();
                            return;
                        }
                        String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                        Log.d("TEST", "PAIRED_SSID: " + ssid);
                        // With a paired SSID stored, the user is offered a join to it; with none,
                        // the system Wi-Fi settings open directly.
                        if(!TextUtils.isEmpty(ssid)) {
                            final String contents = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), ssid);
                            mWifiHandleDialog = new WifiHandleDialog(mContext);
                            mWifiHandleDialog.setContents(contents)
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            CheckBox check = (CheckBox)findViewById(R.id.btn_wifi);
                                            check.setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            // The join task is not started if the activity is
                                            // already finishing.
                                            if(!isFinishing()) {
                                                setWifiHelperTask(DiagnosisAutoTakePictureActivity.this, new WiFiHelperTask(getActivityContext(DiagnosisAutoTakePictureActivity.this), getWifiCallback(DiagnosisAutoTakePictureActivity.this), ssid));
                                                getWifiHelperTask(DiagnosisAutoTakePictureActivity.this).execute();
                                            }
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWifiHandleDialog.dismiss();
                                            CheckBox check = (CheckBox)findViewById(R.id.btn_wifi);
                                            check.setChecked(false);
                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            // NEW_TASK opens system settings in its own task.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    })
                                    .show();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else {
                        // Below API 28, the helper activity is used instead. SINGLE_TOP avoids
                        // stacking a second copy when it is already on top.
                        Intent intent = new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
                break;

            default:
                break;
        }
    }
}
