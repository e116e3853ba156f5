package pelnevan;

import org.apache.ecs.html.Input;

public final class FormInput extends Input {

    public static final long serialVersionUID = 6881271623822464561L;

    /**
     * The control's width becomes the input size, its height becomes maxlength, and required
     * becomes checked.
     */
    public FormInput(FormControl formElement) {
        setName(formElement.htmlName);
        setType(formElement.type);
        setValue(formElement.caption);
        setClass(formElement.cssClass);
        setSize(formElement.width);
        setMaxlength(formElement.height);
        setChecked(formElement.required);
    }
}
