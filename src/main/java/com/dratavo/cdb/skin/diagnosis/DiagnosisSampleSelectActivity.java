/*
 * Screen with two image pagers. One shows customer photos from a temp folder picked by the
 * DIAGNOSIS_MENU preference. The other shows sample images from SAMPLEPATH whose names start with
 * a two-letter prefix chosen by that same menu value, sorted ignoring case. onInit finds the views
 * and attaches both adapters. It fills the samples and their eight descriptions, then loads the
 * customer files, then attaches the page indicators. Moving the sample pager or pressing a sample
 * button changes the description text. A button also shows one fixed sample image and records
 * which button was pressed.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.indicator.PageIndicator;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DiagnosisSampleSelectActivity extends BaseActivity {
	
	public DiagnosisViewPager customerPager, samplePager;
	public ViewPagerAdapter customerAdapter, sampleAdapter;
	public Context context;
	public ArrayList<String> customerFiles = new ArrayList<String>();
	public ArrayList<String> sampleFiles = new ArrayList<String>();
	public String selectedSamplePath;
        
    /**
     * Each slot matches the same position in the sorted sampleFiles. Only menu values 1, 2, 3, 4,
     * 5 and 8 fill the slots; any other value leaves all eight null.
     */
    public String[] saSampleDescriptions = new String[8];
    public TextView txtDescription;
    public int nLastMenu = 0;
    /**
     * Holds the button's number from 1 to 5, not the list position. For example, btn_wrinkle_3
     * shows list position 5 but stores 3.
     */
    public int nSelectedSampleIndex = 0;
	
	@Override
    public int onGetContentViewResource() {
    	return R.layout.activity_diagnosis_sample_select;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_sample_select;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }
    
    @Override
	public void onInit() {
		Log.d("TEST", "DiagnosisSampleSelectActivity");
        
		// This must be set before setupSampleSet, because getDiagnosisMenu reads preferences
		// through context and the adapters build their ImageViews with it.
		context = this;
      
		// This must be found before setupSampleSet, which writes the first description into it.
		txtDescription = (TextView) findViewById(R.id.txt_description);
		
		// init pagers
		customerPager = (DiagnosisViewPager) findViewById(R.id.pager_customer);
		samplePager = (DiagnosisViewPager) findViewById(R.id.pager_sample);
		
		// customer pager
		customerAdapter = new ViewPagerAdapter();
		customerPager.setAdapter(customerAdapter);
		customerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		
		// sample pager
		sampleAdapter = new ViewPagerAdapter();
		samplePager.setAdapter(sampleAdapter);
		samplePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The page position indexes the eight-slot array directly, so it holds only for
				// positions 0 to 7.
				txtDescription.setText(saSampleDescriptions[arg0]);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Both adapters are attached above, so each setDataList call here refreshes a pager that
		// already exists. Samples load before customer files, but neither step depends on the
		// other.
		setupSampleSet();
		loadCustomerFiles();

		// indicator
		PageIndicator indicatorC = (PageIndicator) findViewById(R.id.indicator_custom);
		// Indicators are attached after the data lists are set, so they start with the right page
		// counts.
		indicatorC.setViewPager(customerPager);
		PageIndicator indicatorS = (PageIndicator) findViewById(R.id.indicator_sample);
		indicatorS.setViewPager(samplePager);
	}
	
    public void onClick(View view) {
    	// Only the five sample buttons and the back button are handled; any other id does nothing.
    	switch (view.getId()) {
			case R.id.btn_wrinkle_1:
			{	
				// Buttons map to sorted list positions 0, 2, 5, 6 and 7, each shown with that
				// sample's description; the list must hold at least eight files or the later
				// buttons throw IndexOutOfBoundsException.
				Bitmap bmSelected = BitmapFactory.decodeFile(sampleFiles.get(0));
				((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bmSelected);
				txtDescription.setText(saSampleDescriptions[0]);
				// List position 0 is recorded as selection 1.
				nSelectedSampleIndex = 1;
			}
			break;

			case R.id.btn_wrinkle_2:
			{	
				Bitmap bmSelected = BitmapFactory.decodeFile(sampleFiles.get(2));
				((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bmSelected);
				txtDescription.setText(saSampleDescriptions[2]);
				nSelectedSampleIndex = 2;
			}
			break;
			
			case R.id.btn_wrinkle_3:
			{	
				Bitmap bmSelected = BitmapFactory.decodeFile(sampleFiles.get(5));
				((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bmSelected);
				txtDescription.setText(saSampleDescriptions[5]);
				nSelectedSampleIndex = 3;
			}
			break;	
			
			case R.id.btn_wrinkle_4:
			{	
				Bitmap bmSelected = BitmapFactory.decodeFile(sampleFiles.get(6));
				((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bmSelected);
				txtDescription.setText(saSampleDescriptions[6]);
				nSelectedSampleIndex = 4;
			}
			break;	
			
			case R.id.btn_wrinkle_5:
			{	
				Bitmap bmSelected = BitmapFactory.decodeFile(sampleFiles.get(7));
				((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bmSelected);
				txtDescription.setText(saSampleDescriptions[7]);
				nSelectedSampleIndex = 5;
			}
			break;		
		
			case R.id.btn_to_back:
			{	
				finish();
			}
			break;
		}
    }
	
	// Compare string list(sampleFiles)
	public class CaseInsensitiveComparator implements Comparator<String>{
        @Override
        public int compare(String s, String s1) {
            return s.compareToIgnoreCase(s1);
        }
	}

	/**
	 * Maps the menu value to a file prefix and a set of description strings. Values 4 and 8 both
	 * use the acne prefix and strings. On the default branch, sampleFiles keeps its earlier value
	 * (an empty list on first use), so the sample pager shows no pages.
	 */
	private void setupSampleSet() {
		
		int nDiagnosisMenuType = getDiagnosisMenu();
		switch(nDiagnosisMenuType){
			case 8:
				// ACNE
		        sampleFiles = loadSampleFiles("ac");

		        // set description of samples
		        saSampleDescriptions[0] = getString(R.string.sample_acne_1);
				saSampleDescriptions[1] = getString(R.string.sample_acne_2);
				saSampleDescriptions[2] = getString(R.string.sample_acne_3);
				saSampleDescriptions[3] = getString(R.string.sample_acne_4);
				saSampleDescriptions[4] = getString(R.string.sample_acne_5);
				saSampleDescriptions[5] = getString(R.string.sample_acne_6);
				saSampleDescriptions[6] = getString(R.string.sample_acne_7);
				saSampleDescriptions[7] = getString(R.string.sample_acne_8);
				txtDescription.setText(saSampleDescriptions[0]);
				break;

			case 5:
				// KERATIN
		        sampleFiles = loadSampleFiles("ke");

		        // set description of samples
		        saSampleDescriptions[0] = getString(R.string.sample_keratin_1);
				saSampleDescriptions[1] = getString(R.string.sample_keratin_2);
				saSampleDescriptions[2] = getString(R.string.sample_keratin_3);
				saSampleDescriptions[3] = getString(R.string.sample_keratin_4);
				saSampleDescriptions[4] = getString(R.string.sample_keratin_5);
				saSampleDescriptions[5] = getString(R.string.sample_keratin_6);
				saSampleDescriptions[6] = getString(R.string.sample_keratin_7);
				saSampleDescriptions[7] = getString(R.string.sample_keratin_8);
				txtDescription.setText(saSampleDescriptions[0]);
				break;

			case 4:
				// ACNE
		        sampleFiles = loadSampleFiles("ac");

		        // set description of samples
		        saSampleDescriptions[0] = getString(R.string.sample_acne_1);
				saSampleDescriptions[1] = getString(R.string.sample_acne_2);
				saSampleDescriptions[2] = getString(R.string.sample_acne_3);
				saSampleDescriptions[3] = getString(R.string.sample_acne_4);
				saSampleDescriptions[4] = getString(R.string.sample_acne_5);
				saSampleDescriptions[5] = getString(R.string.sample_acne_6);
				saSampleDescriptions[6] = getString(R.string.sample_acne_7);
				saSampleDescriptions[7] = getString(R.string.sample_acne_8);
				txtDescription.setText(saSampleDescriptions[0]);
				break;

			case 3:
				// WRINKLE
		        sampleFiles = loadSampleFiles("wr");

		        // set description of samples
		        saSampleDescriptions[0] = getString(R.string.sample_wrinkle_1);
				saSampleDescriptions[1] = getString(R.string.sample_wrinkle_2);
				saSampleDescriptions[2] = getString(R.string.sample_wrinkle_3);
				saSampleDescriptions[3] = getString(R.string.sample_wrinkle_4);
				saSampleDescriptions[4] = getString(R.string.sample_wrinkle_5);
				saSampleDescriptions[5] = getString(R.string.sample_wrinkle_6);
				saSampleDescriptions[6] = getString(R.string.sample_wrinkle_7);
				saSampleDescriptions[7] = getString(R.string.sample_wrinkle_8);
				txtDescription.setText(saSampleDescriptions[0]);
				break;

			case 2:
				// SPOT
		        sampleFiles = loadSampleFiles("sp");

		        // set description of samples
		        saSampleDescriptions[0] = getString(R.string.sample_spot_1);
				saSampleDescriptions[1] = getString(R.string.sample_spot_2);
				saSampleDescriptions[2] = getString(R.string.sample_spot_3);
				saSampleDescriptions[3] = getString(R.string.sample_spot_4);
				saSampleDescriptions[4] = getString(R.string.sample_spot_5);
				saSampleDescriptions[5] = getString(R.string.sample_spot_6);
				saSampleDescriptions[6] = getString(R.string.sample_spot_7);
				saSampleDescriptions[7] = getString(R.string.sample_spot_8);
				txtDescription.setText(saSampleDescriptions[0]);
				break;

			case 1:
				// PORE
		        sampleFiles = loadSampleFiles("po");

		        // set description of samples
		        saSampleDescriptions[0] = getString(R.string.sample_pore_1);
				saSampleDescriptions[1] = getString(R.string.sample_pore_2);
				saSampleDescriptions[2] = getString(R.string.sample_pore_3);
				saSampleDescriptions[3] = getString(R.string.sample_pore_4);
				saSampleDescriptions[4] = getString(R.string.sample_pore_5);
				saSampleDescriptions[5] = getString(R.string.sample_pore_6);
				saSampleDescriptions[6] = getString(R.string.sample_pore_7);
				saSampleDescriptions[7] = getString(R.string.sample_pore_8);
				txtDescription.setText(saSampleDescriptions[0]);
				break;

			default:
				break;
		}

        // The adapter keeps this list object itself, so later changes to sampleFiles are seen only
        // after another setDataList or notifyDataSetChanged.
        sampleAdapter.setDataList(sampleFiles);
	}

	/**
	 * Reads the DIAGNOSIS_MENU integer preference.
	 */
	private int getDiagnosisMenu (){
		// get diagnosis menu
		int diagnosisMenuType = PreferenceHandler.getIntPreferences(context, "DIAGNOSIS_MENU");
		return diagnosisMenuType;
	}
	
	/**
	 * Adds the absolute path of each regular file in the temp folder and skips subfolders. The
	 * order is whatever File.listFiles returns; no sort is applied. If the folder is missing,
	 * listFiles gives null and the customer adapter keeps its empty list. Paths are appended, so a
	 * second call would add every file again.
	 */
	private void loadCustomerFiles() {
		File dir = new File(getTempPath() );   
		File[] fileList = dir.listFiles();
		if(fileList != null){
			for (File file : fileList) {
				if (file.isFile()) {
					customerFiles.add(file.getAbsolutePath());
				}
			}
			customerAdapter.setDataList(customerFiles);
		}
	}
	
	private String getTempPath(){
		// For example, menu value 3 gives CLIENT_PATH/temp/3.
		String result = Constants.CLIENT_PATH + File.separator + "temp" + File.separator + getDiagnosisMenu();
		return result;
	}
	
	/**
	 * Each page is a new ImageView decoded from the path at that position; the page object is the
	 * view itself.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		public ArrayList<String> dataList = new ArrayList<String>();
		@Override
		public int getCount() {
			// Guards against a null list set through setDataList.
			if(dataList == null || dataList.size() == 0){
				return 0;
			}else{
				return dataList.size();
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages and their keys are the same object, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override 
		public Object instantiateItem(View container, int position) {
			View v = getMenuView(position,context);
			((ViewPager) container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View)arg2);
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // Returning POSITION_NONE makes ViewPager drop and rebuild every page on
		    // notifyDataSetChanged, so a new data list appears at once.
		    return POSITION_NONE;
		}
		
		public ArrayList<String> getDataList() {
			return dataList;
		}
		
		public void setDataList(ArrayList<String> dataList) {
			this.dataList = dataList;
			// This stores the caller's list object, and notifyDataSetChanged then updates the page
			// count.
			notifyDataSetChanged();
		}
		
		public View getMenuView(final int position, Context context){
			ImageView iv = new ImageView(context);
			// BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves this
			// page's ImageView blank.
			iv.setImageBitmap(BitmapFactory.decodeFile(dataList.get(position)));
			return iv;
		}
	}
	
	/**
	 * Matches names with case-sensitive startsWith, so "AC_1.jpg" is not picked up for prefix "ac"
	 * even though the later sort ignores case. A subfolder whose name starts with the prefix is
	 * also included. If SAMPLEPATH cannot be listed, an empty list is returned.
	 */
	private ArrayList<String> loadSampleFiles(String header) {
		ArrayList<String> paths = new ArrayList<String>();
		String[] curDirFiles = new File(Constants.SAMPLEPATH).list();
		File file = null;
		
		if (curDirFiles != null) {
            for (int nFileNum = 0; nFileNum < curDirFiles.length; nFileNum++) {
            	// Only the name is tested here; the stored path is rebuilt from SAMPLEPATH and
            	// that name.
            	file = new File(Constants.SAMPLEPATH +"/"+ curDirFiles[nFileNum]);
            	if (file.getName().startsWith(header)) {
            		paths.add(Constants.SAMPLEPATH+"/"+file.getName());
                }
            }
        }

		// After sorting, position 0 is the lowest name ignoring case, which is the one onClick and
		// the first description refer to.
		if (paths.size() > 0) {
			Collections.sort(paths, new CaseInsensitiveComparator());
		}
		
		return paths;
	}

}
