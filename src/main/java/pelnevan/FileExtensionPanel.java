/*
 * Edits a list of file extensions in a one-column Swing table with add and remove buttons.
 * setExtensions loads a Vector of values as rows. The user then edits cells or adds and removes
 * rows, and getExtensions reads column 0 of every row back out. Table selection events, both
 * button actions and enable all go through updateRemoveButton, so the remove button follows
 * whether a row is selected.
 */
package pelnevan;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Panel for editor of file extension editor.
 */
public final class FileExtensionPanel extends JPanel implements ListSelectionListener {

    private JTable table;
    /**
     * Backing model. Each row is a one-element Vector holding the extension, and getExtensions
     * relies on that when it reads index 0 of every row.
     */
    private DefaultTableModel tableModel;

    private JButton addButton;
    private JButton removeButton;

    /**
     * Constructor.
     */
    public FileExtensionPanel() {
        buildUi();
    }

    /**
     * Enabling turns both buttons on and then lets updateRemoveButton switch remove back off when
     * nothing is selected. Disabling turns both buttons off whatever the selection.
     */
    public final void enable(boolean enable) {
        table.setEnabled(enable);
        if (enable == false) {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
            removeButton.setEnabled(true);
            updateRemoveButton();
        }
    }

    /**
     * Wraps each element in its own one-element row Vector. setDataVector replaces all rows and
     * the column header together, so the header label has to be supplied again here. An empty
     * Vector gives an empty table.
     */
    public final void setExtensions(Vector extensions) {
        Vector rows = new Vector();

        for (Iterator i = extensions.iterator(); i.hasNext();) {
            Vector v = new Vector();
            v.add(i.next());
            rows.add(v);
        }

        // columns
        Vector columns = new Vector();
        columns.add(AppContext.resources.getString("label.fileextensionee.allowedextensions"));

        tableModel.setDataVector(rows, columns);
    }

    /**
     * Returns the first cell of every row in table order. This includes empty strings from rows
     * that were added but never filled in. Text in a cell that is still being edited has not yet
     * reached the model.
     */
    public final Vector getExtensions() {
        Vector extensions = new Vector();
        Vector data = tableModel.getDataVector();

        for (Iterator i = data.iterator(); i.hasNext();) {
            Vector v = (Vector)i.next();
            extensions.add(v.get(0));
        }

        return extensions;
    }

    public final void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while the selection is still changing, so the button
        // is updated once, for the final selection.
        if (e.getValueIsAdjusting()) {
            return;
        }

        updateRemoveButton();
    }

    public final void buildUi() {
        // panel.border
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(AppContext.resources.getString("label.fileextensionee.name")),
                BorderFactory.createEmptyBorder(5, 5, 0, 5)));

        setLayout(new GridBagLayout());

        // table
        tableModel = new DefaultTableModel();
        // Adds one column, and setColumnIdentifiers then renames it with the localized header, so
        // the model keeps exactly one column.
        tableModel.addColumn(new TableColumn());
        tableModel.setColumnIdentifiers(new Object[] { AppContext.resources.getString("label.fileextensionee.allowedextensions") });

        table = new JTable();
        table.getSelectionModel().addListSelectionListener(this);
        table.setPreferredScrollableViewportSize(new Dimension(220, 30));
        // Single selection means the remove loop below finds at most one selected row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setModel(tableModel);
        table.setRowHeight(15);
        table.setShowGrid(false);

        JScrollPane scrollPane = new JScrollPane(table);

        // create and init buttons
        // and buttons panel
        addButton = new JButton(AppContext.resources
                .getIcon("BUTTON.ADD.ICON.NORMAL", AppContext.startPath));
        addButton.setMinimumSize(new Dimension(23, 17));
        addButton.setPreferredSize(new Dimension(23, 17));
        addButton.setMaximumSize(new Dimension(23, 17));

        removeButton = new JButton(AppContext.resources
                .getIcon("BUTTON.REMOVE.ICON.NORMAL", AppContext.startPath));
        removeButton.setMinimumSize(new Dimension(23, 17));
        removeButton.setPreferredSize(new Dimension(23, 17));
        removeButton.setMaximumSize(new Dimension(23, 17));

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.add(addButton);
        buttons.add(removeButton);
        buttons.add(Box.createHorizontalGlue());

        // add components to the panel
        GridBagConstraints cons = null;

        // scroll pane
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.insets = new Insets(0, 0, 10, 0);
        add(scrollPane, cons);

        // buttons
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = 1;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 0, 0, 0);
        add(buttons, cons);

        addButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Appends an empty row, updates the remove button, scrolls to the new row, selects
                // it and opens its editor, so the user can type the new extension at once.
                tableModel.addRow(new Object[] { "" });

                updateRemoveButton();

                // The new row is the last one. For example, after adding to 3 existing rows,
                // rowCount is 4 and the row index used is 3.
                Rectangle cellRect = table.getCellRect(tableModel.getRowCount() - 1, 0, true);
                table.scrollRectToVisible(cellRect);
                table.setRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
                table.editCellAt(tableModel.getRowCount() - 1, 0);
            }
            });

        removeButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {
                // Walks rows from last to first, so removing row i cannot shift the indices of
                // rows not yet visited.
                for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
                    if (table.isRowSelected(i)) {
                        // try to stop cell editing if possible:
                        try {
                            // Ends any edit in the selected cell before its row is removed. Any
                            // Throwable from this step is swallowed, so the row is removed even if
                            // stopping the edit fails.
                            table.getCellEditor(i, table.getSelectedColumn())
                                    .stopCellEditing();
                        } catch (Throwable t) {
                        }

                        tableModel.removeRow(i);
                    }
                }

                updateRemoveButton();
            }

           });
    }

    /**
     * Enables remove exactly when getSelectedRow is not -1, that is, when some row is selected.
     */
    public final void updateRemoveButton() {
        int row = table.getSelectedRow();
        removeButton.setEnabled(row != -1);
    }
}
