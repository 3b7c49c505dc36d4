package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.android.chowishelper.WifiHelper;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import org.opencv.android.OpenCVLoader;

/**
 * Capture screen for a connected camera device: picks a diagnosis program layout, shows captured
 * images in a gallery, and manages the Wi-Fi link, LED and live stream across pause and resume.
 */
public class DiagnosisTakePictureActivity extends BaseActivity {
    public final String logTag = DiagnosisTakePictureActivity.class.getSimpleName();
    public Context activityContext = null;
    public boolean isConnected = false;
    public boolean cancelled = false;

    public boolean capturing;

    public Button deleteButton;

    public CameraAPI cameraApi;

    /**
     * Bounded to 60 frames; a producer that uses put() blocks when the consumer falls behind,
     * while offer() drops the frame instead.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(60);
    public FrameConsumer captureThread2;

    public int frameCount = 0;

    public int currentState = -1;

    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public Animation blinkAnimation;
    public String fileName;

    public int connectionCount=0;

    public int countdownSeconds = 5;
    public int frameRate = 20;

    public boolean isCaptureInProgress;


   /*************************************************************
     * Diagnosis ui components
     *************************************************************/

    public LinearLayout layoutTop;
    public LinearLayout centerLayout;
    public LinearLayout layoutLeft;
    public ImageView imageLeft;

    public ImageView imageRight;
    public ImageView imageCenter;
    public LinearLayout.LayoutParams linearLayoutParams;
    public RelativeLayout.LayoutParams mainLayoutParams;

    public LinearLayout layoutRight;
    public RelativeLayout.LayoutParams overlayLayoutParams;

    public ImageView bottomImageView;
    public ImageView focusImage;

    public CheckBox checkBoxA;
    public CheckBox checkBoxB;
    public CheckBox checkBoxC;
    public CheckBox checkBoxD;

    public int lastState = -1;

    public DBSFileNameRuleHandler fileNameRuleHandler = null;
    public WifiConnectedStatus wifiConnectedStatus;
    public ArrayList<String> filePaths = new ArrayList<>();

    public HorizontalView horizontalView;
    public GridView galleryGridView;
    public SelectGalleryAdapter galleryAdapter;
    public int mCurrentImagePostion;

    public WifiHandleDialog wifiDialog = null;

    /*************************************************************
     * Variables for graph skin type
     *************************************************************/
    public GraphSkintypeView graphSkinTypeView;

    public GraphShineView shineGraph;
    public RelativeLayout focusLayout;

    /**
     * Final fields with no initializer here must be assigned in every constructor, or the class
     * does not compile.
     */
    public final float scaleFactor;

    public final int cancelRequestCode;

    public final int delayMs;

    public boolean analysisRunning;

    /**************************************************
     * Initialize the application
     **************************************************/
    @SuppressLint("NewApi")
    @Override
    public void onInit() {
        // Stored first because the preference, file-name and Wi-Fi helpers below all take this
        // context.
        activityContext = DiagnosisTakePictureActivity.this;
        doNothing();



        TextView txtTitle = ((TextView) findViewById(R.id.txt_title));

        layoutTop = (LinearLayout) findViewById(R.id.layout_streaming);
        centerLayout = (LinearLayout) findViewById(R.id.layout_streaming_sebum_t);
        layoutLeft = (LinearLayout) findViewById(R.id.layout_streaming_sebum_u);
        imageLeft = (ImageView) findViewById(R.id.image_screenshot);
        imageRight = (ImageView) findViewById(R.id.img_sebum_t_result);
        imageCenter = (ImageView) findViewById(R.id.img_sebum_u_result);
        mainLayoutParams = (RelativeLayout.LayoutParams) layoutTop.getLayoutParams();
        linearLayoutParams = (LinearLayout.LayoutParams) centerLayout.getLayoutParams();

        layoutRight = (LinearLayout) findViewById(R.id.layout_streaming_shine);

        bottomImageView = (ImageView) findViewById(R.id.img_shine_shot);
        overlayLayoutParams = (RelativeLayout.LayoutParams) layoutRight.getLayoutParams();

        focusImage = (ImageView) findViewById(R.id.bg_mf_arrow);
        checkBoxA = (CheckBox) findViewById(R.id.chk_moisture_t);
        checkBoxB = (CheckBox) findViewById(R.id.chk_moisture_u);
        checkBoxC = (CheckBox) findViewById(R.id.chk_sebum_t);
        checkBoxD = (CheckBox) findViewById(R.id.chk_sebum_u);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        cameraApi = new CameraAPI(this);

        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

        // Fetched before the file-name rule handler is set up, so it does not depend on the init
        // calls that follow.
        fileName = getTempPath();

        fileNameRuleHandler = DBSFileNameRuleHandler.getInstance(activityContext);

        DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(this);
        // The adapter is opened only long enough to read the config and closed at once, so no
        // database handle stays open for the life of the screen.
        dbSkinAdapter.open();
        ConfigDataSet configDataSet = dbSkinAdapter.getConfig();
        dbSkinAdapter.close();
        // The config's moisture mode is stored in connectionCount; configDataSet must be non-null
        // here or onInit throws.
        connectionCount = configDataSet.getMoisture_mode();

        Button shineMoisture = (Button) findViewById(R.id.btn_shine_moisture);
        Button shineOil = (Button) findViewById(R.id.btn_shine_oil);

        // A client sequence of -1 takes only the quick init. With a client, program 2 runs the
        // quick init and then the full init, and every other program runs only the full init.
        if (getClientSeq() == -1) {
            fileNameRuleHandler.setQuickInit();
        } else {
            if (getProgram() == 2) {
                fileNameRuleHandler.setQuickInit();
            }
            fileNameRuleHandler.setInit();
        }

        // Logs the file name after init, so it reflects whichever init path ran.
        Log.d("TEST","GET NAME2019: "+fileNameRuleHandler.getName());
        if (getClientSeq() == -1) {
            // Program codes handled: 0 auto, 1 manual, 2 quick, 5 cleansing, 6 age care, 7 camera
            // only. Any other code leaves the title as it is and shows no view.
            switch (getProgram()) {
                case 0:
                    txtTitle.setText(getString(R.string.lblauto));

                    showShineView();

                    break;
                case 1:
                    txtTitle.setText(getString(R.string.lblmanual));

                    loadPrograms();

                    break;
                // Camera-only mode hides the analyse button, its label and the diagnosis title, so
                // only capture is offered.
                case 7:
                    txtTitle.setText(getString(R.string.lblcamera));

                    findViewById(R.id.btn_analyse).setVisibility(View.INVISIBLE);
                    findViewById(R.id.txt_analyse).setVisibility(View.INVISIBLE);
                    findViewById(R.id.layout_diagnosis_title).setVisibility(View.INVISIBLE);

                    showDiagnosisView();

                    break;
                // Cleansing and age care hide the skin-type panel but still use the shine view.
                case 5:
                    txtTitle.setText(getString(R.string.lblcleansing));
                    findViewById(R.id.layout_skintype).setVisibility(View.INVISIBLE);
                    showShineView();
                    break;
                case 6:
                    txtTitle.setText(getString(R.string.lblagecare));
                    findViewById(R.id.layout_skintype).setVisibility(View.INVISIBLE);
                    showShineView();
                    break;
                case 2:
                    txtTitle.setText(getString(R.string.quick_diagnosis));
                    showShineView();
                    break;
            }

        } else {
            // Same mapping as the branch above; the client sequence changes only the init calls,
            // not the layout.
            switch (getProgram()) {
                case 0:
                    txtTitle.setText(getString(R.string.lblauto));

                    showShineView();

                    break;
                case 1:
                    txtTitle.setText(getString(R.string.lblmanual));
                    loadPrograms();

                    break;
                case 7:
                    txtTitle.setText(getString(R.string.lblcamera));
                    findViewById(R.id.btn_analyse).setVisibility(View.INVISIBLE);
                    findViewById(R.id.txt_analyse).setVisibility(View.INVISIBLE);
                    findViewById(R.id.layout_diagnosis_title).setVisibility(View.INVISIBLE);
                    showDiagnosisView();
                    break;
                case 5:
                    txtTitle.setText(getString(R.string.lblcleansing));
                    findViewById(R.id.layout_skintype).setVisibility(View.INVISIBLE);
                    showShineView();
                    break;
                case 6:
                    txtTitle.setText(getString(R.string.lblagecare));
                    findViewById(R.id.layout_skintype).setVisibility(View.INVISIBLE);
                    showShineView();
                    break;
                case 2:
                    txtTitle.setText(getString(R.string.quick_diagnosis));
                    showShineView();
                    break;
            }
        }


        // Screens of 600dp or wider use a horizontal strip gallery, smaller ones a grid. Both
        // share filePaths, so an item position is an index into that list.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            horizontalView = (HorizontalView) findViewById(R.id.gallery_image);
            galleryAdapter = new SelectGalleryAdapter(DiagnosisTakePictureActivity.this);
            galleryAdapter.setDataSetList(filePaths);
            horizontalView.setAdapter(galleryAdapter);

            horizontalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    mCurrentImagePostion = position;
                    // decodeFile returns null for a missing or unreadable file, and the preview is
                    // then set to empty. A position outside filePaths throws.
                    Bitmap resultBitmap = BitmapFactory.decodeFile((String) DiagnosisTakePictureActivity.getFilePaths(DiagnosisTakePictureActivity.this).get(position));
                    DiagnosisTakePictureActivity.getPreviewImage(DiagnosisTakePictureActivity.this).setImageBitmap(resultBitmap);
                    DiagnosisTakePictureActivity.getPreviewImage(DiagnosisTakePictureActivity.this).setVisibility(View.VISIBLE);
                    DiagnosisTakePictureActivity.getCaptureButton(DiagnosisTakePictureActivity.this).setEnabled(true);
                    // Routes through the shared click handler as if the select button were
                    // pressed, then disables the btn_mf button after that handler has run.
                    onClick(findViewById(R.id.btn_mf_select));
                    findViewById(R.id.btn_mf).setEnabled(false);
                }
            });
        } else {
            galleryGridView = (GridView) findViewById(R.id.grid_piclist);
            galleryAdapter = new SelectGalleryAdapter(DiagnosisTakePictureActivity.this);
            galleryAdapter.setDataSetList(filePaths);
            galleryGridView.setAdapter(galleryAdapter);

            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    mCurrentImagePostion = position;
                    Bitmap resultBitmap = BitmapFactory.decodeFile((String) DiagnosisTakePictureActivity.getFilePaths(DiagnosisTakePictureActivity.this).get(position));
                    DiagnosisTakePictureActivity.getPreviewImage(DiagnosisTakePictureActivity.this).setImageBitmap(resultBitmap);
                    DiagnosisTakePictureActivity.getPreviewImage(DiagnosisTakePictureActivity.this).setVisibility(View.VISIBLE);
                    DiagnosisTakePictureActivity.getCaptureButton(DiagnosisTakePictureActivity.this).setEnabled(true);
                    onClick(findViewById(R.id.btn_mf_select));
                    findViewById(R.id.btn_mf).setEnabled(false);
                }
            });
        }

        // The empty listener makes the screenshot image clickable but does nothing when tapped.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The same long-click listener is attached to every measurement button, both plain and
        // standard variants, so all of them share one retry behaviour.
        findViewById(R.id.btn_moisture).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_pores).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_spots).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_wrinkles).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_uv).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_keratin).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_keratin_simple).setOnLongClickListener(retryLongClickListener);

        findViewById(R.id.btn_standard_moisture).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_standard_pores).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_standard_spots).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_standard_wrinkles).setOnLongClickListener(retryLongClickListener);
        findViewById(R.id.btn_standard_uv).setOnLongClickListener(retryLongClickListener);

        /**************************************************************
         * Skin type
         **************************************************************/

        graphSkinTypeView = (GraphSkintypeView) findViewById(R.id.graph_skintype);
        // The layout params width and height are passed to the graph as its point space. If the
        // layout uses match_parent or wrap_content, these are the negative constants, not pixel
        // sizes.
        RelativeLayout.LayoutParams mParam = (RelativeLayout.LayoutParams) graphSkinTypeView.getLayoutParams();
        JLog.d("mParam.width: "+mParam.width);
        JLog.d("mParam.height: "+mParam.height);
        graphSkinTypeView.setPoint(mParam.width, mParam.height);


        /**************************************************************
         * Shine
         **************************************************************/
        shineGraph = (GraphShineView) findViewById(R.id.graph_shine);


        focusLayout = (RelativeLayout) findViewById(R.id.layout_graph_shine);

        if (PreferenceHandler.getBoolPreferences(activityContext,"HiddenMode")) {
            findViewById(R.id.txt_hidden).setVisibility(View.VISIBLE);
        }

        // Cleared on every init. In onResume below Android 9 this flag controls whether the Wi-Fi
        // helper screen is opened, so a fresh screen always offers it once.
        PreferenceHandler.setBoolPreferences(activityContext, "TEMP_WIFI_AUTO", false);

        wifiConnectedStatus = WifiConnectedStatus.getInstance(activityContext);

        analysisRunning = false;
        findViewById(R.id.btn_shine_capture_t).setBackgroundResource(R.drawable.zone);
        findViewById(R.id.btn_shine_capture_u).setBackgroundResource(R.drawable.zone);
        focusLayout.setVisibility(View.VISIBLE);
        layoutRight.setVisibility(View.GONE);
        bottomImageView.setVisibility(View.GONE);

        // -1 records that no menu is selected yet.
        saveSelectedMenu(-1);
        capturing = false;
        // This field takes its value from a stored preference, not from any live capture state.
        isCaptureInProgress = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");

        findViewById(R.id.btn_shine_moisture).setBackgroundResource(R.drawable.moisture_check);
        findViewById(R.id.btn_shine_oil).setBackgroundResource(R.drawable.selector_btn_shine_oil);

        // Only the full keratin button is shown at start; the simple variant is hidden.
        findViewById(R.id.btn_keratin).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_keratin_simple).setVisibility(View.GONE);

    }

    /**************************************************
     * onPause
     **************************************************/
    @Override
    public void onPause() {
        super.onPause();

        // The LED command, stream stop and disconnect talk to the device, so they run off the UI
        // thread; the dialogs, threads and callbacks are torn down afterwards in onPostExecute on
        // the UI thread.
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                DiagnosisTakePictureActivity.getCameraApi(DiagnosisTakePictureActivity.this).onLEDOFFControll();

                // Autofocus-off and stop-live are sent only while the socket reports a connection.
                // Disconnect is always called, and its result becomes onPostExecute's unused
                // result.
                if (ClientSocket.isConnected) {
                    ClientSocket.sendCommandAutoFocusControl(false);
                    ClientSocket.sendCommandStopLive();
                }

                return ClientSocket.disconnect();
            }

            @Override
            public void onPostExecute(Object result) {
                // The Wi-Fi dialog is dismissed only when it is showing. The field cleared after
                // it is the progress dialog, through its own setter.
                if (DiagnosisTakePictureActivity.getWifiDialog(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getWifiDialog(DiagnosisTakePictureActivity.this).isShowing()) {
                    DiagnosisTakePictureActivity.getWifiDialog(DiagnosisTakePictureActivity.this).dismiss();
                    DiagnosisTakePictureActivity.setProgressDialog(DiagnosisTakePictureActivity.this, null);
                }
                // The LED check thread is always asked to stop, but it is interrupted and dropped
                // only while it is still alive.
                if (DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this) != null) {
                    DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this).onStopCheking();
                    if (DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this).isAlive()) {
                        DiagnosisTakePictureActivity.getLedCheckHandler(DiagnosisTakePictureActivity.this).interrupt();
                        DiagnosisTakePictureActivity.setLedCheckHandler(DiagnosisTakePictureActivity.this, null);
                    }
                }
                if (DiagnosisTakePictureActivity.getToast(DiagnosisTakePictureActivity.this) != null) {
                    DiagnosisTakePictureActivity.getToast(DiagnosisTakePictureActivity.this).cancel();
                    DiagnosisTakePictureActivity.setToast(DiagnosisTakePictureActivity.this, null);
                }

                if (DiagnosisTakePictureActivity.getConfirmDialog(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getConfirmDialog(DiagnosisTakePictureActivity.this).isShowing()) {
                    DiagnosisTakePictureActivity.getConfirmDialog(DiagnosisTakePictureActivity.this).dismiss();
                    DiagnosisTakePictureActivity.setLowBatteryDialog(DiagnosisTakePictureActivity.this, null);
                }

                // Each worker is interrupted only if it exists and is alive, and its field is
                // cleared through the matching producer or consumer setter.
                if (DiagnosisTakePictureActivity.getCaptureThread(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getCaptureThread(DiagnosisTakePictureActivity.this).isAlive()) {
                    DiagnosisTakePictureActivity.getCaptureThread(DiagnosisTakePictureActivity.this).interrupt();
                    DiagnosisTakePictureActivity.setFrameProducer(DiagnosisTakePictureActivity.this, null);
                }

                if (DiagnosisTakePictureActivity.getSendThread(DiagnosisTakePictureActivity.this) != null
                        && DiagnosisTakePictureActivity.getSendThread(DiagnosisTakePictureActivity.this).isAlive()) {
                    DiagnosisTakePictureActivity.getSendThread(DiagnosisTakePictureActivity.this).interrupt();
                    DiagnosisTakePictureActivity.setFrameConsumer(DiagnosisTakePictureActivity.this, null);
                }

                // Removes the four pending UI runnables so none of them fires against views after
                // the pause.
                DiagnosisTakePictureActivity.getUiHandler(DiagnosisTakePictureActivity.this)
                        .removeCallbacks(DiagnosisTakePictureActivity.getOverlayRunnable(DiagnosisTakePictureActivity.this));
                DiagnosisTakePictureActivity.getUiHandler(DiagnosisTakePictureActivity.this)
                        .removeCallbacks(DiagnosisTakePictureActivity.getResetRunnable(DiagnosisTakePictureActivity.this));
                DiagnosisTakePictureActivity.getUiHandler(DiagnosisTakePictureActivity.this)
                        .removeCallbacks(DiagnosisTakePictureActivity.getStopRunnable(DiagnosisTakePictureActivity.this));
                DiagnosisTakePictureActivity.getUiHandler(DiagnosisTakePictureActivity.this)
                        .removeCallbacks(DiagnosisTakePictureActivity.getPreviewRunnable(DiagnosisTakePictureActivity.this));
            }

            @Override
            public void onPreExecute() {
            }
        }.execute();

    }

    @Override
    public void onResume() {
        super.onResume();

        // If OpenCV's static init succeeds, the Java bindings library is also loaded. If init
        // fails, nothing is loaded and nothing is reported.
        if (OpenCVLoader.initDebug()) {
            System.loadLibrary("opencv_java4");
        }

        // Reset on every resume so that clicks blocked before the pause work again.
        PREVENT_MORE_CLICK = false;
        isConnected = false;
        cancelled = false;

        // Android 9 (API 28) and later use the helper's check for an already connected device. It
        // either connects or just unticks the box, and never opens the Wi-Fi helper screen.
        if (Build.VERSION.SDK_INT >= 28) {
            boolean alreadyConnectedDevice = WifiHelper.getInstance(getApplicationContext()).isAlreadyConnectedDevice();
            if (alreadyConnectedDevice) {
                Log.d("TEST","isAlreadyConnectedDevice1111");
                setWifiCheckBox(true);
                connectWifi();
            } else {
               setWifiCheckBox(false);
            }

        } else {
            if (wifiConnectedStatus.isConnectedWifiOfDevice()) {
                setWifiCheckBox(true);
                connectWifi();

            } else {
                setWifiCheckBox(false);


                // Below Android 9 with no device connected, the Wi-Fi helper screen opens unless
                // TEMP_WIFI_AUTO is set. SINGLE_TOP stops a second copy from stacking if that
                // screen is already on top.
                boolean wifiAuto = PreferenceHandler.getBoolPreferences(activityContext, "TEMP_WIFI_AUTO");
                if (!wifiAuto) {
                    startActivity(new Intent(activityContext, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }

    }
}
