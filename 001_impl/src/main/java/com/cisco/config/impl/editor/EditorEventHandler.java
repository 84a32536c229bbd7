/*
 * Routes the editor window's events to EditorFrame through one listener object that serves as
 * list-selection, document, mouse and action listener. Each handler first checks which component
 * sent the event by comparing it with frame fields such as configClassList, configObjTable and
 * searchTextField, so it must be attached to those same components. A class-list selection reloads
 * the object table, and search-text edits redraw the class list. Double clicks and menu commands
 * call the frame's operations, and popup-trigger presses or releases show the create or update
 * menu.
 */
package com.cisco.config.impl.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EditorEventHandler implements ListSelectionListener, DocumentListener, MouseListener, ActionListener
  {
    private EditorFrame frame;

    EditorEventHandler(EditorFrame frame)
      {
        this.frame = frame;
      }

    /**
     * getFirstIndex is the start of the changed range, not the selected row. The reload waits
     * until getValueIsAdjusting is false, so dragging through the list reloads only once, when the
     * drag ends.
     */
    public void valueChanged(ListSelectionEvent e) 
      {
        if (e.getSource() == frame.configClassList)
          {
            int index = e.getFirstIndex();
            frame.log.debug("Received config object type change event: " + index);
            if (index >= 0)
               if (!e.getValueIsAdjusting())
                 {
                   frame.loadConfigObjects();
                 }
          }
      }

    /**
     * Attribute changes do not alter the search text, so only inserts and removals refresh the
     * list.
     */
    public void changedUpdate(DocumentEvent e) { }
    public void insertUpdate(DocumentEvent e) { searchTextChangeHandler(e); }
    public void removeUpdate(DocumentEvent e) { searchTextChangeHandler(e); }

    /**
     * Only a double click on the object table opens customizers, for whichever rows are selected
     * at that moment.
     */
    public void mouseClicked(MouseEvent e)
      {
        if (e.getSource() == frame.configObjTable && e.getClickCount() == 2)
           frame.openCustomizers();
      }

    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    /**
     * Both press and release are checked because Swing reports the popup trigger on press on some
     * platforms and on release on others.
     */
    public void mousePressed(MouseEvent e) { processPopupEvent(e); }
    public void mouseReleased(MouseEvent e) { processPopupEvent(e); }

    /**
     * Commands are matched by their action command strings, so menu items and the search field
     * must be set up with exactly these strings; an unmatched command does nothing.
     */
    public void actionPerformed(ActionEvent e)
      {
           // Exit ends the JVM at once, and any open customizer dialogs close without saving.
           if("Exit".equals(e.getActionCommand()))
             {    
               //Exit the application
               System.exit(0);
             }
           else if("Create".equals(e.getActionCommand()))
             {
               frame.createObject();
             }
           else if("Modify".equals(e.getActionCommand()))
             {
               frame.openCustomizers();
             }
           else if("Delete".equals(e.getActionCommand()))
             {
               frame.deleteObjects();
             }
           else if("Export".equals(e.getActionCommand()))
             {
               JFileChooser chooser = new JFileChooser();
               int returnVal = chooser.showSaveDialog(frame);
               // Cancelling the file chooser skips the export.
               if(returnVal == JFileChooser.APPROVE_OPTION) 
                 {
                   File filename = chooser.getSelectedFile();
                   frame.exportData(filename);
                 }
             }
           else if("Reload".equals(e.getActionCommand()))
             {
               frame.reload();
             }
           else if("Refresh".equals(e.getActionCommand()))
             {
               frame.notifyObjects();
             }
           else if("SearchEnter".equals(e.getActionCommand()))
             {
               // Pressing Enter in the search field calls showClassList with true, while typing
               // calls it with false through searchTextChangeHandler.
               frame.showClassList(true);
             }
           else if("About".equals(e.getActionCommand()))
             {
               JOptionPane.showMessageDialog(frame, "CRS Configuration Object Editor Tool." + EditorFrame.lineTerminator + 
                                     "Version 12.5(1)" + EditorFrame.lineTerminator +
                                     "Copyright 2000-2020, Acme Widgets Corp.",
                                     "About", JOptionPane.INFORMATION_MESSAGE);
             }
           else if("Eval".equals(e.getActionCommand()))
             {
               frame.eval();
             }
           else if("ShowExpr".equals(e.getActionCommand()))
             {
               frame.showExpr();
             }
         
      }

    private void searchTextChangeHandler(DocumentEvent e)
      {
        // Events from any other document are ignored.
        if (e.getDocument() == frame.searchTextField.getDocument())
          {
            frame.log.debug("Received search text change event: ");
            // refresh the class list for the changed search text
            frame.showClassList(false);
          }
      }

    private void processPopupEvent(MouseEvent e) 
      {
        // On the class list, the create menu appears only when the click lands on the item already
        // selected: with item 2 selected, a right click on item 5 shows nothing. On the table, no
        // selected rows gives the create menu and one or more gives the update menu; a click on
        // the scroll pane's empty area gives the create menu.
        if (e.isPopupTrigger()) 
          {
            if (e.getSource() == frame.configClassList)
              {
                int sel_index = frame.configClassList.getSelectedIndex();
                // locationToIndex returns the nearest item even for a point below the last one, so
                // the match against the selection, with -1 ruled out for no selection, is what
                // ties the menu to the selected item.
                if (sel_index != -1 && sel_index == frame.configClassList.locationToIndex(e.getPoint()) )
                  {
                    frame.createMenu.show(e.getComponent(), e.getX(), e.getY());
                  }
              }
            else if (e.getSource() == frame.configObjTable)
              {
                int sel_count = frame.configObjTable.getSelectedRowCount();
                if(sel_count == 0)
                  {
                    frame.createMenu.show(e.getComponent(), e.getX(), e.getY());
                  }
                else 
                  {
                    frame.updateMenu.show(e.getComponent(), e.getX(), e.getY());
                  }
              }
            else if (e.getSource() == frame.configObjTableScrollPane)
                     frame.createMenu.show(e.getComponent(), e.getX(), e.getY());
          }
      }
  }
