/*
 * Reads a plain file, or one entry of a zip archive when the path runs through an archive. The
 * constructor keeps any opening failure and rethrows it on the first read. Reads go to the opened
 * stream, and close only acts on a stream that opened.
 */
package com.ti.eps.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Reads a file, or an entry of a .tip/.tig/.zip archive given as <archive path>/<entry path>; errors show on read. */
public class ArchiveInputStream extends InputStream {

	private InputStream mIn = null;
	private IOException mError = null;

	public ArchiveInputStream(String path) {
		try {
			mIn = open(path);
		} catch (IOException e) {
			mError = e;
		}
	}

	private static InputStream open(String path) throws IOException {
		File file = new File(path);
		String arcPart = ArchiveFileUtilities.getArchivePart(file.getParent());
		if (file.isFile() || null == arcPart) {
			return new FileInputStream(file);
		}
		// The entry name is the path after the archive part and its separator, with forward
		// slashes: archive part /a/l.tig and path /a/l.tig/d/p.tns give d/p.tns.
		String entryName = path.substring(arcPart.length() + 1).replace(File.separatorChar, '/');
		// Opening the archive through this class lets it lie inside another archive.
		ZipInputStream zis = new ZipInputStream(new ArchiveInputStream(arcPart));
		try {
			for (ZipEntry entry; (entry = zis.getNextEntry()) != null;) {
				if (entry.getName().equals(entryName)) {
					// The zip stream is now at the matching entry, so its reads return that
					// entry's bytes.
					return zis;
				}
			}
		} catch (IOException e) {
			zis.close();
			throw e;
		}
		zis.close();
		throw new FileNotFoundException(path);
	}

	private InputStream in() throws IOException {
		if (null != mError) {
			throw mError;
		}
		return mIn;
	}

	@Override
	public int read() throws IOException {
		return in().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in().read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		if (null != mIn) {
			mIn.close();
		}
	}
}
