package com.dratavo.cdb.NFC;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a method for parsing NDEF Messages, into the more structured ParsedRecord data structures.
 */
public class NdefMessageParser {

    /**
     * Parse an NdefMessage
     * <p/>
     * This examines every record of the message and parses the URI and
     * plain text records into ParsedRecords; other records are skipped.
     *
     * @param message the message to parse
     * @return a list of ParsedRecord-based objects
     */
    public static List<ParsedRecord> parse(NdefMessage message) {
        return getRecords(message.getRecords());
    }

    /**
     * Records that are neither URI nor well-known text are dropped, so the result can be shorter
     * than the input array or empty. Input order is kept for the records that match.
     */
    public static List<ParsedRecord> getRecords(NdefRecord[] records) {
        List<ParsedRecord> elements = new ArrayList<ParsedRecord>();
        for (final NdefRecord record : records) {
            // URI is tested before text, so a record both checks accept is added once, as a
            // UriRecord.
            if (UriRecord.isUri(record)) {
                elements.add(UriRecord.parse(record));
            } else if (TextRecord.isText(record)) {
                elements.add(TextRecord.parse(record));
            }
        }
        return elements;
    }
}
