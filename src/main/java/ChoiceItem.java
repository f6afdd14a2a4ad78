import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A ChoiceItem is a single item in a ChoiceList.  Depending on the type
 * of the list, the ChoiceItem is one of these kinds.
 * <ul>
 * <li>In an exclusive list it has a radio button.</li>
 * <li>In a multiple list it has a checkbox.</li>
 * <li>Otherwise it has a label and possibly an icon but no radio
 *    button or checkbox.</li>
 * </ul>
 */
public class ChoiceItem extends CommandLabel {
    private boolean isCheckbox;
    private Image onImage;  // Graphic used for the selected state.
    private Image offImage; // Graphic used for the not-selected state.
    public boolean selected;
    private Image currentImage;  // Image that is actually displayed...
                                 // either offImage or onImage, depending
                                 // on the value of selected.
    private int iconWidth;       // (Including padding between icon & label.)
    private int iconOffsetY;     // (Height of the graphic minus height of the label.)
    public boolean checkable;
    private int type;
    
    private int foregroundColor;
    private boolean hideOffIcon;
    
    /**
     * Create a ChoiceItem with specified text and graphics for a list
     * of the given type.
     */
    public ChoiceItem(String text, Image img,int type,ItemStyle style) {
        super(text, img, style);
        checkable = type == Choice.EXCLUSIVE || type == Choice.MULTIPLE;
        this.type = type;
        isCheckbox = (type == Choice.MULTIPLE);
        
    }

    public void layout(int w,int h) {
        // Implicit items have no radio button or checkbox, so they lay out as a plain label.
        if (!checkable) {
            super.layout(w,h);
            return;
        }
        if (onImage == null)
            onImage = createOnIcon();
        // With hideOffIcon set there is no off image, so an unselected item draws no icon but
        // still keeps the icon's width.
        if (offImage == null && hideOffIcon == false)
            offImage = createOffIcon();
        // The reserved width is the wider of the two icons plus padding, so the label lines up
        // whether or not the item is selected.
        int iconW = onImage.getWidth();
        if (hideOffIcon == false && offImage.getWidth() > iconW)
            iconW = offImage.getWidth();
        iconW += padding;
        iconWidth = iconW;
        int iconH = onImage.getHeight();
        if (hideOffIcon == false && offImage.getHeight() > iconH)
            iconH = offImage.getHeight();
        super.layout(w-iconW,h-iconW);
        layoutWidth += iconW;
        if (layoutHeight < iconH) {
            // When the icon is taller than the label, the label is pushed down by the difference.
            // Example: a 12 pixel icon beside a 10 pixel label gives iconOffsetY 2 and a 12 pixel
            // item.
            iconOffsetY = iconH - layoutHeight;
            layoutHeight = iconH;
        }
        else
            iconOffsetY = 0;
        if (selected)
            currentImage = onImage;
        else
            currentImage = offImage;
    }

    private Image createOnIcon() {
        // A checkbox is a 12 by 12 double frame, with a cross when selected. A radio button is an
        // 11 by 11 square holding a white disc, with a filled dot when selected.
        if (isCheckbox){
            if (checkboxSelectedImage == null) {
                    checkboxSelectedImage = Image.createImage(12,12);
                    Graphics g = checkboxSelectedImage.getGraphics();
                    g.setColor(foregroundColor);
                    g.drawRect(0,0,11,11);
                    g.drawRect(1,1,9,9);
                    g.drawLine(0,0,11,11);
                    g.drawLine(11,0,0,11);
            }
            return checkboxSelectedImage;
        }
        else {
            if (radioImage == null) {
                radioImage = Image.createImage(11,11);
                Graphics g = radioImage.getGraphics();
                g.setColor(foregroundColor);
                g.fillRect(0,0,12,12);
                g.setColor(0xFFFFFF);
                g.fillArc(1,1,9,9,0,360);
                g.setColor(foregroundColor);
                g.fillArc(3,3,5,5,0,360);
            }
            return radioImage;
        }
    }

    private Image createOffIcon() {
        if (isCheckbox) {
            if (checkboxFrameImage == null) {
                checkboxFrameImage = Image.createImage(12,12);
                Graphics g = checkboxFrameImage.getGraphics();
                g.setColor(foregroundColor);
                g.drawRect(0,0,11,11);
                g.drawRect(1,1,9,9);
            }
            return checkboxFrameImage;
        }
        else {
            if (radioOffImage == null) {
                radioOffImage = Image.createImage(11,11);
                Graphics g = radioOffImage.getGraphics();
                g.setColor(foregroundColor);
                g.fillRect(0,0,12,12);
                g.setColor(0xFFFFFF);
                g.fillArc(1,1,9,9,0,360);
            }
            return radioOffImage;
        }
    }

    public String getType() {
        // Any type other than the three list types reports "popup".
        return
                type==Choice.EXCLUSIVE? "radiobox":
                type==Choice.MULTIPLE? "checkbox":
                type==Choice.IMPLICIT? "listitem" : "popup";
    }

    public void paint(int x,int y,int iw,int ih,Graphics g) {
        if (checkable) {
            if (currentImage != null) {
                // The icon is drawn at the top left, and the label is shifted right by iconWidth
                // and down by iconOffsetY.
                g.drawImage(currentImage,x,y,Graphics.TOP|Graphics.LEFT);
            }
            x += iconWidth;
            iw += iconWidth;
            y += iconOffsetY;
        }
        super.paint(x,y,iw,ih,g);
    }
    
    public void load(ItemStyle style) {
        super.load(style);
        if (checkable) {
        }
    }

    /**
     * Set the selectedness of a ChoiceItem and the image shown for it.
     */
    public void setSelected(boolean sel) {
        // Before the first layout the images may still be null, and then no icon is drawn until
        // layout runs.
        selected = sel;
        if (sel)
            currentImage = onImage;
        else
            currentImage = offImage;
    }
    
    /**
     * Toggle the item from selected to unselected or vice-versa.
     */
    public void toggle() {
        setSelected(!selected);
    }

    /**
     * The icons are shared by every ChoiceItem and drawn once, in the foregroundColor of the item
     * that first needs them. Later items reuse them as they are.
     */
    private static Image radioImage, radioOffImage, checkboxSelectedImage, checkboxFrameImage;

}
