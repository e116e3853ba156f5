// Stand-in for the site-design program's API, not the real thing: a picture on a layout.
package com.almenix.nfc.api;

public class DDrawPicture extends DDrawObj {

    private boolean usePictureText;
    private int stretch;
    private String imageFile;
    private int style;
    private int styleValue;

    public void setUsePictureText(boolean use) {
        usePictureText = use;
    }

    public void setStretch(int stretch) {
        this.stretch = stretch;
    }

    public void setImageFile(String file) {
        imageFile = file;
    }

    public void SetStyle(int style, int value) {
        this.style = style;
        styleValue = value;
    }
}
