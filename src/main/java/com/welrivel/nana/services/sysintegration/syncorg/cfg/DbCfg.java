/*
 * Holds one database connection setting (id, connection string, driver class, account and
 * password). Settings are ordered, compared and hashed by their id alone, so two settings with the
 * same id are equal whatever their other fields hold.
 */
package com.welrivel.nana.services.sysintegration.syncorg.cfg;

import java.io.Serializable;

public class DbCfg implements Serializable, Comparable<DbCfg>
{
    private static final long serialVersionUID = 1L;

    /**
     * DB配置ID
     */
    private String cfgId;

    /**
     * DB连接串
     */
    private String connString;

    /**
     * 连接的DB的驱动类
     */
    private String driverClass;

    /**
     * 用户帐号
     */
    private String userAct;

    /**
     * 用户密码
     */
    private String password;

    public DbCfg(String pCfgId)
    {
        this.cfgId = pCfgId;
    }
    /*
     * @return 当前DBCfg是否有效:
     * 五个参数有任何一个没有赋值,即为无效
     */
    public boolean isValid()
    {
        // Returns true only when all five fields are non-null; empty strings still count as set.
        return cfgId != null && connString != null
                && driverClass != null && userAct != null && password != null;
    }
    
    public String getCfgId()
    {
        return cfgId;
    }

    public void setCfgId(String pCfgId)
    {
        cfgId = pCfgId;
    }

    public String getConnString()
    {
        return connString;
    }

    public void setConnString(String pConnString)
    {
        this.connString = pConnString;
    }

    public String getDriverClass()
    {
        return driverClass;
    }

    public void setDriverClass(String pDriverClass)
    {
        this.driverClass = pDriverClass;
    }

    public String getUserAct()
    {
        return userAct;
    }

    public void setUserAct(String pUserAct)
    {
        this.userAct = pUserAct;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String pPassword)
    {
        this.password = pPassword;
    }

    /**
     * Orders by id with String.compareTo. A null argument gives -1, a null own id sorts before a
     * non-null one, and two null ids compare as 0.
     */
    @Override
    public int compareTo(DbCfg o)
    {
        if (o == null) return -1;

        if (cfgId != null && o.getCfgId() != null)
        {
            return cfgId.compareTo(o.getCfgId());
        }
        else if (cfgId == null)
        {// 自身为空
            return o.getCfgId() == null ? 0 : -1;
        }
        else if (o.getCfgId() == null)
        {// 参数为空
            return 1;
        }

        return 0;
    }

    /**
     * Delegates to compareTo, so only the id decides equality, which keeps it consistent with
     * hashCode.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof DbCfg)
        {
            return compareTo((DbCfg) obj) == 0;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return cfgId == null ? 0 : cfgId.hashCode();
    }
    
    /**
     * Joins id and connection string with '-', e.g. id "A" and connection "B" give "A-B".
     */
    public String tString()
    {
        return getCfgId()+"-"+getConnString();
    }
}
