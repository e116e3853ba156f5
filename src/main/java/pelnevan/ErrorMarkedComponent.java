package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * assetGroup must be set before onPaste, onFinalize or prepareContext is called; this class does
 * not create it. An id of -1 means no asset.
 */
public abstract class ErrorMarkedComponent extends ProtectedComponent {
    public ElementSettings assetGroup;
    public int errorMarkAssetId = -1;

    public ErrorMarkedComponent(String componentName) {
        super(componentName);
    }

    public final boolean onPaste() {
        boolean ret = super.onPaste();

        // The asset group and the error mark are copied so the pasted component does not share
        // them with the original.
        if (assetGroup.successPageAssetId != -1) {
            assetGroup.successPageAssetId = assetManager.CopyAsset(assetGroup.successPageAssetId);
        }
        if (assetGroup.errorMarkImageId != -1) {
            assetGroup.errorMarkImageId = assetManager.CopyAsset(assetGroup.errorMarkImageId);
        }

        return ret;
    }

    /*
     * Also makes sure that the error mark image is registered as an asset.
     */
    public boolean prepareContext() {
        // The base class still updates the shared context before the error mark image is ensured.
        super.prepareContext();

        ensureErrorMarkAsset();

        return false;
    }

    public void onFinalize() {
        if ( errorMarkAssetId != -1 ) {
            assetManager.RemoveAsset(errorMarkAssetId);
        }

        // The error mark image is stored in assetGroup.errorMarkImageId, which is separate from
        // errorMarkAssetId. Both are removed here.
        if (assetGroup.errorMarkImageId != -1) {
            assetManager.RemoveAsset(assetGroup.errorMarkImageId);
        }

        super.onFinalize();
    }

    // image settings stuff for error mark
    public final void ensureErrorMarkAsset() {
        // The image is added only once. After that, errorMarkImageId is no longer -1.
        if ( assetGroup.errorMarkImageId == -1 ) {
            assetGroup.displayMode = 4;
            assetGroup.errorMarkImageId = assetManager.AddAsset(getNFXCodeBase() + getSettings().getString("ERRORMARK.IMG"), "Image", "");
        }
    }

    private static final int ASNEW = 1;

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Java serialization calls each class's own writeObject, so this writes only this class's
        // fields. ProtectedComponent writes its own fields separately.
        oos.writeInt(ASNEW);
        oos.writeObject(assetGroup);

        oos.writeInt(errorMarkAssetId);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int version = ois.readInt();

        // An unknown version leaves assetGroup null and errorMarkAssetId at -1.
        switch (version) {
            case ASNEW:
                assetGroup = (ElementSettings) ois.readObject();
                errorMarkAssetId = ois.readInt();
                break;
        }

    }
}
