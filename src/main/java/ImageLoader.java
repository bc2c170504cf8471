/*
 * Maps an image resource path to an entry of the controller's image table, using the file name
 * between the last '/' and the last '.' as the index.
 */
import com.daltania.ui.UImageReader;

class ImageLoader implements UImageReader {
    private final GameController controller;

    ImageLoader(GameController controller) {
        this.controller = controller;
    }

    @Override
    public com.app.ui.Image readImage(String resName) {
        com.app.ui.Image image = null;
        try {
            int openSlash = resName.lastIndexOf('/') + 1;
            int closeDot = resName.lastIndexOf('.');
            // For example, "img/12.png" yields images[12]. A name without a dot, with a
            // non-numeric name or with an out-of-range index throws, and the method returns null.
            image = controller.images[Integer.valueOf(resName.substring(openSlash, closeDot)).intValue()];
        } catch (Exception e) {
        }
        return image;
    }
}
