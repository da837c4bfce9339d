package com.welrivel.nana.domain.dmm.data_source;

import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * It is the Base of Any pre-Defined External-Datasource, which has predefined DataModel,with pre-defined Properties of it.
 * 
 * An External-Datasource = A Container of DataModel with a certain interface provided to access the structured Data inside it.
 * e.g. RDBMS is the Container of Tables,Views and Commands.
 * </pre>
 *
 */
public abstract class AbsDataSource extends AbsType implements IQDataSource, Comparable {

	

	
	private static final long serialVersionUID = 1L;

	
	 private String dsId;
	
	/**
	 * Also serves as the type name, because getName() returns it.
	 */
	public String getDsId() {
		return dsId;
	}
	/**
	 * @See {@link Type}
	 */
	public List getAliasNames() {
		return Collections.EMPTY_LIST;
	}
	/**
	 * @See {@link Type}
	 */
	public List getBaseTypes() {
		return Collections.EMPTY_LIST;
	}
	/**
	 * @See {@link Type}
	 */
	public String getName() {
		return getDsId();
	}
	/**
	 * @See {@link Type}
	 */
	public boolean isDataType() {
		return false;
	}
	/**
	 * @See {@link Type}
	 */
	public boolean isSequenced() {
		return false;
	}

	/**
	 * Keeps the type id in step with the data source id, so both always hold the same value after
	 * this call.
	 */
	public void setDsId(String pDsId) {
		this.dsId = pDsId;
		this.setTypeId(pDsId);
	}
	/**
	 * Order: null sorts after everything, different classes by class name, same class by dsId then
	 * by DSType.
	 */
	public int compareTo(Object pObj){
		// A subclass instance is a different class here, so it is never compared by dsId.
		if(pObj==null ||!pObj.getClass().equals(this.getClass())){
			if(pObj!=null)
				return this.getClass().getName().compareTo(pObj.getClass().getName());
			else
				return -1;
		}else{
			int tResult = StaticHelper.compareString(this.getDsId(),((AbsDataSource)pObj).getDsId());
			if(tResult==0){
				tResult = StaticHelper.compareString(this.getDSType(),((AbsDataSource)pObj).getDSType());
			}
			return tResult; 
		}
	}
}
