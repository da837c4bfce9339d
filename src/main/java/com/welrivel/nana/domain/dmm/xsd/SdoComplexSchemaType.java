/*
 * Builds the XSD complexType element for an SDO Type on the root element managed by SdoXSDElement.
 * register creates an element or attribute node for a property and keeps it in an
 * insertion-ordered map keyed by "prefix:name". addAppInfo collects name/value pairs.
 * updateContent calls the removal helpers for the parts it generates and then attaches annotation,
 * an optional complexContent extension, a sequence or choice, and the attribute nodes from that
 * state. Registered nodes join the tree only when updateContent runs.
 */
package com.welrivel.nana.domain.dmm.xsd;

import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.tree.DefaultElement;

/**
 * Complex XSD for SDO DataObject.
 */
public class SdoComplexSchemaType extends SdoXSDElement {

	private static final long serialVersionUID = 1L;
	
	private boolean sequenced = false;

	/**
	 * The order of register calls becomes the child order in the sequence or choice. Registering
	 * the same property name again replaces the earlier node.
	 */
	private Map elements;

	private Map attributes;
	
	/**
	 * A LinkedHashMap, so appinfo children appear in insertion order. A repeated name overwrites
	 * its earlier value.
	 */
	private Map appInfo;
	
	private boolean isMain = false;
	
	public SdoComplexSchemaType(Type pType, boolean isContained, boolean isMain) {
		super("complexType", StaticHelper.getNamespace(pType));
		elements = new  LinkedHashMap();
		attributes = new  LinkedHashMap();
		appInfo = new LinkedHashMap();
		getTypeRoot().addAttribute("name", pType.getName());
		
		setContained(isContained);
		setMain(isMain);
	}

	public void addAppInfo(String pName, String pValue) {
		appInfo.put(pName, pValue);
	}
	
	/**
	 * The element test takes priority over the attribute test. A property classed as neither, or a
	 * null property, returns null and is not stored. The returned node carries no attributes yet.
	 */
	public Element register(Property pProperty) {
		
		if (pProperty != null) {
			
			Element tEle = null;
			if (DomainDataHelper.getInstance().isElement(pProperty)) {
				tEle = new DefaultElement("element", getRootNamespace());
				elements.put(getRootNamespace().getPrefix() + ":" + pProperty.getName(), tEle); //$NON-NLS-1$
			}
			else if (DomainDataHelper.getInstance().isAttribute(pProperty)) {
				tEle = new DefaultElement("attribute", getRootNamespace());
				attributes.put(getRootNamespace().getPrefix() + ":" + pProperty.getName(), tEle); //$NON-NLS-1$
			}
			
			return tEle;
		}	
		else {
			return null;
		}
	}

	protected void updateContent() {
				
		Element tContentEle = null;

		this.removeEleFromRoot("complexContent");
		this.removeEleFromRoot("sequence");
		this.removeEleFromRoot("choice");
		this.removeEleFromRoot("attribute");
		this.removeAttFromRoot("mixed");
		this.removeEleFromRoot("annotation");
		
		if (appInfo.size() > 0) {
			Element tAnnoEle = new DefaultElement("annotation", this.getRootNamespace());
			Element tAppInfoEle =new DefaultElement("appinfo", this.getRootNamespace());
			Iterator it = appInfo.keySet().iterator();
			// Appinfo children use the custom namespace when one is set, otherwise the root
			// namespace. Entries with a null key or value are skipped.
			Namespace tNS = getCustomNamespace() == null ? this.getRootNamespace() : this.getCustomNamespace();

			for (; it.hasNext();) {
				Object tKey = it.next();
				Object tValue = appInfo.get(tKey);
				if (tKey != null && tValue != null) {
					Element tEle = new DefaultElement(tKey.toString(), tNS);
					tEle.addAttribute("name", tValue.toString());
					tAppInfoEle.add(tEle);
				}
			}
			tAnnoEle.add(tAppInfoEle);

			getTypeRoot().add(tAnnoEle);
		}
		
		// With a base type, content goes inside complexContent/extension with the base's qualified
		// name. The mixed attribute, the sequence or choice, and the attributes then land on the
		// extension element rather than on the type root.
		if (this.getBaseElementQName() != null) {
			Element tEle = new DefaultElement("complexContent", getRootNamespace());
			Element tExtEle = new DefaultElement("extension", getRootNamespace());
			tExtEle.addAttribute("base", getBaseElementQName().getQualifiedName());
			tEle.add(tExtEle);
			
			getTypeRoot().add(tEle);
			tContentEle = tExtEle;
		}
		else {
			tContentEle = getTypeRoot();
		}
		
		Element tSeqOrChoiceEle = null;
		
		// A sequenced type becomes mixed content with an unbounded choice, so its elements may
		// repeat and interleave in any order. Otherwise a plain sequence is used.
		if (isSequenced()) {
			tContentEle.addAttribute("mixed", Boolean.toString(this.isSequenced()));
			tSeqOrChoiceEle = new DefaultElement("choice", getRootNamespace());
			tSeqOrChoiceEle.addAttribute("maxOccurs", "unbounded");
		}
		else {
			tSeqOrChoiceEle = new DefaultElement("sequence", getRootNamespace());
		}
		
		// The sequence or choice is added only when at least one element is registered, while
		// attributes are always appended after it.
		if (elements.size() > 0 ) {
		
			tContentEle.add(tSeqOrChoiceEle);
			Iterator tItEleKey = elements.keySet().iterator();
			for (;tItEleKey.hasNext();) {
				Object tKey = tItEleKey.next();
				Element tEleEle = (Element) elements.get(tKey);
				tSeqOrChoiceEle.add(tEleEle);
			}
		}
		
		Iterator tItAttKey = attributes.keySet().iterator();
		for (; tItAttKey.hasNext();) {
			Object tKey = tItAttKey.next();
			Element tAttEle = (Element) attributes.get(tKey);
			tContentEle.add(tAttEle);
		}
		
	}

	public boolean isSequenced() {
		return sequenced;
	}

	public void setSequenced(boolean pSequenced) {
		this.sequenced = pSequenced;
	}

	public String getTypeName() {
		return getTypeRoot().attributeValue("name");
	}

	public boolean isMain() {
		return this.isMain;
	}

	private void setMain(boolean pIsMain) {
		this.isMain = pIsMain;
	}
}
