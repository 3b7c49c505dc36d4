/*
 * Base activity that keeps a link to a device over Wi-Fi and the app's language in step with the
 * activity lifecycle. It also offers getters and setters, backed by preferences, for the current
 * client and analysis state. onCreate applies the stored language, sets the subclass layout and
 * calls onInit. onResume registers a scan receiver, then checks the paired SSID preference, the
 * static ConnectingDeviceService.connectStatus and requestConnectionOnResume to decide whether to
 * start and bind the connection service, start a Wi-Fi scan, or only report the state through
 * onShowConnected. onPause unregisters the receiver, and onStop may unbind and stop the service,
 * which reports link changes back through a listener that calls onShowConnected.
 */
package com.dratavo.connective;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.RegisterDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseConnectiveActivity extends Activity implements Constants {

    public final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Cleared to false on every onResume; nothing in this class sets it to true.
     */
    public boolean PREVENT_MORE_CLICK;
    /**
     * Set to this in onCreate before anything else; the preference helpers and setLanguage pass it
     * on, so they must not run before onCreate.
     */
    public Context activityContext = null;
    /**
     * Reassigned from WifiHelper.getInstance with the application context before each use.
     */
    public WifiHelper wifiHelper = null;

    /**
     * Layout resource passed to setContentView in onCreate, after the language has been applied.
     */
    public abstract int onGetContentViewResource();

    public abstract int getLayoutIdforTextType();    // for text type

    /**
     * Called last in onCreate, once the content view is set, so views can be looked up here.
     */
    public abstract void onInit();

    /**
     * Called on the UI thread from onResume, but also from the service listener, which runs on the
     * service's connection thread; implementations that touch views must hand that work to the UI
     * thread.
     */
    public abstract void onShowConnected(boolean isConnected);

    /**
     * Decides the branch taken in onResume: true tries to reach the device, false reports not
     * connected and only checks the access point.
     */
    public abstract boolean requestConnectionOnResume();

    /**
     * When true, onStop unbinds and stops the connection service if this activity bound it.
     */
    public abstract boolean requestDisconnectionOnStop();

    //-----------------------------------------------------------------------------
//searchWifi
    public Intent mIntentService = null;
    /**
     * Bridges the bound service to this activity: once bound, it hooks up the listener and asks
     * the service to start its connection thread.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("TEST", "unBinding");

            // Runs when the connection to the service is lost unexpectedly, not on unbindService;
            // mService still holds the instance from the earlier connection.
            mService.stopSelf();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on onBind returning a LocalBinder, as ConnectingDeviceService does.
            ConnectingDeviceService.LocalBinder binder = (ConnectingDeviceService.LocalBinder) service;
            mService = binder.getService();
            // The listener is set before requestStartThread so the first onDeviceConnected from
            // the new thread is not skipped by the thread's null check.
            binder.setListener(new ConnectingDeviceServiceListener() {
                @Override
                public void onDeviceConnected() {
                    Log.d("TEST", "onDeviceConnected");

                    // Runs on the service's connection thread, not on the UI thread.
                    onShowConnected(true);
                }

                @Override
                public void onDeviceDisconnected() {
                    Log.d("TEST", "lostConnection");

                    onShowConnected(false);
                }
            });
            // Does nothing if a connection thread has already set connectStatus.
            mService.requestStartThread();
        }
    };
    public ComponentName mServiceName;
    public ConnectingDeviceService mService;
    /**
     * True only between startConnectingService and disconnectService, so unbindService is never
     * called for a binding this activity did not make.
     */
    private boolean mServiceBound = false;

    /**
     * Both starts and binds the service, so it keeps running until it is unbound and also stopped,
     * or until it stops itself.
     */
    private void startConnectingService() {
        mIntentService = new Intent(BaseConnectiveActivity.this, ConnectingDeviceService.class);
        mServiceName = startService(mIntentService);
        // BIND_AUTO_CREATE creates the service if startService has not done so yet;
        // serviceConnection is called later, asynchronously, once binding completes.
        bindService(mIntentService, serviceConnection, Context.BIND_AUTO_CREATE);
        mServiceBound = true;
    }

    private void disconnectService() {
        // Keyed on whether this activity bound the service, independent of the static connectStatus.
        if(mServiceBound) {
            unbindService(serviceConnection);
            // mIntentService is non-null here because it is set in the same call that sets
            // mServiceBound.
            stopService(mIntentService);
            mServiceBound = false;
        }
    }

    /**
     * Starts a scan only when WifiHelper reports no connected access point; otherwise it only
     * logs.
     */
    private void checkAlreadyConnectedAp() {
        wifiHelper = WifiHelper.getInstance(BaseConnectiveActivity.this.getApplicationContext());
        if(wifiHelper.isAlreadyConnectedAP()) {
            Log.d("TEST", "isAlreadyConnectedAP - true");
        } else {
            Log.d("TEST", "isAlreadyConnectedAP - false");
            startWifiSearch();
        }
    }

    private void startWifiSearch() {
        searchWifi2();
    }

    /**
     * Keeps scanning while the activity is resumed: each scan-results broadcast schedules another
     * search five seconds later. It is registered in onResume and unregistered in onPause.
     */
    public final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                Log.d("TEST", "SCAN_RESULTS_AVAILABLE_ACTION");

                // new Handler() binds to the looper of the thread running onReceive, which is the
                // main thread for a receiver registered without a handler. onPause does not cancel
                // a posted search; it still starts, but its results broadcast is no longer
                // received here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TEST", "SCAN_RESULTS - Search again");
                        searchWifi2();
                    }
                }, 5000);
            }
        }
    };

    /**
     * Asks the shared WifiHelper to search; scanResultReceiver reacts to any scan-results
     * broadcast that follows.
     */
    private void  searchWifi2() {
        Log.d("TEST", "searchWifi()");

        wifiHelper = WifiHelper.getInstance(BaseConnectiveActivity.this.getApplicationContext());
        wifiHelper.onSearchWifi();
    }

//searchWifi
//-----------------------------------------------------------------------------

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setLanguage, which opens the database through activityContext.
        activityContext = this;
        // Applied before setContentView so the inflated layout resolves its strings in the stored
        // language.
        setLanguage();
        setContentView(onGetContentViewResource());
        // Set to keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        onInit();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips the superclass handler and is reported as not handled; every other
        // key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        PREVENT_MORE_CLICK = false;
        // Reapplied on each resume so a language saved while this activity was in the background
        // takes effect.
        setLanguage();
        // Searching Wifi
        IntentFilter scanResultFilter = new IntentFilter();
        scanResultFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Paired with unregisterReceiver in onPause, so the repeating scan only runs while the
        // activity is in the foreground.
        registerReceiver(scanResultReceiver, scanResultFilter);

        // An empty PAIRED_SSID means no device is paired yet: if the phone is already on the
        // device's network, that SSID is saved as the pairing and the service may start. With a
        // saved SSID, a connection request only starts a scan, not the service.
        String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
        wifiHelper = WifiHelper.getInstance(getApplicationContext());
        if(ssid.isEmpty()) {
            if(wifiHelper.isAlreadyConnectedDevice()) {
                PreferenceHandler.setStrPreferences(getApplicationContext(), "PAIRED_SSID", wifiHelper.getConnectedSSID());
                if(requestConnectionOnResume()) {
                    // connectStatus is static and stays true while any connection thread runs, so
                    // no new connection is started when a link already exists.
                    if(!ConnectingDeviceService.connectStatus)
                        startConnectingService();
                    else
                        onShowConnected(true);
                } else {
                    onShowConnected(false);
                    // Reports disconnected first, then scans only if no access point is connected.
                    checkAlreadyConnectedAp();
                }
            } else {
                onShowConnected(false);
            }
        } else {
            if(requestConnectionOnResume()) {
                Log.d("TEST", "requestConnectionOnResume()");
                if(!ConnectingDeviceService.connectStatus)
                    searchWifi2();
                else
                    onShowConnected(true);
            } else {
                onShowConnected(false);
                checkAlreadyConnectedAp();
            }
        }
    }

    @Override
    public void onPause() {
        // Must match the registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(scanResultReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        // When the subclass returns false, the service keeps running, so the link survives this
        // activity stopping.
        if(requestDisconnectionOnStop()) {
            Log.d("TEST", "DisconnectAndReady()");
            disconnectService();
        }
        super.onStop();
    }

    //=======================================================================
    public String pad(int c) {
        // Zero-pads to two digits: 7 gives "07" and 12 gives "12"; any value below 10, negatives
        // included, gets the prefix.
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Hides the keyboard for the window that holds token; the flags value 0 asks for no special
     * hide behaviour.
     */
    public void hideSoftKeyboard(Context context, View token) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(token.getApplicationWindowToken(), 0);
    }

    //=======================================================================
    public void setProgram(int program) {
        // Each setter and getter in this block reads or writes one preference key through
        // activityContext, so the values are shared with every screen that uses the same keys.
        PreferenceHandler.setIntPreferences(activityContext, "PREF_PROGRAM_MODE", program);
    }

    public void setRegistModifyMode(boolean registerModifyMode) {
        PreferenceHandler.setBoolPreferences(activityContext, "CLIENT_MODIFY_MODE", registerModifyMode);
    }

    public void setClientSeq(int clientSeq) {
        PreferenceHandler.setIntPreferences(activityContext, "PREF_CLIENT_SEQUENCE", clientSeq);
    }

    /**
     * Writes every profile field under its own key, with the sequence number stored as text under
     * PREF_CLIENT_ID. clientRegistration is accepted but not written, so PREF_CLIENT_REGISTRATION
     * keeps its earlier value; setClient2Profile does write it.
     */
    public void setClientProfile(int clientSeq,
                                    String clientName,
                                    String clientSurName,
                                    String clientTelephone,
                                    String clientMobile,
                                    String clientEmail,
                                    String clientGender,
                                    String clientSkinColor,
                                    long clientBirthDate,
                                    int clientAge,
                                    long clientRegistration,
                                    String clientAddress,
                                    String clientPostCode,
                                    String clientCity,
                                    String clientCountry,
                                    String clientMemo,
                                    int clientSkinType) {
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_ID", String.valueOf(clientSeq));
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_NAME", clientName);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_SUR_NAME", clientSurName);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_TELEPHONE", clientTelephone);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_MOBILE", clientMobile);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_EMAIL", clientEmail);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_GENDER", clientGender);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_SKINCOLOR", clientSkinColor);
        // Stored as text; getClientProfile parses it back with Long.parseLong, so this key must
        // hold a valid long before a profile is read.
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_BIRTHDATE", Long.toString(clientBirthDate));
        PreferenceHandler.setIntPreferences(activityContext, "PREF_CLIENT_AGE", clientAge);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_ADDRESS", clientAddress);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_CITY", clientCity);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_COUNTRY", clientCountry);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_POSTCODE", clientPostCode);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_MEMO", clientMemo);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_SKINTYPE", Integer.toString(clientSkinType));
    }


    /**
     * Same writes as setClientProfile plus PREF_CLIENT_REGISTRATION, so getClientProfile then sees
     * a registration date matching this client.
     */
    public void setClient2Profile(int clientID,
                                    String clientName,
                                    String clientSurName,
                                    String clientTelephone,
                                    String clientMobile,
                                    String clientEmail,
                                    String clientGender,
                                    String clientSkinColor,
                                    long clientBirthDate,
                                    int clientAge,
                                    long clientRegistration,
                                    String clientAddress,
                                    String clientPostCode,
                                    String clientCity,
                                    String clientCountry,
                                    String clientMemo,
                                    int clientSkinType) {
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_ID", Integer.toString(clientID));
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_NAME", clientName);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_SUR_NAME", clientSurName);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_TELEPHONE", clientTelephone);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_MOBILE", clientMobile);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_EMAIL", clientEmail);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_GENDER", clientGender);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_SKINCOLOR", clientSkinColor);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_BIRTHDATE", Long.toString(clientBirthDate));
        PreferenceHandler.setIntPreferences(activityContext, "PREF_CLIENT_AGE", clientAge);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_REGISTRATION", Long.toString(clientRegistration));
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_ADDRESS", clientAddress);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_CITY", clientCity);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_COUNTRY", clientCountry);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_POSTCODE", clientPostCode);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_MEMO", clientMemo);
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CLIENT_SKINTYPE", Integer.toString(clientSkinType));
    }



    public void setCurrentPath(String currentPath) {
        PreferenceHandler.setStrPreferences(activityContext, "PREF_CURRENT_ANALYSIS_PATH", currentPath);
    }

    public int getProgram() {
        return PreferenceHandler.getIntPreferences(activityContext, "PREF_PROGRAM_MODE");
    }

    public boolean getRegistModifyMode() {
        return PreferenceHandler.getBoolPreferences(activityContext, "CLIENT_MODIFY_MODE");
    }

    public int getClientSeq() {
        return PreferenceHandler.getIntPreferences(activityContext, "PREF_CLIENT_SEQUENCE");
    }

    /**
     * Rebuilds a RegisterDataSet from the keys the profile setters write, plus PREF_CLIENT_DAY,
     * MONTH, YEAR, ZC and NOTES, which no setter in this class writes.
     */
    public RegisterDataSet getClientProfile() {
        RegisterDataSet clientProfile = new RegisterDataSet();
        clientProfile.setClientID(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_ID"));
        clientProfile.setClientName(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_NAME"));
        clientProfile.setClientSurName(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_SUR_NAME"));
        // Surname and name are joined with no separator, so surname Lee and name Min give LeeMin.
        clientProfile.setClientFullName(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_SUR_NAME")
                + PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_NAME"));
        clientProfile.setClientTelePhone(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_TELEPHONE"));
        clientProfile.setClientMobile(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_MOBILE"));
        clientProfile.setClientEmail(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_EMAIL"));
        clientProfile.setClientGender(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_GENDER"));
        clientProfile.setClientSkinColor(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_SKINCOLOR"));
        // Throws NumberFormatException if the stored birth date text is not a valid long, which
        // fails the whole read.
        clientProfile.setClientBirthDate(Long.parseLong(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_BIRTHDATE")));
        clientProfile.setClientDayofBirth(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_DAY"));
        clientProfile.setClientMonthofBirth(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_MONTH"));
        clientProfile.setClientYearofBirth(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_YEAR"));
        clientProfile.setClientAddress(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_ADDRESS"));
        clientProfile.setClientCity(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_CITY"));
        clientProfile.setClientCountry(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_COUNTRY"));
        clientProfile.setClient2PostCode(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_POSTCODE"));
        clientProfile.setClient2Memo(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_MEMO"));
        clientProfile.setClientZC(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_ZC"));
        clientProfile.setClientNotes(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_NOTES"));
        clientProfile.setClientAge(PreferenceHandler.getIntPreferences(activityContext, "PREF_CLIENT_AGE"));
        // Skin type is written from an int but read back in its text form.
        clientProfile.setClientSkinType(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_SKINTYPE"));
        clientProfile.setClientRegistrationDate(PreferenceHandler.getStrPreferences(activityContext, "PREF_CLIENT_REGISTRATION"));
        return clientProfile;
    }

    public String getCurrentPath() {
        return PreferenceHandler.getStrPreferences(activityContext, "PREF_CURRENT_ANALYSIS_PATH");
    }

    public void setStatusWifi(int statusWifi) {
        PreferenceHandler.setIntPreferences(activityContext, "PREF_STATUS_WIFI", statusWifi);
    }

    public int getStatusWifi() {
        return PreferenceHandler.getIntPreferences(activityContext, "PREF_STATUS_WIFI");
    }
    //=======================================================================

    public int getAge(String day, String month, String year) {
        // Each part goes through Integer.parseInt, so non-numeric input throws
        // NumberFormatException instead of returning -1.
        int d = Integer.parseInt(day);
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);

        Calendar dob = Calendar.getInstance();
        // Calendar months are zero-based, hence m-1. The calendar is lenient by default, so a day
        // past the end of the month rolls into the next month rather than failing.
        dob.set(y, m-1, d, 0, 0, 0);
        long dayShb    = dob.getTimeInMillis();
        Calendar today = Calendar.getInstance();
        long dayTod     = today.getTimeInMillis();
        // A birth date later than now is rejected first, before the range checks.
        if(dayShb > dayTod)
            return -1;          // birthday input error

        int curYear, curMonth;
        curYear = today.get(Calendar.YEAR);
        curMonth = today.get(Calendar.MONTH) + 1;
        // Years before 1900 or after the current year, months outside 1 to 12 and days above 31
        // also give -1.
        if (y > curYear || y < 1900 || m > 12 || m < 1 || d > 31 || m < 1)
            return -1;
        int tag = 0;
        // The month and then the day are compared; e.g. born 1990-06-20, on 2024-06-10
        // this gives 33.
        int age = curYear - y;

        // Reaching the same day counts as having had the birthday: born 1990-06-10, on 2024-06-10
        // this gives 34.
        if(curMonth > m || (curMonth == m && today.get(Calendar.DAY_OF_MONTH) >= d))
            tag = 0;
        else
            tag = -1;

        age += tag;
        return age;
    }

    /**
     * Reads the language code from the database config and applies it to the base context's
     * resources and to the JVM default locale. zh-rCN and zh-rTW map to the China and Taiwan
     * locales; any other code becomes a plain language locale, so "de" gives German.
     */
    public void setLanguage() {
        Configuration config = getBaseContext().getResources().getConfiguration();
        DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(activityContext);
        // The adapter is opened and closed around the single config read.
        dbAdapter.open();
        String language = dbAdapter.getConfig().getLanguage();
        dbAdapter.close();

        Locale locale = null;

        if(language.equals("zh-rCN"))
            locale = Locale.CHINA;
        else if(language.equals("zh-rTW"))
            locale = Locale.TAIWAN;
        else
            locale = new Locale(language);

        config.locale = locale;
        Locale.setDefault(locale);
        // Changes the resources in place, so only views inflated afterwards pick up the new
        // locale.
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    /**
     * Opens the database through activityContext, so it needs onCreate to have run.
     */
    public String getLanguage(Context context) {
        DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(activityContext);
        dbAdapter.open();
        String language = dbAdapter.getConfig().getLanguage();
        dbAdapter.close();
        return language;
    }

    /**
     * Walks the view tree depth-first and gives each Button with id btn_to_main the logo
     * background; a null group returns at once, and nested groups are searched recursively.
     */
    public void setButtonViewGroup(ViewGroup viewGroup) {
        if(viewGroup == null)
            return;

        final int count = viewGroup.getChildCount();
        for(int i=0; i<count; i++) {
            final View v = viewGroup.getChildAt(i);
            if(v instanceof Button) {
                if(v.getId() == R.id.btn_to_main) {
                    ((Button)v).setBackgroundResource(R.drawable.dermo_bella_logo_dp);
                }
            }
            else if(v instanceof ViewGroup)
                setButtonViewGroup((ViewGroup)v);
        }
    }

    /** applies setTextTypeView to EditText, TextView, Button, RadioButton, CheckBox **/
    public void setTextType(Activity activity, int id) {
        View view;
        // Any exception during lookup or styling is caught and dropped, so a failure ends the pass
        // silently without reaching the caller.
        try {
            view = activity.findViewById(id);
            if(view != null) {
                // EditText, Button, RadioButton and CheckBox all extend TextView, so any TextView
                // takes this branch, and only other ViewGroups are walked.
                if(view instanceof EditText
                        || view instanceof TextView
                        || view instanceof Button
                        || view instanceof RadioButton
                        || view instanceof CheckBox)
                    setTextTypeView(view);
                else if(view instanceof ViewGroup)
                    setTextTypeViewGroup((ViewGroup)view);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Recursive form of setTextType for a whole subtree: text views are styled and every other
     * ViewGroup is descended into, so deeply nested layouts are covered.
     */
    public void setTextTypeViewGroup(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for(int i=0; i<count; i++) {
            final View v = viewGroup.getChildAt(i);
            if(v instanceof EditText
                    || v instanceof TextView
                    || v instanceof Button
                    || v instanceof RadioButton
                    || v instanceof CheckBox)
                setTextTypeView(v);
            else if(v instanceof ViewGroup)
                setTextTypeViewGroup((ViewGroup)v);
        }
    }

    /**
     * Empty here; setTextType and setTextTypeViewGroup call it for each text view, so a subclass
     * override defines the styling.
     */
    public void setTextTypeView(View v) {
    }

    @SuppressLint("DefaultLocale")
    public void setTextUppercase(View v) {
        // Casts v to TextView, so passing any other kind of view throws ClassCastException.
        TextView tv = (TextView)v;
        String str = tv.toString();
        str = str.toUpperCase();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language after a configuration change, such as a system locale
        // switch, which reaches here only for changes this activity is declared to handle itself.
        setLanguage();
    }
}
