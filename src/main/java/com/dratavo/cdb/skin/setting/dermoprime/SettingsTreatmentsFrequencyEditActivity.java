/*
 * Shows a form for adding a new treatment-frequency entry or editing an existing one, and writes
 * the result to the local database. onInit reads a stored sequence number: -1 selects add mode,
 * and any other value loads that record's text into the field and selects edit mode. The save
 * button rejects empty text, then runs either the insert task or the update task. Each task shows
 * a loading dialog, does the database work in doInBackground, closes the adapter in onPostExecute
 * and shows a success or failure dialog. The fields id, seq and editbtn are set in onInit and read
 * later by the save path.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.Calendar;
import java.util.List;

public class SettingsTreatmentsFrequencyEditActivity extends BaseActivity {

    /**
     * Holds this activity; the background tasks use it to build their loading dialogs and to look
     * up the language code.
     */
    public Context context = null;
    public DbAdapter dbAdapter = null;

    public EditText editContent;

    /**
     * Stays null in add mode; in edit mode it holds the record loaded for seq.
     */
    public TreatmentInfoDataSet treatmentFrequency = null;
    /**
     * Code shared by the frequency row and its translation row; set in edit mode and reused by the
     * update task, while the insert task uses its own local id.
     */
    public String id;
    /**
     * Value -1 means a new entry; any other value is the sequence passed to
     * updateTreatmentFrequency on save.
     */
    public int seq;

    /**
     * Only onInit sets this to true, when seq is not -1; it decides whether save updates or
     * inserts.
     */
    public boolean editbtn = false;

    public TextView mTitle;

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_treatment_frequency_edit;
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_to_main:
                // Guards against a double tap starting two activities; the flag is not cleared
                // here because this activity finishes.
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(SettingsTreatmentsFrequencyEditActivity.this,
                        MainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);

                break;

            case R.id.btn_to_back:
                if(PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(SettingsTreatmentsFrequencyEditActivity.this,
                        SettingsTreatmentsFrequencyActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);

                break;

            case R.id.btn_treatment_frequency_save:

                // TextUtils.isEmpty only tests for length zero, so text made of spaces passes and
                // gets saved.
                if(TextUtils.isEmpty(editContent.getText().toString()))
                    showValidationDialog(getString(R.string.msglblvalidcare));
                else {

                    if (editbtn) {

                        saveTreatmentFrequency();

                    } else {

                        insertTreatmentFrequency();

                    }
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onInit() {

        context = this;
        dbAdapter = DbAdapter.getInstance(context);
        editContent = (EditText) findViewById(R.id.edit_treatment_frequency);
        mTitle = (TextView) findViewById(R.id.txt_title);

        // The -1 check below must match the value stored under this key for new entries.
        seq = PreferenceHandler.getIntPreferences(SettingsTreatmentsFrequencyEditActivity.this,
                "PREF_TREATMENT_FREQUENCY_SEQUENCE");

        // Edit mode: the record and its text are read between open and close so the adapter is not
        // left open.
        if (seq != -1) {
            mTitle.setText(getString(R.string.btneditcare));

            editbtn = true;
            dbAdapter.open();
            treatmentFrequency = dbAdapter.getTreatmentFrequency(seq);
            id = treatmentFrequency.getId();
            // The text shown comes from the translation table keyed by the record id, not from the
            // record itself.
            String text = dbAdapter.getTranslationText(id);
            dbAdapter.close();
            Log.d("TEST", "mTreatmentFrequencySeq: " + seq);
            Log.d("TEST", "SET: " + treatmentFrequency.getSeq());
            Log.d("TEST", "SET: " + treatmentFrequency.getId());
            Log.d("TEST", "SET: " + treatmentFrequency.getManager());

            editContent.setText(text);
        }

    }

    /**
     * Shows a one-button dialog whose OK only dismisses it; it serves both the empty-input message
     * and failed writes, where it shows the entered text.
     */
    private void showValidationDialog(String text) {
        LinearLayout layoutDel = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(this);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView( layoutDel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        setTextTypeViewGroup(layoutDel);

        TextView title= ((TextView)dialog.findViewById(R.id.txt_contents));
        title.setText(text);

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Adds a new row with a fresh id, a translation in the current language and an order one past
     * the current highest.
     */
    private void insertTreatmentFrequency() {

        new AsyncTask<Object, Object, Object>() {
            public Dialog dialog = null;

            @Override
            public void onPreExecute() {

                // An animated icon in a transparent dialog that cannot be cancelled blocks input
                // while the write runs.
                ImageView ivIcon = new ImageView(context);
                ivIcon.setBackgroundResource(R.drawable.ic_loading_n1);
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                ivIcon.startAnimation(myFadeInAnimation);

                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(ivIcon);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                dialog.show();

            }

            @Override
            public void onPostExecute(Object result) {

                // Closes the adapter that doInBackground opened.
                dbAdapter.close();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // The insert result is turned to text and parsed, so 7 becomes "7" and then 7,
                // which counts as success; -1 counts as failure.
                int seq = Integer.parseInt(String.valueOf(result));
                if (seq != -1) {
                    CLog.d("Settings", "Insert DB.");
                    showInsertSuccessDialog(editContent.getText().toString());
                } else {
                    CLog.d("Settings", "NOT Insert DB.");
                    showValidationDialog(editContent.getText().toString());
                }

            }

            @Override
            public Object doInBackground(Object... params) {
                TreatmentInfoDataSet dataSet = new TreatmentInfoDataSet();
                // New id: current time as a non-negative hex string
                String id = Integer.toHexString(Math.abs((int) Calendar.getInstance().getTimeInMillis()));
                Log.d("TEST","Insert mTreatmentFrequencyId: " + id);
                dataSet.setId(id);

                String text = editContent.getText().toString();

                // The translation row uses the same id as its code, so the text can later be found
                // from the frequency row.
                TranslationDataSet translationDataSet = new TranslationDataSet();
                translationDataSet.setTranslationCode(id);
                translationDataSet.setTranslationLangCode(getLanguage(context));
                translationDataSet.setTranslationText(text);

                dbAdapter.open();
                // A result of -1 is taken as an empty table and gets order 1. Otherwise the order
                // is the highest existing order plus one: orders 1, 2 and 5 give 6. An empty list
                // here leaves maxOrder at -1 and gives order 0.
                int maxSeq = (int) dbAdapter.getLastTreatmentFrequencyId();

                if (maxSeq != -1) {
                    int maxOrder = -1;
                    List<TreatmentInfoDataSet> listData = dbAdapter.getAllTreatmentFrequencyList();
                    for (TreatmentInfoDataSet data : listData) {
                        if (maxOrder < data.getOrder()) {
                            maxOrder = data.getOrder();
                        }
                    }
                    dataSet.setOrder(maxOrder + 1);
                } else {
                    dataSet.setOrder(1);
                }

                // Rows added from this screen always get manager 0.
                dataSet.setManager(0);

                // The translation is written before the frequency row, both on the adapter opened
                // above.
                dbAdapter.addTranslation(translationDataSet);
                return dbAdapter.addTreatmentFrequency(dataSet);
            }
        }.execute();

    }

    /**
     * After a successful update, shows a fixed title and message; OK returns to the list screen
     * and finishes this one.
     */
    private void showUpdateSuccessDialog(String text) {

        LinearLayout layoutDel = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView( layoutDel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        setTextTypeViewGroup(layoutDel);

        TextView title = ((TextView) dialog.findViewById(R.id.txt_dialog_title));
        title.setText(getString(R.string.msgtitupditemok));

        TextView contents = ((TextView) dialog.findViewById(R.id.txt_contents));
        contents.setText(getResources().getString(R.string.msglblupditemok));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(SettingsTreatmentsFrequencyEditActivity.this,
                        SettingsTreatmentsFrequencyActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
    }

    /**
     * After a successful insert, fills the entered text into the message resource and renders it
     * with Html.fromHtml, so markup in the resource is applied; OK returns to the list screen.
     */
    private void showInsertSuccessDialog(String text) {

        LinearLayout layoutDel = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView( layoutDel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        setTextTypeViewGroup(layoutDel);

        TextView title = ((TextView) dialog.findViewById(R.id.txt_dialog_title));
        title.setText(getString(R.string.msgtitnewitemok));

        TextView contents = ((TextView) dialog.findViewById(R.id.txt_contents));
        // String.format puts the entered text into the resource's placeholder before HTML parsing.
        contents.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglblnewitemok), text)));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(SettingsTreatmentsFrequencyEditActivity.this,
                        SettingsTreatmentsFrequencyActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
    }

    /**
     * Updates the record at seq: writes or adds the translation, then updates the frequency row;
     * the result is read as a Boolean.
     */
    private void saveTreatmentFrequency() {

        new AsyncTask<Object, Object, Object>() {
            public Dialog dialog = null;
            public String mResponse = "";

            @Override
            public void onPreExecute() {

                ImageView ivIcon = new ImageView(context);
                ivIcon.setBackgroundResource(R.drawable.ic_loading_n1);
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                ivIcon.startAnimation(myFadeInAnimation);

                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(ivIcon);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                dialog.show();

            }

            @Override
            public void onPostExecute(Object result) {

                // Closes the adapter that doInBackground opened, as in the insert task.
                dbAdapter.close();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // The cast expects updateTreatmentFrequency to return a Boolean; true leads to the
                // update success dialog.
                boolean isSuccess = (Boolean) result;
                if (isSuccess) {
                    showUpdateSuccessDialog(editContent.getText().toString());
                } else {
                    showValidationDialog(editContent.getText().toString());
                }

            }

            @Override
            public Object doInBackground(Object... params) {
                // Opened here and closed in onPostExecute, so every database call below runs on
                // this open adapter.
                dbAdapter.open();
                TreatmentInfoDataSet dataSet = new TreatmentInfoDataSet();
                // Only the id is set on the record passed to the update, together with the stored
                // seq.
                dataSet.setId(id);

                String text = editContent.getText().toString();

                TranslationDataSet translationDataSet = new TranslationDataSet();
                translationDataSet.setTranslationCode(id);
                translationDataSet.setTranslationLangCode(getLanguage(context));
                translationDataSet.setTranslationText(text);

                // An edited record may have no translation in the current language yet, so a
                // missing one is added rather than updated.
                boolean isExist = dbAdapter.isExistTranslationText(id);
                if (isExist)
                    dbAdapter.updateTranslation(translationDataSet);
                else
                    dbAdapter.addTranslation(translationDataSet);

                return dbAdapter.updateTreatmentFrequency(seq, dataSet);
            }
        }.execute();

    }

    /**
     * Gives the base class the root layout id of this screen.
     */
    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_settings_treatment_frequency_edit;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        // Returns 0 instead of a view id for both the top bar background and the logo button.
        return 0;
    }

    @Override
    public int getButtonIdforLogo() {
        return 0;
    }
}
