import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// Item styles of the application and the lookup of a component's style by its own name
// and the names of its owner screen and parent.
// Falls back to the default style if nothing matches.
public final class ScreenStyles {

    /**
     * Face, style and size 0 are the MIDP system face, plain style and medium size. Several styles
     * below share this one instance.
     */
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Always null. It names the "no background painter" argument in the style definitions.
     */
    public static final Background nullPainter = null;

    /**
     * Always null. It names the "no highlighter" argument in the style definitions.
     */
    public static final Highlighter nullHighlighter = null;

    /**
     * Both styleFor methods return this whenever nothing matches, and baseStyle and fallbackStyle
     * point to it. Any change here reaches every unmatched component and screen.
     */
    public static final ItemStyle defaultStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          0,
          0,
          defaultFont,  // font
          nullPainter, // background painter
          nullHighlighter,
          "default",  // name
          null,  // no style keys
          null );  // no style values

    /**
     * In every style here the key and value arrays have the same length, and value i goes with key
     * i, so both must be edited together. The "menubar2" value is the name under which
     * menuBar2Style is registered in styleByName.
     */
    public static final ItemStyle mainBrainScreenStyle = new ItemStyle (
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            3,
            0,
            defaultFont,  // font
            new FrameBackground( 3050446, 16711422 ), // background painter
            null,
            "mainbrainscreen1",  // name
            new short[] { 85, 101, 39, 105, 104, 87, 92 },
            new Object[] {
                new Integer(0),
                "menubar2",
                new ContainerView(),
                "25",
                "0",
                "13035002",
                "16777215"} );

    /**
     * Key 38 holds a font resource path in every style that uses it.
     */
    public static final ItemStyle titleStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          2051,
          0,
          Font.getDefaultFont(),  // font
          new GradientBar( 3050446, 15200767 ), // background painter
          null,
          "title",  // name
          new short[] { 38 },  // style keys
          new Object[] { "/menubar-font.bmf" } );  // style values

    /**
     * The same four image paths under keys 96 to 93 reappear in both info screen styles. Keep them
     * in step when one changes.
     */
    public static final ItemStyle answerItemStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          0,
          0,
          defaultFont,  // font
          null,
          null,
          "answeritemstyle",  // name
          new short[] { 96, 95, 94, 93, 87, 92 },
          new Object[] { "/s_mbar.png", "/s_down.png", "/s_up.png", "/s_bg.png", "3050446", "15136255" } );  // style keys/values

    public static final ItemStyle mainMenuUnderlineStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, -1, 1, 1,
          3,
          0,
          Font.getDefaultFont(),  // font
          null, 
          new UnderlineHighlighter( 255, 1 ),  // underline highlighter
          "mainmenuunderlinecmd",  // name
          new short[] {
                38 },  // style keys
          new Object[] {
                "/menufont-normal.bmf" } );  // style values

    /**
     * The menubar, menubar1, menubar2 and menubar3 styles differ only in their name.
     */
    public static final ItemStyle menuBarStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          0,
          0,
          defaultFont,  // font
          new MenuBarBackground( 15200767, 3050446 ),
          null,
          "menubar",  // name
          null,  // style keys
          null );  // style values
    
    /**
     * CommandBar gives this style to its left soft key label. It differs from rightCommandStyle
     * only in the first of the six middle numbers and in the name.
     */
    public static final ItemStyle leftCommandStyle = new ItemStyle(
          0, 0, 0, 0,
          5, 1, 1, 1, 1, 1,
          0,
          0,
          Font.getDefaultFont(),  // font
          null,
          null,
          "leftcommand",  // name
          new short[] { 38 },  // style keys
          new Object[] { "/menubar-font.bmf" } );  // style values 
    
    public static final ItemStyle popupScreenStyle = new ItemStyle (
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            0,
            0,
            defaultFont,  // font
            new FrameBackground( 3050446, 16711422 ), // background painter
            null,
            "popupscreen",  // name
            new short[] { 85, 39, 105, 104 },
            new Object[] {new Integer(0), new ContainerView(), "25","1"} );
    
    public static final ItemStyle menuBar2Style = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          0,
          0,
          defaultFont,  // font
          new MenuBarBackground( 15200767, 3050446 ),
          null,
          "menubar2",  // name
          null,  // style keys
          null ); 

    public static final ItemStyle languageStartScreenStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          0,
          0,
          defaultFont,  // font
          null,  // background painter
          null,
          "languagestartscreen",  // name
          new short[] { 85, 39, 105, 104 },  // style keys
          new Object[] { new Integer(0), new ContainerView(), "25", "2" } );
    
    public static final ItemStyle menuBar3Style = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          0,
          0,
          defaultFont,  // font
          new MenuBarBackground( 15200767, 3050446 ),
          null,
          "menubar3",  // name
          null,  // style keys
          null ); 

    public static final ItemStyle startScreenStyle = new ItemStyle(
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            0,
            0,
            defaultFont,  // font
            new GradientPanel(15200767, 3050446),  // background painter
            null,
            "startscreen",  // name
            new short[] { 39, 105, 104 },
            new Object[] {new ContainerView(), "25","6"} );

    /**
     * This differs from infoScreenStyle only in the value for key 92 and in the name.
     */
    public static final ItemStyle infoLanguageScreenStyle = new ItemStyle (
            5, 3, 18, 18,
            1, 1, 1, 1, 2, 1,
            51,
            0,
            defaultFont,  // font
            null, // background painter
            null,
            "infolanguagescreen",  // name
            new short[] { 87, 92, 97, 98, 90, 91, 88, 96, 95, 94, 93 },
            new Object[] { "3050446", "3050446", "14705", new Integer(1),
                  "menufont-normal", "menubar-font", "menubar-font", "/s_mbar.png", "/s_down.png", "/s_up.png", "/s_bg.png" } );

    public static final ItemStyle mainMenuCommandStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          2051,
          0,
          Font.getDefaultFont(),  // font
          null,  // background painter
          null,
          "mainmenucommand",  // name
          new short[] { 38 },  // style keys
          new Object[] { "/menufont-normal.bmf" } );  // style values

    public static final ItemStyle startScreenLanguageStyle = new ItemStyle(
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            0,
            0,
            defaultFont,  // font
            null,  // background painter
            null,
            "startscreenlanguage",  // name
            new short[] { 39, 105, 104 },
            new Object[] {new ContainerView(), "25","7"} );
    
    /**
     * CommandBar gives this style to its right soft key label.
     */
    public static final ItemStyle rightCommandStyle = new ItemStyle(
          0, 0, 0, 0,
          2, 1, 1, 1, 1, 1,
          0,
          0,
          Font.getDefaultFont(),  // font
          null,  // background painter
          null,
          "rightcommand",  // name
          new short[] { 38 },  // style keys
          new Object[] { "/menubar-font.bmf" } );  // style values 

    public static final ItemStyle infoScreenStyle = new ItemStyle (
            5, 3, 18, 18,
            1, 1, 1, 1, 2, 1,
            51,
            0,
            defaultFont,  // font
            null, // background painter
            null,
            "infoscreen",  // name
            new short[] { 87, 92, 97, 98, 90, 91, 88, 96, 95, 94, 93 },
            new Object[] { "3050446", "15136255", "14705", new Integer(1),
                  "menufont-normal", "menubar-font", "menubar-font", "/s_mbar.png", "/s_down.png", "/s_up.png", "/s_bg.png" } );

    public static final ItemStyle menuBar1Style = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          0,
          0,
          defaultFont,  // font
          new MenuBarBackground( 15200767, 3050446 ),
          null,
          "menubar1",  // name
          null,  // style keys
          null );
    
    public static final ItemStyle categoriesMenuCommandStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          2051,
          0,
          Font.getDefaultFont(),  // font
          null,  // background painter
          null,
          "categoriesmenucommand",  // name
          new short[] { 38 },  // style keys
          new Object[] {"/menufont-normal.bmf" } );  // style values 

    public static final ItemStyle startScreenLanguagePressKeyStyle = new ItemStyle(
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            0,
            0,
            defaultFont,  // font
            new GradientPanel(15200767, 3050446),  // background painter
            null,
            "startscreenlanguagepresskey",  // name
            new short[] { 39, 105, 104 },
            new Object[] {new ContainerView(), "25","4"} );
    
    public static final ItemStyle inputQuizStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          0,
          0,
          Font.getDefaultFont(),  // font
          null,  // background painter
          null,
          "inputquizstyle",  // name
          new short[] { 38 },  // style keys
          new Object[] { "/answer-font.bmf" } );  // style values 
    
    public static final ItemStyle labelStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          528,
          0,
          Font.getDefaultFont(),  // font
          null,  // background painter
          null,
          "labelstyle",  // name
          new short[] { 38 },  // style keys
          new Object[] { "/menubar-font.bmf" } );  // style values 
    
    public static final ItemStyle mainMenuFocusedStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          2051,
          0,
          Font.getDefaultFont(),  // font
          new FocusBackground( 3050446, 15200767 ),  // focus background
          null,
          "mainmenufocused",  // name
          new short[] { 
                38 },  // style keys
          new Object[] {
                "/menufont-normal.bmf" } );  // style values

    /**
     * labelStyle is stored here as a value, so it must stay declared above this field. Static
     * fields initialize in textual order, and a field declared later would still be null at this
     * point.
     */
    public static final ItemStyle inputStyle = new ItemStyle(
          0, 0, 0, 0,
          1, 1, 1, 1, 1, 1,
          2048,
          0,
          Font.getDefaultFont(),  // font
          new InputFieldBackground( 3050446, 10, 10 ),  // background painter
          null,
          "inputstyle",  // name
          new short[] { 58, 59, 3, 38 },  // style keys
          new Object[] { new Integer(90), new Integer(90), labelStyle, "/menufont-normal.bmf" } );  // style values

    /**
     * The same ordering rule applies: mainMenuFocusedStyle must be declared above every style that
     * holds it as a value.
     */
    public static final ItemStyle categoriesMenuScreenStyle = new ItemStyle (
            8, 8, 41, 2,
            1, 1, 1, 1, -1, -2,
            1,
            0,
            defaultFont,  // font
            null, // background painter
            null,
            "categoriesmenuscreen",  // name
            new short[] { 1, 85 },
            new Object[] { mainMenuFocusedStyle, new Integer(0) } );
    
    /**
     * inputQuizStyle must stay declared above this field for the same initialization-order reason.
     */
    public static final ItemStyle mainBrainScreen2Style = new ItemStyle (
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            3, 
            0,
            defaultFont,  // font
            new FrameBackground( 3050446, 16711422 ), // background painter
            null,
            "mainbrainscreen2",  // name
            new short[] { 85, 1, 101, 39, 105, 104, 87, 92 },
            new Object[] {
                new Integer(0),
                inputQuizStyle,
                "menubar2",
                new ContainerView(),
                "25",
                "0",
                "13035002",
                "16777215"} );
    
    public static final ItemStyle mainMenuScreenStyle = new ItemStyle (
            8, 8, 41, 2,
            1, 1, 1, 1, 0, 0,
            3,
            0,
            defaultFont,  // font
            null, // background painter
            null,
            "mainmenuscreen",  // name
            new short[] { 85, 1 },
            new Object[] {new Integer(0), mainMenuFocusedStyle} );
    
    public static final ItemStyle highScoreChallengeScreenStyle = new ItemStyle(
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            3,
            0,
            defaultFont,  // font
            null,
            null,
            "highscorechallengescreen",  // name
            new short[] { 39, 107, 106, 85, 1 },  // style keys
            new Object[] { new ResultContainerView(), "25", "2", new Integer(0), mainMenuFocusedStyle } );

    public static final ItemStyle resultScreenStyle = new ItemStyle (
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            3,
            0,
            defaultFont,  // font
            null, // background painter
            null,
            "resultscreen",  // name
            new short[] { 85, 1, 39, 107, 106 },
            new Object[] {new Integer(0), mainMenuFocusedStyle, new ResultContainerView(), "25","0"} );

    /**
     * inputStyle must stay declared above, since it is stored here as a value. "menubar1" is the
     * name of menuBar1Style in styleByName.
     */
    public static final ItemStyle inputUserScreen2Style = new ItemStyle (
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            3,
            0,
            defaultFont,  // font
            null, // background painter
            null,
            "inputuserscreen2",  // name
            new short[] { 103, 102, 85, 1, 101, 39 },
            new Object[] {"25","1",new Integer(0), inputStyle, "menubar1", new ContainerView()} );
    
    public static final ItemStyle highScoreMentalAgeResultScreenStyle = new ItemStyle (
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            3,
            0,
            defaultFont,  // font
            null, // background painter
            null,
            "highscorementalageresultscreen",  // name
            new short[] { 39, 107, 106, 85, 1 },
            new Object[] {new ResultContainerView(), "25","2",new Integer(0), mainMenuFocusedStyle } );
    
    public static final ItemStyle highScoreTrainingScreenStyle = new ItemStyle(
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            3,
            0,
            defaultFont,  // font
            null,
            null,
            "highscoretrainingscreen",  // name
            new short[] {
                  39, 107, 106, 85, 1 },  // style keys
            new Object[] {
                  new ResultContainerView(), "25", "3",
                  new Integer(0), mainMenuFocusedStyle } );
    
    public static final ItemStyle secondMenuScreenStyle = new ItemStyle (
            8, 8, 41, 2,
            1, 1, 1, 1, -1, -2,
            3,
            0,
            defaultFont,  // font
            null, // background painter
            null,
            "secondmenuscreen",  // name
            new short[] { 85, 1 },
            new Object[] {new Integer(0), mainMenuFocusedStyle} );
    
    public static final ItemStyle inputUserScreen1Style = new ItemStyle (
            0, 0, 0, 0,
            1, 1, 1, 1, 1, 1,
            3,
            0,
            defaultFont,  // font
            null, // background painter
            null,
            "inputuserscreen1",  // name
            new short[] { 85, 1, 101, 39, 103, 102 },
            new Object[] {new Integer(0), inputStyle, "menubar1", new ContainerView(), "25", "0"} );

    /**
     * This is the same object as defaultStyle, not a copy.
     */
    public static final ItemStyle baseStyle = defaultStyle;
    
    // image cache
    public static Hashtable imageCache;

    /**
     * An image already in the cache is returned whatever the cache flag says. Only loads with
     * cache set to true store their result, and the table stays null until the first such load. If
     * BrainJoggingMidlet.loadImage throws, nothing is stored.
     */
    public static Image loadImage( String name, Object theme, boolean cache ) throws IOException {
        Image image = null;
        if( imageCache != null ) {
            image = (Image) imageCache.get( name );
            if( image != null ) {
                return image;
            }
        }
        image = BrainJoggingMidlet.loadImage( name );
        // if caching, save the image
        if( cache ) {
            // lazily create the imageCache hashtable
            if( imageCache == null ) {
                imageCache = new Hashtable();
            }
            imageCache.put( name, image );
        }
        return image;
    }
    
    /** 
     * Styles by name; resolved lookup keys are added as well, so a repeated lookup
     * for the same component is a single get.
     */
    public static final Hashtable styleByName = new Hashtable( 34 );

    /**
     * Assigned in the static block below, as are both Command fields.
     */
    public static final ItemStyle fallbackStyle;
    public static ListBase currentScreen;
    public static Display display;
    public static ScreenController controller;
    public static final Command okCommand;
    public static final Command cancelCommand;

    static {
        // This block runs after every style field above, because static initializers execute in
        // textual order, so every value put here is already built. The menubar1 to menubar3 names
        // are the strings some screen styles hold under key 101.
        styleByName.put( "0", labelStyle );
        styleByName.put( "1", mainMenuFocusedStyle );
        styleByName.put( "2", inputQuizStyle );
        styleByName.put( "3", inputStyle );
        styleByName.put( "menubar2", menuBar2Style );
        styleByName.put( "menubar3", menuBar3Style );
        styleByName.put( "menubar1", menuBar1Style );
        fallbackStyle = defaultStyle;
        // In MIDP a lower priority number means more important, so OK ranks ahead of Cancel.
        okCommand = new Command( "OK", Command.OK, 2 );
        cancelCommand = new Command( "Cancel", Command.CANCEL, 3 );
    }

    /**
     * Returns the style for the component.
     * @param component The component to return the style for
     * @return The style for the component's owner/parent/name, or the default style
     */
    public static ItemStyle styleFor( Component component ) {
        // without an owner screen there is nothing to look up
        if( component.owner == null ) {
            return defaultStyle;
        }
        // retrieve the name of the component
        String name = component.name;
        // retrieve the owner name
        String ownerName = component.owner.name;
        
        ItemStyle style = null;
        // build initial key
        String parentKey = null;
        // Keys are built from the owner name, and StringBuffer writes a null owner name as "null".
        // With owner "menu", page "p" and name "x", the order tried is "menu>p>x", "menu x",
        // "menu*x", "p>x", "p x", then "x", then the default style. Without a parent the order is
        // "menu>x", "menu x", "x".
        StringBuffer keyBuf = new StringBuffer();
        keyBuf.append( ownerName );
        // handle the no parent case
        if( component.parent == null ) {
            keyBuf.append( '>' );
            keyBuf.append( name );
            // The full key is cached at the end with whatever style was found, the default
            // included. After that, entries added under a less specific key no longer reach this
            // component.
            parentKey = keyBuf.toString();
            // look up the parent key
            style = (ItemStyle) styleByName.get( parentKey );
            // check if style found
            if( style != null ) {
                return style;
            }
            // try looking for a child property
            style = (ItemStyle) styleByName.get( ownerName + " " + name );
        } else if( component.parent.parent == null ) {
            // handle the simple parent case
            Component page = component.parent;
            // get the name for the parent
            String pageName = page.name;
            // if the page name is missing, use its type name
            if( pageName == null ) {
                // This uses the component's getName(), e.g. "menubar" for a CommandBar.
                pageName = page.getName();
            }
            keyBuf.append( '>' );
            keyBuf.append( pageName );
            keyBuf.append( '>' );
            keyBuf.append( name );
            parentKey = keyBuf.toString();
            // try a full name-based lookup
            style = (ItemStyle) styleByName.get( parentKey );
            // check if style found
            if( style != null ) {
                return style;
            }
            // no style found, so try the less specific keys in turn
            String key = ownerName + " " + name;
            style = (ItemStyle) styleByName.get( key );
            if( style == null ) {
                key = ownerName + "*" + name;
                style = (ItemStyle) styleByName.get( key );
                if( style == null ) {
                    key = pageName + ">" + name;
                    style = (ItemStyle) styleByName.get( key );
                    if( style == null ) {
                        key = pageName + " " + name;
                        style = (ItemStyle) styleByName.get( key );
                    }
                }
            }
        } else {
            // deeper nesting is not resolved by key
            parentKey = null;
        }
        // if no style so far, try just the name, no relationship
        if( style == null ) {
            // Components nested two or more levels deep also end up here, and they never get a
            // cached key. Hashtable.get rejects a null key, so name must be set by this point.
            style = (ItemStyle) styleByName.get( name );
            if( style == null ) {
                // no style found, fall back on default
                style = defaultStyle;
            }
        }
        // if there was a valid parent key
        if( parentKey != null && style != null ) {
            // save it to speed up future lookups
            styleByName.put( parentKey, style );
        }
        // Entries added to styleByName are never removed, so the table grows by one entry per
        // distinct full key.
        return style;
    }


    /**
     * Screens are matched only by their exact name, with no composite or cached keys. An unknown
     * name gives the default style.
     */
    public static ItemStyle styleFor(ListBase screen) {
        ItemStyle style = ((ItemStyle) (styleByName.get( screen.name )));
        if( style == null ) {
            return defaultStyle;
        }
        return style;
    }
}
