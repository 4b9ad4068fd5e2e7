/*
 * Drives LogMain through its month list, category canvases, detail view, sums, about and exit,
 * each test on a freshly started Phone whose temporary folder holds log files written with
 * Phone.log. Log names join a two-letter prefix to Phone.MONTH, so reads hit the month the list
 * opens on; the cd, id and ud files are read through category indexes 0, 1 and 2, and sd through
 * index 3. Screens are checked through the strings that paint draws, and keys through the
 * profile's named buttons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job, each on a fresh LogMain in MicroEmulator on the SL45i profile. */
public class LogMainTest {
    static final String IVAN = "\u0098\u00b2\u00b0\u00bd"; // "Иван" in the phone's 8-bit name bytes

    /**
     * Phone.MONTH is yyyyMM, so the expected title is rebuilt as the two-digit month, a slash and
     * the four-digit year, the form seen as "03/2004" in the month test.
     */
    final String month = Phone.MONTH.substring(4) + "/" + Phone.MONTH.substring(0, 4);

    /** Selects a category of the month list and waits for its canvas. */
    static LogMain.LogCanvas open(Phone phone, int category) throws Exception {
        // The row is selected and SELECT_COMMAND is then delivered straight to commandAction, so
        // the category opens without a key press on the list.
        phone.midlet.logs.setSelectedIndex(category, true);
        phone.midlet.commandAction(List.SELECT_COMMAND, phone.midlet.logs);
        // await polls up to 500 times at 10 ms; if no canvas appears by then, the cast yields null
        // or throws instead of returning a canvas.
        return phone.await(LogMain.LogCanvas.class);
    }

    @Test
    public void startShowsTheCurrentMonthsList() throws Exception {
        List list = new Phone().start().await(List.class);
        assertEquals(month, list.getTitle());
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = list.getString(i);
        assertEquals(Arrays.asList("Исходящие", "Входящие", "Неотвеченные", "SMS"), Arrays.asList(items));
        // getCommands is not public on Displayable, so it is reached by reflection; the size of
        // the returned Vector is the number of commands attached to the list.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        assertEquals(5, ((java.util.Vector) commands.invoke(list)).size());
    }

    @Test
    public void changeMonthRebuildsTheListAndLaterReadsUseIt() throws Exception {
        Phone phone = new Phone().start();
        phone.log("cd200403.log", "01.03.2004 09:15 O +4930123,0:03,");
        // The set-date command opens a form with year and month fields; OK applies them, and the
        // rebuilt list must then read the cd file named for March 2004.
        phone.midlet.commandAction(LogMain.setDateCommand, phone.midlet.logs);
        Form options = phone.await(Form.class);
        assertEquals("Год", phone.midlet.logYear.getLabel());
        assertEquals("Месяц", phone.midlet.logMonth.getLabel());
        phone.midlet.logYear.setString("2004");
        phone.midlet.logMonth.setString("3");
        phone.midlet.commandAction(LogMain.okCommand, options);
        assertEquals("03/2004", phone.await(List.class).getTitle());
        open(phone, 0);
        // One entry with an empty name shows its number, followed by the closing end row.
        assertEquals(Arrays.asList("+4930123", "--- End ---"), phone.screen());
    }

    @Test
    public void openingACategoryListsItsEntriesNewestFirst() throws Exception {
        Phone phone = new Phone().start();
        phone.log("id" + Phone.MONTH + ".log", "01.03.2004 09:15 I +4930111,0:03," + IVAN, "02.03.2004 10:00 I +4930222,0:10,");
        open(phone, 1);
        // The newer entry comes first and shows its number; the older one shows its name with the
        // CR of its CR LF line end still attached, since the name is the line's last field.
        assertEquals(Arrays.asList("+4930222", "Иван\r", "--- End ---"), phone.screen());
        // handles counts the /proc/self/fd links that resolve to the log, so this check needs
        // Linux.
        assertEquals("the log is closed once read", 0, phone.handles("id" + Phone.MONTH + ".log"));
        phone.press("LEFT");
        phone.await(List.class);
        open(phone, 2);
        // No ud file exists for the month, so the missed-calls canvas holds only the end row.
        assertEquals(Arrays.asList("--- End ---"), phone.screen());
        phone.press("LEFT");
        phone.await(List.class);
        // A folder under the SMS log's name exists but cannot be opened as a RandomAccessFile, so
        // the read fails.
        new java.io.File(phone.root, "sd" + Phone.MONTH + ".log").mkdir(); // cannot be read as a file
        phone.midlet.logs.setSelectedIndex(3, true);
        phone.midlet.commandAction(List.SELECT_COMMAND, phone.midlet.logs);
        // After a fixed 300 ms wait, current() is cast straight to Alert, so any other screen
        // fails the test with a ClassCastException.
        Thread.sleep(300);
        assertEquals("File Error", ((Alert) phone.current()).getTitle());
    }

    @Test
    public void keysMoveWrapJumpAndGoBack() throws Exception {
        Phone phone = new Phone().start();
        String[] entries = new String[9];
        for (int i = 0; i < entries.length; i++)
            entries[i] = "0" + (i + 1) + ".03.2004 09:15 O +49" + i + ",0:01,";
        // Nine outgoing entries numbered +490 to +498; the newest, +498, heads the list.
        phone.log("cd" + Phone.MONTH + ".log", entries);
        open(phone, 0);
        // Pairs of key and the text expected at index 3 of the drawn strings: UP from the top
        // wraps to the end row, DOWN wraps back to +498, the volume keys jump to +491 and back to
        // +498, and DOWN steps to +497.
        String[] moves = { "UP", "--- End ---", "DOWN", "+498", "VOLUME_DOWN", "+491", "VOLUME_UP", "+498", "DOWN", "+497" };
        for (int i = 0; i < moves.length; i += 2) {
            phone.press(moves[i]);
            // The key name is the failure message, so a failing step names its key.
            assertEquals(moves[i], moves[i + 1], phone.screen().get(3));
        }
        // Each back key gets a freshly opened canvas and must return to the very same list object
        // with show_entry left false.
        for (String back : new String[] { "LEFT", "SOFT1", "RED" }) {
            LogMain.LogCanvas canvas = open(phone, 0);
            phone.press(back);
            assertSame(back, phone.midlet.logs, phone.await(List.class));
            assertFalse(canvas.show_entry);
        }
    }

    @Test
    public void rightShowsTheEntryAndUpDownStepThroughRealEntriesOnly() throws Exception {
        Phone phone = new Phone().start();
        phone.log("cd" + Phone.MONTH + ".log", "01.03.2004 09:15 O +4930111,0:03," + IVAN, "02.03.2004 10:00 O +4930222,1:10,");
        open(phone, 0);
        phone.press("RIGHT");
        // RIGHT opens the newest entry's detail: category title, date and time, number, duration
        // and name; an empty name draws as a lone CR.
        assertEquals(Arrays.asList("Исходящие", "02.03.2004 10:00", "+4930222", "Time: 1:10", "\r"), phone.screen());
        phone.press("DOWN");
        assertEquals(Arrays.asList("Исходящие", "01.03.2004 09:15", "+4930111", "Time: 0:03", "Иван\r"), phone.screen());
        // DOWN from the oldest entry wraps to the newest without stopping on the end row, and UP
        // wraps back.
        phone.press("DOWN");
        assertEquals("+4930222", phone.screen().get(2));
        phone.press("UP");
        assertEquals("+4930111", phone.screen().get(2));
        phone.press("LEFT");
        // LEFT leaves the detail view and the list rows return.
        assertEquals(Arrays.asList("+4930222", "Иван\r", "--- End ---"), phone.screen());
        // DOWN moves the selection from the older entry onto the end row, where SOFT2 must bring
        // up no detail view.
        phone.press("DOWN");
        phone.press("SOFT2");
        assertFalse("the end row has no detail", phone.screen().contains("Исходящие"));
    }

    @Test
    public void greenDialsTheCurrentNumber() throws Exception {
        Phone phone = new Phone().start();
        phone.log("ud" + Phone.MONTH + ".log", "01.03.2004 09:15 U +4930111,0:00,");
        open(phone, 2);
        // The shown Call.start prints the dialled number to System.out, so output is captured here
        // and restored in finally even if a press throws.
        PrintStream out = System.out;
        ByteArrayOutputStream dialled = new ByteArrayOutputStream();
        System.setOut(new PrintStream(dialled, true));
        try {
            phone.press("GREEN");
            phone.press("UP");
            phone.press("GREEN"); // on the end row: dials nothing
        } finally {
            System.setOut(out);
        }
        // The first GREEN, on the single entry, must have printed its number; the captured text is
        // the failure message.
        assertTrue(dialled.toString(), dialled.toString().contains("dialling +4930111"));
    }

    @Test
    public void sumsShowTheMonthsCallTime() throws Exception {
        Phone phone = new Phone().start();
        // Outgoing times 1:50 and 0:25 are 110 s plus 25 s, 135 s, shown as 2:15; the trailing
        // name x does not enter the sum.
        phone.log("cd" + Phone.MONTH + ".log", "01.03.2004 09:15 O +4930111,1:50,", "02.03.2004 10:00 O +4930222,0:25,x");
        // The incoming file holds one 0:05 call, so its sum must be 0:05 alone.
        phone.log("id" + Phone.MONTH + ".log", "01.03.2004 09:15 I +4930111,0:05,");
        phone.midlet.commandAction(LogMain.sumOutgoingCommand, phone.midlet.logs);
        Alert alert = phone.await(Alert.class);
        assertEquals("Все исходящие", alert.getTitle());
        assertEquals("2:15 min", alert.getString());
        // Summing must leave the month list's title as it was.
        assertEquals(month, phone.midlet.logs.getTitle());
        phone.midlet.commandAction(LogMain.sumIncomingCommand, phone.midlet.logs);
        // The second alert replaces the first, so await(Alert.class) would return at once; the
        // loop instead polls up to 5 s for the screen to change.
        for (int i = 0; i < 500 && phone.current() == alert; i++)
            Thread.sleep(10);
        assertEquals("0:05 min", ((Alert) phone.current()).getString());
    }

    @Test
    public void aboutShowsItsAlert() throws Exception {
        Phone phone = new Phone().start();
        phone.midlet.commandAction(LogMain.aboutCommand, phone.midlet.logs);
        assertTrue(phone.await(Alert.class).getString().startsWith("Log Reader 0.24 (Rus)"));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone phone = new Phone().start();
        phone.midlet.commandAction(LogMain.exitCommand, phone.midlet.logs);
        // After exit, the emulator's current MIDlet must no longer be a LogMain.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof LogMain);
    }
}
