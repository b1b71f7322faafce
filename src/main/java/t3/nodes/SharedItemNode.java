package t3.nodes;

import t3.sharing.CopyTarget;

/**
 * A node of an item kept in a shared folder.
 */
public interface SharedItemNode extends CopyTarget {
}
