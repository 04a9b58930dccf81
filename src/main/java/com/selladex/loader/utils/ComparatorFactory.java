package com.selladex.loader.utils;

import java.util.Comparator;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public final class ComparatorFactory {

	/**
	 * Returns a new comparator on every call; no instance is shared. It compares keys by the part
	 * before their last "_" (UIL memory-cache keys: uri_WIDTHxHEIGHT).
	 */
	public static Comparator<String> create( ){
		return MemoryCacheUtils.createFuzzyKeyComparator( );
    }
}
