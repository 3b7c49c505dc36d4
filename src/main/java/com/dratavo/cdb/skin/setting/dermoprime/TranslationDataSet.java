/*
 * Holds one translation row: its sequence, the code of the item it translates, a language code and
 * the text. The treatment-time screen fills the code with the entry's id and the language from
 * getLanguage.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class TranslationDataSet {

	/**
	 * The treatment-time screen never sets this, so records built there keep the default 0.
	 */
	public int translationSeq;
	public String translationCode;
	public String translationLangCode;
	public String translationText;
	
	public String getTranslationCode() {
		return translationCode;
	}
	public String getTranslationLangCode() {
		return translationLangCode;
	}
	public int getTranslationSeq() {
		return translationSeq;
	}
	public String getTranslationText() {
		return translationText;
	}
	public void setTranslationCode(String translationCode) {
		this.translationCode = translationCode;
	}
	public void setTranslationLangCode(String translationLangCode) {
		this.translationLangCode = translationLangCode;
	}
	public void setTranslationSeq(int translationSeq) {
		this.translationSeq = translationSeq;
	}
	public void setTranslationText(String translationText) {
		this.translationText = translationText;
	}
	
	
}
