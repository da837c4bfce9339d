/*
 * Expands Trinity template tags inside workflow string values into lists of form field IDs, based
 * on the field access rules of the current activity definition. customTemplateTrans dispatches on
 * the value's type and calls templateTrans. templateTrans reads the activity definition OID from
 * the data map under activityDefOID, loads that definition with getActDef, and takes the field
 * separator from the shared TrinityModel held by TrinityModelManager. checkData validates the same
 * map entry that templateTrans depends on. Objects other than String and
 * StringWorkflowRuntimeValue pass through both paths untouched.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityModel;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccess;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccessDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.FormFieldAccessType;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.AbsCusTemplateTrans;
import com.welrivel.nana.services.sysintegration.exception.LackofDataException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrinityTemplateTrans extends AbsCusTemplateTrans {

	/**
	 * Created on first use by getObjectHelper and then reused for every getActDef lookup on this
	 * instance.
	 */
	private PersistentObjectHelper objectHelper = null;

	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			// 仅在实际使用此Log时回去调用NaNaLogFactory.getLog
			log = NaNaLogFactory.getLog(this.getClass());
		}
		return log;

	}

	/**
	 * @throws ServiceException
	 * @see com.welrivel.nana.services.sysintegration.AbsCusTemplateTrans#customTemplateTrans(java.lang.Object,
	 *      java.util.Map)
	 */
	public Object customTemplateTrans(Object pObjToTransfer, Map pData)
			throws ServiceException {
		if (getLog().isDebugEnabled()) {
			getLog().debug("Start to transfer template data for "
					+ pObjToTransfer);
		}
		// A plain string comes back as the transformed result, while a StringWorkflowRuntimeValue
		// is changed in place with the transformed text and the same object is returned.
		if (pObjToTransfer instanceof String) {
			return templateTrans((String) pObjToTransfer, pData);// 处理可以处理的String类型数据
		} else if (pObjToTransfer instanceof StringWorkflowRuntimeValue) {
			String tString = "" + templateTrans(((StringWorkflowRuntimeValue) pObjToTransfer).getStringValue(), pData);
			((StringWorkflowRuntimeValue) pObjToTransfer).setStringValue(tString);
			return pObjToTransfer;
		} else {
			// 这里可以添加对其他类型数据的处理，如果不实现，直接返回"传入数据:
			if (getLog().isDebugEnabled()) {
				getLog().debug("No need to transfer template data for "
						+ pObjToTransfer);
			}
			return pObjToTransfer;
		}

	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.AbsCusTemplateTrans#checkData(java.lang.Object,
	 *      java.util.Map)
	 */
	public void checkData(Object pObjToTransfer, Map pData)
			throws LackofDataException {
		if (getLog().isDebugEnabled()) {
			getLog().debug("Start to check data for "
					+ pObjToTransfer);
		}
		// Only string-bearing values need the activity OID; values of any other type are accepted
		// without looking at the map.
		if (pObjToTransfer instanceof String) {
			checkData(pData, (String) pObjToTransfer);
		} else if (pObjToTransfer instanceof StringWorkflowRuntimeValue) {
			checkData(pData, ((StringWorkflowRuntimeValue) pObjToTransfer).getStringValue());
		}

		if (getLog().isDebugEnabled()) {
			getLog().debug("Check data OK for "
					+ pObjToTransfer);
		}
	}

	private Object templateTrans(String pStringToTransfer, Map pData)
			throws ServiceException {
		if (getLog().isInfoEnabled()) {
			getLog().info("Start to transfer template for Trinity:"
					+ pStringToTransfer);
		}
		// A null template is returned as null before any lookup, so no activity definition or
		// model is loaded for it.
		if (pStringToTransfer == null) {
			return null;
		}

		String tResult = pStringToTransfer;
		FormFieldAccessDefinition tFormAcsDef = null;
		TrinityModel tModel = null;
		ActivityDefinition tActDef = null;
		// Concatenating with the empty string turns a missing or null entry into the text null
		// instead of throwing here; checkData is the place where such maps are rejected.
		String tActDefOID = "" + pData.get("activityDefOID");

		// This is the default separator between field IDs. It is replaced by the model's
		// PATTERN_SEPERATOR config value when that value is present and not blank; a value of
		// spaces alone is ignored, but a non-blank value is used untrimmed.
		String tSeparator = ";";
		try {
			tActDef = getActDef(tActDefOID);
			tModel = TrinityModelManager.getInstance().getThisModel();

			Object tObj = tModel.getConfigByKey("PATTERN_SEPERATOR");
			if (tObj != null && !tObj.toString().trim().equals("")) {
				tSeparator = tObj.toString();
			}

			if (getLog().isDebugEnabled()) {
				getLog().debug("Separator is:" + tSeparator);
			}

			tFormAcsDef = tActDef.getFormFieldAccessDefinition();
			if (tFormAcsDef != null && tFormAcsDef.getFormFieldAccessItems().size() > 0) {
				if (getLog().isDebugEnabled()) {
					getLog().debug(
							"FormFieldAccessDefinition size is:"
									+ tFormAcsDef.getFormFieldAccessItems()
											.size());
				}
			} else {
				if (getLog().isDebugEnabled()) {
					getLog()
							.debug("FormFieldAccessDefinition size is 0 or null.");
				}
				// When there are no field access items and the activity's performer IDs include
				// _SystemParticipantID, the input string is returned unchanged and tag expansion
				// is skipped entirely.
				if (tActDef.getPerformerIds() != null
						&& tActDef.getPerformerIds().indexOf(
								"_SystemParticipantID") >= 0) {
					// 当是系统任务的时候
					// 执行过程将在后台完成，所以没有FormFieldAccess
					// 那么判断如果有这个以后，也不需要继续后面的处理了，直接return 原始String
					return tResult;
				}
			}
		} catch (PersistenceException e) {
			// Persistence failures from getActDef and model loading failures both surface to the
			// caller as ServiceException.
			throw new ServiceException("Can not get Object.", e);
		} catch (DAOException e) {
			throw new ServiceException(
					"Can not get TrinityModel!", e);
		}

		// Matches tags shaped like <#name.formId>, where group 1 is the tag name and group 2 the
		// form ID. Both parts must be word characters only, so a tag containing spaces or dashes
		// is left as plain text.
		final String tSimpleVariablePattern = "\\<\\#(\\w+)\\.((\\w+))\\>";
		java.util.regex.Pattern tVariableDefinePattern = java.util.regex.Pattern
				.compile(tSimpleVariablePattern);
		Matcher tSimpleMatcher = tVariableDefinePattern.matcher(pStringToTransfer);
		if (getLog().isDebugEnabled()) {
			getLog().debug(
					"Start to match a pattern:" + pStringToTransfer + " by:"
							+ tSimpleVariablePattern);
		}
		// Each match restarts the result from an empty string. The returned value is therefore the
		// field list for the last tag found, without any of the surrounding template text; if no
		// tag matches, the original string is returned.
		while (tSimpleMatcher.find()) {
			tResult = "";
			String tPattern = tSimpleMatcher.group(1);
			String tFormID = tSimpleMatcher.group(2);
			if (getLog().isInfoEnabled()) {
				getLog().info(
						"Found a matched pattern:" + tPattern + " for FormID:"
								+ tFormID);
			}

			// For pattern_enable_tags, each access item of the matched form whose type is ENABLED
			// adds its field ID followed by the separator. For example, enabled fields A and B on
			// form F1 with separator ; turn <#pattern_enable_tags.F1> into A;B; with a trailing
			// separator.
			if ("pattern_enable_tags".equals(tPattern)) {
				Iterator tIt = tFormAcsDef.getFormFieldAccessItems()
						.iterator();
				while (tIt.hasNext()) {
					FormFieldAccess tFormFACS = (FormFieldAccess) tIt.next();
					if (getLog()
							.isDebugEnabled()) {
						getLog().debug(
								" check a FormFieldAccess field:"
										+ tFormFACS.getFieldId() + " for pattern:"
										+ tPattern);
					}
					if (tFormFACS.getFormId().equals(tFormID)
							&& FormFieldAccessType.ENABLED.equals(tFormFACS
									.getAccessType())) {
						tResult = tResult + tFormFACS.getFieldId() + tSeparator;
					}
				}
			} else if ("pattern_hidden_tags".equals(tPattern)) {
				// pattern_hidden_tags works the same way but collects fields whose access type is
				// INVISIBLE; any other tag name leaves the result empty for that match.
				Iterator tIt = tFormAcsDef.getFormFieldAccessItems()
						.iterator();
				while (tIt.hasNext()) {
					FormFieldAccess tFormFACS = (FormFieldAccess) tIt.next();
					if (getLog()
							.isDebugEnabled()) {
						getLog().debug(
								" check a FormFieldAccess field:"
										+ tFormFACS.getFieldId() + " for pattern:"
										+ tPattern);
					}
					if (tFormFACS.getFormId().equals(tFormID)
							&& FormFieldAccessType.INVISIBLE.equals(tFormFACS
									.getAccessType())) {
						tResult = tResult + tFormFACS.getFieldId() + tSeparator;
					}
				}
			}

			if (getLog().isInfoEnabled()) {
				getLog().info("After transfer:" + tResult);
			}

		}

		return tResult;
	}

	/**
	 * Description :找到ActivityDefinition
	 * 
	 * @param pActDefOID
	 * @return
	 * @throws PersistenceException
	 * @throws ServiceException 
	 */
	private ActivityDefinition getActDef(String pActDefOID)
			throws PersistenceException, ServiceException {
		// The OID is placed between double quotes in the OQL text exactly as given, so the whole
		// input string is compared with OID.
		String tOQL = " select o from " + ActivityDefinition.class.getName()
				+ " where OID = \"" + pActDefOID + "\"";
		if (getLog().isDebugEnabled()) {
			getLog().debug(
					new StringBuilder().append("Finding:").append(
							ActivityDefinition.class).append(" by OQL:")
							.append(tOQL).toString());
		}
		Collection tCol = getObjectHelper().findCollection(tOQL);
		// Exactly one hit is required. More than one hit, or none, raises ServiceException after
		// logging at error level; the message carries the OID and, for duplicates, the hit count.
		if (tCol.size() == 1) {
			if (getLog().isDebugEnabled()) {
				getLog().debug(
						new StringBuilder().append("Found one ").append(
								ActivityDefinition.class).append(" by OQL:")
								.append(tOQL).toString());
			}
			return (ActivityDefinition) tCol.iterator().next();
		} else if (tCol.size() > 1) {
			if (getLog().isErrorEnabled()) {
				getLog().error(
						new StringBuilder().append("Can not find Unique ")
								.append(ActivityDefinition.class).append(
										" by OID:").append(pActDefOID).append(
										", size is:").append(tCol.size()).toString());
			}
			throw new ServiceException(new StringBuilder().append(
					"Can not find Unique ").append(ActivityDefinition.class)
					.append(" by OID:").append(pActDefOID).append(
							", size is:").append(tCol.size()).toString());
		} else {
			if (getLog().isErrorEnabled()) {
				getLog().error(
						new StringBuilder().append("Can not find ").append(
								ActivityDefinition.class).append(" by OID:")
								.append(pActDefOID).toString());
			}
			throw new ServiceException(new StringBuilder().append(
					"Can not find ").append(ActivityDefinition.class).append(
					" by OID:").append(pActDefOID).toString());
		}
	}

	private void checkData(Map pData, String pObjectToTrans)
			throws LackofDataException {
		// Checks run in order: the map must be non-null, must contain activityDefOID, and the
		// value under that key must be a non-null String. Each failure is logged and raised as
		// LackofDataException.
		if (pData != null) {
			if (pData.containsKey("activityDefOID")) {
				Object tObj = pData.get("activityDefOID");
				if (tObj == null || !(tObj instanceof String)) {
					if (getLog().isErrorEnabled()) {
						getLog()
								.error(
										new StringBuilder()
												.append(
														"Input Activity Definition OID can not be null and must be an instance of:")
												.append(String.class)
												.toString());
					}
					throw new LackofDataException(
							"Lack of Data.",
							new StringBuilder()
									.append(
											"Input Activity Definition OID can not be null and must be an instance of:")
									.append(String.class).toString());
				}
				// 到这里所有的Check通过。
				if (getLog().isDebugEnabled()) {
					getLog().debug(
							"Check String Data OK for:" + pObjectToTrans
									+ " and data:" + pData);
				}
			} else {
				if (getLog().isErrorEnabled()) {
					getLog()
							.error(
									"Input Data must have Activity Definition OID with key:activityDefOID");
				}
				throw new LackofDataException(
						"Lack of Data.",
						"Input Data must have Activity Definition OID with key:activityDefOID");
			}
		} else {
			if (getLog().isErrorEnabled()) {
				getLog().error("Input Data Map can not be null.");
			}
			throw new LackofDataException("Lack of Data.",
					"Input Data Map can not be null.");
		}
	}

	/**
	 * @return Returns the objectHelper.
	 */
	private PersistentObjectHelper getObjectHelper() {
		
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

}
