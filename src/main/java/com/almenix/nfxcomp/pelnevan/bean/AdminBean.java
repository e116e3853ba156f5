/*
 * Cloneable, serializable holder for an admin account (user name and password), an
 * automatic-validation flag and an access-denied asset index, written in a hand-made versioned
 * stream format.
 */
package com.almenix.nfxcomp.pelnevan.bean;

import java.io.IOException;
import java.io.Serializable;

public class AdminBean
    implements Cloneable, Serializable {

    /**
     * Shallow copy through Object.clone; all fields are Strings or primitives, so reassigning them
     * on the copy leaves the source alone, and the catch cannot run because Cloneable is
     * implemented.
     */
    public final Object clone() {
        try {
            AdminBean adminSettings = (AdminBean) super.clone();
            return adminSettings;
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
        // The version tag comes first, then the four fields in this fixed order, which readObject
        // must read back the same way.
        oos.writeInt(1); // version
        oos.writeObject(userName);
        oos.writeObject(password);
        oos.writeBoolean(automaticValidation);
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
        // Any other version reads nothing, and field initializers don't run during
        // deserialization, so the fields stay null, false and 0 instead of true and -1.
        if (version == 1) {
            userName = (String) ois.readObject();
            password = (String) ois.readObject();
            automaticValidation = ois.readBoolean();
            accessDeniedAssetIndex = ois.readInt();
        }
    }

    public String userName;
    public String password;
    public boolean automaticValidation = true;
    public int accessDeniedAssetIndex = -1;

    public static final long serialVersionUID = -6772032803183386886L;
}
