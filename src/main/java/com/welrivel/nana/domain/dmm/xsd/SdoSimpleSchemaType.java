/*
 * Builds an XSD simpleType element for an SDO Type. State is collected through setters and the
 * add, remove and clear methods: a Java instance class, hasFacet types, hasProperty pairs, facets
 * and an OID. updateContent turns that state into the root's instance-class attribute, an
 * annotation/appinfo block and a restriction with one child per facet. Facets and hasFacet types
 * sit in TreeSets, so they are written in natural order and compare-equal duplicates are dropped.
 * HashMap iteration does not fix the output order of hasProperty pairs. Each collection is created
 * on first access by its getter.
 */
package com.welrivel.nana.domain.dmm.xsd;

import com.welrivel.nana.domain.dmm.ImplConstants;
import com.welrivel.nana.domain.dmm.enumTypes.FacetType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import commonj.sdo.Type;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * Simple XSD for SDO.
 */
public class SdoSimpleSchemaType extends SdoXSDElement {

	private static final long serialVersionUID = 1L;

	/**
	 * When set, its class name is written as the INSTANCE_CLASS attribute on the type root.
	 */
	private Class javaInstanceClass = null;
	
	private SortedSet hasFacets = null;
	
	private Map hasProperties = null;
	
	private SortedSet facets = null;
	
	/**
	 * Written into appinfo only when it is non-blank and an annotation is built at all.
	 */
	private String OID = null;

	public SdoSimpleSchemaType(Type pType, boolean isContained) {
		super("simpleType", StaticHelper.getNamespace(pType));
		getTypeRoot().addAttribute("name", pType.getName());
		setContained(isContained);
	}

	protected void updateContent() {
		
		// Holds this instance's lock for the whole rebuild, so concurrent updateContent calls on
		// one object do not interleave their removals and additions.
		synchronized(this) {
			
			this.removeAttFromRoot(INSTANCE_CLASS);
			if (getJavaInstanceClass() != null) {
				getTypeRoot().addAttribute(INSTANCE_CLASS, getJavaInstanceClass().getName());
			}
			
			this.removeEleFromRoot("annotation");
			// An annotation is built only when there are hasFacet types or hasProperty pairs, so
			// an OID alone produces no output.
			if (getHasFacets().size() > 0 || getHasProperties().size() > 0) {
	
				Element tAnnoEle = new DefaultElement("annotation", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA);
				
				Element tAppInfoEle =new DefaultElement("appinfo", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA);
				
				if (getOID() != null && getOID().trim().length() > 0) {
					Element tOIDEle = new DefaultElement("OID", getCustomNamespace() == null ? this.getRootNamespace() : this.getCustomNamespace());  //$NON-NLS-1$
					tOIDEle.addAttribute("name", getOID());
					tAppInfoEle.add(tOIDEle);				
				}
				Iterator tHasFIt = getHasFacets().iterator();
				
				for (;tHasFIt.hasNext();) {
					FacetType tType = (FacetType) tHasFIt.next();
					Element tHasFEle = new DefaultElement("hasFacet", ImplConstants.DEFAULT_NAMESPACE_HFP);
					tHasFEle.addAttribute("name", tType.toString());
					tAppInfoEle.add(tHasFEle);
				}
				
				Iterator tHasPIt = getHasProperties().keySet().iterator();
				for (;tHasPIt.hasNext();) {
					Object tObj = tHasPIt.next();
					Object tValue = getHasProperties().get(tObj);
					Element tHasPEle = new DefaultElement("hasProperty", ImplConstants.DEFAULT_NAMESPACE_HFP);
					tHasPEle.addAttribute("name", tObj.toString());
					tHasPEle.addAttribute("value", tValue.toString());
					tAppInfoEle.add(tHasPEle);
				}
				tAnnoEle.add(tAppInfoEle);
				getTypeRoot().add(tAnnoEle);
			}
	
			this.removeEleFromRoot("restriction");
			// A restriction appears when there is a base type or at least one facet. Without a
			// base type it restricts xsd:anySimpleType.
			if (this.getBaseElementQName() != null || getFacets().size() > 0) {
	
				Element tBaseEle = null;
				if (getBaseElementQName() != null) {
					tBaseEle = new DefaultElement("restriction", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA);
					tBaseEle.addAttribute("base", getBaseElementQName().getQualifiedName());
				}
				else {
					tBaseEle = new DefaultElement("restriction", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA);
					tBaseEle.addAttribute("base", "xsd:anySimpleType");
				}
	
				for (Iterator it = getFacets().iterator(); it.hasNext();) {
					Facet tFacet = (Facet) it.next();
					Element tEle = createFacetEle(tFacet);
					tBaseEle.add(tEle);
				}
				getTypeRoot().add(tBaseEle);
			}
		}
	}

	/**
	 * The element is named after the facet type. Its value is the facet value converted to
	 * "String" by DomainDataHelper, or the raw value's string form if the conversion throws.
	 * Enumeration facets get no id and no fixed attribute. Other facets get their own id or
	 * "typeName.facetType", for example "Size.T" for type Size and facet T.
	 */
	private Element createFacetEle(Facet pFacet) {
		
		Element tEle = new DefaultElement(pFacet.getType().toString(), ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA);
		try {
			Object tToStringValue = DomainDataHelper.getInstance().convert("String", pFacet.getValue());
			tEle.addAttribute("value", "" + tToStringValue); //$NON-NLS-1$
		}
		catch (QDomainException e) {
			e.printStackTrace();
			tEle.addAttribute("value", "" + pFacet.getValue()); //$NON-NLS-1$
		}
		if (!FacetType.ENUMERATION.equals(pFacet.getType())) {
			if (pFacet.getFacetId() != null) {
				tEle.addAttribute("id", pFacet.getFacetId()); //$NON-NLS-1$
			}
			else {
				tEle.addAttribute("id", getTypeName() + "." + pFacet.getType().toString()); //$NON-NLS-1$  //$NON-NLS-2$
			}
			if (pFacet.isFixed()) {
				tEle.addAttribute("fixed", Boolean.toString(pFacet.isFixed()));
			}
		}

		return tEle;
	}

	public Class getJavaInstanceClass() {
		return javaInstanceClass;
	}

	public void setJavaInstanceClass(Class pJavaInstanceClass) {
		this.javaInstanceClass = pJavaInstanceClass;
	}

	public String getTypeName() {
		return getTypeRoot().attributeValue("name");
	}

	/**
	 * Null is ignored and returns false. Otherwise returns whether the set changed, which is false
	 * for a type already present.
	 */
	public boolean addHasFacets(FacetType pType) {
		if (pType == null) {
			return false;
		}
		else {
			return getHasFacets().add(pType);
		}
	}

	public boolean removeHasFacets(FacetType pType){
		return getHasFacets().remove(pType);
	}
	
	public void clearHasFacets() {
		getHasFacets().clear();
	}
	
	protected SortedSet getHasFacets() {
		if (hasFacets == null) {
			hasFacets = new TreeSet();
		}
		return hasFacets;
	}

	/**
	 * Pairs with a null or whitespace-only name or value are ignored. An existing name is
	 * overwritten.
	 */
	public void addProperty(String pName, String pValue) {
		
		if (pName != null && pValue != null
				&& pName.trim().length() > 0 && pValue.trim().length() > 0) {

			getHasProperties().put(pName, pValue);
		}
	}

	public void removeProperty(String pName) {
		getHasProperties().remove(pName);
	}
	
	public void clearProperties() {
		getHasProperties().clear();
	}

	protected Map getHasProperties() {
		if (hasProperties == null) {
			hasProperties = new HashMap();
		}
		return hasProperties;
	}

	/**
	 * Returns false for null or for a facet that compares as 0 to one already held, for example
	 * the same type with an equal Comparable value.
	 */
	public boolean addFacet(Facet pFacet) {
		if (pFacet == null) {
			return false;
		}
		else {
			return getFacets().add(pFacet);
		}
	}

	public boolean removeFacets(Facet pFacet){
		return getFacets().remove(pFacet);
	}	
	
	public void clearFacets() {
		getFacets().clear();
	}
	
	protected SortedSet getFacets() {
		if (facets == null) {
			facets = new TreeSet();
		}
		return facets;
	}

	public String getOID() {
		return OID;
	}

	public void setOID(String pOid) {
		this.OID = pOid;
	}
}
