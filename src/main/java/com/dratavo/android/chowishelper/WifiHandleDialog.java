/*
 * Sets up a dialog with no title, a transparent window and the basic OK/cancel layout, starting
 * with the accept button hidden. Each setter fills in part of the dialog and returns the dialog
 * itself, so the calls can be chained before show().
 */
package com.dratavo.android.chowishelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dratavo.cdb.skin.R;

/**
 * The app's Wi-Fi message dialog on layout_dialog_basic_ok_cancel, built as a chain:
 * setContents(..).setBtnOk(..).setBtnCancel(..).show(). The OK button shows only once it is set.
 */
public class WifiHandleDialog extends Dialog {

	public WifiHandleDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_basic_ok_cancel);
		// The transparent window background lets only the layout's own drawing show around the
		// content.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Touching outside does nothing, so the close button or the back key is the only way to
		// cancel.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.btn_dialog_accept).setVisibility(View.GONE);
		findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// cancel() fires the listener given to setCancelCallback, if one was set.
				cancel();
			}
		});
	}

	public WifiHandleDialog setContents(String contents) {
		((TextView) findViewById(R.id.txt_contents)).setText(contents);
		return this;
	}

	public WifiHandleDialog setCancelCallback(DialogInterface.OnCancelListener listener) {
		setOnCancelListener(listener);
		return this;
	}

	public WifiHandleDialog setBtnOk(String text, View.OnClickListener listener) {
		Button button = (Button) findViewById(R.id.btn_dialog_accept);
		button.setText(text);
		// The button runs only this listener; the dialog is not dismissed unless the listener does
		// it.
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
		return this;
	}

	public WifiHandleDialog setBtnCancel(String text, View.OnClickListener listener) {
		Button button = (Button) findViewById(R.id.btn_dialog_cancel);
		button.setText(text);
		// As with OK, a tap only runs the listener, and the button is never hidden by this class.
		button.setOnClickListener(listener);
		return this;
	}
}
