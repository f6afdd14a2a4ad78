import javax.microedition.lcdui.Graphics;

// Fills the area with the fill color and draws vertical lines in the border color
// at the left and right edges of the current clip.
public class FrameBackground extends Background {

    private int borderColor;
    private int fillColor;
    private int lastHeight = -2;
    private int lastWidth  = 0;


    public FrameBackground( int border, int fill ) {
        borderColor = border;
        fillColor  = fill;
    }


    /**
     * The four int parameters act as the x, y, width and height of the filled rectangle. The side
     * lines use the clip saved on entry, and that clip is restored before returning.
     */
    public void paint( int x, int y, int w, int h, Graphics g ) {
        // store clip
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // set a clipping area surrounding the background
        g.clipRect( x, y, w, h );
        // fill the background
        g.setColor( fillColor );
        g.fillRect( x, y, w, h );
        

        // This splits a 0xRRGGBB value into channels, e.g. 0x123456 gives 0x12, 0x34 and 0x56.
        int r = (borderColor >>> 16) & 0xFF;
        int green = (borderColor >>> 8) & 0xFF;
        int b = borderColor & 0xFF;

        if( lastHeight != h || lastWidth != w ) {
            lastHeight = h;
            lastWidth = w;
        }

        g.setColor( r, green, b );
        g.drawLine( 0, 0, 0, ch );
        g.drawLine( cw-1, 0, cw-1, ch );

        g.setClip( cx, cy, cw, ch );
    }
}
