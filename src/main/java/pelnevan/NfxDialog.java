package pelnevan;

import com.almenix.nfc.api.NFXPort;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class NfxDialog extends JDialog {
	public static final long serialVersionUID = 6663917347360653078L;
	public boolean disposed;

	public NfxDialog(Frame owner) {
		// The owner argument is ignored; the dialog is parented to a fresh hidden Frame and is
		// non-modal, so show() supplies its own blocking loop.
		super(new Frame(), false);
		disposed = false;
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	public NfxDialog(Frame owner, String title) {
		super(new Frame(), title);
		disposed = false;
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	public final void dispose() {
		super.dispose();
		// The hidden Frame made for this dialog goes with it. That disposes this dialog again, so
		// only the first call does it.
		boolean first = !disposed;
		disposed = true;
		if (first) {
			getOwner().dispose();
		}
	}

	public final void processWindowEvent(WindowEvent e) {
		// A closed window tells the host the dialog ended and releases the wait in show().
		if (e.getID() == WindowEvent.WINDOW_CLOSED) {
			NFXPort.NFXEvent(1, null);
			disposed = true;
		} else

		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
			return;
		} else

		if (e.getID() == WindowEvent.WINDOW_OPENED)
			NFXPort.NFXEvent(0, null);
		super.processWindowEvent(e);
	}

	public final void show() {
		super.show();
		// keep the host's event queue running until the dialog is closed
		NFXPort.cueApiCalls = true;
		// Blocks the caller until dispose() or a closed event sets disposed; the final pump drains
		// calls queued during close.
		while (!disposed) {
			NFXPort.pumpNFX();
		}
		NFXPort.pumpNFX();
		NFXPort.cueApiCalls = false;
	}
}
