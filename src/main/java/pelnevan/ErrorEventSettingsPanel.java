/*
 * Builds a Swing panel for the error events of one form field: a combo lists the events, and the
 * widgets below show the selected event's active flag, message, CSS class and one type-specific
 * setting. onItemAdded loads the field's event list into the shared events collection and into the
 * combo. Each selection then runs onEventSelected, which first saves the widgets into the
 * previously shown event (onItemRemoved, keyed by selectedEvent), then loads the new one
 * (populateFields) and shows only the widgets that apply (updateVisibility). Values are written
 * straight into the ComponentProperties objects of that collection, and onItemAdded must run
 * before any selection or events is null.
 */
package pelnevan;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ErrorEventSettingsPanel extends ValidatedPanel implements ItemChangeListener, ItemListener {

  /**
   * Passed to showErrors when a selection is refused; this class never assigns it.
   */
  public Dialog owner;

  private JLabel eventLabel;
  private JLabel messageLabel;
  private JLabel cssLabel;
  private JComboBox eventCombo;
  private JCheckBox activeCheck;
  private JTextField messageField;
  private EditableComboBox cssCombo;
  private UnitField minLengthField;
  private UnitField maxLengthField;
  private UnitField maxElementsField;
  private UnitField maxSizeField;
  private FileExtensionPanel listEditor;

  /**
   * Error-event settings of the current form field, set by onItemAdded; every lookup scans it for
   * the element whose name matches.
   */
  private Collection events;
  /**
   * Name of the event whose values the widgets now hold; null until the first selection completes.
   */
  private String selectedEvent;

  public ErrorEventSettingsPanel() {
    buildUi();
  }

  public void onItemAdded(ValueEvent e) {
    // Clearing this first makes the onItemRemoved call inside onEventSelected match no event, so
    // widget values left from the previous form field are not saved into the new field's events.
    selectedEvent = null;

    FormField formField = (FormField)e.value;
    // The field's control must implement ItemsHolder and each item must be a ComponentProperties,
    // or the casts throw ClassCastException.
    events = ((ItemsHolder)formField.control).getItems();

    // The listener is detached while the combo is refilled, because adding the first item to an
    // empty combo selects it and would run onEventSelected on a half-built list.
    eventCombo.removeItemListener(this);
    eventCombo.removeAllItems();
    Iterator iter = events.iterator();

    while (iter.hasNext()) {
      ComponentProperties settings = (ComponentProperties)iter.next();
      eventCombo.addItem(settings.name);
    }
    eventCombo.addItemListener(this);

    // The list must not be empty, since setSelectedIndex(0) throws IllegalArgumentException on an
    // empty combo. addItem has already selected item 0, so this call may fire no event, which is
    // why onEventSelected is called directly.
    eventCombo.setSelectedIndex(0);
    onEventSelected();
  }

  /**
   * Saves the widgets into the event named selectedEvent; the ValueEvent argument is ignored, so
   * onEventSelected passes null. Only the first matching type in the instanceof chain gets its
   * specific value; for example, a MinimumLengthErrorEvent receives minLengthField's value and
   * nothing else. If selectedEvent is null, equals never matches and nothing is written.
   */
  public void onItemRemoved(ValueEvent e) {
    Iterator iter = events.iterator();

    while (iter.hasNext()) {
      ComponentProperties settings = (ComponentProperties)iter.next();

      if (settings.name.equals(selectedEvent)) {
        settings.active = activeCheck.isSelected();
        settings.message = messageField.getText();
        settings.css = cssCombo.getText();

        if (settings instanceof MinimumLengthErrorEvent) {
          MinimumLengthErrorEvent event = (MinimumLengthErrorEvent)settings;
          event.minimumLength = minLengthField.getValue();
        }
        else if (settings instanceof MaximumLengthErrorEvent) {
          MaximumLengthErrorEvent event = (MaximumLengthErrorEvent)settings;
          event.maximumLength = maxLengthField.getValue();
        }
        else if (settings instanceof IndexedOption) {
          IndexedOption event = (IndexedOption)settings;
          event.maximumElements = maxElementsField.getValue();
        }
        else if (settings instanceof IndexedChoice) {
          IndexedChoice event = (IndexedChoice)settings;
          event.maximumSize = maxSizeField.getValue();
        }
        else if (settings instanceof SelectComponentProperties) {
          SelectComponentProperties event = (SelectComponentProperties)settings;
          event.options = listEditor.getExtensions();
        }

        break;
      }
    }
  }

  public boolean acceptsItem(ValueEvent valueEvent) {
    return true;
  }

  /**
   * Toggling activeCheck makes the setting widgets editable only while it is checked. A combo
   * change fires DESELECTED for the old item and SELECTED for the new one, and only SELECTED is
   * handled, so each change runs onEventSelected once.
   */
  public void itemStateChanged(ItemEvent e) {
    ItemSelectable component = e.getItemSelectable();
    int state = e.getStateChange();

    if (component == activeCheck) {
      messageField.setEditable(state == ItemEvent.SELECTED);
      cssCombo.setEditable(state == ItemEvent.SELECTED);
      cssCombo.setEnabled(state == ItemEvent.SELECTED);
      minLengthField.enable(state == ItemEvent.SELECTED);
      maxLengthField.enable(state == ItemEvent.SELECTED);
      maxElementsField.enable(state == ItemEvent.SELECTED);
      maxSizeField.enable(state == ItemEvent.SELECTED);
      listEditor.enable(state == ItemEvent.SELECTED);
    }

    if ((component == eventCombo) && (state == ItemEvent.SELECTED))
      onEventSelected();
  }

  /**
   * Loads the event whose name equals the combo's current item into the widgets. A
   * SelectComponentProperties event's options must be a Vector, or the cast throws
   * ClassCastException.
   */
  public void populateFields() {
    Iterator iter = events.iterator();

    while (iter.hasNext()) {
      ComponentProperties settings = (ComponentProperties)iter.next();

      if (settings.name.equals(eventCombo.getSelectedItem())) {
        // Locked events get a disabled active check, so their active flag cannot be changed here.
        activeCheck.setEnabled(!settings.locked);
        // This fires itemStateChanged, which enables or disables the setting widgets to match the
        // event's active flag.
        activeCheck.setSelected(settings.active);
        messageField.setText(settings.message);
        cssCombo.setSelectedItem(settings.css);

        if (settings instanceof MinimumLengthErrorEvent) {
          MinimumLengthErrorEvent event = (MinimumLengthErrorEvent)settings;
          minLengthField.setValue(event.minimumLength);
        }
        else if (settings instanceof MaximumLengthErrorEvent) {
          MaximumLengthErrorEvent event = (MaximumLengthErrorEvent)settings;
          maxLengthField.setValue(event.maximumLength);
        }
        else if (settings instanceof IndexedOption) {
          IndexedOption event = (IndexedOption)settings;
          maxElementsField.setValue(event.maximumElements);
        }
        else if (settings instanceof IndexedChoice) {
          IndexedChoice event = (IndexedChoice)settings;
          maxSizeField.setValue(event.maximumSize);
        }
        else if (settings instanceof SelectComponentProperties) {
          SelectComponentProperties event = (SelectComponentProperties)settings;
          listEditor.setExtensions((Vector)event.options);
        }

        break;
      }
    }
  }

  public void buildUi() {
    setBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(AppContext.resources.getString("label.erroreventsettingspanel.errorevents")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
        )
    );

    eventLabel = new JLabel(AppContext.resources.getString("label.erroreventsettingspanel.errorevent"));
    messageLabel = new JLabel(AppContext.resources.getString("label.erroreventsettingspanel.message"));
    cssLabel = new JLabel(AppContext.resources.getString("label.erroreventsettingspanel.css"));

    minLengthField = new UnitField(AppContext.resources.getString("label.erroreventsettingspanel.minlength"), AppContext.resources.getString("label.erroreventsettingspanel.characters"));
    maxLengthField = new UnitField(AppContext.resources.getString("label.erroreventsettingspanel.maxlength"), AppContext.resources.getString("label.erroreventsettingspanel.characters"));
    maxElementsField = new UnitField(AppContext.resources.getString("label.erroreventsettingspanel.maxelements"), AppContext.resources.getString("label.erroreventsettingspanel.items"));
    maxSizeField = new UnitField(AppContext.resources.getString("label.erroreventsettingspanel.maxsize"), AppContext.resources.getString("label.erroreventsettingspanel.kb"));
    maxSizeField.setEditorMinimumSize(new Dimension(50, 15));
    maxSizeField.setEditorPreferredSize(new Dimension(50, 15));
    listEditor = new FileExtensionPanel();

    eventCombo = new JComboBox();
    // The panel listens to its own combo and checkbox, and itemStateChanged tells them apart by
    // source.
    eventCombo.addItemListener(this);

    activeCheck = new JCheckBox(AppContext.resources.getString("label.erroreventsettingspanel.active"));
    activeCheck.addItemListener(this);
    messageField = new JTextField(15);
    cssCombo = new EditableComboBox();

    // One constraints object serves all three grids; GridBagLayout copies it on each add, but
    // values left unreset carry over, such as gridwidth below.
    GridBagConstraints c = new GridBagConstraints();
    JPanel panel1 = new JPanel();
    GridBagLayout panel1Layout = new GridBagLayout();
    panel1.setLayout(panel1Layout);

    // Each type-specific widget gets its own row, and updateVisibility hides all but the one
    // matching the selected event.
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.NORTH;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 0);
    panel1.add(minLengthField, c);

    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 0);
    panel1.add(maxLengthField, c);

    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 0);
    panel1.add(maxSizeField, c);

    c.gridx = 0;
    c.gridy = 3;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 0);
    panel1.add(listEditor, c);

    c.gridx = 0;
    c.gridy = 4;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 0);
    panel1.add(maxElementsField, c);

    JPanel settingsPanel = new JPanel();
    GridBagLayout settingsPanelLayout = new GridBagLayout();
    settingsPanel.setLayout(settingsPanelLayout);

    settingsPanel.setBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(AppContext.resources.getString("label.erroreventsettingspanel.eventsettings")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
        )
    );

    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(0, 0, 10, 5);
    settingsPanel.add(messageLabel, c);

    c.gridx = 1;
    c.gridy = 0;
    c.insets = new Insets(0, 0, 10, 0);
    settingsPanel.add(messageField, c);

    c.gridx = 0;
    c.gridy = 1;
    c.insets = new Insets(0, 0, 10, 5);
    settingsPanel.add(cssLabel, c);

    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(0, 0, 10, 0);
    settingsPanel.add(cssCombo, c);

    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 2;
    c.insets = new Insets(0, 0, 0, 0);
    settingsPanel.add(panel1, c);

    setLayout(new GridBagLayout());

    c.fill = GridBagConstraints.VERTICAL;
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 0;
    // gridwidth goes back to 1 because it is still 2 from the type-specific block, which spans
    // both columns.
    c.gridwidth = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(0, 0, 10, 5);
    add(eventLabel, c);

    c.gridx = 1;
    c.gridy = 0;
    c.insets = new Insets(0, 0, 10, 0);
    add(eventCombo, c);

    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 2;
    c.insets = new Insets(0, 0, 10, 0);
    add(activeCheck, c);

    // gridwidth is still 2 and fill still VERTICAL here, so the settings panel spans both columns
    // and stretches only vertically within its weighted row.
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 0);
    add(settingsPanel, c);

    // This component has a small font.
    ComponentFonts.applySmallFont(this);
  }

  /**
   * Order matters: save into the old event while selectedEvent still holds its name, load the new
   * one, then update selectedEvent. Switching from "A" to "B" writes the widgets into A, fills
   * them from B and leaves selectedEvent as "B"; loading before saving would write B's values into
   * A. If acceptsItem refuses, the combo is put back on selectedEvent with its listener detached
   * so the revert does not re-enter, and the errors are shown over owner.
   */
  public void onEventSelected() {
    if (acceptsItem(null)) {
      onItemRemoved(null);
      populateFields();
      selectedEvent = (String)eventCombo.getSelectedItem();
      updateVisibility(selectedEvent);

      return;
    }

    eventCombo.removeItemListener(this);
    eventCombo.setSelectedItem(selectedEvent);
    eventCombo.addItemListener(this);

    showErrors(this, owner);
  }

  /**
   * Makes each type-specific widget visible only when the named event is an instance of its type;
   * a name not in the list changes nothing.
   */
  private void updateVisibility(String selectedEvent) {
    Iterator iter = events.iterator();

    while (iter.hasNext()) {
      ComponentProperties settings = (ComponentProperties)iter.next();

      if (settings.name.equals(selectedEvent)) {
        minLengthField.setVisible(settings instanceof MinimumLengthErrorEvent);
        maxLengthField.setVisible(settings instanceof MaximumLengthErrorEvent);
        maxElementsField.setVisible(settings instanceof IndexedOption);
        maxSizeField.setVisible(settings instanceof IndexedChoice);
        listEditor.setVisible(settings instanceof SelectComponentProperties);

        break;
      }
    }
  }
}
