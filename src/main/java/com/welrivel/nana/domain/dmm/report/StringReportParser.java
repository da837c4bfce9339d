/*
 * Renders check reports and exception-code throwables as indented plain text. Each public
 * parsingToObject entry picks a starting object. The report form reads two optional map keys
 * first. The throwable forms go through a dispatcher that unwraps a report carried as a
 * throwable's actual value. Two recursive renderers then walk the tree: the report renderer prints
 * a header and descends into each record, handing plain records to the record renderer, which
 * hands any report it carries back again. One identity-hash set per top-level call is passed
 * through every recursive call, so each object is rendered at most once. The line separator and
 * the date format's time zone are instance fields changed by rendering, and they keep their values
 * for later calls on the same instance.
 */
package com.welrivel.nana.domain.dmm.report;

import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every output type parameter is String. The instance holds formatting state (line separator, date
 * format) that parse calls read and may overwrite, so the output of one call can depend on options
 * passed in an earlier call.
 */
public class StringReportParser implements IReportParser<String, String, String, String>{
   
    public final static String COUNT_PATTERN = "000000";
    /**
     * Pads summary counts to at least six digits, so a count of 42 prints as 000042.
     */
    public final static Format COUNT_FORMAT = new DecimalFormat(COUNT_PATTERN);
    /**
     * Its time zone is reset from each report that has errors and a non-null time zone, before
     * that report's summary is formatted. The zone stays set for later reports that carry none or
     * have no errors.
     */
    public SimpleDateFormat DATE_FORMAT = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss.S Z");

    /**
     * Separator appended after every output line. The report entry point replaces it with the
     * ADDITIONAL_INFO_LINE_WARP value, and the replacement stays in effect afterwards.
     */
    private String lineBreak = StaticHelper.SYS_LINE_SEPARATOR;
    /**
     * Opening and closing rule for the root report block; nested reports use innerlines instead.
     */
    private String lines = ">>>>>>>>>>>>>>>>>>>>>>>";
    private String innerlines = "-----------------------";
    /**
     * Unit of indentation, repeated once per nesting level.
     */
    private String blank = " ";
    
    
    /**
     * @param pReport
     * @param pLocale
     * @param pAdditionalKey - ADDITIONAL_INFO_IS_SHOW_ERROR_ONLY, ADDITIONAL_INFO_LINE_WARP
     * 
     * @see com.welrivel.nana.domain.dmm.report.IReportParser#parsingToObject(com.welrivel.nana.domain.dmm.report.ICheckReport, java.util.Locale, java.util.Map)
     */
    @Override
    public String parsingToObject(ICheckReport pReport, Locale pLocale, Map pAdditionalKey){
        // Defaults to showing only failing records when no map or no flag key is given. A Boolean
        // value is used directly; any other value goes through Boolean.parseBoolean on its text,
        // so "TRUE" gives true and "yes" gives false.
        boolean isShowErrorOnly = true;
        if (pAdditionalKey != null) {
            Object tObj = pAdditionalKey.get("ADDITIONAL_INFO_IS_SHOW_ERROR_ONLY");
            if (tObj instanceof Boolean) {
                isShowErrorOnly = (Boolean) tObj;
            } else if (tObj != null) {
                isShowErrorOnly = Boolean.parseBoolean(tObj.toString());
            }
            // Any non-null value becomes the line separator through toString. It stays in effect
            // for every later call on this instance, not only this one.
            Object tLineWarp = pAdditionalKey.get("ADDITIONAL_INFO_LINE_WARP");
            if(tLineWarp != null) {
                /*filter warp case*/
                lineBreak = tLineWarp.toString();
            }
        }
        // Starts at level 0 as the root, with index 0 and a one-digit index width, so the header
        // reads "0-0.<class name> of". The fresh set means cycle tracking never spans two calls.
        return parsingToString(pReport, 0, true, 0, 1, isShowErrorOnly, new HashSet<Integer>()).toString();
    }
    
    @Override
    public String parsingToObject(Throwable pThrowable, Locale pLocale, Map pAdditionalKey) {
        // The locale and option map are not consulted here, so the separator stays as last set and
        // the error-only filter is off.
        return parsingToString(pThrowable).toString();
    }

    @Override
    public String parsingToObject(IExceptionCodeThrowable pCodeThrowable, Locale pLocale, Map pAdditionalKey) {
        // As with the Throwable form, the options are ignored and every record is shown.
        return parsingToString(pCodeThrowable).toString();
    }
    
    /** 
     * Base on Exception object parsing it into string.
     * @param pThrowable The parsing target.
     * @return parsing result.
    */
   private StringBuilder parsingToString(Object pThrowable){
        // Checked in the order report, code throwable, any throwable. A report reaching here is
        // rendered as the root with the error-only filter off.
        if (pThrowable instanceof ICheckReport) {
            return parsingToString((ICheckReport)pThrowable, 0, true, 0, 1, false, new HashSet<Integer>());
        } else if (pThrowable instanceof IExceptionCodeThrowable) {
            // A code throwable whose actual value is a report is rendered as that report's root
            // block instead of as a single record.
            if (((IExceptionCodeThrowable)pThrowable).getActualValue() instanceof ICheckReport) {
                return parsingToString((ICheckReport)((IExceptionCodeThrowable)pThrowable).getActualValue(), 0, true, 0, 1, false, new HashSet<Integer>());
            } else {
                // The leading separator puts the single record on its own line, because the record
                // renderer prints no summary or rule before it.
                return new StringBuilder(this.lineBreak)
                        .append(parsingToString((IExceptionCodeThrowable)pThrowable, 0, 0, 1, false, new HashSet<Integer>()));
            }
        } else if (pThrowable instanceof Throwable) {
            // Walks the cause chain, so a wrapper exception still renders the first code throwable
            // it contains.
            IExceptionCodeThrowable tExT = traceIExceptionCodeThrowable((Throwable)pThrowable);
            if (tExT != null) {
                if (tExT.getActualValue() instanceof ICheckReport) {
                    return parsingToString((ICheckReport)tExT.getActualValue(), 0, true, 0, 1, false, new HashSet<Integer>());
                }else {
                    return new StringBuilder(this.lineBreak)
                            .append(parsingToString(tExT, 0, 0, 1, false, new HashSet<Integer>()));
                }
            } else {
                // With no code throwable anywhere in the chain, falls back to the message and
                // toString on one line.
                return new StringBuilder("Throwable, Message:").append(((Throwable)pThrowable).getMessage()).append(", ").append(pThrowable.toString());
            }
        }
        // Anything else, including null, is shown by string conversion, so null gives "null".
        return new StringBuilder(""+pThrowable);
    }
    
    /** 
     * Base on relative object information with recursive string view.
     * @param pReport, The parsing target property. 
     * @param pRecursiveCount, logical level/size to trace.
     * @param pIndex, the parsing relative index in {@link com.welrivel.nana.domain.dmm.report.ICheckReport} relative target result
     * usually as number.
     * @param pLenOfIndex, the record count/size of the max number for display its relative index
     * @param isShowErrorOnly, whether only records that did not pass are shown.
     * @param pParsedHashCode, identity hash codes already parsed, to avoid cycles.
     * @return parsing object as string
    */
    @SuppressWarnings("unchecked")
    private StringBuilder parsingToString(
            ICheckReport pReport, 
            int pRecursiveCount,
            boolean isRoot,
            int pIndex, 
            int pLenOfIndex, 
            boolean isShowErrorOnly,
            Set<Integer> pParsedHashCode) {
        StringBuilder tBdr = new StringBuilder();
        // Uses identity rather than equals, so distinct but equal reports are both shown. The same
        // instance reached a second time, including through a cycle, yields an empty builder.
        int tHashCode = System.identityHashCode(pReport);
        if (pParsedHashCode.contains(tHashCode)) {
            return tBdr;
        }
        pParsedHashCode.add(tHashCode);
        String tBlanksToAdd = "";
        // Indent is one blank per level, so a level-2 report is prefixed by two spaces.
        for (int j = 0; j < pRecursiveCount; j++) {
            tBlanksToAdd += blank;
        }
        String tLine = null;
        if (isRoot) {
            tLine = lines;
        } else {
            tLine = innerlines;
        }
        // The index is zero-padded to the digit count of the sibling count. With 12 records
        // getBlankByDigit gives 2, the pattern is "00", and record 3 prints as "03".
        int tLen = getBlankByDigit(pLenOfIndex);
        char[] tBitPattern = new char[tLen];
        Arrays.fill(tBitPattern, '0');
        DecimalFormat tBitFormat = new DecimalFormat(new String(tBitPattern));
        String tIndexStr = tBitFormat.format(pIndex);
        // Only reports with at least one error get a header and records. A report without errors
        // prints just the summary at the root, or a lone line break when nested.
        if (pReport != null && pReport.getTotalErrorFound() > 0) {
            
            // Must run before appendSummery so the start and end times are shown in the report's
            // own zone.
            if (pReport.getTimezone() != null) {
                DATE_FORMAT.setTimeZone(pReport.getTimezone());
            }
            if (isRoot) {
                /*summery*/
                appendSummery(pReport, tBdr, tBlanksToAdd);
            }
            tBdr.append(tBlanksToAdd).append(tLine).append(this.lineBreak);
            // The header reads level-index.SimpleClassName followed by "of", with the target on
            // the next line, e.g. "1-03.<class> of".
            tBdr.append(tBlanksToAdd).append(pRecursiveCount)
                 .append("-").append(tIndexStr).append(".").append(pReport.getClass().getSimpleName()).append(" of ").append(this.lineBreak);
            tBdr.append(tBlanksToAdd).append(pReport.getTarget()).append(this.lineBreak);
            // Incremented after the header is written, so this report's own lines keep its level
            // while the records below get one more blank and the next level number.
            pRecursiveCount++;
            // Reports marked SEE_LISTED_DETAIL skip the code line because their detail is in their
            // records. For any other status getExceptionCode must be non-null, since toString is
            // called on it directly.
            if (!RecoverStatusType.SEE_LISTED_DETAIL.equals(pReport.getStatus())) {
                String tCode = pReport.getExceptionCode().toString(); 
                tBdr.append(tBlanksToAdd).append("Code  :").append(tCode);
                // Pads the code to MAX_CODE_LENGTH so the status column lines up. A code three
                // characters short gets three spaces; a code at or over the limit gets none.
                for (int i = 0;
                        i < (AbsExceptionCode.MAX_CODE_LENGTH - tCode.length());
                        i++) {
                    tBdr.append(this.blank);
                }
                // Status text is added only when the report is also a record. A status outside the
                // four listed values leaves "Status:" with nothing after it.
                if (pReport instanceof ICheckRecord) {
                    tBdr.append(", Status:");
                    RecoverStatusType tType = ((ICheckRecord)pReport).getStatus();
                    if (RecoverStatusType.CFG_DONT_RECOVER.equals(tType)) {
                        tBdr.append(" Cfg not recover.");
                    } else if (RecoverStatusType.RECOVERED.equals(tType)){
                        tBdr.append(" Recovered.");
                    } else if (RecoverStatusType.SEE_LISTED_DETAIL.equals(tType)){
                        tBdr.append(" Listed Detail:");
                    } else if (RecoverStatusType.UNRECOVERABLE.equals(tType)){
                        tBdr.append(" Unrecoverable.");
                    } 
                }
                tBdr.append(this.lineBreak);
            }
            // Records are numbered from 1 in iteration order, and the total count sets the index
            // width for every sibling.
            Object [] tRcds = pReport.getRecords().toArray();
            for (int i = 0; i < tRcds.length; i++) {
                Object tObj = tRcds[i];
                // The report check comes first, so an object that is both a report and a record is
                // rendered as a nested report.
                if (tObj instanceof ICheckReport) {
                    // With the filter on, passed children are omitted but keep their numbers, so
                    // the shown indexes can skip, e.g. 01 then 03.
                    if (!isShowErrorOnly || (isShowErrorOnly && !((ICheckReport)tObj).isPassed())) {
                        
                        tBdr.append(parsingToString(
                                (ICheckReport)tObj, 
                                pRecursiveCount,
                                false,
                                i + 1, 
                                tRcds.length,
                                isShowErrorOnly, pParsedHashCode));
                    }
                } else if (tObj instanceof ICheckRecord) {
                    if (!isShowErrorOnly || (isShowErrorOnly && !((ICheckRecord)tObj).isPassed())) {
                        // Records go to the record renderer, with the incremented level used as
                        // both indentation and level label.
                        tBdr.append(parsingToString(
                                (ICheckRecord)tObj, 
                                pRecursiveCount, 
                                i + 1, 
                                tRcds.length,
                                isShowErrorOnly, pParsedHashCode));
                    }
                }
            }
            // The closing rule matches the opening one chosen above, at the same indent.
            tBdr.append(tBlanksToAdd).append(tLine).append(this.lineBreak);
        } else {
            // For a report without errors, the root still shows its summary, while a nested one
            // only adds a blank line.
            if(isRoot) {
                appendSummery(pReport, tBdr, tBlanksToAdd);
                tBdr.append(this.lineBreak);
            } else {
                tBdr.append(this.lineBreak);
            }
        }
        
        return tBdr;
    }
    
    /**
     * Writes the pass flag, the start and end times through DATE_FORMAT, and the three six-digit
     * error counts, each line prefixed with the given indent. A missing time prints as NULL.
     */
    private void appendSummery(ICheckReport pReport, 
            StringBuilder pBdr,
            String pBlanksToAdd) {
        
        pBdr.append(pBlanksToAdd).append(">>>>>>>>PASSED:").append(pReport.isPassed()).append(">>>>>>>>").append(this.lineBreak);
        pBdr.append(pBlanksToAdd).append(" Start Time:");
        if (pReport.getStartTime() != null){
            pBdr.append(DATE_FORMAT.format(pReport.getStartTime().getTime()));
        } else {
            pBdr.append("NULL");
        }
        pBdr.append(this.lineBreak);
        pBdr.append(pBlanksToAdd).append(" End   Time:");
        if (pReport.getEndTime() != null){
            pBdr.append(DATE_FORMAT.format(pReport.getEndTime().getTime()));
        } else {
            pBdr.append("NULL");
        }
        pBdr.append(this.lineBreak);
        pBdr.append(pBlanksToAdd).append(" Error Found        :").append(COUNT_FORMAT.format(pReport.getTotalErrorFound())).append(".").append(this.lineBreak);
        pBdr.append(pBlanksToAdd).append(" Error Recovered    :").append(COUNT_FORMAT.format(pReport.getTotalErrorRecovered())).append(".").append(this.lineBreak);
        pBdr.append(pBlanksToAdd).append(" Error Unrecoverable:").append(COUNT_FORMAT.format(pReport.getTotalErrorUnrecoverable())).append(".").append(this.lineBreak);
    }
    
    /**
     * Base on relative object information with string view.
     * @param pReport, The parsing target object. 
     * @param pBlankCount
     * @param pIndex - the parsing relative index in {@link com.welrivel.nana.domain.dmm.report.ICheckReport} relative target result
     * usually as number.
     * @param pLenOfIndex, the record count/size of the max number for display its relative index
     * @return parsing object as string
     */
    @SuppressWarnings("unchecked")
    private StringBuilder parsingToString(
            IExceptionCodeThrowable pReport, 
            int pBlankCount, 
            int pIndex, 
            int pLenOfIndex,
            boolean isShowErrorOnly,
            Set<Integer> pParsedHashCode) {
        StringBuilder tBdr = new StringBuilder();
        int tHashCode = System.identityHashCode(pReport);
        // Shares the same identity set as the report renderer, so a record already rendered
        // anywhere in this call tree is skipped.
        if (pParsedHashCode.contains(tHashCode)) {
            return tBdr;
        }
        pParsedHashCode.add(tHashCode);
        
        String tBlanksToAdd = "";
        for (int j = 0; j < pBlankCount; j++) {
            tBlanksToAdd += blank;
        }
        if (pReport != null) {
            // The index is padded exactly as in the report renderer.
            int tLen = getBlankByDigit(pLenOfIndex);
            char[] tBitPattern = new char[tLen];
            Arrays.fill(tBitPattern, '0');
            DecimalFormat tBitFormat = new DecimalFormat(new String(tBitPattern));
            String tIndexStr = tBitFormat.format(pIndex);
            // Continuation lines (Target, Expect, Actual) are indented by the digits of the index
            // width, plus the digits of the level, plus one. Level 2 with 12 siblings gives 2 + 1
            // + 1 = 4 spaces; level 0 adds no digits, since getBlankByDigit(0) is 0.
            char[] tBlankPattern = new char[tLen + getBlankByDigit(pBlankCount) + 1];
            Arrays.fill(tBlankPattern, ' ');
            String tIndexBlank = new String(tBlankPattern);
            
            Serializable tActual = pReport.getActualValue();
            if (tActual instanceof ICheckReport) {
                // A record carrying a report renders that report one level deeper, as a non-root
                // block, instead of as a code line, and keeps the caller's index and width.
                return parsingToString(
                        (ICheckReport)tActual, 
                        pBlankCount + 1,
                        false,
                        pIndex,
                        pLenOfIndex,
                        isShowErrorOnly, pParsedHashCode);
            }else {
                
                // A missing code is written to standard output. String.valueOf then prints it as
                // "null", so rendering continues.
                if (pReport.getExceptionCode() == null) {
                    System.out.print(pReport);
                }
                String tCode = String.valueOf(pReport.getExceptionCode()); 
                // Unlike a report header, the level-index prefix and the code share one line.
                tBdr.append(tBlanksToAdd).append(pBlankCount).append("-").append(tIndexStr).append(".")
                .append("Code  :").append(tCode);
                for (int i = 0;
                        i < (AbsExceptionCode.MAX_CODE_LENGTH - tCode.length());
                        i++) {
                    tBdr.append(this.blank);
                }
                // Uses the same status wording as the report renderer.
                if (pReport instanceof ICheckRecord) {
                    tBdr.append(", Status:");
                    RecoverStatusType tType = ((ICheckRecord)pReport).getStatus();
                    if (RecoverStatusType.CFG_DONT_RECOVER.equals(tType)) {
                        tBdr.append(" Cfg not recover."); 
                    } else if (RecoverStatusType.RECOVERED.equals(tType)){
                        tBdr.append(" Recovered.");
                    } else if (RecoverStatusType.SEE_LISTED_DETAIL.equals(tType)){
                        tBdr.append(" Listed Detail:");
                    } else if (RecoverStatusType.UNRECOVERABLE.equals(tType)){
                        tBdr.append(" Unrecoverable.");
                    }
                }
                
                tBdr.append(this.lineBreak);
                // Target and actual lines appear only when non-null. The expected value goes
                // through appendExpectValue, which lays out lists and arrays.
                if (pReport.getTarget() != null) {
                    tBdr.append(tBlanksToAdd).append(tIndexBlank).append(" Target:").append(pReport.getTarget());
                    tBdr.append(this.lineBreak);
                }
                appendExpectValue(pReport.getExpectedValue(), tBdr, tBlanksToAdd, tIndexBlank);
                if (pReport.getActualValue() != null) {
                    tBdr.append(tBlanksToAdd).append(tIndexBlank).append(" Actual:").append(pReport.getActualValue());
                    tBdr.append(this.lineBreak);
                }
            }
        } else{
            tBdr.append("");
        }
        return tBdr;
    }
    
    private void appendExpectValue(Serializable pExpectedValue, StringBuilder pStrToAppend, String pBlanlToAdd, String pIndexBlank) {
        // Writes nothing for null. Otherwise writes one indented line, or a header followed by
        // list lines, and always ends with an extra separator, so the list forms finish with a
        // blank line.
        if (pExpectedValue == null) {
            return;
        }
        pStrToAppend.append(pBlanlToAdd).append(pIndexBlank);
        
        // Order matters: Class and Object[] are tested before the enum, Collection and
        // primitive-array branches, so an array of enums or strings is listed element by element.
        if (pExpectedValue instanceof java.lang.Class) {
            // String concatenation uses Class.toString, so the text reads "class" or "interface"
            // followed by the full name.
            pStrToAppend.append(" Expect instance of class:" + pExpectedValue);
        } else if (pExpectedValue instanceof Object []) {
            pStrToAppend.append(" Expect one of listed value:").append(lineBreak);
            for (Object tValue : (Object[])pExpectedValue) {
                pStrToAppend.append(pBlanlToAdd).append(pIndexBlank).append("   ").append(tValue).append(lineBreak);
            }
        }else if (pExpectedValue.getClass().isEnum()) {
            pStrToAppend.append(" Expect one of listed Enumeration:").append(lineBreak);
            pStrToAppend.append("   ");
            // getFields returns the enum class's public fields, so the line lists constant names
            // (plus any other public fields) rather than the expected value itself. The names are
            // comma-joined on one line without the record indent.
            Field[] tFields = pExpectedValue.getClass().getFields();
            for (int i = 0; i < tFields.length; i++) {
                if (i > 0) {
                    pStrToAppend.append(", ");
                }
                pStrToAppend.append(tFields[i].getName());
            }
            pStrToAppend.append(lineBreak);
        }else if (pExpectedValue instanceof Collection<?>) {
            pStrToAppend.append(" Expect one of listed value:").append(lineBreak);
            // Each collection element gets its own line, indented past the prefix by three extra
            // spaces, in the collection's iteration order.
            for (Object tValue : (Collection<?>)pExpectedValue) {
                pStrToAppend.append(pBlanlToAdd).append(pIndexBlank).append("   ").append(tValue).append(lineBreak);
            }
        } else if (pExpectedValue.getClass().isArray()) {
            // The remaining arrays have primitive components. isAssignableFrom between array
            // classes matches only the same component type, so each cast agrees with the branch
            // that chose it.
            Class<?> tCls = pExpectedValue.getClass();
            if (tCls.isAssignableFrom(int[].class)) {
                // Primitive values are comma-joined on one line after the header, without the
                // indent used by the Object[] and Collection forms.
                pStrToAppend.append(" Expect one of listed int in Array:").append(lineBreak);
                for (int i = 0; i < ((int[])pExpectedValue).length; i++) {
                    if (i > 0) {
                        pStrToAppend.append(", ");
                    }
                    pStrToAppend.append(((int[])pExpectedValue)[i]);
                }
                pStrToAppend.append(lineBreak);
            } else if (tCls.isAssignableFrom(float[].class)) {
                pStrToAppend.append(" Expect one of listed float in Array:").append(lineBreak);
                for (int i = 0; i < ((float[])pExpectedValue).length; i++) {
                    if (i > 0) {
                        pStrToAppend.append(", ");
                    }
                    pStrToAppend.append(((float[])pExpectedValue)[i]);
                }
                pStrToAppend.append(lineBreak);
            } else if (tCls.isAssignableFrom(double[].class)) {
                pStrToAppend.append(" Expect one of listed double in Array:").append(lineBreak);
                for (int i = 0; i < ((double[])pExpectedValue).length; i++) {
                    if (i > 0) {
                        pStrToAppend.append(", ");
                    }
                    pStrToAppend.append(((double[])pExpectedValue)[i]);
                }
                pStrToAppend.append(lineBreak);
            } else if (tCls.isAssignableFrom(long[].class)) {
                pStrToAppend.append(" Expect one of listed long in Array:").append(lineBreak);
                for (int i = 0; i < ((long[])pExpectedValue).length; i++) {
                    if (i > 0) {
                        pStrToAppend.append(", ");
                    }
                    pStrToAppend.append(((long[])pExpectedValue)[i]);
                }
                pStrToAppend.append(lineBreak);
            } else if (tCls.isAssignableFrom(boolean[].class)) {
                pStrToAppend.append(" Expect one of listed boolean in Array:").append(lineBreak);
                for (int i = 0; i < ((boolean[])pExpectedValue).length; i++) {
                    if (i > 0) {
                        pStrToAppend.append(", ");
                    }
                    pStrToAppend.append(((boolean[])pExpectedValue)[i]);
                }
                pStrToAppend.append(lineBreak);
            } else if (tCls.isAssignableFrom(byte[].class)) {
                pStrToAppend.append(" Expect one of listed byte in Array:").append(lineBreak);
                for (int i = 0; i < ((byte[])pExpectedValue).length; i++) {
                    if (i > 0) {
                        pStrToAppend.append(", ");
                    }
                    pStrToAppend.append(((byte[])pExpectedValue)[i]);
                }
                pStrToAppend.append(lineBreak);
            } else if (tCls.isAssignableFrom(short[].class)) {
                pStrToAppend.append(" Expect one of listed short in Array:").append(lineBreak);
                for (int i = 0; i < ((short[])pExpectedValue).length; i++) {
                    if (i > 0) {
                        pStrToAppend.append(", ");
                    }
                    pStrToAppend.append(((short[])pExpectedValue)[i]);
                }
                pStrToAppend.append(lineBreak);
            } else if (tCls.isAssignableFrom(char[].class)) {
                pStrToAppend.append(" Expect one of listed char in Array:").append(lineBreak);
                for (int i = 0; i < ((char[])pExpectedValue).length; i++) {
                    if (i > 0) {
                        pStrToAppend.append(", ");
                    }
                    pStrToAppend.append(((char[])pExpectedValue)[i]);
                }
                pStrToAppend.append(lineBreak);
            }else {
                pStrToAppend.append(" Expect:").append(pExpectedValue);
            }
        }else {
            // Any other value prints by its toString after "Expect:".
            pStrToAppend.append(" Expect:").append(pExpectedValue);
        }
        pStrToAppend.append(lineBreak);
    }
    
    /** 
     * Base on array length to getting the digit count for the index formatter.
     * @param pAryLength The length of the target array.
     * @return number of decimal digits of the length
    */
    private int getBlankByDigit(int pAryLength) {
        // Counts decimal digits by repeated division: 12 becomes 1, then 0, giving 2. Zero or
        // negative input gives 0.
        int tDigit = 0;
        while(pAryLength > 0){
           pAryLength = pAryLength / 10;
           tDigit ++;
        }
        return tDigit;
    }
    
    /** 
     * Finds the first IExceptionCodeThrowable in the cause chain.
     * @param pThrowable An exception provide to check.
     * @return the found exception, or null if none.
    */
    private IExceptionCodeThrowable traceIExceptionCodeThrowable(Throwable pThrowable) {
        if (pThrowable == null) {
            return null;
        } else if (pThrowable instanceof IExceptionCodeThrowable) {
            return (IExceptionCodeThrowable)pThrowable;
        } else {
            if (pThrowable.getCause() == null) {
                return null;
            }
            // A cause equal to its own throwable would recurse forever, so that case ends the
            // search with null.
            if (pThrowable.getCause().equals(pThrowable)) {
                return null;
            }
            // Follows causes one step at a time and returns the first code throwable met, the one
            // nearest the top of the chain.
            return traceIExceptionCodeThrowable(pThrowable.getCause());
        }
    }

}
