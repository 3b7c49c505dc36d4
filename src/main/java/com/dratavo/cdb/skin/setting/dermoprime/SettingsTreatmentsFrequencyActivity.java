/*
 * Lists the stored treatment-frequency entries and lets the user delete them or move to other
 * screens. onInit binds the views, disables back and main, and posts message 1 after 1000 ms. The
 * handler then shows a spinning loading image and, 1300 ms later, reads the database, sorts the
 * entries and fills the adapter. If there are no entries it shows a dialog instead. deleteRegister
 * confirms a delete and reloads the list in the same way. onClick starts another screen and
 * finishes this one, with PREVENT_MORE_CLICK letting only the first tap act.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.SettingsProductsMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Settings - Treatments Frequency; View */
public class SettingsTreatmentsFrequencyActivity extends BaseActivity {

    /**
     * Assigned to this in onInit; used for the preference write and to build the list adapter.
     */
    public Context context = null;
    /**
     * Shared instance from DbAdapter.getInstance; each use here is wrapped in open() and close().
     */
    public DbAdapter dbAdapter = null;

    /**
     * Replaced by a fresh list from the database on each load; starts as an empty list in onInit.
     */
    public ArrayList<TreatmentInfoDataSet> treatmentList;

    public ImageView loadingImage;
    public ListView listView;
    public TreatmentFrequencyListAdapter adapter;
    @Override
    public void onDestroy() {
        // Drops pending messages 1 and 2 so the handler never touches views or the database after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * activity, the main thread, and its view updates run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes only from onInit and message 2 only from case 1, so the list appears
            // about 2.3 s after onInit.
            switch (msg.what) {
                case 1:
                    loadingImage.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(SettingsTreatmentsFrequencyActivity.this, R.anim.rotate_progress);
                    loadingImage.startAnimation(anim);
                    handler.sendEmptyMessageDelayed(2, 1300);
                    break;
                case 2:
                    loadingImage.setVisibility(View.GONE);
                    dbAdapter.open();
                    // A result of -1 is taken to mean no entries remain; when logging, the same
                    // query runs a second time.
                    if (dbAdapter.getLastTreatmentFrequencyId() != -1) {
                        Log.d("TEST", "getLastTreatmentFrequencyId() :" + dbAdapter.getLastTreatmentFrequencyId());
                        treatmentList = dbAdapter.getAllTreatmentFrequencyList();
                        for (TreatmentInfoDataSet mTreatmentList : treatmentList) {
                            Log.d("TEST", "getid: " + mTreatmentList.getId());
                            Log.d("TEST", "getOrder: " + mTreatmentList.getOrder());
                        }
                        // Compares the id strings letter by letter and ignores case, so "10" sorts
                        // before "9".
                        Collections.sort(treatmentList, new Comparator<TreatmentInfoDataSet>() {
                            @Override
                            public int compare(TreatmentInfoDataSet lhs, TreatmentInfoDataSet rhs) {
                                return lhs.getId().compareToIgnoreCase(rhs.getId());
                            }
                        });

                        adapter.setDataSetList(treatmentList);
                        // Re-enables back and main, which onInit disabled; the edit button is not
                        // changed on this path.
                        findViewById(R.id.btn_treatment_frequency_new).setEnabled(true);
                        findViewById(R.id.btn_to_back).setEnabled(true);
                        findViewById(R.id.btn_to_main).setEnabled(true);
                    } else {
                        Log.d("TEST", "getLastTreatmentFrequencyId() == -1");
                        // With nothing to edit, the edit button is disabled; the dialog's OK
                        // button later re-enables new, back and main.
                        onEnableButton(false);
                        showNoCaresDialogOf();
                    }
                    // Closed only after every read on this path is done.
                    dbAdapter.close();
                    // Runs in both branches, so the list fades in even when it is empty.
                    listView.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(SettingsTreatmentsFrequencyActivity.this, R.anim.fade_up_down);
                    listView.startAnimation(animation);
                // Case 2 has no break and falls into default, which only breaks, so this changes
                // nothing.
                default:
                    break;
            }
        }
    };

    /** 시술내역이 없다는 경고창을 띄우는 규칙 */
    private void showNoCaresDialogOf() {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout mContentView = (LinearLayout) inflater.inflate(R.layout.layout_dialog_basic_ok_only, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        setTextTypeViewGroup(mContentView);

        TextView text = (TextView)dialog.findViewById(R.id.txt_contents);
        text.setText(getString(R.string.msglblcaresnone));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.btn_treatment_frequency_new).setEnabled(true);
                findViewById(R.id.btn_to_back).setEnabled(true);
                findViewById(R.id.btn_to_main).setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks whether to delete the entry with this sequence. The name fills the placeholder in the
     * message, and the result is parsed as HTML. Outside touches do not close the dialog, but
     * cancelable is left at its default.
     */
    public void deleteRegister (final int sequence, String name) {
        LayoutInflater inflater = getLayoutInflater();
        final LinearLayout mContentView = (LinearLayout) inflater.inflate(R.layout.layout_dialog_basic_ok_cancel, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setTextTypeViewGroup(mContentView);

        TextView text = (TextView)dialog.findViewById(R.id.txt_contents);
        text.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglbldelcarealert), name)));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbAdapter.open();
                // The delete runs inside the log call, and its return value is only logged.
                Log.d("TEST", "delete number: " + dbAdapter.deleteTreatmentFrequency(sequence));
                // After a delete, checks whether any entries remain; if so, the list is reloaded
                // and sorted just as in handler case 2.
                if (dbAdapter.getLastTreatmentFrequencyId() != -1) {
                    treatmentList = dbAdapter.getAllTreatmentFrequencyList();
                    Collections.sort(treatmentList, new Comparator<TreatmentInfoDataSet>() {
                        @Override
                        public int compare(TreatmentInfoDataSet lhs, TreatmentInfoDataSet rhs) {
                            return lhs.getId().compareToIgnoreCase(rhs.getId());
                        }
                    });
                    adapter.setDataSetList(treatmentList);
                    dialog.dismiss();
                    // Back and main are not touched here, because they are already enabled once
                    // the list has loaded.
                    findViewById(R.id.btn_treatment_frequency_new).setEnabled(true);
                } else {
                    Log.d("TEST", "getLastTreatmentFrequencyId() == -1");
                    dialog.dismiss();
                    onEnableButton(false);
                    showNoCaresDialogOf();
                    // Clears the held list in place and notifies the adapter so the deleted rows
                    // disappear.
                    treatmentList.clear();
                    adapter.notifyDataSetChanged();
                }
                dbAdapter.close();
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Dispatches on the view id. Each branch sets PREVENT_MORE_CLICK, starts its screen, finishes
     * this activity and applies a fade transition; the flag is never reset here because the
     * activity ends.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_to_back) {
            if (PREVENT_MORE_CLICK) {
                return;
            } else {
                PREVENT_MORE_CLICK = true;
            }

            Intent intent = new Intent(this, SettingsProductsMainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (v.getId() == R.id.btn_to_main) {
            if (PREVENT_MORE_CLICK) {
                return;
            } else {
                PREVENT_MORE_CLICK = true;
            }

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (v.getId() == R.id.btn_treatment_frequency_new) {
            // Written before the click guard, so even a blocked second tap stores -1. The edit
            // branch below does not write this key, so the two buttons differ only in this
            // preference value.
            PreferenceHandler.setIntPreferences(context, "PREF_TREATMENT_FREQUENCY_SEQUENCE", -1);
            if (PREVENT_MORE_CLICK) {
                return;
            } else {
                PREVENT_MORE_CLICK = true;
            }
            Intent intent = new Intent(this, SettingsTreatmentsFrequencyEditActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (v.getId() == R.id.btn_treatment_frequency_edit) {
            if (PREVENT_MORE_CLICK) {
                return;
            } else {
                PREVENT_MORE_CLICK = true;
            }
            Intent intent = new Intent(this, SettingsTreatmentsFrequencyEditActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }
    }

    /**
     * Changes only the edit button; new, back and main are enabled elsewhere.
     */
    public void onEnableButton(boolean enabled) {
        Button btn_edit = (Button) findViewById(R.id.btn_treatment_frequency_edit);
        btn_edit.setEnabled(enabled);
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_treatment_frequency;
    }

    @Override
    public void onInit() {
        // Must run before the adapter and dbAdapter are built, since both take context.
        context = this;
        dbAdapter = DbAdapter.getInstance(context);

        treatmentList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.list);
        adapter = new TreatmentFrequencyListAdapter(context);
        listView.setAdapter(adapter);

        /** Loading Image */
        loadingImage = (ImageView) findViewById(R.id.img_loading);

        // Kept disabled until loading ends, either in handler case 2 or through the no-entries
        // dialog's OK button; the new button is not disabled here.
        findViewById(R.id.btn_to_back).setEnabled(false);
        findViewById(R.id.btn_to_main).setEnabled(false);

        // Starts the two-step load chain.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public int getButtonIdforLogo() {
        return 0;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return 0;
    }

    @Override
    public int getLayoutIdforTextType() {
        // Id of this screen's root layout, returned to BaseActivity.
        return R.id.layout_settings_treatment_frequency;
    }
}
