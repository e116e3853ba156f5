package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

/**
 * Creates the default component settings.
 */
public final class SettingsDefaults {

    public static final ComponentSettingsBean createDefault() {
    	ComponentSettingsBean settings = new ComponentSettingsBean();
    	settings.adminEmail = "";
    	settings.smtpServer = "";
    	// New components start with PHP and the "customers.csv" database file.
    	settings.databasePath = "customers.csv";
    	settings.name = "PHP";
        return settings;
    }

}
