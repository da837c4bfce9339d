/*
 * Validates the domain objects of the model-management service and collects every problem found
 * into ObjectCheckReport records instead of throwing. It covers CmItems, entities, business models
 * and their properties, data objects, custom queries, forms, attachments, data sources and
 * platforms. Each isValid overload opens a report for its subject and adds a ValidateRecord for
 * each problem. Child reports are nested the way the objects are: CmItem to entities, entity to
 * model, refs and data source, model to properties and base type. When the ServiceConfig allows
 * auto recovery, many checks repair the object in place and mark the record RECOVERED; otherwise
 * the record is CFG_DONT_RECOVER or UNRECOVERABLE.
 */
package com.welrivel.nana.services.dmm.helper;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.data_transfer.dmm.enumTypes.DtoExceptionCode;
import com.welrivel.nana.data_transfer.dmm.enumTypes.QueryOperatorType;
import com.welrivel.nana.domain.attachment.QAttachmentInstance;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ExtDataType;
import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.CmItemCategory;
import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.domain.dmm.access_control.DefCmItem;
import com.welrivel.nana.domain.dmm.access_control.LayoutCmItem;
import com.welrivel.nana.domain.dmm.access_control.RefBizModel;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.data_source.RDBDataSource;
import com.welrivel.nana.domain.dmm.datamodel_layout.QViewModel;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.dmm.enumTypes.RDBDataSourceType;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.enumTypes.XSDAndXMLExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.ValidateRecord;
import com.welrivel.nana.domain.dmm.xsd.Facet;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.workflow_engine.IQFormInstance;
import com.welrivel.nana.domain.workflow_engine.IQFormValue;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper methods for Object Validation.
 */
public class QObjectValidateHelper {
	
	/**
	 * Lazily created shared instance; volatile so the double-checked locking in getInstance hands
	 * other threads a fully built object, not a half-constructed one.
	 */
	private static volatile QObjectValidateHelper instance = null;
	
	private static final NaNaLog log = NaNaLogFactory.getLog(QObjectValidateHelper.class);
	
	/**
	 * Config that decides whether problems are auto-repaired and supplies limits such as the
	 * maximum model depth and the sequence switch. It stays null until getQServiceCfg fills it
	 * from QDaoProvider, unless newInstanceForClient set it first.
	 */
	private ServiceConfig serviceCfg;
	
	/**
	 * Get the shared instance of QObjectValidateHelper
	 * 
	 * @return instance
	 */
	public static QObjectValidateHelper getInstance() {
		// The unsynchronized test keeps the common path lock-free; the second test inside the lock
		// stops two threads that both saw null from each building an instance.
		if (instance == null ) {
			synchronized (QObjectValidateHelper.class) {
				if (instance == null ) {
					// The shared instance is built without a config and takes QDaoProvider's
					// config on first use through getQServiceCfg.
					instance = new QObjectValidateHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Creates a client side QObjectValidateHelper using the given ServiceConfig.
	 * 
	 * @param pCfg - QServiceConfig to set
	 * @return instance
	 * @throws QIllegalArgumentException if pCfg is null
	 */
	public static QObjectValidateHelper newInstanceForClient(ServiceConfig pCfg ) throws QIllegalArgumentException {
		if ( pCfg == null ) {
			throw new QIllegalArgumentException(QObjectValidateHelper.class.getSimpleName()+".newInstanceForClient()"
					, OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, ServiceConfig.class
					, "pCfg", "ServiceConfig for client side QObjectValidateHelper can not be null!");
		}
		// Each call returns a fresh helper, separate from the shared instance, so its config is
		// the caller's and never comes from QDaoProvider.
		QObjectValidateHelper tHelper = new QObjectValidateHelper();
		tHelper.serviceCfg = pCfg;
		return tHelper;
	}
	
	/**
	 * Sets ID of CmItem for all of the Models, delegated to DomainDataHelper.
	 * 
	 * @param pModel - root model to get CmItemId names
	 * @param pCmItemId - CmItemId name to apply
	 * @param isForCmItem - whether the models belong to a CmItem.
	 */
	public void applyCmItemIdRecursive( AbsBizModel pModel, String pCmItemId, boolean isForCmItem ) {
		// Pure delegation. The entity check uses it to stamp a legal entity CmItemId onto its
		// model, and the model check passes null to clear a CmItemId from a model that belongs to
		// no CmItem.
		DomainDataHelper.getInstance().applyCmItemIdRecursive(pModel, pCmItemId, isForCmItem);
	}
	
	/**
	 * Sets Entity Version for all of the Models, delegated to DomainDataHelper.
	 * 
	 * @param pModel - root model to set Entity Version
	 * @param pEntityVersion - Entity Version to set.
	 * @param isForCmItem - whether the models belong to a CmItem.
	 */
	public void applyEntityVersionRecursive( AbsBizModel pModel, int pEntityVersion, boolean isForCmItem ) {
		// The entity check calls this with the entity's version, and the model check calls it with
		// 0 when a model outside any CmItem carries a version.
		DomainDataHelper.getInstance().applyEntityVersionRecursive(pModel, pEntityVersion, isForCmItem);
	}

	/**
	 * Fetch names of all Custom Instance TABLENAME of this AbsBizModel and the AbsBizModels reachable from it.
	 * 
	 * @param pModel - root model to get custom instance tablenames.
	 * @param isForCmItem - if true, only declared containment properties are followed; otherwise all properties and the base type.
	 * @return <code>List</code> of tablename ( Object instances are <code>java.lang.String</code> )
	 */
	public List<String> fetchAllCustomInstanceTableNames( AbsBizModel pModel, boolean isForCmItem ) {
		// One identity-based visited set serves the whole walk, so each model is read once even
		// when it is reached through several properties, its base type or a cycle. Names are
		// collected in visit order, and duplicates are kept so the model check can count them.
		List<String> tResult = new ArrayList<String>();
		fetchAllCustomInstanceTableNamesInner(tResult, pModel, isForCmItem, new HashSet<Integer>());
		return tResult;
	}
	
	/**
	 * Get all Models reachable from pModel. 
	 * 
	 * @param pModel - root model to get IDs of it's Reference Models.
	 * @param isForCmItem - if true, only containment properties and the base type are followed; otherwise all declared properties.
	 * @param isRecursive - get Id list recursively or not.
	 * @return the <code>List</code> of non-null values ( Object instances are <code>AbsBizModel</code> )
	 */
	public List<AbsBizModel> fetchAllModelIds( AbsBizModel pModel, boolean isForCmItem, boolean isRecursive ) {
		List<AbsBizModel> tResult = new ArrayList<AbsBizModel>();
		// Starts the walk with an empty identity set. The result is filtered by type id and URI
		// through isNeedAdd, so two distinct model objects with the same id and URI appear only
		// once.
		fetchAllModelIdsInner(tResult, pModel, isForCmItem, isRecursive, new HashSet<Integer>());
		return tResult;
	}
	
	/**
	 * whether pCmItem is able to CheckIn, by specified user pUserOID.
	 * 
	 * @param pCmItem - AbsCmItem object to check
	 * @param pUserOID - UserOID to check
	 * @return ObjectCheckReport object.
	 */
	public ObjectCheckReport isAbleToCheckIn( AbsCmItem pCmItem, String pUserOID ) {
		ObjectCheckReport tReport = null;
		if ( pCmItem == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("AbsCmItem to check is null, nothing to do~");
			}
			// Every null input receives the same shared NOTHING_TO_CHECK_REPORT object rather than
			// a new report.
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to check is able to Check-In for CmItem:"+pCmItem.getCmItemId()+", by User, OID:"+pUserOID);
		}
		tReport = new ObjectCheckReport<>(pCmItem);
		// A CmItem counts as checked out when its check-out user OID is non-blank. Only then must
		// the caller be that same user; for example, an item checked out by U1 and checked in by
		// U2 gives one UNRECOVERABLE record.
		if ( pCmItem.getChkOutUserOID() != null && pCmItem.getChkOutUserOID().trim().length() > 0 ) {
			if ( !pCmItem.getChkOutUserOID().equals(pUserOID) ) {
				tReport.addValidateRecord("chkOutUserOID", ServiceExceptionCode.SV_CMN_CHECK_IN_USER_MUST_EQUALS_CHECK_OUT_USER, pCmItem.getChkOutUserOID(), pUserOID
						, RecoverStatusType.UNRECOVERABLE);
			}
		} else {
			// Checking in an item that is not checked out adds no record. The report stays free of
			// errors and only a warning is logged.
			if ( log.isWarnEnabled() ) {
				log.warn(" CmItem:"+pCmItem.getCmItemId()+" has not been check out.");
			}
		}
		return tReport;
	}
	
	/**
	 * whether pCmItem is able to CheckOut, by specified user pUserOID.
	 * 
	 * @param pCmItem - AbsCmItem object to check
	 * @param pUserOID - UserOID to check
	 * @return ObjectCheckReport object.
	 */
	public ObjectCheckReport isAbleToCheckOut( AbsCmItem pCmItem, String pUserOID ) {
		ObjectCheckReport tReport = null;
		if ( pCmItem == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("AbsCmItem to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to check is able to Check-Out for CmItem:"+pCmItem.getCmItemId()+", by User, OID:"+pUserOID);
		}
		tReport = new ObjectCheckReport<>(pCmItem);
		
		// Any non-blank check-out user blocks a new check-out, including the very user who already
		// holds it.
		if ( pCmItem.getChkOutUserOID() != null && pCmItem.getChkOutUserOID().trim().length() > 0 ) {
			tReport.addValidateRecord("chkOutUserOID", ServiceExceptionCode.SV_CMN_CAN_NOT_CHECK_OUT_IF_ALREADY_CHECK_OUT, pCmItem.getChkOutUserOID(), pUserOID
					, RecoverStatusType.UNRECOVERABLE);
		}
		return tReport;
	}
	
	/**
	 * whether pCmItem is able to Undo CheckOut, by specified user pUserOID.
	 * 
	 * @param pCmItem - AbsCmItem object to check
	 * @param pUserOID - UserOID to check
	 * @return ObjectCheckReport object.
	 */
	public ObjectCheckReport isAbleToUndoCheckOut( AbsCmItem pCmItem, String pUserOID ) {
		ObjectCheckReport tReport = null;
		if ( pCmItem == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("AbsCmItem to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to check is able to Undo Check-Out for CmItem:"+pCmItem.getCmItemId()+", by User, OID:"+pUserOID);
		}
		tReport = new ObjectCheckReport<>(pCmItem);
		// Only a null check-out user means "not checked out" here. A blank string falls through to
		// the equality test and is reported as a different user unless pUserOID is that same blank
		// string.
		if ( pCmItem.getChkOutUserOID() == null ) {
			tReport.addValidateRecord("chkOutUserOID", ServiceExceptionCode.SV_CMN_CAN_NOT_UNDO_CHECK_OUT_IF_NOT_CHECK_OUT, null, pUserOID
					, RecoverStatusType.UNRECOVERABLE);
		} else if ( !pCmItem.getChkOutUserOID().equals(pUserOID) ) {
			tReport.addValidateRecord("chkOutUserOID", ServiceExceptionCode.SV_CMN_UNDO_CHECK_OUT_USER_MUST_EQUALS_CHECK_OUT_USER, pCmItem.getChkOutUserOID(), pUserOID
					, RecoverStatusType.UNRECOVERABLE);
		}
		return tReport;
	}
	
	/**
	 * Whether this AbsBizModel is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Not Empty Properties</li>
	 * <li>Check correction of Properties</li>
	 * <li>Check nullable for all Properties if <code>isForCreate = true</code></li>
	 * <li>Check Type ID, CmItem ID, OID (not for create)</li>
	 * <li>Length of String is leagal</li>
	 * <li>Duplicate Custom Instance Table Name</li>
	 * <li>Duplicate Model ID</li>
	 * 
	 * @param pNoCmRootBizModel - root AbsBizModel object to check.
	 * @param isForCreate - whether for create a new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	public ObjectCheckReport isValid(AbsBizModel pNoCmRootBizModel, boolean isForCreate) {
		// Validates a model that belongs to no CmItem, as the entry model. With a null CmItemId
		// the model needs an OID only when it is not for create. It must carry entity version 0
		// and no CmItemId, and it may keep its custom instance table name.
		return isValid(pNoCmRootBizModel, isForCreate, null, true, false, false);
	}
	
	/**
	 * Whether this AbsCmItem is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Not Empty Properties</li>
	 * <li>Check correction of Properties</li>
	 * <li>Check nullable for all Properties if <code>isForCreate = true</code></li>
	 * <li>Check OID, CmItem ID, PubStatus</li>
	 * <li>Length of String is leagal</li>
	 * <li>For create, there's at least one Version, latest Version Number > 0</li>
	 * <li>CmItemId must consist within Model -> Entity -> CmItem</li>
	 * <li>CmItemName must consist within Entity -> CmItem (force)</li>
	 * <li>LastVersion must be largest Entity Version Number</li>
	 * <li>Duplicate Version Number</li>
	 * 
	 * @param pCmItem - object to check.
	 * @param isForCreate - whether for create a new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	public ObjectCheckReport isValid( AbsCmItem pCmItem, boolean isForCreate ) {
		ObjectCheckReport tReport = null;
		if ( pCmItem == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("AbsCmItem to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate AbsCmItem:"+pCmItem);
		}
		tReport = new ObjectCheckReport<>(pCmItem);
		
		// The OID may be missing only while the CmItem is being created.
		if ( pCmItem.getOID() == null && !isForCreate ) {
			if ( log.isWarnEnabled() ) {
				log.warn("OID of AbsCmItem:"+pCmItem+" can not be null~");
			}
			tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
						, RecoverStatusType.UNRECOVERABLE);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check OID ok, OID:"+pCmItem.getOID()+", isForCreate:"+isForCreate);
		}
		// Records whether the CmItem's id passed the null, name and length checks. Later repairs
		// copy this id onto the name and onto entities only while it is legal.
		boolean isCmItemIdOK = true;
		if ( pCmItem.getCmItemId() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("cmItemId CmItemId of AbsCmItem:"+pCmItem+" can not be null~");
			}
			isCmItemIdOK = false;
			tReport.addValidateRecord("cmItemId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
						, RecoverStatusType.UNRECOVERABLE);
		} else {
			try {
				// checkName signals an illegal name by throwing QDomainException. The exception's
				// expected and actual values are copied into the record.
				DomainDataHelper.getInstance().checkName(pCmItem.getCmItemId());
				if ( log.isDebugEnabled() ) {
					log.debug("Check CmItemID ok, ID:"+pCmItem.getCmItemId()+", isForCreate:"+isForCreate);
				}
			} catch ( QDomainException e ) {
				if ( log.isWarnEnabled() ) {
					log.warn("cmItemId:"+pCmItem.getCmItemId()+" of AbsCmItem:"+pCmItem+" is illegal, can only use Letter, Number, UnderLine~");
				}
				isCmItemIdOK = false;
				tReport.addValidateRecord("cmItemId", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
						, RecoverStatusType.UNRECOVERABLE);
			}
			// The length limit runs even after a failed name check, so an id that is both illegal
			// and longer than 100 characters gets two records.
			if ( pCmItem.getCmItemId().length() > 100 ) {
				isCmItemIdOK = false;
				tReport.addValidateRecord("cmItemId", ServiceExceptionCode.SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT, 100, pCmItem.getCmItemId()
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		// A missing name is repaired from the id: id ORDER_FORM with a null name becomes name
		// ORDER_FORM with a RECOVERED record. If the id itself is illegal, the missing name stays
		// UNRECOVERABLE.
		if ( pCmItem.getCmItemName() == null ) {
			RecoverStatusType tStatus = null;
			if ( !isCmItemIdOK ) {
				if ( log.isInfoEnabled() ) {
					log.info("cmItemName of CmItem:"+pCmItem+" is null, but it's CmItemId:"+pCmItem.getCmItemId()+" is not leagal, we can not recover automatically.");
				}
				tStatus = RecoverStatusType.UNRECOVERABLE;
			} else if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				pCmItem.setCmItemName(pCmItem.getCmItemId());
				
				tStatus = RecoverStatusType.RECOVERED;
				
				if ( log.isInfoEnabled() ) {
					log.info("cmItemName of CmItem:"+pCmItem+" has been automatically set to CmItemId:"+pCmItem.getCmItemId());
				}
			} else {
				tStatus = RecoverStatusType.CFG_DONT_RECOVER;
				
				if ( log.isWarnEnabled() ) {
					log.warn("cmItemName of CmItem:"+pCmItem+" can not be null.");
				}
			}
			tReport.addValidateRecord("cmItemName", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, tStatus);
		}
		if ( pCmItem.getPubStatus() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("pubStatus of AbsCmItem:"+pCmItem+" can not be null~");
			}
			tReport.addValidateRecord("pubStatus", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, PublicationStatusType.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check PubStatus ok, Status:"+pCmItem.getPubStatus()+", isForCreate:"+isForCreate);
		}
		// With no versions, creation is refused. An update of a CmItem whose versions are not
		// loaded passes this step without a record.
		if ( pCmItem.getVersions().size() <= 0 ) {
			if ( isForCreate ) {
				if ( log.isWarnEnabled() ) {
					log.warn("AbsCmItem (for CREATE) must has at least ONE VERSION~");
				} 
				tReport.addValidateRecord("versions", ServiceExceptionCode.SV_CMN_CMITEM_FOR_CREATE_MUST_HAVE_AT_LEAST_ONE_VERSION, AbsEntity.class, null
						, RecoverStatusType.UNRECOVERABLE);
			}
		} else {
			// The versions are copied to an array and scanned from last to first. The loop tallies
			// version numbers, names and the largest version for the checks that follow it.
			Object[] tAry = pCmItem.getVersions().toArray();
			
			if ( log.isDebugEnabled() ) {
				log.debug("Checking CmItem Versions, size:"+tAry.length);
			}
			
			// check Version Number Deplicate
			int tLargestVersion = 0;
			boolean isVerNumConflict = false;
			// Maps each version number to how many entities carry it; for example, versions 1, 2,
			// 2 give {1=1, 2=2}. Only counts above 1 are reported after the loop.
			Map<Integer,Integer> tVersionNumber = new HashMap<Integer,Integer>();
			
			// check Name Consistance
			boolean isNameNotConsist = false;
			// Holds the names seen so far. The first entity's name seeds the set, and any later
			// name not already in it marks the names as inconsistent.
			Set<String> tNameSet = new HashSet<String>();
			
			for (int i = tAry.length - 1; i >= 0; i-- ) {
				Object tObj = tAry[i];
				
				ObjectCheckReport tEntityReport = null;
				
				// Each version is checked in this order: CmItemId agreement, its own validation,
				// its class against the CmItem, and then the tallies. A version of the wrong class
				// never reaches the tallies.
				if ( tObj instanceof AbsEntity ) {
					// An entity whose CmItemId differs from its CmItem's is repaired to the
					// CmItem's id when that id is legal and recovery is on. A null CmItem id skips
					// this comparison entirely, since the null id is already recorded.
					if ( pCmItem.getCmItemId() != null && !pCmItem.getCmItemId().equals(((AbsEntity)tObj).getCmItemId()) ) {
						String tOldCmItemId = ((AbsEntity)tObj).getCmItemId();
						RecoverStatusType pStatus = null;
						
						if ( !isCmItemIdOK ) {
							pStatus = RecoverStatusType.UNRECOVERABLE;
							
							if ( log.isInfoEnabled() ) {
								log.info("cmItemId:"+tOldCmItemId+" of Entity:"+tObj+" can not be recoverd because "
										+"cmItemId:"+pCmItem.getCmItemId()+" of it's CmItem:"+pCmItem+" is illegal.");
							}
						} else if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
							((AbsEntity)tObj).setCmItemId(pCmItem.getCmItemId());
							pStatus = RecoverStatusType.RECOVERED;
							
							if ( log.isInfoEnabled() ) {
								log.info("cmItemId:"+tOldCmItemId+" of Entity:"+tObj+" has been automatically set to CmItemId:"
										+pCmItem.getCmItemId()+" of it's CmItem:"+pCmItem);
							}
						} else {
							pStatus = RecoverStatusType.CFG_DONT_RECOVER;
							
							if ( log.isWarnEnabled() ) {
								log.warn("cmItemId:"+tOldCmItemId+" of Entity:"+tObj+" is not consist with CmItemId:"+pCmItem.getCmItemId()+" of it's CmItem:"+pCmItem);
							}
						}
						tReport.addValidateRecord("cmItemId", ServiceExceptionCode.SV_CMN_CMITEMID_NOT_CONSISTENT, pCmItem.getCmItemId(), tOldCmItemId
								, pStatus);
					} else if ( log.isDebugEnabled() ) {
						log.debug("Check CmItemId OK, ID:"+pCmItem.getCmItemId()+" for "+i+"th Version.");
					}
					// Which entities get a full check depends on the mode. On create every entity
					// is checked as new. On update only altered entities (as updates) and new ones
					// (as creates) are checked, so untouched versions are not revalidated and
					// their report stays null.
					if ( !isForCreate ) {
						// any altered entity, check with isForCreate = false;
						if ( ((AbsEntity)tObj).isAltered() ) {
							tEntityReport = isValid( (AbsEntity)tObj, false );
						} else if ( ((AbsEntity)tObj).isNew() ) {
							// new entity for existence entity, check with isForCreate = true;
							tEntityReport = isValid( (AbsEntity)tObj, true );
						}
					} else {
						// create AbsEntity for new AbsCmItem, check with isForCreate = true;
						tEntityReport = isValid( (AbsEntity)tObj, isForCreate );
					}
					// A version whose class the CmItem does not accept gets a record in its own
					// report, and that report is attached even if it is otherwise clean. The
					// continue then skips the version, name and largest-version tallies for it.
					if ( !pCmItem.isEntityInstance( (AbsEntity)tObj ) ) {
						if ( tEntityReport == null ) {
							tEntityReport = new ObjectCheckReport<>((AbsEntity)tObj);
						}
						tEntityReport.addValidateRecord("versions", ServiceExceptionCode.SV_CMN_INVALID_ENTITY_INSTANCE
								, ExceptionHelper.toSerializableForThrow(pCmItem.getEntityInstanceClasses()), tObj.getClass()
								, RecoverStatusType.UNRECOVERABLE);
						tReport.addContainedObjRecord(tEntityReport);
						continue;
					} else if ( log.isDebugEnabled() ) {
						log.debug(i+"th Version is instanceof CmItem:"+pCmItem.getClass() );
					}
					
					// checking Version Number is Conflict
					Integer tVersionNum = new Integer(((AbsEntity)tObj).getVersion());
					if ( tVersionNumber.containsKey( tVersionNum ) ) {
						Integer tCount = tVersionNumber.get( tVersionNum );
						tVersionNumber.put(tVersionNum, tCount + 1);
						isVerNumConflict = true;
						if ( log.isDebugEnabled() ) {
							log.debug("Version Number is conflict:"+tVersionNum+" for "+i+"th Version.");
						}
					} else {
						tVersionNumber.put(tVersionNum, 1);
					}
					
					// checking Name Consistance
					if ( tNameSet.size() > 0 ) {
						if ( !tNameSet.contains(((AbsEntity)tObj).getCmItemName()) ) {
							isNameNotConsist = true;
						}
					}
					tNameSet.add(((AbsEntity)tObj).getCmItemName());
					
					// calculate lagest Version Number
					if ( ((AbsEntity)tObj).getVersion() > tLargestVersion ) {
						tLargestVersion = ((AbsEntity)tObj).getVersion();
					}
				} else {
					if ( log.isWarnEnabled() ) {
						log.warn(i+"th of version should be instanceof AbsEntity, not this:"+(tObj == null?null:tObj.getClass()));
					}
					// A version that is not an AbsEntity, including null, gets a report built
					// around a serializable form of the object. The record names the class found
					// where AbsEntity was expected.
					tEntityReport = new ObjectCheckReport<>(ExceptionHelper.toSerializableForThrow(tObj));
					tEntityReport.addValidateRecord("versions", ServiceExceptionCode.SV_CMN_ILLEGAL_VERSION_CLASS, AbsEntity.class, tObj == null ? null : tObj.getClass()
							, RecoverStatusType.UNRECOVERABLE);
				}
				// Entity reports join the CmItem report only when they contain errors. A null
				// report means the entity was not rechecked in this mode.
				if ( tEntityReport != null && tEntityReport.isErrorFound() ) {
					tReport.addContainedObjRecord(tEntityReport);
				}
			} // for of AbsEntity
			
			// One record per repeated number, with expected count 1 and the actual count. For
			// example, {1=1, 2=2} yields a single record for version 2 with count 2.
			if ( isVerNumConflict ) {
				for ( Integer tVerNum : tVersionNumber.keySet() ) {
					Integer tCount = tVersionNumber.get(tVerNum);
					
					if ( tCount.intValue() > 1 ) {
						if ( log.isWarnEnabled() ) {
							log.warn("version:"+tVerNum+" has appeared "+tCount+" times in CmItem:"+pCmItem);
						}
						tReport.addValidateRecord("version", ServiceExceptionCode.SV_CMN_QMEMBER_DUPLICATE, 1, tCount
								, RecoverStatusType.UNRECOVERABLE);
					}
				}
			} else if ( log.isDebugEnabled() ) {
				log.debug("Check Version Num Conflict OK, ID:"+pCmItem.getCmItemId() );
			}

			// Differing names are reported only when the config forces all versions of a CmItem to
			// share one name. The record lists every name seen, separated by spaces.
			if ( isNameNotConsist && getQServiceCfg().isForceAllVersionNameTheSameInCmItem() ) {
				StringBuffer tNameList = new StringBuffer();
				for ( String tName : tNameSet ) {
					tNameList.append(tName).append(" ");
				}
				if ( log.isWarnEnabled() ) {
					log.warn("cmItemName of CmItem:"+pCmItem+" should equal to each other in CmItem:"+pCmItem+", Name List:"+tNameList.toString());
				}
				tReport.addValidateRecord( "cmItemName", ServiceExceptionCode.SV_CMN_QMEMBER_DUPLICATE, null, tNameList.toString()
						, RecoverStatusType.UNRECOVERABLE);
			} else if ( log.isDebugEnabled() ) {
				log.debug("Check Name Consistence OK, ID:"+pCmItem.getCmItemId() );
			}
			
			// The CmItem's last version must equal the largest version among its entities. On
			// create a mismatch is repaired or reported; for example, versions 1 and 3 with
			// lastVersion 2 become lastVersion 3 when recovery is on. On update a mismatch adds
			// nothing.
			if ( tLargestVersion != pCmItem.getLastVersion() ) {
				if ( isForCreate ) {
					RecoverStatusType pStatus = null;
					if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
						if ( log.isInfoEnabled() ) {
							log.info("lastVersion:"+pCmItem.getLastVersion()+" of CmItem:"+pCmItem+" has been automatically set to largest Version Number:"+tLargestVersion+" in it's versions.");
						}
						
						pCmItem.setLastVersion(tLargestVersion);
						pStatus = RecoverStatusType.RECOVERED;
					} else {
						if ( log.isWarnEnabled() ) {
							log.warn("lastVersion:"+pCmItem.getLastVersion()+" of CmItem:"+pCmItem+" is not consist with the largest Version Number:"+tLargestVersion+" in it's versions.");
						}
						
						pStatus = RecoverStatusType.CFG_DONT_RECOVER;
					}
					tReport.addValidateRecord("lastVersion", ServiceExceptionCode.SV_CMN_LAST_VERSION_MUST_EQUAL_TO_LARGEREST_VERSION_FOR_CREATE, tLargestVersion, pCmItem.getLastVersion()
							, pStatus);
				}
			} else if ( pCmItem.getLastVersion() <= 0 ) {
				if ( log.isWarnEnabled() ) {
					log.warn("lastVersion:"+pCmItem.getLastVersion()+" of CmItem:"+pCmItem+" should larger than ZERO.");
				}
				tReport.addValidateRecord("lastVersion", ServiceExceptionCode.SV_CMN_LAST_VERSION_MUST_LARGER_THAN_ZERO, 1, pCmItem.getLastVersion()
						, RecoverStatusType.UNRECOVERABLE );
			}
		} // size of versions
		
		if ( log.isInfoEnabled() ) {
			// Recovered counts are logged only when recovery is enabled, because no check in this
			// method marks anything RECOVERED otherwise.
			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				log.info("Validate AbsCmItem:"+pCmItem+" complete, errors found:"+tReport.getTotalErrorFound()+", recoverd:"+tReport.getTotalErrorRecovered());
			} else {
				log.info("Validate AbsCmItem:"+pCmItem+" complete, errors found:"+tReport.getTotalErrorFound());
			}
		}
		return tReport;
	}
	
	/**
	 * Whether this AbsEntity is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Not Empty Properties</li>
	 * <li>Check correction of Properties</li>
	 * <li>Check nullable for all Properties if <code>isForCreate = true</code></li>
	 * <li>Check OID, CmItem ID, CmItem Name, EntityStatus</li>
	 * <li>Length of String is leagal</li>
	 * <li>Version > 0</li>
	 * <li>Non-Null entityModel</li>
	 * <li>CmItemId must be consist within Model -> Entity -> CmItem</li>
	 * <li>ValidFrom must before ValidTo </li>
	 * <li>must has all it's Reference Model ID</li>
	 * <li>Duplicate Custom Instance Table Name</li>
	 * <li>Depth of AbsBizModel < QServiceConfig Setting</li>
	 * <li>Duplicate Model ID</li>
	 * 
	 * @param pEntity - object to check.
	 * @param isForCreate - whether for create a new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	public ObjectCheckReport isValid(AbsEntity pEntity, boolean isForCreate ) {
		ObjectCheckReport tReport = null;
		if ( pEntity == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("AbsEntity to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate AbsEntity:"+pEntity+" forCreate:"+isForCreate);
		}
		tReport = new ObjectCheckReport<>(pEntity);
		// An entity being updated must already carry its OID; one being created may not have one
		// yet.
		if ( pEntity.getOID() == null && !isForCreate ) {
			if ( log.isWarnEnabled() ) {
				log.warn("AbsEntity must hase OID if it's not for Create:"+pEntity);
			}
			tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check Entity OID OK, OID:"+pEntity.getOID()+", isForCreate:"+isForCreate);
		}
		// Records whether the entity's CmItemId passed its checks. This decides between stamping
		// the id across the whole model and comparing the model's typeId and CmItemId one by one
		// further down.
		boolean isCmItemIdOK = true;
		if ( pEntity.getCmItemId() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("cmItemId of AbsEntity:"+pEntity+" can not be null~");
			}
			isCmItemIdOK = false;
			tReport.addValidateRecord("cmItemId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else {
			try {
				DomainDataHelper.getInstance().checkName(pEntity.getCmItemId());
				if ( log.isDebugEnabled() ) {
					log.debug("Check Entity CmItemId OK, ID:"+pEntity.getCmItemId());
				}
				if ( log.isDebugEnabled() ) {
					log.debug("Check CmItemID of Entity:"+pEntity+" OK, ID:"+pEntity.getCmItemId() );
				}
			} catch ( QDomainException e ) {
				if ( log.isWarnEnabled() ) {
					log.warn("cmItemId:"+pEntity.getCmItemId()+" of AbsEntity :"+pEntity+" is illegal, can only use Letter, Number, UnderLine~");
				}
				isCmItemIdOK = false;
				tReport.addValidateRecord("cmItemId", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
						, RecoverStatusType.UNRECOVERABLE);
			}
			// Length is checked independently of the name check, so one id can draw both records.
			if ( pEntity.getCmItemId().length() > 100 ) {
				isCmItemIdOK = false;
				tReport.addValidateRecord("cmItemId", ServiceExceptionCode.SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT, 100, pEntity.getCmItemId()
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		// One timestamp serves both the createdTime and validFrom repairs, so an entity missing
		// both gets identical values.
		Timestamp tTime = new Timestamp( System.currentTimeMillis() );
		// A missing createdTime is always recorded: RECOVERED with the current time when recovery
		// is on, CFG_DONT_RECOVER otherwise.
		if ( pEntity.getCreatedTime() == null ) {
			RecoverStatusType tStatus = null;
			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				pEntity.setCreatedTime(tTime);
				tStatus = RecoverStatusType.RECOVERED;
				if ( log.isInfoEnabled() ) {
					log.info("createdTime of AbsEntity :"+pEntity+" is null and has been automatically set to System current time:"+tTime.toString());
				}
			} else {
				tStatus = RecoverStatusType.CFG_DONT_RECOVER;
			}
			tReport.addValidateRecord("createdTime", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, Timestamp.class, null
					, tStatus);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check CreatedTime of Entity:"+pEntity+" OK, CreatedTime:"+pEntity.getCreatedTime());
		}
		
		// A null validFrom is reported only when it can be repaired. With recovery off it passes
		// without any record.
		if ( pEntity.getValidFrom() == null && getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
			pEntity.setValidFrom(tTime);
			
			if ( log.isInfoEnabled() ) {
				log.info("validFrom of AbsEntity :"+pEntity+" is null and has been automatically set to System current time:"+tTime.toString());
			}
			tReport.addValidateRecord("validFrom", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, Timestamp.class, null
					, RecoverStatusType.RECOVERED);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check ValidFrom of Entity:"+pEntity+" OK, ValidFrom:"+pEntity.getValidFrom());
		}
		
		// Runs after validFrom may have been filled in. A validTo strictly before validFrom is
		// moved up to validFrom; for example, from 10:00 to 09:00 becomes from 10:00 to 10:00.
		// Equal times pass.
		if ( pEntity.getValidFrom() != null && pEntity.getValidTo() != null && pEntity.getValidTo().before(pEntity.getValidFrom())) {
			RecoverStatusType pStatus = null;
			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				if ( log.isInfoEnabled() ) {
					log.info("validTo of Entity:"+pEntity+" is BEFORE it's validFrom and has been automatically set to it's validFrom:"+pEntity.getValidFrom());
				}
				pEntity.setValidTo(pEntity.getValidFrom());
				pStatus = RecoverStatusType.RECOVERED;
			} else {
				
				if ( log.isWarnEnabled() ) {
					log.warn("validTo of Entity: is BEFORE it's validFrom:"+pEntity.getValidFrom());
				}
				pStatus = RecoverStatusType.CFG_DONT_RECOVER;
			}
			tReport.addValidateRecord("validTo", ServiceExceptionCode.SV_CMN_VALID_TO_BEFORE_VALID_FROM, pEntity.getValidFrom(), pEntity.getValidTo()
					, pStatus);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check ValidTo of Entity:"+pEntity+" OK, ValidTo:"+pEntity.getValidTo());
		}
		if ( pEntity.getCmItemName() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("cmItemName of AbsEntity:"+pEntity+" can not be null~");
			}
			tReport.addValidateRecord("cmItemName", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check CmItemName of Entity:"+pEntity+" OK, CmItemName:"+pEntity.getCmItemName());
		}
		if ( pEntity.getEtyStatus() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("etyStatus of AbsEntity:"+pEntity+" can not be null~");
			}
			tReport.addValidateRecord("etyStatus", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, EntityStatusType.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check EntityStatus of Entity:"+pEntity+" OK, EntityStatus:"+pEntity.getEtyStatus());
		}
		// The entity must be attached to its CmItem. The container also supplies the OID used to
		// repair containerOID just below.
		if ( pEntity.getContainer() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("container of AbsEntity:"+pEntity+" can not be null~");
			}
			tReport.addValidateRecord( "container", ServiceExceptionCode.SV_CMN_CONTAINER_IS_NULL, AbsCmItem.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check Container of Entity:"+pEntity+" OK, Container:"+pEntity.getContainer());
		}
		
		// Only updates require containerOID. When the container is known its OID fills the gap;
		// when it is not, the missing link is unrecoverable.
		if ( pEntity.getContainerOID() == null && !isForCreate ) {
			if ( pEntity.getContainer() != null ) {
				RecoverStatusType pStatus = null;
				if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
					if ( log.isInfoEnabled() ) {
						log.info("containerOID of Entity:"+pEntity+" not for create has been automatically set to OID of it's container:"+pEntity.getContainer().getOID());
					}
					pEntity.setContainerOID( pEntity.getContainer().getOID() );
					pStatus = RecoverStatusType.RECOVERED;
				} else {
					
					if ( log.isWarnEnabled() ) {
						log.warn("containerOID of Entity:"+pEntity+" not for create should not be null.");
					}
					pStatus = RecoverStatusType.CFG_DONT_RECOVER;
				}
				tReport.addValidateRecord( "containerOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, pEntity.getContainer().getOID(), null
						, pStatus);
			} else {
				if ( log.isWarnEnabled() ) {
					log.warn("containerOID of Entity:"+pEntity+" not for create should not be null.");
				}
				tReport.addValidateRecord( "containerOID", ServiceExceptionCode.SV_CMN_CONTAINER_IS_NULL, String.class, null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		// Versions start at 1, so 0 or a negative version is rejected in both create and update.
		if ( pEntity.getVersion() <= 0 ) {
			if ( log.isWarnEnabled() ) {
				log.warn("version:"+pEntity.getVersion()+" of Entity:"+pEntity+" should larger than ZERO.");
			}
			tReport.addValidateRecord("version", ServiceExceptionCode.SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO, Integer.class, null
					, RecoverStatusType.UNRECOVERABLE );
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check Version of Entity:"+pEntity+" OK, Version:"+pEntity.getVersion());
		}
		// Holds the models the entity model references. It stays empty when there is no model, so
		// the later RefBizModel comparison finds nothing to require.
		Set<AbsBizModel> tReferencedModels = null;
		if ( pEntity.getEntityModel() == null ) {
			if( isForCreate ) {
				if ( log.isWarnEnabled() ) {
					log.warn("entityModel of Entity:"+pEntity+" for create can not be null.");
				} 
				tReport.addValidateRecord("entityModel", ServiceExceptionCode.SV_CMN_ENTITY_MODEL_MUST_EXIST, AbsBizModel.class, null
						, RecoverStatusType.UNRECOVERABLE );
			}
			tReferencedModels = new HashSet<AbsBizModel>();
		} else {
			AbsBizModel tModel = pEntity.getEntityModel();
			// Collected before the model is validated. The loop further down requires each of
			// these models to be listed among the entity's RefBizModels.
			tReferencedModels = OrmTypeHelper.fetchAllReferencedModels(tModel, false);
			
			// apply the entity version (and a legal CmItemId) to all models of the entity
			applyEntityVersionRecursive(tModel, pEntity.getVersion(), true);
			// The version is stamped onto the models first, so the model check below sees the
			// entity's version, which must be above 0. A legal CmItemId is stamped the same way,
			// so the model's own CmItemId check passes.
			if ( isCmItemIdOK ) {
				applyCmItemIdRecursive(tModel, pEntity.getCmItemId(), true);
			} else {
				// Reached when the entity's CmItemId is null or failed its checks. Here the
				// model's typeId, and then its CmItemId, are compared with the entity's id one by
				// one instead of being stamped.
				if ( pEntity.getCmItemId() != null && !pEntity.getCmItemId().equals( tModel.getTypeId() ) ) {
					String tOldTypeId = tModel.getTypeId();
					RecoverStatusType pStatus = null;
					if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
						if ( log.isInfoEnabled() ) {
							log.info("typeId:"+tOldTypeId+" of Model:"+tModel+" has been automatically set to CmItemId of it's Entity:"+pEntity.getCmItemId());
						}
						tModel.setTypeId( pEntity.getCmItemId() );
						pStatus = RecoverStatusType.RECOVERED;
					} else {
						if ( log.isWarnEnabled() ) {
							log.warn("typeId:"+tOldTypeId+" of Model:"+tModel+" should equals CmItemId of it's Entity:"+pEntity.getCmItemId());
						}
						pStatus = RecoverStatusType.CFG_DONT_RECOVER;
					}
					tReport.addValidateRecord("typeId", ServiceExceptionCode.SV_CMN_ENTITY_MODEL_TYPE_ID_MUST_EQUALS_ENTITY_NAME
							, pEntity.getCmItemId(), tOldTypeId, pStatus);
				}
				
				if ( tModel.getCmItemId() == null ) {
					RecoverStatusType pStatus = null;
					if ( !isCmItemIdOK ) {
						if ( log.isInfoEnabled() ) {
							log.info("cmItemId of EntityModel:"+tModel+" can not be recoverd by it's Entity, because:"+pEntity.getCmItemId()+" is illegal.");
						}
						pStatus = RecoverStatusType.UNRECOVERABLE;
					} else if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
						if ( log.isInfoEnabled() ) {
							log.info("cmItemId of EntityModel:"+tModel+" has been automatically set to CmItemId of it's Entity:"+pEntity.getCmItemId());
						}
						tModel.setCmItemId( pEntity.getCmItemId() );
						pStatus = RecoverStatusType.RECOVERED;
					} else {
						if ( log.isWarnEnabled() ) {
							log.warn("cmItemId of EntityModel:"+tModel+" can not be null");
						}
						pStatus = RecoverStatusType.CFG_DONT_RECOVER;
					}
					tReport.addValidateRecord("cmItemId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, pEntity.getCmItemId(), null
							, pStatus);
				} else if ( pEntity.getCmItemId() != null && !pEntity.getCmItemId().equals(tModel.getCmItemId()) ) {
					String tOldCmItemId = tModel.getCmItemId();
					RecoverStatusType pStatus = null;
					if ( !isCmItemIdOK ) {
						if ( log.isInfoEnabled() ) {
							log.info("cmItemId:"+tOldCmItemId+" of EntityModel:"+tModel+" can not be recoverd, because CmItemId of it's Entity:"+pEntity.getCmItemId()+" is illegal.");
						}
						pStatus = RecoverStatusType.UNRECOVERABLE;
					} else if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
						if ( log.isInfoEnabled() ) {
							log.info("cmItemId:"+tOldCmItemId+" of Model:"+tModel+" has been automatically set to CmItemId of it's Entity:"+pEntity.getCmItemId());
						}
						tModel.setCmItemId( pEntity.getCmItemId() );
						pStatus = RecoverStatusType.RECOVERED;
					} else {
						if ( log.isWarnEnabled() ) {
							log.warn("cmItemId:"+tOldCmItemId+"of Model:"+tModel+" should equals CmItemId of it's Entity:"+pEntity.getCmItemId());
						}
						pStatus = RecoverStatusType.CFG_DONT_RECOVER;
					}
					tReport.addValidateRecord("cmItemId", ServiceExceptionCode.SV_CMN_CLASS_NOT_EXPECTED, pEntity.getCmItemId(), tOldCmItemId
							, pStatus);
				} else if ( log.isDebugEnabled() ) {
					log.debug("Check CmItemId of BizModel of Entity:"+pEntity+" OK, CmItemId:"+tModel.getCmItemId());
				}
			} 
			// The entity model is checked as an entry model carrying the entity's CmItemId, fully
			// rather than as a reference and not in root-only mode. Only a clean result lets the
			// entity take the model's OID, so a failed model never leaves its OID on the entity.
			ObjectCheckReport tModelReport = isValid( tModel, isForCreate, pEntity.getCmItemId(), true, false, false );
			if ( tModelReport.isErrorFound() ) {
				tReport.addContainedObjRecord(tModelReport);
			} else {
				pEntity.setModelOID( tModel.getOID() );
			}
		}
		// Every RefBizModel listed on the entity must name DefCmItem or LayoutCmItem as its class. Repair happens
		// before the ref is validated, so its class-name null check then passes.
		Iterator<?> it = pEntity.getRefBizModelIds().iterator();
		while( it.hasNext() ) {
			RefBizModel tRefModel = (RefBizModel)it.next();
			ValidateRecord tRecord = null;

			if ( !DefCmItem.class.getName().equals(tRefModel.getCmItemClassName())
					&& !LayoutCmItem.class.getName().equals(tRefModel.getCmItemClassName())) {
				String tOldCmItemClassName = tRefModel.getCmItemClassName();
				RecoverStatusType pStatus = null;
				
				if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
					if ( log.isInfoEnabled() ) {
						log.info("cmItemClassName:"+tOldCmItemClassName+" of RefBizModel:"+tRefModel+" has been automatically set for Entity:"+DefCmItem.class.getName());
					}
					tRefModel.setCmItemClass(DefCmItem.class);
					pStatus = RecoverStatusType.RECOVERED;
				} else {
					if ( log.isWarnEnabled() ) {
						log.warn("cmItemClassName:"+tOldCmItemClassName+" of RefBizModel:"+tRefModel+" should equals for Entity:"+DefCmItem.class.getName());
					}
					pStatus = RecoverStatusType.CFG_DONT_RECOVER;
				}
				// kept aside and added to the RefBizModel's own report after its validation
				tRecord = new ValidateRecord<>("cmItemClassName", ServiceExceptionCode.SV_CMN_CLASS_NOT_EXPECTED
						, DefCmItem.class.getName(), tOldCmItemClassName, pStatus);
			}
			ObjectCheckReport tRefModelReport = isValid(tRefModel, isForCreate);
			if ( tRecord != null ) {
				tRefModelReport.addValidateRecord(tRecord.getTarget(), tRecord.getExceptionCode(), tRecord.getExpectedValue(), tRecord.getActualValue(), tRecord.getStatus());
			}
			if( tRefModelReport.isErrorFound() ) {
				tReport.addContainedObjRecord(tRefModelReport);
			}
		}
		// The reverse check: every model the entity model references must appear among the
		// entity's RefBizModels under the matching CmItem class.
		Iterator tRefModelsIt = tReferencedModels.iterator();
		while ( tRefModelsIt.hasNext() ) {
			AbsBizModel tModel = (AbsBizModel)tRefModelsIt.next();
			
			// Layout models (QViewModel) are expected under LayoutCmItem, and every other
			// referenced model under DefCmItem.
			Class tClass = DefCmItem.class;
			if ( tModel instanceof QViewModel ) {
				tClass = LayoutCmItem.class;
			}
			if ( !pEntity.isRefBizModel( tModel.getCmItemId(), tClass ) ) {
				RecoverStatusType pStatus = null;
				if ( tModel.getCmItemId() != null ) {
					// A missing reference is auto-added as a RefBizModel with version 0 and the
					// entity's OID as its container. A referenced model with no CmItemId cannot be
					// named in a RefBizModel, so it stays unrecoverable.
					if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
						RefBizModel tRefModel = new RefBizModel();
						tRefModel.setCmItemId( tModel.getCmItemId() );
						tRefModel.setCmItemClass(tClass);
						tRefModel.setContainerOID(pEntity.getOID());
						tRefModel.setVersion(0);
						pEntity.addRefBizModelId(tRefModel);
						
						if ( log.isInfoEnabled() ) {
							log.info("refBizModelIds:"+tRefModel+" has been automatically add into Entity:"+pEntity);
						}
						pStatus = RecoverStatusType.RECOVERED;
					} else {
						if ( log.isWarnEnabled() ) {
							log.warn("refBizModelIds:"+tModel+" has been referenced by AbsBizModel:"+pEntity.getEntityModel()+" but not in RefBizModel of Entity:"+pEntity);
						}
						pStatus = RecoverStatusType.CFG_DONT_RECOVER;
					}
				} else {
					if ( log.isWarnEnabled() ) {
						log.warn("refBizModelIds:"+tModel+" has been referenced by AbsBizModel:"+pEntity.getEntityModel()+" but it has no CmItemId nor in RefBizModel of Entity:"+pEntity);
					}
					pStatus = RecoverStatusType.UNRECOVERABLE;
				}
				tReport.addValidateRecord( "refBizModelIds", ServiceExceptionCode.SV_CMN_REF_MODEL_NOT_IN_CM, tModel, null
						, pStatus );
			}
		}
		
		// Data Source Checking;
		IQDataSource tDC = pEntity.getDataSource();
		// The data source is always checked as an existing one (isForCreate false), so it must
		// have an OID. A null data source is allowed and means the system data source is used.
		if ( tDC != null ) {
			ObjectCheckReport tRpt = isValid(tDC, false);
			if ( tRpt.isErrorFound() ) {
				tReport.addContainedObjRecord(tRpt);
			} else {
				if ( log.isDebugEnabled() ) {
					log.debug("Check IQDataSource OK:"+tDC+" for DefEntity:"+pEntity);
				}
			}
		} else {
			if ( log.isInfoEnabled() ) {
				log.info("IQDataSource of DefEntity:"+pEntity+" is null, means using system data source instead...");
			}
		}
		
		if ( log.isInfoEnabled() ) {
			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				log.info("Validate AbsCmItem:"+pEntity+" complete, error found:"+tReport.getTotalErrorFound()+", recoverd:"+tReport.getTotalErrorRecovered());
			} else {
				log.info("Validate AbsCmItem:"+pEntity+" complete, error found:"+tReport.getTotalErrorFound());
			}
		}
		return tReport;
	}
	
	/**
	 * Whether this CustomQuery is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-null properties</li>
	 * <li>nullability for all properties if <code>isForCreate = true</code></li>
	 * <li>Check QueryID/OID </li>
	 * <li>Length of String is leagal</li>
	 *
	 * @param pCustomQueryDTO - object to check
	 * @param isForCreate - whether for create a new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	public ObjectCheckReport isValid(CustomQuery pCustomQueryDTO, boolean isForCreate) {
		ObjectCheckReport tReport = null;
		if ( pCustomQueryDTO == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("pCustomQueryDTO to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate CustomQuery:"+pCustomQueryDTO.toStringSimple());
		}
		tReport = new ObjectCheckReport<>(pCustomQueryDTO);
		
		// Blank counts as missing: on update the OID must be non-blank.
		if ( !isForCreate ) {
			if ( pCustomQueryDTO.getOID() == null || pCustomQueryDTO.getOID().trim().length() <= 0 ) {
				tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		// queryId is required only on create, but any non-blank queryId is checked in both modes.
		// Over 100 characters the name check is skipped and the record carries the length, for
		// example 120, as its actual value.
		boolean isIdEmpty = (pCustomQueryDTO.getQueryId() == null || pCustomQueryDTO.getQueryId().trim().length() <= 0);
		
		if( isForCreate && isIdEmpty ) {
			tReport.addValidateRecord("queryId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} 
		
		if ( !isIdEmpty ) {
			if ( pCustomQueryDTO.getQueryId().length() > 100 ) {
				tReport.addValidateRecord("queryId", ServiceExceptionCode.SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT, 100, pCustomQueryDTO.getQueryId().length()
						, RecoverStatusType.UNRECOVERABLE);
			} else {
				try {
					DomainDataHelper.getInstance().checkName(pCustomQueryDTO.getQueryId());
				} catch ( QDomainException e ) {
					if ( log.isWarnEnabled() ) {
						log.warn("queryId:"+pCustomQueryDTO.getQueryId()+" of CustomQuery :"+pCustomQueryDTO+" is illegal, can only use Letter, Number, UnderLine~");
					}
					tReport.addValidateRecord("queryId", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
							, RecoverStatusType.UNRECOVERABLE);
				}
			}
		}
		
		// The name is required only on create, while DataModelId below is required in every mode.
		if ( isForCreate && (pCustomQueryDTO.getName() == null || pCustomQueryDTO.getName().trim().length() <= 0) ) {
			tReport.addValidateRecord("name", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}
		if ( pCustomQueryDTO.getDataModelId() == null || pCustomQueryDTO.getDataModelId().trim().length() <= 0 ) {
			tReport.addValidateRecord("DataModelId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}
		return tReport;
	}

	/**
	 * Whether this QueryCondition is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-null target and operator</li>
	 * <li>A null value is only allowed with EQUAL / NOT_EQUAL</li>
	 *
	 * @param pQryCond - object to check
	 * @param isForCreate - whether for create a new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	public ObjectCheckReport isValid(QueryCondition pQryCond, boolean isForCreate) {
		ObjectCheckReport tReport = null;
		if ( pQryCond == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("pQryCond to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate CustomQuery:"+pQryCond.toStringSimple());
		}
		tReport = new ObjectCheckReport<>(pQryCond);
		
		// A missing target and a missing operator are separate records. The value rule below needs
		// an operator, so it is skipped when the operator is null.
		if ( pQryCond.getTarget() == null ) {
			tReport.addValidateRecord("target", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, Object.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}
		if ( pQryCond.getOperatorType() == null ) {
			tReport.addValidateRecord("operator", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, QueryOperatorType.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else {
			// a null value is only allowed with EQUAL / NOT_EQUAL
			if ( pQryCond.getValue() == null ) {
				// A condition without a value must use EQUAL or NOT_EQUAL. Any other operator with
				// a null value is recorded, with both allowed operators as the expected value.
				boolean isOK = QueryOperatorType.EQUAL.equals(pQryCond.getOperatorType()) || QueryOperatorType.NOT_EQUAL.equals(pQryCond.getOperatorType());
				if ( !isOK ) {
					Object[] tAry = {QueryOperatorType.EQUAL,QueryOperatorType.NOT_EQUAL};
					tReport.addValidateRecord("value", DtoExceptionCode.DT_QST_ILLEGAL_CONDITION_FOR_TYPE_OF_PROPERTY, tAry, pQryCond.getOperatorType() 
							, RecoverStatusType.UNRECOVERABLE);
				}
			}
		}
		return tReport;
	}
	
	/**
	 * Whether this Valid Duration is valid, used to check Entity / Property 's ValidFrom/ValidTo
	 * <p>
	 * The checking rules include:
	 * <li>validFrom is not after validTo</li>
	 *
	 * @param pClassToCheck - Java Class to Check
	 * @param pValidFrom - Date to check
	 * @param pValidTo - Date to check
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	public ObjectCheckReport isValid(Class<?> pClassToCheck, Date pValidFrom, Date pValidTo ) {
		ObjectCheckReport tReport = null;
		// The class only labels the report. A null class means there is nothing to check, even if
		// the dates are out of order.
		if ( pClassToCheck == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("pClassToCheck to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate Valid Duration, from:"+pValidFrom+", to:"+pValidTo);
		}
		tReport = new ObjectCheckReport<>(pClassToCheck);

		// Either date may be absent, leaving the range open. Only a validTo strictly before
		// validFrom is reported; equal dates pass.
		if ( pValidFrom != null && pValidTo != null ) {
			if ( pValidTo.before( pValidFrom ) ) {
				tReport.addValidateRecord("validTo", ServiceExceptionCode.SV_CMN_VALID_TO_CAN_NOT_BEFORE_VALID_FROM, pValidFrom
						, pValidTo, RecoverStatusType.UNRECOVERABLE );
			}
		}
		return tReport;
	}
	
	/**
	 * Whether this CmItemCategory is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-null properties</li>
	 * <li>nullability for all properties if <code>isForCreate = true</code></li>
	 * <li>Check CategoryID/OID </li>
	 * <li>Length of String is leagal</li>
	 *
	 * @param pCateDTO - object to check
	 * @param isForCreate - whether for create a new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	public ObjectCheckReport isValid(CmItemCategory pCateDTO, boolean isForCreate) {
		ObjectCheckReport tReport = null;
		if ( pCateDTO == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("pCateDTO to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate Valid CmItemCategory...");
		}
		tReport = new ObjectCheckReport<>(pCateDTO);

		if ( !isForCreate ) {
			if ( pCateDTO.getOID() == null || pCateDTO.getOID().trim().length() <= 0 ) {
				tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		// cateId and categoryName are required only on create. A blank name is reported but not
		// otherwise checked.
		if( isForCreate && (pCateDTO.getCateId() == null || pCateDTO.getCateId().trim().length() <= 0)) {
			tReport.addValidateRecord("cateId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}
		if( isForCreate && (pCateDTO.getCategoryName() == null || pCateDTO.getCategoryName().trim().length() <= 0)) {
			tReport.addValidateRecord("categoryName", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}
	
		// Any present cateId is checked in both modes. One over 100 characters skips the name
		// check, and its length becomes the record's actual value.
		if ( pCateDTO.getCateId() != null ) {
			if ( pCateDTO.getCateId().length() > 100 ) {
				tReport.addValidateRecord("cateId", ServiceExceptionCode.SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT, 100, pCateDTO.getCateId().length()
						, RecoverStatusType.UNRECOVERABLE);
			} else {
				try {
					DomainDataHelper.getInstance().checkName(pCateDTO.getCateId());
				} catch ( QDomainException e ) {
					if ( log.isWarnEnabled() ) {
						log.warn("cateId:"+pCateDTO.getCateId()+" of CmItemCategory :"+pCateDTO+" is illegal, can only use Letter, Number, UnderLine~");
					}
					tReport.addValidateRecord("cateId", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
							, RecoverStatusType.UNRECOVERABLE);
				}
			}
		}
		
		return tReport;
	}

	/**
	 * Whether this ExtDataType is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-null TypeId & <code>StaticHelper.traceBasicBaseTypeOfType()</code></li>
	 * <li>Overriding DataType Facet Collision</li>
	 * 
	 * @param pExtDataType - DataType to check
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 * @see com.welrivel.nana.domain.dmm.helper.StaticHelper#traceBasicBaseTypeOfType(AbsType)
	 */
	public ObjectCheckReport isValid(ExtDataType pExtDataType) {
		ObjectCheckReport tReport = null;
		if ( pExtDataType == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("ExtDataType to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate ExtDataType:"+pExtDataType);
		}
		tReport = new ObjectCheckReport<>(pExtDataType);

		// Unlike the category and query checks, the name check and the 100-character check both
		// run here, so one id can draw two records.
		if ( pExtDataType.getTypeId() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("typeId of ExtDataType can not be null~");
			}
			tReport.addValidateRecord("typeId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
							, RecoverStatusType.UNRECOVERABLE);
		} else {
			try {
				DomainDataHelper.getInstance().checkName(pExtDataType.getTypeId());
				if ( log.isDebugEnabled() ) {
					log.debug("Check TypeId of BizModel OK, TypeId:"+pExtDataType.getTypeId());
				}
			} catch ( QDomainException e ) {
				if ( log.isWarnEnabled() ) {
					log.warn("typeId:"+pExtDataType.getTypeId()+" of ExtDataType :"+pExtDataType+" is illegal, can only use Letter, Number, UnderLine~");
				}
				tReport.addValidateRecord("typeId", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
						, RecoverStatusType.UNRECOVERABLE);
			}
			if ( pExtDataType.getTypeId().length() > 100 ) {
				tReport.addValidateRecord("typeId", ServiceExceptionCode.SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT, 100, pExtDataType.getTypeId().length()
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		// The type must trace back to a basic DataType; a null result is recorded as a missing
		// base type.
		DataType tBasicType = StaticHelper.traceBasicBaseTypeOfType(pExtDataType);
		
		if ( tBasicType == null ) {
			tReport.addValidateRecord("baseType", DomainExceptionCode.DM_DMD_INSTANCE_CLASS_NULL, DataType.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}
		
		// the Overriding DataType Facet HAS TO be CONSIST to the one in the basic base type;
		Object[] tAry = pExtDataType.getFacets().toArray();
		// Each facet must be of a type the data type supports. For a supported facet, a later
		// facet of the same type that is fixed counts as an override of a fixed facet. For
		// example, facets [maxLength, fixed maxLength] give one record with the fixed facet as
		// expected and the earlier one as actual.
		for ( int i = 0; i < tAry.length; i++ ) {
			Object tObj = tAry[i];
			if ( tObj instanceof Facet ) {
				if ( !pExtDataType.hasFacet(((Facet)tObj).getType() ) ) {
					tReport.addValidateRecord("facet", XSDAndXMLExceptionCode.DM_XSD_DO_NOT_HAVE_FACETTYPE
							, ExceptionHelper.toSerializableForThrow(pExtDataType.getFacetTypes()), ((Facet)tObj).getType()
							, RecoverStatusType.UNRECOVERABLE);
				} else {
					// Scans from the end back to just after i and stops at the first match, so
					// each facet yields at most one override record.
					for ( int j = tAry.length - 1; j > i; j-- ) {
						Object tObjToCheck = tAry[j];
						
						if ( tObjToCheck instanceof Facet && ((Facet)tObjToCheck).getType()!= null 
								&& ((Facet)tObjToCheck).getType().equals(((Facet)tObj).getType()) 
								&& ((Facet)tObjToCheck).isFixed() ) {
							tReport.addValidateRecord("facet", XSDAndXMLExceptionCode.DM_XSD_CAN_NOT_OVERRIDE_FIXED_FACET
									, (Facet)tObjToCheck, (Facet)tObj, RecoverStatusType.UNRECOVERABLE);
							break;
						}
					}
				}
			}
		}
		
		return tReport;
	}
	
	/**
	 * Whether this FormDataObject is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-null dataObject</li>
	 * <li>Non-null definitionOID</li>
	 * <li>[NOT Create] - Non-null valueOID</li>
	 * <li> OIDs </li>
	 * 
	 * @param pFormDataObject - object to check
	 * @param isForCreate - whether this object MUST be INSERT into Database
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	public ObjectCheckReport isValid( FormDataObject pFormDataObject, boolean isForCreate ) {
		ObjectCheckReport tReport = null;
		if ( pFormDataObject == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("FormDataObject to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate FormDataObject:"+pFormDataObject+", forCreate:"+isForCreate );
		}
		tReport = new ObjectCheckReport<>(pFormDataObject);

		// Updates need the object's OID and valueOID; creates instead need a creatorOID.
		if ( !isForCreate ) {
			if ( pFormDataObject.getOID() == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("OID of FormDataObject for UPDATE can not be null~");
				}
				tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
						, RecoverStatusType.UNRECOVERABLE);
			}
			if ( pFormDataObject.getValueOID() == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("valueOID of FormDataObject for UPDATE can not be null~");
				}
				tReport.addValidateRecord("valueOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
						, RecoverStatusType.UNRECOVERABLE);
			}
			if ( pFormDataObject.getSerialNumber() == null ) {
			}
		} else if ( pFormDataObject.getCreatorOID() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("creatorOID of FormDataObject can not be null~");
			}
			tReport.addValidateRecord("creatorOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}

		// The definition OID and the wrapped data object are required in both modes.
		if ( pFormDataObject.getDefinitionOID() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("definitionOID of FormDataObject can not be null~");
			}
			tReport.addValidateRecord("definitionOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}
		if ( pFormDataObject.getDataObject() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("dataObject of FormDataObject can not be null~");
			}
			tReport.addValidateRecord("dataObject", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else {
			// The wrapped data object is checked as a root, not as a reference, and in root-only
			// mode. In that mode, models inside a CmItem need an OID only where they are the
			// entry.
			ObjectCheckReport tSubRpt = isValid( pFormDataObject.getDataObject(), isForCreate, true,  false, true  );
			if ( tSubRpt.isErrorFound() ) {
				tReport.addContainedObjRecord( tSubRpt );
			}
		}
		return tReport;
	}
	
	/**
	 * Whether this IQDataSource is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-null dsId</li>
	 * <li>Non-null rdbDsType for RDBDataSource</li>
	 * <li> OID for UPDATE </li>
	 * 
	 * @param pDataSource - object to check
	 * @param isForCreate - whether this object MUST be INSERT into Database
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	public ObjectCheckReport isValid(IQDataSource pDataSource, boolean isForCreate ) {
		ObjectCheckReport tReport = null;
		if ( pDataSource == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("IQDataSource to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate IQDataSource:"+pDataSource+", forCreate:"+isForCreate );
		}
		tReport = new ObjectCheckReport<>(pDataSource);

		if ( pDataSource.getDsId() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("dsId of IQDataSource can not be null~");
			}
			tReport.addValidateRecord("dsId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
							, RecoverStatusType.UNRECOVERABLE);
		}
		// Only relational data sources carry a relational type, so only they are checked for one.
		if ( pDataSource instanceof RDBDataSource ) {
			if ( ((RDBDataSource)pDataSource).getRdbDsType() == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("rdbDsType of RDBDataSource can not be null~");
				}
				tReport.addValidateRecord("rdbDsType", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, RDBDataSourceType.class, null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		// Like the entity's data source check, an existing data source is identified by its OID.
		if ( !isForCreate  ) {
			if ( pDataSource.getOID() == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("OID of IQDataSource for UPDATE can not be null~");
				}
				tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		return tReport;
	}
	
	/**
	 * Whether this QDataGraph is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-null rootObject</li>
	 * 
	 * @param pDataGraph - QDataGraph to check
	 * @param isForCreate - whether isForCreate
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 * @see com.welrivel.nana.domain.dmm.dataobject.QDataGraph
	 */
	public ObjectCheckReport isValid( QDataGraph pDataGraph, boolean isForCreate ) {
		ObjectCheckReport tReport = null;
		if ( pDataGraph == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("QDataGraph to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to check is Valid for QDataGraph:"+pDataGraph+", isForCreate:"+isForCreate);
		}
		tReport = new ObjectCheckReport<>( pDataGraph );
		
		AbsDataObject tRoot = pDataGraph.getRootObject();
		if ( tRoot == null ) {
			tReport.addValidateRecord("rootObject", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, AbsDataObject.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else {
			// The root object must have no container. Its nested objects are checked against their
			// models without root-only mode.
			ObjectCheckReport tObjectReport = isValid(tRoot, isForCreate, true, false, false);
			if ( tObjectReport.isErrorFound() ) {
				tReport.addContainedObjRecord(tObjectReport);
			}
		}
		
		return tReport;
	}
	
	/**
	 * Whether this RefBizModel is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-null cmItemId</li>
	 * <li>Non-null cmItemClassName</li>
	 * <li>[!Create] - OID/containerOID is not null</li>
	 * 
	 * @param pRefModel - java object to check
	 * @param isForCreate - whether for create new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 * @see com.welrivel.nana.domain.dmm.access_control.RefBizModel
	 */
	public ObjectCheckReport isValid(RefBizModel pRefModel, boolean isForCreate ) {
		ObjectCheckReport tReport = null;
		if ( pRefModel == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("RefBizModel to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate RefBizModel:"+pRefModel+", forCreate:"+isForCreate );
		}
		tReport = new ObjectCheckReport<>(pRefModel);

		// The id is checked only for presence and length, with the length recorded as the actual
		// value. The class name is only required to be non-null here; which classes are allowed is
		// enforced by the entity check before this runs.
		if ( pRefModel.getCmItemId() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("cmItemId of RefBizModel can not be null~");
			}
			tReport.addValidateRecord("cmItemId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
							, RecoverStatusType.UNRECOVERABLE);
		} else if ( pRefModel.getCmItemId().length() > 100 ) {
			tReport.addValidateRecord("cmItemId", ServiceExceptionCode.SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT, 100, pRefModel.getCmItemId().length()
					, RecoverStatusType.UNRECOVERABLE);
		}
		if ( pRefModel.getCmItemClassName() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("cmItemClassName of RefBizModel can not be null~");
			}
			tReport.addValidateRecord("cmItemClassName", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
							, RecoverStatusType.UNRECOVERABLE);
		}
		// Existing refs must carry both their own OID and their entity's OID.
		if ( !isForCreate ) {
			if ( pRefModel.getOID() == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("OID of RefBizModel can not be null~");
				}
				tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
			}
			if ( pRefModel.getContainerOID() == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("containerOID of RefBizModel can not be null~");
				}
				tReport.addValidateRecord("containerOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		return tReport;
	}
	
	/**
	 * Whether this QFormInstance is valid.
	 * <p>
	 * The checking rules include:
	 * <li>!CR - Non-null OID </li>
	 * <li>all QAttachmentInstance attachments are valid</li>
	 * <li>all IQFormValue values are valid</li>
	 * 
	 * @param pQFormIns - object to check 
	 * @param isForCreate - whether for create new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 * @see com.welrivel.nana.domain.workflow_engine.IQFormInstance
	 */
	public ObjectCheckReport isValid( IQFormInstance pQFormIns, boolean isForCreate ) {
		ObjectCheckReport tReport = null;
		if ( pQFormIns == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("pQFormIns to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate QFormInstance:"+pQFormIns);
		}
		tReport = new ObjectCheckReport<>( pQFormIns );
		String tOID = pQFormIns.getOID();
		if ( !isForCreate ) {
			if ( tOID == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("OID of IQFormInstance can not be null~");
				}
				tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		
		// An attachment or value is checked for create when the whole form is new or when the item
		// itself is new, so new items inside an existing form need no OID. Elements of other
		// classes are skipped without a record.
		Iterator tAttIt = pQFormIns.getAttachments().iterator();
		while( tAttIt.hasNext() ) {
			Object tObj = tAttIt.next();
			if ( tObj instanceof QAttachmentInstance ) {
				ObjectCheckReport tObjectReport = isValid( (QAttachmentInstance)tObj, isForCreate || ((QAttachmentInstance)tObj).isNew() );
				if ( tObjectReport.isErrorFound() ) {
					tReport.addContainedObjRecord(tObjectReport);
				}
			}
		}
		
		Iterator tValIt = pQFormIns.getValues().iterator();
		while( tValIt.hasNext() ) {
			Object tObj = tValIt.next();
			if ( tObj instanceof IQFormValue ) {
				boolean tSubIsForCreate = isForCreate || ((IQFormValue)tObj).isNew();
				ObjectCheckReport tObjectReport = isValid( (IQFormValue)tObj, tSubIsForCreate );
				if ( tObjectReport.isErrorFound() ) {
					tReport.addContainedObjRecord(tObjectReport);
				}
			}
		}
		
		return tReport;
	}
	
	/**
	 * Whether this IQFormValue is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-empty cmItemId</li>
	 * <li>cmItemVersion larger than 0</li>
	 * <li>supported valueMode </li>
	 * <li>Non-null dataObjectOID if valueMode is 0 or !CR </li>
	 * <li>!CR - Non-null OID </li>
	 * <li>!CR - Non-null containerOID </li>
	 * 
	 * @param pQFormValue - object to check 
	 * @param isForCreate - whether for create new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 * @see com.welrivel.nana.domain.workflow_engine.IQFormValue
	 */
	public ObjectCheckReport isValid( IQFormValue pQFormValue, boolean isForCreate ) {
		ObjectCheckReport tReport = null;
		if ( pQFormValue == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("pQFormIns to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate IQFormValue:"+pQFormValue);
		}
		tReport = new ObjectCheckReport<>( pQFormValue );
		
		// On update the value needs its own OID and the OID of the form instance that holds it.
		if ( !isForCreate ) {
			String tOID  = pQFormValue.getOID();
			if ( tOID == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("OID of IQFormValue can not be null~");
				}
				tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
			}
			String tContainerOID = pQFormValue.getContainerOID();
			if ( tContainerOID == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("containerOID of IQFormValue can not be null~");
				}
				tReport.addValidateRecord("containerOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		
		String tCmItemId  = pQFormValue.getCmItemId();
		if ( tCmItemId == null || tCmItemId.trim().length() <=0 ) {
			if ( log.isWarnEnabled() ) {
				log.warn("cmItemId of IQFormValue can not be null~");
			}
			tReport.addValidateRecord("cmItemId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
					, RecoverStatusType.UNRECOVERABLE);
		}
		// Versions start at 1; the record carries the actual version, for example 0.
		int tCmItemVersion  = pQFormValue.getCmItemVersion();
		if ( tCmItemVersion <= 0 ) {
			if ( log.isWarnEnabled() ) {
				log.warn("cmItemVersion of IQFormValue should larger than Zero~");
			}
			tReport.addValidateRecord("cmItemVersion", ServiceExceptionCode.SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO,Integer.class,tCmItemVersion
					, RecoverStatusType.UNRECOVERABLE);
		}
		int tValueMode  = pQFormValue.getValueMode();
		
		HashSet<Integer> tSet = getSuppoertedValueModes();
		
		// The value mode must be composition or aggregation. In aggregation mode, and on any
		// update, the value must point at a data object; for example, a new composition value may
		// leave dataObjectOID null.
		if ( !tSet.contains( tValueMode ) ) {
			tReport.addValidateRecord("valueMode", ServiceExceptionCode.SV_CMN_UNSUPPORTED_VALUE_MODE, tSet, tValueMode
					, RecoverStatusType.UNRECOVERABLE);
		} else {
			String tDataObjectOID  = pQFormValue.getDataObjectOID();
			if ( ( IQFormValue.MODE_AGGREGRATION == tValueMode || !isForCreate ) && tDataObjectOID == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("dataObjectOID of IQFormValue can not be null~");
				}
				tReport.addValidateRecord("dataObjectOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		return tReport;
	}
	
	/**
	 * Whether this QAttachmentInstance is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Non-null uploadTime, set automatically for CR if possible </li>
	 * <li>!CR - Non-null OID and containerOID </li>
	 * <li>Non-empty activityId, docId, fileType, layoutCmItemId, originalFileName </li>
	 * 
	 * @param pAttIns - object to check 
	 * @param isForCreate - whether for create new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 * @see com.welrivel.nana.domain.attachment.QAttachmentInstance
	 */
	public ObjectCheckReport isValid( QAttachmentInstance pAttIns, boolean isForCreate ) {
		ObjectCheckReport tReport = null;
		if ( pAttIns == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("pQFormIns to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate QAttachmentInstance:"+pAttIns);
		}
		tReport = new ObjectCheckReport<>( pAttIns );
		
		if ( !isForCreate ) {
			String tOID  = pAttIns.getOID();
			if ( tOID == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("OID of QAttachmentInstance can not be null~");
				}
				tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
			}

			String tContainerOID = pAttIns.getContainerOID();
			if ( tContainerOID == null ) {
				if ( log.isWarnEnabled() ) {
					log.warn("containerOID of QAttachmentInstance can not be null~");
				}
				tReport.addValidateRecord("containerOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		
		// These five fields are required in every mode; blank strings count as missing.
		String tUploadActId  = pAttIns.getActivityId();
		if ( tUploadActId == null || tUploadActId.trim().length() <=0 ) {
			tReport.addValidateRecord("activityId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
							, RecoverStatusType.UNRECOVERABLE);
		}
		String tDocId  = pAttIns.getDocId();
		if ( tDocId  == null || tDocId.trim().length() <=0 ) {
			tReport.addValidateRecord("docId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
					, RecoverStatusType.UNRECOVERABLE);
		}
		String tFileType  = pAttIns.getFileType();
		if ( tFileType  == null || tFileType.trim().length() <=0 ) {
			tReport.addValidateRecord("fileType", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
					, RecoverStatusType.UNRECOVERABLE);
		}
		String tLId  = pAttIns.getLayoutCmItemId();
		if ( tLId  == null || tLId.trim().length() <=0 ) {
			tReport.addValidateRecord("layoutCmItemId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
					, RecoverStatusType.UNRECOVERABLE);
		}
		String tOriFileName  = pAttIns.getOriginalFileName();
		if ( tOriFileName  == null || tOriFileName.trim().length() <=0 ) {
			tReport.addValidateRecord("originalFileName", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
					, RecoverStatusType.UNRECOVERABLE);
		}
		
		// A missing upload time is filled with the current time only on create and only when
		// recovery is on. On update it is always unrecoverable.
		Timestamp tUploadTime = pAttIns.getUploadTime();
		if ( tUploadTime == null ) {
			if ( isForCreate ) {
				RecoverStatusType pStatus = null;
				if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
					Timestamp tNow = new Timestamp(System.currentTimeMillis());
					if ( log.isInfoEnabled() ) {
						log.info("uploadTime of QAttachmentInstance has been automatically set to:"+tNow);
					}
					pAttIns.setUploadTime(tNow);
					pStatus = RecoverStatusType.RECOVERED;
				} else {
					if ( log.isWarnEnabled() ) {
						log.warn("uploadTime of QAttachmentInstance can not be null!");
					}
					pStatus = RecoverStatusType.CFG_DONT_RECOVER;
				}
				tReport.addValidateRecord("uploadTime", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, Timestamp.class, null
						, pStatus);
			} else {
				tReport.addValidateRecord("uploadTime", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, Timestamp.class, null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		return tReport;
	}

	/**
	 * Whether this RuntimePlatform is valid.
	 * <p>
	 * The checking rules include:
	 * <li>CR - Non-null platformId</li>
	 * <li>!CR - Non-null OID</li>
	 * 
	 * @param pRuntimePlatformDTO - object to check 
	 * @param isForCreate - whether for create new object.
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 * @see com.welrivel.nana.domain.dmm.RuntimePlatform
	 */
	public ObjectCheckReport isValid(RuntimePlatform pRuntimePlatformDTO, boolean isForCreate) {
		ObjectCheckReport tReport = null;
		if ( pRuntimePlatformDTO == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("pRuntimePlatformDTO to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate RuntimePlatform:"+pRuntimePlatformDTO);
		}
		tReport = new ObjectCheckReport<>( pRuntimePlatformDTO );
		
		String tId = pRuntimePlatformDTO.getPlatformId();
		if ( tId == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("platformId of RuntimePlatform can not be null~");
			}
			tReport.addValidateRecord("platformId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else {
			try {
				DomainDataHelper.getInstance().checkName(tId);
				
				if ( log.isDebugEnabled() ) {
					log.debug("Check Platform ID of RuntimePlatform OK, Id:"+tId);
				}
			} catch ( QDomainException e ) {
				if ( log.isWarnEnabled() ) {
					log.warn("platformId:"+tId+" of RuntimePlatform :"+pRuntimePlatformDTO+" is illegal, can only use Letter, Number, UnderLine~");
				}
				tReport.addValidateRecord("platformId", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
						, RecoverStatusType.UNRECOVERABLE);
			}
			
			// Length is checked even after a failed name check, so both records can appear for one
			// id.
			if ( tId.length() > 100 ) {
				tReport.addValidateRecord("platformId", ServiceExceptionCode.SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT, 100, tId.length()
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		// The platform id is required in every mode; the OID only on update.
		if ( !isForCreate ) {
			if ( pRuntimePlatformDTO.getOID() == null ) {
				tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		return tReport;
	}
	
//============================= Inner Methods ================================//
	
	/**
	 * Check the InstanceValue is Valid
	 * <p>
	 * The checking rules include:
	 * <li>Non-null instance value if the property is not nullable</li>
	 * <br> - Recursive check Inner AbsDataObject
	 * <li>check instance class of basetype if the instance value non-null</li>
	 * 
	 * @param pProp - AbsProperty to check
	 * @param pValue - instance value to check
	 * @param pReport - ObjectCheckReport to add validate records for AbsProperty
	 * @param isForCreate - whether for create
	 * @param isForReference - whether for reference
	 * @param isRootOnly - whether for RootObject only
	 */
	private void checkInstancValue( Property pProp, Object pValue, ObjectCheckReport pReport, boolean isForCreate, boolean isForReference, boolean isRootOnly  ) {
		// A simple-typed value must be null on a nullable property, or it must convert to the
		// property's type; a conversion failure is caught and recorded. Unlike the object branch,
		// a null on a non-nullable simple property is reported on update too.
		if ( pProp.getType().isDataType() ) {
			if ( pValue == null ) {
				if ( !pProp.isNullable() ) {
					pReport.addValidateRecord(pProp.getName(), OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL
								, pProp.getType().getInstanceClass(), null, RecoverStatusType.UNRECOVERABLE);
				}
			} else {
				try {
					DomainDataHelper.getInstance().convert(pProp.getType(), pValue);
				} catch ( QIllegalArgumentException e ) {
					pReport.addValidateRecord(pProp.getName(), e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
							, RecoverStatusType.UNRECOVERABLE); 
				}
			}
			if ( pProp.getType() instanceof DataType ) {
			}
		} else if ( pValue instanceof AbsDataObject ) {
			// An object value must have exactly the property's model, compared by URI and name. A
			// value typed by any other model, including one with a different name, is recorded as
			// inconsistent.
			if ( pProp.getType().getURI().equals( ((AbsDataObject)pValue).getType().getURI() ) 
					&& pProp.getType().getName().equals( ((AbsDataObject)pValue).getType().getName() ) ) {
				// The child is checked for create only when the parent is and the property
				// contains it. It is checked as a reference, which demands an OID and skips the
				// containment-cycle walk, unless it is contained and the parent itself is not a
				// reference.
				boolean tForCreate = isForCreate && pProp.isContainment();
	
				boolean tReference = true;
				
				if ( pProp.isContainment() && !isForReference ) {
					tReference = false;
				}
				
				ObjectCheckReport tValueReport = isValid( (AbsDataObject)pValue, tForCreate, false, tReference, isRootOnly);
				if ( tValueReport.isErrorFound() ) {
					pReport.addContainedObjRecord(tValueReport);
				}
			} else {
				pReport.addValidateRecord(pProp.getName(), ServiceExceptionCode.SV_CMN_INS_TYPE_INCONSISTENT
							, ExceptionHelper.toSerializableForThrow(pProp.getType()), ((AbsDataObject)pValue).getType(), RecoverStatusType.UNRECOVERABLE
							);
			}
		} else {
			// The value is neither simple nor an AbsDataObject. A null is an error only on create
			// for a non-nullable property, and any other object is an unsupported class.
			if ( pValue == null ) {
				if ( !pProp.isNullable() ) {
					if ( isForCreate ) {
						pReport.addValidateRecord(pProp.getName(), OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL
								, AbsDataObject.class, null, RecoverStatusType.UNRECOVERABLE);
					}
				}
			} else {
				pReport.addValidateRecord(pProp.getName(), ServiceExceptionCode.SV_CMN_UNSUPPORTED_IMPL_CLASS
						, AbsDataObject.class, pValue.getClass(), RecoverStatusType.UNRECOVERABLE);
			}
		}
	}

	private void fetchAllCustomInstanceTableNamesInner( List<String> pResult, AbsBizModel pModel, boolean isForCmItem, Set<Integer> pHashSet ) {
		// Identity hash codes track models by object rather than by equals. The contains test runs
		// before the null test, and a null model returns without being marked.
		int tIHashCode = System.identityHashCode(pModel);
		
		if ( pHashSet.contains(tIHashCode) ) {
			return ;
		} else if ( pModel == null ) {
			return ;
		} else {
			pHashSet.add(tIHashCode);
		}
		
		String tName = pModel.getCusInsTableName();
		if ( tName != null ) {
			pResult.add(tName);
		}
		Object[] tObj = null;
		// For CmItems only declared containment properties are followed, and the base type is not.
		// Otherwise every property and the base type are followed, whatever their containment.
		if ( isForCmItem ) {
			tObj = pModel.getDeclaredProperties().toArray();
		} else {
			tObj = pModel.getProperties().toArray();
			
			if ( pModel.getBaseType() != null && pModel.getBaseType() instanceof AbsBizModel ) {
				fetchAllCustomInstanceTableNamesInner( pResult, (AbsBizModel)pModel.getBaseType(), isForCmItem, pHashSet );
			}
		}
		for ( int i = 0; i < tObj.length; i++ ) {
			Property tProp = (Property)tObj[i];
			
			if ( tProp.isContainment() || !isForCmItem ) {
				if ( tProp.getType() instanceof AbsBizModel ) {
					fetchAllCustomInstanceTableNamesInner( pResult, (AbsBizModel)tProp.getType(), isForCmItem, pHashSet );
				}
			}
		}
	} 
	
	private void fetchAllModelIdsInner( List<AbsBizModel> pResult, AbsBizModel pModel, boolean isForCmItem, boolean isRecursive, Set<Integer> pHashSet ) {
		int tIHashCode = System.identityHashCode(pModel);
		
		if ( pHashSet.contains(tIHashCode) ) {
			return ;
		} else if ( pModel == null ) {
			return ;
		} else {
			pHashSet.add(tIHashCode);
		}
		
		// Deduplication here goes by type id and URI through isNeedAdd, separately from the
		// identity set that prevents a model from being visited twice.
		if ( isNeedAdd( pResult, pModel ) ) {
			pResult.add(pModel);
		}
		
		
		// The base type is followed only for CmItems. Without recursion, the base type and the
		// direct property types are added but not entered.
		if ( isForCmItem ) {
			if ( pModel.getBaseType() instanceof AbsBizModel ) {
				if ( isRecursive ) {
					fetchAllModelIdsInner( pResult, (AbsBizModel)pModel.getBaseType(), isForCmItem, isRecursive, pHashSet );
				} else {
					if ( isNeedAdd( pResult, (AbsBizModel)pModel.getBaseType()) ) {
						pResult.add( (AbsBizModel)pModel.getBaseType() );
					}
				}
			}
		}
		// Only declared properties are read. A walk outside a CmItem also skips the base type, so
		// properties declared on the base are not followed there.
		Object[] tObj = pModel.getDeclaredProperties().toArray();

		for ( int i = 0; i < tObj.length; i++ ) {
			Property tProp = (Property)tObj[i];
			
			if ( tProp.isContainment() || !isForCmItem ) {
				if ( tProp.getType() instanceof AbsBizModel ) {
					
					if ( isRecursive ) {
						fetchAllModelIdsInner( pResult, (AbsBizModel)tProp.getType(), isForCmItem, isRecursive, pHashSet );
					} else {
						if ( isNeedAdd( pResult, (AbsBizModel)tProp.getType()) ) {
							pResult.add( (AbsBizModel)tProp.getType() );
						}
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan: a model counts as new unless some collected model matches it on both type id
	 * and URI through StaticHelper.compareString. Each insertion into a list of n models costs up
	 * to n comparisons.
	 */
	private boolean isNeedAdd(List<AbsBizModel> pResult, AbsBizModel pModel ) {
		boolean isAddable = true;
		for ( AbsBizModel tModel : pResult ) {
			// Null ids or URIs in collected models are only logged; the comparison still goes on
			// with them.
			if ( tModel.getTypeId() == null ) {
				log.warn("Type ID is null for Model:"+tModel);
			}
			if ( tModel.getURI() == null ) {
				log.warn(" URI is null for Model:"+tModel);
			}
			if ( log.isDebugEnabled() ) {
				log.debug("ID:"+tModel.getTypeId()+" / "+pModel.getTypeId());
				log.debug("URI:"+tModel.getURI()+" / "+pModel.getURI());
			}
			int tCompare = StaticHelper.compareString(tModel.getTypeId(), pModel.getTypeId());
			if ( tCompare == 0 ) {
				tCompare = StaticHelper.compareString(tModel.getURI(), pModel.getURI());
				if ( tCompare == 0 ) {
					isAddable = false;
					break;
				}
			}
		}
		return isAddable;
	}
	
	private int getDepthOfAbsBizModel(AbsBizModel pBizModel ) {
		// current depth is 1, the most shallow...
		return getDepthRecursive( pBizModel, 1 );
	}
	
	private int getDepthRecursive( AbsBizModel pBizModel, int pCurrentDepth ) {
		// Depth counts levels of containment. Each contained model property adds one, a concrete
		// base type adds one, and an abstract base stays on the same level. For example, A
		// containing B, where B extends a concrete C, gives A=1, B=2, C=3 and a depth of 3.
		int tMax = pCurrentDepth;
		
		List<?> tPropList = pBizModel.getProperties();
		
		for ( int i = 0; i < tPropList.size(); i++ ) {
			Property tProp = (Property)tPropList.get(i);
			
			if ( tProp.isContainment() && tProp.getType() instanceof AbsBizModel ) {
				int tThisPropDepth = getDepthRecursive( (AbsBizModel)tProp.getType(), pCurrentDepth + 1);
				if ( tThisPropDepth > tMax ) {
					tMax = tThisPropDepth;
				}
			}
		}
		// if the baseType is abstract, then the childType should be in the same depth!!!
		int tBaseTypeDepth = pCurrentDepth;
		if ( pBizModel.getBaseType() != null && pBizModel.getBaseType() instanceof AbsBizModel ) {
			boolean isAbstract = pBizModel.getBaseType().isAbstract();
			
			if ( isAbstract ) {
				tBaseTypeDepth = getDepthRecursive( (AbsBizModel)pBizModel.getBaseType(), pCurrentDepth);
			} else {
				tBaseTypeDepth = getDepthRecursive( (AbsBizModel)pBizModel.getBaseType(), pCurrentDepth + 1);
			}
		}
		if ( tMax > tBaseTypeDepth ) {
			return tMax;
		} else {
			return tBaseTypeDepth;
		}
	}
	
	/**
	 * Binds the config on first use. The shared instance takes QDaoProvider's config; a client
	 * instance keeps the one it was given.
	 */
	private ServiceConfig getQServiceCfg() {
		if ( serviceCfg == null ) {
			serviceCfg = QDaoProvider.getInstance().getConfig();
		}
		return serviceCfg;
	}
	
	//**************************** non-public validation block *********************************//
		
	/*
	 * Whether this AbsBizModel is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Check Type ID, CmItem ID, OID</li>
	 * <li>Cycling Extends</li>
	 * <li>Correct of EntityVersion</li>
	 * <li>No sequenced BizModel if sequence is not enabled</li>
	 * <li>For entry: Depth of AbsBizModel < QServiceConfig Setting, Duplicate Custom Instance Table Name, Duplicate Model ID</li>
	 * @param pBizModel - entry AbsBizModel
	 * @param isForCreate - whether for create
	 * @param pCmItemId - CmItemId name of AbsBizModel, non-null if this BizModel is for Entity
	 * @param isForEntry - whether AbsBizModel for Entity 
	 * @param isForReference - whether AbsBizModel for Reference mainly, if isForReference = true, then some validation should be ignored 
	 * @param isRootOnly - whether only the root is checked; then OID is required only for the entry model
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 */
	private ObjectCheckReport isValid( AbsBizModel pBizModel, boolean isForCreate, String pCmItemId, boolean isForEntry, boolean isForReference, boolean isRootOnly ) {
		ObjectCheckReport tReport = null;
		// Every private and public check shares this null handling, so a null anywhere in the tree
		// just yields the empty shared report.
		if ( pBizModel == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("AbsBizModel to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate AbsBizModel:"+pBizModel+" CmItemId:"+pCmItemId+", forEntry:"+isForEntry+", isForReference:"+isForReference+", isForCreate:"+isForCreate);
		}
		tReport = new ObjectCheckReport<>(pBizModel);
		
		if ( pBizModel.getTypeId() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("typeId of AbsBizModel can not be null~");
			}
			tReport.addValidateRecord("typeId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
							, RecoverStatusType.UNRECOVERABLE);
		} else {
			try {
				DomainDataHelper.getInstance().checkName(pBizModel.getTypeId());
				
				if ( log.isDebugEnabled() ) {
					log.debug("Check TypeId of BizModel OK, TypeId:"+pBizModel.getTypeId());
				}
			} catch ( QDomainException e ) {
				if ( log.isWarnEnabled() ) {
					log.warn("typeId:"+pBizModel.getTypeId()+" of AbsBizModel :"+pBizModel+" is illegal, can only use Letter, Number, UnderLine~");
				}
				tReport.addValidateRecord("typeId", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
						, RecoverStatusType.UNRECOVERABLE);
			}
			// The length limit runs even when the name check failed, so one typeId can draw two
			// records.
			if ( pBizModel.getTypeId().length() > 100 ) {
				tReport.addValidateRecord("typeId", ServiceExceptionCode.SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT, 100, pBizModel.getTypeId().length()
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		
		// Decides whether the model must or must not carry an OID. Without a CmItemId, an entry
		// model on update needs one, a non-entry model must have none, and an entry on create may
		// go either way. With a CmItemId in root-only mode, only the entry needs one; otherwise an
		// OID is needed on update or for a reference.
		boolean tMustHasOID = false;
		boolean tMuseNoOID = false;
		if ( pCmItemId == null ) {
			if ( isForEntry && !isForCreate ) {
				tMustHasOID = true;
			} else if ( !isForEntry ) {
				tMuseNoOID = true;
			}
		} else {
			if ( isRootOnly ) {
				tMustHasOID = isForEntry;
			} else {
				tMustHasOID = !isForCreate || isForReference;
			}
		}
		if ( pBizModel.getOID() == null && tMustHasOID ) {
			if ( log.isWarnEnabled() ) {
				log.warn("OID of AbsBizModel:"+pBizModel+" (NoCreate/Entry) can not be null~");
			}
			tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
						, RecoverStatusType.UNRECOVERABLE);
		} else if ( pBizModel.getOID() != null && tMuseNoOID ) {
			// A stray OID on a non-entry model outside any CmItem is cleared when recovery is on,
			// and the old OID is kept in the record.
			String tOldOID = pBizModel.getOID();
			RecoverStatusType pStatus = null;

			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				if ( log.isInfoEnabled() ) {
					log.info("OID of AbsBizModel:"+pBizModel+" (NoEntry/NoCmItem) has been automatically set to null~");
				}

				pBizModel.setOID( null );
				pStatus = RecoverStatusType.RECOVERED;
			} else {
				if ( log.isWarnEnabled() ) {
					log.warn("OID of AbsBizModel:"+pBizModel+" (NoEntry/NoCmItem) should be null~");
				}
				pStatus = RecoverStatusType.CFG_DONT_RECOVER;
			}
			tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_SHOULD_BE_NULL, null, tOldOID
					, pStatus);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check OID of BizModel OK, TypeId:"+pBizModel.getOID()+", isForCreate:"+isForCreate+", isForEntry:"+isForEntry+", CmItemId:"+pCmItemId);
		}
		
		// The model's own CmItemId must agree with the one passed in. A reference without one is
		// unrecoverable, while a full check copies the id in. When no CmItemId is passed, a
		// present one is cleared through applyCmItemIdRecursive.
		if ( pCmItemId != null && pBizModel.getCmItemId() == null ) {
			RecoverStatusType pStatus = null;
			if ( isForReference ) {
				tReport.addValidateRecord("cmItemId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, pCmItemId, null
						, RecoverStatusType.UNRECOVERABLE );
			} else {
				if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
					if ( log.isInfoEnabled() ) {
						log.info("cmItemId of AbsBizModel:"+pBizModel+" (Create/CmItem) has been automatically set to:"+pCmItemId);
					}

					pBizModel.setCmItemId( pCmItemId );
					pStatus = RecoverStatusType.RECOVERED;
				} else {
					if ( log.isWarnEnabled() ) {
						log.warn("cmItemId of AbsBizModel:"+pBizModel+" (Create/CmItem) should not be null~");
					}
					pStatus = RecoverStatusType.CFG_DONT_RECOVER;
				}
				tReport.addValidateRecord("cmItemId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, pCmItemId, null
						, pStatus );
			}
		} else if ( pCmItemId == null && pBizModel.getCmItemId() != null ) {
			String tOldCmItemId = pBizModel.getCmItemId();
			RecoverStatusType pStatus = null;
			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				if ( log.isInfoEnabled() ) {
					log.info("cmItemId:"+tOldCmItemId+" of AbsBizModel:"+pBizModel+" (NoCmItem) has been automatically set to NULL~");
				}

				applyCmItemIdRecursive(pBizModel, null, false);
				pStatus = RecoverStatusType.RECOVERED;
			} else {
				if ( log.isWarnEnabled() ) {
					log.warn("cmItemId:"+tOldCmItemId+" of AbsBizModel:"+pBizModel+" (NoCmItem) should be null~");
				}
				pStatus = RecoverStatusType.CFG_DONT_RECOVER;
			}
			tReport.addValidateRecord("cmItemId", OtherExceptionCode.OT_CMN_FIELD_SHOULD_BE_NULL, null, tOldCmItemId
					, pStatus);
		} else if ( log.isDebugEnabled() ) {
			log.debug("Check CmItemId of BizModel OK, CmItemId:"+pBizModel.getCmItemId()+", isForCreate:"+isForCreate+", isForEntry:"+isForEntry+", CmItemId:"+pCmItemId);
		}
		
		if ( isForReference ) {
			// return directly, as it's reference model, it should not have normal Entity/CmItem's validations...
			return tReport;
		}
		
		// checking cycling baseType
		AbsType tBase = pBizModel.getBaseType();
		// Walks up the base-type chain and stops when it comes back to this model, recording the
		// chain walked. For example, A extends B extends A gives the list [B, A].
		ArrayList<AbsType> tList = new ArrayList<AbsType>();
		while ( tBase != null ) {
			tList.add(tBase);
			if ( tBase.equals(pBizModel) ) {
				tReport.addValidateRecord("baseType", ServiceExceptionCode.SV_CMN_BASE_TYPE_RECURSIVE, null, tList
						, RecoverStatusType.UNRECOVERABLE );
				break;
			} else {
				tBase = tBase.getBaseType();
			}
		}
		
		// MUST check the EntityVersion
		int tOldEntityVersion = pBizModel.getEntityVersion();
		// Models outside a CmItem must have entity version 0 and are reset through
		// applyEntityVersionRecursive. Inside a CmItem the version must be positive, and that
		// cannot be repaired here.
		if ( pCmItemId == null && pBizModel.getEntityVersion() != 0 ) {
			RecoverStatusType pStatus = null;
			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				if ( log.isInfoEnabled() ) {
					log.info("entityVersion:"+tOldEntityVersion+" of AbsBizModel:"+pBizModel+" (NoCmItem) has been automatically set to 0~");
				}

				applyEntityVersionRecursive(pBizModel, 0, false);
				pStatus = RecoverStatusType.RECOVERED;
			} else {
				if ( log.isWarnEnabled() ) {
					log.warn("entityVersion:"+tOldEntityVersion+" of AbsBizModel:"+pBizModel+" (NoCmItem) should be 0~");
				}
				pStatus = RecoverStatusType.CFG_DONT_RECOVER;
			}
			tReport.addValidateRecord("entityVersion", ServiceExceptionCode.SV_CMN_ENTITY_VERSION_MUST_EQUAL_TO_ZERO, 0, tOldEntityVersion
					, pStatus);
		} else if ( pCmItemId != null && pBizModel.getEntityVersion() <= 0  ) {
			if ( log.isWarnEnabled() ) {
				log.warn("entityVersion:"+tOldEntityVersion+" of AbsBizModel:"+pBizModel+" (CmItem) should larger than 0~");
			}
			tReport.addValidateRecord("entityVersion", ServiceExceptionCode.SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO, Integer.class, tOldEntityVersion
					, RecoverStatusType.UNRECOVERABLE);
		}
		
		// Sequenced models are allowed only when sequencing is enabled in the config.
		if ( !getQServiceCfg().isEnableSequence() && pBizModel.isSequenced() ) {
			if ( log.isWarnEnabled() ) {
				log.warn("AbsBizModel can not be SEQUENCED if QServiceConfig isn't enabled~");
			}
			tReport.addValidateRecord("sequenced", ServiceExceptionCode.SV_CMN_SEQUENCE_NOT_ENABLED, false, true
					, RecoverStatusType.UNRECOVERABLE);
		}
		
		// only ROOT model CAN HAVE custom-Instance-Table-Name !!!!
		if ( pBizModel.getCusInsTableName() != null ) {
			// A custom instance table name is allowed only on a model that is the entry or belongs
			// to a CmItem, where it must pass the name check. On any other model it is removed or
			// reported.
			if ( pCmItemId == null && !isForEntry ) {
				String tCusTableName = pBizModel.getCusInsTableName();
				RecoverStatusType pStatus = null;
				if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
					if ( log.isInfoEnabled() ) {
						log.info("cusInsTableName:"+tCusTableName+" of AbsBizModel:"+pBizModel+" (NoCmItem/NoEntry) has been automatically set to null~");
					}

					pBizModel.setCusInsTableName( null );
					pStatus = RecoverStatusType.RECOVERED;
				} else {
					if ( log.isWarnEnabled() ) {
						log.warn("cusInsTableName:"+tCusTableName+" of AbsBizModel:"+pBizModel+" (NoCmItem/NoEntry) should be null~");
					}
					pStatus = RecoverStatusType.CFG_DONT_RECOVER;
				}
				tReport.addValidateRecord("cusInsTableName", ServiceExceptionCode.SV_CMN_CUS_INS_TABLE_SHOULD_BE_NULL, null, tCusTableName
						, pStatus );
			} else {
				try {
					DomainDataHelper.getInstance().checkName(pBizModel.getCusInsTableName());
				} catch ( QDomainException e ) {
					if ( log.isWarnEnabled() ) {
						log.warn("cusInsTableName:"+pBizModel.getCusInsTableName()+" of AbsBizModel :"+pBizModel+" is illegal, can only use Letter, Number, UnderLine~");
					}
					tReport.addValidateRecord("cusInsTableName", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
							, RecoverStatusType.UNRECOVERABLE);
				}
			}
		}
		if ( isForEntry ) {
			if ( pCmItemId != null ) {
				// Depth is limited only for entries inside a CmItem, and only when the configured
				// maximum for this model class is above 0. For example, a maximum of 3 and a depth
				// of 4 give one record.
				int tMax = getQServiceCfg().getMaxReferenceModelDepth(pBizModel.getClass());
				int tCurrent = getDepthOfAbsBizModel(pBizModel);
				
				if ( tCurrent > tMax && tMax > 0 ) {
					if ( log.isWarnEnabled() ) {
						log.warn("Depth:"+tCurrent+" of BizModel:"+pBizModel+" exceeds MAX limit:"+tMax+" of QServiceConfig.");
					}
					tReport.addValidateRecord("DepthOfModel", ServiceExceptionCode.SV_CMN_MODEL_DEPTH_EXCEEDS_LIMIT, tMax, tCurrent
							, RecoverStatusType.UNRECOVERABLE);
				} else if ( log.isDebugEnabled() ) {
					log.debug("Check Deepth of BizModel OK, Deepth:"+tCurrent+", BizModel:"+pBizModel);
				}
			}
			// check Custom-Instance-Table-Name conflict
			boolean isTableNameConflict = false;
			// Table names are gathered across the reachable models, following only containment for
			// CmItems, and counted. After counts of 1 are pruned, the record lists only
			// duplicates; for example, [T1, T2, T1] gives {T1=2}.
			List<String> tCusTableNames = fetchAllCustomInstanceTableNames(pBizModel, pCmItemId != null);
			Map<String, Integer> tMap = new HashMap<String, Integer>();
			for ( String tName : tCusTableNames ) {
				if ( tMap.containsKey(tName) ) {
					Integer tValue = tMap.get(tName);
					tValue = tValue + 1;
					tMap.put( tName, tValue );
					isTableNameConflict = true ;
					if ( log.isWarnEnabled() ) {
						log.warn("Custom Instance TableName deplicate for BizModel:"+pBizModel+", table name:"+tName);
					}
				} else {
					tMap.put(tName, 1);
				}
			}
			if ( isTableNameConflict ) {
				// Keys are copied to an array before pruning, so removing entries does not disturb
				// iteration over the key set.
				Object[] tKeys = tMap.keySet().toArray();
				for ( Object tKey : tKeys ) {
					Integer tValue = tMap.get(tKey);
					if ( tValue <= 1 ) {
						tMap.remove(tKey);
					}
				}
				tReport.addValidateRecord("cusInsTableName", ServiceExceptionCode.SV_CMN_QMEMBER_DUPLICATE, null, ExceptionHelper.toSerializableForThrow(tMap)
						, RecoverStatusType.UNRECOVERABLE);
			} else {
				if ( log.isDebugEnabled() ) {
					log.debug("Check Custom Instance TableName duplicate of BizModel OK, BizModel:"+pBizModel);
				}
			}
			// check Model ID duplicate
			boolean isModelIdConflict = false;
			// Model ids are collected recursively and deduplicated by id plus URI first. Models
			// dropped there are never counted, so a duplicate here means models that share a
			// typeId but differ in URI.
			List<AbsBizModel> tModels = fetchAllModelIds(pBizModel, pCmItemId != null, true);
			Map<String, Integer> tCheckIdMap = new HashMap<String, Integer>();
			for ( AbsBizModel tModel : tModels ) {
				String tTypeId = tModel.getTypeId();
				if ( tCheckIdMap.containsKey(tTypeId) ) {
					Integer tValue = tCheckIdMap.get(tTypeId);
					tValue = tValue + 1;
					tCheckIdMap.put( tTypeId, tValue );
					isModelIdConflict = true ;
					if ( log.isWarnEnabled() ) {
						log.warn("Model ID deplicate for BizModel:"+pBizModel+", Id:"+tTypeId);
					}
				} else {
					tCheckIdMap.put(tTypeId, 1);
				}
			}
			if ( isModelIdConflict ) {
				Object[] tKeys = tCheckIdMap.keySet().toArray();
				for ( Object tKey : tKeys ) {
					Integer tValue = tCheckIdMap.get(tKey);
					if ( tValue <= 1 ) {
						tCheckIdMap.remove(tKey);
					}
				}
				tReport.addValidateRecord("typeId", ServiceExceptionCode.SV_CMN_QMEMBER_DUPLICATE, null, ExceptionHelper.toSerializableForThrow(tCheckIdMap)
						, RecoverStatusType.UNRECOVERABLE);
			} else {
				if ( log.isDebugEnabled() ) {
					log.debug("Check Model ID duplicate of BizModel OK, BizModel:"+pBizModel);
				}
			}
		}
		// check the declared properties
		Iterator<?> it = pBizModel.getDeclaredProperties().iterator();
		// Each declared property is checked with this model as its container, and the CmItemId and
		// root-only flag are carried down.
		while ( it.hasNext() ) {
			AbsProperty tProp = (AbsProperty)it.next();
			ObjectCheckReport tPropReport = isValid(tProp, isForCreate, pCmItemId, pBizModel, isRootOnly);
			if ( tPropReport.isErrorFound() ) {
				tReport.addContainedObjRecord(tPropReport);
			}
		}
		AbsType tBaseType = pBizModel.getBaseType();
		if ( tBaseType instanceof AbsBizModel ) {
			// Reference models returned earlier, so isForReference is false here. Without a
			// CmItemId the base inherits isForCreate and gets a full check. With one, an abstract
			// base is fully checked, and for create when this model is, while a concrete base is
			// checked as an existing reference.
			boolean tBaseForCreate = isForCreate;
			
			if ( pCmItemId != null ) {
				if ( tBaseType.isAbstract() && isForCreate ) {
					tBaseForCreate = true;
				} else {
					tBaseForCreate = false;
				}
			}
			
			boolean tReferenced = false;
			if ( pCmItemId != null ) {
				if ( !isForReference && tBaseType.isAbstract() ) {
					tReferenced = false;
				} else {
					tReferenced = true;
				}
			}
			// The base is never checked as an entry, so the depth, table-name and id-duplicate
			// checks run only once, from the entry model.
			ObjectCheckReport tBaseReport = isValid( (AbsBizModel)tBaseType, tBaseForCreate, pCmItemId, false, tReferenced, isRootOnly );
			if ( tBaseReport.isErrorFound() ) {
				tReport.addContainedObjRecord(tBaseReport);
			}
		}
		if ( log.isInfoEnabled() ) {
			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				log.info("Validate AbsBizModel:"+pBizModel+" complete, error found:"+tReport.getTotalErrorFound()+", recoverd:"+tReport.getTotalErrorRecovered());
			} else {
				log.info("Validate AbsBizModel:"+pBizModel+" complete, error found:"+tReport.getTotalErrorFound());
			}
		}
		return tReport;
	}
	
	/*
	 * Whether this AbsDataObject is valid.
	 * <p>
	 * The checking rules include:
	 * <li>non-null Properties</li>
	 * <li>AbsBizModel/OID/container</li>
	 * <li>Recursive containment</li>
	 * <li>duplicate values of unique key properties</li>
	 * <li>check instance values of !nullable </li>
	 * 
	 * @param pBizObject - AbsDataObject entry to check
	 * @param isForCreate - whether for create
	 * @param isForRoot - whether for Root AbsDataObject
	 * @param isForReference - whether for reference of non-null containment
	 * @param isRootOnly - passed on to the model and instance value validations
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 * @see com.welrivel.nana.domain.dmm.dataobject.AbsDataObject
	 */
	private ObjectCheckReport isValid(AbsDataObject pBizObject, boolean isForCreate, boolean isForRoot, boolean isForReference, boolean isRootOnly ) {
		ObjectCheckReport tReport = null;
		if ( pBizObject == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("AbsDataObject to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to check is Valid for AbsDataObject:"+pBizObject+", isForCreate:"+isForCreate+", isForRoot:"+isForRoot+", isForReference:"+isForReference);
		}
		tReport = new ObjectCheckReport<>( pBizObject );
		
		// Reference objects skip the containment-cycle walk. Otherwise the container chain is
		// followed, and a path leading back to this object is recorded.
		if ( !isForReference ) {
			// recursive containment
			AbsDataObject tParent = pBizObject.getContainer();
			ArrayList<AbsDataObject> tList = new ArrayList<AbsDataObject>();
			while ( tParent != null ) {
				tList.add(tParent);
				if ( tParent.equals(pBizObject) ) {
					tReport.addValidateRecord("container", ServiceExceptionCode.SV_CMN_RECURSIVE_CONTAINMENT, null, tList
							, RecoverStatusType.UNRECOVERABLE);
					break;
				}
				tParent = tParent.getContainer();
			}
		}
		
		// References and objects being updated must have an OID.
		if ( (isForReference || !isForCreate) && pBizObject.getOID() == null ) {
			tReport.addValidateRecord("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}
		// A root object must stand alone, and every other object must sit in a container.
		if( isForRoot && pBizObject.getContainer() != null ) {
			tReport.addValidateRecord("container", ServiceExceptionCode.SV_CMN_CONTAINER_OF_ROOT_MUST_BE_NULL, null, pBizObject.getContainer()
					, RecoverStatusType.UNRECOVERABLE);
		} else if ( !isForRoot && pBizObject.getContainer() == null ) {
			tReport.addValidateRecord("container", ServiceExceptionCode.SV_CMN_CONTAINER_IS_NULL, AbsDataObject.class, null
					, RecoverStatusType.UNRECOVERABLE);
		}
		
		AbsBizModel tModel = pBizObject.getType();
		if ( tModel == null ) {
			tReport.addValidateRecord("type", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, AbsBizModel.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else {
			// The object's model is checked only as a reference with isForCreate false and its own
			// CmItemId. That check returns before structural rules, so only the model's id, OID
			// and CmItemId agreement are examined.
			ObjectCheckReport tModelReport = isValid( tModel, false, tModel.getCmItemId(), isForRoot, true, isRootOnly);
			if ( tModelReport.isErrorFound() ) {
				tReport.addContainedObjRecord(tModelReport);
			}
			List tList = tModel.getProperties();
			Iterator tIt = tList.iterator();
			while ( tIt.hasNext() ) {
				Property tProp = (Property)tIt.next();
				// Unset properties are skipped entirely, so a non-nullable property that was never
				// set draws no record here.
				if ( pBizObject.isSet(tProp) ) {
					Object tValue = pBizObject.get(tProp);
					if ( tProp.isMany() ) {
						if ( tValue instanceof List ){
							boolean isSet = false;
							if ( tProp instanceof AbsProperty ) {
								if ( ((AbsProperty)tProp).isUniqueKey() ) {
									isSet = true;
								}
							}
							// An empty list counts as null for a required property on create.
							// Otherwise each element is checked, and for unique-key properties
							// each repeat of an element already seen adds a duplicate record; for
							// example, [a, b, a] gives one record and [a, a, a] gives two.
							if( ((List)tValue).size() <= 0 && !tProp.isNullable() && isForCreate ) {
								if ( tProp.getType().isDataType() ) {
									tReport.addValidateRecord( tProp.getName(), OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, tProp.getType().getInstanceClass(), null
											, RecoverStatusType.UNRECOVERABLE);
								} else {
									tReport.addValidateRecord( tProp.getName(), OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, AbsDataObject.class, null
											, RecoverStatusType.UNRECOVERABLE);
								}
							} else {
								Set<Object> tValueSet = new HashSet<Object>();
								
								Iterator tListIt = ((List)tValue).iterator();
								while (tListIt.hasNext()) {
									Object tListObj = tListIt.next();
									if ( isSet ) {
										if ( !tValueSet.add(tListObj) ) {
											tReport.addValidateRecord( tProp.getName(), ServiceExceptionCode.SV_CMN_INSTANCE_DUPLICATE, null, ExceptionHelper.toSerializableForThrow(tValue)
													, RecoverStatusType.UNRECOVERABLE);
										}
									}
									checkInstancValue( tProp, tListObj, tReport, isForCreate, isForReference, isRootOnly );
								}
							}
						} else {
							// A many-valued property should hold a List. Null is tolerated unless
							// the property is required on create, and any other value is recorded
							// as an unsupported class.
							if ( tValue == null ) {
								if ( !tProp.isNullable() && isForCreate ) {
									if ( tProp.getType().isDataType() ) {
										tReport.addValidateRecord( tProp.getName(), OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, tProp.getType().getInstanceClass(), null
												, RecoverStatusType.UNRECOVERABLE);
									} else {
										tReport.addValidateRecord( tProp.getName(), OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, AbsDataObject.class, null
												, RecoverStatusType.UNRECOVERABLE);
									}
								}
							} else {
								tReport.addValidateRecord( "type", ServiceExceptionCode.SV_CMN_UNSUPPORTED_IMPL_CLASS
										, List.class, null, RecoverStatusType.UNRECOVERABLE);
							}
						}
					} else {
						checkInstancValue(tProp, tValue, tReport, isForCreate, isForReference, isRootOnly);
					}
				} else {
					if ( log.isDebugEnabled() ) {
						log.debug("Property:"+tProp+" is not set in DataObject:"+pBizObject+", no need to check instance value.");
					}
				}
			}
		}
		return tReport;
	}

	/*
	 * Whether this AbsProperty is valid.
	 * <p>
	 * The checking rules include:
	 * <li>Check Non-null container</li>
	 * <li>Check ID</li>
	 * <li>Check Type, not abstract</li>
	 * <li>DataType must be non-containment</li>
	 * <li>Unique Name must be not-text simple property</li>
	 * <li>Unique Name must be not-Many containment</li>
	 * <li>Unique Name MUST not be nullable</li>
	 * <li>ParticipantNo Type = StringType </li>
	 * <li>If Default Value is non-nil && DataType, it's instance class == type.instanceClass</li>
	 * 
	 * @param pProperty - AbsProperty to check
	 * @param isForCreate - whether for create
	 * @param pCmItemId - CmItem ID name
	 * @param pContainer - container AbsBizModel of pProperty
	 * @param isRootOnly - passed on to the validation of the property type
	 * @return <code>ObjectCheckReport</code> that may include all of the validation records
	 * @see com.welrivel.nana.domain.dmm.AbsProperty
	 */
	private ObjectCheckReport isValid(AbsProperty pProperty, boolean isForCreate, String pCmItemId, AbsBizModel pContainer, boolean isRootOnly ) {
		ObjectCheckReport tReport = null;
		if ( pProperty == null ) {
			if ( log.isDebugEnabled() ) {
				log.debug("AbsProperty to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if ( log.isInfoEnabled() ) {
			log.info("Start to validate AbsProperty:"+pProperty+" of Model:"+pContainer+", CmItemId:"+pCmItemId+", isForCreate:"+isForCreate);
		}
		tReport = new ObjectCheckReport<>(pProperty);
		
		if ( pProperty.getPropertyId() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("propertyId of AbsProperty can not be null~");
			}
			tReport.addValidateRecord("propertyId", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null
							, RecoverStatusType.UNRECOVERABLE);
		} else {
			try {
				DomainDataHelper.getInstance().checkName(pProperty.getPropertyId());
				
				if ( log.isDebugEnabled() ) {
					log.debug("Check Id of Property OK, PropertyId:"+pProperty.getPropertyId());
				}

			} catch ( QDomainException e ) {
				if ( log.isWarnEnabled() ) {
					log.warn("propertyId:"+pProperty.getPropertyId()+" of Property :"+pProperty+" is illegal, can only use Letter, Number, UnderLine~");
				}
				tReport.addValidateRecord("propertyId", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue()
						, RecoverStatusType.UNRECOVERABLE);
			}
		}
		// A property without a container is attached to the model that declares it when recovery
		// is on.
		if ( pProperty.getContainer() == null ) {
			RecoverStatusType pStatus = null;
			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				if ( log.isInfoEnabled() ) {
					log.info("container of Property:"+pProperty+" has been automatically set to it's AbsBizModel:"+pContainer);
				}
				pProperty.setContainer( pContainer );
				pStatus = RecoverStatusType.RECOVERED;
			} else {
				if ( log.isWarnEnabled() ) {
					log.warn("container of Property:"+pProperty+" for can not be null~");
				}
				pStatus = RecoverStatusType.CFG_DONT_RECOVER;
			}
			tReport.addValidateRecord("container", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, AbsBizModel.class, null
				, pStatus);
		}
		if ( pProperty.getType() == null ) {
			if ( log.isWarnEnabled() ) {
				log.warn("type of AbsProperty:"+pProperty+" can not be null~");
			}
			tReport.addValidateRecord("type", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, AbsType.class, null
					, RecoverStatusType.UNRECOVERABLE);
		} else {
			// An abstract property type is rejected outright; the remaining checks still run on
			// it.
			if ( pProperty.getType().isAbstract() ) {
				tReport.addValidateRecord("type", ServiceExceptionCode.SV_CMN_PROPERTY_TYPE_CAN_NOT_BE_ABSTRACT, false, true
						, RecoverStatusType.UNRECOVERABLE);
			}
			// Simple-typed properties cannot be containment; recovery clears the containment flag.
			if ( pProperty.getType().isDataType() && pProperty.isContainment() ) {
				RecoverStatusType pStatus = null;
				if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
					if ( log.isInfoEnabled() ) {
						log.info("isContainment of Property:"+pProperty+" has been automatically set to false because isDataType() is TRUE.");
					}
					pProperty.setContainment( false );
					pStatus = RecoverStatusType.RECOVERED;
				} else {
					if ( log.isWarnEnabled() ) {
						log.warn("isContainment of Property:"+pProperty+" can not be true if isDataType() is TRUE.");
					}
					pStatus = RecoverStatusType.CFG_DONT_RECOVER;
				}
				tReport.addValidateRecord("isContainment", ServiceExceptionCode.SV_CMN_DATA_TYPE_PROP_MUST_NOT_BE_CONTAINED
						, true, false, pStatus);
			}
			// Unique keys cannot use text. A many-valued contained model property loses its unique
			// flag on recovery. A single-valued contained model property is rejected, and a
			// single-valued unique key is forced to be non-nullable.
			if ( pProperty.isUniqueKey() ) {
				if ( pProperty.isUseText() ) {
					tReport.addValidateRecord("isUniqueKey", ServiceExceptionCode.SV_CMN_UNIQUE_CAN_NOT_BE_TEXT, false, pProperty
							, RecoverStatusType.UNRECOVERABLE);
				}
				if ( pProperty.isMany() ) {
					if ( !pProperty.getType().isDataType() && pProperty.isContainment() ) {
						RecoverStatusType pStatus = null;
						if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
							if ( log.isInfoEnabled() ) {
								log.info("isUniqueKey of Property:"+pProperty+" has been automatically set to false because isContainment() and isMany() are both TRUE.");
							}
							pProperty.setUniqueKey( false );
							pStatus = RecoverStatusType.RECOVERED;
						} else {
							if ( log.isWarnEnabled() ) {
								log.warn("isUniqueKey of Property:"+pProperty+" can not be true if isContainment() and isMany() are both TRUE.");
							}
							pStatus = RecoverStatusType.CFG_DONT_RECOVER;
						}
						tReport.addValidateRecord("isUniqueKey", ServiceExceptionCode.SV_CMN_UNIQUE_MUST_NOT_BE_CONTAINMENT, true, false
								, pStatus);
					}
				} else {
					if ( !pProperty.getType().isDataType() && pProperty.isContainment() ) {
						tReport.addValidateRecord("isUniqueKey", ServiceExceptionCode.SV_CMN_UNIQUE_MUST_BE_DATA_TYPE_OR_CONTAINED, null, pProperty
								, RecoverStatusType.UNRECOVERABLE);
					}
					if ( pProperty.isNullable() ) {
						RecoverStatusType pStatus = null;
						if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
							if ( log.isInfoEnabled() ) {
								log.info("nullable of Property:"+pProperty+" has been automatically set to false because this property is one of the unique keys.");
							}
							pProperty.setNullable( false );
							pStatus = RecoverStatusType.RECOVERED;
						} else {
							if ( log.isWarnEnabled() ) {
								log.warn("nullable of Property:"+pProperty+" can not be true if isUniqueKey is true.");
							}
							pStatus = RecoverStatusType.CFG_DONT_RECOVER;
						}
						tReport.addValidateRecord("nullable", ServiceExceptionCode.SV_CMN_UNIQUE_CAN_NOT_BE_NULL, false, true
								, pStatus);
					}
				}
			}
			
			// A participant property's type must trace back to the standard string type.
			if ( pProperty.getParticipantDefineType() != null ) {    
				DataType tStringType = StdSimpleTypeTable.getInstance().getStringType();
				DataType tBaseType = StaticHelper.traceBasicBaseTypeOfType(pProperty.getType());
				if ( !tStringType.equals( tBaseType ) ) {
					tReport.addValidateRecord("participantType", ServiceExceptionCode.SV_CMN_PARTICIPANT_TYPE_MUST_BE_STRING_TYPE, tStringType, ExceptionHelper.toSerializableForThrow(pProperty.getType())
							, RecoverStatusType.UNRECOVERABLE);
				}
			}
			// A default value is allowed only on simple types, and it must convert to that type.
			Object tObj = pProperty.getDefaultValue();
			if ( tObj != null ) {
				if ( pProperty.getType().isDataType() ) {
					try {
						DomainDataHelper.getInstance().convert(pProperty.getType(), tObj);
					} catch ( QIllegalArgumentException e ) {
						tReport.addValidateRecord("defaultValue", e.getExceptionCode(), pProperty.getType().getInstanceClass(), ExceptionHelper.toSerializableForThrow(tObj) 
								, RecoverStatusType.UNRECOVERABLE); 
					}
				} else {
					tReport.addValidateRecord("defaultValue", ServiceExceptionCode.SV_CMN_PROPERTY_DEFAULT_SHOULD_BE_NULL_IF_NOT_DATATYPE, null, ExceptionHelper.toSerializableForThrow(tObj)
							, RecoverStatusType.UNRECOVERABLE);
				}
			}
			// A model-typed property is followed. Inside a CmItem, a non-containment type is only
			// checked as a reference with isForCreate false. A contained type, or any type outside
			// a CmItem, gets a full non-entry check.
			if ( pProperty.getType() instanceof AbsBizModel ) {
				ObjectCheckReport tTypeReport = null;
				if ( !pProperty.isContainment() && pCmItemId != null ) {
					// referenced type: checked as reference only
					tTypeReport = isValid( (AbsBizModel)pProperty.getType(), false, pCmItemId, false, true, isRootOnly );
				} else {
					tTypeReport = isValid( (AbsBizModel)pProperty.getType(), isForCreate, pCmItemId, false, false, isRootOnly );
				}
				
				if ( tTypeReport.isErrorFound() ) {
					tReport.addContainedObjRecord(tTypeReport);
				}
			} else if ( pProperty.getType() instanceof ExtDataType ) {
				ObjectCheckReport tTypeReport = isValid( (ExtDataType)pProperty.getType() );
				
				if ( tTypeReport.isErrorFound() ) {
					tReport.addContainedObjRecord(tTypeReport);
				}
			}
		}
		if ( log.isInfoEnabled() ) {
			if ( getQServiceCfg().isAutoRecoverProblemIfPossible() ) {
				log.info("Validate AbsProperty:"+pProperty+" complete, error found:"+tReport.getTotalErrorFound()+", recoverd:"+tReport.getTotalErrorRecovered());
			} else {
				log.info("Validate AbsProperty:"+pProperty+" complete, error found:"+tReport.getTotalErrorFound());
			}
		}
		return tReport;
	}
	
	/**
	 * Builds a new set on each call holding the two supported modes. The same set is passed as the
	 * expected value when a mode is rejected.
	 */
	private HashSet<Integer> getSuppoertedValueModes() {
		HashSet<Integer> tSet = new HashSet<Integer>();
		
		tSet.add(Integer.valueOf(IQFormValue.MODE_COMPOSITION));
		tSet.add(Integer.valueOf(IQFormValue.MODE_AGGREGRATION));
		return tSet;
	}
}
