package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.AbstractActivityDefContainer;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ActivitySetDefinition;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.No;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.Route;
import com.welrivel.nana.domain.workflow_definition.TransitionDefinition;
import com.welrivel.nana.domain.workflow_definition.TransitionReference;
import com.welrivel.nana.domain.workflow_definition.TransitionRestriction;
import com.welrivel.nana.domain.workflow_definition.enumTypes.JoinType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.SplitType;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Edits the process definition of a (not yet stored) custom package for ad-hoc activities: makes
 * one-step activities for users, puts groups of activities one after another behind an activity
 * (posterior adding) or in front of it (prior adding, the last group leading back to it). The
 * members of a group run side by side: an AND split into them and a route with an AND join behind
 * them.
 */
final class CustomActivityBuilder {

    private final ProcessDefinition process;
    private final AbstractActivityDefContainer container;
    private final Route route;

    /**
     * @param pProcess the process definition to edit
     * @param pAnchor the activity the groups are added to; they go into its container
     * @param pRoute the activity type of the join routes
     */
    CustomActivityBuilder(ProcessDefinition pProcess, ActivityDefinition pAnchor, Route pRoute) {
        process = pProcess;
        container = (AbstractActivityDefContainer) pAnchor.getContainer();
        route = pRoute;
    }

    /** An activity of the process or of one of its activity sets. */
    static ActivityDefinition findActivity(ProcessDefinition pProcess, String pId) throws NotFoundException {
        try {
            return pProcess.findActivityDefinition(pId);
        } catch (NotFoundException e) {
            for (Iterator tIter = pProcess.getActivitySetDefinitions().iterator(); tIter.hasNext();) {
                try {
                    return ((ActivitySetDefinition) tIter.next()).findActivityDefinition(pId);
                } catch (NotFoundException e1) {
                    continue;
                }
            }
            throw e;
        }
    }

    /**
     * The groups as lists of activities added to the container: an entry that is a List is a
     * group of members running side by side, any other entry a group of one. A member that is an
     * ActivityDefinition is added as it is (its id generated when missing); a User gets a new
     * one-step activity performed by him, named by pNames at the member's position (else after
     * him).
     */
    List groups(List pEntries, List pNames) {
        List tRtn = new ArrayList();
        int tPosition = 0;
        for (Iterator tIter = pEntries.iterator(); tIter.hasNext();) {
            Object tEntry = tIter.next();
            List tGroup = new ArrayList();
            for (Iterator tMembers = (tEntry instanceof List ? (List) tEntry : Collections.singletonList(tEntry))
                .iterator(); tMembers.hasNext(); tPosition++) {
                Object tMember = tMembers.next();
                String tName = pNames != null && tPosition < pNames.size() ? (String) pNames.get(tPosition) : null;
                tGroup.add(tMember instanceof ActivityDefinition ? add((ActivityDefinition) tMember)
                    : newActivity((User) tMember, tName));
            }
            if (!tGroup.isEmpty()) {
                tRtn.add(tGroup);
            }
        }
        if (tRtn.isEmpty()) {
            throw new ServiceException("No activity to add.");
        }
        return tRtn;
    }

    /**
     * Puts the groups one after another between the anchor and what followed it: the transitions
     * out of the anchor (and the split that chose among them) now leave the last group.
     */
    void insertAfter(ActivityDefinition pAnchor, List pGroups) {
        List tOut = new ArrayList();
        for (Iterator tIter = container.iteratorTransitionDefinitions(); tIter.hasNext();) {
            TransitionDefinition tTransition = (TransitionDefinition) tIter.next();
            if (pAnchor.getId().equals(tTransition.getFromActivityDefinitionId())) {
                tOut.add(tTransition);
            }
        }
        SplitType tSplit = null;
        for (Iterator tIter = pAnchor.iteratorTransitionRestrictions(); tIter.hasNext();) {
            TransitionRestriction tRestriction = (TransitionRestriction) tIter.next();
            tSplit = tRestriction.getSplitType() != null ? tRestriction.getSplitType() : tSplit;
            tRestriction.setSplitType(null);
            tRestriction.setTransitionReferences(new ArrayList());
        }
        ActivityDefinition tLast = pAnchor;
        for (Iterator tIter = pGroups.iterator(); tIter.hasNext();) {
            List tGroup = (List) tIter.next();
            link(tLast, tGroup);
            tLast = exit(tGroup);
        }
        for (Iterator tIter = tOut.iterator(); tIter.hasNext();) {
            ((TransitionDefinition) tIter.next()).setFromActivityDefinitionId(tLast.getId());
        }
        if (!tOut.isEmpty() && (tSplit != null || tLast.iteratorTransitionRestrictions().hasNext())) {
            split(tLast, tSplit == null ? SplitType.XOR : tSplit, tOut);
        }
    }

    /**
     * Puts the groups one after another in front of the anchor: the last group leads to it. The
     * first group is started by the caller. An anchor joining with AND cannot take the extra way in.
     */
    void chainBefore(ActivityDefinition pAnchor, List pGroups) {
        for (Iterator tIter = pAnchor.iteratorTransitionRestrictions(); tIter.hasNext();) {
            if (JoinType.AND.equals(((TransitionRestriction) tIter.next()).getJoinType())) {
                throw new ServiceException("Activity " + pAnchor.getId() + " joins with AND; nothing can come back to it.");
            }
        }
        ActivityDefinition tLast = null;
        for (Iterator tIter = pGroups.iterator(); tIter.hasNext();) {
            List tGroup = (List) tIter.next();
            if (tLast != null) {
                link(tLast, tGroup);
            }
            tLast = exit(tGroup);
        }
        link(tLast, Collections.singletonList(pAnchor));
    }

    /** Transitions from an activity to each target; several targets are an AND split. */
    private void link(ActivityDefinition pFrom, List pTo) {
        List tTransitions = new ArrayList();
        for (Iterator tIter = pTo.iterator(); tIter.hasNext();) {
            TransitionDefinition tTransition = new TransitionDefinition();
            tTransition.setId(newTransitionId());
            tTransition.setFromActivityDefinitionId(pFrom.getId());
            tTransition.setToActivityDefinitionId(((ActivityDefinition) tIter.next()).getId());
            container.addTransitionDefinition(tTransition);
            tTransitions.add(tTransition);
        }
        if (pTo.size() > 1 || pFrom.iteratorTransitionRestrictions().hasNext()) {
            split(pFrom, pTo.size() > 1 ? SplitType.AND : SplitType.XOR, tTransitions);
        }
    }

    private void split(ActivityDefinition pFrom, SplitType pType, List pTransitions) {
        TransitionRestriction tSplit = new TransitionRestriction();
        tSplit.setSplitType(pType);
        for (Iterator tIter = pTransitions.iterator(); tIter.hasNext();) {
            TransitionReference tReference = new TransitionReference();
            tReference.setTransitionDefinitionId(((TransitionDefinition) tIter.next()).getId());
            tSplit.addTransitionReference(tReference);
        }
        pFrom.addTransitionRestriction(tSplit);
    }

    /** What a group is left from: its only member, else a route joining all members with AND. */
    private ActivityDefinition exit(List pGroup) {
        if (pGroup.size() == 1) {
            return (ActivityDefinition) pGroup.get(0);
        }
        ActivityDefinition tJoin = new ActivityDefinition();
        tJoin.setId(newActivityId());
        tJoin.setName(tJoin.getId());
        tJoin.setActivityType(route);
        TransitionRestriction tRestriction = new TransitionRestriction();
        tRestriction.setJoinType(JoinType.AND);
        tJoin.addTransitionRestriction(tRestriction);
        container.addActivityDefinition(tJoin);
        for (Iterator tIter = pGroup.iterator(); tIter.hasNext();) {
            link((ActivityDefinition) tIter.next(), Collections.singletonList(tJoin));
        }
        return tJoin;
    }

    private ActivityDefinition add(ActivityDefinition pActivity) {
        if (pActivity.getId() == null || exists(pActivity.getId())) {
            pActivity.setId(newActivityId());
        }
        container.addActivityDefinition(pActivity);
        return pActivity;
    }

    /** A one-step activity performed by the user, through a HUMAN participant naming his id. */
    private ActivityDefinition newActivity(User pUser, String pName) {
        ParticipantDefinition tParticipant = new ParticipantDefinition();
        String tId = process.generateParticipantId();
        while (hasParticipant(tId)) {
            tId = process.generateParticipantId();
        }
        tParticipant.setId(tId);
        tParticipant.setName(pUser.getName());
        tParticipant.setType(ParticipantType.USER);
        tParticipant.setEmployeeId(pUser.getId());
        process.addParticipantDefinition(tParticipant);
        ActivityDefinition tActivity = new ActivityDefinition();
        tActivity.setId(newActivityId());
        tActivity.setName(pName != null ? pName : pUser.getName());
        Implementation tImplementation = new Implementation();
        tImplementation.addImplementationType(new No());
        tActivity.setActivityType(tImplementation);
        tActivity.setPerformerIds(tId);
        container.addActivityDefinition(tActivity);
        return tActivity;
    }

    private String newActivityId() {
        String tId = process.generateActivityId();
        while (exists(tId)) {
            tId = process.generateActivityId();
        }
        return tId;
    }

    private String newTransitionId() {
        String tId = process.generateTransitionId();
        while (true) {
            try {
                container.findTransitionDefinition(tId);
                tId = process.generateTransitionId();
            } catch (NotFoundException e) {
                return tId;
            }
        }
    }

    private boolean exists(String pActivityId) {
        try {
            findActivity(process, pActivityId);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }

    private boolean hasParticipant(String pId) {
        try {
            process.findParticipantDefinition(pId);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }
}
