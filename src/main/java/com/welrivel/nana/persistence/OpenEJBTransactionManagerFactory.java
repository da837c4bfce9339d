package com.welrivel.nana.persistence;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;

import org.apache.ojb.broker.transaction.tm.TransactionManagerFactory;
import org.apache.ojb.broker.transaction.tm.TransactionManagerFactoryException;

/**
 * <p>
 * Hands OJB the JTA <code>TransactionManager</code> of the embedded OpenEJB container, so the ODMG
 * transactions of {@link PersistentObjectHelper} join the container-managed transaction.
 * Named by <code>JTATransactionManagerClass</code> in OJB.properties.
 * </p>
 */
public class OpenEJBTransactionManagerFactory implements TransactionManagerFactory {
    /** JNDI name the container binds its transaction manager under (beans and plain threads alike). */
    private static final String TRANSACTION_MANAGER_JNDI_NAME = "java:comp/TransactionManager";

    /** The container has one transaction manager, so it is looked up once. */
    private static volatile TransactionManager transactionManager = null;

    /**
     * <p>Returns the container's transaction manager.</p>
     *
     * @return the JTA transaction manager
     * @throws TransactionManagerFactoryException if the lookup fails
     */
    public TransactionManager getTransactionManager() throws TransactionManagerFactoryException {
        if (transactionManager == null) {
            try {
                transactionManager = (TransactionManager) new InitialContext().lookup(TRANSACTION_MANAGER_JNDI_NAME);
            } catch (NamingException e) {
                throw new TransactionManagerFactoryException("Fail to lookup " + TRANSACTION_MANAGER_JNDI_NAME, e);
            }
        }
        return transactionManager;
    }
}
