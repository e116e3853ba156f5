/*
 * Settings of a textarea: HTML name, initial value, row and column counts, and an items
 * collection. clone is the shallow Object.clone, so copies share the same items collection. The
 * serialized form is version 1 followed by the fields, and readObject reads them back in the same
 * fixed order.
 */
package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

public final class TextAreaSettings extends ComponentBean implements Cloneable, ItemsHolder,
    Serializable {

  public static final long serialVersionUID = -2092007184711524794L;
  public String htmlName;
  public String value;

  public int rows;

  public int columns;

  public Collection items;

  public final Object clone() {
    try {
      TextAreaSettings clone = (TextAreaSettings) super.clone();

      return clone;
    } catch (CloneNotSupportedException e) {
      // Not reached while the class implements Cloneable.
      throw new InternalError();
    }
  }

  public final Collection getItems() {
    return items;
  }

  private final void writeObject(ObjectOutputStream out) throws IOException {

    out.writeInt(1);

    out.writeObject(htmlName);
    out.writeObject(value);

    out.writeInt(rows);
    out.writeInt(columns);
    out.writeObject(items);

  }

  private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int thisVersion = 0; // Later versions should ignore if they don't recognize
    // Any other version leaves the fields at their defaults: null strings and collection, zero
    // rows and columns.
    if ((thisVersion = in.readInt()) == 1) {

      htmlName = (String) in.readObject();
      value = (String) in.readObject();
      rows = in.readInt();
      columns = in.readInt();
      items = (Collection) in.readObject();
    }
  }
}
