package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * FormField defines form field.
 */
public final class FormField implements Cloneable, Serializable {

    public static final long serialVersionUID = -5423071295755678986L;

    public boolean custom;
    public TextComponent label;
    public ComponentBean control;
    public boolean mandatory;

    public String caption;

    /**
     * Clones object.
     * @return Cloned object.
     */
    public final Object clone() {
        FormField field = null;
        try {
            field = (FormField) super.clone();
            // This is a deep copy of label and control, so both must be non-null or clone throws
            // NullPointerException.
            field.label = (TextComponent) label.clone();
            field.control = (ComponentBean) control.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new InternalError();
        }

        return field;
    }

    private final void writeObject(ObjectOutputStream out) throws IOException {
        // Write an version number
        out.writeInt(1);

        out.writeBoolean(custom);
        out.writeObject(label);
        out.writeObject(control);
        out.writeBoolean(mandatory);
        out.writeObject(caption);
    }

    private final void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // Read an version number
        int nVersion = in.readInt();

        if (nVersion == 1) {
            custom = in.readBoolean();
            label = (TextComponent) in.readObject();
            control = (ComponentBean) in.readObject();
            mandatory = in.readBoolean();
            caption = (String) in.readObject();
        }
    }
}
