package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * Settings of an input, button or submit control; a tabIndex of -1 means none has been set.
 */
public final class FormControl extends ComponentBean implements Cloneable, ItemsHolder, Serializable {
  public static final long serialVersionUID = 6068899045752572829L;

  public String type;

  public String htmlName;

  public String caption;

  public int width;

  public int height;

  public int tabIndex = -1;

  public boolean required;

  public boolean disabled;

  public Collection items;

  /**
   * Shallow copy; items is shared between the clone and the original.
   */
  public final Object clone() {
    try {
      FormControl clone = (FormControl) super.clone();

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  public final Collection getItems() {
    return items;
  }

  private final void writeObject(ObjectOutputStream out) throws IOException {

    out.writeInt(1);

    out.writeObject(type);
    out.writeObject(htmlName);
    out.writeObject(caption);
    // The write order differs from the field declaration order; readObject must follow this order.
    out.writeBoolean(required);
    out.writeInt(width);
    out.writeInt(height);
    out.writeInt(tabIndex);
    out.writeBoolean(disabled);
    out.writeObject(items);
  }

  private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int thisVersion = 0; // Later versions should ignore if they don't recognize
    // Data of an unknown version is skipped without error and tabIndex keeps -1.
    if ((thisVersion = in.readInt()) == 1) {

      type = (String) in.readObject();
      htmlName = (String) in.readObject();
      caption = (String) in.readObject();
      required = in.readBoolean();
      width = in.readInt();
      height = in.readInt();
      tabIndex = in.readInt();
      disabled = in.readBoolean();
      items = (Collection) in.readObject();
    }
  }
}
