/*
 * Holds two things the list readers share: localized text lookup from a result set row, and the
 * set of comparison operators allowed in generated SQL. getValueByLocale reads a default column
 * and a CLOB column holding a serialized resource bundle. It deserializes the bundle with a
 * conversion class, falling back to an XML helper, and returns the entry for the given key and
 * locale. Each failure along that path returns the default column value instead.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.field_handler.database.IRsrcBundle2StringConversion;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;

public class RsrcBundleListHelper {
	private static RsrcBundleListHelper instance=null;
	private static NaNaLog log = NaNaLogFactory.getLog(RsrcBundleListHelper.class);	
	public static RsrcBundleListHelper getInstance(){
		if(instance==null)
			instance=new RsrcBundleListHelper();
		return instance;
	}
	
	private static Set operatorSet=null;
	/**
	 * Returns null only when the result set or a column name is null; otherwise the default column
	 * is read first, so every later fallback can return it.
	 */
	public String getValueByLocale(Locale pLocale, ResultSet pRs,String pDefaultColumnName,String pBundleColumnName,String pBundleKey) throws SQLException
	{		
		if(pRs==null||pDefaultColumnName==null||pBundleColumnName==null)
		{			
			if(log.isInfoEnabled())log.info("The arguments 'pRs','pDefaultColumnName','pBundleColumnName' can not be null.");
			return null;
		}
		String tBundleContext="",tDefault;
		tDefault=pRs.getString(pDefaultColumnName);
		if(pLocale==null)return tDefault;//not need to localize
		
		try
		{
			// An empty or blank bundle column means no translation is stored. An SQLException
			// while reading it, such as a missing column, also falls back to the default instead
			// of propagating.
			tBundleContext=getClob(pRs,pBundleColumnName);
			if(tBundleContext==null||tBundleContext.trim().equals(""))
			{
				return tDefault;//don't have translation
			}
		}catch(SQLException e)
		{//can not get bundle column from ResultSet
			if(log.isInfoEnabled())
			{
				StringBuffer s=new StringBuffer();
				s.append("Use default ").append(pDefaultColumnName);
				s.append( " due to:can not get '").append(pBundleColumnName).append("' from ResultSet.").append(e);
				log.info(s.toString());
			}
			return tDefault;
		}
				
		boolean isOK=false;
		IRsrcBundleContainer tObj=null;
		try
		{
			IRsrcBundle2StringConversion tNewConvertor=new IRsrcBundle2StringConversion();
			tObj=(IRsrcBundleContainer)tNewConvertor.sqlToJava(tBundleContext);
			isOK=(tObj!=null);
		}catch(ConversionException e)
		{
			isOK=false;
			if(log.isInfoEnabled()) log.info("Can not convert XML into");
		}
		
		// The XML helper is tried when the converter returned null or threw ConversionException;
		// any exception from this second attempt returns the default.
		if(!isOK)
		{
			try
			{
				tObj=(IRsrcBundleContainer)XmlHelper.getInstance().xml2Object(tBundleContext);
			}catch(SystemException e)
			{//can not convert XML into IRsrcBundleContainer obj.
				if(log.isWarnEnabled())
				{
					StringBuffer s=new StringBuffer();
					s.append("Use default ").append(pDefaultColumnName);
					s.append(" due to:can not convert into ").append(IRsrcBundleContainer.class).append(" from String:").		append(tBundleContext);
					log.warn(s.toString());
				}
				return tDefault;
			}catch(ClassCastException e)
			{//can not cast to IRsrcBundleContainer obj.
				if(log.isWarnEnabled())
				{
					StringBuffer s=new StringBuffer();
					s.append("Use default ").append(pDefaultColumnName);
					s.append(" due to:can not cast into ").append(IRsrcBundleContainer.class).append(" from String:").		append(tBundleContext);
					log.warn(s.toString());
				}
				return tDefault;
			}catch(Exception e)
			{
				if(log.isWarnEnabled()) log.warn("Use default " + pDefaultColumnName + " due to:" + e.getMessage());
				return tDefault;
			}			
		}
						
		// A blank translation for the requested key and locale is treated the same as a missing
		// one.
		String tResult=tObj.getString(pBundleKey,pLocale);
		if(tResult==null||tResult.trim().equals(""))
		{
			if(log.isInfoEnabled()) log.info("Use default " + pDefaultColumnName + " due to:can not get " + pBundleKey +" by locale:" + pLocale);
			return tDefault;
		}
		
		return tResult;
	}
	
	public static Set getOperatorSet()
	{
		// Built on first use and then shared by RoleDefinitionListReader and RsrcListReader, which
		// check operators against it before writing them into SQL text.
		if(operatorSet==null)
		{			
		    operatorSet = new HashSet();
		    operatorSet.add("like");
		    operatorSet.add("=");
		    operatorSet.add(">=");
		    operatorSet.add(">");
		    operatorSet.add("<=");
		    operatorSet.add("<");
		    operatorSet.add("<>");		    
		}
		return operatorSet;
	}

	private String getClob(ResultSet rs, String columnId) throws SQLException
    {
        Clob tClob = rs.getClob(columnId);

        // A null CLOB becomes an empty string; otherwise the whole content is read, with JDBC
        // substring positions starting at 1.
        return tClob == null ? "" : tClob.getSubString(1, (int) tClob.length());
    }	

}
