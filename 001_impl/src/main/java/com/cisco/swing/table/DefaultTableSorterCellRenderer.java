package com.cisco.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The cell renderer of a table shown through a {@link TableSorter}. A sorter's columns report the
 * classes of the wrapped model, often <code>Object</code> for every column, so this renderer
 * aligns numbers to the right by their value instead of by the column class.
 */
public class DefaultTableSorterCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public DefaultTableSorterCellRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEADING);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
