/*
 * Writes eight LED and colour settings as 32 bytes of big-endian ints in a fixed wire order.
 */
package com.dratavo.cdb.skin.dataset;

import java.io.DataOutputStream;
import java.io.IOException;

public class LedControlInfo {
    public int LED_PPL = 0;
    public int LED_XPL = 0;
    public int LED_WL = 0;
    public int LED_UV = 0;
    public int LEVEL;
    public int RED=0;
    public int GREEN=0;
    public int BLUE=0;

    public void sendDataBy(DataOutputStream dataOutputStream) throws IOException {
        // LED_XPL goes out before LED_PPL, the reverse of their declaration order, so the receiver
        // sees XPL in the first slot.
        dataOutputStream.writeInt(LED_XPL);
        dataOutputStream.writeInt(LED_PPL);
        dataOutputStream.writeInt(LED_WL);
        dataOutputStream.writeInt(LED_UV);
        dataOutputStream.writeInt(LEVEL);
        dataOutputStream.writeInt(RED);
        dataOutputStream.writeInt(GREEN);
        dataOutputStream.writeInt(BLUE);
        dataOutputStream.flush();
    }

    // 8 ints, in bytes
    public int getSizeOfSelf(){
        return 32;
    }
}
