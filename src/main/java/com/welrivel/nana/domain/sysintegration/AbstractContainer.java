/*
 * Base for ID-named data sets that store values in a TreeMap, while a Vector keeps each key once
 * in the order it was first inserted. putData, removeData and clearData update both structures
 * together; key iteration follows insertion order, but value iteration and getValueAt follow the
 * map's sorted key order. Containers compare by key count and clone with their own key vector and
 * map.
 */
package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * 数组列表的数据类就extends此类即可。
 * 可用于 数组列表 - 简单的ID关联数据结构。
 */

public abstract class AbstractContainer implements Comparable , Cloneable , Serializable
{
	/** 数据集的ID */
    private String ContainerID = null;

    /** 这个数组存取了所有的原始顺序 */
    private Vector ThisKey = new Vector();

    /** 这个MAP做KEY与DATA关联 */
    private TreeMap ThisMap = new TreeMap();

    public AbstractContainer(String pID)
    {
        ContainerID = pID;
    }

    /**
     * Orders containers only by their number of keys, so two containers with different content but
     * the same size compare as 0; non-containers compare as smaller.
     */
    public int compareTo(Object pObject)
    {
        if (pObject instanceof AbstractContainer)
        {
            if (((AbstractContainer)pObject).getThisKey().size() > this.getThisKey().size())
                return -1;
            else if (((AbstractContainer)pObject).getThisKey().size() < this.getThisKey().size())
                return 1;
            else
                return 0;
        }
        else
            return 1;
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        try
        {
            // super.clone copies the fields, then the Vector and TreeMap are cloned so the copy's
            // keys and map change independently; the stored values are shared because both clones
            // are shallow.
            AbstractContainer tmp = (AbstractContainer)super.clone();
            tmp.setThisKey((Vector)this.getThisKey().clone());
            tmp.setThisMap((TreeMap)this.getThisMap().clone());
            return tmp;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    protected Object getData(Object pKey)
    {
        if (this.ThisMap.containsKey(pKey))
        {
            return this.ThisMap.get(pKey);
        }
        else
        {
            // A missing key yields the empty string rather than null, so an absent key and a
            // stored empty string look the same to callers.
            return "";
        }
    }

    protected void putData(Object pKey, Object pValue)
    {
        // Null keys are ignored; putting an existing key again replaces its value but keeps its
        // original position in the key order.
        if (pKey != null)
        {
            this.ThisMap.put(pKey, pValue);
            if (!this.ThisKey.contains(pKey))
            {
                this.ThisKey.addElement(pKey);
            }
        }
    }

    protected void removeData(String pKey)
    {
        this.ThisMap.remove(pKey);
        this.ThisKey.removeElement(pKey);
    }

    public void clearData()
    {
        this.ThisMap.clear();
        this.ThisKey.removeAllElements();

    }

    public Iterator getKeyIterator()
    {
        return this.ThisKey.iterator();
    }

    public Iterator getValueIterator()
    {
        return this.ThisMap.values().iterator();
    }

    /**
     * Walks the map values in sorted key order, so the index counts sorted positions, not
     * insertion order; for example, keys put as B then A give A's value at index 0. Out-of-range
     * indexes return null.
     */
    public Object getValueAt(int pSeq)
    {
        int i = 0;
        for (Iterator it = this.getValueIterator(); it.hasNext();)
        {
            Object tObj = it.next();
            if (i == pSeq)
            {
                return tObj;
            }
            i++;
        }
        return null;
    }

    protected Vector getThisKey()
    {
        return ThisKey;
    }

    protected TreeMap getThisMap()
    {
        return ThisMap;
    }

    protected void setThisKey(Vector p)
    {
        ThisKey = p;
    }

    protected void setThisMap(TreeMap p)
    {
        ThisMap = p;
    }

    /**
     * @return  containerID
     */
    public String getContainerID()
    {
        return ContainerID;
    }

    /**
     * @param pID
     *            containerID
     */
    protected void setContainerID(String pID)
    {
        ContainerID = pID;
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return this.getContainerID();
    }
}
