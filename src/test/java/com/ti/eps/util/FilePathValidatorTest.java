/*
 * Checks path validation against Windows naming rules: reserved characters, reserved device names
 * with or without an extension, and length limits on the whole path and on the file name.
 */
package com.ti.eps.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class FilePathValidatorTest {

	/**
	 * Runs the full check on one path.
	 */
	private static boolean valid(String path) {
		return new FilePathValidator(new File(path)).isValid();
	}

	@Test
	void checksNamesAndLengthsWithTheWindowsRules() {
		assertTrue(valid("/home/user/Physics 1.tns"));
		for (String bad : new String[] { "/home/a?b.tns", "/home/a:b.tns", "/home/a*b", "/home/a|b", "/home/a<b>",
				"/home/com1.tns", "/home/LPT9", "/home/" + "x".repeat(260) }) {
			assertFalse(valid(bad), bad);
		}
		assertFalse(new FilePathValidator(null).isValid());
		// 255 characters pass the name length check and 256 fail it.
		assertTrue(new FilePathValidator(new File("x".repeat(255))).isFileNameLengthValid());
		assertFalse(new FilePathValidator(new File("x".repeat(256))).isFileNameLengthValid());
		// com3.tns has no illegal character but is a reserved name, so the character check and the
		// name check are separate.
		assertFalse(new FilePathValidator(new File("/home/com3.tns")).containsIllegalCharacters());
		assertTrue(new FilePathValidator(new File("/home/com3.tns")).isIllegalName());
	}
}
