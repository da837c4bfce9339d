/*
 * Holds the meta definition of a web form: its ordered element definitions, data-access
 * definitions, SQL commands and per-device styles, plus identity, authoring data, validity window,
 * script and localized names. The member collections are created lazily by their getters, as a
 * plain HashSet or ArrayList when isDto() is true and otherwise by reflectively instantiating
 * persistence collection classes. The add, find and remove methods reach the collections through
 * these getters. constructFiledValue walks the element definitions in iteration order and emits an
 * XML document of initial field values. Localized form names live in a Locale-keyed map, while
 * item-level localization is delegated by position to the element definitions; valueOf and toXml
 * convert through XmlHelper.
 */
package com.welrivel.nana.domain.form;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Text;
import org.dom4j.tree.DefaultDocument;
import org.dom4j.tree.DefaultElement;
import org.dom4j.tree.DefaultText;

/**
 * <p>Title: NaNa Web Form</p>
 * <p>Description: The meta definition of a form.</p>
 */

public class FormDefinition extends PersistentObject implements IMulitZh
{
    
    /**
     * Attribute name that constructFiledValue puts on value nodes; its value is a Java class name
     * such as java.lang.Integer, naming the type of the node text.
     */
    static public final String DATA_TYPE = "dataType";
    
    /**
     * Attribute added with an empty value to every input node and list item node that
     * constructFiledValue writes.
     */
    static public final String PERDATAPRO_ID = "perDataProId";
    
    /**
     * Applied by getProcessCommentType when the field is still null; the getter also stores it
     * into the field.
     */
    static public final ProcessCommentType DEFAULT_PROCESS_COMMENT_TYPE = ProcessCommentType.NOT_SHOW;
    
    /**
     * Returned by getPublicationStatus when the field is null; the field itself also starts as
     * RELEASED.
     */
    static public final PublicationStatusType DEFAULT_PUBLICATION_STATUS = PublicationStatusType.RELEASED;
    
    /**
     * Initial content of the script field: four JavaScript functions, formCreate, formOpen,
     * formSave and formClose, each of which simply returns true.
     */
    static public final String DEFAULT_SCRIPT = "function formCreate(){\nreturn true;\n}\nfunction formOpen(){\nreturn true;\n}\nfunction formSave(){\nreturn true;\n}\nfunction formClose(){\nreturn true;\n}\n";
    
    /**
     * Literal text "defaultValue" written as the initial value of string-typed nodes in
     * constructFiledValue.
     */
    static public final String DEFAULT_VALUE = "defaultValue";
    
    static public final String IRSRC_KEY_NAME = "name";
    
    /**
     * Used to log argument errors in the lookup methods, the XML serialization failure and the
     * warning about list items without a usable element definition.
     */
    private static final NaNaLog log = NaNaLogFactory.getLog( FormDefinition.class );
    
    /**
     * 根据给定的元素定义对象(TextElementDefinition，DialogElementDefinition)获取其数据类型。
     *
     * @param pElementDef ElementDefinition
     * @return FormFieldDataType，其他类型或NULL时返回NULL
     */
    public static FormFieldDataType getDataTypeOfElement( ElementDefinition pElementDef )
    {
        // Only text and dialog definitions yield a data type here; a null argument or any other
        // element type gives null.
        if( pElementDef == null )
        {
            return null;
        }
        if( pElementDef instanceof TextElementDefinition )
        {
            return ( (TextElementDefinition) pElementDef ).getDataType();
        }
        if( pElementDef instanceof DialogElementDefinition )
        {
            return ( (DialogElementDefinition) pElementDef ).getDataType();
        }
        return null;
    }

    /**
     * 根据给定的元素定义对象(BarcodeElementDefinition，TextElementDefinition)获取其缺省值。
     *
     * @param pElementDef ElementDefinition
     * @return String，其他类型时返回NULL
     */
    public static String getDefaultValue( ElementDefinition pElementDef )
    {
        // The barcode test comes first, so a definition that matches it takes the first branch;
        // for these two types the default value is their text value, and any other type gives
        // null.
        if( pElementDef instanceof BarcodeElementDefinition )
        {
            return ( (BarcodeElementDefinition) pElementDef ).getTextValue();
        }
        if( pElementDef instanceof TextElementDefinition )
        {
            return ( (TextElementDefinition) pElementDef ).getTextValue();
        }
        return null;
    }

    /**
     * 根据给定的元素定义对象(InputElementDefinition，SelectElement，DialogElementDefinition)，
     * 查看输入项的参与人类型，如果没有设置，则缺省为正常。
     *
     * @param pElementDef ElementDefinition
     * @return ParticipantDefineType
     */
    public static ParticipantDefineType getParticipantDefineType( ElementDefinition pElementDef )
    {
        // Starts at NORMAL, so an unmatched type, a null argument or a definition whose
        // participantDefine is null all yield NORMAL; for example an input definition with no
        // participant setting returns NORMAL.
        ParticipantDefineType tType = ParticipantDefineType.NORMAL;
        // Input is tested before select and dialog, so a definition matching more than one of
        // these types is read only through the first matching branch.
        if( pElementDef instanceof InputElementDefinition )
        {
            final InputElementDefinition tInputElem = (InputElementDefinition) pElementDef;
            if( tInputElem.getParticipantDefine() != null )
            {
                tType = tInputElem.getParticipantDefine();
            }
        } else if( pElementDef instanceof SelectElementDefinition )
        {
            final SelectElementDefinition tSelectElem = (SelectElementDefinition) pElementDef;
            if( tSelectElem.getParticipantDefine() != null )
            {
                tType = tSelectElem.getParticipantDefine();
            }
        } else if( pElementDef instanceof DialogElementDefinition )
        {
            final DialogElementDefinition tDlgElem = (DialogElementDefinition) pElementDef;
            if( tDlgElem.getParticipantDefine() != null )
            {
                tType = tDlgElem.getParticipantDefine();
            }
        }
        return tType;
    }

    /**
     * 根据给定的元素定义对象(InputElementDefinition，SelectElement，DialogElementDefinition，DateElementDefinition)，
     * 判断参考日(e.g.截止日)可以定义的缺省值。该处定义的要求：
     * 1、参与人类型：正常
     * 2、数据类型：日期时间、浮点型（数字型）、整数型
     *
     * @param pElementDef ElementDefinition
     * @return boolean
     */
    public static boolean isAllowReferencedByDueDate( ElementDefinition pElementDef )
    {
        // A participant type other than NORMAL excludes the element whatever its data type; only
        // input, select and dialog definitions can carry such a type here.
        final ParticipantDefineType tType = getParticipantDefineType( pElementDef );
        if( !ParticipantDefineType.NORMAL.equals( tType ) )
        {
            return false;
        }
        // Past the participant check, text definitions qualify only for DATETIME, FLOAT or INTEGER
        // data, so a STRING text field returns false.
        if( pElementDef instanceof TextElementDefinition )
        {
            final FormFieldDataType tDataType = ( (TextElementDefinition) pElementDef ).getDataType();
            if( FormFieldDataType.DATETIME.equals( tDataType ) ||
                FormFieldDataType.FLOAT.equals( tDataType ) ||
                FormFieldDataType.INTEGER.equals( tDataType ) )
            {
                return true;
            } else
            {
                return false;
            }
        } else if( pElementDef instanceof DateElementDefinition )
        {
            // Any date definition qualifies without looking at a data type; every other element
            // type returns false.
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * 转化表单定义。
     *
     * @param pFormDefXml String
     * @throws SystemException
     * @return FormDefinition
     */
    public static FormDefinition valueOf( final String pFormDefXml )
        throws SystemException
    {
        // Parsing is done by the XmlHelper singleton; the cast means XML describing any other
        // object type fails with a ClassCastException.
        final XmlHelper tXmlHelper = XmlHelper.getInstance();
        return (FormDefinition) tXmlHelper.xml2Object( pFormDefXml );
    }
    
    /*
     * 多语言数据及资源套模型部分代码 - start
     */
    /** 多语言 - 模型中的资源套对象 */
    private IRsrcBundleContainer bundleContainer = null; 
    /*
     * 多语言数据及资源套模型部分代码 - end
     */

    private Map multiZhMap = null;
    
    private String authorName;

    private String containerOID;

    private Timestamp createdTime;

    /**
     * Created on first access by getDataAccessDefinitions, as a HashSet for DTOs or a persistence
     * set otherwise.
     */
    private Collection dataAccessDefinitions;

    /**
     * Marked transient, so Java serialization of this object leaves it out; it is only read and
     * written through its getter and setter.
     */
    private transient String defSerialize;

    private String description;
    
    /**
     * Zero means not yet set: getEleCountForDesigner then fills it from the current element count.
     */
    private int EleCountForDesigner = 0;

    /**
     * Kept as a list, so its iteration order is the order used by constructFiledValue and by the
     * position-based localization methods.
     */
    private Collection elementDefinitions;

    private Collection formDefinitionStyles;

    private String id;

    private String name;

    /**
     * May stay null until getProcessCommentType first runs and stores
     * DEFAULT_PROCESS_COMMENT_TYPE.
     */
    private ProcessCommentType processCommentType;

    /**
     * Starts as RELEASED; setPublicationStatus refuses null, and the getter still falls back to
     * the default if the field is null.
     */
    private PublicationStatusType publicationStatus = PublicationStatusType.RELEASED;

    /**
     * Starts with the four stub handlers of DEFAULT_SCRIPT, so a new form always has a script
     * until setScript replaces it.
     */
    private String script = DEFAULT_SCRIPT;

    private Collection sqlCmds;

    private String userObject;

    /**
     * Stored with its milliseconds erased by the setter, and erased again when read.
     */
    private Timestamp validFrom;

    private Timestamp validTo;

    private int version;

    /**
     * 添加一个数据存取定义。
     *
     * @param pMember DataAccessDefinition
     */
    public void addDataAccessDefinition( DataAccessDefinition pMember )
    {
        // Null is rejected up front; duplicate detection relies on the collection's contains, so
        // adding a member equal to one already present changes nothing.
        if( pMember == null )
        {
            throw new IllegalArgumentException( "The argument 'pMember' cannot be null." );
        }
        if( !getDataAccessDefinitions().contains( pMember ) )
        {
            getDataAccessDefinitions().add( pMember );
        }
    }

    /**
     * 添加一个元素定义到列表末尾。
     *
     * @param pMember ElementDefinition
     * @return boolean 添加成功返回true,失败返回false，该失败表示该ElementDefinition的Id已经
     * 存在
     */
    public boolean addElementDefinition( ElementDefinition pMember )
    {
        // Null is rejected; pMember must also have a non-null id, because its getId() is
        // dereferenced in the scan below.
        if( pMember == null )
        {
            throw new IllegalArgumentException( "The argument 'pMember' cannot be null" );
        }

        ElementDefinition tElemDefinition = null;
        boolean tFindMatch = false;
        // Uniqueness is decided by element id, not by equals: the scan stops at the first existing
        // definition whose id matches.
        final Iterator tItertElemDefs = getElementDefinitions().iterator();

        while( tItertElemDefs.hasNext() )
        {
            tElemDefinition = (ElementDefinition) tItertElemDefs.next();
            if( pMember.getId().equals( tElemDefinition.getId() ) )
            {
                tFindMatch = true;
                break;
            }
        }

        // Returns false when the id already exists, otherwise the result of the collection's add;
        // for example, adding a second definition with id "Text1" leaves the list unchanged and
        // returns false.
        boolean tSuccess = false;
        if( !tFindMatch )
        {
            tSuccess = getElementDefinitions().add( pMember );
        }
        return tSuccess;
    }
    
	/**
	 * Required by the multi-language interface; the entity is ignored and nothing changes.
	 */
	@Override
	public void addEntity(MulitZhEntity pEntity) {
		// Do Nothing
	}

    /**
     * 添加一个表单定义样式对象。
     *
     * @param pMember FormDefinitionStyle
     */
    public void addFormDefinitionStyle( FormDefinitionStyle pMember )
    {
        // Null is rejected; an equal style already in the collection is not added twice.
        if( pMember == null )
        {
            throw new IllegalArgumentException( "The argument 'pMember' cannot be null" );
        }

        if( !getFormDefinitionStyles().contains( pMember ) )
        {
            getFormDefinitionStyles().add( pMember );
        }
    }

    /**
     * 添加一个Sql命令定义对象
     *
     * @param pMember SqlCommand
     */
    public void addSqlCmd( SqlCommand pMember )
    {
        // Null is rejected; the contains check keeps an equal command from being added twice.
        if( pMember == null )
        {
            throw new IllegalArgumentException( "The argument 'pMember' cannot be null." );
        }
        if( !getSqlCmds().contains( pMember ) )
        {
            getSqlCmds().add( pMember );
        }
    }
    
    /**
     * 根据表单定义构造一个缺省的表单域值数据。
     *
     * @return String
     */
    public String constructFiledValue()
    {
        // Builds a dom4j document whose root element is named after the form id, with one child
        // per qualifying element definition, then serializes it.
        String tResult = "";
        final Document tXmlDocument = new DefaultDocument();
        // Each child below is named after its element id and also carries that id in an "id"
        // attribute, so form and element ids must be usable as XML element names.
        final Element tFormIdNode = new DefaultElement( getId() );
        tXmlDocument.setRootElement( tFormIdNode );
        // Date values are written as year/month/day and time values as hour:minute, both formatted
        // from the current system time in the JVM default time zone.
        final SimpleDateFormat tDateFormat = new SimpleDateFormat( "yyyy/MM/dd" );
        final SimpleDateFormat tTimeFormat = new SimpleDateFormat( "HH:mm" );
        // Child order in the output follows the iteration order of the element definitions.
        final Iterator tIterElements = getElementDefinitions().iterator();
        while( tIterElements.hasNext() )
        {
            final ElementDefinition tElementDef = (ElementDefinition) tIterElements.next();
         // 序号不用入库
            if (tElementDef instanceof SerialNumberElementDefinition) {
            	
            	// The serial number node carries only its id attribute, with no dataType and no
            	// value text.
            	final Element tChildNode = new DefaultElement(tElementDef.getId());
            	tChildNode.addAttribute("id", tElementDef.getId());
            	tFormIdNode.add(tChildNode);
    		}
            else if (tElementDef instanceof SelectElementDefinition || tElementDef instanceof BarcodeElementDefinition) {
           	 // Select and barcode definitions likewise get a bare node with only the id attribute
           	 // and no initial value.
           	 final Element tChildNode = new DefaultElement(tElementDef.getId());
            	tChildNode.addAttribute("id", tElementDef.getId());
            	tFormIdNode.add(tChildNode);
			}
            else if( tElementDef instanceof DialogElementDefinition )
            {
                // Dialog definitions get a typed value plus extra attributes chosen by their
                // control type.
                final DialogElementDefinition tDialogElementDef = (DialogElementDefinition) tElementDef;
                final DialogControlType tDialogControlType = tDialogElementDef.getControlType();
                final Element tChildNode = new DefaultElement( tElementDef.getId() );
                tChildNode.addAttribute( "id", tElementDef.getId() );
                // Date and time definitions get current timestamps only when they are also dialog
                // definitions, because this test sits inside the dialog branch; other dialogs are
                // typed as String with DEFAULT_VALUE.
                if( tElementDef instanceof DateElementDefinition ||
                    tElementDef instanceof TimeElementDefinition )
                {
                    if( tElementDef instanceof DateElementDefinition )
                    {
                        // Date here is java.util.Date from the imports, so the attribute reads
                        // java.util.Date.
                        tChildNode.addAttribute( DATA_TYPE, Date.class.getName() );
                        tChildNode.setText( tDateFormat.format( new java.util.Date( System.currentTimeMillis() ) ) );
                    }else{
                        // Time here is java.sql.Time, and the text is the current time as
                        // hour:minute.
                        tChildNode.addAttribute( DATA_TYPE, Time.class.getName() );
                        tChildNode.setText( tTimeFormat.format( new java.util.Date( System.currentTimeMillis() ) ) );
                    }
                } else
                {
                    tChildNode.addAttribute( DATA_TYPE, String.class.getName() );
                    tChildNode.setText( DEFAULT_VALUE );
                }
                // Only the label-style dialog control gets an empty "label" attribute.
                if( DialogControlType.DIALOG_INPUT_LABEL.equals( tDialogControlType ) )
                {
                    tChildNode.addAttribute( "label", "" );
                }
                // The three input-style dialog controls get an empty "hidden" attribute, so a
                // label-style control ends up with both "label" and "hidden".
                if( 
                		DialogControlType.DIALOG_INPUT.equals( tDialogControlType ) || 
                		DialogControlType.DIALOG_INPUT_LABEL.equals( tDialogControlType ) || 
                		DialogControlType.DIALOG_INPUT_MULTI.equals( tDialogControlType ) 
                	)
                {
                    tChildNode.addAttribute( "hidden", "" );
                }
                tFormIdNode.add( tChildNode );
            } else if( tElementDef instanceof InputElementDefinition )
            {
                // Because the dialog test comes first, an element matching both types is written
                // by the dialog branch; input definitions map their data type to a class name and
                // an initial text value.
                final InputElementDefinition tInputElementDef = (InputElementDefinition) tElementDef;
                final Element tChildNode = new DefaultElement( tElementDef.getId() );
                tChildNode.addAttribute( "id", tElementDef.getId() );
                Text tValueNode = null;
                // Mapping: BOOLEAN gives "0", DATETIME gives the current date, FLOAT gives "0.0",
                // INTEGER gives "0", and STRING or anything else gives DEFAULT_VALUE.
                if( FormFieldDataType.BOOLEAN.equals( tInputElementDef.getDataType() ) )
                {
                    tChildNode.addAttribute( DATA_TYPE, Boolean.class.getName() );
                    tValueNode = new DefaultText( "0" );
                } else if( FormFieldDataType.DATETIME.equals( tInputElementDef.getDataType() ) )
                {
                    // A DATETIME field gets only the date part, since the date formatter has no
                    // time fields.
                    tChildNode.addAttribute( DATA_TYPE, java.util.Date.class.getName() );
                    tValueNode = new DefaultText( tDateFormat.format( new java.util.Date( System.currentTimeMillis() ) ) );
                } else if( FormFieldDataType.FLOAT.equals( tInputElementDef.getDataType() ) )
                {
                    tChildNode.addAttribute( DATA_TYPE, Float.class.getName() );
                    tValueNode = new DefaultText( "0.0" );
                } else if( FormFieldDataType.INTEGER.equals( tInputElementDef.getDataType() ) )
                {
                    tChildNode.addAttribute( DATA_TYPE, Integer.class.getName() );
                    tValueNode = new DefaultText( "0" );
                } else if( FormFieldDataType.STRING.equals( tInputElementDef.getDataType() ) )
                {
                    tChildNode.addAttribute( DATA_TYPE, String.class.getName() );
                    tValueNode = new DefaultText( DEFAULT_VALUE );
                } else
                {
                    // A null or unlisted data type falls back to String with DEFAULT_VALUE, the
                    // same as STRING.
                    tChildNode.addAttribute( DATA_TYPE, String.class.getName() );
                    tValueNode = new DefaultText( DEFAULT_VALUE );
                }
               
                // The value is added as a text child of the node rather than through setText.
                tChildNode.add( tValueNode );
                // 不在FormDefinition上设置datProId内容，初始时该节点为空。
				tChildNode.addAttribute(PERDATAPRO_ID, "");
                tFormIdNode.add( tChildNode );
            } 
            else if( tElementDef instanceof ListElementDefinition ){
            	// Only list definitions with at least one item produce output; an empty list adds
            	// no node at all.
            	ListElementDefinition tListElementDef = (ListElementDefinition)tElementDef;
            	if(tListElementDef.getListItems().size() > 0){
            		final Element tChildNode =new DefaultElement( tElementDef.getId() );
    				tChildNode.addAttribute( "id", tElementDef.getId() );
    				tFormIdNode.add( tChildNode );
    				// The list node holds a records node with a single record template whose id
    				// attribute is empty; each list item becomes an item node inside it.
    				final Element tRecordsNode = new DefaultElement("records");
    				tChildNode.add(tRecordsNode);
            		final Element tSingleRecordNode = new DefaultElement("record");
            		tSingleRecordNode.addAttribute("id", "");
            		tRecordsNode.add(tSingleRecordNode);
            		final Iterator tIterListItems = tListElementDef.getListItems().iterator();
            		// One-based column counter, advanced for every item, so a generated id
            		// reflects the item's position; for list "grid1", an item at position 2 with
            		// no id becomes "grid1_column_2".
            		int tCounter = 1;
            		while(tIterListItems.hasNext()){
            			final ListItem tListItem = (ListItem) tIterListItems.next();
            			final Element tItemElement = new DefaultElement("item");
            			tSingleRecordNode.add(tItemElement);
            			String tElementId = null;
            			// A non-empty item id is used as is; a null or empty one is replaced by
            			// the generated column id.
            			if(tListItem.getId() != null && !"".equals(tListItem.getId())){
            				tElementId = tListItem.getId();
            			}else{
            				tElementId = tElementDef.getId() + "_column_" + tCounter;
            			}
            			tItemElement.addAttribute( "id",tElementId);     			
    					Text tValueNode = null;
    					// The item's element definition decides its type, using the same mapping
    					// as top-level input fields.
    					final IListItemElement tIListElementItem = tListItem.getElementDefinition();
            			if(tIListElementItem instanceof InputElementDefinition ){
        			        final InputElementDefinition tInputElementDef = (InputElementDefinition) tIListElementItem;
                			        if( FormFieldDataType.BOOLEAN.equals( tInputElementDef.getDataType() ) )
                			        {
                			            tItemElement.addAttribute( DATA_TYPE, Boolean.class.getName() );
                			            tValueNode = new DefaultText( "0" );
                			        } else if( FormFieldDataType.DATETIME.equals( tInputElementDef.getDataType() ) )
                			        {
                			            tItemElement.addAttribute( DATA_TYPE, java.util.Date.class.getName() );
                			            tValueNode = new DefaultText( tDateFormat.format( new java.util.Date( System.currentTimeMillis() ) ) );
                			        } else if( FormFieldDataType.FLOAT.equals( tInputElementDef.getDataType() ) )
                			        {
                			            tItemElement.addAttribute( DATA_TYPE, Float.class.getName() );
                			            tValueNode = new DefaultText( "0.0" );
                			        } else if( FormFieldDataType.INTEGER.equals( tInputElementDef.getDataType() ) )
                			        {
                			            tItemElement.addAttribute( DATA_TYPE, Integer.class.getName() );
                			            tValueNode = new DefaultText( "0" );
                			        } else if( FormFieldDataType.STRING.equals( tInputElementDef.getDataType() ) )
                			        {
                			            tItemElement.addAttribute( DATA_TYPE, String.class.getName() );
                			            tValueNode = new DefaultText( DEFAULT_VALUE );
                			        } else
                			        {
                			            tItemElement.addAttribute( DATA_TYPE, String.class.getName() );
                			            tValueNode = new DefaultText( DEFAULT_VALUE );
                			        }
            			}else if(tIListElementItem instanceof SelectElementDefinition ){
            				// Select columns are always typed as String with DEFAULT_VALUE.
            				tItemElement.addAttribute( DATA_TYPE, String.class.getName() );
                			tValueNode = new DefaultText( DEFAULT_VALUE );
            			}else{
            				// Any other item definition, null included, is also written as String
            				// with DEFAULT_VALUE and logged at warn level when warnings are
            				// enabled.
            				tItemElement.addAttribute( DATA_TYPE, String.class.getName() );
            			    tValueNode = new DefaultText( DEFAULT_VALUE );
            				if(log.isWarnEnabled()){
            				log.warn("ElementDefinition of IListItemElement:" + tListItem + " of GRID:" + tElementDef.getId() + " of Form:" + this.getId() +" is null!!!");
            				}
            			}
            			
            			// 不在FormDefinition上设置datProId内容，初始时该节点为空。
        				tItemElement.addAttribute(PERDATAPRO_ID, "");
            			tItemElement.add(tValueNode);
            			// Incremented after each item regardless of whether that item had its own
            			// id.
            			tCounter++;
            		}
            		
            	}
            }
            
        }//end of while elements
        try
        {
            // Pretty-printed XML string; an IOException is logged and rethrown as an unchecked
            // RuntimeException, so callers need not declare it.
            tResult = Dom4jUtil.toPrettyXml( tXmlDocument );
        } catch( IOException e )
        {
            log.error( "Fail to serialize w3c document as xml string.", e );
            throw new RuntimeException( "Fail to serialize w3c document as xml string.", e );
        }
        return tResult;
    }

    /**
     * 删除表单定义对象上的所有图片。
     */
    public void eraseImagesForWebAP()
    {
        // Nulls the serialized background image of every style; the styles themselves stay in the
        // collection.
        final Iterator tIterFormStyles = getFormDefinitionStyles().iterator();
        while( tIterFormStyles.hasNext() )
        {
            final FormDefinitionStyle tFormDefStyle = (FormDefinitionStyle) tIterFormStyles.next();
            tFormDefStyle.setBackgroundImageSerialize( null );
        }

        // Then nulls the serialized image data of each image element; other element types are
        // untouched.
        final Iterator tIterElementDefs = getElementDefinitions().iterator();
        while( tIterElementDefs.hasNext() )
        {
            final ElementDefinition tElementDef = (ElementDefinition) tIterElementDefs.next();
            if( tElementDef instanceof ImageElementDefinition )
            {
                final ImageElementDefinition tImageElement = (ImageElementDefinition) tElementDef;
                tImageElement.setImageSerialize( null );
            }
        }
    }
    
    /**
     * 返回该表单内所有列表元素ID的集合。
     *
     * @return List
     */
    public List fetchListElementIds()
    {
        // Collects list element ids in element order; the result is an empty list when the form
        // has no list elements.
        final List tResultList = new ArrayList();
        final Iterator tIterElementDefs = getElementDefinitions().iterator();
        while( tIterElementDefs.hasNext() )
        {
            final ElementDefinition tElementDef = (ElementDefinition) tIterElementDefs.next();
            if( tElementDef instanceof ListElementDefinition )
            {
                final ListElementDefinition tItem = (ListElementDefinition) tElementDef;
                tResultList.add( tItem.getId() );
            }
        }
        return tResultList;
    }

    /**
     * 依据指定的Id返回数据存取定义对象。
     *
     * @param pId String
     * @return DataAccessDefinition
     * @throws NotFoundException
     */
    public DataAccessDefinition findDataAccessDefinition( String pId )
        throws NotFoundException
    {
        DataAccessDefinition tDataAccessDefinition = null;
        boolean tFindMatch = false;
        // Unlike findElementDefinition, a null or empty id is reported as NotFoundException rather
        // than IllegalArgumentException.
        if( pId == null || "".equals( pId ) )
        {
            throw new NotFoundException( "Can't find DataAccessDefinition for id = " +
                                         pId + " from FormDefinition (OID:" + getOID() + ")" );
        }
        // The match flag is needed because the loop variable still holds the last definition
        // visited when nothing matched.
        final Iterator tIterDataAccessDefinitions = getDataAccessDefinitions().iterator();
        while( tIterDataAccessDefinitions.hasNext() )
        {
            tDataAccessDefinition = (DataAccessDefinition) tIterDataAccessDefinitions.next();
            if( pId.equals( tDataAccessDefinition.getId() ) )
            {
                tFindMatch = true;
                break;
            }
        }
        if( tFindMatch )
        {
            return tDataAccessDefinition;
        } else
        {
            throw new NotFoundException( "Can't find DataAccessDefinition for id = " +
                                         pId + " from FormDefinition (OID:" + getOID() + ")" );
        }
    }

    /**
     * 根据给定的Id返回元素定义对象；如果找不到会抛NotfOundException。
     *
     * @param pId String
     * @return ElementDefinition
     * @throws NotFoundException
     */
    public ElementDefinition findElementDefinition( String pId )
        throws NotFoundException
    {
        // A null or empty id is logged and rejected with IllegalArgumentException; a well-formed
        // id that is absent raises NotFoundException.
        if( pId == null || "".equals( pId ) )
        {
            final String tMsg = "The attribute 'pId' cannot be null or empty.";
            log.error( tMsg );
            throw new IllegalArgumentException( tMsg );
        }
        ElementDefinition tElementDefinition = null;
        final Iterator tIterElementDefinitions = getElementDefinitions().iterator();
        ElementDefinition tRtn = null;
        while( tIterElementDefinitions.hasNext() )
        {
            tElementDefinition = (ElementDefinition) tIterElementDefinitions.next();
            // The first definition with a matching id wins if ids repeat.
            if( pId.equals( tElementDefinition.getId() ) )
            {
                tRtn = tElementDefinition;
                break;
            }
        }
        if( tRtn == null )
        {
            throw new NotFoundException( "Can't find ElementDefinition for id = " + pId +
                                         " from FormDefinition(OID:" + getOID() + ")" );
        }
        return tRtn;
    }

    /**
     * 通过表格元素的ID获得该表格定义对象。
     *
     * @param pListElementId String
     * @return ListElementDefinition
     */
    public ListElementDefinition findListElementDefById( String pListElementId )
    {
        ListElementDefinition tListElementDef = null;
        // A null or empty id is rejected, but an absent id returns null instead of throwing.
        if( pListElementId == null || "".equals( pListElementId ) )
        {
            final String tMsg = "The argument 'pListElementId' cannot be null or empty.";
            log.error( tMsg );
            throw new IllegalArgumentException( tMsg );
        }
        final Iterator tIterElementDefs = getElementDefinitions().iterator();
        while( tIterElementDefs.hasNext() )
        {
            final ElementDefinition tElementDef = (ElementDefinition) tIterElementDefs.next();
            // Non-list definitions are skipped, so a text element sharing the requested id is
            // never returned here.
            if( !(tElementDef instanceof ListElementDefinition) )
            {
                continue;
            }
            final ListElementDefinition tItem = (ListElementDefinition) tElementDef;
            if( tItem.getId().equals( pListElementId ) )
            {
                tListElementDef = tItem;
                break;
            }
        }
        return tListElementDef;
    }

    /**
     * 返回指定的Id的SqlCommand对象。如果找不到则抛NotfoundException。
     *
     * @param pId
     * @return 指定的Sql命令对象
     * @throws NotFoundException
     */
    public SqlCommand findSqlCmd( String pId )
        throws NotFoundException
    {
        SqlCommand tSqlCmd = null;
        boolean tFindMatch = false;
        // As in findDataAccessDefinition, a null or empty id raises NotFoundException, and so does
        // an id with no match.
        if( pId == null || "".equals( pId ) )
        {
            throw new NotFoundException( "Can't find SqlCommand for id = " + pId +
                                         " from FormDefinition (OID:" + getOID() + ")" );
        }
        final Iterator tIterSqlCmds = getSqlCmds().iterator();
        while( tIterSqlCmds.hasNext() )
        {
            tSqlCmd = (SqlCommand) tIterSqlCmds.next();
            if( pId.equals( tSqlCmd.getId() ) )
            {
                tFindMatch = true;
                break;
            }
        }
        if( tFindMatch )
        {
            return tSqlCmd;
        } else
        {
            throw new NotFoundException( "Can't find SqlCommand for id = " + pId +
                                         " from FormDefinition (OID:" + getOID() + ")" );
        }
    }
    
    /**
     * 获取附件元素定义。
     * 
     * @return
     */
    public AttachmentElementDefinition getAttachmentElementDef()
    {
        // Returns the first attachment definition in element order, or null when the form has
        // none.
        AttachmentElementDefinition tRtnValue = null;
        Iterator tIterElements = getElementDefinitions().iterator();
        while( tIterElements.hasNext() )
        {
            ElementDefinition tElement = (ElementDefinition) tIterElements.next();
            if( tElement instanceof AttachmentElementDefinition )
            {
                AttachmentElementDefinition tAttachmentElement = (AttachmentElementDefinition) tElement;
                tRtnValue = tAttachmentElement;
                break;
            }
        }
        return tRtnValue;
    }

    /**
     * Getter method for attribute : authorName.
     *
     * @return String
     */
    public String getAuthorName()
    {
        return authorName;
    }

    /**
     * Getter method for attribute : bundleContainer.
     *
     * @return IRsrcBundleContainer
     */
    public IRsrcBundleContainer getBundleContainer()
    {
        // Lazily created from the runtime class of this object, so a subclass gets a container
        // built for its own class; setting null through the setter makes the next call create a
        // fresh one.
        if( bundleContainer == null )
        {
            bundleContainer = new XMLRsrcBundleContainerImpl( this.getClass() );
        }
        return bundleContainer;
    }
    
    /**
     * Getter method for attribute : containerOID.
     *
     * @return String
     */
    public String getContainerOID()
    {
        return containerOID;
    }

    /**
     * Getter method for attribute : createdTime.
     *
     * @return Timestamp
     */
    public Timestamp getCreatedTime()
    {
        return createdTime;
    }

    /**
     * Getter method for attribute : dataAccessDefinitions.
     *
     * @return Collection
     */
    public Collection getDataAccessDefinitions()
    {
        // Created once on first access; afterwards the same instance is returned until
        // setDataAccessDefinitions replaces it.
        if( dataAccessDefinitions == null )
        {
            if( isDto() )
            {
                dataAccessDefinitions = new HashSet();
            } else
            {
                try
                {
                    // For non-DTO objects the persistence set is loaded by name and built with its
                    // no-argument constructor; any failure, such as a missing class, is wrapped in
                    // a RuntimeException.
                    dataAccessDefinitions = (Collection) Class.forName( "com.welrivel.nana.persistence.collections.ManageableSet" )
                        .newInstance();
                } catch( Exception e )
                {
                    throw new RuntimeException( "Fail to initialize collection-attribute.", e );
                }
            }
        }
        return dataAccessDefinitions;
    }

    /**
     * 获取默认的中文名称
     */
    @Override
    public String getDefaultZh()
    {
		// The default localized text is simply the plain name field, so setDefaultZh and
		// setName(String) write the same value.
		return this.getName();
	}

    /**
     * @return the defSerialize
     */
    public String getDefSerialize()
    {
        return defSerialize;
    }

    /**
     * Getter method for attribute : description.
     *
     * @return String
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * 取得表单中所有能够通过画面设计器创建的元素个数。
     * 
     * @return
     */
    public int getEleCountForDesigner()
    {
        // Zero triggers a recount, so the value is cached once non-zero; with five elements the
        // first call stores 5 and later additions do not change it until setEleCountForDesigner is
        // called, while an empty form recounts every call.
        if( EleCountForDesigner == 0 )
        {
            EleCountForDesigner = getElementDefinitions().size();
        }
        return EleCountForDesigner;
    }

    /**
     * 通过ID来获取元素。如果找不到匹配元素，则将返回NULL。
     * 
     * @param pId
     * @return
     */
    public ElementDefinition getElementDefinitionById( String pId )
    {
        // Same argument check as findElementDefinition, but a missing id returns null instead of
        // throwing.
        ElementDefinition tRtnValue = null;
        if( pId == null || "".equals( pId ) )
        {
            String tMsg = "The argument 'pId' cannot be null or empty.";
            log.error( tMsg );
            throw new IllegalArgumentException( tMsg );
        }
        Iterator tIterElementDefinitions = getElementDefinitions().iterator();
        while( tIterElementDefinitions.hasNext() )
        {
            ElementDefinition tElementDefinition = (ElementDefinition) tIterElementDefinitions.next();
            if( pId.equals( tElementDefinition.getId() ) )
            {
                tRtnValue = tElementDefinition;
                break;
            }
        }
        return tRtnValue;
    }

    /**
     * Getter method for attribute : elementDefinitions.
     *
     * @return Collection
     */
    public Collection getElementDefinitions()
    {
        // Created as a list so insertion order is kept; non-DTO objects get a persistence list
        // built reflectively, and a failure is wrapped in a RuntimeException.
        if( elementDefinitions == null )
        {
            if( isDto() )
            {
                elementDefinitions = new ArrayList();
            } else
            {
                try
                {
                    elementDefinitions = (Collection) Class.forName( "com.welrivel.nana.persistence.collections.ManageableList" )
                        .newInstance();
                } catch( Exception e )
                {
                    throw new RuntimeException( "Fail to initialize collection-attribute.", e );
                }
            }
        }
        return elementDefinitions;
    }

    /**
     * 依据给定的目标语言信息、编号，获取最终的中文（带逻辑剔除）。
     * 
     * @param pPosition 相应子数据节点的编号(通常使用索引值)，从0开始计算
     * @param pLocale 目标要支持的语言, Locale
     * @return 中文。如果输入的编号，小于0，大于最大数目，都返回NULL
     */
    @Override
    public String getFinalItemZh(Locale pLocale, int pPosition) {
    		// The locale is ignored: the result is the default text of the element at that
    		// position, or null when the position is out of range.
    		return getItemDefaultZh(pPosition);
	}
    
    /**
     * 依据给定的目标语言信息，获取最终的中文（带逻辑剔除）。
     * 
     * @param pLocale 目标要支持的语言, Locale
     * @return 中文, 如果返回NULL或“”，表示无效(比如：国际化下，指定语言中文不存在)。
     */
    @Override
    public String getFinalZh(Locale pLocale) {
    		// A stored text that is blank after trimming is removed from the map and replaced by
    		// the default name, so this read can change the map; for example {fr: "  "} yields the
    		// name and drops the fr entry.
    		if(this.getMultiZhMap().containsKey(pLocale)){
    			String tStr = (String)this.getMultiZhMap().get(pLocale);
    			if(tStr.trim().length() == 0){
    				this.getMultiZhMap().remove(pLocale);
    				tStr = this.getDefaultZh();
    			} //end of if 
    			return tStr;
    		} else {
    			// With no entry for the locale, Locale.US is retried as Locale.ENGLISH, so a map
    			// holding only {en: "Leave"} answers "Leave" for US.
    			String tStr = null;
        		if(pLocale != null && pLocale.equals(Locale.US)){
        			tStr = this.getFinalZh(Locale.ENGLISH);
        		} //end of if
        		if(tStr != null){
        			return tStr;
        		} else {
        			tStr = this.getDefaultZh();
        			// The != compares references, so null is returned only when the default name
        			// is this same String instance; any other default name, null included, is
        			// returned as is.
        			if(tStr != "This Element do not support Multi-Language"){
        				return tStr;
        			} else {
        				return null;//此处逻辑剔除无效，返回Null
        			}//end of if
        		} //end of if
    		} //end of if
	}

    /**
     * Getter method for attribute : formDefinitionStyles.
     *
     * @return Collection
     */
    public Collection getFormDefinitionStyles()
    {
        // Lazily created like the other member sets: HashSet for DTOs, persistence set otherwise.
        if( formDefinitionStyles == null )
        {
            if( isDto() )
            {
                formDefinitionStyles = new HashSet();
            } else
            {
                try
                {
                    formDefinitionStyles = (Collection) Class.forName( "com.welrivel.nana.persistence.collections.ManageableSet" )
                        .newInstance();
                } catch( Exception e )
                {
                    throw new RuntimeException( "Fail to initialize collection-attribute.", e );
                }
            }
        }
        return formDefinitionStyles;
    }
    
    /**
     * 依据表单定义获取指定 应用设备类型的定义对象。该方法主要用于表单运行。
     *
     * @param pDeviceType 应用设备类型对象
     * @return 指定应用设备类型的表单定义样式对象。如果找不到匹配对象，将返回最后一个样式；没有任何样式时返回NULL。
     */
    public FormDefinitionStyle getFormDefStyleOfDevice( ClientDeviceType pDeviceType )
    {
        // When no style matches the device, the loop leaves the last style visited in the
        // variable, so that style is returned; null is returned only when there are no styles.
        FormDefinitionStyle tFormDefStyle = null;
        Collection tCollAllStyles = getFormDefinitionStyles();
        if( tCollAllStyles != null && tCollAllStyles.size() > 0 )
        {
            Iterator tIterAllStyles = tCollAllStyles.iterator();
            while( tIterAllStyles.hasNext() )
            {
                tFormDefStyle = (FormDefinitionStyle) tIterAllStyles.next();
                // Each style must have a non-null device, since getDevice() is dereferenced before
                // equals.
                if( tFormDefStyle.getDevice().equals( pDeviceType ) )
                {
                    break;
                }
            }
        }
        return tFormDefStyle;
    }

    /**
     * Getter method for attribute : id.
     *
     * @return String
     */
    public String getId()
    {
        return id;
    }

    /**
     * 通过节点编号获取节点的默认中文映射(无O/M/R分析)
     * @param pPosition 节点编号 int
     * @return 默认中文 java.lang.String
     */
    @Override
    public String getItemDefaultZh(int pPosition) {
    		// Out-of-range positions return null; otherwise the iterator is walked and counted up
    		// to the position, so position 2 returns the default text of the third element in
    		// iteration order.
    		if(pPosition >= 0 && pPosition < getElementDefinitions().size() ){
    			Iterator it = this.getElementDefinitions().iterator();
    			int tCount = 0;
    			while(it.hasNext()){
    				ElementDefinition tDef = (ElementDefinition)it.next();
    				if(tCount == pPosition){
    					return tDef.getDefaultZh();
    				}//end of if
    				tCount++;
    			}//end of while
    			return null;
    		} else {
    			return null;
    		} //end of if
	}

    /**
     * 获取节点的内部迭代器
     * @return 节点迭代器
     */
    @Override
    public Iterator getItemIterator() {
		// Iterates the live element collection, so removals through the iterator affect this form.
		return this.getElementDefinitions().iterator();
	}

    /**
     * 通过目标语言定义与节点编号获取子节点的中文
     * @param pLocale 目标语言 java.util.Locale
     * @param pPosition 节点编号 int
     * @return 中文,如果给定的目标语言不存在，将返回NULL
     */
    @Override
    public String getItemZh(Locale pLocale, int pPosition) {
    	// Same position walk as getItemDefaultZh, but delegates to the element's locale lookup,
    	// which can also return null.
    	if(pPosition >= 0 && pPosition < getElementDefinitions().size() ){
			Iterator it = this.getElementDefinitions().iterator();
			int tCount = 0;
			while(it.hasNext()){
				ElementDefinition tDef = (ElementDefinition)it.next();
				if(tCount == pPosition){
					return tDef.getZh(pLocale);
				}//end of if
				tCount++;
			}//end of while
			return null;
		} else {
			return null;
		} //end of if
	}

    /**
     * @return the multiZhMap
     */
    public Map getMultiZhMap()
    {
        // Lazily created so callers never see null; keys are locales, values are the localized
        // form names.
        if (multiZhMap == null)
        {
            this.multiZhMap = new HashMap();
        } //end of if
        return multiZhMap;
    }

    /**
     * Getter method for attribute : name.
     *
     * @return String
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * 通过Local获取表单名称。
     * 
     * @param pLocale
     * @return
     */
    public String getName( Locale pLocale )
    {
        // Goes through getFinalZh, so blank entries are pruned and US falls back to English before
        // the default name is used.
        return this.getFinalZh( pLocale );
    }
    
    /**
     * Getter method for attribute : processCommentType.
     *
     * @return ProcessCommentType
     */
    public ProcessCommentType getProcessCommentType()
    {
        // Writes the default into the field on first read, so later reads return the stored value.
        if( processCommentType == null )
        {
            processCommentType = FormDefinition.DEFAULT_PROCESS_COMMENT_TYPE;
        }
        return processCommentType;
    }

    /**
     * Getter method for attribute : publicationStatus.
     *
     * @return PublicationStatusType
     */
    public PublicationStatusType getPublicationStatus()
    {
        // Unlike getProcessCommentType, the default is returned without being stored in the field.
        if( publicationStatus == null )
        {
            return DEFAULT_PUBLICATION_STATUS;
        }
        return publicationStatus;
    }

    /**
     * Getter method for attribute : script.
     *
     * @return String
     */
    public String getScript()
    {
        return script;
    }

    /**
     * 获取序号部件元素的ID字符串。
     *
     * @return String
     */
    public String getSerialNumberElementId()
    {
        // Returns the id of the first serial number element, or an empty string, not null, when
        // there is none.
        String tRtnValue = "";
        Iterator tIterElements = getElementDefinitions().iterator();
        while( tIterElements.hasNext() )
        {
            ElementDefinition tElement = (ElementDefinition) tIterElements.next();
            if( tElement instanceof SerialNumberElementDefinition )
            {
                SerialNumberElementDefinition tSerialNumber = (SerialNumberElementDefinition) tElement;
                tRtnValue = tSerialNumber.getId();
                break;
            }
        }
        return tRtnValue;
    }

    /**
     * 获取序号元素的TextValue定义内容。
     *
     * @return String
     */
    public String getSerialNumberToken()
    {
        // Returns the text value of the first serial number element, or an empty string when there
        // is none.
        String tRtnValue = "";
        Iterator tIterElements = getElementDefinitions().iterator();
        while( tIterElements.hasNext() )
        {
            ElementDefinition tElement = (ElementDefinition) tIterElements.next();
            if( tElement instanceof SerialNumberElementDefinition )
            {
                SerialNumberElementDefinition tSerialNumber = (SerialNumberElementDefinition) tElement;
                tRtnValue = tSerialNumber.getTextValue();
                break;
            }
        }
        return tRtnValue;
    }

    /**
     * Getter method for attribute : sqlCmds.
     *
     * @return Collection
     */
    public Collection getSqlCmds()
    {
        // Lazily created like the other member sets; a failed reflective creation is wrapped in a
        // RuntimeException.
        if( sqlCmds == null )
        {
            if( isDto() )
            {
                sqlCmds = new HashSet();
            } else
            {
                try
                {
                    sqlCmds = (Collection) Class.forName( "com.welrivel.nana.persistence.collections.ManageableSet" )
                        .newInstance();
                } catch( Exception e )
                {
                    throw new RuntimeException( "Fail to initialize collection-attribute.", e );
                }
            }
        }
        return sqlCmds;
    }

    /**
     * 获取该表单自定义的用户对象定义。
     *
     * @return String
     */    
    public String getUserObject()
    {
        return userObject;
    }

    /**
     * Getter method for attribute : validFrom.
     *
     * @return Timestamp
     */
    public Timestamp getValidFrom()
    {
        // Milliseconds are erased again on read, covering values that did not pass through the
        // setter.
        return DateTimeUtil.eraseMilliSecond( validFrom );
    }

    /**
     * Getter method for attribute : validTo.
     *
     * @return Timestamp
     */
    public Timestamp getValidTo()
    {
        return DateTimeUtil.eraseMilliSecond( validTo );
    }

    /**
     * Getter method for attribute : version.
     *
     * @return int
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * 通过给定的语言定义来获取前端中文。如果找不到元素定义，则返回NULL.
     * 
     * @param pLocale
     * @return
     */
    @Override
    public String getZh( Locale pLocale )
    {
        // Raw map lookup with no fallback, unlike getFinalZh; an absent locale gives null and a
        // blank entry is returned as stored.
        if (this.getMultiZhMap().containsKey(pLocale))
        {
            return (String)this.getMultiZhMap().get(pLocale);
        } else {
            return null;
        } // end of if
    }

    /**
     * 判断表单中是否包含序列记录部件，并且是否分类统计。
     *
     * @return boolean
     */
    public boolean isClassifiedInSerialNumber()
    {
        // False when the form has no serial number element; otherwise the category flag of the
        // first one found.
        boolean tRtnValue = false;
        Iterator tIterElements = getElementDefinitions().iterator();
        while( tIterElements.hasNext() )
        {
            ElementDefinition tElement = (ElementDefinition) tIterElements.next();
            if( tElement instanceof SerialNumberElementDefinition )
            {
                SerialNumberElementDefinition tSerialNumber = (SerialNumberElementDefinition) tElement;
                tRtnValue = tSerialNumber.getWithCategory();
                break;
            }
        }
        return tRtnValue;
    }
    
    /**
     * Removes a entity.
     *
     * @param pMember DataAccessDefinition
     */
    public void removeDataAccessDefinition( DataAccessDefinition pMember )
    {
        // Null is rejected; removing a member not in the collection leaves it unchanged.
        if( pMember == null )
        {
            throw new IllegalArgumentException( "The argument 'pMember' cannot be null." );
        }
        getDataAccessDefinitions().remove( pMember );
    }

    /**
     * 删除一个元素定义。
     *
     * @param pMember ElementDefinition
     * @return boolean 退除成功，返回true; 否则，返回false
     */
    public boolean removeElementDefinition( ElementDefinition pMember )
    {
        // Null is rejected; pMember's id must be non-null because it is dereferenced in the scan.
        if( pMember == null )
        {
            throw new IllegalArgumentException( "The argument 'pMember' cannot be null" );
        }

        boolean tSuccess = false;

        ElementDefinition tElemDefinition = null;

        final Iterator tItertElemDefs = getElementDefinitions().iterator();

        while( tItertElemDefs.hasNext() )
        {
            tElemDefinition = (ElementDefinition) tItertElemDefs.next();
            // The match is found by id, but removal uses the collection's remove on pMember
            // itself, so if the stored definition with that id is not equal to pMember, nothing is
            // removed and false is returned.
            if( pMember.getId().equals( tElemDefinition.getId() ) )
            {
                tSuccess = getElementDefinitions().remove( pMember );
                break;
            }
        }
        return tSuccess;
    }
    
	/**
	 * Required by the multi-language interface; the entity is ignored and nothing changes.
	 */
	@Override
	public void removeEntity(MulitZhEntity pEntity) {
		// Do Nothing
	}
    
    /**
     * 删除一个表单定义样式。
     *
     * @param pMember FormDefinitionStyle
     */
    public void removeFormDefinitionStyle( FormDefinitionStyle pMember )
    {
        if( pMember == null )
        {
            throw new IllegalArgumentException( "The argument 'pMember' cannot be null" );
        }

        // Removes the style only when the collection already contains an equal one.
        if( getFormDefinitionStyles().contains( pMember ) )
        {
            getFormDefinitionStyles().remove( pMember );
        }
    }

    /**
	 * 根据基地语言移除语言映射<br>
	 * 如果该节点或者子节点有语言映射定义，一并移除
	 * @param locale 基地语言 java.util.Locale
	 */
    @Override
    public void removeLocate(Locale locale) {
		// Passing null to setName removes this form's own entry for the locale from the name map.
		this.setName(locale, null);
	}

    /**
     * 删除一个Sql命令定义对象。
     *
     * @param pMember SqlCommand
     */
    public void removeSqlCmd( SqlCommand pMember )
    {
        // Null is rejected; the command is removed by the collection's equals-based remove.
        if( pMember == null )
        {
            throw new IllegalArgumentException( "The argument 'pMember' cannot be null." );
        }
        getSqlCmds().remove( pMember );
    }

    /**
     * Setter method for attribute : authorName.
     *
     * @param pNewValue The authorName to set.
     */
    public void setAuthorName( String pNewValue )
    {
        authorName = pNewValue;
    }

    /**
     * Setter method for attribute : bundleContainer.
     *
     * @param pBundleContainer The bundleContainer to set.
     */
    public void setBundleContainer( IRsrcBundleContainer pBundleContainer )
    {
        // Replaces the lazily created container; null makes getBundleContainer build a new one on
        // next access.
        bundleContainer = pBundleContainer;
    }
    
    /**
     * Setter method for attribute : containerOID.
     *
     * @param pNewValue The containerOID to set.
     */
    public void setContainerOID( String pNewValue )
    {
        containerOID = pNewValue;
    }

    /**
     * Setter method for attribute : createdTime.
     *
     * @param pNewValue The createdTime to set.
     */
    public void setCreatedTime( Timestamp pNewValue )
    {
        createdTime = pNewValue;
    }

    /**
     * Setter method for attribute : dataAccessDefinitions.
     *
     * @param pNewValue The dataAccessDefinitions to set.
     */
    public void setDataAccessDefinitions( Collection pNewValue )
    {
        // Replaces the whole collection; null makes the next getter call create a fresh empty one.
        dataAccessDefinitions = pNewValue;
    }

    /**
     * 保存默认的中文
     */
    @Override
    public void setDefaultZh(String pStr) {
		// The default localized text is stored in the plain name field.
		this.setName(pStr);
	}
    
    /**
     * @param pDefSerialize the defSerialize to set
     */
    public void setDefSerialize( String pDefSerialize )
    {
        // Stored as is; the field is transient and so not kept by Java serialization.
        defSerialize = pDefSerialize;
    }

    /**
     * Setter method for attribute : description.
     *
     * @param pNewValue The description to set.
     */
    public void setDescription( String pNewValue )
    {
        description = pNewValue;
    }

    /**
     * 设置表单设计器中设计的组件个数(设计元素)。
     * 
     * @param pNewValue
     */
    public void setEleCountForDesigner( int pNewValue )
    {
        // Overrides the cached count; setting 0 makes the next getEleCountForDesigner recount the
        // elements.
        EleCountForDesigner = pNewValue;
    }

    /**
     * Setter method for attribute : elementDefinitions.
     *
     * @param pNewValue The elementDefinitions to set.
     */
    public void setElementDefinitions( Collection pNewValue )
    {
        // Replaces the element list; its iteration order becomes the order used by
        // constructFiledValue and by position-based lookups.
        elementDefinitions = pNewValue;
    }

    /**
     * Setter method for attribute : formDefinitionStyles.
     *
     * @param pNewValue The formDefinitionStyles to set.
     */
    public void setFormDefinitionStyles( Collection pNewValue )
    {
        formDefinitionStyles = pNewValue;
    }

    /**
     * Setter method for attribute : id.
     *
     * @param pNewValue The id to set.
     */
    public void setId( String pNewValue )
    {
        id = pNewValue;
    }

    /**
	 * 通过给定的节点编号，保存默认的中文
	 * @param pStr 准备保存的子节点中文 java.lang.String
	 * @param pPosition 节点编号 int
	 */
    @Override
    public void setItemDefaultZh(String pStr, int pPosition) {
    		// Out-of-range positions are ignored silently; in range, only the element at that
    		// iteration position is updated, for example position 0 sets the first element's
    		// default text.
    		if(pPosition >= 0 && pPosition < getElementDefinitions().size() ){
    			Iterator it = this.getElementDefinitions().iterator();
    			int tCount = 0;
    			while(it.hasNext() && pPosition >= 0){
    				ElementDefinition tDef = (ElementDefinition)it.next();
    				if( tCount == pPosition ){
    					tDef.setDefaultZh(pStr);
    				}//end of if
    				tCount++;
    			}//end of while
    		} //end of if
	}

    /**
	 * 通过给定的节点编号、目标语言信息，保存子节点的中文
	 * @param pLocale 目标语言 java.util.Locale
	 * @param pPosition 节点编号 int
	 * @param pStr 该子节点中文
	 */
    @Override
    public void setItemZh(Locale pLocale, int pPosition, String pStr) {
    		// A null locale is rejected before the range check, so it fails even for an
    		// out-of-range position.
    		if(pLocale == null)
    			throw new IllegalArgumentException("The argument 'pLocale' can not be null");
    		// In range, the element at that iteration position receives the text for the locale;
    		// out of range does nothing.
    		if(pPosition >= 0 && pPosition < getElementDefinitions().size() ){
    			Iterator it = this.getElementDefinitions().iterator();
    			int tCount = 0;
    			while(it.hasNext() && pPosition >= 0){
    				ElementDefinition tDef = (ElementDefinition)it.next();
    				if(tCount == pPosition){
    					tDef.setZh(pLocale, pStr);
    				}//end of if
    				tCount++;
    			}//end of while
    		} //end of if
	}

    /**
     * 设置多语言映射表。
     *
     * @param pZhMap <code>Map</code>
     */
    public void setMultiZhMap(Map pZhMap)
    {
        // Replaces the whole map; null makes getMultiZhMap create an empty one, and getLocaleKeys
        // ignores any non-Locale keys it holds.
        this.multiZhMap = pZhMap;
    }
    
    /**
     * 设置所关联的语言与名称。
     * 
     * @param pLocale
     * @param pName
     */
    public void setName( Locale pLocale, String pName )
    {
        // Null means remove, so a stored value never becomes null through this method; a non-null
        // name overwrites any earlier entry for the locale.
        if( pName == null )
        {
            getMultiZhMap().remove( pLocale );
        } else
        {
            getMultiZhMap().put( pLocale, pName );
        }
    }

    /**
     * Setter method for attribute : name.
     *
     * @param pNewValue The name to set.
     */
    public void setName( String pNewValue )
    {
        // Also the default localized text read by getDefaultZh and getFinalZh.
        name = pNewValue;
    }

    /**
     * Setter method for attribute : processCommentType.
     *
     * @param pProcessCommentType The processCommentType to set.
     */
    public void setProcessCommentType( ProcessCommentType pProcessCommentType )
    {
        processCommentType = pProcessCommentType;
    }

    /**
     * Setter method for attribute : publicationStatus.
     *
     * @param pNewValue The publicationStatus to set.
     */
    public void setPublicationStatus( PublicationStatusType pNewValue )
    {
        // Null is rejected, so the getter's default applies only when the field became null
        // without this setter.
        if( pNewValue == null )
        {
            throw new IllegalArgumentException( "The attribute 'publicationStatus' cannot be null." );
        }
        publicationStatus = pNewValue;
    }

    /**
     * Setter method for attribute : script.
     *
     * @param pNewValue The script to set.
     */
    public void setScript( String pNewValue )
    {
        // Replaces the script wholesale, including the DEFAULT_SCRIPT stubs set at construction.
        script = pNewValue;
    }

    /**
     * Setter method for attribute : sqlCmds.
     *
     * @param pSqlCmds The sqlCmds to set.
     */
    public void setSqlCmds( Collection pSqlCmds )
    {
        // Replaces the command set; null makes the next getSqlCmds call create a fresh one.
        sqlCmds = pSqlCmds;
    }

    /**
     * 设置表单所对应的用户对象定义。
     *
     * @param pNewValue String
     */    
    public void setUserObject( String pNewValue )
    {
        userObject = pNewValue;
    }
    
    /**
     * Setter method for attribute : validFrom.
     *
     * @param pNewValue The validFrom to set.
     */
    public void setValidFrom( Timestamp pNewValue )
    {
        // Milliseconds are erased before storing, so values differing only in milliseconds compare
        // equal afterwards.
        validFrom = DateTimeUtil.eraseMilliSecond( pNewValue );
    }

    /**
     * Setter method for attribute : validTo.
     *
     * @param pNewValue The validTo to set.
     */
    public void setValidTo( Timestamp pNewValue )
    {
        // Same millisecond erasure as setValidFrom.
        validTo = DateTimeUtil.eraseMilliSecond( pNewValue );
    }

    /**
     * Setter method for attribute : version.
     *
     * @param pNewValue The version to set.
     */
    public void setVersion( int pNewValue )
    {
        version = pNewValue;
    }

    /**
     * 设置所关联的语言与前端中文。
     * 
     * @param pLocale
     * @param pStr
     */
    @Override
    public void setZh( Locale pLocale, String pStr )
    {
        // Localized text for this form is its localized name, so null removes the locale's entry.
        setName( pLocale, pStr );
    }

    /**
     * 将该对象转化为XML定义。
     *
     * @throws SystemException
     * @return String
     */
    public String toXml()
        throws SystemException
    {
        // Serializes through the same XmlHelper singleton that valueOf parses with; failures
        // surface as SystemException.
        final XmlHelper tXmlHelper = XmlHelper.getInstance();
        return tXmlHelper.object2Xml( this );
    }

	/**
	 * 返回多语言映射中的所有语言键。
	 */
	@Override
	public Set getLocaleKeys() {
		// Builds a new set on each call, so changes to the result do not touch the name map; only
		// keys that are Locale instances are copied.
		Set tResult = new HashSet();
		for (Iterator it = this.getMultiZhMap().keySet().iterator(); it.hasNext();) {
			Object tObj = it.next();
			if(tObj instanceof Locale){
				tResult.add(tObj);
			} //end of if
		} //end of for
		return tResult;
	}

}
