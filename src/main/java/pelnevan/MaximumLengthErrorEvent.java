/*
 * An error event that carries a maximum length, copied by clone and serialized with a leading
 * version number so that its own stream data can be read back.
 */
package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class MaximumLengthErrorEvent extends ComponentProperties implements Cloneable, Serializable {

	public int maximumLength;
	public static final long serialVersionUID = -5383725009124478126L;

	public MaximumLengthErrorEvent() {
	}

	public final Object clone() {
		return (MaximumLengthErrorEvent) super.clone();
	}

	/**
	 * Writes a version int 1 then maximumLength; the superclass writes its own fields.
	 */
	private final void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(1);
		out.writeInt(maximumLength);
	}

	private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int version;
		// Unknown versions leave maximumLength at 0.
		switch (version = in.readInt()) {
			case 1:
				// Version 1 holds exactly one int after the version, in the order writeObject
				// writes it.
				maximumLength = in.readInt();
				break;
		}
	}
}
