/*
 * Serves as the XML read/write factory for the Tiptop integration; its basic result document
 * method currently returns null.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.services.sysintegration.xml.AbstractXmlFactory;

import org.w3c.dom.Document;

/**
 * 负责为TiptopManager构造XML的读写工厂.
 * 
 */
public class TiptopXmlFactory extends AbstractXmlFactory {

	/**
	 * 先预留吧,以后为基本的XML文档结构做方便.
	 */
	@Override
	public Document produceBasicResultDocument() {
		return null;
	}
	
}
