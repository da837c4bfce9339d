package com.welrivel.nana.services.dao.dmm.helper;

import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Wraps the DMM DAOs and services in a {@link java.lang.reflect.Proxy} (when
 * ServiceConfig enables proxying) that passes every call on to the wrapped
 * object, logging the call and its duration at debug level. The proxy
 * implements all interfaces of the object, so callers hold it by interface.
 */
public class ProxyFactory {

    private static final NaNaLog log = NaNaLogFactory.getLog(ProxyFactory.class);

    private static final ProxyFactory instance = new ProxyFactory();

    public static ProxyFactory getInstance() {
        return instance;
    }

    private ProxyFactory() {
    }

    /**
     * @param pTarget the object to wrap
     * @return a proxy implementing all interfaces of pTarget; null for null
     * @throws QRuntimeExcetpion if pTarget implements no interface
     */
    public Object packageByProxy(final Object pTarget) {
        if (pTarget == null) {
            return null;
        }
        Set<Class<?>> tInterfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> tClass = pTarget.getClass(); tClass != null; tClass = tClass.getSuperclass()) {
            for (Class<?> tInterface : tClass.getInterfaces()) {
                tInterfaces.add(tInterface);
            }
        }
        if (tInterfaces.isEmpty()) {
            throw new QRuntimeExcetpion(pTarget.getClass(),
                    OtherExceptionCode.OT_CMN_UNABLE_TO_PROXY_OBJECT_WITHOUT_INTERFACES, null, null,
                    "Unable to create proxy for " + pTarget.getClass().getName()
                            + ", which implements no interface.");
        }
        return Proxy.newProxyInstance(pTarget.getClass().getClassLoader(),
                tInterfaces.toArray(new Class<?>[tInterfaces.size()]), new PassThroughHandler(pTarget));
    }

    /**
     * Calls the same method on the wrapped object; an exception it throws is
     * thrown on unchanged.
     */
    private static class PassThroughHandler implements InvocationHandler {

        private final Object target;

        PassThroughHandler(Object pTarget) {
            this.target = pTarget;
        }

        @Override
        public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
            long tStart = System.currentTimeMillis();
            try {
                return pMethod.invoke(target, pArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } catch (IllegalAccessException e) {
                throw new QRuntimeExcetpion(target.getClass(),
                        OtherExceptionCode.OT_CMN_PORXY_INVOKE_EXCEPTION, null, pMethod.getName(),
                        "Fail to invoke " + pMethod + " through proxy: " + e.getMessage(), e);
            } finally {
                if (log.isDebugEnabled()) {
                    log.debug(target.getClass().getSimpleName() + "." + pMethod.getName() + " took "
                            + (System.currentTimeMillis() - tStart) + "ms");
                }
            }
        }
    }
}
