/*
 * Stand-in for outside code that can't be had (the JBoss naming client, org.jnp.interfaces, served by
 * no registry; no JBoss server here either). SessionBeanApplication names this factory for session
 * beans on a JBoss server; this one hands out the naming context of the container this program runs
 * in, so the beans a process definition names are looked up there. Provider URL and credentials are
 * not used.
 */
package org.jnp.interfaces;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class NamingContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable pEnvironment) throws NamingException {
        return new InitialContext();
    }
}
