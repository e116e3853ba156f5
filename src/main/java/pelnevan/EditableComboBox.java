package pelnevan;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * An editable combo box registered with the shared auto-completer when it is created.
 */
public final class EditableComboBox extends JComboBox {

  public EditableComboBox() {
    setEditable(true);
    AppContext.autoCompleter.addComboBox(this);
  }

  public String getText() {
    return ((JTextField)getEditor().getEditorComponent()).getText();
  }

  /**
   Adds an item at the end of the model, or at its case-insensitive
   sorted position if sort is set.
  */
  public void addSorted(String item, boolean sort) {
    // Sorted insertion assumes the model already holds Strings in case-insensitive order.
    if (!sort)
      super.addItem(item);
    else {
      DefaultComboBoxModel defaultModel = (DefaultComboBoxModel)getModel();

      if (defaultModel.getSize() == 0) {
        defaultModel.addElement(item);
      }
      else {
        boolean found = false;
        int index = 0;

        // Scans from the end for the last element less than or equal to item, so equal items go
        // after existing ones. For example, adding "b" to [a, c] inserts at index 1.
        for (int i = defaultModel.getSize()-1; i >= 0; i--) {
          if (item.compareToIgnoreCase(
              (String)defaultModel.getElementAt(i)) >= 0) {
            index = i+1;
            found = true;
            break;
          }
        }

        // If no element is less than or equal, index stays 0 and the item is inserted at the
        // front.
        if ((found) && (index == defaultModel.getSize()))
          defaultModel.addElement(item);
        else {
          defaultModel.insertElementAt(item, index);
        }
      }
    }
  }

  /**
   * Sets the selected item in the combo box display area to the object in the argument,
   * clearing the selection first.
   *
   * @param selection the object in the display area
   */
  @Override
  public void setSelectedItem(Object selection) {
    //We set to null to force a refresh of the
    //combo box display area.
    super.setSelectedItem(null);

    super.setSelectedItem(selection);
  }
}
