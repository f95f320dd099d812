/*
 * Maps record-store calls onto private app files, one file per record id named storeName plus the
 * id, each written and read whole through MIDlet's static context. writeRecord frames the data
 * with the id and its length, and readRecord strips that framing after checking the length.
 * Opening a store only sets the shared name, and closing does nothing.
 */
package javax.microedition.rms;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class RecordStore {
    /**
     * Static and shared, so the store opened last names the files of every instance.
     */
    public static String storeName = "DB_N73";

    public static RecordStore openRecordStore(String name, boolean ignore) {
        RecordStore recordStore = new RecordStore();
        storeName = name;
        return recordStore;
    }

    public void closeRecordStore() {
    }

    /**
     * Copies b[start, start + len) and stores it as the record whose id is offset, replacing any
     * earlier file for that id.
     */
    public void setRecord(int offset, byte[] b, int start, int len) {
        byte[] dst = new byte[len];
        System.arraycopy(b, start, dst, 0, len);
        writeRecord(String.valueOf(offset), dst);
    }

    public void writeFile(String name, byte[] buf) {
        try {
            // MODE_PRIVATE replaces any existing file of the same name.
            FileOutputStream fos = MIDlet.context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(buf);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] getRecord(int id) {
        return readRecord(String.valueOf(id));
    }

    /**
     * A missing or unreadable file yields an empty array rather than null.
     */
    public byte[] readFile(String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        // try-with-resources closes the stream even when reading fails.
        try (FileInputStream fis = MIDlet.context.openFileInput(name)) {
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    // Each record file holds the id (UTF), the data length and the data.
    public boolean writeRecord(String id, byte[] b) {
        boolean ret = false;
        // Null data throws before the try block, so it is never reported as a false return.
        if (b == null) {
            throw new NullPointerException();
        }
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bao);
            // Id "3" with 5 data bytes makes 2 + 1 + 4 + 5 = 12 bytes: the UTF length prefix, the
            // id, the int length and the data.
            dos.writeUTF(id);
            dos.writeInt(b.length);
            dos.write(b, 0, b.length);
            byte[] buf = bao.toByteArray();
            // Returns true once the write is attempted; a failed file write inside writeFile
            // only prints its trace.
            writeFile(storeName + id, buf);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public byte[] readRecord(String id) {
        DataInputStream dis = null;
        byte[] b = null;
        try {
            dis = new DataInputStream(new ByteArrayInputStream(readFile(storeName + id)));
            // An empty or missing file leaves b null, the same result as a bad record.
            if (dis.available() > 0) {
                dis.readUTF();
                int recordLen = dis.readInt();
                // Rejects a negative or too-large length before allocating, so a damaged file
                // yields null instead of a huge array.
                if (recordLen < 0 || recordLen > dis.available()) {
                    throw new IOException("Invalid record length: " + recordLen);
                }
                b = new byte[recordLen];
                dis.read(b);
                dis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            b = null;
        }
        return b;
    }
}
