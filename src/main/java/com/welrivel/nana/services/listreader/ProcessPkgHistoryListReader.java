package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ProcessPackageHistoryForListDTO;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class {@code ProcessPkgHistoryListReader} is used to retrieve all ProcessPackages
 * and ProcessDefinitions which belong a ProcessPackageCmItem(or called PROCESS).
 *
 */
public class ProcessPkgHistoryListReader extends AbstractListReader {
    
    private static NaNaLog log = NaNaLogFactory.getLog(ProcessPkgHistoryListReader.class);
    /**
     * The OID of target ProcessPackageCmItem(PROCESS).
     */
    String pPackageCmItemOID;
    
    /**
     * Return all ProcessPackages and ProcessDefinitions belong
     * the given ProcessPackageCmItem.
     * @param pPackageCmItemOID the OID of the target ProcessPackageCmItem(PROCESS).
     * @return the list result holding ProcessPackageHistoryForListDTOs.
     * @throws Exception if occurs.
     */
    public ListResultsTO getProcessPkgHistoryList(String pPackageCmItemOID)
        throws Exception {
        
        // readList() takes no arguments, so the target OID must be stored in this field before
        // read() runs.
        this.pPackageCmItemOID = pPackageCmItemOID;
        read();
        return makeListResultsTO();
    }

    /**
     * The implement method of the super class AbstractListReader.
     * This method is include two steps:
     * <ol>
     * <li>Check that the ProcessPackageCmItem with the given OID exists</li>
     * <li>Retrieve all the ProcessPackage objects contained in it, and for each
     * of them the ProcessDefinition with the same id to get its validity period</li>
     * </ol>
     */
    @Override
    protected List readList() throws Exception {
        //all ProcessPackageHistoryForListDTO will store into this List.
        List tDTOList = new ArrayList();
        
        // Existence check: an unknown OID raises a BaseException instead of yielding an empty
        // list.
        final String tCmItemSQL = "select OID from ProcessPackageCmItem where OID = ?";
        
        // Runs once per package row. It binds that package's OID and id, so it only matches a
        // definition linked to the package whose id equals the package id. validFrom and validTo
        // come from that definition's header.
        final String tProcessSQL = "select ProcessDefinition.OID, " +
                "ProcessDefinition.headerOID, " +
                "ProcessDefinitionHeader.validFrom, " +
                "ProcessDefinitionHeader.validTo " +
                "from ProcessDefinition, " +
                "ProcessDefinitionHeader, " +
                "ProcessPackage_ProcessDef " +
                "where ProcessPackage_ProcessDef.ProcessPackageOID = ? " +
                "and ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID " +
                "and ProcessDefinition.id = ? " +
                "and ProcessDefinitionHeader.OID = ProcessDefinition.headerOID";
        
        // The descending version order is the order of the returned list, so the newest version
        // comes first.
        final String tPackageSQL = "select ProcessPackage.OID, " +
                "ProcessPackage.id, " +
                "ProcessPackage.redefinableHeaderOID, " +
                "ProcessPackage.headerOID, " +
                "RedefinableHeader.authorName, " +
                "RedefinableHeader.publicationStatus, " +
                "RedefinableHeader.version, " +
                "ProcessPackageHeader.createdTime " +
                "from ProcessPackage, " +
                "RedefinableHeader, " +
                "ProcessPackageHeader " +
                "where ProcessPackage.containerOID = ? " +
                "and RedefinableHeader.OID = ProcessPackage.redefinableHeaderOID " +
                "and ProcessPackageHeader.OID = ProcessPackage.headerOID " +
                "order by RedefinableHeader.version desc ";
        
        log.debug("Query ProcessPackage SQL : " + tPackageSQL);
        PreparedStatement tCmItemPstmt = null;
        PreparedStatement tPackagePstmt = null;
        PreparedStatement tProcessPstmt = null;
        
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();

        try {
            tCmItemPstmt = tJdbcHelper.createPrepareStatement(tCmItemSQL);
            tCmItemPstmt.setString(1, pPackageCmItemOID);
            ResultSet tCmItemRS = tCmItemPstmt.executeQuery();
            // The result set is closed on both the not-found path and the normal path before
            // moving on.
            if (!tCmItemRS.next()) {
                close(tCmItemRS);
                throw new BaseException("ProcessPackageCmItem cannot be found. OID = " + pPackageCmItemOID);
            }
            close(tCmItemRS);

            tPackagePstmt = tJdbcHelper.createPrepareStatement(tPackageSQL);
            // Prepared once, outside the loop, and reused for every package row by rebinding both
            // parameters.
            tProcessPstmt = tJdbcHelper.createPrepareStatement(tProcessSQL);
            
            tPackagePstmt.setString(1, pPackageCmItemOID);
            ResultSet tPackageRS = tPackagePstmt.executeQuery();
            
            while (tPackageRS.next()) {
                String tProcessPackageId = tPackageRS.getString("id");
                String tProcessPackageOID = tPackageRS.getString("OID");
                
                ProcessPackageHistoryForListDTO tDTO = new ProcessPackageHistoryForListDTO();
                tDTO.setOID(tProcessPackageOID);
                tDTO.setAuthorName(tPackageRS.getString("authorName"));
                tDTO.setCreatedTime(tPackageRS.getTimestamp("createdTime"));
                // The stored publicationStatus text has to convert through
                // PublicationStatusType.valueOf.
                tDTO.setPublicationStatus(PublicationStatusType.valueOf(tPackageRS
                        .getString("publicationStatus")));
                tDTO.setVersion(tPackageRS.getInt("version"));
                
                tProcessPstmt.setString(1, tProcessPackageOID);
                tProcessPstmt.setString(2, tProcessPackageId);
                ResultSet tProcessRS = tProcessPstmt.executeQuery();
                
                //assume the result must have 1 record.
                //assume an exception will happen if not result.
                tProcessRS.next();
                tDTO.setValidFrom(tProcessRS.getTimestamp("validFrom"));
                tDTO.setValidTo(tProcessRS.getTimestamp("validTo"));
                close(tProcessRS);
                
                tDTOList.add(tDTO);
            }
            
            close(tPackageRS);
        } catch (SQLException e) {
            throw e;
        } finally {
            // Runs on success and on any exception, including the not-found BaseException.
            tJdbcHelper.releaseResource();
        }
        return tDTOList;
    }
}
