/*
 * A selectable option with a stored value, a display name, a default flag and a sort position. It
 * also keeps a lazily created map from Locale to MulitZhEntity that holds translated captions.
 * Translations go in through setZh, setItemZh or addEntity and come out through removeEntity,
 * removeLocate or setZh with null. getZh reads a raw translation, while getFinalZh falls back to
 * the display name. Items sort by order, then value, then display name, and the sub-item methods
 * return null or do nothing.
 */
package com.welrivel.nana.domain.form;

import com.welrivel.nana.domain.util.CompareStaticHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 选择项
 */
public class SelectItem implements java.io.Serializable , IMulitZh , Comparable{
	private static final long serialVersionUID = 1L;

	/**
	 * 选项的原值
	 */
	private java.lang.String itemValue;

	/**
	 * 表单里将显示的名称
	 */
	private java.lang.String displayValue;	

	/**
	 * 是否缺省
	 */
	private boolean isDefault;

	/**
	 * 显示的顺序号
	 */
	private int itemOrder;
	
	/**
	 *  这里的实体都是 MulitZhEntity 类型的实例
	 */
	private java.util.Map multiZhMap = null;

	public java.lang.String getDisplayValue() {
		return displayValue;
	}
	
	public int getItemOrder() {
		return itemOrder;
	}

	public java.lang.String getItemValue() {
		return itemValue;
	}

	public void setDisplayValue(java.lang.String pDisplayValue) {
		displayValue = pDisplayValue;
	}

	public void setItemOrder(int pNewValue) {
		itemOrder = pNewValue;
	}

	public void setItemValue(java.lang.String pItemValue) {
		itemValue = pItemValue;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean pNewValue) {
		isDefault = pNewValue;
	}

	/**
	 * 可选项的值
	 */
	public static java.lang.String OPTIONAL_ITEM_VALUE = "optional";

	public SelectItem() {
		super();
	}

	
	/**
	 * 非持久化属性,实例化多语言 Map 对象
	 */
	public Map getMultiZhMap(){
		// The map is created on first access, so callers never get null here, even after
		// setMultiZhMap(null); the next call then starts a new empty map.
		if( multiZhMap == null){
			multiZhMap = new HashMap();
		}
		return multiZhMap;
	}
	/**
	 * 非持久化属性,设置多语言 Map 对象
	 * @param pZhMap
	 */
	public void setMultiZhMap( Map pZhMap ){
		multiZhMap = pZhMap; 
	}
	/**
	 * 非持久化属性,添加 语言实体
	 * @param pEntity MulitZhEntity
	 */
	public void addEntity(MulitZhEntity pEntity){
		  // Entries are keyed by the entity's locale, so adding a second entity for the same
		  // locale replaces the first.
		  getMultiZhMap().put(pEntity.getZhLocale() , pEntity);
	}
	/**
	 * 非持久化属性,删除 语言实体
	 * @param pEntity MulitZhEntity
	 */
	public void removeEntity(MulitZhEntity pEntity){	 
		getMultiZhMap().remove(pEntity.getZhLocale());
	}
	/**
	 * 非持久化属性,删除 语言实体
	 * @param pLocale 语言
	 */
	public void removeLocate(Locale pLocale){
		getMultiZhMap().remove(pLocale);
	}
	/**
	 * 取得控件的语言表述，这是基本字段
	 * @param pLocale 语言
	 * @return String 非持久字段
	 */
	public String getZh( Locale pLocale ){
		String tResult = null;
		// Returns null when the locale has no entry; an entry whose presentation is null also
		// yields null.
		if( getMultiZhMap().containsKey( pLocale)){
			tResult = ((MulitZhEntity)getMultiZhMap().get(pLocale)).getZhPresentation();
		}
		return tResult;
	}
	
	/**
	 * 设置控件的语言表述，为 null 时删除该语言
	 * @param pLocale 语言
	 * @param pStr 
	 */
	public void setZh( Locale pLocale, String pStr){
		// A null text deletes the locale's entry instead of storing an entity with no
		// presentation.
		if( pStr == null ){
			removeLocate( pLocale );
		}else{
			MulitZhEntity tEntity = new MulitZhEntity( pLocale , pStr );
			this.addEntity( tEntity );
		}
	}

	/**
	 * 取得选项的语言表述，与 getZh 相同
	 */
	public String getItemZh( Locale pLocale , int pPosition ){
		return getZh( pLocale );
	}
	
	/**
	 * 设置选项的语言表述
	 */
	public void setItemZh( Locale pLocale , int pPosition , String pStr){
		// The position is ignored, and unlike setZh a null text is stored as an entity rather than
		// removing the locale.
		MulitZhEntity tEntity = new MulitZhEntity( pLocale , pStr );
		this.addEntity( tEntity );		
	}

	/**
	 * 控件名称的缺省类型
	 */
	public String getDefaultZh(){
		return getDisplayValue(); 
	}
	/**
	 * 该控件缺省语言
	 */
	public void setDefaultZh( String pStr ){
		setDisplayValue( pStr );
	}

	/**
	 * 选择项没有子选项,总是返回 null
	 */
	public String getItemDefaultZh( int pPostion ){
		return null;
	}
	/**
	 * 选择项没有子选项,不做处理
	 */
	public void setItemDefaultZh( String pStr , int pPosition ){
	}
	/**
	 * 保留函数，以便以后的扩展
	 */
	public Iterator getItemIterator(){
		return null;
	}

	/**
	 * 取其显示名称,就是 DisplayValue
	 */
	public String getName(){
		return getDisplayValue();
	}
	
	/**
	 * 得到当前语言的最合适的控件抬头	 
	 */
	public String getFinalZh( Locale pLocale ){
		String tStr = null ;
		// Worked case: if only Locale.ENGLISH maps to "Color", a call for Locale.US misses here,
		// recurses with ENGLISH and returns "Color"; if there are no entries at all, it returns
		// the display name. A blank or null translation found here is removed from the map and
		// replaced by the display name.
		if( getMultiZhMap().containsKey( pLocale )){
			tStr = ((MulitZhEntity)getMultiZhMap().get(pLocale)).getZhPresentation();
			if( tStr == null || tStr.trim().length() <= 0 ){
				getMultiZhMap().remove( pLocale );
				tStr = getDefaultZh();
			}
		}else{
			// Only Locale.US gets a second try, with Locale.ENGLISH; any other missing locale, or
			// null, goes straight to the display name.
			if( pLocale != null ){
				if( pLocale.equals( Locale.US)){
					tStr = getFinalZh( Locale.ENGLISH );
				}				
			}
			if( tStr != null ){
				return tStr;
			}else{
				return getDefaultZh();
			}
		}
		return tStr;
	}


	/**
	 * 选择项没有子选项,总是返回 null
	 */
	public String getFinalItemZh( Locale pLocale , int pPosition ){
		return null;
	}


	/**
	 * 排序
	 */
	public int compareTo( Object pObj ){
		// Items with equal itemOrder are ordered by itemValue and then by displayValue, which
		// gives them a stable sequence.
		if( pObj instanceof SelectItem ){
			int tThis = itemOrder;
			int tOth = ((SelectItem)pObj).itemOrder;
			if( tThis > tOth ){
				return 1;
			}else if( tThis < tOth ){
				return -1;
			}else{
				int tResult = CompareStaticHelper.compareString( itemValue , ((SelectItem)pObj).itemValue );
				if( tResult == 0 ){
					return CompareStaticHelper.compareString( displayValue , ((SelectItem)pObj).displayValue );
				}else{
					return tResult;
				}
			}
		}else{
			// Other types are ordered by fully qualified class name, and a null argument sorts
			// after this item.
			if( pObj != null ){
				return getClass().getName().compareTo( pObj.getClass().getName() );
			}else{
				return -1;
			}
		}
	}
	
	/**
	 * 取得多语言的键值
	 */
	public Set getLocaleKeys(){
		Set tResult = new HashSet();
		Iterator it = getMultiZhMap().keySet().iterator();
		while( it.hasNext()){
			Object tObj = it.next();
			// Only Locale keys are returned, so entries stored under other key types in a map
			// passed to setMultiZhMap are skipped.
			if( tObj instanceof Locale ){
				tResult.add( tObj );
			}
		}
		return tResult;
	}
}
