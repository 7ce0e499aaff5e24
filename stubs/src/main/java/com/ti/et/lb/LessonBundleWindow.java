/*
 * Stand-in for TI's lesson bundle library (not available): the window showing the files of a lesson bundle
 * (a folder named *.tilb on the computer).
 */
package com.ti.et.lb;

import com.ti.eps.pxconnect.app.IPXFile;

import javax.swing.JFrame;

public class LessonBundleWindow extends JFrame {
    private static final long serialVersionUID = 1L;

    private LessonBundleWindow(IPXFile bundle) {
        super(bundle.getDisplayName());
        add(LessonBundleAPI.fileListView(bundle));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(300, 300);
        setLocationByPlatform(true);
    }

    public static LessonBundleWindow createLessonBundleWindow(IPXFile bundle) {
        return new LessonBundleWindow(bundle);
    }
}
