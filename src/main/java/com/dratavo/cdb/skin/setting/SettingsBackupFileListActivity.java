/*
 * Lets the user pick a file from a backup folder on external storage and returns its path to the
 * caller. onInit builds the list view and adapter, then posts a delayed message whose handler
 * starts a background task. That task walks the folder tree and collects the absolute path of
 * every regular file into the shared backupFiles list. When the task finishes, it sorts the list
 * and hands it to the adapter, or shows a dialog if nothing was found. The Open button maps the
 * adapter's selected index back into backupFiles, which works because the adapter holds that same
 * list object.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DbAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsBackupFileListActivity extends BaseActivity implements View.OnClickListener {

    public String tag = SettingsBackupFileListActivity.class.getSimpleName();
    public Context context = null;

    public SettingsBackupFileListAdapter adapter = null;
    public ListView listView = null;
    /**
     * Single result list shared by scanDirectory, the sort and the adapter; a position chosen in
     * the list view indexes straight into it.
     */
    public ArrayList<String> backupFiles = null;
    public DbAdapter dbAdapter = null;

    @Override
    public void onDestroy() {
        // Drops a pending message 0 so the delayed scan cannot start after the activity is
        // destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0 :
                    scanBackupFiles();

                    break;
            }
        }
    };

    @Override
    public void onInit() {

        context = this;

        dbAdapter = DbAdapter.getInstance(context);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_open).setOnClickListener(this);


        backupFiles = new ArrayList<>();
        adapter = new SettingsBackupFileListAdapter(context);
        listView = (ListView)findViewById(R.id.list);
        listView.setAdapter(adapter);

        // The scan starts 500 ms after init through message 0 rather than immediately;
        // handleMessage then calls scanBackupFiles.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    private void showNoFileDialog(){
        // Dialog with a single accept button that only dismisses itself; it is shown when the scan
        // returns an empty list.
        LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mainLayout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView msgTxt = (TextView) dialog.findViewById(R.id.txt_contents);
        msgTxt.setText(getString(R.string.the_backup_file));
        View btnConfirm = dialog.findViewById(R.id.btn_dialog_accept);
        btnConfirm.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void scanBackupFiles(){

        class CopyFileTask extends AsyncTask<Object, Object, ArrayList<String>> {
            public Dialog progressDialog = null;

            @Override
            public void onPreExecute() {

                // The progress indicator is an animated image inside an untitled, non-cancelable
                // dialog with a transparent background, so the user cannot back out of it until
                // onPostExecute dismisses it.
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(R.drawable.ic_loading_n2);
                Animation imgAinmation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                imageView.startAnimation(imgAinmation);

                progressDialog = new Dialog(context);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(imageView);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public ArrayList<String> doInBackground(Object... arg0) {


                // Root of the scan is the backup folder directly under external storage; the walk
                // runs here, off the UI thread.
                String Path= Environment.getExternalStorageDirectory() + "/backup/";
                return scanDirectory(Path);
            }

            @Override
            public void onPostExecute(ArrayList<String> result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // result is the same object as backupFiles, so sorting backupFiles below orders
                // exactly what the task returned.
                if(result != null && result.size() > 0 ) {

                    // Swapping the arguments gives a descending, case-insensitive order on the
                    // full path; for example, .../backup_b sorts before .../Backup_a.
                    Collections.sort(backupFiles, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return rhs.compareToIgnoreCase(lhs);
                        }
                    });

                    adapter.setDataSetList(backupFiles);
                } else {
                    showNoFileDialog();
                }

            }
        }
        new CopyFileTask().execute();
    }

    /**
     * Recursive walk: regular files are appended to backupFiles as absolute paths and directories
     * are descended into. The recursive call's return value is ignored because every level writes
     * to the same list. If the folder is missing or cannot be listed, dir.list() returns null and
     * nothing is added.
     */
    private ArrayList<String> scanDirectory(String path){
        File dir = new File(path);
        String[] list = dir.list();
        File file = null;
        String new_path = null;

        if(list != null){

            for(int i = 0; i < list.length; i++){
                file = new File(path+"/"+list[i]);//file 객체 생성
                if(file.isFile()){

                    backupFiles.add(file.getAbsolutePath());
                } else if(file.isDirectory()){
                    new_path = path+"/"+list[i];
                    scanDirectory(new_path);
                }
            }
        }

        return backupFiles;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.btn_open:

                // -1 means no row is selected; any other value is a position in backupFiles,
                // because the adapter was given that same list.
                int index = adapter.getSelectPostion();
                if(index != -1) {

                    // Reuses the launching intent as the result carrier and adds the chosen
                    // absolute path under the BACKUP_PATH key.
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("BACKUP_PATH", backupFiles.get(index));
                    setResult(RESULT_OK, returnIntent);

                    finish();
                } else {
                    Toast.makeText(context, getString(R.string.please_select_the), 3000).show();
                }

                break;
        }
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_backup_file_list;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_settings_backup_file_list;
    }


    @Override
    public int getButtonIdforLogo() {
        return -1;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return -1;
    }
}
