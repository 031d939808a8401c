/*
 * Exposes one constant, DEFAULT_MODE, set to 0 in the static initializer. The same initializer
 * also builds a map from name to charset for the six standard charsets, wraps it as unmodifiable
 * and keeps no reference to it.
 */
package io.files;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.TreeMap;

public abstract class CharsetRegistry {
	public static final int DEFAULT_MODE;

    static {
		DEFAULT_MODE = 0;
		// CASE_INSENSITIVE_ORDER makes keys such as "utf-8" and "UTF-8" count as the same name.
		TreeMap<String, Charset> treeMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		treeMap.put((StandardCharsets.ISO_8859_1).name(), StandardCharsets.ISO_8859_1);
		treeMap.put((StandardCharsets.US_ASCII).name(), StandardCharsets.US_ASCII);
		treeMap.put((StandardCharsets.UTF_16).name(), StandardCharsets.UTF_16);
		treeMap.put((StandardCharsets.UTF_16BE).name(), StandardCharsets.UTF_16BE);
		treeMap.put((StandardCharsets.UTF_16LE).name(), StandardCharsets.UTF_16LE);
		treeMap.put((StandardCharsets.UTF_8).name(), StandardCharsets.UTF_8);
		Collections.unmodifiableSortedMap(treeMap);
    }
}
