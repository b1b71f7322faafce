/*
 * Functional interface for objects that supply a display string meant for people.
 */
package t3.utils.document;

@FunctionalInterface
public interface HumanReadable {
    String getHumanReadableDisplayString();
}
