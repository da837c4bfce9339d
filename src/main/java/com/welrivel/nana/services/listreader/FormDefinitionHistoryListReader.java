/*
 * Lists every form definition version stored under one container OID, newest version first, with
 * no paging. The public method stores the container OID, calls the inherited read, which relies on
 * readList, and then builds the result with makeListResultsTO. readList runs a single query and
 * maps each row to a FormDefinitionHistoryForListDTO.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.FormDefinitionHistoryForListDTO;
import com.welrivel.nana.domain.form.PublicationStatusType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FormDefinitionHistoryListReader extends AbstractListReader {
    private static NaNaLog log = NaNaLogFactory.getLog(FormDefinitionHistoryListReader.class);
    private String formCmItemOID = null;

    /**
     * Replaces the container OID kept in the field before reading, so each call lists the history
     * of the given container.
     */
    public ListResultsTO getFormDefinitionHistoryList(String pFormCmItemOID)
            throws Exception {
        this.formCmItemOID = pFormCmItemOID;
        this.read();
        return this.makeListResultsTO();
    }

    protected List readList() throws Exception {
        List tFormDefinitionDTOList = new ArrayList();
        // Ordering by version descending puts the latest version first.
        String tSQL = "SELECT OID, authorName, version, createdTime, validFrom, validTo, publicationStatus FROM FormDefinition WHERE containerOID = ? ORDER BY version DESC";
        PreparedStatement tPstmt = null;
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        try {
            tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
            tPstmt.setString(1, this.formCmItemOID);
            ResultSet tResultSet = tPstmt.executeQuery();
            while (tResultSet.next()) {
                FormDefinitionHistoryForListDTO tItem = new FormDefinitionHistoryForListDTO();
                tItem.setOID(tResultSet.getString("OID"));
                tItem.setAuthorName(tResultSet.getString("authorName"));
                tItem.setVersion(tResultSet.getInt("version"));
                tItem.setValidFrom(tResultSet.getTimestamp("validFrom"));
                tItem.setValidTo(tResultSet.getTimestamp("validTo"));
                tItem.setCreatedTime(tResultSet.getTimestamp("createdTime"));
                // The stored status text is converted with PublicationStatusType.valueOf, so it
                // must match one of that type's names.
                tItem.setPublicationStatus(PublicationStatusType.valueOf(tResultSet.getString("publicationStatus")));

                tFormDefinitionDTOList.add(tItem);
            }
            close(tResultSet);
        } catch (SQLException e) {
            log.error("executeSearch error. SQL:" + tSQL.toString(), e);
            throw e;
        } finally {
            // The helper is released whether the query succeeds or throws, and a SQL failure is
            // logged with the statement text and rethrown.
            tJdbcHelper.releaseResource();
        }
        String dbg = "Execute search success, select command is: " +
                tSQL + ", " +
                "the size of DTO list is: " + tFormDefinitionDTOList.size() + ". ";
        log.debug(dbg);
        return tFormDefinitionDTOList;
    }
}
