package com.dratavo.cdb.skin.diagnosis;

import android.view.ViewGroup;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;

public class DiagnosisAutoTakePictureActivity extends BaseActivity {

    public CaptureThread captureThread;

    public boolean buttonsUpdated;

    public final String TAG = DiagnosisAutoTakePictureActivity.class.getSimpleName();

    public boolean capturing=false;
    /**
     * Holds at most 60 frames; what happens when it is full depends on whether callers use offer
     * or put.
     */
    public ArrayBlockingQueue<byte[]> frameQueue2 = new ArrayBlockingQueue<byte[]>(60);

    public final int MSG_SNAPSHOT_FILE;

    public int currentIndex;

    // Static accessor so other classes can apply the text type to a view group of this activity
    public static void applyTextTypeViewGroup(DiagnosisAutoTakePictureActivity activity, ViewGroup group) {
        activity.setTextTypeViewGroup(group);
    }

    private void selectMenu(int resId) {

        // Every button in both rows is cleared first, so after this call only the buttons set in
        // the switch stay selected.
        buttonsUpdated = true;

        findViewById(R.id.btn_pores).setSelected(false);
        findViewById(R.id.btn_spots).setSelected(false);
        findViewById(R.id.btn_wrinkles).setSelected(false);
        findViewById(R.id.btn_uv).setSelected(false);
        findViewById(R.id.btn_shine).setSelected(false);
        findViewById(R.id.btn_keratin).setSelected(false);

        findViewById(R.id.btn_standard_pores).setSelected(false);
        findViewById(R.id.btn_standard_spots).setSelected(false);
        findViewById(R.id.btn_standard_wrinkles).setSelected(false);
        findViewById(R.id.btn_standard_uv).setSelected(false);
        findViewById(R.id.btn_standard_shine).setSelected(false);
        findViewById(R.id.btn_keratin_simple).setSelected(false);

        switch (resId) {
            // This id selects pores, spots, UV and shine in both button rows at once, and maps to
            // option 1 below.
            case R.id.scalable_first:
                findViewById(R.id.btn_pores).setSelected(true);
                findViewById(R.id.btn_spots).setSelected(true);
                findViewById(R.id.btn_uv).setSelected(true);
                findViewById(R.id.btn_shine).setSelected(true);

                findViewById(R.id.btn_standard_pores).setSelected(true);
                findViewById(R.id.btn_standard_spots).setSelected(true);
                findViewById(R.id.btn_standard_uv).setSelected(true);
                findViewById(R.id.btn_standard_shine).setSelected(true);
                break;

            case R.id.btn_wrinkles:
            case R.id.btn_standard_wrinkles:
            case R.id.layout_btn_wrinkles:
                findViewById(R.id.btn_wrinkles).setSelected(true);
                findViewById(R.id.btn_standard_wrinkles).setSelected(true);
                break;

            case R.id.btn_keratin:
            case R.id.btn_keratin_simple:
            case R.id.layout_btn_keratin:
                findViewById(R.id.btn_keratin).setSelected(true);
                findViewById(R.id.btn_keratin_simple).setSelected(true);
                break;
        }

        findViewById(R.id.btn_mf).setEnabled(true);

        // Stays -1 for a layout id or any other id with no case here, and -1 is then saved as the
        // menu preference.
        int opt=-1;
        switch(resId){
            case R.id.btn_pores:
            case R.id.scalable_first:
            case R.id.btn_standard_pores:
                opt=1;
                break;
            case R.id.btn_spots:
            case R.id.btn_standard_spots:
                opt=2;
                break;
            case R.id.btn_wrinkles:
            case R.id.btn_standard_wrinkles:
                opt=3;
                break;
            case R.id.btn_uv:
            case R.id.btn_standard_uv:
                opt=4;
                break;
            case R.id.btn_moisture:
            case R.id.btn_standard_moisture:
                opt=0;
                break;
            case R.id.btn_keratin:
            case R.id.btn_keratin_simple:
                opt=5;
                break;
        }

        saveSelectedMenu(opt);
    }

    // Static setter so other classes can replace the capture thread of this activity
    public static CaptureThread setCaptureThread(DiagnosisAutoTakePictureActivity activity, CaptureThread thread) {
        activity.captureThread = thread;
        return thread;
    }

    private void refresh(boolean first) {

        refreshState(first);

    }

    private String getResultPath(int camside) {
        // For example camside 2 gives CLIENT_PATH/temp/2/result.
        return Constants.CLIENT_PATH + File.separator + "temp" + File.separator + camside + File.separator + "result";
    }

    /**
     * Returns the current index only; nothing is copied here.
     */
    private int copyUsageFileFromAssets() {
        return currentIndex;
    }

    private void deleteFileIfExists(String path) {
        // Skips the delete when the file is absent; the result of delete is not checked.
        if(new File(path).exists()) new File(path).delete();
    }

    private String findResultFileName(String dirpath, String targetName) {

        // If no file in the result directory contains the base name, this fallback name is
        // returned, e.g. "face.jpg" gives "face_XX.jpg"; a name with no dot is used whole as the
        // base.
        String svname = targetName.split("\\.")[0] + "_XX.jpg";

        File[] files = new File(dirpath).listFiles();
        if (files != null && files.length > 0) {

            for (File file : files) {
                // Matching is by substring, not exact name, so the first listed file whose name
                // contains the base wins; listFiles gives no fixed order, so with several matches
                // the choice is unspecified.
                if (file.getName().contains(targetName.split("\\.")[0])) {
                    svname = file.getName();
                    break;
                }
            }
        }

        return svname;
    }

    private void saveSelectedMenu(int selectedMenuIndex) {
        PreferenceHandler.setIntPreferences(getApplicationContext(), "PREF_SELECTED_DIAGNOSIS_MENU", selectedMenuIndex);
    }

    private void moveTempFiles(String path) {

        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        String tempPath = Constants.CLIENT_PATH + File.separator + "temp";
        // Only the numbered side folders 1 to 5 under temp are scanned; any other folder is left
        // in place.
        for (int i = 1; i < 6; i++) {
            File[] files = new File(tempPath + File.separator + i).listFiles();
            if (files != null && files.length > 0) {

                for (File file : files) {

                    if (file.isFile()) {

                        // Files whose absolute path contains "result" are skipped, so only source
                        // captures are moved.
                        if (!file.getAbsolutePath().contains("result")) {

                            String svname2 = findResultFileName(tempPath + File.separator + i + File.separator + "result", file.getName());

                            if (!new File(path + File.separator + i).exists())
                                new File(path + File.separator + i).mkdirs();

                            File svfile = new File(path + File.separator + i + File.separator + svname2);
                            // Each capture is moved under the name of its matching result file,
                            // not its own name; the boolean from renameTo is not checked, so a
                            // failed move still goes on to the media scan.
                            file.renameTo(svfile);

                            // Registers the new location with the media scanner so the moved image
                            // can be listed by other apps.
                            new JSingleMediaScanner(getApplicationContext(), svfile);
                        }
                    }
                }

            }

        }
    }

    private void reset() {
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
        return R.id.layout_diagnosis_auto_takepicture;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_auto_take_picture;
    }

    public class CaptureThread extends Thread implements Runnable {
        /**
         * Stays -1 until a capture result is stored.
         */
        public int captureResult = -1;
    }
}
