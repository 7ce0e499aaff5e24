package com.ti.eps.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JarExtractor {

	public static final Logger LOG = Logger.getLogger(JarExtractor.class.getName());

	/** Unpacks the backup archive into tempFolder; false when it cannot be read, holds nothing or names a file outside tempFolder. */
	public static boolean extractBackupFileToTempFolder(File backupFile, File tempFolder) {
		boolean found = false;
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(backupFile))) {
			// found becomes true only after an entry is handled, so an empty archive returns
			// false.
			for (ZipEntry entry; (entry = zis.getNextEntry()) != null; found = true) {
				File target = new File(tempFolder, entry.getName());
				// an entry is kept inside tempFolder
				if (!target.toPath().normalize().startsWith(tempFolder.toPath().normalize())) {
					// One bad entry aborts the whole extraction, e.g. ../x.txt; entries written
					// before it stay on disk.
					throw new IOException("Entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// The parent is made because an entry can come without its folder entry.
					target.getParentFile().mkdirs();
					// REPLACE_EXISTING lets a second extraction into the same folder overwrite the
					// earlier files.
					Files.copy(zis, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			LOG.log(Level.WARNING, "Could not extract " + backupFile, e);
			return false;
		}
		return found;
	}
}
