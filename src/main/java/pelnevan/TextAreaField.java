package pelnevan;

import org.apache.ecs.html.TextArea;

public final class TextAreaField extends TextArea {

    public static final long serialVersionUID = 3904817622345146590L;

    /**
     * The settings' name3 becomes the HTML name, name the CSS class and value the text.
     */
    public TextAreaField(TextAreaSettings textAreaSettings) {
        setName(textAreaSettings.name3);
        setRows(textAreaSettings.rows);
        setCols(textAreaSettings.columns);
        setClass(textAreaSettings.name);
        addElement(textAreaSettings.value);
    }
}
