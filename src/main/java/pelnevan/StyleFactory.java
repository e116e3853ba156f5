package pelnevan;

/**
 * Creation module for Styles.
 * 
 */
public final class StyleFactory {

    /**
     * Create a default set of Styles.
     */
    public static final TextComponent createDefaultStyle(final BundleStrings resources) {
        return StyleFactory.createStyle("DEFAULT", resources);
    }
    
    /**
     * Create a predefined style based on the key.
     * @param key the prefix of the resource keys
     * @return the style read from the resources
     */
    public static final TextComponent createStyle(final String key, final BundleStrings resources) {
        TextComponent style = new TextComponent();
        // Keys are formed as prefix plus suffix; for "DEFAULT" the text comes from
        // "DEFAULT.LABEL.TEXT", and missing keys give an empty string.
        style.cssClass = resources.getStringOrDefault(key + ".LABEL.CSS", "");
        style.text = resources.getStringOrDefault(key + ".LABEL.TEXT", "");
        return style;
    }
}
