/*
 * Loads every DocServer object through an object query and returns them all as one list, with no
 * paging or filtering.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DocServerListReader 
  extends AbstractListReader
{
  private static NaNaLog log = NaNaLogFactory.getLog(DocServerListReader.class);
  
  public DocServerListReader() 
  {
  }

  /**
   * <p/>Description: 取得资料服务器列表</p>
   * @return 资料服务器列表
   * @throws Exception 取得列表的异常
   */
  public ListResultsTO getDocServerList() throws Exception {
      //取得整个表
      read();
      //封装ListResultsTo对象
      return makeListResultsTO();
  }

  //取得所有的资料服务器
  protected List readList() throws PersistenceException
  {
    String tOqlString = "select o from " +
                        "  com.welrivel.nana.domain.document.DocServer ";
    Collection tDocServers = getObjectHelper().findCollection(tOqlString);
    
    // findCollection yields a Collection, so its elements are copied into an ArrayList to match
    // readList's List return type; an empty result gives an empty list.
    List tDocServerList = new ArrayList();
    tDocServerList.addAll(tDocServers);
    
    log.debug("DocServer size is " + tDocServerList.size());
    return tDocServerList;
  }  
}
