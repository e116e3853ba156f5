package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.SecureBean;

public final class SecureBeanFactory {
    public static final SecureBean createSecureBean(BundleStrings settings) {
        SecureBean secureBean = new SecureBean();

        // timeoutMinutes holds the bitwise OR of the two level constants, not a number of minutes.
        secureBean.encrypted = false;
        secureBean.timeoutMinutes = SecureBean.levelBasic | SecureBean.levelFull;

        return secureBean;
    }
}
