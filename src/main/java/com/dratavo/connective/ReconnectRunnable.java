/*
 * Restarts live working with the stored live mode once ReconnectTask's two-second delay has
 * passed, unless the activity is finishing by then.
 */
package com.dratavo.connective;

public class ReconnectRunnable implements Runnable {
    public final ReconnectTask reconnectTask;

    public ReconnectRunnable(ReconnectTask reconnectTask) {
        this.reconnectTask = reconnectTask;
    }
    @Override
    public void run() {
        if (!reconnectTask.connectionHandler.activity.isFinishing()) {
            SampleDiagnosisSelectProgramActivity.requestLiveWorking(reconnectTask.connectionHandler.activity, reconnectTask.liveMode);
        }
    }
}
