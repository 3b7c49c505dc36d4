/*
 * Binds a list of client records to rows showing id, full name and mobile, and tracks one selected
 * row. A tap on a row, its history part or its delete part first selects that row. Selecting
 * stores the client's sequence in preferences and tells the host activity to enable its buttons. A
 * second tap on the selected row's history or delete part calls the host to open history or delete
 * the client. The host must be a RegisterMainActivity, since the constructor casts the context to
 * it.
 */
package com.dratavo.cdb.skin.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.util.ArrayList;

public class RegisterListAdapter extends BaseAdapter implements Constants {

	public String logTag = RegisterListAdapter.class.getSimpleName();

	public Context context;
	public LayoutInflater inflater;
	public ArrayList<RegisterCKBClient2DataSet> mDataSetList = null;
	public RegisterMainActivity mainActivity = null;
	/**
	 * Index of the highlighted row, or -1 for none; setDataSetList resets it to -1.
	 */
	public int selectedPosition = -1;

	public RegisterListAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// A context that is not a RegisterMainActivity throws ClassCastException here.
		this.mainActivity = (RegisterMainActivity) this.context;
	}

	@Override
	public int getCount() {
		// With no list set yet the adapter reports 0 rows, so getView is not asked for any row.
		if (mDataSetList != null) {
			return mDataSetList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mDataSetList != null) {
			return mDataSetList.get(position);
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
		RowViewHolder holder = null;
		// A new row is inflated only when no recycled view is given; its child views are cached in
		// the holder on the tag so later binds skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_adapter_list_register_row, null);
			holder = new RowViewHolder();
			holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_row);
			holder.historyLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_history);
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_delete);
			holder.fullNameText = (TextView) convertView.findViewById(R.id.txt_full_name);
			holder.customerIdText = (TextView) convertView.findViewById(R.id.txt_customer_id);
			holder.mobileText = (TextView) convertView.findViewById(R.id.txt_mobile);
			holder.diagnosisImage = (ImageView) convertView.findViewById(R.id.img_list_diagnosis);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.img_list_delete);

			applyTextStyle(holder.customerIdText);
			applyTextStyle(holder.fullNameText);
			applyTextStyle(holder.mobileText);

			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}

		// The selected row gets the highlight colour, the _n icons and a scale animation. Other
		// rows get the _d icons, and their animation is cleared because a recycled view may still
		// carry it from an earlier selected row.
		if (selectedPosition == position) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_up_list_image);
			holder.rowLayout.setBackgroundResource(R.color.BG_COLOR_MOISTURE_TABLE);

			holder.diagnosisImage.setBackgroundResource(R.drawable.ic_history_n);
			holder.diagnosisImage.startAnimation(animation);

			holder.deleteImage.setBackgroundResource(R.drawable.ic_delete_n);
			holder.deleteImage.startAnimation(animation);
		} else {
			holder.diagnosisImage.setBackgroundResource(R.drawable.ic_history_d);
			holder.diagnosisImage.clearAnimation();

			holder.deleteImage.setBackgroundResource(R.drawable.ic_delete_d);
			holder.deleteImage.clearAnimation();

			// Unselected rows alternate colours: odd positions such as 3 (3 % 2 = 1) are grey, and
			// even ones are white.
			if (position % 2 > 0) {
				holder.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
			} else {
				holder.rowLayout.setBackgroundResource(R.color.WHITE);
			}
		}

		String id = mDataSetList.get(position).getClient2Seq() + "";
		holder.customerIdText.setText(id);
		holder.fullNameText.setText(mDataSetList.get(position).getClient2SurName() + " " + mDataSetList.get(position).getClient2Name());
		// An empty or null mobile number is shown as ---.
		if (!TextUtils.isEmpty(mDataSetList.get(position).getClient2Mobile())) {
			holder.mobileText.setText(String.valueOf(mDataSetList.get(position).getClient2Mobile()));
		} else {
			holder.mobileText.setText("---");
		}

		// Listeners are set again on every bind, so a recycled view always acts on the position it
		// now shows.
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No selection and a different selection both select this row; tapping the
				// selected row clears the selection, stores -1 and disables the host buttons.
				if (getSelectedPosition() == -1) {
					selectPosition(position);
					saveClientSequenceOf(mDataSetList.get(position).getClient2Seq());
					mainActivity.onEnableButton(true);
				} else if (getSelectedPosition() == position) {
					updateSelectedPosition(-1);
					saveClientSequenceOf(-1);
					mainActivity.onEnableButton(false);
				} else {
					selectPosition(position);
					saveClientSequenceOf(mDataSetList.get(position).getClient2Seq());
					mainActivity.onEnableButton(true);
				}
				// Redraws every row so the old highlight is removed and the new one drawn,
				// including after the clear above, which does not notify by itself.
				notifyDataSetChanged();
			}
		});

		// On an unselected row, a tap selects it, saves its sequence and enables the host
		// buttons. The history screen opens only on a second tap.
		holder.historyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSelectedPosition() == position) {
					mainActivity.goActivityHistory(mDataSetList.get(position).getClient2Seq());
				} else {
					selectPosition(position);
					saveClientSequenceOf(mDataSetList.get(position).getClient2Seq());
					mainActivity.onEnableButton(true);
				}
			}
		});

		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSelectedPosition() == position) {
					// The name for the delete call joins surname and name with no space, unlike
					// the displayed name.
					String name = mDataSetList.get(position).getClient2SurName() + mDataSetList.get(position).getClient2Name();
					mainActivity.deleteCustomerInRegisterMain(mDataSetList.get(position).getClient2Seq(), name);
				} else {
					selectPosition(position);
					saveClientSequenceOf(mDataSetList.get(position).getClient2Seq());
					mainActivity.onEnableButton(true);
				}
			}
		});

		return convertView;
	}

	/**
	 * Replacing the list clears the selection and redraws; the sequence stored in preferences is
	 * left as it was.
	 */
	public void setDataSetList(ArrayList<RegisterCKBClient2DataSet> mDataSetList) {
		this.selectedPosition = -1;
		this.mDataSetList = mDataSetList;
		notifyDataSetChanged();
	}

	private int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Every change through here redraws the list.
	 */
	private void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	private void applyTextStyle(View target) {

	}

	public static class RowViewHolder {
		public TextView fullNameText;
		public TextView customerIdText;
		public TextView mobileText;
		public ImageView diagnosisImage;
		public ImageView deleteImage;
		public LinearLayout rowLayout;
		public LinearLayout historyLayout;
		public LinearLayout deleteLayout;
	}

	/**
	 * Saved under PREF_CLIENT_SEQUENCE; -1 marks that no client is selected.
	 */
	private void saveClientSequence(int client2seq) {
		PreferenceHandler.setIntPreferences(context, "PREF_CLIENT_SEQUENCE", client2seq);
	}

	private void selectPosition(int position) {
		setSelectedPosition(position);
	}

	// Updates the selection without refreshing the list
	private int updateSelectedPosition(int position) {
		this.selectedPosition = position;
		return this.selectedPosition;
	}

	private void saveClientSequenceOf(int client2seq) {
		saveClientSequence(client2seq);
	}
}
