/*
 * Sends a sensor control request as four big-endian ints (16 bytes) in the order control_type,
 * param1, param2, nRGB, then flushes.
 */
package com.dratavo.cdb.skin.dataset;

import java.io.DataOutputStream;
import java.io.IOException;

public class SensorControlInfo {
    /**
     * All four default to 0 if not assigned before sending.
     */
    public int control_type;
    public int param1;
    public int param2;
    public int nRGB;

    public void sendDataBy(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(control_type);
        dataOutputStream.writeInt(param1);
        dataOutputStream.writeInt(param2);
        dataOutputStream.writeInt(nRGB);
        dataOutputStream.flush();
    }

    // 4 ints, in bytes
    public int getSizeOfSelf(){
        return 16;
    }
}
