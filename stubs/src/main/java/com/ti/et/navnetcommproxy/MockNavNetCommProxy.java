/* Stand-in for TI's handheld connectivity library (not available): a test proxy with one grey TI-Nspire simulated in
 * a temporary folder (made on first use); its listed names are not NUL-terminated. */
package com.ti.et.navnetcommproxy;

import com.ti.et.education.commproxy.exceptions.NodeCommException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class MockNavNetCommProxy extends NavNetCommProxy {
    private static final MockNavNetCommProxy INSTANCE = new MockNavNetCommProxy();
    private File mFolder;

    private MockNavNetCommProxy() {
        mNameEnd = "";
    }

    public static MockNavNetCommProxy getInstance() {
        return INSTANCE;
    }

    @Override
    protected synchronized List<File> folders() {
        if (mFolder == null) {
            try {
                mFolder = Files.createTempDirectory("MockHandheld").toFile();
                record(mFolder, "type", "30");
            } catch (IOException | NodeCommException e) {
                throw new IllegalStateException(e);
            }
            mFolder.deleteOnExit();
            new File(mFolder.getPath() + ".properties").deleteOnExit();
        }
        return List.of(mFolder);
    }
}
