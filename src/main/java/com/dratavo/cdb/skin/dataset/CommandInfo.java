/*
 * Models a fixed 48-byte command block: four sign bytes, then eleven big-endian ints (cmd, size,
 * info and eight reserved words). readDataBy fills the fields from a stream in that order and
 * sendDataBy writes them in the same order, so the two must change together.
 */
package com.dratavo.cdb.skin.dataset;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandInfo {
    public final String tag = CommandInfo.class.getSimpleName();
    public byte[] sign;

    public int cmd;
    public int size;

    public int info;
    public int reserved0;
    public int reserved1;
    public int reserved2;

    public int reserved3;
    public int reserved4;
    public int reserved5;
    public int reserved6;

    public int reserved7;

    public CommandInfo(){
        // A new instance starts with this fixed sign and every int at zero; readDataBy replaces
        // the sign with whatever bytes arrive.
        sign = new byte[4];
        sign[0] = 0x01;
        sign[1] = 0x02;
        sign[2] = 0x03;
        sign[3] = 0x13;
    }

    public void print(){
        // Only sign, cmd, size and info are logged; the reserved words are left out.
        Log.i(tag, "sign: " + sign[0] + ", " + sign[1] + ", " + sign[2] + ", " + sign[3]);
        Log.i(tag, "cmd : " + cmd);
        Log.i(tag, "size: " + size);
        Log.i(tag, "info: " + info);
    }

    public void readDataBy(DataInputStream dataInput) throws IOException {
        // readFully() blocks until all 4 sign bytes arrive, so every following int stays aligned.
        dataInput.readFully(sign, 0, sign.length);
        // Each readInt takes four bytes and throws EOFException if the stream ends first, leaving
        // the object partly filled.
        cmd = dataInput.readInt();
        size = dataInput.readInt();

        info = dataInput.readInt();
        reserved0 = dataInput.readInt();
        reserved1 = dataInput.readInt();
        reserved2 = dataInput.readInt();
        reserved3 = dataInput.readInt();
        reserved4 = dataInput.readInt();
        reserved5 = dataInput.readInt();
        reserved6 = dataInput.readInt();
        reserved7 = dataInput.readInt();
    }

    public void sendDataBy(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.write(sign);
        dataOutputStream.writeInt(cmd);
        dataOutputStream.writeInt(size);
        dataOutputStream.writeInt(info);
        dataOutputStream.writeInt(reserved0);
        dataOutputStream.writeInt(reserved1);
        dataOutputStream.writeInt(reserved2);
        dataOutputStream.writeInt(reserved3);
        dataOutputStream.writeInt(reserved4);
        dataOutputStream.writeInt(reserved5);
        dataOutputStream.writeInt(reserved6);
        dataOutputStream.writeInt(reserved7);
        // Flushing pushes the whole block out before returning instead of leaving it buffered.
        dataOutputStream.flush();
    }

    // 4 sign bytes + 11 ints, in bytes
    public int getSizeOfSelf(){
        // A fixed number, not measured from the fields: each int added to readDataBy and
        // sendDataBy needs it raised by four.
        return 48;
    }
}
