/*
 * Base for builders that turn a keyed parameter map into an XML document. Callers fill parameters
 * with putParameter or setParameterList, and subclasses read them through getParaByKey inside
 * produceBasicResultDocument. produceResultString then serializes that DOM without indenting. The
 * class also keeps per-method text descriptions, which are stored only for method names that the
 * runtime subclass itself declares.
 */
package com.welrivel.nana.services.sysintegration.xml;

import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public abstract class AbstractXmlFactory
{
    /** A NaNaLog instance for logging. */
    private NaNaLog log = null;
    /**
     * Created lazily by getParameterList, so it stays null until the first put, clear, containsKey
     * or lookup.
     */
    protected Map ParameterMap = null;
    private Map DescriptionMap = new HashMap();//原理为<MethodName,Description>

    public AbstractXmlFactory()
    {
    }

   private Map getParameterList()
    {
        if (ParameterMap == null) ParameterMap = new HashMap();
        return ParameterMap;
    }

    public void setParameterList(Map pList)
    {
        // The given map is stored as is, so later puts and clearParameter act on the caller's map;
        // passing null just makes the next access create a new empty map.
        ParameterMap = pList;
    }

    public void clearParameter()
    {
        getParameterList().clear();
    }

    public void putParameter(Object pKey,
                             Object pObj)
    {
        getParameterList().put(pKey,pObj);
    }

    public String produceResultString() throws FailToCreateXmlException {
        try {
            // A SystemException from serialization is rethrown as FailToCreateXmlException, with
            // the original as its cause.
            return XmlHelper.getInstance().getXmlStringNoIndenting(produceBasicResultDocument());
        } catch (SystemException ex) {
            throw new FailToCreateXmlException(ex);
        }
    }

   public abstract org.w3c.dom.Document produceBasicResultDocument();

    /**
     * A key mapped to null counts as absent. An absent necessary key throws
     * IllegalArgumentException, while an absent optional key yields an empty String rather than
     * null.
     */
    public Object getParaByKey(Object pKey,boolean isNecessary)
    {
      boolean tGotIt = false;
      Object tObj = null;
      tObj = getParameterList().get(pKey);
      if (tObj != null) tGotIt = true;
      //If Necessary,Throw exception when can not get
      if (!tGotIt && isNecessary)
      {
          throw new IllegalArgumentException("Can not get Necessary Parameter, Key:" +pKey.toString());
      }
      if (!tGotIt ) return "";
      return tObj;
    }

    public boolean containsKey(Object pKey)
    {
        return getParameterList().containsKey(pKey);
    }

    protected NaNaLog getLog()
    {
        if (log == null)
        {
            log = NaNaLogFactory.getLog(this.getClass());
        }
        return log;
    }
    //给WebService的公有方法提供一个描述，也可以用所
    //setDescription(methodName,description)的方式完成对所有方法的描述，
    protected void setDescription(String pMethodName ,String pDes){
        //Check for method's name exactly;
            Method[] tMethods = this.getClass().getDeclaredMethods();
            // getDeclaredMethods lists only the runtime class's own methods, so a name declared
            // only in a superclass stores nothing; overloads simply store the same text again.
            for(int i=0;i<tMethods.length;i++){
                Method tMethod = tMethods[i];
                if(tMethod.getName().equals(pMethodName)){
                    DescriptionMap.put(pMethodName,pDes);
                }
            }
    }

    public String getDescription(String pMethodName){
        Object tResult = DescriptionMap.get(pMethodName);
        if(tResult!=null){
            return tResult.toString();
        }else{
            return "There is no description of this method:"+pMethodName;
        }
    }


}
