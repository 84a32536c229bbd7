/*
 * Builds and shows a dialog around one configuration object's customizer component, with OK, Apply
 * and Cancel buttons that save through the owning EditorFrame. The constructor does all the work,
 * including setVisible, so creating an instance is what opens it. Whether a save goes to
 * storeNewObject or to updateObj depends on bNew, which a successful Apply clears. The two static
 * start coordinates are shared by every instance, so each new dialog opens lower and to the right
 * of the previous one until it would run off the screen.
 */
package com.cisco.config.impl.editor;

import com.cisco.text.ThrowableFormat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class CustomizerFrame extends JDialog implements ActionListener
  {

    private static final long serialVersionUID = 1L;

    private JButton okButton = new JButton("OK");
    private JButton applyButton = new JButton("Apply");
    private JButton cancelButton = new JButton("Cancel");
    private EditorFrame frame;
    private ConfigObjData objData;
    /**
     * Chooses storeNewObject when true and updateObj when false; it starts as the constructor
     * argument and only a successful Apply changes it.
     */
    private boolean bNew = false;

    /**
     * Position for the next dialog, shared by all instances and advanced in the constructor: the
     * first dialog opens at (0, 0), the second at (5, 30), the third at (10, 60).
     */
    static private int x_start = 0;
    static private int y_start = 0;

    /**
     * create frames to the customizer passed and stores
     * the same parameters passed since it will help later on
     */
    CustomizerFrame(EditorFrame owner, ConfigObjData objData, boolean bNew) 
      {
        super(owner, "Configuration Object");
        try 
          {
            // closing the window disposes the dialog
             setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            // store parameters as we will need them later
            frame = owner;
            this.objData = objData;
            this.bNew = bNew;
	
            //set the title
            if (bNew)
              setTitle("New Object");
            else 
              {
                // getId may throw for an object that cannot report its id; the dialog still opens,
                // with a placeholder title.
                try 
                  {
                    setTitle(objData.getId());
                  }
                catch (Exception e)
                  { 
                    setTitle("Unknown record id");
                  }
              }

            // set the size of frame and other properties
            setLocation(x_start, y_start);

            JPanel contentPane = new JPanel();
            contentPane.setLayout(new BorderLayout());

            // add customizer to the dialog
            JComponent customizer = objData.getCustomizer();
            customizer.setPreferredSize(new Dimension(600, 400));
            contentPane.add(customizer, BorderLayout.CENTER);

            // addd the buttons at the bottom.
            JPanel bottomPane = new JPanel();
            okButton.setSize(50, 30);
            okButton.addActionListener(this);

            applyButton.setSize(50, 30);
            applyButton.addActionListener(this);

            cancelButton.setSize(50, 30);
            cancelButton.addActionListener(this);

            bottomPane.setLayout(new BoxLayout(bottomPane, BoxLayout.LINE_AXIS));
            bottomPane.setBorder(BorderFactory.createEmptyBorder(50, 10, 10, 10));
            // Glue before the buttons pushes them to the right edge, and the rigid areas keep 20
            // pixels between them.
            bottomPane.add(Box.createHorizontalGlue());
            bottomPane.add(okButton);
            bottomPane.add(Box.createRigidArea(new Dimension(20, 0)));
            bottomPane.add(applyButton);
            bottomPane.add(Box.createRigidArea(new Dimension(20, 0)));
            bottomPane.add(cancelButton);
            contentPane.add(bottomPane, BorderLayout.SOUTH);

            setContentPane(contentPane);
            // pack() must run before getSize() below, because the wrap test needs the dialog's
            // real size.
            pack();

            x_start += 5; 
            y_start += 30;

            // once the next dialog would no longer fit on the screen, start again at the top left corner
            // so the dialogs won't keep moving off the screen
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dc = getSize();
            // Example: on a 1080-pixel-high screen with a 500-pixel-high dialog the limit is 580,
            // so after twenty dialogs y_start reaches 600 and goes back to 0; this dialog's size
            // is used to place the next one.
            if ( x_start > (d.getWidth() - dc.getWidth()) )
                  { x_start =0; }
            if ( y_start > (d.getHeight() - dc.getHeight()) )
                  { y_start =0; }

            // The super(owner, title) constructor makes a modeless dialog, so this returns at once
            // and the buttons act later through actionPerformed.
            setVisible(true);

          } 
        catch (Exception e)
          {
            // Any failure above, such as a customizer that cannot be built, leaves the dialog
            // unshown and reports the stack trace to the user.
            owner.log.debug("Unable to open the customizer", e);
            String msg = "Unable to open the customizer due to " + EditorFrame.lineTerminator2 +
                         ThrowableFormat.getStackTrace(e);
            JOptionPane.showMessageDialog(owner, msg, "Error", JOptionPane.ERROR_MESSAGE);
          }
   }

   /**
    * Returns null once OK has saved successfully or Cancel was pressed.
    */
   ConfigObjData getData() { return objData; }

   // action performed event for the buttons on the dialog
   public void actionPerformed (ActionEvent e) 
     {
       if (e.getSource() == okButton) 
         {
           try
             {
               // On success the dialog closes; a false return or an exception leaves it open with
               // the edits intact, so the user can try again.
               if ((bNew) ? frame.storeNewObject(objData, false) : frame.updateObj(objData, false)) 
                 {
                    //Clean up, so that the garbage collector can clean them up
                    objData = null;
                    // frame is cleared only on success and on Cancel, because the failure branches
                    // below still need it for logging.
                    frame = null;
                    dispose();
                 }
               else
                 {
                    String msg = "Unable to save object " + objData.getObjDesc() + " due to false return";
                    frame.log.debug(msg);
                 }
             }
           catch (Exception ex)
             {
               frame.log.debug("Unable to save object " + objData.getObjDesc(), ex);
               String msg = "Unable to save object " + objData.getObjDesc() + " due to " + 
                            EditorFrame.lineTerminator2 +
                            ThrowableFormat.getStackTrace(ex);
               JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
             }
         }
       if (e.getSource() == applyButton) 
         {
           try
             {
               // After the first successful Apply of a new object, later OK or Apply presses go
               // through updateObj instead of storing it again.
               if ((bNew) ? frame.storeNewObject(objData, false) : frame.updateObj(objData, false))
                  bNew = false;
               else
                 {
                    String msg = "Unable to save object " + objData.getObjDesc() + " due to false return";
                    frame.log.debug(msg);
                 }
             }
           catch(Exception ex) 
             {
               frame.log.debug("Unable to save/apply object " + objData.getObjDesc(), ex);
               String msg = "Unable to save/apply object " + objData.getObjDesc() + " due to " + 
                            EditorFrame.lineTerminator2 +
                            ThrowableFormat.getStackTrace(ex);
               JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
             }
         }
       else if (e.getSource() == cancelButton)
         {
           //Clean up, so that the garbage collector can clean them up
           objData = null;
           // Cancel closes the dialog without passing the customizer's edits to the frame.
           frame = null;
           dispose();
         }
      }

  }
