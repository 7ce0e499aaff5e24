package com.ti.eps.pxconnect.fileConversion;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXHostFile;

/** Conversion of computer documents to and from the TI-Nspire document format. */
public interface IFileConversionAPI {

	public boolean isConverterAvailableToSupportedFormat(String nativeFileExtension);

	public boolean isConvertibleFromSupported(IPXFile file);

	public boolean isConvertibleToSupported(IPXFile file);

	public void convert(PXHostFile fromFile, PXHostFile toFile) throws DeviceException;
}
