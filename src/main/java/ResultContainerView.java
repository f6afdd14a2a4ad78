/*
 * Draws a results screen from the values of the menu's LabelItem entries, either as animated
 * percentage bars or as plain text. load reads the display mode from the style and resets the
 * animation; init then measures the items, finds the highest score and loads the rectangle and bar
 * images; paint draws the layout the mode selects. Each nextStep call advances the shared step
 * counter, which both the rising percentage and the number of bar tiles follow until totalSteps is
 * reached. Positions are written for a 640 by 640 layout and scaled to the clip size.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultContainerView extends ContainerView {
	private int maxLevel = 10;
	private boolean initialized; 
	private boolean animating; 
	private int[] barOffsets;
	private int mode;

	public BitmapFont font = BitmapFont.forPath("/menufont-normal.bmf");
	public BitmapFont labelFont = BitmapFont.forPath("/menufont-normal.bmf");
	public BitmapText textItem = null;
	public Image rectangleImage;
	public Image barImage;
	/**
	 * Highest item value found by init; the animated percentage climbs towards it and initBars
	 * sizes totalSteps from it.
	 */
	private int maxScore = 0;
	private int totalSteps = 0;

	/**
	 * Animation frame counter, set to 1 by load and advanced only by nextStep.
	 */
	private int step = 1;

	/**
	 * Top-left position of the heading drawn in modes 1, 2 and 3.
	 */
	private int labelY = 23;
	private int labelX = 0;

	//---------------------------------------------
	/**
	 * Initialize view (load images and menu items).
	 */
	//---------------------------------------------
	public void init (CommandMenu menu, int w, int h) {
		try {
			// Initialize menu
			Component[] items = menu.getItems();
			int maxWidth = 0;
			int totalHeight = 0;
			int height = 0;
			boolean spaceSet = false;
			for (int i = 0; i < items.length; i++) {
				Component item = items[i];
				int width = item.measureWidth(w, h);
				height = item.measure(w, h);
				item.setState(0);
				if(item.spacing != 0) spaceSet = true;

				// A pending selection goes to the first item with spacing, and that item is
				// measured again in its selected state.
				if (this.selectPending && item.spacing != 0) {
					this.selectItem (i, item);
					this.selectPending = false;
					height = item.measure(w, h);
					width = item.measureWidth(w, h);
				}
				if (width > maxWidth) {
					maxWidth = width;
				}
				if (item.spacing != 0) {
					totalHeight += height + itemGap;
				}
				// Only the first items.length + 1 - resultType items count as scores, so with five
				// items and resultType 3 only items 0 to 2 are compared. Their values must parse
				// as integers, otherwise the exception ends init in the catch below. Mode 2 draws
				// no bars and skips this.
				if((this.mode != 2) && (i < (items.length + 1) - BrainJoggingMidlet.resultType) && (this.maxScore < Integer.parseInt(((LabelItem)items[i]).getValue()))){
					this.maxScore = Integer.parseInt(((LabelItem)items[i]).getValue());
				}
			}

			// Items with spacing get 3 pixels of padding; if none has spacing the padding is 0.
			if(!spaceSet){
				this.padding = 0;
			}else{
				this.padding = 3;
			}
			this.contentHeight = 0;
			this.contentWidth = maxWidth;
			try {
				this.rectangleImage = BrainJoggingMidlet.loadImage("/rectangle.png");
				this.barImage = BrainJoggingMidlet.loadImage("/bars.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Bars are set up once per load, since load clears initialized; initBars needs
			// maxScore and both images, so it has to come after them.
			if((mode != 2) && !initialized){
				barOffsets = new int[items.length];
				this.initBars(items, barOffsets);
			}

		}
		catch (Exception ex) {
			System.out.println ("ResultContainerView unable to init (" + this.getClass().getName() + "):" + ex);
		}
	}


	//---------------------------------------------
	/**
	 * Paint view.
	 */
	//---------------------------------------------
	public void paint (int x, int y, int w, int h, Graphics g) {

		try {
			Component[] items = this.menu.getItems();
			if(mode == 0){
				int columnX = 0;

				for(int i=0 ; i<(items.length+1 - BrainJoggingMidlet.resultType) ; i++){
					// Rows sit 100 units apart on the 640-unit scale; with a 320 pixel tall clip,
					// row 1's title lands at (150 + 100) * 320 / 640 = 125 pixels plus the font
					// height.
					int currentY = font.layoutText("X").getHeight() + (150 + i*100)*g.getClipHeight()/640;
					int barY = font.layoutText("X").getHeight() + (200 + i*100)*g.getClipHeight()/640;
					int scoreY = font.layoutText("X").getHeight()/2 + this.rectangleImage.getHeight()/2 + (200 + i*100)*g.getClipHeight()/640;
					columnX = 250*g.getClipWidth()/640;
					int scoreX = 520*g.getClipWidth()/640;

					String topic = "";

					// With resultType 3 each row is titled with a different category in a fixed
					// order; otherwise every row shows the selected category. A category outside 0
					// to 3 leaves the title empty.
					if(BrainJoggingMidlet.resultType == 3){
						switch(i){
						case 0: topic = Translations.text(34);
						break;
						case 1: topic = Translations.text(18);
						break;
						case 2: topic = Translations.text(103);
						break;
						case 3: topic = Translations.text(78);
						break;
						}
					}else{
						switch (BrainJoggingMidlet.selectedCategory) {
						case 0: 
							topic = Translations.text(34);
							break;	
						case 1: 
							topic = Translations.text(18);
							break;	
						case 2:
							topic = Translations.text(103);
							break;	
						case 3: 
							topic = Translations.text(78);
							break;
						}
					}


					this.drawText(topic, font, columnX, currentY, g.getClipWidth(), g);
					g.drawImage(this.rectangleImage, columnX, barY, Graphics.LEFT|Graphics.TOP);
					//animation
					if(step != this.totalSteps && (step*this.maxScore)/totalSteps< Integer.parseInt(((LabelItem)items[i]).getValue())){
						drawText(""+(step*this.maxScore)/totalSteps + "%", font, scoreX, scoreY, g.getClipWidth(), g);
					} else {
						drawText(((LabelItem)items[i]).getValue() + "%", font, scoreX, scoreY, g.getClipWidth(), g);
					}
					int barCount;
					// A full bar has value * rectangle width / (100 * tile width) tiles, and while
					// animating only step of them are drawn; a value of 50 on a 200 pixel
					// rectangle with 10 pixel tiles gives 10 tiles.
					if(step<Integer.parseInt(((LabelItem)items[i]).getValue())*this.rectangleImage.getWidth()/(100*this.barImage.getWidth())){
						barCount = step;
					}else{
						barCount = Integer.parseInt(((LabelItem)items[i]).getValue())*this.rectangleImage.getWidth()/(100*this.barImage.getWidth());
					}

					for(int j=0 ; j<barCount; j++){
						// Tiles start one percent right of the rectangle's left edge and are laid
						// side by side.
						g.drawImage(this.barImage, columnX*101/100+j*this.barImage.getWidth(), barY, Graphics.LEFT|Graphics.TOP);
					}
				}
				if (BrainJoggingMidlet.resultType == 3) {
					// With resultType 3 the second-to-last item appears under a separator line as
					// a text label rather than as a bar.
					g.drawLine(g.getClipWidth()/9, -2+font.layoutText("X").getHeight() + g.getClipHeight()*550/640, g.getClipWidth()*8/9, -2+font.layoutText("X").getHeight() + g.getClipHeight()*550/640);
					drawText(((LabelItem)items[items.length-2]).getValue(), this.labelFont, columnX + g.getClipWidth()*10/640, font.layoutText("X").getHeight() + g.getClipHeight()* 550/640, g.getClipWidth() - columnX - g.getClipWidth()*10/640, g);
				}
				// The last item is painted by itself, not as a bar row.
				items[items.length-1].paint(0, 10, 0, 0, g);

			}else if((mode == 1) || (mode == 3)){
				int columnX;
				for(int i=0 ; i<items.length ; i++){
					// In modes 1 and 3 every item except the last is a bar row; the last is drawn
					// as the total under a separator line.
					if(i<items.length - 1){
					int yPos = font.layoutText("X").getHeight() + (250 + 50*i)*g.getClipHeight()/640;
					int scoreY = font.layoutText("X").getHeight()/2 + this.rectangleImage.getHeight()/2 + (250 + i*50)*g.getClipHeight()/640;
					columnX = 200*g.getClipWidth()/640;
					int scoreX = 520*g.getClipWidth()/640;

					/* draw bar rectangle */
					g.drawImage(this.rectangleImage, columnX, yPos, Graphics.LEFT|Graphics.TOP);
					//animation
					if(step != this.totalSteps && (step*this.maxScore)/totalSteps< Integer.parseInt(((LabelItem)items[i]).getValue())){
						drawText(""+(step*this.maxScore)/totalSteps + "%", font, scoreX, scoreY, g.getClipWidth(), g);
					} else {
						drawText(((LabelItem)items[i]).getValue() + "%", font, scoreX, scoreY, g.getClipWidth(), g);
					}

					/* draw progress bar */
					int barCount;
					if(step<Integer.parseInt(((LabelItem)items[i]).getValue())*this.rectangleImage.getWidth()/(100*this.barImage.getWidth())){
						barCount = step;
					}else{
						barCount = Integer.parseInt(((LabelItem)items[i]).getValue())*this.rectangleImage.getWidth()/(100*this.barImage.getWidth());
					}
					for(int j=0 ; j<barCount; j++){
						g.drawImage(this.barImage, columnX*101/100+j*this.barImage.getWidth(), yPos, Graphics.LEFT|Graphics.TOP);
					}}else{
						// The total is placed one row below its index, leaving a gap after the
						// bars.
						int totalY = font.layoutText("X").getHeight()/2 + this.rectangleImage.getHeight()/2 + (250 + (1+i)*50)*g.getClipHeight()/640;
						columnX = 190*g.getClipWidth()/640;
						g.drawLine(g.getClipWidth()/9, -2+totalY, g.getClipWidth()*8/9, -2+totalY);
						drawText(""+ Translations.text(62)+": " + ((LabelItem)items[i]).getValue() + "%", labelFont, columnX, totalY, g.getClipWidth(), g);
					}
				}


				/* draw result information */
				String category = null;
				String lvl = null;
				switch (BrainJoggingMidlet.selectedCategory) {
				case 0: 
					category = Translations.text(34);
					break;	
				case 1: 
					category = Translations.text(18);
					break;	
				case 2:
					category = Translations.text(103);
					break;	
				case 3: 
					category = Translations.text(78);
					break;
				} 

				// Levels other than 0 and 1 leave lvl null, which string concatenation prints as
				// "null".
				switch (BrainJoggingMidlet.selectedLevel) {
				case 0:
					lvl = Translations.text(70);
					break;
				case 1:
					lvl = Translations.text(47);
					break;
				}

				// Modes 3 and 1 differ only in the heading's leading text.
				if(mode == 3){																
					drawText(Translations.text(77)+" "+lvl+"/"+category, this.labelFont, labelX, labelY, g.getClipWidth(), g);
				} else if (mode == 1){
					drawText(Translations.text(69)+" "+lvl+"/"+category, this.labelFont, labelX, labelY, g.getClipWidth(), g);							
				}
			}else if(mode == 2){
				System.out.println("0");
				int columnX;
				// Mode 2 lists the values as plain text with no animation; only resultType 1 and 3
				// draw anything, each with its own columns and heading.
				if (BrainJoggingMidlet.resultType == 1) {
					for(int i=0; i < items.length; i++){
						if(i<items.length -1){
							int yPos = font.layoutText("X").getHeight()/2 + this.rectangleImage.getHeight()/2 + (250 + 50*i)*g.getClipHeight()/640;
							columnX = 100*g.getClipWidth()/640;
							drawText(((LabelItem)items[i]).getValue(), font, columnX, yPos, g.getClipWidth(), g);
						}else{
							// The last item is the total, drawn one row below its index under a
							// separator line.
							int yPos = font.layoutText("X").getHeight()/2 + this.rectangleImage.getHeight()/2 + (250 + 50*(1+i))*g.getClipHeight()/640;
							columnX = 160*g.getClipWidth()/640;
							g.drawLine(g.getClipWidth()/9, -2+yPos, g.getClipWidth()*8/9, -2+yPos);
							drawText(""+ Translations.text(62)+": " + ((LabelItem)items[i]).getValue(), labelFont, columnX, yPos, g.getClipWidth(), g);
						}
					}
					drawText(""+ Translations.text(77)+ " "+Translations.text(9)+":", labelFont, labelX, labelY, g.getClipWidth(), g);
				}else if(BrainJoggingMidlet.resultType == 3){
					for(int i=0; i < items.length; i++){
						if(i<items.length -1){
							int yPos = font.layoutText("X").getHeight()/2 + this.rectangleImage.getHeight()/2 + (250 + 50*i)*g.getClipHeight()/640;
							columnX = 275*g.getClipWidth()/640;
							drawText(((LabelItem)items[i]).getValue(), font, columnX, yPos, g.getClipWidth(), g);
						}else{
							int yPos = font.layoutText("X").getHeight()/2 + this.rectangleImage.getHeight()/2 + (250 + 50*(1+i))*g.getClipHeight()/640;
							columnX = 190*g.getClipWidth()/640;
							g.drawLine(g.getClipWidth()/9, -2+yPos, g.getClipWidth()*8/9, -2+yPos);
							drawText(""+ Translations.text(62)+": " + ((LabelItem)items[i]).getValue(), labelFont, columnX, yPos, g.getClipWidth(), g);
						}
					}
					drawText(""+ Translations.text(77)+ " "+Translations.text(49)+":", labelFont, labelX, labelY, g.getClipWidth(), g);
				}

			}
		}
		catch (Exception ex) {
			System.out.println ("ResultContainerView unable to paint screen (" + this.getClass().getName() + "):" + ex);
		}
	}


	//---------------------------------------------
	/**
	 * Get item at specified location.
	 */
	//---------------------------------------------
	public Component itemAt (int x, int y) {
		// Always returns null, so no location on this view maps to an item.
		return null;
	}

	//----------------------------------------------------------------------------------------------------------
	/** 
	 * prints text at specified coordinates
	 * @param text text to be printed
	 * @param font font used for the text
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param maxWidth available width
	 * @param g the target to be painted into
	 */
	//----------------------------------------------------------------------------------------------------------
	private void drawText(String text, BitmapFont font, int x, int y, int maxWidth, Graphics g) {
		// textItem is replaced on every call, so after painting it holds the last text drawn.
		this.textItem = null;
		this.textItem = font.layoutText(text); 

		this.textItem.layout(100, maxWidth, 0, Graphics.LEFT);
		this.textItem.draw(x, y, g);
	}

	public void load(ItemStyle style) {
		super.load(style);
		// Each showing of the style starts its own bar animation.
		initialized = false;
		maxScore = 0;
		step = 1;
		// Both properties must hold integers or parseInt throws out of load; mode selects the
		// layout used by paint and whether init and nextStep animate at all.
		this.mode = Integer.parseInt(style.getProperty(106));
		this.maxLevel = Integer.parseInt(style.getProperty(107));
	}

	private void initBars(final Component[] items, final int[] barOffsets){
		// totalSteps is the tile count of the highest score plus one, so the animation lasts until
		// the longest bar is full; maxScore 80, a 200 pixel rectangle and 10 pixel tiles give 16 +
		// 1 = 17 steps.
		this.totalSteps = this.maxScore*this.rectangleImage.getWidth()/(100*this.barImage.getWidth()) + 1;
		int sgn = 1;
		// Offsets alternate between plus and minus half the background height, starting positive.
		for (int i = 0; i < barOffsets.length; i++) {
			barOffsets[i] = sgn*(this.getBackground().getHeight()/2);
			sgn *= -1;
		}
		animating = true;
		initialized = true;
	}

	/**
	 * Returns true while the animation should move on, advancing step on each such call. The call
	 * that pushes step past totalSteps still returns true but stops the animation, so later calls
	 * return false, as does every call in mode 2.
	 */
	public boolean nextStep(){
		if(animating && mode != 2){
			step++;
			animating = step<=totalSteps;
			return true;
		} 
		return false;
	}
}
