/*
 * Runs ClientSocket.disconnect() on an AsyncTask background thread and returns its result from
 * doInBackground. The DataInputThread passed in is only stored in a public final field.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.os.AsyncTask;

import com.dratavo.cdb.skin.ClientSocket;

public class DisconnectTask extends AsyncTask<Object, Object, Object> {
    public final DiagnosisExpertSkinToneActivity.DataInputThread dataInputThread;

    public DisconnectTask(DiagnosisExpertSkinToneActivity.DataInputThread dataInputThread) {
        this.dataInputThread = dataInputThread;
    }

    @Override
    public Object doInBackground(Object... voids) {
        return ClientSocket.disconnect();
    }
}
