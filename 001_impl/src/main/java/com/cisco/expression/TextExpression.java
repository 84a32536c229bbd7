package com.cisco.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.introspection.JexlPermissions;

/**
 * The text of a Java-like expression, such as <code>row[0].getAxlUid()</code>, evaluated with
 * JEXL against a {@link SimpleExpressionContext} (the length of an array is <code>size(row)</code>). A text of the form <code>name.class</code>, with
 * a fully qualified class name, has that class as its value. The values of the expression pass
 * the vetoers added to it. The text is kept in a document, which the {@link ExpressionPanel}
 * edits.
 */
public class TextExpression {

    /**
     * Errors are reported, not turned into null; methods of the project's classes may be called,
     * besides those of the JDK classes that JEXL's restricted permissions allow.
     */
    private static final JexlEngine jexl = new JexlBuilder().strict(true).silent(false).safe(false)
        .permissions(JexlPermissions.RESTRICTED.compose("com.cisco.*")).create();

    /** <code>a.b.C.class</code> */
    private static final Pattern CLASS_LITERAL =
        Pattern.compile("\\s*([\\p{javaJavaIdentifierStart}][\\p{javaJavaIdentifierPart}.$]*)\\s*\\.\\s*class\\s*");

    private final Document document = new PlainDocument();

    private final List<ClassExpressionVetoer> vetoers = new ArrayList<ClassExpressionVetoer>();

    /** the text last parsed, and its result: a Class or a JexlExpression */
    private String parsedText;
    private Object parsed;

    /**
     * Returns the document holding the text.
     */
    public Document getDocument() {
        return document;
    }

    public String getText() {
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setText(String text) {
        try {
            document.remove(0, document.getLength());
            document.insertString(0, text, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds a vetoer that every value of this expression must pass.
     */
    public void addVetoer(ClassExpressionVetoer vetoer) {
        vetoers.add(vetoer);
    }

    /**
     * Returns whether no expression is entered.
     */
    public boolean isEmpty() {
        return getText().trim().length() == 0;
    }

    /**
     * Parses the text.
     * @throws ClassNotFoundException when a class literal names no class
     * @throws org.apache.commons.jexl3.JexlException when the text is not an expression
     */
    public void parse() throws ClassNotFoundException {
        String text = getText();
        Matcher m = CLASS_LITERAL.matcher(text);
        parsed = m.matches() ? Class.forName(m.group(1)) : jexl.createExpression(text);
        parsedText = text;
    }

    /**
     * Parses the text unless it is parsed as it stands, evaluates it against a context and checks the value with the
     * vetoers.
     * @throws IllegalArgumentException when a vetoer refuses the value
     */
    public Object evaluate(JexlContext context) throws ClassNotFoundException {
        if (parsedText == null || !parsedText.equals(getText())) {
            parse();
        }
        Object value;
        if (parsed instanceof Class) {
            value = parsed;
        } else {
            value = ((JexlExpression) parsed).evaluate(context);
        }
        for (ClassExpressionVetoer v : vetoers) {
            v.check(value);
        }
        return value;
    }
}
