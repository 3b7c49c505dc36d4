package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.dratavo.cdb.skin.handler.LEDCheckHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.util.ArrayList;

public class DiagnosisTakePictureExpertBlackheadActivity extends BaseActivity{
    public final String logTag = DiagnosisTakePictureExpertBlackheadActivity.class.getSimpleName();
    public boolean isPictureTaking = false;
    public ArrayList<String> pathList = new ArrayList<>();
    public ArrayList<String> blackheadImagePaths = new ArrayList<>();
    public ArrayList<Integer> diagnosisSequence = null;
    public String currentName = "";
    public int currentDeleteIndex = -1, lastIndex = -1, mCurrentImageDeletePostion;
    public FrameSaverThread frameSaver;

    public WifiHandleDialog wifiDialog = null;
    public Context context17 = null;

    public Handler handler = new Handler();
    public LiveView liveView;
    public SelectGalleryAdapter galleryAdapter;
    public FrameReceiverThread blinkTaskThread;

    public LinearLayout contentLayout;
    public boolean isShowErrorMsg;
    public Toast toast;
    public LEDCheckHandler ledCheckHandler;

    public final int MODE_PORE;
    public final int MODE_SPOTS;

    public int currentMode;
    public int lastBatteryLevel;
    public int manualFocusLevel;

    private void showErrorDialog() {
        // Stays true until the OK button is pressed; dismissing by touching outside leaves it
        // true, because only the button clears it.
        isShowErrorMsg = true;

        LinearLayout dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

        final Dialog dialog = new Dialog(DiagnosisTakePictureExpertBlackheadActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        setTextTypeViewGroup(dialogLayout);

        TextView mTxtTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        mTxtTitle.setText(String.format(getResources().getString(R.string.msgtiterrormeasure)));

        TextView mTxtSubtitle = (TextView) dialog.findViewById(R.id.txt_contents);
        mTxtSubtitle.setText(String.format(getResources().getString(R.string.msgtblerrormeasure)));

        View mBtnOk = dialog.findViewById(R.id.btn_dialog_accept);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowErrorMsg = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Static setters that assign the field and return the value, so other classes can write these
     * fields and use the assigned value in the same expression.
     */
    public static Toast setToast(DiagnosisTakePictureExpertBlackheadActivity activity, Toast toast) {
        activity.toast = toast;
        return toast;
    }

    private void setFlagSocketConnected(boolean isConnected) {
        // While connected, the Wi-Fi toggle stays checked and cannot be clicked, so the user
        // cannot start a second connect; it becomes clickable again on disconnect.
        if (isConnected) {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(true);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(false);
        } else {
            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
            ((CheckBox) findViewById(R.id.btn_wifi)).setClickable(true);
        }
    }

    /**
     * The name is compared ignoring case; this key always yields "1_1", which selects both steps,
     * and every other name yields an empty string.
     */
    private String readPreference(String preferenceName) {
        if (preferenceName.equalsIgnoreCase("PREF_BLACKHEAD_DIAG_SEQ")) {
            return "1_1";
        } else {
            return "";
        }
    }

    /**
     * Appends one sequence index per selected flag and does not clear the list first, so calling
     * it twice with "1_1" leaves [0, 1, 0, 1].
     */
    private void readSequenceIndex(String type) {
        // The value is expected as two "_"-separated flags, each "1" when that step is selected,
        // for example "1_0" or "1_1".
        String[] types = type.split("_");

        Log.d("TEST", "types - size: " + types.length);
        Log.d("TEST", "types - size: " + types.length);
        // Indexes 0 and 1 are read without a length check, so a value with no "_" throws
        // ArrayIndexOutOfBoundsException; "1_1" adds both 0 and 1 in that order.
        if (types[0].equals("1"))
            diagnosisSequence.add(0);
        if (types[1].equals("1"))
            diagnosisSequence.add(1);
        int length = types.length;
    }

    public static FrameReceiverThread setBlinkTaskThread(DiagnosisTakePictureExpertBlackheadActivity activity, FrameReceiverThread thread) {
        activity.blinkTaskThread = thread;
        return thread;
    }

    private void openResultActivity() {
        // Passes the collected image paths as a serializable list under "IMAGEPATH", then finishes
        // so back does not return to the capture screen.
        startActivity(new Intent(this, DiagnosisExpertBlackheadActivity.class).putExtra("IMAGEPATH", blackheadImagePaths));
        finish();
    }

    public static FrameSaverThread setFrameSaver(DiagnosisTakePictureExpertBlackheadActivity activity, FrameSaverThread thread) {
        activity.frameSaver = thread;
        return thread;
    }

    public static boolean setPictureTaking(DiagnosisTakePictureExpertBlackheadActivity activity, boolean pictureTaking) {
        activity.isPictureTaking = pictureTaking;
        return pictureTaking;
    }

    public static int setLastIndex(DiagnosisTakePictureExpertBlackheadActivity activity, int index) {
        activity.lastIndex = index;
        return index;
    }

    // Stores the level and sends the manual focus value to the device in the background
    private void setManualFocusLevel(int manualFocusLevel) {
        this.manualFocusLevel = manualFocusLevel;
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                // Runs off the UI thread because it is a socket call; the level sent is read back
                // through getFocusLevel, not taken from the argument, so the two can differ if
                // that reads other state.
                ClientSocket.sendCommandManualFocusControl(Constants.ManualFocusValue.mnManualLevelValue[getFocusLevel(DiagnosisTakePictureExpertBlackheadActivity.this)]);
                return null;
            }
        }.execute();
    }

    public static String setCurrentName(DiagnosisTakePictureExpertBlackheadActivity activity, String name) {
        activity.currentName = name;
        return name;
    }

    public static void updatePathList(DiagnosisTakePictureExpertBlackheadActivity activity, ArrayList list) {
        activity.updatePathList(list);
    }

    /**
     * Counts the "1" flags among the first two fields of the same "_"-separated value; "1_1" gives
     * 2, "1_0" gives 1, and a value with fewer than two fields throws.
     */
    private int countSelectedTypes(String type) {
        String[] types = type.split("_");
        int selectedCount = 0;
        if (types[0].equals("1"))
            selectedCount++;
        if (types[1].equals("1"))
            selectedCount++;
        return selectedCount;
    }

    private void setLastFilePath(String path) {
        File lastPath = new File(path);
        // Deletes the file at the path if it exists, and the result of delete is ignored; nothing
        // is stored despite the method name.
        if (lastPath.exists()) {
            lastPath.delete();
        }
    }

    // Connects to the device's Wi-Fi server; on failure offers to join the paired network
    private void connectWifiDevice() {
        new AsyncTask<Object, Object, Object>() {

            Dialog progressDialog = null;

            @Override
            public void onPreExecute() {
                LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_progress, null);
                progressDialog = new Dialog(DiagnosisTakePictureExpertBlackheadActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(dialogView);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog cannot be dismissed by touch or back, so only onPostExecute removes
                // it.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                TextView mTxtTitle = (TextView) progressDialog.findViewById(R.id.txt_dialog_title);
                mTxtTitle.setText(getString(R.string.network));
                TextView mTxtSubtitle = (TextView) progressDialog.findViewById(R.id.txt_contents);
                mTxtSubtitle.setText(getResources().getString(R.string.please_wait));
                ImageView mImgLoading = (ImageView) progressDialog.findViewById(R.id.img_loading);
                Animation mAnimation = AnimationUtils.loadAnimation(DiagnosisTakePictureExpertBlackheadActivity.this, R.anim.anim_custom_progress_dialog);
                mImgLoading.startAnimation(mAnimation);
            }

            @Override
            public Object doInBackground(Object... arg0) {
                return ClientSocket.connectServer(getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
            }

            @Override
            public void onPostExecute(Object result) {
                // Dismissed before branching so that no path leaves the non-cancelable progress
                // dialog on screen.
                if (progressDialog != null) progressDialog.dismiss();

                // The result is unboxed directly, so connectServer must return a non-null Boolean
                // or this throws.
                if ((Boolean) result) {
                    PreferenceHandler.setStrPreferences(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), "PAIRED_SSID",
                            getWifiStatus(DiagnosisTakePictureExpertBlackheadActivity.this).getSSIDInfo());
                    // Once connected, the paired SSID is stored so a later failure can offer to
                    // rejoin that network by name.
                    stopWorkers(DiagnosisTakePictureExpertBlackheadActivity.this);
                } else {
                    // From Android 9 on, the failure path offers to join the stored network or
                    // open Wi-Fi settings; older versions instead open the helper activity unless
                    // automatic Wi-Fi is turned on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // If no SSID has been stored yet, this may be empty or null, and the
                        // message is then built with that value.
                        String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
                        String msg = "'" + getString(R.string.app_name) + "' " + String.format(getString(R.string.app_wants_join), ssid);
                        // The dialog is skipped once the activity is finishing, because showing a
                        // dialog on a finishing activity can throw a window leak or bad token
                        // error.
                        if (!DiagnosisTakePictureExpertBlackheadActivity.this.isFinishing()) {
                            wifiDialog = new WifiHandleDialog(getContext(DiagnosisTakePictureExpertBlackheadActivity.this));
                            wifiDialog.setContents(msg)
                                    .setCancelCallback(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                        }
                                    })
                                    .setBtnOk(getString(R.string.txt_join), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wifiDialog.dismiss();
                                            // Checked again because the user may tap the button
                                            // after the activity has started finishing.
                                            if (!DiagnosisTakePictureExpertBlackheadActivity.this.isFinishing()) {
                                                setWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity.this,
                                                        new WiFiHelperTask(getContext(DiagnosisTakePictureExpertBlackheadActivity.this),
                                                                getWifiCallback(DiagnosisTakePictureExpertBlackheadActivity.this), ssid));
                                                getWifiHelperTask(DiagnosisTakePictureExpertBlackheadActivity.this).execute(new Void[0]);
                                            }
                                        }
                                    })
                                    .setBtnCancel(getString(R.string.btn_set_wifi), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wifiDialog.dismiss();
                                            ((CheckBox) findViewById(R.id.btn_wifi)).setChecked(false);
                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            // NEW_TASK opens system settings in its own task
                                            // rather than on top of this activity's stack.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    })
                                    .show();
                        }
                    } else {
                        if (!PreferenceHandler.getBoolPreferences(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), "TEMP_WIFI_AUTO")
                                && !DiagnosisTakePictureExpertBlackheadActivity.this.isFinishing()) {

                            Intent intent = new Intent(getContext(DiagnosisTakePictureExpertBlackheadActivity.this), WifiHelperImproveDialogActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                }
            }
        }.execute();
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    private void setWifiChecked(boolean wifiChecked) {
        setFlagSocketConnected(wifiChecked);
    }

    /**
     * Must run on the UI thread, because notifyDataSetChanged refreshes views bound to the
     * gallery.
     */
    private void updatePathList(ArrayList<String> pathList) {
        // The incoming list is copied into the field rather than swapped in, so the adapter, which
        // holds this same list instance, sees the new contents on the notify below.
        this.pathList.clear();
        this.pathList.addAll(pathList);

        // Points the delete position at the newest entry; with an empty list this becomes -1,
        // which callers must treat as nothing to delete.
        mCurrentImageDeletePostion = this.pathList.size() - 1;
        galleryAdapter.notifyDataSetChanged();
    }

    private void setLastBatteryLevel(int lastBatteryLevel) {
        this.lastBatteryLevel = lastBatteryLevel;
    }

    private int getLastBatteryLevel() {
        return this.lastBatteryLevel;
    }
    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_take_picture_expert_blackhead;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_take_picture_expert_blackhead;
    }

    public class FrameReceiverThread extends Thread implements Runnable {
        public int captureModeResult = -1;
    }

}
