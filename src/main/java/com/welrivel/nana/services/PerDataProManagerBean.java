package com.welrivel.nana.services;

import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.domain.personalDataProtection.PerDataProType;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.FormColumnMaskCacheSingletonMap;
import com.welrivel.nana.services.dao.IFormColumnMaskDAO;
import com.welrivel.nana.services.dao.IPerDataProDAO;
import com.welrivel.nana.services.dao.PerDataProCacheSingletonMap;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Session bean for personal-data protection (remote PerDataProManager, local
 * PerDataProManagerLocal): the masking rules (PerDataPro) and their types, which form columns a
 * rule masks (FormColumnMask, keyed by form id, grid id and column id), and the masking itself.
 * The DAOs keep the rules and masks in process-wide caches; a change clears the cache it touches.
 */
public class PerDataProManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/** Mask symbol when a rule names none. */
	private static final String DEFAULT_MASK_SYMBOL = "*";

	private SessionContext ctx;
	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private DAOFactory getDAOFactory() {
		return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY);
	}

	private IPerDataProDAO getPerDataProDAO() {
		return getDAOFactory().getPerDataProDAO();
	}

	private IFormColumnMaskDAO getFormColumnMaskDAO() {
		return getDAOFactory().getFormColumnMaskDAO();
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
		log = null;
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	public void addPerDataPro(PerDataPro pPerDataPro) {
		try {
			getPerDataProDAO().addPerDataPro(pPerDataPro);
		} catch (DAOException e) {
			throw fail("Fail to add PerDataPro " + pPerDataPro.getId(), e);
		}
		PerDataProCacheSingletonMap.getInstance().clearCache();
	}

	/**
	 * @param pPerDataProId the OID of the rule
	 */
	public void deletePerDataPro(String pPerDataProId) {
		try {
			getPerDataProDAO().deletePerDataPro(pPerDataProId);
		} catch (DAOException e) {
			throw fail("Fail to delete PerDataPro " + pPerDataProId, e);
		}
		PerDataProCacheSingletonMap.getInstance().clearCache();
	}

	public void updatePerDataPro(PerDataPro pPerDataPro) {
		try {
			getPerDataProDAO().updatePerDataPro(pPerDataPro);
		} catch (DAOException e) {
			throw fail("Fail to update PerDataPro " + pPerDataPro.getId(), e);
		}
		PerDataProCacheSingletonMap.getInstance().clearCache();
	}

	public List<PerDataPro> listPerDataProAll() {
		try {
			return getPerDataProDAO().listAll();
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	public List<PerDataProType> listPerDataProTypeAll() {
		try {
			return getDAOFactory().getPerDataProTypeDAO().listAll();
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * @return the rule, null when none has the OID
	 */
	public PerDataPro findPerDataProByOID(String pId) {
		for (PerDataPro tRule : listPerDataProAll()) {
			if (tRule.getOID().equals(pId)) {
				return tRule;
			}
		}
		return null;
	}

	/**
	 * @return the rule, null when none has the id
	 */
	public PerDataPro findPerDataProByID(String pId) {
		for (PerDataPro tRule : listPerDataProAll()) {
			if (tRule.getId() != null && tRule.getId().equals(pId)) {
				return tRule;
			}
		}
		return null;
	}

	/**
	 * @return the type, null when none has the id
	 */
	public PerDataProType findPerDataProTypeByID(String pId) {
		for (PerDataProType tType : listPerDataProTypeAll()) {
			if (tType.getId() != null && tType.getId().equals(pId)) {
				return tType;
			}
		}
		return null;
	}

	/**
	 * The name to show for the rule of a form column: rule pPerDataProId, or when that is empty
	 * the rule the column's mask names, in the locale pLocaleName names (e.g. "zh_TW"; empty for
	 * the plain name). Empty when the column has no rule.
	 */
	public String changePerDataProName(String pFormDefinitionID, String pFormVersion, String pColumnName,
			String pPerDataProId, String pLocaleName) {
		String tRuleId = pPerDataProId;
		if (StringUtils.isEmpty(tRuleId)) {
			FormColumnMask tMask = getFormColumnMaskById(pFormDefinitionID, pFormVersion, pColumnName);
			tRuleId = (tMask == null) ? null : tMask.getPerDataProId();
		}
		PerDataPro tRule = StringUtils.isEmpty(tRuleId) ? null : findPerDataProByID(tRuleId);
		if (tRule == null) {
			return "";
		}
		if (StringUtils.isBlank(pLocaleName)) {
			return tRule.getPerDataProName();
		}
		Locale tLocale = LocaleUtils.toLocale(pLocaleName.trim());
		return tRule.getPerDataProName(tLocale);
	}

	/**
	 * Masks pValue as a rule says: positions pMaskStartingPos to pMaskEndPos (1-based, inclusive;
	 * empty for the value's start or end) are replaced by pMaskNum symbols (0: one for each
	 * character), pMaskSymbol ("*" when empty). pFormDefinitionID, the caller's form number, and
	 * pTypeId, the rule's type id, are only logged.
	 *
	 * @return the masked value; an empty value, or a first position past the last, leaves it as it
	 *         is
	 */
	public String getChangeMaskValue(String pFormDefinitionID, String pTypeId, String pMaskStartingPos,
			String pMaskEndPos, int pMaskNum, String pMaskSymbol, String pValue) {
		String tValue = pValue;
		if (tValue == null || tValue.length() == 0) {
			return tValue;
		}
		int tStart = StringUtils.isBlank(pMaskStartingPos) ? 1 : Math.max(1, Integer.parseInt(pMaskStartingPos.trim()));
		int tEnd = StringUtils.isBlank(pMaskEndPos) ? tValue.length()
				: Math.min(tValue.length(), Integer.parseInt(pMaskEndPos.trim()));
		if (tStart > tEnd) {
			return tValue;
		}
		String tSymbol = StringUtils.isEmpty(pMaskSymbol) ? DEFAULT_MASK_SYMBOL : pMaskSymbol;
		String tMask = StringUtils.repeat(tSymbol, (pMaskNum > 0) ? pMaskNum : tEnd - tStart + 1);
		if (getLog().isDebugEnabled()) {
			getLog().debug("Mask positions " + tStart + "-" + tEnd + " of a value of form " + pFormDefinitionID
					+ ", type " + pTypeId);
		}
		return tValue.substring(0, tStart - 1) + tMask + tValue.substring(tEnd);
	}

	/**
	 * Replaces the column masks of each form the list names by the masks in the list.
	 */
	public void addFormColumnMask(List<FormColumnMask> pFormColumnMaskList) {
		Set tFormIds = new LinkedHashSet();
		for (FormColumnMask tMask : pFormColumnMaskList) {
			tFormIds.add(tMask.getFormId());
		}
		try {
			for (Iterator it = tFormIds.iterator(); it.hasNext();) {
				Collection tStored = getFormColumnMaskDAO().getFormColumnMaskByFormDefId((String) it.next());
				if (tStored == null) {
					continue;
				}
				for (Iterator itMask = tStored.iterator(); itMask.hasNext();) {
					getFormColumnMaskDAO().deleteFormColumnMask(((FormColumnMask) itMask.next()).getOID());
				}
			}
			for (FormColumnMask tMask : pFormColumnMaskList) {
				getFormColumnMaskDAO().addFormColumnMask(tMask);
			}
		} catch (DAOException e) {
			throw fail("Fail to save the form column masks.", e);
		} finally {
			FormColumnMaskCacheSingletonMap.getInstance().clearCache();
		}
	}

	/**
	 * The mask of a form column; pFormVersion is the grid id, empty for a column outside grids.
	 *
	 * @return the mask, null when the column has none
	 */
	public FormColumnMask getFormColumnMaskById(String pFormDefinitionId, String pFormVersion, String pColumnName) {
		FormColumnMaskCacheSingletonMap tCache = FormColumnMaskCacheSingletonMap.getInstance();
		if (tCache.isEmptyForFormId(pFormDefinitionId)) {
			getFormColumnMaskDAO().getFormColumnMaskByFormDefId(pFormDefinitionId);
		}
		String tKey = StringUtils.isEmpty(pFormVersion) ? pColumnName : pFormVersion + "_" + pColumnName;
		return tCache.findFormColumnMaskForFormId(pFormDefinitionId, tKey);
	}

	private ServiceException fail(String pMessage, Exception pCause) {
		getLog().error(pMessage, pCause);
		ctx.setRollbackOnly();
		return new ServiceException(pMessage, pCause);
	}
}
