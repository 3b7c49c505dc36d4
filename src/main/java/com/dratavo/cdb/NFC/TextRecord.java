package com.dratavo.cdb.NFC;

import android.annotation.SuppressLint;
import android.nfc.NdefRecord;

import com.google.common.base.Preconditions;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Structured representation of an Plain Text record
 */
@SuppressLint("NewApi")
public class TextRecord implements ParsedRecord {

    public final String languageCode;
    public final String text;

    public TextRecord(String languageCode, String text) {
        this.languageCode = Preconditions.checkNotNull(languageCode);
        this.text = Preconditions.checkNotNull(text);
    }

    /**
     * Detection runs a full parse and throws the result away, so a matching record is decoded
     * twice when getRecords parses it again.
     */
    public static boolean isText(NdefRecord record) {
        try {
            parse(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static TextRecord parse(NdefRecord record) {

        // Both checks throw IllegalArgumentException, which isText turns into false. Any other
        // exception, such as a null record, still propagates.
        Preconditions.checkArgument(record.getTnf() == NdefRecord.TNF_WELL_KNOWN);
        Preconditions.checkArgument(Arrays.equals(record.getType(), NdefRecord.RTD_TEXT));

        try {
            byte[] payload = record.getPayload();
            Preconditions.checkArgument(payload != null && payload.length > 0);

            /*
             * payload[0] contains the "Status Byte Encodings" field, per the NFC Forum "Text Record Type Definition".
             *
             * bit7 is the Text Encoding Field.  if (Bit_7 == 0) the text is encoded in UTF-8 if (Bit_7 == 1) the text is encoded in UTF16
             *
             * Bit_6 is reserved for future use and must be set to zero.
             *
             * Bits 5 to 0 are the length of the IANA language code.
             */
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
            // Six bits give a language code of 0 to 63 bytes. For example, a status byte of 0x02
            // means UTF-8 text after a two-byte code.
            int languageCodeLength = payload[0] & 0077;
            // The code must fit after the status byte. If it fills the payload exactly, the text
            // is empty rather than an error.
            Preconditions.checkArgument(languageCodeLength + 1 <= payload.length);
            String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
            // The text runs from just past the language code to the end of the payload. Bit 6 is
            // never checked.
            String text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);

            return new TextRecord(languageCode, text);

        } catch (UnsupportedEncodingException e) {
            // should never happen, the charsets used are standard
            throw new IllegalArgumentException(e);
        }
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getType() {
        return TYPE_TEXT;
    }
}
