/*
 * Lets the user create a product brand or edit an existing one, storing it through DbAdapter.
 * onInit reads the PREF_PRODUCT_BRAND_SEQUENCE preference. A value of -1 leaves the form blank for
 * a new brand; any other value loads that brand and fills the name field and the active checkbox.
 * The save button checks that the name is not empty and then runs saveNewBrand or saveEditedBrand.
 * Each of these is an AsyncTask that shows a spinner, writes the row, then closes the database on
 * the UI thread and shows a result dialog. Confirming a success dialog returns to
 * SettingsProductsBrandActivity, while a failure shows the brand name in an OK-only dialog and
 * stays on this screen.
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
import android.widget.CheckBox;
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

public class SettingsProductsBrandEditActivity extends BaseActivity implements Constants {

    public Context mContext = null;
    public DbAdapter mDbAdapter = null;

    public EditText mNameEdit;
    public CheckBox mActiveCheck;

    public TextView mTitleView;
    /**
     * True only when onInit found a stored sequence other than -1, and it decides whether saving
     * updates that row or inserts a new one.
     */
    public boolean mIsEdit;

    /**
     * Set only in edit mode, from the loaded row, so that saveEditedBrand writes back the same
     * brand id instead of creating a fresh one.
     */
    public String mProductBrandId;
    /**
     * Key used both to load the brand in onInit and to address the row in updateProductBrand; -1
     * means the form is for a new brand.
     */
    public int mProductBrandSeq;
    /**
     * Stays null in new mode, since it is only assigned when an existing brand is loaded.
     */
    public ProductBrandDataSet mSet = null;

    @Override
    public void onInit() {
        mContext = this;
        mDbAdapter = DbAdapter.getInstance(mContext);

        mNameEdit = (EditText) findViewById(R.id.edit_product_brand);
        mTitleView = (TextView) findViewById(R.id.txt_title);
        mActiveCheck = (CheckBox) findViewById(R.id.btn_product_brand_active);


        // The brand list screen is expected to have stored the chosen row's sequence here, or -1
        // for a new brand, before starting this activity.
        mProductBrandSeq = PreferenceHandler.getIntPreferences(SettingsProductsBrandEditActivity.this, "PREF_PRODUCT_BRAND_SEQUENCE");
        // Any value other than -1 is treated as an existing row, and only this branch changes the
        // title to the edit label.
        if (mProductBrandSeq != -1) {   // Edit mode
            mTitleView.setText(getString(R.string.btneditbrand));
            mIsEdit = true;
            // The database is opened just for this one lookup and closed straight after, so
            // nothing stays open while the form is shown.
            mDbAdapter.open();
            mSet = mDbAdapter.getProductBrand(mProductBrandSeq);
            mDbAdapter.close();
            mProductBrandId = mSet.getProductBrandId();

            Log.d("TEST", "mProductBrandSeq: " + mProductBrandSeq);

            Log.d("TEST", "SET: " + mSet.getProductBrandSeq());

            Log.d("TEST", "SET: " + mSet.getProductBrandId());
            Log.d("TEST", "SET: " + mSet.getProductBrandName());
            Log.d("TEST", "SET: " + mSet.getProductBrandActive());
            Log.d("TEST", "SET: " + mSet.getProductBrandManager());

            mNameEdit.setText(mSet.getProductBrandName());
            // The active flag is stored as an int, so 1 checks the box and any other value, such
            // as 0, leaves it unchecked.
            mActiveCheck.setChecked((mSet.getProductBrandActive() == 1) ? true : false);
        }
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_product_brand_edit;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_settings_product_brand_edit;
    }

    @Override
    public int getButtonIdforLogo() {
        return 0;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return 0;
    }


    /**
     * Dispatches every tap on this screen by view id, and ids with no case fall to default and do
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_main:
                // PREVENT_MORE_CLICK is a shared flag set before navigating, so a second quick tap
                // returns early instead of starting the activity twice.
                if (PREVENT_MORE_CLICK)
                    return;
                PREVENT_MORE_CLICK = true;
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_to_back:
                if (PREVENT_MORE_CLICK)
                    return;
                PREVENT_MORE_CLICK = true;
                // Back always opens the brand list screen and finishes this one, rather than
                // relying on the back stack.
                Intent intent = new Intent(SettingsProductsBrandEditActivity.this, SettingsProductsBrandActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_product_brand_save:
                // TextUtils.isEmpty only rejects a zero-length string, so a name made only of
                // spaces passes and is saved.
                if (TextUtils.isEmpty(mNameEdit.getText().toString())) {

                    showMessage(getString(R.string.msglblvalidfamily));

                    return;
                }
                // The edit path calls saveEditedBrand, which runs the brand update.
                if (mIsEdit) {
                    //update
                    saveEditedBrand();
                } else {
                    //new --
                    saveNewBrand();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Inserts a new brand row off the UI thread: onPreExecute shows the spinner, doInBackground
     * builds and adds the row, and onPostExecute closes the database and picks the result dialog.
     */
    private void saveNewBrand() {
        //insert new data in database
        new AsyncTask<Object, Object, Object>() {

            public Dialog pDialog = null;

            @Override
            public Object doInBackground(Object... params) {
                ProductBrandDataSet set = new ProductBrandDataSet();

                // The id is the current millisecond clock narrowed to int (keeping only its low 32
                // bits, as a signed value) and then written in decimal.
                set.setProductBrandId(String.valueOf((int) Calendar.getInstance().getTimeInMillis()));
                set.setProductBrandName(mNameEdit.getText().toString());
                set.setProductBrandActive((mActiveCheck.isChecked())?1:0);
                // Brands saved from this screen always get manager 0, whatever the stored value
                // was before.
                set.setProductBrandManager(0);

                // Opened here but closed in onPostExecute, so the database stays open between the
                // background insert and the UI-thread result handling.
                mDbAdapter.open();
                long dId = mDbAdapter.addProductBrand(set);

                return dId;
            }

            @Override
            public void onPostExecute(Object result) {
                mDbAdapter.close();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    pDialog = null;
                }

                // addProductBrand's long row id is turned into an int via its string form, and -1
                // is taken as a failed insert.
                if (Integer.parseInt(String.valueOf(result)) != -1) {
                    CLog.d("Settings", "Insert DB.");

                    showInsertResult(SettingsProductsBrandEditActivity.this, mNameEdit.getText().toString());
                } else {
                    CLog.d("Settings", "NOT Insert DB.");
                    // On failure the dialog text is just the brand name the user entered, and the
                    // screen stays open for another try.
                    showMessageFor(SettingsProductsBrandEditActivity.this, mNameEdit.getText().toString());
                }
            }


            @Override
            public void onPreExecute() {

                ImageView imgLoading = new ImageView(mContext);
                imgLoading.setBackgroundResource(R.drawable.ic_loading_n1);
                final Animation animRotate = AnimationUtils.loadAnimation(mContext,
                        R.anim.anim_custom_progress_dialog);
                imgLoading.startAnimation(animRotate);

                pDialog = new Dialog(mContext);
                pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pDialog.setContentView(imgLoading);
                pDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                // Not cancelable, so the back key cannot dismiss the spinner while the save is
                // still running.
                pDialog.setCancelable(false);

                pDialog.show();
            }

        }.execute();

    }




    /*
     * popup
     */

    private void showMessage(String url) {

        // Builds an OK-only dialog whose body is the given string, and the OK button only
        // dismisses it, leaving the user on the form.
        LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(SettingsProductsBrandEditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linear);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView textContents = (TextView) dialog
                .findViewById(R.id.txt_contents);
        textContents.setText(url);

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
    }

    /**
     * Static forwarders let callers that hold the activity open its private result dialogs.
     */
    public static void showInsertResult(SettingsProductsBrandEditActivity edit, String name) {
        edit.showNewItemDialog(name);
    }

    public static void showUpdateResult(SettingsProductsBrandEditActivity edit, String name) {
        edit.showUpdateDialog(name);
    }

    /**
     * Shown after a successful update. The OK button dismisses it, then opens the brand list and
     * finishes this activity with the fade transition.
     */
    private void showUpdateDialog(String name) {
        LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(SettingsProductsBrandEditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linear);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView textTitle = (TextView) dialog
                .findViewById(R.id.txt_dialog_title);
        textTitle.setText(getString(R.string.msgtitupditemok));

        TextView textContents = (TextView) dialog
                .findViewById(R.id.txt_contents);

        // The name is put into the format string's placeholder and the result is read as HTML, so
        // markup in the resource string is rendered.
        CharSequence result = Html.fromHtml(String.format(getResources().getString(R.string.msglblnewitemok), name));

        textContents.setText(result);

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        /*
                         * Move to previous activity
                         */
                        Intent mainIntent = new Intent(SettingsProductsBrandEditActivity.this,
                                SettingsProductsBrandActivity.class);
                        SettingsProductsBrandEditActivity.this.startActivity(mainIntent);
                        SettingsProductsBrandEditActivity.this.finish();
                        SettingsProductsBrandEditActivity.this.overridePendingTransition(
                                R.anim.fade, R.anim.hold);
                    }
                });
    }

    public static void showMessageFor(SettingsProductsBrandEditActivity edit, String name) {
        edit.showMessage(name);
    }

    /**
     * Same flow as showUpdateDialog, differing only in the title string, and both use the same
     * msglblnewitemok body format.
     */
    private void showNewItemDialog(String name) {

        LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(SettingsProductsBrandEditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linear);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView textTitle = (TextView) dialog
                .findViewById(R.id.txt_dialog_title);
        textTitle.setText(getString(R.string.msgtitnewitemok));

        TextView textContents = (TextView) dialog
                .findViewById(R.id.txt_contents);

        CharSequence result = Html.fromHtml(String.format(getResources().getString(R.string.msglblnewitemok), name));

        textContents.setText(result);

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        /*
                         * Move to previous activity
                         */

                        Intent mainIntent = new Intent(SettingsProductsBrandEditActivity.this,
                                SettingsProductsBrandActivity.class);
                        SettingsProductsBrandEditActivity.this.startActivity(mainIntent);
                        SettingsProductsBrandEditActivity.this.finish();
                        SettingsProductsBrandEditActivity.this.overridePendingTransition(
                                R.anim.fade, R.anim.hold);
                    }
                });
    }


    /**
     * Updates the loaded brand off the UI thread, mirroring saveNewBrand. The row is found by
     * mProductBrandSeq, keeps its original id, and takes the current name and checkbox state.
     */
    private void saveEditedBrand() {
        //update existing brand in database
        new AsyncTask<Object, Object, Object>() {

            public Dialog pDialog = null;
            public String mPdfFilePath = "";

            @Override
            public Object doInBackground(Object... params) {
                ProductBrandDataSet set = new ProductBrandDataSet();

                // Reusing the id loaded in onInit keeps the brand's identity, so only name, active
                // flag and manager change.
                set.setProductBrandId(mProductBrandId);
                set.setProductBrandName(mNameEdit.getText().toString());
                set.setProductBrandActive((mActiveCheck.isChecked())?1:0);
                set.setProductBrandManager(0);

                mDbAdapter.open();
                Log.d("TEST", "mProductBrandSeq: " + mProductBrandSeq);
                // Returns true when the row was updated, and this boolean becomes the result
                // passed to onPostExecute.
                boolean update = mDbAdapter.updateProductBrand(mProductBrandSeq, set);

                return update;
            }

            @Override
            public void onPostExecute(Object result) {
                mDbAdapter.close();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    pDialog = null;
                }


                // The result is the Boolean returned by doInBackground, so the cast unboxes it:
                // true leads to the update dialog, false to the name-only message.
                if ((boolean) result) {
                    showUpdateResult(SettingsProductsBrandEditActivity.this, mNameEdit.getText().toString());
                } else {
                    showMessageFor(SettingsProductsBrandEditActivity.this, mNameEdit.getText().toString());
                }
            }


            @Override
            public void onPreExecute() {

                ImageView imgLoading = new ImageView(mContext);
                imgLoading.setBackgroundResource(R.drawable.ic_loading_n1);
                final Animation animRotate = AnimationUtils.loadAnimation(mContext,
                        R.anim.anim_custom_progress_dialog);
                imgLoading.startAnimation(animRotate);

                pDialog = new Dialog(mContext);
                pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pDialog.setContentView(imgLoading);
                pDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                pDialog.setCancelable(false);

                pDialog.show();
            }

        }.execute();

    }
}
