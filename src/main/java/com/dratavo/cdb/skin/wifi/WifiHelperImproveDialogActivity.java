/*
 * Runs a dialog-style wizard of twelve pager pages that puts the phone on a device's Wi-Fi network
 * and checks that the device answers. onInit picks the first page from intent extras and the
 * stored PAIRED_SSID. After that, pages change through pager.setCurrentItem calls, and
 * onPageScrollStateChanged starts the work tied to a page once scrolling settles: scan, list,
 * connect, or save and finish. Background work (WifiConnectTask, the handler's Wi-Fi poll and the
 * button checks built in WifiPagerAdapter) pings the device through checkDeviceReachable, may open
 * ClientSocket, and reports its result by choosing the next page. Fields such as selectedSsid,
 * isFinishScan, isConnecting and wifiStatus carry state between these paths, and wifiStateReceiver
 * is registered in onResume and unregistered in onPause.
 */
package com.dratavo.cdb.skin.wifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.CommandInfo;
import com.dratavo.cdb.skin.diagnosis.ResultViewPager;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity listens to its own pager. onPageSelected records the new index, and the matching
 * page action runs only later, from onPageScrollStateChanged.
 */
public class WifiHelperImproveDialogActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * This is the last page index reported by onPageSelected. It is read when scrolling becomes
     * idle, to decide which page's action to run.
     */
    public int mCurrentPostion;
    private ResultViewPager pager;

    /**
     * These are indices into WifiPagerAdapter's twelve pages. Pages 2, 3, 5, 6 and 7 are referred
     * to by literal numbers elsewhere in this class.
     */
    private final int pageSearch = 1;
    private final int pageComplete = 9;
    private final int pageConnect = 4;
    private final int pageSleep = 8;
    private final int pageDifferent = 10;
    private final int pageCheck = 11;

    private WifiPagerAdapter pagerAdapter;

    private String selectedSsid;

    private Context mContext = null;

    /**
     * Counts how many times the fail page (6) has settled. From the second arrival on, the
     * settings button is shown.
     */
    private int retryCount;
    private int wifiStatus = -1;  // 0 : warning(also no changes in ui), 1: error, 2:success

    private ImageView loadingImage, mImgLoading;

    private WifiHelper wifiHelper;

    /**
     * Written on the main thread by wifiStateReceiver and read by the background thread in
     * connectToWifi. Once it is true, that thread stops starting new scans.
     */
    public boolean isFinishScan;

    private boolean isDifferentResolution;
    /**
     * Used with a 500 ms delay in handler and the limit in maxConnectAttempts, so the Wi-Fi poll
     * gets about ten checks before it gives up.
     */
    private int connectAttempts = 0;
    private int maxConnectAttempts = 10;
    /**
     * Set to true when wifiStateReceiver starts the handler poll, so that later broadcasts do not
     * queue a second poll.
     */
    private boolean isConnecting = false;

    private ConnectivityManager connectivityManager;
    /**
     * wifiStateReceiver starts the handler poll only while this is true. WifiConnectTask sets it
     * to false before it connects.
     */
    private boolean isWaitingForWifi;

    /**
     * The Handler is built during field setup, which runs on the main thread. handleMessage
     * therefore runs there and may change the pager directly. Message 0 means one step of the
     * Wi-Fi poll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // connectivityManager is set in onInit and refreshed by wifiStateReceiver before
                // that receiver sends message 0.
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo.isConnected()) {
                    // check device is OK
                    AsyncTask checkResultTask = new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] objects) {
                            return checkDeviceReachable();
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            Log.d("TEST", "result121212: " + result);
                            hideLoadingDialog();
                            if ((boolean) result) {
                                // Page 5 is the success page, which saves the SSID and finishes.
                                // Page 6 is the fail page.
                                pager.setCurrentItem(5, true);
                            } else {
                                pager.setCurrentItem(6, true);
                            }
                        }
                    };
                    checkResultTask.execute();
                } else {
                    // Trace: connectAttempts starts at 0. Each check that finds Wi-Fi down adds
                    // one and schedules another check 500 ms later, while the count stays below
                    // 10. The tenth failed check reaches 10 and goes to page 6, about 4.5 s after
                    // the first check.
                    connectAttempts++;
                    if (connectAttempts < maxConnectAttempts) {
                        sendEmptyMessageDelayed(0, 500);
                    } else {
                        hideLoadingDialog();
                        pager.setCurrentItem(6, true);
                    }
                }
            }
        }
    };

    /**
     * When a broadcast carries a true EXTRA_RESULTS_UPDATED, this receiver logs the saved network
     * SSIDs with their quotes removed. It does not change the wizard's state.
     */
    private final BroadcastReceiver networkLogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isUpdate = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (isUpdate) {
                List<WifiConfiguration> listOfConfigurations = wifiManager.getConfiguredNetworks();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                for (int i = 0; i < listOfConfigurations.size(); i++) {
                    String configuredSSID = listOfConfigurations.get(i).SSID.trim().replace("\"", "");
                    Log.d("TEST", "BroadcastReceiver - SSID: " + configuredSSID);
                }
            }
        }
    };

    /**
     * Registered in onResume for scan-result and network-state broadcasts. It logs what it sees,
     * then moves the wizard according to the action and the current page.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TEST", "wifiReceiver");
            // For broadcasts without EXTRA_RESULTS_UPDATED, the default is false, so the else
            // branch runs and logs the current scan results.
            boolean isUpdate = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (isUpdate) {
                List<WifiConfiguration> listOfConfigurations = wifiManager.getConfiguredNetworks();
                if (listOfConfigurations == null) {
                    Log.d("TEST", "BroadcastReceiver - listOfConfigurations null");
                } else {
                    Log.d("TEST", "BroadcastReceiver - listOfConfigurations size: " + listOfConfigurations.size());
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                Log.d("TEST", "BroadcastReceiver - wifiInfo.getSSID(): " + wifiInfo.getSSID());
                if (listOfConfigurations != null) {
                    for (int i = 0; i < listOfConfigurations.size(); i++) {
                        String configuredSSID = listOfConfigurations.get(i).SSID.trim().replace("\"", "");
                        Log.d("TEST", "BroadcastReceiver - SSID: " + configuredSSID);
                    }
                }
            } else {
                List<ScanResult> results = wifiManager.getScanResults();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                Log.d("TEST", "BroadcastReceiver - wifiInfo.getSSID(): " + wifiInfo.getSSID());
                if (results == null) {
                    Log.d("TEST", "BroadcastReceiver - results null");
                } else {
                    Log.d("TEST", "BroadcastReceiver - results size: " + results.size());
                }

                if (results != null) {
                    for (ScanResult result : results) {
                        Log.d("TEST", "BroadcastReceiver - SSID: " + result.SSID);
                    }
                }
            }

            // Refreshed here so that the handler poll started below has a ConnectivityManager to
            // query.
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                Log.d("TEST", "SCAN_RESULTS_AVAILABLE_ACTION");
                // The scan result moves the wizard only while the search page is showing. Setting
                // isFinishScan also ends the rescan loop in connectToWifi. If getList reports
                // networks the wizard goes to the list page (2); otherwise it goes to the empty
                // page (3).
                if (pager.getCurrentItem() == pageSearch) {
                    isFinishScan = true;
                    hideLoadingDialog();
                    if (wifiHelper.getList()) {
                        pager.setCurrentItem(2, true);
                    } else {
                        pager.setCurrentItem(3, true);
                    }
                } else if (pager.getCurrentItem() == pageConnect) {
                    // On the connect page, a scan result starts the handler poll at most once, and
                    // only while the activity is waiting for Wi-Fi.
                    if (isWaitingForWifi && !isConnecting) {
                        isConnecting = true;
                        handler.sendEmptyMessage(0);
                    }
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Log.d("TEST", "NETWORK_STATE_CHANGED_ACTION");
                if (isWaitingForWifi) {
                    // The int extra defaults to -1 when it is absent, and the poll starts only
                    // when it equals WIFI_STATE_ENABLED.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED &&
                            !isConnecting) {
                        isConnecting = true;
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    };

    private Dialog dialog = null;

    // Polls until the device is reachable and the socket connects, then closes the screen.
    private AsyncTask<Object, Object, Object> connectionHandlerTask = new AsyncTask<Object, Object, Object>() {
        @Override
        protected Object doInBackground(Object... objects) {
            boolean connected = false;
            // connectServer is tried only after the host answers the ping. If either step fails,
            // connected stays false and the loop runs again.
            while (!connected) {
                Log.d("TEST", "ConnectionHandler - Running");
                connected = checkDeviceReachable();
                if (connected) {
                    connected = ClientSocket.connectServer(mContext);
                }
                try {
                    // The 3 s sleep runs on every pass, including the successful one, so finish()
                    // is called about 3 s after the socket connects. An interrupt is only logged
                    // and the loop continues.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return connected;
        }

        @Override
        protected void onPostExecute(Object result) {
            boolean isConnected = (Boolean) result;
            Log.d("TEST", "ConnectionHandler - Running END");
            if (isConnected) {
                finish();
            }
        }
    };

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_dialog_wifi_helper;
    }

    @Override
    @SuppressLint("NewApi")
    public void onInit() {
        // If PREF_SLEEP is true, the reconnect flow starts on the sleep page (8) with the stored
        // SSID.
        boolean isReconnect = getIntent().getBooleanExtra("PREF_SLEEP", false);
        isDifferentResolution = getIntent().getBooleanExtra("PREF_DIFFRENT_RESOLUTION", false);
        // Keeps the dialog-style activity open when the user touches outside it. Older API levels
        // instead clear the outside-touch flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        mContext = this;

        // Wi-Fi scan results need location permission on recent Android releases. Request code
        // 1010 is the one handled in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Log.d("TEST", "permissionCheck: " + permissionCheck);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Log.d("TEST", "PERMISSION_GRANTED");
        } else {
            Log.d("TEST", "PERMISSION_DENIED");

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    1010);
        }

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The pager and its adapter must be set up before any setCurrentItem call below. The
        // listener makes each later page change run its action.
        pager = (ResultViewPager) findViewById(R.id.pager);
        pagerAdapter = new WifiPagerAdapter(mContext);
        pager.setAdapter(pagerAdapter);
        pager.setSwipeDisabled();
        loadingImage = (ImageView) findViewById(R.id.ic_loading);
        pager.addOnPageChangeListener(this);

        wifiHelper = WifiHelper.getInstance(mContext);

        String pairedSsid = PreferenceHandler.getStrPreferences(getApplicationContext(), "PAIRED_SSID");
        Log.d("TEST", "isReconnect: " + isReconnect);
        Log.d("TEST", "isDifferent: " + isDifferentResolution);
        // There are three start paths. With PREF_SLEEP the wizard goes to page 8. If a stored SSID
        // is found by isExistPairedSSID, it goes to the connect page after 2 s. Otherwise it goes
        // to the check page (11).
        if (isReconnect) {
            selectedSsid = pairedSsid;
            pager.setCurrentItem(8);
        } else {
            WifiConnectedStatus wifiConnectedStatus = WifiConnectedStatus.getInstance(mContext);
            if (!TextUtils.isEmpty(pairedSsid) && wifiConnectedStatus.isExistPairedSSID(pairedSsid)) {
                selectedSsid = pairedSsid;
                // After the 2 s delay, the animated move to pageConnect settles, and that makes
                // onPageScrollStateChanged start WifiConnectTask.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(pageConnect, true);
                    }
                }, 2000);
            } else {
                pager.setCurrentItem(pageCheck);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregisterReceiver in onPause, so the receiver only gets
        // broadcasts while the activity is resumed.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    public void onClick(View view) {
        // Only the back button id is handled here, and it closes the activity. Any other view id
        // is ignored.
        switch (view.getId()) {
            case R.id.btn_to_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("TEST", "position: " + position);
        // Only the index is stored here. The page's action waits until the scroll state becomes
        // idle.
        mCurrentPostion = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("TEST", "state: " + state);

        // The idle check makes each page's action run once, after the page has settled, and not
        // while it is still animating. On the search page, this shows the loader and starts a scan
        // through connectToWifi.
        if (mCurrentPostion == 1
                && state == ViewPager.SCROLL_STATE_IDLE) { // search wifi

            // A status of 0 is what onPause reports if the wizard stops during the search.
            wifiStatus = 0;
            showLoadingDialog();

            // isFinishScan is cleared before connectToWifi, so its background loop keeps
            // rescanning until wifiStateReceiver sees results.
            isFinishScan = false;
            connectToWifi();

        } else if (mCurrentPostion == 2
                && state == ViewPager.SCROLL_STATE_IDLE) {
            // Clearing selectedSsid means a choice from an earlier visit is not reused unless it
            // is picked again or matches PAIRED_SSID.
            selectedSsid = "";
            Log.d("TEST", "mCurrentPostion: " + mCurrentPostion);
            // findViewWithTag can find the page because WifiPagerAdapter.instantiateItem tags each
            // page view with its index.
            View wifiListView = pager.findViewWithTag(mCurrentPostion);
            ListView wifiList = (ListView) wifiListView.findViewById(R.id.list_wifi);
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            ArrayList<String> ssidList = new ArrayList<String>();
            // The list is built from networks saved on the phone, not from scan results.
            List<WifiConfiguration> listOfConfigurations = wifiManager.getConfiguredNetworks();
            Log.d("TEST", "listOfConfigurations.size(): " + listOfConfigurations.size());
            Log.d("TEST", "listOfConfigurations.size(): " + listOfConfigurations.size());
            Log.d("TEST", "listOfConfigurations.size(): " + listOfConfigurations.size());
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            for (int i = 0; i < listOfConfigurations.size(); i++) {
                // Saved SSIDs are stored in quotes. For example, "\"cdp_01\"" becomes cdp_01 here
                // and passes the cdp prefix filter below, while a saved HomeNet entry is dropped.
                String SSID2 = listOfConfigurations.get(i).SSID.trim().replace("\"", "");
                Log.d("TEST", "SSID2: " + SSID2);
                Log.d("TEST", "SSID2: " + SSID2);
                if (SSID2.startsWith("CID")
                        || SSID2.startsWith("cdp")
                        || SSID2.startsWith("BlueTwin")) {
                    ssidList.add(SSID2);
                }
            }

            String pairedSsid = PreferenceHandler.getStrPreferences(mContext, "PAIRED_SSID");
            // If the stored paired SSID is among the filtered networks, the wizard jumps straight
            // to the connect page. The return skips building the list.
            for (String ssid : ssidList) {
                Log.d("TEST", " = SSID: " + ssid);
                if (pairedSsid.equals(ssid)) {
                    selectedSsid = pairedSsid;
                    pager.setCurrentItem(pageConnect, true);
                    return;
                }
            }

            // A new adapter and new listeners are attached each time the list page settles.
            WifiSsidAdapter adapter = new WifiSsidAdapter(mContext);
            wifiList.setAdapter(adapter);
            adapter.setSsids(ssidList);
            wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedItem = (String) adapterView.getItemAtPosition(i);
                    // The tapped SSID becomes the target for WifiConnectTask, which starts when
                    // the connect page settles.
                    selectedSsid = selectedItem;
                    pager.setCurrentItem(pageConnect, true);
                }
            });

            Button btnRescan = (Button) wifiListView.findViewById(R.id.btn_rescan);
            btnRescan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Going back to the search page starts a fresh scan through the page-1 branch
                    // above.
                    pager.setCurrentItem(pageSearch, true);
                }
            });

        } else if (mCurrentPostion == pageConnect
                && state == ViewPager.SCROLL_STATE_IDLE) {
            new WifiConnectTask().execute();
        } else if (mCurrentPostion == 5
                && state == ViewPager.SCROLL_STATE_IDLE) {

            // Success saves the SSID as PAIRED_SSID, so later launches can skip the list, reports
            // status 2 and closes the activity after 1 s.
            PreferenceHandler.setStrPreferences(mContext, "PAIRED_SSID", selectedSsid);
            wifiStatus = 2;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);

        } else if (mCurrentPostion == 6
                && state == ViewPager.SCROLL_STATE_IDLE) {
            View failView = pager.findViewWithTag(mCurrentPostion);
            // Trace: on the first arrival retryCount is 0, so the settings button is left alone
            // and the count becomes 1. On the second arrival 1 >= 1 holds, so the button is shown.
            if (retryCount >= 1) {
                View btnMove = failView.findViewById(R.id.btn_settting);
                btnMove.setVisibility(View.VISIBLE);
            }
            retryCount++;
        } else if (mCurrentPostion == 7
                && state == ViewPager.SCROLL_STATE_IDLE) {
            // Status 1 is what onPause reports when the wizard stops on the socket page.
            wifiStatus = 1;
        } else if (mCurrentPostion == pageComplete
                && state == ViewPager.SCROLL_STATE_IDLE) {
            // The complete page (9) does the same as page 5: it saves the SSID, reports status 2
            // and finishes after 1 s.
            PreferenceHandler.setStrPreferences(mContext, "PAIRED_SSID", selectedSsid);
            wifiStatus = 2;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else if (mCurrentPostion == pageDifferent
                && state == ViewPager.SCROLL_STATE_IDLE) {
            // The different-resolution page also starts a connect attempt to selectedSsid.
            new WifiConnectTask().execute();
        }
    }

    @Override
    public void onPause() {
        // This must pair with registerReceiver in onResume. Then the latest wifiStatus is handed
        // to setStatusWifi.
        unregisterReceiver(wifiStateReceiver);
        setStatusWifi(wifiStatus);
        // TEMP_WIFI_AUTO is written as true on every pause, whatever the outcome.
        PreferenceHandler.setBoolPreferences(mContext, "TEMP_WIFI_AUTO", true);
        super.onPause();
    }

    @Override
    public int getButtonIdforLogo() {
        return -1;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return -1;
    }

    @Override
    public int getLayoutIdforTextType() {
        return -1;
    }

    /**
     * Backs the list page's ListView with the filtered SSIDs. It is replaced whenever the list
     * page settles.
     */
    private class WifiSsidAdapter extends BaseAdapter {
        String tag = WifiSsidAdapter.class.getSimpleName();
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<String> ssids = null;

        public WifiSsidAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setSsids(ArrayList<String> ssid) {
            this.ssids = ssid;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // getCount returns 0 until setSsids has been called, so the list draws empty before
            // the data arrives.
            return ssids != null ? ssids.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return ssids != null ? ssids.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Row views are reused. A new view gets a ViewHolder in its tag, and a reused one
            // reads it back.
            if (view == null) {
                view = inflater.inflate(R.layout.layout_adapter_list_wifi_row, null);
                viewHolder = new ViewHolder();
                viewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.layout_list_row);
                viewHolder.ssidText = (TextView) view.findViewById(R.id.txt_wifi_ssid);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Labels are numbered from 1. For example, position 0 holding cdp_01 shows "1.
            // cdp_01".
            int no = i + 1;
            viewHolder.ssidText.setText(no + ". " + ssids.get(i));

            return view;
        }

        private class ViewHolder {
            TextView ssidText;
            LinearLayout rowLayout;
        }
    }

    /**
     * Connects the phone to selectedSsid. It returns 1 when enableNetwork succeeds and -1
     * otherwise. onPostExecute either starts the handler poll or shows the fail page.
     */
    private class WifiConnectTask extends AsyncTask<Void, Integer, Integer> {
        private WifiManager wifiManager = null;

        @Override
        protected void onPreExecute() {
            // Clearing isWaitingForWifi means scan and network broadcasts do not start the poll
            // while this task runs. The loader stays on until the poll or the fail path hides it.
            isWaitingForWifi = false;
            showLoadingDialog();
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int result = -1;
            // 3: WPA, 2: WEP (also when the SSID is not among the scan results), -1: other
            int security = 2;

            Log.d("TEST", "SelectSSID: " + selectedSsid);
            // The first scan result whose trimmed SSID equals selectedSsid sets the security type.
            // For example, a capabilities string such as [WPA2-PSK-CCMP][ESS] contains WPA, which
            // gives 3.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult scanResult : scanResults) {
                String ssid = scanResult.SSID.trim();
                if (selectedSsid.equals(ssid)) {
                    if (scanResult.capabilities.contains("WPA")) {
                        security = 3;
                    } else if (scanResult.capabilities.contains("WEP")) {
                        security = 2;
                    } else {
                        security = -1;
                    }
                    break;
                }
            }

            WifiConfiguration mWifiConfiguration = new WifiConfiguration();
            // WifiConfiguration expects the SSID in double quotes. For example, cdp_01 becomes
            // "\"cdp_01\"".
            mWifiConfiguration.SSID = "\"".concat(selectedSsid).concat("\"");
            mWifiConfiguration.status = WifiConfiguration.Status.DISABLED;
            mWifiConfiguration.priority = 40;

            // Type 3 allows WPA and RSN with a pre-shared key and both CCMP and TKIP ciphers. Type
            // 2 uses no key management with WEP group ciphers and key index 0. Type -1 keeps only
            // the SSID, status and priority set above.
            if (security == 3) {
                mWifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                mWifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                mWifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                mWifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                // A quoted preSharedKey is read as an ASCII passphrase.
                mWifiConfiguration.preSharedKey = "\"".concat("1234567890").concat("\"");
            } else if (security == 2) {
                mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                mWifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                mWifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                mWifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                mWifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

                mWifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

                mWifiConfiguration.wepKeys[0] = "1234567890";
                mWifiConfiguration.wepTxKeyIndex = 0;
            }

            List<WifiConfiguration> listOfConfigurations = wifiManager.getConfiguredNetworks();
            // If the saved-network list is null, the task returns -1, and onPostExecute shows the
            // fail page.
            if (listOfConfigurations == null) {
                return -1;
            }
            boolean wifiExists = false;
            int networkId = -1;
            // An existing saved entry for the same quoted SSID is reused, so a repeat attempt does
            // not add a duplicate network.
            for (WifiConfiguration i : listOfConfigurations) {
                if (i.SSID.equals("\"" + selectedSsid + "\"")) {
                    wifiExists = true;
                    networkId = i.networkId;
                    break;
                }
            }
            Log.d("TEST", "networkId1: " + networkId);

            if (!wifiExists || networkId == -1) {
                // addNetwork returns -1 when the system rejects the configuration, and in that
                // case the enable step below is skipped.
                networkId = wifiManager.addNetwork(mWifiConfiguration);
                Log.d("TEST", "mWifiManager.addNetwork(wfc): " + networkId);
            }

            if (networkId != -1) {
                // Passing true to enableNetwork disables the other saved networks, so the phone
                // associates with this one. saveConfiguration persists the change.
                boolean en = wifiManager.enableNetwork(networkId, true);
                wifiManager.saveConfiguration();
                if (en) {
                    Log.d("TEST", "en true");
                    result = 1;
                }
                Log.d("TEST", "10초전");
                try {
                    // The 3 s pause gives the association time to start before the handler poll
                    // begins checking.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d("TEST", "10초후");
            }

            Log.d("TEST", "result: " + result);

            return result;
        }

        @Override
        protected void onCancelled() {
            // If the task is cancelled, the loader is hidden and the wizard goes to the check page
            // (11).
            hideLoadingDialog();
            pager.setCurrentItem(11, true);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Trace: with networkId 7 and enableNetwork returning true, result is 1 and the poll
            // starts. If enableNetwork returns false, result stays -1 and the wizard goes to fail
            // page 6.
            if (result != -1) {
                handler.sendEmptyMessage(0);
            } else {
                hideLoadingDialog();
                pager.setCurrentItem(6, true);
            }
        }
    }

    /**
     * Starts the search step. If Wi-Fi is off, it turns Wi-Fi on and keeps rescanning on a
     * background thread. If Wi-Fi is on, it either goes straight to connect when already on the
     * paired network, or scans and shows the list or empty page.
     */
    private void connectToWifi() {
        wifiHelper = WifiHelper.getInstance(mContext);

        boolean turnOnWifi = wifiHelper.isWifiEnabledforAuto();
        if (!turnOnWifi) {
            Log.d("TEST", "isTurnOFF");
            wifiHelper.onEnableWifi(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop makes up to 5 one-second passes, calling onSearchWifi each time
                    // until isFinishScan is set. Setting i to 5 makes the i++ exit the loop after
                    // that pass.
                    for (int i = 0; i < 5; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!isFinishScan) {
                            Log.d("TEST", "ON SEARCH ======");

                            wifiHelper.onSearchWifi();
                        } else {
                            i = 5;
                        }
                    }

                    // After the loop, navigation always returns to the main thread, because pager
                    // calls must run there. This happens even if wifiStateReceiver has already
                    // changed the page.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideLoadingDialog();
                            if (wifiHelper.getList()) {
                                pager.setCurrentItem(2, true);
                            } else {
                                pager.setCurrentItem(3, true);
                            }
                        }
                    });
                }
            }).start();
        } else {
            Log.d("TEST", "isTurnON");
            runOnUiThread(new Runnable() {
                public void run() {
                    // This local variable hides the field. The field is assigned only when the
                    // stored SSID equals the currently connected one.
                    String selectedSsid = PreferenceHandler.getStrPreferences(mContext, "PAIRED_SSID");
                    if (selectedSsid.equals(wifiHelper.getConnectedSSID())) {
                        WifiHelperImproveDialogActivity.this.selectedSsid = selectedSsid;
                        pager.setCurrentItem(pageConnect, true);
                    } else {
                        Log.d("TEST", "onSearchWifi");
                        // getList is read right after onSearchWifi returns to choose between the
                        // list page and the empty page.
                        wifiHelper.onSearchWifi();
                        hideLoadingDialog();
                        if (wifiHelper.getList()) {
                            pager.setCurrentItem(2, true);
                        } else {
                            pager.setCurrentItem(3, true);
                        }
                    }
                }
            });

        }
    }

    private void showLoadingDialog() {
        // The isShown check stops the animation from restarting on repeated calls. Nothing is done
        // once the activity is finishing.
        if (!isFinishing() && !loadingImage.isShown()) {
            loadingImage.setVisibility(View.VISIBLE);

            Animation an = AnimationUtils.loadAnimation(mContext, R.anim.anim_custom_progress_dialog);
            loadingImage.startAnimation(an);
        }
    }

    private void hideLoadingDialog() {
        // The loader is hidden and its animation cleared only when it is visible and the activity
        // is not finishing, so repeated calls do nothing.
        if (!isFinishing() && loadingImage.isShown()) {
            loadingImage.setVisibility(View.GONE);

            loadingImage.clearAnimation();
        }
    }

    /**
     * Builds the twelve wizard pages by index. It wires each page's buttons to a check of
     * reachability plus socket that chooses the next page.
     */
    private class WifiPagerAdapter extends PagerAdapter implements Constants {
        String tag = WifiPagerAdapter.class.getSimpleName();
        private Context context;

        /**
         * These local indices match the outer constants of the same names. pageComplete,
         * pageSleep, pageDifferent and pageCheck resolve to the outer fields.
         */
        private final int pageInit = 0;
        private final int pageSearch = 1;
        private final int pageList = 2;
        private final int pageEmpty = 3;
        private final int pageConnect = 4;
        private final int pageSuccess = 5;
        private boolean isDvaDevice = false;

        public WifiPagerAdapter(Context context) {
            this.context = context;

            // A serial number starting with DVA selects the ic_device_* images. Any other serial
            // selects the _es images.
            String serialNum = PreferenceHandler.getStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER");
            if (serialNum.startsWith("DVA")) {
                isDvaDevice = true;
            }
        }

        @Override
        public int getCount() {
            // Twelve pages, indices 0 to 11, so the highest outer constant, pageCheck (11), is the
            // last page.
            return 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page on a data change, so
            // pages pick up current fields such as selectedSsid.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View result = getMenuView(position, context);
            ((ViewPager) container).addView(result);
            // Tagging each page view with its index lets the activity find it through
            // pager.findViewWithTag.
            result.setTag(position);
            return result;
        }

        @Override
        public void destroyItem(View container, int position, Object result) {
            ((ViewPager) container).removeView((View) result);
        }

        public View getMenuView(int position, final Context context) {
            View pagerItem = null;
            switch (position) {
                case pageInit:
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_init, null);
                    TextView wifiText = (TextView) pagerItem.findViewById(R.id.txt_contents);
                    // selectedSsid is filled into the format string, and the result is rendered as
                    // HTML.
                    wifiText.setText(Html.fromHtml(String.format(getString(R.string.wifi_auto_txt_check_connecting), selectedSsid)));
                    break;
                case pageSearch:
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_search, null);
                    break;
                case pageList:
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_list, null);
                    ImageView deviceSsid = (ImageView) pagerItem.findViewById(R.id.device_ssid);
                    Button btnRescan = (Button) pagerItem.findViewById(R.id.btn_rescan);
                    if (isDvaDevice) {
                        deviceSsid.setImageResource(R.drawable.ic_device_ssid);
                    } else {
                        deviceSsid.setImageResource(R.drawable.ic_device_ssid_es);
                    }
                    break;
                case pageEmpty:
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_empty, null);
                    ImageView deviceEmpty = (ImageView) pagerItem.findViewById(R.id.device_empty);
                    if (isDvaDevice) {
                        deviceEmpty.setImageResource(R.drawable.ic_device_power);
                    } else {
                        deviceEmpty.setImageResource(R.drawable.ic_device_power_es);
                    }
                    Button btnBack = (Button) pagerItem.findViewById(R.id.btn_back);
                    btnBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On the empty page, reaching the device and opening the socket leads
                            // to the complete page (9). A failure leads to the check page (11).
                            AsyncTask checkDeviceConnectTask = new AsyncTask() {
                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();
                                }

                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    boolean result = checkDeviceReachable();
                                    if (result) {
                                        result = ClientSocket.connectServer(WifiPagerAdapter.this.context);
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    if ((boolean) result) {
                                        pager.setCurrentItem(pageComplete, true);
                                    } else {
                                        pager.setCurrentItem(pageCheck, true);
                                    }
                                }
                            };
                            checkDeviceConnectTask.execute();
                        }
                    });
                    break;
                case pageConnect:
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_connect, null);
                    // When isDifferentResolution is set, the connect page uses the different
                    // layout instead of the connect layout.
                    if (isDifferentResolution) {
                        pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_different, null);
                    }
                    break;
                case pageSuccess:
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_success, null);
                    Button btnClose = (Button) pagerItem.findViewById(R.id.btn_close);
                    // The close button is hidden because the page-5 action finishes the activity
                    // by itself after 1 s.
                    btnClose.setVisibility(View.GONE);
                    break;
                case 6: // pageFail
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_fail, null);
                    Button btnSetting = (Button) pagerItem.findViewById(R.id.btn_settting);
                    Button btnRescanFail = (Button) pagerItem.findViewById(R.id.btn_rescan);
                    btnSetting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the system Wi-Fi settings screen in a new task and closes this
                            // wizard.
                            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                    });

                    btnRescanFail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On the fail page, a successful check leads to the complete page. A
                            // failure goes back to the search page, which starts a new scan.
                            AsyncTask checkDeviceConnectTask = new AsyncTask() {
                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();
                                }

                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    boolean result = checkDeviceReachable();
                                    if (result) {
                                        result = ClientSocket.connectServer(WifiPagerAdapter.this.context);
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    if ((boolean) result) {
                                        pager.setCurrentItem(pageComplete, true);
                                    } else {
                                        pager.setCurrentItem(pageSearch, true);
                                    }
                                }
                            };
                            checkDeviceConnectTask.execute();
                        }
                    });
                    break;
                case 7: // pageSocket
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_socket, null);
                    Button btnReScanSocket = (Button) pagerItem.findViewById(R.id.btn_rescan);
                    btnReScanSocket.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AsyncTask checkDeviceConnectTask = new AsyncTask() {
                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();
                                }

                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    boolean result = checkDeviceReachable();
                                    if (result) {
                                        result = ClientSocket.connectServer(WifiPagerAdapter.this.context);
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    if ((boolean) result) {
                                        pager.setCurrentItem(pageComplete, true);
                                    } else {
                                        // On the socket page, a failed check starts a scan and
                                        // returns to the search page.
                                        wifiHelper.onSearchWifi();
                                        pager.setCurrentItem(pageSearch, true);
                                    }
                                }
                            };
                            checkDeviceConnectTask.execute();
                        }
                    });
                    break;
                case pageSleep:
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_sleep, null);
                    Button wifiAutoReconnectButton = (Button) pagerItem.findViewById(R.id.btn_reconnect);
                    wifiAutoReconnectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On the sleep page, a successful check completes the wizard. A
                            // failure goes to the connect page, which runs WifiConnectTask.
                            AsyncTask checkDeviceConnectTask = new AsyncTask() {
                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();
                                }

                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    boolean result = checkDeviceReachable();
                                    if (result) {
                                        result = ClientSocket.connectServer(WifiPagerAdapter.this.context);
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    if ((boolean) result) {
                                        pager.setCurrentItem(pageComplete, true);
                                    } else {
                                        pager.setCurrentItem(pageConnect, true);
                                    }
                                }
                            };
                            checkDeviceConnectTask.execute();
                        }
                    });
                    break;
                case pageComplete:
                    // The complete page reuses the connect layout with the completion message.
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_connect, null);
                    TextView connectText = (TextView) pagerItem.findViewById(R.id.txt_contents);
                    connectText.setText(getString(R.string.msg_nfc_complete));
                    break;
                case pageDifferent:
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_different, null);
                    break;
                case pageCheck:
                    pagerItem = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_adapter_pager_wifi_check, null);
                    ImageView deviceCheck = (ImageView) pagerItem.findViewById(R.id.device_check);
                    Button btnSetup = (Button) pagerItem.findViewById(R.id.btn_setup);
                    if (isDvaDevice) {
                        deviceCheck.setImageResource(R.drawable.ic_device_power);
                    } else {
                        deviceCheck.setImageResource(R.drawable.ic_device_power_es);
                    }
                    // On the check page, success completes the wizard and failure starts a search.
                    btnSetup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AsyncTask checkDeviceConnectTask = new AsyncTask() {
                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();
                                }

                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    boolean result = checkDeviceReachable();
                                    if (result) {
                                        result = ClientSocket.connectServer(WifiPagerAdapter.this.context);
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    if ((boolean) result) {
                                        pager.setCurrentItem(pageComplete, true);
                                    } else {
                                        pager.setCurrentItem(pageSearch, true);
                                    }
                                }
                            };
                            checkDeviceConnectTask.execute();
                        }
                    });
                    break;
            }

            return pagerItem;
        }
    }

    /**
     * Pings the device with a 2000 ms timeout and returns false on any IOException. Every call in
     * this class is made from doInBackground.
     */
    private boolean checkDeviceReachable() {
        boolean reachable;
        try {
            // The system property device.host, when set, replaces
            // ClientSocket.IP_ADDRESS_OF_DEVICE as the host to ping.
            reachable = InetAddress.getByName(System.getProperty("device.host", ClientSocket.IP_ADDRESS_OF_DEVICE)).isReachable(2000);
        } catch (IOException e) {
            e.printStackTrace();
            reachable = false;
        }
        Log.d("TEST", "Connect result: Reachable? " + reachable);
        return reachable;
    }

    private enum WifiLayoutState {
        LAYOUT_DISABLE_WIFI, LAYOUT_SEARCH_WIFI, LAYOUT_LIST_WIFI,
        LAYOUT_CONNECTING, LAYOUT_COMPLETE, LAYOUT_INPUT_OPTIC
    }

    /**
     * Shows the loader, connects ClientSocket, then sends alive commands once a second until
     * enough replies with cmd 13 arrive. It ends on page 5 on success and page 7 otherwise.
     */
    private void checkSocketAlive() {
        AsyncTask aliveCheckTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                boolean result = false;
                try {
                    boolean isConnectedMainSocket = ClientSocket.connectServer(mContext);
                    if (!isConnectedMainSocket) return false;

                    int connectedCount = 0;
                    while (!Thread.currentThread().isInterrupted()) {
                        ClientSocket.sendCommandAlive();
                        CommandInfo response = new CommandInfo();
                        Log.i("TEST", "Handset Socket is live.");
                        int count = 0;
                        // The wait polls every 10 ms until a full CommandInfo is readable. Once
                        // count passes 100, after roughly 1 s, it returns false.
                        while (ClientSocket.socketInputStream.available() < response.getSizeOfSelf()) {
                            Thread.sleep(10);
                            if (count > 100) {
                                return false;
                            } else {
                                count++;
                            }
                        }
                        response.readDataBy(ClientSocket.socketInputStream);
                        if (response.cmd == 13) {
                            Log.i("TEST", "Handset Socket is live!!");
                            // Trace: the first reply with cmd 13 sees connectedCount 0 and raises
                            // it to 1, and the second raises it to 2. The third sees 2 > 1 and
                            // succeeds, so three such replies are needed.
                            if (connectedCount > 1) {
                                result = true;
                                break;
                            }
                            connectedCount++;
                        }
                        Thread.sleep(1000);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // If an IOException or InterruptedException is caught, result is still false.
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                hideLoadingDialog();
                Log.d("TEST", "result1212: " + result);
                if ((boolean) result) {
                    pager.setCurrentItem(5, true);
                } else {
                    pager.setCurrentItem(7, true);
                }
            }
        };
        aliveCheckTask.execute();
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 1010 is the request code used in onInit for the coarse location request.
            case 1010: {
                Log.d("TEST", "1010");
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                return;
            }
        }
    }
}
