/*
 * Renders a form element's fields as HTML table rows using the ECS library, with the error text
 * chosen by the element's displayMode. For each field, addFieldRows makes a label cell, a cell
 * holding the on-error text from renderCellContent, and a cell from the field's renderer, while
 * renderErrorsCell gives the separate errors text. Both error methods look up a message pattern
 * keyed by the script language name and fill it in.
 */
package pelnevan;

import com.almenix.nfc.api.DAssetManager;

import java.io.StringWriter;
import java.util.Iterator;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

public final class FormRowBuilder {

	public static final String renderCellContent(ComponentBean source, NamedValue model, ElementSettings element, DAssetManager assetManager, int context, BundleStrings resources) {
		// The HTML name comes from whichever of the three control types the source is; any other
		// type leaves it null.
		String elementName = null;
		String errorsText = null;
		if (source instanceof FormControl)
			elementName = ((FormControl) source).htmlName;
		else

		if (source instanceof SelectElement)
			elementName = ((SelectElement) source).htmlName;
		else

		if (source instanceof TextAreaSettings)
			elementName = ((TextAreaSettings) source).htmlName;
		// Modes 1 and 4 put the marker image in the cell; for example, mode 2 gives "" here but a
		// filled errors cell, and mode 3 gives null from both methods.
		switch (element.displayMode) {
		case 0:
		case 2:
			errorsText = "";
			break;

		case 1:
		case 4:
			StringWriter imageStr = new StringWriter();
			IMG image = new IMG();
			image.setSrc(AssetUtil.getAssetUrl(element.errorMarkImageId, context, assetManager));
			image.output(imageStr);
			// The pattern key is the script language plus ".ONERROR", e.g. "PHP.ONERROR".
			errorsText = MessageFormatter.format(ScriptNames.onErrorName(model.name, resources), new Object[] {
				elementName, imageStr
			});
			break;

		case 3:
		default:
			break;
		}
		return errorsText;
	}

	public static final String renderErrorsCell(NamedValue model, ElementSettings element, String src, BundleStrings resources) {
		String errors = null;
		switch (element.displayMode) {
		case 0:
			errors = "";
			break;

		case 1:
		case 3:
		default:
			break;

		case 2:
		case 4:
			errors = MessageFormatter.format(ScriptNames.errorsName(model.name, resources), new Object[] {
				src
			});
			break;
		}
		return errors;
	}

	public static final void addFieldRows(Form f, ElementSettings element, NamedValue model, String src, DAssetManager assetManager, int context, BundleStrings resources) {
		for (Iterator iter = element.fields.iterator(); iter.hasNext();) {
			FormField field = (FormField) iter.next();
			TD cellName = new TD();
			TR tableRow = new TR();
			Span elementLabel = new Span();
			elementLabel.setClass(field.label.cssClass);
			elementLabel.addElement(field.label.text);
			cellName.addElement(elementLabel);
			cellName.setNoWrap(true);
			tableRow.addElement(cellName);
			TD cellControl = new TD();
			// The error text is built before the PHP rename below, so it carries the name without
			// "[]".
			cellControl.addElement(renderCellContent(field.control, model, element, assetManager, context, resources));
			cellControl.setNoWrap(true);
			tableRow.addElement(cellControl);
			// PHP needs the "[]" suffix to receive multi-valued fields as arrays
			if ("PHP".equalsIgnoreCase(model.name)) {
				if ((field.control instanceof FormControl) && "CHECKBOX".equalsIgnoreCase(((FormControl) field.control).type)) {
					// From here on, field refers to the clone, which only the renderer call below
					// uses.
					field = (FormField) field.clone();
					((FormControl) field.control).htmlName = ((FormControl) field.control).htmlName.concat("[]");
				}
				if (field.control instanceof SelectElement) {
					field = (FormField) field.clone();
					((SelectElement) field.control).htmlName = ((SelectElement) field.control).htmlName.concat("[]");
				}
			}
			tableRow.addElement(new TD().addElement(ElementRendererFactory.createRenderer(field.control, src, assetManager, context)));
			f.addElement(tableRow);
		}

	}
}
