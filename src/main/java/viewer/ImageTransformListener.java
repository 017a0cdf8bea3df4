package viewer;

import com.galderix.kit.bean.Image;

/**
 * Told when an image of the picker grid is checked or unchecked (ImageSelectAdapter.itemCallback).
 */
public interface ImageTransformListener {
    void onImageChecked(Image image, boolean checked);
}
