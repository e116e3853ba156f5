package pelnevan;

import com.almenix.nfxcomp.pelnevan.bean.AdminBean;

public final class AdminBeanBuilder {
  /**
   * Builds an AdminBean from the component's string bundle; automatic validation defaults to true
   * when the key is absent.
   */
  public static final AdminBean buildAdminBean(BundleStrings component) {
    AdminBean adminBean = new AdminBean();

    adminBean.automaticValidation = component.getBoolean("ADMIN.VALUE.AUTOMATICVALIDATION", true);

    // Primary and secondary text come from the username and password keys.
    adminBean.primaryText = component.getString2("ADMIN.VALUE.USERNAME");
    adminBean.secondaryText = component.getString2("ADMIN.VALUE.PASSWORD");


    return adminBean;
  }
}
