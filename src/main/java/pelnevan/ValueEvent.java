/*
 * Event whose source is the component and which carries an optional value; the one-argument
 * constructor leaves value null.
 */
package pelnevan;

import java.util.EventObject;

public final class ValueEvent extends EventObject {

    public Object value;

    public ValueEvent(Object component) {
        super(component);
    }

    public ValueEvent(Object component, Object value) {
        super(component);
        this.value = value;
    }
}
