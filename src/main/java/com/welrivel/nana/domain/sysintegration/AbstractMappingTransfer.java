package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * the data transfer class for MappingStep
 *
 */
public abstract class AbstractMappingTransfer implements Serializable{
	private AbstractMappingTags ThisMappingTags = null;
	/**
	 * A W3C DOM document, not the dom4j type used elsewhere in this package.
	 */
	private Document ThisDom = null;
	private AbstractProcessMapping ThisProcessMapping = null;
	/**
	 * Maps a tag name to its list; filled lazily by buildListFromDom through addList.
	 */
	private Map ThisLists = new HashMap();

	/**
	 * constructor
	 * @param pTags AbstractMappingTags
	 */
	public AbstractMappingTransfer(AbstractMappingTags pTags){
		this.setThisMappingTags(pTags);
	}
	/**
	 * constructor
	 * @param pTags AbstractMappingTags
	 * @param pDoc Document
	 */
	public AbstractMappingTransfer(AbstractMappingTags pTags, Document pDoc){
		this.setThisMappingTags(pTags);
		this.setThisDom(pDoc);
		// Runs from this constructor, before subclass field initialisers, once the tags and DOM
		// are set.
		this.buildMappingFromDom();
	}
	/**
	 * constructor
	 * @param pTags AbstractMappingTags
	 * @param pMapping AbstractProcessMapping
	 */
	public AbstractMappingTransfer(AbstractMappingTags pTags, AbstractProcessMapping pMapping) throws Exception{
		this.setThisMappingTags(pTags);
		this.setThisProcessMapping(pMapping);
		this.buildDomFromMapping();
	}

	/**
	 * Build the relative process mapping run-time data structure
	 */
	public abstract void buildMappingFromDom();
	/**
	 * Build the DOM from the process mapping
	 */
	public abstract void buildDomFromMapping() throws Exception;
	/**
	 * Build the tag lists from the DOM
	 */
	public abstract void buildListFromDom();
	/**
	 * return the list which corrent to the input "pTag"
	 */
	public List getListByTag(String pTag){
		if(this.getThisDom() != null && this.getThisMappingTags() != null){
			// Lists are built only while the map is empty, so if buildListFromDom adds nothing it
			// runs again on every call. An unknown tag returns null.
			if(ThisLists.size() <= 0)
				this.buildListFromDom();
			return (List) ThisLists.get(pTag);
		}else
			throw new IllegalArgumentException("This Object has not initialize yet, please use 'setThisDom(Document pDoc)'.");
	}
	/**
	 * add a key list into ThisList
	 */
	protected void addList(String pTag, List pList){
		// A second list for the same tag replaces the first.
		if(this.getThisMappingTags().contains(pTag) && pList != null){
			this.getThisLists().put(pTag,pList);
		}else
			throw new IllegalArgumentException("The argument 'pList' can not be null ,and 'pTag' must in MappingTags.");
	}
	/**
	 * remove a key list from ThisList
	 */
	protected void removeList(String pTag){
		if(this.getThisMappingTags().contains(pTag)){
			this.getThisLists().remove(pTag);
		}else
			throw new IllegalArgumentException("The argument 'pTag' must in MappingTags.");
	}
	/**
	 * get ThisMappingTags
	 * @return AbstractMappingTags
	 */
	public AbstractMappingTags getThisMappingTags(){
		return ThisMappingTags;
	}
	/**
	 * get ThisDom
	 * @return Document
	 */
	public Document getThisDom(){
		return ThisDom;
	}
	/**
	 * get ThisProcessMapping
	 * @return AbstractProcessMapping
	 */
	public AbstractProcessMapping getThisProcessMapping(){
		//if only set ThisDom to this class, ThisProcessMapping may null
		//so we should get ThisProcessMapping firstly
		if(this.ThisProcessMapping == null && this.getThisDom() != null)
			this.buildMappingFromDom();
		// Stays null unless a constructor or buildMappingFromDom called setThisProcessMapping.
		return ThisProcessMapping;
	}
	/**
	 * get ThisLists
	 * @return Map
	 */
	private Map getThisLists(){
		return ThisLists;
	}
	/**
	 * set ThisMappingTags
	 * @param pTags AbstractMappingTags
	 */
	public void setThisMappingTags(AbstractMappingTags pTags){
		// Null is rejected, so once set this field cannot be cleared; the same holds for the DOM
		// and the process mapping.
		if(pTags != null)
			ThisMappingTags = pTags;
		else
		throw new IllegalArgumentException("The argument 'pTags' can not be null.");

	}
	/**
	 * set ThisDom
	 * @param pDoc Document
	 */
	public void setThisDom(Document pDoc){
		if(pDoc != null)
			ThisDom = pDoc;
		else
			throw new IllegalArgumentException("The argument 'pDoc' can not be null.");
	}
	/**
	 * set ThisProcessMapping
	 * @param pMapping AbstractProcessMapping
	 */
	public void setThisProcessMapping(AbstractProcessMapping pMapping){
		if(pMapping != null)
		ThisProcessMapping = pMapping;
		else
		throw new IllegalArgumentException("The argument 'pMapping' can not be null.");
	}
}
