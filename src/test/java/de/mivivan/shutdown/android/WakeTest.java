package de.mivivan.shutdown.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.PcRepository;
import de.mivivan.shutdown.android.service.WolService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeTest {

    /**
     * Receives the packets sent to the computer's own IP.
     */
    private DatagramSocket computer;
    /**
     * Receives the packets sent to 127.0.0.255.
     */
    private DatagramSocket broadcast;

    @Before
    public void listen() throws Exception {
        AppTestSupport.setWifi(false);
        // Port 9 is the usual Wake-on-LAN port.
        computer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 9));
        broadcast = new DatagramSocket(new InetSocketAddress("127.0.0.255", 9));
    }

    @After
    public void close() {
        // Both sockets are closed so the next test can bind port 9 again.
        computer.close();
        broadcast.close();
    }

    @Test
    public void tapOnSavedComputerSendsThreeMagicPacketsToItsIpAndTheBroadcast() throws Exception {
        PcRepository.getInstance().addSavedComputer(new Computer("127.0.0.1", "Office", "aa:bb:cc:dd:ee:01"));
        MainActivity activity = AppTestSupport.startHome();
        ((ListView) activity.findViewById(R.id.drawer_layout_list)).performItemClick(null, 2, 2);
        // Runs the work the drawer click posted before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = activity.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        runWolService();

        // The packet expected for aa:bb:cc:dd:ee:01.
        byte[] magic = magicPacket(0xaa, 0xbb, 0xcc, 0xdd, 0xee, 0x01);
        for (DatagramSocket socket : new DatagramSocket[] {computer, broadcast}) {
            List<byte[]> packets = receive(socket);
            // Exactly three copies must arrive at each address, no more and no fewer.
            assertEquals(3, packets.size());
            for (byte[] packet : packets) {
                assertArrayEquals(magic, packet);
            }
        }
        AppTestSupport.waitFor("sent banner", () -> AppTestSupport.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.successfully_sent_start_command)));
    }

    @Test
    public void computerWithBrokenMacIsSkippedAndTheOthersStillWoken() throws Exception {
        List<Computer> computers = new ArrayList<>();
        // This MAC has only five groups.
        computers.add(new Computer("127.0.0.3", "Workshop", "aa:bb:cc:dd:ee"));
        // This MAC uses hyphens instead of colons.
        computers.add(new Computer("127.0.0.1", "Office", "aa-bb-cc-dd-ee-02"));
        WolService.startWakeService(RuntimeEnvironment.getApplication(), computers, false);
        runWolService();

        assertEquals(3, receive(computer).size());
        List<byte[]> packets = receive(broadcast);
        // Three in all, so Workshop sent nothing to the broadcast address either.
        assertEquals(3, packets.size());
        // Office's hyphenated MAC is read as aa:bb:cc:dd:ee:02.
        assertArrayEquals(magicPacket(0xaa, 0xbb, 0xcc, 0xdd, 0xee, 0x02), packets.get(0));
    }

    /** Robolectric does not run a started IntentService: run the intent the app started. */
    static void runWolService() {
        // getNextStartedService takes the intent the app queued off the shadow; the assert checks
        // that it targets WolService.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WolService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so all packets have been sent
        // when this returns.
        Robolectric.buildIntentService(WolService.class, intent).create().handleIntent();
    }

    static byte[] magicPacket(int... mac) {
        // 6 bytes of 0xff followed by the MAC 16 times: 6 + 16 × 6 = 102.
        byte[] bytes = new byte[102];
        for (int i = 0; i < bytes.length; i++) {
            // Because the header is 6 bytes long, i % 6 restarts the MAC at each block: index 6
            // gives mac[0] and index 11 gives mac[5]. Casting 0xaa to a byte gives -86, which is
            // what the service's bytes compare against.
            bytes[i] = (byte) (i < 6 ? 0xff : mac[i % 6]);
        }
        return bytes;
    }

    /** The packets waiting on the socket. */
    static List<byte[]> receive(DatagramSocket socket) throws Exception {
        List<byte[]> packets = new ArrayList<>();
        // Each call waits at least 300 ms, since only a receive that times out ends the loop.
        socket.setSoTimeout(300);
        try {
            while (true) {
                // A fresh 200-byte buffer per packet leaves room for the 102-byte magic packet.
                DatagramPacket packet = new DatagramPacket(new byte[200], 200);
                socket.receive(packet);
                // copyOf trims the buffer to the bytes actually received, so assertArrayEquals
                // compares exactly 102 bytes.
                packets.add(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        } catch (SocketTimeoutException e) {
            // The timeout is the normal way out, returning every packet that came in, possibly
            // none.
            return packets;
        }
    }
}
