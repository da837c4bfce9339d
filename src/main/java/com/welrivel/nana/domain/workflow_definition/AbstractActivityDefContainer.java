/*
 * Holds a process definition's activity definitions and transition definitions in two lazily
 * created collections, and keeps each member's container back-reference in step as members are
 * added or removed. Lookup methods scan these collections linearly by id. The graph queries treat
 * transitions as edges between activity ids: first activities have no incoming transition, last
 * activities have no outgoing one, and findActIdsBehindAct collects every id reachable from a
 * given activity. deleteTransitionDefinition cleans up the source activity's transition
 * restriction before removing the transition, and subclasses supply deleteActivityDefinition.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 活动定义与转移定义的容器。
 */
public abstract class AbstractActivityDefContainer extends PersistentObject
		implements IActivityDefContainer {

	/**
	 * Used only for debug messages about duplicate or missing members and for the sizes of the
	 * first and last activity sets.
	 */
	private final static NaNaLog thislog = NaNaLogFactory
			.getLog(AbstractActivityDefContainer.class);

	protected Collection activityDefinitions;

	/**
	 * Creates the collection on first access, so callers never receive null unless a null was
	 * passed to the setter. When isDto() is true a plain HashSet is used. Otherwise the collection
	 * class is loaded by name and instantiated reflectively.
	 */
	public Collection getActivityDefinitions() {
		if (activityDefinitions == null) {
			if (super.isDto()) {
				activityDefinitions = new HashSet();
			} else {
				try {
					// Any failure to load or instantiate the class, whatever its type, is rethrown
					// as an unchecked RuntimeException, so callers see no checked exception.
					activityDefinitions = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception _e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", _e);
				}
			}
		}
		return activityDefinitions;
	}

	/**
	 * Replaces the whole collection without touching the container references of old or new
	 * members. Passing null makes the next getter call create a fresh empty collection.
	 */
	public void setActivityDefinitions(Collection pNewValue) {
		activityDefinitions = pNewValue;
	}

	protected Collection transitionDefinitions;

	public Collection getTransitionDefinitions() {
		if (transitionDefinitions == null) {
			if (super.isDto()) {
				transitionDefinitions = new HashSet();
			} else {
				try {
					transitionDefinitions = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception _e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", _e);
				}
			}
		}
		return transitionDefinitions;
	}

	public void setTransitionDefinitions(Collection pNewValue) {
		transitionDefinitions = pNewValue;
	}

	/**
	 *添加活动定义。
	 */
	public void addActivityDefinition(ActivityDefinition pMember) {
		if (pMember == null)
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null.");
		// A false return means the collection already holds an equal element. In that case the
		// method only logs the OID and leaves the member's container unchanged.
		boolean tResult = getActivityDefinitions().add(pMember);
		if (!tResult) {
			String tKeyValue = pMember.getOID();
			thislog
					.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
							+ tKeyValue);
		} else {
			// The back-reference is set only for a newly added member, so a duplicate add never
			// re-parents it.
			pMember.setContainer(this);
		}
	}

	/**
	 * 移除活动定义，不删除关联的转移定义。
	 */
	public void removeActivityDefinition(ActivityDefinition pMember) {
		if (pMember == null)
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null.");
		// Only a member that was actually removed has its container cleared. Removing an absent
		// member only logs its OID.
		boolean tResult = getActivityDefinitions().remove(pMember);
		if (!tResult) {
			String tKey = pMember.getOID();
			thislog
					.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
							+ tKey);
		} else {
			pMember.setContainer(null);
		}
	}

	/**
	 *添加转移定义。
	 */
	public void addTransitionDefinition(TransitionDefinition pMember) {
		if (pMember == null)
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null");
		// Unlike addActivityDefinition, this tests membership before adding, so the collection is
		// touched only when the member is new.
		if (getTransitionDefinitions().contains(pMember)) {
			String tKey = pMember.getOID();
			thislog
					.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
							+ tKey);
		} else {
			getTransitionDefinitions().add(pMember);
			pMember.setContainer(this);
		}
	}

	/**
	 * 删除转移定义
	 * Use deleteTransitionDefinition();
	 */
	public void removeTransitionDefinition(TransitionDefinition pMember) {
		if (pMember == null)
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null");
		// Removes only this transition from the container. Transition restrictions on the source
		// activity are handled by deleteTransitionDefinition, which calls this method last.
		boolean tResult = getTransitionDefinitions().remove(pMember);
		if (!tResult) {
			String tKeyValue = pMember.getOID();
			thislog
					.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
							+ tKeyValue);
		} else {
			pMember.setContainer(null);
		}
	}

	/**
	 * 查找活动定义
	 * @param pId
	 * @return ActivityDefinition
	 * @throws NotFoundException
	 */
	public ActivityDefinition findActivityDefinition(String pId)
			throws NotFoundException {
		// A null or empty id is rejected before any scan.
		if (pId == null || "".equals(pId))
			throw new IllegalArgumentException(
					"The argument 'pId' cannot be null or empty.");
		ActivityDefinition tRtn = null;
		Iterator tIterActivityDefinitions = getActivityDefinitions().iterator();
		ActivityDefinition tTemp = null;
		// Linear scan that stops at the first element whose getId equals pId. If ids repeat, which
		// one wins depends on the collection's iteration order.
		while (tIterActivityDefinitions.hasNext()) {
			tTemp = (ActivityDefinition) tIterActivityDefinitions.next();
			if (pId.equals(tTemp.getId())) {
				tRtn = tTemp;
				break;
			}
		}
		// A missing id is reported by exception and never by a null return. The message includes
		// this container's OID.
		if (tRtn == null) {
			throw new NotFoundException(
					"Can't find ActivityDefinition for Id = " + pId
							+ " from ActivityDefContainer(OID: " + getOID()
							+ ")");
		}
		return tRtn;
	}

	/**
	 * 查找转移定义
	 * @param pId
	 * @return TransitionDefinition
	 * @throws NotFoundException
	 */
	public TransitionDefinition findTransitionDefinition(String pId)
			throws NotFoundException {
		if (pId == null || "".equals(pId))
			throw new IllegalArgumentException(
					"The argument 'pId' cannot be null or empty.");
		TransitionDefinition tRtn = null;

		Iterator tIterTransitionDefinitions = getTransitionDefinitions()
				.iterator();
		TransitionDefinition tTemp = null;
		while (tIterTransitionDefinitions.hasNext()) {
			tTemp = (TransitionDefinition) tIterTransitionDefinitions.next();
			if (pId.equals(tTemp.getId())) {
				tRtn = tTemp;
				break;
			}
		}
		if (tRtn == null) {
			throw new NotFoundException(
					"Can't find TransitionDefinition for Id = " + pId
							+ " from processDefinition(OID: " + getOID() + ")");
		}
		return tRtn;
	}

	/**
	 * 返回迭代器以便遍历该容器内的所有活动。
	 */
	public Iterator iteratorActivityDefinitions() {
		return getActivityDefinitions().iterator();
	}

	/**
	 * 返回迭代器以便遍历该容器内的所有转移。
	 */
	public Iterator iteratorTransitionDefinitions() {
		return getTransitionDefinitions().iterator();
	}

	/**
	 * 返回流程内第一个活动定义的集合，即没有传进转移的活动定义。
	 * @return Set(集合的元素为ActivityDefinition)
	 */
	public Set fetchFirstActivityDefinitions() {
		// Built in two passes: first the target ids of all transitions, then the activities whose
		// id is not among them. For example, with transitions A→B and B→C the target set is {B,
		// C}, so the result is {A}. With no transitions every activity is returned, and if every
		// activity is a target, such as in A→B, B→A, the result is empty.
		Set tFirstActivityDefs = new HashSet();
		Set tNotFirstActivityDefIds = new HashSet();

		// 收集所有转移的目标活动ID
		Iterator tIterTransitionDefs = getTransitionDefinitions().iterator();
		TransitionDefinition tTransitionDef = null;
		while (tIterTransitionDefs.hasNext()) {
			tTransitionDef = (TransitionDefinition) tIterTransitionDefs.next();
			tNotFirstActivityDefIds.add(tTransitionDef
					.getToActivityDefinitionId());
		}

		// 活动定义ID, 如果没有在*tNotFirstActivityDefIds*中就加到 *tFirstActivityDefs*
		Iterator<ActivityDefinition> tIterActivityDefs = getActivityDefinitions().iterator();
		ActivityDefinition tActivityDef = null;
		String tActivityDefId = null;
		while (tIterActivityDefs.hasNext()) {
			tActivityDef = tIterActivityDefs.next();
			tActivityDefId = tActivityDef.getId();
			if (!tNotFirstActivityDefIds.contains(tActivityDefId)) {
				tFirstActivityDefs.add(tActivityDef);
			}
		}
		thislog.debug("The size of tFirstActivityDefs is "
				+ tFirstActivityDefs.size());
		return tFirstActivityDefs;
	}

	/**
	 * 返回迭代器以便遍历该定义的第一活动
	 * @return java.util.Iterator
	 */
	public Iterator iteratorFirstActivityDefinitions() {
		return fetchFirstActivityDefinitions().iterator();
	}

	/**
	 * 返回迭代器以便遍历该定义的最后活动
	 * @return java.util.Iterator
	 */
	public Iterator iteratorLastActivityDefinitions() {
		return fetchLastActivityDefinitions().iterator();
	}

	/**
	 * 返回流程内最后活动定义的集合，即没有传出转移的活动定义。
	 * @return Set(集合的元素为ActivityDefinition)
	 */
	public Set fetchLastActivityDefinitions() {
		// Mirror of fetchFirstActivityDefinitions, using source ids instead of target ids. With
		// transitions A→B and B→C the source set is {A, B}, so the result is {C}.
		Set tLastActivityDefs = new HashSet();
		Set tNotLastActivityDefinitionIds = new HashSet();

		Iterator tIterTransitionDefinitions = getTransitionDefinitions()
				.iterator();
		TransitionDefinition tTransitionDefinition = null;
		while (tIterTransitionDefinitions.hasNext()) {
			tTransitionDefinition = (TransitionDefinition) tIterTransitionDefinitions
					.next();
			tNotLastActivityDefinitionIds.add(tTransitionDefinition
					.getFromActivityDefinitionId());
		}

		Iterator tIterActivityDefinitions = getActivityDefinitions().iterator();
		ActivityDefinition tActivityDefinition = null;
		String tActivityDefId = null;
		while (tIterActivityDefinitions.hasNext()) {
			tActivityDefinition = (ActivityDefinition) tIterActivityDefinitions
					.next();
			tActivityDefId = tActivityDefinition.getId();
			if (!tNotLastActivityDefinitionIds.contains(tActivityDefId)) {
				tLastActivityDefs.add(tActivityDefinition);
			}
		}
		thislog.debug("The size of tLastActivityDefs is "
				+ tLastActivityDefs.size());
		return tLastActivityDefs;
	}

	/**
	 * 返回当前活动的后续活动定义ID集合。
	 * @param pActId 活动定义ID
	 * @return 后续活动定义ID集合，类型HashSet
	 */
	public Set findActIdsBehindAct(String pActId) throws NotFoundException {
		// Each call starts with an empty set of visited transition OIDs, so no state carries over
		// between calls.
		return findActIdsBehindActInner(pActId, new HashSet());
	}

	/**
	 * Depth-first walk over the outgoing transitions. The shared pProcessedOIDs set marks each
	 * transition as visited, so cycles terminate. For example, with A→B (t1) and B→A (t2),
	 * starting from A visits t1 and adds B, then recurses into B. There it visits t2 and adds A,
	 * then recurses into A, where t1 is skipped. The result is {B, A}, so the start id is included
	 * when a cycle returns to it. A target id that is not in this container makes
	 * findActivityDefinition throw NotFoundException.
	 */
	private Set findActIdsBehindActInner(String pActId, Set pProcessedOIDs)
			throws NotFoundException {

		Set tRtn = new HashSet();

		ActivityDefinition tActivityDefinition = findActivityDefinition(pActId);
		Collection tOutgoingTransitionDefinitions = tActivityDefinition
				.fetchOutgoingTransitionDefinitions();
		Iterator tIterOutgoingTransitionDefinitions = tOutgoingTransitionDefinitions
				.iterator();
		TransitionDefinition tTransitionDefinition = null;
		while (tIterOutgoingTransitionDefinitions.hasNext()) {
			tTransitionDefinition = (TransitionDefinition) tIterOutgoingTransitionDefinitions
					.next();
			// Checked before recursing. Without this check a cycle would recurse without end.
			if (pProcessedOIDs.contains(tTransitionDefinition.getOID())) {
				continue;
			}

			pProcessedOIDs.add(tTransitionDefinition.getOID());
			tRtn.add(tTransitionDefinition.getToActivityDefinitionId());
			// The target id is added before recursing, so a target with no outgoing transitions
			// still appears in the result.
			tRtn.addAll(findActIdsBehindActInner(tTransitionDefinition
					.getToActivityDefinitionId(), pProcessedOIDs));
		}

		return tRtn;
	}

	/**
	 * 删除活动定义
	 * <li> 删除相关转移定义；
	 * <li> 删除相关的工作组；<p>
	 * 该方法与removeActivityDefinition的区别：
	 * <li> removeActivityDefinition仅仅删除该活动定义，并不删除相关的转移定义。
	 */
	public abstract void deleteActivityDefinition(
			ActivityDefinition pActivityDefinition);

	/**
	 * 删除转移定义。
	 * <li> 当来源活动只有一个转移约束时，从该约束中去掉本转移定义的引用；
	 */
	public void deleteTransitionDefinition(
			TransitionDefinition pTransitionDefinition) {
		// A null transition is silently ignored rather than rejected.
		if (pTransitionDefinition == null)
			return;
		ActivityDefinition tFromActivity = pTransitionDefinition
				.getFromActivityDefinition();
		// 检查from 活动是否只有一个转移约束
		if (tFromActivity != null
				&& tFromActivity.getTransitionRestrictions().size() == 1) {
			// The single restriction is cleaned up only when the source activity has exactly one
			// restriction. With zero or several restrictions none is changed, and with no source
			// activity the step is skipped.
			TransitionRestriction tTransitionRestriction = (TransitionRestriction) tFromActivity
					.getTransitionRestrictions().iterator().next();
			// don't care about it, just remove
			tTransitionRestriction
					.deleteTransitionReference(pTransitionDefinition.getId());
		}
		// Runs after the restriction cleanup, which still needs the transition's id and source
		// activity. This call then clears the transition's container.
		removeTransitionDefinition(pTransitionDefinition);

	}
}
