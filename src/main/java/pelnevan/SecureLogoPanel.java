/*
 * Edits the secure-logo part of a SecureBean with three controls: a show-logo checkbox, a path
 * field and a browse button for picking an image asset. load copies the bean's flag and asset
 * index into the panel and keeps the bean. The browse dialog may then replace assetId, and save
 * writes back into that same bean, so load must run before save. The path field shows the URL that
 * AssetUtil.getAssetUrl builds for the asset, with index 0.
 */
package pelnevan;

import com.almenix.nfc.api.NImageDialog;
import com.almenix.nfxcomp.pelnevan.bean.SecureBean;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Secure logo panel.
 */
public final class SecureLogoPanel extends JPanel implements ItemListener {

    private JCheckBox showLogoCheckBox;
    private JTextField logoPathField;
    private JButton browseButton;

    /**
     * Index of the chosen image asset. -1 means none: the path field is then not filled in, and
     * save leaves showLogo as it was loaded.
     */
    public int assetId;
    /**
     * The bean given to load. save writes into it directly rather than into a copy.
     */
    private SecureBean settings;

    public SecureLogoPanel() {
        buildLayout();
    }

    /**
     * Setting the checkbox fires itemStateChanged when the value changes, so the field and button
     * follow the loaded flag.
     */
    public final void load(SecureBean bean) {
        settings = bean;
        setShowLogo(bean.showLogo);
        assetId = bean.logoAssetIndex;

        refreshPreview();
    }

    public final boolean save() {
        // The checkbox state is written back only when an asset is chosen. With no asset,
        // showLogo keeps its loaded value while the -1 index is still saved.
        if (assetId != -1)
            settings.showLogo = isShowLogo();
        settings.logoAssetIndex = assetId;
        // Always returns true, so the dialog's validateInput goes on to the next panel.
        return true;
    }

    public final void refreshPreview() {
        // Fills the field only for a real asset. With -1, any earlier text stays in the field.
        if (assetId != -1)
            logoPathField
            .setText(AssetUtil.getAssetUrl(assetId, 0, AppContext.assetManager));
    }

    public final void itemStateChanged(ItemEvent e) {
        ItemSelectable ie = e.getItemSelectable();
        int state = e.getStateChange();

        // Only the checkbox is handled here. The path field becomes editable and the browse button
        // usable exactly when the box is checked.
        if (ie == showLogoCheckBox) {
            if (state == ItemEvent.SELECTED) {
                logoPathField.setEditable(true);
                browseButton.setEnabled(true);
            } else {
                logoPathField.setEditable(false);
                browseButton.setEnabled(false);
            }
        }
    }

    /**
     * Is the show logo checkbox checked?
     * @return value = true if checked.
     */
    public final boolean isShowLogo() {
        return showLogoCheckBox.isSelected();
    }

    /**
     * Set show logo checkbox value.
     * @param enabled <code>true</code> to enable logo.
     */
    public final void setShowLogo(boolean enabled) {
        showLogoCheckBox.setSelected(enabled);
    }

    /**
     * Create layout.
     */
    public final void buildLayout() {
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory
                  .createTitledBorder(AppContext.resources
                              .getString("label.securesettingspanel.securesettings")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)
                )
                );

        showLogoCheckBox = new JCheckBox(AppContext.resources
                                     .getString("label.securesettingspanel.showsecurelogo"));
        // Starts checked, so the field and button start enabled. load then fires a deselect event
        // if the bean's flag is false.
        showLogoCheckBox.setSelected(true);

        logoPathField = new JTextField();
        logoPathField.setMinimumSize(new Dimension(150, 25));
        logoPathField.setPreferredSize(new Dimension(150, 25));

        browseButton = new JButton("..."); // TODO: i18n

        setLayout(new GridBagLayout());
        GridBagConstraints cons = null;

        // show logo
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        // One constraints object is reused for the whole row and only gridx changes, so all three
        // controls share the same insets, fill and anchor.
        cons.insets = new Insets(0, 5, 10, 5);
        cons.gridx = 0;
        cons.gridy = 0;
        add(showLogoCheckBox, cons);

        // logo path
        cons.gridx = 1;
        cons.gridy = 0;
        add(logoPathField, cons);

        // browse button
        cons.gridx = 2;
        cons.gridy = 0;
        add(browseButton, cons);

        // register
        ComponentFonts.applySmallFont(this);

        // listeners
        showLogoCheckBox.addItemListener(this);

        browseButton.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent actionEvent) {
                        NImageDialog dialog = new NImageDialog();
                        int index = dialog.show();

                        // An index of -1 is treated as no choice, which leaves assetId and the
                        // field untouched.
                        if (index != -1) {
                            assetId = index;
                            logoPathField.setText(AssetUtil
                                        .getAssetUrl(assetId, 0,
                                                     AppContext.assetManager));
                        }
                    }
                });
    }
}
