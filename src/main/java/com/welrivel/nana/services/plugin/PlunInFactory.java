/*
 * Loads a plug-in configuration from an XML file and dispatches events to the handler classes
 * named in it, all through one lazily created instance. The private constructor and refresh both
 * build a fresh PlugInConfig through initializeCfg, which parses the file and fills the config in
 * a fixed order: global params, decoders, handlers checked against decoders, then class plug-ins
 * checked against handlers. invokeClassPlugIn finds the ClassPlugIn for an event's source class
 * and picks the handler configs for its source method and event type. It creates each handler
 * reflectively, calls it, and applies that handler's onException rule when it fails with a
 * PlugInException. getDecoderObj and the three invoke methods first pass checkConfigIsExecutable,
 * so a missing or disabled config turns them into calls that only log and return.
 */
package com.welrivel.nana.services.plugin;

import com.welrivel.nana.domain.plugin.AbsObj;
import com.welrivel.nana.domain.plugin.ClassPlugIn;
import com.welrivel.nana.domain.plugin.DecoderObj;
import com.welrivel.nana.domain.plugin.HandlerConfig;
import com.welrivel.nana.domain.plugin.HandlerObj;
import com.welrivel.nana.domain.plugin.IHandler;
import com.welrivel.nana.domain.plugin.IPlugInEvent;
import com.welrivel.nana.domain.plugin.PlugInConfig;
import com.welrivel.nana.domain.plugin.ProcessPlugIn;
import com.welrivel.nana.domain.plugin.ProcessPlugInEvent;
import com.welrivel.nana.domain.plugin.WorkItemPlugIn;
import com.welrivel.nana.domain.plugin.WorkItemPlugInEvent;
import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;
import com.welrivel.nana.domain.plugin.enumTypes.OnExceptionType;
import com.welrivel.nana.domain.plugin.exception.PlugInException;
import com.welrivel.nana.domain.plugin.exception.PlugInExceptionCode;
import com.welrivel.nana.services.exception.PlugInRollBackException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * <p>
 * Title: PlunInFactory
 * </p>
 * <p>
 * Description: singleton which loads the plug-in config and stores all
 * decoder, handler and class plug-in objects. <br>
 * It invokes the configured handlers of a class plug-in for a given event.
 * </p>
 */
public final class PlunInFactory {

	private static NaNaLog log = NaNaLogFactory.getLog(PlunInFactory.class);

	/**
	 * Volatile so that the double-checked lock in getInstance hands a fully constructed instance
	 * to threads that read it without entering the synchronized block.
	 */
	private static volatile PlunInFactory instance = null;

	// the config file is looked up on the classpath first; if it is not found
	// there, it is read from System.getProperty("nana.home") + "/conf/"
	private static final String PROPERTY_PATH_KEY_VALUE = "nana.home";
	private static final String SUBDIR = "conf";

	public static final String CONFIG_FILE_NAME = "NaNaPlugIn.xml";

	/**
	 * Class.forName cannot resolve primitive keywords such as "int", so generateClassPlugIn looks
	 * each paramTypes name up here before falling back to Class.forName.
	 */
	public static final Map<String, Class> PRIMITIVE_TYPE_CLASS_MAP = iniPrimitiveTypeClassMap();

	/**
	 * Null whenever loading failed; refresh replaces the reference as a whole rather than editing
	 * the current config.
	 */
	private PlugInConfig config;

	/**
	 * if we failed to find valid config file from both of them, we ignore plug
	 * in, the config will be null
	 * 
	 * @return
	 */
	public static PlunInFactory getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (PlunInFactory.class) {
				if (instance == null) {
					instance = new PlunInFactory();
				}
			}
		}

		return instance;
	}

	private PlunInFactory() {
		try {
			// A load failure is not fatal here: config stays null, and every guarded call
			// afterwards logs and returns without running plug-ins.
			config = initializeCfg();

		} catch (PlugInException e) {
			if (log.isInfoEnabled()) {
				log.info("PlugIn config does not existed:", e);
			}
			config = null;
		}

	}

	/**
	 * reloads the current config.
	 */
	public synchronized void refresh() {
		// Callers that read config during a reload keep seeing the previous config until loading
		// finishes.
		PlugInConfig tNewCfg = null;
		try {
			tNewCfg = initializeCfg();

		} catch (PlugInException e) {
			if (log.isInfoEnabled()) {
				log.info("PlugIn config does not existed:", e);
			}
			tNewCfg = null;
		}
		// On failure this stores null instead of keeping the old config, so a broken file disables
		// plug-ins until a later refresh succeeds.
		config = tNewCfg;
	}

	/**
	 * checks that a config is loaded and enabled, otherwise logs the given
	 * message.
	 * 
	 * @return
	 */
	private boolean checkConfigIsExecutable(String pMessageIfNotPass) {
		if (config == null) {
			if (log.isInfoEnabled()) {
				log.info("PlugIn config does not existed, "
						+ pMessageIfNotPass);
			}
			return false;
		}

		// Disabled is checked only after null, so a missing config is reported as missing even
		// though it also cannot be enabled.
		if (!config.isEnabled()) {
			if (log.isInfoEnabled()) {
				log.info("PlugIn is disabled, " + pMessageIfNotPass);
			}
			return false;
		}

		return true;

	}

	public PlugInConfig getPlugInConfig() {
		return config;
	}

	/**
	 * returns a copy of the config without class plug-ins, or null if no
	 * config is loaded.
	 * @return
	 */
	public PlugInConfig cloneWithOutClassPlugIn() {
		if (config != null) {
			// Returns null rather than throwing when nothing is loaded; the copying itself is done
			// by PlugInConfig.
			return config.cloneWithOutClassPlugIn();
		}
		return null;
	}

	/**
	 * returns the decoder of the given handler, or null if the handler or its
	 * decoder can not be found.
	 * 
	 * @return
	 */
	public DecoderObj getDecoderObj(String pHandlerId) {

		if (!checkConfigIsExecutable("we skip find Decoder for Handler:"
				+ pHandlerId)) {
			return null;
		}

		// Two-step lookup: handler id to the handler's decoder id, then decoder id to the decoder.
		// A null at either step gives null, but only a missing decoder is logged.
		HandlerObj tObj = this.config.getHandlerObj(pHandlerId);
		if (tObj == null) {
			return null;
		}
		String tDecoderId = tObj.getDecoderId();
		DecoderObj tDObj = this.config.getDecoderObj(tDecoderId);

		if (tDObj != null) {
			return tDObj;
		}

		if (log.isDebugEnabled()) {
			log.debug("Unable to find decoder for Handler:" + pHandlerId);
		}

		return null;
	}

	/**
	 * Always returns false, whatever the event.
	 */
	public boolean isNewTransactionNeeded(IPlugInEvent pEvent) {
		return false;
	}

	/**
	 * pass a IPlugInEvent with a source class,source method we will find all
	 * ClassPlugIn list.
	 * we just pass all things into handler instance,and the instance must know
	 * what to do with it.
	 * 
	 * @param pEvent
	 * @throws PlugInRollBackException
	 */
	public void invokeClassPlugIn(IPlugInEvent pEvent)
			throws PlugInRollBackException {

		if (!checkConfigIsExecutable("we skip invoke Class Plug-In")) {
			return;
		}
		// Reading the field once gives the whole dispatch one config even if refresh swaps it
		// meanwhile; the null test below covers a refresh that set it to null after the check.
		PlugInConfig tConfig = config;

		// These three guards throw before any handler runs: a null event, a null source class or a
		// null source method each end in a PlugInRollBackException.
		if (pEvent == null) {
			PlugInRollBackException tEx = new PlugInRollBackException(//
					null, //
					PlugInExceptionCode.SV_PLG_CFG_NOT_EXISTED,//
					"IPlugInEvent to invokeClassPlugIn can not be null!",//
					null);
			tEx.setActualValue(null);
			tEx.setExpectedValue(PlugInConfig.class);

			throw tEx;
		}

		if (pEvent.getSourceClass() == null) {
			PlugInRollBackException tEx = new PlugInRollBackException(//
					pEvent, //
					PlugInExceptionCode.SV_PLG_SOURCE_CLASS_IS_NULL, //
					"SourceClass for IPlugInEvent to invokeClassPlugIn can not be null:"
							+ pEvent, //
					null);
			tEx.setActualValue(null);
			tEx.setExpectedValue(Class.class);

			throw tEx;
		}

		if (pEvent.getSourceMethod() == null) {
			PlugInRollBackException tEx = new PlugInRollBackException(//
					pEvent, //
					PlugInExceptionCode.SV_PLG_SOURCE_METHOD_IS_NULL, //
					"SourceMethod for IPlugInEvent to invokeClassPlugIn can not be null:"
							+ pEvent, //
					null);
			tEx.setActualValue(null);
			tEx.setExpectedValue(Method.class);

			throw tEx;
		}

		Class tClass = pEvent.getSourceClass();

		ClassPlugIn tPlugIn = tConfig == null ? null : tConfig.getClassPlugIn(tClass);
		if (tPlugIn != null) {

			// A disabled plug-in ends dispatch with only an info log; none of its handlers run.
			if (!tPlugIn.isEnabled()) {
				if (log.isInfoEnabled()) {
					log.info("ClassPlugIn disabled:" + tPlugIn);
				}
				return;
			}

			if (log.isInfoEnabled()) {
				log.info("Start to Process ClassPlugIn:" + tPlugIn);
			}

			Method tMethod = pEvent.getSourceMethod();

			// Only the handler configs registered for this exact Method and the event's type run,
			// in the order of the returned list.
			List<HandlerConfig> tHandlerCfgs = tPlugIn.getHandlerCfgListByMethod(
					tMethod, pEvent.getEventType());

			int tTotalCount = tHandlerCfgs.size();
			int tSuccessCount = 0;
			int tFailCount = 0;

			for (HandlerConfig tCfg : tHandlerCfgs) {
				// If the handler id has no registered HandlerObj, the NullPointerException from
				// tObj is caught by the generic Exception branch below and becomes a rollback.
				HandlerObj tObj = tConfig.getHandlerObj(tCfg.getHandlerId());

				Object tNewInstance = null;
				try {

					// A new handler is built through the public no-arg constructor on every
					// dispatch; no instance is cached or reused.
					tNewInstance = Class.forName(tObj.getClazzName())
							.newInstance();

					// Set before invoke, so the event already names this handler if invoke throws.
					pEvent.setLastHandlerId(tCfg.getHandlerId());
					((IHandler) tNewInstance).invoke(pEvent);
					tSuccessCount++;

				} catch (InstantiationException e) {
					// The three reflection failures always end in a rollback, regardless of the
					// handler's onException setting.
					tFailCount++;
					throw new PlugInRollBackException(e,
							PlugInExceptionCode.SV_PLG_CAN_NOT_NEW_INSTANCE,
							"Fail to create Instance for Plug-In:"
									+ tObj.getClazzName(), e, tCfg
									.getHandlerId());
					
				} catch (IllegalAccessException e) {
					tFailCount++;
					throw new PlugInRollBackException(e,
							PlugInExceptionCode.SV_PLG_CAN_NOT_LEGAL_CONSTRUCTOR,
							"Illegal Constructor for creating Plug-In Instance of:"
									+ tObj.getClazzName(), e, tCfg
									.getHandlerId());
					
				} catch (ClassNotFoundException e) {
					tFailCount++;
					throw new PlugInRollBackException(e,
							PlugInExceptionCode.SV_PLG_CLASS_NOT_FOUND,
							"Plug-In Class not Found for name:"
									+ tObj.getClazzName(), e, tCfg
									.getHandlerId());
					
				} catch (PlugInException e) {
					
					tFailCount++;
					// The handler gets its own onException callback before the configured rule
					// decides whether to continue, stop or roll back.
					if (tNewInstance != null) {
						( (IHandler) tNewInstance).onException(pEvent, e);
					}

					// IGNORE logs and moves to the next handler, STOP logs and skips all remaining
					// handlers, and THROW wraps the failure in a rollback. A value matching none
					// of the three also moves on to the next handler.
					OnExceptionType tExType = tCfg.getOnException();

					if (OnExceptionType.IGNORE.equals(tExType)) {
						if (log.isDebugEnabled()) {
							// With debug enabled the full stack trace is written; otherwise only
							// the message is logged at warn level.
							log.warn("Invoke ClassPlugIn Failed and config is:"
									+ tExType
									+ ", so we continue doing our jobs.", e);
						} else if (log.isWarnEnabled()) {
							log.warn("Invoke ClassPlugIn Failed and config is:"
									+ tExType
									+ ", so we continue doing our jobs:"
									+ e.getMessage());
						}

					} else if (OnExceptionType.STOP.equals(tExType)) {
						if (log.isDebugEnabled()) {
							log
									.warn("Invoke ClassPlugIn Failed and config is:"
											+ tExType
											+ ", so we stop performing PlugIns.",
											e);
						} else if (log.isWarnEnabled()) {
							log
									.warn("Invoke ClassPlugIn Failed and config is:"
											+ tExType
											+ ", so we stop performing PlugIns:"
											+ e.getMessage());
						}
						// Leaving the loop still runs the finally block for this handler and still
						// writes the end summary.
						break;

					} else if (OnExceptionType.THROW.equals(tExType)) {
						String tMsg = "Invoke ClassPlugIn Failed and config is:"
							+ tExType
							+ ", so we throw exception to rollback.";
						if (log.isDebugEnabled()) {
							log.error(tMsg, e);
						} else if (log.isWarnEnabled()) {
							log.error(tMsg + e.getMessage());
						}
						throw new PlugInRollBackException(e, tMsg);
					}

				} catch (Exception e) {
					// Any other exception ends in a rollback whatever onException says; examples
					// are a RuntimeException from invoke or a ClassCastException when the class
					// does not implement IHandler.
					tFailCount++;

					String tMsg = "Invoke ClassPlugIn Failed unexpected exception, we throw exception to rollback.";
					if (log.isDebugEnabled()) {
						log.warn(tMsg, e);
					} else if (log.isWarnEnabled()) {
						log.warn(tMsg + e.getMessage());
					}
					throw new PlugInRollBackException(e,
							PlugInExceptionCode.SV_PLG_RUNTIME_UNKNOW_EXCEPTION,
							tMsg, e, tCfg.getHandlerId());
					
				} finally {
					// finalOperation runs after success, IGNORE, STOP and every thrown rollback,
					// but only once an instance was actually created.
					if (tNewInstance != null) {
						((IHandler) tNewInstance).finalOperation();
					}
				}
			}

			if (log.isInfoEnabled()) {
				// Example: three handlers where the second fails under IGNORE log success 2/3.
				log.info("End Processing ClassPlugIn:" + tPlugIn + ", success:"
						+ tSuccessCount + "/" + tTotalCount);
			}

		} else {
			// A class with no plug-in is not an error; the call just returns.
			if (log.isInfoEnabled()) {
				log
						.info("ClassPlugIn not found for Class:" + tClass
								+ ", we skip invoke Class Plug-In.");
			}
	}
	}

	/**
	 * not implemented yet, only logs a warning.
	 * 
	 * @param pEvent
	 * @throws ServiceException
	 */
	public void invokeProcessPlugIn(ProcessPlugInEvent pEvent)
			throws PlugInRollBackException, ServiceException {

		// Only the config check and a warning run here; the event is not read.
		if (!checkConfigIsExecutable("we skip invoke Process Plug-In")) {
			return;
		}

		log.warn(" Process Plug In is not implemented yet..HAHA..");

	}

	/**
	 * not implemented yet, only logs a warning.
	 * 
	 * @param pEvent
	 * @throws ServiceException
	 */
	public void invokeWorkItemPlugIn(WorkItemPlugInEvent pEvent)
			throws PlugInRollBackException, ServiceException {

		if (!checkConfigIsExecutable("we skip invoke WorkItem Plug-In")) {
			return;
		}

		log.warn(" WorkItem Plug In is not implemented yet..HAHA..");

	}

	/**
	 * Loads the config file from the classpath, or else from the conf
	 * directory under nana.home, and builds the Plug-In config from it.
	 * If the file can not be loaded or parsed, a PlugInException is thrown.
	 * Invalid entries in the file are skipped.
	 *  
	 * @return
	 * @throws PlugInException
	 */
	private PlugInConfig initializeCfg() throws PlugInException {

		if (log.isDebugEnabled()) {
			log.debug("Start to initialize Plug-In config...");
		}

		InputStream tIn = null;
		Document tDoc;
		try {

			//classpath first
			tIn = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream(CONFIG_FILE_NAME);

			// The fallback path is built from nana.home; for example, home /app gives
			// /app/conf/NaNaPlugIn.xml. If the property is unset the path begins with
			// "null/conf/", and the FileInputStream fails with an IOException reported as
			// SV_PLG_CFG_NOT_EXISTED.
			if (tIn == null) {

				//in this case,we try to search place based on naming rules
				tIn = new FileInputStream(System.getProperty(PROPERTY_PATH_KEY_VALUE)
															  +"/"+SUBDIR
															  +"/"+CONFIG_FILE_NAME);

			}

			tDoc = Dom4jUtil.buildXmlDoc(tIn);
			if (log.isDebugEnabled()) {
				log.debug("Load Plug-In config successed:" + tDoc.asXML());
			}

		} catch (IOException e) {
			// Every load or parse failure leaves as a PlugInException, which the constructor and
			// refresh turn into a null config.
			throw new PlugInException(
					PlugInExceptionCode.SV_PLG_CFG_NOT_EXISTED,
					"Fail to Load Plug-In config file:" + CONFIG_FILE_NAME
							+ " from ClassLoader.", e, null);

		} catch (DocumentException e) {
			throw new PlugInException(
					PlugInExceptionCode.SV_PLG_CFG_CONTENT_INVALID,
					"Fail to Load Plug-In config file:" + CONFIG_FILE_NAME
							+ " into XML.", e, null);

		} catch (Exception e) {
			throw new PlugInException(
					PlugInExceptionCode.SV_PLG_CFG_UNKNOW_EXCEPTION,
					"Fail to Load Plug-In config file:" + CONFIG_FILE_NAME, e,
					null);

		} finally {
			// The stream is closed on both success and failure; a failed close is only logged and
			// does not affect the result.
			if (tIn != null) {
				try {
					tIn.close();
				} catch (IOException e) {
					if (log.isWarnEnabled()) {
						log.warn("Close InputStream for:" + CONFIG_FILE_NAME
									+ " failed.", e);
					}
				}
			}
		}

		PlugInConfig tCfg = new PlugInConfig();
		tCfg.clear();

		//invalid entries are skipped, they do not stop the initialization
		iniGlobalCfg(tDoc.getRootElement(), tCfg);
		// The order matters: handlers are kept only if pCfg.hasDecoder passes, and class plug-ins
		// only if hasHandler passes. So decoders must be registered before handlers, and handlers
		// before plug-ins.
		iniDecoder(tDoc.getRootElement(), tCfg);
		iniHandlers(tDoc.getRootElement(), tCfg);
		iniClassPlugIns(tDoc.getRootElement(), tCfg);
		iniProcessPlugIns(tDoc.getRootElement(), tCfg);
		iniActivityPlugIns(tDoc.getRootElement(), tCfg);

		if (log.isDebugEnabled()) {
			log.debug("End initializing Plug-In config:");
			log.debug(tCfg.toString());
		}

		return tCfg;

	}

	private void iniGlobalCfg(Element pRoot, PlugInConfig pCfg) {
		Element tEle = pRoot.element("globalConfiguration");

		if (tEle != null) {
			List tList = tEle.elements("param");
			if (tList != null && tList.size() > 0) {
				for (Object tObj : tList) {
					Element tParamEle = (Element) tObj;
					String tName = tParamEle.attributeValue("name");
					String tValue = tParamEle.attributeValue("value");
					// A param with a missing or blank name or value is dropped without a log.
					if (tName != null && tName.trim().length() > 0
							&& tValue != null && tValue.trim().length() > 0) {
						pCfg.addGlobalCfg(tName, tValue);
					}
				}
			}
		}
	}

	private void iniDecoder(Element pRoot, PlugInConfig pCfg) {
		List tHList = pRoot.elements("decoder");

		for (Object tObj : tHList) {
			Element tEle = (Element) tObj;

			// The cast holds because only elements named decoder are passed in, and for those
			// generateAbsObj builds a DecoderObj.
			DecoderObj tHObj = (DecoderObj) generateAbsObj(tEle);

			if (tHObj != null) {
				pCfg.addDecoderObj(tHObj.getId(), tHObj);
			}
		}
	}

	private void iniHandlers(Element pRoot, PlugInConfig pCfg) {
		List tHList = pRoot.elements("handler");

		for (Object tObj : tHList) {
			Element tEle = (Element) tObj;
			HandlerObj tHObj = (HandlerObj) generateAbsObj(tEle);
			
			// A handler that fails the decoder check is dropped here without a log.
			if (tHObj != null && pCfg.hasDecoder(tHObj)) {
				pCfg.addHandlerObj(tHObj.getId(), tHObj);
			}
		}
	}

	private void iniClassPlugIns(Element pRoot, PlugInConfig pCfg) {
		List tHList = pRoot.elements("classPlugIn");
		
		// The index is passed on so that entries without an id still get distinct generated ids.
		for (int i = 0; i < tHList.size(); i++) {
			Element tEle = (Element) tHList.get(i);
			ClassPlugIn tHObj = generateClassPlugIn(tEle, i);

			if (tHObj != null && pCfg.hasHandler(tHObj)) {
				// Stored under the target class, which is the key invokeClassPlugIn uses to look
				// plug-ins up.
				pCfg.addClassPlugIn(tHObj.getTargetClazz(), tHObj);
			}
		}
	}

	private void iniProcessPlugIns(Element pRoot, PlugInConfig pCfg) {
		// generateProcessPlugIn always returns null, so these elements add nothing to the config;
		// the same holds for ActivityPlugIn below.
		List tHList = pRoot.elements("ProcessPlugIn");

		for (int i = 0; i < tHList.size(); i++) {
			Element tEle = (Element) tHList.get(i);
			ProcessPlugIn tHObj = generateProcessPlugIn(tEle, i);

			if (tHObj != null && pCfg.hasHandler(tHObj)) {
				pCfg.addProcessPlugIn(tHObj.getId(), tHObj);
			}

		}
	}

	private void iniActivityPlugIns(Element pRoot, PlugInConfig pCfg) {
		List tHList = pRoot.elements("ActivityPlugIn");

		for (int i = 0; i < tHList.size(); i++) {
			Element tEle = (Element) tHList.get(i);
			WorkItemPlugIn tHObj = generateWorkItemPlugIn(tEle, i);

			if (tHObj != null && pCfg.hasHandler(tHObj)) {
				pCfg.addWorkItemPlugIn(tHObj.getId(), tHObj);
			}
		}
	}

	private ClassPlugIn generateClassPlugIn(Element pEle, int pCount) {
		if (pEle == null) {
			if (log.isWarnEnabled()) {
				log.warn("Input Element for " + ClassPlugIn.class
						+ " can not be null, we ignore this one.");
			}
			return null;
		}

		if (!"classPlugIn".equals(pEle.getName())) {
			if (log.isWarnEnabled()) {
				log.warn("Input Element for " + ClassPlugIn.class
						+ " must named by:" + "classPlugIn");
			}
			return null;
		}

		String tId = pEle.attributeValue("id");
		if (tId == null || tId.trim().length() <= 0) {
			//here the ID can not be null or empty,so we generate one,which is unique in the context.
			tId = ClassPlugIn.class.getSimpleName() + "_" + pCount;
		}

		String tClassStr = pEle.attributeValue("clazz");

		if (tClassStr != null && tClassStr.trim().length() > 0) {
			try {
				Class tTargetClass = Class.forName(tClassStr);

				boolean isEnable = true;

				String tIsEnableStr = pEle
						.attributeValue("enabled");
				// Only the text "false" in any letter case disables the plug-in; a missing
				// attribute or any other value, such as "no", leaves it enabled.
				if (tIsEnableStr != null
						&& Boolean.FALSE.toString().equals(
								tIsEnableStr.toLowerCase())) {
					isEnable = false;
				}

				List tMeths = pEle.elements("method");
				// A plug-in with no method elements is dropped.
				if (tMeths.size() <= 0) {
					return null;
				}
				ClassPlugIn tPlugIn = new ClassPlugIn(tTargetClass);
				tPlugIn.setId(tId);

				for (Object tEleObj : tMeths) {
					Element tEle = (Element) tEleObj;
					List<HandlerConfig> tHandlers = new ArrayList<HandlerConfig>();

					List tHandlerEleList = tEle
							.elements("handler");
					// One method element with no handlers, or whose handlers are all invalid,
					// discards the whole plug-in, not just that method.
					if (tHandlerEleList == null || tHandlerEleList.size() <= 0) {
						return null;
					}
					for (Object tObj : tHandlerEleList) {
						HandlerConfig tCfg = generateHandlerCfg((Element) tObj);
						if (tCfg != null) {
							tHandlers.add(tCfg);
						}
					}
					if (tHandlers.size() <= 0) {
						return null;
					}

					String tMethodName = tEle
							.attributeValue("name");

					Element tTypesEle = tEle
							.element("paramTypes");
					boolean isParamSetted = false;
					List<Class> tParamTypeResult = new ArrayList<Class>();

					// A non-empty paramTypes list selects one exact public method; without it,
					// every public method with that name, overloads included, gets the handlers.
					if (tTypesEle != null) {
						List tParamTypeList = tTypesEle
								.elements("param");
						if (tParamTypeList != null && tParamTypeList.size() > 0) {
							isParamSetted = true;
							for (Object tParams : tParamTypeList) {
								String tParamClazzName = ((Element) tParams)
										.getTextTrim();

								Class tArgClass = null;
								if( PRIMITIVE_TYPE_CLASS_MAP.containsKey(tParamClazzName)){
									tArgClass = PRIMITIVE_TYPE_CLASS_MAP.get(tParamClazzName);
								}else{
									// For example, "int" maps to Integer.TYPE while
									// "java.lang.String" goes through forName. A
									// ClassNotFoundException here reaches the outer catch and
									// drops the whole plug-in under the target-class message.
									tArgClass = Class.forName(tParamClazzName);
								}
								tParamTypeResult.add(tArgClass);
							}
						}
					}

					if (isParamSetted) {
						try {
							Class[] tParaAry = new Class[tParamTypeResult.size()];
							for(int i=0;i<tParaAry.length;i++){
								tParaAry[i] = tParamTypeResult.get(i);
							}
							
							// getMethod finds only public methods, inherited ones included. When
							// it fails, that method is logged and skipped, but the plug-in is
							// still returned with its other methods.
							Method tMet = tTargetClass.getMethod(
									tMethodName, tParaAry);
							tPlugIn.setMethodHandlers(tMet, tHandlers);
							tPlugIn.setEnabled(isEnable);
							
						} catch (SecurityException e) {
							if (log.isDebugEnabled()) {
								log.warn("Method:" + tMethodName
										+ " with params:" + tParamTypeResult
										+ " can not be accessed.", e);
							} else if (log.isWarnEnabled()) {
								log.warn("Method:" + tMethodName
										+ " with params:" + tParamTypeResult
										+ " can not be accessed:"
										+ e.getMessage());
							}
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
							if (log.isDebugEnabled()) {
								log.warn("Method:" + tMethodName
										+ " with params:" + tParamTypeResult
										+ " does not exist.", e);
							} else if (log.isWarnEnabled()) {
								log.warn("Method:" + tMethodName
										+ " with params:" + tParamTypeResult
										+ " does not exist:"
										+ e.getMessage());
							}
						}
					} else {
						// If no public method has the configured name, this element registers
						// nothing and nothing is logged.
						Method[] tMes = tTargetClass.getMethods();
						for (Method tMet : tMes) {
							if (tMet.getName().equals(tMethodName)) {
								tPlugIn.setMethodHandlers(tMet, tHandlers);
								tPlugIn.setEnabled(isEnable);
							}
						}
					}

				}
				// Returned even when no method element managed to register any handlers.
				return tPlugIn;
			} catch (ClassNotFoundException e) {
				if (log.isWarnEnabled()) {
					log.warn("Target Class for " + ClassPlugIn.class + ":"
							+ tClassStr + " must existed, we ignore this one.");
				}
				return null;
			}

		} else {
			if (log.isWarnEnabled()) {
				log.warn("Input Element for " + ClassPlugIn.class + ":"
						+ pEle.asXML() + " must has Attribute:"
						+ "clazz" + ", we ignore this one.");
			}
			return null;
		}
	}

	/**
	 * builds a HandlerObj or DecoderObj from a handler or decoder element.
	 * 
	 * @param pEle
	 * @return
	 */
	private AbsObj generateAbsObj(Element pEle) {

		if (pEle == null) {
			if (log.isWarnEnabled()) {
				log
						.warn("Element to  generateAbsObj can not be null nor empty.");
			}
			return null;
		}

		// Only handler and decoder elements are accepted, and the subtype built below follows the
		// element name.
		if (!"handler".equals(pEle.getName())
				&& !"decoder".equals(pEle.getName())) {
			if (log.isWarnEnabled()) {
				log
						.warn("Element to  generateAbsObj can not be null nor empty.");
			}
			return null;
		}

		String tId = pEle.attributeValue("id");
		String tClassName = pEle.attributeValue("clazz");
		String tDescription = pEle.attributeValue("description");

		String tDecoderId = pEle.attributeValue("decoder");
		String tCheckerKey = pEle.attributeValue("checker");

		// Only a null id or clazz is rejected; an empty string passes this check.
		if (tId == null) {
			if (log.isWarnEnabled()) {
				log.warn("Id of " + HandlerObj.class
						+ " can not be null nor empty.");
			}
			return null;
		}
		if (tClassName == null) {
			if (log.isWarnEnabled()) {
				log.warn("Class of " + HandlerObj.class
						+ " can not be null nor empty.");
			}
			return null;
		}

		try {

			AbsObj tReturn = null;
			if ("handler".equals(pEle.getName())) {
				tReturn = new HandlerObj();
				((HandlerObj) tReturn).setDecoderId(tDecoderId);
			} else {
				tReturn = new DecoderObj();
				((DecoderObj) tReturn).setCheckerKey(tCheckerKey);
			}

			// The class is loaded and type-checked only for objects that are not client side;
			// client-side ones keep the class name unchecked.
			if (!tReturn.isClientSide()) {

				Class tClazz = Class.forName(tClassName);
				// The configured class must be the implementation type from getImplClazz or a
				// subtype of it; anything else is dropped with a warning.
				if (!tReturn.getImplClazz().isAssignableFrom(tClazz)) {
					if (log.isWarnEnabled()) {
						log
								.warn("Handler must Implements Class:"
										+ tReturn.getImplClazz()
										+ " actual class:" + tClazz.getName());
					}
					return null;
				}

				if (log.isDebugEnabled()) {
					log.debug("Server Side ClassPlugIn CheckOK:" + tId);
				}

			}

			tReturn.setId(tId);
			tReturn.setClazzName(tClassName);
			tReturn.setDescription(tDescription);

			return tReturn;

		} catch (ClassNotFoundException e) {
			if (log.isDebugEnabled()) {
				log.warn("Implemented Class for " + HandlerObj.class
						+ " must existed:" + tClassName, e);
			} else if (log.isWarnEnabled()) {
				log.warn("Implemented Class for " + HandlerObj.class
						+ " must existed:" + tClassName + ", message:"
						+ e.getMessage());
			}
		}

		// Reached only when the configured class could not be loaded, after logging it.
		return null;
	}

	private HandlerConfig generateHandlerCfg(Element pEle) {
		if (pEle == null) {
			if (log.isWarnEnabled()) {
				log.warn("Input Element for " + HandlerConfig.class
						+ " can not be null, we ignore this one.");
			}
			return null;
		}

		if (!"handler".equals(pEle.getName())) {
			if (log.isWarnEnabled()) {
				log.warn("Input Element for " + HandlerConfig.class
						+ " must named by:" + "handler");
			}
			return null;
		}

		String tId = pEle.attributeValue("id");
		String tOnEventStr = pEle.attributeValue("onEvent");
		String tOnExStr = pEle.attributeValue("onException");
		// The value must match an OnEventType value ("begin" or "end") exactly. Otherwise valueOf
		// returns null and the entry is skipped below.
		OnEventType tOnEvent = tOnEventStr == null ? null : OnEventType.valueOf(tOnEventStr);

		// Only a null id is rejected here.
		if (tId == null) {
			if (log.isWarnEnabled()) {
				log.warn("Attribute:" + "id" + " of "
						+ HandlerConfig.class + " can not be empty nor null.");
			}
			return null;
		}

		if (tOnEvent == null) {
			if (log.isWarnEnabled()) {
				log.warn("Attribute:" + "onEvent" + " of "
						+ HandlerConfig.class + " can not be empty nor null.");
			}
			return null;
		}

		// A missing onException attribute defaults to THROW, so a handler failure with no rule
		// configured rolls the call back.
		OnExceptionType tOnEx = tOnExStr == null ? null : OnExceptionType.valueOf(tOnExStr);
		if (tOnEx == null) {
			tOnEx = OnExceptionType.THROW;
		}

		return new HandlerConfig(tId, tOnEvent, tOnEx);
	}

	private ProcessPlugIn generateProcessPlugIn(Element pEle, int pCount) {
		return null;
	}

	private WorkItemPlugIn generateWorkItemPlugIn(Element pEle, int pCount) {
		return null;
	}
	
	/**
	 * Holds only the eight primitive keywords; any other paramTypes name is resolved with
	 * Class.forName.
	 */
	private static Map<String, Class> iniPrimitiveTypeClassMap(){
		Map<String,Class> tMap = new HashMap<String,Class>();
			 tMap.put("boolean", Boolean.TYPE);
			 tMap.put("char"   , Character.TYPE);
			 tMap.put("byte"   , Byte.TYPE);
			 tMap.put("short"  , Short.TYPE);
			 tMap.put("int"    , Integer.TYPE);
			 tMap.put("long"   , Long.TYPE);
			 tMap.put("float"  , Float.TYPE);
			 tMap.put("double" , Double.TYPE);
			 
		return tMap;
	}

}
