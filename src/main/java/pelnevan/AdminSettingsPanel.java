/*
 * Shows and edits an AdminBean's user name, password and automatic-validation flag in a small
 * Swing form. loadFrom keeps a reference to the bean and fills the controls, and save writes the
 * controls back into that same bean, so loadFrom must come first. The constructor builds the
 * controls once, with labels from AppContext.resources. The layout is a titled account box, a
 * checkbox below it and a filler that takes up the spare space.
 */
package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.AdminBean;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class AdminSettingsPanel extends JPanel {
    private JLabel userLabel;
    private JTextField userField;
    private JLabel passwordLabel;
    private JTextField passwordField;
    private JCheckBox autoValidateBox;
    /**
     * The bean given to loadFrom, which save writes into; it is null until loadFrom runs.
     */
    private AdminBean adminBean;

    public AdminSettingsPanel() {
        initComponents();
    }

    /**
     * Only a reference is stored, so edits in the fields reach the bean when save is called and
     * not before.
     */
    public final void loadFrom(AdminBean adminBean) {
        this.adminBean = adminBean;

        setUserName(adminBean.userName);
        setPassword(adminBean.password);
        setAutoValidate(adminBean.automaticValidation);
    }

    /**
     * Reads each control into the bean held from loadFrom; there is no failure path, so it always
     * returns true.
     */
    public final boolean save() {
        adminBean.userName = getUserName();
        adminBean.password = getPassword();
        adminBean.automaticValidation = isAutoValidate();

        return true;
    }

    public final String getUserName() {
        return userField.getText();
    }

    public final void setUserName(String name) {
        userField.setText(name);
    }

    public final String getPassword() {
        return passwordField.getText();
    }

    public final void setPassword(String password) {
        passwordField.setText(password);
    }

    public final boolean isAutoValidate() {
        return autoValidateBox.isSelected();
    }

    public final void setAutoValidate(boolean autoValidate) {
        autoValidateBox.setSelected(autoValidate);
    }

    public final void initComponents() {
        userLabel = new JLabel(AppContext.resources.getString("label.adminsettingspanel.username"));
        userField = new JTextField(15);
        passwordLabel = new JLabel(AppContext.resources.getString("label.adminsettingspanel.password"));
        passwordField = new JTextField(15);
        autoValidateBox = new JCheckBox(AppContext.resources.getString("label.adminsettingspanel.automaticvalid"));

        // One constraints object serves every add. GridBagLayout copies it on each add, so later
        // changes affect only later components, while anchor, fill and insets carry over unless
        // they are reset.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 10, 5);

        JPanel accountPanel = new JPanel();

        accountPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(AppContext.resources.getString("label.adminsettingspanel.adminaccount")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        accountPanel.setLayout(new GridBagLayout());

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        accountPanel.add(userLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        accountPanel.add(userField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        accountPanel.add(passwordLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        accountPanel.add(passwordField, gridBagConstraints);

        setLayout(new GridBagLayout());

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The account box gets a small share of the spare width and, with fill HORIZONTAL,
        // stretches into it; the checkbox below is reset to weight 0.
        gridBagConstraints.weightx = 0.1;
        add(accountPanel, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0;
        add(autoValidateBox, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // An empty panel weighted 1 in both directions absorbs the leftover space and keeps the
        // rows above pinned to the top-left.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        add(new JPanel(), gridBagConstraints);

        // Applied last, once every control has been added.
        ComponentFonts.applySmallFont(this);
    }
}
