/**
 * Static lookup tables, held as pipe-delimited strings, for the menu bar, tool bar, keypad, sounds
 * and screen colours; the class has no methods, so whoever reads a table splits each entry on the
 * pipe character and picks fields by position. Every entry ends with a trailing pipe, and "xx"
 * fills fields that have no value. The menu bar and tool bar rows share command numbers and help
 * topics, for example Jump is 11 and 101 in both, and Index carries lindex in both. The keypad
 * rows carry 1 or 2 in their second field, so Enter, Clear and NxtPad appear once in each group
 * with the same numbers.
 */
public final class emmsgsen  {
  /**
   * A single compile-time constant built from four line literals, so it ends with a newline
   * followed by an empty line.
   */
  static final String copyright =
    "Copyright Northwind Ltd 1996. All rights reserved.\n" +
    "U.S. Government Users Restricted Rights - Use, duplication\n" +
    "or disclosure restricted by GSA ADP Schedule Contract with\n" +
    "Northwind Ltd.\n\n";
  
  // Pipe-delimited menu bar entries

  static final String
    menu_bar_context[] = { "0|0|File|xx|xx|0|0|",      	
	                   "11|1|Jump|101|xx|0|0|",
	                   "1|1|Run the Same|91|xx|3|0|",
	                   "2|1|Exit|92|xx|3|0|",
	                   "3|0|Appearance|xx|xx|0|0|",
			   "6|1|Show Toolbar|99|xx|0|1|",
			   "5|1|Show Keypad|98|xx|0|1|",      
                           "12|0|Help|xx|xx|0|0|", 
			   "13|1|Index|103|lindex|1|0|",
			   "14|1|Keyboard|104|lkbrd|1|0|",
			   "16|1|How do I|106|lhowdoi|1|0|",
			   "17|1|Using Help|107|lusing|1|0|",
			   "10|1|What is it|93|xx|0|0|",
			   "18|1|About Northwind Host On-Demand|108|labouthe|1|0|",
			   "19|1|Debug|131|xx|2|0|"
	                   };


  // Pipe-delimited tool bar entries
  static final String
    tool_bar_context[] ={
		         "xx|Left|xx|heleft.gif|xx|0|",
		         "xx|Right|xx|herigh.gif|xx|0|",

	                 "xx|Leftg|xx|helefg.gif|xx|0|",
		         "xx|Rightg|xx|herigg.gif|xx|0|",
	                 "11|JumpNxt|101|hejmpn.gif|xx|3|",
		         "1|Same|91|hesame.gif|xx|3|",
		         "2|Exit|92|hedisc.gif|xx|0|",
		         "xx|spacer1|xx|xx|xx|"  +"3|",
		         "5|Keypad|98|hetpad.gif|xx|0|",  
		         "6|HideTools|99|hehtoo.gif|xx|3|",
                         "xx|spacer2|xx|xx|xx|"  + "0|",		  
		         "13|Index|103|heindx.gif|lindex|1|",
		         "14|Keybd|104|hekeyb.gif|lkbrd|1|",
		         "16|How do I|106|heproc.gif|lhowdoi|1|",
		         "17|Using|107|heuseh.gif|lusing|1|", 
		         "10|What is it|93|hecmds.gif|xx|0|",
		         "18|About|108|heabou.gif|labouthe|1|",
		         "19|Debug|131|hedebg.gif|xx|2|"
		         };
  
    
  
  // Pipe-delimited keypad entries
  static final String
    keypad_context[] =   {
		            "100|1|PF1|155|",
                            "101|1|PF2|156|",
	                    "102|1|PF3|157|",
	                    "103|1|PF4|158|",
	                    "104|1|PF5|159|",
	                    "105|1|PF6|160|",
			    "141|1|Enter|35|",
	                    "112|1|PA1|40|",
                            "118|1|Attn|46|",
			    "142|1|Insert|182|",
			    "143|1|NewLin|183|",
	                    "106|1|PF7|161|",
	                    "107|1|PF8|162|",
                            "108|1|PF9|163|",
                            "109|1|PF10|164|",
                            "110|1|PF11|165|", 
	                    "111|1|PF12|166|",
	                    "114|1|Clear|42|",    
	                    "113|1|PA2|41|",
                            "119|1|SysReq|47|",
			    "144|1|Delete|181|",
			    "140|1|NxtPad|130|",
			    "120|2|PF13|167|",
			    "121|2|PF14|168|",
			    "122|2|PF15|169|",
			    "123|2|PF16|170|",
			    "124|2|PF17|171|",
			    "125|2|PF18|172|",
			    "141|2|Enter|35|",
			    "139|2|AltCr|54|",
			    "136|2|EndFld|49|",  
			    "117|2|ErInp|45|",
			    "132|2|PA3|135|",
			    "126|2|PF19|173|",
			    "127|2|PF20|174|",
			    "128|2|PF21|175|",
			    "129|2|PF22|176|",
			    "130|2|PF23|177|",
			    "131|2|PF24|178|",
			    "114|2|Clear|42|",
			    "138|2|Rule|50|",
			    "137|2|ErFld|53|",
			    "116|2|ErEOF|44|",
			    "140|2|NxtPad|130|"
		};

  /**
   * Each entry holds three fields: action number, description and sound file name. Action numbers
   * run from 200 to 206 with no gaps. A file name may serve more than one action: wooeep.au plays
   * for both 202 and 203, and chimes.au for both 204 and 205.
   */
  static final String
    audio_context[] =   { //   Action   	Description             Audio Files
                           //       ID		
	                    "200|Beep|ding.au|",
	                    "201|Help|drumroll.au|",
			    "202|Run the Same|wooeep.au|",
                            "203|Connect|wooeep.au|",
			    "204|Exit|chimes.au|",
			    "205|Disconnect|chimes.au|",
                            "206|Exit abnormally|cuckoo.au|"
		};


  /**
   * Each entry holds four fields: a key from 0 to 37 in order, a description of a screen element,
   * a colour number and a closing 0, which is the same in every row. The colour number in each
   * entry lies between 0 and 15, the same range as the keys of the colors table. In the Graphics
   * Color rows, the colour number matches the colors row of the same name: "Graphics Color: Pink"
   * carries 10, and colors entry 10 is Pink. Other rows reuse those numbers, so "Extended Color:
   * Red" and "Graphics Color: Red" both carry 12.
   */
  static final String                  
    color_map_3270[] =  { 
			 // Color Key			         Color ID
			 //
                         "0|Base Color: Normal,Unprotected" + "|7|0|",
                         "1|Base Color: Intensified, Unprotected" + "|12|0|",
                         "2|Base Color: Normal,Protected" + "|13|0|",
                         "3|Base Color: Intensified,Protected" + "|14|0|",
                         
			 "4|Extended Color: Blue" + "|5|0|",
                         "5|Extended Color: Green" + "|7|0|",
                         "6|Extended Color: Pink" + "|10|0|",
                         "7|Extended Color: Red" + "|12|0|",
                         "8|Extended Color: Turquoise" + "|13|0|",
                         "9|Extended Color: White" + "|14|0|",
                         "10|Extended Color: Yellow" + "|15|0|",
                         "11|Extended Color: Default Intensified" + "|14|0|",
                         "12|Extended Color: Default" + "|7|0|",
                         
			 "13|Graphics Color: Black" + "|0|0|",	
                         "14|Graphics Color: Blue" + "|1|0|",
                         "15|Graphics Color: Brown" + "|2|0|",
                         "16|Graphics Color: Dark Blue" + "|3|0|",
                         "17|Graphics Color: Dark Green" + "|4|0|",
                         "18|Graphics Color: Dark Turquoise" + "|5|0|",
                         "19|Graphics Color: Gray" + "|6|0|",
                         "20|Graphics Color: Green" + "|7|0|",
                         "21|Graphics Color: Mustard" + "|8|0|",
                         "22|Graphics Color: Orange" + "|9|0|",
                         "23|Graphics Color: Pink" + "|10|0|",
                         "24|Graphics Color: Purple" + "|11|0|",
                         "25|Graphics Color: Red" + "|12|0|",
                         "26|Graphics Color: Turquoise" + "|13|0|",
                         "27|Graphics Color: White" + "|14|0|",
                         "28|Graphics Color: Yellow" + "|15|0|",

			 "29|OIA Color: Status Indicators" + "|5|0|",
                         "30|OIA Color: Information Indicators" + "|14|0|",
                         "31|OIA Color: Attention Indicators" + "|15|0|",
                         "32|OIA Color: Error Indicators" + "|12|0|",
                         "33|OIA Color: OIA Background" + "|14|0|",
			 
			 "34|Others: Screen Color" + "|14|0|",
			 "35|Others: Divider Line" + "|5|0|",
			 "36|Others: Rule Line" + "|7|0|",
                         "37|Others: Blink Attribute" + "|0|0|"
        		} ;

  

  /**
   * Each entry holds three fields: a key from 0 to 15 in order, a colour name and an integer
   * value. The keys are exactly the colour numbers that color_map_3270 refers to, so a colour
   * number found there, such as 12, selects entry 12 here, which is Red. Keeping the key equal to
   * the array index lets a reader find an entry by position without searching.
   */
  static final String                  
    colors[] =  { 
			
                         "0|Black" + "|0|",	
                         "1|Blue" + "|255|",
                         "2|Brown" + "|8618883|",
                         "3|Dark Blue" + "|170|",
                         "4|Dark Green" + "|37376|",
                         "5|Dark Turquoise" + "|37546|",
                         "6|Gray" + "|12632256|",
                         "7|Green" + "|65280|",
                         "8|Mustard" + "|8421376|",
                         "9|Orange" + "|8388608|",
                         "10|Pink" + "|16711935|",
                         "11|Purple" + "|8388736|",
                         "12|Red" + "|16711680|",
                         "13|Turquoise" + "|65535|",
                         "14|White" + "|16777215|",
                         "15|Yellow" + "|16776960|"
	   } ;
  


}
