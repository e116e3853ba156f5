package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Specifies properties valid for every component type.
 */
public class ComponentProperties implements Serializable, Cloneable {
  public static final long serialVersionUID = 4059706258124090390L;

  /**
   * The name of this element.
   */
  public String name;

  /**
   * The label or caption.
   */
  public String label;

  /**
   * The CSS class of the error message.
   */
  public String css;

  /**
   * The error message.
   */
  public String message;


  /**
   * If the error event is checked or not.
   */
  public boolean active;

  /**
   * If the active flag is locked for the user or not.
   */
  public boolean locked;

  /**
   * An optional description of what this property is meant for.
   */
  public String description;

  /**
   * @return A clone of itself.
   */
  public Object clone() {
    // Shallow copy; every field is a String or a primitive.
    try {
      ComponentProperties clone = (ComponentProperties) super.clone();

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * Version 1 layout; readObject must read fields in this same order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(1);

    out.writeObject(name);
    out.writeObject(label);
    out.writeObject(css);
    out.writeObject(message);
    out.writeBoolean(active);
    out.writeBoolean(locked);
    out.writeObject(description);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int i = 0; // Later versions should ignore if they don't recognize
    // Data of an unknown version is skipped, leaving the fields at their defaults.
    if ((i = in.readInt()) == 1) {

      name = (String) in.readObject();
      label = (String) in.readObject();
      css = (String) in.readObject();
      message = (String) in.readObject();
      active = in.readBoolean();
      locked = in.readBoolean();
      description = (String) in.readObject();
    }
  }
}
