package com.ti.eps.util;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;

public class MarginBox {

	/** @return a box holding the component with an empty margin all around */
	public static Box createMarginBox(JComponent component, int margin) {
		Box box = Box.createHorizontalBox();
		box.add(component);
		box.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
		return box;
	}

	/** @return a box holding the component with an empty margin left and right */
	public static JComponent createHMarginBox(JComponent component, int margin) {
		Box box = createMarginBox(component, margin);
		box.setBorder(BorderFactory.createEmptyBorder(0, margin, 0, margin));
		return box;
	}
}
