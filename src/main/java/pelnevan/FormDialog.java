/*
 * Base dialog with a tabbed content area above right-aligned OK and Cancel buttons, whose outcome
 * is read from result. buildLayout creates the panels and wires the buttons, so the buttons exist
 * only after it has run; showDialog then calls show and returns result, 0 after a validated OK and
 * -1 otherwise. validateInput is the hook OK consults, and acceptsStructureChange shows a
 * StructureChangeDialog while unchanged is false.
 */
package pelnevan;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;

public class FormDialog extends NfxDialog {

    public JFrame frame;
    public JPanel buttonPanel;
    /**
     * Starts true; while false, acceptsStructureChange shows the structure change warning before
     * returning.
     */
    public boolean unchanged;
    public JPanel contentPanel;
    public JButton cancelButton;
    public JButton okButton;
    /**
     * Stays -1 until OK passes validateInput and sets 0; Cancel resets it to -1.
     */
    public int result = -1;
    public JTabbedPane tabbedPane;

    public FormDialog(JFrame owner, String title) throws HeadlessException {
        super(owner, title);
        frame = owner;
        unchanged = true;
    }

    public final int showDialog() {
        // Whatever result holds when show returns is handed back, so the value depends on which
        // listener ran before dispose.
        show();
        return result;
    }

    public final boolean acceptsStructureChange() {
        if (!unchanged) {
            StructureChangeDialog structureChangeDialog = new StructureChangeDialog(this, AppContext.resources.getString("title.removechange"));
            // Centres the warning over this dialog: at (100, 50) with size 505×420 and a 300×150
            // warning, the warning lands at (202, 185).
            structureChangeDialog.setLocation((int) getLocation().getX() + ((int) (getSize().getWidth() - structureChangeDialog.getSize().getWidth()) / 2), (int) getLocation().getY() + ((int) (getSize().getHeight() - structureChangeDialog.getSize().getHeight()) / 2));
            if (structureChangeDialog.showDialog() == StructureChangeDialog.RESULT_OK) {
                // Only an OK answer updates unchanged, taking the warning's hide flag, so choosing
                // to hide it stops later calls from asking; any other answer leaves unchanged
                // false.
                unchanged = structureChangeDialog.isHideWarning();
            }
        }
        // The result is true whether or not the warning was shown or accepted.
        return true;
    }

    /**
     * Feeds the CSS classes of labels, controls and error events into the shared autocompleter.
     * Only the three listed control types contribute error events.
     */
    public final static void localizeForm(ElementSettings elementSettings) {
        for (FormField field : (Collection<FormField>) elementSettings.fields) {
            // Label and control CSS classes go in for every field, even when the control has no
            // error events.
            AppContext.autoCompleter.addIfAbsent(field.label.cssClass);
            AppContext.autoCompleter.addIfAbsent(field.control.cssClass);
            Collection items = null;
            if (field.control instanceof FormControl) {
                items = ((FormControl) field.control).items;
            } else if (field.control instanceof TextAreaSettings) {
                items = ((TextAreaSettings) field.control).items;
            } else if (field.control instanceof SelectElement) {
                items = ((SelectElement) field.control).items;
            }
            // items stays null for any other control type or when the control has none, and such
            // fields add no error CSS.
            if (items != null) {
                for (ComponentProperties errorEvent : (Collection<ComponentProperties>) items) {
                    AppContext.autoCompleter.addIfAbsent(errorEvent.css);
                }
            }
        }
    }

    public void buildLayout() {
        setResizable(false);
        frame.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        setSize(new Dimension(505, 420));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920×1080 screen this puts the top-left corner at (713, 362).
        setLocation((screenSize.width / 2) - 247, (screenSize.height / 2) - 178);
        cancelButton = new JButton(AppContext.resources.getString("label.button.cancel"));
        okButton = new JButton(AppContext.resources.getString("label.button.ok"));
        // Equal minimum, maximum and preferred sizes keep both buttons at 101×25 under BoxLayout,
        // whose horizontal glue pushes them to the right edge.
        okButton.setMaximumSize(new Dimension(101, 25));
        okButton.setMinimumSize(new Dimension(101, 25));
        okButton.setPreferredSize(new Dimension(101, 25));
        cancelButton.setMaximumSize(new Dimension(101, 25));
        cancelButton.setMinimumSize(new Dimension(101, 25));
        cancelButton.setPreferredSize(new Dimension(101, 25));
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);
        okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                // A failed validation leaves the dialog open and result unchanged.
                if (validateInput()) {
                    result = 0;
                    dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                result = -1;
                dispose();
            }
        });
        // Closing the window by its frame control cancels the dialog, which then returns -1.
        addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent windowEvent) {
                dispose();
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        contentPanel = new JPanel(new GridBagLayout());
        tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        contentPanel.add(tabbedPane, gridBagConstraints);
        // add copies the constraints, so changing the same object for the button panel leaves the
        // tabbed pane at row 0 anchored south.
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 4, 4);
        contentPanel.add(buttonPanel, gridBagConstraints);
    }

    public boolean validateInput() {
        // Accepts any input; an override returning false keeps OK from closing the dialog.
        return true;
    }

}
