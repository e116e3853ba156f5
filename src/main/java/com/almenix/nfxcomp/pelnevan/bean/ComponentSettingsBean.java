package com.almenix.nfxcomp.pelnevan.bean;

import java.io.IOException;
import java.io.Serializable;

import pelnevan.NamedValue;

/**
 * Settings for a component's form: the database file, SMTP server and admin e-mail, on top of the
 * NamedValue base.
 */
public class ComponentSettingsBean
    extends NamedValue
    implements Cloneable, Serializable {

    public final Object clone() {
        try {
            ComponentSettingsBean bean = (ComponentSettingsBean) super.clone();
            return bean;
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
        // Only the three fields declared here are written; nothing from NamedValue goes into this
        // stream.
        oos.writeInt(1); // version
        oos.writeObject(databasePath);
        oos.writeObject(smtpServer);
        oos.writeObject(adminEmail);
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
        int version = ois.readInt(); //  version
        // An unknown version reads nothing further and leaves all three strings null.
        if (version == 1) {
            databasePath = (String) ois.readObject();
            smtpServer = (String) ois.readObject();
            adminEmail = (String) ois.readObject();
        }
    }

    public String databasePath;
    public String smtpServer;
    public String adminEmail;

    public static final long serialVersionUID = -1208937807790671389L;
}
