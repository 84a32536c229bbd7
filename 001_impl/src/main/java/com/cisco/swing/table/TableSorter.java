package com.cisco.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model over another model that shows its rows sorted by one column. A click on a column
 * title of the header given to {@link #setTableHeader} sorts by that column, a second click on
 * the same column reverses the order. {@link #modelIndex} maps a shown row back to the row of the
 * wrapped model.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    private final TableModel model;

    /** view row to model row */
    private Integer[] indexes = new Integer[0];

    /** the model column sorted by, or -1 for the model's own order */
    private int sortColumn = -1;

    private boolean ascending = true;

    private transient MouseAdapter headerListener;

    /**
     * Wraps a model; its rows are shown in their own order until a column is chosen.
     */
    public TableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        sort();
    }

    /**
     * Returns the wrapped model.
     */
    public TableModel getTableModel() {
        return model;
    }

    /**
     * Returns the row of the wrapped model that is shown at a view row; an index outside the
     * view is returned unchanged.
     */
    public int modelIndex(int viewRow) {
        if (viewRow < 0 || viewRow >= indexes.length) {
            return viewRow;
        }
        return indexes[viewRow];
    }

    /**
     * Sorts by a model column, ascending or descending.
     */
    private void sortByColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        sort();
        fireTableDataChanged();
    }

    /**
     * Hooks a table header: a click on a column title sorts by that column.
     */
    public void setTableHeader(JTableHeader header) {
        if (headerListener == null) {
            headerListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    JTableHeader h = (JTableHeader) e.getSource();
                    JTable table = h.getTable();
                    int viewColumn = h.columnAtPoint(e.getPoint());
                    if (table == null || viewColumn < 0) {
                        return;
                    }
                    int column = table.convertColumnIndexToModel(viewColumn);
                    sortByColumn(column, column == sortColumn ? !ascending : true);
                }
            };
        }
        header.removeMouseListener(headerListener);
        header.addMouseListener(headerListener);
    }

    /**
     * Sorts again whenever the wrapped model changes.
     */
    public void tableChanged(TableModelEvent e) {
        sort();
        if (sortColumn < 0) {
            // rows are shown in the model's order, so the model's row numbers hold
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(),
                                                 e.getColumn(), e.getType()));
        } else {
            fireTableDataChanged();
        }
    }

    private void sort() {
        int rows = model.getRowCount();
        Integer[] idx = new Integer[rows];
        for (int i = 0; i < rows; i++) {
            idx[i] = i;
        }
        if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
            final int column = sortColumn;
            Comparator<Integer> c = new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    return compareValues(model.getValueAt(a, column), model.getValueAt(b, column));
                }
            };
            // stable sort: equal values keep the model's order
            Arrays.sort(idx, ascending ? c : c.reversed());
        }
        indexes = idx;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    public int getRowCount() {
        return indexes.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, modelIndex(row), column);
    }
}
