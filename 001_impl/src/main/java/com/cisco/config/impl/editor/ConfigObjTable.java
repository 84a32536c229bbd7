package com.cisco.config.impl.editor;

import com.cisco.swing.table.TableSorter;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * JTable extension with extra support for tool tip.
 */
class ConfigObjTable extends JTable 
  {
    private static final long serialVersionUID = 1L;

    private EditorFrame frame;

    ConfigObjTable(EditorFrame frame)
      {
        this.frame = frame;
      }

    public String getToolTipText(MouseEvent e) 
      {
        String tip = "Configuration object";
        try
          {
            // Use the mouse location to locate the rows:
            Point p = e.getPoint();
            int rowIndex = rowAtPoint(p);
            // Map the sorted view row back to the config object data in the model
            EditorTableModel model = (EditorTableModel) ((TableSorter)getModel()).getTableModel();
            if (model != null)
              {
                ConfigObjData data = model.getObj(((TableSorter)getModel()).modelIndex(rowIndex));
                if (data != null)
                  {
                     tip = data.getDescription();
                     if (tip == null)
                        tip = data.getKey();
                  }
              }
          }
        catch (Exception ex)
          { 
            frame.log.debug("Unable to get tool tip", ex);
          }

        return tip;
      }
  }
