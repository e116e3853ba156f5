package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.SecureBean;

public final class SecureBeanFactory {
    public static final SecureBean createSecureBean(BundleStrings settings) {
        SecureBean secureBean = new SecureBean();

        // securityLevel holds the bitwise OR of the two level constants.
        secureBean.showLogo = false;
        secureBean.securityLevel = SecureBean.levelBasic | SecureBean.levelFull;

        return secureBean;
    }
}
