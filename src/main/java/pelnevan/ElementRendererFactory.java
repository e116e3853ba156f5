/*
 * Picks the ECS renderer for a component bean: plain form inputs, buttons, selects and text areas
 * each get their own element class, and any other bean, or null, gives null.
 */
package pelnevan;

import com.almenix.nfc.api.DAssetManager;

import org.apache.ecs.ConcreteElement;

public final class ElementRendererFactory {

    public static final ConcreteElement createRenderer(ComponentBean componentBean, String scriptName, DAssetManager assetManager, int menuIndex) {
        // The instanceof checks run in order, so a bean that is a FormControl is never tested
        // against the other two types.
        if (componentBean instanceof FormControl) {
            // The type test ignores case, so "submit" or "Button" also takes the button path,
            // which needs the script name, asset manager and menu index.
            if (!"BUTTON".equalsIgnoreCase(((FormControl) componentBean).type) && !"SUBMIT".equalsIgnoreCase(((FormControl) componentBean).type)) {
                return new FormInput((FormControl) componentBean);
            } else {
                return createInputRenderer((FormControl) componentBean, scriptName, assetManager, menuIndex);
            }
        }
        if (componentBean instanceof SelectElement) {
            return new HtmlSelect((SelectElement) componentBean);
        }
        if (componentBean instanceof TextAreaSettings) {
            return new TextAreaField((TextAreaSettings) componentBean);
        }
        return null;
    }

    /**
     * A link control renders as a link. An imageAssetId of -1 renders as a plain input, and
     * anything else renders as an image button.
     */
    public static final ConcreteElement createInputRenderer(FormControl formControl, String scriptName, DAssetManager assetManager, int menuIndex) {
        if (formControl.link) {
            return new ActionLink(formControl, scriptName, assetManager, menuIndex);
        }
        if (formControl.imageAssetId == -1) {
            return new FormInput(formControl);
        }
        return new ImageButton(formControl, scriptName, assetManager, menuIndex);
    }

}
