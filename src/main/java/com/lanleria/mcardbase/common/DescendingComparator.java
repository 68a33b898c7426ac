package com.lanleria.mcardbase.common;

import com.lanleria.mcardbase.save.DeckData;

import java.util.Comparator;

/**
 * Sorts DeckData newest first. A deck without a date sorts last.
 */
public final class DescendingComparator implements Comparator {
	public final int compare(Object a, Object b) {
		DeckData dd1 = (DeckData) a;
		DeckData dd2 = (DeckData) b;
		if (dd1.getDate() == null) return dd2.getDate() == null ? 0 : 1;
		if (dd2.getDate() == null) return -1;
		return -1 * dd1.getDate().compareTo(dd2.getDate());
	}
}
