/*
 * Checks that LogMain shows an error form for an S55 platform and for an SL45i with no Misc
 * folder, that OK on that form ends the MIDlet, and that with the folder in place it starts to its
 * month list and reads the SMS log there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start-up checks of the platform and the Misc folder search; in a JVM of its own, as miscpath is static. */
public class StartupTest {
    static void assertError(Phone phone) throws Exception {
        Form error = phone.await(Form.class);
        // A short wait after the form appears, before its title and message are read.
        Thread.sleep(200);
        assertEquals("Error", phone.current().getTitle());
        assertEquals("Misc folder could not be accessed. Start again.", ((StringItem) error.get(0)).getText());
    }

    @Test
    public void errorFormUnlessSl4xAndMiscFolderFound() throws Exception {
        Phone phone = new Phone().start("S55", "099999001234560");
        assertError(phone);
        phone.midlet.commandAction(LogMain.okCommand, phone.current());
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof LogMain);

        // The platform passes, but the fresh folder holds no Misc folder, so start-up still fails.
        assertError(new Phone().start("SL45i", "350000000000001"));

        phone = new Phone();
        // The folder name is used as written; the shown File API maps only '\' to the host
        // separator, so these characters reach the host file system unchanged.
        String misc = "\u012e\u012e/\u012e\u012e/\u012e\u012e/\u012e\u012e/Misc/";
        phone.log(misc + "sd" + Phone.MONTH + ".log", "01.03.2004 09:15 R +4930111,0:00,hi");
        phone.start("SL45i", "350000000000001").await(List.class);
        LogMainTest.open(phone, 3);
        assertEquals(Arrays.asList("hi\r", "--- End ---"), phone.screen());
    }
}
