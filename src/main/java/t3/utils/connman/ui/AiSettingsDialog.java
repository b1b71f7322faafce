/*
 * Lets the user choose an AI provider and enter its API key, in a JFace dialog that does not
 * block. createDialogArea builds the controls and then fills them from the map that SettingsStore
 * loads from ai.settings. With no stored map, it falls back to OpenAI and an empty key. okPressed
 * writes the provider and the key back to the same file before the dialog closes. The combo lists
 * the AiProvider constants in declaration order, so a combo index and an enum ordinal always point
 * at the same provider.
 */
package t3.utils.connman.ui;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;
import t3.utils.gui.images.ImageFactory;
import t3.utils.gui.images.ImageKind;

/**
 * The AI settings: the provider and its API key, kept in {@code ai.settings}. The key is masked
 * until its button shows it; the links open the Azure portal.
 */
public class AiSettingsDialog extends Dialog {
    Combo providerCombo;
    Text passwordField;
    Button visibilityButton;
    /**
     * The password field's original echo character, read as soon as the field exists.
     */
    char echoChar;
    Link keyLink;
    Link deploymentLink;

    public AiSettingsDialog(Shell parent) {
        super(parent);
        // With blocking off, open() returns at once instead of waiting in an event loop until the
        // dialog closes.
        setBlockOnOpen(false);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("AI Settings");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // The grid has three columns per row, such as label, key field and visibility button. The
        // combo spans two columns and each link spans all three, so every row ends up full.
        area.setLayout(new GridLayout(3, false));
        new Label(area, SWT.NONE).setText("Provider:");
        providerCombo = new Combo(area, SWT.READ_ONLY);
        providerCombo.setItems(Arrays.stream(AiProvider.values()).map(AiProvider::getProviderName).toArray(String[]::new));
        GridDataFactory.fillDefaults().span(2, 1).applyTo(providerCombo);
        new Label(area, SWT.NONE).setText("API key:");
        passwordField = new Text(area, SWT.BORDER | SWT.PASSWORD);
        // This reads the masking character while the field is still masked, before any toggle can
        // change it.
        echoChar = passwordField.getEchoChar();
        GridDataFactory.fillDefaults().grab(true, false).hint(260, SWT.DEFAULT).applyTo(passwordField);
        visibilityButton = new Button(area, SWT.PUSH);
        visibilityButton.setImage(ImageFactory.get(ImageKind.ShowPassword));
        visibilityButton.addSelectionListener(new PasswordVisibilityToggleListener(this));
        keyLink = link(area, "Azure AI: find your API key in the <a href=\"https://portal.azure.com\">Azure portal</a>");
        keyLink.addSelectionListener(new AzurePortalLinkListener(this));
        deploymentLink = link(area, "Azure AI: deploy a model in the <a href=\"https://portal.azure.com\">Azure portal</a>");
        deploymentLink.addSelectionListener(new AzurePortalLinkOpener(this));

        // A null map means no settings were stored yet, and the defaults below apply.
        Map settings = SettingsStore.instance().load(settingsFile());
        AiProvider provider = settings == null ? AiProvider.OPENAI : AiProvider.valueOf((String) settings.get("provider"));
        // Selecting by ordinal works only because the items were added in values() order.
        providerCombo.select(provider.ordinal());
        passwordField.setText(settings == null ? "" : (String) settings.get("apiKey"));
        return area;
    }

    private static Link link(Composite parent, String text) {
        Link link = new Link(parent, SWT.NONE);
        link.setText(text);
        GridDataFactory.fillDefaults().span(3, 1).applyTo(link);
        return link;
    }

    private static Path settingsFile() {
        return SettingsPaths.resolve("ai.settings");
    }

    @Override
    protected void okPressed() {
        Map<String, Object> settings = new LinkedHashMap<>();
        // This stores the constant's name rather than its display name, because createDialogArea
        // reads it back with AiProvider.valueOf.
        settings.put("provider", AiProvider.values()[providerCombo.getSelectionIndex()].name());
        settings.put("apiKey", passwordField.getText());
        // The save comes before super.okPressed, which closes the dialog.
        SettingsStore.instance().save(settingsFile(), settings);
        super.okPressed();
    }
}
