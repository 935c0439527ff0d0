/*
 * Builds the runtime model of a list definition and turns it into a ListSelection of SearchCursor
 * entries for the current expression context. load reads the definition through buildItems into
 * ListGroup and ListItem objects and sets templates aside for addTemplateItem. buildSelection
 * binds each item's key and index into the context, filters the items, builds entries, sorts and
 * joins their keys, then restores the context. The result is cached between calls unless the list
 * is screen dependent or an item filter is given. Every change to the item set clears that cache.
 */
package app.flow2;

import app.convert.Converter;
import app.convert.Element;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.TreeNode;
import app.flow.FlowStackTimer;
import app.flow.ScreenContext;
import app.flow.TextTarget;
import app.form.element.DataElement;
import app.format.Logger;
import app.format.StringUtils;
import app.host.SyncSession;
import app.messages.ParamList;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class ListBuilder {

    /**
     * Taken from the definition's ref name, falling back to its name; load rejects an empty
     * result.
     */
    protected String listId;

    /**
     * ListGroup objects in definition order; buildItems replaces this vector on each call.
     */
    protected Vector groups;

    /**
     * ListItem objects in build order; a top-level item's position is the vector size at the
     * moment it is appended.
     */
    protected Vector items;

    protected ScreenContext baseContext;

    /**
     * Stays true only while every item added to the items vector by buildItems has a non-null key.
     */
    protected boolean allValid;

    /**
     * Taken from isSeparateDisplay; when true, buildSelection rebuilds on every call and never
     * fills the cache.
     */
    protected boolean screenDependent;

    /**
     * Cursors from the last build without an item filter; null forces the next buildSelection to
     * rebuild, which is why every mutator sets it to null.
     */
    protected ArrayList<SearchCursor> cachedEntries;

    /**
     * Joined key string of cachedEntries, compared with a caller's selection key to decide whether
     * that selection can be returned as is.
     */
    protected String cachedKey;

    /**
     * Names of every parameter attribute across the loaded items; stays null until an item with
     * params is seen.
     */
    protected HashSet<String> ids;

    protected DataElement listData;

    /**
     * buildItems recomputes this as true when at least one non-template item reports isDynamic.
     */
    protected boolean cacheable = true;
    
    /**
     * Top-level template items that have a key, mapped by that key; created lazily and read only
     * by addTemplateItem.
     */
    protected Hashtable templates;
    
    /**
     * Screen preferred over baseContext by getContext as the text target handed to new items.
     */
    protected Screen context;

    /**
     * Only the form context and screen are kept; load must run before any other method, since
     * items, groups and listData stay null until then.
     */
    public ListBuilder(SyncSession session, ScreenContext formContext,
            Screen screen, DataBoundGroup group) {

        baseContext = formContext;
        context = screen;
    }

    /**
     * Collects each attribute name of the params into the shared ids set, creating it on first
     * use; duplicates collapse in the set.
     */
    private void addIds(ParamList params) {
        
        if (ids == null) {
            ids = new HashSet<String>();
        }
        
        for (int i = 0; i < params.getAttributeCount(); i++) {
            TreeNode p = params.getAttributeAt(i);
            ids.add(p.getName());
        }
    }

    /**
     * Builds a new SearchCursor from each entry so that the cache and the list handed to a
     * selection hold separate cursor objects.
     */
    private ArrayList<SearchCursor> copyEntries(ArrayList<SearchCursor> entries) {
        int size = entries.size();

        ArrayList<SearchCursor> copy = new ArrayList<SearchCursor>(
                size);

        for (int i = 0; i < size; i++) {
            SearchCursor src = (SearchCursor) entries.get(i);
            SearchCursor item = new SearchCursor(src);
            copy.add(item);
        }

        return copy;
    }

    /**
     * Scans from the end, so with duplicate keys the last matching item is returned; name must not
     * be null.
     */
    private ListItem findItem(String name) {
        for (int i = items.size() - 1; i >= 0; i--) {
            ListItem item = (ListItem) items.elementAt(i);
            if (name.equals(item.getKey())) {
                return (ListItem) item;
            }
        }

        return null;
    }

    /**
     * Appends a new definition under listData and loads it as an item; returns its position, or -1
     * when allowDup is false and the key already exists. allValid, cacheable and ids are not
     * updated here.
     */
    public int addItem(String name, String lbl, boolean allowDup, FlowStackTimer timer) {
        if (!allowDup && findItem(name) != null) {
            return -1;
        }

        ListItem item = new ListItem(baseContext, getContext());
        app.form.element.ListItem def = new app.form.element.ListItem(name, lbl);

        listData.addChild(def);
        item.load(def, timer);

        item.setPosition(items.size());
        items.addElement(item);
        cachedEntries = null;
        return item.getPosition();
    }

    /**
     * Creates an item by importing a copy of the named template's definition into listData; the
     * duplicate check evaluates the template's value node in the given context. Returns -1 when no
     * templates exist at all and throws when the name is unknown.
     */
    public int addTemplateItem(String name, boolean allowDup, ExpressionContext context, FlowStackTimer timer) {
        if (templates != null) {
            ListItem template = (ListItem) templates.get(name);

            if (template == null) {
                throw new IllegalStateException("Template with ID '" + name + "' is not defined.");
            }

            if (!allowDup && findItem(template.getItemDef().getValueNode().evaluateString(context))!= null) {
                    return -1;
             }

            app.form.element.ListItem newDef = (app.form.element.ListItem) 
                listData.importChild(template.getItemDef(), listData.getRegistry(), listData.getRegistry().getFactory());

            ListItem item = new ListItem(baseContext, getContext());
            item.load(newDef, timer);
            item.setPosition(items.size());
            items.addElement(item);
            cachedEntries = null;
            return item.getPosition();
        }

        return -1;
    }

    /**
     * The timer push and pop bracket the whole load, including the nested pushes made while items
     * are built.
     */
    public void load(DataElement listData, FlowStackTimer timer) {
        timer.push(53);
        this.listData = listData;
        
        listId = listData.getRefName();

        if (listId == null) {
            listId = listData.getName();
        }

        screenDependent = listData.isSeparateDisplay();

        // Checked after the fallback, so a definition without both ref name and name fails here.
        if (StringUtils.isEmpty(listId)) {
            throw new IllegalStateException(
                    "ListData element must define an ID");
        }

        buildItems(listData, timer);
        timer.pop();
    }

    /**
     * Builds one cursor for an item: text is the group-prefixed label. When the item has no image
     * and a filter is given, the filter's result is converted to a string and used as an image id.
     * The offset carries the item's priority, which ListSelection.compare uses before text.
     */
    protected SearchCursor createEntry(ExpressionContext modelInstance, ListItem item, Expression itemFilter) {
        String text = item.getLabelText(modelInstance);
        Object image = item.getValue();

        if (image == null && itemFilter != null) {
            String key = Converter.toStringValue(itemFilter
                    .evaluate(modelInstance));
            image = baseContext.getTextFormatter().findImage(key);
        }

        SearchCursor entry = new SearchCursor(item.getKey(), text, item
                .getIndex(modelInstance), image);

        entry.setData(item);
        entry.setOffset(item.getPriority());
        return entry;
    }

    /**
     * @return the allValid
     */
    public boolean isAllValid() {
        return allValid;
    }

    /**
     * Returns the screen when one was given, else the base form context.
     */
    protected TextTarget getContext() {
        return context != null ? context : baseContext;
    }

    /**
     * @return the listId
     */
    public String getListId() {
        return listId;
    }

    /**
     * @return the cacheable
     */
    public boolean isCacheable() {
        // True while nothing is cached yet, whatever the cacheable flag says.
        return cacheable || cachedEntries == null;
    }

    public Set<String> getIds() {
        return ids;
    }

    /**
     * Rebuilds groups and items from the children of the element and resets allValid and
     * cacheable; templates, ids and the cache are not cleared here.
     */
    public void buildItems(Element element, FlowStackTimer timer) {
        timer.push(54);
        groups = new Vector();
        items = new Vector();
        allValid = true;

        // Starts false so that the OR below yields true only if some item is dynamic.
        cacheable = false;

        for (int i = 0; i < element.getChildCount(); i++) {
            Element child = element.getChildAtIndex(i);

            // Items inside a group keep position 0, take the group's visibility, and are added
            // even when marked as templates, after a warning.
            if (child instanceof app.form.element.ListGroup) {
                ListGroup group = new ListGroup();
                group.load((app.form.element.ListGroup) child, timer);
                groups.addElement(group);

                for (int j = 0; j < child.getChildCount(); j++) {
                    Element availItem = child.getChildAtIndex(j);

                    if (availItem instanceof app.form.element.ListItem) {
                        ListItem item = new ListItem(baseContext,
                                getContext());
                        item
                                .load((app.form.element.ListItem) availItem, timer);

                        if (item.isTemplate()) {
                            Logger.warn(ErrorCodes.FLOW_LIST_DATA_POPULATE, "Templates inside List Groups are not supported [" + item.getKey() +"]");
                        }

                        item.setGroup(group);
                        allValid = allValid && item.hasKey();

                        cacheable |= item.isDynamic();
                        items.addElement(item);

                        if (item.getParams() != null) {
                            addIds(item.getParams());
                        }
                    }
                }
            } else
            if (child instanceof app.form.element.ListItem) {
                ListItem item = new ListItem(baseContext, getContext());
                item.load((app.form.element.ListItem) child, timer);
                
                // A template without a key falls through to the else branch and is treated as an
                // ordinary item.
                if (item.isTemplate() && item.hasKey()) {
                    if (templates == null) {
                        templates = new Hashtable();
                    }
                    
                    templates.put(item.getKey(), item);
                } else {
                    allValid = allValid && item.hasKey();
    
                    cacheable |= item.isDynamic();
                    item.setPosition(items.size());
                    items.addElement(item);
                }

                if (item.getParams() != null) {
                    addIds(item.getParams());
                }
            }
        }
        timer.pop();
    }

    /**
     * Removes every child of the parent of the first item's definition, then empties items; groups
     * and templates are left as they are. With no items only the cache is cleared.
     */
    public void clear() {
        if (items.size() > 0) {
            ListItem item = (ListItem) items.elementAt(0);
            item.getItemDef().getParent().clearChildren();
            items.removeAllElements();
        }

        cachedEntries = null;
    }

    /**
     * Removes every item whose key matches any given key, walking backwards so removals do not
     * skip entries, and detaches each definition from its parent. Remaining items keep their old
     * positions.
     */
    public void removeItems(String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            for (int j = items.size() - 1; j >= 0; j--) {
                ListItem item = (ListItem) items.elementAt(j);

                if (keys[i].equals(item.getKey())) {
                    items.remove(j);
                    
                    if (item.getItemDef() != null && item.getItemDef().getParent() != null) {
                        item.getItemDef().getParent().removeChildAt(item.getItemDef().getIndex());
                    }
                }
            }
        }

        cachedEntries = null;
    }

    public void invalidateCache() {
        cachedEntries = null;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    /**
     * Returns either a fresh selection, the caller's selection when its key matches the new key,
     * or a selection over copies of the cache. sort is a ListSelection.compare mask; 0 skips
     * sorting.
     */
    public ListSelection buildSelection(ExpressionContext context,
            DataBoundGroup group, int sort, Expression itemFilter,
            ListSelection selection, FlowStackTimer timer) {
        timer.push(48);
        ArrayList<SearchCursor> all;
        ListSelection result;
        if (screenDependent || cachedEntries == null || itemFilter != null) {
            // Group conditions are cached after their first evaluation, so they are reset to be
            // evaluated once against this build's context.
            for (int i = 0; i < groups.size(); i++) {
                ListGroup grp = (ListGroup) groups.elementAt(i);
                grp.resetCache();
            }

            // With more than one group, items sharing a key are merged so that each key appears
            // once.
            boolean multi = groups.size() > 1;

            all = new ArrayList<SearchCursor>();
            result = new ListSelection(all, null);

            Hashtable<String, ListItem> sorted = new Hashtable();

            // Cache off existing variables
            Object oldValue = null;
            Object oldItem = null;
            String itemIdxKey = null;

            // When the group names a data variable, each item's key and index are bound under that
            // name and under "i_" plus the name; old values are saved first.
            String dataName = group != null ? group.getDataName() : null;

            if (dataName != null) {
                itemIdxKey = "i_" + dataName;
                oldValue = context.getVariable(dataName);
                oldItem = context.getVariable(itemIdxKey);
            }

            // val and idx are bound per item below so that visibility, label and index expressions
            // can refer to them.
            Object valOld = context.getVariable("val");
            Object idxOld = context.getVariable("idx");

            for (int i = 0; i < items.size(); i++) {
                ListItem item = (ListItem) items.elementAt(i);
                
                // The general plot item is left out of the list
                if ("PT11".equals(item.getKey()) && item.getAction() != null && item.getAction().getToScreen() != null
                        && item.getAction().getToScreen().equals("showPlotGeneral")) {
                    continue;
                }

                Integer iVal = new Integer(i);

                if (dataName != null) {
                    // Bind iterator into model
                    context.setVariable(dataName, item.getKey());
                    context.setVariable(itemIdxKey, iVal);
                }

                context.setVariable("val", item.getKey());
                context.setVariable("idx", iVal);

                if (item.isEnabled(context)) {

                    // Keyed items are collected in a table, where a later item with the same key
                    // replaces the earlier one; the warning fires when the replaced item had an
                    // action or params. Items without a key are added at once, ahead of all keyed
                    // ones.
                    if (multi && item.getKey() != null) {
                        String key = item.getKey();
                        ListItem cfgItem = (ListItem) sorted.get(key);

                        if (cfgItem != null
                                && (cfgItem.getAction() != null || cfgItem.getParams() != null)) {
                            Logger
                                    .warn(
                                            ErrorCodes.FLOW_LIST_DATA_UPDATE,
                                            "Complex List Item "
                                                    + key + " is overwriten");
                        }

                        sorted.put(key, item);
                    } else {
                        all.add(createEntry(context, item, itemFilter));
                    }
                }
            }

            if (!cacheable && screenDependent) {
                Logger
                        .warn(
                                ErrorCodes.FLOW_LIST_DATA_UPDATE,
                                "A Static List cannot be screen dependent");
            }

            // Entries follow the Hashtable's enumeration order, not definition order. Only the
            // data variable and val are rebound here; idx keeps the last value set in the first
            // loop.
            if (multi) {
                Enumeration keys = sorted.keys();

                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();

                    // Bind iterator into model
                    if (dataName != null) {
                        context.setVariable(dataName, key);
                    }

                    context.setVariable("val", key);
                    
                    all.add(createEntry(context, (ListItem)sorted.get(key),
                            itemFilter));
                }
            }

            // Restore old values
            if (dataName != null) {
                // A null saved value means nothing was bound before, so the variable is removed
                // instead of being set to null.
                if (oldValue != null) {
                    context.setVariable(dataName, oldValue);
                } else {
                    context.removeVariable(dataName);
                }

                if (oldItem != null) {
                    context.setVariable(itemIdxKey, oldItem);
                } else {
                    context.removeVariable(itemIdxKey);
                }
            }
 
            if (valOld != null) {
                context.setVariable("val", valOld);
            } else { 
                context.removeVariable("val");
            }

            if (idxOld != null) {
                context.setVariable("idx", idxOld);
            } else {
                context.removeVariable("idx");
            }
            
            // result wraps the same list as all, so sorting reorders all in place and the joined
            // key below reflects the sorted order.
            if (sort != 0) {
                result.sort(sort);
            }

            String key = ListSelection.joinKeys(all);

            // A selection whose key still matches is returned so its match flags survive; without
            // a filter its entries are left untouched, with one the new captions are swapped in.
            if (selection != null && selection.getKey().equals(key)) {
                // Update selection with updated caption info
                if (itemFilter != null) {
                    selection.setEntries(all, key);
                }
                result = selection;
            } else {
                result.setEntries(all, key);
            }

            // Only filter-free builds of a list that is not screen dependent are cached, as
            // copies, so later changes to the returned cursors do not reach the cache.
            if (!screenDependent && itemFilter == null) {
                cachedEntries = copyEntries(all);
                cachedKey = key;
            }
        } else {
            // Cache path: the caller's selection is reused when its key equals the cached key;
            // otherwise a new selection is built over fresh copies of the cached cursors.
            result = selection;
            if (selection == null || !selection.getKey().equals(cachedKey)) {
                all = copyEntries(cachedEntries);        
                result = new ListSelection(all, cachedKey);
            } 
        }

        timer.pop();
        return result;
    }
}
