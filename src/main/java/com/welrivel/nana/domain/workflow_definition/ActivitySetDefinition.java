/*
 * Activity set inside a process definition. It adds to the inherited activity and transition
 * collections a string id, a container OID of exactly 32 characters and a back-reference to its
 * IProcessDefinition. Performer ids are stored on each activity as one comma-separated string. The
 * methods here split that string to list participants, to delete them when an Implementation
 * activity is deleted, and to verify they exist in the owning process. Deleting an activity
 * removes its incoming and outgoing transitions first, then its participants, and then the
 * activity itself.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *<strong>活动定义组</strong>，包含活动定义和转移定义。
 */
public class ActivitySetDefinition extends AbstractActivityDefContainer {
	private static final NaNaLog log = NaNaLogFactory
			.getLog(ActivitySetDefinition.class);

	/**
	 * 活动定义组ID。
	 */
	private String id;

	public String getId() {
		return id;
	}

	/**
	 * A null or empty id is rejected, so once set the id is never blank.
	 */
	public void setId(String pNewValue) {
		if (pNewValue == null || "".equals(pNewValue))
			throw new IllegalArgumentException(
					"The attribute 'id' cannot be null or empty.");
		id = pNewValue;
	}

	private String containerOID;

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String pNewValue) {
		if (pNewValue == null || "".equals(pNewValue))
			throw new IllegalArgumentException(
					"The attribute 'containerOID' cannot be null or empty.");
		// Checked after the null and empty check, so any non-null value whose length is not
		// exactly 32 is rejected.
		if (pNewValue.length() != 32)
			throw new IllegalArgumentException(
					"The length of attribute 'containerOID' must be 32.");
		containerOID = pNewValue;
	}

	/**
	 * 给定活动的所有进入转移定义。
	 * @param pId 活动定义编号
	 * @return 集合，进入转移定义集合
	 * (The element is instance of TransitionDefinition Class.)
	 */
	public Collection findTransitionDefinitionTos(String pId) {
		// Returns a new HashSet of the transitions whose target id equals pId. It is empty, never
		// null, when none match, and changing it does not affect this container.
		if (pId == null || "".equals(pId)) {
			throw new IllegalArgumentException(
					"The argument 'pId' cannot be null or empty.");
		}
		Collection tTransitionDefinitionTos = new HashSet();
		Iterator tIterTransitionDefinitions = getTransitionDefinitions()
				.iterator();
		TransitionDefinition tTemp = null;
		// loop transition definitions , find those that "To" equals pId.
		while (tIterTransitionDefinitions.hasNext()) {
			tTemp = (TransitionDefinition) tIterTransitionDefinitions.next();
			if (pId.equals(tTemp.getToActivityDefinitionId())) {
				tTransitionDefinitionTos.add(tTemp);
			}
		}
		return tTransitionDefinitionTos;
	}

	/**
	 * 该活动定义组所在的流程定义。
	 */
	private IProcessDefinition container;

	public IProcessDefinition getContainer() {
		return container;
	}

	public void setContainer(IProcessDefinition pNewValue) {
		container = pNewValue;
	}

	/**
	 * 返回该活动组使用的执行者编号集合。
	 * @return Set 元素是执行者编号（其类型是String）
	 */
	public Set getParticipantDefinitionId() {
		// Splits each activity's performer id string on commas and merges the parts into one set.
		// For example, "p1,p2" and "p2,p3" give {p1, p2, p3}. Parts are not trimmed, so "p1, p2"
		// yields "p1" and " p2". Activities with a null performer string contribute nothing.
		Set tRtn = new HashSet();

		Iterator tIterActivityDefinitions = null;
		tIterActivityDefinitions = iteratorActivityDefinitions();
		ActivityDefinition tActivityDefinition = null;
		String tPerformerIds = null;
		Collection tPerformerIdArray = null;
		while (tIterActivityDefinitions.hasNext()) {
			tActivityDefinition = (ActivityDefinition) tIterActivityDefinitions
					.next();
			tPerformerIds = tActivityDefinition.getPerformerIds();
			if (tPerformerIds != null) {
				tPerformerIdArray = new ArrayList(Arrays.asList(tPerformerIds
						.split(",")));
				tRtn.addAll(tPerformerIdArray);
			}
		}
		return tRtn;
	}

	/**
	 * 删除活动定义
	 * <li> 删除相关转移定义；
	 * <li> 删除执行者对应的工作组；<p>
	 * 该方法与removeActivityDefinition的区别：
	 * <li> removeActivityDefinition仅仅删除该活动定义，并不删除相关的转移定义。
	 */
	public void deleteActivityDefinition(ActivityDefinition pActivityDefinition) {
		if (pActivityDefinition == null) {
			return;
		}

		// Copies the incoming transitions into an array first, so the loop walks a snapshot that
		// removals by deleteTransitionDefinition cannot disturb.
		Object[] tArrayIncomingTransitionDefinitions = pActivityDefinition
				.fetchIncomingTransitionDefinitions().toArray();
		TransitionDefinition tTransitionDefinition = null;
		for (int i = 0; i < tArrayIncomingTransitionDefinitions.length; i++) {
			tTransitionDefinition = (TransitionDefinition) tArrayIncomingTransitionDefinitions[i];
			deleteTransitionDefinition(tTransitionDefinition);
		}

		// Outgoing transitions are deleted the same way, from a snapshot taken after the incoming
		// ones are gone.
		Object[] tArrayOutgoingTransitionDefinitions = pActivityDefinition
				.fetchOutgoingTransitionDefinitions().toArray();
		tTransitionDefinition = null;
		for (int i = 0; i < tArrayOutgoingTransitionDefinitions.length; i++) {
			tTransitionDefinition = (TransitionDefinition) tArrayOutgoingTransitionDefinitions[i];
			deleteTransitionDefinition(tTransitionDefinition);
		}

		// the relative participants will be used only when the kind of the
		// activityDefinition is Implementation.
		if (pActivityDefinition.getActivityType() instanceof Implementation) {
			// Each comma-separated performer id is passed to the owning process definition for
			// deletion. This requires setContainer to have been called for Implementation
			// activities that have performer ids.
			String tPerformerIds = pActivityDefinition.getPerformerIds();
			if (tPerformerIds != null) {
				List tPerformerIdArray = new ArrayList(Arrays
						.asList(tPerformerIds.split(",")));
				Iterator tIterParticipantDefinitionIds = tPerformerIdArray
						.iterator();
				String tParticipantDefinitionId = null;
				while (tIterParticipantDefinitionIds.hasNext()) {
					tParticipantDefinitionId = (String) tIterParticipantDefinitionIds
							.next();
					this.getContainer().deleteParticipantDefinition(
							tParticipantDefinitionId);
				}
			}
		}
		// The activity is removed last, after its transitions and participants, which clears its
		// container reference.
		removeActivityDefinition(pActivityDefinition);
	}

	/**
	 * 检查活动定义组的合法性。
	 * 对于某些活动定义类型，检查是否与之关联的工作组编号在流程中是有效的。
	 * @throws ParticipantDefNotFoundException
	 */
	public void verify() throws ParticipantDefNotFoundException {
		// Only Implementation activities with a non-null performer string are checked. Each
		// comma-separated id is looked up in the owning process definition.
		Iterator tIterActDefs = getActivityDefinitions().iterator();
		ActivityDefinition tActivityDefinition = null;
		while (tIterActDefs.hasNext()) {
			tActivityDefinition = (ActivityDefinition) tIterActDefs.next();
			if (tActivityDefinition.getActivityType() instanceof Implementation) {
				String tPerformerIds = tActivityDefinition.getPerformerIds();
				if (tPerformerIds == null) {
					continue;
				}
				// the system participant id is not checked.
				String tParticipantDefinitionId = null;
				ArrayList tPerformerIdArray = new ArrayList(Arrays
						.asList(tPerformerIds.split(",")));
				Iterator tIterPerformerIdArray = tPerformerIdArray.iterator();
				while (tIterPerformerIdArray.hasNext()) {
					tParticipantDefinitionId = (String) tIterPerformerIdArray
							.next();
					if (!"_SystemParticipantID".equals(tParticipantDefinitionId)) {
						try {
							getContainer().findParticipantDefinition(
									tParticipantDefinitionId);
						} catch (NotFoundException _e) {
							// The missing participant is logged at error level with the process
							// and participant ids before the exception is thrown.
							if (log.isErrorEnabled()) {
								log
										.error("Verify ActivitySetDefinition error."
												+ "Can not find ParticipantDefinition in the ProcessDefinition."
												+ "ProcessDefinition id : "
												+ getContainer().getId()
												+ ", ParticipantDefinition id : "
												+ tParticipantDefinitionId);
							}
							// Stops at the first missing participant. Later activities and ids are
							// not checked once one fails.
							throw new ParticipantDefNotFoundException(
								getContainer(),
								tActivityDefinition,
								"Verify ActivitySetDefinition error."
											+ "Can not find ParticipantDefinition in the ProcessDefinition.");
						}
					}
				}
			}
		}
	}
}
