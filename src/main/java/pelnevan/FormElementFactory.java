/*
 * Builds form control settings from BundleStrings entries whose keys join a prefix, a control type
 * and a property name, filling defaults for anything absent. Inputs, text areas and selects each
 * read their own key set, then attach error events found under numbered ERROREVENT keys, falling
 * back to a general prefix when the specific one has none. Select options come from numbered
 * OPTION keys read the same way, and both numbered readers stop at the first number with no key.
 */
package pelnevan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

public final class FormElementFactory {

    public static final FormControl createInput(String type, BundleStrings bundleStrings) {
        // Reads keys under INPUT., so createInput("TEXT", b) takes INPUT.TEXT.NAME,
        // INPUT.TEXT.VALUE and so on.
        return createInputOfType(type, "INPUT", bundleStrings);
    }

    public static final FormControl createInputOfType(String type, String inputType, BundleStrings bundleStrings) {
        FormControl formControl = new FormControl();
        // The prefix lets several input sets share a bundle: inputType "LOGIN" with type "TEXT"
        // reads LOGIN.TEXT.SIZE.
        String inputTypeKey = new StringBuffer().append(inputType).append(".").toString();
        // type is matched case-sensitively, and an unknown type returns a FormControl with none of
        // these fields set.
        if ("BUTTON".equals(type)) {
            // Buttons and submits read only name, caption and CSS, and get no error events.
            formControl.type = "BUTTON";
            formControl.htmlName = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("BUTTON.NAME").toString(), "");
            formControl.caption = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("BUTTON.VALUE").toString(), "");
            formControl.cssClass = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("BUTTON.CSS").toString(), "");
        } else if ("SUBMIT".equals(type)) {
            formControl.type = "SUBMIT";
            formControl.htmlName = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("SUBMIT.NAME").toString(), "");
            formControl.caption = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("SUBMIT.VALUE").toString(), "");
            formControl.cssClass = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("SUBMIT.CSS").toString(), "");
        } else if ("PASSWORD".equals(type) || "TEXT".equals(type)) {
            // PASSWORD and TEXT share one branch, building their keys from the type itself.
            formControl.type = type;
            formControl.htmlName = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append(type).append(".NAME").toString(), "");
            formControl.caption = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append(type).append(".VALUE").toString(), "");
            formControl.cssClass = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append(type).append(".CSS").toString(), "");
            // With no keys a TEXT input gets size 15 and maximum length 30.
            formControl.size = bundleStrings.getInt(new StringBuffer().append(inputTypeKey).append(type).append(".SIZE").toString(), 15);
            formControl.maxLength = bundleStrings.getInt(new StringBuffer().append(inputTypeKey).append(type).append(".MAXIMUMLENGTH").toString(), 30);
            Collection items = readErrorEvents(new StringBuffer().append(inputTypeKey).append(type).toString(), bundleStrings);
            // readErrorEvents returns null, not an empty list, when nothing matches, so this null
            // test is what triggers the fallback to the INPUT. keys; with inputType INPUT both
            // lookups read the same keys.
            if (items == null) {
                items = readErrorEvents(new StringBuffer().append("INPUT.").append(type).toString(), bundleStrings);
            }
            // items stays null when neither prefix has any events.
            formControl.items = items;
        } else if ("CHECKBOX".equals(type)) {
            formControl.type = "CHECKBOX";
            formControl.htmlName = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("CHECKBOX.NAME").toString(), "");
            formControl.caption = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("CHECKBOX.VALUE").toString(), "");
            formControl.cssClass = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("CHECKBOX.CSS").toString(), "");
            formControl.checked = bundleStrings.getBoolean(new StringBuffer().append(inputTypeKey).append("CHECKBOX.CHECKED").toString(), false);
            Collection items = readErrorEvents(new StringBuffer().append(inputTypeKey).append("CHECKBOX").toString(), bundleStrings);
            if (items == null) {
                items = readErrorEvents("INPUT.CHECKBOX", bundleStrings);
            }
            formControl.items = items;
        } else if ("RADIO".equals(type)) {
            formControl.type = "RADIO";
            formControl.htmlName = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("RADIO.NAME").toString(), "");
            formControl.caption = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("RADIO.VALUE").toString(), "");
            formControl.cssClass = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("RADIO.CSS").toString(), "");
            formControl.checked = bundleStrings.getBoolean(new StringBuffer().append(inputTypeKey).append("RADIO.CHECKED").toString(), false);
            Collection items = readErrorEvents(new StringBuffer().append(inputTypeKey).append("RADIO").toString(), bundleStrings);
            if (items == null) {
                items = readErrorEvents("INPUT.RADIO", bundleStrings);
            }
            formControl.items = items;
        } else if ("FILE".equals(type)) {
            formControl.type = "FILE";
            formControl.htmlName = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("FILE.NAME").toString(), "");
            formControl.caption = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("FILE.VALUE").toString(), "");
            formControl.cssClass = bundleStrings.getStringOrDefault(new StringBuffer().append(inputTypeKey).append("FILE.CSS").toString(), "");
            // FILE gets a size of 15 by default, but no maximum length is read.
            formControl.size = bundleStrings.getInt(new StringBuffer().append(inputTypeKey).append("FILE.SIZE").toString(), 15);
            Collection items = readErrorEvents(new StringBuffer().append(inputTypeKey).append("FILE").toString(), bundleStrings);
            if (items == null) {
                items = readErrorEvents("INPUT.FILE", bundleStrings);
            }
            formControl.items = items;
        }
        return formControl;
    }

    public final static TextAreaSettings createTextArea(BundleStrings bundleStrings) {
        // Reads the plain TEXTAREA keys, so the fallback lookup for its error events repeats the
        // same prefix.
        return createNamedTextArea("TEXTAREA", bundleStrings);
    }

    public final static TextAreaSettings createNamedTextArea(String componentType, BundleStrings bundleStrings) {
        TextAreaSettings textAreaSettings = new TextAreaSettings();
        String componentTypeKey = new StringBuffer().append(componentType).append(".").toString();
        // With componentType "COMMENT" the keys are COMMENT.NAME, COMMENT.COLS and so on, with
        // column and row counts each defaulting to 10.
        textAreaSettings.htmlName = bundleStrings.getStringOrDefault(new StringBuffer().append(componentTypeKey).append("NAME").toString(), "");
        textAreaSettings.value = bundleStrings.getStringOrDefault(new StringBuffer().append(componentTypeKey).append("VALUE").toString(), "");
        textAreaSettings.cssClass = bundleStrings.getStringOrDefault(new StringBuffer().append(componentTypeKey).append("CSS").toString(), "");
        textAreaSettings.columns = bundleStrings.getInt(new StringBuffer().append(componentTypeKey).append("COLS").toString(), 10);
        textAreaSettings.rows = bundleStrings.getInt(new StringBuffer().append(componentTypeKey).append("ROWS").toString(), 10);
        // Error events are read under COMMENT.ERROREVENT. first, and under TEXTAREA.ERROREVENT.
        // when that gives null.
        Collection items = readErrorEvents(componentType, bundleStrings);
        if (items == null) {
            items = readErrorEvents("TEXTAREA", bundleStrings);
        }
        textAreaSettings.items = items;
        return textAreaSettings;
    }

    public final static SelectElement createSelect(BundleStrings bundleStrings) {
        // Reads SELECT. keys, so the fallback for its error events repeats that prefix.
        return createNamedSelect("SELECT", bundleStrings);
    }

    public final static SelectElement createNamedSelect(String selectType, BundleStrings bundleStrings) {
        SelectElement selectElement = new SelectElement();
        String selectTypeKey = new StringBuffer().append(selectType).append(".").toString();
        selectElement.htmlName = bundleStrings.getStringOrDefault(new StringBuffer().append(selectTypeKey).append("NAME").toString(), "");
        selectElement.cssClass = bundleStrings.getStringOrDefault(new StringBuffer().append(selectTypeKey).append("CSS").toString(), "");
        selectElement.multiple = bundleStrings.getBoolean(new StringBuffer().append(selectTypeKey).append("MULTIPLE").toString(), false);
        // With no keys, size becomes 100, type DROPDOWN and multiple false.
        selectElement.size = bundleStrings.getInt(new StringBuffer().append(selectTypeKey).append("VISIBLEHEIGHT").toString(), 100);
        selectElement.type = bundleStrings.getStringOrDefault(new StringBuffer().append(selectTypeKey).append("TYPE").toString(), "DROPDOWN");
        // selectTypeKey already ends in a dot, so options are read from keys such as
        // SELECT.OPTION.0.NAME.
        selectElement.values = readOptions(selectTypeKey, bundleStrings);
        Collection items = readErrorEvents(selectType, bundleStrings);
        if (items == null) {
            items = readErrorEvents("SELECT", bundleStrings);
        }
        selectElement.items = items;
        return selectElement;
    }

    public final static ArrayList readOptions(String selectTypeKey, BundleStrings bundleStrings) {
        // Unlike readErrorEvents, this returns an empty list, not null, when no option keys exist.
        ArrayList options = new ArrayList();
        String optionTypeKey = new StringBuffer().append(selectTypeKey).append("OPTION.").toString();
        // reads numbered entries until a number has no key
        int seqNr;
        boolean cont;
        // Each pass scans every key for one starting with the prefix plus seqNr; with keys for 0,
        // 1 and 3, options 0 and 1 are read and the loop ends at 2, so 3 is ignored.
        for (seqNr = 0, cont = true; cont; seqNr++) {
            cont = false;
            Enumeration keys = bundleStrings.getKeys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (key.startsWith(new StringBuffer().append(optionTypeKey).append(seqNr).toString())) {
                    // Each option becomes an AdminAccount built from its NAME, VALUE and SELECTED
                    // entries, which default to "", "" and false.
                    options.add(new AdminAccount(
                            bundleStrings.getStringOrDefault(new StringBuffer().append(optionTypeKey).append(seqNr).append(".NAME").toString(), ""),
                            bundleStrings.getStringOrDefault(new StringBuffer().append(optionTypeKey).append(seqNr).append(".VALUE").toString(), ""),
                            bundleStrings.getBoolean(new StringBuffer().append(optionTypeKey).append(seqNr).append(".SELECTED").toString(), false)));
                    cont = true;
                    // One match is enough to count the number as present, so the break ends the
                    // scan and the loop moves on to the next number.
                    break;
                }
            }
        }
        return options;
    }

    public final static Collection readErrorEvents(String errorEventKey, BundleStrings bundleStrings) {
        // Stays null until the first match, so null means no event keys were found under this
        // prefix.
        Collection events = null;
        // "INPUT.TEXT" becomes "INPUT.TEXT.ERROREVENT.".
        errorEventKey = new StringBuffer().append(errorEventKey).append(".").append("ERROREVENT").append(".").toString();
        // reads numbered entries until a number has no key
        int seqNr;
        boolean cont;
        // Numbering starts at 0, so events numbered from 1 yield null and the caller's fallback
        // runs.
        for (seqNr = 0, cont = true; cont; seqNr++) {
            cont = false;
            Enumeration keys = bundleStrings.getKeys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (key.startsWith(new StringBuffer().append(errorEventKey).append(seqNr).toString())) {
                    if (events == null) {
                        events = new ArrayList();
                    }
                    // ErrorEventFactory receives the numbered prefix without a trailing dot, such
                    // as INPUT.TEXT.ERROREVENT.0.
                    events.add(ErrorEventFactory.createEvent(new StringBuffer().append(errorEventKey).append(seqNr).toString(), bundleStrings));
                    cont = true;
                    break;
                }
            }
        }
        return events;
    }

}
