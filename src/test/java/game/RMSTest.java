package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class RMSTest {
    private static boolean storageFull;

    @BeforeClass
    public static void registerEmulator() {
        final RecordStoreManager stores = new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return storageFull ? 0 : super.getSizeAvailable(store);
            }
        };
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return stores; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return null; }
            public void notifyDestroyed(MIDletContext context) { }
            public void destroyMIDletContext(MIDletContext context) { }
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        });
    }

    @Test
    public void whatIsSavedIsLoadedBack() {
        RMS.saveRMS("bytes", new byte[] {1, 2, 3});
        RMS.saveRMS("bytes", new byte[] {4, 5});
        RMS.saveRMSInt("int", -123456);
        RMS.saveRMSString("text", "name;other");
        assertArrayEquals(new byte[] {4, 5}, RMS.loadRMS("bytes"));
        assertEquals(-123456, RMS.loadRMSInt("int"));
        assertEquals("name;other", RMS.loadRMSString("text"));
    }

    @Test
    public void aMissingRecordGivesNothing() {
        RMS.saveRMSString("gone", "x");
        RMS.deleteRecord("gone");
        assertNull(RMS.loadRMS("gone"));
        assertNull(RMS.loadRMSString("never saved"));
        assertEquals(0, RMS.loadRMSInt("never saved"));
        RMS.saveRMSInt("cleared", 7);
        RMS.clearRMS();
        assertNull(RMS.loadRMS("cleared"));
    }

    @Test
    public void aSaveThatFailsKeepsWhatWasSaved() {
        RMS.saveRMSInt("kept", 7);
        storageFull = true;
        try {
            RMS.saveRMSInt("kept", 8);
        } finally {
            storageFull = false;
        }
        assertEquals(7, RMS.loadRMSInt("kept"));
    }
}
