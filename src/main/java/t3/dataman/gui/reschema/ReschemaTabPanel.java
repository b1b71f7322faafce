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
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;

import t3.utils.tab.ui.common.TabType;
import t3.utils.tabs.Tab;

/**
 * The Reschema tab: picks a source collection of an open connection and shows its fields as the
 * new schema, and a target collection. Its one action, pressOp, opens the ReschemaDialog on the
 * schema and writes the source documents, reshaped by the edited schema, into the target.
 */
public class ReschemaTabPanel implements Tab {

	private static final String SOURCE = "source";
	private static final String TARGET = "target";
	private static final String FIELDS = "fields";

	private final ReschemaTabState state;

	MongoClient client;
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
		for (String name : sourceNames()) {
			sourceCombo.add(name);
			targetCombo.add(name);
		}
		sourceCombo.setText(text(SOURCE));
		targetCombo.setText(text(TARGET));
		targetCombo.addListener(SWT.Modify, e -> state.put(TARGET, targetCombo.getText()));
		showFields();
		return panel;
	}

	private String text(final String key) {
		return state.get(key) == null ? "" : (String) state.get(key);
	}

	private List<String[]> fields() {
		return state.get(FIELDS) == null ? new ArrayList<>() : (List<String[]>) state.get(FIELDS);
	}

	/**
	 * The collections of the open connection, as "database.collection".
	 */
	private List<String> sourceNames() {
		List<String> names = new ArrayList<>();
		if (client != null) {
			for (String db : client.listDatabaseNames()) {
				for (String coll : client.getDatabase(db).listCollectionNames()) {
					names.add(db + "." + coll);
				}
			}
		}
		return names;
	}

	private MongoCollection<Document> collection(final String name) {
		MongoNamespace namespace = new MongoNamespace(name);
		return client.getDatabase(namespace.getDatabaseName()).getCollection(namespace.getCollectionName());
	}

	/**
	 * The new schema starts as the source's fields, each kept under its own name, in the order they
	 * first appear in the documents.
	 */
	private void pickSource() {
		state.put(SOURCE, sourceCombo.getText());
		Set<String> names = new LinkedHashSet<>();
		for (Document doc : collection(sourceCombo.getText()).find()) {
			names.addAll(doc.keySet());
		}
		List<String[]> fields = new ArrayList<>();
		for (String name : names) {
			fields.add(new String[] { name, name });
		}
		state.put(FIELDS, fields);
		showFields();
	}

	private void showFields() {
		fieldList.removeAll();
		for (String[] field : fields()) {
			fieldList.add(field[0].equals(field[1]) ? field[1] : field[1] + " (" + field[0] + ")");
		}
	}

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
		if (dialog.open() != Window.OK) {
			return;
		}
		state.put(FIELDS, dialog.getFields());
		showFields();
		try {
			List<Document> docs = new ArrayList<>();
			for (Document doc : collection(text(SOURCE)).find()) {
				docs.add(reshape(doc, dialog.getFields()));
			}
			if (!docs.isEmpty()) {
				collection(text(TARGET)).insertMany(docs);
			}
			status.setText(docs.size() + " documents written to " + text(TARGET));
		} catch (MongoException | IllegalArgumentException e) {
			MessageDialog.openError(fieldList.getShell(), "Reschema", e.getMessage());
		}
	}
}
