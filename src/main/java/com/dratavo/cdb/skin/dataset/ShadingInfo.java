/*
 * Sends a 62-byte shading table as raw bytes, zero-filled until set; getSizeOfSelf returns 62,
 * which matches only while the array keeps that length.
 */
package com.dratavo.cdb.skin.dataset;

import java.io.DataOutputStream;
import java.io.IOException;

public class ShadingInfo {
    public byte[] shading;

    public ShadingInfo(){
        shading = new byte[62];
    }

    public void sendDataBy(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.write(shading);
        dataOutputStream.flush();
    }

    public int getSizeOfSelf(){
        return 62;
    }
}
