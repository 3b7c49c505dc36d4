/*
 * Lists the stored product families and lets the user add, edit or delete them. onInit disables
 * back and main and schedules a two-step Handler sequence. Message 1 runs the spinner animation,
 * and message 2 loads the families, sorts them by id and hands them to the list adapter. If the
 * table is empty, message 2 instead disables the edit button and shows a notice whose OK button
 * re-enables navigation. deleteRegister confirms and deletes a family, then reloads the list the
 * same way, and onDestroy drops any pending Handler messages.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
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
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.SettingsProductsMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsProductsFamilyActivity extends BaseActivity implements
        Constants {

    public Context mContext = null;
    public DbAdapter mDbAdapter = null;

    /**
     * Holds the sorted families most recently passed to the adapter, and is replaced on each
     * reload.
     */
    public ArrayList<ProductFamilyDataSet> mList = null;

    public ListView mListView = null;
    public ProductFamilyListAdapter mListAdapter = null;

    /**
     * Spinner image shown between Handler messages 1 and 2 and hidden once the list is loaded.
     */
    public ImageView mImgLoading;

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_settings_product_family;
    }

    /*
     * for layout type setting
     */
    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_settings_product_family;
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
     * Routes taps by view id, and the navigation cases are guarded by the shared
     * PREVENT_MORE_CLICK flag against double taps.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_main:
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
                Intent intent = new Intent(SettingsProductsFamilyActivity.this, SettingsProductsMainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;

            case R.id.btn_product_family_new:
                /*
                 * set product family sequence -1
                 */
                PreferenceHandler.setIntPreferences(mContext, "PREF_PRODUCT_FAMILY_SEQUENCE", -1);
                // falls through to open the edit screen

            case R.id.btn_product_family_edit:
                // The edit button does not write the preference, so the edit screen gets whatever
                // sequence was last stored, while the new button stores -1 first.
                if (PREVENT_MORE_CLICK)
                    return;
                PREVENT_MORE_CLICK = true;

                Intent edit_intent = new Intent(this, SettingsProductsFamilyEditActivity.class);
                startActivity(edit_intent);
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);

                break;
            default:
                break;

        }
    }


    /**
     * Sets up the list and adapter, then disables back and main until the first load finishes, so
     * the user cannot leave mid-load.
     */
    @Override
    public void onInit() {
        mContext = this;
        mDbAdapter = DbAdapter.getInstance(mContext);

        mList = new ArrayList<ProductFamilyDataSet>();
        mListView = (ListView) findViewById(R.id.list);
        mListAdapter = new ProductFamilyListAdapter(mContext);

        mListView.setAdapter(mListAdapter);
        mImgLoading = (ImageView) findViewById(R.id.img_loading);

        // set buttons disable
        findViewById(R.id.btn_to_back).setEnabled(false);

        findViewById(R.id.btn_to_main).setEnabled(false);


        // Starts the load sequence: the spinner appears about 1000 ms after onInit, and message 2
        // loads the data about 1300 ms later, about 2300 ms in all.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Runs on the thread that created the activity, so both messages can touch views and the
     * database together.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mImgLoading.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(SettingsProductsFamilyActivity.this, R.anim.rotate_progress);
                    mImgLoading.startAnimation(anim);

                    // Message 2 is only scheduled from here, so the list never loads without the
                    // spinner step coming first.
                    mHandler.sendEmptyMessageDelayed(2, 1300);

                    break;
                case 2:
                    mImgLoading.setVisibility(View.GONE);

                    mDbAdapter.open();

                    // -1 is taken to mean the family table holds no rows.
                    long t_count = mDbAdapter.getLastProductFamilyId();
                    if (t_count != -1) {
                        Log.d("TEST", "getLastProductFamilyId() :" + mDbAdapter.getLastProductFamilyId());
                        mList = mDbAdapter.getAllProductFamilyList();
                        // Ids are compared as text while ignoring case, so the order is
                        // lexicographic; for example, "10" sorts before "9".
                        Collections.sort(mList, new Comparator<ProductFamilyDataSet>() {
                            @Override
                            public int compare(ProductFamilyDataSet data1,
                                               ProductFamilyDataSet data2) {

                                return data1.getProductFamilyId().compareToIgnoreCase(data2.getProductFamilyId());
                            }
                        });
                        mListAdapter.setDataSetList(mList);
                        // The new, back and main buttons are re-enabled only once data has been
                        // handed to the adapter.
                        findViewById(R.id.btn_product_family_new).setEnabled(true);

                        findViewById(R.id.btn_to_back).setEnabled(true);
                        findViewById(R.id.btn_to_main).setEnabled(true);
                    } else {
                        Log.d("TEST", "getLastProductFamilyId() == -1");
                        // On an empty table the edit button is disabled, because there is nothing
                        // to edit.
                        onEnableButton(false);
                        // On an empty table, showNoFamilyDialog only shows the "no family"
                        // notice. Its OK button re-enables navigation.
                        showNoFamilyDialog();
                    }
                    // Closed after both branches, so the open/close pair always balances within
                    // message 2.
                    mDbAdapter.close();

                    // The list is faded in whether or not any families were found.
                    mListView.setVisibility(View.VISIBLE);
                    Animation animBtnFadein = AnimationUtils.loadAnimation(SettingsProductsFamilyActivity.this,
                            R.anim.fade_up_down);
                    mListView.startAnimation(animBtnFadein);

                    break;
                default:

                    break;
            }
        }
    };


    /**
     * Shows an OK/Cancel prompt naming valueString. OK deletes the family with the given id and
     * reloads the list, while Cancel only dismisses.
     */
    public void deleteRegister(final int id, String valueString) {
        LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
        final Dialog dialog = new Dialog(SettingsProductsFamilyActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linear);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        setTextTypeViewGroup(linear);

        TextView textContents = (TextView) dialog.findViewById(R.id.txt_contents);

        // valueString fills the placeholder of the delete warning, and the result is rendered as
        // HTML.
        CharSequence result = Html.fromHtml(String.format(getResources().getString(R.string.msglbldelprgalert), valueString));

        textContents.setText(result);

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        mDbAdapter.open();


                        // The returned count is only logged, so the reload below runs even if no
                        // row was deleted.
                        int rt = mDbAdapter.deleteProductFamily(id);
                        Log.d("TEST", "delete number: " + rt);


                        // After deleting, the list is reloaded if any rows remain; otherwise the
                        // screen switches to the empty-table state.
                        long t_count = mDbAdapter.getLastProductFamilyId();

                        if (t_count != -1) {

                            mList = mDbAdapter.getAllProductFamilyList();
                            Collections.sort(mList, new Comparator<ProductFamilyDataSet>() {

                                @Override
                                public int compare(ProductFamilyDataSet data1,
                                                   ProductFamilyDataSet data2) {

                                    return data1.getProductFamilyId().compareToIgnoreCase(data2.getProductFamilyId());
                                }
                            });


                            // The new sorted list is handed to the adapter and the list is redrawn
                            // before the prompt closes.
                            mListAdapter.setDataSetList(mList);
                            mListAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                            // Only the new button is re-enabled here, and the edit button is left
                            // in its current state.
                            findViewById(R.id.btn_product_family_new).setEnabled(true);
                        } else {
                            Log.d("TEST", "getLastProductFamilyId() == -1");
                            dialog.dismiss();
                            onEnableButton(false);
                            showNoFamilyDialog();

                            // mList is cleared and the adapter is told to redraw, so the deleted
                            // last family disappears from the view.
                            mList.clear();
                            mListAdapter.notifyDataSetChanged();
                        }

                        mDbAdapter.close();
                    }
                });
        // Cancel leaves both the database and the list untouched.
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Only the edit button is affected, and callers set the other buttons directly.
     */
    public void onEnableButton(boolean enabled) {
        Button edit_Button = ((Button) findViewById(R.id.btn_product_family_edit));
        edit_Button.setEnabled(enabled);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes pending messages 1 and 2, so a delayed message cannot touch views or the
        // database after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows the "no family" notice and re-enables the new, back and main buttons when the user
     * confirms.
     */
    private void showNoFamilyDialog() {

        LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog dialog = new Dialog(SettingsProductsFamilyActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linear);
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside tap closes the notice, so only its OK button, which
        // re-enables the buttons, can dismiss it.
        dialog.setCancelable(false);
        dialog.show();

        setTextTypeViewGroup(linear);
        TextView textContents = (TextView) dialog.findViewById(R.id.txt_contents);

        textContents.setText(getString(R.string.msglblfamilynone));

        dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // set buttons enable
                        findViewById(R.id.btn_product_family_new).setEnabled(true);

                        findViewById(R.id.btn_to_back).setEnabled(true);

                        findViewById(R.id.btn_to_main).setEnabled(true);

                        dialog.dismiss();
                    }
                });
    }

}
