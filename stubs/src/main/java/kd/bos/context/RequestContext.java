/*
 * Stand-in of the host platform's request context, handed to scheduled tasks.
 */
package kd.bos.context;

public class RequestContext {
}
