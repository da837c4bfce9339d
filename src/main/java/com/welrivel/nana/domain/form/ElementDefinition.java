/*
 * Base definition of a form element, holding its id and name, display attributes, per-device
 * ElementStyle objects, per-locale display text, and numeric precision and scale; subclasses
 * supply getElementType and the default text. getCssStyle turns the PC style into an absolutely
 * positioned CSS string whenever the stored style text lacks coordinates, and caches the result in
 * cssStyle. Locale text lives in a lazily created map keyed by Locale with MulitZhEntity values.
 * setZh, addEntity and the remove methods edit that map, while getZh and getFinalZh read it, with
 * getFinalZh falling back to the default text. The persistent type is checked against
 * ElementDBUtil from the constructor onward.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Object ElementDefinition.
 *
 * Type : abstract class<br>
 *
 */
public abstract class ElementDefinition implements Serializable, IMulitZh
{
    private static final long serialVersionUID = 1L;

    /**
     * The placeholders are, in order: alignment, foreground hex, background hex, then left, top,
     * width and height in pixels. The colours are written after a literal '#'.
     */
    private static final String ELEMENT_STYLE_PATTERN =
        "position:absolute;text-align:{0};color:#{1};background-color:#{2};left:{3}px;top:{4}px;width:{5}px;height:{6}px";

    // label
    public static final int ELEMENT_TYPE_LABEL              = 4;
    // button
    public static final int ELEMENT_TYPE_BUTTON             = 3;
    // password
    public static final int ELEMENT_TYPE_PASSWORD           = 1;
    // image
    public static final int ELEMENT_TYPE_IMAGE              = 5;
    // checkbox
    public static final int ELEMENT_TYPE_CHECKBOX           = 7;
    // dropdownlist
    public static final int ELEMENT_TYPE_DROPDOWNLIST       = 8;
    // listbox
    public static final int ELEMENT_TYPE_LISTBOX            = 9;
    // radiobutton
    public static final int ELEMENT_TYPE_RADIOBUTTON        = 6;
    // textbox
    public static final int ELEMENT_TYPE_TEXTBOX            = 0;
    // textarea
    public static final int ELEMENT_TYPE_TEXTAREA           = 2;
    // dialog textbox
    public static final int ELEMENT_TYPE_DIALOG_TEXTBOX     = 13;
    // dialog textbox and label
    public static final int ELEMENT_TYPE_DIALOG_TEXTBOX_AND_LABEL = 14;
    // dialog textarea
    public static final int ELEMENT_TYPE_DIALOG_TEXTAREA     = 15;

    // grid
    public static final int ELEMENT_TYPE_GRID               = 10;
    // date
    public static final int ELEMENT_TYPE_DATE               = 11;
    // time
    public static final int ELEMENT_TYPE_TIME               = 12;

    //serial number
    public static final int ELEMENT_TYPE_SERIALNUMBER               = 17;

    //barcode
    public static final int ELEMENT_TYPE_BARCODE               = 16;

    //hidden field
    public static final int ELEMENT_TYPE_HIDDEN_FIELD       =   18;
    
    /**
     * These are the values setPersistentType accepts as given. Any other value is stored as
     * ELE_PERSISTENT_TYPE_TRUE for persistable kinds.
     */
    public static final int ELE_PERSISTENT_TYPE_TRUE = 0;
    public static final int ELE_PERSISTENT_TYPE_FALSE = 1;
    
    //未サポート
    public static final int ELE_PERSISTENT_TYPE_NOT_SUPPORTED = -1;

    //カスタムタグのidでもある
    private String id;
    //javascriptObjectのname&id
    private String name;
    private String description;
    private String accesskey;
    private int navindex;
    private String hint;
    /**
     * This default lacks left, top, width and height, so the first getCssStyle call with an
     * element style present replaces it with the generated style.
     */
    private String cssStyle = "POSITION: absolute;FONT-SIZE:11;" ;
    private String eventScript;
    //業務パッケージ使用
    private String userObject;
    
    /**
     * 対応する多言語オブジェクト(IMulitZhが利用)
     */
    private Map multiZhMap=null;

    /**
     * Created lazily as a HashSet by getElementStyles; getElementStyleOfDevice picks a style per
     * device from it.
     */
    private Collection elementStyles;

    private int scale;
    private int precision;
    /**
     * Holds ELE_PERSISTENT_TYPE_TRUE, ELE_PERSISTENT_TYPE_FALSE or
     * ELE_PERSISTENT_TYPE_NOT_SUPPORTED, and setPersistentType is its only writer.
     */
    private int persistentType;

    public static final String ELE_DEFAULT_ZH_KEY = "DEFAULT_ZH_KEY";

    /**
     * default constructor.<br>
     */
    public ElementDefinition() {
        // getElementType is abstract and is reached here, through ElementDBUtil, before any
        // subclass field initialiser has run. A subclass must therefore answer it without relying
        // on its own instance fields. Non-persistable kinds end up as NOT_SUPPORTED.
        this.setPersistentType(ElementDefinition.ELE_PERSISTENT_TYPE_TRUE);
    }

    public void addElementStyle(ElementStyle pNewValue) {
        if(pNewValue==null) throw new IllegalArgumentException("The argument 'pNewValue' cannot be null");
        // ElementStyle does not override equals, so this duplicate check compares references and
        // only the very same instance is rejected.
        if(this.getElementStyles().contains(pNewValue)==false) this.getElementStyles().add(pNewValue);
    }

    /**
     * Map内にpEntityを追加する
     */
    public void addEntity(MulitZhEntity pEntity){
        // The entity's locale is the key, so adding a second entity for the same locale replaces
        // the first.
        getMultiZhMap().put(pEntity.getZhLocale(), pEntity);
    }

    public String getAccesskey() {
        return accesskey;
    }

    /**
     * styleはスーッと書きでければ、デフボルト設定セットする
     * @return String 使用しているstyle(ElementStyleから生成の部分とスタイル書きの部分の連結)
     */
    public String getCssStyle() {
        //判断する：指標となるのは、left top width heightかどうかにより符合するかどうか判断する
        //スーッと書きのstyleは無効という判断結果(依頼)なら、ElementStyleから設定する
        boolean tCompliance = false;
        
        // Null or empty text, or text missing any of left, top, width or height, is replaced by a
        // style generated from the PC ElementStyle when any element style exists.
        if(cssStyle ==null || "".equals(cssStyle)) {
            tCompliance = true;
        }else{
            String tCssStyle = cssStyle;
            // This is a case-sensitive substring test. "left:10px;top:5px;width:80px;height:20px"
            // is kept as written, while the same text in upper case is regenerated.
            if( !(tCssStyle.indexOf("left") >= 0 && tCssStyle.indexOf("top") >= 0
                 && tCssStyle.indexOf("width") >= 0 && tCssStyle.indexOf("height") >= 0) ){
                 tCompliance = true;
            }
        }
        
        if(tCompliance){
            ElementStyle tElementStyle = getElementStyleOfDevice(ClientDeviceType.PC);
            // When no PC style is found, the existing text is returned unchanged, even if it is
            // null or empty.
            if(tElementStyle == null) return this.cssStyle;
            
            StringBuffer tFgColorBuf = new StringBuffer();
            // A zero colour skips the conversion and leaves an empty hex string in the output.
            if(tElementStyle.getForegroundColor()!=0){
                // Adding 0x1000000 gives a seven-digit hex string for any colour up to 0xFFFFFF,
                // and cutting the leading '1' keeps the leading zeros. For example, 0x0000FF
                // becomes 0x10000FF, then "10000ff", then "0000ff"; 0xFF0000 becomes "1ff0000",
                // then "ff0000".
                int tCompletedFgColor = tElementStyle.getForegroundColor() + 0x1000000;
                tFgColorBuf = new StringBuffer(Integer.toHexString(tCompletedFgColor));
                
                // A negative count is removed from the front and a positive one is padded with
                // '0'. Padding happens only if the hex string is shorter than six digits.
                int tZeroCount = 6 - tFgColorBuf.length();
                if(tZeroCount > 0){
                      char[] tZeroChar = new char[tZeroCount];
                      Arrays.fill(tZeroChar,'0');
                      tFgColorBuf.insert(0, tZeroChar);
                }else{
                      tFgColorBuf.delete(0,(-tZeroCount));
                }
            }
            
            StringBuffer tBgColorBuf = new StringBuffer();
            if(tElementStyle.getBackgroundColor()!=0){
                // Uses the same 0x1000000 step and trimming as the foreground colour.
                int tCompletedBgColor = tElementStyle.getBackgroundColor() + 0x1000000;
                tBgColorBuf = new StringBuffer(Integer.toHexString(tCompletedBgColor));
                
                int tZeroCount = 6 - tBgColorBuf.length();
                if(tZeroCount > 0){
                      char[] tZeroChar = new char[tZeroCount];
                      Arrays.fill(tZeroChar,'0');
                      tBgColorBuf.insert(0, tZeroChar);
                }else{
                      tBgColorBuf.delete(0,(-tZeroCount));
                }            
            }

            // CSS文字列のフォーマットのコード
            Object[] tCssParams = new Object[]{
              tElementStyle.getAlignType().toString(),
              tFgColorBuf.toString(),
              tBgColorBuf.toString(),
              String.valueOf(tElementStyle.getCoordinateX()),
              String.valueOf(tElementStyle.getCoordinateY()),
              String.valueOf(tElementStyle.getWidth()),
              String.valueOf(tElementStyle.getHeight())
            };
            // The values are passed as strings so MessageFormat inserts them verbatim. Numbers
            // would be formatted with locale grouping, for example 1200 as "1,200", which would
            // break the CSS.
            String tCssStyle =
                MessageFormat.format(ELEMENT_STYLE_PATTERN, tCssParams);
            // Once stored, the generated text contains all four words, so later calls return it
            // without rebuilding, even if the element styles change afterwards.
            this.cssStyle =tCssStyle;
        }
        return this.cssStyle;
    }
    
    public abstract String getDefaultZh();

    public String getDescription() {
        return description;
    }

    public ElementStyle getElementStyleOfDevice(ClientDeviceType pDeviceType) {
        ElementStyle tElementStyle = null;
        Collection tCollAllStyles=getElementStyles();
        if(tCollAllStyles!=null && tCollAllStyles.size()>0){
            // Returns the first style, in the collection's iteration order, that is marked as
            // shown and whose device equals pDeviceType.
            for(Iterator tIterAllStyles =tCollAllStyles.iterator(); tIterAllStyles.hasNext();){
                tElementStyle = (ElementStyle)tIterAllStyles.next();
                if((tElementStyle.getIsShowOnDevice() == true)
                        && (tElementStyle.getDevice().equals(pDeviceType))){
                    return tElementStyle;
                }
            }
        }
        return tElementStyle;
    }

    public Collection getElementStyles() {
        // Created on demand so callers can add to the result directly without a null check.
        if(elementStyles == null) elementStyles = new HashSet();
        return elementStyles;
    }

    /**
     * ElementTypeを取得する
     * DEFのタイプにより、自動的にカスタムタグのタイプを識別する
     */
    public abstract int getElementType();

    public String getEventScript() {
        return eventScript;
    }

    /**
     * to get the element item representation text.
     * for LinkElementDefinition:
     * Spec:label
     * <br>pLocale : {English, China, Japan, (Other Country)}
     * @param pLocale java.util.Locale
     * @param pPosition int
     * @return java.lang.String
     */
    public String getFinalItemZh(Locale pLocale, int pPosition) {
        // Ignores pLocale and returns the default item text for pPosition.
        return getItemDefaultZh(pPosition);
    }
    
    /**
     * to get the element representation text.
     * @param pLocale java.util.Locale
     * @return java.lang.String
     */
    public String getFinalZh(Locale pLocale) {
        // Stored text that is blank after trimming is treated as absent: its entry is removed from
        // the map and the default text is returned instead.
        if(getMultiZhMap().containsKey(pLocale)) {
            String tStr = ((MulitZhEntity)(getMultiZhMap().get(pLocale))).getZhPresentation();
            if(tStr.trim().length() == 0) {
                getMultiZhMap().remove(pLocale);
                tStr = getDefaultZh();
            }
            return tStr==null?"":tStr;
        }
        String tStr = null;
        // Locale.US has no entry of its own here, so it borrows the English text. That recursive
        // call already falls back to the default text and never returns null, so the lines below
        // are skipped for US.
        if(pLocale != null && pLocale.equals(Locale.US)) {
            tStr = this.getFinalZh(Locale.ENGLISH);
        }
        if(tStr != null) return tStr;
        tStr = getDefaultZh();

        // Default text equal to this marker string is replaced by an empty string, so the caller
        // gets nothing instead of the message.
        if("This Element do not support Multi-Language".equals(tStr)){
            tStr = "";
        }
        return tStr==null?"":tStr;
    }

    public String getHint() {
        return hint;
    }

    public String getId() {
        return id;
    }

    /**
     * to get default language(itemIndex) content of Element ZH<br>
     * for LinkElementDefinition
     * @return String
     * @param pPosition int
     */
    public String getItemDefaultZh(int pPosition) {
        // Without an override, every item accessor here returns null and the item setters do
        // nothing, so getFinalItemZh also yields null.
        return null;
    }
    /**
     * 属性ｚｈｒｅｓｅｎｔａｔｉｏｎの属性項目ｚｈｒｅｓｅｎｔａｔｉｏｎ列(LinkElementDefinition)
     * @return java.util.Iterator
     */
    public Iterator getItemIterator() {
        return null;
    }

    /**
     * to get the item representation text.
     * for LinkElementDefinition:
     * @param pLocale java.util.Locale
     * @param pPosition int
     * @return java.lang.String
     */
    public String getItemZh(Locale pLocale, int pPosition) {
        return null;
    }

    /**
     * プロパティＭｕｌｔｉＺｈＭａｐのゲッタ
     */
    public Map getMultiZhMap() {
        // Created on demand. All locale reads and writes go through this getter, so a map supplied
        // by setMultiZhMap is used as is.
        if(multiZhMap==null) multiZhMap =new HashMap();
        return multiZhMap;
    }

    public String getName() {
        return name;
    }

    public int getNavindex() {
        return navindex;
    }

    public String getUserObject() {
        return userObject;
    }

    /**
     * ElementZH取得
     * (IMulitZhの該当マップの中の指定するロケールのZHを取得する)
     */
    public String getZh(Locale pLocale){
        // Unlike getFinalZh, there is no fallback: a missing locale gives null, and blank stored
        // text is returned as it is.
        if(getMultiZhMap().containsKey(pLocale)) {
            return ((MulitZhEntity)(this.getMultiZhMap().get(pLocale))).getZhPresentation();
        }
        return null;
    }

    public void removeElementStyle(ElementStyle pNewValue) {
        if(pNewValue==null) throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        if(this.getElementStyles().contains(pNewValue)==true) this.getElementStyles().remove(pNewValue);
    }

    /**
     * Map内にpEntityを削除する
     */
    public void removeEntity(MulitZhEntity pEntity){
        getMultiZhMap().remove(pEntity.getZhLocale());
    }

    /**
    * Mapからあるロケールのデータを削除する
    * @param pLocale java.util.Locale
    */
    public void removeLocate(java.util.Locale pLocale) {
        getMultiZhMap().remove(pLocale);
    }

    public void setAccesskey(String pNewValue) {
        this.accesskey = pNewValue;
    }

    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

    public abstract void setDefaultZh(String pDefaultZh);

    public void setDescription(String pNewValue) {
        this.description = pNewValue;
    }

    public void setElementStyles(java.util.Collection pNewValue) {
        this.elementStyles = pNewValue;
    }
    
   public void setEventScript(String pNewValue) {
       this.eventScript = pNewValue;
   }
   
    public void setHint(String pNewValue) {
        this.hint = pNewValue;
    }

    public void setId(String pNewValue) {
        this.id = pNewValue;
    }

    /**
     * to set default language(itemIndex) content of Element ZH<br>
     * for LinkElementDefinition
     * @param pPosition int
     * @param pStr String
     */
    public void setItemDefaultZh(String pStr, int pPosition) {
        ;
    }
    /**
     * utに対して属性項目のｚｈｒｅｓｅｎｔａｔｉｏｎを設定する
     * @param pLocale java.util.Locale
     * @param pPosition int
     * @param pStr java.lang.String
     */
    public void setItemZh(Locale pLocale, int pPosition, String pStr) {
        ;
    }

    public void setMultiZhMap(Map pZhMap) {
        multiZhMap = pZhMap;
    }

    public void setName(String pNewValue) {
        this.name = pNewValue;
    }

    public void setNavindex(int pNewValue) {
        this.navindex = pNewValue;
    }

    public void setUserObject(String pNewValue) {
        this.userObject = pNewValue;
    }

    /**
    * MultiZnObjectのロケールとＺＨを設定する
    * @param pLocale java.util.Locale
    * @param pStr java.lang.String
    */
    public void setZh(java.util.Locale pLocale, String pStr) {
        // A null or blank text removes the locale instead of storing an empty entry, so getZh
        // keeps returning null for it.
        if(pStr!=null && pStr.trim().length()>0){
            MulitZhEntity tEntity = new MulitZhEntity(pLocale, pStr);
            this.addEntity(tEntity);
        }else{
            removeLocate(pLocale);
        }
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
    
    public void setPersistentType(int pPersistentType) {
        // Persistability depends only on the element kind, so a non-persistable kind becomes
        // NOT_SUPPORTED whatever value is passed.
        boolean isAble = ElementDBUtil.getInstance().isAllowedToPersistend(this);
        if(isAble){
            switch(pPersistentType){
              case ELE_PERSISTENT_TYPE_TRUE:
              case ELE_PERSISTENT_TYPE_FALSE:
                   this.persistentType = pPersistentType;
                   break;
              default:
                   // Any value other than TRUE or FALSE on a persistable kind, including
                   // ELE_PERSISTENT_TYPE_NOT_SUPPORTED, is coerced to TRUE.
                   this.persistentType = ElementDefinition.ELE_PERSISTENT_TYPE_TRUE;
            }
        }else{
            this.persistentType = ElementDefinition.ELE_PERSISTENT_TYPE_NOT_SUPPORTED;
        }
    }
    
    public int getPersistentType() {
        return this.persistentType;
    }

    /**
     * IMulitZhSupport再実装
     * @return Set MultiZhMapのLocaleキー
     */
    public Set getLocaleKeys() {
        Set tResult = new HashSet();
        Iterator it=getMultiZhMap().keySet().iterator();
        Object tObj;
        while(it.hasNext()) {
            tObj = it.next();
            // setMultiZhMap accepts any Map, so keys that are not Locale objects are filtered out.
            // The result is a new set, not a view of the map.
            if(tObj instanceof Locale)
                tResult.add(tObj);
        }

        return tResult;
    }
}
