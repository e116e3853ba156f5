package pelnevan;

/**
 * Class for creation of the form fields from bundle by name prefix.
 */
public final class FormFieldFactory {

    /**
     * Creates form field from bundle by prefix and BundleStrings table.
     * @param namePrefix the name prefix.
     * @param resources the resources table.
     * @return created form field instance.
     */
    public static final FormField create(String namePrefix, BundleStrings resources) {
        FormField field = new FormField();

        // The NAME entry serves as both the style name and the form element name.
        field.label = StyleFactory.createStyle(resources.getString(namePrefix + ".NAME"), resources);

        // The TYPE value is compared case-insensitively. Any value other than TEXTAREA or SELECT
        // is passed to createInputOfType unchanged.
        if ("TEXTAREA".equalsIgnoreCase(resources.getString(namePrefix + ".TYPE"))) {
            field.control = FormElementFactory.createNamedTextArea(resources.getString(namePrefix + ".NAME"), resources);
        } else if ("SELECT".equalsIgnoreCase(resources.getString(namePrefix + ".TYPE"))) {
            field.control = FormElementFactory.createNamedSelect(resources.getString(namePrefix + ".NAME"), resources);
        } else {
            field.control = FormElementFactory.createInputOfType(resources.getString(namePrefix + ".TYPE"),
                                                                 resources.getString(namePrefix + ".NAME"),
                                                                 resources);
        }

        // A missing caption becomes "DEFAULT", and a missing custom or mandatory flag becomes
        // false.
        field.caption = resources.getStringOrDefault(namePrefix + ".CAPTION", "DEFAULT");
        field.custom = resources.getBoolean(namePrefix + ".CUSTOM", false);
        field.mandatory = resources.getBoolean(namePrefix + ".MANDATORY", false);

        return field;
    }
}
