/* Stand-in for TI's handheld connectivity library (not available): a TI-Nspire proxy that sees no handheld. */
package com.ti.et.navnetcommproxy;

import java.io.File;
import java.util.List;

public class NullNavNetCommProxy extends NavNetCommProxy {
    private static final NullNavNetCommProxy INSTANCE = new NullNavNetCommProxy();

    public static NullNavNetCommProxy getInstance() {
        return INSTANCE;
    }

    @Override
    protected List<File> folders() {
        return List.of();
    }
}
