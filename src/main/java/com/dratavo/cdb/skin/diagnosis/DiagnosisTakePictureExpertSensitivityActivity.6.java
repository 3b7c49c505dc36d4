package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.LiveView;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class DiagnosisTakePictureExpertSensitivityActivity extends BaseActivity {

    public WiFiHelperTask wifiHelperTask;
    public String currentFileName;
    public LinearLayout contentLayout;
    public LiveView liveView;
    public int frameCount;
    public DataInputThread captureThread;
    public CameraPollThread frameSendThread;
    public int mCurrentImageDeletePostion;
    public SelectGalleryAdapter galleryAdapter;
    public final String tag = DiagnosisTakePictureExpertSensitivityActivity.class.getSimpleName();
    public Context context = null;
    public boolean capturing = false;
    public boolean isMeasuring = false;
    public int currentIndex = -1;
    public int lastSelectedLevel = -1;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public int mCurrentImagePostion = 0;
    public int mSelectImagePosition = -1;
    public WifiHandleDialog wifiHandleDialog = null;
    /**
     * This buffer holds at most 60 frames; how producers handle a full queue depends on whether
     * they use offer or put.
     */
    public ArrayBlockingQueue<byte[]> pendingFrameQueue = new ArrayBlockingQueue<>(60);
    public Dialog basicDialog = null;
    public final int columnCount;
    public final int maxLevel;
    public boolean hasPendingCapture;
    public Toast toast;
    public final int delayMillis;
    public int checkStep2;
    public int focusLevel;
    public int moistureValue;

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_take_picture_expert_sensitivity;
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
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_takepicture_expert_sensitivity;
    }

    public class DataInputThread extends Thread implements Runnable {

        public int captureStatus = -1;

    }

    /**
     * Static setters like this one write a field and return the value given, so a caller can
     * assign and use the result in one expression.
     */
    public static Toast setToast(DiagnosisTakePictureExpertSensitivityActivity activity, Toast toast) {
        activity.toast = toast;
        return toast;
    }

    public static DataInputThread setCaptureThread(DiagnosisTakePictureExpertSensitivityActivity activity, DataInputThread thread) {
        activity.captureThread = thread;
        return thread;
    }

    public static CameraPollThread setFrameSendThread(DiagnosisTakePictureExpertSensitivityActivity activity, CameraPollThread thread) {
        activity.frameSendThread = thread;
        return thread;
    }

    public static boolean setMeasuring(DiagnosisTakePictureExpertSensitivityActivity activity, boolean measuring) {
        activity.isMeasuring = measuring;
        return measuring;
    }

    public static int setLastSelectedLevel(DiagnosisTakePictureExpertSensitivityActivity activity, int level) {
        activity.lastSelectedLevel = level;
        return level;
    }

    public static String setCurrentFileName(DiagnosisTakePictureExpertSensitivityActivity activity, String fileName) {
        activity.currentFileName = fileName;
        return fileName;
    }

    public static void updateImageList(DiagnosisTakePictureExpertSensitivityActivity activity, ArrayList list) {
        activity.setImageList(list);
    }

    public static WiFiHelperTask setWifiHelperTask(DiagnosisTakePictureExpertSensitivityActivity activity, WiFiHelperTask task) {
        activity.wifiHelperTask = task;
        return task;
    }

    private void showWifiNotConnectedDialog() {

        LinearLayout layout;
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        // basicDialog is created once and reused, so the layout inflated on later calls is never
        // set as content. setTextTypeViewGroup below then styles that detached layout, not the one
        // on screen. This dialog is shared with showReconnectDialog, and each call replaces the
        // button listeners.
        if (basicDialog == null) {
            basicDialog = new Dialog(context);
            basicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            basicDialog.setContentView(layout);
            basicDialog.setCanceledOnTouchOutside(false);
        }

        // The dialog is shown before its views are looked up, so findViewById acts on a dialog
        // whose content has already been set.
        basicDialog.show();
        setTextTypeViewGroup(layout);
        TextView title = basicDialog.findViewById(R.id.txt_dialog_title);
        title.setText(getResources().getString(R.string.msgtitalert));

        TextView content = basicDialog.findViewById(R.id.txt_contents);

        content.setText(Html.fromHtml(getString(R.string.wifi_is_not)));

        Button b_connect = basicDialog.findViewById(R.id.btn_dialog_accept);
        b_connect.setText(getString(R.string.btnconfig));

        basicDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAlertDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();
                Intent intentwifi = new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this),
                        WifiHelperImproveDialogActivity.class);
                intentwifi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  // 액티비티 중복 실행 방지
                startActivity(intentwifi);
            }

        });

        basicDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAlertDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();
            }

        });

    }

    private void setWifiCheckState(boolean state) {
        // While connected, the Wi-Fi box is checked and locked; when disconnected, it is unchecked
        // and clickable again so the user can retry.
        if (state) {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
        } else {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
        }
    }

    private void connectToServer() {
        new AsyncTask<Object, Object, Object>() {

            public Dialog progressDialog = null;

            @Override
            public void onPreExecute() {

                LinearLayout layout;
                layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress, null);
                progressDialog = new Dialog(DiagnosisTakePictureExpertSensitivityActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(layout);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCanceledOnTouchOutside(false);
                // The progress dialog cannot be dismissed by Back or an outside touch; only
                // onPostExecute closes it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                TextView textTitle = (TextView) progressDialog.findViewById(R.id.txt_dialog_title);
                textTitle.setText(getString(R.string.network));
                TextView textContent = (TextView) progressDialog.findViewById(R.id.txt_contents);
                String txtContent = getResources().getString(R.string.please_wait);
                textContent.setText(txtContent);

                ImageView iv = (ImageView) progressDialog.findViewById(R.id.img_loading);
                // loading animation
                Animation an = AnimationUtils.loadAnimation(DiagnosisTakePictureExpertSensitivityActivity.this, R.anim.anim_custom_progress_dialog);
                iv.startAnimation(an);

            }

            @Override
            public Object doInBackground(Object... params) {
                return ClientSocket.connectServer(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
            }

            @Override
            public void onPostExecute(Object result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The result is unboxed as a Boolean, so connectServer must return a non-null
                // Boolean; a null result would throw here on the UI thread.
                boolean isConnected = (Boolean) result;
                if (isConnected) {
                    // The SSID that just connected is saved as PAIRED_SSID, and the API 28+
                    // failure path below reads it to offer a rejoin.
                    PreferenceHandler.setStrPreferences(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this),
                            "PAIRED_SSID",
                            getWifiStatus(DiagnosisTakePictureExpertSensitivityActivity.this).getSSIDInfo());
                    onWifiConnected(DiagnosisTakePictureExpertSensitivityActivity.this);
                } else {

                    // From API 28, a failed connect offers to join the saved network through
                    // WiFiHelperTask or to open system Wi-Fi settings. Older versions instead open
                    // the Wi-Fi helper screen, unless TEMP_WIFI_AUTO is set.
                    if (Build.VERSION.SDK_INT >= 28) {
                        // On a first run, before any successful connect has saved a value, this
                        // preference may hold nothing, and the message and the join task then get
                        // whatever getStrPreferences returns for a missing key.
                        String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");

                        String contents = "'" + getString(R.string.app_name) + "' "
                                + String.format(getString(R.string.app_wants_join), ssid);

                        // The dialog is built only while the activity is alive, since the task can
                        // finish after the user has left this screen.
                        if (!isFinishing()) {
                            wifiHandleDialog = new WifiHandleDialog(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
                            wifiHandleDialog.setContents(contents).setCancelCallback(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                }

                            }).setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    wifiHandleDialog.dismiss();

                                    // isFinishing is checked again because the user may tap Join
                                    // after the activity has started to close.
                                    if (!isFinishing()) {
                                        setWifiHelperTask(DiagnosisTakePictureExpertSensitivityActivity.this,
                                                new WiFiHelperTask(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this),
                                                        getWifiCallback(DiagnosisTakePictureExpertSensitivityActivity.this), ssid));
                                        getWifiHelperTask(DiagnosisTakePictureExpertSensitivityActivity.this).execute(new Void[0]);
                                    }
                                }

                            }).setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    wifiHandleDialog.dismiss();
                                    ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                    Intent o = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    // NEW_TASK is set so the system settings screen opens in its
                                    // own task.
                                    o.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(o);
                                }

                            }).show();
                        }
                    } else {
                        if (!PreferenceHandler.getBoolPreferences(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), "TEMP_WIFI_AUTO")) {
                            if (!isFinishing()) {
                                Intent intentwifi = new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this),
                                        WifiHelperImproveDialogActivity.class);
                                intentwifi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  // 액티비티 중복 실행 방지
                                startActivity(intentwifi);
                            }
                        }
                    }
                }
            }

        }.execute();
    }

    private void turnOffLed() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... params) {
                // The LED command runs off the UI thread because it goes through the camera API,
                // which may block on the network.
                getCameraApi(DiagnosisTakePictureExpertSensitivityActivity.this).onLEDOFFControll();
                return null;
            }
        }.execute();
    }

    private void showReconnectDialog() {

        LinearLayout layout;
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);


        // The same shared basicDialog instance is used here as in showWifiNotConnectedDialog, so
        // whichever method runs last decides the title, text and button actions.
        if (basicDialog == null) {
            basicDialog = new Dialog(context);
            basicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            basicDialog.setContentView(layout);
            basicDialog.setCanceledOnTouchOutside(false);
        }

        basicDialog.show();
        setTextTypeViewGroup(layout);
        TextView title = basicDialog.findViewById(R.id.txt_dialog_title);
        title.setText(getResources().getString(R.string.msgtitalert));

        TextView content = basicDialog.findViewById(R.id.txt_contents);
        content.setText(Html.fromHtml(getResources().getString(R.string.reconect_the_handset_is_now)));

        Button off = basicDialog.findViewById(R.id.btn_dialog_accept);
        off.setText(getResources().getString(R.string.sleep_reconnect));
        off.setVisibility(View.VISIBLE);

        basicDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAlertDialog(DiagnosisTakePictureExpertSensitivityActivity.this).dismiss();

                // Capture and measuring flags are cleared before reconnect, so no capture state
                // carries over into the new session.
                setCapturing(DiagnosisTakePictureExpertSensitivityActivity.this, false);
                setMeasuring(DiagnosisTakePictureExpertSensitivityActivity.this, false);

                reconnect(DiagnosisTakePictureExpertSensitivityActivity.this);
            }

        });

        basicDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel behaves like the back button by routing that button's view through the
                // activity's click handler.
                DiagnosisTakePictureExpertSensitivityActivity.this.onClick(findViewById(R.id.btn_to_back));

            }

        });
    }

    // Temp folder that keeps the captured images
    private String getTempImageDirectory() {
        // This is the same path goToQuestionOrWarn builds inline; the two must stay in step.
        return Constants.CLIENT_PATH + File.separator + "temp";
    }

    private void goToQuestionOrWarn() {

        // if there is more than one picture but none is selected, warn the user

        if (imagePaths.size() > 1 && mSelectImagePosition == -1) {
            // warn user
            LinearLayout layout = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.layout_dialog_basic_ok_only, null);
            final Dialog alertDialog = new Dialog(context);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(layout);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

            String message = getString(R.string.select_sensitivity);

            TextView title = (TextView) alertDialog.findViewById(R.id.txt_dialog_title);
            title.setText(String.format(getResources().getString(R.string.msgtitalert)));

            TextView content = (TextView) alertDialog.findViewById(R.id.txt_contents);
            content.setText(message);
            alertDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
        } else {
            // delete obsolete images
            String tmpDir = Constants.CLIENT_PATH + File.separator + "temp";
            // Level folders 1 through 8 under the temp directory are scanned; i stops at 9, so a
            // folder named 0 or 9 is never touched.
            for (int i = 1; i < 9; i++) {
                String levelPath = tmpDir + File.separator + i;
                File[] entries = new File(levelPath).listFiles();
                // delete other images
                if (entries != null && entries.length > 0) {
                    for (File f : entries) {

                        // Every file whose path differs from the chosen image is deleted, so only
                        // the chosen capture survives across all level folders. This calls
                        // imagePaths.get for each file, so imagePaths must hold an entry at
                        // mCurrentImagePostion whenever any level folder has files.
                        if (!imagePaths.get(mCurrentImagePostion).equals(f.getPath())) {
                            deleteFileIfExists(f.getPath());
                        }
                    }
                }
            }

            //go to question tab
            String imagePath = imagePaths.get(mCurrentImagePostion);
            Intent intent = new Intent(this, DiagnosisExpertSensitivityQuestionActivity.class).putExtra("IMAGEPATH", imagePath).putExtra("MOISTUREVALUE", moistureValue);
            startActivity(intent);
            // This screen is finished so Back from the question screen does not return to a
            // capture view whose other images are already deleted.
            finish();
        }

    }

    private void updateWifiCheckState(boolean state) {
        setWifiCheckState(state);
    }

    private void setFocusLevel(int level) {
        // The field is stored before the task starts because the background thread reads the level
        // back through getFocusLevel rather than capturing the argument.
        this.focusLevel = level;
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... params) {
                // focusLevel is used directly as an index into mnManualLevelValue, so callers must
                // keep it within that array's bounds or the background task throws.
                ClientSocket.sendCommandManualFocusControl(
                        Constants.ManualFocusValue.mnManualLevelValue[getFocusLevel(DiagnosisTakePictureExpertSensitivityActivity.this)]);
                return null;
            }
        }.execute();
    }

    private void setImageList(ArrayList<String> mList) {
        // The list is replaced in place instead of reassigned, so the adapter, which shares
        // imagePaths, sees the new contents before notifyDataSetChanged.
        imagePaths.clear();
        imagePaths.addAll(mList);
        // The delete position points at the last entry. For an empty list it becomes -1.
        mCurrentImageDeletePostion = imagePaths.size() - 1;
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * The result of delete is ignored, so a file that cannot be removed is left in place without
     * any error.
     */
    private void deleteFileIfExists(String path) {
        if (new File(path).exists()) {
            new File(path).delete();
        }
    }

    private void openLocationSettings() {

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

}
