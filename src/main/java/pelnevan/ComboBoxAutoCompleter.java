/*
 * Gives a group of editable combo boxes shared inline completion and a shared item list.
 * addComboBox registers a box and hooks this object to its item events and to its text editor's
 * focus and document events. Each text insertion is handled later on the event thread, where the
 * first item that equals or starts with the typed text decides the completion. When an editor
 * loses focus, its new non-empty text is added in sorted order to every registered box. The
 * autoCompleteEnabled flag is shared by all boxes, so an item change in one box skips the next
 * completion in whichever box is typed into.
 */
package pelnevan;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

public final class ComboBoxAutoCompleter 
    implements DocumentListener, FocusListener, ItemListener {

	/**
	 * Registered boxes in registration order. Each entry must be an EditableComboBox whose editor
	 * component is a JTextField, because addIfAbsent, addEntry and the listener methods cast to
	 * those types.
	 */
	private Vector comboBoxes;
	public boolean autoCompleteEnabled = true;
	
	/**
	 * Constructor.
	 */
	public ComboBoxAutoCompleter() {
		comboBoxes = new Vector();
	}

    /**
     * Only empties the list. The listeners stay on the old boxes, but insertUpdate and focusLost
     * only act on boxes still listed, so those boxes stop completing and sharing entries.
     */
    public final void clearEntries() {
        comboBoxes.clear();
    }
    
	/**
	 * Add the item to every comboBox that does not already contain it.
	 * 
	 * @param item
	 */
	public final void addIfAbsent(String item) {
		// Null and empty items are ignored. Presence is checked per box, so a box that already
		// holds the item is skipped while the others still get it.
		if (item == null || item.toString().length() == 0) {
			return;
		}

		Enumeration comboBoxesEnum = comboBoxes.elements();
		while(comboBoxesEnum.hasMoreElements()) {
			EditableComboBox comboBox  = (EditableComboBox)comboBoxesEnum.nextElement();
			boolean present = false;
			for (int i = comboBox.getModel().getSize() - 1; i >= 0; i--) {
				String element = (String)comboBox.getModel().getElementAt(i);
				if (element.equals(item)) {
					present = true;
					break;
				}
			}

			if (!present) {
				comboBox.addSorted(item, true);
			}
		}
	}

	/**
	 * Add a new comboBox to listen and enable auto complete on this ComboBox.
	 * @param comboBox
	 */
	public final void addComboBox(EditableComboBox comboBox) {
		comboBoxes.addElement(comboBox);
		comboBox.addItemListener(this);
		JTextField textField = (JTextField)comboBox.getEditor().getEditorComponent();
		textField.addFocusListener(this);
		textField.getDocument().addDocumentListener(this);
	}

	/**
	 * 
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public final void changedUpdate(DocumentEvent e) {
	}
	
	/**
	 * 
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public final void removeUpdate(DocumentEvent e) {
	}

	/**
	 * 
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public final void insertUpdate(final DocumentEvent e) {
		// The completion changes the document's text, and Swing does not allow a document to be
		// changed from inside its own listener notification, so the work is queued to run after
		// this event.
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				Enumeration comboBoxesEnum = comboBoxes.elements();
				whileLoop:
				while(comboBoxesEnum.hasMoreElements()) {
					JComboBox comboBox  = (JComboBox)comboBoxesEnum.nextElement();
					JTextField textField = (JTextField)comboBox.getEditor().getEditorComponent();
					// Only the box whose editor owns the changed document is completed, and the
					// loop stops at that box.
					if (e.getDocument() != textField.getDocument()) {
						continue whileLoop;
					}
					completeText(comboBox, textField.getText());
					break whileLoop;
				}
			}
		});
	}

	/**
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public final void itemStateChanged(ItemEvent e) {
		// A selection change turns the flag off so that the text change caused by the selection is
		// not completed. completeText turns it back on after skipping once.
		autoCompleteEnabled = false;
	}

	/**
	 * 
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public final void focusGained(FocusEvent e) {
	}

	/**
	 * 
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public final void focusLost(FocusEvent e) {
		Enumeration comboBoxesEnum = comboBoxes.elements();

		whileLoop:
		while(comboBoxesEnum.hasMoreElements()) {
			JComboBox comboBox  = (JComboBox)comboBoxesEnum.nextElement();
			JTextField textField = (JTextField)comboBox.getEditor().getEditorComponent();
			if (e.getSource() != textField) {
				continue whileLoop;
			}

			String text = textField.getText();
			// Setting only the dot collapses any highlighted completion tail and leaves the caret
			// at the end of the text.
			textField.getCaret().setDot(textField.getText().length());

			// Search if we have this item 
			for (int i=0; i<comboBox.getItemCount(); i++) {
				Object item = comboBox.getItemAt(i);
				String itemText = item.toString();
				if (itemText.equals(text)) {
					return;
				}
			}

			// Text that already equals an item returned above, and empty text is never added.
			if (text.length() != 0) {
				addEntry(text);
				// Set the text correctly
				textField.setText(text);
			}
			break whileLoop;
		}
	}

	/**
	 * Search for strings if the contents of the field matches and item
	 * in the comboBox, then append it to the field.
	 * 
	 * @param comboBox
	 * @param text
	 */
	private final void completeText(JComboBox comboBox, String text) {
		if (!autoCompleteEnabled) {
			autoCompleteEnabled = true;
			return;
		}

		// Search for a single match 
		for (int i=0; i<comboBox.getItemCount(); i++) {
			Object item = comboBox.getItemAt(i);
			String itemText = item.toString();
			if (itemText.equals(text)) {
				return;
			}
			if (itemText.startsWith(text)) {
				comboBox.setSelectedIndex(i);
				JTextComponent textComponent = (JTextComponent)comboBox.getEditor().getEditorComponent();
				textComponent.setText(itemText);
				// The dot goes to the end and is then moved back to the typed length, so the added
				// tail stays selected and further typing replaces it. For example, ma completed to
				// main puts the dot at 4, then moves it to 2, selecting in.
				Caret caret = textComponent.getCaret();
				caret.setDot(itemText.length());
				caret.moveDot(text.length());
				return;
			}
		}
	}
	
	/**
	 * Add the entry to all comboBoxes.
	 * @param item
	 */
	private final void addEntry(String item) {
		Enumeration comboBoxesEnum = comboBoxes.elements();
		while(comboBoxesEnum.hasMoreElements()) {
			EditableComboBox comboBox  = (EditableComboBox)comboBoxesEnum.nextElement();
			// Added to every box without a presence check. focusLost only calls this after finding
			// the text missing from the box that lost focus.
			comboBox.addSorted(item, true);
		}
	}
}
