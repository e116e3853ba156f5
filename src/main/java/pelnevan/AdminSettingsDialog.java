/*
 * Builds a three-tab dialog that edits an AdminBean and a ComponentSettingsBean. The constructor
 * stores both beans, and each tab panel is then loaded from them. validateInput asks the admin
 * panel, then the general panel, then saveSettings to save. saveSettings copies the selected
 * access-denied asset back into the AdminBean.
 */
package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.AdminBean;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

import java.awt.HeadlessException;

import javax.swing.JFrame;

public final class AdminSettingsDialog extends FormDialog {
  private ScriptSettingsPanel generalPanel;
  private AdminSettingsPanel componentPanel;
  private SuccessHandlingPanel accessDeniedPanel;
  private ComponentSettingsBean componentSettingsBean = new ComponentSettingsBean();
  private AdminBean adminBean = new AdminBean();

  /**
   * The codeBase argument is not used here.
   */
  public AdminSettingsDialog(JFrame parent, String title, AdminBean adminBean,
      ComponentSettingsBean componentSettingsBean, String codeBase) throws HeadlessException {
    super(parent, title);
    // Both beans must be assigned before buildLayout, because the panels are loaded from them
    // there.
    this.adminBean = adminBean;
    this.componentSettingsBean = componentSettingsBean;
    buildLayout();
  }

  public final void buildLayout() {

    // tabbedPane and contentPanel, used below, are inherited from FormDialog; the superclass
    // layout runs before the tabs are added.
    super.buildLayout();

    componentPanel = new AdminSettingsPanel();
    componentPanel.loadFrom(adminBean);

    generalPanel = new ScriptSettingsPanel();
    generalPanel.setSettings(componentSettingsBean);

    accessDeniedPanel = new SuccessHandlingPanel();
    accessDeniedPanel.setPanelTitle(AppContext.resources
        .getString("label.successhandlingpanel.unauthorizedhandling"));
    accessDeniedPanel.setSuccessText(AppContext.resources
        .getString("label.successhandlingpanel.incaseofunauthorizedaccess"));
    // The stored asset id is set before selectAssetRow is called.
    accessDeniedPanel.selectedAssetId = adminBean.accessDeniedAssetIndex;
    accessDeniedPanel.selectAssetRow();

    tabbedPane.addTab(AppContext.resources.getString("label.menu.componentsettings"),
        componentPanel);
    tabbedPane.addTab(AppContext.resources.getString("label.menu.accessdeniedsettings"),
        accessDeniedPanel);
    tabbedPane
        .addTab(AppContext.resources.getString("label.menu.generalsettings"), generalPanel);

    setContentPane(contentPanel);
    pack();
  }

  public final boolean saveSettings() {

    adminBean.accessDeniedAssetIndex = this.accessDeniedPanel.getSelectedAssetId();

    return true;
  }

  public final boolean validateInput() {

    // The && chain stops at the first false. If componentPanel.save fails, the general settings
    // and the access-denied asset are left unsaved, and the dialog reports failure.
    if (!(componentPanel.save() && generalPanel.saveSettings() && saveSettings()))
      return false;

    else
      return true;
  }

}
