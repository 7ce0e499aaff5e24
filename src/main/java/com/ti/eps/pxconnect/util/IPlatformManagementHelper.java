package com.ti.eps.pxconnect.util;

import java.io.File;

/** Supplies the application data folder of a program that hosts this one. */
public interface IPlatformManagementHelper {

	public File getApplicationDataFolder();
}
