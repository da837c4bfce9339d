/*
 * Collects complex and simple schema types, keyed by name plus namespace URI, and renders them
 * either into one schema element or into a separate schema document per type. Both rendering paths
 * first call updateElement on every stored type, then rebuild the set of namespaces to declare,
 * then attach the type elements in insertion order. The target namespace comes from the
 * constructor or setter, else from the first added type that has a custom namespace, else from a
 * fixed fallback. Rendering changes the shared root element and each type's own element, so both
 * rendering paths synchronize on the instance.
 */
package com.welrivel.nana.domain.dmm.xsd;

import com.welrivel.nana.domain.dmm.ImplConstants;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.tree.DefaultDocument;
import org.dom4j.tree.DefaultElement;

/**
 * The Class SdoXSDSchema.
 */
public class SdoXSDSchema extends SdoXSDElement {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means no target namespace has been chosen yet; getTargetNSAtt then substitutes a
	 * fallback.
	 */
	private String targetNSAtt = null;

	/**
	 * Transient scratch set that collectAllNamespaces rebuilds on every render; getTempNamespaces
	 * recreates it when it is null after deserialization.
	 */
	private transient Set tempNamespaces = new LinkedHashSet();

	/**
	 * Namespaces registered through addAdditionalNS. It is transient and so null after
	 * deserialization, which is why addAdditionalNS and collectAllNamespaces recreate it before
	 * use.
	 */
	private transient Set additionalNS = new LinkedHashSet();

	/**
	 * LinkedHashMap keeps insertion order for the output. Adding a type whose key is already
	 * present replaces the value but keeps the original position.
	 */
	private Map complexType = new LinkedHashMap();

	private Map simpleType = new LinkedHashMap();

	/**
	 * The processed count.
	 */
	private int processedCount = 0;

	/**
	 * Creates the schema.
	 */
	public SdoXSDSchema() {
		super(SCHEMA);
	}

	/**
	 * Creates the schema.
	 * 
	 * @param pTargetNamespace
	 *            the target namespace
	 */
	public SdoXSDSchema(String pTargetNamespace) {
		super(SCHEMA);
		targetNSAtt = pTargetNamespace;
	}

	/**
	 * Adds complex element.
	 * 
	 * @param pEle
	 */
	public void addComplexType(SdoComplexSchemaType pEle) {
		// The key is the name attribute joined with the URI of the type element's own namespace,
		// not its custom namespace. For example, "Order" in "urn:x" gives "Order:urn:x".
		String tName = pEle.getTypeRoot().attributeValue(NAME);
		String tURI = pEle.getTypeRoot().getNamespaceURI();

		complexType.put(tName + ":" + tURI, pEle);

		// Only the first type that has a custom namespace sets the target namespace, and only when
		// none was given.
		if (targetNSAtt == null && pEle.getCustomNamespace() != null) {
			targetNSAtt = pEle.getCustomNamespace().getURI();
		}
	}

	/**
	 * Adds an simple element.
	 * 
	 * @param pEle
	 */
	public void addSimpleType(SdoSimpleSchemaType pEle) {
		String tName = pEle.getTypeRoot().attributeValue(NAME);
		String tURI = pEle.getTypeRoot().getNamespaceURI();

		simpleType.put(tName + ":" + tURI, pEle);

		if (targetNSAtt == null && pEle.getCustomNamespace() != null) {
			targetNSAtt = pEle.getCustomNamespace().getURI();
		}
	}

	/**
	 * Checks for main schema.
	 * 
	 * @return true, if successful
	 */
	public boolean hasMainSchema() {
		// Only complex types are scanned, so a schema holding only simple types never has a main
		// schema.
		Iterator tIt = complexType.values().iterator();

		while (tIt.hasNext()) {
			SdoComplexSchemaType tType = (SdoComplexSchemaType) tIt.next();
			if (tType.isMain())
				return true;
		}

		return false;
	}

	/**
	 * Gets the main schema name.
	 * 
	 * @return the main schema name, or null if there is no main schema
	 */
	public String getMainSchemaName() {
		Iterator tIt = complexType.values().iterator();

		while (tIt.hasNext()) {
			SdoComplexSchemaType tType = (SdoComplexSchemaType) tIt.next();
			if (tType.isMain())
				return tType.getTypeName();
		}

		return null;
	}

	/**
	 * Converts all the elements to a SDO XSD schema document.
	 * 
	 * @return the document
	 */
	public Document toXSDDocument() {
		Document tDoc = new DefaultDocument();

		// Clears the abstract and alias attributes, which this class always keeps off, then runs
		// updateContent to append every type to the root.
		updateElement();

		tDoc.setRootElement(getTypeRoot());

		return tDoc;
	}

	/**
	 * Converts all the elements to a mapping between class names and XSD
	 * document.
	 * 
	 * @return the map
	 */
	public Map<String, Document> toXSDDocumentsByType() {
		synchronized (this) {
			Map<String, Document> tResult = new LinkedHashMap<String, Document>();

			// Types are refreshed first so that their elements match their current fields before
			// they are placed into documents.
			updateAllTypes();
			collectAllNamespaces();

			// add extension namespace to root element of the schema
			// namespace and targetNamespace
			Iterator it = this.getTempNamespaces().iterator();
			while (it.hasNext()) {
				Namespace tNS = (Namespace) it.next();
				this.getTypeRoot().addNamespace(tNS.getPrefix(), tNS.getURI());
			}
			getTypeRoot().addAttribute(ROOT_ATT_TARGET_NAME_SPACE,
					getTargetNSAtt());

			Iterator tItComplex = complexType.keySet().iterator();
			while (tItComplex.hasNext()) {
				Object tKey = tItComplex.next();
				SdoComplexSchemaType tType = (SdoComplexSchemaType) complexType
						.get(tKey);

				// write doc
				String tName = getTypeRoot().getName();
				// Each type gets a fresh schema root in the root namespace, so a document declares
				// only its own type's namespace plus the additional ones.
				DefaultElement tRoot = new DefaultElement(
						tName,
						new Namespace(getRootNamespace().getPrefix(),
								getRootNamespace().getURI()));

				if (tType.getCustomNamespace() != null) {
					tRoot
							.addNamespace(tType.getCustomNamespace()
									.getPrefix(), tType.getCustomNamespace()
									.getURI());
				}

				Iterator tItNS = this.additionalNS.iterator();
				while (tItNS.hasNext()) {
					Namespace tNS = (Namespace) tItNS.next();
					tRoot.addNamespace(tNS.getPrefix(), tNS.getURI());
				}

				// The global element goes before the type definition. generateGlobalEle
				// lower-cases the first letter of the name attribute, so "Order" becomes element
				// "order" of type "prefix:Order". An empty name attribute would make charAt throw.
				Element tGlobal = tType.generateGlobalEle();
				tRoot.add(tGlobal);
				// The type's own element is attached here, not a copy.
				tRoot.add(tType.getTypeRoot());

				Document tDoc = new DefaultDocument(tRoot);

				// Results are keyed by type name only, so two types with the same name in
				// different URIs leave just the later one.
				tResult.put(tType.getTypeName(), tDoc);
			}

			Iterator tItSimple = simpleType.keySet().iterator();
			while (tItSimple.hasNext()) {
				Object tKey = tItSimple.next();
				SdoSimpleSchemaType tType = (SdoSimpleSchemaType) simpleType
						.get(tKey);

				// write doc
				String tName = this.getTypeRoot().getName();
				DefaultElement tRoot = new DefaultElement(
						tName,
						new Namespace(getRootNamespace().getPrefix(),
								getRootNamespace().getURI()));

				// Simple-type documents always declare the SDO Java namespace. They declare the
				// HFP namespace only when the type has facets or properties.
				tRoot.addNamespace(
						ImplConstants.DEFAULT_NAMESPACE_SDO_JAVA.getPrefix(),
						ImplConstants.DEFAULT_NAMESPACE_SDO_JAVA.getURI());

				if (tType.getCustomNamespace() != null)
					tRoot
							.addNamespace(tType.getCustomNamespace()
									.getPrefix(), tType.getCustomNamespace()
									.getURI());

				if (tType.getHasFacets().size() > 0
						|| tType.getHasProperties().size() > 0) {
					tRoot.addNamespace(ImplConstants.DEFAULT_NAMESPACE_HFP
							.getPrefix(), ImplConstants.DEFAULT_NAMESPACE_HFP
							.getURI());
				}

				Iterator tItNS = this.additionalNS.iterator();
				while (tItNS.hasNext()) {
					Namespace tNS = (Namespace) tItNS.next();
					tRoot.addNamespace(tNS.getPrefix(), tNS.getURI());
				}

				Element tGlobal = tType.generateGlobalEle();
				tRoot.add(tGlobal);
				tRoot.add(tType.getTypeRoot());

				Document tDoc = new DefaultDocument(tRoot);

				tResult.put(tType.getTypeName(), tDoc);
			}

			return tResult;
		}
	}

	/**
	 * Gets the target namespace.
	 * 
	 * @return the target namespace
	 */
	public String getTargetNSAtt() {
		// Fallback used when neither a constructor argument, the setter nor an added type supplied
		// a target namespace.
		if (targetNSAtt == null) {
			return "com.welrivel.nana.dmm";
		} else
			return targetNSAtt;
	}

	/**
	 * Sets the target namespace.
	 * 
	 * @param pTargetNSAtt
	 *            the new target namespace
	 */
	public void setTargetNSAtt(String pTargetNSAtt) {
		targetNSAtt = pTargetNSAtt;
	}

	/**
	 * The build, thread safe version.
	 */
	protected void updateContent() {
		// Each call appends the type elements to the root again and re-adds the namespaces and the
		// targetNamespace attribute.
		synchronized (this) {
			updateAllTypes();
			collectAllNamespaces();

			// add extension namespace to root element of the schema
			Iterator it = this.getTempNamespaces().iterator();
			while (it.hasNext()) {
				Namespace tNS = (Namespace) it.next();
				this.getTypeRoot().addNamespace(tNS.getPrefix(), tNS.getURI());
			}
			// update targetNameSpace attribute
			getTypeRoot().addAttribute(ROOT_ATT_TARGET_NAME_SPACE,
					getTargetNSAtt());

			Iterator tItComplex = complexType.keySet().iterator();
			while (tItComplex.hasNext()) {
				Object tKey = tItComplex.next();
				SdoComplexSchemaType tType = (SdoComplexSchemaType) complexType
						.get(tKey);
				// A global element is written only when the type has a custom namespace that
				// differs from its root namespace. Otherwise only the type definition is added.
				if (tType.getCustomNamespace() != null
						&& !tType.getCustomNamespace().equals(
								tType.getRootNamespace())) {
					Element tGlobal = tType.generateGlobalEle();
					getTypeRoot().add(tGlobal);
				}
				getTypeRoot().add(tType.getTypeRoot());
			}

			// write all the simple types
			Iterator tItSimple = simpleType.keySet().iterator();
			while (tItSimple.hasNext()) {
				Object tKey = tItSimple.next();
				SdoSimpleSchemaType tType = (SdoSimpleSchemaType) simpleType
						.get(tKey);
				if (tType.getCustomNamespace() != null
						&& !tType.getCustomNamespace().equals(
								tType.getRootNamespace())) {
					Element tGlobal = tType.generateGlobalEle();
					getTypeRoot().add(tGlobal);
				}
				getTypeRoot().add(tType.getTypeRoot());
			}
		}
	}

	/**
	 * Update all types.
	 */
	private void updateAllTypes() {
		Iterator tIt = complexType.values().iterator();
		while (tIt.hasNext()) {
			SdoComplexSchemaType tType = (SdoComplexSchemaType) tIt.next();
			tType.updateElement();
		}

		Iterator tItSimple = simpleType.values().iterator();
		while (tItSimple.hasNext()) {
			SdoSimpleSchemaType tType = (SdoSimpleSchemaType) tItSimple.next();
			tType.updateElement();
		}
	}

	/**
	 * Collect all namespaces.
	 */
	private void collectAllNamespaces() {
		// Guards the null left by deserialization of the transient field.
		if (additionalNS == null)
			additionalNS = new LinkedHashSet();
		// Cleared first so that namespaces from an earlier render do not linger. The set drops
		// duplicates and keeps first-seen order.
		this.getTempNamespaces().clear();
		this.getTempNamespaces().addAll(additionalNS);

		this.getTempNamespaces().add(getRootNamespace());

		Iterator tIt = complexType.values().iterator();
		while (tIt.hasNext()) {
			SdoComplexSchemaType tType = (SdoComplexSchemaType) tIt.next();
			if (tType.getCustomNamespace() != null)
				this.getTempNamespaces().add(tType.getCustomNamespace());
		}

		// The SDO Java namespace is added once, after the loop, if at least one simple type
		// exists.
		boolean isSimpleUsed = false;
		Iterator tItSimple = simpleType.values().iterator();
		while (tItSimple.hasNext()) {
			SdoSimpleSchemaType tType = (SdoSimpleSchemaType) tItSimple.next();
			isSimpleUsed = true;
			if (tType.getCustomNamespace() != null)
				this.getTempNamespaces().add(tType.getCustomNamespace());

			if (tType.getHasFacets().size() > 0
					|| tType.getHasProperties().size() > 0)
				this.getTempNamespaces().add(
						ImplConstants.DEFAULT_NAMESPACE_HFP);
		}

		if (isSimpleUsed)
			this.getTempNamespaces().add(
					ImplConstants.DEFAULT_NAMESPACE_SDO_JAVA);
	}

	/**
	 * Adds the additional namespace.
	 * 
	 * @param pNamespace
	 *            the namespace
	 */
	public void addAdditionalNS(Namespace pNamespace) {
		// Recreates the transient set when it is null after deserialization.
		if (additionalNS == null)
			additionalNS = new LinkedHashSet();
		additionalNS.add(pNamespace);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAliasName(List pAliasName) {
		// The argument is ignored and the aliases are always cleared, so a schema never gets an
		// aliasName attribute.
		super.setAliasName(null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAbstract(boolean pIsAbstract) {
		// The argument is ignored, so a schema is never marked abstract.
		super.setAbstract(false);
	}

	/**
	 * Gets the temp namespaces.
	 * 
	 * @return the temp namespaces
	 */
	public Set getTempNamespaces() {
		if (tempNamespaces == null)
			tempNamespaces = new LinkedHashSet();

		return tempNamespaces;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTypeName() {
		return SCHEMA;
	}

	/**
	 * Returns the processed count.
	 * 
	 * @return the processedCount
	 */
	public int getProcessedCount() {
		// Only stored and returned by this class; nothing in it reads or changes the count itself.
		return processedCount;
	}

	/**
	 * Sets the processed count.
	 * 
	 * @param pProcessedCount
	 *            the processedCount to set
	 */
	public void setProcessedCount(int pProcessedCount) {
		processedCount = pProcessedCount;
	}
}
