/*
 * Decides whether an existing Oracle column must be altered to match a target column description.
 * It also builds the Oracle-specific ALTER ... MODIFY and DROP TABLE texts that AbsSQLGenerator
 * requests through its protected hooks. isNeedToAlter has three outcomes: false leaves the column
 * alone, true asks for an alter, and a QSQLException means the change cannot be made
 * automatically. The alter mode decides whether a narrowing change is quietly tolerated or
 * rejected. generateAlterColumnInner then renders one column's type, size and NOT NULL flag.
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

public class OracleSQLGenerator extends AbsSQLGenerator {
	/*
	 * 需要修改成可以变换数据库
	 */
	private String TYPE_CHAR			= "CHAR";
	/**
	 * Type names are compared with the metadata's column type names using equalsIgnoreCase, so
	 * "varchar2" and "VARCHAR2" are treated alike.
	 */
	private String TYPE_VARCHAR2		= "VARCHAR2";
	private String TYPE_INTEGER			= "INTEGER";
	private String TYPE_NUMBER			= "NUMBER";
	private String TYPE_CLOB			= "CLOB";
	/**
	 * A NUMBER column with this precision and scale 0 counts as equivalent to INTEGER in either
	 * direction, so that pair never asks for an alter.
	 */
	private int NUMBER_MAX_DIGIT 		= 38;

	@Override
	public boolean isNeedToAlter(IColMetaData pToColumn,
			IColMetaData pFromColumn, int pAlterMode) throws QSQLException,
			QIllegalArgumentException {
		// Arguments are checked first: both columns must be non-null, and the mode must be
		// TOLERATE or PRECISELY. Because of this check, the default branches of the later switches
		// cannot be reached.
		if(null == pToColumn){
			throw new QIllegalArgumentException(this.getClass().getSimpleName() + ".isNeedToAlter()", 
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IColMetaData.class, "pToColumn", "pToColumn for ISQLGenerator.isAlterable() can not be null!");
		} else	if(null == pFromColumn){
			throw new QIllegalArgumentException(this.getClass().getSimpleName() + ".isNeedToAlter()", 
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IColMetaData.class, "pFromColumn", "pFromColumn for ISQLGenerator.isAlterable() can not be null!");
		} else if (ServiceConfig.ALTER_MODE_TOLERATE != pAlterMode && ServiceConfig.ALTER_MODE_PRECISELY != pAlterMode){
			int[]tAry ={ServiceConfig.ALTER_MODE_TOLERATE, ServiceConfig.ALTER_MODE_PRECISELY};
			throw new QIllegalArgumentException("pAlterMode", DaoExceptionCode.DA_SQL_UNSUPPORTED_ALTER_MODE, tAry, pAlterMode, "Unsupported Alter Mode for isNeedToAlter:" + pAlterMode);
		}
		
		/*
		 * From Nullable To Not Null, is not supported now
		 */
		if(pFromColumn.isNullable() == DatabaseMetaData.columnNullable
				&& pToColumn.isNullable() == DatabaseMetaData.columnNoNulls){
			// Only this one nullability direction is refused, and it is refused in both modes. NOT
			// NULL to nullable falls through to the type and size checks, which never look at
			// nullability again, so that change alone can return false.
			throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_NULLABLE, "Nullable", "Not Null", "Unable to Alter Column from Nullable to Not Null automatically.");
		}
		int tLenFrom = pFromColumn.getPrecision();
		int tLenTo = pToColumn.getPrecision();
		// Per the branch comments, a positive tCompareLen means the existing (from) column is
		// longer than the target and a negative one means it is shorter. The same reading applies
		// to tCompareScale below.
		int tCompareLen = StaticHelper.compareInt(tLenFrom, tLenTo);
		String tTypeNameTo = pToColumn.getColumnTypeName();
		String tTypeNameFrom = pFromColumn.getColumnTypeName();
		int tCompareType = StaticHelper.compareString(tTypeNameTo, tTypeNameFrom);
		if(0 != tCompareType){//类型不匹配
			if((TYPE_VARCHAR2.equalsIgnoreCase(tTypeNameFrom) && TYPE_CHAR.equalsIgnoreCase(tTypeNameTo))//VARCHAR2 -> CHAR
					|| (TYPE_CHAR.equalsIgnoreCase(tTypeNameFrom) && TYPE_VARCHAR2.equalsIgnoreCase(tTypeNameTo))//CHAR -> VARCHAR2
					){// CHAR <-> VARCHAR2
				// CHAR and VARCHAR2 convert either way. A shorter target is tolerated (false) or
				// refused (exception) according to the mode, while an equal or longer target
				// returns true. For example, CHAR(10) to VARCHAR2(10) returns true because the
				// type alone differs.
				if(0 < tCompareLen){//from 长度大于to
					switch(pAlterMode){
						case ServiceConfig.ALTER_MODE_TOLERATE: {
							return false;
						}
						case ServiceConfig.ALTER_MODE_PRECISELY: {
							throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tLenTo, tLenFrom, "Unable to Alter Column from length:" + tLenFrom + " to:" + tLenTo);
						}
						default : {
						}
					}
				} else if(0 > tCompareLen){//from长度小于to？这种还需要修改
					/*
					 * 应该修改
					 */
				}
				return true;
			} else if (TYPE_NUMBER.equalsIgnoreCase(tTypeNameFrom)){
				if (TYPE_INTEGER.equalsIgnoreCase(tTypeNameTo)){
					// Here the from column is the NUMBER side, so it must be exactly NUMBER(38,0).
					// NUMBER(10,0) to INTEGER throws, while NUMBER(38,0) to INTEGER returns false.
					if(pFromColumn.getPrecision() != NUMBER_MAX_DIGIT || pFromColumn.getScale() != 0){
						throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_PERCISELY, tTypeNameTo, tTypeNameFrom, 
								"Unable to Alter Column Percisely, from:" + tTypeNameFrom + "("+tLenFrom+"), to:" + tTypeNameTo +"("+tLenTo+")");
					} else {
						return false;
					}
				}else {
					throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE, tTypeNameTo, tTypeNameFrom, 
							"Unable to Alter Column:" + tTypeNameFrom + " from:" +tTypeNameFrom + " to:" + tTypeNameTo);
				}
			} else if (TYPE_INTEGER.equalsIgnoreCase(tTypeNameFrom)){
				if (TYPE_NUMBER.equalsIgnoreCase(tTypeNameTo)){
					// In the reverse direction the NUMBER side is the target, so the to column's
					// precision and scale are the ones checked.
					if(pToColumn.getPrecision() != NUMBER_MAX_DIGIT || pToColumn.getScale() != 0){
						throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_PERCISELY, tTypeNameTo, tTypeNameFrom, 
								"Unable to Alter Column Percisely, from:" + tTypeNameFrom + "("+tLenFrom+"), to:" + tTypeNameTo +"("+tLenTo+")");
					} else {
						return false;
					}
				}else {
					throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE, tTypeNameTo, tTypeNameFrom, 
							"Unable to Alter Column:" + tTypeNameFrom + " from:" +tTypeNameFrom + " to:" + tTypeNameTo);
				}
			} else if(TYPE_CLOB.equalsIgnoreCase(tTypeNameFrom)) {
				/*
				 * FIXME::暂不支持转型为Clob之外的类型
				 */
				throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tTypeNameTo, tTypeNameFrom, 
						"Unable to Alter Column:" + tTypeNameFrom + " from:" +tTypeNameFrom + " to:" + tTypeNameTo);
			} else {
				// Every other type change throws, as does a change from CLOB, which is reported
				// with the small-scope code instead.
				throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE, tTypeNameTo, tTypeNameFrom, 
						"Unable to Alter Column:" + tTypeNameFrom + " from:" +tTypeNameFrom + " to:" + tTypeNameTo);
			}
		} else { //类型匹配
			if(TYPE_VARCHAR2.equalsIgnoreCase(tTypeNameFrom) || TYPE_CHAR.equalsIgnoreCase(tTypeNameFrom)){
				// For the same CHAR or VARCHAR2 type, equal lengths need nothing and a longer
				// target returns true. A shorter target follows the alter mode, as in the
				// conversion branch.
				if(0 != tCompareLen){
					if(0 < tCompareLen){//from 长度大于to
						switch(pAlterMode){
							case ServiceConfig.ALTER_MODE_TOLERATE:
								return false;
							case ServiceConfig.ALTER_MODE_PRECISELY:
								throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tLenTo, tLenFrom, "Unable to Alter Column Length from:" + tLenFrom + " to:" + tLenTo);
							default :
								return true;
						}
					} else {//from长度小于to？这种还需要修改
						return true;
					}
				} else {//无须修改
					return false;
				}
			}else if (TYPE_NUMBER.equalsIgnoreCase(tTypeNameFrom)){
				int tScaleFrom = pFromColumn.getScale();
				int tScaleTo = pToColumn.getScale();
				int tCompareScale = StaticHelper.compareInt(tScaleFrom, tScaleTo);
				// For NUMBER with equal scales, the same length rule as for the character types
				// applies.
				if(0 == tCompareScale){
					if(0 == tCompareLen){//无须修改
						return false;
					} else if(0 < tCompareLen){//from 长度大于to
						switch(pAlterMode){
							case ServiceConfig.ALTER_MODE_TOLERATE:
								return false;
							case ServiceConfig.ALTER_MODE_PRECISELY:
								throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tLenTo, tLenFrom, "Unable to Alter Column Length from:" + tLenFrom + " to:" + tLenTo);
							default :
								return true;
						}
					} else {//from长度小于to？这种还需要修改
						return true;
					}
				} else if (0 > tCompareScale && 0 > tCompareLen){//更大
					if(tScaleTo - tScaleFrom < tLenTo - tLenFrom){
						return true;
					} else {
						throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tTypeNameTo, tTypeNameFrom, 
								"Unable to Alter Column Percisely, from:" + tTypeNameFrom + "("+tLenFrom+","+tScaleFrom+"), to:" 
									+ tTypeNameTo +"("+tLenTo+","+tScaleTo +")");
					}
				} else {
					// Any other scale change is refused in both modes, such as a smaller scale or
					// a larger scale without a larger precision.
					throw new QSQLException(pFromColumn, DaoExceptionCode.DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE, tTypeNameTo, tTypeNameFrom, 
							"Unable to Alter Column Percisely, from:" + tTypeNameFrom + "("+tLenFrom+","+tScaleFrom+"), to:" 
							+ tTypeNameTo +"("+tLenTo+","+tScaleTo +")");
				}
			} else {
				// Matching types other than CHAR, VARCHAR2 and NUMBER never ask for an alter,
				// whatever their sizes.
				return false;//Date类型是不可能被ALTER的~
			}
		}
	}
	
	/**
	 * 如果是VARCHAR2和CHAR
	 * ALTER TABLE MODIFY ${column} ${column_type}(${precision})${nullable}
	 * 如果是Number
	 * ALTER TABLE MODIFY ${column} ${column_type}(${precision}, ${scale}})${nullable}
	 */
	@Override
	protected StringBuilder generateAlterColumnInner(IColMetaData pMetaData,
			String pTableName) {
		// The text starts with a space and has doubled spaces between some keywords. A NOT NULL
		// VARCHAR2 column C with precision 50 and no scale in table T gives " ALTER  TABLE T
		// MODIFY C VARCHAR2(50)  NOT NULL".
		StringBuilder tDropColSQL = new StringBuilder(" ALTER ").append(" TABLE ").append(pTableName).append(" MODIFY ")
		.append(pMetaData.getColumnName()).append(" ").append(pMetaData.getColumnTypeName());
		int tScale = pMetaData.getScale();
		int tPrecision = pMetaData.getPrecision();
		// Integer.MIN_VALUE marks an absent scale or precision. A present scale writes
		// (precision,scale), otherwise a present precision writes (precision), and otherwise no
		// size is written.
		if(Integer.MIN_VALUE != tScale){
			tDropColSQL.append("(").append(tPrecision).append(",").append(tScale).append(")");
		} else if (Integer.MIN_VALUE != tPrecision){
			tDropColSQL.append("(").append(tPrecision).append(")");
		}
		// Only NOT NULL is ever written; a nullable or unknown column gets no nullability clause
		// at all.
		if(DatabaseMetaData.columnNoNulls == pMetaData.isNullable()){
			tDropColSQL.append(" ").append(" NOT ").append("NULL");
		}
		return tDropColSQL;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.AbsSQLGenerator#generateDropTableSQLInner(java.lang.String)
	 * (2)Oracle：
	    DROP
	    TABLE          <tablename>
	   [ IF EXISTS ]  //自加
	    CASCADE
	   [ CONSTRAINTS ]
	   [ PURGE ]
	 */
	@Override
	protected StringBuilder generateDropTableSQLInner(String pTableName) {
		// Produces " DROP  TABLE <name> CASCADE  CONSTRAINTS ". The IF EXISTS and PURGE options
		// listed above are not written.
		StringBuilder tBuilder = new StringBuilder(" DROP ")
		.append(" TABLE ").append(pTableName)
		.append(" CASCADE ").append(" CONSTRAINTS ");
		return tBuilder;
	}
}
