/*
 * Checks a user's working time, working days and due dates against a two-day work calendar through
 * the local organization manager, then absence, substitute lookup and password change. seed starts
 * the embedded server once and creates the organization the calendar belongs to. user, at, today
 * and absentToday build the users, the fixed March 2024 times and the whole-day absences each test
 * needs. All tests share one server and database, so every test uses its own user ids.
 */
package com.welrivel.nana.services.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.UserProfileForManagerDTO;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.ParticularRule;
import com.welrivel.nana.domain.organization.ProcessSubstituteDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.domain.organization.WorkingHour;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.WrongPasswordException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashSet;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Working time and due dates through a user's work calendar, absence, substitutes and passwords.
 */
public class OrganizationWorkTimeTest {

	/**
	 * Local organization manager, looked up once the server has started; every test calls it.
	 */
	private static OrganizationManagerLocal org;
	/**
	 * Container of the work calendar; its OID is read only after create has stored it.
	 */
	private static Organization company;

	@BeforeClass
	public static void seed() throws Exception {
		NaNaServer.start();
		org = ServiceLocator.getInstance().getOrgManagerLocal();
		company = new Organization();
		company.setId("OrgT-WT");
		org.create(company);
	}

	/**
	 * Creates a user whose id and name are both pId, with no calendar, password or substitutes.
	 */
	private static User user(String pId) throws Exception {
		User tUser = new User();
		tUser.setId(pId);
		tUser.setName(pId);
		org.create(tUser);
		return tUser;
	}

	private static Timestamp at(int pDay, int pHour) {
		Calendar tCal = Calendar.getInstance();
		// clear() drops every field of the current time, milliseconds included, so two calls with
		// the same day and hour give equal Timestamps in the local time zone, which the
		// assertEquals on due dates depend on.
		tCal.clear();
		tCal.set(2024, Calendar.MARCH, pDay, pHour, 0, 0);
		return new Timestamp(tCal.getTimeInMillis());
	}

	/** A calendar working 09:00-12:00 and 13:00-18:00 on Monday 4 and Tuesday 5 March 2024 only. */
	private static String createCalendar() throws Exception {
		WorkCalendar tCalendar = new WorkCalendar();
		tCalendar.setName("OrgT-calendar");
		tCalendar.setContainerOID(company.getOID());
		for (int tDay = 4; tDay <= 5; tDay++) {
			Calendar tCal = Calendar.getInstance();
			// The weekday and week of month come from the real date, so within its 1 to 31 March
			// range each rule matches only 4 March (a Monday) or 5 March.
			tCal.setTime(at(tDay, 0));
			ParticularRule tRule = new ParticularRule();
			tRule.setApplyStart(at(1, 0));
			tRule.setApplyEnd(at(31, 0));
			tRule.setDayOrderPerWeek(tCal.get(Calendar.DAY_OF_WEEK));
			tRule.setWeekOrderPerMonth(tCal.get(Calendar.WEEK_OF_MONTH));
			for (int tFrom : new int[] { 9, 13 }) {
				WorkingHour tHours = new WorkingHour();
				// Both spans use 1 March as their date part and differ only in their hours.
				tHours.setStartTime(at(1, tFrom));
				tHours.setEndTime(at(1, tFrom == 9 ? 12 : 18));
				tRule.addWorkingHour(tHours);
			}
			tCalendar.addParticularRule(tRule);
		}
		((WorkCalendarManagerHome) EJBHomeFactory.getInstance().lookUpHome(WorkCalendarManagerHome.class,
				"WorkCalendarManager")).create().create(tCalendar);
		// The calendar's OID is read back by its name from the server's data source, because a
		// user refers to a calendar by that OID.
		DataSource tDS = (DataSource) new InitialContext().lookup("java:openejb/Resource/jdbc/NaNaDS");
		Connection tCon = tDS.getConnection();
		try {
			PreparedStatement tStmt = tCon.prepareStatement("select OID from WorkCalendar where workCalendarName = ?");
			tStmt.setString(1, "OrgT-calendar");
			ResultSet tRS = tStmt.executeQuery();
			tRS.next();
			return tRS.getString(1);
		} finally {
			tCon.close();
		}
	}

	private static Timestamp today() {
		// Midnight at the start of the current local day; it is both the start of today's absence
		// and the key used to remove it.
		Calendar tToday = Calendar.getInstance();
		tToday.set(Calendar.HOUR_OF_DAY, 0);
		tToday.set(Calendar.MINUTE, 0);
		tToday.set(Calendar.SECOND, 0);
		tToday.set(Calendar.MILLISECOND, 0);
		return new Timestamp(tToday.getTimeInMillis());
	}

	/** Marks the user absent for the whole of today. */
	private static void absentToday(String pUserId) throws Exception {
		// 86399000 ms is 23:59:59 after midnight, so the absence covers the whole day to the
		// second.
		org.setUserAbsence(pUserId, today(), new Timestamp(today().getTime() + 86399000L));
	}

	@Test
	public void workingTimeAndDueDateFollowTheCalendarLessAbsence() throws Exception {
		User tWorker = new User();
		tWorker.setId("OrgT-worker");
		tWorker.setReferCalendarOID(createCalendar());
		org.create(tWorker);
		// 4 March gives 09:00-12:00 plus 13:00-18:00, which is 8 h, and 5 March gives 09:00-12:00,
		// which is 3 h, for a total of 11 h or 39600 s.
		assertEquals(11 * 3600L, org.countWorkingTime("OrgT-worker", at(4, 9), at(5, 12)));
		// Both calls count the 4th and the 5th. 6 March has no rule, and starting at 08:00, before
		// work, or ending at 14:00, mid-day, does not change the count.
		assertEquals(2, org.countWorkingDays("OrgT-worker", at(4, 8), at(6, 8)));
		assertEquals(2, org.countWorkingDays("OrgT-worker", at(4, 9), at(5, 14)));
		// 480 minutes from 4 March 09:00: 3 h to noon, lunch skipped, then 5 h to 18:00.
		assertEquals(at(4, 18), org.fetchDueDate("OrgT-worker", at(4, 9), 480));
		// The API bean, given 8 instead of 480, reaches the same 18:00.
		assertEquals(at(4, 18), ((OrganizationManagerAPIHome) EJBHomeFactory.getInstance().lookUpHome(
				OrganizationManagerAPIHome.class, "OrganizationManagerAPI")).create().fetchDueDate("OrgT-worker", at(4, 9), 8));
		// 600 minutes: the 8 h of the 4th, then 2 h from 09:00 on the 5th, ending at 11:00.
		assertEquals(at(5, 11), org.fetchDueDate("OrgT-worker", at(4, 9), 600));
		org.setUserAbsence("OrgT-worker", at(5, 10), at(5, 11));
		// The absence from 10:00 to 11:00 on the 5th lies inside working hours and takes 1 h off
		// the 11.
		assertEquals(10 * 3600L, org.countWorkingTime("OrgT-worker", at(4, 9), at(5, 12)));
		// The last 2 h now run 09:00-10:00 and 11:00-12:00, so the due date moves to noon.
		assertEquals(at(5, 12), org.fetchDueDate("OrgT-worker", at(4, 9), 600));
	}

	/** An earlier absence stored first must not hide today's. */
	@Test
	public void absenceMakesAUserAbsentUntilCancelled() throws Exception {
		user("OrgT-absent");
		org.setUserAbsence("OrgT-absent", at(4, 9), at(4, 17));
		absentToday("OrgT-absent");
		assertFalse(org.isPresence("OrgT-absent"));
		// Removing with today's midnight as both bounds drops today's record; the earlier record
		// on 4 March does not make the user absent now.
		org.removeAbsenceRecord("OrgT-absent", today(), today());
		assertTrue(org.isPresence("OrgT-absent"));
	}

	@Test
	public void substitutesPreferTheProcessOneAndSkipAbsentOnes() throws Exception {
		User tOwner = user("OrgT-owner");
		User tDeputy = user("OrgT-deputy");
		User tNext = user("OrgT-next");
		User tSpecialist = user("OrgT-specialist");
		// The default substitutes form a chain: owner, then deputy, then next.
		org.updateFirstOrderDefSubstitute("OrgT-owner", "OrgT-deputy");
		org.updateFirstOrderDefSubstitute("OrgT-deputy", "OrgT-next");
		UserProfileForManagerDTO tProfile = org.getUserProfileForManagerDTO("OrgT-owner");
		ProcessSubstituteDefinition tForPackage = new ProcessSubstituteDefinition();
		tForPackage.setProcessPackageId("OrgT-PKG");
		tForPackage.setSubstitute(tSpecialist);
		tForPackage.setSubstituteOID(tSpecialist.getOID());
		// Adds a substitute that applies only to process package OrgT-PKG and saves it through the
		// owner's profile.
		tProfile.getProcessSubstituteDefinitions().add(tForPackage);
		org.update(tProfile);

		// A fresh empty set is passed on each lookup, so nothing carries over from the previous
		// one.
		assertEquals(tSpecialist, org.findSubstituteOfProcessPackage(tOwner, "OrgT-PKG", null, true, new HashSet()));
		assertEquals(tDeputy, org.findSubstituteOfProcessPackage(tOwner, "OrgT-OTHER", null, true, new HashSet()));
		absentToday("OrgT-deputy");
		// With the deputy absent today, the lookup goes on to the deputy's own substitute.
		assertEquals(tNext, org.findSubstituteOfProcessPackage(tOwner, "OrgT-OTHER", null, true, new HashSet()));
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() throws Exception {
		User tUser = new User();
		tUser.setId("OrgT-pwd");
		tUser.setPassword("old");
		org.create(tUser);
		try {
			// The wrong current password must throw WrongPasswordException and leave "old" in
			// place.
			org.updateUserPassword("OrgT-pwd", "wrong", "new");
			fail("wrong old password");
		} catch (WrongPasswordException expected) {
		}
		org.updateUserPassword("OrgT-pwd", "old", "new");
		try {
			// After the change "old" no longer matches, so the same call fails.
			org.updateUserPassword("OrgT-pwd", "old", "newer");
			fail("the old password no longer holds");
		} catch (WrongPasswordException expected) {
		}
	}
}
