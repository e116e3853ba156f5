/*
 * Editor panel for a single-line text input: the field name, its default text, its CSS class, the
 * visible and maximum length in characters, and a password flag. Its setters load a control's
 * values and its getters read them back. checkInput validates only the name and records one error
 * message, keyed to the name box, in the inherited errors map. Both length spinners take whole
 * numbers from 1 up, with no upper bound.
 */
package pelnevan;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public final class TextFieldEditor extends ValidatedPanel {

    private JLabel nameLabel;
    private JLabel textLabel;
    private JLabel cssLabel;
    private JLabel visibleLengthLabel;
    private JLabel maxLengthLabel;
    private JLabel charactersLabel;
    private JTextField nameField;
    private EditableComboBox cssCombo;
    private JTextField valueField;
    private JSpinner visibleLength;
    private JSpinner maxLength;
    private JCheckBox passwordCheck;

    public TextFieldEditor() {
        buildLayout();
    }

    /**
     * errors is cleared first so that messages from an earlier check do not remain. The character
     * test runs before the empty test, and an empty name contains no space or quote, so it always
     * reaches the second branch. For example, "first name" gives the not-allowed-characters error,
     * "" gives the empty-name error, and "email" passes. At most one error is recorded per call.
     */
    public final boolean checkInput() {
        errors.clear();

        //field name can not have spaces or quotes
        if (nameField.getText().indexOf(" ") != -1 || nameField.getText().indexOf("\"") != -1
                || nameField.getText().indexOf("'") != -1) {
            errors.put(AppContext.resources.getString("label.notallowedchars.error"), nameField);

            return false;
        } else if (nameField.getText().length() == 0) {
            errors.put(AppContext.resources.getString("label.nameempty.error"), nameField);

            return false;
        }

        return true;
    }

    public final String getCss() {
        // The text is read from the editable combo, so a class typed by hand is returned even if
        // it is not in the list.
        return cssCombo.getText();
    }

    public final void setCss(final String css) {
        // The class is shown through the combo's selected item.
        cssCombo.setSelectedItem(css);
    }

    public final String getName() {
        return nameField.getText();
    }

    public final void setName(final String name) {
        nameField.setText(name);
    }

    public final void setNameEnabled(final boolean enable) {
        nameField.setEnabled(enable);
    }

    public final String getValue() {
        return valueField.getText();
    }

    public final void setValue(final String currentValue) {
        valueField.setText(currentValue);
    }

    public final int getVisibleLength() {
        // The spinner model was built with Integer values, so this cast holds.
        return ((Integer) visibleLength.getValue()).intValue();
    }

    public final void setVisibleLength(final int length) {
        // The length is boxed to match the model's Integer values.
        visibleLength.setValue(new Integer(length));
    }

    //max characters length
    public final int getMaxLength() {
        // The cast holds for the same reason as for the visible length.
        return ((Integer) maxLength.getValue()).intValue();
    }

    public final void setMaxLength(final int max) {
        maxLength.setValue(new Integer(max));
    }

    public final boolean isPassword() {
        return passwordCheck.isSelected();
    }

    public final void setPassword(final boolean selected) {
        passwordCheck.setSelected(selected);
    }

    /**
     * Builds an inner widths panel for the two spinners, then lays out the main grid with the
     * labels in column 0 and the inputs in column 1.
     */
    public final void buildLayout() {
        setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();

        nameLabel = new JLabel(AppContext.resources.getString("label.editor.name"));
        textLabel = new JLabel(AppContext.resources.getString("label.editor.text"));
        cssLabel = new JLabel(AppContext.resources.getString("label.editor.css"));
        visibleLengthLabel = new JLabel(AppContext.resources.getString("label.textfieldff.visiblelength"));
        maxLengthLabel = new JLabel(AppContext.resources.getString("label.textfieldff.maxlength"));
        charactersLabel = new JLabel(AppContext.resources.getString("label.editor.characters"));

        // Text boxes 15 and 8 columns wide.
        valueField = new JTextField(15);
        nameField = new JTextField(8);
        cssCombo = new EditableComboBox();
        passwordCheck = new JCheckBox(AppContext.resources.getString("label.textfieldff.passwordfield"));
        // Starts at 1 with a minimum of 1, no maximum, and a step of 1.
        visibleLength = new JSpinner(new SpinnerNumberModel(new Integer(1), new Integer(1), null, new Integer(1)));
        // The spinner editor gets a fixed 30 by 15 size, set as both minimum and preferred, so its
        // width does not follow its contents.
        visibleLength.getEditor().setMinimumSize(new Dimension(30, 15));
        visibleLength.getEditor().setPreferredSize(new Dimension(30, 15));
        maxLength = new JSpinner(new SpinnerNumberModel(new Integer(1), new Integer(1), null, new Integer(1)));
        maxLength.getEditor().setMinimumSize(new Dimension(30, 15));
        maxLength.getEditor().setPreferredSize(new Dimension(30, 15));

        // A grid with two rows of label, spinner and a "characters" label.
        final JPanel widthsPanel = new JPanel();
        widthsPanel.setLayout(new GridBagLayout());

        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 10);
        widthsPanel.add(visibleLengthLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 10);
        widthsPanel.add(visibleLength, c);

        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 0);
        widthsPanel.add(charactersLabel, c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 0, 10);
        widthsPanel.add(maxLengthLabel, c);

        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 0, 10);
        widthsPanel.add(maxLength, c);

        // A new label is made because a Swing component can belong to only one parent at a time;
        // adding the first label again would move it out of row 0. The field then refers to this
        // second label.
        charactersLabel = new JLabel(AppContext.resources.getString("label.editor.characters"));

        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 0, 0);
        widthsPanel.add(charactersLabel, c);

        //end of widths panel layout
        c.fill = GridBagConstraints.HORIZONTAL;
        // The anchor is set again for the main grid; the fill goes back to HORIZONTAL after the
        // widths panel used NONE.
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 5);
        add(nameLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 0);
        add(nameField, c);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 5);
        add(textLabel, c);

        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 0);
        add(valueField, c);

        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 5);
        add(cssLabel, c);

        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 0);
        add(cssCombo, c);

        // The password box sits in column 1, under the inputs, with no label to its left.
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 10, 5);
        add(passwordCheck, c);

        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 0.0;
        // The widths panel spans both columns of row 4.
        c.gridwidth = 2;
        c.insets = new Insets(0, 0, 10, 0);
        add(widthsPanel, c);
    }
}
