package com.ti.eps.pxconnect.gui.deviceExplorer;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.SwingTestSupport.Prompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Copying between computer folders: what happens to files of the same name, and copies into a file's own folder. */
class SendProcessingTest {

	static Prompt sPrompt = new Prompt(null);
	/**
	 * This is volatile because the arrival callback writes it and the test thread reads it.
	 */
	static volatile boolean sArrived;

	@BeforeAll
	static void prompt() throws Exception {
		Handhelds.tempHome();
		PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
	}

	/** Copies a.tns and b.tns over older ones with the given answer; returns the contents found afterwards. */
	static List<String> copyOver(int answer) throws Exception {
		File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
		for (String name : new String[] { "a.tns", "b.tns" }) {
			Files.writeString(new File(from, name).toPath(), "new");
			Files.writeString(new File(to, name).toPath(), "old");
		}
		// c.tns exists only at the source, so nothing is asked about it.
		Files.writeString(new File(from, "c.tns").toPath(), "new");
		sPrompt.answer = answer;
		sPrompt.messages.clear();
		send(new File(from, "a.tns"), new File(from, "b.tns"), new File(from, "c.tns"), to);
		return List.of(read(to, "a.tns"), read(to, "b.tns"), read(to, "c.tns"));
	}

	static String read(File dir, String name) throws Exception {
		File file = new File(dir, name);
		return file.exists() ? Files.readString(file.toPath()) : "none";
	}

	/** Sends the files to the last one (a folder) on the event thread, as the explorer does. */
	static void send(File... files) throws Exception {
		// The last file is the destination folder, and every other file is sent.
		IPXFile[] sources = new IPXFile[files.length - 1];
		for (int i = 0; i < sources.length; i++) {
			sources[i] = new PXHostFile(files[i]);
		}
		sArrived = false;
		edt(() -> {
			SendProcessing.getInstance().doSendProcessing(sources, new PXHostFile(files[sources.length]), null, "",
					() -> sArrived = true, null);
			return null;
		});
	}

	@Test
	void asksBeforeReplacingAndFollowsTheAnswer() throws Exception {
		// Answer 0 replaces each file and asks once for each existing one, a.tns first.
		assertEquals(List.of("new", "new", "new"), copyOver(0));
		assertTrue(sArrived);
		assertEquals(2, sPrompt.messages.size());
		assertEquals(ResourceManagement.getFormattedString("SendFile.Replace.Message", new Object[] { "a.tns" }),
				sPrompt.messages.get(0));
		// Answer 1 keeps the old files but still copies c.tns.
		assertEquals(List.of("old", "old", "new"), copyOver(1));
		// files the user chose not to replace did not arrive
		assertFalse(sArrived);
		// Answer 3 replaces all after the first question.
		assertEquals(List.of("new", "new", "new"), copyOver(3));
		assertEquals(1, sPrompt.messages.size());
		// Answer 2 stops at the first question, so c.tns does not arrive either.
		assertEquals(List.of("old", "old", "none"), copyOver(2));
		assertEquals(1, sPrompt.messages.size());
	}

	@Test
	void copiesIntoTheOwnFolderUnderANewNameAndRefusesAFolderIntoItself() throws Exception {
		File dir = Files.createTempDirectory("own").toFile();
		File sub = new File(dir, "Sub");
		new File(sub, "Deep").mkdirs();
		Files.writeString(new File(sub, "Deep/d.tns").toPath(), "d");
		sPrompt.messages.clear();
		// The second copy becomes "Copy (2) of Sub". No question is asked, since no name clashes.
		send(sub, dir);
		send(sub, dir);
		// named as a file copy is
		assertTrue(new File(dir, "Copy of Sub/Deep/d.tns").isFile());
		assertTrue(new File(dir, "Copy (2) of Sub/Deep/d.tns").isFile());
		assertTrue(sPrompt.messages.isEmpty());
		// A folder sent into its own subfolder is refused with a message and nothing is copied.
		send(sub, new File(sub, "Deep"));
		assertEquals(List.of(ResourceManagement.getString("Error.BadSendDestination")), sPrompt.messages);
		assertFalse(new File(sub, "Deep/Sub").exists());
	}
}
