/*
 * Builds a Swing panel that edits the text and CSS class of a form field's label. onItemAdded
 * copies the FormField's label component into the two widgets, and onItemRemoved writes the
 * widgets back into that field's label. Both calls must receive the same field for the edits to
 * land on it. acceptsItem accepts every item.
 */
package pelnevan;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class LabelSettingsPanel extends ValidatedPanel implements ItemChangeListener {

  private JLabel labelLabel;
  private JTextField labelField;
  private JLabel cssLabel;
  private EditableComboBox cssCombo;

  public LabelSettingsPanel() {
    buildUi();
  }

  public void onItemAdded(ValueEvent e) {
    // The value must be a FormField, otherwise the cast throws ClassCastException.
    FormField formField = (FormField)e.value;
    TextComponent component = formField.label;

    setCss(component.cssClass);
    setLabel(component.text);
  }

  /**
   * Writes straight into the label object taken from the event; the same cast rule as in
   * onItemAdded applies.
   */
  public void onItemRemoved(ValueEvent e) {
    FormField formField = (FormField)e.value;
    TextComponent component = formField.label;

    component.cssClass = getCss();
    component.text = getLabel();
  }

  public boolean acceptsItem(ValueEvent e) {
   return true;
  }

  public String getLabel() {
    return labelField.getText();
  }

  public void setLabel(String value) {
    labelField.setText(value);
  }

  public String getCss() {
    return cssCombo.getText();
  }
  
  /**
   * The combo is editable, so a class that is not in its list is still shown as the selection.
   */
  public void setCss(String css) {
    cssCombo.setSelectedItem(css);
  }
  
  public void buildUi() {
    setBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(AppContext.resources.getString("label.labelsettingspanel.labelsettings")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
        )
    );

    labelLabel = new JLabel(AppContext.resources.getString("label.labelsettingspanel.label"));
    cssLabel = new JLabel(AppContext.resources.getString("label.labelsettingspanel.css"));
    labelField = new JTextField(15);
    cssCombo = new EditableComboBox();

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
        
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.insets = new Insets(5, 20, 0, 10);
    add(labelLabel, c);

    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 0;
    c.insets = new Insets(5, 0, 0, 20);
    add(labelField, c);

    // An empty filler in column 2 takes all extra width, keeping the label and field at their
    // natural widths on the left.
    c.gridx = 2;
    c.gridy = 0;
    c.weightx = 1.0;
    c.insets = new Insets(5, 0, 0, 20);
    add(new Panel(), c);

    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0;
    c.insets = new Insets(5, 20, 0, 10);
    add(cssLabel, c);

    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 0;
    c.insets = new Insets(5, 0, 0, 20);
    add(cssCombo, c);

    // This last empty row has weighty 1.0 and takes all extra height, pushing the two rows to the
    // top.
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 2;
    c.insets = new Insets(0, 0, 0, 0);
    add(new JPanel(), c);

    // This component has a small font.
    ComponentFonts.applySmallFont(this);
  }
}
