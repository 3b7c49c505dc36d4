/*
 * Shows one image passed in the launch intent beside a swipeable set of sample images read from a
 * folder, and records a level from 1 to 5 chosen with the wrinkle buttons. onInit reads an image
 * count and one image path from the intent, builds one pager for each list with the inner
 * ViewPagerAdapter, then calls loadSamples. loadSamples picks a file-name prefix and eight
 * description strings from a stored menu value plus that count. Swiping the sample pager and
 * pressing a level button both update the shared description view, and the buttons also write into
 * selectedLevels at selectedPosition. Each adapter decodes a bitmap from its file path whenever
 * the pager creates a page.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

public class DiagnosisExpertSampleSelectActivity extends BaseActivity{


    /**
     * Set to this activity in onInit; the adapter's instantiateItem reads it, so pages cannot be
     * built before onInit has run.
     */
    public Context context = null;
    public DiagnosisViewPager customerPager;
    public DiagnosisViewPager samplePager;

    public ViewPagerAdapter customerAdapter;
    public ViewPagerAdapter sampleAdapter;


    /**
     * Parallel to selectedLevels: onInit adds one path here and one level 0 there, so index 0 of
     * each belongs to the same image.
     */
    public ArrayList<String> customerImagePaths = new ArrayList<>();
    public ArrayList<Integer> selectedLevels = new ArrayList<>();
    public ArrayList<String> samplePaths = new ArrayList<>();
    public TextView descriptionView;
    /**
     * Eight descriptions filled by loadSamples for the chosen set; a sample page position or a
     * button's sample slot reads the matching entry.
     */
    public String[] sampleDescriptions = new String[8];

    /**
     * Index into selectedLevels that the level buttons overwrite; it must stay below
     * selectedLevels.size(), which onInit makes 1.
     */
    public int selectedPosition = 0;
    public String imagePath;
    /**
     * Read from the IMGCOUNT extra and added to the stored menu value in loadSamples to choose the
     * sample set.
     */
    public int imageCount = 0;

    /**
     * Resource id of the logo button, handed to BaseActivity.
     */
    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_diagnosis_sample_select;
    }


    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_diagnosis_sample_select;
    }

    /**
     * Handles back and the five level buttons. Each level button shows one sample image and its
     * description, then stores its level. Levels 1 to 5 use sample slots 0, 2, 5, 6 and 7, so
     * slots 1, 3 and 4 are reached only by swiping. samplePaths.get throws if the loaded set has
     * too few files for the slot; level 5, for example, needs at least 8.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_to_back:
                finish();
                break;
            case R.id.btn_wrinkle_1:
                // decodeFile returns null for a missing or undecodable file, which leaves the
                // sample ImageView empty.
                Bitmap bm1 = BitmapFactory.decodeFile(samplePaths.get(0));
                ((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bm1);
                descriptionView.setText(sampleDescriptions[0]);
                // Uses set, not add, so the list keeps one level per image and a later press
                // replaces the earlier choice.
                selectedLevels.set(selectedPosition, 1);
                break;
            case R.id.btn_wrinkle_5:
                Bitmap bm5 = BitmapFactory.decodeFile(samplePaths.get(7));
                ((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bm5);
                descriptionView.setText(sampleDescriptions[7]);
                selectedLevels.set(selectedPosition, 5);
                break;
            case R.id.btn_wrinkle_4:
                Bitmap bm4 = BitmapFactory.decodeFile(samplePaths.get(6));
                ((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bm4);
                descriptionView.setText(sampleDescriptions[6]);
                selectedLevels.set(selectedPosition, 4);
                break;
            case R.id.btn_wrinkle_3:
                Bitmap bm3 = BitmapFactory.decodeFile(samplePaths.get(5));
                ((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bm3);
                descriptionView.setText(sampleDescriptions[5]);
                selectedLevels.set(selectedPosition, 3);
                break;
            case R.id.btn_wrinkle_2:
                Bitmap bm2 = BitmapFactory.decodeFile(samplePaths.get(2));
                ((ImageView)findViewById(R.id.img_sample)).setImageBitmap(bm2);
                descriptionView.setText(sampleDescriptions[2]);
                selectedLevels.set(selectedPosition, 2);
                break;
        }
    }

    @Override
    public void onInit() {
        context = this;

        // getExtras() must be non-null here; a missing IMGCOUNT key yields 0, which changes the
        // sum that loadSamples switches on.
        imageCount = getIntent().getExtras().getInt("IMGCOUNT");
        
        // The image pager starts with exactly this one path, and selectedLevels gets a matching
        // default 0 so that set() in onClick has a slot to write.
        customerImagePaths.add(getIntent().getExtras().getString("IMAGEPATH"));
        selectedLevels.add(0);
        // Must be looked up before loadSamples, which writes the first description into it.
        descriptionView = (TextView) findViewById(R.id.txt_description);

        customerPager = (DiagnosisViewPager) findViewById(R.id.pager_customer);
        samplePager = (DiagnosisViewPager) findViewById(R.id.pager_sample);

        customerAdapter = new ViewPagerAdapter();
        // The adapter keeps this same list object rather than a copy, so customerImagePaths and
        // customerAdapter.dataList are one list.
        customerAdapter.setDataList(customerImagePaths);
        customerPager.setAdapter(customerAdapter);

        customerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Created empty here; loadSamples hands it the sample list, so it has to exist before that
        // call.
        sampleAdapter = new ViewPagerAdapter();
        samplePager.setAdapter(sampleAdapter);

        samplePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the description in step with the swiped sample; the array has eight slots,
                // so this expects at most eight sample pages.
                descriptionView.setText(sampleDescriptions[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs only after both adapters exist and the description view has been found.
        loadSamples();

        ((PageIndicator)findViewById(R.id.indicator_custom)).setViewPager(customerPager);

        ((PageIndicator)findViewById(R.id.indicator_sample)).setViewPager(samplePager);

    }

    /**
     * Returns the stored "DIAGNOSIS_MENU" integer.
     */
    private int getDiagnosisMenu() {
        return PreferenceHandler.getIntPreferences(context, "DIAGNOSIS_MENU");
    }

    /**
     * Switches on the menu value plus imageCount. A sum of 1 or 9 loads files starting with po, 2
     * or 7 loads sp, 3 loads wr, 4 or 8 loads ac, and 5 loads ke; each case also loads its eight
     * matching strings and shows the first. For example, a menu value of 4 and a count of 5 sum to
     * 9 and load the po set. Any other sum leaves samplePaths and sampleDescriptions unchanged, so
     * on the first call the sample pager stays empty.
     */
    private void loadSamples(){

        // The stored diagnosis menu plus the image count selects the sample set
        switch (getDiagnosisMenu() + imageCount) {
            case 1:
            case 9:
                samplePaths = listSamplesWithPrefix("po");
                sampleDescriptions[0] = getString(R.string.sample_pore_1);
                sampleDescriptions[1] = getString(R.string.sample_pore_2);
                sampleDescriptions[2] = getString(R.string.sample_pore_3);
                sampleDescriptions[3] = getString(R.string.sample_pore_4);
                sampleDescriptions[4] = getString(R.string.sample_pore_5);
                sampleDescriptions[5] = getString(R.string.sample_pore_6);
                sampleDescriptions[6] = getString(R.string.sample_pore_7);
                sampleDescriptions[7] = getString(R.string.sample_pore_8);

                descriptionView.setText(sampleDescriptions[0]);

                break;
            case 2:
            case 7:
                samplePaths = listSamplesWithPrefix("sp");
                sampleDescriptions[0] = getString(R.string.sample_spot_1);
                sampleDescriptions[1] = getString(R.string.sample_spot_2);
                sampleDescriptions[2] = getString(R.string.sample_spot_3);
                sampleDescriptions[3] = getString(R.string.sample_spot_4);
                sampleDescriptions[4] = getString(R.string.sample_spot_5);
                sampleDescriptions[5] = getString(R.string.sample_spot_6);
                sampleDescriptions[6] = getString(R.string.sample_spot_7);
                sampleDescriptions[7] = getString(R.string.sample_spot_8);

                descriptionView.setText(sampleDescriptions[0]);
                break;
            case 3:
                samplePaths = listSamplesWithPrefix("wr");
                sampleDescriptions[0] = getString(R.string.sample_wrinkle_1);
                sampleDescriptions[1] = getString(R.string.sample_wrinkle_2);
                sampleDescriptions[2] = getString(R.string.sample_wrinkle_3);
                sampleDescriptions[3] = getString(R.string.sample_wrinkle_4);
                sampleDescriptions[4] = getString(R.string.sample_wrinkle_5);
                sampleDescriptions[5] = getString(R.string.sample_wrinkle_6);
                sampleDescriptions[6] = getString(R.string.sample_wrinkle_7);
                sampleDescriptions[7] = getString(R.string.sample_wrinkle_8);
                descriptionView.setText(sampleDescriptions[0]);
                break;
            case 4:
            case 8:
                samplePaths = listSamplesWithPrefix("ac");
                sampleDescriptions[0] = getString(R.string.sample_acne_1);
                sampleDescriptions[1] = getString(R.string.sample_acne_2);
                sampleDescriptions[2] = getString(R.string.sample_acne_3);
                sampleDescriptions[3] = getString(R.string.sample_acne_4);
                sampleDescriptions[4] = getString(R.string.sample_acne_5);
                sampleDescriptions[5] = getString(R.string.sample_acne_6);
                sampleDescriptions[6] = getString(R.string.sample_acne_7);
                sampleDescriptions[7] = getString(R.string.sample_acne_8);
                descriptionView.setText(sampleDescriptions[0]);
                break;
            case 5:
                samplePaths = listSamplesWithPrefix("ke");
                sampleDescriptions[0] = getString(R.string.sample_keratin_1);
                sampleDescriptions[1] = getString(R.string.sample_keratin_2);
                sampleDescriptions[2] = getString(R.string.sample_keratin_3);
                sampleDescriptions[3] = getString(R.string.sample_keratin_4);
                sampleDescriptions[4] = getString(R.string.sample_keratin_5);
                sampleDescriptions[5] = getString(R.string.sample_keratin_6);
                sampleDescriptions[6] = getString(R.string.sample_keratin_7);
                sampleDescriptions[7] = getString(R.string.sample_keratin_8);
                descriptionView.setText(sampleDescriptions[0]);
                break;
        }


        // Runs even when no case matched, so the pager is always rebuilt from the current
        // samplePaths.
        sampleAdapter.setDataList(samplePaths);
    }


    /**
     * Pager adapter over file paths that makes one ImageView per page. Each page's key object is
     * the view itself, which is why isViewFromObject compares by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        public ArrayList<String> dataList = new ArrayList<>();

        public ViewPagerAdapter(){
        }

        /**
         * Stores the given list by reference and notifies the pager; because getItemPosition
         * returns POSITION_NONE, every existing page is dropped and rebuilt.
         */
        public void setDataList(ArrayList<String> dataList){
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public ArrayList<String> getDataList(){
            return dataList;
        }

        public View getMenuView(int position, Context mContext){
            ImageView view = new ImageView(mContext);

            // Decodes the full image at its stored size each time a page is instantiated; a null
            // result gives a blank page.
            Bitmap this_previewBitmap = BitmapFactory.decodeFile(dataList.get(position));

            view.setImageBitmap(this_previewBitmap);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            // A null list and an empty list both count as zero pages.
            return (dataList == null || dataList.size() == 0) ? 0 : dataList.size();
        }

        /**
         * Uses the View-container overload and casts it to ViewPager; the returned view is the key
         * that the pager later passes to destroyItem and isViewFromObject.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View view = getMenuView(position, DiagnosisExpertSampleSelectActivity.this.context);
            ((ViewPager)container).addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged remove and recreate all pages rather than
            // keep them.
            return POSITION_NONE;
        }
    }


    /**
     * Returns the full paths of entries in Constants.SAMPLEPATH whose names begin with prefix,
     * using a case-sensitive match, in the order File.list gives them. A missing or unreadable
     * folder makes list return null, so the result is then an empty list.
     */
    private ArrayList<String> listSamplesWithPrefix(String prefix){
        ArrayList<String> imgResourceList = new ArrayList<>();

        File directory = new File(Constants.SAMPLEPATH);
        String[] files = directory.list();

        if(files != null){
            for(int i=0; i < files.length; i++){
                // The File is built only to read back its name, which equals files[i].
                File this_file = new File(Constants.SAMPLEPATH + "/"+ files[i]);
                if(this_file.getName().startsWith(prefix)){
                    imgResourceList.add(Constants.SAMPLEPATH +"/" +this_file.getName());
                }
            }
        }

        return imgResourceList;
    }
}
