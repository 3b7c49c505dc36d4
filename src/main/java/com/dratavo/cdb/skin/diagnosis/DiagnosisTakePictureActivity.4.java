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
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;

public class DiagnosisTakePictureActivity extends BaseActivity {

    public ImageView imageLeft;
    public ImageView bottomImageView;
    public ImageView imageCenter;
    public CheckBox checkBoxA;
    public CheckBox checkBoxB;
    public CheckBox checkBoxC;
    public CheckBox checkBoxD;
    public LEDCheckHandler ledCheckHandler;
    public boolean capturing;
    public Button resultButton;
    public RelativeLayout.LayoutParams mainLayoutParams;
    public LinearLayout.LayoutParams linearLayoutParams;
    public RelativeLayout.LayoutParams overlayLayoutParams;
    public WifiConnectedStatus wifiConnectedStatus;
    public int connectionCount;
    public LinearLayout layoutTop;
    public WiFiHelperTask wifiHelperTask;
    public LinearLayout centerLayout;
    public LinearLayout layoutLeft;
    public LinearLayout layoutRight;
    public RelativeLayout focusLayout;
    public String currentImagePath;
    public LiveView liveView;
    public boolean socketReady;
    public CaptureThread captureThread;
    public int mCurrentImagePostion;
    public String mImgOilTPath;
    public String mImgOilUPath;
    public String mImgSebumTPath; // file path of sebum T area
    public String mImgSebumUPath; // file path of sebum U area
    public CameraAPI cameraApi;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public ImageView focusImage;
    public final String logTag = DiagnosisTakePictureActivity.class.getSimpleName();
    public Context context = null;
    public boolean isConnected = false;
    public boolean cancelled = false;
    public LinkedList<String> poresPaths = new LinkedList<String>();
    public LinkedList<String> spotsPaths = new LinkedList<String>();
    public LinkedList<String> wrinklesPaths = new LinkedList<String>();
    public LinkedList<String> acnePaths = new LinkedList<String>();
    public LinkedList<String> keratinPaths = new LinkedList<String>();
    public WifiHandleDialog wifiDialog = null;
    /**
     * At most 60 frames can wait in the queue at once.
     */
    public ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<byte[]>(60);
    public Handler uiHandler = new Handler();
    public Dialog cancelDialog = null;
    public Dialog alertDialog = null;
    public final float scaleRatio;
    public final int captureInterval;
    public final int retryLimit;
    public final int retryDelay;
    public Toast toast;
    public final int toastDuration;
    public int moistureValueT;
    public int moistureValueU;
    public int sebumValueT;
    public int sebumValueU;
    public int oilValueT;
    public int oilValueU;
    public boolean isLEDONOFFScenario;
    public boolean isLayoutSwapped;
    public int diagnosisMode;
    public final int ledCheckLimit;
    public boolean isSebum;
    public int mMF_LEVEL;

    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.btn_analyse:
            case R.id.btn_moisture_analyse: {

                // The capture state is cleared before any result is stored or any dialog is shown,
                // so no capture runs while the screen changes.
                clearCaptureState();

                // With WORK_MODE 0 the results are stored and the screen moves on right away with
                // all-analysis set. Any other work mode first asks the user through the dialog
                // below.
                if (PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0) {
                    JLog.d("imagePathPoresArray - " + poresPaths.size());
                    JLog.d("imagePathKeratinArray - " + keratinPaths.size());
                    JLog.d("imagePathAcneArray - " + acnePaths.size());
                    JLog.d("imagePathSpotsArray - " + spotsPaths.size());
                    JLog.d("imagePathWrinklesArray - " + wrinklesPaths.size());

                    // move captured images to their target paths before analysis
                    if (poresPaths.size() > 0) {
                        for (String imagePath : poresPaths) {
                            String targetPath = getTargetPath(imagePath, imagePath);
                            // The return value of renameTo is not checked, and the path lists
                            // still hold the source paths after the move.
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "POREStargetPath: " + targetPath);
                        }
                    }
                    if (keratinPaths.size() > 0) {
                        for (String imagePath : keratinPaths) {
                            String targetPath = getTargetPath(imagePath, imagePath);
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "KERATINtargetPath: " + targetPath);
                        }
                    }
                    if (acnePaths.size() > 0) {
                        for (String imagePath : acnePaths) {
                            String targetPath = getTargetPath(imagePath, imagePath);
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "ACNEtargetPath: " + targetPath);
                        }
                    }
                    if (spotsPaths.size() > 0) {
                        for (String imagePath : spotsPaths) {
                            String targetPath = getTargetPath(imagePath, imagePath);
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "SPOTStargetPath: " + targetPath);
                        }
                    }
                    if (wrinklesPaths.size() > 0) {
                        for (String imagePath : wrinklesPaths) {
                            String targetPath = getTargetPath(imagePath, imagePath);
                            new File(imagePath).renameTo(new File(targetPath));
                            Log.d("TEST", "WRINKLEStargetPath: " + targetPath);
                        }
                    }

                    JLog.d("mMoistureValueT - " + moistureValueT);
                    JLog.d("mMoistureValueU - " + moistureValueU);
                    JLog.d("mSebumValueT - " + sebumValueT);
                    JLog.d("mSebumValueU - " + sebumValueU);
                    JLog.d("mOilValueT - " + oilValueT);
                    JLog.d("mOilValueU - " + oilValueU);

                    PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_T", moistureValueT);
                    PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_U", moistureValueU);

                    // The same SEBUM preference keys hold the sebum readings and image paths when
                    // connectionCount is 0, and the oil readings and paths when it is 1. Any other
                    // count leaves whatever those keys held before.
                    if (connectionCount == 0) {
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_T", sebumValueT);
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_U", sebumValueU);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgSebumTPath);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgSebumUPath);
                    } else if (connectionCount == 1) {
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_T", oilValueT);
                        PreferenceHandler.setIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_U", oilValueU);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_T", mImgOilTPath);
                        PreferenceHandler.setStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_U", mImgOilUPath);
                    }

                    // With no captured image in any of the five lists there is nothing to analyse,
                    // so the flow goes straight to the result screen and leaves the all-analysis
                    // flag unchanged.
                    if (poresPaths.size() <= 0 && keratinPaths.size() <= 0 && acnePaths.size() <= 0
                            && spotsPaths.size() <= 0 && wrinklesPaths.size() <= 0) {
                        startActivity(new Intent(context, ResultActivity.class));
                    } else {
                        PreferenceHandler.setBoolPreferences(context, "PREF_DIAGNOSIS_ALL_ANALYSIS", true);
                        startActivity(new Intent(context, DiagnosisActivity.class));
                    }
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    break;
                }

                final LinearLayout analysisLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ananlysis_cancel, null);
                final Dialog analysisDialog = new Dialog(context);
                analysisDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                analysisDialog.setContentView(analysisLayout);
                // Touching outside the dialog closes it with no analysis, the same as the cancel
                // button.
                analysisDialog.setCanceledOnTouchOutside(true);
                analysisDialog.show();

                ((TextView) analysisDialog.findViewById(R.id.txt_dialog_title))
                        .setText(String.format(getResources().getString(R.string.msgtitalert)));
                ((TextView) analysisDialog.findViewById(R.id.txt_contents))
                        .setText(String.format(getResources().getString(R.string.alert_move_to_diagnosis)));

                analysisDialog.findViewById(R.id.btn_dialog_one_analysis).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analysisDialog.dismiss();
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;

                        JLog.d("imagePathPoresArray - " + DiagnosisTakePictureActivity.getPoresPaths(activity).size());
                        JLog.d("imagePathKeratinArray - " + DiagnosisTakePictureActivity.getKeratinPaths(activity).size());
                        JLog.d("imagePathAcneArray - " + DiagnosisTakePictureActivity.getAcnePaths(activity).size());
                        JLog.d("imagePathSpotsArray - " + DiagnosisTakePictureActivity.getSpotsPaths(activity).size());
                        JLog.d("imagePathWrinklesArray - " + DiagnosisTakePictureActivity.getWrinklesPaths(activity).size());

                        if (DiagnosisTakePictureActivity.getPoresPaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getPoresPaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "POREStargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getKeratinPaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getKeratinPaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "KERATINtargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getAcnePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getAcnePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "ACNEtargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getSpotsPaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getSpotsPaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "SPOTStargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getWrinklesPaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getWrinklesPaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "WRINKLEStargetPath: " + targetPath);
                            }
                        }

                        JLog.d("mMoistureValueT - " + DiagnosisTakePictureActivity.getMoistureValueT(activity));
                        JLog.d("mMoistureValueU - " + DiagnosisTakePictureActivity.getMoistureValueU(activity));
                        JLog.d("mSebumValueT - " + DiagnosisTakePictureActivity.getSebumValueT(activity));
                        JLog.d("mSebumValueU - " + DiagnosisTakePictureActivity.getSebumValueU(activity));
                        JLog.d("mOilValueT - " + DiagnosisTakePictureActivity.getOilValueT(activity));
                        JLog.d("mOilValueU - " + DiagnosisTakePictureActivity.getOilValueU(activity));

                        PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                "PREF_DIAGNOSIS_VALUE_MOISTURE_T", DiagnosisTakePictureActivity.getMoistureValueT(activity));
                        PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                "PREF_DIAGNOSIS_VALUE_MOISTURE_U", DiagnosisTakePictureActivity.getMoistureValueU(activity));

                        if (DiagnosisTakePictureActivity.getConnectionCount(activity) == 0) {
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureActivity.getSebumValueT(activity));
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureActivity.getSebumValueU(activity));
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_T", activity.mImgSebumTPath);
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_U", activity.mImgSebumUPath);
                        } else if (DiagnosisTakePictureActivity.getConnectionCount(activity) == 1) {
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureActivity.getOilValueT(activity));
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureActivity.getOilValueU(activity));
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_T", activity.mImgOilTPath);
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_U", activity.mImgOilUPath);
                        }

                        // This is the same empty check as the direct path: with no images at all,
                        // the flow goes straight to ResultActivity.
                        if (DiagnosisTakePictureActivity.getPoresPaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getKeratinPaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getAcnePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getSpotsPaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getWrinklesPaths(activity).size() <= 0) {
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), ResultActivity.class));
                        } else {
                            // The single-analysis button stores false for
                            // PREF_DIAGNOSIS_ALL_ANALYSIS. The accept-all button and the WORK_MODE
                            // 0 path store true, so DiagnosisActivity can tell which of the two
                            // was chosen.
                            PreferenceHandler.setBoolPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_ALL_ANALYSIS", false);
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), DiagnosisActivity.class));
                        }
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                });

                analysisDialog.findViewById(R.id.btn_dialog_accept_all_analysis).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analysisDialog.dismiss();
                        DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;

                        JLog.d("imagePathPoresArray - " + DiagnosisTakePictureActivity.getPoresPaths(activity).size());
                        JLog.d("imagePathKeratinArray - " + DiagnosisTakePictureActivity.getKeratinPaths(activity).size());
                        JLog.d("imagePathAcneArray - " + DiagnosisTakePictureActivity.getAcnePaths(activity).size());
                        JLog.d("imagePathSpotsArray - " + DiagnosisTakePictureActivity.getSpotsPaths(activity).size());
                        JLog.d("imagePathWrinklesArray - " + DiagnosisTakePictureActivity.getWrinklesPaths(activity).size());

                        if (DiagnosisTakePictureActivity.getPoresPaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getPoresPaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "POREStargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getKeratinPaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getKeratinPaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "KERATINtargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getAcnePaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getAcnePaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "ACNEtargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getSpotsPaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getSpotsPaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "SPOTStargetPath: " + targetPath);
                            }
                        }
                        if (DiagnosisTakePictureActivity.getWrinklesPaths(activity).size() > 0) {
                            for (String imagePath : DiagnosisTakePictureActivity.getWrinklesPaths(activity)) {
                                String targetPath = DiagnosisTakePictureActivity.targetPathOf(activity, imagePath, imagePath);
                                new File(imagePath).renameTo(new File(targetPath));
                                Log.d("TEST", "WRINKLEStargetPath: " + targetPath);
                            }
                        }

                        JLog.d("mMoistureValueT - " + DiagnosisTakePictureActivity.getMoistureValueT(activity));
                        JLog.d("mMoistureValueU - " + DiagnosisTakePictureActivity.getMoistureValueU(activity));
                        JLog.d("mSebumValueT - " + DiagnosisTakePictureActivity.getSebumValueT(activity));
                        JLog.d("mSebumValueU - " + DiagnosisTakePictureActivity.getSebumValueU(activity));
                        JLog.d("mOilValueT - " + DiagnosisTakePictureActivity.getOilValueT(activity));
                        JLog.d("mOilValueU - " + DiagnosisTakePictureActivity.getOilValueU(activity));

                        PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                "PREF_DIAGNOSIS_VALUE_MOISTURE_T", DiagnosisTakePictureActivity.getMoistureValueT(activity));
                        PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                "PREF_DIAGNOSIS_VALUE_MOISTURE_U", DiagnosisTakePictureActivity.getMoistureValueU(activity));

                        if (DiagnosisTakePictureActivity.getConnectionCount(activity) == 0) {
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureActivity.getSebumValueT(activity));
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureActivity.getSebumValueU(activity));
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_T", activity.mImgSebumTPath);
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_U", activity.mImgSebumUPath);
                        } else if (DiagnosisTakePictureActivity.getConnectionCount(activity) == 1) {
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_T", DiagnosisTakePictureActivity.getOilValueT(activity));
                            PreferenceHandler.setIntPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_VALUE_SEBUM_U", DiagnosisTakePictureActivity.getOilValueU(activity));
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_T", activity.mImgOilTPath);
                            PreferenceHandler.setStrPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_IMAGE_SEBUM_U", activity.mImgOilUPath);
                        }

                        if (DiagnosisTakePictureActivity.getPoresPaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getKeratinPaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getAcnePaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getSpotsPaths(activity).size() <= 0
                                && DiagnosisTakePictureActivity.getWrinklesPaths(activity).size() <= 0) {
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), ResultActivity.class));
                        } else {
                            PreferenceHandler.setBoolPreferences(DiagnosisTakePictureActivity.getContext(activity),
                                    "PREF_DIAGNOSIS_ALL_ANALYSIS", true);
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), DiagnosisActivity.class));
                        }
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                });

                analysisDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analysisDialog.dismiss();
                    }
                });
            } break;

            case R.id.btn_delete: {

                int mode = getDiagnosisMode();
                // Modes map to lists as 1 pores, 2 spots, 3 wrinkles, 4 acne and 5 keratin. A
                // position of -1 means no image is selected, so only the preview refresh runs.
                if (mode == 1) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(poresPaths.get(position));
                        poresPaths.remove(this.mCurrentImagePostion);
                    }
                    if (!poresPaths.isEmpty()) {
                        // indexOf returns the first match, so if the same path appears twice in
                        // the list the selection lands on the earlier copy, not on the last entry.
                        this.mCurrentImagePostion = poresPaths.indexOf(poresPaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(poresPaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        // Once the current list is empty the preview is hidden, the result button
                        // is turned off and manual focus is allowed again.
                        imageLeft.setVisibility(View.GONE);
                        resultButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(poresPaths);
                } else if (mode == 2) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(spotsPaths.get(position));
                        spotsPaths.remove(this.mCurrentImagePostion);
                    }
                    if (!spotsPaths.isEmpty()) {
                        this.mCurrentImagePostion = spotsPaths.indexOf(spotsPaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(spotsPaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        imageLeft.setVisibility(View.GONE);
                        resultButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(spotsPaths);
                } else if (mode == 3) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(wrinklesPaths.get(position));
                        wrinklesPaths.remove(this.mCurrentImagePostion);
                    }
                    if (!wrinklesPaths.isEmpty()) {
                        this.mCurrentImagePostion = wrinklesPaths.indexOf(wrinklesPaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(wrinklesPaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        imageLeft.setVisibility(View.GONE);
                        resultButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(wrinklesPaths);
                } else if (mode == 4) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(acnePaths.get(position));
                        acnePaths.remove(this.mCurrentImagePostion);
                    }
                    if (!acnePaths.isEmpty()) {
                        this.mCurrentImagePostion = acnePaths.indexOf(acnePaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(acnePaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        imageLeft.setVisibility(View.GONE);
                        resultButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(acnePaths);
                } else if (mode == 5) {
                    int position = this.mCurrentImagePostion;
                    if (position != -1) {
                        deleteImageFile(keratinPaths.get(position));
                        keratinPaths.remove(this.mCurrentImagePostion);
                    }
                    if (!keratinPaths.isEmpty()) {
                        this.mCurrentImagePostion = keratinPaths.indexOf(keratinPaths.getLast());
                        Bitmap bitmap = BitmapFactory.decodeFile(keratinPaths.getLast());
                        imageLeft.setImageBitmap(bitmap);
                    } else {
                        imageLeft.setVisibility(View.GONE);
                        resultButton.setEnabled(false);
                        findViewById(R.id.btn_mf).setEnabled(true);
                    }
                    setGalleryList(keratinPaths);
                }

                // The analyse button stays enabled while any of the five lists holds an image, not
                // just the list for the current mode.
                if (poresPaths.size() <= 0 && spotsPaths.size() <= 0 && wrinklesPaths.size() <= 0
                        && acnePaths.size() <= 0 && keratinPaths.size() <= 0) {
                    findViewById(R.id.btn_analyse).setEnabled(false);
                    break;
                }
                findViewById(R.id.btn_analyse).setEnabled(true);
            } break;

            case R.id.layout_streaming_sebum_t: {

                // The tap is ignored unless the T result image is showing. Choosing T hides that
                // image and shows U, so only the zone not chosen stays tappable.
                if(!findViewById(R.id.img_sebum_t_result).isShown()) {
                    return;
                }

                findViewById(R.id.img_sebum_t_result).setVisibility(View.GONE);
                findViewById(R.id.img_sebum_u_result).setVisibility(View.VISIBLE);

                liveView.setLayoutParams(linearLayoutParams);
                liveView.isSebumMode(true, linearLayoutParams.width, linearLayoutParams.height);

                // The live view is removed from every container before it is added, because a View
                // can have only one parent and addView throws if it still has one.
                layoutTop.removeView(liveView);
                layoutLeft.removeView(liveView);
                centerLayout.removeView(liveView);
                layoutRight.removeView(liveView);
                centerLayout.addView(liveView);

                cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                setErrorState(20);

                checkBoxA.setChecked(false);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(true);
                checkBoxD.setChecked(false);

                capturing = true;
                // The sebum zones use a check count of 9. The diagnosis modes use the handler's
                // default instead.
                if (ledCheckHandler != null) ledCheckHandler.setCheckCount(9);
            } break;

            case R.id.layout_streaming_sebum_u: {

                if(!findViewById(R.id.img_sebum_u_result).isShown()) {
                    return;
                }

                findViewById(R.id.img_sebum_u_result).setVisibility(View.GONE);
                findViewById(R.id.img_sebum_t_result).setVisibility(View.VISIBLE);

                liveView.setLayoutParams(linearLayoutParams);
                liveView.isSebumMode(true, linearLayoutParams.width, linearLayoutParams.height);

                layoutTop.removeView(liveView);
                centerLayout.removeView(liveView);
                layoutLeft.removeView(liveView);
                layoutRight.removeView(liveView);
                layoutLeft.addView(liveView);

                cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM);
                setErrorState(21);

                checkBoxA.setChecked(false);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(true);

                capturing = true;
                if (ledCheckHandler != null) ledCheckHandler.setCheckCount(9);
            } break;

            // Each checkbox forwards to its zone layout, so both routes share the visibility guard
            // and the camera set-up.
            case R.id.chk_sebum_t: {
                onClick(findViewById(R.id.layout_streaming_sebum_t));
            } break;

            case R.id.chk_sebum_u: {
                onClick(findViewById(R.id.layout_streaming_sebum_u));
            } break;

            case R.id.btn_to_back: {

                JLog.d("getClientSeq(): " + getClientSeq());

                // A client sequence of -1 leaves without any save prompt. In exhibition mode the
                // temporary images are first copied to the quick-image folder.
                if(getClientSeq() == -1) {

                    if(PreferenceHandler.getBoolPreferences(getApplicationContext(), "EXHIBITION")) {

                        copyTempFiles(Constants.QUICK_IMAGES_PATH);
                    }

                    if(PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 0) {
                        startActivity(new Intent(context, MainActivity.class));
                    } else {
                        startActivity(new Intent(context, DiagnosisSelectProgramActivity.class));
                    }
                    finish();

                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    break;
                }

                String imgDirPath = Constants.CLIENT_PATH + File.separator + "temp";
                boolean isDirNotEmpty = false;
                // Only the numbered temp subfolders 1 to 5 are scanned. A single regular file in
                // any of them is enough to show the save prompt.
                for (int i = 1; i < 6 ; i++) {
                    File f = new File(imgDirPath + File.separator + i);
                    File file[] = f.listFiles();

                    if(file != null && file.length > 0) {
                        for (File temp : file) {
                            if (temp.isFile()) {
                                // temp folder is not empty -> show the dialog
                                isDirNotEmpty = true;
                            }
                        }
                    }
                }

                JLog.d("mMoistureValueT - " +  moistureValueT);
                JLog.d("mMoistureValueU - " +  moistureValueU);
                JLog.d("mSebumValueT - " +  sebumValueT);
                JLog.d("mSebumValueU - " +  sebumValueU);

                boolean isCurrentDiagExist = false;
                // Readings are treated as taken only when they are above zero, so a measured value
                // of 0 does not trigger the save prompt.
                if(moistureValueT > 0 || moistureValueU > 0 || sebumValueT > 0 || sebumValueU > 0)
                    isCurrentDiagExist = true;

                if(isDirNotEmpty || isCurrentDiagExist) {
                    final LinearLayout minifyLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(minifyLayout);
                    // Outside touches are disabled so the user has to choose save, skip or close.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    setTextTypeViewGroup(minifyLayout);

                    TextView txtComment = (TextView) dialog.findViewById(R.id.txt_dialog_title);
                    ((TextView) dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));
                    Button btnAccept = (Button) dialog.findViewById(R.id.btn_dialog_accept);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);

                    btnAccept.setText(getString(R.string.btnESaveAndMove1));
                    btnCancel.setText(getString(R.string.btnEMoveWithoutSave1));

                    dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // The file copy runs off the UI thread. The database insert and the
                            // screen change run in onPostExecute only after the copy has returned.
                            new AsyncTask<Object, Object, Object>() {
                                @Override
                                protected Object doInBackground(Object... values) {
                                    DiagnosisTakePictureActivity.copyTempFilesTo(DiagnosisTakePictureActivity.this,
                                            Constants.CLIENT_PATH + File.separator + "client"
                                                    + DiagnosisTakePictureActivity.getClientSequence(DiagnosisTakePictureActivity.this)
                                                    + File.separator + "none");

                                    // The returned 0 is only what the log line in onPostExecute
                                    // prints. It is not a database sequence.
                                    return 0;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    super.onPostExecute(result);
                                    JLog.d("ADD DIAG SEQ: " + result);

                                    DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this));
                                    dbSkinAdapter.open();

                                    int mt = DiagnosisTakePictureActivity.getMoistureValueT(DiagnosisTakePictureActivity.this);
                                    int mu = DiagnosisTakePictureActivity.getMoistureValueU(DiagnosisTakePictureActivity.this);
                                    int t = DiagnosisTakePictureActivity.getSebumValueT(DiagnosisTakePictureActivity.this);
                                    int u = DiagnosisTakePictureActivity.getSebumValueU(DiagnosisTakePictureActivity.this);
                                    Date date = new Date();
                                    // The pattern yields year, month, day, then an underscore and
                                    // hour, minute, second. Because every field is zero-padded,
                                    // these strings sort in time order.
                                    String strDiagDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);

                                    AnalysisDataSet analysisDataSet = new AnalysisDataSet();
                                    analysisDataSet.setAnalysisClientID(DiagnosisTakePictureActivity.getClientSeqNumber(DiagnosisTakePictureActivity.this));
                                    analysisDataSet.setAnalysisDiagDate(strDiagDate);
                                    analysisDataSet.setAnalysisMoisture_t(mt);
                                    analysisDataSet.setAnalysisMoisture_u(mu);
                                    analysisDataSet.setAnalysisSebum_t(t);
                                    analysisDataSet.setAnalysisSebum_u(u);
                                    // The image-based scores are stored as -1 because this save
                                    // records only the moisture and sebum readings.
                                    analysisDataSet.setAnalysisPore(-1);
                                    analysisDataSet.setAnalysisSpot(-1);
                                    analysisDataSet.setAnalysisWrinkle(-1);
                                    analysisDataSet.setAnalysisAcne(-1);
                                    analysisDataSet.setAnalysisKeratin(-1);
                                    analysisDataSet.setAnalysisComments("");

                                    dbSkinAdapter.addAnalysis(analysisDataSet);
                                    dbSkinAdapter.close();
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), DiagnosisSelectProgramActivity.class));
                                    activity.finish();
                                    activity.overridePendingTransition(R.anim.fade, R.anim.hold);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                }
                            }.execute();
                        }
                    });

                    dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                            activity.startActivity(new Intent(DiagnosisTakePictureActivity.getContext(activity), DiagnosisSelectProgramActivity.class));
                            activity.finish();
                            activity.overridePendingTransition(R.anim.fade, R.anim.hold);
                        }
                    });

                    dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {

                    startActivity(new Intent(context, DiagnosisSelectProgramActivity.class));
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            } break;

            case R.id.btn_wifi: {
                CheckBox chk = (CheckBox) v;
                boolean isCheck = chk.isChecked();
                // Tapping a checked box would uncheck it, so the tap re-checks it and returns.
                // Only the dialog callbacks ever clear it.
                if(!isCheck) {
                    chk.setChecked(true);
                    return;
                }

                // From API 28 on, joining or scanning Wi-Fi by SSID requires location services to
                // be on, so the GPS provider is checked first.
                if(Build.VERSION.SDK_INT >= 28) {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean isOnGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if(!isOnGps) {
                        wifiDialog = new WifiHandleDialog(context);
                        wifiDialog.setContents(getString(R.string.need_permission_location))
                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                    }
                                }).setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                DiagnosisTakePictureActivity.resetLayout(DiagnosisTakePictureActivity.this);
                            }
                        }).setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                            }
                        }).show();
                        return;
                    }
                }

                // Below API 28 the join is handed to the helper dialog activity. SINGLE_TOP stops
                // repeated taps from stacking copies of it.
                if(Build.VERSION.SDK_INT < 28) {
                    startActivity(new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                else {
                    final String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                    Log.d("TEST", "PAIRED_SSID: " + ssid);

                    // With no paired SSID stored there is nothing to join, so the system Wi-Fi
                    // settings are opened. FLAG_ACTIVITY_NEW_TASK starts them in their own task.
                    if (TextUtils.isEmpty(ssid)) {
                        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        String contents = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), ssid);
                        wifiDialog = new WifiHandleDialog(context);
                        wifiDialog.setContents(contents)
                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                    }
                                }).setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                // The helper task is started only while the activity is not
                                // finishing, so no connection attempt outlives the screen.
                                if (!isFinishing()) {
                                    DiagnosisTakePictureActivity activity = DiagnosisTakePictureActivity.this;
                                    DiagnosisTakePictureActivity.setWifiHelperTask(activity,
                                            new WiFiHelperTask(DiagnosisTakePictureActivity.getContext(activity),
                                                    DiagnosisTakePictureActivity.getWifiCallback(DiagnosisTakePictureActivity.this), ssid));
                                    DiagnosisTakePictureActivity.getWifiHelperTask(DiagnosisTakePictureActivity.this).execute();
                                }
                            }
                        }).setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DiagnosisTakePictureActivity.getWifiHandleDialog(DiagnosisTakePictureActivity.this).dismiss();
                                ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }).show();
                    }
                }
            } break;

            case R.id.chk_moisture_t: {
                checkBoxA.setChecked(true);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);

                setErrorState(10);

                findViewById(R.id.img_sebum_t_result).setVisibility(View.VISIBLE);
                findViewById(R.id.img_sebum_u_result).setVisibility(View.VISIBLE);

                clearCaptureState();
            } break;

            case R.id.chk_moisture_u: {
                checkBoxA.setChecked(false);
                checkBoxB.setChecked(true);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);

                setErrorState(11);

                findViewById(R.id.img_sebum_t_result).setVisibility(View.VISIBLE);
                findViewById(R.id.img_sebum_u_result).setVisibility(View.VISIBLE);

                clearCaptureState();
            } break;

            case R.id.btn_shine_moisture: {

                // Moisture selection turns capturing off, while oil selection turns it on. Both
                // reset the zone buttons and return to mode 0.
                isLEDONOFFScenario = false;

                v.setBackgroundResource(R.drawable.moisture_check);
                findViewById(R.id.btn_shine_oil).setBackgroundResource(R.drawable.selector_btn_shine_oil);

                isSebum = false; // Moisture

                findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
                findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);

                focusLayout.setVisibility(View.VISIBLE);
                layoutRight.setVisibility(View.GONE);
                imageCenter.setVisibility(View.GONE);

                clearCaptureState();
                setActiveMode(0);
                setErrorState(-99);

                capturing = false;

            } break;

            case R.id.btn_shine_oil: {
                v.setBackgroundResource(R.drawable.oil_check);
                findViewById(R.id.btn_shine_moisture).setBackgroundResource(R.drawable.selector_btn_shine_moisture);
                isSebum = true; // Sebum

                findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
                findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);

                focusLayout.setVisibility(View.VISIBLE);
                layoutRight.setVisibility(View.GONE);
                imageCenter.setVisibility(View.GONE);

                clearCaptureState();

                capturing = true;

                setActiveMode(0);
                setErrorState(-99);

            } break;

            case R.id.btn_shine_capture_t: {
                v.setBackgroundResource(R.drawable.zone_check);
                findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);

                setActiveMode(0);

                if(isSebum) {
                    findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
                    focusLayout.setVisibility(View.GONE);
                    layoutRight.setVisibility(View.VISIBLE);

                    liveView.setLayoutParams(overlayLayoutParams);
                    liveView.isSebumMode(false, overlayLayoutParams.width, overlayLayoutParams.height);

                    layoutTop.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    centerLayout.removeView(liveView);
                    layoutRight.addView(liveView);

                    // With connectionCount 1 the zone capture uses the pore camera mode and error
                    // states 30/31 instead of the sebum mode and 20/21. Other counts leave the
                    // camera mode as it was.
                    if(connectionCount == 0) {
                        cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM); // T area
                        setErrorState(20);
                    } else if(connectionCount == 1) {
                        cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE); // T area
                        setErrorState(30);
                    }
                    if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                    capturing = true;
                } else {
                    // In moisture mode a zone tap only sets its error state (10 for T, 11 for U)
                    // and shows the focus layout. The live view is not moved.
                    isLEDONOFFScenario = false;

                    setErrorState(10);

                    findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
                    focusLayout.setVisibility(View.VISIBLE);
                    layoutRight.setVisibility(View.GONE);
                }
            } break;

            case R.id.btn_shine_capture_u: {
                v.setBackgroundResource(R.drawable.zone_check);
                findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
                setActiveMode(0);

                if(isSebum) {
                    findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
                    focusLayout.setVisibility(View.GONE);
                    layoutRight.setVisibility(View.VISIBLE);

                    liveView.setLayoutParams(overlayLayoutParams);
                    liveView.isSebumMode(false, overlayLayoutParams.width, overlayLayoutParams.height);

                    layoutTop.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    centerLayout.removeView(liveView);
                    layoutRight.addView(liveView);

                    if (connectionCount == 0) {
                        cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SEBUM); // U area
                        setErrorState(21);
                    } else if (connectionCount == 1) {
                        cameraApi.changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE); // U area
                        setErrorState(31);
                    }
                    if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                    capturing = true;
                } else {
                    isLEDONOFFScenario = false;
                    setErrorState(11);

                    findViewById(R.id.img_shine_shot).setVisibility(View.GONE);
                    focusLayout.setVisibility(View.VISIBLE);
                    layoutRight.setVisibility(View.GONE);
                }
            } break;

            case R.id.btn_keratin:
            case R.id.btn_keratin_simple: {

                // Tapping the mode that is already active returns at once, so the LED and focus
                // commands are not sent again.
                if (getDiagnosisMode() == 5)
                    return;

                setActiveMode(5);
                // The live view moves back to the top container only when the moisture/shine
                // layout is the one showing.
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
                    }
                }.execute();

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                resultButton.setEnabled(false);
                setGalleryList(this.keratinPaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_pores:
            case R.id.btn_standard_pores: {

                if(getDiagnosisMode() == 1)
                    return;

                JLog.d("CLICK btn_pores");
                setActiveMode(1);
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {

                        // For skin colour codes DS, F5 and F6 the DS variant of the camera mode is
                        // used. Every other code uses the standard mode.
                        if(PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORES_DS);
                        } else {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_PORE);
                        }
                    }
                }.execute();

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                resultButton.setEnabled(false);
                setGalleryList(this.poresPaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_spots:
            case R.id.btn_standard_spots: {

                if(getDiagnosisMode() == 2)
                    return;

                setActiveMode(2);
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // Spots turn autofocus off and send a fixed focus value instead, as acne
                        // does. Pores, wrinkles and keratin keep autofocus on.
                        ClientSocket.sendCommandAutoFocusControl(false);
                        DiagnosisTakePictureActivity.setManualFocusMode(DiagnosisTakePictureActivity.this, 1);

                        JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:"
                                + DiagnosisTakePictureActivity.getAttemptCounter(DiagnosisTakePictureActivity.this));
                        // The focus value comes from MF_LEVEL indexed by step count and then
                        // attempt counter. The counter is advanced after the send, so the next
                        // call reads the next entry.
                        ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[DiagnosisTakePictureActivity.getStepCount(DiagnosisTakePictureActivity.this)][DiagnosisTakePictureActivity.getAttemptCounter(DiagnosisTakePictureActivity.this)]);
                        DiagnosisTakePictureActivity.nextAttemptCounter(DiagnosisTakePictureActivity.this);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {

                        if(PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS_DS);
                        } else {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_SPOTS);
                        }
                    }
                }.execute();


                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                resultButton.setEnabled(false);
                setGalleryList(this.spotsPaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_wrinkles:
            case R.id.btn_standard_wrinkles:{

                if(getDiagnosisMode() == 3)
                    return;

                setActiveMode(3);
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        ClientSocket.sendCommandAutoFocusControl(true);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if(PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("DS") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F5") ||
                                PreferenceHandler.getStrPreferences(DiagnosisTakePictureActivity.getContext(DiagnosisTakePictureActivity.this), "PREF_CLIENT_SKINCOLOR").equals("F6")) {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES_DS);
                        } else {
                            DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                    .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_WRINKLES);
                        }

                    }
                }.execute();

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                resultButton.setEnabled(false);
                setGalleryList(this.wrinklesPaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_uv:
            case R.id.btn_standard_uv: { // for ACNE

                if(getDiagnosisMode() == 4)
                    return;

                setActiveMode(4);
                if (isLayoutSwapped) {

                    isLayoutSwapped = false;

                    findViewById(R.id.layout_diagnosis).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_diagnosis).startAnimation(fadeInAnimation);
                    findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                    findViewById(R.id.layout_moisture).startAnimation(fadeOutAnimation);
                    findViewById(R.id.layout_shine).setVisibility(View.GONE);
                    findViewById(R.id.layout_shine).startAnimation(fadeOutAnimation);

                    liveView.setLayoutParams(mainLayoutParams);
                    liveView.isSebumMode(false, mainLayoutParams.width, mainLayoutParams.height);

                    centerLayout.removeView(liveView);
                    layoutLeft.removeView(liveView);
                    layoutRight.removeView(liveView);
                    layoutTop.removeView(liveView);

                    layoutTop.addView(liveView);
                }

                // LED CONTROL
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // Unlike spots, acne switches the LED off before sending the manual focus
                        // value, and all of it happens before the UV camera mode is set.
                        ClientSocket.sendCommandAutoFocusControl(false);
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();
                        DiagnosisTakePictureActivity.setManualFocusMode(DiagnosisTakePictureActivity.this, 1);

                        JLog.d("CLICK Handset MODE Button - MANUAL FOCUS STEP:"
                                + DiagnosisTakePictureActivity.getAttemptCounter(DiagnosisTakePictureActivity.this));
                        ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.MF_LEVEL[DiagnosisTakePictureActivity.getStepCount(DiagnosisTakePictureActivity.this)][DiagnosisTakePictureActivity.getAttemptCounter(DiagnosisTakePictureActivity.this)]);
                        DiagnosisTakePictureActivity.nextAttemptCounter(DiagnosisTakePictureActivity.this);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this)
                                .changeCameraMode(CameraAPI.CAMERAMODE.SKIN_UV);
                    }
                }.execute();

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();
                if (imageLeft.isShown())
                    imageLeft.setVisibility(View.GONE);
                resultButton.setEnabled(false);
                setGalleryList(this.acnePaths);
                selectDiagnosisItem(v.getId());

            } break;

            case R.id.btn_moisture:
            case R.id.btn_standard_moisture: {

                JLog.d("getDiagnosisMode(): " + getDiagnosisMode());
                // Mode 0 means moisture/shine is already active, so the tap does nothing.
                if(getDiagnosisMode() == 0)
                    return;

                clearCaptureState();

                // If the layout is already swapped, only the capture state is cleared and the
                // method returns.
                if(isLayoutSwapped) {

                    return;
                }

                isLayoutSwapped = true;

                setActiveMode(0);
                findViewById(R.id.layout_diagnosis).setVisibility(View.GONE);
                findViewById(R.id.layout_diagnosis).startAnimation(fadeOutAnimation);

                findViewById(R.id.layout_moisture).setVisibility(View.GONE);
                findViewById(R.id.layout_shine).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_shine).startAnimation(fadeInAnimation);

                liveView.setLayoutParams(overlayLayoutParams);
                // Shine mode shows the live view as an overlay in the right container with sebum
                // mode on.
                liveView.isSebumMode(true, overlayLayoutParams.width, overlayLayoutParams.height);

                layoutTop.removeView(liveView);
                layoutLeft.removeView(liveView);
                centerLayout.removeView(liveView);
                layoutRight.removeView(liveView);
                layoutRight.addView(liveView);

                selectDiagnosisItem(v.getId());

                capturing = false;

                if (ledCheckHandler != null) ledCheckHandler.setDefaultCheckCount();

            } break;

            case R.id.btn_mf_minus: {

                // The manual focus level is kept between 0 and 8. Taps past either end are
                // ignored.
                if (mMF_LEVEL == 0) {
                    return;
                }

                mMF_LEVEL--;
                JLog.d("mMF_LEVEL: " + mMF_LEVEL);

                applyManualFocusLevel(mMF_LEVEL);

            } break;

            case R.id.btn_mf_plus: {

                if (mMF_LEVEL == 8) {
                    return;
                }
                mMF_LEVEL++;
                JLog.d("mMF_LEVEL: " + mMF_LEVEL);
                applyManualFocusLevel(mMF_LEVEL);

            } break;

            case R.id.btn_mf_select: {

                // Confirming the manual focus hides the ruler and selector and shows the manual
                // focus button again.
                findViewById(R.id.layout_btn_mf_select).setVisibility(View.GONE);
                findViewById(R.id.btn_mf).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_ruler).setVisibility(View.GONE);

            } break;

            case R.id.btn_mf: {
                findViewById(R.id.btn_mf).setVisibility(View.GONE);
                findViewById(R.id.layout_btn_mf_select).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_ruler).setVisibility(View.VISIBLE);
            } break;

            default:
                break;
        }
    }
}
