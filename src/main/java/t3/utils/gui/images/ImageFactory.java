package t3.utils.gui.images;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out one image per kind and owns it: callers never dispose them. No art ships with the
 * program, so every kind is a blank (transparent) 16x16 placeholder made in code.
 */
public final class ImageFactory {
    private static final Map<ImageKind, Image> IMAGES = new EnumMap<>(ImageKind.class);

    private ImageFactory() {
    }

    public static synchronized Image get(ImageKind kind) {
        return IMAGES.computeIfAbsent(kind, k -> {
            ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB(255, 255, 255), new RGB(0, 0, 0)));
            data.transparentPixel = 0;
            return new Image(Display.getDefault(), data);
        });
    }
}
