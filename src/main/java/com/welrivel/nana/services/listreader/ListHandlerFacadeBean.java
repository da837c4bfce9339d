package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ProcessInstanceForListDTO;
import com.welrivel.nana.services.util.ValueListHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stateful session bean of ListHandlerFacade. It reads the whole trace list once for one set of
 * filters (the conditions of the trace readers, with the user OID under USER_OID) and locale, and
 * keeps it; each call then narrows the kept list by keyword, sorts it by creation time and hands
 * out the rows from pStart on through a ValueListHandler.
 */
public class ListHandlerFacadeBean extends AbstractListReaderFacadeBean {

    private static final long serialVersionUID = 1L;

    /**
     * Key of the tracing user's OID in pFilters.
     */
    public static final String USER_OID = "userOID";

    /** The filters and locale the kept list was read for. */
    private Map filters;
    private Locale locale;
    /** The whole trace list read for them. */
    private List traceList;

    /**
     * @param pStart index of the first row (from 0)
     * @param pLimit number of rows at most (1 or more)
     * @param pDescending newest first when true
     * @param pKeyword text looked for in subject, serial number, process name and requester name
     *          (ignoring case); null or empty keeps all rows
     */
    public ListResultsTO getTraceProcInstList(final int pStart, final int pLimit, final boolean pDescending,
            final String pKeyword, final Map pFilters, final Locale pLocale) throws Exception {
        return read("getTraceProcInstList", () -> {
            if (pStart < 0 || pLimit < 1) {
                throw new IllegalArgumentException("The start must be 0 or more and the limit 1 or more. Your values: "
                        + pStart + ", " + pLimit);
            }
            if (traceList == null || !same(filters, pFilters) || !same(locale, pLocale)) {
                String tUserOID = (pFilters == null) ? null : (String) pFilters.get(USER_OID);
                traceList = readTraceList(Integer.MAX_VALUE, 1, tUserOID, pFilters, pLocale).getResults();
                filters = new HashMap(pFilters);
                locale = pLocale;
            }
            List tMatched = new ArrayList();
            for (Object tEach : traceList) {
                if (matches((ProcessInstanceForListDTO) tEach, pKeyword)) {
                    tMatched.add(tEach);
                }
            }
            Collections.sort(tMatched, new Comparator() {
                public int compare(Object pO1, Object pO2) {
                    Date tTime1 = ((ProcessInstanceForListDTO) pO1).getCreatedTime();
                    Date tTime2 = ((ProcessInstanceForListDTO) pO2).getCreatedTime();
                    int tOrder = (tTime1 == null) ? ((tTime2 == null) ? 0 : -1)
                            : ((tTime2 == null) ? 1 : tTime1.compareTo(tTime2));
                    return pDescending ? -tOrder : tOrder;
                }
            });
            ValueListHandler tHandler = new ValueListHandler();
            tHandler.setList(tMatched);
            tHandler.getNextElements(pStart);

            ListResultsTO tResults = new ListResultsTO();
            tResults.setTotalSize(tMatched.size());
            tResults.setPageSize(pLimit);
            tResults.setPageNo(pStart / pLimit + 1);
            tResults.setResults(tHandler.getNextElements(pLimit));
            return tResults;
        });
    }

    private static boolean same(Object pKept, Object pGiven) {
        return (pKept == null) ? (pGiven == null) : pKept.equals(pGiven);
    }

    private static boolean matches(ProcessInstanceForListDTO pInstance, String pKeyword) {
        if (pKeyword == null || pKeyword.trim().length() == 0) {
            return true;
        }
        String tKeyword = pKeyword.trim().toLowerCase();
        for (String tText : new String[] { pInstance.getSubject(), pInstance.getSerialNumber(),
                pInstance.getName(), pInstance.getRequesterName() }) {
            if (tText != null && tText.toLowerCase().contains(tKeyword)) {
                return true;
            }
        }
        return false;
    }
}
