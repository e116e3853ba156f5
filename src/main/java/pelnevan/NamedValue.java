package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A name paired with a list of items, stored with a version number.
 */
public class NamedValue implements Cloneable, Serializable {
  public static final long serialVersionUID = -1984473569398482161L;

  /**
   * The name or label of this item
   */
  public String name;

  /**
   * The value of this pair
   */
  public NamedItemList value;

  /**
   * Shallow copy: the clone shares the value list.
   */
  public Object clone() throws CloneNotSupportedException {
    NamedValue clone = (NamedValue) super.clone();

    return clone;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(1);

    out.writeObject(name);
    out.writeObject(value);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int i = 0; // Later versions should ignore if they don't recognize
    // Versions other than 1 are ignored and leave the fields null.
    if ((i = in.readInt()) == 1) {
      name = (String) in.readObject();
      value = (NamedItemList) in.readObject();
    }
  }
}
