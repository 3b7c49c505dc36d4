package com.dratavo.cdb.skin.diagnosis;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.JLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class DiagnosisTakePictureActivity extends BaseActivity {

    public LinearLayout layoutRight;
    public SelectGalleryAdapter galleryAdapter;
    public ArrayList<String> filePaths = new ArrayList<String>();

    public final float scaleFactor;

    public int diagnosisMoistureMode;
    public int moistureValueT;
    public int moistureValueU;

    public int activeMode;
    public class CaptureThread extends Thread implements Runnable {

        public int captureStatus = -1;

    }

    /**
     * Picks one advice string per zone from two axes: the zone's moisture reading (1 to 50, or
     * above 50) and its average. A reading of 0 or below leaves that zone's advice empty, as does
     * a negative average. The above-50 branch maps the average bands to advice 8, 7, 6, 5, the
     * reverse of the 1 to 4 order used for readings up to 50.
     */
    private void showSkinAdvice(int moistT, int moistU, int moistTAvg, int moistUAvg) {
        String adviceIdT = "";
        String adviceIdU = "";

        // set advice for T-Zone
        if (moistT > 0 && moistT <=50 ) {
            if( moistTAvg >= 0 && moistTAvg < 20){ //shine T 1
                adviceIdT = getString(R.string.skintype_desc_advice_1);
            }else if(moistTAvg >= 20 && moistTAvg <= 30){ //shine T 2
                // The bands meet without gaps: 20 and 30 fall here, and 84 falls in the band
                // below. For example, an average of 84 gives advice 3 while 85 gives advice 4.
                adviceIdT = getString(R.string.skintype_desc_advice_2);
            }else if(moistTAvg > 30 && moistTAvg <= 84){ //shine T 3
                adviceIdT = getString(R.string.skintype_desc_advice_3);
            }else if(moistTAvg > 84 ){//shine T 4
                adviceIdT = getString(R.string.skintype_desc_advice_4);
            }
        } else if(moistT > 50 ) {
            if( moistTAvg >= 0 && moistTAvg < 20){ //shine T 5
                adviceIdT = getString(R.string.skintype_desc_advice_8);
            }else if(moistTAvg >= 20 && moistTAvg <= 30){ //shine T 6
                adviceIdT = getString(R.string.skintype_desc_advice_7);
            }else if(moistTAvg > 30 && moistTAvg <= 84){ //shine T 7
                adviceIdT = getString(R.string.skintype_desc_advice_6);
            }else if(moistTAvg > 84 ){//shine T 8
                adviceIdT = getString(R.string.skintype_desc_advice_5);
            }
        }

        // set advice for U-Zone
        if (moistU > 0 && moistU <=50 ) {
            if( moistUAvg >= 0 && moistUAvg < 20){ //shine U 1
                adviceIdU = getString(R.string.skintype_desc_advice_1);
            }else if(moistUAvg >= 20 && moistUAvg <= 30){ //shine U 2
                adviceIdU = getString(R.string.skintype_desc_advice_2);
            }else if(moistUAvg > 30 && moistUAvg <= 84){ //shine U 3
                adviceIdU = getString(R.string.skintype_desc_advice_3);
            }else if(moistUAvg > 84 ){ //shine U 4
                adviceIdU = getString(R.string.skintype_desc_advice_4);
            }
        } else if(moistU > 50 ) {
            if( moistUAvg >= 0 && moistUAvg < 20){ //shine U 5
                adviceIdU = getString(R.string.skintype_desc_advice_8);
            }else if(moistUAvg >= 20 && moistUAvg <= 30){ //shine U 6
                adviceIdU = getString(R.string.skintype_desc_advice_7);
            }else if(moistUAvg > 30 && moistUAvg <= 84){ //shine U 7
                adviceIdU = getString(R.string.skintype_desc_advice_6);
            }else if(moistUAvg > 84 ){ //shine U 8
                adviceIdU = getString(R.string.skintype_desc_advice_5);
            }
        }

        // Both analyse buttons stay disabled only when neither zone has a positive reading. One
        // valid zone is enough to enable them.
        if(moistT <= 0 && moistU <= 0) {
            findViewById(R.id.btn_analyse).setEnabled(false);
            findViewById(R.id.btn_moisture_analyse).setEnabled(false);
        } else {
            findViewById(R.id.btn_analyse).setEnabled(true);
            findViewById(R.id.btn_moisture_analyse).setEnabled(true);
        }

        ( (TextView) findViewById(R.id.txt_advice_shine_t)).setText(adviceIdT);
        ( (TextView) findViewById(R.id.txt_advice_shine_u)).setText(adviceIdU);

    }

    /**
     * For example, index 3 gives CLIENT_PATH/temp/3/result.
     */
    private String getResultPath(int measureIndex) {
        return Constants.CLIENT_PATH + File.separator +
                "temp" + File.separator + measureIndex + File.separator + "result" ;
    }

    private void doNothing() {
    }

    /**
     * Replaces the list in place rather than swapping the reference, so the adapter's own list
     * stays current before it is told to refresh.
     */
    private void setGalleryList(LinkedList<String> files) {
        filePaths.clear();
        filePaths.addAll(files);
        galleryAdapter.notifyDataSetChanged();
    }

    private int copyUsageFileFromAssets() {
        return (activeMode);
    }

    private void deleteFileIfExists(String filePath){
        if(new File(filePath).exists()) {
            new File(filePath).delete();
        }
    }

    /**
     * Keeps only the text before the first dot, so "a.b.jpg" becomes "a". A positive reading adds
     * "TR" or "UR" with its value, and "XX" marks that neither zone has a reading. With T at 40
     * and U at 0, "img.png" becomes "img_TR40.jpg". The folderPath argument is never used.
     */
    private String buildImageFileName(String folderPath, String filename) {
        String result = "";
        String moist = "";

        String[] temp = filename.split("\\.");
        String imgName = temp[0];

        JLog.d("mMoistureValueT: " + moistureValueT);
        JLog.d("mMoistureValueU: " + moistureValueU);
        if (moistureValueT > 0) {
            moist += "TR" + moistureValueT;
        }
        if (moistureValueU > 0) {
            moist += "UR" + moistureValueU;
        }

        if(moist.isEmpty()) {
            moist = "XX";
        }

        result = imgName+"_"+moist+".jpg";

        return result;
    }

    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_take_picture;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_takepicture;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

}
