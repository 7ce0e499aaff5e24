package com.ti.eps.util;

import com.ti.eps.pxconnect.util.PlatformManagement;

import java.io.File;

public class FilePathValidator {

	private File file;
	
	// windows: ?"/\<>*|:
	private static final String WIN_INVALID_FILENAME_CHARS_REGEXP = ".*[?\"/\\<>*|:]+.*";
	private static final int MAX_WINDOWS_PATH_LENGTH = 255;
	private static final int MAX_WINDOWS_FILE_NAME_LENGTH = 255;
	
	/**
	 * Compared case-insensitively after removing the last extension, so "CON.txt" and "com1.log"
	 * are rejected.
	 */
	private static final String[] WINDOWS_INVALID_NAMES = {"con", "prn", "aux", "nul", "lpt1", "lpt2", "lpt3", 
														"lpt4", "lpt5", "lpt6", "lpt7", 
														"lpt8", "lpt9", "com1", "com2",
														"com3", "com4", "com5", "com6",
														"com7", "com8", "com9" }; 
	
	// osx: ':'
	private static final String MAC_INVALID_FILENAME_CHARS_REGEXP = ".*[:]+.*";
	private static final int MAX_MAC_PATH_LENGTH = 1024;
	private static final int MAX_MAC_FILE_NAME_LENGTH = 255;
		
	public FilePathValidator(File file) {
		this.file = file;
		
	}
	
	/**
	 * Determines whether the file path has valid names and a valid length.
	 * 
	 * @return true if the file path is valid.
	 */
	public boolean isValid() {
		
		// A null file is invalid. Names are checked first, then the whole path length, then the
		// last name length.
		if (file == null) return false;
			
		if (isNameValid() == false) {
			return false;
		}
		
		if (isPathLengthValid() == false) {
			return false;
		}
		
		if (isFileNameLengthValid() == false) {
			return false;
		}
			
		return true;
	}

	/**
	 * Determines whether the file path is shorter than the platform's maximum
	 * path length.
	 * 
	 * @return true if the path name length is a valid length.
	 */
	public boolean isPathLengthValid() {
		
		if (file == null) return false;
		
		String path = file.getPath();
		
		int maxLen;
		
		if (PlatformManagement.isMac()) {
			maxLen = MAX_MAC_PATH_LENGTH;
		} else {
			maxLen = MAX_WINDOWS_PATH_LENGTH;
		}
		
		// The limit is inclusive and is measured on getPath() as given, so a relative path is
		// checked at its relative length.
		if (path.length() <= maxLen) {
			return true;
		} else {
			return false;
		}
	
	}
	
	public boolean isFileNameLengthValid() {
		
		if (file == null) return false;
		
		String name = file.getName();
		
		int maxLen;
		if (PlatformManagement.isMac()) {
			maxLen = MAX_MAC_FILE_NAME_LENGTH;
		} else {
			maxLen = MAX_WINDOWS_FILE_NAME_LENGTH;
		}
		
		if (name.length() <= maxLen) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Determines whether the file path has valid file names.
	 * 
	 * @return true if the file path has valid file names.
	 */
	public boolean isNameValid() {
		
		if (containsIllegalCharacters()) return false;
		
		if (isIllegalName()) return false;
				
		return true;
	}
	
	public boolean containsIllegalCharacters() {
		
		// Returns false for null. isValid has already rejected null before this point.
		if (file == null) return false;
		
		String path = file.getPath();
		
		int firstSeparatorIndex = path.indexOf(File.separator);
		
		// only the root (drive) of an absolute path is not a name
		if (file.isAbsolute() || firstSeparatorIndex == 0) {
			// For "C:\dir\f.txt" the "C:" is dropped so its colon is not flagged. With no
			// separator, the index is -1 and the whole path is kept.
			path = path.substring(firstSeparatorIndex + 1);
		}
		
		// Doubled separators produce an empty element, which counts as illegal. split drops
		// trailing empty elements, so a trailing separator does not.
		String[] pathDirs = path.split("\\" + File.separator + "");
		
		String invalidCharsRegExp;
		if (PlatformManagement.isMac()) {
			invalidCharsRegExp = MAC_INVALID_FILENAME_CHARS_REGEXP;
		} else {
			invalidCharsRegExp = WIN_INVALID_FILENAME_CHARS_REGEXP;
		}
				
		boolean illegal = false;
		// Check each element of the path for illegal chars
		for (int index = pathDirs.length - 1; !illegal && index >= 0; --index) {
			if (pathDirs[index].matches(invalidCharsRegExp) ||
				pathDirs[index].length() == 0) {
				illegal = true;
			}
		}
		
		return illegal;
		
	}
	
	public boolean isIllegalName() {
		
		if (file == null) return false;
		
		String name = file.getName();
		
		// An empty name, e.g. that of a root, is illegal on every platform. Mac has no reserved
		// names.
		if (name.equals(""))                     return true;
		else if (PlatformManagement.isMac()) {
			return false;
		}
		else {			
			int i = name.lastIndexOf('.');
			// Requiring i > 0 keeps a leading-dot name like ".con" whole, so it is not rejected.
			if (i > 0 && i < name.length()) {
				name = name.substring(0, i);
			}					
			
			for (int j = 0; j < WINDOWS_INVALID_NAMES.length; ++j) {
				if (name.equalsIgnoreCase(WINDOWS_INVALID_NAMES[j])) {
					return true;
				}
			}								
		}
		return false;
	}
}
