/*
 * Resolves a patch id to an IPatchRunner and runs it through one process-wide instance. Each call
 * builds a fresh runner with newRunner, which throws NotFoundException for unknown ids.
 * checkIfExecuted just forwards the runner's status, while executePatch runs the patch only when
 * that status is not EXECUTED.
 */
package com.welrivel.nana.services.patch;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;

public class PatchRunnerManager {

    private static final NaNaLog log = NaNaLogFactory.getLog(PatchRunnerManager.class);

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile PatchRunnerManager instance;

    /**
     * Takes the class lock only while the instance is still null; the second null check stops two
     * racing threads from both creating one.
     */
    public static PatchRunnerManager getInstance() {
        if (instance == null) {
            synchronized (PatchRunnerManager.class) {
                if (instance == null) {
                    instance = new PatchRunnerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The only id newRunner recognises; UpdateParActIns.getId returns it too.
     */
    public static final String UPDATE_PARTICIPATN_ACT_INS_3_3_0_ID = "UPDATE_PARTICIPATN_ACT_INS_3_3_0_ID";

    /**
     * Returns a new runner per call, so no runner state carries over between calls.
     */
    private IPatchRunner newRunner(String pPatchId) throws NotFoundException {
        if (UPDATE_PARTICIPATN_ACT_INS_3_3_0_ID.equals(pPatchId)) {
            return new UpdateParActIns();
        }
        throw new NotFoundException("IPatchRunner:" + pPatchId + " not found");
    }

    public int checkIfExecuted(String pPatchId) throws NotFoundException, ServiceException {
        IPatchRunner tRunner = newRunner(pPatchId);
        if (tRunner != null) {
            if (log.isInfoEnabled()) {
                log.info("Start to check if executed Runner:" + pPatchId);
            }
            return tRunner.checkIfExecuted();
        }
        throw new NotFoundException("IPatchRunner:" + pPatchId + " not found");
    }

    public Serializable executePatch(String pPatchId, Object pInput) throws NotFoundException, ServiceException {
        IPatchRunner tRunner = newRunner(pPatchId);
        if (tRunner != null) {
            if (log.isInfoEnabled()) {
                log.info("Start the Runner:" + pPatchId);
            }

            // Both NOT_EXECUTE_YET and UNABLE_TO_CHECK fall through to execution; only EXECUTED
            // skips it.
            int tCheck = tRunner.checkIfExecuted();
            if (IPatchRunner.EXECUTED == tCheck) {
                // An already applied patch yields the boxed Integer 1 instead of the runner's own
                // result.
                return IPatchRunner.EXECUTED;
            } else {
                if (IPatchRunner.UNABLE_TO_CHECK == tCheck) {
                    if (log.isWarnEnabled()) {
                        log.warn("Unable to check Patch:" + pPatchId + " has been executed or not, we execute it anyway.");
                    }
                } else {
                    if (log.isWarnEnabled()) {
                        log.info("Patch:" + pPatchId + " has not been executed, we are going to execute it...");
                    }
                }
                return tRunner.execute(pInput);
            }
        }
        throw new NotFoundException("IPatchRunner:" + pPatchId + " not found");
    }

}
