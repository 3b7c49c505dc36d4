/*
 * On long click, shows an untitled dialog from the OK-only layout; its accept button dismisses it,
 * and touching outside does not close it.
 */
package com.dratavo.cdb.skin;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class OkDialogLongClickListener  implements View.OnLongClickListener{
	public final BaseActivity activity;

	public OkDialogLongClickListener(BaseActivity baseActivity){
		this.activity = baseActivity;
	}

	@Override
	public boolean onLongClick(View v) {
		LinearLayout dialoglayout;
		LayoutInflater inflater = activity.getLayoutInflater();
		dialoglayout = (LinearLayout) inflater.inflate(R.layout.layout_dialog_wechat_ok_only, null);

		final Dialog confirmDialog = new Dialog(BaseActivity.getActivityContext(activity));
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(dialoglayout);
		confirmDialog.setCanceledOnTouchOutside(false);

		confirmDialog.show();
		View btnOk = confirmDialog.findViewById(R.id.btn_dialog_accept);


		btnOk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});


		// Returning false leaves the long press unconsumed, so the view's ordinary click can still
		// fire on release.
		return false;
	}
}
