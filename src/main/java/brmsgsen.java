/**
 * Holds fixed lookup tables as static arrays of pipe-delimited strings, with one record per
 * element. Each record ends in a trailing '|', so splitting on '|' gives its fields in order. The
 * class has no methods, so parsing and the meaning of each field belong to whatever reads these
 * arrays. The tables share codes: a toolbar row's third field repeats the fourth field of the menu
 * row with the same label, and the help names in the fifth field of both tables agree. Where a row
 * has no value for a field that other rows fill, the token xx takes its place.
 */
public final class brmsgsen
{
 /**
  * Notice text kept as a constant; its lines are joined with \n and it ends with an empty line.
  */
 static final String copyright = 
        "Copyright IBM Corporation 1996. All rights reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication\n" +
        "or disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n";


 /**
  * Seven fields per row. A row with 0 in the second field opens a group, and the rows after it
  * with 1 belong to that group; for example, the View row is followed by Show Toolbar and Show
  * Keypad. The first field is not in row order, so a lookup must match that field rather than use
  * the array index.
  */
 static final String menu_bar_context[] =
 {
  "0|0|Session|xx|xx|0|0|",
  "11|1|Next Session|101|xx|0|0|",
  "1|1|Copy Session|91|xx|3|0|",
  "2|1|Exit|92|xx|3|0|",
  "50|0|View|xx|xx|0|0|",
  "6|1|Show Toolbar|99|xx|0|1|",
  "5|1|Show Keypad|98|xx|0|1|",
  "12|0|Help|xx|xx|0|0|",
  "13|1|Index|103|lindex|1|0|",
  "14|1|Keyboard|104|lkbrd|1|0|",
  "16|1|How do I|106|lhowdoi|1|0|",
  "17|1|Using Help|107|lusing|1|0|",
  "10|1|What is it|93|xx|0|0|",
  "18|1|About IBM Host On-Demand|108|labouthe|1|0|",
  "19|1|Debug|131|xx|2|0|",
 };

 
 /**
  * Six fields per row; the first four rows carry no codes, only an image name. The spacer1 row has
  * no image and separates the entries before it from the help entries after it. Example: Exit has
  * 92 in its third field, the same as Exit's fourth field in menu_bar_context.
  */
 static final String tool_bar_context[] =
 {
  "xx|Left|xx|heleft.gif|xx|0|",
  "xx|Right|xx|herigh.gif|xx|0|",
  "xx|Leftg|xx|helefg.gif|xx|0|",
  "xx|Rightg|xx|herigg.gif|xx|0|",
  "2|Exit|92|hedisc.gif|xx|4|",
  "11|Next Session|101|hejmpn.gif|xx|3|",
  "1|Copy Session|91|hesame.gif|xx|3|",
  "19|Debug|131|hedebg.gif|xx|2|",
  "5|Keypad|98|hetpad.gif|xx|0|",
  "xx|spacer1|xx|xx|xx|4|",
  "18|About|108|heabou.gif|labouthe|4|",
  "13|Index|103|heindx.gif|lindex|4|",
  "14|Keyboard|104|hekeyb.gif|lkbrd|4|",
  "16|How do I|106|heproc.gif|lhowdoi|4|",
  "17|Using|107|heuseh.gif|lusing|4|",
  "10|What is it|93|hecmds.gif|xx|4|",
 };


 /**
  * Four fields per row. The second field splits the rows into two pads of 22 rows each. Enter
  * (141), Clear (114) and NxtPad (140) appear on both pads with the same first and last fields, so
  * a search by first field alone finds two rows and must also check the pad number.
  */
 static final String keypad_context[] =
 {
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
  "140|2|NxtPad|130|",
 };

 
 /**
  * Three fields per row; one sound file may serve more than one event, as wooeep.au does for 202
  * and 203.
  */
 static final String audio_context[] =
 {
  "200|Beep|boing.au|",
  "201|Help|laser.au|",
  "202|New Web Browser|wooeep.au|",
  "203|Connect|wooeep.au|",
  "204|Close|drwclose.au|",
  "205|Disconnect|drwclose.au|",
  "206|Close abnormally|cuckoo.au|",
 };


 // Third field is an index into colors
 static final String color_map_3270[] =
 {
  "0|Base Color: Normal,Unprotected|0|14|",         // black
  "1|Base Color: Intensified, Unprotected|12|14|",  // RED
  "2|Base Color: Normal,Protected|13|14|",          // CYAN
  "3|Base Color: Intensified,Protected|7|14|",      // GREEN
  "4|Extended Color: Blue|5|14|",
  "5|Extended Color: Green|7|14|",
  "6|Extended Color: Pink|10|14|",
  "7|Extended Color: Red|12|14|",   // RED
  "8|Extended Color: Turquoise|13|14|",// CYAN
  "9|Extended Color: White|14|14|",
  "10|Extended Color: Yellow|15|14|",
  "11|Extended Color: Default Intensified|7|14|",  // GREEN
  "12|Extended Color: Default|0|14|",               // black
  "13|Graphics Color: Black|0|14|",                 // black
  "14|Graphics Color: Blue|1|14|",
  "15|Graphics Color: Brown|2|14|",
  "16|Graphics Color: Dark Blue|3|14|",
  "17|Graphics Color: Dark Green|4|14|",
  "18|Graphics Color: Dark Turquoise|5|14|",
  "19|Graphics Color: Gray|6|14|",
  "20|Graphics Color: Green|7|14|",                 // GREEN
  "21|Graphics Color: Mustard|8|14|",
  "22|Graphics Color: Orange|9|14|",
  "23|Graphics Color: Pink|10|14|",
  "24|Graphics Color: Purple|11|14|",
  "25|Graphics Color: Red|12|14|",                 // RED
  "26|Graphics Color: Turquoise|13|14|",            // CYAN
  "27|Graphics Color: White|14|14|",
  "28|Graphics Color: Yellow|15|14|",
  "29|OIA Color: Status Indicators|5|14|",
  "30|OIA Color: Information Indicators|7|14|",
  "31|OIA Color: Attention Indicators|15|14|",
  "32|OIA Color: Error Indicators|12|14|",          // RED
  "33|OIA Color: OIA Background|7|14|",             // GREEN
  "34|Others: Screen Color|7|14|",
  "35|Others: Divider Line|5|14|",
  "36|Others: Rule Line|0|14|",
  "37|Others: Blink Attribute|14|14|",
 };

 
 /**
  * The first field equals the array index, which lets the third field of color_map_3270 pick a row
  * directly. The third field is a decimal 24-bit RGB value: Red is 16711680 = 0xFF0000, Green is
  * 65280 = 0x00FF00 and Blue is 255 = 0x0000FF. Example: the map row Extended Color: Red holds 12,
  * and colors[12] is Red.
  */
 static final String colors[] =
 {
  "0|Black|0|",                        //0
  "1|Blue|255|",                       //1
  "2|Brown|8388608|",                  //2
  "3|Dark Blue|170|",                  //3
  "4|Dark Green|37376|",               //4
  "5|Dark Turquoise|37546|",           //5
  "6|Gray|12632256|",                  //6
  "7|Green|65280|",                    //7
  "8|Mustard|8421376|",                //8
  "9|Orange|16762880|",                //9
  "10|Pink|16756655|",                 //10
  "11|Purple|8388736|",                //11
  "12|Red|16711680|",                  //12
  "13|Cyan|65535|",                    //13
  "14|White|16777215|",                //14
  "15|Yellow|16776960|"                //15

 };
}
