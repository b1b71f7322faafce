/*
 * Declares one method through which an object gives its description text.
 */
package t3.utils;

public interface Describable {
    String getDescription();
}
