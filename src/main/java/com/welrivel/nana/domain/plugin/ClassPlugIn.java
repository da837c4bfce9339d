package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plug-in bound to one target class. Maps each of its methods to the handler configs run on that
 * method's events.
 */
public final class ClassPlugIn extends AbsPlugIn implements Cloneable{
    private static final long serialVersionUID =  1L;
    private Class targetClazz;
    /**
     * Keys are reflected Method objects, matched by Method.equals (declaring class, name,
     * parameter and return types).
     */
    private Map<Method, List<HandlerConfig>> targetMethodMap = new HashMap<Method, List<HandlerConfig>>();

    /**
     * Constructor with a target class, for the purpose of reflection and invocation.
     *
     * @param pTargetClazz target class, for the purpose of reflection and invocation.
     */
    public ClassPlugIn(Class pTargetClazz) {
        super();
        this.targetClazz = pTargetClazz;
    }

    /**
     * Return a cloned object.
     * @return a cloned object.
     */
    public Object clone()
    {
        // Copies each per-method list and every HandlerConfig in it, so changing a handler on the
        // clone leaves this plug-in untouched. Method keys and the target class are shared.
        ClassPlugIn tObj = new ClassPlugIn(this.targetClazz);
        this.cloneAbsMembers(tObj);

        Set<Method> tKeySet = this.targetMethodMap.keySet();
        Iterator it = tKeySet.iterator();
        while (it.hasNext()) {
             Method tMth = (Method)it.next();
             List<HandlerConfig> tHList = this.targetMethodMap.get(tMth);
             List<HandlerConfig> tNewList = new ArrayList<HandlerConfig>();
             for(HandlerConfig tCfg:tHList)
             {
                 tNewList.add((HandlerConfig)tCfg.clone());
             }
             tObj.setMethodHandlers(tMth, tNewList);
        }
        return tObj;        
    }



    /**
     * Return handler configuration objects of a specified method.
     * @param pMethod a method.
     * @param pEventType a event type.
     * @return handlers of a specified method on a specified event type.
     */
    public List<HandlerConfig> getHandlerCfgListByMethod(Method pMethod, OnEventType pEventType) {
        // Never returns null: a null method, or a method without handlers, yields an empty list.
        // The result is a new list, but it holds the stored HandlerConfig objects, not copies.
        if (pMethod != null ) {
            List<HandlerConfig> tList = this.targetMethodMap.get(pMethod);
            if( tList!=null)
            {//filter out handlers not on the given event type.
                List<HandlerConfig> tResult = new ArrayList<HandlerConfig>();
                for(HandlerConfig tCfg:tList)
                {
                    if(tCfg.getOnEvent().equals(pEventType))
                    {
                        tResult.add(tCfg);
                    }
                }
                return tResult;
            }
            else
            {//no handler at all.
                return new ArrayList<HandlerConfig>();
            }
        }
        return new ArrayList<HandlerConfig>();
    }

    /**
     * Set handlers to a specified method.
     * @param pMethod a method.
     * @param pHandlers handlers should be execute on a specified method's invocation.
     */
    public void setMethodHandlers(Method pMethod, List<HandlerConfig> pHandlers) {
        // Replaces any earlier list for the method. The caller's list is kept itself, so later
        // changes to it show here.
        this.targetMethodMap.put(pMethod, pHandlers);
    }

    /**
     * Return target class.
     * @return target class.
     */
    public Class getTargetClazz() {
        return this.targetClazz;
    }

    /**
     * Set target class.
     * @param pTargetClazz target class.
     */
    public void setTargetClazz(Class pTargetClazz) {
        this.targetClazz = pTargetClazz;
    }

    public boolean hasAnyMethods()
    {
        // True once any method is registered, even if its handler list is empty.
        return this.targetMethodMap.size() > 0;
    }

    public Set<HandlerConfig> getAllHandlerConfigs()
    {
        // A HandlerConfig instance registered on several methods appears once.
        Set<HandlerConfig> tResult = new HashSet<HandlerConfig>();
        Collection<List<HandlerConfig>> tCol = this.targetMethodMap.values();
        for(List<HandlerConfig> tList:tCol)
        {
            for(HandlerConfig tCfg:tList)
            {
                tResult.add(tCfg);
            }
        }
        return tResult;
    }

    public String toString()
    {
        StringBuilder tBuilder = new StringBuilder(this.getClass().getSimpleName());
        tBuilder.append(":").append(this.getId());
        // Example: "ClassPlugIn:p1[clazz:a.B, method size:2]".
        tBuilder.append("[clazz:").append(this.targetClazz.getName()).append(", method size:").append(targetMethodMap.size()).append("]");
        return tBuilder.toString();	
    };

    /**
     * Multi-line dump framed by dashed lines. Gives each method's name, parameter types, handler
     * count and each HandlerConfig.
     */
    public String toDetailString()
    {
        StringBuilder tBuilder = new StringBuilder();
        tBuilder.append("--------------------------------------------------------------------------------------").
            append(lineSep);
        tBuilder.append(this.getClass().getSimpleName()).append(":").append(this.getId()).append(lineSep);
        tBuilder.append("   Target Class:").append(this.targetClazz.getName()).append(lineSep);
        tBuilder.append("   Methods:").append(lineSep);
        Set<Method> tMetKeySet = this.targetMethodMap.keySet();
        for (Method tMet:tMetKeySet) {
            tBuilder.append("      Method:").append(tMet.getName()).append(lineSep);
            Class<?>[] tParaTypeAry = tMet.getParameterTypes();
            for(int i=0;i<tParaTypeAry.length;i++)
            {
                Class<?> tParam = tParaTypeAry[i];
                tBuilder.append("         Param:").append(tParam.getName()).append(lineSep);
            }
            List<HandlerConfig> tList = this.targetMethodMap.get(tMet);
            tBuilder.append("      Handlers, size:").append(tList.size()).append(lineSep);
            for(int i=0;i<tList.size();i++)
            {
                HandlerConfig tCfg = tList.get(i);
                tBuilder.append("           Cfg:").append(tCfg).append(lineSep);
            }
            tBuilder.append(lineSep);
        }
        tBuilder.append("--------------------------------------------------------------------------------------").
            append(lineSep);
        return tBuilder.toString();	
    }
}
