/*
 * A row made of a left label, an integer spinner and a right label, laid out from the top left.
 * The spinner starts at 0, steps by 1 and has a minimum of 0 and no maximum.
 */
package pelnevan;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner for a non-negative number between two labels.
 */
public final class UnitField extends JPanel {

    private String leftText;
    private String rightText;

    private JLabel leftLabel;
    private JLabel rightLabel;
    private JSpinner spinner;

    public UnitField(String left, String right) {
        // The texts are stored before buildUi because it reads them to create the labels.
        this.leftText = left;
        this.rightText = right;

        buildUi();
    }

    public final int getValue() {
        // The number model holds Integer values, so the cast holds for values set through setValue
        // or by the spinner arrows.
        return ((Integer) this.spinner.getValue()).intValue();
    }

    public final void setValue(int value) {
        this.spinner.setValue(new Integer(value));
    }

    public final void setEditorMinimumSize(Dimension size) {
        this.spinner.getEditor().setMinimumSize(size);
    }

    public final void setEditorPreferredSize(Dimension size) {
        this.spinner.getEditor().setPreferredSize(size);
    }

    /**
     * Overrides the Component enable(boolean) method and only enables or disables the spinner,
     * leaving the labels unchanged.
     */
    public final void enable(boolean tf) {
        this.spinner.setEnabled(tf);
    }

    public final void buildUi() {
        this.leftLabel = new JLabel(this.leftText);
        this.rightLabel = new JLabel(this.rightText);
        this.spinner = new JSpinner(new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(1)));
        this.spinner.getEditor().setMinimumSize(new Dimension(30, 15));
        this.spinner.getEditor().setPreferredSize(new Dimension(30, 15));

        setLayout(new GridBagLayout());

        GridBagConstraints cn = new GridBagConstraints();
        cn.anchor = GridBagConstraints.NORTHWEST;
        cn.fill = GridBagConstraints.NONE;

        cn.gridx = 0;
        cn.gridy = 0;
        cn.weightx = 0.0;
        cn.weighty = 0.0;
        cn.insets = new Insets(0, 0, 0, 10);
        add(this.leftLabel, cn);

        cn.gridx = 1;
        cn.gridy = 0;
        cn.insets = new Insets(0, 0, 0, 10);
        add(this.spinner, cn);

        cn.gridx = 2;
        cn.gridy = 0;
        // Only the right label takes extra width and height, so the left label and spinner stay
        // packed at the top left.
        cn.weightx = 1.0;
        cn.weighty = 1.0;
        cn.insets = new Insets(0, 0, 0, 0);
        add(this.rightLabel, cn);
    }
}
