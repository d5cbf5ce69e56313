/*
 * Single-column Swing table model over a map of keys, where sortedKeys fixes the row order and
 * values holds the same keys, each added key mapped to itself. Rows below fixedRows and rows whose
 * key is in fixedKeys can be neither renamed nor removed; canRemoveItem holds that rule, and
 * setValueAt consults it before renaming. createItem appends a row with a generated name such as
 * "[template 1]", and deleteItems removes the selected rows from both collections together.
 */
package com.hp.systinet.setup.ldap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class SingleValueMapModel extends AbstractTableModel implements LdapPropertyMappingPanel.ModelHelper {

    private String  keyNameTemplate;
    private String keyLabel;
    private int fixedRows;

    /**
     * values and sortedKeys must hold the same keys: getRowCount counts the map while cell access
     * indexes the list, which is why getValueAt and setValueAt bound-check the row.
     */
    private Map values = new HashMap();
    private List sortedKeys = new ArrayList();
    private Set fixedKeys = new HashSet();


     public Set getFixedKeys() {
        return fixedKeys;
    }

    public void addFixedKey(String key) {
        fixedKeys.add(key);
    }

    public String getKeyNameTemplate() {
        return keyNameTemplate;
    }

    public void setKeyNameTemplate(String keyNameTemplate) {
        this.keyNameTemplate = keyNameTemplate;
    }

    public void setHeaderLabels( String keyLabel) {
        this.keyLabel = keyLabel;
    }

    public Map getValues() {
        return values;
    }

    public String getValue(String key) {
        return (String) values.get(key);
    }

    public List getSortedKeys() {
        return sortedKeys;
    }

    public int getFixedRows() {
        return fixedRows;
    }

    public void setFixedRows(int fixedRows) {
        this.fixedRows = fixedRows;
    }

    /**
     * Keeps the caller's map itself rather than a copy and orders rows by the keys' natural order
     * through a TreeSet, so all keys must be mutually comparable.
     */
    public void setValues(Map vals) {
        this.values = vals;
        sortedKeys.clear();
        sortedKeys.addAll(new TreeSet(vals.keySet()));
    }

    /**
     * The order must name exactly the map's keys: for keys {a, b}, [b, a] is accepted, while [a,
     * a] (misses b) or [a, b, c] (wrong size) throws IllegalArgumentException.
     */
    public void setValues(Map vals, List order) {
        this.values = vals;
        if (order.size() != values.size() || (!order.containsAll(values.keySet())) ) {
            throw new IllegalArgumentException("Invalid order");
        }
        sortedKeys.clear();
        sortedKeys.addAll(order);
    }


    /**
     * The key maps to itself and is appended as the last row; that row's index is returned after
     * listeners are told of the insertion.
     */
    public int addKey(String name) {
        values.put(name, name);
        sortedKeys.add(name);
        int rowIndex = sortedKeys.size() - 1;
        fireTableRowsInserted(rowIndex, rowIndex);
        return rowIndex;
    }

    public void removeKey(int index) {
        Object k = sortedKeys.get(index);
        values.remove(k);
        sortedKeys.remove(index);
        fireTableRowsDeleted(index, index);
    }

    /**
     * An unknown key gives index -1, which makes the list lookup throw IndexOutOfBoundsException.
     */
    public void removeKey(String key) {
        removeKey(sortedKeys.indexOf(key));
    }


    public int getColumnCount() {
        return 1;
    }

    public int getRowCount() {
        return getValues().size();
    }

    /**
     * Protected rows return true only for column 1, and this model's only column is 0, so those
     * rows accept no edits; other rows inside the list are editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (rowIndex < getFixedRows()) {
            return columnIndex == 1;
        }
        if (rowIndex >= sortedKeys.size()) {
            return false;
        }
        String k = (String) sortedKeys.get(rowIndex);

        if (fixedKeys.contains(k)) {
            return columnIndex == 1;
        }
        return true;
    }

    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex >= sortedKeys.size()) {
            return "";
        }
        switch (columnIndex) {
            case 0:
                return getSortedKeys().get(rowIndex);
            case 1:
                Object k = getSortedKeys().get(rowIndex);
                Object  v = getValues().get(k);
                return v == null ? "" : v.toString();
        }
        return "";
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex >= sortedKeys.size()) {
            return;
        }       
        // A key that another row already has is refused, so no two rows share one key.
        if (columnIndex == 0 && (!canRemoveItem(rowIndex) || values.containsKey(aValue))) {
            return;
        }
        if (columnIndex == 0) {
            Object  k = getSortedKeys().get(rowIndex);
            Object  v = values.remove(k);
            values.put(aValue, v);
            sortedKeys.set(rowIndex, aValue);
        }
    }    

    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return keyLabel;
            default:
                return null;
        }
    }


    /**
     * Counts up from 1 until the name is absent: with template "Attr" and "[Attr 1]" already
     * present, it returns "[Attr 2]".
     */
    protected String createPropertyName() {
        int serial = 0;
        String  name;
        do {
            serial++;
            name = "[" + keyNameTemplate + " " + serial  +"]";
        } while (this.getValue(name) != null);
        return name;
    }

    /**
     * Keys are collected before anything is removed, because removing by index would shift the
     * later rows; repeated indexes collapse in the set.
     */
    public void deleteItems(int[] indexes) {
        Collection keys = new HashSet(indexes.length);
        for (int i = 0; i < indexes.length; i++) {
            keys.add(this.sortedKeys.get(indexes[i]));
        }
        this.sortedKeys.removeAll(keys);
        this.values.keySet().removeAll(keys);
        fireTableDataChanged();
    }


    public int createItem() {
        String  propName = createPropertyName();
        return addKey(propName);
    }

    /**
     * With fixedRows 2, rows 0 and 1 return false, as does any row at or past the end or holding a
     * fixed key.
     */
    public boolean canRemoveItem(int row) {
        if (row >= fixedRows && row < sortedKeys.size()) {
            if (fixedKeys.contains(sortedKeys.get(row))) {
                return false;
            }
            return true;
        }
        return false;
    }


}
