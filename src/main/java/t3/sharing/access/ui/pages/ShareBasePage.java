/*
 * A wizard page with a single text field for the new folder's name. The page counts as complete
 * only while the trimmed name is non-empty, so the wizard cannot go on or finish before then.
 */
package t3.sharing.access.ui.pages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The settings page of a new shared folder: its name, which it needs to go on.
 */
public abstract class ShareBasePage extends WizardPage {
    private Text name;

    protected ShareBasePage() {
        super("settings");
        setTitle("Shared folder");
        setDescription("Name the folder to share with your team");
        // Starts incomplete because the field begins empty and no modify event has fired yet.
        setPageComplete(false);
    }

    @Override
    public void createControl(Composite parent) {
        Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout(2, false));
        new Label(page, SWT.NONE).setText("Folder name:");
        name = new Text(page, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(name);
        // Rechecks on every edit, so a name made only of spaces trims to empty and keeps the page
        // incomplete.
        name.addModifyListener(e -> setPageComplete(!getFolderName().isEmpty()));
        setControl(page);
    }

    public String getFolderName() {
        return name.getText().trim();
    }
}
