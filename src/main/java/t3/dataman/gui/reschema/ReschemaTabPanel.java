/*
 * Keeps its picks and the edited schema in a ReschemaTabState under four keys, so a newly built
 * control restores connection, source, target and fields from it. Control runs from the connection
 * combo through pickConnection, which sets the session and fills both collection combos. It then
 * goes to pickSource, which scans the source and stores a fresh schema. pressOp then edits that
 * schema and copies the reshaped documents. Source and target for the write are read from the
 * state, not from the combos.
 */
package t3.dataman.gui.reschema;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bson.Document;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.mongodb.MongoException;
import com.mongodb.MongoNamespace;
import com.mongodb.client.MongoCollection;

import t3.utils.connectiontree.OpenConnectionsTree;
import t3.utils.tab.ui.common.TabType;
import t3.utils.tabs.Tab;
import utils.connman.ConnectionSession;

/**
 * The Reschema tab: picks an open connection, a source collection of it, whose fields it shows as
 * the new schema, and a target collection. Its one action, pressOp, opens the ReschemaDialog on the
 * schema and writes the source documents, reshaped by the edited schema, into the target.
 */
public class ReschemaTabPanel implements Tab {

	private static final String CONNECTION = "connection";
	private static final String SOURCE = "source";
	private static final String TARGET = "target";
	private static final String FIELDS = "fields";

	private final ReschemaTabState state;

	/**
	 * Filled in the same order as connectionCombo's items, so a combo index picks its session.
	 */
	private List<ConnectionSession> sessions = new ArrayList<>();
	/**
	 * Null until a connection is picked; collection() refuses to run without it.
	 */
	private ConnectionSession session;

	Combo connectionCombo;
	Combo sourceCombo;
	Combo targetCombo;
	org.eclipse.swt.widgets.List fieldList;
	Label status;

	public ReschemaTabPanel(final ReschemaTabState state, final TabType tabType) {
		this.state = state;
	}

	@Override
	public String getTitle() {
		return "Reschema";
	}

	@Override
	public Control createControl(final Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		new Label(panel, SWT.NONE).setText("Connection:");
		connectionCombo = new Combo(panel, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(connectionCombo);
		// The open connections are listed afresh each time the user goes to the combo.
		connectionCombo.addListener(SWT.FocusIn, e -> listConnections());
		connectionCombo.addListener(SWT.Selection, e -> pickConnection());
		new Label(panel, SWT.NONE).setText("Source collection:");
		sourceCombo = new Combo(panel, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(sourceCombo);
		sourceCombo.addListener(SWT.Selection, e -> pickSource());
		new Label(panel, SWT.NONE).setText("Target collection:");
		targetCombo = new Combo(panel, SWT.DROP_DOWN);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(targetCombo);
		fieldList = new org.eclipse.swt.widgets.List(panel, SWT.BORDER | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(fieldList);
		Button op = new Button(panel, SWT.PUSH);
		op.setText("&Reschema...");
		op.addSelectionListener(new TabOpSelectionAdapter(this));
		status = new Label(panel, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(status);
		// Runs before the target's Modify listener is attached, so the refill in pickConnection
		// cannot overwrite the saved target with an empty text. The next line then restores it.
		listConnections();
		targetCombo.setText(text(TARGET));
		targetCombo.addListener(SWT.Modify, e -> state.put(TARGET, targetCombo.getText()));
		showFields();
		return panel;
	}

	private String text(final String key) {
		// A key that was never set reads as the empty string.
		return state.get(key) == null ? "" : (String) state.get(key);
	}

	private List<String[]> fields() {
		// With no stored schema this is a fresh empty list, and it is not put into the state.
		return state.get(FIELDS) == null ? new ArrayList<>() : (List<String[]>) state.get(FIELDS);
	}

	/**
	 * Lists the open connections and picks the one of the tab's state again, if it is open.
	 */
	private void listConnections() {
		sessions = OpenConnectionsTree.getInstance().getSessions();
		connectionCombo.removeAll();
		sessions.forEach(open -> connectionCombo.add(open.getSettings().name));
		// Re-picks only on an exact name match. setText on this read-only combo selects that item,
		// which pickConnection then reads by index.
		if (connectionCombo.indexOf(text(CONNECTION)) >= 0) {
			connectionCombo.setText(text(CONNECTION));
			pickConnection();
		}
	}

	/**
	 * Lists the connection's collections, as "database.collection", for source and target.
	 */
	private void pickConnection() {
		session = sessions.get(connectionCombo.getSelectionIndex());
		state.put(CONNECTION, connectionCombo.getText());
		// The typed target is read before removeAll and set back at the end, so refilling the
		// lists keeps it.
		String target = targetCombo.getText();
		sourceCombo.removeAll();
		targetCombo.removeAll();
		for (String db : session.listDatabaseNames()) {
			for (Document coll : session.listCollections(db)) {
				sourceCombo.add(db + "." + coll.getString("name"));
				targetCombo.add(db + "." + coll.getString("name"));
			}
		}
		// Only puts the saved source back in the combo; pickSource is not called, so the stored
		// schema is not rescanned.
		sourceCombo.setText(text(SOURCE));
		targetCombo.setText(target);
	}

	private MongoCollection<Document> collection(final String name) {
		if (session == null) {
			throw new IllegalArgumentException("Pick an open connection first.");
		}
		// MongoNamespace splits at the first dot, so "shop.orders.2" gives database "shop" and
		// collection "orders.2".
		MongoNamespace namespace = new MongoNamespace(name);
		return session.getCollection(namespace.getDatabaseName(), namespace.getCollectionName());
	}

	/**
	 * The new schema starts as the source's fields, each kept under its own name, in the order they
	 * first appear in the documents.
	 */
	private void pickSource() {
		state.put(SOURCE, sourceCombo.getText());
		Set<String> names = new LinkedHashSet<>();
		// Reads every document of the source, with no filter. For {_id, a} followed by {_id, b, a}
		// the names come out as _id, a, b.
		for (Document doc : collection(sourceCombo.getText()).find()) {
			names.addAll(doc.keySet());
		}
		List<String[]> fields = new ArrayList<>();
		for (String name : names) {
			fields.add(new String[] { name, name });
		}
		// Replaces any schema edited before, with each field kept under its own name.
		state.put(FIELDS, fields);
		showFields();
	}

	private void showFields() {
		fieldList.removeAll();
		for (String[] field : fields()) {
			// A renamed field shows its new name with its source in brackets: {"price","cost"} is
			// listed as "cost (price)".
			fieldList.add(field[0].equals(field[1]) ? field[1] : field[1] + " (" + field[0] + ")");
		}
	}

	/**
	 * Builds a document that uses the schema's new names in schema order, taking each value from
	 * its source field. Source fields missing from doc are left out rather than written as null.
	 * With fields {a, x} and {b, y} and doc {a:1, c:3}, the result is {x:1}. Fields not in the
	 * schema, _id included, are not copied.
	 */
	static Document reshape(final Document doc, final List<String[]> fields) {
		Document result = new Document();
		for (String[] field : fields) {
			if (doc.containsKey(field[0])) {
				result.put(field[1], doc.get(field[0]));
			}
		}
		return result;
	}

	void pressOp() {
		ReschemaDialog dialog = new ReschemaDialog(fieldList.getShell(), fields());
		// Cancel leaves the stored schema and the target collection untouched.
		if (dialog.open() != Window.OK) {
			return;
		}
		// Stored before the write, so the edited schema is kept even if the copy fails.
		state.put(FIELDS, dialog.getFields());
		showFields();
		try {
			List<Document> docs = new ArrayList<>();
			// All reshaped documents are collected in memory, then written in one insertMany call.
			// An empty source writes nothing but still reports 0 documents.
			for (Document doc : collection(text(SOURCE)).find()) {
				docs.add(reshape(doc, dialog.getFields()));
			}
			if (!docs.isEmpty()) {
				collection(text(TARGET)).insertMany(docs);
			}
			status.setText(docs.size() + " documents written to " + text(TARGET));
		} catch (MongoException | IllegalArgumentException e) {
			// The session check in collection() ends up here as an IllegalArgumentException. The
			// status label keeps its previous text.
			MessageDialog.openError(fieldList.getShell(), "Reschema", e.getMessage());
		}
	}
}
