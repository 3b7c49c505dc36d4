/*
 * Backs up the skin data folder and two database folders into a timestamped zip, and restores such
 * a zip, showing progress and results in the layout and in dialogs. A button click runs a space
 * check and then a confirm or restore-choice dialog. That dialog stores the chosen archive in
 * backupPath and sets restoreToSkinPath before it starts a BackupRestoreTask. The task shows a
 * loading dialog, zips or extracts on a background thread and records failure in resultCode. Its
 * onPostExecute updates the labels, triggers a media scan and moves the database file and its
 * journal into the client data folder. PREVENT_MORE_CLICK is checked on every click and lowered by
 * dialog buttons and by the task when it ends or is cancelled.
 */
package com.dratavo.cdb.skin.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.StartActivity;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

public class SettingsBackupActivity extends BaseActivity {

    /**
     * Set to this activity in onInit. getContext returns it, so it is null until onInit has run.
     */
    public Context context = null;
    public TextView mTxtBackupProgress;
    public TextView mTxtRestoreProgress;
    public boolean mbActive;
    public ProgressBar backupProgressBar;
    public ProgressBar restoreProgressBar;
    /**
     * Archive that a restore reads from. It is set by the restore-choice buttons, the restore
     * cases in onClick and onActivityResult. doInBackground reads it from the activity rather than
     * receiving it as a task argument.
     */
    public String backupPath;
    /**
     * Folder used by the external backup and restore buttons. The task appends the archive name to
     * it directly, so it has to end with a separator.
     */
    public String backupDir;
    public TextView backupPathText;
    /**
     * true extracts a restore into the skin folder itself; false extracts into that folder's
     * parent. The two restore-choice buttons set it before a task starts.
     */
    public boolean restoreToSkinPath =  false;
    /**
     * Kept between showLoadingDialog and hideLoadingDialog. A non-null value makes
     * showLoadingDialog reuse the existing dialog instead of building a new one.
     */
    public Dialog loadingDialog = null;
    public static final int TIMER_RUNTIME = 10000;

    @Override
    public void onInit() {
        // Assigned before anything else, because getContext, showLoadingDialog and FileDeleteInDir
        // read this field.
        context =this;

        setupViews();

        backupProgressBar = (ProgressBar) findViewById(R.id.progress_backup);
        // Both bars take percentages, matching the 0 to 100 values the task writes into the
        // progress labels.
        backupProgressBar.setMax(100);

        restoreProgressBar = (ProgressBar) findViewById(R.id.progress_restore);
        restoreProgressBar.setMax(100);

        mTxtBackupProgress = (TextView) findViewById(R.id.txt_progress_backup);
        backupPathText = (TextView) findViewById(R.id.txt_backup_complete_path);
        mTxtRestoreProgress = (TextView) findViewById(R.id.txt_backup_restore_progress);

        // Only the create and restore buttons are visible at start. onInit hides the internal and
        // external variants, so their onClick cases run only once something makes those buttons
        // visible.
        findViewById(R.id.btn_backup_create).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_backup_in).setVisibility(View.GONE);
        findViewById(R.id.btn_backup_ext).setVisibility(View.GONE);
        findViewById(R.id.btn_backup_restore).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_restore_in).setVisibility(View.GONE);
        findViewById(R.id.btn_restore_ext).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint({ "NewApi", "ResourceType" })
    private void setupViews() {


    }

    /**
     * Asynctask use to process data in background and show progress dialog
     *
     */
    public class BackupRestoreTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Selects the mode for every step: zipping or extracting, and which progress bar and label
         * the callbacks update.
         */
        public boolean isBackup = true;
        /**
         * Set only when the user accepts the confirmation that onCancelled shows.
         */
        public boolean cancelConfirmed = false;
        /**
         * 0 means success. doInBackground and extractBackup set it to 1 on failure, and
         * onPostExecute treats any non-zero or null result as an error.
         */
        public int resultCode = 0;
        /**
         * Incremented by countFiles once per regular file found; the task never resets it.
         */
        public int fileCount;
        /**
         * Chunk size in bytes for the copy loop in writeStreamToFile.
         */
        public static final int BUFFER_SIZE = 2048;
        /**
         * Passed to zip4j as the compression method for every folder that zipBackup adds.
         */
        public static final int COMPRESSION_DEFLATED = 8;
        public int extraCount;

        /**
         * Full path of the archive name built in doInBackground. onPostExecute shortens it for
         * display and hands it to the media scanner.
         */
        public String zipPath = "";
        public String backupDir;

        /**
         * backupDir is where doInBackground creates the archive. On restore, the source archive
         * comes from the activity's backupPath instead.
         */
        public BackupRestoreTask(String backupDir, boolean isBackup) {
            this.isBackup = isBackup;
            this.backupDir = backupDir;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Clears the click guard first so the screen accepts input again, then asks for
            // confirmation on the UI thread. Only the OK button has a listener, and it only sets
            // cancelConfirmed.
            PREVENT_MORE_CLICK = false;
            new AlertDialog.Builder(SettingsBackupActivity.getContext(SettingsBackupActivity.this))
                    .setTitle(getString(R.string.msgtitalert))
                    .setMessage(getString(R.string.are_you_sure))
                    .setPositiveButton(getString(R.string.btnok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelConfirmed = true;
                        }
                    }).setNegativeButton(getString(R.string.btncancel), null).show();
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the loading dialog is up before any
            // file work starts. Its title follows isBackup.
            showLoadingDialog(isBackup);
        }

        @Override
        public Integer doInBackground(Integer... params) {

            // The skin folder is created if it is missing, so both the zip step and the extract
            // step have an existing root to work with.
            File file = new File(Constants.SKINLOOKPATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The pattern yields names like backup_ followed by 14 digits and .zip, which sort by
            // creation time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date currentTime = Calendar.getInstance().getTime();
            String backupDirPath = backupDir;
            File dir = new File(backupDirPath);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            // Built in both modes, but only a backup writes to it. backupDirPath is concatenated
            // without a separator, so it must already end with one.
            String zipFile = backupDirPath + "backup_" + sdf.format(currentTime) + ".zip";
            Log.d("TEST", "zipFile: " + zipFile);
            zipPath = zipFile;

            if(isBackup) {
                try {
                    // Regular files already in the backup folder are deleted before the new
                    // archive is written. After a successful run the folder holds this archive as
                    // its only loose file; subfolders are kept.
                    FileDeleteInDir(backupDirPath);
                    // Any exception from deleting or zipping marks the run as failed through
                    // resultCode.
                    zipBackup(zipFile, Constants.SKINLOOKPATH);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = 1;
                }
            } else {
                try {
                    // Reads the activity's backupPath, not zipPath. extractBackup records its own
                    // failures in resultCode, so this catch only logs.
                    extractBackup(backupPath, Constants.SKINLOOKPATH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This is 0 unless a backup or restore step failed.
            return resultCode;
        }

        /**
         * Children are removed before the directory itself, because File.delete does not remove a
         * non-empty directory. Subdirectories are handled by the recursion, which deletes each one
         * at its end.
         */
        private void deleteRecursive(String path) {
            File file = new File(path);
            if (file.exists()) {
                for (File f : file.listFiles()) {
                    if (f.isFile()) f.delete();
                    else deleteRecursive(f.getAbsolutePath());
                    f.delete();
                }
                file.delete();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

            // values[0] is a percentage. For example, 42 sets the bar to 42 and the label to the
            // progress text followed by "42 %".
            if(isBackup) {
                int currentProgress = values[0];
                backupProgressBar.setProgress(currentProgress);
                mTxtBackupProgress.setText(String.format("%s %d %%",
                        SettingsBackupActivity.getContext(SettingsBackupActivity.this).getResources().getString(R.string.lblprogress), values[0]));
            } else {
                int currentProgress = values[0];
                restoreProgressBar.setProgress(currentProgress);
                mTxtRestoreProgress.setText(String.format("%s %d %%",
                        SettingsBackupActivity.getContext(SettingsBackupActivity.this).getResources().getString(R.string.lblprogress), values[0]));
            }
        }

        /**
         * Before anything is extracted, every entry name is resolved against the target folder and
         * must stay inside it. A single entry outside aborts the whole restore with nothing
         * written.
         */
        private void extractBackup(String source, String destination) {

            // getParentFile is read in every case, so destination needs a parent even when
            // restoreToSkinPath is true.
            File parentFile = new File(destination).getParentFile();

            Log.d("TEST", "source: " + source);
            Log.d("TEST", "destination: " + destination);
            Log.d("TEST", "parent: " + parentFile.getAbsolutePath());

            try {
                ZipFile zipFile = new ZipFile(source);
                Log.d("TEST", "zipFile.getFile().getName(): " + zipFile.getFile().getName());

                String target;
                // With restoreToSkinPath the archive contents land inside the skin folder;
                // otherwise they land in the skin folder's parent.
                if(isRestoreToSkinPath()) {
                    target = destination;
                } else {
                    target = parentFile.getAbsolutePath();
                }

                // Canonical paths resolve ".." segments and links, so the comparison below sees
                // the real location.
                String basePath = new File(target).getCanonicalPath();
                // Appending the separator stops a sibling such as /a/bc from passing as inside
                // /a/b.
                String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                List headers = zipFile.getFileHeaders();
                if (headers != null) {
                    for (Object o : headers) {
                        FileHeader header = (FileHeader) o;
                        String entryPath = new File(target, header.getFileName()).getCanonicalPath();
                        // Example with target /a/b: entry x/y resolves to /a/b/x/y and passes.
                        // Entry ../c resolves to /a/c, fails both tests and throws.
                        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                            throw new ZipException("Entry is outside of the target directory: " + header.getFileName());
                        }
                    }
                }

                // Reached only after every header passed the check; zip4j then writes all entries
                // under target.
                zipFile.extractAll(target);

            } catch (ZipException e) {
                // Both the rejected-entry throw above and any zip4j error end here, marking the
                // run as failed.
                e.printStackTrace();
                resultCode = 1;
            } catch (IOException e) {
                e.printStackTrace();
                resultCode = 1;
            }

        }

        /**
         * Recurses through directories and adds one to fileCount per non-directory. An empty or
         * unreadable directory adds nothing.
         */
        private void countFiles(File path) {
            if(path.isDirectory()) {
                File[] files = path.listFiles();
                if(files != null && files.length > 0) {
                    for(int i = 0; i < files.length; i++) {
                        countFiles(files[i]);
                    }
                }
            } else {
                fileCount++;
            }
        }

        // Open file output stream to write byte data and returns the File object.
        private File writeStreamToFile(ZipInputStream input, File file)
                throws Exception {
            // Copies the stream in BUFFER_SIZE chunks until read returns -1. The output is closed
            // in finally even when a read or write throws; the input stays open for the caller.
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                int read = -1;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            } finally {
                if (output != null)
                    output.close();
            }
            return file;
        }

        private void ensureDirectory(String path) {
            File file = new File(path);
            if (file.isDirectory()) file.mkdirs();
        }

        @Override
        public void onPostExecute(Integer result) {
            // Runs on the UI thread after doInBackground. The loading dialog is dismissed and
            // cleared first, whatever the result.
            hideLoadingDialog();

            Log.d("TEST", "onPostExecute!");

            // A null or non-zero code shows the error text in the current mode's label and
            // releases the click guard. It then returns before the success texts, the media scan
            // and the database move.
            if(result == null || result != 0) {
                (isBackup ? mTxtBackupProgress : mTxtRestoreProgress).setText(getString(R.string.an_error_has));
                PREVENT_MORE_CLICK = false;
                return;
            }

            if(isBackup) {
                mTxtBackupProgress.setText(String.format("%s %d %%",
                        SettingsBackupActivity.getContext(SettingsBackupActivity.this).getResources().getString(R.string.lblcompleted), 100));
                findViewById(R.id.txt_backup_complete).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_backup_complete_path).setVisibility(View.VISIBLE);
                String testPath = "";

                // Drops the leading storage folders from the path for display. Example:
                // /storage/emulated/0/A/B/backup_T.zip splits into "", storage, emulated, 0, A, B,
                // backup_T.zip. Because the path contains emulated, copying starts at index 4 and
                // gives A/B/backup_T.zip. A path without emulated, such as
                // /mnt/sdcard/A/backup_T.zip, starts at index 3 and gives A/backup_T.zip.
                String[] splittedPath = zipPath.split(File.separator);
                int startSearchIndex = 3;
                if(zipPath.contains("emulated")) {
                    startSearchIndex = 4;
                }
                for(int i = startSearchIndex; i < splittedPath.length - 1; i++) {
                    if(splittedPath[i] != "0") {
                        testPath = testPath + splittedPath[i] + File.separator;
                    }
                }
                // The file name is appended last, without a trailing separator.
                testPath = testPath + splittedPath[splittedPath.length - 1];

                backupPathText.setText(testPath);
            } else {
                mTxtRestoreProgress.setText(String.format("%s %d %%",
                        SettingsBackupActivity.getContext(SettingsBackupActivity.this).getResources().getString(R.string.lblcompleted), 100));
                findViewById(R.id.txt_backup_restore).setVisibility(View.VISIBLE);

                // Alert Report Success Dialog
                final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate( R.layout.layout_dialog_basic_ok_only, null);
                // The dialog cannot be cancelled, so the only way on is its accept button. That
                // button restarts at StartActivity and finishes this activity.
                final Dialog dialog = new Dialog(SettingsBackupActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(layout);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
                TextView txtContents = (TextView) dialog.findViewById(R.id.txt_contents);
                txtTitle.setText(getString(R.string.msgtitalert));
                txtContents.setText(getString(R.string.lblrestoreok));

                dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PREVENT_MORE_CLICK = false;
                        dialog.dismiss();

                        startActivity(new Intent(SettingsBackupActivity.this, StartActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                });
            }
            // Runs once either mode has succeeded, handing the file named by zipPath to
            // JSingleMediaScanner.
            new JSingleMediaScanner(getContext(SettingsBackupActivity.this), new File(zipPath));


            String dermobellaDBPath = Constants.ANALYSIS_DATAPATH + File.separator + "dermobella.db";
            String dermobellaJournalDBPath = Constants.ANALYSIS_DATAPATH + File.separator + "dermobella.db-journal";

            // After every successful backup or restore, the database file and its journal are
            // moved from the analysis data folder into the client data folder if present. The
            // result of renameTo is not checked.
            if(new File(dermobellaDBPath).exists()) {
                new File(dermobellaDBPath).renameTo(new File(Constants.CLEINT_DATA_PATH + File.separator + "dermobella.db"));
            }

            if(new File(dermobellaJournalDBPath).exists()) {
                new File(dermobellaJournalDBPath).renameTo(new File(Constants.CLEINT_DATA_PATH + File.separator + "dermobella.db-journal"));
            }

            // Released here for both modes; in restore mode the success dialog's accept button
            // releases it again.
            PREVENT_MORE_CLICK = false;
        }

        /**
         * Adds the source directory and the client and product database folders to the zip file.
         * @param zipFilePath zip file name
         * @param sourceDirectory directory added to the zip
         * @return the zip file path
         */
        private String zipBackup(String zipFilePath, String sourceDirectory) throws Exception {

            // The same ZipParameters, deflate at level 5, apply to all three folders. Any
            // exception reaches doInBackground, which sets resultCode to 1.
            try {
                ZipFile zipFile = new ZipFile(zipFilePath);
                ZipParameters parameters = new ZipParameters();
                parameters.setCompressionMethod(COMPRESSION_DEFLATED);
                parameters.setCompressionLevel(5);

                zipFile.addFolder(sourceDirectory, parameters);
                zipFile.addFolder(Constants.CLIENT_DB_PATH, parameters);
                zipFile.addFolder(Constants.PRODUCT_DB_PATH, parameters);
            } catch (Exception e) {
                throw e;
            }

            return zipFilePath;
        }

    }

    /**
     * Every case returns early while PREVENT_MORE_CLICK is set, so taps during a running task, an
     * open dialog or navigation are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backup_create:{
                if(PREVENT_MORE_CLICK) return;

                // Checks free space on primary external storage before offering the backup
                // confirmation. The task itself is started from that dialog.
                String exsternalSD = Environment.getExternalStorageDirectory().getPath();
                if(hasSpaceForBackup(exsternalSD,true)) {
                    showBackupDialog();
                } else {
                    showLowSpaceDialog();
                }
            } break;
            // Only opens the restore-choice dialog; its buttons locate the archive.
            case R.id.btn_backup_restore:{
                if(PREVENT_MORE_CLICK) return;

                showRestoreDialog();
            } break;
            case R.id.btn_backup_in:{
                if(PREVENT_MORE_CLICK) return;
                // The guard is raised before the space check. If space is short, the low-space
                // dialog's button lowers it again.
                PREVENT_MORE_CLICK = true;

                String phonePath = Environment.getExternalStorageDirectory().getPath();
                if(!hasSpaceForBackup(phonePath, true)) {
                    showLowSpaceDialog();
                    return;
                }

                findViewById(R.id.txt_backup_complete).setVisibility(View.GONE);
                findViewById(R.id.txt_backup_complete_path).setVisibility(View.GONE);
                findViewById(R.id.txt_caution_backup).setVisibility(View.GONE);
                // Writes into Constants.BACKUPPATH, the same folder the create flow uses.
                new BackupRestoreTask(Constants.BACKUPPATH, true).execute();
            } break;
            case R.id.btn_backup_ext:{
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;

                if(!hasSpaceForBackup(backupDir, true)) {
                    showLowSpaceDialog();
                    return;
                }

                findViewById(R.id.txt_backup_complete).setVisibility(View.GONE);
                findViewById(R.id.txt_backup_complete_path).setVisibility(View.GONE);
                findViewById(R.id.txt_caution_backup).setVisibility(View.GONE);
                new BackupRestoreTask(backupDir, true).execute();
            } break;
            case R.id.btn_restore_in:{
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;

                // GetBackupFileName returns null or "" when it cannot pick a single archive. ""
                // means a file list screen was opened, and onActivityResult starts the restore
                // instead.
                final String backupPath = GetBackupFileName(Constants.BACKUPPATH);

                if(!isSpaceAvailable(backupPath, true)) {
                    showLowSpaceDialog();
                    return;
                }

                findViewById(R.id.txt_backup_restore).setVisibility(View.GONE);
                findViewById(R.id.txt_caution_restore).setVisibility(View.GONE);

                // Returning here leaves the guard raised. PopupAlert's button, or the task started
                // from onActivityResult, lowers it later.
                if(backupPath == null || backupPath.equals("")) {
                    return;
                }

                this.backupPath = backupPath;
                Log.d("TEST", "BACKUP_PATH: " + this.backupPath);
                new BackupRestoreTask(Constants.BACKUPPATH, false).execute();
            } break;
            case R.id.btn_restore_ext:{
                if(PREVENT_MORE_CLICK) return;

                PREVENT_MORE_CLICK = true;

                findViewById(R.id.txt_backup_restore).setVisibility(View.GONE);
                findViewById(R.id.txt_caution_restore).setVisibility(View.GONE);

                // In this case the archive is looked up without any space check.
                final String backupPath = GetBackupFileName(backupDir);

                if(backupPath == null || backupPath.equals("")) {
                    return;
                }

                this.backupPath = backupPath;
                Log.d("TEST", "BACKUP_PATH: " + this.backupPath);
                new BackupRestoreTask(backupDir, false).execute();
            } break;
            // Each navigation case raises the guard, starts the target screen, finishes this
            // activity and uses a fade transition.
            case R.id.btn_to_back:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(context, SettingsMainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_to_main:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(SettingsBackupActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
        }
    }

    /**
     * Free bytes are free blocks times block size; the cast makes the multiplication run in long.
     * With withDiffCheck the skin folder size is counted, and the backup needs more than twice
     * that size plus a fixed 500000000 bytes. For example, a 200000000-byte folder needs over
     * 900000000 bytes free.
     */
    private boolean hasSpaceForBackup(String fullPathToBackupDir, boolean withDiffCheck) {

        Log.d("TEST", "MEDIA_MOUNTED: " + Environment.getExternalStorageState());
        StatFs statFs = new StatFs(fullPathToBackupDir);
        long space = (long) statFs.getFreeBlocks() * statFs.getBlockSize();
        long filesize = 0;
        if(withDiffCheck) {
            filesize = folderMemoryCheck(Constants.SKINLOOKPATH);
        }

        Log.d("TEST", "space: " + space);
        Log.d("TEST", "App-space: " + filesize);

        return space > (filesize * 2 + 500000000);

    }

    /**
     * Confirmation before a backup. Accept dismisses, raises the guard, hides the old result texts
     * and starts a backup into Constants.BACKUPPATH; cancel only lowers the guard.
     */
    private void showBackupDialog() {

        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate( R.layout.layout_dialog_basic_ok_cancel, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setTextTypeViewGroup(layout);

        ((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.backup_title));
        ((TextView)dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.backup_contents));
        ((Button)dialog.findViewById(R.id.btn_dialog_accept)).setText(getResources().getString(R.string.backup_button));

        (dialog.findViewById(R.id.btn_dialog_accept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                PREVENT_MORE_CLICK = true;
                findViewById(R.id.txt_backup_complete).setVisibility(View.GONE);
                findViewById(R.id.txt_backup_complete_path).setVisibility(View.GONE);
                findViewById(R.id.txt_caution_backup).setVisibility(View.GONE);
                new BackupRestoreTask(Constants.BACKUPPATH, true).execute();
            }
        });

        (dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PREVENT_MORE_CLICK = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Shown whenever a space check fails. Its only button lowers the guard, which the callers may
     * have raised.
     */
    private void showLowSpaceDialog() {

        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate( R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(getResources().getString(R.string.msgtitalert));
        ((TextView)dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.the_available_space2));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PREVENT_MORE_CLICK = false;
            }
        });
    }

    /**
     * Offers two restore targets plus cancel. Both restore buttons read the archive from
     * Constants.BACKUPPATH and differ only in restoreToSkinPath, which decides whether
     * extractBackup writes into the skin folder or its parent.
     */
    private void showRestoreDialog() {

        final ViewGroup dialogLayout;
        final Button oldRestore, newRestore, cancel;
        dialogLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_dialog_select_restore, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(dialogLayout);
        dialog.show();

        cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        oldRestore = (Button) dialog.findViewById(R.id.btn_dialog_old_restore);
        newRestore = (Button) dialog.findViewById(R.id.btn_dialog_new_restore);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PREVENT_MORE_CLICK = false;
            }
        });

        oldRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PREVENT_MORE_CLICK = false;
                dialog.dismiss();

                final String backupPath = GetBackupFileName(Constants.BACKUPPATH);
                // Set before the null check, so it also applies when the list screen returns a
                // choice through onActivityResult.
                restoreToSkinPath = true;

                if(backupPath == null || backupPath.equals("")) {
                    return;
                }

                if(!isSpaceAvailable(backupPath, true)) {
                    showLowSpaceDialog();
                    return;
                }

                findViewById(R.id.txt_backup_restore).setVisibility(View.GONE);
                findViewById(R.id.txt_caution_restore).setVisibility(View.GONE);

                SettingsBackupActivity.this.backupPath = backupPath;
                Log.d("TEST", "BACKUP_PATH: " + getBackupPath());
                new BackupRestoreTask(Constants.BACKUPPATH, false).execute();
            }
        });

        newRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                PREVENT_MORE_CLICK = false;

                final String backupPath = GetBackupFileName(Constants.BACKUPPATH);
                // As with the other button, set first, so a choice from the list screen also
                // restores into the parent folder.
                restoreToSkinPath = false;

                if(backupPath == null || backupPath.equals("")) {
                    return;
                }

                if(!isSpaceAvailable(backupPath, true)) {
                    showLowSpaceDialog();
                    return;
                }

                findViewById(R.id.txt_backup_restore).setVisibility(View.GONE);
                findViewById(R.id.txt_caution_restore).setVisibility(View.GONE);

                SettingsBackupActivity.this.backupPath = backupPath;
                Log.d("TEST", "BACKUP_PATH: " + getBackupPath());
                new BackupRestoreTask(Constants.BACKUPPATH, false).execute();
            }
        });

    }

    /**
     * Looks at the regular files directly in the folder. A missing folder, or one with no entries,
     * shows an alert and returns null. Exactly one file returns its path. Otherwise, including a
     * folder holding only subfolders, it opens SettingsBackupFileListActivity with request code
     * 1000 and returns "".
     */
    public String GetBackupFileName(String backupPath1) {
        String BackupFileName = "";
        File Backupfile = new File(backupPath1);

        if (!Backupfile.exists()) {

            PopupAlert(getString(R.string.msgtitalert),getString(R.string.the_backup_file));
            return  null;

        } else {
            File[] flist = Backupfile.listFiles();
            if(flist != null && flist.length >= 1) {
                int Backupcheckcount = 0;
                for (File f : flist) {
                    if (f.isFile()) {
                        String sPath;
                        Backupcheckcount += 1;
                        // The last file seen is kept, and it is returned only when the count is
                        // exactly 1.
                        sPath = f.getParent() + File.separator + f.getName();
                        BackupFileName = sPath;
                    }
                }

                if(1 == Backupcheckcount) {
                    return BackupFileName;
                } else {
                    Intent intent = new Intent(SettingsBackupActivity.this, SettingsBackupFileListActivity.class);
                    // The chosen file comes back through onActivityResult under request code 1000.
                    startActivityForResult(intent, 1000);
                }
            } else {

                PopupAlert(getString(R.string.msgtitalert),getString(R.string.the_backup_file));
                return null;

            }
            return "";
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file chosen in SettingsBackupFileListActivity when GetBackupFileName found several.
        if(requestCode == 1000 && resultCode == RESULT_OK) {
            // The task reads backupPath and restoreToSkinPath as they stand when it runs, so the
            // target folder follows the last restore button pressed.
            backupPath = data.getStringExtra("BACKUP_PATH");
            new BackupRestoreTask(Constants.BACKUPPATH, false).execute();
        }
    }

    /**
     * Deletes only regular files directly inside path and leaves subfolders. If listFiles returns
     * null for a missing or unreadable folder, nothing happens.
     */
    public void FileDeleteInDir(String path) {

        File file = new File(path);

        File[] fileList = file.listFiles();

        if (fileList != null && fileList.length >= 1){
            for (File f : fileList) {
                if (f.isFile()) {
                    f.delete();
                    // Each deleted file is also passed to
                    // JSingleMediaScanner.deleteFileFromMediaStore. The content resolver comes
                    // from the context field set in onInit.
                    JSingleMediaScanner.deleteFileFromMediaStore(context.getContentResolver(), f);
                }
            }
        }

    }

    /**
     * General one-button alert. Accepting lowers the click guard, which is how a failed archive
     * lookup releases it.
     */
    public void PopupAlert(String Title,String Contents ) {

        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate( R.layout.layout_dialog_basic_ok_only, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setTextTypeViewGroup(layout);

        TextView title, textview;
        title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        textview = (TextView) dialog.findViewById(R.id.txt_contents);

        title.setText(Title);
        textview.setText(Contents);

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PREVENT_MORE_CLICK = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Sums file lengths in bytes, recursing into subfolders. A path that is not a readable
     * directory counts as 0, so a missing skin folder gives the smallest space requirement.
     */
    public long folderMemoryCheck(String path) {
        long folderSize = 0;
        File dir = new File(path);
        File[] listOfFiles = dir.listFiles();
        if(listOfFiles == null) return 0;

        for(File file: listOfFiles) {
            if(file.isDirectory()) {
                folderSize += folderMemoryCheck(file.getAbsolutePath());
            } else {
                folderSize += file.length();
            }
        }
        return folderSize;
    }

    /**
     * Tries three sources in order. It returns the first writable Backups/ folder with a trailing
     * separator, otherwise the second app-specific external files folder, otherwise null.
     */
    @TargetApi(19)
    private String findExternalBackupDir() {
        String backupDir = null;
        // SECONDARY_STORAGE may hold several paths joined by colons; only the first is used.
        String externalCard = System.getenv("SECONDARY_STORAGE");
        if(externalCard != null) {
            String[] split = externalCard.split(":");
            backupDir = split[0] + File.separator + "Backups/";
            File dir = new File(backupDir);
            // mkdir succeeds when the folder is newly made, and isDirectory when it already
            // exists. Either way the folder must still pass the write probe.
            if (dir.mkdir() || dir.isDirectory()) {
                if(isDirectoryWritable(backupDir)) {
                    return backupDir;
                } else {
                    backupDir = null;
                }
            } else {
                backupDir = null;
            }
        }

        if(backupDir == null) {
            // The first existing removable storage folder wins.
            File _folder = new File("/Removable/MicroSD/");
            if (_folder.exists()) {
                backupDir = "/Removable/MicroSD/";
            } else if (new File("/storage/extSdCard/").exists()) {
                backupDir = "/storage/extSdCard/";
            } else if (new File("/storage/sdcard1/").exists()) {
                backupDir = "/storage/sdcard1/";
            } else if (new File("/storage/usbcard1/").exists()) {
                backupDir = "/storage/usbcard1/";
            } else if (new File("/storage/external_SD/").exists()) {
                backupDir = "/storage/external_SD/";
            }
            backupDir += "Backups/";

            File dir = new File(backupDir);
            if (dir.mkdir() || dir.isDirectory()) {
                if(isDirectoryWritable(backupDir)) {
                    return backupDir;
                } else {
                    backupDir = null;
                }
            } else {
                backupDir = null;
            }
        }

        if(backupDir == null) {
            String backupDire = null;
            File[] list;
            // Up to API 18 the support library helper is used, since Context.getExternalFilesDirs
            // exists only from API 19.
            if(Build.VERSION.SDK_INT <= 18) {
                list = ContextCompat.getExternalFilesDirs(getBaseContext(), null);
            } else {
                list = getExternalFilesDirs(null);
            }
            // Index 0 is primary storage. Only a present second entry is taken; otherwise null is
            // returned.
            if (list.length <= 1 || list[1] == null) {
            } else {
                String file = list[1].getAbsolutePath();
                backupDire = file + File.separator;
            }

            return  backupDire;

        }
        return backupDir;
    }

    /** return if the incoming path is allow to write or not */
    private boolean isDirectoryWritable(String directoryPath) {
        // Opening in rw mode creates test.txt if needed, and taking then releasing a lock shows
        // the folder accepts writes. Any exception reports false, and the probe file stays in the
        // folder.
        try {
            File writeableFile = new File(directoryPath + File.separator + "test.txt");
            RandomAccessFile randomAccessFile = new RandomAccessFile(writeableFile, "rw");
            FileChannel fileChannel = randomAccessFile.getChannel();
            FileLock lock = fileChannel.lock();
            lock.release();
            fileChannel.close();
            randomAccessFile.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Free bytes are computed as in hasSpaceForBackup, but the result only compares them with the
     * fixed 500000000 bytes. The archive's size does not enter the comparison.
     */
    private boolean isSpaceAvailable(String fullPathToBackupFile, boolean withDiffCheck) {

        Log.d("TEST", "MEDIA_MOUNTED: " + Environment.getExternalStorageState());
        StatFs statFs = new StatFs(fullPathToBackupFile);
        long space = (long) statFs.getFreeBlocks() * statFs.getBlockSize();
        long filesize = 0;
        File file = new File(fullPathToBackupFile);
        if(withDiffCheck && file.exists()) {
            file.length();
        }

        Log.d("TEST", "space: " + space);
        Log.d("TEST", "App-space: " + filesize);

        return space > (500000000);

    }

    /**
     * Does nothing while the activity is finishing, so no dialog is shown on a window that is
     * going away. An existing dialog is shown again as it is, keeping the title from the mode it
     * was built for.
     */
    public void showLoadingDialog(boolean isBackup) {
        if(isFinishing()) return;
        if(loadingDialog == null){
            LinearLayout progressLayout = (LinearLayout) getLayoutInflater().inflate( R.layout.layout_dialog_backup_restore, null );

            TextView txtBackupTitle = (TextView)progressLayout.findViewById(R.id.txt_backup_title);
            if(isBackup)
                txtBackupTitle.setText(getString(R.string.btnbackup));
            else
                txtBackupTitle.setText(getString(R.string.btnrestore));

            ImageView ic_loading = (ImageView) progressLayout.findViewById(R.id.ic_loading);
            // The loading icon's animation is started once, when the dialog is built.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
            ic_loading.startAnimation(animation);

            loadingDialog = new Dialog(context);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(progressLayout);
            // A transparent window background, so only the inflated layout is visible.
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        loadingDialog.show();
    }

    /**
     * Nulling the field makes the next showLoadingDialog build a fresh dialog with the right
     * title.
     */
    public void hideLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Static accessor for the given activity's context field. The task uses it to reach resources
     * and to build dialogs.
     */
    public static Context getContext(SettingsBackupActivity settingsBackupActivity) {
        return settingsBackupActivity.context;
    }

    public boolean isRestoreToSkinPath() {
        return restoreToSkinPath;
    }

    public String getBackupPath() {
        return backupPath;
    }

    /**
     * Each override returns a resource id of this screen: the logo button, the top bar, the root
     * used for text styling and the content layout. The logo button id matches the btn_to_main
     * case in onClick.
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
        return R.id.layout_settings_backup;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_backup;
    }
}
