/*
 * Scans a client image folder for JPEG files that the local database does not list as sent, shows
 * how many are pending, and uploads them to a server one at a time when the send button is
 * pressed. Each UploadImagesTask checks connectivity in the background, then posts the head of
 * imageFileList asynchronously. On success the sent file is deleted or recorded in the database
 * and dropped from the list, and the handler starts the next task. The handler runs on the main
 * thread and updates progress, completion and error dialogs; imageFileList, totalCount and
 * cancelled are shared by the scan, the callbacks and the handler.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class SettingsSendImagetoServerActivity extends BaseActivity implements DialogInterface.OnCancelListener {

    /**
     * Codes shown to the user as "(ERROR CODE - n)" by showErrorDialog. onFailure passes
     * ERROR_CODE_NO_CONNECTION (4) in place of an HTTP status, and since 4 matches no case there
     * it falls to the default branch and is shown as 4 again.
     */
    public static final int ERROR_CODE_NO_CONNECTION = 4;
    public static final int ERROR_CODE_BAD_REQUEST = 5;
    public static final int ERROR_CODE_SERVERERROR = 6;

    public Context context = null;
    /**
     * The single loading dialog, built on demand by showLoadingDialog and set back to null by
     * hideLoadingDialog, so the next show builds a fresh one.
     */
    public Dialog pd = null;
    public TextView statusText, countText;
    public Button sendButton;
    public ProgressBar progressBar;

    public DbSkinAdapter dbAdapter;
    public String serialNumber;

    /**
     * Absolute paths still waiting to be uploaded. Index 0 is always the file being sent; the
     * upload chain consumes entries from the front until the list is empty.
     */
    public ArrayList<String> imageFileList = new ArrayList<String>();
    /**
     * Paths the database lists as already sent. They are reloaded before every scan so that
     * scanImageDirectory can skip them.
     */
    public ArrayList<String> mFileListOnDB = new ArrayList<String>();

    /**
     * Read from the intent extra; when true, finishing the last upload starts ExitCountdownTask,
     * which closes this screen.
     */
    public boolean exitRequired = false;

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_send_image_to_server;
    }

    @Override
    public void onInit() {
        context = this;
        statusText = (TextView)findViewById(R.id.txt_folder_status);
        countText = (TextView)findViewById(R.id.txt_folder_count);
        progressBar = (ProgressBar)findViewById(R.id.progress_folder);
        sendButton = (Button)findViewById(R.id.btn_send_images);

        copyUsageFileFromAssets();
        // The extra defaults to false when the starting intent does not carry it.
        exitRequired = getIntent().getBooleanExtra("INTENT_FLAG_NEED_EXIT", false);

        dbAdapter = DbSkinAdapter.getInstance(context);
        serialNumber = PreferenceHandler.getStrPreferences(context, "PREF_SERIAL_NUMBER");

        final TextView contentsText = (TextView)findViewById(R.id.txt_swt_contents);
        ToggleButton sendImageSwitch = (ToggleButton)findViewById(R.id.swt_main);

        // A stored 0 or -1 shows the switch off and 1 shows it on; any other value leaves the
        // switch in its layout default.
        switch(PreferenceHandler.getIntPreferences(context, "PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT")) {
            case 0:
            case -1:
                sendImageSwitch.setChecked(false);
                contentsText.setText(getString(R.string.image_icon_not_appears));
                break;
            case 1:
                sendImageSwitch.setChecked(true);
                contentsText.setText(getString(R.string.image_icon_appears));
                break;
        }

        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not write the preference back.
        sendImageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    contentsText.setText(getString(R.string.image_icon_appears));
                    PreferenceHandler.setIntPreferences(context,"PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT",1);
                }
                else{
                    contentsText.setText(getString(R.string.image_icon_not_appears));
                    PreferenceHandler.setIntPreferences(context,"PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT",0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan is delayed one second and rerun on every resume, so returning from Wi-Fi
        // settings or another screen refreshes the pending list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSendImageList();
            }
        }, 1000);
    }

    /**
     * Runs the database read and the folder scan off the main thread. A result of 1 means nothing
     * is pending and 2 means files are waiting; onPostExecute updates the screen to match.
     */
    private void loadSendImageList(){

        new AsyncTask<Object, Object, Object>(){
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            public void onCancelled() {
                hideLoadingDialog();
            }

            @Override
            public Object doInBackground(Object... params) {
                int result = 1;
                String clientPath = Constants.CLIENT_PATH;
                // Both lists are cleared first so that repeated resumes do not add the same paths
                // twice.
                imageFileList.clear();
                mFileListOnDB.clear();

                if(dbAdapter == null)
                    dbAdapter = DbSkinAdapter.getInstance(context);

                dbAdapter.open();
                // The sent list must be loaded before scanImageDirectory runs, because the scan
                // filters against it.
                mFileListOnDB = dbAdapter.getSendImages();
                Log.d("TEST", "mFileListOnDB.size(): " + mFileListOnDB.size());
                dbAdapter.close();

                scanImageDirectory(clientPath);
                Log.d("TEST", "mSearchList.size(): " + imageFileList.size());

                // totalCount is fixed here as the denominator for all later progress text. With 12
                // pending files the screen shows "12 / 12" and a full bar, which then counts down
                // as uploads succeed.
                if( (imageFileList != null) && (imageFileList.size() != 0) ){
                    totalCount = imageFileList.size();
                    result = 2;
                }
                return result;
            }

            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                hideLoadingDialog();

                Log.d("TEST", "result: " + o);
                switch((int)o){
                    case 2:
                        sendButton.setEnabled(true);
                        statusText.setText(getString(R.string.exist_send_image_files));
                        countText.setText(totalCount +" / " + totalCount);
                        // The bar tracks files remaining rather than files sent, so it starts
                        // full.
                        progressBar.setMax(totalCount);
                        progressBar.setProgress(totalCount);
                        break;
                    case 1:
                        // INVISIBLE hides the progress area but keeps its space in the layout.
                        findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);
                        statusText.setText(getString(R.string.not_exist_send_image_files));
                        countText.setText("- / -");
                        sendButton.setEnabled(false);
                        progressBar.setProgress(0);
                        break;
                    default:
                        break;
                }
            }
        }.execute();

    }

    public int totalCount;
    /**
     * Recurses into subfolders and appends directly to imageFileList; the return value is that
     * same list. A missing path, or a folder whose listFiles returns null, adds nothing.
     */
    private ArrayList<String> scanImageDirectory(String path) {
        File clientPath = new File(path);
        if(clientPath.exists()){
            File[] fileList = clientPath.listFiles();
            if(fileList == null)
                return imageFileList;
            // add to arraylist including sub directory
            for(File f : fileList){
                if(f.isDirectory()){
                    scanImageDirectory(f.getAbsolutePath());
                }else{
                    // check image and split file type
                    if( (f.getName().contains("jpg")) && (f.getName().split("_").length > 8) ) {
                        // A file qualifies when its name contains "jpg" anywhere and splits on "_"
                        // into more than 8 parts. For example, "a_b_c_d_e_f_g_h_i.jpg" gives 9
                        // parts and qualifies, while a name with only 7 underscores is skipped.
                        boolean isExist = false;
                        if(mFileListOnDB.size() > 0){
                            // A linear search by exact absolute-path string; a file is added only
                            // if no stored path equals it.
                            for (String fileName : mFileListOnDB) {
                                if(fileName.equals(f.getAbsolutePath()))
                                    isExist = true;
                            }
                            if(!isExist)
                                imageFileList.add(f.getAbsolutePath());
                        }else{
                            imageFileList.add(f.getAbsolutePath());
                            Log.d("TEST", "추가 2");
                        }
                    }
                }
            }
        }
        return imageFileList;
    }

    /**
     * Handles one file per instance. doInBackground checks the network, and onPostExecute posts
     * imageFileList.get(0). After a successful response the handler creates the next instance, so
     * the instances form a chain that ends when the list is empty, on an error, or on cancel.
     */
    public class UploadImagesTask extends AsyncTask<Object, Object, Object> {
        @Override
        public void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        public Object doInBackground(Object... params) {
            // Both checks must pass: an active network in the CONNECTED state, and the server host
            // answering within one second. The result is returned as a boxed Boolean.
            return (isWiFiConnect() && isWifiReachable());
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            hideLoadingDialog();

            // String.valueOf followed by parseBoolean yields true only for a Boolean true result.
            if(Boolean.parseBoolean(String.valueOf(o))){

                if(imageFileList == null || imageFileList.size() == 0)
                    return;

                // Flags are reset so that an earlier cancel or error does not stop this new chain.
                PREVENT_MORE_CLICK = false;
                cancelled = false;

                // multi file upload start
                currentFilePath = imageFileList.get(0);
                // The form carries the serial number as folder_nm and the file itself as the
                // images part, under its own file name.
                MultipartBody requestBodyBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("folder_nm", serialNumber)
                        .addFormDataPart("images", new File(currentFilePath).getName(), RequestBody.create(new File(currentFilePath), MultipartBody.FORM))
                        .build();
                Request request= new Request.Builder()
                        .url("http://app.device-vendor.example:8080/upload/uploadImage.do")
                        .post(requestBodyBuilder)
                        .build();

                OkHttpClient client = new OkHttpClient();
                responseBody = "";
                // enqueue runs the call on an OkHttp worker thread. Its callbacks therefore reach
                // the UI only through handler messages.
                client.newCall(request)
                        .enqueue(new okhttp3.Callback() {

                            @Override
                            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                                Log.d("TEST", "onFailure - IOException: " + e.getMessage());
                                // Network failures and timeouts become message 2 carrying
                                // ERROR_CODE_NO_CONNECTION.
                                handler.obtainMessage(2, ERROR_CODE_NO_CONNECTION).sendToTarget();
                            }

                            @Override
                            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                                int responseCode = response.code();
                                // The body can be read only once, so it is kept in responseBody
                                // for the log lines below.
                                responseBody = response.body().string();
                                Log.d("TEST", "onResponse - code: " + response.code());
                                Log.d("TEST", "onResponse - body: " + responseBody);

                                if(HttpURLConnection.HTTP_OK == responseCode) {
                                    Log.d("TEST", "HttpURLConnection.HTTP_OK");
                                    appendLog("\n\n[Contents]:");
                                    appendLog("\n" + responseBody);

                                    if(imageFileList == null){
                                        handler.sendEmptyMessage(3);
                                        return;
                                    }

                                    // 전송 완료된 파일 DB에 저장하기
                                    if(imageFileList.size() > 0){
                                        // The head of the list is the file just sent, because
                                        // every upload posts index 0.
                                        File tempFile = new File(imageFileList.get(0));
                                        String tempFileName = tempFile.getName();
                                        // The name is split on underscores; the second segment
                                        // decides whether the file is deleted or recorded. The
                                        // scan guaranteed more than 8 segments, so temp[1] exists.
                                        String[] temp = tempFileName.split("_");
                                        imageFileList.remove(0);

                                        if(temp[1].startsWith("XX")){

                                            // files marked "XX" are deleted after sending instead of being recorded
                                            if(tempFile.exists())
                                                tempFile.delete();
                                            JLog.d("TEST", "삭제한 파일 이름: " + tempFile.getPath());
                                        }else{
                                            if(dbAdapter == null)
                                                dbAdapter = DbSkinAdapter.getInstance(context);

                                            dbAdapter.open();
                                            // The existence check keeps the database from getting
                                            // a second row for the same path.
                                            if(!dbAdapter.onExistFile(tempFile.getPath()))
                                                dbAdapter.addSendImage(tempFile.getPath());
                                            dbAdapter.close();

                                            JLog.d("TEST", "파일 DB 저장");
                                        }
                                    }

                                    int remainingCount = imageFileList.size();

                                    if(remainingCount > 0){
                                        currentFilePath = imageFileList.get(0);
                                        // Message 0 carries the remaining count. After a 500 ms
                                        // delay the handler sets the bar to that count and starts
                                        // the next task; with totalCount 3, the first success
                                        // shows "2 / 3".
                                        Message message = new Message();
                                        message.what = 0;
                                        message.obj = remainingCount;

                                        // If the screen was cancelled or is finishing, no message
                                        // is sent and the chain simply stops.
                                        if(!cancelled && !isFinishing()){
                                            handler.sendMessageDelayed(message, 500);
                                        }
                                    }else{
                                        handler.sendEmptyMessage(1);
                                    }

                                }else{
                                    // Any non-200 status is passed as the message object, and
                                    // showErrorDialog maps it to a user-facing code.
                                    handler.obtainMessage(2, responseCode).sendToTarget();
                                }
                            }
                        });

            }else{

                // When the connectivity check fails, a dialog offers to open the system Wi-Fi
                // settings or to dismiss. Both buttons reset PREVENT_MORE_CLICK.
                LinearLayout dialogLayoutGroup = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                final Dialog waitDialog = new Dialog(context);
                waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                waitDialog.setContentView(dialogLayoutGroup);
                waitDialog.setCanceledOnTouchOutside(false);
                waitDialog.show();

                setTextTypeViewGroup(dialogLayoutGroup);
                ((TextView)waitDialog.findViewById(R.id.txt_contents)).setText(Html.fromHtml(String.format(getResources().getString(R.string.handset_connect_fail))));
                waitDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PREVENT_MORE_CLICK = false;
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        waitDialog.dismiss();
                    }
                });

                waitDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PREVENT_MORE_CLICK = false;
                        waitDialog.dismiss();
                    }
                });
            }
        }
    }

    public ExitCountdownTask exitCountdownTask = null;
    /**
     * Shows a dialog that counts down from 5 at one-second steps, then finishes the activity. The
     * close button ends the countdown early without finishing.
     */
    public class ExitCountdownTask extends AsyncTask {
        public TextView messageText = null;
        /**
         * Polled by doInBackground before each one-second sleep, and set by onCancelled.
         */
        public boolean cancelled = false;

        public Dialog dialog = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            LinearLayout dialogLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_exit_after_send, null);

            dialog = new Dialog(SettingsSendImagetoServerActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogLayout);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

            messageText = (TextView)dialog.findViewById(R.id.txt_contents);

            dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Calling onCancelled directly only sets the flag. The loop sees it within a
                    // second and returns false, so onPostExecute takes the branch that does not
                    // finish the activity.
                    onCancelled(null);
                }
            });
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

            // Holds the Integer published by doInBackground.
            int count = (int)values[0];

            if(messageText != null)
                messageText.setText(count + "");
        }

        @Override
        public void onCancelled(Object o) {
            super.onCancelled(o);
            cancelled = true;

            if(dialog != null){
                if(dialog.isShowing()){
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            if(messageText != null)
                messageText.setText(getString(R.string.txt_thank_you));

            // true means the countdown ran to the end. The thank-you text stays visible for one
            // second before the dialog closes and the activity finishes.
            if((Boolean)o) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog != null){
                            if(dialog.isShowing()){
                                dialog.dismiss();
                                dialog = null;
                            }
                        }

                        SettingsSendImagetoServerActivity.this.finish();
                    }
                }, 1000);
            }else{
                if(dialog != null){
                    if(dialog.isShowing()){
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            // Each pass sleeps one second and then publishes the count, so the dialog shows 5, 4,
            // 3, 2, 1 over about five seconds.
            int countDown = 5;

            while (countDown > 0) {
                if (cancelled)
                    return false;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(countDown);
                countDown--;
            }

            return true;
        }
    }

    private void showErrorDialog(int code) {
        // Maps an HTTP status to a user-facing code: 400, 403 and 404 become 5; 301 becomes 4; 500
        // and 503 become 6; anything else becomes 4. It also sets cancelled, so no further upload
        // is scheduled.
        appendLog("\n\nERROR!");

        String cause = getString(R.string.cancel_send_image);
        hideLoadingDialog();
        cancelled = true;
        int errorCode = ERROR_CODE_BAD_REQUEST;

        switch (code) {
            case HttpsURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_FORBIDDEN:
            case HttpURLConnection.HTTP_NOT_FOUND:{
                errorCode = ERROR_CODE_BAD_REQUEST;
                break;
            }
            case HttpURLConnection.HTTP_MOVED_PERM:{
                errorCode = ERROR_CODE_NO_CONNECTION;
                break;
            }
            case HttpsURLConnection.HTTP_INTERNAL_ERROR:
            case HttpsURLConnection.HTTP_UNAVAILABLE: {
                errorCode = ERROR_CODE_SERVERERROR;
                break;
            }
            default:
                errorCode = ERROR_CODE_NO_CONNECTION;
                break;
        }
        // For example, a 503 response appends "(ERROR CODE - 6)" on a new line under the cancel
        // text.
        cause = cause + "\n(ERROR CODE - " + errorCode + ")";
        LinearLayout dialogLayoutGroup = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(SettingsSendImagetoServerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayoutGroup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        ((TextView)dialog.findViewById(R.id.txt_contents)).setText(cause);
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void copyUsageFileFromAssets(){
    }

    // Thread Handler
    public Handler handler = new Handler(){
        // Main-thread message protocol: 0 means start the next upload with the remaining count in
        // obj; 1 means all files are sent; 2 means an error, with a status or code in obj; 3 only
        // closes the loading dialog.
        @Override
        public void handleMessage(Message msg) {
            int progress;

            switch (msg.what) {
                case 0:
                    progress = (Integer) msg.obj;
                    progressBar.setProgress(progress);
                    // Shows remaining over total, for example "2 / 3".
                    countText.setText(imageFileList.size() + " / " + totalCount);
                    // Each step rechecks connectivity before posting the next file.
                    new UploadImagesTask().execute();
                    break;
                case 1:
                    hideLoadingDialog();
                    progressBar.setProgress(0);
                    countText.setText(imageFileList.size() + " / " + totalCount);
                    statusText.setText(getString(R.string.not_exist_send_image_files_completed));

                    sendButton.setEnabled(false);

                    // The exit countdown runs only when the starting intent asked for it and the
                    // screen is not already closing.
                    if (exitRequired && !SettingsSendImagetoServerActivity.this.isFinishing()) {
                        exitCountdownTask = new ExitCountdownTask();
                        exitCountdownTask.execute();
                    }
                    break;
                case 2:
                    hideLoadingDialog();
                    int errorValue = (int)msg.obj;
                    showErrorDialog(errorValue);
                    break;
                case 3:
                    hideLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /** @See : OnCancelListener */
    @Override public void onCancel(DialogInterface dialog) {
        // Cancelling any dialog that uses this listener has the same effect as cancelling the
        // loading dialog.
        cancelRequestData();
    }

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
        return R.id.layout_settings_send_image_to_server;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_back:
                // The navigation buttons set PREVENT_MORE_CLICK before acting, so repeated taps
                // return early.
                if (PREVENT_MORE_CLICK) { return; } else { PREVENT_MORE_CLICK = true; }
                startActivity(new Intent(SettingsSendImagetoServerActivity.this, SettingsMainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_to_main:
                if (PREVENT_MORE_CLICK) { return; } else { PREVENT_MORE_CLICK = true; }
                startActivity(new Intent(SettingsSendImagetoServerActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_send_images:
                // Starts the upload chain from the current head of imageFileList.
                new UploadImagesTask().execute();
                break;
            default:
                break;
        }
    }

    /** 로딩 다이얼로그 시작 */
    public void showLoadingDialog() {
        // Nothing is shown while the activity is finishing, so no dialog is opened on a closing
        // window.
        if (!isFinishing()) {

            // An existing dialog is reused; a new one is built only after hideLoadingDialog has
            // cleared pd.
            if (pd == null) {
                ImageView mLoadingImageView = new ImageView(context);
                mLoadingImageView.setBackgroundResource(R.drawable.ic_loading_n2);

                // Dialog Animation
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                mLoadingImageView.startAnimation(anim);

                pd = new Dialog(context);
                pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pd.setContentView(mLoadingImageView);
                pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Dismissing the spinner with the back button cancels the upload chain through
                // cancelRequestData.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelRequestData();
                    }
                });
            }

            pd.show();
        }
    }

    public String currentFilePath = null;
    public String responseBody;
    public boolean cancelled = false;
    /** 로딩 다이얼로그 종료 */
    public void hideLoadingDialog() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    /** get data cancel. */
    public void cancelRequestData() {
        // An upload already in flight still completes and is recorded, but onResponse sees this
        // flag and schedules no further file.
        cancelled = true;
        hideLoadingDialog();

        String cause = getString(R.string.cancel_send_image);
        Toast.makeText(context, cause, Toast.LENGTH_LONG).show();
    }

    /**
     * <PRE>
     * 1. MethodName : isWiFiConnect
     * 2. Description: checks whether the active network is connected.
     * </PRE>
     * @return boolean true  if the active network is connected.
     *         		   false if not.
     */
    public boolean isWiFiConnect() {
        ConnectivityManager mConnManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnManager.getActiveNetworkInfo();
        // Any active network type counts, not only Wi-Fi; it must be in the CONNECTED state.
        boolean mWiFiConnected = ((mWiFiNetworkInfo != null) && (mWiFiNetworkInfo.getState() == NetworkInfo.State.CONNECTED));
        return mWiFiConnected;
    }

    /** Checks whether the server host answers within one second. */
    public boolean isWifiReachable(){
        boolean result = false;
        InetAddress getByName;

        try {
            getByName = InetAddress.getByName("www.device-vendor.example");
            // Gives the host one second to answer. Any exception, such as a failed name lookup,
            // leaves the result false.
            result = getByName.isReachable(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void appendLog(String msg) {
        // Only writes to logcat under the TEST tag.
        Log.d("TEST", msg);
    }

}
