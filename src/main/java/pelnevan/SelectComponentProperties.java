package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * Specifies properties specific to a select field.
 */
public final class SelectComponentProperties extends ComponentProperties implements Cloneable, Serializable {
  public static final long serialVersionUID = -8358479770511285607L;
  /**
   * The list of options.
   */
  public Collection options;

  /**
   * Shallow copy; the options collection is shared.
   */
  public final Object clone() {
    SelectComponentProperties clone = (SelectComponentProperties) super.clone();

    return clone;
  }

  /**
   * Writes its own version number and the options only; the inherited fields are written by the
   * superclass's writeObject.
   */
  private final void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(1);

    out.writeObject(options);
  }

  private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int i = 0; // Later versions should ignore if they don't recognize
    // A version other than 1 leaves options null.
    if ((i = in.readInt()) == 1) {
      options = (Collection) in.readObject();
    }
  }
}
