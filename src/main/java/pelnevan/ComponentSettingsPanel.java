/*
 * Edits the error display and success page of an ElementSettings object through an error-handling
 * panel placed above a success-page panel. loadSettings must be called before saveSettings,
 * because saving writes into the object that was last loaded.
 */
package pelnevan;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public final class ComponentSettingsPanel extends JPanel {

    private ElementSettings settings;
    private ErrorHandlingPanel fieldsPanel;
    private SuccessHandlingPanel successPanel;
    
    public ComponentSettingsPanel() {
        buildUi();
    }
    
    public final void loadSettings(ElementSettings settings) {
        this.settings = settings;
        // displayMode codes are 0 for neither, 1 for marker only, 2 for message only and 4 for
        // both. Any other value loads as neither. The asset id is set before applyAsset so that
        // the panel applies the stored image.
        boolean showMarker = this.settings.displayMode == 1 || this.settings.displayMode == 4;
        fieldsPanel.setShowMarker(showMarker);
        fieldsPanel.setShowMessage(this.settings.displayMode == 2 || this.settings.displayMode == 4);
        fieldsPanel.assetId = this.settings.errorMarkImageId;
        fieldsPanel.applyAsset(showMarker);

        successPanel.selectedAssetId = this.settings.successPageAssetId;
        successPanel.selectAssetRow();
    }    

    /**
     * Save the contents of the panel into ElementSettings object. 
     * @return returns always true.
     */
    public final boolean saveSettings() {
        settings.successPageAssetId = successPanel.getSelectedAssetId();
        settings.errorMarkImageId = fieldsPanel.assetId;
        // Encodes the two flags back: marker and message give 4, marker alone gives 1, message
        // alone gives 2 and neither gives 0. A loaded value of 3 is therefore saved as 0.
        settings.displayMode = (fieldsPanel.isShowMarker() && fieldsPanel.isShowMessage()) ? 4 : (fieldsPanel.isShowMarker() ? 1 : (fieldsPanel.isShowMessage() ? 2 : 0));
        return true;
    }
    
    private final void buildUi() {
        fieldsPanel = new ErrorHandlingPanel();
        successPanel = new SuccessHandlingPanel();

        setLayout(new GridBagLayout());
        GridBagConstraints cn = new GridBagConstraints();
        cn.anchor = GridBagConstraints.LINE_START;
        cn.fill = GridBagConstraints.HORIZONTAL;
        cn.insets = new Insets(5,0,0,0);
        
        cn.gridx = 0;
        cn.gridy = 0;
        cn.weightx = 1.0;
        add(fieldsPanel, cn);

        cn.gridx = 0;
        cn.gridy = 1;
        cn.weighty = 1.0;
        add(successPanel, cn);
    }
}
