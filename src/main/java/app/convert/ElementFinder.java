/*
 * Searches only the direct children of one root element, by tag name and optionally by an
 * attribute value, one match per call. Every search shares one cursor holding the index just past
 * the last match: the findFirst methods reset it to zero, the findNext methods resume from it, and
 * a tag name of "*" matches any child.
 */
package app.convert;

import java.util.Vector;

public class ElementFinder {
	protected Element root;
	protected int cursor;

	public ElementFinder(Element element) {
		root = element;
	}

	public Element findFirst(String name, String attrName, String value) {
		cursor = 0;
		return findNext(name, attrName, value);
	}

	public Element findNext(String name, String attrName, String value) {
		Vector<Element> list = root.children.getElements();
		for (int i = cursor; i < list.size(); i++) {
			Element next = list.elementAt(i);
			if ("*".equals(name) || name.equals(next.tagName)) {
				Attribute attr = next.getAttributeByName(attrName);
				if (attr != null && attr.getValue() != null && attr.getValue().equals(value)) {
					// Storing the index after the match lets the next call resume there. For
					// example, a match at index 3 makes the next search start at 4.
					cursor = i + 1;
					return next;
				}
			}
		}
		return null;
	}

	public Element findNextNamed(String name) {
		Element child;
		Vector<Element> list = root.children.getElements();
		for (int i = cursor; i < list.size(); i++) {
			child = list.elementAt(i);
			if ("*".equals(name) || name.equals(child.tagName)) {
				cursor = i + 1;
				return child;
			}
		}
		return null;
	}

	public Element findFirstNamed(String name) {
		cursor = 0;
		return findNextNamed(name);
	}
}
