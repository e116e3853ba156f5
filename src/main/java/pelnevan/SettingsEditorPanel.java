/*
 * Edits the control of one form field through seven editors, one per control kind, kept in a map
 * keyed by the type ids 0 to 6 that the type combo also uses. onItemAdded copies a field's control
 * into the matching editor and selects its type. acceptsItem asks the shown editor to check its
 * input, and onItemRemoved writes that editor's values back into the field, making a new control
 * through FormElementFactory when the kind has changed. Picking another type in the combo calls
 * changeType, which builds a new field and fires it to item-change listeners such as the tree
 * given to setComponentTree. model is set only by onItemAdded, and changeType needs it.
 */
package pelnevan;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Panel for editing the control settings of a form field.
 * <p/>
 * The type combo chooses which editor is shown in the editor panel.
 */
public final class SettingsEditorPanel extends EventDispatcher implements ItemChangeListener, ItemListener {

    /**
     * This panel's own editors, one per control type, filled by buildLayout.
     */
    private Map editors;
    /**
     * Holds only ComboItem entries; each item's id is the key of the editor it stands for.
     */
    private JComboBox typeCombo;
    private JLabel typeLabel;
    private JPanel editorPanel;
    /**
     * Key of the editor shown in editorPanel, set only by showEditor; it starts at 0 before any
     * editor is shown.
     */
    private int currentType;
    /**
     * The field last loaded by onItemAdded; it stays null until the first call.
     */
    private FormField model;

    /**
     * No editor is shown after construction; one appears only once selectType or
     * showSelectedEditor runs.
     */
    public SettingsEditorPanel() {
        buildLayout();
    }

    /**
     * Loads the field's control into the matching editor and shows it. The cast to FormField fails
     * unless ev.value is one, and a control of no listed kind leaves the combo and editor
     * unchanged.
     */
    public final void onItemAdded(final ValueEvent ev) {
        // The field is stored in model so that a later changeType can copy its label and compare
        // control names.
        final FormField ff = model = (FormField) ev.value;

        // A mandatory or custom field cannot change its control type; the same test disables the
        // name box in each branch below.
        typeCombo.setEnabled(!ff.mandatory && !ff.custom);

        ComponentBean item;
        // The control's kind picks both the editor and the combo id: TEXT and PASSWORD go to 0, a
        // text area to 1, a select to 2, RADIO to 3, CHECKBOX to 4, BUTTON and SUBMIT to 5, and
        // FILE to 6.
        if ((item = ff.control) instanceof FormControl) {
            if ("BUTTON".equalsIgnoreCase(((FormControl) item).type)
                    || "SUBMIT".equalsIgnoreCase(((FormControl) item).type)) {
                // BUTTON and SUBMIT share editor 5, and the case of the type string is ignored
                // here.
                final ImageTextLinkEditor editor = (ImageTextLinkEditor) editors.get(new Integer(5));

                editor.setName(((FormControl) item).htmlName);
                editor.setNameEnabled(!ff.mandatory && !ff.custom);
                // A link shows its caption as the link value; otherwise the caption is plain text.
                if (((FormControl) item).link)
                    editor.setLinkValue(((FormControl) item).caption);
                else
                    editor.setTextValue(((FormControl) item).caption);
                editor.setCssClass(((FormControl) item).cssClass);
                // An imageAssetId of -1 means no image.
                editor.setImageSelected(((FormControl) item).imageAssetId != -1);
                // The id is copied even when it is -1, so the editor holds -1 while the image
                // option is off.
                editor.imageId = ((FormControl) item).imageAssetId;
                editor.setLinkSelected(((FormControl) item).link);
                editor.updateEditable();

                // selectType sets the combo without triggering changeType, then shows editor 5
                // with the values filled in above.
                selectType(5);
            } else if ("CHECKBOX".equalsIgnoreCase(((FormControl) item).type)) {
                final AttributeEditorPanel editor = (AttributeEditorPanel) editors.get(new Integer(4));

                editor.selectUnchecked();
                editor.setName(((FormControl) item).htmlName);
                editor.setNameEnabled(!ff.mandatory && !ff.custom);
                editor.setValue(((FormControl) item).caption);
                editor.setChecked(((FormControl) item).checked);
                editor.setCss(((FormControl) item).cssClass);

                selectType(4);
            } else if ("RADIO".equalsIgnoreCase(((FormControl) item).type)) {
                final AttributeEditorPanel editor = (AttributeEditorPanel) editors.get(new Integer(3));

                editor.selectUnchecked();
                editor.setName(((FormControl) item).htmlName);
                editor.setNameEnabled(!ff.mandatory && !ff.custom);
                editor.setValue(((FormControl) item).caption);
                editor.setChecked(((FormControl) item).checked);
                editor.setCss(((FormControl) item).cssClass);

                selectType(3);
            } else if ("PASSWORD".equalsIgnoreCase(((FormControl) item).type)
                    || "TEXT".equalsIgnoreCase(((FormControl) item).type)) {
                final TextFieldEditor editor = (TextFieldEditor) editors.get(new Integer(0));

                editor.setName(((FormControl) item).htmlName);
                editor.setNameEnabled(!ff.mandatory && !ff.custom);
                editor.setValue(((FormControl) item).caption);
                editor.setCss(((FormControl) item).cssClass);
                editor.setVisibleLength(((FormControl) item).size);
                editor.setMaxLength(((FormControl) item).maxLength);
                // The password box is ticked only for a PASSWORD type; a TEXT control clears it,
                // so the last field's state does not carry over.
                editor.setPassword("PASSWORD".equalsIgnoreCase(((FormControl) item).type));

                selectType(0);
            } else if ("FILE".equalsIgnoreCase(((FormControl) item).type)) {
                final TextFieldEditorPanel editor = (TextFieldEditorPanel) editors.get(new Integer(6));

                editor.setName(((FormControl) item).htmlName);
                editor.setNameEnabled(!ff.mandatory && !ff.custom);
                editor.setText(((FormControl) item).caption);
                editor.setCss(((FormControl) item).cssClass);
                editor.setLength(((FormControl) item).size);

                selectType(6);
            }
        } else if (item instanceof TextAreaSettings) {
            final TextAreaEditorPanel editor = (TextAreaEditorPanel) editors.get(new Integer(1));

            editor.setName(((TextAreaSettings) item).htmlName);
            editor.setNameEnabled(!ff.mandatory && !ff.custom);
            editor.setText(((TextAreaSettings) item).value);
            editor.setCss(((TextAreaSettings) item).cssClass);
            editor.setLength(((TextAreaSettings) item).columns);
            editor.setVisibleHeight(((TextAreaSettings) item).rows);

            selectType(1);
        } else if (item instanceof SelectElement) {
            final SelectFieldEditor editor = (SelectFieldEditor) editors.get(new Integer(2));

            // resetDefaults runs before the setters, so the values below are written onto a reset
            // editor.
            editor.resetDefaults();
            editor.setName(((SelectElement) item).htmlName);
            editor.setNameEnabled(!ff.mandatory && !ff.custom);
            editor.setStyle(((SelectElement) item).cssClass);
            editor.setAllowMultiple(((SelectElement) item).multiple);
            editor.setElements(((SelectElement) item).values);
            editor.setVisibleHeight(((SelectElement) item).size);
            // These two tests match the exact case: "DROPDOWN" turns on the dropdown, "LIST" turns
            // on the list box, and any other type string leaves both off.
            editor.setDropdown("DROPDOWN".equals(((SelectElement) item).type));
            editor.setListbox("LIST".equals(((SelectElement) item).type));
        
            selectType(2);
        }
    }

    /**
     * Writes the current editor's values back into the field. If the field's control is not of
     * the kind the editor handles, a fresh control from FormElementFactory is filled and replaces
     * it.
     */
    public final void onItemRemoved(ValueEvent ev) {
        final FormField ff = (FormField) ev.value;
        // The editor is the one last shown by showEditor, so the values read below come from
        // whatever type the combo showed.
        final JComponent editor = (JComponent) editors.get(new Integer(currentType));

        // item stays null if currentType is outside 0 to 6, and the field's control is then set to
        // null below.
        ComponentBean item = null;

        switch (currentType) {
            case 0: {
                // The existing control is reused only if it is already a TEXT or PASSWORD input; a
                // field that was a select, for example, gets a new TEXT input from the factory.
                if (ff.control instanceof FormControl
                        && ("PASSWORD".equals(((FormControl) ff.control).type)
                                || "TEXT".equals(((FormControl) ff.control).type))) {
                    item = ff.control;
                } else {
                    item = FormElementFactory.createInput("TEXT", AppContext.resources);
                }

                final TextFieldEditor fe = (TextFieldEditor) editor;

                // The name check must run before htmlName is overwritten below; after that, both
                // names would be the same and no change would be seen.
                checkNameChanged(
                        ((FormControl) item).htmlName,
                        fe.getName());

                ((FormControl) item).type = fe.isPassword() ? "PASSWORD" : "TEXT";
                ((FormControl) item).htmlName = fe.getName();
                ((FormControl) item).caption = fe.getValue();
                ((FormControl) item).cssClass = fe.getCss();
                ((FormControl) item).size = fe.getVisibleLength();
                ((FormControl) item).maxLength = fe.getMaxLength();

                break;
            }
            case 1: {
                // A text area is reused as it is; any other control is replaced by a new one from
                // the factory.
                if (!(ff.control instanceof TextAreaSettings)) {
                    item = FormElementFactory.createTextArea(AppContext.resources);
                } else {
                    item = ff.control;
                }

                final TextAreaEditorPanel ep = (TextAreaEditorPanel) editor;

                checkNameChanged(
                        ((TextAreaSettings) item).htmlName,
                        ep.getName());

                ((TextAreaSettings) item).htmlName = ep.getName();
                ((TextAreaSettings) item).value = ep.getText();
                ((TextAreaSettings) item).cssClass = ep.getCss();
                ((TextAreaSettings) item).columns = ep.getLength();
                ((TextAreaSettings) item).rows = ep.getVisibleHeight();

                break;
            }
            case 2: {
                // Same reuse rule as the text area: only an existing SelectElement is kept.
                if (!(ff.control instanceof SelectElement)) {
                    item = FormElementFactory.createSelect(AppContext.resources);
                } else {
                    item = ff.control;
                }

                final SelectFieldEditor ep = (SelectFieldEditor) editor;

                checkNameChanged(
                        ((SelectElement) item).htmlName,
                        ep.getName());

                ((SelectElement) item).htmlName = ep.getName();
                ((SelectElement) item).cssClass = ep.getStyle();
                ((SelectElement) item).multiple = ep.isAllowMultiple();
                ((SelectElement) item).values = ep.getElements();
                ((SelectElement) item).size = ep.getVisibleHeight();
                ((SelectElement) item).type = ep.isDropdown() ? "DROPDOWN" : "LIST";
            
                break;
            }
            case 3: {
                // A radio control is reused only when its type is exactly "RADIO"; the match is
                // case-sensitive.
                if (ff.control instanceof FormControl
                        && "RADIO".equals(((FormControl) ff.control).type)) {
                    item = ff.control;
                } else {
                    item = FormElementFactory.createInput("RADIO", AppContext.resources);
                }

                final AttributeEditorPanel ep = (AttributeEditorPanel) editor;

                checkNameChanged(
                        ((FormControl) item).htmlName,
                        ep.getName());

                ((FormControl) item).type = "RADIO";
                ((FormControl) item).htmlName = ep.getName();
                ((FormControl) item).caption = ep.getValue();
                ((FormControl) item).checked = ep.isChecked();
                ((FormControl) item).cssClass = ep.getCss();

                break;
            }
            case 4: {
                // Same rule as the radio case, for "CHECKBOX".
                if (ff.control instanceof FormControl
                        && "CHECKBOX".equals(((FormControl) ff.control).type)) {
                    item = ff.control;
                } else {
                    item = FormElementFactory.createInput("CHECKBOX", AppContext.resources);
                }

                final AttributeEditorPanel ep = (AttributeEditorPanel) editor;

                checkNameChanged(
                        ((FormControl) item).htmlName,
                        ep.getName());

                ((FormControl) item).type = "CHECKBOX";
                ((FormControl) item).htmlName = ep.getName();
                ((FormControl) item).caption = ep.getValue();
                ((FormControl) item).checked = ep.isChecked();
                ((FormControl) item).cssClass = ep.getCss();

                break;
            }
            case 5: {
                // An existing BUTTON or SUBMIT control is reused; anything else becomes a new
                // BUTTON input.
                if (ff.control instanceof FormControl
                        && ("BUTTON".equals(((FormControl) ff.control).type)
                                || "SUBMIT".equals(((FormControl) ff.control).type))) {
                    item = ff.control;
                } else {
                    item = FormElementFactory.createInput("BUTTON", AppContext.resources);
                }

                // Unlike the other cases, no name check runs here, and the type is copied from the
                // field's current control, so a SUBMIT stays SUBMIT and a BUTTON stays BUTTON.
                final ImageTextLinkEditor ep = (ImageTextLinkEditor) editor;

                ((FormControl) item).type = ((FormControl) ff.control).type;
                ((FormControl) item).htmlName = ep.getName();
                // The link option decides which editor value becomes the caption, just as
                // onItemAdded filled either the link value or the text value from the caption.
                if (ep.isLinkSelected()) {
                    ((FormControl) item).caption = ep.getLinkValue();
                } else {
                    ((FormControl) item).caption = ep.getTextValue();
                }
                ((FormControl) item).cssClass = ep.getCssClass();
                // When the image option is off, -1 is stored; onItemAdded reads -1 as no image.
                if (ep.isImageSelected()) {
                    ((FormControl) item).imageAssetId = ep.imageId;
                } else {
                    ((FormControl) item).imageAssetId = -1;
                }
                ((FormControl) item).link = ep.isLinkSelected();

                break;
            }
            case 6: {
                // A FILE control is reused only when its type is exactly "FILE"; any other control
                // is replaced by a new FILE input.
                if (ff.control instanceof FormControl
                        && "FILE".equals(((FormControl) ff.control).type)) {
                    item = ff.control;
                } else {
                    item = FormElementFactory.createInput("FILE", AppContext.resources);
                }

                final TextFieldEditorPanel fe = (TextFieldEditorPanel) editor;

                checkNameChanged(
                        ((FormControl) item).htmlName,
                        fe.getName());

                ((FormControl) item).type = "FILE";
                ((FormControl) item).htmlName = fe.getName();
                ((FormControl) item).caption = fe.getText();
                ((FormControl) item).cssClass = fe.getCss();
                ((FormControl) item).size = fe.getLength();

                break;
            }
        }

        // Always replaces the control, even when the same object was updated in place.
        ff.control = item;
    }

    /**
     * The event is not read; the answer comes only from checkInput on the shown editor, so every
     * value in editors must be a ValidatedPanel.
     */
    public final boolean acceptsItem(ValueEvent ev) {
        //ask current editor to validate field
        final ValidatedPanel panel = (ValidatedPanel) editors.get(new Integer(currentType));

        return panel.checkInput();
    }

    /**
     * Looks for the key with a linear scan of the map's keys and creates and caches a new editor
     * only when the key is absent; since buildLayout fills keys 0 to 6, only another id creates
     * one. It then swaps the shown editor.
     */
    public final void showEditor(final int type) {
        boolean found = false;
        for (Iterator i = editors.keySet().iterator(); i.hasNext();) {
            final Integer j = (Integer) i.next();

            if (j.intValue() == type) {
                found = true;
                break;
            }
        }

        if (!found) {
            editors.put(new Integer(type), EditorFactory.createEditor(type));
        }

        // currentType is updated before the swap, so getEditor, acceptsItem and onItemRemoved all
        // use the new editor.
        currentType = type;

        // Clearing the panel first keeps exactly one editor in it.
        editorPanel.removeAll();
        editorPanel.add((JComponent) editors.get(new Integer(type)));
    }

    /**
     * A JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new one;
     * reacting only to SELECTED makes changeType run once for each user choice.
     */
    public final void itemStateChanged(ItemEvent e) {
        final ItemSelectable src = e.getItemSelectable();
        final int change = e.getStateChange();

        if (src == typeCombo && change == ItemEvent.SELECTED) {
            changeType();
        }
    }

    /**
     * @return currently active editor
     */
    public final ValidatedPanel getEditor() {
        return (ValidatedPanel) editors.get(new Integer(currentType));
    }

    /**
     * Sets type in combo custom field list
     */
    public final void selectType(final int fieldType) {
        // If no combo item has this id, the selection stays as it was, but showSelectedEditor
        // below still shows the editor for the item already selected.
        for (int i = 0; i < typeCombo.getItemCount(); i++) {
            if (((ComboItem) typeCombo.getItemAt(i)).id == fieldType) {
                //select without triggering itemStateChanged
                typeCombo.removeItemListener(this);
                typeCombo.setSelectedIndex(i);
                typeCombo.addItemListener(this);

                break;
            }
        }

        showSelectedEditor();
    }

    public final void showSelectedEditor() {
        // The id of the selected ComboItem is used as the editor key, so the combo ids and the map
        // keys must stay the same set.
        showEditor(((ComboItem) typeCombo.getSelectedItem()).id);
        ComponentFonts.applySmallFont(this);
    }

    /**
     * The names are compared ignoring case: "Email" against "email" does nothing, while "email"
     * against "mail" calls allStatesReady. A null oldName throws NullPointerException, and a null
     * newName counts as a change.
     */
    public final void checkNameChanged(final String oldName, final String newName) {
        if (!oldName.equalsIgnoreCase(newName)) {
            allStatesReady();
        }
    }

    /**
     * Builds a new field of the selected type, with a copy of the current label, and fires it as
     * a field change. model must already have been set by onItemAdded.
     */
    public final void changeType() {
        // This runs from itemStateChanged, so the combo already shows the new type when it is
        // read.
        final int type = ((ComboItem) typeCombo.getSelectedItem()).id;
        // A new FormField is built instead of changing model, so the old field stays as it was
        // until listeners replace it.
        final FormField ff = new FormField();

        //set label component must exist
        ff.label = (TextComponent) model.label.clone();

        // Each id gets a default control from the factory; id 5 makes a SUBMIT input here, while
        // onItemRemoved's fallback for id 5 makes a BUTTON.
        switch (type) {
            case 0:
                ff.control = FormElementFactory.createInput("TEXT", AppContext.resources);
                break;
            case 1:
                ff.control = FormElementFactory.createTextArea(AppContext.resources);
                break;
            case 2:
                ff.control = FormElementFactory.createSelect(AppContext.resources);
                break;
            case 3:
                ff.control = FormElementFactory.createInput("RADIO", AppContext.resources);
                break;
            case 4:
                ff.control = FormElementFactory.createInput("CHECKBOX", AppContext.resources);
                break;
            case 5:
                ff.control = FormElementFactory.createInput("SUBMIT", AppContext.resources);
                break;
            case 6:
                ff.control = FormElementFactory.createInput("FILE", AppContext.resources);
                break;
            // Only reached if the combo holds an id outside the seven added in buildLayout.
            default:
                throw new UnsupportedOperationException("Can not find an editor for "
                        + type);
        }

        // Compares the new control's default name with the old control's name, so a type change
        // that also changes the name calls allStatesReady.
        checkNameChanged(
                ComponentBean.getHtmlName(ff.control),
                ComponentBean.getHtmlName(model.control));

        // This panel is the event source, and the new field is the event value.
        fireFieldChanged(new ValueEvent(this, ff));
    }

    /**
     * The tree listens to this panel, so a field rebuilt by changeType replaces the selected one.
     */
    public final void setComponentTree(final ComponentTree tree) {
        // The tree is registered as an item-change listener, so it receives the events fired by
        // changeType.
        addItemChangeListener(tree);
    }

    public final void buildLayout() {
        // The map must exist before fillEditorCache puts the editors into it.
        editors = new HashMap();
        // Filling keys 0 to 6 up front means showEditor finds an editor for every combo id without
        // creating one.
        fillEditorCache();

        setLayout(new GridBagLayout());

        editorPanel = new JPanel();
        editorPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Control settings"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        typeLabel = new JLabel("Type:");
        typeCombo = new JComboBox();
        // The renderer casts each value to ComboItem, so only ComboItem entries may be added to
        // the combo.
        typeCombo.setRenderer(new ComboRenderer());
        typeCombo.addItem(new ComboItem(0, "Textfield"));
        typeCombo.addItem(new ComboItem(1, "Textarea"));
        typeCombo.addItem(new ComboItem(2, "Select"));
        typeCombo.addItem(new ComboItem(3, "Radio"));
        typeCombo.addItem(new ComboItem(4, "CheckBox"));
        typeCombo.addItem(new ComboItem(5, "Button"));
        typeCombo.addItem(new ComboItem(6, "File"));
        // The listener is added after the items: adding the first item to an empty JComboBox
        // selects it and fires an event, which would otherwise call changeType while model is
        // still null.
        typeCombo.addItemListener(this);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;

        // Inner panel for the header row that holds the type label and the combo.
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.insets = new Insets(0, 0, 10, 10);
        p.add(typeLabel, c);

        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.0;
        c.insets = new Insets(0, 0, 10, 0);
        // REMAINDER makes the combo the last cell in its row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        p.add(typeCombo, c);

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(0, 0, 10, 0);
        // The header goes in row 0 with weightx 1.0, so it takes any extra width.
        add(p, c);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.insets = new Insets(0, 0, 0, 0);
        // The editor panel fills row 1 with weighty 1.0, so it takes any extra height; it stays
        // empty until showEditor adds an editor.
        add(editorPanel, c);
    }

    //creates an editor for each of the seven control types
    private final void fillEditorCache() {
        // The keys 0 to 6 match the ids of the seven combo items built in buildLayout.
        for (int i = 0; i < 7; i++) {
            editors.put(new Integer(i), EditorFactory.createEditor(i));
        }
    }

    //entry of the type combo: editor type id and display label
    private static final class ComboItem {
        /**
         * Used both as the editor key and as the selection key in selectType.
         */
        public int id;
        public String label;

        ComboItem(int id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    /**
     * A single JLabel is reused for every cell, with its colours and text reset on each call.
     */
    private final class ComboRenderer extends JLabel implements ListCellRenderer {

        public ComboRenderer() {
            // A JLabel is transparent by default, so without this the backgrounds set below would
            // not be painted.
            setOpaque(true);
        }

        public final Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            //paint selection 
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            //add text
            setText(((ComboItem) value).label);

            // Returns the same instance each time, already set up for this cell.
            return this;
        }
    } //end of ComboRenderer inner class
}
