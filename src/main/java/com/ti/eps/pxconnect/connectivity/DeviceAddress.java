package com.ti.eps.pxconnect.connectivity;

import com.ti.et.education.commproxy.INodeID;

import java.util.Vector;

public class DeviceAddress
{
	Object handle = null;

	private INodeID nodeID;

	private DeviceAddress()
	{
	}

	private DeviceAddress(Object handle)
	{
		this.handle = handle;
	}

	public Object getHandle()
	{
		return handle;
	}

	@Override
	public String toString()
	{
		return (handle != null ? handle.toString() : "NULL");
	}

	public void setINodeID(INodeID nodeID)
	{
		this.nodeID = nodeID;
	}

	protected INodeID getNodeID()
	{
		return this.nodeID;
	}
	
	
	/**
	 * Every address handed out by getInstance, kept for the life of the process. Entries are never
	 * removed, and lookups scan the list in order while holding the class lock.
	 */
	private static Vector<DeviceAddress> addresses = new Vector<DeviceAddress>();

	// To avoid mixing device address instances for the same device (with the
	// same handle), do not allow creating more than one instance for the same
	// handle. Instead, "factory" this class so it stores the different device
	// address instances and hands out the same instance for a given handle.
	public static synchronized DeviceAddress getInstance(Object handle)
	{
		for (DeviceAddress address : addresses)
		{
			// Matching uses equals, so equal handles share one instance even when they are
			// different objects.
			if (address.getHandle().equals(handle))
				return address;
		}
		// New device (handle) - create device address for it
		DeviceAddress address = new DeviceAddress(handle);
		addresses.add(address);
		return address;
	}
	
	
}
