/*
 * A Swing panel with two exclusive radio buttons that turns a SecureBean's security level into a
 * choice of user type and writes that choice back. The constructor builds the buttons and layout,
 * setSettings keeps the caller's bean and selects a button from its level, and applyUserTypes
 * later overwrites the same bean's level from whichever button is selected. The panel and its
 * caller share that one bean object, so changes made by applyUserTypes are seen through the
 * caller's reference.
 */
package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.SecureBean;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Chooses which users may open the secure page. The choice is kept as level bits in
 * SecureBean.securityLevel: all bits of levelFull for registered users, levelBasic alone for
 * administrators only.
 */
public final class UserTypesPanel extends JPanel {

    /**
     * Both buttons sit in one ButtonGroup, so at most one is selected, and setSettings always
     * selects one of them.
     */
    private JRadioButton registeredButton;
    private JRadioButton adminButton;
    /**
     * The caller's bean, kept by setSettings; applyUserTypes writes into it.
     */
    private SecureBean settings;

    public UserTypesPanel() {
        buildLayout();
    }

    public final void setSettings(SecureBean bean) {
        settings = bean;

        // Registered is chosen only when every bit of levelFull is set. A level of levelBasic
        // alone, or any level missing one of levelFull's bits, selects the admin button.
        if ((bean.securityLevel & SecureBean.levelFull) == SecureBean.levelFull)
            registeredButton.setSelected(true);
        else
            adminButton.setSelected(true);
    }

    /**
     * Requires setSettings to have been called first. Always returns true.
     */
    public final boolean applyUserTypes() {
        // The whole level is replaced, so bits other than those of levelBasic and levelFull are
        // not kept. Registered users get both, which setSettings reads back as registered.
        if (registeredButton.isSelected())
            settings.securityLevel = SecureBean.levelBasic | SecureBean.levelFull;
        else
            settings.securityLevel = SecureBean.levelBasic;

        return true;
    }

    public final void buildLayout() {
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(AppContext.resources.getString("label.usertypes.title")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        registeredButton = new JRadioButton(AppContext.resources.getString("label.usertypes.registered"));
        adminButton = new JRadioButton(AppContext.resources.getString("label.usertypes.admin"));

        // The group makes selecting one button clear the other.
        ButtonGroup group = new ButtonGroup();
        group.add(registeredButton);
        group.add(adminButton);

        setLayout(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        // One column, left-aligned and stretched to the panel's width, with a 5-pixel gap below
        // the first row only.
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.insets = new Insets(0, 0, 5, 0);
        add(registeredButton, cons);

        cons.gridy = 1;
        cons.insets = new Insets(0, 0, 0, 0);
        add(adminButton, cons);

        ComponentFonts.applySmallFont(this);
    }
}
