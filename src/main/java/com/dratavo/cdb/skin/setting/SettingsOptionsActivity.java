/*
 * Settings screen for four options (moisture mode, skin age, Fitzpatrick and auto capture), each
 * shown as a text label, a drop-down ListView and an int field holding the chosen list position.
 * onInit loads the current values from the ConfigDataSet of DbSkinAdapter; each list click updates
 * the matching field and sets isChanged, and the save button writes all four fields plus the
 * background image path back through updateConfig, but only when isChanged is true. The background
 * image is picked from the gallery and returns through onActivityResult. A separate exhibition
 * version panel is opened by PasswordCheckClickListener, or on resume while the EXHIBITION_VERSION
 * preference is on, and stores a version number in preferences. Static helpers at the end let the
 * package's listener classes reach private members.
 */
package com.dratavo.cdb.skin.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.IntroActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.io.File;
import java.util.ArrayList;

public class SettingsOptionsActivity extends BaseActivity {

	public TextView mBgRecommandSize;
	public EditText mEditPassword;
	public EditText mEditConfirmPassword;
	/**
	 * Set to true each time showVersionGroupPanel runs.
	 */
	public boolean mExhibitionPassCheck;

	/**
	 * Gate for the save button; set true by each mode pick, by the background delete button and by
	 * a picked image that exists on disk.
	 */
	public boolean isChanged = false;
	/**
	 * 5 * 1024 * 1024 = 5,242,880, which is 5 MiB when read as bytes.
	 */
	public final int MAX_SIZE = 5 * 1024 * 1024;
	/**
	 * Matches the literal 0 passed to doTakeAlbumImagePickAction and handled as case 0 in
	 * onActivityResult.
	 */
	public final int REQ_CODE_PICK_ALBUM = 0;

	public TextView mBgFileTxt;
	public ListView mListSkinType;
	public ArrayList<String> mItemList;
	public OptionObtainMoistModeListAdapter mSkinTypeAdapter;
	public TextView mSkinTypeTxt;
	/**
	 * Index into mItemList (0 is the sebum entry, 1 the shine entry), and the value saved as the
	 * moisture mode.
	 */
	public int mSkinType = 0;
	/**
	 * Path shown in mBgFileTxt; null and empty are both saved as an empty background string.
	 */
	public String mBgFilePathName = null;

	public ListView mListSkinAgeTypes;
	public ArrayList<String> mItemSkinAgeList;
	public OptionObtainSkinAgeModeListAdapter mSkinAgeTypeAdapter;
	public TextView mSkinAgeTypeTxt;
	/**
	 * Index into mItemSkinAgeList, 0 enable and 1 disable; onInit forces 1 when WORK_MODE is 0.
	 */
	public int mSkinAgeType = 1;

	public ListView mListFitzpatrickTypes;
	public ArrayList<String> mItemFitzpatrickList;
	public OptionObtainFitzpatrickModeListAdapter mFitzpatrickTypeAdapter;
	public TextView mFitzpatrickTypeTxt;
	/**
	 * Index into mItemFitzpatrickList, in the same enable then disable order.
	 */
	public int mFitzpatrickType = 0;

	public ListView mListAutoCapture;
	public ArrayList<String> mItemAutoCaptureList;
	public OptionAutoCaptureModeListAdapter mAutoCaptureAdapter;
	public TextView mAutoCaptureTxt;
	/**
	 * Index into mItemAutoCaptureList, 0 enable and 1 disable.
	 */
	public int mAutoCaptureType = 0;

	public int mExhibitionVersion = 0;

	/**
	 * Set to this at the start of onInit; the static getContext hands it to the listener classes,
	 * so it is null before onInit has run.
	 */
	public Context mContext = null;
	
	/**
	 * Layout resource for this screen, supplied to BaseActivity together with the view ids in the
	 * next three overrides.
	 */
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_options;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_options;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	/**
	 * Reads the config once, then builds each option list from the stored values. Every stored
	 * mode must be 0 or 1, because each is used directly as an index into a two-entry list for the
	 * label text.
	 */
	@Override
	public void onInit() {
		mContext = this;
		
		copyUsageFileFromAssets();

		// The database is opened only long enough to read the config; everything after this works
		// on the in-memory ConfigDataSet.
		DbSkinAdapter db = DbSkinAdapter.getInstance(mContext);
		db.open();
		ConfigDataSet config = db.getConfig();

		String bgFileName = config.getBackground();

		db.close();

		getLanguage(mContext);

		mBgRecommandSize = (TextView) findViewById(R.id.txt_recommand_bg);
		// The recommended size is the display in pixels, so a 1080 by 1920 screen fills the
		// txtrecommendedsize string with "1080 x 1920px".
		int rWidth = getResources().getDisplayMetrics().widthPixels;
		int rHeight = getResources().getDisplayMetrics().heightPixels;
		mBgRecommandSize.setText(String.format(
				getString(R.string.txtrecommendedsize), rWidth + " x " + rHeight + "px"));
		float density = this.getResources().getDisplayMetrics().density;

		mBgFilePathName = bgFileName;
		// The path label and delete button are set up only when a background is stored; otherwise
		// mBgFileTxt stays null until an image is picked.
		if (!TextUtils.isEmpty(bgFileName)) {
			mBgFileTxt = (TextView) findViewById(R.id.txt_custom_bg_path);
			mBgFileTxt.setText(bgFileName);
			mBgFileTxt.setSelected(true);
			
			
			findViewById(R.id.btn_custom_bg_path_delete).setVisibility(View.VISIBLE);
			Log.d("TEST", "mBgFileName " + mBgFilePathName);
		}

		// The auto capture row is hidden here even though its list is still built and wired
		// further down.
		findViewById(R.id.layout_auto_capture).setVisibility(View.GONE);

		mSkinTypeTxt = (TextView) findViewById(R.id.txt_obtain_moisture_mode);

		mListSkinType = (ListView) findViewById(R.id.list_obtaion_moisture_mode);

		mSkinTypeAdapter = new OptionObtainMoistModeListAdapter(mContext);
		mListSkinType.setAdapter(mSkinTypeAdapter);

		mItemList = new ArrayList<String>();

		mItemList.add(getResources().getString(R.string.optain_mode_sebum));
		mItemList.add(getResources().getString(R.string.optain_mode_shine));
		// The stored moisture mode picks both the highlighted adapter row and the label: 0 shows
		// the sebum entry, 1 the shine entry.
		mSkinType = config.getMoisture_mode();
		mSkinTypeAdapter.setObtainSkinType(mSkinType);
		mSkinTypeAdapter.setDataSetList(mItemList);

		int nWorkMode = PreferenceHandler.getIntPreferences(mContext,
				"WORK_MODE");
		mSkinType = config.getMoisture_mode();
		mSkinTypeTxt.setText(mItemList.get(mSkinType));

		// Tapping a row changes the choice in memory only; nothing reaches the database until save
		// is pressed.
		mListSkinType.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				int nWorkMode = PreferenceHandler.getIntPreferences(mContext,
						"WORK_MODE");
				
				updateMoistureMode(position);
			}

		});
		mSkinAgeTypeTxt = (TextView) findViewById(R.id.txt_obtain_skinage_mode);

		mListSkinAgeTypes = (ListView) findViewById(R.id.list_obtaion_skinage_mode);
		mSkinAgeTypeAdapter = new OptionObtainSkinAgeModeListAdapter(mContext);
		mListSkinAgeTypes.setAdapter(mSkinAgeTypeAdapter);
		mItemSkinAgeList = new ArrayList<String>();
		mItemSkinAgeList.add(getString(R.string.lblenable));
		mItemSkinAgeList.add(getString(R.string.lbldisable));
		
		// In WORK_MODE 0 the stored skin age mode is ignored and position 1, the disable entry, is
		// shown, and that forced value is what a later save writes.
		if(PreferenceHandler.getIntPreferences(mContext, "WORK_MODE") == 0)
			mSkinAgeType = 1;
		else
			mSkinAgeType = config.getSkinAge_mode();
		
		mSkinAgeTypeAdapter.setObtainSkinType(mSkinAgeType);
		mSkinAgeTypeAdapter.setDataSetList(mItemSkinAgeList);
		mSkinAgeTypeTxt.setText(mItemSkinAgeList.get(mSkinAgeType));
		mListSkinAgeTypes.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				int nWorkMode = PreferenceHandler.getIntPreferences(mContext,
						"WORK_MODE");
				
				updateSkinAgeMode(position);
			}
			
			
		});

		mFitzpatrickTypeTxt = (TextView) findViewById(R.id.txt_obtain_fitzpatrick_mode);
		mListFitzpatrickTypes = (ListView) findViewById(R.id.list_obtaion_fitzpatrick_mode);
		mFitzpatrickTypeAdapter = new OptionObtainFitzpatrickModeListAdapter(mContext);
		mListFitzpatrickTypes.setAdapter(mFitzpatrickTypeAdapter);
		mItemFitzpatrickList = new ArrayList<String>();
		mItemFitzpatrickList.add(getString(R.string.lblenable));
		mItemFitzpatrickList.add(getString(R.string.lbldisable));
		mFitzpatrickType = config.getFitzpatrick_mode();
		mFitzpatrickTypeAdapter.setObtainFitzpatrick(mFitzpatrickType);
		mFitzpatrickTypeAdapter.setDataSetList(mItemFitzpatrickList);
		mFitzpatrickTypeTxt.setText(mItemFitzpatrickList.get(mFitzpatrickType));
		mListFitzpatrickTypes.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				updateFitzpatrickMode(position);
			}
		});
		
		// A PREF_SELECT_RESULT_LEVEL of 1 hides the Fitzpatrick row, but mFitzpatrickType is still
		// loaded and saved.
		if(PreferenceHandler.getIntPreferences(mContext, "PREF_SELECT_RESULT_LEVEL") == 1){

			findViewById(R.id.layout_fitzpatrick_mode_button).setVisibility(View.GONE);
		}
		findViewById(R.id.layout_meikela1).setVisibility(View.GONE);
		findViewById(R.id.layout_meikela2).setVisibility(View.GONE);

		mListAutoCapture = (ListView) findViewById(R.id.list_auto_capture_mode);
		mAutoCaptureTxt = (TextView) findViewById(R.id.txt_auto_capture_mode);
		mAutoCaptureAdapter = new OptionAutoCaptureModeListAdapter(SettingsOptionsActivity.this);
		mItemAutoCaptureList = new ArrayList<String>();
		mItemAutoCaptureList.add(getString(R.string.lblenable));
		mItemAutoCaptureList.add(getString(R.string.lbldisable));

		Log.d("TAG", (mListAutoCapture == null) + " " + (mAutoCaptureAdapter == null));
		mListAutoCapture.setAdapter(mAutoCaptureAdapter);

		mAutoCaptureType = config.getAuto_capture_mode();
		mAutoCaptureTxt.setText(mItemAutoCaptureList.get(mAutoCaptureType));
		mAutoCaptureAdapter.setSelectedType(mAutoCaptureType);
		mAutoCaptureAdapter.setDataSetList(mItemAutoCaptureList);
		mListAutoCapture.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				updateAutoCaptureMode(position);
			}
		});
		
		// The group listener must be in place before showVersionGroupPanel checks a button,
		// because that check is what writes the version preference.
		setupVersionRadioGroup();
	}

	/**
	 * Handles clicks for the navigation buttons, the save and background buttons and the option
	 * rows; the inherited PREVENT_MORE_CLICK flag makes repeat navigation taps return early once
	 * leaving has started.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_back:
			if (PREVENT_MORE_CLICK) {
				return;
			}
			// While EXHIBITION_VERSION is on, back asks first: accept restarts from IntroActivity
			// instead of returning to SettingsMainActivity, and the preference is left on.
			if(PreferenceHandler.getBoolPreferences(mContext, "EXHIBITION_VERSION")){
				
				LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
						R.layout.layout_dialog_basic_ok_cancel, null);

				final Dialog dialog = new Dialog(SettingsOptionsActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(linear);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				
				((TextView)dialog.findViewById(R.id.txt_contents)).setText("전시회 모드로 전환 하실 것인가요?\n전시회 모드로 전환하기 위해 재시작을 합니다.");
				dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						PREVENT_MORE_CLICK = false;
						dialog.dismiss();
						Intent intent = new Intent(SettingsOptionsActivity.this, IntroActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				});
				dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						PREVENT_MORE_CLICK = false;
						dialog.dismiss();
					}
				});
			}else{
				// Set before starting the next activity so that a second tap during the transition
				// returns early.
				PREVENT_MORE_CLICK = true;
				Intent intent = new Intent(this, SettingsMainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			break;
		case R.id.btn_to_main:
			if (PREVENT_MORE_CLICK) {
				return;
			}
			PREVENT_MORE_CLICK = true;
			Intent intentMain = new Intent(this, MainActivity.class);
			startActivity(intentMain);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		// The picked image comes back in onActivityResult under request code 0.
		case R.id.btn_custom_bg_path:
			doTakeAlbumImagePickAction(0);
			break;

		// Clears the path in memory only; save later writes it as an empty background.
		case R.id.btn_custom_bg_path_delete:
			isChanged = true;
			v.setVisibility(View.INVISIBLE);
			mBgFileTxt.setText("");
			mBgFilePathName = null;
			break;

		// With no prior change, save does nothing and shows no dialog.
		case R.id.btn_customize_save:
			if (!isChanged) {
				return;
			}

			// Rereads the config so that fields this screen does not edit keep their stored values
			// when the whole set is written back.
			DbSkinAdapter db = DbSkinAdapter.getInstance(mContext);
			db.open();
			ConfigDataSet data = db.getConfig();

			if (!TextUtils.isEmpty(mBgFilePathName)) {
				data.setBackground(mBgFilePathName);
			} else {
				data.setBackground("");
			}

			data.setMoisture_mode(mSkinType);
			data.setSkinAge_mode(mSkinAgeType);
			data.setFitzpatrick_mode(mFitzpatrickType);
			data.setAuto_capture_mode(mAutoCaptureType);
			db.updateConfig(data);
			db.close();

			// Accepting this dialog leaves for SettingsMainActivity.
			showInfoDialog(getString(R.string.btnsave), getString(R.string.msglblsaveok));
			break;

		// Each row toggles its own list and collapses the other two, so at most one of these three
		// lists is open; these rows do not close the auto capture list.
		case R.id.layout_obtain_moisture_mode:
			if (mListSkinType.isShown()) {
				mListSkinType.setVisibility(View.GONE);
				return;
			}
			mListSkinType.setVisibility(View.VISIBLE);
			mListSkinAgeTypes.setVisibility(View.GONE);
			mListFitzpatrickTypes.setVisibility(View.GONE);
			break;

		case R.id.layout_obtain_skinage_mode:
			if (mListSkinAgeTypes.isShown()) {
				mListSkinAgeTypes.setVisibility(View.GONE);
				return;
			}
			mListSkinAgeTypes.setVisibility(View.VISIBLE);
			mListSkinType.setVisibility(View.GONE);
			mListFitzpatrickTypes.setVisibility(View.GONE);
			break;

		case R.id.layout_obtain_fitzpatrick_mode:
			if (mListFitzpatrickTypes.isShown()) {
				mListFitzpatrickTypes.setVisibility(View.GONE);
				return;
			}
			mListFitzpatrickTypes.setVisibility(View.VISIBLE);
			mListSkinType.setVisibility(View.GONE);
			mListSkinAgeTypes.setVisibility(View.GONE);
			break;

		// Auto capture is the only row that collapses all three other lists.
		case R.id.layout_auto_capture_mode:
			if (mListAutoCapture.isShown()) {
				mListAutoCapture.setVisibility(View.GONE);
				return;
			}
			mListAutoCapture.setVisibility(View.VISIBLE);

			mListSkinAgeTypes.setVisibility(View.GONE);
			mListSkinType.setVisibility(View.GONE);
			mListFitzpatrickTypes.setVisibility(View.GONE);
			break;

		// Asks before leaving exhibition mode. Accept clears both preferences the same way
		// ResetExhibitionClickListener does, hides the panel and restarts from IntroActivity;
		// cancel only closes the dialog.
		case R.id.btn_version_cancel:
			
			LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
					R.layout.layout_dialog_basic_ok_cancel, null);

			final Dialog dialog = new Dialog(SettingsOptionsActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(linear);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			((TextView)dialog.findViewById(R.id.txt_contents)).setText("전시회 모드를 취소하실 건가요?\n실제 경통 넘버의 버전으로 전환하기 위해 재시작을 합니다.");
			dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					PREVENT_MORE_CLICK = false;
					dialog.dismiss();
					
					PreferenceHandler.setBoolPreferences(mContext, "EXHIBITION_VERSION", false);
					PreferenceHandler.setIntPreferences(mContext,
							"PREF_SELECT_EXHIBITION_VERSION", -1);
					
					findViewById(R.id.grp_version).setVisibility(View.GONE);
					
					Intent intent = new Intent(SettingsOptionsActivity.this, IntroActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			});
			dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					PREVENT_MORE_CLICK = false;
					dialog.dismiss();
				}
			});
			break;
		default:
			break;

		}
	}

	/**
	 * Resolves a gallery content Uri to a file path by reading the MediaStore DATA column of the
	 * first row; returns null when the query yields no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

		String path;

		if (cursor.moveToFirst()) {

			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			path = cursor.getString(column_index);
		} else {
			path = null;
		}

		// The cursor is closed on both paths before the result is returned.
		cursor.close();
		return path;

	}

	/**
	 * Only RESULT_OK with request code 0 is handled; a cancelled pick leaves the current
	 * background untouched.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {

			return;
		}

		switch (requestCode) {

		case 0: {
			if (data != null) {
				Uri imageUri = data.getData();
				String pickedPath = getRealPathFromURI(imageUri);

				// A picked image counts as a change only if it resolves to a file that exists.
				// Otherwise mBgFilePathName, isChanged and the label are left as they were.
				if(!TextUtils.isEmpty(pickedPath)){
					File fileCheck = new File(pickedPath);
					if(fileCheck.exists()){
						mBgFilePathName = pickedPath;
						isChanged = true;
						// Looked up again because onInit binds the label only when a background
						// was already stored.
						mBgFileTxt = (TextView) findViewById(R.id.txt_custom_bg_path);
						mBgFileTxt.setText(mBgFilePathName);
						mBgFileTxt.setSelected(true);
						
						findViewById(R.id.btn_custom_bg_path_delete).setVisibility(View.VISIBLE);
						Log.d("TEST", "mBgFiliName " + mBgFilePathName);
					}
				}
				

			}
			break;
		}
		}
	}

	/**
	 * Shared by the list click and ModeSelectClickListener: highlights the row, collapses the
	 * list, shows the entry's label, stores the position and marks the screen changed. position
	 * must be 0 or 1 to index mItemList.
	 */
	private void updateMoistureMode(int position) {
		mSkinTypeAdapter.setObtainSkinType(position);
		mListSkinType.setVisibility(View.GONE);
		mSkinTypeTxt.setText(mItemList.get(position));
		mSkinType = position;
		isChanged = true;
	}

	/**
	 * Same steps for skin age; position 0 is enable, 1 is disable.
	 */
	private void updateSkinAgeMode(int position) {
		mSkinAgeTypeAdapter.setObtainSkinType(position);
		mListSkinAgeTypes.setVisibility(View.GONE);
		mSkinAgeTypeTxt.setText(mItemSkinAgeList.get(position));
		mSkinAgeType = position;
		isChanged = true;
	}
	
	/**
	 * Same steps for auto capture, using setSelectedType on its adapter.
	 */
	private void updateAutoCaptureMode(int position) {
		mAutoCaptureAdapter.setSelectedType(position);
		mListAutoCapture.setVisibility(View.GONE);
		mAutoCaptureTxt.setText(mItemAutoCaptureList.get(position));
		mAutoCaptureType = position;
		isChanged = true;
	}

	/**
	 * Same steps for Fitzpatrick, using setObtainFitzpatrick on its adapter.
	 */
	private void updateFitzpatrickMode(int position) {
		mFitzpatrickTypeAdapter.setObtainFitzpatrick(position);
		mListFitzpatrickTypes.setVisibility(View.GONE);
		mFitzpatrickTypeTxt.setText(mItemFitzpatrickList.get(position));
		mFitzpatrickType = position;
		isChanged = true;
	}

	/**
	 * Starts an ACTION_PICK over external MediaStore images; the chosen item returns as the data
	 * Uri of the result under reqCode.
	 */
	private void doTakeAlbumImagePickAction(int reqCode) {
		Log.d("TEST", "doTakeAlbumImagePickAction");
		
		Intent intent;
		
		intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, reqCode);
		
	}

	@SuppressLint({ "NewApi", "ResourceType" })
	private void copyUsageFileFromAssets() {
	}
	
	/**
	 * One-button dialog with the given title and message; its accept closes it and always leaves
	 * for SettingsMainActivity, which is why it serves as the notice after saving.
	 */
	private void showInfoDialog(String title, String msg){
		
		LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(linear);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// Applies the activity's text styling to the inflated dialog views before their text is
		// filled in.
		setTextTypeViewGroup(linear);
		((TextView)dialog.findViewById(R.id.txt_dialog_title)).setText(title);
		((TextView)dialog.findViewById(R.id.txt_contents)).setText(msg);
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				Intent intent = new Intent(SettingsOptionsActivity.this, SettingsMainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}
	
	/**
	 * One-button dialog whose msg argument replaces the default msgtitvaliderr text in the same
	 * view; accept clears PREVENT_MORE_CLICK and closes the dialog without leaving the screen.
	 */
	private  void showErrorDialog(String msg){
		
		LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(linear);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		((TextView)dialog.findViewById(R.id.txt_contents)).setText(getString(R.string.msgtitvaliderr));
		((TextView)dialog.findViewById(R.id.txt_contents)).setText(msg);
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PREVENT_MORE_CLICK = false;
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Reveals the version radio group and turns EXHIBITION_VERSION on. With a stored version of -1
	 * the checked button follows WORK_MODE, otherwise it follows the stored version; in both, 0 is
	 * standard, 1 pro, 3 pro_pmx and any other value expert. Checking a button that was not
	 * already checked fires the group listener, so with WORK_MODE 1 and no stored version, pro is
	 * checked and 1 is written.
	 */
	private void showVersionGroupPanel(){
		
		mExhibitionPassCheck = true;
		findViewById(R.id.grp_version).setVisibility(View.VISIBLE);
		PreferenceHandler.setBoolPreferences(mContext, "EXHIBITION_VERSION", true);
		
		int version =  PreferenceHandler.getIntPreferences(mContext, "PREF_SELECT_EXHIBITION_VERSION");
		if(version == -1){
			
			int mode = PreferenceHandler.getIntPreferences(this, "WORK_MODE");
			switch (mode) {
			case 0:
				((RadioButton)findViewById(R.id.btn_standard)).setChecked(true);
				break;
				
			case 1:
				((RadioButton)findViewById(R.id.btn_pro)).setChecked(true);
				break;
				
			case 3:
				((RadioButton)findViewById(R.id.btn_pro_pmx)).setChecked(true);
				break;

			default:
				((RadioButton)findViewById(R.id.btn_expert)).setChecked(true);
				break;
			}
		}
		else{
			
			version = PreferenceHandler.getIntPreferences(this, "PREF_SELECT_EXHIBITION_VERSION");
			switch (version) {
			case 0:
				
				((RadioButton)findViewById(R.id.btn_standard)).setChecked(true);
				break;
				
			case 1:
				
				((RadioButton)findViewById(R.id.btn_pro)).setChecked(true);
				break;
				
			case 3:
				
				((RadioButton)findViewById(R.id.btn_pro_pmx)).setChecked(true);
				break;

			default:
				((RadioButton)findViewById(R.id.btn_expert)).setChecked(true);
				break;
			}
		}
	}
	
	/**
	 * Stores the checked version: standard 0, pro 1, pro_pmx 3, every other button 2, and 2 falls
	 * to expert in showVersionGroupPanel.
	 */
	private void setupVersionRadioGroup(){
		// Listening on the group rather than each button means programmatic setChecked calls in
		// showVersionGroupPanel also reach this handler.
		RadioGroup group = (RadioGroup) findViewById(R.id.grp_version);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				int version = 0;
				switch (checkedId) {
				case R.id.btn_standard:
					version = 0;
					break;
					
				case R.id.btn_pro:
					version = 1;
					break;
					
				case R.id.btn_pro_pmx:
					version = 3;
					break;
					
				default:
					version = 2;
					break;
				}
				
				// Written on every check change, so the preference always holds the last button
				// checked by the user or by showVersionGroupPanel.
				PreferenceHandler.setIntPreferences(mContext, "PREF_SELECT_EXHIBITION_VERSION", version);
			}
		});
	}
	
	// Entry points for the dialog listener classes of this package
	public static Context getContext(SettingsOptionsActivity activity) {
		return activity.mContext;
	}

	/**
	 * Lets PasswordCheckClickListener open the private panel after a matching entry.
	 */
	public static void showVersionGroup(SettingsOptionsActivity activity) {
		activity.showVersionGroupPanel();
	}

	public static void showErrorMessage(SettingsOptionsActivity activity, String msg) {
		activity.showErrorDialog(msg);
	}

	/**
	 * Lets ModeSelectClickListener reach the private updateMoistureMode.
	 */
	public static void onMoistureItemSelected(SettingsOptionsActivity activity, int position) {
		activity.updateMoistureMode(position);
	}
	
	/**
	 * The back key sets EXHIBITION_VERSION to false and returns false without calling super, so
	 * the superclass handling for this key is skipped; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
		
			PreferenceHandler.setBoolPreferences(mContext, "EXHIBITION_VERSION", false);
			
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reopens the version panel on every resume while EXHIBITION_VERSION is on, so a panel opened
	 * by a matching password is shown again after leaving and returning.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(PreferenceHandler.getBoolPreferences(mContext, "EXHIBITION_VERSION")){
			
			showVersionGroupPanel();
		}
	}
}
