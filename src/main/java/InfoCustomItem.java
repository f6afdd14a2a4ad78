/*
 * Shows a block of bitmap text that scrolls with UP and DOWN, with an optional header and two
 * footers, over either a background image or a gradient square size pixels wide. applyStyle reads
 * numbered style properties once to set colours, fonts, alignment and scrollbar images. paint
 * calls layout the first time after construction or after onHide. layout sizes the text area, lays
 * out the text and, when timeout is positive, starts a timer thread that sends command to the
 * listener unless onHide or a later timer has replaced it. paint then draws the background,
 * header, footers, optional scrollbar and the scrolled text.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InfoCustomItem extends BaseItem
{
	private String	barText;
	private String	headerText;
	private String	leftFooterText;
	private String	rightFooterText;

	/**
	 * The area left inside the padding; innerWidth and innerHeight are that area less twice the
	 * margins.
	 */
	private int		itemWidth, itemHeight;
	private int		innerWidth, innerHeight;

	private Image	topImage, bottomImage;
	private Image	sideImage, markerImage, tileImage, thumbImage;

	private int		alignment = Graphics.HCENTER;
	private BitmapText	bar;
	private BitmapText	headerBar;
	private BitmapText	leftFooter = null, rightFooter = null;

	private int		barGap;

	/**
	 * How many pixels the text is moved up; handleTraversal changes it by one line height plus
	 * barGap per key.
	 */
	private int		scrollOffset;
	private ItemStyle  style;
	private Image	backImage;

	private int		size = 140;
    private int		fillColor;
    private int		accentColor;
    private int		endColor;
	
	private Image   backgroundImage;

	private int		timeout;
	/**
	 * Identifies the timer that may still fire: each timer thread compares itself to this field,
	 * so replacing or nulling it cancels older threads; it is volatile so they see the UI thread's
	 * write.
	 */
	private volatile Thread	timer;
	private CommandListener	listener;
	private Command			command;


    /**
     * Makes applyStyle run its body once; later calls do nothing, whatever style they pass.
     */
    private boolean initialized = false;

    private int sideWidth;
    private boolean sideVisible;
    private boolean layoutDone;


	public InfoCustomItem(
		String name,
		String barText,
		String backImagePath,
		String headerText,
		String leftFooterText,
		String rightFooterText,
		int timeout,
		CommandListener listener,
		Command command,
		ItemStyle itemStyle)
	{
		super(name, itemStyle);
		this.barText = barText;
		this.style = itemStyle;
		try
		{
		// On a failed load backImage stays null, and the gradient square is drawn instead.
		this.backImage = BrainJoggingMidlet.loadImage(backImagePath);
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		this.headerText = headerText;
		this.leftFooterText = leftFooterText;
		this.rightFooterText = rightFooterText;
		this.timeout = timeout;
		this.command = command;
		this.listener = listener;
	}

	public void applyStyle(ItemStyle style)
	{
		if (!initialized)
		{
			super.applyStyle(style);
	        System.out.println(style.name);
			
			// init bar text properties
			String p = this.style.getProperty(98);
	        // Values are parsed as decimal integers; a non-numeric value throws
	        // NumberFormatException out of applyStyle.
	        if (p != null)
	            barGap = Integer.parseInt(p);
	        // Value bits 1 and 2 both set give centre, bit 2 alone gives right, anything else
	        // gives left: align 3 centres, 2 right-aligns, 1 or 0 left-aligns.
	        if ((this.style.align & 3) == 3)
	        {
	            alignment = Graphics.HCENTER;
	        } else
	        if ((this.style.align & 2) == 2)
	        {
	            alignment = Graphics.RIGHT;
	        } else
	        {
	            alignment = Graphics.LEFT;
	        }

		 	// init info screen properties
			p = this.style.getProperty(87);
	        if (p != null)
	            fillColor = Integer.parseInt(p);
			p = this.style.getProperty(92);
	        if (p != null)
	            endColor = Integer.parseInt(p);
			p = this.style.getProperty(97);
	        if (p != null)
	            accentColor = Integer.parseInt(p);

			p = this.style.getProperty(90);
	        if (p != null)
	        {
	            // The property names a font resource, so a value of small loads /small.bmf.
	            BitmapFont font = BitmapFont.forPath("/" + p + ".bmf");
	            bar = font.layoutText(barText);
	        }
			p = this.style.getProperty(91);
	        if (p != null)
	        {
	            BitmapFont font = BitmapFont.forPath("/" + p + ".bmf");
	            headerBar = font.layoutText(headerText);
	        }

			p = this.style.getProperty(88);
	        if (p != null)
	        {
	            BitmapFont font = BitmapFont.forPath("/" + p + ".bmf");
	            // Both footers share this font; a null text leaves its footer null and undrawn.
	            if (leftFooterText != null)
	            {
		            leftFooter = font.layoutText(leftFooterText);
	            }
	            if (rightFooterText != null)
	            {
		            rightFooter = font.layoutText(rightFooterText);
	            }
	        }

			// side images
			sideWidth = 0;
			// sideWidth becomes the widest of the top, bottom, side and tile images that loaded;
			// widths 8, 10 and 6 give 10. A failed load only prints its trace.
			p = this.style.getProperty(94);
	        if (p != null)
	        {
	        	try
				{
	        	topImage = ScreenStyles.loadImage(p, this, false);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
	        	if (topImage != null)
					sideWidth = Math.max(sideWidth, topImage.getWidth());
	        }
			p = this.style.getProperty(95);
	        if (p != null)
	        {
	        	try
				{
	        	bottomImage = ScreenStyles.loadImage(p, this, false);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
	        	if (bottomImage != null)
					sideWidth = Math.max(sideWidth, bottomImage.getWidth());
	        }

			p = this.style.getProperty(93);
	        if (p != null)
	        {
	        	try
				{
	        	sideImage = ScreenStyles.loadImage(p, this, false);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
	        	if (sideImage != null)
					sideWidth = Math.max(sideWidth, sideImage.getWidth());
	        }


			p = this.style.getProperty(96);
	        if (p != null)
	        {
	        	try
				{
	        	tileImage = ScreenStyles.loadImage(p, this, false);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
	        	if (tileImage != null)
					sideWidth = Math.max(sideWidth, tileImage.getWidth());
	        }

			initialized = true;
		}
	}
	
	/**
	 * Sizes come from the back image, or from size, less padding and then margins; size 140 with
	 * padding 5 on each side and margin 4 gives itemWidth 130 and innerWidth 122.
	 */
	private void layout()
	{
		if (backImage != null)
		{
			itemWidth = backImage.getWidth() - style.paddingLeft - style.paddingRight;
			itemHeight = backImage.getHeight() - style.paddingTop - style.paddingBottom;
		} else
		{
			itemWidth = size - style.paddingLeft - style.paddingRight;
			itemHeight = size - style.paddingTop - style.paddingBottom;
		}
		innerWidth = itemWidth - 2 * style.marginX;
		innerHeight = itemHeight - 2 * style.marginY;

		if (bar != null)
		{
	        bar.layout(innerWidth, innerWidth, barGap, alignment);

	        // recompute for side images if bar text wouldn't fit vertically
	        if (bar.getHeight() > innerHeight && sideWidth > 0)
	        {
				// Text too tall for the inner area, when scrollbar images exist, reserves
				// sideWidth on the right and is laid out again narrower; innerWidth 122 with
				// sideWidth 10 becomes 112.
				sideVisible = true;
				innerWidth -= sideWidth;
		        bar.layout(innerWidth, innerWidth, barGap, alignment);
	        }
		}

        if (headerBar != null)
        {
            // With a back image the header spans its full width, padding included; otherwise it
            // spans itemWidth.
            if (backImage != null)
                headerBar.layout(backImage.getWidth(), backImage.getWidth(), 1, Graphics.TOP | Graphics.LEFT);
            else
                headerBar.layout(itemWidth, itemWidth, 1, Graphics.TOP | Graphics.LEFT);
        }

        if (rightFooter != null)
            rightFooter.layout(100, 100, 1, Graphics.RIGHT);

        if (leftFooter != null)
            leftFooter.layout(100, 100, 1, Graphics.LEFT);

        // layout runs again after onHide, so every new showing starts the timeout again; onHide
        // cancels the one before.
        layoutDone = true;

		if (timeout > 0)
			startTimeout();
	}

	/**
	 * Polls every 100 ms until timeout ms have passed, then calls the listener on this background
	 * thread unless another timeout or onHide replaced it. An interrupt does not end the wait, and
	 * listener must be non-null.
	 */
	private void startTimeout()
	{
		// timer is assigned before start(), so the new thread's first check finds itself while any
		// older thread finds a different thread.
		timer = new Thread(
			new Runnable()
			{
				public void run()
				{
					long start = System.currentTimeMillis();
					// Polls every 100 ms; a timeout of 350 ends after about four polls, or at once
					// when this thread is replaced.
					while (timer == Thread.currentThread() && start + timeout > System.currentTimeMillis())
					{
						try
						{
							Thread.sleep(100);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					// Checked again so that a timer cancelled during its last sleep stays silent.
					if (timer == Thread.currentThread())
						listener.commandAction(command, null);
				}
			});
		timer.start();
	}
	
	/**
	 * Draws a scrollbar column sideWidth wide at the item's right edge: the side image tiled down,
	 * then the top and bottom caps, then the thumb. The track is itemHeight less the caps. Thumb
	 * length is track × innerHeight / text height, and its top is topHeight + track × scrollOffset
	 * / text height. With itemHeight 130, caps of 10, innerHeight 122, text height 244 and offset
	 * 61, the track is 110, the length 55 and the top 37.
	 */
	private void paintSideImages(Graphics gr)
	{
		int clipx = gr.getClipX();
		int clipy = gr.getClipY();
		int clipw = gr.getClipWidth();
		int cliph = gr.getClipHeight();

		int tx = gr.getTranslateX();
		int ty = gr.getTranslateY();

		int topHeight = 0;
		int bottomHeight = 0;

		gr.translate(itemWidth - sideWidth, 0);
		gr.clipRect(0, 0, sideWidth, itemHeight);

		if (sideImage != null)
		{
			for (int y = 0; y < itemHeight; y += sideImage.getHeight())
				gr.drawImage(sideImage, sideWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
		}

		if (topImage != null)
		{
			gr.drawImage(topImage, sideWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
			topHeight = topImage.getHeight();
		}

		if (bottomImage != null)
		{
			gr.drawImage(bottomImage, sideWidth / 2, itemHeight, Graphics.HCENTER | Graphics.BOTTOM);
			bottomHeight = bottomImage.getHeight();
		}


		int thumbLength = (itemHeight - topHeight - bottomHeight) * innerHeight
			/ bar.getHeight();
		int thumbPos = topHeight + (itemHeight - topHeight - bottomHeight) * scrollOffset / bar.getHeight();
		int markerHeight = 0;
		int thumbEndHeight = 0;
		if (markerImage != null)
		{
			gr.drawImage(markerImage, sideWidth / 2, thumbPos, Graphics.HCENTER | Graphics.TOP);
			markerHeight = markerImage.getHeight();
		}
		if (thumbImage != null)
		{
			gr.drawImage(thumbImage, sideWidth / 2, thumbPos + thumbLength, Graphics.HCENTER | Graphics.TOP);
			thumbEndHeight = thumbImage.getHeight();
		}
		if (tileImage != null)
		{
			// Tiles fill only the span between the marker's bottom and the thumb end image,
			// clipped to that span.
			gr.clipRect(0, thumbPos + markerHeight, sideWidth, thumbLength - markerHeight - thumbEndHeight);
			for (int y = thumbPos + markerHeight; y <= thumbPos + markerHeight + thumbLength - markerHeight - thumbEndHeight; y += tileImage.getHeight())
				gr.drawImage(tileImage, sideWidth / 2, y, Graphics.HCENTER | Graphics.TOP);

		}
		// translate is relative, so moving by the difference from the saved values returns the
		// origin exactly.
		gr.translate(tx - gr.getTranslateX(), ty - gr.getTranslateY());
		gr.setClip(clipx, clipy, clipw, cliph);
	}

	public void handleTraversal(int keyCode)
	{
		super.handleTraversal(keyCode);
		int gameAction = toGameAction(keyCode);
		if (bar != null)
		{
			if (gameAction == Canvas.UP)
			{
				scrollOffset = Math.max(scrollOffset - (bar.getLineHeight() + barGap), 0);
				requestRepaint();
			} else
			if (gameAction == Canvas.DOWN)
			{
				 // With itemHeight 130, padding 5 on each side, marginY 4 and text 244 pixels
				 // tall, the cap is max(244, 128) - 120 + 8 = 132, so DOWN stops at offset 132.
				 scrollOffset = Math.min(scrollOffset + (bar.getLineHeight() + barGap), Math.max(bar.getHeight(), itemHeight - style.paddingTop - style.paddingBottom + 2 * style.marginY) - (itemHeight - style.paddingTop - style.paddingBottom) + 2 * style.marginY);
				 requestRepaint();
			}
		}
	}

	public String getKind()
	{
		return "info-screen";
	}

	public int getItemWidth(int maxWidth)
	{
		if (backImage != null)
			return backImage.getWidth();
		return size;
	}

	public int getItemHeight(int maxHeight)
	{
		if (backImage != null)
			return backImage.getHeight();
		return size;
	}

	/**
	 * Cancels the timeout and forces layout on the next paint, which starts it again.
	 */
	public void onHide()
	{
		super.onHide();
		layoutDone = false;
		// With timer null, a running timer thread fails its identity check at the next poll and
		// exits without notifying.
		timer = null;
	}

	/**
	 * Draws the background, then the header and footers over it, then the padded and clipped area
	 * with the scrollbar and, last, the scrolled text; any exception is printed and swallowed.
	 */
	public void paint(Graphics gr, int w, int h)
	{
	  try
	  {
	    if (!layoutDone)
			layout();

	    // decompose back color
	    int fillRed = 255 & fillColor >>> 16;
	    int fillGreen = 255 & fillColor >>> 8;
	    int fillBlue = 255 & fillColor;
	    // decompose end color
	    int endRed = 255 & endColor >>> 16;
	    int endGreen = 255 & endColor >>> 8;
	    int endBlue = 255 & endColor;

	    if (backImage != null)
	    {
	        gr.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	    } else
	    {
	    	//paint background
		    gr.setColor(fillColor);
		    // Rows 0 to size-2 blend by i/(size-1); size 140 gives 139 rows, the last 138/139 of
		    // the way to endColor.
		    for(int i = 0; i < size - 1; i++)
		    {
		        gr.setColor(
		    		blendChannel(fillRed, endRed, i, size - 1),
		    	    blendChannel(fillGreen, endGreen, i, size - 1),
		    	    blendChannel(fillBlue, endBlue, i, size - 1));
		        gr.drawLine(0, i, size - 1, i);
		    }

	        // draw border
		    gr.setColor(accentColor);
		    gr.drawRoundRect(0, 0, size - 1, size - 1, 0, 0);
	    }

        if (headerBar != null)
        {
            if (backImage != null)
                headerBar.draw((backImage.getWidth() / 55), (backImage.getHeight() / 55), gr);
            else
            {
                // draw header background
                gr.setColor(fillColor);
                // The band height is size/55 plus one line plus 1; size 140 and line height 12
                // give 15 rows, with the separator drawn at y 15.
                int headerHeight = size / 55 + headerBar.getLineHeight() + 1;
                for(int row = 0; row < headerHeight; row++)
                {
                    gr.setColor(
                        blendChannel(fillRed, endRed, row, headerHeight),
                        blendChannel(fillGreen, endGreen, row, headerHeight),
                        blendChannel(fillBlue, endBlue, row, headerHeight));
                    gr.drawLine(0, row, size - 1, row);
                }

                // draw border
                gr.setColor(accentColor);
                // Redrawn because the header band covered the top edge of the border.
                gr.drawRoundRect(0, 0, size - 1, size - 1, 0, 0);


                headerBar.draw(size / 55, size / 55, gr);
                gr.drawLine(0, size / 55 + headerBar.getLineHeight() + 1, size, size / 55 + headerBar.getLineHeight() + 1);
            }
        }

        if (leftFooter != null)
        {
            int x = 0;
            int y = 0;
            if (backImage != null)
            {
                x = backImage.getWidth() / 50;
                // The footer is inset from the bottom-left by a 50th of the image size: a 200 ×
                // 200 image and a 14-pixel footer give x 4, y 182.
                y = backImage.getHeight() - backImage.getHeight() / 50 - leftFooter.getHeight();
                leftFooter.draw(x, y, gr);
            } else
            {
                gr.setColor(fillColor);
                int textHeight = leftFooter.getHeight();
                for(int row = 0; row < textHeight; row++)
                {
                    gr.setColor(
                        blendChannel(fillRed, endRed, row, textHeight),
                        blendChannel(fillGreen, endGreen, row, textHeight),
                        blendChannel(fillBlue, endBlue, row, textHeight));
                    // The band runs from x 1 to size-2 so the border's sides remain, and ends at y
                    // size-3.
                    gr.drawLine(1, (size - 2 - textHeight) + row, size - 2, (size - 2 - textHeight) + row);
                }

                x = size / 50;
                y = size - size / 50 - leftFooter.getHeight();
                leftFooter.draw(x, y, gr);
                gr.setColor(accentColor);
                gr.drawLine(0, size - leftFooter.getLineHeight() - 2, size, size - leftFooter.getLineHeight() - 2);
            }
        }
        if (rightFooter != null)
        {
            int x = 0;
            int y = 0;
            if (backImage != null)
            {
                // rightFooter is right-aligned, so x is its right edge.
                x = backImage.getWidth() - backImage.getWidth() / 50;
                y = backImage.getHeight() - backImage.getHeight() / 50 - rightFooter.getHeight();
                rightFooter.draw(x, y, gr);
            } else
            {
                // The band is drawn only when leftFooter has not already drawn one over the footer.
                if (leftFooter == null)
                {
                    gr.setColor(fillColor);
                    int textHeight = rightFooter.getHeight();
                    for(int row = 0; row < textHeight; row++)
                    {
                        gr.setColor(
                            blendChannel(fillRed, endRed, row, textHeight),
                            blendChannel(fillGreen, endGreen, row, textHeight),
                            blendChannel(fillBlue, endBlue, row, textHeight));
                        gr.drawLine(1, (size - 2 - textHeight) + row, size - 2, (size - 2 - textHeight) + row);
                    }

                }
                x = size - size / 50;
                y = size - size / 50 - rightFooter.getHeight();
                rightFooter.draw(x, y, gr);
                gr.setColor(accentColor);
                gr.drawLine(0, size - rightFooter.getLineHeight() - 2, size, size - rightFooter.getLineHeight() - 2);
            }
        }
	    
		// dx and dy collect the inverse of every translate made from here on, so the final
		// translate returns the caller's origin even when alignment adds a shift.
		gr.translate(style.paddingLeft, style.paddingTop);
			int dx = -style.paddingLeft;
			int dy = -style.paddingTop;
	
		gr.clipRect(0, 0, itemWidth, itemHeight);

		if (backgroundImage != null)
		{
			for (int y = 0; y < itemHeight; y += backgroundImage.getHeight())
				for (int x = 0; x < itemWidth; x += backgroundImage.getWidth())
					gr.drawImage(backgroundImage, x, y, Graphics.TOP | Graphics.LEFT);
		}

		if (sideVisible)
			paintSideImages(gr);


		// paint bar
		if (bar != null)
		{
			// Text is clipped to the inner area inside the margins.
			gr.clipRect(style.marginX, style.marginY, innerWidth, innerHeight);

			// The bar was laid out with this alignment, so its origin moves to the centre or right
			// edge of the inner area; innerWidth 122 centred shifts by 61, and dx records it.
			if(alignment == Graphics.HCENTER) 
			{
				gr.translate(innerWidth / 2, 0);
				dx -= innerWidth / 2;
			} 
			else if (alignment == Graphics.RIGHT) 
			{
				gr.translate(innerWidth, 0);
				dx -= innerWidth;
			}
			
			// y is marginY - scrollOffset, so larger offsets move the text up and out of the clip.
			bar.draw(0, -scrollOffset + style.marginY, gr);
		}

		gr.translate(dx, dy);
	  } catch (Exception e)
	  {
	    System.out.print("Exception in InfoCustomItem: ");
	    e.printStackTrace();
	    System.out.println('\n');
	  }
	}

    private int blendChannel(int from, int to, int step, int steps)
    {
        if(from != to)
            if(from < to)
                from += (to - from) * step / steps;
            else
                from -= (from - to) * step / steps;
        return from;
    }

}
