package pelnevan;

import java.util.EventListener;

/**
 * Listener for items of a settings editor.
 */
public interface ItemChangeListener extends EventListener {

	/**
	 * Called only after acceptsItem has returned true for the same item.
	 */
	public void onItemAdded(ValueEvent context);
	public void onItemRemoved(ValueEvent context);
	/**
	 * Lets an editor refuse an item before onItemAdded is called.
	 */
	public boolean acceptsItem(ValueEvent context);
}
