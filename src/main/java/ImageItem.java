/*
 * Shows an image at its own size and draws nothing when the image is null.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image; a null image draws nothing.
 */
public class ImageItem extends Component
{
    private Image image;

    /**
     * Only the image is kept; label, layout and altText are ignored.
     */
    public ImageItem(String label, Image image, int layout, String altText)
    {
        this.image = image;
    }

    public void layout(int firstLineWidth, int lineWidth)
    {
        layoutWidth = image == null ? 0 : image.getWidth();
        layoutHeight = image == null ? 0 : image.getHeight();
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g)
    {
        if (image != null)
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
