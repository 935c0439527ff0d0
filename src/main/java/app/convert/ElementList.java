/*
 * Keeps an ordered vector of tree nodes whose stored index mirrors their position, optionally
 * requiring every node to carry a name. Additions pass a name-uniqueness check and then take the
 * next index. Removals renumber the remaining nodes, and sorting orders by stored index. When
 * writing, a node whose index differs from its position gets its index forced.
 */
package app.convert;

import app.format.ElementComparator;
import app.format.Sorting;
import java.util.Set;
import java.util.Vector;

/**
 * A vector of named tree nodes.
 */
public class ElementList<T extends TreeNode> implements ElementComparator<T> {

    protected Vector<T> elements = new Vector<T>();

    protected boolean requireNames;

    /**
     * Makes a deep clone.
     */
    public ElementList(ElementList<T> other, Element newParent) {
        // Each node is cloned and re-parented to the new owner; requireNames keeps its default of
        // false in the copy rather than taking the source's setting.
        if (other.elements != null) {
            for (int i = 0; i < other.elements.size(); i++) {
                T old = other.get(i);
                T clone = (T) old.clone();
                clone.setParent(newParent);
                elements.addElement(clone);
            }
        }
    }

    public ElementList(boolean requireNames) {
        this.requireNames = requireNames;
    }

    public void add(T node) {
        // The name check runs first, so a rejected node is never given an index or appended.
        this.checkUnique(node);
        this.addWithoutCheck(node);
    }

    protected void addWithoutCheck(T elem) {
        // The index is taken before appending, so it equals the node's position: the first node
        // gets 0.
        elem.setIndex(elements.size());
        elements.addElement(elem);
    }

    @Override
    public int compare(T e1, T e2, int method) {
        // Orders purely by stored index and ignores the method argument, so sort restores index
        // order rather than name order.
        int x1 = e1.index;
        int x2 = e2.index;
        return x1 == x2 ? 0 : (x1 > x2 ? 1 : -1);
    }

    public T get(int index) {
        return elements.elementAt(index);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof ElementList) {
            ElementList eb = (ElementList) other;

            // Lists are equal only with the same size and pairwise-equal nodes in the same order;
            // requireNames is not compared.
            if (this.elements.size() == eb.elements.size()) {
                for (int i = 0; i < elements.size(); i++) {
                    Object o1 = elements.elementAt(i);
                    Object o2 = eb.elements.elementAt(i);
                    if (!o1.equals(o2)) {
                        return false;
                    }
                }

                return true;
            }
        }

        return false;
    }

    public T findByName(String anElementName) {
        for (int i = 0; i < elements.size(); i++) {
            T element = elements.elementAt(i);
            // Returns the first node with this name; the argument must be non-null, and unnamed
            // nodes never match.
            if (anElementName.equals(element.name)) {
                return element;
            }
        }

        return null;
    }

    public Vector<T> getElements() {
        // This is the live vector, so changes made through it skip the name check and the index
        // renumbering.
        return elements;
    }

    /**
     * Walks backwards so removals do not shift the positions still to be visited; indexes are
     * renumbered afterwards.
     */
    public int removeByNames(Set<String> names) {
        int numRemoved = 0;
        for (int i = elements.size() - 1; i >= 0; i--) {
            T element = elements.elementAt(i);
            if (names.contains(element.getName())) {
                elements.removeElementAt(i);
                numRemoved++;
            }
        }

        if (numRemoved > 0) {
            for (int i = 0; i < elements.size(); i++) {
                T element = elements.elementAt(i);
                element.setIndex(i);
            }
        }

        return numRemoved;
    }

    public T removeByName(String anElementName) {
        T toRemove = this.findByName(anElementName);
        if (toRemove != null) {
            elements.removeElement(toRemove);

            // Every remaining node is renumbered, since the removed one could have been anywhere
            // in the list.
            for (int i = 0; i < elements.size(); i++) {
                T element = elements.elementAt(i);
                element.setIndex(i);
            }
        }

        return toRemove;
    }

    public void clear() {
        elements.removeAllElements();
    }

    public T removeAt(int index) {
        T toRemove = elements.elementAt(index);
        elements.removeElementAt(index);

        // Only nodes after the removed position move, so renumbering starts there: removing index
        // 1 of four turns indexes 2 and 3 into 1 and 2.
        for (int i = index; i < elements.size(); i++) {
            T element = elements.elementAt(i);
            element.setIndex(i);
        }

        return toRemove;
    }

    public void setAt(int index, T substitute) {
        // No name check is made here; the substitute takes the index of the slot it fills.
        substitute.setIndex(index);
        elements.setElementAt(substitute, index);
    }

    public void sort() {
        Sorting.quickSortVector(elements, 0, elements.size() - 1, this, 0);
    }

    protected void appendElements(TextSink output, boolean forceIndex, char stringMark, TreeNode.OutputFormat format, int level, boolean asVariant, boolean isFirstInStruct) {
        // All nodes but the last get a trailing comma and the last is written separately, so an
        // empty list writes nothing and a single node writes no comma.
        for (int i = 0; i < elements.size() - 1; i++) {
            TreeNode element = (TreeNode) elements.elementAt(i);
            // The index is forced when the caller asks for it or when the stored index differs
            // from the position, e.g. a node at position 2 holding index 5.
            element.writeBody(output, forceIndex || element.getIndex() != i, stringMark, format, level, asVariant, isFirstInStruct);
            output.append(',');
        }

        if (elements.size() > 0) {
            int index = elements.size() - 1;
            T element = elements.elementAt(index);
            element.writeBody(output, forceIndex || element.getIndex() != index, stringMark, format, level, asVariant, isFirstInStruct);
        }
    }

    protected void checkUnique(TreeNode elem) {
        // Unnamed nodes are rejected only when names are required; otherwise several unnamed nodes
        // may coexist, because only named ones are checked for collisions.
        if (this.requireNames && elem.name == null) {
            throw new IllegalArgumentException("Elements with no name are not allowed.");
        }

        if (elem.name != null) {
            T collision = this.findByName(elem.name);
            if (collision != null) {
                // Struct element names must be unique.
                throw new IllegalStateException("Element with name '" + elem.name + "' already exists.");
            }
        }
    }

}
