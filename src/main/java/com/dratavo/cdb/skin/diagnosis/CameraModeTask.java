/*
 * Runs a camera setup step for the auto-capture screen. In the background it sends the autofocus
 * control command with true and calls onLEDOFFControll on the activity's camera API, and
 * afterwards, on the UI thread, it switches the camera mode.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.os.AsyncTask;

import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;

public class CameraModeTask extends AsyncTask<Object, Object, Object> {

    public final DiagnosisAutoTakePictureActivity activity;

    public CameraModeTask(DiagnosisAutoTakePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object... params) {
        ClientSocket.sendCommandAutoFocusControl(true);
        DiagnosisAutoTakePictureActivity.getCameraApi(activity).onLEDOFFControll();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs only after doInBackground returns, so the mode change to SKIN_KERATIN follows the
        // autofocus command and the LED call.
        DiagnosisAutoTakePictureActivity.getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
    }
}
