/*
 * Asks the user to confirm a structure change in a modal dialog with a warning label, a
 * hide-warning checkbox and OK and Cancel buttons. showDialog blocks until the dialog closes and
 * then returns the recorded result, and isHideWarning is read afterwards. Each button stores its
 * result and disposes the dialog, and any other way of closing keeps the initial cancel result.
 */
package pelnevan;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public final class StructureChangeDialog extends JDialog {
    /**
     * The values showDialog can return.
     */
    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;

    private JLabel warningLabel;
    private JCheckBox hideWarningBox;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Starts as cancel, so closing the window without pressing OK reports cancel.
     */
    private int result = RESULT_CANCEL;

    /**
     * message becomes the dialog title, while the label text comes from the resources. The root
     * pane asks for 330 by 220 pixels before pack sizes the window.
     */
    public StructureChangeDialog(Dialog parent, String message) throws HeadlessException {
        super(parent, message, true);
        setModal(true);
        setResizable(false);
        getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        getRootPane().setMinimumSize(new Dimension(330, 220));
        getRootPane().setPreferredSize(new Dimension(330, 220));

        initComponents();
    }

    /**
     * show() on a modal dialog returns only after the dialog is hidden or disposed, so result is
     * final when it is read.
     */
    public final int showDialog() {
        show();

        return result;
    }

    public final boolean isHideWarning() {
        return hideWarningBox.isSelected();
    }

    public final void initComponents() {
        warningLabel = new JLabel(AppContext.resources.getString("label.structurechangedialog.warning"));
        hideWarningBox = new JCheckBox(AppContext.resources.getString("label.structurechangedialog.hidewarning"));

        cancelButton = new JButton(AppContext.resources.getString("label.button.cancel"));
        okButton = new JButton(AppContext.resources.getString("label.button.ok"));

        JPanel buttonPanel = new JPanel();

        // The glue pushes both buttons to the right, with a 20-pixel gap between them.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        buttonPanel.add(cancelButton);

        JPanel centerPane = new JPanel();

        centerPane.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(""),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        centerPane.setLayout(new GridBagLayout());
        // One constraints object is reused for both grids, and anchor stays LINE_START until the
        // button row switches it to LINE_END.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        centerPane.add(warningLabel, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0;
        // The checkbox is indented 5 pixels and placed 10 pixels below the label.
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        centerPane.add(hideWarningBox, gridBagConstraints);

        JPanel mainPane = new JPanel();

        mainPane.setLayout(new GridBagLayout());

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        mainPane.add(centerPane, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        mainPane.add(buttonPanel, gridBagConstraints);

        getContentPane().add(mainPane);

        // Fonts are applied before pack, so the window size follows the smaller font.
        ComponentFonts.applySmallFont(getContentPane());

        pack();

        // The listeners are added after pack. Each one sets result before calling dispose, which
        // ends the blocking show.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = RESULT_OK;

                dispose();
            }
        });

        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = RESULT_CANCEL;

                dispose();
            }
        });
    }
}
