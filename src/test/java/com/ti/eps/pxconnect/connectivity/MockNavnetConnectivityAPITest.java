/*
 * Calls the mock connectivity API directly on its own dummy root, passing null wherever a device
 * is expected. One test takes a file through mkDir, send, copy, rename, listing, attributes, get,
 * delete and rmDir, ending with the folder gone. The other checks that each failure throws the
 * expected exception type whose message is the expected key, and that a send cancelled beforehand
 * reports through its status and leaves no file.
 */
package com.ti.eps.pxconnect.connectivity;

import static org.junit.jupiter.api.Assertions.*;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceFileNotFoundException;
import com.ti.eps.pxconnect.app.DeviceFileXferException;
import com.ti.eps.pxconnect.app.RenameFileException;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@SuppressWarnings("deprecation")
class MockNavnetConnectivityAPITest {

	private final IConnectivityAPI api = MockNavnetConnectivityAPI.getInstance();

	@TempDir
	Path host;

	/**
	 * The return value is the thrown exception's message, which for these calls is a message key.
	 */
	private static String error(Class<? extends DeviceException> type, org.junit.jupiter.api.function.Executable op) {
		return assertThrows(type, op).getMessage();
	}

	@Test
	void doesTheFileOperationsOnItsDummyRoot() throws Exception {
		File src = Files.writeString(host.resolve("a.tns"), "doc").toFile();
		api.mkDir(null, "/docs");
		ProgressStatus status = new ProgressStatus();
		api.sendFile(null, src.getPath(), "/docs/a.tns", status);
		// After a completed send the status shows 100 percent.
		assertEquals(100, status.progressPercentage());
		api.copyFile(null, "/docs/a.tns", "/docs/b.tns", new ProgressStatus());
		api.rename(null, "/docs/b.tns", "c.tns");
		FileAttributes[] list = api.enumDirectory(null, "/docs");
		// Two entries remain, a.tns and c.tns, because the copy b.tns was renamed.
		assertEquals(2, list.length);
		// The reported size is 42 even though the sent content is 3 bytes.
		assertEquals(42, api.getFileAttributes(null, "/docs/c.tns").getSize());
		assertFalse(api.getFileAttributes(null, "/docs/c.tns").isFolder());

		File back = host.resolve("back.tns").toFile();
		api.getFile(null, "/docs/c.tns", back.getPath(), new ProgressStatus());
		assertEquals("doc", Files.readString(back.toPath()));
		// The send history holds the host path of the file sent, first in the list.
		assertEquals(src.getPath(), api.getSentFileHistory(null).get(0));

		api.delete(null, "/docs/a.tns");
		api.delete(null, "/docs/c.tns");
		assertEquals(0, api.enumDirectory(null, "/docs").length);
		api.rmDir(null, "/docs");
		assertThrows(DeviceFileNotFoundException.class, () -> api.getFileAttributes(null, "/docs"));
		// The display data has exactly the length requested: 320 * 240 / 2 = 38400.
		assertEquals(320 * 240 / 2, api.getDeviceDisplayDataArray(null, 320 * 240 / 2, null, null).length);
	}

	@Test
	void reportsFailuresAndCancelWithTheirKeys() throws Exception {
		File src = Files.writeString(host.resolve("a.tns"), "doc").toFile();
		assertEquals("Error.DeviceFileXfer.HostIOFailed",
				error(DeviceFileXferException.class, () -> api.sendFile(null, host + "/none.tns", "/a.tns", new ProgressStatus())));
		assertEquals("Error.DestinationFileNotFound",
				error(DeviceFileXferException.class, () -> api.sendFile(null, src.getPath(), "/none/a.tns", new ProgressStatus())));
		assertEquals("Error.DeviceFileNotFound",
				error(DeviceFileXferException.class, () -> api.getFile(null, "/none.tns", host + "/x.tns", new ProgressStatus())));
		assertEquals("Error.DeviceFileNotFound", error(DeviceFileNotFoundException.class, () -> api.delete(null, "/none.tns")));
		assertEquals("Error.DeviceFileNotFound", error(DeviceFileNotFoundException.class, () -> api.enumDirectory(null, "/none")));
		assertEquals("Error.RenameFailed", error(RenameFileException.class, () -> api.rename(null, "/none.tns", "b.tns")));

		ProgressStatus cancelled = new ProgressStatus();
		// The status is cancelled before the call, so sendFile records Error.OperationCancelled on
		// it instead of throwing, and /a.tns is never created.
		cancelled.cancel();
		api.sendFile(null, src.getPath(), "/a.tns", cancelled);
		assertEquals("Error.OperationCancelled", cancelled.getError());
		assertThrows(DeviceFileNotFoundException.class, () -> api.getFileAttributes(null, "/a.tns"));
	}
}
