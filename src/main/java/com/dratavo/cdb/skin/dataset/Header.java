/*
 * Reads a 24-byte header of six big-endian ints from a stream; print derives the frame size as
 * size minus that header length.
 */
package com.dratavo.cdb.skin.dataset;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public class Header {
    public int header_type;
    public int    size;

    public int frame_type;

    public int width;
    public int height;

    public int extend_data;


    public void print() {
        // For example, a size of 1048 logs a frame size of 1024; a size under 24 logs a negative
        // value.
        Log.i("Header", "***********************" +
                "\nheader_type: " + header_type +
                "\nbp Size : " + size +
                "\nframetype :" + frame_type +
                "\nwidth: " + width +
                "\nheight : " + height +
                "\nextend_data: " + extend_data +
                "\nframe Size: " + (size - getSizeOfSelf()));
    }

    public void readDataBy(DataInputStream dataInput) throws IOException {
        // Fields are filled in wire order; reordering these reads shifts every later value.
        header_type = dataInput.readInt();
        size = dataInput.readInt();
        frame_type = dataInput.readInt();
        width = dataInput.readInt();
        height = dataInput.readInt();
        extend_data = dataInput.readInt();
    }

    // 6 ints, in bytes
    public int getSizeOfSelf(){
        return 24;
    }
}
