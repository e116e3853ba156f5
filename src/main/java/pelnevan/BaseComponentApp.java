package pelnevan;

import com.almenix.nfc.api.ComponentApp;
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawObj;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DPage;
import com.almenix.nfc.api.DRect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseComponentApp extends ComponentApp {

	public static final long serialVersionUID = 2214501832572014122L;
    
    public DLayout layout;
    public DDrawObj drawObject;
    public DAssetManager assetManager;
    public String pageExtension;
    
    public BaseComponentApp() {
        this(null);
    }
    
    public BaseComponentApp(DDrawObj drawObject) {
        this.drawObject = drawObject;
    }

    /**
     * Called when a component is dropped into a layout; remembers the layout.
     * 
     * @param docLayout The layout that the ComponentApp has been dropped into.
     * @param rect A DRect object that describes the bounding box for
     * where the ComponentApp was dropped.
     * @param rownum An int value that identifies the row in docLayout into
     * which the ComponentApp was dropped.
     */
    public void onDrop(DLayout docLayout, DRect rect, int rownum) {
        this.layout = docLayout;
    }

    /**
     * Called when the component is installed; remembers the asset manager
     * and the current page extension.
     * 
     * @param docAssets A DAssetManager object that references the
     * assets directory.
     * @param docFolder A String that identifies the site's file root
     * folder.
     * @return String The value returned by the ComponentApp implementation.
     */
    public String onInstall(DAssetManager docAssets, String docFolder) {
        DPage docPage = new DPage();
        assetManager = docAssets;
        // Stores the extension at install so that onFinalize can put it back.
        this.pageExtension = docPage.getExtension();
        
        return super.onInstall(docAssets, docFolder);
    }

    /**
     * The paste method is called after the component has been copied/pasted.
     */
    public boolean onPaste() {
        DPage docPage = new DPage();
        this.pageExtension = docPage.getExtension();

        return true;
    }

    /**
     * Sets any HTML to be added to the resultant HTML web page file for this object
     * after the main HTML tag content.
     *
     * @param html A String value that is the HTML content to be added.
     */
    public final void setHtmlAfter(final String html) {
        Class[] parameterTypes = new Class[1];
        // Caches the String class the first time so that later calls skip the lookup.
        parameterTypes[0] = stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
        Object[] parameters = new Object[1];
        parameters[0] = html;
        
        Class sourceClass = drawObject.getClass();
        try {
            // Looked up by reflection so that draw objects without this method are skipped quietly
            // instead of failing.
            Method method = sourceClass.getMethod("setHTMLAfter", parameterTypes);
            method.invoke(drawObject, parameters);
        } 
        catch (NoSuchMethodException e) {
            // Ignore it.
            return;
        } 
        catch (IllegalAccessException e) {
            // Ignore it.
            return;
        } 
        catch (InvocationTargetException e) {
            // Ignore it.
            return;
        }
    }
    
    /**
     * Sets any HTML to be added to the resultant HTML web page file for this object
     * before the main HTML tag content. 
     *
     * @param html A String value that is the HTML content to be added.
     */
    public final void setHtmlBefore(final String html) {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
        Object[] parameters = new Object[1];
        parameters[0] = html;
        
        Class sourceClass = drawObject.getClass();
        try {
            Method method = sourceClass.getMethod("setHTMLBefore", parameterTypes);
            method.invoke(drawObject, parameters);
        } 
        catch (NoSuchMethodException e) {
            // Ignore it.
            return;
        } 
        catch (IllegalAccessException e) {
            // Ignore it.
            return;
        } 
        catch (InvocationTargetException e) {
            // Ignore it.
            return;
        }
    }
    
    /**
     * Sets any HTML to be added at the top of the file of the layout
     * that holds this object.
     *
     * @param html A String value that is the HTML content to be added.
     */
    public final void setHtmlAtTop(final String html) {
        Class sourceClass = drawObject.getClass();
        try {
            // Null arguments make a call with no parameters; a draw object without getLayout
            // leaves the top of the file unchanged.
            Method method = sourceClass.getMethod("getLayout", null);
            DLayout layout = (DLayout)method.invoke(drawObject, null);
            layout.setHTMLAtTopOfFile(html);
        } 
        catch (NoSuchMethodException e) {
            // Ignore it.
            return;
        } 
        catch (IllegalAccessException e) {
            // Ignore it.
            return;
        } 
        catch (InvocationTargetException e) {
            // Ignore it.
            return;
        }
    }

    /**
     * Finalize method restores the page extension saved on install or paste.
     */
    public void onFinalize() {
        DPage docPage = new DPage();
        // Puts back the extension saved by onInstall or onPaste; it is null if neither ran.
        docPage.setExtension(this.pageExtension);     
        super.onFinalize();   
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        int version = 1;
        // The version number is written first so that readObject can pick the field layout;
        // assetManager is not written.
        out.writeInt(version);
        out.writeObject(layout);
        out.writeObject(drawObject);
        out.writeObject(pageExtension);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        // restore all the fields
        switch (version) {
            // Version 1 falls through to an empty default, and any other version leaves all three
            // fields null.
            case 1 :
                layout = (DLayout)in.readObject();
                drawObject = (DDrawObj)in.readObject();
                pageExtension = (String)in.readObject();
            default :
        }

        // assetManager is never serialized, so a restored object always gets a new one here.
        if (assetManager == null) {
            assetManager = new DAssetManager();
        }
    }
    
    public static Class stringClass;
    /**
     * Loads a class using a specific name to identify the class.
     *
     * @param className A <code>String</code> value that identifies the class name.
     * @return A class object
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException ex) {
            // Turns the checked exception into an error that keeps the cause, so callers need no
            // try block.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }    
}
