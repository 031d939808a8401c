/*
 * Shared option arrays for opening files: empty link and open option arrays, and CREATE plus
 * TRUNCATE_EXISTING, which creates a missing file or empties an existing one before writing.
 */
package io.options;

import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.StandardOpenOption;

public abstract class FileOpenOptions {
	public static final LinkOption[] EMPTY_LINK_OPTIONS;
	public static final OpenOption[] EMPTY_OPEN_OPTIONS;
	public static final OpenOption[] CREATE_OR_TRUNCATE = (new OpenOption[]{(StandardOpenOption.CREATE),
		(StandardOpenOption.TRUNCATE_EXISTING)});

	static {
		StandardOpenOption append = StandardOpenOption.APPEND;
		EMPTY_LINK_OPTIONS = new LinkOption[0];
		LinkOption noFollow = LinkOption.NOFOLLOW_LINKS;
		EMPTY_OPEN_OPTIONS = new OpenOption[0];
	}
}
