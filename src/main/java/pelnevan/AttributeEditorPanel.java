/*
 * Builds a Swing form for one attribute: a name field, a value field, an editable CSS combo and a
 * checked/unchecked radio pair, with every label taken from AppContext.resources. The constructor
 * creates all widgets through buildUi, so the getters and setters, which only read or write those
 * widgets, need it to have run. checkInput rebuilds the inherited errors map from the name field
 * alone and reports whether the input may be accepted; the value and CSS are not checked.
 */
package pelnevan;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AttributeEditorPanel extends ValidatedPanel {

  private JLabel nameLabel;
  private JLabel valueLabel;
  private JLabel cssLabel;
  private JTextField nameField;
  private JTextField valueField;
  private EditableComboBox cssCombo;
  /**
   * Both radio buttons join one ButtonGroup in buildUi, so at most one is selected, and neither is
   * selected until a caller picks one.
   */
  private JRadioButton checkedButton;
  private JRadioButton uncheckedButton;

  public AttributeEditorPanel() {
    buildUi();
  }

  /**
   * Tests the name in a fixed order (space, double quote, single quote, then emptiness) and stops
   * at the first failure, so at most one message is recorded, keyed by its resource text and
   * mapped to nameField. Example: "my attr" fails on the space with the not-allowed-chars message,
   * and "" passes the three character checks and fails as empty. Clearing errors first drops
   * messages from an earlier call.
   */
  public boolean checkInput() {
    errors.clear();
    if (nameField.getText().indexOf(" ") != -1) {
      errors.put(AppContext.resources.getString("label.notallowedchars.error"), nameField);
      return false;
    } else if (nameField.getText().indexOf("\"") != -1) {
      errors.put(AppContext.resources.getString("label.notallowedchars.error"), nameField);
      return false;
    } else if (nameField.getText().indexOf("'") != -1) {
      errors.put(AppContext.resources.getString("label.notallowedchars.error"), nameField);
      return false;
    } else if (nameField.getText().length() == 0) {
      errors.put(AppContext.resources.getString("label.nameempty.error"), nameField);
      return false;
    }

    return true;
  }

  public void selectUnchecked() {
    uncheckedButton.setSelected(true);
  }

  public boolean isChecked() {
    return checkedButton.isSelected();
  }

  public void setChecked(boolean state) {
    checkedButton.setSelected(state);
  }

  public String getCss() {
    return cssCombo.getText();
  }
  
  /**
   * The combo is editable, so a CSS value that is not in its list still becomes the selection and
   * shows in the editor.
   */
  public void setCss(String css) {
    cssCombo.setSelectedItem(css);
  }

  /**
   * Overrides Component.getName, so asking this panel for its name yields the name field's text.
   */
  public String getName() {
    return nameField.getText();
  }

  public void setName(String value) {
    nameField.setText(value);
  }

  public void setNameEnabled(boolean enabled) {
    nameField.setEnabled(enabled);
  }

  public String getValue() {
    return valueField.getText();
  }

  public void setValue(String value) {
    valueField.setText(value);
  }

  /**
   * Lays out a three-row label/field grid inside a left-aligned wrapper, with the titled radio box
   * below it. One GridBagConstraints object is reused for every add. This works because
   * GridBagLayout stores a copy on each add, but any value left unreset, such as fill or weighty,
   * carries over to the next component.
   */
  public void buildUi() {
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);

    GridBagConstraints constraints = new GridBagConstraints();

    nameLabel = new JLabel(AppContext.resources.getString("label.editor.name"));
    valueLabel = new JLabel(AppContext.resources.getString("label.editor.value"));
    cssLabel = new JLabel(AppContext.resources.getString("label.editor.css"));

    nameField = new JTextField(15);
    valueField = new JTextField(15);
    cssCombo = new EditableComboBox();
    
    checkedButton = new JRadioButton(AppContext.resources.getString("label.editor.checked"));
    uncheckedButton = new JRadioButton(AppContext.resources.getString("label.editor.unchecked"));

    ButtonGroup group = new ButtonGroup();
    group.add(checkedButton);
    group.add(uncheckedButton);

    JPanel entryPanel = new JPanel();
    // FlowLayout keeps the inner grid at its preferred size, pinned to the left with 10-pixel
    // horizontal gaps, instead of letting it stretch with the outer panel.
    FlowLayout entryPanelLayout = new FlowLayout(FlowLayout.LEFT, 10, 0);
    entryPanel.setLayout(entryPanelLayout);

    JPanel panel = new JPanel();
    GridBagLayout panel1Layout = new GridBagLayout();
    panel.setLayout(panel1Layout);
    entryPanel.add(panel);

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(5, 0, 5, 5);
    panel.add(nameLabel, constraints);

    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(5, 0, 5, 0);
    panel.add(nameField, constraints);

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(0, 0, 0, 5);
    panel.add(valueLabel, constraints);

    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.weightx = 0.0;
    constraints.insets = new Insets(0, 0, 0, 0);
    panel.add(valueField, constraints);

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(0, 0, 0, 5);
    panel.add(cssLabel, constraints);

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 1;
    constraints.gridy = 2;
    constraints.weightx = 0.0;
    constraints.insets = new Insets(0, 0, 0, 0);
    panel.add(cssCombo, constraints);

    JPanel panel1 = new JPanel();

    panel1.setBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(AppContext.resources.getString("label.editor.default")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
        )
    );

    panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
    panel1.add(checkedButton);
    panel1.add(uncheckedButton);

    // fill is still HORIZONTAL from the CSS combo, so the wrapper row stretches across; weighty
    // stays 0 for both outer rows.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    constraints.insets = new Insets(0, 0, 10, 0);
    add(entryPanel, constraints);

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 1.0;
    constraints.insets = new Insets(0, 0, 0, 0);
    add(panel1, constraints);
  }
}
