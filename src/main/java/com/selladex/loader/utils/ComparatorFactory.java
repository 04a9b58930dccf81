package com.selladex.loader.utils;

import java.util.Comparator;

public final class ComparatorFactory {

	/**
	 * Returns a new StringComparator on every call; no instance is shared.
	 */
	public static Comparator<String> create( ){
		return new StringComparator( );
    }
}
