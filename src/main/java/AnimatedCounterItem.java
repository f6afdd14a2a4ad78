/*
 * Displays a number as up to three digit images from BrainJoggingMidlet.backgroundImages. It
 * changes the number by one per tick on a thread that the constructor starts after sizing the
 * digit cells. That thread updates currentValue and the shared tick counter and requests repaints,
 * while paint reads currentValue to pick images. When counting ends without stop(), the thread
 * passes doneCommand to the listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a count of up to three digit images. It runs from 0 up to range, or from |range| down to 0,
 * one tick per tickDelay ms, then sends doneCommand.
 */
public class AnimatedCounterItem extends BaseItem
{
	private String					label;
	private int						tickDelay;
	private int						digitHeight = 0;
	private int						digitWidth = 0;
	private int						currentValue = 0;
	private int						range = 0;
	private Command					doneCommand;
	private CommandListener			listener;
	private int						digitOffset = 0;
	/**
	 * Static, so all instances share it: each constructor zeroes it and each tick of any
	 * instance's thread adds one.
	 */
	private static int				totalTicks = 0;
	private boolean					stopped = false;
	
	public AnimatedCounterItem(String name, String label, int tickDelay, int range,
		Command doneCommand, CommandListener listener)
	{
		super(name);
		this.label = label;
		this.tickDelay = tickDelay;
		this.range = range;
		this.doneCommand = doneCommand;
		this.listener = listener;
		
		// Range 0 never animates, and paint then draws nothing.
		if (range >= 0)
			currentValue = 0;
		else
			currentValue = Math.abs(range);

		totalTicks = 0;
		
		// Cell sizes are measured before the thread starts, so the first repaint its ticks request
		// already has them.
		loadDigitMetrics();
		startAnimation();
	}
	
	/**
	 * Takes the largest height and the largest width over digits 0 to 9 separately, so every digit
	 * fits one cell; widths 12 and 14 give 14.
	 */
	private void loadDigitMetrics()
	{
		for (int i = 0; i < 10; i++)
		{
			if (digitHeight  < BrainJoggingMidlet.backgroundImages[i].getHeight())
				digitHeight = BrainJoggingMidlet.backgroundImages[i].getHeight();
	    	if (digitWidth < BrainJoggingMidlet.backgroundImages[i].getWidth())
	    		digitWidth = BrainJoggingMidlet.backgroundImages[i].getWidth();
		}
	}
	
	public static int getTotalTicks()
	{
		return totalTicks;
	}
	
	/**
	 * Digits are right-aligned in three columns at x 0, digitWidth and 2 × digitWidth; 47 draws 4
	 * in the middle column and 7 in the last, leaving the first blank.
	 */
	public void paint(Graphics gr, int w, int h)
	{
		gr.fillRect(0, 0, w, h);
		gr.setColor(35, 135, 210);
		
		gr.drawLine(0, 0, w, 0);
		gr.drawLine(0, h - 1, w, h - 1);
		gr.drawLine(0, 0, 0, h);
		gr.drawLine(w - 1, 0, w - 1, h);
	  
	  try
	  {
	    offsetX = 0;
	    offsetY = 0;

	    if (currentValue >= 100)
	    {
	    	gr.drawImage(BrainJoggingMidlet.backgroundImages[currentValue / 100], 0, 0, Graphics.TOP | Graphics.LEFT);

	    	gr.drawImage(BrainJoggingMidlet.backgroundImages[(currentValue / 10) % 10], digitWidth - digitOffset, 0, Graphics.TOP | Graphics.LEFT);

	    	gr.drawImage(BrainJoggingMidlet.backgroundImages[currentValue % 10], 2 * (digitWidth - digitOffset), 0, Graphics.TOP | Graphics.LEFT);
	    }
	    else if (currentValue >= 10)
	    {
	    	gr.drawImage(BrainJoggingMidlet.backgroundImages[currentValue / 10], digitWidth - digitOffset, 0, Graphics.TOP | Graphics.LEFT);
	    	
	    	gr.drawImage(BrainJoggingMidlet.backgroundImages[currentValue % 10], 2 * (digitWidth - digitOffset), 0, Graphics.TOP | Graphics.LEFT);
	    }
		else if (currentValue >= 0 && range != 0)
		{
	    	gr.drawImage(BrainJoggingMidlet.backgroundImages[currentValue], 2 * (digitWidth - digitOffset), 0, Graphics.TOP | Graphics.LEFT);
		}
	    
	  } catch (Exception e)
	  {
	    System.out.print("Exception in AnimatedCustomItem: ");
	    e.printStackTrace();
	    System.out.println('\n');
	  }
	}

	/**
	 * Only sets the flag; a tick already sleeping still adds one and repaints before the loop
	 * checks it.
	 */
	public void stop()
	{
		stopped = true;
	}
	
	public void handleTraversal(int keyCode)
	{
		super.handleTraversal(keyCode);
		if (toGameAction(keyCode) == Canvas.FIRE)
		{
			activate();
		}
	}

	/**
	 * Range -3 shows 3, 2, 1, 0 over three ticks, about 3 × tickDelay ms, then fires doneCommand;
	 * range 0 makes the thread return at once.
	 */
	private void startAnimation() 
	{
		new Thread(
			new Runnable()
			{
				public void run()
				{
					if (range > 0)
					{
						while (currentValue < range && !stopped)
						{
							try
							{
								// tickDelay is the constructor's third argument, used as
								// milliseconds.
								Thread.sleep(tickDelay);
							} catch (InterruptedException e)
							{
								// An interrupt only shortens one wait; the tick still happens and
								// counting continues.
								e.printStackTrace();
							}
							
							currentValue++;
							totalTicks++;
							requestRepaint();
						}
						
						if (!stopped)
						{
							System.out.println("AnimatedCounterItem send next comand");
							// Called on the counter thread with a null displayable, so listener
							// must be non-null.
							listener.commandAction(doneCommand, null);
						}
					}
					else if (range < 0)
					{
						while (currentValue > 0 && !stopped)
						{
							try
							{
								Thread.sleep(tickDelay);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							
							currentValue--;
							totalTicks++;
							requestRepaint();
						}
						
						if (!stopped)
						{
							System.out.println("AnimatedCounterItem send next comand");
							listener.commandAction(doneCommand, null);
						}
					}					
				}
			}).start();
	}

	public void onShow()
	{
		super.onShow();
	}
	
	public int getItemWidth(int maxWidth)
	{
		// Always three cells wide, so the item keeps its size as digits appear.
		return 3 * digitWidth;
	}
	
	public int getItemHeight(int maxHeight)
	{
		return digitHeight;
	}
}
