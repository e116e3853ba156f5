/*
 * An error event that carries a minimum length, copied by clone and serialized with a leading
 * version number so that its own stream data can be read back.
 */
package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class MinimumLengthErrorEvent extends ComponentProperties implements Cloneable, Serializable {

	public int minimumLength;
	public static final long serialVersionUID = 2716040125830962731L;

	public MinimumLengthErrorEvent() {
	}

	public final Object clone() {
		return (MinimumLengthErrorEvent) super.clone();
	}

	/**
	 * Writes a version int 1 then minimumLength; the superclass writes its own fields.
	 */
	private final void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(1);
		out.writeInt(minimumLength);
	}

	private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int version;
		// Unknown versions leave minimumLength at 0.
		switch (version = in.readInt()) {
			case 1:
				// Version 1 holds exactly one int after the version, in the order writeObject
				// writes it.
				minimumLength = in.readInt();
				break;
		}
	}
}
