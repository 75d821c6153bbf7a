/*
 * Persists which of the 12 levels are unlocked in a MIDP record store and reads them back into the
 * static unlockedLevels array. Each record is 13 bytes: one leading flag byte followed by one
 * boolean byte per level. The constructor seeds an empty store with only level 0 unlocked.
 * saveSettings and loadSettings each open and close the store themselves, so after construction
 * they can be called in any order.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
    private RecordStore store;
    /**
     * The name joins a fixed prefix with AppConfig.appId, so each app id gets its own record
     * store.
     */
    private final String storeName = "vmsV00012" + AppConfig.appId;
    public static boolean[] unlockedLevels = new boolean[12];

    public SettingsStore(MenuController navigator) {
        try {
            this.store = RecordStore.openRecordStore(this.storeName, true);
        } catch (Exception e) {
        }
        // MIDP counts opens, and saveSettings opens and closes once more, so this close balances
        // the open above and releases the store.
        try {
            if (!hasRecords()) {
                boolean[] defaultLevels = new boolean[12];
                defaultLevels[0] = true;
                saveSettings(true, defaultLevels);
            }
            this.store.closeRecordStore();
        } catch (Exception e2) {
        }
    }

    /**
     * A store error is reported as having no records, which makes the constructor write the
     * default settings.
     */
    private boolean hasRecords() {
        try {
            if (this.store.getNumRecords() <= 0) {
                return false;
            }
            return true;
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return false;
        }
    }

    public final void saveSettings(boolean levelsUnlocked, boolean[] levels) {
        try {
            this.store = RecordStore.openRecordStore(this.storeName, true);
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            // The leading byte is always true; loadSettings reads and discards it.
            dataOut.writeBoolean(true);
            for (int i = 0; i < levels.length; i++) {
                dataOut.writeBoolean(levels[i]);
            }
            dataOut.flush();
            byte[] bytes = byteOut.toByteArray();
            if (this.store.getNumRecords() > 0) {
                // Overwrite the last record in the store
                RecordEnumeration records = this.store.enumerateRecords(null, null, true);
                // Stays 1 if the enumeration yields nothing; otherwise it ends on whichever id the
                // enumeration returns last, since no comparator fixes the order.
                int recordId = 1;
                while (records.hasNextElement()) {
                    recordId = records.nextRecordId();
                }
                this.store.setRecord(recordId, bytes, 0, bytes.length);
            } else {
                this.store.addRecord(bytes, 0, bytes.length);
            }
            byteOut.reset();
            byteOut.close();
            dataOut.close();
            this.store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Problen in Write Setting DB=" + e);
        }
    }

    public final void loadSettings() {
        try {
            this.store = RecordStore.openRecordStore(this.storeName, true);
            // A 13-byte record fits easily in this 1500-byte buffer; the stream wraps the same
            // buffer, so each getRecord refills what the stream reads.
            byte[] data = new byte[1500];
            ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteArrayIn);
            for (int i = 1; i <= this.store.getNumRecords(); i++) {
                this.store.getRecord(i, data, 0);
                in.readBoolean();
                for (int j = 0; j < unlockedLevels.length; j++) {
                    unlockedLevels[j] = in.readBoolean();
                }
                // Rewinds to byte 0 for the next record; every record writes into the same array,
                // so the last record read decides the values.
                byteArrayIn.reset();
            }
            byteArrayIn.close();
            in.close();
            this.store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Problen in Read Setting DB=" + e);
        }
    }
}
