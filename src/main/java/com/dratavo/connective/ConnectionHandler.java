/*
 * Turns messages from the handset connection into updates on the program-selection screen. The
 * handler is built as a field of SampleDiagnosisSelectProgramActivity and handed to each
 * HandsetLiveWorkingThread. handleMessage switches on msg.what. Battery readings set or clear the
 * activity's camera low-battery flag. A disconnect refreshes the program buttons from the
 * database, then starts a delayed online check and a DisconnectTask. A reconnect starts a
 * ReconnectTask with the given live mode. Code 9 refreshes the buttons and marks the wifi checkbox
 * connected. The handler's looper is the thread that built the activity, so every branch touches
 * views directly.
 */
package com.dratavo.connective;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;

public class ConnectionHandler extends Handler{
    /**
     * Every branch reads and writes this activity's fields through its static accessors. Those are
     * called on the instance but still take the activity as their first argument.
     */
    public final SampleDiagnosisSelectProgramActivity activity;

    public ConnectionHandler(SampleDiagnosisSelectProgramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cases 3 and 10 unbox msg.obj to int, so a sender of those codes must attach an Integer.
        // A null or another type throws here, on the handler's thread.
        switch (msg.what) {
            case 3: // handset battery level
                int battery = (int)msg.obj;
                // A reading of exactly 5 counts as charging and clears the camera flag without any
                // dialog.
                if(battery == 5){
                    Log.d("TEST", "Battery Charging");
                    activity.setLowBatteryCamera(activity, false);

                }

                else{
                    // Every other reading is shifted down by 33 before the threshold test. A
                    // reading of 34 gives 1 and raises the low-battery state, 40 gives 7 and
                    // clears it, and any reading below 34 also lands at 1 or less.
                    battery -= 33;
                    Log.d("TEST", "Battery " + battery);
                    if(battery <= 1){
                        // Both the flag and the dialog are skipped while the activity is
                        // finishing. The dialog gets a null view, so accepting it only clears the
                        // flag and replays no click.
                        if (!activity.isFinishing()) {
                            activity.setLowBatteryCamera(activity, true);
                            activity.showCameraLowBatteryDialogOn(activity, null);
                        }
                    }

                    else{
                        activity.setLowBatteryCamera(activity, false);
                    }

                }
                break;
            case 7:
                // Disconnect path: it rebuilds the custom program buttons from the database,
                // enables the start buttons, schedules the online check and closes the socket. All
                // of it is skipped once the activity is finishing.
                Log.d(activity.getLogTag(activity), "MSG_SOCKET_DISCONNECTED");
                if (!activity.isFinishing()) {
                    // The adapter is opened before the two queries and closed only after all reads
                    // and button updates are done.
                    DbSkinAdapter dbHelper = DbSkinAdapter.getInstance(activity);
                    dbHelper.open();
                    long id = dbHelper.getLastProgramsId();
                    // When getLastProgramsId returns -1, only the selectable start button is
                    // disabled; the other three are enabled either way below.
                    if(id != -1) {
                        activity.setHasPrograms(activity, true);
                        // This list replaces the activity's programs, which onClick later reads by
                        // fixed index for each custom button.
                        activity.setPrograms(activity, dbHelper.getAllProgramsList());

                        // Index i goes to buttonCustom(i+1), so entry 0 labels button 1. Entries
                        // past the eighth have no case and get no button. Buttons for positions
                        // beyond the list size keep whatever text and visibility they already had.
                        for(int i = 0; i < activity.getPrograms(activity).size(); i++) {
                            switch (i) {
                                case 0:
                                    // getPrograms returns a raw ArrayList, hence the cast of each
                                    // entry to ProgramsDataSet.
                                    activity.getButtonCustom1(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                    activity.getButtonCustom1(activity).setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    activity.getButtonCustom2(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                    activity.getButtonCustom2(activity).setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    activity.getButtonCustom3(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                    activity.getButtonCustom3(activity).setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    activity.getButtonCustom4(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                    activity.getButtonCustom4(activity).setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    activity.getButtonCustom5(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                    activity.getButtonCustom5(activity).setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    activity.getButtonCustom6(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                    activity.getButtonCustom6(activity).setVisibility(View.VISIBLE);
                                    break;
                                case 6:
                                    activity.getButtonCustom7(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                    activity.getButtonCustom7(activity).setVisibility(View.VISIBLE);
                                    break;
                                case 7:
                                    activity.getButtonCustom8(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                    activity.getButtonCustom8(activity).setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                        // hasPrograms, set above, is what onClick checks before it opens the
                        // selectable panel.
                        activity.getButtonStartSelectable(activity).setEnabled(true);

                    }
                    else {
                        activity.getButtonStartSelectable(activity).setEnabled(false);
                    }

                    // These three are enabled unconditionally, undoing the disabled state that
                    // onInit sets.
                    activity.getButtonStartTotal(activity).setEnabled(true);
                    activity.getButtonStartSkintype(activity).setEnabled(true);
                    activity.getButtonStartAdd(activity).setEnabled(true);

                    dbHelper.close();
                    // This is set after the UI refresh; startLiveWorking sets it back to false
                    // when a new live thread starts.
                    activity.setSocketDisconnected(activity, true);

                    // Check the online state after 3 seconds
                    new Handler().postDelayed(new WifiStatusRunnable(ConnectionHandler.this), 3000L);

                    // The online check is posted on a Handler created here, so WifiStatusRunnable
                    // runs on this same thread after 3000 ms. DisconnectTask closes the socket in
                    // the background and then interrupts the live thread if it is still alive.
                    new DisconnectTask(ConnectionHandler.this).execute();
                }
                break;
            case 10:
                // The live mode to restart with travels in msg.obj. ReconnectTask disconnects,
                // waits 2000 ms, and passes it to startLiveWorking.
                int liveMode = (int) msg.obj;
                Log.d(activity.getLogTag(activity), "MSG_SOCKET_RECONNECTING");
                if (!activity.isFinishing()) {
                    new ReconnectTask(ConnectionHandler.this, liveMode).execute();
                }
                break;
            // Code 9 repeats the database refresh of the disconnect case, but without the
            // isFinishing guard. It then shows the wifi checkbox checked and unclickable instead
            // of scheduling an online check, with each cast assuming btn_wifi is a CheckBox.
            case 9:
                DbSkinAdapter dbHelper = DbSkinAdapter.getInstance(activity);
                dbHelper.open();
                long pid = dbHelper.getLastProgramsId();
                if(pid != -1) {
                    activity.setHasPrograms(activity, true);
                    activity.setPrograms(activity, dbHelper.getAllProgramsList());

                    for(int i = 0; i < activity.getPrograms(activity).size(); i++) {
                        switch (i) {
                            case 0:
                                activity.getButtonCustom1(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                activity.getButtonCustom1(activity).setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                activity.getButtonCustom2(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                activity.getButtonCustom2(activity).setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                activity.getButtonCustom3(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                activity.getButtonCustom3(activity).setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                activity.getButtonCustom4(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                activity.getButtonCustom4(activity).setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                activity.getButtonCustom5(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                activity.getButtonCustom5(activity).setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                activity.getButtonCustom6(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                activity.getButtonCustom6(activity).setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                activity.getButtonCustom7(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                activity.getButtonCustom7(activity).setVisibility(View.VISIBLE);
                                break;
                            case 7:
                                activity.getButtonCustom8(activity).setText(((ProgramsDataSet) activity.getPrograms(activity).get(i)).getProgramsName());
                                activity.getButtonCustom8(activity).setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    activity.getButtonStartSelectable(activity).setEnabled(true);

                }
                else {
                    activity.getButtonStartSelectable(activity).setEnabled(false);
                }

                activity.getButtonStartTotal(activity).setEnabled(true);
                activity.getButtonStartSkintype(activity).setEnabled(true);
                activity.getButtonStartAdd(activity).setEnabled(true);
                dbHelper.close();
                ((CheckBox)activity.findViewById(R.id.btn_wifi)).setButtonDrawable(R.drawable.selector_btn_wifi);
                ((CheckBox)activity.findViewById(R.id.btn_wifi)).setChecked(true);
                ((CheckBox)activity.findViewById(R.id.btn_wifi)).setClickable(false);
                break;
            default:
                break;
        }
    }
}
