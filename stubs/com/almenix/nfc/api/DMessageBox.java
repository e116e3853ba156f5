// Stand-in for the site-design program's API, not the real thing: the program's message box,
// here a line on the console.
package com.almenix.nfc.api;

public class DMessageBox {

    /** The text of the last message shown. */
    public static String lastMessage;

    public void Warning(String text) {
        show("Warning: ", text);
    }

    public void Alert(String text) {
        show("Alert: ", text);
    }

    private static void show(String kind, String text) {
        lastMessage = text;
        System.out.println(kind + text);
    }
}
