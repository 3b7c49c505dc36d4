package com.dratavo.cdb.NFC;

/**
 * Structured representation of an {@link android.nfc.NdefMessage}.
 * <p/>
 * This provides the basis for a common interface that can be used for dealing
 * with various known NFC Record formats (Smart Poster, Plain Text, etc).
 */
public interface ParsedRecord {
    /** Signifies a plain text record **/
    public static int TYPE_TEXT = 1;

    /** Signifies a URI record **/
    static final int TYPE_URI = 2;

    /**
     * Gets the type of this parsed record.
     * <p/>
     * This method is used as a simple approach for rudimentary polymorphism
     * among ParsedRecord objects.
     *
     * @return The type of the parsed record; should be a class-specific
     *         constant.
     */
    public int getType();
}
