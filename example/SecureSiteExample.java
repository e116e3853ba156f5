// The start: a short example that does the host's part, on the stand-in of stubs/. It builds a
// small site, installs and drops the modules named on the command line, places each as a saved
// site restores it, and runs the actions asked, in order.
//
//   modules: login logout signup getpassword changepassword admin securepage
//   actions: edit publish paste delete (on the last module named), site (the site publish)

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DRect;
import com.almenix.nfc.api.PublishGen;
import com.almenix.nfxcomp.pelnevan.PelneVanPublish;
import com.almenix.nfxcomp.pelnevan.module.AdminModule;
import com.almenix.nfxcomp.pelnevan.module.ChangePasswordModule;
import com.almenix.nfxcomp.pelnevan.module.GetPasswordModule;
import com.almenix.nfxcomp.pelnevan.module.LoginModule;
import com.almenix.nfxcomp.pelnevan.module.LogoutModule;
import com.almenix.nfxcomp.pelnevan.module.SecurePageModule;
import com.almenix.nfxcomp.pelnevan.module.SignupModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import pelnevan.AssetUtil;
import pelnevan.BundleStrings;
import pelnevan.ProtectedComponent;

public class SecureSiteExample {

    public static void main(String[] args) throws Exception {
        // The code base is the repo's codebase/ folder; the profile folder holds the XML store.
        System.setProperty("nfx.codebase", System.getProperty("nfx.codebase", "codebase"));
        System.setProperty("nfx.profilespath", System.getProperty("nfx.profilespath", "target/profiles"));
        new File(System.getProperty("nfx.profilespath")).mkdirs();
        // A new site: the store of an earlier run goes.
        new File(AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE",
                new BundleStrings("com.almenix.nfxcomp.pelnevan.PelneVan"))).delete();

        DNode home = DNode.createHome("index");
        DNode members = home.addChild("members");
        home.addChild("denied");
        DNode.setCurrent(members);
        DAssetManager assets = new DAssetManager();
        int page = assets.AddAsset(members);

        ProtectedComponent module = null;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if ("edit".equals(arg)) {
                // As the host opens the settings from the inspector's custom property.
                module.PropertyListener(module.getInspectorName(), "", 0, 1, null);
                printStore(module);
            } else if ("publish".equals(arg)) {
                module.onPublish(assets, page);
                DLayout layout = members.getLayout();
                System.out.println("== top of file\n" + layout.getHTMLAtTopOfFile());
                System.out.println("== before\n" + module.drawObject.getHTMLBefore());
                System.out.println("== after\n" + module.drawObject.getHTMLAfter());
                printStore(module);
            } else if ("paste".equals(arg)) {
                // The host pastes a serialized copy of the component onto the page.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                new ObjectOutputStream(bytes).writeObject(module);
                module = (ProtectedComponent) new ObjectInputStream(
                        new ByteArrayInputStream(bytes.toByteArray())).readObject();
                module.layout = members.getLayout();
                module.layout.AddObject(module.drawObject);
                members.place(module);
                System.out.println("paste: " + module.onPaste() + ", stamp " + module.lastChangeStamp);
                printStore(module);
            } else if ("delete".equals(arg)) {
                module.onFinalize();
                members.remove(module);
                System.out.println("delete: " + DAssetManager.assetCount() + " assets left");
                printStore(module);
            } else if ("site".equals(arg)) {
                PelneVanPublish publish = new PelneVanPublish();
                publish.onEnable(null, assets);
                publish.onPrePublish(new PublishGen());
                for (Iterator it = publish.assetIds.keySet().iterator(); it.hasNext();) {
                    Object file = it.next();
                    System.out.println("temporary asset " + publish.assetIds.get(file) + ": " + file);
                }
                publish.onFinalize();
                System.out.println("site publish finalized: " + DAssetManager.assetCount() + " assets left");
            } else {
                module = install(arg, assets, members);
            }
        }
        // The dialogs' hidden frames would keep the program running.
        System.exit(0);
    }

    /** Installs and drops the module, then places it as a saved site restores it. */
    static ProtectedComponent install(String name, DAssetManager assets, DNode page) {
        ProtectedComponent module = create(name);
        System.out.println(name + ": installed as " + module.onInstall(assets, ""));
        // The drop shows the refusal: a conflict with a placed module, else the licence check.
        module.onDrop(page.getLayout(), new DRect(), 1);

        DDrawPicture picture = new DDrawPicture();
        picture.setImageFile(module.getPictureFileName());
        page.getLayout().AddObject(picture);
        module.layout = page.getLayout();
        module.drawObject = picture;
        module.touchTimestamp();
        page.place(module);
        return module;
    }

    static ProtectedComponent create(String name) {
        if ("login".equals(name)) return new LoginModule();
        if ("logout".equals(name)) return new LogoutModule();
        if ("signup".equals(name)) return new SignupModule();
        if ("getpassword".equals(name)) return new GetPasswordModule();
        if ("changepassword".equals(name)) return new ChangePasswordModule();
        if ("admin".equals(name)) return new AdminModule();
        if ("securepage".equals(name)) return new SecurePageModule();
        throw new IllegalArgumentException("unknown module or action: " + name);
    }

    static void printStore(ProtectedComponent module) throws Exception {
        File store = new File(AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE", module.getSettings()));
        System.out.println("== store " + store + "\n"
                + (store.exists() ? new String(Files.readAllBytes(store.toPath()), "UTF-8") : "(none)"));
    }
}
