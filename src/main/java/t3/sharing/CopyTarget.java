package t3.sharing;

/**
 * An item that can be copied into a shared folder, its credentials set by a copy option first.
 */
public interface CopyTarget {
}
