/*
 * Background service that opens a socket link to the device on its own thread and reads the device
 * firmware version once. It then polls the device with alive commands until asked to stop, the
 * reply times out or an error occurs. The static connectStatus tells callers whether a connection
 * thread is running, and the listener set through LocalBinder hears of the link opening and
 * closing on that thread. When the thread ends, it notifies the listener, closes the socket,
 * clears connectStatus and calls stopSelf.
 */
package com.dratavo.connective;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dratavo.cdb.skin.CameraAPI;
import com.dratavo.cdb.skin.ClientSocket;
import com.dratavo.cdb.skin.dataset.CommandInfo;

public class ConnectingDeviceService extends Service {
    public final IBinder binder = new LocalBinder();
    /**
     * Set through LocalBinder.setListener and read by the connection thread, which null-checks it.
     */
    public ConnectingDeviceServiceListener listener;

    /**
     * Static so activities can check it without binding; true from the start of run until its
     * finally block.
     */
    public static boolean connectStatus = false;
    /**
     * Exit flag for the alive loop, set by eventStopThread or by the reply timeout.
     */
    public boolean stopRequested = false;

    public ConnectingDeviceService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public ConnectingDeviceService getService() {
            return ConnectingDeviceService.this;
        }

        public void setListener(ConnectingDeviceServiceListener tListener) {
            ConnectingDeviceService.this.listener = tListener;
        }
    }

    public void requestStartThread() {
        // No-op while a connection thread is running.
        if (!connectStatus) {
            stopRequested = false;
            Thread t = new Thread(null, new ConnectionRunnable(), "ConnectingDeviceService");
            t.start();
        }
    }

    public void eventStopThread() {
        // Only raises the flag; the loop sees it at its next check, after the current reply wait
        // or 500 ms sleep.
        if (connectStatus) {
            stopRequested = true;
        }
    }

    public class ConnectionRunnable implements Runnable {
        @Override
        public void run() {
            connectStatus = true;
            try {
                // If connectServer fails, control goes straight to finally, so the listener gets
                // onDeviceDisconnected without a prior onDeviceConnected.
                if (ClientSocket.connectServer(getApplication())) {
                    if (listener != null) listener.onDeviceConnected();

                    // request start the alive test
                    if (!stopRequested) {
                        // check firmware version
                        ClientSocket.sendCommandGetVersion();

                        try {
                            CommandInfo commandInfo = new CommandInfo();
                            // Reads the reply to the version request; any failure here is caught
                            // locally, so the alive loop still starts.
                            commandInfo.readDataBy(ClientSocket.socketInputStream);

                            // Any other reply leaves CameraAPI.FW_VER at its previous value.
                            if (commandInfo.cmd == 22) {
                                String verInfo = commandInfo.reserved0 + "." + commandInfo.reserved1 + "." + commandInfo.reserved2;

                                Log.d("TEST", "VER: " + verInfo);

                                // The three parts are joined as digits, not added: 1, 3, 2 gives
                                // 132, which is at least 130 and maps to 130, while 1, 2, 0 gives
                                // 120 and falls back to 102. A two-digit part lengthens the
                                // number, so 1, 10, 0 gives 1100.
                                int tVerInfo = Integer.parseInt("" + commandInfo.reserved0 + commandInfo.reserved1 + commandInfo.reserved2);
                                if(tVerInfo==103)           // for firmware version 1.0.3
                                    CameraAPI.FW_VER = 103;
                                else if(tVerInfo==110) {    // for firmware version 1.1.0
                                    CameraAPI.FW_VER = 110;
                                } else {
                                    CameraAPI.FW_VER = 102;                 // default firmware version 1.0.2
                                    if(tVerInfo>=130) {
                                        CameraAPI.FW_VER = 130;             // for firmware version 1.3.x
                                    }
                                }

                                Log.d("TEST", "FW_VER: " + tVerInfo);
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    while (!stopRequested && !Thread.currentThread().isInterrupted()) {
                        ClientSocket.sendCommandAlive();

                        CommandInfo commandInfo = new CommandInfo();
                        int aliveCheckCount = 0;
                        // Polls every 10 ms until a full reply is buffered; after more than 300
                        // polls, about 3 seconds, the link is treated as lost.
                        while (ClientSocket.socketInputStream.available() < commandInfo.getSizeOfSelf() && !stopRequested) {

                            Thread.sleep(10);

                            if(aliveCheckCount > 300) {   // only wait 3 second;
                                Log.d("TAG", "aliveCheckCounter > 300");
                                stopRequested = true;
                                // return still runs the finally block, which tears the link down.
                                return;
                            }
                            aliveCheckCount++;
                        }

                        commandInfo.readDataBy(ClientSocket.socketInputStream);

                        Log.i("TEST", "commandInfo.cmd: " + commandInfo.cmd);
                        if (commandInfo.cmd == 13) {
                            Log.d("TEST", "Handset Socket is live.");
                        }
                        // Spaces alive checks about half a second apart, on top of the wait for
                        // each reply.
                        Thread.sleep(500);
                    }
                }
            } catch (Exception e) {
                // Any socket error, or an interrupt during a sleep, lands here and ends the
                // thread.
                Log.d("TEST", "Exception");
                e.printStackTrace();
            } finally {
                // Runs on every exit path, whether normal, timed out or failed; stopSelf does not
                // destroy the service while a client is still bound to it.
                if (listener != null) listener.onDeviceDisconnected();
                ClientSocket.disconnect();
                connectStatus = false;
                stopSelf();
            }
        }
    }
}
