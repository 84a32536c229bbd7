package com.cisco.expression;

import com.cisco.log.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The input component of an expression: a text field (with a title, if given) that edits a
 * {@link TextExpression}, evaluated against a {@link SimpleExpressionContext} and checked by an
 * {@link ExpressionValidator}. Errors of parsing are shown in a message dialog, unless headless.
 */
public class ExpressionPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Log log = Log.getLog("EXPR_MGR");

    private final TextExpression expression = new TextExpression();

    private ExpressionValidator validator;

    private SimpleExpressionContext context;

    public ExpressionPanel() {
        this(null, null);
    }

    /**
     * @param title the title shown before the text field, or null
     * @param validator the validator of the results, or null to accept every result
     */
    public ExpressionPanel(String title, ExpressionValidator validator) {
        super(new BorderLayout());
        this.validator = validator;
        if (title != null) {
            add(new JLabel(title + ": "), BorderLayout.WEST);
        }
        add(new JTextField(expression.getDocument(), null, 30), BorderLayout.CENTER);
    }

    /**
     * Shows the panel in a modal dialog until the entered expression is cancelled or is
     * accepted, that is parses, evaluates and passes its vetoers and validator.
     * @param messageType the JOptionPane message type of the dialog (1: information)
     * @return true when accepted, false when cancelled
     */
    public static boolean showDialog(ExpressionPanel panel, String title, int messageType) {
        while (true) {
            int answer = JOptionPane.showConfirmDialog(null, panel, title,
                                                       JOptionPane.OK_CANCEL_OPTION, messageType);
            if (answer != JOptionPane.OK_OPTION) {
                return false;
            }
            if (panel.parse()) {
                try {
                    panel.evaluate();
                    return true;
                } catch (Exception e) {
                    showError(panel, "Unable to evaluate the expression", e);
                }
            }
        }
    }

    public void setValidator(ExpressionValidator validator) {
        this.validator = validator;
    }

    public void setContext(SimpleExpressionContext context) {
        this.context = context;
    }

    public SimpleExpressionContext getContext() {
        return context;
    }

    public TextExpression getExpression() {
        return expression;
    }

    /**
     * Parses the entered text; an empty text parses unless the validator requires an expression.
     * @return false, after showing why, when the text does not parse
     */
    public boolean parse() {
        try {
            if (expression.isEmpty()) {
                if (validator != null && validator.isRequired()) {
                    throw new IllegalArgumentException("An expression is required");
                }
                return true;
            }
            expression.parse();
            return true;
        } catch (Exception e) {
            showError(this, "Unable to parse the expression", e);
            return false;
        }
    }

    /**
     * Evaluates the entered expression (null when empty) and checks the value with the validator.
     * @throws Exception when the evaluation fails or the value is refused
     */
    public Object evaluate() throws Exception {
        Object value = null;
        log.debug("ExpressionPanel.evaluate: " + expression.getText());
        if (!expression.isEmpty()) {
            value = expression.evaluate((context != null) ? context : new SimpleExpressionContext(null));
        }
        if (validator != null) {
            validator.validate(value);
        }
        return value;
    }

    private static void showError(Component parent, String text, Exception e) {
        log.debug(text, e);
        if (!GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(parent, text + ": " + e.getMessage(), "Expression",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }
}
