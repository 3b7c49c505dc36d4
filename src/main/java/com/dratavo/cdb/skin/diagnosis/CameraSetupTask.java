/*
 * Runs on a background thread to call ClientSocket.sendCommandAutoFocusControl(true) and then
 * onLEDOFFControll on the activity's camera API. Once that finishes, it switches the camera to
 * SKIN_KERATIN mode on the UI thread.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.os.AsyncTask;

import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;

public class CameraSetupTask  extends AsyncTask<Object, Object, Object> 
{
	private final DiagnosisTakePictureActivity activity;
	
	public CameraSetupTask(final DiagnosisTakePictureActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public Object doInBackground(Object... params) {
		
		ClientSocket.sendCommandAutoFocusControl(true);
		DiagnosisTakePictureActivity.getCameraApi(activity).onLEDOFFControll();
		return null;
	}
	
	/**
	 * AsyncTask calls this on the UI thread only after doInBackground has returned, so the mode
	 * change always comes after the LED call.
	 */
	@Override
	public void onPostExecute(Object result) {
		DiagnosisTakePictureActivity.getCameraApi(activity).changeCameraMode(CameraAPI.CAMERAMODE.SKIN_KERATIN);
	}
	
}
