// Stand-in for MIDP's javax.microedition.rms.RecordStore: one file per store under the
// activity's files folder, rewritten on every change, so records outlast a restart. Plain Java:
// under Robolectric javax.* classes are loaded outside the Android sandbox, so the host hands in
// the folder.
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordStore {
    private static File directory;
    private final File file;
    /** Record id n is at index n - 1. */
    private final List<byte[]> records = new ArrayList<byte[]>();

    private RecordStore(File file) throws RecordStoreException {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                records.add(record);
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot read " + file + ": " + e);
        }
    }

    /** Host: the folder the stores are kept in. */
    public static void setDirectory(File dir) {
        directory = dir;
    }

    public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
        File file = new File(directory, "rms_" + name);
        if (!create && !file.exists()) {
            throw new RecordStoreException("no record store " + name);
        }
        RecordStore store = new RecordStore(file);
        if (!file.exists()) {
            store.save();
        }
        return store;
    }

    public int getNumRecords() {
        return records.size();
    }

    /** Appends a record; the first id is 1. */
    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        records.add(copy(data, offset, numBytes));
        save();
        return records.size();
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
        records.set(index(recordId), copy(newData, offset, numBytes));
        save();
    }

    /** A copy of the record's bytes. */
    public byte[] getRecord(int recordId) throws RecordStoreException {
        byte[] record = records.get(index(recordId));
        return copy(record, 0, record.length);
    }

    /** Every change is already on disk. */
    public void closeRecordStore() {
    }

    private int index(int recordId) throws RecordStoreException {
        if (recordId < 1 || recordId > records.size()) {
            throw new RecordStoreException("invalid record id " + recordId);
        }
        return recordId - 1;
    }

    private static byte[] copy(byte[] data, int offset, int numBytes) {
        byte[] record = new byte[numBytes];
        System.arraycopy(data, offset, record, 0, numBytes);
        return record;
    }

    private void save() throws RecordStoreException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (byte[] record : records) {
                out.writeInt(record.length);
                out.write(record);
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot write " + file + ": " + e);
        }
    }
}
