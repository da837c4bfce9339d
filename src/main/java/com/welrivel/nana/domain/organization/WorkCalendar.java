package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Particular records set single days, and particular rules set recurring days by weekday and week
 * of month within an apply period. In every count a record for a day takes precedence over any
 * rule.
 */
public class WorkCalendar extends PersistentObject {

	private static final NaNaLog log = NaNaLogFactory.getLog(WorkCalendar.class);
	private String name;

	private String shortName;

	private String description;

	private Collection particularRecords;

	private Collection particularRules;

	private String containerOID;

	public void setContainerOID(String pNewValue) {
		containerOID = pNewValue;
	}

	public void setDescription(String pNewValue) {
		description = pNewValue;
	}


	public String getDescription() {
		return description;
	}


	public String getContainerOID() {
		return containerOID;
	}

	public void setShortName(String pNewValue) {
		shortName = pNewValue;
	}


	public String getShortName() {
		return shortName;
	}


	public Collection getParticularRules() {
		//perform lazy load
		if(particularRules == null){
			// The collection is created only on first access while the field is null. A DTO gets a
			// plain HashSet, a persistent object a ManageableSet. Setting the field to null makes
			// the next get create an empty collection again.
			if (super.isDto()) {
				particularRules = new HashSet();
			} else {
				try {
					// Loaded by reflection; any failure is rethrown unchecked.
					particularRules = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
	return particularRules;
}
	public String getName() {
		return name;
	}

	public void setParticularRules(Collection pNewValue) {
		particularRules = pNewValue;
	}

	public void setParticularRecords(Collection pNewValue) {
		particularRecords = pNewValue;
	}

	public Collection getParticularRecords() {
		//perform lazy load
		if(particularRecords == null){
			if (super.isDto()) {
				particularRecords = new HashSet();
			} else {
				try {
					// Loaded by reflection; any failure is rethrown unchecked.
					particularRecords = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
	return particularRecords;
}
	public void setName(String pNewValue) {
		name = pNewValue;
	}

	/**
	 * find ParticularRecord of the Calendar. 
	 * @param pTargetDate
	 * @return if the param's date is in ParticularRecord,return ParticularRecord;else return null;
	 */
	public ParticularRecord findParticularRecord(Timestamp pTargetDate) {
		// Matching is by date only, with time erased on both sides. When several records share a
		// date, the first one the iterator yields is returned.
		Timestamp tParticularDay=null;
		ParticularRecord tCalendarParticularRecord=null;
		//1,Delete time.
		DateTimeUtil tDateTimeUtil=new DateTimeUtil();
		pTargetDate=tDateTimeUtil.eraseTime(pTargetDate);
		//2,Search the array.
		Iterator tIterCalendarParticularRecords=this.getParticularRecords().iterator();
		while(tIterCalendarParticularRecords.hasNext()){
			tCalendarParticularRecord=(ParticularRecord) tIterCalendarParticularRecords.next();
			//3,Get the day from the ParticularRecord object;Delete time.
			tParticularDay=tCalendarParticularRecord.getParticularDay();
			tParticularDay=tDateTimeUtil.eraseTime(tParticularDay);
			//4,if the param's date is in ParticularRecord,return ParticularRecord;else go next loop.
			if(tParticularDay.equals(pTargetDate)){
				log.debug("WorkCalendar ParticularRecord found, "+
							"TargetDate is: "+pTargetDate+", "+
							"ParticularDay is: "+tParticularDay+". ");
				return tCalendarParticularRecord;
			}
		}
		//5,If not find, return null;
		log.debug("WorkCalendar ParticularRecord not found, "+
				"TargetDate is: "+pTargetDate+". ");
		return null;
	}

	/**
	 * Finds the ParticularRule whose apply period contains the target date and
	 * whose day of week and week of month match the target date.
	 * 
	 * @param pTargetDate
	 * @return the matching ParticularRule; null if rules cover the date but none matches.
	 * @throws NotFoundException if no ParticularRule covers the target date.
	 */
	public ParticularRule findParticularRule(Timestamp pTargetDate) throws NotFoundException{
		//1,Erase time.
		DateTimeUtil tDateTimeUtil=new DateTimeUtil();
		pTargetDate=tDateTimeUtil.eraseTime(pTargetDate);
		// Calendar.getInstance uses the default time zone and locale, so WEEK_OF_MONTH follows the
		// locale's first day of week. DAY_OF_WEEK runs from Calendar.SUNDAY (1) to
		// Calendar.SATURDAY (7), and the rule's day and week orders must use the same numbering.
		Calendar tTargetDateTmp=null;//The Calendar of targetdate.
		tTargetDateTmp=Calendar.getInstance();
		tTargetDateTmp.setTime(pTargetDate);
		//2,Prepare the ParticularRules(of the calendar) iterator.
		Iterator tIterCalendarParticularRules=this.getParticularRules().iterator();
		Timestamp tApplyStart=null;
		Timestamp tApplyEnd=null;
		ParticularRule tParticularRule=null;
		boolean tIsSetWorkRule=false;//whether any ParticularRule covers the target date.
		//3,search.
		while(tIterCalendarParticularRules.hasNext()){
			// Rules are tried in iteration order, and the first one matching period, weekday and
			// week of month wins.
			tParticularRule=(ParticularRule)tIterCalendarParticularRules.next();
			//4a,Get the apply-times from the ParticularRules.Erase time.
			tApplyStart=tParticularRule.getApplyStart();
			tApplyStart=tDateTimeUtil.eraseTime(tApplyStart);
			tApplyEnd=tParticularRule.getApplyEnd();
			tApplyEnd=tDateTimeUtil.eraseTime(tApplyEnd);
			//4b,Do compare
			if(pTargetDate.compareTo(tApplyStart)>=0
					&&pTargetDate.compareTo(tApplyEnd)<=0){
				//4c,the ParticularRule covers the target date.
				tIsSetWorkRule=true;
				//5a,Do compare
				if(tTargetDateTmp.get(Calendar.DAY_OF_WEEK)==tParticularRule.getDayOrderPerWeek()
						&&tTargetDateTmp.get(Calendar.WEEK_OF_MONTH)==tParticularRule.getWeekOrderPerMonth()){
							//5b,Return the rule.
							log.debug("WorkCalendar ParticularRule found, TargetDate is: "+pTargetDate+", "+
									"TargetDate's DayOrderPerWeek is: "+tTargetDateTmp.get(Calendar.DAY_OF_WEEK)+", "+
									"TargetDate's WeekOrderPerMonth is: "+tTargetDateTmp.get(Calendar.WEEK_OF_MONTH)+", "+
									"ApplyStart is: "+tApplyStart+", "+
									"ApplyEnd is: "+tApplyEnd+", "+
									"DayOrderPerWeek is: "+tParticularRule.getDayOrderPerWeek()+", "+
									"WeekOrderPerMonth is: "+tParticularRule.getWeekOrderPerMonth()+". ");
							return tParticularRule;
				}
		 }
	  }
		//6,Check whether any rule covers the target date.
		if(!tIsSetWorkRule){
			log.debug("WorkCalendar does not set ParticularRule of "+pTargetDate.toString());
			throw new NotFoundException("WorkCalendar does not set ParticularRule of "+pTargetDate.toString());
		}
		//7,if not found return null.
		log.debug("WorkCalendar ParticularRule not found, TargetDate is: "+pTargetDate+", "+
				"TargetDate's DayOrderPerWeek is: "+tTargetDateTmp.get(Calendar.DAY_OF_WEEK)+", "+
				"TargetDate's WeekOrderPerMonth is: "+tTargetDateTmp.get(Calendar.WEEK_OF_MONTH)+". ");
		return null;
	}

	/**
	 * A null rule throws, while a rule already present, judged by contains, is only logged and
	 * left as is.
	 */
	public void addParticularRule(ParticularRule pParticularRule) {
		if(pParticularRule==null){
			throw new IllegalArgumentException("The argument 'pWorkingHour' cannot be null");
		}
		// 同じパラメータは許さない
		if (getParticularRules().contains(pParticularRule)) {
		    // 登録しようとするオブジェクトは既に存在
		    String tKey = pParticularRule.getOID();
		    log.debug("The argument 'pParticularRule' is duplicate. The key value of 'pParticularRule' is " + tKey);
		} else {
		    // 登録しようとするオブジェクトは登録可能
		    getParticularRules().add(pParticularRule);
		}
	}

	public void removeParticularRule(ParticularRule pMember){
		if(pMember==null){
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		boolean tResult = this.getParticularRules().remove(pMember);
		if(tResult == false){
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}
	}

	public void addParticularRecord(ParticularRecord pParticularRecord) {
		if(pParticularRecord==null){
			throw new IllegalArgumentException("The argument 'pWorkingHour' cannot be null");
		}
		// 同じパラメータは許さない
		if (getParticularRecords().contains(pParticularRecord)) {
		    // 登録しようとするオブジェクトは既に存在
		    String tKey = pParticularRecord.getOID();
		    log.debug("The argument 'pParticularRecord' is duplicate. The key value of 'pParticularRecord' is " + tKey);
		} else {
		    // 登録しようとするオブジェクトは登録可能
		    getParticularRecords().add(pParticularRecord);
		}
	}

	/**
	 * Removing a record that is not present is only logged.
	 */
	public void removeParticularRecord(ParticularRecord pMember){
		if(pMember==null){
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		boolean tResult = this.getParticularRecords().remove(pMember);
		if(tResult == false){
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}
	}

	/**
	 * Returns the ApplyEnd of the ParticularRule whose apply period contains the current GMT date,
	 * or of the last iterated ParticularRule if none does.
	 */
	public Timestamp fetchApplyEnd() {
		//1,Get GMT Now.
		DateTimeUtil tDateTimeUtil=new DateTimeUtil();
		Timestamp tGMTNow=tDateTimeUtil.getGMTNow();
		tGMTNow=tDateTimeUtil.eraseTime(tGMTNow);
		log.debug("GMT now is: "+tGMTNow);

		ParticularRule tParticularRule=null;
		//2,Prepare iterator.
		Timestamp tApplyStart=null;
		Timestamp tApplyEnd=null;
		Iterator tIterParticularRules=this.getParticularRules().iterator();
		//3,Search the particularRules
		while(tIterParticularRules.hasNext()){
			tParticularRule=(ParticularRule)tIterParticularRules.next();
			//4,Always erase time.
			tApplyStart=tParticularRule.getApplyStart();
			tApplyStart=tDateTimeUtil.eraseTime(tApplyStart);
			tApplyEnd=tParticularRule.getApplyEnd();
			tApplyEnd=tDateTimeUtil.eraseTime(tApplyEnd);

			log.debug("ParticularRule ApplyStart is: "+tParticularRule.getApplyStart());
			log.debug("ParticularRule ApplyEnd is: "+tParticularRule.getApplyEnd());

			// The erased apply dates are tested against today's erased date, inclusive at both ends.
			if(!tApplyEnd.before(tGMTNow)&&!tApplyStart.after(tGMTNow)){
				break;
			}
		}
		// The break leaves tParticularRule on the covering rule. Without a covering rule it holds
		// the last one iterated, and with no rules it stays null, so the calendar must hold at
		// least one rule.
		return tParticularRule.getApplyEnd();
	}
	

	/**
	 * 現在時刻（GMT）と指定日時の間の勤務時間を算出する。
	 * 
	 * @param pTargetDateTime 指定日時
	 * @return 現在時刻と指定日時の間の勤務時間
	 */
	public long countWorkingTime(Timestamp pTargetDateTime){
		if(pTargetDateTime==null){
			throw new IllegalArgumentException("The argument 'pTargetDateTime' cannot be null");
		}
		DateTimeUtil tDateTimeUtil=new DateTimeUtil();
		Timestamp tGMTNow=tDateTimeUtil.getGMTNow();
		tGMTNow=tDateTimeUtil.eraseMilliSecond(tGMTNow);
		
		Timestamp tFromDateTime=null;
		Timestamp tToDateTime=null;
		
		//1,tGMTNowとpTargetDateTimeの時間比較
		if(tGMTNow.before(pTargetDateTime)){
			tFromDateTime=tGMTNow;
			tToDateTime=pTargetDateTime;
		}else{
			tFromDateTime=pTargetDateTime;
			tToDateTime=tGMTNow;
		}
		
		//2,tFromDateTimeとtToDateTimeから勤務時間を算出する。
		return countWorkingTime(tFromDateTime,tToDateTime);

	}
	
	/**
	 * 開始時刻から終了時刻までの勤務時間を、日毎に特殊な日または勤務規則を元に合計する。
	 * 
	 * @param pFromDateTime
	 * @param pToDateTime
	 * @return
	 */
	public long countWorkingTime(Timestamp pFromDateTime,Timestamp pToDateTime){
		if(pFromDateTime ==null || pToDateTime ==null){
			throw new IllegalArgumentException("The argument 'pFromDateTime' or 'pToDateTime' cannot be null.");
		}

		DateTimeUtil tDateTimeUtil=new DateTimeUtil();

		Timestamp tFromDateTime=pFromDateTime;
		Timestamp tToDateTime=pToDateTime;

		ParticularRule tParticularRule=null;
		ParticularRecord tParticularRecord=null;
		//Use for getting every days
		Calendar tCalendar=Calendar.getInstance();
		//Store result
		long tRtn=0L;
		//First loop or not
		boolean tIsFirstDay=true;
		//Last Loop day

		boolean tIsLastDay=false;
		// Equal or reversed arguments skip the loop and return 0, because this overload does not
		// swap them. Only the first day gets the real start and only the last day gets the real
		// end; null means the whole day. From 15:00 Monday to 10:00 Wednesday the calls are
		// (15:00, null), (null, null), (null, 10:00).
		while(tFromDateTime.before(tToDateTime)){
			//１）各個日付毎にその日は特殊な日があるかのことを調べる。
			tParticularRecord=findParticularRecord(tFromDateTime);
			//２）最後の日を認定する
			if(tDateTimeUtil.eraseTime(tFromDateTime).compareTo(tDateTimeUtil.eraseTime(tToDateTime))==0){
				tIsLastDay=true;
			}
			//３）特殊な日ではない場合、その日はどんな勤務時間があるかのことを調べる
			if(tParticularRecord==null){
				// A day with no record and no rule covering it adds nothing instead of failing.
				try{
					tParticularRule=findParticularRule(tFromDateTime);	
				}catch(NotFoundException ex){
						tParticularRule = null;
				}
				//４）勤務時間が登録されている
				if(tParticularRule!=null){
					//初回
					if(tIsFirstDay){
						//最終日
						if(tIsLastDay){
							tRtn=tRtn+tParticularRule.countWorkingTime(tFromDateTime ,tToDateTime);	
						//最終日ではない
						}else{
							tRtn=tRtn+tParticularRule.countWorkingTime(tFromDateTime ,null);
						}
					//初回ではない
					}else{
						//最終日
						if(tIsLastDay){
							tRtn=tRtn+tParticularRule.countWorkingTime(null ,tToDateTime);	
						//最終日ではない
						}else{
							tRtn=tRtn+tParticularRule.countWorkingTime(null ,null);
						}						
					}
				}
			//５）特殊な日の場合、その日はどんな勤務時間があるかのことを調べる
			}else{
				//初回
				if(tIsFirstDay){
					//最終日
					if(tIsLastDay){
						tRtn=tRtn+tParticularRecord.countWorkingTime(tFromDateTime ,tToDateTime);	
					//最終日ではない
					}else{
						tRtn=tRtn+tParticularRecord.countWorkingTime(tFromDateTime ,null);
					}
				//初回ではない
				}else{
					//最終日
					if(tIsLastDay){
						tRtn=tRtn+tParticularRecord.countWorkingTime(null ,tToDateTime);	
					//最終日ではない
					}else{
						tRtn=tRtn+tParticularRecord.countWorkingTime(null ,null);
					}						
				}
			}
			//６）次の日に移す
			tCalendar.setTime(tFromDateTime);
			tCalendar.add(Calendar.DATE, 1);
			//adjust to midnight
			tCalendar.set(Calendar.HOUR_OF_DAY, 0);
			tCalendar.set(Calendar.MINUTE, 0);
			tCalendar.set(Calendar.SECOND, 0);
			tCalendar.set(Calendar.MILLISECOND,0);
			tFromDateTime = new Timestamp(tCalendar.getTimeInMillis());
			tIsFirstDay=false;
		}
		return tRtn;
	}
	
	
	/**
	 * 計算された開始時間と終了時間の間に稼動日（出勤日）の数を計算する
	 * 
	 * Counts the working days between the two specified date and time,
	 * excluding vacations and absences. On the last day, the day is counted
	 * only if its time of day is after 12:00.
	 * 
	 * @param pFromDateTime The start date and time
	 * @param pToDateTime The end date and time
	 * @return The number of working days.
	 */
	public int countWorkingDays(Timestamp pFromDateTime,Timestamp pToDateTime){
		if(pFromDateTime ==null || pToDateTime ==null){
			throw new IllegalArgumentException("The argument 'pFromDateTime' or 'pToDateTime' cannot be null.");
		}
		
		if (log.isInfoEnabled()) {
			log.info("pFromDateTime : " + pFromDateTime + ", pToDateTime: " + pToDateTime);
		}
		
		Timestamp tFromDateTime=null;
		Timestamp tToDateTime=null;
		// The arguments are put in order, so the result is the same either way round.
		if(pToDateTime.before(pFromDateTime)){
			tFromDateTime=pToDateTime;
			tToDateTime=pFromDateTime;
		}else{
			tFromDateTime=pFromDateTime;
			tToDateTime=pToDateTime;
		}
		
		DateTimeUtil tDateTimeUtil=new DateTimeUtil();

		ParticularRule tParticularRule=null;
		ParticularRecord tParticularRecord=null;
		//Use for getting every days
		Calendar tCalendar=Calendar.getInstance();
		//Store result
		int tRtn=0;
		//Last Loop day
		boolean tIsLastDay=false;
		while(tFromDateTime.before(tToDateTime)){
			if (log.isInfoEnabled()) {
				log.info("tFromDateTime : " + tFromDateTime);
				log.info("tToDateTime : " + tToDateTime);
			}

			//１）各個日付毎にその日は特殊な日があるかのことを調べる。
			tParticularRecord=findParticularRecord(tFromDateTime);
			//２）最後の日を認定する
			if(tDateTimeUtil.eraseTime(tFromDateTime).compareTo(tDateTimeUtil.eraseTime(tToDateTime))==0){
				tIsLastDay=true;
				if (log.isInfoEnabled()) {
					log.info("tDateTimeUtil.eraseTime(tFromDateTime).compareTo(tDateTimeUtil.eraseTime(tToDateTime)) == 0");
				}
			}
			//３）特殊な日ではない場合、その日はどんな勤務時間があるかのことを調べる
			if(tParticularRecord==null){
				if (log.isInfoEnabled()) {
					log.info("tParticularRecord == null");
				}
				try {
					tParticularRule = findParticularRule(tFromDateTime);
					if (log.isInfoEnabled()) {
						log.info("tParticularRule != null");
					}		
				} catch(NotFoundException ex) {
					tParticularRule = null;
					if (log.isInfoEnabled()) {
						log.info("tParticularRule == null");
					}						
				}
				if (log.isInfoEnabled()) {
					log.info("tParticularRule != null : " + (tParticularRule != null));
					log.info("tParticularRule.hasWorkingHour() : " + (tParticularRule != null && tParticularRule.hasWorkingHour()));
					log.info("!tParticularRule.getIsVacation() : " + (tParticularRule != null && !tParticularRule.getIsVacation()));
				}
				//４）勤務時間が登録されている
				if(tParticularRule!=null && tParticularRule.hasWorkingHour()){
					//休みではない
					if(!tParticularRule.getIsVacation()){
						//最終日
						if(tIsLastDay){
							//最終日に12：00以上はカウントに入る
							if(tDateTimeUtil.eraseDate(tToDateTime).after(tDateTimeUtil.createDateTime(1970,1,1,12,0))){
								tRtn++;
							}
						//最終日ではない
						}else{
							tRtn++;
						}
					}
				}
			//５）特殊な日の場合、その日はどんな勤務時間があるかのことを調べる
			}else{
				if (log.isInfoEnabled()) {
					log.info("tParticularRecord != null");
				}
				//is Absence. Do not count
				if(tParticularRecord.getIsAbsence()==false) {
					//出勤時間があるか
					//時間は０の場合は、無視します
					if( tParticularRecord.getWorkingHours().size() > 0) {
						//最終日
						if(tIsLastDay){
							//最終日に12：00以上はカウントに入る
							if(tDateTimeUtil.eraseDate(tToDateTime).after(tDateTimeUtil.createDateTime(1970,1,1,12,0))){
								tRtn++;	
							}
						//最終日ではない
						}else{
							tRtn++;
						}
					}
				}
			}
			//６）次の日に移す
			tCalendar.setTime(tFromDateTime);
			tCalendar.add(Calendar.DATE, 1);
			// There is no midnight reset here, so each step keeps the start's clock time. From
			// 15:00 Monday to 10:00 Wednesday the steps are Monday 15:00 and Tuesday 15:00, and
			// Wednesday 15:00 ends the loop before Wednesday is looked at.
			tFromDateTime = new Timestamp(tCalendar.getTimeInMillis());
		}
		return tRtn;
	}

	/**
	 * 開始時間から、指定された稼動日数をカウントし終えた次の日を返す。
	 * 
	 * @param pFromDateTime 開始時間
	 * @param pWorkDays 稼動日数
	 * @return 算出された日付
	 * @throws NotFoundException 勤務規則が設定されていない日に当たった場合
	 */
	public Timestamp fetchDueDate(Timestamp pFromDateTime,int pWorkDays) throws NotFoundException{

		Timestamp tDestDateTime = pFromDateTime;
		
		//既にカウントした稼働日
		int tCountWorkDays=0;
		Calendar tCalendar=Calendar.getInstance();
		ParticularRule tParticularRule=null;
		// With pWorkDays of zero or less, pFromDateTime is returned unchanged. Days with a record
		// are never counted here, whatever working hours the record has. The start day counts if
		// it qualifies, and the result is the day after the last counted one: from Monday with 2
		// and Monday to Friday working, Monday and Tuesday are counted and Wednesday is returned.
		while(tCountWorkDays<pWorkDays){
			//１）その日はの特殊な日があるかのことを調べる。
			if(findParticularRecord(tDestDateTime)==null){
				//２）普通の場合、その曜日は勤務時間が登録されているかのことを調べる
				tParticularRule=findParticularRule(tDestDateTime);
				//3）その曜日は勤務時間が登録されているだけ、カウントスタート
				if(tParticularRule!=null && tParticularRule.hasWorkingHour()){
					//4）休みはないの場合、カウントスタート
					if(!tParticularRule.getIsVacation()){
						//5）稼働日を＋１
						tCountWorkDays++;
					}
				}
			}
			//６）次の日に移す
			tCalendar.setTime(tDestDateTime);
			tCalendar.add(Calendar.DATE, 1);
			tDestDateTime = new Timestamp(tCalendar.getTimeInMillis());
		}
		
		return tDestDateTime;
		
	}
	
/**
 * 基準日付からの経過日数指定に対して、その日以降の稼動日を返す。
 * 
 * 【処理概要】
 * 　１）基準日付の時点から、期限が示す日数に達するまで稼動日をカウント
 * 　２）１）の条件に達した日付が稼動日でなければ、最初の稼動日まで日付を移し、これを返す。
 *   （期限の計算単位は日のため、時間は考慮しない）
 *   
 * @param pFromDateTime 基準日付
 * @param pAddDays 期限日数（０の場合は、返値は基準日付と同じ。負の場合は過去へ遡る）
 * @return 返却する日付
 * @throws NotFoundException 勤務規則が設定されていない日に当たった場合、または稼動日が見つからない場合
 */
public Timestamp fetchWorkDate(Timestamp pFromDateTime,int pAddDays) throws NotFoundException{

	Timestamp tDestDateTime = pFromDateTime;
	
	//既にカウントした稼働日
	int tCountedWorkDays=0;
	Calendar tCalendar=Calendar.getInstance();
	ParticularRule tParticularRule=null;

	int tMoveDays = 0;
	// tMoveDays is the absolute value. For Integer.MIN_VALUE the negation stays negative, so the
	// counting loop is skipped and only the backward search for a working day runs.
	if (pAddDays > 0) {
		tMoveDays = pAddDays;
	} else {
		tMoveDays = -pAddDays;
	}

	// The starting day itself is counted when it is a working day. Each pass moves one day even
	// after the last count, so the date ends one day past the last counted working day.
	while(tCountedWorkDays<tMoveDays){
		//１）その日はの特殊な日があるかのことを調べる。
		if(findParticularRecord(tDestDateTime)==null){
			//２）普通の場合、その曜日は勤務時間が登録されているかのことを調べる
			tParticularRule=findParticularRule(tDestDateTime);
			//3）その曜日は勤務時間が登録されているだけ、カウントスタート
			if(tParticularRule!=null && tParticularRule.hasWorkingHour()){
				//4）休みはないの場合、カウントスタート
				if(!tParticularRule.getIsVacation()){
					//5）稼働日を＋１
					tCountedWorkDays++;
				}
			}
		}

		//６）次の日に移す
		tCalendar.setTime(tDestDateTime);
		if (pAddDays > 0) {
			tCalendar.add(Calendar.DATE, 1);
		} else if (pAddDays < 0) {
			tCalendar.add(Calendar.DATE, -1);
		}
		tDestDateTime = new Timestamp(tCalendar.getTimeInMillis());
	}
	
	//期限指定＝０の場合は、基準日付が返る。
	//期限指定≠０の場合、期限日付が稼動日である必要がある。
	boolean tIsWorkDate = false;
	int tCount;	
	if (tMoveDays != 0) {
		//まず加えた日数の最終日を判定
		//1）その日はの特殊な日があるかのことを調べる。
		if (findParticularRecord(tDestDateTime) == null) {
			//2）普通の場合、その曜日は勤務時間が登録されているかのことを調べる
			tParticularRule = findParticularRule(tDestDateTime);
			//3）その曜日は勤務時間が登録されているだけ、カウントスタート
			if (tParticularRule != null && tParticularRule.hasWorkingHour()) {
				//4）休みはないの場合、カウントスタート
				if (!tParticularRule.getIsVacation()) {
					//5）稼働日であるがわかる
					tIsWorkDate = true;
				}
			}
		}
		
		//最初の稼動日まで日付を移す
		tCount = 0;
		// Steps keep going in the direction of pAddDays until a working day is found. With Monday
		// to Friday as working days, starting Friday with 1 counts Friday, moves to Saturday, then
		// Sunday and Monday, and Monday is returned. Starting Monday with 1 returns Tuesday
		// directly.
		while(!tIsWorkDate && tCount < 364){
			//６）次の日に移す
			tCalendar.setTime(tDestDateTime);
			if (pAddDays > 0) {
				tCalendar.add(Calendar.DATE, 1);
			} else if (pAddDays < 0) {
				tCalendar.add(Calendar.DATE, -1);
			}
			tCount++;
			tDestDateTime = new Timestamp(tCalendar.getTimeInMillis());
			
			//１）その日はの特殊な日があるかのことを調べる。
			if(findParticularRecord(tDestDateTime)==null){
				//２）普通の場合、その曜日は勤務時間が登録されているかのことを調べる
				tParticularRule=findParticularRule(tDestDateTime);
				//3）その曜日は勤務時間が登録されているだけ、カウントスタート
				if(tParticularRule!=null && tParticularRule.hasWorkingHour()){
					//4）休みはないの場合、カウントスタート
					if(!tParticularRule.getIsVacation()){
						//5）稼働日であるがわかる
						tIsWorkDate = true;
					}
				}
			}
			
		}
		
		// Reached when the search used all 364 steps.
		if (tCount >= 364) {
			throw new NotFoundException("The workCalendar doesn't set work day in this year.");
		}
	}
	
	return tDestDateTime;
	
}

}
