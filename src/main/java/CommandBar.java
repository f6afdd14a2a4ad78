import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Soft key bar at the bottom of a screen. A single command is shown directly on the left
// soft key, several commands go to an options menu; a back/cancel command takes the right soft key.
public class CommandBar extends Component {

    // kept ordered by priority (lowest number first)
    private final CommandList commandList;
    /**
     * Entry i of this menu always belongs to entry i of commandList. Every insert and removal
     * updates both at the same index, and key handling fetches the command at the menu's selected
     * index.
     */
    private final CommandMenu commandMenu;
    public boolean menuOpen;
    /**
     * Set only while commandList is empty. As soon as a second command arrives, this one moves
     * into the list and menu.
     */
    private Command soleCommand;   // the only command, shown directly on the left soft key
    private final CommandLabel leftLabel;
    /**
     * Holds the back or cancel command with the smallest priority number seen so far; others of
     * that type go to the menu.
     */
    private Command backCommand;
    private final CommandLabel rightLabel;
    private int menuTop;
    private int topMargin;
    private int menuHeight;
    public boolean softKeyPressed;
    public boolean canScrollDown;
    public boolean canScrollUp;
    public boolean scrollable;
    private Image optionsIcon;
    private boolean showLabels;
    private Image selectIcon;
    private Image cancelIcon;
    private int leftLabelOffset;
    private int rightLabelOffset;


    public CommandBar( ListBase screen, ItemStyle style ) {
        super( style );
        owner = screen;
        // create the command list
        commandList = new CommandList();
        // create the command menu
        commandMenu = new CommandMenu( true, ScreenStyles.defaultStyle );
        // attach hooks
        commandMenu.owner = owner;
        commandMenu.parent = this;
        // create the right command label
        rightLabel = new CommandLabel( null, null, ScreenStyles.rightCommandStyle );
        rightLabel.setAlignment( Graphics.LEFT );
        // create the left command label
        leftLabel = new CommandLabel( null, null, ScreenStyles.leftCommandStyle );
        leftLabel.setAlignment( Graphics.LEFT );
    }


    /**
     * Adds the command to the CommandBar.
     *
     * @param c The command to be added.
     */
    public void addCommand( Command c ) {
        // get the command type and priority
        int commandType = c.getCommandType();
        int priority = c.getPriority();
        // special case handling back command
        if( commandType == Command.BACK || commandType == Command.CANCEL ) {
            if( backCommand == null ) {
                // don't put a back/cancel command on the menu
                backCommand = c;
                rightLabel.setIcon( null );
                rightLabel.setText( c.getLabel() );
                // refresh runs only when layoutValid is set, and the flag is cleared first. Every
                // mutating path below follows the same pattern.
                if( layoutValid ) {
                    layoutValid = false;
                    refresh();
                }

                return;
            } // else, we already have a back, so treat this as a regular command
            else if( backCommand.getPriority() > priority ) {
                // swap in the higher priority back command
                Command tmp = backCommand;
                // A newer back command with a smaller priority number takes the right key, and the
                // one it displaces continues below as a regular menu command. With equal numbers
                // the existing one keeps the key.
                backCommand = c;
                rightLabel.setText( c.getLabel() );
                c = tmp;
                priority = c.getPriority();
            } // else, a higher priority back command exists, so treat this as a regular command
        } // else, this is not a BACK command, so treat it as a regular command

        // A waiting sole command moves into the empty list first, then c is inserted by priority.
        // E.g. adding A (1), then B (2), then C (0) gives A as sole, then [A, B], then [C, A, B].
        if( soleCommand != null ) {
            // there already is a sole command waiting, so push it onto the list
            LabelItem menuEntry = new LabelItem( null, soleCommand.getLabel(), 3 ,ScreenStyles.defaultStyle );
            // stash the current command
            commandList.add( soleCommand );
            // add an entry to the menu
            commandMenu.add( menuEntry );
            // clear the sole command reference
            soleCommand = null;
        } // else, there is no sole command to worry about, so free to lazy add
        else if( commandList.size() == 0 ) {
            // this should be the only command on the button
            soleCommand = c;
            leftLabel.setText( c.getLabel() );
            // re-layout
            if( layoutValid ) {
                layoutValid = false;
                refresh();
            }

            return;
        }

        // create a menu entry from the command
        LabelItem menuEntry = new LabelItem( null, c.getLabel(), 3, ScreenStyles.defaultStyle );
        // search from the start for the right place to insert
        if( commandList.size() != 0 ) {
            // get contents as array
            Command[] commands = (Command[]) commandList.toArray(new Command[commandList.size()]);
            // loop through the commands looking for the index to insert
            int i = 0;
            boolean added = false;

            // Inserting before the first strictly larger number keeps commands of equal priority
            // in the order they were added.
            for( i = 0; i < commands.length; i++ ) {
                if( commands[i].getPriority() > priority ) {
                    // found an element that is lower priority,
                    // insert here, before the current element
                    commandList.insert( i, c );
                    commandMenu.insert( i, menuEntry );
                    added = true;
                    break;
                }
            }

            if( !added ) {
                // append the corresponding items
                commandList.add( c );
                commandMenu.add( menuEntry );
            }
        } else {
            // append the first command
            commandList.add( c );
            commandMenu.add( menuEntry );
        }

        if( layoutValid ) {
            layoutValid = false;
            refresh();
        }
    }

    /**
     * Removes the command from the CommandBar, if the command exists.
     * <p/>
     * @param c The command to remove.
     */
    public void removeCommand( Command c ) {
        // handle sole command case
        if( c == soleCommand ) {
            // The list is always empty while a sole command exists, so nothing else needs
            // adjusting.
            soleCommand = null;
            // re-layout
            if( layoutValid ) {
                layoutValid = false;
                refresh();
            }

            return;
        } else if( c == backCommand ) {                   // handle back case
            backCommand = null;
            // A sole command implies an empty list, so once it is handled there is nothing left to
            // search.
            if( soleCommand != null ) {
                if( soleCommand.getCommandType() == Command.CANCEL || soleCommand.getCommandType() == Command.BACK ) {
                    // can use sole  command as back command
                    backCommand = soleCommand;
                    rightLabel.setText( soleCommand.getLabel() );
                    // clear the sole command
                    soleCommand = null;
                }
                // re-layout
                if( layoutValid ) {
                    layoutValid = false;
                    refresh();
                }

                return;
            } // else, look for a back command in the menu
            Command[] commands = (Command[]) commandList.toArray(new Command[commandList.size()]);
            // loop through the commands looking for the most important back command (lowest priority)
            int priority = 1000;
            int index = -1;

            for( int i = 0; i < commands.length; i++ ) {
                Command curCommand = commands[i];
                int commandType = curCommand.getCommandType();
                // is this a back type command
                if( commandType == Command.CANCEL || commandType == Command.BACK ) {
                    int curPriority = curCommand.getPriority();
                    if( curPriority < priority ) {                            // is this priority higher (lower number)
                        priority = curPriority;
                        index = i;
                    } // else, not a higher priority, so continue
                } // else, not a back/cancel command, so not relevant to this case
            }
            if( index != -1 ) {
                // convert back command
                backCommand = (Command) commandList.removeAt( index );
                rightLabel.setText( backCommand.getLabel() );
                // remove the menu entry for this command
                commandMenu.remove( index );
            }
        }
        // handle regular list case
        // get the command index
        int i = commandList.indexOf( c );
        if( i != -1 ) {
            // remove the command
            commandList.removeAt( i );
            // remove the menu entry for this command
            commandMenu.remove( i );
        }
        // handle single command collapse to label case
        if( commandList.size() == 1 ) {
            // convert this to a sole command
            Command command = (Command) commandList.removeAt( 0 );
            // remove the menu entry for this command
            commandMenu.remove( 0 );
            // set the sole command
            soleCommand = command;
            // When a removal leaves exactly one menu command, it leaves the menu and becomes the
            // sole command on the left key.
            leftLabel.setText( command.getLabel() );
        }

        if( layoutValid ) {
            layoutValid = false;
            refresh();
        }
    }

    /**
     *
     * @param width Total width available
     * @param height Height of this CommandBar
     */
    public void layout( int width, int height ) {
        // are we in the menu view mode?
        if( menuOpen ) {
            // where does the menu start?
            int top = owner.topInset;
            int bottom = owner.height;

            topMargin = top;
            // set the menu size
            commandMenu.setSize( top, bottom );
            // maximum menu height
            menuHeight = 2 * owner.width / 3;
            // get the menu size
            int size = commandMenu.measure( menuHeight, menuHeight );
            // the menu ends at the bottom, but does not start above the top
            menuTop = bottom - size;
            // menuHeight is two thirds of the owner width in integer arithmetic, e.g. 176 gives
            // 117. The menu is anchored to the bottom, and its top is clamped to the top inset
            // when it is taller than the space.
            if( menuTop < top ) {
                menuTop = top;
            }
            // calculate can scroll up and down
            canScrollUp = commandMenu.scrollOffset != 0;
            // Scrolling down is also reported as impossible once the last entry is selected.
            canScrollDown = (commandMenu.scrollOffset + size) > (bottom - top)
                    && commandMenu.selectedIndex != commandList.size() - 1;
            scrollable = canScrollUp || canScrollDown;
            // set the left command label to select
            if( selectIcon != null ) {
                // With an icon, the text is shown only when showLabels is set; without an icon the
                // text is always shown.
                leftLabel.setIcon( selectIcon );
                // check if we are supposed to use labels with the command bar
                if( showLabels ) {
                    leftLabel.setText( "Select" );
                } else {
                    leftLabel.setText( null );
                }
            } else {
                leftLabel.setIcon( null );
                leftLabel.setText( "Select" );
            }
            // set the right command label to cancel
            if( cancelIcon != null ) {
                rightLabel.setIcon( cancelIcon );
                // check if we are supposed to use labels with the command bar
                if( showLabels ) {
                    rightLabel.setText( "Cancel" );
                } else {
                    rightLabel.setText( null );
                }
            } else {
                rightLabel.setText( "Cancel" );
            }
        } else {
            scrollable = false;
            // ensure labels are set up
            if( backCommand != null ) {
                // use a text only label for the back command
                rightLabel.setText( backCommand.getLabel() );
                rightLabel.setIcon( null );
            }
            // check if there are commands to options menu
            if( commandList.size() > 0 ) {
                // set the left command label to options
                if( optionsIcon != null ) {
                    leftLabel.setIcon( optionsIcon );
                    // check if we are supposed to use labels with the command bar
                    if( showLabels ) {
                        leftLabel.setText( "Options" );
                    } else {
                        leftLabel.setText( null );
                    }
                } else {
                    leftLabel.setIcon( null );
                    leftLabel.setText( "Options" );
                }
            }
        }
        // each label gets half the height, or all of it when it is alone
        int avail = height / 2;
        if( !menuOpen && backCommand == null ) {
            // The labels share the height in half unless the menu is closed and there is no back
            // command.
            avail = height;
        }
        // measure left label
        int labelHeight = leftLabel.measure( avail, avail );
        // measure right label
        if( rightLabel.measure( avail, avail ) > labelHeight ) {
            labelHeight = rightLabel.layoutHeight;
        }
        // maxLabelHeight only grows here, so the row keeps the tallest label height it has measured.
        // E.g. 20 against a label of 14 gives an offset of 6, which moves that label down to the
        // shared bottom line.
        if( labelHeight > maxLabelHeight ) {
            maxLabelHeight = labelHeight;
        }
        // calculate offsets to bottom align the labels
        leftLabelOffset   = maxLabelHeight - leftLabel.layoutHeight;
        rightLabelOffset  = maxLabelHeight - rightLabel.layoutHeight;
        // save the height
        this.height = height;
    }

    public void paint( int x, int y, int leftBorder, int rightBorder, Graphics g ) {
        if( menuOpen ) {
            // set the clipping
            g.setClip( 0, topMargin, owner.width, owner.height - topMargin );
            // paint the menu
            commandMenu.draw( 0, menuTop, 0, menuHeight, g );
            g.setClip( 0, 0, owner.width, owner.height );
            // paint the labels
            leftLabel.draw( x, y+ leftLabelOffset, leftBorder, rightBorder, g );
            // rightBorder serves as the right edge, so the right label ends flush against it.
            int labelX = rightBorder - rightLabel.layoutWidth;
            rightLabel.draw( labelX, y+rightLabelOffset, leftBorder, rightBorder, g );
        } else {
            // draw labels
            if( (commandMenu.count() > 0) || soleCommand != null ) {
                // The left key is drawn only when it has something to run: menu entries or a sole
                // command.
                leftLabel.draw( x, y+ leftLabelOffset, leftBorder, rightBorder, g );
            }

            if( backCommand != null ) {
                int labelX = rightBorder - rightLabel.layoutWidth;
                rightLabel.draw( labelX, y+rightLabelOffset, leftBorder, rightBorder, g );
            }
        }
    }

    public String getName() {
        return "menubar";
    }

    public boolean handleKey( int keyCode, int action ) {
        // check if this is a softkey function
        softKeyPressed = false;
        // -6 and -7 are the soft key codes this bar handles. Any key it does not use returns false
        // so the owner can act on it.
        if( keyCode == -6 ) {  // left soft key
            // handle press
            softKeyPressed = true;
            // check if the menu was open
            if( menuOpen ) {
                // get the selected CommandMenu item
                Command command = (Command) commandList.get( commandMenu.selectedIndex );
                // dispatch the command
                owner.dispatchCommand( command );
                // close the menu
                menuOpen = false;
                // set the flag
                layoutValid = false;
                return true;
            } else if( soleCommand != null ) {
                // dispatch the command
                owner.dispatchCommand( soleCommand );
                // succeeded
                return true;
            } else // there are commands in the list, open the menu
            if( commandList.size() > 0 ) {
                menuOpen = true;
                // set the flag
                layoutValid = false;
                // succeeded
                return true;
            } // else, no commands, not supported
        } else if( keyCode == -7 ) {  // right soft key
          softKeyPressed = true;
          // The right key first closes an open menu. The back command runs only when no menu is
          // showing.
          if (menuOpen)
          {
             // close the menu
             menuOpen = false;
             layoutValid = false;
             return true;
          }
            // otherwise the right soft key runs the back/cancel command
            if( backCommand != null ) {
                // dispatch the command
                owner.dispatchCommand( backCommand );

                return true;
            }
        } else {
            // check if the menu is open
            if( menuOpen ) {

                // convert to game action
                if (keyCode != 0) {
                    // A keyCode of 0 keeps the action the caller passed in. Any other code is
                    // mapped through the owner's game action.
                    action = owner.getGameAction(keyCode);
                }

                // FIRE runs the selected entry, the same as the left soft key does while the menu
                // is open.
                if( action == Canvas.FIRE ) {
                    // invoke the command for the selected index
                    int index = commandMenu.selectedIndex;
                    // get the command
                    Command command = (Command) commandList.get( index );
                    // issue a request to handle this command
                    owner.dispatchCommand( command );
                    // set the menu to closed
                    menuOpen = false;
                    // set the flag
                    layoutValid = false;
                    return true;
                } else {
                    // handle key in the menu
                    boolean ok = commandMenu.handleKey( keyCode, action );
                    if( ok ) {
                        layoutValid = false;
                    }
                return ok;
                }
            }
        }
        return false;
    }

    public void setStyle( ItemStyle newStyle ) {
        super.setStyle( newStyle );
    }

    public boolean needsRedraw() {
        // |= is used rather than || so every update() and needsRedraw() call runs even after one
        // returns true, since each may advance its own state.
        boolean redraw = false;
        // check animation
        if( animation != null ) {
            // update the moving animation
            redraw |= animation.update();
        }
        // update menu repaint
        if( menuOpen ) {
            redraw |= commandMenu.needsRedraw();
        }
        // repaint the labels
        if( leftLabel != null ) {
            redraw |= leftLabel.needsRedraw();
        }

        if( rightLabel != null ) {
            redraw |= rightLabel.needsRedraw();
        }

        return redraw;
    }
}
