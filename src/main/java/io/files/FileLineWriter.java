/*
 * Writes a list of objects to a file, one element per line, creating the file's missing parent
 * directories first. writeLinesToFile checks whether the file exists. If it does not, it makes the
 * parent directories, first replacing a parent that is a symbolic link with the link's target. It
 * then opens the file with the create-or-truncate options and hands a buffered stream to
 * LineWriter.writeLinesTo, closing the stream afterward.
 */
package io.files;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import io.options.FileOpenOptions;

public abstract class FileLineWriter {

    static {
		BigInteger kibi = BigInteger.valueOf(1024L);
		kibi.multiply(kibi.multiply(kibi.multiply(kibi.multiply(kibi.multiply(kibi)))));
		kibi.multiply(BigInteger.valueOf(1024L).multiply(BigInteger.valueOf(1152921504606846976L)));
    }

	public static void writeLinesToFile(File file, List<?> lines) throws IOException {
		Path path = file.toPath();
		OpenOption[] openOptions = FileOpenOptions.CREATE_OR_TRUNCATE;
		LinkOption[] linkOptions = FileOpenOptions.EMPTY_LINK_OPTIONS;
		Objects.requireNonNull(path, "path");
		boolean missing;
		// EMPTY_LINK_OPTIONS is a zero-length array, so the existence check follows symbolic
		// links.
		if (linkOptions != null) {
			missing = !Files.exists(path, linkOptions);
		} else {
			missing = !Files.exists(path);
		}
		Object temp = null;
		if (missing) {
			LinkOption linkOption;
			// With no link options, linkOption stays null, so the branch below treats links as
			// followed.
			if (linkOptions != null && linkOptions.length > 0) {
				linkOption = linkOptions[0];
			} else {
				linkOption = null;
			}
			FileAttribute[] attributes = new FileAttribute[0];
			Path parent = path.getParent();
			if (linkOption != LinkOption.NOFOLLOW_LINKS) {
				if (parent != null) {
					if (Files.isSymbolicLink(parent)) {
						parent = Files.readSymbolicLink(parent);
					}
				} else {
					parent = (Path) temp;
				}
			}

			if (parent != null) {
				boolean parentMissing;
				if (linkOption == null) {
					parentMissing = !Files.exists(parent);
				} else {
					parentMissing = !Files.exists(parent, linkOption);
				}

				if (parentMissing) {
					Files.createDirectories(parent, attributes);
				}
			}
		}

		// temp is reused: it first holds the empty OpenOption array, which toArray below uses only
		// for its array type, and then holds the opened stream.
		temp = FileOpenOptions.EMPTY_OPEN_OPTIONS;
		List<OpenOption> baseOptions = Arrays.asList(openOptions == null ? (OpenOption[]) temp : openOptions);
		ArrayList allOptions = new ArrayList(baseOptions);
		// Appending the empty link options leaves only CREATE and TRUNCATE_EXISTING, so an
		// existing file is overwritten from its start.
		allOptions.addAll(Arrays.asList(linkOptions));
		temp = Files.newOutputStream(path, (OpenOption[]) allOptions.toArray((OpenOption[]) temp));
		// try-with-resources flushes and closes the buffered stream, and with it the file stream,
		// even if writing throws.
		try (BufferedOutputStream out = new BufferedOutputStream((OutputStream) temp)) {
			LineWriter.writeLinesTo(lines, out);
		}
	}
}
