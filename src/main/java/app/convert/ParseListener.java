/*
 * Callbacks a parser issues as it meets attributes, values, single or grouped elements, indexed
 * attributes and the end of the root element.
 */
package app.convert;

public interface ParseListener {
	void onAttribute(Attribute attribute);

	void onElements(Element[] elements);
	
	void onElement(Element element);
	
	void onEnd(Element rootElement);
	
	void onValue(Attribute attribute);
	
	void onIndexedAttribute(Attribute attribute, String tagName, int attributeCount);
}
