package pelnevan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serialized with a leading version int followed by the three fields, in that order.
 */
public final class AdminAccount extends ComponentBean implements Cloneable, Serializable {
    public final static long serialVersionUID = -7684840149348752860L;

    public String accountName;
    public String accountSecret;
    public boolean autoValidate;

    public AdminAccount() {}

    public AdminAccount(String accountName, String secret, boolean autoValidate) {
        this.accountName = accountName;
        this.accountSecret = secret;
        this.autoValidate = autoValidate;
    }

    /**
     * Makes a shallow copy. The String fields are shared, which is harmless because strings are
     * immutable.
     */
    public final Object clone() {
        try {
            return (AdminAccount) super.clone();
        } catch (CloneNotSupportedException cant) {
            throw new InternalError();
        }
    }

    private static final int ASNEW = 1;

    private final void writeObject(ObjectOutputStream oos) throws IOException {
        // readObject must read back in this same order: version, name, secret, flag.
        oos.writeInt(ASNEW);

        oos.writeObject(accountName);
        oos.writeObject(accountSecret);
        oos.writeBoolean(autoValidate);
    }

    private final void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int version = ois.readInt();

        // An unknown version leaves every field at its default value.
        switch (version) {
            case ASNEW:
                accountName = (String) ois.readObject();
                accountSecret = (String) ois.readObject();
                autoValidate = ois.readBoolean();
                break;
        }
    }
}
