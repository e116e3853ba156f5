package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The general tab: script language, database file, SMTP server and admin e-mail. It edits the
 * ComponentSettingsBean given to setSettings in place.
 */
public final class ScriptSettingsPanel extends JPanel {
    private JLabel languageLabel;
    private JComboBox languageCombo;
    private JLabel dbPathLabel;
    private JTextField dbPathField;
    private JLabel smtpLabel;
    private JTextField smtpField;
    private JLabel adminEmailLabel;
    private JTextField adminEmailField;
    private ComponentSettingsBean settings;

    public ScriptSettingsPanel() {
        initComponents();
    }

    /**
     * The language is the bean's name.
     */
    public final void setSettings(ComponentSettingsBean settings) {
        this.settings = settings;

        // A non-editable combo box ignores a name it does not list and keeps its previous
        // selection. saveSettings then writes that selection back as the name.
        languageCombo.setSelectedItem(settings.name);
        // A null here shows as an empty field. saveSettings then stores an empty string, never
        // null, because getText returns "" for an empty field.
        dbPathField.setText(settings.databasePath);
        smtpField.setText(settings.smtpServer);
        adminEmailField.setText(settings.adminEmail);
    }

    /**
     * Requires setSettings to have been called first. Always returns true.
     */
    public final boolean saveSettings() {
        // This is null only when the bundle offers no language. Otherwise the model has selected
        // the first language added.
        settings.name = (String) languageCombo.getSelectedItem();
        settings.databasePath = getDatabasePath();
        settings.smtpServer = smtpField.getText();
        settings.adminEmail = adminEmailField.getText();

        return true;
    }

    /**
     * The database file as edited, before saveSettings writes it back.
     */
    public final String getDatabasePath() {
        return dbPathField.getText();
    }

    public final void initComponents() {
        // A language is offered when the bundle has templates for it, i.e. a key <LANG>.FILE.EXT.
        DefaultComboBoxModel languages = new DefaultComboBoxModel();
        for (Enumeration e = AppContext.resources.getKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // For the key PHP.FILE.EXT, the 9-character suffix is cut off and PHP is left.
            if (key.endsWith(".FILE.EXT")) {
                String language = key.substring(0, key.length() - ".FILE.EXT".length());
                // Each language is listed once, in the order getKeys gives, which a bundle does
                // not sort. The first one added becomes the selection.
                if (languages.getIndexOf(language) == -1)
                    languages.addElement(language);
            }
        }

        languageLabel = new JLabel(AppContext.resources.getString("label.general.scriptlanguage"));
        languageCombo = new JComboBox(languages);
        dbPathLabel = new JLabel(AppContext.resources.getString("label.general.dbpath"));
        dbPathField = new JTextField(15);
        smtpLabel = new JLabel(AppContext.resources.getString("label.general.smtp"));
        smtpField = new JTextField(15);
        adminEmailLabel = new JLabel(AppContext.resources.getString("label.general.adminemail"));
        adminEmailField = new JTextField(15);

        setLayout(new GridBagLayout());

        // One constraints object is reused for every cell.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // anchor, fill and insets carry over to every later add, because add copies the
        // constraints object. Only gridx and gridy change per cell.
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Every cell gets 5 pixels left and right and 10 below.
        gridBagConstraints.insets = new Insets(0, 5, 10, 5);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(languageLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        add(languageCombo, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(dbPathLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        add(dbPathField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        add(smtpLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        add(smtpField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        add(adminEmailLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        add(adminEmailField, gridBagConstraints);

        // An empty filler panel takes the remaining space and keeps the fields at the top left.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        // The filler spans both columns. Only this cell has nonzero weights, so all extra space
        // goes to it and none to the rows above.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        add(new JPanel(), gridBagConstraints);

        // Runs last so the font reaches every child component.
        ComponentFonts.applySmallFont(this);
    }
}
