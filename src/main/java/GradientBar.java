import javax.microedition.lcdui.Graphics;

/**
 * Blends between a starting/ending color to fill a rectangle.
 */
public class GradientBar extends Background
{
	private int	startColor;
	private int endColor;
	private int lastHeight = -2;
	private int lastWidth;

	public GradientBar(int startColor, int endColor)
	{
		this.startColor = startColor;
		this.endColor = endColor;
	}

	private int blendChannel(int from, int to, int step, int steps)
	{
		if (from != to)
		{
			if (from < to)
				from += (to - from) * step / steps;
			else
				from -= (from - to) * step / steps;
		}
		return from;
	}

	/**
	 * Rows are drawn from 0,0 in current coordinates, limited by the clip to x,y,w,h. The caller's
	 * clip is restored afterward.
	 */
	public void paint(int x, int y, int w, int h, Graphics g)
	{
		int clipx = g.getClipX();
		int clipy = g.getClipY();
		int clipw = g.getClipWidth();
		int cliph = g.getClipHeight();
		
		g.clipRect(x, y, w, h);
		g.setColor(startColor);
		g.fillRect(x, y, w, h);

		int startRed = 255 & startColor >>> 16;
		int startGreen = 255 & startColor >>> 8;
		int startBlue = 255 & startColor;

	    int endRed = 255 & endColor >>> 16;
	    int endGreen = 255 & endColor >>> 8;
	    int endBlue = 255 & endColor;

		if (lastHeight != h
			|| lastWidth != w)
		{
			lastHeight = h;
			lastWidth = w;

		}

		// Row r blends by r/h, so the final row stops short of endColor and is painted in it below.
		// h 0 draws no rows and never divides.
		for (int row = 0; row < h; row++)
		{
			g.setColor(
				blendChannel(startRed, endRed, row, h),
				blendChannel(startGreen, endGreen, row, h),
				blendChannel(startBlue, endBlue, row, h));
			g.drawLine(0, row, w, row);
		}
		
		// The last row is repainted in endColor.
		g.setColor(endColor);
		g.drawLine(0, h - 1, w, h - 1);

		g.setClip(clipx, clipy, clipw, cliph);
	}

}
