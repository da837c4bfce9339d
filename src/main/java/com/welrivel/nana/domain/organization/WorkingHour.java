package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;

import java.sql.Timestamp;

/**
 * A time-of-day span within a day. Dates and anything below the minute are erased before
 * comparing, so counted seconds are always whole minutes.
 */
public class WorkingHour extends PersistentObject{
	private Timestamp startTime;

	private Timestamp endTime;

	private int itemOrder;

	private String containerOID;

	public int getItemOrder() {
		return itemOrder;	}


	public Timestamp getEndTime() {
		return endTime;	}

	public void setContainerOID(String pNewValue) {
		containerOID = pNewValue;	}

	public Timestamp getStartTime() {
		return startTime;	}


	public void setItemOrder(int pNewValue) {
		itemOrder = pNewValue;	}

	public void setStartTime(Timestamp pNewValue) {
		startTime = pNewValue;	}

	public void setEndTime(Timestamp pNewValue) {
		endTime = pNewValue;	}

	public String getContainerOID() {
		return containerOID;	}

	/**
	 * WorkingHour内から、渡されたFromTimeとToTimeまでの時間を秒数で返す。
	 * 
	 * @param pFromTime 作業開始時間（nullの場合は定義された開始時刻から）
	 * @param pToTime 作業終了時間（nullの場合は定義された終了時刻まで）
	 * @return 稼動時間（単位は秒）。
	 */
	public long countWorkingTime(Timestamp pFromTime,Timestamp pToTime){
		
		//1,日付と秒単位以下の時刻を消す。
		DateTimeUtil tDateTimeUtil=new DateTimeUtil();
		Timestamp tFromTime=tDateTimeUtil.eraseDateAndSecond(pFromTime);
		Timestamp tToTime=tDateTimeUtil.eraseDateAndSecond(pToTime);

		// Order is checked only when both bounds are given. A single given bound is clipped
		// against the defined span instead.
		if(pFromTime!=null && pToTime!=null){
			//2,Check
			//2a,tFromTime is after ToTime.It is illegal.=>「もし」start timeはend timeの「後」にあったら、illegal
			if(tFromTime.after(tToTime)){
	       		throw new IllegalArgumentException("Param 'FromTime' is after ToTime.It is illegal.");
	        }
			//2b,tFromTime equals ToTime.No time is available.
			//=>とFromTime TimeはToTime時刻と「同じ」状態の場合、必ず0秒を戻す。
			if(tFromTime.compareTo(tToTime)==0){
				return 0;
			}
		}
		//3,Erase date and second.=>定義された時刻の秒単位以下データと日付を消す。
		Timestamp tDefFromTime=tDateTimeUtil.eraseDateAndSecond(this.getStartTime());
		Timestamp tDefEndTime=tDateTimeUtil.eraseDateAndSecond(this.getEndTime());
		//4,Check
		//4a,Definition tFromTime is after tEndTime.It is illegal.=>定義されたstart timeは、end timeより後にあるか、illegal!
		if(tDefFromTime.after(tDefEndTime)){
       		throw new IllegalArgumentException("Definition 'StartTime' is after EndTime."+
  					"Please redefinition this WorkingHour."+
       				 "WorkingHour OID = "+this.getOID());
        }
		//4b,Definition tFromTime equals tEndTime.No time is available.
		if(tDefFromTime.compareTo(tDefEndTime)==0){
			return 0;
		}
		//5,Do countTime
		long tRtn=0;//Return value.=>Will be in seconds.
		//5a, pFromTime==null
		if(pFromTime==null){
			//5b, pToTime==null.=>the whole defined time.
			if(pToTime==null) {
				// For example, 09:00 to 12:00 gives 10800 seconds.
				tRtn=(tDefEndTime.getTime()-tDefFromTime.getTime())/1000;
			//5c, pToTime!=null.=>from the defined start time up to tToTime.
			}else{
				// For a defined span of 09:00 to 12:00, a to time of 08:00 gives 0, 10:30 gives
				// 5400, and 13:00 gives 10800.
				if(tDefFromTime.before(tToTime)){//tDefFromTimeがtToTimeより前にあるか。
					if(tToTime.before(tDefEndTime)){//tToTimeがtDefEndTimeより前にあるか
						tRtn=(tToTime.getTime()-tDefFromTime.getTime())/1000;//Result as seconds
					}else{
						tRtn=(tDefEndTime.getTime()-tDefFromTime.getTime())/1000;//Result as seconds
					}
				}
			}
		}else{
			//5d,pFromTime!=null;pToTime==null
			if(pToTime==null){
				// A from time at or after the defined end gives 0.
				if(tDefEndTime.after(tFromTime)){
					if(tFromTime.after(tDefFromTime)){
						tRtn=(tDefEndTime.getTime()-tFromTime.getTime())/1000;//Result as seconds
					}else if(!tFromTime.after(tDefFromTime)){
						tRtn=(tDefEndTime.getTime()-tDefFromTime.getTime())/1000;//Result as seconds
					}
				}
			//5e,pFromTime!=null;pToTime!=null
			}else{
				// Counts the overlap of the two spans: 09:00 to 12:00 with 10:30 to 13:00 gives
				// 10:30 to 12:00, 5400 seconds.
				if(tDefEndTime.after(tFromTime)&&tDefFromTime.before(tToTime)){
					//clamp the start to tFromTime
					if(tDefFromTime.before(tFromTime)){
						tDefFromTime=tFromTime;
					}
					//clamp the end to tToTime
					if(tDefEndTime.after(tToTime)){
						tDefEndTime=tToTime;
					}
					tRtn=(tDefEndTime.getTime()-tDefFromTime.getTime())/1000;//Result as seconds
				}
			}
		}
		
		return tRtn;
	}

}
