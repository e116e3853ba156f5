package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class IndexedOption extends ComponentProperties implements Cloneable, Serializable {

	public int maximumElements;
	public static final long serialVersionUID = 3337721556478268536L;

	public IndexedOption() {
	}

	public final Object clone() {
		return (IndexedOption) super.clone();
	}

	/**
	 * Writes a version int 1 then maximumElements; nothing from the superclass is written here.
	 */
	private final void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(1);
		out.writeInt(maximumElements);
	}

	private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int version;
		// Unknown versions leave maximumElements at 0.
		switch (version = in.readInt()) {
			case 1:
				maximumElements = in.readInt();
				break;
		}
	}
}
