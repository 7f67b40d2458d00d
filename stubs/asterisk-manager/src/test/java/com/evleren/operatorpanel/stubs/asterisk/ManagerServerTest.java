package com.evleren.operatorpanel.stubs.asterisk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueue;
import org.asteriskjava.live.ChannelState;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.live.LiveException;
import org.asteriskjava.live.OriginateCallback;
import org.asteriskjava.manager.action.QueueAddAction;
import org.asteriskjava.manager.action.SipPeersAction;
import org.asteriskjava.manager.event.BridgeEvent;
import org.asteriskjava.manager.event.HangupEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.NewChannelEvent;
import org.asteriskjava.manager.event.PeerEntryEvent;
import org.asteriskjava.manager.event.ResponseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The stand-in through asterisk-java's own live API, as the server uses it. */
class ManagerServerTest {
    private static final String CONFIG = String.join("\n", "manager admin secret", "answer 100",
            "peer SIP/100 Operator", "peer SIP/101 Alice", "peer SIP/102 Bob", "peer SIP/trunk Provider",
            "trunk SIP/trunk", "queue 500 SIP/102", "mailbox default 101 Alice 2 1");

    private ManagerServer standIn;
    private DefaultAsteriskServer asterisk;
    private final List<ManagerEvent> events = new CopyOnWriteArrayList<>();

    @BeforeEach
    void start() throws Exception {
        standIn = ManagerServer.start(0, new StringReader(CONFIG));
        asterisk = new DefaultAsteriskServer("127.0.0.1", standIn.getPort(), "admin", "secret");
    }

    @AfterEach
    void stop() throws Exception {
        asterisk.shutdown();
        standIn.close();
    }

    private void connect() {
        asterisk.initialize();
        asterisk.getManagerConnection().addEventListener(events::add);
    }

    @Test
    void loginLoadsChannelsQueuesPeersAndMailboxes() throws Exception {
        standIn.command("phone dial 100 101");
        awaitTrue(() -> standIn.command("core show channels").contains("1 active calls"));

        connect();

        // asterisk-java reloads its state once more on the connect event: wait for that
        awaitTrue(() -> asterisk.getChannels().size() == 2);
        List<AsteriskChannel> channels = List.copyOf(asterisk.getChannels());
        assertEquals(channels.get(1), channels.get(0).getLinkedChannel());
        AsteriskQueue queue = asterisk.getQueueByName("500");
        assertEquals("SIP/102", queue.getMembers().iterator().next().getLocation());
        List<ResponseEvent> peers = List.copyOf(asterisk.getManagerConnection()
                .sendEventGeneratingAction(new SipPeersAction()).getEvents());
        assertEquals(5, peers.size());
        assertEquals("OK (1 ms)", ((PeerEntryEvent) peers.get(0)).getStatus());
        assertEquals(2, asterisk.getVoicemailboxes().iterator().next().getNewMessages());
    }

    @Test
    void originateBridgesTwoExtensionsAndHangupEndsTheCall() throws Exception {
        connect();
        AsteriskChannel[] answered = new AsteriskChannel[1];
        asterisk.originateToExtensionAsync("SIP/100", "default", "101", 1, 5000, new OriginateCallback() {
            public void onDialing(AsteriskChannel channel) {
            }

            public void onSuccess(AsteriskChannel channel) {
                answered[0] = channel;
            }

            public void onNoAnswer(AsteriskChannel channel) {
            }

            public void onBusy(AsteriskChannel channel) {
            }

            public void onFailure(LiveException cause) {
            }
        });
        awaitTrue(() -> answered[0] != null && answered[0].getLinkedChannel() != null);

        AsteriskChannel caller = answered[0];
        AsteriskChannel callee = caller.getLinkedChannel();
        assertTrue(caller.getName().startsWith("SIP/100-") && callee.getName().startsWith("SIP/101-"));
        assertEquals(ChannelState.UP, callee.getState());
        assertEquals(callee, caller.getDialedChannel());
        assertTrue(events.stream().anyMatch(NewChannelEvent.class::isInstance));
        assertTrue(events.stream().anyMatch(event -> event instanceof BridgeEvent && ((BridgeEvent) event).isLink()));

        caller.hangup();
        awaitTrue(() -> callee.getState() == ChannelState.HUNGUP && caller.getState() == ChannelState.HUNGUP);
        assertEquals(2, events.stream().filter(HangupEvent.class::isInstance).count());
        assertTrue(asterisk.getChannels().isEmpty());
    }

    @Test
    void anOutsideCallerWaitsInTheQueueUntilAMemberIsAdded() throws Exception {
        standIn.command("phone dial 100 102");
        connect();

        standIn.command("phone dial 5551234 500 Outside");
        AsteriskQueue queue = asterisk.getQueueByName("500");
        awaitTrue(() -> queue.getEntries().size() == 1);
        assertEquals("5551234", queue.getEntries().get(0).getChannel().getCallerId().getNumber());

        asterisk.getManagerConnection().sendAction(new QueueAddAction("500", "SIP/101"));
        awaitTrue(() -> queue.getEntries().isEmpty());
        awaitTrue(() -> asterisk.getChannels().stream().anyMatch(channel -> channel.getName().startsWith("SIP/trunk-")
                && channel.getLinkedChannel() != null && channel.getLinkedChannel().getName().startsWith("SIP/101-")));
    }

    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
