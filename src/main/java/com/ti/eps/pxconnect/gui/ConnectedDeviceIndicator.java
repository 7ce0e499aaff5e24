/*
 * Shows a horizontal progress bar carrying the given text, switching to indeterminate mode
 * whenever that text is null or empty.
 */
package com.ti.eps.pxconnect.gui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JProgressBar;

public class ConnectedDeviceIndicator extends Box
{

	private JProgressBar mProgressBar = null;
	private String mText = "";

	public ConnectedDeviceIndicator()
	{
		super(BoxLayout.X_AXIS);

		mProgressBar = new IndeterminateProgressBar(IndeterminateProgressBar.HORIZONTAL, 100);
		add(mProgressBar);

		mProgressBar.setValue(0);
	}

	public void setText(String text)
	{
		mText = text;
		mProgressBar.setString(mText);
		// Non-empty text stops the indeterminate animation; null or "" starts it again.
		if(null != text && !text.equals(""))
			mProgressBar.setIndeterminate(false);
		else
			mProgressBar.setIndeterminate(true);
	}
}
