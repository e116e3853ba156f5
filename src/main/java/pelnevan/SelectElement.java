package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * This is a form select control.
 */
public final class SelectElement extends ComponentBean implements Cloneable, ItemsHolder, Serializable {

    /**
     * The stream format is set by writeObject and readObject, so changing this id stops old saved
     * data from loading.
     */
    public static final long serialVersionUID = 2836563694974180100L;
    public String htmlName; //select name
    public String type; //DROPDOWN or LIST
    public int size; //visible select elements
    public boolean multiple; //allow multiple selection
    public Collection values; //select values
    public Collection items;

    /**
     * <p>clone.</p>
     *
     * @return a {@link java.lang.Object} object.
     */
    public final Object clone() {
        // Shallow copy: the values and items collections are shared with the clone.
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    /**
     * <p>Getter for the field <code>items</code>.</p>
     *
     * @return a {@link java.util.Collection} object.
     */
    public final Collection getItems() {
        return items;
    }

    /**
     * Writes a version number, then the fields in a fixed order that readObject must read back in
     * the same order.
     */
    private final void writeObject(ObjectOutputStream out) throws IOException {
        //save current version
        out.writeInt(1);

        out.writeObject(htmlName);
        out.writeObject(type);
        out.writeInt(size);
        out.writeBoolean(multiple);
        out.writeObject(values);
        out.writeObject(items);
    }

    /**
     * Only version 1 is read; any other version leaves all fields at their defaults and reads
     * nothing more.
     */
    private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        //determine version
        int version;
        if ((version = in.readInt()) == 1) {
            htmlName = (String) in.readObject();
            type = (String) in.readObject();
            size = in.readInt();
            multiple = in.readBoolean();
            values = (Collection) in.readObject();
            items = (Collection) in.readObject();
        }
    }
}
