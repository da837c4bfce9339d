package com.welrivel.nana.services.sysintegration.crm.parahandler;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * HandlerFactory.
 * </p>
 * The logic of determining which handler should be used is in this class.
 * Created handlers are cached by their tag.
 */
public abstract class HandlerFactory {
  private static Map HandlerCache = new HashMap();

  public static AbsInstanceHandler getHandler(String pTag) {
    AbsInstanceHandler tResult = null;
    Object tObj = HandlerCache.get(pTag);
    if (tObj != null && tObj instanceof AbsInstanceHandler)
      tResult = (AbsInstanceHandler) tObj;
    else if ("UPDATE_PARA".equals(pTag)) {
      UpdateHandler tHandler = new UpdateHandler();
      HandlerCache.put(pTag, tHandler);
      tResult = tHandler;
    } else if ("REPLACE_PARA".equals(pTag)) {
      ReplaceHandler tHandler = new ReplaceHandler();
      HandlerCache.put(pTag, tHandler);
      tResult = tHandler;
    } else if ("DATA_FORM_ID".equals(pTag)) {
      DataFormIDHandler tHandler = new DataFormIDHandler();
      HandlerCache.put(pTag, tHandler);
      tResult = tHandler;
    }
    return tResult;
  }
}
