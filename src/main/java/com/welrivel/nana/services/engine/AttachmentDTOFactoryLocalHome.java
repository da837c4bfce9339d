package com.welrivel.nana.services.engine;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home; create declares only CreateException because no RMI is involved.
 */
public interface AttachmentDTOFactoryLocalHome extends EJBLocalHome{
    /**
     * 创建获得DTO的工厂类
     * @return AttachmentDTOFactory 获得DTO的工厂类
     * @throws CreateException 创建异常
     */
    public AttachmentDTOFactoryLocal create() throws CreateException;
}
