/*
 * Drives each secure-site module through the calls a host makes: install, drop, inspector,
 * publish, paste, delete, site publish, and save and reopen. The tests check returned values, the
 * published HTML, the asset count and the XML settings store. Each test starts from TestSite.reset
 * and works on the shared members page, placing modules there and reading the store through
 * entry(). Helpers build a module from its tag, drop one and return the refusal shown, publish a
 * form and check it, and paste a copy as the host does. Several loops reset the site for each tag,
 * so each module starts on a fresh site.
 */
package pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.CStringArray;
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DPage;
import com.almenix.nfc.api.DRect;
import com.almenix.nfc.api.PublishGen;
import com.almenix.nfxcomp.pelnevan.PelneVanPublish;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.pelnevan.bean.SecureBean;
import com.almenix.nfxcomp.pelnevan.module.AdminModule;
import com.almenix.nfxcomp.pelnevan.module.ChangePasswordModule;
import com.almenix.nfxcomp.pelnevan.module.GetPasswordModule;
import com.almenix.nfxcomp.pelnevan.module.LoginModule;
import com.almenix.nfxcomp.pelnevan.module.LogoutModule;
import com.almenix.nfxcomp.pelnevan.module.SecurePageModule;
import com.almenix.nfxcomp.pelnevan.module.SignupModule;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.junit.Before;
import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

/** The modules' jobs (JOBS.md 1-3, 5-9) run as the host calls them. */
public class ModuleJobsTest {

    /**
     * The seven module tags, in the same order as the inspector labels below. module() turns each
     * into a new module; any tag it does not list becomes a SecurePageModule.
     */
    static final String[] TAGS = {"login", "logout", "signup", "getpassword", "changepassword", "admin", "securepage"};
    /**
     * Page top expected for the form modules that read their errors from the session.
     */
    static final String SESSION = "<?php session_start(); ?>";
    /** The guarded page tops, with the component's tag and stamp. */
    static final String USERS_ONLY = "<?php session_start(); require_once __DIR__ . '/./scripts/common.php'; if (empty($_SESSION['pv_user'])) { pv_refuse('%s', '%s'); } ?>";
    /**
     * The same guard as USERS_ONLY but checking pv_admin. String.format fills its two %s with the
     * module's tag and stamp, which become pv_refuse's arguments.
     */
    static final String ADMINS_ONLY = USERS_ONLY.replace("pv_user", "pv_admin");
    /**
     * Published before a module's image so the image is hidden. The HTML after it starts with -->
     * to close the comment.
     */
    static final String HIDE_IMG = "<!-- Comment out Fusion's HTML IMG tag";
    /**
     * Expected warnings come from the modules' own bundle, so the tests compare the text that is
     * shown, not the keys.
     */
    static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.almenix.nfxcomp.pelnevan.PelneVan");

    @Before
    public void setUp() throws Exception {
        // Every test starts on a fresh site. Loops that install or publish one module per tag
        // reset again for each one.
        TestSite.reset();
    }

    // 1. Install

    @Test
    public void everyModuleInstallsAndRemembersAssetsAndPageExtension() throws Exception {
        for (String tag : TAGS) {
            // The extension is set before install because install records the current page's
            // extension.
            TestSite.reset();
            new DPage().setExtension(".htm");
            ProtectedComponent m = module(tag);
            // onInstall returns the component's product name and keeps the asset manager. Form
            // modules also get their field list at install.
            assertEquals(tag, "NOF Secure Site", m.onInstall(TestSite.assets, ""));
            assertSame(tag, TestSite.assets, m.assetManager);
            assertEquals(tag, ".htm", m.pageExtension);
            if (m instanceof ErrorMarkedComponent) {
                assertFalse(tag, ((ErrorMarkedComponent) m).assetGroup.fields.isEmpty());
            }
        }
    }

    // 2. Drop

    /** dropped module, module already on the page, key of the warning, as each isDropEnabled spells them. */
    static final String[][] CONFLICTS = {
        {"login", "admin", "label.loginmodule.samewithadmin.error"},
        {"login", "signup", "label.loginmodule.samewithsignup.error"},
        {"login", "getpassword", "label.loginmodule.samewithgetpassword.error"},
        {"login", "securepage", "label.loginmodule.samewithsecure.error"},
        {"login", "changepassword", "label.loginmodule.samewithchangepassword.error"},
        {"signup", "login", "label.signupmodule.samewithlogin.error"},
        {"signup", "admin", "label.signupmodule.samewithadmin.error"},
        {"signup", "getpassword", "label.signupmodule.samewithgetpassword.error"},
        {"signup", "securepage", "label.signupmodule.samewithsecure.error"},
        {"signup", "changepassword", "label.signupmodule.samewithchangepassword.error"},
        {"getpassword", "login", "label.getpasswordmodule.samewithlogin.error"},
        {"getpassword", "signup", "label.getpasswordmodule.samewithsignup.error"},
        {"getpassword", "admin", "label.getpasswordmodule.samewithadmin.error"},
        {"getpassword", "securepage", "label.getpasswordmodule.samewithsecure.error"},
        {"getpassword", "changepassword", "label.getpasswordmodule.samewithchangepassword.error"},
        {"changepassword", "login", "label.changepasswordmodule.samewithlogin.error"},
        {"changepassword", "signup", "label.changepasswordmodule.samewithsignup.error"},
        {"changepassword", "securepage", "label.changepasswordmodule.samewithsecure.error"},
        {"changepassword", "admin", "label.changepasswordmodule.samewithadmin.error"},
        {"changepassword", "getpassword", "label.changepasswordmodule.samewithgetpasswprd.error"},
        {"securepage", "login", "label.securemodule.samewithlogin.error"},
        {"securepage", "signup", "label.securemodule.samewithsignup.error"},
        {"securepage", "getpassword", "label.securemodule.samewithgetpassword.error"},
        {"securepage", "changepassword", "label.securemodule.samewithchangepassword.error"},
        {"securepage", "admin", "label.securemodule.samewithadmin.error"},
        {"admin", "login", "label.admimodule.samewithlogin.error"},
        {"admin", "signup", "label.admimodule.samewithsignup.error"},
        {"admin", "getpassword", "label.admimodule.samewithgetpassword.error"},
        {"admin", "changepassword", "label.admimodule.samewithchangepassword.error"},
        {"admin", "securepage", "label.admimodule.samewithsecure.error"},
        // allowed together: the drop goes on to the licence check
        {"logout", "login", "warning.serial"},
        {"login", "logout", "warning.serial"},
        {"login", "login", "warning.serial"},
    };

    @Test(timeout = 60000)
    public void dropNextToAnIncompatibleModuleShowsThatModulesWarning() throws Exception {
        // Each row places the module already on the page, drops the new one and compares the
        // message shown. The placed module is removed, so the next row starts on an empty members
        // page. The last three rows are allowed pairs, including a module next to its own kind, so
        // the drop passes the conflict check and is refused by the licence check instead.
        for (String[] row : CONFLICTS) {
            ProtectedComponent placed = TestSite.place(module(row[1]));
            // drop() also asserts that the refused drop added no object to the layout.
            String refusal = drop(module(row[0]));
            assertEquals(row[0] + " on " + row[1], BUNDLE.getString(row[2]), refusal);
            TestSite.members.remove(placed);
        }
    }

    @Test(timeout = 60000)
    public void dropIsRefusedByTheLicenceCheckWithoutAValidSerial() throws Exception {
        for (String tag : TAGS) {
            // With no valid serial stored, every module's drop ends in the serial warning.
            assertEquals(tag, BUNDLE.getString("warning.serial"), drop(module(tag)));
        }
        Preferences root = Preferences.userRoot();
        String key = BUNDLE.getString("REGISTRY.KEY");
        String value = BUNDLE.getString("REGISTRY.SN.VALUE");
        // The current preference state is recorded so the finally block can put it back. It
        // removes the node if the node was new, removes the value if the node existed without it,
        // or otherwise restores the old value.
        boolean existed = root.nodeExists(key);
        Preferences node = root.node(key);
        String old = node.get(value, null);
        try {
            // prefixed for Admin and SecurePage, but too few parts for the check itself
            node.put(value, "NETO-1-2");
            for (String tag : new String[] {"login", "admin", "securepage"}) {
                assertEquals(tag, BUNDLE.getString("warning.serial"), drop(module(tag)));
            }
        } finally {
            if (!existed) {
                node.removeNode();
            } else if (old == null) {
                node.remove(value);
            } else {
                node.put(value, old);
            }
            // flush writes the restored preferences to their backing store.
            root.flush();
        }
    }

    // 3. Inspector

    @Test(timeout = 60000)
    public void inspectorNamesThePropertyAndOkWritesTheSettingsToTheStore() throws Throwable {
        // Inspector labels, index for index with TAGS.
        String[] labels = {"Login", "Logout", "Sign-up", "Get password", "Change password", "Administration", "Secure page"};
        for (int i = 0; i < TAGS.length; i++) {
            ProtectedComponent m = module(TAGS[i]);
            CStringArray names = new CStringArray();
            CStringArray types = new CStringArray();
            // Each module offers exactly one property, its label, edited through a custom field.
            m.onInspect(names, types);
            assertEquals(Arrays.asList(labels[i]), names.getValues());
            assertEquals(Arrays.asList("CustomField"), types.getValues());
            // With 1 as the third argument the listener only answers the button caption and opens
            // nothing. The call with 0 below opens the settings dialog.
            assertEquals("Edit settings...", m.PropertyListener(labels[i], "", 1, 1, null));
        }
        AdminModule admin = TestSite.place(new AdminModule());
        // A newly placed module has no store entry until its settings are confirmed.
        assertNull(entry("admin", admin.lastChangeStamp));
        // The OK click is set up on another thread before the call that opens the dialog.
        // TestSite.check is then called with that thread.
        Thread t = TestSite.whenShown(d -> d.okButton.doClick());
        admin.PropertyListener("Administration", "", 0, 1, null);
        TestSite.check(t);
        // OK writes the entry under the module's stamp with the defaults: PHP scripts and
        // customers.csv.
        Element e = entry("admin", admin.lastChangeStamp);
        assertEquals("PHP", e.elementText("scriptversion"));
        assertEquals("customers.csv", e.elementText("dbpath"));
    }

    // 5. Publish a page

    @Test(timeout = 60000)
    public void publishWritesEachFormAndItsStoreEntry() throws Exception {
        // The arguments after the tag are the expected page top, the number of active error events
        // with a message, and the form's field names in order. Logout has no page top and no error
        // events.
        publishForm(new LoginModule(), "login", SESSION, 2, "username", "password", "login");
        publishForm(new LogoutModule(), "logout", null, 0, "logout");
        publishForm(new GetPasswordModule(), "getpassword", SESSION, 1, "email", "getpassword");
        // Change password publishes the users-only guard, so only a session with a logged-in user
        // reaches its form.
        publishForm(new ChangePasswordModule(), "changepassword", USERS_ONLY, 6,
                "username", "oldpassword", "newpassword", "confirmpassword", "changepassword");

        // sign-up: its database columns
        SignupModule signup = (SignupModule) publishForm(new SignupModule(), "signup", SESSION, 6,
                "username", "password", "email", "signup");
        // Sign-up also writes its database columns. Its username minimum length of 3 is why a
        // two-letter name fails in PublishedSiteTest.
        Element e = entry("signup", signup.lastChangeStamp);
        assertEquals(Arrays.asList("email", "username", "password", "AdminStatus", "ValidationFlag"),
                texts(e, "dbcolumns/dbcolumn"));
        assertEquals("3", e.valueOf("field[name='username']/errorevent[errorname='minlength']/minimumlength"));

        // login: next and access-denied pages, error marker next to each field
        TestSite.reset();
        LoginModule login = TestSite.place(new LoginModule());
        login.assetGroup.successPageAssetId = TestSite.assets.AddAsset(TestSite.home);
        login.assetGroup.accessDeniedAssetId = TestSite.assets.AddAsset(TestSite.denied);
        login.assetGroup.errorMarkImageId = TestSite.assets.AddAsset(
                new File("codebase/images/errormark.png").getAbsolutePath(), "Image", "");
        // With displayMode 4, the HTML after the form checks $pv_errors for each field and shows
        // the mark image, as asserted below.
        login.assetGroup.displayMode = 4;
        login.onPublish(TestSite.assets, TestSite.page);
        e = entry("login", login.lastChangeStamp);
        // Assets are written as paths relative to the page: the home page as ./index.html, the
        // denied page as ./denied.html and the image as ./errormark.png.
        assertEquals("./index.html", e.elementText("nextpage"));
        assertEquals("./denied.html", e.elementText("accessdeniedpage"));
        assertEquals("./errormark.png", e.elementText("errormark"));
        String after = login.drawObject.getHTMLAfter();
        assertTrue(after, after.contains("isset($pv_errors['username'])"));
        assertTrue(after, after.contains("./errormark.png"));
    }

    @Test(timeout = 60000)
    public void publishAdminAndSecurePages() throws Exception {
        AdminModule admin = TestSite.place(new AdminModule());
        admin.adminSettings.userName = "boss";
        admin.adminSettings.password = "secret";
        admin.adminSettings.accessDeniedAssetIndex = TestSite.assets.AddAsset(TestSite.denied);
        // Admin publish guards the page on pv_admin, hides the image, and lists the users with the
        // module's stamp and './'.
        admin.onPublish(TestSite.assets, TestSite.page);
        assertEquals(String.format(ADMINS_ONLY, "admin", admin.lastChangeStamp), TestSite.members.getLayout().getHTMLAtTopOfFile());
        assertEquals(HIDE_IMG, admin.drawObject.getHTMLBefore());
        assertEquals("--> <?php echo 'Administrator: ', htmlspecialchars($_SESSION['pv_user']); pv_user_list('"
                + admin.lastChangeStamp + "', './'); ?>",
                admin.drawObject.getHTMLAfter());
        Element e = entry("admin", admin.lastChangeStamp);
        assertEquals("boss", e.valueOf("adminuser/username"));
        // The password is stored as a bcrypt hash, so it is checked with checkpw rather than
        // compared as text.
        assertTrue(BCrypt.checkpw("secret", e.valueOf("adminuser/password")));
        // Automatic validation is on unless it is changed; PublishedSiteTest turns it off.
        assertEquals("true", e.elementText("automaticvalidation"));
        assertEquals("./members.html", e.elementText("currentpage"));
        assertEquals("./denied.html", e.elementText("accessdeniedpage"));

        TestSite.reset();
        SecurePageModule secure = TestSite.place(new SecurePageModule());
        // The logo is set through the private bean, which secureBean() reaches by reflection.
        secureBean(secure).logoAssetIndex = TestSite.assets.AddAsset(
                new File("codebase/images/securepage.png").getAbsolutePath(), "Image", "");
        secure.onPublish(TestSite.assets, TestSite.page);
        assertEquals(String.format(USERS_ONLY, "securepage", secure.lastChangeStamp), TestSite.members.getLayout().getHTMLAtTopOfFile());
        assertEquals(HIDE_IMG, secure.drawObject.getHTMLBefore());
        assertEquals("--> <img src='./securepage.png'>", secure.drawObject.getHTMLAfter());
        assertEquals("./members.html", entry("securepage", secure.lastChangeStamp).elementText("currentpage"));
        // administrators only: not every bit of levelFull is set
        secureBean(secure).securityLevel = SecureBean.levelBasic;
        secure.onPublish(TestSite.assets, TestSite.page);
        // Only the guard changes, from pv_user to pv_admin; the tag and stamp stay the same.
        assertEquals(String.format(ADMINS_ONLY, "securepage", secure.lastChangeStamp), TestSite.members.getLayout().getHTMLAtTopOfFile());
        // a space in the logo's name is published as an underscore
        secureBean(secure).logoAssetIndex = TestSite.assets.AddAsset("/logos/our logo.png", "Image", "images");
        secure.onPublish(TestSite.assets, TestSite.page);
        assertEquals("--> <img src='./images/our_logo.png'>", secure.drawObject.getHTMLAfter());
    }

    // 6. Paste

    @Test(timeout = 60000)
    public void pasteGivesTheCopyItsStampStoreEntryAndAssets() throws Exception {
        LoginModule original = TestSite.place(new LoginModule());
        // Before the copy is made, the original owns two assets: the listed image and the error
        // mark.
        listAsset(original);
        original.ensureErrorMarkAsset();
        Thread.sleep(5); // stamps are milliseconds
        LoginModule copy = paste(original);
        // Counted before onPaste. If it is N, onPaste gives the copy two assets of its own (N+2),
        // deleting the original removes its two (N), and deleting the copy removes the other two
        // (N-2).
        int assets = DAssetManager.assetCount();
        assertTrue(copy.onPaste());
        // onPaste gives the copy a new stamp, which is why the test pauses after placing the
        // original, and also a store entry of its own.
        assertNotEquals(original.lastChangeStamp, copy.lastChangeStamp);
        assertEquals("PHP", entry("login", copy.lastChangeStamp).elementText("scriptversion"));
        // the copy owns the listed asset and the error mark too: they stay when the original is deleted
        original.onFinalize();
        assertEquals(assets, DAssetManager.assetCount());
        copy.onFinalize();
        assertEquals(assets - 2, DAssetManager.assetCount());
    }

    @Test(timeout = 60000)
    public void pasteOntoAPageWithAnIncompatibleModuleIsRefused() throws Exception {
        // A secure page is already on the members page, so a pasted login conflicts with it.
        TestSite.place(new SecurePageModule());
        LoginModule copy = paste(TestSite.place(new LoginModule()));
        listAsset(copy);
        int assets = DAssetManager.assetCount();
        // The refused paste shows the same warning as a drop and writes no login entry to the
        // store.
        assertFalse(copy.onPaste());
        assertEquals(BUNDLE.getString("label.loginmodule.samewithsecure.error"), DMessageBox.lastMessage);
        assertFalse(TestSite.store(), TestSite.store().contains("name=\"login\""));
        copy.onFinalize(); // nothing was copied, so its asset goes with it
        assertEquals(assets - 1, DAssetManager.assetCount());
    }

    // 7. Delete

    @Test(timeout = 60000)
    public void deleteRemovesAssetsAndStoreEntryAndRestoresThePageExtension() throws Throwable {
        LoginModule login = TestSite.place(new LoginModule());
        // Counted before listAsset. The listed image and the error marker added by confirming the
        // dialog make two more.
        int assets = DAssetManager.assetCount();
        listAsset(login);
        Thread t = TestSite.whenShown(d -> d.okButton.doClick());
        login.PropertyListener("Login", "", 0, 1, null); // adds the error marker, makes the page PHP
        TestSite.check(t);
        // Confirming a login's settings switches the current page to .php; deleting the module
        // switches it back to .html.
        assertEquals(".php", new DPage().getExtension());
        assertEquals(assets + 2, DAssetManager.assetCount());
        assertNotNull(entry("login", login.lastChangeStamp));

        login.onFinalize();
        assertEquals(assets, DAssetManager.assetCount());
        assertNull(entry("login", login.lastChangeStamp));
        assertEquals(".html", new DPage().getExtension());
    }

    @Test(timeout = 60000)
    public void everyModuleDeletesItsPublishedStoreEntryAndListedAssets() throws Exception {
        for (String tag : TAGS) {
            TestSite.reset();
            // Each module is published once so it has a store entry. Deleting it must remove that
            // entry and bring the asset count back to its value before listAsset.
            ProtectedComponent m = TestSite.place(module(tag));
            int assets = DAssetManager.assetCount();
            listAsset(m);
            m.onPublish(TestSite.assets, TestSite.page);
            assertNotNull(tag, entry(tag, m.lastChangeStamp));
            m.onFinalize();
            assertNull(tag, entry(tag, m.lastChangeStamp));
            assertEquals(tag, assets, DAssetManager.assetCount());
        }
    }

    // 8. Site publish

    @Test(timeout = 60000)
    public void sitePublishRegistersTheScriptsOfTheLanguagesInUseAndRemovesThem() throws Exception {
        // The settings store sits under the nfx.profilespath system property, in
        // securesite/securesite.xml. Its path is a key in assetIds.
        String store = String.join(File.separator, System.getProperty("nfx.profilespath"), "securesite", "securesite.xml");
        PelneVanPublish publish = new PelneVanPublish();
        // With no module published yet, pre-publish registers only the store file.
        publish.onEnable(null, TestSite.assets);
        publish.onPrePublish(new PublishGen());
        assertEquals(new HashSet<>(Arrays.asList(store)), publish.assetIds.keySet()); // no language in use yet
        // onFinalize releases what pre-publish registered, so the second run starts from the same
        // assets.
        publish.onFinalize();

        LoginModule login = TestSite.place(new LoginModule());
        login.onPublish(TestSite.assets, TestSite.page);
        // A second entry, for logout with id 1, is saved straight into the store beside the
        // published login.
        new ComponentStore("logout", "1", store).save(); // an entry with no script language yet
        int assets = DAssetManager.assetCount();
        publish.onPrePublish(new PublishGen());
        // Expected keys: the store, seven PHP scripts, the root PHP check and the password e-mail
        // template, ten in all.
        String php = codebase("scripts", "PHP") + File.separator;
        Set<String> expected = new HashSet<>(Arrays.asList(store,
                php + "login.php", php + "logout.php", php + "signup.php", php + "getpassword.php",
                php + "changepassword.php", php + "common.php", php + "validate.php", codebase("scripts", "PHP", "root", "phpcheck.php"),
                codebase("email", "password.txt")));
        assertEquals(expected, publish.assetIds.keySet());
        // Each of the ten keys is a new asset, so the count grows by ten, and onFinalize brings it
        // back down by ten.
        assertEquals(assets + expected.size(), DAssetManager.assetCount());
        publish.onFinalize();
        assertEquals(assets, DAssetManager.assetCount());
    }

    // 9. Save and reopen

    @Test(timeout = 60000)
    public void everyModuleComesBackWithItsValuesAndPublishesTheSame() throws Exception {
        for (String tag : TAGS) {
            TestSite.reset();
            ProtectedComponent m = TestSite.place(module(tag));
            ((ComponentSettingsBean) m.model).databasePath = "members.csv";
            if (m instanceof ErrorMarkedComponent) {
                ((ErrorMarkedComponent) m).assetGroup.successPageAssetId = TestSite.assets.AddAsset(TestSite.home);
            } else if (m instanceof AdminModule) {
                ((AdminModule) m).adminSettings.userName = "boss";
                ((AdminModule) m).adminSettings.automaticValidation = false;
            } else {
                secureBean((SecurePageModule) m).securityLevel = SecureBean.levelBasic;
            }

            // The copy keeps the stamp, unlike onPaste, which gives a new one, so it still matches
            // its store entry.
            ProtectedComponent copy = (ProtectedComponent) TestSite.copy(m);
            // The model's name is the script language, which defaults to PHP.
            assertEquals(tag, "PHP", copy.model.name);
            assertEquals(tag, "members.csv", ((ComponentSettingsBean) copy.model).databasePath);
            assertEquals(tag, m.lastChangeStamp, copy.lastChangeStamp);
            if (m instanceof ErrorMarkedComponent) {
                ElementSettings group = ((ErrorMarkedComponent) copy).assetGroup;
                assertEquals(tag, ((ErrorMarkedComponent) m).assetGroup.successPageAssetId, group.successPageAssetId);
                assertEquals(tag, ((ErrorMarkedComponent) m).assetGroup.fields.size(), group.fields.size());
            } else if (m instanceof AdminModule) {
                assertEquals("boss", ((AdminModule) copy).adminSettings.userName);
                assertFalse(((AdminModule) copy).adminSettings.automaticValidation);
            } else {
                assertEquals(SecureBean.levelBasic, secureBean((SecurePageModule) copy).securityLevel);
            }

            // Both publish on the same page, so equal page tops and HTML show that the restored
            // values publish the same output.
            m.onPublish(TestSite.assets, TestSite.page);
            copy.onPublish(TestSite.assets, TestSite.page);
            assertEquals(tag, m.layout.getHTMLAtTopOfFile(), copy.layout.getHTMLAtTopOfFile());
            assertEquals(tag, m.drawObject.getHTMLBefore(), copy.drawObject.getHTMLBefore());
            assertEquals(tag, m.drawObject.getHTMLAfter(), copy.drawObject.getHTMLAfter());
        }
    }

    // helpers

    static ProtectedComponent module(String tag) {
        // securepage, and any tag not listed here, falls to the default branch.
        switch (tag) {
            case "login": return new LoginModule();
            case "logout": return new LogoutModule();
            case "signup": return new SignupModule();
            case "getpassword": return new GetPasswordModule();
            case "changepassword": return new ChangePasswordModule();
            case "admin": return new AdminModule();
            default: return new SecurePageModule();
        }
    }

    /** Installs the module and drops it on the members page; the refusal shown. Nothing may be added. */
    static String drop(ProtectedComponent m) {
        // Object count before the drop; it must be the same afterwards.
        int objects = TestSite.members.getLayout().getObjects().size();
        // Cleared first, so a null result means the drop showed no message.
        DMessageBox.lastMessage = null;
        m.onInstall(TestSite.assets, "");
        m.onDrop(TestSite.members.getLayout(), new DRect(), 1);
        assertEquals(objects, TestSite.members.getLayout().getObjects().size());
        return DMessageBox.lastMessage;
    }

    /** Publishes a form module on a new site and checks its HTML and store entry. */
    static ProtectedComponent publishForm(ErrorMarkedComponent m, String tag, String top, int errorEvents,
            String... names) throws Exception {
        TestSite.reset();
        TestSite.place(m);
        m.onPublish(TestSite.assets, TestSite.page);
        String stamp = m.lastChangeStamp;
        String before = m.drawObject.getHTMLBefore();
        String after = m.drawObject.getHTMLAfter();
        // Logout's top is null because it publishes no page top.
        assertEquals(tag, top == null ? null : String.format(top, tag, stamp), TestSite.members.getLayout().getHTMLAtTopOfFile());
        // The HTML after starts with --> to close the comment HIDE_IMG opened, then opens the
        // table and form.
        assertTrue(tag, after.startsWith("--> <table><form "));
        // The form's name and action come from the tag: for login, loginform posting to
        // ./scripts/login.php.
        assertTrue(after, after.contains("name='" + tag + "form' action='./scripts/" + tag + ".php'"));
        // The hidden componentid carries the stamp the scripts use to find this entry.
        assertTrue(after, after.contains("<input type='hidden' name='componentid' value='" + stamp + "'>"));
        // There is one label cell per field name, and each name appears exactly once.
        assertEquals(after, names.length, count(after, "<td nowrap><span"));
        for (String name : names) {
            assertEquals(after, 1, count(after, "name='" + name + "'"));
        }
        if (top == null) { // logout: no PHP error handling
            assertEquals(HIDE_IMG, before);
            assertTrue(after, after.endsWith("</form></table>"));
        } else {
            // Errors are read from the session under this stamp before the form and unset after
            // it, so each message is shown once.
            assertEquals("<?php $pv_errors = isset($_SESSION['pv_errors']['" + stamp + "']) ? $_SESSION['pv_errors']['"
                    + stamp + "'] : array(); ?>" + HIDE_IMG, before);
            assertTrue(after, after.endsWith("</table><?php unset($_SESSION['pv_errors']['" + stamp + "']); ?>"));
        }

        Element e = entry(tag, stamp);
        assertEquals(tag, Arrays.asList(names), texts(e, "field/name"));
        // Counts the error events that are active and have a non-empty message.
        assertEquals(tag, errorEvents, e.selectNodes("field/errorevent[active='true'][message!='']").size());
        assertEquals("./members.html", e.elementText("currentpage"));
        // Pages and the error mark that were not set are published as empty elements.
        for (String page : new String[] {"nextpage", "accessdeniedpage", "errormark"}) {
            assertEquals(tag + " " + page, "", e.elementText(page));
        }
        return m;
    }

    /** The host pastes a serialized copy on the members page (as the example does). */
    static LoginModule paste(LoginModule original) throws Exception {
        // The copy is added to the members layout and page before onPaste, so onPaste can meet the
        // page's other modules.
        LoginModule copy = (LoginModule) TestSite.copy(original);
        copy.layout = TestSite.members.getLayout();
        copy.layout.AddObject(copy.drawObject);
        TestSite.members.place(copy);
        return copy;
    }

    /** Lists a new image asset in the module's model. */
    static void listAsset(ProtectedComponent m) {
        // Replaces the model's value with a one-item list holding a new image asset, which raises
        // the asset count by one.
        m.model.value = new NamedItemList();
        m.model.value.items = new ArrayList<>(Arrays.asList(TestSite.assets.AddAsset(
                new File("codebase/images/login.png").getAbsolutePath(), "Image", "")));
    }

    /** The module's entry in the XML store, null if none. */
    static Element entry(String tag, String stamp) throws Exception {
        String xml = TestSite.store();
        // An empty store means no entry. Otherwise the XPath must match both the stamp and the
        // tag.
        return xml.isEmpty() ? null : (Element) DocumentHelper.parseText(xml)
                .selectSingleNode("//Component[@id='" + stamp + "' and @name='" + tag + "']");
    }

    static List<String> texts(Element e, String xpath) {
        List<String> texts = new ArrayList<>();
        for (Object n : e.selectNodes(xpath)) {
            texts.add(((Node) n).getText());
        }
        return texts;
    }

    static int count(String s, String part) {
        int n = 0;
        // The search resumes one character after each match, so overlapping matches are counted:
        // aa occurs twice in aaa.
        for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    static String codebase(String... parts) {
        // An absolute path under the codebase folder: email and password.txt give the codebase
        // path followed by email and password.txt, joined with the platform separator.
        return new File("codebase").getAbsolutePath() + File.separator + String.join(File.separator, parts);
    }

    /** SecurePageModule keeps its bean private; the security tab sets it in the product. */
    static SecureBean secureBean(SecurePageModule m) throws Exception {
        Field f = SecurePageModule.class.getDeclaredField("secureBean");
        f.setAccessible(true);
        return (SecureBean) f.get(m);
    }
}
