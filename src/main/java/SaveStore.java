import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Persists one progress byte in record store "sf".
 */
public final class SaveStore {
	RecordStore store = null;
	byte[] saveBuffer = new byte[1];
	byte[] loadBuffer = new byte[1];
	int[] defaultData = new int[] { 0 };
	static SaveStore instance;
	public SaveStore() {
		instance = this;
		try { openStore(); } catch (Exception e) { e.printStackTrace(); }
	}
	private void openStore() throws Exception {
		try { store = RecordStore.openRecordStore("sf", true);}
		catch (RecordStoreNotFoundException rsnfe) {}
		catch (RecordStoreException e) {}
		// An empty store has no record numbered 0, so the defaults are written first. Because
		// records are never deleted, record getNumRecords() is the newest.
		try { store.getRecord(store.getNumRecords(), loadBuffer, 0); }
		catch (ArrayIndexOutOfBoundsException e) {}
		catch (InvalidRecordIDException e) {
			// No record yet: store the defaults first
			for(int i = 0; i < saveBuffer.length; i++) saveBuffer[i] = (byte)defaultData[i];
			store.addRecord(saveBuffer, 0, saveBuffer.length);
			store.getRecord(store.getNumRecords(), loadBuffer, 0);
		} catch(RecordStoreNotOpenException e) {}
		catch (RecordStoreException e) {}
		// Copies what was loaded into saveBuffer, which RaceCanvas reads and edits.
		for(int i = 0; i < saveBuffer.length; i++) saveBuffer[i] = loadBuffer[i];
	}
	public static SaveStore getInstance() { return instance; }
	/**
	 * Each save overwrites the newest record, the one openStore reads. Write failures are ignored
	 * and the value in memory is kept.
	 */
	final void save() {
		for(int i = 0; i < saveBuffer.length; i++) loadBuffer[i] = saveBuffer[i];
		try {store.setRecord(store.getNumRecords(), loadBuffer, 0, loadBuffer.length);}
		catch (RecordStoreFullException e) {}
		catch (RecordStoreNotOpenException e) {}
		catch (RecordStoreException e) {}
	}
}
