/*
 * Holds one form element's error display settings and its field collection, copied by clone and
 * written to streams with a version tag that readObject reads back in the same order.
 */
package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

public final class ElementSettings implements Cloneable, Serializable {

	public int errorMarkImageId;
	public int displayMode;
	public int successPageAssetId;
	public int accessDeniedAssetId;
	public Collection fields;
	public static final long serialVersionUID = 1848855675934146151L;

	/**
	 * An asset id of -1 marks no asset chosen; displayMode starts at 2, which FormRowBuilder
	 * renders as empty cell text plus a formatted errors cell.
	 */
	public ElementSettings() {
		errorMarkImageId = -1;
		displayMode = 2;
		successPageAssetId = -1;
		accessDeniedAssetId = -1;
	}

	public final Object clone() {
		ElementSettings result;
		try {
			// Object.clone copies the fields shallowly, so the copy shares the same fields
			// collection with the original.
			result = (ElementSettings) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
		return result;
	}

	/**
	 * Stream layout is a version int 1, then accessDeniedAssetId, errorMarkImageId, displayMode,
	 * successPageAssetId, fields; readObject must read the same order.
	 */
	private final void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(1);
		out.writeInt(accessDeniedAssetId);
		out.writeInt(errorMarkImageId);
		out.writeInt(displayMode);
		out.writeInt(successPageAssetId);
		out.writeObject(fields);
	}

	private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int version;
		// An unknown version reads nothing further from the stream.
		switch (version = in.readInt()) {
		case 1:
			accessDeniedAssetId = in.readInt();
			errorMarkImageId = in.readInt();
			displayMode = in.readInt();
			successPageAssetId = in.readInt();
			fields = (Collection) in.readObject();
			break;
		}
	}
}
