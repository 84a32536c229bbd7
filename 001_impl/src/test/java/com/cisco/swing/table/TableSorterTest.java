package com.cisco.swing.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class TableSorterTest {

    /** Clicks on a column title sort the view; modelIndex maps the shown rows back. */
    @Test
    void headerClickSortsAndModelIndexMapsBack() {
        DefaultTableModel model = new DefaultTableModel(
            new Object[][] { { 0, "b" }, { 1, "c" }, { 2, "a" } }, new Object[] { "No.", "Key" });
        TableSorter sorter = new TableSorter(model);
        JTable table = new JTable(sorter);
        table.setSize(200, 60);
        table.doLayout();
        JTableHeader header = table.getTableHeader();
        sorter.setTableHeader(header);

        click(header, 150);                       // "Key", ascending: a, b, c
        assertEquals("a", sorter.getValueAt(0, 1));
        assertEquals(2, sorter.modelIndex(0));
        assertEquals(0, sorter.modelIndex(1));
        assertEquals(1, sorter.modelIndex(2));

        click(header, 150);                       // same column again: descending
        assertEquals(1, sorter.modelIndex(0));
        assertEquals(2, sorter.modelIndex(2));

        model.addRow(new Object[] { 3, "d" });    // a change of the model keeps the order
        assertEquals(3, sorter.modelIndex(0));
        assertEquals(-1, sorter.modelIndex(-1));  // no row under the mouse
    }

    private static void click(JTableHeader header, int x) {
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0L, 0, x, 5, 1, false,
                                            MouseEvent.BUTTON1));
    }
}
