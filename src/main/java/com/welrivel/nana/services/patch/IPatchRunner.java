/*
 * Contract for one patch: an id, required and since versions, a status check that
 * PatchRunnerManager compares with these constants, and execute with arbitrary input.
 */
package com.welrivel.nana.services.patch;

import com.welrivel.nana.services.exception.ServiceException;

import java.io.Serializable;

public interface IPatchRunner {

    public static final int NOT_EXECUTE_YET = 0;
    public static final int EXECUTED = 1;
    public static final int UNABLE_TO_CHECK = -1;

    String getId();

    String getRequiredVersion();

    String getSinceVersion();

    int checkIfExecuted() throws ServiceException;

    Serializable execute(Object pInput) throws ServiceException;
}
