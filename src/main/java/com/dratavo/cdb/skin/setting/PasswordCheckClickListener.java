/*
 * Checks the text typed into an EditText before opening the exhibition version panel on
 * SettingsOptionsActivity. An empty entry shows a toast and leaves the dialog open for another
 * try; a wrong entry closes the dialog and shows an error dialog; only a match reveals the version
 * group and then closes the dialog.
 */
package com.dratavo.cdb.skin.setting;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

public class PasswordCheckClickListener implements OnClickListener {

	private final SettingsOptionsActivity activity;
	private final Dialog dialog;
	private final EditText text;

   public PasswordCheckClickListener(SettingsOptionsActivity activity, EditText text, Dialog dialog) {
       this.activity = activity;
       this.dialog = dialog;
       this.text = text;
   }

   @Override
   public void onClick(View v) {
	   
	   String pass = text.getText().toString();
	   if(TextUtils.isEmpty(pass)){
		   
		   Toast.makeText(SettingsOptionsActivity.getContext(activity), "암호를 입력하시기 바랍니다.", Toast.LENGTH_LONG).show();
		   return;
	   }
	   else{
		   
		   // Compared against a fixed literal with equals, so an entry with extra spaces fails the
		   // check.
		   if(!pass.equals("22088")){

			   dialog.dismiss();
			   SettingsOptionsActivity.showErrorMessage(activity, "암호를 다시 확인하시기 바랍니다.");
			   return;
		   }
	   }
	   
	   SettingsOptionsActivity.showVersionGroup(activity);
	   
       dialog.dismiss();
   }
}
