/*
 * Runs one native skin-image analysis off the UI thread, shows a modal spinner while it works, and
 * posts the result map back through the caller's Handler. The mode given at construction chooses
 * three things: which JNIImageProCW routine runs, which key of the level JSON asset supplies the
 * norm thresholds, and which naming algorithm renames the input and output images. When a status
 * file path is given, the worker thread polls that file, which is also handed to the native
 * routine, and relays progress and completion to the same Handler. The stopped flag is shared by
 * doInBackground, the worker and onPostExecute, and it is what ends the polling.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.jniimagepro.JNIImageProCW;
import com.dratavo.jniimagepro.ResultLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processes an image analysis process
 */
public class DiagnosisTotalAnalysis extends AsyncTask<String, String, HashMap<String, Object>> implements Constants
{
    public final String tag = DiagnosisTotalAnalysis.class.getSimpleName();

    public Context context;
    /**
     * Created in onPreExecute and dismissed in onPostExecute or onCancelled, so it stays null
     * until execute() has started the task.
     */
    public Dialog progressDialog = null;
    /**
     * Receives three kinds of message: msgCheckStatus and msgFinished from the worker, and the
     * final result map with what set to the mode.
     */
    public Handler handler = null;

    /**
     * Asset JSON files holding threshold arrays per measure; loadNormData picks the whiteskin one
     * from a client preference.
     */
    public final String levelFileName = "cdp_skin_level.txt";
    public final String whiteSkinLevelFileName = "cdp_skin_level_whiteskin.txt";
    /**
     * Mode codes passed to the constructor; onPostExecute also uses them as Message.what for the
     * result, so they must stay distinct from msgCheckStatus and msgFinished.
     */
    public final int modeNone = 0;
    public final int modePore = 1;
    public final int modePigmentation = 2;
    public final int modeWrinkle = 3;
    public final int modePorphyrin = 4;
    public final int modeKeratin = 5;
    public final int modeSebum = 10;
    public final int modeShine = 11;

    /**
     * Worker message codes, kept above every mode value so the Handler can tell progress messages
     * from results.
     */
    public final int msgCheckStatus = 100;
    public final int msgFinished = 101;

    public int mode = -1;
    /**
     * Keys read: ifilepath and ofilepath for every mode, plus Integer corner coordinates x1 to y4
     * for modeWrinkle.
     */
    public HashMap<String, Object> inputs = null;
    /**
     * Null when the four-argument constructor is used; the worker's body then does nothing and no
     * progress messages are sent.
     */
    public String statusPath = null;
    /**
     * Written by doInBackground, the worker and onPostExecute; once it becomes true, the polling
     * loop ends.
     */
    public boolean stopped = false;

    public DBSFileNameRuleHandler nameRuleHandler = null;

    /**
     * Polls the status file every 100 ms until stopped. Only the pore, pigmentation, wrinkle,
     * porphyrin and keratin modes start it. It can start at most once per instance, because a
     * Thread cannot be restarted.
     */
    public Thread worker = new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            if (TextUtils.isEmpty(statusPath) == false)
            {
                Log.d("TEST", "updatePath: " + statusPath);
                while (stopped != true)
                {
                    int status = 0;
                    try
                    {
                        // A missing file reads as "0", and text that does not parse leaves status
                        // at 0, so either case just waits for the next poll.
                        status = Integer.parseInt(readFileText(statusPath).trim());
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }

                    Log.d("TEST", "check: " + status);

                    // 1 triggers a progress message and resets the file, 2 stops polling
                    if (status == 1)
                    {
                        handler.sendEmptyMessage(msgCheckStatus);
                        resetStatusFile();
                    }
                    else if (status == 2)
                    {
                        stopped = true;
                    }

                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Sent once polling ends, whether status 2 or onPostExecute set stopped.
                handler.sendEmptyMessage(msgFinished);
            }
        }
    });

    public DiagnosisTotalAnalysis(Context context, Handler handler, int mode, HashMap<String, Object> inputs)
    {
        this.context = context;
        this.handler = handler;
        this.mode = mode;
        this.inputs = inputs;

        nameRuleHandler = DBSFileNameRuleHandler.getInstance(this.context);
    }

    /**
     * The same statusPath is passed to the native routines and polled by the worker.
     */
    public DiagnosisTotalAnalysis(Context context, Handler handler, int mode, HashMap<String, Object> inputs, String statusPath)
    {
        this.context = context;
        this.handler = handler;
        this.mode = mode;
        this.inputs = inputs;
        this.statusPath = statusPath;

        nameRuleHandler = DBSFileNameRuleHandler.getInstance(this.context);
    }

    /**
     * Renames the source inside its own directory, taking only the last name component of
     * changeName. For example, /a/in.jpg with /b/x.jpg becomes /a/x.jpg. The renameTo result is
     * ignored, so the computed path is returned either way.
     */
    private String moveToDirectory(String sourceFileName, String changeName)
    {
        String targetPath = "";
        File sourceFile = new File(sourceFileName);
        File changeFile = new File(changeName);

        targetPath = sourceFile.getParent() + File.separator + changeFile.getName();
        new File(sourceFileName).renameTo(new File(targetPath));

        return targetPath;
    }

    /**
     * Moves the file to the full changeName path, which may be in another directory, and returns
     * changeName whatever renameTo reports.
     */
    private String renameFile(String sourceFileName, String changeName)
    {
        try
        {
            File changeFile = new File(changeName);
            File sourceFile = new File(sourceFileName);

            sourceFile.renameTo(changeFile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return changeName;
    }

    /**
     * AsyncTask skips onPostExecute after cancellation, so the spinner has to be closed here.
     */
    @Override
    public void onCancelled()
    {
        super.onCancelled();

        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the whole file as text, or "0" when the file is absent or the read fails; the worker
     * parses "0" as no change.
     */
    private String readFileText(String path)
    {
        String value = "0";

        try
        {
            File file = new File(path);

            if (file.exists())
            {
                FileInputStream fis = new FileInputStream(file);
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                fis.close();

                value = new String(bytes);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Runs on the UI thread before doInBackground and shows a borderless, transparent dialog whose
     * only content is a spinning image.
     */
    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        ImageView imgProgress = new ImageView(context);
        imgProgress.setBackgroundResource(R.drawable.ic_loading_n2);
        imgProgress.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog));

        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(imgProgress);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable by the user, so only onPostExecute or onCancelled close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public HashMap<String, Object> doInBackground(String... strings)
    {
        stopped = false;

        // Clears any leftover status file first so the worker does not act on a value from an
        // earlier run.
        deleteStatusFile();

        HashMap<String, Object> outputs = new HashMap<>();
        try
        {
            JNIImageProCW jniICW = new JNIImageProCW();

            Log.d(tag, "==== IP ====");
            Log.d(tag, "VERSION: " + jniICW.getVersionJni());
            Log.d(tag, "DATE: " + jniICW.getMakeDateJni());

            String ifilepath = (String) inputs.get("ifilepath");
            String ofilepath = (String) inputs.get("ofilepath");
            double dret = 0;
            double[] dNorm = null;
            int x1, x2, x3, x4;
            int y1, y2, y3, y4;
            int value = 0;
            String newName = null;
            // Extra intermediate image path, passed only to the pore and wrinkle routines.
            String tempPath = TEMP_PATH + File.separator + "temp_3d.jpg";

            // Each case calls its native routine, records the raw score and loads the matching
            // thresholds; every case except sebum and shine first starts the worker.
            switch (mode) {
                case modePore:
                    worker.start();
                    dret = jniICW.skinPoreJni(ifilepath, ofilepath, tempPath, statusPath);
                    outputs.put("OutputValue", dret);
                    outputs.put("InputPath", ifilepath);
                    dNorm = loadNormData("Pore");
                    break;
                case modePigmentation:
                    worker.start();
                    dret = jniICW.skinPigmentationJni(ifilepath, ofilepath, statusPath);
                    outputs.put("OutputValue", dret);
                    outputs.put("InputPath", ifilepath);
                    dNorm = loadNormData("Pigmentation");
                    break;
                case modeWrinkle:
                    worker.start();
                    // Unboxes Integer entries; a missing or non-Integer corner throws, and the
                    // analysis ends with an incomplete map.
                    x1 = (int) inputs.get("x1");
                    y1 = (int) inputs.get("y1");
                    x2 = (int) inputs.get("x2");
                    y2 = (int) inputs.get("y2");
                    x3 = (int) inputs.get("x3");
                    y3 = (int) inputs.get("y3");
                    x4 = (int) inputs.get("x4");
                    y4 = (int) inputs.get("y4");

                    Log.d("TEST", x1 + ", " + y1 + ", " + x2 + ", " + y2 + ", " + x3 + ", " + y3 + ", " + x4 + ", " + y4);

                    dret = jniICW.skinWrinkleJni(ifilepath, x1, y1, x2, y2, x3, y3, x4, y4, ofilepath, tempPath, statusPath);
                    outputs.put("OutputValue", dret);
                    outputs.put("InputPath", ifilepath);
                    dNorm = loadNormData("Wrinkle");
                    break;
                case modePorphyrin:
                    worker.start();
                    Log.d(tag, "FW_VER: " + CameraAPI.FW_VER);
                    // An FW_VER of 103 selects the 103 routine, 110 or 130 selects the 110
                    // routine, and any other value selects the 102 routine. All three use the
                    // Porphyrin_200 thresholds.
                    if(CameraAPI.FW_VER == 103){
                        dret = jniICW.skinPorphyrinJni103(ifilepath, ofilepath, statusPath);
                        dNorm = loadNormData("Porphyrin_200");
                    }else if(CameraAPI.FW_VER == 130 || CameraAPI.FW_VER == 110) {
                        dret = jniICW.skinPorphyrinJni110(ifilepath, ofilepath, statusPath);
                        dNorm = loadNormData("Porphyrin_200");
                    } else{
                        dret = jniICW.skinPorphyrinJni102(ifilepath, ofilepath, statusPath);
                        dNorm = loadNormData("Porphyrin_200");
                    }
                    outputs.put("OutputValue", dret);
                    outputs.put("InputPath", ifilepath);
                    break;
                case modeKeratin:
                    worker.start();
                    dret = jniICW.skinKeratinJni(ifilepath, ofilepath);
                    outputs.put("OutputValue", dret);
                    outputs.put("InputPath", ifilepath);
                    dNorm = loadNormData("Keratin");
                    break;
                case modeSebum:
                    dret = jniICW.skinSebumJni(ifilepath, ofilepath);
                    outputs.put("OutputValue", dret);
                    outputs.put("InputPath", ifilepath);
                    dNorm = loadNormData("Sebum");
                    break;
                case modeShine:
                    dret = jniICW.skinShineJni(ifilepath, ofilepath, statusPath);
                    outputs.put("OutputValue", dret);
                    outputs.put("InputPath", ifilepath);
                    dNorm = loadNormData("Shine");
                    break;
            }
            // Throws when the mode matched no case, because OutputValue is then absent.
            double dval = (double) outputs.get("OutputValue");
            Log.d("TEST", "==================");
            Log.d("TEST", "value: " + dval);
            Log.d("TEST", "value: " + dval);
            Log.d("TEST", "value: " + dval);
            Log.d("TEST", "value: " + dval);
            Log.d("TEST", "==================");

            // Wrinkle scales the raw score directly: 0.42 * 99 = 41.58, which truncates to 41. The
            // other modes map the score to a level through ResultLevel, using the loaded
            // thresholds.
            if (mode != modeWrinkle) {
                ResultLevel nLevel = new ResultLevel();
                nLevel.setNormData(dNorm);
                nLevel.setResultValue(dval);
                value = nLevel.getNormValue();
            } else {
                value = (int) (dval * 99);
            }

            // Caps the level at 99; values at or below 99 pass unchanged.
            if(value > 99){
                value = 99;
            }

            Log.d("TEST", "==================");
            Log.d("TEST", "normValue: "+value);
            Log.d("TEST", "==================");

            // Builds the result file name from ofilepath and the level. Sebum and shine have no
            // case here, so their newName stays null.
            switch (mode) {
                case modePore:
                    newName = nameRuleHandler.setNameforAddResult(ofilepath, value, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.PORES, "V01");
                    break;
                case modePigmentation:
                    newName = nameRuleHandler.setNameforAddResult(ofilepath, value, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.SPOTS, "V01");
                    break;
                case modeWrinkle:
                    newName = nameRuleHandler.setNameforAddResult(ofilepath, value, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.WRINKLES, "V02");
                    break;
                case modePorphyrin:
                    newName = nameRuleHandler.setNameforAddResult(ofilepath, value, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.IMPURITY, "V01");
                    break;
                case modeKeratin:
                    newName = nameRuleHandler.setNameforAddResult(ofilepath, value, DratavoFileNamingRule2019Handler.NAME_ALGORITHM.KERATIN, "V01");
                    break;
            }

            // Skipped for sebum and shine, whose newName is null. For the other modes, the input
            // is renamed within its own folder and the output is moved to newName, and both new
            // paths replace the map entries.
            if (mode != modeSebum && mode != modeShine) {
                outputs.put("InputPath", moveToDirectory(ifilepath, newName));
                outputs.put("OutputPath", renameFile(ofilepath, newName));
            }
            // The capped integer level, stored alongside the raw OutputValue double.
            outputs.put("VALUE", value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return outputs;
    }

    @Override
    public void onPostExecute(HashMap<String, Object> result)
    {
        if (result != null)
        {
            Message msg = Message.obtain();
            msg.what = mode;
            msg.obj = result;
            handler.sendMessageDelayed(msg, 500);
        }

        stopped = true;

        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Growth step for readStream's buffer, 512 KB.
     */
    public final int bufferSize = 512 * 1024;

    /**
     * Reads the stream to its end in 8 KB chunks and grows the buffer by bufferSize whenever the
     * next chunk would overflow it, then returns an exact-length copy. For example, a 600 KB
     * stream fills 512 KB, grows to 1024 KB on the next chunk, and yields a 600 KB array. On
     * IOException or OutOfMemoryError it returns what was read so far.
     */
    private byte[] readStream(InputStream file)
    {
        byte[] tmpBuffer = new byte[bufferSize];
        byte[] buffer = new byte[1024 * 8];
        int readSize = 0;
        int len = 0;

        try
        {
            while ((len = file.read(buffer)) >= 0)
            {
                if (readSize + len > tmpBuffer.length)
                {
                    byte[] newBuffer = new byte[tmpBuffer.length + bufferSize];
                    System.arraycopy(tmpBuffer, 0, newBuffer, 0, readSize);
                    tmpBuffer = newBuffer;
                }
                System.arraycopy(buffer, 0, tmpBuffer, readSize, len);

                readSize += len;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        byte[] realBuffer = new byte[readSize];
        System.arraycopy(tmpBuffer, 0, realBuffer, 0, readSize);

        return realBuffer;
    }

    /**
     * Acts only when a status path was given and the file exists.
     */
    private void deleteStatusFile()
    {
        if ((TextUtils.isEmpty(statusPath) == false) && (new File(statusPath).exists()))
        {
            new File(statusPath).delete();
        }
    }

    /**
     * Returns the threshold array stored under the designated key of the level asset. It returns
     * null when that key is missing or when the asset cannot be opened or parsed, because json
     * then stays empty.
     */
    private double[] loadNormData(String designated) {
        JSONObject json = new JSONObject();

        String dataFileName = null;

        // A PREF_CLIENT_SKINCOLOR value of "CA" or "F1" selects the whiteskin asset; any other
        // value selects the default asset.
        if("CA".equals(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SKINCOLOR"))
                || "F1".equals(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SKINCOLOR"))){
            dataFileName = whiteSkinLevelFileName;
        }else {
            dataFileName = levelFileName;
        }

        String jsonText = "";
        AssetManager mng = context.getResources().getAssets();
        try
        {
            InputStream is = mng.open(dataFileName);
            jsonText = new String(readStream(is));
            if(!TextUtils.isEmpty(jsonText)) {
                json = new JSONObject(jsonText);
            }
            is.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        // VER and DATE are only logged, and their absence is caught, so it does not stop the
        // thresholds from loading.
        try
        {
            Log.d(tag, "==== LEVEL ====");
            Log.d(tag, "VER: " + json.getString("VER"));
            Log.d(tag, "DATE: " + json.getString("DATE"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        JSONArray jArray = new JSONArray();
        double[] thr = null;
        try
        {
            jArray = json.getJSONArray(designated);

            int size = jArray.length();
            thr = new double[size];
            for (int i = 0; i < size; i++) {
                thr[i] = jArray.getDouble(i);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        return thr;
    }

    /**
     * Overwrites the status with "0" so the worker reports each 1 only once rather than on every
     * poll.
     */
    private void resetStatusFile()
    {
        try
        {
            FileWriter writer = new FileWriter(statusPath);
            writer.write("0");
            writer.flush();
            writer.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
