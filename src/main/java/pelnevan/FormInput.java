/*
 * Copies a FormControl's html name, type, caption as value, css class, size, max length and
 * checked flag onto an html input element.
 */
package pelnevan;

import org.apache.ecs.html.Input;

public final class FormInput extends Input {

    public static final long serialVersionUID = 6881271623822464561L;

    public FormInput(FormControl formElement) {
        setName(formElement.htmlName);
        setType(formElement.type);
        setValue(formElement.caption);
        setClass(formElement.cssClass);
        setSize(formElement.size);
        setMaxlength(formElement.maxLength);
        setChecked(formElement.checked);
    }
}
