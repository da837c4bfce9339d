/*
 * Builds and queries a tree of schema comparison results for relational tables and their columns.
 * A report whose target is a table holds validation records labelled COLUMN for columns to add,
 * drop or leave unmodifiable, plus nested reports for whole tables or single columns. A report
 * whose target is a column holds one record per differing attribute (type, precision, scale,
 * nullability). The add and mark methods fill the tree while a check runs; the fetch methods then
 * walk it, recursing into nested reports unless asked for a shallow result, and group columns by
 * table using the exception code (SPARE_FEATURE for add, LACK_FEATURE for drop) or the
 * UNRECOVERABLE status. isNew and the text output read the finished tree, so they are only
 * meaningful once the whole check has been done.
 */
package com.welrivel.nana.domain.dmm.report;

import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <B>说明：</B>数据库结构检查报告。
 *	<ol>
 *  记录需要创建或删除的表，需要增加、删除、修改的列，以及不可修改的列。
 *	</ol>
 *
 */
public class SchemaCheckReport<T extends Serializable> extends ObjectCheckReport<T> implements IStringDisplay {

	/** 
	 * 特别的报告常量：不需要检查
	 */
	public static final SchemaCheckReport NO_NEED_TO_GENERATE_SCHEMA = new SchemaCheckReport<>("NO Need TO CHECK", RecoverStatusType.RECOVERED);

	/** 
	 * 特别的报告常量：没有可检查的内容
	 */
	public static final SchemaCheckReport NOTHING_TO_CHECK_REPORT = new SchemaCheckReport<>("NOTHING TO CHECK", RecoverStatusType.UNRECOVERABLE);

	/** LOG */
	private static final NaNaLog log = NaNaLogFactory.getLog( SchemaCheckReport.class );
	private static final long serialVersionUID = 1L;
	/** Column */
	private String COLUMN = "COLUMN";

	/**
	 * 构造
	 */
	public SchemaCheckReport(final T pTarget) throws QIllegalArgumentException {
		super(pTarget);
	}

	/**
	 * 以指定的恢复状态构造
	 */
	private SchemaCheckReport(final T pTarget, RecoverStatusType pStatus) {
		// Within this class only the two constant reports call this constructor, giving them a
		// fixed recover status at creation.
		super(pTarget, pStatus);
	}

	/**
	 * 1、本报告是表的报告
	 * 2、要增加的列以验证记录暂存：(COLUMN, DM_DAO_SPARE_FEATURE, 期望值为该列)
	 */
	public void addColumnToAdd(IColMetaData pColMetaDataToAdd) {
		if(pColMetaDataToAdd != null) {
			// Expected value is the column and actual value is null; fetchColumnsByCodeAndStatus
			// relies on this shape and keys the column with a null partner. A null argument is
			// ignored without any record.
			super.addValidateRecord(COLUMN, DomainExceptionCode.DM_DAO_SPARE_FEATURE, pColMetaDataToAdd, null, RecoverStatusType.RECOVERED);
		}
	}

	/**
	 * 1、本报告是表的报告
	 * 2、要删除的列以验证记录暂存：(COLUMN, DM_DAO_LACK_FEATURE, 实际值为该列)
	 */
	public void addColumnToDrop(IColMetaData pColMetaDataToDrop) {
		if(pColMetaDataToDrop != null) {
			// The column goes into the actual value this time, so fetchColumnsByCodeAndStatus
			// reaches its third branch and keys on the actual column, and removeColumnToDrop
			// searches the actual value.
			super.addValidateRecord(COLUMN, DomainExceptionCode.DM_DAO_LACK_FEATURE, null, pColMetaDataToDrop, RecoverStatusType.RECOVERED);
		}
	}

	/**
	 * 加入一个标记为需要创建的表的子报告
	 */
	public void addTableToCreate(IRDBSchema pSchema) {
		if(pSchema != null) {
			// The nested report targets the table, and markToAdd sets its code to SPARE_FEATURE,
			// which is the code fetchTablesNeedToCreate and fetchTableReportsNeedToCreate search
			// the tree for.
			final SchemaCheckReport<IRDBSchema> tSubReport = 
					new SchemaCheckReport<>(pSchema);
			tSubReport.markToAdd();
			super.addContainedObjRecord(tSubReport);
		}
	}

	/**
	 * 加入一个标记为需要删除的表的子报告
	 */
	public void addTableToDrop(IRDBSchema pSchema) {
		if(pSchema != null) {
			final SchemaCheckReport<IRDBSchema> tSubReport = new SchemaCheckReport<>(pSchema);
			// markToDrop sets LACK_FEATURE, the code fetchTablesNeedToDrop and
			// fetchTableReportsNeedToDrop look for.
			tSubReport.markToDrop();
			super.addContainedObjRecord(tSubReport);
		}
	}

	/**
	 * 表中不可修改的列
	 * 1、本报告是表的报告
	 * 2、以不可恢复的验证记录暂存：(COLUMN, pExCode, 期望值为目标列, 实际值为原列)
	 */
	public void addUnmodifiableColumn(IColMetaData pToColMetaData, IColMetaData pFormColMetaData, final AbsExceptionCode pExCode) {
		// Both columns are required; if either is null nothing is recorded and the caller gets no
		// signal.
		if(pFormColMetaData != null && pToColMetaData != null) {
			// Having a column in both expected and actual values is what makes
			// fetchColumnsUnmodifiableShallow and removeColumnUnmodifiable recognise the record;
			// the UNRECOVERABLE status lets fetchColumnsUnmodifiableRecursive find it without a
			// code.
			super.addValidateRecord(COLUMN, pExCode, pToColMetaData, pFormColMetaData, RecoverStatusType.UNRECOVERABLE);
		}
	}

	/**
	 * 检查列的类型是否和报告目标一致，不一致时加入记录并返回 false；参数为空时返回 false
	 */
	public boolean checkDataType(final IColMetaData pColToCheck) {
		// A null column is reported as a mismatch but leaves no record behind.
		if(pColToCheck == null) {
			return false;
		}
		boolean isOK = true;
		// On a report whose target is not a column (for example a table report) no comparison is
		// made and true is returned.
		if(this.getTarget() instanceof IColMetaData) {
			String tTypeName1 = ((IColMetaData) this.getTarget()).getColumnTypeName();
			final String tTypeName2 = pColToCheck.getColumnTypeName();
			int tResult = StaticHelper.compareString(tTypeName1, tTypeName2);
			if(tResult != 0) {
				// The label "type" is one of the four labels mergeColRecord copies actual values
				// for; expected is this report's column type, actual the checked one.
				super.addValidateRecord("type", DomainExceptionCode.DM_DAO_DIFFERENT_FEATURE, 
						tTypeName1, tTypeName2, RecoverStatusType.RECOVERED);
				isOK = false;
			}
		}
		return isOK;
	}

	/**
	 * 与报告目标表的数据库类型比对 pDbTypeToCheck，如果不同比对失败
	 */
	public boolean checkDbType(final DmmDbType pDbTypeToCheck) {
		if(pDbTypeToCheck == null) {
			return false;
		}
		boolean isOK = true;
		// Only table reports compare database types; any other target returns true.
		if(this.getTarget() instanceof IRDBSchema) {
			final IRDBSchema tSchema1 = (IRDBSchema)this.getTarget();
			// 任一个没有指定数据库类型，视为不一致
			if(tSchema1.getDBType() == null || pDbTypeToCheck == null) {
				// Database type differences are stored as UNRECOVERABLE, unlike the column
				// attribute checks, which store RECOVERED.
				super.addValidateRecord("DataBase Type", DomainExceptionCode.DM_DAO_DIFFERENT_FEATURE, 
						tSchema1.getDBType(), pDbTypeToCheck, RecoverStatusType.UNRECOVERABLE);
				isOK = false;
			} else {
				// Enum equality is mapped to 0 or 1 so the same non-zero test as the other checks
				// can follow.
				int tResult = tSchema1.getDBType().equals(pDbTypeToCheck) ? 0:1;
				if(tResult != 0) {
					super.addValidateRecord("DataBase Type", DomainExceptionCode.DM_DAO_DIFFERENT_FEATURE, 
							tSchema1.getDBType(), pDbTypeToCheck, RecoverStatusType.UNRECOVERABLE);
					isOK = false;
				}
			}
		}
		return isOK;
	}

	/**
	 * 检查列的长度是否和报告目标一致，不一致时加入记录；参数为空时返回 false
	 */
	public boolean checkLength(IColMetaData pColToCheck) {
		if(pColToCheck == null) {
			return false;
		}
		boolean isOK = true;
		if(this.getTarget() instanceof IColMetaData) {
			// Precision values are compared as ints; a difference is stored under "Precision", a
			// label mergeColRecord recognises.
			int tLen1 = ((IColMetaData)this.getTarget()).getPrecision();
			final int tLen2 = pColToCheck.getPrecision();
			final int tResult = StaticHelper.compareInt(tLen1, tLen2);
			if(tResult != 0) {
				super.addValidateRecord("Precision", DomainExceptionCode.DM_DAO_DIFFERENT_FEATURE, 
						tLen1, tLen2, RecoverStatusType.RECOVERED);
			}
		}
		return isOK;
	}

	/**
	 * 检查是否可为NULL，不一致时加入记录并返回 false
	 */
	public boolean checkNullable(IColMetaData pColToCheck) {
		if(pColToCheck == null) {
			return false;
		}
		boolean isOK = true;
		if(this.getTarget() instanceof IColMetaData) {
			// Nullability is an int here; toString below treats the value 1 as nullable.
			int tNullable1 = ((IColMetaData) this.getTarget()).isNullable();
			final int tNullable2 = pColToCheck.isNullable();
			int tResult = StaticHelper.compareInt(tNullable1, tNullable2);
			if(tResult != 0) {
				// Stored as RECOVERED, so a nullability change counts as something an alter can
				// apply.
				super.addValidateRecord("Nullable", 
						DomainExceptionCode.DM_DAO_DIFFERENT_FEATURE, tNullable1, tNullable2, RecoverStatusType.RECOVERED);
				isOK = false;
			}
		}
		return isOK;
	}

	/**
	 * 检查列的小数位数是否和报告目标一致，不一致时加入记录；参数为空时返回 false
	 */
	public boolean checkScale(IColMetaData pColToCheck) {
		if(pColToCheck == null) {
			return false;
		}
		boolean isOK = true;
		if(this.getTarget() instanceof IColMetaData) {
			// Scale comparison mirrors the precision check and stores its difference under
			// "Scale".
			int tScale1 = ((IColMetaData)this.getTarget()).getScale();
			final int tSCale2 = pColToCheck.getScale();
			final int tResult = StaticHelper.compareInt(tScale1, tSCale2);
			if(tResult != 0) {
				super.addValidateRecord("Scale", DomainExceptionCode.DM_DAO_DIFFERENT_FEATURE, 
						tScale1, tSCale2, RecoverStatusType.RECOVERED);
			}
		}
		return isOK;
	}

	/**
	 * 进行表名比较，如果表名字不同则标记为需要新建
	 */
	public boolean checkTableName(final IRDBSchema pSchemaToCheck) {
		if(pSchemaToCheck == null) {
			return false;
		}
		boolean isOK = true;
		String tThisTableName = null;
		if(this.getTarget() instanceof IRDBSchema) {
			// Table names are compared through StaticHelper.compareString; any non-zero result
			// means the tables differ.
			tThisTableName = ((IRDBSchema)this.getTarget()).getTableName();
			int tResult = StaticHelper.compareString(tThisTableName, pSchemaToCheck.getTableName());
			if( tResult != 0 ) {
				// all column should added, if table name was different
				this.markToAdd();
				isOK = false;
			}
		}
		return isOK;
	}

	/**
	 * 递归取得各表需要增加的列
	 */
	public Map<IRDBSchema, List<IColMetaData>> fetchColumnsNeedToAddRecursive() {
		// Code SPARE_FEATURE with no status filter, not shallow: collects add records from this
		// table and every nested table report, then drops the null partners by keeping only the
		// keys.
		final Map<IRDBSchema, Map<IColMetaData, IColMetaData>> tMap =
				this.fetchColumnsByCodeAndStatus(DomainExceptionCode.DM_DAO_SPARE_FEATURE, null, false);
		return this.toKeyMap(tMap);
	}

	/**
	 * 仅取得本表需要增加的列，本报告必须是表级别
	 */
	public List<IColMetaData> fetchColumnsNeedToAddShallow() {
		 // Shallow skips nested reports, so the map holds at most this table, and the helper takes
		 // its keys.
		 final Map<IRDBSchema, Map<IColMetaData, IColMetaData>> tMap =
				 this.fetchColumnsByCodeAndStatus(DomainExceptionCode.DM_DAO_SPARE_FEATURE, null, true);
		 return this.toKeyListForShallow(tMap);
	}

	/**
	 * 递归取得各表需要修改的列
	 * 返回是:map(table, map(column, 该列的检查报告))
	 */
	public Map<IRDBSchema, Map<IColMetaData, SchemaCheckReport<IColMetaData>>> fetchColumnsNeedToAlterRecursive() {
		 return this.fetchColumnsNeedToAlter(false);
	}

	/**
	 * 仅取得本表需要修改的列，本报告必须是表级别
	 * 返回是:map(column, 该列的检查报告)
	 */
	public Map<IColMetaData, SchemaCheckReport<IColMetaData>> fetchColumnsNeedToAlterShallow() {
		 // Only column-level nested reports of this table are gathered, so the map has zero or one
		 // entry.
		 final Map<IRDBSchema, Map<IColMetaData, SchemaCheckReport<IColMetaData>>> tMap =
				 this.fetchColumnsNeedToAlter(true);
		 Map<IColMetaData, SchemaCheckReport<IColMetaData>> tResult = null;
		 if(tMap.size() > 0) {
			 // The single entry is this table's column map.
			 tResult = tMap.values().iterator().next();
		 } else {
			 // The empty map is immutable, so callers must not add to the result.
			 tResult = Collections.emptyMap();
		 }
		return tResult;
	}

	/**
	 * 递归取得各表需要删除的列
	 */
	public Map<IRDBSchema, List<IColMetaData>> fetchColumnsNeedToRemoveRecursive() {
		final Map<IRDBSchema, Map<IColMetaData, IColMetaData>> tMap =
			 this.fetchColumnsByCodeAndStatus(DomainExceptionCode.DM_DAO_LACK_FEATURE, null, false);
		return this.toKeyMap(tMap);
	}

	/**
	 * 仅取得本表需要删除的列，本报告必须是表级别
	 */
	public List<IColMetaData> fetchColumnsNeedToRemoveShallow() {
		final Map<IRDBSchema, Map<IColMetaData, IColMetaData>> tMap =
				 this.fetchColumnsByCodeAndStatus(DomainExceptionCode.DM_DAO_LACK_FEATURE, null, true);
		return this.toKeyListForShallow(tMap);
	}

	/**
	 * 递归取得所有不可修改的列：map(table, map(目标列, 原列))
	 */
	public Map<IRDBSchema, Map<IColMetaData, IColMetaData>> fetchColumnsUnmodifiableRecursive() {
		// Status filter only: every COLUMN record with UNRECOVERABLE status qualifies, and records
		// with both columns give a map of target column to source column.
		return this.fetchColumnsByCodeAndStatus(null, RecoverStatusType.UNRECOVERABLE, false);
	}

	/**
	 * 仅取得本表不可修改列的记录
	 */
	public List<ICheckRecord> fetchColumnsUnmodifiableShallow() {
		// Returns the raw records rather than columns; a non-table report yields an immutable
		// empty list.
		if(this.getTarget() instanceof IRDBSchema) {
			List<ICheckRecord> tResult = new ArrayList<ICheckRecord>();
			for(ICheckRecord tRec: this.getRecords()) {
				// Matches the shape written by addUnmodifiableColumn: COLUMN label, UNRECOVERABLE
				// status, a column on both sides.
				if(COLUMN.equals(tRec.getTarget()) && RecoverStatusType.UNRECOVERABLE.equals(tRec.getStatus())
						&& (tRec.getExpectedValue() instanceof IColMetaData)
						&& (tRec.getActualValue() instanceof IColMetaData)) {
					tResult.add(tRec);
				}
			}
			return tResult;
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * 递归取得需要修改的表的报告
	 */
	public List<SchemaCheckReport<IRDBSchema>> fetchTableReportsNeedToAlter() {
		// LISTED_DETAIL is the code set by markAsNormal; fetchReportByCode only keeps such table
		// reports that found errors.
		return this.fetchReportByCode(DomainExceptionCode.DM_RPT_LISTED_DETAIL);
	}

	/**
	 * 递归取得需要创建的表的报告
	 */
	public List<SchemaCheckReport<IRDBSchema>> fetchTableReportsNeedToCreate() {
		return this.fetchReportByCode(DomainExceptionCode.DM_DAO_SPARE_FEATURE);
	}

	/**
	 * 递归取得需要删除的表的报告
	 */
	public List<SchemaCheckReport<IRDBSchema>> fetchTableReportsNeedToDrop() {
		return this.fetchReportByCode(DomainExceptionCode.DM_DAO_LACK_FEATURE);
	}

	/**
	 * 递归取得需要创建的表
	 */
	public List<IRDBSchema> fetchTablesNeedToCreate() {
		return this.fetchTableByCode(DomainExceptionCode.DM_DAO_SPARE_FEATURE);
	}

	/**
	 * 递归取得需要删除的表
	 */
	public List<IRDBSchema> fetchTablesNeedToDrop() {
		return this.fetchTableByCode(DomainExceptionCode.DM_DAO_LACK_FEATURE);
	}

	/**
	 * 下一层级缩进的空格数
	 */
	@Override
	public int getNextLevelSpaceCount() {
		// Each nested level in the text output is indented three spaces more than its parent.
		return 3;
	}

	/**
	 * schema的内容是否可以安全的产生alter的指令
	 */
	public boolean isAbleToAlter() {
		// Passing the parent's check is treated as permission to generate alter statements.
		return this.isPassed();
	}

	/**
	 * 是不是列的报告
	 */
	public boolean isColumn() {
		return this.getTarget() instanceof IColMetaData;
	}

	/**
	 * 是否完全相等（没有发现错误）
	 */
	public boolean isEqual() {
		// Any error found anywhere in this report counts as a difference; zero errors means equal.
		return this.getTotalErrorFound() <= 0;
	}

	/**
	 * 必须在整个 check 后调用：判定是否是全新的结构
	 * 没有要增加或修改的列，有要创建的表，且没有错误
	 */
	public boolean isNew() {
		// Every call walks the tree three times. Example: a tree whose only change is one table
		// marked to create, with no errors, gives size 0, one table, zero errors, so true; one
		// column to add anywhere makes it false.
		int tSize = this.fetchColumnsNeedToAddRecursive().size() 
				+ this.fetchColumnsNeedToAlterRecursive().size();
		return tSize <= 0 
				// 必须有创建
				&& this.fetchTablesNeedToCreate().size() > 0
				// 确保没有错误，比如数据类型
				&& this.getTotalErrorFound() <= 0;
	}

	/**
	 * 是不是表的报告
	 */
	public boolean isTable() {
		return this.getTarget() instanceof IRDBSchema;
	}

	/**
	 * 将本记录标记为：见详细记录
	 */
	public void markAsNormal() {
		// Sets both the code and status so fetchTableReportsNeedToAlter can find this report.
		this.setExceptionCode(DomainExceptionCode.DM_RPT_LISTED_DETAIL);
		this.setRecoverStatusType(RecoverStatusType.SEE_LISTED_DETAIL);
	}

	/**
	 * 将本记录标记为：需要增加
	 */
	public void markToAdd() {
		// Code and status are changed together; the code is what the create lookups test for.
		this.setExceptionCode(DomainExceptionCode.DM_DAO_SPARE_FEATURE);
		this.setRecoverStatusType(RecoverStatusType.RECOVERED);
	}

	/**
	 * 将本记录标记为：需要删除
	 */
	public void markToDrop() {
		this.setExceptionCode(DomainExceptionCode.DM_DAO_LACK_FEATURE);
		this.setRecoverStatusType(RecoverStatusType.RECOVERED);
	}

	/**
	 * 将传入列报告中的实际值合并到本报告中同一目标的验证记录，返回是否找到相同目标的记录
	 */
	public boolean mergeColRecord(SchemaCheckReport<IColMetaData> pReportToCheck) throws QIllegalArgumentException {
		if(pReportToCheck == null) {
			return false;
		}
		boolean isExist = false;
		// Only a column report can merge; a table report always returns false.
		if(this.getTarget() instanceof IColMetaData) {
			// Each incoming record is compared against every validation record of this report by
			// label, so the cost grows with the product of both record counts.
			for(ICheckRecord tRcd: pReportToCheck.getRecords()) {
				for(ICheckRecord tThisRcd : this.getRecords()) {
					if(tThisRcd instanceof ValidateRecord) {
						// 1、验证记录
						if(tThisRcd.getTarget().equals(tRcd.getTarget())) {
							// A matching label sets the flag even if it is not one of the four
							// labels handled below, in which case nothing is copied.
							isExist = true;
							// Only the actual value is overwritten; this report's expected value
							// and status stay as they were.
							if("type".equals(tThisRcd.getTarget())) {
								((ValidateRecord)tThisRcd).setActualValue(tRcd.getActualValue());
							} else if("Precision".equals(tThisRcd.getTarget())) {
								((ValidateRecord)tThisRcd).setActualValue(tRcd.getActualValue());
							} else if("Scale".equals(tThisRcd.getTarget())) {
								((ValidateRecord)tThisRcd).setActualValue(tRcd.getActualValue());
							} else if("Nullable".equals(tThisRcd.getTarget())) {
								((ValidateRecord)tThisRcd).setActualValue(tRcd.getActualValue());
							}
						}
					}
				}
			}
		}
		return isExist;
	}

	/**
	 * 从本表报告中移除同名列的增加记录
	 */
	public boolean removeColumnToAdd(IColMetaData pColToRemoveFromRecord) {
		// Only table reports hold column records; a null column or a non-table report returns
		// false without searching.
		if(pColToRemoveFromRecord != null && this.getTarget() instanceof IRDBSchema) {
			ICheckRecord tFound = null;
			if(log.isDebugEnabled()) {
				log.debug(" before removeColumnToAdd size:" + this.getRecords().size());
			}
			for(final ICheckRecord tRcd : this.getRecords()) {
				// Columns match by name with equals, so the comparison is case-sensitive; the
				// RECOVERED test keeps unmodifiable records, which also carry an expected column,
				// out of the match.
				if(COLUMN.equals(tRcd.getTarget())
						&& (tRcd.getExpectedValue() instanceof IColMetaData)
						&& ((IColMetaData)tRcd.getExpectedValue())
							.getColumnName().equals(pColToRemoveFromRecord.getColumnName())
						&& RecoverStatusType.RECOVERED.equals(tRcd.getStatus())) {
					tFound = tRcd;
					if(log.isDebugEnabled()) {
						log.debug("found a matched for removeColumnToAdd" + tFound);
					}
					// Only the first matching record is removed, even if the same column was added
					// twice.
					break;
				}
			}
			if(tFound != null) {
				// Removal waits until after the loop so the record list is not changed while it is
				// being iterated.
				this.removeRecord(tFound);
				if(log.isDebugEnabled()) {
					log.debug(" after removeColumnToAdd size:" + this.getRecords().size());
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 从本表报告中移除同名列的删除记录
	 */
	public boolean removeColumnToDrop(IColMetaData pColToRemoveFromRecord) {
		if(pColToRemoveFromRecord != null && this.getTarget() instanceof IRDBSchema) {
			ICheckRecord tFound = null;
			if(log.isDebugEnabled()) {
				log.debug(" before removeColumnToDrop size:" + this.getRecords().size());
			}
			for(final ICheckRecord tRcd : this.getRecords()) {
				// Drop records carry the column in the actual value, so the name is taken from
				// there.
				if(COLUMN.equals(tRcd.getTarget())
						&& (tRcd.getActualValue() instanceof IColMetaData)
						&& ((IColMetaData)tRcd.getActualValue())
							.getColumnName().equals(pColToRemoveFromRecord.getColumnName())
						&& RecoverStatusType.RECOVERED.equals(tRcd.getStatus())) {
					tFound = tRcd;
					if(log.isDebugEnabled()) {
						log.debug("found a matched for removeColumnToDrop" + tFound);
					}
					break;
				}
			}
			if(tFound != null) {
				this.removeRecord(tFound);
				if(log.isDebugEnabled()) {
					log.debug(" after removeColumnToDrop size:" + this.getRecords().size());
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 从本表报告中移除同名列的不可修改记录
	 */
	public boolean removeColumnUnmodifiable(IColMetaData pColToRemoveFromRecord) {
		if(pColToRemoveFromRecord != null && this.getTarget() instanceof IRDBSchema) {
			ICheckRecord tFound = null;
			if(log.isDebugEnabled()) {
				log.debug(" before removeColumnUnmodifiable size:" + this.getRecords().size());
			}
			for(final ICheckRecord tRcd : this.getRecords()) {
				// Both the source and the target column must carry the argument's name, so a
				// record pairing differently named columns is never removed here.
				if(COLUMN.equals(tRcd.getTarget())
						&& (tRcd.getActualValue() instanceof IColMetaData)
						&& ((IColMetaData)tRcd.getActualValue()).getColumnName().equals(pColToRemoveFromRecord.getColumnName())
						&& (tRcd.getExpectedValue() instanceof IColMetaData)
						&& ((IColMetaData)tRcd.getExpectedValue()).getColumnName().equals(pColToRemoveFromRecord.getColumnName())
						&& RecoverStatusType.UNRECOVERABLE.equals(tRcd.getStatus())) {
					tFound = tRcd;
					if(log.isDebugEnabled()) {
						log.debug("found a matched for removeColumnUnmodifiable" + tFound);
					}
					break;
				}
			}
			if(tFound != null) {
				this.removeRecord(tFound);
				if(log.isDebugEnabled()) {
					log.debug(" after removeColumnUnmodifiable size:" + this.getRecords().size());
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 以指定的换行符输出详细报告
	 */
	@Override
	public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp) {
		return this.toStringDetailInner(pPrefixSpaceSize, pLineWarp);
	}

	/**
	 * @param pPrefixSpaceSize：每行前面缩进的空格数
	 */
	@Override
	public StringBuilder toStringDetail(int pPrefixSpaceSize) {
		// Uses the platform line separator from StaticHelper.
		return this.toStringDetailInner(pPrefixSpaceSize, StaticHelper.SYS_LINE_SEPARATOR);
	}

	/**
	 * @param pPrefixSpaceSize：每行前面缩进的空格数
	 */
	private StringBuilder toStringDetailInner(int pPrefixSpaceSize, String pLineSep) {
		// The same indent string prefixes every line of this report.
		final StringBuilder tIden = this.getIndent(pPrefixSpaceSize);
		final String lineSep = pLineSep;
		StringBuilder tBuilder = new StringBuilder(tIden).append(this.getClass().getSimpleName());
		tBuilder.append(tIden).append(" Target: ")
				.append(this.getTarget()).append(lineSep);
		tBuilder.append(tIden).append("------SUMMARY:").append(lineSep);
		// isNew and the fetch calls below each walk the full tree, so building this text costs
		// several traversals.
		tBuilder.append(tIden).append("  Totally New Schema:")
				.append(this.isNew()).append(lineSep);
		tBuilder.append(tIden).append("     Complete Equals:")
				.append(this.isEqual()).append(lineSep);
		tBuilder.append(tIden).append("   Alterable Records:")
				.append(this.getTotalErrorRecovered()).append(lineSep);
		tBuilder.append(tIden).append(" UnAlterable Records:")
				.append(this.getTotalErrorUnrecoverable()).append(lineSep);
		// 要建立的表
		List<IRDBSchema> tTableToCreate = this.fetchTablesNeedToCreate();
		if(tTableToCreate.size() > 0) {
			tBuilder.append(tIden).append("------Tables to Create------")
					.append(lineSep);
			for(final IRDBSchema tSchema : tTableToCreate) {
				tBuilder.append(tIden).append(' ').append(tSchema.getTableName()).append(lineSep);
			}
		}
		// 要移除的表
		List<IRDBSchema> tTableToDrop = this.fetchTablesNeedToDrop();
		if(tTableToDrop.size() > 0) {
			tBuilder.append(tIden).append("------Tables to Drop------")
					.append(lineSep);
			for(final IRDBSchema tSchema : tTableToDrop) {
				tBuilder.append(tIden).append(' ').append(tSchema.getTableName()).append(lineSep);
			}
		}
		// 要添加的列
		Map<IRDBSchema, List<IColMetaData>> tColsToAdd = this.fetchColumnsNeedToAddRecursive();
		if(tColsToAdd.size() > 0) {
			tBuilder.append(tIden).append("------Columns to Add------")
					.append(lineSep);
			for(final IRDBSchema tSchema : tColsToAdd.keySet()) {
				tBuilder.append(tIden).append(" Table:").append(tSchema.getTableName()).append(lineSep);
				final List<IColMetaData> tCols = tColsToAdd.get(tSchema);
				for(IColMetaData tCol : tCols) {
					tBuilder.append(tIden).append("   ").append(this.toString(tCol)).append(lineSep);
				}
			}
		}
		// 所有要移除的列
		Map<IRDBSchema, List<IColMetaData>> tColsToRemove = this.fetchColumnsNeedToRemoveRecursive();
		if(tColsToRemove.size() > 0) {
			tBuilder.append(tIden).append("------Columns to Remove------")
					.append(lineSep);
			for(final IRDBSchema tSchema: tColsToRemove.keySet()) {
				tBuilder.append(tIden).append(" Table:").append(tSchema.getTableName()).append(lineSep);
				final List<IColMetaData> tCols = tColsToRemove.get(tSchema);
				for(IColMetaData tCol : tCols) {
					tBuilder.append(tIden).append("   ").append(this.toString(tCol)).append(lineSep);
				}
			}
		}
		// Every column-level nested report becomes an alter entry, listed with its per-attribute
		// records.
		Map<IRDBSchema, Map<IColMetaData, SchemaCheckReport<IColMetaData>>> tColsToAlter = this.fetchColumnsNeedToAlter(false);
		if(tColsToAlter.size() > 0) {
			tBuilder.append(tIden).append("------Columns to Alter------")
					.append(lineSep);
			for(IRDBSchema tSchema: tColsToAlter.keySet()) {
				tBuilder.append(tIden)
						.append(" Table:").append(tSchema.getTableName()).append(lineSep);
				final Map<IColMetaData, SchemaCheckReport<IColMetaData>> tCols = tColsToAlter.get(tSchema);
				for(final IColMetaData tCol : tCols.keySet()) {
					tBuilder.append(tIden).append("   ")
							.append(this.toString(tCol)).append(lineSep);
					// 加入更详细的资讯，让外界很容易的知道改变的什么东西，Expected/Actual不一样
					final SchemaCheckReport<IColMetaData> tReport = tCols.get(tCol);
					// Each attribute record prints as label, then expected and actual values
					// separated by a slash, e.g. Precision:Expected/Actual=20/10.
					for(ICheckRecord tRec: tReport.getRecords()) {
						tBuilder.append(tIden).append("      ").append(tRec.getTarget()).append(':').append("Expected/Actual=")
								.append(tRec.getExpectedValue()).append('/').append(tRec.getActualValue()).append(lineSep);
					}
				}
			}
		}
		// Unmodifiable pairs print the source column first, then the target column, followed by a
		// blank line.
		Map<IRDBSchema, Map<IColMetaData, IColMetaData>> tColsUnable = this.fetchColumnsUnmodifiableRecursive();
		if(tColsUnable.size() > 0) {
			tBuilder.append(tIden).append("------Columns unmodifiable------")
					.append(lineSep);
			for(final IRDBSchema tSchema : tColsUnable.keySet()) {
				tBuilder.append(tIden).append(" Table:").append(tSchema.getTableName()).append(lineSep);
				final Map<IColMetaData, IColMetaData> tCols = tColsUnable.get(tSchema);
				for(IColMetaData tToCol: tCols.keySet()) {
					IColMetaData tFromCol = tCols.get(tToCol);
					tBuilder.append(tIden).append("      -from-").append(lineSep)
							.append(tIden).append("      ").append(tFromCol).append(lineSep);
					tBuilder.append(tIden).append("      - to -").append(lineSep)
							.append(tIden).append("      ").append(tToCol).append(lineSep).append(lineSep);
				}
			}
		}
		return tBuilder;
	}

	/**
	 * 显示报告的简单描述
	 */
	@Override
	public StringBuilder toStringSimple() {
		// The short form ignores indentation and always uses the platform separator.
		final String lineSep = StaticHelper.SYS_LINE_SEPARATOR;
		final StringBuilder tBuilder = new StringBuilder( this.getClass().getSimpleName() );
		tBuilder.append(" of ").append(this.getTarget()).append(lineSep);
		// Needs an alter whenever any error was found.
		tBuilder.append("Need  to  Alter:").append(!this.isEqual()).append(lineSep);
		tBuilder.append("Able  to  Alter:").append(this.isAbleToAlter()).append(lineSep);
		tBuilder.append("Alterable Count:").append(this.getTotalErrorRecovered()).append(lineSep);
		return tBuilder;
	}

	/**
	 * 获取子项目前打印的空白，return StringBuilder
	 */
	protected StringBuilder getIndent(int pIndentSize) {
		// Zero or a negative size gives an empty indent.
		final StringBuilder tPre = new StringBuilder();
		for(int j = 0; j<pIndentSize; j++) {
			tPre.append(" ");
		}
		return tPre;
	}

	/**
	 * 取得各表中 exCode 或 statusType 符合的列记录：map(table, map(期望列或实际列, 实际列或 null))，两个条件可为空
	 */
	private Map<IRDBSchema, Map<IColMetaData, IColMetaData>> fetchColumnsByCodeAndStatus(DomainExceptionCode pExCode, 
			RecoverStatusType pStatusType, boolean isShallow) {
		// Only table reports hold column records; any other target returns an immutable empty map.
		if(this.getTarget() instanceof IRDBSchema) {
			final Map<IRDBSchema, Map<IColMetaData, IColMetaData>> tMap = new LinkedHashMap<>();
			final Map<IColMetaData, IColMetaData> tColToAdd = new LinkedHashMap<>();

			for(ICheckRecord tRec: this.getRecords()) {
				if(COLUMN.equals(tRec.getTarget())) {
					// A record qualifies when its code equals pExCode or its status equals
					// pStatusType; when both are given either match is enough, and when both are
					// null nothing qualifies.
					boolean isValid = (pExCode != null && pStatusType != null && pExCode.equals(tRec.getExceptionCode()) && pStatusType.equals(tRec.getStatus())) 
							|| (pExCode != null && pExCode.equals(tRec.getExceptionCode()))
							|| (pStatusType != null && pStatusType.equals(tRec.getStatus()));
					if(isValid) {
						// Both values columns means an unmodifiable pair keyed by the target
						// column; only an expected column means an add; only an actual column
						// means a drop, keyed by itself with a null partner.
						if((tRec.getExpectedValue() instanceof IColMetaData) && (tRec.getActualValue() instanceof IColMetaData)) {
							tColToAdd.put((IColMetaData) tRec.getExpectedValue(), (IColMetaData) tRec.getActualValue());
						} else if(tRec.getExpectedValue() instanceof IColMetaData) {
							tColToAdd.put((IColMetaData) tRec.getExpectedValue(), null);
						} else if(tRec.getActualValue() instanceof IColMetaData) {
							tColToAdd.put((IColMetaData) tRec.getActualValue(), null);
						}
					}
				} else {
					// Non-COLUMN records are searched only when recursing; nested column reports
					// return empty maps because their targets are not tables.
					if(!isShallow && (tRec instanceof SchemaCheckReport)) {
						final Map<IRDBSchema, Map<IColMetaData, IColMetaData>> tSubMap = 
								((SchemaCheckReport<?>) tRec).fetchColumnsByCodeAndStatus(pExCode, pStatusType, isShallow);
						// putAll lets a later nested report with the same table key replace an
						// earlier entry.
						tMap.putAll(tSubMap);
					}
				}
			}
			// This table appears in the result only when at least one of its columns matched, so
			// tables with nothing to report are absent.
			if(tColToAdd.size() > 0) {
				tMap.put((IRDBSchema) this.getTarget(), tColToAdd);
			}
			return tMap;
		} else {
			return Collections.emptyMap();
		}
	}

	/**
	 * 取得各表需要修改的列，isShallow 为 false 时递归到子表报告
	 * 返回是:map(table, map(column, 该列的检查报告))
	 */
	private Map<IRDBSchema, Map<IColMetaData, SchemaCheckReport<IColMetaData>>> fetchColumnsNeedToAlter(boolean isShallow) {
		if(this.getTarget() instanceof IRDBSchema) {
			final Map<IRDBSchema, Map<IColMetaData, SchemaCheckReport<IColMetaData>>> tMap = new LinkedHashMap<>();
			final	Map<IColMetaData, SchemaCheckReport<IColMetaData>> tColToAdd = new LinkedHashMap<>();
			
			for(ICheckRecord tRec: this.getRecords()) {
				// 仅处理子报告
				if(tRec instanceof SchemaCheckReport) {
					Serializable tTarget = tRec.getTarget();
					// Nested table reports are searched only in recursive mode; column reports are
					// gathered in both modes.
					if(!isShallow && tTarget instanceof IRDBSchema) {
						// 递归取得子表需要修改的列
						final Map<IRDBSchema, Map<IColMetaData, SchemaCheckReport<IColMetaData>>> tSubMap = 
								((SchemaCheckReport<?>) tRec).fetchColumnsNeedToAlter(isShallow);
						tMap.putAll(tSubMap);
					} else if(tTarget instanceof IColMetaData) {
						// 列级别的子报告
						tColToAdd.put((IColMetaData) tTarget, (SchemaCheckReport<IColMetaData>) tRec);
					}
				}
			}
			if(tColToAdd.size() > 0) {
				tMap.put((IRDBSchema) this.getTarget(), tColToAdd);
			}
			return tMap;
		} else {
			return Collections.emptyMap();
		}
	}

	/**
	 * 遍历整个 Tree，取同样exCode的表报告
	 */
	private List<SchemaCheckReport<IRDBSchema>> fetchReportByCode(DomainExceptionCode pExCode) {
		final List<SchemaCheckReport<IRDBSchema>> tResult = new ArrayList<>();
		if(log.isDebugEnabled()) {
			log.debug("   start fetchReportByCode:" + pExCode 
					+ ", this excode:"+this.getExceptionCode());
			log.debug("   -----------------------: this excode:"+this.getExceptionCode());
			log.debug("   -----------------------: this target:"+this.getTarget());
			log.debug("   -----------------------: this equals:"+this.isEqual());
		}
		// This report joins the result when its code matches and its target is a table.
		if(pExCode.equals(this.getExceptionCode()) 
				&& this.getTarget() instanceof IRDBSchema) {
			if(DomainExceptionCode.DM_RPT_LISTED_DETAIL.equals(pExCode)) {
				/** 特别：见详细记录的，只有存在差异时才加入 */
				if(!this.isEqual()) {
					tResult.add((SchemaCheckReport<IRDBSchema>) this);
				}
			} else {
				tResult.add((SchemaCheckReport<IRDBSchema>) this);
			}
		}
		for(ICheckRecord tRec: this.getRecords()) {
			if(log.isDebugEnabled()) {
				log.debug("   check sub records fetchReportByCode, rcd:"+tRec);
			}
			// All nested reports are searched, column reports included, so matching tables further
			// down are found through them.
			if(tRec instanceof SchemaCheckReport) {
				final List<SchemaCheckReport<IRDBSchema>> tSubList = 
						((SchemaCheckReport<?>) tRec).fetchReportByCode(pExCode);
				if(log.isDebugEnabled()) {
					log.debug("   check sub records fetchReportByCode, found:"+tSubList);
				}
				tResult.addAll(tSubList);
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("   finish fetchReportByCode:" + pExCode + " size:"+tResult.size() );
		}
		return tResult;
	}

	/**
	 * 遍历整个 Tree，取同样exCode的表
	 */
	private List<IRDBSchema> fetchTableByCode(DomainExceptionCode pExCode) {
		final List<IRDBSchema> tResult = new ArrayList<>();
		// Same traversal as fetchReportByCode but returns the table and has no difference filter,
		// so LISTED_DETAIL tables would be returned even when equal.
		if(this.getTarget() instanceof IRDBSchema && pExCode.equals(this.getExceptionCode())) {
			tResult.add((IRDBSchema) this.getTarget());
		}
		for(ICheckRecord tRec: this.getRecords()) {
			if(tRec instanceof SchemaCheckReport) {
				final List<IRDBSchema> tSubList = ((SchemaCheckReport<?>) tRec).fetchTableByCode(pExCode);
				tResult.addAll(tSubList);
			}
		}
		return tResult;
	}

	/**
	 * 取 map 中第一个表（浅取时只有一个元素）的所有列
	 */
	private List<IColMetaData> toKeyListForShallow(Map<IRDBSchema, Map<IColMetaData, IColMetaData>> pSource) {
		final List<IColMetaData> tResult = new ArrayList<>();
		if(pSource.size() > 0) {
			// A shallow fetch contains only this table, so the first value is its column map; the
			// recursive form uses toKeyMap instead.
			final Map<IColMetaData, IColMetaData> tSubMap = pSource.values().iterator().next();
			if(tSubMap != null) {
				tResult.addAll(tSubMap.keySet());
			}
		}
		return tResult;
	}

	/**
	 * 将 map<table, map<column, column>> 变成 map<table, List<column>>
	 * 取其中的key作list集合
	 */
	private Map<IRDBSchema, List<IColMetaData>> toKeyMap(Map<IRDBSchema, Map<IColMetaData, IColMetaData>> pSource) {
		final Map<IRDBSchema, List<IColMetaData>> tTarget = new LinkedHashMap<>();
		// Keeps the insertion order of the LinkedHashMap built during the fetch, and skips any
		// table mapped to null.
		for(final IRDBSchema tSchema : pSource.keySet()) {
			final Map<IColMetaData, IColMetaData> tSubMap = pSource.get(tSchema);
			if(tSubMap != null) {
				final List<IColMetaData> tList = new ArrayList<>();
				tList.addAll(tSubMap.keySet());
				tTarget.put(tSchema, tList);
			}
		}
		return tTarget;
	}

	/**
	 * 列的简单文字描述
	 */
	private StringBuilder toString(IColMetaData pColMetaData) {
		// Tab-separated summary. Example: column ID, type INT, precision 10, scale 0, nullable 0
		// gives "ID\tINT\t10\t0".
		StringBuilder tBuilder = new StringBuilder(pColMetaData.getColumnName()).append('\t')
				.append(pColMetaData.getColumnTypeName());
		// Precision is printed only when positive.
		if(pColMetaData.getPrecision() > 0) {
			tBuilder.append('\t').append(pColMetaData.getPrecision());
		}
		// Scale is printed for every value above Integer.MIN_VALUE, so 0 is printed but MIN_VALUE
		// is not.
		if(pColMetaData.getScale() > Integer.MIN_VALUE) {
			tBuilder.append('\t').append(pColMetaData.getScale());
		}
		// Only the value 1 is shown as NULL; any other value adds nothing.
		if(1 == pColMetaData.isNullable()) {
			tBuilder.append('\t').append("NULL");
		}
		return tBuilder;
	}
	
}
