package pelnevan;

import java.util.EventListener;

/**
 * Interface which gives opportunity to perform validation.
 */
public interface ValidationListener extends EventListener {
    /**
     * Implementers return whether a change of the field structure may go on.
     */
    public boolean acceptsStructureChange();
}
