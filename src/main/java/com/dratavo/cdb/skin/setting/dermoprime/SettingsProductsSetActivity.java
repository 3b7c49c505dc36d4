/*
 * Shows a settings screen that lists products from the local database, filterable by family and
 * brand, and loads more rows as the user scrolls. onInit wires the three list views to their
 * adapters, fills the filter lists, and posts a delayed message; the handler then loads the first
 * page behind a spinner dialog. Choosing a family or brand, or tapping an "all" caption to clear
 * one, resets scrollOffset to 0 and reloads productList with the current familyId and brandId.
 * Scrolling to the last row fetches the next offset into the same list. Every load sorts
 * productList by product id, ignoring case, and an empty result opens a one-button dialog.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

public class SettingsProductsSetActivity extends BaseActivity implements Constants, OnClickListener
                                                                      , OnScrollListener {

	public String						logTag					= SettingsProductsSetActivity.class.getSimpleName();

	/**
	 * Set to this in onInit and read through getHostContext when the loading dialogs and their
	 * spinner views are built.
	 */
	public Context							context					= null;

	public ListView						productListView			= null;
	public ListView						familyListView			= null;
	public ListView						brandListView			= null;
	public DbAdapter						dbAdapter				= null;
 	/**
 	 * The one list that every load fills and the product adapter shows. Fresh loads clear it
 	 * before refilling at offset 0, while scrolling adds to it at a higher offset.
 	 */
 	public ArrayList <ProductDataSet>				productList				= null;
	public ArrayList <ProductFamilyDataSet>		familyList				= null;
	public ArrayList <ProductBrandDataSet> 		brandList				= null;
	public ProductListAdapter 			productAdapter			= null;
	public ProductListFamilyListAdapter 		familyAdapter			= null;
	public ProductListBrandListAdapter 		brandAdapter			= null;
	public ImageView						loadingImage			= null;
	
	public TextView						familyText				= null;
	public TextView						brandText				= null;
	public TextView    					familyNameText			= null;
	public TextView    					brandNameText			= null;
	
	/**
	 * An empty string means no family filter. onSelectFamilyList sets it, tapping the family "all"
	 * caption resets it to "", and brandId below works the same way.
	 */
	public String            			 		 familyId     			= ""; 
	public String            			 		 brandId    			= "";
	
	/**
	 * Offset passed to getProductListforScroll. It is 0 on every fresh load and grows by 10 each
	 * time the list is scrolled to its last row.
	 */
	public int								   scrollOffset			= 0;
	public int                               lastVisiblePosition   =0;

	/**
	 * Drops pending messages so the delayed first-load message posted by onInit cannot run
	 * handleMessage after the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Message 1 loads the first unfiltered page on a background task with a spinner. Message 2
	 * loads every product at once on the main thread.
	 */
	public Handler						handler				= new Handler() {

		@Override 
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			// Hides the static loading image, then shows a non-cancelable animated spinner dialog
			// while doInBackground runs.
			case 1: {
				getLoadingImage(SettingsProductsSetActivity.this).setVisibility(View.GONE);
				
				new AsyncTask<Object, Object, Object>() {
					
					public Dialog        dialog;
					public String        message   = "";

					@Override
					public void onPreExecute() {

						ImageView view = new ImageView(getHostContext(SettingsProductsSetActivity.this));
						view.setBackgroundResource(R.drawable.ic_loading_n1);
						Animation hyperspaceJump = AnimationUtils.loadAnimation(
								getHostContext(SettingsProductsSetActivity.this), R.anim.anim_custom_progress_dialog);
						view.startAnimation(hyperspaceJump);
						dialog = new Dialog(getHostContext(SettingsProductsSetActivity.this));
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(view);
						dialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						dialog.setCancelable(false);		
						dialog.show();
					}

					@Override
					public Object doInBackground(Object... params) {
						
						try {
							// Waits one second before querying so the spinner stays visible.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						dbAdapter.open();
						// A last product id of -1 is treated as an empty table: the query is
						// skipped and null is returned, which leads to the no-products dialog.
						if (dbAdapter.getLastProductId() != -1L) {		
							Log.d("TEST","getLastClientId() :"+dbAdapter.getLastProductId());						
							// Empty family and brand strings mean no filter, and scrollOffset is
							// still 0 here on the first load.
							dbAdapter.getProductListforScroll(productList, "", "", true, scrollOffset);
							Collections.sort(productList, new Comparator <ProductDataSet> () {
								@Override
								public int compare(ProductDataSet object1,
										ProductDataSet object2) {
									return object1
											.getProductId()
											.compareToIgnoreCase(object2.getProductId());
								}
							});
						// Also returns null when the query ran but found nothing, so onPostExecute
						// takes the same no-products path as an empty table.
						if (productList.size() > 0) {
							return productList;
						} else
						return null;
						
						} else {
							
							return null;
						}
					}

					@Override
					public void onPostExecute(Object result) {

						// Closing here, on the UI thread, covers both branches of doInBackground,
						// including the one that never queried.
						dbAdapter.close();
						if (dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}

						if (result != null) {
							
							productAdapter.setDataSetList(productList);
							CLog.d(logTag, "Insert DB.");
							
						} else {
							handleNoProducts(SettingsProductsSetActivity.this);
							
							CLog.d(logTag, "NOT Insert DB.");
						}
						
						// Re-enables back and main, which onInit disabled, on both the success and
						// empty paths.
						findViewById(R.id.btn_product_new).setEnabled(true);
						findViewById(R.id.btn_to_back).setEnabled(true);
						findViewById(R.id.btn_to_main).setEnabled(true);
						
						productListView.setVisibility(View.VISIBLE);
						Animation fadeAnim = AnimationUtils.loadAnimation(
								SettingsProductsSetActivity.this, 
								R.anim.fade_up_down);
						productListView.startAnimation(fadeAnim);
					}
					
				}.execute();				
			}
				break;
				
			// Unlike message 1, this replaces productList with a new list from getAllProductList
			// and leaves scrollOffset untouched. Buttons are re-enabled only when products exist;
			// otherwise the no-products dialog's OK button re-enables back and main.
			case 2:
			{
				getLoadingImage(SettingsProductsSetActivity.this).setVisibility(View.GONE);
				dbAdapter.open();
				if (dbAdapter.getLastProductId() != -1L) {		
					Log.d("TEST","getLastClientId() :"+dbAdapter.getLastProductId());						
					productList = dbAdapter.getAllProductList();
					Collections.sort(productList, new Comparator <ProductDataSet> () {
						@Override
						public int compare(ProductDataSet object1,
								ProductDataSet object2) {
							return object1
									.getProductId()
									.compareToIgnoreCase(object2.getProductId());
						}
					});
					productAdapter.setDataSetList(productList);
					
					findViewById(R.id.btn_product_new).setEnabled(true);
					findViewById(R.id.btn_to_back).setEnabled(true);
					findViewById(R.id.btn_to_main).setEnabled(true);
				} else {		
					Log.d("TEST","getLastProductId() == -1" );
					handleNoProducts(SettingsProductsSetActivity.this);
				}
				dbAdapter.close();
									
				productListView.setVisibility(View.VISIBLE);
				Animation fadeAnim = AnimationUtils.loadAnimation(
						SettingsProductsSetActivity.this, 
						R.anim.fade_up_down);
				productListView.startAnimation(fadeAnim);
			}
			break;
							
			}
		}	
	};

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
		return R.id.layout_settings_product_set;
	}

	@Override
	public void onInit() {
		
		// Order matters: the adapters and views must exist before loadFilterLists fills
		// the filter lists and sets the filter captions.
		context = this;
		
		dbAdapter = DbAdapter.getInstance(context);
		productList = new ArrayList<ProductDataSet>();
		familyList = new ArrayList<ProductFamilyDataSet>();
		brandList=new ArrayList<ProductBrandDataSet>();
		
		productListView = (ListView) findViewById(R.id.list);
		familyListView = (ListView) findViewById(R.id.list_product_family);
		brandListView = (ListView) findViewById(R.id.list_product_brand);
		productAdapter = new ProductListAdapter(context);
		familyAdapter=new ProductListFamilyListAdapter(context);
		brandAdapter=new ProductListBrandListAdapter(context);
		productListView.setAdapter(productAdapter);
		familyListView.setAdapter(familyAdapter);
		brandListView.setAdapter(brandAdapter);
		
		// The activity itself receives scroll events, which drive paging in onScrollStateChanged.
		productListView.setOnScrollListener(this);
		familyText=(TextView) findViewById(R.id.txt_product_family);
		brandText=(TextView) findViewById(R.id.txt_product_brand);
		familyNameText=(TextView) findViewById(R.id.txt_list_products_family_name);
		brandNameText=(TextView) findViewById(R.id.txt_list_products_brand_name);
		// The two name captions act as the "all" entry of each dropdown; tapping one clears that
		// filter in onClick.
		familyNameText.setOnClickListener(this);
		brandNameText.setOnClickListener(this);
		loadingImage		= (ImageView) findViewById(R.id.img_loading);
		
		// Tapping a filter header toggles its dropdown list.
		findViewById(R.id.layout_product_family).setOnClickListener(this);
		findViewById(R.id.layout_product_brand).setOnClickListener(this);
		
		loadFilterLists();
		
		// Back and main stay disabled until the first load finishes. Its onPostExecute, or the OK
		// button of the no-products dialog, turns them back on.
		findViewById(R.id.btn_to_back).setEnabled(false);
		findViewById(R.id.btn_to_main).setEnabled(false);
		
		// Fires message 1 after 1000 ms. With the one-second sleep in doInBackground, the first
		// rows appear about two seconds after onInit.
		handler.sendEmptyMessageDelayed(1, 1000);
	
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btn_to_back:
			// PREVENT_MORE_CLICK is a shared flag: once a navigation click sets it, later taps
			// return early, so a double tap cannot start two activities.
			if (PREVENT_MORE_CLICK) {
				return;
			}

			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(this, SettingsProductsMainActivity.class));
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
			
		case R.id.btn_product_new:
			// There is no break here, so the code falls through to the edit case. "New" first
			// stores -1 as PREF_PRODUCT_SEQUENCE and then opens the same edit screen, while "edit"
			// alone keeps whatever sequence is already stored.
			PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_SEQUENCE", -1);
			
		case R.id.btn_product_edit:
			if (PREVENT_MORE_CLICK) {
				return;
			}

			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(this, SettingsProductsSetEditActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		
			break;

		case R.id.layout_product_family: {
			
				View layout_list_product_family = findViewById(R.id.layout_list_product_family);
				// isShown is true only when the view and all its ancestors are visible, so it
				// decides the toggle. The brand dropdown is always hidden so at most one list is
				// open.
				if ( layout_list_product_family.isShown()) {
					
					layout_list_product_family.setVisibility(View.GONE);
				}
				else {
					
					layout_list_product_family.setVisibility(View.VISIBLE);
				}
				View layout_list_product_brand = findViewById(R.id.layout_list_product_brand);
				layout_list_product_brand.setVisibility(View.GONE);
		}
		break;
		
		case R.id.layout_product_brand: {
			// Mirror of the family case: toggles the brand dropdown and always hides the family
			// one.
			View layout_list_product_brand=findViewById(R.id.layout_list_product_brand);
			if (layout_list_product_brand.isShown()) 
			{		
				layout_list_product_brand.setVisibility(View.GONE);
			} 
			else {
					layout_list_product_brand.setVisibility(View.VISIBLE);	
			}
			View layout_list_product_family=findViewById(R.id.layout_list_product_family);
			layout_list_product_family.setVisibility(View.GONE);
			
		}
		break;
		
		case R.id.txt_list_products_family_name: {
			// Selecting "all families" closes the dropdown, highlights the caption, copies its
			// text into the header, clears the adapter selection with -1 and empties familyId. It
			// then reloads with the brand filter kept.
			View layout_list_product_family=findViewById(R.id.layout_list_product_family);
			layout_list_product_family.setVisibility(View.GONE);
			familyNameText.setBackgroundResource(R.drawable.bg_base_list_s_50dp);
			familyText.setText(familyNameText.getText().toString());
			familyAdapter.setSelectedPosition(-1);
			familyId="";
			onSearchProduct();			
		}
		break;
		
		case R.id.txt_list_products_brand_name: {
			// Same as the family case, for brands: brandId becomes "" and the family filter is
			// kept for the reload.
			View layout_list_product_brand=findViewById(R.id.layout_list_product_brand);
			layout_list_product_brand.setVisibility(View.GONE);
			brandNameText.setBackgroundResource(R.drawable.bg_base_list_s_50dp);
			brandText.setText(brandNameText.getText().toString());
			brandAdapter.setSelectedPosition(-1);	
			brandId="";
			onSearchProduct();
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Only toggles the edit button; deleteRegister passes false once the table becomes empty.
	 */
	public void onEnableButton(boolean enabled) {

		Button btnEdit						= (Button) findViewById(R.id.btn_product_edit);
		btnEdit.setEnabled(enabled);
	}

	/**
	 * Asks for confirmation, then deletes by position and reloads the first page with the current
	 * family and brand filters.
	 */
	public void deleteRegister(final int position,final String productName) {
		
		LinearLayout	layout				= (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_cancel, null);
		
		final Dialog dialog  = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();	
		
		TextView delMessage = (TextView) dialog.findViewById(R.id.txt_contents);	
		// The string resource is a format pattern that takes the product name and is rendered as
		// HTML.
		delMessage.setText(Html.fromHtml(String.format(getResources().getString(R.string.msglbldelprdalert), productName)));
		
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dbAdapter.open();			
				// deleteProduct is called with the position passed in, and its return value is
				// only logged.
				Log.d("TEST", "delete number: " + dbAdapter.deleteProduct(position));

				if (dbAdapter.getLastProductId() != -1L) {
					// After a delete, the list is rebuilt from offset 0 with the current filters
					// so it matches the database. Edit is disabled because no row is selected any
					// more.
					scrollOffset = 0;
					productList.clear();
					dbAdapter.getProductListforScroll(productList, familyId, brandId, true, scrollOffset);
					Collections.sort(productList,
							new Comparator<ProductDataSet>() {

								@Override
								public int compare(ProductDataSet object1,
										ProductDataSet object2) {
									return object1
											.getProductId()
											.compareToIgnoreCase(
													object2.getProductId());
								}
							});
					productAdapter.setDataSetList(productList);
					productAdapter.notifyDataSetChanged();
					dialog.dismiss();
					
					findViewById(R.id.btn_product_new).setEnabled(true);
					findViewById(R.id.btn_product_edit).setEnabled(false);
					findViewById(R.id.btn_to_back).setEnabled(true);
					findViewById(R.id.btn_to_main).setEnabled(true);
				} else{							
					// A last id of -1 means the delete emptied the table: the edit button is
					// disabled, the dialog is shown, and the adapter is notified after the list is
					// cleared.
					Log.d("TEST", "getLastProductId() == -1" );
					dialog.dismiss();
					onEnableButton(false);
					handleNoProducts(SettingsProductsSetActivity.this);					
					productList.clear();
					productAdapter.notifyDataSetChanged();
				}
				dbAdapter.close();					
			}
		});
		
		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();				
			}
		});
	}
	
	/**
	 * A non-cancelable dialog that only its OK button closes. That button also re-enables back and
	 * main, which is how they become usable after an empty first load.
	 */
	private void showNoProductDialog() {
		
		LinearLayout	layout				= (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);
		
		final Dialog dialog  = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();	
		
		TextView delMessage = (TextView) dialog.findViewById(R.id.txt_contents);
		delMessage.setText(getString(R.string.msglblprodnone));		
		
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				findViewById(R.id.btn_to_back).setEnabled(true);
				findViewById(R.id.btn_to_main).setEnabled(true);
				dialog.dismiss();
			}
		});
	}	
	
	public void onChangeActive(int position, int active) {
		
		ProductDataSet productDataSet = new ProductDataSet();
		// Flips the flag: an active of 1 writes 0, and any other value writes 1, so active 0 gives
		// 1.
		int value = active == 1 ? 0 : 1;
		productDataSet.setProductActive(value);
		dbAdapter.open();
		// The new value is written to the database by position.
		dbAdapter.updateProductActive(position, value);
		dbAdapter.close();
	}
	
	// Load and sort the brand and family filter lists
	private void loadFilterLists() {
		
		dbAdapter.open();
		brandList = dbAdapter.getAllProductBrandList();
		familyList = dbAdapter.getAllProductFamilyList();
		
		// Families are sorted by id and brands by name, both ignoring case, before the adapters
		// receive them.
		Collections.sort(familyList, new Comparator<ProductFamilyDataSet>() {

			@Override
			public int compare(ProductFamilyDataSet object1,
					ProductFamilyDataSet object2) {
				return object1.getProductFamilyId().compareToIgnoreCase(
						object2.getProductFamilyId());
			}
		});
		
		Collections.sort(brandList, new Comparator<ProductBrandDataSet>() {

			@Override
			public int compare(ProductBrandDataSet object1,
					ProductBrandDataSet object2) {
				return object1.getProductBrandName().compareToIgnoreCase(
						object2.getProductBrandName());
			}
		});
		
		familyAdapter.setDataSetList(familyList);
		brandAdapter.setDataSetList(brandList);
		
		dbAdapter.close();	
		
		// Headers start with the "all" caption text, matching the empty familyId and brandId set
		// at the field declarations.
		familyText.setText(familyNameText.getText().toString());
		brandText.setText(brandNameText.getText().toString());
	}

	public void onSelectFamilyList(final int position){
		
		dbAdapter.open();
		// Looks up the family by list position, then shows its translated text in the header
		// rather than the id. brandId is left as it is, so both filters apply.
		familyId=dbAdapter.getProductFamily(position).getProductFamilyId();
		
		familyText.setText(dbAdapter.getTranslationText(familyId));
		dbAdapter.close();
			
		findViewById(R.id.layout_list_product_family).setVisibility(View.GONE);
		// Sets the white background, undoing the highlight that choosing "all families" applies to
		// the caption.
		familyNameText.setBackgroundResource(R.color.WHITE);
		
		new AsyncTask<Object, Object, Object>() {
			
			public Dialog        dialog;
			public String        message   = "";

			@Override
			public void onPreExecute() {

				// Disables new, back and main while loading so no navigation happens mid-query.
				findViewById(R.id.btn_product_new).setEnabled(false);
				findViewById(R.id.btn_to_back).setEnabled(false);
				findViewById(R.id.btn_to_main).setEnabled(false);

				productListView.setVisibility(View.GONE);
				
				ImageView view = new ImageView(getHostContext(SettingsProductsSetActivity.this));
				view.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation hyperspaceJump = AnimationUtils.loadAnimation(
				getHostContext(SettingsProductsSetActivity.this), R.anim.anim_custom_progress_dialog);
				view.startAnimation(hyperspaceJump);
				dialog = new Dialog(getHostContext(SettingsProductsSetActivity.this));
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				dialog.setCancelable(false);	
				dialog.show();
			}

			@Override
			public Object doInBackground(Object... params) {
				
				try {
					// Sleep 0.5 second for showing the processing.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}						 
				dbAdapter.open();
				// Resets the offset and clears the list before filling it, so rows from the
				// previous filter do not remain.
				scrollOffset = 0;
				productList.clear();
				dbAdapter.getProductListforScroll(productList, familyId, brandId, true, scrollOffset);
				dbAdapter.close();				
				Collections.sort(productList, new Comparator <ProductDataSet> () {
				
					@Override
					public int compare(ProductDataSet object1,
							ProductDataSet object2) {
						return object1
								.getProductId()
								.compareToIgnoreCase(object2.getProductId());
					}
				});

				return productList;
			}

			@Override
			public void onPostExecute(Object result) {

				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

				// Tests the list size rather than the result, so an empty filtered page opens the
				// no-products dialog and leaves the adapter's previous data in place.
				if (productList.size() == 0) {
					
					handleNoProducts(SettingsProductsSetActivity.this);
				} else {
					productAdapter.setDataSetList(productList);
				}
				
				findViewById(R.id.btn_product_new).setEnabled(true);
				findViewById(R.id.btn_to_back).setEnabled(true);
				findViewById(R.id.btn_to_main).setEnabled(true);
				
				productListView.setVisibility(View.VISIBLE);
				Animation fadeAnim = AnimationUtils.loadAnimation(
						SettingsProductsSetActivity.this, 
						R.anim.fade_up_down);
				productListView.startAnimation(fadeAnim);
			}	
		}.execute();
	}
	
	public void onSelectBrandLlist(final int position){
		
		dbAdapter.open();
		// Looks up the brand by position twice, once for its id and once for the name shown in the
		// header. familyId is kept, so both filters apply.
		brandId=dbAdapter.getProductBrand(position).getProductBrandId();
		
		String brandName=dbAdapter.getProductBrand(position).getProductBrandName();
		brandText.setText(brandName);
		dbAdapter.close();
		
		findViewById(R.id.layout_list_product_brand).setVisibility(View.GONE);	
		brandNameText.setBackgroundResource(R.color.WHITE);
		
		new AsyncTask<Object, Object, Object>() {
			
			public Dialog        dialog;
			public String        message   = "";

			@Override
			public void onPreExecute() {

				// Unlike the family path, only the new button is disabled during this load.
				findViewById(R.id.btn_product_new).setEnabled(false);
				productListView.setVisibility(View.GONE);
				
				ImageView view = new ImageView(getHostContext(SettingsProductsSetActivity.this));
				view.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation hyperspaceJump = AnimationUtils.loadAnimation(
				getHostContext(SettingsProductsSetActivity.this), R.anim.anim_custom_progress_dialog);
				view.startAnimation(hyperspaceJump);
				dialog = new Dialog(getHostContext(SettingsProductsSetActivity.this));
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				dialog.setCancelable(false);	
				dialog.show();
			}

			@Override
			public Object doInBackground(Object... params) {
				
				try {
					// Sleep 0.5 second for showing the processing.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}						 
				dbAdapter.open();
				// Same reset as the family path: offset 0, list cleared, then refilled with both
				// current filters.
				scrollOffset = 0;
				productList.clear();
				dbAdapter.getProductListforScroll(productList, familyId, brandId, true,  scrollOffset);
				dbAdapter.close();
				Collections.sort(productList, new Comparator<ProductDataSet>() {
					@Override
					public int compare(ProductDataSet i1, ProductDataSet i2) {
						return i1.getProductId().compareToIgnoreCase(
								i2.getProductId());
					}
				});
				
				return productList;
			}

			@Override
			public void onPostExecute(Object result) {

				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

				// An empty page shows the dialog; otherwise the adapter takes the refilled list.
				if (productList.size() == 0) {
					
					handleNoProducts(SettingsProductsSetActivity.this);
				} else {

					productAdapter.setDataSetList(productList);
				}

				findViewById(R.id.btn_product_new).setEnabled(true);
				findViewById(R.id.btn_to_back).setEnabled(true);
				findViewById(R.id.btn_to_main).setEnabled(true);
				
				productListView.setVisibility(View.VISIBLE);
				Animation fadeAnim = AnimationUtils.loadAnimation(
						SettingsProductsSetActivity.this, 
						R.anim.fade_up_down);
				productListView.startAnimation(fadeAnim);
			}	
		}.execute();
	}
	
	//Hide the family and brand list views
	public void onHideListView() {
		
		findViewById(R.id.layout_list_product_family).setVisibility(View.GONE);
		findViewById(R.id.layout_list_product_brand).setVisibility(View.GONE);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Runs on each scroll-state change, not on every scroll step. The check below compares the
		// last visible index with the list size.
		if (productList != null) {			

			lastVisiblePosition= view.getLastVisiblePosition();
			
			// Load the next page when the last row is visible
			if (lastVisiblePosition == productList.size()-1){
				// Example: 10 rows are loaded and the last visible index is 9, which equals
				// size-1, so the offset goes from 0 to 10. The next page is then requested into
				// the same list with the current filters, and the list is sorted again.
				scrollOffset=scrollOffset+10;  
				dbAdapter.open();
				dbAdapter.getProductListforScroll(productList, familyId, brandId, true, scrollOffset);
				dbAdapter.close();
				Collections.sort(productList, new Comparator<ProductDataSet>() {
					@Override
					public int compare(ProductDataSet i1, ProductDataSet i2) {
						return i1.getProductId().compareToIgnoreCase(
								i2.getProductId());
					}
				});
				// The adapter already holds productList, so notifying it is enough to show the
				// added rows.
				productAdapter.notifyDataSetChanged();
			} 
		}
	}

	/**
	 * Left empty; paging reacts only to scroll-state changes above.
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}
	
	//Search Product
	public void onSearchProduct(){
		
		new AsyncTask<Object, Object, Object>() {
			
			public Dialog        dialog;
			public String        message   = "";

			@Override
			public void onPreExecute() {

				findViewById(R.id.btn_product_new).setEnabled(false);
				productListView.setVisibility(View.GONE);
				
				ImageView view = new ImageView(getHostContext(SettingsProductsSetActivity.this));
				view.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation hyperspaceJump = AnimationUtils.loadAnimation(
				getHostContext(SettingsProductsSetActivity.this), R.anim.anim_custom_progress_dialog);
				view.startAnimation(hyperspaceJump);
				dialog = new Dialog(getHostContext(SettingsProductsSetActivity.this));
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				dialog.setCancelable(false);	
				dialog.show();
			}

			@Override
			public Object doInBackground(Object... params) {
				
				try {
					// Sleep 0.5 second for showing the processing.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}						 
				dbAdapter.open();
				// Offset reset and list cleared so the reload replaces the old rows instead of
				// adding to them.
				scrollOffset = 0;
				productList.clear();
				dbAdapter.getProductListforScroll(productList, familyId, brandId, true, scrollOffset);
				dbAdapter.close();				
				Collections.sort(productList, new Comparator <ProductDataSet> () {
					@Override
					public int compare(ProductDataSet object1,
							ProductDataSet object2) {
						return object1
							.getProductId()
							.compareToIgnoreCase(object2.getProductId());
					}
				});
				
				return productList;
			}

			@Override
			public void onPostExecute(Object result) {

				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

				// Same empty-versus-filled handling as the family and brand loads.
				if (productList.size() == 0) {
					
					handleNoProducts(SettingsProductsSetActivity.this);
				} else {
					productAdapter.setDataSetList(productList);
				}
				
				findViewById(R.id.btn_product_new).setEnabled(true);
				findViewById(R.id.btn_to_back).setEnabled(true);
				findViewById(R.id.btn_to_main).setEnabled(true);
				
				productListView.setVisibility(View.VISIBLE);
				Animation fadeAnim = AnimationUtils.loadAnimation(
						SettingsProductsSetActivity.this, 
						R.anim.fade_up_down);
				productListView.startAnimation(fadeAnim);
			}			
		}.execute();		
	}

	/**
	 * These static helpers take the activity explicitly and read or write its fields directly. The
	 * tasks above use getLoadingImage, getHostContext and handleNoProducts. This setter replaces
	 * the shared list and returns it.
	 */
	public static ArrayList setProductList(SettingsProductsSetActivity activity, ArrayList productList) {
		activity.productList = productList;
		return productList;
	}

	public static ImageView getLoadingImage(SettingsProductsSetActivity activity) {
		return activity.loadingImage;
	}

	public static Context getHostContext(SettingsProductsSetActivity activity) {
		return activity.context;
	}

	public static String getBrandId(SettingsProductsSetActivity activity) {
		return activity.brandId;
	}

	public static DbAdapter getDbAdapter(SettingsProductsSetActivity activity) {
		return activity.dbAdapter;
	}

	public static ArrayList getProductList(SettingsProductsSetActivity activity) {
		return activity.productList;
	}

	/**
	 * Stores the offset that the next scroll page builds on and returns the value stored.
	 */
	public static int setScrollOffset(SettingsProductsSetActivity activity, int scrollOffset) {
		activity.scrollOffset = scrollOffset;
		return scrollOffset;
	}

	public static int getScrollOffset(SettingsProductsSetActivity activity) {
		return activity.scrollOffset;
	}

	public static ProductListAdapter getProductAdapter(SettingsProductsSetActivity activity) {
		return activity.productAdapter;
	}

	public static String getLogTag(SettingsProductsSetActivity activity) {
		return activity.logTag;
	}

	/**
	 * Every empty-result path in this class goes through here to the no-products dialog.
	 */
	public static void handleNoProducts(SettingsProductsSetActivity activity) {
		activity.showNoProductDialog();
	}
	
	public static ListView getProductListView(SettingsProductsSetActivity activity) {
		return activity.productListView;
	}

	public static String getFamilyId(SettingsProductsSetActivity activity) {
		return activity.familyId;
	}

	/**
	 * Layout resource whose views onInit looks up by id.
	 */
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_product_set;
	}			

}
