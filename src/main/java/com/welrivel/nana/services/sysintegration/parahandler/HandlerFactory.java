/*
 * Returns one shared handler per tag, creating an UpdateHandler, ReplaceHandler or
 * DataFormIDHandler on the first request and caching it; any other tag yields null and nothing is
 * cached.
 */
package com.welrivel.nana.services.sysintegration.parahandler;

import java.util.HashMap;
import java.util.Map;

public abstract class HandlerFactory {
    /**
     * Filled lazily by getHandler; entries are never removed, so each tag keeps the first handler
     * built for it.
     */
    private static Map HandlerCache = new HashMap();
    
    public static AbsInstanceHandler getHandler(String pTag) {
        AbsInstanceHandler tResult = null;
        Object tObj = HandlerCache.get(pTag);
        if (tObj != null && tObj instanceof AbsInstanceHandler) {
            tResult = (AbsInstanceHandler) tObj;
        }
        else if ("UPDATE_PARA".equals(pTag)) {
            UpdateHandler tHandler = new UpdateHandler();
            HandlerCache.put(pTag, tHandler);
            tResult = tHandler;
        }
        else if ("REPLACE_PARA".equals(pTag)) {
            ReplaceHandler tHandler = new ReplaceHandler();
            HandlerCache.put(pTag, tHandler);
            tResult = tHandler;
        }
        else if ("DATA_FORM_ID".equals(pTag)) {
            DataFormIDHandler tHandler = new DataFormIDHandler();
            HandlerCache.put(pTag, tHandler);
            tResult = tHandler;
        }
        return tResult;
    }
    
}
