package com.ti.eps.pxconnect.gui.deviceExplorer;

/** A connected handheld as the devices table shows it. */
public class DeviceValueHolder implements Comparable<DeviceValueHolder> {
	private final String mHandheldType;
	private final String mElectronicID;
	private final String mNickname;

	public DeviceValueHolder(String handheldType, String electronicID) {
		this(handheldType, electronicID, null);
	}

	public DeviceValueHolder(String handheldType, String electronicID, String nickname) {
		mHandheldType = handheldType;
		mElectronicID = electronicID;
		mNickname = nickname;
	}

	/** @return the nickname, or the type and the last four characters of the ID when there is none */
	public String getNickname() {
		return null != mNickname ? mNickname
				: mHandheldType + " " + mElectronicID.substring(Math.max(0, mElectronicID.length() - 4));
	}

	public String getHandheldType() {
		return mHandheldType;
	}

	public String getElectronicID() {
		return mElectronicID;
	}

	public int compareTo(DeviceValueHolder other) {
		return getNickname().compareToIgnoreCase(other.getNickname());
	}
}
