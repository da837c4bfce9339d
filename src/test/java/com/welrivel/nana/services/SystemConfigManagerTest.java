/*
 * Reads the system settings from the remote SystemConfigManager and changes and restores fields,
 * checking what update accepts. A copy is saved only after changeDtoState(ALTERED_STATE); an
 * unmarked copy makes update throw a RemoteException. It also checks several reported properties,
 * the database type and an unknown data access id. The LDAP test stores a set that cannot be read,
 * expects addLdapCfg to throw, then writes the old value back.
 */
package com.welrivel.nana.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.rmi.RemoteException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * System settings through the SystemConfigManager beans.
 */
public class SystemConfigManagerTest {

    private static SystemConfigManager settings;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        settings = ((SystemConfigManagerHome) EJBHomeFactory.getInstance().lookUpHome(SystemConfigManagerHome.class,
                "SystemConfigManager")).create();
    }

    @Test
    public void settingsAreReadAndSaved() throws Exception {
        SystemConfig tConfig = settings.getSystemConfigDTO();
        // The seeded default workflow server id.
        assertEquals("DefaultWorkflowServer", tConfig.getDefaultWorkflowServer().getId());
        String tSender = tConfig.getDefaultSender();
        tConfig.setDefaultSender("SecT-sender@example.com");
        tConfig.changeDtoState(DtoStateType.ALTERED_STATE);
        settings.update(tConfig);
        // Read back through the local bean from ServiceLocator, so the check sees the stored value
        // rather than the object in hand.
        assertEquals("SecT-sender@example.com", ServiceLocator.getInstance().getSystemCfgManagerLocal()
                .getSystemConfigDTO().getDefaultSender());

        // A fresh copy is not marked altered, so update refuses it until its state is set.
        SystemConfig tAgain = settings.getSystemConfigDTO();
        tAgain.setDefaultSender(tSender);
        try {
            settings.update(tAgain);
            fail("a copy not marked altered");
        } catch (RemoteException e) {
            // refused
        }
        tAgain.changeDtoState(DtoStateType.ALTERED_STATE);
        settings.update(tAgain);
        assertEquals(tSender, settings.getSystemConfigDTO().getDefaultSender());
    }

    @Test
    public void propertiesAndDatabaseAreReported() throws Exception {
        // The seeded settings, each returned as a string.
        assertEquals("6", settings.getPasswordLength());
        assertEquals("true", settings.getDenySamePassword());
        assertEquals("0", settings.getPasswordExpriedDuration());
        assertTrue(settings.getServerTimeZone().length() > 0);
        // Compares the database type with ORACLE through isBaseEquals.
        assertTrue(settings.getSysDBType().isBaseEquals(DataBaseType.ORACLE));
        try {
            // An unknown data access id raises NotFoundException.
            settings.findDatabaseCfgs("SecT-none");
            fail("no such data access definition");
        } catch (NotFoundException e) {
            // expected
        }
    }

    @Test
    public void unreadableLdapSettingsAreNotOverwritten() throws Exception {
        SystemConfig tConfig = settings.getSystemConfigDTO();
        // Saved so it can be written back at the end.
        String tLdap = tConfig.getLdapCfgSet();
        tConfig.setLdapCfgSet("SecT-unreadable");
        tConfig.changeDtoState(DtoStateType.ALTERED_STATE);
        settings.update(tConfig);
        SystemConfig tAgain = settings.getSystemConfigDTO();
        try {
            // The stored LDAP set cannot be read, so the add throws, and the set text stays as
            // stored, as the next assert checks.
            tAgain.addLdapCfg("SecT-org", "ldap://localhost:389", "dc=example", "cn=admin", "secret", "uid", false, 1);
            fail("the stored LDAP settings cannot be read");
        } catch (RuntimeException e) {
            // refused
        }
        assertEquals("SecT-unreadable", tAgain.getLdapCfgSet());
        tAgain.setLdapCfgSet(tLdap);
        tAgain.changeDtoState(DtoStateType.ALTERED_STATE);
        settings.update(tAgain);
    }
}
