/*
 * Drives each module's settings dialog through prepareContext, the same entry the host uses.
 * edit() arms TestSite.whenShown with an action that edits the dialog and presses OK or Cancel,
 * then reports whether the dialog was accepted. publish() runs onPublish and reads the generated
 * HTML, and TestSite.store() gives the store's text, so each test compares the output after OK
 * against the output after Cancel. A daemon watcher thread, started in setUp and stopped in
 * tearDown, closes the modal "Error" boxes and structure-change dialogs and records their texts in
 * said, so tests can assert which messages appeared and in what order. The static
 * NImageDialog.nextChoice sets what the image chooser answers and is cleared after every test.
 */
package pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.NImageDialog;
import com.almenix.nfxcomp.pelnevan.module.AdminModule;
import com.almenix.nfxcomp.pelnevan.module.ChangePasswordModule;
import com.almenix.nfxcomp.pelnevan.module.GetPasswordModule;
import com.almenix.nfxcomp.pelnevan.module.LoginModule;
import com.almenix.nfxcomp.pelnevan.module.LogoutModule;
import com.almenix.nfxcomp.pelnevan.module.SecurePageModule;
import com.almenix.nfxcomp.pelnevan.module.SignupModule;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

/**
 * The settings dialog job: each module opens its dialog from prepareContext as the host does;
 * the test edits it and closes it with OK or Cancel, then publishes to see what the component kept.
 */
public class SettingsDialogTest {

    /**
     * The same bundle the component reads, so expected messages follow its wording.
     */
    private static final BundleStrings TEXT =
            new BundleStrings("com.almenix.nfxcomp.pelnevan.PelneVan");

    /** What the modal "Error" boxes and structure-change warnings said, in order. */
    private final List<String> said = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The test thread writes this flag and the watcher's loop reads it; volatile makes the write
     * visible to the watcher.
     */
    private volatile boolean done;
    private Thread watcher;

    @Before
    public void setUp() throws Exception {
        TestSite.reset();
        done = false;
        // The watcher is a daemon, so it cannot keep the JVM alive if it fails to stop.
        watcher = new Thread(this::closeModalBoxes);
        watcher.setDaemon(true);
        watcher.start();
    }

    @After
    public void tearDown() throws Exception {
        // tearDown stops the watcher, waiting for it at most two seconds, and clears any queued
        // image choice so it cannot leak into the next test.
        done = true;
        watcher.join(2000);
        NImageDialog.nextChoice = null;
    }

    /** Login: the field tab loads and writes back fields; OK keeps the edits, Cancel none. */
    @Test(timeout = 60000)
    public void fieldEditsReachThePublishedFormOnOkAndCancelLeavesThem() throws Throwable {
        LoginModule m = TestSite.place(new LoginModule());
        // edit answers true when the dialog ends with OK.
        assertTrue(edit(m, d -> {
            FieldTab f = new FieldTab(((SettingsDialog) d).fieldsTab);
            assertEquals("User name:", f.label().getText());
            f.label().setText("Login name:");
            // The label's css is typed straight into the editable combo's editor field.
            setText(one(f.labels, EditableComboBox.class), "lbl");
            f.message().setText("Who are you?");
            // Switching to the password field and back shows the edits kept, so leaving a field
            // keeps what was typed into it.
            f.list.setSelectedIndex(1);
            assertEquals("Password:", f.label().getText());
            assertEquals("password", f.name().getText());
            assertEquals("Please enter your password.", f.message().getText());
            f.list.setSelectedIndex(0);
            assertEquals("Login name:", f.label().getText());
            assertEquals("Who are you?", f.message().getText());

            TestSite.button(f.tab, "label.fields.add").doClick();
            // The published select named "country[]" shows that type index 2 is a select.
            f.typeCombo().setSelectedIndex(2);
            f.name().setText("country");
            DefaultTableModel options = f.options();
            // The new option row gets the name "France" and the value "fr".
            options.addRow(new Object[3]);
            options.setValueAt("France", 0, 0);
            options.setValueAt("fr", 0, 1);
            d.okButton.doClick();
        }));
        String html = publish(m);
        String store = TestSite.store();
        assertTrue(html, html.contains("<span class='lbl'>Login name:</span>"));
        assertTrue(html, html.contains("<select name='country[]'") && html.contains(">France<"));
        assertTrue(store, store.contains("<message>Who are you?</message>"));
        assertTrue(store, store.contains("<name>country</name>"));

        assertFalse(edit(m, d -> {
            FieldTab f = new FieldTab(((SettingsDialog) d).fieldsTab);
            f.label().setText("Changed:");
            f.message().setText("Changed message");
            // Index 3 is the added country field, so Cancel must also undo the change to its
            // option.
            f.list.setSelectedIndex(3);
            f.options().setValueAt("Spain", 0, 0);
            f.list.setSelectedIndex(0);
            d.cancelButton.doClick();
        }));
        assertEquals(html, publish(m));
        assertEquals(store, TestSite.store());
    }

    /** Logout: add, remove, move, refresh; the mandatory button keeps its place, name and type. */
    @Test(timeout = 60000)
    public void fieldListAddsRemovesMovesAndRestoresButKeepsMandatoryFields() throws Throwable {
        LogoutModule m = TestSite.place(new LogoutModule());
        assertTrue(edit(m, d -> {
            FieldTab f = new FieldTab(((SettingsDialog) d).fieldsTab);
            // With the mandatory logout button selected, its remove button, type and name are
            // disabled.
            assertFalse(TestSite.button(f.tab, "label.fields.remove").isEnabled());
            assertFalse(f.typeCombo().isEnabled());
            assertFalse(f.name().isEnabled());

            TestSite.button(f.tab, "label.fields.add").doClick();
            // Refresh drops the unsaved addition, leaving the one stored field.
            TestSite.button(f.tab, "label.fields.refresh").doClick();
            assertEquals(1, f.list.getModel().getSize());

            TestSite.button(f.tab, "label.fields.add").doClick();
            f.name().setText("note");
            TestSite.button(f.tab, "label.fields.add").doClick();
            f.name().setText("gone");
            // Removing "gone" leaves "note" selected at index 1; moving it up puts it at index 0,
            // above logout.
            TestSite.button(f.tab, "label.fields.remove").doClick();
            assertEquals(1, f.list.getSelectedIndex());
            TestSite.button(f.tab, "label.fields.moveup").doClick();
            assertEquals(0, f.list.getSelectedIndex());
            d.okButton.doClick();
        }));
        String html = publish(m);
        assertFalse(html, html.contains("gone"));
        assertTrue(html, html.indexOf("name='note'") >= 0
                && html.indexOf("name='note'") < html.indexOf("name='logout'"));
    }

    /** GetPassword and ChangePassword lock their lists: nothing can be added, removed or moved. */
    @Test(timeout = 60000)
    public void fixedFieldListsLockTheirButtons() throws Throwable {
        // Both dialogs end with Cancel, so edit answers false.
        assertFalse(edit(TestSite.place(new GetPasswordModule()), d -> {
            assertFixed(((SettingsDialog) d).fieldsTab);
            d.cancelButton.doClick();
        }));
        // The site is reset so the second module is placed on a fresh site.
        TestSite.reset();
        assertFalse(edit(TestSite.place(new ChangePasswordModule()), d -> {
            assertFixed(((ChangePasswordDialog) d).fieldsPanel);
            d.cancelButton.doClick();
        }));
    }

    /** An empty name or one with a space or quote is refused with its message; the dialog stays. */
    @Test(timeout = 60000)
    public void badFieldNameIsRefusedWithItsMessageAndTheDialogStaysOpen() throws Throwable {
        LoginModule m = TestSite.place(new LoginModule());
        assertTrue(edit(m, d -> {
            FieldTab f = new FieldTab(((SettingsDialog) d).fieldsTab);
            // The new field is added with no name yet.
            TestSite.button(f.tab, "label.fields.add").doClick();
            f.list.setSelectedIndex(0);
            // The attempt to leave the unnamed new field is refused, so the selection stays at
            // index 3.
            assertEquals(3, f.list.getSelectedIndex());
            for (String bad : new String[] {"", "my field", "say\"hi", "it's"}) {
                f.name().setText(bad);
                d.okButton.doClick();
                assertTrue(d.isShowing());
                // A result of -1 means the dialog has neither accepted nor cancelled.
                assertEquals(-1, d.result);
            }
            f.name().setText("city");
            d.okButton.doClick();
        }));
        String empty = TEXT.getString("label.nameempty.error");
        String chars = TEXT.getString("label.notallowedchars.error");
        // There are five messages: two for the empty name (one from the refused selection and one
        // from OK) and one for each of the three bad characters.
        assertEquals(Arrays.asList(empty, empty, chars, chars, chars), said);
        publish(m);
        assertTrue(TestSite.store().contains("<name>city</name>"));
    }

    /** Signup: a new field and a renamed one warn of the structure change; Cancel keeps the old. */
    @Test(timeout = 60000)
    public void signupFieldChangesWarnOfTheStructureChange() throws Throwable {
        SignupModule m = TestSite.place(new SignupModule());
        assertTrue(edit(m, d -> {
            FieldTab f = new FieldTab(((SignupDialog) d).fieldsTab);
            TestSite.button(f.tab, "label.fields.add").doClick();
            f.name().setText("city");
            d.okButton.doClick();
        }));
        String warning = TEXT.getString("title.removechange");
        // Adding and naming the field and then pressing OK produced two structure-change warnings.
        assertEquals(Arrays.asList(warning, warning), said);
        publish(m);
        String store = TestSite.store();
        assertTrue(store, store.contains("<name>city</name>"));

        // The warnings are cleared so the second edit's count stands alone.
        said.clear();
        assertFalse(edit(m, d -> {
            FieldTab f = new FieldTab(((SignupDialog) d).fieldsTab);
            // Index 4 is "city", added above; renaming it and leaving it gives one warning, and
            // Cancel keeps the stored name.
            f.list.setSelectedIndex(4);
            f.name().setText("town");
            f.list.setSelectedIndex(0);
            d.cancelButton.doClick();
        }));
        assertEquals(Arrays.asList(warning), said);
        publish(m);
        assertEquals(store, TestSite.store());
    }

    /** Page tab: marker only, a new marker image (none chosen keeps the old), the success page. */
    @Test(timeout = 60000)
    public void pageTabSetsErrorDisplayMarkerImageAndSuccessPage() throws Throwable {
        LoginModule m = TestSite.place(new LoginModule());
        assertTrue(edit(m, d -> {
            Container page = ((SettingsDialog) d).pageTab;
            AbstractButton message = TestSite.button(page, "label.errorhandlingpanel.showerrmsg");
            // Both boxes start ticked; unticking the message box leaves the marker only.
            assertTrue(message.isSelected());
            assertTrue(TestSite.button(page, "label.errorhandlingpanel.showerrmarker").isSelected());
            message.setSelected(false);
            // An empty choice from the image dialog keeps the current marker image path.
            NImageDialog.nextChoice = "";
            TestSite.button(page, "...").doClick();
            assertEquals("./errormark.png", texts(page).get(0).getText());
            NImageDialog.nextChoice = "mark.png";
            TestSite.button(page, "...").doClick();
            // The site-tree page "index" becomes the success page.
            choosePage(page, "index");
            d.okButton.doClick();
        }));
        String html = publish(m);
        String store = TestSite.store();
        assertTrue(html, html.contains("src='./images/mark.png'"));
        // With the message box off, the page has no error-list loop.
        assertFalse(html, html.contains("foreach ($pv_errors"));
        assertTrue(store, store.contains("<nextpage>./index.html</nextpage>"));
        assertTrue(store, store.contains("<errormark>./images/mark.png</errormark>"));
    }

    /** General tab: database file, SMTP server and admin e-mail reach the store on OK only. */
    @Test(timeout = 60000)
    public void generalTabSettingsReachTheStoreOnOkOnly() throws Throwable {
        GetPasswordModule m = TestSite.place(new GetPasswordModule());
        assertTrue(edit(m, d -> {
            // The general tab's own text fields are, in order, the database file, the SMTP server
            // and the admin e-mail.
            List<JTextField> general = texts(((SettingsDialog) d).generalTab);
            general.get(0).setText("members.db");
            general.get(1).setText("smtp.example.org");
            general.get(2).setText("admin@example.org");
            d.okButton.doClick();
        }));
        publish(m);
        String store = TestSite.store();
        assertTrue(store, store.contains("<dbpath>members.db</dbpath>"));
        assertTrue(store, store.contains("<smtpip>smtp.example.org</smtpip>"));
        assertTrue(store, store.contains("<adminemail>admin@example.org</adminemail>"));

        assertFalse(edit(m, d -> {
            texts(((SettingsDialog) d).generalTab).get(0).setText("other.db");
            d.cancelButton.doClick();
        }));
        publish(m);
        assertEquals(store, TestSite.store());
    }

    /** ChangePassword: the access-denied page from the site tree, preselected when reopened. */
    @Test(timeout = 60000)
    public void changePasswordAccessDeniedPageComesFromTheSiteTree() throws Throwable {
        ChangePasswordModule m = TestSite.place(new ChangePasswordModule());
        assertTrue(edit(m, d -> {
            // Tab 2 holds the site tree for the access-denied page.
            choosePage(tab(d, 2), "denied");
            d.okButton.doClick();
        }));
        publish(m);
        String store = TestSite.store();
        assertTrue(store, store.contains("<accessdeniedpage>./denied.html</accessdeniedpage>"));

        assertFalse(edit(m, d -> {
            JTree tree = one(tab(d, 2), JTree.class);
            // Reopening the dialog preselects the stored page in the tree.
            assertEquals("denied", String.valueOf(tree.getSelectionPath().getLastPathComponent()));
            choosePage(tab(d, 2), "index");
            d.cancelButton.doClick();
        }));
        publish(m);
        assertEquals(store, TestSite.store());
    }

    /** Admin: the administrator account reaches the store on OK only. */
    @Test(timeout = 60000)
    public void adminAccountReachesTheStoreOnOkOnly() throws Throwable {
        AdminModule m = TestSite.place(new AdminModule());
        assertTrue(edit(m, d -> {
            // Tab 0 holds the user name, preset to "admin", then the password.
            List<JTextField> account = texts(tab(d, 0));
            assertEquals("admin", account.get(0).getText());
            account.get(0).setText("boss");
            account.get(1).setText("s3cret");
            d.okButton.doClick();
        }));
        publish(m);
        String store = TestSite.store();
        assertTrue(store, store.contains("<username>boss</username>"));
        // the store keeps a salted hash of the password, a new one on each publish
        assertTrue(store, BCrypt.checkpw("s3cret", passwordHash(store)));

        assertFalse(edit(m, d -> {
            texts(tab(d, 0)).get(0).setText("intruder");
            d.cancelButton.doClick();
        }));
        // After Cancel the module's in-memory account still names "boss".
        assertEquals("boss", m.adminSettings.userName);
        publish(m);
        String again = TestSite.store();
        assertTrue(again, BCrypt.checkpw("s3cret", passwordHash(again)));
        // The hashes are cut out before comparing, since each publish writes a new salted hash;
        // the rest of the store must be unchanged.
        assertEquals(store.replace(passwordHash(store), ""), again.replace(passwordHash(again), ""));
    }

    /** The admin password's hash in the store's text. */
    private static String passwordHash(String store) {
        // (?s) lets the dot cross newlines, and the greedy leading part takes the last password
        // element; without one, the text comes back unchanged.
        return store.replaceAll("(?s).*<password>(.*)</password>.*", "$1");
    }

    /** SecurePage: administrators only and a chosen logo on OK; Cancel keeps them. */
    @Test(timeout = 60000)
    public void securePageUserTypesAndLogoOnOkOnly() throws Throwable {
        SecurePageModule m = TestSite.place(new SecurePageModule());
        // The chooser's answer is queued before the dialog opens, so the "..." button picks
        // "logo.png".
        NImageDialog.nextChoice = "logo.png";
        assertTrue(edit(m, d -> {
            TestSite.button(tab(d, 0), "label.usertypes.admin").setSelected(true);
            TestSite.button(tab(d, 0), "label.securesettingspanel.showsecurelogo").setSelected(true);
            TestSite.button(tab(d, 0), "...").doClick();
            d.okButton.doClick();
        }));
        String html = publish(m);
        // The page checks only the administrator session, not the registered-user one.
        assertTrue(html, html.contains("pv_admin") && !html.contains("pv_user"));
        assertTrue(html, html.contains("src='./images/logo.png'"));

        // Choosing "other.png" and registered users before Cancel must leave the published page
        // identical.
        NImageDialog.nextChoice = "other.png";
        assertFalse(edit(m, d -> {
            TestSite.button(tab(d, 0), "label.usertypes.registered").setSelected(true);
            TestSite.button(tab(d, 0), "...").doClick();
            d.cancelButton.doClick();
        }));
        assertEquals(html, publish(m));
    }

    // ---- helpers ----

    /** Opens the module's dialog as the host does; the action closes it. */
    private static boolean edit(ProtectedComponent m, Consumer<FormDialog> action)
            throws Throwable {
        // whenShown returns the thread that runs the action once the dialog shows; TestSite.check
        // is called after prepareContext returns, so the action's outcome is checked on the test
        // thread.
        Thread t = TestSite.whenShown(action);
        boolean accepted = m.prepareContext();
        TestSite.check(t);
        return accepted;
    }

    /**
     * Publishes the module; answers the page's HTML: top of file, before and after. It publishes
     * twice: from the second publish on the fields stand after the page entries in the store, so
     * store texts compare.
     */
    private static String publish(ProtectedComponent m) {
        m.onPublish(TestSite.assets, TestSite.page);
        m.onPublish(TestSite.assets, TestSite.page);
        // The top-of-file HTML may be null, so Objects.toString turns it into "" instead of the
        // text "null".
        return Objects.toString(m.layout.getHTMLAtTopOfFile(), "") + m.drawObject.getHTMLBefore()
                + m.drawObject.getHTMLAfter();
    }

    /** The widgets of a field tab. */
    private static final class FieldTab {
        /**
         * Each widget is looked up once by type, taking the first match in its panel.
         */
        final FieldSettingsPanel tab;
        final JList list;
        final LabelSettingsPanel labels;
        final SettingsEditorPanel control;
        final ErrorEventSettingsPanel events;

        FieldTab(FieldSettingsPanel tab) {
            this.tab = tab;
            list = one(tab.componentTree, JList.class);
            labels = one(tab, LabelSettingsPanel.class);
            control = one(tab, SettingsEditorPanel.class);
            events = one(tab, ErrorEventSettingsPanel.class);
        }

        JTextField label() {
            return texts(labels).get(0);
        }

        JComboBox typeCombo() {
            return one(control, JComboBox.class);
        }

        /** The name field of the control editor shown. */
        JTextField name() {
            // The editor is looked up on every call because the editor shown changes with the
            // control's type.
            return texts(control.getEditor()).get(0);
        }

        JTextField message() {
            return texts(events).get(0);
        }

        DefaultTableModel options() {
            // The cast assumes the select editor's table uses a DefaultTableModel.
            return (DefaultTableModel) one(control.getEditor(), JTable.class).getModel();
        }
    }

    private static void assertFixed(FieldSettingsPanel tab) {
        // Selecting index 1 puts a non-first row in the selection, and even with it selected the
        // add, remove and move buttons stay disabled.
        one(tab.componentTree, JList.class).setSelectedIndex(1);
        for (String key : new String[] {"label.fields.add", "label.fields.remove",
                "label.fields.moveup", "label.fields.movedown"}) {
            assertFalse(key, TestSite.button(tab, key).isEnabled());
        }
    }

    private static Container tab(FormDialog d, int index) {
        // Tabs are taken by their index in the dialog's tabbed pane.
        return (Container) d.tabbedPane.getComponentAt(index);
    }

    private static void choosePage(Container c, String page) {
        JTree tree = one(c, JTree.class);
        // Only rows JTree currently counts are searched, and the last row whose text matches is
        // selected; with no match the selection is left as it was.
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (String.valueOf(tree.getPathForRow(row).getLastPathComponent()).equals(page)) {
                tree.setSelectionRow(row);
            }
        }
    }

    private static void setText(JComboBox combo, String text) {
        ((JTextField) combo.getEditor().getEditorComponent()).setText(text);
    }

    /** Text fields of their own, not those inside combo boxes or spinners, in layout order. */
    private static List<JTextField> texts(Container c) {
        List<JTextField> found = new ArrayList<JTextField>();
        for (JTextField f : TestSite.all(c, JTextField.class)) {
            if (SwingUtilities.getAncestorOfClass(JComboBox.class, f) == null
                    && SwingUtilities.getAncestorOfClass(JSpinner.class, f) == null) {
                found.add(f);
            }
        }
        return found;
    }

    private static <T> T one(Container c, Class<T> type) {
        // Answers the first component of the type that TestSite.all finds, and fails if there is
        // none.
        return TestSite.all(c, type).get(0);
    }

    /** Closes each modal "Error" box and structure-change warning shown; keeps what it said. */
    private void closeModalBoxes() {
        // An identity set records each handled window so that a window still showing until its
        // queued close runs is handled only once.
        Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
        while (!done) {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing() || seen.contains(w)) {
                    continue;
                }
                // An "Error" box has its JOptionPane message recorded, then is disposed on the
                // event thread.
                if (w instanceof JDialog && "Error".equals(((JDialog) w).getTitle())) {
                    seen.add(w);
                    said.add(String.valueOf(one(w, JOptionPane.class).getMessage()));
                    SwingUtilities.invokeLater(w::dispose);
                } else if (w instanceof StructureChangeDialog) {
                    seen.add(w);
                    said.add(((JDialog) w).getTitle());
                    AbstractButton ok = TestSite.button(w, "label.button.ok");
                    SwingUtilities.invokeLater(ok::doClick);
                }
            }
            try {
                // The loop polls every 20 ms, and an interrupt ends the watcher.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
