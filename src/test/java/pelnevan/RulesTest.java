/*
 * These tests check the component's helpers against its real resource bundle and a small test-only
 * bundle. They cover message formatting with two-digit placeholders and reading numbered keys into
 * fields and options. They also cover building controls and their error events from keys, saving
 * and reloading the XML store, rendering the error marker and message list for each display mode,
 * and the editors' name checks. The rest cover the serial refusal and serialization round trips.
 * Before each test, setUp resets the shared TestSite, points the static AppContext at the bundle,
 * the codebase path and the site's asset manager, and registers the error-marker image whose id
 * several tests pass as errorMarkImageId.
 */
package pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfxcomp.pelnevan.bean.AdminBean;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.pelnevan.bean.SecureBean;
import com.almenix.nfxcomp.pelnevan.module.LoginModule;
import com.almenix.nfxcomp.pelnevan.module.SecurePageModule;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;

import org.apache.ecs.html.Form;
import org.junit.Before;
import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

/**
 * The rules the jobs rest on: formatting, the bundle's numbered keys, the store, the display
 * modes, the editors' name checks, the serial refusal and versioned serialization.
 */
public class RulesTest {

    /**
     * The component's real bundle; setUp also installs it as AppContext.resources, so code that
     * reads its texts globally sees the same strings the tests compare against.
     */
    static final BundleStrings BUNDLE = new BundleStrings("com.almenix.nfxcomp.pelnevan.PelneVan");
    /** src/test/resources/pelnevan/Rules.properties: keys the real bundle has no example of. */
    static final BundleStrings RULES = new BundleStrings("pelnevan.Rules");
    /**
     * Passed as the script-version argument to the rendering calls, whose expected output here is
     * PHP; the static block sets its name once, and no test changes it afterwards.
     */
    static final NamedValue PHP = new NamedValue();

    static {
        PHP.name = "PHP";
    }

    /** The error-marker image asset. */
    int marker;

    /**
     * Runs before every test, so each one starts from a fresh site and a fresh asset manager.
     */
    @Before
    public void setUp() throws Exception {
        // The reset comes first so that the assets installed in AppContext and used for the marker
        // belong to the new site.
        TestSite.reset();
        AppContext.resources = BUNDLE;
        AppContext.startPath = "codebase/";
        AppContext.assetManager = TestSite.assets;
        // AddAsset answers the asset's id, which the display-mode, row and page-tab tests store as
        // errorMarkImageId.
        marker = TestSite.assets.AddAsset("codebase/images/errormark.png", "image", "");
    }

    @Test
    public void formatFillsTheBundlesBracesAndArgumentsPastTen() {
        // The slash path, the two braces and the security level are passed as arguments 0 to 3, so
        // the bundle text can place PHP's own braces through placeholders instead of writing them
        // literally.
        assertEquals("<?php session_start(); require_once __DIR__ . '/./scripts/common.php';"
                + " if (empty($_SESSION['pv_user'])) { pv_refuse('securepage', '7'); } ?>",
                MessageFormatter.format(BUNDLE.getString("PHP.SECUREPAGE.STARTOFPAGE"), new Object[] {"./", "{", "}", "7"}));
        // With twelve arguments "a0" to "a11", "{10}" and "{11}" must be replaced whole and must
        // not be read as "{1}" followed by a digit; the result is "a0 a9 a10 a11".
        assertEquals("a0 a9 a10 a11", MessageFormatter.format("{0} {9} {10} {11}", twelve()));
        // quotes and braces of an early argument survive the later passes
        Object[] args = twelve();
        args[0] = "it's {x}";
        assertEquals("it's {x} a10", MessageFormatter.format("{0} {10}", args));
    }

    /**
     * Builds twelve arguments whose text names their own index ("a0" to "a11"), so a misplaced
     * substitution shows which index was used.
     */
    private static Object[] twelve() {
        Object[] args = new Object[12];
        for (int i = 0; i < args.length; i++) {
            args[i] = "a" + i;
        }
        return args;
    }

    @Test
    public void numberedKeysStartAtZeroStopAtTheFirstGapAndMatchByPrefix() {
        // buildAssetList reads the numbered keys under "F" from Rules.properties, in order from 0.
        List<FormField> fields = new ArrayList<FormField>(AssetListBuilder.buildAssetList("F", RULES).fields);
        // F.0, then F.1, present by prefix through F.10; F.2 is missing, so F.3 is never read
        assertEquals(2, fields.size());
        assertEquals("DEFAULT", fields.get(1).caption);
        // The first field's control is a select whose html name and css class come from its own
        // keys.
        SelectElement select = (SelectElement) fields.get(0).control;
        assertEquals("colours", select.htmlName);
        assertEquals("pick", select.cssClass);
        // options the same way: 0 and 1, then the gap at 2 hides 3
        List<AdminAccount> options = new ArrayList<AdminAccount>(select.values);
        assertEquals(2, options.size());
        // The three option values are compared as one list so a failure shows all of them; option
        // 0 is "Red" with value "r" and is not selected, while option 1 is selected.
        assertEquals(Arrays.asList("Red", "r", false), Arrays.<Object>asList(options.get(0).name,
                options.get(0).value, options.get(0).selected));
        assertTrue(options.get(1).selected);

        // The real bundle's LOGIN.FIELD keys give three fields: "username" first and "login" last,
        // the last one marked mandatory.
        List<FormField> login = new ArrayList<FormField>(AssetListBuilder.buildAssetList("LOGIN.FIELD", BUNDLE).fields);
        assertEquals(3, login.size());
        assertEquals("username", ComponentBean.getHtmlName(login.get(0).control));
        assertEquals("login", ComponentBean.getHtmlName(login.get(2).control));
        assertTrue(login.get(2).mandatory);
    }

    @Test
    public void eachControlTakesItsHtmlNameAndItsCss() {
        // Each input type reads its html name and css from the "X.<TYPE>.NAME" and "X.<TYPE>.CSS"
        // keys; the type is the assertion message so a failure names it, and only CHECKBOX comes
        // out checked.
        for (String type : new String[] {"TEXT", "BUTTON", "SUBMIT", "CHECKBOX", "RADIO", "FILE"}) {
            FormControl control = FormElementFactory.createInputOfType(type, "X", RULES);
            assertEquals(type, control.type);
            assertEquals(type, RULES.getString("X." + type + ".NAME"), control.htmlName);
            assertEquals(type, RULES.getString("X." + type + ".CSS"), control.cssClass);
            assertEquals(type, "CHECKBOX".equals(type), control.checked);
        }
        // The text area reads its keys under "A", giving the name "notes" and the css "ca".
        TextAreaSettings area = FormElementFactory.createNamedTextArea("A", RULES);
        assertEquals(Arrays.asList("notes", "ca"), Arrays.asList(area.htmlName, area.cssClass));
    }

    @Test
    public void errorEventsComeFromTheFieldsKeysElseTheTypesAndTheirKindPicksTheClass() {
        // the login user name has its own single event; a field without falls back to INPUT.TEXT
        List<ComponentProperties> own = events(FormElementFactory.createInputOfType("TEXT", "LOGIN.USER", BUNDLE).items);
        assertEquals(1, own.size());
        assertEquals("Please enter your user name.", own.get(0).message);
        // The field's own event is built both active and locked.
        assertTrue(own.get(0).active && own.get(0).locked);

        // "NEW" has no keys of its own, so it gets the text type's three events: index 0 is
        // exactly the base class, while index 1 and 2 are subclasses chosen by their kind, with
        // lengths 1 and 30.
        List<ComponentProperties> text = events(FormElementFactory.createInputOfType("TEXT", "NEW", BUNDLE).items);
        assertEquals(3, text.size());
        assertEquals(ComponentProperties.class, text.get(0).getClass());
        assertEquals(1, ((MinimumLengthErrorEvent) text.get(1)).minimumLength);
        assertEquals(30, ((MaximumLengthErrorEvent) text.get(2)).maximumLength);
        assertEquals("Maximum length", text.get(2).name);
        assertEquals("maxlength", text.get(2).label);
        assertEquals("error", text.get(2).css);

        // The file type's events carry a maximum size of 100 at index 1 and the allowed extensions
        // at index 2.
        List<ComponentProperties> file = events(FormElementFactory.createInputOfType("FILE", "NEW", BUNDLE).items);
        assertEquals(100, ((IndexedChoice) file.get(1)).maximumSize);
        Collection extensions = ((SelectComponentProperties) file.get(2)).options;
        // The collection's class is checked exactly, not only its contents.
        assertEquals(Vector.class, extensions.getClass());
        assertEquals(Arrays.asList("gif", "jpg", "png"), extensions);

        // The select's second event caps the chosen elements at 3, and the text area's second
        // event caps the length at 500.
        assertEquals(3, ((IndexedOption) events(FormElementFactory.createNamedSelect("NEW", BUNDLE).items).get(1)).maximumElements);
        assertEquals(500, ((MaximumLengthErrorEvent) events(FormElementFactory.createNamedTextArea("NEW", BUNDLE).items)
                .get(1)).maximumLength);
        assertEquals("Please tick this box.",
                events(FormElementFactory.createInputOfType("CHECKBOX", "NEW", BUNDLE).items).get(0).message);
        assertEquals("Please choose an option.",
                events(FormElementFactory.createInputOfType("RADIO", "NEW", BUNDLE).items).get(0).message);

        // another kind (MATCH) is a plain event; missing texts are "", never null
        assertEquals(ComponentProperties.class,
                ErrorEventFactory.createEvent("CHANGEPASSWORD.CONFIRM.PASSWORD.ERROREVENT.1", BUNDLE).getClass());
        // "NONE" has no keys in the bundle, so all four texts are read from missing entries.
        ComponentProperties none = ErrorEventFactory.createEvent("NONE", BUNDLE);
        assertEquals(Arrays.asList("", "", "", ""), Arrays.asList(none.name, none.label, none.message, none.css));
    }

    /**
     * Copies the raw collection into a typed list so events can be read by index; the cast to
     * ComponentProperties is unchecked.
     */
    private static List<ComponentProperties> events(Collection items) {
        return new ArrayList<ComponentProperties>(items);
    }

    @Test
    public void storeKeepsFieldsWithTheirEventsColumnsAndAdminUsersAcrossSaveAndReload() throws Exception {
        // The store file lives in a fresh temporary directory, so every reload reads only what
        // this test wrote.
        String path = new File(Files.createTempDirectory("store").toFile(), "store.xml").getPath();
        FormControl user = FormElementFactory.createInputOfType("TEXT", "NEW", BUNDLE);
        user.htmlName = "user";
        user.cssClass = "input";
        FormControl photo = FormElementFactory.createInputOfType("FILE", "NEW", BUNDLE);
        photo.htmlName = "photo";
        ((SelectComponentProperties) events(photo.items).get(2)).options.add("");
        SelectElement colours = FormElementFactory.createNamedSelect("NEW", BUNDLE);
        colours.htmlName = "colours";
        TextAreaSettings notes = FormElementFactory.createNamedTextArea("NEW", BUNDLE);
        notes.htmlName = "notes";

        // A store is addressed by component name and id within one file; the second store below
        // writes "signup"/"43" into the same file.
        ComponentStore store = new ComponentStore("login", "42", path);
        store.setChildText("scriptversion", "PHP");
        for (ComponentBean bean : new ComponentBean[] {user, photo, colours, notes}) {
            store.addField(bean);
        }
        store.addDbColumns(Arrays.asList("user", "email"));
        store.addAdminUser("admin", "secret");
        store.save();
        ComponentStore other = new ComponentStore("signup", "43", path);
        other.setChildText("scriptversion", "ASP");
        other.save();

        // A new instance reads the file back from disk. Paths count from 1: field[1] is the first
        // field added ("user"), and its errorevent[2] is the minimum-length event.
        ComponentStore back = new ComponentStore("login", "42", path);
        assertEquals("user", back.getNodeText("field[1]/name"));
        assertEquals("input", back.getNodeText("field[1]/css"));
        assertEquals(Arrays.asList("false", "minlength", "The entry is too short.", "error", "1"), Arrays.asList(
                back.getNodeText("field[1]/errorevent[2]/active"), back.getNodeText("field[1]/errorevent[2]/errorname"),
                back.getNodeText("field[1]/errorevent[2]/message"), back.getNodeText("field[1]/errorevent[2]/errorcss"),
                back.getNodeText("field[1]/errorevent[2]/minimumlength")));
        assertEquals("30", back.getNodeText("field[1]/errorevent[3]/maximumlength"));
        assertEquals("100", back.getNodeText("field[2]/errorevent[2]/maximumsize"));
        assertEquals("gif|jpg|png", back.getNodeText("field[2]/errorevent[3]/fileextension"));
        assertEquals("colours", back.getNodeText("field[3]/name"));
        assertEquals("3", back.getNodeText("field[3]/errorevent[2]/maximumelements"));
        assertEquals("notes", back.getNodeText("field[4]/name"));
        assertEquals("500", back.getNodeText("field[4]/errorevent[2]/maximumlength"));
        assertEquals("email", back.getNodeText("dbcolumns/dbcolumn[2]"));
        assertEquals("admin", back.getNodeText("adminuser/username"));
        // The password is stored as a bcrypt hash; checkpw reads the salt from the hash itself.
        assertTrue(BCrypt.checkpw("secret", back.getNodeText("adminuser/password")));
        // scriptVersions sees the version of every component in the file, here PHP from "42" and
        // ASP from "43".
        assertEquals(new HashSet<String>(Arrays.asList("PHP", "ASP")), back.scriptVersions());

        // Removing the columns and admin users and then saving leaves no such nodes after the
        // reload, so getNodeText answers null for them, while the fields stay.
        back.removeDbColumns();
        back.removeAdminUsers();
        back.save();
        back = new ComponentStore("login", "42", path);
        assertNull(back.getNodeText("dbcolumns"));
        assertNull(back.getNodeText("adminuser"));
        assertEquals("user", back.getNodeText("field[1]/name"));

        // removeComponent drops all of "42" from the file; the raw XML is read because it must
        // still hold "43" beside it.
        back.removeComponent();
        back.save();
        String xml = new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
        assertFalse(xml, xml.contains("id=\"42\""));
        assertTrue(xml, xml.contains("id=\"43\""));
    }

    @Test
    public void displayModesPickTheMarkerAndTheMessageList() {
        String onError = "<?php if (isset($pv_errors['user'])) echo \"<img src='./errormark.png'>\"; ?>";
        String errors = "<?php foreach ($pv_errors as $pv_error) echo $pv_error, '<br>'; ?>";
        // Both arrays are indexed by display mode. Mode 1 gives the marker only, mode 2 the list
        // only and mode 4 both, while mode 0 gives empty strings and mode 3 gives null for both.
        String[] cell = {"", onError, "", null, onError};
        String[] list = {"", null, errors, null, errors};
        for (int mode = 0; mode <= 4; mode++) {
            ElementSettings element = new ElementSettings();
            element.displayMode = mode;
            element.errorMarkImageId = marker;
            // "mode n" is the assertion message, so a failure names the mode.
            assertEquals("mode " + mode, cell[mode], FormRowBuilder.renderCellContent(control("TEXT", "user"), PHP,
                    element, TestSite.assets, TestSite.page, BUNDLE));
            assertEquals("mode " + mode, list[mode], FormRowBuilder.renderErrorsCell(PHP, element, "securesite.xml", BUNDLE));
        }
    }

    @Test
    public void phpNamesCheckBoxesAndSelectsAsArraysOnTheRenderedCopyOnly() {
        // The first row is a checkbox and the second a dropdown select; the third row, a plain
        // text input, should keep its name unchanged.
        FormField agree = field(control("CHECKBOX", "agree"));
        SelectElement colours = new SelectElement();
        colours.htmlName = "colours";
        colours.cssClass = "pick";
        colours.type = "DROPDOWN";
        ElementSettings element = new ElementSettings();
        element.displayMode = 1;
        element.errorMarkImageId = marker;
        element.fields = Arrays.asList(agree, field(colours), field(control("TEXT", "user")));
        Form form = new Form();
        // addFieldRows appends the rendered rows to the ECS form, which toString turns into the
        // HTML checked here.
        FormRowBuilder.addFieldRows(form, element, PHP, "loginform", TestSite.assets, TestSite.page, BUNDLE);
        String html = form.toString();
        // A trailing "[]" makes PHP collect all posted values of a checkbox or select into an
        // array.
        assertTrue(html, html.contains("name='agree[]'"));
        assertTrue(html, html.contains("name='colours[]'"));
        assertTrue(html, html.contains("name='user'"));
        // the error marker and the stored fields keep the plain names
        assertTrue(html, html.contains("$pv_errors['agree']") && html.contains("$pv_errors['colours']"));
        // The beans still hold the plain names, so the renderer adds "[]" only to what it writes
        // out.
        assertEquals("agree", ((FormControl) agree.control).htmlName);
        assertEquals("colours", colours.htmlName);
    }

    /**
     * Builds a bare control of the given type and name, with css "css" and an empty caption.
     */
    private static FormControl control(String type, String name) {
        FormControl control = new FormControl();
        control.type = type;
        control.htmlName = name;
        control.cssClass = "css";
        control.caption = "";
        return control;
    }

    /**
     * Wraps a control in a field whose label is the bundle's default style; the serialization test
     * later sets label.cssClass, so the label must not be null.
     */
    private static FormField field(ComponentBean options) {
        FormField field = new FormField();
        field.label = StyleFactory.createDefaultStyle(BUNDLE);
        field.control = options;
        return field;
    }

    /**
     * The timeout bounds the Swing work this test does.
     */
    @Test(timeout = 20000)
    public void pageTabMapsDisplayModesToItsCheckBoxesAndBack() {
        ComponentSettingsPanel panel = new ComponentSettingsPanel();
        // TestSite.button finds each checkbox by its bundle key.
        AbstractButton markerBox = TestSite.button(panel, "label.errorhandlingpanel.showerrmarker");
        AbstractButton messageBox = TestSite.button(panel, "label.errorhandlingpanel.showerrmsg");
        // A separate page asset is used as the success page, so the round trip through the panel
        // can be seen to keep it.
        int deniedPage = TestSite.assets.AddAsset(TestSite.denied);
        for (int mode = 0; mode <= 4; mode++) {
            ElementSettings settings = new ElementSettings();
            settings.displayMode = mode;
            settings.errorMarkImageId = marker;
            settings.successPageAssetId = deniedPage;
            panel.loadSettings(settings);
            // The marker box is ticked for modes 1 and 4, and the message box for modes 2 and 4.
            assertEquals("marker, mode " + mode, mode == 1 || mode == 4, markerBox.isSelected());
            assertEquals("message, mode " + mode, mode == 2 || mode == 4, messageBox.isSelected());
            // saveSettings writes back into the same settings object that loadSettings read. For
            // example, mode 4 shows both boxes and saves 4, while mode 2 shows only the message
            // box and saves 2.
            panel.saveSettings();
            // 3 (neither, as the panel shows it) comes back as 0
            assertEquals(mode == 3 ? 0 : mode, settings.displayMode);
            assertEquals(marker, settings.errorMarkImageId);
            assertEquals(deniedPage, settings.successPageAssetId);
        }
    }


    @Test(timeout = 20000)
    public void everyFieldEditorRefusesAnEmptyNameOrOneWithASpaceOrQuote() {
        // The two expected error texts are read from the bundle, so the test follows its wording.
        String empty = BUNDLE.getString("label.nameempty.error");
        String chars = BUNDLE.getString("label.notallowedchars.error");
        // The link editor is given a text first; with it set, a valid name alone makes checkInput
        // pass.
        ImageTextLinkEditor link = new ImageTextLinkEditor();
        link.setTextValue("Go");
        ValidatedPanel[] editors = {new TextFieldEditor(), new SelectFieldEditor(), new AttributeEditorPanel(),
                new TextAreaEditorPanel(), link, new TextFieldEditorPanel()};
        for (ValidatedPanel editor : editors) {
            String kind = editor.getClass().getSimpleName();
            for (String name : new String[] {"", "first name", "a\"b", "it's"}) {
                editor.setName(name);
                // Each bad name fails the check and leaves exactly one error key. The empty name
                // gives the empty-name message, while the space, the double quote and the
                // apostrophe each give the not-allowed-characters message.
                assertFalse(kind + " [" + name + "]", editor.checkInput());
                assertEquals(kind, Collections.singleton(name.isEmpty() ? empty : chars), editor.errors.keySet());
            }
            // A valid name passes with no errors left over, so the errors are rebuilt on every
            // check instead of piling up.
            editor.setName("username");
            assertTrue(kind, editor.checkInput());
            assertTrue(kind, editor.errors.isEmpty());
        }
        // an image button with no image chosen yet
        link.setImageSelected(true);
        assertFalse(link.checkInput());
        assertEquals(Collections.singleton(BUNDLE.getString("label.imageempty.error")), link.errors.keySet());
    }

    /**
     * The two panels are given separate fields; the first control must still read "first" after
     * its removal, so nothing shown in the second panel is written into it.
     */
    @Test(timeout = 20000)
    public void twoControlPanelsEachKeepTheirOwnEditors() {
        FormField first = new FormField();
        FormField second = new FormField();
        first.control = FormElementFactory.createInputOfType("TEXT", "NEW", BUNDLE);
        second.control = FormElementFactory.createInputOfType("TEXT", "NEW", BUNDLE);
        ((FormControl) first.control).htmlName = "first";
        ((FormControl) second.control).htmlName = "second";
        SettingsEditorPanel firstPanel = new SettingsEditorPanel();
        SettingsEditorPanel secondPanel = new SettingsEditorPanel();
        firstPanel.onItemAdded(new ValueEvent(this, first));
        secondPanel.onItemAdded(new ValueEvent(this, second));
        firstPanel.onItemRemoved(new ValueEvent(this, first));
        assertEquals("first", ((FormControl) first.control).htmlName);
    }

    @Test
    public void serialCheckRefusesNoSerialAWrongPrefixAndAMalformedSerial() throws Exception {
        // The serial is read from the user preferences under the bundle's key and value names, so
        // the test writes there directly.
        Preferences root = Preferences.userRoot();
        String key = BUNDLE.getString("REGISTRY.KEY");
        String value = BUNDLE.getString("REGISTRY.SN.VALUE");
        // The prior state is recorded so that the finally block can put it back exactly: restoring
        // the old value, removing only the value if the node already existed, or removing the node
        // the test created.
        boolean existed = root.nodeExists(key);
        String before = existed ? root.node(key).get(value, null) : null;
        ProtectedComponent[] modules = {new SecurePageModule(), new LoginModule()};
        try {
            // no serial and a wrong prefix are refused at once; "NETO-1" reaches the base check,
            // which can not split it and warns
            String[] serials = {null, "ABCD-1", "NETO-1"};
            String[] warnings = {null, null, "error"};
            for (int i = 0; i < serials.length; i++) {
                // A null serial stands for no entry at all, so the value is removed.
                if (serials[i] == null) {
                    root.node(key).remove(value);
                } else {
                    root.node(key).put(value, serials[i]);
                }
                for (ProtectedComponent module : modules) {
                    // lastMessage is cleared before each check so that any warning belongs to this
                    // module and this serial.
                    DMessageBox.lastMessage = null;
                    assertFalse(serials[i], module.isSerialValid());
                    // Only "NETO-1" makes a module show a warning, and the message is "error"; the
                    // other two serials are refused without one.
                    assertEquals(serials[i], warnings[i], DMessageBox.lastMessage);
                }
            }
        } finally {
            if (before != null) {
                root.node(key).put(value, before);
            } else if (existed) {
                root.node(key).remove(value);
            } else {
                root.node(key).removeNode();
            }
            // Flushing pushes the restored state to the backing store.
            root.flush();
        }
    }

    @Test
    public void beansComeBackFromSerializationWithTheirValues() throws Exception {
        // Each event first gets non-default base fields from the event helper, then its own limit,
        // so a value lost in serialization would fail the comparison.
        MinimumLengthErrorEvent minimum = event(new MinimumLengthErrorEvent());
        minimum.minimumLength = 3;
        MaximumLengthErrorEvent maximum = event(new MaximumLengthErrorEvent());
        maximum.maximumLength = 20;
        IndexedOption elements = event(new IndexedOption());
        elements.maximumElements = 4;
        IndexedChoice size = event(new IndexedChoice());
        size.maximumSize = 100;
        SelectComponentProperties extensions = event(new SelectComponentProperties());
        extensions.options = new Vector<String>(Arrays.asList("gif", "png"));

        // Every field of the checkbox is set away from its default for the same reason.
        FormControl agree = control("CHECKBOX", "agree");
        agree.caption = "yes";
        agree.size = 20;
        agree.maxLength = 40;
        agree.imageAssetId = 2;
        agree.checked = true;
        agree.link = true;
        agree.items = new ArrayList<Object>(Arrays.asList(event(new ComponentProperties()), minimum, maximum));
        TextAreaSettings notes = new TextAreaSettings();
        notes.cssClass = "area";
        notes.htmlName = "notes";
        notes.value = "Hello";
        notes.rows = 5;
        notes.columns = 30;
        notes.items = new ArrayList<Object>(Arrays.asList(size, extensions));
        SelectElement colours = new SelectElement();
        colours.cssClass = "pick";
        colours.htmlName = "colours";
        colours.type = "LIST";
        colours.size = 4;
        colours.multiple = true;
        colours.values = new ArrayList<Object>(Arrays.asList(new AdminAccount("Red", "r", true)));
        colours.items = new ArrayList<Object>(Arrays.asList(elements));
        FormField custom = field(agree);
        custom.custom = true;
        custom.mandatory = true;
        custom.caption = "Agree";
        custom.label.cssClass = "label";
        ElementSettings group = new ElementSettings();
        group.displayMode = 4;
        group.errorMarkImageId = 7;
        group.successPageAssetId = 8;
        group.accessDeniedAssetId = 9;
        // The group's fields hold a custom checkbox field, a text-area field and a select field,
        // each with its own events.
        group.fields = new ArrayList<Object>(Arrays.asList(custom, field(notes), field(colours)));

        ComponentSettingsBean settings = new ComponentSettingsBean();
        settings.name = "PHP";
        settings.value = new NamedItemList();
        settings.value.name = "assets";
        // The settings hold a named list of two Integers, which assertKept compares as plain
        // numbers.
        settings.value.items = new ArrayList<Object>(Arrays.asList(5, 6));
        settings.databasePath = "members.db";
        settings.smtpServer = "smtp.example.org";
        settings.adminEmail = "admin@example.org";
        SecureBean secure = new SecureBean();
        secure.logoAssetIndex = 4;
        secure.showLogo = true;
        secure.securityLevel = 3;
        secure.accessDeniedAssetIndex = 5;
        AdminBean admin = new AdminBean();
        admin.userName = "root";
        admin.password = "secret";
        admin.automaticValidation = false;
        admin.accessDeniedAssetIndex = 6;

        // Each bean is copied by TestSite.copy and compared field by field. The simple class name
        // starts the path, so a failure names something like
        // "ElementSettings.fields[0].control.caption".
        for (Object bean : new Object[] {group, settings, secure, admin}) {
            assertKept(bean.getClass().getSimpleName(), bean, TestSite.copy(bean));
        }
    }

    /**
     * Generic so that a subclass comes back with its own type, ready for its own field to be set.
     */
    private static <T extends ComponentProperties> T event(T event) {
        event.name = "Kind";
        event.label = "kind";
        event.css = "error";
        event.message = "Wrong.";
        event.active = true;
        event.locked = true;
        event.description = "what";
        return event;
    }

    /** Compares every instance field, down through beans and collections. */
    private static void assertKept(String path, Object expected, Object actual) throws Exception {
        // Null, strings, numbers and booleans are leaves compared with equals; anything else must
        // come back as exactly the same class.
        if (expected == null || expected instanceof String || expected instanceof Number || expected instanceof Boolean) {
            assertEquals(path, expected, actual);
            return;
        }
        assertEquals(path, expected.getClass(), actual.getClass());
        if (expected instanceof Collection) {
            // Collections must match in size and then element by element, in each collection's
            // iteration order.
            assertEquals(path, ((Collection) expected).size(), ((Collection) actual).size());
            Iterator back = ((Collection) actual).iterator();
            int i = 0;
            for (Object e : (Collection) expected) {
                assertKept(path + "[" + i++ + "]", e, back.next());
            }
            return;
        }
        // getDeclaredFields lists only a class's own fields, so the loop climbs the superclasses
        // up to Object to include inherited ones such as the event's name and label.
        for (Class c = expected.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static and transient fields are skipped, since serialization does not carry
                // them.
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    // setAccessible lets private fields be read too.
                    f.setAccessible(true);
                    assertKept(path + "." + f.getName(), f.get(expected), f.get(actual));
                }
            }
        }
    }
}
