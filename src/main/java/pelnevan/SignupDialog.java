package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.pelnevan.module.SignupModule;

import java.awt.HeadlessException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;

public final class SignupDialog extends SettingsDialog {

    private SignupModule module;
    
    public SignupDialog(SignupModule module, JFrame owner, String oldName, ElementSettings settings, ComponentSettingsBean projectModel, String projectPath) throws HeadlessException {
        super(owner, oldName, settings, projectModel, projectPath);
        this.module = module;
    }

    public final boolean validateInput() {
        // Looks at the other modules that post to the same form action and walks their field keys
        // against this dialog's fields.
        Collection modules = module.getAllModules();
        
        Iterator modulesEnum = modules.iterator();
        while (modulesEnum.hasNext()) {
            SignupModule module = (SignupModule)modulesEnum.next();
            if ( module == this.module ) {
                continue;
            }
            
            ComponentSettingsBean settings = (ComponentSettingsBean)module.model;
            
            // Modules with a different form action are skipped.
            if ( settings.formAction.equals(generalTab.getFormAction()) == false) {
                continue;
            }
            
            Collection currentProjectFields = module.fields.entries;

            // Compare the field keys of both modules.
            Iterator iter = currentProjectFields.iterator();
            while (iter.hasNext()) {
                FieldItem currentProjectField = (FieldItem)iter.next();
                Collection externalProjectFields = fieldsTab.componentTree.getItems();
                Iterator externalIter = externalProjectFields.iterator();
                while (externalIter.hasNext()) {
                    FieldItem externalProjectField = (FieldItem)externalIter.next();
                    // A match only ends the inner loop; nothing is recorded, so the result comes
                    // from super.validateInput alone.
                    if (ComponentBean.getValue(currentProjectField.key).equals(ComponentBean.getValue(externalProjectField.key))) {
                        break;
                    }
                }
            }
        }
        
        return super.validateInput();
    }
}
