/*
 * Holds a name, a value and a selected flag as a cloneable, serializable bean. Serialization is
 * custom: writeObject puts a version tag ahead of the three fields, and readObject restores the
 * fields only when it reads that tag.
 */
package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class AdminAccount extends ComponentBean implements Cloneable, Serializable {
    /**
     * Fixed, so that streams stay readable even if the class's members change.
     */
    public final static long serialVersionUID = -7684840149348752860L;

    public String name;
    public String value;
    public boolean selected;

    public AdminAccount() {}

    public AdminAccount(String name, String value, boolean selected) {
        this.name = name;
        this.value = value;
        this.selected = selected;
    }

    /**
     * Delegates to super.clone(), and a CloneNotSupportedException becomes an InternalError so
     * callers need not catch a checked exception.
     */
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException cant) {
            throw new InternalError();
        }
    }

    private static final int ASNEW = 1;

    private final void writeObject(ObjectOutputStream oos) throws IOException {
        // readObject must read back in this same order: version, name, value, selected.
        oos.writeInt(ASNEW);

        oos.writeObject(name);
        oos.writeObject(value);
        oos.writeBoolean(selected);
    }

    private final void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int version = ois.readInt();

        // Any other version reads nothing more and leaves the fields at their defaults.
        switch (version) {
            case ASNEW:
                name = (String) ois.readObject();
                value = (String) ois.readObject();
                selected = ois.readBoolean();
                break;
        }
    }
}
