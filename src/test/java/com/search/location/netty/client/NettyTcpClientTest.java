/*
 * Checks the push link three ways. First, through the app with the location service running: the
 * server's friend-apply pushes reach EventBus until the service is destroyed. Second, against a
 * local ServerSocket: the client's encrypted heartbeats and its reconnect after a drop. Third,
 * with a raw socket to the push port: the heartbeat echo and how the app handles it. The test
 * registers itself on EventBus, so both subscriber methods feed the one queue the tests poll. The
 * server's log file, named by the system property stub.log, gives user ids and how many
 * connections each push reached.
 */
package com.search.location.netty.client;

import static org.junit.Assert.*;

import com.baidu.location.BDLocation;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.search.location.TestSupport;
import com.search.location.application.MyApplication;
import com.search.location.global.GlobalSetting;
import com.search.location.model.FriendApplyNoticeModel;
import com.search.location.model.HeartBeatModel;
import com.search.location.netty.client.listener.NettyClientListener;
import com.search.location.netty.client.status.ConnectState;
import com.search.location.service.LocationService;
import com.search.location.utils.EncryUtils;
import com.search.location.utils.NettyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The push connection: NettyUtils with the stand-in's push server, and the client's heartbeat and reconnect. */
@RunWith(RobolectricTestRunner.class)
public class NettyTcpClientTest {
    /**
     * Thread-safe queue that both subscribers add to and the tests poll with timeouts.
     */
    private final BlockingQueue<Object> posted = new LinkedBlockingQueue<>();

    @Subscribe
    public void onApply(FriendApplyNoticeModel model) {
        posted.add(model);
    }

    @Subscribe
    public void onHeartbeat(HeartBeatModel model) {
        posted.add(model);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Drops any push connection a test opened.
        NettyUtils.disconnect();
    }

    @Test
    public void serverPushesReachTheAppUntilTheLocationServiceEnds() throws Exception {
        String phone = TestSupport.registerUser();
        TestSupport.signInApp(phone);
        String friend = TestSupport.registerUser();
        String friendToken = TestSupport.token(friend);
        TestSupport.makeMember(friendToken);
        GlobalSetting.getInstance().setAgreeProtocol(true);
        MyApplication.setlocationClient();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        BDLocation here = new BDLocation();
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setAddrStr("上海市黄浦区人民大道200号");
        // the service's sys init answer connects, and later Home's answer connects again
        NettyUtils.connectNettyClient(here);
        FriendApplyNoticeModel notice = awaitApplyNotice(friendToken, phone);
        NettyUtils.connectNettyClient(here);
        notice = awaitApplyNotice(friendToken, phone);
        assertEquals(friend, notice.getData().getPhone());
        assertNotNull(notice.getData().getTodoid());

        service.destroy();
        String line = "push apply_notice to user " + userId(phone) + " (", last = null;
        // After the service is destroyed, the test re-applies at most 25 times, 200 ms apart
        // (about 5 s), until the server's latest push line for this user reports zero connections.
        // lastLog returns "" before any line exists, which keeps the loop going.
        for (int i = 0; i < 25 && !(last = lastLog(line)).endsWith("(0 connection(s))"); i++) {
            Thread.sleep(200);
            TestSupport.api("Friend/Apply", friendToken, "{\"phone\":\"" + phone + "\"}");
        }
        assertTrue(last, last.endsWith("(0 connection(s))"));
    }

    @Test
    public void clientSendsEncryptedHeartbeatsWhenIdleAndReconnectsAfterADrop() throws Exception {
        // The heartbeat data is expected to carry this token as its authorization.
        GlobalSetting.getInstance().setAccessToken("token-hb");
        List<Integer> states = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port on loopback with a backlog of 5, and each accept waits at most
        // 5 s.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            NettyTcpClient client = new NettyTcpClient.Builder().setHost("127.0.0.1").setTcpPort(server.getLocalPort())
                    .setReconnectIntervalTime(1).setSendheartBeat(true).setHeartBeatInterval(1)
                    .setHeartBeatData(NettyUtils.heartBeatData()).build();
            client.connect();
            client.setListener(new NettyClientListener<String>() {
                @Override
                public void onClientStatusConnectChanged(int statusCode, int index) {
                    states.add(statusCode);
                }

                @Override
                public void onMessageResponseClient(String message, int index) {
                }
            });
            Socket first = server.accept();
            // The first line over the connection decrypts to a heartbeat holding the token.
            JsonObject heartbeat = decrypt(reader(first).readLine());
            assertEquals("heartbeat", heartbeat.get("type").getAsString());
            assertEquals("token-hb", heartbeat.get("authorization").getAsString());

            // Closing the server side must make the client connect again. The states list must
            // record success first and then closed.
            first.close();
            Socket second = server.accept();
            second.setSoTimeout(3000);
            assertEquals("heartbeat", decrypt(reader(second).readLine()).get("type").getAsString());
            assertEquals(ConnectState.STATUS_CONNECT_SUCCESS, (int) states.get(0));
            assertEquals(ConnectState.STATUS_CONNECT_CLOSED, (int) states.get(1));

            // After disconnect, any lines still buffered must be heartbeats up to end of stream,
            // and no new connection may arrive within 2.5 s.
            client.disconnect();
            BufferedReader in = reader(second);
            String rest;
            while ((rest = in.readLine()) != null) assertEquals("heartbeat", decrypt(rest).get("type").getAsString());
            server.setSoTimeout(2500);
            try {
                server.accept();
                fail("reconnected after disconnect");
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    @Test
    public void heartbeatRoundTripsThroughThePushServer() throws Exception {
        String token = TestSupport.signInApp(TestSupport.registerUser());
        // Talks to the running push server on loopback port 18090 directly, one newline-ended line
        // each way.
        try (Socket socket = new Socket("127.0.0.1", 18090)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write((NettyUtils.heartBeatData() + "\n").getBytes(StandardCharsets.UTF_8));
            String answer = reader(socket).readLine();
            assertEquals(token, decrypt(answer).get("authorization").getAsString());
            // Handing the raw reply to the app must post a HeartBeatModel, read from the queue
            // within one second.
            NettyUtils.handleNettyMessage(answer);
            assertEquals("heartbeat", ((HeartBeatModel) posted.poll(1, TimeUnit.SECONDS)).getType());
        }
    }

    /**
     * Each round asks the server for an apply and then polls 200 ms. Twenty-five rounds give up
     * after about five seconds with an AssertionError.
     */
    private FriendApplyNoticeModel awaitApplyNotice(String friendToken, String phone) throws Exception {
        for (int i = 0; i < 25; i++) {
            TestSupport.api("Friend/Apply", friendToken, "{\"phone\":\"" + phone + "\"}");
            Object notice = posted.poll(200, TimeUnit.MILLISECONDS);
            if (notice != null) return (FriendApplyNoticeModel) notice;
        }
        throw new AssertionError("no apply_notice handed to the app");
    }

    private static BufferedReader reader(Socket socket) throws Exception {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * Decrypts with the app's AES key and parses the plaintext as a JSON object.
     */
    private static JsonObject decrypt(String line) {
        return JsonParser.parseString(EncryUtils.Decrypt(line, MyApplication.getAesKey())).getAsJsonObject();
    }

    /**
     * Re-reads the whole log file on every call, so each call sees the lines written so far.
     */
    private static List<String> log() throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
    }

    /**
     * Finds the line "registered user <id> ... <phone>" and returns the third word. For example
     * "registered user 7 555" splits into four words and gives "7".
     */
    private static String userId(String phone) throws Exception {
        for (String l : log()) if (l.startsWith("registered user ") && l.endsWith(" " + phone)) return l.split(" ")[2];
        throw new AssertionError("no user " + phone);
    }

    /**
     * Returns the last log line with the prefix, or "" if there is none.
     */
    private static String lastLog(String prefix) throws Exception {
        String last = "";
        for (String l : log()) if (l.startsWith(prefix)) last = l;
        return last;
    }
}
