/*
 * Drives a single form that either registers a new customer or edits an existing one, chosen by
 * the int extra "isEdit". onInit binds the views, reads the language and fitzpatrick mode from the
 * DbSkinAdapter config, and in edit mode loads the record through DbAdapter.getClient2, fills the
 * form and snapshots the start values. The save button validates the form, then starts an
 * AsyncTask that rebuilds the record from the screen with GetDataFromScreen and inserts or updates
 * it, followed by a result dialog that moves to the next screen. The back and main buttons go
 * through askSaveBeforeLeaving, which may show a dialog instead of leaving at once. The handlers
 * share state through mIsNewCustomerMode, clientSeq, testTimes, fitzpatrickMode and
 * skinColorCodes.
 */
package com.dratavo.cdb.skin.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.DiagnosisSelectProgramActivity;
import com.dratavo.cdb.skin.diagnosis.DiagnosisTakePictureExpertFitzpatrickActivity;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JLog;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements RadioGroup.OnCheckedChangeListener so that onInit can register the activity itself on
 * the gender, skin-color and fitzpatrick groups.
 */
public class RegisterNewEditCustomerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public String tag = RegisterNewEditCustomerActivity.class.getSimpleName();
    public Context context = null;

    public RadioGroup genderGroup;
    public RadioGroup skinColorGroup;
    public RadioButton femaleButton;
    public RadioButton maleButton;
    public RadioButton skinColorAsButton;
    public RadioButton skinColorAeButton;
    public RadioButton skinColorCaButton;
    public RadioButton skinColorDsButton;
    public RadioButton skinColorHiButton;
    public RadioGroup fitzpatrickGroup;
    public RadioButton fitzpatrick1Button;
    public RadioButton fitzpatrick2Button;
    public RadioButton fitzpatrick3Button;
    public RadioButton fitzpatrick4Button;
    public RadioButton fitzpatrick5Button;
    public RadioButton fitzpatrick6Button;
    public EditText idEdit;
    public EditText nameEdit;
    public EditText surnameEdit;
    public EditText telephoneEdit;
    public EditText mobileEdit;
    public EditText emailEdit;
    public EditText dayEdit;
    public EditText monthEdit;
    public EditText yearEdit;
    public EditText addressEdit;
    public EditText cityEdit;
    public EditText countryEdit;
    public EditText postCodeEdit;
    public EditText notesEdit;
    /**
     * Stays null in new-customer mode; in edit mode SetStartValuesForChangeCheck sets it to "F" or
     * "M" only when a gender button was checked from the loaded record.
     */
    public String startGender = null;
    /**
     * Code most recently worked out by GetDataFromScreen or SetStartValuesForChangeCheck, taken
     * from skinColorCodes for the active group, or "XX" when none of that group's buttons is
     * checked.
     */
    public String skinColor = null;

    /**
     * Snapshot fields filled only by SetStartValuesForChangeCheck, which onInit calls only in edit
     * mode; IsChangedFromStartValues calls equals on them, and askSaveBeforeLeaving reaches it
     * only in edit mode.
     */
    public String startName = null;
    public String startSurname = null;
    public String startTelephone = null;
    public String startMobile = null;
    public String startEmail = null;
    /**
     * Holds day, month and year text joined with no separator, for example "05" + "03" + "1990"
     * gives "05031990"; IsChangedFromStartValues rebuilds the same join to compare.
     */
    public String startBirthDate = null;
    public String startAddress = null;
    public String startCity = null;
    public String startCountry = null;
    public String startMemo = null;
    public String startPostCode = null;
    /**
     * Checkbox state at snapshot time; edit mode checks the box before taking the snapshot, so it
     * is true there.
     */
    public boolean startStipulationChecked = true;

    /**
     * Sequence of the record being edited; -1 means none. onInit takes it from the "isEdit" extra,
     * and the save path falls back to getClientSeq when it is still negative.
     */
    public int clientSeq = -1;
    /**
     * True unless onInit received an "isEdit" value above -1; it picks insert or update, the title
     * shown, the registration date written and the screen opened after saving.
     */
    public boolean mIsNewCustomerMode = true;
    /**
     * When true, askSaveBeforeLeaving in edit mode shows the save dialog without calling
     * IsChangedFromStartValues.
     */
    public boolean mSkipChangeCheck = false;

    /**
     * Registration time in seconds since the epoch, loaded in edit mode so that GetDataFromScreen
     * writes the stored value back instead of the current time.
     */
    public long registrationDate;
    public DbAdapter dbAdapter = null;
    public int sequenceCounter = 0;
    /**
     * Filled from the boolean preference PREF_CHECK_VERSION_RELEASE near the end of onInit; the
     * save handler uses it to pick between two branches that run the same steps.
     */
    public boolean  isReleaseVersion;

    /**
     * 0 shows the fitzpatrick group and reads skin type from it; any other value shows the
     * skin-color group and reads from that instead.
     */
    public int fitzpatrickMode = 0;
    /**
     * Indices 0 to 5 pair with fitzpatrick buttons 1 to 6, and indices 6 to 10 with the As, Ae,
     * Ca, Ds and Hi buttons in that order; onInit fills the array before the edit branch reads it.
     */
    public String[] skinColorCodes = new String[11];
    /**
     * Count stored as the record's YLJcount; the slide buttons keep it between 1 and 99, and edit
     * mode loads it from the record.
     */
    public int testTimes = 1;

    @Override
    public int onGetContentViewResource() {
        // Picks the layout from the configured language: "ko", "ja" or any language containing
        // "zh" (so "zh-TW" as well) gives the _ko layout, "it" gives the _it layout, and every
        // other value gives the default layout.
        int resource;
        // The config adapter is opened only for the single getConfig read and closed right after;
        // the same pattern repeats wherever this file reads the language or fitzpatrick mode.
        DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(getApplicationContext());
        dbSkinAdapter.open();
        String currentLanguage = dbSkinAdapter.getConfig().getLanguage();
        dbSkinAdapter.close();
        if (currentLanguage.equals("ko") || currentLanguage.equals("ja") || currentLanguage.contains("zh")) {
            resource = R.layout.activity_register_new_edit_customer_ko;
        } else if (currentLanguage.equals("it")) {
            resource = R.layout.activity_register_new_edit_customer_it;
        } else {
            resource = R.layout.activity_register_new_edit_customer;
        }
        return resource;
    }

    @Override
    public void onInit() {
        // Assigned first because the click listeners, dialogs and adapters created later in onInit
        // and in the background tasks all use context.
        context = this;
        Bundle extra = getIntent().getExtras();
        // The "isEdit" extra carries the client sequence; when it is missing the default -1 keeps
        // new-customer mode, while any value from 0 up, such as 12, sets clientSeq to 12 and
        // switches to edit mode.
        int cseq = extra.getInt("isEdit", -1);
        Log.v(tag, " RegisterCKBNewEditCustomerActivity.client2seq():" + cseq);
        if (cseq > -1) {
            clientSeq = cseq;
            mIsNewCustomerMode = false;
        }

        // gender group
        genderGroup = (RadioGroup)findViewById(R.id.group_gender);
        // The activity listens on all three radio groups through its own onCheckedChanged.
        genderGroup.setOnCheckedChangeListener(this);

        // skin-color group
        skinColorGroup = (RadioGroup)findViewById(R.id.grp_skincolor);
        skinColorGroup.setOnCheckedChangeListener(this);

        skinColorAsButton = (RadioButton) findViewById(R.id.btn_skincolor_as);
        skinColorAeButton = (RadioButton) findViewById(R.id.btn_skincolor_ae);
        skinColorCaButton = (RadioButton) findViewById(R.id.btn_skincolor_ca);
        skinColorDsButton = (RadioButton) findViewById(R.id.btn_skincolor_ds);
        skinColorHiButton = (RadioButton) findViewById(R.id.btn_skincolor_hi);

        // fitzpatrick-group
        fitzpatrickGroup = (RadioGroup) findViewById(R.id.grp_fitzparick);
        fitzpatrickGroup.setOnCheckedChangeListener(this);

        fitzpatrick1Button = (RadioButton) findViewById(R.id.btn_fitzparick1);
        fitzpatrick2Button = (RadioButton) findViewById(R.id.btn_fitzparick2);
        fitzpatrick3Button = (RadioButton) findViewById(R.id.btn_fitzparick3);
        fitzpatrick4Button = (RadioButton) findViewById(R.id.btn_fitzparick4);
        fitzpatrick5Button = (RadioButton) findViewById(R.id.btn_fitzparick5);
        fitzpatrick6Button = (RadioButton) findViewById(R.id.btn_fitzparick6);

        // Must come after the five skin-color buttons are looked up, because setSkinColorLabels
        // sets text on them.
        setSkinColorLabels();

        // Has to run before the edit branch below, which uses fitzpatrickMode to decide which
        // group's button to check from the stored skin color.
        loadFitzpatrickMode();

        // Filled before the edit branch compares the stored skin color with these codes; the order
        // must match the button pairing used in GetDataFromScreen, onClick and
        // SetStartValuesForChangeCheck.
        skinColorCodes[0] = "F1";
        skinColorCodes[1] = "F2";
        skinColorCodes[2] = "F3";
        skinColorCodes[3] = "F4";
        skinColorCodes[4] = "F5";
        skinColorCodes[5] = "F6";
        skinColorCodes[6] = "AS";
        skinColorCodes[7] = "AE";
        skinColorCodes[8] = "CA";
        skinColorCodes[9] = "DS";
        skinColorCodes[10] = "HI";

        idEdit = (EditText) findViewById(R.id.edit_id);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        surnameEdit = (EditText) findViewById(R.id.edit_surname);
        telephoneEdit = (EditText) findViewById(R.id.edit_telephone);
        mobileEdit = (EditText) findViewById(R.id.edit_moblie);
        emailEdit = (EditText) findViewById(R.id.edit_email);
        dayEdit = (EditText) findViewById(R.id.edit_day);
        monthEdit = (EditText) findViewById(R.id.edit_month);
        yearEdit = (EditText) findViewById(R.id.edit_year);
        addressEdit = (EditText) findViewById(R.id.edit_address);
        cityEdit = (EditText) findViewById(R.id.edit_city);
        countryEdit = (EditText) findViewById(R.id.edit_country);
        postCodeEdit = (EditText) findViewById(R.id.edit_zc);
        notesEdit = (EditText) findViewById(R.id.edit_notes);

        femaleButton = (RadioButton) findViewById(R.id.btn_register_female);
        maleButton = (RadioButton) findViewById(R.id.btn_register_male);

        // A tap on the empty content area calls hideSoftKeyboard from BaseActivity with idEdit, so
        // the keyboard closes without a field having to lose focus first.
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_contents);
        layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(context, idEdit);
            }
        });

        // New-customer mode hides the edit title block and leaves every field empty.
        if (mIsNewCustomerMode) {
            findViewById(R.id.layout_newedit_title1).setVisibility(View.GONE);
            genderGroup = (RadioGroup) findViewById(R.id.group_gender);
            genderGroup.setOnCheckedChangeListener(this);
            femaleButton = (RadioButton) findViewById(R.id.btn_register_female);

            // When PREF_SELECT_RESULT_LEVEL is not 1, the As skin-color button is preselected for
            // the listed languages; this branch matches any language containing "zh", while the
            // other branch matches only the exact value "zh".
            if (isReleaseVersion) {
                int t = PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL");
                if (t != 1) {
                    DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(getApplicationContext());
                    dbSkinAdapter.open();
                    String currentLanguage = dbSkinAdapter.getConfig().getLanguage();
                    dbSkinAdapter.close();
                    if (currentLanguage.equals("ko") || currentLanguage.equals("ja") || currentLanguage.contains("zh")) {
                        skinColorAsButton.setChecked(true);
                    }
                }
            }
            else {
                int t = PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL");
                if (t != 1) {
                    DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(getApplicationContext());
                    dbSkinAdapter.open();
                    String currentLanguage = dbSkinAdapter.getConfig().getLanguage();
                    dbSkinAdapter.close();
                    if (currentLanguage.equals("ko") || currentLanguage.equals("ja") || currentLanguage.equals("zh")) {
                        skinColorAsButton.setChecked(true);
                    }
                }
            }
        } else {
            ((TextView) findViewById(R.id.txt_title_new)).setVisibility(View.GONE);
            // Edit mode loads the stored record for clientSeq, with the adapter opened and closed
            // around that single read.
            dbAdapter = DbAdapter.getInstance(context);
            dbAdapter.open();
            RegisterCKBClient2DataSet client2DataSet = dbAdapter.getClient2(clientSeq);
            dbAdapter.close();

            Log.d("TEST", "getClient2ID: " + client2DataSet.getClient2ID());
            Log.d("TEST", "getClient2Name: " + client2DataSet.getClient2Name());
            Log.d("TEST", "getClient2SurName: " + client2DataSet.getClient2SurName());
            Log.d("TEST", "getClient2TelePhone: " + client2DataSet.getClient2TelePhone());
            Log.d("TEST", "getClient2Mobile: " + client2DataSet.getClient2Mobile());
            Log.d("TEST", "getClient2Email: " + client2DataSet.getClient2Email());
            Log.d("TEST", "getClient2Gender: " + client2DataSet.getClient2Gender());
            Log.d("TEST", "getClient2SkinColor: " + client2DataSet.getClient2SkinColor());
            Log.d("TEST", "getClient2DayofBirth: " + client2DataSet.getClient2BirthDate());
            Log.d("TEST", "getClient2Age: " + client2DataSet.getClient2Age());
            Log.d("TEST", "getClient2RegistrationDate: " + client2DataSet.getClient2RegistrationDate());
            Log.d("TEST", "getClient2Address: " + client2DataSet.getClient2Address());
            Log.d("TEST", "getClient2City: " + client2DataSet.getClient2City());
            Log.d("TEST", "getClient2Country: " + client2DataSet.getClient2Country());
            Log.d("TEST", "getClient2ZC: " + client2DataSet.getClient2PostCode());
            Log.d("TEST", "getClient2Notes: " + client2DataSet.getClient2Memo());
            Log.d("TEST", "getClient2SkinType: " + client2DataSet.getClient2SkinType());
            Log.d("TEST", "getClient2YLJcount: " + client2DataSet.getClient2YLJcount());

            genderGroup = (RadioGroup) findViewById(R.id.group_gender);
            genderGroup.setOnCheckedChangeListener(this);
            femaleButton = (RadioButton) findViewById(R.id.btn_register_female);
            maleButton = (RadioButton) findViewById(R.id.btn_register_male);

            idEdit.setText(client2DataSet.getClient2ID());
            nameEdit.setText(client2DataSet.getClient2Name());
            surnameEdit.setText(client2DataSet.getClient2SurName());
            telephoneEdit.setText(client2DataSet.getClient2TelePhone());
            mobileEdit.setText(client2DataSet.getClient2Mobile());
            emailEdit.setText(client2DataSet.getClient2Email());

            // UnixTimeToYYYYMMDD returns "yyyy-MM-dd", so fixed substrings split it; for
            // "1990-03-05" the day is chars 8 to 10 ("05"), the month 5 to 7 ("03") and the year 0
            // to 4 ("1990"), which depends on a four-digit year.
            String tymd = UnixTimeToYYYYMMDD(client2DataSet.getClient2BirthDate());
            Log.v(tag, " tymd:" + tymd);
            dayEdit.setText(tymd.substring(8, 10));
            monthEdit.setText(tymd.substring(5, 7));
            yearEdit.setText(tymd.substring(0, 4));

            addressEdit.setText(client2DataSet.getClient2Address());
            cityEdit.setText(client2DataSet.getClient2City());
            countryEdit.setText(client2DataSet.getClient2Country());
            postCodeEdit.setText(client2DataSet.getClient2PostCode());
            notesEdit.setText(client2DataSet.getClient2Memo());
            // Kept so the update writes the original registration date back through
            // GetDataFromScreen.
            registrationDate = client2DataSet.getClient2RegistrationDate();

            // Loaded into the shared counter so that a later save keeps the stored count unless
            // the slide buttons change it.
            testTimes = client2DataSet.getClient2YLJcount();

            // The registration date line is filled only for a stored value above 0; "ko", "ja" and
            // exactly "zh" show year/month/day, every other language day/month/year, so
            // "1990-03-05" becomes "1990/03/05" or "05/03/1990" inside the lblregdate format.
            if (client2DataSet.getClient2RegistrationDate() > 0) {
                // UPDATE REGISTER DATE
                TextView textView = (TextView) findViewById(R.id.txt_sub_title_edit);
                String registerDateString = UnixTimeToYYYYMMDD(registrationDate);
                String day = registerDateString.substring(8, 10);
                String month = registerDateString.substring(5, 7);
                String year = registerDateString.substring(0, 4);

                DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(getApplicationContext());
                dbSkinAdapter.open();
                String currentLanguage = dbSkinAdapter.getConfig().getLanguage();
                dbSkinAdapter.close();
                if (currentLanguage.equals("ko") || currentLanguage.equals("ja") || currentLanguage.equals("zh")) {
                    textView.setText(String.format(getString(R.string.lblregdate), (year + "/" + month + "/" + day)));
                }
                else {
                    textView.setText(String.format(getString(R.string.lblregdate), (day + "/" + month + "/" + year)));
                }
            }

            // Only "F" and "M" check a button; any other stored gender leaves the group unchecked,
            // which the save validation later reports as no gender selected.
            if (client2DataSet.getClient2Gender().equals("F")) {
                femaleButton.setChecked(true);
            } else if (client2DataSet.getClient2Gender().equals("M")) {
                maleButton.setChecked(true);
            }

            // An empty stored color is replaced with "XX" on the loaded object only and checks no
            // button. Otherwise the value is compared only with the active group's codes, so "F3"
            // with fitzpatrickMode 1 leaves every button unchecked.
            if (TextUtils.isEmpty(client2DataSet.getClient2SkinColor())) {
                client2DataSet.setClient2SkinColor("XX");
            } else {
                if (fitzpatrickMode == 0) {
                    // Fitzpatrick
                    if(skinColorCodes[0].equals(client2DataSet.getClient2SkinColor())){
                        fitzpatrick1Button.setChecked(true);
                    }else if(skinColorCodes[1].equals(client2DataSet.getClient2SkinColor())){
                        fitzpatrick2Button.setChecked(true);
                    }else if(skinColorCodes[2].equals(client2DataSet.getClient2SkinColor())){
                        fitzpatrick3Button.setChecked(true);
                    }else if(skinColorCodes[3].equals(client2DataSet.getClient2SkinColor())){
                        fitzpatrick4Button.setChecked(true);
                    }else if(skinColorCodes[4].equals(client2DataSet.getClient2SkinColor())){
                        fitzpatrick5Button.setChecked(true);
                    }else if(skinColorCodes[5].equals(client2DataSet.getClient2SkinColor())){
                        fitzpatrick6Button.setChecked(true);
                    }
                } else {
                    // Skin-color
                    if(skinColorCodes[6].equals(client2DataSet.getClient2SkinColor())){
                        skinColorAsButton.setChecked(true);
                    }else if (skinColorCodes[7].equals(client2DataSet.getClient2SkinColor())) {
                        skinColorAeButton.setChecked(true);
                    }else if (skinColorCodes[8].equals(client2DataSet.getClient2SkinColor())) {
                        skinColorCaButton.setChecked(true);
                    }else if (skinColorCodes[9].equals(client2DataSet.getClient2SkinColor())) {
                        skinColorDsButton.setChecked(true);
                    }else if (skinColorCodes[10].equals(client2DataSet.getClient2SkinColor())) {
                        skinColorHiButton.setChecked(true);
                    }
                }
            }
            ((CheckBox)findViewById(R.id.chk_stipulation1)).setChecked(true);

            //Start values for initial state for change-check
            SetStartValuesForChangeCheck();
        }

        // Read at this point, after the new-customer branch above has already tested
        // isReleaseVersion.
        isReleaseVersion = PreferenceHandler.getBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE");
        int t = PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL");
        // Only the group for the current mode is shown; the hidden group's buttons stay in the
        // layout and can still be checked from code.
        if (fitzpatrickMode == 0) {
            findViewById(R.id.layout_fitzparick).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_skincolor).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_fitzparick).setVisibility(View.GONE);
            findViewById(R.id.layout_skincolor).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The overrides below return ids from this screen's layout in answer to BaseActivity hooks.
     */
    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_register_new_edit_customer;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    /**
     * Sets values from UI-components in ref variable
     *
     */
    public void GetDataFromScreen(RegisterCKBClient2DataSet client2Object) {
        // Each text field is trimmed before it is stored, so "  Ann " is saved as "Ann"; the
        // registration-time check in onClick uses the raw text, but the stored record always comes
        // from here.
        String name = nameEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2Name(name);

        name = surnameEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2SurName(surnameEdit.getText().toString().trim());

        name = telephoneEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2TelePhone(telephoneEdit.getText().toString().trim());

        name = mobileEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2Mobile(mobileEdit.getText().toString().trim());

        name = emailEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2Email(emailEdit.getText().toString().trim());

        // Gender stays "" when neither button is checked; the save validation refuses an empty
        // gender before this method runs on the save path.
        String sGender = "";
        int returnId = genderGroup.getCheckedRadioButtonId();
        if(R.id.btn_register_female == returnId) {
            sGender = "F";
        } else if(R.id.btn_register_male == returnId) {
            sGender = "M";
        }
        client2Object.setClient2Gender(sGender);

        // Reads the skin type from the active group only and writes the code both to the shared
        // skinColor field and to the record; "XX" means nothing in that group is checked.
        if(fitzpatrickMode == 0){
            if(fitzpatrick1Button.isChecked()){
                skinColor = skinColorCodes[0];
            }else if(fitzpatrick2Button.isChecked()){
                skinColor = skinColorCodes[1];
            }else if(fitzpatrick3Button.isChecked()){
                skinColor = skinColorCodes[2];
            }else if(fitzpatrick4Button.isChecked()){
                skinColor = skinColorCodes[3];
            }else if(fitzpatrick5Button.isChecked()){
                skinColor = skinColorCodes[4];
            }else if(fitzpatrick6Button.isChecked()){
                skinColor = skinColorCodes[5];
            }else{
                skinColor = "XX";
            }
        }else{
            if(skinColorAsButton.isChecked()){
                skinColor = skinColorCodes[6];
            }else if(skinColorAeButton.isChecked()){
                skinColor = skinColorCodes[7];
            }else if(skinColorCaButton.isChecked()){
                skinColor = skinColorCodes[8];
            }else if(skinColorDsButton.isChecked()){
                skinColor = skinColorCodes[9];
            }else if(skinColorHiButton.isChecked()){
                skinColor = skinColorCodes[10];
            }else{
                skinColor = "XX";
            }
        }
        Log.d("TEST", "mOrgSkinColor: " + skinColor);
        Log.d("TEST", "mOrgSkinColor: " + skinColor);
        Log.d("TEST", "mOrgSkinColor: " + skinColor);
        Log.d("TEST", "mOrgSkinColor: " + skinColor);

        client2Object.setClient2SkinColor(skinColor);

        // Current time in seconds, used only as the registration date of a new customer.
        long currentTimeSec = System.currentTimeMillis() / 1000;

        Calendar calTemp = Calendar.getInstance();
        long birthDaySec = 0;
        String year = yearEdit.getText().toString();
        if(year != null) {
            year = year.trim();
        }
        String month = monthEdit.getText().toString();
        if(month != null) {
            month = month.trim();
        }
        String day = dayEdit.getText().toString();
        if(day != null) {
            day = day.trim();
        }
        // The birth date is converted only when the year has exactly four characters and the month
        // and day one or two each; otherwise birthDaySec stays 0. Calendar.set keeps the current
        // time of day, and the month is zero-based, so "3" becomes index 2.
        if ((year.length() == 4) && month.length() != 0 && month.length() <= 2 && day.length() != 0 && day.length() <= 2) {
            calTemp.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            birthDaySec = calTemp.getTimeInMillis() / 1000;
        }

        // getAge gets the trimmed strings, and the result is stored next to the seconds value
        // worked out above.
        int age = getAge(day, month, year);
        client2Object.setClient2Age(age);
        client2Object.setClient2BirthDate(birthDaySec);

        // A new customer gets the current time; an edit keeps the registrationDate loaded in
        // onInit.
        if (mIsNewCustomerMode)
            client2Object.setClient2RegistrationDate(currentTimeSec);
        else
            client2Object.setClient2RegistrationDate(registrationDate);


        name = addressEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2Address(name);

        name = cityEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2City(name);

        name = countryEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2Country(name);

        name = postCodeEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2PostCode(name);

        name = notesEdit.getText().toString();
        if(name != null) {
            name = name.trim();
        }
        client2Object.setClient2Memo(name);

        // Skin type is always stored as "1", and the count comes from the shared testTimes value.
        client2Object.setClient2SkinType("1");
        client2Object.setClient2YLJcount(testTimes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, PreferenceHandler.setEmpty is called for
        // PREF_CLIENT_SEQUENCE.
        PreferenceHandler.setEmpty(context, "PREF_CLIENT_SEQUENCE");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(group == genderGroup) {
            int returnId = group.getCheckedRadioButtonId();
        } else if(group == skinColorGroup) {
            int returnId = group.getCheckedRadioButtonId();
        }
    }


    public void onClick(View view) {
        // One click handler for every button on the screen, dispatched on the view id.
        switch (view.getId()) {
            // Leaves only when askSaveBeforeLeaving returns false; when it returns true a dialog
            // is showing and its buttons decide what happens next.
            case R.id.btn_to_back:
                if (! askSaveBeforeLeaving()) {
                    startActivity(new Intent(context, RegisterMainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
                break;
            case R.id.btn_to_main:
                if (! askSaveBeforeLeaving()) {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
                break;
            // The license screen opens without finishing this one, so returning from it comes back
            // to the form as it was left.
            case R.id.btn_stipulation:
                startActivity(new Intent(context, RegisterLicenseActivity.class));
                break;

            // PREVENT_MORE_CLICK blocks repeated taps. It is cleared at the end of this case, or
            // by the OK button of showErrorDialog when validation fails, because the early return
            // skips the reset at the end.
            case R.id.btn_register_save:
                if (PREVENT_MORE_CLICK) {
                    return;
                }
                PREVENT_MORE_CLICK = true;

                // Only the date fields are trimmed for validation; the record finally stored is
                // built again by GetDataFromScreen inside the background task.
                String name = nameEdit.getText().toString();
                String surname = surnameEdit.getText().toString();
                String day = dayEdit.getText().toString().trim();
                String month = monthEdit.getText().toString().trim();
                String year = yearEdit.getText().toString().trim();
                String telephone = telephoneEdit.getText().toString();
                String mobile = mobileEdit.getText().toString();
                String email = emailEdit.getText().toString();
                String address = addressEdit.getText().toString();
                String city = cityEdit.getText().toString();
                String country = countryEdit.getText().toString();
                String postcode = postCodeEdit.getText().toString();
                String memo = notesEdit.getText().toString();
                String successionsCount = "" + testTimes;

                String sGender = "";
                int returnId = genderGroup.getCheckedRadioButtonId();
                if(R.id.btn_register_female == returnId) {
                    sGender = "F";
                } else if(R.id.btn_register_male == returnId) {
                    sGender = "M";
                }
                String mGender = sGender;

                String sSkinColor = "";
                // Reads the checked id from the group of the current mode; the switch covers the
                // buttons of both groups, and -1 for an unchecked group falls to the default "XX".
                returnId = (fitzpatrickMode == 0 ? fitzpatrickGroup : skinColorGroup).getCheckedRadioButtonId();
                switch(returnId){
                    case R.id.btn_fitzparick1:
                        sSkinColor = skinColorCodes[0];
                        break;
                    case R.id.btn_fitzparick2:
                        sSkinColor = skinColorCodes[1];
                        break;
                    case R.id.btn_fitzparick3:
                        sSkinColor = skinColorCodes[2];
                        break;
                    case R.id.btn_fitzparick4:
                        sSkinColor = skinColorCodes[3];
                        break;
                    case R.id.btn_fitzparick5:
                        sSkinColor = skinColorCodes[4];
                        break;
                    case R.id.btn_fitzparick6:
                        sSkinColor = skinColorCodes[5];
                        break;
                    case R.id.btn_skincolor_as:
                        sSkinColor = skinColorCodes[6];
                        break;
                    case R.id.btn_skincolor_ae:
                        sSkinColor = skinColorCodes[7];
                        break;
                    case R.id.btn_skincolor_ca:
                        sSkinColor = skinColorCodes[8];
                        break;
                    case R.id.btn_skincolor_ds:
                        sSkinColor = skinColorCodes[9];
                        break;
                    case R.id.btn_skincolor_hi:
                        sSkinColor = skinColorCodes[10];
                        break;
                    default:
                        sSkinColor = "XX";
                        break;
                }

                Log.d("TEST", "sSkinColor: " + sSkinColor);
                Log.d("TEST", "mGender: " + mGender);

                // IsValidate becomes true on any failed check, and message collects one line per
                // failure, each starting with a newline; an empty mobile plus no gender gives "\n"
                // + mobile text + "\n" + gender text.
                boolean IsValidate = false;

                String message = "";
                // The first check assigns the message rather than appending to it, which is fine
                // only because it runs first.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(surname)) {
                    IsValidate = true;
                    message = "\n" + getResources().getString(R.string.msglblvalidname);
                }

                if (TextUtils.isEmpty(mobile)) {
                    IsValidate = true;
                    message += "\n" + getResources().getString(R.string.txtRegisterNotMobile);
                }

                CheckBox checkBox1 = (CheckBox) findViewById(R.id.chk_stipulation1);
                if (! checkBox1.isChecked()) {
                    IsValidate = true;
                    message += "\n" + getResources().getString(R.string.msgnocontract);
                }

                // Besides checking, isValidBirthDate stores the computed age in PREF_CLIENT_AGE,
                // which the setClientProfile calls below read, so validation must come before
                // them.
                if (!isValidBirthDate(day, month, year)) {
                    IsValidate = true;
                    message += "\n" + getResources().getString(R.string.msglblvaliddate);
                }

                if (mGender.isEmpty()) {
                    IsValidate = true;
                    message += "\n" + getResources().getString(R.string.msgnonselectgender);
                }

                // On any failure only the error dialog is shown, and PREVENT_MORE_CLICK stays set
                // until its OK button is pressed.
                if (IsValidate) {
                    showErrorDialog(message);
                    return;
                }

                // The release and non-release branches carry out the same steps with the same
                // arguments.
                if(isReleaseVersion){
                    long currentTimeSec = System.currentTimeMillis()/1000;;

                    long birthDaySec = 0;
                    // By this point validation has already parsed all three date fields, so day,
                    // month and year hold numbers; the month is made zero-based for Calendar.
                    if (! TextUtils.isEmpty(day)) {
                        Calendar calTemp = Calendar.getInstance();
                        calTemp.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                        birthDaySec = calTemp.getTimeInMillis()/1000;
                    }

                    // A new customer is profiled with sequence -1 and then inserted by
                    // insertClientInBackground, which reads the form again through
                    // GetDataFromScreen.
                    if(mIsNewCustomerMode){
                        setClientProfile( -1,
                                name,
                                surname,
                                telephone,
                                mobile,
                                email,
                                mGender,
                                sSkinColor,
                                birthDaySec,
                                PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_CLIENT_AGE"),  // isValidBirthDate()함수에서 계산된 나이가 필요하다.
                                currentTimeSec,
                                address,
                                postcode,
                                city,
                                country,
                                memo,
                                1,
                                testTimes
                        );
                        insertClientInBackground();

                    }else{

                        // When no sequence came with the extra, getClientSeq supplies one before
                        // profiling and updating.
                        if(clientSeq < 0) clientSeq = getClientSeq();

                        setClientProfile( clientSeq,
                                name,
                                surname,
                                telephone,
                                mobile,
                                email,
                                mGender,
                                sSkinColor,
                                birthDaySec,
                                PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_CLIENT_AGE"),  // isValidBirthDate()함수에서 계산된 나이가 필요하다.
                                currentTimeSec,
                                address,
                                postcode,
                                city,
                                country,
                                memo,
                                1,
                                testTimes
                        );
                        // The task only starts here, so setClientSeq on the next line runs before
                        // the update finishes.
                        updateClientInBackground();
                        setClientSeq(clientSeq);
                    }
                } else {
                    long currentTimeSec = System.currentTimeMillis()/1000;;

                    long birthDaySec = 0;
                    if (! TextUtils.isEmpty(day)) {
                        Calendar calTemp = Calendar.getInstance();
                        calTemp.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                        birthDaySec = calTemp.getTimeInMillis()/1000;
                    }

                    if(mIsNewCustomerMode) {
                        setClientProfile( -1,
                                name,
                                surname,
                                telephone,
                                mobile,
                                email,
                                mGender,
                                sSkinColor,
                                birthDaySec,
                                PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_CLIENT_AGE"),  // isValidBirthDate()함수에서 계산된 나이가 필요하다.
                                currentTimeSec,
                                address,
                                postcode,
                                city,
                                country,
                                memo,
                                1,
                                testTimes
                        );
                        insertClientInBackground();

                    } else {

                        if(clientSeq < 0) clientSeq = getClientSeq();

                        setClientProfile( clientSeq,
                                name,
                                surname,
                                telephone,
                                mobile,
                                email,
                                mGender,
                                sSkinColor,
                                birthDaySec,
                                PreferenceHandler.getIntPreferences(getApplicationContext(), "PREF_CLIENT_AGE"),  // isValidBirthDate()함수에서 계산된 나이가 필요하다.
                                currentTimeSec,
                                address,
                                postcode,
                                city,
                                country,
                                memo,
                                1,
                                testTimes
                        );
                        updateClientInBackground();
                        setClientSeq(clientSeq);
                    }
                }

                // Reached as soon as the background task has started, not when it ends; the task's
                // loading dialog is not cancelable, which blocks further taps meanwhile.
                PREVENT_MORE_CLICK = false;
                break;
            // Request code 1004 is the one onActivityResult matches to apply the returned
            // fitzpatrick type.
            case R.id.btn_fitzparick_auto:
                Intent intent = new Intent(context, DiagnosisTakePictureExpertFitzpatrickActivity.class);
                startActivityForResult(intent, 1004);
                break;
            // Decrement clamped at 1, so pressing at 1 gives 0 and then back to 1; the label is
            // refreshed from testTimes.
            case R.id.btn_slide_left:
                testTimes--;
                if(testTimes < 1)
                    testTimes = 1;
                ((TextView) findViewById(R.id.txt_testtimes)).setText(""+testTimes);
                break;
            // Increment clamped at 99, so pressing at 99 stays at 99.
            case R.id.btn_slide_right:
                testTimes++;
                if(testTimes > 99)
                    testTimes = 99;
                ((TextView) findViewById(R.id.txt_testtimes)).setText(""+testTimes);
                break;
        }
    }

    /**
     * Takes seconds, multiplies by 1000 for Date, and formats in the default time zone; 0 gives
     * "1970-01-01" in a UTC zone. Callers cut the result at fixed positions.
     */
    public String UnixTimeToYYYYMMDD(long ut) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(ut * 1000));
    }

    /**
     * 새로 저장할 데이터가 시작할 때 보여지던 데이터와 다르게 변경되었는지 확인한다.
     * @return true : 변경된 데이터가, false : 변경된 데이터 없음
     */
    public boolean IsChangedFromStartValues() {
        // Gender counts as changed when exactly one of the current and start values is null, or
        // when both are set and differ; both null is no change.
        int returnId = genderGroup.getCheckedRadioButtonId();
        String tmpGender = null;
        if(R.id.btn_register_female == returnId) {
            tmpGender = "F";
        } else if(R.id.btn_register_male == returnId) {
            tmpGender = "M";
        }

        if( (tmpGender == null && startGender != null ) || (tmpGender != null && startGender == null ))
            return true;
        else if(tmpGender != null && startGender != null){
            if(! tmpGender.equals(startGender)){
                return true;
            }
        }

        // Reports a change whenever none of the five skin-color buttons is checked, whichever
        // group is currently shown.
        if( ! (skinColorAsButton.isChecked() || skinColorAeButton.isChecked() || skinColorCaButton.isChecked() || skinColorDsButton.isChecked() || skinColorHiButton.isChecked()) )
            return true;

        // The agreement box is compared with the state recorded in the snapshot.
        CheckBox checkBox1 = (CheckBox) findViewById(R.id.chk_stipulation1);
        if(checkBox1.isChecked() != startStipulationChecked)
            return true;

        // Raw, untrimmed text is compared with the snapshot, and the birth date as a join of the
        // three fields, so changing "05" to "5" counts as a change although the date is the same.
        // All start fields must be non-null here.
        if(
            !startName.equals(nameEdit.getText().toString()) ||
            !startSurname.equals(surnameEdit.getText().toString()) ||
            !startTelephone.equals(telephoneEdit.getText().toString()) ||
            !startMobile.equals(mobileEdit.getText().toString()) ||
            !startEmail.equals(emailEdit.getText().toString()) ||
            !startBirthDate.equals(dayEdit.getText().toString() + monthEdit.getText().toString() + yearEdit.getText().toString()) ||
            !startAddress.equals(addressEdit.getText().toString()) ||
            !startCity.equals(cityEdit.getText().toString()) ||
            !startCountry.equals(countryEdit.getText().toString()) ||
            !startPostCode.equals(postCodeEdit.getText().toString()) ||
            !startMemo.equals(notesEdit.getText().toString())
        )
            return true;

        return false;
    }

    /**
     * Sets birth-date information on EditText components
     */
    public void SetBirthDateEditText(long birthDate,
                              EditText editTextYear,
                              EditText editTextMonth,
                              EditText editTextDay)
    {
        // A value of 0 means no birth date, and the fields keep their text.
        if(0L == birthDate)
            return;

        // Seconds are multiplied by 1000 to build the Date that the Calendar is set to.
        java.util.Date dt = new java.util.Date((long)birthDate * 1000L);
        Calendar c = Calendar.getInstance();

        c.setTime(dt);
        {
            // This block only logs the parts; the fields are written below from the Calendar
            // again.
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH) + 1;
            int d = c.get(Calendar.DAY_OF_MONTH);

            Log.v(tag,"year:" + y + " / month:" + m + " / day:" + d);
            // 뷰에서 Day of the Month (1-31), Month (0-11), Year...
        }

        // The month is shifted from Calendar's zero-based value, and none of the values is
        // zero-padded, so the fifth of March gives "3" and "5".
        editTextYear.setText(String.valueOf(c.get(Calendar.YEAR)));
        editTextMonth.setText(String.valueOf(c.get(Calendar.MONTH) + 1));
        editTextDay.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
    }

    public void SetStartValuesForChangeCheck() {

        // startGender keeps its previous value when no gender button is checked.
        int returnId = genderGroup.getCheckedRadioButtonId();
        if(R.id.btn_register_female == returnId) {
            startGender = "F";
        } else if(R.id.btn_register_male == returnId) {
            startGender = "M";
        }

        // Sets skinColor from the active group in the same way as GetDataFromScreen, with "XX"
        // when nothing there is checked.
        if(fitzpatrickMode == 0){
            // Fitzpatrick
            if(fitzpatrick1Button.isChecked()){
                skinColor = skinColorCodes[0];
            }else if(fitzpatrick2Button.isChecked()){
                skinColor = skinColorCodes[1];
            }else if(fitzpatrick3Button.isChecked()){
                skinColor = skinColorCodes[2];
            }else if(fitzpatrick4Button.isChecked()){
                skinColor = skinColorCodes[3];
            }else if(fitzpatrick5Button.isChecked()){
                skinColor = skinColorCodes[4];
            }else if(fitzpatrick6Button.isChecked()){
                skinColor = skinColorCodes[5];
            }else{
                skinColor = "XX";
            }
        }else{
            // Skincolor
            if(skinColorAsButton.isChecked()){
                skinColor = skinColorCodes[6];
            }else if(skinColorAeButton.isChecked()){
                skinColor = skinColorCodes[7];
            }else if(skinColorCaButton.isChecked()){
                skinColor = skinColorCodes[8];
            }else if(skinColorDsButton.isChecked()){
                skinColor = skinColorCodes[9];
            }else if(skinColorHiButton.isChecked()){
                skinColor = skinColorCodes[10];
            }else{
                skinColor = "XX";
            }
        }


        // Text is stored untrimmed, which is the form IsChangedFromStartValues compares against.
        startName = nameEdit.getText().toString();
        startSurname = surnameEdit.getText().toString();
        startTelephone = telephoneEdit.getText().toString();
        startMobile = mobileEdit.getText().toString();
        startEmail = emailEdit.getText().toString();
        // Same day + month + year join that IsChangedFromStartValues rebuilds, for example
        // "05031990".
        startBirthDate = dayEdit.getText().toString() + monthEdit.getText().toString() + yearEdit.getText().toString();
        startAddress = addressEdit.getText().toString();
        startCity = cityEdit.getText().toString();
        startCountry = countryEdit.getText().toString();
        startPostCode = postCodeEdit.getText().toString();
        startMemo = notesEdit.getText().toString();

        CheckBox checkBox1 = (CheckBox) findViewById(R.id.chk_stipulation1);

        // Recording the checkbox lets a later uncheck count as a change.
        startStipulationChecked = checkBox1.isChecked();

    }

    /**
     * edit case : update customer
     */
    private void updateClientInBackground() {
        // onPreExecute shows a loading dialog on the UI thread, doInBackground builds the record
        // from the form and updates it on a worker thread, and onPostExecute closes the adapter
        // and shows the result; the fields of the anonymous task carry dialog, adapter and name
        // between these steps.
        new AsyncTask<Object, Object , Object>() {
            public Dialog dialog;
            public DbAdapter dbAdapter = null;
            public String fullName = "";

            @Override
            protected Object doInBackground(Object... params) {

                // A fresh record is filled from the current form on the worker thread, reading the
                // views and the shared fields such as registrationDate and testTimes.
                RegisterCKBClient2DataSet client2 = new RegisterCKBClient2DataSet();
                GetDataFromScreen(client2);
                dbAdapter = DbAdapter.getInstance(context);
                dbAdapter.open();

                // Same fallback as in onClick, for when clientSeq is still negative.
                if(clientSeq < 0) clientSeq = getClientSeq();


                Log.d("TEST", "getClient2Sequence(): " + clientSeq);
                Log.d("TEST", "getClientID: " + client2.getClient2ID());
                Log.d("TEST", "getClientName: " + client2.getClient2Name());
                Log.d("TEST", "getClientSurName: " + client2.getClient2SurName());
                Log.d("TEST", "getClientTelePhone: " + client2.getClient2TelePhone());
                Log.d("TEST", "getClientMobile: " + client2.getClient2Mobile());
                Log.d("TEST", "getClientEmail: " + client2.getClient2Email());
                Log.d("TEST", "getClientGender: " + client2.getClient2Gender());
                Log.d("TEST", "getClientSkinColor: " + client2.getClient2SkinColor());
                Log.d("TEST", "getClientDayofBirth: " + client2.getClient2BirthDate());
                Log.d("TEST", "getClientRegistrationDate: " + client2.getClient2RegistrationDate());
                Log.d("TEST", "getClientAddress: " + client2.getClient2Address());
                Log.d("TEST", "getClientCity: " + client2.getClient2City());
                Log.d("TEST", "getClientCountry: " + client2.getClient2Country());
                Log.d("TEST", "getClientZC: " + client2.getClient2PostCode());
                Log.d("TEST", "getClientNotes: " + client2.getClient2Memo());
                Log.d("TEST", "getClientSkinType: " + client2.getClient2SkinType());

                // Built as surname, a space, then name, so surname S and name N give "S N"; this
                // is the text shown in the result dialog.
                fullName = client2.getClient2SurName() + " " + client2.getClient2Name();
                Log.d("TEST", "name: " + fullName);

                // The task waits one second before updating, so the loading dialog stays up at
                // least that long.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                // The updateClient2 result goes to onPostExecute, which picks its dialog from
                // fullName rather than from this value.
                return dbAdapter.updateClient2(clientSeq, client2);
            }

            @Override
            protected void onPostExecute(Object result) {
                // The adapter opened on the worker thread is closed here on the UI thread once the
                // task is done.
                dbAdapter.close();


                // The dialog created in onPreExecute is dismissed and the reference dropped.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // A non-empty fullName shows the saved dialog; otherwise the error dialog gets
                // fullName as its text.
                if (!TextUtils.isEmpty(fullName)) {
                    // 저장이 된 상태
                    showSavedDialog(fullName);
                } else {
                    showErrorDialog(fullName);
                }
            }

            @Override
            protected void onPreExecute() {
                // The loading view is an ImageView with a repeating animation inside a title-less,
                // transparent dialog that cannot be cancelled, so the form cannot be touched while
                // the task runs.
                ImageView iv = new ImageView(context);
                iv.setBackgroundResource(R.drawable.ic_loading_n2);

                Animation mProgressAnim = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                iv.startAnimation(mProgressAnim);

                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(iv);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                dialog.show();
            }
        }.execute();
    }

    /**
     * new customer case : insert new customer
     */
    private void insertClientInBackground() {
        // Same three-step task as the update, but it inserts a new record and returns the display
        // name, or "" on failure, as its result.
        new AsyncTask<Object, Object, Object>() {
            public Dialog dialog;
            public DbAdapter dbAdapter = null;

            @Override
            protected Object doInBackground(Object... params) {
                String fullName = "";
                RegisterCKBClient2DataSet client2 = new RegisterCKBClient2DataSet();
                GetDataFromScreen(client2);
                dbAdapter = DbAdapter.getInstance(context);
                dbAdapter.open();
                // addClient2 returns the new row id, and -1 marks a failed insert.
                long affectedRowId = dbAdapter.addClient2(client2);

                if(affectedRowId != -1) {
                    JLog.d(tag, "Insert DB.");
                    // On success the new row id, cast to int, is saved through setClientSeq and
                    // the display name is built from surname and name.
                    setClientSeq((int) affectedRowId);
                    fullName = client2.getClient2SurName() + " " + client2.getClient2Name();
                    Log.d("TEST", "fullname: " + fullName);

                } else {
                    JLog.d(tag, "NOT Insert DB.");
                }

                // The one-second wait keeps the loading dialog visible at least that long, as in
                // the update task.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The name is the task result; an empty string is what makes onPostExecute show
                // the check_regist error.
                return fullName;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Closes the adapter from doInBackground and dismisses the loading dialog before
                // the result dialog is shown.
                dbAdapter.close();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // A non-empty result shows the saved dialog with the name; a failed insert, which
                // leaves it "", shows the check_regist message.
                if (! TextUtils.isEmpty((String)result)) {
                    // database insert okay_
                    showSavedDialog((String)result);

                } else {
                    showErrorDialog(getString(R.string.check_regist));
                }
            }

            @Override
            protected void onPreExecute() {
                // Builds the same non-cancelable animated loading dialog as the update task.
                ImageView iv = new ImageView(context);
                iv.setBackgroundResource(R.drawable.ic_loading_n2);

                Animation mProgressAnim = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
                iv.startAnimation(mProgressAnim);
                dialog = new Dialog(context);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(iv);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                dialog.show();
            }
        }.execute();
    }

    /**
     * Returns false when the caller may leave at once, and true when a save dialog is now showing
     * and the caller must stay.
     */
    private boolean askSaveBeforeLeaving() {
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);
        Log.e("TEST", "mIsNewCustomerMode: " + mIsNewCustomerMode);

        // In new mode the dialog appears if name, surname or mobile has text or the agreement box
        // is checked; with all three empty and the box clear, leaving is allowed.
        if(mIsNewCustomerMode){
            // first name, last name, phone 가 있다면 save하기를 물어본다.
            String tmpStr1 = nameEdit.getText().toString();
            String tmpStr2 = surnameEdit.getText().toString();
            String tmpStr3 = mobileEdit.getText().toString();

            if(
               !TextUtils.isEmpty(tmpStr1) ||
               !TextUtils.isEmpty(tmpStr2) ||
               !TextUtils.isEmpty(tmpStr3) ||
               ((CheckBox)findViewById(R.id.chk_stipulation1)).isChecked()
            )
            {
                // 저장하도록 한다.
            }
            else{
                return false;  // 그 외의 경우에는 그냥 넘어가도록 한다.
            }
        }
        else {
            // 편집 모드일 때의 분기 부분
            // 저장없이 나가도 되냐고 묻는다.
            if( ! mSkipChangeCheck && ! IsChangedFromStartValues())
                return false;
        }

        // The dialog's accept button, labelled save, only dismisses it and leaves the user on the
        // form; the cancel button always opens RegisterMainActivity and finishes, also when the
        // dialog came from the main-screen button.
        LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        // Texts are set after show, on views looked up through the dialog.
        mDialog.show();
        ((TextView) mDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitalert));
        ((TextView) mDialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.msgSaveOnUserRegister1));
        ((Button) mDialog.findViewById(R.id.btn_dialog_accept)).setText(getResources().getString(R.string.btnsave));
        ((Button) mDialog.findViewById(R.id.btn_dialog_cancel)).setText(getResources().getString(R.string.btncancel));
        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();

            }
        });
        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 저장하지 않고 나갈 때는 기존에 성공 여부만 체크하고 그대로 나가는 걸로 한다.
                startActivity( new Intent(context, RegisterMainActivity.class));
                mDialog.dismiss();

                finish();
                overridePendingTransition( R.anim.fade, R.anim.hold);
            }
        });

        // Tells onClick that the dialog now decides where to go.
        return true;
    }

    /**
     * Shows the result of a save; the new-customer text sets only the content, the edit text sets
     * title and content, each from a format string filled with the full name and parsed with
     * Html.fromHtml.
     */
    private void showSavedDialog(String fullName) {
        LinearLayout layout_dialog_ok = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout_dialog_ok);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // setTextTypeViewGroup from BaseActivity is applied to the inflated dialog layout.
        setTextTypeViewGroup(layout_dialog_ok);
        TextView contentText = ((TextView) mDialog.findViewById(R.id.txt_contents));
        TextView titleText = ((TextView) mDialog.findViewById(R.id.txt_dialog_title));
        if (mIsNewCustomerMode) {
            contentText.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglblnewcliok), fullName)));
        } else {
            titleText.setText(Html.fromHtml(String.format(getResources().getString(R.string.msgtitupdcliok), fullName)));
            contentText.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglblupdcliok), fullName)));
        }
        // After OK a new customer goes on to DiagnosisSelectProgramActivity and an edited one back
        // to RegisterMainActivity; in both cases this screen finishes.
        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mIsNewCustomerMode) {
                    startActivity(new Intent(context, DiagnosisSelectProgramActivity.class));
                } else {
                    startActivity(new Intent(context, RegisterMainActivity.class));
                }

                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
    }

    /**
     * Returns false when any part is empty. The parts must hold digits only, since
     * Integer.parseInt throws on anything else.
     */
    private boolean isValidBirthDate(String day, String month, String year) {
        if (TextUtils.isEmpty(day) || TextUtils.isEmpty(month) || TextUtils.isEmpty(year)) {
            return false;
        }

        int iYear = Integer.parseInt(year);
        int iMonth = Integer.parseInt(month);
        int iDay = Integer.parseInt(day);

        Calendar calTemp = Calendar.getInstance();
        // Midnight of the given day, with the month made zero-based; Calendar is lenient by
        // default, so day 31 of month 2 rolls over into March instead of failing.
        calTemp.set(iYear, iMonth-1, iDay, 0, 0, 0);

        long birthDaySec = calTemp.getTimeInMillis();
        long currentSecond = Calendar.getInstance().getTimeInMillis();

        // A birth moment later than now is refused.
        if (birthDaySec > currentSecond) {
            return false;
        }

        Log.d("TEST", "birthSecond: " + birthDaySec);
        Log.d("TEST", "currentSecond: " + currentSecond);

        Calendar currentCalendar = Calendar.getInstance();

        int nYearNow = currentCalendar.get(Calendar.YEAR);
        int nMonthNow = currentCalendar.get(Calendar.MONTH) + 1;

        if (iYear > nYearNow) {
            return false;
        }


        // Year from 1900, month 1 to 12 and day up to 31 are accepted. Age is the year difference
        // minus one when the current month is before the birth month, with the day ignored: in
        // month 6, a birth in month 8 gives one year less, a birth in month 6 does not.
        if (iYear >= 1900 && iMonth <= 12 && iMonth >= 1 && iDay <= 31 && iMonth >= 1) {
            int year_diff = nYearNow - iYear;

            if (nMonthNow < iMonth) {
                year_diff--;  // birth month not reached yet this year
            }
        int clientAge = year_diff;
        Log.d("TEST", "clientAge: " + clientAge);
        // The age is stored in PREF_CLIENT_AGE, which the save handler reads for setClientProfile
        // right after validation.
        PreferenceHandler.setIntPreferences(getApplicationContext(), "PREF_CLIENT_AGE", clientAge);


            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the message in a single-button dialog that a touch outside cannot close.
     */
    private void showErrorDialog(String message) {
        LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        setTextTypeViewGroup(layout_dialog);
        ((TextView) mDialog.findViewById(R.id.txt_contents)).setText(message);
        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing PREVENT_MORE_CLICK here is what lets the save button work again after a
                // failed validation.
                PREVENT_MORE_CLICK = false;
                mDialog.dismiss();
            }
        });
    }

    /**
     * Every branch assigns the same five string resources, so the labels follow the app's resource
     * locale whatever the configured language is.
     */
    private void setSkinColorLabels() {
        DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(context);
        dbSkinAdapter.open();
        String currentLanguage = dbSkinAdapter.getConfig().getLanguage();
        dbSkinAdapter.close();
        if (currentLanguage.equals("ko")) {
            skinColorAsButton.setText(getString(R.string.skincolor_group_as));
            skinColorAeButton.setText(getString(R.string.skincolor_group_ae));
            skinColorCaButton.setText(getString(R.string.skincolor_group_ca));
            skinColorDsButton.setText(getString(R.string.skincolor_group_ds));
            skinColorHiButton.setText(getString(R.string.skincolor_group_hi));
        } else if (currentLanguage.equals("ja")) {
            skinColorAsButton.setText(getString(R.string.skincolor_group_as));
            skinColorAeButton.setText(getString(R.string.skincolor_group_ae));
            skinColorCaButton.setText(getString(R.string.skincolor_group_ca));
            skinColorDsButton.setText(getString(R.string.skincolor_group_ds));
            skinColorHiButton.setText(getString(R.string.skincolor_group_hi));
        } else if (currentLanguage.contains("zh")) {
            skinColorAsButton.setText(getString(R.string.skincolor_group_as));
            skinColorAeButton.setText(getString(R.string.skincolor_group_ae));
            skinColorCaButton.setText(getString(R.string.skincolor_group_ca));
            skinColorDsButton.setText(getString(R.string.skincolor_group_ds));
            skinColorHiButton.setText(getString(R.string.skincolor_group_hi));
        } else if (currentLanguage.equals("en")) {
            skinColorAsButton.setText(getString(R.string.skincolor_group_as));
            skinColorAeButton.setText(getString(R.string.skincolor_group_ae));
            skinColorCaButton.setText(getString(R.string.skincolor_group_ca));
            skinColorDsButton.setText(getString(R.string.skincolor_group_ds));
            skinColorHiButton.setText(getString(R.string.skincolor_group_hi));
        } else if (currentLanguage.equals("es")) {
            skinColorAsButton.setText(getString(R.string.skincolor_group_as));
            skinColorAeButton.setText(getString(R.string.skincolor_group_ae));
            skinColorCaButton.setText(getString(R.string.skincolor_group_ca));
            skinColorDsButton.setText(getString(R.string.skincolor_group_ds));
            skinColorHiButton.setText(getString(R.string.skincolor_group_hi));
        } else if (currentLanguage.equals("vi")) {
            skinColorAsButton.setText(getString(R.string.skincolor_group_as));
            skinColorAeButton.setText(getString(R.string.skincolor_group_ae));
            skinColorCaButton.setText(getString(R.string.skincolor_group_ca));
            skinColorDsButton.setText(getString(R.string.skincolor_group_ds));
            skinColorHiButton.setText(getString(R.string.skincolor_group_hi));
        } else if (currentLanguage.equals("nl")) {
            skinColorAsButton.setText(getString(R.string.skincolor_group_as));
            skinColorAeButton.setText(getString(R.string.skincolor_group_ae));
            skinColorCaButton.setText(getString(R.string.skincolor_group_ca));
            skinColorDsButton.setText(getString(R.string.skincolor_group_ds));
            skinColorHiButton.setText(getString(R.string.skincolor_group_hi));
        } else {
            skinColorAsButton.setText(getString(R.string.skincolor_group_as));
            skinColorAeButton.setText(getString(R.string.skincolor_group_ae));
            skinColorCaButton.setText(getString(R.string.skincolor_group_ca));
            skinColorDsButton.setText(getString(R.string.skincolor_group_ds));
            skinColorHiButton.setText(getString(R.string.skincolor_group_hi));
        }
    }

    /**
     * Reads the mode from the config; 0 selects the fitzpatrick group and any other value the
     * skin-color group.
     */
    private void loadFitzpatrickMode() {
        DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(context);
        dbSkinAdapter.open();
        fitzpatrickMode = dbSkinAdapter.getConfig().getFitzpatrick_mode();
        dbSkinAdapter.close();
    }

    /**
     * Gives BaseActivity the id of the main-screen button, which onClick routes through
     * askSaveBeforeLeaving.
     */
    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A result code of 0 equals Activity.RESULT_CANCELED, so a screen closed without a result
        // changes nothing.
        if (resultCode == 0) { // 아무것도 안하고 나온 경우
            return; // 함수 종료.
        }
        // For request 1004 the "FitzpatrickReturn" value 1 to 6 checks the matching fitzpatrick
        // button, and the RadioGroup unchecks the others; -1 or any other value leaves the
        // selection as it was.
        if(1004 == requestCode){

            int bioResult = intent.getIntExtra("FitzpatrickReturn", -1);
            switch (bioResult) {
                case 1:
                    fitzpatrick1Button.setChecked(true);
                    break;
                case 2:
                    fitzpatrick2Button.setChecked(true);
                    break;
                case 3:
                    fitzpatrick3Button.setChecked(true);
                    break;
                case 4:
                    fitzpatrick4Button.setChecked(true);
                    break;
                case 5:
                    fitzpatrick5Button.setChecked(true);
                    break;
                case 6:
                    fitzpatrick6Button.setChecked(true);
                    break;
            }
        }
    }
}
