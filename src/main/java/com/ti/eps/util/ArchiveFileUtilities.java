/*
 * Treats .tip, .tig and .zip files as directories whose entries are addressed by paths that run
 * through the archive, such as d/a.zip/sub/f. The classification methods split such paths by
 * finding an extension followed by a separator. getArchivePart finds the archive file, and
 * getEntryPart takes what follows it. getFile and getFiles scan the archive's zip entries through
 * ArchiveInputStream and wrap matches with ArchiveFile.createFile. The remaining helpers extract a
 * stream to disk and create a temp directory.
 */
package com.ti.eps.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Methods used when navigating directories using the FileSystemWrapper and
 * related classes.
 * 
 */
public class ArchiveFileUtilities {

	/** Logger. */
	public static final Logger LOG = Logger.getLogger(ArchiveFileUtilities.class.getName());
	public static final String TEMP_ROOT_DIR = "TINavTemp";

	public static final String TIP_FILE_EXTENSION = ".tip";
	public static final String TIG_FILE_EXTENSION = ".tig";
	public static final String ZIP_FILE_EXTENSION = ".zip";

	/**
	 * The classification methods test these extensions case-insensitively, in this order, and stop
	 * at the first one found.
	 */
	protected static final String[] VALID_EXTENSIONS = new String[] { TIP_FILE_EXTENSION, TIG_FILE_EXTENSION,
	                                                                  ZIP_FILE_EXTENSION };

	/**
	 * Returns true when the path, minus one trailing separator, ends in an archive extension and
	 * is not a directory on disk. A nonexistent "x.zip" therefore counts as an archive file, while
	 * an existing folder named "x.zip" does not.
	 */
	public static boolean isArchiveFile(String fn) {
		
		String s = removeEndingSeparator(fn);
		boolean found = false;
		for (int i = 0; i < VALID_EXTENSIONS.length; i++) {
			if (s.toLowerCase().endsWith(VALID_EXTENSIONS[i])) {
				if ( !(new File(s)).isDirectory() )
					found = true;
				break;
			}
		}
		return found;
	}

	public static boolean isPartOfArchiveFile(File f) {

		if (f == null)
			return false;
		return isPartOfArchiveFile(f, File.separator);
	}

	public static boolean isPartOfArchiveFile(File f, String separator) {
		if (f == null)
			return false;
		return isPartOfArchiveFile(f.getAbsolutePath(), separator);
	}

	/**
	 * Does text matching only and checks nothing on disk: with separator "/", "a.ZIP/b" is true
	 * and "a.zip" alone is false.
	 */
	public static boolean isPartOfArchiveFile(String s, String separator) {
		if (s == null)
			return false;
		int dot = -1;
		for (int i = 0; i < VALID_EXTENSIONS.length; i++) {
			dot = s.toLowerCase().indexOf(VALID_EXTENSIONS[i] + separator);
			if (dot != -1)
				break;
		}
		if (dot == -1)
			return false;
		return true;
	}

	public static boolean isNormalFile(File f) {

		return isNormalFile(f.getAbsolutePath());
	}

	/**
	 * A path is normal when it is neither an archive file nor a path inside one.
	 */
	public static boolean isNormalFile(String s) {

		if (isArchiveFile(s))
			return false;
		if (isArchiveChild(s))
			return false;
		return true;
	}
	
	
	public static boolean isArchiveFileOrChild(File f) {

	    return isArchiveFileOrChild(f.getAbsolutePath());
	}
	
	public static boolean isArchiveFileOrChild(String s) {
        if (isNormalFile(s))
            return false;
        return true;
	}

	/**
	 * Unlike isPartOfArchiveFile, this checks the prefix ending at the extension against the disk,
	 * so a path inside a real folder named "x.zip" is not an archive child.
	 */
	public static boolean isArchiveChild(String s) {
		int dot = -1;
		int i = 0;
		for (i = 0; i < VALID_EXTENSIONS.length; i++) {
			dot = s.toLowerCase().indexOf(VALID_EXTENSIONS[i] + File.separator);
			if (dot != -1)
				break;
		}
		if (dot == -1)
			return false;

		// i still indexes the matched extension because the loop broke on it, so for "d/a.zip/f"
		// the prefix tested is "d/a.zip".
		File f = new File(s.substring(0, dot + VALID_EXTENSIONS[i].length()));
		if (f.isDirectory())
			return false;
		return true;
	}

	
	public static Boolean isDirInArchive ( File f ) {
		return Boolean.FALSE;
	}

	/**
	 * Tests s, then recursively the parent path given by ArchiveFile.createFile, until
	 * isArchiveFile accepts one. Any exception along the way ends the search with null.
	 */
	public static String getArchivePart(String s) {

		try {
			if (isArchiveFile(s))
				return s;
			else
				return getArchivePart(ArchiveFile.createFile(s).getParent());
		} catch (Exception e) {
		}
		return null;
	}

	public static String getEntryPart(String s) {
		return getEntryPart(s, true);

	}

	/**
	 * Joins the entry part of s with file, adding no separator when the entry part is empty. So if
	 * s is the archive itself, "a.zip" plus "f" gives just "f".
	 */
	public static String getEntryPart(String s, String file, boolean fixSeparators) {
		String s1 = getEntryPart(s);
		if (!s1.equals(""))
			s1 += File.separator;
		s1 += file;

		if (fixSeparators)
			s1 = s1.replace(File.separatorChar, '/');
		return s1;
	}

	/**
	 * Return the portion of a file/path that is within the archive.
	 *
	 * @param s -
	 *            path to convert.
	 * @param fixSeparators -
	 *            if true, File.separatorChar is replaced with a '/'.
	 */

	public static String getEntryPart(String s, boolean fixSeparators) {
		String arcPart = getArchivePart(s);
		String filePart;
		if (arcPart == null)
			filePart = s;
		else {
			// The +1 skips the separator after the archive name. For "d/a.zip/sub/f" the archive
			// part "d/a.zip" has 7 characters, so the entry is "sub/f". When s is exactly the
			// archive, the entry is "".
			int len = arcPart.length() + 1;

			if (len <= s.length())
				filePart = s.substring(len);
			else
				filePart = "";
		}
		if (fixSeparators)
			filePart = filePart.replace(File.separatorChar, '/');

		return filePart;
	}

	/**
	 * Also converts platform separators to '/', so results compare directly with zip entry names.
	 * Only one trailing '/' is removed.
	 */
	protected static String removeEndingSeparator(String name) {
		// remove ending '/' if there is one.
		String newName = name.replace(File.separatorChar, '/');
		if (newName.endsWith("/"))
			newName = newName.substring(0, newName.lastIndexOf("/"));

		return newName;
	}

	/**
	 * Empty input stays empty, which lets isInDirectory match top-level entries.
	 */
	protected static String addEndingSeparator(String name) {
		// add ending '/' if there isn't one.
		String newName = name.replace(File.separatorChar, '/');
		if (!newName.equals("") && !newName.endsWith("/"))
			newName += "/";

		return newName;
	}

	public static String getEntryName(String name) {
		File file = new File(name);
		return file.getName();
	}

	/**
	 * Return the File object (not archive) file represents. If the file doesn't
	 * exists, then the path must contain an archive file (.tip, .tig, .zip )
	 * recursivley.
	 *
	 * @param file -
	 *            not archive file object (just regular File that may or many
	 *            not exist)
	 * @exception FileNotFoundException if
	 *                   file doesn't exist at all
	 * @exception IOException if
	 *                   the archive can't be read
	 */

	public static File getFile(File file) throws IOException {

		String arcPart = ArchiveFileUtilities.getArchivePart(file.getAbsolutePath());
		String entryPart = ArchiveFileUtilities.getEntryPart(file.getAbsolutePath());
		// An empty entry part means file names an archive itself, so the lookup moves to its
		// parent. An archive on disk ends up with a null archive part and a plain existence check,
		// while an archive nested in another becomes an entry of the outer one.
		if (entryPart.equals("")) {
			arcPart = ArchiveFileUtilities.getArchivePart(file.getParentFile().getAbsolutePath());
			entryPart = ArchiveFileUtilities
					.removeEndingSeparator(ArchiveFileUtilities.getEntryPart(file.getParentFile().getAbsolutePath() + File.separator)
							+ file.getName());

		}

		// Outside any archive, the original file is returned if the path exists; otherwise
		// FileNotFoundException is thrown.
		if (arcPart == null) {
			File f = new File(entryPart);
			if (!f.exists())
				throw new FileNotFoundException(f.getAbsolutePath());
			else
				return file;
		}

		ZipInputStream zis = new ZipInputStream(new ArchiveInputStream(arcPart));

		ZipEntry zipEntry = null;
		try (zis) {
			while ((zipEntry = zis.getNextEntry()) != null) {
				// Names are compared without a trailing '/', so the directory entry "sub/" matches
				// "sub".
				if (removeEndingSeparator(zipEntry.getName()).equals(entryPart)) {
					return ArchiveFile.createFile(new File(arcPart, removeEndingSeparator(zipEntry.getName())), zipEntry.isDirectory(),
							zipEntry.getSize(), zipEntry.getTime());

				}

			}
		} catch (IOException ex) {
			// I/O errors propagate to the caller. Other exceptions are logged and fall through to
			// FileNotFoundException, as does a scan that finds no matching entry.
			throw ex;
		} catch (Exception ex) {
			LOG.log(Level.SEVERE, ex.getMessage(), ex);
		}

		throw new FileNotFoundException(file.getAbsolutePath());

	}

	/**
	 * Lists the direct children of dir by scanning every entry of its archive, creating each child
	 * under dir from the last name part of the entry. An I/O error returns null. Other exceptions
	 * are logged, and the entries gathered so far are returned.
	 */
	public static File[] getFiles(File dir) {
		String arcPart = ArchiveFileUtilities.getArchivePart(dir.getAbsolutePath());
		String entryPart = ArchiveFileUtilities.getEntryPart(dir.getAbsolutePath());
		ZipInputStream zis = new ZipInputStream(new ArchiveInputStream(arcPart));

		ArrayList list = new ArrayList();
		ZipEntry zi = null;

		try (zis) {
			while ((zi = zis.getNextEntry()) != null) {
				if (isInDirectory(entryPart, zi.getName())) {
					list.add(ArchiveFile.createFile(new File(dir, ArchiveFileUtilities.getEntryName(zi.getName())), zi.isDirectory(),
							zi.getSize(), zi.getTime()));
				}

			}
		} catch (IOException ex) {
			// as File.listFiles does on an I/O error
			LOG.log(Level.WARNING, "Could not read " + arcPart, ex);
			return null;
		} catch (Exception ex) {
			LOG.log(Level.SEVERE, ex.getMessage(), ex);
		}

		return (File[]) list.toArray(new File[list.size()]);
	}

	/**
	 * An entry is a direct child when it starts with the directory plus '/' and its last '/' is at
	 * the same index. For dir "sub", "sub/f" qualifies because both have it at 3, but "sub/x/f"
	 * does not. With dir "", only names with no inner '/' qualify.
	 */
	private static boolean isInDirectory(String dirName, String entryName) {
		String fixedDirName = ArchiveFileUtilities.addEndingSeparator(dirName);
		String fixedEntryName = ArchiveFileUtilities.removeEndingSeparator(entryName);

		if (!fixedEntryName.startsWith(fixedDirName))
			return false;

		if (fixedDirName.lastIndexOf("/") != fixedEntryName.lastIndexOf("/"))
			return false;

		return true;

	}

	/**
	 * Return a valid file system directory by searching for the Root file system
	 * directory
	 */
	public static String getFileSystemDirectory(String s) {
		// Climbs parents while the path is an archive or lies inside one. For example,
		// "d/a.zip/sub" passes through "d/a.zip" and ends at the absolute path of "d".
		File af = ArchiveFile.createFile(s);
		while ( isArchiveFileOrChild(af) ) {
            af = af.getParentFile();
		}
		return af.getAbsolutePath();
	}

	/**
	 * Copies the stream for path into dir, 1024 bytes per read, under the last name part of path,
	 * replacing any existing file. On an I/O error it returns null.
	 */
	public static File extractFileFromArchive( String path, String dir ) {

		ArchiveInputStream ais = new ArchiveInputStream(path);
		File tempFile = new File(dir, new File(path).getName());
		try (ais) {
			if (tempFile.exists()) {
				tempFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(tempFile);
			try (fos) {
				byte[] buffer = new byte[1024];
				int length = ais.read(buffer);
				while (length != -1) {
					fos.write(buffer, 0, length);
					length = ais.read(buffer);
				}
			}
			return tempFile;
		} catch (IOException ex) {
			LOG.log(Level.WARNING, "Could not extract " + path, ex);
			// no half-written file is left
			tempFile.delete();
		}
		return null;
	}

	/**
	 * Creates the given directory under the Java temp directory, marked for
	 * deletion on exit.
	 * 
	 * @return the directory path, or null if it could not be created.
	 */
	public static String createTempDir(String dir) {
		// A separator is added only when java.io.tmpdir lacks one, so the result is tmpdir/dir
		// either way. An existing directory is reused, and deleteOnExit removes it only if it is
		// empty at exit.
		StringBuffer sb = new StringBuffer(System.getProperty("java.io.tmpdir"));
		if (sb.charAt(sb.length() - 1) != File.separatorChar)
			sb.append(File.separator);
		sb.append(dir);

		File f = new File(sb.toString());
		if (!f.exists()) {
			LOG.log(Level.FINER, "Creating temp directory: " + sb);
			if (!f.mkdir()) {
				LOG.log(Level.FINER, "Error creating temporary root directory " + f.getPath());
				return null;
			}
		}
		f.deleteOnExit();

		return sb.toString();
	}

}
