package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * Settings of an input, button or submit control; an imageAssetId of -1 means no image has been set.
 */
public final class FormControl extends ComponentBean implements Cloneable, ItemsHolder, Serializable {
  public static final long serialVersionUID = 6068899045752572829L;

  public String type;

  public String htmlName;

  public String caption;

  public int size;

  public int maxLength;

  public int imageAssetId = -1;

  public boolean checked;

  public boolean link;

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
    out.writeBoolean(checked);
    out.writeInt(size);
    out.writeInt(maxLength);
    out.writeInt(imageAssetId);
    out.writeBoolean(link);
    out.writeObject(items);
  }

  private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int thisVersion = 0; // Later versions should ignore if they don't recognize
    // Data of an unknown version is skipped without error and imageAssetId keeps -1.
    if ((thisVersion = in.readInt()) == 1) {

      type = (String) in.readObject();
      htmlName = (String) in.readObject();
      caption = (String) in.readObject();
      checked = in.readBoolean();
      size = in.readInt();
      maxLength = in.readInt();
      imageAssetId = in.readInt();
      link = in.readBoolean();
      items = (Collection) in.readObject();
    }
  }
}
