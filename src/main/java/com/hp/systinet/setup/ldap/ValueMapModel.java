/*
 * Two-column Swing table model for editable key/value string pairs: column 0 is the key and column
 * 1 its value, with sortedKeys giving the row order and values holding the pairs. New rows start
 * with an empty value, and createItem names them from keyNameTemplate plus a counter. Rows below
 * fixedRows and rows with a key in fixedKeys keep their key and cannot be removed, but their value
 * stays editable. addFixedKey both protects a key and creates its row if it is missing.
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

public class ValueMapModel extends AbstractTableModel implements LdapPropertyMappingPanel.ModelHelper {

    private String  keyNameTemplate;
    private String keyLabel;
    private String valueLabel;
    private int fixedRows;

    private Map values = new HashMap();
    private List sortedKeys = new ArrayList();
    private Set fixedKeys = new HashSet();

    public Set getFixedKeys() {
        return fixedKeys;
    }

    /**
     * An absent fixed key is appended as a new row with an empty value, which fires a row
     * insertion.
     */
    public void addFixedKey(String key) {
        fixedKeys.add(key);
        if (!values.containsKey(key)) {
            addKey(key);
        }
    }

    public String getKeyNameTemplate() {
        return keyNameTemplate;
    }

    public void setKeyNameTemplate(String keyNameTemplate) {
        this.keyNameTemplate = keyNameTemplate;
    }

    public void setHeaderLabels( String keyLabel, String valueLabel ) {
        this.keyLabel = keyLabel;
        this.valueLabel = valueLabel;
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
     * Holds the caller's map directly and sorts the rows by the keys' natural order, so all keys
     * must be mutually comparable.
     */
    public void setValues(Map vals) {
        this.values = vals;
        sortedKeys.clear();
        sortedKeys.addAll(new TreeSet(vals.keySet()));
    }

    /**
     * For keys {a, b}, the order [b, a] is accepted, while [a, a] or [a, b, c] throws
     * IllegalArgumentException, because the order must cover exactly the map's keys.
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
     * The new key starts with an empty-string value, which is non-null, so createPropertyName
     * treats the key as taken.
     */
    public int addKey(String name) {
        values.put(name, "");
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
     * A key not in the list yields index -1, and the lookup throws IndexOutOfBoundsException.
     */
    public void removeKey(String key) {
        removeKey(sortedKeys.indexOf(key));
    }


    public int getColumnCount() {
        return 2;
    }

    /**
     * Row count comes from the map while cells index sortedKeys, so both must hold the same keys;
     * getValueAt returns "" for rows past the list.
     */
    public int getRowCount() {
        return getValues().size();
    }

    /**
     * Rows below fixedRows or with a fixed key allow editing only the value column; other rows
     * within the list allow both columns.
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

    /**
     * Rows outside the data are ignored. Renaming a key is refused whenever canRemoveItem forbids
     * that row, or another row already has the new key.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex >= sortedKeys.size()) {
            return;
        }       
        if (columnIndex == 0 && (!canRemoveItem(rowIndex) || values.containsKey(aValue))) {
            return;
        }
        // Values are stored as their toString() text, so a null aValue here throws
        // NullPointerException.
        if (columnIndex == 1) {
            Object  k = getSortedKeys().get(rowIndex);
            values.put(k, aValue.toString());
            fireTableCellUpdated(rowIndex, columnIndex);
        } else if (columnIndex == 0) {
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
            case 1:
                return valueLabel;
            default:
                return null;
        }
    }


    /**
     * Counts from 1 until the name is absent: with template "prop" and "prop1" already present, it
     * returns "prop2".
     */
    protected String createPropertyName() {
        int serial = 0;
        String  name;
        do {
            serial++;
            name = keyNameTemplate + serial;
        } while (this.getValue(name) != null);
        return name;
    }

    /**
     * Keys are gathered first so that index shifts during removal cannot pick the wrong row.
     * Repeated indexes collapse in the set, and listeners get a full data-changed event.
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
     * Only rows from fixedRows up to the last row whose key is not fixed can be removed; with
     * fixedRows 1, row 0 is always refused.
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
