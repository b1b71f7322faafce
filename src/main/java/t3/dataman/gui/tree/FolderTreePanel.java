/*
 * Shows folders and saved queries in a one-column JFace tree next to a search bar, lets users
 * rename folders with F2, and tells registered callbacks which node is selected. The constructor
 * wires the search bar, column layout, viewer, editing support and a BookmarkContentProvider, then
 * sets the input, loads the nodes and restores the saved expansion state. Double-click toggling,
 * revealFolder and the search code all share that content provider. search counts matching saved
 * query nodes, and refreshExpansion expands the whole tree while the search bar is open and
 * restores the saved expansion once it closes.
 */
package t3.dataman.gui.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.bookmarks.EntryItem;
import t3.dataman.gui.bookmarks.FolderEntry;
import t3.dataman.gui.bookmarks.ItemUtils;
import t3.model.tree.node.ConnectionRoot;
import app.tree.dnd.ContentRoot;
import t3.model.tree.node.DefaultRoot;
import app.tree.dnd.SavedQueryNode;
import app.tree.dnd.TreeNode;
import t3.utils.gui.SearchBar;
import t3.utils.gui.SearchableView;
import t3.utils.gui.TreeEditorActivationStrategy;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.swt.UiThread;
import t3.utils.swt.Widgets;
import t3.utils.tabs.model.base.NameRules;
import t3.utils.tabs.model.base.TabMode;

public class FolderTreePanel implements SearchableView
{
    final Tree tree;
    final TreeViewer treeViewer;
    private final TreeColumnLayout columnLayout;
    private final SearchBar searchBar;

    ColumnViewerEditorActivationStrategy editorActivation;
    TreeViewerColumn nameColumn;
    /**
     * Set when refreshExpansion has expanded everything for an open search. The first refresh
     * after the search closes restores the saved state and clears the flag.
     */
    private boolean autoExpanded = false;

    final BookmarkContentProvider contentProvider;
    /**
     * Raw list of Consumer callbacks; each one receives the first selected TreeNode, or null when
     * the selection is empty.
     */
    private final List selectionListeners = new ArrayList<>();

    public FolderTreePanel(Composite parent, TabMode mode)
    {
        // Created before the content composite, so it takes the first cell of the parent's grid
        // layout.
        searchBar = new SearchBar(parent,SWT.NONE,this,false,false,false,true);
        searchBar.setMargins(0,0,5,5);

        Composite contentComposite = new Composite(parent,SWT.NONE);
        contentComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true,true).create());

        // TreeColumnLayout needs the tree to be the only child of contentComposite, and it sizes
        // columns from their ColumnWeightData.
        columnLayout = new TreeColumnLayout();
        contentComposite.setLayout(columnLayout);

        tree = (Tree) Widgets.TREE.create(contentComposite);
        tree.setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL,SWT.FILL).grab(true,true).create());
        treeViewer = new FolderTreeViewer(this,tree);
        treeViewer.setAutoExpandLevel(2);

        contentProvider = new BookmarkContentProvider(treeViewer,false,true);
        contentProvider.setCurrentTab(mode.getTabType());
        contentProvider.setSearchBar(searchBar);
        // Create columns
        createNameColumn();
        // Editing support is attached before TreeViewerEditor.create. F2 starts editing, and
        // tabbing moves vertically and wraps within the viewer.
        nameColumn.setEditingSupport(new FolderNameEditingSupport(this,treeViewer));
        editorActivation = new TreeEditorActivationStrategy(treeViewer, SWT.F2);
        TreeViewerEditor
                .create(treeViewer, null, editorActivation,
                        ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.TABBING_CYCLE_IN_VIEWER);

        // The content provider must be set before setInput, because the viewer asks it for the
        // input's elements.
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setInput(contentProvider.createInput(false));
        treeViewer.addSelectionChangedListener(x->onTreeSelectionChanged());
        searchBar.setOpen(true,false);

        contentComposite.pack();
        // Nodes are loaded before the saved expansion state is applied to them.
        contentProvider.load(false,TabMode.SAVE_QUERY);
        contentProvider.restoreExpandedState();

        // Double-click toggles only nodes that have children. An expanded node collapses with all
        // its descendants, a collapsed one opens one level, and the content provider hears of it
        // through onCollapsed or onExpanded. Redraw is off during the change.
        treeViewer.addDoubleClickListener(e ->
        {
            IStructuredSelection selection = (IStructuredSelection) e.getSelection();
            if(selection == null || selection.isEmpty()) return;

            TreeNode node = (TreeNode) selection.getFirstElement();
            runWithoutRedraw(() ->
            {
                if (((ITreeContentProvider) treeViewer.getContentProvider()).hasChildren(node))
                {
                    if (treeViewer.getExpandedState(node))
                    {
                        treeViewer.collapseToLevel(node, TreeViewer.ALL_LEVELS);
                        contentProvider.onCollapsed(node);
                    }
                    else
                    {
                        treeViewer.expandToLevel(node, 1);
                        contentProvider.onExpanded(node);
                    }
                }
            });
        });
    }


    /**
     * Checks run in order, and the first failure shows a warning and returns false. The checks are
     * a name that is blank after trimming, a trimmed length over 125 (125 characters pass, 126
     * fail), and a sibling with that name under the same parent. A match that is the item itself
     * passes, so the current name can be kept. The sibling lookup uses newName untrimmed.
     */
    boolean validateFolderName(String newName, EntryItem item)
    {
        EntryItem sibling = ItemUtils.findChildByName(newName,item.getParentId());
        String msg;
        if (newName.trim().isEmpty())
        {
            msg = "Empty folder name is provided. Please enter a valid folder name.";
            MessageDialogs.showWarning(MainWindow.getInstance().getShell(),"Empty folder name",msg);
            return false;
        }
        if(newName.trim().length() > 125)
        {
            msg = NameRules.tooLongMessage("folder");
            MessageDialogs.showWarning(MainWindow.getInstance().getShell(),"Folder name is too long",msg);
            return false;
        }
        if(sibling != null && !Objects.equals(sibling.getId(),item.getId()))
        {
            msg = "A folder with the same name already exists. Please enter another name.";
            MessageDialogs.showWarning(MainWindow.getInstance().getShell(),"Folder name exists",msg);
            return false;
        }

        return true;
    }

    private void onTreeSelectionChanged()
    {
        IStructuredSelection selection = treeViewer.getStructuredSelection();
        // getFirstElement yields null for an empty selection, so listeners are also told when
        // nothing is selected.
        fireSelectionListeners((TreeNode)selection.getFirstElement());
    }

    public void addSelectionListener(Consumer callback)
    {
        selectionListeners.add(callback);
    }

    public void removeSelectionListener(Consumer callback)
    {
        selectionListeners.remove(callback);
    }

    private void fireSelectionListeners(TreeNode node)
    {
        selectionListeners.forEach((Consumer<Consumer>) x->x.accept(node));
    }

    private void createNameColumn()
    {
        nameColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        columnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(1));
        nameColumn.setLabelProvider(new NodeLabelProvider(this));
    }

    /**
     * Returns false only when the tree or item is missing, and true even if the node is never
     * found. The parent is expanded first because findItemByUuid walks TreeItems, and JFace
     * creates items for a node's children only after it is expanded.
     */
    public boolean revealFolder(FolderEntry item, boolean editMode)
    {
        if (tree == null || item == null) return false;

        contentProvider.restoreExpandedState();
        // if we have parent
        TreeNode parentNode = findItemByUuid(item.getParentId(), tree);
        if(parentNode != null && !treeViewer.getExpandedState(parentNode))
        {
            contentProvider.expandNode(parentNode);
        }
        TreeNode node = findItemByUuid(item.getId(), tree);
        if (node != null)
        {
            contentProvider.expandNode(node);
            treeViewer.setSelection(new StructuredSelection(node), true);
            if(!treeViewer.isCellEditorActive() && editMode)
            {
                // Editing is deferred with asyncExec so that it starts after the selection and
                // reveal have been handled.
                UiThread.asyncExec(() -> treeViewer.editElement(node, 0));
            }
        }
        return true;
    }

    public void refresh()
    {
        if (treeViewer != null)
        {
            treeViewer.refresh();
        }
    }

    /**
     * Returns the item's data only when exactly one tree item is selected and that data is a
     * TreeNode; otherwise it returns null. Any TreeNode kind qualifies, not just folders.
     */
    public TreeNode getSelectedFolder()
    {
        if (tree == null) return null;

        TreeItem[] selection = tree.getSelection();
        TreeNode ret = null;
        if (Arrays.stream(selection).count() == 1)
        {
            for (TreeItem selItem : selection)
            {
                if (selItem.getData() instanceof TreeNode)
                {
                    ret = (TreeNode) selItem.getData();
                }
            }
        }
        return ret;
    }


    @Override public void setSearchVisible(boolean isSearchVisible, boolean focusTerm)
    {
        searchBar.setOpen(isSearchVisible, focusTerm);
        searchBar.relayout();
    }

    @Override
    public int search(String searchTerm, boolean isMatchCase, boolean isRegexp)
    {
        // Without match case, both the term and the names are lowercased; isRegexp is not used.
        // For example, "rep" matches a saved query named "Monthly Report".
        String term = isMatchCase ? searchTerm : searchTerm.toLowerCase();
        Stack pending = new Stack();
        pending.addAll(contentProvider.getRootNodes());
        List saved = new ArrayList<>();
        // Depth-first walk over the model children from every root, so collapsed branches are
        // searched too. Only SavedQueryNode instances are counted, but every node's children are
        // walked.
        while(!pending.isEmpty())
        {
            TreeNode curr = (TreeNode) pending.pop();
            String name = isMatchCase ? curr.getName() : curr.getName().toLowerCase();
            if(name.contains(term) && curr instanceof SavedQueryNode)
            {
                saved.add(curr);
            }
            if(!curr.getChildren().isEmpty())
            {
                pending.addAll(curr.getChildren());
            }
        }
        treeViewer.setSelection(StructuredSelection.EMPTY);
        refreshExpansion();
        return saved.size();
    }

    /**
     * Redraw is turned back on in finally, so a runnable that fails does not leave the tree
     * frozen.
     */
    private void runWithoutRedraw(Runnable runnable)
    {
        tree.setRedraw(false);
        try
        {
            runnable.run();
        }
        finally
        {
            tree.setRedraw(true);
        }
    }

    @Override public void closeSearch()
    {
        if (searchBar.isOpen())
        {
            searchBar.dismiss();
        }
    }


    /**
     * Match navigation is not implemented here. Every direction is reported as navigable, and the
     * next, previous, clear and menu hooks do nothing.
     */
    @Override public boolean canNavigate(int dir)
    {
        return true;
    }

    @Override public void clearMatches()
    {}

    @Override public boolean isRegexSupported()
    {return false;}

    @Override public void selectNextMatch()
    {}

    @Override public void selectPreviousMatch()
    {}

    @Override public boolean isSearchActive()
    {return searchBar.isOpen();}

    @Override public String getSearchStatus()
    {return "";}

    @Override public void fillSearchMenu(Menu searchMenu)
    {}

    /**
     * The tree is always refreshed; expansion is adjusted only when treeRefresh is false.
     */
    @Override public void onSearchUpdated(boolean treeRefresh)
    {
        treeViewer.refresh();
        if(!treeRefresh)
        {
            refreshExpansion();
        }
    }

    @Override public boolean isSearchFocused()
    {return searchBar.isTermFocused();}

    @Override public boolean isViewDisposed()
    {return treeViewer.getTree().isDisposed();}


    /**
     * While the search bar is open, each call expands the whole tree. After it closes, the first
     * call restores the saved expansion with redraw off, and later calls do nothing.
     */
    private void refreshExpansion()
    {
        if(isSearchActive())
        {
            if (!autoExpanded)
            {
                autoExpanded = true;
            }
            treeViewer.expandAll();
        }
        else if (autoExpanded)
        {
            runWithoutRedraw(contentProvider::restoreExpandedState);
            autoExpanded = false;
        }
    }

    // Root folders are matched against the content roots, other folders against saved query nodes
    private static TreeNode findItemByUuid(UUID uuid, Tree tree)
    {
        // Returns null for a null uuid or one that ItemUtils.toItem cannot resolve. A DefaultRoot
        // stands for the default folder id and a ConnectionRoot for its connection's folder id;
        // other roots never match. The walk goes depth-first over existing TreeItems and returns
        // the first match.
        if (uuid == null) return null;

        FolderEntry folder = (FolderEntry) ItemUtils.toItem(uuid);
        if (folder == null) return null;
        Stack stack = new Stack<>();
        stack.addAll(List.of(tree.getItems()));

        while (!stack.isEmpty())
        {
            TreeItem top = (TreeItem) stack.pop();
            UUID treeNodeUuid = null;
            TreeNode node = null;
            if(folder.isRoot())
            {
                if(top.getData() instanceof ContentRoot)
                {
                    ContentRoot root = (ContentRoot) top.getData();
                    if(root instanceof DefaultRoot)
                    {
                        treeNodeUuid = ItemUtils.defaultFolderId();
                    }
                    else if(root instanceof ConnectionRoot)
                    {
                        treeNodeUuid = ItemUtils.folderFor(((ConnectionRoot) root).getConnection()).getId();
                    }

                    node = root;
                }
            }
            else if(top.getData() instanceof SavedQueryNode)
            {
                SavedQueryNode queryNode = (SavedQueryNode) top.getData();
                // getIdString must hold a valid UUID string, because UUID.fromString throws
                // IllegalArgumentException otherwise.
                treeNodeUuid = UUID.fromString(queryNode.getIdString());
                node = queryNode;
            }
            if(treeNodeUuid != null && Objects.equals(folder.getId(), treeNodeUuid))
            {
                return node;
            }

            if (top.getItems().length != 0)
            {
                stack.addAll(List.of(top.getItems()));
            }
        }
        return null;
    }
}
