/*
 * An HTML IMG whose source is the control's image asset URL, whose class is its CSS class, and
 * whose click submits the named form. For example, formName order gives document.order.submit();
 */
package pelnevan;

import com.almenix.nfc.api.DAssetManager;

import org.apache.ecs.html.IMG;

public final class ImageButton extends IMG {
  public static final long serialVersionUID = -8905375273355552150L;

  public ImageButton(FormControl buttonSettings, String formName, DAssetManager assetManager,
      int index) {

    this.setSrc(AssetUtil.getAssetUrl(buttonSettings.imageAssetId, index, assetManager));

    this.setOnClick(new StringBuffer().append("document.").append(formName).append(".submit();")
        .toString());
    this.setClass(buttonSettings.cssClass);
  }
}
