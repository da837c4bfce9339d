package com.welrivel.nana.services.engine.decision_pattern;

import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionPatterns;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * 維護決策模式 Service
 * 
 */
public interface DecisionPatternsManagerLocal extends EJBLocalObject{

	/**
	 * 新增決策模式
	 * @param dp 要新增的DecisionPatterns實體
	 * @throws ServiceException
	 */
	public void create(DecisionPatterns dp) 
		throws ServiceException,CannotCreateException;
	
	/**
	 * 查詢所有決策模式
	 * @return 所有決策模式的list DecisionPatterns物件
	 * @throws ServiceException
	 */
	public List<DecisionPatterns> query() 
		throws ServiceException;
	
	/**
	 * 更新決策模式
	 * @param dp 要更新的DecisionPatterns實體
	 * @throws ServiceException
	 */
	public void update(DecisionPatterns dp) 
		throws ServiceException,CannotUpdateException,NotFoundException;

	/**
	 * 刪除決策模式
	 * @param dp 要刪除的DecisionPatterns實體
	 * @throws ServiceException
	 */
	public void remove(DecisionPatterns dp) 
		throws ServiceException,NotFoundException;
	
	/**
	 * 找出決策模式底下的流程--清單
	 * @return 決策模式底下的流程--清單
	 * @throws ServiceException
	 */
	public List getDecisionPatternsMappingList(String id) 
		throws ServiceException,NotFoundException;
	
	/**
	 * 依據流程定義id取得流程
	 * @return 一個ProcessPackage物件
	 * @throws ServiceException
	 */
	public ProcessPackage getProcessPackageByProcessDefId(String id)
		throws ServiceException,NotFoundException;
	
	/**
	 * 批次更新Process definition
	 * @param pps
	 * @param decisionPatternsId
	 * @throws NotFoundException
	 * @throws CannotUpdateException
	 * @throws ServiceException
	 */
	public void batchUpdateProcessPackage(
			Map<String, ProcessPackage> pps,
			String decisionPatternsId) 
		throws NotFoundException, CannotUpdateException, ServiceException;
	
    /**
     * 依據id取得DecisionPatterns物件。 
     * @throws NotFoundException 找不到對應的 DecisionPatterns物件。
     * @throws ServiceException
     */
	public DecisionPatterns findDecisionPatternsbyId(String idStr)
		throws NotFoundException, ServiceException;
}
