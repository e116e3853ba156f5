/*
 * Builds a tabbed dialog that edits an element's settings through four panels and writes them back
 * when the input is validated. The constructor stores the ElementSettings and
 * ComponentSettingsBean before calling buildLayout, because every panel is loaded from them while
 * the layout is built. validateInput saves the panels in tab order and stops at the first save
 * that returns false, so the panels after it keep their values unsaved.
 */
package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

import java.awt.HeadlessException;

import javax.swing.JFrame;

/**
 *   Provides a dialog with tabs for editing the field, page, access denied
 *   and general settings.
 */
public final class ChangePasswordDialog extends FormDialog implements ValidationListener {

    public FieldSettingsPanel fieldsPanel;
    private ComponentSettingsPanel pagePanel;
    private ScriptSettingsPanel generalPanel;
    private SuccessHandlingPanel accessDeniedPanel;
    public ElementSettings settings;
    public ComponentSettingsBean componentSettings;

    public ChangePasswordDialog(JFrame parent, String title, ElementSettings settings,
            ComponentSettingsBean componentSettings, String codeBase) throws HeadlessException {
        super(parent, title);
        this.settings = settings;
        this.componentSettings = componentSettings;

        // Must run after both settings fields are assigned, since buildLayout reads them.
        buildLayout();
    }

    public final void buildLayout() {
        super.buildLayout();

        // The fields panel gets this dialog and the settings here, but its tree is only loaded
        // further down, after localizeForm.
        fieldsPanel = new FieldSettingsPanel(this, this.settings);
        pagePanel = new ComponentSettingsPanel();
        generalPanel = new ScriptSettingsPanel();

        accessDeniedPanel = new SuccessHandlingPanel();
        accessDeniedPanel.setPanelTitle(
                AppContext.resources.getString("label.successhandlingpanel.unauthorizedhandling"));
        accessDeniedPanel.setSuccessText(
                AppContext.resources.getString("label.successhandlingpanel.incaseofunauthorizedaccess"));
        // Set before selectAssetRow so the panel starts with the element's current asset.
        accessDeniedPanel.selectedAssetId = this.settings.accessDeniedAssetId;
        accessDeniedPanel.selectAssetRow();

        localizeForm(settings);

        fieldsPanel.loadTree();
        fieldsPanel.addStateListener(this);

        pagePanel.loadSettings(this.settings);

        generalPanel.setSettings(componentSettings);

        tabbedPane.addTab(AppContext.resources.getString("label.menu.field"), fieldsPanel);
        tabbedPane.addTab(AppContext.resources.getString("label.menu.page"), pagePanel);
        tabbedPane.addTab(AppContext.resources.getString("label.menu.accessdeniedsettings"), accessDeniedPanel);
        tabbedPane.addTab(AppContext.resources.getString("label.menu.generalsettings"), generalPanel);

        setContentPane(contentPanel);
        // pack runs last so the dialog is sized to the four tabs just added.
        pack();
    }

    public final boolean validateInput() {
        // The && chain short-circuits: if fieldsPanel.saveChanges returns false, the page, general
        // and access-denied values are not written at all.
        return fieldsPanel.saveChanges() && pagePanel.saveSettings() && generalPanel.saveSettings()
                && saveHandling();
    }

    public final boolean saveHandling() {
        // Copies the chosen asset id back into the settings; this never fails.
        settings.accessDeniedAssetId = accessDeniedPanel.getSelectedAssetId();

        return true;
    }
}
