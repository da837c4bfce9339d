/*
 * Holds one OrgEntry per organization in a map keyed by organization id, plus four lists of user
 * and substitute changes that belong to no organization. addEntry creates an entry, and callers
 * then fetch it with getEntry to fill its lists. getCountOfModifieddData and toString walk the
 * global lists and then every entry. The token only labels the summary that toString prints.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure;

import com.welrivel.nana.services.sysintegration.syncorg.domain.Substitue;
import com.welrivel.nana.services.sysintegration.syncorg.domain.User;
import com.welrivel.nana.services.sysintegration.syncorg.util.FormatHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按组织收集要同步的org实体，另存与组织无关的用户和代理人变更
 */
public class OrgEntryMap
{

    /**
     * 用于跟踪信息
     */
    private String token;

    /* <key=org.id:val=OrgEntry> */
    private Map<String, OrgEntry> map = new TreeMap<>();

    /**
     * 与组织无关的全局列表
     */
    private ArrayList<User> newUserList = new ArrayList<>();
    private ArrayList<User> modifyUserList = new ArrayList<>();
    private ArrayList<Substitue> newSubstitueList = new ArrayList<>();
    private ArrayList<Substitue> removeSubstitueList = new ArrayList<>();

    /**
     * Only the token is taken from the caller; the map and the global lists always start out
     * empty.
     */
    public OrgEntryMap(String pToken)
    {
        token = pToken;
    }

    public int getCountOfModifieddData()
    {
        // Example: 1 new user, 2 removed substitutes, and entries counting 3 and 0 give a total of
        // 6.
        int tCount = 0;
        tCount += this.getNewSubstitueList().size();
        tCount += this.getModifyUserList().size();
        tCount += this.getNewUserList().size();
        tCount += this.getRemoveSubstitueList().size();

        Iterator<OrgEntry> it = this.map.values().iterator();
        while ( it.hasNext() )
        {
            OrgEntry tErntry = it.next();
            tCount += tErntry.getCountOfModifiedData();
        }
        return tCount;
    }

    public boolean containsOrg(String pOrgID)
    {
        // True once addEntry has been called with this id; a null id throws NullPointerException,
        // as the backing map is a TreeMap with natural ordering.
        return map.containsKey(pOrgID);
    }

    public OrgEntry getEntry(String pOrgId)
    {
        // Returns null when no entry was added for the id, so callers must check containsOrg or
        // test for null before filling lists.
        return map.get(pOrgId);
    }

    public List<OrgEntry> getEntryList()
    {
        // Returns a new list, so adding to or removing from it leaves the map unchanged, but the
        // OrgEntry objects in it are the same ones the map holds; their order is ascending
        // organization id, from the TreeMap.
        List<OrgEntry> tResult = new ArrayList<>();
        Iterator<String> tIterator = map.keySet().iterator();
        while ( tIterator.hasNext() )
        {
            String tKey = tIterator.next();
            tResult.add(map.get(tKey));
        }
        return tResult;
    }

    /**
     * 创建org元素并放入map
     * @param pOrgId
     * @param pOrgName
     * @param pAction
     */
    public void addEntry(String pOrgId, String pOrgName, String pAction)
    {
        OrgEntry tOrg = new OrgEntry();
        tOrg.setOrgId(pOrgId);
        tOrg.setOrgName(pOrgName);
        tOrg.setAction(pAction);
        // put replaces any existing entry for the same id, dropping every list that entry had
        // filled.
        map.put(pOrgId, tOrg);
    }

    public ArrayList<Substitue> getNewSubstitueList()
    {
        return newSubstitueList;
    }

    public void setNewSubstitueList(ArrayList<Substitue> pNewSubstitueList)
    {
        this.newSubstitueList = pNewSubstitueList;
    }

    public ArrayList<Substitue> getRemoveSubstitueList()
    {
        return removeSubstitueList;
    }

    public void setRemoveSubstitueList(ArrayList<Substitue> pRemoveSubstitueList)
    {
        this.removeSubstitueList = pRemoveSubstitueList;
    }

    public ArrayList<User> getNewUserList()
    {
        return newUserList;
    }

    public void setNewUserList(ArrayList<User> pNewUserList)
    {
        this.newUserList = pNewUserList;
    }

    public ArrayList<User> getModifyUserList()
    {
        return modifyUserList;
    }

    public void setModifyUserList(ArrayList<User> pModifyUserList)
    {
        this.modifyUserList = pModifyUserList;
    }

    @Override
    public String toString()
    {
        StringBuilder tResult = new StringBuilder();
        String tLineSep = FormatHelper.getInstance().getSystemLineSeparator();

        tResult.append(tLineSep);
        // The token appears in the header so that summaries from different runs can be told apart;
        // each entry's block then follows in ascending org id order.
        tResult.append("=======SYNC_SUMMARY=====").append(this.token).append("=========").append(tLineSep);
        tResult.append("  new             User      :").append(this.getNewUserList().size()).append(tLineSep);
        tResult.append("  modify          User      :").append(this.getModifyUserList().size()).append(tLineSep);
        tResult.append("  new             Substitude:").append(this.getNewSubstitueList().size()).append(tLineSep);
        tResult.append("  remove          Substitude:").append(this.getRemoveSubstitueList().size()).append(tLineSep);
        tResult.append("=============================================").append(tLineSep);
        for ( OrgEntry tEntry : this.map.values() )
        {
            tResult.append(tEntry.toString());
        }
        tResult.append("=============================================").append(tLineSep);
        return tResult.toString();
    }
}
