import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;

/**
 * Test helper: runs the real LogMain in MicroEmulator's Headless host on the SL45i profile, with a
 * temporary folder as the phone's file system, and reads what the phone's display shows.
 */
class Phone {
    static final String MONTH = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date());

    final File root;
    LogMain midlet;

    Phone() throws Exception {
        root = Files.createTempDirectory("phone").toFile();
        System.setProperty("phone.root", root.getPath());
    }

    /** Writes a log file; each entry is "date type number,duration,name" and ends in CR LF. */
    void log(String name, String... entries) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String entry : entries)
            text.append(entry).append("\r\n");
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Starts LogMain; a platform and IMEI, where given, override the SL45i profile's. */
    Phone start(String platform, String imei) throws Exception {
        String device = "sl45i/device.xml", classpath = "";
        if (platform != null) {
            File profiles = Files.createTempDirectory("profile").toFile();
            new File(profiles, "variant").mkdir();
            Files.write(new File(profiles, "variant/device.xml").toPath(), ("<device extends=\"/" + device
                    + "\" xmlns=\"http://www.microemu.org/2.0.2/\"><system-properties>"
                    + "<system-property name=\"microedition.platform\" value=\"" + platform + "\"/>"
                    + "<system-property name=\"com.siemens.IMEI\" value=\"" + imei + "\"/>"
                    + "</system-properties></device>").getBytes(StandardCharsets.UTF_8));
            device = "variant/device.xml";
            classpath = profiles.toURI().toString();
        }
        Headless.main(new String[] { "--classpath", classpath, "--device", device, "--appclassloader", "system", "LogMain" });
        midlet = (LogMain) MIDletBridge.getCurrentMIDlet();
        await(Displayable.class);
        return this;
    }

    Phone start() throws Exception {
        return start(null, null);
    }

    Displayable current() {
        return midlet.display.getCurrent();
    }

    /** Waits until the display shows a screen of the given kind, and returns it. */
    <T> T await(Class<T> kind) throws InterruptedException {
        for (int i = 0; i < 500 && !kind.isInstance(current()); i++)
            Thread.sleep(10);
        return kind.cast(current());
    }

    /** Presses a key of the SL45i profile, by its button name, on the current canvas. */
    void press(String button) {
        for (Object b : DeviceFactory.getDevice().getButtons())
            if (((J2SEButton) b).getName().equals(button)) {
                ((LogMain.LogCanvas) current()).keyPressed(((J2SEButton) b).getKeyCode());
                return;
            }
        throw new AssertionError("no button " + button);
    }

    /** Counts this JVM's open handles on a file of the phone (Linux). */
    int handles(String name) throws Exception {
        File file = new File(root, name).getCanonicalFile();
        int n = 0;
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalFile().equals(file))
                n++;
        return n;
    }

    /** The texts that the current canvas draws, in drawing order. */
    List<String> screen() {
        final List<String> texts = new ArrayList<String>();
        ((LogMain.LogCanvas) current()).paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) { texts.add(s); }
            public void drawImage(Image image, int x, int y, int anchor) {}
            public void drawLine(int x1, int y1, int x2, int y2) {}
            public void fillRect(int x, int y, int width, int height) {}
            public void setColor(int rgb) {}
            public void setFont(Font font) {}
        });
        return texts;
    }
}
