/*
 * Base for column configuration entities tied to a program ID; it records column IDs in insertion
 * order next to an ID-to-name map and allows lookup by position. Subclasses implement iniConfig to
 * fill the columns from a configuration object.
 */
package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps an ordered list of column IDs plus an ID-to-name map. addColumn, removeColumnByID and
 * clearColumn always keep both consistent.
 */
public abstract class AbsMemoCfgEntity implements Serializable
{
    /** 程序标识(Program Identifier) */
    private String programID = null;

    private List columnSeq = null;

    private Map columnNameMap = null;

    public AbsMemoCfgEntity()
    {
        columnSeq = new ArrayList();
        columnNameMap = new HashMap();
    }

    public AbsMemoCfgEntity(String pProgramID)
    {
        this();
        this.setProgramID(pProgramID);
    }

    /**
     * Returns false only for null or the empty string, so a whitespace-only string counts as
     * legal.
     */
    public static boolean checkLegal(String pStr)
    {
        if (pStr == null || "".equals(pStr))
        {
            return false;
        }
        return true;
    }

    public abstract void iniConfig(Object pConfig);

    public void addColumn(String pColID, String pColName)
    {
        // Duplicates are not checked: adding the same ID twice stores it twice in the sequence,
        // while the map keeps only the later name.
        if (checkLegal(pColID) && checkLegal(pColName))
        {
            this.getColumnSeq().add(pColID);
            this.getColumnNameMap().put(pColID, pColName);
        }
    }

    public void removeColumnByID(String pColID)
    {
        if (pColID != null)
        {
            // List.remove(Object) drops only the first occurrence, so the name stays mapped while
            // a duplicate remains; for example, [A, B, A] becomes [B, A] and A keeps its name.
            this.getColumnSeq().remove(pColID);
            if (!this.getColumnSeq().contains(pColID))
            {
                this.getColumnNameMap().remove(pColID);
            }
        }
    }

    public boolean hasColumn(String pColumnID)
    {
        return this.getColumnSeq().contains(pColumnID);
    }

    public String getColNameAt(int pIndex)
    {
        String tID = getColIDAt(pIndex);
        if (tID != null)
        {
            // The ID comes from the sequence, so a name exists for it as long as both collections
            // were changed only through this class's methods.
            return this.getColumnNameMap().get(tID).toString();
        }
        else
        {
            return null;
        }

    }

    public String getColIDAt(int pIndex)
    {
        // Out-of-range indexes, including every index on an empty sequence, return null instead of
        // throwing.
        if (pIndex < 0 || pIndex >= this.getColumnCount())
        {
            return null;
        }
        for (int i = 0; i < this.getColumnSeq().size(); i++)
        {
            if (i == pIndex)
            {
                return this.getColumnSeq().get(i).toString();
            }
        }
        return null;
    }

    public int getColumnCount()
    {
        return this.getColumnSeq().size();
    }

    /**
     * 获得 程序标识(Program Identifier)
     */
    public String getProgramID()
    {
        return programID;
    }

    /**
     * 设置 程序标识(Program Identifier)
     */
    protected void setProgramID(String pProgramID)
    {
        programID = pProgramID;
    }

    /**
     * 获得 columnNameMap
     */
    protected Map getColumnNameMap()
    {
        return columnNameMap;
    }

    /**
     * 获得 columnSeq
     */
    protected List getColumnSeq()
    {
        return columnSeq;
    }

    protected void clearColumn()
    {
        this.getColumnNameMap().clear();
        this.getColumnSeq().clear();
    }
}
