/*
 * Reads monthly log files, one per category picked from a list, and shows their lines on a small
 * fixed-size screen. The constructor loads icons, finds the log folder with getLogfilePath and
 * then shows the category list through showLogs. Choosing a category runs loadLogFile, which reads
 * the file through readEntries, stores the lines newest first with an end marker in log_entries,
 * and opens LogCanvas to scroll the lines or view one line in detail. getCallTime reuses
 * readEntries to total the durations in a month's file. The folder path must be found before any
 * file is read, and the year and month fields pick the file every time.
 */
import com.siemens.mp.gsm.Call;
import com.siemens.mp.io.File;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the MIDlet, the command listener for every form and list, and the owner of the state the
 * canvas reads: display, logs, log_entries and n_entries.
 */
public class LogMain extends MIDlet implements CommandListener 
{
	static final Command okCommand = new Command("OK", Command.OK, 0);
    static final Command backCommand = new Command("Назад", Command.BACK, 4 );
    static final Command setDateCommand = new Command("Поменять месяц", Command.SCREEN, 1 );
    static final Command sumOutgoingCommand = new Command("Все исходящие", Command.SCREEN, 2 );
    static final Command sumIncomingCommand = new Command("Все входящие", Command.SCREEN, 3 );
    static final Command aboutCommand = new Command("О мидлете", Command.SCREEN, 4 );
    static final Command exitCommand = new Command("Выход", Command.EXIT, 5 );
    
    /**
     * The canvas recognises this marker by reference, so the array slot must hold this very object
     * and not an equal copy.
     */
    static String MENU_ENDING = "--- End ---";
    
	Display display;
	Alert alert;
	List logs;
	Form options;
	Form nowayWindow;
	
	TextField logYear;
	TextField logMonth;
	StringItem logContent;
	StringItem info;
	
	/**
	 * Starting folder path, relative to the MIDlet's working folder; getLogfilePath may prepend
	 * more levels, or reset it to this value after a failure.
	 */
	static String miscpath = "\u012e\u012e\\\u012e\u012e\\Misc";
	static String IMEI;
	/**
	 * Set once getLogfilePath succeeds, so later calls skip the search.
	 */
	boolean logfileLoaded;
	Calendar cal;
	
	Image k_softkeys=null;
	Image k_i=null; 
	Image k_o=null;
	Image k_u=null;
	Image k_s=null;
	Image k_r=null;
	Image k_d=null;
	
	/**
	 * Entries for the canvas; after loadLogFile they run newest first and end with MENU_ENDING.
	 */
	String[] log_entries;
	/**
	 * In loadLogFile this counts the end marker as well; in getCallTime it counts only file lines.
	 */
	int n_entries = 0;
	String fullDate;
	
	/**
	 * Scratch list refilled by each readEntries call, in file order.
	 */
	Vector vEntries;
	
	
    /**
     * All setup happens here, not in startApp, so the first screen is chosen before the platform
     * starts the MIDlet.
     */
    public LogMain() {
        // One try covers every image, so the first one that fails leaves it and all later ones
        // null; the drawing code checks each for null.
        try
        {
           k_softkeys = Image.createImage("images\\softkeys.png");
           k_i = Image.createImage("images\\I.png");  
           k_o = Image.createImage("images\\O.png");
           k_u = Image.createImage("images\\U.png");
           k_s = Image.createImage("images\\S.png");
           k_r = Image.createImage("images\\R.png");
           k_d = Image.createImage("images\\D.png");
        }
        catch(Exception e)
        {}
        options = new Form("Options");
    	cal = Calendar.getInstance();
        
        int year = cal.get(Calendar.YEAR); 
        int month = cal.get(Calendar.MONTH);
        logYear = new TextField("Год", Integer.toString(year), 4, TextField.NUMERIC);
        // Calendar.MONTH counts from 0, so the field shows it plus one, for example 2 becomes 3.
        logMonth = new TextField("Месяц", Integer.toString(month+1), 2, TextField.NUMERIC);
        options.append(logYear);
        options.append(logMonth);
        options.addCommand(okCommand);
        options.setCommandListener(this);
        logfileLoaded = false;
	    display = Display.getDisplay(this);
        vEntries = new Vector();
        
	    // On failure only the error form is shown; its OK command ends the MIDlet through
	    // commandAction.
	    if(!getLogfilePath())
	    {
	 	   nowayWindow = new Form("Error");
	 	   info=new StringItem("","Misc folder could not be accessed. Start again.");
	 	   nowayWindow.append(info);
	 	   nowayWindow.addCommand(okCommand);
	 	   nowayWindow.setCommandListener(this);
	 	   display.setCurrent(nowayWindow);
	    }
	    else
	    {
	        showLogs();
	    }
    }

    /**
     * Nothing to do here, because the constructor already set the current screen.
     */
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        display.setCurrent(null);
        notifyDestroyed();
    }

    /**
     * A one-digit month gets a leading zero, so month 3 and year text Y give the title 03/Y.
     */
    public void showLogs() {
    	String monthText = new StringBuffer().append( (logMonth.getString().length() != 1) ? "" : "0").append(logMonth.getString())
		.toString();
    	
        String title = new StringBuffer().append(monthText).append("/").append(logYear.getString())
			.toString();
        
        // A new list is built on each call, so returning from the options form shows the new month
        // in the title; loadLogFile matches these exact item texts.
        logs = new List(title, List.IMPLICIT);
        logs.append("Исходящие", k_o);
        logs.append("Входящие", k_i);
        logs.append("Неотвеченные", k_u);
        logs.append("SMS", k_s);
        
        logs.addCommand(exitCommand);
        logs.addCommand(setDateCommand);
        logs.addCommand(sumOutgoingCommand);
        logs.addCommand(sumIncomingCommand);
        logs.addCommand(aboutCommand);
        
        logs.setCommandListener(this);
        display.setCurrent(logs);
    }
    
    public void loadLogFile() {
        // Maps the selected item's text to a two-letter file prefix; the texts must stay equal to
        // those appended in showLogs.
        String letters = logs.getString(logs.getSelectedIndex());
        	
        if (letters.equals("Исходящие")){
           letters = "cd";
        }
        else if (letters.equals("Входящие")){
           letters = "id";
        }
        else if (letters.equals("Неотвеченные")){
           letters = "ud";  
        }
        else if (letters.equals("SMS")){
           letters = "sd";
        }
	
        
        // File name is prefix, year, two-digit month and .log, so outgoing with month 3 gives
        // cd<year>03.log.
        String fileName = new StringBuffer().append(letters).append(logYear.getString()).append((logMonth.getString().length() != 1) ? "" : "0")
		                   .append(logMonth.getString()).append(".log").toString();
        
        String path = new StringBuffer().append(miscpath).append("\\").append(fileName)
        	.toString();

        System.out.println(new StringBuffer().append("Geцffnet wird ").append(path).toString());
        
        // A missing file still opens the canvas, with the end marker as its only row.
        if (File.exists(path) < 0) {
            n_entries = 1;
            log_entries = new String[1];
            log_entries[0] = MENU_ENDING;
            new LogCanvas(this);
            return;
        }
        // After a file error the error alert stays, and no canvas opens.
        if (!readEntries(path))
            return;
        // The loop reverses the file order, so with three lines A, B, C the array becomes C, B, A
        // and then the marker, and n_entries ends at 4.
        n_entries = vEntries.size();
        log_entries = new String[n_entries + 1];
        for (int i = 0; i < n_entries; i++)
            log_entries[n_entries - i - 1] = (String)vEntries.elementAt(i);
        
        log_entries[n_entries++] = MENU_ENDING;
        
        new LogCanvas(this);
    }

    /**
     * Returns true when the log folder was found, or found earlier. It needs a platform property
     * starting with SL4. It then tries up to five deeper relative paths, built by prepending the
     * same two-character parent prefix each time.
     */
    private boolean getLogfilePath() {
        boolean success = true;
        String platform;
        if(logfileLoaded)
        {
        	return success;
        }
        
        
        try {
     	   File.exists("a");
        } 
        catch (Exception e) {
     	   }
		IMEI = System.getProperty("com.siemens.IMEI");
			
        // Without the property the IMEI becomes fifteen zeros, which does not match the fixed
        // value below, so the folder search runs.
        if (IMEI == null)
            IMEI = "000000000000000";
        
        try {
           platform = System.getProperty("microedition.platform");
           // Throwing here sends control to the outer catch, which marks the search as failed.
           if (platform == null || !platform.startsWith("SL4")) {
            	   throw new Exception("Sorry, this midlet is for SL4x only");
        	   }
           
           if( !IMEI.equals("099999001234560"))
           {
        	   // look up the directories to find the required file
        	   for (int i=0;i<5;i++)
        	   {
        		   miscpath = new StringBuffer().append("\u012e\u012e\\").append(miscpath).toString();
        		   try
        		   {
        			   if (File.exists(miscpath)>=0) break;
        		   }
        		   catch (Exception e)
        		   {
        		   }
        		   
        		   if (i == 4)
        			   success = false;
        	   }
           }
           else
           	miscpath = ".";
        } catch (Exception e) {
        	success = false;
        }
        
        // A failed search puts the path back to its starting value, so a later call searches from
        // the same start again.
        if(success)
        {
        	logfileLoaded = true;
        }
        else
        	miscpath = "\u012e\u012e\\\u012e\u012e\\Misc"; // backup, might work this way
		
        return success;
    }
    
    /**
     * Dispatch goes by the screen that raised the command: list commands are handled one by one,
     * any command on the options form rebuilds the list, and any command on the error form exits.
     */
    public void commandAction(Command comm, Displayable displayable) {
    	if(displayable == logs)
    	{
    		if (comm == List.SELECT_COMMAND) 
    			loadLogFile();
    		if(comm == exitCommand)
    			destroyApp(true);
    		if(comm == setDateCommand)
            {	
    			this.display.setCurrent(options);
            	
            }
    		// getCallTime runs in this call, so the list title changes it makes are all put back
    		// before the alert is shown.
    		if(comm==sumIncomingCommand)
    		{
    			String oldTitle = logs.getTitle();
    			
    			logs.setTitle("Adding...");
    			
    			alert = new Alert("Все входящие");
                alert.setString(new StringBuffer().append(getCallTime("id")).append(" min").toString());
                
                display.setCurrent(alert);
                logs.setTitle(oldTitle);
    		}
            
            if(comm==sumOutgoingCommand)
            {
            	String oldTitle = logs.getTitle();
            	
    			logs.setTitle("Adding...");
    			
    			alert = new Alert("Все исходящие");
                alert.setString(new StringBuffer().append(getCallTime("cd")).append(" min").toString());
                
                display.setCurrent(alert);
                logs.setTitle(oldTitle);
            }
            
    		if(comm==aboutCommand)
    		{
    			alert = new Alert("About");
    			alert.setString("Log Reader 0.24 (Rus) \n© 2004 by dev-alpha & dev-beta" +
    					"\nGraphics: artist-gamma" +
    					"\nIdeas:Users from gsm-hosting.com" +
    					"\n\nLog Reader 0.3 soon available!"
    			);
    			
                display.setCurrent(alert);
    		}
        }
    	else if(displayable == options)
    		showLogs();
    	else if(displayable == nowayWindow)
    		destroyApp(true);
    	
    }
    
    /**
     * Returns the total of the h:m durations in one month's file as h:mm. For example 1:30 and
     * 0:45 sum to hour 1 and minute 75, which becomes 2:15. A missing file leaves n_entries at 0
     * and returns 0:00.
     */
    private String getCallTime(String letters)
    {
    	int hour = 0;
    	int minute = 0;
    	
    	String fileName = new StringBuffer().append(letters).append(logYear.getString()).append((logMonth.getString().length() != 1) ? "" : "0")
		                   .append(logMonth.getString()).append(".log").toString();
        String path = new StringBuffer().append(miscpath).append("\\").append(fileName).toString();
        // This overwrites log_entries and n_entries, the same fields the canvas reads; loadLogFile
        // rebuilds them before it opens a canvas.
        n_entries = 0;
        if (File.exists(path) >= 0) {
            readEntries(path);
            n_entries = vEntries.size();
            vEntries.trimToSize();
            log_entries = new String[n_entries];
            for (int i = 0; i < n_entries; i++)
                log_entries[i] = (String)vEntries.elementAt(i);
            System.out.println("Log array created, all entries reversed! :-)");
        } else {
            System.out.println(new StringBuffer().append("File ").append(path).append(" not exists, no entry available").toString());
        }
        
        logs.setTitle("A little bit...");
        
        String logline;
        String duration;
        int comma_ind;
        
        for(int i=0;i <n_entries;i++)
        {
        	// Fields start at index 19: number, then duration, then the rest; the duration is the
        	// text between the first and second comma.
        	logline = log_entries[i].substring(19);
        	comma_ind = logline.indexOf(',');
        	if(comma_ind == -1)
            	continue;
        	// A line with one comma and no second comma makes indexOf return -1, and substring
        	// then throws.
        	duration = logline.substring(comma_ind+1, logline.indexOf(',', comma_ind+1));
        	if (comma_ind != -1)
            {
            	int doubledot_ind = duration.indexOf(':');
            	if(doubledot_ind == -1)
                	continue;
            	
            	// The text before the colon is added as hours and the rest as minutes; text that
            	// is not a number makes parseInt throw.
            	hour = hour + Integer.parseInt(duration.substring(0,doubledot_ind));
            	
            	minute = minute + Integer.parseInt(duration.substring(doubledot_ind+1));
            	
            }
        	
        	
        }
        
        hour = hour+minute/60;
        minute = minute%60;
        
        return new StringBuffer().append(Integer.toString(hour))
        .append(":").append(minute<10?"0":"").append(Integer.toString(minute)).toString();
    	
    }
    
    /**
     * Reads the file in chunks of at most 1000 bytes, splits them into lines on newline, and fills
     * vEntries. The list title shows the progress meanwhile and is always restored. Returns false
     * after an i/o error, once the error alert is shown.
     */
    private boolean readEntries(String path) {
    	String title = logs.getTitle();
    	boolean read = true;
        File f = new File();
        int fp = -1;
        try {
            fp = f.open(path);
            int length = f.length(fp);
            int len;
            int pos;
            int newline;
            byte[] buf = new byte[1000];
            vEntries.removeAllElements();
            pos = 0;
            len = 0;
            String tmp;
            String saved = "";
            while (pos < length) 
            {
            	// Percent done before this chunk, shown with two digits, so 5 shows as 05%; the
            	// first chunk stays at 0 and leaves the title unchanged.
            	int percent = pos * 100 / length;
            	if(percent>0)
            		logs.setTitle(new StringBuffer().append(title).append(" ")
            		.append(((percent<10)?"0":"")).append(Integer.toString(percent)).append("%")
            		.toString()
            		);		
            	
            	len = Math.min(length - pos, buf.length);
                pos += f.read(fp, buf, 0, len);
                // Carries the unfinished line from the last chunk, so a line split across two
                // chunks is joined before it is cut at the newline.
                tmp = new StringBuffer().append(saved).append(new String(buf, 0, len)).toString();
                
                // split off every complete line, the unfinished rest waits for the next chunk
                while ((newline = tmp.indexOf('\n')) != -1)
                {
                	vEntries.addElement(tmp.substring(0, newline));
                	
                	tmp = tmp.substring(newline + 1, tmp.length());
                }
                saved = tmp;
            }
        } catch (Exception e) {
    		 alert = new Alert("File Error");
    		 alert.setString("Sorry, there was a file i/o error. Don't know what happened.\nPlease try again or ask the author.");
    		 // The alert returns to the category list when dismissed.
    		 display.setCurrent(alert,logs);
    		 read = false;
        }
        // Releases the file on both paths. Closing fails, harmlessly, when it did not open.
        try {
            f.close(fp);
        } catch (Exception e) {
        }
        logs.setTitle(title);
        return read;
    }
	

    /**
     * Draws log_entries in two modes: a seven-row list centred on entry cur, or one entry in
     * detail. It changes only cur and show_entry, and reads the rest from LogMain.
     */
    static class LogCanvas extends Canvas {

        Font font;
        /**
         * Index into log_entries of the centred row, or of the entry shown in detail.
         */
        int cur;
        int vkey;
        int vpos;
        boolean show_entry;
        
        private final LogMain logMain;

        /**
         * A held key repeats the same action as a single press.
         */
        protected void keyRepeated(int keyCode) {
            keyPressed(keyCode);
        }

        protected void keyPressed(int keyCode) {
            switch (keyCode) {
            case -62:
            // Toggles detail view, except on the end marker, which has no fields to show.
            case -4:
                if(logMain.log_entries[cur] != MENU_ENDING)
                    show_entry = !show_entry;
                break;
            case -61:
            // In the list this returns to the categories; in detail view it goes back to the list.
            case -1:
                if (!show_entry) {
                	
                 	logMain.display.setCurrent(logMain.logs);
                }
                else
                    show_entry = !show_entry;
                break;
            case -60:
                // Moves down with wrap. In detail view the marker at n_entries-1 is skipped, so
                // with 5 entries cur goes from 3 to 0.
                cur++;
                if(show_entry)
                    if(cur == logMain.n_entries - 1)
                        cur = 0;
                if (cur >= logMain.n_entries)
                    cur = 0;
                break;
            case -59:
                // Moves up with wrap to the last row. In detail view it goes one further, past the
                // marker, so with 5 entries cur goes from 0 to 3.
                cur--;
                if (cur < 0) {
                    cur = logMain.n_entries - 1;
                    if(show_entry)
                        cur--;
                }
                break;
            case -14:
                if(show_entry)
                    break;
                // Jumps seven rows down in the list only, wrapping by modulo: with 10 entries, cur
                // 5 becomes 12 and then 2.
                cur += 7;
                if(cur >= logMain.n_entries)
                    cur = cur % (logMain.n_entries);
                break;
            case -13:
                if(show_entry)
                    break;
                // Jumps seven rows up with wrap: with 10 entries, cur 2 becomes -5 and then 5.
                cur -= 7;
                while(cur < 0)
                    cur += (logMain.n_entries);
                cur = cur % (logMain.n_entries);
                break;
            case -12:
            	logMain.display.setCurrent(logMain.logs);
                break;
                
            // The number is the first field after index 19. The end row and a line with no comma
            // are ignored, and errors from Call.start are swallowed.
            case -11: 			// call number being displayed
            	if(logMain.log_entries[cur] == MENU_ENDING)
            		break;
            	String num = logMain.log_entries[cur].substring(19);
            	int pos = num.indexOf(',');
            	if(pos > -1)
            	{
            		num = num.substring(0,pos);
            		try{
            			Call.start(num);
            		}
            		catch(Exception e)
            		{
            			
            		}
            	}
            }
            
            repaint();
        }
        
        /**
         * The screen area is assumed to be 101 by 80 pixels, with rows 10 pixels high and the
         * soft-key image at y 70.
         */
        public void paint(Graphics g) {
            if (!show_entry) {
                g.setFont(font);
                g.setColor(0xffffff);
                g.fillRect(0, 0, 101, 80);
                if(logMain.k_softkeys != null)
                    g.drawImage(logMain.k_softkeys, 0, 70, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                int xpos = 0;
                // Row i shows entry cur-3+i, so row 3 is cur; it is drawn in white on a black bar.
                for (int i = 0; i < 7; i++) {
                    if(i==3)
                    {
                        g.fillRect(11, 29, 101, 10);
                        g.setColor(0xffffff);
                    }
                    // This holds when cur-3+i is inside 0..n_entries-1.
                    if (cur > 2-i && cur < logMain.n_entries + 3 - i) {
                        showname(g, logMain.log_entries[cur - 3 +i], xpos, 10 * i);
                    }
                    else
                    {
                        // Out of range rows wrap only when there are more than 6 entries: rows
                        // above the centre add n_entries and rows below subtract it. With 10
                        // entries and cur 0, row 0 shows entry 7.
                        if(logMain.n_entries > 6)
                            showname(g, logMain.log_entries[(i >= (7+1)/2 ? -logMain.n_entries : logMain.n_entries) + cur + i - 3], xpos, 10 * i);
                    }
                    if (i == 3) {
                        g.fillRect(0, 39, 101, 10);
                        g.setColor(0);
                    }
                }
            } else {
                g.setColor(0xffffff);
                g.fillRect(0, 0, 101, 80);
                g.setColor(0);
                
            	String logline = logMain.log_entries[cur];
                
                g.drawLine(0, 10, 101, 10);
                g.drawLine(0, 58, 101, 58);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString(logMain.logs.getString(logMain.logs.getSelectedIndex()), 0, 0, Graphics.TOP | Graphics.LEFT);
                Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(f);
                // The first 16 characters are the date part; it is drawn centred on half its own
                // width, so it starts at x 0.
                String fulldate = logline.substring(0, 16);
                g.drawString(fulldate, f.stringWidth(fulldate) / 2, 60, Graphics.HCENTER | Graphics.TOP);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                
                // Number is the text between index 19 and the first comma, and duration is the
                // text up to the next comma.
                String user = logline.substring(19);
                String callnum = user.substring(0, user.indexOf(','));
                g.drawString(callnum, 0, 20, Graphics.TOP | Graphics.LEFT);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                
                String calltime = user.substring(user.indexOf(',') + 1);
                String duration = calltime.substring(0, calltime.indexOf(','));
                g.drawString("Time: " + duration, 0, 70, Graphics.TOP | Graphics.LEFT);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                
                
                String message = calltime.substring(calltime.indexOf(',') + 1);
                char raw[] = message.toCharArray();
                // Character codes 144 to 209 are shifted up by 896, so 176 becomes 1072 and 180
                // becomes 1076; other codes stay as they are.
                for (int i = 0; i < message.length(); i++) {
                    if (raw[i] >= 144 && raw[i] <= 209) {
                        raw[i] = (char)(1072 + raw[i] - 176);
                    }
                }

                g.drawString(new String(raw), 0, 40, Graphics.TOP | Graphics.LEFT);
            }
        }
        
        
        /**
         * Draws one list row: an icon chosen by the letter at index 17, then text starting 12
         * pixels to the right.
         */
        void showname(Graphics gc, String text, int xpos, int ypos) {
            if (text.equals(MENU_ENDING)) {
                gc.drawString(text, xpos +12, ypos, Graphics.TOP | Graphics.LEFT);
                return;
            }

            switch(text.charAt(17)) {
            case 'I':
                if(logMain.k_i != null)
                    gc.drawImage(logMain.k_i, xpos , ypos -1, Graphics.TOP | Graphics.LEFT);
                break;
            case 'O':
                if(logMain.k_o != null)
                    gc.drawImage(logMain.k_o, xpos , ypos -1, Graphics.TOP | Graphics.LEFT);
                break;
            case 'U':
                if(logMain.k_u != null)
                    gc.drawImage(logMain.k_u, xpos , ypos -1, Graphics.TOP | Graphics.LEFT);
                break;
            case 'S':
                if(logMain.k_s != null)
                    gc.drawImage(logMain.k_s, xpos , ypos -1, Graphics.TOP | Graphics.LEFT);
                break;
            case 'R':
                if(logMain.k_r != null)
                    gc.drawImage(logMain.k_r, xpos , ypos -1, Graphics.TOP | Graphics.LEFT);
                break;
            case 'D':
                if(logMain.k_d != null)
                    gc.drawImage(logMain.k_d, xpos , ypos -1, Graphics.TOP | Graphics.LEFT);
                break;
            }
            
            // By default the row shows the number; when the text after the second comma does not
            // start with a carriage return, that text is shown instead, with the same character
            // shift as the detail view.
            String user = text.substring(19);
            
            String from = user.substring(0, user.indexOf(','));
            String calltime = user.substring(user.indexOf(',') + 1);
            String message = calltime.substring(calltime.indexOf(',') + 1);
            if (message.charAt(0) != '\r') {
                char raw[] = message.toCharArray();
                for (int i = 0; i < message.length(); i++) {
                    if (raw[i] >= 144 && raw[i] <= 209) {
                        raw[i] = (char)(1072 + raw[i] - 176);
                    }
                }

                from = new String(raw);
            }
            gc.drawString(from, xpos + 12, ypos, Graphics.TOP | Graphics.LEFT);
        }

        /**
         * Opening the canvas makes it the current screen at once, with the list mode centred on
         * the first entry.
         */
        public LogCanvas(LogMain l) {
            super();
            logMain = l;
            
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            cur = 0;
            vkey = -1;
            vpos = 0;
            show_entry = false;
           	l.display.setCurrent(this);
        }
    }
}
