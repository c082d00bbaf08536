/*
 * Checks that FilesReader makes one QueryFile per non-comment line of a list file and counts the
 * files it read. Each file must hold recordsPerSlave records of two coordinates.
 */
package evtafen.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import evtafen.QueryFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesReaderTest {

	@Test
	void eachListedFileHoldsTheRecordsPerSlave(@TempDir Path dir) throws Exception {
		// The record count comes from this static field, not from the size column of the list.
		ParameterReader.recordsPerSlave = 7;
		Path list = dir.resolve("files.txt");
		Files.writeString(list, "# name size\nfirst 10\nsecond 20\n");

		LinkedList<QueryFile> files = FilesReader.read(list.toString());

		assertEquals(2, files.size());
		assertEquals(2, FilesReader.filesCounter);
		for (QueryFile f : files) {
			assertEquals(7, f.getRecords().size());
			assertEquals(2, f.getRecords().getFirst().toTable().length);
		}
	}
}
