package com.welrivel.nana.services.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.domain.schedule.SystematicScheduler;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DurationUnitType;
import com.welrivel.nana.domain.workflow_engine.notification.ActivityNotificationType;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest;
import com.welrivel.nana.services.engine.ProcessPackageFixture;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The systematic scheduler NaNaServer starts: its overtime job finds the activities whose work
 * waited longer than the activity's limit and notifies their assignees.
 */
public class SchedulerOvertimeTest {

    @BeforeClass
    public static void setUp() throws Exception {
        ProcessInstanceDTOFactoryTest.seed();
    }

    /** Triggered, the overtime activity job notifies the overdue activity only. */
    @Test
    public void overdueActivityIsDetectedByTheScheduler() throws Exception {
        String tLate = ProcessInstanceDTOFactoryTest.start(limited("SOTLate", 1)).getOID();
        String tInTime = ProcessInstanceDTOFactoryTest.start(limited("SOTInTime", 3600)).getOID();
        Thread.sleep(2500); // the waiting time is counted in whole seconds and must pass the limit
        new StdSchedulerFactory().getScheduler(SystematicScheduler.DEFAULT_NAME).triggerJob(
            SystematicScheduler.DEAL_OVERTIME_ACTIVITY_JOB_NAME, SystematicScheduler.DEFAULT_NAME);
        for (int i = 0; i < 100 && notices(tLate) == 0; i++) {
            Thread.sleep(200);
        }
        assertTrue("the late activity is noticed", notices(tLate) > 0);
        assertEquals(0, notices(tInTime));
    }

    /** The fixture's package whose first activity must be done within pSeconds. */
    private static ProcessPackage limited(String pId, int pSeconds) throws Exception {
        ProcessPackage tPackage = ProcessPackageFixture.newPackage(pId, null, null);
        ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
        tProcess.getHeader().setDurationUnit(DurationUnitType.SECOND);
        tProcess.findActivityDefinition("ACT1").setLimit(pSeconds);
        return tPackage;
    }

    private static int notices(String pProcessOID) throws Exception {
        return SqlSeed.count("select count(*) from ActivityNotification n, ParticipantActivityInstance a"
            + " where n.activityInstanceOID = a.OID and a.containerOID = ? and n.activityNotificationType = ?",
            pProcessOID, ActivityNotificationType.OVERTIME_TYPE);
    }
}
