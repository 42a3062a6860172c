import java.awt.Color;
import java.util.Vector;

/**
 *  buffer.java - contains all the data and methods necessary to draw the 3270
 *		display
 *  Items in each data type:
 *	boolean:  buffDebug - should buffer debug information be logged; static
 *	boolean:  debugEnter - should buffer trace the entry to its methods
 *	char[]:  buffText - actual text of the buffer
 *	char[]:  buffText2 - second character of attribute byte
 *	Color:  colorArray - array of colors
 *	f3270:  currField - field object most recently created or looked up
 *	int:  buffMod - size of buffer in characters
 *	int:  nchars - number of characters per line
 *	int:  nlines - number of lines in buffer
 *	int:  vectorIndex - index of the most recently used member of the
 *		vector
 *	screen: screen - what the buffer gets mapped onto
 *	short:  shortPlaceHolder - filler for parameter requiring a short value
 *	f3270:  followingField - the field following the one being worked on
 *	f3270:  thatField - stores a field
 *	f3270:  foundField - the field most recently looked up in the
 *		vector of all f3270 objects in the screen at the moment
 */
public
class	buffer	extends Vector
{
    final static String copyright = 
        "Copyright Example Corporation 1996. All rights reserved.\n"
        + "U.S. Government Users Restricted Rights - Use, duplication\n"
        + "or disclosure restricted by GSA ADP Schedule Contract with\n"
        + "Example Corp.\n\n";

    /**
     *  buffer: passed the precise dimensions of the emulated terminal.
     *  Makes all of the 3270s arrays
     *  @param nchars int number of columns
     *  @param nlines int number of rows
     *  @param newscreen screen a screen for mapping the screen on
     */
    public buffer(int nchars, int nlines, screen newscreen)
    {
        // The initial capacity is three fields per row, and the vector grows by 10 elements at a
        // time.
        super(3*nlines,10);
        if (buffDebug)
            he3270ap.debug_log.info("Buffer:  Constructor entered",
    								debug.BUFFER, "");

        this.nchars = nchars;
        this.nlines = nlines;
        buffMod = this.nchars * this.nlines;
        screen = newscreen;
        currField = null;
	/**
         ...Create buffer arrays
         */
        buffText = new char[buffMod];
        buffText2 = new char[buffMod];
        // Both arrays start all zero, so empty positions hold the null character.
        initBuffText();
        /**...Color 1 becomes a light blue instead of black*/
        colorArray[1] = new Color(31, 165, 255);
    }

    /**
     * Empties the buffer and clears the screen
     */
    public void clear()
    {
        if (debugEnter)
            System.out.println("buffer:  clear entered");
        if (buffDebug)
            he3270ap.debug_log.info("Buffer:  clear entered",
    								debug.BUFFER, "");
        super.removeAllElements();
        initBuffText();
				/**clear field marker*/
        currField = null;
        screen.clearScreen();
    }

    /**
     * 3270 Delete Character command is received
     */
    boolean deleteChar(int SBA, f3270 Field)
    {
        if (debugEnter)
            System.out.println("buffer:  deleteChar entered");
        if (buffDebug)
            he3270ap.debug_log.info(
                "Buffer:  deleteChar entered, address is " + SBA,
    								debug.BUFFER, "");

refused:
        {
            // The labelled block only controls flow. The result is the field's own deleteChar
            // result.
            if (Field.deleteChar(SBA))
                return true;
            break refused;
        }
        return false;
    }

    /**
     * 3270 Erase Unprotected To Address command is received
     * @param startSba int starting location of erase
     * @param endSba int ending address of erase
     */
    void eraseUnprotectedTo(int startSba, int endSba)
    {
        if (debugEnter)
            System.out.println("buffer:  eraseUnprotectedTo entered");
        if (buffDebug)
            he3270ap.debug_log.info("Buffer:  eraseUnprotectedTo entered",
    								debug.BUFFER, "");

        if (super.isEmpty())
            return;
        for (int index = 0; index < elementCount; index++)
        {
            currField = (f3270)elementAt(index);
            if (!currField.isProtected())
            {
                if (startSba < endSba)
                {
                    // Each unprotected field clears its part of the range. Start > end means the
                    // range wraps, and equal addresses clear all unprotected fields. Only changed
                    // fields are redrawn.
                    if (currField.nullUnprotNoWrap(startSba,endSba))
                        currField.putOnScreen(nchars, screen, false);
                }
                if (startSba > endSba)
                {
                    if (currField.nullUnprotWrap(startSba, endSba))
                        currField.putOnScreen(nchars, screen, false);
                }
                if (startSba == endSba)
                {
                    currField.nullUnprotAll();
                    currField.putOnScreen(nchars, screen, false);
                }
            }
        }
	screen.repaint();
    }

    /**
     * Returns start sba of the first field for a given buffer
     * @return int first SBA of field
     */
    int firstField()
    {
        if (debugEnter)
            System.out.println("buffer:  firstField entered");
        if (buffDebug)
            he3270ap.debug_log.info("Buffer:  firstField entered",
    								debug.BUFFER, "");

        if (super.isEmpty())
            return -1;
        for (int index = 0; index < elementCount; index++)
        {
            currField = (f3270)super.elementAt(index);
            if (currField.hasFieldAttribute())
                return currField.sba;
        }

        return -1;
    }

    /**
     * Returns true if the buffer has an unformatted field
     * @return boolean true if buffer contains unformatted field
     */
    boolean hasUnformattedField()
    {
        if (debugEnter)
            System.out.println("buffer:  hasUnformattedField entered");
        if (buffDebug)
            he3270ap.debug_log.info("Buffer:  hasUnformattedField entered",
    								debug.BUFFER, "");

        if (super.isEmpty())
            return false;
        for (int index = 0; index < elementCount; index++)
        {
            currField = (f3270)super.elementAt(index);
            if (!currField.hasFieldAttribute())
            {
                System.out.println("Current field at " + currField.sba
                    + " has no field attributes");
                return true;
            }
        }
        return false; //no unformatted field
    }

    /**
     * Returns the characters of the buffer with the basic field attribute
     * of each field at its start address, or an array of zeroes if there
     * are no fields in the buffer
     * @return short[] buffer contents and basic field attributes
     */
    short[] getBuffer()
    {
        if (debugEnter)
            System.out.println("buffer:  getBuffer entered");
        if (buffDebug)
            he3270ap.debug_log.info("Buffer:  getBuffer entered", 
    							debug.BUFFER, "");

noFields:	{
            short sb[] = new short[nchars * nlines];
            for (int index = 0; index < nchars * nlines; index++)
                sb[index] = 0;

            if (super.isEmpty())
                break noFields;
            for (int index = 0; index < buffMod; index++)
                sb[index] = (short)buffText[index];

            for (int index = 0; index < elementCount; index++)
            {
                currField = (f3270)super.elementAt(index);
                // Each field's attribute value overwrites the character at its start address.
                sb[currField.sba] = currField.getFieldAttribute();
            }

            return sb;
        }

        // This is reached only when the buffer holds no fields. The result is all zeroes.
        return new short[nchars * nlines];
    }

    /**
     * Returns the field object that begins in the location given by SBA or
     * returns the field object that includes the buffer location SBA
     * @param	SBA	start buffer address of the field needed
     * @return f3270 the field, null if the buffer is empty or if SBA is
     *	beyond the buffer's capacity
     */
    f3270 getField(int SBA)
    {
        if (debugEnter)
            System.out.println("buffer:  getField entered for sba" + SBA);
        if (buffDebug)
            he3270ap.debug_log.println("Buffer:  getField entered for sba" 
                + SBA);
noField:
        {
            // An address equal to nchars*nlines still passes this check and is handled like an
            // ordinary address.
            if (super.isEmpty() || SBA > nchars*nlines)
                break noField;
            /**
             * If current SBA is less than first started field, then return
             * the field with the highest SBA (last in the vector)
             */
            if (SBA < ((f3270)super.firstElement()).sba)
                return (f3270)super.lastElement();

            /**
             * searches by comparing ranges given by sbas
             */
            else
                return getFieldFromSba(SBA);
        }
        return null;	//noField
    }

    /**
     * Returns the field attribute of the buffer location in SBA or 1000 if
     * there is no field attribute at that location or if the buffer is empty
     * @param	SBA	start buffer address of the field needed
     * @return short 	basic field attribute
     */
    short getFieldAttribute(int SBA)
    {
        if (debugEnter)
            System.out.println("buffer:  getFieldAttribute entered");
        if (buffDebug)
            he3270ap.debug_log.info("Buffer:  getFieldAttribute entered",
    						debug.BUFFER, "");

noAttribute:	{
            currField = getField(SBA);
            /**... Determine if a field exists at the specified Sba */
            if (currField == null)
                break noAttribute;
            // 1000 is returned unless SBA is exactly a field's start address, which is where the
            // attribute byte sits.
            if (currField.sba != SBA)
                break noAttribute;
            return currField.getFieldAttribute();
        }
        return 1000;	//noAttribute
    }

    /**
     * Returns the extended field attribute for the modified field containing
     * SBA
     * @return short the extended field attributes of the field
     */
    short getEFA(int SBA)
    {
        if (buffDebug)
            he3270ap.debug_log.info(
                "BUffer:  getEFA for modified field at " + SBA,
    							       	debug.BUFFER, "");
        currField = getField(SBA);
        return currField.getExtFieldAttribute();
    }

    /**
     * Returns the contents of the field containing SBA
     * @param	SBA	start buffer address of the field needed
     * @return short[]	the contents of the field
     */
    short[] getFieldContents(int SBA)
    {
        if (debugEnter)
            System.out.println("buffer:  getFieldContents entered");
        if (buffDebug)
            he3270ap.debug_log.info( 
				"Buffer: getFieldContents entered, SBA is" + SBA, 
    				debug.BUFFER, "");

        //... Find the field containing the specified Sba
	currField = getField(SBA);
        return currField.getFieldContents();
    }

    /**
     * Returns the text of the current field from SBA to its end
     */
    String getStringToEnd(int SBA, f3270 Field)
    {
        if (debugEnter)
            System.out.println("buffer:  getStringToEnd entered");
        if (buffDebug)
            he3270ap.debug_log.info( 
				"Buffer: getStringToEnd entered", debug.BUFFER, "");
        return Field.getStringToEnd(SBA);
    }

    /**
     * 	Returns the next Field-beginning SBA or returns -1 if there is no
     *	field beginning after SBA.
     */
    int nextField(int SBA)
    {
        if (debugEnter)
            System.out.println("buffer:  nextField entered");

        for (int index = 0; index < elementCount; index++)
        {
            foundField = (f3270)super.elementAt(index);
				//start looking for first start sba bigger than
				//the present one
            if (SBA < foundField.sba)
                return foundField.sba;
        }
				//if present one greater than all
				//then return -1
        return -1;
    }

    /**
     *	Returns the SBA of the next unprotected field after SBA.  If there is
     *	none after SBA, the SBA of the first unprotected field in the buffer
     *	is returned, or -1 if all fields are protected.
     */
    int nextUnprotectedField(int SBA)
    {
        if (debugEnter)
            System.out.println("buffer:  nextUnprotectedField entered");
        if (buffDebug)
            he3270ap.debug_log.info( 
			    "Buffer:  nextUnprotectedField entered", 
    							debug.BUFFER, "");

        for (int index = 0; index < elementCount; index++)
        {
            foundField = (f3270)super.elementAt(index);
            if (SBA < foundField.sba && !foundField.isProtected())
	    {
                return foundField.sba;
            }
        }
					/* no unprotected field after the SBA,
					*  so wrap around to the start
					*/
        for (int index = 0; index < elementCount; index++)
        {
            foundField = (f3270)super.elementAt(index);
            if (!foundField.isProtected())
            {
	/**return the first unprotected field's sba in the buffer*/
                return foundField.sba;
            }
        }
			//only if all elements are protected, then return -1
        return -1;
    }

    /**
     * Returns the previous field in the buffer, but applies only to
     * unprotected fields.
     */
    int previousUnprotectedField(int SBA)
    {
        if (debugEnter)
            System.out.println(
		"buffer:  previousUnprotectedField entered");
        if (buffDebug)
            he3270ap.debug_log.info(
	    "Buffer:  previousUnprotectedField entered", debug.BUFFER, "");

        int i;
        // Finds the last field whose start is at or before SBA. i ends one past its index, or 0 if
        // SBA precedes every start.
        for (i = elementCount; i > 0; i--)
        {
            foundField = (f3270)super.elementAt(i - 1);
	/**
	check if present sba is <, =, or > start sbas; if it's
	less, check with the previous field
	*/
            if (SBA < foundField.sba)
                continue;
            else
	    {
                break; //tells where to start looking
            }
        }
	/**
	check all the fields before the one containing the reference sba,
	and look for an unprotected attrib byte
	*/
        for (int index = i - 1; index > 0; index--)
        {
            foundField = (f3270)super.elementAt(index - 1);
            if (foundField.isProtected())
                            continue;
            else
	    {
                return foundField.sba;
            }
        }
	/**
	* Otherwise search from the end of the buffer for an unprotected
	* field, returning -1 if all fields are protected
	*/
	for (int index = elementCount; index > 0; index--)
	{
	    foundField = (f3270)super.elementAt(index-1);
	    if (foundField.isProtected())
		continue;
	    else
            {
                return foundField.sba;
            }
	}
	return -1;
    }

    /**
     * Puts all of the fields of the buffer onto the screen; returns false
     * if the buffer is empty
     */
    boolean refreshScreen()
    {
        if (debugEnter)
            System.out.println("buffer:  refreshScreen entered");
        if (buffDebug)
            he3270ap.debug_log.info(
				"Buffer:  refreshScreen entered", debug.BUFFER, "");

        if (super.isEmpty())
            return false;
        for (int index = 0; index < elementCount; index++)
        {
            currField = (f3270)super.elementAt(index);
            currField.putOnScreen(nchars, screen, false);
        }

        return true;
    }

    /**
     * Performs the Repeat-To-Address(RA) 3270 order.  Fills the buffer from
     *	address up to buffer_location, wrapping past the end of the buffer
     *	when buffer_location is not greater than address.
     *
     *@param address the start sba of the repeat operation
     *@param buffer_location the end sba of the repeat operation
     *@param byt the character to be repeated
     *@param extFieldAttr not used
     */
    void repeatTo(int address, int buffer_location, short byt, short extFieldAttr)
    {
        if (debugEnter)
        {
            System.out.println(
			 "buffer:  repeatTo entered");
            System.out.println( 
		"start, end, char: " + address + ", " + buffer_location + 
					", " + (char)byt);
        }

        if (buffDebug)
        {
            he3270ap.debug_log.info( 
		"Buffer:  repeatTo entered--start, end, char:  " 
		 + address + ", " + buffer_location
    		 + ", " + (char)byt, debug.BUFFER, "");
            if (byt == 0)
                he3270ap.debug_log.println(
				"Character is null, ie., all-zero");
            if ((char)byt == ' ')
                he3270ap.debug_log.println(
				"Character is blank");
        }

        char b = (char)byt;
        if (address < buffer_location)
        {
            over_ride(address, buffer_location, b);
        }
			
        else
        {
            // The range wraps past the end of the buffer. It is filled to the end and then from 0.
            // If both addresses are equal, the whole buffer is filled.
            over_ride(address, buffText.length, b);
            over_ride(0, buffer_location, b);
        }
    }

    /**
     * over_ride() Writes a character from start up to end and removes the
     * fields starting in that range
     */
    private void over_ride(int start, int end, char ch)
    {
        int endMark = -1;
        // An empty upper bound means nothing to write. This happens in the wrapped case when
        // buffer_location is 0.
        if (end == 0)
            return;
        //update the buffer contents
        for (int i = start; i < end; i++)
            buffText[i] = ch;

        //remove all the involved objects from the vector
        for (int h = 0; h < elementCount; h++)
        {
            currField = (f3270)super.elementAt(h);
            if (currField.sba >= start && currField.sba < end)
            {
                endMark = currField.endSba;
                super.removeElement(currField);
                // Removal shifts the elements left, so the same index is checked again. The fields
                // are sorted, so scanning stops at the first start at or past end.
                h--;
            }
            else
            {
                if (currField.sba >= end)
                    break;
            }
        }

        //if vector is now empty, create an unprotected just repeat field
        if (elementCount == 0)
        {
            // All fields were overwritten, so the filled characters are held by one unformatted
            // field covering the whole ring, ending just before its own start.
            f3270 newField = new f3270(start, shortPlaceHolder, false,
                            buffText, buffText2, shortPlaceHolder, colorArray);
            if (newField.sba != 0)
                newField.endSba = (newField.sba - 1);
            else
                newField.endSba = (buffText.length - 1);
            super.addElement(newField);
            return;
        }

        //the field now covering start takes the end of the removed fields
        f3270 coveringField = getFieldFromSba(start);
        // endMark is the end of the last removed field. The field that now covers start extends
        // over the area the removed fields occupied.
        if (endMark >= 0)
            coveringField.endSba = endMark;
    }

    /**
     * allFieldsOverlaid() Removes the fields starting within the range
     * from Start up to end, wrapping when Start is not below end, and
     * returns true if no fields are left.
     * @param Start int start sba
     * @param end int end sba
     */
    private boolean allFieldsOverlaid(int Start, int end)
    {
        if (Start < end)
        {

            for (int index = 0; index < elementCount; index++)
            {
                currField = (f3270)super.elementAt(index);
                if (!(Start <= currField.sba && currField.sba < end))
                    continue;
                else
                {
                    super.removeElementAt(index);
		    /**recheck this index*/
		    index--;
                }
            }

        }
        else
        {

            for (int index = 0; index < elementCount; index++)
            {
                currField = (f3270)super.elementAt(index);
                // In the wrapped case, fields are kept only when start > sba >= end. Every other
                // field is removed.
                if (!(Start > currField.sba && 
		     currField.sba >= end))
		{
                    super.removeElementAt(index);
		   /**recheck this index*/
		    index--;
		}
                else
                    continue;
            }

        }
        if (elementCount == 0)
            return true;
        else
	    return false;
    }

    /**
     * justRepeatChars() Simply repeat characters in their own unprotected
     * field
     * @param SBA1 int beginning SBA
     * @param SBA2 int ending SBA
     * @param b char character
     *	Pitfalls:  assumes just ONE field
     */
    private f3270 justRepeatChars(int SBA1, int SBA2, char b)
    {
        currField = new f3270(0, 
                                    shortPlaceHolder, false, buffText, 
                                            buffText2, shortPlaceHolder, 
                                            colorArray);

        if (SBA1 == SBA2)
        {
            for (int i = 0; i < buffMod; i++)
	    {
                buffText[i] = b;
		// In this branch the single field spans the whole buffer.
		currField.endSba = buffMod - 1;
	    }
        }
        else
        {
            currField.repeatChar(SBA1, SBA2, b);
        }
        return currField;
    }

    /**
     * Resets the modified bits of all the fields
     */
    void resetModifiedBits()
    {
        if (debugEnter)
            System.out.println("buffer: resetModifiedBits entered");
        if (buffDebug)
            he3270ap.debug_log.info( 
			"Buffer:  resetModifiedBits entered", debug.BUFFER, "");

        if (super.isEmpty())
            return;

        for (int index = 0; index < elementCount; index++)
        {
            currField = (f3270)elementAt(index);
            currField.resetMDT();
        }
    }

    static void setDebug(boolean flag)
    {
        buffDebug = flag;
        if (buffDebug)
            he3270ap.debug_log.info( 
		"Buffer:  Logging turned on", debug.BUFFER, "");
        else
            he3270ap.debug_log.info( 
		"Buffer:  Logging turned off", debug.BUFFER, "");
    }

    /**
     * startField() - 3270 Start Field has been received
     * @param	SBA	current cursor location
     * @param	FA	field attribute
     */
    void startField(int SBA, short FA)
    {
        if (debugEnter)
            System.out.println("buffer: startField, SBA is " + SBA
                    + ", fa is " + FA);
        if (buffDebug)
            he3270ap.debug_log.info( 
					"Buffer:  startField entered, SBA is "
                	+ SBA + ", Fa is " + FA, debug.BUFFER, "");
        startField(SBA, FA, shortPlaceHolder);
    }

    /**
     * Start Field for Extended command received; creates a new field at
     * SBA and inserts it into the buffer.
     */
    void startField(int SBA, short FA, short EFA)
    {
        if (debugEnter)
            System.out.println("buffer:  startField, SBA is "
                + SBA + ", Fa is " + FA + ", efa is " + EFA);
        if (buffDebug)
            he3270ap.debug_log.info( 
				"Buffer:  startField entered, Sba is "
                + SBA + ", Fa is " + FA + ", efa is " + EFA
					, debug.BUFFER, "");

        currField = new f3270(SBA, FA, true, buffText, buffText2, 
                 		EFA, colorArray);
        insertInBuffer(currField);
    }

    /**
     * Modifies the attributes of the field containing SBA.
     */
    void startField(int SBA, short FA, short EFA, boolean mdtFlag)
    {
        currField = getField(SBA);
        currField.modifyField(FA, EFA, colorArray);
    }

    /**
     * Calls all of the fields currently in the buffer memory to display
     *	themselves on the screen, and then repaints it.
     * @param refreshed boolean log the fields even when logging is off
     */
    void updateScreen(boolean refreshed)
    {
        if (debugEnter)
            System.out.println( 
				"buffer  updateScreen elementCount is "
					+ elementCount);
        if (buffDebug || refreshed)
            he3270ap.debug_log.info( 
	"---Buffer: updateScreen entered, field Count is "
                + elementCount, debug.BUFFER,
                "buffer::updateScreen()");
        if (!super.isEmpty())
        {
            for (int index = 0; index < elementCount; index++)
            {
                currField = (f3270)super.elementAt(index);
                currField.putOnScreen(nchars, screen, false);
            }
            if (buffDebug || refreshed)
                testerVectorSum();
        }
        screen.repaint();
    }

    /**
     * Add the 1 character onto the buffer.  This does not check whether
     *	write is within a field.
     */
    void writeChar(int SBA, short ch, short charAttr)
    {
        if (debugEnter)
            System.out.println("buffer:  writeChar entered");
        if (buffDebug)
            he3270ap.debug_log.info("Buffer:  writeChar entered",
    							debug.BUFFER, "");

        int currSBA = SBA;
        if (super.isEmpty())
        {
            currField = new f3270(SBA, shortPlaceHolder,  false, 
                			buffText, buffText2, shortPlaceHolder,
                                  	colorArray);
        }
        else
        {
            // A write belongs to the field covering the previous address, wrapping from 0 to the
            // last address. A write at a field's own start therefore goes to the field before it.
            if (SBA == 0)
                currSBA = (buffMod - 1);
            else
                currSBA = SBA - 1;

            currField = getFieldFromSba(currSBA);
        }

        currField.addChar(SBA, ch);
        insertInBuffer(currField);
    }

    /**
     * Add the string to the buffer.  This does not check whether
     *	write is within a field.
     * @param SBA int SBA
     * @param string short[] string to write
     * @param numberOfChars int numberOfChars
     * @param charAttr short EFA
     */
    void writeString(int SBA, short string[], int numberOfChars, short charAttr)
    {
        if (debugEnter)
        {
            System.out.println("buffer: writeString enter for sba: "
        	                + SBA + " length: " + numberOfChars);
        }
        if (buffDebug)
	{
            he3270ap.debug_log.info( 
		"Buffer:  writeString entered, SBA is "
                + SBA + ", length is " + numberOfChars, debug.BUFFER, "");
	}
        int currSBA = SBA;
        if (super.isEmpty())
        {
            currField = new f3270(SBA, shortPlaceHolder, false, buffText,
                              buffText2, shortPlaceHolder, colorArray);
        }
        else
        {
            // This uses the same previous-address rule as writeChar, with address 0 wrapping to
            // buffMod - 1.
            if (currSBA == 0)
                currSBA = buffMod - 1;
            else
                currSBA--;
            currField = getFieldFromSba(currSBA);
        }
        currField.addChar(SBA, string, numberOfChars);
        insertInBuffer(currField);
    }

    /**
     * endAdjust() Sets the end addresses of the field at index and of the
     * field before it
     */
    private void endAdjust(f3270 Field, int index)
    {
        /**
        * If there is a following SBA, grab that one, else just get the
        * the first in the buffer
        */
        if (index + 1 == elementCount)
            followingField = (f3270)super.firstElement();
        else
            followingField = (f3270)super.elementAt(index + 1);
        if (followingField.sba == 0 || 
							!Field.hasFieldAttribute() || 
							followingField.hasFieldAttribute())
        {
            // This end is one before the next start, wrapping to the buffer end. Example with
            // buffMod 1920: a next start of 0 gives (0 + 1919) % 1920 = 1919.
            Field.endSba = ((followingField.sba + buffMod - 1) % buffMod);
        }
				// an unformatted following field is merged into this one
        else
	{
            // Only a formatted field absorbs the unformatted field that follows it, and only if
            // that field does not begin at address 0.
            Field.endSba = followingField.endSba;
            super.removeElement(followingField);
        }
        if (index != 0)
            prevField = (f3270)super.elementAt(index - 1);
        else
            prevField = (f3270)super.lastElement();
        // The field before this one now ends just before it. Index 0 wraps to the last element, so
        // the fields behave as a ring.
        prevField.endSba = ((Field.sba + buffMod - 1) % buffMod);
    }

    /**
     *  firstIsUnformatted() Removes the first field and returns true if it
     *  has no field attribute
     */
    private boolean firstIsUnformatted()
    {
        if (super.isEmpty())
            return false;
        thatField = (f3270)super.elementAt(0);
        if (thatField.hasFieldAttribute())
            return false;
        super.removeElementAt(0);
        return true;
    }

    /**
     * Finds the field covering currSBA. Fields are kept sorted by start address; an address below
     * the first start belongs to the last field, whose range wraps past the end of the buffer.
     * Throws if the vector is empty.
     */
    private final f3270 getFieldFromSba(int currSBA)
    {
found:	{
            foundField = (f3270)super.firstElement();
            if (currSBA >= foundField.sba)
            {
                for (int index = 0; index < elementCount; index++)
                {
                    foundField = (f3270)super.elementAt(index);
                    if (currSBA < foundField.sba)
                    {
                        // index is never 0 here, because currSBA >= the first start, so the field
                        // before index index is the one that covers currSBA.
                        foundField = (f3270)super.elementAt(index - 1);
                        break found;
                    }
                }
            }
            else
            {
                foundField = (f3270)super.lastElement();
                return foundField;
            }
        }
        // If no start is greater than currSBA, foundField still holds the last element, which
        // is the covering field.
        return foundField;
    }

    private final f3270 getPreviousField(int SBA)
    {
tooFew:	{
            if (elementCount < 2)
                break tooFew;
            for (int index = 0; index < elementCount; index++)
            {
                foundField = (f3270)super.elementAt(index);
                if (SBA == foundField.sba)
                {
                    foundField = (f3270)super.elementAt((index + elementCount - 1) % elementCount);
                    return foundField;
                }
            }
        }
        return null;
    }

    /**
     * insertInBuffer() - Performs addition of a completely new field; etc.
     */
    private void insertInBuffer(f3270 Field)
    {
        foundField = Field;

        // When the only or first field is unformatted, firstIsUnformatted removes it, and the new
        // field then stands alone. A lone field covers the whole ring. Example with buffMod 1920
        // and sba 5: it ends at 4.
        if (super.isEmpty() || firstIsUnformatted())
        {
            super.addElement(foundField);
            foundField.endSba = 
		(foundField.sba + buffMod - 1) % buffMod;
            return;
        }

        // A start beyond the last field's start is appended. Otherwise the field goes in
        // before the first larger start, or replaces a field with an equal start, so the
        // vector stays sorted with no duplicate starts.
        if (((f3270)super.lastElement()).sba < foundField.sba)
        {
            super.addElement(foundField);
            endAdjust(foundField, elementCount - 1);
        }
        else
        {

            for (int index = 0; index < elementCount; index++)
            {
                f3270 thisField = (f3270)super.elementAt(index);
                if (thisField.sba > foundField.sba)
                {
                    super.insertElementAt(foundField, index);
                    overlayCheck(foundField, index);
                    // overlayCheck may remove elements at index 0, which shifts the new
                    // field's index, so it is looked up again before the ends are adjusted.
                    int here = super.lastIndexOf(foundField);
                    endAdjust(foundField, here);
                    break;
                }
                
                if (thisField.sba == foundField.sba)
                {
                    super.setElementAt(foundField, index);
                    overlayCheck(foundField, index);
                    int here = super.lastIndexOf(foundField);
                    endAdjust(foundField, here);
                    break;
                }
            }
        }
    }

    /**
     * overlayCheck() - Removes the fields that the field at index now
     * overlays, merging a directly following unformatted field into it
     */
    private void overlayCheck(f3270 Field, int index)
    {
        int endDist;
        int nextDist;
        int hereIndex = index + 1;
        // Distances are measured forward from Field.sba modulo buffMod, so a field that wraps past
        // the end still compares correctly. Example with buffMod 1920, sba 1900 and endSba 10:
        // endDist = (10 + 1920 - 1900) % 1920 = 30.
        endDist = (Field.endSba + buffMod - Field.sba)%buffMod;

        while (hereIndex < elementCount)
        {
            followingField = (f3270)super.elementAt(hereIndex);
            nextDist = (followingField.sba + buffMod - Field.sba)%buffMod;
            // A later field that starts inside this field's range is overlaid and dropped.
            // continue skips the increment, because removal shifts the next field into hereIndex.
            if ( nextDist <= endDist)
            {
                super.removeElementAt(hereIndex);
                continue;
            }
            // Only an unformatted field that begins directly after the attribute position
            // (distance 1) is merged into this field.
            if (nextDist != 1 || followingField.hasFieldAttribute())
                return;
            Field.endSba = followingField.endSba;
            super.removeElementAt(hereIndex);
        }
        /**
         * A set of delving into the vector to keep from having
         * inner overlaying fields where stuff goes between the end and
         * the beginning fields of the buffer
         */
        while (elementCount > 1)
        {
            followingField = (f3270)super.elementAt(0);
            if (((followingField.sba + buffMod - Field.sba)%buffMod) > endDist)
                return;
            super.removeElementAt(0);
        }
    }

    /**
     * Sets all the character and character2 values to null
     */
    private final void initBuffText()
    {
        for (int index = 0; index < buffMod; index++)
        {
            buffText[index] = 0;
            buffText2[index] = 0;
        }
    }

    final void moveCursorDecision(int newSba, f3270 Field, 
   				      screen scr)
    {
        if (debugEnter)
            System.out.println("Buffer:  moveCursorDecision entered");
        if (buffDebug)
            he3270ap.debug_log.info("Buffer:  moveCursorDecision entered",
    									debug.BUFFER, "");

        // The cursor is assumed to step one position to the right. When that lands on the next
        // field's attribute byte, the cursor moves two positions to pass it. If the next field is
        // a skip field, the cursor goes to the first position of the next unprotected field.
        newSba++;
        vectorIndex = super.indexOf(Field);
        if (vectorIndex == (elementCount - 1))
        {
            scr.cursorRight(1);
            return;
        }
        vectorIndex++;
        followingField = (f3270)super.elementAt(vectorIndex);

        if (newSba < followingField.sba)
        {
            scr.cursorRight(1);
            return;
        }
        if (!followingField.isSkip())
        {
            scr.cursorRight(2);
            return;
        }
        // skip to the next unprotected field
        do
        {
            vectorIndex++;
            vectorIndex %= elementCount;
            followingField = (f3270)super.elementAt(vectorIndex);
        }
        while (followingField.isProtected());
        // The cursor goes to the position after the attribute byte, wrapping at the buffer end.
        // Example with nchars 80 and sba 159: row 160 / 80 = 2, column 0.
        scr.setCursor((followingField.sba + 1) % buffMod / nchars, 
				(followingField.sba + 1) % nchars);
    }

    /**
     * Debugging method used to log the contents of the Buffer for
     * inspection.
     */
    public void testerVectorSum()
    {
        he3270ap.debug_log.info( 
		"---Buffer: All fields currently in buffer follow", 			
		debug.BUFFER, "buffer::testerVectorSum()");

        for (int index = 0; index < elementCount; index++)
        {
            foundField = (f3270)super.elementAt(index);
            foundField.testerVectorSum();
        }
    }

    Color colorArray[] = {
						Color.black, Color.black, Color.red, Color.magenta,
						Color.green, Color.cyan, Color.yellow, Color.white
        					};
				
  
  /**number of rows*/
  private int	nlines;			
  
  /**number of characters per line*/
  private int nchars;		
  
  private int buffMod;             ///buffer size in characters
  private boolean debugEnter = false; // print method entry
  private static boolean buffDebug = false;     //logging enabled?
  private short shortPlaceHolder;     //is the filler for most parameter requiring a short value
  char buffText[];		//characters of the buffer
  char buffText2[];		//attribute values
  
  /**the field most recently looked up in the vector*/
  f3270 foundField;

  private f3270 currField;
  private f3270 followingField;
  private int sba;
  private int vectorIndex;
  private f3270 thatField;
  private f3270 prevField;
  screen screen;
}
