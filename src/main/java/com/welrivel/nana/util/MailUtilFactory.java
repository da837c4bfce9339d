/*
 * Lazily builds one shared IMailUtil and returns that same object to every later caller. The class
 * name comes from the EJB property table. A failed lookup, a blank name, or a class that cannot be
 * loaded or instantiated all fall back to a new MailUtil.
 */
package com.welrivel.nana.util;

import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class MailUtilFactory {
  private static IMailUtil mailUtil = null;

  private static NaNaLog log = NaNaLogFactory.getLog(MailUtilFactory.class);

  private static final String DEFAULT_MAILUTIL_CLASS_NAME = MailUtil.class
      .getName();

  private MailUtilFactory() {
  }

  /**
   * Synchronized so that concurrent first calls cannot each create an instance. Once the field is
   * set, it is returned without reading the property again.
   */
  public synchronized static IMailUtil getMailUtil() {
    if (MailUtilFactory.mailUtil == null) {
      String tMailUtilClassName = null;

      try {
        tMailUtilClassName = NaNaPropertiesTable.getInstance().getPropertyValue(
            NaNaPropertiesType.EJB, PropertyKey.MAILUTIL_CLASS_NAME);
      } catch (Exception e) {
        if (log.isWarnEnabled()) {
          log.warn("Can not find " + PropertyKey.MAILUTIL_CLASS_NAME
              + " in EJB property file." + "WarnMsg:" + e.toString());
          log.warn("Setting default MailUtil class name:"
              + MailUtilFactory.DEFAULT_MAILUTIL_CLASS_NAME);
        }

        tMailUtilClassName = MailUtilFactory.DEFAULT_MAILUTIL_CLASS_NAME;
      }

      if ((tMailUtilClassName == null)
          || ("".equals(tMailUtilClassName.trim()))) {
        MailUtilFactory.mailUtil = new MailUtil();
      } else {
        try {
          // The named class needs a public no-argument constructor and must implement IMailUtil. A
          // failed cast is caught below, just like a load failure.
          MailUtilFactory.mailUtil = ((IMailUtil) Class.forName(
              tMailUtilClassName).newInstance());
        } catch (Exception e) {
          if (log.isWarnEnabled()) {
            log.warn("Can not new instance for " + tMailUtilClassName
                + ".ErrMsg: " + e.getMessage());
          }
          MailUtilFactory.mailUtil = new MailUtil();
        }
      }
    }
    return MailUtilFactory.mailUtil;
  }
}
