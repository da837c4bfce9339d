/*
 * Renders exception details and check reports as localized, human-readable text. An exception that
 * carries a code, target, expected value and actual value is split into six text slots, and a
 * caller-supplied MessageFormat pattern joins them. Each value is described with type-specific
 * labels from a common resource bundle, falling back to class names when a key is missing. General
 * check reports are walked recursively, with dotted record indexes and indentation per nesting
 * level. Schema check reports get a fixed layout of sections for tables and columns to add, alter,
 * remove or leave unmodified. Report bundle keys are read without fallback, while common bundle
 * lookups tolerate missing keys.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.report.ICheckRecord;
import com.welrivel.nana.domain.dmm.report.ICheckReport;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Only static fields exist (constants and the logger), so one instance can format any number of
 * exceptions and reports.
 */
public class DefaultRsrcExceptionParser implements IRsrcExceptionParser {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * Keys looked up in the common bundle for slot labels and object-type labels; each lookup
     * falls back to a class-name or fixed label when its key is missing.
     */
    public static final String BUNDLE_KEY_OBJ_MESSAGE           = "MESSAGE";
    public static final String BUNDLE_KEY_OBJ_BIZMODEL          = "TERM_BIZMODEL";
    public static final String BUNDLE_KEY_OBJ_DATATYPE          = "TERM_DATATYPE";
    public static final String BUNDLE_KEY_OBJ_PROPERTY          = "TERM_PROPERTY";
    public static final String BUNDLE_KEY_OBJ_IRDBSCHEMA        = "TERM_TABLE";
    public static final String BUNDLE_KEY_OBJ_ICOLMETADATA      = "TERM_ICOL";
    public static final String BUNDLE_KEY_OBJ_IQDATASOURCE      = "TERM_IQDATASOURCE";
    public static final String BUNDLE_KEY_OBJ_IFORMINSTANCE     = "TERM_IFORMINSTANCE";
    public static final String BUNDLE_KEY_OBJ_DATAOBJECT        = "TERM_DATAOBJECT";
    public static final String BUNDLE_KEY_OBJ_DATABASETYPE       = "TERM_DATABASE_TYPE";
    public static final String BUNDLE_KEY_OBJ_VERSION        = "TERM_VERSION";
    public static final String BUNDLE_KEY_OBJ_CUSTOMQUERY       = "TERM_CUSTOMQUERY";
    public static final String BUNDLE_KEY_OBJ_ERRCODE           = "ERRCODE";
    public static final String BUNDLE_KEY_TITLE_ENUM            = "TITLE_ENUM";
    public static final String BUNDLE_KEY_PATTERN_CLAZZ         = "PATTERN_EXPECTED_CLZ";

    /**
     * Keys of the general check report layout, read from the report bundle without fallback.
     */
    public static final String BUNDLE_KEY_CHK_REPORT_TITLE              = "CHK_REPORT_TITLE";
    public static final String BUNDLE_KEY_CHK_REPORT_LINE_SEPARATOR     = "LINE_SEPARATOR";
    public static final String BUNDLE_KEY_CHK_REPORT_PASSED             = "PASSED";
    public static final String BUNDLE_KEY_CHK_REPORT_UNPASSED           = "UNPASSED";
    public static final String BUNDLE_KEY_CHK_REPORT_ERR_FOUND          = "ERR_FOUND";
    public static final String BUNDLE_KEY_CHK_REPORT_ERR_RECOVERED      = "ERR_RECOVERED";
    public static final String BUNDLE_KEY_CHK_REPORT_ERR_UNRECOVERABLE  = "ERR_UNRECOVERABLE";


    /**
     * Keys of the schema check report layout, read from the report bundle; STATUS is used by both
     * layouts.
     */
    public static final String BUNDLE_KEY_REPORT_SCHEMA_STATUS_ALTERABLE       = "SCHEMA_STATUS_ALTERABLE";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_STATUS_UNALTERABLE     = "SCHEMA_STATUS_UNALTERABLE";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_STATUS_NEW             = "SCHEMA_STATUS_NEW";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_STATUS_EQUALS          = "SCHEMA_STATUS_EQUALS";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_TITLE                   = "SCHEMA_TERM_SCHEMA_CHK_RPT";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_COUNT_ALTERABLE            = "SCHEMA_COUNT_ALTERABLE";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_COUNT_UNALTERABLE          = "SCHEMA_COUNT_UNALTERABLE";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_COLS_TO_ADD                   = "SCHEMA_COLS_TO_ADD";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_COLS_TO_ALTER                 = "SCHEMA_COLS_TO_ALTER";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_COLS_TO_REMOVE                = "SCHEMA_COLS_TO_REMOVE";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_COLS_UNMODIFIABLE             = "SCHEMA_COLS_UNMODIFIABLE";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_TABLES_TO_ADD                  = "SCHEMA_TABLES_TO_ADD";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_TABLES_TO_REMOVE               = "SCHEMA_TABLES_TO_REMOVE";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_PATTERN_COLS_UNALTERABLE   = "SCHEMA_PATTERN_COLS_UNALTERABLE";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_PATTERN_COLS_ALTERABLE     = "SCHEMA_PATTERN_COLS_ALTERABLE";
    public static final String BUNDLE_KEY_REPORT_SCHEMA_LINE_SEPARATOR             = "SCHEMA_LINE_SEPARATOR";
    public static final String BUNDLE_KEY_REPORT_STATUS            = "STATUS";
    public static final String BUNDLE_KEY_REPORT_SUMMARY           = "RPT_SUMMARY";
    public static final String BUNDLE_KEY_REPORT_TARGET            = "RPT_TARGET";
    /**
     * Spaces of indent added per nesting level of a general check report.
     */
    private static int INDENT_SPACE_COUNT = 3;
  private  static NaNaLog log = NaNaLogFactory.getLog(DefaultRsrcExceptionParser.class);

    /**
     * this method will convert check report into
     * a summarized message of all check records.
     * pRptBundle holds the report keys,
     * pBundleUsedInReport maps exception codes to message patterns,
     * pCmnBundle holds the common indicator keys.
     **/
    public String reportToMessage(ICheckReport pReport,
                                  ResourceBundle pRptBundle,
                                  ResourceBundle pCmnBundle,
                                  String pLineWarp,
                                  Map<String, String> pBundleUsedInReport,
                                  String pDefaultPattern) {
        // A null report yields an empty string. Schema reports use their own fixed layout, which
        // ignores pBundleUsedInReport and pDefaultPattern. All other reports start as the root at
        // level 0 with index prefix "0".
        if (pReport == null)
            return "";
        if (pReport instanceof SchemaCheckReport) {
            StringBuilder tStr = reportToMessageInner((SchemaCheckReport)pReport, pRptBundle
                                                      ,pCmnBundle, pLineWarp);
            return tStr.toString();
        } else {  //general one goes to here.
            StringBuilder tStr = reportToMessageInner(pReport, pRptBundle, pCmnBundle
                                                      ,pLineWarp, pBundleUsedInReport, pDefaultPattern, true, 0, "0");
            return tStr.toString();
        }
    }

    /**
     * Entry point for a single exception: a null line wrap becomes empty and the indent starts
     * empty; the private overload builds the six slots.
     */
    public String[] toMessageAry(IExceptionCodeThrowable pExThrowable,
                                 ResourceBundle pCmnBundle,
                                 String pLineWarp,
                                 String pHeader,
                                 String pFooter, boolean isDefault) {
        if (pLineWarp == null)
            pLineWarp ="";
        return toMessageAry(pExThrowable, pCmnBundle, pLineWarp, pHeader, pFooter, isDefault, "");
    }
    /**
     * Produces the six MessageFormat arguments for one exception record. pExThrowable and its
     * exception code must be non-null, since both are dereferenced directly.
     */
    private String[] toMessageAry(IExceptionCodeThrowable pExThrowable,
                                  ResourceBundle pCmnBundle,
                                  String pLineWarp,
                                  String pHeader,
                                  String pFooter, boolean isDefault,
                                  String pIdent) {
        String[] tAry = new String[6];
        String tERCodeMsg ="";
        // A missing key makes getString throw MissingResourceException, which is swallowed so the
        // label stays empty; a null bundle skips the lookup and gives the same result.
        if (pCmnBundle != null)
           try {
             tERCodeMsg  = pCmnBundle.getString(BUNDLE_KEY_OBJ_ERRCODE);
           } catch (Exception e) {}

        // Slot {0}: header, error code label, code text, footer.
        String tA0= pHeader + tERCodeMsg + pExThrowable.getExceptionCode().toString() + pFooter;
        // With a record-specific pattern (isDefault false), slots 0 and 4 start on a new line
        // indented by pIdent so they line up under the numbered record text. With the default
        // pattern, line breaks come from the footer instead.
        if (!isDefault)
            tAry[0]= pLineWarp+pIdent + tA0;
        else
            tAry[0]= tA0;
        // Slots 1 to 3 describe target, expected and actual values through the wrapping overload,
        // so arrays, collections and enums come out as multi-line lists.
        tAry[1] = objectToMessage(pExThrowable.getTarget(),pLineWarp,pCmnBundle, pHeader, pFooter).toString();
        tAry[2] = objectToMessage(pExThrowable.getExpectedValue(), pLineWarp,  pCmnBundle, pHeader, pFooter).toString();
        tAry[3] = objectToMessage(pExThrowable.getActualValue(), pLineWarp,  pCmnBundle, pHeader, pFooter).toString();
        // Only implementations that are also a Throwable have a message to show; otherwise slot 4
        // is empty, so a pattern using {4} still formats.
        if (pExThrowable instanceof Throwable) {
            String tDMsgMsg = "";
            if (pCmnBundle != null)
               try {
                 tDMsgMsg = pCmnBundle.getString(BUNDLE_KEY_OBJ_MESSAGE);
               } catch (Exception e) {}
            String tA4= pHeader + tDMsgMsg + ((Throwable)pExThrowable).getMessage() + pFooter;
            if (!isDefault)
                tAry[4]= pLineWarp+pIdent + tA4;
            else
                tAry[4]=tA4;
        } else
            tAry[4]="";
        // Slot 5 is the implementing class's simple name plus the footer, e.g. a class named
        // SchemaException gives "SchemaException" followed by the footer.
        tAry[5] = pExThrowable.getClass().getSimpleName()+pFooter;
        return tAry;
    }

    //util methods
    private StringBuilder objectToMessage(Object pValue, ResourceBundle pCmnBundle) {
        // Describes one value as a label plus its identifying name, taking the first matching
        // branch in this fixed order; an object implementing several of these types is shown by
        // the earliest one. Labels come from pCmnBundle, and a null bundle or missing key falls
        // back to the simple class name plus a colon. Null renders as " NULL ".
        StringBuilder tTemp= new StringBuilder();
        // Strings are shown verbatim with no label. Testing String before null is harmless because
        // instanceof is false for null.
        if (pValue instanceof String)
            tTemp.append(pValue.toString());
        else if (pValue == null)
            tTemp.append(" NULL ");
        else if (pValue instanceof Property) {
            Property tProp = (Property)pValue;
            String tTerm =null;
            if (pCmnBundle!=null)
                try { tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_PROPERTY);} catch (Exception e) {}
            if (tTerm == null)
                tTerm = pValue.getClass().getSimpleName()+":";
            tTemp.append(tTerm).append(tProp.getName());
            // The property's type is rendered recursively through the Type branch and put in
            // parentheses. E.g. property amount of a data type named Decimal gives the property
            // label, amount, then "(" plus the data type label plus "Decimal)".
            if (tProp.getType()!=null) {
                 StringBuilder tMStr = objectToMessage(tProp.getType(), pCmnBundle);
                 tTemp.append ("(").append(tMStr).append(")");
            }

        }  else if (pValue instanceof  Type) {
            String tTerm =null;
            if (pCmnBundle!=null)
                try {
                    // Data types and business-model types get different labels, chosen by
                    // isDataType().
                    if (((Type)pValue).isDataType())
                        tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_DATATYPE);
                     else
                        tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_BIZMODEL);
                } catch (Exception e) {}
            if (tTerm == null)
                tTerm = pValue.getClass().getSimpleName()+":";
            tTemp.append(tTerm).append(((Type)pValue).getName());
        } else if (pValue instanceof IRDBSchema) {
            String tTerm =null;
            if (pCmnBundle!=null)
                try { tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_IRDBSCHEMA);} catch (Exception e) {}
            if (tTerm == null)
                tTerm = pValue.getClass().getSimpleName()+":";
            tTemp.append(tTerm).append(((IRDBSchema)pValue).getTableName());
        } else if (pValue instanceof IColMetaData) {
            IColMetaData tCol = (IColMetaData)pValue;
            String tTerm =null;
            if (pCmnBundle!=null)
                try { tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_ICOLMETADATA);} catch (Exception e) {}
            if (tTerm == null)
                tTerm = pValue.getClass().getSimpleName()+":";
            tTemp.append(tTerm).append(tCol.getColumnName());
            // The owning table is appended only when its name is known; its fallback label is the
            // literal "TABLE:" rather than a class name.
            if (tCol.getTableName()!= null) {
                String tTableTerm =null;
                if (pCmnBundle!=null)
                    try { tTableTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_IRDBSCHEMA);} catch (Exception e) {}
                if (tTableTerm == null)
                    tTableTerm = "TABLE:";
                tTemp.append("(").append(tTableTerm).append(tCol.getTableName()).append(")");
            }
        } else if (pValue instanceof Class) {
            // PATTERN_EXPECTED_CLZ is a MessageFormat pattern that receives the fully qualified
            // class name as {0}. A missing key or an invalid pattern drops to the plain English
            // fallback.
            if (pCmnBundle!=null)
                try {
                    String tTerm = pCmnBundle.getString(BUNDLE_KEY_PATTERN_CLAZZ);
                    tTerm= MessageFormat.format(tTerm,((Class)pValue).getName());
                    tTemp.append(tTerm);
                } catch (Exception e) {
                    tTemp.append(" an instance of Class:").append(((Class)pValue).getName());
                }
            else
                tTemp.append(" an instance of Class:").append(((Class)pValue).getName());
        } else if (pValue instanceof IQDataSource) {
            String tTerm =null;
            if (pCmnBundle!=null)
                try { tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_IQDATASOURCE);} catch (Exception e) {}
            if (tTerm == null)
                tTerm = pValue.getClass().getSimpleName()+":";
            tTemp.append(tTerm).append(((IQDataSource)pValue).getDsId());
        } else if (pValue instanceof IFormInstance) {
            String tTerm =null;
            if (pCmnBundle!=null)
                try { tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_IFORMINSTANCE);} catch (Exception e) {}
            // The fallback label is empty here because the simple class name is appended anyway.
            // E.g. a class OrderForm with form ID F01 and no bundle label gives "OrderForm-F01".
            if (tTerm == null)
                tTerm = "";
            tTemp.append(tTerm).append(pValue.getClass().getSimpleName())
                 .append('-').append(((IFormInstance)pValue).getFormID());
            String tOID = ((IFormInstance)pValue).getOID();
            // The OID is added in parentheses only when it is non-null and not blank; the data
            // object, custom query and persistent object branches use the same rule.
            if (tOID != null && tOID.trim().length()>0)
                tTemp.append("(").append(tOID).append(")");
        } else if (pValue instanceof AbsDataObject) {
            String tTerm =null;
            if (pCmnBundle!=null)
                try { tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_DATAOBJECT);} catch (Exception e) {}
            if (tTerm == null)
                tTerm = pValue.getClass().getSimpleName()+":";
            tTemp.append(tTerm).append(((AbsDataObject)pValue).getType().getName());
            String tOID = ((AbsDataObject)pValue).getOID();
            if (tOID != null && tOID.trim().length()>0)
                tTemp.append("(").append(tOID).append(")");
        } else if (pValue instanceof CustomQuery) {
            String tTerm =null;
            if (pCmnBundle!=null)
                try { tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_CUSTOMQUERY);} catch (Exception e) {}
            if (tTerm == null)
                tTerm = pValue.getClass().getSimpleName()+":";
            tTemp.append(tTerm).append(((CustomQuery)pValue).getQueryId());
            String tOID = ((CustomQuery)pValue).getOID();
            if (tOID != null && tOID.trim().length()>0)
                tTemp.append("(").append(tOID).append(")");
        } else if (pValue instanceof DataBaseType) {
            String tTerm =null, tVerTerm=null;
            if (pCmnBundle!=null)
                try {
                   // Both terms are read in one try block. The "Ver-" fallback is applied
                   // whenever the version term is missing.
                   tTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_DATABASETYPE);
                   tVerTerm = pCmnBundle.getString(BUNDLE_KEY_OBJ_VERSION);
                } catch (Exception e) {}
            if (tTerm == null) {
                tTerm = pValue.getClass().getSimpleName()+":";
                tVerTerm="Ver-";
            }
            if (tVerTerm == null)
                tVerTerm="Ver-";
            // E.g. a DmmDbType with value X and version 12, and no version label available,
            // renders as the type label, X, then "(Ver-12)". A null or blank version adds nothing,
            // and a DataBaseType that is not a DmmDbType never shows a version.
            tTemp.append(tTerm).append(((DataBaseType)pValue).getValue());
            if (pValue instanceof DmmDbType) {
               if (((DmmDbType)pValue).getVersion() != null
                      && ((DmmDbType)pValue).getVersion().trim().length()>0)
                  tTemp.append("(").append(tVerTerm).append(((DmmDbType)pValue).getVersion()).append(")");
            }
        } else if (pValue instanceof PersistentObject) {
            // Persistent objects not matched by an earlier branch get no bundle label, only the
            // simple class name and OID.
            tTemp.append(pValue.getClass().getSimpleName());
            String tOID = ((PersistentObject)pValue).getOID();
            if (tOID != null && tOID.trim().length()>0)
                tTemp.append("(").append(tOID).append(")");
        } else {
            // Any other value is shown through its own toString().
            tTemp.append(pValue.toString());
        }
        return tTemp;
    }
    /**
     * Wraps a value's description between pHeader and pFooter and expands multi-valued inputs into
     * lines separated by pLineWarp. A null value produces only header and footer, unlike the
     * single-value overload, which writes " NULL ".
     */
    private StringBuilder objectToMessage(Object pValue, String pLineWarp,
                                          ResourceBundle pCmnBundle,
                                          String pHeader, String pFooter) {
        String tLinSep = pLineWarp, tBlankToAdd="   ";
        StringBuilder tTemp= new StringBuilder();
        tTemp.append(pHeader);
        if (pValue != null) {
            // Object arrays and collections are listed one element per line, each indented three
            // spaces and described by the single-value overload. E.g. a list of "a" and "b" with
            // no bundle gives the title " one of listed values:", then "   a" and "   b" on
            // separate lines. Object[] matches every array of references, so only primitive arrays
            // reach the isArray branch below.
            if (pValue instanceof Object[] || pValue instanceof Collection) {
                String tTerm =null;
                if (pCmnBundle!=null)
                  try { tTerm = pCmnBundle.getString(BUNDLE_KEY_TITLE_ENUM);} catch (Exception e) {}
                if (tTerm == null) tTerm =" one of listed values:";
                tTemp.append(tTerm) .append(tLinSep);
                Object[] tIt = null;
                if (pValue instanceof Object[])
                    tIt =  (Object[]) pValue;
                else
                   tIt = ((Collection)pValue).toArray();
                for (Object tValue : tIt) {
                    StringBuilder tValueStr = objectToMessage(tValue, pCmnBundle);
                    tTemp.append(tBlankToAdd).append(tValueStr).append(tLinSep);
                }
            } else if (pValue.getClass().isEnum()) {
                String tTerm =null;
                if (pCmnBundle!=null)
                    try { tTerm = pCmnBundle.getString(BUNDLE_KEY_TITLE_ENUM);} catch (Exception e) {}
                if (tTerm == null) tTerm =" one of listed values:";
                tTemp.append(tTerm).append(tLinSep);
                Field[] tFields = pValue.getClass().getFields();
                for (int i=0; i<tFields.length;i++) {
                    if (i>0)
                       tTemp.append(", ");
                    tTemp.append(tFields[i].getName());
                }
                tTemp.append(tLinSep);
            } else if (pValue.getClass().isArray()){
                Class tCls = pValue.getClass();
                boolean isRec = false;
                // isAssignableFrom against a primitive array class is true only for that exact
                // class, so at most one of these blocks runs. Each writes the wrapper type name,
                // then the elements comma separated, e.g. int[]{1,2,3} gives "Integer", a wrap,
                // "1, 2, 3" and another wrap.
                if (tCls.isAssignableFrom(int[].class)) {
                    tTemp.append(Integer.class.getSimpleName()).append(tLinSep);
                    for (int i=0; i<((int[])pValue).length; i++) {
                      if (i>0)
                        tTemp.append(", ");
                      tTemp.append(((int[])pValue)[i]);
                    }
                     tTemp.append(tLinSep);
                    isRec=true;
                }
                if (tCls.isAssignableFrom(float[].class)) {
                    tTemp.append(Float.class.getSimpleName()).append(tLinSep);
                    for (int i=0; i<((float[])pValue).length; i++) {
                      if (i>0)
                        tTemp.append(", ");
                      tTemp.append(((float[])pValue)[i]);
                    }
                    tTemp.append(tLinSep);
                    isRec=true;
                }
                if (tCls.isAssignableFrom(double[].class)) {
                    tTemp.append(Double.class.getSimpleName()).append(tLinSep);
                    for (int i=0; i<((double[])pValue).length; i++) {
                      if (i>0)
                        tTemp.append(", ");
                      tTemp.append(((double[])pValue)[i]);
                    }
                    tTemp.append(tLinSep);
                    isRec=true;
                }
                if (tCls.isAssignableFrom(long[].class)) {
                    tTemp.append(Long.class.getSimpleName()).append(tLinSep);
                    for (int i=0; i<((long[])pValue).length; i++) {
                      if (i>0)
                        tTemp.append(", ");
                      tTemp.append(((long[])pValue)[i]);
                    }
                    tTemp.append(tLinSep);
                    isRec=true;
                }
                if (tCls.isAssignableFrom(boolean[].class)) {
                    tTemp.append(Boolean.class.getSimpleName()).append(tLinSep);
                    for (int i=0; i<((boolean[])pValue).length; i++) {
                      if (i>0)
                        tTemp.append(", ");
                      tTemp.append(((boolean[])pValue)[i]);
                    }
                    tTemp.append(tLinSep);
                    isRec=true;
                }
                if (tCls.isAssignableFrom(byte[].class)) {
                    tTemp.append(Byte.class.getSimpleName()).append(tLinSep);
                    for (int i=0; i<((byte[])pValue).length; i++) {
                      if (i>0)
                        tTemp.append(", ");
                      tTemp.append(((byte[])pValue)[i]);
                    }
                    tTemp.append(tLinSep);
                    isRec=true;
                }
                if (tCls.isAssignableFrom(short[].class)) {
                    tTemp.append(Short.class.getSimpleName()).append(tLinSep);
                    for (int i=0; i<((short[])pValue).length; i++) {
                      if (i>0)
                        tTemp.append(", ");
                      tTemp.append(((short[])pValue)[i]);
                    }
                    tTemp.append(tLinSep);
                    isRec=true;
                }
                if (tCls.isAssignableFrom(char[].class)) {
                    tTemp.append(Character.class.getSimpleName()).append(tLinSep);
                    for (int i=0; i<((char[])pValue).length; i++) {
                      if (i>0)
                        tTemp.append(", ");
                      tTemp.append(((char[])pValue)[i]);
                    }
                    tTemp.append(tLinSep);
                    isRec=true;
                }
                if (!isRec)
                    tTemp.append(tLinSep).append(pValue).append(tLinSep);
            } else
                tTemp.append(objectToMessage(pValue, pCmnBundle));
        }
        tTemp.append(pFooter);
        // The guard avoids building the debug string when debug logging is off.
        if (log.isDebugEnabled())
          	log.debug("-Parse object:"+pValue+ " into Message:"+tTemp+ " for display.");
        return tTemp;
    }
    /**
     * Renders a general check report recursively, and every line at this level is indented by
     * pLevel times INDENT_SPACE_COUNT spaces, e.g. level 2 gives six. Only the root emits the
     * summary block with title, status and error totals. Every level then prints its target line
     * prefixed by its dotted index and walks its records. Report bundle keys are read without a
     * catch, so a missing one throws MissingResourceException out of the call.
     */
    private StringBuilder reportToMessageInner(ICheckReport pReport,
                                               ResourceBundle pRptBundle,
                                               ResourceBundle pCmnBundle,
                                               String pLineWarp,
                                               Map<String, String> pBundleUsedInReport,
                                               String pDefaultPattern,
                                               boolean isRoot,
                                               int pLevel, String pIndexPrefix ) {
      StringBuilder tStr = new StringBuilder();
      char[] tBitPattern = new char[pLevel*INDENT_SPACE_COUNT];
      Arrays.fill (tBitPattern, ' ');
      String tIndentStr = new String(tBitPattern);
      String tLine = pRptBundle.getString(BUNDLE_KEY_CHK_REPORT_LINE_SEPARATOR);
      if (isRoot) {
          tStr.append(pLineWarp).append(tIndentStr).append(pRptBundle.getString(BUNDLE_KEY_CHK_REPORT_TITLE)).append(pLineWarp);
          tStr.append(tIndentStr).append(tLine).append(pLineWarp);
          StringBuilder tTargetStr = objectToMessage(pReport.getTarget(), pLineWarp,  pCmnBundle, "","");
          tStr.append(tIndentStr).append(pRptBundle.getString(BUNDLE_KEY_REPORT_TARGET)).append(tTargetStr).append(pLineWarp);
          tStr.append(tIndentStr).append(pRptBundle.getString(BUNDLE_KEY_REPORT_STATUS));
          if (pReport.isPassed())
             tStr.append(pRptBundle.getString(BUNDLE_KEY_CHK_REPORT_PASSED)).append(pLineWarp);
          else
             tStr.append(pRptBundle.getString(BUNDLE_KEY_CHK_REPORT_UNPASSED)).append(pLineWarp);
          tStr.append(tIndentStr).append(pRptBundle.getString(BUNDLE_KEY_CHK_REPORT_ERR_FOUND))
                .append(pReport.getTotalErrorFound()).append(pLineWarp);
          tStr.append(tIndentStr).append(pRptBundle.getString(BUNDLE_KEY_CHK_REPORT_ERR_RECOVERED))
                .append(pReport.getTotalErrorRecovered()).append(pLineWarp);
          tStr.append(tIndentStr).append(pRptBundle.getString(BUNDLE_KEY_CHK_REPORT_ERR_UNRECOVERABLE))
                .append(pReport.getTotalErrorUnrecoverable()).append(pLineWarp);
          tStr.append(tIndentStr).append(tLine).append(pLineWarp);
      }
      //Line for target
      tStr.append(tIndentStr).append(tLine).append(pLineWarp);
      // The target is described again for the index line, so the root shows it twice: once in the
      // summary and once as entry "0".
      StringBuilder tTargetStr = objectToMessage(pReport.getTarget(), pLineWarp,  pCmnBundle, "","");
      tStr.append(tIndentStr).append(pIndexPrefix).append(':').append(pRptBundle.getString(BUNDLE_KEY_REPORT_TARGET)).append(tTargetStr).append(pLineWarp);
      // A report without records gets no record lines and no closing separator.
      if (pReport.getRecords().size() >0) {
         int tIndex=1;
         for (ICheckRecord tRcd : pReport.getRecords()) {
             //go through each record
             int tPrefixLen = pIndexPrefix.length()+1+Integer.toString(tIndex).length();
             char[] tNextPattern = new char[tPrefixLen];
             Arrays.fill (tNextPattern, ' ');
             String tNextPrefix = new String(tNextPattern);
             // A nested report recurses one level deeper with this index appended to the prefix.
             // E.g. the third record of the root becomes "0.3" at level 1 with three spaces of
             // indent, and its own records are numbered 0.3.1, 0.3.2 and so on.
             if (tRcd instanceof ICheckReport) {
                 StringBuilder tSub = reportToMessageInner((ICheckReport)tRcd, pRptBundle, pCmnBundle,pLineWarp, pBundleUsedInReport, pDefaultPattern, false, pLevel+1, pIndexPrefix+"."+tIndex);
                 tStr.append(tSub);
             } else {
                 boolean isDefault=false;
                 String tHeader = "";
                 String tFooter = "";
                 // The record pattern is looked up by the exception code's text, so
                 // pBundleUsedInReport must be non-null whenever a report holds plain records.
                 String tPattern = pBundleUsedInReport.get(tRcd.getExceptionCode().toString());
                 // With no usable custom pattern, the default pattern is used. Each slot's footer
                 // then ends with a line break plus this level's indent, so the slots stack as
                 // indented lines.
                 if (tPattern == null || tPattern.trim().length()<=0) {
                   tPattern=pDefaultPattern;
                   tFooter=pLineWarp+tIndentStr;   //for 2nd line indent
                   isDefault =true;
                 }
                 Object[] tAry = toMessageAry(tRcd, pCmnBundle, pLineWarp,tHeader,tFooter, isDefault, tIndentStr+tNextPrefix);
                 // The pattern follows MessageFormat syntax with slots {0} code, {1} target, {2}
                 // expected, {3} actual, {4} message and {5} class name; single quotes in it act
                 // as quoting.
                 String tRcdMsg = MessageFormat.format(tPattern, tAry);
                 // Each record line reads indent, prefix, dot, index, colon, then the formatted
                 // message, e.g. "0.2:" for the second root record.
                 tStr.append(tIndentStr).append(pIndexPrefix).append('.').append(tIndex).append(':').append(tRcdMsg).append(pLineWarp);
             }
             tIndex++;
         }
         tStr.append(tIndentStr).append(tLine).append(pLineWarp);
      } //end of if
      return tStr;
    }
    /**
     * this method will convert Schema check report into
     * a summarized message of all check records.
     * pRptBundle holds the report keys,
     * pCmnBundle holds the common indicator keys.
     **/
    private StringBuilder reportToMessageInner(SchemaCheckReport pReport,
                                               ResourceBundle pRptBundle,
                                               ResourceBundle pCmnBundle,
                                               String pLineWarp) {
       StringBuilder tStr = new StringBuilder();
       SchemaCheckReport tSRpt = pReport;
       // Unlike the general layout, this one has no nesting levels or numbering, and each key is
       // read from pRptBundle without fallback.
       String tTitle =  pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_TITLE);
       tStr.append(pLineWarp).append(tTitle).append(pLineWarp);
       tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SUMMARY)).append(pLineWarp);
       tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_STATUS));
       // Status precedence: new, then equal, then any unrecoverable error makes the schema
       // unalterable; only when none of these holds is it alterable. A new schema with
       // unrecoverable errors is still shown as new.
       if (tSRpt.isNew())
               tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_STATUS_NEW));
       else if (tSRpt.isEqual())
               tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_STATUS_EQUALS));
       else if (tSRpt.getTotalErrorUnrecoverable()>0)
               tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_STATUS_UNALTERABLE));
       else
               tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_STATUS_ALTERABLE));
       tStr.append(pLineWarp).append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_LINE_SEPARATOR)).append(pLineWarp);

       // Each section below appears only when its collection is non-empty and ends with the schema
       // separator line; the tables-to-add section also leaves an empty line before its separator.
       List tTablesToAdd = tSRpt.fetchTablesNeedToCreate();
       if (tTablesToAdd.size()>0) {
          // The section header is followed directly by the count, e.g. the header text then 3 for
          // three tables.
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_TABLES_TO_ADD))
              .append(tTablesToAdd.size()).append(pLineWarp);
          for (Object tObj : tTablesToAdd) {
              tStr.append(objectToMessage(tObj, pCmnBundle)).append(pLineWarp);
          }
          tStr.append(pLineWarp);
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_LINE_SEPARATOR)).append(pLineWarp);
       }
       List tTablesToDrop = tSRpt.fetchTablesNeedToDrop();
       if (tTablesToDrop.size()>0) {
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_TABLES_TO_REMOVE))
              .append(tTablesToDrop.size()).append(pLineWarp);
          for (Object tObj : tTablesToDrop) {
              tStr.append(objectToMessage(tObj, pCmnBundle)).append(pLineWarp);
          }
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_LINE_SEPARATOR)).append(pLineWarp);
       }

       // Table lines are indented three spaces and their column lines six.
       String tBlankT = "   ", tBlankToAdd="      ";
       // Maps a table schema to a list of column metadata. Keys that are not IRDBSchema, values
       // that are not lists and list entries that are not columns are skipped.
       Map tColToAddMap = tSRpt.fetchColumnsNeedToAddRecursive();
       if (tColToAddMap.size()>0) {
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_COLS_TO_ADD)).append(pLineWarp);
          for (Object tKey: tColToAddMap.keySet()) {
              if (tKey instanceof IRDBSchema) {
                  tStr.append(tBlankT).append(objectToMessage(tKey, pCmnBundle)).append(pLineWarp);
                  Object tValue = tColToAddMap.get(tKey);
                  if (tValue instanceof List) {
                     for (Object tColObj : (List)tValue) {
                         if (tColObj instanceof IColMetaData)
                             tStr.append(tBlankToAdd).append(toString(((IColMetaData)tColObj))).append(pLineWarp);
                     }
                  }
              }
          }
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_LINE_SEPARATOR)).append(pLineWarp);
       }

       // Maps a table to a map from each altered column to a SchemaCheckReport whose records
       // describe the differences. The pattern is compiled once and reused for every record,
       // receiving an empty {0} and then target, expected and actual as {1} to {3}. Those objects
       // go to MessageFormat as they are, not through objectToMessage.
       Map tColToAlterMap = tSRpt.fetchColumnsNeedToAlterRecursive();
       if (tColToAlterMap.size()>0) {
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_COLS_TO_ALTER)).append(pLineWarp);
          String tPattern = pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_PATTERN_COLS_ALTERABLE);
          MessageFormat tFormat = new MessageFormat(tPattern);
          for (Object tKey: tColToAlterMap.keySet()) {
              if (tKey instanceof IRDBSchema) {
                  // Table lines in this section are indented by one space rather than three.
                  tStr.append(' ').append(objectToMessage(tKey, pCmnBundle)).append(pLineWarp);
                  //put a Map here for table
                  Object tValue = tColToAlterMap.get(tKey);
                  if (tValue instanceof Map) {
                     for (Object tSubKey: (((Map)tValue)).keySet()) {
                         Object tSubValue = (((Map)tValue)).get(tSubKey);
                         if (tSubKey instanceof IColMetaData && tSubValue instanceof SchemaCheckReport) {
                            tStr.append(tBlankT).append(toString(((IColMetaData)tSubKey))).append(pLineWarp);
                            SchemaCheckReport tSubRpt = (SchemaCheckReport) tSubValue;
                            for (Object tRec: tSubRpt.getRecords()) {
                                if (tRec instanceof ICheckRecord) {
                                    ICheckRecord tRecc = (ICheckRecord) tRec;
                                    String tTemp = tFormat.format(new Object[]{"",tRecc.getTarget(), tRecc.getExpectedValue(), tRecc.getActualValue()});
                                    tStr.append(tBlankToAdd).append(tTemp).append(pLineWarp);
                                }
                            }
                         }
                     }
                  }
              }
          }
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_LINE_SEPARATOR)).append(pLineWarp);
       }

       // Same shape as the columns-to-add map: a table mapped to a list of columns.
       Map tColToRemoveMap = tSRpt.fetchColumnsNeedToRemoveRecursive();
       if (tColToRemoveMap.size()>0) {
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_COLS_TO_REMOVE)).append(pLineWarp);
          for (Object tKey: tColToRemoveMap.keySet()) {
              if (tKey instanceof IRDBSchema) {
                  tStr.append(tBlankT).append(objectToMessage(tKey, pCmnBundle)).append(pLineWarp);
                  Object tValue = tColToRemoveMap.get(tKey);
                  if (tValue instanceof List) {
                     for (Object tColObj : (List)tValue) {
                         if (tColObj instanceof IColMetaData)
                             tStr.append(tBlankToAdd).append(toString(((IColMetaData)tColObj))).append(pLineWarp);
                     }
                  }
              }
          }
          tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_LINE_SEPARATOR)).append(pLineWarp);
       }

       // Maps a table to a map of column pairs; pairs whose key or value is not column metadata
       // are skipped.
       Map tColsUnableMap = tSRpt.fetchColumnsUnmodifiableRecursive();
       if (tColsUnableMap.size()>0) {
           String tPattern = pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_PATTERN_COLS_UNALTERABLE);
           MessageFormat tFormat = new MessageFormat(tPattern);
           tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_COLS_UNMODIFIABLE)).append(pLineWarp);
           for (Object tKey: tColsUnableMap.keySet()) {
               if (tKey instanceof IRDBSchema) {
                   tStr.append(tBlankT).append(objectToMessage(tKey, pCmnBundle)).append(pLineWarp);
                   Object tValue = tColsUnableMap.get(tKey);
                   if (tValue instanceof Map) {
                      for (Object tToKey: ((Map)tValue).keySet()) {
                          Object tFromValue = ((Map)tValue).get(tToKey);
                          if (tToKey instanceof IColMetaData && tFromValue instanceof IColMetaData) {
                             // {0} and {1} stay empty. {2} is the key column on its own line, and
                             // {3} is the value column on its own line followed by a six-space
                             // indent.
                             Object tAry[] = new Object[]{"",
                                                    "",pLineWarp+tBlankToAdd+toString(((IColMetaData)tToKey))+pLineWarp,
                                                    pLineWarp+tBlankToAdd+toString(((IColMetaData)tFromValue))+pLineWarp+tBlankToAdd};
                             String tTemp = tFormat.format(tAry);
                             tStr.append(tBlankToAdd).append(tTemp).append(pLineWarp);
                          }
                      }
                   }
               }
           }
           tStr.append(pRptBundle.getString(BUNDLE_KEY_REPORT_SCHEMA_LINE_SEPARATOR)).append(pLineWarp);
       }
       return tStr;
    }
    /**
     * Builds a one-line column description: name, type name, precision only when positive, scale
     * unless it equals Integer.MIN_VALUE, and NULL only when isNullable() returns 1. E.g. AMOUNT,
     * DECIMAL, precision 10, scale 2, nullable 1 gives "AMOUNT DECIMAL 10 2 NULL". A scale of 0 is
     * still printed, while a precision of 0 is not.
     */
    private StringBuilder toString(IColMetaData pColMetaData) {
        StringBuilder tBuilder = new StringBuilder(pColMetaData.getColumnName()).append(' ').append(pColMetaData.getColumnTypeName());
        if (pColMetaData.getPrecision()>0)
              tBuilder.append(' ').append(pColMetaData.getPrecision());

        if (pColMetaData.getScale()>Integer.MIN_VALUE)
            tBuilder.append(' ').append(pColMetaData.getScale());


        if (1==pColMetaData.isNullable())
            tBuilder.append(' ').append("NULL");

        return tBuilder;
    }


}
