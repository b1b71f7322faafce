package t3.utils.gui.wizard;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

import t3.utils.gui.images.ImageFactory;
import t3.utils.gui.images.ImageKind;

/**
 * A wizard whose finishing does nothing more unless a subclass says so.
 */
public abstract class WizardBase extends Wizard {
    static {
        // JFace's banner and default page image are SVG, which nothing here can draw; the blank
        // placeholder stands in for both before any wizard or its dialog reads them.
        ImageDescriptor blank = ImageDescriptor.createFromImage(ImageFactory.get(ImageKind.WizardBanner));
        JFaceResources.getImageRegistry().put(TitleAreaDialog.DLG_IMG_TITLE_BANNER, blank);
        JFaceResources.getImageRegistry().put(DEFAULT_IMAGE, blank);
    }

    protected void registerPage(IWizardPage page) {
        addPage(page);
    }

    @Override
    public boolean performFinish() {
        return true;
    }
}
