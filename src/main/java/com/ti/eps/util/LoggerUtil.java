package com.ti.eps.util;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LoggerUtil {

	/** Sends the program's log to rotating files named by the FileHandler pattern. */
	public static void setupLogging(String fileHandlerPattern) throws IOException {
		FileHandler handler = new FileHandler(fileHandlerPattern, 1000000, 5);
		handler.setFormatter(new SimpleFormatter());
		Logger.getLogger("").addHandler(handler);
	}
}
