// The start: a short example that does the host's part, on the stand-in of stubs/. It builds a
// small site, installs and drops the modules named on the command line, places each as a saved
// site restores it, and runs the actions asked, in order.
//
//   modules: login logout signup getpassword changepassword admin securepage
//   actions: edit publish paste delete (on the last module named), site (the site publish),
//            page NAME (the modules that follow go on that page)

import com.almenix.nfc.api.ComponentData;
import com.almenix.nfc.api.ComponentInfo;
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawObj;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DRect;
import com.almenix.nfc.api.FusionAttributes;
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
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pelnevan.AssetUtil;
import pelnevan.BundleStrings;
import pelnevan.ProtectedComponent;

public class SecureSiteExample {

    /**
     * Arguments are read left to right. edit, publish, paste and delete act on the module named
     * last, so they throw NullPointerException if no module has been named yet.
     */
    public static void main(String[] args) throws Exception {
        // The code base is the repo's codebase/ folder; the profile folder holds the XML store.
        System.setProperty("nfx.codebase", System.getProperty("nfx.codebase", "codebase"));
        System.setProperty("nfx.profilespath", System.getProperty("nfx.profilespath", "target/profiles"));
        new File(System.getProperty("nfx.profilespath")).mkdirs();
        // A new site: the store of an earlier run goes.
        new File(AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE",
                new BundleStrings("com.almenix.nfxcomp.pelnevan.PelneVan"))).delete();

        // Modules go on members until a page action names another page. The denied page is only
        // created here.
        DNode home = DNode.createHome("index");
        DNode members = home.addChild("members");
        home.addChild("denied");
        DNode.setCurrent(members);
        DAssetManager assets = new DAssetManager();
        // The asset id of the current page, passed to onPublish. It changes with each page action.
        int page = assets.AddAsset(members);
        File site = new File("target/site");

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
                // The round trip through the streams gives a new instance, which replaces module
                // for the actions that follow.
                module = (ProtectedComponent) new ObjectInputStream(
                        new ByteArrayInputStream(bytes.toByteArray())).readObject();
                // The copy is attached to the page's layout and placed before onPaste runs, as the
                // host does for a pasted object.
                module.layout = members.getLayout();
                module.layout.AddObject(module.drawObject);
                members.place(module);
                System.out.println("paste: " + module.onPaste() + ", stamp " + module.lastChangeStamp);
                printStore(module);
            } else if ("delete".equals(arg)) {
                // onFinalize runs while the module is still placed, and it is removed from the
                // page afterwards.
                module.onFinalize();
                members.remove(module);
                System.out.println("delete: " + DAssetManager.assetCount() + " assets left");
                printStore(module);
            } else if ("site".equals(arg)) {
                PelneVanPublish publish = publishSite(assets, site);
                for (Iterator it = publish.assetIds.keySet().iterator(); it.hasNext();) {
                    Object file = it.next();
                    System.out.println("temporary asset " + publish.assetIds.get(file) + ": " + file);
                }
                System.out.println("site written to " + site);
                // Finalized only after the temporary asset ids above have been printed.
                publish.onFinalize();
                System.out.println("site publish finalized: " + DAssetManager.assetCount() + " assets left");
                // publishSite leaves the last page it visited as current, so the current page is
                // set back for later actions.
                DNode.setCurrent(members);
            } else if ("page".equals(arg)) {
                // The name is consumed here so it is not read as a module. With no name after
                // page, this throws ArrayIndexOutOfBoundsException.
                members = page(args[++i]);
                page = assets.AddAsset(members);
            } else {
                // Any other word must be a module name. create throws for anything else, which
                // ends the run.
                module = install(arg, assets, members);
            }
        }
        // Ends the program, whatever the host's stand-in still holds open.
        System.exit(0);
    }

    /** Installs and drops the module on the page, then places it as a saved site restores it. */
    static ProtectedComponent install(String name, DAssetManager assets, DNode page) {
        // The module is created and installed with this page current.
        DNode.setCurrent(page);
        ProtectedComponent module = create(name);
        System.out.println(name + ": installed as " + module.onInstall(assets, ""));
        // The drop shows the refusal: a conflict with a placed module, else the licence check.
        module.onDrop(page.getLayout(), new DRect(), 1);

        // A picture object stands for the module on the page. The layout and drawObject are set
        // before the timestamp and the placing.
        DDrawPicture picture = new DDrawPicture();
        picture.setImageFile(module.getPictureFileName());
        page.getLayout().AddObject(picture);
        module.layout = page.getLayout();
        module.drawObject = picture;
        module.touchTimestamp();
        page.place(module);
        // The page keeps the extension that the module gave it on its drop.
        module.clearCache();
        return module;
    }

    /** The page of that name under the home page, made when missing. */
    static DNode page(String name) {
        // Pages are matched by their toString text among the direct children of the home page
        // only.
        DNode home = new DNode().getHomeNode();
        for (DNode child = home.getFirstChildNode(); child != null; child = child.getNextSiblingNode()) {
            if (name.equals(child.toString())) {
                return child;
            }
        }
        return home.addChild(name);
    }

    /**
     * The host's site publish: every placed component publishes on its page, the publish
     * component registers the scripts and the store, and the pages and assets are written to
     * the site folder. The caller finalizes the publish component.
     */
    static PelneVanPublish publishSite(DAssetManager assets, File site) throws IOException {
        // The list grows while it is walked, so every page under home is visited once, parents
        // before children.
        List pages = new ArrayList();
        pages.add(new DNode().getHomeNode());
        for (int i = 0; i < pages.size(); i++) {
            DNode page = (DNode) pages.get(i);
            for (DNode child = page.getFirstChildNode(); child != null; child = child.getNextSiblingNode()) {
                pages.add(child);
            }
            DNode.setCurrent(page);
            int id = assets.AddAsset(page);
            ComponentData[] placed = new ComponentInfo().getPlacedComponents(FusionAttributes.PAGE_VIEW_COMPONENT, page);
            for (int j = 0; j < placed.length; j++) {
                placed[j].getInstance().onPublish(assets, id);
            }
        }
        // Enabled and pre-published only after every placed component has published, so it runs
        // after all of their onPublish calls.
        PelneVanPublish publish = new PelneVanPublish();
        publish.onEnable(null, assets);
        publish.onPrePublish(new PublishGen());

        // Each page: its top of file, then the HTML before and after each object on it.
        site.mkdirs();
        for (int i = 0; i < pages.size(); i++) {
            DNode page = (DNode) pages.get(i);
            DLayout layout = page.getLayout();
            // A null fragment from the layout or an object counts as empty text.
            StringBuffer html = new StringBuffer(text(layout.getHTMLAtTopOfFile()));
            for (Iterator it = layout.getObjects().iterator(); it.hasNext();) {
                DDrawObj object = (DDrawObj) it.next();
                html.append(text(object.getHTMLBefore())).append(text(object.getHTMLAfter()));
            }
            int id = assets.AddAsset(page);
            Files.write(new File(site, assets.GetAssetLocation(id, id)).toPath(), html.toString().getBytes("UTF-8"));
        }
        // The assets are copied after the pages are written.
        assets.copyFiles(site);
        return publish;
    }

    static String text(String html) {
        return html == null ? "" : html;
    }

    /**
     * Maps each command word to its module class. Names are case-sensitive.
     */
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
        // The store path comes from the module's settings. "(none)" is printed when no file
        // exists.
        File store = new File(AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE", module.getSettings()));
        System.out.println("== store " + store + "\n"
                + (store.exists() ? new String(Files.readAllBytes(store.toPath()), "UTF-8") : "(none)"));
    }
}
