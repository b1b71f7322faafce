package t3.utils.connectiontree.nodes;

import t3.utils.connectiontree.TreeNode;

/**
 * A folder row of settings.
 */
public class SettingsFolderNode extends TreeNode {
}
