package t3.utils.gui.images;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * One shared image per kind, made on first use. No art ships, so each is a blank 16x16
 * placeholder.
 */
public final class ImageFactory
{
    private static final Map<ImageKind, Image> IMAGES = new EnumMap<>(ImageKind.class);

    private ImageFactory()
    {
    }

    public static Image get(ImageKind kind)
    {
        return IMAGES.computeIfAbsent(kind, k -> new Image(Display.getDefault(), 16, 16));
    }
}
