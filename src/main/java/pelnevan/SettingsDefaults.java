package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

/**
 * Creates the default component settings.
 */
public final class SettingsDefaults {

    public static final ComponentSettingsBean createDefault() {
    	ComponentSettingsBean settings = new ComponentSettingsBean();
    	settings.helpText = "";
    	settings.fieldLabel = "";
    	// New components start with PHP and the "customers.csv" form action.
    	settings.formAction = "customers.csv";
    	settings.name = "PHP";
        return settings;
    }

}
