package com.welrivel.nana.domain.dmm.xsd;

import com.welrivel.nana.domain.dmm.ImplConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;
import org.dom4j.tree.DefaultNamespace;

/**
 * The general XSD element.
 */
public abstract class SdoXSDElement implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String XSD_ANY_URI = "xsd:anyURI";

	public static final String COMPLEX_TYPE = "complexType";

	public static final String SIMPLE_TYPE = "simpleType";

	public static final String ELEMENT = "element";

	public static final String SCHEMA = "schema";

	public static final String ATTRIBUTE = "attribute";

	public static final String ROOT_ATT_TARGET_NAME_SPACE = "targetNamespace";

	public static final String DEFAULT = "default";

	public static final String TYPE = "type";

	public static final String ABSTRACT = "abstract";

	public static final String RESTRICTION = "restriction";

	public static final String NAME = "name";

	public static final String COMPLEX_CONTENT = "complexContent";

	public static final String EXTENDSION = "extension";

	public static final String BASE = "base";

	public static final String SEQUENCE = "sequence";

	public static final String CHOICE = "choice";

	public static final String MAX_OCCURS = "maxOccurs";

	public static final String MIN_OCCURS = "minOccurs";

	public static final String MIXED = "mixed";

	public static final String UNBOUNDED = "unbounded";

	public static final String ANNOTATION = "annotation";

	public static final String APPINFO = "appinfo";

	public static final String VALUE = "value";

	public static final String ID = "id";

	public static final String HAS_FACET = "hasFacet";

	public static final String HAS_PROPERTY = "hasProperty";

	public static final String FIXED = "fixed";

	public static final String OID_NAME = "OID";

	public static final String INDEX = "index";

	public static final String NULLABLE = "nillable";

	public static final QName ALIAS_NAMES = new QName("aliasName",
			ImplConstants.DEFAULT_NAMESPACE_SDO);

	public static final QName READ_ONLY = new QName("readOnly",
			ImplConstants.DEFAULT_NAMESPACE_SDO);

	public static final QName INSTANCE_CLASS = new QName("instanceClass",
			ImplConstants.DEFAULT_NAMESPACE_SDO_JAVA);

	public static final QName PROPERTY_TYPE = new QName("propertyType",
			ImplConstants.DEFAULT_NAMESPACE_SDO);

	public static final QName OPPOSITE_PROPERTY = new QName("oppositeProperty",
			ImplConstants.DEFAULT_NAMESPACE_SDO);

	private boolean isAbstract = false;

	private Element typeRoot = null;

	private Namespace rootNamespace = ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA;

	private Namespace customNamespace = null;

	private QName baseElementQName = null;

	private List aliasName = null;

	private boolean isContained = true;

	/**
	 * Creates the element.
	 * 
	 * @param pName
	 *            the name
	 */
	protected SdoXSDElement(String pName) {
		// Field initializers run before this body, so rootNamespace already holds the default XSD
		// schema namespace when the type element is created.
		typeRoot = new DefaultElement(pName, rootNamespace);
	}

	/**
	 * Creates the element.
	 * 
	 * @param pName
	 *            the name
	 * @param pNS
	 *            the namespace
	 */
	protected SdoXSDElement(String pName, Namespace pNS) {
		// The type element stays in the root namespace; pNS is only copied into customNamespace,
		// which getQName and generateGlobalEle then prefer. A null pNS throws here.
		typeRoot = new DefaultElement(pName, rootNamespace);
		customNamespace = new DefaultNamespace(pNS.getPrefix(), pNS.getURI());
	}

	/**
	 * Update the doc dom model according to current data members.
	 */
	public void updateElement() {
		// Order matters: the two attribute steps each drop their old attribute before writing, so
		// repeated calls do not stack duplicates, and updateContent then rebuilds the subclass
		// body.
		this.appendAbstract();
		this.appendAliasName();
		this.updateContent();
	}

	/**
	 * Gets the qualified name.
	 * 
	 * @return the qualified name
	 */
	public QName getQName() {
		// A custom namespace, when present, wins over the root namespace. The local part is
		// getTypeName(), not the name attribute.
		Namespace tNS = null;
		if (getCustomNamespace() == null)
			tNS = getRootNamespace();
		else
			tNS = getCustomNamespace();

		return new QName(this.getTypeName(), tNS);
	}

	/**
	 * Returns the type name of this.
	 * 
	 * @return the type name., match the xsd element tags' name
	 */
	public abstract String getTypeName();

	/**
	 * Updates the content of the type element.
	 */
	protected abstract void updateContent();

	/**
	 * Sets the base.
	 * 
	 * @param pQName
	 *            the new base
	 */
	public void setBase(QName pQName) {
		baseElementQName = pQName;
	}

	/**
	 * Gets the root default namespace.
	 * 
	 * @return the root default namespace
	 */
	public Namespace getRootNamespace() {
		return rootNamespace;
	}

	/**
	 * Sets the root default namespace.
	 * 
	 * @param pRootNamespace
	 *            the new root default namespace
	 */
	protected void setRootNamespace(Namespace pRootNamespace) {
		rootNamespace = pRootNamespace;
	}

	/**
	 * Gets the type element.
	 * 
	 * @return the type element
	 */
	protected Element getTypeRoot() {
		return typeRoot;
	}

	/**
	 * Sets the type element.
	 * 
	 * @param pTypeRoot
	 *            the new type element
	 */
	protected void setTypeRoot(Element pTypeRoot) {
		this.typeRoot = pTypeRoot;
	}

	/**
	 * Checks if is abstract.
	 * 
	 * @return true, if is abstract
	 */
	public boolean isAbstract() {
		return isAbstract;
	}

	/**
	 * Sets the abstract.
	 * 
	 * @param pIsAbstract
	 *            the new abstract
	 */
	public void setAbstract(boolean pIsAbstract) {
		isAbstract = pIsAbstract;
	}

	/**
	 * Gets the base element qualified name.
	 * 
	 * @return the base element qualified name
	 */
	public QName getBaseElementQName() {
		return baseElementQName;
	}

	/**
	 * Gets the alias name.
	 * 
	 * @return the alias name
	 */
	public List getAliasName() {
		// Never returns null: after setAliasName(null) a fresh empty list is created here. The
		// list is live, so additions show up at the next updateElement.
		if (aliasName == null) {
			aliasName = new ArrayList();
		}
		return aliasName;
	}

	/**
	 * Sets the alias name.
	 * 
	 * @param pAliasName
	 *            the new alias name
	 */
	public void setAliasName(List pAliasName) {
		aliasName = pAliasName;
	}

	/**
	 * Appends the abstract.
	 */
	private void appendAbstract() {
		// The attribute is removed first so that clearing the flag also clears the XML; it is
		// written only when true, so its value is always "true".
		removeAttFromRoot(ABSTRACT);

		if (isAbstract())
			getTypeRoot().addAttribute(ABSTRACT,
					Boolean.toString(isAbstract()));
	}

	/**
	 * Appends the alias name.
	 */
	private void appendAliasName() {
		// The alias attribute is qualified by the SDO namespace, so the QName overload of
		// removeAttFromRoot is needed to find it.
		removeAttFromRoot(ALIAS_NAMES);

		if (getAliasName().size() > 0 && getTypeRoot() != null) {
			String tStr = getAliasNameString(getAliasName());
			getTypeRoot().addAttribute(ALIAS_NAMES, tStr);
		}
	}

	/**
	 * Removes the specific child elements according to the name.
	 * 
	 * @param pEleName
	 *            the element name to be removed
	 */
	protected void removeEleFromRoot(String pEleName) {
		// The matches are copied to an array first so the loop does not walk a list while the
		// parent's content is being changed.
		List tExistedEles = getTypeRoot().elements(pEleName);
		Object[] tExistedAry = tExistedEles.toArray();
		for (int i = 0; i < tExistedAry.length; i++) {
			Element tEle = (Element) tExistedAry[i];
			getTypeRoot().remove(tEle);
		}
	}

	/**
	 * Removes the att from root.
	 * 
	 * @param pAttName
	 *            the att name
	 */
	protected void removeAttFromRoot(String pAttName) {
		Attribute tExistedAtt = getTypeRoot().attribute(pAttName);
		if (tExistedAtt != null) {
			getTypeRoot().remove(tExistedAtt);
		}
	}

	/**
	 * Removes the att from root.
	 * 
	 * @param pAttName
	 *            the att name
	 */
	protected void removeAttFromRoot(QName pAttName) {
		Attribute tExistedAtt = getTypeRoot().attribute(pAttName);
		if (tExistedAtt != null) {
			getTypeRoot().remove(tExistedAtt);
		}
	}

	/**
	 * Gets the alias name string.
	 * 
	 * @param pAliasNames
	 *            the alias names
	 * @return the alias name string
	 */
	public static String getAliasNameString(List pAliasNames) {
		// Joins entries with single spaces, e.g. [a, b, c] gives "a b c"; a null entry is written
		// as "null". A null or empty list gives null.
		if (pAliasNames != null && pAliasNames.size() > 0) {
			StringBuffer tBuf = new StringBuffer();
			for (int i = 0; i < pAliasNames.size(); i++) {
				if (i > 0) {
					tBuf.append(" ");
				}
				tBuf.append("" + pAliasNames.get(i));
			}
			return tBuf.toString();
		} else
			return null;
	}

	/**
	 * Gets the extension namespace.
	 * 
	 * @return the extension namespace
	 */
	public Namespace getCustomNamespace() {
		return customNamespace;
	}

	/**
	 * Generate global ele.
	 * 
	 * @return the element
	 */
	protected Element generateGlobalEle() {
		// The name attribute must be set and non-empty, otherwise charAt(0) throws. Example: name
		// "PurchaseOrder" gives an element named "purchaseOrder".
		Element tEle = new DefaultElement(ELEMENT, getRootNamespace());

		String tOrgName = getTypeRoot().attributeValue(NAME);
		String tFirstLowerCaseChar = Character.toString(Character
				.toLowerCase(tOrgName.charAt(0)));

		String tName = tFirstLowerCaseChar + tOrgName.substring(1);
		tEle.addAttribute(NAME, tName);

		// With a custom namespace the type is prefixed with that namespace's prefix via getQName,
		// e.g. "p:PurchaseOrder"; otherwise the bare name is used.
		if (this.getCustomNamespace() != null)
			tEle.addAttribute(TYPE, this.getQName().getNamespacePrefix() + ":"
					+ tOrgName);
		else
			tEle.addAttribute(TYPE, tOrgName);

		return tEle;
	}

	/**
	 * Checks if is contained.
	 * 
	 * @return true, if is contained
	 */
	public boolean isContained() {
		return isContained;
	}

	/**
	 * Sets the contained.
	 * 
	 * @param pIsContained
	 *            the new contained
	 */
	protected void setContained(boolean pIsContained) {
		isContained = pIsContained;
	}

}
