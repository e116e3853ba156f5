package pelnevan;

import java.awt.Container;

/**
 * Factory class to create appropriate controls for a given
 * fieldwidget type.
 */
public final class EditorFactory {

    /**
     * Create the appropriate editor for a given field type.
     * 
     * @param fieldType An <code>int</code> holding the number of the type.
     * @return A <code>Container</code> object to edit the field type.
     */
    public static final Container createEditor(int fieldType) {
        // The type numbers are not in editor order: 1 is the text area and 2 the select field.
        switch (fieldType) {
            case 0 :
                return new TextFieldEditor();
            case 2 :
                return new SelectFieldEditor();
            case 1 :
                return new TextAreaEditorPanel();
            case 3 :
                return new AttributeEditorPanel();
            case 4 :
                return new AttributeEditorPanel();
			case 5 :
				return new ImageTextLinkEditor();
			case 6 :
				return new TextFieldEditorPanel();
            default : 
                // Unknown type numbers throw, so callers must pass 0 to 6.
                throw new UnsupportedOperationException("Can not find an editor for " + fieldType);
        }
    }
}
