package com.ti.eps.pxconnect.fileConversion;

import com.ti.eps.fileConverter.FileConverter;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXFile;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements IFileConversionAPI interface, serves as one point for
 * accessing file conversion functionality.
 * 
 */
public class FileConversionAPI implements IFileConversionAPI {

	/**
	 * Single shared instance, created lazily and without synchronization. Only the path given on
	 * the first call is used; later calls ignore their argument.
	 */
	private static IFileConversionAPI instance = null;

	private static Logger log = Logger
			.getLogger(FileConversionAPI.class.getName());

	private boolean isNativeLoaded = false;

	/**
	 * Returns instance of File Conversion API
	 * 
	 * @param alternateConvertersPath
	 *            Alternate Path for Locating Native Library
	 * @return instance of IFileConversionAPI
	 */
	public static IFileConversionAPI getInstance(File alternateConvertersPath) {
		if (null == instance) {
			instance = new FileConversionAPI(alternateConvertersPath);
		}
		return instance;
	}

	/**
	 * Private Ctor. Do initialization, e.g. load native library etc.
	 */
	private FileConversionAPI(File alternateConvertersPath) {
		try {
			log
					.log(Level.INFO,
							"Initializing File Conversion API ");
			String convertersPath = null;

			if (alternateConvertersPath != null) {
				convertersPath = alternateConvertersPath.getAbsolutePath();
			} else {
				// If user has not given any converter path, then load from
				// following locations
				// Windows : .\\lib
				// Mac : .
				if (PlatformManagement.isMac()) {
					convertersPath = ".";
				} else {
					// Relative paths resolve against the process working directory. Every non-Mac
					// platform gets this backslash path.
					convertersPath = ".\\lib";
				}
			}
			// Only a zero result marks the API as loaded. Any other value leaves every converter
			// query returning false.
			int result = FileConverter.CATInitialize(convertersPath);
			if (result == 0) {
				this.isNativeLoaded = true;
			}
			log
					.log(
							Level.INFO,
							"Initializing File Conversion API for path:[ "
									+ convertersPath + " ] retured " + result);
		} catch (Exception ex) {
			isNativeLoaded = false;
			log.log(Level.SEVERE,
					"Exception while Initializing File Conversion API: "
							+ ex.getMessage());
		} catch (Error e) {
			isNativeLoaded = false;
			log.log(Level.SEVERE,
					"Error while Initializing File Conversion API: "
							+ e.getMessage());
		} finally {
			if (!isNativeLoaded) {
			}
		}
	}

	/**
	 * Tells whether File Convertion is availble or not. If any Explore has File
	 * Conversion API as dependency, then one must check for availability of it
	 * with this fuction.
	 * 
	 * @return true if File Converion APi available , false otherwise.
	 */
	public boolean isFileConversionAPIAvailable() {
		return isNativeLoaded;
	}

	/**
	 * Checks the validation of from and to between PXHostFile and PXFile. The
	 * file conversion is allowed only from a PXHostFile to a PXFile.
	 */
	public boolean isConversionAllowed(IPXFile srcFile, IPXFile destFile) {
		// instanceof is false for null, so a null on either side means not allowed.
		return srcFile instanceof PXHostFile
				&& destFile instanceof PXFile;
	}

	/**
	 * Checks if converter is available from given native file type to supported
	 * file formats.
	 */
	public boolean isConverterAvailableToSupportedFormat(
			String nativeFileExtension) {
		// Flag 0 asks for conversion to a supported format and flag 1 for conversion from one;
		// canBeConverted uses the same mapping.
		return isConverterAvailable(nativeFileExtension, 0);
	}

	/**
	 * Checks if converter is available from supported file formats to given
	 * native file formats
	 */
	public boolean isConverterAvailableFromSupportedFormat(
			String nativeFileExtension) {
		return isConverterAvailable(nativeFileExtension, 1);

	}

	/**
	 * Tells whether given file can be converted from supported file format. It
	 * is assumed that the given input file is already saved on Host.
	 */
	public boolean isConvertibleFromSupported(IPXFile file) {
		return canBeConverted(file, 1);
	}

	/**
	 * Tells whether given file can be converted to supported file format. It is
	 * assume that the given input file is already saved on Host.
	 */
	public boolean isConvertibleToSupported(IPXFile file) {
		return canBeConverted(file, 0);
	}

	/**
	 * Converts fromFile to toFile. Exactly one of the given files must be of a
	 * supported document file type.
	 * 
	 * @param fromFile
	 *            Source File
	 * @param toFile
	 *            Converted File
	 * @throws DeviceException
	 */
	public void convert(PXHostFile fromFile, PXHostFile toFile)
			throws DeviceException {

		log.log(Level.INFO, " Converting " + fromFile.getName() + " to  "
				+ toFile.getName());
		// XOR: exactly one of the two names must be a document type.
		if (!isOnlyOneFileSupportedOnDevice(fromFile, toFile)) {
			log
					.log(
							Level.SEVERE,
							" Trying to convert from [tns] to [tns] or from [non tns] to [non tns]");
			throw new DeviceException("Error.FileConversionFailed");
		}
		// Rejected only when neither direction is possible; one direction is enough to proceed.
		if (!fromFile.isConvertibleToSupported()
				&& !toFile.isConvertibleFromSupported()) {
			log.log(Level.SEVERE,
					" No conversion can be performed with given args ");
			throw new DeviceException("Error.FileConversionFailed");
		}
		log.log(Level.INFO, " Calling Conver with args: " + fromFile.getName()
				+ "," + toFile.getName());
		int result = FileConverter.CCConvertFile(fromFile.getFullPath(),
				toFile.getFullPath(), fromFile.getExtension(), toFile
						.getExtension());
		log.log(Level.INFO, " Convert returned " + result);
		if (result != 0) {
			throw new DeviceException("Error.FileConversionFailed");

		}

		// A zero result alone is not taken as success; the output file must also exist before it
		// is marked converted.
		if (!toFile.doesExist()) {
			log
					.log(Level.SEVERE,
							" Conversion was successful, but converted file does not exist :| ");
			throw new DeviceException("Error.FileConversionFailed");
		}

		toFile.setIsConverted(true);

	}

	private boolean isConverterAvailable(String nativeFileExtension, int flag) {
		// An unloaded API, a null extension or a blank extension gives false without calling the
		// converter.
		if (!isFileConversionAPIAvailable() || nativeFileExtension == null
				|| nativeFileExtension.trim().equals("")) {
			return false;
		}
		int result = FileConverter.CATQueryOne(nativeFileExtension, flag);
		return (result == 0);
	}

	private boolean canBeConverted(IPXFile file, int flag) {
		boolean canBeConverted = false;
		try {
			// Directories and files that already are document types are never convertible. A
			// DeviceException from these queries counts as not convertible.
			if (file.isFile()
					&& (!SupportedFileTypes.isDocumentFileType(file.getName()))) {
				canBeConverted = isConverterAvailable(file.getExtension(), flag);
			}
		} catch (DeviceException e) {
			canBeConverted = false;
		}
		return canBeConverted;
	}

	private boolean isOnlyOneFileSupportedOnDevice(IPXFile fromFile,
			IPXFile toFile) {
		return (SupportedFileTypes.isDocumentFileType(fromFile.getName()) ^ SupportedFileTypes
				.isDocumentFileType(toFile.getName()));
	}

}
