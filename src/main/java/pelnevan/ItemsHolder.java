/*
 * Gives access to an item collection, as FormControl and TextAreaSettings provide.
 */
package pelnevan;

import java.util.Collection;

public interface ItemsHolder {
  public Collection getItems();
}
