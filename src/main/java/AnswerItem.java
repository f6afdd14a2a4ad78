/*
 * Draws a question screen item: the question text with the player name spliced in, an optional
 * image and the answer text inside a clipped area that scrolls by scrollOffset, plus a prompt
 * label near the bottom that, for key-type questions, shows the chosen digit or a "?". load has to
 * run before paint so the separator color and scroll bar images are set. paint recomputes
 * contentHeight, which scrollUp, scrollDown and paintScrollBar compare with the visible height
 * (height minus both bottom margins minus two menu-font line heights). keyPressed stores a digit
 * key as selectedKey within the question's answer count, clears it on FIRE, forwards # through
 * notifyListener and then requests a repaint.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class for showing answer
 */
public class AnswerItem extends BaseItem{

    // margins and size of AnswerItem
    private int bottomMargin=23;
    private int rightPadding=0;
    /**
     * The fixed drawing area in pixels; paint and the size getters use these rather than the
     * screen size passed to paint.
     */
    private int width=176;
    private int height= 179;

    // selected key by the user
    public int selectedKey=0;

    /**
     * The fonts are fetched once per item when it is constructed.
     */
    public BitmapFont menuFont = BitmapFont.forPath("/menufont-normal.bmf");
    public BitmapFont answerFont = BitmapFont.forPath("/answer-font.bmf");

    /**
     * Scratch layout reused for every text drawn in paint; after paint it holds the last text laid
     * out.
     */
    public BitmapText currentText= null;

    /**
     * Flipped by toggleArrow; decides whether the arrow image and the "?" placeholder are drawn.
     */
    private boolean showArrow=true;

    // the question shown in the AnswerItem
    private Question question;

    // the command listener and command notified when the # key is pressed
    private CommandListener listener;
    private Command command;
    // the position of the answer
    public int answerX,answerY;

    /**
     * Vertical shift of the question text, image and answers; scrollUp makes it more negative and
     * scrollDown moves it back toward zero, 10 pixels at a time.
     */
    public int scrollOffset=0;
    // Colors and images of the scroll bar.
    private int lineColor;
    private int borderColor;
    private Image topImage;
    private Image bottomImage;
    private Image trackImage;
    private Image thumbTopImage;
    private Image thumbFillImage;
    private Image thumbBottomImage;
    /**
     * Width of the widest scroll bar image that loaded, or 0 if none did.
     */
    private int scrollBarWidth;
    private boolean loaded = false;
    /**
     * Total height of the text, image and answers from the last paint; it is 0 before the first
     * paint, so the scroll methods do nothing until then.
     */
    private int contentHeight=0;


    /**
     * The constructor of AnswerItem
     * @param name
     * @param question
     * @param listener
     * @param command
     * @param style
     */
    public AnswerItem(String name,Question question,CommandListener listener,Command command,ItemStyle style) {
       super(name);
       this.question=question;
       this.listener=listener;
       this.command=command;
    }

    /**
     * Loads the line colors and the scroll bar images once.
     * @param style
     */
    public void load(ItemStyle style) {
      // The loaded flag makes later calls no-ops, so the style passed first stays in effect.
      if (!loaded) {
            super.load(style);
            // Colors are stored as decimal strings; a missing property leaves the color at 0, and
            // a non-numeric one makes parseInt throw.
            String value = style.getProperty(87);

            // Color of the separator lines
            if (value != null) lineColor = Integer.parseInt(value);

            value = style.getProperty(92);

            // Border color
            if (value != null) borderColor = Integer.parseInt(value);
            // Each image that loads can only widen the bar; a failed load is printed and its null
            // check skips it, leaving the width unchanged.
            scrollBarWidth = 0;
            value = style.getProperty(94);
            if (value != null) {
                try {
                    topImage = ScreenStyles.loadImage(value, this,false);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (topImage != null) scrollBarWidth = Math.max(scrollBarWidth, topImage.getWidth());
            }
            value = style.getProperty(95);
            if (value != null) {
                try {
                    bottomImage = ScreenStyles.loadImage(value, this,false);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (bottomImage != null) scrollBarWidth = Math.max(scrollBarWidth, bottomImage.getWidth());
            }
            value = style.getProperty(93);
            if (value != null) {
                try {
                    trackImage = ScreenStyles.loadImage(value, this,false);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (trackImage != null) scrollBarWidth = Math.max(scrollBarWidth, trackImage.getWidth());
            }
            value = style.getProperty(96);
            if (value != null) {
                try {
                    thumbFillImage = ScreenStyles.loadImage(value, this,false);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if(thumbFillImage!= null) scrollBarWidth = Math.max(scrollBarWidth, thumbFillImage.getWidth());
            }
         // Set only after all properties are read, so an exception above lets a later call try
         // again.
         loaded = true;
      }

   }

    /**
     * Notifies the listener with the command; called when the # key is pressed.
     */
    public void notifyListener() {
        // No displayable is passed to the listener, only the command.
        listener.commandAction(command, null);
    }

    /**
     * Paints the answer line, the question text and image and the answers.
     * @param g
     * @param screenWidth
     * @param screenHeight
     */
    public void paint(Graphics g, int screenWidth, int screenHeight) {
       // Reset each paint, then grown by each block drawn below, so it always reflects the current
       // question.
       contentHeight=0;
       int availableWidth;
       int left=0;
       // left is 0, so availableWidth equals width (176).
       availableWidth=width-left;
       try{

       // The prompt depends on answerType: "none" and "time" draw nothing, "key" draws the label
       // plus the digit or "?", "text" and "numeric" draw only the label.
       if(question.answerType!= null) {
       if(question.answerType.compareTo("none")==0|| question.answerType.compareTo("time")==0) {
           System.out.println("answer type null");
           
           }
       else {
           if(question.answerType.compareTo("key")==0)
           {
           if(selectedKey!=0) {
            currentText=menuFont.layoutText(Translations.text(58));
            currentText.layout(availableWidth-rightPadding, availableWidth-rightPadding,0,Graphics.LEFT | Graphics.VCENTER);
            // The label sits two line heights above the bottom margin. Example: with extraBottomMargin
            // 0 and a 12 pixel line, y is 179 - 23 - 24 = 132.
            currentText.draw(left, height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*currentText.getLineHeight(), g);
            // The digit is drawn in the answer font immediately to the right of the label by
            // offsetting it by the label's width.
            int answerLabelWidth = currentText.getWidth();
            currentText=answerFont.layoutText(""+selectedKey);
            currentText.layout(availableWidth-rightPadding, availableWidth-rightPadding,0,Graphics.LEFT | Graphics.VCENTER);
            currentText.draw(left+answerLabelWidth, height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*currentText.getLineHeight(), g);
            answerX=left;
            // answerY sits one line height below the label's top, using the answer font's line
            // height since currentText now holds the digit.
            answerY=height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-currentText.getLineHeight();
           }
           else {
            // With nothing selected, successive toggleArrow calls alternate between drawing the
            // "?" and drawing the label alone.
            if(showArrow) {
                currentText=menuFont.layoutText(Translations.text(58));
                currentText.layout(availableWidth-rightPadding, availableWidth-rightPadding,0,Graphics.LEFT | Graphics.VCENTER);
                currentText.draw(left, height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*currentText.getLineHeight(), g);
                answerX=left;
                answerY=height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-currentText.getLineHeight();
                int answerLabelWidth = currentText.getWidth();
                currentText=answerFont.layoutText("?");
                 
                currentText.layout(availableWidth-rightPadding, availableWidth-rightPadding,0,Graphics.LEFT | Graphics.VCENTER);
                currentText.draw(left+answerLabelWidth, height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*currentText.getLineHeight(), g);
               
                }
                else{
                currentText=menuFont.layoutText(Translations.text(58));
                currentText.layout(availableWidth-rightPadding, availableWidth-rightPadding,0,Graphics.LEFT | Graphics.VCENTER);
                currentText.draw(left, height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*currentText.getLineHeight(), g);
                answerX=left;
                answerY=height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-currentText.getLineHeight();

                }
            }
           }
           else if(question.answerType.compareTo("text")==0||question.answerType.compareTo("numeric")==0) {
               currentText=menuFont.layoutText(Translations.text(58));
                currentText.layout(availableWidth-rightPadding-left, availableWidth-rightPadding-left,0,Graphics.LEFT | Graphics.VCENTER);
                currentText.draw(left, height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*currentText.getLineHeight(), g);
                answerX=left;
                answerY=height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-currentText.getLineHeight();
               }
       
            g.setColor(lineColor);
            
            // The separator runs to twice the screen width, so it spans past the item's right
            // edge.
            g.drawLine(left,height-BrainJoggingMidlet.extraBottomMargin-2*currentText.getHeight()-bottomMargin,2*screenWidth,height-BrainJoggingMidlet.extraBottomMargin-2*currentText.getHeight()-bottomMargin);
          }
        }
        g.setColor(lineColor);
        // Drawn whatever the answer type; with extraBottomMargin 0 and a menu font 12 pixels high
        // it lies at y = 179 - 24 - 23 = 132.
        g.drawLine(0,height-BrainJoggingMidlet.extraBottomMargin-2*menuFont.layoutText("X").getHeight()-bottomMargin,2*screenWidth,height-BrainJoggingMidlet.extraBottomMargin-2*menuFont.layoutText("X").getHeight()-bottomMargin);

       // The arrow is drawn with its left edge at x = 176 / 2 = 88 and its bottom resting on the
       // bottom margin.
       if(question.startIndex!=-1) {
           if(showArrow){
            g.drawImage(BrainJoggingMidlet.loadImage("/Arrow.png"),(width-rightPadding)/2,height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-BrainJoggingMidlet.loadImage("/Arrow.png").getHeight(),Graphics.TOP | Graphics.LEFT);
            }
       }
       // Confines the scrolling content to the area above the separator, 132 pixels high in the
       // example above.
       g.setClip(0, 0, width-rightPadding,height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*menuFont.layoutText("X").getHeight());
       if(question.text!=null) {

       // '¶' becomes a line break and character 149 marks where the player name goes; for example
       // "Hello " + (149) + ", ready?" splits into two parts and joins as "Hello " + playerName +
       // ", ready?".
       String[] parts = StringUtil.split(question.text.replace('¶', '\n'), (char) 149);
       String questionText = parts[0];
       for (int i = 1; i < parts.length; i++) {
       questionText += BrainJoggingMidlet.playerName + parts[i];
       }
       currentText=this.menuFont.layoutText(questionText);
       currentText.layout(width-rightPadding,width-rightPadding,0,Graphics.LEFT | Graphics.VCENTER);
       // A negative scrollOffset lifts the text, and the clip hides what moves above the top.
       currentText.draw(left, scrollOffset+0, g);
       contentHeight+=currentText.getHeight();
       currentText.getHeight();
       }
       if(question.image!=null) {
        Image img=BrainJoggingMidlet.loadImage(question.image);
        // The image is placed directly below the text, whose height contentHeight already holds.
        g.drawImage(img,0, scrollOffset+contentHeight,Graphics.TOP | Graphics.LEFT);
        contentHeight+=img.getHeight();
       }
       if(question.answers != null ) {
        currentText=answerFont.layoutText(question.answers.replace('¶', '\n'));
        currentText.layout(width-rightPadding,width-rightPadding,0,Graphics.LEFT | Graphics.VCENTER);
        // The answers go below the text and image, with '¶' again turned into line breaks.
        currentText.draw(left, scrollOffset+contentHeight, g);
        contentHeight+=currentText.getHeight();
       }

       // The scroll bar appears only when the stacked content is taller than the visible area.
       if(contentHeight>height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*menuFont.layoutText("X").getHeight())
       paintScrollBar(g);
}
catch(Exception e){
    // Any exception while painting is printed, and the rest of the paint is skipped.
    System.out.print("Exception in AnswerItem: ");
    e.printStackTrace();
    System.out.println('\n');
}
    }

    /**
     * Get the width of itemContent(AnswerItem.)
     * @param maxWidth
     * @return
     */
    public int getItemWidth(int maxWidth) {
        // maxWidth is not consulted; the width is fixed at 176.
        return width-rightPadding;
    }

    /**
     * Get the height of AnswerItem.
     * @param maxHeight
     * @return
     */
    public int getItemHeight(int maxHeight) {
        // When useExtraBottomMargin is set the item is shorter by extraBottomMargin. When it is clear the height
        // is 179 - 23 = 156.
        if(BrainJoggingMidlet.useExtraBottomMargin)
        return height-bottomMargin-BrainJoggingMidlet.extraBottomMargin;
        else
        return height-bottomMargin;
    }

    /**
     * Event which will listen to key pressed in answer id.
     * @param keyCode
     */
    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        // FIRE clears the chosen digit before the remaining checks; refresh at the end shows the
        // change.
        if(toGameAction(keyCode)==Canvas.FIRE) {
            clearAnswer();
            }        
        if(keyCode==Canvas.KEY_POUND) {
           notifyListener();
        }
        // Keys 1 and 2 are taken whenever the type is "key"; higher digits need answersNumber to
        // reach them, so with 4 answers pressing 5 keeps the previous choice.
        if(question.answerType!=null&&question.answerType.compareTo("key")==0)
        {
        switch(keyCode) {
        case Canvas.KEY_NUM1:
                 selectedKey=1;
                 break;
        case Canvas.KEY_NUM2:
                 selectedKey=2;
                 break;
        case Canvas.KEY_NUM3:
                 if(question.answersNumber>2)
                 selectedKey=3;
                 break;
        case Canvas.KEY_NUM4:
                 if(question.answersNumber>3)
                 selectedKey=4;
                 break;
        case Canvas.KEY_NUM5:
                 if(question.answersNumber>4)
                 selectedKey=5;
                 break;
        case Canvas.KEY_NUM6:
                 if(question.answersNumber>5)
                 selectedKey=6;
                 break;
        case Canvas.KEY_NUM7:
                 if(question.answersNumber>6)
                 selectedKey=7;
                 break;
        case Canvas.KEY_NUM8:
                 if(question.answersNumber>7)
                 selectedKey=8;
                 break;
        case Canvas.KEY_NUM9:
                 if(question.answersNumber>8)
                 selectedKey=9;
                 break;
        }
        }
        // Runs after every key, even one nothing above handled.
        refresh();
    }
    
    /**
     * Clears the chosen key answer.
     */
    public void clearAnswer() {
        selectedKey=0;
    }

    /**
     * Moves the content down by 10 pixels when it does not fit.
     */
    public void scrollDown() {
    // Scrolling in 10-pixel steps from 0 keeps the offset a multiple of 10, so this stops exactly
    // at 0.
    if(contentHeight>height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*menuFont.layoutText("X").getHeight()) {
      if(scrollOffset<=-10)
      scrollOffset+=10;
      System.out.println("down");
    }
    }

    /**
     * Moves the content up by 10 pixels when it does not fit.
     */
    public void scrollUp() {
     if(contentHeight>height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*menuFont.layoutText("X").getHeight()) {
      // The limit is visible height minus contentHeight; with a 132-pixel view and 200 pixels of
      // content the limit is -68, so the offset goes 0, -10, … -60, then -70 and stops.
      if(scrollOffset>-contentHeight-2*menuFont.layoutText("X").getHeight()+height-BrainJoggingMidlet.extraBottomMargin-bottomMargin)
      scrollOffset-=10;
      System.out.println("up");
     }
    }

    /**
     * Event the show or hide the up arrow image.
     * @return
     */
    public boolean toggleArrow() {

    // Only an unanswered key question or a question with startIndex set can toggle; the result
    // tells the caller whether anything changed.
    if((selectedKey==0&&question.answerType!=null&&question.answerType.compareTo("key")==0)||question.startIndex!=-1) {
       showArrow=!showArrow;
       return true;
       }
    else
       return false;
    }

    /**
     * Paints the scroll bar at the right edge of the item.
     * @param g
     */
    private void paintScrollBar(Graphics g) {
        // Clip and translation are saved so the painting below cannot disturb what follows on the
        // same Graphics.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        int oldTranslateX = g.getTranslateX();
        int oldTranslateY = g.getTranslateY();
        // The track spans exactly the visible content area.
        int trackHeight = height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*menuFont.layoutText("X").getHeight();
        int actualHeight = trackHeight;


       int thumbHeight;
       int thumbY;
       int topHeight=0;
       int bottomHeight=0;
       // The origin moves so the bar sits scrollBarWidth pixels in from the item's right edge, and
       // drawing is clipped to the bar.
       g.translate(itemWidth - scrollBarWidth, 0);
       g.clipRect(0, 0, scrollBarWidth, trackHeight);

        // draw the track and end images
        if (trackImage != null) {
            // The track image is tiled downward until it fills the track height.
            for (int y=0;y<trackHeight;y+=trackImage.getHeight()) {
                g.drawImage(trackImage, scrollBarWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            }
       }
       if (topImage != null) {
            g.drawImage(topImage, scrollBarWidth / 2, 0,Graphics.HCENTER | Graphics.TOP);
            topHeight+=topImage.getHeight();
        }


        if (bottomImage != null) {
            g.drawImage(bottomImage, scrollBarWidth / 2, trackHeight,Graphics.HCENTER | Graphics.BOTTOM);
            bottomHeight+=bottomImage.getHeight();
        }

        // The space between the end images is scaled by visible/content height; with a 132 track,
        // 10-pixel ends and 264 of content, the thumb is 112 * 132 / 264 = 56.
        thumbHeight=(actualHeight-topHeight-bottomHeight)*(height-BrainJoggingMidlet.extraBottomMargin-bottomMargin-2*menuFont.layoutText("X").getHeight())/contentHeight;
        thumbY=topHeight;

        if(scrollOffset!=0) {
            // Both factors' divisor is negative like scrollOffset, so the thumb moves down as
            // content scrolls up; continuing the example, offset -66 of -132 adds (132 - 56 - 20)
            // * 66 / 132 = 28, giving thumbY 38.
            thumbY+=(actualHeight-thumbHeight-2*bottomHeight)*scrollOffset/(-contentHeight-2*menuFont.layoutText("X").getHeight()+height-BrainJoggingMidlet.extraBottomMargin-bottomMargin);
         }
        int thumbTopHeight,thumbBottomHeight;
        thumbTopHeight=0;
        thumbBottomHeight=0;

        // draw the thumb
        if (thumbTopImage != null) {
            g.drawImage(thumbTopImage, scrollBarWidth / 2, thumbY,Graphics.HCENTER | Graphics.TOP);
            thumbTopHeight = thumbTopImage.getHeight();
        }
        if (thumbBottomImage != null) {
            g.drawImage(thumbBottomImage, scrollBarWidth / 2, thumbY + thumbHeight - thumbBottomImage.getHeight()/2,Graphics.HCENTER | Graphics.TOP);
            thumbBottomHeight = thumbBottomImage.getHeight();
        }
        if (thumbFillImage != null) {
            // The fill image is clipped to the stretch between the thumb's end pieces and tiled
            // through it.
            g.clipRect(0, thumbY + thumbTopHeight, scrollBarWidth,thumbHeight - thumbTopHeight - thumbBottomHeight);
            for (int y=thumbY+thumbTopHeight;y<=thumbY+thumbTopHeight+thumbHeight-
                    thumbTopHeight-thumbBottomHeight;y+=thumbFillImage.getHeight()) {
                g.drawImage(thumbFillImage, scrollBarWidth / 2, y,Graphics.HCENTER | Graphics.TOP);
            }
        }

        // translate is cumulative, so the difference from the saved values returns the origin to
        // where it was before the clip is restored.
        g.translate(oldTranslateX-g.getTranslateX(), oldTranslateY-g.getTranslateY());
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
     }
  }
