/*
 * Builds the pages of a skin-diagnosis email report for a ViewPager. The constructor reads the
 * results from shared preferences once, keeps them in fields, and decides which of two pages exist
 * by adding type codes to pageTypes: a moisture/sebum page and a per-metric value page. When the
 * pager asks for a page, instantiateItem calls getMenuView, which inflates the layout for that
 * position's type and fills it. The value page also reads config and client rows from the
 * databases, sizes the progress bars, draws the spider graph, and then calls ChangeTextColorRed
 * and showAverageAge to highlight labels and place the age-average markers. The context passed in
 * must be an Activity, because getMenuView casts it to inflate layouts.
 */
package com.dratavo.cdb.skin.email;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.GraphShineView;
import com.dratavo.cdb.skin.diagnosis.ProgressBarView;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ThumbnailLoader;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.jniimagepro.JNIImageProCW;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Pager positions map to pageTypes entries, not to fixed pages, so position 0 is the moisture page
 * only when that page exists.
 */
public class EmailViewPagerAdapter extends PagerAdapter implements Constants {
    /**
     * Row indexes into the Constants.AverageValue tables; showAverageAge receives one of these as
     * its type argument to pick the metric's average level.
     */
    public final int moistureIndex = 0, poresIndex = 1, spotsIndex = 2, wrinklesIndex = 3, acneIndex = 4, keratinIndex = 5;
    public String TAG = EmailViewPagerAdapter.class.getSimpleName();
    public Context context;
    /**
     * Display density scale factor, used in showAverageAge to turn dp sizes and margins into
     * pixels.
     */
    public float density;

    /**
     * Takes a snapshot of every result from preferences into fields, so later preference changes
     * reach only the few values that getMenuView reads again itself. sequence is kept as
     * diagnosisSeq, which the shown code only logs.
     */
    public EmailViewPagerAdapter(Context context, int sequence) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;

        releaseVersion = PreferenceHandler.getBoolPreferences(this.context, "PREF_CHECK_VERSION_RELEASE");
        clientAge = PreferenceHandler.getIntPreferences(this.context, "PREF_CLIENT_AGE");
        this.diagnosisSeq = sequence;

        // For the five metrics, a stored value of -1 means "not measured": the value page hides
        // that metric's text and bar.
        moistureValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_MOISTURE_VALUE");
        poresValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_PORES_VALUE");
        poresDescription = PreferenceHandler.getStrPreferences(this.context, "PREF_EMAIL_PORES_DESCRIPTION");
        spotsValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_SPOTS_VALUE");
        spotsDescription = PreferenceHandler.getStrPreferences(this.context, "PREF_EMAIL_SPOTS_DESCRIPTION");
        wrinklesValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_WRINKLES_VALUE");
        wrinklesDescription = PreferenceHandler.getStrPreferences(this.context, "PREF_EMAIL_WRINKLES_DESCRIPTION");
        acneValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_ACNE_VALUE");
        acneDescription = PreferenceHandler.getStrPreferences(this.context, "PREF_EMAIL_ACNE_DESCRIPTION");
        keratinValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_KERATIN_VALUE");
        keratinDescription = PreferenceHandler.getStrPreferences(this.context, "PREF_EMAIL_KERATIN_DESCRIPTION");

        moistureCircleValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_MOISTURE_CIRCLE_VALUE");
        poresCircleValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_PORES_CIRCLE_VALUE");
        spotsCircleValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_SPOTS_CIRCLE_VALUE");
        wrinklesCircleValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_WRINKLES_CIRCLE_VALUE");
        acneCircleValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_ACNE_CIRCLE_VALUE");
        keratinCircleValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_KERATIN_CIRCLE_VALUE");

        // T and U are two separate readings for moisture and sebum. All four are passed straight
        // to the moisture graph.
        moistureTValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_MOISTURE_T_VALUE");
        moistureUValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_MOISTURE_U_VALUE");
        sebumTValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_SEBUM_T_VALUE");
        sebumUValue = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_SEBUM_U_VALUE");
        moistureAdviceT = PreferenceHandler.getStrPreferences(this.context, "PREF_EMAIL_MOISTURE_ADVICE_T");
        moistureAdviceU = PreferenceHandler.getStrPreferences(this.context, "PREF_EMAIL_MOISTURE_ADVICE_U");
        moistureDescription = PreferenceHandler.getStrPreferences(this.context, "PREF_EMAIL_MOISTURE_DESCRIPTION");

        // Added before the value page, so when both pages exist the moisture page is position 0.
        // Only the T and U readings decide this; for example moistureT = -1 and moistureU = 30
        // still adds the page, while moistureValue plays no part.
        if(moistureTValue > -1 || moistureUValue > -1){
            pageTypes.add(moisturePageType);
        }

        // Any one of the five metrics at 0 or more is enough for the value page. If this test and
        // the one above both fail, pageTypes stays empty and getCount returns 0.
        if(poresValue >= 0 || spotsValue >= 0 || wrinklesValue >= 0 || acneValue >= 0 || keratinValue >= 0) {
            pageTypes.add(valuePageType);
        }

        // Skin age is computed only for a known age. The native call gets the age, four metrics
        // and moisture, but not keratin, and its result is appended to the label after a space.
        if(clientAge > 0) {
            JNIImageProCW mJNIImagePro = new JNIImageProCW();
            int skinage_value = mJNIImagePro.getSkinAgeJni(clientAge, poresValue, spotsValue, wrinklesValue, acneValue, moistureValue);

            skinAgeText = this.context.getString(R.string.lblresult_skinage);
            skinAgeText += " " + skinage_value;

            // The config row is read between open and close. Mode 0 turns the skin age on; any
            // other mode leaves showSkinAge at its default of false.
            DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(this.context);
            dbSkinAdapter.open();
            int mode = dbSkinAdapter.getConfig().getSkinAge_mode();
            dbSkinAdapter.close();

            if (mode == 0) {
                showSkinAge = true;
            }
        } else {
            // With no age, the label keeps only a trailing space and stays hidden.
            skinAgeText = this.context.getString(R.string.lblresult_skinage);
            skinAgeText += " ";
            showSkinAge = false;
        }
    }

    /**
     * Static accessor that lets the inner ThumbnailAdapter reach the outer adapter's context.
     */
    public static Context getContext(EmailViewPagerAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getCount() {
        // Both branches of the conditional give pageTypes.size(), so the count equals the number
        // of page types added in the constructor.
        return pageTypes.size() == 0 ? 0 : pageTypes.size();
    }

    @SuppressLint("NewApi")
    public View getMenuView(int position, Context context) {
        View layout = null;
        switch(pageTypes.get(position)) {
            case 0: {
                layout = ((Activity) context).getLayoutInflater().inflate( R.layout.layout_email_moisture, null);

                GraphShineView moistureGraph = (GraphShineView) layout.findViewById(R.id.graph_shine);
                moistureGraph.setValue(moistureTValue,moistureUValue,sebumTValue,sebumUValue);

                TextView adviceT = (TextView) layout.findViewById(R.id.txt_advice_shine_t);
                adviceT.setText(moistureAdviceT);

                TextView adviceU = (TextView) layout.findViewById(R.id.txt_advice_shine_u);
                adviceU.setText(moistureAdviceU);

                TextView descriptionLevel = (TextView) layout.findViewById(R.id.txt_description_level);
                descriptionLevel.setText(moistureDescription);

                TextView memo = (TextView) layout.findViewById(R.id.txt_email_memo);
                // The memo is read fresh on every build, and when it is empty the layout's own
                // default text is left in place.
                String memoText = PreferenceHandler.getStrPreferences(this.context, "PREF_DIAGNOSIS_VALUE_COMMENTS");
                if(!TextUtils.isEmpty(memoText)) {
                    memo.setText(memoText);
                }
                break;
            }
            case 1: {
                // A client sequence of -1 means no registered client. In that case the skin-age
                // row is always shown; otherwise it is hidden only when the config's skin age mode
                // is 1.
                int client_id = PreferenceHandler.getIntPreferences(this.context, "PREF_CLIENT_SEQUENCE");

                layout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_email_value, null);
                DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(this.context);
                dbSkinAdapter.open();
                ConfigDataSet configDataSet = dbSkinAdapter.getConfig();
                dbSkinAdapter.close();
                if(client_id == -1) {
                    layout.findViewById(R.id.layout_skinage).setVisibility(View.VISIBLE);
                } else {
                    if(configDataSet.getSkinAge_mode() == 1) {
                        layout.findViewById(R.id.layout_skinage).setVisibility(View.GONE);
                    } else {
                        layout.findViewById(R.id.layout_skinage).setVisibility(View.VISIBLE);
                    }
                }

                TextView txt_email_client = (TextView) layout.findViewById(R.id.txt_email_client);
                TextView txt_email_date = (TextView) layout.findViewById(R.id.txt_email_date);

                TextView txt_value_pores = (TextView) layout.findViewById(R.id.txt_value_pores);
                TextView txt_value_spots = (TextView) layout.findViewById(R.id.txt_value_spots);
                TextView txt_value_wrinkles = (TextView) layout.findViewById(R.id.txt_value_wrinkles);
                TextView txt_value_acne = (TextView) layout.findViewById(R.id.txt_value_acne);
                TextView txt_value_keratin = (TextView) layout.findViewById(R.id.txt_value_keratin);

                TextView txt_description_pores = (TextView) layout.findViewById(R.id.txt_description_pores);
                TextView txt_description_spots = (TextView) layout.findViewById(R.id.txt_description_spots);
                TextView txt_description_wrinkles = (TextView) layout.findViewById(R.id.txt_description_wrinkles);
                TextView txt_description_acne = (TextView) layout.findViewById(R.id.txt_description_acne);
                TextView txt_description_keratin = (TextView) layout.findViewById(R.id.txt_description_keratin);

                TextView txt_email_memo = (TextView) layout.findViewById(R.id.txt_email_memo);

                // The config is read again for the language, which picks the date pattern and the
                // Dutch label below.
                dbSkinAdapter = DbSkinAdapter.getInstance(this.context);
                dbSkinAdapter.open();
                ConfigDataSet config = dbSkinAdapter.getConfig();
                String language = config.getLanguage();
                int skinAge_mode = config.getSkinAge_mode();
                dbSkinAdapter.close();

                SimpleDateFormat formatter;
                // Year-first pattern for "ko", "ja" and any language code containing "zh",
                // day-first for every other language. Formatting uses the device's default locale,
                // not the configured language.
                if (language.equals("ko") || language.equals("ja") || language.contains("zh")) {
                    formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                } else {
                    formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                }

                // Dutch replaces the moisture label with the combined moisture/sebum string.
                if(language.equals("nl")){
                    TextView moistureView = (TextView)layout.findViewById(R.id.txt_moisture);
                    moistureView.setText(this.context.getString(R.string.modemoisture_sebum));
                }

                // The date shown is the current time when the page is built, so recreating the
                // page updates it.
                Calendar calendar = Calendar.getInstance();
                String strDate = formatter.format(calendar.getTime());

                txt_email_date.setText(strDate);

                DbAdapter mDbAdapter = DbAdapter.getInstance(this.context);
                RegisterCKBClient2DataSet client;
                mDbAdapter.open();

                // Same preference key as client_id above, read again for the client-name lookup.
                int client_sequence = PreferenceHandler.getIntPreferences(this.context, "PREF_CLIENT_SEQUENCE");
                Log.d("TSET", "client_id: " + client_sequence);
                Log.d("TSET", "mDiagnosisSeq: " + diagnosisSeq);

                if(client_sequence != -1){
                    client = mDbAdapter.getClient2(client_sequence);
                    Log.d("TEST", "getClient2SurName: " + client.getClient2SurName());
                    Log.d("TEST", "getClient2Name: " + client.getClient2Name());

                    // The title shows "surname name" through the email title format string only
                    // when a client row exists and its surname is non-empty; every other case
                    // shows the no-client string.
                    if(client != null && !TextUtils.isEmpty(client.getClient2SurName())) {
                        txt_email_client.setText(String.format(this.context.getResources().getString(R.string.email_title_name_format), (client.getClient2SurName() +" "+ client.getClient2Name())));
                    } else {
                        txt_email_client.setText(this.context.getResources().getString(R.string.no_client_name));
                    }
                } else {
                    txt_email_client.setText(this.context.getResources().getString(R.string.no_client_name));
                }

                // Closes the client database after the only lookup made in this page build.
                mDbAdapter.close();

                String comments = PreferenceHandler.getStrPreferences(this.context, "PREF_DIAGNOSIS_VALUE_COMMENTS");
                Log.d("TEST", "comment: " + comments);
                if(!TextUtils.isEmpty(comments)) {
                    txt_email_memo.setText(comments);
                }

                // Every metric block follows the same pattern: the bar gets its width, then -1
                // hides the value and description (GONE) and makes the bar INVISIBLE, so the row
                // keeps its space. The average marker is placed only when an age is known.
                ProgressBarView progress_wrinkles = (ProgressBarView) layout.findViewById(R.id.progress_wrinkles);
                LayoutParams mParams_wrinkles = (LayoutParams) progress_wrinkles.getLayoutParams();
                progress_wrinkles.setOption(false, mParams_wrinkles.width);
                if (wrinklesValue != -1) {
                    txt_value_wrinkles.setText(String.valueOf(wrinklesValue));
                    txt_description_wrinkles.setText(wrinklesDescription);
                    progress_wrinkles.setProgress(wrinklesValue);
                    if (clientAge > 0)
                        showAverageAge(wrinklesIndex, clientAge, layout.findViewById(R.id.img_avg_age_wrinkles), layout.findViewById(R.id.txt_avg_age_wrinkles));
                } else {
                    txt_value_wrinkles.setVisibility(View.GONE);
                    txt_description_wrinkles.setVisibility(View.GONE);
                    progress_wrinkles.setProgress(0);
                    progress_wrinkles.setEnabled(false);
                    progress_wrinkles.setVisibility(View.INVISIBLE);
                }

                ProgressBarView progress_acne = (ProgressBarView) layout.findViewById(R.id.progress_acne);
                LayoutParams mParams_acne = (LayoutParams) progress_acne.getLayoutParams();
                progress_acne.setOption(false, mParams_acne.width);
                if (acneValue != -1) {
                    txt_value_acne.setText(String.valueOf(acneValue));
                    txt_description_acne.setText(acneDescription);
                    progress_acne.setProgress(acneValue);
                    if (clientAge > 0) {
                        showAverageAge(acneIndex, clientAge, layout.findViewById(R.id.img_avg_age_acne), layout.findViewById(R.id.txt_avg_age_acne));
                    }
                } else {
                    txt_value_acne.setVisibility(View.GONE);
                    txt_description_acne.setVisibility(View.GONE);
                    progress_acne.setProgress(0);
                    progress_acne.setEnabled(false);
                    progress_acne.setVisibility(View.INVISIBLE);
                }

                ProgressBarView progress_keratin = (ProgressBarView) layout.findViewById(R.id.progress_keratin);
                // Keratin, pores and spots bars take their width from the acne bar's layout
                // params, so changing the acne bar's width in the layout also changes these three.
                progress_keratin.setOption(false, mParams_acne.width);
                if (keratinValue != -1) {
                    txt_value_keratin.setText(String.valueOf(keratinValue));
                    txt_description_keratin.setText(keratinDescription);
                    progress_keratin.setProgress(keratinValue);
                    if (clientAge > 0) {
                        showAverageAge(keratinIndex, clientAge, layout.findViewById(R.id.img_avg_age_keratin), layout.findViewById(R.id.txt_avg_age_keratin));
                    }
                } else {
                    txt_value_keratin.setVisibility(View.GONE);
                    txt_description_keratin.setVisibility(View.GONE);
                    progress_keratin.setProgress(0);
                    progress_keratin.setEnabled(false);
                    progress_keratin.setVisibility(View.INVISIBLE);
                }

                ProgressBarView progress_pores = (ProgressBarView) layout.findViewById(R.id.progress_pores);
                progress_pores.setOption(false, mParams_acne.width);
                if (poresValue != -1) {
                    txt_value_pores.setText(String.valueOf(poresValue));
                    txt_description_pores.setText(poresDescription);
                    progress_pores.setProgress(poresValue);
                    if (clientAge > 0) {
                        showAverageAge(poresIndex, clientAge, layout.findViewById(R.id.img_avg_age_pores), layout.findViewById(R.id.txt_avg_age_pores));
                    }
                } else {
                    txt_value_pores.setVisibility(View.GONE);
                    txt_description_pores.setVisibility(View.GONE);
                    progress_pores.setProgress(0);
                    progress_pores.setEnabled(false);
                    progress_pores.setVisibility(View.INVISIBLE);
                }

                ProgressBarView progress_spots = (ProgressBarView) layout.findViewById(R.id.progress_spots);
                progress_spots.setOption(false, mParams_acne.width);
                if (spotsValue != -1) {
                    txt_value_spots.setText(String.valueOf(spotsValue));
                    txt_description_spots.setText(spotsDescription);
                    progress_spots.setProgress(spotsValue);
                    if (clientAge > 0) {
                        showAverageAge(spotsIndex, clientAge, layout.findViewById(R.id.img_avg_age_spots), layout.findViewById(R.id.txt_avg_age_spots));
                    }
                } else {
                    txt_value_spots.setVisibility(View.GONE);
                    txt_description_spots.setVisibility(View.GONE);
                    progress_spots.setProgress(0);
                    progress_spots.setEnabled(false);
                    progress_spots.setVisibility(View.INVISIBLE);
                }

                // The text is set even when hidden; it is hidden first and made visible only if
                // the constructor set showSkinAge.
                TextView skinage = (TextView)layout.findViewById(R.id.skinage);
                skinage.setText(skinAgeText);
                skinage.setVisibility(View.INVISIBLE);
                if(showSkinAge) {
                    skinage.setVisibility(View.VISIBLE);
                }


                // The graph's radii come from its layout width, which needs a fixed pixel width in
                // the layout. Example: width 400 gives width_circle 200 and width_circle_min
                // (int)(200 - 2.0) = 198. The circle values are read fresh from preferences, and
                // setLevel takes them in the order moisture, wrinkles, pores, spots, keratin,
                // acne.
                EmailResultSpiderGraph spidergraph = (EmailResultSpiderGraph) layout.findViewById(R.id.graph);
                int moisture = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_MOISTURE_CIRCLE_VALUE");
                int pores = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_PORES_CIRCLE_VALUE");
                int spots = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_SPOTS_CIRCLE_VALUE");
                int wrinkles = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_WRINKLES_CIRCLE_VALUE");
                int acne = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_ACNE_CIRCLE_VALUE");
                int keratin = PreferenceHandler.getIntPreferences(this.context, "PREF_EMAIL_KERATIN_CIRCLE_VALUE");
                int mWidth = spidergraph.getLayoutParams().width;
                int width_circle = mWidth / 2;
                int width_circle_min = (int)(width_circle-(width_circle/ 100.0F));
                spidergraph.setLevel(width_circle, width_circle_min, moisture, wrinkles, pores, spots, keratin, acne);
                // Highlights use the same circle values as the graph, not the metric values shown
                // as text.
                ChangeTextColorRed(layout, moisture, wrinkles, pores, spots, keratin, acne);
                break;
            }
            default:
                break;
        }

        return layout;
    }

    /**
     * Finds the largest of the six values, starting from 0, so a negative value never becomes the
     * maximum. Every label equal to that maximum turns red, and then every label above 75 turns
     * red as well. Example: moisture 40, pores 80, spots 80 gives a maximum of 80, so pores and
     * spots turn red twice and moisture stays unchanged. Colors are only ever set to red, which
     * works because each call gets a freshly inflated layout.
     */
    public void ChangeTextColorRed(View v, int moisture, int wrinkles, int pores, int spots, int keratin, int acne) {
        // if there are more than 1 biggest values, pull out them all
        // if all 6 value is 0, do not pull out
        int UV_Symptoms = 0;

        // Biggest Value
        if (moisture > 0)
            UV_Symptoms = moisture;
        if (pores > UV_Symptoms)
            UV_Symptoms = pores;
        if (spots > UV_Symptoms)
            UV_Symptoms = spots;
        if (keratin > UV_Symptoms)
            UV_Symptoms = keratin;
        if (acne > UV_Symptoms)
            UV_Symptoms = acne;
        if (wrinkles > UV_Symptoms)
            UV_Symptoms = wrinkles;

        // All values 0 or below means nothing turns red; the above-75 check below cannot apply in
        // that case either.
        if (UV_Symptoms == 0)
            return;

        if (moisture == UV_Symptoms) {
            TextView moistureText = (TextView) v.findViewById(R.id.txt_moisture);
            moistureText.setTextColor(Color.RED);
        }
        if (pores == UV_Symptoms) {
            TextView poresText = (TextView) v.findViewById(R.id.txt_pores);
            poresText.setTextColor(Color.RED);
        }
        if (spots == UV_Symptoms) {
            TextView spotsText = (TextView) v.findViewById(R.id.txt_spots);
            spotsText.setTextColor(Color.RED);
        }
        if (keratin == UV_Symptoms) {
            TextView keratinText = (TextView) v.findViewById(R.id.txt_keratin);
            keratinText.setTextColor(Color.RED);
        }
        if (acne == UV_Symptoms) {
            TextView acneText = (TextView) v.findViewById(R.id.txt_acne);
            acneText.setTextColor(Color.RED);
        }
        if (wrinkles == UV_Symptoms) {
            TextView wrinklesText = (TextView) v.findViewById(R.id.txt_wrinkles);
            wrinklesText.setTextColor(Color.RED);
        }

        // any value above 75 is highlighted as well
        if (moisture > 75) {
            // This check is independent of the maximum, so for example wrinkles 78 with acne 90
            // turns both labels red.
            TextView moistureText = (TextView) v.findViewById(R.id.txt_moisture);
            moistureText.setTextColor(Color.RED);
        }
        if (pores > 75) {
            TextView poresText = (TextView) v.findViewById(R.id.txt_pores);
            poresText.setTextColor(Color.RED);
        }
        if (spots > 75) {
            TextView spotsText = (TextView) v.findViewById(R.id.txt_spots);
            spotsText.setTextColor(Color.RED);
        }
        if (keratin > 75) {
            TextView keratinText = (TextView) v.findViewById(R.id.txt_keratin);
            keratinText.setTextColor(Color.RED);
        }
        if (acne > 75) {
            TextView acneText = (TextView) v.findViewById(R.id.txt_acne);
            acneText.setTextColor(Color.RED);
        }
        if (wrinkles > 75) {
            TextView wrinklesText = (TextView) v.findViewById(R.id.txt_wrinkles);
            wrinklesText.setTextColor(Color.RED);
        }
    }

    /**
     * Returns full paths of entries in SAMPLEPATH whose names start with the given prefix, in the
     * order File.list gives them. If the directory is missing or cannot be listed, list returns
     * null and the result is an empty list.
     */
    private ArrayList<String> listSampleFiles(String pathList) {

        ArrayList<String> samplePaths = new ArrayList<String>();
        File sampleFile = new File(Constants.SAMPLEPATH);

        String[] fileList = sampleFile.list();
        if (fileList != null) {
            File tmpFile;
            for (int i = 0; i < fileList.length; i++) {
                // The File is built only to get its name back, which equals fileList[i]; the
                // stored path repeats the directory plus "/" plus that name.
                tmpFile = new File(Constants.SAMPLEPATH + "/" + fileList[i]);
                if (tmpFile.getName().startsWith(pathList)) {
                    samplePaths.add(Constants.SAMPLEPATH + "/" + tmpFile.getName());
                }
            }
        }

        return samplePaths;
    }

    /**
     * Removes the page view that instantiateItem returned as this position's key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Builds a new view on every call and returns the view itself as the key, which
     * isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        View view = getMenuView(position, context);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void finishUpdate(View arg0) {}

    // always recreate pages when the data set changes
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which runs
        // getMenuView again and repeats its preference and database reads.
        return POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {}

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores what it is given, so pages are rebuilt
        // from preferences after a restore.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {}

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @SuppressLint("NewApi")
    private void showAverageAge(int type, int clientAge, View img_view, View text_view) {
        int gender, grade;
        int clientSeq = PreferenceHandler.getIntPreferences(this.context, "PREF_CLIENT_SEQUENCE");
        if(clientSeq == -1) {
            if (PreferenceHandler.getIntPreferences(this.context, "PREF_CLIENT_GENDER") == 1) {
                gender = 0; // Male
            } else {
                gender = 1; // Female
            }
        } else {
            DbAdapter registerClientAdapter = DbAdapter.getInstance(this.context);
            registerClientAdapter.open();
            RegisterCKBClient2DataSet registerCKBClient2DataSet = registerClientAdapter.getClient2(clientSeq);
            registerClientAdapter.close();
            if (registerCKBClient2DataSet.getClient2Gender().equals("F")) {
                gender = 1;
            } else {
                gender = 0;
            }
        }

        // Brackets in decades: up to 19 gives 0, 20 to 29 gives 1, and so on up to 60 and over,
        // which gives 5. For example, age 35 gives grade 2.
        if (clientAge <= 19) {
            grade = 0;
        } else if (clientAge >= 20 && clientAge < 30) {
            grade = 1;
        } else if (clientAge >= 30 && clientAge < 40) {
            grade = 2;
        } else if (clientAge >= 40 && clientAge < 50) {
            grade = 3;
        } else if (clientAge >= 50 && clientAge < 60) {
            grade = 4;
        } else
            grade = 5;

        // set average value by age and gender
        int level = Constants.AverageValue.LEVEL_MALE[type][grade];
        if (gender != 0)
            level = Constants.AverageValue.LEVEL_FEMALE[type][grade];

        // When result level 1 is selected, the OLD_LEVEL table replaces the gender tables for both
        // genders.
        if (PreferenceHandler.getIntPreferences(this.context, "PREF_SELECT_RESULT_LEVEL") == 1) {
            level = Constants.AverageValue.OLD_LEVEL[type][grade];
        }

        ((TextView) text_view).setText(String.valueOf(level));

        // Screens at least 600dp wide get larger markers and 4dp of margin per level; smaller
        // screens get 2.03dp per level. Example: level 50 at density 2 gives a margin of 400px on
        // a tablet and (int)(50 * 2.03 * 2) = 203px on a phone.
        if (this.context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            LayoutParams mTemp = new LayoutParams((int) (20.0f * density),
                    (int) (15.0f * density));
            mTemp.leftMargin = (int) (level * 4 * density);
            img_view.setLayoutParams(mTemp);
            img_view.setVisibility(View.VISIBLE);

            mTemp = new LayoutParams((int) (20.0f * density),
                    (int) (20.0f * density));
            mTemp.leftMargin = (int) (level * 4 * density);
            text_view.setLayoutParams(mTemp);
            text_view.setVisibility(View.VISIBLE);
        } else {
            LayoutParams mTemp = new LayoutParams((int) (13.0f * density),
                    (int) (8.0f * density));
            mTemp.leftMargin = (int) (level * 2.03 * density);
            img_view.setLayoutParams(mTemp);
            img_view.setVisibility(View.VISIBLE);

            mTemp = new LayoutParams((int) (15.0f * density),
                    (int) (10.0f * density));
            mTemp.leftMargin = (int) (level * 2.03 * density);
            text_view.setLayoutParams(mTemp);
            text_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner, non-static list adapter over a map of items. The inflater uses the constructor's
     * context, while the ThumbnailLoader is built from the outer pager adapter's context. getView
     * hands back convertView as given, and getCount is 0 for a null map.
     */
    public class ThumbnailAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;
        public ThumbnailLoader thumbnailLoader;
        public Map<String, String> items;

        public ThumbnailAdapter(Context context, Map<String, String> items) {
            inflater = LayoutInflater.from(context);
            thumbnailLoader = new ThumbnailLoader(getContext(EmailViewPagerAdapter.this));
            this.items = items;
        }

        public int getCount() {
            if (items != null)
                return items.size();
            else
                return 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }

        /**
         * Holds one list row's image and text views.
         */
        public class ViewHolder {
            public ImageView imageView = null;
            public TextView textView = null;
        }
    }

    /**
     * Metric values loaded by the constructor; -1 marks a metric that was not measured.
     */
    public int moistureValue, poresValue, spotsValue, wrinklesValue, acneValue, keratinValue;
    public String poresDescription, spotsDescription, wrinklesDescription, acneDescription, keratinDescription;
    public boolean releaseVersion;
    public int clientAge, diagnosisSeq, moistureTValue, moistureUValue, sebumTValue, sebumUValue;
    public int moistureCircleValue, poresCircleValue, spotsCircleValue, wrinklesCircleValue, acneCircleValue, keratinCircleValue;
    /**
     * These codes must match the case labels in getMenuView, and pageTypes holds them in page
     * order.
     */
    public int valuePageType = 1, moisturePageType = 0;
    public String moistureAdviceT, moistureAdviceU, moistureDescription, skinAgeText;
    /**
     * Set to true only in the constructor, when an age is known and the skin age mode is 0.
     */
    public boolean showSkinAge = false;
    public DbSkinAdapter dbSkinAdapter;

    /**
     * Filled once in the constructor; its order defines pager positions and its size is the page
     * count.
     */
    public ArrayList<Integer> pageTypes = new ArrayList<>();
}
