package com.cisco.expression;

/**
 * Accepts the result of an expression when it is an instance of one of the given types, and a
 * null result when it is told to.
 */
public class ExpressionValidator {

    private final Class[] types;

    private final boolean required;

    private final boolean nullable;

    /**
     * @param type the type of an accepted result
     * @param required whether an expression must be entered (empty text is refused)
     * @param nullable whether a null result is accepted
     */
    public ExpressionValidator(Class type, boolean required, boolean nullable) {
        this(new Class[] { type }, required, nullable);
    }

    /**
     * @param types the types of an accepted result
     * @param required whether an expression must be entered (empty text is refused)
     * @param nullable whether a null result is accepted
     */
    public ExpressionValidator(Class[] types, boolean required, boolean nullable) {
        this.types = types;
        this.required = required;
        this.nullable = nullable;
    }

    /**
     * Returns whether an expression must be entered.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Checks the result of an expression.
     * @throws IllegalArgumentException when the result is not accepted
     */
    public void validate(Object result) {
        if (result == null) {
            if (!nullable) {
                throw new IllegalArgumentException("The expression has no value");
            }
            return;
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i].isInstance(result)) {
                return;
            }
        }
        throw new IllegalArgumentException("The value " + result + " of type "
                                           + result.getClass().getName() + " is not accepted");
    }
}
