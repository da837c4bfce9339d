/*
 * Calls one method on an EJB session bean that a SessionBeanApplication describes, and writes the
 * method's result back into the caller's value list. invoke looks up the home object by JNDI,
 * narrows it unless the call is local, and calls its no-argument create by reflection to get the
 * bean. It then builds argument types and values from the IN and IN_OUT formal parameters in index
 * order, calls the named method reflectively, and stores the result at the single OUT or IN_OUT
 * position. getInvokeParameterTypes and getReturnValueType both read the same formal-parameter
 * collection. pParamsValueList is both input and output; it is indexed from 0 while parameter
 * indexes start at 1, and an IN_OUT parameter's input value is replaced by the return value.
 */
package com.welrivel.nana.services.tool_agent;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.app.SessionBeanApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.services.listreader.enumTypes.PrimitiveBasicType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * 用于调用特定的AppType类型是SessionBean的Application
 */
public class SessionBeanToolAgent extends AbstractToolAgent {

    /**
     * Holds the shared instance; getInstance sets it lazily on its first call.
     */
    public static SessionBeanToolAgent toolAgent;
    // Log Message发送工具
    private static NaNaLog log = NaNaLogFactory.getLog(SessionBeanToolAgent.class);

    /**
     * Private, so instances can only be obtained through getInstance.
     */
    private SessionBeanToolAgent() {
    }


    /**
     * Synchronized on the class, so concurrent first calls still create only one instance; every
     * later call returns that same object.
     */
    public synchronized static SessionBeanToolAgent getInstance() {
        if (toolAgent == null) {
            toolAgent = new SessionBeanToolAgent();
        }
        return toolAgent;
    }

    /**
     * 用于调用每一个具体的SessionBeanApplication. <BR>
     * 此方法根据pAppDefinition所描述的Session Bean，在其指定
     * 的服务器上，调用其相应的方法，并且把执行结果填充到pParamsValueList的指定位置。<BR>
     * pParamsTypeList和pParamsValueList中的元素是按照从0开始的。<BR>
     * 因为Application中的FormalParameter的Index属性是从1开始的。
     *
     * @param pAppDefinition Application的定义
     * @param pParamsTypeList 参数类型列表
     * @param pParamsValueList 参数值列表，返回值也填充到其中。
     * @throws FailToInvokeAppException 如果调用失败
     */
    @Override
    public void invoke(
        ApplicationDefinition pAppDefinition,
        List pParamsTypeList,
        List pParamsValueList)
        throws FailToInvokeAppException {

        ///////////////////////////////////////////////////////////////////////////
        // 输入参数的检查
        ///////////////////////////////////////////////////////////////////////////
        if (pAppDefinition == null) {
            log.error("The argument 'pAppDefinition' cannot be null.");
            throw new IllegalArgumentException("The argument 'pAppDefinition' cannot be null.");
        }
        // Required because the cast below and every later step read
        // SessionBeanApplication-specific properties.
        if (!(pAppDefinition instanceof SessionBeanApplication)) {
            log.error("The argument 'pAppDefinition' must be SessionBeanApplication.");
            throw new IllegalArgumentException("The argument 'pAppDefinition' must be SessionBeanApplication.");
        }

        ///////////////////////////////////////////////////////////////////////////
        // 初期化
        ///////////////////////////////////////////////////////////////////////////
        SessionBeanApplication tSessionBeanApp = (SessionBeanApplication) pAppDefinition;

        //代表返回值的Object，找到其对应的Index之后，保存回去。
        Object tReturnObject = null;

        //以下的两个分别代表的是Home对象 和 Remote对象，search以及create的顺序，
        Object tHomeObjStub = null;
        Object tRemoteObjStub = null;

        ///////////////////////////////////////////////////////////////////////////
        // 创建远程对象
        ///////////////////////////////////////////////////////////////////////////
        Context tContext = null;
        Object tRef;
        try {
            // A NamingException from either building the context or the JNDI lookup is wrapped as
            // FailToInvokeAppException.
            tContext = tSessionBeanApp.getInitialContext();
            tRef = tContext.lookup(tSessionBeanApp.getJndiName());
        } catch (NamingException e) {
            throw new FailToInvokeAppException("fetch HomeObject error.", e);
        }
        
        //如果是local调用，则直接使用。
        if (tSessionBeanApp.isLocalInvoke()) {
            // For a local invocation the looked-up reference is already the home object, so no
            // narrowing is done.
            tHomeObjStub = tRef;
        } else {
            //如果不是local调用，则需要narrow
            String tHomeClassName = tSessionBeanApp.getHomeClassName();
            Class tHomeClass = null;
            try {
                // The home interface class must be loadable here, because narrow needs the Class
                // object to convert the remote reference.
                tHomeClass = Class.forName(tHomeClassName);
            } catch (ClassNotFoundException e) {
                throw new FailToInvokeAppException("Cannot load class. className:" + tHomeClassName, e);
            }
            // narrow converts the looked-up remote reference into an object assignable to the home
            // interface, so create can be found on it.
            tHomeObjStub = PortableRemoteObject.narrow(tRef, tHomeClass);
        }

        //调用Home对象的create方法
        try {
            // A null parameter-type array is treated as empty, so this finds a public no-argument
            // create; any failure, including an exception thrown inside create, is wrapped as
            // FailToInvokeAppException.
            java.lang.reflect.Method tMethodHome = tHomeObjStub.getClass().getMethod("create", null);
            tRemoteObjStub = tMethodHome.invoke(tHomeObjStub, null);
        } catch (Exception e) {
            throw new FailToInvokeAppException("create SessionBean fail.", e);
        }

        ///////////////////////////////////////////////////////////////////////////
        // 得到应该调用的方法的参数类型，参数值，以及返回值的类型
        ///////////////////////////////////////////////////////////////////////////

        //遍历此Application的每一个FormalParameter，检查其是不是Input的参数。如果是的话，则加到列表中去。
        //FormalParameter的Index属性表示其参数的顺序。

        Collection tCollFormalParameters = tSessionBeanApp.getFormalParameters();

        //找到应该调用的方法的入参的类型列表。
        Iterator tIterFormalParameters = tCollFormalParameters.iterator();
        // A TreeMap keyed by Integer index, so iterating its keys yields ascending index order,
        // and that order becomes the argument order. For example, IN parameters with indexes 3 and
        // 1 become arguments [value of 1, value of 3].
        TreeMap tInputParamTreeMap  = this.getInvokeParameterTypes(tCollFormalParameters);

        //找到返回值的类型。最多只能有一个。
        //返回值应该是pParamsValueList里面的index。
        Map tReturnTypeMap = this.getReturnValueType(tCollFormalParameters);

        //存放实际的参数类型以及值
        Class[] tInputParamTypes = null;
        Object[] tInputParamValues = null;
        //FormInstance变量
        IFormInstance[] tInputParamValuesIFormInstance = null;
        // With no input parameters both arrays stay null, so getMethod looks for a no-argument
        // method and invoke passes no arguments.
        if (tInputParamTreeMap.size() > 0) {
            tInputParamTypes = new Class[tInputParamTreeMap.size()];
            tInputParamValues = new Object[tInputParamTreeMap.size()];

            //从这个TreeMap所存储的参数类型所指定的元素去填充参数类型数组以及参数值数组。
            Iterator tIterParamIndex = tInputParamTreeMap.keySet().iterator();
            int tCounter = 0;
            while (tIterParamIndex.hasNext()) {
                // Keys are 1-based parameter indexes, so the value is read at index minus one. For
                // example, index 2 reads pParamsValueList.get(1).
                Integer tIndexValue = (Integer) tIterParamIndex.next();
                IDataType tDataType = (IDataType) tInputParamTreeMap.get(tIndexValue);
                if (tDataType instanceof BasicType) {
                    BasicType tBasicType = (BasicType) tDataType;
                    BasicTypeType tBasicTypeType = tBasicType.getType();
                    /*
                     * 由于类型检查严格，因此，约定：
                     * BasicType的参数，直接赋值一个Java Bean即可
                     * 也就是说，XPDL的客户端部分，负责把参数值填充一个Java Bean。
                     */
                    if (tBasicTypeType.equals(BasicTypeType.BOOLEAN)) {
                        // The class is loaded by the name PrimitiveBasicType gives. getMethod
                        // matches parameter types exactly, so the bean method must declare exactly
                        // this class. The other basic-type branches follow the same pattern.
                        String tClassName = PrimitiveBasicType.BOOLEAN.toString();
                        try {
                            Class tClass = Class.forName(tClassName);
                            tInputParamTypes[tCounter] = tClass;
                            //由于要使用反射机制，因此这里只能传递包装类。
                            //注意 参数 ，数组是从0开始的，而Application内部的Index都是从1开始的。
                            tInputParamValues[tCounter] = pParamsValueList.get(tIndexValue.intValue() - 1);
                        } catch (ClassNotFoundException e) {
                            throw new FailToInvokeAppException("Cannot load class. Class: " + tClassName, e);
                        }
                    } else if (tBasicTypeType.equals(BasicTypeType.DATETIME)) {
                        String tClassName = PrimitiveBasicType.DATE.toString();
                        try {
                            Class tClass = Class.forName(tClassName);
                            tInputParamTypes[tCounter] = tClass;
                            tInputParamValues[tCounter] = pParamsValueList.get(tIndexValue.intValue() - 1);
                        } catch (ClassNotFoundException e) {
                            throw new FailToInvokeAppException("Cannot load class. Class: " + tClassName, e);
                        }
                    } else if (tBasicTypeType.equals(BasicTypeType.FLOAT)) {
                        String tClassName = PrimitiveBasicType.FLOAT.toString();
                        try {
                            Class tClass = Class.forName(tClassName);
                            tInputParamTypes[tCounter] = tClass;
                            tInputParamValues[tCounter] = pParamsValueList.get(tIndexValue.intValue() - 1);
                        } catch (ClassNotFoundException e) {
                            throw new FailToInvokeAppException("Cannot load class. Class: " + tClassName, e);
                        }
                    } else if (tBasicTypeType.equals(BasicTypeType.INTEGER)) {
                        String tClassName = PrimitiveBasicType.INTEGER.toString();
                        try {
                            Class tClass = Class.forName(tClassName);
                            tInputParamTypes[tCounter] = tClass;
                            tInputParamValues[tCounter] = pParamsValueList.get(tIndexValue.intValue() - 1);
                        } catch (ClassNotFoundException e) {
                            throw new FailToInvokeAppException("Cannot load class. Class: " + tClassName, e);
                        }
                    } else if (tBasicTypeType.equals(BasicTypeType.STRING)) {
                        String tClassName = PrimitiveBasicType.STRING.toString();
                        try {
                            Class tClass = Class.forName(tClassName);
                            tInputParamTypes[tCounter] = tClass;
                            tInputParamValues[tCounter] = pParamsValueList.get(tIndexValue.intValue() - 1);
                        } catch (ClassNotFoundException e) {
                            throw new FailToInvokeAppException("Cannot load class. Class: " + tClassName, e);
                        }
                    } else {
                        // Other basic types are rejected with an unwrapped
                        // IllegalArgumentException rather than FailToInvokeAppException.
                        throw new IllegalArgumentException(
                            "Not support BasicType parameter Type. Type:" + tBasicTypeType);
                    }
                } else if (tDataType instanceof FormType) {
                    // Form arguments are first declared as the IFormInstance interface; the catch
                    // below retries with FormInstance if no method has that signature.
                    Class tClass = IFormInstance.class;
                    tInputParamTypes[tCounter] = tClass;
                    tInputParamValues[tCounter] = pParamsValueList.get(tIndexValue.intValue() - 1);
                } else {
                    throw new IllegalArgumentException("Not support DataType parameter Type. Type:" + tDataType);
                }
                // tCounter is the array position, independent of the parameter index. Indexes 1
                // and 3 therefore fill positions 0 and 1 with no gap.
                tCounter++;
            }
        }

        ///////////////////////////////////////////////////////////////////////////
        // 根据方法名、参数类型，以及参数值，用Java反射机制远程调用，
        ///////////////////////////////////////////////////////////////////////////
        java.lang.reflect.Method tMethodRemote = null;
        try {
            log.debug("Method Name :" + tSessionBeanApp.getMethodName());
            log.debug("RemoteObjStub :" + tRemoteObjStub.getClass());
            try {
                tMethodRemote =
                    tRemoteObjStub.getClass().getMethod(tSessionBeanApp.getMethodName(), tInputParamTypes);

                // getMethod finds only public methods with these exact parameter types. An
                // exception thrown by the bean method arrives as InvocationTargetException and is
                // handled by the outer catch.
                tReturnObject = tMethodRemote.invoke(tRemoteObjStub, tInputParamValues);
            } catch (NoSuchMethodException e) {
                // Reached when no method matches the IFormInstance signature, so form argument
                // types are switched to the concrete class.
                log.warn("Fail to involk method with IFormInstance, try to involk with FormISnstance.");
                //如果找不到方法，则把表单参数的类型改为FormInstance再调用
                if (tInputParamValues != null && tInputParamValues.length > 0) {
                    for (int i = 0; i < tInputParamValues.length; i++) {
                        // Only values whose runtime type is FormInstance get their declared type
                        // changed. The cast leaves the value itself unchanged, and null form
                        // values keep IFormInstance.
                        if (tInputParamValues[i] instanceof FormInstance) {

                            tInputParamValues[i] = (FormInstance) tInputParamValues[i];
                            Class tClass = FormInstance.class;
                            tInputParamTypes[i] = tClass;
                        }
                    }
                }

                // If this second lookup also fails, its NoSuchMethodException falls through to the
                // outer catch.
                tMethodRemote =
                    tRemoteObjStub.getClass().getMethod(tSessionBeanApp.getMethodName(), tInputParamTypes);

                tReturnObject = tMethodRemote.invoke(tRemoteObjStub, tInputParamValues);
            }
        } catch (Exception e) {
            // The message carries the method name and the provider URL value to identify the
            // target server.
            throw new FailToInvokeAppException(
                "Invoke SessionBean method fail. method:"
                    + tSessionBeanApp.getMethodName()
                    + ", target IP:"
                    + tSessionBeanApp.getProviderUrlValue(),
                e);
        }

        ///////////////////////////////////////////////////////////////////////////
        // 把结果填入到pParamsValueList中
        ///////////////////////////////////////////////////////////////////////////
        if (tReturnTypeMap.size() == 1) {
            Iterator tIterParamIndex = tReturnTypeMap.keySet().iterator();
            Integer tIndexValue = null;
            // The loop runs once and leaves tIndexValue as the sole key.
            while (tIterParamIndex.hasNext()) {
                tIndexValue = (Integer) tIterParamIndex.next();
            }
            //把返回值填充到每次Application的返回值所指定的位置。
            pParamsValueList.set(tIndexValue.intValue() - 1, tReturnObject);
        }

    }//end of invoke

    /**
     * 得到这个方法在调用的时候 需要的参数的类型，放在一个map里面。
     * 此方法需要传递进来的FormalParameter的集合，从其中找到IN和IN/OUT的参数，把对应的信息放到返回的map中。
     * 返回值Map的Key是orderIndex号，Value是DataType类型
     * @param pFormalParameters FormalParameter集合。
     * @return Map 表示参数、参数类型的关系
     */
    private TreeMap getInvokeParameterTypes(Collection pFormalParameters) {
        // A TreeMap, so the caller receives the parameters sorted by index.
        TreeMap tRtnMap = new TreeMap();
        log.debug("pFormalParameters.size():" + pFormalParameters.size());
        if (pFormalParameters != null && pFormalParameters.size() > 0) {
            Iterator tIterFormalParameters = pFormalParameters.iterator();
            //遍历每一个FormalParameter
            while (tIterFormalParameters.hasNext()) {
                FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters.next();
                log.debug("tFormalParameter:" + tFormalParameter.getOID());

                //找出其中类型为Input或者INOUT的参数，加到TreeMap中去。
                ParameterMode tParameterMode = tFormalParameter.getMode();
                log.debug("tParameterMode:" + tParameterMode);
                // Only IN and IN_OUT parameters are included, so OUT-only parameters never become
                // method arguments.
                if (tParameterMode.equals(ParameterMode.IN) || tParameterMode.equals(ParameterMode.IN_OUT)) {

                    IDataType tDataType = tFormalParameter.getDataType();
                    log.debug("\ttDataType:" + tDataType);
                    int tParamIndex = tFormalParameter.getIndex();
                    log.debug("\ttParamIndex:" + tParamIndex);
                    // If two parameters share an index, the later one replaces the earlier,
                    // leaving one argument for that index.
                    tRtnMap.put(new Integer(tParamIndex), tDataType);
                }
            }
        }
        return tRtnMap;
    }
    /**
     * 得到方法的返回值。
     * 执行的时候，找到application的参数中唯一一个OUT或INOUT的参数。如果存在两个或两个以上，则报错。
     * @param pFormalParameters  FormalParameter集合。
     * @return Map 表示参数、参数类型的关系
     */
    private Map getReturnValueType(Collection pFormalParameters) {
        // Insertion order is irrelevant here, since at most one entry survives the check below.
        HashMap tRtnMap = new HashMap();

        if (pFormalParameters != null && pFormalParameters.size() > 0) {
            Iterator tIterFormalParameters = pFormalParameters.iterator();
            //遍历每一个FormalParameter
            while (tIterFormalParameters.hasNext()) {
                FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters.next();

                //找出其中类型为OUT或者INOUT的参数，加到HashMap中去。
                ParameterMode tParameterMode = tFormalParameter.getMode();
                if (tParameterMode.equals(ParameterMode.OUT) || tParameterMode.equals(ParameterMode.IN_OUT)) {

                    IDataType tDataType = tFormalParameter.getDataType();
                    int tParamIndex = tFormalParameter.getIndex();
                    // Parameters sharing the same index collapse into one entry, so two OUT
                    // parameters with equal indexes still pass the size check.
                    tRtnMap.put(new Integer(tParamIndex), tDataType);
                }
            }
        }

        // More than one distinct return position is rejected, because a reflective call produces
        // only one return value.
        if (tRtnMap.size() > 1) {
            throw new IllegalArgumentException("'pFormalParameters' contain more than one return value.");
        }
        return tRtnMap;
    }


}
