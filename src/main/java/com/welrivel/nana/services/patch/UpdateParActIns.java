/*
 * Brings the stored performType of ParticipantActivityInstance rows in line with the non-NORMAL
 * performType of their ActivityDefinition. checkIfExecuted counts the rows that still differ,
 * using the SQL built by getSQL(true), and reports EXECUTED once that count is zero. execute first
 * maps each ProcessContext to its instance's ProcessDefinition. It then walks every participant
 * instance of each context, looks up the matching activity definition either directly under the
 * process definition or inside one of its activity sets, and updates the row. Both methods share
 * one lazily created JDBCReadingHelper and release its resources in a finally block.
 */
package com.welrivel.nana.services.patch;

import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PerformType;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UpdateParActIns implements IPatchRunner {

    private static final NaNaLog log = NaNaLogFactory.getLog(UpdateParActIns.class);

    /**
     * Created on first use by getJdbcHelper and kept for the runner's lifetime; checkIfExecuted
     * and execute each call releaseResource on it when they finish, on success or failure.
     */
    private JDBCReadingHelper jdbcHelper = null;
    /**
     * Created on first use by getObjectHelepr; fillProcessPackage uses it to load packages and
     * updateParticipantActIns uses it to take write locks.
     */
    private PersistentObjectHelper objectHelepr = null;
    /**
     * Keyed by ProcessPackage OID, so fillProcessPackage reads each package from the database only
     * once.
     */
    private Map<String, ProcessPackage> processPackageCache = null;

    /**
     * Column aliases for the two OIDs returned by getSQL(false).
     */
    private String KEY_PRSINS_OID = "KEY_PRSINS_OID";
    private String KEY_ACTINS_OID = "KEY_ACTINS_OID";

    @Override
    public int checkIfExecuted() throws ServiceException {
        // No mismatched ParticipantActivityInstance left means the patch counts as executed.

        StringBuilder tSQL = getSQL(true);
        try {
            PreparedStatement tStat = getJdbcHelper().createPrepareStatement(tSQL.toString());
            ResultSet tRS = tStat.executeQuery();
            // A COUNT query without GROUP BY always returns exactly one row, so the cursor is
            // advanced without checking the result of next().
            tRS.next();
            int tCount = tRS.getInt(1);

            tRS.close();

            tStat.close();

            // For example, a count of 3 gives NOT_EXECUTE_YET and 0 gives EXECUTED; this method
            // never returns UNABLE_TO_CHECK, since failures surface as ServiceException instead.
            if (tCount <= 0) {
                return IPatchRunner.EXECUTED;
            }
            return IPatchRunner.NOT_EXECUTE_YET;
        } catch (PersistenceException e) {
            String tMsg = "Fail to create PreparedStatement, msg:" + e.getMessage();
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new ServiceException(tMsg, e);
        } catch (SQLException e) {
            String tMsg = "Fail to operation SQL, msg:" + e.getMessage() + ", SQL:" + tSQL;
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new ServiceException(tMsg, e);
        } finally {
            // Runs after the return value is computed or after an exception is wrapped, so the
            // helper's resources are freed on every path.
            getJdbcHelper().releaseResource();
        }
    }

    /**
     * Fills the PerformType of each ParticipantActivityInstance with its ActivityDefinition's
     * PerformType, where that one is not NORMAL.
     */
    @Override
    public synchronized Serializable execute(Object pInput) throws ServiceException {
        long tStart = System.currentTimeMillis();

        log.info("Start to update ParticipantActivityInstance PerformType for version:"
                + this.getSinceVersion() + "'s patch..");

        try {
            //1 query each ProcessContext with its ProcessDefinition

            //key: ProcessContext OID, value: ProcessDefinitionOID
            Map tProcess = new HashMap();
            StringBuilder tSQLSelectProcessInstance = new StringBuilder();
            // Joins each ProcessInstance through its ProcessContext and that context's package to
            // the package's ProcessDefinition whose id equals the instance's processDefinitionId.
            tSQLSelectProcessInstance.append("Select ProcessContext.OID, ProcessPackage_ProcessDef.ProcessDefinitionOID from ProcessInstance,ProcessContext,ProcessPackage_ProcessDef,ProcessDefinition where ProcessInstance.contextOID =  ProcessContext.OID and  ProcessContext.processPackageOID = ProcessPackage_ProcessDef.ProcessPackageOID and ProcessDefinition.OID = ProcessPackage_ProcessDef.ProcessDefinitionOID and ProcessDefinition.id = ProcessInstance.processDefinitionId");

            PreparedStatement tSelectProcessInstanceStat = null;
            ResultSet tProcessInstanceRS = null;

            try {
                tSelectProcessInstanceStat = getJdbcHelper().createPrepareStatement(tSQLSelectProcessInstance
                        .toString());
            } catch (ServiceException e) {
                System.out.println("select Docs statement :" + tSQLSelectProcessInstance.toString());
                System.out.println("select Docs statement error." + e.getMessage());
                throw e;
            }
            tProcessInstanceRS = tSelectProcessInstanceStat.executeQuery();
            // When several instances share a context, put overwrites, so the map holds one entry
            // per context OID, with the value from the last row read.
            while (tProcessInstanceRS.next()) {
                // Only the instance's own process definition is selected, so each context maps to
                // that definition.
                tProcess.put(tProcessInstanceRS.getString("OID"), tProcessInstanceRS.getString("ProcessDefinitionOID"));
            }
            tProcessInstanceRS.close();

            //2 update ParticipantActivityInstance's performType
            StringBuilder tSQLUpdateParticipantActivityInstance = new StringBuilder();
            tSQLUpdateParticipantActivityInstance.append("Update ParticipantActivityInstance set performType = ? where OID = ? ");

            StringBuilder tSQLSelectParticipantActivityInstance = new StringBuilder();
            // Bound once per context in the loop below; it returns every participant instance of
            // that context together with the activity id it was created from.
            tSQLSelectParticipantActivityInstance.append("Select OID, definitionId from ParticipantActivityInstance where ParticipantActivityInstance.contextOID =  ? ");

            StringBuilder tSQLSelectActivityDef = new StringBuilder();
            // The first half finds activities declared directly on the process definition, the
            // second those nested in an ActivitySetDefinition whose container is that definition.
            // Both halves skip NORMAL, so an instance whose activity is NORMAL gets no row and is
            // left untouched, and UNION drops duplicate performType values.
            tSQLSelectActivityDef.append("Select performType from ActivityDefinition where containerOID =  ?  and id = ? and performType <> 'NORMAL' ");
            tSQLSelectActivityDef.append(" UNION ");
            tSQLSelectActivityDef.append("Select performType from ActivityDefinition act  inner join ActivitySetDefinition aSet on act.containerOID = aSet.OID  where aSet.containerOID = ?  and act.id = ? and act.performType <> 'NORMAL'");

            PreparedStatement tSelectParticipantActivityInstancePredStat = null;
            PreparedStatement tUpdateParticipantActivityInstancePredStat = null;
            PreparedStatement tSQLSelectActivityDefPredStat = null;
            ResultSet tParticipantActivityInstanceRS = null;
            ResultSet tSelectActivityDefRS = null;

            // All three statements are prepared once before the loop and reused for every context
            // and instance by rebinding their parameters.
            try {
                tSelectParticipantActivityInstancePredStat = getJdbcHelper()
                        .createPrepareStatement(tSQLSelectParticipantActivityInstance.toString());
                tUpdateParticipantActivityInstancePredStat = getJdbcHelper()
                        .createPrepareStatement(tSQLUpdateParticipantActivityInstance.toString());
                tSQLSelectActivityDefPredStat = getJdbcHelper()
                        .createPrepareStatement(tSQLSelectActivityDef.toString());
            } catch (ServiceException e) {
                System.out.println("select Docs statement :" + tSQLSelectProcessInstance.toString());
                System.out.println("select Docs statement error." + e.getMessage());
                throw e;
            }

            // HashMap order is unspecified, so contexts are processed in no particular order;
            // tCount only feeds the progress line.
            Iterator tIterContextOIDs = tProcess.keySet().iterator();
            int tSize = tProcess.size();
            String tProcessContextOID = "";
            String tProcessDefinitionOID = "";
            String tActID = "";
            String tOID = "";
            int tCount = 0;

            while (tIterContextOIDs.hasNext()) {
                tCount++;
                tProcessContextOID = (String) tIterContextOIDs.next();
                // Prints progress such as 3/120, meaning the third of 120 contexts.
                System.out.println("ProcessContextOID:" + tProcessContextOID + "(" + tCount + "/" + tSize + ")");
                tProcessDefinitionOID = (String)tProcess.get(tProcessContextOID);

                tSelectParticipantActivityInstancePredStat.setString(1, tProcessContextOID);
                tParticipantActivityInstanceRS = tSelectParticipantActivityInstancePredStat.executeQuery();
                while (tParticipantActivityInstanceRS.next()) {
                    tActID = tParticipantActivityInstanceRS.getString("definitionId");
                    tOID = tParticipantActivityInstanceRS.getString("OID");
                    // Parameters 1 and 2 feed the direct-activity half of the UNION and 3 and 4
                    // the activity-set half, so both halves get the same definition OID and
                    // activity id.
                    tSQLSelectActivityDefPredStat.setString(1, tProcessDefinitionOID);
                    tSQLSelectActivityDefPredStat.setString(2, tActID);
                    tSQLSelectActivityDefPredStat.setString(3, tProcessDefinitionOID);
                    tSQLSelectActivityDefPredStat.setString(4, tActID);
                    tSelectActivityDefRS = tSQLSelectActivityDefPredStat.executeQuery();
                    // Only the first row is read; if the two halves return different non-NORMAL
                    // types, the database's row order decides which one is written.
                    if (tSelectActivityDefRS.next()) {
                        //update
                        tUpdateParticipantActivityInstancePredStat.setString(1,
                                tSelectActivityDefRS.getString("performType"));
                        tUpdateParticipantActivityInstancePredStat.setString(2, tOID);
                        // The row is updated even when its performType already equals the
                        // definition's, because the current value is not compared here, unlike in
                        // the count query.
                        tUpdateParticipantActivityInstancePredStat.execute();
                    }
                    // Closed for each instance, before the statement runs again for the next one.
                    tSelectActivityDefRS.close();
                }
                tParticipantActivityInstanceRS.close();
            }

            tUpdateParticipantActivityInstancePredStat.close();
            tSelectParticipantActivityInstancePredStat.close();
            tSQLSelectActivityDefPredStat.close();

        } catch (Exception e) {
            // Every failure, including SQLException and the ServiceException rethrown while
            // preparing statements, leaves as a ServiceException carrying the original as its
            // cause.
            throw new ServiceException(e);
        } finally {
            getJdbcHelper().releaseResource();
        }
        // Success always yields null, which PatchRunnerManager.executePatch hands straight back to
        // its caller.
        return null;
    }



    @Override
    public String getId() {
        // The same constant that PatchRunnerManager.newRunner matches to create this runner.
        return PatchRunnerManager.UPDATE_PARTICIPATN_ACT_INS_3_3_0_ID;
    }

    @Override
    public String getRequiredVersion() {
        return "3.2.1_build-2";
    }

    @Override
    public String getSinceVersion() {
        // Printed in execute's start log line.
        return "3.3.0_build-1";
    }

    /**
     * Looks up the package OID of the instance's context in processPackageCache. On a miss it
     * loads the package without a lock and caches it, then sets it on the context, so a second
     * instance with the same package OID reuses the cached object.
     */
    private void fillProcessPackage(ProcessInstance pInstance)
            throws ObjectNotFoundException, PersistenceException {
        String tPKGOID = pInstance.getContext().getProcessPackageOID();
        ProcessPackage tPKG = this.processPackageCache.get(tPKGOID);
        if (tPKG == null) {
            if (log.isDebugEnabled()) {
                log.debug("---- ProcessPackage not in Cache:" + tPKGOID
                        + ", we start to load it from DB.");
            }
            tPKG = (ProcessPackage) getObjectHelepr().findByPrimaryKey(
                    IProcessPackage.class, tPKGOID, LockType.NOLOCK);
            this.processPackageCache.put(tPKGOID, tPKG);
        }

        pInstance.getContext().setProcessPackage(tPKG);
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards, so both runner
     * methods share one helper.
     */
    private JDBCReadingHelper getJdbcHelper() {
        if (this.jdbcHelper == null) {
            this.jdbcHelper = new JDBCReadingHelper();
        }
        return this.jdbcHelper;
    }

    private PersistentObjectHelper getObjectHelepr() {
        if (this.objectHelepr == null) {
            this.objectHelepr = new PersistentObjectHelper();
        }
        return this.objectHelepr;
    }

    /**
     * Builds either a COUNT of mismatched participant instances or, with false, a select of their
     * ProcessInstance and ParticipantActivityInstance OIDs. Unlike execute, it only joins
     * ActivityDefinition rows that sit directly under the ProcessDefinition, not those inside
     * activity sets. A row qualifies when its performType differs from a non-NORMAL definition
     * type, or when it is NULL and ProcessInstance.currentState is at most 2; a NULL row in state
     * 5 is not counted.
     */
    private StringBuilder getSQL(boolean isForCount) {
        // select the data
        StringBuilder tSQL = new StringBuilder();
        if (isForCount) {
            tSQL.append("SELECT COUNT(ParticipantActivityInstance.OID) ");
        } else {
            tSQL.append("SELECT ProcessInstance.OID AS ").append(this.KEY_PRSINS_OID);
            tSQL.append(", ParticipantActivityInstance.OID AS ").append(this.KEY_ACTINS_OID);
        }

        // AND binds tighter than OR: the state check only applies to the IS NULL case
        tSQL.append(" from ParticipantActivityInstance ")
                .append("inner join ProcessContext on " + "ProcessContext.OID = ParticipantActivityInstance.contextOID ")
                .append("inner join ProcessInstance on ProcessInstance.contextOID = ProcessContext.OID ")
                .append("inner join ProcessPackage_ProcessDef on ProcessContext.processPackageOID = ProcessPackage_ProcessDef.ProcessPackageOID ")
                .append("inner join ProcessDefinition on ProcessDefinition.OID = ProcessPackage_ProcessDef.ProcessDefinitionOID ")
                .append("and ProcessDefinition.id = ProcessInstance.processDefinitionId ")
                .append("inner join ActivityDefinition on ActivityDefinition.containerOID = ProcessDefinition.OID ")
                .append("and ActivityDefinition.id = ParticipantActivityInstance.definitionId ")
                .append("and ActivityDefinition.performType <> 'NORMAL' ")
                .append("where ParticipantActivityInstance.performType <> ActivityDefinition.performType ")
                .append("OR ParticipantActivityInstance.performType IS NULL AND ProcessInstance.currentState <= 2 ");

        // Returned as a builder, so checkIfExecuted can both run it and append it to its SQL error
        // message.
        return tSQL;
    }



    /**
     * Returns true after changing the instance and false when its performType already equals its
     * definition's. Unlike the JDBC path in execute, NORMAL definition types are copied too.
     */
    private boolean updateParticipantActIns(ParticipantActivityInstance pPartActIns) throws PersistenceException {
        if (log.isDebugEnabled()) {
            log.debug("--start to process ParticipantActivityInstance:" + pPartActIns.getDefinitionId());
        }

        //1 get perform type of Participant in ActivityDefinition
        PerformType tPerformType = pPartActIns.getDefinition().getPerformType();

        //2 get perform type of the Participant instance
        PerformType tInsType = pPartActIns.getPerformType();
        if (log.isDebugEnabled()) {
            log.debug("--ParticipantActivityInstance:" + pPartActIns.getOID()
                    + " performType is:" + tInsType +
                    " def is:" + tPerformType + " def OID:" + pPartActIns.getDefinition().getOID());
        }

        // A null instance type always counts as different, even when the definition's type is null
        // too, so such an instance is still locked and set.
        if (tInsType != null && tInsType.equals(tPerformType)) {
            if (log.isDebugEnabled()) {
                log.debug("--finish process ParticipantActivityInstance:" + pPartActIns.getDefinitionId());
            }
            return false;
        }

        //3 lock and update partIns
        this.getObjectHelepr().lock(pPartActIns, LockType.WRITE);
        // Set only after the write lock on the instance has been taken.
        pPartActIns.setPerformType(tPerformType);

        //4 log and end
        if (log.isDebugEnabled()) {
            log.debug("--ParticipantActivityInstance:" + pPartActIns.getOID() +
                    " performType has been update to :" + tPerformType + " from:" + tInsType);
        }

        return true;
    }



}
