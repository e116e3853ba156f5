/*
 * Editing panel for a text field's name, initial text, CSS class and visible length in characters.
 * The getters and setters read and write the widgets directly. checkInput records at most one
 * message in the inherited errors map, keyed to the name field. The layout is a label/widget grid
 * of three rows, plus a fourth row holding the length spinner and its unit label.
 */
package pelnevan;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public final class TextFieldEditorPanel extends ValidatedPanel {

  private JLabel nameLabel;

  private JLabel textLabel;

  private JLabel cssLabel;

  private JLabel lengthLabel;

  private JLabel charactersLabel;

  private JTextField nameField;

  private EditableComboBox cssCombo;

  private JTextField textField;

  private JSpinner lengthSpinner;

  public TextFieldEditorPanel() {
    buildUi();
  }

  /**
   * The errors map is cleared first so messages from an earlier call do not linger. The character
   * rule runs before the empty rule: first name fails the first rule, while an empty name passes
   * it and fails the second.
   */
  public final boolean checkInput() {
    errors.clear();

    // Only the space, double quote and single quote characters are tested; a tab, for instance,
    // passes.
    if (nameField.getText().indexOf(" ") != -1 || nameField.getText().indexOf("\"") != -1
        || nameField.getText().indexOf("'") != -1) {
      errors.put(AppContext.resources.getString("label.notallowedchars.error"), nameField);
      return false;// no invalid characters allowed here
    }

    // name must not be empty
    if (nameField.getText().length() == 0) {
      errors.put(AppContext.resources.getString("label.nameempty.error"), nameField);
      return false;
    }

    return true;
  }

  public final String getCss() {
    return cssCombo.getText();
  }

  public final void setCss(String css) {
    cssCombo.setSelectedItem(css);
  }

  /**
   * This overrides java.awt.Component's getName, so the panel's component name is the name field's
   * text.
   */
  public final String getName() {
    return nameField.getText();
  }

  public final void setName(String name) {
    nameField.setText(name);
  }

  public final void setNameEnabled(boolean what) {
    nameField.setEnabled(what);
  }

  public final String getText() {
    return textField.getText();
  }

  public final void setText(String text) {
    textField.setText(text);
  }

  public final int getLength() {
    // The cast holds because the spinner model was built with Integer values and step.
    return ((Integer) lengthSpinner.getValue()).intValue();
  }

  public final void setLength(int length) {
    lengthSpinner.setValue(new Integer(length));
  }

  public final void buildUi() {

    // configure labels
    this.setLayout(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();

    nameLabel = new JLabel(AppContext.resources.getString("label.editor.name"));
    textLabel = new JLabel(AppContext.resources.getString("label.editor.text"));
    cssLabel = new JLabel(AppContext.resources.getString("label.editor.css"));
    lengthLabel = new JLabel(AppContext.resources.getString("label.textfieldff.visiblelength"));
    charactersLabel = new JLabel(AppContext.resources.getString("label.editor.characters"));

    textField = new JTextField(15);
    nameField = new JTextField(8);
    cssCombo = new EditableComboBox();

    // Starts at 1 with minimum 1, no maximum (null) and step 1.
    lengthSpinner = new JSpinner(new SpinnerNumberModel(new Integer(1), new Integer(1), null,
        new Integer(1)));
    lengthSpinner.getEditor().setMinimumSize(new Dimension(30, 15));
    lengthSpinner.getEditor().setPreferredSize(new Dimension(30, 15));

    JPanel fieldsPanel = new JPanel();

    fieldsPanel.setLayout(new GridBagLayout());

    // First row of the inner panel: length label, spinner and unit label in columns 0 to 2.
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.WEST;
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 0;
    g.weighty = 0;
    g.insets = new Insets(0, 0, 10, 10);
    fieldsPanel.add(lengthLabel, g);

    g.gridx = 1;
    g.gridy = 0;
    g.weightx = 0.0;
    g.weighty = 0.0;
    g.insets = new Insets(0, 0, 10, 10);
    fieldsPanel.add(lengthSpinner, g);

    // NONE keeps the unit label at its preferred size.
    g.fill = GridBagConstraints.NONE;
    g.gridx = 2;
    g.gridy = 0;
    g.weightx = 0.0;
    g.weighty = 0.0;
    g.insets = new Insets(0, 0, 10, 0);
    fieldsPanel.add(charactersLabel, g);

    // Add components

    g.fill = GridBagConstraints.HORIZONTAL;
    // The same constraints object is reused for the outer grid; fill, anchor and position are
    // reset, while gridwidth is still the default 1.
    g.anchor = GridBagConstraints.WEST;
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 0;
    g.weighty = 0;
    g.insets = new Insets(0, 0, 10, 5);
    add(nameLabel, g);

    g.gridx = 1;
    g.gridy = 0;
    g.weightx = 0;
    g.weighty = 0;
    g.insets = new Insets(0, 0, 10, 0);
    add(nameField, g);

    g.gridx = 0;
    g.gridy = 1;
    g.weightx = 0;
    g.weighty = 0;
    g.insets = new Insets(0, 0, 10, 5);
    add(textLabel, g);

    g.gridx = 1;
    g.gridy = 1;
    g.weightx = 0;
    g.weighty = 0;
    g.insets = new Insets(0, 0, 10, 0);
    add(textField, g);

    g.gridx = 0;
    g.gridy = 2;
    g.weightx = 0;
    g.weighty = 0;
    g.insets = new Insets(0, 0, 10, 5);
    add(cssLabel, g);

    g.gridx = 1;
    g.gridy = 2;
    g.weightx = 0;
    g.weighty = 0;
    g.insets = new Insets(0, 0, 10, 0);
    add(cssCombo, g);
    // the visible length row spans both columns
    g.gridx = 0;
    g.gridy = 3;
    g.weightx = 0.0;
    // Set only for this last add, so every earlier cell keeps a width of 1; weighty is still 0
    // from above.
    g.gridwidth = 2;
    g.insets = new Insets(0, 0, 10, 0);
    add(fieldsPanel, g);

  }

}
