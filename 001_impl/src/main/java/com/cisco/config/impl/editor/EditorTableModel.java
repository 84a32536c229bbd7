/*
 * Holds the configuration objects shown in the editor's object table, one ConfigObjData per row,
 * and serves six read-only columns from them. Each change through setData, addData, removeRow or
 * updateData is synchronized and alters the list. It then passes an array of all current config
 * objects to frame.updateExprContext before firing the matching table event. getAllConfigObjects
 * builds that array with its component type taken from the first element's config class, and
 * yields null when the list is empty.
 */
package com.cisco.config.impl.editor;

import com.cisco.config.Config;
import com.cisco.log.LogLevels;
import com.cisco.text.ThrowableFormat;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

class EditorTableModel extends AbstractTableModel
  {

    private static final long serialVersionUID = 1L;

    /**
     * Column order must match the cases in getValueAt.
     */
    private static final String[] columnNames = { "Row No.", "Record Id", "Key Value",
                                                  "Implementation Class", "Schema Version",
                                                  "Timestamp"
                                                };

    private EditorFrame frame;
    /**
     * Rows in list order: model row i is element i.
     */
    private List configDataList = new ArrayList(10);

    EditorTableModel(EditorFrame frame) { this.frame = frame; }

    public String getColumnName(int columnIndex) { return columnNames[columnIndex]; }

    public Object getValueAt(int rowIndex, int columnIndex)
      {
        if (configDataList == null)
            return null;

        try 
          {
            ConfigObjData objData = (ConfigObjData) configDataList.get(rowIndex);
            switch (columnIndex) 
              {
                // Row No. is the object's position in this list, not its position in any sorted
                // view.
                case 0: return new Integer(rowIndex);
                // getId yields a String here, since it is also used as a dialog title, so new
                // Integer parses it: "42" becomes 42, and a non-numeric id throws and leaves the
                // cell empty through the catch below.
                case 1: return new Integer(objData.getId());
                case 2: return objData.getKey();
                case 3: return objData.getImplClass().getName();
                case 4: return objData.getVersionID();
                case 5: return objData.getTimestamp();
                default:
                  {
                    frame.log.debug("Unable to get cell value at (row=" +
                                rowIndex + ",col=" + columnIndex + ')' +
                                "due to invalid column " + columnIndex);
                    break;
                  }
              }
          }
        catch (Exception e) 
          {
            // Any failure, such as a null implementation class, is logged and the cell shows null
            // instead of interrupting table painting.
            frame.log.debug("Unable to get cell value at (row=" + rowIndex +
                        ",col=" + columnIndex + ')',
                        e);
          }

        return null;
      }

    public int getRowCount() { return (configDataList == null) ? 0 : configDataList.size(); }
    public int getColumnCount() { return columnNames.length; }
    public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }

    synchronized void setData(List dataList)
    {
      if (frame.log.isEnabled(LogLevels.XDEBUG))
        frame.log.debug(LogLevels.XDEBUG, "EditorTableModel.setData: size " + (dataList == null ? 0 : dataList.size()));
      try
      {
        // A null list is treated as empty; the given list itself becomes the model's storage and
        // is not copied.
        configDataList = (dataList != null) ? dataList : new ArrayList(10);
        // The expression context is updated before the table is told the data changed.
        frame.updateExprContext(getAllConfigObjects());
        fireTableDataChanged();
      } catch (Exception e)
      {
        frame.log.debug("Unable to get configuration objects in setData", e);
        // On failure the table is left empty and the error is shown to the user.
        configDataList = new ArrayList(10);
        String msg = "Unable to get configuration objects in setData due to exception:" + EditorFrame.lineTerminator2 + ThrowableFormat.getStackTrace(e);
        JOptionPane.showMessageDialog(frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
      }
    }

    /**
     * Append the obj to the configData structure and display the
     * changes to the table.
     */
    synchronized void addData(ConfigObjData objData) 
      {
        if (frame.log.isEnabled(LogLevels.XDEBUG))
            frame.log.debug(LogLevels.XDEBUG, "EditorTableModel.addData");

        // Nothing checks for an object with the same id already in the list; updateData is the
        // path that replaces instead of appending.
        configDataList.add(objData);
        frame.updateExprContext(getAllConfigObjects());

        // The new row is the last index, and the table then scrolls to make it visible.
        int rowIndex = configDataList.size() - 1;
        fireTableRowsInserted(rowIndex, rowIndex);
        frame.configObjTable.scrollRectToVisible(frame.configObjTable.getCellRect(rowIndex, 0, true));
      }

    synchronized ConfigObjData getObj(int rowIndex) 
      { 
        // Out-of-range indexes, including -1, give null instead of an exception, and the tooltip
        // code checks for that null.
        if (rowIndex < 0 || rowIndex >= configDataList.size())
            return null;

        return (ConfigObjData) configDataList.get(rowIndex); 
      }

    // Remove the row from the config obj data
    synchronized void removeRow(int rowIndex)
      {
        if (frame.log.isEnabled(LogLevels.XDEBUG))
            frame.log.debug(LogLevels.XDEBUG, "EditorTableModel.removeRow");

        // Out-of-range indexes are ignored and fire no event.
        if (rowIndex >= 0 && rowIndex < configDataList.size())
          {
            configDataList.remove(rowIndex);
            frame.updateExprContext(getAllConfigObjects());
            fireTableRowsDeleted(rowIndex, rowIndex);
          }
      }

    synchronized void updateData(ConfigObjData objData)
      {
        if (frame.log.isEnabled(LogLevels.XDEBUG))
            frame.log.debug(LogLevels.XDEBUG, "EditorTableModel.updateData");

        // Matching uses getObjId, not the getId shown in the table. With ids 3, 7, 9, updating id
        // 7 replaces row 1 and fires an update for row 1, while id 12 has no match and is appended
        // as row 3 through addData.
        int objID = objData.getObjId();
        boolean bFound = false;
        for (int i = 0, size = configDataList.size(); i < size; i++) 
          {
            if (objID == ((ConfigObjData) configDataList.get(i)).getObjId()) 
              {
                configDataList.set(i, objData);
                frame.updateExprContext(getAllConfigObjects());
                fireTableRowsUpdated(i, i);
                bFound = true;
                break;
              }
          }

        if (!bFound)
            addData(objData);
      }
    
    /**
     * Every element's config object must fit the first element's config class; otherwise Array.set
     * throws IllegalArgumentException, which setData catches and the other callers pass on.
     */
    private Object getAllConfigObjects()
      {
        Object data = null;
        int size = configDataList.size();
	if (size > 0)
	  {
	    Class clazz = ((Config) ((ConfigObjData) configDataList.get(0)).getConfigObj()).getConfigClass();
            data = Array.newInstance(clazz, size);
            frame.log.debug("EditorTableModel.getAllConfigObjects: target class type = " + clazz);
            frame.log.debug("EditorTableModel.getAllConfigObjects: source class type = " + ((ConfigObjData) configDataList.get(0)).getConfigObj().getClass());
	    for (int i = 0; i < size; i++)
	       Array.set(data, i, ((ConfigObjData) configDataList.get(i)).getConfigObj());
	  }
	
	return data;
      }

  }
