/*
 * The base for one screen of a flow. loadScreen reads the screen form and sorts its children into
 * scan handlers, lifecycle and named scripts, a custom function schema, data list builders and
 * named style items. Its lookup methods later resolve ids against these registries, falling back
 * to the container's services where they exist. Transient fields track runtime state that reset
 * clears, while subclasses supply rendering, data population and widget lookup.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.Element;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.FunctionsSchema;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.flow.ScreenContext;
import app.flow.ScreenNode;
import app.flow.StepDescriptor;
import app.flow.TextTarget;
import app.flow.WildcardPattern;
import app.form.element.DataElement;
import app.form.element.ScanElement;
import app.form.element.StyleElement;
import app.form.element.TitledElement;
import app.action.Command;
import app.format.StringUtils;
import app.host.SyncSession;
import app.messages.ParamList;
import geo.track.LocationFix;

import java.util.HashMap;
import java.util.Vector;

public abstract class Screen
        extends ScreenNode
        implements TextTarget {

    /**
     * Scan handlers in form order; created lazily, so it stays null on a screen without scan
     * elements.
     */
    protected Vector<WildcardPattern> widgets;
    protected HashMap<String, Command> namedCommands;
    protected HashMap<String, StyleElement> namedItems;
    protected Command initScript;
    protected Command focusScript;
    protected Command refreshScript;
    protected FunctionsSchema customFunctions;
    protected boolean modal;
    /**
     * Transient runtime state, cleared by reset; the form-derived registries above are kept.
     */
    protected transient LocationFix context;
    protected transient long startTime = 0;
    protected transient boolean busy = false;
    protected transient boolean pending = false;
    protected transient boolean suspended = false;
    protected transient long createdTime = System.currentTimeMillis();

    public Screen(TitledElement fd, ScreenContainerBuilder fv, int index) {
        super(fd, fv, index);
    }

    /**
     * Each attribute is evaluated against the context and written back under its own name, in
     * attribute order; the same context object is returned.
     */
    public static ExpressionContext bindParameters(ExpressionContext context,
                                                   ParamList attributes) {
        for (int i = 0; i < attributes.getAttributeCount(); i++) {
            Attribute attr = attributes.getAttributeAt(i);
            Object value = attr.evaluate(context);
            context.setVariable(attr.getName(), value);
        }
        return context;
    }

    private void registerItem(StyleElement se) {
        if (namedItems == null) {
            namedItems = new HashMap<>();
        }
        // The reference name takes precedence over the plain name; an item with neither is not
        // registered, and a repeated id replaces the earlier item.
        String id = se.getRefName();
        if (id == null) {
            id = se.getName();
        }
        if (id != null) {
            namedItems.put(id, se);
        }
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setContext(LocationFix context) {
        this.context = context;
    }

    public abstract void refreshState(boolean firstTime, boolean first,
                                      ExpressionContext context, FlowStackTimer ctx);

    public abstract ExpressionContext populateData(ExpressionContext context,
                                                   ParamList parameters, FlowStackTimer ctx);

    public abstract void postProcess(ExpressionContext context, FlowStackTimer ctx);

    public void loadScreen(FlowStackTimer ctx) {
        // load widgets from screen form.
        ctx.pushEntry(1, 1);
        ScreenContext services = container.getFactory();
        title = screen.getName();
        // Example: a container screen name "orders" and a form name "edit" give ".orders.edit".
        // The name is built before the emptiness check, so an empty name still throws just below.
        qualifiedName = "." + container.getScreenName() + "." + title;
        if (StringUtils.isEmpty(title)) {
            throw new IllegalStateException("Screens must define a name.");
        }
        for (int i = 0; i < screen.getChildCount(); i++) {
            Element e = screen.getChildAtIndex(i);
            // The order of these instanceof tests decides which branch an element takes if it
            // matches more than one type.
            if (e instanceof ScanElement) {
                if (widgets == null) {
                    widgets = new Vector<>();
                }
                ScanElement in = (ScanElement) e;
                WildcardPattern f = container.getFactory().createScanHandler(in, this, ctx);
                widgets.addElement(f);
            } else if (e instanceof Command) {
                registerScript((Command) e);
            } else if (e instanceof FunctionsSchema) {
                // Only one function schema is kept; a later one replaces an earlier one.
                customFunctions = (FunctionsSchema) e;
            } else if (e instanceof DataElement) {
                DataElement bnd = (DataElement) e;
                // Each data element gets its own list builder, loaded right away and then handed
                // to the subclass through addContainer.
                ListBuilder ll = new ListBuilder(container.getFlow(), services, this, null);
                ll.load(bnd, ctx);
                addContainer(ll);
            } else if (e instanceof StyleElement) {
                registerItem((StyleElement) e);
            }
        }
        ctx.pop();
    }

    public abstract StepDescriptor findWidget(Object id);

    public abstract ListBuilder findContainer(String id);

    public ScreenContext getServices() {
        return container.getFactory();
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isModal() {
        return modal;
    }

    public Command getInitScript() {
        return this.initScript;
    }

    public LocationFix getContext() {
        return context;
    }

    public long getStartTime() {
        // Zero means not started: the first call stamps the current time, later calls return it,
        // and reset sets it back to zero.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }

    /**
     * Looks the id up as an attribute of the custom function schema and compiles it on every call;
     * non-expression attributes and screens without a schema yield null.
     */
    public Expression findItem(String id) {
        Expression exp = null;
        Element op = this.customFunctions;
        if (op != null) {
            Attribute attr = op.getAttributeByName(id);
            if (attr != null && attr.isExpression()) {
                exp = attr.compile();
            }
        }
        return exp;
    }

    public WildcardPattern findWidgetById(String name) {
        WildcardPattern f = null;
        if (widgets != null &&
                widgets.size() > 0) {
            // The first pattern that matches wins, so scan handlers declared earlier in the form
            // take priority.
            for (int i = 0; i < widgets.size(); i++) {
                f = widgets.elementAt(i);
                if (f.matches(name)) {
                    return f;
                }
            }
        }
        return null;
    }

    public Command findGenericScript(String id) {
        return namedCommands != null ? namedCommands.get(id) : null;
    }

    public Command getRefreshScript() {
        return refreshScript;
    }

    public SyncSession getFactory() {
        return container.getFlow();
    }

    public StyleElement findNamedItem(String id) {
        StyleElement se = namedItems != null ? namedItems.get(id) : null;
        // Screen-local items override styles of the same id from the shared services.
        if (se == null) {
            se = getServices().findStyle(id);
        }
        return se;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean isPending() {
        return pending;
    }

    public void onEnter() {

    }

    public void onVisibility(boolean visible) {

    }

    public abstract void render(ExpressionContext context, FlowStackTimer ctx);

    public abstract void addContainer(ListBuilder container);

    /**
     * The names "init", "focus" and "refresh" are reserved for lifecycle scripts and never reach
     * the named-script map.
     */
    protected void registerScript(Command func) {
        String id = func.getName();
        // populate initScript, focusScript, refreshScript or the named scripts.
        if ("init".equals(id)) {
            initScript = func;
        } else if ("focus".equals(id)) {
            focusScript = func;
        } else if ("refresh".equals(id)) {
            refreshScript = func;
        } else {
            // Other scripts are keyed by reference name, else by name; a repeated key replaces the
            // earlier script.
            id = func.getRefName();
            if (StringUtils.isEmpty(id)) {
                id = func.getName();
            }
            if (StringUtils.isEmpty(id)) {
                throw new IllegalStateException("Gen-purpose screen script commands must define an id or a name.");
            }
            if (namedCommands == null) {
                namedCommands = new HashMap<>();
            }
            namedCommands.put(id, func);
        }
    }

    public void announceCommandId(String commandId) {
        // A command id that names a screen script is swallowed and not passed on to the services.
        Command fun = this.findGenericScript(commandId);
        if (fun != null) {
            return;
        }
        this.container.getFactory().announceCommandId(commandId);
    }

    /**
     * Only runtime flags are cleared; modal, scripts, widgets and registries survive, so the
     * screen can be reused.
     */
    public void reset() {
        context = null;
        startTime = 0;
        busy = false;
        pending = false;
        suspended = false;
    }

    public void selectListItems(int index, String[] keys,
                                String listRef, FlowStackTimer ctx) {
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
