/*
 * Holds an in-memory plug-in configuration: global string settings, handler and decoder objects
 * keyed by id, class plug-ins keyed by class name, and work-item and process plug-ins keyed by
 * plug-in id. Each backing map is created lazily by its private getter, so the public methods
 * never meet a null map and a fresh instance behaves as empty. Handlers point to decoders by
 * decoder id, which getDecoderObjByHandlerId follows and hasDecoder validates. hasHandler checks
 * that every handler a plug-in lists is registered here. cloneWithOutClassPlugIn builds a new
 * configuration that copies everything except the class plug-ins.
 */
package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * To hold Definitions list.
 * Including:
 * <ul>
 * <li>HandlerConfig List.</li>
 * <li>DecoderConfig List.</li>
 * <li>ClassPlugIn List</li>
 * </ul>
 * 
 *
 */
public class PlugInConfig implements Serializable  {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so one logger is shared by all instances and is not part of the serialized state.
	 */
	private static NaNaLog log = NaNaLogFactory.getLog(PlugInConfig.class);

	/**
	 * Read per instance from the platform line separator; toString ends every output line with it.
	 */
	protected String lineSep = System.getProperty("line.separator");

	/**
	 * Configuration for all of PlugIns or Handlers.
	 */
	private Map<String, String> globalCfg;
	/**
	 * Handler objects by handler id; each handler may name a decoder id that is expected to exist
	 * in decoderMap.
	 */
	private Map<String, HandlerObj> handlerMap;
	/**
	 * Decoder objects by decoder id, the targets of the handlers' decoder references.
	 */
	private Map<String, DecoderObj> decoderMap;

	/**
	 * PlugIns configured per Class Type.
	 * map is consisted of:
	 * <p>class name and {@link ClassPlugIn}.</p>
	 */
	private Map<String, ClassPlugIn> classPlugIns;
	/**
	 * consisted of target that work item is:
	 * <p>{@link String} and {@link WorkItemPlugIn}.</p>
	 */
	private Map<String, WorkItemPlugIn> workItemPlugIns;
	/**
	 * consisted of target that process is:
	 * <p>{@link String} and {@link ProcessPlugIn}.</p>
	 */
	private Map<String, ProcessPlugIn> prsPlugIns;

	/**
	 * Looks up by the fully qualified name from Class.getName, the same key addClassPlugIn stores
	 * under; a null class returns null without a lookup.
	 */
	public ClassPlugIn getClassPlugIn(Class pClass){
		if(pClass!=null){
			return getClassPlugIns().get(pClass.getName());
		}
		return null;
	}
	public HandlerObj getHandlerObj(String pHandlerId){
		return getHandlerMap().get(pHandlerId);
	}
	public DecoderObj getDecoderObj(String pDecoderId){
		return getDecoderMap().get(pDecoderId);
	}
	/**
	 * Iterates the live map values, and HashMap iterators are fail-fast, so adding or removing
	 * handlers while iterating is expected to throw ConcurrentModificationException.
	 */
	public Iterator<HandlerObj> handlerIterator(){
		return getHandlerMap().values().iterator();
	}
	public Iterator<DecoderObj> decoderIterator(){
		return getDecoderMap().values().iterator();
	}

	public int getDecoderCount(){
		return getDecoderMap().size();
	}
	public int getHandlerCount(){
		return getHandlerMap().size();
	}

	/**
	 * Get DecoderObj associated with HandlerObj.
	 * @param pHandlerId
	 */
	public DecoderObj getDecoderObjByHandlerId(String pHandlerId){
		// Two-step lookup, first the handler by id and then a decoder by that handler's decoder
		// id; an unknown handler id gives null, and a handler with a null decoder id gets whatever
		// the decoder map holds under a null key.
		HandlerObj tObj = getHandlerObj(pHandlerId);
		if(tObj!=null){
			return getDecoderObj(tObj.getDecoderId());
		}
		return null;
	}

	public void clear(){
		//release it back to gc.
		getWorkItemPlugIns().clear();
		// Empties the maps in place rather than dropping them, so later calls keep using the same
		// map objects.
		getClassPlugIns().clear();
		getDecoderMap().clear();
		getGlobalCfg().clear();
		getHandlerMap().clear();
		getPrsPlugIns().clear();
	}

	public boolean isEnabled() {
		// A missing key gives null, and Boolean.parseBoolean returns true only for "true" in any
		// letter case; for example "yes" or an absent setting both read as disabled.
		String tEnabledStr = getGlobalCfg().get(IPlugInConstant.ATT_ENABLED);
		return Boolean.parseBoolean(tEnabledStr);
	}

	public void setEnabled(boolean pEnabled) {
		// Stored as the string "true" or "false", so it reads back correctly through isEnabled and
		// sits alongside the other global string settings.
		getGlobalCfg().put(IPlugInConstant.ATT_ENABLED,Boolean.toString(pEnabled));
	}

	//------------------------------------------------------------------------------------------------------------------
	//Global Configration CURD operation
	//------------------------------------------------------------------------------------------------------------------

	private Map<String, String> getGlobalCfg() {
		// Every access goes through this getter, which is why the field may stay null after
		// construction or deserialization without causing errors.
		if(globalCfg==null){
			globalCfg = new HashMap<String, String>();
		}
		return globalCfg;
	}

	public String addGlobalCfg(String pKey,String pValue){
		// Returns the value previously stored under the key, or null if there was none; a
		// duplicate key overwrites.
		return getGlobalCfg().put(pKey, pValue);
	}

	public String removeGlobalCfg(String pKey){
		return getGlobalCfg().remove(pKey);
	}

	//------------------------------------------------------------------------------------------------------------------
	//Handler Configration CURD operation
	//------------------------------------------------------------------------------------------------------------------

	private Map<String, HandlerObj> getHandlerMap() {
		if(handlerMap==null){
			handlerMap = new HashMap<String, HandlerObj>();
		}
		return handlerMap;
	}

	public HandlerObj addHandlerObj(String pHandlerId,HandlerObj pObj){
		// Returns the replaced entry, so a caller can detect a duplicate id; unlike
		// addWorkItemPlugIn, a null id or object is stored as given.
		return getHandlerMap().put(pHandlerId, pObj);
	}

	public HandlerObj removeHandlerObj(String pHandlerId){
		return getHandlerMap().remove(pHandlerId);
	}

	//------------------------------------------------------------------------------------------------------------------
	//Decoder Configration CURD operation
	//------------------------------------------------------------------------------------------------------------------

	private Map<String, DecoderObj> getDecoderMap() {
		if(decoderMap==null){
			decoderMap = new HashMap<String, DecoderObj>();
		}
		return decoderMap;
	}

	public DecoderObj addDecoderObj(String pDecoderId,DecoderObj pObj){
		return getDecoderMap().put(pDecoderId, pObj);
	}

	public DecoderObj removeDecoderObj(String pDecoderId){
		return getDecoderMap().remove(pDecoderId);
	}

	//------------------------------------------------------------------------------------------------------------------
	//Class Configration CURD operation
	//------------------------------------------------------------------------------------------------------------------

	private Map<String, ClassPlugIn> getClassPlugIns() {
		if(classPlugIns==null){
			classPlugIns = new HashMap<String, ClassPlugIn>();
		}
		return classPlugIns;
	}

	public ClassPlugIn addClassPlugIn(Class pClass,ClassPlugIn pObj){
		if(pClass!=null){
			// Keyed by class name, so two classes with the same name replace each other's entry.
			return getClassPlugIns().put(pClass.getName(), pObj);
		}
		return null;
	}
	public ClassPlugIn removeClassPlugIn(Class pClass){
		if(pClass!=null){
			return getClassPlugIns().remove(pClass.getName());
		}
		return null;
	}

	//------------------------------------------------------------------------------------------------------------------
	//ActivityPlugIn Configration CURD operation
	//------------------------------------------------------------------------------------------------------------------

	private Map<String, WorkItemPlugIn> getWorkItemPlugIns() {
		if(workItemPlugIns==null){
			workItemPlugIns = new HashMap<String, WorkItemPlugIn>();
		}
		return workItemPlugIns;
	}

	public WorkItemPlugIn addWorkItemPlugIn(String pPlugInId,WorkItemPlugIn pObj){
		// A null id or null plug-in is ignored and reported as null, the same result as adding a
		// new id.
		if(pPlugInId!=null&&pObj!=null){
			return getWorkItemPlugIns().put(pPlugInId, pObj);
		}
		return null;
	}
	public WorkItemPlugIn removeWorkItemPlugIn(String pPlugInId){
		return getWorkItemPlugIns().remove(pPlugInId);
	}

	//------------------------------------------------------------------------------------------------------------------
	//ProcessPlugIn Configration CURD operation
	//------------------------------------------------------------------------------------------------------------------

	private Map<String, ProcessPlugIn> getPrsPlugIns() {
		if(prsPlugIns==null){
			prsPlugIns = new HashMap<String, ProcessPlugIn>();
		}
		return prsPlugIns;
	}

	public ProcessPlugIn addProcessPlugIn(String pPlugInId,ProcessPlugIn pObj){
		// Same null guard as addWorkItemPlugIn.
		if(pPlugInId!=null&&pObj!=null){
			return getPrsPlugIns().put(pPlugInId, pObj);
		}
		return null;
	}
	public ProcessPlugIn removeProcessPlugIn(String pPlugInId){
		return getPrsPlugIns().remove(pPlugInId);
	}

	//------------------------------------------------------------------------------------------------------------------

	public String toString(){
		StringBuilder tBuilder = new StringBuilder();
		// Sections follow a fixed order: globals, decoders, handlers, class plug-ins, process
		// plug-ins and activity plug-ins, each headed by its size.
		tBuilder.append(lineSep).append("------------------").append(this.getClass().getSimpleName()).
			append("------------------").append(lineSep);

		tBuilder.append("-GlobalConfig, size:").append(getGlobalCfg().size()).append(lineSep);
		for(String tKey : getGlobalCfg().keySet()){
			String tValue = getGlobalCfg().get(tKey);
			tBuilder.append("  ").append(tKey).append("=").append(tValue).append(lineSep);
		}

		tBuilder.append("-Decoders, size:").append(getDecoderMap().size()).append(lineSep);
		for(DecoderObj tHObj : getDecoderMap().values()){
			tBuilder.append("  ").append(tHObj).append(lineSep);
		}

		tBuilder.append("-Handlers, size:").append(getHandlerMap().size()).append(lineSep);
		for(HandlerObj tHObj : getHandlerMap().values()){
			tBuilder.append("  ").append(tHObj).append(lineSep);
		}

		tBuilder.append("-ClassPlugIn, size:").append(getClassPlugIns().size()).append(lineSep);
		for(ClassPlugIn tHObj : getClassPlugIns().values()){
			// Plug-ins print through toDetailString as multi-line blocks, while decoders and
			// handlers use their own toString.
			tBuilder.append(tHObj.toDetailString()).append(lineSep);
		}

		tBuilder.append("-ProcessPlugIn, size:").append(getPrsPlugIns().size()).append(lineSep);
		for(ProcessPlugIn tHObj : getPrsPlugIns().values()){
			tBuilder.append(tHObj.toDetailString()).append(lineSep);
		}
		tBuilder.append("-ActivityPlugIn, size:").append(getWorkItemPlugIns().size()).append(lineSep);
		for(WorkItemPlugIn tHObj : getWorkItemPlugIns().values()){
			tBuilder.append(tHObj.toDetailString()).append(lineSep);
		}
		tBuilder.append("------------------").append(this.getClass().getSimpleName()).
			append("------------------").append(lineSep);

		return tBuilder.toString();
	}

	/**
	 * This methods is to check whether PlugIn refers to the listed Handlers existed in PlugIn Cfg instance.
	 * @param pPlugIn
	 */
	public boolean hasHandler(IPlugIn pPlugIn){
		if(pPlugIn==null){
			if(log.isWarnEnabled()){
				log.warn("Of course NULL HandlerConfig is invalid.");
			}
			return false;
		}
		// A plug-in with no handler configs at all counts as invalid, not as trivially satisfied.
		if(pPlugIn.getAllHandlerConfigs()!=null&&pPlugIn.getAllHandlerConfigs().size()>0){
			Set<HandlerConfig> tSet = pPlugIn.getAllHandlerConfigs();
			for(HandlerConfig tCfg : tSet){
				// All or nothing: the first config that is null, has a null id, or names an id
				// missing from handlerMap ends the check with false, so true needs every listed
				// handler to be registered.
				if(tCfg!=null&&tCfg.getHandlerId()!=null&&getHandlerMap().containsKey(tCfg.getHandlerId())){
					continue;
				}else{
					if(log.isWarnEnabled()){
						log.warn("HandlerConfig:"+tCfg+" does not existed among Handlers configured in cfg file.");
					}
					return false;
				}
			}
			return true;
		}
		if(log.isWarnEnabled()){
			log.warn("There are no HandlerConfigs existed in IPlugIn:"+pPlugIn);
		}
		return false;
	}
	/**
	 * This methods is to check whether Handler refers to the listed Decoders existed in PlugIn Cfg instance.
	 * 
	 * @param pHandlerObj
	 * @return if existed in this PlugIn Cfg, return true.
	 */
	public boolean hasDecoder(HandlerObj pHandlerObj){
		if(pHandlerObj==null){
			if(log.isWarnEnabled()){
				log.warn("Of course NULL HandlerConfig is invalid.");
			}
			return false;
		}
		String pDecoderId = pHandlerObj.getDecoderId();
		// A null, empty or whitespace-only decoder id means the handler needs no decoder; for
		// example "  " trims to length 0, is set to null on the handler itself, and the check
		// passes.
		if(pDecoderId==null||pDecoderId.trim().length()<=0){
			pHandlerObj.setDecoderId(null);
			//if pDecoderId is null, then it is valid.
			return true;
		}
		// Any other id is matched untrimmed, so " dec1" does not match a decoder registered as
		// "dec1".
		return getDecoderMap().containsKey(pDecoderId);
	}

	public PlugInConfig cloneWithOutClassPlugIn(){
        
        // Global settings are copied as key and value pairs, while handlers, decoders and plug-ins
        // go through their clone methods; classPlugIns is never read here, so the copy starts with
        // an empty class plug-in map.
        PlugInConfig tCfg = new PlugInConfig();
        for(String tKey : getGlobalCfg().keySet()){
            String tValue = getGlobalCfg().get(tKey);
            //clone global cfg
            tCfg.addGlobalCfg(tKey, tValue);
        }
        //clone handlers
        for(String tId : getHandlerMap().keySet()){
        	HandlerObj tObj = getHandlerMap().get(tId);
            // Stored under the same id it had here, so lookups by id behave the same on the copy.
            tCfg.addHandlerObj(tId, (HandlerObj)tObj.clone());
        }
        //clone decoders
        for(String tId : getDecoderMap().keySet()){
        	DecoderObj tObj = getDecoderMap().get(tId);
        	tCfg.addDecoderObj(tId, (DecoderObj)tObj.clone());
        }
        //clone workItemPlugIns
        for(String tId : getWorkItemPlugIns().keySet()){
        	WorkItemPlugIn tObj = getWorkItemPlugIns().get(tId);
            tCfg.addWorkItemPlugIn(tId, (WorkItemPlugIn)tObj.clone());
        }
        //clone processPlugIns
        for(String tId : getPrsPlugIns().keySet()){
        	ProcessPlugIn tObj = getPrsPlugIns().get(tId);
            tCfg.addProcessPlugIn(tId, (ProcessPlugIn)tObj.clone());
        }
        return tCfg;
	}
}
