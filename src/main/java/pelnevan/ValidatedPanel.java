package pelnevan;

import java.awt.Dialog;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * ValidatedPanel provides ability for the panels which are
 * validated by input.
 */
public abstract class ValidatedPanel extends JPanel {

    /**
     * Each key is an error message and its value is the component to focus. A repeated message
     * replaces the earlier entry.
     */
    public Map errors = new HashMap();

    /**
     * Checks user input.
     * @return <code>true</code> if check is passed.
     */
    public boolean checkInput() {
        return true;
    }

    /**
     * Shows errors.
     * @param panel validated panel.
     * @param dialog dialog to show errors in.
     */
    public final void showErrors(ValidatedPanel panel, Dialog dialog) {
        // One modal dialog is shown per message, with focus requested on that message's component
        // before the dialog opens.
        for (Iterator es = panel.errors.keySet().iterator(); es.hasNext();) {
            String message = (String) es.next();
            ((JComponent) panel.errors.get(message)).requestFocus();
            // TODO: i18n
            JOptionPane.showMessageDialog(dialog, message, "Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }
}
