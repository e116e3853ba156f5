/*
 * Fills a new AdminBean from a BundleStrings source: automatic validation is read with true as the
 * fallback argument, and the user name and password are copied as strings.
 */
package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.AdminBean;

public final class AdminBeanBuilder {
  public static final AdminBean buildAdminBean(BundleStrings component) {
    AdminBean adminBean = new AdminBean();

    adminBean.automaticValidation = component.getBoolean("ADMIN.VALUE.AUTOMATICVALIDATION", true);

    adminBean.userName = component.getString("ADMIN.VALUE.USERNAME");
    adminBean.password = component.getString("ADMIN.VALUE.PASSWORD");


    return adminBean;
  }
}
