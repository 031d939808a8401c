package app.error;

import java.io.Serializable;
import java.util.List;

/**
 * Field meaning depends on type. Type 1 holds a code and a String message. Type 2 uses errorCode
 * as the fill count of a 256-slot array stored in errorMessage.
 */
public final class ErrorResult {
	public int errorCode;
	public final int type;
	public Serializable errorMessage;
	/**
	 * Type 1 from an index call: the documents or ids of the batch this error failed, or null.
	 */
	public List failedItems;

	public ErrorResult(int type) {
		this.type = type;
		switch(type) {
			case 2:
				this.errorMessage = new Object[256];
				return;
			default:
		}
	}

	public ErrorResult(int errorCode, Serializable errorMessage, int type) {
		this.type = type;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Appends to the array allocated by the type-2 constructor while space remains.
	 */
	public final void push(Object retrieval) {
    	// Once all 256 slots are filled, further pushes are dropped without notice.
    	if (this.errorCode < ((Object[]) this.errorMessage).length) {
    		((Object[]) this.errorMessage)[this.errorCode++] = retrieval;
    	}
	}

	@Override
	public final String toString() {
		switch(type) {
			case 1:
				StringBuilder var1 = new StringBuilder();
				var1.append("Error{mErrorCode=");
				var1.append(this.errorCode);
				var1.append(", mErrorMessage=");
				// Assumes a type 1 instance was given a String message; any other message throws
				// ClassCastException.
				var1.append((String) this.errorMessage);
				var1.append('}');

				return var1.toString();
			default:
				return super.toString();
		}
	}
}
