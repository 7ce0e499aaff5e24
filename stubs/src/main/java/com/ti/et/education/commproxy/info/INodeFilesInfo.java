/* Stand-in for TI's handheld connectivity library (not available): the document and OS file extensions a handheld takes. */
package com.ti.et.education.commproxy.info;

public interface INodeFilesInfo {
    String[] getFileExtensions();

    String[] getOsExtensions();
}
