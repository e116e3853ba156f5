/*
 * Editor form for a textarea field with five inputs: name, default text, CSS class, visible length
 * in characters and visible height in lines. The getters and setters read and write the Swing
 * controls directly, so the panel keeps no separate model. checkInput fills the inherited errors
 * map with a message keyed to the offending name field, for ValidatedPanel.showErrors to display.
 */
package pelnevan;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Panel for textarea editor.
 */
public final class TextAreaEditorPanel extends ValidatedPanel {

	// labels
	private JLabel nameLabel;
	private JLabel textLabel;
	private JLabel cssLabel;
	private JLabel lengthLabel;
	private JLabel heightLabel;

	private JLabel charsLabel;
	private JLabel linesLabel;

	// components
	private JTextField nameField;
	private EditableComboBox cssChooser;
	private JTextArea textArea;
	private JSpinner lengthSpinner;
	private JSpinner heightSpinner;

	// end controls
	/**
	 * Constructor.
	 */
	public TextAreaEditorPanel() {
		buildUi();
	}

	/**
	 * Clears earlier errors first, so only this check's result is kept. A name containing a space,
	 * a double quote or a single quote is rejected first, and an empty name is rejected next. For
	 * example, "my field" fails the character test, "" fails the empty test, and "name1" passes.
	 * Each call records at most one error.
	 */
	public final boolean checkInput() {
        errors.clear();
        if(nameField.getText().indexOf(" ") != -1 || nameField.getText().indexOf("\"") != -1 || nameField.getText().indexOf("\'") != -1 ){
            errors.put(AppContext.resources.getString("label.notallowedchars.error"), nameField);
                    return false;
        } else {
            if (nameField.getText().length() == 0) {
                errors.put(AppContext.resources.getString("label.nameempty.error"), nameField);
                return false;
            }
        }

        return true;
    }

	/**
	 * Reads cssChooser.getText, while setCss goes through setSelectedItem.
	 */
	public final String getCss() {
		return cssChooser.getText();
	}

	public final void setCss(String val) {
		cssChooser.setSelectedItem(val);
	}

	/**
	 * Overrides Component.getName, so this panel's component name is whatever text is in the name
	 * field.
	 */
	public final String getName() {
		return nameField.getText();
	}

	/**
	 * Overrides Component.setName, so setting the panel's name writes into the name field.
	 */
	public final void setName(String val) {
		nameField.setText(val);
	}

	public final void setNameEnabled(boolean value) {
		nameField.setEnabled(value);
	}

	public final String getText() {
		return textArea.getText();
	}

	public final void setText(String val) {
		textArea.setText(val);
	}

	public final int getLength() {
		// The spinner model is built with Integer values in buildUi, which is why this cast works.
		return ((Integer) lengthSpinner.getValue()).intValue();
	}

	public final void setLength(int val) {
		lengthSpinner.setValue(new Integer(val));
	}

	public final int getVisibleHeight() {
		return ((Integer) heightSpinner.getValue()).intValue();
	}

	public final void setVisibleHeight(int val) {
		heightSpinner.setValue(new Integer(val));
	}

	public final void buildUi() {
		setLayout(new GridBagLayout());

		// One constraints object is reused for every add. Each block resets the fields it needs,
		// but anchor and gridwidth carry over from earlier blocks.
		GridBagConstraints cons = new GridBagConstraints();

		// create controls
		// text
		nameLabel = new JLabel(AppContext.resources.getString("label.editor.name"));
		textLabel = new JLabel(AppContext.resources.getString("label.editor.text"));
		cssLabel = new JLabel(AppContext.resources.getString("label.editor.css"));
		heightLabel = new JLabel(AppContext.resources.getString("label.textareaff.visibleheight"));
		lengthLabel = new JLabel(AppContext.resources.getString("label.textareaff.visiblelength"));
		charsLabel = new JLabel(AppContext.resources.getString("label.editor.characters"));
		linesLabel = new JLabel(AppContext.resources.getString("label.textareaff.lines"));

		// components
		textArea = new JTextArea(4, 15);
		nameField = new JTextField(8);
		cssChooser = new EditableComboBox();

		// Starts at 1, with minimum 1, no maximum (null) and step 1, so the arrows cannot go below
		// 1.
		lengthSpinner = new JSpinner(new SpinnerNumberModel(new Integer(1), new Integer(1), null, new Integer(1)));
		// Sizes the spinner's editor rather than the spinner, giving a narrow 30 by 15 text box.
		lengthSpinner.getEditor().setMinimumSize(new Dimension(30, 15));
		lengthSpinner.getEditor().setPreferredSize(new Dimension(30, 15));

		heightSpinner = new JSpinner(new SpinnerNumberModel(new Integer(1),
				new Integer(1), null, new Integer(1)));
		heightSpinner.getEditor().setMinimumSize(new Dimension(30, 15));
		heightSpinner.getEditor().setPreferredSize(new Dimension(30, 15));

		// scroll pane
		JScrollPane textAreaScrollPane = new JScrollPane(textArea);

		// length/height panel
		JPanel lhPane = new JPanel();
		// A nested grid lines each row up as label, spinner and unit label, and lets the pair of
		// rows sit as one block in the main grid.
		lhPane.setLayout(new GridBagLayout());

		// length
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.WEST;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 10, 10);
		lhPane.add(lengthLabel, cons);

		// - length spinner
		cons.fill = GridBagConstraints.NONE;
		cons.gridx = 1;
		cons.gridy = 0;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 10, 10);
		lhPane.add(lengthSpinner, cons);

		// - characters
		cons.fill = GridBagConstraints.NONE;
		cons.gridx = 2;
		cons.gridy = 0;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 10, 0);
		lhPane.add(charsLabel, cons);

		// - height
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.WEST;
		cons.gridx = 0;
		cons.gridy = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 0, 10);
		lhPane.add(heightLabel, cons);

		// - height spinner
		cons.fill = GridBagConstraints.NONE;
		cons.gridx = 1;
		cons.gridy = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 0, 10);
		lhPane.add(heightSpinner, cons);

		// - lines
		cons.fill = GridBagConstraints.NONE;
		cons.gridx = 2;
		cons.gridy = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 0, 0);
		lhPane.add(linesLabel, cons);

		// main panel building
		// - commons
		// name
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.WEST;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 10, 5);
		add(nameLabel, cons);

		// - name field
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx = 1;
		cons.gridy = 0;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 10, 0);
		add(nameField, cons);

		// - text
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx = 0;
		cons.gridy = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 10, 5);
		add(textLabel, cons);

		// - textarea
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx = 1;
		cons.gridy = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 10, 0);
		add(textAreaScrollPane, cons);

		// - css
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx = 0;
		cons.gridy = 2;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 10, 5);
		add(cssLabel, cons);

		// - css chooser
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx = 1;
		cons.gridy = 2;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(0, 0, 10, 0);
		add(cssChooser, cons);

		// - length/height
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx = 0;
		cons.gridy = 3;
		cons.weightx = 0;
		cons.weighty = 0;
		// gridwidth 2 lets the length/height block span both the label and the field columns. It
		// is set last, so every earlier component keeps width 1.
		cons.gridwidth = 2;
		cons.insets = new Insets(0, 0, 10, 0);
		add(lhPane, cons);
	}
}
