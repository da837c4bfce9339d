package com.welrivel.nana.domain.workflow_definition;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A composite (structured) value returned by a web service: the tree of an XML element. Each node
 * is one element; its user object is the element's name, and a node without child elements keeps
 * the element's text as its value. Web-service tool agents build it with {@link #valueOf(Element)}
 * from the reply and store it as the parameter's value.
 */
public class CompositeType extends DefaultMutableTreeNode implements IDataType {

	/**
	 * Text of the element; set on leaves only, null on nodes that have child elements.
	 */
	private String value;

	public CompositeType() {
		super();
	}

	public CompositeType(String pName) {
		super(pName);
	}

	/**
	 * Builds the tree of the given element: one child node per child element, in document order.
	 * Text and CDATA directly under an element without child elements become its value.
	 * Attributes, comments and processing instructions are not kept.
	 */
	public static CompositeType valueOf(Element pElement) {
		if (pElement == null) {
			throw new IllegalArgumentException("The argument 'pElement' cannot be null.");
		}
		CompositeType tNode = new CompositeType(pElement.getNodeName());
		StringBuffer tText = new StringBuffer();
		NodeList tChildren = pElement.getChildNodes();
		for (int i = 0; i < tChildren.getLength(); i++) {
			Node tChild = tChildren.item(i);
			if (tChild.getNodeType() == Node.ELEMENT_NODE) {
				tNode.add(valueOf((Element) tChild));
			} else if (tChild.getNodeType() == Node.TEXT_NODE
					|| tChild.getNodeType() == Node.CDATA_SECTION_NODE) {
				tText.append(tChild.getNodeValue());
			}
		}
		if (tNode.isLeaf()) {
			tNode.setValue(tText.toString());
		}
		return tNode;
	}

	/**
	 * The element name, e.g. "ns:Order".
	 */
	public String getName() {
		return (String) getUserObject();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String pNewValue) {
		this.value = pNewValue;
	}
}
