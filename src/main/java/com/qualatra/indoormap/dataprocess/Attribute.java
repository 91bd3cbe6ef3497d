/*
 * Holds a feature's attributes as two parallel lists, field names and values, plus fieldMap from
 * each name to its list index as a decimal string. getAttribute and updateAttribute find values
 * through that index.
 */
package com.qualatra.indoormap.dataprocess;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Attribute
{
    public List<String> fieldList;
    public List<String> attrList;
    public Map<String, String> fieldMap;

    /**
     * Copies both lists into new ones before appending, so lists shared with other features
     * through addAttributes stay unchanged, then rebuilds fieldMap. Both lists must already be
     * set. With fields [name, floor], addField("id", "7") maps id to "2".
     */
    public void addField(String field, String attr)
    {
        List<String> nflist = new LinkedList();
        nflist.addAll(this.fieldList);
        nflist.add(field);
        this.fieldList = nflist;

        List<String> nalist = new LinkedList();
        nalist.addAll(this.attrList);
        nalist.add(attr);
        this.attrList = nalist;

        Map<String, String> fieldMap = new HashMap();
        for (int i = 0; i < this.fieldList.size(); i++)
        {
            String field1 = this.fieldList.get(i);
            fieldMap.put(field1, i + "");
        }
        this.fieldMap = fieldMap;
    }

    public void addAttributes(Map<String, String> fieldMap, List<String> fieldList, List<String> attrList)
    {
        this.fieldList = fieldList;
        this.fieldMap = fieldMap;
        this.attrList = attrList;
    }

    /**
     * An unknown key gives null from fieldMap, which Integer.parseInt rejects with
     * NumberFormatException.
     */
    public String getAttribute(String key)
    {
        String value = this.fieldMap.get(key);
        return this.attrList.get(Integer.parseInt(value));
    }

    /**
     * Builds a fresh list with the value replaced at the key's index, leaving the old list
     * unchanged for anyone else holding it.
     */
    public void updateAttribute(String key, String value)
    {
        int index = Integer.parseInt(this.fieldMap.get(key));
        List<String> tlist = new LinkedList();
        for (int i = 0; i < this.attrList.size(); i++) {
            if (index == i) {
                tlist.add(value);
            } else {
                tlist.add(this.attrList.get(i));
            }
        }
        this.attrList = tlist;
    }
}
