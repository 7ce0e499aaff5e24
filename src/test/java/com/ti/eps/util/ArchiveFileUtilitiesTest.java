/*
 * Checks the archive helpers on a real zip in a per-test temporary folder. Entries are addressed
 * as the zip's path followed by / and the entry name. They are listed like folders, copied out to
 * real files and extracted. The zip must not stay open afterwards, including when an entry is
 * missing or the zip is cut short.
 */
package com.ti.eps.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveFileUtilitiesTest {

	/**
	 * JUnit gives each test its own empty folder and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	/** A zip as archivers write it (sizes in the entry headers): doc1.tns, sub/, sub/doc2.tns. */
	private File zip() throws Exception {
		File zip = dir.resolve("lesson.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String[] e : new String[][] { { "doc1.tns", "first" }, { "sub/", "" }, { "sub/doc2.tns", "second doc" } }) {
				ZipEntry entry = new ZipEntry(e[0]);
				byte[] data = e[1].getBytes();
				CRC32 crc = new CRC32();
				crc.update(data);
				// STORED entries need their size and CRC set before putNextEntry, and
				// ZipOutputStream then writes them into the local entry header.
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(data.length);
				entry.setCrc(crc.getValue());
				out.putNextEntry(entry);
				out.write(data);
			}
		}
		return zip;
	}

	@Test
	void browsesAndExtractsARealZip() throws Exception {
		File zip = zip();
		assertTrue(ArchiveFileUtilities.isArchiveFile(zip.getPath()));
		// A path under the zip counts as inside the archive even though no such file exists on
		// disk.
		assertTrue(ArchiveFileUtilities.isPartOfArchiveFile(new File(zip, "doc1.tns")));
		assertEquals("sub/doc2.tns", ArchiveFileUtilities.getEntryPart(zip + "/sub/doc2.tns"));

		Map<String, File> top = new TreeMap<>();
		for (File f : ArchiveFileUtilities.getFiles(zip)) {
			top.put(f.getName(), f);
		}
		// The top level lists doc1.tns and the sub folder but not sub's content; the TreeMap sorts
		// the names.
		assertEquals("[doc1.tns, sub]", top.keySet().toString());
		assertTrue(top.get("sub").isDirectory());
		// The lengths match the stored text: "first" is 5 bytes and "second doc" 10.
		assertEquals(5, top.get("doc1.tns").length());
		File[] sub = ArchiveFileUtilities.getFiles(new File(zip, "sub"));
		assertEquals("[doc2.tns]", Arrays.toString(Arrays.stream(sub).map(File::getName).toArray()));

		// getFile returns a real file on disk with the entry's bytes.
		File doc2 = ArchiveFileUtilities.getFile(new File(zip, "sub/doc2.tns"));
		assertTrue(doc2.exists() && doc2.isFile());
		assertEquals(10, doc2.length());
		assertThrows(FileNotFoundException.class, () -> ArchiveFileUtilities.getFile(new File(zip, "sub/none.tns")));

		File out = Files.createDirectory(dir.resolve("out")).toFile();
		File extracted = ArchiveFileUtilities.extractFileFromArchive(zip + "/sub/doc2.tns", out.getPath());
		assertEquals("second doc", Files.readString(extracted.toPath()));
		// The directory on disk is the one holding the zip.
		assertEquals(dir.toFile().getAbsolutePath(), ArchiveFileUtilities.getFileSystemDirectory(zip + "/sub/doc2.tns"));
	}

	/** How many of this process's open files are f (Linux). */
	private static long openHandles(File f) throws IOException {
		// Uses the real path, so it compares equal to the resolved targets of the fd links.
		Path file = f.toPath().toRealPath();
		// Each entry of /proc/self/fd is a link to a file this process has open; a link that
		// cannot be read counts as another file.
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(file);
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	void closesTheArchiveAfterReadingIt() throws Exception {
		File zip = zip();
		ArchiveFileUtilities.getFile(new File(zip, "sub/doc2.tns"));
		assertThrows(FileNotFoundException.class, () -> ArchiveFileUtilities.getFile(new File(zip, "sub/none.tns")));
		ArchiveFileUtilities.getFiles(new File(zip, "sub"));
		// After a read, a miss and a listing, no handle to the zip stays open.
		assertEquals(0, openHandles(zip));

		// a copy cut short inside the first document: the search for the second stops there
		try (RandomAccessFile cut = new RandomAccessFile(zip, "rw")) {
			// The first local header takes 30 bytes, plus 8 for the name doc1.tns, so a length of
			// 40 cuts 2 bytes into "first".
			cut.setLength(40);
		}
		// Extraction returns null, and the file is still closed afterwards.
		assertNull(ArchiveFileUtilities.extractFileFromArchive(zip + "/sub/doc2.tns", dir.toString()));
		assertEquals(0, openHandles(zip));
	}

	@Test
	void createsTheTempDirInsideTheTempFolder() {
		String tmp = System.getProperty("java.io.tmpdir");
		// createTempDir reads java.io.tmpdir when it is called; the old value is restored because
		// the property is JVM-wide.
		System.setProperty("java.io.tmpdir", dir.toString());
		try {
			assertEquals(dir.resolve("TINavTemp").toString(), ArchiveFileUtilities.createTempDir("TINavTemp"));
			assertTrue(dir.resolve("TINavTemp").toFile().isDirectory());
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
	}

	@Test
	void tellsArchivesFromFoldersAndPlainFiles() throws Exception {
		// A folder whose name ends in .zip is not an archive, and files inside it are normal
		// files.
		File folderNamedZip = Files.createDirectory(dir.resolve("folder.zip")).toFile();
		assertFalse(ArchiveFileUtilities.isArchiveFile(folderNamedZip.getPath()));
		assertTrue(ArchiveFileUtilities.isNormalFile(new File(folderNamedZip, "a.tns")));
		assertTrue(ArchiveFileUtilities.isNormalFile(dir.resolve("a.tns").toFile()));
		// A plain path has no archive part.
		assertNull(ArchiveFileUtilities.getArchivePart(dir.resolve("a.tns").toString()));
		// Extracting a missing entry returns null, whereas getFile throws.
		assertNull(ArchiveFileUtilities.extractFileFromArchive(zip() + "/none.tns", dir.toString()));
	}
}
