/*
 * Builds the pages of a ViewPager that shows a skin diagnosis result, choosing each page's layout
 * from the integer held at that position in layoutIds: 0 gives the moisture and sebum page, 1 the
 * per-category progress bars, and 2 the spider graph with a skin age line. The constructor reads
 * every measured value from preferences once, averages the two moisture readings and, when a
 * client age is stored, asks the native library for a skin age. Page builders turn raw scores into
 * levels or texts through thresholds that loadLevelThresholds reads from a JSON asset on each
 * lookup, and they write those results into PREF_EMAIL_* preferences. Because getItemPosition
 * returns POSITION_NONE, each notifyDataSetChanged from pageUpdate rebuilds every live page and
 * repeats those preference and database calls.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.cdb.skin.setting.RecommandDataSet;
import com.dratavo.jniimagepro.JNIImageProCW;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Constants, which is where the unqualified SAMPLEPATH used in listSamplePaths
 * resolves, since no such field is declared in this class.
 */
public class ResultViewPagerAdapter extends PagerAdapter implements Constants {

    public String tag = ResultViewPagerAdapter.class.getSimpleName();

    /**
     * Must be an Activity: getMenuView receives this field from instantiateItem and casts it to
     * Activity to inflate layouts and start the recommendation screen.
     */
    public Context context = null;
    /**
     * Reassigned on every build of the spider-graph page, so it refers to the graph of the most
     * recent build.
     */
    public ViewResultSpiderGraph spiderGraph;
    public ViewResultYLJSpiderGraph yljSpiderGraph;
    public ViewResultYLJ3SpiderGraph ylj3SpiderGraph;
    public ViewResultVagheggiSpiderGraph vagheggiSpiderGraph;

    public int pageType = 0;

    /**
     * One layout id per page, in page order. getCount returns its size, and getMenuView handles
     * only the ids 0, 1 and 2. Any other id leaves the page view null.
     */
    public ArrayList<Integer> layoutIds = null;

    /**
     * Category labels of the spider-graph page, looked up again on each build. Each label carries
     * a Boolean tag that ChangeTextColorRed sets to true for highlighted categories. The click
     * listeners read that tag to decide whether to open a recommendation.
     */
    public TextView moistureText;
    public TextView poresText;
    public TextView spotsText;
    public TextView wrinklesText;
    public TextView acneText;
    public TextView keratinText;

    /**
     * Recommended product image paths loaded when the spider-graph page is built, with an empty
     * string wherever the file does not exist. Only product5Path to product10Path are read by the
     * label click listeners.
     */
    public String product1Path = null;
    public String product2Path = null;
    public String product3Path = null;
    public String product4Path = null;
    public String product5Path = null;
    public String product6Path = null;
    public String product7Path = null;
    public String product8Path = null;
    public String product9Path = null;
    public String product10Path = null;

    /**
     * Average of the positive T and U moisture readings, or -1 when neither is positive. Page 2
     * inverts it before scoring, and it is passed to the native skin age call.
     */
    public int moistureValue = -1;

    /**
     * Raw readings from preferences. They are passed unchanged to the shine graph, the advice text
     * and the skin type description on page 0.
     */
    public int moistureTValue;
    public int moistureUValue;
    public int sebumTValue;
    public int sebumUValue;
    public String sebumTImage;
    public String sebumUImage;

    /**
     * The -1 defaults are replaced in the constructor by whatever the preferences hold. Both page
     * builders treat -1 as "not measured" and skip or hide that category.
     */
    public int poresValue = -1;
    public int spotsValue = -1;
    public int wrinklesValue = -1;
    public int acneValue = -1;
    public int keratinValue = -1;

    /**
     * Keys into the JSON threshold asset, indexed by the *Index constants below, so the two orders
     * must agree. For example, spotsIndex 2 looks up "Pigmentation".
     */
    public String[] categoryNames = {"Moisture", "Pore", "Pigmentation", "Wrinkle", "Porphyrin", "Keratin"};

    /**
     * Constant variables, so they can serve as case labels in getLevelDescription. They also
     * select rows of the AverageValue tables in placeAverageAgeMarkers.
     */
    public final int moistureIndex = 0;
    public final int poresIndex = 1;
    public final int spotsIndex = 2;
    public final int wrinklesIndex = 3;
    public final int acneIndex = 4;
    public final int keratinIndex = 5;

    /**
     * Read from the database config only when clientAge > 0, otherwise left at 0. Page 2 makes the
     * skin age text visible only when this is 0.
     */
    public int skinAgeMode = 0;

    /**
     * Display density, used to turn dp sizes into pixels for the average-age markers.
     */
    public float density;

    /**
     * Set to false for position 0 and true for any other position by pageUpdate, and set to false
     * by invis.
     */
    public boolean invisible = false;

    /**
     * Each holds 0, 25, 50, 75 or 100 from getLevelScore, or -1 when the category has no value.
     * They are filled on each build of page 2, and the click listeners read them at click time for
     * logging.
     */
    public int moistureLevel;
    public int spotsLevel;
    public int poresLevel;
    public int wrinklesLevel;
    public int acneLevel;
    public int keratinLevel;

    /**
     * Result of the native skin age call. It stays 0 when no positive client age is stored.
     */
    public int skinAge = 0;
    /**
     * Read from PREF_CLIENT_AGE. Only a value above 0 enables the skin age and the average-age
     * markers on the progress page.
     */
    public int clientAge;

    /**
     * Also the starting size of the buffer in readStream, so assets of up to 524288 bytes are read
     * without growing it.
     */
    public final int chunkSize = 512 * 1024;	// growth step of the read buffer

    /**
     * Caches everything the pages will show. All preference reads for the measured values happen
     * here, so values saved after construction are not seen until a new adapter is made.
     */
    public ResultViewPagerAdapter(Context mApplicationContext, ArrayList<Integer> data, int pagetype) {

        context = mApplicationContext;

        pageType = pagetype;

        // Density is read once here and reused for every marker's pixel size.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;

        // The list is stored by reference, so later changes made by the caller change the page
        // count and the page order.
        layoutIds = data;

        clientAge = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_AGE");
        Log.d("TEST", "mAge: " + clientAge);

        moistureTValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_T");
        moistureUValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_MOISTURE_U");
        sebumTValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_T");
        sebumUValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SEBUM_U");
        sebumTImage = PreferenceHandler.getStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_T");
        sebumUImage = PreferenceHandler.getStrPreferences(context, "PREF_DIAGNOSIS_IMAGE_SEBUM_U");

        poresValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_PORES");
        spotsValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_SPOTS");
        wrinklesValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_WRINKLE");
        acneValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_ACNE");
        keratinValue = PreferenceHandler.getIntPreferences(context, "PREF_DIAGNOSIS_VALUE_KERATIN");

        // Averages only readings above zero. T=60 and U=40 give 100/2 = 50; T=60 and U=0 give 60/1
        // = 60; both at zero or below give -1. Testing tempTotal > 0 means the division only runs
        // when count is at least 1.
        int tempTotal = 0;
        int count = 0;

        if(moistureTValue > 0) {
            tempTotal += moistureTValue;
            count++;
        }
        if(moistureUValue > 0) {
            tempTotal += moistureUValue;
            count++;
        }
        moistureValue = (tempTotal > 0) ? tempTotal / count : -1;

        // With no positive client age, skinAge and skinAgeMode both stay 0 and no database access
        // happens here.
        if(clientAge > 0) {
            // Gets the cached values as they stand, including a moistureValue of -1 when no
            // moisture reading was positive. Keratin is not among the inputs.
            skinAge = new JNIImageProCW().getSkinAgeJni(clientAge, poresValue, spotsValue, wrinklesValue, acneValue, moistureValue);

            // Runs before any page is built, so the PREF_EMAIL_* values written by the page
            // builders come after it. It runs only when clientAge > 0.
            PreferenceHandler.setAllEmailDiagnosisEmpty(context);

            Log.d("TEST", "mValuePores: " + poresValue);
            Log.d("TEST", "mValueSpots: " + spotsValue);
            Log.d("TEST", "mValueWrinkles: " + wrinklesValue);
            Log.d("TEST", "mValueAcne: " + acneValue);
            Log.d("TEST", "mValueKeratin: " + keratinValue);

            // The config is read in a short open/close pair, and only the skin age mode is kept
            // from it.
            DbSkinAdapter mDbAdapter = DbSkinAdapter.getInstance(context);
            mDbAdapter.open();
            ConfigDataSet configDataSet = mDbAdapter.getConfig();
            skinAgeMode = configDataSet.getSkinAge_mode();
            mDbAdapter.close();
        }


    }

    /**
     * A null or empty list gives zero pages, so the pager never asks for a view.
     */
    @Override
    public int getCount() {
        if (layoutIds == null || layoutIds.size() == 0) {
            return 0;
        } else {
            return layoutIds.size();
        }
    }

    /**
     * instantiateItem returns the page View itself as the key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * Removes the view that instantiateItem added. The container must be a ViewPager because of
     * the cast.
     */
    @Override
    public void destroyItem(View container, int position, Object obj) {
        ((ViewPager) container).removeView((View)obj);
    }

    /**
     * Reporting every item as gone makes notifyDataSetChanged destroy and rebuild all live pages.
     * Each rebuild re-reads the thresholds, queries the database again and rewrites the email
     * preferences.
     */
    @Override
    public int getItemPosition(Object object){

        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Inflates and fills the page for layoutIds.get(position), and returns null for any id other
     * than 0, 1 or 2. The context argument is used for inflation and for loading the animation,
     * while this.context is used for preferences and the database. instantiateItem passes the
     * field, so both are the same object.
     */
    @SuppressLint("NewApi")
    public View getMenuView(int position, Context context) {

        final int layoutId = layoutIds.get(position);
        View view = null;

        switch (layoutId) {

            // Spider-graph page: skin age line, six category labels, the graph, and links to
            // recommendations.
            case 2:
                view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_result_spider_graph, null);

                PreferenceHandler.getIntPreferences(this.context, "PREF_CLIENT_SEQUENCE");
                // The skin age text is filled only for a known client age. It starts invisible and
                // turns visible only when the mode cached by the constructor is 0.
                if(clientAge > 0) {
                    String skinageStr = this.context.getString(R.string.lblresult_skinage) + " " + skinAge;

                    TextView result = (TextView) view.findViewById(R.id.skinage);
                    result.setText(skinageStr);
                    result.setVisibility(View.INVISIBLE);

                    if(skinAgeMode == 0) {
                        result.setVisibility(View.VISIBLE);
                    }
                }

                // The config is read again here, apart from the constructor. This lets the whole
                // skin age row follow the current database value even when clientAge is 0.
                DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(this.context);
                dbSkinAdapter.open();
                ConfigDataSet configDataSet = dbSkinAdapter.getConfig();
                dbSkinAdapter.close();

                // Mode 1 removes the row from the layout. Any other mode shows it, although the
                // text inside may still be invisible or unfilled.
                if(configDataSet.getSkinAge_mode() == 1) {
                    view.findViewById(R.id.layout_skinage).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.layout_skinage).setVisibility(View.VISIBLE);
                }

                // The labels are stored in fields on every build, so ChangeTextColorRed and the
                // listeners act on the labels of the most recently built page.
                moistureText = (TextView) view.findViewById(R.id.txt_moisture);
                poresText = (TextView) view.findViewById(R.id.txt_pores);
                spotsText = (TextView) view.findViewById(R.id.txt_spots);
                wrinklesText = (TextView) view.findViewById(R.id.txt_wrinkles);
                acneText = (TextView) view.findViewById(R.id.txt_acne);
                keratinText = (TextView) view.findViewById(R.id.txt_keratin);

                // Every tag is reset to false first, because ChangeTextColorRed only ever sets
                // tags to true. The listeners unbox the tag to boolean, and a null tag would throw
                // a NullPointerException.
                moistureText.setTag(false);
                poresText.setTag(false);
                spotsText.setTag(false);
                wrinklesText.setTag(false);
                acneText.setTag(false);
                keratinText.setTag(false);

                // The keratin label gets a fixed color in WORK_MODE 0. ChangeTextColorRed, which
                // runs later, can still turn it red.
                if (PreferenceHandler.getIntPreferences(this.context, "WORK_MODE") == 0) {
                    keratinText.setTextColor(Color.parseColor("#f5f5f5"));
                }


                // The layout must contain a ViewResultSpiderGraph under R.id.graph, or the cast
                // fails.
                spiderGraph = (ViewResultSpiderGraph) view.findViewById(R.id.graph);

                // The animation starts before setLevel is called below; both act on the same graph
                // view.
                Animation  resultAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_scale_up_result_graph);
                spiderGraph.startAnimation(resultAnimation);

                // Each level starts at -1 and is replaced only when the category has a value.
                // Moisture is inverted before scoring, so an average of 70 is scored as 30: higher
                // moisture gives a lower level.
                moistureLevel = -1;
                if(moistureValue > -1) {
                    moistureLevel = getLevelScore(moistureIndex, 100 - moistureValue);
                }

                poresLevel = -1;
                if(poresValue > -1) {
                    poresLevel = getLevelScore(poresIndex, poresValue);
                }

                spotsLevel = -1;
                if(spotsValue > -1) {
                    spotsLevel = getLevelScore(spotsIndex, spotsValue);
                }

                wrinklesLevel = -1;
                if(wrinklesValue > -1) {
                    wrinklesLevel = getLevelScore(wrinklesIndex, wrinklesValue);
                }

                acneLevel = -1;
                if(acneValue > -1) {
                    acneLevel = getLevelScore(acneIndex, acneValue);
                }

                keratinLevel = -1;
                if(keratinValue > -1) {
                    keratinLevel = getLevelScore(keratinIndex, keratinValue);
                }

                // Levels are saved for the email report on every build, including -1 for
                // categories that were not measured.
                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_MOISTURE_CIRCLE_VALUE", moistureLevel);
                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_PORES_CIRCLE_VALUE", poresLevel);
                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_SPOTS_CIRCLE_VALUE", spotsLevel);
                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_WRINKLES_CIRCLE_VALUE", wrinklesLevel);
                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_ACNE_CIRCLE_VALUE", acneLevel);
                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_KERATIN_CIRCLE_VALUE", keratinLevel);

                // The radius comes from the graph's layout width. A width of 600 gives 600/2 = 300
                // in integer division, so rc = 300 and r = 300 - 3 = 297, a 1% inset. The graph
                // needs a fixed width, because MATCH_PARENT and WRAP_CONTENT are negative
                // constants.
                LinearLayout.LayoutParams chartLayoutParams = (LinearLayout.LayoutParams)spiderGraph.getLayoutParams();
                float rc = chartLayoutParams.width / 2;
                float r = rc - (rc / 100);

                Log.d("TEST", "rc: " + rc);
                Log.d("TEST", "r: " + r);

                Log.d("TEST", "rc: " + (int)rc);
                Log.d("TEST", "r: " + (int)r);

                // setLevel takes the levels in the order moisture, wrinkles, pores, spots,
                // keratin, acne, which differs from the order in which they are computed above.
                spiderGraph.setLevel((int)rc, (int)r, moistureLevel, wrinklesLevel, poresLevel, spotsLevel, keratinLevel, acneLevel);

                // Uses the same argument order as setLevel. It must run after the tags are reset
                // to false above.
                ChangeTextColorRed(view,moistureLevel, wrinklesLevel, poresLevel, spotsLevel, keratinLevel, acneLevel);

                // Paths are loaded only when the database reports a last recommendation id other
                // than -1. Otherwise the fields keep what an earlier build stored, which is null
                // before any load.
                DbSkinAdapter dbSkinAdapter1 = DbSkinAdapter.getInstance(this.context);
                dbSkinAdapter1.open();

                if(dbSkinAdapter1.getLastRecommandId() != -1)
                {
                    RecommandDataSet recommandDataSet  = dbSkinAdapter1.getRecommand();

                    product1Path = recommandDataSet.getProduct_1();
                    product2Path = recommandDataSet.getProduct_2();
                    product3Path = recommandDataSet.getProduct_3();
                    product4Path = recommandDataSet.getProduct_4();
                    product5Path = recommandDataSet.getProduct_5();
                    product6Path = recommandDataSet.getProduct_6();
                    product7Path = recommandDataSet.getProduct_7();
                    product8Path = recommandDataSet.getProduct_8();
                    product9Path = recommandDataSet.getProduct_9();
                    product10Path = recommandDataSet.getProduct_10();


                    // A path that names no existing file becomes an empty string, which the
                    // listeners skip through TextUtils.isEmpty. new File(null) throws, so the data
                    // set must return non-null paths.
                    if(!(new File(product1Path).exists()))
                    {
                        product1Path = "";
                    }

                    if(!(new File(product2Path).exists()))
                    {
                        product2Path = "";
                    }

                    if(!(new File(product3Path).exists()))
                    {
                        product3Path = "";
                    }
                    if(!(new File(product4Path).exists()))
                    {
                        product4Path = "";
                    }
                    if(!(new File(product5Path).exists()))
                    {
                        product5Path = "";
                    }
                    if(!(new File(product6Path).exists()))
                    {
                        product6Path = "";
                    }
                    if(!(new File(product7Path).exists()))
                    {
                        product7Path = "";
                    }
                    if(!(new File(product8Path).exists()))
                    {
                        product8Path = "";
                    }
                    if(!(new File(product9Path).exists()))
                    {
                        product9Path = "";
                    }
                    if(!(new File(product10Path).exists()))
                    {
                        product10Path = "";
                    }
                }

                // Closed after the paths are checked, whether or not a recommendation existed.
                dbSkinAdapter1.close();

                // A label opens RecommandDialogActivity only when its tag is true and its product
                // path is non-empty. The pairs are: moisture to product8 with RECOMMAND 7, pores
                // to product9 with 8, spots to product10 with 9, wrinkles to product5 with 4, acne
                // to product6 with 5, and keratin to product7 with 6. Each RECOMMAND value is one
                // less than its product number.
                moistureText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Log.d("TEST","클릭1");
                        Log.d("TEST","levelMoisture: "+moistureLevel);

                        if((boolean) v.getTag() == true)
                        {
                            if(!TextUtils.isEmpty(product8Path))
                            {
                                // The path field is read at click time, so a later rebuild that
                                // loads a new product8Path changes what this label opens.
                                ResultViewPagerAdapter.this.context.startActivity(new Intent(ResultViewPagerAdapter.this.context, RecommandDialogActivity.class).putExtra("RECOMMAND", 7).putExtra("PRODUCT", product8Path));
                            }
                        }

                    }

                });
                poresText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("TEST","클릭2");
                        Log.d("TEST","levelPores: "+poresLevel);

                        if((boolean) v.getTag() == true)
                        {
                            if(!TextUtils.isEmpty(product9Path))
                            {
                                ResultViewPagerAdapter.this.context.startActivity(new Intent(ResultViewPagerAdapter.this.context, RecommandDialogActivity.class).putExtra("RECOMMAND", 8).putExtra("PRODUCT", product9Path));
                            }
                        }
                    }

                });
                spotsText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("TEST","클릭3");
                        Log.d("TEST","levelSpots: "+spotsLevel);
                        if((boolean) v.getTag() == true)
                        {
                            if(!TextUtils.isEmpty(product10Path))
                            {
                                ResultViewPagerAdapter.this.context.startActivity(new Intent(ResultViewPagerAdapter.this.context, RecommandDialogActivity.class).putExtra("RECOMMAND", 9).putExtra("PRODUCT", product10Path));
                            }
                        }
                    }

                });
                wrinklesText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("TEST","클릭4");
                        Log.d("TEST","levelWrinkles: "+wrinklesLevel);
                        if((boolean) v.getTag() == true)
                        {
                            if(!TextUtils.isEmpty(product5Path))
                            {
                                ResultViewPagerAdapter.this.context.startActivity(new Intent(ResultViewPagerAdapter.this.context, RecommandDialogActivity.class).putExtra("RECOMMAND", 4).putExtra("PRODUCT", product5Path));
                            }
                        }
                    }

                });
                acneText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("TEST","클릭5");
                        Log.d("TEST","levelAcne: "+acneLevel);
                        if((boolean) v.getTag() == true)
                        {
                            if(!TextUtils.isEmpty(product6Path))
                            {
                                ResultViewPagerAdapter.this.context.startActivity(new Intent(ResultViewPagerAdapter.this.context, RecommandDialogActivity.class).putExtra("RECOMMAND", 5).putExtra("PRODUCT", product6Path));
                            }
                        }
                    }

                });
                keratinText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("TEST","클릭6");
                        Log.d("TEST","levelKeratin: "+keratinLevel);
                        if((boolean) v.getTag() == true)
                        {
                            if(!TextUtils.isEmpty(product7Path))
                            {
                                ResultViewPagerAdapter.this.context.startActivity(new Intent(ResultViewPagerAdapter.this.context, RecommandDialogActivity.class).putExtra("RECOMMAND", 6).putExtra("PRODUCT", product7Path));
                            }
                        }
                    }

                });
                break;


            // Progress-bar page for wrinkles, acne, keratin, pores and spots, handled in that
            // order. Moisture has no bar here.
            case 1:

                view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_result_progress_bar, null);

                TextView mValuePores = (TextView) view.findViewById(R.id.txt_value_pores);
                TextView mValueSpots = (TextView) view.findViewById(R.id.txt_value_spots);
                TextView mValueWrinkles = (TextView) view.findViewById(R.id.txt_value_wrinkles);
                TextView mValueAcne = (TextView) view.findViewById(R.id.txt_value_acne);
                TextView mValueKeratin = (TextView) view.findViewById(R.id.txt_value_keratin);

                TextView mDescPores = (TextView) view.findViewById(R.id.txt_description_pores);
                TextView mDescSpots = (TextView) view.findViewById(R.id.txt_description_spots);
                TextView mDescWrinkles = (TextView) view.findViewById(R.id.txt_description_wrinkles);
                TextView mDescAcne = (TextView) view.findViewById(R.id.txt_description_acne);
                TextView mDescKeratin = (TextView) view.findViewById(R.id.txt_description_keratin);

                // The wrinkles bar is sized from its own layout width. The acne bar's width, read
                // next, is reused for the keratin, pores and spots bars.
                ProgressBarView progressBarView = (ProgressBarView) view.findViewById(R.id.progress_wrinkles);
                LinearLayout.LayoutParams progressWrinklesLayoutParams = (LinearLayout.LayoutParams) progressBarView.getLayoutParams();
                progressBarView.setOption(false, progressWrinklesLayoutParams.width);
                // A value of -1 hides the number and the description and blanks and disables the
                // bar. Any other value is shown, described, and, for a positive client age, marked
                // with the average for the client's age group.
                if(wrinklesValue != -1) {
                    mValueWrinkles.setText(String.valueOf(wrinklesValue));
                    mDescWrinkles.setText(getLevelDescription(wrinklesIndex, wrinklesValue));
                    progressBarView.setProgress(wrinklesValue);
                    if(clientAge > 0) {
                        placeAverageAgeMarkers(wrinklesIndex, clientAge, view.findViewById(R.id.img_avg_age_wrinkles), view.findViewById(R.id.txt_avg_age_wrinkles));
                    }
                } else {
                    mValueWrinkles.setVisibility(View.GONE);
                    mDescWrinkles.setVisibility(View.GONE);
                    progressBarView.setProgress(0);
                    progressBarView.setEnabled(false);
                    progressBarView.setVisibility(View.INVISIBLE);
                }

                // Saved for the email even when the value is -1, in which case getLevelDescription
                // returns an empty string and an empty description is stored.
                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_WRINKLES_VALUE", wrinklesValue);
                PreferenceHandler.setStrPreferences(this.context, "PREF_EMAIL_WRINKLES_DESCRIPTION", getLevelDescription(wrinklesIndex, wrinklesValue));

                progressBarView = (ProgressBarView) view.findViewById(R.id.progress_acne);
                LinearLayout.LayoutParams progressLayoutParams = (LinearLayout.LayoutParams) progressBarView.getLayoutParams();
                progressBarView.setOption(false, progressLayoutParams.width);
                if(acneValue != -1) {
                    mValueAcne.setText(String.valueOf(acneValue));
                    mDescAcne.setText(getLevelDescription(acneIndex, acneValue));
                    progressBarView.setProgress(acneValue);
                    if(clientAge > 0) {
                        placeAverageAgeMarkers(acneIndex, clientAge, view.findViewById(R.id.img_avg_age_acne), view.findViewById(R.id.txt_avg_age_acne));
                    }
                } else {
                    mValueAcne.setVisibility(View.GONE);
                    mDescAcne.setVisibility(View.GONE);
                    progressBarView.setProgress(0);
                    progressBarView.setEnabled(false);
                    progressBarView.setVisibility(View.INVISIBLE);
                }

                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_ACNE_VALUE", acneValue);
                PreferenceHandler.setStrPreferences(this.context, "PREF_EMAIL_ACNE_DESCRIPTION", getLevelDescription(acneIndex, acneValue));

                // Keratin, pores and spots reuse progressLayoutParams from the acne bar instead of
                // reading their own widths.
                progressBarView = (ProgressBarView) view.findViewById(R.id.progress_keratin);
                progressBarView.setOption(false, progressLayoutParams.width);
                if(keratinValue != -1) {
                    mValueKeratin.setText(String.valueOf(keratinValue));
                    mDescKeratin.setText(getLevelDescription(keratinIndex, keratinValue));
                    progressBarView.setProgress(keratinValue);
                    if(clientAge > 0) {
                        placeAverageAgeMarkers(keratinIndex, clientAge, view.findViewById(R.id.img_avg_age_keratin), view.findViewById(R.id.txt_avg_age_keratin));
                    }
                    if(clientAge > 0) {
                        placeAverageAgeMarkers(keratinIndex, clientAge, view.findViewById(R.id.img_avg_age_keratin), view.findViewById(R.id.txt_avg_age_keratin));
                    }
                } else {
                    mValueKeratin.setVisibility(View.GONE);
                    mDescKeratin.setVisibility(View.GONE);
                    progressBarView.setProgress(0);
                    progressBarView.setEnabled(false);
                    progressBarView.setVisibility(View.INVISIBLE);
                }

                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_KERATIN_VALUE", keratinValue);
                PreferenceHandler.setStrPreferences(this.context, "PREF_EMAIL_KERATIN_DESCRIPTION", getLevelDescription(keratinIndex, keratinValue));

                progressBarView = (ProgressBarView) view.findViewById(R.id.progress_pores);
                progressBarView.setOption(false, progressLayoutParams.width);
                if(poresValue != -1) {
                    mValuePores.setText(String.valueOf(poresValue));
                    mDescPores.setText(getLevelDescription(poresIndex, poresValue));
                    progressBarView.setProgress(poresValue);
                    if(clientAge > 0) {
                        placeAverageAgeMarkers(poresIndex, clientAge, view.findViewById(R.id.img_avg_age_pores), view.findViewById(R.id.txt_avg_age_pores));
                    }
                } else {
                    mValuePores.setVisibility(View.GONE);
                    mDescPores.setVisibility(View.GONE);
                    progressBarView.setProgress(0);
                    progressBarView.setEnabled(false);
                    progressBarView.setVisibility(View.INVISIBLE);
                }

                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_PORES_VALUE", poresValue);
                PreferenceHandler.setStrPreferences(this.context, "PREF_EMAIL_PORES_DESCRIPTION", getLevelDescription(poresIndex, poresValue));

                progressBarView = (ProgressBarView) view.findViewById(R.id.progress_spots);
                progressBarView.setOption(false, progressLayoutParams.width);
                if(spotsValue != -1) {
                    mValueSpots.setText(String.valueOf(spotsValue));
                    mDescSpots.setText(getLevelDescription(spotsIndex, spotsValue));
                    progressBarView.setProgress(spotsValue);
                    if(clientAge > 0) {
                        placeAverageAgeMarkers(spotsIndex, clientAge, view.findViewById(R.id.img_avg_age_spots), view.findViewById(R.id.txt_avg_age_spots));
                    }
                } else {
                    mValueSpots.setVisibility(View.GONE);
                    mDescSpots.setVisibility(View.GONE);
                    progressBarView.setProgress(0);
                    progressBarView.setEnabled(false);
                    progressBarView.setVisibility(View.INVISIBLE);
                }

                PreferenceHandler.setIntPreferences(this.context, "PREF_EMAIL_SPOTS_VALUE", spotsValue);
                PreferenceHandler.setStrPreferences(this.context, "PREF_EMAIL_SPOTS_DESCRIPTION", getLevelDescription(spotsIndex, spotsValue));

                break;


            // Moisture and sebum page. Both setAdviceText and getSkinTypeDescription also write
            // email and product preferences as a side effect.
            case 0:

                view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_result_moisture, null);

                TextView mTextAdviceMoistureT = (TextView) view.findViewById(R.id.txt_advice_shine_t);
                TextView mTextAdviceMoistureU = (TextView) view.findViewById(R.id.txt_advice_shine_u);
                GraphShineView shineView = (GraphShineView) view.findViewById(R.id.graph_shine);
                // Receives the four raw readings as loaded in the constructor, not the averaged
                // moistureValue.
                shineView.setValue(moistureTValue, moistureUValue, sebumTValue, sebumUValue);

                // The argument order fixes the roles inside setAdviceText: T moisture and U
                // moisture, then T sebum and U sebum.
                setAdviceText(mTextAdviceMoistureT, mTextAdviceMoistureU, moistureTValue, moistureUValue, sebumTValue, sebumUValue);
                ((TextView) view.findViewById(R.id.txt_description_level)).setText(getSkinTypeDescription(sebumTValue, sebumUValue));
                break;
        }


        return view;
    }

    /**
     * Builds the page with the adapter's own context and adds it to the pager. The returned view
     * is the key that isViewFromObject and destroyItem later receive.
     */
    @Override
    public Object instantiateItem(View container, int position) {

        View view = getMenuView(position, this.context);
        ((ViewPager)container).addView(view);
        return view;
    }

    /**
     * Marks each category whose level equals the highest level, or exceeds 75, by setting its
     * label tag to true and its text red. For example, m=25, w=50, p=50, s=0, k=-1, a=25 give tMax
     * 50, so the wrinkles and pores labels turn red. It needs the label fields from the current
     * page 2 build.
     */
    public void ChangeTextColorRed(View view,int m, int w, int p, int s, int k, int a)
    {
        int tMax = 0;

        if(m > 0)
            tMax = m;

        if(p > tMax)
            tMax = p;

        if(s > tMax)
            tMax = s;

        if(k > tMax)
            tMax = k;

        if(a > tMax)
            tMax = a;

        if(w > tMax)
            tMax = w;


        // When every level is 0 or -1, tMax stays 0 and no label is marked.
        if(tMax == 0) return;

        Log.d("TEST","===================");
        Log.d("TEST","tMax: "+tMax);


        if(m == tMax || m > 75)
        {
            moistureText.setTag(true);
        }
        if(p == tMax || p > 75)
        {
            poresText.setTag(true);
        }
        if(s == tMax || s > 75)
        {
            spotsText.setTag(true);
        }
        if(k == tMax || k > 75)
        {
            keratinText.setTag(true);
        }
        if(a == tMax || a > 75)
        {
            acneText.setTag(true);
        }
        if(w == tMax || w > 75)
        {
            wrinklesText.setTag(true);
        }

        // Only the tags set above turn labels red. The others keep their layout color, or the
        // keratin WORK_MODE color.
        if((boolean) moistureText.getTag() == true)
        {
            moistureText.setTextColor(Color.RED);
        }
        if((boolean) poresText.getTag() == true)
        {
            poresText.setTextColor(Color.RED);
        }
        if((boolean) spotsText.getTag() == true)
        {
            spotsText.setTextColor(Color.RED);
        }
        if((boolean) wrinklesText.getTag() == true)
        {
            wrinklesText.setTextColor(Color.RED);
        }
        if((boolean) acneText.getTag() == true)
        {
            acneText.setTextColor(Color.RED);
        }
        if((boolean) keratinText.getTag() == true)
        {
            keratinText.setTextColor(Color.RED);
        }
    }

    /**
     * Clears the flag without rebuilding any page, unlike pageUpdate.
     */
    public void invis()
    {
        invisible = false;
    }

    /**
     * Sets the flag from the position and then makes the pager rebuild every live page through
     * POSITION_NONE.
     */
    public void pageUpdate(int position)
    {
        if(position == 0)
        {
            invisible = false;
        }
        else invisible = true;

        notifyDataSetChanged();
    }

    /**
     * Returns SAMPLEPATH + "/" + name for each directory entry whose name starts with the given
     * prefix. The order is the one File.list gives, which is not sorted.
     */
    private ArrayList<String> listSamplePaths(String FilePath) {
        ArrayList<String> filePaths = new ArrayList<String>();
        File directory = new File(SAMPLEPATH);
        String[] files = directory.list();

        // File.list returns null when the directory is missing or cannot be read, and the result
        // is then an empty list.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = new File(SAMPLEPATH+"/"+files[i]);
                String fileName = file.getName();
                if (fileName.startsWith(FilePath)) {
                    filePaths.add(SAMPLEPATH+"/"+fileName);
                }
            }
        }
        return filePaths;
    }

    /**
     * Picks a skin type text from the T and U sebum readings, using bands 0–5, 6–19, 20–30, 31–84
     * and 85–100 for each, and saves it for the email. It then maps the text to a product skin
     * type code. For example, T=25 and U=40 fall in the 20–30 row and the 31–84 column, giving
     * level_4 and code 4.
     */
    private String getSkinTypeDescription(int sebumT, int sebumU) {
        String strDesc = "";

        // In the first five rows, a U outside 0–100 takes that row's final else, for example
        // level_1 in this row.
        if (sebumT >= 0 && sebumT <= 5) {
            if (sebumU >= 0 && sebumU <= 5) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_1);
            } else if (sebumU > 5 && sebumU <= 19) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_2);
            } else if (sebumU > 19 && sebumU <= 30) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_3);
            } else if (sebumU > 30 && sebumU <= 84) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else if (sebumU > 84 && sebumU <= 100) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_1);
            }
        } else if(sebumT > 5 && sebumT <= 19) {
            if (sebumU >= 0 && sebumU <= 5) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_2);
            } else if (sebumU > 5 && sebumU <= 19) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_2);
            } else if (sebumU > 19 && sebumU <= 30) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_3);
            } else if (sebumU > 30 && sebumU <= 84) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else if (sebumU > 84 && sebumU <= 100) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_2);
            }
        } else if(sebumT > 19 && sebumT <= 30) {
            if (sebumU >= 0 && sebumU <= 5) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_2);
            } else if (sebumU > 5 && sebumU <= 19) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_2);
            } else if (sebumU > 19 && sebumU <= 30) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_3);
            } else if (sebumU > 30 && sebumU <= 84) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else if (sebumU > 84 && sebumU <= 100) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_3);
            }
        } else if(sebumT > 30 && sebumT <= 84) {
            if (sebumU >= 0 && sebumU <= 5) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_x);
            } else if (sebumU > 5 && sebumU <= 19) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_x);
            } else if (sebumU > 19 && sebumU <= 30) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_x);
            } else if (sebumU > 30 && sebumU <= 84) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else if (sebumU > 84 && sebumU <= 100) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            }
        } else if(sebumT > 84 && sebumT <= 100) {
            if (sebumU >= 0 && sebumU <= 5) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_x);
            } else if (sebumU > 5 && sebumU <= 19) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_x);
            } else if (sebumU > 19 && sebumU <= 30) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_x);
            } else if (sebumU > 30 && sebumU <= 84) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else if (sebumU > 84 && sebumU <= 100) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_5);
            } else {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_5);
            }
        } else {
            // T outside 0–100, such as -1, lands here. This row has no final else, so a U outside
            // 0–100 leaves the text empty.
            if (sebumU >= 0 && sebumU <= 5) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_1);
            } else if (sebumU > 5 && sebumU <= 19) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_2);
            } else if (sebumU > 19 && sebumU <= 30) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_3);
            } else if (sebumU > 30 && sebumU <= 84) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_4);
            } else if (sebumU > 84 && sebumU <= 100) {
                strDesc = context.getResources().getString(R.string.skintype_desc_level_5);
            }
        }

        // Saved on every call, so each rebuild of page 0 rewrites it.
        PreferenceHandler.setStrPreferences(context, "PREF_EMAIL_MOISTURE_DESCRIPTION", strDesc);


        // The code is found by comparing the chosen text with the resource strings, not from the
        // branch taken. Levels 1 and 2 give 1, level 3 gives 2, levels 4 and 5 give 4, and text
        // equal to none of the five gives 3. If two resources had the same text, the first match
        // wins.
        if (strDesc.equals(context.getString(R.string.skintype_desc_level_1))) {
            PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_CLIENT_SKINTYPE", 1);
        } else if (strDesc.equals(context.getString(R.string.skintype_desc_level_2))) {
            PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_CLIENT_SKINTYPE", 1);
        } else if (strDesc.equals(context.getString(R.string.skintype_desc_level_3))) {
            PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_CLIENT_SKINTYPE", 2);
        } else if (strDesc.equals(context.getString(R.string.skintype_desc_level_4))) {
            PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_CLIENT_SKINTYPE", 4);
        } else if (strDesc.equals(context.getString(R.string.skintype_desc_level_5))) {
            PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_CLIENT_SKINTYPE", 4);
        } else {
            PreferenceHandler.setIntPreferences(context, "PREF_PRODUCT_CLIENT_SKINTYPE", 3);
        }

        return strDesc;
    }

    /**
     * Maps a score to 0, 25, 50, 75 or 100 using elements 1 to 4 of the category's thresholds;
     * element 0 is never read. With thresholds [0,20,40,60,80]: 15 gives 0, 20 gives 25, 59 gives
     * 50, and 85 gives 100. The array must hold at least five entries, and loadLevelThresholds
     * returns null when the key cannot be read.
     */
    private int getLevelScore(int index, int score) {

        int[] levelArray = loadLevelThresholds(categoryNames[index]);

        if(score < levelArray[1]) {
            return 0;
        } else if(score < levelArray[2]) {
            return 25;
        } else if(score < levelArray[3]) {
            return 50;
        } else if(score < levelArray[4]) {
            return 75;
        } else {
            return 100;
        }

    }

    /**
     * Uses the same banding as getLevelScore, but every category except acne takes the "Moisture"
     * thresholds. Acne uses fixed bounds 16, 32, 48 and 80, so 40 gives 50 and 80 gives 100.
     */
    private int getLevelScoreAlt(int index, int score) {
        if(index != acneIndex) {

            int[] levelArray = loadLevelThresholds(categoryNames[0]);
            if(score < levelArray[1]) {
                return 0;
            } else if(score < levelArray[2]) {
                return 25;
            } else if(score < levelArray[3]) {
                return 50;
            } else if(score < levelArray[4]) {
                return 75;
            } else {
                return 100;
            }
        } else {
            // Each bound is exclusive: 16 already falls in the 25 band.
            if(score < 16) {
                return 0;
            } else if(score < 32) {
                return 25;
            } else if(score < 48) {
                return 50;
            } else if(score < 80) {
                return 75;
            } else {
                return 100;
            }
        }
    }


    /**
     * Shows the average score for the client's gender and age group as a number and a marker
     * image. Both are placed along the bar by a left margin proportional to that average.
     */
    @SuppressLint("NewApi")
    private void placeAverageAgeMarkers(int index, int age, View markerImg, View markerText) {

        // A sequence of -1 means no stored client row, so gender comes from PREF_CLIENT_GENDER,
        // where 1 selects the male table and any other value the female one. Otherwise the client
        // row's gender string is compared with "F".
        int sequence = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_SEQUENCE");

        boolean isFemale = false;

        if(sequence == -1) {
            isFemale = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_GENDER") == 1 ? false : true;
        } else {
            DbAdapter dbAdapter = DbAdapter.getInstance(context);
            dbAdapter.open();
            RegisterCKBClient2DataSet dataSet = dbAdapter.getClient2(sequence);
            dbAdapter.close();
            // Both the returned data set and its gender string are dereferenced, so neither may be
            // null.
            isFemale = dataSet.getClient2Gender().equals("F") ? true : false;
        }

        // Ages up to 19 go to column 0, each later decade to columns 1 to 5, and 70 or more to
        // column 6; age 34 gives column 2. The tables need seven columns and a row for each
        // category index passed in.
        int agePosition = 0;

        if(age <= 19) {
            agePosition = 0;
        } else if(age >= 20 && age < 30) {
            agePosition = 1;
        } else if(age >= 30 && age < 40) {
            agePosition = 2;
        } else if(age >= 40 && age < 50) {
            agePosition = 3;
        } else if(age >= 50 && age < 60) {
            agePosition = 4;
        } else if(age >= 60 && age < 70) {
            agePosition = 5;
        } else {
            agePosition = 6;
        }

        int ageValue = 0;

        // The male table is the default and a female client switches to the female table.
        // Result-level setting 1 then replaces either with OLD_LEVEL, whatever the gender.
        ageValue = AverageValue.LEVEL_MALE[index][agePosition];

        if(isFemale) ageValue = AverageValue.LEVEL_FEMALE[index][agePosition];

        // The same preference also chooses which threshold asset loadLevelThresholds reads, so
        // marker tables and score bands switch together.
        int setting = PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL");
        if(setting == 1) {
            ageValue = AverageValue.OLD_LEVEL[index][agePosition];
        }

        ((TextView)markerText).setText(String.valueOf(ageValue));




        // The margin scale depends on screen size. With a smallest width of 600 dp or more it is 9
        // dp per unit when the height is at least 1000 dp, else 6; smaller screens use 3. At
        // density 2, height 1100 dp and ageValue 40, the image margin is 40*9*2 = 720 px and the
        // text margin 715 px. heightPixels follows the current orientation, so rotation can change
        // the scale.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightDp = (int) (metrics.heightPixels / metrics.density);
        Configuration configuration = context.getResources().getConfiguration();
        int screenWidthDp = configuration.smallestScreenWidthDp;

        // smallestScreenWidthDp does not change with rotation, so only the height test inside can
        // differ between orientations.
        if (screenWidthDp >= 600) {

            if (heightDp >= 1000) {

                LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams((int) (20 * density), (int) (15 * density));
                progressLayoutParams.leftMargin = (int) ((ageValue * 9) * density);
                markerImg.setLayoutParams(progressLayoutParams);
                markerImg.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams((int) (30 * density), (int) (30 * density));
                textLayoutParams.leftMargin = (int) ((ageValue * 9) * density) -5;
                markerText.setLayoutParams(textLayoutParams);
                markerText.setVisibility(View.VISIBLE);
            }else {

                LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams((int) (20 * density), (int) (15 * density));
                progressLayoutParams.leftMargin = (int) ((ageValue * 6) * density);
                markerImg.setLayoutParams(progressLayoutParams);
                markerImg.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams((int) (30 * density), (int) (20 * density));
                textLayoutParams.leftMargin = (int) ((ageValue * 6) * density) -5;
                markerText.setLayoutParams(textLayoutParams);
                markerText.setVisibility(View.VISIBLE);



            }


        } else {

            // On smaller screens the text shares the image's margin, without the 5 px shift used
            // on larger screens.
            LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams((int) (13 * density), (int) (8 * density));
            progressLayoutParams.leftMargin = (int) ((ageValue * 3) * density);
            markerImg.setLayoutParams(progressLayoutParams);
            markerImg.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams((int) (10 * density), (int) (10 * density));
            textLayoutParams.leftMargin = (int) ((ageValue * 3) * density);
            markerText.setLayoutParams(textLayoutParams);
            markerText.setVisibility(View.VISIBLE);
        }




    }

    /**
     * value1 and value3 are the T moisture and sebum, and value2 and value4 the U ones, and each
     * side is chosen independently. Moisture 1–50 gives advice 1 to 4 as sebum rises through below
     * 20, 20–30, 31–84 and above 84. Moisture above 50 gives advice 8 down to 5 over the same
     * bands, so T moisture 60 with T sebum 25 gives advice_7.
     */
    private void setAdviceText(TextView mTextView1, TextView mTextView2, int value1, int value2, int value3, int value4) {

        String adviceT = "";
        String adviceU = "";

        // Moisture of 0 or below, or a negative sebum, matches no branch and leaves that side's
        // advice empty.
        if(value1 > 0 && value1 <= 50) {
            if (value3 >= 0 && value3 < 20) {
                adviceT = context.getResources().getString(R.string.skintype_desc_advice_1);
            } else if(value3 >= 20 && value3 <= 30){
                adviceT = context.getResources().getString(R.string.skintype_desc_advice_2);
            } else if(value3 > 30 && value3 <= 84){
                adviceT = context.getResources().getString(R.string.skintype_desc_advice_3);
            } else if(value3 > 84){
                adviceT = context.getResources().getString(R.string.skintype_desc_advice_4);
            }
        } else if(value1 > 50){
            if(value3 >= 0 && value3 < 20) {
                adviceT = context.getResources().getString(R.string.skintype_desc_advice_8);
            } else if(value3 >= 20 && value3 <= 30){
                adviceT = context.getResources().getString(R.string.skintype_desc_advice_7);
            } else if(value3 > 30 && value3 <= 84){
                adviceT = context.getResources().getString(R.string.skintype_desc_advice_6);
            } else if(value3 > 84){
                adviceT = context.getResources().getString(R.string.skintype_desc_advice_5);
            }
        }


        if(value2 > 0 && value2 <= 50) {
            if (value4 >= 0 && value4 < 20) {
                adviceU = context.getResources().getString(R.string.skintype_desc_advice_1);
            } else if(value4 >= 20 && value4 <= 30){
                adviceU = context.getResources().getString(R.string.skintype_desc_advice_2);
            } else if(value4 > 30 && value4 <= 84){
                adviceU = context.getResources().getString(R.string.skintype_desc_advice_3);
            } else if(value4 > 84){
                adviceU = context.getResources().getString(R.string.skintype_desc_advice_4);
            }
        } else if(value2 > 50){
            if(value4 >= 0 && value4 < 20) {
                adviceU = context.getResources().getString(R.string.skintype_desc_advice_8);
            } else if(value4 >= 20 && value4 <= 30){
                adviceU = context.getResources().getString(R.string.skintype_desc_advice_7);
            } else if(value4 > 30 && value4 <= 84){
                adviceU = context.getResources().getString(R.string.skintype_desc_advice_6);
            } else if(value4 > 84){
                adviceU = context.getResources().getString(R.string.skintype_desc_advice_5);
            }
        }

        // Both texts and all four raw values are also saved for the email report, including empty
        // texts.
        mTextView1.setText(adviceT);
        mTextView2.setText(adviceU);

        PreferenceHandler.setStrPreferences(context, "PREF_EMAIL_MOISTURE_ADVICE_T", adviceT);
        PreferenceHandler.setStrPreferences(context, "PREF_EMAIL_MOISTURE_ADVICE_U", adviceU);
        PreferenceHandler.setIntPreferences(context, "PREF_EMAIL_MOISTURE_T_VALUE", value1);
        PreferenceHandler.setIntPreferences(context, "PREF_EMAIL_MOISTURE_U_VALUE", value2);
        PreferenceHandler.setIntPreferences(context, "PREF_EMAIL_SEBUM_T_VALUE", value3);
        PreferenceHandler.setIntPreferences(context, "PREF_EMAIL_SEBUM_U_VALUE", value4);
    }

    /**
     * Reads the whole threshold asset, parses it as one JSON object and returns the integers
     * stored under the category key. The asset is opened and parsed again on every call.
     */
    private int[] loadLevelThresholds(String category) {

        JSONArray jArray = new JSONArray();
        JSONObject jObject = new JSONObject();

        String levelFileName = null;

        // Setting 1 selects levelInt_old.dat and any other value levelInt.dat, so all bands follow
        // this preference at the moment of the call.
        int setting = PreferenceHandler.getIntPreferences(context, "PREF_SELECT_RESULT_LEVEL");
        if(setting == 1) {
            levelFileName = "levelInt_old.dat";
        } else {
            levelFileName = "levelInt.dat";
        }
        AssetManager assetManager = context.getResources().getAssets();
        String jsonString = "";

        InputStream inputStream;
        try {
            inputStream = assetManager.open(levelFileName);
            // new String(byte[]) decodes with the platform default charset. An empty result leaves
            // jObject as the empty object created above.
            jsonString = new String(readStream(inputStream));
            if(!TextUtils.isEmpty(jsonString)) jObject = new JSONObject(jsonString);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Read and parse errors are only logged. A missing key returns null, and an element that
        // is not an int leaves that slot and all later ones at 0 in the returned array.
        int[] levelArray = null;
        try {
            jArray = jObject.getJSONArray(category);
            int count = jArray.length();
            levelArray = new int[count];
            for(int i = 0; i < count; i++) {
                levelArray[i] = jArray.getInt(i);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return levelArray;
    }

    /**
     * Returns the level text for a score using the same bands as getLevelScore. Moisture always
     * yields an empty string. With thresholds [0,20,40,60,80], a pores score of 45 gives
     * pores_desc_level_3.
     */
    private String getLevelDescription(int index, int score) {
        String desc = "";

        // Returning here also skips the asset read for categories that were not measured.
        if(score == -1) return desc;

        int[] levelArray = loadLevelThresholds(categoryNames[index]);

        switch(index) {
            case moistureIndex:
                break;
            case poresIndex:
                desc = (score < levelArray[1]) ? context.getResources().getString(R.string.pores_desc_level_1) :
                        (score < levelArray[2]) ? context.getResources().getString(R.string.pores_desc_level_2) :
                                (score < levelArray[3]) ? context.getResources().getString(R.string.pores_desc_level_3) :
                                        (score < levelArray[4]) ? context.getResources().getString(R.string.pores_desc_level_4) : context.getResources().getString(R.string.pores_desc_level_5);
                break;
            case spotsIndex:
                desc = (score < levelArray[1]) ? context.getResources().getString(R.string.spots_desc_level_1) :
                        (score < levelArray[2]) ? context.getResources().getString(R.string.spots_desc_level_2) :
                                (score < levelArray[3]) ? context.getResources().getString(R.string.spots_desc_level_3) :
                                        (score < levelArray[4]) ? context.getResources().getString(R.string.spots_desc_level_4) : context.getResources().getString(R.string.spots_desc_level_5);
                break;
            case wrinklesIndex:
                desc = (score < levelArray[1]) ? context.getResources().getString(R.string.wrinkles_desc_level_1) :
                        (score < levelArray[2]) ? context.getResources().getString(R.string.wrinkles_desc_level_2) :
                                (score < levelArray[3]) ? context.getResources().getString(R.string.wrinkles_desc_level_3) :
                                        (score < levelArray[4]) ? context.getResources().getString(R.string.wrinkles_desc_level_4) : context.getResources().getString(R.string.wrinkles_desc_level_5);
                break;
            case acneIndex:
                desc = (score < levelArray[1]) ? context.getResources().getString(R.string.acne_desc_level_1) :
                        (score < levelArray[2]) ? context.getResources().getString(R.string.acne_desc_level_2) :
                                (score < levelArray[3]) ? context.getResources().getString(R.string.acne_desc_level_3) :
                                        (score < levelArray[4]) ? context.getResources().getString(R.string.acne_desc_level_4) : context.getResources().getString(R.string.acne_desc_level_5);
                break;
            case keratinIndex:
                desc = (score < levelArray[1]) ? context.getResources().getString(R.string.keratin_desc_level_1) :
                        (score < levelArray[2]) ? context.getResources().getString(R.string.keratin_desc_level_2) :
                                (score < levelArray[3]) ? context.getResources().getString(R.string.keratin_desc_level_3) :
                                        (score < levelArray[4]) ? context.getResources().getString(R.string.keratin_desc_level_4) : context.getResources().getString(R.string.keratin_desc_level_5);
                break;
        }

        return desc;
    }

    /**
     * Reads the stream to its end into a buffer that starts at chunkSize and grows by chunkSize
     * whenever the next 8192-byte chunk would overflow it, then returns an exact-length copy. For
     * 600000 bytes the buffer grows once to 1048576 and the result holds 600000 bytes. An
     * IOException ends reading, and the bytes read so far are returned.
     */
    private byte[] readStream(InputStream inputStream) {
        byte[] data = new byte[chunkSize];
        byte[] chunk = new byte[8192]; // size of a chunk

        int count = 0;
        int dataLength = 0;
        try {
            // read returns -1 at end of stream. Because a chunk is far smaller than chunkSize, a
            // single growth step always makes room.
            while((count = inputStream.read(chunk)) >= 0) {
                dataLength += count;
                if(dataLength > data.length) {
                    byte[] dataBackup = data;
                    data = new byte[dataBackup.length + chunkSize];
                    // Copies only the bytes held before this chunk, which fill data[0, dataLength
                    // - count). The next line places the new chunk right after them.
                    System.arraycopy(dataBackup, 0, data, 0, dataLength - count);
                }
                System.arraycopy(chunk, 0, data, dataLength - count, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Trims the buffer to dataLength, so an empty stream yields a zero-length array.
        byte[] dataBackup = data;
        data = new byte[dataLength];
        System.arraycopy(dataBackup, 0, data, 0, dataLength);

        return data;
    }

    /**
     * Converts a 1-based level to a percentage: 1 gives 0, 2 gives 25, 3 gives 50, 4 gives 75, and
     * any other value, including 0, 5 or a negative, gives 100.
     */
    private int getLevelPercent(int level) {
        int percent = 0;

        if(level == 1) {
            percent = 0;
        } else if(level == 2) {
            percent = 25;
        } else if(level == 3) {
            percent = 50;
        } else if(level == 4) {
            percent = 75;
        } else {
            percent = 100;
        }

        return percent;
    }

}
