package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.text.Collator;
import java.util.Locale;

public class PinyinCollator {

	/** @return a collator ordering Chinese names by their pinyin (the simplified Chinese collation) */
	public static Collator getPinyinCollator() {
		return Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
	}
}
