/*
 * Shows one client's saved skin images as a checkable grid that can be filtered by diagnosis type
 * and sorted newest first. onSelectDiagnosis scans the client folder on a background thread
 * through loadPicInfoList and collectPicInfo, which turn each file name into a dated PicInfo and
 * keep only those matching the chosen mode. It then sorts the entries by date and hands the list
 * to GridAdapter. Taps on grid rows update the shared selectedItems list, and that list drives the
 * preview, the delete button and the two-, four- and six-screen compare buttons. onInit must build
 * the views, adapters and mode list before its closing onSelectDiagnosis(0) call, because the
 * task's callbacks use all of them.
 */
package com.dratavo.cdb.skin.register;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.diagnosis.DiagnosisCompareActivity;
import com.dratavo.cdb.skin.handler.DratavoFileNamingRule2019Handler;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DBSFileNameRuleHandler;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ThumbnailLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Implements the dialog cancel listener so that backing out of the loading dialog clears it the
 * same way a finished load does.
 */
public class RegisterImageHistoryListActivity extends BaseActivity implements DialogInterface.OnCancelListener {
    private String tag = RegisterImageHistoryListActivity.class.getSimpleName();
    private Context context = null;

    private TextView diagnosisSelectText;
    private ListView diagnosisListView;
    private PopupWindow diagnosisPopup;
    private DiagnosisModeAdapter diagnosisModeAdapter;
    private ArrayList<String> diagnosisModes;
    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Replaced as a whole after each reload or delete; the grid adapter holds the same list
     * reference, so each replacement is followed by setDataSet.
     */
    public ArrayList<PicInfo> mPicInfoList;
    private ImageView previewImage;
    public int mPicInfoAmount;
    /**
     * String form of the client sequence, appended to "client" to name the per-client image folder
     * in loadPicInfoList.
     */
    public String mUserID;
    private Button btnTwoScreen;
    private Button btnFourScreen;
    private Button btnSixScreen;
    private Button deleteButton;
    private TextView previewValueText;

    /**
     * Position of the chosen entry in diagnosisModes, which is also the mode number that
     * collectPicInfo filters on; 0 keeps every picture.
     */
    int selectedMode = 0;
    /**
     * True only while mode 7 is loaded. It is written in doInBackground and read by the grid's
     * click handler to decide whether rows are checked in pairs.
     */
    boolean pairMode = false;

    /**
     * Supplies the underscore-field positions for date, time, camera mode and result, and the
     * image-set codes that the mode filter compares against.
     */
    DBSFileNameRuleHandler fileNameRule = null;

    // Items currently checked in the grid, in selection order
    LinkedList<PicInfo> selectedItems = new LinkedList<>();

    /**
     * Built on first show and set back to null on hide, so a cancelled or dismissed dialog is
     * never shown again.
     */
    Dialog loadingDialog = null;

    /**
     * Orders strings in descending order, ignoring case. For the "yyyy-MM-dd HH:mm:ss" dates built
     * in collectPicInfo this puts the newest first, e.g. "2024-03-15 14:25:30" before "2024-03-14
     * 09:00:00".
     */
    class ReverseComparator implements Comparator<String> {
        public int compare(String one, String other) {
            return other.compareToIgnoreCase(one);
        }
    }

    /**
     * Safe to call when no dialog exists. Clearing the field makes the next showLoadingDialog
     * build a fresh dialog.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoadingDialog() {
        // Returns early while the activity is finishing, so no dialog is opened on a screen that
        // is closing.
        if (isFinishing()) return;

        // Reuses the existing dialog while the field is set; otherwise builds an animated loading
        // image in an untitled dialog on a transparent window.
        if (null == loadingDialog) {
            ImageView iv = new ImageView(context);
            iv.setBackgroundResource(R.drawable.ic_loading_n2);
            iv.setBackgroundResource(R.drawable.ic_loading_n2);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
            iv.startAnimation(animation);

            this.loadingDialog = new Dialog(context);
            this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.loadingDialog.setContentView(iv);
            this.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // A cancel, such as the back key, goes through onCancel, which dismisses the dialog
            // and clears the field like a normal hide.
            this.loadingDialog.setOnCancelListener(this);
        }
        this.loadingDialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        hideLoadingDialog();
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_register_image_history;
    }

    @Override
    public int getLayoutIDForTopbarBackground() {
        return R.id.layout_topbar;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_register_image_history;
    }

    @Override
    public int getButtonIdforLogo() {
        return R.id.btn_to_main;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onInit() {

        this.context = this;

        // Shared file-name rule instance used by every collectPicInfo call.
        fileNameRule = DBSFileNameRuleHandler.getInstance(context);

        // getClientSeq comes from BaseActivity; concatenating an empty string turns it into the
        // folder-name suffix.
        mUserID = getClientSeq() + "";
        Log.d("TSET", "mUserID: "+mUserID);

        // Set Grid View
        mPicInfoList = new ArrayList<PicInfo>();
        gridView = (GridView)findViewById(R.id.grid_piclist);
        gridAdapter = new GridAdapter(this);
        // The adapter starts with an empty list. The grid is filled when the onSelectDiagnosis(0)
        // task at the end of onInit completes.
        gridAdapter.setDataSet(mPicInfoList);
        gridView.setAdapter(gridAdapter);
        previewImage = (ImageView)findViewById(R.id.img_left);
        previewValueText = (TextView)findViewById(R.id.txt_left_value);
        btnTwoScreen = (Button)findViewById(R.id.btn_2screen);
        btnFourScreen = (Button)findViewById(R.id.btn_4screen);
        btnSixScreen = (Button)findViewById(R.id.btn_6screen);
        deleteButton = (Button)findViewById(R.id.btn_delete);

        // This is a synchronous scan with mode 0. The grid itself shows the result of
        // onSelectDiagnosis(0) below, which replaces this list.
        mPicInfoList = loadPicInfoList(mUserID, 0);
        Log.d("TEST", "mPicInfoList - size: " + mPicInfoList.size());


        // Set Dropdown menu data & adapter
        diagnosisModes = new ArrayList<String>();

        // The position of each entry is the mode number passed to onSelectDiagnosis and matched in
        // collectPicInfo. 0 shows all, 1 to 5 are the first five types, and 6 and 7 exist only
        // when WORK_MODE is 2.
        diagnosisModes.add(getString(R.string.txtShowAll));
        diagnosisModes.add(getString(R.string.modepore));
        diagnosisModes.add(getString(R.string.modespot));
        diagnosisModes.add(getString(R.string.modewrinkle));
        diagnosisModes.add(getString(R.string.modeuv));
        diagnosisModes.add(getString(R.string.modekeratin));

        // Work mode 2 offers extra diagnosis modes
        if(PreferenceHandler.getIntPreferences(context, "WORK_MODE") == 2) {
            diagnosisModes.add(getString(R.string.lblskinsensitivity));
            diagnosisModes.add(getString(R.string.lblblackhead));
        }

        // Set select diagnosis mode popup
        diagnosisSelectText = (TextView)findViewById(R.id.txt_select_diagnosis);

        diagnosisModeAdapter = new DiagnosisModeAdapter(context);
        diagnosisModeAdapter.setModes(diagnosisModes);

        LayoutInflater inflater = getLayoutInflater();
        // The popup content is inflated without a parent; the PopupWindow below wraps it at its
        // own content size.
        View diagnosisPopupLayout = inflater.inflate(R.layout.layout_popup_select_diagnosis_mode, null);

        diagnosisPopup = new PopupWindow(diagnosisPopupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        diagnosisPopup.setAnimationStyle(-1);
        diagnosisPopup.setFocusable(true);
        diagnosisListView = (ListView)diagnosisPopupLayout.findViewById(R.id.list);
        diagnosisListView.setAdapter(diagnosisModeAdapter);

        // Starts the first load showing every picture. It must come after the views, adapters and
        // diagnosisModes above are set, since the task's callbacks read them.
        onSelectDiagnosis(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles every button on the screen by view id. Taps on grid rows are handled separately in
     * GridAdapter.
     */
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()) {
            case R.id.btn_2screen:
            case R.id.btn_4screen:
            case R.id.btn_6screen:
                // All three compare buttons start the same activity with the checked paths, in
                // selection order, under the "LIST" extra. updateNavButtons enables only the
                // button that fits the current selection size.
                intent = new Intent(context, RegisterCompareImageActivity.class);
                ArrayList<String> list = new ArrayList<String>();
                for(PicInfo picInfo : selectedItems) {
                    list.add(picInfo.getPath());
                }
                intent.putStringArrayListExtra("LIST", list);
                startActivity(intent);
                break;

            case R.id.btn_cancel:
                // Unchecks every row and empties the selection. updateNavButtons with an empty
                // list also blanks the preview image and value text.
                gridAdapter.setCheckList(false);
                selectedItems.clear();
                updateNavButtons(selectedItems);
                disableButtons();
                break;

            case R.id.btn_delete:
                LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
                LinearLayout mLayout = (LinearLayout) inflater.inflate(
                        R.layout.layout_dialog_basic_ok_cancel, null);
                // Asks for confirmation in a custom dialog that ignores touches outside it;
                // deletion happens only in the accept handler.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(mLayout);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                TextView mDialogTitle = (TextView) dialog
                        .findViewById(R.id.txt_contents);
                mDialogTitle.setText(Html
                        .fromHtml(getResources().getString(R.string.delete_image)));
                dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ArrayList<String> deletedList = new ArrayList<String>();

                        // A path is recorded once its file was found and delete was called on it.
                        // Entries whose file was already missing stay in selectedItems.
                        for(PicInfo item : selectedItems) {
                            File f = new File(item.getPath());

                            // File exists, delete it
                            if(f.exists()) {
                                f.delete();
                                deletedList.add(item.getPath());
                            }
                        }

                        // Removes each recorded path from the selection. The break right after
                        // remove stops the for-each loop before its iterator is used again on the
                        // changed list, which would otherwise throw.
                        for(String path : deletedList) {
                            for(PicInfo item : selectedItems) {
                                if(path.equals(item.getPath())) {
                                    selectedItems.remove(item);
                                    break;
                                }
                            }
                        }

                        // Delete stays enabled only while some selected entries remain.
                        if(selectedItems.size() > 0) {
                            deleteButton.setEnabled(true);
                        } else {
                            deleteButton.setEnabled(false);
                        }

                        updateNavButtons(selectedItems);
                        // Reloads with the current filter by calling loadPicInfoList directly, so
                        // the new list keeps filesystem order instead of the date order from
                        // onSelectDiagnosis, and all of its entries start unchecked.
                        mPicInfoList = loadPicInfoList(mUserID, selectedMode);

                        gridAdapter.setDataSet(mPicInfoList);
                    }
                });
                dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.btn_select_diagnosis_list:
                // Toggles the mode list, dropping it down under the label that shows the current
                // mode.
                if(diagnosisPopup != null && diagnosisPopup.isShowing()) {
                    diagnosisPopup.dismiss();
                } else {
                    diagnosisPopup.showAsDropDown(diagnosisSelectText, 0, 0);
                    diagnosisPopup.setFocusable(true);
                }
                break;

            case R.id.btn_to_back:
                // Set before navigating so that repeated taps return early and only one screen
                // change starts.
                if (PREVENT_MORE_CLICK) return;
                PREVENT_MORE_CLICK = true;

                intent = new Intent(context, DiagnosisCompareActivity.class);
                startActivity(intent);
                // Finishes this screen after starting the next one, then replaces the default
                // transition with a fade.
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.btn_to_main:
                if (PREVENT_MORE_CLICK)return;
                PREVENT_MORE_CLICK = true;
                intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            default : break;
        }
    }

    /**
     * Reloads the grid for one mode off the UI thread. onPreExecute clears the selection, sets the
     * label and shows the loading dialog. doInBackground scans, groups and sorts the pictures.
     * onPostExecute hides the dialog, resets the buttons, closes the popup and installs the new
     * list.
     */
    public void onSelectDiagnosis(final int mode) {
        selectedMode = mode;
        Log.d("TEST", "onSelectDiagnosis");
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                hideLoadingDialog();
                // The selection was emptied in onPreExecute, so every action button is switched
                // off to match.
                disableButtons();

                if(diagnosisPopup != null && diagnosisPopup.isShowing()) {
                    diagnosisPopup.dismiss();
                }

                // doInBackground always returns the ArrayList<PicInfo> it built, so the cast
                // holds.
                mPicInfoList = (ArrayList<PicInfo>) object;
                gridAdapter.setDataSet(mPicInfoList);
            }

            @Override
            protected void onPreExecute() {
                // Only the selection list is cleared here. The checked flags belong to the old
                // PicInfo objects, which the new list replaces with unchecked ones.
                selectedItems.clear();
                // Here mode is used as an index, so it must be below diagnosisModes.size();
                // callers pass either 0 or a position from the mode popup.
                diagnosisSelectText.setText(diagnosisModes.get(mode));
                showLoadingDialog();
            }

            @SuppressLint("WrongThread")
            @Override
            protected Object doInBackground(Object... params) {
                ArrayList<PicInfo> list = new ArrayList<>();
                ArrayList<String> dateList = new ArrayList<>();

                // This builds a new list, so the one the adapter is currently showing is not touched.
                // The rebuilt list is only handed to the adapter in onPostExecute.
                final ArrayList<PicInfo> result = new ArrayList<>();
                list = loadPicInfoList(mUserID, mode);

                // Mode 7 holds two image sets, and its rows are checked in neighbouring pairs by
                // the grid click handler.
                if(mode == 7) {
                    pairMode = true;
                } else {
                    pairMode = false;
                }

                dateList = new ArrayList<>();
                ArrayList<PicInfo> reversedPicInfoList = new ArrayList<>();

                // Collects each distinct date string once, keeping the order of first appearance
                // before the sort.
                for (PicInfo p : list) {
                    if (!dateList.contains(p.getDate())) dateList.add(p.getDate());
                }
                // Sorts newest first; see ReverseComparator.
                Collections.sort(dateList, new ReverseComparator());

                // Matches pictures back to the sorted dates by string containment. Each date is
                // listed once, so pictures that share a timestamp are each added once.
                for (String date : dateList) {
                    for (PicInfo p : list) {
                        if (p.getDate().contains(date)) {
                            result.add(p);
                        }
                    }
                }

                return result;
            }
        }.execute();
    }

    /**
     * Walks the folder tree depth first and appends a PicInfo for each file whose name parses and
     * whose camera mode passes the filter. It appends to the list it is given and returns that
     * same list.
     */
    private ArrayList<PicInfo> collectPicInfo(ArrayList<PicInfo> list, String path, int selectedMode) {
        File folder = new File(path);
        if(folder.exists()) {
            File[] fileList = folder.listFiles();
            // listFiles gives null for a path that is a plain file or cannot be listed, so the
            // list comes back unchanged in that case.
            if (fileList == null) return list;
            for (File item : fileList) {
                if (item.isDirectory()) {
                    // The returned list is ignored because the recursive call appends to the same
                    // list object.
                    collectPicInfo(list, item.getAbsolutePath(), selectedMode);
                } else {
                    // Keeps the part of the name before the first dot, e.g. "a_b_c.jpg" gives
                    // "a_b_c", then splits it on underscores into the fields indexed by
                    // fileNameRule.
                    String fileName = item.getName().split("\\.")[0];
                    String[] preference = fileName.split("_");
                    String imgMode;
                    String imgValue;
                    PicInfo picInfo = new PicInfo();
                    try {
                        // If a name has fewer underscore-separated fields than a rule index expects,
                        // the file is skipped.
                        String imgDate = preference[fileNameRule.getNumberofNameRule(DratavoFileNamingRule2019Handler.NAME_RULE.DATE)];
                        String imgTimes = preference[fileNameRule.getNumberofNameRule(DratavoFileNamingRule2019Handler.NAME_RULE.TIME)];
                        imgMode = preference[fileNameRule.getNumberofNameRule(DratavoFileNamingRule2019Handler.NAME_RULE.CAMERAMODE)];
                        imgValue = preference[fileNameRule.getNumberofNameRule(DratavoFileNamingRule2019Handler.NAME_RULE.ANALYZEDRESULT)];



                        // Builds a "yyyy-MM-dd HH:mm:ss" string from the name fields, e.g. date
                        // "20240315" and time "142530" give "2024-03-15 14:25:30". It assumes the date
                        // field has at least 8 characters and the time field at least 6, otherwise
                        // the file is skipped.
                        picInfo.setDate(imgDate.substring(0, 4) + "-" + imgDate.substring(4, 6) + "-" + imgDate.substring(6, 8) + " " + imgTimes.substring(0, 2) + ":" + imgTimes.substring(2, 4) + ":" + imgTimes.substring(4, 6));
                    } catch (IndexOutOfBoundsException e) {
                        continue;
                    }
                    picInfo.setPath(item.getAbsolutePath());
                    picInfo.setMode(imgMode);
                    // "XX" in the result field means no value and is shown as blank.
                    if (imgValue.equals("XX")) imgValue = "";
                    if(imgValue.isEmpty()) {
                        picInfo.setValue(imgValue);

                    } else {
                        // A value is kept only if it parses as an integer from 0 to 99. For
                        // example "45" stays, while "100" and "abc" become blank. The raw string
                        // is stored, so "07" stays "07".
                        int valueInt = -1;

                        try {
                            valueInt = Integer.parseInt(imgValue);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            valueInt = -1;
                        }

                        if(valueInt > -1 && valueInt < 100) {
                            picInfo.setValue(imgValue);
                        } else {
                            picInfo.setValue("");
                        }
                    }

                    // Every file whose name parses is considered, and only those whose camera-mode
                    // field equals the code for selectedMode are kept.
                    switch(selectedMode) {
                        case 1:
                            // Pores
                            if(imgMode.equals(fileNameRule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.PORES))) {
                                list.add(picInfo);
                            }
                            break;
                        case 2:
                            // Spots
                            if(imgMode.equals(fileNameRule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SPOTS))) {
                                list.add(picInfo);
                            }
                            break;
                        case 3:
                            // Wrinkles
                            if(imgMode.equals(fileNameRule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.WRINKLES))) {
                                list.add(picInfo);
                            }
                            break;
                        case 4:
                            // Impurity
                            if(imgMode.equals(fileNameRule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.IMPURITY))) {
                                list.add(picInfo);
                            }
                            break;
                        case 5:
                            // Keratin
                            if(imgMode.equals(fileNameRule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.KERATIN))) {
                                list.add(picInfo);
                            }
                            break;
                        case 6:
                            // Skin Sensitivity
                            if(imgMode.equals(fileNameRule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.SENSITIVITY))) {
                                list.add(picInfo);
                            }
                            break;
                        // Mode 7 accepts two image-set codes, which is why its rows are shown and
                        // checked as pairs.
                        case 7:
                            // Blackheads
                            if(imgMode.equals(fileNameRule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.BLACKHEAD_UV)) || imgMode.equals(fileNameRule.getImageSetCode(DratavoFileNamingRule2019Handler.NAME_IMAGESET.BLACKHEAD_PORES))) {
                                list.add(picInfo);
                            }
                            break;
                        // Mode 0 and any number outside 1 to 7 keep every picture.
                        default:
                            // Add all pictures
                            list.add(picInfo);
                            break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Builds the client folder path and passes each top-level entry to collectPicInfo. A top-level
     * plain file adds nothing, because its listFiles is null, so only files inside subfolders are
     * collected. A missing or empty folder yields an empty list.
     */
    private ArrayList<PicInfo> loadPicInfoList(String userId, int selectedMode) {
        ArrayList<PicInfo> list = new ArrayList<PicInfo>();
        String imgPath = Constants.CLIENT_PATH + File.separator + "client" + userId;

        Log.d("TEST", "imgPath: "+imgPath);

        File directory = new File(imgPath);
        if (directory.exists()) {
            File[] fileList = directory.listFiles();

            // This logs the listing size, or null when the folder could not be listed.
            Log.d("TEST", "fileList.length: " + (fileList == null ? "null" : String.valueOf(fileList.length)));

            if(fileList != null && fileList.length > 0) {
                list = new ArrayList<>();

                for(File item : fileList) {
                    list = collectPicInfo(list, item.getAbsolutePath(), selectedMode);
                }
            }
            Log.d("TEST", "list.length: " + list.size());
        }
        return list;
    }

    /**
     * Binds PicInfo entries to grid cells. The items list is the activity's own mPicInfoList, so
     * check flags set here are seen by onClick and by updates to selectedItems.
     */
    public class GridAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<PicInfo> items = null;
        private LayoutInflater inflater;
        private ThumbnailLoader thumbnailLoader;
        private int selectedPosition = -1;

        public GridAdapter(Context context) {
            this.context = context;
            thumbnailLoader = new ThumbnailLoader(context);

            inflater = LayoutInflater.from(context);
            this.items = new ArrayList<PicInfo>();
        }

        @Override
        public int getCount() {
            // Reports zero rows when no list has been set.
            if(items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public PicInfo getItem(int position) {
            if(items != null) {
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when there is no recycled view. The holder caches the child
            // views so that later binds skip findViewById.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.layout_adapter_list_grid_pic_row, null);

                holder = new ViewHolder();
                holder.layout = (LinearLayout)convertView.findViewById(R.id.layout_grid_row);
                holder.image = (ImageView)convertView.findViewById(R.id.img_picture);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.chk_picture);
                holder.dateText = (TextView)convertView.findViewById(R.id.txt_date);
                holder.valueText = (TextView)convertView.findViewById(R.id.txt_value);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PicInfo item = getItem(position);

            // Shows the image at the item's path in the cell's image view.
            thumbnailLoader.DisplayImage(item.path, holder.image);
            holder.dateText.setText(item.getDate());
            // Re-applies the item's check state on each bind, because a recycled view still shows
            // the previous item's state.
            holder.checkBox.setChecked(item.isChecked());
            holder.valueText.setText(item.getValue());

            // A new listener is set on each bind so that it captures this row's current position.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With six or more items selected, checking another row is refused with a
                    // toast, while unchecking still works. For example, with 6 selected, tapping
                    // an unchecked row shows the message and tapping a checked row unchecks it.
                    if(selectedItems.size() > 5 && !items.get(position).isChecked()) {
                        Toast.makeText(RegisterImageHistoryListActivity.this.context, context.getResources().getString(R.string.more_than_six), 3000).show();
                    } else {
                        // Flips the tapped item and redraws the grid so its checkbox matches.
                        items.get(position).setChecked(!items.get(position).isChecked());
                        notifyDataSetChanged();

                        // In single mode, checking appends the item and previews it. Unchecking
                        // removes it and previews the most recently selected item that remains.
                        if(!pairMode) {
                            if (items.get(position).isChecked()) {
                                selectedItems.add(items.get(position));
                                showPreview(items.get(position));
                                deleteButton.setEnabled(true);
                            } else {
                                selectedItems.remove(items.get(position));

                                if (selectedItems.size() > 0) {
                                    showPreview(selectedItems.getLast());
                                    deleteButton.setEnabled(true);
                                } else {
                                    deleteButton.setEnabled(false);
                                }
                            }
                        } else {
                            // In pair mode, items at positions 2k and 2k+1 form one pair, and both
                            // are checked or unchecked together. The last item of an odd-length
                            // list has no partner and is handled alone.
                            if(items.get(position).isChecked()) {
                                // Even positions pair with the next row and odd positions with the
                                // previous one. For example, tapping position 3 adds items 2 then
                                // 3, so the pair keeps its grid order in selectedItems.
                                if(position % 2 == 0) {
                                    selectedItems.add(items.get(position));
                                    if(position + 1 < items.size()) {
                                        selectedItems.add(items.get(position + 1));
                                        items.get(position + 1).setChecked(true);
                                    }
                                } else {
                                    selectedItems.add(items.get(position - 1));
                                    selectedItems.add(items.get(position));
                                    items.get(position - 1).setChecked(true);
                                }
                                // The preview shows the tapped row, not necessarily the last item
                                // added.
                                showPreview(items.get(position));
                                deleteButton.setEnabled(true);
                            } else {
                                if(position % 2 == 0) {
                                    selectedItems.remove(items.get(position));
                                    if(position + 1 < items.size()) {
                                        selectedItems.remove(items.get(position + 1));
                                        items.get(position + 1).setChecked(false);
                                    }
                                } else {
                                    selectedItems.remove(items.get(position - 1));
                                    selectedItems.remove(items.get(position));
                                    items.get(position - 1).setChecked(false);
                                }

                                if(selectedItems.size() > 0) {
                                    showPreview(selectedItems.getLast());
                                    deleteButton.setEnabled(true);
                                } else {
                                    deleteButton.setEnabled(false);
                                }
                            }
                        }

                        // Every accepted tap ends by matching the compare buttons to the new
                        // selection size.
                        updateNavButtons(selectedItems);
                    }
                }
            });

            return convertView;
        }

        /**
         * Stores the caller's list reference without copying it and redraws the grid.
         * selectedPosition is only reset here.
         */
        public void setDataSet(ArrayList<PicInfo> list) {
            selectedPosition = -1;
            items = list;
            notifyDataSetChanged();
        }

        /**
         * Changes the flags only; selectedItems is left as it is, so callers clear it themselves.
         */
        public void setCheckList(boolean isCheck) {
            for(PicInfo item : items) {
                item.setChecked(isCheck);
            }
            notifyDataSetChanged();
        }

        private class ViewHolder {
            LinearLayout layout = null;
            ImageView image = null;
            CheckBox checkBox = null;
            TextView dateText = null;
            TextView valueText = null;
        }
    }

    /**
     * Turns off all compare buttons and delete, matching an empty selection.
     */
    private void disableButtons() {
        btnTwoScreen.setEnabled(false);
        btnFourScreen.setEnabled(false);
        btnSixScreen.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Decodes the full image file on each call. If BitmapFactory cannot decode it, it returns null
     * and the preview is left blank.
     */
    private void showPreview(PicInfo item) {
        String imgPath = item.getPath();
        String imgValue = item.getValue();
        Bitmap bm = BitmapFactory.decodeFile(imgPath);

        previewImage.setImageBitmap(bm);
        previewValueText.setText(imgValue);
    }

    /**
     * Maps the selection size to one compare layout: 1 enables none, 2 the two-screen button, 3 or
     * 4 the four-screen button, 5 or 6 the six-screen button, and more than 6 none. An empty
     * selection also clears the preview.
     */
    private void updateNavButtons(LinkedList<PicInfo> selectedItems) {
        int size = selectedItems.size();

        if(size > 0) {
            if(size > 1 && size <= 2) {
                btnTwoScreen.setEnabled(true);
                btnFourScreen.setEnabled(false);
                btnSixScreen.setEnabled(false);
            } else if(size > 2 && size <= 4) {
                btnTwoScreen.setEnabled(false);
                btnFourScreen.setEnabled(true);
                btnSixScreen.setEnabled(false);
            } else if(size > 4 && size <= 6) {
                btnTwoScreen.setEnabled(false);
                btnFourScreen.setEnabled(false);
                btnSixScreen.setEnabled(true);
            } else {
                btnTwoScreen.setEnabled(false);
                btnFourScreen.setEnabled(false);
                btnSixScreen.setEnabled(false);
            }
        } else {
            previewImage.setImageBitmap(null);
            previewValueText.setText("");

            btnTwoScreen.setEnabled(false);
            btnFourScreen.setEnabled(false);
            btnSixScreen.setEnabled(false);
        }
    }

    /**
     * Feeds the diagnosis mode names to the popup list. The position of a row is the mode number
     * it selects.
     */
    private class DiagnosisModeAdapter extends BaseAdapter {
        private Context context;
        ArrayList<String> modes = null;

        public DiagnosisModeAdapter(Context context) {
            this.context = context;
        }

        public void setModes(ArrayList<String> items) {
            this.modes = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if(modes != null) {
                return modes.size();
            } else {
                return 0;
            }
        }

        @Override
        public String getItem(int position) {
            if(modes != null) {
                return modes.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ModeViewHolder holder;

            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_popup_select_diagnosis_mode_row, null);
                holder = new ModeViewHolder();

                holder.layout = (LinearLayout)convertView.findViewById(R.id.layout_select_diagnosis);
                holder.text = (TextView)convertView.findViewById(R.id.txt_diagnosis);

                // Associate the holder with the view for later lookup.
                convertView.setTag(holder);
            } else {
                // View is recycled; reuse its holder.
                holder = (ModeViewHolder)convertView.getTag();
            }

            holder.text.setText(getItem(position));

            // Alternates row backgrounds, with odd positions grey and even positions white.
            if(position % 2 > 0) {
                holder.layout.setBackgroundResource(R.color.WHITE_GREY);
            } else {
                holder.layout.setBackgroundResource(R.color.WHITE);
            }

            // Selecting a row reloads the grid with that position as the mode; onPostExecute
            // closes the popup afterwards.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectDiagnosis(position);
                }
            });

            return convertView;
        }

        private class ModeViewHolder {
            LinearLayout layout;
            TextView text;
        }
    }

    /**
     * One parsed image file: its absolute path, its "yyyy-MM-dd HH:mm:ss" date used for sorting,
     * its camera-mode field, its result value (blank when absent or outside 0 to 99) and its check
     * state in the grid.
     */
    private class PicInfo {
        boolean checked = false;

        String date;
        String mode;
        String path;
        String value = "";

        public void setChecked(boolean isCheck) {
            checked = isCheck;
        }

        public String getMode() {
            return mode;
        }

        public String getPath() {
            return path;
        }

        public String getValue() {
            return value;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getDate() { return date; }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
