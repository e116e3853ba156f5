/*
 * Holds a name and a list of items, copied shallowly by clone and serialized with a leading
 * version number.
 */
package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A name with a list of items.
 */
public final class NamedItemList implements Cloneable, Serializable {
    
	public static final long serialVersionUID = -27916702195067090L;

	public String name;
    public ArrayList items;
    
    public final Object clone() throws CloneNotSupportedException {
        try {
            // Object.clone copies only the fields, so the clone shares the same items list object
            // with the original.
            NamedItemList n = (NamedItemList) super.clone();
            return n;
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    private final void writeObject(ObjectOutputStream out) throws IOException {
        int version = 1;
        out.writeInt(version);
        out.writeObject(name);
        out.writeObject(items);
    }

    private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Only version 1 restores the fields. Any other number leaves name and items null.
        int version = in.readInt();
        // restore all the fields
        switch (version) {
            case 1 :
                name = (String) in.readObject();
                items = (ArrayList) in.readObject();
            default :
        }
    }
}
