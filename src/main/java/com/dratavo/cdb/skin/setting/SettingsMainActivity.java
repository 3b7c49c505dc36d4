/*
 * Serves as the settings hub screen. Menu buttons open other settings screens, and a reset flow
 * sends the device's optic number and Wi-Fi MAC address to a server. The reset flow is reached
 * from the reset button, or from a hidden mode opened by repeated back presses and a password.
 * Either way, a validation dialog checks the number, sets mSequence and starts a JDataAsyncTask.
 * That task then calls back onPreRequest, onRequestJsonData and finally onRequestCompleted or
 * onRequestError. mSequence and mOpticNumber are the state shared between the dialog handlers and
 * those callbacks, so they must be set before the task starts.
 */
package com.dratavo.cdb.skin.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.http.JDataAsyncTask;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback for its own JDataAsyncTask and as a dialog cancel listener, so a cancelled
 * dialog can abort the running request.
 */
public class SettingsMainActivity extends BaseActivity implements JDataAsyncTask.JDataAsyncTaskCallback, DialogInterface.OnCancelListener{

    /**
     * Assigned only in onInit; dialogs, toasts and the database adapter all use it, so every
     * handler relies on onInit having run first.
     */
    Context mContext = null;

    /**
     * Holds the uppercased text from the validation dialog. It is assigned before validation, so
     * it keeps even an empty or wrong-length entry. buildResetRequest and the success message both
     * read it.
     */
    private String mOpticNumber;
    /**
     * Stays -1 until a reset is submitted and is never set back afterwards. onRequestJsonData and
     * onRequestCompleted act only when it equals SEQUENCE_REST.
     */
    private int mSequence = -1;
    private int mHttpResult = -1;
    /**
     * SEQUENCE_REST marks locally which request is in flight, while SEQUENCE_IP_RESET_ID is the
     * value sent to the server under KEY_REST; the two are separate numbers and must not be
     * swapped.
     */
    private final int SEQUENCE_REST = 3;
    private final int SEQUENCE_IP_RESET = 11;
    private final int SEQUENCE_IP_RESET_ID = 12;

    /**
     * Keeps the current task so cancelRequestData can cancel it; each request replaces it with a
     * new instance.
     */
    private JDataAsyncTask mReqTask;
    /**
     * Built lazily by showLoadingDialog and reused; null means there is no loading dialog, which
     * hideLoadingDialog restores after dismissing.
     */
    private android.app.Dialog mAppProgressDialog = null;

    /**
     * Checked with isOnline before any reset request, so an offline device gets the Wi-Fi dialog
     * instead of a request.
     */
    private WifiConnectedStatus mWifiStatus;

    /**
     * Map keys under which buildResetRequest stores the endpoint and the step value, next to the
     * plain form fields.
     */
    private final String KEY_URL = "url";
    private final String KEY_REST = "rest";

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_main;
    }

    /**
     * Wires the context and Wi-Fi helper, reads the stored configuration and labels the email
     * button; nothing else in the class assigns mContext or mWifiStatus.
     */
    @Override
    public void onInit() {
        mContext = this;
        mWifiStatus = WifiConnectedStatus.getInstance(mContext);
        copyUsageFileFromAssets();

        boolean isReleaseVersion = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");

        if(isReleaseVersion) {
            findViewById(R.id.btn_setting_upload_to_dropbox).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_setting_upload_to_dropbox).setVisibility(View.GONE);
        }

        // The adapter is opened just before getConfig and closed right after, the same pattern the
        // reset dialogs use when they clear the stored number.
        DbSkinAdapter db = DbSkinAdapter.getInstance(mContext);
        db.open();
        ConfigDataSet config = db.getConfig();
        config.getOptic_number();
        db.close();

        Button emailSet = (Button) findViewById(R.id.btn_setting_email);
        // Joins two strings with a slash, giving a label such as "<share> / <email>" in the
        // current language.
        String sEmail = getString(R.string.share) + " / " + getString(R.string.lblemail);
        emailSet.setText(sEmail);
    }



    /**
     * Becomes true only in onSetHiddenMode and is never cleared in this class. Once true, every
     * back press reopens the hidden dialog instead of counting presses.
     */
    private boolean isHiddenMode = false;

    /**
     * Builds the parameters for the reset call: the endpoint, the step value, the optic number,
     * the MAC address with colons removed, and an admin flag of "Y". For example,
     * "0A:1B:2C:3D:4E:5F" becomes "0A1B2C3D4E5F".
     */
    private HashMap<String, Object> buildResetRequest() {
        Log.d("TEST", "requestReset!");

        Log.d("TEST", "mOpticNumber: " + mOpticNumber);

        String macAddress = getMacAddress("wlan0");  // wlan0 -> wifi 용, eth0 -> 이더넷용
        // When no MAC was found, getMacAddress returns "" and the replace keeps it "", so
        // mac_address is sent empty rather than failing.
        macAddress = macAddress.replace(":","");

        HashMap<String, Object> sendParams = new HashMap<String, Object>();
        sendParams.put(KEY_URL, "http://api.example:8080/apk/apkUseReset.do");
        sendParams.put(KEY_REST, SEQUENCE_IP_RESET_ID);
        sendParams.put("optic_number", mOpticNumber);
        sendParams.put("mac_address", macAddress);
        sendParams.put("admin", "Y");
        return sendParams;
    }

    /**
     * Scans the network interfaces and uses only the first one whose name matches interfaceName,
     * ignoring case; a null name takes the first interface. Each byte becomes two uppercase hex
     * digits plus a colon. For example, bytes 0x0A and 0xFF give "0A:FF:", then "0A:FF" after the
     * trailing colon is removed. A negative byte such as -1 still prints as "FF".
     */
    private String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;      // wlan0 또는 eth0 중 사용자가 원하는 인터페이스의 MAC을 가져오기 위함
                }

                byte[] mac = intf.getHardwareAddress();
                // A matching interface without a hardware address ends the search at once with ""
                // rather than trying later interfaces.
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // An empty address leaves the buffer empty, so nothing is deleted and "" is
                // returned.
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) { } // exceptions are ignored
        return "";
    }

    /**
     * Creates a fresh task for every request because an AsyncTask instance can be executed only
     * once; nothing starts while the activity is finishing.
     */
    private void startJDataRequest()
    {
        if(!isFinishing())
        {
            mReqTask = new JDataAsyncTask(this, this);
            mReqTask.execute();
        }
    }

    /**
     * Removes the loading dialog, cancels a running task with interruption, and clears the
     * reference so later calls see no task.
     */
    public void cancelRequestData()
    {
        hideLoadingDialog();

        if(mReqTask != null && !mReqTask.isCancelled())
            mReqTask.cancel(true);
        mReqTask = null;
    }

    /**
     * Does nothing when no dialog exists, so each callback can call it unconditionally.
     */
    public void hideLoadingDialog()
    {
        if(mAppProgressDialog != null)
        {
            mAppProgressDialog.dismiss();
            mAppProgressDialog = null;
        }
    }

    @Override
    public void onPreRequest()
    {
        showLoadingDialog();
    }

    /**
     * Returns an empty map unless a reset was submitted, so a request started in any other state
     * carries no parameters.
     */
    @Override
    public HashMap<String, Object> onRequestJsonData()
    {
        HashMap<String, Object> sendParams = new HashMap<String, Object>();

        if(mSequence == SEQUENCE_REST)
        {
            sendParams = buildResetRequest();
        }

        return sendParams;
    }

    @SuppressLint("ResourceType")
    private void copyUsageFileFromAssets() {
    }

    /**
     * Builds the dialog once and reuses it. A transparent window shows only the animated image,
     * and setCancelable(false) keeps the back key from dismissing it mid-request.
     */
    public void showLoadingDialog()
    {
        if(!isFinishing())
        {
            if(mAppProgressDialog == null)
            {
                ImageView img = new ImageView(mContext);
                img.setBackgroundResource(R.drawable.ic_loading_n2);							//drawable로 설정
                img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_custom_progress_dialog));	//애니메이션 설정

                mAppProgressDialog = new android.app.Dialog(mContext);
                mAppProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mAppProgressDialog.setContentView(img);
                mAppProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mAppProgressDialog.setCancelable(false);
            }

            mAppProgressDialog.show();
        }
    }

    /**
     * The server reply is only logged. Whenever mSequence is SEQUENCE_REST, the confirmation
     * dialog naming mOpticNumber is shown.
     */
    @Override
    public void onRequestCompleted(String contents) {

        hideLoadingDialog();
        Log.d("TEST", "Contents: " + contents);
        Log.d("TEST", "mSequence: " + mSequence);

        String systemPath = Environment.getExternalStorageDirectory() + "/system/";

        if(mSequence == SEQUENCE_REST) { // 성공
            Log.d("TEST", "REST 성공");
            final android.app.Dialog aDialog;
            LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
            aDialog = new android.app.Dialog(SettingsMainActivity.this);
            aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            aDialog.setContentView(mainLayout);
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.show();
            ((TextView) aDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitalert));
            ((TextView) aDialog.findViewById(R.id.txt_contents)).setText(mOpticNumber + "가 RESET 처리 되었습니다.");
            aDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onCancelRequest()
    {
        hideLoadingDialog();
    }

    /**
     * The error code is only logged; the same failure message is shown for every code.
     */
    @Override
    public void onRequestError(int error)
    {
        hideLoadingDialog();
        Log.d("TEST", "onRequestError: "+error);

        final android.app.Dialog aDialog;
        LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        aDialog = new android.app.Dialog(SettingsMainActivity.this);
        aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aDialog.setContentView(mainLayout);
        aDialog.setCanceledOnTouchOutside(false);
        aDialog.show();
        ((TextView) aDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitvaliderr));
        ((TextView) aDialog.findViewById(R.id.txt_contents)).setText("RESET 처리가 되지 않았습니다. 다시 확인 바랍니다.");
        aDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                aDialog.dismiss();
            }
        });
    }

    /**
     * Cancelling a dialog this activity listens to also cancels the running request and hides the
     * loading dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        cancelRequestData();
    }

    /**
     * Pressing OK clears PREVENT_MORE_CLICK so the menu buttons respond again after the error.
     */
    private void showErrorDialog(String error_message)
    {
        final android.app.Dialog aDialog;
        LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        aDialog = new android.app.Dialog(SettingsMainActivity.this);
        aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aDialog.setContentView(mainLayout);
        aDialog.setCanceledOnTouchOutside(false);
        aDialog.show();
        ((TextView) aDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitvaliderr));
        ((TextView) aDialog.findViewById(R.id.txt_contents)).setText(error_message);
        aDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PREVENT_MORE_CLICK = false;
                aDialog.dismiss();
            }
        });
    }


    /**
     * Shown when the device is offline. The OK button's label is inserted into the wifi_is_not2
     * string, and the result is rendered as HTML. Both buttons clear PREVENT_MORE_CLICK; OK also
     * opens the system Wi-Fi settings.
     */
    private void showWifiSettingsDialog() {
        final android.app.Dialog aDialog;
        LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
        aDialog = new android.app.Dialog(mContext);
        aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aDialog.setContentView(mainLayout);
        aDialog.setCanceledOnTouchOutside(false);
        aDialog.show();
        ((TextView) aDialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(String.format(getResources().getString(R.string.wifi_is_not2),
                getResources().getString(R.string.btnok))));

        aDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PREVENT_MORE_CLICK = false;
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                aDialog.dismiss();
            }
        });

        // Listener for cancel button
        aDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PREVENT_MORE_CLICK = false;
                aDialog.dismiss();
            }
        });
    }

    /**
     * The cancel button on the password dialog writes false under this key; the hidden state
     * itself is tracked in isHiddenMode, not read back from preferences here.
     */
    private String prefKeyHiddenMode = "HiddenMode";
    /**
     * Compared with the typed text by exact equality, with no trimming or case change.
     */
    private String hiddenPassword = "22088";

    /**
     * Counts back presses toward the hidden dialog and is never reset in this class.
     */
    private int pageCount = 0;
    /**
     * Back presses 1 to 10 only raise pageCount from 0 to 10. The 11th and every later press open
     * the password dialog, because pageCount stays at 10. These back-key branches return without
     * calling super, which skips the default back handling, so the screen stays open; other keys
     * go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isHiddenMode) {
                // hidden dialog
                onSetHiddenMode();
                return false;
            } else {
                if (pageCount < 10) {
                    pageCount++;
                    return false;
                } else {
                    LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_hidden, null);
                    final Dialog aDialog = new Dialog(SettingsMainActivity.this);
                    aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    aDialog.setContentView(mainLayout);
                    aDialog.setCanceledOnTouchOutside(false);
                    aDialog.show();
                    final EditText passwordEdit = (EditText) aDialog.findViewById(R.id.edit_password);
                    final android.app.Dialog tmpDialog = aDialog;

                    aDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String checkPS = passwordEdit.getText().toString();
                            // An empty entry shows a toast and leaves the dialog open for another
                            // try.
                            if (TextUtils.isEmpty(checkPS)) {
                                Toast.makeText(mContext, "암호를 입력하시기 바랍니다.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // A wrong password closes this dialog and shows an error. Since
                            // pageCount stays at 10, the next back press asks again.
                            if (!checkPS.equals(hiddenPassword)) {
                                tmpDialog.dismiss();
                                showErrorDialog("암호를 다시 확인하시기 바랍니다.");
                                return;
                            }

                            // Opens the validation dialog before dismissing the password dialog.
                            onSetHiddenMode();
                            tmpDialog.dismiss();
                        }
                    });

                    aDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreferenceHandler.setBoolPreferences(mContext, prefKeyHiddenMode, false);
                            tmpDialog.dismiss();
                        }
                    });

                    return false;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the hidden flag and shows the same validation dialog as the reset button, leading into
     * the same checks and request.
     */
    private void onSetHiddenMode() {
        isHiddenMode = true;
        LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_validation, null);
        final Dialog aDialog = new Dialog(SettingsMainActivity.this);
        aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aDialog.setContentView(mainLayout);
        aDialog.setCanceledOnTouchOutside(false);
        aDialog.show();

        final EditText hiddenCMD = (EditText) aDialog.findViewById(R.id.edit_set_optic);

        aDialog.findViewById(R.id.btn_serial_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first so the Wi-Fi or error dialog does not stack on top of this one.
                aDialog.dismiss();
                if(!mWifiStatus.isOnline()) {
                    showWifiSettingsDialog();
                    return;
                }

                // Uppercases before checking. For example, "ab12cd34" becomes "AB12CD34", whose
                // length of 8 passes, while "abc" fails the length check.
                mOpticNumber = hiddenCMD.getText().toString().toUpperCase();
                // Either failure empties the stored serial preference and the optic number in the
                // database config, so a bad entry also wipes any previously saved number.
                if (TextUtils.isEmpty(mOpticNumber)) {
                    showErrorDialog(getString(R.string.an_error_has));
                    PreferenceHandler.setEmpty(mContext, "PREF_SERIAL_NUMBER");
                    DbSkinAdapter db = DbSkinAdapter.getInstance(mContext);
                    db.open();
                    ConfigDataSet config = db.getConfig();
                    config.setOptic_number("");
                    db.updateConfig(config);
                    db.close();
                    return;
                } else if (mOpticNumber.length() != 8) {
                    showErrorDialog(getString(R.string.the_optic_number));
                    PreferenceHandler.setEmpty(mContext, "PREF_SERIAL_NUMBER");
                    DbSkinAdapter db = DbSkinAdapter.getInstance(mContext);
                    db.open();
                    ConfigDataSet config = db.getConfig();
                    config.setOptic_number("");
                    db.updateConfig(config);
                    db.close();
                    return;
                }

                // Set before the task starts, because onRequestJsonData and onRequestCompleted
                // read it from the callbacks.
                mSequence = SEQUENCE_REST;
                startJDataRequest();
            }

        });

    }

    /**
     * These three getters answer BaseActivity hooks with ids from this screen's layout.
     */
    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_settings_main;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    @Override
    public int getButtonIdforLogo()
    {
        return R.id.btn_to_main;
    }

    /**
     * Each navigation case checks and then sets PREVENT_MORE_CLICK so a double tap launches only
     * one screen. It then starts the target, finishes this activity and plays a fade transition.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_setting_set_programs:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, SettingsProgramsActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_setting_treatments:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, SettingsProductsMainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_setting_set_handset:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, SettingsHandsetActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_setting_backup_copies:
            // Both backup buttons share one case and open the same screen.
            case R.id.btn_setting_backup_copies2:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, SettingsBackupActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_setting_email:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, SettingsEmailActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_setting_upload_to_dratavo:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, SettingsSendImagetoServerActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            // Opens the validation dialog; its save button follows the same checks and request
            // path as hidden mode.
            case R.id.btn_setting_reset:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = false;

                final android.app.Dialog aDialog;
                LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_validation, null);

                aDialog = new android.app.Dialog(SettingsMainActivity.this);
                aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                aDialog.setContentView(mainLayout);
                aDialog.setCanceledOnTouchOutside(false);
                aDialog.show();

                final EditText serialNum = (EditText) aDialog.findViewById(R.id.edit_set_optic);

                aDialog.findViewById(R.id.btn_serial_save).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        aDialog.dismiss();
                        // An offline device gets the Wi-Fi dialog, and no number is read or
                        // stored.
                        if(!mWifiStatus.isOnline()) {
                            showWifiSettingsDialog();
                            return;
                        }

                        // On an empty or wrong-length entry, the stored serial preference and
                        // database optic number are both cleared.
                        mOpticNumber = serialNum.getText().toString().toUpperCase();
                        if (TextUtils.isEmpty(mOpticNumber)) {
                            showErrorDialog(getString(R.string.an_error_has));
                            PreferenceHandler.setEmpty(mContext, "PREF_SERIAL_NUMBER");
                            DbSkinAdapter db = DbSkinAdapter.getInstance(mContext);
                            db.open();
                            ConfigDataSet config = db.getConfig();
                            config.setOptic_number("");
                            db.updateConfig(config);
                            db.close();
                            return;
                        } else if (mOpticNumber.length() != 8) {
                            showErrorDialog(getString(R.string.the_optic_number));
                            PreferenceHandler.setEmpty(mContext, "PREF_SERIAL_NUMBER");
                            DbSkinAdapter db = DbSkinAdapter.getInstance(mContext);
                            db.open();
                            ConfigDataSet config = db.getConfig();
                            config.setOptic_number("");
                            db.updateConfig(config);
                            db.close();
                            return;
                        }

                        // Records the reset step before starting the task so the callbacks build
                        // and report the reset request.
                        mSequence = SEQUENCE_REST;
                        startJDataRequest();
                    }
                });
                break;
            case R.id.btn_setting_general_options:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, SettingsOptionsActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_setting_change_language:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, SettingsLanguageActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_to_main:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes
                // activities above it, whereas btn_to_back starts MainActivity without that flag.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_to_back:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
        }
    }
}
