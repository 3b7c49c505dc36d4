/*
 * Lets the user create a new skin-care product record or edit an existing one, on two pages
 * (description and classification checkboxes) that are swapped in and out of one content layout.
 * onInit builds both pages and fills the family and brand dropdowns from the database. When a
 * stored product sequence is present, it also loads that product's fields, photo and
 * classification rows into the widgets. Pressing save checks the three required text fields and
 * that each of the five checkbox groups has a ticked box, then runs insertProduct or
 * saveEditedProduct as a background task. Both tasks read the widgets and the shared id fields,
 * write translation, product and classification rows through dbAdapter, and end in a dialog that
 * returns to the product list.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Random;

/**
 * Handles page buttons, dropdown headers, photo buttons and the save button in one onClick switch
 * keyed on the clicked view's id.
 */
public class SettingsProductsSetEditActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request code passed to startActivityForResult for the photo picker and matched again in
	 * onActivityResult.
	 */
	private static final int REQ_CODE_PHOTO = 1000;

	private String tag = SettingsProductsSetEditActivity.class.getSimpleName();
	private Context mContext = null;
	private ProductScrollView mScrollView;
	private DbAdapter dbAdapter = null;
	private LinearLayout mContentLayout;
	private TextView mTitleText;
	/**
	 * True only when the stored product sequence was not -1; it decides whether saving updates the
	 * loaded product or inserts a new one.
	 */
	private boolean mIsEditMode;
	/**
	 * Sequence of the product being edited, read from preferences in onInit; -1 keeps the screen
	 * in add mode, and saveEditedProduct uses it again to reread and update the row.
	 */
	private int mProductSeq;
	
	private View mDescriptionView, mClassificationView;
	private LinearLayout mFamilyButton, mBrandButton;
	private EditText mProductNameEdit, mPriceEdit, mBarcodeEdit, mDescriptionEdit, mPropertiesEdit;
	private CheckBox mActiveCheck, mRecommendCheck;
	private ImageView mProductImage, mDeleteImage;
	private Button mImageSaveButton;
	private TextView mFamilyText, mBrandText, mCurrencyText;
	private ImageView mFamilyIcon, mBrandIcon;
	private LinearLayout mFamilyListLayout, mBrandListLayout;
	private ListView mFamilyListView, mBrandListView;
	private ProductSetListFamilyListAdapter familyAdapter;
	private ProductSetListBrandListAdapter brandAdapter;
	
	private CheckBox mMoistureCheck, mPoreCheck, mSpotCheck, mWrinkleCheck, mAcneCheck, mKeratinCheck;
	private CheckBox mFemaleCheck, mMaleCheck;
	private CheckBox mDryCheck, mNormalSkinCheck, mCombinationCheck, mOilyCheck;
	private CheckBox mOptimumCheck, mCareNeedCheck, mIntensiveCheck;
	private CheckBox m20Check, m30Check, m40Check, m50Check, m60Check, m70Check;
	/**
	 * Both lists are sorted in loadProductLists and handed to the dropdown adapters.
	 */
	private ArrayList<ProductFamilyDataSet> familyDataList = null;
	private ArrayList<ProductBrandDataSet> brandDataList = null;
	/**
	 * Ids of the chosen family and brand, set by the edit-mode load or by a dropdown selection and
	 * written into the product row; save validation checks the matching text views, not these ids.
	 */
	private String mFamilyId, mBrandId;
	/**
	 * Ids read from the loaded product in edit mode; mGetProductId is the key for the
	 * classification lookups in saveEditedProduct.
	 */
	private String mGetProductId, mGetProductDescriptionId, mGetProductPropertiesId;
	/**
	 * Photo file name relative to Constants.dermoPrimeProductsPath; it becomes "" after the user
	 * confirms deletion, and the edit-mode load shows a photo only when the value is non-empty.
	 */
	private String mPhotoPath;
	/**
	 * One flag per classification group, in this order: 0 measurement, 1 gender, 2 skin type, 3
	 * diagnosis, 4 age; a new array is made on each save press.
	 */
	private boolean[] VALID_FLAG;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns before reading data on any non-OK result, so a cancelled picker leaves the
		// current photo and mPhotoPath unchanged.
		if (resultCode != RESULT_OK) return;

		switch (requestCode) {
		case REQ_CODE_PHOTO:
			// The picker returns a file name, which is joined to the products folder with "/" to
			// build the full path.
			mPhotoPath = data.getStringExtra("IMAGE_PATH");
			Log.d("TEST", "IMAGE_PATH: "+mPhotoPath);
			String photo = Constants.dermoPrimeProductsPath + "/" + mPhotoPath;
			
			// Uses the down-sampled decode, so a large picked file is loaded near 300x300 instead
			// of at full size.
			Bitmap b = loadScaledBitmap(photo);
			BitmapDrawable d = new BitmapDrawable(b);
			mProductImage.setImageDrawable(d);
			// Shows the delete icon so the newly picked photo can be removed again.
			mDeleteImage.setVisibility(View.VISIBLE);
			
			break;
		}
	}

	/**
	 * Closes both dropdown lists at once; the header clicks in onClick also close the other list
	 * when one is opened.
	 */
	public void onHideListView() {
		mFamilyListLayout.setVisibility(View.GONE);
		mBrandListLayout.setVisibility(View.GONE);
	}
	
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_product_set_product_edit;
	}

	@Override
	public void onInit() {
		mContext = this;

		dbAdapter = DbAdapter.getInstance(mContext);
		
		mContentLayout = (LinearLayout)findViewById(R.id.layout_contents);
		
		mTitleText = (TextView)findViewById(R.id.txt_title);
		
		// Both pages are inflated without a parent so the page buttons can remove one and add the
		// other to mContentLayout.
		mDescriptionView = getLayoutInflater().inflate(R.layout.layout_settings_product_set_description, null);
		mClassificationView = getLayoutInflater().inflate(R.layout.layout_settings_product_set_classification, null);
		
		setTextTypeViewGroup((ViewGroup)mDescriptionView);
		setTextTypeViewGroup((ViewGroup)mClassificationView);
		
		// A tap on the content area outside an input hides the soft keyboard.
		mContentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard(mContext, v);
			}
		});
		
		// The description page is the one shown when the screen opens.
		mContentLayout.addView(mDescriptionView);
		
		mActiveCheck = (CheckBox)findViewById(R.id.chk_active);
		mCurrencyText = (TextView)mDescriptionView.findViewById(R.id.txt_currency);
		mProductNameEdit = (EditText)mDescriptionView.findViewById(R.id.edit_description_product);
		mFamilyText = (TextView)mDescriptionView.findViewById(R.id.txt_description_family);
		mFamilyButton = (LinearLayout)mDescriptionView.findViewById(R.id.btn_description_family);
		mFamilyIcon = (ImageView)mDescriptionView.findViewById(R.id.icon_description_family);
		mBrandText = (TextView)mDescriptionView.findViewById(R.id.txt_description_brand);
		mBrandButton = (LinearLayout)mDescriptionView.findViewById(R.id.btn_description_brand);
		mBrandIcon = (ImageView)mDescriptionView.findViewById(R.id.icon_description_brand);
		mPriceEdit = (EditText)mDescriptionView.findViewById(R.id.edit_description_price);
		mBarcodeEdit = (EditText)mDescriptionView.findViewById(R.id.edit_description_barcode);
		mDescriptionEdit = (EditText)mDescriptionView.findViewById(R.id.edit_description);
		mPropertiesEdit = (EditText)mDescriptionView.findViewById(R.id.edit_description_properties);
		mProductImage = (ImageView)mDescriptionView.findViewById(R.id.img_description_product);
		mImageSaveButton = (Button)mDescriptionView.findViewById(R.id.btn_description_product_image_save);
		mDeleteImage = (ImageView)mDescriptionView.findViewById(R.id.img_delete);
		mImageSaveButton.setOnClickListener(this);
		mDeleteImage.setOnClickListener(this);
		
		mFamilyListView = (ListView) mDescriptionView.findViewById(R.id.list_product_family);
		mBrandListView = (ListView) mDescriptionView.findViewById(R.id.list_product_brand);
		
		familyAdapter = new ProductSetListFamilyListAdapter(mContext);
		brandAdapter = new ProductSetListBrandListAdapter(mContext);
		
		mFamilyListView.setAdapter(familyAdapter);
		mBrandListView.setAdapter(brandAdapter);
		
		mFamilyListLayout = (LinearLayout)mDescriptionView.findViewById(R.id.layout_list_product_family);
		mBrandListLayout = (LinearLayout)mDescriptionView.findViewById(R.id.layout_list_product_brand);

		mDescriptionView.findViewById(R.id.layout_product_family).setOnClickListener(this);
		mDescriptionView.findViewById(R.id.layout_product_brand).setOnClickListener(this);
		
		// The stored currency value is used as an index into this list, so it must be 0 to 5 to
		// match the six drawables.
		ArrayList<Integer> currencyImageList = new ArrayList<Integer>();
		currencyImageList.add(R.drawable.img_currency1);
		currencyImageList.add(R.drawable.img_currency2);
		currencyImageList.add(R.drawable.img_currency3);
		currencyImageList.add(R.drawable.img_currency4);
		currencyImageList.add(R.drawable.img_currency5);
		currencyImageList.add(R.drawable.img_currency6);
		
		DbAdapter dbAdapter = DbAdapter.getInstance(mContext);
		dbAdapter.open();
		ConfigDataSet configDataSet = dbAdapter.getConfig();
		int currency = configDataSet.getCurrency();
		int currencyPosition = configDataSet.getCurrency_position();
		dbAdapter.close();
		
		LinearLayout l1 = (LinearLayout)mDescriptionView.findViewById(R.id.layout_currency_left);
		ImageView i1 = (ImageView)mDescriptionView.findViewById(R.id.img_currency_left);
		LinearLayout l2 = (LinearLayout)mDescriptionView.findViewById(R.id.layout_currency_right);
		ImageView i2 = (ImageView)mDescriptionView.findViewById(R.id.img_currency_right);
		// Currency position 1 shows the symbol in the right-hand slot; any other value shows it on
		// the left, and the unused slot is hidden.
		if (currencyPosition == 1) {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
			i2.setImageResource(currencyImageList.get(currency));
		} else {
			l1.setVisibility(View.VISIBLE);
			l2.setVisibility(View.GONE);
			i1.setImageResource(currencyImageList.get(currency));
		}
		
		mCurrencyText.setText(getString(R.string.lblprice));
		
		// loadProductLists clears the family and brand texts at its end, so it must run before the
		// edit-mode block fills them; if it ran later, the loaded names would be wiped and save
		// validation would reject the product.
		loadProductLists();
		
		mRecommendCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_recommend);
		// Each option row is registered rather than its checkbox, so a tap anywhere on the row
		// flips the checkboxes inside it through optionClickListener.
		mClassificationView.findViewById(R.id.layout_measurement_moisture).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_measurement_keratin).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_measurement_pore).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_measurement_spot).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_measurement_wrinkle).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_measurement_evenness).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_gender_female).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_gender_male).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_skintype_dry).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_skintype_normal).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_skintype_combination).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_skintype_oily).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_diagnosis_optimum).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_diagnosis_careneed).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_diagnosis_intensive).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_age_20).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_age_30).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_age_40).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_age_50).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_age_60).setOnClickListener(optionClickListener);
		mClassificationView.findViewById(R.id.layout_age_70).setOnClickListener(optionClickListener);
		
		mClassificationView.findViewById(R.id.layout_recommend).setOnClickListener(optionClickListener);
		
		mMoistureCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_measurement_moisture);
		mPoreCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_measurement_pore);
		mSpotCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_measurement_spot);
		mWrinkleCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_measurement_wrinkle);
		mAcneCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_measurement_acne);
		mKeratinCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_measurement_keratin);
		
		mFemaleCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_gender_female);
		mMaleCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_gender_male);
		
		mDryCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_skintype_dry);
		mNormalSkinCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_skintype_normal);
		mCombinationCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_skintype_combination);
		mOilyCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_skintype_oily);
		
		mOptimumCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_diagnosis_optimum);
		mCareNeedCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_diagnosis_careneed);
		mIntensiveCheck = (CheckBox)mClassificationView.findViewById(R.id.chk_diagnosis_intensive);
		
		m20Check = (CheckBox)mClassificationView.findViewById(R.id.chk_age_20);
		m30Check = (CheckBox)mClassificationView.findViewById(R.id.chk_age_30);
		m40Check = (CheckBox)mClassificationView.findViewById(R.id.chk_age_40);
		m50Check = (CheckBox)mClassificationView.findViewById(R.id.chk_age_50);
		m60Check = (CheckBox)mClassificationView.findViewById(R.id.chk_age_60);
		m70Check = (CheckBox)mClassificationView.findViewById(R.id.chk_age_70);
		
		// A value of -1 means no product was chosen for editing, so the screen stays in add mode
		// with empty fields.
		mProductSeq = PreferenceHandler.getIntPreferences(this, "PREF_PRODUCT_SEQUENCE");
		
		final View activityRootView = findViewById(R.id.layout_settings_product_set_product_edit);
		if (mProductSeq != -1) {
			mTitleText.setText(getString(R.string.btneditproduct));
			mIsEditMode = true;
			dbAdapter.open();
			Log.d("TEST", "mProductSeq: "+mProductSeq);
			// Loads the stored product and keeps its ids, which key the name, description,
			// properties and classification lookups that follow.
			ProductDataSet d = dbAdapter.getProduct(mProductSeq);
			
			mGetProductId = d.getProductId();
			mFamilyId = d.getProductFamilyId();
			mBrandId = d.getProductBrandId();
			mGetProductDescriptionId = d.getProductDescription();
			mGetProductPropertiesId = d.getProductProperties();
			
			// The product and family names come from the translation table by id, the brand name
			// from the brand table, and description and properties from the memo translations.
			String productName = dbAdapter.getTranslationText(mGetProductId);
			String familyName = dbAdapter.getTranslationText(mFamilyId);
			String brandName = dbAdapter.getProductBrandfromId(mBrandId);
			String productPrice = d.getProductPrice();
			String productBarcode = d.getProductCode();
			
			Log.d("TEST", "mGetProductDescriptionId: "+mGetProductDescriptionId);
			Log.d("TEST", "mGetProductPropertiesId: "+mGetProductPropertiesId);
			
			String productDescription = dbAdapter.getTranslationMemoText(mGetProductDescriptionId);
			String productProperty = dbAdapter.getTranslationMemoText(mGetProductPropertiesId);
			
			Log.d("TEST", "mProductDescription: "+productDescription);
			Log.d("TEST", "mProductProperty: "+productProperty);
			
			mPhotoPath = d.getProductPhoto();

			// Stored flags are ints: 1 ticks the box and any other value leaves it clear.
			boolean isProductActive = d.getProductActive() == 1 ? true
					: false;
			mActiveCheck.setChecked(isProductActive);
			
			boolean isSensibleSkin = d.getProductSensibleSkin() == 1 ? true
					: false;
			mRecommendCheck.setChecked(isSensibleSkin);
			
			mProductNameEdit.setText(productName);
			mFamilyText.setText(familyName);
			mBrandText.setText(brandName);
			mPriceEdit.setText(productPrice);
			mBarcodeEdit.setText(productBarcode);
			mDescriptionEdit.setText(productDescription);
			mPropertiesEdit.setText(productProperty);
			
			// An existing photo is decoded from the products folder at full size, unlike the
			// scaled decode used after picking one.
			if (!TextUtils.isEmpty(mPhotoPath)) {
				mDeleteImage.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapFactory.decodeFile(Constants.dermoPrimeProductsPath + "/" + mPhotoPath);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
	            mProductImage.setImageDrawable(drawable);
			}

			// Each classification table yields rows whose content string is compared to fixed
			// codes; a matching row ticks its checkbox, and content that matches no code is
			// ignored.
			ArrayList<ProductSetDataSet> ageList = dbAdapter.getProductAge(mGetProductId);
			for (int i = 0; i < ageList.size(); i++) {
				ProductSetDataSet setDataSet = ageList.get(i);
				Log.d("TEST", "Age: "+setDataSet.getContent());
				if (setDataSet.getContent().equals("20")) m20Check.setChecked(true);
				if (setDataSet.getContent().equals("30")) m30Check.setChecked(true);
				if (setDataSet.getContent().equals("40")) m40Check.setChecked(true);
				if (setDataSet.getContent().equals("50")) m50Check.setChecked(true);
				if (setDataSet.getContent().equals("60")) m60Check.setChecked(true);
				if (setDataSet.getContent().equals("70")) m70Check.setChecked(true);
			}
			
			// Diagnosis codes "3", "4" and "5" all tick the intensive box, while saving writes
			// only the codes "1" to "3".
			ArrayList<ProductSetDataSet> diagList = dbAdapter.getProductDiag(mGetProductId);
			for (int i = 0; i < diagList.size(); i++) {
				ProductSetDataSet setDataSet = diagList.get(i);
				Log.d("TEST", "Diag: "+setDataSet.getContent());
				if (setDataSet.getContent().equals("1")) mOptimumCheck.setChecked(true);
				if (setDataSet.getContent().equals("2")) mCareNeedCheck.setChecked(true);
				if (setDataSet.getContent().equals("3")) mIntensiveCheck.setChecked(true);
				if (setDataSet.getContent().equals("4")) mIntensiveCheck.setChecked(true);
				if (setDataSet.getContent().equals("5")) mIntensiveCheck.setChecked(true);
			}
			
			// Gender content "TRUE" ticks female and "FALSE" ticks male; both can be ticked at
			// once.
			ArrayList<ProductSetDataSet> genderList = dbAdapter.getProductGender(mGetProductId);
			for (int i = 0; i < genderList.size(); i++) {
				ProductSetDataSet setDataSet = genderList.get(i);
				Log.d("TEST", "Gender: "+setDataSet.getContent());
				if (setDataSet.getContent().equals("TRUE")) mFemaleCheck.setChecked(true);
				if (setDataSet.getContent().equals("FALSE")) mMaleCheck.setChecked(true);
			}
			
			// Section codes "1" to "6" map to moisture, pore, spot, wrinkle, acne and keratin, the
			// same numbering the save tasks write.
			ArrayList<ProductSetDataSet> sectionList = dbAdapter.getProductSection(mGetProductId);
			for (int i = 0; i < sectionList.size(); i++) {
				ProductSetDataSet setDataSet = sectionList.get(i);
				Log.d("TEST", "Section: "+setDataSet.getContent());
				if (setDataSet.getContent().equals("1")) mMoistureCheck.setChecked(true);
				if (setDataSet.getContent().equals("2")) mPoreCheck.setChecked(true);
				if (setDataSet.getContent().equals("3")) mSpotCheck.setChecked(true);
				if (setDataSet.getContent().equals("4")) mWrinkleCheck.setChecked(true);
				if (setDataSet.getContent().equals("5")) mAcneCheck.setChecked(true);
				if (setDataSet.getContent().equals("6")) mKeratinCheck.setChecked(true);
			}
			
			// Skin codes "1" to "4" map to dry, normal, combination and oily.
			ArrayList<ProductSetDataSet> skinList = dbAdapter.getProductSkin(mGetProductId);
			for (int i = 0; i < skinList.size(); i++) {
				ProductSetDataSet setDataSet = skinList.get(i);
				Log.d("TEST", "Skin: "+setDataSet.getContent());
				if (setDataSet.getContent().equals("1")) mDryCheck.setChecked(true);
				if (setDataSet.getContent().equals("2")) mNormalSkinCheck.setChecked(true);
				if (setDataSet.getContent().equals("3")) mCombinationCheck.setChecked(true);
				if (setDataSet.getContent().equals("4")) mOilyCheck.setChecked(true);
			}
			
			// Closes the connection opened at the start of the edit-mode block.
			dbAdapter.close();
		}
		
		mScrollView = (ProductScrollView)mDescriptionView.findViewById(R.id.layout_scroll);
		// Runs on every layout pass and compares the root view's height with the visible window
		// frame to tell whether the soft keyboard is covering part of the screen.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                activityRootView.getWindowVisibleDisplayFrame(r);
                
                
                activityRootView.invalidate();
                
                // Example: a 1920 px root with a visible frame from 0 to 1100 gives a difference
                // of 820, which is over 100, so the scroll view is shrunk.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                	
                	// Converts 250 dp to pixels by multiplying by the display density; at density
                	// 2.0 the scroll view gets a fixed height of 500 px.
                	float pixels = getResources().getDisplayMetrics().density;
                	int dp = 250;
                	pixels *= dp;
                	
                	mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)pixels));
                	
                } else {
                	// When the difference is 100 px or less, the scroll view returns to full
                	// height.
                	mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
             }
		});
		
		// On finger down, the family list asks mScrollView not to intercept so the nested list can
		// scroll; on finger up, scrolling goes back to the outer view. The event is passed to the
		// list by hand, and false lets normal handling continue.
		mFamilyListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {       
                int action = event.getAction();
                switch (action) 
                {
                    case MotionEvent.ACTION_DOWN: 
                        // Disallow ScrollView to intercept touch events. 
                    	mScrollView.requestDisallowInterceptTouchEvent(true);
                        break; 

                    case MotionEvent.ACTION_UP: 
                        // Allow ScrollView to intercept touch events.
                    	mScrollView.requestDisallowInterceptTouchEvent(false);
                        break; 
                }
                
                v.onTouchEvent(event);
                return false;
            }
        });
		// Same as the family list, but it asks the list's direct parent instead of mScrollView,
		// and it returns true so the event is consumed after being passed to the list.
		mBrandListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) 
                {
                    case MotionEvent.ACTION_DOWN: 
                        // Disallow ScrollView to intercept touch events. 
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break; 

                    case MotionEvent.ACTION_UP: 
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break; 
                }

                // Handle ListView touch events.
                v.onTouchEvent(event); 
                return true;
            } 
        });
		
        // Touching the name field swaps the error background set by failed validation back to the
        // normal selector; returning false lets the EditText still take focus and handle the
        // touch.
        mProductNameEdit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mProductNameEdit.setBackgroundResource(R.drawable.selector_base_edit);
				activityRootView.invalidate();
				return false;
			}
		});
        
        // The remaining fields only invalidate the root view and return false, so their editing is
        // unaffected.
        mPriceEdit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activityRootView.invalidate();
				return false;
			}
		});
        
        mBarcodeEdit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activityRootView.invalidate();
				return false;
			}
		});
        
        mDescriptionEdit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activityRootView.invalidate();
				return false;
			}
		});
        
        mPropertiesEdit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activityRootView.invalidate();
				return false;
			}
		});
        
	}
	
	/**
	 * Casts the clicked view to ViewGroup, so only row layouts may be registered here; each
	 * checkbox inside the row is flipped.
	 */
	private OnClickListener optionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setTextColorWhite((ViewGroup) v);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// removeAllViews must come before addView because a view can have only one parent; adding
		// the page while it is still attached would throw.
		case R.id.btn_classification:
			hideSoftKeyboard(mContext, v);
			mContentLayout.removeAllViews();
			mContentLayout.addView(mClassificationView);
			break;
		case R.id.btn_to_back:
			// The click guard stops a double tap from starting the list screen twice; it is not
			// reset here because the activity finishes.
			if (PREVENT_MORE_CLICK) {
				return;
			}
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(this, SettingsProductsSetActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_to_main:
			if (PREVENT_MORE_CLICK) {
				return;
			}
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_description:
			hideSoftKeyboard(mContext, v);
			mContentLayout.removeAllViews();
			mContentLayout.addView(mDescriptionView);
			break;
		// Opens the product photo picker; its result arrives in onActivityResult under
		// REQ_CODE_PHOTO.
		case R.id.btn_description_product_image_save:
			
			Intent callGalleryIntent1 = new Intent(this, ProductGalleryViewActivity.class);
			startActivityForResult(callGalleryIntent1, REQ_CODE_PHOTO);
			
			break;
		// Toggles the family dropdown and always closes the brand one, so at most one list is
		// open; it also clears any error background left by validation.
		case R.id.layout_product_family:
			hideSoftKeyboard(mContext, v);
			mFamilyText.setBackgroundResource(R.drawable.selector_base_edit);
			
			if (mFamilyListLayout.isShown()) {
				mFamilyListLayout.setVisibility(View.GONE);
			} else {
				mFamilyListLayout.setVisibility(View.VISIBLE);
			}
			mBrandListLayout.setVisibility(View.GONE);
			
			break;
		case R.id.layout_product_brand:
			
			hideSoftKeyboard(mContext, v);
			mBrandText.setBackgroundResource(R.drawable.selector_base_edit);
			
			if (mBrandListLayout.isShown()) {
				mBrandListLayout.setVisibility(View.GONE);
			} else {
				mBrandListLayout.setVisibility(View.VISIBLE);
			}
			mFamilyListLayout.setVisibility(View.GONE);
			
			break;
		// The click guard stays set while the error dialog or a save task is running; the OK
		// button of the error dialog or of the result dialog clears it.
		case R.id.btn_product_save:
			if (PREVENT_MORE_CLICK) {
				return;
		}
			
			PREVENT_MORE_CLICK = true;
			
			int isNotSelected = 0;
			String sbError = "";
			
			// A new array is built on each press so flags from an earlier attempt don't carry
			// over; the loop sets the values Java already gives a new boolean array.
			VALID_FLAG = new boolean[5];
			for (int i = 0; i < VALID_FLAG.length; i++) {
				VALID_FLAG[i] = false;
			}
			
			// All three required fields are checked, not just the first empty one, so every empty
			// field gets the error background in the same pass.
			if (TextUtils.isEmpty(mProductNameEdit.getText().toString())) {
				mProductNameEdit.setBackgroundResource(R.drawable.base_edit_x);
				isNotSelected = 1;
			}
			if (TextUtils.isEmpty(mFamilyText.getText().toString())) {
				mFamilyText.setBackgroundResource(R.drawable.base_edit_x);
				isNotSelected = 1;
			}
			if (TextUtils.isEmpty(mBrandText.getText().toString())) {
				mBrandText.setBackgroundResource(R.drawable.base_edit_x);
				isNotSelected = 1;
			}
			
			// The index passed with each group must match the VALID_FLAG order used in the
			// messages below.
			markValidGroup((ViewGroup) mClassificationView.findViewById(R.id.layout_measurement), 0);
			markValidGroup((ViewGroup) mClassificationView.findViewById(R.id.layout_gender), 1);
			markValidGroup((ViewGroup) mClassificationView.findViewById(R.id.layout_skintype), 2);
			markValidGroup((ViewGroup) mClassificationView.findViewById(R.id.layout_diagnosis), 3);
			markValidGroup((ViewGroup) mClassificationView.findViewById(R.id.layout_age), 4);
			
			// This ends true when any group has no ticked box. Example: everything is ticked
			// except an age, so VALID_FLAG[4] stays false and the classification message is added.
			boolean isClassificationSelected = false;
			if (isNotSelected != 0) {
				sbError = getString(R.string.msglblvalidpdescrip);
			}
			for (boolean flag : VALID_FLAG) {
				if (!flag)
					isClassificationSelected = true;
			}
			// The two messages are joined with "<BR>" because the error dialog renders its text
			// through Html.fromHtml, which turns it into a line break.
			if (isClassificationSelected) {
				if (!TextUtils.isEmpty(sbError)) {
					sbError += "<BR>";
				}
				sbError += getString(R.string.msglblvalidpclasif);
			}
			Log.d("TEST", "mCautionContents: "+sbError);
			// Leaves without saving; the click guard is cleared by the error dialog's OK button.
			if (isNotSelected != 0 || isClassificationSelected) {
				showErrorDialog(sbError);
				return;
			}

			if (mIsEditMode) {
				saveEditedProduct();
			} else {
				insertProduct();
			}

			break;
		// Asks for confirmation before removing the photo; both buttons clear the click guard, and
		// only accept clears mPhotoPath and the image.
		case R.id.img_delete:
			
			if (PREVENT_MORE_CLICK) {
				return;
			}
			PREVENT_MORE_CLICK = true;

			LinearLayout l1 = (LinearLayout) getLayoutInflater().inflate(
					R.layout.layout_dialog_basic_ok_cancel, null);
			
			final Dialog dialog = new Dialog(SettingsProductsSetEditActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(l1);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			setTextTypeViewGroup(l1);
			TextView t1 = (TextView)dialog.findViewById(R.id.txt_contents);
			t1.setText(getString(R.string.msglbldelimgalert));

			dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							PREVENT_MORE_CLICK = false;
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							PREVENT_MORE_CLICK = false;
							dialog.dismiss();
							
							// The empty path is what a later save stores as the product photo, and
							// the edit-mode load treats it as having no photo.
							mPhotoPath = "";
							mProductImage.setImageBitmap(null);
							mDeleteImage.setVisibility(View.GONE);
						}
					});
			
			break;
			
		}
	}
	
	/**
	 * Walks the group depth-first, descending into nested layouts, and sets VALID_FLAG[flag] when
	 * it finds any ticked checkbox. It never sets a flag to false, so the caller must reset the
	 * array first. Example: a gender group whose only ticked box sits two layouts deep still sets
	 * index 1.
	 */
	private void markValidGroup(ViewGroup parent, int flag) {
		int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = (View) parent.getChildAt(i);
			if (child instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) child;
				if (checkBox.isChecked()) {
					Log.d("TEST", "CheckNotSelect: isCheck");
					VALID_FLAG[flag] = true;
				}
			} else if (child instanceof ViewGroup) {
				markValidGroup((ViewGroup) child, flag);
			}
		}
	}
	
	/**
	 * Opens the database, looks up the family at the given position, keeps its id and shows its
	 * translated name, then closes the list; the filled text also satisfies the family check at
	 * save.
	 */
	public void onSelectFamilyList(int position) {
		
		dbAdapter.open();
		mFamilyId = dbAdapter.getProductFamily(position).getProductFamilyId();
		mFamilyText.setText(dbAdapter.getTranslationText(mFamilyId));
		dbAdapter.close();
		mFamilyListLayout.setVisibility(View.GONE);
		
    }
	
	/**
	 * Reads the brand at the given position twice, once for its id and once for its display name,
	 * between one open and close.
	 */
	public void onSelectBrandLlist(int position) {
		
		dbAdapter.open();
		mBrandId = dbAdapter.getProductBrand(position).getProductBrandId();
		mBrandText.setText(dbAdapter.getProductBrand(position).getProductBrandName());
		dbAdapter.close();
		mBrandListLayout.setVisibility(View.GONE);
		
    }
	
	/**
	 * Shows the result of a successful edit: the title is uppercased with Locale.ENGLISH, and the
	 * message is formatted with the product name and rendered as HTML. OK clears the click guard
	 * and goes back to the product list.
	 */
	private void showUpdateProductDialog(String productName) {

		LinearLayout l1 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);
		
		final Dialog dialog = new Dialog(SettingsProductsSetEditActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(l1);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		setTextTypeViewGroup(l1);
		TextView t1 = (TextView)dialog.findViewById(R.id.txt_dialog_title);
		t1.setText(getString(R.string.msgtitupdprdok).toUpperCase(Locale.ENGLISH));
		
		TextView t2 = (TextView)dialog.findViewById(R.id.txt_contents);
		String s = getString(R.string.msglblupdprdok);
		s = String.format(s, productName);
		Spanned spanned = Html.fromHtml(s);
		t2.setText(spanned);

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						PREVENT_MORE_CLICK = false;
						dialog.dismiss();
						startActivity(new Intent(
								SettingsProductsSetEditActivity.this,
								SettingsProductsSetActivity.class));
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				});

	}

	/**
	 * Updates the loaded product off the UI thread. onPreExecute shows a loading dialog,
	 * doInBackground opens the database and does all writes, and onPostExecute closes the database
	 * and reports the result.
	 */
	private void saveEditedProduct() {

		new AsyncTask<Object, Object, Object>() {

			private Dialog loadingDialog;
			String mProductName = "";

			@Override
			protected Boolean doInBackground(Object... params) {
				try {
					// Waits one second before touching the database, so the loading dialog is
					// shown for at least that long; an interruption is only printed, and the work
					// continues.
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				dbAdapter.open();
				
				// Rereads the stored product to reuse its product, description and properties ids,
				// so the existing translation rows stay linked.
				ProductDataSet product_item = dbAdapter.getProduct(mProductSeq);
				String productId = product_item.getProductId();
				String descriptionId = product_item.getProductDescription();
				String propertiesId = product_item.getProductProperties();
				
				Log.d("TEST", "productId: "+productId);
				Log.d("TEST", "decriptionId: "+descriptionId);
				Log.d("TEST", "propertiesId: "+propertiesId);
				
				// One TranslationDataSet is reused for description, properties and name; each
				// write sets code, language and text right before its call, so this set-then-call
				// order must be kept.
				TranslationDataSet translationDataSet = new TranslationDataSet();
				
				ProductDataSet dataSet = new ProductDataSet();
				dataSet.setProductId(productId);
				dataSet.setProductBrandId(mBrandId);
				dataSet.setProductFamilyId(mFamilyId);
				dataSet.setProductDescription(descriptionId);
				dataSet.setProductProperties(propertiesId);

				String productDescription = mDescriptionEdit.getText().toString();
				
				if (TextUtils.isEmpty(productDescription)) productDescription = "";

				// A result of -1 means there is no memo for this id in the current language yet,
				// so it is added; otherwise the existing memo is updated.
				if (dbAdapter.onCheckExistTranslationMemo(descriptionId, getLanguage(mContext)) == -1) {
					translationDataSet.setTranslationCode(descriptionId);
					translationDataSet.setTranslationLangCode(getLanguage(mContext));
					translationDataSet.setTranslationText(productDescription);
					dbAdapter.addTranslationMemo(translationDataSet);
				} else {
					translationDataSet.setTranslationCode(descriptionId);
					translationDataSet.setTranslationLangCode(getLanguage(mContext));
					translationDataSet.setTranslationText(productDescription);
					dbAdapter.updateTranslationMemo(translationDataSet);
				}
				
				String productProperty = mPropertiesEdit.getText().toString();
				if (TextUtils.isEmpty(productProperty)) productProperty = "";
				
				if (dbAdapter.onCheckExistTranslationMemo(propertiesId, getLanguage(mContext)) == -1) {
					translationDataSet.setTranslationCode(propertiesId);
					translationDataSet.setTranslationLangCode(getLanguage(mContext));
					translationDataSet.setTranslationText(productProperty);
					dbAdapter.addTranslationMemo(translationDataSet);
				} else {
					translationDataSet.setTranslationCode(propertiesId);
					translationDataSet.setTranslationLangCode(getLanguage(mContext));
					translationDataSet.setTranslationText(productProperty);
					dbAdapter.updateTranslationMemo(translationDataSet);
				}
				
				dataSet.setProductPhoto(mPhotoPath);
				// An empty price is stored as "0"; any other text is stored as typed.
				dataSet.setProductPrice("".equals(mPriceEdit.getText().toString()) ? "0" : mPriceEdit.getText().toString());
				dataSet.setProductCode(mBarcodeEdit.getText().toString());
				
				dataSet.setProductActive(mActiveCheck.isChecked() ? 1 : 0);
				dataSet.setProductSensibleSkin(mRecommendCheck.isChecked() ? 1 : 0);

				// Both save paths store 0 here.
				dataSet.setProductManger(0);
				
				// Adds a name translation only when the typed name differs from the stored one, so
				// saving an unchanged name writes nothing.
				String mProductNameText = dbAdapter.getTranslationText(productId);
				String productName = mProductNameEdit.getText().toString();
				if (!mProductNameText.equals(productName)) {
					translationDataSet.setTranslationCode(productId);
					translationDataSet.setTranslationLangCode(getLanguage(mContext));
					translationDataSet.setTranslationText(productName);
					dbAdapter.addTranslation(translationDataSet);
				}
				mProductName = productName;
				
				// One ProductSetDataSet keyed by the product id is reused, with its content
				// replaced before each add.
				ProductSetDataSet pageDataSet = new ProductSetDataSet();
				pageDataSet.setId(productId);
				
				// For each age box: if ticked and the lookup finds no row (-1), a row is added; if
				// unticked, the row found by the lookup is deleted. Saving again with no changes
				// therefore adds nothing.
				if (m20Check.isChecked()) {
					pageDataSet.setContent("20");
					if ((int)dbAdapter.getProductAgeSeq(mGetProductId, "20") == -1)dbAdapter.addProductAge(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductAgeSeq(mGetProductId, "20");
					if (seq != -1) dbAdapter.deleteProductAge(seq);
				}
				if (m30Check.isChecked()) {
					pageDataSet.setContent("30");
					if ((int)dbAdapter.getProductAgeSeq(mGetProductId, "30") == -1)dbAdapter.addProductAge(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductAgeSeq(mGetProductId, "30");
					if (seq != -1) dbAdapter.deleteProductAge(seq);
				}
				if (m40Check.isChecked()) {
					pageDataSet.setContent("40");
					if ((int)dbAdapter.getProductAgeSeq(mGetProductId, "40") == -1)dbAdapter.addProductAge(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductAgeSeq(mGetProductId, "40");
					if (seq != -1) dbAdapter.deleteProductAge(seq);
				}
				if (m50Check.isChecked()) {
					pageDataSet.setContent("50");
					if ((int)dbAdapter.getProductAgeSeq(mGetProductId, "50") == -1)dbAdapter.addProductAge(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductAgeSeq(mGetProductId, "50");
					if (seq != -1) dbAdapter.deleteProductAge(seq);
				}
				if (m60Check.isChecked()) {
					pageDataSet.setContent("60");
					if ((int)dbAdapter.getProductAgeSeq(mGetProductId, "60") == -1)dbAdapter.addProductAge(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductAgeSeq(mGetProductId, "60");
					if (seq != -1) dbAdapter.deleteProductAge(seq);
				}
				if (m70Check.isChecked()) {
					pageDataSet.setContent("70");
					if ((int)dbAdapter.getProductAgeSeq(mGetProductId, "70") == -1)dbAdapter.addProductAge(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductAgeSeq(mGetProductId, "70");
					if (seq != -1) dbAdapter.deleteProductAge(seq);
				}
				
				
				// Diagnosis rows are kept in step the same way, but only for codes "1" to "3".
				if (mOptimumCheck.isChecked()) {
					pageDataSet.setContent("1");
					if ((int)dbAdapter.getProductDiagSeq(mGetProductId, "1") == -1)dbAdapter.addProductDiag(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductDiagSeq(mGetProductId, "1");
					if (seq != -1) dbAdapter.deleteProductDiag(seq);
				}
				if (mCareNeedCheck.isChecked()) {
					pageDataSet.setContent("2");
					if ((int)dbAdapter.getProductDiagSeq(mGetProductId, "2") == -1)dbAdapter.addProductDiag(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductDiagSeq(mGetProductId, "2");
					if (seq != -1) dbAdapter.deleteProductDiag(seq);
				}
				if (mIntensiveCheck.isChecked()) {
					pageDataSet.setContent("3");
					if ((int)dbAdapter.getProductDiagSeq(mGetProductId, "3") == -1)dbAdapter.addProductDiag(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductDiagSeq(mGetProductId, "3");
					if (seq != -1) dbAdapter.deleteProductDiag(seq);
				}
				
				
				// Gender rows follow the same rule, with "TRUE" for female and "FALSE" for male.
				if (mFemaleCheck.isChecked()) {
					pageDataSet.setContent("TRUE");
					if ((int)dbAdapter.getProductGenderSeq(mGetProductId, "TRUE") == -1)dbAdapter.addProductGender(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductGenderSeq(mGetProductId, "TRUE");
					if (seq != -1) dbAdapter.deleteProductGender(seq);
				}
				if (mMaleCheck.isChecked()) {
					pageDataSet.setContent("FALSE");
					if ((int)dbAdapter.getProductGenderSeq(mGetProductId, "FALSE") == -1)dbAdapter.addProductGender(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductGenderSeq(mGetProductId, "FALSE");
					if (seq != -1) dbAdapter.deleteProductGender(seq);
				}
				
				
				// Section rows use the same codes "1" to "6" that the edit-mode load reads.
				if (mMoistureCheck.isChecked()) {
					pageDataSet.setContent("1");
					if ((int)dbAdapter.getProductSectionSeq(mGetProductId, "1") == -1)dbAdapter.addProductSection(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSectionSeq(mGetProductId, "1");
					if (seq != -1) dbAdapter.deleteProductSection(seq);
				}
				if (mPoreCheck.isChecked()) {
					pageDataSet.setContent("2");
					if ((int)dbAdapter.getProductSectionSeq(mGetProductId, "2") == -1)dbAdapter.addProductSection(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSectionSeq(mGetProductId, "2");
					if (seq != -1) dbAdapter.deleteProductSection(seq);
				}
				if (mSpotCheck.isChecked()) {
					pageDataSet.setContent("3");
					if ((int)dbAdapter.getProductSectionSeq(mGetProductId, "3") == -1)dbAdapter.addProductSection(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSectionSeq(mGetProductId, "3");
					if (seq != -1) dbAdapter.deleteProductSection(seq);
				}
				if (mWrinkleCheck.isChecked()) {
					pageDataSet.setContent("4");
					if ((int)dbAdapter.getProductSectionSeq(mGetProductId, "4") == -1)dbAdapter.addProductSection(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSectionSeq(mGetProductId, "4");
					if (seq != -5) dbAdapter.deleteProductSection(seq);
				}
				if (mAcneCheck.isChecked()) {
					pageDataSet.setContent("5");
					if ((int)dbAdapter.getProductSectionSeq(mGetProductId, "5") == -1)dbAdapter.addProductSection(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSectionSeq(mGetProductId, "5");
					if (seq != -1) dbAdapter.deleteProductSection(seq);
				}
				if (mKeratinCheck.isChecked()) {
					pageDataSet.setContent("6");
					if ((int)dbAdapter.getProductSectionSeq(mGetProductId, "6") == -1)dbAdapter.addProductSection(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSectionSeq(mGetProductId, "6");
					if (seq != -1) dbAdapter.deleteProductSection(seq);
				}
				
				// Skin type rows use codes "1" to "4", matching the load.
				if (mDryCheck.isChecked()) {
					pageDataSet.setContent("1");
					if ((int)dbAdapter.getProductSkinSeq(mGetProductId, "1") == -1)dbAdapter.addProductSkin(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSkinSeq(mGetProductId, "1");
					if (seq != -1) dbAdapter.deleteProductSkin(seq);
				}
				if (mNormalSkinCheck.isChecked()) {
					pageDataSet.setContent("2");
					if ((int)dbAdapter.getProductSkinSeq(mGetProductId, "2") == -1)dbAdapter.addProductSkin(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSkinSeq(mGetProductId, "2");
					if (seq != -1) dbAdapter.deleteProductSkin(seq);
				}
				if (mCombinationCheck.isChecked()) {
					pageDataSet.setContent("3");
					if ((int)dbAdapter.getProductSkinSeq(mGetProductId, "3") == -1)dbAdapter.addProductSkin(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSkinSeq(mGetProductId, "3");
					if (seq != -1) dbAdapter.deleteProductSkin(seq);
				}
				if (mOilyCheck.isChecked()) {
					pageDataSet.setContent("4");
					if ((int)dbAdapter.getProductSkinSeq(mGetProductId, "4") == -1)dbAdapter.addProductSkin(pageDataSet);
				} else {
					int seq = (int)dbAdapter.getProductSkinSeq(mGetProductId, "4");
					if (seq != -1) dbAdapter.deleteProductSkin(seq);
				}
				
				// The update's boolean becomes the task result; the database is still open here
				// and is closed in onPostExecute.
				boolean isUpdateProduct = dbAdapter.updateProduct(mProductSeq,dataSet);
				return isUpdateProduct;

			}

			@Override
			protected void onPostExecute(Object result) {
				// Closes the database the background step left open, then dismisses the loading
				// dialog.
				dbAdapter.close();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
				// The cast matches the Boolean returned by doInBackground; on success the name
				// captured in the background step is shown in the result dialog, and on failure
				// the outcome is only logged.
				if ((Boolean)(result)) {
					showUpdateProductDialog(mProductName);
					CLog.d(tag, "Insert DB.");
				} else {
					CLog.d(tag, "NOT Insert DB.");
				}
			}

			@Override
			protected void onPreExecute() {
				// Builds the loading dialog: an animated image on a transparent window that can't
				// be dismissed with back.
				ImageView imageLoading = new ImageView(mContext);
				imageLoading.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_custom_progress_dialog);
				imageLoading.startAnimation(animation);
				loadingDialog = new Dialog(mContext);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(imageLoading);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}

		}.execute();
	}
	
	/**
	 * Inserts a new product off the UI thread, with the same dialog and open/close pattern as
	 * saveEditedProduct, but creating every id and row afresh.
	 */
	private void insertProduct() {
		new AsyncTask<Object, Object, Object>() {

			private Dialog loadingDialog;
			String mProductName = "";

			@Override
			protected Long doInBackground(Object... params) {
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				dbAdapter.open();
				
				final Calendar cal = Calendar.getInstance();
				// The current time in ms is cast to int, keeping its low 32 bits, made
				// non-negative and written as hex. Example: low bits of 439041101 give "1a2b3c4d".
				final String randomProductID = Integer.toHexString(Math.abs(((int)cal.getTimeInMillis())));
				
				Log.d("TEST", "productId: "+randomProductID);
				Log.d("TEST", "decriptionId: ");
				Log.d("TEST", "propertiesId: ");
				
				TranslationDataSet translationDataSet = new TranslationDataSet();
				
				ProductDataSet dataSet = new ProductDataSet();
				dataSet.setProductId(randomProductID);
				dataSet.setProductBrandId(mBrandId);
				dataSet.setProductFamilyId(mFamilyId);
				
				String productDescription = mDescriptionEdit.getText().toString();
				// The description id is the product id plus one hex digit from nextInt(15), so 0
				// to e. Example: "1a2b3c4d" with 7 gives "1a2b3c4d7".
				final String decriptionId = randomProductID + Integer.toHexString(new Random().nextInt(15));
				if (TextUtils.isEmpty(productDescription)) productDescription = "";
				translationDataSet.setTranslationCode(decriptionId);
				translationDataSet.setTranslationLangCode(getLanguage(mContext));
				translationDataSet.setTranslationText(productDescription);
				dbAdapter.addTranslationMemo(translationDataSet);
				dataSet.setProductDescription(decriptionId);
				
				String productProperty = mPropertiesEdit.getText().toString();
				String prodId = decriptionId;
				String PropertiesId = randomProductID + Integer.toHexString(new Random().nextInt(15));
				// The properties id is drawn the same way; if it equals the description id, "1" is
				// appended. Example: both "1a2b3c4d7" makes the properties id "1a2b3c4d71".
				if (PropertiesId.equals(prodId))PropertiesId = prodId + "1";
				if (TextUtils.isEmpty(productProperty)) productProperty = "";
				translationDataSet.setTranslationCode(PropertiesId);
				translationDataSet.setTranslationLangCode(getLanguage(mContext));
				translationDataSet.setTranslationText(productProperty);
				dbAdapter.addTranslationMemo(translationDataSet);
				dataSet.setProductProperties(PropertiesId);
				
				dataSet.setProductPhoto(mPhotoPath);
				dataSet.setProductPrice("".equals(mPriceEdit.getText().toString()) ? "0" : mPriceEdit.getText().toString());
				dataSet.setProductCode(mBarcodeEdit.getText().toString());

				dataSet.setProductActive(mActiveCheck.isChecked() ? 1 : 0);
				dataSet.setProductSensibleSkin(mRecommendCheck.isChecked() ? 1 : 0);

				dataSet.setProductManger(0);
				
				translationDataSet.setTranslationCode(randomProductID);
				translationDataSet.setTranslationLangCode(getLanguage(mContext));
				translationDataSet.setTranslationText(mProductNameEdit.getText().toString());
				// The name translation is keyed by the new product id and read back below for the
				// result dialog.
				dbAdapter.addTranslation(translationDataSet);
				
				mProductName = dbAdapter.getTranslationText(randomProductID);
				
				ProductSetDataSet pageDataSet = new ProductSetDataSet();
				pageDataSet.setId(randomProductID);
				
				// The product id is new, so every ticked box adds its row with no existence check;
				// these rows are written before the product row itself.
				if (m20Check.isChecked()) {
					pageDataSet.setContent("20");
					dbAdapter.addProductAge(pageDataSet);
				}
				if (m30Check.isChecked()) {
					pageDataSet.setContent("30");
					dbAdapter.addProductAge(pageDataSet);
				}
				if (m40Check.isChecked()) {
					pageDataSet.setContent("40");
					dbAdapter.addProductAge(pageDataSet);
				}
				if (m50Check.isChecked()) {
					pageDataSet.setContent("50");
					dbAdapter.addProductAge(pageDataSet);
				}
				if (m60Check.isChecked()) {
					pageDataSet.setContent("60");
					dbAdapter.addProductAge(pageDataSet);
				}
				if (m70Check.isChecked()) {
					pageDataSet.setContent("70");
					dbAdapter.addProductAge(pageDataSet);
				}
				
				if (mOptimumCheck.isChecked()) {
					pageDataSet.setContent("1");
					dbAdapter.addProductDiag(pageDataSet);
				}
				if (mCareNeedCheck.isChecked()) {
					pageDataSet.setContent("2");
					dbAdapter.addProductDiag(pageDataSet);
				}
				if (mIntensiveCheck.isChecked()) {
					pageDataSet.setContent("3");
					dbAdapter.addProductDiag(pageDataSet);
				}
				
				if (mFemaleCheck.isChecked()) {
					pageDataSet.setContent("TRUE");
					dbAdapter.addProductGender(pageDataSet);
				}
				if (mMaleCheck.isChecked()) {
					pageDataSet.setContent("FALSE");
					dbAdapter.addProductGender(pageDataSet);
				}
				
				if (mMoistureCheck.isChecked()) {
					pageDataSet.setContent("1");
					dbAdapter.addProductSection(pageDataSet);
				}
				if (mPoreCheck.isChecked()) {
					pageDataSet.setContent("2");
					dbAdapter.addProductSection(pageDataSet);
				}
				if (mSpotCheck.isChecked()) {
					pageDataSet.setContent("3");
					dbAdapter.addProductSection(pageDataSet);
				}
				if (mWrinkleCheck.isChecked()) {
					pageDataSet.setContent("4");
					dbAdapter.addProductSection(pageDataSet);
				}
				if (mAcneCheck.isChecked()) {
					pageDataSet.setContent("5");
					dbAdapter.addProductSection(pageDataSet);
				}
				if (mKeratinCheck.isChecked()) {
					pageDataSet.setContent("6");
					dbAdapter.addProductSection(pageDataSet);
				}
				
				if (mDryCheck.isChecked()) {
					pageDataSet.setContent("1");
					dbAdapter.addProductSkin(pageDataSet);
				}
				if (mNormalSkinCheck.isChecked()) {
					pageDataSet.setContent("2");
					dbAdapter.addProductSkin(pageDataSet);
				}
				if (mCombinationCheck.isChecked()) {
					pageDataSet.setContent("3");
					dbAdapter.addProductSkin(pageDataSet);
				}
				if (mOilyCheck.isChecked()) {
					pageDataSet.setContent("4");
					dbAdapter.addProductSkin(pageDataSet);
				}
				
				// The id returned by addProduct becomes the task result, and onPostExecute treats
				// -1 as failure.
				long startId = dbAdapter.addProduct(dataSet);
				return startId;

			}

			@Override
			protected void onPostExecute(Object result) {
				dbAdapter.close();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
				// The cast matches the Long returned by doInBackground; any value other than -1
				// shows the new-product dialog.
				if ((Long)(result) != -1) {
					showNewProductDialog(mProductName);
					CLog.d(tag, "Insert DB.");
				} else {
					CLog.d(tag, "NOT Insert DB.");
				}
			}

			@Override
			protected void onPreExecute() {
				ImageView imageLoading = new ImageView(mContext);
				imageLoading.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_custom_progress_dialog);
				imageLoading.startAnimation(animation);
				loadingDialog = new Dialog(mContext);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(imageLoading);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}

		}.execute();
	}
	
	/**
	 * Reads both lists in one open/close and sorts them case-insensitively, brands by name and
	 * families by id. It then hands them to the adapters and clears both selection texts, which
	 * leaves them empty for a new product.
	 */
	private void loadProductLists() {

		dbAdapter.open();
		// 브랜드리스트
		brandDataList = dbAdapter.getAllProductBrandList();
		
		// 패밀리리스트
		familyDataList = dbAdapter.getAllProductFamilyList();
		
		Collections.sort(brandDataList, new Comparator<ProductBrandDataSet>() {
            @Override
            public int compare(ProductBrandDataSet object1, ProductBrandDataSet object2) {
                return object1.getProductBrandName().compareToIgnoreCase(object2.getProductBrandName());
            }
        });
		Collections.sort(familyDataList, new Comparator<ProductFamilyDataSet>() {
            @Override
            public int compare(ProductFamilyDataSet object1, ProductFamilyDataSet object2) {
                return object1.getProductFamilyId().compareToIgnoreCase(object2.getProductFamilyId());
            }
        });

		familyAdapter.setDataSetList(familyDataList);
		brandAdapter.setDataSetList(brandDataList);
		
		dbAdapter.close();
		
		mFamilyText.setText("");
		mBrandText.setText("");
	}
	
	/**
	 * Same flow as the update dialog but with the new-product title and message; OK clears the
	 * click guard and returns to the product list.
	 */
	private void showNewProductDialog(String productName) {

		LinearLayout l1 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);
		
		final Dialog dialog = new Dialog(SettingsProductsSetEditActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(l1);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		setTextTypeViewGroup(l1);
		TextView t1 = (TextView)dialog.findViewById(R.id.txt_dialog_title);
		t1.setText(getString(R.string.msgtitnewprdok).toUpperCase(Locale.ENGLISH));
		
		TextView t2 = (TextView)dialog.findViewById(R.id.txt_contents);
		String s = getString(R.string.msglblnewprdok);
		s = String.format(s, productName);
		Spanned spanned = Html.fromHtml(s);
		t2.setText(spanned);

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						PREVENT_MORE_CLICK = false;
						dialog.dismiss();
						startActivity(new Intent(
								SettingsProductsSetEditActivity.this,
								SettingsProductsSetActivity.class));
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				});

	}

	/**
	 * Flips every CheckBox under the given layout, descending into nested layouts. Example: a row
	 * holding one ticked box leaves it unticked.
	 */
	private void setTextColorWhite(ViewGroup parent) {

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = (View) parent.getChildAt(i);

			if (child instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) child;
				checkBox.setChecked(!checkBox.isChecked());
			} else if (child instanceof ViewGroup) {
				setTextColorWhite((ViewGroup) child);
			}
		}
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
		
		// The activity's root layout is the view returned for text styling.
		return R.id.layout_settings_product_set_product_edit;
	}
	
	/**
	 * Decodes in two passes: first only the bounds, to pick a power-of-two sample size, then the
	 * pixels at that size. A missing file makes either pass return null.
	 */
	private Bitmap loadScaledBitmap (String photoPath)
	{
	    // Loads the photo scaled down by a power of two so that it stays near 300x300
	    final File photoFile = new File (photoPath);

	    int sampleSize = 1;
	    int ww = 300;
	    int hh = 300;
	    
	    //1)calculate sampleSize to scale down in memory during loading
	    try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // Reads only the width and height; no pixel memory is allocated in this pass.
	        options.inJustDecodeBounds = true;  
	        BitmapFactory.decodeStream (new FileInputStream(photoFile),null,options);

	        int w = options.outWidth;
	        int h = options.outHeight;

	        // Halves both sides while both halves stay at least 300. Example: 1200x900 becomes
	        // 600x450 with sampleSize 2, then stops because 450/2 is below 300; a source under 600
	        // on either side keeps sampleSize 1.
	        while( (w/2 >= ww) && (h/2 >= hh) )  {
	            w = w/2;
	            h = h/2;
	            sampleSize = sampleSize*2;
	        }
	    } catch (FileNotFoundException e) {
	        return null;
	    }

	    //2)now load the photo with reduced size in memory
	    try {
	        Bitmap photo;
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = sampleSize;
	        options.inPurgeable = true;
	        options.inDither = true;
	        // The decoder loads every sampleSize-th pixel on each axis, so sampleSize 2 gives a
	        // quarter of the original pixel count.
	        photo = BitmapFactory.decodeStream (new FileInputStream(photoFile),null, options);
	        return photo;
	    } catch (FileNotFoundException e) {
	        return null;
	    }

	}

	/**
	 * Shows the validation message rendered as HTML, so the "<BR>" between messages becomes a line
	 * break; OK clears the click guard so save can be pressed again.
	 */
	private void showErrorDialog(String errorBuffer) {
		LinearLayout l1 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);

		final Dialog dialog = new Dialog(
				SettingsProductsSetEditActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(l1);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		setTextTypeViewGroup(l1);

		TextView t2 = (TextView) dialog.findViewById(R.id.txt_contents);
		String buffer = errorBuffer;
		Spanned spanned = Html.fromHtml(buffer);

		t2.setText(spanned);

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						PREVENT_MORE_CLICK = false;
						dialog.dismiss();
					}
				});
	}

}
