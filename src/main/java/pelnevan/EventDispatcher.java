/*
 * Registers item-change and validation listeners in the inherited listenerList and dispatches
 * calls to them. Each listener type is keyed by a Class object that is resolved by name on first
 * use and cached in a static field. The fire methods walk the class/listener pairs from last to
 * first and call only pairs whose key matches. One event is created lazily and shared by every
 * matching listener, and the two check methods stop at the first refusal.
 */
package pelnevan;

public class EventDispatcher extends ValidatedPanel {
    /**
     * Null until first needed, when loadClass fills it.
     */
    public static Class itemChangeListenerClass;
    public static Class stateListenerClass;

    public final void addItemChangeListener(ItemChangeListener l) {
        listenerList.add(itemChangeListenerClass == null ?
             (Class) (itemChangeListenerClass = loadClass("pelnevan.ItemChangeListener")) : itemChangeListenerClass, l);
    }

    public final void removeItemChangeListener(ItemChangeListener l) {
        listenerList.remove(itemChangeListenerClass == null ?
             (Class) (itemChangeListenerClass = loadClass("pelnevan.ItemChangeListener")) : itemChangeListenerClass, l);
    }

    public final void addStateListener(ValidationListener l) {
        listenerList.add(stateListenerClass == null ?
             (Class) (stateListenerClass = loadClass("pelnevan.ValidationListener")) : stateListenerClass, l);
    }

    /**
     * Calls onItemAdded on each item-change listener; a null event is replaced by one sourced from
     * this panel, but only when such a listener exists.
     */
    public final void fireFieldChanged(ValueEvent e) {
        Object[] lclList = listenerList.getListenerList();

        for ( int i = lclList.length-2; i >= 0; i-=2 ) {
            if ( lclList[i] == (itemChangeListenerClass == null ?
                (Class) (itemChangeListenerClass = loadClass("pelnevan.ItemChangeListener")) : itemChangeListenerClass) ) {
                if (e == null) {
                    e = new ValueEvent(this);
                }
                ((ItemChangeListener) lclList[i+1]).onItemAdded(e);
            }
        }
    }

    /**
     * Same walk as fireFieldChanged, but calls onItemRemoved.
     */
    public final void fireFieldRejected(ValueEvent e) {
        Object[] lclList = listenerList.getListenerList();

        for ( int i = lclList.length-2; i >= 0; i-=2 ) {
            if ( lclList[i] == (itemChangeListenerClass == null ?
                (Class) (itemChangeListenerClass = loadClass("pelnevan.ItemChangeListener")) : itemChangeListenerClass) ) {
                if (e == null) {
                    e = new ValueEvent(this);
                }
                ((ItemChangeListener) lclList[i+1]).onItemRemoved(e);
            }
        }
    }

    /**
     * Returns false at the first item-change listener whose acceptsItem refuses, without asking
     * the rest; with no such listeners it returns true.
     */
    public final boolean fireValidating(ValueEvent e) {
        Object[] lclList = listenerList.getListenerList();

        for ( int i = lclList.length-2; i >= 0; i-=2 ) {
            if ( lclList[i] == (itemChangeListenerClass == null ?
                (Class) (itemChangeListenerClass = loadClass("pelnevan.ItemChangeListener")) : itemChangeListenerClass) ) {
                if (e == null) {
                    e = new ValueEvent(this);
                }
                boolean ok = ((ItemChangeListener) lclList[i+1]).acceptsItem(e);

                if ( !ok ) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same short-circuit as fireValidating, run over validation listeners with
     * acceptsStructureChange.
     */
    public final boolean allStatesReady() {
        Object[] lclList = listenerList.getListenerList();

        for ( int i = lclList.length-2; i >= 0; i-=2 ) {
            if ( lclList[i] == (stateListenerClass == null ?
                (Class) (stateListenerClass = loadClass("pelnevan.ValidationListener")) : stateListenerClass) ) {
                ValidationListener listener = (ValidationListener) lclList[i+1];

                if ( !listener.acceptsStructureChange() ) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError that keeps the original
     * exception as its cause.
     */
    public static final Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(cnf);
        }
    }
}
