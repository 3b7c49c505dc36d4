/*
 * Runs the screen where the user picks a diagnosis program and launches the matching diagnosis
 * activity. onInit binds the buttons with all start buttons disabled. If wifi reaches the device,
 * onResume schedules a handset live thread after two seconds; if not, it loads saved programs from
 * DbSkinAdapter and enables the buttons itself. ConnectionHandler, the two tasks and the two
 * runnables reach this state through the static accessors at the end. The launch cases in onClick
 * pass camera and tablet low-battery checks whose dialogs replay the click on accept, and onPause
 * undoes what onResume started.
 */
package com.dratavo.connective;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.DiagnosisClarityActivity;
import com.dratavo.cdb.skin.diagnosis.DiagnosisExpertSkinToneActivity;
import com.dratavo.cdb.skin.diagnosis.DiagnosisMositureOnlyActivity;
import com.dratavo.cdb.skin.diagnosis.DiagnosisTakePictureActivity;
import com.dratavo.cdb.skin.handler.BatteryInfoReceiver;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.HandsetLiveWorkingThread;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.RegisterMainActivity;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is also the listener for its own BatteryInfoReceiver, whose readings arrive in
 * onBatteryValue.
 */
public class SampleDiagnosisSelectProgramActivity extends BaseActivity implements BatteryInfoReceiver.BatteryInfoListener {

    public Button buttonStartTotal;
    public Button buttonStartSelectable;
    public Button buttonStartSkintype;
    public Button buttonStartAdd;

    /**
     * These are slots for up to eight saved programs. Slot n shows entry n-1 of programs, and its
     * click stores that entry's sequence.
     */
    public Button buttonCustom1;
    public Button buttonCustom2;
    public Button buttonCustom3;
    public Button buttonCustom4;
    public Button buttonCustom5;
    public Button buttonCustom6;
    public Button buttonCustom7;
    public Button buttonCustom8;

    public Animation pushInAnimation;
    public Animation pushOutAnimation;

    public final String logTag = SampleDiagnosisSelectProgramActivity.class.getSimpleName();

    public Context context;
    /**
     * It stays null until a database load in onResume or ConnectionHandler fills it. The
     * custom-button cases in onClick read it by fixed index.
     */
    public ArrayList<ProgramsDataSet> programs = null;
    /**
     * This flag gates the selectable panel. It also decides whether closing the add panel
     * re-enables the selectable button.
     */
    public boolean hasPrograms = false;

    public BatteryInfoReceiver batteryReceiver = null;
    public WifiConnectedStatus wifiStatus;

    /**
     * Posted on cHandler 2000 ms after onResume finds wifi, and removed in onPause, so a pause
     * inside that window starts no thread. It only ever starts live mode 0.
     */
    public Runnable liveStartRunnable = new Runnable() {
        @Override
        public void run() {
            if(!isFinishing()) {
                startLiveWorking(0);
            }
        }
    };

    /**
     * startLiveWorking sets it. The disconnect paths clear it only after they have interrupted a
     * thread that was alive.
     */
    public Thread liveThread = null;
    /**
     * It is false once a live thread has been started; ConnectionHandler sets it true on a
     * disconnect message.
     */
    public boolean socketDisconnected;
    /**
     * Built during activity construction, so its messages and posted runnables run on that thread.
     * The same instance goes to every HandsetLiveWorkingThread.
     */
    public Handler cHandler = new ConnectionHandler(this);

    /**
     * The camera flag comes from ConnectionHandler's battery messages, the tablet flag from
     * onBatteryValue. Accepting the matching dialog clears each one.
     */
    public boolean lowBatteryCamera = false;
    public boolean lowBatteryTablet = false;
    /**
     * onClick compares it with 1000 before the tablet battery check; a value below 1000 lets the
     * tablet flag block a launch.
     */
    public int screenHeight;

    /**
     * Only the camera dialog uses this field; onPause dismisses it and sets it back to null.
     */
    public Dialog dialog = null;

    @Override
    public void onInit() {
        context = this;
        batteryReceiver = new BatteryInfoReceiver(this);
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int heightPixels = metrics.heightPixels;
        float logicalDensity = metrics.density;

        // Program -1 and the emptied preferences give each visit a blank selection. onClick later
        // sets program 0, 1 or 3, or stores a program sequence.
        setProgram(-1);
        PreferenceHandler.setEmpty(context, "PREF_PROGRAM_SEQUENCE");
        PreferenceHandler.setAllDiagnosisEmpty(getApplicationContext());

        Log.d("TEST", " CLI: " + getClientSeq());

        buttonStartTotal = findViewById(
                R.id.btn_diagnosis_select_start_total);
        buttonStartSelectable = findViewById(
                R.id.btn_diagnosis_select_start_selectable);
        buttonStartSkintype = findViewById(
                R.id.btn_diagnosis_select_start_skintype);
        buttonStartAdd = findViewById(
                R.id.btn_diagnosis_select_start_add);

        // All four stay disabled until onResume's offline branch or a ConnectionHandler message
        // enables them.
        buttonStartTotal.setEnabled(false);
        buttonStartSelectable.setEnabled(false);
        buttonStartSkintype.setEnabled(false);
        buttonStartAdd.setEnabled(false);

        buttonCustom1 = findViewById(
                R.id.btn_diagnosis_select_custom_1);
        buttonCustom2 = findViewById(
                R.id.btn_diagnosis_select_custom_2);
        buttonCustom3 = findViewById(
                R.id.btn_diagnosis_select_custom_3);
        buttonCustom4 = findViewById(
               R.id.btn_diagnosis_select_custom_4);
        buttonCustom5 = findViewById(
                R.id.btn_diagnosis_select_custom_5);
        buttonCustom6 = findViewById(
                R.id.btn_diagnosis_select_custom_6);
        buttonCustom7 = findViewById(
                R.id.btn_diagnosis_select_custom_7);
        buttonCustom8 = findViewById(
                R.id.btn_diagnosis_select_custom_8);

        pushInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
        pushOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);

        // When this boolean preference is true, the add section is hidden and no file is read.
        // Otherwise the serial number decides which add buttons stay enabled.
        if(PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE")){
            findViewById(R.id.layout_diagnosis_add).setVisibility(View.GONE);
        }else{
            String serial = PreferenceHandler.getStrPreferences(context, "PREF_SERIAL_NUMBER");
            // Any serial that does not start with DVC gets the clarity button disabled.
            if(!serial.startsWith("DVC")){
                findViewById(R.id.btn_diagnosis_add_clarity).setEnabled(false);
            }

            // The path is built from the serial: serial ABC gives the external storage directory
            // followed by /System/ABC_wb.
            String wbPath = Environment.getExternalStorageDirectory() + "/System/" + serial + "_wb";

            // tag becomes 1 if any line equals ;SKINTONE exactly. A missing file or a read error
            // is only printed and leaves tag at 0, which disables the skin tone button.
            int tag = 0;
            try {
                BufferedReader br = new BufferedReader(new FileReader(wbPath));
                for (String line; (line = br.readLine()) != null;) {
                    if (line.equals(";SKINTONE")) {
                        tag = 1;
                    }
                }
                br.close();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Have or not SKIN TONE sensor
            if (tag == 0) {
                findViewById(R.id.btn_diagnosis_add_skintone).setEnabled(false);
            }
        }

        // The checkbox is hidden here. onResume and the connection classes later change its
        // drawable, check state and clickability, but not its visibility.
        findViewById(R.id.btn_wifi).setVisibility(View.GONE);

        // Reset
        PreferenceHandler.setEmpty(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU");

    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_select_program;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reset connect task timer
        cHandler.removeCallbacks(liveStartRunnable);

        // Only the camera dialog is dismissed; tablet dialogs are local to their method and not
        // tracked.
        if(this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        // This repeats DisconnectTask inline: the socket closes in the background, and afterwards
        // the live thread is interrupted on the UI thread if it is alive.
        AsyncTask disconnectTask = new AsyncTask<Object, Object, Object>() {
            protected void onPreExecute() {

            }

            @Override
            protected Object doInBackground(Object... arg0) {
                return ClientSocket.disconnect();
            }

            protected void onPostExecute(Object result) {
                if (liveThread != null) {
                    if(liveThread.isAlive()) {
                        liveThread.interrupt();
                        liveThread = null;
                    }
                }
            }
        };
        disconnectTask.execute();

        // Pairs with the registerReceiver call in onResume, so every pause balances one resume.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering on each resume and unregistering in onPause keeps the receiver active only
        // while the screen is in front.
        registerReceiver(this.batteryReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Clear temp folder
        String tempDir = Constants.CLIENT_PATH + File.separator + "temp";
        // Files under CLIENT_PATH/temp are deleted, and subfolders are emptied but kept.
        deleteDirectoryContents(tempDir);

        wifiStatus = WifiConnectedStatus.getInstance(this);
        // When wifi reaches the device, the buttons wait for the live thread and
        // ConnectionHandler. Without it, the checkbox is offered for tapping and the buttons are
        // filled here from the database.
        if(wifiStatus.isConnectedWifiOfDevice()) {
            // run task live working with handset
            cHandler.postDelayed(liveStartRunnable, 2000L);

        } else {
            ((CheckBox)findViewById(R.id.btn_wifi)).setButtonDrawable(R.drawable.selector_btn_wifi);
            ((CheckBox)findViewById(R.id.btn_wifi)).setChecked(false);
            ((CheckBox)findViewById(R.id.btn_wifi)).setClickable(true);

            // This is the same fill as in ConnectionHandler: index i goes to buttonCustom(i+1),
            // entries past eight are dropped, and -1 from getLastProgramsId disables only the
            // selectable button.
            DbSkinAdapter dbHelper = DbSkinAdapter.getInstance(this);
            dbHelper.open();
            long id = dbHelper.getLastProgramsId();
            if(id != -1) {
                hasPrograms = true;
                programs = dbHelper.getAllProgramsList();

                for(int i = 0; i < programs.size(); i++) {
                    switch (i) {
                        case 0:
                            buttonCustom1.setText(programs.get(i).getProgramsName());
                            buttonCustom1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            buttonCustom2.setText(programs.get(i).getProgramsName());
                            buttonCustom2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            buttonCustom3.setText(programs.get(i).getProgramsName());
                            buttonCustom3.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            buttonCustom4.setText(programs.get(i).getProgramsName());
                            buttonCustom4.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            buttonCustom5.setText(programs.get(i).getProgramsName());
                            buttonCustom5.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            buttonCustom6.setText(programs.get(i).getProgramsName());
                            buttonCustom6.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            buttonCustom7.setText(programs.get(i).getProgramsName());
                            buttonCustom7.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            buttonCustom8.setText(programs.get(i).getProgramsName());
                            buttonCustom8.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                buttonStartSelectable.setEnabled(true);

            } else {
                buttonStartSelectable.setEnabled(false);
            }

            buttonStartTotal.setEnabled(true);
            buttonStartSkintype.setEnabled(true);
            buttonStartAdd.setEnabled(true);
        }
    }

    /**
     * Dispatches every clickable view by its id. The low-battery dialogs call this method again
     * with the original view after the user accepts.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_wifi:
                startActivity(new Intent(this, WifiHelperImproveDialogActivity.class));
                break;

            case R.id.btn_to_main:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_to_back:
                // Back closes the selectable panel first if it is open. Only a back with the panel
                // closed leaves the screen, to registration when getClientSeq is not -1, otherwise
                // to main.
                if(findViewById(R.id.layout_selectable).isShown()) {
                    findViewById(R.id.layout_selectable).setVisibility(View.GONE);
                    findViewById(R.id.layout_selectable).startAnimation(pushOutAnimation);

                    buttonStartTotal.setEnabled(true);
                    buttonStartSkintype.setEnabled(true);
                    buttonStartAdd.setEnabled(true);

                } else {
                    if(getClientSeq() != -1) {
                        startActivity(new Intent(this, RegisterMainActivity.class));
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
                break;

            case R.id.btn_diagnosis_select_start_selectable:
                // Without loaded programs the tap is ignored before any battery check.
                if(!hasPrograms)
                    return;

                // The camera check comes first. Accepting its dialog clears lowBatteryCamera and
                // replays this click, which then meets the tablet check. For example, with both
                // flags true the camera dialog shows, then the tablet dialog, then the panel
                // opens.
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                // setProgram(1) runs on every tap, including the one that closes the panel.
                setProgram(1);

                // While the panel is open the other three start buttons are disabled; closing it
                // enables them again.
                if(findViewById(R.id.layout_selectable).isShown()) {
                    findViewById(R.id.layout_selectable).setVisibility(View.GONE);
                    findViewById(R.id.layout_selectable).startAnimation(pushOutAnimation);

                    buttonStartTotal.setEnabled(true);
                    buttonStartSkintype.setEnabled(true);
                    buttonStartAdd.setEnabled(true);

                } else {
                    findViewById(R.id.layout_selectable).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_selectable).startAnimation(pushInAnimation);

                    buttonStartTotal.setEnabled(false);
                    buttonStartSkintype.setEnabled(false);
                    buttonStartAdd.setEnabled(false);
                }
                break;

            case R.id.btn_diagnosis_select_start_total:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                // finish() follows each launch, so this screen's onPause disconnects the socket
                // and stops the live thread.
                setProgram(0);
                startActivity(new Intent(this, DiagnosisTakePictureActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            // The clarity and skin tone launches skip both battery checks.
            case R.id.btn_diagnosis_add_clarity:
                startActivity(new Intent(this, DiagnosisClarityActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_add_skintone:
                startActivity(new Intent(this, DiagnosisExpertSkinToneActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_custom_1:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                // Entry 0's sequence is stored, the same position whose name labelled
                // buttonCustom1 during the fill.
                PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", programs.get(0).getProgramsSeq());
                startActivity(new Intent(this, DiagnosisTakePictureActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_custom_2:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", programs.get(1).getProgramsSeq());
                startActivity(new Intent(this, DiagnosisTakePictureActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_custom_3:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", programs.get(2).getProgramsSeq());
                startActivity(new Intent(this, DiagnosisTakePictureActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_custom_4:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", programs.get(3).getProgramsSeq());
                startActivity(new Intent(this, DiagnosisTakePictureActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_custom_5:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", programs.get(4).getProgramsSeq());
                startActivity(new Intent(this, DiagnosisTakePictureActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_custom_6:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", programs.get(5).getProgramsSeq());
                startActivity(new Intent(this, DiagnosisTakePictureActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_custom_7:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", programs.get(6).getProgramsSeq());
                startActivity(new Intent(this, DiagnosisTakePictureActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_custom_8:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_SEQUENCE", programs.get(7).getProgramsSeq());
                startActivity(new Intent(this, DiagnosisTakePictureActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_start_skintype:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                // The skin-type path uses program 3 and DiagnosisMositureOnlyActivity instead of
                // the picture flow.
                setProgram(3);
                startActivity(new Intent(this, DiagnosisMositureOnlyActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_diagnosis_select_start_add:
                if (lowBatteryCamera) {
                    showCameraLowBatteryDialog(v);
                    return;
                }

                if (screenHeight < 1000) {
                    if (lowBatteryTablet) {
                        showTabletLowBatteryDialog(v);
                        return;
                    }
                }

                // The add panel also disables the selectable button while open. On close,
                // selectable comes back only when hasPrograms is true.
                if(findViewById(R.id.layout_add).isShown()) {
                    findViewById(R.id.layout_add).setVisibility(View.GONE);
                    findViewById(R.id.layout_add).startAnimation(pushOutAnimation);

                    buttonStartTotal.setEnabled(true);
                    buttonStartSkintype.setEnabled(true);
                    buttonStartAdd.setEnabled(true);
                    if(hasPrograms) {
                        buttonStartSelectable.setEnabled(true);
                    }

                } else {
                    findViewById(R.id.layout_add).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_add).startAnimation(pushInAnimation);

                    buttonStartTotal.setEnabled(false);
                    buttonStartSkintype.setEnabled(false);
                    buttonStartAdd.setEnabled(false);
                    buttonStartSelectable.setEnabled(false);
                }
                break;

            // Tapping the panel's menu area closes it; a panel that is already hidden is left
            // alone.
            case R.id.layout_selectable_menu:
                if(findViewById(R.id.layout_selectable).isShown()) {
                    findViewById(R.id.layout_selectable).setVisibility(View.GONE);
                    findViewById(R.id.layout_selectable).startAnimation(pushOutAnimation);

                    buttonStartTotal.setEnabled(true);
                    buttonStartSkintype.setEnabled(true);
                    buttonStartAdd.setEnabled(true);
                }
                break;

            case R.id.layout_add_menu:
                if(findViewById(R.id.layout_add).isShown()) {
                    findViewById(R.id.layout_add).setVisibility(View.GONE);
                    findViewById(R.id.layout_add).startAnimation(pushOutAnimation);

                    buttonStartTotal.setEnabled(true);
                    buttonStartSkintype.setEnabled(true);
                    buttonStartAdd.setEnabled(true);
                    if(hasPrograms) {
                        buttonStartSelectable.setEnabled(true);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles readings from batteryReceiver, and only screens under 1000 dp tall are checked. For
     * example, 1920 px at density 2.0 is 960 dp and proceeds, while 2560 px at 2.0 is 1280 dp and
     * returns. The local screenHeight hides the field of the same name.
     */
    @Override
    public void onBatteryValue(int value) {
        Log.d("TEST", "battery: " + value);
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        float dpHeight = screenHeight / metrics.density;

        if (dpHeight >= 1000)
            return;

        // Calling registerReceiver with a null receiver returns the current sticky battery intent
        // without registering anything.
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        Log.d("TEST", "battery status: " + status);
        // Low means a value of 10 or below while the status is not charging, so a full status
        // still counts. The dialog appears once, until accepting it clears lowBatteryTablet.
        if (value <= 10 && status != BatteryManager.BATTERY_STATUS_CHARGING) {
            if (!lowBatteryTablet) {
                lowBatteryTablet = true;
                showTabletLowBatteryDialog(null);
            }
        }
    }

    /**
     * Each call replaces liveThread with a new thread bound to cHandler. The mode is 0 from
     * liveStartRunnable, or the mode from a reconnect message.
     */
    private void startLiveWorking(int liveMode) {
        socketDisconnected = false;

        // Run live thread
        liveThread = new HandsetLiveWorkingThread(context, cHandler, liveMode);
        liveThread.start();
    }

    /**
     * The shared dialog is built only while the field is null and reshown after that. It is not
     * cancelable, so only accept closes it. Accept clears lowBatteryCamera and replays onClick(v)
     * when v is not null.
     */
    private void showCameraLowBatteryDialog(final View v) {
        LayoutInflater linf = getLayoutInflater();
	    LinearLayout layout = (LinearLayout) linf.inflate(R.layout.layout_dialog_basic_ok_only, null);

        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        dialog.show();

        // Title and text are set after show on every call, so the reused dialog always carries the
        // camera text.
        TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        title.setText(getResources().getString(R.string.msg_low_battery));
        TextView content = (TextView) dialog.findViewById(R.id.txt_contents);
        content.setText(getString(R.string.low_battery_camera));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                lowBatteryCamera = false;
                if (v != null) {
                    SampleDiagnosisSelectProgramActivity.this.onClick(v);
                }
            }
        });
    }

    /**
     * Builds a fresh dialog on each call, kept local instead of in the dialog field. Back can
     * still dismiss it, since only outside touches are disabled, and that leaves lowBatteryTablet
     * set. Accept clears the flag and replays v when one is given.
     */
    private void showTabletLowBatteryDialog(final View v) {
        LayoutInflater linf = getLayoutInflater();
        LinearLayout layout = (LinearLayout) linf.inflate(R.layout.layout_dialog_basic_ok_only, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.show();

        setTextTypeViewGroup(layout);

        TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        title.setText(String.format(getResources().getString(R.string.msg_low_battery)));
        TextView content = (TextView) dialog.findViewById(R.id.txt_contents);
        content.setText(getString(R.string.low_battery_tablet));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                lowBatteryTablet = false;
                dialog.dismiss();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                if (v != null) {
                    SampleDiagnosisSelectProgramActivity.this.onClick(v);
                }
            }
        });
    }

    /**
     * These static accessors let the package's handler, task and runnable classes reach this
     * activity's state. Each setter returns the value it assigned.
     */
    public static boolean setLowBatteryCamera(SampleDiagnosisSelectProgramActivity activity, boolean b) {
        return activity.lowBatteryCamera = b;
    }

    public static boolean setLowBatteryTablet(SampleDiagnosisSelectProgramActivity activity, boolean b) {
        return activity.lowBatteryTablet = b;
    }

    /**
     * Bridges to the private startLiveWorking, for ReconnectRunnable.
     */
    public static void requestLiveWorking(SampleDiagnosisSelectProgramActivity activity, int liveMode) {
        activity.startLiveWorking(liveMode);
    }

    /**
     * Deletes recursively: files are removed and directories are entered but kept, so the folder
     * tree survives empty. A missing path makes listFiles return null and nothing happens. The
     * path is returned unchanged.
     */
    private String deleteDirectoryContents(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile())
                    file.delete();
                else if (file.isDirectory())
                    deleteDirectoryContents(file.getAbsolutePath());
            }
        }
        return path;
    }

    /**
     * These three ids tell BaseActivity which views serve as the logo button, the top bar and the
     * root for text styling.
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
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_select_program;
    }

    /**
     * DisconnectTask and ReconnectTask use this pair to interrupt the live thread and then clear
     * it.
     */
    public static Thread getLiveThread(SampleDiagnosisSelectProgramActivity activity) {
        return activity.liveThread;
    }

    public static Thread setLiveThread(SampleDiagnosisSelectProgramActivity activity, Thread t) {
        return activity.liveThread = t;
    }

    public static boolean setHasPrograms(SampleDiagnosisSelectProgramActivity activity, boolean b) {
        return activity.hasPrograms = b;
    }

    public static boolean setSocketDisconnected(SampleDiagnosisSelectProgramActivity activity, boolean b) {
        return activity.socketDisconnected = b;
    }

    /**
     * ConnectionHandler calls this with a null view, so the dialog it shows replays no click.
     */
    public static void showCameraLowBatteryDialogOn(SampleDiagnosisSelectProgramActivity activity, View v) {
        activity.showCameraLowBatteryDialog(v);
    }

    public static String getLogTag(SampleDiagnosisSelectProgramActivity activity) {
        return activity.logTag;
    }

    public static WifiConnectedStatus getWifiStatus(SampleDiagnosisSelectProgramActivity activity) {
        return activity.wifiStatus;
    }

    public static Dialog getDialog(SampleDiagnosisSelectProgramActivity activity) {
        return activity.dialog;
    }

    /**
     * The raw type means callers cast each entry to ProgramsDataSet.
     */
    public static ArrayList getPrograms(SampleDiagnosisSelectProgramActivity activity) {
        return activity.programs;
    }

    public static ArrayList setPrograms(SampleDiagnosisSelectProgramActivity activity, ArrayList p) {
        return activity.programs = p;
    }

    public static Button getButtonStartTotal(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonStartTotal;
    }

    public static Button getButtonStartSelectable(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonStartSelectable;
    }

    public static Button getButtonStartSkintype(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonStartSkintype;
    }

    public static Button getButtonStartAdd(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonStartAdd;
    }

    public static Button getButtonCustom1(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonCustom1;
    }

    public static Button getButtonCustom2(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonCustom2;
    }

    public static Button getButtonCustom3(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonCustom3;
    }

    public static Button getButtonCustom4(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonCustom4;
    }

    public static Button getButtonCustom5(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonCustom5;
    }

    public static Button getButtonCustom6(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonCustom6;
    }

    public static Button getButtonCustom7(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonCustom7;
    }

    public static Button getButtonCustom8(SampleDiagnosisSelectProgramActivity activity) {
        return activity.buttonCustom8;
    }
}
