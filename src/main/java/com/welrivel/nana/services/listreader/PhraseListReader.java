/*
 * Loads a user's phrases as Phrase objects that are flagged as DTOs in the unchanged state. In
 * PHRASE_MANAGER mode, all phrases owned by the user are read with one query. Any other search
 * type runs two queries, all public phrases first and then the user's private ones, and appends
 * both to one list, so public entries come first. getPhraseList stores both arguments in fields
 * before calling the inherited read(), and readList works only from those fields.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.organization.Phrase;
import com.welrivel.nana.domain.organization.PhraseType;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.services.listreader.enumTypes.SearchParameterType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PhraseListReader extends AbstractListReader {
    private static NaNaLog log = NaNaLogFactory.getLog(PhraseListReader.class);

    /**
     * Package-visible fields set by getPhraseList; readList branches on searchParameterType and
     * binds userOID.
     */
    SearchParameterType searchParameterType = null;
    String userOID = null;
    public ListResultsTO getPhraseList(SearchParameterType pSearchParameterType, String pUserOID) throws Exception {
		// Both arguments are required. If either is null, the call logs an error and throws before
		// touching the fields.
		if (pSearchParameterType != null && pUserOID != null) {
            this.searchParameterType = pSearchParameterType;
            this.userOID = pUserOID;
            this.read();
			return this.makeListResultsTO();
		} else {
			log.error(
					"Input parameter 'pSearchParameterType' or 'pUserOID' value cannot be null.");
			throw new IllegalArgumentException("Input parameter 'pSearchParameterType' or 'pUserOID' value cannot be null.");
		}
}

    protected List readList() throws Exception {
        List tPhraseDTOList = new ArrayList();
        StringBuffer tSQL = new StringBuffer();
        // Only PHRASE_MANAGER takes this branch; every other search type falls through to the
        // public-plus-private lookup.
        if(searchParameterType.equals(SearchParameterType.PHRASE_MANAGER)){
            //查询用户的所有常用语
            tSQL.append("SELECT * FROM Phrase WHERE ownerOID = ?");
            PreparedStatement tPstmt = null;
            JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
            try{
                tPstmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
                tPstmt.setString(1,userOID);
                ResultSet tResultSet = tPstmt.executeQuery();
                log.debug("execute SQL successfuly:"+tSQL.toString());
                while(tResultSet.next()){
                    Phrase tItem = new Phrase();
                    // Rows are turned into DTO-flagged Phrase objects marked unchanged, with the
                    // stored objectVersion, so they enter the persistence layer as unmodified
                    // copies.
                    tItem.setDto(true);
                    tItem.changeDtoState(DtoStateType.UNCHANGED_STATE);
                    tItem.setOID(tResultSet.getString("OID"));
                    tItem.setObjectVersion(tResultSet.getInt("objectVersion"));
                    tItem.setContent(tResultSet.getString("content"));
                    tItem.setOwnerOID(tResultSet.getString("ownerOID"));
                    // The phrase type is stored as an integer column and converted back through
                    // PhraseType.valueOf.
                    tItem.setType(PhraseType.valueOf(tResultSet.getInt("phraseType")));
                    tPhraseDTOList.add(tItem);
                }             
                close(tResultSet);
            }catch(SQLException e){
                log.error("execute SQL error. SQL:"+tSQL.toString(),e);
                // SQL errors are logged with the statement text and rethrown as they are; the
                // finally block still releases the helper.
                throw e;
            }finally{
                tJdbcHelper.releaseResource();
            }
        }else{
           //查询所有的公共常用语和当前用户的私有常用语 
            tSQL.append("SELECT * FROM Phrase WHERE phraseType = '"+PhraseType.PUBLIC+"'");
            PreparedStatement tPstmt = null;
            JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
            try{
                tPstmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
                ResultSet tResultSet = tPstmt.executeQuery();
                log.debug("execute SQL successfuly:"+tSQL.toString());
                while(tResultSet.next()){
                    Phrase tItem = new Phrase();
                    tItem.setDto(true);
                    tItem.changeDtoState(DtoStateType.UNCHANGED_STATE);
                    tItem.setOID(tResultSet.getString("OID"));
                    tItem.setObjectVersion(tResultSet.getInt("objectVersion"));
                    tItem.setContent(tResultSet.getString("content"));
                    tItem.setOwnerOID(tResultSet.getString("ownerOID"));
                    tItem.setType(PhraseType.valueOf(tResultSet.getInt("phraseType")));
                    tPhraseDTOList.add(tItem);
                }
                close(tResultSet);
            }catch(SQLException e){
                log.error("execute SQL error. SQL:"+tSQL.toString(),e);
                throw e;
            }finally{
                tJdbcHelper.releaseResource();
            }
            
            // The buffer is emptied and reused for the private query. The same helper instance is
            // used again after its resources were released in the previous finally.
            tSQL.delete(0, tSQL.length());
            // Private phrases are limited to those owned by userOID, bound at index 1. They are
            // appended after the public ones already in the list.
            tSQL.append("SELECT * FROM Phrase WHERE phraseType = '"+PhraseType.PRIVATE+"' AND ownerOID = ?");
            tPstmt = null;
            try{
                tPstmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
                tPstmt.setString(1,userOID);
                ResultSet tResultSet = tPstmt.executeQuery();
                log.debug("execute SQL successfuly:"+tSQL.toString());
                while(tResultSet.next()){
                    Phrase tItem = new Phrase();
                    tItem.setDto(true);
                    tItem.changeDtoState(DtoStateType.UNCHANGED_STATE);
                    tItem.setOID(tResultSet.getString("OID"));
                    tItem.setObjectVersion(tResultSet.getInt("objectVersion"));
                    tItem.setContent(tResultSet.getString("content"));
                    tItem.setOwnerOID(tResultSet.getString("ownerOID"));
                    tItem.setType(PhraseType.valueOf(tResultSet.getInt("phraseType")));
                    tPhraseDTOList.add(tItem);
                }
                close(tResultSet);
            }catch(SQLException e){
                log.error("execute SQL error:"+tSQL.toString(),e);
                throw e;
            }finally{
                tJdbcHelper.releaseResource();
            }
        }  
        
        // In the two-query branch, tSQL holds only the private query at this point, while the size
        // counts rows from both queries.
        String dbg = "Execute search success, "+"select command is: "+tSQL+", "+"the size of DTO list is: "+tPhraseDTOList.size()+". ";
        log.debug(dbg);            
        return tPhraseDTOList;
    }
    


}
