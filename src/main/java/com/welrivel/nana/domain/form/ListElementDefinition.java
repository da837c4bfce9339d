/*
 * Grid element definition holding a collection of ListItem objects, with access by position to
 * each item's locale and default text. getListItems is the single access path: on its first call
 * it creates an empty ArrayList, and on each later call it reassigns every item's binding from the
 * comma-separated userObject, indexed by the item's order. Methods that take a position walk the
 * iterator counting from 0, so position follows iteration order, not itemOrder. Element-level
 * default text lives in the inherited multi-language map under "DEFAULT_ZH_KEY".
 */
package com.welrivel.nana.domain.form;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 下拉式選單定義
 */
public class ListElementDefinition extends ElementDefinition {

    private static final long serialVersionUID = 1L;

    public ListElementDefinition() {

    }

    private Collection listItems;

    public Collection getListItems() {
        if (listItems == null) {
            listItems = new ArrayList();
        } else {
            // 依userObject中以逗號分隔的綁定欄位，設定各ListItem的綁定
            String tBindingsStr = getUserObject();
            if (tBindingsStr != null) {
                String[] tBidings = tBindingsStr.split(",");
                Iterator tItemIter = listItems.iterator();
                while (tItemIter.hasNext()) {
                    ListItem tListItem = (ListItem) tItemIter.next();
                    // Example: userObject "\"a\", b" splits into "\"a\"" and " b", so an item with
                    // itemOrder 1 gets binding "b" once quotes are removed and spaces trimmed. An
                    // itemOrder at or beyond the number of parts throws
                    // ArrayIndexOutOfBoundsException.
                    String tBinding = tBidings[tListItem.getItemOrder()]
                            .replaceAll("\"", "").trim();
                    tListItem.setBinding(tBinding);
                }
            }

        }

        return listItems;
    }

    public void addListItem(ListItem pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pNewValue' cannot be null");
        }
        // Duplicates by ListItem equality are skipped silently; each getListItems call here also
        // reassigns bindings.
        if (getListItems().contains(pMember) == false) {
            getListItems().add(pMember);
        }
    }

    public void removeListItem(ListItem pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        } else if (getListItems().contains(pMember) == true) {
            getListItems().remove(pMember);
        }
    }

    /**
     * Removes only the first item whose ID equals the argument, and stops right after removal so
     * the iterator is not advanced over a changed collection. A null argument matches nothing, but
     * an item with a null ID throws NullPointerException.
     */
    public void removeListItem(String pListItemID) {
        Iterator it = getListItems().iterator();
        while (it.hasNext()) {
            ListItem tItem = (ListItem) it.next();
            if (tItem.getId().equals(pListItemID)) {
                this.removeListItem(tItem);
                break;
            }
        }
    }

    public void setListItems(Collection pNewValue) {
        listItems = pNewValue;
    }

    private boolean autoSerialNumber = false;

    public boolean isAutoSerialNumber() {
        return autoSerialNumber;
    }

    public void setAutoSerialNumber(boolean pAutoSerialNumber) {
        this.autoSerialNumber = pAutoSerialNumber;
    }

    public int getElementType() {
        return ELEMENT_TYPE_GRID;
    }

    public String getItemZh(Locale pLocale, int pPosition) {
        int i = 0;

        Iterator it = getListItems().iterator();
        ListItem tItem = null;
        while (it.hasNext()) {
            tItem = (ListItem) it.next();
            // If pPosition is negative or past the end, the loop runs out with tItem on the last
            // item, so that item's text is returned. Example: three items and position 5 give the
            // third item. Only an empty list yields null.
            if (pPosition == i) {
                break;
            }
            i++;
        }
        if (tItem != null) {
            return tItem.getZh(pLocale);
        }
        return null;
    }

    public void setItemZh(Locale pLocale, int pPosition, String pStr) {
        // The entity is built before the search and is discarded if the list is empty; an
        // out-of-range position updates the last item, as in getItemZh.
        MulitZhEntity tEntity = new MulitZhEntity(pLocale, pStr);
        int i = 0;

        Iterator it = getListItems().iterator();
        ListItem tItem = null;
        while (it.hasNext()) {
            tItem = (ListItem) it.next();
            if (pPosition == i) {
                break;
            }
            i++;
        }
        if (tItem != null) {
            tItem.addEntity(tEntity);
        }
    }

    public String getDefaultZh() {
        return (String) getMultiZhMap().get("DEFAULT_ZH_KEY");
    }

    public void setDefaultZh(String pStr) {
        if (pStr != null && pStr.trim().length() > 0) {
            getMultiZhMap().put("DEFAULT_ZH_KEY", pStr);
        } else {
            getMultiZhMap().remove("DEFAULT_ZH_KEY");
        }
    }

    public String getItemDefaultZh(int pPosition) {
        int i = 0;

        Iterator it = getListItems().iterator();
        ListItem tItem = null;
        // Same position walk as getItemZh: out-of-range positions fall through to the last item,
        // and only an empty list gives null.
        while (it.hasNext()) {
            tItem = (ListItem) it.next();
            if (pPosition == i) {
                break;
            }
            i++;
        }
        if (tItem != null) {
            return tItem.getDefaultZh();
        }
        return null;
    }

    public void setItemDefaultZh(String pStr, int pPosition) {
        int i = 0;

        Iterator it = getListItems().iterator();
        ListItem tItem = null;
        while (it.hasNext()) {
            // Same position walk: an out-of-range position sets the last item's default text, and
            // an empty list changes nothing.
            tItem = (ListItem) it.next();
            if (pPosition == i) {
                break;
            }
            i++;
        }
        if (tItem != null) {
            tItem.setDefaultZh(pStr);
        }
    }

    public Iterator getItemIterator() {
        return getListItems().iterator();
    }

    public ListItem getItemByID(String pID) {

        // A null ID returns null up front; otherwise a linear search by ID equality returns the
        // first match, or null if there is none.
        if (pID == null)
            return null;

        Iterator it = getItemIterator();
        while (it.hasNext()) {
            ListItem tItem = (ListItem) it.next();
            if (tItem.getId().equals(pID)) {
                return tItem;
            }
        }
        return null;

    }

    public String getFinalItemZh(Locale pLocale, int pPosition) {

        // Unlike the other position methods, an out-of-range position returns null here. The cast
        // to List throws ClassCastException if setListItems stored another kind of collection, and
        // each loop test calls getListItems, reassigning bindings every time.
        for (int i = 0; i < getListItems().size(); i++) {

            if (i == pPosition) {

                ListItem tItem = (ListItem) ((List) getListItems()).get(i);
                return tItem.getFinalZh(pLocale);

            }
        }
        return null;

    }

}
