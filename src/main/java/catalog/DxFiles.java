package catalog;

import alveVio.DxDataFile;
import common.FileType;

import dxdata.convert.BulkFileConverter;
import dxdata.convert.SysexFileConverter;
import dxdata.convert.midiquest.MidiQuestBulkConverter;
import dxdata.convert.midiquest.MidiQuestConverter;

import java.io.File;
import java.io.IOException;

/**
 * Reads a DX7 file of any of the four formats, taking the format from the first converter that
 * accepts the file.
 */
public final class DxFiles {
	private DxFiles() {
	}

	/**
	 * The data of the file, or null when no converter accepts it. Damaged messages are skipped; a
	 * file with nothing else throws an IOException.
	 */
	public static DxDataFile read(File file) throws IOException {
		DxDataFile data;
		if (SysexFileConverter.canConvert(file)) {
			data = new DxDataFile(file, FileType.DX7_SYX, true, true, true);
		} else if (BulkFileConverter.canConvert(file)) {
			data = new DxDataFile(file, FileType.DX7_BULK);
		} else if (MidiQuestBulkConverter.canConvert(file)) {
			data = new DxDataFile(file, FileType.DX7_SQ);
		} else if (MidiQuestConverter.canConvert(file)) {
			data = new DxDataFile(file, FileType.DX7_SQL);
		} else {
			return null;
		}
		if (!data.importFile(null, true)) {
			throw new IOException(file.getName() + ": no DX7 voices or performances found");
		}
		return data;
	}
}
