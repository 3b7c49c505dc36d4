package com.dratavo.cdb.skin.diagnosis;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dratavo.android.chowishelper.WifiHandleDialog;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.wifi.WiFiHelperTask;
import com.dratavo.cdb.skin.wifi.WifiHelperImproveDialogActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiagnosisTakePictureExpertSensitivityActivity extends BaseActivity {
    public Button actionButton;
    public LinearLayout layout;
    public int mCurrentImageDeletePostion;
    public ImageView previewImage;
    public final String tag = DiagnosisTakePictureExpertSensitivityActivity.class.getSimpleName();

    public Context mContext = null;
    public int currentIndex = -1;

    public ArrayList<String> imagePaths = new ArrayList<>();

    public ArrayList<String> imageNames = new ArrayList<>();
    public int mCurrentImagePostion = 0;
    public WifiHandleDialog wifiHandleDialog = null;
    public Dialog progressDialog = null;
    public final int presetValue;
    public final int limitValue;
    public final int offsetValue;

    public Toast toast;
    public final int extraValue;

    /**
     * Dispatches clicks for the back, delete, analyse and Wi-Fi controls by view id; ids not
     * listed fall through to the default and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_to_back: {

                Log.d("TEST", "getClientSeq(): " + getClientSeq());
                // A client sequence of -1 means no client is selected, so nothing can be saved and
                // the screen leaves at once: WORK_MODE 0 goes to MainActivity, any other mode to
                // program selection.
                if (getClientSeq() == -1) {
                    if (PreferenceHandler.getIntPreferences(mContext, "WORK_MODE") == 0) {
                        startActivity(new Intent(mContext, MainActivity.class));
                    } else {
                        Intent intent2 = new Intent(mContext, DiagnosisSelectProgramActivity.class);
                        startActivity(intent2);
                    }
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);

                } else {
                    boolean isFileExist = false;

                    File file = null;
                    String rootPath = Constants.CLIENT_PATH + File.separator + "temp";
                    // Scans temp sub-folders 1 to 5 inclusive; one regular file in any of them is
                    // enough to ask the user whether to save before leaving.
                    for (int i = 1; i < 6; i++) {

                        file = new File(rootPath + File.separator + i);

                        // listFiles() returns null when the folder does not exist or cannot be
                        // read, so the null check keeps a missing slot folder from throwing.
                        File[] imageFiles = file.listFiles();
                        if (imageFiles != null && imageFiles.length > 0) {

                            for (File imageFile : imageFiles) {
                                // Only regular files count; sub-directories such as a result
                                // folder do not make the temp area look non-empty.
                                if (imageFile.isFile()) {
                                    isFileExist = true;
                                }
                            }
                        }
                    } // for loop end

                    // With nothing captured there is nothing to save, so the dialog is skipped and
                    // the user goes straight to program selection.
                    if (!isFileExist) {

                        Intent intent2 = new Intent(mContext, DiagnosisSelectProgramActivity.class);
                        startActivity(intent2);
                        finish();
                        overridePendingTransition(R.anim.fade, R.anim.hold);

                    } else {
                        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
                        final Dialog dialog = new Dialog(DiagnosisTakePictureExpertSensitivityActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(layout);
                        // Touching outside must not dismiss the dialog; the user has to pick save,
                        // leave without saving, or close.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        setTextTypeViewGroup(layout);

                        TextView dialogTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
                        TextView dialogContents = (TextView) dialog.findViewById(R.id.txt_contents);
                        dialogContents.setText(getString(R.string.txtDialogDoesSaveDiagnosisAndPicture));

                        Button acceptBtn = (Button) dialog.findViewById(R.id.btn_dialog_accept);
                        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dialog_cancel);

                        acceptBtn.setText(getString(R.string.btnESaveAndMove1));
                        cancelBtn.setText(getString(R.string.btnEMoveWithoutSave1));

                        // The close button stays on this screen without saving or leaving; the
                        // cancel button leaves without saving.
                        dialog.findViewById(R.id.btn_dialog_close).setVisibility(View.VISIBLE);

                        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before the background work starts, so it
                                // is no longer on screen while files are moved.
                                dialog.dismiss();

                                new AsyncTask<Object, Object, Object>() {

                                    // Builds the target file name: original base name plus the UR suffix
                                    private String buildFileName(String resultPath, String fileName) {
                                        // Only the part before the first dot is kept, so "a.b.jpg"
                                        // becomes "a_UR3.jpg" when the UR index is 3, or
                                        // "a_XX.jpg" when it is 0 or less. The resultPath argument
                                        // is not used.
                                        String[] nameParts = fileName.split("\\.");
                                        String suffix = getUrIndex(DiagnosisTakePictureExpertSensitivityActivity.this) > 0
                                                ? "UR" + getUrIndex(DiagnosisTakePictureExpertSensitivityActivity.this)
                                                : "XX";
                                        return nameParts[0] + "_" + suffix + ".jpg";
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                    }

                                    @Override
                                    protected Object doInBackground(Object... params) {

                                        // Target layout is
                                        // CLIENT_PATH/client<sequence>/none/<slot>, with slot 1 to
                                        // 5 mirroring the temp folders.
                                        String clientFolderPath = Constants.CLIENT_PATH + File.separator +
                                                "client" + getClientSequence(DiagnosisTakePictureExpertSensitivityActivity.this) + File.separator + "none";

                                        copyToClientFolder(clientFolderPath);

                                        // The return value is only logged in onPostExecute; it is
                                        // not a diagnosis sequence.
                                        return 0;
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        super.onPostExecute(o);
                                        Log.d("TEST", "ADD DIAG SEQ: " + o);

                                        // Runs on the UI thread after every file move has been
                                        // attempted, so the database row is written only once the
                                        // copy step ends.
                                        DbSkinAdapter mDbManager = DbSkinAdapter.getInstance(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this));
                                        mDbManager.open();

                                        Date date = new Date();
                                        // Diagnosis date is stored as local time in
                                        // yyyyMMdd_HHmmss, for example 20240105_093012.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                        String strDate = sdf.format(date);

                                        AnalysisDataSet analysisDataSet = new AnalysisDataSet();
                                        analysisDataSet.setAnalysisClientID(DiagnosisTakePictureExpertSensitivityActivity.getClientSeqNumber(DiagnosisTakePictureExpertSensitivityActivity.this));
                                        analysisDataSet.setAnalysisDiagDate(strDate);
                                        // Every measured score is set to -1, which marks the
                                        // record as image-only with no measured values yet.
                                        analysisDataSet.setAnalysisMoisture_t(-1);      // moisture t
                                        analysisDataSet.setAnalysisMoisture_u(-1);
                                        analysisDataSet.setAnalysisSebum_t(-1);
                                        analysisDataSet.setAnalysisSebum_u(-1);
                                        analysisDataSet.setAnalysisPore(-1);
                                        analysisDataSet.setAnalysisSpot(-1);
                                        analysisDataSet.setAnalysisWrinkle(-1);
                                        analysisDataSet.setAnalysisAcne(-1);
                                        analysisDataSet.setAnalysisKeratin(-1);
                                        analysisDataSet.setAnalysisComments("");

                                        // The adapter is opened just for this insert and closed
                                        // right after; the return value of addAnalysis is not
                                        // checked.
                                        mDbManager.addAnalysis(analysisDataSet);
                                        mDbManager.close();

                                        startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), DiagnosisSelectProgramActivity.class));
                                        finish();
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                    }

                                    // Moves the temp images (except results) into the client folder
                                    private void copyToClientFolder(String clientFolderPath) {
                                        // mkdirs creates the missing parent folders too; its
                                        // result is not checked.
                                        if (!new File(clientFolderPath).exists()) {
                                            new File(clientFolderPath).mkdirs();
                                        }
                                        String tempPath = Constants.CLIENT_PATH + File.separator + "temp";
                                        for (int i = 1; i < 6; i++) {
                                            File[] tempFiles = new File(tempPath + File.separator + i).listFiles();
                                            if (tempFiles != null && tempFiles.length > 0) {
                                                for (File tempFile : tempFiles) {
                                                    // Any path containing "result" is skipped, so result
                                                    // images stay in the temp area and are not moved.
                                                    if (tempFile.isFile() && !tempFile.getAbsolutePath().contains("result")) {
                                                        String newName = buildFileName(tempPath + File.separator + i + File.separator
                                                                + "result", tempFile.getName());
                                                        if (!new File(clientFolderPath + File.separator + i).exists()) {
                                                            new File(clientFolderPath + File.separator + i).mkdirs();
                                                        }
                                                        File targetFile = new File(clientFolderPath + File.separator + i + File.separator
                                                                + newName);
                                                        // renameTo moves the file rather than copying it, so
                                                        // the temp slot is emptied on success; a false
                                                        // result is ignored and the file then stays in temp.
                                                        tempFile.renameTo(targetFile);
                                                        // The media scanner is given the application context
                                                        // so the scan does not depend on this activity,
                                                        // which finishes in onPostExecute.
                                                        new JSingleMediaScanner(DiagnosisTakePictureExpertSensitivityActivity.this.getApplicationContext(),
                                                                targetFile);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }.execute();

                            }
                        });
                        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                startActivity(new Intent(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), DiagnosisSelectProgramActivity.class));
                                finish();
                                overridePendingTransition(R.anim.fade, R.anim.hold);
                            }
                        });
                        dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }

                break;
            }
            case R.id.btn_delete: {

                // Removal uses mCurrentImagePostion while the file deleted is at
                // mCurrentImageDeletePostion; the two indexes are set separately.
                if (mCurrentImagePostion != -1) {
                    deleteFileIfExists(imageNames.get(mCurrentImageDeletePostion));
                    imageNames.remove(mCurrentImagePostion);
                }

                if (!imageNames.isEmpty()) {
                    // index of last item
                    this.mCurrentImagePostion = imageNames.indexOf(imageNames.get(imageNames.size() - 1));

                    // display the last image
                    Bitmap bm = BitmapFactory.decodeFile(imageNames.get(imageNames.size() - 1));
                    previewImage.setImageBitmap(bm);

                } else {
                    // Once the list is empty the preview is hidden and the action button is
                    // disabled, since there is nothing left to show or act on.
                    previewImage.setVisibility(View.GONE);
                    actionButton.setEnabled(false);

                }
                setImageList(imageNames);

                // The analyse button is enabled only while at least one image remains.
                if (imageNames.size() > 0) // check analyse button
                    findViewById(R.id.btn_analyse).setEnabled(true);
                else
                    findViewById(R.id.btn_analyse).setEnabled(false);

                break;

            }
            case R.id.btn_analyse: {

                // The check uses imagePaths, but the log line and the delete branch use
                // imageNames; with no paths, analyse does nothing.
                if (imagePaths.size() < 1) {
                    return;
                }

                Log.d("TEST", "imagePathSensitivityArray - " + imageNames.size());

                goToQuestionOrWarn();
                break;
            }

            case R.id.btn_wifi: {
                final CheckBox checkBox = (CheckBox) view;

                //  unchecked!
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    return;
                }

                // On Android 9 (P) and later the GPS provider must be on before joining Wi-Fi; if
                // it is off, a location prompt is shown and this click ends.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        wifiHandleDialog = new WifiHandleDialog(mContext);

                        wifiHandleDialog.setContents(getString(R.string.need_permission_location))
                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Cancelling or declining the location prompt unchecks the
                                        // toggle so it reflects that no connection was started.
                                        CheckBox checkBox1 = (CheckBox) findViewById(R.id.btn_wifi);
                                        checkBox1.setChecked(false);
                                    }
                                })
                                .setBtnOk(getString(R.string.btnok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                wifiHandleDialog.dismiss();

                                                handleLocationConfirm(DiagnosisTakePictureExpertSensitivityActivity.this);
                                            }
                                        }).setBtnCancel(getString(R.string.btncancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        wifiHandleDialog.dismiss();

                                        CheckBox checkBox1 = (CheckBox) findViewById(R.id.btn_wifi);
                                        checkBox1.setChecked(false);

                                    }
                                }).show();

                        return;
                    }

                    String pairedWiFi = PreferenceHandler.getStrPreferences(this.getApplicationContext(), "PAIRED_SSID");
                    Log.d("TEST", "PAIRED_SSID: " + pairedWiFi);

                    // With a saved paired SSID the user is offered to join it; without one, Wi-Fi
                    // settings open directly.
                    if (!TextUtils.isEmpty(pairedWiFi)) {
                        String pairedWiFiMessage = "\'" + getString(R.string.app_name) + "\' " + String.format(getString(R.string.app_wants_join), pairedWiFi);

                        wifiHandleDialog = new WifiHandleDialog(mContext);
                        wifiHandleDialog.setContents(pairedWiFiMessage)
                                .setCancelCallback(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        CheckBox checkBox = (CheckBox) findViewById(R.id.btn_wifi);
                                        checkBox.setChecked(false);
                                    }
                                })
                                .setBtnOk(getString(R.string.txt_join),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                wifiHandleDialog.dismiss();

                                                // The join task is not started if the activity is
                                                // finishing by the time the dialog button is
                                                // pressed.
                                                if (!isFinishing()) {
                                                    setWifiTask(DiagnosisTakePictureExpertSensitivityActivity.this, new WiFiHelperTask(getActivityContext(DiagnosisTakePictureExpertSensitivityActivity.this), getWifiCallback(DiagnosisTakePictureExpertSensitivityActivity.this), pairedWiFi));
                                                    getWifiTask(DiagnosisTakePictureExpertSensitivityActivity.this).execute();
                                                }
                                            }
                                        }).setBtnCancel(getString(R.string.btn_set_wifi),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        wifiHandleDialog.dismiss();

                                        CheckBox checkBox = (CheckBox) findViewById(R.id.btn_wifi);
                                        checkBox.setChecked(false);

                                        // Opening Wi-Fi settings unchecks the toggle first,
                                        // because no connection is made from here.
                                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                        // FLAG_ACTIVITY_NEW_TASK starts the system settings screen
                                        // in its own task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }).show();

                    } else {
                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
                }

                // Below Android 9 the location check is skipped and the Wi-Fi helper screen opens
                // instead; SINGLE_TOP reuses it if it is already on top.
                startActivity(new Intent(this, WifiHelperImproveDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            }
            default:
                break;
        }
    }

}
