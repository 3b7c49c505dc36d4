/*
 * Lets the user pick one product image from the files under Constants.dermoPrimeProductsPath and
 * returns it to the caller. onInit wires the two buttons and the grid, then posts message 0 with a
 * 500 ms delay. The handler then runs reloadProducts, which shows a non-cancelable loading dialog,
 * lists the files on a background thread, swaps each file name for its English translation in a
 * second background task, and gives the list to the grid adapter. Open returns the selected
 * entry's relative path as the IMAGE_PATH extra with RESULT_OK; Cancel returns RESULT_CANCELED.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;

import java.io.File;
import java.util.ArrayList;

public class ProductGalleryViewActivity extends BaseActivity implements View.OnClickListener {

	public String TAG = ProductGalleryViewActivity.class.getSimpleName();
	public Context context40 = null;
	public ProductGalleryGridAdapter gridAdapter = null;
	public GridView gridView = null;
	public ArrayList<ProductGalleryDataSet> productList = null;
	public DbAdapter dbAdapter = null;

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_product_gallery_view;
	}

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
		return R.id.layout_product_gallery_view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.btn_open:
			// The adapter was given productList itself, so its selection indexes productList
			// directly. -1 keeps the activity open and shows a prompt.
			int pos = gridAdapter.getSelectPostion();
			if(pos != -1) {
				setResult(RESULT_OK, getIntent().putExtra("IMAGE_PATH", productList.get(pos).getPath()));
				finish();
			} else {
				Toast.makeText(context40, "Please Select Product Image.", 3000).show();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Removes the delayed load message if it has not fired yet. clearCache then empties the
		// thumbnail cache and the shared productList.
		handler.removeMessages(0);
		gridAdapter.clearCache();
		super.onDestroy();
	}
	
	@Override
	public void onInit() {
		context40 = ProductGalleryViewActivity.this;
		dbAdapter = DbAdapter.getInstance(context40);
		
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_open).setOnClickListener(this);
		
		productList = new ArrayList<ProductGalleryDataSet>();
		gridAdapter = new ProductGalleryGridAdapter(context40);
		gridView = (GridView) findViewById(R.id.photo_gridview);
		gridView.setAdapter(gridAdapter);
		
		handler.sendEmptyMessageDelayed(0, 500);
	}
	
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				reloadProducts();
			}
		}
	};
	
	private void reloadProducts() {
		new AsyncTask<Object, Object, ArrayList<ProductGalleryDataSet>>() {
			// Shared by both tasks. The outer task shows it in onPreExecute; it is dismissed by
			// the inner task after translation, or directly when no files were found.
			public Dialog dialog;
			
			@Override
			public ArrayList<ProductGalleryDataSet> doInBackground(Object... params) {
				return listProductImages(Constants.dermoPrimeProductsPath);
			}
			
			@Override
			public void onPostExecute(final ArrayList<ProductGalleryDataSet> result) {
				// Translation runs only when at least one file was found. Otherwise the
				// empty-state text replaces the grid.
				if(result != null && result.size() > 0) {
					new AsyncTask<Object, Object, ArrayList<ProductGalleryDataSet>>() {
						@Override
						public ArrayList<ProductGalleryDataSet> doInBackground(Object... params) {
							// params[0] is the list that listProductImages returned, which is
							// productList itself. Each set call therefore writes an entry back to
							// its own slot.
							ArrayList<ProductGalleryDataSet> dataSetList = (ArrayList<ProductGalleryDataSet>) params[0];
							
							// The database adapter is opened once before the loop and closed after
							// it, so every lookup happens while it is open.
							dbAdapter.open();
							// Replace each file name with its translation, falling back to the base name
							for(int i = 0; i < dataSetList.size(); i ++) {
								ProductGalleryDataSet obj = new ProductGalleryDataSet();
								obj = dataSetList.get(i);
								// Only the text before the first dot is looked up. "cream.v2.png"
								// splits into cream, v2 and png, so "cream" is the key, and
								// "cream" is also what is shown when no translation exists.
								String[] nameResult = obj.getName().split("\\.");
								String nameText = dbAdapter.getTranslationText(nameResult[0], "en");
								if(TextUtils.isEmpty(nameText))
									nameText = nameResult[0];
								obj.setName(nameText);
								productList.set(i, obj);
							}
							dbAdapter.close();
							
							return productList;
						}
						
						@Override
						public void onPostExecute(ArrayList<ProductGalleryDataSet> result) {
							if(dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
							gridAdapter.setDataSetList(result);
						}
					}.execute(result);
				} else {
					if(dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
					findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPreExecute() {
				// The loading indicator is one image run by a view animation, shown in an
				// untitled, transparent dialog that the back key cannot dismiss.
				ImageView animGif = new ImageView(context40);
				animGif.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation frameAnimation = AnimationUtils.loadAnimation(context40, R.anim.anim_custom_progress_dialog);
				animGif.startAnimation(frameAnimation);
				dialog = new Dialog(context40);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(animGif);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setCancelable(false);
				dialog.show();
			}
		}.execute();
	}
	
	private void displayProducts(ArrayList<ProductGalleryDataSet> result) {
		if(result != null && result.size() > 0) {
			dbAdapter.open();
			// Replace each file name with its translation, falling back to the base name
			for(int i = 0; i < result.size(); i ++) {
				ProductGalleryDataSet obj = new ProductGalleryDataSet();
				obj = result.get(i);
				String[] nameResult = obj.getName().split("\\.");
				String nameText = dbAdapter.getTranslationText(nameResult[0], "en");
				if(TextUtils.isEmpty(nameText))
					nameText = nameResult[0];
				obj.setName(nameText);
				productList.set(i, obj);
			}
			gridAdapter.setDataSetList(productList);
			dbAdapter.close();
		} else {
			findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Recursively collects files into productList; directories are descended into. The stored path
	 * is relative to the products directory, so files in subdirectories keep their subfolder.
	 */
	private ArrayList<ProductGalleryDataSet> listProductImages(String localDir) {
		File imageDir = new File(localDir);
		// File.list returns null when the path is not a readable directory, which leaves
		// productList unchanged. The order of the names it returns is unspecified.
		String[] imageList = imageDir.list();
		if(imageList != null) {
			for(int i=0; i<imageList.length; i++) {
				File imgPath = new File(localDir + "/" + imageList[i]);
				
				if(imgPath.isFile()) {
					ProductGalleryDataSet obj = new ProductGalleryDataSet();
					// Cuts off the base path and the slash after it: with base B, the file
					// "B/sub/a.png" is stored as "sub/a.png".
					obj.setPath((localDir + "/" + imageList[i]).substring(Constants.dermoPrimeProductsPath.length() + 1));
					obj.setName(imgPath.getName());
					productList.add(obj);
				} else if(imgPath.isDirectory()) {
					// The return value is not used because every level appends to the same
					// productList field.
					listProductImages(localDir+ "/" +imageList[i]);
				}
				
			}
		}
		// productList is not cleared here, so a repeated call appends after the entries already
		// there.
		return productList;
	}
}
