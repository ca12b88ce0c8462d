package game;

import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/** Record-store helpers: one record store per name, holding one record. */
public final class RMS {
    /** The bytes saved under name, or null when there are none. */
    public static byte[] loadRMS(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                return store.getNumRecords() > 0 ? store.getRecord(store.enumerateRecords(null, null, false).nextRecordId()) : null;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveRMS(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() > 0) {
                    store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /** The int saved under name, 0 when there is none. */
    public static int loadRMSInt(String name) {
        byte[] data = loadRMS(name);
        if (data == null || data.length < 4) {
            return 0;
        }
        return (data[0] & 255) << 24 | (data[1] & 255) << 16 | (data[2] & 255) << 8 | data[3] & 255;
    }

    public static void saveRMSInt(String name, int value) {
        saveRMS(name, new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /** The text saved under name, or null when there is none. */
    public static String loadRMSString(String name) {
        byte[] data = loadRMS(name);
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveRMSString(String name, String value) {
        try {
            saveRMS(name, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    public static void deleteRecord(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    /** Deletes every record store of the program. */
    public static void clearRMS() {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            deleteRecord(names[i]);
        }
    }

    public static InputStream openResource(String path) {
        return RMS.class.getResourceAsStream(path);
    }
}
