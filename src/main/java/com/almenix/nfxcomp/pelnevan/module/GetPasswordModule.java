/*
 * Page component for the forgotten-password form. The constructor builds the field list from the
 * GETPASSWORD.FIELD bundle entries, so it exists before any other method runs. prepareContext
 * edits clones in a settings dialog, and onPublish renders the form with Apache ECS and wraps it
 * with scripts chosen by model.name. No start-of-page script is set through setHtmlAtTop; only for
 * PHP does a fixed bundle string go to the top of the file through layout.
 */
package com.almenix.nfxcomp.pelnevan.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

import java.io.StringWriter;

import javax.swing.JFrame;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

import pelnevan.AssetListBuilder;
import pelnevan.AssetUtil;
import pelnevan.ElementSettings;
import pelnevan.FormRowBuilder;
import pelnevan.MessageFormatter;
import pelnevan.ScriptNames;
import pelnevan.SettingsDialog;

public class GetPasswordModule
    extends PelneVanAbstractFieldsModule {

    // tag methods

    public final String onInstall(DAssetManager mainAssetManager1,
                                  String path) {
        super.onInstall(mainAssetManager1, path);
        return "NOF Secure Site";
    }

    public final void onPublish(DAssetManager assetmanager, int i) {
        super.onPublish(assetmanager, i);
        // Page parameters are written before the form is built.
        writePageParameters(assetmanager, i);
        StringWriter stringwriter = new StringWriter();
        String formName = getSettings().getString("GETPASSWORD.FORMNAME");
        Form form = new Form();
        form.setTarget("_self");
        // Action path is the page directory plus the bundle value for model.name +
        // ".GETPASSWORD.ACTION"; with model.name "php" the key is "php.GETPASSWORD.ACTION".
        form.setAction(ScriptNames.formatPath(ScriptNames.directoryOf(
            AssetUtil.getRelativeAssetLocation(assetManager, i)),
            getSettings().getString(model.name +
                                     ".GETPASSWORD.ACTION")));
        form.setMethod("POST");
        form.setName(formName);
        // The hidden componentid field carries lastChangeStamp, matching argument 3 of the script
        // templates.
        form.addElement("<!--id of the component hidden as a HTML field --><input type='hidden' name='componentid' value='" +
                        lastChangeStamp + "'>");


        Table table = new Table();
        // The form is nested in the table first; ECS renders only at table.output, so rows added
        // afterwards are included.
        table.addElement(form);

        FormRowBuilder.addFieldRows(form, assetGroup, model, formName, assetmanager, i, getSettings());

        TD errorsCell = new TD();
        errorsCell.setColSpan(3);
        errorsCell.addElement(FormRowBuilder.renderErrorsCell(model, assetGroup,
            getSettings().getString("COMPONENT.PROPERTYFILE"),
            getSettings()));

        TR buttonrow = new TR();
        buttonrow.addElement(errorsCell);
        form.addElement(buttonrow);

        table.output(stringwriter);

        // Argument 0 is the page directory, 1 and 2 are literal braces and 3 is lastChangeStamp.
        Object parameters[] =
            new Object[] {
            ScriptNames.directoryOf(AssetUtil.getRelativeAssetLocation(
            assetmanager, i)), "{", "}", lastChangeStamp};

        String before = "";

        // Case-insensitive match on model.name; any other name gets no prefix and no top-of-file
        // HTML.
        if (model.name.equalsIgnoreCase("php")) {
            before = MessageFormatter.format(getSettings().getString(
                "PHP.GETPASSWORD.BEFORE"),
                                             parameters);
            // This string is set as it stands, not formatted with the parameters, and it goes to
            // the layout instead of through setHtmlAtTop.
            layout.setHTMLAtTopOfFile(getSettings().getString(
                "PHP.GETPASSWORD.STARTOFPAGE"));
        }
        // The HTML comment opened here is closed by the leading "-->" of the after HTML, which
        // then carries the form and the script.
        setHtmlBefore(before + "<!-- Comment out Fusion's HTML IMG tag");
        String script = MessageFormatter.format(ScriptNames.afterScriptName(model.name,
            "GETPASSWORD",
            getSettings()), parameters);
        setHtmlAfter("--> " + stringwriter + script);
    }

    public final boolean isDropEnabled() {
        String message;
        // Stops at the first match and shows only that warning; the order is login, signup, admin,
        // secure page, then change-password.
        if (countPlacedComponents((loginModuleClass3 == null ? (loginModuleClass3 =
            loadClass("com.almenix.nfxcomp.pelnevan.module.LoginModule")) :
                            loginModuleClass3).getName()) > 0) {
            message = getSettings().getString("label.getpasswordmodule.samewithlogin.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((signupModuleClass == null ? (signupModuleClass =
            loadClass("com.almenix.nfxcomp.pelnevan.module.SignupModule")) :
                            signupModuleClass).getName()) > 0) {
            message = getSettings().getString("label.getpasswordmodule.samewithsignup.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((adminModuleClass == null ? (adminModuleClass =
            loadClass("com.almenix.nfxcomp.pelnevan.module.AdminModule")) :
                            adminModuleClass).getName()) > 0) {
            message = getSettings().getString("label.getpasswordmodule.samewithadmin.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((securePageModuleClass == null ?
                            (securePageModuleClass =
                             loadClass("com.almenix.nfxcomp.pelnevan.module.SecurePageModule")) :
                            securePageModuleClass).getName()) > 0) {
            message = getSettings().getString("label.getpasswordmodule.samewithsecure.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((changePasswordModuleClass == null ?
                            (changePasswordModuleClass =
                             loadClass("com.almenix.nfxcomp.pelnevan.module.ChangePasswordModule")) :
                            changePasswordModuleClass).getName()) > 0) {
            message = getSettings().getString("label.getpasswordmodule.samewithchangepassword.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        return true;
    }

    // object methods
    @Override
    public final String getPictureFileName() {
        return AssetUtil.getPrefixedLabel("FORGOTOASSWORDMODULE.PAGE.ICON",
                                          getNFXCodeBase(), getSettings());
    }

    @Override
    public final String getInspectorName() {
        return getSettings().getString("LABEL.GETPASSWORDMODULE.INSPECTOR.NAME");
    }

    @Override
    public final String getComponentTitle() {
        return getSettings().getString("GETPASSWORD.XMLTAGNAME");
    }

    @Override
    public final boolean prepareContext() {
        super.prepareContext();
        // The dialog edits shallow clones; a result of -1 leaves assetGroup and model as they
        // were, and any other value commits them and clears the cache.
        ElementSettings clonedFields = (ElementSettings) assetGroup.clone();
        ComponentSettingsBean clonedModel =
            (ComponentSettingsBean) ( (ComponentSettingsBean) model).clone();

        SettingsDialog elementSettingsDialog = new SettingsDialog(new
            JFrame(),
            getInspectorName(),
            clonedFields,
            clonedModel,
            getNFXCodeBase());
        // The field tree is fixed before the dialog is shown.
        elementSettingsDialog.fieldsTab.componentTree.setFixed(true);

        int dialogResult = elementSettingsDialog.showDialog();
        if (dialogResult != -1) {
            assetGroup = clonedFields;
            model = clonedModel;
            clearCache();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lazy class caches owned by this class, separate from the same-named statics in the other
     * modules.
     */
    public static Class getPasswordModuleClass;
    public static Class loginModuleClass3;
    public static Class signupModuleClass;
    public static Class adminModuleClass;
    public static Class securePageModuleClass;
    public static Class changePasswordModuleClass;

    public static final long serialVersionUID = -4415213863569928678L;

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError that keeps the cause, so
     * it can be used inside the super(...) argument.
     */
    public static final Class loadClass(String className) {
        Class c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(
                classnotfoundexception);
        }
        return c;
    }

    public GetPasswordModule() {
        // The class name for the base constructor is looked up inline because nothing may come
        // before super(...).
        super((getPasswordModuleClass == null ?
              (getPasswordModuleClass =
               loadClass(
                   "com.almenix.nfxcomp.pelnevan.module.GetPasswordModule")) :
              getPasswordModuleClass).getName());
        setName("NOF Secure Site");
        // onInstall does not touch assetGroup, so apart from prepareContext this is its only
        // assignment, and onPublish and prepareContext depend on it.
        assetGroup = AssetListBuilder.buildAssetList(
            "GETPASSWORD.FIELD", getSettings());
    }
}
