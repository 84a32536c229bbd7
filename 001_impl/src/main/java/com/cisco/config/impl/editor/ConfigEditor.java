/*
 * Runs the configuration editor tool as a Startable, choosing its work from the second start
 * argument. "export" and "import" each build a ConfigEditorAdapter, whose constructor does the
 * archive work, and turn any failure into a ManagerException. "cet" keeps the controller and opens
 * an EditorFrame centred on the screen. The log is a static field that each constructor sets and
 * getLog returns, so getLog gives null until an instance exists. stop reports shutdown only when a
 * "cet" start stored a controller.
 */
package com.cisco.config.impl.editor;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * ConfigEditor class. This makes the ConfigEditor tool as a startable.
 */

public class ConfigEditor implements Startable {
	/**
	 * Shared by every instance and handed out through getLog; the anonymous window listener also
	 * writes to it.
	 */
	private static Log log = null;

	/**
	 * Set only by the "cet" branch of start, so stop reports shutdown only after the editor was
	 * launched.
	 */
	private StartableController controller = null;

	@SuppressWarnings("unused")
	ConfigEditorAdapter configAdapter ;
	/**
	 * Constructor
	 */
	public ConfigEditor() {
		log = Log.getLog("CFG_EDT");
		log.debug("ConfigEditor: start");
	}

	/**
	 * argv is not used; this behaves exactly like the no-argument constructor.
	 */
	public ConfigEditor(String[] argv) {
		log = Log.getLog("CFG_EDT");
		log.debug("ConfigEditor: start");

	}	
	
	/**
	 * Get log
	 */
	public static Log getLog() {
		return log;
	}

	// (Startable)
	public void start(StartableController c, String args[]) throws ManagerException  {
		// args[1] holds the mode; with fewer than two arguments the checks below throw
		// ArrayIndexOutOfBoundsException instead of ManagerException.
		log.debug("No. of Editor Arguments :: " + args.length);
		for (int i=0; i<args.length; i++) {
			log.debug(args[i]);
		}

		// The mode is matched ignoring case and surrounding spaces; the three checks are separate
		// ifs, so a mode matching none of them returns without doing anything.
		if(("export").equalsIgnoreCase((args[1]).trim())) {
			try {
				log.debug("before calling configEditorAdapter export");
				// The adapter constructor performs the export itself, reading the archive path
				// from args[0].
				configAdapter = new ConfigEditorAdapter(log, args);
				log.debug("after calling configEditorAdapter export");
			} catch (Exception e) {
				if (log.isEnabled(LogLevels.DEBUG)) {
					log.debug("ConfigEditor failed to call configEditorAdapter export", e);
				}
				throw new ManagerException("Fail to export configuration objects", e);
			}
		}

		if(("import").equalsIgnoreCase((args[1]).trim())) {
			try {
				log.debug("before calling configEditorAdapter import");
				configAdapter = new ConfigEditorAdapter(log, args);
				log.debug("after calling configEditorAdapter import");
			} catch (Exception e) {
				if (log.isEnabled(LogLevels.DEBUG)) {
					log.debug("ConfigEditor failed to call configEditorAdapter import", e);
				}
				throw new ManagerException("Fail to import configuration objects", e);
			}
		}
		// The controller is stored before the frame is built, so stop reports shutdown even if
		// building the frame fails.
		if(("cet").equalsIgnoreCase((args[1]).trim())) {
			controller = c;
			if (c != null) {
				c.update("Starting Configuration Editor");
			}

			try {

				log.debug("before calling editor frame");
				EditorFrame frame = new EditorFrame(log,args);
				log.debug("after calling editor frame");
				frame.validate();
				// Clamps the frame to the screen, then centres it; a 1280x1024 screen and an
				// 800x600 frame give location (240, 212).
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension frameSize = frame.getSize();
				if (frameSize.height > screenSize.height) {
					frameSize.height = screenSize.height;
				}
				if (frameSize.width > screenSize.width) {
					frameSize.width = screenSize.width;
				}
				frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
				frame.setVisible(true);   
                // The listener only logs window events; closing the window does not call stop or
                // notify the controller.
                frame.addWindowListener(new WindowListener() {
					public void windowClosed(WindowEvent e) {
						log.debug("window close");
					}
					public void windowClosing(WindowEvent e) {
						log.debug("window closing");
						}
					public void windowActivated(WindowEvent e) {
						log.debug("window activated");									
					}
					public void windowDeactivated(WindowEvent e) {
						log.debug("window deactivated");
						}
					public void windowIconified(WindowEvent e) {
						log.debug("window iconified");
						}
					public void windowDeiconified(WindowEvent e) {
						log.debug("window deiconified");
						}
					public void windowOpened(WindowEvent e) {
						log.debug("window opened");
						}
					});


		 } catch (Exception e) {
				if (log.isEnabled(LogLevels.DEBUG)) {
					log.debug("ConfigEditor failed to start editor", e);
				}
				throw new ManagerException("Fail to start editor",e );
			}
		}
	}



	// (Startable)
	public void keepAlive() throws ManagerException {
	}

	// (Startable)
	public void stop() throws ManagerException {
		if (controller != null)
			controller.update("Shutting down Configuration Editor");
	}
}
