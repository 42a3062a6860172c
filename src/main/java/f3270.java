/*
 * Models one field of a 3270 screen: a field attribute position `sba` followed by data positions
 * up to `endSba` in a circular character buffer `bT`, whose array reference is kept from the
 * constructor argument along with a parallel highlight buffer. The constructor and `modifyField`
 * decode the attribute bits first and then derive the display colour, because `setFieldColor`
 * reads the `intensity` and `prot` flags. `addChar` and `repeatChar` write data and extend
 * `endSba` only when the write reaches farther around the ring. The input, insert and delete
 * methods edit unprotected data and set the modified flag, and the null methods clear address
 * ranges. `putOnScreen` renders the field, split in two when it wraps past the buffer end.
 */
import java.awt.Color;
import java.util.BitSet;

public class f3270
{
  static final String  copyright =
"Copyright Acme Vendor 1996. All rights reserved.\n"+
"U.S. Government Users Restricted Rights - Use, duplication\n"+
"or disclosure restricted by GSA ADP Schedule Contract with\n"+
"Acme Vendor.\n\n" ;

  /**
   * True unless the attribute's numeric bit is set; combined with `prot` in `isSkip`.
   */
  private boolean alphanum;
  /**
   * False only when both the high and select bits are set; then the data is drawn as blanks.
   */
  private boolean showOpChange;
  /**
   * Modified-data flag, mirrored in bit 0 of `fieldAttribute` by the input, insert, delete and
   * reset methods.
   */
  private boolean mdt;
  private boolean prot;
  private boolean intensity;

  /**
   * False for the field created when no field attribute was received; then `mdt` starts false and
   * the other flags default to true.
   */
  private boolean fieldAttributePresent;
  Color colorOfThisField; // derived from intensity/protection, overridden by the extended attribute color
  short fieldAttribute;
  /**
   * Low three bits select a colour from the colour table (0 keeps the default); bits 0x30 select
   * blink, reverse video or underscore.
   */
  private short extFieldAttribute;

  /**
   * Equal to `endSba` when the field holds no data; `endSba` less than `sba` means the field wraps
   * past the buffer end.
   */
  int sba; // offset of the field attribute position
  int endSba; // last buffer offset belonging to this field

  static final String blankTheData =
    "                                                  ";// blanks shown in place of non-displayable data

  static final short MDTBitPattern = 1 ;

  /**
   * Circular screen buffer; all offsets are taken modulo its length.
   */
  char[] bT;
  /**
   * Holds the extended attribute at each field's attribute position.
   */
  char[] btHighlight ;

  static final short HI_BLINK	= 0x10 ;
  static final short HI_REVERSE_VIDEO	= 0x20 ;
  static final short HI_UNDERSCORE= 0x30 ;
  /**
   * Masks the two highlight bits, so blink, reverse video and underscore exclude each other.
   */
  static final short HI_MASK	= 0x30 ;
  static final short EXT_MASK	= 0x07 ;

  /**
   * Bit indexes in the `BitSet` passed to the screen by `putOnScreen`.
   */
  static final int UNDERSCORE = 1 ;
  static final int UNDERSCORE_WITH_FA = 2 ;


  public f3270(int sba, short fieldAttribute, boolean fieldAttributePresent, char[] bt, char[] btHighlight, short extattr, Color[] colorTable )
  {
    if (debugEnter) System.out.println("f3270  Constructor entered");
    this.sba = sba;
    this.bT = bt;
    this.btHighlight = btHighlight;
    this.fieldAttributePresent = fieldAttributePresent;
    if ( this.fieldAttributePresent )
      setFieldAttribute (fieldAttribute, extattr);//note alphanum,prot,showOpChange,intensity,mdt, extFieldAttribute are inited
    else
    {
      this.fieldAttribute = 0;
      this.extFieldAttribute = 0;
      alphanum = true;
      prot = true;
      showOpChange = true;
      intensity = true;
      mdt = false;         /* mdt must be turned off when NOT a field attribute*/
    }
    setFieldColor(colorTable);

    // Blanks the attribute position and leaves the field empty (`endSba == sba`), so the data
    // length starts at zero.
    this.bT[this.sba] = blankTheData.charAt(0);//to clean up screen
    this.btHighlight[this.sba] = (char) this.extFieldAttribute ;
    this.endSba = this.sba;
    if (debugExit) System.out.println("f3270  bT length is " + this.bT.length);
  }

  void setFieldColor(Color[] colorTable)
  {
    if (intensity)
    {if (prot) colorOfThisField = Color.cyan; else colorOfThisField = Color.green ;}
    else
    {if (prot) colorOfThisField = Color.white; else colorOfThisField = Color.red; }
    //extended attribute: 0=default, else index into colorTable
    colorOfThisField = getExtFGColor ( colorOfThisField, colorTable) ;
  }

  void addChar( int sba, short newChar)
  { if (debugEnter) System.out.println("f3270  addChar one char entered");
    bT[sba] = (char)newChar;
    // Circular distance from the attribute to the current end. E.g. length 100, `sba`=95,
    // `endSba`=95, a char at 2: `oldLen` is 0 and the new distance (2+100-95)%100=7, so `endSba`
    // becomes 2.
    int oldLen = ((this.endSba + this.bT.length - this.sba) % this.bT.length );
    if ( (sba + this.bT.length - this.sba) % this.bT.length > oldLen)
      this.endSba = sba;
    if (debugExit) { System.out.println("f3270  sba is " + sba + ", char is " + (char)newChar); System.out.println("f3270.addChar single char exit"); }
  }

  void addChar( int sba, short newChars[], int newCharsLength)
  { if (debugEnter) System.out.println("f3270  addChar string entered");
    int i = sba;
    for (int offset = 0; offset < newCharsLength; offset++)
    { i = (sba + offset) % this.bT.length ;
      this.bT[i] = (char)newChars[offset];
    }
    int oldLen = ((this.endSba + this.bT.length - this.sba) % this.bT.length );
    // Circular distance to the last char written. E.g. length 100, `sba`=`endSba`=10, five chars
    // at 11: (11+100+5-1-10)%100=5 > 0, so `endSba` becomes 15.
    int newLen = ((sba + this.bT.length + newCharsLength - 1 - this.sba) % this.bT.length);//-1 accounts for the field attr offset
    if (newLen > oldLen)
      this.endSba = ((sba + newCharsLength - 1) % this.bT.length);
    if (debugExit) System.out.println("newCharsLength is " + newCharsLength);
  }

  /**
   * Scans backward from `endSba` past blanks and nulls; a wrapped field is searched from `endSba`
   * down to 0, then from the buffer end down to `sba`+1. Returns `sba` when every data position is
   * blank.
   */
  int getAddressOfLastData()
  {
    int lastAddr;
    if (this.endSba == this.sba)//no data
      lastAddr = this.sba;
    else if (this.endSba > this.sba)
    {
      for (lastAddr=this.endSba;lastAddr > this.sba; lastAddr --)
	if (this.bT[lastAddr] == ' '|| this.bT[lastAddr] == 0)
	  continue;
	else
	  return lastAddr;
      return this.sba;//non blanks not found
    }
    else
    {
      for (lastAddr=this.endSba; lastAddr >= 0; lastAddr --)
	if (this.bT[lastAddr] == ' '|| this.bT[lastAddr] == 0)
	  continue;
	else
	  return lastAddr;
      for (int i=this.bT.length-1;i > this.sba; i --)
	if (this.bT[i] == ' '|| this.bT[i] == 0)
	  continue;
	else
	  return i;
      return this.sba;//non blanks not found
    }
    return lastAddr;
  }

 /**
  * Sets bit `UNDERSCORE` from the highlight bits and bit `UNDERSCORE_WITH_FA` from the caller's
  * flag, which `putOnScreen` passes as true only for the segment that starts at the attribute.
  */
 BitSet getExtAttribs( boolean ufa)
 {
   BitSet retBS = new BitSet() ;

    if ( isUnderscore())
      retBS.set( UNDERSCORE);
    else
      retBS.clear( UNDERSCORE);
    if ( ufa )
      retBS.set( UNDERSCORE_WITH_FA );
    else
      retBS.clear( UNDERSCORE_WITH_FA );

  return  retBS ;
 }
 Color getExtFGColor ( Color defaultColor, Color table [])
 {
   Color color ;

   // An index of 1 to 7 reads the table directly, so the table needs entries up to that index.
   if ((extFieldAttribute  & EXT_MASK) == 0)
      color = defaultColor ;
   else
     color = table[extFieldAttribute  & EXT_MASK] ;

   return color ;
 }
  short getExtFieldAttribute()
  {
    return extFieldAttribute;
  }

  /**
   * With no attribute present, returns whatever character is stored at `sba`, which the
   * constructor set to a blank.
   */
  short getFieldAttribute()
  {
    //since cant tell if 0's have been placed here when no fa present:
    // if it is true fa then returning contents is wrong
    if ( this.fieldAttributePresent )
      return fieldAttribute;
    else// can't tell if this is fa without looking at all sent data, so can't know true value of 0 (violation)
      return (short)this.bT[this.sba];
  }

  void setFieldAttribute( short fieldAttribute , short extFA )
  {
    this.fieldAttribute = fieldAttribute;
    // Each test divides the masked value by the mask, giving 1 only when every bit of the mask is
    // set.
    this.alphanum = (((fieldAttribute & ds3270.ATTR_NUMERIC)/ ds3270.ATTR_NUMERIC) == 1)?(false):(true);
    this.prot = (((fieldAttribute & ds3270.ATTR_PROT)/ ds3270.ATTR_PROT) == 1)?(true):(false);
    boolean highBit = (((fieldAttribute & ds3270.ATTR_HIGH)/ ds3270.ATTR_HIGH) == 1)?(true):(false);
    boolean selectBit = (((fieldAttribute & ds3270.ATTR_SEL)/ ds3270.ATTR_SEL) == 1)?(true):(false);
    // E.g. high set with select clear: `showOpChange` is true and `intensity` is false, so the
    // data shows, in white if protected or red otherwise.
    this.showOpChange = (highBit == false) || (selectBit == false);
    this.intensity = (highBit == false) || (selectBit == true);
    this.mdt = MDTBitPattern == (fieldAttribute & MDTBitPattern);
    this.extFieldAttribute = extFA ;
  }

  /**
   * Returns the data after the attribute in field order, or null when the field is empty. E.g.
   * length 100, `sba`=98, `endSba`=1: the length is (1+100-98)%100=3 and positions 99, 0 and 1 are
   * read.
   */
  short[] getFieldContents()
  {
    if (debugEnter) System.out.println("f3270 getFieldContents entered for "+this.sba + " to " + this.endSba);
    if (endSba != sba)
    {
      int length = ( (endSba + this.bT.length - this.sba) % this.bT.length);
      short contents[]= new short[length];
      if ( endSba > sba)
	for (int i = 0; i < length; i++)
	  contents[i] = (short)this.bT[sba+1+i];
      else
      {
	int address = (sba + 1) % this.bT.length;
	for (int i = 0; i < length; i++)
	{
	  contents[i] = (short)this.bT[address];
	  address = (address+1) % this.bT.length;
	}
      } /* end wrap */
      if (debugExit) System.out.println("3270 getFieldContents exit for endSba ="+endSba);
      return contents;
    }
    return null;
  }

  /**
   * Returns `start` through `endSba` inclusive; a `start` past `endSba` is read to the buffer end
   * and then from 0.
   */
  String getStringToEnd(int start)
  { // assumes start lies within the field
    if ( start <= endSba)
      return
	new String(bT,start,endSba-start + 1);
    else
    {
      String wrapped = new String(bT,start,bT.length - start);
      wrapped = wrapped.concat(new String (bT,0,endSba+1));
      return wrapped ;
    }
  }

  final boolean hasFieldAttribute()
  {
    return fieldAttributePresent;
  }

  final boolean isSkip()
  {
    if (prot && !alphanum)
      return true;
    else
      return false;
  }

  final boolean isProtected()
  {
    return prot;
  }

  final boolean isModified()
  {
    return mdt;
  }

  final boolean isWrapped()
  {
    if (endSba < sba)
      return true;
    else
      return false;
  }

  final boolean isBlink()
  {
    if ((extFieldAttribute & HI_MASK)==HI_BLINK)
      return true ;
    else
      return false ;
  }

  final boolean isDisplayable()
  {
    return this.showOpChange;
  }

  final boolean isReverseVideo()
  {
    if ((extFieldAttribute & HI_MASK)==HI_REVERSE_VIDEO)
      return true ;
    else
      return false ;
  }


  final boolean isUnderscore()
  {
    if ((extFieldAttribute & HI_MASK)==HI_UNDERSCORE)
      return true ;
    else
      return false ;
  }


  void modifyField(short fieldAttribute, short extFA, Color[] colorTable)
  {
    setFieldAttribute(fieldAttribute, extFA);
    setFieldColor(colorTable);
    this.btHighlight[this.sba] = (char) this.extFieldAttribute ;
  }

  /**
   * Nulls every data position from `sba`+1 through `endSba`; `setToNull` handles a wrapped field.
   */
  void nullUnprotAll()
  {
    if (sba == endSba) return ;

    setToNull(sba+1,endSba);
   }


  /**
   * Nulls the part of the non-wrapping range `start` to `end`-1 that lies in this field's data and
   * reports whether anything was nulled. E.g. `sba`=10, `endSba`=20, range 15 to 30: positions 15
   * through 20 are nulled.
   */
  boolean nullUnprotNoWrap(int start, int end)
  {
    if (! isWrapped() && (endSba < start || sba >= end))
      return false;
    if ( isWrapped () && (endSba < start) && (sba >= end))
      return false ;
    int where1, where2 ;
    if (! isWrapped())
      {
	where1 = Math.max((sba+1),start);
	where2 = Math.min(endSba,end-1);
	if (where1 > where2)
	  return false;
      }
    else
      {
	// The range doesn't wrap, so it meets the head part (0 to endSba) and the tail part (after
	// sba) apart, and each is nulled on its own.
	if (start <= endSba)
	  setToNull(start, Math.min(endSba,end-1));
	where1 = Math.max((sba+1),start);
	where2 = end-1;
	if (where1 > where2)
	  return start <= endSba;
      }
    setToNull(where1,where2);
    return true;
  }

    /**
     * Nulls this field's share of a range that wraps past the buffer end; `end` is exclusive, as
     * in `nullUnprotNoWrap`.
     */
    boolean nullUnprotWrap(int start, int end)
  {
    if ( endSba < start && (sba >= end) && !isWrapped())
      return false ;
    if (isWrapped())
    {
      // Both bounds wrap here, so `setToNull` receives a start after its end and nulls around the
      // buffer end.
      int where1 = Math.max(start,sba+1);
      int where2 = Math.min(endSba,end-1);
      this.setToNull(where1,where2);
    }
    else if ((sba <= start) && (end <= endSba))
    {
      // Covers the part from after the attribute up to `end`-1, then the part from `start` to the
      // field end.
      int where1 = sba+1;
      int where2 = end-1;
      if (where1 <= where2)
	this.setToNull(where1,where2);
      this.setToNull(start,endSba);
    }
    else
    {
    int where1, where2 ;
      if (endSba >= start)
	where1 = Math.max(sba+1,start);
      else
	where1 = sba+1;
      if (endSba >= start)
	where2 = endSba;
      else
	where2 = Math.min(endSba,end-1);
    if (where1 > where2)
      return false;
    setToNull(where1,where2);
    }
    return true;
  }

  /**
   * Returns a blank instead of the stored character when the field is not displayable.
   */
  String oneChar(int sba)
  {
    String retVal =
      (showOpChange)?( new String(bT,sba,1)):(blankTheData.substring(0,1));
    return retVal;
  }

   final void setToNull( int start, int end)
  {
    // In a wrapped field a start after end nulls from start to the buffer end and then 0 through
    // end; otherwise start through end.
    if ( isWrapped() && start > end)
    { for (int i=start;i<bT.length;i++)
	this.bT[i] = 0;
      for ( int i = 0; i <= end; i++)
	this.bT[i] = 0;
    }
    else{
      for (int i=start;i<=end;i++)
      this.bT[i] = 0;
    }
  }

  /**
   * Fills `start` up to but not including `end`, wrapping when `start` is not below `end`, then
   * extends `endSba` if the fill goes past it. Both lengths count the attribute, and 0 means the
   * whole buffer. E.g. length 100, `sba`=`endSba`=10, fill 11 to 16: `oldLen`=1, `newLen`=5+1=6,
   * so `endSba` becomes 15.
   */
  void repeatChar(int start,int end, char theChar)
  {
    if ( start < end)
      for ( int i=start; i < end; i++)
	this.bT[i] = theChar ;
    else
    {
      for ( int i=start;i < bT.length;i++)
	this.bT[i] = theChar ;
      for ( int i = 0;i < end;i++)
	this.bT[i] = theChar ;
    }
    int oldLen = ((this.endSba + this.bT.length - this.sba + 1) % this.bT.length );
    if (oldLen == 0)
      oldLen = this.bT.length;
    int newLen = (end - 1 + this.bT.length - start + 1) % this.bT.length ;
    newLen = (start + this.bT.length  - this.sba) % this.bT.length + newLen;

    if (newLen == 0)
      newLen = this.bT.length;
    if (newLen > oldLen)
      this.endSba = (end + this.bT.length  - 1) % this.bT.length;
  }


  /**
   * Clears the stored bit only when a real attribute exists, keeping `getFieldAttribute`
   * consistent with `mdt`.
   */
  final void resetMDT()
  { if (this.mdt){
    this.mdt = false;
    if (fieldAttributePresent)
      fieldAttribute = (short)(fieldAttribute&0xfe);
  }}

  /**
   * Rejects protected fields and the attribute position itself; otherwise overwrites the character
   * and marks the field and its attribute byte modified.
   */
  boolean inputChar(int sba, char ch)
  {
    if (!prot && sba != this.sba)
    {
      bT[sba] = ch;
      mdt = true ;
      fieldAttribute |= MDTBitPattern ;
      return true ;
    }
    else
      return false;
  }

  // shifts the data from sba up to the first null right by one, then puts ch at sba
  boolean inputCharInsert( int sba, char ch)
  {
    int i;
    if ((!prot) && sba != this.sba)
    {
      // Insertion needs a null between sba and endSba to absorb the shift; with no null the field
      // is full and nothing changes. The search and the shift wrap at the buffer end.
      for ( i=sba; i != (endSba + 1) % bT.length; i = (i + 1) % bT.length)
	if (bT[i] == 0)
	{
	  // Walks back from the null to `sba`, copying each left neighbour right. E.g. insert at 12
	  // with a null at 14: 13 moves to 14, 12 to 13, then `ch` goes at 12.
	  if ( i != sba )
	    for ( int j = i;j != sba;j = (j + bT.length - 1) % bT.length)
		    {
		      bT[j] = bT[(j + bT.length - 1) % bT.length];
		    }
	  bT[sba] = ch ;
	  mdt = true ;
	  fieldAttribute |= MDTBitPattern ;
	  return true;
	}
    }
    return false;
  }

  boolean deleteChar( int location)
  {
    int i;
    // A location past endSba is rejected; the distance from sba is measured circularly, as in
    // addChar, so both parts of a wrapped field are inside it.
    if ((prot) || location == this.sba || (location + this.bT.length - this.sba) % this.bT.length
        > (this.endSba + this.bT.length - this.sba) % this.bT.length)
      return false;
    // Shifts each character after `location` one place left up to `endSba`, wrapping at the buffer
    // end, and then nulls the freed end position.
    for ( i=location; i != this.endSba; i=((i+1) % this.bT.length))
    {
      bT[i] = bT[(i+1) % this.bT.length];
    }
    this.bT[this.endSba] = 0;
    mdt = true ;
    fieldAttribute |= MDTBitPattern ;
    return true ;
  }

  /**
   * Returns `length` characters from `sba`, or that many blanks when the field is hidden.
   */
  final String getString(int sba, int length)// start sba ourselves
  {
    if (showOpChange)
      return new String( bT, sba, length);
    else
      return blankData(length) ;
  }

   final int getTextLength()
  {// end sba and sba are marking a FA so add 1
    // Counts the attribute and the data; a field covering the whole buffer yields 0.
    return ((endSba + this.bT.length - this.sba + 1) % this.bT.length );
  }

  /**
   * Draws one position at row `sba`/`cols`, column `sba`%`cols` (with 80 columns, 165 gives row 2,
   * column 5). The field colour is the background over black, swapped for reverse video.
   */
  void putOnScreen(int cols, screen displayScreen, boolean blinkState, int sba)
  {
    Color backgroundColor = colorOfThisField;
    Color foregroundColor = Color.black;
    if ( isReverseVideo())
    {
      Color t = backgroundColor;
      backgroundColor = foregroundColor;
      foregroundColor = t;
    }
    displayScreen. setString (
      sba / cols,
      sba % cols,
      backgroundColor,
      foregroundColor,
      oneChar(sba),
      blinkState, getExtAttribs ( false)
      );
  }

  final void putOnScreen(int cols, screen displayScreen, boolean blinkState)
  {
    Color backgroundColor = colorOfThisField;
    Color foregroundColor = Color.black;
    if ( isReverseVideo())
    {
      Color t = backgroundColor;
      backgroundColor = foregroundColor;
      foregroundColor = t;
    }

      if (isDisplayable())
      {
	if (endSba < sba )// same as isWrapped
	{
	  // Draws the tail from the attribute to the buffer end first, then the head at row 0, column
	  // 0; only the tail carries the underscore-with-attribute flag.
	  String tail = nzString(sba,bT.length-sba);
	  displayScreen.setString(
	    sba/cols,
	    sba%cols,
	    backgroundColor,
	    foregroundColor,
	    tail,
	    blinkState, getExtAttribs ( true));
	  String head = nzString(0,endSba+1);
	  displayScreen.setString(
	    0,0,
	    backgroundColor,
	    foregroundColor,
	    head,
	    blinkState, getExtAttribs ( false));
	}
	else
	{
	  String nzStr =  nzString(sba,endSba - sba + 1);
	  displayScreen.setString(
	    (sba/cols),
	    (sba%cols),
	    backgroundColor,
	    foregroundColor,
       nzStr,
	    blinkState, getExtAttribs ( true));
 	}
      }
      else // non-displayable field: show blanks over its whole length
      {
	// A length of 0 means the field spans the whole buffer.
	int textLength = (( endSba + this.bT.length - sba + 1 ) % this.bT.length);
	if ( textLength == 0)
	  textLength = this.bT.length;
	String nzStr = blankData(textLength);
		BitSet uAttribs = new BitSet() ;
          uAttribs.clear (UNDERSCORE) ;
  	  displayScreen.setString(
  	    sba/cols,
	    sba%cols,
	    backgroundColor,
	    foregroundColor,
	    nzStr ,
	    blinkState, uAttribs);
      }

  }

  int getSba() { return this.sba; }
  final int getEndSba() { return this.endSba; }

  /**
   * Builds `length` blanks from the constant in chunks of its length. E.g. 120: the full constant,
   * then 50 more, then 20.
   */
  private String blankData(int length)
  {
    if (length <= blankTheData.length())
      return blankTheData.substring(0,length);
    else
    {
      String s = new String(blankTheData);
      int times = length - blankTheData.length();
      while (times > 0)
      {
	if (times < blankTheData.length())
	  s = s.concat(blankTheData.substring(0,times));
	else
	  s = s.concat(blankTheData);
	times = times - blankTheData.length() ;
      }
      return s;
    }
  }

/* converts from char[] to string with nulls shown as blanks */
  private String nzString(int start, int length)
  {
    StringBuffer buf = new StringBuffer( );
    for( int i=0; i < length; i++)
      if (bT[start+i] == 0)
	buf.append(' ');
      else
	buf.append(bT[start+i]);
    return buf.toString();
  }

  public void testerVectorSum()
  {
    // Logs the field bounds and attributes, then up to 68 characters from `sba`, stopping at the
    // buffer end for a wrapped field. Characters strictly between 0x20 and 0x7e print as
    // themselves and all others as '.'.
    he3270ap.debug_log.println("--- F3270:  Start is " + sba + ", End is " +
      endSba + ", Formatted is " + fieldAttributePresent + ", FA is " +
      fieldAttribute + ", extFa is " + extFieldAttribute) ;
    int l, x;
    if (this.endSba >= this.sba)
      l = this.endSba - this.sba + 1 ;
    else
      l = this.bT.length - this.sba ;

   if (l > 68 )      l = 68 ;
   String s = new String(this.bT,this.sba,l);
   StringBuffer vSum = new StringBuffer( );
   vSum.append(String.valueOf('<')) ;
   for ( x = 0; x < l; x++ )
   {
     if (s.charAt(x)> 0x20 && s.charAt(x) < 0x7e)
        vSum.append(String.valueOf(s.charAt(x))) ;
      else
        vSum.append(String.valueOf('.')) ;
   }
   vSum.append(String.valueOf('>')) ;
   he3270ap.debug_log.println("--- F3270:  "+ vSum.toString() );
  }


  /**
   * Trace switches checked on entry and exit of several methods.
   */
  boolean debugEnter = false;
  boolean debugExit = false;
}
