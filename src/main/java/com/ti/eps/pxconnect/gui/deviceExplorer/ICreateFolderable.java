/*
 * Each operation has a matching can-check. Folder and lesson bundle creation may throw
 * DeviceHierarchyException, which this code raises elsewhere when a handheld does not allow the
 * folder nesting.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceHierarchyException;

/** A view that can create folders and work with lesson bundles. */
public interface ICreateFolderable {
	public boolean canCreateFolder();

	public void createFolder() throws DeviceHierarchyException;

	public boolean canCreateLessonBundle();

	public void createLessonBundle() throws DeviceHierarchyException;

	public boolean canPackageLesson();

	public void packageLesson();

	public boolean cancreateLBFromSelected();

	public void createLBFromSelected() throws DeviceHierarchyException;

	public boolean canAddFilesToLBAction();

	public void addFilesToLBAction();
}
