/*
 * Builds an HTML text area from a TextAreaSettings object: its constructor copies the name, row
 * and column counts and CSS class onto the element.
 */
package pelnevan;

import org.apache.ecs.html.TextArea;

public final class TextAreaField extends TextArea {

    public static final long serialVersionUID = 3904817622345146590L;

    /**
     * The settings' value becomes the text.
     */
    public TextAreaField(TextAreaSettings textAreaSettings) {
        setName(textAreaSettings.htmlName);
        setRows(textAreaSettings.rows);
        setCols(textAreaSettings.columns);
        setClass(textAreaSettings.cssClass);
        addElement(textAreaSettings.value);
    }
}
