/*
 * Stand-in of the host platform's business exception.
 */
package kd.bos.exception;

public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
