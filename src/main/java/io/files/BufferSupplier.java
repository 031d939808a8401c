/*
 * Supplies a fresh buffer on each call, chosen by the type given at construction: an 8192-byte
 * array for 0, an 8192-char array for 1, and an empty ArrayList for anything else.
 */
package io.files;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class BufferSupplier implements Supplier<Object> {
	public final int type;

	public BufferSupplier(int i) {
		this.type = i;
	}

	@Override
	public final Object get() {
		switch (this.type) {
			case 0:
				return new byte[8192];
			case 1:
				return new char[8192];
			case 2:
			default:
				return new ArrayList<>();
		}
	}
}
