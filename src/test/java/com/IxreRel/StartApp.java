package com.IxreRel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.AdServer;

/**
 * Starts the talking clock as its launcher would, with the stand-in ad server running where the
 * app's settings point: prints what the clock screen shows and writes target/screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // API_URL is read from the manifest meta-data, so the server listens on the port the app
        // will call.
        Bundle settings = AppTestSupport.context().getPackageManager().getApplicationInfo(
                "com.IxreRel", android.content.pm.PackageManager.GET_META_DATA).metaData;
        AdServer server = AdServer.start(Uri.parse(settings.getString("com.ixrerel.API_URL")).getPort());
        System.out.println("stand-in ad server on " + settings.getString("com.ixrerel.API_URL"));

        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // This gives 20 rounds of 100 ms of looper time with 50 ms of real sleep each. That is
        // about two seconds of clock ticks and one second for background requests.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        String shown = ((TextView) activity.findViewById(R.id.text_hour)).getText() + ":"
                + ((TextView) activity.findViewById(R.id.text_minute)).getText() + ":"
                + ((TextView) activity.findViewById(R.id.text_second)).getText();
        System.out.println("clock shows " + shown + ", " + activity.textDate.getText());
        System.out.println("ad server got " + server.received.size() + " requests");

        View decor = activity.getWindow().getDecorView();
        // The decor has a size only after setup has laid it out. createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what makes draw produce real pixels.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist or the
        // stream cannot be opened.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
    }
}
