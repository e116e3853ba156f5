package pelnevan;

import java.util.EventListener;

/**
 * Interface which gives opportunity to perform validation.
 */
public interface ValidationListener extends EventListener {
    /**
     * Implementers return whether the current input passes validation.
     */
    public boolean checkInput2();
}
