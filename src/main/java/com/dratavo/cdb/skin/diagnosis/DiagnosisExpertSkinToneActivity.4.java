package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.ImageColorCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Expert Mode Diagnoses Activity - Skin Tone
 */

public class DiagnosisExpertSkinToneActivity extends BaseActivity implements Constants{

    public Context context = null;
    public ImageColorCheckHandler imageColorCheckHandler = null;
    public boolean isScanning = false;
    public DBSFileNameRuleHandler dBSFileNameRuleHandler = null;
    public WifiHandleDialog wifiDialog = null;

    public ViewFlipper mFlipper;
    public CheckBox mChkHead;
    public CheckBox mChkCheek;
    public TextView mTxtGreenVal;

    public Animation mainShowAnim;
    public Animation fadeOutAnim;
    public LinearLayout llChinVal;

    public int optimalX;
    public ArrayList<Integer> xPosition = new ArrayList<Integer>();

    public ArrayList<String> melaninEnergy = new ArrayList<>();
    public ArrayList<String> pigmentation = new ArrayList<>();
    public ArrayList<String> skintoneAvg = new ArrayList<>();
    public ArrayList<String> skintoneMakeup = new ArrayList<>();

    public Thread scanThred_1;
    public Thread scanThred_2;

    public GraphSkintoneView skintoneGraph;
    public boolean viewZoom;

    public String moistureCode = "XX";
    public String pixelCode = "XPL";

    public ArrayBlockingQueue<byte[]> drawQueue = new ArrayBlockingQueue<byte[]>(60);

    public Dialog dialogConnect = null;
    public ArrayBlockingQueue<byte[]> scanQueue = new ArrayBlockingQueue<byte[]>(60);

    public ArrayList<CheckBox> listChkBtn;

    public int woodCheckRetry = 5;
    public int timeoutCnt = 20;
    public int lastSendingStatus = -1;

    public String sSeqDiagnosis = "";
    public Object syncLock;
    public boolean isConnecting;
    public Handler handler;
    public Runnable timeoutRunnable;
    public boolean expertMode;

    /**
     * Routes every button and checkbox on this screen by view id. While a scan is running, the
     * back and main buttons leave for DiagnosisCompareActivity, and the region checkboxes are
     * ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_back:
                // A running scan takes priority over saving. The screen goes straight to
                // DiagnosisCompareActivity and no expert record is written.
                if (isScanning) {
                    startActivity(new Intent(context, DiagnosisCompareActivity.class));
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                    break;
                }

                // A record is written only when a diagnosis sequence exists. With an empty
                // sequence the screen just navigates to program selection and nothing is saved.
                if(!TextUtils.isEmpty(sSeqDiagnosis)){
                    new AsyncTask<Object, Object, Object>() {
                        private DbSkinAdapter dbSkinAdapter = null;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object... arg0) {
                            int res = -1;
                            // The insert runs off the UI thread. The adapter is opened here but
                            // closed in onPostExecute, so it stays open until the result reaches
                            // the UI thread.
                            dbSkinAdapter = DbSkinAdapter.getInstance(contextOf(DiagnosisExpertSkinToneActivity.this));
                            dbSkinAdapter.open();

                            Date now = new Date();
                            // A new SimpleDateFormat is built on every call because
                            // SimpleDateFormat is not thread-safe. The default locale and time
                            // zone apply, so a save at 14:05:09 on 3 March 2024 gives
                            // "20240303_140509".
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            String dayTime = sdfNow.format(now);

                            AnalysisExpertDataSet analysisExpertDataSet = new AnalysisExpertDataSet();
                            // The back path uses the back client id, while the main-button path
                            // below uses the main client id. The two save blocks differ only in
                            // that id and in their destination.
                            analysisExpertDataSet.setAnalysisExpertClientID(backClientIdOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertDiagDate(dayTime);
                            analysisExpertDataSet.setAnalysisExpertSensitivity(sensitivityOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSensitivityMoisture(sensitivityMoistureOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSensitivityQA(sensitivityQaOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneHead(skintoneHeadOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneCheek(skintoneCheekOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneChin(skintoneChinOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneNeck(skintoneNeckOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneAvg(skintoneAvgOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertBlackhead(blackheadOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkinTexture(skinTextureOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertComments(commentsOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertReserve1(reserve1Of(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertReserve2(reserve2Of(DiagnosisExpertSkinToneActivity.this));
                            // addAnalysisExpert returns a long that is cast to int. The value is
                            // only logged and never checked, so navigation happens even when the
                            // insert fails.
                            res = (int)dbSkinAdapter.addAnalysisExpert(analysisExpertDataSet);

                            return res;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            Log.d("TEST", "ADD DIAG SEQ: " + result);

                            // The adapter is closed before leaving the screen. Moving this after
                            // finish() would make no difference, but removing it leaves the
                            // database open.
                            dbSkinAdapter.close();

                            // The activity is finished only after the save completes, so the
                            // record is written before the program selection screen takes over.
                            Intent intent = new Intent(contextOf(DiagnosisExpertSkinToneActivity.this), DiagnosisSelectProgramActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }.execute();

                }else{
                    Intent intent = new Intent(context, DiagnosisSelectProgramActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.btn_analysis:
                // Child 1 of the flipper means the analysis view is already showing, so a second
                // press does nothing.
                if ((mFlipper.getDisplayedChild() == 1))
                    return;

                // The required readings depend on the mode. Expert mode needs at least one average
                // tone and one makeup tone. Otherwise a melanin, an average tone and a
                // pigmentation reading are all needed.
                if(expertMode){
                    if ( (skintoneAvg.size() < 1) || (skintoneMakeup.size() < 1) ){
                        Toast alert = Toast.makeText(getApplicationContext(), R.string.alert_skintone_checked, Toast.LENGTH_LONG);
                        alert.setGravity(Gravity.CENTER, 0, 0);
                        alert.show();
                        return;
                    }
                }else{
                    if ( (melaninEnergy.size() < 1) || (skintoneAvg.size() < 1) || (pigmentation.size() < 1) ){
                        Toast alert = Toast.makeText(getApplicationContext(), R.string.alert_skintone_checked, Toast.LENGTH_LONG);
                        alert.setGravity(Gravity.CENTER, 0, 0);
                        alert.show();
                        return;
                    }
                }

                // The analysis button toggles zoom. Turning zoom on clears every region checkbox
                // first so no region stays selected, then posts message 40000 to the handler.
                // Turning zoom off returns the graph to capture mode.
                if (!viewZoom) {
                    uncheckAllParts();

                    viewZoom = true;

                    handler.sendEmptyMessage(40000);
                } else {
                    viewZoom = false;

                    skintoneGraph.setCaptureMode();
                }
                break;
            case R.id.btn_to_main:
                if (isScanning) {
                    startActivity(new Intent(context, DiagnosisCompareActivity.class));
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                    break;
                }

                // Same save-then-navigate flow as the back button, but it uses the main client id
                // and goes to MainActivity with a fade transition.
                if(!TextUtils.isEmpty(sSeqDiagnosis)){
                    new AsyncTask<Object, Object, Object>() {
                        private DbSkinAdapter dbSkinAdapter = null;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object... arg0) {
                            int res = -1;
                            dbSkinAdapter = DbSkinAdapter.getInstance(contextOf(DiagnosisExpertSkinToneActivity.this));
                            dbSkinAdapter.open();

                            Date now = new Date();
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            String dayTime = sdfNow.format(now);

                            AnalysisExpertDataSet analysisExpertDataSet = new AnalysisExpertDataSet();
                            analysisExpertDataSet.setAnalysisExpertClientID(mainClientIdOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertDiagDate(dayTime);
                            analysisExpertDataSet.setAnalysisExpertSensitivity(sensitivityOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSensitivityMoisture(sensitivityMoistureOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSensitivityQA(sensitivityQaOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneHead(skintoneHeadOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneCheek(skintoneCheekOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneChin(skintoneChinOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneNeck(skintoneNeckOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkintoneAvg(skintoneAvgOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertBlackhead(blackheadOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertSkinTexture(skinTextureOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertComments(commentsOf(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertReserve1(reserve1Of(DiagnosisExpertSkinToneActivity.this));
                            analysisExpertDataSet.setAnalysisExpertReserve2(reserve2Of(DiagnosisExpertSkinToneActivity.this));
                            res = (int)dbSkinAdapter.addAnalysisExpert(analysisExpertDataSet);

                            return res;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            Log.d("TEST", "ADD DIAG SEQ: " + result);

                            dbSkinAdapter.close();

                            // The fade transition must be set right after startActivity and before
                            // finish() for it to apply to this change of screen.
                            Intent intent = new Intent(contextOf(DiagnosisExpertSkinToneActivity.this), MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade, R.anim.hold);
                            finish();
                        }
                    }.execute();

                }else{
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }

                break;
            // The four region checkboxes share one pattern. Each is ignored during a scan, is made
            // the only checked box, and then starts a color check with its own code: head 2, cheek
            // 23, chin 6, neck 7.
            case R.id.chk_head:
                if (isScanning)
                    return;

                // Selecting a region unchecks the others, so only one color check region is active
                // at a time.
                selectExclusiveCheckBox((CheckBox) v);

                startColorCheck(2);
                break;
            case R.id.chk_cheek:
                if (isScanning)
                    return;

                selectExclusiveCheckBox((CheckBox) v);

                startColorCheck(23);
                break;
            case R.id.chk_chin:
                if (isScanning)
                    return;

                selectExclusiveCheckBox((CheckBox) v);

                startColorCheck(6);
                break;
            case R.id.chk_neck:
                if (isScanning)
                    return;

                selectExclusiveCheckBox((CheckBox) v);

                startColorCheck(7);
                break;

            // Both answers to the makeup prompt hide that layout and show the main one. The answer
            // sets expertMode, which decides the checks run in the analysis case.
            case R.id.btn_yes:  //Show Main Page
                findViewById(R.id.layout_makeup).setVisibility(View.GONE);
                findViewById(R.id.layout_makeup).startAnimation(fadeOutAnim);
                findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_main).startAnimation(mainShowAnim);

                // Yes selects expert mode, which shows the makeup-related layout and requires
                // makeup readings before analysis.
                expertMode = true;
                updateLayoutVisibility(expertMode);
                break;

            case R.id.btn_no:  //Show Main Page
                findViewById(R.id.layout_makeup).setVisibility(View.GONE);
                findViewById(R.id.layout_makeup).startAnimation(fadeOutAnim);
                findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_main).startAnimation(mainShowAnim);

                // No selects the non-expert mode, which requires melanin and pigmentation readings
                // instead.
                expertMode = false;
                updateLayoutVisibility(expertMode);
                break;

            // The Wi-Fi checkbox acts as a trigger, not a plain toggle. A tap that unchecks it is
            // reverted to checked at once. A tap that checks it starts the connect flow, and each
            // cancel path sets it back to unchecked.
            case R.id.btn_wifi:
                CheckBox wifiNet = (CheckBox)v;
                boolean isChecked = wifiNet.isChecked();

                if (!isChecked) {
                    wifiNet.setChecked(true);
                } else {
                    // From Android P onward the paired network is joined from this screen once
                    // location is enabled. Older versions hand off to
                    // WifiHelperImproveDialogActivity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Wi-Fi scanning needs the location service on newer Android versions
                        boolean isLocation = false;
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // Only the GPS provider is tested. A device with just network location
                        // enabled still counts as having location off and gets the settings
                        // prompt.
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            isLocation = true;
                        }

                        if (!isLocation) {
                            wifiDialog = new WifiHandleDialog(context);

                            String szAlertMessage = getString(R.string.need_permission_location);
                            wifiDialog.setContents(szAlertMessage)
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            // Every way out of the dialog that does not join a
                                            // network unchecks the button, so its state matches
                                            // the actual connection attempt.
                                            CheckBox wifi = (CheckBox)findViewById(R.id.btn_wifi);
                                            wifi.setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.btnok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wifiDialog.dismiss();

                                            openLocationSettings(DiagnosisExpertSkinToneActivity.this);
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btncancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wifiDialog.dismiss();

                                            CheckBox wifi = (CheckBox)findViewById(R.id.btn_wifi);
                                            wifi.setChecked(false);
                                        }
                                    })
                                    .show();
                        } else {
                            // With no paired network saved, the user is sent straight to the
                            // system Wi-Fi settings.
                            final String wifiName = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

                            Log.d("TEST", "PAIRED_SSID: " + wifiName);
                            if (!TextUtils.isEmpty(wifiName)) {
                                String appName = getString(R.string.app_name);
                                String strAck = getString(R.string.app_wants_join);
                                // The app name is wrapped in single quotes and placed before the
                                // formatted join message, which has the network name substituted
                                // into it.
                                String szAlertMessage = "'" + appName + "' " + String.format(strAck, wifiName);

                                wifiDialog = new WifiHandleDialog(context);
                                wifiDialog.setContents(szAlertMessage)
                                        .setCancelCallback(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                CheckBox wifi = (CheckBox)findViewById(R.id.btn_wifi);
                                                wifi.setChecked(false);
                                            }
                                        })
                                        .setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                wifiDialog.dismiss();

                                                // The task is started only if the activity is still
                                                // alive. The dialog can outlive a finishing
                                                // activity, and a task started then would report to
                                                // a dead screen.
                                                if (!isFinishing()) {
                                                    // The helper task is stored through the base class
                                                    // before it runs, so other code there can reach the
                                                    // running instance.
                                                    setWiFiHelperTask(DiagnosisExpertSkinToneActivity.this, new WiFiHelperTask(contextOf(DiagnosisExpertSkinToneActivity.this), wifiCallbackOf(DiagnosisExpertSkinToneActivity.this), wifiName));
                                                    wiFiHelperTaskOf(DiagnosisExpertSkinToneActivity.this).execute();
                                                }
                                            }
                                        })
                                        .setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                wifiDialog.dismiss();

                                                // "Set Wi-Fi" opens system settings instead of
                                                // joining. The button is unchecked first because
                                                // this screen does not track the result.
                                                CheckBox wifi = (CheckBox)findViewById(R.id.btn_wifi);
                                                wifi.setChecked(false);

                                                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                                // NEW_TASK starts the settings screen in its own
                                                // task, separate from this activity's back stack.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        })
                                        .show();
                            } else {
                                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // SINGLE_TOP keeps repeated taps from stacking extra copies of the helper
                        // dialog when it is already on top.
                        Intent dialogIntent = new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(dialogIntent);
                    }
                }
                break;
        }
    }

}
