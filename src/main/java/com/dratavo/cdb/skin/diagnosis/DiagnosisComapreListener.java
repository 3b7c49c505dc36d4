/*
 * Receives the compare list's row actions and checkbox changes as callbacks.
 */
package com.dratavo.cdb.skin.diagnosis;

public interface DiagnosisComapreListener {
	void onResult(int pos); 

	void onComment(int pos);

	void onDelete(int pos);
	
	void onPhoto(int pos);
	
	void onCompareCount(int pos);
}
