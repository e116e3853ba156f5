package pelnevan;

import com.almenix.nfc.api.DAssetManager;

import org.apache.ecs.html.A;

/**
 * A text link that submits the named form when clicked.
 */
public final class ActionLink extends A {
  public static final long serialVersionUID = 1730164873412399285L;

  /**
   * The form is looked up as document.<formName>, so "login" gives
   * javascript:document.login.submit();.
   */
  public ActionLink(FormControl linkSettings, String formName, DAssetManager assetManager,
      int index) {

    // The caption is the link text; the asset manager and index are not needed for a text link.
    this.setHref(new StringBuffer().append("javascript:document.").append(formName)
        .append(".submit();").toString());
    this.addElement(linkSettings.caption);
    this.setClass(linkSettings.cssClass);
  }
}
