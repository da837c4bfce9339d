/*
 * Wraps a caller's element in a request envelope for the Cross integration and attaches it to a
 * document. The host ip comes from pMap, the host timestamp from the clock, and service prod and
 * name are fixed to EFGP; every other attribute holds its own name as its value, such as
 * type="type".
 */
package com.welrivel.nana.services.sysintegration.cross;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CrossUtil {
    /** for logging purpose */
    private static final NaNaLog log = NaNaLogFactory.getLog(CrossUtil.class);
    private static CrossUtil instance = null;
    
    /**
     * Lazy creation without synchronization, so concurrent first calls can each build an instance.
     */
    public static CrossUtil getInstance (){
        if (instance == null ) {
            instance = new CrossUtil();
        }
        return instance;
    }
    
    /**
     * Wraps pElement in a Cross request element with host and service
     * headers and adds it to pDocument.
     * 
     * @param pDocument
     * @param pElement
     * @param pMap
     */
    public void addCrossXMLformate(Document pDocument, Element pElement, Map pMap){
        if (log.isDebugEnabled()) {
            log.debug("%%%%%%%% addCrossFormat %%%%%%%%%");
            log.debug("pElement.asXML() =" + pElement.asXML());
        }
        Element tRequest = DocumentHelper.createElement("request");
        tRequest.addAttribute("type", "type");
        tRequest.addAttribute("key", "key");
        
        Element tHost = DocumentHelper.createElement("host");
        tHost.addAttribute("prod", "prod");
        tHost.addAttribute("ver", "ver");
        // Reads ClientIP from pMap; a value there that is not a String fails this cast.
        tHost.addAttribute("ip", (String)pMap.get("ClientIP"));
        tHost.addAttribute("id", "id");
        tHost.addAttribute("lang", "lang");
        tHost.addAttribute("timezone", "timezone");
        // Milliseconds since the epoch at the moment of the call.
        tHost.addAttribute("timestamp", String.valueOf(System.currentTimeMillis()));

        Element tService = DocumentHelper.createElement("service");
        tService.addAttribute("prod", "EFGP");
        tService.addAttribute("name", "EFGP");
        tService.addAttribute("ip", "ip");
        tService.addAttribute("id", "id");
        tService.addAttribute("acct", "acct");
        // Children are added in the order host, service, then the caller's element.
        tRequest.add(tHost);
        tRequest.add(tService);
        tRequest.add(pElement);
        // The request becomes the document root; dom4j allows only one root, so pDocument must not
        // have one already.
        pDocument.add(tRequest);
    }
}
