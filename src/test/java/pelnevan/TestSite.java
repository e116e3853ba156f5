package pelnevan;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The host's part for the tests, as the example does it: a small site in the stand-in, the
 * code base, a fresh profile folder, components placed as a saved site restores them.
 */
public final class TestSite {

    public static DNode home;
    public static DNode members;
    public static DNode denied;
    public static DAssetManager assets;
    public static int page;

    /** A new site and an empty store. */
    public static void reset() throws Exception {
        // Each reset makes a new empty profiles folder, so the store starts absent.
        System.setProperty("nfx.codebase", "codebase");
        File profiles = Files.createTempDirectory("profiles").toFile();
        System.setProperty("nfx.profilespath", profiles.getPath());
        home = DNode.createHome("index");
        members = home.addChild("members");
        denied = home.addChild("denied");
        // Members is the current page, where modules are placed; index and denied serve the page
        // trees.
        DNode.setCurrent(members);
        assets = new DAssetManager();
        // The members asset index, passed to onPublish.
        page = assets.AddAsset(members);
        DMessageBox.lastMessage = null;
    }

    /** Installs the module and places it on the members page, as a saved site restores it. */
    public static <T extends ProtectedComponent> T place(T module) {
        // Installed first, then layout and draw object set by hand as a restored site has them.
        module.onInstall(assets, "");
        DDrawPicture picture = new DDrawPicture();
        members.getLayout().AddObject(picture);
        module.layout = members.getLayout();
        module.drawObject = picture;
        module.touchTimestamp();
        members.place(module);
        return module;
    }

    /** The XML store's text, "" when there is none. */
    public static String store() throws Exception {
        File file = new File(AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE",
                new BundleStrings("com.almenix.nfxcomp.pelnevan.PelneVan")));
        // Read as UTF-8; "" while no publish has written the file.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    public static Object copy(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(o);
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * Runs the action on the event thread once a settings dialog shows; the action closes it
     * (OK or Cancel). Errors are kept for {@link #check}.
     */
    public static Thread whenShown(final Consumer<FormDialog> action) {
        Thread t = new Thread() {
            public void run() {
                try {
                    FormDialog d = null;
                    // Waits at most 1000 × 10 ms, about ten seconds, for a showing dialog.
                    for (int i = 0; i < 1000 && d == null; i++) {
                        Thread.sleep(10);
                        for (Window w : Window.getWindows()) {
                            if (w instanceof FormDialog && w.isShowing()) {
                                d = (FormDialog) w;
                            }
                        }
                    }
                    final FormDialog dialog = d;
                    // invokeAndWait, so the thread ends only after the action has run on the event
                    // thread.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                action.accept(dialog);
                            } catch (Throwable e) {
                                failure = e;
                                // Disposing unblocks prepareContext, so a failed action does not
                                // hang the test until its timeout.
                                dialog.dispose();
                            }
                        }
                    });
                } catch (Throwable e) {
                    failure = e;
                }
            }
        };
        // Shared static: only one dialog action may run at a time.
        failure = null;
        t.start();
        return t;
    }

    /**
     * Written on the event thread or helper thread and read by the test thread.
     */
    static volatile Throwable failure;

    /** The button (or check box, radio) with this text or tooltip, or the bundle's text of it. */
    public static AbstractButton button(Container c, String key) {
        // A key with no bundle entry, like "...", is matched as literal text.
        String text = new BundleStrings("com.almenix.nfxcomp.pelnevan.PelneVan").getStringOrDefault(key, key);
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + key);
    }

    /** Every component of that type inside the container, in layout order. */
    public static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Depth first, each component before its children, which gives layout order.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** Rethrows what went wrong in the dialog action. */
    public static void check(Thread t) throws Throwable {
        // A bounded wait: after 20 seconds it reports whatever failure is recorded so far.
        t.join(20000);
        if (failure != null) {
            throw failure;
        }
    }
}
