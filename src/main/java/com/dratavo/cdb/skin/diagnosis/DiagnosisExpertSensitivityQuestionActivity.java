/*
 * Runs a three-question sensitivity questionnaire and then opens
 * DiagnosisExpertSensitivityActivity, passing on the image path and moisture value it received.
 * Each question has five CheckBox answers; picking one stores its digit ("1" to "5") in a
 * preference key and moves to the next question. setPage renders whichever question the page field
 * names, re-checking any stored answer, and page 3 triggers the hand-off. Navigation is shared
 * between onClick, which updates the page field, and setPage, which reads the preferences back.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

public class DiagnosisExpertSensitivityQuestionActivity extends BaseActivity {
	/**
	 * Set to this activity in onInit and used as the Context for every PreferenceHandler call and
	 * Intent.
	 */
	public Context context12 = null;

	/**
	 * Question index, 0 to 2; setting it to 3 and calling setPage leaves this screen. setPage
	 * never writes this field, so callers update it first.
	 */
	public int page = 0;
    /**
     * Both values come from the launching Intent and are only forwarded unchanged when page 3 is
     * reached.
     */
    public String imagePath;
    public int moistureValue;

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_diagnosis_expert_sensitivity_question;
	}

	@Override
	@SuppressLint("NewApi")
	public void onInit() {
		context12 = this;
		// getExtras() is read without a check, so the launching Intent must carry extras including
		// IMAGEPATH and MOISTUREVALUE.
		imagePath = getIntent().getExtras().getString("IMAGEPATH");
        moistureValue = getIntent().getExtras().getInt("MOISTUREVALUE");
		
		// setEmpty runs on all three answer keys before setPage(0) reads them back, so the check
		// boxes reflect this visit rather than earlier stored answers.
		PreferenceHandler.setEmpty(context12, "PREF_CLIENT_QUESTION1");
		PreferenceHandler.setEmpty(context12, "PREF_CLIENT_QUESTION2");
		PreferenceHandler.setEmpty(context12, "PREF_CLIENT_QUESTION3");

		setPage(page);
	}

	/**
	 * The parameter shadows the page field. Each of cases 0 to 2 shows one question layout and
	 * hides the other two, highlights the matching indicator, and unchecks all five boxes before
	 * checking the one whose digit is stored.
	 */
	public void setPage(int page) {
		// the next button is only enabled once the current question has an answer
		boolean answered = true;
		switch (page) {
		case 0:
			findViewById(R.id.layout_interrogation1).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_interrogation2).setVisibility(View.GONE);
			findViewById(R.id.layout_interrogation3).setVisibility(View.GONE);

			// The back arrow stays disabled on the first question, which keeps btn_left from
			// decrementing page below 0.
			findViewById(R.id.btn_left).setEnabled(false);
			findViewById(R.id.btn_right).setEnabled(false);

			findViewById(R.id.indicator1).setBackgroundResource(R.drawable.circle_ic);
			findViewById(R.id.indicator2).setBackgroundResource(R.drawable.circle_2_ic);
			findViewById(R.id.indicator3).setBackgroundResource(R.drawable.circle_2_ic);

			((CheckBox) findViewById(R.id.btn_interrogation1_1)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation1_2)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation1_3)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation1_4)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation1_5)).setChecked(false);
			// Only the strings "1" to "5" select a box; anything else leaves the question
			// unanswered. For example, stored "4" checks btn_interrogation1_4 and enables
			// btn_right.
			if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION1").equals("1")) {
				((CheckBox) findViewById(R.id.btn_interrogation1_1)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION1").equals("2")) {
				((CheckBox) findViewById(R.id.btn_interrogation1_2)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION1").equals("3")) {
				((CheckBox) findViewById(R.id.btn_interrogation1_3)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION1").equals("4")) {
				((CheckBox) findViewById(R.id.btn_interrogation1_4)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION1").equals("5")) {
				((CheckBox) findViewById(R.id.btn_interrogation1_5)).setChecked(true);
			} else {
				answered = false;
			}
			findViewById(R.id.btn_right).setEnabled(answered);
			break;
		case 1:
			findViewById(R.id.layout_interrogation1).setVisibility(View.GONE);
			findViewById(R.id.layout_interrogation2).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_interrogation3).setVisibility(View.GONE);

			findViewById(R.id.btn_left).setEnabled(true);
			findViewById(R.id.btn_right).setEnabled(false);

			findViewById(R.id.indicator1).setBackgroundResource(R.drawable.circle_2_ic);
			findViewById(R.id.indicator2).setBackgroundResource(R.drawable.circle_ic);
			findViewById(R.id.indicator3).setBackgroundResource(R.drawable.circle_2_ic);

			((CheckBox) findViewById(R.id.btn_interrogation2_1)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation2_2)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation2_3)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation2_4)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation2_5)).setChecked(false);
			if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION2").equals("1")) {
				((CheckBox) findViewById(R.id.btn_interrogation2_1)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION2").equals("2")) {
				((CheckBox) findViewById(R.id.btn_interrogation2_2)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION2").equals("3")) {
				((CheckBox) findViewById(R.id.btn_interrogation2_3)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION2").equals("4")) {
				((CheckBox) findViewById(R.id.btn_interrogation2_4)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION2").equals("5")) {
				((CheckBox) findViewById(R.id.btn_interrogation2_5)).setChecked(true);
			} else {
				answered = false;
			}
			findViewById(R.id.btn_right).setEnabled(answered);
			break;
		case 2:
			findViewById(R.id.layout_interrogation1).setVisibility(View.GONE);
			findViewById(R.id.layout_interrogation2).setVisibility(View.GONE);
			findViewById(R.id.layout_interrogation3).setVisibility(View.VISIBLE);

			findViewById(R.id.btn_left).setEnabled(true);
			findViewById(R.id.btn_right).setEnabled(false);

			findViewById(R.id.indicator1).setBackgroundResource(R.drawable.circle_2_ic);
			findViewById(R.id.indicator2).setBackgroundResource(R.drawable.circle_2_ic);
			findViewById(R.id.indicator3).setBackgroundResource(R.drawable.circle_ic);

			((CheckBox) findViewById(R.id.btn_interrogation3_1)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation3_2)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation3_3)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation3_4)).setChecked(false);
			((CheckBox) findViewById(R.id.btn_interrogation3_5)).setChecked(false);
			if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION3").equals("1")) {
				((CheckBox) findViewById(R.id.btn_interrogation3_1)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION3").equals("2")) {
				((CheckBox) findViewById(R.id.btn_interrogation3_2)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION3").equals("3")) {
				((CheckBox) findViewById(R.id.btn_interrogation3_3)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION3").equals("4")) {
				((CheckBox) findViewById(R.id.btn_interrogation3_4)).setChecked(true);
			} else if (PreferenceHandler.getStrPreferences(context12, "PREF_CLIENT_QUESTION3").equals("5")) {
				((CheckBox) findViewById(R.id.btn_interrogation3_5)).setChecked(true);
			} else {
				answered = false;
			}
			findViewById(R.id.btn_right).setEnabled(answered);
			break;
		case 3:
			// Reached when the third question is answered or btn_right is pressed on page 2.
			// finish() removes the questionnaire from the back stack.
			startActivity(new Intent(context12, DiagnosisExpertSensitivityActivity.class).putExtra("IMAGEPATH", imagePath).putExtra("MOISTUREVALUE", moistureValue));
			finish();
			break;
		default:
			break;
		}
		// Runs after every case, including page changes that stay within this activity, so each
		// question switch fades in.
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Picking an answer saves it and jumps straight to the next page. For example, tapping
	 * btn_interrogation2_3 stores "3" under PREF_CLIENT_QUESTION2, sets page to 2 and shows
	 * question three.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_left:
			// Going back re-renders the previous question with its stored answer checked, so
			// btn_right is enabled there.
			setPage(--page);
			break;
		case R.id.btn_right:
			setPage(++page);
			break;
		case R.id.btn_3d:
			break;
		case R.id.btn_to_back:
			// PREF_HISTORY_MODE decides the exit: when false, control returns to program
			// selection; when true, it returns to the comparison screen.
			if (!PreferenceHandler.getBoolPreferences(context12, "PREF_HISTORY_MODE")) {
				startActivity(new Intent(context12, DiagnosisSelectProgramActivity.class));
				finish();
			} else {
				startActivity(new Intent(context12, DiagnosisCompareActivity.class));
				finish();
			}
			break;
		case R.id.btn_interrogation1_1:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION1", "1");
			page = 1;
			setPage(page);
			break;
		case R.id.btn_interrogation1_2:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION1", "2");
			page = 1;
			setPage(page);
			break;
		case R.id.btn_interrogation1_3:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION1", "3");
			page = 1;
			setPage(page);
			break;
		case R.id.btn_interrogation1_4:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION1", "4");
			page = 1;
			setPage(page);
			break;
		case R.id.btn_interrogation1_5:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION1", "5");
			page = 1;
			setPage(page);
			break;
		case R.id.btn_interrogation2_1:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION2", "1");
			page = 2;
			setPage(page);
			break;
		case R.id.btn_interrogation2_2:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION2", "2");
			page = 2;
			setPage(page);
			break;
		case R.id.btn_interrogation2_3:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION2", "3");
			page = 2;
			setPage(page);
			break;
		case R.id.btn_interrogation2_4:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION2", "4");
			page = 2;
			setPage(page);
			break;
		case R.id.btn_interrogation2_5:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION2", "5");
			page = 2;
			setPage(page);
			break;
		case R.id.btn_interrogation3_1:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION3", "1");
			// Answering the last question sets page to 3, so setPage launches the result activity
			// instead of showing a question.
			page = 3;
			setPage(page);
			break;
		case R.id.btn_interrogation3_2:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION3", "2");
			page = 3;
			setPage(page);
			break;
		case R.id.btn_interrogation3_3:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION3", "3");
			page = 3;
			setPage(page);
			break;
		case R.id.btn_interrogation3_4:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION3", "4");
			page = 3;
			setPage(page);
			break;
		case R.id.btn_interrogation3_5:
			PreferenceHandler.setStrPreferences(context12, "PREF_CLIENT_QUESTION3", "5");
			page = 3;
			setPage(page);
			break;
		}
	}

	/**
	 * These three ids are supplied to BaseActivity for the logo button, the text-type layout and
	 * the top bar background.
	 */
	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_diagnosis_expert_sensitivity_question;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}
}
