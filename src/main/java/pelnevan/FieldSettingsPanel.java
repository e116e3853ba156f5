/*
 * Pairs a ComponentTree of form fields with three tabs (label, field controls, error events) that
 * edit the selected field. The tree reports item changes and state to this panel. The panel passes
 * adds on through fireFieldChanged and removals through fireFieldRejected to the three tab panels,
 * which are registered as its item-change listeners. For buttons and submits, the label and events
 * panels are detached while the event fires. acceptsItem checks the panels in tab order, and
 * saveChanges writes the tree's fields back to the ElementSettings only after validation passes.
 */
package pelnevan;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class FieldSettingsPanel extends EventDispatcher implements ValidationListener,
    ItemChangeListener {
  private JTabbedPane tabs = new JTabbedPane();

  public ComponentTree componentTree;

  private LabelSettingsPanel labelPanel;

  private SettingsEditorPanel controlsPanel;

  private ErrorEventSettingsPanel eventsPanel;

  /**
   * Maps fixed keys to the three tab panels; filled in buildUi.
   */
  private Map panelsByName = new HashMap();

  private Dialog own;

  private ElementSettings es;

  public FieldSettingsPanel(Dialog parent, ElementSettings es) {
    
    // own and es must be set before buildUi, which hands own to the tree and the events panel.
    own = parent;
    this.es=es;
    buildUi();

  }

  public final void loadTree() {
    this.componentTree.setFields(this.es.fields);
  }

  /**
   * Index 0 is the label tab and 2 the error events tab; the field tab at 1 is never disabled
   * here.
   */
  public final void setTabsEnabled(boolean one, boolean two) {
    tabs.setEnabledAt(0, one);
    tabs.setEnabledAt(2, two);
  }

  /**
   * When the tree's validation fails, es.fields keeps its previous value and false is returned.
   */
  public final boolean saveChanges() {
    if (this.componentTree.validateFields())
      this.es.fields = this.componentTree.getFields();
    else
      return false;
    return true;
  }

  public final void onItemAdded(ValueEvent e) {
      
    FormField item=(FormField)e.value;
    if ((item.control instanceof FormControl) &&(((FormControl) (item.control)).type
        .equalsIgnoreCase("BUTTON") || ((FormControl) (item.control)).type
        .equalsIgnoreCase("SUBMIT"))) {

      // Only the field tab stays usable for a button or submit, and it is selected.
      setTabsEnabled(false, false);
      tabs.setSelectedIndex(1);
      // The label and events panels are detached so only the remaining listeners receive this
      // event, then re-attached for later events.
      removeItemChangeListener(eventsPanel);
      removeItemChangeListener(labelPanel);
      fireFieldChanged(e);
      addItemChangeListener(eventsPanel);
      addItemChangeListener(labelPanel);      
    }else
    {
      fireFieldChanged(e);
      setTabsEnabled(true, true);
    }    
  }

  public final void onItemRemoved(ValueEvent e) {
    FormField item=(FormField)e.value;
   // Same as onItemAdded: for a button, the rejection is fired with the label and events panels
   // detached.
   if(isButton(item.control))
    {
      
      removeItemChangeListener(eventsPanel);
      removeItemChangeListener(labelPanel);
      fireFieldRejected(e);
      addItemChangeListener(eventsPanel);
      addItemChangeListener(labelPanel);
    }
    else fireFieldRejected(e);
  }

  /**
   * The panels are checked in tab order. The first one that rejects the item has its tab selected
   * and its errors shown over the owner dialog. The events panel is skipped for buttons, while the
   * label panel is checked for every item.
   */
  public final boolean acceptsItem(ValueEvent e) {

    if (!this.labelPanel.acceptsItem(e)) {
      tabs.getModel().setSelectedIndex(0);
      showErrors(this.labelPanel, this.own);
      return false;
    }

    if (!this.controlsPanel.acceptsItem(e)) {
      tabs.getModel().setSelectedIndex(1);
      showErrors(this.controlsPanel.getEditor(), this.own);
      return false;
    }

    if (!isButton(((FormField)e.value).control)
        && !this.eventsPanel.acceptsItem(e)) {
      tabs.getModel().setSelectedIndex(2);
      showErrors(this.eventsPanel, this.own);
      return false;
    }
    return true;
  }
  
  public final boolean acceptsStructureChange()
  {
    return allStatesReady();
  }

  /**
   * True only for a FormControl whose type is BUTTON or SUBMIT, in any letter case.
   */
  public final boolean isButton(ComponentBean bean)
  {
    if (bean instanceof FormControl
        && (((FormControl) bean).type.equalsIgnoreCase("BUTTON") || ((FormControl) bean).type
            .equalsIgnoreCase("SUBMIT")))
    {
      return true;
    }
    return false;
    
  }
  
  /**
   * Wires this panel as item-change and state listener of the tree, registers the three tab panels
   * as its own listeners, and lays out the tree beside the tabs.
   */
  public final void buildUi() {

    componentTree = new ComponentTree(own);
    componentTree.setMinimumSize(new Dimension(150, 338));
    componentTree.setPreferredSize(new Dimension(150, 338));
    componentTree.setMaximumSize(new Dimension(150, 338));

    labelPanel = new LabelSettingsPanel();
    controlsPanel = new SettingsEditorPanel();
    eventsPanel = new ErrorEventSettingsPanel();

    eventsPanel.owner = own;

    componentTree.addItemChangeListener(this);
    componentTree.addStateListener(this);
    
    addItemChangeListener(this.labelPanel);
    addItemChangeListener(this.controlsPanel);
    addItemChangeListener(this.eventsPanel);
    
    this.controlsPanel.addStateListener(this);
    this.controlsPanel.setComponentTree(this.componentTree);    

    panelsByName.put("LabelSettings", labelPanel);
    panelsByName.put("ControlsSettings", controlsPanel);
    panelsByName.put("EventsSettings", eventsPanel);

    tabs.setMinimumSize(new Dimension(330, 360));
    tabs.setPreferredSize(new Dimension(330, 360));
    tabs.setMaximumSize(new Dimension(330, 360));

    setLayout(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();

    g.anchor = GridBagConstraints.LINE_START;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 0.0;
    g.insets = new Insets(24, 0, 0, 10);

    add(componentTree, g);

    g.gridx = 1;
    g.gridy = 0;
    g.weightx = 0;
    g.weighty = 1;
    g.insets = new Insets(0, 0, 0, 0);

    add(tabs, g);

    // now populate the tabs

    JPanel one = new JPanel(new GridBagLayout());

    // The same constraints, now filling BOTH with weight 1 and a top inset of 10, are reused for
    // all three tab panels.
    g.fill = GridBagConstraints.BOTH;
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;
    g.weighty = 1;
    g.insets = new Insets(10, 0, 0, 0);
    one.add(labelPanel, g);

    // Tabs are added as label (0), field (1) and error events (2), matching the indices used by
    // setTabsEnabled and acceptsItem.
    tabs.add(AppContext.resources.getString("label.controlsettingspanel.label"), one);

    JPanel two = new JPanel(new GridBagLayout());
    two.add(controlsPanel, g);

    tabs.add(AppContext.resources.getString("label.controlsettingspanel.field"), two);

    JPanel three = new JPanel(new GridBagLayout());
    three.add(eventsPanel, g);
    tabs.add(AppContext.resources.getString("label.controlsettingspanel.errorevents"), three);

    // Runs after every child is added, so all of them get the plain font; components added later
    // are not touched.
    ComponentFonts.applySmallFont(this);

  }
}
