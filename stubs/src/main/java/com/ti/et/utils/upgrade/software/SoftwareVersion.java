/* Stand-in for TI's web-update client library (not available): a version a.b.c[.d], compared part by part. */
package com.ti.et.utils.upgrade.software;

public class SoftwareVersion implements Comparable<SoftwareVersion> {
    private final int[] mParts;

    public SoftwareVersion(int major, int minor, int build) {
        this(major, minor, build, 0);
    }

    public SoftwareVersion(int major, int minor, int build, int revision) {
        mParts = new int[] { major, minor, build, revision };
    }

    /** Reads "a.b.c[.d]"; missing or unreadable parts count as 0. */
    public static SoftwareVersion valueOf(String text) {
        int[] p = new int[4];
        String[] s = text.trim().split("\\.");
        for (int i = 0; i < p.length && i < s.length; i++) {
            try {
                p[i] = Integer.parseInt(s[i].trim());
            } catch (NumberFormatException e) {
                // stays 0
            }
        }
        return new SoftwareVersion(p[0], p[1], p[2], p[3]);
    }

    /** @return -1, 0 or 1 */
    @Override
    public int compareTo(SoftwareVersion other) {
        for (int i = 0; i < mParts.length; i++) {
            int c = Integer.compare(mParts[i], other.mParts[i]);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return mParts[0] + "." + mParts[1] + "." + mParts[2] + (mParts[3] != 0 ? "." + mParts[3] : "");
    }
}
