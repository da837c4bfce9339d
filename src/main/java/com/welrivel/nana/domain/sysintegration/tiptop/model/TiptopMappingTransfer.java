/*
 * Turns a Tiptop XML mapping document into a TiptopProcessMapping and collects program and plant
 * name lists from the same document. Every constructor hands the shared TIPTOP_TAGS to the base
 * class. buildMappingFromDom makes one mapping entity per usable SourceForm element, and
 * buildListFromDom gathers the name lists.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingTransfer;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TiptopMappingTransfer extends AbstractMappingTransfer {
	
	public TiptopMappingTransfer(){
		super(TiptopMappingTags.TIPTOP_TAGS);
	}
	
	public TiptopMappingTransfer(Document pDoc){
		super(TiptopMappingTags.TIPTOP_TAGS, pDoc);
	}
	
	public TiptopMappingTransfer(TiptopProcessMapping pMapping) throws Exception {
		super(TiptopMappingTags.TIPTOP_TAGS, pMapping);
	}

	/**
	 * Replaces any existing mapping with a new one, then reads SourceForm elements at any depth;
	 * an element lacking name, prog or plant is skipped without error. Example: <SourceForm
	 * name="F1" prog="P1" plant="A"/> yields an entity with id and description "From Tiptop",
	 * SourceFormID F1, ProgramID P1, PlantID A and an empty TargetSheetNo.
	 */
	public void buildMappingFromDom() {
		TiptopMappingEntity tEntity = null;
		this.setThisProcessMapping(new TiptopProcessMapping("Tiptop Process Mapping"));
			NodeList tMappingList = getThisDom().getElementsByTagName("SourceForm");
			for(int i = 0; i < tMappingList.getLength(); i++ ){
				Element tEle = (Element)tMappingList.item(i);
				if( tEle.hasAttribute("name") && tEle.hasAttribute("prog") && tEle.hasAttribute("plant") ){
					if( tEle.hasAttribute("desc") ){
						// The desc value serves as both the entity id and its description.
						tEntity = new TiptopMappingEntity(tEle.getAttribute("desc"));
						tEntity.setDescription(tEle.getAttribute("desc"));
					}
					else{
						tEntity = new TiptopMappingEntity("From Tiptop");
						tEntity.setDescription("From Tiptop");
					}
					//target sheet no is left empty
					tEntity.setKeyAtt("SourceFormID", tEle.getAttribute("name"));
					tEntity.setKeyAtt("ProgramID", tEle.getAttribute("prog"));
					tEntity.setKeyAtt("PlantID", tEle.getAttribute("plant"));
					tEntity.setValueAtt("TargetSheetNo", "");
					this.getThisProcessMapping().addMappingEntity(tEntity);
				}
			}
	}
	
	/**
	 * Collects the name attribute of each pTag element in document order, skipping those without
	 * one; duplicates are kept.
	 */
	private List constructList(String pTag){
		List tAryList = new ArrayList();
		NodeList tList = getThisDom().getElementsByTagName(pTag);
		for( int i = 0; i < tList.getLength(); i++ ){
			Element tEle = (Element)tList.item(i);
			if( tEle.hasAttribute("name") ){
				tAryList.add(tEle.getAttribute("name"));
			}
		}
		return tAryList;
	}

	public void buildDomFromMapping() throws Exception {
		throw new RuntimeException("Function not supported yet!");
	}

	/**
	 * Stores the lists under the keys "Program" and "Plant"; a document with no such elements
	 * gives empty lists.
	 */
	public void buildListFromDom() {
		this.addList("Program", constructList("Program"));
		this.addList("Plant", constructList("Plant"));
	}

}
