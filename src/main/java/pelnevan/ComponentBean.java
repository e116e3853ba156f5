/*
 * Base bean for form components, holding a CSS class. Its static getters read the HTML name, item
 * collection or type from whichever of FormControl, SelectElement or TextAreaSettings the bean is;
 * any other type, or null, fails every instanceof test and yields null.
 */
package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

public class ComponentBean implements Cloneable, Serializable {

  public static final long serialVersionUID = 5328260003938330568L;

  public String cssClass;

  public Object clone() throws CloneNotSupportedException {
    ComponentBean clone = (ComponentBean) super.clone();

    return clone;
  }

  public final static String getHtmlName(ComponentBean bean) {
    String value = null;
    if (bean instanceof FormControl)
      value = ((FormControl) bean).htmlName;
    else if (bean instanceof SelectElement)
      value = ((SelectElement) bean).htmlName;
    else if (bean instanceof TextAreaSettings)
      value = ((TextAreaSettings) bean).htmlName;

    return value;
  }

  /**
   * Returns the subtype's items field; a TextComponent or plain ComponentBean gives null.
   */
  public final static Collection getErrorEvents(ComponentBean bean) {
    Collection options = null;
    if (bean instanceof FormControl)
      options = ((FormControl) bean).items;
    else if (bean instanceof SelectElement)
      options = ((SelectElement) bean).items;
    else if (bean instanceof TextAreaSettings)
      options = ((TextAreaSettings) bean).items;

    return options;
  }

  /**
   * TextAreaSettings has no type field, so the fixed string TEXTAREA stands for it.
   */
  public final static String getType(ComponentBean bean) {
    String type = null;
    if (bean instanceof FormControl)
      type = ((FormControl) bean).type;
    else if (bean instanceof SelectElement)
      type = ((SelectElement) bean).type;
    else if (bean instanceof TextAreaSettings)
      type = "TEXTAREA";

    return type;
  }

  /**
   * Only the CSS class is written here; subclasses write their own fields, each with its own version
   * number.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {

    out.writeInt(1);
    out.writeObject(cssClass);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int i = 0; // Later versions should ignore if they don't recognize
    // For any version other than 1, only the int is consumed and cssClass stays null.
    if ((i = in.readInt()) == 1) {
      cssClass = (String) in.readObject();
    }
  }
}
