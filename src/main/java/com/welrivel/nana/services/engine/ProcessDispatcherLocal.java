/*
 * Local, in-container counterpart of ProcessDispatcher, obtained through
 * ProcessDispatcherLocalHome.create(). Much of it works on domain objects such as
 * ActivityInstance, ProcessInstance and IActivityInstanceContainer rather than OIDs. It covers
 * completing activities, starting processes, dispatching along a Set of transitions, dispatching
 * for re-execution, bypassing, invocation parameters and return values, and process invocation.
 * Many methods carry an AssignmentType, an isBypass flag, receptorData and a parameters Map, and
 * each ForNewTransaction method takes receptorData explicitly. No method declares RemoteException.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.UserForListDTO;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.IActivityInstanceContainer;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBLocalObject;

public interface ProcessDispatcherLocal extends EJBLocalObject
{
    /**
     * Takes the ActivityInstance object itself, together with an AssignmentType, the isBypass
     * flag, receptorData and parameters.
     */
    public void completeActivity( ActivityInstance activityInstance, AssignmentType assignmentType
    , boolean isBypass
    , List receptorData
    , Map parameters
                                )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    /**
     * Unlike ProcessDispatcher.startProcess, this takes a ProcessInstance and an AssignmentType
     * instead of a processOid.
     */
    public void startProcess( ProcessInstance processInstance,
                              AssignmentType assignmentType, List receptorData, Map parameters
                            )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    /**
     * Takes a container and a raw Set of transitions along with the AssignmentType, the isBypass
     * flag and an oUoid string.
     */
    public void dispatchData( IActivityInstanceContainer container, Set transitions,
                              AssignmentType assignmentType
                            , boolean isBypass
                            , String oUoid, List receptorData, Map parameters
                            )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    /**
     * Adds an ActivityDefinition and an int index to the dispatchData inputs, but in a different
     * order: oUoid comes before assignmentType, and transitions comes after index. Positional
     * calls therefore have to follow this declaration, not dispatchData's.
     */
    public void dispatchToActFromReexecute( IActivityInstanceContainer container,
                                            ActivityDefinition activityDefinition, String oUoid, AssignmentType assignmentType, boolean isBypass
                                          , int index
                                          , Set transitions, List receptorData, Map parameters
                                          )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    /**
     * Same two bypass overloads as on ProcessDispatcher, minus RemoteException.
     */
    public void bypassActivity(
                                String activityOid
                              ) throws ServiceException,
                                       CannotParserRelationalManException,
                                       CannotParserParticipantException;
    public void bypassActivity(
                                String activityOid, String reason
                              ) throws ServiceException,
                                       CannotParserRelationalManException,
                                       CannotParserParticipantException;
    /**
     * Declares only ServiceException, without the CannotParser exceptions.
     */
    public List prepareInvokeParameters( ApplicationDefinition application,
                                         Tool tool, ProcessContext context, ProcessDefinition processDefinition, int index
                                       ) throws ServiceException;
    /**
     * Takes the same application, tool and context as prepareInvokeParameters plus a List of
     * returnValues. It also declares CannotUpdateException.
     */
    public void setInvocationReturnValue( ApplicationDefinition application,
                                          Tool tool, ProcessContext context, List returnValues
                                        ) throws ServiceException,
                                                 CannotUpdateException;
    /**
     * Returns void, unlike the invokeProcessForNewTransaction overloads that return a
     * ProcessInstance, and it takes no relevantData or autoStart.
     */
    public void invokeProcess( String packageId, String userId,
                               String oUoid, String subject, Map parameters
                             )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    /**
     * Uses the argument set of the remote invokeCustomProcess with autoStart, plus a receptorData
     * List placed before parameters.
     */
    public ProcessInstance invokeCustomProcessForNewTransaction(
            CustomProcessPackage customPackage, String userId, String oUoid, List relevantData,
            boolean autoStart, String subject, List receptorData, Map parameters
                                                               )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    public void bypassActivityForNewTransaction(
                                                 String activityOid, List receptorData
                                               ) throws ServiceException,
                                                        CannotParserRelationalManException,
                                                        CannotParserParticipantException;
    public void bypassActivityForNewTransaction(
                                                 String activityOid, List receptorData, String reason
                                               ) throws ServiceException,
                                                        CannotParserRelationalManException,
                                                        CannotParserParticipantException;
    /**
     * Its two overloads differ only by an int index placed before parameters.
     */
    public ProcessInstance invokeProcessForNewTransaction( String packageId,
            String userId, String oUoid, List relevantData, boolean autoStart, String subject,
            List receptorData, Map parameters
                                                         )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    public ProcessInstance invokeProcessForNewTransaction( String packageId,
            String userId, String oUoid, List relevantData, boolean autoStart, String subject,
            List receptorData, int index, Map parameters
                                                         )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    /**
     * Keyed by processOid, with separate relevantData and receptorData Lists.
     */
    public void startProcessForNewTransaction( String processOid,
                                               List relevantData, List receptorData, Map parameters
                                             )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    /**
     * Takes the ProcessInstance object, while startNextActivityInstances below takes a processOid.
     */
    public void startNextActivityInstancesForNewTransaction(
            ProcessInstance processInstance, List receptorData, Map parameters
                                                           )
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    public void startNextActivityInstances( String processOid , Map parameters
                                          ) throws ServiceException,
                                                   CannotParserRelationalManException,
                                                   CannotParserParticipantException;
    /**
     * Same signature as on ProcessDispatcher, minus RemoteException.
     */
    public UserForListDTO findManagerForUser( String userId, String oUoid
                                              ) throws ServiceException,
                                                       NotFoundException;
}
