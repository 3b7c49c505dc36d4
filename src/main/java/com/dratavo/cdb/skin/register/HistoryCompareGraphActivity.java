/*
 * Shows one client's skin analysis records as a comparison graph. onInit looks up the client by
 * getClientSeq() through DbAdapter, puts surname and name in the title and sizes the graph from
 * its layout parameters. One second later it takes the AnalysisDataSet list from the "DATASET"
 * intent extra and rewrites each record's diagnosis date for the configured language. It collects
 * those records in analysisDataSets and passes that list to the graph. onClick sends the back and
 * home buttons to other screens and each of the eight toggles to the graph's matching show/hide
 * call.
 */
package com.dratavo.cdb.skin.register;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.DiagnosisCompareActivity;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;

import java.util.ArrayList;

public class HistoryCompareGraphActivity extends BaseActivity{
	public final String tag = HistoryCompareGraphActivity.class.getSimpleName();

	/**
	 * Holds the activity itself so the delayed Runnable, where this refers to the Runnable, can
	 * hand a Context to DbSkinAdapter.getInstance.
	 */
	public Context context = null;
	/**
	 * Client sequence used for the DbAdapter lookup; it stays -1 until onInit runs.
	 */
	public int mSeq2 = -1;
	
	public ToggleButton showAllToggle;
	public ToggleButton moistureToggle;
	public ToggleButton poresToggle;
	public ToggleButton spotsToggle;
	public ToggleButton wrinklesToggle;
	public ToggleButton acneToggle;
	public ToggleButton keratinToggle;
	public ToggleButton sebumToggle;

	public HistoryGraphView2 mGraphView = null;
	/**
	 * Filled by the delayed task with the date-reformatted records; the graph receives this same
	 * list.
	 */
	public ArrayList<AnalysisDataSet> analysisDataSets = new ArrayList<AnalysisDataSet>();

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_history_compare_graph;
	}
	
	@Override
	public int getButtonIdforLogo(){
		return R.id.btn_to_main;
	}
	
	@Override
	public int getLayoutIdforTextType(){
		return R.id.layout_history_compare_graph;
	}
	
	@Override
	public int getLayoutIDForTopbarBackground(){
		return R.id.layout_topbar;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onInit() {
		context = this;
		mSeq2 = getClientSeq();

		// The adapter is opened for the single client read and closed right after, before any view
		// work.
		DbAdapter db = DbAdapter.getInstance(this);
        db.open();
        RegisterCKBClient2DataSet rCKBCDataSet = db.getClient2(mSeq2);
        db.close();

        ((TextView) findViewById(R.id.txt_title)).setText(rCKBCDataSet.getClient2SurName()+" "+rCKBCDataSet.getClient2Name());

		mGraphView = (HistoryGraphView2) findViewById(R.id.view_graphview);
		// The cast requires the graph's layout parameters to be RelativeLayout ones; setSize gets
		// the width and height declared in the layout, not measured sizes.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mGraphView.getLayoutParams();
		mGraphView.setSize(params.width, params.height);

		// Load the data sets after a delay and reformat their dates for the current language
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The caller must put an ArrayList of AnalysisDataSet under "DATASET"; the
				// unchecked cast relies on it.
				ArrayList<AnalysisDataSet> arr = (ArrayList<AnalysisDataSet>) getIntent().getSerializableExtra("DATASET");
				for(AnalysisDataSet ads : arr){
				    DbSkinAdapter db = DbSkinAdapter.getInstance(context);
					db.open();
					String lang = db.getConfig().getLanguage();
					db.close();
					String date = ads.getAnalysisDiagDate();
					// Diagnosis dates must be at least eight characters in YYYYMMDD order. For ko,
					// ja or any language containing zh, YYYYMMDD becomes YYYY/MM/DD; for every
					// other language it becomes DD/MM/YYYY.
					if(lang.equals("ko") || lang.equals("ja") || lang.contains("zh")){
						date = date.substring(0,4)+"/"+date.substring(4,6)+"/"+date.substring(6,8);
					}else{
						date = date.substring(6,8)+"/"+date.substring(4,6)+"/"+date.substring(0,4);
					}
					// From here on the record holds the formatted string, so the eight-character
					// form is no longer on it when the graph reads it.
					ads.setAnalysisDiagDate(date);
					analysisDataSets.add(ads);
				}
				mGraphView.setValue(analysisDataSets);
			}
		}, 1000);
		
		// These toggle references are looked up here, but onClick works from view ids and does not
		// read them.
		showAllToggle = (ToggleButton) findViewById(R.id.btn_showall1);
		moistureToggle = (ToggleButton) findViewById(R.id.btn_moisture);
		poresToggle = (ToggleButton) findViewById(R.id.btn_pores);
		spotsToggle = (ToggleButton) findViewById(R.id.btn_spots);
		wrinklesToggle = (ToggleButton) findViewById(R.id.btn_wrinkles);
		acneToggle = (ToggleButton) findViewById(R.id.btn_acne);
		keratinToggle = (ToggleButton) findViewById(R.id.btn_keratin);
		sebumToggle = (ToggleButton) findViewById(R.id.btn_sebum);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_to_back:
			// The first tap on back or home sets PREVENT_MORE_CLICK, so later taps on either
			// return before a second activity can start.
			if (PREVENT_MORE_CLICK)
				return;
			PREVENT_MORE_CLICK = true;

			// A plain intent with no extras opens the compare screen, and finish removes this
			// screen so it does not stay beneath the new one.
			startActivity(new Intent(HistoryCompareGraphActivity.this, DiagnosisCompareActivity.class));
			finish();
			// Called after startActivity and finish so the fade and hold animations replace the
			// default transition.
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
			
		case R.id.btn_to_main:
			if (PREVENT_MORE_CLICK)
				return;
			PREVENT_MORE_CLICK = true;

			startActivity(new Intent(HistoryCompareGraphActivity.this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		
		case R.id.btn_showall1:
			// The toggle flips its own checked state on the tap, and the graph flips its own
			// visibility state separately; the two stay in step only while every click goes
			// through this method.
			mGraphView.ShowHideAll();
			break;
			
		// Each metric toggle maps to one graph method that flips that metric's visibility, the
		// same way show all does.
		case R.id.btn_moisture:
			mGraphView.ShowHideMoisture();
			break;
			
		case R.id.btn_pores:
			mGraphView.ShowHidePores();
			break;
			
		case R.id.btn_spots:
			mGraphView.ShowHideSpots();
			break;
			
		case R.id.btn_wrinkles:
			mGraphView.ShowHideWrinkles();
			break;
			
		case R.id.btn_acne:
			mGraphView.ShowHideAcne();
			break;
			
		case R.id.btn_keratin:
			mGraphView.ShowHideKeratin();
			break;
		
		case R.id.btn_sebum:
			mGraphView.ShowHideSebum();
			break;
		}
	}
}
