/*
 * Settings screen for report output, with four areas: a header tab (shop name, address and logo
 * image), a share tab listing apps that accept an image, an email tab holding SMTP settings, and
 * an access-point tab for joining a Wi-Fi network. onInit loads the single config record through
 * DbSkinAdapter into plain fields. onClick swaps which inflated view sits in reportContainer and
 * refills its widgets from those fields. The save case copies the widget text back into the fields
 * and writes the record. The email test chains two AsyncTasks: a connectivity and input check,
 * then a test send that stores the settings if it succeeds. Between onResume and onPause a
 * broadcast receiver, wifiSearchRunnable and SavedWifiConnectTask try to rejoin the SSID kept in
 * preferences, and the connecting flag keeps those attempts from overlapping.
 */
package com.dratavo.cdb.skin.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.MailHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Session;

/**
 * Two layers of state are kept apart. Widgets are filled from the plain String and int fields each
 * time a tab is shown. The plain fields are refreshed from the widgets only on save or after a
 * successful test send. Code that reads a field therefore sees the last saved value, not what is
 * currently typed.
 */
public class SettingsEmailActivity extends BaseActivity {

    private final String className = SettingsEmailActivity.class.getSimpleName();
    /**
     * Set to this activity at the start of onInit. Dialogs, adapters and every DbSkinAdapter call
     * use it, so none of them work before onInit has run.
     */
    private Context context = null;

    /**
     * Holds at most one of headerView, shareView or emailView. Each tab case calls removeAllViews
     * before addView, because a view that still has a parent cannot be added again.
     */
    private LinearLayout reportContainer = null;
    /**
     * The tab views are inflated once in onInit and reused on every tab switch, so their widgets
     * keep whatever text they hold for the life of the activity.
     */
    private View headerView = null;


    private GridView shareGrid = null;
    private GridAdapter shareAdapter = null;
    private View shareView = null;
    private View emailView = null;
    private RadioButton emailRadio = null;
    private RadioButton apRadio = null;

    /**
     * Loaded from the config, where 1 means true and any other value false, and written back as 1
     * or 0. Nothing on this screen changes them, so a save writes back what was loaded, normalised
     * to 1 or 0.
     */
    private boolean reportHeader;
    private boolean reportCaptures;
    private boolean reportComments;
    private boolean reportTreatments;
    private boolean reportProducts;
    private EditText shopNameEdit = null;
    private EditText shopAddressEdit = null;
    private Button logoButton = null;
    private ImageView logoView = null;
    private ImageView logoDeleteView = null;

    /**
     * Last loaded or saved header values. The name and address boxes are reset to these whenever
     * the header tab opens.
     */
    private String  shopName;
    private String  shopAddress;
    /**
     * Absolute file path of the logo image. It is set from the gallery result, cleared to empty by
     * the delete dialog, and written to the config only when save is pressed.
     */
    private String  logoPath;

    /**
     * Used only by EmailSettingsCheckTask to ask whether the device is online before a test send.
     */
    private WifiConnectedStatus connectedStatus = null;
    private String defaultSender = "test.account@mail.example";
    /**
     * Reassigned from WifiHelper.getInstance in onResume, the receiver and the search runnable.
     * SavedWifiConnectTask reads this field instead of fetching its own instance, so it relies on
     * the receiver having set it just before the task starts.
     */
    private WifiHelper wifiHelper = null;
    /**
     * Text shown on the access-point tab. ApWifiConnectTask connects with this text and, on
     * success, stores it under CONNECTED_SSID and CONNECTED_PASSWORD.
     */
    private TextView apSsidText;
    private TextView apPasswordText;

    private EditText senderEdit = null;
    private EditText smtpEdit = null;
    private TextView securityText = null;
    private EditText portEdit = null;
    private EditText userEdit = null;
    private EditText passwordEdit = null;
    private Button testButton = null;

    /**
     * Access-point area, shown in place of reportContainer while the access-point tab is active.
     */
    private LinearLayout apLayout = null;

    /**
     * Email settings as last loaded or saved. security is an index where 0 is TLS, 1 is SSL and 2
     * is TLS with SSL, matching both portItems and the switch in the email tab case.
     */
    private String  senderName;
    private String  smtpHost;
    private String  port;
    private String  userName;
    private String  password;
    private int     security;

    /**
     * Labels for the security choice shown in portList. A row's position becomes the security
     * index through applySecurity.
     */
    private ArrayList<String> portItems = null;
    private ListView portList = null;
    private SettingsReportEmailPortListAdapter portAdapter = null;

    /**
     * True while a SavedWifiConnectTask is running, so the receiver returns early and only one
     * reconnect attempt runs at a time. The task clears it when it finishes or is cancelled, and
     * the receiver or onResume clear it when they see the device connected.
     */
    boolean connecting = false;
    /**
     * Created with the activity on the main thread, so wifiSearchRunnable runs there. onPause
     * removes any pending posts of it.
     */
    Handler handler = new Handler();
    /**
     * Built lazily by showLoadingDialog and set back to null by hideLoadingDialog, so each show
     * that follows a hide builds a new dialog.
     */
    private Dialog loadingDialog = null;

    /**
     * Builds the three tab views, wires their widgets, fills the share grid, loads the config,
     * then opens the email or share tab according to PREF_SELECT_SHARE_EMAIL. The order matters:
     * the config fields must be loaded before onClick runs at the end, because the email tab case
     * copies those fields into its boxes.
     */
    @Override
    @SuppressLint("NewApi")
    public void onInit() {
        context = this;
        reportContainer = (LinearLayout) findViewById(R.id.layout_report_contents);
        // Inflated without a parent. The views are attached later with addView, each time the
        // container is rebuilt for a tab.
        headerView = getLayoutInflater().inflate(R.layout.layout_settings_report_header, null);
        shareView = getLayoutInflater().inflate(R.layout.layout_settings_share, null);
        emailView = getLayoutInflater().inflate(R.layout.layout_settings_report_email, null);

        initializeLayout();

        apLayout = (LinearLayout) findViewById(R.id.layout_mode_ap);

        logoView = (ImageView)headerView.findViewById(R.id.img_logo);

        shopNameEdit = (EditText)headerView.findViewById(R.id.edit_shop_name);
        shopAddressEdit = (EditText)headerView.findViewById(R.id.edit_shop_address);
        logoButton = (Button) headerView.findViewById(R.id.btn_logo);
        logoDeleteView = (ImageView) headerView.findViewById(R.id.img_delete);

        // Empties the container so the first tab opened below starts from a clean container.
        reportContainer.removeAllViews();

        emailRadio = (RadioButton) findViewById(R.id.btn_share_email);
        // The radio label joins two string resources with " / " between them.
        String tmpstr = getString(R.string.share)+ " / " + getString(R.string.email_set);
        emailRadio.setText(tmpstr);

        senderEdit = (EditText)emailView.findViewById(R.id.edit_sender_name);
        smtpEdit = (EditText)emailView.findViewById(R.id.edit_smtp);
        securityText = (TextView)emailView.findViewById(R.id.edit_security);
        portEdit = (EditText)emailView.findViewById(R.id.edit_port);
        userEdit = (EditText)emailView.findViewById(R.id.edit_user);
        passwordEdit = (EditText)emailView.findViewById(R.id.edit_password);
        // Returning false lets the EditText still handle the touch itself, so focus and the cursor
        // behave normally after the background is reset.
        userEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userEdit.setBackgroundResource(R.drawable.selector_base_edit);
                return false;
            }
        });
        testButton = (Button) emailView.findViewById(R.id.btn_email_test);

        // Opens the gallery picker. The chosen image comes back through onActivityResult with
        // REQUEST_CODE_PICK_IMAGE.
        logoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTakeAlbumImage();
            }
        });


        // One ShareAppItem is built for each activity that resolves ACTION_SEND with an image MIME
        // type. The icon comes from the owning application and the label from the activity itself.
        // If nothing resolves, the list stays empty and the grid shows no cells.
        ArrayList<ShareAppItem> mDataSetList = new ArrayList<ShareAppItem>();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
        if(!resInfoList.isEmpty()) {
            mDataSetList = new ArrayList<ShareAppItem>();
            for(ResolveInfo resInfo : resInfoList) {
                Log.d("TEST", "getIconResource: " + resInfo.activityInfo.applicationInfo.loadIcon(getPackageManager()));
                Log.d("TEST", "name: " + resInfo.activityInfo.loadLabel(getPackageManager()));

                ShareAppItem item = new ShareAppItem();
                item.setIcon(resInfo.activityInfo.applicationInfo.loadIcon(getPackageManager()));
                item.setLabel(resInfo.activityInfo.loadLabel(getPackageManager()).toString());
                mDataSetList.add(item);
            }
        }
        Log.d("TEST", "mDataSetList: " + mDataSetList.size());

        shareGrid = (GridView) shareView.findViewById(R.id.grid_share);
        shareAdapter = new GridAdapter(this);
        shareGrid.setAdapter(shareAdapter);

        // Column count works from a width in dp less 100, then allows about 100 dp per column.
        // Above API 13 the width comes from screenWidthDp; otherwise the pixel width is divided by
        // density through dpToPx. For example, 600 dp gives (600 − 100) / 100 = 5 columns and 360
        // dp gives 260 / 100 = 2. Any positive width under 200 dp gives 0.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        int numColumn = 0;
        // Starts as a pixel width; both branches below replace it with a dp value less 100.
        int dpWidth = getResources().getDisplayMetrics().widthPixels;
        if(currentapiVersion > 13){
            dpWidth = getResources().getConfiguration().screenWidthDp - 100;
        }else {
            dpWidth = dpToPx(dpWidth) - 100;
        }

        numColumn = dpWidth / 100;
        Log.d("TEST", "numColumn: " + numColumn);
        shareGrid.setNumColumns(numColumn);
        shareAdapter.setDataSet(mDataSetList);


        // load data from report_config
        int header = 1;
        // These defaults are all overwritten by the config read below; they only give the
        // variables a starting value.
        int captures = 1;
        int comments = 1;
        int treatments = 1;
        int products = 1;

        // The config is one record read through the DbSkinAdapter singleton between open and
        // close. Values are copied into fields, so the database is not touched again until a save
        // or a successful test send.
        DbSkinAdapter db = DbSkinAdapter.getInstance(context);
        db.open();
        ConfigDataSet configData = db.getConfig();
        header = configData.getReport_header();
        captures = configData.getReport_captures();
        comments = configData.getReport_comments();
        treatments = configData.getReport_treatments();
        products = configData.getReport_products();
        shopName = configData.getReport_shop_name();
        shopAddress = configData.getReport_shop_address();
        logoPath = configData.getReport_logo();

        {
            senderName = configData.getEmail_sender();
            // An empty stored sender name falls back to a fixed default. That default then appears
            // in the sender box and is stored on the next save.
            if(TextUtils.isEmpty(senderName)){
                senderName = "DERMO BELLA";
            }
            smtpHost = configData.getEmail_smtp();
            port = configData.getEmail_port();
            userName = configData.getEmail_user_name();
            password = configData.getEmail_user_password();
            security = configData.getEmail_security();
        }
        db.close();

        // Only the value 1 counts as enabled; 0 or any other stored number becomes false.
        reportHeader = (header == 1) ? true : false;
        reportCaptures = (captures == 1) ? true : false;
        reportComments = (comments == 1) ? true : false;
        reportTreatments = (treatments == 1) ? true : false;
        reportProducts = (products == 1) ? true : false;

        // The preview is shown only when the path is non-empty and the file still exists. If the
        // stored path is stale, logoPath keeps it, but the image and delete icon are left as the
        // layout defines them.
        if(!TextUtils.isEmpty(logoPath) && new File(logoPath).exists()) {
            Bitmap bm = loadScaledBitmap(logoPath);
            logoView.setImageBitmap(bm);
            logoDeleteView.setVisibility(View.VISIBLE);
        }

        shopNameEdit.setText(shopName);
        shopAddressEdit.setText(shopAddress);

        // List of security options. It is hidden by applySecurity and toggled open or closed by
        // the layout_security case in onClick.
        portList = (ListView) emailView.findViewById(R.id.list_port);
        portAdapter = new SettingsReportEmailPortListAdapter(context);
        portList.setAdapter(portAdapter);

        portItems = new ArrayList<String>();
        portItems.add("TLS");
        portItems.add("SSL");
        portItems.add("TLS with SSL");
        portAdapter.setDataSetList(portItems);

        // Applies the stored index. portItems.get needs a value from 0 to 2, so the stored
        // security must be in that range or this call throws.
        applySecurity(security);

        // Choosing a row stores its position as the security index and closes the list.
        portList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applySecurity(position);
            }
        });

        shopNameEdit.setText(shopName);
        shopAddressEdit.setText(shopAddress);


        connectedStatus = WifiConnectedStatus.getInstance(context);



        // false opens the email tab and true the share tab. The radio button is checked and
        // onClick is called directly, because setChecked by itself does not run the click handling
        // that swaps the container view.
        boolean _bSettingFlag = false;
        _bSettingFlag = PreferenceHandler.getBoolPreferences(context, "PREF_SELECT_SHARE_EMAIL");
        if(_bSettingFlag == false){
            RadioButton btn = (RadioButton) findViewById(R.id.btn_email_set);
            btn.setChecked(true);
            onClick(findViewById(R.id.btn_email_set));
        }else {
            RadioButton btn = (RadioButton) findViewById(R.id.btn_share);
            btn.setChecked(true);
            onClick(findViewById(R.id.btn_share));
        }
        // The access-point radio is looked up and made visible only after the initial tab has been
        // chosen.
        apRadio = (RadioButton) findViewById(R.id.tap_ap);
        apSsidText = (TextView) findViewById(R.id.txt_ap_ssid);
        apPasswordText = (TextView) findViewById(R.id.txt_ap_password);
        apRadio.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void initializeLayout(){

    }

    /**
     * Keeps four things in step: the adapter's selected row, the hidden list, the label text and
     * the security field. For example, index 1 shows "SSL" and sets security to 1. The field
     * reaches the database only on save or after a successful test send.
     */
    private void applySecurity(int index){
        portAdapter.setPort(index);
        portList.setVisibility(View.GONE);
        securityText.setText(portItems.get(index));
        security = index;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_settings_report_main;
    }

    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    /**
     * Content layout for the screen. It must contain every id looked up with findViewById in
     * onInit, or those lookups return null and the later calls on them fail.
     */
    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_report_main;
    }

    /**
     * One handler for the whole screen, switching on the view id. Besides taps, it is called
     * directly from onInit, from its own share/email case, and from the setup-completed dialog,
     * which reuses the save behaviour.
     */
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Shows the report area instead of the access-point area, then re-enters onClick for
            // the sub-tab the saved preference selects. This changes the view shown but does not
            // change which radio button is checked.
            case R.id.btn_share_email :
                apLayout.setVisibility(View.GONE);
                reportContainer.setVisibility(View.VISIBLE);
                boolean _bSettingFlag = false;
                _bSettingFlag = PreferenceHandler.getBoolPreferences(context, "PREF_SELECT_SHARE_EMAIL");
                if(_bSettingFlag == true){
                    onClick(findViewById(R.id.btn_share));
                } else {
                    onClick(findViewById(R.id.btn_email_set));
                }
                break;
            case R.id.btn_header :
                // Opening the header tab resets the boxes from the saved fields, so unsaved edits
                // made before switching away are replaced.
                hideSoftKeyboard(context, v);
                reportContainer.removeAllViews();
                reportContainer.addView(headerView);

                shopNameEdit.setText(shopName);
                shopAddressEdit.setText(shopAddress);

                // Same existence check as in onInit: a missing file leaves the preview unchanged.
                if(!TextUtils.isEmpty(logoPath) && new File(logoPath).exists()) {
                    Bitmap bm = loadScaledBitmap(logoPath);
                    logoView.setImageBitmap(bm);
                    logoDeleteView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_share :
                hideSoftKeyboard(context, v);
                reportContainer.removeAllViews();
                reportContainer.addView(shareView);
                break;
            case R.id.btn_email_set:
                hideSoftKeyboard(context, v);
                reportContainer.removeAllViews();
                reportContainer.addView(emailView);
                // Hides the keyboard a second time, using the SMTP box's window token.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(smtpEdit.getWindowToken(), 0);

                // The boxes are refilled from the saved fields, so unsaved edits in the email tab
                // are replaced each time it opens.
                senderEdit.setText(senderName);
                smtpEdit.setText(smtpHost);
                // Maps the index to its label directly rather than through portItems. An index
                // outside 0 to 2 leaves the label empty.
                String strSec = "";
                switch(security){
                    case 0 :
                        strSec = "TLS";
                        break;
                    case 1 :
                        strSec = "SSL";
                        break;
                    case 2 :
                        strSec = "TLS with SSL";
                        break;
                }
                securityText.setText(strSec);
                portEdit.setText(port);
                userEdit.setText(userName);
                passwordEdit.setText(password);
                break;
            // Starts only the connectivity and input check. The actual send happens only if the
            // device is online and the fields pass validation.
            case R.id.btn_email_test:
                EmailSettingsCheckTask emailsettingstask  = new EmailSettingsCheckTask();
                emailsettingstask.execute();
                break;
            case R.id.img_delete :
                // PREVENT_MORE_CLICK is set on entry and cleared by both dialog buttons, so
                // further taps on the delete icon are ignored while the confirmation dialog is
                // open.
                if (PREVENT_MORE_CLICK) {
                    return;
                } else {
                    PREVENT_MORE_CLICK = true;
                }

                LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(ll);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);
                txt_contents.setText(getString(R.string.msglbldellogoalert));

                dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PREVENT_MORE_CLICK = false;
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PREVENT_MORE_CLICK = false;
                        dialog.dismiss();

                        // Clears the path and preview in memory only. The stored logo path changes
                        // when save is pressed, and the image file itself is left in place.
                        logoPath = "";
                        logoView.setImageBitmap(null);
                        logoDeleteView.setVisibility(View.GONE);
                    }
                });
                break;
            // Stores which sub-tab is chosen in PREF_SELECT_SHARE_EMAIL, then updates both the
            // report fields and the email fields on the config record and writes it. The email
            // values come from the email view's boxes whichever tab is checked, so their current
            // text is what gets stored.
            case R.id.btn_report_save:
                String message = "";
                if(((RadioButton)findViewById(R.id.btn_share)).isChecked()){
                    PreferenceHandler.setBoolPreferences(context, "PREF_SELECT_SHARE_EMAIL", true);
                    Log.d("TEST", "PREF_SELECT_SHARE_EMAIL - false: ");
                    message = getResources().getString(R.string.share_update);
                }else{
                    Log.d("TEST", "PREF_SELECT_SHARE_EMAIL - true: ");
                    PreferenceHandler.setBoolPreferences(context, "PREF_SELECT_SHARE_EMAIL", false);
                    message = getResources().getString(R.string.msglblupdrsok);
                }
                // update into report_config
                shopName = shopNameEdit.getText().toString();
                shopAddress = shopAddressEdit.getText().toString();

                // The current record is read first, and only the fields set below are changed on
                // that object before updateConfig writes it back.
                DbSkinAdapter db = DbSkinAdapter.getInstance(context);
                db.open();
                ConfigDataSet configData = db.getConfig();

                configData.setReport_header((reportHeader)?1:0);
                configData.setReport_captures((reportCaptures)?1:0);
                configData.setReport_comments((reportComments)?1:0);
                configData.setReport_treatments((reportTreatments)?1:0);
                configData.setReport_products((reportProducts)?1:0);
                configData.setReport_shop_name(shopName);
                configData.setReport_shop_address(shopAddress);
                configData.setReport_logo(logoPath);


                {
                    // Each value is trimmed, so surrounding spaces are dropped, and the fields are
                    // updated so that reopening a tab shows what was just saved.
                    senderName = senderEdit.getText().toString().trim();
                    smtpHost = smtpEdit.getText().toString().trim();
                    port = portEdit.getText().toString().trim();
                    userName = userEdit.getText().toString().trim();
                    password = passwordEdit.getText().toString().trim();

                    configData.setEmail_sender(senderName);
                    configData.setEmail_smtp(smtpHost);
                    configData.setEmail_port(port);
                    configData.setEmail_user_name(userName);
                    configData.setEmail_user_password(password);
                    configData.setEmail_security(security);
                }

                db.updateConfig(configData);
                db.close();

                // Confirms the save. OK returns to SettingsMainActivity and finishes this screen.
                // Only touch-outside is disabled, so the back key can still close the dialog and
                // leave the user on this screen.
                final LinearLayout ll2 = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
                final Dialog saveDialog = new Dialog(this);
                saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                saveDialog.setContentView(ll2);
                saveDialog.setCanceledOnTouchOutside(false);
                saveDialog.show();
                TextView saveTitle = (TextView) saveDialog.findViewById(R.id.txt_dialog_title);
                saveTitle.setText(getResources().getString(R.string.msgtitupdcliok));
                TextView saveContent = (TextView) saveDialog.findViewById(R.id.txt_contents);
                saveContent.setText(message);
                Button btnYes = (Button) saveDialog.findViewById(R.id.btn_dialog_accept);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SettingsEmailActivity.this , SettingsMainActivity.class);
                        SettingsEmailActivity.this.startActivity(intent);
                        SettingsEmailActivity.this.finish();
                        overridePendingTransition (R.anim.fade, R.anim.hold);
                        saveDialog.dismiss();
                    }
                });
                break;
            // PREVENT_MORE_CLICK is set and not reset before finish, so repeated taps cannot start
            // a second activity while this one closes.
            case R.id.btn_to_main:
                if (PREVENT_MORE_CLICK) {
                    return;
                } else {
                    PREVENT_MORE_CLICK = true;
                }
                intent = new Intent(SettingsEmailActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            // Same guard as the main button; this one returns to the settings menu instead.
            case R.id.btn_to_back :
                if (PREVENT_MORE_CLICK) {
                    return;
                } else {
                    PREVENT_MORE_CLICK = true;
                }
                intent = new Intent(SettingsEmailActivity.this, SettingsMainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            // Opens or closes the security list; choosing a row closes it again through
            // applySecurity.
            case R.id.layout_security :
                if(portList.isShown()){
                    portList.setVisibility(View.GONE);
                }else {
                    portList.setVisibility(View.VISIBLE);
                }
                break;
            // Shows the access-point area in place of the report area and fills it with the SSID
            // and password last stored after a successful connection.
            case R.id.tap_ap :
                hideSoftKeyboard(context, v);
                apLayout.setVisibility(View.VISIBLE);
                reportContainer.setVisibility(View.GONE);
                String ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "CONNECTED_SSID");
                String password = PreferenceHandler.getStrPreferences(getApplicationContext(), "CONNECTED_PASSWORD");

                apSsidText.setText(ssid);
                apPasswordText.setText(password);
                break;
            // A connection attempt starts only when both texts are non-empty; otherwise the tap
            // does nothing and shows no message.
            case R.id.btn_ap_save :

                String ssid2 = apSsidText.getText().toString();
                String password2 = apPasswordText.getText().toString();
                if(!TextUtils.isEmpty(ssid2) && !TextUtils.isEmpty(password2)){
                    ApWifiConnectTask task = new ApWifiConnectTask();
                    task.execute();
                }
                break;

        }
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it builds a transparent dialog
     * containing a half-scale rotating icon, unless one already exists, and shows it. A second
     * call before hideLoadingDialog shows the same dialog again rather than building another.
     */
    @SuppressLint("NewApi")
    private void showLoadingDialog(){
        if (!isFinishing()) {
            if (loadingDialog == null) {
                ImageView loadingView = new ImageView(context);
                loadingView.setBackgroundResource(R.drawable.ic_loading_n2);
                loadingView.setScaleX(0.5f);
                loadingView.setScaleY(0.5f);
                Animation rotation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                loadingView.startAnimation(rotation);

                loadingDialog = new Dialog(context);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(loadingView);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when no dialog exists. Setting the field to null makes the next show build a
     * fresh dialog.
     */
    private void hideLoadingDialog(){
        if( loadingDialog != null ){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * True when there is an active network in the CONNECTED state. The network type is not
     * checked, so a mobile data connection also counts.
     */
    private boolean isWiFiConnect() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Balances the registerReceiver call in onResume and drops any pending search. The two calls
     * must stay paired, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onPause() {
        unregisterReceiver(wifiReceiver);
        handler.removeCallbacks(wifiSearchRunnable);
        super.onPause();
    }

    /**
     * Registers for scan-result and network-state broadcasts. If the device is not already on an
     * access point, it tries the SSID kept in preferences; if none is kept, it posts a Wi-Fi
     * search at once.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);

        wifiHelper = WifiHelper.getInstance(getApplicationContext());

        // Already connected: the current SSID is stored as the one to return to, and any reconnect
        // attempt is treated as finished.
        if(wifiHelper.isAlreadyConnectedAP()){
            PreferenceHandler.setStrPreferences(getApplicationContext(), "CONNECTED_SSID", wifiHelper.getConnectedSSID());
            connecting = false;
        }else {
            String SSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "CONNECTED_SSID");

            if(!TextUtils.isEmpty(SSID)){
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // Turns Wi-Fi on and returns. The reconnect is left to wifiReceiver, which handles
                // the broadcasts that follow.
                if(!wifiManager.isWifiEnabled()){
                    wifiManager.setWifiEnabled(true);
                    return;
                }
                // Configured networks store SSIDs inside double quotes, so the plain preference
                // value is quoted before comparing; a stored Shop matches a configured "Shop" with
                // its quotes. If no configured network matches, networkId stays -1 and no
                // connection is attempted here.
                List<WifiConfiguration> configuredNetwrok = wifiManager.getConfiguredNetworks();
                int networkId = -1;
                for (int i = 0; i < configuredNetwrok.size(); i++) {
                    WifiConfiguration wifiConfig = (WifiConfiguration) configuredNetwrok.get(i);
                    if(wifiConfig.SSID.equals("\"" + SSID + "\"")){
                        networkId = wifiConfig.networkId;
                        break;
                    }
                }
                // enableNetwork with true also disables the other configured networks, so
                // reconnect goes to this one.
                if(networkId != -1) {
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(networkId, true);
                    wifiManager.reconnect();
                }

            }else {
                handler.post(wifiSearchRunnable);
            }

        }
    }

    /**
     * Starts a Wi-Fi search through WifiHelper unless the activity is finishing. It is posted at
     * once from onResume when no SSID is kept, 5000 ms later from the receiver when the kept SSID
     * is not saved on the device, and at once after a failed SavedWifiConnectTask.
     */
    Runnable wifiSearchRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("TEST", "onSearchWifiRunnable()");
            if(!isFinishing()){
                wifiHelper = WifiHelper.getInstance(getApplicationContext());
                wifiHelper.onSearchWifi();
            }
        }
    };


    /**
     * Runs for scan-result and network-state broadcasts. When connected, it records the SSID.
     * Otherwise, if an SSID is kept and no attempt is running, it starts SavedWifiConnectTask when
     * WifiHelper reports that SSID as saved, or schedules another search in five seconds.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) ||
                    WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                wifiHelper = WifiHelper.getInstance(getApplicationContext());
                if(wifiHelper.isAlreadyConnectedAP()){
                    PreferenceHandler.setStrPreferences(getApplicationContext(), "CONNECTED_SSID", wifiHelper.getConnectedSSID());
                    connecting = false;
                }else {
                    String SSID = PreferenceHandler.getStrPreferences(getApplicationContext(), "CONNECTED_SSID");
                    if(!TextUtils.isEmpty(SSID)){
                        if(connecting)
                            return;
                        boolean exist = wifiHelper.isExistSavedAPSSID(SSID);
                        if(exist){
                            SavedWifiConnectTask savedConnect = new SavedWifiConnectTask();
                            savedConnect.execute();
                        }else {
                            handler.postDelayed(wifiSearchRunnable, 5000);
                        }
                    }
                }
            }
        }
    };

    /**
     * Opens the system Wi-Fi settings as a new task. EmailSettingsCheckTask calls it when the
     * device is offline.
     */
    public void moveWifiSetting(){
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Label and icon of one share target, built in onInit from the resolved activities.
     */
    public class ShareAppItem {
        private String label;
        private Drawable icon;

        public void setLabel(String label){
            this.label = label;
        }

        public String getLabel(){
            return label;
        }

        public Drawable getIcon(){
            return icon;
        }

        public void setIcon(Drawable icon){
            this.icon = icon;
        }
    }

    /**
     * Shows ShareAppItems in the share grid. The whole list is replaced through setDataSet.
     */
    public class GridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<ShareAppItem> dataSet = null;

        public GridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            dataSet = new ArrayList<ShareAppItem>();
        }

        public int getCount() {
            // A null list gives an empty grid instead of throwing.
            if (dataSet != null) return dataSet.size();
            return 0;
        }

        public ShareAppItem getItem(int position) {
            // A position outside the list throws IndexOutOfBoundsException from ArrayList; a null
            // list returns null.
            if (dataSet != null) return dataSet.get(position);
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * View-holder pattern: the row layout is inflated only when no recycled view is passed in,
         * and its two children are cached in the tag. The icon is set as the view's background,
         * which needs API 16 and stretches it to the view's size.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GridItemHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_adapter_list_grid_share_row, null);
                holder = new GridItemHolder();
                holder.icon = (ImageView)convertView.findViewById(R.id.img_icon);
                holder.name = (TextView)convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder)convertView.getTag();
            }

            final ShareAppItem item = (ShareAppItem)getItem(position);
            holder.icon.setBackground(item.getIcon());
            holder.name.setText(item.getLabel());

            return convertView;
        }

        /**
         * Keeps the caller's list itself rather than a copy, then asks the grid to redraw.
         */
        public void setDataSet(ArrayList<ShareAppItem> dataSet) {
            this.dataSet = dataSet;
            notifyDataSetChanged();
        }


        class GridItemHolder {
            ImageView   icon;
            TextView name;
        }
    }

    /**
     * Matched in onActivityResult to recognise the gallery result.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1000;
    /**
     * ACTION_PICK over external-storage images lets the user choose one photo; the result arrives
     * in onActivityResult.
     */
    private void doTakeAlbumImage() {
        Log.d("TEST", "doTakeAlbumImage");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Only a RESULT_OK result for REQUEST_CODE_PICK_IMAGE that carries data is handled, so a
     * cancelled pick leaves logoPath unchanged. A path that resolves to empty or to a missing file
     * is still assigned, but the preview is not updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK :
                switch (requestCode) {
                    case REQUEST_CODE_PICK_IMAGE :
                        if (data != null) {
                            Uri uri = data.getData();
                            logoPath = getPathFromUri(uri);

                            if(!TextUtils.isEmpty(logoPath) && new File(logoPath).exists()) {
                                Bitmap bm = loadScaledBitmap(logoPath);
                                logoView.setImageBitmap(bm);
                                logoDeleteView.setVisibility(View.VISIBLE);
                            }

                        }
                        break;
                }
                break;
        }
    }

    /**
     * Looks up the file path for a content URI by querying the media DATA column. The cursor comes
     * from managedQuery, so the activity manages it and it is not closed here. Returns null when
     * no row matches. A provider without that column makes getColumnIndexOrThrow throw
     * IllegalArgumentException.
     */
    private String getPathFromUri(Uri uri) {
        String path;
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (cursor.moveToFirst()) {
            path = cursor.getString(columnIndex);
            return path;
        } else return null;
    }

    /**
     * Two-pass decode. The first pass reads only the image size. The loop then doubles
     * inSampleSize while both halved sides stay at least 300. For example, 2400×1800 becomes
     * 1200×900 (2), then 600×450 (4), and stops because 225 < 300, so the image decodes at about
     * 600×450. Any image with a side under 600 decodes at full size. An IOException returns null,
     * which clears the preview.
     */
    private Bitmap loadScaledBitmap(String path) {
        Bitmap bitmap = null;

        File file = new File(path);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(file);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;

            while(true) {
                if (width / 2 < 300 || height / 2 < 300)
                    break;

                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inPurgeable = true;
            options.inDither = true;
            in = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch(IOException e) {
            return null;
        }

        return bitmap;
    }

    /**
     * Matches the whole box text. The local part is runs of letters, digits, underscores or
     * hyphens joined by single dots, then '@', then domain runs, ending with a dot and at least
     * two letters. A '+' in the local part, or a domain with no final dot and letters, fails. Any
     * exception returns false.
     */
    private boolean isValidEmail(EditText editText)
    {
        try{
            EditText edittext = editText;
            String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*(\\.[A-Za-z]{2,})$";
            Pattern pattern = Pattern.compile(emailPattern);
            Matcher matcher = pattern.matcher(edittext.getText());
            return matcher.matches();
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the test send in an AsyncTask. onPreExecute shows a sending dialog and a spinner.
     * doInBackground builds a session through MailHandler and sends one test message, returning 0
     * on success and 1 on any exception. onPostExecute closes both dialogs and then saves the
     * settings or reports no response. The user name is passed in as fromEmail.
     */
    private void sendTestEmail(final String fromEmail, final String password, final String host, final String port, final int SSL_TLS){
        AsyncTask<Object, Object,Object> asyncWorkTask = new AsyncTask<Object, Object, Object>(){

            Dialog spinnerDialog = null;
            Dialog sendingDialog = null;

            @Override
            protected Object doInBackground(Object... arg0) {

                Log.d("TEST", "mEmailReceiver:"+defaultSender);
                MailHandler sender = new MailHandler(fromEmail, password);
                Session session = sender.getSession(fromEmail, password, host, port, SSL_TLS);
                try{
                    // fromEmail is passed for both address arguments, so the account's own address
                    // is used on both sides of the message.
                    sender.sendMail("TEST", "This is the e-mail for TEST.",
                            fromEmail, fromEmail, session);

                    // The int is autoboxed to Integer, which onPostExecute casts back to int.
                    return 0;
                }catch(Exception e){
                    e.printStackTrace();
                    return 1;
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_mail_sending, null);
                sendingDialog = new Dialog(context);
                sendingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                sendingDialog.setContentView(ll);
                sendingDialog.setCanceledOnTouchOutside(false);
                sendingDialog.show();
                TextView title = (TextView) sendingDialog.findViewById(R.id.txt_dialog_title);
                title.setText(getString(R.string.settings_for_email));

                ImageView loadingView = new ImageView(context);
                loadingView.setBackgroundResource(R.drawable.ic_loading_n2);
                Animation rotation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                loadingView.startAnimation(rotation);
                spinnerDialog = new Dialog(context);
                spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                spinnerDialog.setContentView(loadingView);
                spinnerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                spinnerDialog.setCancelable(false);
                spinnerDialog.show();

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Both dialogs are dismissed before the result is checked, so they close on
                // success and on failure alike.
                sendingDialog.dismiss();
                sendingDialog = null;
                spinnerDialog.dismiss();
                spinnerDialog = null;

                if(((int)result) == 0) {
                    // The values stored come from the boxes as they read now, not from the
                    // arguments this send used.
                    senderName = senderEdit.getText().toString().trim();
                    smtpHost = smtpEdit.getText().toString().trim();
                    SettingsEmailActivity.this.port = portEdit.getText().toString().trim();
                    userName = userEdit.getText().toString().trim();
                    SettingsEmailActivity.this.password = passwordEdit.getText().toString().trim();


                    DbSkinAdapter db = DbSkinAdapter.getInstance(context);
                    db.open();
                    ConfigDataSet configData = db.getConfig();
                    configData.setEmail_sender(senderName);
                    configData.setEmail_smtp(smtpHost);
                    configData.setEmail_port(SettingsEmailActivity.this.port);
                    configData.setEmail_user_name(userName);
                    configData.setEmail_user_password(SettingsEmailActivity.this.password);
                    // The security index stored is whatever is selected at this moment.
                    configData.setEmail_security(security);

                    db.updateConfig(configData);
                    db.close();

                    // The completion dialog's OK runs the save case, which writes the whole config
                    // again and then shows the save confirmation.
                    showSetupCompletedDialog();
                }else {
                    showNoResponseDialog();
                }
            }

            @Override
            protected void onCancelled() {

            }

        };
        asyncWorkTask.execute();
    }


    // converts a pixel width into dp
    private int dpToPx(int dp) {
        // Divides a pixel count by the display density; for example, 1080 at density 3.0 gives
        // 360. The cast drops any fraction.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp / (displayMetrics.density));
        return px;
    }

    /**
     * The online check runs in doInBackground, and its Boolean is unboxed in onPostExecute on the
     * main thread. Online leads to validation and then sendTestEmail; offline opens the Wi-Fi
     * settings instead.
     */
    public class EmailSettingsCheckTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... arg) {
            return connectedStatus.isOnline();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            boolean online = (boolean)result;
            if(online){
                String host = smtpEdit.getText().toString().trim();
                String port = portEdit.getText().toString().trim();
                String user = userEdit.getText().toString().trim();
                String pass = passwordEdit.getText().toString().trim();

                // Every empty field adds its own line to one message, so the user sees all missing
                // fields at once. For example, an empty port and an empty password give two lines.
                // The sender name is not checked.
                boolean empty = false;
                String message = "";

                if(TextUtils.isEmpty(host)){
                    message += getString(R.string.the_smtp_field) + "\n";
                    empty = true;
                }
                if(TextUtils.isEmpty(port)){
                    message += getString(R.string.the_port_field) + "\n";
                    empty = true;
                }
                if(TextUtils.isEmpty(user)){
                    message += getString(R.string.the_user_filed) + "\n";
                    empty = true;
                }
                if(TextUtils.isEmpty(pass)){
                    message += getString(R.string.the_password_filed) + "\n";
                    empty = true;
                }


                if(empty){
                    showMessageDialog(message);
                    return;
                }

                // Format check on the user box, whose value sendTestEmail uses as the sending
                // address.
                if(!isValidEmail(userEdit)){
                    showMessageDialog(getString(R.string.the_format_of));
                    return;
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);

                // Passes the trimmed values and the current security index. The host and port
                // strings go to MailHandler unchanged.
                sendTestEmail(user, pass, host, port, security);
            }else {
                moveWifiSetting();
            }
        }
    }

    /**
     * Success dialog after a test send. Its OK button closes the dialog and runs the save case of
     * onClick, so the header fields are saved too.
     */
    private void showSetupCompletedDialog(){
        final LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(ll);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        // Hands the dialog layout to BaseActivity's setTextTypeViewGroup; only this dialog in the
        // class makes that call.
        setTextTypeViewGroup(ll);
        TextView contents = (TextView) dialog1.findViewById(R.id.txt_contents);
        contents.setText(getString(R.string.setup_completed));
        Button btnYes = (Button) dialog1.findViewById(R.id.btn_dialog_accept);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                SettingsEmailActivity.this.onClick(findViewById(R.id.btn_report_save));
            }
        });
    }

    /**
     * Shown for any exception from the test send, whatever its cause. The email settings are not
     * saved in that case.
     */
    private void showNoResponseDialog(){
        final LinearLayout ll2 = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog saveDialog = new Dialog(context);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(ll2);
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.show();
        TextView saveTitle = (TextView) saveDialog.findViewById(R.id.txt_dialog_title);
        saveTitle.setText(getResources().getString(R.string.msgtitalert));
        TextView saveContent = (TextView) saveDialog.findViewById(R.id.txt_contents);
        saveContent.setText(getString(R.string.no_response_from));
        Button btnYes = (Button) saveDialog.findViewById(R.id.btn_dialog_accept);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
    }

    /**
     * General alert carrying the given text. The validation steps in EmailSettingsCheckTask use it
     * and then return, so nothing is sent.
     */
    private void showMessageDialog(String message){
        final LinearLayout ll2 = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog saveDialog = new Dialog(this);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(ll2);
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.show();
        TextView saveTitle = (TextView) saveDialog.findViewById(R.id.txt_dialog_title);
        saveTitle.setText(getResources().getString(R.string.msgtitalert));
        TextView saveContent = (TextView) saveDialog.findViewById(R.id.txt_contents);
        saveContent.setText(message);
        Button btnYes = (Button) saveDialog.findViewById(R.id.btn_dialog_accept);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
    }

    /**
     * Joins the SSID and password shown on the access-point tab. It reads the security type from
     * scan results, builds a WifiConfiguration, reuses a configured network with the same SSID or
     * adds this one, enables it, waits ten seconds and checks the link. On success, onPostExecute
     * stores the SSID and password, which onResume and the receiver later use to reconnect.
     */
    public class ApWifiConnectTask extends AsyncTask<Void, Integer, Integer> {

        private WifiManager wifiManager = null;

        public ApWifiConnectTask(){

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the loading dialog is already
            // visible during the wait.
            showLoadingDialog();
            wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {

            // Reads the current text of the two access-point views.
            String ap_ssid = apSsidText.getText().toString();
            String ap_pass = apPasswordText.getText().toString();
            String SelectSSID = ap_ssid;
            String password = ap_pass;

            Log.d("TEST", "SelectSSID: " + SelectSSID);

            // An empty password returns -1 before any scan, and the error dialog appears.
            if(TextUtils.isEmpty(password)){
                return -1;
            }

            // the first scan result with the selected SSID decides the security type
            int security = 2;
            wifiManager.getConfiguredNetworks();
            // If no scan result matches, security stays 2 and the WEP branch is used. A
            // capabilities text that names WPA2 also contains "WPA", so it takes the WPA branch.
            List<ScanResult> list = wifiManager.getScanResults();
            for (ScanResult wifiConfig : list) {
                // Scan results hold unquoted SSIDs, so the typed text is compared directly. The
                // comparison is case-sensitive.
                if(SelectSSID.equals(wifiConfig.SSID.trim())){
                    if(wifiConfig.capabilities.contains("WPA")){
                        security = 3;
                    }else if(wifiConfig.capabilities.contains("WEP")){
                        security = 2;
                    }else {
                        security = -1;
                    }
                    break;
                }
            }
            Log.d("TEST", "security: " + security);

            // Stays -1 unless a network id was obtained and the device is connected to it after
            // the wait.
            // onPostExecute treats -1 as failure and any other value as success.
            int result = -1;

            // Shared settings are set first: both RSN and WPA protocols, both pairwise ciphers,
            // priority 40 and a quoted pre-shared key. Each branch below then adds the
            // key-management and cipher settings for its own security type.
            WifiConfiguration wfc = new WifiConfiguration();

            // Quoting marks the SSID and passphrase as plain text strings; typed Shop becomes
            // "Shop" with its quotes.
            wfc.SSID = "\"".concat(SelectSSID).concat("\"");
            wfc.preSharedKey = "\"".concat(password).concat("\"");
            wfc.status = WifiConfiguration.Status.DISABLED;
            wfc.priority = 40;
            wfc.allowedKeyManagement.clear();
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

            if(security == 3){
                // WPA network
                wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wfc.preSharedKey = "\"".concat(password).concat("\"");
            } else if(security == 2) {
                // WEP network
                wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wfc.wepKeys[0] = password;
                wfc.wepTxKeyIndex = 0;
            } else {
                // OPEN network
                wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wfc.allowedAuthAlgorithms.clear();
            }

            // Configured networks are read again here; a null list returns -1 without adding
            // anything.
            List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
            if(existingConfigs == null)
                return -1;

            boolean exist = false;
            int networkId2 = -1;
            // A configured entry with the same quoted SSID is reused as it is, so wfc and the
            // typed password are used only when no such entry exists.
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals("\""+SelectSSID+"\"")) {
                    exist = true;
                    networkId2 = existingConfig.networkId;
                    break;
                }
            }
            Log.d("TEST", "networkId1: " + networkId2);

            // addNetwork returns -1 when it fails. The connect step is then skipped and result
            // stays -1.
            if( exist == false || networkId2 == -1) {
                networkId2 = wifiManager.addNetwork(wfc);
                Log.d("TEST", "mWifiManager.addNetwork(wfc): " + networkId2);
            }

            if(networkId2 != -1){
                // Same disconnect, enable-exclusively and reconnect sequence as onResume.
                wifiManager.disconnect();
                wifiManager.enableNetwork(networkId2, true);
                wifiManager.reconnect();

                Log.d("TEST", "5초전");
                try {
                    // Blocks this background thread for 10 seconds so the connection can form
                    // before it is checked. The saved-network task waits 5 seconds instead. If
                    // the device is not connected to that network afterwards, result stays -1 and
                    // the error dialog appears.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d("TEST", "5초후");
                // Fetches its own WifiHelper instance, unlike SavedWifiConnectTask, which reads
                // the activity field.
                WifiHelper wifiHelper = WifiHelper.getInstance(getApplicationContext());
                // Success needs Wi-Fi to be on and connected to the exact network id just enabled.
                if(wifiHelper.isTurnON() && wifiHelper.isConnectedTo(networkId2)){
                    result = 1;
                }
            }
            Log.d("TEST", "result: " + result);
            return result;
        }

        /**
         * Closes the loading dialog. On -1 it shows the error dialog, whose OK also clears
         * PREVENT_MORE_CLICK. Any other result stores the text views' SSID and password under
         * CONNECTED_SSID and CONNECTED_PASSWORD and shows a toast.
         */
        @Override
        protected void onPostExecute(Integer result) {
            hideLoadingDialog();
            switch (result) {
                case -1:
                    LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(ll);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    TextView txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);
                    txt_contents.setText(SettingsEmailActivity.this.getResources().getString(com.dratavo.cdb.skin.R.string.ap_network_error));

                    dialog.findViewById(com.dratavo.cdb.skin.R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PREVENT_MORE_CLICK = false;
                            dialog.dismiss();
                        }
                    });
                    break;
                default:
                    String ap_ssid = apSsidText.getText().toString();
                    String ap_pass = apPasswordText.getText().toString();
                    PreferenceHandler.setStrPreferences(getApplicationContext(), "CONNECTED_SSID", ap_ssid);
                    PreferenceHandler.setStrPreferences(getApplicationContext(), "CONNECTED_PASSWORD", ap_pass);
                    Toast.makeText(context, getString(R.string.ap_network_success), Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        protected void onCancelled() {
        }

    }

    /**
     * Same connect procedure as ApWifiConnectTask, but it takes the SSID and password from
     * preferences, shows no dialog and waits five seconds. Only wifiReceiver starts it. connecting
     * is set in onPreExecute on the main thread, so broadcasts that arrive during the attempt
     * return early.
     */
    public class SavedWifiConnectTask extends AsyncTask<Void, Integer, Integer> {

        private WifiManager wifiManager = null;

        public SavedWifiConnectTask(){

        }

        @Override
        protected void onPreExecute() {
            connecting = true;
            wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {

            // Reads the pair ApWifiConnectTask stored after its last successful connection.
            String ap_ssid = PreferenceHandler.getStrPreferences(getApplicationContext(), "CONNECTED_SSID");
            String ap_pass = PreferenceHandler.getStrPreferences(getApplicationContext(), "CONNECTED_PASSWORD");

            String SelectSSID = ap_ssid;
            String password = ap_pass;

            Log.d("TEST", "SelectSSID: " + SelectSSID);

            // An empty stored password gives -1, and onPostExecute then posts a new search.
            if(TextUtils.isEmpty(password)){
                return -1;
            }

            // the first scan result with the saved SSID decides the security type
            int security = 2;
            wifiManager.getConfiguredNetworks();
            List<ScanResult> list = wifiManager.getScanResults();
            for (ScanResult wifiConfig : list) {
                if(SelectSSID.equals(wifiConfig.SSID.trim())){
                    if(wifiConfig.capabilities.contains("WPA")){
                        security = 3;
                    }else if(wifiConfig.capabilities.contains("WEP")){
                        security = 2;
                    }else {
                        security = -1;
                    }
                    break;
                }
            }
            Log.d("TEST", "security: " + security);
            int result = -1;

            WifiConfiguration wfc = new WifiConfiguration();

            wfc.SSID = "\"".concat(SelectSSID).concat("\"");
            wfc.preSharedKey = "\"".concat(password).concat("\"");
            wfc.status = WifiConfiguration.Status.DISABLED;
            wfc.priority = 40;
            wfc.allowedKeyManagement.clear();
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

            if(security == 3){
                // WPA network
                wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wfc.preSharedKey = "\"".concat(password).concat("\"");
            } else if(security == 2) {
                // WEP network
                wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wfc.wepKeys[0] = password;
                wfc.wepTxKeyIndex = 0;
            } else {
                // OPEN network
                wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wfc.allowedAuthAlgorithms.clear();
            }


            // As in ApWifiConnectTask, a configured entry with the same SSID is reused, and wfc is
            // added only when none exists.
            List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
            if(existingConfigs == null)
                return -1;

            boolean exist = false;
            int networkId2 = -1;
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals("\""+SelectSSID+"\"")) {
                    exist = true;
                    networkId2 = existingConfig.networkId;
                    break;
                }
            }
            Log.d("TEST", "networkId1: " + networkId2);

            if( exist == false || networkId2 == -1) {
                networkId2 = wifiManager.addNetwork(wfc);
                Log.d("TEST", "mWifiManager.addNetwork(wfc): " + networkId2);
            }

            if(networkId2 != -1){
                wifiManager.disconnect();
                wifiManager.enableNetwork(networkId2, true);
                wifiManager.reconnect();

                Log.d("TEST", "5초전");
                try {
                    // Five-second wait before checking the link, half the wait ApWifiConnectTask
                    // uses.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d("TEST", "5초후");
                // Uses the activity's wifiHelper field, which the receiver set just before
                // starting this task.
                if(wifiHelper.isTurnON() && wifiHelper.isConnectedTo(networkId2)){
                    result = 1;
                }
            }
            Log.d("TEST", "result: " + result);
            return result;
        }

        /**
         * Clears the flag so later broadcasts can start a new attempt. A failure also posts an
         * immediate search. On success nothing more happens here; the receiver stores the SSID
         * when it next sees the device connected.
         */
        @Override
        protected void onPostExecute(Integer result) {
            connecting = false;
            if(result == -1){
                handler.post(wifiSearchRunnable);
            }
        }

        /**
         * Clears the flag when cancelled as well, so broadcasts are not blocked for good.
         */
        @Override
        protected void onCancelled() {
            connecting = false;
        }

    }

}
