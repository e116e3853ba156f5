/*
 * Builds an HTML select element from a SelectElement, taking its name, CSS class and sizing, and
 * adding one option for each entry of its values.
 */
package pelnevan;

import java.util.Iterator;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

public final class HtmlSelect extends Select {

	public static final long serialVersionUID = -7331151350770452630L;
	
	public HtmlSelect(SelectElement selectElem) {
        setName(selectElem.htmlName);
        
        // A DROPDOWN type always renders as single-select with size 0. Other types take multiple
        // and size from the element.
        if ("DROPDOWN".equals(selectElem.type)) {
        	setMultiple(false);
        	setSize(0);
        }
        else {
        	setMultiple(selectElem.multiple);
        	setSize(selectElem.size);
        }
        
        setClass(selectElem.cssClass);
        
        // A null values list gives a select with no options.
        if (selectElem.values != null) {
			Iterator optionsIter = selectElem.values.iterator();
			while (optionsIter.hasNext()) {
				// Each option is shown with its name as the label and its value as the submitted value.
				AdminAccount option = (AdminAccount)optionsIter.next();
				Option htmlOption = new Option(option.name, option.value);
				htmlOption.addElement(option.name);
				htmlOption.setSelected(option.selected);
				addElement(htmlOption);
			}
        }
	}
}
