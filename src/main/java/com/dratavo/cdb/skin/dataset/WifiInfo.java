/*
 * Writes Wi-Fi settings as 104 bytes in this order: a 32-byte ssid, a 32-byte password, a
 * big-endian int key, a 32-byte port_no and a big-endian int channel.
 */
package com.dratavo.cdb.skin.dataset;

import java.io.DataOutputStream;
import java.io.IOException;

public class WifiInfo {
    public byte[] ssid;
    public byte[] password;
    public int key;
    public byte[] port_no;
    public int channel;

    public WifiInfo(){
        // The arrays start zero-filled; write sends each whole array, so a replacement of another
        // length changes the block size from 104.
        ssid = new byte[32];
        password = new byte[32];
        port_no = new byte[32];
    }

    public void sendDataBy(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.write(ssid);
        dataOutputStream.write(password);
        dataOutputStream.writeInt(key);
        dataOutputStream.write(port_no);
        dataOutputStream.writeInt(channel);
        dataOutputStream.flush();
    }

    // 96 bytes + 2 ints, in bytes
    public int getSizeOfSelf(){
        return 104;
    }
}
