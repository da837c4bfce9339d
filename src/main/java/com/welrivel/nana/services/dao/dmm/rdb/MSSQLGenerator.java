/*
 * Decides whether a column change needs an ALTER statement on SQL Server, and builds the ALTER
 * COLUMN and guarded DROP TABLE text for the hooks overridden from AbsSQLGenerator. isNeedToAlter
 * checks its arguments and the alter mode, then refuses a nullable to not-null change. It then
 * branches on the existing type name and the target type name. Lengths are compared only for char
 * and nvarchar. Type changes outside the few listed conversions throw instead of returning.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import java.sql.DatabaseMetaData;

import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QSQLException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;

/**
 * SQL generator for Microsoft SQL Server.
 */
public class MSSQLGenerator extends AbsSQLGenerator {
	
	/**
	 * These names are matched against column type names with equalsIgnoreCase, so a type reported
	 * as NVARCHAR still takes the nvarchar branches.
	 */
	private String TYPE_CHAR = "char";
	
	private String TYPE_FLOAT = "float";
	
	private String TYPE_INT = "int";
	
	private String TYPE_NTEXT = "ntext";
	
	private String TYPE_NVARCHAR = "nvarchar";
	
	private String TYPE_REAL = "real";
	
	/**
	 * The first argument is the target column and the second the existing one. True asks for an
	 * ALTER, false skips it, and an exception means the change cannot be made automatically.
	 */
	@Override
	public boolean isNeedToAlter(IColMetaData pToColumn, IColMetaData pFromColumn, int pAlterMode) throws QSQLException, QIllegalArgumentException{
		if(null == pToColumn){
			throw new QIllegalArgumentException(this.getClass().getSimpleName()+".isNeedToAlter()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IColMetaData.class, "pToColumn", "pToColumn for ISQLGenerator.isAlterable() can not be null!");	
		}else if(null == pFromColumn){
			throw new QIllegalArgumentException(this.getClass().getSimpleName()+".isNeedToAlter()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IColMetaData.class, "pFromColumn", "pFromColumn for ISQLGenerator.isAlterable() can not be null!");	
		}else if(ServiceConfig.ALTER_MODE_TOLERATE != pAlterMode && ServiceConfig.ALTER_MODE_PRECISELY != pAlterMode){
			// only alter modes 0 and 1 are supported
			throw new QIllegalArgumentException("pAlterMode", DaoExceptionCode.DA_SQL_UNSUPPORTED_ALTER_MODE, new int[]{ServiceConfig.ALTER_MODE_TOLERATE, ServiceConfig.ALTER_MODE_PRECISELY}, pAlterMode, "Unsupported Alter Mode for isNeedToAlter:"+pAlterMode);
		}
		// Only a columnNullable to columnNoNulls move is refused here; a column whose nullability
		// is columnNullableUnknown passes on.
		if(pFromColumn.isNullable() == DatabaseMetaData.columnNullable && pToColumn.isNullable() == DatabaseMetaData.columnNoNulls){
			throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_NULLABLE, "Nullable", "Not Null", "Unable to Alter Column from Nullable to Not Null automatically.");
		}
		int tLenFrom = pFromColumn.getPrecision();
		int tLenTo  = pToColumn.getPrecision();
		// Lengths come from getPrecision. A positive comparison is treated as narrowing the
		// column, as the small-scope errors below show.
		int tCompareLen = StaticHelper.compareInt(tLenFrom, tLenTo);
		
		String tTypeNameTo = pToColumn.getColumnTypeName();
		String tTypeNameFrom = pFromColumn.getColumnTypeName();
		boolean tCompareType = StaticHelper.compareString(tTypeNameTo, tTypeNameFrom) == 0;
		
		// When the type names differ, only a fixed set of conversions is accepted. Every other
		// pair throws an exception.
		if(!tCompareType){
			if(TYPE_NVARCHAR.equalsIgnoreCase(tTypeNameFrom)){
				if(TYPE_CHAR.equalsIgnoreCase(tTypeNameTo)){
					// Narrowing into char returns false in tolerate mode, so the wider column
					// stays. Precise mode throws with both lengths. Any other comparison result
					// asks for the alter.
					if(tCompareLen > 0){
						switch(pAlterMode){
							case ServiceConfig.ALTER_MODE_TOLERATE:
								return false;
							case ServiceConfig.ALTER_MODE_PRECISELY:
								throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tLenTo, tLenFrom, "Unable to Alter Column from length:"+tLenFrom+" to:"+tLenTo);
							default:
								return true;
						}	
					}else if(tCompareLen < 0){
						return true;
					}else{
						return true;
					}
				}else if(TYPE_NTEXT.equalsIgnoreCase(tTypeNameTo)){
					return true;
				}else{
					throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE, tTypeNameTo, tTypeNameFrom, "Unable to Alter Column:"+tTypeNameFrom+" from:"+tTypeNameFrom+" to:"+tTypeNameTo);
				}
			}else if(TYPE_CHAR.equalsIgnoreCase(tTypeNameFrom)){
				if(TYPE_NVARCHAR.equalsIgnoreCase(tTypeNameTo)){
					if(tCompareLen > 0){
						switch(pAlterMode){
							case ServiceConfig.ALTER_MODE_TOLERATE:
								return false;
							case ServiceConfig.ALTER_MODE_PRECISELY:
								throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tLenTo, tLenFrom, "Unable to Alter Column from length:"+tLenFrom+" to:"+tLenTo);
							default:
								return true;
						}	
					}else if(tCompareLen < 0){
						return true;
					}else{
						return true;
					}
				}else if(TYPE_NTEXT.equalsIgnoreCase(tTypeNameTo)){
					return true;
				}else{
					throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE, tTypeNameTo, tTypeNameFrom, "Unable to Alter Column:"+tTypeNameFrom+" from:"+tTypeNameFrom+" to:"+tTypeNameTo);		
				}
			}else if(TYPE_REAL.equalsIgnoreCase(tTypeNameFrom)){
				if(TYPE_FLOAT.equalsIgnoreCase(tTypeNameTo)){
					return true;
				}else if(TYPE_INT.equalsIgnoreCase(tTypeNameTo)){
					throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tTypeNameTo, tTypeNameFrom, "Unable to Alter Column:"+tTypeNameFrom+" from:"+tTypeNameFrom+" to:"+tTypeNameTo);
				}else{
					throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE, tTypeNameTo, tTypeNameFrom, "Unable to Alter Column:"+tTypeNameFrom+" from:"+tTypeNameFrom+" to:"+tTypeNameTo);
				}
			}else if(TYPE_INT.equalsIgnoreCase(tTypeNameFrom)){
				if(TYPE_REAL.equalsIgnoreCase(tTypeNameTo) || TYPE_FLOAT.equalsIgnoreCase(tTypeNameTo)){
					return true;
				}else {
					throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE, tTypeNameTo, tTypeNameFrom, "Unable to Alter Column:"+tTypeNameFrom+" from:"+tTypeNameFrom+" to:"+tTypeNameTo);
				}
			}else if(TYPE_FLOAT.equalsIgnoreCase(tTypeNameFrom) || TYPE_NTEXT.equalsIgnoreCase(tTypeNameFrom)){
				throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tTypeNameTo, tTypeNameFrom, "Unable to Alter Column:"+tTypeNameFrom+" from:"+tTypeNameFrom+" to:"+tTypeNameTo);
			}else{
				throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE, tTypeNameTo, tTypeNameFrom, "Unable to Alter Column:"+tTypeNameFrom+" from:"+tTypeNameFrom+" to:"+tTypeNameTo);
			}
		}else if(tCompareLen != 0){
			if(TYPE_NVARCHAR.equalsIgnoreCase(tTypeNameFrom) || TYPE_CHAR.equalsIgnoreCase(tTypeNameFrom)){
				if(tCompareLen > 0){
					switch(pAlterMode){
						case ServiceConfig.ALTER_MODE_TOLERATE:
							return false;
						case ServiceConfig.ALTER_MODE_PRECISELY:
							throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tLenTo, tLenFrom, "Unable to Alter Column Length from:"+tLenFrom+" to:"+tLenTo);
						default:
							return true;
					}	
				}else{
					return true;
				}	
			}
		}
		// Reached when type and length both match, or when a non-character type only differs in
		// precision; neither case asks for an alter.
		return false;
	}

	@Override
	protected StringBuilder generateAlterColumnInner(IColMetaData pMetaData, String pTableName){
		// For column name, type nvarchar, precision 50, unset scale and columnNoNulls, this builds
		// " ALTER  TABLE T ALTER  COLUMN name nvarchar(50)  NOT NULL". A column without NOT NULL
		// gets no nullability clause at all.
		StringBuilder tDropColSQL = new StringBuilder(" ALTER ").append(" TABLE ").append(pTableName)
			.append(" ALTER ").append(" COLUMN ").append(pMetaData.getColumnName()).append(" ").append(pMetaData.getColumnTypeName());
		
		int tScale = pMetaData.getScale();
		int tPrecision = pMetaData.getPrecision();
		// Integer.MIN_VALUE marks an unset scale or precision
		if(Integer.MIN_VALUE != tScale){
			tDropColSQL.append("(").append(tPrecision).append(",").append(tScale).append(")");	
		}else if(Integer.MIN_VALUE != tPrecision){
			tDropColSQL.append("(").append(tPrecision).append(")");	
		}
		
		// Only columnNoNulls adds NOT NULL.
		if(DatabaseMetaData.columnNoNulls == pMetaData.isNullable()){
			tDropColSQL.append(" ").append(" NOT ").append("NULL");
		}
		return tDropColSQL;
	}

	@Override
	protected StringBuilder generateDropTableSQLInner(String pTableName){
		// The sysobjects lookup limits the drop to an existing user table, so a missing table
		// produces no error. The table name is used both inside the N'' literal and after DROP
		// TABLE.
		StringBuilder tBuilder = new StringBuilder(" if exists (select * from dbo.sysobjects where id = object_id(N'").append(pTableName)
		.append("') and OBJECTPROPERTY(id, N'IsUserTable') = 1)")
		.append(" DROP ").append(" TABLE ").append(pTableName);
		
		return tBuilder;
	}
}
