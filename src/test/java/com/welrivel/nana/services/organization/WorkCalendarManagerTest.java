/*
 * Exercises the remote WorkCalendarManager on calendars built by calendar(), each with one rule
 * holding one working span and one absence record. Results are checked both through the bean and
 * by direct SQL on the server's data source. oidOf finds a calendar by its unique name, query
 * returns the first column of the first row or null, and hoursOf counts the working hours of a
 * calendar's rules. start runs once for the class, so calendars persist between tests and each
 * test uses its own names.
 */
package com.welrivel.nana.services.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.ParticularRecord;
import com.welrivel.nana.domain.organization.ParticularRule;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.domain.organization.WorkingHour;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Work calendars through the remote WorkCalendarManager: a calendar and its rules, records and
 * working hours are created, read, replaced, copied and deleted together; names stay unique and
 * a calendar in use is kept.
 */
public class WorkCalendarManagerTest {

	/**
	 * Remote bean, created once after the server starts.
	 */
	private static WorkCalendarManager calendars;
	/**
	 * OID of the organization that holds every calendar; copies are checked to keep it.
	 */
	private static String orgOID;

	@BeforeClass
	public static void start() throws Exception {
		NaNaServer.start();
		calendars = ((WorkCalendarManagerHome) EJBHomeFactory.getInstance().lookUpHome(WorkCalendarManagerHome.class,
				"WorkCalendarManager")).create();
		Organization tOrg = new Organization();
		tOrg.setId("WcT-O1");
		ServiceLocator.getInstance().getOrgManagerLocal().create(tOrg);
		orgOID = tOrg.getOID();
	}

	/** A calendar with one Monday rule (09:00-17:00) and one holiday record. */
	private static WorkCalendar calendar(String pName) {
		WorkCalendar tCalendar = new WorkCalendar();
		tCalendar.setName(pName);
		tCalendar.setContainerOID(orgOID);
		ParticularRule tRule = new ParticularRule();
		tRule.setApplyStart(Timestamp.valueOf("2024-01-01 00:00:00"));
		tRule.setApplyEnd(Timestamp.valueOf("2024-12-31 00:00:00"));
		// 2 matches java.util.Calendar.MONDAY, the numbering the work-time test feeds this setter;
		// the rule applies in the first week of the month.
		tRule.setDayOrderPerWeek(2);
		tRule.setWeekOrderPerMonth(1);
		WorkingHour tHours = new WorkingHour();
		// The date part is the epoch day, and the span lasts 8 h.
		tHours.setStartTime(Timestamp.valueOf("1970-01-01 09:00:00"));
		tHours.setEndTime(Timestamp.valueOf("1970-01-01 17:00:00"));
		tRule.addWorkingHour(tHours);
		tCalendar.addParticularRule(tRule);
		ParticularRecord tHoliday = new ParticularRecord();
		tHoliday.setParticularDay(Timestamp.valueOf("2024-01-01 00:00:00"));
		tHoliday.setIsAbsence(true);
		tCalendar.addParticularRecord(tHoliday);
		return tCalendar;
	}

	private static String oidOf(String pName) throws Exception {
		return query("select OID from WorkCalendar where workCalendarName = ?", pName);
	}

	private static String query(String pSql, String pValue) throws Exception {
		DataSource tDS = (DataSource) new InitialContext().lookup("java:openejb/Resource/jdbc/NaNaDS");
		Connection tCon = tDS.getConnection();
		try {
			PreparedStatement tStmt = tCon.prepareStatement(pSql);
			tStmt.setString(1, pValue);
			ResultSet tRS = tStmt.executeQuery();
			// Returns null when no row matches, which the delete test uses to show a row is gone.
			return tRS.next() ? tRS.getString(1) : null;
		} finally {
			tCon.close();
		}
	}

	private static int hoursOf(String pCalendarOID) throws Exception {
		// count(*) always yields one row. The subquery picks the rules whose container is the
		// calendar, and the working hours counted are those held by these rules.
		return Integer.parseInt(query("select count(*) from WorkingHour where containerOID in "
				+ "(select OID from ParticularRule where containerOID = ?)", pCalendarOID));
	}

	@Test
	public void calendarsAreCreatedReadAndCopiedWithTheirParts() throws Exception {
		calendars.create(calendar("WcT-base"));
		WorkCalendar tStored = calendars.findWorkCalendar(oidOf("WcT-base"));
		assertEquals(1, tStored.getParticularRecords().size());
		ParticularRule tRule = (ParticularRule) tStored.getParticularRules().iterator().next();
		// The single span from 09:00 to 17:00 gives 8 h; both bounds are passed as null.
		assertEquals(8 * 3600L, tRule.countWorkingTime(null, null));
		// Copies by source name; the copy is checked to keep the container and its one working
		// span.
		calendars.clone("WcT-base", "WcT-copy", "admin");
		String tCopy = oidOf("WcT-copy");
		assertEquals(orgOID, calendars.findWorkCalendar(tCopy).getContainerOID());
		assertEquals(1, hoursOf(tCopy));
		// True when the name belongs to a calendar other than the given OID, false when it belongs
		// to that OID itself.
		assertTrue(calendars.isNameDuplicate("WcT-copy", oidOf("WcT-base")));
		assertFalse(calendars.isNameDuplicate("WcT-copy", tCopy));
		try {
			// WcT-base already exists, so a second create with that name must fail.
			calendars.create(calendar("WcT-base"));
			fail("a second calendar named WcT-base was created");
		} catch (CannotCreateException e) {
			// names are unique
		}
		try {
			calendars.clone("WcT-missing", "WcT-other", "admin");
			fail("a calendar that does not exist was copied");
		} catch (CannotCreateException e) {
			// nothing to copy
		}
	}

	@Test
	public void updateReplacesThePartsAndRefusesAStaleCopy() throws Exception {
		calendars.create(calendar("WcT-upd"));
		WorkCalendar tCalendar = calendars.findWorkCalendar(oidOf("WcT-upd"));
		// Two reads of the same calendar; tStale is never changed but goes out of date once
		// tCalendar is written.
		WorkCalendar tStale = calendars.findWorkCalendar(oidOf("WcT-upd"));
		tCalendar.setDescription("no rules any more");
		// Clearing the rules and updating must delete them and their working hours, while the
		// absence record stays.
		tCalendar.getParticularRules().clear();
		calendars.update(tCalendar);
		WorkCalendar tStored = calendars.findWorkCalendar(tCalendar.getOID());
		assertEquals("no rules any more", tStored.getDescription());
		assertEquals(0, tStored.getParticularRules().size());
		assertEquals(1, tStored.getParticularRecords().size());
		assertEquals(0, hoursOf(tCalendar.getOID()));
		try {
			// The stale copy was read before the update, so writing it must be refused.
			calendars.update(tStale);
			fail("a calendar read before the last update was written");
		} catch (CannotUpdateException e) {
			// optimistic locking
		}
	}

	@Test
	public void aCalendarInUseIsKeptAndAnUnusedOneDeletedWithItsParts() throws Exception {
		calendars.create(calendar("WcT-del"));
		String tOID = oidOf("WcT-del");
		User tUser = new User();
		tUser.setId("WcT-user");
		tUser.setReferCalendarOID(tOID);
		OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
		// The user's referCalendarOID puts the calendar in use.
		tOrg.create(tUser);
		try {
			calendars.delete(tOID);
			fail("a calendar a user refers to was deleted");
		} catch (CannotDeleteException e) {
			// in use
		}
		tOrg.deleteUser("WcT-user");
		// Once the only referring user is deleted, delete removes the calendar row and its
		// records.
		calendars.delete(tOID);
		assertEquals(null, oidOf("WcT-del"));
		assertEquals(null, query("select OID from ParticularRecord where containerOID = ?", tOID));
		try {
			// The OID is now unknown, so a second delete also fails.
			calendars.delete(tOID);
			fail("an unknown calendar was deleted");
		} catch (CannotDeleteException e) {
			// gone
		}
	}
}
