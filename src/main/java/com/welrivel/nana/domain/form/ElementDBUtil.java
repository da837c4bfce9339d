/*
 * Maps a form element definition to the JDBC type used to store it and answers related storage
 * questions: whether a column length can be set, whether a CLOB may hold the value, and whether
 * the element is persisted at all. Each answer comes from a switch on the element's getElementType
 * value, sometimes refined by whether the definition is a LinkElementDefinition. getEleDBType
 * first asks isAbleToSetLength and falls back to the element's form data type only when no
 * settable length applies. One shared instance is used, and ElementDefinition calls
 * isAllowedToPersistend from its constructor.
 */
package com.welrivel.nana.domain.form;

/**
 * ElementをJDBC TYPEに変換する
 */
public class ElementDBUtil {
    
    /**
     * JDBC TYPEのLENGTHがセット出来る
     */
    public static final int ABLE_TO_SET_LEN = 1;
    
    /**
     * JDBC TYPEのLENGTHがセット出来ない
     */
    public static final int UNABLE_TO_SET_LEN = -1;
    
    /**
     * JDBC TYPEのLENGTHがセット出来る状態Elementとしてない状態Elementが両方持つ
     * Elementの
     */
    public static final int DEPENDS_TO_SET_LEN = 0;
    /**
     * Created on the first getInstance call and reused afterwards; the class holds no other state.
     */
    private static ElementDBUtil Instance = null;
    
    /**
     * インスタンスを返す
     */
    public static ElementDBUtil getInstance(){
        if(Instance==null){
            Instance = new ElementDBUtil();
        }
        return Instance;
    }
    
    /**
     * Elementのタイプより、自動的にJDBC Typeを取り出す
     * @param pEleDef ElementDefinition
     * @return Element種類に対する、JDBC Type(なければ、Integer.MIN_VALUE)
     */    
    public int getEleDBType(ElementDefinition pEleDef){
        // Integer.MIN_VALUE is the "no JDBC type" marker used throughout this class.
        if (null == pEleDef) return Integer.MIN_VALUE;
         return getEleTypeInner(pEleDef);
    }
    
    private int getEleTypeInner(ElementDefinition pEleDef){
        int tType = Integer.MIN_VALUE;
        // Output definitions never get a JDBC type and fall through to Integer.MIN_VALUE.
        if(pEleDef!=null && !(pEleDef instanceof OutputElementDefinition)){
            //出力用Elementは処理しない
            int tAbleToSet = isAbleToSetLength(pEleDef);
            // Element kinds with a settable length are stored as VARCHAR whatever their data type.
            // For example, a checkbox yields VARCHAR even if its data type is INTEGER.
            if(tAbleToSet == ElementDBUtil.ABLE_TO_SET_LEN){
                //lengthがsetする場合
                tType = java.sql.Types.VARCHAR;
            }else{
                // Only DEPENDS_TO_SET_LEN and UNABLE_TO_SET_LEN kinds reach this point. A textbox
                // whose data type is FLOAT, for instance, maps to DOUBLE, and a BOOLEAN data type
                // is stored as INTEGER.
                FormFieldDataType tDataType = FormDefinition.getDataTypeOfElement(pEleDef);
                if(tDataType != null){
                    // データタイプの値ごとにJDBC Typeを決める
                    switch(tDataType.getValue()){
                      // Each case picks a java.sql.Types constant, and an unrecognised data type
                      // value falls to the default VARCHAR.
                      case FormFieldDataType.STRING_TYPE:
                          tType = java.sql.Types.VARCHAR;
                          break;
                      case FormFieldDataType.FLOAT_TYPE:
                          tType = java.sql.Types.DOUBLE;
                          break;
                      case FormFieldDataType.INTEGER_TYPE:
                          tType = java.sql.Types.INTEGER;
                          break;
                      case FormFieldDataType.DATETIME_TYPE:
                          tType = java.sql.Types.TIMESTAMP;
                          break;
                      case FormFieldDataType.BOOLEAN_TYPE:
                          tType = java.sql.Types.INTEGER;
                          break;
                      case FormFieldDataType.CLOB_TYPE:
                          tType = java.sql.Types.CLOB;
                          break;
                      default:
                          tType = java.sql.Types.VARCHAR;
                    }              
                }else{
                    tType = Integer.MIN_VALUE;
                }
            }
        }
        
        return tType;
    }
    
   /**
    * javadoc＜code＞public int <b>isAbleToSetLength</b>(ElementDefinition pEleDef)
    * /code<br>
    * Method getting contract element length
    * <pre>Specification:</pre>
    * <br><pre>
    * Function:   1.For the part parts that can insert the string, return the ElementDBUtil.ABLE_TO_SET_LEN.
    *             2.For the part parts that cannot insert the string, return the ElementDBUtil.UNABLE_TO_SET_LEN.
    *             3.the part due to lower the contract database, type can be java.sql.CLOB and so on, return the ElementDBUtil.DEPENDS_TO_SET_LEN.
    * Example:
    * </pre><br>
    * @param pEleDef ElementDefinition
    * @return integer element set length
    */   
    public int isAbleToSetLength(ElementDefinition pEleDef){
        // A null definition is reported as unable to set a length rather than causing an
        // exception.
        if (null == pEleDef) return ElementDBUtil.UNABLE_TO_SET_LEN;
        int isAble=ElementDBUtil.UNABLE_TO_SET_LEN;
        int tType = pEleDef.getElementType();

        // DATE, TIME, IMAGE and LABEL have no case of their own and, like GRID, land in the
        // default UNABLE_TO_SET_LEN branch.
        switch(tType){
          case ElementDefinition.ELEMENT_TYPE_CHECKBOX:
          case ElementDefinition.ELEMENT_TYPE_DROPDOWNLIST:
          case ElementDefinition.ELEMENT_TYPE_SERIALNUMBER:
              isAble = ElementDBUtil.ABLE_TO_SET_LEN;
              break;
              
          case ElementDefinition.ELEMENT_TYPE_LISTBOX:
          case ElementDefinition.ELEMENT_TYPE_RADIOBUTTON:
          case ElementDefinition.ELEMENT_TYPE_BARCODE:
          case ElementDefinition.ELEMENT_TYPE_PASSWORD:
          case ElementDefinition.ELEMENT_TYPE_DIALOG_TEXTBOX:
          case ElementDefinition.ELEMENT_TYPE_DIALOG_TEXTBOX_AND_LABEL:
          case ElementDefinition.ELEMENT_TYPE_DIALOG_TEXTAREA:
              isAble = ElementDBUtil.ABLE_TO_SET_LEN;
              break;
              
          case ElementDefinition.ELEMENT_TYPE_BUTTON:
              // Of the buttons, only LinkElementDefinition instances count as length-settable;
              // every other button is UNABLE_TO_SET_LEN.
              if(pEleDef instanceof LinkElementDefinition){
                  isAble = ElementDBUtil.ABLE_TO_SET_LEN;
              }else{
                  isAble = ElementDBUtil.UNABLE_TO_SET_LEN;
              }
              break;
              
          case ElementDefinition.ELEMENT_TYPE_TEXTBOX:
          case ElementDefinition.ELEMENT_TYPE_TEXTAREA:
          case ElementDefinition.ELEMENT_TYPE_HIDDEN_FIELD:          
              // These kinds leave the choice to the data type in getEleTypeInner, which may turn
              // them into VARCHAR, DOUBLE, CLOB and so on.
              isAble = ElementDBUtil.DEPENDS_TO_SET_LEN;
              break;
              
          case ElementDefinition.ELEMENT_TYPE_GRID:
          default:
              isAble = ElementDBUtil.UNABLE_TO_SET_LEN;
              break;
        }
        
        return isAble;
    }

    /**
    * Ｃｌｏｂタイプかどうかのboolean値を返す
    * 完成したＥｌｅｍｅｎｔに対して：データタイプ文字列の場合
    * @param pEleDef ElementDefinition
    * @return boolean
    */     
    public boolean isAbleToClob(ElementDefinition pEleDef){
        if (null == pEleDef) return false;
        int tType = pEleDef.getElementType();
        switch(tType){
          case ElementDefinition.ELEMENT_TYPE_TEXTAREA:
          case ElementDefinition.ELEMENT_TYPE_DIALOG_TEXTAREA:
          case ElementDefinition.ELEMENT_TYPE_HIDDEN_FIELD:
         	// For a non-output dialog textarea, isAbleToSetLength reports ABLE_TO_SET_LEN, so the
         	// inner type is VARCHAR and the answer is true. Textarea and hidden field depend on
         	// their data type; an INTEGER data type, for example, gives false.
         	int tDataType = getEleTypeInner(pEleDef);
          	if(tDataType == java.sql.Types.VARCHAR
          	    || tDataType == java.sql.Types.CLOB ){
          	  return true;
          	}
          	return false;
          default:
              return false;
        }
    }
    
    /**
     * Elementの種類は、データ登録対象かどうかぎめ返す
     * @param pEleDef ElementDefinition
     * @return boolean
     */
    public boolean isAllowedToPersistend(ElementDefinition pEleDef){
        if (null == pEleDef) return false;
        //このＥｌｅｍｅｎｔは有効かどうか
        boolean isDefOK = false;
        
        // ElementDefinition's constructor reaches this method through setPersistentType. At that
        // point it has only getElementType and the runtime class of the definition to go on.
        switch(pEleDef.getElementType()){
          case ElementDefinition.ELEMENT_TYPE_BARCODE:
          case ElementDefinition.ELEMENT_TYPE_CHECKBOX:
          case ElementDefinition.ELEMENT_TYPE_DATE:
          case ElementDefinition.ELEMENT_TYPE_DROPDOWNLIST:
          case ElementDefinition.ELEMENT_TYPE_GRID:
          case ElementDefinition.ELEMENT_TYPE_LISTBOX:
          case ElementDefinition.ELEMENT_TYPE_PASSWORD:
          case ElementDefinition.ELEMENT_TYPE_RADIOBUTTON:
          case ElementDefinition.ELEMENT_TYPE_TEXTAREA:
          case ElementDefinition.ELEMENT_TYPE_TEXTBOX:
          case ElementDefinition.ELEMENT_TYPE_TIME:
          case ElementDefinition.ELEMENT_TYPE_DIALOG_TEXTBOX:
          case ElementDefinition.ELEMENT_TYPE_DIALOG_TEXTBOX_AND_LABEL:
          case ElementDefinition.ELEMENT_TYPE_DIALOG_TEXTAREA:
          case ElementDefinition.ELEMENT_TYPE_SERIALNUMBER:
          case ElementDefinition.ELEMENT_TYPE_HIDDEN_FIELD:
              isDefOK = true;
              break;
          case ElementDefinition.ELEMENT_TYPE_BUTTON:
              isDefOK = (pEleDef instanceof LinkElementDefinition);
              break;
          case ElementDefinition.ELEMENT_TYPE_IMAGE:
          case ElementDefinition.ELEMENT_TYPE_LABEL:
          default:
            isDefOK = false;
            break;
        }
        
        return isDefOK;
    }       
}
