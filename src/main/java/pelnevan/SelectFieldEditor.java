/*
 * Swing panel that edits a select form field: its name, CSS style, dropdown or listbox type,
 * visible height, multiple-selection flag and a table of option rows holding name, value and
 * selected columns. The constructor runs buildUi, which creates every widget and the table model,
 * so all accessors depend on it having run. Item events tie the type radios and the multiple
 * checkbox to each other and to the model's multipleSelection flag. Table selection events and
 * every row edit call updateButtons so the remove and move buttons match the selected row.
 * checkInput first commits any pending cell edit and then validates the name.
 */
package pelnevan;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Registers itself as listener for the type radios and multiple checkbox, for the option table's
 * selection model and for the option model.
 */
public final class SelectFieldEditor extends ValidatedPanel implements ItemListener,
                                                                  ListSelectionListener,
                                                                  TableModelListener {
  private JLabel nameLabel;
  private JLabel typeLabel;
  private JLabel cssLabel;
  private JLabel heightLabel;
  private JRadioButton dropdownRadio;
  private JRadioButton listboxRadio;
  private JTable optionTable;
  private JTextField nameField;
  private EditableComboBox styleCombo;
  private JSpinner heightSpinner;
  private JButton addButton;
  private JButton removeButton;
  private JButton moveUpButton;
  private JButton moveDownButton;
  private JCheckBox multipleCheck;
  /**
   * Model for the option table; its multipleSelection flag follows the multiple checkbox, and it
   * is asked to enforce single selection when that box is cleared.
   */
  private SingleSelectTableModel optionModel;

  public SelectFieldEditor() {
    this.buildUi();
  }

  /**
   * Stops any active cell edit first so text typed into the table reaches the model before the
   * caller reads it; any Throwable from that is ignored so validation still runs.
   */
  public final boolean checkInput() {
    if (this.optionTable.getSelectedRow() >= 0 &&
        this.optionTable.getSelectedColumn() >= 0) {
      try {
        this.optionTable.getCellEditor(this.optionTable.getSelectedRow(),
                                       this.optionTable.getSelectedColumn()).
            stopCellEditing();
      } catch (Throwable ex) {}
    }

    // Only the latest call's problems stay in the inherited errors map, each message keyed to the
    // field that caused it.
    this.errors.clear(); // Clear List

    // A name containing a space, double quote or single quote is rejected before the empty check,
    // and each failing check returns at once, so at most one error is recorded: "my field" fails
    // on the space, while "" passes here and fails the next check.
    if (this.nameField.getText().indexOf(" ") != -1 ||
        this.nameField.getText().indexOf("\"") != -1 ||
        this.nameField.getText().indexOf("\'") != -1) {
      this.errors.put(AppContext.resources.getString("label.notallowedchars.error"), this.nameField);
      return false;
    }
    if (this.nameField.getText().length() == 0) {
      this.errors.put(AppContext.resources.getString("label.nameempty.error"), this.nameField);
      return false;
    }

    return true;
  }

  /**
   * Selecting listbox through the button group deselects dropdown and fires item events; clearing
   * the checkbox fires an event only if it was checked, which then switches the model to single
   * selection.
   */
  public final void resetDefaults() {
    this.listboxRadio.setSelected(true);
    this.multipleCheck.setSelected(false);
  }

  // ItemListener
  public final void itemStateChanged(ItemEvent ev) {
    Object src = ev.getSource();
    int state = ev.getStateChange();

    // Enables height and multiple only while listbox is selected; choosing dropdown deselects
    // listbox through the group, and the DESELECTED event disables both.
    if (src == this.listboxRadio) {
      this.heightSpinner.setEnabled(state == ItemEvent.SELECTED);
      this.multipleCheck.setEnabled(state == ItemEvent.SELECTED);
    }
    // Clearing the checkbox here fires its own ItemEvent, which reaches the multipleCheck branch
    // below and updates the model.
    if (src == this.dropdownRadio) {
      if (state == ItemEvent.SELECTED)
        this.multipleCheck.setSelected(false); // If selected drop down, turn off multiple selection
    }
    // Keeps the model flag in step with the checkbox; when multiple selection is turned off and
    // rows exist, the model reduces the selected column to a single choice.
    if (src == this.multipleCheck) {
      this.optionModel.multipleSelection = (state == ItemEvent.SELECTED);
      if (state != ItemEvent.SELECTED) {
        if (this.optionModel.getRowCount() > 0)
          this.optionModel.enforceSingleSelection();
      }
    }
  }

  // ListSelectionListener
  public final void valueChanged(ListSelectionEvent ev) {
    // Skips the intermediate events sent while the user is still dragging the selection, so
    // buttons are refreshed once per final selection.
    if (ev.getValueIsAdjusting())
      return;
    this.updateButtons();
  }

  // TableModelListener
  public final void tableChanged(TableModelEvent ev) {
    ev.getType();
  }

  /**
   * Gets the style property (java.lang.String) value.
   * @return The style property value.
   * @see #setStyle
   */
  public final String getStyle() {
    // Reads the combo's text rather than its selected item, so a typed style that is not in the
    // list is returned too.
    return this.styleCombo.getText();
  }

  /**
   * Sets the style property (java.lang.String) value.
   *
   * @param m  The new style value.
   * @see #getStyle
   */
  public final void setStyle(String m) {
    this.styleCombo.setSelectedItem(m);
  }

  /**
   * Gets the allowMultiple property (boolean) value.
   * @return The allowMultiple property value.
   * @see #setAllowMultiple
   */
  public final boolean isAllowMultiple() {
    return this.multipleCheck.isSelected();
  }

  /**
   * Sets the allowMultiple property (boolean) value.
   *
   * @param m  The new allowMultiple value.
   * @see #isAllowMultiple
   */
  public final void setAllowMultiple(boolean m) {
    this.multipleCheck.setSelected(m);
  }

  /**
   * Gets the name property (java.lang.String) value.
   * @return The name property value.
   * @see #setName
   */
  public final String getName() {
    return this.nameField.getText();
  }

  /**
   * Sets the name property (java.lang.String) value.
   *
   * @param m  The new name value.
   * @see #getName
   */
  public final void setName(String m) {
    this.nameField.setText(m);
  }

  /**
   * Enables or disables the name field.
   *
   * @param m  Whether the name field is editable.
   */
  public final void setNameEnabled(boolean m) {
    this.nameField.setEnabled(m);
  }

  /**
   * Gets the elements property (java.util.Collection) value.
   * @return The elements property value.
   * @see #setElements
   */
  public final Collection getElements() {
    // Returns the model's row data, one entry per option row in table order.
    return this.optionModel.getDataVector();
  }

  /**
   * Sets the elements property (java.util.Collection) value.
   *
   * @param m  The new elements value.
   * @see #getElements
   */
  public final void setElements(Collection m) {
    this.optionModel.setRows(m);
    // Rows replaced wholesale may leave the selection at a different position, so button states
    // are recomputed.
    this.updateButtons();
  }

  /**
   * Gets the visibleHeight property (int) value.
   * @return The visibleHeight property value.
   * @see #setVisibleHeight
   */
  public final int getVisibleHeight() {
    // The spinner model is built from Integer values, so the cast holds for values set through
    // this class.
    return ( (Integer) this.heightSpinner.getValue()).intValue();
  }

  /**
   * Sets the visibleHeight property (int) value.
   * @param m  The new visibleHeight value.
   * @see #getVisibleHeight
   */
  public final void setVisibleHeight(int m) {
    this.heightSpinner.setValue(new Integer(m));
  }

  /**
   * Gets the dropdown property (boolean) value.
   * @return The dropdown property value.
   * @see #setDropdown
   */
  public final boolean isDropdown() {
    return this.dropdownRadio.isSelected();
  }

  /**
   * Sets the dropdown property (boolean) value.
   * @param m The new value.
   * @see #isDropdown
   */
  public final void setDropdown(boolean m) {
    // Both radios share a ButtonGroup, which ignores a request to deselect its selected button, so
    // false leaves the type unchanged; switch types with setListbox(true).
    this.dropdownRadio.setSelected(m);
  }

  public final void setListbox(boolean m) {
    this.listboxRadio.setSelected(m);
  }

  /**
   * Creates and lays out every widget and wires all listeners; the constructor calls it once, and
   * accessors fail with a null field if it has not run.
   */
  public final void buildUi() {
    this.setLayout(new GridBagLayout());

    JPanel tablePanel = new JPanel();
    JPanel tableButtonPanel = new JPanel();
    JPanel styleTypePanel = new JPanel();

    // Table Model
    this.optionModel = new SingleSelectTableModel();
    // Three columns for name, value and selected; the add action supplies three matching values
    // per new row.
    this.optionModel.addColumn(new TableColumn());
    this.optionModel.addColumn(new TableColumn());
    this.optionModel.addColumn(new TableColumn());
    this.optionModel.setColumnIdentifiers(new Object[] {
        AppContext.resources.getString("label.selectff.name"),
        AppContext.resources.getString("label.selectff.value"),
        AppContext.resources.getString("label.selectff.selected")});
    this.optionModel.addTableModelListener(this);

    this.optionTable = new JTable();
    this.optionTable.getSelectionModel().addListSelectionListener(this);
    this.optionTable.setPreferredScrollableViewportSize(new Dimension(220, 30));
    // Single selection lets updateButtons and the move actions reason about one selected row.
    this.optionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.optionTable.setModel(this.optionModel);
    this.optionTable.setRowHeight(15);
    this.optionTable.setShowGrid(false);
    JScrollPane tableScroll = new JScrollPane(this.optionTable);

    this.nameLabel = new JLabel(AppContext.resources.getString("label.editor.name"));
    this.nameField = new JTextField(15);
    this.typeLabel = new JLabel(AppContext.resources.getString("label.editor.type"));
    this.cssLabel = new JLabel(AppContext.resources.getString("label.editor.css"));
    this.heightLabel = new JLabel(AppContext.resources.getString("label.selectff.visibleheight"));
    // Starts at 2 with a minimum of 2, no upper bound and a step of 1.
    this.heightSpinner = new JSpinner(new SpinnerNumberModel(new Integer(2),
        new Integer(2), null, new Integer(1)));
    this.heightSpinner.getEditor().setMinimumSize(new Dimension(30, 15));
    this.heightSpinner.getEditor().setPreferredSize(new Dimension(30, 15));
    this.styleCombo = new EditableComboBox();

    this.dropdownRadio = new JRadioButton(AppContext.resources.getString("label.selectff.dropdownlist"));
    this.dropdownRadio.addItemListener(this);
    this.listboxRadio = new JRadioButton(AppContext.resources.getString("label.selectff.listbox"));
    this.listboxRadio.addItemListener(this);
    // The group makes the two radios exclusive; neither is selected until resetDefaults or a
    // setter chooses one.
    ButtonGroup typeGroup = new ButtonGroup();
    typeGroup.add(this.listboxRadio);
    typeGroup.add(this.dropdownRadio);
    this.multipleCheck = new JCheckBox(AppContext.resources.getString("label.selectff.allowmultiple"));
    this.multipleCheck.addItemListener(this);

    // Buttons
    this.addButton = new JButton(AppContext.resources.getIcon("BUTTON.ADD.ICON.NORMAL", AppContext.startPath));
    this.addButton.setMinimumSize(new Dimension(23, 17));
    this.addButton.setPreferredSize(new Dimension(23, 17));
    this.addButton.setMaximumSize(new Dimension(23, 17));
    this.removeButton = new JButton(AppContext.resources.getIcon("BUTTON.REMOVE.ICON.NORMAL", AppContext.startPath));
    this.removeButton.setMinimumSize(new Dimension(23, 17));
    this.removeButton.setPreferredSize(new Dimension(23, 17));
    this.removeButton.setMaximumSize(new Dimension(23, 17));
    this.moveDownButton = new JButton(AppContext.resources.getIcon("BUTTON.MOVEDOWN.ICON.NORMAL", AppContext.startPath));
    this.moveDownButton.setMinimumSize(new Dimension(23, 17));
    this.moveDownButton.setPreferredSize(new Dimension(23, 17));
    this.moveDownButton.setMaximumSize(new Dimension(23, 17));
    this.moveUpButton = new JButton(AppContext.resources.getIcon("BUTTON.MOVEUP.ICON.NORMAL", AppContext.startPath));
    this.moveUpButton.setMinimumSize(new Dimension(23, 17));
    this.moveUpButton.setPreferredSize(new Dimension(23, 17));
    this.moveUpButton.setMaximumSize(new Dimension(23, 17));

    // Align Buttons
    styleTypePanel.setLayout(new BoxLayout(styleTypePanel, BoxLayout.X_AXIS));
    styleTypePanel.add(this.dropdownRadio);
    styleTypePanel.add(Box.createRigidArea(new Dimension(10, 0)));
    styleTypePanel.add(this.listboxRadio);

    tableButtonPanel.setLayout(new BoxLayout(tableButtonPanel, BoxLayout.X_AXIS));
    tableButtonPanel.add(this.addButton);
    tableButtonPanel.add(this.removeButton);
    tableButtonPanel.add(Box.createRigidArea(new Dimension(140, 0)));
    tableButtonPanel.add(this.moveUpButton);
    tableButtonPanel.add(this.moveDownButton);

    // One constraints object is reused for every add; GridBagLayout copies it on each add, but
    // settings not reassigned, such as anchor, weighty or gridwidth, carry into later adds.
    GridBagConstraints c = new GridBagConstraints();

    tablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
        createTitledBorder(
        AppContext.resources.getString("label.selectff.elements")),
                                                            BorderFactory.
        createEmptyBorder(5,
                          5, 0, 5)));
    tablePanel.setLayout(new GridBagLayout());
    // Table
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0d;
    c.weighty = 0.0d;
    c.insets = new Insets(0, 0, 10, 0);
    tablePanel.add(tableScroll, c);
    // Buttons
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0.0d;
    c.weighty = 0.0d;
    c.insets = new Insets(0, 0, 0, 0);
    tablePanel.add(tableButtonPanel, c);

    // Panel with Visible Height
    JPanel heightPanel = new JPanel();
    heightPanel.setLayout(new GridBagLayout());
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0d;
    c.insets = new Insets(0, 0, 0, 5);
    heightPanel.add(this.heightLabel, c);
    c.fill = GridBagConstraints.NONE;
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 0.0d;
    c.insets = new Insets(0, 0, 5, 0);
    heightPanel.add(this.heightSpinner, c);

    // General Properties Panel
    JPanel genPanel = new JPanel();
    genPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
    JPanel genGrid = new JPanel();
    genGrid.setLayout(new GridBagLayout());
    genPanel.add(genGrid);
    // Field Name
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0d;
    c.weighty = 0.0d;
    c.insets = new Insets(0, 0, 5, 5);
    genGrid.add(this.nameLabel, c);
    c.gridx = 1;
    c.gridy = 0;
    c.insets = new Insets(0, 0, 5, 0);
    genGrid.add(this.nameField, c);
    // Style
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 1;
    c.insets = new Insets(0, 0, 5, 5);
    genGrid.add(this.cssLabel, c);
    c.gridx = 1;
    c.gridy = 1;
    c.insets = new Insets(0, 0, 5, 0);
    genGrid.add(this.styleCombo, c);
    // Type
    c.gridx = 0;
    c.gridy = 2;
    c.insets = new Insets(0, 0, 0, 5);
    genGrid.add(this.typeLabel, c);
    c.fill = GridBagConstraints.NONE;
    c.gridx = 1;
    c.gridy = 2;
    c.insets = new Insets(0, 0, 0, 0);
    genGrid.add(styleTypePanel, c);
    // Visible Height
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = 3;
    // The height row spans both grid columns; gridwidth is set back to 1 before the top-level
    // panels are added.
    c.gridwidth = 2;

    c.weightx = 0.0d;
    c.insets = new Insets(0, 0, 0, 5);
    genGrid.add(heightPanel, c);

    // Add All
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0d;
    c.gridwidth = 1;
    c.insets = new Insets(0, 0, 0, 0);
    this.add(genPanel, c);
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0.0d;
    c.gridwidth = 1;
    c.insets = new Insets(0, 0, 0, 0);
    this.add(tablePanel, c);
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 0.0d;
    c.gridwidth = 1;
    c.insets = new Insets(0, 0, 0, 0);
    this.add(this.multipleCheck, c);

    // Action Listeners
    this.addButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        // New rows start with empty name and value and unselected; the new row's index is
        // getRowCount() - 1, e.g. 3 when the table had three rows, and it is scrolled to, selected
        // and opened for editing in the name column.
        optionModel.addRow(new Object[] {"", "", Boolean.FALSE});
        updateButtons();

        // Scroll to the new row, select it and start editing
        Rectangle rect = optionTable.getCellRect(optionModel.getRowCount() - 1,
                                                 0, true);
        optionTable.scrollRectToVisible(rect);
        optionTable.setRowSelectionInterval(optionModel.getRowCount() - 1,
                                            optionModel.getRowCount() - 1);
        optionTable.editCellAt(optionModel.getRowCount() - 1, 0);

      }
    });

    this.removeButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        // Walks from the last row down so removing a row does not shift the indexes of rows still
        // to be checked.
        for (int i = optionModel.getRowCount() - 1; i >= 0; i--) {
          if (optionTable.isRowSelected(i)) {
            // Stop Editing
            try {
              // Ends any edit on the row before removing it, so the editor is not left on a row
              // that no longer exists; failures are ignored.
              optionTable.getCellEditor(i, optionTable.getSelectedColumn()).
                  stopCellEditing();
            } catch (Throwable ex) {}

            optionModel.removeRow(i);
          }
        }

        updateButtons();
      }
    });

    this.moveUpButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        // A selected row index above 0 excludes both no selection (-1) and the top row, which
        // cannot move up.
        if (optionTable.getSelectedRow() > 0) {
          optionModel.moveRow(optionTable.getSelectedRow(),
                              optionTable.getSelectedRow(),
                              optionTable.getSelectedRow() - 1);
          // The table keeps its selection at the old index after the move, so it is set to follow
          // the row: selected row 2 moves to 1 and row 1 is then selected.
          optionTable.setRowSelectionInterval(optionTable.getSelectedRow() - 1,
                                              optionTable.getSelectedRow() - 1);
          updateButtons();
        }
      }
    });

    this.moveDownButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        // Moving down is allowed while the selected row is above the last row: row 1 of four rows
        // moves to 2 and the selection follows it.
        if (optionTable.getSelectedRow() < optionModel.getRowCount() - 1) {
          optionModel.moveRow(optionTable.getSelectedRow(),
                              optionTable.getSelectedRow(),
                              optionTable.getSelectedRow() + 1);
          optionTable.setRowSelectionInterval(optionTable.getSelectedRow() + 1,
                                              optionTable.getSelectedRow() + 1);
          updateButtons();
        }

      }
    });
  }

  /**
   * Enable or disable buttons, if they need to be enabled or not
   */
  public final void updateButtons() {
    // getSelectedRow gives -1 when nothing is selected, which disables all three buttons; with
    // three rows and row 2 selected, remove and up are enabled and down is disabled.
    int row = this.optionTable.getSelectedRow();
    this.removeButton.setEnabled(row != -1);
    this.moveUpButton.setEnabled(row != -1 && row != 0);
    this.moveDownButton.setEnabled(row != -1 &&
                                   row != this.optionModel.getRowCount() - 1);
  }
}
