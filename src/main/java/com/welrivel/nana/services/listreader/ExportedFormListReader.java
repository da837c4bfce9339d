/*
 * Builds and runs one SQL query over the tables that a form definition's data is exported to,
 * returning rows for a web list or for a spreadsheet export. searchExportedFormData stores the
 * form, columns, conditions and flags in instance fields. prepareCmd then builds the WHERE and
 * ORDER BY text before the SELECT and FROM text, and readList binds the collected parameters and
 * dumps the rows. Resolving a column name through getSQLColName records its form or grid table in
 * usedFormTable, and getSingleFromCMD later joins each recorded grid table, so columns must be
 * resolved before the FROM clause is built. Any failure during a search yields an empty result
 * list.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ListReaderCondition;
import com.welrivel.nana.data_transfer.ListReaderResultEntry;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.form.FormDataMigrateHelper;
import com.welrivel.nana.services.form.FormDefinitionManagerLocal;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * ListReader for web and MS excel report
 */
public class ExportedFormListReader extends AbstractListReader {

	private static final long serialVersionUID = 1L;

private static NaNaLog log = NaNaLogFactory.getLog(ExportedFormListReader.class);
  /**
   * Columns OID, formSerialNumber and processSerialNumber always belong to the exported form table
   */
  public static List additionCol = iniAdditionalColList();
  
  /**
   * Maps user process column names (without table prefix) to ProcessInstance table columns
   */
  public static Map prsCond = iniProcessCondMap();
  
  /**
   * SQL comparison operators that take a single bound value
   */
  private static final Set SQL_COMPARISON_OPERATORS = iniComparisonOperatorSet();
  
  /**
   * Splits user column names of the form table.column at the first occurrence; getSQLColName and
   * checkInputCondition both rely on it, and every name getSQLColName returns contains it.
   */
  public static final String TABLE_COL_SEPARATOR_FOR_QUERY = ".";
  /**
   * Used only in the WHERE clause; it is valid SQL only because getSingleFromCMD joins WorkItem
   * whenever hasPerformerCondition is true, the same test createConditionCmd uses.
   */
  public static final String PERFORMER_OID_IN_WORKITEM = "WorkItem"+TABLE_COL_SEPARATOR_FOR_QUERY+"performerOID";
  /**
   * User-facing names and the keys of prsCond; a select, condition or order entry equal to one of
   * these maps straight to the matching ProcessInstance column below, e.g. createdTime becomes
   * ProcessInstance.createdTime.
   */
  public static final String PROCESS_INSTANCE_OID_USER_COL = "processInstanceOID";
  public static final String PROCESS_DEF_ID_IN_INSTANCE_USER_COL = "processDefinitionId";
  public static final String PROCESS_STATE_TYPE_IN_INSTANCE_USER_COL = "currentState";
  public static final String PROCESS_CREATE_TIME_IN_INSTANCE_USER_COL = "createdTime";
  
  /**
   * Targets of prsCond; the ProcessInstance prefix works because every FROM clause built here
   * inner-joins ProcessInstance.
   */
  public static final String PROCESS_INSTANCE_OID_TABLE_COL = "ProcessInstance.OID";
  public static final String PROCESS_DEF_ID_IN_INSTANCE_TABLE_COL = "ProcessInstance.processDefinitionId";
  public static final String PROCESS_STATE_TYPE_IN_INSTANCE_TABLE_COL = "ProcessInstance.currentState";
  public static final String PROCESS_CREATE_TIME_IN_INSTANCE_TABLE_COL = "ProcessInstance.createdTime";
  
  /**
   * Read through getFormDefOID, which turns null into an empty string; iniFormDefinition keeps it
   * in step with formDef.
   */
  private String formDefOID = null;
  private FormDefinition formDef = null;
  private List selectCols = null;
  private List eleCond = null;
  /**
   * Entries are turned into strings and resolved by getSQLColName; unresolved or repeated ones are
   * dropped.
   */
  private List orderByList = null;
  /**
   * True yields one escaped array-literal string per row, false a list of ListReaderResultEntry
   * per row; see dumpToList.
   */
  private boolean isForWebUse = false;
  /**
   * Chooses between the versioned and unversioned table names of FormDataMigrateHelper, so it must
   * be set before any column is resolved.
   */
  private boolean isSeparatedByVersion = false;
  private List processCond = null;	// for search form's process condition
  private String performerOID = null;	// performer OID to restrict results to the user's work items
  
  /**
   * Key is an exported form table name; value is a Set holding that same name plus every grid
   * table name resolved for it. Filled as a side effect of getTableName and getGridTableName.
   */
  private Map usedFormTable = new HashMap();
  /**
   * Holds the final statement; createTotalSqlCmd copies the WHERE and ORDER BY buffers into it, so
   * those two must be filled first.
   */
  private StringBuffer sqlSelectCMD = new StringBuffer();
  private StringBuffer sqlWhereCMD = new StringBuffer();
  private StringBuffer sqlOrderCMD = new StringBuffer();
  
  /**
   * Bind values in the order their placeholders appear in sqlWhereCMD; readList binds entry i at
   * position i+1.
   */
  private List parametersOfPrepareStm = new ArrayList() ;

  /**
   * search method
   * 
   * @param pFormDefOID, form definition OID
   * @param pSelectCols, columns to select
   * @param pEleConditions, element input conditions
   * @param pOrderByList, order by condition
   * @param isForWebUse, is for list query or export excel  
   * @param isSeparatedByVersion, whether exported tables are separated by form version
   * @param pProcessConds, process input conditions
   * @param pPerformerOID
   * @return ListResultsTO
   * @throws Exception
   */
  public ListResultsTO searchExportedFormData(String pFormDefOID, List pSelectCols , List pEleConditions, 
      List pOrderByList, boolean isForWebUse, boolean isSeparatedByVersion, List pProcessConds,String pPerformerOID) throws Exception {
    // A failed lookup is only logged here; formDef then stays null and the overload below repeats
    // the lookup by the stored OID, whose failure it turns into an empty result.
    try {
      this.setFormDefOID(pFormDefOID);
      this.iniFormDefinition();
    } catch (Exception e) {
      if (log.isWarnEnabled()) {
        log.warn("Can not query exported form instance, we return empty query result.", e);
      }
    }
    
    return searchExportedFormData(this.getFormDef(), pSelectCols, pEleConditions, 
        pOrderByList, isForWebUse, isSeparatedByVersion, pProcessConds,pPerformerOID);
  }
  
  /**
   * search method
   * @param pFormDef, form definition
   * @param pSelectCols, columns to select
   * @param pEleConditions, element input conditions
   * @param pOrderByList, order by condition
   * @param isForWebUse, is for list query or export excel
   * @param isSeparatedByVersion, whether exported tables are separated by form version
   * @param pProcessConds, process input conditions
   * @param pPerformerOID
   * @return ListResultsTO
   * @throws Exception
   */
  public ListResultsTO searchExportedFormData(FormDefinition pFormDef, 
                                              List pSelectCols ,
                                              List pEleConditions, 
                                              List pOrderByList, 
                                              boolean isForWebUse, 
                                              boolean isSeparatedByVersion, 
                                              List pProcessConds,
                                              String pPerformerOID) throws Exception {
    // Every exception thrown while setting up, building SQL or reading, including
    // NotFoundException from iniFormDefinition and the IllegalArgumentException from process value
    // conversion, is caught below and becomes an empty result rather than reaching the caller.
    try {
      this.setFormDef(pFormDef);
      // With a non-null form this only copies its OID into formDefOID; with null it loads the
      // definition by the OID set earlier.
      this.iniFormDefinition();
      this.setEleCond(pEleConditions);
      this.setOrderByList(pOrderByList);
      this.setForWebUse(isForWebUse);
      this.setSeparatedByVersion(isSeparatedByVersion);
      this.setSelectCols(pSelectCols);
      this.setProcessCond(pProcessConds);
      this.setPerformerOID(pPerformerOID);
      
      // Must run after all setters, since column resolution reads formDef and
      // isSeparatedByVersion, and the WHERE text depends on the condition lists and the performer.
      prepareCmd();
      this.read();
      
    } catch (Exception e) {
      if (log.isWarnEnabled()) {
        log.warn("Can not query exported form instance, we return empty query result.", e);
      }
      
      // Sets an empty list so makeListResultsTO is built from no rows.
      setResults(new ArrayList());
    }
    return makeListResultsTO();
  }
  
  /**
   * Ensures formDef and formDefOID refer to the same definition: loads the definition through the
   * form definition manager when only the OID is known, otherwise takes the OID from the
   * definition. A NotFoundException is logged at debug level and rethrown.
   */
  private void iniFormDefinition() throws NotFoundException {
    try {
      if (this.getFormDef() == null) {
        FormDefinitionManagerLocal tFormM = ServiceLocator.getInstance().getFormDefManagerLocal();
        FormDefinition tFormDefDTO = tFormM.findFormDefinition(this.getFormDefOID());
        this.setFormDef(tFormDefDTO);
      } else {
        this.setFormDefOID(this.getFormDef().getOID());
      }
    } catch (NotFoundException e) {
      if (log.isDebugEnabled()) {
        log.debug("Can not find " + FormDefinition.class + " by OID:" + this.getFormDefOID() + " , we return empty query result.");
      }
      throw e;
    }
  }
  
  /**
   * prepare SQL
   */
  private void prepareCmd() {
    // Select ... from FORM_TABLE
    // [LEFT OUTER JOIN] GRID_TABLE(s)
    // INNER JOIN ProcessInstance
    // Where eleCond(like A=a, B=b)
    // order by eleOrderBy
    
    this.createTotalSqlCmd(createConditionCmd(),createOrderByCmd());
  }
  
  /**
   * create Table and Grid table union query for exported form data
   * @param pHasCondition
   * @param pHasOrderByCmd
   */
  private void createTotalSqlCmd(boolean pHasCondition, boolean pHasOrderByCmd) {
    
    //*.* , TableName.FieldName, FieldName
    //select
    StringBuffer tSelect = new StringBuffer();
    // DISTINCT collapses identical rows that the grid and work item joins can repeat.
    tSelect.append("SELECT DISTINCT ");
    
    //Select columns specified
    if(getSelectCols() != null && getSelectCols().size() > 0) {
      //Get from the select list
      for (int tI = 0; tI < getSelectCols().size(); tI++) {
        // Entries are stringified, so any object's toString is used as the column name.
        String tColName = ""+getSelectCols().get(tI);
        // Resolving also registers the form or grid table the column lives in, which is what puts
        // grid tables into the FROM clause.
        String tRealColName = getSQLColName(tColName);
        // The alias keeps the requested name but replaces each character that is not a letter,
        // digit or underscore, e.g. Grid1.item-2 becomes Grid1_item_2, so it is a plain
        // identifier.
        String tAlias = tColName.replaceAll("[^\\p{L}\\p{N}_]", "_");
        if(tRealColName != null) {
          tSelect.append( tRealColName + " AS "+ tAlias + " ");
        }else{
          // An unresolvable column still yields an empty-string column under its alias, keeping
          // result columns in the same order and count as the select list.
          tSelect.append( "'' AS "+ tAlias + " ");
        }
        
        if(tI < getSelectCols().size()-1) {
          tSelect.append(", ");
        }
        
      }
    }else{
      if (log.isDebugEnabled()) {
        log.debug("There are no columns to select, we select all columns.");
      }
      
      tSelect.append(" * ");
      
      //Register the form table as used
      this.getTableName(this.getFormDef().getId(),this.getFormDef().getVersion());
    }
    
    if (log.isDebugEnabled()) {
      log.debug("SQL(Select):"+tSelect);
    }
    
    //Register the form table, which the process instance join always needs
    this.getTableName(this.getFormDef().getId(),this.getFormDef().getVersion());
    
    if (this.getUsedFormTable().size() <= 0) {
      if (log.isWarnEnabled()) {
        log.warn("There are no Table envlove in this Query, we skip it.");
      }
    } else {
      if (log.isDebugEnabled()) {
        log.debug("There are " + this.getUsedFormTable().size() + " Form table(s) (and their grid table(s)) in this Query.");
      }
      
      int tCount = 0;
      // Builds one SELECT per registered form table key, each with the same select list, its own
      // FROM and joins, and the shared WHERE and ORDER BY text; every key comes from getTableName
      // called with this form's id and version.
      for (Iterator it = this.getUsedFormTable().keySet().iterator();it.hasNext();) {
        String tFromTableName = ""+it.next();
        
        if (log.isDebugEnabled()) {
          log.debug("" + tCount + "th Table is:"+tFromTableName);
        }
        
        // The set includes the form table itself, which getSingleFromCMD skips.
        Set tGridNameSet = (Set)this.getUsedFormTable().get(tFromTableName);
        StringBuffer tSingleFrom = this.getSingleFromCMD(tFromTableName,tGridNameSet);
        this.getSqlSelectCMD().append(tSelect);
        this.getSqlSelectCMD().append(tSingleFrom);
        this.getSqlSelectCMD().append(this.getSqlWhereCMD());
        this.getSqlSelectCMD().append(this.getSqlOrderCMD());

        if (tCount < this.getUsedFormTable().keySet().size()-1) {
          this.getSqlSelectCMD().append(" UNION ALL ");
        }
        
      }
      
      if (log.isDebugEnabled()) {
        log.debug("TOTAL SQL:"+this.getSqlSelectCMD());
      }

      
    }
    
  }
  
  /**
   *  FROM TableName1
   *  [LEFT OUTER JOIN] TableName2 ON TableName1.?? = TableName2.??
   *  
   * @param pFormTableName
   * @param pGridTableNames
   * @return
   */
  private StringBuffer getSingleFromCMD(String pFormTableName, Set pGridTableNames) {
    // FORMXX_2(FORM_TABLE)
    // [LEFT OUTER JOIN] FORMXX_2_GRID_FORMLISTGRID1(GRID_TABLE1)
    // ON FORMXX_2.formSerialNumber = 
    //    FORMXX_2_GRID_FORMLISTGRID1.formSerialNumber
    // [LEFT OUTER JOIN] FORMXX_2_GRID_FORMLISTGRID2(GRID_TABLE2)
    // ON FORMXX_2.formSerialNumber = 
    //    FORMXX_2_GRID_FORMLISTGRID2.formSerialNumber
        
    StringBuffer tSubFrom = new StringBuffer();
    // The form table is the driving table; every grid table is joined to it by formSerialNumber.
    tSubFrom.append(" FROM " + pFormTableName);
    for (Iterator it = pGridTableNames.iterator();it.hasNext();) {
      String tName = ""+it.next();
      // The set also holds the form table's own name, added by getTableName, so it is skipped to
      // avoid a self-join.
      if (!tName.equals(pFormTableName)) {
        // LEFT OUTER keeps forms with no grid rows; a form with several rows in a grid yields one
        // result row per grid row.
        tSubFrom.append(" LEFT OUTER JOIN " + tName + " ON " +
                         pFormTableName + "." + "formSerialNumber" +   " = " +
                         tName + "." + "formSerialNumber");
      }
    }
    
    // The inner join drops form rows whose processSerialNumber has no matching ProcessInstance,
    // and makes the ProcessInstance columns named in prsCond available.
    tSubFrom.append(" INNER JOIN ProcessInstance ON ProcessInstance.serialNumber = "
        + pFormTableName + "." + "processSerialNumber");
    
    // Added only together with the performerOID filter in createConditionCmd; a process with
    // several matching work items repeats its rows once per work item before DISTINCT applies.
    if(hasPerformerCondition()){
      tSubFrom.append(" INNER JOIN ProcessContext ON ProcessContext.containerOID = ProcessInstance.OID");
      tSubFrom.append(" INNER JOIN WorkItem ON WorkItem.contextOID = ProcessContext.OID");
    }
    
    if (log.isDebugEnabled()) {
      log.debug("SUB FROM SQL:"+tSubFrom);
    }
    
    return tSubFrom;
  }
  
  /**
   * get checked select column name 
   * @param pColName
   * @return table.column name, null if it can't be found
   */
  private String getSQLColName(String pColName) {
    String tTableName = "";
    String tColName = "";
    String tRealTableName = null;
    String tResult = null;
    
    //Check parameter
    if(pColName == null) {
      // Null input resolves to null, which the select list turns into an empty column and which
      // conditions and ordering drop.
      return null;
    }
    
    //Process condition columns are mapped to ProcessInstance columns first
    if(prsCond.containsKey(pColName)) {
      tResult = (String)prsCond.get(pColName);
      
      if (log.isDebugEnabled()) {
        log.debug("Process Column Name checked:"+tResult+" AS "+pColName);
      }
      return tResult;
    }
    
    //Get Table Name and Column Name
    int tIndexOf = pColName.indexOf(ExportedFormListReader.TABLE_COL_SEPARATOR_FOR_QUERY);
    // Split at the first separator: Grid1.item2 gives table Grid1 and column item2; a name with no
    // separator leaves the table part empty.
    if (tIndexOf >= 0) {
      tTableName = pColName.substring(0,tIndexOf);
      tColName = pColName.substring(tIndexOf+1,pColName.length());
    } else {
      tColName = pColName;
    }
        
    // Additional columns go to the form table whatever prefix was given, e.g. Grid1.OID becomes
    // the form table's OID.
    if (additionCol.contains(tColName)) {
      //Additional columns always belong to the form table
      tRealTableName = this.getTableName(this.getFormDef().getId(),this.getFormDef().getVersion());
      tResult = tRealTableName +"."+tColName;
      
      if (log.isDebugEnabled()) {
        log.debug("Additional Column Name checked in Table:"+tResult);
      }
    } else {
      // An empty prefix or the form's own id means a form field; any other prefix is taken as a
      // grid id.
      if (tTableName == null || "".equals(tTableName) || this.getFormDef().getId().equals(tTableName)) {
        
        if (this.getFormDef().getId().equals(tTableName)) {
          //Check in form definition field
          ElementDefinition tEle = this.getFormDef().getElementDefinitionById(tColName);
          // A list element is a grid, not a column of the form table, so it falls through to the
          // fuzzy search, which looks for the name as a grid item.
          if (tEle != null && !(tEle instanceof ListElementDefinition)) {
            tRealTableName = this.getTableName(this.getFormDef().getId(),this.getFormDef().getVersion());
            tResult = tRealTableName +"."+tColName;
            
            if (log.isDebugEnabled()) {
              log.debug("Column Name checked in Form Definition:"+tResult);
            }
            
          } else {
            //Fuzzy search
            tResult = getSelectColNameFuzzy(tColName);
          }
          
        } else {
          //Fuzzy search
          tResult =  getSelectColNameFuzzy(tColName);
        }

      } else {
        //Check in grid field
        ListElementDefinition tGrid = this.getFormDef().findListElementDefById(tTableName);
        // Both the grid and an item with that id must exist; otherwise the prefix is ignored and
        // only the bare column name is searched.
        if (tGrid != null && tGrid.getItemByID(tColName) != null ) {
          tRealTableName = this.getGridTableName(this.getFormDef().getId(),this.getFormDef().getVersion(), tGrid.getId());
          tResult = tRealTableName +"."+tColName;
          
          if (log.isDebugEnabled()) {
            log.debug("Column Name checked in Grid:"+tResult);
          }

        } else {
          //Fuzzy search
          tResult =  getSelectColNameFuzzy(tColName);
        }
      }
      
    }
    
    if (log.isDebugEnabled()) {
      log.debug("A Column Name after Checked:"+tResult);
    }
    
    // Null when no table has the column.
    return tResult;
  }
  
  /**
   * Check whether the column is in the form table or in a grid table
   * @param pColName
   * @return table.column name, or null if not found
   */
  private String getSelectColNameFuzzy(String pColName) {
    
    if (log.isDebugEnabled()) {
      log.debug("Check Fuzzy Column Name:"+pColName+" in form definition:"+this.getFormDef().getId());
    }
    
    String tResult = null;
    String tRealTableName = null;
    // Plain form fields take precedence over grid items with the same id.
    ElementDefinition tEle = this.getFormDef().getElementDefinitionById(pColName);
    if (tEle != null && !(tEle instanceof ListElementDefinition)) {
      tRealTableName = this.getTableName(this.getFormDef().getId(),this.getFormDef().getVersion());
      tResult = tRealTableName +"."+pColName;
      
      if (log.isDebugEnabled()) {
        log.debug("Fuzzy Column Name checked in Form Definition:"+tResult);
      }
      
    } else {            
      // Every grid containing an item with this id has its table registered, and so joined, but
      // the name returned comes from the last such grid in element order.
      for (Iterator it = this.getFormDef().getElementDefinitions().iterator(); it.hasNext() ; ) {
        ElementDefinition tL = (ElementDefinition)it.next();
        if (tL instanceof ListElementDefinition) {
          ListItem tItem = ((ListElementDefinition)tL).getItemByID(pColName);
          if (tItem != null) {
            tRealTableName = this.getGridTableName(this.getFormDef().getId(),this.getFormDef().getVersion(), tL.getId());
            tResult = tRealTableName +"."+pColName;
            
            if (log.isDebugEnabled()) {
              log.debug("Fuzzy Column Name checked in Grid:"+tResult);
            }
          }
        }
      }
    }
    
    return tResult;
  }
  
  /**
   * create condition sql cmd for query exported data<br>
   * please check the pCond.getTableName() if is it target element owned grid name(not grid id);
   * please check the pCond column name exists in system or not
   * @return boolean if eleCondition or the performer condition is not empty
   */
  private boolean createConditionCmd() {    

    
    // Returns without touching the WHERE buffer when there is nothing to filter on; null condition
    // lists count as empty through the lazy getters.
    if (getEleCond().size() <= 0 && !this.hasPerformerCondition() && getProcessCond().size() <= 0) {
      return false;
    }
    
    ListReaderCondition tCond = null;
    String tFieldName = "";
    int tCount = 0;
    
    //WHERE
   getSqlWhereCMD().append(" WHERE ");
    
    //Get user's work item condition
    if(this.hasPerformerCondition()) {
      // The performer filter always takes the first placeholder. Example: performer u1 plus
      // condition name = x on a form field gives WHERE WorkItem.performerOID= ? AND
      // formTable.name= ? with parameters [u1, x].
      getSqlWhereCMD().append(PERFORMER_OID_IN_WORKITEM + "= ? ");
      // tCount equals the number of placeholders written so far, so each add lands at the index
      // matching its placeholder.
      getParametersOfPrepareStm().add(tCount, this.getPerformerOID());
      tCount++;
    }
    
    //Get element condition
    for (int i = 0; i < this.getEleCond().size(); i++) {
      Object tCondObj = this.getEleCond().get(i);
      
      // Entries that are not ListReaderCondition, or that fail checkInputCondition, are skipped
      // without adding text or a parameter.
      if(tCondObj instanceof ListReaderCondition){
        if(!checkInputCondition((ListReaderCondition)tCondObj)){
          continue;
        }
      }else {
        continue;
      }

      // AND goes before every condition except the first one written, which may be the performer
      // filter.
      if (tCount > 0) {
        getSqlWhereCMD().append(" AND ");
      }

      tCond = (ListReaderCondition)tCondObj;
      
      tFieldName = tCond.getColumnName();
      // After checkInputCondition the table name holds the resolved table, so the qualified form
      // is written.
      String tTableName = tCond.getTableName();
      if(tTableName == null){
        getSqlWhereCMD().append(" " + tFieldName);
      }else{
        getSqlWhereCMD().append(" " + tTableName + "." + tFieldName);
      }   
      // The operator text is inserted as given; only operators accepted by isComparisonOperator
      // reach here, and the value always goes through a placeholder.
      getSqlWhereCMD().append(tCond.getOperator() + " ? ");

      // Element conditions bind the raw value; process conditions below bind getObjectValue
      // instead.
      getParametersOfPrepareStm().add(tCount, tCond.getValue());
      
      tCount++;
    }
    
    //Get process condition
    for (int i = 0; i < this.getProcessCond().size(); i++) {
      Object tCondObj = this.getProcessCond().get(i);
      
      if(tCondObj instanceof ListReaderCondition){
        if(!checkInputCondition((ListReaderCondition)tCondObj)){
          continue;
        }
      }else {
        continue;
      }

      if (tCount > 0) {
        getSqlWhereCMD().append(" AND ");
      }

      tCond = (ListReaderCondition)tCondObj;
      
      tFieldName = tCond.getColumnName();
      String tTableName = tCond.getTableName();
      if(tTableName == null){
        getSqlWhereCMD().append(" " + tFieldName);
      }else{
        getSqlWhereCMD().append(" " + tTableName + "." + tFieldName);
      }   
      getSqlWhereCMD().append(tCond.getOperator() + " ? ");

      try {
        //Get Value
        Object tValue = tCond.getObjectValue();
        getParametersOfPrepareStm().add(tCount, tValue);
      } catch (Exception e) {
        throw new IllegalArgumentException("Can not convert process condition value of column:" + tFieldName, e);
      }
      
      tCount++;
    }
    
    // All conditions were skipped and there is no performer filter, so the lone WHERE keyword is
    // removed to keep the SQL valid.
    if (tCount == 0) {
      getSqlWhereCMD().setLength(0);
      return false;
    }
    
    if (log.isDebugEnabled()) {
      log.debug("WHERE SQL:"+getSqlWhereCMD());
    }
    
    return true;
  }
  
  /**
   * Check condition, change the pCond.setTableName(tTable); pCond.setColumnName(tCol);
   * @param pCond
   * @return
   */
  private boolean checkInputCondition(ListReaderCondition pCond) {
    //Check condition
    if(pCond == null) {
      return false;
    }
    
    String tTableName = pCond.getTableName();
    String tFieldName = pCond.getColumnName();
    String tOperator = pCond.getOperator();
    Object tValue = pCond.getValue();
    
    // A missing operator, an operator outside the allowed set, or a missing column name rejects
    // the condition before any name is resolved.
    if(tOperator == null) {
      return false;
    }
    
    if(!isComparisonOperator(tOperator)) {
      if (log.isWarnEnabled()) {
        log.warn("Check condition failed, unsupported operator:"+tOperator);
      }
      return false;
    }
    
    if(tFieldName == null) {
      return false;
    }
    
    String tSelectColName = null;
    
    //Check input
    if(tTableName != null && tFieldName.indexOf(ExportedFormListReader.TABLE_COL_SEPARATOR_FOR_QUERY) < 0 ) {
        tSelectColName = getSQLColName(""+tTableName + ExportedFormListReader.TABLE_COL_SEPARATOR_FOR_QUERY+tFieldName);
    }
    // Falls back to the bare name when the qualified form did not resolve.
    if(tSelectColName == null){
      tSelectColName = getSQLColName(tFieldName);
    }
    
    if(tSelectColName != null) {
      int tIndexOf = tSelectColName.indexOf(ExportedFormListReader.TABLE_COL_SEPARATOR_FOR_QUERY);
      if(tIndexOf < 0){
        if (log.isWarnEnabled()) {
          log.warn("Check condition failed:"+tFieldName+"/"+tSelectColName);
        }
        return false;
      }
      
      String tTable = tSelectColName.substring(0,tIndexOf);
      String tCol = tSelectColName.substring(tIndexOf+1,tSelectColName.length());
      
      // Writes the resolved table and column back into the caller's condition object, which
      // createConditionCmd then reads.
      pCond.setTableName(tTable);
      pCond.setColumnName(tCol);
      
      // A null value is stored as an empty string, so the placeholder is bound to an empty string
      // rather than null.
      if(tValue == null){
        pCond.setValue("");
      }
    }else{
      return false;
    }
    
    return true;
  }
  
  /**
   * get exported table name for this form definition. <br>
   * this method will call FormDataMigrateHelper to convert form definition id to table name.
   * this method will add table name to usedFormName list.  
   * @return
   */
  private String getTableName(String pFormID, int pVersion) {
    String tTableName = "";
    
    // The name is also registered as its own key and member, so every later grid lookup for the
    // same form files under this key.
    if (isSeparatedByVersion()) {
      tTableName = FormDataMigrateHelper.getInstance().getExportTableNameWithVersion(pFormID, pVersion);
    } else {
      tTableName = FormDataMigrateHelper.getInstance().getExportTableName(pFormID);
    }
    
    this.addUsedTable(tTableName, tTableName);
    return tTableName;
  }
  
  /**
   * get exported table name for this grid. this method will call FormDataMigrateHelper to convert grid id to table name.<br>
   * this method will add table name to usedFormName list.  
   * @return
   */
  private String getGridTableName(String pFormID, int pVersion, String pGridID) {
    String tGridTableName = "";
    
    if (isSeparatedByVersion()) {
      tGridTableName = FormDataMigrateHelper.getInstance().getGridTableNameWithVersion(pFormID, pVersion, pGridID);
    } else {
      tGridTableName = FormDataMigrateHelper.getInstance().getGridTableName(pFormID, pGridID);
    }
    
    // Registers the form table first and then files the grid table under it, so the grid is joined
    // to that form table.
    String tKey = this.getTableName(pFormID, pVersion);
    this.addUsedTable(tKey, tGridTableName);
    return tGridTableName;
  }
  
  /**
   * create orderBy sql cmd for query exported data<br>
   * @return true if order by list is not empty
   */
  private boolean createOrderByCmd() {    
    if (getOrderByList().size() <= 0) {
      return false;
    } 
    
    // Tracks resolved names so a column is ordered once even if requested twice, e.g. name and
    // formId.name resolving to the same form column.
    Set tCheckSet = new HashSet();
    int tCount = 0;
    getSqlOrderCMD().append(" ORDER BY");
    
    for (Iterator it = getOrderByList().iterator();it.hasNext();) {
      String tObj = ""+it.next();
      String tRealCol = this.getSQLColName(tObj);
      
      // Unresolvable entries are skipped.
      if (tRealCol != null) {
        if (!tCheckSet.contains(tRealCol)) {
          if (tCount > 0) {
            getSqlOrderCMD().append(",");
          }
          getSqlOrderCMD().append(" " + tRealCol);
          tCheckSet.add(tRealCol);
          tCount++;
        }
      }
    }
    
    if (log.isDebugEnabled()) {
      log.debug("ORDER BY SQL:"+getSqlOrderCMD());
    }
    
    return true;
  }

  /**
   * read database
   * @return
   * @throws Exception
   */
  @Override
  protected List readList() throws Exception {
    
    PreparedStatement tPstmt = null;
    
    String tTotalSql = getSqlSelectCMD().toString() ;
    
    List tResult = null;
    try {
      Object tTempObject =null;
      // Forward-only and read-only, since rows are read once in order.
      tPstmt = getJdbcHelper().createPrepareStatement(tTotalSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      tTempObject = null ;
      //According to table number to adding parameters from get the parameters from getParametersOfPrepareStm().
      for(int tI =0 ; tI < this.getUsedFormTable().size() ; tI ++){
        // Binds each collected value at its 1-based placeholder position.
        for(int i = 0; i < this.getParametersOfPrepareStm().size() ; i++){
          tTempObject = this.getParametersOfPrepareStm().get(i);
          tPstmt.setObject(i+1, tTempObject);
        }
      }
      
      ResultSet tRs = tPstmt.executeQuery();
      //Dump to List object
      tResult = dumpToList(tRs);
      // The result set is closed here; releaseResource on the JDBC helper runs in the finally
      // block whether or not the query succeeds.
      this.close(tRs);  
    } catch (SQLException e) {
      if (log.isErrorEnabled()) {
        // The failing SQL text is logged with the message before the exception is rethrown; the
        // search method then returns an empty result.
        log.error(e.getMessage() + ",SQL = '" + tTotalSql + "'");
      }
      
      throw e;
    } finally {
      this.getJdbcHelper().releaseResource();
    }
    
    if (log.isDebugEnabled()) {
      log.debug("Element Conditions(Size: "+this.getEleCond().size()+")"+tResult.size()+this.getFormDefOID());
    }
    
    return tResult;
  }
  
  /**
   * dump result set to list
   * @param pRs
   * @return
   * @throws SQLException
   */
  private List dumpToList(ResultSet pRs) throws SQLException {
    
    ArrayList tResult = new ArrayList();
    ResultSetMetaData tMData = pRs.getMetaData();
    while (pRs.next()) {
      
      // Web rows are array literals of single-quoted strings, e.g. a row 1, null, O'Neil becomes
      // ['1','','O\'Neil'].
      if (isForWebUse()) {
        //One dimension ArrayList for web, less space
        StringBuffer tValue = new StringBuffer();
        tValue.append("[");
        for(int i = 1; i <= tMData.getColumnCount(); i++) {
          if (i > 1){
            tValue.append(",");
          } 
          // Null columns become empty strings in web output, while the export branch keeps null
          // values.
          Object tObj = pRs.getObject(i);
          if(tObj == null){
            tObj = "";
          }
          tValue.append("'" + escapeForWebArray(tObj.toString()) + "'");

        }
        tValue.append("]");
        tResult.add(tValue.toString());
        
        if (log.isDebugEnabled()) {
          log.debug("Dump to List for web: "+tValue);
        }
        
        continue;
      } else {
        //List of rows of result entries for MS Excel, details                        
        List tRow = new ArrayList();      
        for(int i = 1; i <= tMData.getColumnCount(); i++) {
          ListReaderResultEntry tValue = new ListReaderResultEntry();
          String tColName = tMData.getColumnName(i);
          // Each entry records its 1-based position, the metadata column name and the raw value.
          tValue.setIndex(i);
          tValue.setColName(tColName);
          tValue.setValue(pRs.getObject(i));
          
          tRow.add(tValue);
          
          if (log.isDebugEnabled()) {
            log.debug("Dump to List:"+i+":"+tColName+":"+tValue);
          }
        }
      
        tResult.add(tRow);
      }
      
    }
    return tResult;
  }
  
  /**
   * add used table and grid table to return values. <br>
   * Map contains:<br>
   * key: (String) / value: (Set)
   * form table name | set (form table name, grid table name)
   * @param pTableKey
   * @param pTableName
   */
  private void addUsedTable(String pTableKey, String pTableName) {
    Set tSet = null;
    
    // The first time a key appears it gets a new set; the set drops repeated names, so resolving
    // one column several times adds nothing.
    if (this.getUsedFormTable().containsKey(pTableKey)) {
      tSet = (Set)this.getUsedFormTable().get(pTableKey);
    } else {
      tSet = new HashSet();
      this.getUsedFormTable().put(pTableKey, tSet);
      
      if (log.isDebugEnabled()) {
        log.debug("Get a Table:"+pTableName+ " for Key:"+pTableKey);
      }
    }
    
    tSet.add(pTableName);
  }
  
  /**
   * get the form definition OID
   * @return
   */
  protected String getFormDefOID() {
    if (formDefOID == null) {
      formDefOID = "";
    }
    
    return formDefOID;
  }

  /**
   * set the form definition OID
   * @param pFormDefOID
   */
  protected void setFormDefOID(String pFormDefOID) {
    formDefOID = pFormDefOID;
  }
  
  /**
   * Null is replaced by an empty list, so callers may pass null condition or order lists; the
   * other list getters below behave the same way.
   */
  protected List getEleCond() {
    if (eleCond == null) {
      eleCond = new ArrayList();
    }
    return eleCond;
  }  
  
  protected void setEleCond(List pEleCond) {
    eleCond = pEleCond;
  }  
  
  protected List getOrderByList() {
    if (orderByList == null) {
      orderByList = new ArrayList();
    }
    return orderByList;
  }
  
  protected void setOrderByList(List pOrderByList) {
    orderByList = pOrderByList;
  }
  
  protected boolean isForWebUse() {
    return isForWebUse;
  }
  
  protected void setForWebUse(boolean pIsUseWeb) {
    isForWebUse = pIsUseWeb;
  }
  
  protected StringBuffer getSqlSelectCMD() {
    return sqlSelectCMD;
  }
  protected void setSqlSelectCMD(StringBuffer pSqlSelectCMD) {
    sqlSelectCMD = pSqlSelectCMD;
  }
  protected StringBuffer getSqlWhereCMD() {
    return sqlWhereCMD;
  }
  protected void setSqlWhereCMD(StringBuffer pSqlWhereCMD) {
    sqlWhereCMD = pSqlWhereCMD;
  }
  protected StringBuffer getSqlOrderCMD() {
    return sqlOrderCMD;
  }
  protected void setSqlOrderCMD(StringBuffer pSqlOrderCMD) {
    sqlOrderCMD = pSqlOrderCMD;
  }

  protected List getParametersOfPrepareStm() {
    if(parametersOfPrepareStm == null){
      parametersOfPrepareStm = new ArrayList();
    }
    return parametersOfPrepareStm;
  }

  protected void setParametersOfPrepareStm(List pParametersOfPrepareStm) {
    this.parametersOfPrepareStm = pParametersOfPrepareStm;
  }

  protected  FormDefinition getFormDef() {
    return formDef;
  }

  protected void setFormDef(FormDefinition pFormDef) {
    formDef = pFormDef;
  }

  protected boolean isSeparatedByVersion() {
    return isSeparatedByVersion ;
  }

  protected void setSeparatedByVersion(boolean pIsSeparatedByVersion) {
    this.isSeparatedByVersion = pIsSeparatedByVersion;
  }

  protected Map getUsedFormTable() {
    return this.usedFormTable;
  }

  protected void setUsedFormTable(Map pUsedFormTable) {
    this.usedFormTable = pUsedFormTable;
  }

  /**
   * An empty select list makes createTotalSqlCmd select all columns with *.
   */
  protected List getSelectCols() {
    if(this.selectCols == null) {
      this.selectCols = new ArrayList();
    }
    return selectCols;
  }

  
  protected void setSelectCols(List pSelectCols) {
    this.selectCols = pSelectCols;
  }

  protected List getProcessCond() {
    if(this.processCond == null) {
      this.processCond = new ArrayList();
    }
    return processCond;
  }

  
  protected void setProcessCond(List pProcessCond) {
    this.processCond = pProcessCond;
  }
  
  protected String getPerformerOID() {
    return performerOID;
  }
  
  protected void setPerformerOID(String pPerformerOID) {
    this.performerOID = pPerformerOID;
  }
  /**
   * Blank or null performer OIDs mean no work item filter and no WorkItem joins, e.g. a value of
   * only spaces is ignored.
   */
  private boolean hasPerformerCondition() {
    return this.getPerformerOID() != null && !"".equals(this.getPerformerOID().trim());
  }
  
  /**
   * Escapes a value for a single-quoted string in generated script: backslash and both quotes are
   * backslash-escaped so a value cannot end the literal, e.g. a'b becomes a\'b; angle brackets and
   * ampersand become hex escapes so no markup appears in the text; CR, LF and the line and
   * paragraph separators become escapes because they cannot appear raw in a JavaScript string
   * literal.
   */
  private static String escapeForWebArray(String pValue) {
    StringBuffer tBuf = new StringBuffer(pValue.length());
    for (int i = 0; i < pValue.length(); i++) {
      char c = pValue.charAt(i);
      switch (c) {
        case '\\': tBuf.append("\\\\"); break;
        case '\'': tBuf.append("\\'"); break;
        case '"': tBuf.append("\\\""); break;
        case '<': tBuf.append("\\x3C"); break;
        case '>': tBuf.append("\\x3E"); break;
        case '&': tBuf.append("\\x26"); break;
        case '\n': tBuf.append("\\n"); break;
        case '\r': tBuf.append("\\r"); break;
        case '\u2028': tBuf.append("\\u2028"); break;
        case '\u2029': tBuf.append("\\u2029"); break;
        default: tBuf.append(c);
      }
    }
    return tBuf.toString();
  }
  
  /**
   * Normalizes before the lookup: trims, collapses inner whitespace to one space and upper-cases
   * with the root locale, so not   like becomes NOT LIKE and is accepted, while IN or BETWEEN are
   * rejected. Callers check for null first.
   */
  private static boolean isComparisonOperator(String pOperator) {
    String tOp = pOperator.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
    return SQL_COMPARISON_OPERATORS.contains(tOp);
  }
  
  /**
   * Every operator here compares against exactly one bound value, matching the single placeholder
   * createConditionCmd writes per condition.
   */
  private static Set iniComparisonOperatorSet(){
    Set tSet = new HashSet();
    tSet.add("=");
    tSet.add("<>");
    tSet.add("!=");
    tSet.add("<");
    tSet.add(">");
    tSet.add("<=");
    tSet.add(">=");
    tSet.add("LIKE");
    tSet.add("NOT LIKE");
    
    return tSet;
  }
  
  /**
   * Names getSQLColName always maps to the form table, even when they are prefixed with a grid id.
   */
  private static List iniAdditionalColList(){
    List tList = new ArrayList();
    tList.add("processSerialNumber");
    tList.add("formSerialNumber");
    tList.add("OID");
    
    return tList;
  }
  
  /**
   * The String constants it reads are compile-time constants, so they are usable here even though
   * prsCond is initialized before their declarations.
   */
  private static Map iniProcessCondMap(){
    Map tMap = new HashMap();
    
    tMap.put(PROCESS_CREATE_TIME_IN_INSTANCE_USER_COL, PROCESS_CREATE_TIME_IN_INSTANCE_TABLE_COL);
    tMap.put(PROCESS_STATE_TYPE_IN_INSTANCE_USER_COL, PROCESS_STATE_TYPE_IN_INSTANCE_TABLE_COL);
    tMap.put(PROCESS_DEF_ID_IN_INSTANCE_USER_COL, PROCESS_DEF_ID_IN_INSTANCE_TABLE_COL);
    tMap.put(PROCESS_INSTANCE_OID_USER_COL, PROCESS_INSTANCE_OID_TABLE_COL);
    
    return tMap;
  }
}
