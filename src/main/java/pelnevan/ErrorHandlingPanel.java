/*
 * Builds a titled panel where the user picks how form errors show: a message checkbox, and a
 * marker checkbox with an image path field and browse button. The panel listens to its own marker
 * checkbox and makes the path field editable and the button usable only while it is checked. The
 * browse button swaps the marker image asset in the shared asset manager and shows its URL, and
 * applyAsset restores that display from assetId. Callers read and set the two boxes and assetId to
 * load and save settings.
 */
package pelnevan;

import com.almenix.nfc.api.NImageDialog;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ErrorHandlingPanel extends JPanel implements ItemListener {

	private JCheckBox showMarkerCheck;
	private JCheckBox showMessageCheck;
	private JTextField pathField;
	private JButton browseButton;
	/**
	 * Marker image asset id; applyAsset does nothing when it is -1, and the browse action removes
	 * the asset it held before storing the new one.
	 */
	public int assetId;

	public ErrorHandlingPanel() {
		buildLayout();
	}

	private final void setFieldsEnabled(boolean enabled) {
		pathField.setEditable(enabled);
		browseButton.setEnabled(enabled);
	}

	public final void itemStateChanged(ItemEvent e) {
		ItemSelectable source = e.getItemSelectable();
		int state = e.getStateChange();
		// The path controls are enabled only while the marker is checked.
		if (source == showMarkerCheck)
			setFieldsEnabled(state == ItemEvent.SELECTED);
	}

	public final boolean isShowMessage() {
		return showMessageCheck.isSelected();
	}

	public final void setShowMessage(boolean enabled) {
		showMessageCheck.setSelected(enabled);
	}

	public final boolean isShowMarker() {
		return showMarkerCheck.isSelected();
	}

	public final void setShowMarker(boolean enabled) {
		showMarkerCheck.setSelected(enabled);
	}

	/**
	 * Shows the asset's URL at context 0 and sets the marker box and the path controls together,
	 * so they agree even when setSelected fires no item event because the state did not change.
	 */
	public final void applyAsset(boolean applicable) {
		if (assetId != -1) {
			pathField.setText(AssetUtil.getAssetUrl(assetId, 0, AppContext.assetManager));
			showMarkerCheck.setSelected(applicable);
			setFieldsEnabled(applicable);
		}
	}

	public final void buildLayout() {
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(AppContext.resources.getString("label.errorhandlingpanel.errorhandling")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		JLabel elementLabel = new JLabel(AppContext.resources.getString("label.errorhandlingpanel.incaseoferr"));
		showMessageCheck = new JCheckBox(AppContext.resources.getString("label.errorhandlingpanel.showerrmsg"));
		showMarkerCheck = new JCheckBox(AppContext.resources.getString("label.errorhandlingpanel.showerrmarker"));
		pathField = new JTextField();
		pathField.setMinimumSize(new Dimension(150, 25));
		pathField.setPreferredSize(new Dimension(150, 25));
		browseButton = new JButton("...");
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// The label and two checkboxes share column 0, and the path field and button sit beside the
		// marker box in row 2.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(elementLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(showMessageCheck, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		add(showMarkerCheck, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		add(pathField, gbc);
		gbc.gridx = 2;
		gbc.gridy = 2;
		add(browseButton, gbc);
		ComponentFonts.applySmallFont(this);
		showMarkerCheck.addItemListener(this);
		browseButton.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent e) {
				NImageDialog assetDialog = new NImageDialog();
				int newAssetId;
				// replace the previous marker image with the newly chosen one
				if ((newAssetId = assetDialog.show()) != -1) {
					// assetId still holds the old id here, so the old asset is removed before the
					// field is overwritten; a cancelled dialog returns -1 and leaves everything as
					// it was.
					AppContext.assetManager.RemoveAsset(assetId);
					assetId = newAssetId;
					pathField.setText(AssetUtil.getAssetUrl(assetId, 0, AppContext.assetManager));
				}
			}

		});

		showMarkerCheck.setSelected(false);
	}

	public static final int getAssetId(ErrorHandlingPanel panel) {
		return panel.assetId;
	}

	public static final int setAssetId(ErrorHandlingPanel panel, int assetId) {
		// Returns the value just assigned.
		return panel.assetId = assetId;
	}

	public static final JTextField getPathField(ErrorHandlingPanel panel) {
		return panel.pathField;
	}

}
