/*
 * Closes the handset socket on a background thread and then, on the UI thread, stops the
 * activity's live thread. ConnectionHandler starts it when a disconnect message arrives, and the
 * result of doInBackground is ignored. The live thread reference is cleared only when the thread
 * was alive and got interrupted, so a thread that has already ended stays referenced.
 */
package com.dratavo.connective;

import android.os.AsyncTask;

import com.dratavo.cdb.skin.ClientSocket;

public class DisconnectTask extends AsyncTask<Object, Object, Object> {
    public final ConnectionHandler connectionHandler;

    public DisconnectTask(ConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
    }

    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... arg0) {
        return ClientSocket.disconnect();
    }

    protected void onPostExecute(Object result) {
            if (SampleDiagnosisSelectProgramActivity.getLiveThread(connectionHandler.activity) != null) {
                if(SampleDiagnosisSelectProgramActivity.getLiveThread(connectionHandler.activity).isAlive()) {
                    SampleDiagnosisSelectProgramActivity.getLiveThread(connectionHandler.activity).interrupt();
                    SampleDiagnosisSelectProgramActivity.setLiveThread(connectionHandler.activity, null);
                }
            }
        }
}
