/*
 * Abstract application definition built on MajorElement. It holds a description, an external
 * reference and its OID, default and global flags, and a lazily created collection of formal
 * parameters. Parameters added through addFormalParameter get this definition's OID as their
 * container OID. They can be found by index or id with a linear scan that returns null when
 * nothing matches. The public string constants name built-in handlers and timer jobs by id.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 *应用程序定义。
 */
public abstract class ApplicationDefinition extends MajorElement {

	private final static NaNaLog log = NaNaLogFactory
			.getLog(ApplicationDefinition.class);

	public final static String FORM_APPLICATION_ID = "FormHandler";
	
	public final static String ATTACHMENT_APPLICATION_ID = "AttachmentHandler";
	
	public final static String BASIC_TYPE_APPLICATION_ID = "BasicTypeHandler";

	/* 定时任务处理器的id */

	/**
	 * 处理超时活动
	 */
	public final static String DEFAULT_TIMER_JOB_ID_DEALOVERTIME_ACT = "DealOvertimeActivityHandler";

	/**
	 * 处理超时流程
	 */
	public final static String DEFAULT_TIMER_JOB_ID_DEALOVERTIME_PRS = "DealOvertimeProcessHandler";

	/**
	 * 批量发送邮件通知
	 */
	public final static String DEFAULT_TIMER_JOB_ID_BATCH_MAIL = "BatchMailNoticeHandler";
	
	/**
	 * 检查工作组成员是否离开
	 */
	public final static String CHECK_PARTICIPANTDEFINITION_LEAVE = "UserLeaveChecker";

	/**
	 *相关描述
	 */
	private String description;

	/** 外部引用的OID */
	private String externalReferenceOID;

	private ExternalReference externalReference;

	private Collection formalParameters;

	/**
	 * 增加formal参数
	 */
	public void addFormalParameter(FormalParameter pMember) {
		// A null parameter is rejected. A parameter the collection already contains is only logged
		// and is neither added again nor re-parented.
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null.");
		}
		if (getFormalParameters().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			log
					.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
							+ tKeyValue);
		} else {
			getFormalParameters().add(pMember);
			// The container link is stored as this definition's OID string rather than as an
			// object reference.
			pMember.setContainerOID(getOID());
		}
	}

	/**
	 * 移去formal参数。
	 */
	public void removeFormalParameter(FormalParameter pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null");
		}
		// Removal only reports an absent parameter in the debug log. The parameter's container OID
		// is left unchanged.
		boolean tResult = getFormalParameters().remove(pMember);
		if (!tResult) {
			String tKeyValue = pMember.getOID();
			log
					.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
							+ tKeyValue);
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String pNewValue) {
		description = pNewValue;
	}

	/**
	 *返回外部引用。
	 */
	public ExternalReference getExternalReference() {
		return externalReference;
	}

	public void setExternalReference(ExternalReference pNewValue) {
		externalReference = pNewValue;
	}

	/**
	 * 返回外部引用的OID。
	 */
	public String getExternalReferenceOID() {
		return externalReferenceOID;
	}

	public void setExternalReferenceOID(String pNewValue) {
		externalReferenceOID = pNewValue;
	}

	/**
	 * 每个应用程序需要一个FormalParameter集合，该变量用来存储该数据，
	 * @see #addFormalParameter(FormalParameter)
	 */
	public Collection getFormalParameters() {
		// Created on first access like the activity collections: a HashSet when isDto() is true,
		// otherwise a collection class loaded by name reflectively, with any failure rethrown as
		// RuntimeException.
		if (formalParameters == null) {
			if (super.isDto()) {
				formalParameters = new HashSet();

			} else {
				try {
					formalParameters = (Collection) Class
							.forName(
									"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception _e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", _e);
				}
			}
		}
		return formalParameters;
	}

	public void setFormalParameters(Collection pNewValue) {
		formalParameters = pNewValue;
	}

	/** 该应用程序定义是否是缺省应用程序 */
	private boolean isDefault = false;

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean pNewValue) {
		isDefault = pNewValue;
	}

	/**
	 * 该应用程序定义是否是缺省应用程序
	 */
	public boolean isDefaultApplication() {
		// Alias of getIsDefault. setDefaultApplication likewise delegates to setIsDefault, so both
		// pairs read and write the same field.
		return getIsDefault();
	}

	/**
	 * 设置该应用程序定义是否是缺省应用程序
	 */
	public void setDefaultApplication(boolean pNewValue) {
		setIsDefault(pNewValue);
	}

	/** 该应用程序定义是否是全局的 */
	private boolean globalApplication = false;

	/**
	 * 该应用程序定义是否是全局的
	 */
	public boolean isGlobalApplication() {
		return globalApplication;
	}

	/**
	 * 该应用程序定义是否是全局的，同上
	 */
	public boolean getGlobalApplication() {
		return globalApplication;
	}

	public void setGlobalApplication(boolean pNewValue) {
		globalApplication = pNewValue;
	}

	/**
	 * 返回迭代器以便遍历formal参数
	 */
	public Iterator iteratorFormalParameters() {
		return getFormalParameters().iterator();
	}

	/**
	 * 按index查找FormalParameter，找不到时返回null
	 */
	public FormalParameter findFormalParameterByIndex(int pParameterIndex) {
		Collection tFormalParameters = getFormalParameters();
		FormalParameter tFormalParameter = null;
		Iterator tFormalParamIter = tFormalParameters.iterator();
		while (tFormalParamIter.hasNext()) {
			tFormalParameter = (FormalParameter) tFormalParamIter.next();
			// Returns the first parameter whose index matches. If indexes repeat, the result
			// depends on the collection's iteration order.
			if (pParameterIndex == tFormalParameter.getIndex()) {
				return tFormalParameter;
			}
		}
		return null;
	}

	/**
	 * 按ID查找FormalParameter，找不到时返回null
	 */
	public FormalParameter findFormalParameterById(String pParameterId) {
		Collection tFormalParameters = getFormalParameters();
		FormalParameter tFormalParameter = null;
		Iterator tFormalParamIter = tFormalParameters.iterator();
		while (tFormalParamIter.hasNext()) {
			tFormalParameter = (FormalParameter) tFormalParamIter.next();
			// Compares with the parameter's own id as the receiver, so a null pParameterId never
			// matches and the method returns null.
			if (tFormalParameter.getId().equals(pParameterId)) {
				return tFormalParameter;
			}
		}
		return null;
	}
}
