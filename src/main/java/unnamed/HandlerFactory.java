/*
 * Declares one factory method that produces a HandlerResult from a HandlerRequest.
 */
package unnamed;

public interface HandlerFactory {
    HandlerResult create(HandlerRequest handlerRequest);
}
