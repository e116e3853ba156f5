/*
 * Edits a named field that is shown as text, an image or a link, together with its CSS class.
 * Three radio buttons in one group pick the mode, with text as the default. Clicking any of them
 * calls updateEditable, which makes only the matching input editable. The browse button opens an
 * image dialog and stores the chosen asset id and its URL. checkInput validates in a fixed order
 * and stops at the first failure, recording the message together with the component at fault.
 */
package pelnevan;

import com.almenix.nfc.api.NImageDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class ImageTextLinkEditor extends ValidatedPanel implements ActionListener {

    public JLabel nameLabel;
    public JTextField nameField;

    public JLabel cssLabel;
    public EditableComboBox cssSelector;
    
    public JRadioButton textRadio;
    public JTextField textField;
    public JRadioButton linkRadio;
    public JTextField linkField;
    public JRadioButton imageRadio;
    public JTextField imageField;
    public JButton browseButton;

    /**
     * -1 means no image has been chosen. checkInput rejects image mode while this is -1, and
     * updateEditable only shows a URL for other values.
     */
    public int imageId = -1;

    public ImageTextLinkEditor() {
        buildUi();
    }

    public final void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if ( source == imageRadio || source == textRadio || source == linkRadio) {
            updateEditable();
        }
    }

    public final boolean checkInput() {
        // Earlier messages are cleared, and each check returns at once, so at most one message is
        // recorded per run and later fields are not checked.
        errors.clear();

        // A name may not contain a space, a double quote or a single quote; a name such as my
        // field fails here. Because this check runs before the empty check, an empty name is
        // reported by the next one.
        if (nameField.getText().indexOf(" ") != -1
        	|| nameField.getText().indexOf("\"") != -1
        	|| nameField.getText().indexOf("'") != -1) {
            errors.put(AppContext.resources.getString("label.notallowedchars.error"), nameField);
            return false;
        }

        if (nameField.getText().length() == 0) {
            errors.put(AppContext.resources.getString("label.nameempty.error"), nameField);
            return false;
        }

        // Only the input of the selected mode is checked, so the other inputs may be empty.
        if (textRadio.isSelected()) {
            if (textField.getText().length() == 0) {
                errors.put(AppContext.resources.getString("label.textempty.error"), textField);
                return false;
            }
        }

        if (imageRadio.isSelected()) {
            if (imageId == -1) {
                errors.put(AppContext.resources.getString("label.imageempty.error"), browseButton);
                return false;
            }
        }

        if (linkRadio.isSelected()) {
            if (linkField.getText().length() == 0) {
                errors.put(AppContext.resources.getString("label.linkempty.error"), linkField);
                return false;
            }
        }

        return true;
    }

    public final String getCssClass() {
        return cssSelector.getText();
    }

    public final void setCssClass(final String className) {
        cssSelector.setSelectedItem(className);
    }
    
    /**
     * These override the Component name accessors, so any code that asks this panel for its name
     * gets the name field's text.
     */
    public final String getName() {
        return nameField.getText();
    }

    public final void setName(final String text) {
        nameField.setText(text);
    }

    public final void setNameEnabled(final boolean status) {
        nameField.setEnabled(status);
    }

    public final String getTextValue() {
        return textField.getText();
    }

    public final void setTextValue(final String text) {
        textField.setText(text);
    }

    public final String getLinkValue() {
        return linkField.getText();
    }

    public final void setLinkValue(final String text) {
        linkField.setText(text);
    }

    public final boolean isImageSelected() {
        return imageRadio.isSelected();
    }

    public final void setImageSelected(final boolean status) {
        imageRadio.setSelected(status);
    }

    public final boolean isLinkSelected() {
        return linkRadio.isSelected();
    }

    public final void setLinkSelected(final boolean status) {
        linkRadio.setSelected(status);
    }

    public final void updateEditable() {
        // Show the image location if an image is chosen
        if (this.imageId != -1) {
            // Rebuilds the shown URL from imageId through the shared asset manager, so the field
            // matches the last image chosen.
            imageField.setText(AssetUtil.getAssetUrl(this.imageId, 0, AppContext.assetManager));
        }

        // The image path and browse button follow the image radio, and the text and link fields
        // each follow their own radio.
        imageField.setEditable(imageRadio.isSelected());
        browseButton.setEnabled(imageRadio.isSelected());
        textField.setEditable(textRadio.isSelected());
        linkField.setEditable(linkRadio.isSelected());
    }

    public final void buildUi() {
        nameLabel = new JLabel(AppContext.resources.getString("label.editor.name"));
        nameField = new JTextField();

        cssLabel = new JLabel(AppContext.resources.getString("label.editor.css"));
        cssSelector = new EditableComboBox();

        textRadio = new JRadioButton(AppContext.resources.getString("label.buttonff.text"));
        textField = new JTextField();

        linkRadio = new JRadioButton(AppContext.resources.getString("label.editor.link"));
        linkField = new JTextField();

        imageRadio = new JRadioButton(AppContext.resources.getString("label.editor.image"));
        imageField = new JTextField();
        imageField.setPreferredSize(new Dimension(150, 25));
        browseButton = new JButton("...");

        // The group keeps only one of the three modes selected at a time.
        ButtonGroup bg = new ButtonGroup();
        bg.add(this.textRadio);
        bg.add(this.linkRadio);
        bg.add(this.imageRadio);

        setLayout(new GridBagLayout());

        // Rows are name, CSS class, text, image with the browse button in a third column, and
        // link. Labels and radios go in column 0 and inputs in column 1.
        GridBagConstraints cn = new GridBagConstraints();
        cn.anchor = GridBagConstraints.LINE_START;
        cn.fill = GridBagConstraints.HORIZONTAL;
        cn.insets = new Insets(0, 5, 0, 5);

        cn.gridx = 0;
        cn.gridy = 0;
        cn.insets = new Insets(0, 0, 10, 0);
        add(this.nameLabel, cn);

        cn.gridx = 1;
        cn.gridy = 0;
        add(this.nameField, cn);
        
        cn.gridx = 0;
        cn.gridy = 1;
        add(this.cssLabel, cn);

        cn.gridx = 1;
        cn.gridy = 1;
        add(this.cssSelector, cn);
        
        cn.gridx = 0;
        cn.gridy = 2;
        add(this.textRadio, cn);

        cn.gridx = 1;
        cn.gridy = 2;
        add(this.textField, cn);

        cn.gridx = 0;
        cn.gridy = 3;
        add(this.imageRadio, cn);

        cn.gridx = 1;
        cn.gridy = 3;
        add(this.imageField, cn);

        cn.gridx = 2;
        cn.gridy = 3;
        cn.insets = new Insets(0, 10, 10, 0);
        add(this.browseButton, cn);

        cn.gridx = 0;
        cn.gridy = 4;
        cn.insets = new Insets(0, 0, 10, 0);
        add(this.linkRadio, cn);

        cn.gridx = 1;
        cn.gridy = 4;
        add(this.linkField, cn);

        ComponentFonts.applySmallFont(this);

        // setSelected does not fire action events, so the default text selection made at the end
        // does not call updateEditable. The fields keep their initial editable state until a radio
        // is clicked or updateEditable is called.
        this.imageRadio.addActionListener(this);
        this.textRadio.addActionListener(this);
        this.linkRadio.addActionListener(this);

        // Browse Button
        this.browseButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ev) {
                            NImageDialog imageDialog = new NImageDialog();

                            int id = imageDialog.show();
                            // A dialog result of -1 leaves the previous image id and URL in place,
                            // while any other id replaces both.
                            if (id != -1) {
                                ImageTextLinkEditor.this.imageId = id;
                                ImageTextLinkEditor.this.imageField.setText(AssetUtil.getAssetUrl(ImageTextLinkEditor.this.imageId, 0, AppContext.assetManager));
                            }
                        }
                    });

        // Text as default field.
        this.textRadio.setSelected(true);
    }
}
