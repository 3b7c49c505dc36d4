/*
 * Shows recommended treatment families and products for up to six skin measurements (moisture,
 * pores, spots, wrinkles, acne, keratin), one pager page per category. onInit reads the client's
 * age, gender, skin type and stored measurement values into fields, sets up the pager, and posts
 * message 1000 to messageHandler. That message runs an AsyncTask which shows a spinner dialog
 * while buildTreatmentList queries the database on a background thread, fills resultInfo and lists
 * the non-empty categories in menuList. Message 2000 then runs on the UI thread: it reveals the
 * main layout and hands resultInfo to the pager adapter, or opens a dialog that returns to
 * ResultActivity when no category has treatments.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.dataset.RegisterDataSet;
import com.dratavo.cdb.skin.diagnosis.ResultActivity;
import com.dratavo.cdb.skin.diagnosis.ViewPagerSpeedScroller;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.jniimagepro.ResultLevel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state sits in public fields. onInit, the background build, messageHandler and the page
 * listener read and write the same fields, in the order onInit, message 1000, build, message 2000.
 */
public class ProductsAndTreatmentsActivity extends BaseActivity {

	public Context context = null;
	/**
	 * Index of the page last reported by onPageSelected; the slide arrows in onClick move one page
	 * from here.
	 */
	public int adapterPosition = 0;

	public LinearLayout linearLayout;
	public ProductsAndTreatmentsViewPager pager;
	public ProductsAndTreatmentsViewPagerAdapter pagerAdapter;

	/**
	 * Unqualified, so this is the DbAdapter of this package, not the handler-package DbAdapter
	 * used for the client2 lookup in onInit. Each use opens it and closes it again, in onInit,
	 * buildTreatmentList and onActivityResult.
	 */
	public DbAdapter dbAdapter = null;
	
	//Values
	public int clientAge = 0;
	/**
	 * Copy of clientAge that the decade bucketing in onInit reads.
	 */
	public int age = 0;
	/**
	 * Raw stored skin type; -1 here is replaced by 2 in skinType, so only skinType reaches the
	 * queries.
	 */
	public int savedSkinType = -1;
	/**
	 * Category indices 0 to 5 (moisture, pores, spots, wrinkles, acne, keratin) whose family list
	 * is non-empty, always added in that fixed order rather than by rank.
	 */
	public ArrayList<Integer> menuList;
	/**
	 * Holds the age, gender, skin text, the six family lists and the menu. The pager adapter
	 * receives it in message 2000.
	 */
	public ResultInfoDataSet resultInfo;
	public AnalysisDataSet analysis;
	public int analysisSeq;
	public String gender = "M";
	/**
	 * Decade bucket passed to every treatment query and product age lookup; 20 until onInit
	 * assigns it.
	 */
	public int ageGroup = 20;
	/**
	 * Set to 1 for a client gender of "F" and 2 for "M"; any other value leaves 3. Only code 1
	 * makes the product gender lookup pass "TRUE".
	 */
	public int genderCode = 3;
	public int skinType = -1;
	public String skinTypeText = null;

	/**
	 * Measurement fields. A value of -1 makes buildTreatmentList skip that category completely, so
	 * it can never get a page.
	 */
	public int moistureValue = -1;
	public int poreValue = -1;
	public int spotValue = -1;
	public int wrinkleValue = -1;
	public int acneValue = -1;
	public int keratinValue = -1;

	//Flags
	public boolean guestMode = false;
	
	/**
	 * Field initializer, so the Handler binds to the looper of the thread that builds the
	 * activity. Messages posted from the background build are therefore handled on that thread.
	 * Code 1000 starts loading; code 2000 shows the results.
	 */
	public Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			switch(message.what){
				case 1000 :{
					showLoading();
				}break;
	
				case 2000 :{
					// loadingImage was created in onPreExecute, which always runs before 2000 can
					// be sent, so it is set by now.
					loadingImage.clearAnimation();
					findViewById(R.id.layout_loading).setVisibility(View.GONE);
					findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
					
					Animation fadeUpDown = AnimationUtils.loadAnimation(ProductsAndTreatmentsActivity.this, R.anim.fade_up_down);
					findViewById(R.id.layout_main).startAnimation(fadeUpDown);
					
					// The adapter gets the data only after the background build has filled the
					// family lists and the menu.
					pagerAdapter.setDataSet(resultInfo);
					
					// With a single page there is nowhere to slide, so the right arrow appears
					// only when at least two categories have pages.
					if(menuList.size()>1){
						findViewById(R.id.img_slide_right).setVisibility(View.VISIBLE);
					}
					// An empty menu means every measured category lacked treatments or was
					// skipped; the dialog sends the user back to the result screen.
					if(menuList.size() == 0){
						showNoTreatmentDialog();
					}
				}break;
			}
		}
	};
	public ImageView loadingImage;
	/**
	 * Starting size and growth step, 512 KB, of readStream's buffer.
	 */
	public final int bufferSize = 512 * 1024;
	
	public ProductsAndTreatmentsActivity(){}

	/**
	 * Slide arrows page from adapterPosition with smooth scrolling; ViewPager clamps a target
	 * below 0 or past the last page to the nearest valid page. The back and home buttons each
	 * start a new activity and finish this one.
	 */
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.img_slide_left:{
				Log.d("TEST", "adapterPosition: "+adapterPosition);
				pager.setCurrentItem(adapterPosition-1, true);
			}break;

			case R.id.img_slide_right:{
				Log.d("TEST", "adapterPosition: "+adapterPosition);
				pager.setCurrentItem(adapterPosition+1, true);

			}break;

			case R.id.btn_to_back:{
				// Once a navigation button sets the flag, further taps on either button return
				// early, so only one new activity is started.
				if(PREVENT_MORE_CLICK)return;
				PREVENT_MORE_CLICK = true;
				startActivity(new Intent(ProductsAndTreatmentsActivity.this, ResultActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}break;

			case R.id.btn_to_main:{
				if(PREVENT_MORE_CLICK)return;
				PREVENT_MORE_CLICK = true;
				startActivity(new Intent(ProductsAndTreatmentsActivity.this, MainActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}break;
		}
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_products_and_treatments;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_products_and_treatments;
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
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onInit() {
		// Must be set first: the preference reads, the adapter and the background build all use
		// context.
		context = this;

		clientAge = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_AGE");
		int clientSeq = getClientSeq();
		// guestMode starts false and this only confirms it. The guest branches below run only if
		// guestMode is set true before they are reached.
		if(clientSeq != -1) guestMode = false;
		menuList = new ArrayList<Integer>();
		resultInfo = new ResultInfoDataSet();
		
	    pager = (ProductsAndTreatmentsViewPager)findViewById(R.id.pager);
		pagerAdapter = new ProductsAndTreatmentsViewPagerAdapter(context);
		pager.setAdapter(pagerAdapter);
		// Keeps adapterPosition in step with the pager and shows only the arrows that lead to an
		// existing page.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		    @Override
		    public void onPageScrolled(int i, float v, int i1) {}

		    @Override
		    public void onPageScrollStateChanged(int i) {}

		    @Override
		    public void onPageSelected(int position) {
		        Log.d("TEST", "position: "+position);
		        adapterPosition = position;
		        //Visibility of Slide Buttons
		        if(position != 0){
		        	findViewById(R.id.img_slide_left).setVisibility(View.VISIBLE);
		        	if((menuList.size() - 1) == position){
		        		findViewById(R.id.img_slide_right).setVisibility(View.GONE);
		        	}else{
		        		findViewById(R.id.img_slide_right).setVisibility(View.VISIBLE);
		        	}
		        }else{
		        	findViewById(R.id.img_slide_left).setVisibility(View.GONE);
		        	findViewById(R.id.img_slide_right).setVisibility(View.VISIBLE);
		        }
		    }
		});
		
		// replace the pager's scroller to slow down page changes
		try {
		    // Swaps ViewPager's private scroller for one with a 500 ms duration through
		    // reflection. If the field is missing or not writable, the exception is swallowed and
		    // the pager keeps its default scroller.
		    Field mScroller;
		    mScroller = ViewPager.class.getDeclaredField("mScroller");
		    mScroller.setAccessible(true);
		    ViewPagerSpeedScroller scroller = new ViewPagerSpeedScroller(  pager.getContext(), new AccelerateInterpolator());
		    scroller.setDuration(500);
		    mScroller.set(pager, scroller);
		} catch (NoSuchFieldException e) {} 
		  catch (IllegalArgumentException e) {} 
		  catch (IllegalAccessException e) {}
		
		
		// Moisture is the mean of the T and U readings that are above zero. Example: T=40, U=60
		// gives 100/2=50; T=40, U=0 gives 40/1=40. When neither is positive, result is 0, so -1 is
		// stored and divide is never used as a zero divisor.
		int result = 0;
		int divide = 0;
		int tValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_T");
		int uValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_U");
		
		if (tValue > 0) {
			divide++;
			result += tValue;
		}
		if (uValue > 0) {
			divide++;
			result += uValue;
		}
		
		moistureValue = result > 0 ? result / divide : -1;
		poreValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_PORES");
		spotValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SPOTS");
		wrinkleValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_WRINKLE");
		
		acneValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_ACNE");
		keratinValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_KERATIN");
		
		Log.d("TEST", "valueOfMoisture: "+moistureValue);
		Log.d("TEST", "valueOfPore: "+poreValue);
		Log.d("TEST", "valueOfSpot: "+spotValue);
		Log.d("TEST", "valueOfWrinkle: "+wrinkleValue);
		Log.d("TEST", "valueOfAcne: "+acneValue);
		Log.d("TEST", "valueOfKeratin: "+keratinValue);
		
		age = clientAge;

		// Buckets the age into a decade: 45 gives 40, 29 gives 20, 79 gives 70. From 80 up no
		// branch matches, so ageGroup keeps its initial 20.
		if (age < 30){
			ageGroup = 20;
		} else if (age < 40){
			ageGroup = 30;
		} else if (age < 50){
			ageGroup = 40;
		} else if (age < 60){
			ageGroup = 50;
		} else if (age < 70){
			ageGroup = 60;
		} else if (age < 80){
			ageGroup = 70;
		}

		savedSkinType = PreferenceHandler.getIntPreferences(context, "PREF_PRODUCT_CLIENT_SKINTYPE");
		skinType = savedSkinType;
		// Falls back to skin type 2 when none was stored. skinTypeText is then "2", and the
		// product filter takes its skinType > 0 branch.
		if(skinType == -1) skinType = 2;
		skinTypeText = String.valueOf(skinType);

		// Registered clients take their gender from the client2 record; the database is opened and
		// closed around this single read.
		if(!guestMode){
			com.dratavo.cdb.skin.handler.DbAdapter db = com.dratavo.cdb.skin.handler.DbAdapter.getInstance(context);
			db.open();
			RegisterCKBClient2DataSet client2DataSet = db.getClient2(clientSeq);
			db.close();

			if (client2DataSet.getClient2Gender().equals("F")) {
				genderCode = 1;
			} else if (client2DataSet.getClient2Gender().equals("M")) {
				genderCode = 2;
			}
		}else{
			// Guest gender comes from a preference shifted up by one. A stored 0 gives code 1,
			// which the product gender lookup turns into "TRUE".
			genderCode = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_GENDER") + 1;
		}

		// The age label stored for display is the decade bucket, not the exact age.
		resultInfo.setAge(String.valueOf(ageGroup));

		if(!guestMode){
			dbAdapter = DbAdapter.getInstance(this);
			dbAdapter.open();
			RegisterDataSet client = dbAdapter.getClient(getClientSeq());
			dbAdapter.close();
			resultInfo.setGender(client.getClientGender());
		}else{
			resultInfo.setGender(gender);
		}
		resultInfo.setSkin(skinTypeText);

		// Loading starts 500 ms after onInit returns.
		messageHandler.sendEmptyMessageDelayed(1000, 500);
	}
		
	@Override 
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

				//message = Activity.RESULT_OK : -1 , onBackPress = Activity.RESULT_CANCELED : 0
				if(resultCode == Activity.RESULT_OK){
					switch(requestCode){
						case 1000:{
							String msg = data.getStringExtra("COMMENTS");
							// TextUtils.isEmpty is true for null as well as "", so a missing extra
							// is stored as an empty comment.
							if(TextUtils.isEmpty(msg)) msg = "";
							if(!guestMode){
								analysis.setAnalysisComments(msg);
								
								dbAdapter.open();
					    	    if(dbAdapter.updateAnalysis(analysisSeq, analysis)){
					    	    	Log.d("TEST", "UPDATE ANALYSIS SUCCESS");
					    	    }else{
					    	    	Log.d("TEST", "UPDATE ANALYSIS FAIL");
					    	    }
					    	    dbAdapter.close();
							}
						}break;
					}
				}
	  }
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so the
	 * database work in buildTreatmentList stays off the UI thread while the modal spinner is
	 * shown.
	 */
	private void showLoading(){
		class LoadTreatments extends AsyncTask<Object, Object, Object>{
			Dialog d;
			@Override
			public Object doInBackground(Object... params) {
				try {
		            // A 50 ms pause before building. If the worker is interrupted, the build is
		            // skipped and null is returned, but onPostExecute still runs and sends 2000.
		            Thread.sleep(50);
		            buildTreatmentList(moistureValue, poreValue, spotValue, wrinkleValue, acneValue, keratinValue);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
				return "";
			}
		
			@Override
			public void onPostExecute(Object result) {
				// Runs only while the spinner is showing. It drops the 2000 that
				// buildTreatmentList queued with a 500 ms delay and sends a fresh one after 10 ms,
				// so the result screen appears sooner and message 2000 runs once.
				if(d.isShowing()){
					d.dismiss();
					d = null;
					messageHandler.removeMessages(2000);
					messageHandler.sendEmptyMessageDelayed(2000, 10);
				}
			}
		
			@Override
			public void onPreExecute() {
				// loadingImage is kept in a field because message 2000 later stops its animation.
				loadingImage = new ImageView(context);
				loadingImage.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation progressBarAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
				loadingImage.startAnimation(progressBarAnimation);
		
				d = new Dialog(context);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(loadingImage);
				d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// The spinner cannot be cancelled, so the user waits until onPostExecute dismisses
				// it.
				d.setCancelable(false);
				d.show();
			}
		}
		new LoadTreatments().execute();
	}
	
    /**
     * Runs on the AsyncTask's worker thread. Pass one keeps each measured category that has at
     * least one treatment for its level, ranks those categories by score and picks the top ones.
     * Pass two builds up to six families per picked category, each with up to six filtered
     * products, and stores the list in resultInfo. Finally it fills menuList and queues message
     * 2000. The adapter stays open from the first query until after pass two.
     */
    private void buildTreatmentList(int moistureValue, int poreValue, int spotValue, int wrinkleValue, int acneValue, int keratinValue){
    	dbAdapter = DbAdapter.getInstance(context);
		dbAdapter.open();
		int NUMBER_OF_PARAMETER = 0;
		int MAX_PRODUCT_COUNT = 0;
		int MAX_FAMILY_COUNT = 6;
		ConfigDataSet config = dbAdapter.getConfig();
		NUMBER_OF_PARAMETER = config.getNumber_of_parameter();
		MAX_PRODUCT_COUNT = config.getMaximum_products_per();
		// Whatever the config returns, both limits are then set to 6, so at most six categories
		// are ranked and at most six products are kept per family.
		NUMBER_OF_PARAMETER = 6;
		MAX_PRODUCT_COUNT = 6;
		Log.d("TEST", "NUMBER_OF_PARAMETER: "+NUMBER_OF_PARAMETER);
		Log.d("TEST", "MAX_PRODUCT_COUNT: "+MAX_PRODUCT_COUNT);
		// HashMap key : diag type(array position), value : diag Value (percent of Result)
		ArrayList<Integer> valueList = new ArrayList<Integer>(); 
		ArrayList<Integer> keyList = new ArrayList<Integer>();
		// Maps category index (0 moisture through 5 keratin) to its ranking score; valueList holds
		// the same scores for sorting.
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

		if(moistureValue != -1){
			// Moisture is the one category whose level is inverted. Example: level 1 gives 4-1=3,
			// which convertToDiagSeq turns into diag seq 3; level 3 gives 1, so diag seq 1.
			int diagType = computeLevel("Moisture", moistureValue);
			diagType = 4 - diagType;
			
			ArrayList<TreatmentDataSet> treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType), 1, ageGroup, genderCode);
			if(treatmentList.size() > 0){
				// Moisture also ranks on its inverse. Example: a moisture value of 30 ranks as 70,
				// so drier skin ranks higher; the other five rank on their raw value.
				diagType = 100 - moistureValue;
				valueList.add(diagType);
				map.put(0, diagType);
			}
		}

		if(poreValue != -1){
			// Each category pairs a level-table key with a category number (2 here) used in its
			// treatment query, and later in the product section lookup.
			int diagType = computeLevel("Pore", poreValue);
			
			ArrayList<TreatmentDataSet> treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType), 2, ageGroup, genderCode);

			if(treatmentList.size() > 0){
				valueList.add(poreValue);
				map.put(1, poreValue);
			}
		}
		
		if(spotValue != -1){
			int diagType = computeLevel("Pigmentation", spotValue);
			ArrayList<TreatmentDataSet>treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType), 3, ageGroup, genderCode);
			if(treatmentList.size() > 0){
				valueList.add(spotValue);
				map.put(2, spotValue);
			}
		}
		
		if(wrinkleValue != -1){
			int diagType = computeLevel("Wrinkle", wrinkleValue);
			ArrayList<TreatmentDataSet>treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType), 4, ageGroup, genderCode);
			if(treatmentList.size() > 0){
				valueList.add(wrinkleValue);
				map.put(3, wrinkleValue);
			}
		}

		if(acneValue != -1){
			int diagType = computeLevel("Porphyrin_110", acneValue);
			ArrayList<TreatmentDataSet>treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType), 5, ageGroup, genderCode);

			if(treatmentList.size() > 0){
				valueList.add(acneValue);
				map.put(4, acneValue);
			}
		}

		if(keratinValue != -1){
			int diagType = computeLevel("Keratin", keratinValue);
			ArrayList<TreatmentDataSet>treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType), 6, ageGroup, genderCode);

			if(treatmentList.size() > 0){
				valueList.add(keratinValue);
				map.put(5, keratinValue);
			}
		}
		
		// sort
		Collections.sort(valueList, new Comparator<Integer>() {
			@Override
			public int compare(Integer d1, Integer d2) {
				return d2.compareTo(d1);
			}
		});

		// valueList is now sorted in descending order. paramCount is the smaller of 6 and the
		// number of ranked categories; with 4 candidates all 4 are taken.
		int paramCount = NUMBER_OF_PARAMETER > valueList.size() ? valueList.size() : NUMBER_OF_PARAMETER;
		
		// collect the diag types of the highest values; a value matches every key holding it
		for (int i = 0 ; i < paramCount ; i++) {
			// Example of ties: pore 55 and spot 55 give valueList [55,55]. Both i=0 and i=1 match
			// keys 1 and 2, so keyList gets each key twice, in the order the HashMap iterates.
			int v = valueList.get(i);
			Iterator<Map.Entry<Integer, Integer>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, Integer> pairs = it.next();
				if(v == pairs.getValue().intValue()){
					keyList.add(pairs.getKey());
				}
			}
		}
		
		for(int x2 : valueList){
			Log.d("TEST", "=-=-=-= X1: "+x2);
		}
		
	    // Each key builds its category's family list and stores it in the matching resultInfo
	    // field. A repeated key rebuilds the list from fresh queries and replaces the earlier one.
	    for(int x : keyList){
	    	Log.d("TEST", "=-=-=-= X2: "+x);
	    	if(x == 0){
	    		// The level, diag seq and treatment query are recomputed exactly as in pass one,
	    		// so the same treatments are found again.
	    		int diagType = computeLevel("Moisture", moistureValue);
				diagType = 4 - diagType;
				ArrayList<TreatmentDataSet> treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType), 1, ageGroup, genderCode);
				ArrayList<ResultProductFamilyDataSet> productFamilyList = new ArrayList<ResultProductFamilyDataSet>();
				// At most MAX_FAMILY_COUNT (6) treatment families are used, in the order the query
				// returns them.
				int familyCount = MAX_FAMILY_COUNT > treatmentList.size() ? treatmentList.size() : MAX_FAMILY_COUNT;
				for (int i = 0 ; i <familyCount; i++) {
		    		TreatmentDataSet treatmentData = treatmentList.get(i);
		    		
					ResultProductFamilyDataSet productFamilyData = new ResultProductFamilyDataSet();
					// Family id, duration and frequency are stored as translated text. The raw
					// family id is still read from treatmentData for the product query below.
					productFamilyData.setFamilyID(dbAdapter.getTranslationText(treatmentData.getTreatmentFamilyId()));
					productFamilyData.setFamilyDuration(dbAdapter.getTranslationText(treatmentData.getTreatmentDurationId()));
					productFamilyData.setFamilyFrequency(dbAdapter.getTranslationText(treatmentData.getTreatmentFrequencyId()));
					
		    		ArrayList<ProductDataSet> productList;
					
						// All products of this family; the filters below keep those that suit this
						// client.
						productList = dbAdapter.getSearchProductList(treatmentData.getTreatmentFamilyId(), "", false);
					if(productList.size() > 0 && productList != null){
						int startCount = 0;
						int endCount = productList.size();
						ArrayList<Integer> removeList = new ArrayList<Integer>();
						for(int j = startCount ; j < endCount ; j++){
							String productID = productList.get(j).getProductId();
		                    // Each lookup returns -1 when the product has no entry for that
		                    // criterion. Age is matched on the decade, diag on the seq computed
		                    // above, and gender on "TRUE" for code 1 and "FALSE" otherwise.
		                    long seqAge			= dbAdapter.getProductAgeSeq(productID, String.valueOf(ageGroup));
		                    long seqDiag		= dbAdapter.getProductDiagSeq(productID, String.valueOf(convertToDiagSeq(diagType)));
		                    long seqGender		= dbAdapter.getProductGenderSeq(productID, genderCode == 1 ? "TRUE" : "FALSE");
		                    long seqSkin		= -1;
		                    // A positive skin type matches that exact type. For 0 or below the
		                    // lookup is called without a type.
		                    if(skinType > 0){
		                    	seqSkin			= dbAdapter.getProductSkinSeq(productID, skinTypeText);
		                    }else{
		                    	seqSkin			= dbAdapter.getProductSkinSeq(productID);
		                    }
		                    // Section is the category number, "1" for moisture, so a product must
		                    // be listed under this category.
		                    long seqSection		= dbAdapter.getProductSectionSeq(productID, String.valueOf(1));
		                    
		                    // a product has to match all five filters
		                    int tempCount = 0;
		                    if(seqAge != -1){
		                    	tempCount++;
		                    }
		                    if(seqDiag != -1){
		                    	tempCount++;
		                    }
		                    if(seqGender != -1){
		                    	tempCount++;
		                    }
		                    if(seqSkin != -1){
		                    	tempCount++;
		                    }
		                    if(seqSection != -1){
		                    	tempCount++;
		                    }
		                    
		                    // Looks up the brand's active flag from the product's brand id; 0
		                    // means the brand is switched off.
		                    int brandID = dbAdapter.getProductBrandActivefromId(productList.get(j).getProductBrandId());
		                    // A product is dropped when any of the five lookups failed, when the
		                    // product itself is inactive, or when its brand is inactive.
		                    if(tempCount < 5 || productList.get(j).getProductActive() == 0 || brandID == 0){
								// Records the productSeq of entry j itself, even when ids repeat.
								for (ProductDataSet p2 : productList) {
									if(p2 == productList.get(j)){
										removeList.add(p2.getProductSeq());
										break;
									}
								}
							}
						}
						
						// Removal happens in a second pass, so the index loop above sees the list
						// unchanged. Each removal deletes only the first entry with that seq, and
						// the loop bound follows the shrinking list.
						int endCount2 = productList.size();
						if(removeList.size() > 0){
							// Example: seqs [7,9,7] with entries 0 and 2 failing give removeList
							// [7,7]. The first pass removes index 0 and leaves [9,7]; the second
							// removes the 7 at index 1 and leaves [9].
							for(int remove : removeList){
								for (int k = 0; k < productList.size(); k++) {
									if(productList.get(k).getProductSeq() == remove){
										productList.remove(k);
										break;
									}
								}
							}
						}
						endCount2 = productList.size();

						ArrayList<ProductDataSet> products = new ArrayList<ProductDataSet>();
						if(endCount2 > 0){
							// The cap is never below 6. With MAX_PRODUCT_COUNT fixed at 6, nine
							// surviving products give count 6, and only the first six are kept.
							int maxProducts = MAX_PRODUCT_COUNT <= 6 ? 6 : MAX_PRODUCT_COUNT;
							int count = maxProducts > endCount2 ? endCount2: maxProducts;
							for(int j = 0 ; j < count ; j++){
								ProductDataSet p = productList.get(j);
								String productName = dbAdapter.getTranslationText(productList.get(j).getProductId());
								// The product objects are changed in place: the id field now holds
								// the translated name, and description and properties hold
								// translated memo text.
								p.setProductId(productName);
								
			    				p.setProductBrandId(productList.get(j).getProductBrandId());

								p.setProductDescription(dbAdapter.getTranslationMemoText(productList.get(j).getProductDescription()));
								p.setProductProperties(dbAdapter.getTranslationMemoText(productList.get(j).getProductProperties()));
								
								String photo = productList.get(j).getProductPhoto();
								// The photo file name becomes a path under
								// Constants.dermoPrimeProductsPath, e.g. "a.png" becomes that path
								// plus "/a.png".
								String productImageUrl = Constants.dermoPrimeProductsPath + "/" + photo;
								p.setProductPhoto(productImageUrl);
								products.add(p);
							}
							productFamilyData.setProduct(products);
						}
					}
		    		// A family is added even when no product survived; it then keeps whatever
		    		// product list ResultProductFamilyDataSet starts with.
		    		productFamilyList.add(productFamilyData);
		    	}
				
				// Replaces the hydration list; menuList later tests this field for a non-empty
				// list.
				resultInfo.setHydrationFamily(productFamilyList);
			
	    	}else if(x == 1){
				// Pores follow the moisture steps with category 2 and section "2", but without the
				// level inversion.
				int diagType = computeLevel("Pore", poreValue);
				ArrayList<TreatmentDataSet> treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType), 2, ageGroup, genderCode);

				ArrayList<ResultProductFamilyDataSet> productFamilyList = new ArrayList<ResultProductFamilyDataSet>();
				int familyCount = MAX_FAMILY_COUNT > treatmentList.size() ? treatmentList.size() : MAX_FAMILY_COUNT;
				for (int i = 0 ; i <familyCount; i++) {
					TreatmentDataSet treatmentData = treatmentList.get(i);

					ResultProductFamilyDataSet productFamilyData = new ResultProductFamilyDataSet();
					productFamilyData.setFamilyID(dbAdapter.getTranslationText(treatmentData.getTreatmentFamilyId()));
					productFamilyData.setFamilyDuration(dbAdapter.getTranslationText(treatmentData.getTreatmentDurationId()));
					productFamilyData.setFamilyFrequency(dbAdapter.getTranslationText(treatmentData.getTreatmentFrequencyId()));

					ArrayList<ProductDataSet> productList = dbAdapter.getSearchProductList(treatmentData.getTreatmentFamilyId(), "" , false);
					ArrayList<Integer> arrayList = new ArrayList<Integer>();
					// Here, and in the branches below, the null check comes before size(). The
					// filter, second-pass removal and six-product cap match the moisture branch.
					if(productList != null && productList.size() > 0){
						int len = productList.size();
						for(int q = 0 ; q < len; q++){
							String productID = productList.get(q).getProductId();

							long seqAge			= dbAdapter.getProductAgeSeq(productID, String.valueOf(ageGroup));
							long seqDiag		= dbAdapter.getProductDiagSeq(productID, String.valueOf(convertToDiagSeq(diagType)));
							long seqGender		= dbAdapter.getProductGenderSeq(productID, genderCode == 1 ? "TRUE" : "FALSE");
							long seqSkin		= -1;
							if(skinType > 0){
								seqSkin			= dbAdapter.getProductSkinSeq(productID, skinTypeText);
							}else{
								seqSkin			= dbAdapter.getProductSkinSeq(productID);
							}
							long seqSection		= dbAdapter.getProductSectionSeq(productID, String.valueOf(2));

							int tempCount = 0;
							if(seqAge != -1){
								tempCount++;
							}
							if(seqDiag != -1){
								tempCount++;
							}
							if(seqGender != -1){
								tempCount++;
							}
							if(seqSkin != -1){
								tempCount++;
							}
							if(seqSection != -1){
								tempCount++;
							}

							int brandID = dbAdapter.getProductBrandActivefromId(productList.get(q).getProductBrandId());
							if(tempCount < 5 || productList.get(q).getProductActive() == 0 || brandID == 0){
								for (ProductDataSet p2 : productList) {
									if(p2 == productList.get(q)){
										arrayList.add(p2.getProductSeq());
										break;
									}
								}
							}
						}

						int endCount2 = productList.size();
						if(arrayList.size() > 0){
							for(int remove : arrayList){
								for (int k = 0; k < productList.size(); k++) {
									if(productList.get(k).getProductSeq() == remove){
										productList.remove(k);
										break;
									}
								}
							}
						}
						endCount2 = productList.size();

						ArrayList<ProductDataSet> products = new ArrayList<ProductDataSet>();
						if(endCount2 > 0){
							int maxProducts = MAX_PRODUCT_COUNT <= 6 ? 6 : MAX_PRODUCT_COUNT;
							int count = maxProducts > endCount2 ? endCount2: maxProducts;
							for(int j = 0 ; j < count ; j++){
								ProductDataSet p = productList.get(j);
								String productName = dbAdapter.getTranslationText(productList.get(j).getProductId());
								p.setProductId(productName);

								p.setProductBrandId(productList.get(j).getProductBrandId());

								p.setProductDescription(dbAdapter.getTranslationMemoText(productList.get(j).getProductDescription()));

								p.setProductProperties(dbAdapter.getTranslationMemoText(productList.get(j).getProductProperties()));

								String photo = productList.get(j).getProductPhoto();
								String productImageUrl = Constants.dermoPrimeProductsPath + "/" + photo;
								p.setProductPhoto(productImageUrl);
								products.add(p);
							}
							productFamilyData.setProduct(products);
						}
					}
					productFamilyList.add(productFamilyData);
				}

				resultInfo.setPoresFamily(productFamilyList);
			
			}else if(x == 2){
				// Spots use the "Pigmentation" level table, category 3 and section "3".
				int diagType = computeLevel("Pigmentation", spotValue);
				ArrayList<TreatmentDataSet> treatmentList = dbAdapter.getSearchTreatmentList(
						convertToDiagSeq(diagType), 3, ageGroup, genderCode);

				ArrayList<ResultProductFamilyDataSet> productFamilyList = new ArrayList<ResultProductFamilyDataSet>();
				int familyCount = MAX_FAMILY_COUNT > treatmentList.size() ? treatmentList.size() : MAX_FAMILY_COUNT;
				for (int i = 0 ; i <familyCount; i++) {
					TreatmentDataSet treatmentData = treatmentList.get(i);

					ResultProductFamilyDataSet productFamilyData = new ResultProductFamilyDataSet();
					productFamilyData.setFamilyID(dbAdapter.getTranslationText(treatmentData.getTreatmentFamilyId()));
					productFamilyData.setFamilyDuration(dbAdapter.getTranslationText(treatmentData.getTreatmentDurationId()));
					productFamilyData.setFamilyFrequency(dbAdapter.getTranslationText(treatmentData.getTreatmentFrequencyId()));

					ArrayList<ProductDataSet> productList;

					productList = dbAdapter.getSearchProductList(treatmentData.getTreatmentFamilyId(), "", false);
					if(productList.size() > 0 && productList != null){
						int startCount = 0;
						int endCount = productList.size();

						ArrayList<Integer> removeList = new ArrayList<Integer>();
						for(int j = startCount ; j < endCount ; j++){
							String productID = productList.get(j).getProductId();
							long seqAge			= dbAdapter.getProductAgeSeq(productID, String.valueOf(ageGroup));
							long seqDiag		= dbAdapter.getProductDiagSeq(productID, String.valueOf(convertToDiagSeq(diagType)));
							long seqGender		= dbAdapter.getProductGenderSeq(productID, genderCode == 1 ? "TRUE" : "FALSE");
							long seqSkin		= -1;
							if(skinType > 0){
								seqSkin			= dbAdapter.getProductSkinSeq(productID, skinTypeText);
							}else{
								seqSkin			= dbAdapter.getProductSkinSeq(productID);
							}
							long seqSection		= dbAdapter.getProductSectionSeq(productID, String.valueOf(3));

							int tempCount = 0;
							if(seqAge != -1){
								tempCount++;
							}
							if(seqDiag != -1){
								tempCount++;
							}
							if(seqGender != -1){
								tempCount++;
							}
							if(seqSkin != -1){
								tempCount++;
							}
							if(seqSection != -1){
								tempCount++;
							}

							int brandID = dbAdapter.getProductBrandActivefromId(productList.get(j).getProductBrandId());
							if(tempCount < 5 || productList.get(j).getProductActive() == 0 || brandID == 0){
								for (ProductDataSet p2 : productList) {
									if(p2 == productList.get(j)){
										removeList.add(p2.getProductSeq());
										break;
									}
								}
							}
						}

						int endCount2 = productList.size();
						if(removeList.size() > 0){
							for(int remove : removeList){
								for (int k = 0; k < productList.size(); k++) {
									if(productList.get(k).getProductSeq() == remove){
										productList.remove(k);
										break;
									}
								}
							}
						}
						endCount2 = productList.size();

						ArrayList<ProductDataSet> products = new ArrayList<ProductDataSet>();
						if(endCount2 > 0){
							int maxProducts = MAX_PRODUCT_COUNT <= 6 ? 6 : MAX_PRODUCT_COUNT;
							int count = maxProducts > endCount2 ? endCount2: maxProducts;
							for(int j = 0 ; j < count ; j++){
								ProductDataSet p = productList.get(j);
								String productName = dbAdapter.getTranslationText(productList.get(j).getProductId());
								p.setProductId(productName);

								p.setProductBrandId(productList.get(j).getProductBrandId());

								p.setProductDescription(dbAdapter.getTranslationMemoText(productList.get(j).getProductDescription()));

								p.setProductProperties(dbAdapter.getTranslationMemoText(productList.get(j).getProductProperties()));

								String photo = productList.get(j).getProductPhoto();
								String productImageUrl = Constants.dermoPrimeProductsPath + "/" + photo;
								p.setProductPhoto(productImageUrl);

								products.add(p);
							}
							productFamilyData.setProduct(products);
						}
					}
					productFamilyList.add(productFamilyData);
				}
				resultInfo.setSpotsFamily(productFamilyList);
			
			}else if(x == 3){
				// Wrinkles use category 4 and section "4"; the product cap below is written as a
				// plain 6, the same value maxProducts gives.
				int diagType = computeLevel("Wrinkle", wrinkleValue);
				ArrayList<TreatmentDataSet> treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType), 
						4, ageGroup, genderCode);

				ArrayList<ResultProductFamilyDataSet> productFamilyList = new ArrayList<ResultProductFamilyDataSet>();
				int familyCount = MAX_FAMILY_COUNT > treatmentList.size() ? treatmentList.size() : MAX_FAMILY_COUNT;
				for (int i = 0 ; i <familyCount; i++) {
					TreatmentDataSet treatmentData = treatmentList.get(i);

					ResultProductFamilyDataSet productFamilyData = new ResultProductFamilyDataSet();
					productFamilyData.setFamilyID(dbAdapter.getTranslationText(treatmentData.getTreatmentFamilyId()));
					productFamilyData.setFamilyDuration(dbAdapter.getTranslationText(treatmentData.getTreatmentDurationId()));
					productFamilyData.setFamilyFrequency(dbAdapter.getTranslationText(treatmentData.getTreatmentFrequencyId()));

					ArrayList<ProductDataSet> productList = dbAdapter.getSearchProductList(treatmentData.getTreatmentFamilyId(), "", false);
					if(productList != null && productList.size() > 0){
						int startCount = 0;
						int endCount = productList.size();
						ArrayList<Integer> removeList = new ArrayList<Integer>();
						for(int j = startCount ; j < endCount ; j++){
							String productID = productList.get(j).getProductId();
							long seqAge			= dbAdapter.getProductAgeSeq(productID, String.valueOf(ageGroup));
							long seqDiag		= dbAdapter.getProductDiagSeq(productID, String.valueOf(convertToDiagSeq(diagType)));
							long seqGender		= dbAdapter.getProductGenderSeq(productID, genderCode == 1 ? "TRUE" : "FALSE");
							long seqSkin		= -1;
							if(skinType > 0){
								seqSkin			= dbAdapter.getProductSkinSeq(productID, skinTypeText);
							}else{
								seqSkin			= dbAdapter.getProductSkinSeq(productID);
							}
							long seqSection		= dbAdapter.getProductSectionSeq(productID, String.valueOf(4));

							int tempCount = 0;
							if(seqAge != -1){
								tempCount++;
							}
							if(seqDiag != -1){
								tempCount++;
							}
							if(seqGender != -1){
								tempCount++;
							}
							if(seqSkin != -1){
								tempCount++;
							}
							if(seqSection != -1){
								tempCount++;
							}

							int brandID = dbAdapter.getProductBrandActivefromId(productList.get(j).getProductBrandId());
							if(tempCount < 5 || productList.get(j).getProductActive() == 0 || brandID == 0){
								for (ProductDataSet p2 : productList) {
									if(p2 == productList.get(j)){
										removeList.add(p2.getProductSeq());
										break;
									}
								}
							}
						}

						int endCount2 = productList.size();
						if(removeList.size() > 0){
							for(int remove : removeList){
								for (int k = 0; k < productList.size(); k++) {
									if(productList.get(k).getProductSeq() == remove){
										productList.remove(k);
										break;
									}
								}
							}
						}
						endCount2 = productList.size();			
						ArrayList<ProductDataSet> products = new ArrayList<ProductDataSet>();
						if(endCount2 > 0){
							int count = 6 > productList.size() ? productList.size() : 6;
							for(int j = 0 ; j < count ; j++){
								ProductDataSet p = productList.get(j);
								String productName = dbAdapter.getTranslationText(productList.get(j).getProductId());
								p.setProductId(productName);

								p.setProductBrandId(productList.get(j).getProductBrandId());

								p.setProductDescription(dbAdapter.getTranslationMemoText(productList.get(j).getProductDescription()));
								p.setProductProperties(dbAdapter.getTranslationMemoText(productList.get(j).getProductProperties()));

								String photo = productList.get(j).getProductPhoto();
								String productImageUrl = Constants.dermoPrimeProductsPath + "/" + photo;
								p.setProductPhoto(productImageUrl);

								products.add(p);
							}
							productFamilyData.setProduct(products);
						}
					}
					productFamilyList.add(productFamilyData);
				}
				resultInfo.setWrinklesFamily(productFamilyList);
			
			}else if(x == 4){
				// Acne uses the "Porphyrin_110" level table, category 5 and section "5".
				int diagType = computeLevel("Porphyrin_110", acneValue);
				ArrayList<TreatmentDataSet> treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType),
						5, ageGroup, genderCode);

				ArrayList<ResultProductFamilyDataSet> productFamilyList = new ArrayList<ResultProductFamilyDataSet>();
				int familyCount = MAX_FAMILY_COUNT > treatmentList.size() ? treatmentList.size() : MAX_FAMILY_COUNT;
				for (int i = 0 ; i <familyCount; i++) {
					TreatmentDataSet treatmentData = treatmentList.get(i);

					ResultProductFamilyDataSet productFamilyData = new ResultProductFamilyDataSet();
					productFamilyData.setFamilyID(dbAdapter.getTranslationText(treatmentData.getTreatmentFamilyId()));
					productFamilyData.setFamilyDuration(dbAdapter.getTranslationText(treatmentData.getTreatmentDurationId()));
					productFamilyData.setFamilyFrequency(dbAdapter.getTranslationText(treatmentData.getTreatmentFrequencyId()));

					ArrayList<ProductDataSet> productList = dbAdapter.getSearchProductList(treatmentData.getTreatmentFamilyId(), "", false);
					if(productList != null && productList.size() > 0){
						int startCount = 0;
						int endCount = productList.size();

						ArrayList<Integer> removeList = new ArrayList<Integer>();
						for(int j = startCount ; j < endCount ; j++){
							String productID = productList.get(j).getProductId();
							long seqAge			= dbAdapter.getProductAgeSeq(productID, String.valueOf(ageGroup));
							long seqDiag		= dbAdapter.getProductDiagSeq(productID, String.valueOf(convertToDiagSeq(diagType)));
							long seqGender		= dbAdapter.getProductGenderSeq(productID, genderCode == 1 ? "TRUE" : "FALSE");
							long seqSkin		= -1;
							if(skinType > 0){
								seqSkin			= dbAdapter.getProductSkinSeq(productID, skinTypeText);
							}else{
								seqSkin			= dbAdapter.getProductSkinSeq(productID);
							}
							long seqSection		= dbAdapter.getProductSectionSeq(productID, String.valueOf(5));

							int tempCount = 0;
							if(seqAge != -1){
								tempCount++;
							}
							if(seqDiag != -1){
								tempCount++;
							}
							if(seqGender != -1){
								tempCount++;
							}
							if(seqSkin != -1){
								tempCount++;
							}
							if(seqSection != -1){
								tempCount++;
							}

							int brandID = dbAdapter.getProductBrandActivefromId(productList.get(j).getProductBrandId());
							if(tempCount < 5 || productList.get(j).getProductActive() == 0 || brandID == 0){
								for (ProductDataSet p2 : productList) {
									if(p2 == productList.get(j)){
										removeList.add(p2.getProductSeq());
										break;
									}
								}
							}
						}

						int endCount2 = productList.size();
						if(removeList.size() > 0){
							for(int remove : removeList){
								for (int k = 0; k < productList.size(); k++) {
									if(productList.get(k).getProductSeq() == remove){
										productList.remove(k);
										break;
									}
								}
							}
						}
						endCount2 = productList.size();			
						ArrayList<ProductDataSet> products = new ArrayList<ProductDataSet>();
						if(endCount2 > 0){
							int count = 6 > productList.size() ? productList.size() : 6;
							for(int j = 0 ; j < count ; j++){
								ProductDataSet p = productList.get(j);
								String productName = dbAdapter.getTranslationText(productList.get(j).getProductId());
								p.setProductId(productName);

								p.setProductBrandId(productList.get(j).getProductBrandId());

								p.setProductDescription(dbAdapter.getTranslationMemoText(productList.get(j).getProductDescription()));
								p.setProductProperties(dbAdapter.getTranslationMemoText(productList.get(j).getProductProperties()));

								String photo = productList.get(j).getProductPhoto();
								String productImageUrl = Constants.dermoPrimeProductsPath + "/" + photo;
								p.setProductPhoto(productImageUrl);

								products.add(p);
							}
							productFamilyData.setProduct(products);
						}
					}
					productFamilyList.add(productFamilyData);
				}
				resultInfo.setAcneFamily(productFamilyList);

			}else if(x == 5) {
				// Keratin uses category 6 and section "6", with the same filtering and cap of 6 as
				// the wrinkle branch.
				int diagType = computeLevel("Keratin", keratinValue);
				ArrayList<TreatmentDataSet> treatmentList = dbAdapter.getSearchTreatmentList(convertToDiagSeq(diagType),
						6, ageGroup, genderCode);

				ArrayList<ResultProductFamilyDataSet> productFamilyList = new ArrayList<ResultProductFamilyDataSet>();
				int familyCount = MAX_FAMILY_COUNT > treatmentList.size() ? treatmentList.size() : MAX_FAMILY_COUNT;
				for (int i = 0; i < familyCount; i++) {
					TreatmentDataSet treatmentData = treatmentList.get(i);

					ResultProductFamilyDataSet productFamilyData = new ResultProductFamilyDataSet();
					productFamilyData.setFamilyID(dbAdapter.getTranslationText(treatmentData.getTreatmentFamilyId()));
					productFamilyData.setFamilyDuration(dbAdapter.getTranslationText(treatmentData.getTreatmentDurationId()));
					productFamilyData.setFamilyFrequency(dbAdapter.getTranslationText(treatmentData.getTreatmentFrequencyId()));

					ArrayList<ProductDataSet> productList = dbAdapter.getSearchProductList(treatmentData.getTreatmentFamilyId(), "", false);
					if (productList != null && productList.size() > 0) {
						int startCount = 0;
						int endCount = productList.size();

						ArrayList<Integer> removeList = new ArrayList<Integer>();
						for (int j = startCount; j < endCount; j++) {
							String productID = productList.get(j).getProductId();
							long seqAge = dbAdapter.getProductAgeSeq(productID, String.valueOf(ageGroup));
							long seqDiag = dbAdapter.getProductDiagSeq(productID, String.valueOf(convertToDiagSeq(diagType)));
							long seqGender = dbAdapter.getProductGenderSeq(productID, genderCode == 1 ? "TRUE" : "FALSE");
							long seqSkin = -1;
							if (skinType > 0) {
								seqSkin = dbAdapter.getProductSkinSeq(productID, skinTypeText);
							} else {
								seqSkin = dbAdapter.getProductSkinSeq(productID);
							}
							long seqSection = dbAdapter.getProductSectionSeq(productID, String.valueOf(6));

							int tempCount = 0;
							if (seqAge != -1) {
								tempCount++;
							}
							if (seqDiag != -1) {
								tempCount++;
							}
							if (seqGender != -1) {
								tempCount++;
							}
							if (seqSkin != -1) {
								tempCount++;
							}
							if (seqSection != -1) {
								tempCount++;
							}

							int brandID = dbAdapter.getProductBrandActivefromId(productList.get(j).getProductBrandId());
							if (tempCount < 5 || productList.get(j).getProductActive() == 0 || brandID == 0) {
								for (ProductDataSet p2 : productList) {
									if (p2 == productList.get(j)) {
										removeList.add(p2.getProductSeq());
										break;
									}
								}
							}
						}

						int endCount2 = productList.size();
						if (removeList.size() > 0) {
							for (int remove : removeList) {
								for (int k = 0; k < productList.size(); k++) {
									if (productList.get(k).getProductSeq() == remove) {
										productList.remove(k);
										break;
									}
								}
							}
						}
						endCount2 = productList.size();
						ArrayList<ProductDataSet> products = new ArrayList<ProductDataSet>();
						if (endCount2 > 0) {
							int count = 6 > productList.size() ? productList.size() : 6;

							for (int j = 0; j < count; j++) {
								ProductDataSet p = productList.get(j);
								String productName = dbAdapter.getTranslationText(productList.get(j).getProductId());
								p.setProductId(productName);

								p.setProductBrandId(productList.get(j).getProductBrandId());

								p.setProductDescription(dbAdapter.getTranslationMemoText(productList.get(j).getProductDescription()));
								p.setProductProperties(dbAdapter.getTranslationMemoText(productList.get(j).getProductProperties()));

								String photo = productList.get(j).getProductPhoto();
								String productImageUrl = Constants.dermoPrimeProductsPath + "/" + photo;
								p.setProductPhoto(productImageUrl);

								products.add(p);
							}
							productFamilyData.setProduct(products);
						}
					}
					productFamilyList.add(productFamilyData);
				}
				resultInfo.setKeratinFamily(productFamilyList);
			}
	    }
	    // Closes the adapter opened at the start of the method, after both passes are done.
	    dbAdapter.close();

	    // A category gets a page only if a family list was stored for it and holds at least one
	    // family. The page order is fixed by index, not by rank.
	    if(resultInfo.getHydrationFamily() != null && resultInfo.getHydrationFamily().size() > 0){
		    menuList.add(0);
	    }
	    if(resultInfo.getPoresFamily() != null && resultInfo.getPoresFamily().size() > 0){
		    menuList.add(1);
	    }
	    if(resultInfo.getSpotsFamily() != null && resultInfo.getSpotsFamily().size() > 0){
		    menuList.add(2);
	    }
	    if(resultInfo.getWrinklesFamily() != null && resultInfo.getWrinklesFamily().size() > 0){
		    menuList.add(3);
	    }
		if(resultInfo.getAcneFamily() != null && resultInfo.getAcneFamily().size() > 0){
			menuList.add(4);
		}
		if(resultInfo.getKeratinFamily() != null && resultInfo.getKeratinFamily().size() > 0){
			menuList.add(5);
		}
	    Log.d("TEST", "menuList.size(): " + menuList.size());
	    resultInfo.setMenu(menuList);
	    
	    // Queued with a 500 ms delay. When onPostExecute runs first, it replaces this message with
	    // one due after 10 ms.
	    messageHandler.sendEmptyMessageDelayed(2000, 500);
    }
	
	/**
	 * Reads the asset "levelInt_dp.dat" as one JSON object and returns the int array stored under
	 * levelType. If the file fails to open or parse, levelTable stays an empty object.
	 * getJSONArray then throws and is caught, so the result is null, as it is for an unknown key.
	 * The asset is read and parsed again on every call.
	 */
	private int[] loadLevelIntArray(String levelType){
		String fileName = "levelInt_dp.dat";

	    int[] levelInt = null;
	    JSONArray jArray = new JSONArray();
	    JSONObject levelTable = new JSONObject();
	    AssetManager am = context.getResources().getAssets();
	    InputStream is;
		try {
			is = am.open(fileName);
			String str = new String(readStream(is));
			if(!TextUtils.isEmpty(str)){
				levelTable = new JSONObject(str);
			}
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    try {
			jArray = levelTable.getJSONArray(levelType);
			int len = jArray.length();
			levelInt = new int[len];
			for(int i = 0; i < len; i++){
				levelInt[i] = jArray.getInt(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return levelInt;
	}
	
	/**
	 * Same pattern as loadLevelIntArray for the asset "cdp_skin_level.txt", returning the array
	 * under levelType as doubles, or null when the file or key is missing.
	 */
	private double[] loadNormData(String levelType){
		double[] normData = null;
		String fileName = "cdp_skin_level.txt";
	    JSONObject termTable = new JSONObject(); 
	    JSONArray jArray = new JSONArray();
	    AssetManager am = context.getResources().getAssets();
	    InputStream is;
		try {
			is = am.open(fileName);
			String str = new String(readStream(is));
			if(!TextUtils.isEmpty(str)){
				termTable = new JSONObject(str);
			}
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jArray = termTable.getJSONArray(levelType);
			int len = jArray.length();
			normData = new double[len];
			for(int i = 0; i < len; i++){
				normData[i] = jArray.getDouble(i);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	    return normData;
	}
	
	/**
	 * Reads the stream to its end in 8 KB chunks into a buffer that grows in 512 KB steps, then
	 * returns a copy trimmed to the exact length. On IOException it returns the bytes read so far.
	 * The caller closes the stream.
	 */
	private byte[] readStream(InputStream is) {
		byte[] byteData 			= new byte[bufferSize];
		
		byte[] buff = new byte[1024 * 8];
		int size = 0;
		int length = 0;
		try {
			while ((size = is.read(buff)) >= 0) {
				length += size;
				// Example: after 64 chunks the buffer's 524288 bytes are full. The next chunk
				// makes length 532480, so a 1048576-byte array is allocated and the 524288 bytes
				// already written are copied in. One step always suffices because a chunk is at
				// most 8 KB.
				if (length > byteData.length) {
					int  newSize = byteData.length + bufferSize;
					byte[] newData = new byte[newSize];
					System.arraycopy(byteData, 0, newData, 0, length - size);
					byteData = newData;
				}
				System.arraycopy(buff, 0, byteData, length - size, size);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The trim matters because callers build a String from the result, and spare zero bytes
		// past length would end up in the JSON text.
		byte[] result = new byte[length];
		System.arraycopy(byteData, 0, result, 0, length);
		return result;
	}
    
	/**
	 * Turns a raw measurement into a level with ResultLevel, using the norm array and level table
	 * stored under the same key. Both assets are loaded again on every call, and computeLevel runs
	 * twice per chosen category.
	 */
	private int computeLevel(String levelType, int normValue){
		int levelValue[] = loadLevelIntArray(levelType);
	    double normArray[] = loadNormData(levelType);
	    
	    int levelSize = 3;
	    
	    // ResultLevel is given 1 and levelSize 3 before the norm data, level table and measured
	    // value are set; getLevel then returns the level that convertToDiagSeq maps.
	    ResultLevel re = new ResultLevel(1,levelSize);
	    re.setNormData(normArray); 
	    re.setLevelData(levelValue);
	    re.setNormValue(normValue);
	
	    return re.getLevel();
	}
    
    /**
     * Maps a level to the diag seq used in queries: 1 stays 1, 2 stays 2, and 3, 4 and 5 all
     * become 3. Any other value gives -1.
     */
    private int convertToDiagSeq(int zoneValue){
    	
		int diag;
		
    	switch(zoneValue){
			case 1 : diag = 1;
				break;
			case 2 : diag = 2;
				break;
			case 3 :
			case 4 :
			case 5 : diag = 3;
				break;
			default :
				diag = -1;
		}
    	return diag;
    }
    
    /**
     * Modal alert built from a shared OK-only layout. Its title and text are filled after show(),
     * since findViewById on a dialog finds views only once its content view is set.
     */
    private void showNoTreatmentDialog(){
    	final LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(ProductsAndTreatmentsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ll);
		
		// Touching outside does not close it, so OK is the usual way on from this dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		TextView message = (TextView)dialog.findViewById(R.id.txt_dialog_title);
		message.setText(String.format(getResources().getString(R.string.msgtitalert)));
		TextView contents = (TextView)dialog.findViewById(R.id.txt_contents);
		contents.setText(String.format(getResources().getString(R.string.msglbltreatsnone)));
		View ok = dialog.findViewById(R.id.btn_dialog_accept);
		ok.setOnClickListener(new View.OnClickListener(){@Override
			public void onClick(View v) {
				// OK dismisses the dialog before leaving, then opens ResultActivity and finishes
				// this screen with the same fade transition as the back button.
				dialog.dismiss();
				startActivity(new Intent(ProductsAndTreatmentsActivity.this, ResultActivity.class));
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}});
		
    }
    
}
