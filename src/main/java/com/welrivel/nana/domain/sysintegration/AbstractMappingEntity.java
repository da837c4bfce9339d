package com.welrivel.nana.domain.sysintegration;

import com.welrivel.nana.util.Dom4jUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * The entity bean. <p>
 * It is the entity for data MAPping. <p>
 * ::Data MAP:: describe the data map structure like this(["]String "<"(field_name ">"(field_value)) ["]String "<"field_name ">"(field_value)  ...) <p>
 * For example,entity fileds:{a1,a2,a3,b1,b2,b3,b4},key fields:{a1,a2},value fileds:{b1,b2,b3},then this data map is described as:<p>
 * [a1-value][a2-value][a3-value]&lt;b1&gt;[b1value]&lt;b2&gt;[b2value]&lt;b3&gt;[b3value]<p>
 * compare to other enitity:<p>
 * first compare key.If keys are identical, compare values.If values are identical,compare keys.<p>
 *
 */
public abstract class AbstractMappingEntity extends AbstractContainer implements Comparable, Serializable {
		//A coniainer's ID is its properties TagName ,it will surely different to any other entity.
		//If two entity has same key or same value , the compare method return "0" ,in code of Hassets this is not allowed
		//so I change the circmstance: if two entity has same key,return "0" ,means "equal"
		private AbstractMappingTags KeyTags ;
		private String Description = ""; //description of this entity
		private String Property = "" ; // this process step's property,it always a xml string
		/**
		 * This entity's ID is its properties TagName ,it will surely different to any other entity.
		 * If two entity has same key or same value , the compare method return "0" ,in code of Hassets this is not allowed
		 * so we must define the final key value
		 * @param pID String
		 */
		public AbstractMappingEntity(String pID){
				// iniKeyTags runs from this constructor, before any subclass field initialisers,
				// and must call setKeyTags; almost every other method dereferences KeyTags.
				super(pID);
				iniKeyTags();
		}
		public abstract void iniKeyTags();
		/**
		 * set this entity's keyTags,based on this we can compare two attribute and build data map string
		 * @param pTags AbstractMappingTags
		 */
		public void setKeyTags(AbstractMappingTags pTags){
				KeyTags = pTags;
		}
		/**
		 * get the tag which identified this entity's keys and values
		 * @return AbstractMappingTags
		 */
		public AbstractMappingTags getKeyTags(){
				return KeyTags;
		}
		/**
		 * check it contain the tagName and it's value
		 * @param pTagName String
		 * @return boolean
		 */
		public boolean containsTagValue(String pTagName, String pValue){
				// Key tags are checked before value tags, so a tag listed in both sets matches if
				// either stored value equals pValue.
				if(this.getKeyTags().getKeyTags().contains(pTagName) && this.getKeyAtt(pTagName).equals(pValue))
						return true;
				if(this.getKeyTags().getValueTags().contains(pTagName) && this.getValueAtt(pTagName).equals(pValue))
						return true;

				return false;
		}
		/**
		 * Join(concat) values of all the key fields together, in the order defined in this entity
		 * @return String
		 */
		public String getTotalKeyString(){
			// Values are joined in the TreeSet order of the tag names, with no separator, and an
			// unset value appends "null". Tags {a1,a2} with a1="X" and a2 unset give "Xnull".
			// "ab"+"c" and "a"+"bc" both give "abc".
			String tKey = "";
				Iterator it = this.KeyTags.getKeyTagIterator();
				while(it.hasNext()){
						Object tTmp = it.next();
						tKey += this.getAttributeByName(tTmp.toString());
				}
				return tKey;

		}
		/**
		 * Join(concat) values of all the value fields, in the order defined in this entity
		 * @return String
		 */
		public String getTotalValueString(){
				// Same joining rules as getTotalKeyString, applied to the value tags.
				String tKey = "";
				Iterator it = this.KeyTags.getValueTagIterator();
				while(it.hasNext()){
						Object tTmp = it.next();
						tKey += this.getAttributeByName(tTmp.toString());
				}
				return tKey;
		}
	//add an attribute
		private void addAttribute(String pKeyString,Object pAttValue){
				this.putData(pKeyString,pAttValue);
        
		}
		//retrieve an attribute
		private Object getAttributeByName(String pKeyString){
                return this.getData(pKeyString);
		}
		//compare in key
		public boolean compareKey(Collection pKeyArray){
				// Equal tag sets return at once; compareCollection is only the fallback.
				if(KeyTags.getKeyTags().equals(pKeyArray))
				return true;

				return compareCollection(pKeyArray,KeyTags.getKeyTags()) ;
		}
		//compare in value
		public boolean compareValue(Collection pValueArray){
				if(KeyTags.getValueTags().equals(pValueArray))
				return true;

				return compareCollection(pValueArray,this.KeyTags.getValueTags());
		}
		//compare two String array
		private boolean compareCollection(Collection pTarget,Collection pThis){
				//注意：假定pTarget中各元素按pThis中定义的顺序排序
				if(pThis.size() == pTarget.size()){
					// Reached only when the sizes are equal. Each of this entity's stored values
					// for its own tags must be an element of pTarget.
					Iterator it = pThis.iterator();
					while(it.hasNext()){
							Object tTmp = it.next();
							if(!pTarget.contains(this.getAttributeByName(tTmp.toString())))
							return false;
						}
					return true;
				}else
				return false;
		}
		//compare to other entity using "<" or ">",not the exclmatation mark
		public int compareTo(Object pObject){
		// Anything that is not a mapping entity, null included, makes this entity compare as
		// greater.
		if(pObject instanceof AbstractMappingEntity)
			return compareTo((AbstractMappingEntity) pObject);
		else
			return 1;
	}
	  /**
	   * When key and value tags are compatible, only the first name from getKeyIterator is
	   * compared. Equal stored values give 0, a missing value on the other side gives 1 and
	   * anything else gives -1; no keys gives 0. Other pairs fall back to the container's
	   * compareTo.
	   */
	  private int compareTo(AbstractMappingEntity pObject){
				    //If it is compatible then compare keys
				if(this.compareKey(pObject.KeyTags.getKeyTags()) && this.compareValue(pObject.KeyTags.getValueTags())){
						//if two containers has same key, they are the same object.

						//if there is no key then means value array contains different circmstance，compare their length
						//if keys are identical，compare values's length

						Iterator it = this.getKeyIterator();
                        if(it.hasNext()){
                                String tKey = it.next().toString();
                                Object tO = pObject.getAttributeByName(tKey);
                                if(tO != null && tO.equals(this.getAttributeByName(tKey)))
                                    return 0;
                                else if(tO == null)
                                    return 1;
                                else
                                    return  -1;
                        }else return 0;
            }else        //other wise they are different objects
		return super.compareTo(pObject);

	  }
	//set key value
	public void setKeyAtt(String pKey, String pValue){

			// Only key tags are accepted; a tag listed only among the value tags is rejected as
			// well.
			if(this.KeyTags.getKeyTags().contains(pKey))
					this.addAttribute(pKey, pValue);
				else
			throw new IllegalArgumentException("This Entity does not contain key field:"+pKey);
	}
	//retrieve value by key tag name
	public String getKeyAtt(String pKey){
			// null means either an unknown key tag or no value stored yet.
			if(this.KeyTags.getKeyTags().contains(pKey) && getAttributeByName(pKey) != null)
					return getAttributeByName(pKey).toString();

			return null;

	}
	//set Att
	public void setValueAtt(String pKey, String pValue){

					if(this.KeyTags.getValueTags().contains(pKey))
					this.addAttribute(pKey,pValue);
					else
			throw new IllegalArgumentException("This Entity does not contain value field:"+pKey);

	}
	//get Att
	public String getValueAtt(String pKey){
			if(this.KeyTags.getValueTags().contains(pKey)
				 && getAttributeByName(pKey) != null)
					return getAttributeByName(pKey).toString();
			else
			return null;

	}
	/**
	 *  Debug method
	*/
	public String toString(){
			// This is the same string AbstractProcessMapping.addMappingEntity uses as the storage
			// key.
			return this.getTotalKeyString();
	}
  public String getDescription() {
    return this.Description;
  }

  public void setDescription(String pDes) {
    this.Description = pDes;
  }
/**
*get this step's property.It is an xml string ,if the sting is empty
*it will return an string with only root tag.
*@return String.
*/
public String getProperty(){
  return this.Property;
}
/**
*set this step's property,it should include root tag of this step's property
*/
private void setProperty(String pProperty){
          // null is normalised to "", so Property is never null.
          if(pProperty==null){
          	pProperty = "";
          }
          this.Property = pProperty;
}
/**
*get the property as a dom4j:Document; an empty property gives only the property root element.
*/
public Document getPropertyAsDOM() throws org.dom4j.DocumentException{
    Document tDoc = null;
    // An empty property gives a fresh document holding only an empty root element; otherwise
    // the stored Property text is parsed.
    if(this.getProperty() == null || this.getProperty().trim().equals("")){
        tDoc = this.generateDefaultPropertyRoot();
    }else{
        try{
            tDoc = Dom4jUtil.buildXmlDoc(this.getProperty());
        }catch(Exception de){
            de.printStackTrace();
            tDoc = generateDefaultPropertyRoot();
        }
    }

	return tDoc;
}
/**
 * this Property can contain some specified tags for a particular step.
 * this method will check the valid of the tag,and if it is addable
 * will add it to current property settings.otherwise it will be ignored.
 * @param pEle Element
 */
public void addProperty(Element pEle) throws org.dom4j.DocumentException, IOException{
		// tDoc starts from the stored property, so afterwards it holds the earlier elements plus
		// those added here, minus those rejected by checkPropertyAddable.
		Document tDoc = this.getPropertyAsDOM();
        if(checkRoot(pEle)){
            List tEleList = pEle.elements();
            for(int i=0;i<tEleList.size();i++){
            	Element tEle = (Element)tEleList.get(i);
            	// Children are copied because a dom4j element that still has a parent cannot be
            	// added to another one.
            	tDoc.getRootElement().add(tEle.createCopy());
            }
        }else{
            tDoc = this.generateDefaultPropertyRoot();
            // pEle itself is added here, so it must not already have a parent.
            tDoc.getRootElement().add(pEle);
        }

		this.setPropertyByDOM(tDoc);
}
//set property by a string
public void setPropertyByString(String pProperty) throws IOException{
  // The soap namespace declaration lets fragments that use the soap: prefix parse once wrapped.
  // With root tag "P" and input "<a/>", this gives "<P xmlns:soap=...>\n<a/>\n</P>".
  String tRootString = "<"+this.getPropertyRootTag() + " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" >\n"
  										+pProperty+"\n</"+this.getPropertyRootTag()+">";
  // Blank input is stored as given; null is stored as "".
  if(pProperty==null || pProperty.trim().equals("")){
    this.setProperty(pProperty);
  }else{
    try{
			//first check pProperty is an well formatted xml strinng;
			Document tDoc = Dom4jUtil.buildXmlDoc(pProperty);
			//if it is a success,then if this tdoc's root element is the
            //property root tag, use it as it is, otherwise wrap it in the root tag
            if(tDoc.getRootElement().getName().equals(this.getPropertyRootTag())){
				//attach current xmlstring to Property
				this.setProperty(pProperty);
			}else{
				// A well-formed document with a different root is stored wrapped in the property
				// root tag.
				this.setProperty(tRootString);
			}
    	}catch(org.dom4j.DocumentException de){
           try{
               // Input that is not a single document, such as "<a/><b/>", fails the first parse
               // but parses once wrapped.
               String tTempProperty = tRootString;
               Dom4jUtil.buildXmlDoc(tTempProperty);
               this.setProperty(tTempProperty);
           }catch(org.dom4j.DocumentException de1){
           		// The error printed is the original parse error, not the one from the wrapped
           		// retry.
           		de.printStackTrace();
           		throw new IOException("Can't update Property, because the input string is not a well-formed XML format!");
           	}
    	}
   }
}
/**
 * By using the DOM document attach the property,several tags can be used:
 * e.g.:<Att>,its format is:<Att><pName><pValue>
 * @param pDoc Document
 */
public void setPropertyByDOM(Document pDoc) throws IOException{
	if(pDoc != null){
      Element tRoot = pDoc.getRootElement();
      //the root of pDoc must be the property root tag
      if(checkRoot(tRoot)){
        List tEleList = tRoot.elements();
        //check every subelement under root
        for(int i=0;i<tEleList.size();i++){
        Element tEle = (Element)tEleList.get(i);
        //if check no pass delete this element
        if(!this.checkPropertyAddable(tEle)){
          tRoot.remove(tEle);
        }
        }
        // The stored text is the pretty-printed form, so its whitespace differs from the input.
        this.setProperty(Dom4jUtil.toPrettyXml(pDoc));
      }else{
          throw new IllegalArgumentException("The argument pDoc must have root element named:"+this.getPropertyRootTag());
      }
      }else{
        // A null document clears the property to "".
        this.setProperty(null);
      }
  }
  private boolean checkRoot(Element tEle){
  	if(tEle != null){
            if(this.getPropertyRootTag().equals(tEle.getName()))
                return true;
        }

        return false;
  }
/**
 * Return the root tag name for the property
 * @return String
 */
protected abstract String getPropertyRootTag();
/**
* Check if a specific child under the "property" root element may be kept;
* children that fail this check are removed.
*/
protected abstract boolean checkPropertyAddable(Element pEle);
private Document generateDefaultPropertyRoot() throws org.dom4j.DocumentException{
  String tRoot = "<"+this.getPropertyRootTag()+"/>";
  return Dom4jUtil.buildXmlDoc(tRoot);
}
}
