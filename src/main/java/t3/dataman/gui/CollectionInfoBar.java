/*
 * Builds a header row for a documents view with three labels: the source node, database and
 * collection joined by " > ", then a title that stretches, then a subtitle. When find options are
 * given, create adds a fourth column with a link that opens a find-options dialog for them.
 * Callers fill in the title and subtitle later through the setters, while the database and
 * collection stay fixed from construction.
 */
package t3.dataman.gui;

import com.mongodb.internal.client.model.FindOptions;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.querybookmarks.FindOptionsDialog;

/**
 * The bar above a documents view: where the documents come from, the result's title and subtitle,
 * and a link to the find options when the view has them.
 */
public class CollectionInfoBar extends Composite {
    private final Label source;
    private final Label title;
    private final Label subtitle;
    private final String database;
    private final String collection;

    private CollectionInfoBar(Composite parent, String database, String collection) {
        super(parent, SWT.NONE);
        this.database = database;
        this.collection = collection;
        setLayout(new GridLayout(3, false));
        source = new Label(this, SWT.NONE);
        title = new Label(this, SWT.NONE);
        // Only the title grabs spare width, which pushes the cells after it to the right edge.
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        subtitle = new Label(this, SWT.NONE);
    }

    public static CollectionInfoBar create(Composite parent, Object sourceNode, String database, String collection,
            ViewerKind kind, Optional<FindOptions> findOptions) {
        CollectionInfoBar bar = new CollectionInfoBar(parent, database, collection);
        bar.setSourceNode(sourceNode);
        // The column count is raised to four so the link sits on the same row; with three columns
        // the grid would wrap it to a second row.
        findOptions.ifPresent(options -> {
            ((GridLayout) bar.getLayout()).numColumns = 4;
            Link link = new Link(bar, SWT.NONE);
            link.setText("<a>Find options...</a>");
            link.addListener(SWT.Selection, e -> new FindOptionsDialog(bar.getShell(), options).open());
        });
        return bar;
    }

    public void setSourceNode(Object sourceNode) {
        // The node is turned into text by string concatenation, so a null node shows as "null";
        // for example, node "local", database "shop" and collection "orders" give "local > shop >
        // orders".
        source.setText(sourceNode + " > " + database + " > " + collection);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }
}
