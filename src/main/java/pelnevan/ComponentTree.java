package pelnevan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The field list of the field tab. It edits copies of the fields given to setFields; leaving a
 * field asks the item listeners to validate it and write their widgets back into it, then the
 * newly selected field is handed to them.
 */
public final class ComponentTree extends EventDispatcher implements ItemChangeListener, ListSelectionListener {

    private DefaultListModel listModel;
    private JList list;

    private JButton addButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton refreshButton;

    /**
     * Index of the field the listeners currently show; -1 when there is none.
     */
    private int selectedIndex = -1;

    /**
     * The collection given to setFields; refresh copies it again.
     */
    private Collection originalFields;

    private boolean fixed;

    /**
     * The owner is not needed: the listeners show their own errors.
     */
    public ComponentTree(Dialog owner) {
        buildUi();
    }

    /**
     * Copies the fields, deep enough that edits never reach the originals, and selects the first.
     */
    public final void setFields(Collection fields) {
        originalFields = fields;
        // Reset so the selection below counts as a new field, without validating one that is gone.
        selectedIndex = -1;

        // Detached while clearing and filling, so these changes fire no validation or field
        // events. It is attached again before the first field is selected, so that field is handed
        // to the listeners.
        list.removeListSelectionListener(this);
        list.clearSelection();
        listModel.clear();
        for (Iterator i = fields.iterator(); i.hasNext();) {
            // Every element must be a FormField, or the cast throws.
            FormField field = (FormField) ((FormField) i.next()).clone();
            // clone copies label and control, but the control still shares its error events and
            // select values with the original.
            if (field.control instanceof FormControl) {
                ((FormControl) field.control).items = copyItems(((FormControl) field.control).items);
            } else if (field.control instanceof TextAreaSettings) {
                ((TextAreaSettings) field.control).items = copyItems(((TextAreaSettings) field.control).items);
            } else if (field.control instanceof SelectElement) {
                ((SelectElement) field.control).items = copyItems(((SelectElement) field.control).items);
                ((SelectElement) field.control).values = copyItems(((SelectElement) field.control).values);
            }
            listModel.addElement(field);
        }
        list.addListSelectionListener(this);

        // With no fields, nothing is selected, selectedIndex stays -1, and remove and move stay
        // disabled.
        if (listModel.size() > 0) {
            list.setSelectedIndex(0);
        }
        updateButtons();
    }

    public final Collection getFields() {
        Collection fields = new ArrayList();
        for (int i = 0; i < listModel.size(); i++) {
            fields.add(listModel.get(i));
        }
        return fields;
    }

    /**
     * Validates the selected field and writes the widgets back into it; false if it was refused.
     */
    public final boolean validateFields() {
        if (selectedIndex != -1) {
            // The event carries the copy held in the list, so writing the widgets back changes
            // that copy.
            ValueEvent e = new ValueEvent(this, listModel.get(selectedIndex));
            if (!fireValidating(e)) {
                return false;
            }
            fireFieldRejected(e);
        }
        return true;
    }

    /**
     * Locks the list: no field can be added, removed or moved.
     */
    public final void setFixed(boolean fixed) {
        this.fixed = fixed;
        updateButtons();
    }

    public final void showRefreshButton(boolean show) {
        refreshButton.setVisible(show);
    }

    /**
     * A field rebuilt by the type combo replaces the selected one and is handed to the listeners.
     */
    public final void onItemAdded(ValueEvent e) {
        // Assumes a field is selected. set fires no selection change, so the old field is not
        // validated again.
        listModel.set(selectedIndex, e.value);
        fireFieldChanged(new ValueEvent(this, e.value));
        updateButtons();
    }

    public final void onItemRemoved(ValueEvent e) {
    }

    public final boolean acceptsItem(ValueEvent e) {
        return true;
    }

    /**
     * Stays on the old field when its listeners refuse it.
     */
    public final void valueChanged(ListSelectionEvent e) {
        int index = list.getSelectedIndex();
        // Ignores adjusting events, a cleared selection and reselecting the field already shown.
        if (e.getValueIsAdjusting() || index == -1 || index == selectedIndex) {
            return;
        }

        if (!validateFields()) {
            // Restored with the listener detached, so putting the old selection back does not
            // trigger validation again.
            list.removeListSelectionListener(this);
            list.setSelectedIndex(selectedIndex);
            list.addListSelectionListener(this);
            return;
        }

        // Updated before the event, because updateButtons reads it.
        selectedIndex = index;
        fireFieldChanged(new ValueEvent(this, listModel.get(index)));
        updateButtons();
    }

    public final void buildUi() {
        listModel = new DefaultListModel();
        list = new JList(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new FieldRenderer());
        list.addListSelectionListener(this);

        // createButton reads AppContext.resources and AppContext.startPath, so both must be set
        // before the tree is built.
        addButton = createButton("BUTTON.ADD.ICON.NORMAL", "label.fields.add");
        removeButton = createButton("BUTTON.REMOVE.ICON.NORMAL", "label.fields.remove");
        moveUpButton = createButton("BUTTON.MOVEUP.ICON.NORMAL", "label.fields.moveup");
        moveDownButton = createButton("BUTTON.MOVEDOWN.ICON.NORMAL", "label.fields.movedown");
        refreshButton = createButton("BUTTON.REFRESH.ICON.NORMAL", "label.fields.refresh");
        // Hidden until showRefreshButton(true).
        refreshButton.setVisible(false);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.add(addButton);
        buttons.add(removeButton);
        buttons.add(moveUpButton);
        buttons.add(moveDownButton);
        buttons.add(refreshButton);
        buttons.add(Box.createHorizontalGlue());

        setLayout(new BorderLayout(0, 5));
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);

        addButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // A refused current field blocks the add and leaves the list unchanged.
                if (!validateFields()) {
                    return;
                }
                allStatesReady();

                FormField field = new FormField();
                field.label = StyleFactory.createDefaultStyle(AppContext.resources);
                field.control = FormElementFactory.createInput("TEXT", AppContext.resources);
                listModel.addElement(field);
                // The old field is written back already, so the selection change hands on only
                // the new one.
                selectedIndex = -1;
                list.setSelectedIndex(listModel.size() - 1);
                updateButtons();
            }
        });

        removeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                allStatesReady();

                // The removed field is not validated, so its unsaved edits are dropped. The button
                // is disabled when selectedIndex is -1.
                int index = selectedIndex;
                selectedIndex = -1;
                listModel.remove(index);
                if (listModel.size() > 0) {
                    // The next field keeps the same index, or becomes the last one. For example,
                    // removing index 4 of 5 selects index 3.
                    list.setSelectedIndex(Math.min(index, listModel.size() - 1));
                }
                updateButtons();
            }
        });

        moveUpButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // The button is disabled on the first field, so index never drops below 0.
                moveField(selectedIndex - 1);
            }
        });

        moveDownButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // The button is disabled on the last field, so index never passes the end.
                moveField(selectedIndex + 1);
            }
        });

        refreshButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                allStatesReady();
                // Discards every edit, copies the original fields again and selects the first.
                setFields(originalFields);
            }
        });

        updateButtons();

        // This component has a small font.
        ComponentFonts.applySmallFont(this);
    }

    /**
     * Moves the selected field to index; the listeners keep showing the same field.
     */
    private final void moveField(int index) {
        // The same field stays shown, so nothing is validated. The listener is detached so the
        // move does not count as a change of field.
        list.removeListSelectionListener(this);
        // Remove, then insert at the new index. Moving index 2 up swaps it with index 1.
        listModel.add(index, listModel.remove(selectedIndex));
        selectedIndex = index;
        list.setSelectedIndex(index);
        list.addListSelectionListener(this);
        updateButtons();
    }

    /**
     * Mandatory fields cannot be removed; nothing changes the list while it is fixed.
     */
    private final void updateButtons() {
        addButton.setEnabled(!fixed);
        removeButton.setEnabled(!fixed && selectedIndex != -1
                && !((FormField) listModel.get(selectedIndex)).mandatory);
        moveUpButton.setEnabled(!fixed && selectedIndex > 0);
        moveDownButton.setEnabled(!fixed && selectedIndex != -1 && selectedIndex < listModel.size() - 1);
    }

    private static final JButton createButton(String icon, String toolTip) {
        JButton button = new JButton(AppContext.resources.getIcon(icon, AppContext.startPath));
        button.setToolTipText(AppContext.resources.getString(toolTip));
        button.setMinimumSize(new Dimension(23, 17));
        button.setPreferredSize(new Dimension(23, 17));
        button.setMaximumSize(new Dimension(23, 17));
        return button;
    }

    /**
     * Copies a list of error events or select options together with its elements, which the
     * panels edit in place. null stays null.
     */
    private static final Collection copyItems(Collection items) {
        if (items == null) {
            return null;
        }
        Collection copy = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext();) {
            Object item = i.next();
            // Anything that is not a ComponentProperties must be an AdminAccount, or the cast
            // throws.
            if (item instanceof ComponentProperties) {
                copy.add(((ComponentProperties) item).clone());
            } else {
                copy.add(((AdminAccount) item).clone());
            }
        }
        return copy;
    }

    /**
     * Shows a field as its label text followed by its control type.
     */
    private static final class FieldRenderer extends DefaultListCellRenderer {

        public final Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            // value must be a FormField with a non-null label.
            FormField field = (FormField) value;

            return super.getListCellRendererComponent(list,
                    field.label.text + " (" + ComponentBean.getType(field.control) + ")",
                    index, isSelected, cellHasFocus);
        }
    }
}
