/*
 * Base for SWT document views bound to one collection. It wires the view to its tab context and
 * takes view settings from the connection when one is given, otherwise from the application
 * preferences. It unregisters from the tab manager when disposed. Subclasses call createInfoBar to
 * build the header bar, and result info that arrives later updates its title and subtitle.
 * Cancelling prefers a running background operation, which the context cancels without asking;
 * otherwise it asks the user before cancelling the task.
 */
package t3.utils.querybookmarks;

import com.google.common.base.Strings;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.dataman.gui.CollectionInfoBar;
import t3.utils.QueryResultInfo;
import t3.utils.ViewOptions;
import utils.connman.ConnectionHandle;
import t3.utils.controls.ControlVisitor;
import t3.utils.docsview.DocumentsViewBase;
import t3.utils.gui.dialogs.ConfirmDialog;
import t3.utils.layout.GridLayoutBuilder;
import t3.utils.layout.GridLayoutSpec;

/**
 * Document view for a collection; infoBar stays null until createInfoBar runs.
 */
public abstract class CollectionViewerBase extends DocumentsViewBase {
    protected CollectionInfoBar infoBar;
    protected final CollectionTabContext context;

    public CollectionViewerBase(Composite parent, int style, CollectionTabContext context, ConnectionHandle connection, ViewOptions viewOptions) {
        super(parent, style, context, viewOptions);
        infoBar = null;
        this.context = context;
        // Stored before the dispose listener below is registered, because that listener reads it
        // when the view is disposed. A null tab manager skips unregistering.
        tabManager = context.getTabManager();
        setConnection(connection);
        if (connection != null) {
            viewSettings = connection.getSettings().getViewSettings();
        } else {
            viewSettings = t3.utils.prefs.AppPreferences.getInstance().getViewSettings();
        }

        addDisposeListener(
                e -> {
                    if (tabManager != null) tabManager.unregister(this);
                });
    }

    /**
     * The panel fills its cell and grabs extra width only, and the info bar inside fills across
     * and is centred vertically. findOptions is passed to the bar unchanged.
     */
    protected void createInfoBar(Composite parent, Optional findOptions) {
        Composite displayPanel = new Composite(parent, SWT.NONE);
        GridLayout gridLayout =
                GridLayoutSpec.newLayout().numColumns(1)
                        .margins(0, 0)
                        .extendedMargins(8, 8, 5, 5)
                        .toLayout();
        displayPanel.setLayout(gridLayout);
        displayPanel.setLayoutData(
                GridLayoutBuilder.newData()
                        .align(SWT.FILL, SWT.FILL)
                        .grab(true, false)
                        .toData());
        infoBar = CollectionInfoBar.create(displayPanel, getSourceNode(), getDatabase(), getCollection(), t3.dataman.gui.ViewerKind.COLLECTION, findOptions);
        infoBar.setLayoutData(
                GridLayoutBuilder.newData()
                        .align(SWT.FILL, SWT.CENTER)
                        .grab(true, false)
                        .toData());
    }

    @Override
    public void reload() {
        super.reload();
        // The context is told only after the base reload has run.
        context.onReload(getShell());
    }

    @Override
    protected void cancelCurrentOperation() {
        // A background operation takes precedence and is cancelled at once with no confirmation;
        // the task id is checked only when there is no background operation.
        if (backgroundOp != null) {
            Logger.debug("Cancelling background op " + backgroundOp.getOperationId());
            context.cancelOperation(backgroundOp.getOperationId());
        } else if (getTaskId() != null) {
            // The query may end while the user answers; then there is nothing left to cancel.
            if (!confirmCancel() || getTaskId() == null) {
                return;
            }
            Logger.debug("Cancelling task " + getTaskId());
            taskManager.cancel(getTaskId());
            onTaskCancelled();
        }
    }

    public boolean confirmCancel() {
        String message = "Query operation will be cancelled. Do you want to continue?";
        return ConfirmDialog.ask(getShell(),
                "Cancel Operation",
                message,
                "collection_viewer_cancel_bottom_status_bar");
    }

    /**
     * createInfoBar must have run first, since infoBar is used without a null check. A null info
     * leaves the bar untouched.
     */
    public void applyInfo(QueryResultInfo info) {
        if (info != null) {
            infoBar.setSourceNode(getSourceNode());
            infoBar.setTitle(info.getTitle());
            infoBar.setSubtitle(Strings.nullToEmpty(info.getSubtitle()));
            infoBar.layout(true, true);
        }
    }

    @Override
    public void onResultInfo(QueryResultInfo info, boolean showTabs) {
        // A result that arrives after the view is disposed is dropped before any widget is
        // touched.
        if (isDisposed()) return;
        super.onResultInfo(info, showTabs);
        applyInfo(info);
    }

    /**
     * Visits only the info bar, which is still null if createInfoBar has not run.
     */
    protected void applyTo(ControlVisitor visitor) {
        visitor.visit(infoBar);
    }
}
