package com.cisco.expression;

/**
 * Refuses a class expression whose value is a <code>Class</code> other than the accepted class or
 * one of its subtypes. Values that are not classes are left to the {@link ExpressionValidator}.
 */
public class ClassExpressionVetoer {

    private final Class accepted;

    /**
     * @param accepted the class that the entered class must be assignable to
     */
    public ClassExpressionVetoer(Class accepted) {
        this.accepted = accepted;
    }

    /**
     * Checks the value of an expression.
     * @throws IllegalArgumentException when the value is a class that is not accepted
     */
    public void check(Object value) {
        if (value instanceof Class && !accepted.isAssignableFrom((Class) value)) {
            throw new IllegalArgumentException(((Class) value).getName() + " is not a "
                                               + accepted.getName());
        }
    }
}
