package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.data_transfer.dmm.enumTypes.QueryOperatorType;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.services.dao.dmm.IQInstanceDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.dmm.helper.QObjectValidateHelper;
import com.welrivel.nana.services.dmm.helper.QRelationCheckHelper;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.services.listreader.ListResultsTO;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DataObject管理服务BIZLogic实现类
 * This facade supplies all of Single Object functions. Such as create/delete/modify/hierarchy query DataObject
 * @see IQInstanceService
 * @see com.welrivel.nana.services.dao.dmm.IQInstanceDao
 */
public class QInstanceService implements IQInstanceService{
	/** Logger */
	private final static NaNaLog log = NaNaLogFactory.getLog(QInstanceService.class);

	/**
	 * constructor
	 */
	QInstanceService(){
		// Package-private, so instances can only be created from within this package.
		super();
	}

	/** DataObject DB access Object */
	private IQInstanceDao qInstanceDao = null;
	/**
	 * create DataObject<br>
	 * used to create a Entity(Root DataObject) in system after the DataGraph passed validation
	 * @param pClass Class, Entity's class Type, 
	 *            In Extended Entity Access Mode, Application need to know real Entity class type
	 *            In Function Access Mode, PlatForm need to know Entity class type
	 * @param pDataGraph QDataGraph, the input DataGraph
	 * @return Serializable, the PK of the created DataObject
	 * @throws QBizLogicException when Business Exception occurs
	 * @throws QServiceException  when free exception occurs
	 */
	@Override
	public Serializable createDataObject(final Class<? extends AbsCmItem> pClass, final QDataGraph pDataGraph)
		throws QBizLogicException,QServiceException{
		// Verify input parameter
		if(pClass == null)
			throw new QServiceException(this.getClass().getSimpleName() + ".createDataObject()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				Class.class, "pClass", "Input Parameter:'pClass' for createDataObject can not be null.");
		// Both arguments are checked before the debug log, which dereferences pDataGraph's root
		// object.
		if(pDataGraph == null)
			throw new QServiceException(this.getClass().getSimpleName() + ".createDataObject()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				QDataGraph.class, "pDataGraph", "Input Parameter:'pDataGraph' for createDataObject can not be null.");
		
		// The detail string is built only when debug is on, since toStringDetail walks the whole
		// root object.
		if(log.isDebugEnabled()){
			log.debug("Start to create DataObject:" + 
				pDataGraph.getRootObject().toStringDetail(pDataGraph.getNextLevelSpaceCount())); 
		}
		
		//Phase to check the datagraph valid or not
		ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pDataGraph, true);
		// Only a fully passing report reaches the DAO, so nothing is written for a graph that
		// fails. The second argument is true here and false in updateDataObject, which is the only
		// difference between the two validation calls.
		if(tReport.isPassed()){//Dont't have error or warning
			//Entity version and CmItemID are taken from the model of the root object
			AbsBizModel tModel = pDataGraph.getRootObject().getType();
			int tEntityVersion = tModel.getEntityVersion();
			String CmItemID = tModel.getCmItemId();
			AbsEntity tEntity = DModelSingltonMap.getInstance().findEntityByIdAndVersion(pClass, CmItemID, tEntityVersion, false);
			try{
				return this.getQInstanceDao().createDataObject(pDataGraph, tEntity.getDataSource(), false);
			}catch(QDaoException e){
				if(log.isErrorEnabled()){
					log.error("Error while createing DataObject, Msg:" + e.getMessage(), e);
				}
				// DAO failures leave as QServiceException with the original as cause. Validation
				// failures leave as QBizLogicException, so callers can tell a rejected graph from
				// a storage error.
				throw new QServiceException(e, e.getMessage());
			}//End to create DataObject in  database level
		}else{//Can not pass the validation
			StringBuilder tMsg = new StringBuilder("QDataGraph:").append(pDataGraph).append(" is unable to be created, we throw a ERROR REPORT:").append(tReport);
			if(log.isErrorEnabled()){
				log.error(tMsg.toString());
			}
			throw new QBizLogicException(pDataGraph, ServiceExceptionCode.SV_CMN_ERROR_REPORT,
				null, tReport, tMsg.toString());
		}
	}//End of Create DataObject

	/**
	 * find DataObject by Primary Key
	 * @param pPK Serializable, the PK to find example DataObject
	 * @param pClass Class, Search DataObject Class Name, 
	 *            In Extended Entity Access Mode, Application need to know real Entity class type
	 *            In Function Access Mode, PlatForm need to know Entity class type
	 * @param pCmItemId String, CmItemID to search DataObject
	 * @param pVersion int, the Version of DataObject
	 * @param isShallow boolean, can be populated to level one leaf.
	 * @param isReferenced Return DataGraph can be been be referenced by other Models. 
	 * 	In IQDataObjectService, we may return Model can be referenced by other Model. In IQModelService, we may return Model can NOT be referenced by other Model
	 * @return QDataGraph  to find the DataObject that has the PK.
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public QDataGraph findByPK(final Serializable pPK, final Class<? extends AbsCmItem> pClass, final String pCmItemId,
			final int pVersion, final boolean isShallow, final boolean isReferenced)
		throws QBizLogicException, QServiceException{
		// Verify input parameter
		if(pPK == null)
			throw new QServiceException(this.getClass().getSimpleName() + ".findByPK()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				Serializable.class, "pPK", "Input Parameter:'pPK' for findByPK can not be null.");
		if(pClass == null)
			throw new QServiceException(this.getClass().getSimpleName() + ".findByPK()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				Class.class, "pClass", "Input Parameter:'pClass' for findByPK can not be null.");
		// Version must be 1 or more. Zero or negative raises QBizLogicException, while the
		// missing-argument checks raise QServiceException.
		if(pVersion <= 0)
			throw new QBizLogicException("version", ServiceExceptionCode.SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO,
				Integer.class, pVersion, "CmItem Version to select DataObject must larger than 0!");
		// A CmItemID that is empty or only whitespace is rejected the same way as null, e.g. "  "
		// fails after trim().
		if(pCmItemId == null || pCmItemId.trim().length() <= 0)
			throw new QServiceException(this.getClass().getSimpleName() + ".findByPK()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				String.class, "pCmItemId", "Input Parameter:'pCmItemId' for findByPK can not be null.");
		//Phase One : Get DataObject from database
		//Phase One.1 to get Entity Model from cmItem ID and version, using entity model to get object instead of root type of result.
		
		AbsEntity tEntity = DModelSingltonMap.getInstance().findEntityByIdAndVersion(pClass, pCmItemId, pVersion, isReferenced);
		//Phase One.2 to get condition to lookup databases, we only input primary key: pPK
		List<QueryCondition> tConds = new ArrayList<QueryCondition>();
		QueryCondition tCond = new QueryCondition<Serializable>("OID", QueryOperatorType.EQUAL, pPK);
		tConds.add(tCond);
		//Phase One.3 find the object by model definition and condition.
		try{
			// isReferenced is passed both to the entity lookup above and to the DAO here, so the
			// model used and the loaded object follow the same setting.
			AbsDataObject tResult = this.getQInstanceDao().findDataObjectByPK(pPK,
				tEntity.getEntityModel(), isShallow, isReferenced, tEntity.getDataSource(), false);
			//Phase Two : Construct graph and return.
			return new QDataGraph(tResult);
		}catch(QDaoException e){
			if(log.isErrorEnabled()){
				log.error("Error while finding DataObject by PK:" + pPK + ", Msg:" + e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}//End to find DataObject by PK

	/**
	 * find a list of DataObjects by condition filters.  the DataObject will populate to first one leaf level.
	 * @param pClass Class, search DataObject Class Name, 
	 *            In Extended Entity Access Mode, Application need to know real Entity class type
	 *            In Function Access Mode, PlatForm need to know Entity class type
	 * @param pCmItemId String, CmItemID to Search DataObject
	 * @param pVersion int, the version of DataObject
	 * @param pToSelectPropertyNames Collection<String>, select properties of DataObject
	 * @param pConditions Collection<QueryCondition>, condition to select DataObject
	 * @param pOrderByPropertyNames Map<String, Boolean>, will select a list of result, list will be orderby the given name and asc
	 * @param pPageSize int, page size to navigate over
	 * @param pPageNo int, page no to navigate to
	 * @param isCrossVersions boolean, cross Versions to query to search DataObject
	 * @param isPageAbsolute boolean, the page no. of pPageNo is absolute page or relative page while isCrossVersions is true
	 * @param isUseSpecifiedModelIfCrossVerson boolean, the Model is represented by pCmItemId & pVersion, to query to sub Model fields will use specified model or all current model
	 * @return ListResultsTO<AbsDataObject>, the result DataObject list
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public ListResultsTO<AbsDataObject> findDataObjectsShallow(final Class<? extends AbsCmItem> pClass,
			final String pCmItemId, final int pVersion,
			final Collection<String> pToSelectPropertyNames, final Collection<QueryCondition> pConditions,
			final Map<String, Boolean> pOrderByPropertyNames, final int pPageSize, final int pPageNo,
			final boolean isCrossVersions, final boolean isPageAbsolute, final boolean isUseSpecifiedModelIfCrossVerson)
		throws QBizLogicException, QServiceException{
		// Verify input parameter
		if(pClass == null)
			throw new QServiceException(this.getClass().getSimpleName() + ".findDataObjectsShallow()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				Class.class, "pClass", "Input Parameter:'pClass' for findDataObjectsShallow can not be null.");
		if(pCmItemId == null || pCmItemId.trim().length() <= 0)
			throw new QServiceException(this.getClass().getSimpleName() + ".findDataObjectsShallow()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				String.class, "pCmItemId", "Input Parameter:'pCmItemId' for findDataObjectsShallow can not be null.");
		if(pVersion <= 0)
			throw new QBizLogicException("version", ServiceExceptionCode.SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO,
				Integer.class, pVersion, "CmItem Version to select DataObject Shallow must larger than 0!");
		
		//Phase One : Get DataObject from database
		//Phase One.1 Log the query parameters
		if(log.isDebugEnabled()){
			// The debug message is assembled only when debug is enabled, so normal runs pay
			// nothing for it.
			StringBuilder tBuilder = new StringBuilder("Start to find DataObject by CmItemID:").append(pCmItemId).
				append(", Version:").append(pVersion).append(", isCrossVers:").append(isCrossVersions).append(StaticHelper.SYS_LINE_SEPARATOR);
			// A null or empty collection adds nothing to the log. For names a and b this appends
			// ", Select Properties:a,b".
			if(pToSelectPropertyNames != null && pToSelectPropertyNames.size() > 0){//Log to select attributes
				tBuilder.append(", Select Properties:");
				int tCount = 0;
				for(String tName : pToSelectPropertyNames){
					// A comma goes before every entry but the first, so three names give "a,b,c"
					// with no trailing comma.
					if(tCount > 0){
						tBuilder.append(",");
					}
					tBuilder.append(tName);
					
					tCount++;
				}//End of Loop selected property names
				tBuilder.append(StaticHelper.SYS_LINE_SEPARATOR);
			}
			//Phase One.2 Log condition to lookup databases
			if(pConditions != null && pConditions.size() > 0){//Log conditions
				tBuilder.append(", Conditions:");
				int tCount = 0;
				for(QueryCondition tCond : pConditions){
					if(tCount > 0){
						tBuilder.append(",");
					}
					tBuilder.append(tCond);
					
					tCount++;
				}//End of Loop conditions
				tBuilder.append(StaticHelper.SYS_LINE_SEPARATOR);
			}
			log.debug(tBuilder);
		}//End to print debug log
		
		//Phase One.2 to get Entity Model from cmItem name.
		AbsEntity tEty = DModelSingltonMap.getInstance().findEntityByIdAndVersion(pClass, pCmItemId, pVersion, false);
		//Phase One.3 find the object by model definition and condition.
		try{
			// Page size, page number and the cross-version flags are passed through unchecked.
			// Their meaning and valid ranges are decided by the DAO.
			ListResultsTO<AbsDataObject> tFoundList = this.getQInstanceDao().findDataObjectsShallow(
				tEty.getEntityModel(), pToSelectPropertyNames, pConditions, pOrderByPropertyNames,
				tEty.getDataSource(), pPageSize, pPageNo, isCrossVersions, isPageAbsolute, isUseSpecifiedModelIfCrossVerson, false);
			//Phase Two : Log the result
			if(log.isDebugEnabled()){
				// The header shows getTotalSize(), while the loop prints only the entries in
				// getResults(), so the two counts need not match.
				StringBuilder tBuilder = new StringBuilder("Found DataObject List, size:").append(tFoundList.getTotalSize()).
					append(StaticHelper.SYS_LINE_SEPARATOR);
				for(int i = 0; i < tFoundList.getResults().size(); i++){
					tBuilder.append("   ").append(tFoundList.getResults().get(i)).append(StaticHelper.SYS_LINE_SEPARATOR);
				}//End to loop instance
				log.debug(tBuilder);
			}else if(log.isInfoEnabled()){
				log.info("Found DataObject List, size:" + tFoundList.getTotalSize());
			}
			//Phase Three : Return list
			return tFoundList;
		}catch(QDaoException e){
			if(log.isErrorEnabled()){
				log.error("Error while finding DataObject, Msg:" + e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}//End to find DataObjects.

	/**
	 * query a list of DataObject maps by Select SQL statement.
	 * @param pSQL String, select SQL to search DataObjects
	 * @param pCountSQL String, count SQL to count total size
	 * @param pCountAliasName String, in count SQL, the alias name for count column
	 * @param pDataSource IQDataSource, the database where to run SQL
	 * @param pPageSize int, page size to query
	 * @param pPageNo int, the page no. to query
	 * @param isPageAbsolute boolean, the page no. is absolute page or relative page
	 * @return ListResultsTO&lt;HashMap&lt;String, Object&gt;&gt;, each map for record, key is column alias name, value is column field value
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public ListResultsTO<HashMap<String, Object>> queryBySQL(final String pSQL, 
		final String pCountSQL, final String pCountAliasName,
		final IQDataSource pDataSource, final int pPageSize, final int pPageNo, final boolean isPageAbsolute)
		throws QBizLogicException, QServiceException{
		// Verify input parameter
		if(pSQL == null || pSQL.trim().length() <= 0)
			throw new QServiceException(this.getClass().getSimpleName() + ".queryBySQL()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				String.class, "pSQL", "Input Parameter:'pSQL' for queryBySQL can not be null.");
		//Phase One : Get DataObject from database
		//Phase One.1 find the object by SQL Statement.
		try{
			// Only pSQL is checked here. The count SQL, alias, data source and paging values go to
			// the DAO as given, so any null or range handling for them is the DAO's.
			return this.getQInstanceDao().queryBySQL(pSQL, pCountSQL, pCountAliasName,
				pDataSource, pPageSize, pPageNo, isPageAbsolute);
		}catch(QDaoException e){
			if(log.isErrorEnabled()){
				log.error("Error while deleting DataObject, Msg:" + e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}//End to query DataObject by SQL statement directly

	/**
	 * removing DataObject given the type, OID, CmItemID and version.
	 * This function will check if the removed object has be referenced or not
	 * @param pPK String, the PK of DataObjec to be removed
	 * @param pClass Class, the DataObject CLASS to be removed, 
	 *        In Extended Entity Access Mode, Application need to know real Entity class type
	 *        In Function Access Mode, PlatForm need to know Entity class type
	 * @param pCmItemId String, cmItemID name of DataObject Entity Model,
	 * @param pVersion int, version of DataObject
	 * @param pProcessInstanceOID String, process instance OID, used in the reference check
	 * @return int, count of deleted records
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public int removeByPK(final String pPK, final Class<? extends AbsCmItem> pClass, 
			final String pCmItemId, final int pVersion, final String pProcessInstanceOID)
		throws QBizLogicException,QServiceException{
		// Verify input parameter
		if(pPK == null)
			throw new QServiceException(this.getClass().getSimpleName() + ".removeByPK()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				String.class, "pPK", "Input Parameter:'pPK' for removeByPK can not be null.");
		if(pClass == null)
			throw new QServiceException(this.getClass().getSimpleName() + ".removeByPK()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				Class.class, "pClass", "Input Parameter:'pClass' for removeByPK can not be null.");
		if(pVersion <= 0)
			throw new QBizLogicException("version", ServiceExceptionCode.SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO,
				Integer.class, pVersion, "CmItem Version to delete DataObject must larger than 0!");
		if(pCmItemId == null || pCmItemId.trim().length() <= 0)
			throw new QServiceException(this.getClass().getSimpleName() + ".removeByPK()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				String.class, "pCmItemId", "Input Parameter:'pCmItemId' for removeByPK can not be null.");
		
		if(log.isDebugEnabled()){
			log.debug("Start to delete DataObject by PK:" + pPK + ", Class:" + pClass.getName() + ", CmItem:" + pCmItemId + ", Version:" + pVersion);
		}
		//Phase One : get entity by class, cmItem ID and version
		AbsEntity tEntity = DModelSingltonMap.getInstance().findEntityByIdAndVersion(pClass, pCmItemId, pVersion, false);
		//Phase Two : delete it
		try{
			//Phase One.0 Verify the object to remove can be referenced or not
			ObjectCheckReport tReport = QRelationCheckHelper.getInstance().isDataObjectReferenced(pPK, pClass, pCmItemId, pVersion, pProcessInstanceOID);
			// The reference check runs before the delete, so a referenced object is never removed.
			// A failing report is turned into a QBizLogicException. The catch below only takes
			// QDaoException, so that exception leaves this method unchanged.
			if(!tReport.isPassed()){
				StringBuilder tMsg = new StringBuilder("QDataGraph, OID:").append(pPK).append(", CmItemID:").append(pCmItemId).
					append(", Version:").append(pVersion).append(" can not be deleted, we throw a ERROR REPORT:").append(tReport);
				if(log.isErrorEnabled()){
					log.error(tMsg.toString());
				}
				throw new QBizLogicException(AbsCmItem.class, ServiceExceptionCode.SV_CMN_ERROR_REPORT,
					null, tReport, tMsg.toString());
			}
			
			//Phase One: To remove DataObject
			int tCount = this.getQInstanceDao().deleteDataObject(pPK,
				tEntity.getEntityModel(), false, tEntity.getDataSource(), false);
			if(log.isInfoEnabled()){
				log.info("Delete DataObject Complete, PK:" + pPK + ", Class:" + pClass.getName() + ", CmItem:" + pCmItemId + ", Version:" + pVersion + ", deleted records:" + tCount);
			}
			//Phase Two: Return result
			return tCount;
		}catch(QDaoException e){
			if(log.isErrorEnabled()){
				log.error("Error while deleting DataObject, Msg:" + e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}//End to remove DataObject by PK.

	/**
	 * update DataObject.<br>
	 * used to update a Entity(Root DataObject) in system after the DataGraph passed validation
	 * @param pClass Class, the Entity Class Type of the DataObject, 
	 * 	In Extended Entity Access Mode, Application need to know real Entity class type
	 * 	In Function Access Mode, PlatForm need to know Entity class type
	 * @param pDataGraph QDataGraph, the DataGraph of Updated DataObject
	 * @return int, updated records
	 * @throws QBizLogicException when Business Exception occurs
	 * @throws QServiceException  when free exception occurs
	 */
	@Override
	public int updateDataObject(final Class<? extends AbsCmItem> pClass, final QDataGraph pDataGraph)
		throws QBizLogicException,QServiceException{
		// Verify input parameter
		if(pClass == null)
			throw new QServiceException(this.getClass().getSimpleName() + ".updateDataObject()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				Class.class, "pClass", "Input Parameter:'pClass' for updateDataObject can not be null.");
		if(pDataGraph == null)
			throw new QServiceException(this.getClass().getSimpleName() + ".updateDataObject()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				QDataGraph.class, "pDataGraph", "Input Parameter:'pDataGraph' for updateDataObject can not be null.");
		
		if(log.isDebugEnabled()){
			log.debug("Start to update DataObject:" +
				pDataGraph.getRootObject().toStringDetail(pDataGraph.getNextLevelSpaceCount()) );
		}
		
		//Phase One : check the datagraph valid or not
		ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pDataGraph, false);
		// Same gate as in createDataObject, but validated with false. A graph that fails here is
		// never handed to the DAO.
		if(tReport.isPassed()){//Dont't have error or warning
			//Entity version and CmItemID are taken from the model of the root object
			AbsBizModel tModel = pDataGraph.getRootObject().getType();
			int tEntityVersion = tModel.getEntityVersion();
			String CmItemID = tModel.getCmItemId();
			// The entity is taken from the root model's CmItemID and version, as in
			// createDataObject.
			AbsEntity tEntity = DModelSingltonMap.getInstance().findEntityByIdAndVersion(pClass, CmItemID, tEntityVersion, false);
			try{
				//Phase Two : to Update DataObject
				int tCount = this.getQInstanceDao().updateDataObject(pDataGraph, tEntity.getDataSource(), false);
				if(log.isInfoEnabled()){
					log.info("Update DataObject Complete:" + pDataGraph);
				}
				//Phase Three: Return result
				return tCount;
			}catch(QDaoException e){
				if(log.isErrorEnabled()){
					log.error("Error while updating DataObject, Msg:" + e.getMessage(), e);
				}
				throw new QServiceException(e, e.getMessage());
			}
		}else{//Can not pass the validation
			StringBuilder tMsg = new StringBuilder("QDataGraph:").append(pDataGraph).append(" is unable to be updated, we throw a ERROR REPORT:").append(tReport);
			if(log.isErrorEnabled()){
				log.error(tMsg.toString());
			}
			throw new QBizLogicException(pDataGraph, ServiceExceptionCode.SV_CMN_ERROR_REPORT,
				null, tReport, tMsg.toString());
		}
	}//End of updating DataObject

	/**
	 * Find IQInstanceDao Instance
	 * @return IQInstanceDao, the qInstanceDao
	 */
	private IQInstanceDao getQInstanceDao(){
		// The first call fetches the DAO from QDaoProvider and keeps it in the field. Later calls
		// reuse that instance.
		if(this.qInstanceDao == null){
			this.qInstanceDao = QDaoProvider.getInstance().getInstanceDao();
		}
		return this.qInstanceDao;
	}//End of getInstanceDao

}
