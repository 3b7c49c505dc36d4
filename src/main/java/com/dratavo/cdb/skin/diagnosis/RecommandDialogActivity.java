/*
 * Shows one product image with a dropdown of recommended product lines, and lets the user switch
 * which product's image is shown. onInit reads up to fourteen product image paths from the skin
 * database's recommendation record. The last four are read only when the WORK_MODE preference is
 * 2. Each non-empty path is paired with a label string in two parallel lists, and a popup ListView
 * is built over them. The first image comes from the PRODUCT intent extra and the first label from
 * the RECOMMAND extra. Picking a row shows that row's label and image, while onClick and touches
 * on the root layout open or close the popup.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ThumbnailLoader;
import com.dratavo.cdb.skin.setting.RecommandDataSet;

import java.util.ArrayList;

public class RecommandDialogActivity extends BaseActivity{

	public Context context21 = null;
	public String product1 = null, product2 = null, product3 = null, product4 = null, product5 = null, product6 = null, product7 = null, product8 = null, product9 = null, product10 = null,
			product11 = null, product12 = null, product13 = null, product14 = null;
	public DbAdapter dbAdapter;
	public String className = RecommandDialogActivity.class.getSimpleName();
	
	public ImageView productImage;
	public TextView selectedText;
	public ScrollView scrollView;
	
	public ThumbnailLoader thumbnailLoader;
	
	/**
	 * labels and products stay index-aligned because both are appended in the same step, and only
	 * for non-empty paths. The row click handler depends on this, since it looks up products by
	 * the list position of the clicked label.
	 */
	public ArrayList<String> labels = new ArrayList<String>();
	public ArrayList<String> products = new ArrayList<String>();
	
	/**
	 * Built once in onInit and shared by the row click handler, the root touch listener and
	 * onClick. Each of them checks isShowing before dismissing.
	 */
	public PopupWindow popupWindow;
	
	@Override
	public int getButtonIdforLogo() {
		return -1;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return -1;
	}

	@Override
	public int getLayoutIdforTextType() {

		return R.id.layout_recommand;
	}

	@Override
	public void onInit() {
		context21 = this;
		
		int scrWidth = (int) getResources().getDisplayMetrics().widthPixels;
		thumbnailLoader = new ThumbnailLoader(context21, scrWidth);
		selectedText = (TextView) findViewById(R.id.txt_select_recommand);
		productImage = (ImageView) findViewById(R.id.img_path);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		dbAdapter = DbAdapter.getInstance(RecommandDialogActivity.this);
		dbAdapter.open();
		
		DbSkinAdapter mDbSkinAdapter = DbSkinAdapter.getInstance(RecommandDialogActivity.this);
		mDbSkinAdapter.open();
		
		// Every recommendation field is copied into the product fields before mDbSkinAdapter is
		// closed below.
		RecommandDataSet mRecommandDataSet = mDbSkinAdapter.getRecommand();
		mDbSkinAdapter.getConfig().getLanguage();
		product1 = mRecommandDataSet.getProduct_1();
		product2 = mRecommandDataSet.getProduct_2();
		product3 = mRecommandDataSet.getProduct_3();
		product4 = mRecommandDataSet.getProduct_4();
		product5 = mRecommandDataSet.getProduct_5();
		product6 = mRecommandDataSet.getProduct_6();
		product7 = mRecommandDataSet.getProduct_7();
		product8 = mRecommandDataSet.getProduct_8();
		product9 = mRecommandDataSet.getProduct_9();
		product10 = mRecommandDataSet.getProduct_10();
		Log.d("TEST", "recommand_1: "+product1);
		Log.d("TEST", "recommand_2: "+product2);
		// Products 11 to 14 are read only in WORK_MODE 2. Otherwise they stay null, and the
		// matching WORK_MODE block further down adds nothing for them.
		if (PreferenceHandler.getIntPreferences(RecommandDialogActivity.this, "WORK_MODE") == 2) {
			product11 = mRecommandDataSet.getProduct_11();
			product12 = mRecommandDataSet.getProduct_12();
			product13 = mRecommandDataSet.getProduct_13();
			product14 = mRecommandDataSet.getProduct_14();
		}
		
		mDbSkinAdapter.close();
		
        // RECOMMAND defaults to 0 when the extra is missing, so showProductLine then shows the
        // first line label. Values outside 0 to 13 leave selectedText unchanged.
        int recommand = getIntent().getIntExtra("RECOMMAND", 0);
        String path = getIntent().getStringExtra("PRODUCT");
        thumbnailLoader.DisplayImage(path, productImage);
        showProductLine(recommand);
		
		// Null or empty paths are skipped, so list positions close up. For example, if only
		// product1 and product4 are set, position 0 is product1 and position 1 is product4.
		if (!TextUtils.isEmpty(product1)) {
			labels.add(getString(R.string.productsActivity_line_1));
			products.add(product1);
		}
		if (!TextUtils.isEmpty(product2)) {
			labels.add(getString(R.string.productsActivity_line_3));
			products.add(product2);
		}
		if (!TextUtils.isEmpty(product3)) {
			labels.add(getString(R.string.productsActivity_line_2));
			products.add(product3);
		}
		if (!TextUtils.isEmpty(product4)) {
			labels.add(getString(R.string.productsActivity_line_4));
			products.add(product4);
		}
		if (!TextUtils.isEmpty(product5)) {
			labels.add(getString(R.string.productsActivity_line_5));
			products.add(product5);
		}
		if (!TextUtils.isEmpty(product6)) {
			labels.add(getString(R.string.productsActivity_line_6));
			products.add(product6);
		}
		if (!TextUtils.isEmpty(product7)) {
			labels.add(getString(R.string.productsActivity_line_7));
			products.add(product7);
		}
		if (!TextUtils.isEmpty(product8)) {
			labels.add(getString(R.string.productsActivity_line_8));
			products.add(product8);
		}
		if (!TextUtils.isEmpty(product9)) {
			labels.add(getString(R.string.productsActivity_line_9));
			products.add(product9);
		}
		if (!TextUtils.isEmpty(product10)) {
			labels.add(getString(R.string.productsActivity_line_10));
			products.add(product10);
		}
		if (PreferenceHandler.getIntPreferences(RecommandDialogActivity.this, "WORK_MODE") == 2) {
			if (!TextUtils.isEmpty(product11)) {
				labels.add(getString(R.string.productsActivity_line_11));
				products.add(product11);
			}
			if (!TextUtils.isEmpty(product12)) {
				labels.add(getString(R.string.productsActivity_line_12));
				products.add(product12);
			}
			if (!TextUtils.isEmpty(product13)) {
				labels.add(getString(R.string.productsActivity_line_13));
				products.add(product13);
			}
			if (!TextUtils.isEmpty(product14)) {
				labels.add(getString(R.string.productsActivity_line_14));
				products.add(product14);
			}
		}
		
		View popupView = getLayoutInflater().inflate(R.layout.layout_popup_select_diagnosis_mode, null);
		// The popup sizes itself to its content. It is made non-focusable, so touches outside it
		// still reach the activity, where the root touch listener can dismiss it.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With PopupWindow, a style of -1 selects the default animation.
		popupWindow.setAnimationStyle(-1);
		popupWindow.setFocusable(false);
		ListView listView = (ListView) popupView.findViewById(R.id.list);
		listView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
		    	ViewHolder viewHolder;
				// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs
				// only when a row is first inflated.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.layout_popup_select_diagnosis_mode_row, null);
					viewHolder = new ViewHolder();
					viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_select_diagnosis);
					viewHolder.label = (TextView) convertView.findViewById(R.id.txt_diagnosis);
					convertView.setTag(viewHolder);
				}
				else
					viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.label.setText((String)getItem(position));
				// Rows are striped by parity. For example, position 3 gives 3 % 2 = 1, so the row
				// is grey, while position 4 gives 0, so it is white.
				if (position%2 > 0) {
					viewHolder.layout.setBackgroundResource(R.color.WHITE_GREY);
				}
				else
					viewHolder.layout.setBackgroundResource(R.color.WHITE);
				// The listener is set again on every bind so that the captured position matches
				// the row's current item, even when the view is recycled.
				viewHolder.layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectedText.setText((String)getItem(position));
						// The same position indexes both labels, through getItem, and products, so
						// the shown label and image stay paired.
						thumbnailLoader.DisplayImage(products.get(position), productImage);
						// The scroll view returns to the top so the newly loaded image starts from
						// its beginning.
						scrollView.scrollTo(0, 0);
						
						if(popupWindow != null && popupWindow.isShowing())
							popupWindow.dismiss();
					}
				});
				
				return convertView;
			}
			
			public class ViewHolder {
				public LinearLayout layout;
				public TextView label;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				// Items are the label strings. getCount and getItemId use the same list positions.
				return labels==null?null:labels.get(position);
			}
			
			@Override
			public int getCount() {
				return labels==null?0:labels.size();
			}
		});
		listView.setSelection(0);
		
		// Any touch on the root layout closes an open popup.
		findViewById(R.id.layout_recommand).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				// Returning false leaves the touch unconsumed, so normal touch handling continues
				// after the popup is closed.
				return false;
			}
		});
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_dialog_recommand_product;
	}

	/**
	 * The back button finishes the activity. The list button toggles the popup, dropping it down
	 * beneath selectedText when it is closed.
	 */
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.btn_back:
			
			finish();
			
			break;

		case R.id.btn_select_recommand_list:
			
			findViewById(R.id.btn_back).setFocusable(false);
			findViewById(R.id.btn_select_recommand_list).setFocusable(false);
			if(popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			else
				popupWindow.showAsDropDown(selectedText, 0, 0);
			break;
		}
		
		
	}
	
	/**
	 * Maps the RECOMMAND index 0 to 13 onto the line_1 to line_14 label strings and shows it in
	 * selectedText. Any other value leaves the text as it was.
	 */
	private void showProductLine(int typeID) {
		
		switch (typeID) {
		case 0:
			selectedText.setText(getString(R.string.productsActivity_line_1));
			break;
		case 1:
			selectedText.setText(getString(R.string.productsActivity_line_2));			
			break;
		case 2:
			selectedText.setText(getString(R.string.productsActivity_line_3));			
			break;
		case 3:
			selectedText.setText(getString(R.string.productsActivity_line_4));			
			break;
		case 4:
			selectedText.setText(getString(R.string.productsActivity_line_5));			
			break;
		case 5:
			selectedText.setText(getString(R.string.productsActivity_line_6));			
			break;
		case 6:
			selectedText.setText(getString(R.string.productsActivity_line_7));			
			break;
		case 7:
			selectedText.setText(getString(R.string.productsActivity_line_8));			
			break;
		case 8:
			selectedText.setText(getString(R.string.productsActivity_line_9));			
			break;
		case 9:
			selectedText.setText(getString(R.string.productsActivity_line_10));			
			break;
		case 10:
			selectedText.setText(getString(R.string.productsActivity_line_11));			
			break;
		case 11:
			selectedText.setText(getString(R.string.productsActivity_line_12));			
			break;
		case 12:
			selectedText.setText(getString(R.string.productsActivity_line_13));			
			break;
		case 13:
			selectedText.setText(getString(R.string.productsActivity_line_14));			
			break;
		default:
			break;
		}
	}

	/**
	 * View.setBackground needs API 16, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clearing the background drops the image view's reference to its background drawable when
		// the activity is destroyed.
		productImage.setBackground(null);
	}
}
