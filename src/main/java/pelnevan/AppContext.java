package pelnevan;

import com.almenix.nfc.api.DAssetManager;

/**
 * Shared state of the editor user interface.
 */
public final class AppContext{
	
	/**
	 * Static fields set elsewhere before the panels that read them are built; they are null until
	 * then.
	 */
	public static String startPath;
	public static DAssetManager assetManager;
	/**
	 * Unlike the other fields, this one is created when the class loads.
	 */
	public static ComboBoxAutoCompleter
	    autoCompleter = new ComboBoxAutoCompleter();
	public static BundleStrings resources;
}
