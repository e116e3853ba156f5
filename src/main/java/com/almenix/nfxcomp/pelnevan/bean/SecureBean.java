/*
 * Cloneable, serializable settings for a secured page: a logo asset index and whether to show it,
 * a security level and an access-denied asset index, saved in a versioned custom stream format.
 */
package com.almenix.nfxcomp.pelnevan.bean;

import java.io.IOException;
import java.io.Serializable;

public class SecureBean
    implements Cloneable, Serializable {

    {
        // Both indices start at -1 for instances made by the constructor; deserialization skips
        // this block.
        logoAssetIndex = -1;
        accessDeniedAssetIndex = -1;
    }

    public final Object clone() {
        try {
            SecureBean secureSettings = (SecureBean) super.clone();
            return secureSettings;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Write the bean to an output stream
     *
     * @param oos ObjectOutputStream
     * @exception IOException
     */
    private void writeObject(java.io.ObjectOutputStream oos) throws
        IOException {
        // Version tag first, then the four fields in the order readObject reads them.
        oos.writeInt(1); // version
        oos.writeInt(logoAssetIndex);
        oos.writeBoolean(showLogo);
        oos.writeInt(securityLevel);
        oos.writeInt(accessDeniedAssetIndex);
    }

    /**
     * Read the bean from an input stream
     *
     * @param ois ObjectInputStream
     * @exception IOException
     * @exception ClassNotFoundException
     */
    private void readObject(java.io.ObjectInputStream ois) throws IOException,
        ClassNotFoundException {
        int version = ois.readInt();
        // For any other version nothing is read, so all four fields stay 0 or false rather than
        // -1.
        if (version == 1) {
            logoAssetIndex = ois.readInt();
            showLogo = ois.readBoolean();
            securityLevel = ois.readInt();
            accessDeniedAssetIndex = ois.readInt();
        }
    }

    public int logoAssetIndex;
    public boolean showLogo;
    /**
     * levelBasic and levelFull are static, so they are shared by every instance and never written
     * to the stream.
     */
    public static int levelBasic = 1;
    public static int levelFull = 3;
    public int securityLevel;
    public int accessDeniedAssetIndex;

    public static final long serialVersionUID = -8707706391559592574L;
}
