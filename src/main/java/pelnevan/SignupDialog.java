/*
 * Settings dialog for a signup module. Its input check first walks the other placed instances of
 * the same module that use the same database file, then returns the result of the inherited
 * validateInput.
 */
package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.pelnevan.module.SignupModule;

import java.awt.HeadlessException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;

public final class SignupDialog extends SettingsDialog {

    private SignupModule module;
    
    public SignupDialog(SignupModule module, JFrame owner, String title, ElementSettings settings, ComponentSettingsBean projectModel, String codeBase) throws HeadlessException {
        super(owner, title, settings, projectModel, codeBase);
        this.module = module;
    }

    public final boolean validateInput() {
        // Looks at the other modules that use the same database file and walks their field keys
        // against this dialog's fields.
        Collection modules = module.getPlacedInstances();
        
        Iterator modulesEnum = modules.iterator();
        while (modulesEnum.hasNext()) {
            SignupModule module = (SignupModule)modulesEnum.next();
            // The module being edited is skipped by identity, and any instance whose database path
            // differs from the one entered on the general tab is skipped as well.
            if ( module == this.module ) {
                continue;
            }
            
            // Each instance's model must be a ComponentSettingsBean with a non-null databasePath,
            // because the path is compared by calling equals on it.
            ComponentSettingsBean settings = (ComponentSettingsBean)module.model;
            
            // Modules with a different database file are skipped.
            if ( !settings.databasePath.equals(generalTab.getDatabasePath())) {
                continue;
            }
            
            Collection currentProjectFields = module.assetGroup.fields;

            // Compare the field keys of both modules.
            Iterator iter = currentProjectFields.iterator();
            // Each field of the other instance is compared by HTML name with the fields in this
            // dialog's tree, and the inner loop ends at the first equal name.
            while (iter.hasNext()) {
                FormField currentProjectField = (FormField)iter.next();
                Collection externalProjectFields = fieldsTab.componentTree.getFields();
                Iterator externalIter = externalProjectFields.iterator();
                while (externalIter.hasNext()) {
                    FormField externalProjectField = (FormField)externalIter.next();
                    if (ComponentBean.getHtmlName(currentProjectField.control).equals(ComponentBean.getHtmlName(externalProjectField.control))) {
                        break;
                    }
                }
            }
        }
        
        return super.validateInput();
    }
}
