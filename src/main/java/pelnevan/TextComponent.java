package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class represents a text component.
 */
public final class TextComponent extends ComponentBean implements Cloneable, Serializable {

  public static final long serialVersionUID = -5588339516132295360L;
  
  public String text;

  /**
   * Creates a copy of this text component.
   */
  public final Object clone() {
    try {
      TextComponent clone = (TextComponent) super.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * Writes a version number before the text; the CSS class is written by ComponentBean.
   */
  private final void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(1);

    out.writeObject(text);
  }

  private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int i = 0; // Later versions should ignore if they don't recognize
    // Data of an unknown version leaves text null.
    if ((i = in.readInt()) == 1) {
      text = (String) in.readObject();
    }
  }

}
