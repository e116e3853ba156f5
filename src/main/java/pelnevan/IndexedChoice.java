package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class IndexedChoice extends ComponentProperties implements Cloneable, Serializable {

	public int maximumSize;
	public static final long serialVersionUID = -6744744174808785846L;

	public IndexedChoice() {
	}

	public final Object clone() {
		return (IndexedChoice) super.clone();
	}

	/**
	 * Writes a version int 1 then maximumSize; nothing from the superclass is written here.
	 */
	private final void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(1);
		out.writeInt(maximumSize);
	}

	private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int version;
		// Unknown versions leave maximumSize at 0.
		switch (version = in.readInt()) {
		case 1:
			maximumSize = in.readInt();
			break;
		}
	}
}
