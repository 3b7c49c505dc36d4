/*
 * Dialog-style activity for editing a free-text diagnosis comment. onInit caps the field length by
 * the stored app language and pre-fills any comment already saved in preferences. Save returns the
 * text to the caller under the extra "COMMENTS" with RESULT_OK, and close returns RESULT_CANCELED.
 * Both buttons hide the soft keyboard first and finish with the same fade transition.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

public class CommentsDialogActivity extends BaseActivity implements Constants {

    public EditText commentEditText;
    public Context context4 = null;

    @Override
    public int getLayoutIDForTopbarBackground() {
        return -1;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_dialog_comments;
    }

    @Override
    public int getButtonIdforLogo() {
        return -1;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_dialog_comments;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_dialog_close:
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before finishing so it does not stay on screen over the
                // returning activity.
                imm2.hideSoftInputFromWindow(commentEditText.getApplicationWindowToken(), 0);
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_dialog_save:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEditText.getApplicationWindowToken(), 0);

                // Intent.putExtra returns the same intent, so the result carries the launching
                // intent's extras plus "COMMENTS", which is an empty string if the field was
                // cleared.
                setResult(RESULT_OK, getIntent().putExtra("COMMENTS", commentEditText.getText().toString()));
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInit() {
        context4 = this;
        commentEditText  = (EditText)findViewById(R.id.edit_comments);
        SharedPreferences prefs = context4.getSharedPreferences("LANGUAGE",
                Context.MODE_PRIVATE);
        // "en" is used when no language was stored, which leads to the 360-character limit.
        String language = prefs.getString("LANGUAGE", "en");
        Log.d("TEST", "language : " + language);

        // Matches only these exact codes; for example "ko" gets 180 characters, while "en" or
        // "ko-KR" falls to the else branch and gets 360.
        if (language.equals("ko") || language.equals("ja") || language.equals("zh")) {
            InputFilter[] filters = { new InputFilter.LengthFilter(180) };
            commentEditText.setFilters(filters);
        }else {
            InputFilter[] filters = { new InputFilter.LengthFilter(360) };
            commentEditText.setFilters(filters);
        }

        // if comment exists at pref then show it on field
        String comment = PreferenceHandler.getStrPreferences(context4, "PREF_DIAGNOSIS_VALUE_COMMENTS");
        Log.d("TEST", "comment: " + comment);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing preference leaves the
        // field blank.
        if (!TextUtils.isEmpty(comment)) {
            commentEditText.setText(comment);
            // Selecting the whole pre-filled text means the first keystroke replaces it rather
            // than appending.
            commentEditText.selectAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
