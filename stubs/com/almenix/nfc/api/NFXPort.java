// Stand-in for the site-design program's API, not the real thing: the link to the program's
// event loop, which a component's dialog keeps running while it waits.
package com.almenix.nfc.api;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;

public class NFXPort {

    /** Set while a component waits in pumpNFX. */
    public static boolean cueApiCalls;

    /** Tells the program of a dialog event (0 opened, 1 closed); the stand-in has no use for it. */
    public static void NFXEvent(int event, Object data) {
    }

    /**
     * Lets the program run once while the caller waits: on the event dispatch thread one pending
     * event is dispatched, so the waiting dialog still answers; otherwise it sleeps 10 ms.
     */
    public static void pumpNFX() {
        if (EventQueue.isDispatchThread()) {
            EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
            if (queue.peekEvent() != null) {
                try {
                    AWTEvent event = queue.getNextEvent();
                    Object source = event.getSource();
                    if (event instanceof ActiveEvent) {
                        ((ActiveEvent) event).dispatch();
                    } else if (source instanceof Component) {
                        ((Component) source).dispatchEvent(event);
                    } else if (source instanceof MenuComponent) {
                        ((MenuComponent) source).dispatchEvent(event);
                    }
                } catch (InterruptedException e) {
                }
                return;
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }
}
