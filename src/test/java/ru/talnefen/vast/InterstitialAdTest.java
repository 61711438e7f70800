/*
 * Tests the VAST ad flow in three steps. VASTPlayer parses a VAST document, reports ready and
 * starts VASTActivity to play the media file it picked. Touches on the video open the
 * click-through and completion ends the screen. Documents without a usable file, and input that is
 * not XML, end in numbered errors. Events records every callback in order, so one string compare
 * checks both which callbacks came and their sequence. The last test drives InterstitialAd.load
 * against a faked advertising-ID service and records the request URL through a Fuel interceptor.
 */
package ru.talnefen.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.github.kittinunf.fuel.core.FuelManager;
import com.github.kittinunf.fuel.core.Request;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.evlaro.apps.socionet.Ui;
import ru.talnefen.vast.player.VASTActivity;
import ru.talnefen.vast.player.VASTPlayer;
import ru.talnefen.vast.protocol.InterstitialAdListener;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Two candidates: a 320x240 FLV file and a 640x360 MP4 file whose URL is wrapped in a newline
     * and spaces. The first test expects the MP4 file to be picked and its URL trimmed.
     */
    private static final String MEDIA_FILES =
            "<MediaFile delivery=\"progressive\" type=\"video/x-flv\" width=\"320\" height=\"240\">http://cdn.localhost/ad.flv</MediaFile>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">\n  http://cdn.localhost/ad.mp4\n</MediaFile>";

    /**
     * Builds a VAST 2.0 inline linear ad with start, midpoint and complete tracking, a
     * click-through URL, and the given media files inside MediaFiles.
     */
    static String vast(String mediaFiles) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"2.0\"><Ad id=\"1\"><InLine>"
                + "<AdSystem>test</AdSystem><AdTitle>test</AdTitle><Creatives><Creative><Linear>"
                + "<Duration>00:00:10</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">http://track.localhost/start</Tracking>"
                + "<Tracking event=\"midpoint\">http://track.localhost/midpoint</Tracking>"
                + "<Tracking event=\"complete\">http://track.localhost/complete</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>https://advertiser.localhost/landing</ClickThrough></VideoClicks>"
                + "<MediaFiles>" + mediaFiles + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /**
     * Implements both listener interfaces so player and ad callbacks go to one ordered list; the
     * two vastError forms are recorded as "error N" and "error".
     */
    static class Events implements VASTPlayer.VASTPlayerListener, InterstitialAdListener {
        final List<String> seen = new ArrayList<>();

        @Override public void vastReady() { seen.add("ready"); }
        @Override public void vastError(int error) { seen.add("error " + error); }
        @Override public void vastError() { seen.add("error"); }
        @Override public void vastClick() { seen.add("click"); }
        @Override public void vastComplete() { seen.add("complete"); }
        @Override public void vastDismiss() { seen.add("dismiss"); }
    }

    @Test
    public void loadedAdPlaysThePickedFileAndReportsClickCompletionAndDismissal() throws Exception {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Events events = new Events();
        VASTPlayer player = new VASTPlayer(host, events);
        player.loadVideoWithData(vast(MEDIA_FILES));
        // Loading from a string reports ready before returning, with no looper run in between.
        assertEquals("[ready]", events.seen.toString());

        player.play();
        Intent intent = Ui.nextStarted(host);
        assertEquals(VASTActivity.class.getName(), intent.getComponent().getClassName());
        VASTActivity screen = Ui.start(intent);
        VideoView video = Ui.find(screen.getWindow().getDecorView(), VideoView.class);
        assertEquals("http://cdn.localhost/ad.mp4", shadowOf(video).getVideoURIString());

        long t = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, and it alone must open the click-through, which is checked as
        // the data of the next started intent.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("https://advertiser.localhost/landing", Ui.nextStarted(screen).getDataString());

        // The completion listener is called by hand, with a null player, to end playback; it must
        // report complete and then dismiss, and finish the screen.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("[ready, click, complete, dismiss]", events.seen.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void documentsWithoutAUsableMediaFileEndInAnError() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Events events = new Events();
        VASTPlayer player = new VASTPlayer(host, events);
        player.loadVideoWithData(vast(""));
        player.loadVideoWithData(vast("<MediaFile type=\"video/x-flv\" width=\"320\">http://cdn.localhost/ad.flv</MediaFile>"));
        player.loadVideoWithData("FAIL");
        // All three loads run on one player and append in order. An empty MediaFiles block and a
        // lone FLV file give 403 each, while input that is not XML gives 100.
        assertEquals("[error 403, error 403, error 100]", events.seen.toString());
    }

    @Test
    public void loadAsksForTheAdWithTheAdvertisingIdAndReportsAnUnreachableServer() throws Exception {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The label has an ampersand and non-ASCII text, so the check below proves it was encoded
        // as one query value.
        host.getApplicationInfo().nonLocalizedLabel = "Соционет & Co";
        // The store and its advertising-ID service, answering "ad-id".
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(host.getPackageManager()).installPackage(store);
        // Binding to the advertising-ID intent is routed to a binder that answers every call with
        // a no-exception header followed by the string "ad-id", the reply layout a caller reading
        // back one string expects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        reply.writeString("ad-id");
                        return true;
                    }
                });
        // A synchronized list, because the interceptor may run on a request thread while the test
        // thread reads the list.
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        Function1<Function1<? super Request, ? extends Request>, Function1<Request, Request>> recorder =
                next -> request -> { urls.add(request.getUrl().toString()); return next.invoke(request); };
        FuelManager.Companion.getInstance().addRequestInterceptor(recorder);
        try {
            Events events = new Events();
            new InterstitialAd(host, events).load();
            // Polls for up to 300 × 100 ms = 30 s, until a callback arrives. Each pass runs the
            // main looper so callbacks posted to it are delivered.
            for (int i = 0; i < 300 && events.seen.isEmpty(); i++) {
                Thread.sleep(100);
                Ui.idle();
            }
            // The request cannot succeed here, so load ends in the no-argument error.
            assertEquals("[error]", events.seen.toString());
            // getQueryParameter decodes the value, so the label comes back whole if it was encoded
            // correctly.
            Uri asked = Uri.parse(urls.get(0));
            assertEquals("Соционет & Co", asked.getQueryParameter("name"));
            assertEquals("ad-id", asked.getQueryParameter("ifa"));
        } finally {
            // The FuelManager instance is shared, so the interceptor is removed even on failure,
            // keeping it out of later tests.
            FuelManager.Companion.getInstance().removeRequestInterceptor(recorder);
        }
    }
}
