import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TickerItem extends Component {

   private int offset;  // Number of pixels the text has been scrolled;
                        //    (The offset is to the LEFT, and is initially
                        //    negative, since text scrolls in from the right.)
   private String currentText;  // The text currently being scrolled.
   private int textIndex;  // Index in texts[] of the current text.
   private int textWidth;  // Width in pixels of the current text.
   private String[] texts;  // The texts that are scrolled in turn.
   
   private Font font;  // Font to be used for the text.
   private int color;  // Text color.
   private int speed;  // Scrolling speed; number of pixels by which
                       //    the text shifts in each frame.

   /**
    * A ticker that scrolls the texts in turn, starting with the first, speed pixels a frame.
    */
   public TickerItem(String[] texts, int speed) {
      this.texts = texts;
      this.speed = speed;
      currentText = texts[0];
   }
   
   public void layout(int w, int h) {
      if (font == null) {
         font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      }
      // currentText is the first text until update moves on.
      textWidth = font.stringWidth(currentText);
      layoutWidth = w;
      layoutHeight = font.getHeight();
      // Starting at -w places the text just past the right edge, since paint draws at x - offset.
      offset = -w;
   }
   
   public void paint(int x, int y, int w, int h, Graphics g) {
      int textX = x - offset;
      g.setColor(color);
      g.setFont(font);
      g.drawString(currentText, textX, y, Graphics.LEFT | Graphics.TOP);

   }
   
   public String getType() {
      return "ticker";
   }


   /**
    * Load the font and color settings for the ticker item from
    * the specified ItemStyle.
    */
   public void load(ItemStyle style) {
    font = style.font;
    color = style.color;
    super.load(style);
   }
   
   /**
    * Updating a ticker item moves the text speed pixels to the left.
    * If the text has gone off the left edge, the next text in the
    * array is put into place just off the right edge.
    */
   public boolean update() {
      // The text scrolls until the offset reaches its width, when it is fully off the left edge.
      // Then the next text, wrapping to the first, starts again off the right edge.
      if(offset < textWidth)
        offset += speed;
      else{
          offset = -layoutWidth;
          textIndex++;
          if(textIndex >= texts.length)
            textIndex = 0;
          currentText = texts[textIndex];
          textWidth = font.stringWidth(currentText);
      }
      // This always reports a change, so every frame counts as updated.
      return true;
   }

}
