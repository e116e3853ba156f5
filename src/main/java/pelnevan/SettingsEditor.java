package pelnevan;

import java.util.EventListener;

/**
 * Listener for items of a settings editor.
 */
public interface SettingsEditor extends EventListener {

	public void onItemAdded(Context context);
	public void onItemRemoved(Context context);
	/**
	 * Lets an editor refuse an item before onItemAdded is called.
	 */
	public boolean acceptsItem(Context context);
}
