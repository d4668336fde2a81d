/*
 * Caches one ServiceController per service class, so the binder registered for binding and the
 * service that receives later start commands are the same instance. Binding is wired for both
 * audio services before the chosen activity is built and set up. The loop then sleeps, idles the
 * main looper and forwards each started-service intent to its controller, for 50 rounds.
 * Afterwards the decor view is measured, laid out and drawn at 480x800, the PNG is written, and
 * the visible texts are printed depth-first.
 */
package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import loopback.FileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches a launcher activity under Robolectric, Podcast4535 unless
 * -Dactivity names another, with the episode host stand-in serving stubs/episodes on localhost:8765.
 * It lets the screen settle, saves target/<activity>.png and prints the texts the window shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Prefix for the action strings that the app uses to bind its services.
     */
    private static final String PACKAGE = "com.mivorio.dev86290.app252695.";
    /**
     * One controller per service class, created lazily and reused for both binding and started
     * commands.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    private ServiceController<? extends Service> service(Class<? extends Service> type) {
        return services.computeIfAbsent(type, t -> Robolectric.buildService(type).create());
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "Podcast4535");
        // A property value that is empty or begins with $ is treated as absent.
        if (name.isEmpty() || name.startsWith("$"))
            name = "Podcast4535";
        FileServer host = new FileServer(new File("stubs/episodes"), 8765).start();
        try {
            // The name is a simple class name in this test's package; a class that is not an
            // Activity fails asSubclass with ClassCastException.
            Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
            Application app = RuntimeEnvironment.getApplication();
            for (Class<? extends Service> bound : Arrays.asList(AudioService.class, AudioCacheService.class)) {
                // The binder comes from onBind(null) and is registered for each of the three
                // actions, so a bindService call for any of them on either service returns that
                // service's binder.
                IBinder binder = service(bound).get().onBind(null);
                for (String action : new String[] { "audio.action.START", "audio.action.PLAY", "AudioCache.action.START" })
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(PACKAGE + action, null, app, bound),
                            new ComponentName(app, bound), binder);
            }
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // 50 rounds of about 100 ms, roughly 5 s of real time, with services that were started
            // in one round handled in the same round.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                // The host runs what the app starts.
                for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
                    service(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class)).withIntent(started).startCommand(0, i);
            }
            View root = activity.getWindow().getDecorView().getRootView();
            // A fixed 480x800 exact measure and layout makes the drawn view match the bitmap size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", name + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + name + ": " + activity.getTitle() + " (screenshot " + png + ")");
            printTexts(root);
        } finally {
            host.stop();
        }
    }

    /**
     * Skips any view that is not VISIBLE, together with its subtree, and visits children in order.
     * For a WebView it prints the last loaded URL; when that URL points into android_asset it
     * reads the matching file under src/main/assets, replaces tags with spaces and collapses
     * whitespace before printing.
     */
    private static void printTexts(View view) throws Exception {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println("page " + url);
            String asset = "file:///android_asset/";
            if (url != null && url.startsWith(asset))
                System.out.println(new String(Files.readAllBytes(new File("src/main/assets", url.substring(asset.length())).toPath()), "UTF-8")
                        .replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
