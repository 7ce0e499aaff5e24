/*
 * Reads the bytes of a shortcut file as little-endian fields; the constructor reads and parses the
 * whole file once, and the getters only report what parsing stored.
 */
package com.ti.eps.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads the target of a Windows shortcut (.lnk) file: its local path and whether it is a folder. */
public class ShortcutParser {

	private boolean mIsLink = false;
	private boolean mIsDirectory = false;
	private String mFullPath = null;

	public ShortcutParser(File file) {
		try {
			parse(Files.readAllBytes(file.toPath()));
		} catch (IOException | RuntimeException e) {
			mIsLink = false;
		}
	}

	private void parse(byte[] bytes) {
		ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		if (buf.getInt(0) != 0x4C) {
			return;
		}
		int flags = buf.getInt(0x14);
		mIsDirectory = (buf.getInt(0x18) & 0x10) != 0;
		int linkInfo = 0x4C;
		if ((flags & 1) != 0) {
			// Skips a block led by a two-byte unsigned length: a length of 20 moves the offset
			// from 0x4C to 0x62.
			linkInfo += 2 + (buf.getShort(linkInfo) & 0xFFFF);
		}
		if ((flags & 2) == 0 || (buf.getInt(linkInfo + 8) & 1) == 0) {
			return;
		}
		// Joins two zero-terminated strings found at offsets stored relative to the block start.
		mFullPath = cString(bytes, linkInfo + buf.getInt(linkInfo + 16)) + cString(bytes, linkInfo + buf.getInt(linkInfo + 24));
		mIsLink = true;
	}

	private static String cString(byte[] bytes, int start) {
		int end = start;
		while (bytes[end] != 0) {
			end++;
		}
		return new String(bytes, start, end - start, StandardCharsets.ISO_8859_1);
	}

	public boolean isLink() {
		return mIsLink;
	}

	public boolean isDirectory() {
		return mIsDirectory;
	}

	public String getFullPath() {
		return mFullPath;
	}
}
