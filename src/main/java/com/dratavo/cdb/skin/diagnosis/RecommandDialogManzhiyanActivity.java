/*
 * Shows one of ten groups of product image paths in a list, and lets the user switch groups from a
 * drop-down popup of labels. onInit fills the ten path lists, reads the starting group index from
 * the intent extra "RECOMMAND", and shows that group. It then builds a non-focusable popup whose
 * rows are the group labels. Both the first display and a row click go through showProductGroup,
 * which sets the header text and hands the matching path list to productAdapter. The popup is
 * toggled by the select button in onClick, and closed by a row click or any touch on the root
 * layout.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;

import java.io.File;
import java.util.ArrayList;

public class RecommandDialogManzhiyanActivity extends BaseActivity {
	public String logTag = RecommandDialogManzhiyanActivity.class.getSimpleName();
	/**
	 * Set to this activity in onInit and passed to the product adapter; stays null until onInit
	 * runs.
	 */
	public Context context = null;
	public TextView selectTextView;
	public ListView productList;
	public ProductsManzhiyanListAdapter productAdapter;
	/**
	 * Popup row labels, in the order showProductGroup uses, so the row at position i names the
	 * group shown by showProductGroup(i).
	 */
	public ArrayList<String> recommandLabels = new ArrayList<String>();
	/**
	 * Path lists for groups 1 to 10, filled once by buildProductPaths; group n is shown by
	 * showProductGroup(n - 1).
	 */
	public ArrayList<String> productPathsGroup1 = new ArrayList<String>(); 
	public ArrayList<String> productPathsGroup2 = new ArrayList<String>(); 
	public ArrayList<String> productPathsGroup3 = new ArrayList<String>(); 
	public ArrayList<String> productPathsGroup4 = new ArrayList<String>(); 
	public ArrayList<String> productPathsGroup5 = new ArrayList<String>(); 
	public ArrayList<String> productPathsGroup6 = new ArrayList<String>(); 
	public ArrayList<String> productPathsGroup7 = new ArrayList<String>(); 
	public ArrayList<String> productPathsGroup8 = new ArrayList<String>(); 
	public ArrayList<String> productPathsGroup9 = new ArrayList<String>(); 
	public ArrayList<String> productPathsGroup10 = new ArrayList<String>(); 
	/**
	 * Created in onInit, so the null checks guard clicks or touches that could arrive before it
	 * exists.
	 */
	public PopupWindow popupWindow;
	
	/**
	 * Order matters here: the adapter must be attached and the paths built before showProductGroup
	 * runs, and selectTextView must be found before anything writes to it.
	 */
	@Override
	public void onInit() {
		this.context = RecommandDialogManzhiyanActivity.this;
		selectTextView = (TextView) findViewById(R.id.txt_select_recommand);
		productList = (ListView) findViewById(R.id.list_products);
		productAdapter = new ProductsManzhiyanListAdapter(context);
		productList.setAdapter(productAdapter);
		buildProductPaths();
		
		// Defaults to 0 when the extra is absent, so group 1 is shown; a value outside 0..9
		// matches no case in showProductGroup and leaves the header and list as the layout and
		// adapter start.
		int showingRecommand = getIntent().getIntExtra("RECOMMAND", 0);
		// Labels 3 and 2 are added in swapped order (line_1, line_3, line_2, ...), matching cases
		// 1 and 2 of showProductGroup, so row text and header text agree.
		recommandLabels.add(getString(R.string.productsActivity_line_1));
		recommandLabels.add(getString(R.string.productsActivity_line_3));
		recommandLabels.add(getString(R.string.productsActivity_line_2));
		recommandLabels.add(getString(R.string.productsActivity_line_4));
		recommandLabels.add(getString(R.string.productsActivity_line_5));
		recommandLabels.add(getString(R.string.productsActivity_line_6));
		recommandLabels.add(getString(R.string.productsActivity_line_7));
		recommandLabels.add(getString(R.string.productsActivity_line_8));
		recommandLabels.add(getString(R.string.productsActivity_line_9));
		recommandLabels.add(getString(R.string.productsActivity_line_10));
		
		showProductGroup(showingRecommand);
		
		// Inflated without a parent because the PopupWindow, not a view group, hosts this view.
		View contentView = getLayoutInflater().inflate(R.layout.layout_popup_select_diagnosis_mode, null);
		
		// Sized to its content, so the popup is as wide and tall as the label rows need.
		popupWindow=new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 asks PopupWindow for its default animation; 0 would turn animation off.
		popupWindow.setAnimationStyle(-1);
		// A non-focusable popup does not take focus from the activity, so the select button can
		// still receive the click that toggles it closed, and touches on the root layout still
		// reach the listener below.
		popupWindow.setFocusable(false);
	    ListView listView = (ListView) contentView.findViewById(R.id.list);
	    listView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// View-holder pattern: the two child views are looked up once per inflated row and
				// cached in the row's tag, so recycled rows skip findViewById.
				RowHolder row;
				
				if(convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.layout_popup_select_diagnosis_mode_row, null);
					
					row = new RowHolder();                       				
					row.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout_select_diagnosis);
					row.labelView = (TextView) convertView.findViewById(R.id.txt_diagnosis);
					convertView.setTag(row);
				} else {
					row = (RowHolder) convertView.getTag();
				} 
				row.labelView.setText((String) getItem(position));
				// Alternating stripes: odd positions get WHITE_GREY and even ones WHITE; for
				// example, position 3 gives 3 % 2 = 1, so it is grey.
				if(position%2 > 0) {
					row.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
				} else{
					row.rowLayout.setBackgroundResource(R.color.WHITE);					
				}
				// Replaced on every bind, because a recycled row may now stand for a different
				// position and the captured final position must match the current label.
				row.rowLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// getItem here is the anonymous adapter's own method, so the header text
						// comes from recommandLabels at the clicked position.
						selectTextView.setText((String) getItem(position));
						// The row position doubles as the group index, so row 0 shows
						// productPathsGroup1 and row 9 shows productPathsGroup10.
						showProductGroup(position);
						if(popupWindow!=null&&popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					}
				});
				return convertView;
			}
			
			@Override
			public long getItemId(int arg0) {
				// The position itself serves as the id, since labels are a fixed list with no
				// separate key.
				return arg0;
			}
			
			@Override
			public Object getItem(int arg0) {
				// Indexes directly into recommandLabels; a position beyond its size throws, which
				// getCount prevents by reporting exactly that size.
				if(recommandLabels != null) {
					return recommandLabels.get(arg0);
				}
				return null;
			}
			
			@Override
			public int getCount() {
				// Ten labels are added in onInit, so the popup lists ten rows.
				if(recommandLabels != null) {
					return recommandLabels.size();
				}
				return 0;
			}
			
			// Holds the cached row views for one recycled convert view.
			public class RowHolder {
				public LinearLayout rowLayout;
				public TextView labelView;
			}
		});
	    // Starts the popup list scrolled to its first row.
	    listView.setSelection(0);
	    // A touch anywhere on the root layout closes an open popup, giving an outside-tap
	    // dismissal for the non-focusable window.
	    findViewById(R.id.layout_recommand).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				// Returning false leaves the touch unconsumed, so the root layout and normal click
				// handling still see it.
				return false;
			}
		});
		
	}

	/**
	 * Dispatches by view id: back finishes the activity, and the select button toggles the popup.
	 * Ids not listed are ignored.
	 */
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_select_recommand_list:
			// Both buttons are made non-focusable each time before the popup is toggled.
			findViewById(R.id.btn_back).setFocusable(false);
			findViewById(R.id.btn_select_recommand_list).setFocusable(false);
			// Toggle: a second press while the popup is open closes it instead of showing it
			// again.
			if(popupWindow!=null&&popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				// Anchored directly below the header text with no offset, so the label list drops
				// down from the current selection.
				popupWindow.showAsDropDown(selectTextView, 0, 0);
			}
			break;
		}
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return -1;
	}
	
	@Override
	public int getLayoutIdforTextType() {
		// Returns the same root layout whose touches close the popup.
		return R.id.layout_recommand;
	}
	
	@Override
	public int getButtonIdforLogo() {
		return -1;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onGetContentViewResource() {
		// The views looked up by id in onInit and onClick, such as txt_select_recommand,
		// list_products, layout_recommand and the two buttons, are expected to be in this layout.
		return R.layout.activity_dialog_recommand_product_manzhiyan;
	}
	
	/**
	 * Builds file paths under Constants.PRODUCTS_MANZHIYAN_PATH. File names follow
	 * products<GG><NN>.jpg, where GG is the
	 * two-digit group and NN the item number. For example, group 10, item 3 is products1003.jpg.
	 */
	private void buildProductPaths() {
		// set up paths of products
		
		// group-1
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0101.jpg"); 
		// Paths are only ever appended, so running this method a second time would duplicate every
		// entry; onInit calls it once. Group 1 holds 12 paths, items 01 to 12, in item order.
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0102.jpg"); 
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0103.jpg"); 
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0104.jpg"); 
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0105.jpg"); 
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0106.jpg"); 
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0107.jpg"); 
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0108.jpg"); 
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0109.jpg");
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0110.jpg");
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0111.jpg");
		productPathsGroup1.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0112.jpg");
		
		
		// group-2
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0201.jpg"); 
		// Group 2 holds 12 paths, products0201 to products0212, listed in the same order the
		// product list shows them.
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0202.jpg"); 
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0203.jpg"); 
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0204.jpg"); 
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0205.jpg"); 
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0206.jpg"); 
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0207.jpg"); 
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0208.jpg"); 
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0209.jpg");
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0210.jpg");
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0211.jpg");
		productPathsGroup2.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0212.jpg");

		// group-3 
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0301.jpg"); 
		// Group 3 holds 12 paths, products0301 to products0312.
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0302.jpg"); 
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0303.jpg"); 
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0304.jpg"); 
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0305.jpg"); 
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0306.jpg"); 
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0307.jpg"); 
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0308.jpg"); 
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0309.jpg");
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0310.jpg");
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0311.jpg");
		productPathsGroup3.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0312.jpg");
		
		// group-4 
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0401.jpg"); 
		// Group 4 holds 11 paths, ending at products0411, so its list is one row shorter than
		// groups 1 to 3.
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0402.jpg"); 
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0403.jpg"); 
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0404.jpg"); 
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0405.jpg"); 
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0406.jpg"); 
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0407.jpg"); 
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0408.jpg"); 
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0409.jpg");
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0410.jpg");
		productPathsGroup4.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0411.jpg");
		
		
		// group-5 
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0501.jpg"); 
		// Group 5 holds 14 paths, products0501 to products0514, tied with group 10 as the longest.
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0502.jpg"); 
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0503.jpg"); 
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0504.jpg"); 
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0505.jpg"); 
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0506.jpg"); 
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0507.jpg"); 
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0508.jpg"); 
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0509.jpg");
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0510.jpg");
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0511.jpg");
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0512.jpg");
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0513.jpg");
		productPathsGroup5.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0514.jpg");
		
		// group-6 
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0601.jpg"); 
		// Group 6 holds 11 paths, products0601 to products0611.
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0602.jpg"); 
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0603.jpg"); 
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0604.jpg"); 
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0605.jpg"); 
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0606.jpg"); 
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0607.jpg"); 
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0608.jpg"); 
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0609.jpg");
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0610.jpg");
		productPathsGroup6.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0611.jpg");
		
		// group-7 
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0701.jpg"); 
		// Group 7 holds 12 paths, products0701 to products0712.
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0702.jpg"); 
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0703.jpg"); 
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0704.jpg"); 
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0705.jpg"); 
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0706.jpg"); 
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0707.jpg"); 
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0708.jpg"); 
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0709.jpg");
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0710.jpg");
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0711.jpg");
		productPathsGroup7.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0712.jpg");
		
		// group-8 
		productPathsGroup8.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0801.jpg"); 
		// Group 8 holds 9 paths, products0801 to products0809, the shortest group.
		productPathsGroup8.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0802.jpg"); 
		productPathsGroup8.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0803.jpg"); 
		productPathsGroup8.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0804.jpg"); 
		productPathsGroup8.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0805.jpg"); 
		productPathsGroup8.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0806.jpg"); 
		productPathsGroup8.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0807.jpg"); 
		productPathsGroup8.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0808.jpg"); 
		productPathsGroup8.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0809.jpg");
		
		// group-9 
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0901.jpg"); 
		// Group 9 holds 11 paths, products0901 to products0911.
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0902.jpg"); 
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0903.jpg"); 
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0904.jpg"); 
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0905.jpg"); 
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0906.jpg"); 
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0907.jpg"); 
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0908.jpg"); 
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0909.jpg");
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0910.jpg");
		productPathsGroup9.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products0911.jpg");
		
		// group-10 
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1001.jpg"); 
		// Group 10 holds 14 paths and is the only group with a two-digit group number in its file
		// names; for example, its first item is products1001.jpg.
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1002.jpg"); 
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1003.jpg"); 
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1004.jpg"); 
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1005.jpg"); 
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1006.jpg"); 
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1007.jpg"); 
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1008.jpg"); 
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1009.jpg");
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1010.jpg");
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1011.jpg");
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1012.jpg");
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1013.jpg");
		productPathsGroup10.add(Constants.PRODUCTS_MANZHIYAN_PATH + File.separator + "products1014.jpg");
	}
	
	/**
	 * Maps a zero-based index to a header label and a path list. Indices 1 and 2 pair line_3 with
	 * group 2 and line_2 with group 3, matching the label order built in onInit. For example,
	 * showProductGroup(4) shows line_5 and the 14 paths of group 5. Any index outside 0..9 falls
	 * through every case and changes nothing.
	 */
	private void showProductGroup(int showingRecommand) {
		switch(showingRecommand) {
		case 0:
			selectTextView.setText(getString(R.string.productsActivity_line_1));
			// The adapter receives the field's list itself, so the selected group's list is passed
			// to it rather than copied here.
			productAdapter.setDataSetList(productPathsGroup1);
			break;
			
		case 1:
			selectTextView.setText(getString(R.string.productsActivity_line_3));
			productAdapter.setDataSetList(productPathsGroup2);
			break;
			
		case 2:
			selectTextView.setText(getString(R.string.productsActivity_line_2));
			productAdapter.setDataSetList(productPathsGroup3);
			break;
			
		case 3:
			selectTextView.setText(getString(R.string.productsActivity_line_4));
			productAdapter.setDataSetList(productPathsGroup4);
			break;
			
		case 4:
			selectTextView.setText(getString(R.string.productsActivity_line_5));
			productAdapter.setDataSetList(productPathsGroup5);
			break;
			
		case 5:
			selectTextView.setText(getString(R.string.productsActivity_line_6));
			productAdapter.setDataSetList(productPathsGroup6);
			break;
			
		case 6:
			selectTextView.setText(getString(R.string.productsActivity_line_7));
			productAdapter.setDataSetList(productPathsGroup7);
			break;
			
		case 7:
			selectTextView.setText(getString(R.string.productsActivity_line_8));
			productAdapter.setDataSetList(productPathsGroup8);
			break;
			
		case 8:
			selectTextView.setText(getString(R.string.productsActivity_line_9));
			productAdapter.setDataSetList(productPathsGroup9);
			break;
			
		case 9:
			selectTextView.setText(getString(R.string.productsActivity_line_10));
			productAdapter.setDataSetList(productPathsGroup10);
			break;
		
		}
	}
}
