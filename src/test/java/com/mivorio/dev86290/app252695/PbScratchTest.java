package com.mivorio.dev86290.app252695;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class PbScratchTest {
    @Test public void t() throws Exception {
        try {
            android.content.res.AssetFileDescriptor d = RuntimeEnvironment.getApplication().getAssets().openFd("Podcast4535/podcast_playlist_252695_86290_4535/episode1.mp3");
            System.out.println("OK " + d.getLength() + " " + d.getStartOffset()+" "+d.getFileDescriptor());
        } catch (Exception e) { e.printStackTrace(System.out); }
    }
}
