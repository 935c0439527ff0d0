/*
 * An immutable id and name pair that selection lists display by name. loadOptions builds these
 * from the languages that the app's list screen reports. Each option's id is the language index
 * and its name is the language text, in the order the screen returns them after the first entry is
 * dropped.
 */
package com.welretix.tms.droid.tasker.gis.db;

import app.convert.ElementRegistry;
import app.form.element.LanguageElement;
import app.ui.NamedItem;

import com.welretix.tms.droid.tasker.TaskerApp;

import java.util.List;

public class SelectableItem implements NamedItem {
    private final long id;
    private final String name;

    public SelectableItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    // Builds one option per configured language, skipping the first entry.
    public static SelectableItem[] loadOptions() {
        List<LanguageElement> languages = TaskerApp.getInstance().getListScreen().getLanguages();
        // remove(0) acts on the list that getLanguages returned. An empty list makes it throw.
        languages.remove(0);
        int nLangs = languages.size();
        SelectableItem[] options = new SelectableItem[nLangs];
        // One registry is shared by every language in this call and is attached to each language
        // before its index and name are read.
        ElementRegistry elementRegistry = new ElementRegistry();
        for (int i = 0; i < nLangs; i++) {
            LanguageElement language = languages.get(i);
            language.setRegistry(elementRegistry);
            // The Integer language index is unboxed to an int and widened to the long id.
            options[i] = new SelectableItem(language.getLanguageIndex().intValue(), language.getLanguage());
        }
        return options;
    }
}
