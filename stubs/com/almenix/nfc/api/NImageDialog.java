// Stand-in for the site-design program's API, not the real thing: the program's image picker.
package com.almenix.nfc.api;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class NImageDialog {

    /**
     * When set, the next show() takes this file instead of asking ("" is nothing chosen), and
     * clears it.
     */
    public static String nextChoice;

    /** Asks for an image file; answers its new asset id, -1 when nothing is chosen. */
    public int show() {
        String file = nextChoice;
        nextChoice = null;
        if (file == null) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("Images", "gif", "jpg", "jpeg", "png"));
            if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                return -1;
            }
            file = chooser.getSelectedFile().getPath();
        }
        if (file.length() == 0) {
            return -1;
        }
        return new DAssetManager().AddAsset(file, "Image", "images");
    }
}
