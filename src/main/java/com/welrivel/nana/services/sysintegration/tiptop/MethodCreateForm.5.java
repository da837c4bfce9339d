package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.AttachmentElementDefinition;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.IListItemElement;
import com.welrivel.nana.domain.form.InputControlType;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.form.SelectElementDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.services.PerDataProManager;
import com.welrivel.nana.services.PerDataProManagerHome;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.SystemException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Builds a form instance from incoming Tiptop XML, filling a field-value copy and a masked copy
 * for personal data protection.
 */
public class MethodCreateForm extends AbstractTiptopMethod
{

	private boolean isWFIntegrated = false;

	/**
	 * Field values and mask values both start from the reloaded definition's constructFiledValue.
	 * The definition id is recorded as matched only when at least one value or grid row was
	 * configured.
	 */
	private IFormInstance createFormInstance(User pUser, FormDefinition pFormDef, Element pDoc) throws SystemException,
			Exception
	{
		if (getLog().isDebugEnabled())
		{
			getLog().debug("Create a Form for Tiptop PKG:" + getProcessPackage().getOID() + ":" + pFormDef.getId());
		}
		IFormInstance tFormIns = getFormInsMaintainService().prepareEmptyInstanceByDefOID(
				getProcessPackage().getFormInstanceType(), pFormDef.getOID(), false);
		FormDefinition tFormDefDTO = getFormDefDao().findFormDef(pFormDef.getOID());
		tFormIns.setCreator(pUser);
		// Initial Field Value
		tFormIns.setDefinition(tFormDefDTO);
		tFormIns.setDefinitionOID(pFormDef.getOID());
		tFormIns.setFieldValues(tFormDefDTO.constructFiledValue());
		tFormIns.setMaskFieldValues(tFormDefDTO.constructFiledValue());
		int tCount = configureFieldValue(tFormIns, tFormDefDTO, pDoc);
		if (tCount > 0)
		{
			getMatchedRelevantDataIds().add(tFormDefDTO.getId());
		}
		if (getLog().isDebugEnabled())
		{
			getLog().debug("FieldValue after config:" + tFormIns.getFieldValues());
		}
		return tFormIns;
	}

	/**
	 * Returns null when isWFIntegrated is true or no column mask exists for the field. Plain
	 * fields pass "" as pGridId.
	 */
	private PerDataPro getPerDataPro(String pFormDefId, String pGridId, String pEleId,
			PerDataProManager pPerDataProManager) throws Exception
	{
		this.getLog().debug("getPerDataPro pFormDefId : " + pFormDefId);
		this.getLog().debug("getPerDataPro pGridId : " + pGridId);
		this.getLog().debug("getPerDataPro pEleId : " + pEleId);
		PerDataPro tPerDataPro = null;
		if (!isWFIntegrated)
		{
			FormColumnMask tEleFormColumnMask = pPerDataProManager.getFormColumnMaskById(pFormDefId, pGridId, pEleId);
			if (tEleFormColumnMask != null)
			{
				tPerDataPro = pPerDataProManager.findPerDataProByID(tEleFormColumnMask.getPerDataProId());
			}
		}
		return tPerDataPro;
	}

	/**
	 * Grid elements are set aside and handled only after every plain field is set, because
	 * configureListEleValue parses the whole field-values XML, rewrites it and stores it back on
	 * the instance. The result counts attachments, plain fields whose tag was found and grid rows
	 * that were kept; missing tags and CompanyId add nothing.
	 */
	private int configureFieldValue(IFormInstance pIns, FormDefinition pFormDef, Element pDoc) throws Exception
	{
		boolean isConfiguredGrid = false;
		// make a reference to PerDataProManager
		PerDataProManagerHome tEJBHome = (PerDataProManagerHome) EJBHomeFactory.getInstance().lookUpHome(
				PerDataProManagerHome.class, "PerDataProManager");
		PerDataProManager tPerDataProManager = tEJBHome.create();

		List<ListElementDefinition> tListEleList = new ArrayList<ListElementDefinition>();
		int tCount = 0;
		int tBodyCount = 0;
		for (Iterator<?> it = pFormDef.getElementDefinitions().iterator(); it.hasNext();)
		{
			ElementDefinition tDef = (ElementDefinition) it.next();
			if (getLog().isDebugEnabled())
			{
				getLog().debug("ElementDefinition id is : " + tDef.getId());
			}
			// Get the Permission Data Protect for the given field
			// 根据表单id和Field的id读取权限设置值
			PerDataPro tPerDataPro = null;
			// Grid elements get no mask lookup here; getOneRecord looks up each grid item
			// separately.
			if (!(tDef instanceof ListElementDefinition))
			{
				tPerDataPro = getPerDataPro(pFormDef.getId(), "", tDef.getId(), tPerDataProManager);

			}
			// save list element into the temp container
			if (tDef instanceof ListElementDefinition)
			{
				tListEleList.add((ListElementDefinition) tDef);
			} else if (tDef instanceof AttachmentElementDefinition)
			{
				tCount += this.procceedAttachment(pIns, (AttachmentElementDefinition) tDef);
			} else
			// 非grid型，从XML中获得FieldValue
			{
				// Customize: added a customized configuration for companyId element
				if (tDef.getId().equals("CompanyId"))
				{
					// CompanyId is read from the input element rather than pDoc. It skips the
					// generic handling below and is not counted.
					String pValue = getCompanyId(this.getInputEle());
					pIns.configureFieldValue(tDef.getId(), pValue);
					if (tPerDataPro != null)
					{
						String tMaskCompanyId = tPerDataProManager.getChangeMaskValue(this.getSourceFormNum(),
								tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(),
								tPerDataPro.getMaskEndPos(), tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(),
								pValue);

						pIns.configureMaskFieldValue(tDef.getId(), tMaskCompanyId, tPerDataPro.getId());

					} else
					{
						pIns.configureMaskFieldValue(tDef.getId(), pValue, "");
					}

					if (getLog().isDebugEnabled())
					{
						getLog().debug("ElementDefinition id is : " + tDef.getId());
						if (pValue != null && !pValue.equals(""))
						{
							getLog().debug("CompanyId's value = '" + pValue + "'");
						} else
						{
							getLog().debug("CompanyId's value = null or empty!");
						}

					}
					continue;
				}

				String pValue = getFirstTextByTag(pDoc, tDef.getId(), 0);
				// support some special chars like <,>,&," from Tiptop
				pValue = TiptopUtil.getInstance().changeSpecialValue(pValue, 0);
				if (pValue != null)
				{
					// A blank Select value is replaced by "<id>Default", for example
					// "ColorDefault", and it still counts as configured.
					if (pValue.trim().length() <= 0 && tDef instanceof SelectElementDefinition)
					// 如果是空字符串，且Select组件，使用缺省值设定
					{
						// use default value replace a null value
						pIns.configureFieldValue(tDef.getId(), (tDef.getId() + "Default"));
						pIns.configureMaskFieldValue(tDef.getId(), tDef.getId() + "Default", "");
					} else if (tDef instanceof InputElementDefinition
							&& ((InputElementDefinition) tDef).getControlType().equals(InputControlType.INPUT_TEXTAREA))
					{
						// Customize: For Changed TIPTOP Value, replace
						// '|eol|' to new line
						pValue = pValue.replace("|eol|", "\n");
						pIns.configureFieldValue(tDef.getId(), pValue);
						if (tPerDataPro != null)
						{
							String tMaskPValue = tPerDataProManager.getChangeMaskValue(this.getSourceFormNum(),
									tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(),
									tPerDataPro.getMaskEndPos(), tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(),
									pValue);

							pIns.configureMaskFieldValue(tDef.getId(), tMaskPValue, tPerDataPro.getId());

						} else
						{
							pIns.configureMaskFieldValue(tDef.getId(), pValue, "");
						}
					} else
					{
						// Customize: For Changed TIPTOP Value, remove comma ','
						// in FLOAT type of value from Tiptop
						if (tDef instanceof InputElementDefinition)
						{
							InputElementDefinition tTempDef = (InputElementDefinition) tDef;
							if (FormFieldDataType.FLOAT.equals(tTempDef.getDataType()))
							{
								if (pValue.indexOf(",") != -1)
								{
									// FLOAT values drop thousands separators, so "1,234.5" becomes
									// "1234.5".
									pValue = pValue.replaceAll(",", "");
								}
							}
						}

						// Non-textarea values are stored with CR and LF removed.
						pIns.configureFieldValue(tDef.getId(), pValue.replaceAll("\n", "").replaceAll("\r", ""));
						if (tPerDataPro != null)
						{
							String tMaskPValue = tPerDataProManager.getChangeMaskValue(this.getSourceFormNum(),
									tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(),
									tPerDataPro.getMaskEndPos(), tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(),
									pValue.replaceAll("\n", "").replaceAll("\r", ""));

							pIns.configureMaskFieldValue(tDef.getId(), tMaskPValue, tPerDataPro.getId());

						} else
						{
							pIns.configureMaskFieldValue(tDef.getId(), pValue, "");
						}
					}
					tCount++;
				} else
				// 找不到对应的XMl Tag
				{
					// A missing tag sets an empty or default value. An IllegalArgumentException
					// from the instance is ignored, so one rejected element does not stop the
					// rest.
					try
					{
						if (tDef instanceof SelectElementDefinition)
						{
							pIns.configureFieldValue(tDef.getId(), tDef.getId() + "Default");
							pIns.configureMaskFieldValue(tDef.getId(), tDef.getId() + "Default", "");
						} else
						{
							pIns.configureFieldValue(tDef.getId(), "");
							pIns.configureMaskFieldValue(tDef.getId(), "", "");
						}
					} catch (IllegalArgumentException ne)
					{
					}

					if (getLog().isDebugEnabled())
					{
						getLog().debug(
								"Can't find a Form Element Value in XML:" + getProcessPackage().getOID() + ":"
										+ pFormDef.getId() + "-" + tDef.getId() + " ,replace it by empty string.");
					}
				}
				if (isConfiguredGrid && getLog().isDebugEnabled())
				{
					getLog().debug(tDef.getId() + ":" + pValue + ", AFTER GRID, there are some Element, so:"
							+ pIns.getFieldValues());
				}
			}
			if (getLog().isDebugEnabled())
			{
				getLog().debug("tListEleList size is : " + tListEleList.size());
			}
		}

		for (int i = 0; i < tListEleList.size(); i++)
		// 扫描那些Grid型组件
		{
			tBodyCount = configureListEleValue(pIns, tListEleList.get(i), pDoc, tPerDataProManager);
			if (getLog().isDebugEnabled())
			{
				getLog().debug("There is/are :" + tBodyCount + " grid row has been configured.");
			}
			// 最为一个标记，用来看看是不是之前已经处理过Grid了。
			isConfiguredGrid = true;
			tCount += tBodyCount;
		}
		// 都没有配置
		if (tCount == 0)
		{
			if (getLog().isDebugEnabled())
			{
				getLog().debug(
						"There are :" + tCount + " elements has been configuried:" + getProcessPackage().getOID()
								+ ":" + pFormDef.getId());
			}
		}
		if (getLog().isDebugEnabled())
		{
			getLog().debug("AFTER ALL CONFIG:" + pIns.getFieldValues());
			getLog().debug("AFTER ALL CONFIG For Mask:" + pIns.getMaskFieldValues());
		}
		return tCount;
	}

	/*
	 * 处理Grid型组件 取回作为Table对象的Body Tag对象内容 pIns : 当前的Form或Form的一部分对象表达
	 * pListEleDef : Def of ListElement pEle : incoming XML Element
	 */
	private int configureListEleValue(IFormInstance pIns, ListElementDefinition pListEleDef, Element pEle,
			PerDataProManager pPerDataProManager) throws Exception
	{
		int tCount = 0;
		// for save the target body element
		Element tBodyEle = null;

		if (getLog().isDebugEnabled())
		{
			getLog().debug("ListEleDef id is : " + pListEleDef.getId());
		}
		if (getLog().isDebugEnabled())
		{
			getLog().debug("pEle is : " + pEle.toString());
		}
		// The body is looked up first by a tag named after the grid id, then by any "body" tag. If
		// neither exists, the exception propagates and form creation fails.
		NodeList tBodyList = pEle.getElementsByTagName(pListEleDef.getId());
		if (getLog().isDebugEnabled())
		{
			getLog().debug("First time get tBodyList size is : " + tBodyList.getLength());
		}
		// 找body
		if (tBodyList.getLength() <= 0)
		{
			tBodyList = pEle.getElementsByTagName("body");
			if (getLog().isDebugEnabled())
			{
				getLog().debug("Second time get tBodyList size is : " + tBodyList.getLength());
			}
		}
		// body和ListElementDefinition's ID tag都找不到
		if (tBodyList.getLength() <= 0)
		{
			throw new IllegalArgumentException("There is no '" + "body" + "'" + " tag neither "
					+ "ListElementDefinition Id tag" + ".");
		}
		// 注意这里，存在多个body的情况下，需要从中挑选出真正的被使用"body"来，这里就靠和ListItemID的对比来定位
		if (tBodyList.getLength() > 1)
		{
			if (getLog().isDebugEnabled())
			{
				getLog().debug("tBodyList size is : " + tBodyList.getLength());
			}
			try
			{
				tBodyEle = chooseBodyForListEleDef(pListEleDef, tBodyList);
			} catch (NotFoundException ex)
			{
				ex.printStackTrace();
				return 0;
			}
		} else
		{
			tBodyEle = (Element) tBodyList.item(0);
			if (getLog().isDebugEnabled())
			{
				getLog().debug("tBodyList size is : " + tBodyList.getLength());
			}
			getLog().debug("A Body has been found:" + tBodyEle.getTagName());
		}

		Document tFormFieldDoc = TiptopUtil.getInstance().convertAsDom(pIns.getFieldValues());
		NodeList tFormList = tFormFieldDoc.getElementsByTagName(pListEleDef.getId());

		// Get Mask FieldValue DOMObject
		Document tMaskFormFieldDoc = TiptopUtil.getInstance().convertAsDom(pIns.getMaskFieldValues());
		NodeList tMaskFormList = tMaskFormFieldDoc.getElementsByTagName(pListEleDef.getId());

		// 不管如何，不能出现多于1个
		if (tFormList.getLength() > 1)
		{
			throw new IllegalArgumentException("The FormInstance contains more than one ListElementDefinition:"
					+ pListEleDef.getId() + " elements.");
		}
		Element tEle;
		Element tMaskEle;
		if (tFormList.getLength() == 1)
		{
			// 删除旧数据
			tEle = (Element) tFormList.item(0);
			tMaskEle = (Element) tMaskFormList.item(0);

			if (getLog().isDebugEnabled())
			{
				getLog().debug("Remove an existed node:" + tEle.getNodeName());
			}
			tEle.getParentNode().removeChild(tEle);
			tMaskEle.getParentNode().removeChild(tMaskEle);
		}

		// listElementDefinition
		Element tListRoot = tFormFieldDoc.createElement(pListEleDef.getId());
		tListRoot.setAttribute("id", pListEleDef.getId());
		Element tRecords = tFormFieldDoc.createElement("records");
		tListRoot.appendChild(tRecords);
		tFormFieldDoc.getDocumentElement().appendChild(tListRoot);

		// Mask listElementDefinition
		Element tMaskListRoot = tMaskFormFieldDoc.createElement(pListEleDef.getId());
		tMaskListRoot.setAttribute("id", pListEleDef.getId());
		Element tMaskRecords = tMaskFormFieldDoc.createElement("records");
		tMaskListRoot.appendChild(tMaskRecords);
		tMaskFormFieldDoc.getDocumentElement().appendChild(tMaskListRoot);

		if (getLog().isDebugEnabled())
		{
			getLog().debug("tBodyEle  :" + tBodyEle.toString());
		}
		NodeList tBodyRecordList = tBodyEle.getElementsByTagName("record");
		if (getLog().isDebugEnabled())
		{
			getLog().debug("BodyRecordList size :" + tBodyRecordList.getLength());
		}
		// 取出每一个Record
		for (int i = 0; i < tBodyRecordList.getLength(); i++)
		{
			// 得到一个Record
			Element tOneRecordValue = (Element) tBodyRecordList.item(i);
			// 取得一个记录的List元素
			Element tRecord = getOneRecord(tOneRecordValue, pListEleDef, tFormFieldDoc, i, pIns.getDefinition().getId(),
					pPerDataProManager, false);
			Element tMaskRecord = getOneRecord(tOneRecordValue, pListEleDef, tMaskFormFieldDoc, i, pIns.getDefinition()
					.getId(), pPerDataProManager, true);

			// 对象数据录入
			if (tRecord == null)
			// null值不记录
			{
				if (getLog().isDebugEnabled())
				{
					getLog().debug("One record is empty:" + tOneRecordValue + ", we skip it.");
				}
			} else
			{
				tRecords.appendChild(tRecord);
				tMaskRecords.appendChild(tMaskRecord);
				if (getLog().isDebugEnabled())
				{
					getLog().debug("Append one <record> to <records>:" + tRecord.getTagName());
				}
				// 又成功追加了一行
				tCount++;
			}
		}
		// Both documents are serialized back, replacing the instance's stored field and mask
		// values.
		String tFieldValue = TiptopUtil.getInstance().getXMLStringFromDom(tFormFieldDoc);
		pIns.setFieldValues(tFieldValue);
		String tMaskFieldValue = TiptopUtil.getInstance().getXMLStringFromDom(tMaskFormFieldDoc);
		pIns.setMaskFieldValues(tMaskFieldValue);

		try
		{
			// Per the existing note, this call makes the instance re-read its values. Any
			// exception is ignored, so the row count is still returned.
			pIns.configureFieldValue("A", "A");// 让DOM重新生效
		} catch (Exception ex)
		{
		}
		return tCount;
	}

	/**
	 * Bodies are matched first by an "id" attribute equal to the grid id. Otherwise a body matches
	 * when the first element child of its first record is named like one of the grid's list items.
	 * A body whose first record has only non-element children ends the search with
	 * NotFoundException, even if a later body would match.
	 */
	private Element chooseBodyForListEleDef(ListElementDefinition pListEleDef, NodeList pBodyList)
			throws NotFoundException
	{
		// 先从body的id进行匹配
		for (int i = 0; i < pBodyList.getLength(); i++)
		{
			Element tBody = (Element) pBodyList.item(i);
			// 同时还要求body有id
			if (tBody.hasAttribute("id"))
			{
				String tTTBodyId = tBody.getAttribute("id");
				if (tTTBodyId.equals(pListEleDef.getId()))
				{
					if (getLog().isDebugEnabled())
					{
						getLog().debug(
								"Found a matched 'body' from attribute 'id' for ListElement, id:"
										+ pListEleDef.getId());
					}
					return tBody;
				}
			}
		}
		getLog().debug("Not found match 'body' from attribute 'id' , use default method to found again.....");
		// 未找到，再从子元素名称进行匹配
		for (int i = 0; i < pBodyList.getLength(); i++)
		{
			Element tBody = (Element) pBodyList.item(i);
			// 选取第一个Record继续找匹配，一般记录不会为空
			NodeList tRecordList = tBody.getElementsByTagName("record");
			Node tFstChild = null;
			if (tRecordList.getLength() > 0)
			{
				// 第一个Record没有子节点时跳过
				if (tRecordList.item(0).getChildNodes().getLength() <= 0)
				{
					if (getLog().isDebugEnabled())
					{
						getLog().debug("This 'body' does not have 'record's or first 'record' does not have children.");
					}
				} else
				{
					for (int j = 0; j < tRecordList.item(0).getChildNodes().getLength(); j++)
					{
						if (tRecordList.item(0).getChildNodes().item(j) instanceof Element)
						{
							tFstChild = tRecordList.item(0).getChildNodes().item(j);
							break;
						}
					}
					if (tFstChild == null)
					{
						throw new NotFoundException("Could not find an element in body");
					} else
					{
						getLog().debug("tFstChild is an instance of " + tFstChild.getClass().getName());
						String tTagName = tFstChild.getNodeName();
						getLog().debug("tFstChild's nodename is " + tTagName);
						for (Iterator<?> it = pListEleDef.getListItems().iterator(); it.hasNext();)
						{
							ListItem tItem = (ListItem) it.next();
							if (tItem.getId().equals(tTagName))
							{
								if (getLog().isDebugEnabled())
								{
									getLog().debug("Found a matched 'body' for ListElement, id:" + pListEleDef.getId());
								}
								return tBody;
							}
						}
					}
				}
			} else
			{
				if (getLog().isDebugEnabled())
				{
					getLog().debug("This 'body' does not have 'record's or first 'record' does not have children.");
				}
			}
		}
		throw new NotFoundException("Could not find a matched <body> for ListElement, id:" + pListEleDef.getId());
	}

	// 取得一个记录
	private Element getOneRecord(Element pOneRecord, ListElementDefinition pListEleDef, Document pSourceDoc,
			int pCount, String pFormId, PerDataProManager pPerDataProManager, boolean tStatus) throws Exception
	{
		Iterator<?> it = pListEleDef.getListItems().iterator();
		Element tRecord = pSourceDoc.createElement("record");
		// The suffix is the record's position in the incoming list, counting skipped empty
		// records. If record 1 is empty, the kept ids for grid "g1" are "g1_0" and "g1_2".
		tRecord.setAttribute("id", pListEleDef.getId() + "_" + pCount);
		boolean isRecordEmpty = true;
		// process list item by item
		while (it.hasNext())
		{
			PerDataPro tPerDataPro = null;
			ListItem tListItem = (ListItem) it.next();
			// get the same value of a tag from an incoming element as one item
			String tTextValue = getFirstTextByTag(pOneRecord, tListItem.getId(), 0);
			// support some special chars like <,>,&,"
			tTextValue = TiptopUtil.getInstance().changeSpecialValue(tTextValue, 0);
			if (tTextValue == null)
			{
				if (getLog().isDebugEnabled())
				{
					getLog().debug("The incoming Element doesn't have ListItem:" + tListItem.getId() + " tag.");
				}
				tTextValue = "";
			} else
			{
				if (getLog().isDebugEnabled())
				{
					getLog().debug("Get a ListItem, id" + tListItem.getId());
					getLog().debug("Before replace:" + tTextValue);
				}
				// Tabs, CR and LF are stripped before "|eol|" is expanded, so only an explicit
				// "|eol|" marker produces a line break in a grid cell.
				tTextValue = StringHelper.getInstance().replaceAll(tTextValue, "\n", "");
				tTextValue = StringHelper.getInstance().replaceAll(tTextValue, "\r", "");
				tTextValue = StringHelper.getInstance().replaceAll(tTextValue, "\t", "");

				// Change |eol| to new line
				tTextValue = tTextValue.replace("|eol|", "\n");

				// Square brackets become parentheses and single quotes become "<#quot>". For
				// example, "a'b[1]" is stored as "a<#quot>b(1)".
				tTextValue = tTextValue.replaceAll("\\[", "(");
				tTextValue = tTextValue.replaceAll("\\]", ")");
				tTextValue = tTextValue.replaceAll("'", "<#quot>");
				tTextValue = tTextValue.replaceAll("\"", "\\\"");
				// Every trailing backslash is removed, so "x\\" ends up as "x".
				while (tTextValue.endsWith("\\"))// 去掉末尾的反斜杠
				{
					tTextValue = tTextValue.substring(0, tTextValue.length() - 1);
				}

				if (getLog().isDebugEnabled())
				{
					getLog().debug("After replace:" + tTextValue);
				}
			}
			// A record counts as empty only when every item is blank after this cleanup.
			if (tTextValue != null && tTextValue.trim().length() > 0)
			{
				isRecordEmpty = false;
			}
			Text tValueNode = null;
			// The mask lookup happens only on the mask pass, so items in plain records always
			// carry an empty perDataProId.
			if (tStatus)
			// Get Mask Value
			{
				// MaskTag For Grid Element
				String tGridItemEleId = tListItem.getId();
				// Get the Permission Data Protect for the given grid item
				tPerDataPro = getPerDataPro(pFormId, pListEleDef.getId(), tGridItemEleId, pPerDataProManager);

				if (tPerDataPro != null)
				{
					// Change Grid Value To Mask Value
					String tMaskPValue = pPerDataProManager.getChangeMaskValue(this.getSourceFormNum(),
							tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(), tPerDataPro.getMaskEndPos(),
							tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(), tTextValue);
					tValueNode = pSourceDoc.createTextNode(tMaskPValue);

				} else
				{
					tValueNode = pSourceDoc.createTextNode(tTextValue);
				}
			} else
			{
				tValueNode = pSourceDoc.createTextNode(tTextValue);
			}
			Element tItem = pSourceDoc.createElement("item");
			tItem.setAttribute("id", tListItem.getId());
			tItem.setAttribute("datatype", getItemDataTypeString(tListItem.getElementDefinition()));
			// store the mask table id
			tItem.setAttribute("perDataProId", tPerDataPro == null ? "" : tPerDataPro.getId());
			tItem.appendChild(tValueNode);
			tRecord.appendChild(tItem);
		}
		if (isRecordEmpty)
		{
			return null;
		} else
		{
			return tRecord;
		}
	}

	/**
	 * Maps an input item's data type to a Java class name for the "datatype" attribute. Any other
	 * type, select items and unknown elements map to String.
	 */
	private String getItemDataTypeString(IListItemElement pIEle)
	{
		if (pIEle instanceof InputElementDefinition)
		{
			InputElementDefinition tInputElementDef = (InputElementDefinition) pIEle;
			if (FormFieldDataType.BOOLEAN.equals(tInputElementDef.getDataType()))
			{
				return Boolean.class.getName();
			} else if (FormFieldDataType.DATETIME.equals(tInputElementDef.getDataType()))
			{
				return Date.class.getName();
			} else if (FormFieldDataType.FLOAT.equals(tInputElementDef.getDataType()))
			{
				return Float.class.getName();
			} else if (FormFieldDataType.INTEGER.equals(tInputElementDef.getDataType()))
			{
				return Integer.class.getName();
			} else if (FormFieldDataType.STRING.equals(tInputElementDef.getDataType()))
			{
				return String.class.getName();
			}
			return String.class.getName();
		} else if (pIEle instanceof SelectElementDefinition)
		{
			return String.class.getName();
		}
		return String.class.getName();

	}
}
