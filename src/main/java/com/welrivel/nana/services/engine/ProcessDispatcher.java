/*
 * Remote EJB interface for starting and advancing process instances. It covers invoking a process
 * from a package id or a CustomProcessPackage, starting a process, activity or the next
 * activities, bypassing activities, finding managers by approval level, and preparing invoke
 * parameters and relevant data. Callers get it from ProcessDispatcherHome.create(), and every
 * method declares RemoteException. Several operations come in overload pairs in which one form
 * adds an argument such as autoStart or reason. Every invoke, start and bypass method also
 * declares the two CannotParser exceptions next to ServiceException.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.UserForListDTO;
import com.welrivel.nana.domain.organization.ApprovalLevelType;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public interface ProcessDispatcher extends EJBObject
{
    /**
     * Bypasses by activity OID alone. The overload below adds a reason string and declares the
     * same exceptions.
     */
    public void bypassActivity(
                                String activityOid
                              ) throws ServiceException,
                                       CannotParserRelationalManException,
                                       CannotParserParticipantException,
                                       RemoteException;
    public void bypassActivity(
                                String activityOid , String reason
                              ) throws ServiceException,
                                       CannotParserRelationalManException,
                                       CannotParserParticipantException,
                                       RemoteException;
    /**
     * Looks up by user id and oUoid, with the approval level given both as an id string and as an
     * ApprovalLevelType. Unlike findManagerByAppLvl, it has no includeSelf flag.
     */
    public UserForListDTO findDeptManagerByAppLvl( String userId,
                                                   String oUoid,
                                                   String approvalLevelId
                                                 , ApprovalLevelType approvalLevelType
                                                 ) throws ServiceException,
                                                          NotFoundException,
                                                          RemoteException;
    /**
     * includeSelf is the only argument this method adds to the findDeptManagerByAppLvl parameter
     * list.
     */
    public UserForListDTO findManagerByAppLvl( String userId, String oUoid,
                                               String approvalLevelId, ApprovalLevelType approvalLevelType
                                               , boolean includeSelf
                                               ) throws ServiceException,
                                                        NotFoundException,
                                                        RemoteException;
    /**
     * Needs only the user id and oUoid. ProcessDispatcherLocal declares the same method without
     * RemoteException.
     */
    public UserForListDTO findManagerForUser( String userId, String oUoid
                                              ) throws ServiceException,
                                                       NotFoundException,
                                                       RemoteException;
    /**
     * Returns a concrete ArrayList rather than a List and takes only the process OID.
     */
    public ArrayList getInvokedProcessData( String processOid
                                            ) throws ServiceException,
                                                     RemoteException;
    /**
     * Declares NotFoundException but not ServiceException.
     */
    public ProcessPackage getProcessPackage( String packageId
                                           ) throws NotFoundException,
                                                    RemoteException;
    /**
     * Takes relevantData as a List and an explicit autoStart flag. The overload below takes the
     * same arguments minus autoStart.
     */
    public ProcessInstance invokeCustomProcess( CustomProcessPackage customPackage,
            String userId, String oUoid, List relevantData, boolean autoStart
                                                 , String subject, Map parameters
                                               ) throws ServiceException,
            CannotParserRelationalManException,
            CannotParserParticipantException,
            RemoteException;
    public ProcessInstance invokeCustomProcess( CustomProcessPackage customPackage,
            String userId, String oUoid, List relevantData, String subject
    , Map parameters
                                              ) throws ServiceException,
                                                       CannotParserRelationalManException,
                                                       CannotParserParticipantException,
                                                       RemoteException;
    /**
     * Mirrors the invokeCustomProcess pair but identifies the definition by packageId instead of a
     * CustomProcessPackage. The second overload likewise drops autoStart.
     */
    public ProcessInstance invokeProcess( String packageId,
                                          String userId, String oUoid,
                                          List relevantData, boolean autoStart, String subject,
                                          Map parameters
                                        ) throws ServiceException,
                                                 CannotParserRelationalManException,
                                                 CannotParserParticipantException,
                                                 RemoteException;
    public ProcessInstance invokeProcess( String packageId,
                                          String userId, String oUoid,
                                          List relevantData, String subject, Map parameters
                                        ) throws ServiceException,
                                                 CannotParserRelationalManException,
                                                 CannotParserParticipantException,
                                                 RemoteException;
    /**
     * Unlike invokeProcess, relevantData here is a Map, and there is no subject or autoStart
     * argument.
     */
    public ProcessInstance invokeProcessForCHT( String packageId, String userId,
            String oUoid, Map relevantData, Map parameters
                                              ) throws ServiceException,
                                                       CannotParserRelationalManException,
                                                       CannotParserParticipantException,
                                                       RemoteException;
    /**
     * Besides the usual package, user, oUoid and parameters, it takes a comment, relevantData and
     * formData as Maps, and a formId string.
     */
    public ProcessInstance invokeProcessForTrinity( String packageId,
            String userId, String oUoid, String comment, Map relevantData, Map formData
    , String formId, Map parameters
    ) throws ServiceException,
    CannotParserRelationalManException,
    CannotParserParticipantException,
    RemoteException;
    /**
     * Takes a boolean decision, an IApprovalLevel, a User object and an organizationUnitOid
     * string, and returns a raw Map.
     */
    public Map nextActivityNameInDecision( boolean decision,
                                           IApprovalLevel approvalLevel, User user, String organizationUnitOid
                                         ) throws ServiceException,
                                                  RemoteException;
    public String OK() throws NotFoundException, RemoteException;
    /**
     * Passes an int index with the application, tool, context and process definition.
     * ProcessDispatcherLocal declares the same signature without RemoteException.
     */
    public List prepareInvokeParameters( ApplicationDefinition application, Tool tool,
                                         ProcessContext context, ProcessDefinition processDefinition, int index)
    throws RemoteException, ServiceException;
    /**
     * Keyed by process OID, with relevantData as a Map. It also declares CannotUpdateException.
     */
    public void resupplyRelevantData( String processOid, Map relevantData)
                                    throws ServiceException, RemoteException, CannotUpdateException;
    /**
     * Takes only referProcessOid, while the next method also takes an activityOid and the
     * referOUOID value to set.
     */
    public void setReferOUOIDAsInvokeOUOID(String referProcessOid) throws NotFoundException, ServiceException, RemoteException;
    public void setReferOUOIDIntoProcessInstance(String referProcessOid, String activityOid, String referOUOID) throws NotFoundException ,ServiceException, RemoteException;
    /**
     * startActivity, startNextActivityInstances and startProcess each take a parameters Map. Of
     * the three, only startProcess also takes receptorData.
     */
    public void startActivity( String activityOid , Map parameters
                             ) throws ServiceException,
                                      CannotParserRelationalManException,
                                      CannotParserParticipantException,
                                      RemoteException;
    public void startNextActivityInstances( String processOid , Map parameters
                                          ) throws ServiceException,
                                                   CannotParserRelationalManException,
                                                   CannotParserParticipantException,
                                                   RemoteException;
    public void startProcess( String processOid,
                              List receptorData, Map parameters
                            ) throws ServiceException,
                                     CannotParserRelationalManException,
                                     CannotParserParticipantException,
                                     RemoteException;
}
