/*
 * Turns a list of image file paths into dated comparison tiles and shows them in a two-, four- or
 * six-slot layout. onInit first builds a date_time key from each file name, then sorts the keys
 * and maps them back to paths. It then turns each path into a CompareItem and fills the slots in
 * that order. The rule handler is fetched at the start of onInit, and the field indexes it reports
 * decide which underscore-separated parts of a name are read. With no items or more than six, no
 * layout is made visible.
 */
package com.dratavo.cdb.skin.register;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.JUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RegisterCompareImageActivity extends BaseActivity {
	
	public Context activityContext = null;

	/**
	 * One tile's data: the image path, the display date built in onInit, and the value text, which
	 * starts as "" so an unset value shows blank.
	 */
	public class CompareItem {
		public String date;
		public String imagePath;
		public String value = "";
		
		public String getDate() { return date; }
		public String getImagePath() { return imagePath; }
		public String getValue() { return value; }
		
		public void setDate(String date) { this.date = date; }
		public void setImagePath(String path) { this.imagePath = path; }
		public void setValue(String value) { this.value = value; }
	}

	/**
	 * Case-insensitive order for the date_time keys, so the first sort orders them ignoring letter
	 * case.
	 */
	public class IgnoreCaseComparator implements Comparator<String> {

		@Override
		public int compare(String l, String r) {
			return l.compareToIgnoreCase(r);
		}

	}
	
	/**
	 * Set in onInit before any name is parsed, and reused by every pass that reads the date, time
	 * and result fields.
	 */
	public DBSFileNameRuleHandler ruleHandler = null;

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_register_history_compare_images;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_register_history_compare_images;
	}

	@Override
	public void onInit() {
		activityContext = this;
		
		ruleHandler = DBSFileNameRuleHandler.getInstance(activityContext);
		
		// The caller passes the image paths under the extra "LIST"; every later pass iterates this
		// list or a reordering of it.
		ArrayList<String> dataFilesPath = getIntent().getStringArrayListExtra("LIST");
		ArrayList<CompareItem> compareItemList = new ArrayList<CompareItem>();
		ArrayList<String> filesList = new ArrayList<String>();
		ArrayList<String> filesPathIndex = new ArrayList<String>();
		// First pass only builds sort keys; the item made here is not stored.
		for(String filePath : dataFilesPath) {
			CompareItem  item = new CompareItem();
			String fileName = new File(filePath).getName();
			// The dot is escaped because split takes a regular expression, and element 0 is the
			// name up to the first dot.
			String [] spList = fileName.split("\\.");
			String datas [] = spList[0].split("_");
			// If the handler reported DATE at 1 and TIME at 2, a name such as
			// a_20190304_142530.jpg would give the key 20190304_142530.
			String makeFileName = datas[ruleHandler.getNumberofNameRule(DratavoFileNamingRule2019Handler.NAME_RULE.DATE)] + "_" + datas [ruleHandler.getNumberofNameRule(DratavoFileNamingRule2019Handler.NAME_RULE.TIME)];
			filesList.add(makeFileName);
		}
		
		// When the date and time fields are fixed-width digits, as the substring slicing below
		// expects, ascending text order is also time order, so earlier shots come first.
		Collections.sort(filesList, new IgnoreCaseComparator());
		for ( String filename : filesList) {
			String datas [] = filename.split("_");
			for(String filePath : dataFilesPath) {
				// Maps each sorted key back to paths by substring match on the date and time fields.
				// Each matching path is added only once, even when several keys match it.
				if(filePath.contains(datas[0]) && filePath.contains(datas[1]) && !filesPathIndex.contains(filePath)) {
					filesPathIndex.add(filePath);
				}
			}
		}
		
		// Third pass follows the sorted path order, so list index 0 is the first slot filled.
		for(String filePath : filesPathIndex) {
			CompareItem  item = new CompareItem();
			String fileName = new File(filePath).getName();
			String [] spList = fileName.split("\\.");
			String datas [] = spList[0].split("_");
			String date = datas[ruleHandler.getNumberofNameRule(DratavoFileNamingRule2019Handler.NAME_RULE.DATE)];
			String time = datas [ruleHandler.getNumberofNameRule(DratavoFileNamingRule2019Handler.NAME_RULE.TIME)];
			// The date field must have at least 8 characters and the time field at least 6, or
			// substring throws; 20190304 and 142530 become 2019-03-04 14:25:30.
			String ruleYear = date.substring(0, 4);
			String ruleMonth = date.substring(4, 6);
			String ruleDay = date.substring(6, 8);
			String ruleHour = time.substring(0, 2);
			String ruleMinutes = time.substring(2, 4);
			String ruleSeconds = time.substring(4, 6);
			String analyzedValue = datas[ruleHandler.getNumberofNameRule(DratavoFileNamingRule2019Handler.NAME_RULE.ANALYZEDRESULT)];
			item.setImagePath(filePath);
			item.setDate(ruleYear+"-"+ruleMonth+"-"+ruleDay+" "+ruleHour+":"+ruleMinutes+":"+ruleSeconds);
			// The marker XX is stored as an empty value, so that tile shows no number.
			if(analyzedValue.equals("XX")) {
				analyzedValue = "";
			}
			if(!analyzedValue.isEmpty()) {
				int value = -1;
				
				// A field that does not parse as an int only has its stack trace printed and stays
				// in the item as text.
				try {
					value = Integer.parseInt(analyzedValue);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				if(value <= -1 && value >= 100) {
					item.setValue("");
				} else {
					item.setValue(analyzedValue);
				}
			}
			item.setValue(analyzedValue);
			compareItemList.add(item);
		}
		
		
		// Count picks the layout: 1 to 2 items use the two-slot screen, 3 to 4 the four-slot, 5 to
		// 6 the six-slot. For example, 3 items fill left1, left2 and right1, and right2 stays
		// empty.
		int itemSize = compareItemList.size();
		if(itemSize > 0 && itemSize <= 2) {
			findViewById(R.id.layout_screen2).setVisibility(View.VISIBLE);
			
			screen2LeftImage = (ImageView)findViewById(R.id.img_screen2_left);
			screen2LeftValue = (TextView)findViewById(R.id.txt_screen2_left_value);
			screen2LeftDate = (TextView)findViewById(R.id.txt_screen2_left_date);
			screen2RightImage = (ImageView)findViewById(R.id.img_screen2_right);
			screen2RightValue = (TextView)findViewById(R.id.txt_screen2_right_value);
			screen2RightDate = (TextView)findViewById(R.id.txt_screen2_right_date);
			
			// JUtils.decodeFile is given the path and 480, and its bitmap goes straight into the
			// view; the same call is repeated for every slot filled.
			screen2LeftImage.setImageBitmap(JUtils.decodeFile(compareItemList.get(0).getImagePath(), 480));
			screen2LeftValue.setText(compareItemList.get(0).getValue());
			screen2LeftDate.setText(compareItemList.get(0).getDate());
			
			// The right slot is filled only when a second item exists; with one item it keeps
			// whatever the layout defines.
			if(itemSize > 1) {
				screen2RightImage.setImageBitmap(JUtils.decodeFile(compareItemList.get(1).getImagePath(), 480));
				screen2RightValue.setText(compareItemList.get(1).getValue());
				screen2RightDate.setText(compareItemList.get(1).getDate());
			}
			
		} else if( itemSize > 2 && itemSize <= 4) {
			findViewById(R.id.layout_screen4).setVisibility(View.VISIBLE);
			
			screen4Left1Image = (ImageView)findViewById(R.id.img_screen4_left1);
			screen4Left1Value = (TextView)findViewById(R.id.txt_screen4_left1_value);
			screen4Left1Date = (TextView)findViewById(R.id.txt_screen4_left1_date);
			screen4Left2Image = (ImageView)findViewById(R.id.img_screen4_left2);
			screen4Left2Value = (TextView)findViewById(R.id.txt_screen4_left2_value);
			screen4Left2Date = (TextView)findViewById(R.id.txt_screen4_left2_date);
			screen4Right1Image = (ImageView)findViewById(R.id.img_screen4_right1);
			screen4Right1Value = (TextView)findViewById(R.id.txt_screen4_right1_value);
			screen4Right1Date = (TextView)findViewById(R.id.txt_screen4_right1_date);
			screen4Right2Image = (ImageView)findViewById(R.id.img_screen4_right2);
			screen4Right2Value = (TextView)findViewById(R.id.txt_screen4_right2_value);
			screen4Right2Date = (TextView)findViewById(R.id.txt_screen4_right2_date);
			
			screen4Left1Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(0).getImagePath(), 480));
			screen4Left1Value.setText(compareItemList.get(0).getValue());
			screen4Left1Date.setText(compareItemList.get(0).getDate());
			
			screen4Left2Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(1).getImagePath(), 480));
			screen4Left2Value.setText(compareItemList.get(1).getValue());
			screen4Left2Date.setText(compareItemList.get(1).getDate());
			
			// The four-slot branch starts at 3 items, so indexes 0 to 2 always exist here and only
			// index 3 needs a check.
			screen4Right1Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(2).getImagePath(), 480));
			screen4Right1Value.setText(compareItemList.get(2).getValue());
			screen4Right1Date.setText(compareItemList.get(2).getDate());

			if(itemSize > 3) {
				screen4Right2Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(3).getImagePath(), 480));
				screen4Right2Value.setText(compareItemList.get(3).getValue());
				screen4Right2Date.setText(compareItemList.get(3).getDate());
			}
			
		} else if( itemSize > 4 && itemSize <= 6) {
			findViewById(R.id.layout_screen6).setVisibility(View.VISIBLE);
			
			screen6Left1Image = (ImageView)findViewById(R.id.img_screen6_left1);
			screen6Left1Value = (TextView)findViewById(R.id.txt_screen6_left1_value);
			screen6Left1Date = (TextView)findViewById(R.id.txt_screen6_left1_date);
			screen6Left2Image = (ImageView)findViewById(R.id.img_screen6_left2);
			screen6Left2Value = (TextView)findViewById(R.id.txt_screen6_left2_value);
			screen6Left2Date = (TextView)findViewById(R.id.txt_screen6_left2_date);
			screen6Center1Image = (ImageView)findViewById(R.id.img_screen6_center1);
			screen6Center1Value = (TextView)findViewById(R.id.txt_screen6_center1_value);
			screen6Center1Date = (TextView)findViewById(R.id.txt_screen6_center1_date);
			screen6Center2Image = (ImageView)findViewById(R.id.img_screen6_center2);
			screen6Center2Value = (TextView)findViewById(R.id.txt_screen6_center2_value);
			screen6Center2Date = (TextView)findViewById(R.id.txt_screen6_center2_date);
			screen6Right1Image = (ImageView)findViewById(R.id.img_screen6_right1);
			screen6Right1Value = (TextView)findViewById(R.id.txt_screen6_right1_value);
			screen6Right1Date =	(TextView)findViewById(R.id.txt_screen6_right1_date);
			screen6Right2Image = (ImageView)findViewById(R.id.img_screen6_right2);
			screen6Right2Value = (TextView)findViewById(R.id.txt_screen6_right2_value);
			screen6Right2Date = (TextView)findViewById(R.id.txt_screen6_right2_date);

			screen6Left1Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(0).getImagePath(), 480));
			screen6Left1Value.setText(compareItemList.get(0).getValue());
			screen6Left1Date.setText(compareItemList.get(0).getDate());
			
			screen6Left2Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(1).getImagePath(), 480));
			screen6Left2Value.setText(compareItemList.get(1).getValue());
			screen6Left2Date.setText(compareItemList.get(1).getDate());
			
			screen6Center1Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(2).getImagePath(), 480));
			screen6Center1Value.setText(compareItemList.get(2).getValue());
			screen6Center1Date.setText(compareItemList.get(2).getDate());
			
			screen6Center2Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(3).getImagePath(), 480));
			screen6Center2Value.setText(compareItemList.get(3).getValue());
			screen6Center2Date.setText(compareItemList.get(3).getDate());
			
			// The six-slot branch starts at 5 items, so indexes 0 to 4 always exist and only index
			// 5 is checked.
			screen6Right1Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(4).getImagePath(), 480));
			screen6Right1Value.setText(compareItemList.get(4).getValue());
			screen6Right1Date.setText(compareItemList.get(4).getDate());
			
			if(itemSize > 5) { 
				screen6Right2Image.setImageBitmap(JUtils.decodeFile(compareItemList.get(5).getImagePath(), 480));
				screen6Right2Value.setText(compareItemList.get(5).getValue());
				screen6Right2Date.setText(compareItemList.get(5).getDate());
			}
		} 
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}
	
	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	/**
	 * The back button and the logo button both close this screen.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_to_back:
		case R.id.btn_to_main:
			finish();
			break;
		}
	}
	
	/**
	 * These view fields are assigned only for the layout that onInit chooses; those of the other
	 * two layouts stay null.
	 */
	public ImageView screen2LeftImage;
	public TextView screen2LeftValue;
	public TextView screen2LeftDate;
	public ImageView screen2RightImage;
	public TextView screen2RightValue;
	public TextView screen2RightDate;

	public ImageView screen4Left1Image;
	public TextView screen4Left1Value;
	public TextView screen4Left1Date;
	public ImageView screen4Left2Image;
	public TextView screen4Left2Value;
	public TextView screen4Left2Date;
	public ImageView screen4Right1Image;
	public TextView screen4Right1Value;
	public TextView screen4Right1Date;
	public ImageView screen4Right2Image;
	public TextView screen4Right2Value;
	public TextView screen4Right2Date;

	public ImageView screen6Left1Image;
	public TextView screen6Left1Value;
	public TextView screen6Left1Date;
	public ImageView screen6Left2Image;
	public TextView screen6Left2Value;
	public TextView screen6Left2Date;
	public ImageView screen6Center1Image;
	public TextView screen6Center1Value;
	public TextView screen6Center1Date;
	public ImageView screen6Center2Image;
	public TextView screen6Center2Value;
	public TextView screen6Center2Date;
	public ImageView screen6Right1Image;
	public TextView screen6Right1Value;
	public TextView screen6Right1Date;
	public ImageView screen6Right2Image;
	public TextView screen6Right2Value;
	public TextView screen6Right2Date;
	
	public String [][] nameTable = null;

}
