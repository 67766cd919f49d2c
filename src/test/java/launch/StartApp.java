package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.ixnonor.crafts.activity.SplashScreen;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app under Robolectric from its launcher activity, as the host
 * would. It starts the content-server stand-in, starts SplashScreen, lets time pass on the main looper,
 * starts each activity the app starts, and for each screen prints its visible texts and writes a picture
 * of it to target/screens/. Not a test: surefire picks it up only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    System.out.println("content server stand-in on " + stubs.ContentServer.start());
    Application app = RuntimeEnvironment.getApplication();
    Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(app, SplashScreen.class);
    File dir = new File("target/screens");
    dir.mkdirs();
    for (int screen = 1; next != null && screen <= 5; screen++) {
      Activity activity = Robolectric.buildActivity(
          Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      show(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
      next = null;
      // the app starts its next screen from the main looper or a background thread: let time pass
      for (int i = 0; i < 50 && next == null; i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
          System.out.println("   (asks the system: " + next.getAction() + ")");
          next = null;
        }
      }
    }
  }

  private static void show(Activity activity, File png) throws Exception {
    View root = activity.getWindow().getDecorView();
    List<String> texts = new ArrayList<>();
    collect(root, texts);
    System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
    for (String text : texts) System.out.println("   " + text);
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  private static void collect(View view, List<String> texts) {
    if (!view.isShown()) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
  }
}
