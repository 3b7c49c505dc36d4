/*
 * Turns an NdefRecord into a UriRecord when its TNF is well-known or absolute-URI and the platform
 * can read a URI from it. Any other record fails a Preconditions check, and isUri turns that
 * failure into false.
 */
package com.dratavo.cdb.NFC;

import android.net.Uri;
import android.nfc.NdefRecord;

import com.google.common.base.Preconditions;

/**
 * Structured representation of a URI record: a well-known URI record (its prefix byte expanded) or an
 * absolute URI record.
 */
public class UriRecord implements ParsedRecord {

    private final Uri uri;

    private UriRecord(Uri uri) {
        // checkNotNull throws NullPointerException, not the IllegalArgumentException that isUri
        // catches, but parse has already rejected a null URI before this runs.
        this.uri = Preconditions.checkNotNull(uri);
    }

    public static boolean isUri(NdefRecord record) {
        try {
            // The parse result is thrown away; only whether it throws matters.
            parse(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static UriRecord parse(NdefRecord record) {
        short tnf = record.getTnf();
        Preconditions.checkArgument(tnf == NdefRecord.TNF_WELL_KNOWN || tnf == NdefRecord.TNF_ABSOLUTE_URI);
        // toUri returns null for a record that holds no URI, such as a well-known text record, and
        // the check below rejects it.
        Uri uri = record.toUri();
        Preconditions.checkArgument(uri != null);
        return new UriRecord(uri);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int getType() {
        return ParsedRecord.TYPE_URI;
    }
}
