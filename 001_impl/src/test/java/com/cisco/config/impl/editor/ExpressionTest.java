/*
 * Checks two of the editor's expression panes: one whose evaluation context lets bound names be
 * removed again, and a class expression that a vetoer restricts to one class.
 */
package com.cisco.config.impl.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cisco.expression.ClassExpressionVetoer;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.TextExpression;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.Log;

import org.junit.jupiter.api.Test;

class ExpressionTest {

    /** The evaluation pane of the editor: an expression over the bound rows, then the rows removed. */
    @Test
    void expressionOverRowEvaluatesUntilRowIsRemoved() throws Exception {
        ExpressionPanel pane = new ExpressionPanel();
        pane.setValidator(new ExpressionValidator(new Class[] { Object.class, Void.class }, false, true));
        CETSimpleExpressionContext context = new CETSimpleExpressionContext(null, Log.getLog("CFG_EDT"));
        pane.setContext(context);
        CCMAuthenticationConfig config = new CCMAuthenticationConfig();
        config.setAxlUid("axladmin");
        CCMAuthenticationConfig[] rows = { config };
        // Binds the name row to the one-element array, typed by its array class.
        context.put("row", rows.getClass(), rows, true);

        pane.getExpression().setText("row[0].getAxlUid() + '/' + size(row)");
        // row[0].getAxlUid() gives axladmin and size(row) gives 1; the slash joins them.
        assertEquals("axladmin/1", pane.evaluate());

        // cetRemove answers the value it removed. After that, row is unbound, so evaluation
        // throws.
        assertEquals(rows, context.cetRemove("row"));
        assertThrows(Exception.class, pane::evaluate);
    }

    /** The create dialog's class expression: a class of another type is refused. */
    @Test
    void classExpressionOfAnotherTypeIsRefused() throws Exception {
        ExpressionPanel expr = new ExpressionPanel("Configuration Object Implementation Class",
                                                   new ExpressionValidator(Class.class, true, false));
        TextExpression txt = expr.getExpression();
        // The vetoer accepts NodeConfig and makes evaluation of any other class fail.
        txt.addVetoer(new ClassExpressionVetoer(NodeConfig.class));

        txt.setText("com.cisco.crs.cluster.config.NodeConfig.class");
        assertEquals(NodeConfig.class, expr.evaluate());

        txt.setText("com.cisco.crs.cluster.config.CCMAuthenticationConfig.class");
        assertThrows(IllegalArgumentException.class, expr::evaluate);

        txt.setText("  ");
        // Blank text does not parse, so parse answers false instead of throwing.
        assertFalse(expr.parse());              // an expression is required
    }
}
