/*
 * Runs a disconnect-then-restart cycle for the handset link. doInBackground closes the socket
 * through ClientSocket.disconnect. onPostExecute then interrupts the live thread if it is alive
 * and posts a ReconnectRunnable 2000 ms later, which calls requestLiveWorking with the liveMode
 * given to the constructor. ConnectionHandler creates it for message code 10.
 */
package com.dratavo.connective;

import android.os.AsyncTask;
import android.os.Handler;

import com.dratavo.cdb.skin.ClientSocket;

public class ReconnectTask extends AsyncTask<Object, Object, Object> {
    public final ConnectionHandler connectionHandler;
    /**
     * This is the mode ConnectionHandler unboxed from msg.obj, kept until ReconnectRunnable hands
     * it on.
     */
    public final int liveMode;

    public ReconnectTask(ConnectionHandler connectionHandler, int liveMode) {
        this.connectionHandler = connectionHandler;
        this.liveMode = liveMode;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... arg0) {
        return ClientSocket.disconnect();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (SampleDiagnosisSelectProgramActivity.getLiveThread(connectionHandler.activity) != null) {
            if (SampleDiagnosisSelectProgramActivity.getLiveThread(connectionHandler.activity).isAlive()) {
                SampleDiagnosisSelectProgramActivity.getLiveThread(connectionHandler.activity).interrupt();
                SampleDiagnosisSelectProgramActivity.setLiveThread(connectionHandler.activity, null);
            }
        }

        // The Handler is created in onPostExecute, so the runnable runs on the UI thread. The
        // restart is posted whether or not a live thread existed.
        new Handler().postDelayed(new ReconnectRunnable(ReconnectTask.this), 2000L);
    }
}
