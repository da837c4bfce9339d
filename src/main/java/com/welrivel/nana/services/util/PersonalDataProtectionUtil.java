/*
 * Produces an HTML notice about personal data protection in Traditional Chinese, Simplified
 * Chinese or English, but only when the EJB property "PersonalDataProtection" is "true" in any
 * letter case. getPerDataProContent decides whether to show it, and getMessage builds the markup
 * from fixed title and body texts held in fields.
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Locale;
import java.util.Properties;

public class PersonalDataProtectionUtil
{

    private static NaNaLog log = NaNaLogFactory.getLog(PersonalDataProtectionUtil.class);

    /**
     * These are fixed title and body texts, one pair per supported language; getMessage picks a
     * pair by locale.
     */
    private String zhMessage_1 = "＜＜個資保護宣告＞＞";

    private String zhMessage_2 = "本文件/系統包含重要之個人資訊或營業秘密，請依所屬權責存取，遵守相關規定謹慎操作使用並妥善保管，以確保權益避免觸法。" +
            "若有違反公司所賦予權責之不當蒐集、處理、利用而造成公司或客戶之任何損害，依公司規定及相關法律辦理。";

    private String cnMessage_1 = "＜＜个资保护宣告＞＞";

    private String cnMessage_2 = "本文件/系统弱者受制与重要之个人资讯或营业秘密，请依所属权责存取，遵守相关规定谨慎操作使用并妥善保管，以确保权益避免触法。" +
            "若有违反公司所赋予权责之不当搜集、处理、利用而造成公司或客户之任何损害，依公司规定及相关法律办理。";

    private String usMessage_1 = "＜＜Declaration of Personal Information Protection＞＞";

    private String usMessage_2 = "The System includes important personal information and trade secrets, " +
            "please access the data based on your authority, be reasonable care of using , preserving  " +
            "and abiding by the rules to prevent damages or infraction of laws. " +
            "Any loss of the company or customers caused by inadequate gathering, processing or " +
            "using that violate authority you are given will be punished by regulations of the company and related laws.";

    public String getPerDataProContent(Locale pLocale)
    {
        String tContent = "";

        Properties tProperties = new Properties();
        try
        {
            // If loading fails, the error is logged and the empty Properties created above is
            // kept, so the lookup below returns null and the result is "".
            tProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB);
        }
        catch (SystemException e)
        {
            log.error("Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.", e);
        }


        if (tProperties.equals(""))
        {
            return "";
        }

        String tInfoSecurity = tProperties.getProperty("PersonalDataProtection");
        // Any value other than "true", ignoring case, yields "", and so does a missing key.
        if (tInfoSecurity != null && tInfoSecurity.toLowerCase().equals("true"))
        {
            tContent = getMessage(pLocale);

        }
        return tContent;
    }

    /**
     * Builds a one-column table with a title row and a body row after a line break. Locale
     * matching uses equals, so only zh_TW and zh_CN select Chinese; "zh" alone or zh_HK fall to
     * English, and a null locale throws NullPointerException.
     */
    private String getMessage(Locale pLocale) {

        StringBuffer tMessage = new StringBuffer();
        tMessage.append("<br />");
        tMessage.append("<table width=\"100%\" align=\"center\" >");
        tMessage.append("<tr>");
        tMessage.append("<td align=\"left\">");
        if (pLocale.equals(Locale.TRADITIONAL_CHINESE))
            tMessage.append(zhMessage_1);
        else if (pLocale.equals(Locale.SIMPLIFIED_CHINESE))
            tMessage.append(cnMessage_1);
        else
            tMessage.append(usMessage_1);
        tMessage.append("</td>");
        tMessage.append("</tr>");
        tMessage.append("<tr>");
        tMessage.append("<td align=\"left\">");
        if (pLocale.equals(Locale.TRADITIONAL_CHINESE))
            tMessage.append(zhMessage_2);
        else if (pLocale.equals(Locale.SIMPLIFIED_CHINESE))
            tMessage.append(cnMessage_2);
        else
            tMessage.append(usMessage_2);
        tMessage.append("</td>");
        tMessage.append("</tr>");
        tMessage.append("</table>");

        return tMessage.toString();
    }
}
