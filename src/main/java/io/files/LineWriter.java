/*
 * Encodes each element's toString() in the platform default charset and writes it to a buffered
 * stream. Every element is followed by the system line separator, null elements included. The
 * static initializer only reads constants and builds two thread-local buffer suppliers that it
 * does not keep.
 */
package io.files;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.StandardLineSeparator;

public abstract class LineWriter {

    static {
		char dirSeparator = File.separatorChar;
		System.lineSeparator();
		StandardLineSeparator.LF.getClass();
		StandardLineSeparator.CRLF.getClass();
		ThreadLocal.withInitial(new BufferSupplier(0));
		ThreadLocal.withInitial(new BufferSupplier(1));
    }

	public static void writeLinesTo(List<?> lines, BufferedOutputStream fileOutputStream) throws IOException {
		int mode = CharsetRegistry.DEFAULT_MODE;
    	Charset charset = Charset.defaultCharset();
    	// A null list or an empty list writes nothing at all.
    	if (lines != null) {
			String newLine = System.lineSeparator();
			// UTF-16 is written big-endian so that no byte order mark precedes each piece
			if ((StandardCharsets.UTF_16).equals(charset)) {
				charset = StandardCharsets.UTF_16BE;
			}
			// The separator is encoded once, in the same charset as the lines; for example, "\n"
			// in UTF-8 is the single byte 0x0A.
			byte[] newLineBytes = newLine.getBytes(charset);
			Iterator<?> iterator = lines.iterator();

    		while(iterator.hasNext()) {
				Object line = iterator.next();
    			if (line != null) {
    				String text = line.toString();
    				if (text != null) {
    					// Each line gets a new channel over the same stream; its write pushes the
    					// encoded ByteBuffer into the buffer.
    					WritableByteChannel channel = Channels.newChannel(fileOutputStream);
    					int lineMode = CharsetRegistry.DEFAULT_MODE;
    					channel.write((charset == null ? Charset.defaultCharset() : charset).encode(text));
    				}
    			}

    			// This runs for every element, so a null element, or one whose toString() is null,
    			// becomes an empty line.
    			fileOutputStream.write(newLineBytes);
    		}
    	}

    }

}
