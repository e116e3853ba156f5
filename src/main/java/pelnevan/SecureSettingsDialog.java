/*
 * Builds a tabbed dialog for secure settings on top of FormDialog. It has three tabs: a security
 * tab stacking the logo panel and the user-types panel, an access-denied tab, and a
 * general-settings tab. Each panel is loaded from the SecureBean or ComponentSettingsBean passed
 * to the constructor. validateInput saves the panels back in a fixed order and stops at the first
 * one that returns false.
 */
package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.pelnevan.bean.SecureBean;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Secure settings dialog.
 */
public final class SecureSettingsDialog extends FormDialog {

    private ScriptSettingsPanel generalPanel;
    private SuccessHandlingPanel successPanel;
    private SecureLogoPanel logoPanel;
    private UserTypesPanel fieldsPanel;
    private ComponentSettingsBean componentSettings;
    private SecureBean settings;

    /**
     * Constructor
     * @param frame owner frame
     * @param title dialog title
     * @param bean secure settings
     * @param compSettings component settings
     * @param codeBase not used
     * @throws HeadlessException
     */
    public SecureSettingsDialog(JFrame frame, String title, SecureBean bean,
            ComponentSettingsBean compSettings, String codeBase)
                throws HeadlessException {
        super(frame, title);
        // Both beans must be stored before buildLayout runs, because the panels are loaded from
        // them there.
        settings = bean;
        this.componentSettings = compSettings;
        buildLayout();
    }

    /**
     * Creates panel layout.
     */
    public final void buildLayout() {
        // create layout
        super.buildLayout();
        GridBagConstraints cons = null;
        JPanel panel = null;

        // create separate panels
        logoPanel = new SecureLogoPanel();
        // logoPanel keeps this same bean, so its later save writes straight into the dialog's
        // settings.
        logoPanel.load(settings);
        fieldsPanel = new UserTypesPanel();
        fieldsPanel.setSettings(settings);
       generalPanel = new ScriptSettingsPanel();
        generalPanel.setSettings(componentSettings);
        successPanel = new SuccessHandlingPanel();
        successPanel.setPanelTitle(AppContext.resources
                .getString("label.successhandlingpanel.unauthorizedhandling"));
        successPanel.setSuccessText(AppContext.resources
                .getString("label.successhandlingpanel.incaseofunauthorizedaccess"));
        // The access-denied page is read here and written back in saveSettings.
        successPanel.selectedAssetId = settings.accessDeniedAssetIndex;
        successPanel.selectAssetRow();

        // build layout
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // add secure logo panel
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.weighty = 0;
        cons.insets = new Insets(0, 5, 0, 5);
        panel.add(logoPanel, cons);

        // add fields panel
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = 1;
        cons.weightx = 1;
        cons.weighty = 0;
        cons.insets = new Insets(0, 5, 0, 5);
        panel.add(fieldsPanel, cons);

        // add filler
        cons = new GridBagConstraints();
        // An empty panel in row 2 with weighty 1 takes up the leftover height, which keeps the
        // logo and fields panels at the top.
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx = 0;
        cons.gridy = 2;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.insets = new Insets(0, 0, 0, 0);
        cons.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), cons);

        // add tabs
        tabbedPane.addTab(AppContext.resources.getString("label.menu.security"),
                          panel);
        tabbedPane.addTab(AppContext.resources.getString("label.menu.accessdeniedsettings"),
                          successPanel);
        tabbedPane.addTab(AppContext.resources.getString("label.menu.generalsettings"),
                          generalPanel);

        // tabbedPane and contentPanel come from FormDialog. pack runs last, so the size accounts
        // for all three tabs.
        setContentPane(contentPanel);
        pack();
    }

    /**
     * Saves the access denied settings.
     * @return always true.
     */
    public final boolean saveSettings() {
        // Copies the access-denied asset id back into the bean and returns true without any
        // checks.
        settings.accessDeniedAssetIndex = successPanel.getSelectedAssetId();
        return true;
    }

    /**
     * Validates user input.
     * @return <code>true</code> if user input is valid.
     */
    public final boolean validateInput() {
        // && short-circuits: if applyUserTypes or generalPanel.saveSettings returns false, the
        // steps after it are skipped. The logo panel has already written to the bean by then, so
        // the bean can be left partly updated.
        return logoPanel.save() && fieldsPanel.applyUserTypes() &&
                generalPanel.saveSettings() && saveSettings();
    }
}
