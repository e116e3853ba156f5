/*
 * Edits an ElementSettings and its component settings in a dialog with three tabs for fields, page
 * and general settings. buildLayout fills the tabs from the two settings objects, and
 * validateInput has each tab save back in that order.
 */
package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

import java.awt.HeadlessException;

import javax.swing.JFrame;

public class SettingsDialog extends FormDialog implements ValidationListener {

	public ElementSettings settings;
	public ComponentSettingsBean componentSettings;

	public ComponentSettingsPanel pageTab;
	public ScriptSettingsPanel generalTab;
	public FieldSettingsPanel fieldsTab;

	public SettingsDialog(JFrame owner, String title, ElementSettings settings, ComponentSettingsBean componentSettings, String codeBase) throws HeadlessException {
		super(owner, title);
		this.settings = settings;
		this.componentSettings = componentSettings;
		buildLayout();
	}

	public final void buildLayout() {
		super.buildLayout();
		fieldsTab = new FieldSettingsPanel(this, settings);
		pageTab = new ComponentSettingsPanel();
		generalTab = new ScriptSettingsPanel();
		localizeForm(settings);
		fieldsTab.loadTree();
		fieldsTab.addStateListener(this);
		pageTab.loadSettings(settings);
		generalTab.setSettings(componentSettings);
		tabbedPane.addTab(AppContext.resources.getString("label.menu.field"), fieldsTab);
		tabbedPane.addTab(AppContext.resources.getString("label.menu.page"), pageTab);
		tabbedPane.addTab(AppContext.resources.getString("label.menu.generalsettings"), generalTab);
		setContentPane(contentPanel);
		pack();
	}

	public boolean validateInput() {
		// Saving stops at the first tab that fails, so the later tabs are not saved; the result is
		// true only when all three succeed.
		if (fieldsTab.saveChanges()) {
			if (pageTab.saveSettings()) {
				if (generalTab.saveSettings())
					return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
		return false;
	}
}
