/*
 * Represents one node of a tree that has a tag name, an optional ref name, two deprecated
 * reference fields, an attribute list and a child list, and writes itself back to text. Children
 * are built through an ElementCreator and linked to a ParserHandler registry, which is inherited
 * lazily from the parent. mergeInto, copyElement, importChild and resolveReferencesIn combine
 * trees: resource children are pulled from the registry, and named children merge into existing
 * children of the same name. Most public mutators pass each change to the registered
 * ParseListeners, and several removals also unregister the removed children. writeBody prints the
 * name prefix and the tag, then a parenthesized list of attributes followed by children.
 */
package app.convert;

import app.format.StringUtils;
import java.util.Set;
import java.util.Vector;

public class Element extends TreeNode {
    /**
     * Written after '@' by writeRefs, registered by bindRegistry and replaceChild, and matched by
     * getChildByRef and removeChildByRef.
     */
    protected String refName;
    /**
     * Written after '#'. resolveReferencesIn treats a child that has one as a pointer to an
     * element looked up in the handler, and writeNamePrefix rejects it together with refName or
     * resId.
     */
    @Deprecated
    protected String elementId;
    /**
     * Written after '$'. mergeInto swaps a child carrying one for a copy of the registry resource
     * with that id.
     */
    @Deprecated
    protected String resId;
    protected String tagName;
    protected ElementList<Attribute> attributes;
    protected ElementList<Element> children;
    /**
     * Appended just before the closing ')' only in FULL output, and only when it has text.
     */
    protected String closingText;
    /**
     * May stay null. Every notify method checks for null first, so an element without listeners
     * mutates silently.
     */
    protected Vector<ParseListener> listeners;
    /**
     * Filled lazily from the parent chain by getRegistry. Several methods read the field directly,
     * so it must already be set when they run.
     */
    protected ParserHandler registry;
    
    public boolean isChildInline() {
        return false;
    }
    
    /**
     * Passed as the inline flag for the attribute list in writeBody, whereas children are always
     * written with that flag true.
     */
    public boolean isAttributeInline() {
        return false;
    }
    
    /**
     * Read by the String constructor to pick the attribute list's ordering. Because it is called
     * during construction, an override runs before the subclass's own fields are initialized.
     */
    protected boolean isAttributeOrdered() {
        return false;
    }
    
    /**
     * Read by the String constructor for the child list, with the same construction-time caveat as
     * isAttributeOrdered.
     */
    protected boolean isChildOrdered() {
        return false;
    }
    
    @Override
    public Element clone() {
        // Goes through the copy constructor rather than Object.clone, so a subclass that does not
        // override this gets back a plain Element.
        return new Element(this);
    }
    
    public Element copyElement(final Element element, final ParserHandler parserHandler, final ElementCreator creator) {
        // The new child has this element as parent but is not yet in the child list; importChild
        // or mergeInto appends it.
        final Element child = this.createChild(element.getName(), element.getTagName(), parserHandler, creator);
        child.setRefName(element.getRefName());
        // A full overriding merge copies the source's children and attributes into the fresh,
        // empty copy.
        child.mergeInto(element, true, creator);
        return child;
    }
    
    public void clearChildren() {
        this.children.clear();
        // Listeners get one onEnd call with null instead of one call per removed child, and the
        // registry is not touched.
        this.notifyChildRemoved(null);
    }
    
    public boolean writeRefs(final TextSink textSink) {
        if (this.refName != null || this.elementId != null || this.resId != null) {
            if (this.refName != null) {
                textSink.append('@');
                textSink.append(this.refName);
            }
            if (this.elementId != null) {
                textSink.append('#');
                textSink.append(this.elementId);
            }
            if (this.resId != null) {
                textSink.append('$');
                textSink.append(this.resId);
            }
            return true;
        }
        return false;
    }
    
    public void setRegistry(final ParserHandler registry) {
        this.registry = registry;
    }
    
    /**
     * Walks the children. A child holding an element id gets the referenced element merged into it
     * with overriding false, so the child's own attribute values win, and that child is not
     * descended further. Every other child is searched recursively. A missing target throws.
     */
    public void resolveReferencesIn(final ParserHandler parserHandler, final ElementCreator creator) {
        final Vector<Element> elements = this.children.getElements();
        for (int i = 0; i < elements.size(); ++i) {
            final Element element = elements.elementAt(i);
            if (element.getElementId() != null) {
                final Element element2 = parserHandler.findElement(element.getElementId());
                if (element2 == null) {
                    throw new IllegalStateException("Referenced element '" + element.getElementId() + "' was not found.");
                }
                element.mergeInto(element2, false, creator);
            }
            else {
                element.resolveReferencesIn(parserHandler, creator);
            }
        }
    }
    
    public void setClosingText(final String closingText) {
        this.closingText = closingText;
    }
    
    /**
     * Copies rather than adopts the given element, so the source tree stays unchanged. Unlike
     * addChild, it does not copy this element's registry field onto the child.
     */
    public Element importChild(final Element element, final ParserHandler parserHandler, final ElementCreator creator) {
        final Element copy = this.copyElement(element, parserHandler, creator);
        this.appendChild(copy);
        this.notifyChildAdded(copy);
        return copy;
    }
    
    public Element getFirstChildNamed(final String tagName) {
        return this.findNthChild(tagName, 0);
    }
    
    /**
     * Returns the zero-based n-th child whose tag equals tagName, with "*" matching any tag. For
     * children x, y, x and n = 1, the first x bumps the counter to 1 but fails 0 >= 1, y is
     * skipped, and the second x passes 1 >= 1. The n2 <= n bound stops the scan once it is past
     * the target. tagName must not be null.
     */
    public Element findNthChild(final String tagName, int n) {
        final Vector<Element> elements = this.children.getElements();
        int n2 = 0;
        for (int n3 = 0; n3 < elements.size() && n2 <= n; ++n3) {
            final Element element = elements.elementAt(n3);
            if (("*".equals(tagName) || tagName.equals(element.tagName)) && n2++ >= n) {
                return element;
            }
        }
        return null;
    }
    
    public Element findChild(final String name) {
        return this.children.findByName(name);
    }
    
    /**
     * Checks the direct children first, then searches each child's subtree in order and returns
     * the first hit. This element's own tag is never tested.
     */
    public Element findElementByName(final String tagName) {
        final Vector<Element> elements = this.children.getElements();
        Element element = null;
        for (int i = 0; i < elements.size(); ++i) {
            element = elements.elementAt(i);
            if (tagName.equals(element.tagName)) {
                break;
            }
            element = null;
        }
        if (element != null) {
            return element;
        }
        int n = 0;
        // The assignment inside the condition ends the loop at the first subtree that yields a
        // match. If none does, element is left null.
        while (n < elements.size() && (element = elements.elementAt(n).findElementByName(tagName)) == null) {
            ++n;
        }
        return element;
    }
    
    /**
     * Each notify method wraps its whole loop in one try, so a throwing listener stops the
     * remaining listeners and only prints the trace. The change itself has already happened.
     */
    public void notifyAttributeSet(final Attribute attribute, final String tagName, final int attributeCount) {
        if (this.listeners != null) {
            try {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    this.listeners.elementAt(i).onIndexedAttribute(attribute, tagName, attributeCount);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public void notifyChildAdded(final Element element) {
        if (this.listeners != null) {
            try {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    this.listeners.elementAt(i).onElement(element);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public void notifyAttributeAdded(final Attribute attribute) {
        if (this.listeners != null) {
            try {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    this.listeners.elementAt(i).onValue(attribute);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public void notifyChildrenRemoved(final Element[] array) {
        if (this.listeners != null) {
            try {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    this.listeners.elementAt(i).onElements(array);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public void notifyChildRemoved(final Element element) {
        if (this.listeners != null) {
            try {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    this.listeners.elementAt(i).onEnd(element);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Only a newly created attribute fires notifyAttributeAdded. Reusing an existing one is
     * silent, and the setX call that follows does not notify.
     */
    protected Attribute getOrCreateAttribute(final String name) {
        Attribute attribute = this.attributes.findByName(name);
        if (attribute == null) {
            attribute = new Attribute(name);
            this.attributes.add(attribute);
            attribute.setParent(this);
            this.notifyAttributeAdded(attribute);
        }
        return attribute;
    }
    
    public String toCompactString(final boolean b) {
        final TextBuffer textBuffer = new TextBuffer();
        // Passes false for the name flag, so the element's own name is omitted while refs are
        // still written, and uses depth 0 without newlines.
        this.writeBody(textBuffer, false, '\0', OutputFormat.COMPACT, 0, false, b);
        return textBuffer.toString();
    }
    
    @Override
    public String toString() {
        final TextBuffer textBuffer = new TextBuffer();
        this.writeBody(textBuffer, false, '\0', OutputFormat.FULL, 0, false, true);
        return textBuffer.toString();
    }
    
    public Attribute setLongAttribute(final String name, final long value) {
        // Only the name can be null here, because the value is a primitive.
        if (name == null) {
            throw new IllegalArgumentException("Attribute name and value cannot be null.");
        }
        final Attribute attribute = this.getOrCreateAttribute(name);
        attribute.setLong(value);
        return attribute;
    }
    
    public Element removeChildByKey(final String name) {
        final Element element = this.children.removeByName(name);
        if (element != null) {
            // Removed elements are unregistered before listeners are told, so listeners no longer
            // find them in the registry.
            this.registry.unregister(element);
            this.notifyChildRemoved(element);
        }
        return element;
    }
    
    /**
     * This removes and returns the child at index; it does not just read it.
     */
    public Element removeChildAt(final int index) {
        // Unlike the other removal methods, this tells neither the registry nor the listeners.
        return this.children.removeAt(index);
    }
    
    public Element getChildByName(final String name) {
        return this.children.findByName(name);
    }
    
    public Element[] removeChildrenNamed(final String tagName) {
        final Vector vector = new Vector();
        final Vector<Element> elements = this.children.getElements();
        // Walks backwards so that each removal does not shift the indices still to be visited. As
        // a result, the returned array is in reverse child order: children a, b, a yield [second
        // a, first a].
        for (int i = elements.size() - 1; i >= 0; --i) {
            final Element element = elements.elementAt(i);
            if (tagName.equals(element.tagName)) {
                elements.remove(i);
                vector.addElement(element);
            }
        }
        final int size = vector.size();
        final Element[] array = new Element[size];
        for (int j = 0; j < vector.size(); ++j) {
            array[j] = (Element)vector.elementAt(j);
        }
        // The registry and listeners are touched only when at least one child matched. An empty
        // result just returns a zero-length array.
        if (size > 0) {
            this.registry.unregisterAll(array);
            this.notifyChildrenRemoved(array);
        }
        return array;
    }
    
    public Element getChildByRef(final String refName) {
        final Vector<Element> elements = this.children.getElements();
        for (int i = 0; i < elements.size(); ++i) {
            final Element element = elements.elementAt(i);
            // Returns the first match. A null argument never matches, because equals(null) is
            // false.
            if (element.refName != null && element.refName.equals(refName)) {
                return element;
            }
        }
        return null;
    }
    
    /**
     * Replaces slot index with a fresh copy of the element. The copy is registered under its ref name
     * only when the source has one; the old occupant of the slot is not unregistered.
     */
    public void replaceChild(final int index, final Element element, final ElementCreator creator) {
        // Builds the copy with the registry field, not getRegistry, so the field must already be
        // set.
        final Element child = this.createChild(element.getName(), element.getTagName(), this.registry, creator);
        child.mergeInto(element, true, creator);
        this.children.setAt(index, child);
        if (element.getRefName() != null) {
            child.setRefName(element.getRefName());
            this.registry.putElement(element.getRefName(), child);
        }
    }
    
    protected Element createChild(final String name, final String tagName, final ParserHandler parserHandler, final ElementCreator creator) {
        final Element element = creator.createElement(tagName, parserHandler);
        // A name that fails the identifier check is dropped, which leaves the child unnamed.
        // mergeInto then always adds such a child instead of merging it by name.
        if (name != null && TreeNode.isIdentifier(name)) {
            element.setName(name);
        }
        element.setParent(this);
        return element;
    }
    
    public Element getChildAtIndex(final int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
        return this.children.getElements().elementAt(index);
    }
    
    /**
     * Adds to count the number of attributes that are expressions and already compiled, including
     * all descendants when deep is true. Call it with count = 0 for a plain count.
     */
    public int countSelected(final boolean deep, int count) {
        final Vector<Attribute> elements = this.attributes.getElements();
        for (int i = 0; i < elements.size(); ++i) {
            final Attribute attribute = elements.elementAt(i);
            if (attribute.isExpression() && attribute.hasCompiled()) {
                ++count;
            }
        }
        if (deep) {
            final Vector<Element> elements2 = this.children.getElements();
            for (int j = 0; j < elements2.size(); ++j) {
                // The running count is passed down and handed back, so totals accumulate. For
                // example, 2 here plus 1 in a child returns 3.
                count = elements2.elementAt(j).countSelected(deep, count);
            }
        }
        return count;
    }
    
    /**
     * Compiles every attribute of this element, and of all descendants when deep is true.
     */
    public void flushAll(final boolean deep) {
        final Vector<Attribute> elements = this.attributes.getElements();
        for (int i = 0; i < elements.size(); ++i) {
            elements.elementAt(i).compile();
        }
        if (deep) {
            final Vector<Element> elements2 = this.children.getElements();
            for (int j = 0; j < elements2.size(); ++j) {
                elements2.elementAt(j).flushAll(deep);
            }
        }
    }
    
    public void mergeElement(final Element element, final ElementCreator creator) {
        // Always merges with overriding true, so source attribute values replace existing ones.
        this.mergeInto(element, true, creator);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Besides the base-class check, it compares tag names, then the three reference fields
        // null-safely, then the attribute and child lists through ElementList.equals. tagName must
        // be non-null on this element.
        if (super.equals(o) && o instanceof Element) {
            final Element element = (Element)o;
            if (!this.tagName.equals(element.tagName)) {
                return false;
            }
            if (this.refName != null) {
                if (!this.refName.equals(element.refName)) {
                    return false;
                }
            }
            else if (element.refName != null) {
                return false;
            }
            if (this.elementId != null) {
                if (!this.elementId.equals(element.elementId)) {
                    return false;
                }
            }
            else if (element.elementId != null) {
                return false;
            }
            if (this.resId != null) {
                if (!this.resId.equals(element.resId)) {
                    return false;
                }
            }
            else if (element.resId != null) {
                return false;
            }
            if (this.attributes.equals(element.attributes)) {
                return this.children.equals(element.children);
            }
            return false;
        }
        return false;
    }
    
    public Element removeChildByRef(final String refName) {
        final Vector<Element> elements = this.children.getElements();
        Element element = null;
        int n = -1;
        // element is reset to null on every mismatch, so the method returns null when no child has
        // the ref.
        for (int i = 0; i < elements.size(); ++i) {
            element = elements.elementAt(i);
            if (element.refName != null && element.refName.equals(refName)) {
                n = i;
                break;
            }
            element = null;
        }
        if (n >= 0) {
            // Removes directly from the backing vector, then unregisters and notifies, the same
            // order as removeChildByKey.
            elements.removeElementAt(n);
            this.registry.unregister(element);
            this.notifyChildRemoved(element);
        }
        return element;
    }
    
    public Attribute removeAttribute(final String name) {
        final Attribute removed = this.attributes.removeByName(name);
        if (removed != null) {
            this.notifyAttributeRemoved(removed);
        }
        return removed;
    }
    
    /**
     * Reuses an attribute of the same name if one exists and lets parseValue interpret the text.
     * addAttribute, by contrast, always appends a new one.
     */
    public Attribute setStringAttribute(final String name, final String value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("Attribute name and value cannot be null.");
        }
        final Attribute attribute = this.getOrCreateAttribute(name);
        attribute.parseValue(value);
        return attribute;
    }
    
    public void notifyAttributeRemoved(final Attribute attribute) {
        if (this.listeners != null) {
            try {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    this.listeners.elementAt(i).onAttribute(attribute);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Always walks the whole subtree; there is no deep flag.
     */
    public void applyAttributeVisitor(final ResourceProvider resourceProvider) {
        final Vector<Attribute> elements = this.attributes.getElements();
        for (int i = 0; i < elements.size(); ++i) {
            elements.elementAt(i).resolveResource(resourceProvider);
        }
        final Vector<Element> elements2 = this.children.getElements();
        for (int j = 0; j < elements2.size(); ++j) {
            elements2.elementAt(j).applyAttributeVisitor(resourceProvider);
        }
    }
    
    public boolean isChildIndentable() {
        return true;
    }
    
    /**
     * Copies the reference fields, the tag and both lists, with this copy as their new owner.
     * Listeners, registry and closingText are not carried over and start null.
     */
    public Element(final Element element) {
        super(element);
        this.refName = element.refName;
        this.elementId = element.elementId;
        this.resId = element.resId;
        this.tagName = element.tagName;
        this.attributes = new ElementList(element.attributes, this);
        this.children = new ElementList(element.children, this);
    }
    
    /**
     * Sets the parent but fires no notification. Attributes copied by mergeInto therefore stay
     * silent.
     */
    protected Attribute copyAttribute(final Attribute attribute) {
        final Attribute copyFrom = new Attribute(attribute);
        copyFrom.setParent(this);
        return copyFrom;
    }
    
    public int getChildCount() {
        // Treats a missing backing vector as zero children.
        return (this.children.getElements() != null) ? this.children.getElements().size() : 0;
    }
    
    public String getRefName() {
        return this.refName;
    }
    
    public void applyVisitor(final ExpressionContext expressionContext) {
        final Vector<Attribute> elements = this.attributes.getElements();
        for (int i = 0; i < elements.size(); ++i) {
            elements.elementAt(i).resolveValue(expressionContext);
        }
        final Vector<Element> elements2 = this.children.getElements();
        for (int j = 0; j < elements2.size(); ++j) {
            elements2.elementAt(j).applyVisitor(expressionContext);
        }
    }
    
    public ParserHandler getRegistry() {
        // Caches the first registry found up the parent chain. Once cached, later changes to a
        // parent's registry are not seen here.
        if (this.registry == null && this.parent != null) {
            this.registry = this.parent.getRegistry();
        }
        return this.registry;
    }
    
    /**
     * Merges the children and attributes of the given element into this one. Named children merge
     * into the existing child of the same name, and unnamed children are always added. When overriding
     * is false, existing attributes keep their values and only missing ones are copied.
     */
    public void mergeInto(final Element element, final boolean overriding, final ElementCreator creator) {
        for (int i = 0; i < element.getChildCount(); ++i) {
            Element child = element.getChildAtIndex(i);
            // Marks a child that was replaced by a resource copy. Such a copy is already a fresh
            // element owned by this node, so it is appended as is instead of being copied again.
            boolean fromResource = true;
            // a child that points at a resource is replaced by a copy of that resource
            if (child.getResId() != null) {
                // This getRegistry call also fills the registry field, which the copyElement call
                // just below reads directly.
                final Element resource = this.getRegistry().getResources().getElement(child.getResId());
                if (resource == null) {
                    throw new IllegalStateException("Resource '" + child.getResId() + "' is not defined.");
                }
                final Element copy = this.copyElement(resource, this.registry, creator);
                // The resource copy takes over the referencing child's ref name and name, and its
                // res id is cleared so it is not resolved a second time.
                copy.setRefName(child.getRefName());
                copy.setResId(null);
                copy.setName(child.getName());
                child = copy;
            }
            else {
                fromResource = false;
            }
            if (child.getName() != null) {
                final Element byName = this.getChildByName(child.getName());
                // A same-named existing child absorbs the incoming one recursively with the same
                // overriding flag, so named children never duplicate.
                if (byName != null) {
                    byName.mergeInto(child, overriding, creator);
                }
                else if (!fromResource) {
                    // Non-resource children are copied through importChild, which fires onElement.
                    // Resource copies appended at 542 and 549 fire nothing.
                    this.importChild(child, this.registry, creator);
                }
                else {
                    this.appendChild(child);
                }
            }
            else if (!fromResource) {
                this.importChild(child, this.registry, creator);
            }
            else {
                this.appendChild(child);
            }
        }
        // For example, if this has w=1 and the source has w=2 and h=3 with overriding false, w
        // stays 1 and a copy of h is attached. With overriding true, w becomes 2.
        for (int k = 0; k < element.getAttributeCount(); ++k) {
            final Attribute source = element.getAttributeAt(k);
            if (source.getName() != null) {
                final Attribute existing = this.getAttributeByName(source.getName());
                if (existing != null) {
                    if (overriding) {
                        existing.init(source.value, source.type, source.compiled);
                    }
                }
                else {
                    this.attachAttribute(this.copyAttribute(source));
                }
            }
            else {
                // Unnamed attributes are always appended. The second setRaw replaces the type
                // fixed by createAttribute with the source's own type.
                final Attribute attribute = this.createAttribute(null, source.getValue(), true);
                attribute.setRaw(source.getValue(), source.getType());
                this.attachAttribute(attribute);
            }
        }
    }
    
    /**
     * With raw true the text is stored unparsed; otherwise parseValue interprets it.
     */
    protected Attribute createAttribute(final String name, final String value, final boolean raw) {
        final Attribute attribute = new Attribute(name);
        if (raw) {
            attribute.setRaw(value, 1);
        }
        else {
            attribute.parseValue(value);
        }
        attribute.setParent(this);
        return attribute;
    }
    
    /**
     * Registers this element under its ref name, if it has one, and recurses only when deep is true.
     * A null registry just clears the field.
     */
    public void bindRegistry(final ParserHandler registry, final boolean deep) {
        this.registry = registry;
        if (this.refName != null && registry != null) {
            registry.putElement(this.refName, this);
        }
        if (deep) {
            final Vector<Element> elements = this.children.getElements();
            for (int i = 0; i < elements.size(); ++i) {
                // Each descendant's registry field is overwritten, including with null, and those
                // with a ref name are registered.
                elements.elementAt(i).bindRegistry(registry, deep);
            }
        }
    }
    
    public Attribute setDoubleAttribute(final String name, final double value) {
        if (name == null) {
            throw new IllegalArgumentException("Attribute name and value cannot be null.");
        }
        final Attribute attribute = this.getOrCreateAttribute(name);
        attribute.setDouble(value);
        return attribute;
    }
    
    public void resolveReferences(final ElementCreator creator) {
        // Uses the registry field rather than getRegistry, so the registry must be bound first.
        this.resolveReferencesIn(this.registry, creator);
    }
    
    public int getAttributeCount() {
        // Treats a missing backing vector as zero attributes.
        return (this.attributes.getElements() != null) ? this.attributes.getElements().size() : 0;
    }
    
    @Deprecated
    public void setElementId(final String elementId) {
        this.elementId = elementId;
    }
    
    @Deprecated
    public String getResId() {
        return this.resId;
    }
    
    @Deprecated
    public String getElementId() {
        return this.elementId;
    }
    
    public void setRefName(final String refName) {
        this.refName = refName;
    }
    
    public ElementList<Element> getChildren() {
        return this.children;
    }
    
    public Attribute setBooleanAttribute(final String name, final boolean value) {
        if (name == null) {
            throw new IllegalArgumentException("Attribute name and value cannot be null.");
        }
        final Attribute attribute = this.getOrCreateAttribute(name);
        attribute.setBoolean(value);
        return attribute;
    }
    
    /**
     * Returns the element's position among the children that share its tag, compared by identity.
     * For children a, b, a where the target is the second a, it returns 1. It returns -1 when the
     * element is not a child.
     */
    public int indexOfSibling(final Element element) {
        final Vector<Element> elements = this.children.getElements();
        int n = -1;
        for (int i = 0; i < elements.size(); ++i) {
            final Element element2 = elements.elementAt(i);
            if (element == element2) {
                ++n;
                return n;
            }
            if (element2.getTagName().equals(element.getTagName())) {
                ++n;
            }
        }
        return -1;
    }
    
    public Attribute getAttributeByName(final String name) {
        return this.attributes.findByName(name);
    }
    
    public Attribute addAttribute(final String name, final String value) {
        // Always appends, so an existing attribute with the same name ends up duplicated rather
        // than replaced.
        final Attribute attribute = new Attribute(name, value);
        this.attributes.add(attribute);
        attribute.setParent(this);
        this.notifyAttributeAdded(attribute);
        return attribute;
    }
    
    protected void attachAttribute(final Attribute attribute) {
        // Adds without setting the parent or notifying. Callers set the parent themselves, as
        // copyAttribute and createAttribute do.
        this.attributes.add(attribute);
    }
    
    public String getTagName() {
        return this.tagName;
    }
    
    protected void appendChild(final Element element) {
        // Adds without setting the parent, the registry or notifying. Callers in this class pass
        // children whose parent is already this.
        this.children.add(element);
    }
    
    public Element(final String tagName) {
        this.tagName = tagName;
        this.attributes = new ElementList<Attribute>(this.isAttributeOrdered());
        this.children = new ElementList<Element>(this.isChildOrdered());
    }
    
    public Attribute getAttributeAt(final int index) {
        return this.attributes.get(index);
    }
    
    public void collectAttributeNames(final Set<String> set) {
        final Vector<Attribute> elements = this.attributes.getElements();
        for (int i = 0; i < elements.size(); ++i) {
            final String name = elements.elementAt(i).getName();
            if (name != null) {
                set.add(name);
            }
        }
    }
    
    public ElementList<Attribute> getAttributes() {
        return this.attributes;
    }
    
    public void writeNamePrefix(final TextSink textSink, final boolean b) {
        // An element id cannot be written together with a ref name or a res id.
        if ((this.refName != null || this.resId != null) && this.elementId != null) {
            throw new IllegalStateException("Named cannot define REF together with ID or RES ID.");
        }
        boolean b2 = false;
        if (b && this.name != null) {
            textSink.append(this.name);
            b2 = true;
        }
        // The non-short-circuit '|' makes writeRefs run even when the name was already written.
        // Name "n" with ref "r" gives "n@r:", and with neither nothing, not even the colon, is
        // written.
        if (this.writeRefs(textSink) | b2) {
            textSink.append(':');
        }
    }
    
    public void addChild(final Element element) {
        // Adopts the element itself rather than a copy, and gives it this element's registry field
        // without registering its ref name; bindRegistry does that.
        this.children.add(element);
        element.setParent(this);
        element.setRegistry(this.registry);
        this.notifyChildAdded(element);
    }
    
    public Element createDefaultElement() {
        return new Element("be");
    }
    
    @Deprecated
    public void setResId(final String resId) {
        this.resId = resId;
    }
    
    @Override
    public void writeBody(final TextSink textSink, final boolean b, final char c, final OutputFormat outputFormat, int n, final boolean b2, final boolean b3) {
        if (outputFormat == OutputFormat.INDENTED) {
            TreeNode.conditionalNewline(textSink, n, b2);
        }
        else if (outputFormat == OutputFormat.FULL && StringUtils.hasText(this.label)) {
            textSink.append(this.label);
        }
        this.writeNamePrefix(textSink, b);
        textSink.append(this.tagName);
        textSink.append('(');
        // Attributes are always written at depth 0 without newlines, so only children take part in
        // indentation.
        this.attributes.appendElements(textSink, this.isAttributeInline(), c, outputFormat, 0, false, b3);
        // The comma between the two lists appears only when both are non-empty.
        if (this.attributes.getElements().size() > 0 && this.children.getElements().size() > 0) {
            textSink.append(',');
        }
        // A negative depth is left unchanged, so it stays negative for the whole subtree.
        if (n >= 0 && this.isChildIndentable()) {
            ++n;
        }
        // A child's name is always written: unlike an attribute's, no schema position gives it back to the parser.
        this.children.appendElements(textSink, true, c, outputFormat, n, this.isChildIndentable(), b3);
        if (outputFormat == OutputFormat.FULL && StringUtils.hasText(this.closingText)) {
            textSink.append(this.closingText);
        }
        textSink.append(')');
        // In FULL output, kind trailing spaces follow the ')'.
        if (outputFormat == OutputFormat.FULL && this.kind > 0) {
            for (int i = 0; i < this.kind; ++i) {
                textSink.append(' ');
            }
        }
    }
    
    /**
     * Returns true only if every attribute reports isBlank and, when b is true, every descendant
     * does too, so an element with no attributes and no children gives true. '&=' does not
     * short-circuit, so every node is still visited after a false.
     */
    public boolean validateTree(final boolean b) {
        final Vector<Attribute> elements = this.attributes.getElements();
        boolean b2 = true;
        for (int i = 0; i < elements.size(); ++i) {
            b2 &= elements.elementAt(i).isBlank();
        }
        if (b) {
            final Vector<Element> elements2 = this.children.getElements();
            for (int j = 0; j < elements2.size(); ++j) {
                b2 &= elements2.elementAt(j).validateTree(b);
            }
        }
        return b2;
    }
}
