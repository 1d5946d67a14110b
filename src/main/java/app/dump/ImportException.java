/*
 * Unchecked exception for an import of an unsupported file; the File constructor puts the file's
 * name into the message.
 */
package app.dump;

import java.io.File;

public final class ImportException extends RuntimeException {

	public ImportException() {
	}

	public ImportException(File file) {
		super("Cannot Inport file: \"" + file.getName() + "\". Unsupported file type.");
	}
}
