/*
 * Runs a settings screen that either creates a new product family or renames an existing one,
 * depending on an integer preference read in onInit. A value other than -1 switches to edit mode
 * and loads that family and its translated name into the text field. Save runs insertFamily or
 * updateFamily as an AsyncTask behind a spinner dialog that cannot be cancelled. The background
 * step opens the shared DbAdapter and writes a translation row keyed by the family id plus the
 * family row, and onPostExecute closes the adapter and shows a result dialog. The tasks reach the
 * activity's fields through the static accessors at the end.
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
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.Calendar;

public class SettingsProductsFamilyEditActivity extends BaseActivity implements Constants {

    /**
     * Both are set in onInit. The same dbAdapter instance is opened in each task's doInBackground
     * and closed in its onPostExecute, so open and close run on different threads.
     */
    public Context context = null;
    public DbAdapter dbAdapter = null;

    public ProductFamilyDataSet productFamily = null;
    /**
     * Set only in edit mode, from the loaded family. insertFamily builds its own id locally and
     * never writes this field.
     */
    public String productFamilyId;
    /**
     * -1 means a new family is being added. Any other value is used as the sequence key of an
     * existing family row.
     */
    public int productFamilySeq;

    public EditText editText;
    public TextView titleText;
    /**
     * Fixed once in onInit and never changed afterwards. It chooses between insertFamily and
     * updateFamily on save.
     */
    public boolean isEditMode;

    public SettingsProductsFamilyEditActivity() {
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return 0;
    }

    @Override
    public int getButtonIdforLogo() {
        return 0;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_settings_product_family_edit;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_product_family_edit;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the three buttons by view id. Back and main share the PREVENT_MORE_CLICK guard, and
     * the flag is set before startActivity, so a second tap while the transition runs returns
     * early instead of starting a second activity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_back:
                //뒤로가기
                if(PREVENT_MORE_CLICK) {
                    return;
                }
                PREVENT_MORE_CLICK = true;
                // Goes back by starting the family list explicitly and finishing this screen, not
                // by popping the back stack.
                startActivity(new Intent(this, SettingsProductsFamilyActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_to_main:
                if(PREVENT_MORE_CLICK) {
                    return;
                }
                PREVENT_MORE_CLICK = true;
                startActivity(new Intent(this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_product_family_save:
                // TextUtils.isEmpty only checks for null or zero length. A name made only of
                // spaces therefore passes and is saved.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    showMessageDialog(getString(R.string.msglblvalidfamily));
                } else {
                    if (isEditMode) {
                        updateFamily();
                    } else {
                        insertFamily();
                    }
                }
                break;
        }
    }

    @Override
    public void onInit() {
        context = this;
        dbAdapter = DbAdapter.getInstance(context);

        editText = (EditText) findViewById(R.id.edit_product_family);
        titleText = (TextView) findViewById(R.id.txt_title);

        // The sequence decides the mode. For example, 7 loads family 7 for renaming, while -1
        // leaves the field blank and the screen in add mode.
        productFamilySeq = PreferenceHandler.getIntPreferences(this, "PREF_PRODUCT_FAMILY_SEQUENCE");

        if (productFamilySeq != -1) {
            titleText.setText(getString(R.string.btneditfamily));

            isEditMode = true;

            // The read runs on the UI thread between open and close. productFamily is dereferenced
            // straight away, so the stored sequence must match an existing row.
            dbAdapter.open();
            productFamily = dbAdapter.getProductFamily(productFamilySeq);
            productFamilyId = productFamily.getProductFamilyId();
            // The displayed name comes from the translation table, looked up by the family id, not
            // from the family row itself.
            String familyName = dbAdapter.getTranslationText(productFamilyId);
            dbAdapter.close();

            Log.d("TEST", "mProductFamilySeq: " + productFamilySeq);
            Log.d("TEST", "SET: " + productFamily.getProductFamilySeq());
            Log.d("TEST", "SET: " + productFamily.getProductFamilyId());
            Log.d("TEST", "SET: " + productFamily.getProductManager());

            editText.setText(familyName);
        }
    }

    /**
     * Adds a new family in the background. The adapter opened in doInBackground stays open until
     * onPostExecute closes it.
     */
    private void insertFamily() {
        new AsyncTask<Object, Object, Object>() {
            public Dialog progressDialog = null;

            @Override
            public void onPreExecute() {
                // The spinner dialog is just an animated ImageView on a transparent window. It is
                // not cancellable, so the user waits until onPostExecute dismisses it.
                ImageView imgView = new ImageView(getContext(SettingsProductsFamilyEditActivity.this));
                imgView.setBackgroundResource(R.drawable.ic_loading_n1);
                imgView.startAnimation(AnimationUtils.loadAnimation(getContext(SettingsProductsFamilyEditActivity.this), R.anim.anim_custom_progress_dialog));

                progressDialog = new Dialog(getContext(SettingsProductsFamilyEditActivity.this));
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(imgView);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public Object doInBackground(Object[] params) {
                ProductFamilyDataSet productFamilyDataSet = new ProductFamilyDataSet();
                // The id comes from the clock: the cast keeps the low 32 bits, abs makes them
                // non-negative, and the result is written in hex. For example, millis 1000000
                // gives "f4240". For Integer.MIN_VALUE, Math.abs stays negative and toHexString
                // yields "80000000".
                long millis = Calendar.getInstance().getTimeInMillis();
                String mProductFamilyId = Integer.toHexString(Math.abs( (int) millis));
                Log.d("TEST", "Insert mProductFamilyId: " + mProductFamilyId);
                productFamilyDataSet.setProductFamilyId(mProductFamilyId);
                String familyName = getEditText(SettingsProductsFamilyEditActivity.this).getText().toString();

                // The typed name is stored only as a translation row under the new id, for the
                // current language. The family row itself carries just the id and a manager value
                // of 0.
                TranslationDataSet translationDataSet = new TranslationDataSet();
                translationDataSet.setTranslationCode(mProductFamilyId);
                translationDataSet.setTranslationLangCode(getLanguage(getContext(SettingsProductsFamilyEditActivity.this)));
                translationDataSet.setTranslationText(familyName);

                productFamilyDataSet.setProductManager(0);

                getDbAdapter(SettingsProductsFamilyEditActivity.this).open();
                // The translation is written first. The result of addProductFamily becomes the
                // task result handed to onPostExecute.
                getDbAdapter(SettingsProductsFamilyEditActivity.this).addTranslation(translationDataSet);
                return getDbAdapter(SettingsProductsFamilyEditActivity.this).addProductFamily(productFamilyDataSet);
            }

            @Override
            public void onPostExecute(Object o) {
                getDbAdapter(SettingsProductsFamilyEditActivity.this).close();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The result is turned into a string and parsed as an int. -1 means the insert
                // failed, and any other value counts as success.
                if (Integer.parseInt(String.valueOf(o)) != -1) {
                    CLog.d("Settings", "Insert DB.");
                    showNewItemDialogFor(SettingsProductsFamilyEditActivity.this, getEditText(SettingsProductsFamilyEditActivity.this).getText().toString());
                } else {
                    CLog.d("Settings", "NOT Insert DB.");
                    // On failure the typed name itself is shown as the message text, with no title
                    // set.
                    showMessageDialogFor(SettingsProductsFamilyEditActivity.this, getEditText(SettingsProductsFamilyEditActivity.this).getText().toString());
                }
            }
        }.execute();
    }

    /**
     * Renames the loaded family. It reuses productFamilyId and productFamilySeq from onInit, so it
     * is only reached in edit mode.
     */
    private void updateFamily() {
        new AsyncTask<Object, Object, Object>() {
            public Dialog progressDialog;
            public String text = "";

            @Override
            public void onPreExecute() {
                ImageView imageView = new ImageView(getContext(SettingsProductsFamilyEditActivity.this));
                imageView.setBackgroundResource(R.drawable.ic_loading_n1);
                imageView.startAnimation(AnimationUtils.loadAnimation(getContext(SettingsProductsFamilyEditActivity.this), R.anim.anim_custom_progress_dialog));

                progressDialog = new Dialog(getContext(SettingsProductsFamilyEditActivity.this));
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(imageView);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public Object doInBackground(Object[] params) {
                getDbAdapter(SettingsProductsFamilyEditActivity.this).open();

                ProductFamilyDataSet productFamilyDataSet = new ProductFamilyDataSet();
                // The existing id is reused so that the translation code keeps matching the name
                // that was loaded in onInit.
                productFamilyDataSet.setProductFamilyId(getProductFamilyId(SettingsProductsFamilyEditActivity.this));

                TranslationDataSet translationDataSet = new TranslationDataSet();
                translationDataSet.setTranslationCode(getProductFamilyId(SettingsProductsFamilyEditActivity.this));
                translationDataSet.setTranslationLangCode(getLanguage(getContext(SettingsProductsFamilyEditActivity.this)));
                String newString = getEditText(SettingsProductsFamilyEditActivity.this).getText().toString();
                translationDataSet.setTranslationText(newString);

                // Works as an upsert: the row is updated if a translation exists, otherwise it is
                // added. The existence check is given only the id, not the language code.
                if (getDbAdapter(SettingsProductsFamilyEditActivity.this).isExistTranslationText(getProductFamilyId(SettingsProductsFamilyEditActivity.this))) {
                    getDbAdapter(SettingsProductsFamilyEditActivity.this).updateTranslation(translationDataSet);
                } else {
                    getDbAdapter(SettingsProductsFamilyEditActivity.this).addTranslation(translationDataSet);
                }
                // The family row is selected by sequence, not by id. The Boolean result picks the
                // dialog in onPostExecute.
                return getDbAdapter(SettingsProductsFamilyEditActivity.this).updateProductFamily(getProductFamilySeq(SettingsProductsFamilyEditActivity.this), productFamilyDataSet);
            }

            @Override
            public void onPostExecute(Object o) {
                getDbAdapter(SettingsProductsFamilyEditActivity.this).close();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The result is unboxed as a Boolean, matching what updateProductFamily returns
                // here.
                if ((Boolean) o) {
                    showUpdateDialogFor(SettingsProductsFamilyEditActivity.this, getEditText(SettingsProductsFamilyEditActivity.this).getText().toString());
                } else {
                    showMessageDialogFor(SettingsProductsFamilyEditActivity.this, getEditText(SettingsProductsFamilyEditActivity.this).getText().toString());
                }
            }
        }.execute();
    }

    /**
     * Shows an OK-only dialog that just dismisses and keeps the user on this screen. It serves
     * both the empty-name check and failed saves.
     */
    private void showMessageDialog(String s) {
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ll);

        // Taps outside the dialog don't close it. The back key still can, since setCancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        TextView textView = (TextView) dialog.findViewById(R.id.txt_contents);
        textView.setText(s);

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called from insertFamily's and updateFamily's onPostExecute with the activity instance.
     */
    public static void showMessageDialogFor(SettingsProductsFamilyEditActivity activity, String familyName) {
        activity.showMessageDialog(familyName);
    }

    /**
     * On success, shows a titled dialog and returns to the family list when accepted. The name is
     * inserted into the msglblnewitemok string through %s, and the result is rendered as HTML.
     */
    private void showNewItemDialog(String s) {
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ll);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        title.setText(getString(R.string.msgtitnewitemok));

        TextView tx = (TextView) dialog.findViewById(R.id.txt_contents);
        tx.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglblnewitemok), s)));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(SettingsProductsFamilyEditActivity.this, SettingsProductsFamilyActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
    }

    /**
     * Same flow as showNewItemDialog, but with the update title and message strings.
     */
    private void showUpdateDialog(String s) {
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ll);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        title.setText(getString(R.string.msgtitupdprdok));

        TextView tx = (TextView) dialog.findViewById(R.id.txt_contents);
        tx.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglblupdprdok), s)));
        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(SettingsProductsFamilyEditActivity.this, SettingsProductsFamilyActivity.class));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
    }

    /**
     * Called only from insertFamily's onPostExecute, when the insert result is not -1.
     */
    public static void showNewItemDialogFor(SettingsProductsFamilyEditActivity activity, String familyName) {
        activity.showNewItemDialog(familyName);
    }

    /**
     * Called only from updateFamily's onPostExecute, when the update returns true.
     */
    public static void showUpdateDialogFor(SettingsProductsFamilyEditActivity activity, String familyName) {
        activity.showUpdateDialog(familyName);
    }

    /**
     * These accessors return the live fields. context, editText and dbAdapter are null until
     * onInit runs, and productFamilyId stays null in add mode.
     */
    public static Context getContext(SettingsProductsFamilyEditActivity activity) {
        return activity.context;
    }

    public static EditText getEditText(SettingsProductsFamilyEditActivity activity) {
        return activity.editText;
    }

    public static DbAdapter getDbAdapter(SettingsProductsFamilyEditActivity activity) {
        return activity.dbAdapter;
    }

    public static String getProductFamilyId(SettingsProductsFamilyEditActivity activity) {
        return activity.productFamilyId;
    }

    public static int getProductFamilySeq(SettingsProductsFamilyEditActivity activity) {
        return activity.productFamilySeq;
    }
}
