/*
 * Keeps one XML file of Component elements in memory through dom4j and edits the single Component
 * picked by id and name. The constructor calls load, which parses the file or starts an empty
 * Components root, then finds or appends the matching Component and holds it in componentElement.
 * The add and set methods append children to that element, the remove methods look the Component
 * up again by XPath and detach nodes, and nothing reaches disk until save writes the whole
 * document back over filePath.
 */
package pelnevan;

import com.almenix.nfc.api.DMessageBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.dom.DOMDocument;
import org.dom4j.dom.DOMElement;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.mindrot.jbcrypt.BCrypt;
import org.xml.sax.SAXException;

public final class ComponentStore {
    /**
     * Null when the two-argument constructor is used; load then skips the lookup and appends a
     * fresh Component element.
     */
    public String componentId;
    private String componentName;
    private String filePath;
    public Document document;
    /**
     * The Component that every add and set method writes to; it is a node inside document, so its
     * edits are part of what save writes.
     */
    private Element componentElement;
    public XMLWriter writer;

    public ComponentStore(String componentName, String filePath) {
        this(componentName, null, filePath);
    }

    public ComponentStore(String componentName, String componentId, String filePath) {
        this.componentName = componentName;
        this.componentId = componentId;
        this.filePath = filePath;
        // Loading in the constructor means document and componentElement are set before any other
        // method can run.
        load();
    }

    /**
     * Collects the scriptversion text of every Component that has both id and name, across the
     * whole file and not just this component. A matching Component without a scriptversion child
     * gives null, which the site publish takes as the default language.
     */
    public final Collection scriptVersions() {
        HashSet set = new HashSet();
        Element rootelement = this.document.getRootElement();
        // The path starts at the root with //, so Component elements at any depth count, provided
        // both attributes are present.
        Iterator i = rootelement.selectNodes("//Component[@id and @name]").iterator();
        while (i.hasNext()) {
            Element componentElement = (Element) i.next();
            // elementText gives null when the child is absent, and the set holds that null at most
            // once, so two components without scriptversion add a single null entry.
            String scriptVersion = componentElement.elementText("scriptversion");
            if (!set.contains(scriptVersion)) {
                set.add(scriptVersion);
            }
        }
        return set;
    }

    public final String getNodeText(String xpath) {
        String returnValue = null;
        // The path is evaluated relative to componentElement, so "scriptversion" reads that child
        // of this component only; no match returns null rather than an empty string.
        Node node = this.componentElement.selectSingleNode(xpath);
        if (node != null) {
            returnValue = node.getText();
        }
        return returnValue;
    }

    public final void setChildText(String childName, String childText) {
        // Only the first matching child is updated, so repeated calls with the same name overwrite
        // the text instead of stacking elements.
        Element element = (Element) this.componentElement.selectSingleNode(childName);
        if (element == null) {
            element = new DOMElement(childName);
            element.setText(childText);
            this.componentElement.add(element);
        } else {
            element.setText(childText);
        }
    }

    public final void addDbColumns(Collection columnNames) {
        // Each call appends a separate dbcolumns wrapper, so rewriting the list needs
        // removeDbColumns beforehand or the old wrapper stays beside the new one; an empty
        // collection still adds an empty wrapper.
        Element dbColumns = new DOMElement("dbcolumns");
        Iterator i = columnNames.iterator();
        while (i.hasNext()) {
            Element dbcolumn = new DOMElement("dbcolumn");
            // Every element must be a String; any other type throws ClassCastException here,
            // before the wrapper is attached, so the component is left unchanged.
            dbcolumn.setText((String) i.next());
            dbColumns.add(dbcolumn);
        }
        this.componentElement.add(dbColumns);
    }

    /**
     * Stores a salted bcrypt hash of the password, never the password itself, and each call
     * appends another adminuser element.
     */
    public final void addAdminUser(String username, String password) {
        Element adminuser = new DOMElement("adminuser");
        Element usernameElement = new DOMElement("username");
        usernameElement.setText(username);
        adminuser.add(usernameElement);
        Element passwordElement = new DOMElement("password");
        passwordElement.setText(BCrypt.hashpw(password, BCrypt.gensalt()));
        adminuser.add(passwordElement);
        this.componentElement.add(adminuser);
    }

    public final void addField(ComponentBean componentBean) {
        // One field element holds the bean's HTML name, its CSS class and one errorevent per error
        // event; calling again for the same bean appends a second field, which removeFields
        // clears.
        Element element = new DOMElement("field");
        Element nameElement = new DOMElement("name");
        nameElement.setText(ComponentBean.getHtmlName(componentBean));
        element.add(nameElement);
        Element cssElement = new DOMElement("css");
        cssElement.setText(componentBean.cssClass);
        element.add(cssElement);
        writeErrorEvents(element, ComponentBean.getErrorEvents(componentBean));
        this.componentElement.add(element);
    }

    public final void removeFields() {
        Element rootelement = this.document.getRootElement();
        // Finds the component by id and name again rather than through componentElement; if none
        // matches, nothing is removed.
        Node field = rootelement.selectSingleNode(new StringBuffer().append("//Component[@id = '").append(this.componentId).append("' and @name='").append(this.componentName).append("']").toString());
        if (field != null) {
            Collection children = field.selectNodes("field");
            if (children != null && children.size() > 0) {
                Iterator i = children.iterator();
                while (i.hasNext()) {
                    ((Node) i.next()).detach();
                }
            }
        }
    }

    public final void removeDbColumns() {
        Element rootelement = this.document.getRootElement();
        // Detaches every dbcolumns wrapper of the component, so a later addDbColumns leaves
        // exactly one.
        Node field = rootelement.selectSingleNode(new StringBuffer().append("//Component[@id = '").append(this.componentId).append("' and @name='").append(this.componentName).append("']").toString());
        if (field != null) {
            Collection children = field.selectNodes("dbcolumns");
            if (children != null && children.size() > 0) {
                Iterator i = children.iterator();
                while (i.hasNext()) {
                    ((Node) i.next()).detach();
                }
            }
        }
    }

    public final void removeAdminUsers() {
        Element rootelement = this.document.getRootElement();
        // Removes all stored admin users with their password hashes; since addAdminUser only
        // appends, changing a password means removing and re-adding the users.
        Node field = rootelement.selectSingleNode(new StringBuffer().append("//Component[@id = '").append(this.componentId).append("' and @name='").append(this.componentName).append("']").toString());
        if (field != null) {
            Collection children = field.selectNodes("adminuser");
            if (children != null && children.size() > 0) {
                Iterator i = children.iterator();
                while (i.hasNext()) {
                    ((Node) i.next()).detach();
                }
            }
        }
    }

    public final void removeComponent() {
        Element rootelement = this.document.getRootElement();
        // After the detach, componentElement still refers to the removed node, so later add and
        // set calls change an element that save no longer writes.
        Node node = rootelement.selectSingleNode(new StringBuffer().append("//Component[@id='").append(this.componentId).append("' and @name='").append(this.componentName).append("']").toString());
        if (node != null) {
            node.detach();
        }
    }

    public final void load() {
        // A file that is absent or can't be parsed yields null from readDocument, and a new
        // document is started instead of failing.
        this.document = readDocument(this.filePath);
        if (this.document == null) {
            this.document = new DOMDocument();
            this.document.setRootElement(new DOMElement("Components"));
        }
        if (this.componentId != null) {
            // With id 7 and name "login" the path is //Component[@id='7' and @name='login']; the
            // first match in document order is used.
            this.componentElement = (Element) this.document.getRootElement().selectSingleNode(new StringBuffer().append("//Component[@id='").append(this.componentId).append("' and @name='").append(this.componentName).append("']").toString());
        }
        if (this.componentElement == null) {
            // No match, or no id at all, appends a new Component carrying the given id and name so
            // later edits have an element to go into.
            this.componentElement = new DOMElement("Component");
            this.componentElement.addAttribute("id", this.componentId);
            this.componentElement.addAttribute("name", this.componentName);
            this.document.getRootElement().add(this.componentElement);
        }
    }

    /**
     * Failures in save are reported through this message box instead of being thrown, so callers
     * get no signal besides the alert.
     */
    private static final void showAlert(String alert) {
        new DMessageBox().Alert(alert);
    }

    public final void save() {
        try {
            File file = new File(this.filePath);
            // Absent parent directories and the file are created first; if either step fails the
            // alert is shown and the document is not written.
            if (!file.exists()) {
                if (file.getParentFile() != null && !file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                    showAlert(new StringBuffer().append("could not create directory ").append(file.getParentFile().getPath()).toString());
                    return;
                }
                if (!file.createNewFile()) {
                    showAlert(new StringBuffer().append("could not create file ").append(file.getPath()).toString());
                    return;
                }
            }
            // The writer opened here is kept in a field and closed once the document is written.
            this.writer = createWriter(this.filePath);
            this.writer.write(this.document);
            this.writer.close();
        } catch (FileNotFoundException e) {
            showAlert(new StringBuffer().append("could not create file ").append(this.filePath).toString());
        } catch (UnsupportedEncodingException e) {
            showAlert(new StringBuffer().append("could not create file ").append(this.filePath).toString());
        } catch (IOException e) {
            showAlert(new StringBuffer().append("could not create file ").append(this.filePath).toString());
        }
    }

    public final void writeErrorEvents(Element destination, Collection errorEvents) {
        // A null collection writes nothing; otherwise each event becomes one errorevent with
        // active, errorname, message and errorcss, plus at most one subtype-specific child.
        if (errorEvents != null) {
            Iterator i = errorEvents.iterator();
            while (i.hasNext()) {
                ComponentProperties componentProperty = (ComponentProperties) i.next();
                Element errorEvent = new DOMElement("errorevent");
                Element active = new DOMElement("active");
                active.setText(String.valueOf(componentProperty.active));
                errorEvent.add(active);
                Element label = new DOMElement("errorname");
                label.setText(componentProperty.label);
                errorEvent.add(label);
                Element msg = new DOMElement("message");
                msg.setText(componentProperty.message);
                errorEvent.add(msg);
                Element css = new DOMElement("errorcss");
                css.setText(componentProperty.css);
                errorEvent.add(css);
                // The subtype checks run in this order and the first match wins, so an object
                // matching several of these types gets only the earliest one's element.
                if (componentProperty instanceof MinimumLengthErrorEvent) {
                    Element minimumLength = new DOMElement("minimumlength");
                    minimumLength.setText(String.valueOf(((MinimumLengthErrorEvent) componentProperty).minimumLength));
                    errorEvent.add(minimumLength);
                } else if (componentProperty instanceof MaximumLengthErrorEvent) {
                    Element maximumLength = new DOMElement("maximumlength");
                    maximumLength.setText(String.valueOf(((MaximumLengthErrorEvent) componentProperty).maximumLength));
                    errorEvent.add(maximumLength);
                } else if (componentProperty instanceof IndexedOption) {
                    Element maximumComboSize = new DOMElement("maximumelements");
                    maximumComboSize.setText(String.valueOf(((IndexedOption) componentProperty).maximumElements));
                    errorEvent.add(maximumComboSize);
                } else if (componentProperty instanceof IndexedChoice) {
                    Element maximumComboSize2 = new DOMElement("maximumsize");
                    maximumComboSize2.setText(String.valueOf(((IndexedChoice) componentProperty).maximumSize));
                    errorEvent.add(maximumComboSize2);
                } else if (componentProperty instanceof SelectComponentProperties) {
                    // Non-empty options are joined with "|": ["jpg", "", "png"] gives "jpg|png"
                    // once the trailing separator is deleted, and no non-empty options give an
                    // empty fileextension element.
                    StringBuffer sb = new StringBuffer();
                    for (String option : (Collection<String>) ((SelectComponentProperties) componentProperty).options) {
                        if (option.length() != 0) {
                            sb.append(option).append("|");
                        }
                    }
                    if (sb.length() != 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    Element fileExtension = new DOMElement("fileextension");
                    fileExtension.setText(sb.toString());
                    errorEvent.add(fileExtension);
                }
                destination.add(errorEvent);
            }
        }
    }

    public final Document readDocument(String path) {
        try {
            SAXReader reader = new SAXReader();
            // external entities are not resolved
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Any read or parse failure, including a file that doesn't exist, returns null, which
            // load treats as an empty store.
            return reader.read(path);
        } catch (DocumentException documentException) {
            return null;
        } catch (SAXException saxException) {
            return null;
        }
    }

    public final XMLWriter createWriter(String path) throws UnsupportedEncodingException, FileNotFoundException {
        // The pretty-print format indents the output, and the FileOutputStream truncates any
        // existing content at path.
        return new XMLWriter(new FileOutputStream(path), OutputFormat.createPrettyPrint());
    }

}
