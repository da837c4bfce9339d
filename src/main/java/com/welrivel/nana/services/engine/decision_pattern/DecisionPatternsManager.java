package com.welrivel.nana.services.engine.decision_pattern;

import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionPatterns;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * 維護決策模式 Service
 * 
 */
public interface DecisionPatternsManager extends EJBObject{
	
	/**
	 * 新增決策模式
	 * @param dp 要新增的DecisionPatterns實體
	 * @throws ServiceException
	 * @throws CannotCreateException
	 * @throws IllegalArgumentException 輸入的決策模式為null時，拋出此例外
	 */
	public void create(DecisionPatterns dp) 
		throws ServiceException, CannotCreateException,  RemoteException;
	
	/**
	 * 查詢所有決策模式
	 * @return 所有決策模式的list DecisionPatterns物件
	 * @throws ServiceException
	 */
	public List<DecisionPatterns> query() 
		throws ServiceException, RemoteException;
	
	/**
	 * 更新決策模式
	 * @param dp 要更新的DecisionPatterns實體
	 * @throws ServiceException
	 * @throws CannotUpdateException
	 * @throws NotFoundException
	 * @throws IllegalArgumentException 輸入的決策模式為null時，拋出此例外
	 */
	public void update(DecisionPatterns dp) 
		throws ServiceException,CannotUpdateException,NotFoundException, RemoteException;

	/**
	 * 刪除決策模式
	 * @param dp 要刪除的DecisionPatterns實體
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws IllegalArgumentException 輸入的決策模式為null時，拋出此例外
	 */
	public void remove(DecisionPatterns dp) 
		throws ServiceException,NotFoundException, RemoteException;
	
	/**
	 * 找出決策模式涵蓋的流程list
	 * @param id 決策模式id
	 * @return 決策模式涵蓋的ProcessPackage物件list
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws IllegalArgumentException 輸入的決策模式id為null時，拋出此例外 
	 */
	public List getDecisionPatternsMappingList(String id) 
		throws ServiceException,NotFoundException, RemoteException;
	
	/**
	 * 流程對應到的決策模式
	 * @param id 流程模式id
	 * @return 一個ProcessPackage物件
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws IllegalArgumentException 輸入的流程模式id為null時，拋出此例外
	 */
	public ProcessPackage getProcessPackageByProcessDefId(String id)
		throws ServiceException,NotFoundException, RemoteException;
	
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
		throws NotFoundException, CannotUpdateException, ServiceException, RemoteException;
	
	
    /**
     * 依據id取得DecisionPatterns物件。
     * @param idStr
     * @return 找到的DecisionPatterns物件。
     * @throws NotFoundException 找不到對應的 DecisionPatterns物件。
     * @throws ServiceException
     */
	public DecisionPatterns findDecisionPatternsbyId(String idStr)
		throws NotFoundException, ServiceException, RemoteException;
}
