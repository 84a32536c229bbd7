/*
 * Tests that the customizer ConfigBridge builds for a ClusterSpecificConfig converts field texts
 * before writing them to the config, and refuses to close on a text that does not convert. The
 * helpers find a property's text field by the label in each editor row and ask every
 * ConfigCustomizer child whether it can close. The test edits the fields and then checks the
 * config's getters.
 */
package com.cisco.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.crs.cluster.config.ClusterSpecificConfig;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ConfigBridgeTest {

    /** The customizer writes converted texts back; a text that does not convert vetoes closing. */
    @Test
    void customizerWritesConvertedValuesAndRefusesOthers() throws Exception {
        ClusterSpecificConfig config = new ClusterSpecificConfig();
        Date installed = new Date(1700000000000L);
        config.setInstallId(installed);
        JComponent customizer = new ConfigBridge().getCustomizers(config);

        // A new config's boolean is shown as its text "false".
        assertEquals("false", field(customizer, "nodeSpecific").getText());
        field(customizer, "nodeSpecific").setText("yes");
        // "yes" does not convert to a boolean, so one customizer refuses and the helper returns
        // false.
        assertFalse(canClose(customizer));
        // The install id field was not touched yet, so the config must still hold the date set
        // above.
        assertEquals(installed, config.getInstallId());

        field(customizer, "nodeSpecific").setText("TRUE");
        field(customizer, "installId").setText("");
        assertTrue(canClose(customizer));
        // "TRUE" in capitals is accepted as true.
        assertTrue(config.isNodeSpecific());
        // An empty text clears the date to null.
        assertNull(config.getInstallId());
    }

    /** As the editor asks the customizer's children before a save. */
    private static boolean canClose(JComponent customizer) {
        // Children that are not ConfigCustomizer are skipped; with no children the result is true.
        for (Component c : customizer.getComponents()) {
            if (c instanceof ConfigCustomizer && !((ConfigCustomizer) c).canClose()) {
                return false;
            }
        }
        return true;
    }

    private static JTextField field(JComponent customizer, String property) {
        for (Component c : customizer.getComponents()) {
            // Each child is taken as one editor row, holding a JLabel with the property name first
            // and its JTextField second.
            Container editor = (Container) c;
            if (property.equals(((JLabel) editor.getComponent(0)).getText())) {
                return (JTextField) editor.getComponent(1);
            }
        }
        // Fails the test with the property name when no row has that label.
        throw new AssertionError("no editor for " + property);
    }
}
